/*
 * Serializable response row describing one assignment: its ids, book, timing, type, content and
 * media, its completion and score figures, and a list of AssignDetailBookVO entries. Times and
 * medias are Strings here, unlike the JSONObject media on the request types, so media is held in
 * already-serialized form. toString prints only the identity, book, time, description, type and
 * content fields.
 */
package com._3e.http.teachercenter.dto.achivement;

import java.io.Serializable;
import java.util.List;

public class _3EResClassAssignment implements Serializable {

	private static final long serialVersionUID = -1931590226898207268L;

	private int assignmentid; // 作业id
	private int bookid; // 书id
	private String bookname; // 书名

	private String created;

	private String starttime; // 开始时间

	private String endtime; // 截止时间

	private String description; // 作业描述

	private String assigntype; // 作业类型

	private String content; // 作业内容

	/**
	 * The explicit 0 matches what an int field would get anyway, so rows that never call
	 * setIsAssignComm report 0.
	 */
	private int isAssignComm = 0;

	private String pointCaseTypesStr;

	private int assignTime;

	private String medias;

	/**
	 * Has no initializer, so it is null until setAssignDetailBookList is called. Unlike the list
	 * in ResClassAssignmentDetail, callers must check for null before iterating.
	 */
	private List<AssignDetailBookVO> assignDetailBookList;

	private int completeNum;

	private int totalNum;

	private double avgScore;

	/**
	 * Only whole numbers fit here, unlike the double avgScore. For example, an average of 87.6
	 * must be converted by the caller before setTotalAvgScore, and a plain (int) cast stores 87.
	 */
	private int totalAvgScore;

	public int getCompleteNum() {
		return completeNum;
	}

	public void setCompleteNum(int completeNum) {
		this.completeNum = completeNum;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public int getTotalAvgScore() {
		return totalAvgScore;
	}

	public void setTotalAvgScore(int totalAvgScore) {
		this.totalAvgScore = totalAvgScore;
	}

	public String getMedias() {
		return medias;
	}

	public void setMedias(String medias) {
		this.medias = medias;
	}

	public int getAssignTime() {
		return assignTime;
	}

	public void setAssignTime(int assignTime) {
		this.assignTime = assignTime;
	}

	public int getIsAssignComm() {
		return isAssignComm;
	}

	public void setIsAssignComm(int isAssignComm) {
		this.isAssignComm = isAssignComm;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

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

	public int getBookid() {
		return bookid;
	}

	public void setBookid(int bookid) {
		this.bookid = bookid;
	}

	public String getBookname() {
		return bookname;
	}

	public void setBookname(String bookname) {
		this.bookname = bookname;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getPointCaseTypesStr() {
		return pointCaseTypesStr;
	}

	public void setPointCaseTypesStr(String pointCaseTypesStr) {
		this.pointCaseTypesStr = pointCaseTypesStr;
	}

	/**
	 * Returns the stored list itself, so changes made through the returned reference also change
	 * this object.
	 */
	public List<AssignDetailBookVO> getAssignDetailBookList() {
		return assignDetailBookList;
	}

	public double getAvgScore() {
		return avgScore;
	}

	public void setAvgScore(double avgScore) {
		this.avgScore = avgScore;
	}

	/**
	 * Stores the caller's list reference as is, so later changes to that list show up in this
	 * object.
	 */
	public void setAssignDetailBookList(List<AssignDetailBookVO> assignDetailBookList) {
		this.assignDetailBookList = assignDetailBookList;
	}

	/**
	 * Leaves out isAssignComm, pointCaseTypesStr, assignTime, medias, the book list and every
	 * count and score field, so log lines built from it show no completion data.
	 */
	@Override
	public String toString() {
		return "_3EResClassAssignment [assignmentid=" + assignmentid + ", bookid=" + bookid + ", bookname=" + bookname
				+ ", created=" + created + ", starttime=" + starttime + ", endtime=" + endtime + ", description="
				+ description + ", assigntype=" + assigntype + ", content=" + content + "]";
	}

}
