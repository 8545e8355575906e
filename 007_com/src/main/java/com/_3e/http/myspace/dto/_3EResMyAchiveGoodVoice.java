/*
 * Response record for one achievement tied to a lesson. It carries the book, unit and lesson
 * names, a description, a score, the class rank, the creation time, a uuid, and int and String
 * type flags that the client reads. Fields are only set and read through plain accessors, and
 * toString gives a one-line summary.
 */
package com._3e.http.myspace.dto;

import java.io.Serializable;
import java.util.Date;

public class _3EResMyAchiveGoodVoice implements Serializable {

	private static final long serialVersionUID = -526702199545526524L;
		
	/**
	 * 成就id
	 */
	private long achivementid;
	/**
	 * 课程id
	 */
	private int lessonid;
	/**
	 * 书本名称
	 */
	private String bookname;
	/**
	 * 单元名称
	 */
	private String unitname;
	/**
	 * 课程名称
	 */
	private String lessonname;
	/**
	 * 战绩描述
	 */
	private String description;
	/**
	 * 分数
	 */
	private double score;
	/**
	 * 班级排名
	 */
	private int classrank;
	/**
	 * 创建时间
	 */
	private Date created;

	/**
	 * A free-form String; nothing in this class generates it or checks its format.
	 */
	private String uuid;
	/**
	 * 是否是网络同学的成果
	 */
	private int isnetmate;
	
	private int pointcasetype;
	
	/**
	 * These accessors come before the achivetype field they use, which Java allows because fields
	 * may be declared anywhere in the class body.
	 */
	public String getAchivetype() {
		return achivetype;
	}

	public void setAchivetype(String achivetype) {
		this.achivetype = achivetype;
	}

	/**
	 * 成就类型，供前端判断
	 */
	private String achivetype;
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getAchivementid() {
		return achivementid;
	}

	public void setAchivementid(long achivementid) {
		this.achivementid = achivementid;
	}

	public int getLessonid() {
		return lessonid;
	}

	public void setLessonid(int lessonid) {
		this.lessonid = lessonid;
	}

	public String getLessonname() {
		return lessonname;
	}

	public void setLessonname(String lessonname) {
		this.lessonname = lessonname;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public Date getCreated() {
		return created;
	}

	/**
	 * Keeps the Date reference passed in rather than a copy, so changing that Date afterwards also
	 * changes this record.
	 */
	public void setCreated(Date created) {
		this.created = created;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getClassrank() {
		return classrank;
	}

	public void setClassrank(int classrank) {
		this.classrank = classrank;
	}

	public String getBookname() {
		return bookname;
	}

	public void setBookname(String bookname) {
		this.bookname = bookname;
	}

	public String getUnitname() {
		return unitname;
	}

	public void setUnitname(String unitname) {
		this.unitname = unitname;
	}

	/**
	 * @return the pointcasetype
	 */
	public int getPointcasetype() {
		return pointcasetype;
	}

	/**
	 * @param pointcasetype the pointcasetype to set
	 */
	public void setPointcasetype(int pointcasetype) {
		this.pointcasetype = pointcasetype;
	}

	public int getIsnetmate() {
		return isnetmate;
	}

	public void setIsnetmate(int isnetmate) {
		this.isnetmate = isnetmate;
	}

	/**
	 * Lists the lesson, score, rank, time and uuid fields but leaves out isnetmate, pointcasetype
	 * and achivetype, so those three do not show in this output.
	 */
	@Override
	public String toString() {
		return "_3EResMyAchiveGoodVoice [achivementid=" + achivementid + ", lessonid=" + lessonid + ", bookname="
				+ bookname + ", unitname=" + unitname + ", lessonname=" + lessonname + ", description=" + description
				+ ", score=" + score + ", classrank=" + classrank + ", created=" + created + ", uuid=" + uuid + "]";
	}
}
