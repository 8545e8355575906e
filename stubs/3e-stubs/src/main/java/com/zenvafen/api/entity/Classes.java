// Stand-in for com.zenvafen.api.entity.Classes (the cache form of the 3E entity, from a library without a public
// artifact): a serializable bean with the same properties as the 3E entity, copied by ClassHelper.
package com.zenvafen.api.entity;

import java.io.Serializable;

public class Classes implements Serializable {

	private static final long serialVersionUID = 1L;

	private long classesid;
	private int classlevel;
	private String classname;
	private String description;
	private int schoolyear;
	private int classorder;
	private long schoolId;
	private int areaid;
	private long teacherid;
	private int classtype;
	private int status;
	private int source;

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

	public long getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(long schoolId) {
		this.schoolId = schoolId;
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
