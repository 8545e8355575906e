/*
 * Exercises the booted API on two stores at once. The MariaDB source injected as mysqlDataSource
 * backs the vocabulary DAO, while the inherited jdbc and port reach the PostgreSQL schema and the
 * HTTP portal. Before each test the current Spring context is handed to ApplicationEngine, so
 * portal calls resolve handlers from this run. The like tests first log in through studentToken.
 * They then send signed requests with the private post, which signs the way PortalClient does but
 * sends no paging headers, and read the like count back through jdbc.
 */
package com.mobile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._3e.mysqldao.VocavularyDao;
import com.alibaba.fastjson.JSON;
import com.mobile.common.listener.ApplicationEngine;
import com.mobile.common.utils.MD5Util;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * In the started 3E API the vocabulary mappers (com._3e.mysqldao) answer from MariaDB (127.0.0.1:3306, db threee, reloaded
 * from db/mariadb-schema.sql and db/mariadb-seed.sql) while the main JdbcTemplate stays on PostgreSQL; and STU001 likes
 * STU002's dub (voice 1) through the portal, which counts the like up and back down.
 */
class MysqlStoreAndDubLikeTest extends StandInPortalTestBase {

	/**
	 * The qualifier picks the MariaDB source by bean name; the unqualified jdbc of the base class
	 * stays on PostgreSQL.
	 */
	@Autowired
	@Qualifier("mysqlDataSource")
	DataSource mysql;

	@Autowired
	VocavularyDao vocavularyDao;

	/** The portal finds its handlers through ApplicationEngine's static context, which a test run before may have replaced. */
	@BeforeEach
	void portalOnThisContext(@Autowired ApplicationContext context) {
		new ApplicationEngine().setApplicationContext(context);
	}

	@Test
	void vocabularyMapperAnswersFromMariaDb() throws Exception {
		// The tables are dropped first so that the schema script can create them again on a
		// database kept from an earlier run, before the seed rows go in.
		new JdbcTemplate(mysql).execute("DROP TABLE IF EXISTS vocabulary_unit, words, word_exercise, words_homework, vocavulary_word_achive,"
				+ " vocavulary_finish_assign_stat, vocabulary_book, offline_assign, offline_assign_detail, offline_assign_to_class,"
				+ " offline_assign_answer, offline_assign_pic, offline_assign_vocabulary_answer, dictation_homework_result, wcj_test");
		// Runs the schema script and then the seed script, in the order they are passed, on the
		// MariaDB source only.
		new ResourceDatabasePopulator(new ClassPathResource("db/mariadb-schema.sql"), new ClassPathResource("db/mariadb-seed.sql")).execute(mysql);
		// Asks the DAO for word id 2; the expected content is the one the MariaDB seed was just
		// loaded with.
		assertEquals("morning", vocavularyDao.getWordsDetails(new ArrayList<>(Arrays.asList(2))).get(0).getContent());
		// current_schema() is a PostgreSQL function, so this shows the main JdbcTemplate still
		// runs on the schema set in the base class's datasource URL.
		assertEquals("standin_test", jdbc.queryForObject("select current_schema()", String.class));
	}

	/**
	 * Sorts noncestr, timestamp, appcode, service and action as plain strings, joins them with no
	 * separator and sends their MD5 as sign. Under that ordering '/' sorts before digits, digits
	 * before uppercase and uppercase before lowercase. So for the login call "/http/3e/auth" comes
	 * first, "3E_AND_PHO" before "login/v1", and "n1" last.
	 */
	private String post(String token, String service, String action, String body) throws Exception {
		// The nonce is the same fixed value on every call; only the millisecond timestamp changes
		// between requests.
		String nonce = "n1", ts = String.valueOf(System.currentTimeMillis()), app = "3E_AND_PHO";
		String[] v = { nonce, ts, app, service, action };
		Arrays.sort(v);
		HttpRequest.Builder req = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/3eapi/http/accessPortal/accessPortal.action"))
				.header("Content-Type", "application/json").header("appcode", app).header("appversion", "3.5.0").header("devicetype", "1")
				.header("devicemodel", "test").header("deviceidentifier", "dev-1").header("service", service).header("action", action)
				.header("sign", MD5Util.getMD5String(String.join("", v).getBytes())).header("timestamp", ts).header("noncestr", nonce);
		// Login goes without a token; every later call carries the one studentToken returned.
		if (token != null) {
			req.header("token", token);
		}
		// A new client per request follows redirects and returns the body whatever the status, so
		// failures show only in the asserted text.
		return HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build()
				.send(req.POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString()).body();
	}

	/**
	 * Logs in as STU001 with usertype 0 and reads result.token; a reply without result makes
	 * getJSONObject return null, and this call then throws.
	 */
	private String studentToken() throws Exception {
		String login = post(null, "/http/3e/auth", "login/v1", "{\"userid\":\"STU001\",\"password\":\"123456\",\"usertype\":\"0\",\"useridType\":0}");
		return JSON.parseObject(login).getJSONObject("result").getString("token");
	}

	@Test
	void dubLikeThroughPortal() throws Exception {
		String token = studentToken();
		String likes = "select likecount from dubuservoice where voiceid = 1";
		// The count is read before the like, so the checks rest on the change and not on the
		// seeded value.
		int before = jdbc.queryForObject(likes, Integer.class);
		String liked = post(token, "/http/3e/dub/like", "dubLike/v1", "{\"voiceID\":1,\"supportStatus\":1}");
		// The reply is passed as the message, so a failed check shows what the portal answered.
		assertTrue(liked.contains("点赞成功"), liked);
		assertEquals(before + 1, jdbc.queryForObject(likes, Integer.class));
		// A second like of the same voice is refused with "不能重复操作"; the count check after the
		// withdrawal shows it added nothing.
		assertTrue(post(token, "/http/3e/dub/like", "dubLike/v1", "{\"voiceID\":1,\"supportStatus\":1}").contains("不能重复操作"));
		// supportStatus 0 withdraws the like, and the reply carries the same success text as a
		// like.
		assertTrue(post(token, "/http/3e/dub/like", "dubLike/v1", "{\"voiceID\":1,\"supportStatus\":0}").contains("点赞成功"));
		// Back at the first reading, e.g. 5 before, 6 after the like, 5 after withdrawing.
		assertEquals(before, jdbc.queryForObject(likes, Integer.class));
	}

	/** A like of a voice that is not there keeps no vote, so trying again fails the same way and is not a repeat. */
	@Test
	void likeOfAMissingVoiceIsNotKept() throws Exception {
		String token = studentToken();
		// Voice 999 is expected to be absent, so the like fails with "操作失败".
		assertTrue(post(token, "/http/3e/dub/like", "dubLike/v1", "{\"voiceID\":999,\"supportStatus\":1}").contains("操作失败"));
		// Had the failed like kept a vote, this second try would be answered as a repeat instead
		// of failing again.
		String again = post(token, "/http/3e/dub/like", "dubLike/v1", "{\"voiceID\":999,\"supportStatus\":1}");
		assertTrue(again.contains("操作失败"), again);
	}
}
