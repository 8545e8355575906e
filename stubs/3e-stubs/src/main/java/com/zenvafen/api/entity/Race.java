// Stand-in for com.zenvafen.api.entity.Race (the cache form of the 3E entity, from a library without a public
// artifact): a serializable bean with the same properties as the 3E entity, copied by ClassHelper.
package com.zenvafen.api.entity;

import java.io.Serializable;
import java.util.Date;

public class Race implements Serializable {

	private static final long serialVersionUID = 1L;

	private int raceid;
	private String racename;
	private String holder;
	private int racetype;
	private String description;
	private Date starttime;
	private Date endtime;
	private String joinrace;
	private String credential;
	private String badge;
	private String reward;
	private int timelength;
	private String content;
	private int status;
	private Date created;
	private int raceareaid;
	private String origivoice;
	private String banner;
	private String title;
	private Integer groupLevel;
	private Integer way;
	private Long wayId;
	private Integer maxCount;
	private Integer prePeople;
	private Object jField;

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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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

	public Integer getGroupLevel() {
		return groupLevel;
	}

	public void setGroupLevel(Integer groupLevel) {
		this.groupLevel = groupLevel;
	}

	public Integer getWay() {
		return way;
	}

	public void setWay(Integer way) {
		this.way = way;
	}

	public Long getWayId() {
		return wayId;
	}

	public void setWayId(Long wayId) {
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

	public Object getJField() {
		return jField;
	}

	public void setJField(Object jField) {
		this.jField = jField;
	}
}
