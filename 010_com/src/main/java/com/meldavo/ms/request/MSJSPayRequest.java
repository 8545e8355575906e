/*
 * Bean for the official-account payment body. Its eight String fields start null, and none has a
 * default.
 */
package com.meldavo.ms.request;

/**
 * 公众号支付(SMZF010)
 */
public class MSJSPayRequest {

	/**
	 * Through XmlUtil.toRequestXml, each non-null field becomes a body element of the same name,
	 * and null fields are skipped. Optional values such as remark can therefore simply be left
	 * unset.
	 */
	private String merchantCode;
	private String payWay;
	/**
	 * Held as text, so whatever string is set is sent as is, with no parsing, rounding or range
	 * check in this class.
	 */
	private String totalAmount;
	private String subject;
	private String desc;
	/**
	 * subAppId and subOpenId are also plain Strings, and both are omitted from the output when
	 * null.
	 */
	private String subAppId;
	private String subOpenId;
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

	public String getSubAppId() {
		return subAppId;
	}

	public void setSubAppId(String subAppId) {
		this.subAppId = subAppId;
	}

	public String getSubOpenId() {
		return subOpenId;
	}

	public void setSubOpenId(String subOpenId) {
		this.subOpenId = subOpenId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
