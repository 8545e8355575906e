/*
 * Carries a card-code payment result: the outcome, a message, the channel's trade number and the
 * raw reply, all as strings.
 */
package com.meldavo.cib.response;

/**
 * 兴业银行刷卡支付结果：payResult 为 SUCCESS/FAIL/UNKNOW
 */
public class CIBBSCPayResponse {

	private String payResult;
	private String resultMsg;
	/**
	 * The trade number assigned by the channel, kept apart from the order number the caller
	 * supplies in the request.
	 */
	private String chnlTradeNo;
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

	public String getChnlTradeNo() {
		return chnlTradeNo;
	}

	public void setChnlTradeNo(String chnlTradeNo) {
		this.chnlTradeNo = chnlTradeNo;
	}

	public String getRawData() {
		return rawData;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	@Override
	public String toString() {
		return "CIBBSCPayResponse{payResult=" + payResult + ", resultMsg=" + resultMsg + ", chnlTradeNo=" + chnlTradeNo + ", rawData=" + rawData + "}";
	}

}
