/*
 * Adds only the prepay id of a unified-order reply to the inherited return and result fields.
 */
package com.bravetor.opac.domain.weixin;

public class UnifiedorderResult extends WechatPayResult {

	private String prepay_id;

	public String getPrepay_id() {
		return prepay_id;
	}

	public void setPrepay_id(String prepay_id) {
		this.prepay_id = prepay_id;
	}
}
