/*
 * A mutable bean describing a rule with a name, an Integer message type, a keyword, a reply text
 * and a group of picture-reply fields, plus creation, ownership and modification data. Each getter
 * and setter stores or returns its value unchanged, and no field has a default.
 */
package com.bravetor.opac.domain;

import java.util.Date;

public class WeixinAutoReplyRule {

	private Integer id;
	private String ruleName;
	/**
	 * msgType is an Integer with no constants or checks here, so any int or null can be stored.
	 */
	private Integer msgType;
	private String keyWord;
	/**
	 * replyText and the four replyTextPic fields are independent, so setting one does not clear or
	 * fill the others.
	 */
	private String replyText;
	private String replyTextPicTitle;
	private String replyTextPicCoverUrl;
	private String replyTextPicUrl;
	private String replyTextPicContent;
	/**
	 * createTime and lastModifyTime are Dates stored by reference, and neither is updated
	 * automatically by the other setters.
	 */
	private Date createTime;
	private Date lastModifyTime;
	private String createUser;
	private String libcode;
	/**
	 * power is a String, so the class neither parses it nor restricts its values.
	 */
	private String power;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getRuleName() {
		return ruleName;
	}

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	public Integer getMsgType() {
		return msgType;
	}

	public void setMsgType(Integer msgType) {
		this.msgType = msgType;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public String getReplyText() {
		return replyText;
	}

	public void setReplyText(String replyText) {
		this.replyText = replyText;
	}

	public String getReplyTextPicTitle() {
		return replyTextPicTitle;
	}

	public void setReplyTextPicTitle(String replyTextPicTitle) {
		this.replyTextPicTitle = replyTextPicTitle;
	}

	public String getReplyTextPicCoverUrl() {
		return replyTextPicCoverUrl;
	}

	public void setReplyTextPicCoverUrl(String replyTextPicCoverUrl) {
		this.replyTextPicCoverUrl = replyTextPicCoverUrl;
	}

	public String getReplyTextPicUrl() {
		return replyTextPicUrl;
	}

	public void setReplyTextPicUrl(String replyTextPicUrl) {
		this.replyTextPicUrl = replyTextPicUrl;
	}

	public String getReplyTextPicContent() {
		return replyTextPicContent;
	}

	public void setReplyTextPicContent(String replyTextPicContent) {
		this.replyTextPicContent = replyTextPicContent;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(Date lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getLibcode() {
		return libcode;
	}

	public void setLibcode(String libcode) {
		this.libcode = libcode;
	}

	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}
}
