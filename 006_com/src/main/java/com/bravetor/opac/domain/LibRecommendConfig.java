/*
 * Plain bean of four values with getters and setters; nothing checks that startTime precedes
 * endTime, and both Dates are held by reference rather than copied.
 */
package com.bravetor.opac.domain;

import java.util.Date;

public class LibRecommendConfig {

	private String libcode;
	/**
	 * Boxed, so an unset count is null rather than 0.
	 */
	private Integer recommendNum;
	private Date startTime;
	private Date endTime;

	public String getLibcode() {
		return libcode;
	}

	public void setLibcode(String libcode) {
		this.libcode = libcode;
	}

	public Integer getRecommendNum() {
		return recommendNum;
	}

	public void setRecommendNum(Integer recommendNum) {
		this.recommendNum = recommendNum;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
}
