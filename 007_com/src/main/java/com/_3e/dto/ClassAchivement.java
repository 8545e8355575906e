/*
 * Holds one class member's achievement summary as a serializable bean: uid, recognition code and
 * names, plus class time, size and score and personal lesson and assignment totals, all stored as
 * Strings.
 */
package com._3e.dto;

import java.io.Serializable;

public class ClassAchivement implements Serializable{
	
	/**
	 * A fixed serialVersionUID keeps earlier serialized data readable after compatible changes.
	 */
	private static final long serialVersionUID = 8958714890048017388L;
	/**
	 * A primitive long, so an unset uid reads as 0.
	 */
	private long uid;
	private String recognizeCode;//识别码
	private String trueName;
	private String nickname;
	private String totalTime;//班级创建时间
	/**
	 * Counts and scores here are Strings, so they must be parsed before summing or comparing;
	 * compared as text, "12" comes before "9".
	 */
	private String totalNum;//班级人数
	private String avgScore;//班级成绩
	private String totalLesson;//个人完成课程
	private String totalAssign;//个人完成作业（课后练习）
	
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public String getRecognizeCode() {
		return recognizeCode;
	}
	public void setRecognizeCode(String recognizeCode) {
		this.recognizeCode = recognizeCode;
	}
	public String getTrueName() {
		return trueName;
	}
	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}
	public String getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}
	public String getAvgScore() {
		return avgScore;
	}
	public void setAvgScore(String avgScore) {
		this.avgScore = avgScore;
	}
	public String getTotalLesson() {
		return totalLesson;
	}
	public void setTotalLesson(String totalLesson) {
		this.totalLesson = totalLesson;
	}
	public String getTotalAssign() {
		return totalAssign;
	}
	public void setTotalAssign(String totalAssign) {
		this.totalAssign = totalAssign;
	}
}
