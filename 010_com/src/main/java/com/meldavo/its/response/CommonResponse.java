/*
 * Mutable result object for a trade call that can hold the parsed XML reply, a parsed error reply,
 * app payment parameters, a QR code and the raw text, next to separate result flags and messages.
 * Callers fill whichever slots apply and the class itself sets nothing, so any field may be null.
 */
package com.meldavo.its.response;

import com.meldavo.its.request.AcsError;

/**
 * 讯联交易结果：requestResult 为请求(网络/验签)结果，tradeResult 为交易结果
 */
public class CommonResponse {

	/**
	 * Parsed normal reply; it and acsError are separate slots, and nothing here stops both being
	 * set.
	 */
	private AcsResponse acsResponse;
	private AcsError acsError;
	/**
	 * Only filled for app payment flows; null otherwise.
	 */
	private AppPayResponse appPayResponse;
	/**
	 * Unparsed reply text, kept for logging or re-parsing.
	 */
	private String rawData;
	private String requestResult;
	private String requestMsg;
	private String tradeResult;
	private String tradeMsg;
	/**
	 * Code copied out of the reply for quick access; the same value may also be reachable through
	 * acsResponse.
	 */
	private String retCode;
	/**
	 * QR code content, for flows that return one.
	 */
	private String qrCode;

	public AcsResponse getAcsResponse() {
		return acsResponse;
	}

	public void setAcsResponse(AcsResponse acsResponse) {
		this.acsResponse = acsResponse;
	}

	public AcsError getAcsError() {
		return acsError;
	}

	public void setAcsError(AcsError acsError) {
		this.acsError = acsError;
	}

	public AppPayResponse getAppPayResponse() {
		return appPayResponse;
	}

	public void setAppPayResponse(AppPayResponse appPayResponse) {
		this.appPayResponse = appPayResponse;
	}

	public String getRawData() {
		return rawData;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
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

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	@Override
	public String toString() {
		// AcsResponse and AcsError do not override toString, so they print as class name and hash,
		// while appPayResponse prints its fields.
		return "CommonResponse{acsResponse=" + acsResponse + ", acsError=" + acsError + ", appPayResponse=" + appPayResponse + ", rawData=" + rawData + ", requestResult=" + requestResult + ", requestMsg=" + requestMsg + ", tradeResult=" + tradeResult + ", tradeMsg=" + tradeMsg + ", retCode=" + retCode + ", qrCode=" + qrCode + "}";
	}

}
