/*
 * Starts the full application on a random port against a PostgreSQL schema that is rebuilt for
 * this class. It sends JSON posts to two essay-correction endpoints. The sign endpoint must return
 * a TC3-HMAC-SHA256 authorization for the ecc service, and the cos endpoint is called while the
 * Tencent CI stub on port 8100 is running. All calls go through the one post helper, which targets
 * the server's local port.
 */
package com._3e.http.essay.controller;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravetor.stubs.threee.TencentCiStub;
import com.mobile.Application;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Essay correction helpers of the mini app: the essay-correction (ECC) request signature, and the text check of an
 * essay demand against the COS text-auditing stand-in (127.0.0.1:8100), which passes clean text and refuses a
 * listed word.
 */
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
		"spring.datasource.url=jdbc:postgresql://127.0.0.1:5432/threee?currentSchema=essay_test",
		"spring.sql.init.schema-locations=classpath:db/postgres-schema.sql", "spring.sql.init.data-locations=classpath:db/postgres-seed.sql",
		"spring.sql.init.separator=;\\n" })
class CorrectEssayTest {

	static {
		// The static block runs when the class loads, before Spring starts the context, so the
		// essay_test schema is empty when spring.sql.init applies the schema and seed scripts. The
		// spring.sql.init.separator property splits those scripts at a semicolon followed by a
		// newline.
		new JdbcTemplate(new DriverManagerDataSource("jdbc:postgresql://127.0.0.1:5432/threee", "threee", "threee"))
				.execute("drop schema if exists essay_test cascade; create schema essay_test");
	}

	// Spring fills this in after the server binds its random port, so post can only be used inside
	// test methods.
	@LocalServerPort
	private int port;

	// Posts {"content":"<content>"} to /3eapi/http/3e/essay/correct/<action> and returns the body
	// as text. The content is pasted into the JSON without escaping, so callers must pass text
	// that is already JSON-escaped.
	private String post(String action, String content) throws Exception {
		HttpRequest req = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/3eapi/http/3e/essay/correct/" + action))
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"content\":\"" + content + "\"}")).build();
		return HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build()
				.send(req, HttpResponse.BodyHandlers.ofString()).body();
	}

	@Test
	void signEssayCorrectionAndCheckDemand() throws Exception {
		String sign = post("ocr/sign/miniApp/v3", "{\\\"Text\\\":\\\"I like apples.\\\"}");
		assertTrue(sign.contains("\"code\":\"OK\"") && sign.contains("TC3-HMAC-SHA256 Credential=") && sign.contains("/ecc/tc3_request"), sign);
		// The stub only listens inside this block. try-with-resources closes it even when an
		// assertion fails, which frees port 8100.
		try (TencentCiStub ci = new TencentCiStub(8100)) {
			ci.start();
			String ok = post("cos/miniApp/v1", "My favourite teacher");
			assertTrue(ok.contains("\"code\":\"OK\"") && ok.contains("校验成功"), ok);
			String refused = post("cos/miniApp/v1", "写一篇关于赌博的作文");
			assertTrue(refused.contains("\"code\":\"FAILED\"") && refused.contains("内容含有违规信息"), refused);
		}
	}
}
