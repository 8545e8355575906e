/*
 * Serializable Lombok @Data row of score fields: a user's score and truescore, averages, paper id,
 * creation time, name and recognizecode.
 */
package com._3e.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class ExamScoreDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private double avgScore;
	private String avgTrueScore;
	private int examPaperId;
	private String score;
	private Double truescore;
	private long userid;
	private java.util.Date created;
	private String truename;
	private String recognizecode;
}
