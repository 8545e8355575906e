package com.bravetor.opac.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * 微信接口的 HTTP 调用：GET、POST 文本（XML/JSON），以及带商户证书的 POST（退款）。
 * 请求失败时抛出 UncheckedIOException。
 */
public class HttpKit {

	public static String get(String url) {
		return get(url, null, null);
	}

	public static String get(String url, Map<String, String> queryParas) {
		return get(url, queryParas, null);
	}

	public static String get(String url, Map<String, String> queryParas, Map<String, String> headers) {
		try {
			return HttpUtils.doGet(url, headers, queryParas);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static String post(String url, String data) {
		try {
			return new String(HttpUtils.execute("POST", url, null, data.getBytes(StandardCharsets.UTF_8),
					"text/xml;charset=UTF-8", false, null), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * 用类路径上的 PKCS12 商户证书（口令为商户号）做双向 TLS 后 POST
	 */
	public static String postWithSSLFile(String url, String data, String certFileName, String mchId) {
		try (InputStream in = HttpKit.class.getClassLoader().getResourceAsStream(certFileName)) {
			if (in == null) {
				throw new IOException("certificate not found on classpath: " + certFileName);
			}
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(in, mchId.toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore, mchId.toCharArray());
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(kmf.getKeyManagers(), null, null);
			return new String(HttpUtils.execute("POST", url, null, data.getBytes(StandardCharsets.UTF_8),
					"text/xml;charset=UTF-8", false, sslContext.getSocketFactory()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (Exception e) {
			throw new IllegalStateException("merchant certificate error: " + e.getMessage(), e);
		}
	}
}
