/*
 * Sends one HTTP request per call over HttpURLConnection and returns the whole reply body as a
 * string. send and sendPostSSL open the connection, and sendPostSSL may attach a PKCS12 client
 * certificate. Both then hand off to exchange, which sets timeouts, writes the body if there is
 * one and reads the reply.
 */
package com.lb.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * 报文发送
 */
public class HttpClient {

	/**
	 * POST 报文(body 为空时 GET)，reqCharset 编码请求，respCharset 解码应答
	 */
	public static String send(String url, String body, String reqCharset, String respCharset) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		return exchange(conn, body, reqCharset, respCharset);
	}

	/**
	 * 带商户证书(PKCS12，密码为商户号)的 POST，用于撤销、关闭、退款
	 */
	public static String sendPostSSL(String url, String xml, String certPath, String mchId) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// The certificate is attached only for an https URL whose certPath names an existing
		// regular file; otherwise the request goes out without a client certificate and no error
		// is raised.
		if (conn instanceof HttpsURLConnection && certPath != null && new File(certPath).isFile()) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(certPath)) {
				// mchId unlocks both the keystore and its key, so a null mchId fails here with
				// NullPointerException.
				ks.load(in, mchId.toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, mchId.toCharArray());
			SSLContext ctx = SSLContext.getInstance("TLS");
			// Null trust managers and a null random source make the context use the JVM defaults
			// for server verification.
			ctx.init(kmf.getKeyManagers(), null, null);
			((HttpsURLConnection) conn).setSSLSocketFactory(ctx.getSocketFactory());
		}
		return exchange(conn, xml, "UTF-8", "UTF-8");
	}

	private static String exchange(HttpURLConnection conn, String body, String reqCharset, String respCharset) throws Exception {
		// Connecting may take up to 10 s, and each read may wait up to 30 s.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		// A null or empty body leaves HttpURLConnection at its default GET, and nothing is
		// written.
		if (body != null && body.length() > 0) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// The content type is always text/xml, whatever the body holds.
			conn.setRequestProperty("Content-Type", "text/xml;charset=" + reqCharset);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes(reqCharset));
			}
		}
		// For an HTTP error status getInputStream throws an IOException, so the caller gets an
		// exception instead of the error body; disconnect in finally runs on both paths.
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			in.transferTo(buf);
			return buf.toString(respCharset);
		} finally {
			conn.disconnect();
		}
	}
}
