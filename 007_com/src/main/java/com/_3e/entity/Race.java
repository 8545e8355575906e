/*
 * Serializable bean tagged @Table("race") with hand-written accessors for every field and a
 * toString for logging. Primitive fields such as raceid, racetype, timelength, status and
 * raceareaid default to 0; Strings and Dates default to null; the wrapper fields groupLevel, way,
 * wayId, maxCount and prePeople also default to null, so a caller that unboxes them must check for
 * null first. The grades array and the Object-typed jField are stored and returned by reference,
 * with no copy.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table("race")
public class Race implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * genMode names seq_raceid; raceid is an int.
	 */
	@PK(genMode = "seq_raceid")
	private int raceid;
	private String racename;
	private String holder;
	private int racetype;
	private String description;
	/**
	 * starttime and endtime are set independently, so the caller must keep any order between them.
	 */
	private Date starttime;
	private Date endtime;
	private String joinrace;// 参赛卡片
	private String credential;// 证书
	private String badge;// 奖章
	private String reward;// 奖项积分
	private int timelength;// 语音时长
	private String content;// 文字
	private int status;
	private Date created;
	private int raceareaid;
	private String origivoice;// 语音名称
	private String banner;
	private String title;
	/**
	 * An Integer left unset is null, and auto-unboxing it into an int throws NullPointerException.
	 */
	private Integer groupLevel;
	
	private Integer way;
	private Long wayId;
	private Integer maxCount; //最大邀请次数
	private Integer prePeople; //预报名人数
	/**
	 * Short[] holds boxed elements, so single entries may be null as well as the array itself.
	 */
	private Short[] grades; //可参赛年级
	
	/**
	 * Typed as Object, so callers must cast whatever they stored; its accessors are spelled
	 * getjField and setjField with a lowercase j.
	 */
	private Object jField;
	
	
	
	public Object getjField() {
		return jField;
	}

	public void setjField(Object jField) {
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

	public Short[] getGrades() {
		return grades;
	}

	/**
	 * Stores the caller's array itself, so later edits to that array show through getGrades.
	 */
	public void setGrades(Short[] grades) {
		this.grades = grades;
	}

	@Override
	public String toString() {
		// Prints fields only through groupLevel: way, wayId, maxCount, prePeople, grades and
		// jField are left out. Strings are wrapped in single quotes, so a null String shows as
		// 'null' and cannot be told apart from the text null.
		return "Race{" + "raceid=" + raceid + ", racename='" + racename + '\'' + ", holder='" + holder + '\''
				+ ", racetype=" + racetype + ", description='" + description + '\'' + ", starttime=" + starttime
				+ ", endtime=" + endtime + ", joinrace='" + joinrace + '\'' + ", credential='" + credential + '\''
				+ ", badge='" + badge + '\'' + ", reward='" + reward + '\'' + ", timelength=" + timelength
				+ ", content='" + content + '\'' + ", status=" + status + ", created=" + created + ", raceareaid="
				+ raceareaid + ", origivoice='" + origivoice + '\'' + ", banner='" + banner + '\'' + ", title='" + title
				+ '\'' + ", groupLevel=" + groupLevel + '}';
	}
}
