/*
 * Holds one point of a grade curve as a serializable bean: a date split into int year, month and
 * day, plus a max and an average score stored as Strings.
 */
package com._3e.dto;

import java.io.Serializable;

public class ClassGradeCurve implements Serializable{

	private static final long serialVersionUID = -1960948926878285092L;
	/**
	 * The date parts are primitives that are 0 when never set, not null.
	 */
	private int myYear;
	private int myMonth;
	private int myDay;
	private String maxScore;//老师最高分
	private String avgScore;//老师平均分
	
	public int getMyYear() {
		return myYear;
	}
	public void setMyYear(int myYear) {
		this.myYear = myYear;
	}
	public int getMyMonth() {
		return myMonth;
	}
	public void setMyMonth(int myMonth) {
		this.myMonth = myMonth;
	}
	public String getMaxScore() {
		return maxScore;
	}
	public void setMaxScore(String maxScore) {
		this.maxScore = maxScore;
	}
	public String getAvgScore() {
		return avgScore;
	}
	public void setAvgScore(String avgScore) {
		this.avgScore = avgScore;
	}
	public int getMyDay() {
		return myDay;
	}
	public void setMyDay(int myDay) {
		this.myDay = myDay;
	}
}
