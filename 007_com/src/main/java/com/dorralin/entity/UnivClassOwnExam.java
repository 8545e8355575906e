/*
 * Links a class id to an exam id within an area, tagged with an object type; it is not
 * Serializable.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

@Table("univclassownexam")
public class UnivClassOwnExam {

	@PK
	private long classesid;
	private int examid;
	private int areaid;
	private int objecttype;
	//================================================gettersetter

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
