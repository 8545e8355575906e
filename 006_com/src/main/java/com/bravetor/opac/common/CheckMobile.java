package com.bravetor.opac.common;

import java.util.regex.Pattern;

/**
 * 按 User-Agent 判断是否为手机、平板浏览器。
 */
public class CheckMobile {

	private static final Pattern PHONE = Pattern.compile(
			"\\b(ip(hone|od)|android|opera m(ob|in)i|windows (phone|ce)|blackberry|s(ymbian|eries60|amsung)|p(laybook|alm|rofile/midp|laystation portable)|nokia|fennec|htc[-_]|mobile|up\\.browser|[1-4][0-9]{2}x[1-4][0-9]{2})\\b",
			Pattern.CASE_INSENSITIVE);

	private static final Pattern TABLET = Pattern.compile("\\b(ipad|tablet|(Nexus 7)|up\\.browser|[1-4][0-9]{2}x[1-4][0-9]{2})\\b",
			Pattern.CASE_INSENSITIVE);

	public static boolean check(String userAgent) {
		if (userAgent == null) {
			return false;
		}
		return PHONE.matcher(userAgent).find() || TABLET.matcher(userAgent).find();
	}
}
