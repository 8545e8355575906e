package com.bravetor.opac.common;

/**
 * 页面文字的语言转换：简体转为繁体（繁体界面用）。
 */
public class LanguageConvertUtils {

	private static final LanguageConvertUtils INSTANCE = new LanguageConvertUtils();

	private LanguageConvertUtils() {
	}

	public static LanguageConvertUtils getInstance() {
		return INSTANCE;
	}

	public String getLanguage(String ori) {
		return ori == null ? null : ZHConverter.toTraditional(ori);
	}
}
