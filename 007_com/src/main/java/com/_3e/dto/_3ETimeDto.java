/*
 * Serializable holder of one user's activity counts for a period given by year and month, with a
 * plain getter and setter per field. The counts are ints that default to 0 when not set, while
 * year and month are strings that default to null, so a caller cannot tell a missing count from a
 * real zero.
 */
package com._3e.dto;

import java.io.Serializable;

public class _3ETimeDto implements Serializable {

	private static final long serialVersionUID = -3218989091626646800L;
    private long uid;
    private int raceCount;
    private int achivementCount;
    private int hearSpokenCount;
    private int examCount;
    private int hearCount;
	/**
	 * Month and year are strings rather than ints, so no range or format is enforced here and
	 * sorting them as text is not the same as sorting them as numbers.
	 */
	private String month;
    private String year;
    /**
     * Declared after the period fields but handled like the other counts; it defaults to 0.
     */
    private int compExamCount;
    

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
