/*
 * Holds the parsed outcome of a merchant onboarding call, both the nested reply and flattened
 * fields such as result and customerId. Unknown JSON properties are ignored, so extra fields in
 * the reply won't break binding.
 */
package com.dalsalin.enter.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * C-POS 商户进件结果：result SUCCESS/FAIL
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CposEnterResponse {

	private Reply reply;
	private String result;
	private String resultMsg;
	/**
	 * A separate field from reply.customerId; nothing here copies one into the other.
	 */
	private String customerId;
	/**
	 * Unparsed reply text.
	 */
	private String rawData;

	public Reply getReply() {
		return reply;
	}

	public void setReply(Reply reply) {
		this.reply = reply;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getRawData() {
		return rawData;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	@Override
	public String toString() {
		// Prints rawData in full, so log lines grow with the size of the reply.
		return "CposEnterResponse{reply=" + reply + ", result=" + result + ", resultMsg=" + resultMsg + ", customerId=" + customerId + ", rawData=" + rawData + "}";
	}

}
