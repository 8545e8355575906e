/*
 * Covers the reads and writes behind a student's lessons and grades: their books, two sentence
 * scores saved through AchivementDao, the point, level and badge rules a score maps to, and the
 * all, best and curve grade queries over a time window. A second test checks which courses an area
 * and a university's school offer.
 */
package com._3e.dao;

import static org.junit.jupiter.api.Assertions.*;

import com._3e.entity.Achivement;
import com._3e.entity.VUserBook;
import com.mobile.common.page.Page;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** My lessons, sentence score submission and grades: the reads and writes of _3EAchivementServiceImpl / _3EMyGradesServiceImpl. */
class ScoreDaoTest extends PgDaoTestBase {

	static final long STUDENT = 1000000101L;

	@BeforeAll
	static void init() {
		start(ResPackageDaoImpl.class, PracticeDaoImpl.class, AchivementDaoImpl.class, PointcaseDaoImpl.class, LevelDaoImpl.class, PointLogDaoImpl.class,
				UserHonorDaoImpl.class, BadgeCaseDaoImpl.class);
	}

	@Test
	void lessonsScoreAndGrades() throws Exception {
		Map<String, Object> books = new HashMap<>();
		books.put("uid", STUDENT);
		// courseType is present with a null value rather than left out of the map.
		books.put("courseType", null);
		books.put("title", "英语");
		books.put("page", new Page(0, 10));
		List<VUserBook> mine = dao(ResPackageDao.class).findMyBooks(books);
		assertEquals(1, mine.size());
		assertEquals("books/EN7A.zip", mine.get(0).getUrl());

		// a sentence score of 85 for unit 1002, twice, the better one counts as the max grade
		for (double score : new double[] { 85, 92 }) {
			// Both scores are saved as separate rows, so the all-grades list sees two and the
			// best-grade list one.
			Achivement a = new Achivement();
			a.setAchivementid(dao(AchivementDao.class).getNextSeq());
			a.setUid(STUDENT);
			a.setAchivetype("S");
			a.setPointcasetype(2);
			a.setObjectid(1002);
			a.setScore(score);
			a.setContent("Good morning, class.");
			a.setCreated(new Date());
			a.setAreaid(100101);
			assertTrue(dao(AchivementDao.class).doSave(a));
		}
		Map<String, Object> rule = new HashMap<>();
		rule.put("pointcasetype", 2);
		rule.put("score", 85.0);
		// Point case type 2 with score 85 falls in the rule worth 2 points.
		assertEquals(2, dao(PointcaseDao.class).getScorePointByCasetypeAndScore(rule).getPoint());
		// 120 points reaches one level, 0 the lowest.
		assertEquals("进步者", dao(LevelDao.class).getLevelByPoint(120).getLevelname());
		assertEquals("初学者", dao(LevelDao.class).getLevelByPoint(0).getLevelname());
		Map<String, Object> badge = new HashMap<>();
		badge.put("badgecasetype", 2);
		badge.put("score", 92.0);
		assertEquals(2, dao(BadgeCaseDao.class).getScorePointByBadcasetypeAndScore(badge).getBadgecaseid());

		Map<String, Object> grades = new HashMap<>();
		grades.put("uid", STUDENT);
		// A window one hour either side of now holds both scores saved above.
		grades.put("begintime", new Date(System.currentTimeMillis() - 3600_000L));
		grades.put("endtime", new Date(System.currentTimeMillis() + 3600_000L));
		grades.put("pointCaseType", 2);
		grades.put("page", new Page(0, 10));
		assertEquals(2, dao(AchivementDao.class).findMyAllAchiveGrades(grades).size());
		List<Achivement> max = dao(AchivementDao.class).findMyMaxAchiveGrades(grades);
		assertEquals(1, max.size());
		assertEquals(92.0, max.get(0).getScore());
		// The curve row gives the best score as text.
		assertEquals("92", dao(AchivementDao.class).findVUserGradeCurve(grades).get(0).getMaxScore());
	}

	/** The courses of an area are those its district, city or province offers; a university's books by school and title. */
	@Test
	void coursesOfAnAreaAndOfAUniversity() throws Exception {
		// Area 100101 offers goods 1 and 2; area 200101 none.
		assertEquals(List.of(1, 2), dao(AchivementDao.class).findCourseOfAreaByAreaId(100101).stream().map(g -> g.getGoodsid()).toList());
		assertTrue(dao(AchivementDao.class).findCourseOfAreaByAreaId(200101).isEmpty());
		Map<String, Object> xinhua = new HashMap<>();
		xinhua.put("areaId", 100000);
		assertEquals(1, dao(AchivementDao.class).findCourseOfAreaByAreaId_xinhua(xinhua).size());
		Map<String, Object> univ = new HashMap<>();
		univ.put("schoolId", 1L);
		univ.put("title", "八年级");
		univ.put("page", new Page(0, 10));
		// The title filter keeps only matching books: one title finds nothing, another finds the
		// book; school 2 finds none.
		assertTrue(dao(ResPackageDao.class).getUnivCommonCourse(univ).isEmpty());
		univ.put("title", "七年级");
		assertEquals("books/EN7A.zip", dao(ResPackageDao.class).getUnivCommonCourse(univ).get(0).getUrl());
		univ.put("schoolId", 2L);
		assertTrue(dao(ResPackageDao.class).getUnivCommonCourse(univ).isEmpty());
	}
}
