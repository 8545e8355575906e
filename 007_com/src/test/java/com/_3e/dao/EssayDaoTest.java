/*
 * Tests the essay, answer and assignment DAOs. The tests find topic 1 by grade and keyword, save
 * answers and read grades, the best score and the day's count. They then assign topic 1 to class 1
 * and read each student's completion.
 */
package com._3e.dao;

import static org.junit.jupiter.api.Assertions.*;

import com._3e.entity.ClassOwnEssay;
import com._3e.entity.EssayAnswer;
import com._3e.entity.EssayAssign;
import com._3e.http.essay.dto.ResClassEssayAssignStatus;
import com._3e.http.essay.dto.ResMyEssayGrade;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Essays as EssayServiceImpl uses them: find a topic, answer it, see my essay grades; an essay assignment to class 1. */
class EssayDaoTest extends PgDaoTestBase {

	/**
	 * STUDENT answers the class assignment. OTHER answers only free practice (assignment 0) and
	 * assignment 77.
	 */
	static final long STUDENT = 1000000101L, OTHER = 1000000102L;

	@BeforeAll
	static void init() {
		start(EssayDaoImpl.class, EssayAnswerDaoImpl.class, EssayAssignDaoImpl.class);
	}

	/**
	 * Saves an answer to topic 1 with equal score and true score. Its id comes from
	 * getSeqEssayAnswer first, and the assert makes a failed save stop the test.
	 */
	private static EssayAnswer answer(long uid, int assignmentId, double score) {
		EssayAnswer a = new EssayAnswer();
		a.setEssayAnswerId(dao(EssayAnswerDao.class).getSeqEssayAnswer());
		a.setUid(uid);
		a.setEssayBaseId(1);
		a.setAssignmentId(assignmentId);
		a.setRaceId(0);
		a.setContent("My school is big.");
		a.setScore(score);
		a.setTrueScore(score);
		assertTrue(dao(EssayAnswerDao.class).doSaveEssayAnswer(a));
		return a;
	}

	@Test
	void answerATopicAndSeeMyGrades() {
		Map<String, Object> find = new HashMap<>();
		find.put("gradeId", 7);
		// The keyword is a plain word with no % signs, and still finds the grade-7 topic.
		find.put("keyWord", "School");
		assertEquals("我的学校", dao(EssayDao.class).getEssayBaseByGradeIdAndVersionIdAndTitle(find).get(0).getCnTitle());
		Map<String, Object> detail = new HashMap<>();
		detail.put("essayBaseId", 1);
		assertEquals(1, dao(EssayDao.class).getEssayBaseById(detail).getEssayBaseModels().size());

		// Two free-practice answers scoring 11 and 13.5. Both appear in the grade list, and the
		// best-history query must put 13.5 first.
		answer(OTHER, 0, 11);
		answer(OTHER, 0, 13.5);
		Map<String, Object> mine = new HashMap<>();
		mine.put("uid", OTHER);
		List<ResMyEssayGrade> grades = dao(EssayDao.class).getMyEssayGrades(mine);
		assertEquals(2, grades.size());
		assertEquals("我的学校", grades.get(0).getTitle());
		Map<String, Object> best = new HashMap<>();
		best.put("userId", OTHER);
		assertEquals(13.5, dao(EssayDao.class).findMyMAXEssayAnswerHistoryV1(best).get(0).getTrueScore());

		// the day's free-practice count leaves out answers to an assignment
		answer(OTHER, 77, 12);
		Map<String, Object> day = new HashMap<>();
		day.put("uid", OTHER);
		day.put("startTime", new Date(System.currentTimeMillis() - 3600_000L));
		day.put("endTime", new Date(System.currentTimeMillis() + 3600_000L));
		// The two answers to assignment 0 count and the one to 77 does not, giving 2 within the
		// two-hour window.
		assertEquals(2, dao(EssayAnswerDao.class).getUserAnswerDayCount(day));
	}

	/** Every student of the class is listed; only the one who answered counts as complete. */
	@Test
	void assignmentStatusOfAClass() {
		EssayAssignDao assigns = dao(EssayAssignDao.class);
		EssayAssign a = new EssayAssign();
		// The id from getNextSeq is set on a and then reused for the class link and for the
		// answer.
		a.setAssignmentId(assigns.getNextSeq());
		a.setTitle("My School");
		a.setTeacherId(1000000201L);
		a.setEssayBaseId(1);
		a.setStatus(1);
		a.setTotalScore(15);
		assigns.doSave(a);
		ClassOwnEssay own = new ClassOwnEssay();
		own.setClassesId(1L);
		own.setAssignmentId(a.getAssignmentId());
		own.setAreaId(100101);
		assigns.doSaveClassOwnEssay(own);
		// Only STUDENT answers, scoring 14 of the total 15.
		answer(STUDENT, a.getAssignmentId(), 14);

		Map<String, Object> q = new HashMap<>();
		q.put("classesId", 1L);
		q.put("assignmentId", a.getAssignmentId());
		List<ResClassEssayAssignStatus> status = assigns.findEssayAssignTaskStatusV1(q);
		// Class 1 has two students. STUDENT is listed first with isComplete 1, and the other has
		// 0.
		assertEquals(2, status.size());
		assertEquals(STUDENT, status.get(0).getStudentId());
		assertEquals(1, status.get(0).getIsComplete());
		assertEquals(0, status.get(1).getIsComplete());
		// The same map serves the class's assignment list, whose first title is the one saved
		// here.
		assertEquals("My School", assigns.findAllEssayAssignByClassId(q).get(0).getTitle());
	}
}
