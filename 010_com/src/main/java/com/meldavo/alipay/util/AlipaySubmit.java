/*
 * Signs Alipay gateway parameters and posts them as a URL-encoded form. buildRequest drops empty
 * values, calls buildRequestMysign, adds sign and sign_type, then sends the form and reads the
 * whole reply as UTF-8 text. The merchant key and gateway URL are fixed at construction and never
 * change.
 */
package com.meldavo.alipay.util;

import com.meldavo.alipay.Alipay;
import com.meldavo.paytool.util.MD5;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付宝(mapi 网关)请求提交：参数按 MD5 签名后以表单提交，返回网关的 xml 应答
 */
public class AlipaySubmit {

	/**
	 * Appended to the sorted string before hashing, never sent as a parameter.
	 */
	private final String key;
	private final String gatewayUrl;

	public AlipaySubmit(Alipay alipay) {
		this(alipay.getKey(), alipay.getAlipayUrl());
	}

	public AlipaySubmit(String key, String gatewayUrl) {
		this.key = key;
		this.gatewayUrl = gatewayUrl;
	}

	/**
	 * 签名：去掉 sign、sign_type 和空值，按参数名排序拼成 k=v&amp;...，后接商户 key，取 MD5(小写)
	 */
	public String buildRequestMysign(Map<String, String> sPara) {
		StringBuilder sb = new StringBuilder();
		// Sorting by key fixes the order, so the result doesn't depend on the caller's map.
		for (Map.Entry<String, String> e : new TreeMap<String, String>(sPara).entrySet()) {
			if ("sign".equalsIgnoreCase(e.getKey()) || "sign_type".equalsIgnoreCase(e.getKey())
					|| e.getValue() == null || e.getValue().length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		// For example {total_fee=1.00, out_trade_no=A1} with key K hashes the text
		// "out_trade_no=A1&total_fee=1.00K".
		return MD5.MD5Encode(sb.toString() + key);
	}

	/**
	 * 签名后以 POST 表单提交到网关，返回应答正文，失败时为 null
	 *
	 * @param strParaFileName 文件类型的参数名(不上传文件时为空)
	 * @param strFilePath     文件路径(不上传文件时为空)
	 */
	public String buildRequest(String strParaFileName, String strFilePath, Map<String, String> sParaTemp) {
		// A copy, so the caller's map is left unchanged and null or empty values are never sent.
		Map<String, String> sPara = new HashMap<String, String>();
		for (Map.Entry<String, String> e : sParaTemp.entrySet()) {
			if (e.getValue() != null && e.getValue().length() > 0) {
				sPara.put(e.getKey(), e.getValue());
			}
		}
		// Signing happens before sign and sign_type are added, and buildRequestMysign skips both
		// keys, so any sign already in the input has no effect on the digest.
		sPara.put("sign", buildRequestMysign(sPara));
		sPara.put("sign_type", "MD5");
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> e : sPara.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				// Values are URL-encoded but keys are not; HashMap order means field order can
				// differ between calls.
				form.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "utf-8"));
			}
			// _input_charset is also sent in the query string; the timeouts give 8 seconds to
			// connect and 30 to read.
			HttpURLConnection conn = (HttpURLConnection) new URL(gatewayUrl + "?_input_charset=utf-8").openConnection();
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.toString().getBytes("utf-8"));
			}
			// getInputStream throws on an HTTP error status, which lands in the catch below.
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				in.transferTo(buf);
				return buf.toString("utf-8");
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
