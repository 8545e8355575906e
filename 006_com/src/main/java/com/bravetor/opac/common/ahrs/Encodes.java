/*
 * Encodes to standard Base64 and decodes with the MIME decoder, which skips line breaks; only
 * encodeBase64 maps null to null.
 */
package com.bravetor.opac.common.ahrs;

import java.util.Base64;

/**
 * Base64 编解码。
 */
public class Encodes {

	public static String encodeBase64(byte[] input) {
		return input == null ? null : Base64.getEncoder().encodeToString(input);
	}

	public static byte[] decodeBase64(String input) {
		return Base64.getMimeDecoder().decode(input);
	}
}
