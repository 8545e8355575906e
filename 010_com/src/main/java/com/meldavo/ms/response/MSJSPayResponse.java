/*
 * Result bean for the official-account payment. jsapi holds the payment parameters as a JSON
 * string, and payInfo holds them as an MSJSPayInfo object. Nothing in this class converts one into
 * the other, so payInfo stays null unless a caller sets it.
 */
package com.meldavo.ms.response;

/**
 * 公众号支付结果：jsapi 为调起支付参数(json)
 */
public class MSJSPayResponse {

	private String respType;
	private String respMsg;
	private String smzfMsgId;
	private String jsapi;
	private MSJSPayInfo payInfo;
	private String rawData;

	public String getRespType() {
		return respType;
	}

	public void setRespType(String respType) {
		this.respType = respType;
	}

	public String getRespMsg() {
		return respMsg;
	}

	public void setRespMsg(String respMsg) {
		this.respMsg = respMsg;
	}

	public String getSmzfMsgId() {
		return smzfMsgId;
	}

	public void setSmzfMsgId(String smzfMsgId) {
		this.smzfMsgId = smzfMsgId;
	}

	public String getJsapi() {
		return jsapi;
	}

	public void setJsapi(String jsapi) {
		this.jsapi = jsapi;
	}

	public MSJSPayInfo getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(MSJSPayInfo payInfo) {
		this.payInfo = payInfo;
	}

	public String getRawData() {
		return rawData;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	@Override
	public String toString() {
		// payInfo is rendered through MSJSPayInfo.toString, or as null when it is not set.
		return "MSJSPayResponse{respType=" + respType + ", respMsg=" + respMsg + ", smzfMsgId=" + smzfMsgId + ", jsapi=" + jsapi + ", payInfo=" + payInfo + ", rawData=" + rawData + "}";
	}

}
