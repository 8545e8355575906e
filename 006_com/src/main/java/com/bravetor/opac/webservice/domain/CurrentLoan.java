/*
 * Plain bean describing one item a reader currently has on loan, sent unchanged through the web
 * services. It only holds data and checks nothing.
 */
package com.bravetor.opac.webservice.domain;

import java.util.Date;

public class CurrentLoan {

	private String barcode;
	private String title;
	private String author;
	private String callno;
	/**
	 * Codes and their display names (localCode and localName, bookType and bookTypeName) are
	 * separate fields. Nothing here derives one from the other, so whoever fills the bean must set
	 * both.
	 */
	private String localCode;
	private Integer bookType;
	/**
	 * The getters and setters hand over the Date objects themselves, so changing a returned Date
	 * changes this bean.
	 */
	private Date loanDate;
	private Date returnDate;
	private String localName;
	private String bookTypeName;

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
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

	public String getCallno() {
		return callno;
	}

	public void setCallno(String callno) {
		this.callno = callno;
	}

	public String getLocalCode() {
		return localCode;
	}

	public void setLocalCode(String localCode) {
		this.localCode = localCode;
	}

	public Integer getBookType() {
		return bookType;
	}

	public void setBookType(Integer bookType) {
		this.bookType = bookType;
	}

	public Date getLoanDate() {
		return loanDate;
	}

	public void setLoanDate(Date loanDate) {
		this.loanDate = loanDate;
	}

	public Date getReturnDate() {
		return returnDate;
	}

	public void setReturnDate(Date returnDate) {
		this.returnDate = returnDate;
	}

	public String getLocalName() {
		return localName;
	}

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	public String getBookTypeName() {
		return bookTypeName;
	}

	public void setBookTypeName(String bookTypeName) {
		this.bookTypeName = bookTypeName;
	}
}
