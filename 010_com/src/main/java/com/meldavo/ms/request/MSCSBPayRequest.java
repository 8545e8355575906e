/*
 * Plain bean for the scan-code payment body. Its seven String fields start null, and nothing here
 * validates them.
 */
package com.meldavo.ms.request;

/**
 * 扫码支付(SMZF002)，金额单位元
 */
public class MSCSBPayRequest {

	/**
	 * When serialized by XmlUtil.toRequestXml, each field name is the element name and null fields
	 * produce no element, so optional values such as expireTime or remark can be left unset.
	 */
	private String merchantCode;
	private String payWay;
	/**
	 * Kept as text, so a value such as "12.50" goes out unchanged rather than being reformatted by
	 * a number conversion.
	 */
	private String totalAmount;
	private String subject;
	private String desc;
	private String expireTime;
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

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
