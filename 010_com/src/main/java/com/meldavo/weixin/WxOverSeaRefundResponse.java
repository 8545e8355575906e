package com.meldavo.weixin;

/**
 * 微信境外退款结果
 */
public class WxOverSeaRefundResponse {

	private String refundResult;
	private String resultMsg;
	private String rawData;

	public String getRefundResult() {
		return refundResult;
	}

	public void setRefundResult(String refundResult) {
		this.refundResult = refundResult;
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
		return "WxOverSeaRefundResponse{refundResult=" + refundResult + ", resultMsg=" + resultMsg + ", rawData=" + rawData + "}";
	}

}
