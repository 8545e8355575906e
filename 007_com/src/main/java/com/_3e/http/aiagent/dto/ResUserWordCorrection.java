/*
 * Lombok-generated data holder for one student's word-correction result: answer id, student
 * identity, correction status, word counts and an accuracy string.
 */
package com._3e.http.aiagent.dto;

import lombok.Data;

@Data
public class ResUserWordCorrection {
	private Long answerId;
	private String studentId;
	private String studentName;
	private String studentPicture;
	private Integer correctStatus;
	private Integer correctWordCount;
	private Integer wrongWordCount;
	private Integer totalWordCount;
	private String accuracyRate;

}
