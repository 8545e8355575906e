/*
 * Result bean for the barcode payment. It holds the response type and message, a message id, the
 * trade result, a channel number, the buyer account and the raw response text, all as Strings set
 * through setters. toString prints every field in declaration order.
 */
package com.meldavo.ms.response;

/**
 * 被扫支付结果
 */
public class MSBSCPayResponse {

	/**
	 * Plain String with no enum or constant behind it, so callers compare exact text.
	 */
	private String respType;
	private String respMsg;
	private String smzfMsgId;
	private String tradeResult;
	private String channelNo;
	private String buyerAccount;
	/**
	 * Stored alongside the separate fields, which this class never derives from it, so the two can
	 * disagree if set inconsistently.
	 */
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

	public String getTradeResult() {
		return tradeResult;
	}

	public void setTradeResult(String tradeResult) {
		this.tradeResult = tradeResult;
	}

	public String getChannelNo() {
		return channelNo;
	}

	public void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}

	public String getBuyerAccount() {
		return buyerAccount;
	}

	public void setBuyerAccount(String buyerAccount) {
		this.buyerAccount = buyerAccount;
	}

	public String getRawData() {
		return rawData;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	@Override
	public String toString() {
		// Unset fields print as the word null, and buyerAccount and rawData are printed in full
		// with no truncation.
		return "MSBSCPayResponse{respType=" + respType + ", respMsg=" + respMsg + ", smzfMsgId=" + smzfMsgId + ", tradeResult=" + tradeResult + ", channelNo=" + channelNo + ", buyerAccount=" + buyerAccount + ", rawData=" + rawData + "}";
	}

}
