/*
 * Same shape as UnivClassOwnExam, with class id, exam id, area id and object type, but it is
 * Serializable and has no @PK field.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.Table;

import java.io.Serializable;

@Table("univclassownhear")
public class UnivClassOwnHear implements Serializable {
	private static final long serialVersionUID = 4524844277174933935L;
	private long classesid;
	private int examid;
	private int areaid;
	/**
	 * Spelled objectType, with getObjectType and setObjectType, whereas UnivClassOwnExam uses
	 * objecttype, so the bean property names differ between the two classes.
	 */
	private int objectType;

	public long getClassesid() {
		return classesid;
	}
	public void setClassesid(long classesid) {
		this.classesid = classesid;
	}
	public int getExamid() {
		return examid;
	}
	public void setExamid(int examid) {
		this.examid = examid;
	}
	public int getAreaid() {
		return areaid;
	}
	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}
	public int getObjectType() {
		return objectType;
	}
	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}
}
