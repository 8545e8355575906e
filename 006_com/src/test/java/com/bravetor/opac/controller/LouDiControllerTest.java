package com.bravetor.opac.controller;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.client.RestTemplate;

class LouDiControllerTest {

	/** 认证服务（属性 louDi.authUrl，此处 127.0.0.1）按 secretKey 答 AES 密文，解出身份证号后登录该读者 */
	@Test
	void secretKeyResolvesToKnownReader() throws Exception {
		String secretKey = "abc123";
		// The AES-128 key is the secret key right-padded with '0' to 16 bytes, and it also serves
		// as the IV; the controller must derive the same bytes to decrypt.
		byte[] key = "abc1230000000000".getBytes(StandardCharsets.UTF_8);
		JSONObject user = new JSONObject();
		// C-Response-Body holds the user data as a JSON string inside the JSON, not as a nested
		// object.
		user.put("C-Response-Body", "{\"Idcard\":\"430100199001011234\"}");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
		// The answer body is the Base64 text of the CBC ciphertext.
		byte[] body = Base64.getEncoder().encode(cipher.doFinal(user.toJSONString().getBytes(StandardCharsets.UTF_8)));
		// Port 0 binds a free port, which is read back below for authUrl.
		HttpServer auth = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		auth.createContext("/portal/wxAppId/getSecretUserInfo", ex -> {
			// Only the exact query secretKey=abc123 counts; any other query gets 404.
			boolean known = ("secretKey=" + secretKey).equals(ex.getRequestURI().getQuery());
			// A length of -1 sends the 404 with no body.
			ex.sendResponseHeaders(known ? 200 : 404, known ? body.length : -1);
			if (known) {
				ex.getResponseBody().write(body);
			}
			ex.close();
		});
		auth.start();
		try {
			Reader reader = new Reader();
			reader.setRdid("430100199001011234");
			ReaderService readerService = mock(ReaderService.class);
			when(readerService.getReaderByRdid("430100199001011234")).thenReturn(reader);
			JsonResult<Object> loggedIn = new JsonResult<>();
			HNDXController hndx = mock(HNDXController.class);
			// The mock returns loggedIn only for this reader and ID number; other arguments give
			// null, which assertSame would reject.
			when(hndx.getResult(any(), eq(reader), any(), eq("430100199001011234"))).thenReturn(loggedIn);
			LouDiController controller = new LouDiController();
			ReflectionTestUtils.setField(controller, "readerService", readerService);
			ReflectionTestUtils.setField(controller, "hndxController", hndx);
			ReflectionTestUtils.setField(controller, "restTemplate", new RestTemplate());
			// authUrl holds only the scheme, host and port, and the controller adds the path
			// itself.
			ReflectionTestUtils.setField(controller, "authUrl", "http://127.0.0.1:" + auth.getAddress().getPort());

			// assertSame shows that the controller returns HNDXController's result unchanged.
			assertSame(loggedIn, controller.validateLogin(secretKey, new MockHttpServletRequest()));
		} finally {
			// The server is stopped with no delay even when the test fails.
			auth.stop(0);
		}
	}
}
