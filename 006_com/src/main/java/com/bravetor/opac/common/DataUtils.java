package com.bravetor.opac.common;

/**
 * 数据库取出的值的转换：null 转为空串或 0。
 */
public class DataUtils {

	public static String processStringValue(Object value) {
		return value == null ? "" : value.toString();
	}

	public static int processIntegerValue(Object value) {
		if (value == null) {
			return 0;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		String s = value.toString().trim();
		return s.isEmpty() ? 0 : new java.math.BigDecimal(s).intValue();
	}
}
