/*
 * Holds one point of a grade curve: a date split into year, month and day ints, plus a maximum and
 * an average score kept as strings. The class is a serializable holder with plain accessors and
 * does no parsing or checking, so any date range or numeric format comes from whoever fills it.
 */
package com._3e.dto;

import java.io.Serializable;

public class VUserGradeCurve implements Serializable {

	private static final long serialVersionUID = -1960948926878285092L;
	
	private int myYear;
	private int myMonth;
	private int myDay;
	/**
	 * Kept as strings, so comparing or sorting by score needs parsing first; string order puts "9"
	 * after "10".
	 */
	private String maxScore;
	private String avgScore;
	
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
