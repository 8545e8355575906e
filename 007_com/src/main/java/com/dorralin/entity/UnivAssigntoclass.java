/*
 * Links a class to an assignment within an area; it has no @PK field and, unlike most entities
 * here, is not Serializable.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.Table;

@Table("univassigntoclass")
public class UnivAssigntoclass {
	/**
	 * A long, while assignmentid and areaid are int.
	 */
	private long classesid ;
	private int assignmentid ;
	private int areaid ;
	
	public long getClassesid() {
		return classesid;
	}
	public void setClassesid(long classesid) {
		this.classesid = classesid;
	}
	public int getAssignmentid() {
		return assignmentid;
	}
	public void setAssignmentid(int assignmentid) {
		this.assignmentid = assignmentid;
	}
	public int getAreaid() {
		return areaid;
	}
	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}
}
