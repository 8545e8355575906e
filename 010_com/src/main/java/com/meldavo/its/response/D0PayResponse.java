/*
 * Mutable result of a D0 payout that keeps both the outgoing and incoming raw texts, the parsed
 * reply or error, and separate flags for the request and for the trade. Callers fill the fields,
 * and no field is set or checked by the class itself.
 */
package com.meldavo.its.response;

import com.meldavo.its.request.AcsError;

/**
 * D0 代付结果
 */
public class D0PayResponse {

	/**
	 * Parsed reply; an error reply goes to acsError instead.
	 */
	private AcsResponse acsResponse;
	private AcsError acsError;
	private String rawData;
	/**
	 * The request text as sent, kept beside rawData so both sides of the exchange can be logged
	 * together.
	 */
	private String requestRawData;
	/**
	 * Outcome of sending and checking the request, which is separate from tradeResult.
	 */
	private String requestResult;
	private String requestMsg;
	private String tradeResult;
	private String tradeMsg;
	/**
	 * Payout status code taken from the reply, kept as a raw string.
	 */
	private String statusCode;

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

	public String getRawData() {
		return rawData;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	public String getRequestRawData() {
		return requestRawData;
	}

	public void setRequestRawData(String requestRawData) {
		this.requestRawData = requestRawData;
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

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	@Override
	public String toString() {
		// The two nested reply objects print as class name and hash because they do not override
		// toString.
		return "D0PayResponse{acsResponse=" + acsResponse + ", acsError=" + acsError + ", rawData=" + rawData + ", requestRawData=" + requestRawData + ", requestResult=" + requestResult + ", requestMsg=" + requestMsg + ", tradeResult=" + tradeResult + ", tradeMsg=" + tradeMsg + ", statusCode=" + statusCode + "}";
	}

}
