/*
 * Performs SM4 encryption and decryption through Bouncy Castle. Both public methods run through
 * process, which builds a fresh padded cipher per call, so no cipher state is shared between
 * threads. Plaintext is UTF-8 in both directions.
 */
package com.bravetor.opac.common.sm4;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

/**
 * 读者敏感信息的国密 SM4 加解密（ECB，PKCS7 填充），密文为大写十六进制串。
 * 密钥为 32 位十六进制串时按十六进制取 16 字节，否则取 UTF-8 字节的前 16 个（不足补 0）。
 */
public class ClientCryptUtils {

	public static String SM4encrypt(String data, String key) {
		// A null data value fails here, unlike decrypt, which passes null and "" through.
		byte[] out = process(true, data.getBytes(StandardCharsets.UTF_8), key);
		return Hex.toHexString(out).toUpperCase();
	}

	public static String SM4decrypt(String data, String key) {
		if (data == null || data.isEmpty()) {
			return data;
		}
		// Hex.decode rejects input that is not valid hex, and a wrong key usually surfaces as a
		// padding failure in doFinal.
		return new String(process(false, Hex.decode(data), key), StandardCharsets.UTF_8);
	}

	private static byte[] process(boolean encrypt, byte[] input, String key) {
		BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
		cipher.init(encrypt, new KeyParameter(keyBytes(key)));
		// getOutputSize is an upper bound; the copy at the end trims to the bytes actually
		// written.
		byte[] out = new byte[cipher.getOutputSize(input.length)];
		int len = cipher.processBytes(input, 0, input.length, out, 0);
		try {
			// PKCS7 always pads: 5 plaintext bytes give one 16-byte block (32 hex characters), and
			// 16 bytes give two blocks.
			len += cipher.doFinal(out, len);
		} catch (InvalidCipherTextException e) {
			throw new IllegalArgumentException("SM4 " + (encrypt ? "加密" : "解密") + "失败：" + e.getMessage(), e);
		}
		return Arrays.copyOf(out, len);
	}

	private static byte[] keyBytes(String key) {
		if (key.matches("[0-9a-fA-F]{32}")) {
			return Hex.decode(key);
		}
		// Keys longer than 16 UTF-8 bytes are truncated and shorter ones are zero-padded, so
		// differing keys can map to the same 16 bytes.
		return Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
	}
}
