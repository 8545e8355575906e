/*
 * Builds random strings of a given length from digits, uppercase letters or both, drawing each
 * character from a SecureRandom held by the instance.
 */
package com.mobile.common.utils;

import java.security.SecureRandom;

/**
 * 随机串工具
 */
public class RandomUtil {

	private static final String DIGITS = "0123456789";
	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private final SecureRandom random = new SecureRandom();

	/**
	 * length 位随机串；type 1 数字，2 字母，3 数字与字母
	 */
	public String getRandomWord(int length, int type) {
		// Any type other than 1 or 2 uses the combined 36-character set; length 0 gives an empty
		// string.
		String chars = type == 1 ? DIGITS : type == 2 ? LETTERS : DIGITS + LETTERS;
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}
}
