/*
 * Mutable holder for the result of a pre-order call and the values a page needs to start payment,
 * made of nine string fields with a getter and setter each. Nothing checks or links the fields, so
 * callers set only the ones that apply and the rest stay null.
 */
package com.meldavo.cib.response;

/**
 * 兴业银行公众号支付预下单结果及前端调起支付参数
 */
public class CIBJSPrePayResponse {

	/**
	 * Overall outcome of the pre-order call, kept apart from resultMsg so callers can branch on it
	 * without parsing text.
	 */
	private String prePayResult;
	private String resultMsg;
	private String appid;
	private String timeStamp;
	private String nonceStr;
	private String prepayId;
	private String signType;
	private String paySign;
	/**
	 * Unparsed reply text, kept so the reply can be logged or re-read after the typed fields are
	 * filled.
	 */
	private String rawData;

	public String getPrePayResult() {
		return prePayResult;
	}

	public void setPrePayResult(String prePayResult) {
		this.prePayResult = prePayResult;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public void setPrepayId(String prepayId) {
		this.prepayId = prepayId;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getPaySign() {
		return paySign;
	}

	public void setPaySign(String paySign) {
		this.paySign = paySign;
	}

	public String getRawData() {
		return rawData;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	@Override
	public String toString() {
		// Writes every field, paySign and rawData included, and prints unset ones as the text
		// "null".
		return "CIBJSPrePayResponse{prePayResult=" + prePayResult + ", resultMsg=" + resultMsg + ", appid=" + appid + ", timeStamp=" + timeStamp + ", nonceStr=" + nonceStr + ", prepayId=" + prepayId + ", signType=" + signType + ", paySign=" + paySign + ", rawData=" + rawData + "}";
	}

}
