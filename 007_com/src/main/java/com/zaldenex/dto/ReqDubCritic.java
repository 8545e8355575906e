/*
 * Holds the parameters of a dub comment request: the comment type, the object and target ids, the
 * content, an anonymity flag and whether the comment is added or withdrawn.
 */
package com.zaldenex.dto;

import com.mobile.annotation.Required;

import java.io.Serializable;

/**
 * <p>配音评论请求参数</p>
 */
public class ReqDubCritic implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@Required
	private int commenttype;//1：视频评论 2：作品评论3:语音评论
	
	private long objID;//视频配音id/作品配音id
	
	private long aim;//评论目标对象id：0代表给作品评论
	private String content;//评论内容
	
	private int isQuiet;//是否匿名评论，0代表实名，1代表匿名
	
	//操作新增评论时isRepeal为0，撤销评论时为1
	private int isRepeal;
	
	public int getCommenttype() {
		return commenttype;
	}
	public void setCommenttype(int commenttype) {
		this.commenttype = commenttype;
	}
	public long getObjID() {
		return objID;
	}
	public void setObjID(long objID) {
		this.objID = objID;
	}
	public long getAim() {
		return aim;
	}
	public void setAim(long aim) {
		this.aim = aim;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getIsQuiet() {
		return isQuiet;
	}
	public void setIsQuiet(int isQuiet) {
		this.isQuiet = isQuiet;
	}
	public int getIsRepeal() {
		return isRepeal;
	}
	public void setIsRepeal(int isRepeal) {
		this.isRepeal = isRepeal;
	}
}
