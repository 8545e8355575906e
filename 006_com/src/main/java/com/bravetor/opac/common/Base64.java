package com.bravetor.opac.common;

/**
 * Base64 解码，标志位同 Android 的 android.util.Base64（8 = URL_SAFE，其余标志在解码时不起作用）；
 * 忽略换行等非 Base64 字符，缺少的填充符可省略。
 */
public class Base64 {

	public static final int DEFAULT = 0;

	public static final int NO_PADDING = 1;

	public static final int NO_WRAP = 2;

	public static final int URL_SAFE = 8;

	public static byte[] decode(String str, int flags) {
		String s = str;
		if ((flags & URL_SAFE) != 0) {
			s = s.replace('-', '+').replace('_', '/');
		}
		return java.util.Base64.getMimeDecoder().decode(s);
	}
}
