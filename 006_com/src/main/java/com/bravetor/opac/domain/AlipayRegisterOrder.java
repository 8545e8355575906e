/*
 * Plain JavaBean with twelve fields for one order record: eleven Strings and one Date, duetime.
 * Because they are Strings, amounts and times such as deposit and gmt_payment keep the exact text
 * they were set with and are neither parsed nor compared here.
 */
package com.bravetor.opac.domain;

import java.util.Date;

public class AlipayRegisterOrder {

	private String id;
	private String trade_no;
	/**
	 * Payment time is kept as text while duetime is a Date, so comparing the two needs a
	 * conversion outside this class.
	 */
	private String gmt_payment;
	private String buyer_email;
	private String state;
	private String name;
	private String certify;
	/**
	 * Held as a String, so summing or comparing deposits requires parsing first, and an empty or
	 * malformed value is not rejected here.
	 */
	private String deposit;
	private String remark;
	private String rdid;
	private String newRdType;
	private Date duetime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTrade_no() {
		return trade_no;
	}

	public void setTrade_no(String trade_no) {
		this.trade_no = trade_no;
	}

	public String getGmt_payment() {
		return gmt_payment;
	}

	public void setGmt_payment(String gmt_payment) {
		this.gmt_payment = gmt_payment;
	}

	public String getBuyer_email() {
		return buyer_email;
	}

	public void setBuyer_email(String buyer_email) {
		this.buyer_email = buyer_email;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCertify() {
		return certify;
	}

	public void setCertify(String certify) {
		this.certify = certify;
	}

	public String getDeposit() {
		return deposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRdid() {
		return rdid;
	}

	public void setRdid(String rdid) {
		this.rdid = rdid;
	}

	public String getNewRdType() {
		return newRdType;
	}

	public void setNewRdType(String newRdType) {
		this.newRdType = newRdType;
	}

	public Date getDuetime() {
		return duetime;
	}

	public void setDuetime(Date duetime) {
		this.duetime = duetime;
	}
}
