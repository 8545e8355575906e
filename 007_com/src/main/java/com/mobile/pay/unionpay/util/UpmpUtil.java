/*
 * Places a UnionPay app consumption order. It posts a URL-encoded form to the URL set in
 * acp_sdk.properties, parses the key=value reply and returns its tn. It also flattens servlet
 * request parameters into a map for handling notifications.
 */
package com.mobile.pay.unionpay.util;

import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import jakarta.servlet.http.HttpServletRequest;

/**
 * 银联手机支付：向 acp_sdk.properties 的 acpsdk.appTransUrl 提交消费交易取得受理流水号(tn)，读取通知参数
 */
public class UpmpUtil {

	/** 提交 APP 消费交易，返回 tn；应答非成功时抛出异常 */
	public static String sumibitAppConsume(String orderno) throws Exception {
		Properties p = new Properties();
		// The properties file is read again on every call.
		try (InputStream in = UpmpUtil.class.getClassLoader().getResourceAsStream("acp_sdk.properties")) {
			p.load(in);
		}
		// Fixed transaction fields, then the merchant id (empty when unset), the order number, and
		// the current local time as yyyyMMddHHmmss.
		String form = "version=5.1.0&encoding=UTF-8&txnType=01&txnSubType=01&bizType=000201&channelType=08"
				+ "&merId=" + URLEncoder.encode(p.getProperty("acpsdk.merId", ""), StandardCharsets.UTF_8)
				+ "&orderId=" + URLEncoder.encode(orderno, StandardCharsets.UTF_8)
				+ "&txnTime=" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		HttpRequest req = HttpRequest.newBuilder(URI.create(p.getProperty("acpsdk.appTransUrl")))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form)).build();
		Map<String, String> res = new HashMap<String, String>();
		// The reply is split on & and each pair at its first =, so a value containing = stays
		// whole. Pairs with no name are dropped, and values are not URL-decoded.
		for (String kv : HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.ofString()).body().split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				res.put(kv.substring(0, i), kv.substring(i + 1));
			}
		}
		// Only respCode 00 counts as success. Otherwise the exception carries respMsg, which is
		// null if the reply had none.
		if (!"00".equals(res.get("respCode"))) {
			throw new Exception("银联下单失败:" + res.get("respMsg"));
		}
		return res.get("tn");
	}

	/** 通知中的全部请求参数 */
	public static Map<String, String> getAllRequestParam(HttpServletRequest request) {
		Map<String, String> map = new HashMap<String, String>();
		Enumeration<String> names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			// getParameter gives the first value, so a repeated parameter keeps only one of its
			// values.
			map.put(name, request.getParameter(name));
		}
		return map;
	}
}
