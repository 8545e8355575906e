/*
 * Runs WstAppController.doLogin against a local HTTP server standing in for the token gateway,
 * which answers any token with a certificate number. The gateway address, app key and secret come
 * from a mocked option service published through WebApplicationManager. The cached WstRestClient
 * is cleared so it is rebuilt from those options. The test expects the reader found by that
 * certificate number in the session and checks what the gateway received.
 */
package com.bravetor.opac.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.bravetor.opac.common.WebApplicationManager;
import com.bravetor.opac.common.WstRestClient;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.util.ReflectionTestUtils;

class WstAppControllerTest {

	/** 皖事通 token 经网关（系统参数 wstGatewayUrl，此处 127.0.0.1）换得证件号，登录同证件号的读者 */
	@Test
	void doLoginBindsReaderOfGatewayCertificate() throws Exception {
		StringBuilder seen = new StringBuilder();
		// Port 0 lets the system pick a free port, which is read back below to build the gateway
		// URL.
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/gxrz-rest/user/getUserInfoByToken", ex -> {
			// Records the query string, then a space, then the X-Ca-Key header, so the endsWith("
			// key1") check below tests the header that was sent.
			seen.append(ex.getRequestURI().getQuery()).append(' ').append(ex.getRequestHeaders().getFirst("X-Ca-Key"));
			// "perUserVo.credentNo" is one flat JSON name containing a dot, not a nested object.
			byte[] body = "{\"data\":{\"perUserVo.credentNo\":\"340100199001011234\"}}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		gateway.start();
		try {
			SystemOptionService options = mock(SystemOptionService.class);
			when(options.getOptionValue("wstGatewayUrl")).thenReturn("http://127.0.0.1:" + gateway.getAddress().getPort());
			when(options.getOptionValue("wstGatewayUrlAppKey")).thenReturn("key1");
			when(options.getOptionValue("wstGatewayUrlAppSecret")).thenReturn("secret1");
			StaticApplicationContext context = new StaticApplicationContext();
			context.getBeanFactory().registerSingleton("systemOptionService", options);
			new WebApplicationManager().setApplicationContext(context);
			// Clears the static client instance so it is created again with this server's port
			// rather than one cached by an earlier test.
			ReflectionTestUtils.setField(WstRestClient.class, "instance", null);

			Reader reader = new Reader();
			reader.setRdid("R001");
			ReaderService readerService = mock(ReaderService.class);
			when(readerService.getValidReadersByRdCertify("340100199001011234")).thenReturn(Collections.singletonList(reader));
			WstAppController controller = new WstAppController();
			ReflectionTestUtils.setField(controller, "readerService", readerService);
			MockHttpServletRequest request = new MockHttpServletRequest();

			assertEquals("spaceNew_wst", controller.doLogin("tok-9", request).getViewName());
			// assertSame checks that the session holds the very reader instance the mock returned.
			assertSame(reader, request.getSession().getAttribute("mobileReader"));
			assertTrue(seen.toString().contains("token=tok-9"), seen.toString());
			assertTrue(seen.toString().endsWith(" key1"), seen.toString());
		} finally {
			// Stopping with delay 0 frees the port at once, including when an assertion has
			// failed.
			gateway.stop(0);
		}
	}
}
