/*
 * Summarizes one class's essay assignment as a Lombok @Data bean, with generated accessors,
 * equals, hashCode and toString, holding completion counts, raw and hundred-point score
 * statistics, and per-student status rows.
 */
package com._3e.http.essay.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class ResClassEssayDetail {
	private int assigmentId;
	private Date endTime;

	private int areaId;

	private String assignType;

	private long classesId;

	private String className;

	private int completeNum;

	private int inCompleteNum;

	private int totalNum;

	private double paperAvgScore;

	private double paperScore;

	private double paperMaxScore;

	private double paperMinScore;

	private double hundredAvgScore;

	private double hundredMaxScore;

	private double hundredMinScore;

	/**
	 * Starts as an empty ArrayList, so a new instance can take added rows without a null check;
	 * the generated setter can still replace it.
	 */
	private List<ResClassEssayAssignStatus> list = new ArrayList<ResClassEssayAssignStatus>();
}
