/*
 * One entry of a book list, linking a bookrecno to a list through bookListId and to a reader
 * through readerRdid. The entry has its own description and creation and modification times, all
 * null until set.
 */
package com.bravetor.opac.domain;

import java.util.Date;

public class BookListItem {

	private Long id;
	private Date createTime;
	private Date modifiedTime;
	private String description;
	/**
	 * Uses Long, the same type that BookNew and BookReview use for bookrecno.
	 */
	private Long bookrecno;
	/**
	 * This is an Integer to match the Integer id of BookList, while the item's own id is a Long.
	 */
	private Integer bookListId;
	private String readerRdid;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getBookrecno() {
		return bookrecno;
	}

	public void setBookrecno(Long bookrecno) {
		this.bookrecno = bookrecno;
	}

	public Integer getBookListId() {
		return bookListId;
	}

	public void setBookListId(Integer bookListId) {
		this.bookListId = bookListId;
	}

	public String getReaderRdid() {
		return readerRdid;
	}

	public void setReaderRdid(String readerRdid) {
		this.readerRdid = readerRdid;
	}
}
