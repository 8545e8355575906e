package com.meldavo.alipay;

import java.util.HashMap;
import java.util.Map;

public class AliOverSeaRefundRequest {
	//商户系统唯一交易号
	private String partner_trans_id;
	//退款单号
	private String partner_refund_id;
	//退款金额
	private String refund_amount;
	//币种
	private String currency;

	public void setTransId(String transId) {
		this.partner_trans_id = transId;
	}

	public String getTransId() {
		return this.partner_trans_id;
	}

	public void setRefundId(String refundId) {
		this.partner_refund_id = refundId;
	}

	public String getRefundId() {
		return this.partner_refund_id;
	}

	public void setRefundAmount(String amount) {
		// The conversion happens here, once at set time, and only the converted value is stored.
		this.refund_amount = AliOverSeaBSCPayRequest.toDollar(amount);
	}

	public String getRefundAmount() {
		return this.refund_amount;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCurrency() {
		return this.currency;
	}

	public Map<String, String> getRefundMap(AlipayOverSea alipay) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("service", "alipay.acquire.overseas.spot.refund");
		map.put("partner", alipay.getPID());
		map.put("_input_charset", "utf-8");
		// Values not set beforehand go into the map as null, which HashMap accepts.
		map.put("partner_trans_id", getTransId());
		map.put("partner_refund_id", getRefundId());
		map.put("refund_amount", getRefundAmount());
		map.put("currency", getCurrency());
		map.put("is_sync", "y"); //是否需要异步通知
		return  map;
	}
}
