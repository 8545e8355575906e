/*
 * Request payload submitting a race result: a race id and overall score as numbers, three
 * sub-scores as strings, a JSON content object and an optional best score. Only raceid is marked
 * required.
 */
package com._3e.http.race.dto;

import com.mobile.annotation.Required;

import java.io.Serializable;

import net.sf.json.JSONObject;

public class _3EReqRacetoscore implements Serializable {

	private static final long serialVersionUID = -4294615074635062721L;
	@Required
	@com.mobile.annotation.Number
	private int raceid;
	/**
	 * Primitive double, so an omitted score reads as 0.0, the same as a real zero.
	 */
	@com.mobile.annotation.Number
	private double score;
	/**
	 * accuracy, fluent and integrity are strings under a numeric annotation, so any arithmetic on
	 * them needs parsing first.
	 */
	@com.mobile.annotation.Number
	private String accuracy;
	@com.mobile.annotation.Number
	private String fluent;
	@com.mobile.annotation.Number
	private String integrity;
	private JSONObject content;
	/**
	 * Held as a nullable Double, so comparing it with == to the primitive score unboxes it and
	 * throws NullPointerException when null; a value of 92.5 with score 88 means an earlier
	 * attempt holds the best.
	 */
	private Double maxScore; //本次最高分:若value==score,则表示本次成绩为最好成绩;否则为历史最好成绩

	
	public int getRaceid() {
		return raceid;
	}
	public void setRaceid(int raceid) {
		this.raceid = raceid;
	}
	public double getScore() {
		return score;
	}
	public void setScore(double score) {
		this.score = score;
	}
	public String getAccuracy() {
		return accuracy;
	}
	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}
	public String getFluent() {
		return fluent;
	}
	public void setFluent(String fluent) {
		this.fluent = fluent;
	}
	public String getIntegrity() {
		return integrity;
	}
	public void setIntegrity(String integrity) {
		this.integrity = integrity;
	}
	public JSONObject getContent() {
		return content;
	}
	public void setContent(JSONObject content) {
		this.content = content;
	}
	public Double getMaxScore() {
		return maxScore;
	}
	public void setMaxScore(Double maxScore) {
		this.maxScore = maxScore;
	}
	

}
