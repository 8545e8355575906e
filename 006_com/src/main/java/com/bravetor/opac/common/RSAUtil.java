/*
 * Encrypts with a public key and decrypts with a private key, both read from classpath files:
 * keyBytes strips the PEM armour via readKey and Base64-decodes the rest, then doFinal runs RSA
 * block by block. The keySize argument, in bits, sets the block lengths and must match the key.
 */
package com.bravetor.opac.common;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA（RSA/ECB/PKCS1Padding，分段）加解密。密钥文件在类路径上，内容为 Base64 的 DER 密钥
 * （公钥 X.509，私钥 PKCS#8；可带 PEM 首尾行）；密文以 Base64 表示。
 */
public class RSAUtil {

	/**
	 * 读出密钥文本：去掉 PEM 首尾行与空白
	 */
	public static String readKey(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.US_ASCII))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (!line.startsWith("-----")) {
					sb.append(line.trim());
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 用公钥文件加密 UTF-8 文本
	 */
	public static String encrypt(String publicKeyFile, String data, int keySize) throws Exception {
		Key key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes(publicKeyFile)));
		// PKCS#1 v1.5 padding takes 11 bytes per block, so a 2048-bit key encrypts 245-byte
		// chunks. For example, 300 bytes of text become chunks of 245 and 55 bytes and 512 bytes
		// of ciphertext.
		byte[] result = doFinal(Cipher.ENCRYPT_MODE, key, data.getBytes(StandardCharsets.UTF_8), keySize / 8 - 11);
		return Base64.getEncoder().encodeToString(result);
	}

	/**
	 * 用私钥文件解密 Base64 密文
	 */
	public static String decrypt(String privateKeyFile, String data, int keySize) throws Exception {
		Key key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes(privateKeyFile)));
		// Each ciphertext block is exactly keySize/8 bytes, which is 256 for 2048 bits; the MIME
		// decoder also accepts Base64 that is broken across lines.
		byte[] result = doFinal(Cipher.DECRYPT_MODE, key, Base64.getMimeDecoder().decode(data), keySize / 8);
		return new String(result, StandardCharsets.UTF_8);
	}

	private static byte[] keyBytes(String file) throws IOException {
		InputStream in = RSAUtil.class.getClassLoader().getResourceAsStream(file);
		if (in == null) {
			throw new IOException("key file not found on classpath: " + file);
		}
		return Base64.getMimeDecoder().decode(readKey(in));
	}

	private static byte[] doFinal(int mode, Key key, byte[] data, int block) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(mode, key);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// doFinal resets the cipher after each chunk, so one instance serves the whole loop; empty
		// input skips the loop and gives an empty result.
		for (int offset = 0; offset < data.length; offset += block) {
			out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
		}
		return out.toByteArray();
	}
}
