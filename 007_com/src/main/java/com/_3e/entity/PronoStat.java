/*
 * Serializable bean tagged @Table("pronostat") that pairs a uid and an aispeech String with a
 * double totalscore, an int totalnum and an areaid, all through plain accessors with no derived
 * values.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;

/**
 * (PronoStat)实体对象
 */

@Table("pronostat")
public class PronoStat implements Serializable {
	private static final long serialVersionUID = 6978451896119776754L;

	@PK
	private long uid;

	private String aispeech;

	private double totalscore;

	private int totalnum;

	private int areaid;

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getAispeech() {
		return aispeech;
	}

	public void setAispeech(String aispeech) {
		this.aispeech = aispeech;
	}

	public double getTotalscore() {
		return totalscore;
	}

	public void setTotalscore(double totalscore) {
		this.totalscore = totalscore;
	}

	public int getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}

	public int getAreaid() {
		return areaid;
	}

	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}

}
