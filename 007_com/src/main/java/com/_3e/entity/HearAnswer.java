/*
 * Stores one user's submitted answer sheet for a listening paper. It holds the answer details, the
 * exam and paper it belongs to, and three separate score values, and is moved to and from the
 * HearAnswer table through getters and setters. Nothing in the class computes or checks one score
 * against another; callers set each one themselves.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table("HearAnswer")
public class HearAnswer implements Serializable {	//听力试卷答案

	private static final long serialVersionUID = -4859768841330579684L;
	/**
	 * The key annotation carries a genMode setting, seq_hearanswerid. This class only passes it on
	 * to the db layer and never reads it.
	 */
	@PK(genMode="seq_hearanswerid")
	private long examanswerid;     //答卷ID
	private long userid;   //考试人ID
	private int examid;    //考试课程ID
	private String examtype;
	/**
	 * This int matches the int hearpaperid key field of Hearpaper, so the two can be compared
	 * without a cast.
	 */
	private int hearpaperid;       //关联试卷ID
	/**
	 * score, origiscore and truescore are independent doubles that default to 0.0, so a score that
	 * was never set cannot be told apart from a real zero.
	 */
	private double score;      //考试成绩
	/**
	 * This is stored as one plain String, so callers must build and parse the per-question mapping
	 * themselves.
	 */
	private String answerdetail;   //作答情况明细（选项）,map,比如1为a，2为b；
	private Date created;      //创建日期
	private int areaid;
    private double origiscore;
    private double truescore;
    
    

    public double getScore() {
		return score;
	}
	public void setScore(double score) {
		this.score = score;
	}
	public double getTruescore() {
		return truescore;
	}
	public void setTruescore(double truescore) {
		this.truescore = truescore;
	}
	public long getExamanswerid() {
        return examanswerid;
    }
    public void setExamanswerid(long examanswerid) {
        this.examanswerid = examanswerid;
    }
    public long getUserid() {
        return userid;
    }
    public void setUserid(long userid) {
        this.userid = userid;
    }
    public int getExamid() {
        return examid;
    }
    public void setExamid(int examid) {
        this.examid = examid;
    }
    public String getExamtype() {
        return examtype;
    }
    public void setExamtype(String examtype) {
        this.examtype = examtype;
    }
    public int getHearpaperid() {
        return hearpaperid;
    }
    public void setHearpaperid(int hearpaperid) {
        this.hearpaperid = hearpaperid;
    }
    public String getAnswerdetail() {
        return answerdetail;
    }
    public void setAnswerdetail(String answerdetail) {
        this.answerdetail = answerdetail;
    }
    public Date getCreated() {
        return created;
    }
    public void setCreated(Date created) {
        this.created = created;
    }
    public int getAreaid() {
        return areaid;
    }
    public void setAreaid(int areaid) {
        this.areaid = areaid;
    }
	public double getOrigiscore() {
		return origiscore;
	}
	public void setOrigiscore(double origiscore) {
		this.origiscore = origiscore;
	}


}
