/*
 * Response describing a recorded race result: the stored score id, this score and running totals
 * for score, points and coins, plus the user's rank among all participants and best-score data.
 * All fields are primitives, so any value never set reads as 0 or false.
 */
package com._3e.http.race.dto;

import java.io.Serializable;

public class _3EResRacetoscore implements Serializable {

	private static final long serialVersionUID = -4834627003599142654L;
	private long racescoreid;//成绩ID
	private double score; //成绩得分
	private double totalscore;//总分
	private int point; //积分
	private int totalpoint;//总积分
	private int emoney;//奖励36币
	private int totalemoney;//金币总数
	/**
	 * myrank and racepeoplenum together give a position such as 3 of 120; neither is checked
	 * against the other, so a myrank above racepeoplenum is not rejected here.
	 */
	private int myrank;//当前排行
	private int racepeoplenum;//比赛总人数
	private boolean thisTimeMax; //是否是自己最好成绩
	/**
	 * Primitive double, unlike the nullable Double maxScore in _3EReqRacetoscore, so passing that
	 * getter's null result into setMaxScore throws NullPointerException on unboxing.
	 */
	private double maxScore;//某个活动用户得分
	
	
	public long getRacescoreid() {
		return racescoreid;
	}
	public void setRacescoreid(long racescoreid) {
		this.racescoreid = racescoreid;
	}
	public double getScore() {
		return score;
	}
	public void setScore(double score) {
		this.score = score;
	}
	public int getEmoney() {
		return emoney;
	}
	public void setEmoney(int emoney) {
		this.emoney = emoney;
	}
	public int getMyrank() {
		return myrank;
	}
	public void setMyrank(int myrank) {
		this.myrank = myrank;
	}
	public int getRacepeoplenum() {
		return racepeoplenum;
	}
	public void setRacepeoplenum(int racepeoplenum) {
		this.racepeoplenum = racepeoplenum;
	}
	public boolean isThisTimeMax() {
		return thisTimeMax;
	}
	public void setThisTimeMax(boolean thisTimeMax) {
		this.thisTimeMax = thisTimeMax;
	}
	public int getTotalpoint() {
		return totalpoint;
	}
	public void setTotalpoint(int totalpoint) {
		this.totalpoint = totalpoint;
	}
	public double getTotalscore() {
		return totalscore;
	}
	public void setTotalscore(double totalscore) {
		this.totalscore = totalscore;
	}
	public int getPoint() {
		return point;
	}
	public void setPoint(int point) {
		this.point = point;
	}
	public int getTotalemoney() {
		return totalemoney;
	}
	public void setTotalemoney(int totalemoney) {
		this.totalemoney = totalemoney;
	}
	public double getMaxScore() {
		return maxScore;
	}
	public void setMaxScore(double maxScore) {
		this.maxScore = maxScore;
	}
	

}
