/*
 * Decrypts Base64 text with AES under a key string and returns the plain text decoded as UTF-8.
 */
package com.bravetor.share.utils.fzsbapp.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 福州社保 APP 传来的凭证解密：AES（ECB/PKCS5Padding），密文为 Base64，
 * 密钥取 UTF-8 字节的前 16 个（不足补 0）。
 */
public class AESUtils {

	public static String decrypt(String data, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE,
					new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
			// The MIME decoder skips line breaks and any other characters outside the Base64
			// alphabet.
			return new String(cipher.doFinal(Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Every failure, including null data or key, bad padding or a wrong key, is thrown as
			// IllegalArgumentException with the cause kept.
			throw new IllegalArgumentException("凭证解密失败：" + e.getMessage(), e);
		}
	}
}
