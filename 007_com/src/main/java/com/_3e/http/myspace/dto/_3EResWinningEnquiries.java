/*
 * Response to a prize-result query, holding two int flags, whether the user won and whether the
 * round is over, both reading 0 when unset.
 */
package com._3e.http.myspace.dto;

import java.io.Serializable;

public class _3EResWinningEnquiries implements Serializable{

	private static final long serialVersionUID = -106611910876819135L;
	
	/**
	 * 中奖状态   1:已中奖    0:未中奖
	 */
	private int isAward;
	/**
	 * 0:届活动进行中    1:届活动已结束
	 */
	private int isOver;
	
	public int getIsAward() {
		return isAward;
	}
	public void setIsAward(int isAward) {
		this.isAward = isAward;
	}
	public int getIsOver() {
		return isOver;
	}
	public void setIsOver(int isOver) {
		this.isOver = isOver;
	}
	
}
