/*
 * Base64 helpers over java.util.Base64 that pass null through: null in gives null out.
 */
package com.calvaFen.alipay.util;

/**
 * Base64 编解码
 */
public final class Base64 {

	private Base64() {
	}

	public static String encode(byte[] binaryData) {
		if (binaryData == null) {
			return null;
		}
		return java.util.Base64.getEncoder().encodeToString(binaryData);
	}

	public static byte[] decode(String encoded) {
		if (encoded == null) {
			return null;
		}
		// The MIME decoder skips line breaks and other characters outside the Base64 alphabet, so
		// wrapped input still decodes.
		return java.util.Base64.getMimeDecoder().decode(encoded);
	}
}
