/*
 * Carries the outcome of a domestic order query: whether the query ran, the trade status, the
 * trade number, the buyer login and the raw reply, all as strings.
 */
package com.meldavo.alipay;

/**
 * 支付宝订单查询结果
 */
public class AliQueryResponse {

	/**
	 * Tells whether the query call worked; the trade state itself is in tradeStatus.
	 */
	private String queryResult;
	private String resultMsg;
	/**
	 * Kept as the gateway's text; this class defines no values.
	 */
	private String tradeStatus;
	private String alipayTradeNo;
	private String buyerLoginId;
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

	public String getAlipayTradeNo() {
		return alipayTradeNo;
	}

	public void setAlipayTradeNo(String alipayTradeNo) {
		this.alipayTradeNo = alipayTradeNo;
	}

	public String getBuyerLoginId() {
		return buyerLoginId;
	}

	public void setBuyerLoginId(String buyerLoginId) {
		this.buyerLoginId = buyerLoginId;
	}

	public String getRawData() {
		return rawData;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	@Override
	public String toString() {
		return "AliQueryResponse{queryResult=" + queryResult + ", resultMsg=" + resultMsg + ", tradeStatus=" + tradeStatus + ", alipayTradeNo=" + alipayTradeNo + ", buyerLoginId=" + buyerLoginId + ", rawData=" + rawData + "}";
	}

}
