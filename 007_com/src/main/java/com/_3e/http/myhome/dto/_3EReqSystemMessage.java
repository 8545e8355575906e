/*
 * Request parameter for fetching system messages by read state.
 */
package com._3e.http.myhome.dto;

import java.io.Serializable;

/**
 * 系统消息请求参数
 */
public class _3EReqSystemMessage implements Serializable{
	
	private static final long serialVersionUID = 540886540699396319L;
	
	/**
	 * A client that omits view gets 1, the unread messages.
	 */
	private int view = 1;//已读（0）和未读(1)
	
	public int getView() {
		return view;
	}
	public void setView(int view) {
		this.view = view;
	}
	
}
