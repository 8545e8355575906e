package com.bravetor.opac.controller.mobile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.bravetor.opac.common.WebApplicationManager;
import com.bravetor.opac.common.wst.HfWstRestClient;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.util.ReflectionTestUtils;

class HfWstAppControllerTest {

	/** 网关（系统参数 hfWstGatewayUrl，此处 127.0.0.1）拒绝 token 时不查读者，答“找不到对应的读者” */
	@Test
	void gatewayRefusalFindsNoReader() throws Exception {
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/gxrz-rest/user/getUserInfoByToken", ex -> {
			ex.getResponseHeaders().add("X-Ca-Error-Message", "Invalid token");
			ex.sendResponseHeaders(403, -1);
			ex.close();
		});
		gateway.start();
		try {
			SystemOptionService options = mock(SystemOptionService.class);
			when(options.getOptionValue("hfWstGatewayUrl")).thenReturn("127.0.0.1:" + gateway.getAddress().getPort());
			when(options.getOptionValue("hfWstGatewayUrlAppKey")).thenReturn("key1");
			when(options.getOptionValue("hfWstGatewayUrlAppSecret")).thenReturn("secret1");
			StaticApplicationContext context = new StaticApplicationContext();
			context.getBeanFactory().registerSingleton("systemOptionService", options);
			new WebApplicationManager().setApplicationContext(context);
			ReflectionTestUtils.setField(HfWstRestClient.class, "instance", null);
			ReaderService readerService = mock(ReaderService.class);
			HfWstAppController controller = new HfWstAppController();
			ReflectionTestUtils.setField(controller, "readerService", readerService);

			assertEquals(ResultCode.VALIDATION_USER_NOTFOUND.val(),
					controller.getUserInfoByToken("bad-token", new MockHttpServletRequest()).getCode());
			verify(readerService, never()).getValidReadersByRdCertify(anyString());
		} finally {
			gateway.stop(0);
		}
	}
}
