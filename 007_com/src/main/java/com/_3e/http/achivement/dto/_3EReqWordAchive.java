/*
 * Carries one word's achievement: a word id, an overall score with accuracy, fluent and integrity
 * parts, JSON content and a list of _3EReqWordYS items. No field has a @Required or @Number mark,
 * so any value may be absent and left at its default of 0 or null.
 */
package com._3e.http.achivement.dto;

import com.mobile.annotation.MapClass;

import java.io.Serializable;
import java.util.List;

import net.sf.json.JSONObject;

public class _3EReqWordAchive implements Serializable {

	private static final long serialVersionUID = -4505529941070235024L;

	private int wordsid;

	private double score;

	private double accuracy;

	private double fluent;

	private double integrity;

	private JSONObject content;
	
	@MapClass(clazz = "com._3e.http.achivement.dto._3EReqWordYS")
	private List<_3EReqWordYS> ys;
	
	public JSONObject getContent() {
		return content;
	}

	public void setContent(JSONObject content) {
		this.content = content;
	}

	public int getWordsid() {
		return wordsid;
	}

	public void setWordsid(int wordsid) {
		this.wordsid = wordsid;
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

	public List<_3EReqWordYS> getYs() {
		return ys;
	}

	public void setYs(List<_3EReqWordYS> ys) {
		this.ys = ys;
	}
	
	
}
