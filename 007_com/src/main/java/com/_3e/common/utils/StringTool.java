/*
 * Upper-cases only the first character of a string, and returns null or empty input unchanged.
 */
package com._3e.common.utils;

/**
 * 字符串工具
 */
public class StringTool {

	/**
	 * 首字母大写
	 */
	public static String upFrist(String s) {
		if (s == null || s.isEmpty()) {
			return s;
		}
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}
}
