/*
 * Signs and sends one access-portal request as static helpers. signed computes the sign from the
 * current time and a fixed nonce. send then builds the headers, adds the token only when one is
 * given, posts the JSON body and returns the reply body.
 */
package com.mobile;

import com.mobile.common.utils.MD5Util;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Arrays;

/** A request through the 3E access portal (/3eapi/http/accessPortal/accessPortal.action) as the app sends it, for the portal tests. */
public final class PortalClient {

	/**
	 * No instances; only the static methods are used.
	 */
	private PortalClient() {
	}

	/** Signed as the README says: MD5 of the sorted noncestr, timestamp, appcode, service and action. */
	public static String signed(int port, String app, String token, String service, String action, String body) throws Exception {
		String nonce = "n1", ts = String.valueOf(System.currentTimeMillis());
		String[] v = { nonce, ts, app, service, action };
		Arrays.sort(v);
		// The sign is the MD5 of the five sorted values joined with no separator.
		return send(port, app, token, service, action, body, ts, nonce, MD5Util.getMD5String(String.join("", v).getBytes()));
	}

	private static String send(int port, String app, String token, String service, String action, String body, String ts,
			String nonce, String sign) throws Exception {
		// Beyond the app headers, every request also carries the paging headers page 1 and
		// pagesize 10.
		HttpRequest.Builder req = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/3eapi/http/accessPortal/accessPortal.action"))
				.header("Content-Type", "application/json").header("appcode", app).header("appversion", "3.5.0").header("devicetype", "1")
				.header("devicemodel", "test").header("deviceidentifier", "dev-1").header("service", service).header("action", action)
				.header("sign", sign).header("timestamp", ts).header("noncestr", nonce).header("page", "1").header("pagesize", "10");
		// A null token, as at login, leaves the header out.
		if (token != null) {
			req.header("token", token);
		}
		return HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build()
				.send(req.POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString()).body();
	}
}
