/*
 * Runs the whole application on a random port, logs reader R0001 in with a post, and reuses the
 * session cookie to fetch the current loans as JSON.
 */
package com.bravetor.opac.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** The seeded reader R0001 logs in and sees the seeded loan of B0002, through every filter of the start. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class CurrentLoansAfterLoginTest {

	@Autowired
	private TestRestTemplate rest;

	@Test
	void seededReaderSeesTheSeededLoan() {
		ResponseEntity<String> login = rest.postForEntity("/reader/doLogin?rdid=R0001&rdPasswd=123456", null, String.class);
		// A successful login answers with a 302 redirect that is not followed, so its Set-Cookie
		// header stays readable here.
		assertEquals(302, login.getStatusCodeValue());
		HttpHeaders headers = new HttpHeaders();
		headers.add(HttpHeaders.COOKIE, login.getHeaders().getFirst(HttpHeaders.SET_COOKIE).split(";")[0]);
		// return_fmt=json asks for JSON instead of a rendered page.
		String json = rest.exchange("/loan/currentLoanList?return_fmt=json", HttpMethod.GET, new HttpEntity<>(headers),
				String.class).getBody();
		// Both the loanList key and the seeded barcode must appear, and the body is shown as the
		// failure message.
		assertTrue(json.contains("\"loanList\"") && json.contains("\"barcode\":\"B0002\""), json);
	}
}
