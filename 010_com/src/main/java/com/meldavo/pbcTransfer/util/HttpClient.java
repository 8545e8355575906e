/*
 * Posts a URL-encoded form and returns the reply body. The URL and both timeouts are fixed when
 * the object is built, and each send opens a new connection.
 */
package com.meldavo.pbcTransfer.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 表单 POST
 */
public class HttpClient {

	private final String url;
	private final int connectTimeout;
	private final int readTimeout;

	/**
	 * Both timeouts are in milliseconds, and 0 means wait with no limit.
	 */
	public HttpClient(String url, int connectTimeout, int readTimeout) {
		this.url = url;
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	/**
	 * 以 charset 编码的表单发送参数，返回应答正文
	 */
	public String send(Map<String, Object> params, String charset) throws IOException {
		StringBuilder form = new StringBuilder();
		// Pairs follow the map's own iteration order, so a HashMap gives no fixed field order.
		for (Map.Entry<String, Object> e : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			// A null value is sent as an empty string. URLEncoder turns a space into +, so {a=1,
			// b="x y"} becomes a=1&b=x+y.
			form.append(URLEncoder.encode(e.getKey(), charset)).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue().toString(), charset));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + charset);
		try (OutputStream out = conn.getOutputStream()) {
			// The same charset encodes the form, the body bytes and the reply, and a charset Java
			// does not support throws UnsupportedEncodingException.
			out.write(form.toString().getBytes(charset));
		}
		// An HTTP error status makes getInputStream throw IOException, and the connection is still
		// disconnected.
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			in.transferTo(buf);
			return buf.toString(charset);
		} finally {
			conn.disconnect();
		}
	}
}
