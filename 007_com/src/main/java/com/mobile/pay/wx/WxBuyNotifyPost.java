/*
 * Lombok bean whose field names match the elements of a WeChat Pay result notification, so the XML
 * can be read into it field by field. Amounts such as total_fee and cash_fee stay as strings, and
 * return_code and result_code both arrive for the caller to check.
 */
package com.mobile.pay.wx;

import java.io.Serializable;

import lombok.Data;

/**
 * 微信支付结果通知的 XML（根元素 xml），由 XStream 读入
 */
@Data
public class WxBuyNotifyPost implements Serializable {

	private static final long serialVersionUID = 1L;

	private String return_code;
	private String return_msg;
	private String appid;
	private String mch_id;
	private String device_info;
	private String nonce_str;
	private String sign;
	private String result_code;
	private String err_code;
	private String err_code_des;
	private String openid;
	private String is_subscribe;
	private String trade_type;
	private String bank_type;
	private String total_fee;
	private String fee_type;
	private String cash_fee;
	private String cash_fee_type;
	private String coupon_fee;
	private String coupon_count;
	private String transaction_id;
	private String out_trade_no;
	private String attach;
	private String time_end;
}
