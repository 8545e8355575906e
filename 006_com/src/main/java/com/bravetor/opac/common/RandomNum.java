/*
 * A random UUID is 36 characters, and removing its four hyphens leaves 32 hex digits.
 */
package com.bravetor.opac.common;

import java.util.UUID;

/**
 * 随机编号。
 */
public class RandomNum {

	/**
	 * 32 位不带连字符的 UUID
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
