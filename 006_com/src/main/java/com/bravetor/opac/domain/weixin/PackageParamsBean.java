/*
 * Mutable holder for payment order parameters in the underscored field names WeChat Pay uses:
 * appid, mch_id, nonce_str, body, attach, out_trade_no, total_fee, spbill_create_ip, notify_url,
 * trade_type, product_id and sign. Because the fields keep those keys, the accessors read
 * getMch_id, getTotal_fee and so on. The class itself neither builds nor signs anything.
 */
package com.bravetor.opac.domain.weixin;

public class PackageParamsBean {

	private String appid;
	private String mch_id;
	private String nonce_str;
	private String body;
	private String attach;
	private String out_trade_no;
	/**
	 * total_fee is a String, so the amount passes through as text with no numeric check here.
	 */
	private String total_fee;
	private String spbill_create_ip;
	private String notify_url;
	private String trade_type;
	private String product_id;
	/**
	 * sign is a plain field; nothing in this class computes it from the others.
	 */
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

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getSpbill_create_ip() {
		return spbill_create_ip;
	}

	public void setSpbill_create_ip(String spbill_create_ip) {
		this.spbill_create_ip = spbill_create_ip;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public String getTrade_type() {
		return trade_type;
	}

	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getNonce_str() {
		return nonce_str;
	}

	public void setNonce_str(String nonce_str) {
		this.nonce_str = nonce_str;
	}
}
