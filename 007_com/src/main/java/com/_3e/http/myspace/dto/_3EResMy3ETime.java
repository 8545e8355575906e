/*
 * Response holding one user's activity counts for a period named by month and year strings, such
 * as races, check-ins, in-class exams and dictation. Every counter is a primitive int starting at
 * 0, so a statistic that was never filled in reads as zero rather than null. The class has plain
 * accessors only, with no derived values.
 */
package com._3e.http.myspace.dto;

import java.io.Serializable;

public class _3EResMy3ETime implements Serializable{

	/**
	 * Fixed at 1L; Java serialization matches serialized copies against this value, so it has to
	 * stay unchanged for older copies to keep loading after fields change.
	 */
	private static final long serialVersionUID = 1L;

	private long uid;
	/*战绩次数*/
	private int raceCount;
	/*签到打卡统计*/
	private int achivementCount;
	private int hearSpokenCount;
	/*随堂考统计*/
	private int examCount;
	/*听写统计*/
	private int hearCount;
	/*数字*/
	private int compExamCount;
	/*月份*/
	private String month;
	/*年份*/
	private String year;
	
	public int getCompExamCount() {
		return compExamCount;
	}

	public void setCompExamCount(int compExamCount) {
		this.compExamCount = compExamCount;
	}

	public int getHearSpokenCount() {
		return hearSpokenCount;
	}

	public void setHearSpokenCount(int hearSpokenCount) {
		this.hearSpokenCount = hearSpokenCount;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public int getRaceCount() {
		return raceCount;
	}

	public void setRaceCount(int raceCount) {
		this.raceCount = raceCount;
	}

	public int getAchivementCount() {
		return achivementCount;
	}

	public void setAchivementCount(int achivementCount) {
		this.achivementCount = achivementCount;
	}

	public int getExamCount() {
		return examCount;
	}

	public void setExamCount(int examCount) {
		this.examCount = examCount;
	}

	public int getHearCount() {
		return hearCount;
	}

	public void setHearCount(int hearCount) {
		this.hearCount = hearCount;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

}
