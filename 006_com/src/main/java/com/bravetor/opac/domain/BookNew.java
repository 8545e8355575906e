/*
 * Plain JavaBean with eight nullable fields: Long values for id and bookrecno, five Strings for
 * catalogue and bibliographic text, and a Date. The setters do no checking, so an ISBN keeps
 * whatever format it was given.
 */
package com.bravetor.opac.domain;

import java.util.Date;

/** A record on a new-book list (book_new), as BookNewMapper selects it. */
public class BookNew {

	private Long id;
	/**
	 * It has the same name and type as the only field of CatalogNew, so values can be matched
	 * between the two by name.
	 */
	private String cataname;
	private Long bookrecno;
	private String title;
	private String author;
	private String isbn;
	private String publisher;
	private Date regDate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCataname() {
		return cataname;
	}

	public void setCataname(String cataname) {
		this.cataname = cataname;
	}

	public Long getBookrecno() {
		return bookrecno;
	}

	public void setBookrecno(Long bookrecno) {
		this.bookrecno = bookrecno;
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

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}
}
