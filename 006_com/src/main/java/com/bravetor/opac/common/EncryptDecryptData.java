package com.bravetor.opac.common;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 链接参数（读者证号、馆代码、时间）的加解密：DES（ECB/PKCS5Padding，密钥取前 8 个字节，不足补 0），
 * 密文以大写十六进制表示，可直接放入链接。
 */
public class EncryptDecryptData {

	public static String encrypt(String skey, String str) throws InvalidKeyException, NoSuchAlgorithmException,
			IllegalBlockSizeException, BadPaddingException, NoSuchPaddingException, InvalidKeySpecException {
		return DesUtil.byte2hex(cipher(Cipher.ENCRYPT_MODE, skey).doFinal(str.getBytes(StandardCharsets.UTF_8)));
	}

	public static String decrypt(String skey, String str) throws InvalidKeyException, IllegalBlockSizeException,
			BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeySpecException {
		return new String(cipher(Cipher.DECRYPT_MODE, skey).doFinal(DesUtil.hex2byte(str)), StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, String skey)
			throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeySpecException {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DesUtil.desKey(skey.getBytes(StandardCharsets.UTF_8)))));
		return cipher;
	}
}
