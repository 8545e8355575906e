package com.bravetor.opac.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * GET（查询串）与表单 POST；失败时抛出 UncheckedIOException。
 */
public class HttpClientUtil {

	/**
	 * @param param 已编码好的查询串，如 a=1&b=2，可为空
	 */
	public String doGet(String url, String param) {
		String full = (param == null || param.isEmpty()) ? url : url + (url.contains("?") ? "&" : "?") + param;
		try {
			return HttpUtils.doGet(full, null, null);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String doPost(String url, Map<String, String> params, String charset) {
		try {
			Charset cs = Charset.forName(charset);
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(java.net.URLEncoder.encode(e.getKey(), cs)).append('=')
						.append(java.net.URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), cs));
			}
			return new String(HttpUtils.execute("POST", url, null, sb.toString().getBytes(cs),
					"application/x-www-form-urlencoded;charset=" + charset, false, null), cs);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
