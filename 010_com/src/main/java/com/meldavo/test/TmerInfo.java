/*
 * Holder of six String fields, each null until set. It has no toString, equals or hashCode, so two
 * objects with the same values are not equal.
 */
package com.meldavo.test;

/**
 * 商户信息(tbl_mer_info 一行)
 */
public class TmerInfo {

	private String merId;
	private String merName;
	private String shortName;
	private String phone;
	private String addr;
	private String brhId;

	public String getMerId() {
		return merId;
	}

	public void setMerId(String merId) {
		this.merId = merId;
	}

	public String getMerName() {
		return merName;
	}

	public void setMerName(String merName) {
		this.merName = merName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getBrhId() {
		return brhId;
	}

	public void setBrhId(String brhId) {
		this.brhId = brhId;
	}

}
