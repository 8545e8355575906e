/*
 * Class practice assignment row with its time window, teacherId, completion and total counts, and
 * an average accuracy rate.
 */
package com._3e.http.practice.dto;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class ResClassPractice implements Serializable {

	private static final long serialVersionUID = 1L;

	private int assignTime;
	private int assignmentId;
	/**
	 * avgAccuracyRate is a string, so any rounding or percent format comes from whoever fills it.
	 */
	private String avgAccuracyRate;
	private int completeNum;
	private String content;
	private Date created;
	private String description;
	private Date endTime;
	private int isAssignComm;
	private Date startTime;
	private long teacherId;
	private int totalNum;
}
