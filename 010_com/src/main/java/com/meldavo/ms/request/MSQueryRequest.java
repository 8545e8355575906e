/*
 * Bean for the trade query body: a merchant code and the message id of the original request being
 * looked up. Both are Strings and stay null until set.
 */
package com.meldavo.ms.request;

/**
 * 交易查询(SMZF006)
 */
public class MSQueryRequest {

	private String merchantCode;
	private String oriReqMsgId;

	public String getMerchantCode() {
		return merchantCode;
	}

	public void setMerchantCode(String merchantCode) {
		this.merchantCode = merchantCode;
	}

	public String getOriReqMsgId() {
		return oriReqMsgId;
	}

	public void setOriReqMsgId(String oriReqMsgId) {
		this.oriReqMsgId = oriReqMsgId;
	}

}
