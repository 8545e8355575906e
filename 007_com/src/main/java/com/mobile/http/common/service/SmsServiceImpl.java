package com.mobile.http.common.service;

import org.springframework.stereotype.Service;

/**
 * @title SmsServiceImpl.java
 * @package com.mobile.http.common.service
 * @description: 短信服务底层
 */
@Service
public class SmsServiceImpl implements SmsServiceIF {
	
	/**
	 * @title: sendSms
	 * @description: TODO 发送短信，目前仅直接回调，不实际发送
	 * @param mobile
	 * @param content
	 * @param smsServiceCallback
	 * @see com.mobile.http.common.service.SmsServiceIF#sendSms(java.lang.String, java.lang.String, com.mobile.http.common.service.SmsServiceCallback)
	 */
	@Override
	public void sendSms(String mobile,String content,SmsServiceCallback smsServiceCallback) {
		smsServiceCallback.callback(null, null);
	}

}
