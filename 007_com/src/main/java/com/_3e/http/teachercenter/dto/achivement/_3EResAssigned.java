/*
 * Assignment row with content, description, created and the time window, an int status,
 * packagename and assigntype.
 */
package com._3e.http.teachercenter.dto.achivement;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class _3EResAssigned implements Serializable {

	private static final long serialVersionUID = 1L;

	private int assignmentid;
	private String content;
	private String description;
	private Date created;
	private Date starttime;
	private Date endtime;
	private int status;
	private String packagename;
	private String assigntype;
}
