/*
 * Describes one class entry in the login response: _3EResLogin holds lists of these for the user's
 * classes, applied classes and teams. It is a plain Serializable holder with no logic. Its ids and
 * counters are primitives, so any of them that is never set reads 0.
 */
package com._3e.http.auth.dto;

import java.io.Serializable;

/**
 * 用户返回实体里面的 班级属性
 */
public class _3EResClass implements Serializable {

	private static final long serialVersionUID = 713653624941779927L;

	private long classesid; // 班级主键值

	private int classlevel; // 班级年级

	private String classname; // 班级名字

	private String description; // 班级描述

	private int schoolyear;// 学年

	private int classorder; // 班级排序

	private long schoolid; // 班级所对应的学校id

	/**
	 * A long here, while _3EResLogin keeps areaid as a String and _3EResUserHonor keeps it as an
	 * int, so copying between them needs a conversion.
	 */
	private long areaid; // 班级所在地区

	private long teacherid; // 班级关联的老师
	
	/**
	 * Stored on its own; nothing here keeps it in step with teacherid, so a caller that changes
	 * one must also set the other.
	 */
	private String teachername;

	private int classtype; // 班级类型

	/**
	 * Accessors store values as given with no range checks, so zero or negative ids, levels and
	 * orders are accepted.
	 */
	public long getClassesid() {
		return classesid;
	}

	public void setClassesid(long classesid) {
		this.classesid = classesid;
	}

	public int getClasslevel() {
		return classlevel;
	}

	public void setClasslevel(int classlevel) {
		this.classlevel = classlevel;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	
	public int getSchoolyear() {
		return schoolyear;
	}

	public void setSchoolyear(int schoolyear) {
		this.schoolyear = schoolyear;
	}

	public int getClassorder() {
		return classorder;
	}

	public void setClassorder(int classorder) {
		this.classorder = classorder;
	}

	public long getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(long schoolid) {
		this.schoolid = schoolid;
	}

	public long getAreaid() {
		return areaid;
	}

	public void setAreaid(long areaid) {
		this.areaid = areaid;
	}

	public long getTeacherid() {
		return teacherid;
	}

	public void setTeacherid(long teacherid) {
		this.teacherid = teacherid;
	}

	public int getClasstype() {
		return classtype;
	}

	public void setClasstype(int classtype) {
		this.classtype = classtype;
	}

	public String getTeachername() {
		return teachername;
	}

	public void setTeachername(String teachername) {
		this.teachername = teachername;
	}

	
	

	
}
