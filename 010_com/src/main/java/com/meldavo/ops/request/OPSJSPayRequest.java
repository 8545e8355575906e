/*
 * Bean for the OPS jspay request, holding twelve String fields that start null. Compared with
 * OPSCSBPayRequest, it adds openId and returnUrl and has no remark.
 */
package com.meldavo.ops.request;

/**
 * OPS 公众号(jspay)支付请求
 */
public class OPSJSPayRequest {

	/**
	 * In SignUtils.ObjToString output, each field name is the parameter name, so renaming a field
	 * changes the string produced. Only non-null fields appear, joined by ampersands.
	 */
	private String version;
	private String payType;
	private String issuerId;
	private String mchtId;
	private String mchtOrderNo;
	/**
	 * Held as text, so "1.00" and "1" stay different strings in the joined output.
	 */
	private String amount;
	private String currencyType;
	private String orderDateTime;
	private String goodsName;
	private String openId;
	private String notifyUrl;
	/**
	 * Like notifyUrl, this is appended by ObjToString without encoding, so any ampersand or equals
	 * sign in it is copied as is.
	 */
	private String returnUrl;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getIssuerId() {
		return issuerId;
	}

	public void setIssuerId(String issuerId) {
		this.issuerId = issuerId;
	}

	public String getMchtId() {
		return mchtId;
	}

	public void setMchtId(String mchtId) {
		this.mchtId = mchtId;
	}

	public String getMchtOrderNo() {
		return mchtOrderNo;
	}

	public void setMchtOrderNo(String mchtOrderNo) {
		this.mchtOrderNo = mchtOrderNo;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCurrencyType() {
		return currencyType;
	}

	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}

	public String getOrderDateTime() {
		return orderDateTime;
	}

	public void setOrderDateTime(String orderDateTime) {
		this.orderDateTime = orderDateTime;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

}
