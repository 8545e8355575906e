package com.meldavo.alipay;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝境外扫码(预下单)请求，金额以分给出
 */
public class AliOverSeaCSBPayRequest {

	private String currency;
	private String tradeName;
	private String tradeNo;
	private String transAmount;
	private String notifyUrl;
	private String extend_info;

	public void setCurrency(String value) { currency = value; }

	public void setTradeName(String value) { tradeName = value; }

	public void setTradeNo(String value) { tradeNo = value; }

	public String getTradeNo() { return tradeNo; }

	public void setTransAmount(String value) { transAmount = value; }

	public void setNotifyUrl(String value) { notifyUrl = value; }

	public void setExtend_info(String value) { extend_info = value; }

	public Map<String, String> getQrcodeParaMap(AlipayOverSea alipay) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("service", "alipay.acquire.precreate");
		map.put("partner", alipay.getPID());
		map.put("_input_charset", "utf-8");
		map.put("out_trade_no", tradeNo);
		map.put("subject", tradeName);
		// For example "250" is sent as "2.50"; null or empty passes through unchanged.
		map.put("total_fee", AliOverSeaBSCPayRequest.toDollar(transAmount));
		map.put("currency", currency);
		map.put("product_code", "OVERSEAS_MBARCODE_PAY");
		map.put("notify_url", notifyUrl);
		// The value set through setExtend_info is sent under the key extend_params, while the
		// barcode request sends it as extend_info.
		map.put("extend_params", extend_info);
		return map;
	}
}
