/*
 * Runs AHItemJob.doJob against a local HTTP server that records each request body by path, with
 * the system options mocked and published through the application context that
 * WebApplicationManager receives. The pending items come from a mocked AHItemService. The first
 * test checks that an item is sent to /accept and then to /transact and is then marked; the second
 * checks that a failed accept stops both the transact call and the marking. Each test stops its
 * server in a finally block.
 */
package com.bravetor.opac.quartz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.bravetor.opac.common.WebApplicationManager;
import com.bravetor.opac.domain.AHItem;
import com.bravetor.opac.service.AHItemService;
import com.bravetor.opac.service.SystemOptionService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.test.util.ReflectionTestUtils;

class AHItemJobTest {

	/** 安徽省馆：待办事项先受理（/accept）再办结（/transact），发往系统参数 ahShieldGatewayUrl（此处 127.0.0.1），然后标记已处理 */
	@Test
	void pendingItemIsAcceptedThenTransacted() throws Exception {
		// A concurrent map, because the server's handler thread writes to it while the test thread
		// reads it.
		Map<String, String> received = new ConcurrentHashMap<>();
		// Port 0 makes the system choose a free port, which the URL option below reads back
		// through getAddress().getPort().
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/", ex -> {
			// The body is URL-decoded as UTF-8 so the checks can search it for plain XML tags; a
			// second request to the same path would replace the first.
			received.put(ex.getRequestURI().getPath(),
					URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), StandardCharsets.UTF_8));
			byte[] body = "<RESULT>OK</RESULT>".getBytes(StandardCharsets.UTF_8);
			// The exact body length is given up front, so the response is sent with a fixed
			// length.
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		gateway.start();
		try {
			SystemOptionService options = mock(SystemOptionService.class);
			when(options.getOptionValue("GLOBAL_LIBRARY_CODE")).thenReturn("P1AH0551031");
			// The gateway URL option points the job at this local server.
			when(options.getOptionValue("ahShieldGatewayUrl")).thenReturn("http://127.0.0.1:" + gateway.getAddress().getPort());
			// The department id option is the value the /transact check expects to find in the
			// TRANSACT_DEPTID tag.
			when(options.getOptionValue("ahlib_depid")).thenReturn("DEP1");
			// The options mock is registered as the bean systemOptionService and the context is
			// handed to WebApplicationManager, so a lookup of that bean through the context
			// returns the same mock that is set on the job.
			StaticApplicationContext context = new StaticApplicationContext();
			context.getBeanFactory().registerSingleton("systemOptionService", options);
			new WebApplicationManager().setApplicationContext(context);
			AHItem item = new AHItem();
			item.setUnid("U-1");
			item.setProjid("P-1");
			item.setCreatetime(new Date());
			AHItemService items = mock(AHItemService.class);
			// The job asks for items with status "0" and receives the one item built above.
			when(items.getByStatus("0")).thenReturn(Collections.singletonList(item));
			AHItemJob job = new AHItemJob();
			// ahItemService is set by reflection using its name, while systemOptionService is
			// assigned directly because it is visible from this package.
			ReflectionTestUtils.setField(job, "ahItemService", items);
			job.systemOptionService = options;

			job.doJob();

			// Exactly two distinct paths must be hit, one for the accept and one for the transact.
			assertEquals(2, received.size());
			assertTrue(received.get("/accept").contains("<UNID>U-1</UNID>"), received.toString());
			assertTrue(received.get("/transact").contains("<TRANSACT_DEPTID>DEP1</TRANSACT_DEPTID>"), received.toString());
			// The item is marked by its unid only after both calls have been made.
			verify(items).updateByUNID("U-1");
		} finally {
			gateway.stop(0);
		}
	}

	/** 受理失败（网关应答 500）时不办结、不标记，待下次定时再处理 */
	@Test
	void itemNotAcceptedIsLeftForTheNextRun() throws Exception {
		Map<String, String> received = new ConcurrentHashMap<>();
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/", ex -> {
			received.put(ex.getRequestURI().getPath(), "");
			// A 500 status with length -1 sends no body.
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		gateway.start();
		try {
			SystemOptionService options = mock(SystemOptionService.class);
			// ahlib_depid is not stubbed here, so the mock returns null for it.
			when(options.getOptionValue("GLOBAL_LIBRARY_CODE")).thenReturn("P1AH0551031");
			when(options.getOptionValue("ahShieldGatewayUrl")).thenReturn("http://127.0.0.1:" + gateway.getAddress().getPort());
			StaticApplicationContext context = new StaticApplicationContext();
			context.getBeanFactory().registerSingleton("systemOptionService", options);
			new WebApplicationManager().setApplicationContext(context);
			AHItem item = new AHItem();
			item.setUnid("U-2");
			item.setCreatetime(new Date());
			AHItemService items = mock(AHItemService.class);
			when(items.getByStatus("0")).thenReturn(Collections.singletonList(item));
			AHItemJob job = new AHItemJob();
			ReflectionTestUtils.setField(job, "ahItemService", items);
			job.systemOptionService = options;

			job.doJob();

			// Only /accept was requested, so the job stopped after the failed accept.
			assertEquals("[/accept]", received.keySet().toString());
			// The item is never marked, so it keeps status "0" for the next run.
			verify(items, never()).updateByUNID(anyString());
		} finally {
			gateway.stop(0);
		}
	}
}
