/*
 * Lombok bean with a WeChat payment order's number, price, type, info, openid, nonce, timestamp
 * and time window.
 */
package com.mobile.pay.wx.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class WXPayOrderReq implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nonceStr;
	private String openid;
	private String orderinfo;
	private String orderno;
	private String ordertype;
	private String payprice;
	private long timeStamp;
	private String timeexpire;
	private String timestart;
}
