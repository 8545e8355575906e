/*
 * Places an APP order with the WeChat Pay unified-order endpoint and turns the returned prepay_id
 * into signed parameters for the client app. getSignParams picks the merchant config and key by
 * appcode and delegates to signParams, which WeixinPay_HENAN also calls with its own settings.
 * signParams builds and signs an XML request, posts it, flattens the XML reply into a map, checks
 * both result codes, then signs a second map for the app and returns it as JSON. sign and md5
 * compute the MD5 signature used for both maps.
 */
package com.calvaFen.weixin.core;

import com._3e.entity.Orderinfo;
import com.calvaFen.weixin.config.WeiXinPayConfig;
import com.mobile.exception.BizException;

import java.io.StringReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 微信 APP 支付：统一下单（Weixin.URL 下的 pay/unifiedorder）取得 prepay_id，再签出 APP 调起支付的参数
 */
public class WeixinPay {

	/** 32 位随机串 */
	public static String genNonceStr() {
		// A random long plus the nanosecond clock, hashed by md5, always yields 32 lowercase hex
		// characters.
		return md5(String.valueOf(new SecureRandom().nextLong()) + System.nanoTime());
	}

	/** 返回 APP 调起支付所需参数（JSON），下单失败时抛出 BizException */
	public String getSignParams(String appcode, Orderinfo orderinfo) throws BizException {
		Map<String, String> config = WeiXinPayConfig.getConfig(appcode);
		// Key choice by substring: PHO is tested first, then HEAR, else the PAD key, so a code
		// containing both PHO and HEAR uses PRIVETAKEY; appcode must be non-null for contains.
		String key = appcode.contains("PHO") ? WeiXinPayConfig.PRIVETAKEY
				: appcode.contains("HEAR") ? WeiXinPayConfig.PRIVETAKEYHEAR : WeiXinPayConfig.PRIVETAKEYPAD;
		return signParams(config, key, WeiXinPayConfig.URL, WeiXinPayConfig.NOTIFY_URL, orderinfo);
	}

	static String signParams(Map<String, String> config, String key, String url, String notifyUrl, Orderinfo orderinfo)
			throws BizException {
		// The TreeMap fixes the XML element order by key; sign() sorts again on its own.
		Map<String, String> order = new TreeMap<String, String>();
		order.put("appid", config.get("appid"));
		order.put("mch_id", config.get("partnerid"));
		// The order's pay number serves as nonce_str here and as noncestr below, so both
		// signatures use the same nonce.
		order.put("nonce_str", orderinfo.getPaynumber());
		order.put("body", orderinfo.getDescription());
		order.put("out_trade_no", orderinfo.getOrderno());
		// total_fee is the amount multiplied by 100 as decimal text, e.g. an integer amount 12
		// becomes 1200.
		order.put("total_fee", String.valueOf(orderinfo.getAmount() * 100));
		order.put("spbill_create_ip", "127.0.0.1");
		order.put("notify_url", notifyUrl);
		order.put("trade_type", "APP");
		// sign() skips the sign key itself, so the value is computed over the fields above only.
		order.put("sign", sign(order, key));
		StringBuilder xml = new StringBuilder("<xml>");
		for (Map.Entry<String, String> e : order.entrySet()) {
			// Each value sits in a CDATA section, so characters such as < or & in the body need no
			// escaping.
			xml.append('<').append(e.getKey()).append("><![CDATA[").append(e.getValue()).append("]]></").append(e.getKey()).append('>');
		}
		xml.append("</xml>");
		Map<String, String> res = new HashMap<String, String>();
		try {
			HttpRequest req = HttpRequest.newBuilder(URI.create(url + "/pay/unifiedorder"))
					.header("Content-Type", "text/xml;charset=UTF-8")
					.POST(HttpRequest.BodyPublishers.ofString(xml.toString(), StandardCharsets.UTF_8)).build();
			String body = HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8)).body();
			SAXReader reader = new SAXReader();
			// The parser rejects any reply carrying a DOCTYPE declaration; that raises an
			// exception, which is reported as an order failure below.
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = reader.read(new StringReader(body));
			// Only the root's direct children become entries, each name mapped to its trimmed
			// text.
			for (Element e : doc.getRootElement().elements()) {
				res.put(e.getName(), e.getTextTrim());
			}
		} catch (Exception e) {
			// Transport, HTTP and parse errors all collapse into one BizException, and the cause
			// is not kept.
			throw new BizException("微信下单失败");
		}
		// Both return_code and result_code must be SUCCESS; a missing code counts as failure, and
		// only return_msg goes into the message.
		if (!"SUCCESS".equals(res.get("return_code")) || !"SUCCESS".equals(res.get("result_code"))) {
			throw new BizException("微信下单失败:" + res.get("return_msg"));
		}
		Map<String, String> pay = new TreeMap<String, String>();
		pay.put("appid", config.get("appid"));
		pay.put("partnerid", config.get("partnerid"));
		pay.put("prepayid", res.get("prepay_id"));
		pay.put("package", config.get("package"));
		pay.put("noncestr", orderinfo.getPaynumber());
		// Seconds since the epoch, e.g. 1700000000123 ms becomes 1700000000.
		pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		// The app-facing map is signed with the same key over its own sorted fields.
		pay.put("sign", sign(pay, key));
		// fastjson serializes the TreeMap, so the JSON keys come out in sorted order.
		return com.alibaba.fastjson.JSON.toJSONString(pay);
	}

	/** 微信签名：非空参数按键排序 k=v&...&key=密钥 的 MD5 大写 */
	static String sign(Map<String, String> params, String key) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			// Null or empty values and the sign key are left out, so an empty field does not
			// change the signature.
			if (e.getValue() != null && !e.getValue().isEmpty() && !"sign".equals(e.getKey())) {
				sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
		}
		// Example: {appid=a, body=b} with key k hashes appid=a&body=b&key=k, since the loop's
		// trailing & sits right before key=; the hex is then upper-cased.
		return md5(sb.append("key=").append(key).toString()).toUpperCase();
	}

	private static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				// %02x prints each byte, negative ones included, as two lowercase hex digits, so
				// the digest always gives 32 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// The checked exception from getInstance is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}
}
