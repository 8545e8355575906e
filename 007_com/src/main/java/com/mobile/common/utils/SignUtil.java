/*
 * Computes request signatures locally for Tencent Cloud OCR and essay-correction calls. OCRSign
 * builds an HMAC-SHA1 multi-use signature from ConstantsConfig values. OCRSign2 and OCRSign3 both
 * go through tc3Sign, each with its own host key and key pair. tc3Sign hashes the payload into a
 * canonical request, derives a signing key by chained HMAC-SHA256, and returns as JSON the headers
 * a client must send. hmac and sha256Hex are the shared primitives, and both encode text as UTF-8.
 */
package com.mobile.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HexFormat;
import java.util.Random;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.alibaba.fastjson.JSONObject;
import com.zenvafen.api.constant.ConstantsConfig;

/**
 * 腾讯云 OCR / 英文作文批改 请求签名（客户端拿签名直接请求腾讯云，服务端只在本地计算，不发请求）
 */
public class SignUtil {

	/** 多次有效签名的有效期（秒） */
	private static final long EXPIRED_SECONDS = 30 * 24 * 60 * 60L;

	/**
	 * v1：万象优图 OCR 多次有效签名
	 * 原文 a=APPID&b=BUCKET&k=SECRETID&e=过期时间&t=当前时间&r=随机数&u=0&f=，
	 * 签名 = Base64(HMAC-SHA1(SECRETKEY, 原文) + 原文)
	 */
	public static String OCRSign(String content) throws Exception {
		// Epoch seconds. The expiry e is now plus 30*24*60*60 = 2,592,000 seconds, which is a
		// 30-day window.
		long now = System.currentTimeMillis() / 1000;
		String original = "a=" + ConstantsConfig.APP_ID + "&b=" + ConstantsConfig.BUCKET + "&k=" + ConstantsConfig.SECRET_ID
				+ "&e=" + (now + EXPIRED_SECONDS) + "&t=" + now + "&r=" + Math.abs(new Random().nextInt()) + "&u=0&f=";
		byte[] hmac = hmac("HmacSHA1", ConstantsConfig.SECRET_KEY.getBytes(StandardCharsets.UTF_8), original);
		byte[] orig = original.getBytes(StandardCharsets.UTF_8);
		// The 20-byte HMAC-SHA1 digest comes first and the original text bytes follow, joined into
		// one array before Base64.
		byte[] all = new byte[hmac.length + orig.length];
		System.arraycopy(hmac, 0, all, 0, hmac.length);
		System.arraycopy(orig, 0, all, hmac.length, orig.length);
		return Base64.getEncoder().encodeToString(all);
	}

	/**
	 * v2：OCR 接口（API 3.0）签名，content 为客户端将要提交的 JSON 报文
	 */
	public static String OCRSign2(String content) throws Exception {
		return tc3Sign("ocr", ServerConfig.getValue("TENCENT.OCR.HOST"), content, ConstantsConfig.SECRET_ID,
				ConstantsConfig.SECRET_KEY);
	}

	/**
	 * v3：英文作文批改 ECC 接口（API 3.0）签名，使用 ecc 密钥对
	 */
	public static String OCRSign3(String content) throws Exception {
		return tc3Sign("ecc", ServerConfig.getValue("TENCENT.ECC.HOST"), content, ConstantsConfig.ECC_KEY,
				ConstantsConfig.ECC_SECRET);
	}

	/**
	 * TC3-HMAC-SHA256：返回客户端请求需带的 Authorization、X-TC-Timestamp、Host（JSON 文本）
	 */
	static String tc3Sign(String service, String host, String payload, String secretId, String secretKey)
			throws Exception {
		long timestamp = System.currentTimeMillis() / 1000;
		// The scope date must be the UTC calendar day of the same timestamp, hence the explicit
		// zone. Near midnight, a local-zone date would differ from the one the server derives.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String date = sdf.format(new Date(timestamp * 1000));
		String contentType = "application/json; charset=utf-8";
		// The lines are: method, path /, an empty query, two lowercase signed headers, a blank
		// line, the signed-header list, then the hex SHA-256 of the body. A null payload hashes as
		// an empty string. The client's Content-Type and Host must match these bytes exactly.
		String canonicalRequest = "POST\n/\n\ncontent-type:" + contentType + "\nhost:" + host + "\n\ncontent-type;host\n"
				+ sha256Hex(payload == null ? "" : payload);
		String scope = date + "/" + service + "/tc3_request";
		String stringToSign = "TC3-HMAC-SHA256\n" + timestamp + "\n" + scope + "\n" + sha256Hex(canonicalRequest);
		// The key is derived in three HMAC-SHA256 steps over date, then service, then tc3_request.
		// It starts from "TC3" plus the secret key, and each step's raw bytes key the next step.
		byte[] secretDate = hmac("HmacSHA256", ("TC3" + secretKey).getBytes(StandardCharsets.UTF_8), date);
		byte[] secretService = hmac("HmacSHA256", secretDate, service);
		byte[] secretSigning = hmac("HmacSHA256", secretService, "tc3_request");
		// HexFormat.of() gives lowercase hex, 64 characters for a SHA-256 MAC.
		String signature = HexFormat.of().formatHex(hmac("HmacSHA256", secretSigning, stringToSign));
		JSONObject result = new JSONObject();
		// Credential is the secret id followed by the scope, for example id/date/ocr/tc3_request
		// for OCRSign2.
		result.put("Authorization", "TC3-HMAC-SHA256 Credential=" + secretId + "/" + scope
				+ ", SignedHeaders=content-type;host, Signature=" + signature);
		result.put("X-TC-Timestamp", String.valueOf(timestamp));
		result.put("Host", host);
		// The client must send exactly this timestamp and host, because both are inside the signed
		// data.
		return result.toJSONString();
	}

	/**
	 * A new Mac is created for each call and keyed with the raw key bytes under the same algorithm
	 * name.
	 */
	static byte[] hmac(String algorithm, byte[] key, String msg) throws Exception {
		Mac mac = Mac.getInstance(algorithm);
		mac.init(new SecretKeySpec(key, algorithm));
		return mac.doFinal(msg.getBytes(StandardCharsets.UTF_8));
	}

	static String sha256Hex(String s) throws Exception {
		return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
	}
}
