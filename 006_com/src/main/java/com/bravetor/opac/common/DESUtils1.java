package com.bravetor.opac.common;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * DES（ECB/PKCS5Padding，密钥取前 8 个字节，不足补 0）加密，密文以 Base64 表示。
 */
public class DESUtils1 {

	public static String encrypt(String data, String key) throws Exception {
		return Base64.getEncoder().encodeToString(
				DesUtil.encryptDES(data.getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8)));
	}
}
