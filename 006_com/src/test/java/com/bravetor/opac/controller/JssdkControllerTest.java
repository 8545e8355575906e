/*
 * Checks the JS-SDK config of JssdkController against WeChatApiStub. The controller reads the API
 * address and credentials from options, fetches a ticket, caches it and signs the page address
 * with it.
 */
package com.bravetor.opac.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.stubs.notify.WeChatApiStub;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.cache.concurrent.ConcurrentMapCacheManager;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.client.RestTemplate;

class JssdkControllerTest {

	/** The JS-SDK config is signed with the ticket of the API at option jssdkApiUrl, fetched with the client id and secret. */
	@Test
	void configIsSignedWithTheTicketOfTheConfiguredApi() throws Exception {
		// Port 0 lets the server pick a free port, and the try block closes it even when an
		// assertion fails.
		try (WeChatApiStub api = new WeChatApiStub(0)) {
			JssdkController controller = controller(api.url(), "client-1", "secret-1");
			// The address carries a fragment, but the signature is recomputed below over the
			// address without #top, so the fragment must be cut off before signing.
			Map<String, String> config = controller.config("http://127.0.0.1/opac/m/index#top").getData();
			assertEquals("client-1", config.get("client_id"));
			// The ticket is read back from cache jssdkApi under key jsapiTicket, where config left
			// it.
			String cached = ((ConcurrentMapCacheManager) ReflectionTestUtils.getField(controller, "cacheManager"))
					.getCache("jssdkApi").get("jsapiTicket", String.class);
			assertEquals(JssdkController.getJsApiSingnature("http://127.0.0.1/opac/m/index", config.get("noncestr"),
					config.get("timestamp"), cached), config.get("signature"));

			// A new controller has its own empty cache, so it must fetch a ticket again, and empty
			// credentials make that fetch fail.
			assertThrows(RuntimeException.class, () -> controller(api.url(), "", "").config("http://127.0.0.1/opac/m/index"));
		}
	}

	/**
	 * Each call builds a controller with fresh mocks, a new RestTemplate and a new
	 * ConcurrentMapCacheManager, which creates named caches on first use, so no cache is shared
	 * between controllers.
	 */
	private static JssdkController controller(String apiUrl, String clientId, String secret) {
		SystemOptionService options = mock(SystemOptionService.class);
		when(options.getOptionValue("jssdkApiUrl")).thenReturn(apiUrl);
		when(options.getOptionValue("jrxyClientID")).thenReturn(clientId);
		when(options.getOptionValue("jrxyClientSecret")).thenReturn(secret);
		JssdkController controller = new JssdkController();
		controller.systemOptionService = options;
		ReflectionTestUtils.setField(controller, "restTemplate", new RestTemplate());
		ReflectionTestUtils.setField(controller, "cacheManager", new ConcurrentMapCacheManager());
		return controller;
	}
}
