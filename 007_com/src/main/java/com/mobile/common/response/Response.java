/*
 * Common reply contract: status code "OK" or "FAILED", a message type and a message text.
 */
package com.mobile.common.response;

/**
 * 响应接口
 */
public interface Response<T> {
	public static final String SUCCESS = "OK";
	public static final String FAILED = "FAILED";

	public String getCode();
	public String getMsgtype();
	public String getMsg();
}
