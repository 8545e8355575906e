/*
 * Serializable bean carrying a comment option's integer id and text through plain getters and
 * setters. The int id defaults to 0 when never set.
 */
package com._3e.http.auth.dto;

import java.io.Serializable;

/**
 * ResComments 返回设备评论选项数据结构
 */
public class ResComments implements Serializable{

	/**
	 * A fixed value keeps Java-serialized instances readable while the field layout stays the
	 * same.
	 */
	private static final long serialVersionUID = 4193200139914326088L;
	
	private int commentsId;
	
	private String commentsStr;

	public int getCommentsId() {
		return commentsId;
	}

	public void setCommentsId(int commentsId) {
		this.commentsId = commentsId;
	}

	public String getCommentsStr() {
		return commentsStr;
	}

	public void setCommentsStr(String commentsStr) {
		this.commentsStr = commentsStr;
	}
	
	

}
