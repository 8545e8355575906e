/*
 * Computes and checks the signature of a parameter map. getSign builds a sorted query string and
 * hashes it with MD5. checkIsSignValidFromResponseString parses a flat XML reply with XMLParser,
 * takes out its sign, and recomputes that sign over the remaining fields.
 */
package com.meldavo.paytool.util;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * 微信支付签名：非空参数按参数名排序拼成 k=v&amp;...&amp;key=商户密钥，MD5 大写
 */
public class Signature {

	public static String getSign(Map<String, Object> map, String key) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(map).entrySet()) {
			// TreeMap sorts keys by String order, which is case-sensitive, so Z comes before a.
			// For example, {b=2, a=1, c="", sign=X} with key K gives a=1&b=2&key=K.
			if ("sign".equals(entry.getKey()) || entry.getValue() == null || "".equals(entry.getValue().toString())) {
				continue;
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		// key is always appended last, even if the map is empty, so an empty map gives just key=K.
		sb.append("key=").append(key);
		return MD5.MD5Encode(sb.toString()).toUpperCase();
	}

	/**
	 * 校验应答报文的签名，无签名视为无效
	 */
	public static boolean checkIsSignValidFromResponseString(String responseString, String key)
			throws ParserConfigurationException, IOException, SAXException {
		Map<String, Object> map = XMLParser.getMapFromXML(responseString);
		Object sign = map.get("sign");
		if (sign == null || "".equals(sign)) {
			return false;
		}
		// getSign already skips sign, so removing it here only keeps it out of the map.
		map.remove("sign");
		return getSign(map, key).equals(sign);
	}
}
