/*
 * Result bean for merchant onboarding, holding the response type and message, a message id, the
 * merchant code and the raw text as Strings.
 */
package com.meldavo.ms.response;

/**
 * 商户入驻结果：respType SUCCESS/FAIL/UNKNOW
 */
public class MSEnterResponse {

	/**
	 * The class comment lists SUCCESS, FAIL and UNKNOW, but the field is a plain String with no
	 * enum or check. Compare against those exact spellings, including UNKNOW.
	 */
	private String respType;
	private String respMsg;
	private String smzfMsgId;
	private String merchantCode;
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

	public String getMerchantCode() {
		return merchantCode;
	}

	public void setMerchantCode(String merchantCode) {
		this.merchantCode = merchantCode;
	}

	public String getRawData() {
		return rawData;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	@Override
	public String toString() {
		return "MSEnterResponse{respType=" + respType + ", respMsg=" + respMsg + ", smzfMsgId=" + smzfMsgId + ", merchantCode=" + merchantCode + ", rawData=" + rawData + "}";
	}

}
