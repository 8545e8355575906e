package com._3e.dao;

import static org.junit.jupiter.api.Assertions.*;

import com._3e.entity.ExamAnswer;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A student's exams as _3EExamServiceImpl / _3EMyHomeServiceImpl read them: answers, history (all / best per exam), rank, class exams. */
class ExamDaoTest extends PgDaoTestBase {

	static final long STUDENT = 1000000101L;

	@BeforeAll
	static void init() {
		start(ExamDaoImpl.class);
	}

	@Test
	void answersHistoryAndRank() throws Exception {
		ExamDao exams = dao(ExamDao.class);
		for (double score : new double[] { 70, 88 }) {
			ExamAnswer a = new ExamAnswer();
			a.setExamanswerid(exams.getSeqExamAnser());
			a.setUserid(STUDENT);
			a.setExamid(1);
			a.setExamtype("M");
			a.setExampaperid(1);
			a.setTruescore(score);
			a.setCreated(new Date());
			assertTrue(exams.doSaveExamAnswer(a));
		}
		Map<String, Object> mine = new HashMap<>();
		mine.put("userId", STUDENT);
		assertEquals(2, exams.findMyExamAnswerHistor(mine).size());
		assertEquals(1, exams.findMyMAXExamAnswerHistor(mine).size());
		Map<String, Object> exam = new HashMap<>();
		exam.put("examId", 1);
		assertEquals(1, exams.findExamPersons(exam));
		assertEquals("小明", exams.findExamRankList(exam).get(0).getAuthorName());
		Map<String, Object> latest = new HashMap<>();
		latest.put("userid", STUDENT);
		latest.put("examid", 1);
		assertEquals(88.0, exams.findExamAnswerByUidAndExamid(latest).getTruescore());
		Map<String, Object> formal = new HashMap<>();
		formal.put("uid", STUDENT);
		formal.put("examId", 1);
		formal.put("examType", "O");
		assertNull(exams.findExamAnswerByExaminfo(formal));
	}

	/** Exams set to the student's classes, open ("1") or ended ("2"); a student in no class gets none. */
	@Test
	void examsOfMyClasses() throws Exception {
		ExamDao exams = dao(ExamDao.class);
		Map<String, Object> open = new HashMap<>();
		open.put("status", "1");
		open.put("classids", List.of(1L));
		assertEquals("第一单元测验", exams.findExam_v2(open).get(0).getTitle());
		assertEquals("听力练习一", exams.findHearexam_2(open).get(0).getTitle());
		open.put("status", "2");
		assertTrue(exams.findExam_v2(open).isEmpty());
		open.put("classids", List.of());
		assertTrue(exams.findExam_v2(open).isEmpty());
	}
}
