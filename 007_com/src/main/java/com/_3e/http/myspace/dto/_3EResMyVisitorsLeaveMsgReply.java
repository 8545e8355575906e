/*
 * Response entry for one reply to a left message. It links the reply id, the replying user's id
 * and the parent leavemessageid, and carries the reply content, a featured flag, the creation
 * time, and the replier's nickname, real name and avatar.
 */
package com._3e.http.myspace.dto;

import java.io.Serializable;
import java.util.Date;

public class _3EResMyVisitorsLeaveMsgReply implements Serializable {

	private static final long serialVersionUID = -3246134913961332087L;
	/**
	 * 留言回复id
	 */
	private int replymessageid;
	/**
	 * 回复人id
	 */
	private long uid;
	/**
	 * 创建时间
	 */
	private Date created;
	/*留言id*/
	private int leavemessageid;
	/*是否精华 1:是    0:不是*/
	private int isquiet;
	/*回复内容*/
	private String content;
	private String nickname;
	private String avatar;
	private String truename;
	
	
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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

	public int getLeavemessageid() {
		return leavemessageid;
	}

	public void setLeavemessageid(int leavemessageid) {
		this.leavemessageid = leavemessageid;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public int getIsquiet() {
		return isquiet;
	}

	public void setIsquiet(int isquiet) {
		this.isquiet = isquiet;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getReplymessageid() {
		return replymessageid;
	}

	public void setReplymessageid(int replymessageid) {
		this.replymessageid = replymessageid;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}
}
