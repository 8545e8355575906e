/*
 * Carries the progress of one assignment detail as a serializable bean: ids and type and area
 * codes held as Strings, a title, a start and end Date, a finish count and a number. The private
 * fields are reached only through plain getters and setters, with no validation or conversion.
 */
package com._3e.dto;

import java.io.Serializable;
import java.util.Date;

public class AssignmentProgressDto implements Serializable{
	/**
	 * A fixed serialVersionUID lets data serialized earlier still be read after compatible field
	 * changes; changing it makes that data unreadable.
	 */
	private static final long serialVersionUID = -8375665089281736825L;
	private String assigndetailid;
	private String assignmentid;
	private String assigntype;//1:口语作业；2：语法作业；3：阅读作业；4：写作作业
	private String unitid;//unit_lessons的id
	private String lessonid;//课文id
	private String title;//标题
	private String areaid;//1:直接取string;2:词汇练习；3：语法点；4：自定义作业
	/**
	 * Defaults to the string "0", so an instance never set still reports zero finished items
	 * rather than null.
	 */
	private String finishcount="0";//完成题数
	private Date starttime;
	private Date endtime;
	private String pointCaseTypes;
	/**
	 * Defaults to 1 when the setter is never called.
	 */
	private int number=1;
	
	/**
	 * Returns the stored Date itself, so a caller changing it also changes this object.
	 */
	public Date getStarttime() {
		return starttime;
	}
	public void setStarttime(Date starttime) {
		this.starttime = starttime;
	}
	public Date getEndtime() {
		return endtime;
	}
	public void setEndtime(Date endtime) {
		this.endtime = endtime;
	}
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
}
