/*
 * Mutable holder for an order query, where the outcome of the query call and the state of the
 * trade itself sit in separate fields.
 */
package com.meldavo.cib.response;

/**
 * 兴业银行订单查询结果
 */
public class CIBQueryResponse {

	/**
	 * Result of the query call itself; a successful query can still report an unpaid or failed
	 * trade in tradeStatus.
	 */
	private String queryResult;
	private String resultMsg;
	/**
	 * State of the queried trade, stored as the raw string with no mapping to constants here.
	 */
	private String tradeStatus;
	private String weixinTradeNo;
	private String rawData;

	public String getQueryResult() {
		return queryResult;
	}

	public void setQueryResult(String queryResult) {
		this.queryResult = queryResult;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public String getTradeStatus() {
		return tradeStatus;
	}

	public void setTradeStatus(String tradeStatus) {
		this.tradeStatus = tradeStatus;
	}

	public String getWeixinTradeNo() {
		return weixinTradeNo;
	}

	public void setWeixinTradeNo(String weixinTradeNo) {
		this.weixinTradeNo = weixinTradeNo;
	}

	public String getRawData() {
		return rawData;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	@Override
	public String toString() {
		// A null field prints as "null", so an unset field and one holding that text look the
		// same.
		return "CIBQueryResponse{queryResult=" + queryResult + ", resultMsg=" + resultMsg + ", tradeStatus=" + tradeStatus + ", weixinTradeNo=" + weixinTradeNo + ", rawData=" + rawData + "}";
	}

}
