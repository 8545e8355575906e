/*
 * Static crypto helpers for the message exchange: MD5 hex, Base64, AES, RSA encryption and
 * SHA256withRSA signing. Each key can be given as Base64 text, or, when that text is null or
 * empty, read from a PEM file through keyBytes. Methods that decrypt or verify catch failures
 * (decryption rethrows unchecked, verification returns false), while the encrypt and sign methods
 * throw checked exceptions.
 */
package com.meldavo.ms.http;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 民生扫码支付报文加解密：报文 AES 加密，AES 密钥用对方 RSA 公钥加密，报文用己方 RSA 私钥签名(SHA256withRSA)。
 * 密钥可直接给出(base64)，为空时读取 PEM 文件
 */
public class CipherUtils {

	/**
	 * Same digest as CodeUtil.md5: lowercase hexadecimal of the MD5 of the UTF-8 bytes, 32
	 * characters long.
	 */
	public static String encryptMD5(String data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String encryptBase64(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	/**
	 * The MIME decoder skips line breaks and other characters outside the Base64 alphabet, so
	 * wrapped text decodes.
	 */
	public static byte[] decryptBase64(String data) {
		return Base64.getMimeDecoder().decode(data);
	}

	/**
	 * The key's UTF-8 bytes are the AES key itself, so the key must be 16, 24 or 32 bytes long or
	 * init throws; a 16-character ASCII key gives AES-128.
	 */
	public static byte[] encryptAES(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		return cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Uses the same key rule as encryptAES; a wrong key or bad padding is rethrown as
	 * IllegalStateException.
	 */
	public static String decryptAES(byte[] data, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
			return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException("AES解密失败", e);
		}
	}

	/**
	 * PKCS#1 padding limits the input to the key size in bytes minus 11; a 2048-bit key accepts up
	 * to 245 bytes, enough for a short AES key string.
	 */
	public static byte[] encryptRSA(String data, String publicKey, String publicKeyPath) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey(publicKey, publicKeyPath));
		return cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Needs the private key matching the public key used to encrypt; any failure becomes
	 * IllegalStateException.
	 */
	public static String decryptRSA(byte[] data, String privateKey, String privateKeyPath) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, privateKey(privateKey, privateKeyPath));
			return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException("RSA解密失败", e);
		}
	}

	/**
	 * Signs the UTF-8 bytes of data, so the verifier must hash exactly the same text.
	 */
	public static byte[] signRSA(String data, String privateKey, String privateKeyPath) throws Exception {
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initSign(privateKey(privateKey, privateKeyPath));
		signature.update(data.getBytes(StandardCharsets.UTF_8));
		return signature.sign();
	}

	/**
	 * Verifies a signature from signRSA; a bad key or any other exception gives false, just like a
	 * mismatch, after printing the stack trace.
	 */
	public static boolean designRSA(byte[] sign, String data, String publicKey, String publicKeyPath) {
		try {
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initVerify(publicKey(publicKey, publicKeyPath));
			signature.update(data.getBytes(StandardCharsets.UTF_8));
			return signature.verify(sign);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * A non-empty key string is used first; a null or empty one makes it read the file at path,
	 * which fails if path is null or unreadable.
	 */
	private static byte[] keyBytes(String key, String path) throws Exception {
		String text = key;
		if (text == null || text.length() == 0) {
			text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		}
		// Removes PEM header lines such as -----BEGIN PUBLIC KEY----- and all whitespace before
		// decoding the Base64 body.
		return Base64.getMimeDecoder().decode(text.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", ""));
	}

	private static PrivateKey privateKey(String key, String path) throws Exception {
		// The decoded bytes must be a PKCS#8 private key; a PKCS#1 body under an RSA PRIVATE KEY
		// header has its header removed but is then rejected here.
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes(key, path)));
	}

	private static PublicKey publicKey(String key, String path) throws Exception {
		// The decoded bytes must be an X.509 SubjectPublicKeyInfo public key, which is the body of
		// a PUBLIC KEY PEM block.
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes(key, path)));
	}
}
