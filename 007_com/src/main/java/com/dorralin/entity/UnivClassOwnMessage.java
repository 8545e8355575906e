/*
 * Links a class id to a class message id within an area. No field carries @PK, and the setters
 * store values unchecked.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.Table;

import java.io.Serializable;

@Table("univclassownmessage")
public class UnivClassOwnMessage implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * A long, while the message id and area id are int.
	 */
	private long classesid;
	private int classmessageid;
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
