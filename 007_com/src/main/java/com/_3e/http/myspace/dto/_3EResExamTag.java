/*
 * Response item pairing a display string with an int tag id and an int exam level, all through
 * unvalidated accessors, with both ints defaulting to 0 when unset.
 */
package com._3e.http.myspace.dto;

import java.io.Serializable;

public class _3EResExamTag implements Serializable{

	private static final long serialVersionUID = -8948506041385171092L;
	
	private String valueStr;
	private int tagId;
	private int examLevel;
	public String getValueStr() {
		return valueStr;
	}
	public void setValueStr(String valueStr) {
		this.valueStr = valueStr;
	}
	public int getTagId() {
		return tagId;
	}
	public void setTagId(int tagId) {
		this.tagId = tagId;
	}
	public int getExamLevel() {
		return examLevel;
	}
	public void setExamLevel(int examLevel) {
		this.examLevel = examLevel;
	}
}
