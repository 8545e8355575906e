/*
 * JAXB binding for the body of an OPS reply. With FIELD access, JAXB reads and writes each private
 * field as a child element of the same name under the message root, and the getters and setters
 * are not involved. Renaming a field therefore changes which XML element it binds to.
 */
package com.meldavo.ops.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * OPS 应答报文体(message)
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "message")
public class OPSMessage {

	/**
	 * Any field whose element is missing from the reply stays null after unmarshalling, so callers
	 * must null-check even respCode.
	 */
	private String respCode;
	private String respMsg;
	private String mchtId;
	private String mchtOrderNo;
	private String orderNo;
	private String qrCode;
	/**
	 * Kept as text, so the amount is held exactly as received; nothing here parses it or fixes its
	 * unit or scale.
	 */
	private String amount;
	/**
	 * Stored as received, with no date parsing or format check.
	 */
	private String payDatetime;
	private String issuerId;

	public String getRespCode() {
		return respCode;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public String getRespMsg() {
		return respMsg;
	}

	public void setRespMsg(String respMsg) {
		this.respMsg = respMsg;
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

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPayDatetime() {
		return payDatetime;
	}

	public void setPayDatetime(String payDatetime) {
		this.payDatetime = payDatetime;
	}

	public String getIssuerId() {
		return issuerId;
	}

	public void setIssuerId(String issuerId) {
		this.issuerId = issuerId;
	}

}
