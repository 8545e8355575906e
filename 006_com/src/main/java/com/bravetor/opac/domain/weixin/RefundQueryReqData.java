/*
 * Holds the parameters of a WeChat Pay refund-query request as plain strings: app id, merchant id,
 * the merchant order number to look up, a random nonce and the signature. Nothing is validated or
 * computed here; the setters only store what they are given.
 */
package com.bravetor.opac.domain.weixin;

public class RefundQueryReqData {

	private String appid;
	private String mch_id;
	private String out_trade_no;
	private String nonce_str;
	private String sign;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getMch_id() {
		return mch_id;
	}

	public void setMch_id(String mch_id) {
		this.mch_id = mch_id;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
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
