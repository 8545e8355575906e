/*
 * Maps each supported request body kind to the Content-Type header text it stands for.
 */
package com.mobile.common.contants;

/**
 * 请求内容类型，value 为请求头 Content-Type 的取值
 */
public enum ContentTypeEnum {

	ZALBEZO("application/zalbezo"),
	JSON("application/json"),
	XML("application/xml"),
	X_WWW_FORM_URLENCODED("application/x-www-form-urlencoded"),
	/**
	 * DEFAULT stands for multipart/form-data, not a generic fallback type.
	 */
	DEFAULT("multipart/form-data");

	private final String value;

	ContentTypeEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
