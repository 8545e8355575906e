/*
 * Wraps a request so that every parameter read (single, array or map) and each getHeader value
 * passes through clean.
 */
package com.bravetor.opac.common;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * 请求参数与请求头的 XSS 过滤：尖括号与引号转为 HTML 实体，去掉 script 标签与 javascript:、事件属性。
 */
public class XssHttpServletRequestWrapper extends HttpServletRequestWrapper {

	public XssHttpServletRequestWrapper(HttpServletRequest request) {
		super(request);
	}

	@Override
	public String getParameter(String name) {
		return clean(super.getParameter(name));
	}

	@Override
	public String[] getParameterValues(String name) {
		String[] values = super.getParameterValues(name);
		if (values == null) {
			return null;
		}
		String[] cleaned = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			cleaned[i] = clean(values[i]);
		}
		return cleaned;
	}

	@Override
	public Map<String, String[]> getParameterMap() {
		// Builds a new map on each call from the cleaned arrays, leaving the wrapped request's map
		// unchanged.
		Map<String, String[]> map = new LinkedHashMap<String, String[]>();
		for (String name : super.getParameterMap().keySet()) {
			map.put(name, getParameterValues(name));
		}
		return map;
	}

	@Override
	public String getHeader(String name) {
		return clean(super.getHeader(name));
	}

	static String clean(String value) {
		if (value == null) {
			return null;
		}
		// The patterns run before escaping, because after escaping no < remains for them to match.
		String v = value.replaceAll("(?is)<\\s*script[^>]*>.*?<\\s*/\\s*script\\s*>", "")
				.replaceAll("(?i)javascript\\s*:", "")
				.replaceAll("(?i)\\bon[a-z]+\\s*=", "");
		// For example, <b onclick="x"> loses onclick= and becomes &lt;b &quot;x&quot;&gt;.
		return v.replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
}
