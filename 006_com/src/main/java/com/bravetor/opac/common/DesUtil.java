package com.bravetor.opac.common;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES（ECB/PKCS5Padding）加解密，密钥取前 8 个字节（不足补 0）；密文以大写十六进制表示。
 */
public class DesUtil {

	/** 支付页面参数加密所用的密钥 */
	private static final String PAY_KEY = "CHANGEME";

	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	public static byte[] encryptDES(byte[] data, byte[] key) throws Exception {
		return doFinal(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] decryptDES(byte[] data, byte[] key) throws Exception {
		return doFinal(Cipher.DECRYPT_MODE, data, key);
	}

	/**
	 * 用支付参数密钥加密 UTF-8 文本，返回十六进制密文
	 */
	public static String encryptDES(String data) {
		try {
			return byte2hex(encryptDES(data.getBytes(StandardCharsets.UTF_8), PAY_KEY.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException("DES encrypt failed", e);
		}
	}

	static byte[] doFinal(int mode, byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(desKey(key))));
		return cipher.doFinal(data);
	}

	/** DES 密钥：不足 8 个字节时补 0 */
	static byte[] desKey(byte[] key) {
		return key.length >= 8 ? key : java.util.Arrays.copyOf(key, 8);
	}

	public static String byte2hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)))
					.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
		}
		return sb.toString();
	}

	public static byte[] hex2byte(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("hex string of odd length");
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
