/*
 * Flat set of string parameters for a D0 payout, with no XML binding. Its first eight fields match
 * the header fields of Head and the other nine match the amount, account and remark fields of
 * TxInfo. Nothing in this class copies values between them, and no field is checked, so every
 * value is passed on exactly as it was set.
 */
package com.meldavo.its.request;

/**
 * D0 代付请求参数
 */
public class D0PayRequest {

	/**
	 * Corresponds to VERSION_NO in Head, where the field is named versionNo.
	 */
	private String version;
	private String accessId;
	private String businessType;
	private String payType;
	private String transCode;
	/**
	 * Named traceNum here but traceNo in Head, so a mapping has to pair these two names by hand.
	 */
	private String traceNum;
	private String transDate;
	private String transTime;
	/**
	 * Held as a String, while TxInfo keeps TRANS_AMOUNT as a long, so moving it into TxInfo needs
	 * a parse that fails on non-numeric text.
	 */
	private String transAmount;
	private String currency;
	private String bankCode;
	private String acctNo;
	/**
	 * Account holder name, a free-text field that is not trimmed or checked.
	 */
	private String acctName;
	private String acctCat;
	private String idType;
	private String idNo;
	/**
	 * Optional free text; it maps to REMARK in TxInfo.
	 */
	private String remark;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAccessId() {
		return accessId;
	}

	public void setAccessId(String accessId) {
		this.accessId = accessId;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getTransCode() {
		return transCode;
	}

	public void setTransCode(String transCode) {
		this.transCode = transCode;
	}

	public String getTraceNum() {
		return traceNum;
	}

	public void setTraceNum(String traceNum) {
		this.traceNum = traceNum;
	}

	public String getTransDate() {
		return transDate;
	}

	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}

	public String getTransTime() {
		return transTime;
	}

	public void setTransTime(String transTime) {
		this.transTime = transTime;
	}

	public String getTransAmount() {
		return transAmount;
	}

	public void setTransAmount(String transAmount) {
		this.transAmount = transAmount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getAcctNo() {
		return acctNo;
	}

	public void setAcctNo(String acctNo) {
		this.acctNo = acctNo;
	}

	public String getAcctName() {
		return acctName;
	}

	public void setAcctName(String acctName) {
		this.acctName = acctName;
	}

	public String getAcctCat() {
		return acctCat;
	}

	public void setAcctCat(String acctCat) {
		this.acctCat = acctCat;
	}

	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
