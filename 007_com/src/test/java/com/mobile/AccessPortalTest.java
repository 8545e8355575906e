/*
 * Boots the whole application on a random port, against schema portal_test, which the static block
 * drops and recreates and Spring's SQL init fills from the schema and seed scripts. Each test then
 * calls the access portal over HTTP. post() sends every call with the app, device, paging and
 * signature headers. When no signature is given it computes a valid one, so tests can send both a
 * correctly signed call and a forged one and compare the replies.
 */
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
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Boots the 3E API (PostgreSQL and memcached on 127.0.0.1, see README) on a fresh schema portal_test loaded from
 * db/postgres-schema.sql and db/postgres-seed.sql, and calls it through the access portal: app check-update signed and
 * with a bad signature (also with debug=true), and the student login (seeded STU001 / 123456) with the right and a wrong password.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
		"spring.datasource.url=jdbc:postgresql://127.0.0.1:5432/threee?currentSchema=portal_test",
		"spring.sql.init.schema-locations=classpath:db/postgres-schema.sql", "spring.sql.init.data-locations=classpath:db/postgres-seed.sql",
		"spring.sql.init.separator=;\\n" })
class AccessPortalTest {

	static {
		// Connects without currentSchema, because the schema it drops and recreates may not exist
		// yet.
		new JdbcTemplate(new DriverManagerDataSource("jdbc:postgresql://127.0.0.1:5432/threee", "threee", "threee"))
				.execute("drop schema if exists portal_test cascade; create schema portal_test");
	}

	@LocalServerPort
	private int port;

	private String post(String service, String action, String body, String sign) throws Exception {
		// Sends with no query string appended to the portal path.
		return post("", service, action, body, sign);
	}

	private String post(String query, String service, String action, String body, String sign) throws Exception {
		// The nonce is fixed; only the timestamp changes between calls.
		String nonce = "n1", ts = String.valueOf(System.currentTimeMillis()), app = "3E_AND_PHO";
		if (sign == null) {
			// The five values are sorted before joining, so the signature depends on their values,
			// not their order; '/http/app' sorts first because '/' precedes digits and letters.
			String[] v = { nonce, ts, app, service, action };
			Arrays.sort(v);
			// The MD5 of the joined string becomes the sign header.
			sign = MD5Util.getMD5String(String.join("", v).getBytes());
		}
		// The query is appended directly after the action path, so "?debug=true" arrives as a
		// request parameter.
		HttpRequest req = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/3eapi/http/accessPortal/accessPortal.action" + query))
				.header("Content-Type", "application/json").header("appcode", app).header("appversion", "3.5.0")
				.header("devicetype", "1").header("devicemodel", "test").header("deviceidentifier", "dev-1").header("service", service)
				.header("action", action).header("sign", sign).header("timestamp", ts).header("noncestr", nonce)
				.header("page", "1").header("pagesize", "10")
				.POST(HttpRequest.BodyPublishers.ofString(body)).build();
		// Redirects are followed, so the body read is that of the final response.
		HttpClient client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();
		return client.send(req, HttpResponse.BodyHandlers.ofString()).body();
	}

	@Test
	void checkUpdateThroughPortal() throws Exception {
		// A forged sign of 0000 is refused with FAILED.
		String bad = post("/http/app", "checkUpdate/v1", "{\"type\":\"C\"}", "0000");
		assertTrue(bad.contains("\"code\":\"FAILED\"") && bad.contains("非法请求"), bad);
		// debug=true does not switch off the signature check.
		String debug = post("?debug=true", "/http/app", "checkUpdate/v1", "{\"type\":\"C\"}", "0000");
		assertTrue(debug.contains("\"code\":\"FAILED\"") && debug.contains("非法请求"), debug);
		// A null sign makes post() compute the valid signature, and the reply reports latest
		// version 1.
		String ok = post("/http/app", "checkUpdate/v1", "{\"type\":\"C\"}", null);
		assertTrue(ok.contains("\"code\":\"OK\"") && ok.contains("加载成功") && ok.contains("\"latestv\":\"1\""), ok);
	}

	@Test
	void studentLoginThroughPortal() throws Exception {
		String ok = post("/http/3e/auth", "login/v1", "{\"userid\":\"STU001\",\"password\":\"123456\",\"usertype\":\"0\",\"useridType\":0}", null);
		assertTrue(ok.contains("登录成功") && ok.contains("\"userid\":\"1000000101\"") && ok.contains("初一(1)班"), ok);
		// The same login with a wrong password is refused with FAILED.
		String wrong = post("/http/3e/auth", "login/v1", "{\"userid\":\"STU001\",\"password\":\"654321\",\"usertype\":\"0\",\"useridType\":0}", null);
		assertTrue(wrong.contains("\"code\":\"FAILED\"") && wrong.contains("用户名或密码不正确"), wrong);
	}
}
