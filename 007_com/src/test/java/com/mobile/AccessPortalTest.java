package com.mobile;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mobile.common.utils.MD5Util;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;

/**
 * Boots the 3E API (PostgreSQL and memcached on 127.0.0.1, see README) and calls app check-update
 * through the access portal, once signed and once with a bad signature. The signed call must get
 * past every check of the portal (app version, signature, service, green url) and be forwarded;
 * the bad one is refused by the portal with its own message.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class AccessPortalTest {

	@LocalServerPort
	private int port;

	private String post(String sign) throws Exception {
		String nonce = "n1", ts = String.valueOf(System.currentTimeMillis()), app = "3E_AND_PHO";
		String service = "/http/app", action = "checkUpdate/v1";
		if (sign == null) {
			String[] v = { nonce, ts, app, service, action };
			Arrays.sort(v);
			sign = MD5Util.getMD5String(String.join("", v).getBytes());
		}
		HttpRequest req = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/3eapi/http/accessPortal/accessPortal.action"))
				.header("Content-Type", "application/json").header("appcode", app).header("appversion", "3.5.0")
				.header("devicetype", "1").header("devicemodel", "test").header("deviceidentifier", "dev-1").header("service", service)
				.header("action", action).header("sign", sign).header("timestamp", ts).header("noncestr", nonce)
				.header("page", "1").header("pagesize", "10")
				.POST(HttpRequest.BodyPublishers.ofString("{\"type\":\"C\"}")).build();
		HttpClient client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();
		return client.send(req, HttpResponse.BodyHandlers.ofString()).body();
	}

	@Test
	void checkUpdateThroughPortal() throws Exception {
		String ok = post(null);
		for (String refusal : new String[] { "非法请求", "请求已过期", "未找到对应的服务", "应用信息不存在", "版本已", "不能为空" }) {
			assertTrue(!ok.contains(refusal), ok);
		}
		String bad = post("0000");
		assertTrue(bad.contains("\"code\":\"FAILED\"") && bad.contains("非法请求"), bad);
	}
}
