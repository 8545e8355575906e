/*
 * Plain refund-result holder with no XML binding. Unlike OPSPayQueryResponse, none of its seven
 * String fields is filled by unmarshalling; calling code must set each one.
 */
package com.meldavo.ops.response;

/**
 * OPS 退款结果
 */
public class OPSRefundResponse {

	/**
	 * requestResult/requestMsg and tradeResult/tradeMsg are independent pairs; a caller can set
	 * one pair and leave the other null.
	 */
	private String requestResult;
	private String requestMsg;
	private String tradeResult;
	private String tradeMsg;
	private String mchtRefundOrderNo;
	/**
	 * Held as a plain string with no date parsing, so its format is whatever the caller stored.
	 */
	private String refundDatetime;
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

	public String getMchtRefundOrderNo() {
		return mchtRefundOrderNo;
	}

	public void setMchtRefundOrderNo(String mchtRefundOrderNo) {
		this.mchtRefundOrderNo = mchtRefundOrderNo;
	}

	public String getRefundDatetime() {
		return refundDatetime;
	}

	public void setRefundDatetime(String refundDatetime) {
		this.refundDatetime = refundDatetime;
	}

	public String getRawData() {
		return rawData;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	@Override
	public String toString() {
		// Every field is printed unchanged, rawData included, so the whole raw reply appears in
		// any log line built from this object.
		return "OPSRefundResponse{requestResult=" + requestResult + ", requestMsg=" + requestMsg + ", tradeResult=" + tradeResult + ", tradeMsg=" + tradeMsg + ", mchtRefundOrderNo=" + mchtRefundOrderNo + ", refundDatetime=" + refundDatetime + ", rawData=" + rawData + "}";
	}

}
