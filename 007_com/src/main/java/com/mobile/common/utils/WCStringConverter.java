/*
 * Converts bean property values to String for commons-beanutils. Dates go through
 * DateUtil.formatDateTime, a String array gives its first element or null when empty, and anything
 * else uses toString.
 */
package com.mobile.common.utils;

import java.util.Date;

import org.apache.commons.beanutils.Converter;

/**
 * 字符串转换器：空值保持 null，日期按 yyyy-MM-dd HH:mm:ss 输出
 */
public class WCStringConverter implements Converter {

	@Override
	@SuppressWarnings("unchecked")
	public <T> T convert(Class<T> type, Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof Date) {
			return (T) DateUtil.formatDateTime((Date) value);
		}
		if (value instanceof String[]) {
			String[] arr = (String[]) value;
			return (T) (arr.length == 0 ? null : arr[0]);
		}
		return (T) value.toString();
	}
}
