package com.meldavo.alipay;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝境外条码支付请求，金额以分给出
 */
public class AliOverSeaBSCPayRequest {

	private String currency;
	private String payCode;
	private String tradeName;
	private String tradeNo;
	private String transAmount;
	private String transCreateTime;
	private String extend_info;

	public void setCurrency(String value) { currency = value; }

	public void setPayCode(String value) { payCode = value; }

	public void setTradeName(String value) { tradeName = value; }

	public void setTradeNo(String value) { tradeNo = value; }

	public String getTradeNo() { return tradeNo; }

	public void setTransAmount(String value) { transAmount = value; }

	public void setTransCreateTime(String value) { transCreateTime = value; }

	public void setExtend_info(String value) { extend_info = value; }

	/**
	 * 分转元，保留两位小数，如 "500" 为 "5.00"
	 */
	public static String toDollar(String amount) {
		// Null and empty strings come back unchanged, so the map may then hold null or "".
		if (amount == null || amount.length() == 0) {
			return amount;
		}
		// For example "12345" moves to 123.45 and stays "123.45"; "5" becomes "0.05". A fractional
		// input like "1.5" gives 0.015, and setScale(2) with no rounding mode throws
		// ArithmeticException; text that isn't a number throws NumberFormatException.
		return new BigDecimal(amount).movePointLeft(2).setScale(2).toPlainString();
	}

	public Map<String, String> getOverSeaPayParaMap(String partner) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("service", "alipay.acquire.overseas.spot.pay");
		map.put("partner", partner);
		map.put("_input_charset", "utf-8");
		// The partner ID is used again as the seller ID.
		map.put("alipay_seller_id", partner);
		map.put("quantity", "1");
		map.put("trans_name", tradeName);
		map.put("partner_trans_id", tradeNo);
		map.put("currency", currency);
		// Converted per call, so transAmount itself stays in fen.
		map.put("trans_amount", toDollar(transAmount));
		map.put("buyer_identity_code", payCode);
		map.put("identity_code_type", "barcode");
		map.put("trans_create_time", transCreateTime);
		map.put("biz_product", "OVERSEAS_MBARCODE_PAY");
		map.put("extend_info", extend_info);
		return map;
	}
}
