/*
 * Result bean for the merchant query, holding the response type and message, the merchant code and
 * the raw text as Strings. Unlike the other result beans here, it has no smzfMsgId field.
 */
package com.meldavo.ms.response;

/**
 * 商户查询结果
 */
public class MSMerQueryResponse {

	private String respType;
	private String respMsg;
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
		// Prints the four fields, showing null for any that are unset and rawData in full.
		return "MSMerQueryResponse{respType=" + respType + ", respMsg=" + respMsg + ", merchantCode=" + merchantCode + ", rawData=" + rawData + "}";
	}

}
