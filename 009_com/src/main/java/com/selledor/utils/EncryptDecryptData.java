/*
 * Encrypts and decrypts short parameter strings with DES. Both directions build a Cipher from the
 * same 8-byte key through cipher(), and ParsePic carries the ciphertext as hex text.
 */
package com.selledor.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 与校园卡接口约定的参数加密：DES（ECB，PKCS5 补位），密钥取约定密钥串的前 8 个字节，密文为大写十六进制。
 */
public class EncryptDecryptData {

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] k = new byte[8];
		byte[] kb = key.getBytes("UTF-8");
		// A key shorter than 8 UTF-8 bytes is padded with zero bytes, and a longer one is cut to
		// its first 8 bytes.
		System.arraycopy(kb, 0, k, 0, Math.min(8, kb.length));
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)));
		return c;
	}

	public static String encrypt(String key, String data) throws Exception {
		return ParsePic.byte2hex(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8")));
	}

	public static String decrypt(String key, String data) throws Exception {
		// The input must be hex in byte2hex's layout. A wrong key or damaged text makes doFinal
		// throw.
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(ParsePic.hex2byte(data)), "UTF-8");
	}
}
