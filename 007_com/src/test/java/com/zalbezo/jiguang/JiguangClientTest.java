package com.zalbezo.jiguang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravetor.stubs.threee.JPushStub;

import cn.jiguang.sdk.exception.ApiErrorException;

import org.junit.jupiter.api.Test;

/**
 * A teacher's homework reminder is pushed to both apps (3E and Hear) through the JiGuang stand-in
 * at JIGUANG.API.HOST, addressed to the students' ids as aliases.
 */
class JiguangClientTest {

	@Test
	void reminderPushedToBothApps() throws Exception {
		try (JPushStub push = new JPushStub(8099)) {
			push.start();
			JiguangClient.sendParam(5L, "assignment", "todo", "101,102");
			assertEquals(2, push.pushes.size());
			for (String body : push.pushes) {
				assertTrue(body.contains("\"alias\":[\"101\",\"102\"]") && body.contains("\"module\":\"assignment\""), body);
			}
		}
	}

	@Test
	void reminderRefusedByBothAppsReachesTheCaller() throws Exception {
		try (JPushStub push = new JPushStub(8099)) {
			push.refusal = "{\"error\":{\"code\":1003,\"message\":\"audience value must not be empty\"}}";
			push.start();
			assertThrows(ApiErrorException.class, () -> JiguangClient.sendParam(5L, "assignment", "todo", "101,102"));
			assertEquals(2, push.pushes.size());
		}
	}
}
