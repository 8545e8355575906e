/*
 * Plain mutable bean of nine values with getters and setters and no logic. createTime and
 * lastModifiedTime are independent: neither is set automatically, so code that edits a note must
 * call setLastModifiedTime itself.
 */
package com.bravetor.opac.domain;

import java.util.Date;

public class MyNote {

	private Integer id;
	private Long bookrecno;
	/**
	 * Integer, so an unset page is null rather than 0.
	 */
	private Integer bookpage;
	private String rdid;
	private String content;
	/**
	 * booktitle is stored alongside bookrecno but not derived from it, so the two can disagree if
	 * only one is updated.
	 */
	private String booktitle;
	private String memo;
	private Date createTime;
	private Date lastModifiedTime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Long getBookrecno() {
		return bookrecno;
	}

	public void setBookrecno(Long bookrecno) {
		this.bookrecno = bookrecno;
	}

	public Integer getBookpage() {
		return bookpage;
	}

	public void setBookpage(Integer bookpage) {
		this.bookpage = bookpage;
	}

	public String getRdid() {
		return rdid;
	}

	public void setRdid(String rdid) {
		this.rdid = rdid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBooktitle() {
		return booktitle;
	}

	public void setBooktitle(String booktitle) {
		this.booktitle = booktitle;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(Date lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
}
