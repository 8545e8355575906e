/*
 * Plain bean for one entry in a ranking of books: bibliographic fields plus a loan count. It is
 * passed unchanged through the web services.
 */
package com.bravetor.opac.webservice.domain;

public class BookRank {

	private Long bookrecno;
	private String title;
	private String author;
	private String publisher;
	private String pubDate;
	/**
	 * The count is a boxed Integer, so a missing count stays null instead of reading as 0.
	 */
	private Integer loanCount;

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

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public Integer getLoanCount() {
		return loanCount;
	}

	public void setLoanCount(Integer loanCount) {
		this.loanCount = loanCount;
	}
}
