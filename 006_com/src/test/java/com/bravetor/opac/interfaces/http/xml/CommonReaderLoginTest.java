/*
 * Starts the whole application on a random port and drives /websearch/commonlogin over HTTP with
 * TestRestTemplate against the seeded reader R0001. It checks that login changes the session id
 * and that a furl on another host gets the XML answer rather than a redirect. Other tests call
 * CommonReaderLogin and XXInterfaceAdapter directly with a mocked SystemOptionService. One runs
 * ZhiJiangOaMsgUtil against a local HttpServer to capture the link it sends, then logs in through
 * that link. A successful login is recognised by <status>1</status> in the XML body.
 */
package com.bravetor.opac.interfaces.http.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.alibaba.fastjson.JSON;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.common.zhijiang.OaMsgDto;
import com.bravetor.opac.common.zhijiang.ZhiJiangOaMsgUtil;
import com.bravetor.opac.service.SystemOptionService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.util.ReflectionTestUtils;

/** The common reader login of outside portals (/websearch/commonlogin), seeded reader R0001, and the XX interface's login of the same static key. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class CommonReaderLoginTest {

	@Autowired
	private TestRestTemplate rest;

	@Test
	void loginGivesTheSessionANewId() {
		// The status call only opens a session; the part of its Set-Cookie before the first ; is
		// the session cookie's name and value.
		String before = rest.getForEntity("/websearch/commonlogin?cmd=status", String.class)
				.getHeaders().getFirst(HttpHeaders.SET_COOKIE).split(";")[0];
		HttpHeaders headers = new HttpHeaders();
		// Sending that cookie makes the login run in the existing session, so a different cookie
		// afterwards proves a new session id was issued.
		headers.add(HttpHeaders.COOKIE, before);
		ResponseEntity<String> login = rest.exchange("/websearch/commonlogin?cmd=login&method=1&rdid=R0001&passwd=123456",
				HttpMethod.GET, new HttpEntity<>(headers), String.class);
		assertTrue(login.getBody().contains("<status>1</status>"), login.getBody());
		String after = login.getHeaders().getFirst(HttpHeaders.SET_COOKIE);
		assertNotNull(after);
		// Comparing only name=value pairs ignores cookie attributes such as the path.
		assertNotEquals(before, after.split(";")[0]);
	}

	@Test
	void loginWithAnotherHostsUrlAnswersInsteadOfRedirecting() {
		ResponseEntity<String> login = rest.getForEntity(
				"/websearch/commonlogin?cmd=login&method=1&rdid=R0001&passwd=123456&furl=http://127.0.0.2:1/x", String.class);
		assertEquals(200, login.getStatusCodeValue());
		assertTrue(login.getBody().contains("<status>1</status>"), login.getBody());
	}

	/** Library U1HNX0731074 sends a failed login back to furl; another host's furl gets the answer instead of nothing. */
	@Test
	void failedLoginWithAnotherHostsUrlAnswersTheMessage() {
		SystemOptionService options = mock(SystemOptionService.class);
		// Only this library code is stubbed; any other option comes back null from the mock.
		when(options.getOptionValue("GLOBAL_LIBRARY_CODE")).thenReturn("U1HNX0731074");
		CommonReaderLogin login = new CommonReaderLogin();
		ReflectionTestUtils.setField(login, "systemOptionService", options);
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/websearch/commonlogin");
		// Only furl is set, so rdid and passwd are both missing and the login fails on them.
		req.addParameter("furl", "http://127.0.0.2:1/x");
		MockHttpServletResponse res = new MockHttpServletResponse();

		CommonReaderLogin.CommonReaderLoginBean answer = (CommonReaderLogin.CommonReaderLoginBean) login.process(req.getSession(), req, res);

		assertNotNull(answer);
		// Both missing-field messages are collected, the rdid one first.
		assertEquals("[读者证号不能为空!, 读者密码不能为空!]", answer.messagesList.toString());
		// No redirect is sent because furl names another host; the bean carries the answer
		// instead.
		assertEquals(null, res.getRedirectedUrl());
	}

	/** The OA message's link (method=3) signs its reader in: its key is made with the static key the login checks. */
	@Test
	void zhiJiangOaMessageLinkSignsTheReaderIn() throws Exception {
		AtomicReference<String> sent = new AtomicReference<>();
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer oa = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		oa.createContext("/", x -> {
			sent.set(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// The reply wraps in data a JSON string whose instance_code is i1, which
			// createInstance is expected to return.
			byte[] body = "{\"data\":\"{\\\"instance_code\\\":\\\"i1\\\"}\"}".getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		oa.start();
		try {
			OaMsgDto dto = new OaMsgDto();
			dto.setUserId("R0001");
			dto.setUrl("http://127.0.0.1:" + oa.getAddress().getPort());
			assertEquals("i1", ZhiJiangOaMsgUtil.createInstance("i1", dto, ""));
		} finally {
			// The server is stopped in finally so a failed assertion does not leave it listening.
			oa.stop(0);
		}
		// The captured body is JSON whose pc_url is the reader's login link; dropping its furl
		// part leaves the login to answer with its own XML rather than redirect to the loan list.
		String link = JSON.parseObject(sent.get()).getString("pc_url").replace("&furl=/opac/loan/currentLoanList", "");
		String login = rest.getForObject(link, String.class);
		assertTrue(login.contains("<status>1</status>"), login);
	}

	/** The XX interface's operator login (MD5 of commonReaderLoginStaticKey and the hour) lets nobody in while that key is unset. */
	@Test
	void xxInterfaceLoginIsRefusedWhileTheStaticKeyIsUnset() throws Exception {
		SystemOptionService options = mock(SystemOptionService.class);
		// Every option, commonReaderLoginStaticKey included, reads as empty.
		when(options.getOptionValue(any())).thenReturn("");
		XXInterfaceAdapter adapter = new XXInterfaceAdapter();
		ReflectionTestUtils.setField(adapter, "systemOptionService", options);
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/websearch/XXInterface");
		req.addParameter("cmd", "verify");
		// The password is the MD5 of only the current hour as yyyyMMddHH, which is what an empty
		// key with the hour would give; the adapter must still refuse it.
		req.addParameter("passwd", MD5Utils.encode(DateFormatUtils.format(new Date(), "yyyyMMddHH")));
		MockHttpServletResponse res = new MockHttpServletResponse();
		adapter.processRequest(req, res);
		assertTrue(res.getContentAsString().contains("<tip>登录失败!</tip>"), res.getContentAsString());
	}
}
