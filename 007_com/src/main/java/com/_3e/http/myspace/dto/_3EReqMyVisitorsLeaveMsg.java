/*
 * Request for one leave-message action, with every field an optional String. Which fields must be
 * filled depends on the operation type, as the notes on each field say.
 */
package com._3e.http.myspace.dto;

import java.io.Serializable;

public class _3EReqMyVisitorsLeaveMsg implements Serializable {

	private static final long serialVersionUID = -1525155737918049726L;
	
	/**
	 * 留言内容
	 * 操作类型为，留言、回复别人，回复自己时必传
	 */
	private String content;
	
	/**
	 * 留言目标用户id（回复留言时传回复的人）
	 * 否	给好友留言或者回复他人留言的时候需要传递
	 */
	private String toperson;
	
	/*
	 * 否为精华用户（0：否，1：是）
	 * 仅操作类型为设置精华时必传
	 */
	
	private String isquiet;
	
	/**
	 * 留言ID
	 * 操作类型为，设置精华、删除留言时必传
	 */
	private String leavemessageid;
	
	/**
	 * 用户id
	 * 给自己留言的时候传
	 */
	private String userid;
	
	public String getToperson() {
		return toperson;
	}

	public void setToperson(String toperson) {
		this.toperson = toperson;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getLeavemessageid() {
		return leavemessageid;
	}

	public void setLeavemessageid(String leavemessageid) {
		this.leavemessageid = leavemessageid;
	}

	public String getIsquiet() {
		return isquiet;
	}

	public void setIsquiet(String isquiet) {
		this.isquiet = isquiet;
	}
}
