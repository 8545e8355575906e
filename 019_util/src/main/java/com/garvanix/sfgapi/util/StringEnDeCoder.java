/*
 * Picks an encoder or decoder by a code-type constant. Only CT_BASE64 is recognised and sent to
 * Base64; any other type throws UnsupportedEncodingException.
 */
package com.garvanix.sfgapi.util;

import java.io.UnsupportedEncodingException;

public class StringEnDeCoder {

	public static final int CT_BASE64 = 0;
	

	public static final StringBuilder Encode(int CodeType, byte[] dataSource)
			throws UnsupportedEncodingException {
		switch (CodeType) {
		case CT_BASE64:
			return Base64.byteArrayToBase64(dataSource);
		default:
			throw new UnsupportedEncodingException("unsupported encoding type :"+CodeType);

		}
	}

	/**
	 * Reverses Encode for the same code type, turning Base64 text back into bytes.
	 */
	public static final byte[] Decode(int CodeType, String dataSource)
			throws UnsupportedEncodingException {
		switch (CodeType) {
		case CT_BASE64:
			return Base64.base64ToByteArray(dataSource);
		default:
			throw new UnsupportedEncodingException("unsupported encoding type :"+CodeType);

		}

	}
}
