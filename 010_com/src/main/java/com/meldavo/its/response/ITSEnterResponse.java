/*
 * Mutable holder for a merchant onboarding call, with the request outcome kept apart from the
 * business outcome, plus the trace number and the returned merchant id.
 */
package com.meldavo.its.response;

/**
 * 商户进件结果
 */
public class ITSEnterResponse {

	/**
	 * Outcome of sending and checking the request; tradeResult holds the business outcome.
	 */
	private String requestResult;
	private String requestMsg;
	private String tradeResult;
	private String tradeMsg;
	/**
	 * Trace number of this onboarding call, which can match it to the raw reply.
	 */
	private String traceNo;
	/**
	 * Merchant id returned by the other side; null when onboarding did not give one.
	 */
	private String cnlMchtId;
	private String rawData;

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

	public String getTraceNo() {
		return traceNo;
	}

	public void setTraceNo(String traceNo) {
		this.traceNo = traceNo;
	}

	public String getCnlMchtId() {
		return cnlMchtId;
	}

	public void setCnlMchtId(String cnlMchtId) {
		this.cnlMchtId = cnlMchtId;
	}

	public String getRawData() {
		return rawData;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	@Override
	public String toString() {
		// Writes all seven fields, rawData included.
		return "ITSEnterResponse{requestResult=" + requestResult + ", requestMsg=" + requestMsg + ", tradeResult=" + tradeResult + ", tradeMsg=" + tradeMsg + ", traceNo=" + traceNo + ", cnlMchtId=" + cnlMchtId + ", rawData=" + rawData + "}";
	}

}
