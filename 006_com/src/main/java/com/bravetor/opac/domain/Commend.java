/*
 * Plain JavaBean with twenty-four fields describing a commend record: title, author, ISBN and
 * other catalogue text, library and vendor codes, the reader rdid, a state with processTime and
 * failMessage, a reason and a reply. Only biblios starts non-null, as a new Biblios. No field is
 * derived from another, and each setter stores its argument as given.
 */
package com.bravetor.opac.domain;

import java.util.Date;

public class Commend {

	private String author;
	private String classNo;
	private String isbn;
	private String subject;
	private String libcode;
	/**
	 * Held as an Integer, so an unset type reads as null rather than 0.
	 */
	private Integer bookType;
	private String publisher;
	private String title;
	/**
	 * Kept separately from processTime and failMessage; setting one does not touch the others, so
	 * callers must update them together.
	 */
	private Integer state;
	private Date regDate;
	private Date processTime;
	private String failMessage;
	/**
	 * Created eagerly, so getBiblios does not return null on a new object and nested properties
	 * under biblios can be bound without creating it first. Calling setBiblios(null) removes that
	 * guarantee.
	 */
	private Biblios biblios = new Biblios();
	/**
	 * Stored as text, unlike the Double price of BookOrder, so it is not parsed or checked here.
	 */
	private String price;
	private String bvrecno;
	private String rowid;
	/**
	 * Also stored as text, while regDate and processTime are Dates.
	 */
	private String pubDate;
	private String reason;
	/**
	 * Held as a String here, unlike the numeric ids in BookList, BookListItem and BookNew.
	 */
	private String id;
	private String rdid;
	private Integer isPrelend;
	private String vendorCode;
	/**
	 * A separate String that is not computed from regDate, so changing regDate leaves it as it
	 * was, and both must be set if they should agree.
	 */
	private String regDatetostr;
	private String reply;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getClassNo() {
		return classNo;
	}

	public void setClassNo(String classNo) {
		this.classNo = classNo;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getLibcode() {
		return libcode;
	}

	public void setLibcode(String libcode) {
		this.libcode = libcode;
	}

	public Integer getBookType() {
		return bookType;
	}

	public void setBookType(Integer bookType) {
		this.bookType = bookType;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}

	public Date getProcessTime() {
		return processTime;
	}

	public void setProcessTime(Date processTime) {
		this.processTime = processTime;
	}

	public String getFailMessage() {
		return failMessage;
	}

	public void setFailMessage(String failMessage) {
		this.failMessage = failMessage;
	}

	public Biblios getBiblios() {
		return biblios;
	}

	public void setBiblios(Biblios biblios) {
		this.biblios = biblios;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBvrecno() {
		return bvrecno;
	}

	public void setBvrecno(String bvrecno) {
		this.bvrecno = bvrecno;
	}

	public String getRowid() {
		return rowid;
	}

	public void setRowid(String rowid) {
		this.rowid = rowid;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRdid() {
		return rdid;
	}

	public void setRdid(String rdid) {
		this.rdid = rdid;
	}

	public Integer getIsPrelend() {
		return isPrelend;
	}

	public void setIsPrelend(Integer isPrelend) {
		this.isPrelend = isPrelend;
	}

	public String getVendorCode() {
		return vendorCode;
	}

	public void setVendorCode(String vendorCode) {
		this.vendorCode = vendorCode;
	}

	public String getRegDatetostr() {
		return regDatetostr;
	}

	public void setRegDatetostr(String regDatetostr) {
		this.regDatetostr = regDatetostr;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}
}
