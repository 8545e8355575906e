/*
 * Serializable bean for one record of the "wordachive" table, holding a user id, a words id, four
 * decimal scores, text content, an area id and a creation time. The common database annotations on
 * the class and the key field drive the table mapping. The class itself does no logic: every
 * accessor reads or writes its one field directly.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

/**
 * The table name comes from this annotation, not from the class name, so renaming the class leaves
 * the mapping unchanged.
 */
@Table("wordachive")
public class WordAchive implements Serializable {
	/**
	 * Deserializing an instance written under a different value of this constant fails, so it must
	 * stay the same while older serialized forms remain in use.
	 */
	private static final long serialVersionUID = 4293093707238556332L;
	/**
	 * The key's generation mode is named by the string "seq_wordachiveid"; until a value is set or
	 * generated, the primitive field reads 0.
	 */
	@PK(genMode = "seq_wordachiveid")
	private long wordachiveid;
	private long uid;
	private int pointcasetype;
	private long wordsid;
	/**
	 * The four scores have no range checks and default to 0.0.
	 */
	private double score;
	private double accuracy;
	private double fluent;
	private double integrity;
	private String content;
	/**
	 * The getter hands out this same Date object, so changing it afterwards changes the entity
	 * too.
	 */
	private Date created;
	private long areaid;

	public long getWordachiveid() {
		return wordachiveid;
	}

	public void setWordachiveid(long wordachiveid) {
		this.wordachiveid = wordachiveid;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public int getPointcasetype() {
		return pointcasetype;
	}

	public void setPointcasetype(int pointcasetype) {
		this.pointcasetype = pointcasetype;
	}

	public long getWordsid() {
		return wordsid;
	}

	public void setWordsid(long wordsid) {
		this.wordsid = wordsid;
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

	public long getAreaid() {
		return areaid;
	}

	public void setAreaid(long areaid) {
		this.areaid = areaid;
	}

}
