/*
 * Plain JavaBean for one e-book entry holding an ISBN, book name, author, an Integer str and a
 * book URL, all null until set.
 */
package com.bravetor.opac.domain;

public class CXEbookData {

	private String isbn;
	private String bookName;
	private String author;
	/**
	 * This is the only non-String field, and because it is boxed it can hold null.
	 */
	private Integer str;
	private String bookurl;

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public Integer getStr() {
		return str;
	}

	public void setStr(Integer str) {
		this.str = str;
	}

	public String getBookurl() {
		return bookurl;
	}

	public void setBookurl(String bookurl) {
		this.bookurl = bookurl;
	}
}
