/*
 * Encrypts and decrypts UTF-8 text with XXTEA over little-endian 32-bit words, using a key of up
 * to 16 bytes and unpadded URL-safe Base64 for the ciphertext. Encryption appends the plaintext
 * byte length as an extra trailing word, so decryption can drop the padding after reversing the
 * rounds. toBytes returns null when that length word is out of range, and decrypt passes the null
 * on.
 */
package com.mobile.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * XXTEA 加解密，密文为 Base64（URL 安全）文本
 */
public class XXTEAUtil {

	private static final int DELTA = 0x9E3779B9;

	public static String encrypt(String data, String key) {
		byte[] enc = toBytes(encrypt(toInts(data.getBytes(StandardCharsets.UTF_8), true), keyInts(key)), false);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(enc);
	}

	public static String decrypt(String data, String key) {
		byte[] raw = Base64.getUrlDecoder().decode(data);
		byte[] dec = toBytes(decrypt(toInts(raw, false), keyInts(key)), true);
		return dec == null ? null : new String(dec, StandardCharsets.UTF_8);
	}

	private static int[] keyInts(String key) {
		byte[] k = new byte[16];
		byte[] kb = key.getBytes(StandardCharsets.UTF_8);
		// Keys longer than 16 UTF-8 bytes are cut; shorter keys are padded with zero bytes.
		System.arraycopy(kb, 0, k, 0, Math.min(16, kb.length));
		return toInts(k, false);
	}

	private static int mx(int sum, int y, int z, int p, int e, int[] k) {
		return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
	}

	private static int[] encrypt(int[] v, int[] k) {
		int n = v.length - 1;
		// Fewer than two words are returned unchanged. An empty string, which packs to one length
		// word, is therefore only encoded, not enciphered.
		if (n < 1) {
			return v;
		}
		// Round count q = 6 + 52/(n+1). For example, 3 words (n = 2) gives 6 + 17 = 23 rounds.
		int z = v[n], y, sum = 0, e, p, q = 6 + 52 / (n + 1);
		while (q-- > 0) {
			sum += DELTA;
			e = (sum >>> 2) & 3;
			for (p = 0; p < n; p++) {
				y = v[p + 1];
				z = v[p] += mx(sum, y, z, p, e, k);
			}
			y = v[0];
			z = v[n] += mx(sum, y, z, p, e, k);
		}
		return v;
	}

	private static int[] decrypt(int[] v, int[] k) {
		int n = v.length - 1;
		if (n < 1) {
			return v;
		}
		int z, y = v[0], sum, e, p, q = 6 + 52 / (n + 1);
		// sum starts at q*DELTA and wraps on int overflow exactly as the additions did. It then
		// counts back to zero, so the q rounds run in reverse.
		sum = q * DELTA;
		while (sum != 0) {
			e = (sum >>> 2) & 3;
			for (p = n; p > 0; p--) {
				z = v[p - 1];
				y = v[p] -= mx(sum, y, z, p, e, k);
			}
			z = v[n];
			y = v[0] -= mx(sum, y, z, p, e, k);
			sum -= DELTA;
		}
		return v;
	}

	private static int[] toInts(byte[] data, boolean includeLength) {
		// The word count rounds up: 5 bytes give 2 words, and 8 bytes also give 2.
		int n = (data.length & 3) == 0 ? (data.length >>> 2) : ((data.length >>> 2) + 1);
		int[] result;
		if (includeLength) {
			result = new int[n + 1];
			result[n] = data.length;
		} else {
			result = new int[n];
		}
		for (int i = 0; i < data.length; i++) {
			result[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);
		}
		return result;
	}

	private static byte[] toBytes(int[] data, boolean includeLength) {
		int n = data.length << 2;
		if (includeLength) {
			int m = data[data.length - 1];
			// The stored length must fit in the data words, m ≤ 4*(words-1); anything else, such
			// as output from a different key, gives null.
			if (m > n - 4 || m < 0) {
				return null;
			}
			n = m;
		}
		byte[] result = new byte[n];
		for (int i = 0; i < n; i++) {
			result[i] = (byte) ((data[i >>> 2] >>> ((i & 3) << 3)) & 0xff);
		}
		return result;
	}
}
