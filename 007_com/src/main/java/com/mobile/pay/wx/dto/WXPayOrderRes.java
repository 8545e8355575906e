/*
 * Lombok bean with the values a client needs to start a WeChat payment, including prepay_id and
 * paySign, plus the return code and message.
 */
package com.mobile.pay.wx.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class WXPayOrderRes implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appId;
	private String nonceStr;
	private String paySign;
	private String prepay_id;
	private String returnCode;
	private String returnMsg;
	private String sendUrl;
	private String signType;
	private long timeStamp;
}
