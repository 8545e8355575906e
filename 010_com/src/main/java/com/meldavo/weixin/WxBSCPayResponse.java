/*
 * Plain result holder with four String fields, each null until set. This class does not enforce
 * the result values listed above. toString prints rawData unchanged.
 */
package com.meldavo.weixin;

/**
 * 微信刷卡(付款码)支付结果：payResult 为 SUCCESS/FAIL/UNKNOW
 */
public class WxBSCPayResponse {

	private String payResult;
	private String resultMsg;
	/**
	 * It stays null if the payment did not produce a trade number, so callers must check it before
	 * using it.
	 */
	private String weixinTradeNo;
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

	public String getRawData() {
		return rawData;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	@Override
	public String toString() {
		return "WxBSCPayResponse{payResult=" + payResult + ", resultMsg=" + resultMsg + ", weixinTradeNo=" + weixinTradeNo + ", rawData=" + rawData + "}";
	}

}
