/*
 * Adds only the refund id from the refund reply to the inherited return and result fields.
 */
package com.bravetor.opac.domain.weixin;

/** 微信支付申请退款的应答 (/secapi/pay/refund) */
public class RefundResData extends WechatPayResult {

	private String refund_id;

	public String getRefund_id() {
		return refund_id;
	}

	public void setRefund_id(String refund_id) {
		this.refund_id = refund_id;
	}
}
