package com.bravetor.opac.common;

import java.nio.charset.StandardCharsets;

/**
 * 读者证号等参数在链接中的加密：DES（ECB/PKCS5Padding，密钥取前 8 个字节，不足补 0）后 Base64，
 * 再把 Base64 文本转成十六进制放入链接；解密时按相反顺序。
 */
public class Des {

	/**
	 * 加密 UTF-8 文本，返回 Base64 密文
	 */
	public String encrypt(String data, String key) {
		try {
			byte[] encrypted = DesUtil.encryptDES(data.getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8));
			return java.util.Base64.getEncoder().encodeToString(encrypted);
		} catch (Exception e) {
			throw new IllegalStateException("DES encrypt failed", e);
		}
	}

	/**
	 * 解密，返回明文字节
	 */
	public static byte[] decrypt(String key, byte[] data) throws Exception {
		return DesUtil.decryptDES(data, key.getBytes(StandardCharsets.UTF_8));
	}

	public static String byteArrayToHexString(byte[] bytes) {
		return DesUtil.byte2hex(bytes);
	}

	public static byte[] hexToBytes(char[] hex) {
		return DesUtil.hex2byte(new String(hex));
	}
}
