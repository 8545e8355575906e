/*
 * Holds a per-unit word practice statistic: a uid marked @PK, a unit id, content, counts of words
 * and completed words, a created Date, howmuch, max and average scores, an area id and an order
 * id. The getters and setters pass values through unchanged, so the Date object is shared with the
 * caller rather than copied.
 */
package com._3e.http.achivement.dto;

import com.mobile.common.db.annotation.PK;

import java.io.Serializable;
import java.util.Date;

public class _3EResFinishWordsStat implements Serializable {

	private static final long serialVersionUID = 7211851042104587695L;
	
	@PK
	private long uid;
	
	private int unitid;
	
	private String content;
	
	private int wordscount;
	
	private int completecount;
	
	private Date created;
	
	private int howmuch;
	
	/**
	 * maxscore and avgscore are doubles, so an average keeps its fraction.
	 */
	private double maxscore;
	
	private double avgscore; 

    private int areaid;

    private int orderid;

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

	public int getWordscount() {
		return wordscount;
	}

	public void setWordscount(int wordscount) {
		this.wordscount = wordscount;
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

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }
}
