/*
 * Converts between ISBN-10 and ISBN-13 by taking the nine-digit body and recomputing the check
 * digit. Input is normalised by trim_ first, and only a 13-to-10 conversion of hyphenated input
 * keeps the hyphens.
 */
package com.selledor.utils;

/**
 * ISBN-10 与 ISBN-13 的互换（重算校验位）。trim_ 去掉连字符和空格；不带 _trim 的转换保留原有的连字符。
 */
public class Isbn {

	public static String trim_(String isbn) {
		return isbn == null ? "" : isbn.replace("-", "").replace(" ", "").trim();
	}

	/** 978/979 开头的 13 位 ISBN 转 10 位；不是 13 位时原样返回 */
	public static String change_ISBN13_to_ISBN10(String isbn) {
		String t = trim_(isbn);
		if (t.length() != 13) return isbn;
		// Drops the three prefix digits without checking that they are 978 or 979.
		String body = t.substring(3, 12);
		int sum = 0;
		for (int i = 0; i < 9; i++) {
			sum += (10 - i) * (body.charAt(i) - '0');
		}
		// For example, a remainder of 1 gives 10, written as X, and a remainder of 0 gives 0.
		int c = (11 - sum % 11) % 11;
		String check = c == 10 ? "X" : String.valueOf(c);
		String s = isbn.trim();
		if (s.indexOf('-') < 0) return body + check;
		// 保留连字符：去掉前缀三位数字及其后的连字符，换掉最后的校验位
		int digits = 0, i = 0;
		// Steps past the first three digits of the original string, whatever separators surround
		// them.
		while (digits < 3) {
			if (Character.isDigit(s.charAt(i))) digits++;
			i++;
		}
		if (s.charAt(i) == '-') i++;
		// For example, "978-7-5000-1234-5" becomes "7-5000-1234-" plus the new check character.
		return s.substring(i, s.length() - 1) + check;
	}

	public static String change_ISBN13_to_ISBN10_trim(String isbn) {
		return trim_(change_ISBN13_to_ISBN10(isbn));
	}

	/** 10 位 ISBN 加前缀（null 时为 978）转 13 位，结果不带连字符；不是 10 位时返回去掉连字符的原值 */
	public static String change_ISBN10_to_ISBN13_trim(String isbn, String prefix) {
		String t = trim_(isbn);
		if (t.length() != 10) return t;
		String body = (prefix == null ? "978" : prefix) + t.substring(0, 9);
		int sum = 0;
		for (int i = 0; i < 12; i++) {
			// Weights alternate 1 and 3 across the 12 digits of prefix plus body.
			sum += (i % 2 == 0 ? 1 : 3) * (body.charAt(i) - '0');
		}
		// The outer % 10 turns a remainder of 0 into check digit 0 instead of 10.
		return body + (10 - sum % 10) % 10;
	}
}
