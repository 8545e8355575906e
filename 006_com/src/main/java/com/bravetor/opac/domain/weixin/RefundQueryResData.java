/*
 * Adds only the first refund's status to the inherited reply fields, so the statuses of any later
 * refunds of the same order are not kept.
 */
package com.bravetor.opac.domain.weixin;

/** 微信支付退款查询的应答 (/pay/refundquery); refund_status_0 为第一笔退款的状态 */
public class RefundQueryResData extends WechatPayResult {

	private String refund_status_0;

	public String getRefund_status_0() {
		return refund_status_0;
	}

	public void setRefund_status_0(String refund_status_0) {
		this.refund_status_0 = refund_status_0;
	}
}
