/*
 * Holds completion statistics for an assignment, keyed by uid and assignmentid: total and
 * completed counts, maximum and average score, area and sign flags, and free-form content. Unlike
 * the other stat beans, it has no @Table or @PK and uses wrapper types, so most fields can be
 * null. toString reports most fields but leaves out lessoncountstat and jContent.
 */
package com._3e.entity;

import java.io.Serializable;
import java.util.Date;

public class FinishAssignStat implements Serializable{
	private static final long serialVersionUID = -4309617867610297818L;
	/**
	 * Long and Integer fields start as null. A caller that unboxes one, for example int n =
	 * getLessoncount(), throws NullPointerException until a value is set.
	 */
	private Long uid;
	private Integer assignmentid;
	private String content;
	//总作业数
	private Integer lessoncount;
	//完成的作业数
	private Integer completecount;
	private Date created;
	private Integer howmuch;
	/**
	 * maxscore and avgscore are primitive doubles, so they read 0.0 rather than null when unset,
	 * which looks the same as a real zero score.
	 */
	private double maxscore;
	private double avgscore;
	private Integer areaid;
	private String uuid;
	private Integer issign;
	private Integer lessoncountstat;
	/**
	 * jContent is typed Object, so any value can be stored and readers must cast it.
	 */
	private Object jContent;
	
	public Long getUid() {
		return uid;
	}
	public void setUid(Long uid) {
		this.uid = uid;
	}
	public Integer getAssignmentid() {
		return assignmentid;
	}
	public void setAssignmentid(Integer assignmentid) {
		this.assignmentid = assignmentid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Integer getLessoncount() {
		return lessoncount;
	}
	public void setLessoncount(Integer lessoncount) {
		this.lessoncount = lessoncount;
	}
	public Integer getCompletecount() {
		return completecount;
	}
	public void setCompletecount(Integer completecount) {
		this.completecount = completecount;
	}
	public Date getCreated() {
		return created;
	}
	public void setCreated(Date created) {
		this.created = created;
	}
	public Integer getHowmuch() {
		return howmuch;
	}
	public void setHowmuch(Integer howmuch) {
		this.howmuch = howmuch;
	}
	public double getMaxscore() {
		return maxscore;
	}
	public void setMaxscore(double maxscore) {
		this.maxscore = maxscore;
	}
	public double getAvgscore() {
		return avgscore;
	}
	public void setAvgscore(double avgscore) {
		this.avgscore = avgscore;
	}
	public Integer getAreaid() {
		return areaid;
	}
	public void setAreaid(Integer areaid) {
		this.areaid = areaid;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public Integer getIssign() {
		return issign;
	}
	public void setIssign(Integer issign) {
		this.issign = issign;
	}
	public Integer getLessoncountstat() {
		return lessoncountstat;
	}
	public void setLessoncountstat(Integer lessoncountstat) {
		this.lessoncountstat = lessoncountstat;
	}
	public Object getjContent() {
		return jContent;
	}
	public void setjContent(Object jContent) {
		this.jContent = jContent;
	}
	@Override
	public String toString() {
		// A null field appears as the text null here, because string concatenation converts null
		// that way.
		return "FinishAssignStat [uid=" + uid + ", assignmentid="
				+ assignmentid + ", content=" + content + ", lessoncount="
				+ lessoncount + ", completecount=" + completecount
				+ ", created=" + created + ", howmuch=" + howmuch
				+ ", maxscore=" + maxscore + ", avgscore=" + avgscore
				+ ", areaid=" + areaid + ", uuid=" + uuid + ", issign="
				+ issign + "]";
	} 
	
}
