/*
 * Holds a unit id, a score, book names and content in a plain serializable bean; unlike
 * _3EReqWordAchive, its content is a String rather than a JSONObject, and no field has a
 * validation annotation.
 */
package com._3e.http.achivement.dto;

import java.io.Serializable;

public class _3EReqUintWordAchive implements Serializable {

	private static final long serialVersionUID = -2176242030851012100L;

	private int unitid;

	private double score;
	
	private String bookNames;
	
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getUnitid() {
		return unitid;
	}

	public void setUnitid(int unitid) {
		this.unitid = unitid;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public String getBookNames() {
		return bookNames;
	}

	public void setBookNames(String bookNames) {
		this.bookNames = bookNames;
	}
	
	
}
