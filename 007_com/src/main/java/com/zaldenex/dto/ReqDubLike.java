/*
 * Holds a like request: the id of the voice work and supportStatus, where 0 withdraws a like and 1
 * gives one.
 */
package com.zaldenex.dto;

import java.io.Serializable;

/**
 * 
 * <p>配音点赞请求参数</p>
 */
public class ReqDubLike implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * 作品id
	 */
	private long voiceID;
	
	/**
	 * 点赞/取消点赞,用户收藏状态:0取消点赞,1点赞
	 */
	private int supportStatus;
	
	public long getVoiceID() {
		return voiceID;
	}
	public void setVoiceID(long voiceID) {
		this.voiceID = voiceID;
	}
	/**
	 * Unset, supportStatus stays 0, which reads as withdrawing the like.
	 */
	public int getSupportStatus() {
		return supportStatus;
	}
	public void setSupportStatus(int supportStatus) {
		this.supportStatus = supportStatus;
	}
	
}
