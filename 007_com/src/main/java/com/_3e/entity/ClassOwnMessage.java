/*
 * Links a class to a class message within an area, bound to the classownmessage table; unlike the
 * other ClassOwn entities it has no object type field.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.Table;

import java.io.Serializable;

@Table(value = "classownmessage")
public class ClassOwnMessage implements Serializable{

	private static final long serialVersionUID = -2473212085069214506L;
	
	private long classesid; // 班级id

	/**
	 * This is an int while classesid is a long, so message ids above Integer.MAX_VALUE cannot be
	 * held.
	 */
	private int classmessageid; // 活动通知id

	private int areaid;

	public long getClassesid() {
		return classesid;
	}

	public void setClassesid(long classesid) {
		this.classesid = classesid;
	}

	public int getClassmessageid() {
		return classmessageid;
	}

	public void setClassmessageid(int classmessageid) {
		this.classmessageid = classmessageid;
	}

	public int getAreaid() {
		return areaid;
	}

	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}

}
