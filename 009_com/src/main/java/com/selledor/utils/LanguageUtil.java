/*
 * Reads the page language from the cookie written by Spring's CookieLocaleResolver.
 */
package com.selledor.utils;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * 页面语言：OPAC 用 CookieLocaleResolver 把所选语言存在 cookie 中，没有时为 zh。
 */
public class LanguageUtil {
	private static final String LOCALE_COOKIE = "org.springframework.web.servlet.i18n.CookieLocaleResolver.LOCALE";

	public static String getLanguage(HttpServletRequest request) {
		Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (Cookie c : cookies) {
				// A cookie with an empty value is skipped, so the "zh" default still applies.
				if (LOCALE_COOKIE.equals(c.getName()) && c.getValue() != null && c.getValue().length() > 0) {
					return c.getValue();
				}
			}
		}
		return "zh";
	}
}
