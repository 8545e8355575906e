package com.mobile;

import com.mobile.common.utils.MD5Util;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Boots the 3E API once (PostgreSQL and memcached on 127.0.0.1) on a fresh schema standin_test loaded from
 * db/postgres-schema.sql and db/postgres-seed.sql, for the jobs that reach a remote service's loopback stand-in.
 */
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
		"spring.datasource.url=jdbc:postgresql://127.0.0.1:5432/threee?currentSchema=standin_test",
		"spring.sql.init.schema-locations=classpath:db/postgres-schema.sql", "spring.sql.init.data-locations=classpath:db/postgres-seed.sql",
		"spring.sql.init.separator=;\\n" })
public abstract class StandInPortalTestBase {

	static {
		new JdbcTemplate(new DriverManagerDataSource("jdbc:postgresql://127.0.0.1:5432/threee", "threee", "threee"))
				.execute("drop schema if exists standin_test cascade; create schema standin_test");
	}

	@LocalServerPort
	protected int port;

	@Autowired
	protected JdbcTemplate jdbc;

	/** A signed request through the access portal, as the app sends it. */
	protected String portal(String service, String action, String body) throws Exception {
		String nonce = "n1", ts = String.valueOf(System.currentTimeMillis()), app = "3E_AND_PHO";
		String[] v = { nonce, ts, app, service, action };
		Arrays.sort(v);
		return send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/3eapi/http/accessPortal/accessPortal.action"))
				.header("Content-Type", "application/json").header("appcode", app).header("appversion", "3.5.0")
				.header("devicetype", "1").header("devicemodel", "test").header("deviceidentifier", "dev-1").header("service", service)
				.header("action", action).header("sign", MD5Util.getMD5String(String.join("", v).getBytes())).header("timestamp", ts)
				.header("noncestr", nonce).header("page", "1").header("pagesize", "10").POST(HttpRequest.BodyPublishers.ofString(body)));
	}

	/** A form post to a path of the API, as a gateway sends its notify. */
	protected String form(String path, String form) throws Exception {
		return send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/3eapi" + path))
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form)));
	}

	private static String send(HttpRequest.Builder req) throws Exception {
		return HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build().send(req.build(), HttpResponse.BodyHandlers.ofString()).body();
	}
}
