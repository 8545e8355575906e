/*
 * Response summarising visits to a user's space: visitor, message and featured-message counts,
 * plus a list of message entries.
 */
package com._3e.http.myspace.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class _3EResMyVisitors implements Serializable {

	private static final long serialVersionUID = -8798283547791083212L;
	/**
	 * 访问人数
	 */
	private int visitcount;
	/**
	 * 留言数
	 */
	private int messagecount;
	/**
	 * 精华留言数
	 */
	private int quietcount;

	/**
	 * Initialised to an empty list, so getLeaveList is non-null unless setLeaveList stores null.
	 * setLeaveList keeps the caller's reference rather than copying it.
	 */
	private List<_3EResMyVisitorsLeaveMsg> leaveList = new ArrayList<_3EResMyVisitorsLeaveMsg>();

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

	public List<_3EResMyVisitorsLeaveMsg> getLeaveList() {
		return leaveList;
	}

	public void setLeaveList(List<_3EResMyVisitorsLeaveMsg> leaveList) {
		this.leaveList = leaveList;
	}

}
