/*
 * Collects the order data for an Alipay barcode payment and turns it into the gateway parameter
 * map for alipay.acquire.createandpay, with the partner ID taken from the Alipay config.
 */
package com.meldavo.alipay;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝条码(付款码)支付请求
 */
public class AliBSCPayRequest {

	private String out_trade_no;
	private String subject;
	private String total_fee;
	private String dynamic_id;

	public void setTradeNo(String value) { out_trade_no = value; }

	public String getTradeNo() { return out_trade_no; }

	public void setTradeName(String value) { subject = value; }

	public void setTotalFee(String value) { total_fee = value; }

	/** 用户付款码 */
	public void setPayCode(String value) { dynamic_id = value; }

	/**
	 * A new map is built on each call; fields never set go in as null, and
	 * AlipaySubmit.buildRequest drops them before signing.
	 */
	public Map<String, String> getPayParaMap(Alipay alipay) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("service", "alipay.acquire.createandpay");
		map.put("partner", alipay.getPID());
		map.put("_input_charset", "utf-8");
		map.put("out_trade_no", out_trade_no);
		map.put("subject", subject);
		map.put("total_fee", total_fee);
		map.put("product_code", "BARCODE_PAY_OFFLINE");
		map.put("dynamic_id_type", "barcode");
		map.put("dynamic_id", dynamic_id);
		return map;
	}
}
