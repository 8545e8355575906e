/*
 * Plain bean of five values with paired getters and setters and no logic; nothing links parentId
 * to parentTitle, so each must be set separately.
 */
package com.bravetor.opac.domain;

public class CurrentContent {

	private String title;
	private String url;
	/**
	 * Integer rather than int, so a missing parent reads as null instead of 0.
	 */
	private Integer parentId;
	private Integer id;
	private String parentTitle;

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

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getParentTitle() {
		return parentTitle;
	}

	public void setParentTitle(String parentTitle) {
		this.parentTitle = parentTitle;
	}
}
