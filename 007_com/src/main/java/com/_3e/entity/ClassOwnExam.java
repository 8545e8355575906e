/*
 * Links a class to an answer-sheet exam within an area, with an object type, bound through @Table
 * to the classownexam table; it has no @PK field, unlike Classes.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.Table;

import java.io.Serializable;

/**
 * 班级所属答题卡习题表<br/>
 */
@Table(value = "classownexam")
public class ClassOwnExam implements Serializable {

	/**
	 * A fixed serial version keeps older serialized copies readable only while the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private long classesid; // 班级id

	private int examid; // 答题卡id

	private int areaid;

	private int objecttype;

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

	public int getObjecttype() {
		return objecttype;
	}

	public void setObjecttype(int objecttype) {
		this.objecttype = objecttype;
	}



}
