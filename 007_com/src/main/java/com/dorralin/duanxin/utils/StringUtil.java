package com.dorralin.duanxin.utils;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * 判断字符串是否为空或null
	 * @param str 要判断的字符串
	 * @return bool 是否为空的判断结果
	 */
	public static boolean isNullOrEmpty(String str){
		// A string of only spaces, tabs or other characters at or below U+0020 counts as empty.
		// The null test must stay first, or trim would throw.
		return str == null || str.trim().isEmpty();
	}
}
