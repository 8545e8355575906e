/*
 * Plain mutable bean of thirteen fields for a registration and its payment order, each with a
 * direct getter and setter and no logic; every field starts null.
 */
package com.bravetor.opac.thirdservice.xmapp.po;

public class RegisterInfo {

	/**
	 * orderno and mchntorderno are independent fields; nothing here links one to the other or
	 * checks that either is set.
	 */
	private String orderno;
	private String remark;
	/**
	 * addorupdateflag and haspay are boxed Shorts with no allowed values enforced; unboxing either
	 * while it is still null throws NullPointerException.
	 */
	private Short addorupdateflag;
	private Short haspay;
	private String rdname;
	private String rdphone;
	private String rdid;
	private String mchntorderno;
	private String payscene;
	/**
	 * rdcentify is stored exactly as given; no format or length check applies.
	 */
	private String rdcentify;
	private String rdtype;
	/**
	 * Held as text, so any arithmetic on the amount needs an explicit parse by the caller.
	 */
	private String deposit;
	private String rdaddress;

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Short getAddorupdateflag() {
		return addorupdateflag;
	}

	public void setAddorupdateflag(Short addorupdateflag) {
		this.addorupdateflag = addorupdateflag;
	}

	public Short getHaspay() {
		return haspay;
	}

	public void setHaspay(Short haspay) {
		this.haspay = haspay;
	}

	public String getRdname() {
		return rdname;
	}

	public void setRdname(String rdname) {
		this.rdname = rdname;
	}

	public String getRdphone() {
		return rdphone;
	}

	public void setRdphone(String rdphone) {
		this.rdphone = rdphone;
	}

	public String getRdid() {
		return rdid;
	}

	public void setRdid(String rdid) {
		this.rdid = rdid;
	}

	public String getMchntorderno() {
		return mchntorderno;
	}

	public void setMchntorderno(String mchntorderno) {
		this.mchntorderno = mchntorderno;
	}

	public String getPayscene() {
		return payscene;
	}

	public void setPayscene(String payscene) {
		this.payscene = payscene;
	}

	public String getRdcentify() {
		return rdcentify;
	}

	public void setRdcentify(String rdcentify) {
		this.rdcentify = rdcentify;
	}

	public String getRdtype() {
		return rdtype;
	}

	public void setRdtype(String rdtype) {
		this.rdtype = rdtype;
	}

	public String getDeposit() {
		return deposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	public String getRdaddress() {
		return rdaddress;
	}

	public void setRdaddress(String rdaddress) {
		this.rdaddress = rdaddress;
	}
}
