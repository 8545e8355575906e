/*
 * Carries the outcome of an overseas Alipay barcode payment: result, message, trade number, buyer
 * login, the exchange rate and CNY amount, a type field and the raw reply, all as strings.
 */
package com.meldavo.alipay;

/**
 * 支付宝境外条码支付结果
 */
public class AliOverSeaBSCPayResponse {

	private String payResult;
	private String resultMsg;
	private String alipayTradeNo;
	private String buyerLoginId;
	/**
	 * Kept as returned text; nothing here parses or rounds it.
	 */
	private String exchangeRate;
	/**
	 * A string like the rate, so any arithmetic on it needs parsing first.
	 */
	private String cnyAmount;
	/**
	 * Stored as given; this class places no limits on its values.
	 */
	private String alipayType;
	/**
	 * Unparsed reply text, printed whole by toString.
	 */
	private String rawData;

	public String getPayResult() {
		return payResult;
	}

	public void setPayResult(String payResult) {
		this.payResult = payResult;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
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
		// Includes rawData, so the output grows with the reply.
		return "AliOverSeaBSCPayResponse{payResult=" + payResult + ", resultMsg=" + resultMsg + ", alipayTradeNo=" + alipayTradeNo + ", buyerLoginId=" + buyerLoginId + ", exchangeRate=" + exchangeRate + ", cnyAmount=" + cnyAmount + ", alipayType=" + alipayType + ", rawData=" + rawData + "}";
	}

}
