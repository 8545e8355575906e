/*
 * Carries one lesson achievement submission: an achivetype string, a point case type, an object
 * id, an overall score with accuracy, fluent and integrity parts, and a json-lib content object.
 * Validation annotations mark which fields are required and which numeric bounds apply. jContent,
 * urls and uuid carry no annotation, so they may stay null.
 */
package com._3e.http.achivement.dto;

import com.mobile.annotation.Number;
import com.mobile.annotation.Required;

import java.io.Serializable;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class _3EReqLessonAchive implements Serializable {

	private static final long serialVersionUID = 4655937242002587931L;
	@Required
	private String achivetype;
	@Number
	private int pointcasetype;
	/**
	 * Declared with min 0 and mineq false, unlike score below, which sets mineq true with the same
	 * min.
	 */
	@Number(min = 0, mineq = false)
	private int objectid;

	/**
	 * The only field here that declares both a lower and an upper bound, 0 and 100.
	 */
	@Number(min = 0, max = 100, mineq = true)
	private double score;
	@Number
	private double accuracy;
	@Number
	private double fluent;
	@Number
	private double integrity;
	@Required
	private JSONObject content;
	 
	/**
	 * Nothing in this class keeps jContent in step with content; each is set on its own.
	 */
	private JSONArray jContent;
	
	private String urls;
	
	private String uuid;
	
	public String getUrls() {
		return urls;
	}

	public void setUrls(String urls) {
		this.urls = urls;
	}

	public String getAchivetype() {
		return achivetype;
	}

	public void setAchivetype(String achivetype) {
		this.achivetype = achivetype;
	}

	public int getPointcasetype() {
		return pointcasetype;
	}

	public void setPointcasetype(int pointcasetype) {
		this.pointcasetype = pointcasetype;
	}

	public int getObjectid() {
		return objectid;
	}

	public void setObjectid(int objectid) {
		this.objectid = objectid;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public double getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}

	public double getFluent() {
		return fluent;
	}

	public void setFluent(double fluent) {
		this.fluent = fluent;
	}

	public double getIntegrity() {
		return integrity;
	}

	public void setIntegrity(double integrity) {
		this.integrity = integrity;
	}

	public JSONObject getContent() {
		return content;
	}

	public void setContent(JSONObject content) {
		this.content = content;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * The accessor names keep the lower-case j, so bean property lookup sees the property as
	 * jContent.
	 */
	public JSONArray getjContent() {
		return jContent;
	}

	public void setjContent(JSONArray jContent) {
		this.jContent = jContent;
	}

}
