/*
 * Holds one click-count row for a book record, described by page, class number, book type, reader
 * and a date split into year, month and day. Every field is a wrapper type with a plain getter and
 * setter, so any may be null.
 */
package com.bravetor.opac.domain;

/**
 * 图书点击表
 */
public class PageClicks {
	private Long bookrecno;
	private Long clickCount;
	private String page;
	/**
	 * Year, month and day are stored separately and never checked together, so values such as
	 * month 13 or day 31 in a short month pass unchanged.
	 */
	private Integer dateYear;
	private Integer dateMonth;
	private String classno;
	private Integer booktype;
	private String rdid; // 读者证号
	private Integer dateDay; // 日期 天

	public Long getBookrecno() {
		return bookrecno;
	}

	public void setBookrecno(Long bookrecno) {
		this.bookrecno = bookrecno;
	}

	public Long getClickCount() {
		return clickCount;
	}

	public void setClickCount(Long clickCount) {
		this.clickCount = clickCount;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public Integer getDateYear() {
		return dateYear;
	}

	public void setDateYear(Integer dateYear) {
		this.dateYear = dateYear;
	}

	public Integer getDateMonth() {
		return dateMonth;
	}

	public void setDateMonth(Integer dateMonth) {
		this.dateMonth = dateMonth;
	}

	public String getClassno() {
		return classno;
	}

	public void setClassno(String classno) {
		this.classno = classno;
	}

	public Integer getBooktype() {
		return booktype;
	}

	public void setBooktype(Integer booktype) {
		this.booktype = booktype;
	}

	public String getRdid() {
		return rdid;
	}

	public void setRdid(String rdid) {
		this.rdid = rdid;
	}

	public Integer getDateDay() {
		return dateDay;
	}

	public void setDateDay(Integer dateDay) {
		this.dateDay = dateDay;
	}
}
