/*
 * Builds WordCorrectionServiceImpl by hand, setting a mocked WordCorrectionDao and a real
 * AICorrectionMessageClientImpl into its private fields. It sends one teacher correction request
 * and polls the queue for the message that the request produced. The mock returns two words for
 * assignment 11, so the message must list them in that order, numbered from 1.
 */
package com._3e.http.aiagent.mysqlservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com._3e.http.aiagent.dto.ReqWordCorrection;
import com._3e.http.assess.service.AICorrectionMessageClientImpl;
import com._3e.mysqldao.WordCorrectionDao;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/** A teacher's photo of a dictation goes to the AI-correction queue with the assignment's words in order. */
class WordCorrectionServiceQueueTest {

	@Test
	void teacherCorrectionGoesToAiQueue() throws Exception {
		WordCorrectionDao dao = mock(WordCorrectionDao.class);
		when(dao.findAssignDetailWords(11L)).thenReturn(Arrays.asList("apple", "book"));
		AICorrectionMessageClientImpl queue = new AICorrectionMessageClientImpl();
		WordCorrectionServiceImpl service = new WordCorrectionServiceImpl();
		// ReflectionTestUtils throws if no field has this name, so these strings must follow the
		// service's field names.
		ReflectionTestUtils.setField(service, "wordCorrectionDao", dao);
		ReflectionTestUtils.setField(service, "aICorrectionMessageClient", queue);

		ReqWordCorrection req = new ReqWordCorrection();
		req.setStudentId("42");
		req.setAssignmentId(11L);
		req.setPictures("http://127.0.0.1:8090/qiniu/p1.jpg");
		service.doAloneTeacherCorrectionV1(req);

		JSONObject msg = queue.poll();
		assertEquals(4151, msg.getInt("apiCode"));
		assertEquals(0, msg.getInt("isVocabulary"));
		// Correct words are read through toString and parsed again, so the test works whether the
		// value is held as an array or as a string.
		JSONArray words = new JSONArray(msg.get("correctWords").toString());
		assertEquals("book", words.getJSONObject(1).getString("wordContent"));
		// The second word, book, carries orderNo 2.
		assertEquals(2, words.getJSONObject(1).getInt("orderNo"));
	}
}
