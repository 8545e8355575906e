package com.bravetor.license;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 授权编号的加解密：本机 MAC 经 DES 加密后以十六进制显示给用户，发放授权时填入授权文件的 MAC 行，
 * 校验时解密后与本机 MAC 比较。myDESDecode(myDESEncode(x)) 等于 x；无法解密时返回空串。
 */
public class DESUtil {
	private static final byte[] KEY = "BrvtACS8".getBytes();

	private static Cipher cipher(int mode) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)));
		return c;
	}

	public static String myDESEncode(String s) {
		if (s == null) return "";
		try {
			byte[] b = cipher(Cipher.ENCRYPT_MODE).doFinal(s.getBytes("UTF-8"));
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < b.length; i++) {
				sb.append(String.format("%02X", b[i] & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String myDESDecode(String s) {
		if (s == null || s.length() == 0 || s.length() % 2 != 0) return "";
		try {
			byte[] b = new byte[s.length() / 2];
			for (int i = 0; i < b.length; i++) {
				b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
			}
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(b), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
