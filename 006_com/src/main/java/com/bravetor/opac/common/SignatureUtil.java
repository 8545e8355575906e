/*
 * Copies the parameters into a TreeMap to get case-sensitive key order, then joins the kept pairs;
 * null input returns null.
 */
package com.bravetor.opac.common;

import java.util.Map;
import java.util.TreeMap;

/**
 * 待签名串：参数按名称升序，去掉 sign 与空值，以 key=value 用 & 连接。
 */
public class SignatureUtil {

	public static String getSignCheckContentV2(Map<String, ?> params) {
		if (params == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, ?> e : new TreeMap<String, Object>(params).entrySet()) {
			Object value = e.getValue();
			if ("sign".equalsIgnoreCase(e.getKey()) || value == null || value.toString().isEmpty()) {
				continue;
			}
			// For example, {b=2, a=1, sign=x, c=""} gives a=1&b=2.
			sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(value);
		}
		return sb.toString();
	}
}
