/*
 * Covers HfWstAppController.getUserInfoByToken against a local gateway in two cases: a refused
 * token, and a token that maps to a certificate number. The shared helper starts a one-shot
 * server, wires options through WebApplicationManager, resets the cached HfWstRestClient and calls
 * the controller with the given reader service. The success case checks the reader's name, an
 * RSA-encrypted reader id that the shipped private key decrypts, and a JWT signed with the
 * configured secret.
 */
package com.bravetor.opac.controller.mobile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.bravetor.opac.common.JwtTokenProvider;
import com.bravetor.opac.common.RSAUtil;
import com.bravetor.opac.common.WebApplicationManager;
import com.bravetor.opac.common.wst.HfWstRestClient;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.util.ReflectionTestUtils;

class HfWstAppControllerTest {

	/** 网关（系统参数 hfWstGatewayUrl，此处 127.0.0.1）拒绝 token 时不查读者，答“找不到对应的读者” */
	@Test
	void gatewayRefusalFindsNoReader() throws Exception {
		ReaderService readerService = mock(ReaderService.class);
		// Status 403 with a null body makes the helper send only an error header, and the
		// controller is expected to answer not-found.
		assertEquals(ResultCode.VALIDATION_USER_NOTFOUND.val(), call(403, null, readerService).getCode());
		// Verifies that the refusal stops the controller before any reader lookup.
		verify(readerService, never()).getValidReadersByRdCertify(anyString());
	}

	/** 找到读者时用随附的 pub.key 加密证号，随附的 pri.key 解回；登录凭证以属性 signOn.jwtSecret 签名 */
	@Test
	void knownTokenAnswersReaderEncryptedWithShippedKey() throws Exception {
		Reader reader = new Reader();
		reader.setRdid("R0001");
		reader.setRdName("张三");
		ReaderService readerService = mock(ReaderService.class);
		when(readerService.getValidReadersByRdCertify("340101199001011234")).thenReturn(Collections.singletonList(reader));
		JsonResult<?> result = call(200, "{\"data\":{\"perUserVo.credentNo\":\"340101199001011234\"}}", readerService);
		Map<?, ?> data = (Map<?, ?>) result.getData();
		assertEquals(ResultCode.SUCCESS.val(), result.getCode());
		assertEquals("张三", data.get("name"));
		// rdid comes back encrypted; decrypting it with the private key resource at a 1024-bit
		// size must give R0001.
		assertEquals("R0001", RSAUtil.decrypt("pri.key", (String) data.get("rdid"), 1024));
		// Parsing with the same secret the helper sets shows the token was signed with the
		// jwtSecret field.
		assertEquals("R0001", new JwtTokenProvider("sign-on-secret").parseToken((String) data.get("token")).get("rdid"));
	}

	/**
	 * Builds, runs and stops a gateway for each call, so each test gets its own port, and the
	 * cached client is reset before the controller uses it.
	 */
	private static JsonResult<?> call(int status, String body, ReaderService readerService) throws Exception {
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/gxrz-rest/user/getUserInfoByToken", ex -> {
			// A null body means refusal: the error header is set, and a length of -1 sends no
			// response body.
			if (body == null) {
				ex.getResponseHeaders().add("X-Ca-Error-Message", "Invalid token");
				ex.sendResponseHeaders(status, -1);
			} else {
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(status, bytes.length);
				ex.getResponseBody().write(bytes);
			}
			ex.close();
		});
		gateway.start();
		try {
			SystemOptionService options = mock(SystemOptionService.class);
			// The gateway URL option is given as host and port with no scheme.
			when(options.getOptionValue("hfWstGatewayUrl")).thenReturn("127.0.0.1:" + gateway.getAddress().getPort());
			when(options.getOptionValue("hfWstGatewayUrlAppKey")).thenReturn("key1");
			when(options.getOptionValue("hfWstGatewayUrlAppSecret")).thenReturn("secret1");
			StaticApplicationContext context = new StaticApplicationContext();
			context.getBeanFactory().registerSingleton("systemOptionService", options);
			new WebApplicationManager().setApplicationContext(context);
			// Clears the static client so it is rebuilt from these options.
			ReflectionTestUtils.setField(HfWstRestClient.class, "instance", null);
			HfWstAppController controller = new HfWstAppController();
			ReflectionTestUtils.setField(controller, "readerService", readerService);
			ReflectionTestUtils.setField(controller, "jwtSecret", "sign-on-secret"); // property signOn.jwtSecret
			return controller.getUserInfoByToken("a-token", new MockHttpServletRequest());
		} finally {
			gateway.stop(0);
		}
	}
}
