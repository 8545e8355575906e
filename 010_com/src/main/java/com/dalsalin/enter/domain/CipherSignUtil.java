/*
 * Turns a parameter map into the C-POS signing string, then into either a Base64 SHA-1 digest or a
 * Base64 blob that holds an RSA signature encrypted under a certificate's public key. Both public
 * methods build their input with content, so they agree on parameter order and on which entries
 * are skipped.
 */
package com.dalsalin.enter.domain;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.interfaces.RSAKey;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;

/**
 * C-POS 报文签名：参数按名排序拼成 k=v&amp;...(空值不参与)，摘要为 SHA1；签名用本方 JKS 私钥(SHA1withRSA)，再用平台证书公钥分段加密
 */
public class CipherSignUtil {

	/**
	 * The digest covers exactly the string from content encoded as UTF-8; it uses no key, so
	 * anyone with the same parameters gets the same value.
	 */
	public static String paramMap2SHA1Base64String(Map<String, Object> params) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(content(params).getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(digest);
	}

	public static String paramSignAndEncryptBase64String(Map<String, Object> params, String password, String alias,
			InputStream keyStore, String certStr) throws Exception {
		KeyStore ks = KeyStore.getInstance("JKS");
		try {
			// The caller's stream is closed even when loading fails, so it can't be read again
			// after this call.
			ks.load(keyStore, password.toCharArray());
		} finally {
			keyStore.close();
		}
		// One password opens both the store and the key entry under alias.
		PrivateKey privateKey = (PrivateKey) ks.getKey(alias, password.toCharArray());
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(privateKey);
		signature.update(content(params).getBytes(StandardCharsets.UTF_8));
		byte[] sign = signature.sign();

		PublicKey publicKey = CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(certStr.getBytes(StandardCharsets.US_ASCII))).getPublicKey();
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		// PKCS#1 padding costs 11 bytes per block, so a 2048-bit modulus allows 256 - 11 = 245
		// bytes; a 256-byte signature then goes out as a 245-byte and an 11-byte chunk, giving two
		// 256-byte ciphertext blocks joined in order.
		int block = ((RSAKey) publicKey).getModulus().bitLength() / 8 - 11;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < sign.length; i += block) {
			out.write(cipher.doFinal(sign, i, Math.min(block, sign.length - i)));
		}
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	/**
	 * TreeMap sorts keys by natural order, so {b=2, a=1, c=""} becomes "a=1&b=2"; a null key
	 * throws during the copy.
	 */
	private static String content(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> e : new TreeMap<String, Object>(params).entrySet()) {
			if (e.getValue() == null || e.getValue().toString().length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}
}
