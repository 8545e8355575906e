/*
 * Lombok bean holding the app code, mobile number and text of one SMS.
 */
package com.mobile.sms;

import java.io.Serializable;

import lombok.Data;

/**
 * 一条短信：应用、手机号与内容（SmsClient 发送前检查这三项）
 */
@Data
public class SmsBody implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appcode;
	private String mobile;
	private String content;
}
