package com.mobile.http.common.service;

import com.mobile.http.common.dto.SmsPlatReturn;

/**
 * @title SmsServiceCallback.java
 * @package com.mobile.http.common.service
 * @description: 短信发送的回调函数
 */
public interface SmsServiceCallback {
	public void callback(SmsPlatReturn smsPlatReturn,String mobile);
}
