/*
 * Plain bean of seven values with getters and setters that store and return the fields unchanged,
 * and only the default constructor.
 */
package com.bravetor.opac.domain;

public class ExpressCost {

	private String address;
	private String company;
	/**
	 * Integer, so only whole values can be held and a fractional amount cannot be stored here; an
	 * unset fee reads as null.
	 */
	private Integer fee;
	private String feeNo;
	private String libcode;
	private String phone;
	private String remark;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public Integer getFee() {
		return fee;
	}

	public void setFee(Integer fee) {
		this.fee = fee;
	}

	public String getFeeNo() {
		return feeNo;
	}

	public void setFeeNo(String feeNo) {
		this.feeNo = feeNo;
	}

	public String getLibcode() {
		return libcode;
	}

	public void setLibcode(String libcode) {
		this.libcode = libcode;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
