/*
 * A mutable bean of five fields, one Integer and four Strings, with plain accessors.
 */
package com.bravetor.opac.domain;

public class ToysOpeningTime {

	private String timeNo;
	/**
	 * type is an Integer and typeContent a separate String, and the class does not keep the two
	 * consistent.
	 */
	private Integer type;
	private String typeContent;
	private String libcode;
	/**
	 * timeContent is free text, so no time format is parsed or enforced.
	 */
	private String timeContent;

	public String getTimeNo() {
		return timeNo;
	}

	public void setTimeNo(String timeNo) {
		this.timeNo = timeNo;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getTypeContent() {
		return typeContent;
	}

	public void setTypeContent(String typeContent) {
		this.typeContent = typeContent;
	}

	public String getLibcode() {
		return libcode;
	}

	public void setLibcode(String libcode) {
		this.libcode = libcode;
	}

	public String getTimeContent() {
		return timeContent;
	}

	public void setTimeContent(String timeContent) {
		this.timeContent = timeContent;
	}
}
