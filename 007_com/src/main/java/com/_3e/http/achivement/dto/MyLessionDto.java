/*
 * Holds a lesson id with type, achivetype and a created Date; Lombok equals compares all four
 * fields.
 */
package com._3e.http.achivement.dto;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class MyLessionDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String achivetype;
	private Date created;
	private int lessonid;
	private String type;
}
