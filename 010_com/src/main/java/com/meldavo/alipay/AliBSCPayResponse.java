/*
 * Carries the outcome of an Alipay barcode payment: the result, a message, the Alipay trade
 * number, the buyer's login ID and the raw reply, all as strings.
 */
package com.meldavo.alipay;

/**
 * 支付宝条码支付结果
 */
public class AliBSCPayResponse {

	/**
	 * Set by the caller that parses the gateway reply; nothing here limits it to fixed values.
	 */
	private String payResult;
	private String resultMsg;
	private String alipayTradeNo;
	private String buyerLoginId;
	/**
	 * Kept so the full gateway text can be logged or re-read; toString prints it whole.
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

	public String getRawData() {
		return rawData;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	@Override
	public String toString() {
		return "AliBSCPayResponse{payResult=" + payResult + ", resultMsg=" + resultMsg + ", alipayTradeNo=" + alipayTradeNo + ", buyerLoginId=" + buyerLoginId + ", rawData=" + rawData + "}";
	}

}
