/*
 * Plain JavaBean for one review, keyed by the reviewed bookrecno and the reviewer's rdid. It holds
 * a title, an Integer rate, content, a checkUp value and a creation time, and it can also carry
 * the full Biblios and Reader objects.
 */
package com.bravetor.opac.domain;

import java.util.Date;

public class BookReview {

	private Long bookrecno;
	private String rdid;
	private String title;
	private Integer rate;
	private String content;
	private Integer checkUp;
	private Date createTime;
	/**
	 * Not kept in step with bookrecno or rdid, so setting either key leaves the attached Biblios
	 * or Reader unchanged, and a caller that changes one must update the other too.
	 */
	private Biblios biblios;
	private Reader reader;

	public Long getBookrecno() {
		return bookrecno;
	}

	public void setBookrecno(Long bookrecno) {
		this.bookrecno = bookrecno;
	}

	public String getRdid() {
		return rdid;
	}

	public void setRdid(String rdid) {
		this.rdid = rdid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getRate() {
		return rate;
	}

	public void setRate(Integer rate) {
		this.rate = rate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getCheckUp() {
		return checkUp;
	}

	public void setCheckUp(Integer checkUp) {
		this.checkUp = checkUp;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Biblios getBiblios() {
		return biblios;
	}

	public void setBiblios(Biblios biblios) {
		this.biblios = biblios;
	}

	public Reader getReader() {
		return reader;
	}

	public void setReader(Reader reader) {
		this.reader = reader;
	}
}
