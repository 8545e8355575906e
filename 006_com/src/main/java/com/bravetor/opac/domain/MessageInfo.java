/*
 * Plain bean of eight String values, each with a getter and setter that do no checks or
 * conversion, so every field is null until set.
 */
package com.bravetor.opac.domain;

public class MessageInfo {

	private String remark;
	private String barcode;
	private String openid;
	private String rdid;
	/**
	 * Held as a String here, while ExpressOrderAssistant, Finance and MyNote hold bookrecno as
	 * Long, so moving it between these types needs parsing or formatting.
	 */
	private String bookrecno;
	private String type;
	private String trainId;
	private String appid;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getRdid() {
		return rdid;
	}

	public void setRdid(String rdid) {
		this.rdid = rdid;
	}

	public String getBookrecno() {
		return bookrecno;
	}

	public void setBookrecno(String bookrecno) {
		this.bookrecno = bookrecno;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTrainId() {
		return trainId;
	}

	public void setTrainId(String trainId) {
		this.trainId = trainId;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}
}
