/*
 * A mutable bean of a title, url, summary and creation date, with plain accessors.
 */
package com.bravetor.opac.domain;

import java.util.Date;

public class RssItemContent {

	private String title;
	private String url;
	private String summary;
	/**
	 * The Date is kept by reference, so changing the instance passed to setCreateDate or returned
	 * by getCreateDate changes this object's value.
	 */
	private Date createDate;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
