/*
 * JAXB-bound TX_INFO element holding the amount, the account and ID details, a link to an earlier
 * transaction and its own reply code. Every field maps to one child element, and string fields
 * left null are dropped when marshalled.
 */
package com.meldavo.its.request;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 交易信息：金额、账户、原交易及应答码
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "TX_INFO")
public class TxInfo implements Serializable {

	/**
	 * A primitive long defaults to 0, so TRANS_AMOUNT is always written, as 0 when unset, unlike
	 * the String fields that are dropped when null.
	 */
	@XmlElement(name = "TRANS_AMOUNT")
	private long transAmount;
	/**
	 * Currency code as a string; no set of allowed values is enforced.
	 */
	@XmlElement(name = "CURRENCY")
	private String currency;
	@XmlElement(name = "BANK_CODE")
	private String bankCode;
	/**
	 * Account number kept as text, so leading zeros and long digit runs survive unchanged.
	 */
	@XmlElement(name = "ACCT_NO")
	private String acctNo;
	@XmlElement(name = "ACCT_NAME")
	private String acctName;
	@XmlElement(name = "ACCT_CAT")
	private String acctCat;
	@XmlElement(name = "ID_TYPE")
	private String idType;
	@XmlElement(name = "ID_NO")
	private String idNo;
	@XmlElement(name = "REMARK")
	private String remark;
	/**
	 * Together with oriTransDate, points at an earlier transaction, for example one that a query
	 * or reversal refers to.
	 */
	@XmlElement(name = "ORI_TRACE_NUM")
	private String oriTraceNum;
	@XmlElement(name = "ORI_TRANS_DATE")
	private String oriTransDate;
	/**
	 * Separate from Head.retCode: a reply can carry one code in HEAD and another in TX_INFO, and
	 * each is read on its own.
	 */
	@XmlElement(name = "RET_CODE")
	private String retCode;
	@XmlElement(name = "RET_MSG")
	private String retMsg;

	public long getTransAmount() {
		return transAmount;
	}

	public void setTransAmount(long transAmount) {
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

	public String getOriTraceNum() {
		return oriTraceNum;
	}

	public void setOriTraceNum(String oriTraceNum) {
		this.oriTraceNum = oriTraceNum;
	}

	public String getOriTransDate() {
		return oriTransDate;
	}

	public void setOriTransDate(String oriTransDate) {
		this.oriTransDate = oriTransDate;
	}

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public String getRetMsg() {
		return retMsg;
	}

	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}

}
