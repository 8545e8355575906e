/*
 * Holder of five String fields, each null until set. It has the fields of WxBSCPayResponse plus
 * exchangeRate, but the two classes share no code.
 */
package com.meldavo.weixin;

/**
 * 微信境外刷卡支付结果
 */
public class WxOverSeaBSCPayResponse {

	private String payResult;
	private String resultMsg;
	private String weixinTradeNo;
	/**
	 * Kept as text, so the rate's precision is exactly as received and nothing here parses or
	 * rounds it.
	 */
	private String exchangeRate;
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

	public String getWeixinTradeNo() {
		return weixinTradeNo;
	}

	public void setWeixinTradeNo(String weixinTradeNo) {
		this.weixinTradeNo = weixinTradeNo;
	}

	public String getExchangeRate() {
		return exchangeRate;
	}

	public void setExchangeRate(String exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public String getRawData() {
		return rawData;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	@Override
	public String toString() {
		// rawData is printed in full, so the whole raw reply appears in any log line built from
		// this object.
		return "WxOverSeaBSCPayResponse{payResult=" + payResult + ", resultMsg=" + resultMsg + ", weixinTradeNo=" + weixinTradeNo + ", exchangeRate=" + exchangeRate + ", rawData=" + rawData + "}";
	}

}
