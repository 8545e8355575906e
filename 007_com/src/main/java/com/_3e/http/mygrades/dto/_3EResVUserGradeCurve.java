package com._3e.http.mygrades.dto;

import java.io.Serializable;

/**
 * One point of a grade curve. The date comes as separate year, month and day strings, and both
 * scores are strings too, so callers must parse them before comparing or averaging. Equality is by
 * identity only.
 */
public class _3EResVUserGradeCurve implements Serializable {

	private static final long serialVersionUID = 6342471935883616694L;
	private String myYear;
	private String myMonth;
	private String myDay;
	private String maxScore;
	private String avgScore;

	/**
	 * @return the myYear
	 */
	public String getMyYear() {
		return myYear;
	}

	/**
	 * @param myYear the myYear to set
	 */
	public void setMyYear(final String myYear) {
		this.myYear = myYear;
	}

	/**
	 * @return the myMonth
	 */
	public String getMyMonth() {
		return myMonth;
	}

	/**
	 * @param myMonth the myMonth to set
	 */
	public void setMyMonth(final String myMonth) {
		this.myMonth = myMonth;
	}

	/**
	 * @return the avgScore
	 */
	public String getAvgScore() {
		return avgScore;
	}

	/**
	 * @param avgScore the avgScore to set
	 */
	public void setAvgScore(final String avgScore) {
		this.avgScore = avgScore;
	}

	/**
	 * @return the maxScore
	 */
	public String getMaxScore() {
		return maxScore;
	}

	/**
	 * @param maxScore the maxScore to set
	 */
	public void setMaxScore(final String maxScore) {
		this.maxScore = maxScore;
	}

	/**
	 * @return the myDay
	 */
	public String getMyDay() {
		return myDay;
	}

	/**
	 * @param myDay
	 *            the myDay to set
	 */
	public void setMyDay(final String myDay) {
		this.myDay = myDay;
	}

}
