/*
 * Drives the XKW practice DAOs on seeded data: the book's units and lessons, the questions of a
 * unit or lesson, a student's answers with their latest state, a practice assignment's class
 * status and its comments. Answers are written before the queries that count them, so the order of
 * calls within the test matters.
 */
package com._3e.dao;

import static org.junit.jupiter.api.Assertions.*;

import com._3e.entity.XKWAssignComm;
import com._3e.entity.XKWLastAnswer;
import com._3e.http.practice.dto.ResClassXKWAssignmentStatus;
import com._3e.http.practice.dto.XKWAnswer;
import com._3e.http.practice.dto.XKWAssignAnswer;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** XKW practice on the seeded book (unit 11, lesson 12, questions XQ-1..3) and the teacher's practice 1 for class 1. */
class PracticeJobTest extends PgDaoTestBase {

	@BeforeAll
	static void init() {
		start(PracticeDaoImpl.class, XKWAnswerDaoImpl.class, XKWAssignmentDaoImpl.class, XKWAssignCommDaoImpl.class);
	}

	@Test
	void studentPracticesUnitAndDoesAssignment() {
		PracticeDao practice = dao(PracticeDao.class);
		assertEquals("Section A", practice.getUnitLessonByBookId_2(map("bookId", 1L)).get(0).getLessonList().get(0).getLessonName());
		// The parameter lookup returns the parent id: unit 11 has 0, lesson 12 has 11.
		assertEquals(0, practice.getXKWParameterById(map("id", 11)));
		assertEquals(11, practice.getXKWParameterById(map("id", 12)));
		// Unit 11 holds two questions, one of them for hearing and reading.
		assertEquals(2, practice.getAllQuestionByUnitIdOrLessonId(map("id", 11)).size());
		assertEquals(1, practice.getHearingAndReadByUnitIdOrLessonId(map("id", 11)).size());
		assertTrue(practice.getHearingAndReadByUnitIdOrLessonId_1(map("id", 12)).isEmpty());

		XKWAnswerDao answers = dao(XKWAnswerDao.class);
		XKWAnswer a = new XKWAnswer();
		a.setXkwAnswerId(answers.getSeqXKWAnswer());
		a.setUid(1000000101L);
		a.setQuestionId("XQ-1");
		a.setAnswer("A");
		a.setIsRight(0);
		a.setCreated(new Date());
		assertTrue(answers.doSaveXKWAnswer(a));
		XKWLastAnswer last = new XKWLastAnswer();
		last.setUid(1000000101L);
		last.setQuestionId("XQ-1");
		last.setAnswer("A");
		last.setIsRight(0);
		// A second save for the same uid and question updates the stored row, so the per-point
		// query below sees isRight 1 from answer "B".
		answers.doSaveOrUpdateXKWLastAnswer(last);
		last.setAnswer("B");
		last.setIsRight(1);
		answers.doSaveOrUpdateXKWLastAnswer(last);
		Map<String, Object> m = map("id", 11);
		m.put("uid", 1000000101L);
		m.put("pointId", 101);
		assertEquals(1, practice.getAllQuestionByUnitIdOrLessonIdAndPointId(m).get(0).getIsRight());

		XKWAssignAnswer aa = new XKWAssignAnswer();
		aa.setUid(1000000101L);
		aa.setAssignmentId(1L);
		aa.setQuestionId("XQ-1");
		aa.setAnswer("B");
		aa.setIsRight(1);
		aa.setCreated(new Date());
		answers.doSaveOrUpdateXKWAssignAnswer(aa);
		Map<String, Object> s = map("assignmentId", 1);
		s.put("classesId", 1L);
		List<ResClassXKWAssignmentStatus> status = dao(XKWAssignmentDao.class).findXKWAssignmentTaskStatusPCV1(s);
		// Student 1000000101 has one right answer but isComplete 0; the second row has no
		// completed answers.
		assertEquals(1000000101L, status.get(0).getStudentId());
		assertEquals(1, status.get(0).getRightCount());
		assertEquals(0, status.get(0).getIsComplete());
		assertEquals(0, status.get(1).getCompleteCount());
	}

	/** Practice 1's comments: to class 1, to student 1000000101 and to a student whose id is 1, the class's number. */
	@Test
	void studentAndClassSeeOnlyTheirComments() {
		XKWAssignCommDao comms = dao(XKWAssignCommDao.class);
		// Each pair is {toObject, objectId}: 1 targets a class, 2 a student; the third targets
		// student id 1, equal to the class id.
		long[][] to = { { 1, 1L }, { 2, 1000000101L }, { 2, 1L } };
		for (long[] t : to) {
			XKWAssignComm c = new XKWAssignComm();
			c.setAssignCommId(comms.getNextSeq());
			c.setAssignmentId(1);
			c.setToObject((int) t[0]);
			c.setObjectId(t[1]);
			c.setStatus(1);
			comms.doSave(c);
		}
		Map<String, Object> mine = map("assignmentId", 1);
		mine.put("studentId", 1000000101L);
		mine.put("classesId", 1L);
		// Two comments, the class's and the student's own; the one for student id 1 is left out,
		// so the query checks toObject as well as the id.
		assertEquals(2, comms.getStudentCommInfo(mine).size());
		Map<String, Object> cls = map("assignmentId", 1);
		cls.put("objectId", 1L);
		// Only one of the two rows whose objectId is 1 matches.
		assertEquals(1, comms.getXKWAssignCommByObjectId(cls).size());
	}

	/**
	 * Returns a mutable HashMap so callers can add keys after it.
	 */
	private static Map<String, Object> map(String key, Object value) {
		Map<String, Object> m = new HashMap<>();
		m.put(key, value);
		return m;
	}
}
