/*
 * Plain mutable record for one achievement: a user id, a type string, a point case type, an object
 * id, four double scores, free-text content, a creation date, a uuid string and an area id. Every
 * field is private and reached only through its getter and setter. No setter checks or converts
 * its argument, so null strings and dates and any double, including NaN, are stored exactly as
 * given.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table("univachivement")
public class UnivAchivement implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@PK(genMode = "seq_univachivementid")
	private long achivementid;
	
	private long uid;
	private String achivetype;
	private int pointcasetype;
	private int objectid;
	private double score;
	private double accuracy;
	private double fluent;
	private double integrity;
	private String content;
	/**
	 * The setter keeps the caller's Date object rather than a copy, so later changes to that
	 * object show through getCreated.
	 */
	private Date created;
	private String uuid;
	/**
	 * Declared long here, while every other entity in this package uses int for areaid, so values
	 * copied between them need a narrowing cast.
	 */
	private long areaid;
	
	public long getAchivementid() {
		return achivementid;
	}
	public void setAchivementid(long achivementid) {
		this.achivementid = achivementid;
	}
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public String getAchivetype() {
		return achivetype;
	}
	public void setAchivetype(String achivetype) {
		this.achivetype = achivetype;
	}
	public int getPointcasetype() {
		return pointcasetype;
	}
	public void setPointcasetype(int pointcasetype) {
		this.pointcasetype = pointcasetype;
	}
	public int getObjectid() {
		return objectid;
	}
	public void setObjectid(int objectid) {
		this.objectid = objectid;
	}
	public double getScore() {
		return score;
	}
	public void setScore(double score) {
		this.score = score;
	}
	public double getAccuracy() {
		return accuracy;
	}
	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}
	public double getFluent() {
		return fluent;
	}
	public void setFluent(double fluent) {
		this.fluent = fluent;
	}
	public double getIntegrity() {
		return integrity;
	}
	public void setIntegrity(double integrity) {
		this.integrity = integrity;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Date getCreated() {
		return created;
	}
	public void setCreated(Date created) {
		this.created = created;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public long getAreaid() {
		return areaid;
	}
	public void setAreaid(long areaid) {
		this.areaid = areaid;
	}
}
