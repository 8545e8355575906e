/*
 * Returns an empty string for a null password or one whose text is empty. Otherwise it returns
 * base64 of the string from Encrypt.encrypt, read as ISO-8859-1 bytes, one byte per character.
 */
package com.meldavo.pbcTransfer.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * 支付密码加密：按 Encrypt 的密匙规则逐字符加密，密文字符(0-255)按字节做 base64 以便传输
 */
public class PasswordEncryption {

	public static String encrypt(Object password, String key) {
		if (password == null || password.toString().length() == 0) {
			return "";
		}
		String cipher = Encrypt.encrypt(password.toString(), key);
		return Base64.getEncoder().encodeToString(cipher.getBytes(StandardCharsets.ISO_8859_1));
	}
}
