/*
 * A mutable bean keyed by a Long id and tied to an rdid string, with text fields, a flag and a
 * creation Date. The accessors store and return values unchanged.
 */
package com.bravetor.opac.domain;

import java.util.Date;

public class SearchResultList {

	private Long id;
	private String title;
	/**
	 * searchURL is plain text; nothing here checks that it is well formed.
	 */
	private String searchURL;
	/**
	 * The creation Date is stored and returned by reference, not copied.
	 */
	private Date createTime;
	private String description;
	/**
	 * isPublic is an Integer, not a Boolean, so it can hold any int or null, and the class gives
	 * no value a meaning.
	 */
	private Integer isPublic;
	private String rdid;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSearchURL() {
		return searchURL;
	}

	public void setSearchURL(String searchURL) {
		this.searchURL = searchURL;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(Integer isPublic) {
		this.isPublic = isPublic;
	}

	public String getRdid() {
		return rdid;
	}

	public void setRdid(String rdid) {
		this.rdid = rdid;
	}
}
