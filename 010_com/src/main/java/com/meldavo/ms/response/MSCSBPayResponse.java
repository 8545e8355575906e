/*
 * Result bean for the scan-code payment. It holds the response type and message, a message id, the
 * qrCode value and the raw text, all as Strings filled through setters, with no checks.
 */
package com.meldavo.ms.response;

/**
 * 扫码支付结果
 */
public class MSCSBPayResponse {

	private String respType;
	private String respMsg;
	private String smzfMsgId;
	private String qrCode;
	private String rawData;

	public String getRespType() {
		return respType;
	}

	public void setRespType(String respType) {
		this.respType = respType;
	}

	public String getRespMsg() {
		return respMsg;
	}

	public void setRespMsg(String respMsg) {
		this.respMsg = respMsg;
	}

	public String getSmzfMsgId() {
		return smzfMsgId;
	}

	public void setSmzfMsgId(String smzfMsgId) {
		this.smzfMsgId = smzfMsgId;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public String getRawData() {
		return rawData;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	@Override
	public String toString() {
		// Prints qrCode and rawData verbatim, and any unset field appears as null.
		return "MSCSBPayResponse{respType=" + respType + ", respMsg=" + respMsg + ", smzfMsgId=" + smzfMsgId + ", qrCode=" + qrCode + ", rawData=" + rawData + "}";
	}

}
