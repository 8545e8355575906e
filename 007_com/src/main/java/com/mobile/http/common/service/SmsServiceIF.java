package com.mobile.http.common.service;

/**
 * @title SmsServiceIF.java
 * @package com.mobile.http.common.service
 * @description: 短信服务底层
 */
public interface SmsServiceIF {
	/**
	 * @title: sendSms
	 * @description: 发送短信
	 * @param mobile
	 * @param content
	 * @param smsServiceCallback
	 */
	public void sendSms(String mobile,String content,SmsServiceCallback smsServiceCallback);
}
