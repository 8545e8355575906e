/*
 * Reports one assignment's completion progress: detail, assignment, unit and lesson ids, assign
 * type, title, area id, finish count, pointCaseTypes and a number. The ids and the finish count
 * are Strings, so callers must parse them before doing any arithmetic.
 */
package com._3e.http.achivement.dto;

import java.io.Serializable;

/**
 * 获取单个作业的完成进度
 * 
 */
public class _3EResAssignmentProgress implements Serializable {

	private static final long serialVersionUID = 3056025992147268509L;

	private String assigndetailid;

	private String assignmentid;

	private String assigntype;

	private String unitid;

	private String lessonid;

	private String title;

	private String areaid;

	private String finishcount;

	private String pointCaseTypes;
	/**
	 * The only primitive field, so it reads 0 when never set, while the String fields read null.
	 */
	private int number;
	



	

	public String getAssigndetailid() {
		return assigndetailid;
	}

	public void setAssigndetailid(String assigndetailid) {
		this.assigndetailid = assigndetailid;
	}

	public String getAssignmentid() {
		return assignmentid;
	}

	public void setAssignmentid(String assignmentid) {
		this.assignmentid = assignmentid;
	}

	public String getAssigntype() {
		return assigntype;
	}

	public void setAssigntype(String assigntype) {
		this.assigntype = assigntype;
	}

	public String getUnitid() {
		return unitid;
	}

	public void setUnitid(String unitid) {
		this.unitid = unitid;
	}

	public String getLessonid() {
		return lessonid;
	}

	public void setLessonid(String lessonid) {
		this.lessonid = lessonid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getFinishcount() {
		return finishcount;
	}

	public void setFinishcount(String finishcount) {
		this.finishcount = finishcount;
	}

	public String getPointCaseTypes() {
		return pointCaseTypes;
	}

	public void setPointCaseTypes(String pointCaseTypes) {
		this.pointCaseTypes = pointCaseTypes;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	@Override
	public String toString() {
		// Built by string concatenation, so a null field prints as the word null; pointCaseTypes
		// and number are left out of the text, so read them through their getters when checking
		// logs.
		return "_3EResAssignmentProgress [assigndetailid=" + assigndetailid
				+ ", assignmentid=" + assignmentid + ", assigntype="
				+ assigntype + ", unitid=" + unitid + ", lessonid=" + lessonid
				+ ", title=" + title + ", areaid=" + areaid + ", finishcount="
				+ finishcount + "]";
	}

	

}
