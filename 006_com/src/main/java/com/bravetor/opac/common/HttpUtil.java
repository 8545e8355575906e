package com.bravetor.opac.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 简单的 GET / POST（参数已拼在地址中），应答按 UTF-8 读为文本；失败时抛出 UncheckedIOException。
 */
public class HttpUtil {

	public static String sendGet(String url) {
		return sendGet(url, null);
	}

	public static String sendGet(String url, Map<String, String> params) {
		try {
			return HttpUtils.doGet(url, null, params);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static String sendPost(String url) {
		try {
			return new String(HttpUtils.execute("POST", url, null, new byte[0], "application/x-www-form-urlencoded", false, null),
					StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
