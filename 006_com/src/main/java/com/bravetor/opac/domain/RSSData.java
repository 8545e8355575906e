package com.bravetor.opac.domain;

/**
 * One item of an RSS feed (title, link, description, publication date), as returned by
 * /getRSSData/json and kept as JSON in RSS_DATA.
 */
public class RSSData {

	private String title;
	private String link;
	private String description;
	private String pubDate;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}
}
