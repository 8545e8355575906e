/*
 * Builds a string of exactly the given length from 36 lowercase letters and digits, choosing each
 * character on its own. A zero or negative length gives an empty string.
 */
package com.meldavo.paytool.util;

import java.util.Random;

/**
 * 随机字符串(随机数 nonce_str)
 */
public class RandomStringGenerator {

	private static final String BASE = "abcdefghijklmnopqrstuvwxyz0123456789";

	public static String getRandomStringByLength(int length) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(BASE.charAt(random.nextInt(BASE.length())));
		}
		return sb.toString();
	}
}
