/*
 * Response bean describing one race: schedule, text fields, media references, grouping and
 * capacity counters. It has no logic, and values are copied in and read out through the getters
 * and setters. Primitive ints read 0 when unset, while the Integer fields stay null, so code
 * reading groupLevel, way, wayId, maxCount, prePeople or userJoinCount must handle null before
 * unboxing.
 */
package com._3e.http.race.dto;

import java.io.Serializable;
import java.util.Date;

public class _3EResRaceInfo implements Serializable {

	private static final long serialVersionUID = 3275435815171549382L;
	private int raceid;
	private String racename;
	private String holder;
	/**
	 * racetype is an int here, while _3EReqRaceType sends the type filter as the strings "0" to
	 * "3".
	 */
	private int racetype;
	private String description;
	/**
	 * Date is mutable and the getters hand back the stored instance, so a caller that changes the
	 * returned Date changes this object too; the same holds for endtime and created.
	 */
	private Date starttime;
	private Date endtime;
	private String joinrace;
	private String credential;
	private String badge;
	private String reward;
	private int timelength;
	private String content;
	private Date created;
	private int raceareaid;
	private String origivoice; // 源音频
	private String banner; // 海报
	private String title; // 标题
	private Integer groupLevel;
	/**
	 * way is an Integer, so it is null when unset, and unboxing it for a comparison with 1 then
	 * throws NullPointerException.
	 */
	private Integer way;		//区分比赛来源，1表示文章比赛
	private Integer wayId;
	/**
	 * With the getter named getjField, JavaBeans introspection reports the property as jField;
	 * renaming it getJField would report JField instead, changing the name seen by tools that read
	 * bean properties.
	 */
	private String jField;
	private Integer maxCount;
	private Integer prePeople;
	private Integer userJoinCount;
	/**
	 * Starts at 0 rather than null, so a freshly built object reports zero essay participants;
	 * setEssayRaceCount(null) can still make it null.
	 */
	private Integer essayRaceCount = 0;				//文章已有比赛人数

	
	public String getjField() {
		return jField;
	}

	public void setjField(String jField) {
		this.jField = jField;
	}

	public Integer getGroupLevel() {
		return groupLevel;
	}
	public void setGroupLevel(Integer groupLevel) {
		this.groupLevel = groupLevel;
	}
	public int getRaceid() {
		return raceid;
	}
	public void setRaceid(int raceid) {
		this.raceid = raceid;
	}
	public String getRacename() {
		return racename;
	}
	public void setRacename(String racename) {
		this.racename = racename;
	}
	public String getHolder() {
		return holder;
	}
	public void setHolder(String holder) {
		this.holder = holder;
	}
	public int getRacetype() {
		return racetype;
	}
	public void setRacetype(int racetype) {
		this.racetype = racetype;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Date getStarttime() {
		return starttime;
	}
	public void setStarttime(Date starttime) {
		this.starttime = starttime;
	}
	public Date getEndtime() {
		return endtime;
	}
	public void setEndtime(Date endtime) {
		this.endtime = endtime;
	}
	public String getJoinrace() {
		return joinrace;
	}
	public void setJoinrace(String joinrace) {
		this.joinrace = joinrace;
	}
	public String getCredential() {
		return credential;
	}
	public void setCredential(String credential) {
		this.credential = credential;
	}
	public String getBadge() {
		return badge;
	}
	public void setBadge(String badge) {
		this.badge = badge;
	}
	public String getReward() {
		return reward;
	}
	public void setReward(String reward) {
		this.reward = reward;
	}
	public int getTimelength() {
		return timelength;
	}
	public void setTimelength(int timelength) {
		this.timelength = timelength;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Date getCreated() {
		return created;
	}
	public void setCreated(Date created) {
		this.created = created;
	}
	public int getRaceareaid() {
		return raceareaid;
	}
	public void setRaceareaid(int raceareaid) {
		this.raceareaid = raceareaid;
	}
	public String getOrigivoice() {
		return origivoice;
	}
	public void setOrigivoice(String origivoice) {
		this.origivoice = origivoice;
	}
	public String getBanner() {
		return banner;
	}
	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getWay() {
		return way;
	}

	public void setWay(Integer way) {
		this.way = way;
	}

	public Integer getWayId() {
		return wayId;
	}

	public void setWayId(Integer wayId) {
		this.wayId = wayId;
	}

	public Integer getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(Integer maxCount) {
		this.maxCount = maxCount;
	}

	public Integer getPrePeople() {
		return prePeople;
	}

	public void setPrePeople(Integer prePeople) {
		this.prePeople = prePeople;
	}

	public Integer getUserJoinCount() {
		return userJoinCount;
	}

	public void setUserJoinCount(Integer userJoinCount) {
		this.userJoinCount = userJoinCount;
	}

	public Integer getEssayRaceCount() {
		return essayRaceCount;
	}

	public void setEssayRaceCount(Integer essayRaceCount) {
		this.essayRaceCount = essayRaceCount;
	}
}
