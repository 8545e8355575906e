/*
 * Persistent entity mapped to the assignment table. It describes a teacher's assignment: content,
 * description, a start and end time window, status, area and package name. The assignmentid key is
 * an int annotated with the genMode seq_assignmentid, while teacherid is a long. Alongside the
 * columns it carries point case types in two forms and an assignTime count, all behind plain
 * accessors.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table(value="assignment")
public class Assignment implements Serializable{

	/**
	 * Fixed serialization version; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	@PK(genMode="seq_assignmentid")
	private int assignmentid;
	private long teacherid;
	private String content;
	private String description;
	private Date created;
	private Date starttime;
	private Date endtime;
	private int status;
	private int areaid;
	private String packagename;
	/**
	 * New instances start with assigntype "L" until the setter replaces it.
	 */
	private String assigntype = "L";
	
	/**
	 * Kept side by side with pointCaseTypesStr; nothing in this class converts one form to the
	 * other or keeps them in step.
	 */
	private Short[] pointCaseTypes;
	private String pointCaseTypesStr;
	
	/**
	 * Plain int that defaults to 0 when never set.
	 */
	private int assignTime;
	
	public String getAssigntype() {
		return assigntype;
	}

	public void setAssigntype(String assigntype) {
		this.assigntype = assigntype;
	}

	public int getAssignmentid() {
		return assignmentid;
	}

	public void setAssignmentid(int assignmentid) {
		this.assignmentid = assignmentid;
	}

	public long getTeacherid() {
		return teacherid;
	}

	public void setTeacherid(long teacherid) {
		this.teacherid = teacherid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public Date getStarttime() {
		return starttime;
	}

	public void setStarttime(Date starttime) {
		this.starttime = starttime;
	}

	public Date getEndtime() {
		return endtime;
	}

	public void setEndtime(Date endtime) {
		this.endtime = endtime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getAreaid() {
		return areaid;
	}

	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}
	
	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}
	public Short[] getPointCaseTypes() {
		return pointCaseTypes;
	}

	public void setPointCaseTypes(Short[] pointCaseTypes) {
		this.pointCaseTypes = pointCaseTypes;
	}

	public String getPointCaseTypesStr() {
		return pointCaseTypesStr;
	}

	public void setPointCaseTypesStr(String pointCaseTypesStr) {
		this.pointCaseTypesStr = pointCaseTypesStr;
	}
	
	public int getAssignTime() {
		return assignTime;
	}

	public void setAssignTime(int assignTime) {
		this.assignTime = assignTime;
	}

	/**
	 * The text covers only the columns up to packagename; assigntype, pointCaseTypes,
	 * pointCaseTypesStr and assignTime are left out.
	 */
	@Override
	public String toString() {
		return "Assignment [assignmentid=" + assignmentid + ", teacherid="
				+ teacherid + ", content=" + content + ", description="
				+ description + ", created=" + created + ", starttime="
				+ starttime + ", endtime=" + endtime + ", status=" + status
				+ ", areaid=" + areaid + ", packagename=" + packagename + "]";
	}
}
