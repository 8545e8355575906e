/*
 * Computes the Bouncy Castle SM3 digest of a string's UTF-8 bytes and returns it as lowercase hex.
 * A null argument fails at getBytes.
 */
package com.bravetor.opac.common.sm3;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.encoders.Hex;

/**
 * 国密 SM3 摘要，结果为 64 位小写十六进制串。
 */
public class SM3Utils {

	public static String SM3Encrypt(String data) {
		byte[] in = data.getBytes(StandardCharsets.UTF_8);
		SM3Digest digest = new SM3Digest();
		digest.update(in, 0, in.length);
		// SM3 produces 32 bytes, which become 64 hex characters.
		byte[] out = new byte[digest.getDigestSize()];
		digest.doFinal(out, 0);
		return Hex.toHexString(out);
	}
}
