/*
 * Holder of two String fields, each null until set. payResult is free text here, so the listener
 * must compare it against the values it expects.
 */
package com.meldavo.weixin;

/**
 * 微信扫码支付最终结果(由监听器接收)
 */
public class WxCSBPayResponse {

	private String payResult;
	private String resultMsg;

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

	@Override
	public String toString() {
		return "WxCSBPayResponse{payResult=" + payResult + ", resultMsg=" + resultMsg + "}";
	}

}
