/*
 * Signs UTF-8 content with SHA256withRSA. The Base64 key text is decoded with the MIME decoder, so
 * line breaks are allowed, and read as a PKCS#8 private key. The signature is returned as
 * single-line Base64, and the same key and content always give the same signature.
 */
package com.bravetor.opac.common.msb;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

/**
 * 开放平台请求签名：SHA256withRSA，私钥为 PKCS#8 的 Base64，签名结果 Base64。
 */
public class RsaSignUtil {

	public static String sign(String privateKey, String content)
			throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException, SignatureException {
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initSign(KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(privateKey))));
		signature.update(content.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(signature.sign());
	}
}
