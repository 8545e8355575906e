/*
 * Bean for the refund body. Its four String fields start null.
 */
package com.meldavo.ms.request;

/**
 * 退款(SMZF004)
 */
public class MSRefundRequest {

	private String merchantCode;
	private String oriReqMsgId;
	/**
	 * The refund amount is text, so this class applies no rounding, format or range check. The
	 * value is sent exactly as set.
	 */
	private String refundAmount;
	/**
	 * A null reason is omitted entirely from the XML output rather than sent as an empty element.
	 */
	private String refundReason;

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

	public String getRefundAmount() {
		return refundAmount;
	}

	public void setRefundAmount(String refundAmount) {
		this.refundAmount = refundAmount;
	}

	public String getRefundReason() {
		return refundReason;
	}

	public void setRefundReason(String refundReason) {
		this.refundReason = refundReason;
	}

}
