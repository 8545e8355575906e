/*
 * A mutable bean keyed by an Integer id and tied to an rdid string, with text fields and a
 * creation Date. The accessors store and return values unchanged.
 */
package com.bravetor.opac.domain;

import java.util.Date;

public class Subscription {

	private String rdid;
	private String keyword;
	/**
	 * searchway is free text; this class does not restrict it to any set of values.
	 */
	private String searchway;
	private String description;
	private Integer id;
	/**
	 * The Date is stored and returned by reference, so mutating the returned instance changes this
	 * object's value.
	 */
	private Date createTime;

	public String getRdid() {
		return rdid;
	}

	public void setRdid(String rdid) {
		this.rdid = rdid;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getSearchway() {
		return searchway;
	}

	public void setSearchway(String searchway) {
		this.searchway = searchway;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
