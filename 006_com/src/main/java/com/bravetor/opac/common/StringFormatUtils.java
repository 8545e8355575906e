/*
 * Fills {n}-style placeholders in a template with strings from an array.
 */
package com.bravetor.opac.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringFormatUtils {

	private final static String reg = "(\\{\\d+\\})";
	
	private final static Pattern pattern = Pattern.compile(reg);
	
	/**
	 * Values are taken in order of appearance, not by the digit: "{1}-{0}" with [a, b] gives
	 * "a-b". Extra placeholders throw ArrayIndexOutOfBoundsException.
	 */
	public static String format(String source, String[] replaceArr) {
		if (source == null || replaceArr == null) {
			return "";
		}
		Matcher m = pattern.matcher(source);
		int index = 0 ;
		StringBuffer strBuf = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(strBuf, Matcher.quoteReplacement(replaceArr[index ++]));
		}
		m.appendTail(strBuf);
		return strBuf.toString();
	}
}
