/*
 * Calls _3ESouthLessonServiceImpl directly, wiring its DAOs in by reflection, to activate a book
 * with a code and read a read-plan book, then checks paper answers and class grades through
 * SouthLessonDao. Activation must run before the second activation attempt and before the answer
 * is counted, since each step depends on the rows the last one wrote.
 */
package com._3e.dao;

import static org.junit.jupiter.api.Assertions.*;

import com._3e.entity.SouthAnswer;
import com._3e.http.exam.dto.ReadPlanUserBookDetailVO;
import com._3e.http.exam.dto.ReqReadPlan;
import com._3e.http.exam.dto._3EReqLessonBook;
import com._3e.http.exam.service._3ESouthLessonServiceImpl;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.exception.BizException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/** Beijing gaokao books: STU001 activates the seeded book 2001 with a code, then answers its paper and the class grades count it. */
class SouthJobTest extends PgDaoTestBase {

	/**
	 * Built without a context, so init sets its DAO fields by reflection.
	 */
	static _3ESouthLessonServiceImpl service = new _3ESouthLessonServiceImpl();
	/**
	 * The request user stands in for a logged-in student of area 100101.
	 */
	static _3EReqUserInfo stu = new _3EReqUserInfo();

	@BeforeAll
	static void init() {
		start(SouthLessonDaoImpl.class, SouthExamDaoImpl.class, ReadPlanRaceDaoImpl.class);
		// The field names must match the service's own; a wrong name fails at setField.
		ReflectionTestUtils.setField(service, "southLessonDao", dao(SouthLessonDao.class));
		ReflectionTestUtils.setField(service, "readPlanRaceDao", dao(ReadPlanRaceDao.class));
		stu.setStudentid(1000000101L);
		stu.setAreaid(100101);
	}

	@Test
	void studentActivatesBookAndAnswersPaper() throws Exception {
		_3EReqLessonBook book = new _3EReqLessonBook();
		book.setType(1);
		book.setActivation("NO-SUCH-CODE");
		// An unknown code throws BizException with that message; null is passed for the first
		// argument.
		assertEquals("该激活码不存在，请检查后重新输入", assertThrows(BizException.class, () -> service.doActivateBook(null, stu, book)).getMessage());
		book.setActivation("SOUTH-0001");
		// A valid code returns the book id; repeating it then fails with the "already used"
		// message.
		assertEquals(2001, service.doActivateBook(null, stu, book));
		assertTrue(service.isActivateBook(null, stu, book));
		assertEquals("该激活码已被使用，请检查后重新输入", assertThrows(BizException.class, () -> service.doActivateBook(null, stu, book)).getMessage());

		SouthLessonDao dao = dao(SouthLessonDao.class);
		assertEquals("听说模拟卷一", dao.getSouthBookByLessonId(2001).getUnits().get(0).getPapers().get(0).getTitle());
		// Book 1001 has no such papers, so the lookup returns null.
		assertNull(dao.getSouthBookByLessonId(1001));
		SouthAnswer a = new SouthAnswer();
		a.setExamAnswerId(dao.getSeqSouthAnswer());
		a.setUid(1000000101L);
		a.setExamPaperId(1);
		a.setTrueScore(36);
		// trueScore 36 and score 35.5 differ, so the grade list must read score.
		a.setScore(35.5);
		a.setCreated(new Date());
		assertTrue(dao.doSaveSouthAnswer(a));
		Map<String, Object> map = new HashMap<>();
		map.put("classesId", 1L);
		map.put("uid", 1000000101L);
		map.put("beginTime", new Date(System.currentTimeMillis() - 3600_000L));
		map.put("endTime", new Date(System.currentTimeMillis() + 3600_000L));
		assertEquals("北京高考英语听说", dao.findSouthAnswerByUid(map).get(0).getBookName());
		assertEquals(35.5, dao.findSouthAnswerByUid(map).get(0).getScore());
		Map<?, ?> nums = dao.findSouthClassGradeNum(map);
		// One student answered and one is counted in anump.
		assertEquals(1, ((Number) nums.get("allnum")).intValue());
		assertEquals(1, ((Number) nums.get("anump")).intValue());
	}

	@Test
	void readPlanBookWithItsUnits() {
		ReqReadPlan req = new ReqReadPlan();
		req.setBookId(1);
		// Reads read-plan book 1 with its units; the first unit's name is checked.
		ReadPlanUserBookDetailVO book = service.getReadPlanBookDetail(null, stu, req);
		assertEquals("英语阅读计划 第一册", book.getBookName());
		assertEquals("A Day at School", book.getUnits().get(0).getUnitName());
	}
}
