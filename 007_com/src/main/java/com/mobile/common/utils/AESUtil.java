/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS5 padding. The key is read from
 * ServerConfig entry AES_KEY on every call.
 */
package com.mobile.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding 解密，密钥取自服务器配置 AES_KEY（16 字节）
 */
public class AESUtil {

	public static byte[] base64Decode(String s) {
		// The MIME decoder ignores line breaks and other characters outside the Base64 alphabet,
		// so wrapped text decodes too.
		return Base64.getMimeDecoder().decode(s);
	}

	public static byte[] decrypt(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key());
		// doFinal throws BadPaddingException when the data was not encrypted with the same key and
		// padding.
		return cipher.doFinal(data);
	}

	public static byte[] encrypt(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key());
		return cipher.doFinal(data);
	}

	private static SecretKeySpec key() {
		String k = ServerConfig.getValue("AES_KEY");
		if (k == null) {
			throw new IllegalStateException("AES_KEY is not configured");
		}
		// The key is the UTF-8 bytes of the configured text. AES accepts only 16, 24 or 32 bytes,
		// and any other length makes cipher.init throw InvalidKeyException.
		return new SecretKeySpec(k.getBytes(StandardCharsets.UTF_8), "AES");
	}
}
