/*
 * Two static helpers for OPS messages that share no state. ObjToString flattens a request bean by
 * reflection into a name=value string joined by ampersands. designRSA checks a SHA1withRSA
 * signature against the public key taken from an X.509 certificate file.
 */
package com.meldavo.ops;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;

/**
 * OPS 报文工具：请求对象转 key=value 串；平台应答的 RSA 验签
 */
public class SignUtils {

	/**
	 * 按字段声明顺序拼成 name=value&amp;...，值为 null 的字段不参与
	 */
	public static String ObjToString(Object request) throws IllegalAccessException {
		StringBuilder sb = new StringBuilder();
		// Only fields declared on the bean's own class are read, and static ones are skipped.
		// Values are appended through their string form with no URL encoding. For example, mchtId
		// "M1", amount null and goodsName "Tea" give "mchtId=M1&goodsName=Tea".
		for (Field field : request.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			field.setAccessible(true);
			Object value = field.get(request);
			if (value == null) {
				continue;
			}
			// The separator is added only before an entry that follows another, so there is no
			// leading or trailing ampersand. A bean with all fields null returns an empty string.
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(field.getName()).append('=').append(value);
		}
		return sb.toString();
	}

	/**
	 * 用平台证书(cerPath，X.509)验证 SHA1withRSA 签名，charset 为空时按 UTF-8
	 */
	public static boolean designRSA(byte[] sign, String message, String charset, String cerPath) throws Exception {
		PublicKey key;
		// The certificate file is read on every call and closed by try-with-resources. A missing
		// or unreadable file throws before any verification starts.
		try (InputStream in = new FileInputStream(cerPath)) {
			key = CertificateFactory.getInstance("X.509").generateCertificate(in).getPublicKey();
		}
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initVerify(key);
		// The bytes must match exactly what was signed, so the charset must match the signer's. A
		// null or empty charset falls back to UTF-8.
		signature.update(message.getBytes(charset == null || charset.length() == 0 ? "UTF-8" : charset));
		// Returns false when the signature does not match, and throws SignatureException when the
		// signature bytes are not properly encoded.
		return signature.verify(sign);
	}
}
