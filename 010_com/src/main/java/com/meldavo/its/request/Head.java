/*
 * JAXB-bound HEAD element shared by requests and replies: the identifying and tracing fields are
 * sent, and RET_CODE and RET_MSG are filled when a reply is read.
 */
package com.meldavo.its.request;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 报文头：版本、接入方、业务/支付类型、交易码、流水及应答码
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "HEAD")
public class Head implements Serializable {

	/**
	 * Version text exactly as sent or received; the format is not checked here.
	 */
	@XmlElement(name = "VERSION_NO")
	private String versionNo;
	@XmlElement(name = "ACCESS_ID")
	private String accessId;
	@XmlElement(name = "BUSINESS_TYPE")
	private String businessType;
	@XmlElement(name = "PAY_TYPE")
	private String payType;
	@XmlElement(name = "TRANS_CODE")
	private String transCode;
	/**
	 * Per-transaction trace number; the class does not enforce that it is unique.
	 */
	@XmlElement(name = "TRACE_NO")
	private String traceNo;
	/**
	 * Date and time are kept as separate strings in whatever format the other side uses, and no
	 * parsing takes place here.
	 */
	@XmlElement(name = "TRANS_DATE")
	private String transDate;
	@XmlElement(name = "TRANS_TIME")
	private String transTime;
	/**
	 * Reply-side code; in a request it is normally left null and then no RET_CODE element is
	 * written.
	 */
	@XmlElement(name = "RET_CODE")
	private String retCode;
	/**
	 * Text that goes with retCode; only its presence in a reply is meaningful.
	 */
	@XmlElement(name = "RET_MSG")
	private String retMsg;

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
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

	public String getTraceNo() {
		return traceNo;
	}

	public void setTraceNo(String traceNo) {
		this.traceNo = traceNo;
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
