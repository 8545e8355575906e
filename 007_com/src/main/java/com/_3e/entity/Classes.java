/*
 * Describes one class in a school: its key, intake level, name, order, school, area, head teacher,
 * type, status and creation source, bound to the classes table. It has plain getters and setters
 * only. Every numeric field is a primitive, so unset values read as 0, never null.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;

/**
 * 班级表<br/>
 */
@Table(value = "classes")
public class Classes implements Serializable {

	private static final long serialVersionUID = -3665960595651951619L;

	/**
	 * Primary key, marked with genMode seq_classesid; it is a long, matching the classesid held by
	 * the ClassOwn link entities.
	 */
	@PK(genMode = "seq_classesid")
	private long classesid; // 班级id

	private int classlevel; // 班级的届别:如2009届，则表示09年进入学校/或初中直升，六三制小学:则表示06年进入学校/或四二制小学:则表示07年进入学校(由于无法识别是四二制，还是六三制，但两者届别肯定是一样的)

	/**
	 * classname and description are the only reference fields and stay null until set.
	 */
	private String classname;

	
	private String description;

	private int schoolyear; // 学年

	private int classorder; // 班序

	private long schoolid; // 学校id

	private int areaid;

	private long teacherid; // 班主任id
	
	/**
	 * The default 0 matches none of the listed codes. Negative codes mark reduced or merged
	 * classes, so a check for an ordinary class should test for 1, not for non-zero.
	 */
	private int classtype; //1常规班  2作业班  -1减班   -2合并之后的副班

	
	/**
	 * A new Classes starts at 0, which the comment reads as graduated, so code creating an active
	 * class must set 1 explicitly.
	 */
	private int status; // 1为正常，0为毕业

	/**
	 * The default 0 lies outside the listed 1 to 6 codes.
	 */
	private int source; // 创建班级的来源，1网站，2学校助手，3课件助手 4手机客户端(学生/老师),5web老师,6微信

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

	public int getAreaid() {
		return areaid;
	}

	public void setAreaid(int areaid) {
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	

}
