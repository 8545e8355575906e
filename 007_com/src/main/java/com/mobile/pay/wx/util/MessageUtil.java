/*
 * Reads a stream fully into memory and decodes it as UTF-8; the stream is left open for the caller
 * to close.
 */
package com.mobile.pay.wx.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class MessageUtil {

	/**
	 * 读出请求体（UTF-8）
	 */
	public static String inputStream2String(InputStream in) throws IOException {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}
}
