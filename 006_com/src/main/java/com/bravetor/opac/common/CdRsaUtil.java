package com.bravetor.opac.common;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * 人社 APP 对接：用对方 RSA 公钥（X.509，Base64）验签（SHA1withRSA）并解开私钥加密的数据（分段 RSA/PKCS1）。
 */
public class CdRsaUtil {

	public static boolean verify(String publicKey, String data, String sign) throws Exception {
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initVerify(publicKey(publicKey));
		signature.update(data.getBytes(StandardCharsets.UTF_8));
		return signature.verify(Base64.getMimeDecoder().decode(sign));
	}

	/**
	 * @param data 密文的 Base64
	 */
	public static String decryptByPublicKey(String publicKey, String data) throws Exception {
		RSAPublicKey key = (RSAPublicKey) publicKey(publicKey);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		byte[] encrypted = Base64.getMimeDecoder().decode(data);
		int block = (key.getModulus().bitLength() + 7) / 8;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int offset = 0; offset < encrypted.length; offset += block) {
			out.write(cipher.doFinal(encrypted, offset, Math.min(block, encrypted.length - offset)));
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static PublicKey publicKey(String publicKey) throws Exception {
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(publicKey)));
	}
}
