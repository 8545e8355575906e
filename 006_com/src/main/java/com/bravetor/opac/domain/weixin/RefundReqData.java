/*
 * Carries the parameters of a WeChat Pay refund request as plain strings. These are the app and
 * merchant ids, the order being refunded and the merchant's own refund number, the refund and
 * order totals, a notify URL, a nonce and the signature. No field is validated or derived here.
 */
package com.bravetor.opac.domain.weixin;

public class RefundReqData {

	private String mch_id;
	private String appid;
	private String out_refund_no;
	private String out_trade_no;
	/**
	 * Amounts are kept as text, so nothing here checks that they are numbers or that the refund
	 * does not exceed total_fee.
	 */
	private String refund_fee;
	private String total_fee;
	private String notify_url;
	private String nonce_str;
	private String sign;

	public String getMch_id() {
		return mch_id;
	}

	public void setMch_id(String mch_id) {
		this.mch_id = mch_id;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getOut_refund_no() {
		return out_refund_no;
	}

	public void setOut_refund_no(String out_refund_no) {
		this.out_refund_no = out_refund_no;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getRefund_fee() {
		return refund_fee;
	}

	public void setRefund_fee(String refund_fee) {
		this.refund_fee = refund_fee;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public String getNonce_str() {
		return nonce_str;
	}

	public void setNonce_str(String nonce_str) {
		this.nonce_str = nonce_str;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
