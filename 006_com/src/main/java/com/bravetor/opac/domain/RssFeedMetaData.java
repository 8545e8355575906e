/*
 * A mutable bean holding a title, description and link string, each stored and returned unchanged
 * by its getter and setter; all three start null.
 */
package com.bravetor.opac.domain;

public class RssFeedMetaData {

	private String title;
	private String description;
	private String link;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
