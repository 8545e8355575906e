/*
 * Holds a trade_state and an openid string. The accessors keep the underscore, such as
 * getTrade_state and setTrade_state.
 */
package com.bravetor.opac.domain.weixin;

public class OrderQueryResData {

	private String trade_state;
	private String openid;

	public String getTrade_state() {
		return trade_state;
	}

	public void setTrade_state(String trade_state) {
		this.trade_state = trade_state;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}
}
