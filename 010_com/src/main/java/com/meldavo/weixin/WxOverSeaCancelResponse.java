package com.meldavo.weixin;

/**
 * 微信境外撤销结果
 */
public class WxOverSeaCancelResponse {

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
		return "WxOverSeaCancelResponse{cancelResult=" + cancelResult + ", resultMsg=" + resultMsg + ", rawData=" + rawData + "}";
	}

}
