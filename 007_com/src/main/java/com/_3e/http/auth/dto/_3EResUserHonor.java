/*
 * Holds a user's honor and activity counters for the login response, where _3EResLogin keeps one
 * instance in its userhonor field. Every numeric field is a primitive that starts at 0. Each
 * setter stores its argument unchanged, so the class neither sums, ranks nor checks anything.
 */
package com._3e.http.auth.dto;

import java.io.Serializable;

public class _3EResUserHonor implements Serializable {

	private static final long serialVersionUID = -8339940647487855421L;

	/**
	 * The only instance field of type long; every other numeric field is an int, so none of them
	 * can exceed 2147483647.
	 */
	private long uid;

	private int totalpoint; // 积分值

	/**
	 * Kept as a String rather than a number, and not derived from totalpoint here. userlevel and
	 * levelname are each set separately, so a caller updating points must update them too.
	 */
	private String userlevel; // 等级

	private String levelname; // 等级名称

	/**
	 * totalmoney and howmuch are two separate ints; neither is computed from the other in this
	 * class.
	 */
	private int totalmoney; // 总钱数

	private int goldmedalcount; // 金牌数

	private int silvermedalcount; // 银牌数

	private int bronzemedalcount; // 铜牌数

	private int cupcount; // 奖杯数

	private int jb;

	private int yb;

	private int tb;

	private int flowercount; // 鲜花数

	private int totalscore; // 总分数

	private int howmuch; // 钱数

	private int studyduration;

	private int studynum;

	private int befollowcount; // 被关注数

	private int followcount; // 关注数

	/**
	 * An int here, while _3EResLogin holds areaid as a String and _3EResClass as a long, so moving
	 * the value between them needs a conversion.
	 */
	private int areaid; // 地区

	private int lastMonthGoldmedal;//上月金牌数

	/**
	 * The last-month values sit apart from the running totals; nothing here derives them from
	 * those totals or resets them, so the caller fills each one.
	 */
	public int getLastMonthGoldmedal() {
		return lastMonthGoldmedal;
	}

	public void setLastMonthGoldmedal(int lastMonthGoldmedal) {
		this.lastMonthGoldmedal = lastMonthGoldmedal;
	}

	public int getLastMonthJB() {
		return lastMonthJB;
	}

	public void setLastMonthJB(int lastMonthJB) {
		this.lastMonthJB = lastMonthJB;
	}

	public int getLastMonthEMoney() {
		return lastMonthEMoney;
	}

	public void setLastMonthEMoney(int lastMonthEMoney) {
		this.lastMonthEMoney = lastMonthEMoney;
	}

	private int lastMonthJB;

	private int lastMonthEMoney;


	/**
	 * Setters accept any int, including negatives, and a value that overflowed before reaching
	 * here is stored as is.
	 */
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

	public int getJb() {
		return jb;
	}

	public void setJb(int jb) {
		this.jb = jb;
	}

	public int getYb() {
		return yb;
	}

	public void setYb(int yb) {
		this.yb = yb;
	}

	public int getTb() {
		return tb;
	}

	public void setTb(int tb) {
		this.tb = tb;
	}

	public int getFlowercount() {
		return flowercount;
	}

	public void setFlowercount(int flowercount) {
		this.flowercount = flowercount;
	}

	public int getTotalscore() {
		return totalscore;
	}

	public void setTotalscore(int totalscore) {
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

	public int getFollowcount() {
		return followcount;
	}

	public void setFollowcount(int followcount) {
		this.followcount = followcount;
	}

	public int getAreaid() {
		return areaid;
	}

	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}

}
