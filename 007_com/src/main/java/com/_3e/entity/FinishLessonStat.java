/*
 * Holds lesson completion statistics for a user within a unit: lesson and completed counts, a
 * count named howmuch, maximum and average scores, and the area. It is a plain bean marked with
 * @Table("finishlessonstat"). Every field except content, created and finishs is a primitive, so
 * unset numbers read as 0 rather than null.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table("finishlessonstat")
public class FinishLessonStat implements Serializable {
	private static final long serialVersionUID = 4082963211190453393L;

	@PK
	private long uid;
	private int unitid;
	private String content;
	private int lessoncount;
	private int completecount;
	private Date created;
	private int howmuch;
	private double maxscore;
	private double avgscore;
	private int areaid;
	
	/**
	 * finishs is typed Object, so it accepts any value and readers must cast it; FinishWordsStat
	 * has no such field.
	 */
	private Object finishs;

	public Object getFinishs() {
		return finishs;
	}

	public void setFinishs(Object finishs) {
		this.finishs = finishs;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public int getUnitid() {
		return unitid;
	}

	public void setUnitid(int unitid) {
		this.unitid = unitid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getLessoncount() {
		return lessoncount;
	}

	public void setLessoncount(int lessoncount) {
		this.lessoncount = lessoncount;
	}

	public int getCompletecount() {
		return completecount;
	}

	public void setCompletecount(int completecount) {
		this.completecount = completecount;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public int getHowmuch() {
		return howmuch;
	}

	public void setHowmuch(int howmuch) {
		this.howmuch = howmuch;
	}

	public double getMaxscore() {
		return maxscore;
	}

	public void setMaxscore(double maxscore) {
		this.maxscore = maxscore;
	}

	public double getAvgscore() {
		return avgscore;
	}

	public void setAvgscore(double avgscore) {
		this.avgscore = avgscore;
	}

	public int getAreaid() {
		return areaid;
	}

	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}
}
