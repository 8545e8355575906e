/*
 * Sends a GET, or a POST with a UTF-8 text body, using a new default Apache HttpClient for each
 * call, and returns the reply body decoded as UTF-8. Both public methods go through execute, and
 * I/O errors reach the caller.
 */
package com.mobile.common.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * HTTPS 请求工具，返回应答正文
 */
public class HttpsUtil {

	public static String doGet(String url) throws IOException {
		return execute(new HttpGet(url));
	}

	public static String doPost(String url, String body) throws IOException {
		HttpPost post = new HttpPost(url);
		// StringEntity built from only a charset labels the body as text/plain in UTF-8.
		post.setEntity(new StringEntity(body, StandardCharsets.UTF_8));
		return execute(post);
	}

	private static String execute(HttpUriRequest req) throws IOException {
		// Resources close in reverse order once the body has been read; the status code is not
		// checked.
		try (CloseableHttpClient client = HttpClients.createDefault(); CloseableHttpResponse resp = client.execute(req)) {
			return EntityUtils.toString(resp.getEntity(), StandardCharsets.UTF_8);
		}
	}
}
