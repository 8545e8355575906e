/*
 * Wraps a message count and a list of class messages for one response; both fields start null, and
 * nothing here ties messageNum to the list size.
 */
package com._3e.http.myhome.dto;

import java.io.Serializable;
import java.util.List;

public class _3EResClassMessage_1  implements Serializable {
	
	private static final long serialVersionUID = -7423606428018842239L;
	private Integer messageNum;
	private List<_3EResClassMessage> list;
	public Integer getMessageNum() {
		return messageNum;
	}
	public void setMessageNum(Integer messageNum) {
		this.messageNum = messageNum;
	}
	public List<_3EResClassMessage> getList() {
		return list;
	}
	public void setList(List<_3EResClassMessage> list) {
		this.list = list;
	}
}
