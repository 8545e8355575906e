// Stand-in for com.ralredex.javasdkapi.clients.DictSearchOpenApiClient (Fanyigou dictionary SDK,
// no public artifact): sends the word, app id and a signature to the dictionary service at the
// address in the system property "ralredex.dict.url" (default a loopback address) and reads its
// JSON answer. A service that cannot be reached gives code 500.
package com.ralredex.javasdkapi.clients;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralredex.javasdkapi.request.DictSearchRequest;
import com.ralredex.javasdkapi.response.DictSearchResponse;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;

public class DictSearchOpenApiClient {

	private final String appId;
	private final String privateKey;

	public DictSearchOpenApiClient(String appId, String privateKey) {
		this.appId = appId;
		this.privateKey = privateKey;
	}

	public DictSearchResponse excute(DictSearchRequest request) {
		String url = System.getProperty("ralredex.dict.url", "http://127.0.0.1:8096/dict/search");
		DictSearchResponse res = new DictSearchResponse();
		try {
			String timestamp = String.valueOf(System.currentTimeMillis());
			String word = request.getWord() == null ? "" : request.getWord();
			String body = "appid=" + enc(appId) + "&word=" + enc(word) + "&timestamp=" + timestamp
					+ "&sign=" + md5(appId + word + timestamp + privateKey);
			HttpRequest req = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(10))
					.header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(body)).build();
			HttpResponse<String> resp = HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.ofString());
			return new ObjectMapper().readValue(resp.body(), DictSearchResponse.class);
		} catch (Exception e) {
			res.setCode(500);
			res.setMsg(e.getClass().getSimpleName() + ": " + e.getMessage());
			return res;
		}
	}

	private static String enc(String s) {
		return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
