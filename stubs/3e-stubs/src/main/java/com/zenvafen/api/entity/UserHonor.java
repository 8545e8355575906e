// Stand-in for com.zenvafen.api.entity.UserHonor (the cache form of the 3E entity, from a library without a public
// artifact): a serializable bean with the same properties as the 3E entity, copied by ClassHelper.
package com.zenvafen.api.entity;

import java.io.Serializable;

public class UserHonor implements Serializable {

	private static final long serialVersionUID = 1L;

	private long uid;
	private int totalpoint;
	private String userlevel;
	private String levelname;
	private int totalmoney;
	private int goldmedalcount;
	private int silvermedalcount;
	private int bronzemedalcount;
	private int cupcount;
	private int flowercount;
	private double totalscore;
	private int howmuch;
	private int studyduration;
	private int studynum;
	private int befollowcount;
	private int areaid;

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public int getTotalpoint() {
		return totalpoint;
	}

	public void setTotalpoint(int totalpoint) {
		this.totalpoint = totalpoint;
	}

	public String getUserlevel() {
		return userlevel;
	}

	public void setUserlevel(String userlevel) {
		this.userlevel = userlevel;
	}

	public String getLevelname() {
		return levelname;
	}

	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}

	public int getTotalmoney() {
		return totalmoney;
	}

	public void setTotalmoney(int totalmoney) {
		this.totalmoney = totalmoney;
	}

	public int getGoldmedalcount() {
		return goldmedalcount;
	}

	public void setGoldmedalcount(int goldmedalcount) {
		this.goldmedalcount = goldmedalcount;
	}

	public int getSilvermedalcount() {
		return silvermedalcount;
	}

	public void setSilvermedalcount(int silvermedalcount) {
		this.silvermedalcount = silvermedalcount;
	}

	public int getBronzemedalcount() {
		return bronzemedalcount;
	}

	public void setBronzemedalcount(int bronzemedalcount) {
		this.bronzemedalcount = bronzemedalcount;
	}

	public int getCupcount() {
		return cupcount;
	}

	public void setCupcount(int cupcount) {
		this.cupcount = cupcount;
	}

	public int getFlowercount() {
		return flowercount;
	}

	public void setFlowercount(int flowercount) {
		this.flowercount = flowercount;
	}

	public double getTotalscore() {
		return totalscore;
	}

	public void setTotalscore(double totalscore) {
		this.totalscore = totalscore;
	}

	public int getHowmuch() {
		return howmuch;
	}

	public void setHowmuch(int howmuch) {
		this.howmuch = howmuch;
	}

	public int getStudyduration() {
		return studyduration;
	}

	public void setStudyduration(int studyduration) {
		this.studyduration = studyduration;
	}

	public int getStudynum() {
		return studynum;
	}

	public void setStudynum(int studynum) {
		this.studynum = studynum;
	}

	public int getBefollowcount() {
		return befollowcount;
	}

	public void setBefollowcount(int befollowcount) {
		this.befollowcount = befollowcount;
	}

	public int getAreaid() {
		return areaid;
	}

	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}
}
