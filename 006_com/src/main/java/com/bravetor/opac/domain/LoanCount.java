/*
 * Plain bean of three values, two Strings and an Integer count, with getters and setters and no
 * logic; an unset count reads as null.
 */
package com.bravetor.opac.domain;

public class LoanCount {
	private String college;
	private String type;
	private Integer times;

	public String getCollege() {
		return college;
	}

	public void setCollege(String college) {
		this.college = college;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getTimes() {
		return times;
	}

	public void setTimes(Integer times) {
		this.times = times;
	}
}
