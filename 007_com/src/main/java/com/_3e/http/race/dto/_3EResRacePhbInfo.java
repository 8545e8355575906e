/*
 * Response wrapping a ranking: the caller's own rank, best score and join flag, the participant
 * count, and the list of _3EResRacePhb rows.
 */
package com._3e.http.race.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class _3EResRacePhbInfo implements Serializable {

	private static final long serialVersionUID = -1215612460469648439L;
	private int myrankid;
	private String mymaxscore;
	private int racepeoplenum;
	private int isjoin = 0;
	
	public int getIsjoin() {
		return isjoin;
	}
	public void setIsjoin(int isjoin) {
		this.isjoin = isjoin;
	}
	public String getMymaxscore() {
		return mymaxscore;
	}
	public void setMymaxscore(String mymaxscore) {
		this.mymaxscore = mymaxscore;
	}
	/**
	 * Starts as an empty ArrayList, so getPhb returns a list even when nothing was set; the getter
	 * returns the live list, so callers can add rows to it directly, and setPhb(null) brings back
	 * null.
	 */
	private List<_3EResRacePhb> phb = new ArrayList<_3EResRacePhb>();

	public int getMyrankid() {
		return myrankid;
	}

	public void setMyrankid(int myrankid) {
		this.myrankid = myrankid;
	}

	public int getRacepeoplenum() {
		return racepeoplenum;
	}

	public void setRacepeoplenum(int racepeoplenum) {
		this.racepeoplenum = racepeoplenum;
	}

	public List<_3EResRacePhb> getPhb() {
		return phb;
	}

	public void setPhb(List<_3EResRacePhb> phb) {
		this.phb = phb;
	}

	
	
}
