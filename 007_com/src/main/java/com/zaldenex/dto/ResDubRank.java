/*
 * Holds one dub entry for a ranking: voice ID, author name and avatar, title, like count, the
 * viewer's like flag, production level and creation time. It exposes them through hand-written
 * getters and setters.
 */
package com.zaldenex.dto;

import java.io.Serializable;
import java.util.Date;

public class ResDubRank implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 *  配音ID
	 */
	private long voiceID;
	/**
	 *  配音用户名称
	 */
	private String authorName;
	/**
	 * 配音名称
	 */
	private String voiceName;

	/**
	 * 	配音用户头像
	 */
	private String authorAvatar;

	/**
	 * 	喜欢配音数
	 */
	private int likeCount;

	/**
	 * 	获取用户是否喜欢此配音 0.不喜欢 1.喜欢
	 */
	private int isLike;

	/**
	 *  作品层级
	 */
	private String production;

	/**
	 * (数据库时间)
	 */
	private Date created;


	public String getProduction() {
		return production;
	}

	public void setProduction(String production) {
		this.production = production;
	}

	/**
	 * Returns the flag as stored, and nothing here keeps it to 0 or 1.
	 */
	public int getIsLike() {
		return isLike;
	}

	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}

	public long getVoiceID() {
		return voiceID;
	}

	public void setVoiceID(long voiceID) {
		this.voiceID = voiceID;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getVoiceName() {
		return voiceName;
	}

	public void setVoiceName(String voiceName) {
		this.voiceName = voiceName;
	}

	public String getAuthorAvatar() {
		return authorAvatar;
	}

	public void setAuthorAvatar(String authorAvatar) {
		this.authorAvatar = authorAvatar;
	}

	/**
	 * Autoboxes the int field to Integer, so the result is never null, and an unset instance
	 * returns 0.
	 */
	public Integer getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	/**
	 * Returns the stored Date reference itself rather than a copy, so callers share that object.
	 */
	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}
}
