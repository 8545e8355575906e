/*
 * Response entry for one student on a class ranking board. It combines two ids, level and profile
 * text, a rank position, a numeric score, a count, a school name and a terminal-binding flag. The
 * accessors are plain, and toString prints a one-line summary for logs.
 */
package com._3e.http.myspace.dto;

import java.io.Serializable;

/**
 * 班级最佳榜
 */
public class _3EResClassRand implements Serializable {

	private static final long serialVersionUID = 7503291306724426427L;
	
	/**
	 * studentid and uid are separate long ids that both default to 0; neither is derived from the
	 * other here.
	 */
	private long studentid;
	private long uid;
	private String userlevel;
	private String levelname;
	private String recognizecode;
	
	private String avatar;
	private String truename;
	/**
	 * rankvalue is an int position, while score below is a double, so the position and the raw
	 * score travel side by side.
	 */
	private int rankvalue;
	private String isfollow;
	private String schoolname;
	private int numcount;

	private double score;

	/**
	 * 0已上传绑定终端 等于1是已绑定终端
	 */
	private int isOnBand=-1;
	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}


	public String getSchoolname() {
		return schoolname;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	public int getNumcount() {
		return numcount;
	}

	public void setNumcount(int numcount) {
		this.numcount = numcount;
	}



	public int getIsOnBand() {
		return isOnBand;
	}


	public void setIsOnBand(int isOnBand) {
		this.isOnBand = isOnBand;
	}


	public long getStudentid() {
		return studentid;
	}
	
	public void setStudentid(long studentid) {
		this.studentid = studentid;
	}
	
	public String getAvatar() {
		return avatar;
	}
	
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	public String getTruename() {
		return truename;
	}
	
	public void setTruename(String truename) {
		this.truename = truename;
	}
	
	public int getRankvalue() {
		return rankvalue;
	}
	
	public void setRankvalue(int rankvalue) {
		this.rankvalue = rankvalue;
	}
	
	public String getIsfollow() {
		return isfollow;
	}
	
	public void setIsfollow(String isfollow) {
		this.isfollow = isfollow;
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

	public String getRecognizecode() {
		return recognizecode;
	}

	public void setRecognizecode(String recognizecode) {
		this.recognizecode = recognizecode;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

    /**
     * Prints uid through isOnBand but not studentid or score, so those two never appear in this
     * output; a field added later shows up only if it is also appended here.
     */
    @Override
    public String toString() {
        return "_3EResClassRand{" +
                "uid=" + uid +
                ", userlevel='" + userlevel + '\'' +
                ", levelname='" + levelname + '\'' +
                ", recognizecode='" + recognizecode + '\'' +
                ", avatar='" + avatar + '\'' +
                ", truename='" + truename + '\'' +
                ", rankvalue=" + rankvalue +
                ", isfollow='" + isfollow + '\'' +
                ", schoolname='" + schoolname + '\'' +
                ", numcount=" + numcount +
                ", isOnBand=" + isOnBand +
                '}';
    }
}
