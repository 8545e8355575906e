/*
 * Plain bean of six String values with direct getters and setters.
 */
package com.bravetor.opac.domain;

public class MtcWxmsgLogcir {

	private String type;
	private String remark;
	private String rdid;
	private String barcode;
	private String appid;
	/**
	 * Every field, bookrecno included, is a String, matching the same-named fields of MessageInfo,
	 * so values copy across between the two without type conversion.
	 */
	private String bookrecno;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getBookrecno() {
		return bookrecno;
	}

	public void setBookrecno(String bookrecno) {
		this.bookrecno = bookrecno;
	}
}
