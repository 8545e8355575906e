package com.bravetor.opac.common;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

/**
 * 不校验 HTTPS 证书与主机名的 RestTemplate（对接使用自签名证书的接口）。
 */
public class NoHttpsClientUtils {

	public static RestTemplate getRestTemplate() throws Exception {
		TrustManager[] trustAll = { new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} };
		final SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(null, trustAll, new java.security.SecureRandom());
		SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory() {
			@Override
			protected void prepareConnection(HttpURLConnection connection, String httpMethod) throws IOException {
				if (connection instanceof HttpsURLConnection) {
					((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
					((HttpsURLConnection) connection).setHostnameVerifier((hostname, session) -> true);
				}
				super.prepareConnection(connection, httpMethod);
			}
		};
		factory.setConnectTimeout(15000);
		factory.setReadTimeout(60000);
		return new RestTemplate(factory);
	}
}
