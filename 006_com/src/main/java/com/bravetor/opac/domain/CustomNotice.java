/*
 * Plain mutable bean of six values, each with a getter and setter that store and return the field
 * unchanged; all start null.
 */
package com.bravetor.opac.domain;

import java.util.Date;

public class CustomNotice {

	private Integer id;
	private String title;
	private String content;
	private String author;
	private Integer categoryId;
	/**
	 * The stored Date is the caller's own object, not a copy, so mutating it after setDate alters
	 * this notice's value too.
	 */
	private Date date;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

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

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public Integer getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
