/*
 * Result bean for a refund, with the same six String fields as the cancel result: response type
 * and message, message id, trade result, buyer account and raw text. Every field is filled through
 * its setter, and none is validated.
 */
package com.meldavo.ms.response;

/**
 * 退款结果
 */
public class MSRefundResponse {

	private String respType;
	private String respMsg;
	private String smzfMsgId;
	/**
	 * Stored apart from respType, so a response can carry one without the other being set.
	 */
	private String tradeResult;
	private String buyerAccount;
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
		// Prints every field, null ones included as the word null, and rawData untruncated.
		return "MSRefundResponse{respType=" + respType + ", respMsg=" + respMsg + ", smzfMsgId=" + smzfMsgId + ", tradeResult=" + tradeResult + ", buyerAccount=" + buyerAccount + ", rawData=" + rawData + "}";
	}

}
