/*
 * Assignment row with its time window, counts of questions, completions, right and wrong answers,
 * and an accuracy rate string.
 */
package com._3e.http.practice.dto;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class ResXKWAssignment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String accuracyRate;
	private int assignTime;
	private int assignmentId;
	private int completeCount;
	private String content;
	private Date created;
	private String description;
	private Date endTime;
	private Date nearestCreated;
	private int questionCount;
	/**
	 * rightCount and wrongCount are separate fields, and nothing here checks that they sum to
	 * questionCount.
	 */
	private int rightCount;
	private Date startTime;
	private long teacherId;
	private int wrongCount;
}
