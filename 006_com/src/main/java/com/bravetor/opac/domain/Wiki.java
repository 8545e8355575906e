/*
 * Keyword, locale and content entry that can render itself as one XML record.
 */
package com.bravetor.opac.domain;

import org.apache.commons.lang.StringUtils;

public class Wiki {

	private String keyword;
	private String locale;
	private String content;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Trims each field, with null becoming an empty string, then wraps keyword and content in
	 * CDATA and writes locale bare; e.g. keyword " a " yields <keyword><![CDATA[a]]></keyword>.
	 */
	public String toXML() {
		return "<record><keyword><![CDATA[" + StringUtils.trimToEmpty(keyword) + "]]></keyword><locale>"
				+ StringUtils.trimToEmpty(locale) + "</locale><content><![CDATA[" + StringUtils.trimToEmpty(content)
				+ "]]></content></record>";
	}
}
