/*
 * Plain bean of seven values with direct getters and setters; createTime and modifiedTime are
 * independent fields, so neither setter touches the other and no time is filled in automatically.
 */
package com.bravetor.opac.domain;

import java.util.Date;

public class Faq {

	private String title;
	private String content;
	/**
	 * Boxed Integers: an unset status or showOrder is null, and comparing or sorting on it after
	 * unboxing throws NullPointerException.
	 */
	private Integer status;
	private Integer showOrder;
	private Integer id;
	private Date createTime;
	private Date modifiedTime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getShowOrder() {
		return showOrder;
	}

	public void setShowOrder(Integer showOrder) {
		this.showOrder = showOrder;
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

	public Date getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(Date modifiedTime) {
		this.modifiedTime = modifiedTime;
	}
}
