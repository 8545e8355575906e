/*
 * Mutable row describing one loan: the item's record number, call number, ISBN or ISSN, type,
 * title, volume, barcode, author and publisher, the loan and return dates, a circulation type and
 * several text fields. Every field is a nullable wrapper or String with a plain getter and setter,
 * so the class computes nothing. Values such as differ and expireStr are filled in by whoever
 * builds the row.
 */
package com.bravetor.opac.domain.readerHome;

import java.util.Date;

public class ReaderHomeLoan {

	/**
	 * Long record number; null means it was never set, which is different from record 0.
	 */
	private Long bookrecno;
	private String callno;
	private String isbn;
	private String issn;
	private Integer booktype;
	/**
	 * loanDate and returnDate are java.util.Date objects returned by reference, so editing one
	 * through its getter changes this row.
	 */
	private Date loanDate;
	private Date returnDate;
	private String cirtype;
	/**
	 * Nullable Long that is set from outside; nothing here derives it from the two dates.
	 */
	private Long differ;
	private String expireStr;
	private String title;
	/**
	 * Integer volnum stays null when it is absent rather than reading 0.
	 */
	private Integer volnum;
	private String barcode;
	/**
	 * Boolean wrapper with three states. Its getter is getRelease, which bean tools read as a
	 * property named release.
	 */
	private Boolean release;
	private String author;
	private String publisher;
	private String lastReturnOperator;
	private String class0;
	private String class1;
	private String curlocalName;
	private String pbcTypeName;

	public Long getBookrecno() {
		return bookrecno;
	}

	public void setBookrecno(Long bookrecno) {
		this.bookrecno = bookrecno;
	}

	public String getCallno() {
		return callno;
	}

	public void setCallno(String callno) {
		this.callno = callno;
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

	public Integer getBooktype() {
		return booktype;
	}

	public void setBooktype(Integer booktype) {
		this.booktype = booktype;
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

	public String getCirtype() {
		return cirtype;
	}

	public void setCirtype(String cirtype) {
		this.cirtype = cirtype;
	}

	public Long getDiffer() {
		return differ;
	}

	public void setDiffer(Long differ) {
		this.differ = differ;
	}

	public String getExpireStr() {
		return expireStr;
	}

	public void setExpireStr(String expireStr) {
		this.expireStr = expireStr;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getVolnum() {
		return volnum;
	}

	public void setVolnum(Integer volnum) {
		this.volnum = volnum;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public Boolean getRelease() {
		return release;
	}

	public void setRelease(Boolean release) {
		this.release = release;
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

	public String getLastReturnOperator() {
		return lastReturnOperator;
	}

	public void setLastReturnOperator(String lastReturnOperator) {
		this.lastReturnOperator = lastReturnOperator;
	}

	public String getClass0() {
		return class0;
	}

	public void setClass0(String class0) {
		this.class0 = class0;
	}

	public String getClass1() {
		return class1;
	}

	public void setClass1(String class1) {
		this.class1 = class1;
	}

	public String getCurlocalName() {
		return curlocalName;
	}

	public void setCurlocalName(String curlocalName) {
		this.curlocalName = curlocalName;
	}

	public String getPbcTypeName() {
		return pbcTypeName;
	}

	public void setPbcTypeName(String pbcTypeName) {
		this.pbcTypeName = pbcTypeName;
	}
}
