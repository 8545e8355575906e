package com.bravetor.opac.domain;

import java.io.Serializable;

/**
 * Carries one holding record together with its bibliographic record. Every field is a wrapper
 * type, so each may be null until set, and unboxing a null count or price throws
 * NullPointerException.
 */
public class HoldingInterfaceBean implements Serializable{
	private Long recno;
	private Long bookrecno;
	private String state;
	/**
	 * Kept as text, unlike regdate and indate, so this class never parses or formats it.
	 */
	private String returnDate;
	private String callno;
	private String orglib;
	private String orglocal;
	private String curlib;
	private String curlocal;
	private String cirtype;
	/**
	 * The Date getters return the stored instance and the setters keep the caller's instance, so
	 * changing either Date afterwards also changes this bean.
	 */
	private java.util.Date regdate;
	private java.util.Date indate;
	private Double singlePrice;
	/**
	 * Stored as given. Nothing here derives it from singlePrice or checks that the two agree.
	 */
	private Double totalPrice;
	/**
	 * These totals are plain stored values with no range checks, so a negative or null count
	 * passes through unchanged.
	 */
	private Integer totalLoanNum;
	private Integer totalResNum;
	private Integer totalRenewNum;
	private Integer totalLibNum;
	private Integer volnum;
	private String volInfo;
	private String barcode;
	
	/**
	 * Serializing this bean also serializes the Biblios it holds. Serialization throws
	 * NotSerializableException unless that object is serializable; a null biblios is written as
	 * null.
	 */
	private Biblios biblios;

	/**
	 * @return the biblios
	 */
	public Biblios getBiblios() {
		// Returns the shared reference, not a copy, so edits made through it show up in this bean.
		return biblios;
	}

	/**
	 * @param biblios the biblios to set
	 */
	public void setBiblios(Biblios biblios) {
		this.biblios = biblios;
	}

	/**
	 * @return the barcode
	 */
	public String getBarcode() {
		return barcode;
	}

	/**
	 * @param barcode the barcode to set
	 */
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	/**
	 * @return the recno
	 */
	public Long getRecno() {
		return recno;
	}

	/**
	 * @param recno the recno to set
	 */
	public void setRecno(Long recno) {
		this.recno = recno;
	}

	/**
	 * @return the bookrecno
	 */
	public Long getBookrecno() {
		return bookrecno;
	}

	/**
	 * @param bookrecno the bookrecno to set
	 */
	public void setBookrecno(Long bookrecno) {
		this.bookrecno = bookrecno;
	}

	/**
	 * @return the state
	 */
	public String getState() {
		return state;
	}

	/**
	 * @param state the state to set
	 */
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * @return the returnDate
	 */
	public String getReturnDate() {
		return returnDate;
	}

	/**
	 * @param returnDate the returnDate to set
	 */
	public void setReturnDate(String returnDate) {
		this.returnDate = returnDate;
	}

	/**
	 * @return the callno
	 */
	public String getCallno() {
		return callno;
	}

	/**
	 * @param callno the callno to set
	 */
	public void setCallno(String callno) {
		this.callno = callno;
	}

	/**
	 * @return the orglib
	 */
	public String getOrglib() {
		return orglib;
	}

	/**
	 * @param orglib the orglib to set
	 */
	public void setOrglib(String orglib) {
		this.orglib = orglib;
	}

	/**
	 * @return the orglocal
	 */
	public String getOrglocal() {
		return orglocal;
	}

	/**
	 * @param orglocal the orglocal to set
	 */
	public void setOrglocal(String orglocal) {
		this.orglocal = orglocal;
	}

	/**
	 * @return the curlib
	 */
	public String getCurlib() {
		return curlib;
	}

	/**
	 * @param curlib the curlib to set
	 */
	public void setCurlib(String curlib) {
		this.curlib = curlib;
	}

	/**
	 * @return the curlocal
	 */
	public String getCurlocal() {
		return curlocal;
	}

	/**
	 * @param curlocal the curlocal to set
	 */
	public void setCurlocal(String curlocal) {
		this.curlocal = curlocal;
	}

	/**
	 * @return the cirtype
	 */
	public String getCirtype() {
		return cirtype;
	}

	/**
	 * @param cirtype the cirtype to set
	 */
	public void setCirtype(String cirtype) {
		this.cirtype = cirtype;
	}

	/**
	 * @return the regdate
	 */
	public java.util.Date getRegdate() {
		return regdate;
	}

	/**
	 * @param regdate the regdate to set
	 */
	public void setRegdate(java.util.Date regdate) {
		this.regdate = regdate;
	}

	/**
	 * @return the indate
	 */
	public java.util.Date getIndate() {
		return indate;
	}

	/**
	 * @param indate the indate to set
	 */
	public void setIndate(java.util.Date indate) {
		this.indate = indate;
	}

	/**
	 * @return the singlePrice
	 */
	public Double getSinglePrice() {
		return singlePrice;
	}

	/**
	 * @param singlePrice the singlePrice to set
	 */
	public void setSinglePrice(Double singlePrice) {
		this.singlePrice = singlePrice;
	}

	/**
	 * @return the totalPrice
	 */
	public Double getTotalPrice() {
		return totalPrice;
	}

	/**
	 * @param totalPrice the totalPrice to set
	 */
	public void setTotalPrice(Double totalPrice) {
		this.totalPrice = totalPrice;
	}

	/**
	 * @return the totalLoanNum
	 */
	public Integer getTotalLoanNum() {
		return totalLoanNum;
	}

	/**
	 * @param totalLoanNum the totalLoanNum to set
	 */
	public void setTotalLoanNum(Integer totalLoanNum) {
		this.totalLoanNum = totalLoanNum;
	}

	/**
	 * @return the totalResNum
	 */
	public Integer getTotalResNum() {
		return totalResNum;
	}

	/**
	 * @param totalResNum the totalResNum to set
	 */
	public void setTotalResNum(Integer totalResNum) {
		this.totalResNum = totalResNum;
	}

	/**
	 * @return the totalRenewNum
	 */
	public Integer getTotalRenewNum() {
		return totalRenewNum;
	}

	/**
	 * @param totalRenewNum the totalRenewNum to set
	 */
	public void setTotalRenewNum(Integer totalRenewNum) {
		this.totalRenewNum = totalRenewNum;
	}

	/**
	 * @return the totalLibNum
	 */
	public Integer getTotalLibNum() {
		return totalLibNum;
	}

	/**
	 * @param totalLibNum the totalLibNum to set
	 */
	public void setTotalLibNum(Integer totalLibNum) {
		this.totalLibNum = totalLibNum;
	}

	/**
	 * @return the volnum
	 */
	public Integer getVolnum() {
		return volnum;
	}

	/**
	 * @param volnum the volnum to set
	 */
	public void setVolnum(Integer volnum) {
		this.volnum = volnum;
	}

	/**
	 * @return the volInfo
	 */
	public String getVolInfo() {
		return volInfo;
	}

	/**
	 * @param volInfo the volInfo to set
	 */
	public void setVolInfo(String volInfo) {
		this.volInfo = volInfo;
	}
}
