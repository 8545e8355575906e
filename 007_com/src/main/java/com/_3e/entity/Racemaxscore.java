/*
 * Bean tagged @Table("racemaxscore") holding a raceid, uid, double maxscore, created date and
 * racescoreid through plain accessors. Unlike Race and Orderinfo, it marks no field @PK and does
 * not implement Serializable.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.Table;

import java.util.Date;

/**
 * racemaxscore的实体类
 */
@Table("racemaxscore")
public class Racemaxscore {
	private int raceid;
	private long uid;
	private double maxscore;
	private Date created;
	/**
	 * racescoreid is long, while raceid is int, the same type as Race's raceid.
	 */
	private long racescoreid;

	public int getRaceid() {
		return raceid;
	}

	public void setRaceid(int raceid) {
		this.raceid = raceid;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public double getMaxscore() {
		return maxscore;
	}

	public void setMaxscore(double maxscore) {
		this.maxscore = maxscore;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public long getRacescoreid() {
		return racescoreid;
	}

	public void setRacescoreid(long racescoreid) {
		this.racescoreid = racescoreid;
	}

}
