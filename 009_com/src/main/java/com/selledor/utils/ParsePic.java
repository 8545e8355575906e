/*
 * Converts between bytes and upper-case hex, two characters per byte. EncryptDecryptData also
 * relies on this format.
 */
package com.selledor.utils;

/**
 * 读者照片在 ACS 报文中以十六进制串传送：byte2hex 编码，hex2byte 解码。
 */
public class ParsePic {

	public static String byte2hex(byte[] b) {
		StringBuffer sb = new StringBuffer(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xf drops sign extension, so byte -1 becomes "FF".
			sb.append(Character.forDigit((b[i] >> 4) & 0xf, 16)).append(Character.forDigit(b[i] & 0xf, 16));
		}
		return sb.toString().toUpperCase();
	}

	public static byte[] hex2byte(String hex) {
		// An odd-length string loses its last character, and non-hex pairs throw
		// NumberFormatException.
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return b;
	}
}
