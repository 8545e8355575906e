/*
 * Carries the result of an overseas refund call, with a message and the raw reply text, all kept
 * as strings.
 */
package com.meldavo.alipay;

/**
 * 支付宝境外退款结果
 */
public class AliOverSeaRefundResponse {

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
		return "AliOverSeaRefundResponse{refundResult=" + refundResult + ", resultMsg=" + resultMsg + ", rawData=" + rawData + "}";
	}

}
