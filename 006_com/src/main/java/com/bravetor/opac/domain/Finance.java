/*
 * Plain mutable bean of fifteen values, each exposed only through a getter and setter that store
 * and return it as given. There is no constructor logic, validation or derived state, so all
 * fields are null until set and none is kept in step with another.
 */
package com.bravetor.opac.domain;

import java.util.Date;

public class Finance {

	private String feetype;
	/**
	 * A Double, so sums of several costs are subject to floating-point rounding, and unboxing a
	 * null cost throws NullPointerException.
	 */
	private Double cost;
	/**
	 * Independent of regTimeInStr: setting one never updates the other, so code that fills regtime
	 * must also set regTimeInStr if that text form is read later.
	 */
	private Date regtime;
	private String regman;
	private Integer paySign;
	private String barcode;
	private Long bookrecno;
	private String tranid;
	private String localcode;
	private String reglib;
	private String orglib;
	private String regTimeInStr;
	private String paytype;
	/**
	 * Separate from bookTitle; both are plain Strings and neither setter copies into the other.
	 */
	private String title;
	private String bookTitle;

	public String getFeetype() {
		return feetype;
	}

	public void setFeetype(String feetype) {
		this.feetype = feetype;
	}

	public Double getCost() {
		return cost;
	}

	public void setCost(Double cost) {
		this.cost = cost;
	}

	public Date getRegtime() {
		return regtime;
	}

	public void setRegtime(Date regtime) {
		this.regtime = regtime;
	}

	public String getRegman() {
		return regman;
	}

	public void setRegman(String regman) {
		this.regman = regman;
	}

	public Integer getPaySign() {
		return paySign;
	}

	public void setPaySign(Integer paySign) {
		this.paySign = paySign;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public Long getBookrecno() {
		return bookrecno;
	}

	public void setBookrecno(Long bookrecno) {
		this.bookrecno = bookrecno;
	}

	public String getTranid() {
		return tranid;
	}

	public void setTranid(String tranid) {
		this.tranid = tranid;
	}

	public String getLocalcode() {
		return localcode;
	}

	public void setLocalcode(String localcode) {
		this.localcode = localcode;
	}

	public String getReglib() {
		return reglib;
	}

	public void setReglib(String reglib) {
		this.reglib = reglib;
	}

	public String getOrglib() {
		return orglib;
	}

	public void setOrglib(String orglib) {
		this.orglib = orglib;
	}

	public String getRegTimeInStr() {
		return regTimeInStr;
	}

	public void setRegTimeInStr(String regTimeInStr) {
		this.regTimeInStr = regTimeInStr;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBookTitle() {
		return bookTitle;
	}

	public void setBookTitle(String bookTitle) {
		this.bookTitle = bookTitle;
	}
}
