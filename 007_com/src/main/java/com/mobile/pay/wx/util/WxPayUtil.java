/*
 * Builds the parts of a WeChat Pay request: a 32-character nonce, an uppercase MD5 signature over
 * sorted parameters with the merchant key appended, and the CDATA-wrapped XML body. The merchant
 * key is loaded from settings.properties each time a signature is made.
 */
package com.mobile.pay.wx.util;

import com.mobile.common.utils.MD5Util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;

/**
 * 微信支付签名与请求 xml；商户密钥取 settings.properties 的 API_KEY
 */
public class WxPayUtil {

	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	/** 32 位随机串 */
	public static String CreateNoncestr() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 32; i++) {
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * 参数按名字排序，去掉空值与 sign，拼成 k=v&amp;...&amp;key=API_KEY 后取 MD5 大写
	 */
	public static String createSign(String characterEncoding, SortedMap<Object, Object> parameters) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<Object, Object> e : parameters.entrySet()) {
			Object v = e.getValue();
			// Null or empty values and the sign and key entries are left out. SortedMap iteration
			// gives ascending key order, so {body=x, appid=a} yields appid=a&body=x&key=... .
			if (v != null && !"".equals(v.toString()) && !"sign".equals(e.getKey()) && !"key".equals(e.getKey())) {
				sb.append(e.getKey()).append('=').append(v).append('&');
			}
		}
		sb.append("key=").append(apiKey());
		// characterEncoding must be a charset name the JVM knows, or Charset.forName throws before
		// any digest is made.
		return MD5Util.getMD5String(sb.toString().getBytes(Charset.forName(characterEncoding))).toUpperCase();
	}

	/** 请求参数转成微信的 xml */
	public static String getRequestXml(SortedMap<Object, Object> parameters) {
		StringBuilder sb = new StringBuilder("<xml>");
		for (Map.Entry<Object, Object> e : parameters.entrySet()) {
			// Unlike createSign, every entry is written here, sign included, and a null value
			// becomes an empty CDATA section.
			Object v = e.getValue() == null ? "" : e.getValue();
			sb.append('<').append(e.getKey()).append("><![CDATA[").append(v).append("]]></").append(e.getKey()).append('>');
		}
		return sb.append("</xml>").toString();
	}

	private static String apiKey() {
		Properties props = new Properties();
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("settings.properties")) {
			props.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// A missing API_KEY entry yields an empty key.
		return props.getProperty("API_KEY", "");
	}
}
