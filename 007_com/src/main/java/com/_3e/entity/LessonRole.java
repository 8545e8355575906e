/*
 * Maps one row of lessonrole, a named character with an image reference that belongs to a lesson.
 * Its status is 0 or 1, as the existing comment marks, and it is read and written through getters
 * and setters.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;

@Table("lessonrole")
public class LessonRole implements Serializable{
	
	private static final long serialVersionUID = 5475243001462560826L;
	/**
	 * This key has no genMode setting.
	 */
	@PK
	private int lessonroleid;		//课程角色ID
	/**
	 * This refers to Lesson's int key.
	 */
	private int lessonid;		//课程ID
	private String name;		//头像角色名
	/**
	 * The value is held as a String, so any numeric use needs the caller to parse it.
	 */
	private String usedgif;		//使用次数
	/**
	 * A new instance defaults to 0, which the existing comment marks as usable.
	 */
	private int status;			//状态，0可用，1不可用
	
	public int getLessonroleid() {
		return lessonroleid;
	}
	public void setLessonroleid(int lessonroleid) {
		this.lessonroleid = lessonroleid;
	}
	public int getLessonid() {
		return lessonid;
	}
	public void setLessonid(int lessonid) {
		this.lessonid = lessonid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUsedgif() {
		return usedgif;
	}
	public void setUsedgif(String usedgif) {
		this.usedgif = usedgif;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}	
}
