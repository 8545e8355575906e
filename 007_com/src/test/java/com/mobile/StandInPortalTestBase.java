package com.mobile;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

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
		return PortalClient.signed(port, "3E_AND_PHO", null, service, action, body);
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
