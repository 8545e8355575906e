/*
 * Resolves a social-security QR code through JsonNbSocialsecurityController against a local server
 * that plays the encrypted gateway. The server's /token issues token T1. Its /request decrypts the
 * body's data field, echoes the QRCODE in an encrypted reply, and rejects any other token. The
 * test expects the controller to fetch the token, encrypt the request and decrypt the reply, so
 * the QR code comes back unchanged.
 */
package com.bravetor.opac.controller.json;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.ferry.util.SecureUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.cache.concurrent.ConcurrentMapCacheManager;
import org.springframework.test.util.ReflectionTestUtils;

class JsonNbSocialsecurityControllerTest {

	/** 社保卡二维码解析：向 ferry 网关（属性 nbSocialsecurity.url，此处 127.0.0.1）取 token，再发加密请求，解密应答 */
	@Test
	void qrCodeIsResolvedThroughFerryGateway() throws Exception {
		// One key map serves both the server's decryption and its encryption, so the round trip
		// works only if the controller uses a matching secret.
		Map<String, String> keys = new HashMap<>();
		keys.put("secret", "YOUR_APP_SECRET");
		HttpServer ferry = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		ferry.createContext("/token", ex -> answer(ex, "{\"ret\":0,\"result\":\"T1\"}"));
		ferry.createContext("/request", ex -> {
			JSONObject req = JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			try {
				String qrcode = JSON.parseObject(SecureUtil.decrypt(SecureUtil.ChpMode.AES, req.getString("data"), keys))
						.getJSONObject("CONTENT").getString("QRCODE");
				String result = "{\"CONTENT\":{\"RESULT_CODE\":\"0000\",\"RESULT_INFO\":{\"QRCODE\":\"" + qrcode + "\"}}}";
				// A token other than T1 gets ret 100006 instead of the encrypted result.
				answer(ex, !"T1".equals(req.getString("token")) ? "{\"ret\":100006,\"msg\":\"token\"}"
						: "{\"ret\":0,\"msg\":\"\",\"result\":\"" + SecureUtil.encrypt(SecureUtil.ChpMode.AES, result, keys) + "\"}");
			} catch (Exception e) {
				// Any decryption or parsing failure is answered with ret 1 and the exception text
				// instead of leaving the request unanswered.
				answer(ex, "{\"ret\":1,\"msg\":\"" + e + "\"}");
			}
		});
		ferry.start();
		try {
			JsonNbSocialsecurityController controller = new JsonNbSocialsecurityController();
			// A manager created without cache names makes caches on demand, so any cache name the
			// controller uses works.
			ReflectionTestUtils.setField(controller, "cacheManager", new ConcurrentMapCacheManager());
			ReflectionTestUtils.setField(controller, "objectMapper", new ObjectMapper());
			ReflectionTestUtils.setField(controller, "url", "http://127.0.0.1:" + ferry.getAddress().getPort());

			JsonNbSocialsecurityController.SocialsecurityResp resp = controller.analysisQRCodeTN("QR-42", "1", "O1", "馆", "地址");
			assertEquals("0000", resp.getContent().getResultCode());
			assertEquals("QR-42", resp.getContent().getResultInfo().getQrcode());
		} finally {
			ferry.stop(0);
		}
	}

	/**
	 * Sends text as a UTF-8 body with status 200, using the byte count rather than the character
	 * count as the length; closing the exchange ends the response.
	 */
	private static void answer(HttpExchange ex, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
