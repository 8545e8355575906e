/*
 * Holder of three String fields, each null until set. cancelResult is free text that this class
 * does not check. toString prints rawData unchanged, so the whole reply appears in logs.
 */
package com.meldavo.weixin;

/**
 * 微信撤销订单结果
 */
public class WxCancelResponse {

	private String cancelResult;
	private String resultMsg;
	private String rawData;

	public String getCancelResult() {
		return cancelResult;
	}

	public void setCancelResult(String cancelResult) {
		this.cancelResult = cancelResult;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public String getRawData() {
		return rawData;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	@Override
	public String toString() {
		return "WxCancelResponse{cancelResult=" + cancelResult + ", resultMsg=" + resultMsg + ", rawData=" + rawData + "}";
	}

}
