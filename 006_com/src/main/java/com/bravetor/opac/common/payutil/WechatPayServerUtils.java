/*
 * Builds and reads WeChat Pay V2 messages with reflection. getSign walks a bean and its
 * superclasses to produce the MD5 signature of its non-empty fields. doXMLParse turns a reply's
 * root children into a flat name-to-text map, and getBeanFromXML copies that map back into a new
 * bean. The two field-name rules are mirror images: a field named package_ is signed as "package",
 * and a trailing underscore is dropped when matching XML elements. The last two methods return
 * fixed acknowledgement bodies for the payment callback.
 */
package com.bravetor.opac.common.payutil;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.springframework.util.DigestUtils;

/**
 * 微信支付（V2 接口）的公用方法：MD5 签名、随机串、XML 报文与对象的转换、回调应答。
 */
public class WechatPayServerUtils {

	/**
	 * Alphabet for nonce strings: 26 lowercase letters and 10 digits, 36 characters in all.
	 */
	private static final String RANDOM_BASE = "abcdefghijklmnopqrstuvwxyz0123456789";

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 签名：对象中非空字段按名称升序以 key=value 用 & 连接（package_ 作 package，sign、paySign 不参与），
	 * 末尾加 &key=商户密钥，取 UTF-8 的 MD5 并转大写
	 */
	public static String getSign(Object bean, String paykey) {
		// A TreeMap keeps keys in natural String order, so the signing order does not depend on
		// field declaration order or class depth; uppercase letters sort before lowercase.
		Map<String, String> params = new TreeMap<String, String>();
		// Subclass fields are visited first, so if a superclass declares a field with the same
		// name and a non-empty value, its put overwrites the subclass entry.
		for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				String name = "package_".equals(field.getName()) ? "package" : field.getName();
				if ("sign".equals(name) || "paySign".equals(name)) {
					continue;
				}
				field.setAccessible(true);
				Object value;
				try {
					value = field.get(bean);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				// Null values and values whose toString() is empty are left out entirely rather
				// than signed as "name=". Example: appid=wx1, mch_id=10, nonce_str=ab and sign=X
				// give "appid=wx1&mch_id=10&nonce_str=ab&key=K".
				if (value != null && !value.toString().isEmpty()) {
					params.put(name, value.toString());
				}
			}
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		sb.append("key=").append(paykey);
		// The MD5 is hex-encoded and upper-cased, giving 32 characters in the form the signature
		// is compared against.
		return DigestUtils.md5DigestAsHex(sb.toString().getBytes(StandardCharsets.UTF_8)).toUpperCase();
	}

	/**
	 * Each character is drawn independently from RANDOM_BASE by the shared SecureRandom. A length
	 * of 0 yields "", and a negative length makes the StringBuilder constructor throw.
	 */
	public static String getRandomStringByLength(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(RANDOM_BASE.charAt(RANDOM.nextInt(RANDOM_BASE.length())));
		}
		return sb.toString();
	}

	/**
	 * 把应答报文 &lt;xml&gt; 下的各元素转为 名称 → 文本
	 */
	public static Map<String, String> doXMLParse(String xml) throws JDOMException, IOException {
		Map<String, String> map = new HashMap<String, String>();
		// A null or whitespace-only reply yields an empty map rather than a parse error.
		if (xml == null || xml.trim().isEmpty()) {
			return map;
		}
		SAXBuilder builder = new SAXBuilder();
		// Entity expansion is off and any DOCTYPE declaration makes build() fail, so replies
		// carrying a DTD are rejected instead of being read.
		builder.setExpandEntities(false);
		builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document doc = builder.build(new StringReader(xml));
		// Only direct children of the root are read, and nested elements are flattened to their
		// trimmed text. A repeated element name keeps its last value.
		for (Element child : doc.getRootElement().getChildren()) {
			map.put(child.getName(), child.getTextTrim());
		}
		return map;
	}

	/**
	 * 把应答报文转为对象：元素名与字段名相同（或字段名多一个下划线结尾）的字段取元素文本
	 */
	public static <T> T getBeanFromXML(String xml, Class<T> clazz) {
		try {
			Map<String, String> map = doXMLParse(xml);
			// The class needs an accessible no-argument constructor; any failure here or later
			// surfaces as the IllegalStateException below.
			T bean = clazz.getDeclaredConstructor().newInstance();
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers())) {
						continue;
					}
					// Exactly one trailing underscore is removed, so the field package_ reads
					// element <package>.
					String name = field.getName().endsWith("_") ? field.getName().substring(0, field.getName().length() - 1)
							: field.getName();
					String text = map.get(name);
					if (text == null) {
						continue;
					}
					field.setAccessible(true);
					Class<?> type = field.getType();
					// Strings are set even when the text is empty. Integer and long fields are
					// skipped on empty text, and fields of any other type are never filled.
					if (type == String.class) {
						field.set(bean, text);
					} else if (!text.isEmpty() && (type == Integer.class || type == int.class)) {
						field.set(bean, Integer.valueOf(text));
					} else if (!text.isEmpty() && (type == Long.class || type == long.class)) {
						field.set(bean, Long.valueOf(text));
					}
				}
			}
			return bean;
		} catch (Exception e) {
			// Wraps both XML errors and NumberFormatException from non-numeric values for number
			// fields.
			throw new IllegalStateException("微信支付应答报文无法解析：" + e.getMessage(), e);
		}
	}

	/**
	 * Constant body telling the payment platform the callback was handled; the fail variant below
	 * has the same shape with FAIL.
	 */
	public static String payUnifiedOrderCallBackSuccessMsg() {
		return "<xml><return_code><![CDATA[SUCCESS]]></return_code><return_msg><![CDATA[OK]]></return_msg></xml>";
	}

	public static String payUnifiedOrderCallBackFailMsg() {
		return "<xml><return_code><![CDATA[FAIL]]></return_code><return_msg><![CDATA[FAIL]]></return_msg></xml>";
	}
}
