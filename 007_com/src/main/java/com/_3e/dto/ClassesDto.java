/*
 * Carries a class's details, including its school, area, teacher, type, status and two counts, as
 * a serializable value with a plain getter and setter for each field and no other logic. The ids
 * and the matching display names (schoolid and schoolname, teacherid and teachername) are set
 * separately, and nothing keeps each pair consistent.
 */
package com._3e.dto;

import java.io.Serializable;

/**
 * No equals or hashCode is declared, so two instances with identical field values are still
 * unequal under Object.equals and hash as separate keys.
 */
public class ClassesDto implements Serializable {
	
	/**
	 * Fixed stream version id; changing it makes instances serialized under the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -5727276179356812092L;
	
	
	private long classesid;
	private int classlevel;
	private String classname;
	private String description; 
	private int schoolyear;
	private int classorder;
	private long schoolid;
	
	/**
	 * Stored independently of schoolid; calling setSchoolid does not update this name, so a caller
	 * changing one must set the other.
	 */
	private String schoolname;
	
	
	private int areaid;
	private long teacherid;
	private String teachername;
	private int classtype;
	private int status;
	private int source;
	/**
	 * Primitive counts default to 0 when never set, so an unset count cannot be told apart from a
	 * real zero.
	 */
	private int applyNum;
	private int joinNum;
	
	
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
	public String getTeachername() {
		return teachername;
	}
	public void setTeachername(String teachername) {
		this.teachername = teachername;
	}
	public int getApplyNum() {
		return applyNum;
	}
	public void setApplyNum(int applyNum) {
		this.applyNum = applyNum;
	}
	public int getJoinNum() {
		return joinNum;
	}
	public void setJoinNum(int joinNum) {
		this.joinNum = joinNum;
	}
	public String getSchoolname() {
		return schoolname;
	}
	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}
	
	
	
}
