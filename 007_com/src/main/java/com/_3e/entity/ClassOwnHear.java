/*
 * Holds the same class, exam, area and object-type fields as ClassOwnExam but is bound to the
 * classownhear table; it has plain getters and setters only.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.Table;

import java.io.Serializable;

@Table(value = "classownhear")
public class ClassOwnHear implements Serializable {

	/**
	 * This is an explicit serial version, so changing it makes previously serialized instances
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 4524844277174933935L;
	
	private long classesid;
	
	private int examid;
	
	private int areaid;
	
	private int objecttype;

	public int getObjecttype() {
		return objecttype;
	}

	public void setObjecttype(int objecttype) {
		this.objecttype = objecttype;
	}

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

	
	
}
