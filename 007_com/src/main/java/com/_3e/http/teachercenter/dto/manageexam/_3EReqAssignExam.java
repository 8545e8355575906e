/*
 * Carries a request to assign an exam paper to classes. It holds target class ids in one string, a
 * title, a paper id, an optional description, an exam type, start and end times, and several int
 * flags. Unlike the assigned-exam and transcript requests, the times here carry @Required but no
 * @Date annotation.
 */
package com._3e.http.teachercenter.dto.manageexam;

import com.mobile.annotation.Required;
import com.mobile.annotation.ValueContain;

import java.io.Serializable;

public class _3EReqAssignExam implements Serializable{
	private static final long serialVersionUID = 8991828697496923737L;
	
	@Required
	private String classesids;
	
	@Required
	private String title;
	
	@Required
	private String paperid;
	
	private String description;
	
	/**
	 * The listed values are "S" and "O", labelled mock exam and formal exam respectively.
	 */
	@Required
	@ValueContain(valueMark = "考试类型[模拟考(S)、正式考(O)]", values = {"S", "O"})
	private String examtype;
	
	@Required
	private String starttime;
	
	/**
	 * endtime and fenlei are public, so they can be written directly as well as through their
	 * setters.
	 */
	@Required
	public String endtime;
	
	public String fenlei;

	/**
	 * Starts at 1 instead of Java's default 0, so a request that never sets it still holds 1.
	 */
	private int isoral = 1;//是否可以口语考
	
	private int paperIsOral;
	
	/**
	 * type also starts at 1, while paperIsOral and assignTime start at 0.
	 */
	private int type = 1;
	
	private int assignTime;

	public int getAssignTime() {
		return assignTime;
	}

	public void setAssignTime(int assignTime) {
		this.assignTime = assignTime;
	}

	public int getPaperIsOral() {
		return paperIsOral;
	}

	public void setPaperIsOral(int paperIsOral) {
		this.paperIsOral = paperIsOral;
	}

	public int getIsoral() {
		return isoral;
	}

	public void setIsoral(int isoral) {
		this.isoral = isoral;
	}

	public String getFenlei() {
		return fenlei;
	}

	public void setFenlei(String fenlei) {
		this.fenlei = fenlei;
	}

	public String getExamtype() {
		return examtype;
	}

	public void setExamtype(String examtype) {
		this.examtype = examtype;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getClassesids() {
		return classesids;
	}

	public void setClassesids(String classesids) {
		this.classesids = classesids;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPaperid() {
		return paperid;
	}

	public void setPaperid(String paperid) {
		this.paperid = paperid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
