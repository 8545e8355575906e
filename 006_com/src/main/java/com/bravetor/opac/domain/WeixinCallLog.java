/*
 * Mutable record of one logged call: two identifiers, weixinId and rdid, the request's type,
 * content and keyword, and the time it arrived. There are only getters and setters, so nothing is
 * validated and every field starts null.
 */
package com.bravetor.opac.domain;

import java.util.Date;

public class WeixinCallLog {

	private String weixinId;
	private String rdid;
	private String requestType;
	private String requestContent;
	private String keyWord;
	/**
	 * The getter returns the stored Date itself, so changing it alters this record.
	 */
	private Date requestTime;

	public String getWeixinId() {
		return weixinId;
	}

	public void setWeixinId(String weixinId) {
		this.weixinId = weixinId;
	}

	public String getRdid() {
		return rdid;
	}

	public void setRdid(String rdid) {
		this.rdid = rdid;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public String getRequestContent() {
		return requestContent;
	}

	public void setRequestContent(String requestContent) {
		this.requestContent = requestContent;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public Date getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(Date requestTime) {
		this.requestTime = requestTime;
	}
}
