package com.garvanix.sfgapi.util;

/**
 * Base64 编解码 (RFC 2045 字母表, 带 '=' 补位)
 */
public class Base64 {

	private static final char[] INT_TO_BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	public static StringBuilder byteArrayToBase64(byte[] a) {
		StringBuilder result = new StringBuilder(4 * ((a.length + 2) / 3));
		int i = 0;
		for (; i + 2 < a.length; i += 3) {
			int v = ((a[i] & 0xff) << 16) | ((a[i + 1] & 0xff) << 8) | (a[i + 2] & 0xff);
			result.append(INT_TO_BASE64[v >> 18]).append(INT_TO_BASE64[(v >> 12) & 0x3f])
					.append(INT_TO_BASE64[(v >> 6) & 0x3f]).append(INT_TO_BASE64[v & 0x3f]);
		}
		int rest = a.length - i;
		if (rest == 1) {
			int v = (a[i] & 0xff) << 16;
			result.append(INT_TO_BASE64[v >> 18]).append(INT_TO_BASE64[(v >> 12) & 0x3f]).append("==");
		} else if (rest == 2) {
			int v = ((a[i] & 0xff) << 16) | ((a[i + 1] & 0xff) << 8);
			result.append(INT_TO_BASE64[v >> 18]).append(INT_TO_BASE64[(v >> 12) & 0x3f])
					.append(INT_TO_BASE64[(v >> 6) & 0x3f]).append('=');
		}
		return result;
	}

	public static byte[] base64ToByteArray(String s) {
		int len = s.length();
		if (len % 4 != 0)
			throw new IllegalArgumentException("String length must be a multiple of four.");
		int pad = len == 0 ? 0 : (s.charAt(len - 1) == '=' ? (s.charAt(len - 2) == '=' ? 2 : 1) : 0);
		byte[] result = new byte[len / 4 * 3 - pad];
		int o = 0;
		for (int i = 0; i < len; i += 4) {
			int v = 0;
			for (int j = 0; j < 4; j++) {
				char c = s.charAt(i + j);
				v = (v << 6) | (c == '=' ? 0 : base64ToInt(c));
			}
			for (int j = 2; j >= 0 && o < result.length; j--) {
				result[o++] = (byte) (v >> (8 * j));
			}
		}
		return result;
	}

	private static int base64ToInt(char c) {
		if (c >= 'A' && c <= 'Z') return c - 'A';
		if (c >= 'a' && c <= 'z') return c - 'a' + 26;
		if (c >= '0' && c <= '9') return c - '0' + 52;
		if (c == '+') return 62;
		if (c == '/') return 63;
		throw new IllegalArgumentException("Illegal character " + c);
	}
}
