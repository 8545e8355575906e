/*
 * Assignment record with areaId, teacherId, content, a time window and a status held as a nullable
 * Integer.
 */
package com._3e.http.practice.dto;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class XKWAssignment implements Serializable {

	private static final long serialVersionUID = 1L;

	private int areaId;
	private int assignTime;
	private int assignmentId;
	private String content;
	private Date created;
	private String description;
	private Date endTime;
	private Date startTime;
	private Integer status;
	private long teacherId;
}
