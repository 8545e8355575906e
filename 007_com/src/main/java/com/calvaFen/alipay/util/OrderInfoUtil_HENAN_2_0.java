/*
 * Assembles and signs Alipay APP payment and authorization strings in the same way as
 * OrderInfoUtil2_0, but takes the app id, charset, notify URL and sign type from
 * AlipayConfigAPP_HENAN. Callers build a map, encode it with buildOrderParam and append the pair
 * from getSign. Both builders sort keys with a TreeMap, and only the query string URL-encodes
 * values.
 */
package com.calvaFen.alipay.util;

import com.alipay.api.internal.util.AlipaySignature;
import com.calvaFen.alipay.config.AlipayConfigAPP_HENAN;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付宝 APP 支付订单串与授权串的组装和签名（河南商户）
 */
public class OrderInfoUtil_HENAN_2_0 {

	/** 订单参数：app_id、biz_content、method 等 */
	public static Map<String, String> buildOrderParamMap(String bizContent, String timestamp) {
		Map<String, String> map = new HashMap<String, String>();
		// The app id comes from the HENAN config; the auth map instead takes appId from its
		// caller.
		map.put("app_id", AlipayConfigAPP_HENAN.APPID);
		map.put("biz_content", bizContent);
		map.put("charset", AlipayConfigAPP_HENAN.input_charset);
		map.put("method", "alipay.trade.app.pay");
		map.put("notify_url", AlipayConfigAPP_HENAN.NOTIFY_URL);
		map.put("sign_type", AlipayConfigAPP_HENAN.sign_type);
		map.put("timestamp", timestamp);
		map.put("version", "1.0");
		return map;
	}

	/** 授权参数 */
	public static Map<String, String> buildAuthInfoMap(String pid, String appId, String targetId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("apiname", "com.alipay.account.auth");
		map.put("method", "alipay.open.auth.sdk.code.get");
		map.put("app_id", appId);
		map.put("app_name", "mc");
		map.put("biz_type", "openservice");
		map.put("pid", pid);
		map.put("product_id", "APP_FAST_LOGIN");
		map.put("scope", "kuaijie");
		map.put("target_id", targetId);
		map.put("auth_type", "AUTHACCOUNT");
		map.put("sign_type", AlipayConfigAPP_HENAN.sign_type);
		return map;
	}

	/** 按键排序，值 URL 编码后以 & 连接 */
	public static String buildOrderParam(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		// Sorting through a copied TreeMap leaves the caller's map unchanged and fixes the key
		// order, e.g. app_id before biz_content.
		for (Map.Entry<String, String> e : new TreeMap<String, String>(map).entrySet()) {
			// Each value is URL-encoded as UTF-8, e.g. a space becomes + and & becomes %26, so
			// values cannot split pairs.
			sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=')
					.append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
		}
		return sb.toString();
	}

	/** 对按键排序的原始参数串签名，返回 sign=编码后的签名 */
	public static String getSign(Map<String, String> map, String rsaKey) {
		StringBuilder sb = new StringBuilder();
		// Raw values are joined here because the signature covers the unencoded text; a null value
		// appears as null.
		for (Map.Entry<String, String> e : new TreeMap<String, String>(map).entrySet()) {
			sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
		}
		try {
			// Charset and sign type passed to rsaSign come from AlipayConfigAPP_HENAN, so they
			// match the sign_type put in the map.
			String sign = AlipaySignature.rsaSign(sb.toString(), rsaKey, AlipayConfigAPP_HENAN.input_charset, AlipayConfigAPP_HENAN.sign_type);
			// URL-encoding the Base64 signature keeps its +, / and = characters intact when
			// appended to the query.
			return "sign=" + URLEncoder.encode(sign, StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Signing failures surface as IllegalStateException with the original cause attached.
			throw new IllegalStateException("支付宝签名失败: " + e.getMessage(), e);
		}
	}
}
