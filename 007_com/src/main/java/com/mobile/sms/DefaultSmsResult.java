/*
 * Lombok bean with a send status and the raw data returned by the SMS platform.
 */
package com.mobile.sms;

import java.io.Serializable;

import lombok.Data;

/**
 * 短信发送结果：状态与短信平台返回的数据，记入 app_smslog
 */
@Data
public class DefaultSmsResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;
	private String returndata;
}
