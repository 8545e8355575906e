/*
 * Helpers for payment requests: random strings drawn from a fixed 62-character alphabet, and a
 * sorted, filtered parameter string.
 */
package com.lb.util;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * 支付工具：随机串、签名参数排序
 */
public class PayUtils {

	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Each character is drawn independently with SecureRandom; a length of 0 gives "", and a
	 * negative length makes the StringBuilder constructor throw.
	 */
	public static String getRandomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * "key=value" 参数按 key 排序后以 &amp; 连接，值为空或 null 的参数不参与签名
	 */
	public static String genSortParams(String[] params) {
		// The clone leaves the caller's array order untouched. Sorting compares whole "key=value"
		// strings, so {"b=2","c=null","a=1","a="} sorts to "a=", "a=1", "b=2", "c=null" and yields
		// "a=1&b=2".
		String[] sorted = params.clone();
		Arrays.sort(sorted);
		StringBuilder sb = new StringBuilder();
		for (String p : sorted) {
			// An entry without '=' gives -1 here, so the whole entry is taken as its value.
			int i = p.indexOf('=');
			String value = p.substring(i + 1);
			if (value.length() == 0 || "null".equals(value)) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(p);
		}
		return sb.toString();
	}
}
