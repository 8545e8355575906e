/*
 * Serializable holder for four totals with plain getters and setters. The score is kept as a
 * double and can be set from either a double or an int.
 */
package com._3e.http.achivement.dto;

import java.io.Serializable;

public class _3EResWordAchive implements Serializable {

	private static final long serialVersionUID = -3350240096739566299L;
	private double totalscore;
	private int totalemoney;
	private int totalpoint;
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
	
	/**
	 * An int argument resolves to this overload rather than widening to the double one. The value
	 * goes through its decimal string, so 85 becomes "85" and then 85.0.
	 */
	public void setTotalscore(int totalscore){
		this.totalscore = Double.valueOf(totalscore + "");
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

	
}
