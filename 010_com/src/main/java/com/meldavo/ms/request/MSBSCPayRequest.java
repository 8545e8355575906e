/*
 * Plain bean for the barcode payment body. All seven fields are Strings with no defaults, so an
 * unset field stays null.
 */
package com.meldavo.ms.request;

/**
 * 被扫(付款码)支付(SMZF003)
 */
public class MSBSCPayRequest {

	/**
	 * When passed to XmlUtil.toRequestXml, each non-null field becomes a body element with exactly
	 * the field's name. Renaming a field therefore changes the element sent, and null fields are
	 * left out.
	 */
	private String merchantCode;
	private String payWay;
	/**
	 * The amount is kept as text, so it is written exactly as set and nothing here parses, rounds
	 * or range-checks it.
	 */
	private String totalAmount;
	private String subject;
	private String desc;
	private String authCode;
	private String remark;

	public String getMerchantCode() {
		return merchantCode;
	}

	public void setMerchantCode(String merchantCode) {
		this.merchantCode = merchantCode;
	}

	public String getPayWay() {
		return payWay;
	}

	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
