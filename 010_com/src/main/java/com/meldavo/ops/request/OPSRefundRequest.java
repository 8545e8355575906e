/*
 * Bean for the OPS refund. It holds the original order's mchtId, mchtOrderNo and orderDateTime,
 * plus the refund's own order number, amount and date time. All seven are Strings with no
 * defaults.
 */
package com.meldavo.ops.request;

/**
 * OPS 退款请求
 */
public class OPSRefundRequest {

	private String version;
	private String mchtId;
	private String mchtOrderNo;
	private String orderDateTime;
	/**
	 * With SignUtils.ObjToString, only set fields appear, in the order the fields are returned.
	 * For example, mchtOrderNo "A1" and refundAmount "5" with all else null give
	 * "mchtOrderNo=A1&refundAmount=5".
	 */
	private String mchtRefundOrderNo;
	/**
	 * Plain text with no rounding or range check, so the value goes out exactly as set.
	 */
	private String refundAmount;
	private String refundDateTime;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMchtId() {
		return mchtId;
	}

	public void setMchtId(String mchtId) {
		this.mchtId = mchtId;
	}

	public String getMchtOrderNo() {
		return mchtOrderNo;
	}

	public void setMchtOrderNo(String mchtOrderNo) {
		this.mchtOrderNo = mchtOrderNo;
	}

	public String getOrderDateTime() {
		return orderDateTime;
	}

	public void setOrderDateTime(String orderDateTime) {
		this.orderDateTime = orderDateTime;
	}

	public String getMchtRefundOrderNo() {
		return mchtRefundOrderNo;
	}

	public void setMchtRefundOrderNo(String mchtRefundOrderNo) {
		this.mchtRefundOrderNo = mchtRefundOrderNo;
	}

	public String getRefundAmount() {
		return refundAmount;
	}

	public void setRefundAmount(String refundAmount) {
		this.refundAmount = refundAmount;
	}

	public String getRefundDateTime() {
		return refundDateTime;
	}

	public void setRefundDateTime(String refundDateTime) {
		this.refundDateTime = refundDateTime;
	}

}
