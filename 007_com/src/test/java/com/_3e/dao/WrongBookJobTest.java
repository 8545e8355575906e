package com._3e.dao;

import static org.junit.jupiter.api.Assertions.*;

import com._3e.http.wrongbook.dto.WrongBook;
import com._3e.http.wrongbook.dto._3EReqWrongBookData;
import com._3e.http.wrongbook.dto._3EResWrongBookData;
import com._3e.http.wrongbook.service._3EWrongBookServiceImpl;
import com._3e.resolver._3EReqUserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/** STU001's wrong book (myWrongBook/v3) (two seeded wrong questions of exam 1, one revised) and revising a question. */
class WrongBookJobTest extends PgDaoTestBase {

	static _3EWrongBookServiceImpl service = new _3EWrongBookServiceImpl();
	static _3EReqUserInfo stu = new _3EReqUserInfo();

	@BeforeAll
	static void init() {
		start(WrongBookDaoImpl.class);
		ReflectionTestUtils.setField(service, "wrongBookDao", dao(WrongBookDao.class));
		stu.setStudentid(1000000101L);
	}

	@Test
	void studentRevisesWrongQuestion() {
		_3EResWrongBookData before = service.findMyWrongbook_2(null, stu);
		assertEquals(2, before.getSumAllWrong());
		assertEquals(1, before.getSumReviseWrong());
		assertEquals(1, before.getEarmarkeds().get(0).getWrongBookNumList().get(0).getSumUnreviseWrong());
		assertEquals(1, before.getEarmarkeds().get(2).getWrongBookNumList().get(1).getSumReviseWrong());
		assertEquals(0, before.getDaySumReviseWrong());

		_3EReqWrongBookData req = new _3EReqWrongBookData();
		req.setGuid("Q-0001");
		req.setIscorrect("1");
		req.setExamid(1);
		req.setOrigiscore(10);
		req.setTruescore(9);
		service.doSaveMyWrongBook(null, stu, req);

		_3EResWrongBookData after = service.findMyWrongbook_2(null, stu);
		assertEquals(2, after.getSumReviseWrong());
		assertEquals(0, after.getSumUnreviseWrong());
		assertEquals(1, after.getDaySumReviseWrong());
	}

	@Test
	void oneTypeListFiltersByRevisedAndSubType() {
		WrongBookDao dao = dao(WrongBookDao.class);
		Map<String, Object> map = new HashMap<>();
		map.put("uid", 1000000101L);
		map.put("parttype", 20001);
		map.put("iscorrect", "0");
		map.put("questype", 2);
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
