/*
 * One ranked row: ids, the user's display name and school, scores and a creation time. Scores and
 * the time are strings, so they arrive preformatted and must be parsed before numeric sorting or
 * comparison.
 */
package com._3e.http.race.dto;

import java.io.Serializable;

public class _3EResRacePhb implements Serializable {

	private static final long serialVersionUID = -1215612460469648439L;
	/**
	 * rankid and rowindex are separate ints, both 0 when unset; nothing here ties them together,
	 * so each must be set on its own.
	 */
	private int rankid;
	
	private long raceid;
	private long uid;
	private String truename;
	private String maxscore;
	private String avgScore;
	private String created;
	/**
	 * racescoreid and uuid match the two fields of _3EReqRaceVoice, which takes them as strings
	 * too.
	 */
	private String racescoreid;
	private String schoolname;
	private String uuid;
	private int rowindex;
	
	public long getRaceid() {
		return raceid;
	}
	public void setRaceid(long raceid) {
		this.raceid = raceid;
	}
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public String getTruename() {
		return truename;
	}
	public void setTruename(String truename) {
		this.truename = truename;
	}
	public String getMaxscore() {
		return maxscore;
	}
	public void setMaxscore(String maxscore) {
		this.maxscore = maxscore;
	}
	public String getCreated() {
		return created;
	}
	public void setCreated(String created) {
		this.created = created;
	}
	public String getRacescoreid() {
		return racescoreid;
	}
	public void setRacescoreid(String racescoreid) {
		this.racescoreid = racescoreid;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	public String getSchoolname() {
		return schoolname;
	}
	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}
	public int getRankid() {
		return rankid;
	}
	public void setRankid(int rankid) {
		this.rankid = rankid;
	}
	public int getRowindex() {
		return rowindex;
	}
	public void setRowindex(int rowindex) {
		this.rowindex = rowindex;
	}
	public String getAvgScore() {
		return avgScore;
	}
	public void setAvgScore(String avgScore) {
		this.avgScore = avgScore;
	}
}
