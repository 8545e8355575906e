/*
 * Carries the outcome of an overseas order query: whether the query ran, the trade status, the
 * Alipay trade number, buyer login, rate and CNY amount, a type field and the raw reply, all as
 * strings.
 */
package com.meldavo.alipay;

/**
 * 支付宝境外订单查询结果
 */
public class AliOverSeaQueryResponse {

	/**
	 * Reports whether the query call worked; the state of the trade itself is held in tradeStatus.
	 */
	private String queryResult;
	private String resultMsg;
	/**
	 * Kept as the gateway's text; this class defines no status values.
	 */
	private String tradeStatus;
	private String alipayTradeNo;
	private String buyerLoginId;
	/**
	 * Both rate and CNY amount stay as strings, so any math needs parsing first.
	 */
	private String exchangeRate;
	private String cnyAmount;
	private String alipayType;
	/**
	 * Unparsed reply text.
	 */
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

	public String getExchangeRate() {
		return exchangeRate;
	}

	public void setExchangeRate(String exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public String getCnyAmount() {
		return cnyAmount;
	}

	public void setCnyAmount(String cnyAmount) {
		this.cnyAmount = cnyAmount;
	}

	public String getAlipayType() {
		return alipayType;
	}

	public void setAlipayType(String alipayType) {
		this.alipayType = alipayType;
	}

	public String getRawData() {
		return rawData;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	@Override
	public String toString() {
		// Includes rawData in full.
		return "AliOverSeaQueryResponse{queryResult=" + queryResult + ", resultMsg=" + resultMsg + ", tradeStatus=" + tradeStatus + ", alipayTradeNo=" + alipayTradeNo + ", buyerLoginId=" + buyerLoginId + ", exchangeRate=" + exchangeRate + ", cnyAmount=" + cnyAmount + ", alipayType=" + alipayType + ", rawData=" + rawData + "}";
	}

}
