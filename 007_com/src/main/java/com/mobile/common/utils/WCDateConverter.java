/*
 * Converts bean property values to Date for commons-beanutils. Dates pass through, numbers are
 * read as epoch milliseconds, and trimmed text is parsed first as date-time and then as a date
 * alone.
 */
package com.mobile.common.utils;

import java.util.Date;

import org.apache.commons.beanutils.Converter;

/**
 * 日期转换器：空值转为 null，文本按 yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd 解析
 */
public class WCDateConverter implements Converter {

	@Override
	@SuppressWarnings("unchecked")
	public <T> T convert(Class<T> type, Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof Date) {
			return (T) value;
		}
		if (value instanceof Number) {
			// For example, 0 becomes the epoch instant.
			return (T) new Date(((Number) value).longValue());
		}
		String s = value.toString().trim();
		if (s.isEmpty()) {
			return null;
		}
		Date d = DateUtil.convertStrToDate(s, DateUtil.DATETIME_FORMAT);
		return (T) (d != null ? d : DateUtil.convertStrToDate(s, DateUtil.DATE_FORMAT));
	}
}
