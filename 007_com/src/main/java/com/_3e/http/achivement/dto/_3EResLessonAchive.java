/*
 * Returns the outcome of a lesson achievement: a long achievement id, a total score, totalemoney
 * and totalpoint as int counts, and a badge case id. The achievement id has the same long type as
 * the one sent in _3EReqLessonAchiveVoice.
 */
package com._3e.http.achivement.dto;

import java.io.Serializable;

public class _3EResLessonAchive implements Serializable {

	private static final long serialVersionUID = -1513746488815469090L;
	
	private long achivementid;

	private double totalscore;

	private int totalemoney;

	private int totalpoint;

	/**
	 * An int, so it reads 0 when no badge case id is set.
	 */
	private int badgecaseid;
	
	public int getBadgecaseid() {
		return badgecaseid;
	}

	public void setBadgecaseid(int badgecaseid) {
		this.badgecaseid = badgecaseid;
	}

	public double getTotalscore() {
		return totalscore;
	}

	public void setTotalscore(double totalscore) {
		this.totalscore = totalscore;
	}

	public int getTotalemoney() {
		return totalemoney;
	}

	public void setTotalemoney(int totalemoney) {
		this.totalemoney = totalemoney;
	}

	public int getTotalpoint() {
		return totalpoint;
	}

	public void setTotalpoint(int totalpoint) {
		this.totalpoint = totalpoint;
	}

	public long getAchivementid() {
		return achivementid;
	}

	public void setAchivementid(long achivementid) {
		this.achivementid = achivementid;
	}

	
}
