/*
 * Plain mutable bean for one bibliographic record: a private field per attribute with a matching
 * getter and setter, no constructor logic and no validation. Every field starts as null, the boxed
 * numbers included, so code that unboxes booktype, state or isDcSource must check for null first.
 */
package com.bravetor.opac.solr.domain;

public class Biblios {

	/**
	 * Boxed record key, null until set; Holding declares a field with the same name and type.
	 */
	private Long bookrecno;
	private String marcFormat;
	private Integer booktype;
	/**
	 * Kept as free text; nothing here parses it or checks its format, so sorting on it sorts
	 * strings, not dates.
	 */
	private String pubdate;
	private String subject;
	private String title;
	private String author;
	/**
	 * Raw record body kept beside marcFormat; the bean never parses it, so title, author, isbn and
	 * the other fields are set separately and can disagree with it.
	 */
	private String marcContent;
	private String classNo;
	private String controlNo;
	private String isbn;
	private String issn;
	private String language;
	private String orderNo;
	private String page;
	/**
	 * Text rather than a number, unlike the Double prices on Holding; no conversion happens here.
	 */
	private String price;
	private String publisher;
	private Integer state;
	private String libcode;
	private Integer isDcSource;

	/**
	 * Each accessor pair reads or writes its field directly, with no copying, trimming or
	 * defaulting.
	 */
	public Long getBookrecno() {
		return bookrecno;
	}

	public void setBookrecno(Long bookrecno) {
		this.bookrecno = bookrecno;
	}

	public String getMarcFormat() {
		return marcFormat;
	}

	public void setMarcFormat(String marcFormat) {
		this.marcFormat = marcFormat;
	}

	public Integer getBooktype() {
		return booktype;
	}

	public void setBooktype(Integer booktype) {
		this.booktype = booktype;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getMarcContent() {
		return marcContent;
	}

	public void setMarcContent(String marcContent) {
		this.marcContent = marcContent;
	}

	public String getClassNo() {
		return classNo;
	}

	public void setClassNo(String classNo) {
		this.classNo = classNo;
	}

	public String getControlNo() {
		return controlNo;
	}

	public void setControlNo(String controlNo) {
		this.controlNo = controlNo;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getIssn() {
		return issn;
	}

	public void setIssn(String issn) {
		this.issn = issn;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getLibcode() {
		return libcode;
	}

	public void setLibcode(String libcode) {
		this.libcode = libcode;
	}

	public Integer getIsDcSource() {
		return isDcSource;
	}

	public void setIsDcSource(Integer isDcSource) {
		this.isDcSource = isDcSource;
	}
}
