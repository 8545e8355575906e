/*
 * Keeps one owner's message-board summary: a welcome text, and counts of visits, messages and
 * unanswered messages. It is stored in leavemessmaster and accessed through plain getters and
 * setters.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;

@Table("leavemessmaster")
public class LeaveMessMaster implements Serializable {	//留言主表

	private static final long serialVersionUID = 7849131014384747559L;
	/**
	 * The key is the owner's uid, so the table holds at most one summary per owner.
	 */
	@PK
	private long uid;   //所属人ID（拥有人）
	private String welcome;    //欢迎语
	/**
	 * The counters are plain ints that only their setters change. Nothing in this class keeps them
	 * in step with the LeaveMessage rows.
	 */
	private int visitcount;    //访问数
	private int messagecount;  //留言数
	private int quietcount;    //未回留言数
	/**
	 * This is a long, while LeaveMessage.areaid is an int.
	 */
	private long areaid;
	
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public String getWelcome() {
		return welcome;
	}
	public void setWelcome(String welcome) {
		this.welcome = welcome;
	}
	public int getVisitcount() {
		return visitcount;
	}
	public void setVisitcount(int visitcount) {
		this.visitcount = visitcount;
	}
	public int getMessagecount() {
		return messagecount;
	}
	public void setMessagecount(int messagecount) {
		this.messagecount = messagecount;
	}
	public int getQuietcount() {
		return quietcount;
	}
	public void setQuietcount(int quietcount) {
		this.quietcount = quietcount;
	}
	public long getAreaid() {
		return areaid;
	}
	public void setAreaid(long areaid) {
		this.areaid = areaid;
	}
}
