/*
 * Calls doWordAchive with a DAO mock and a real MessageClientImpl, then polls the queued message
 * directly from that client. The test then checks apiCode 77 and the uid, wordId and content
 * fields.
 */
package com._3e.http.wordmysql.mysqlservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;

import com._3e.http.achivement.dto._3EReqWordAchive;
import com._3e.http.assess.service.MessageClientImpl;
import com._3e.mysqldao.VocavularyDao;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.http.access.dto.RequestInfo;

import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/** A word score is handed to the scoring queue's in-process transport with the fields the scorer reads. */
class VocavularyServiceScoringTest {

	@Test
	void wordAchiveGoesToScoringQueue() throws Exception {
		VocavularyServiceImpl service = new VocavularyServiceImpl();
		// A real client is used instead of a mock because the test reads the message back with
		// poll() in the same process.
		MessageClientImpl queue = new MessageClientImpl();
		ReflectionTestUtils.setField(service, "vocavularyDao", mock(VocavularyDao.class));
		ReflectionTestUtils.setField(service, "messageClient", queue);

		_3EReqUserInfo user = new _3EReqUserInfo();
		user.setStudentid(42L);
		user.setAreaid(3);
		_3EReqWordAchive achive = new _3EReqWordAchive();
		achive.setWordsid(9);
		achive.setScore(88);
		achive.setContent(JSONObject.fromObject("{\"word\":\"apple\"}"));
		service.doWordAchive(new RequestInfo(), user, achive, null, null);

		// poll() returns the message that doWordAchive queued.
		org.json.JSONObject msg = queue.poll();
		assertEquals(77, msg.getInt("apiCode"));
		// The uid travels as the string "42" even though studentid is a long.
		assertEquals("42", msg.getString("uid"));
		assertEquals(9, msg.getInt("wordId"));
		// content holds the word's JSON as a string, so it is parsed a second time here.
		assertEquals("apple", new org.json.JSONObject(msg.getString("content")).getString("word"));
	}
}
