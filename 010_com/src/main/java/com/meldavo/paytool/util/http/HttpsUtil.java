/*
 * Sends XML over HTTPS using a client certificate. The constructor loads a PKCS12 key store once
 * and builds a TLS context from it. sendPost can then be called many times, and each call uses
 * that same context for a new connection.
 */
package com.meldavo.paytool.util.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * 带商户证书(PKCS12)的报文发送，用于撤销、退款等 secapi 接口
 */
public class HttpsUtil {

	private final SSLContext sslContext;

	public HttpsUtil(String certPassword, InputStream certFileIs) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try {
			// The same password is used both to open the store and, in kmf.init, to recover its
			// keys, so the two passwords must match.
			ks.load(certFileIs, certPassword.toCharArray());
		} finally {
			// The stream is closed even if loading fails, so callers must not reuse it afterwards.
			certFileIs.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, certPassword.toCharArray());
		sslContext = SSLContext.getInstance("TLS");
		// Passing null trust managers makes the context use the platform's default trust store to
		// check the server.
		sslContext.init(kmf.getKeyManagers(), null, null);
	}

	public String sendPost(String url, String xml) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// A plain http URL skips this, so the request is sent without the client certificate.
		if (conn instanceof HttpsURLConnection) {
			((HttpsURLConnection) conn).setSSLSocketFactory(sslContext.getSocketFactory());
		}
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(xml.getBytes("utf-8"));
		}
		// getInputStream throws IOException for an HTTP error status, and the error body is not
		// read. The connection is still disconnected in finally.
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			in.transferTo(buf);
			return buf.toString("utf-8");
		} finally {
			conn.disconnect();
		}
	}
}
