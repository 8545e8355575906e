/*
 * Persistent entity mapped to the achivement table. It holds a user's scored result: an overall
 * score with accuracy, fluency and integrity parts, plus content, creation time, uuid and area.
 * The achivementid key is annotated with the genMode seq_achivementid. Each field has a plain
 * getter and setter with no checks or conversion.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table(value="achivement")
public class Achivement implements Serializable {

	/**
	 * Fixed serialization version; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 6993452882545129692L;

	/**
	 * Primary key whose genMode names the seq_achivementid sequence.
	 */
	@PK( genMode = "seq_achivementid")
	private long achivementid;
	private long uid;
	private String achivetype;

	private int pointcasetype;
	/**
	 * Stored as int while uid and areaid are long, so ids above Integer.MAX_VALUE do not fit here.
	 */
	private int objectid;
	private double score;
	private double accuracy;
	private double fluent;
	private double integrity;
	private String content;
	private Date created;
	private String uuid;
	private long areaid;
	/**
	 * Its accessors are named getjContent and setjContent; JavaBeans introspection keeps the
	 * lowercase first letter, so the property name stays jContent.
	 */
	private String jContent;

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

    public String getjContent() {
        return jContent;
    }

    public void setjContent(String jContent) {
        this.jContent = jContent;
    }
}
