/*
 * Plain mutable bean for one holding row, linked to a bibliographic record through bookrecno: a
 * private field per column with a direct getter and setter and no logic. All fields start null,
 * the boxed counters and prices included, so callers must check before unboxing or doing
 * arithmetic.
 */
package com.bravetor.opac.solr.domain;

import java.util.Date;

public class Holding {

	/**
	 * The holding's own boxed key, separate from bookrecno, which holds the same kind of key as
	 * Biblios.bookrecno.
	 */
	private Long recno;
	private Long bookrecno;
	/**
	 * A bare Integer; the bean enforces no set of allowed values.
	 */
	private Integer state;
	private String barcode;
	private String callno;
	private String orglib;
	private String orglocal;
	private String curlib;
	private String curlocal;
	private String cirtype;
	private String regno;
	/**
	 * Both dates are java.util.Date objects that are stored and returned as the same reference, so
	 * a caller that mutates a Date it set or got also changes this bean.
	 */
	private Date regdate;
	private Date indate;
	/**
	 * The two prices are independent; nothing here derives totalPrice from singlePrice or keeps
	 * them in step.
	 */
	private Double singlePrice;
	private Double totalPrice;
	/**
	 * Four boxed counters with no range check; a setter accepts negatives or null, and the getter
	 * returns whatever was stored.
	 */
	private Integer totalLoanNum;
	private Integer totalResNum;
	private Integer totalRenewNum;
	private Integer totalLibNum;

	public Long getRecno() {
		return recno;
	}

	public void setRecno(Long recno) {
		this.recno = recno;
	}

	public Long getBookrecno() {
		return bookrecno;
	}

	public void setBookrecno(Long bookrecno) {
		this.bookrecno = bookrecno;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getCallno() {
		return callno;
	}

	public void setCallno(String callno) {
		this.callno = callno;
	}

	public String getOrglib() {
		return orglib;
	}

	public void setOrglib(String orglib) {
		this.orglib = orglib;
	}

	public String getOrglocal() {
		return orglocal;
	}

	public void setOrglocal(String orglocal) {
		this.orglocal = orglocal;
	}

	public String getCurlib() {
		return curlib;
	}

	public void setCurlib(String curlib) {
		this.curlib = curlib;
	}

	public String getCurlocal() {
		return curlocal;
	}

	public void setCurlocal(String curlocal) {
		this.curlocal = curlocal;
	}

	public String getCirtype() {
		return cirtype;
	}

	public void setCirtype(String cirtype) {
		this.cirtype = cirtype;
	}

	public String getRegno() {
		return regno;
	}

	public void setRegno(String regno) {
		this.regno = regno;
	}

	public Date getRegdate() {
		return regdate;
	}

	public void setRegdate(Date regdate) {
		this.regdate = regdate;
	}

	public Date getIndate() {
		return indate;
	}

	public void setIndate(Date indate) {
		this.indate = indate;
	}

	public Double getSinglePrice() {
		return singlePrice;
	}

	public void setSinglePrice(Double singlePrice) {
		this.singlePrice = singlePrice;
	}

	public Double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(Double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public Integer getTotalLoanNum() {
		return totalLoanNum;
	}

	public void setTotalLoanNum(Integer totalLoanNum) {
		this.totalLoanNum = totalLoanNum;
	}

	public Integer getTotalResNum() {
		return totalResNum;
	}

	public void setTotalResNum(Integer totalResNum) {
		this.totalResNum = totalResNum;
	}

	public Integer getTotalRenewNum() {
		return totalRenewNum;
	}

	public void setTotalRenewNum(Integer totalRenewNum) {
		this.totalRenewNum = totalRenewNum;
	}

	public Integer getTotalLibNum() {
		return totalLibNum;
	}

	public void setTotalLibNum(Integer totalLibNum) {
		this.totalLibNum = totalLibNum;
	}
}
