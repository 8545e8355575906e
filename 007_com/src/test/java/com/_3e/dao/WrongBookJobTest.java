/*
 * Tests WrongBookDao against the database that PgDaoTestBase starts with STU001's seeded wrong
 * book. One test reads the per-type wrong counts and today's revise count, marks question Q-0001
 * corrected and records it, then reads both counts again. The other test checks that the one-type
 * list filters by both its iscorrect and questype keys.
 */
package com._3e.dao;

import static org.junit.jupiter.api.Assertions.*;

import com._3e.http.wrongbook.dto.WrongBook;
import com._3e.http.wrongbook.dto.WrongBookNum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * STU001's wrong book (two seeded wrong questions of exam 1, one revised) and revising a question, as
 * _3EWrongBookServiceImpl reads and writes it (myWrongBook, doSaveMyWrongBook; the service itself is tried through the portal).
 */
class WrongBookJobTest extends PgDaoTestBase {

	@BeforeAll
	static void init() {
		// The DAO implementation is handed to the base once for the class, and each test then
		// obtains WrongBookDao through dao(...).
		start(WrongBookDaoImpl.class);
	}

	@Test
	void studentRevisesWrongQuestion() {
		WrongBookDao dao = dao(WrongBookDao.class);
		// A single map carries every parameter, and keys are added to it as the test goes, so the
		// later writes and reads still see uid.
		Map<String, Object> map = new HashMap<>();
		map.put("uid", 1000000101L);
		// The assertions rely on row order: the first row is part type 1 with nothing revised, and
		// the second already has one revised question.
		List<WrongBookNum> before = dao.findMyEveryWrongBookNum(map);
		assertEquals(1, before.get(0).getParttype());
		assertEquals(0, before.get(0).getSumReviseWrong());
		assertEquals(1, before.get(1).getSumReviseWrong());
		assertEquals(0, dao.findMyDaySumReviseWrong(map).getDaySumReviseWrong());

		map.put("guid", "Q-0001");
		map.put("iscorrect", "1");
		map.put("examid", 1);
		map.put("origiscore", 10);
		map.put("truescore", 9);
		map.put("multiques", net.sf.json.JSONObject.fromObject("{\"a\":1}"));
		// Both writes use the same map, so afterwards the first type's revised count goes from 0
		// to 1 and today's revise count goes from 0 to 1.
		dao.doUpdateMyWrongBookStatus(map);
		dao.doSaveMyWrongBookReco(map);
		assertEquals(1, dao.findMyEveryWrongBookNum(map).get(0).getSumReviseWrong());
		assertEquals(1, dao.findMyDaySumReviseWrong(map).getDaySumReviseWrong());
	}

	@Test
	void oneTypeListFiltersByRevisedAndSubType() {
		WrongBookDao dao = dao(WrongBookDao.class);
		Map<String, Object> map = new HashMap<>();
		map.put("uid", 1000000101L);
		map.put("parttype", 20001);
		map.put("iscorrect", "0");
		map.put("questype", 2);
		// With iscorrect 0 nothing matches, with 1 Q-0002 is found, and with questype 3 nothing
		// matches again, which shows that both keys filter.
		assertTrue(dao.findMyOneTypeWrongByIscorrect_1(map).isEmpty());
		map.put("iscorrect", "1");
		List<WrongBook> revised = dao.findMyOneTypeWrongByIscorrect_1(map);
		assertEquals("Q-0002", revised.get(0).getGuid());
		map.put("questype", 3);
		assertTrue(dao.findMyOneTypeWrongByIscorrect_1(map).isEmpty());
		map.put("guid", "Q-0002");
		assertEquals("1", dao.findExamByUidAndGuid(map).get(0).getExamtype());
	}
}
