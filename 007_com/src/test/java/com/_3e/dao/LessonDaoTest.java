/*
 * Reads one book's tree through LessonDao (book 7001, unit 7002, lesson 7003) and its per-unit
 * finish rate through FinishLessonStatDao, all from seeded rows with no writes. Several finders
 * take the book id and return maps keyed by a parent id: unit id to lessons, lesson id to parts or
 * roles, part id to sentences. Callers therefore look entries up by id, and a missing id gives
 * null.
 */
package com._3e.dao;

import static org.junit.jupiter.api.Assertions.*;

import com._3e.entity.FinishLessonStat;
import com._3e.entity.Lesson;
import com._3e.entity.LessonPart;
import com._3e.entity.LessonRole;
import com._3e.entity.Sentence;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A book's lesson info as _3EAchivementServiceImpl.getLessonInfo / getLessonRate read it: book 7001 - unit 7002 - lesson 7003. */
class LessonDaoTest extends PgDaoTestBase {

	@BeforeAll
	static void init() {
		start(LessonDaoImpl.class, FinishLessonStatDaoImpl.class);
	}

	@Test
	void lessonInfoAndRateOfABook() throws Exception {
		LessonDao lessons = dao(LessonDao.class);
		assertEquals("八年级英语上册", lessons.findBookByID(7001).getLessonname());
		List<Lesson> units = lessons.findUnitsByBookID(7001);
		assertEquals(7002, units.get(0).getLessonid());
		// Takes the book id despite its name, and keys the lessons by their unit id.
		Map<Integer, List<Lesson>> unitLessons = lessons.findUnitLessByLessonID(7001);
		assertEquals("Lesson 1 Good morning", unitLessons.get(7002).get(0).getLessonname());
		List<LessonPart> parts = lessons.findPartsByLessonID(7001).get(7003);
		assertEquals(2, parts.size());
		Map<Integer, List<Sentence>> sentences = lessons.findSentencesByLessonID(7001);
		// Sentences are keyed by part id: the first part of lesson 7003 has two, the second one.
		assertEquals(2, sentences.get(parts.get(0).getLessonpartid()).size());
		assertEquals(1, sentences.get(parts.get(1).getLessonpartid()).size());
		List<LessonRole> roles = lessons.findRolesByLessonID(7001).get(7003);
		assertEquals("Li Ming", roles.get(1).getName());
		assertEquals(7001, lessons.findBookIdByLessonID(7003).getLessonid());

		Map<String, Object> rate = new HashMap<>();
		rate.put("uid", 1000000101L);
		rate.put("bookid", 7001);
		FinishLessonStat unit = dao(FinishLessonStatDao.class).findFinishLessonStatByBookId(rate).get(0);
		assertEquals(7002, unit.getUnitid());
		// The rate row is per unit, carrying the average score of the student's work in unit 7002.
		assertEquals(88.5, unit.getAvgscore());
	}

	/** A unit id is no book: no units; the grouped maps have no entry, so get() gives null as the service expects. */
	@Test
	void unknownBookHasNoEntries() throws Exception {
		LessonDao lessons = dao(LessonDao.class);
		assertNull(lessons.findBookByID(999));
		assertTrue(lessons.findUnitsByBookID(7003).isEmpty());
		// Passing unit 7002 where a book id is expected yields a map with no 7003 key.
		assertNull(lessons.findPartsByLessonID(7002).get(7003));
		// An empty id list returns an empty list instead of failing on an empty IN clause.
		assertTrue(lessons.findLessonByLessonIDS(List.of()).isEmpty());
	}
}
