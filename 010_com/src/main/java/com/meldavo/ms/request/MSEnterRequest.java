/*
 * Bean for the merchant onboarding body. Its eleven String fields have no defaults, so any field
 * not set stays null.
 */
package com.meldavo.ms.request;

/**
 * 商户入驻(SMZF001)
 */
public class MSEnterRequest {

	/**
	 * When written by XmlUtil.toRequestXml, each non-null field becomes an element named exactly
	 * after the field. Renaming any field here changes what is sent, and a null field is dropped,
	 * not sent empty.
	 */
	private String merchantId;
	private String merchantName;
	private String shortName;
	private String merchantAddress;
	private String servicePhone;
	private String category;
	private String payWay;
	/**
	 * These values are plain Strings with no formatting or checks applied in this class. Because
	 * toString is not overridden, printing the object shows only the default class name and hash,
	 * not these values.
	 */
	private String idCard;
	private String accName;
	private String accNo;
	/**
	 * An empty string is not the same as null here. An empty string still produces an empty remark
	 * element, while null produces none.
	 */
	private String remark;

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getMerchantAddress() {
		return merchantAddress;
	}

	public void setMerchantAddress(String merchantAddress) {
		this.merchantAddress = merchantAddress;
	}

	public String getServicePhone() {
		return servicePhone;
	}

	public void setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getPayWay() {
		return payWay;
	}

	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getAccName() {
		return accName;
	}

	public void setAccName(String accName) {
		this.accName = accName;
	}

	public String getAccNo() {
		return accNo;
	}

	public void setAccNo(String accNo) {
		this.accNo = accNo;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
