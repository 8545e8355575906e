/*
 * JAXB binding for an OPS query reply whose root element is response. Only message and signMsg
 * come from the XML. The five @XmlTransient fields are skipped by JAXB, so they stay null unless
 * calling code sets them after unmarshalling.
 */
package com.meldavo.ops.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * OPS 支付结果查询结果
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "response")
public class OPSPayQueryResponse {

	/**
	 * Filled from a nested message element; it stays null if the reply has none, so
	 * getMessage().getRespCode() can throw.
	 */
	private OPSMessage message;
	private String signMsg;
	/**
	 * requestResult/requestMsg and tradeResult/tradeMsg are two separate status pairs, and this
	 * class does not keep them consistent with each other.
	 */
	@XmlTransient
	private String requestResult;
	@XmlTransient
	private String requestMsg;
	@XmlTransient
	private String tradeResult;
	@XmlTransient
	private String tradeMsg;
	/**
	 * Meant for the raw reply text. It is transient, so it is never written back into XML by
	 * marshalling.
	 */
	@XmlTransient
	private String rawData;

	public OPSMessage getMessage() {
		return message;
	}

	public void setMessage(OPSMessage message) {
		this.message = message;
	}

	public String getSignMsg() {
		return signMsg;
	}

	public void setSignMsg(String signMsg) {
		this.signMsg = signMsg;
	}

	public String getRequestResult() {
		return requestResult;
	}

	public void setRequestResult(String requestResult) {
		this.requestResult = requestResult;
	}

	public String getRequestMsg() {
		return requestMsg;
	}

	public void setRequestMsg(String requestMsg) {
		this.requestMsg = requestMsg;
	}

	public String getTradeResult() {
		return tradeResult;
	}

	public void setTradeResult(String tradeResult) {
		this.tradeResult = tradeResult;
	}

	public String getTradeMsg() {
		return tradeMsg;
	}

	public void setTradeMsg(String tradeMsg) {
		this.tradeMsg = tradeMsg;
	}

	public String getRawData() {
		return rawData;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	@Override
	public String toString() {
		// OPSMessage has no toString override, so message prints as its class name and hash code
		// rather than its fields.
		return "OPSPayQueryResponse{message=" + message + ", signMsg=" + signMsg + ", requestResult=" + requestResult + ", requestMsg=" + requestMsg + ", tradeResult=" + tradeResult + ", tradeMsg=" + tradeMsg + ", rawData=" + rawData + "}";
	}

}
