/*
 * Exercises ExamDao and HearexamDao against the schema that PgDaoTestBase rebuilds once for this
 * class, so rows one test method writes stay visible to the others. Each test fills the
 * named-parameter maps the queries take, using the key spelling each query expects (userId,
 * userid, uid, examId, examid), then checks a count, an order or one field of the returned rows.
 * Answers are written through the DAO with ids from its own sequence method before they are read
 * back.
 */
package com._3e.dao;

import static org.junit.jupiter.api.Assertions.*;

import com._3e.dto.ExamScoreDto;
import com._3e.entity.ExamAnswer;
import com._3e.entity.ExamPaper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/** A student's exams as _3EExamServiceImpl / _3EMyHomeServiceImpl read them: answers, history (all / best per exam), rank, class exams. */
class ExamDaoTest extends PgDaoTestBase {

	/**
	 * Student id shared by the answers saved in the first test and by the listening-exam lookup in
	 * the last one.
	 */
	static final long STUDENT = 1000000101L;

	@BeforeAll
	static void init() {
		// Registers only these two DAO implementations beside the JDBC beans, so dao() can resolve
		// ExamDao and HearexamDao and no other DAO.
		start(ExamDaoImpl.class, HearexamDaoImpl.class);
	}

	@Test
	void answersHistoryAndRank() throws Exception {
		ExamDao exams = dao(ExamDao.class);
		// Two answers to exam 1, scored 70 and then 88: the full history sees both rows, the
		// best-per-exam history folds them into one, and the lookup by user and exam returns 88.
		for (double score : new double[] { 70, 88 }) {
			ExamAnswer a = new ExamAnswer();
			// The key comes from the DAO's sequence, so each pass of the loop inserts a distinct
			// row.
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
		// Two answers from one student give 1 here, so the count is of persons, not of answer
		// rows.
		assertEquals(1, exams.findExamPersons(exam));
		assertEquals("小明", exams.findExamRankList(exam).get(0).getAuthorName());
		Map<String, Object> latest = new HashMap<>();
		// This query reads lower-case keys "userid" and "examid", unlike the history queries'
		// "userId" and "examId"; each map must use its own query's spelling.
		latest.put("userid", STUDENT);
		latest.put("examid", 1);
		assertEquals(88.0, exams.findExamAnswerByUidAndExamid(latest).getTruescore());
		Map<String, Object> formal = new HashMap<>();
		formal.put("uid", STUDENT);
		formal.put("examId", 1);
		// Both answers were saved with type "M", so asking for type "O" finds nothing and the DAO
		// returns null rather than throwing.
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
		// An empty classids list must give an empty result, not a SQL error; this is the case of a
		// student who is in no class.
		open.put("classids", List.of());
		assertTrue(exams.findExam_v2(open).isEmpty());
	}

	/** An answer handed in again keeps its time, so the teacher's class status counts the student complete, with name and averages. */
	@Test
	void answerUpdateAndClassStatus() throws Exception {
		ExamDao exams = dao(ExamDao.class);
		ExamAnswer a = new ExamAnswer();
		a.setExamanswerid(exams.getSeqExamAnser());
		a.setUserid(1000000102L);
		// Exam 99 and student 1000000102 keep this test's row apart from the exam-1 answers of the
		// first test, since the schema outlives each method.
		a.setExamid(99);
		a.setExamtype("O");
		a.setExampaperid(1);
		a.setScore(80);
		a.setTruescore(80.0);
		a.setCreated(new Date());
		assertTrue(exams.doSaveExamAnswer(a));
		// Clearing created before the update checks that doUpdateById keeps the stored time; the
		// class status row below still has a non-null created.
		a.setCreated(null);
		a.setScore(90);
		a.setTruescore(90.0);
		assertTrue(exams.doUpdateById(a));
		Map<String, Object> cls = new HashMap<>();
		cls.put("examId", 99);
		cls.put("classesId", 1L);
		ExamScoreDto row = exams.findClassExamMaxScore(cls).get(0);
		assertNotNull(row.getCreated());
		assertEquals("张华", row.getTruename());
		// Both averages show 90, the updated score only, so the update replaced the row's 80
		// rather than adding a second answer; avgScore comes back as a double, avgTrueScore as
		// text.
		assertEquals(90.0, row.getAvgScore());
		assertEquals("90", row.getAvgTrueScore());
	}

	/** The teacher's paper lists filter by the teacher (own or recommended), grade, edition and city tags (parameter type 5). */
	@Test
	void papersByTeacherAndTags() throws Exception {
		NamedParameterJdbcTemplate jdbc = dao(NamedParameterJdbcTemplate.class);
		// Parameter rows of type 5 serve as tags: paraint -1 marks a grade (valueint 2025, 2026),
		// -3 an edition, -2 a city whose valueint is an area id, with area 0 used as the default
		// city.
		jdbc.getJdbcTemplate().update("insert into parameter (paraid, paratype, paraint, valueint, valuestr) values (901, 5, -1, 2025, '七年级'),"
				+ " (902, 5, -1, 2026, '八年级'), (903, 5, -3, 1, '人教版'), (904, 5, -2, 100100, '示例市'), (905, 5, -2, 0, '全国通用')");
		// Papers 901 and 902 belong to the teacher, 903 has teacherid 0 but isrecommend 1, and 904
		// belongs to teacher 42.
		jdbc.getJdbcTemplate().update("insert into exampaper (exampaperid, teacherid, examlevel, title, isrecommend, status, isoral) values"
				+ " (901, 1000000201, 1, 'p901', 0, 1, 0), (902, 1000000201, 1, 'p902', 0, 1, 0), (903, 0, 1, 'p903', 1, 1, 0), (904, 42, 1, 'p904', 0, 1, 0)");
		jdbc.getJdbcTemplate().update("insert into examtag (exampaperid, tagid) values (901, 901), (901, 903), (901, 904), (902, 901), (902, 903), (902, 905),"
				+ " (903, 902), (903, 903), (903, 905), (904, 901), (904, 903), (904, 904)");
		Map<String, Object> q = new HashMap<>(Map.of("teacherId", 1000000201L, "isoral", 0, "classlevelList", List.of(2025), "paratype", 5, "paraint", -1));
		ExamDao exams = dao(ExamDao.class);
		// Only 901 and 902 are the teacher's own papers tagged grade 2025; 903 is tagged 2026 and
		// 904 has another teacher, so neither appears, and 902 comes back before 901.
		assertEquals(List.of(902, 901), exams.findExamPapersByExamlevel(q).stream().map(ExamPaper::getExampaperid).toList());
		q.putAll(Map.of("tagid", 0, "goodid", 1, "cityAreaid", 100100, "cityParaint", -2, "editionParaint", -3));
		// Adding city 100100 leaves 901 alone, the only candidate tagged with row 904 (valueint
		// 100100); 902 carries city tag 905 instead.
		assertEquals(List.of(901), exams.findExamPapersByAllCondition(q).stream().map(ExamPaper::getExampaperid).toList());
		q.put("defaultCityAreaid", 0);
		// With defaultCityAreaid 0 the default-condition query matches 902, whose city tag 905 has
		// valueint 0.
		assertEquals(List.of(902), exams.findExamPapersByDefaultAllCondition(q).stream().map(ExamPaper::getExampaperid).toList());
	}

	/** Mock listening exams are those set to the student's classes. */
	@Test
	void hearExamsOfTheStudentsClasses() throws Exception {
		HearexamDao hear = dao(HearexamDao.class);
		// STUDENT finds the listening exam set to a class of theirs, while student 1000000103 gets
		// an empty list.
		assertTrue(hear.findMockhearexam(new HashMap<>(Map.of("uid", STUDENT))).stream().anyMatch(e -> "听力练习一".equals(e.getTitle())));
		assertTrue(hear.findMockhearexam(new HashMap<>(Map.of("uid", 1000000103L))).isEmpty());
	}
}
