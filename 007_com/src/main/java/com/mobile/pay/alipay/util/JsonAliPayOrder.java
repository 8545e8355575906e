/*
 * Lombok bean filled by AliPayXmlPaser; every field, total_fee included, stays as the raw text
 * from the XML.
 */
package com.mobile.pay.alipay.util;

import java.io.Serializable;

import lombok.Data;

/**
 * 支付宝异步通知中的订单数据
 */
@Data
public class JsonAliPayOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private String out_trade_no;
	private String subject;
	private String total_fee;
	private String trade_no;
	private String trade_status;
}
