/*
 * Pairs a list of answer-analysis entries with a message string in one serializable holder.
 */
package com._3e.http.teachercenter.dto.manageexam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class _3EResExamAnsweranaly implements Serializable {
	private static final long serialVersionUID = 2613439626338966323L;
	
	/**
	 * Starts as an empty ArrayList, so the getter returns a non-null list until
	 * setExamAnsweranalies replaces it. That setter stores whatever it is given, including null.
	 */
	private List<_3EExamAnsweranaly> examAnsweranalies = new ArrayList<_3EExamAnsweranaly>();
	private String examAnsweranalyMsg;
	
	public String getExamAnsweranalyMsg() {
		return examAnsweranalyMsg;
	}
	public void setExamAnsweranalyMsg(String examAnsweranalyMsg) {
		this.examAnsweranalyMsg = examAnsweranalyMsg;
	}
	public List<_3EExamAnsweranaly> getExamAnsweranalies() {
		return examAnsweranalies;
	}
	public void setExamAnsweranalies(
			List<_3EExamAnsweranaly> examAnsweranalies) {
		this.examAnsweranalies = examAnsweranalies;
	}
}
