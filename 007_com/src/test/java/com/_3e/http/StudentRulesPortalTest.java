/*
 * Drives the running application through signed portal calls as the seeded student and checks
 * rules the services enforce. A second book activation is refused, and the practice list rejects a
 * status outside 1 and 2. A second customized answer upload replaces the first, and a race
 * recording sent against another student's score row leaves that row as it was. Of two platform
 * logins, one is accepted and the other refused. Each run starts from an emptied rules_test
 * schema, which Spring fills from the schema and seed scripts.
 */
package com._3e.http;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.mobile.Application;
import com.mobile.PortalClient;


import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Rules of the student side through the access portal on the seed: a south book is activated once only, the practice list
 * takes the status "1"/"2" only, a customized homework answer is found again (and replaced by a second upload), a race
 * recording goes only onto the student's own score record, and a locked platform user is refused.
 */
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
		"spring.datasource.url=jdbc:postgresql://127.0.0.1:5432/threee?currentSchema=rules_test",
		"spring.sql.init.schema-locations=classpath:db/postgres-schema.sql", "spring.sql.init.data-locations=classpath:db/postgres-seed.sql",
		"spring.sql.init.separator=;\\n" })
class StudentRulesPortalTest {

	static {
		// This runs in the static initializer, before the Spring context starts, so the schema is
		// empty when the sql.init scripts load it.
		new JdbcTemplate(new DriverManagerDataSource("jdbc:postgresql://127.0.0.1:5432/threee", "threee", "threee"))
				.execute("drop schema if exists rules_test cascade; create schema rules_test");
	}

	@LocalServerPort
	private int port;

	// Every call is signed through PortalClient with the port Spring picked; the login calls pass
	// a null token.
	private String post(String token, String service, String action, String body) throws Exception {
		return PortalClient.signed(port, "3E_AND_PHO", token, service, action, body);
	}

	private String studentToken() throws Exception {
		// The token is read from result.token of the login answer, and each test logs in afresh.
		String answer = post(null, "/http/3e/auth", "login/v1", "{\"userid\":\"STU001\",\"password\":\"123456\",\"usertype\":\"0\",\"useridType\":0}");
		return JSONObject.parseObject(answer).getJSONObject("result").getString("token");
	}

	@Test
	void southBookIsActivatedOnce() throws Exception {
		String token = studentToken();
		String first = post(token, "/http/3e/south", "doActivateBook/v1", "{\"activation\":\"SOUTH-0001\",\"type\":1}");
		assertTrue(first.contains("\"result\":2001"), first);
		// The second call uses a different activation code, so the refusal is for the account
		// having already activated, not for a reused code.
		String second = post(token, "/http/3e/south", "doActivateBook/v1", "{\"activation\":\"SOUTH-0002\",\"type\":1}");
		assertTrue(second.contains("\"code\":\"FAILED\"") && second.contains("您已经激活过了"), second);
	}

	@Test
	void practiceListTakesTheRunningOrEndedStatus() throws Exception {
		String token = studentToken();
		String running = post(token, "/http/3e/practice", "xkwAssignmentInfo/v1", "{\"status\":\"1\"}");
		assertTrue(running.contains("\"assignmentId\":1,") && running.contains("\"content\":\"Unit 1 练习\"") && running.contains("\"questionCount\":2"), running);
		// Status 3 lies outside the accepted pair and gets a FAILED code with the status error
		// message.
		String wrong = post(token, "/http/3e/practice", "xkwAssignmentInfo/v1", "{\"status\":\"3\"}");
		assertTrue(wrong.contains("\"code\":\"FAILED\"") && wrong.contains("作业状态不正确"), wrong);
	}

	@Test
	void customizedHomeworkAnswerIsFoundAgain() throws Exception {
		String token = studentToken();
		// The medias value is itself a JSON string, so its quotes are escaped twice; %s sets the
		// file name of each upload.
		String upload = "{\"assignmentId\":1,\"medias\":\"{\\\"audios\\\":[{\\\"address\\\":\\\"answer/%s.mp3\\\"}]}\"}";
		assertTrue(post(token, "/http/3e/achivement", "customizeAchive/v1", String.format(upload, "first")).contains("上传成功"));
		assertTrue(post(token, "/http/3e/achivement", "customizeAchive/v1", String.format(upload, "second")).contains("上传成功"));
		String list = post(token, "/http/3e/myhome", "customizeAssignmentInform/alone/phone_1", "{\"status\":\"1\",\"assigntype\":\"S\"}");
		// Scans the result array for assignment 1. Finding it ends the test; if it is not found,
		// the loop falls through to the AssertionError, which carries the whole answer.
		for (Object o : JSONObject.parseObject(list).getJSONArray("result")) {
			JSONObject assignment = (JSONObject) o;
			if (assignment.getIntValue("assignmentid") == 1) {
				String medias = assignment.getJSONObject("assignAnswer").getString("medias");
				assertTrue(medias.contains("answer/second.mp3") && !medias.contains("first"), medias);
				return;
			}
		}
		throw new AssertionError(list);
	}

	/** A race recording sent with STU002's score record leaves that record's recording. */
	@Test
	void raceVoiceKeepsAnotherStudentsRecording() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate(new DriverManagerDataSource("jdbc:postgresql://127.0.0.1:5432/threee", "threee", "threee"));
		// Row 91 belongs to uid 1000000102, while the call below is made with STU001's token.
		jdbc.update("insert into rules_test.racescore (racescoreid, uid, uuid) values (91, 1000000102, 'race/a.mp3')");
		post(studentToken(), "/http/3e/race", "racevoice/v1", "{\"racescoreid\":\"91\",\"uuid\":\"race/x.mp3\"}");
		// The stored uuid must still be the inserted one and not the one that was sent.
		assertTrue("race/a.mp3".equals(jdbc.queryForObject("select uuid from rules_test.racescore where racescoreid = 91", String.class)));
	}

	@Test
	void lockedPlatformUserIsRefused() throws Exception {
		// This login goes to /http/auth with login.action, a different service from the 3e login
		// used above, and it takes no usertype.
		String ok = post(null, "/http/auth", "login.action", "{\"userid\":\"APP001\",\"password\":\"123456\"}");
		assertTrue(ok.contains("登录成功") && ok.contains("\"userid\":\"APP001\""), ok);
		String locked = post(null, "/http/auth", "login.action", "{\"userid\":\"APP002\",\"password\":\"123456\"}");
		assertTrue(locked.contains("\"code\":\"FAILED\"") && locked.contains("用户已被锁定"), locked);
	}
}
