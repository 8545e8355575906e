/*
 * Mutable bean in the solr package for one bibliographic record: record number, author, type,
 * class number, ISBN, page, price, publication date, publisher, subject, title and indate.
 */
package com.bravetor.opac.domain.solr;

public class BibliosMapping {

	/**
	 * bookrecno is the only Long and booktype the only Integer; both are wrappers, so absent
	 * values stay null.
	 */
	private Long bookrecno;
	private String author;
	private Integer booktype;
	private String classno;
	private String isbn;
	/**
	 * page, price, pubdate and indate are held as Strings, so no numeric or date parsing happens
	 * here. Comparing them as Strings orders them as text, so "10" sorts before "9".
	 */
	private String page;
	private String price;
	private String pubdate;
	private String publisher;
	private String subject;
	private String title;
	private String indate;

	public Long getBookrecno() {
		return bookrecno;
	}

	public void setBookrecno(Long bookrecno) {
		this.bookrecno = bookrecno;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public Integer getBooktype() {
		return booktype;
	}

	public void setBooktype(Integer booktype) {
		this.booktype = booktype;
	}

	public String getClassno() {
		return classno;
	}

	public void setClassno(String classno) {
		this.classno = classno;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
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

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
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

	public String getIndate() {
		return indate;
	}

	public void setIndate(String indate) {
		this.indate = indate;
	}
}
