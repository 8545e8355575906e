/*
 * Carries a lesson id and a score, both marked @Required, plus a point case type, in a plain
 * serializable bean with one getter and setter per field.
 */
package com._3e.http.achivement.dto;

import com.mobile.annotation.Required;

import java.io.Serializable;

public class _3EReqAssignmentScore implements Serializable{

	private static final long serialVersionUID = 1L;
	@Required
	private int lessonid;
	@Required
	private double score;
	private int pointCaseType;
	
	public int getLessonid() {
		return lessonid;
	}
	public void setLessonid(int lessonid) {
		this.lessonid = lessonid;
	}
	public double getScore() {
		return score;
	}
	public void setScore(double score) {
		this.score = score;
	}
	public int getPointCaseType() {
		return pointCaseType;
	}
	public void setPointCaseType(int pointCaseType) {
		this.pointCaseType = pointCaseType;
	}
	
	
	
}
