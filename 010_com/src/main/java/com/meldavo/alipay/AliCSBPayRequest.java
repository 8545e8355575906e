/*
 * Collects order data for an Alipay QR pre-order and builds the alipay.acquire.precreate parameter
 * map, with the callback URL the gateway should notify.
 */
package com.meldavo.alipay;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝扫码(预下单)请求
 */
public class AliCSBPayRequest {

	private String out_trade_no;
	private String subject;
	private String total_fee;
	private String notify_url;

	public void setTradeNo(String value) { out_trade_no = value; }

	public String getTradeNo() { return out_trade_no; }

	public void setTradeName(String value) { subject = value; }

	public void setTotalFee(String value) { total_fee = value; }

	public void setNotifyUrl(String value) { notify_url = value; }

	/**
	 * total_fee is sent as stored, with no unit conversion, unlike the overseas request which
	 * converts from fen.
	 */
	public Map<String, String> getQrcodeParaMap(Alipay alipay) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("service", "alipay.acquire.precreate");
		map.put("partner", alipay.getPID());
		map.put("_input_charset", "utf-8");
		map.put("out_trade_no", out_trade_no);
		map.put("subject", subject);
		map.put("total_fee", total_fee);
		map.put("product_code", "QR_CODE_OFFLINE");
		map.put("notify_url", notify_url);
		return map;
	}
}
