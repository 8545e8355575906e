/*
 * Plain string fields with getters and setters that TradePay signs by reflection. Because
 * TradePay.sign reads the declared fields directly rather than the accessors, every non-empty
 * field except sign enters the signature in name order. Renaming, adding or removing a field
 * therefore changes the signed text. No field is checked or defaulted here.
 */
package com.lb.wx;

/**
 * 微信支付请求参数(字段名即报文字段名)
 */
public class WxMicroEntity {

	/**
	 * Declaration order has no effect on signing, since sign sorts the names.
	 */
	private String appid;
	private String sub_appid;
	private String mch_id;
	private String sub_mch_id;
	private String device_info;
	/**
	 * Any non-empty value here is signed, so changing it after signing needs a new signature.
	 */
	private String nonce_str;
	/**
	 * Excluded from the signature by name, so a value set here before signing does not alter the
	 * result; renaming this field would pull it into its own signature.
	 */
	private String sign;
	private String body;
	private String detail;
	private String attach;
	private String out_trade_no;
	/**
	 * Kept as text, while TradePay.getAmount returns an int, so that value is converted to a
	 * String before it is set here.
	 */
	private String total_fee;
	private String fee_type;
	private String spbill_create_ip;
	private String goods_tag;
	private String limit_pay;
	private String auth_code;
	private String notify_url;
	private String trade_type;
	private String product_id;
	private String openid;
	private String sub_openid;
	private String out_refund_no;
	/**
	 * Like every field, refund_fee is signed whenever it is non-empty, so refund values left on an
	 * entity reused for another request change that request's signature.
	 */
	private String refund_fee;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getSub_appid() {
		return sub_appid;
	}

	public void setSub_appid(String sub_appid) {
		this.sub_appid = sub_appid;
	}

	public String getMch_id() {
		return mch_id;
	}

	public void setMch_id(String mch_id) {
		this.mch_id = mch_id;
	}

	public String getSub_mch_id() {
		return sub_mch_id;
	}

	public void setSub_mch_id(String sub_mch_id) {
		this.sub_mch_id = sub_mch_id;
	}

	public String getDevice_info() {
		return device_info;
	}

	public void setDevice_info(String device_info) {
		this.device_info = device_info;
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

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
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

	public String getFee_type() {
		return fee_type;
	}

	public void setFee_type(String fee_type) {
		this.fee_type = fee_type;
	}

	public String getSpbill_create_ip() {
		return spbill_create_ip;
	}

	public void setSpbill_create_ip(String spbill_create_ip) {
		this.spbill_create_ip = spbill_create_ip;
	}

	public String getGoods_tag() {
		return goods_tag;
	}

	public void setGoods_tag(String goods_tag) {
		this.goods_tag = goods_tag;
	}

	public String getLimit_pay() {
		return limit_pay;
	}

	public void setLimit_pay(String limit_pay) {
		this.limit_pay = limit_pay;
	}

	public String getAuth_code() {
		return auth_code;
	}

	public void setAuth_code(String auth_code) {
		this.auth_code = auth_code;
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

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getSub_openid() {
		return sub_openid;
	}

	public void setSub_openid(String sub_openid) {
		this.sub_openid = sub_openid;
	}

	public String getOut_refund_no() {
		return out_refund_no;
	}

	public void setOut_refund_no(String out_refund_no) {
		this.out_refund_no = out_refund_no;
	}

	public String getRefund_fee() {
		return refund_fee;
	}

	public void setRefund_fee(String refund_fee) {
		this.refund_fee = refund_fee;
	}

}
