/*
 * Holds one reservation queue entry as a mutable, serializable bean: reader and item identifiers,
 * fee data, queue dates, notification count, delivery and location details, plus book title,
 * author, publisher and ISBN. Many fields start at 0 or an empty string, so callers get a value
 * before any setter runs, while dates, state, identifiers and book details stay null. Getters and
 * setters copy nothing and check nothing.
 */
package com.bravetor.opac.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 预约队列(Prelend)
 */
public class Prelend implements Serializable {

	/**
	 * Java serialization checks this value when reading a stream; getSerialversionuid returns the
	 * same constant.
	 */
	private static final long serialVersionUID = 1L;
	private String rdid;
	private String libcode;
	private String barcode;
	private Long bookrecno;
	private String bookname;
	/**
	 * A new Prelend reads 0 here and in notifyNum, locationFlag and deliveryFlag, unlike Order,
	 * whose numeric fields start null.
	 */
	private Integer expFlag = 0;
	/**
	 * Empty string rather than null, so string calls on a new entry do not throw; linkMan,
	 * phoneCode, sendSite, sendRemark and locationCode start the same way.
	 */
	private String expFeecode = "";
	/**
	 * Primitive double, so it cannot be null and reads 0.0 until set, unlike the wrapper fields
	 * around it.
	 */
	private double expFee = 0;
	/**
	 * No default, so null until set, unlike the flags near it.
	 */
	private Integer state;
	/**
	 * Dates are stored and returned by reference; changing a returned Date alters this entry.
	 */
	private Date registerDate;
	private Date matureDate;
	private Date handleDate;
	/**
	 * Starts at 0; this class never increments it, so counting notices is left to callers.
	 */
	private Integer notifyNum = 0;
	private String linkMan = "";
	private String phoneCode = "";
	private String sendSite = "";
	private String sendRemark = "";
	/**
	 * Null by default, unlike sendRemark, which starts empty.
	 */
	private String remark;
	private Integer locationFlag = 0;
	private String locationCode = "";
	private Integer deliveryFlag = 0;
	private String regLocal;
	
	/**
	 * Separate from bookname; neither setter fills the other.
	 */
	private String title;//图书名称
	private String publisher;
	private String author;	//作者
	private String isbn;
	
	/**
	 * Not computed from registerDate; a caller must set both to keep them consistent.
	 */
	private String registerDateInStr;
	private String orderno;
	private String callno;// 索书号
	
	
	
	public Long getBookrecno() {
		return bookrecno;
	}

	public void setBookrecno(Long bookrecno) {
		this.bookrecno = bookrecno;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	/**
	 * Static, so it reads the class constant 1 and needs no instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getRegisterDateInStr() {
		return registerDateInStr;
	}

	public void setRegisterDateInStr(String registerDateInStr) {
		this.registerDateInStr = registerDateInStr;
	}

	public String getRdid() {
		return rdid;
	}

	public void setRdid(String rdid) {
		this.rdid = rdid;
	}

	public String getLibcode() {
		return libcode;
	}

	public void setLibcode(String libcode) {
		this.libcode = libcode;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getBookname() {
		return bookname;
	}

	public void setBookname(String bookname) {
		this.bookname = bookname;
	}

	public Integer getExpFlag() {
		return expFlag;
	}

	public void setExpFlag(Integer expFlag) {
		this.expFlag = expFlag;
	}

	public String getExpFeecode() {
		return expFeecode;
	}

	public void setExpFeecode(String expFeecode) {
		this.expFeecode = expFeecode;
	}

	/**
	 * Returns the primitive value, never null.
	 */
	public double getExpFee() {
		return expFee;
	}

	public void setExpFee(double expFee) {
		this.expFee = expFee;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Date getRegisterDate() {
		return registerDate;
	}

	public void setRegisterDate(Date registerDate) {
		this.registerDate = registerDate;
	}

	public Date getMatureDate() {
		return matureDate;
	}

	public void setMatureDate(Date matureDate) {
		this.matureDate = matureDate;
	}

	public Date getHandleDate() {
		return handleDate;
	}

	public void setHandleDate(Date handleDate) {
		this.handleDate = handleDate;
	}

	public Integer getNotifyNum() {
		return notifyNum;
	}

	public void setNotifyNum(Integer notifyNum) {
		this.notifyNum = notifyNum;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}

	public String getPhoneCode() {
		return phoneCode;
	}

	public void setPhoneCode(String phoneCode) {
		this.phoneCode = phoneCode;
	}

	public String getSendSite() {
		return sendSite;
	}

	public void setSendSite(String sendSite) {
		this.sendSite = sendSite;
	}

	public String getSendRemark() {
		return sendRemark;
	}

	public void setSendRemark(String sendRemark) {
		this.sendRemark = sendRemark;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getLocationFlag() {
		return locationFlag;
	}

	public void setLocationFlag(Integer locationFlag) {
		this.locationFlag = locationFlag;
	}

	public String getLocationCode() {
		return locationCode;
	}

	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
	}

	public Integer getDeliveryFlag() {
		return deliveryFlag;
	}

	public void setDeliveryFlag(Integer deliveryFlag) {
		this.deliveryFlag = deliveryFlag;
	}

	public String getRegLocal() {
		return regLocal;
	}

	public void setRegLocal(String regLocal) {
		this.regLocal = regLocal;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getCallno() {
		return callno;
	}

	public void setCallno(String callno) {
		this.callno = callno;
	}
}
