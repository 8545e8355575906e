/*
 * Essay assignment row with its time window, text fields, counts and score figures, with all
 * accessors built by Lombok.
 */
package com._3e.http.essay.dto;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class ResClassEssayAssgin implements Serializable {

	private static final long serialVersionUID = 1L;

	private int assignmentId;
	/**
	 * avgScore and hundredAvgScore are doubles, while totalAvgScore is an int and holds no
	 * fraction.
	 */
	private double avgScore;
	private int completeNum;
	private String demand;
	private String description;
	private Date endTime;
	private int essayBaseId;
	private int essayType;
	private double hundredAvgScore;
	private int isAssignComm;
	private String picture;
	private Date startTime;
	private int style;
	private String title;
	private int totalAvgScore;
	private int totalNum;
	private int totalScore;
	private int wordCount;
}
