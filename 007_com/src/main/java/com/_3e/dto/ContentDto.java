/*
 * Groups one part's guid, scores, part type and voice text with the list of QuestionsDto it
 * contains, as a serializable value; scores stay strings, and callers parse them if they need
 * numbers.
 */
package com._3e.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContentDto implements Serializable {

	private static final long serialVersionUID = -2072076366940852923L;
	
	private String guid;
	private String origiScore;
	private String trueScore;
	private String partType;
	private String voice;
	
	/**
	 * Starts as an empty list, so getQuestions returns a non-null list unless setQuestions(null)
	 * was called.
	 */
	private List<QuestionsDto> Questions = new ArrayList<QuestionsDto>();
	
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public String getOrigiScore() {
		return origiScore;
	}
	public void setOrigiScore(String origiScore) {
		this.origiScore = origiScore;
	}
	public String getTrueScore() {
		return trueScore;
	}
	public void setTrueScore(String trueScore) {
		this.trueScore = trueScore;
	}
	public String getPartType() {
		return partType;
	}
	public void setPartType(String partType) {
		this.partType = partType;
	}
	public String getVoice() {
		return voice;
	}
	public void setVoice(String voice) {
		this.voice = voice;
	}
	/**
	 * Returns the live list, so adding to or removing from it changes this object directly.
	 */
	public List<QuestionsDto> getQuestions() {
		return Questions;
	}
	/**
	 * Stores the caller's list reference, so later changes the caller makes to that list show up
	 * here.
	 */
	public void setQuestions(List<QuestionsDto> questions) {
		Questions = questions;
	}
	
	
}
