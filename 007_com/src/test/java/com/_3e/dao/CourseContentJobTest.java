/*
 * One test walks the word, sentence, material and private-message DAOs over seeded course data. It
 * covers unit 1002's unfinished words before and after a score is recorded, its sentences, a
 * material's JSON content, and a private message whose JSON field is stored as text. Raw SQL is
 * used once to add a word score and once to read the stored JSON column.
 */
package com._3e.dao;

import static org.junit.jupiter.api.Assertions.*;

import com._3e.entity.PrivateMessage;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Unit 1002's words left to read, a course material's content, and a teacher's private message to a student. */
class CourseContentJobTest extends PgDaoTestBase {

	@BeforeAll
	static void init() {
		start(WordsDaoImpl.class, MaterialDaoImpl.class, PrivateMessageDaoImpl.class, SentenceDaoImpl.class);
	}

	@Test
	void unitWordsMaterialAndMessage() throws Exception {
		WordsDao words = dao(WordsDao.class);
		Map<String, Object> map = new HashMap<>();
		map.put("uid", 1000000101L);
		map.put("unitId", 1002);
		// Before any score, both words of unit 1002 are unfinished.
		assertEquals(2, words.findUnFinishAssignWordsByUnitID(map).size());
		ctx.getBean(org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate.class).getJdbcTemplate()
				.update("insert into wordachive (wordachiveid, uid, wordsid, score, created) values (1, 1000000101, 1, 90, now())");
		// The wordachive row for word 1 drops the count from 2 to 1, leaving morning.
		assertEquals(1, words.findUnFinishAssignWordsByUnitID(map).size());
		assertEquals("morning", words.findUnFinishAssignWordsByUnitID(map).get(0).getWord());
		// The univ variant still returns 2, so it is not affected by that wordachive row.
		assertEquals(2, words.findUnivUnFinishAssignWordsByUnitID(map).size());
		assertEquals(2, dao(SentenceDao.class).findSentencesByPartID(1002).size());
		// get(1) relies on the DAO returning sentences in a fixed order.
		assertEquals("How are you today?", dao(SentenceDao.class).findSentencesByPartID(1002).get(1).getContent());

		assertEquals("Hello song", dao(MaterialDao.class).findMaterialidByID(1).getContent().getString("title"));
		// Material 2 is absent, so the lookup returns null rather than throwing.
		assertNull(dao(MaterialDao.class).findMaterialidByID(2));

		PrivateMessageDao messages = dao(PrivateMessageDao.class);
		PrivateMessage m = new PrivateMessage();
		m.setPrivateMessageId(messages.getSeqPrivateMessage());
		m.setUid(1000000101L);
		m.setTeacherId(1000000201L);
		m.setContent("请完成第一单元跟读");
		m.setJField(net.sf.json.JSONObject.fromObject("{\"lessonid\":1002}"));
		m.setCreated(new Date());
		messages.doSave(m);
		// The raw jfield column must read back as the exact JSON text given to fromObject.
		assertEquals("{\"lessonid\":1002}", ctx.getBean(org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate.class).getJdbcTemplate()
				.queryForObject("select jfield from privatemessage where uid = 1000000101", String.class));
	}
}
