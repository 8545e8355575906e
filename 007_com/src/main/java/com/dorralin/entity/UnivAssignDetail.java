/*
 * Holds one detail entry of an assignment: the owning assignment id, a type string, unit and
 * lesson ids, a title and an area id, all behind unchecked getters and setters. It implements
 * Serializable without a serialVersionUID, so the JVM derives one from the class shape, and adding
 * or removing members changes that id.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;

@Table("univAssigndetail")
public class UnivAssignDetail implements Serializable {
	
	@PK(genMode = "seq_univassigndetailid")
	private int assigndetailid;
	private int assignmentid;
	private String assigntype;
	private int unitid;
	private int lessonid;
	private String title;
	private int areaid;
	
	public int getAssigndetailid() {
		return assigndetailid;
	}
	public void setAssigndetailid(int assigndetailid) {
		this.assigndetailid = assigndetailid;
	}
	public int getAssignmentid() {
		return assignmentid;
	}
	public void setAssignmentid(int assignmentid) {
		this.assignmentid = assignmentid;
	}
	public String getAssigntype() {
		return assigntype;
	}
	public void setAssigntype(String assigntype) {
		this.assigntype = assigntype;
	}
	public int getUnitid() {
		return unitid;
	}
	public void setUnitid(int unitid) {
		this.unitid = unitid;
	}
	public int getLessonid() {
		return lessonid;
	}
	public void setLessonid(int lessonid) {
		this.lessonid = lessonid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getAreaid() {
		return areaid;
	}
	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}
}
