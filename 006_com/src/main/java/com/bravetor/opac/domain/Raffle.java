/*
 * Holds the settings of one prize draw as a serializable bean. It covers the draw allowances, a
 * daily cap on wins, and a name, total and rate for each of three prize tiers. It also holds
 * several time bounds, a publish flag and a type string. Each field is reached only through its
 * matching getter and setter, which store and return the value unchanged with no validation or
 * defaulting. Any rule about ranges, required fields or how the time bounds relate must therefore
 * be enforced by the code that fills or reads this object.
 */
package com.bravetor.opac.domain;

import java.io.Serializable;
import java.util.Date;

public class Raffle implements Serializable {

	/**
	 * Declared explicitly, so Java does not recompute the stream identifier from the class shape
	 * when fields are added or removed.
	 */
	private static final long serialVersionUID = 1L;

	private Integer id;
	
	private String name;  //   抽奖名称 
	
	/**
	 * All counts and rates use wrapper types, so each may be null when unset, and unboxing one
	 * into int arithmetic throws NullPointerException.
	 */
	private Integer totalTimesInEach;  //   第一天抽奖次数 
	
	private Integer totalTimesInEachEveryday;  //   每天抽奖次数 
	
	private Integer maxCountEveryDay;  //   限制每天的中奖数
	
	private String firstPrize;   //      一等奖名称
	
	private Integer firstPrizeTotal;   //一等奖中奖总次数
	
	/**
	 * No unit or scale is stored with any of the three rates, so code comparing or combining tiers
	 * must apply the same scale to all of them.
	 */
	private Integer firstPrizeRate;    //一等奖中奖概率
	
	private String secondPrize;  // 二等奖名称
	
	private Integer secondPrizeTotal;  //二等奖中奖总次数
	
	private Integer secondPrizeRate;  //二等奖中奖概率
	
	private String thirdPrize;     // 三等奖名称
	
	private Integer thirdPrizeTotal;  //   三等奖总中奖次数
	private Integer thirdPrizeRate;   //三等奖中奖概率
	
	private Date regtime;    //时间
	
	private Date duetime;    //限制时间
	private Date startTime;  //抽奖活动开始时间，可为空，不为空则作为抽奖开始时间
	private Date endTime;    //抽奖活动结束时间，可为空，不为空则作为抽奖结束时间
	
	/**
	 * Both flag and type are free strings that nothing here checks against allowed values, so code
	 * branching on them must cope with unexpected or null input.
	 */
	private String flag;  //抽奖活动发布状态（暂存或发布）
	
	private String type;  //配置抽奖的类型1普通抽奖类型2积分抽奖
	
	/**
	 * These bounds are separate from startTime and endTime, and nothing here orders any pair, so a
	 * start later than its end is stored as given.
	 */
	private Date recommendStartTime;  //荐购活动开始时间，可为空，不为空则作为抽奖开始时间
	private Date recommendEndTime;    //荐购活动结束时间，可为空，不为空则作为抽奖结束时间
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Integer getTotalTimesInEach() {
		return totalTimesInEach;
	}
	public void setTotalTimesInEach(Integer totalTimesInEach) {
		this.totalTimesInEach = totalTimesInEach;
	}
	public Integer getTotalTimesInEachEveryday() {
		return totalTimesInEachEveryday;
	}
	public void setTotalTimesInEachEveryday(Integer totalTimesInEachEveryday) {
		this.totalTimesInEachEveryday = totalTimesInEachEveryday;
	}
	
	public Integer getMaxCountEveryDay() {
		return maxCountEveryDay;
	}
	public void setMaxCountEveryDay(Integer maxCountEveryDay) {
		this.maxCountEveryDay = maxCountEveryDay;
	}
	public String getFirstPrize() {
		return firstPrize;
	}
	public void setFirstPrize(String firstPrize) {
		this.firstPrize = firstPrize;
	}
	public Integer getFirstPrizeTotal() {
		return firstPrizeTotal;
	}
	public void setFirstPrizeTotal(Integer firstPrizeTotal) {
		this.firstPrizeTotal = firstPrizeTotal;
	}
	public Integer getFirstPrizeRate() {
		return firstPrizeRate;
	}
	public void setFirstPrizeRate(Integer firstPrizeRate) {
		this.firstPrizeRate = firstPrizeRate;
	}
	public String getSecondPrize() {
		return secondPrize;
	}
	public void setSecondPrize(String secondPrize) {
		this.secondPrize = secondPrize;
	}
	public Integer getSecondPrizeTotal() {
		return secondPrizeTotal;
	}
	public void setSecondPrizeTotal(Integer secondPrizeTotal) {
		this.secondPrizeTotal = secondPrizeTotal;
	}
	public Integer getSecondPrizeRate() {
		return secondPrizeRate;
	}
	public void setSecondPrizeRate(Integer secondPrizeRate) {
		this.secondPrizeRate = secondPrizeRate;
	}
	public String getThirdPrize() {
		return thirdPrize;
	}
	public void setThirdPrize(String thirdPrize) {
		this.thirdPrize = thirdPrize;
	}
	public Integer getThirdPrizeTotal() {
		return thirdPrizeTotal;
	}
	public void setThirdPrizeTotal(Integer thirdPrizeTotal) {
		this.thirdPrizeTotal = thirdPrizeTotal;
	}
	public Integer getThirdPrizeRate() {
		return thirdPrizeRate;
	}
	public void setThirdPrizeRate(Integer thirdPrizeRate) {
		this.thirdPrizeRate = thirdPrizeRate;
	}
	/**
	 * Returns the stored Date itself, not a copy, so changing the returned object alters this
	 * raffle; the same holds for every Date getter below.
	 */
	public Date getRegtime() {
		return regtime;
	}
	public void setRegtime(Date regtime) {
		this.regtime = regtime;
	}
	public Date getDuetime() {
		return duetime;
	}
	public void setDuetime(Date duetime) {
		this.duetime = duetime;
	}
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public Date getEndTime() {
		return endTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public Date getRecommendStartTime() {
		return recommendStartTime;
	}
	public void setRecommendStartTime(Date recommendStartTime) {
		this.recommendStartTime = recommendStartTime;
	}
	public Date getRecommendEndTime() {
		return recommendEndTime;
	}
	public void setRecommendEndTime(Date recommendEndTime) {
		this.recommendEndTime = recommendEndTime;
	}

}
