package com.alipay.api.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 向授权服务器报告使用站点，地址由系统属性 javashop.license.server 给出，未设置时不报告
 */
public class PayParser implements Runnable {

	private final String domain;
	private final String url;

	public PayParser(String domain, String url) {
		this.domain = domain;
		this.url = url;
	}

	@Override
	public void run() {
		String server = System.getProperty("javashop.license.server");
		if (server == null || server.isEmpty()) {
			return;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(server).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			String body = "domain=" + URLEncoder.encode(domain, "UTF-8") + "&url=" + URLEncoder.encode(url, "UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = conn.getInputStream()) {
				System.out.println("授权服务器应答:" + new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			System.out.println("授权服务器无法访问:" + e.getMessage());
		}
	}
}
