/*
 * Calls ZhiGuiTongController.getUserInfoByToken against one local HTTP server that serves as both
 * token gateways the controller contacts, since both gateway URL options point at the same address
 * and path. The gateway answers with an ID card number, and the mocked ReaderService maps that
 * number to reader R450. The test checks the reader id and a JWT in the result. The HTTP client is
 * built and set up by hand, then injected by reflection along with the reader service and the
 * signing secret.
 */
package com.bravetor.opac.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.bravetor.opac.common.HttpApiClientZhiGuiTong_service;
import com.bravetor.opac.common.JwtTokenProvider;
import com.bravetor.opac.common.WebApplicationManager;
import com.bravetor.opac.common.WstRestClient;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.util.ReflectionTestUtils;

class ZhiGuiTongControllerTest {

	/** 智桂通 token 经网关（系统参数 zhiGuiTongGatewayUrl，此处 127.0.0.1）换得身份证号，签发该读者的登录凭证（以属性 zgt.jwtSecret 签名） */
	@Test
	void tokenOfKnownIdcardGivesReaderCredential() throws Exception {
		// Counts requests to the one shared handler; both gateways land here, which is why a count
		// of 2 is expected.
		AtomicInteger calls = new AtomicInteger();
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/gxrz-rest/user/getUserInfoByToken", ex -> {
			calls.incrementAndGet();
			byte[] body = "{\"flag\":true,\"data\":{\"personalInfo\":{\"userIdcard\":\"450100199001011234\"}}}"
					.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		gateway.start();
		try {
			String address = "http://127.0.0.1:" + gateway.getAddress().getPort();
			SystemOptionService options = mock(SystemOptionService.class);
			// The catch-all stub is declared first, so the two more specific stubs below, declared
			// later, win for their own option names.
			when(options.getOptionValue(anyString())).thenReturn("app1"); // app keys and secrets
			when(options.getOptionValue("zhiGuiTongGatewayUrl")).thenReturn(address);
			when(options.getOptionValue("wstGatewayUrl")).thenReturn(address);
			StaticApplicationContext context = new StaticApplicationContext();
			context.getBeanFactory().registerSingleton("systemOptionService", options);
			new WebApplicationManager().setApplicationContext(context);
			// Resets the cached client so it picks up this server's address.
			ReflectionTestUtils.setField(WstRestClient.class, "instance", null);
			HttpApiClientZhiGuiTong_service client = new HttpApiClientZhiGuiTong_service();
			ReflectionTestUtils.setField(client, "systemOptionService", options);
			// Called by hand after the client's option service is set, since no container runs it
			// here.
			client.setUp();

			Reader reader = new Reader();
			reader.setRdid("R450");
			reader.setRdName("张三");
			ReaderService readerService = mock(ReaderService.class);
			when(readerService.getReaderByRdCertify("450100199001011234")).thenReturn(reader);
			ZhiGuiTongController controller = new ZhiGuiTongController();
			ReflectionTestUtils.setField(controller, "httpApiClientZhiGuiTong_service", client);
			ReflectionTestUtils.setField(controller, "readerService", readerService);
			ReflectionTestUtils.setField(controller, "jwtSecret", "zgt-secret"); // property zgt.jwtSecret

			JsonResult result = controller.getUserInfoByToken("zgt-token", new MockHttpServletRequest());
			assertEquals(ResultCode.SUCCESS.val(), result.getCode());
			assertEquals("R450", ((Map<?, ?>) result.getData()).get("rdid"));
			// The token is parsed by a provider built on the same secret, and reading rdid R450
			// back shows the credential was signed with the jwtSecret field.
			assertEquals("R450", new JwtTokenProvider("zgt-secret").parseToken((String) ((Map<?, ?>) result.getData()).get("token")).get("rdid"));
			assertEquals(2, calls.get()); // the controller also asks the 皖事通 gateway first
		} finally {
			gateway.stop(0);
		}
	}
}
