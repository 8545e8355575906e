/*
 * Exercises the university edition DAOs against PostgreSQL on schema univ_dao_test, which start()
 * drops, recreates and fills from the schema and seed scripts once for the whole class. start()
 * also builds one Spring context that scans com.dorralin.dao, adds UnivOwnLessonDaoImpl, a
 * NamedParameterJdbcTemplate on the same data source and a _3ESimpleDBImpl bean named
 * _3ESimpleDBIF. Tests fetch DAOs through dao(), pass query parameters as maps built by map(), and
 * insert some rows straight through jdbc. Because the schema is reset only once, rows one test
 * writes stay visible to the tests that run after it.
 */
package com.dorralin.dao;

import static org.junit.jupiter.api.Assertions.*;

import com._3e.common.db.service._3ESimpleDBImpl;
import com._3e.dto.ClassesDto;
import com._3e.dto.ClassStudentDto;
import com._3e.entity.Assigntoclass;
import com._3e.entity.FinishAssignStat;
import com._3e.http.myhome.dto._3EResAssignment;
import com._3e.http.race.dto._3EResRacePhb;
import com.dorralin.entity.*;
import com.dorralin.newdao.UnivOwnLessonDaoImpl;
import com.mobile.common.page.Page;
import com.mobile.common.utils.MD5Util;

import java.util.*;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * The university edition's DAOs on the real PostgreSQL store (127.0.0.1:5432, threee/threee, see the README), on a
 * fresh schema univ_dao_test loaded from db/postgres-schema.sql and db/postgres-seed.sql: the seeded university, its
 * teacher UTEA001, class 1 and students UNI001 (1000000401) and UNI002 (1000000402).
 */
class UnivDaoTest {

	/**
	 * Built once in start() and closed in stop(); every DAO the tests use comes from it.
	 */
	static AnnotationConfigApplicationContext ctx;
	/**
	 * Used to insert rows the tests need but do not create through a DAO, on the same schema as
	 * the DAOs.
	 */
	static JdbcTemplate jdbc;
	/**
	 * Seeded user ids: the two students of class 1 and their teacher.
	 */
	static final long UNI1 = 1000000401L, UNI2 = 1000000402L, TEA = 1000000501L;

	@BeforeAll
	static void start() {
		// currentSchema makes unqualified table names, in the scripts and in the DAO queries,
		// resolve to univ_dao_test.
		DriverManagerDataSource ds = new DriverManagerDataSource("jdbc:postgresql://127.0.0.1:5432/threee?currentSchema=univ_dao_test", "threee", "threee");
		jdbc = new JdbcTemplate(ds);
		// The cascade drop removes every object left by an earlier run before the schema is
		// created empty again.
		jdbc.execute("drop schema if exists univ_dao_test cascade; create schema univ_dao_test");
		ResourceDatabasePopulator pop = new ResourceDatabasePopulator(new ClassPathResource("db/postgres-schema.sql"), new ClassPathResource("db/postgres-seed.sql"));
		// Statements are split on a semicolon followed by a newline, so a semicolon that does not
		// end a line stays inside its statement.
		pop.setSeparator(";\n");
		pop.execute(ds);
		ctx = new AnnotationConfigApplicationContext();
		// A NamedParameterJdbcTemplate over the same data source, available for injection into the
		// beans created below.
		ctx.registerBean(NamedParameterJdbcTemplate.class, () -> new NamedParameterJdbcTemplate(ds));
		// Registered under the bean name _3ESimpleDBIF, so a lookup or injection by that name
		// finds it.
		ctx.registerBean("_3ESimpleDBIF", _3ESimpleDBImpl.class);
		ctx.scan("com.dorralin.dao");
		// UnivOwnLessonDaoImpl lives in com.dorralin.newdao, outside the scanned package, so it is
		// registered on its own.
		ctx.register(UnivOwnLessonDaoImpl.class);
		// refresh() creates the beans; dao() works only after this point.
		ctx.refresh();
	}

	@AfterAll
	static void stop() {
		ctx.close();
	}

	static <T> T dao(Class<T> type) {
		// Returns the one bean of that type; Spring throws if none or several match.
		return ctx.getBean(type);
	}

	/**
	 * Pairs alternating arguments into a map, e.g. map("uid", UNI1, "page", p) gives {uid=UNI1,
	 * page=p}; keys must be Strings, an odd count fails on the last key with
	 * ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
	 */
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	@Test
	void univLogin() throws Exception {
		// The lowercase login number still finds UNI001, while an unknown one below yields null
		// rather than an exception.
		VUnivBaseUser user = dao(VUnivBaseUserDao.class).findByLoginno("uni001");
		assertEquals(UNI1, user.getStudentid());
		// The stored password is checked through MD5Util against the plain seed password.
		assertTrue(MD5Util.checkPassword("123456", user.getPassword()));
		assertNull(dao(VUnivBaseUserDao.class).findByLoginno("NOBODY"));
		ClassesDto cls = dao(UnivStudentDao.class).findClassByStudentidV3(UNI1);
		assertEquals("英语2025级1班", cls.getClassname());
		assertEquals("示例大学", cls.getSchoolname());
		assertEquals("赵老师", cls.getTeachername());
		assertEquals("示例大学", dao(UnivErsityDao.class).findSchoolById(user.getSchoolid()).getSchoolname());
		// joinNum 2 counts both seeded students of the teacher's first class.
		assertEquals(2, dao(UnivClassesDao.class).findClassByTeacheridV3(TEA).get(0).getJoinNum());
		assertEquals(TEA, dao(VUnivBaseUserDao.class).findByLoginno("UTEA001").getStudentid());
		assertTrue(dao(VUnivBaseUserDao.class).findUserGoodsDate(1).get(0).getEndtime().after(new Date()));
		// gold comes back as some Number type, hence the intValue() comparison; over the span from
		// the epoch to now it is 0.
		Map<String, Object> last = dao(UnivUserHonorDao.class).getLastMonthUserHonorByUid(map("uid", UNI1, "startTime", new Date(0), "endTime", new Date()));
		assertEquals(0, ((Number) last.get("gold")).intValue());
	}

	@Test
	void univHomeClassMessages() throws Exception {
		List<UnivClasses> mine = dao(UnivStudentDao.class).findAllClassByStudentid(UNI2);
		assertEquals(1, mine.size());
		List<Long> ids = Collections.singletonList(mine.get(0).getClassesid());
		// The query is called with status as the string "1" here and as the integer 1 after the
		// delete.
		assertEquals("本周五英语角", dao(UnivStudentDao.class).findClassMessByClassesList(map("classesList", ids, "status", "1")).get(0).getContent());
		assertTrue(dao(UnivStudentDao.class).findClassMessByClassesList(map("classesList", ids, "status", "0")).isEmpty());
		// This teacher query takes the class id as a string under classesId.
		assertEquals(1, dao(UnivTeacherDao.class).findClassMessByTeacherids(map("classesId", "1", "status", "1")).size());
		// a notice deleted by the teacher leaves the class messages
		assertTrue(dao(UnivClassesDao.class).doDelClassNotice(1, TEA));
		// After doDelClassNotice(1, TEA) the one active notice is gone, so the active list is
		// empty.
		assertTrue(dao(UnivStudentDao.class).findClassMessByClassesList(map("classesList", ids, "status", 1)).isEmpty());
	}

	@Test
	void univClassAndTeamManagement() throws Exception {
		UnivClassesDao classes = dao(UnivClassesDao.class);
		// The orderby value lists sort columns; with this order UNI001 comes first.
		List<ClassStudentDto> members = classes.findStudesByClassid(map("classesId", 1L, "orderby", "isdelegate DESC, recognizecode", "page", new Page(0, 10)));
		assertEquals("UNI001", members.get(0).getRecognizecode());
		// Clearing the delegates before assigning leaves UNI2 as the only delegate, so get(0) is
		// UNI2.
		classes.doDelClassesDelegate(1);
		classes.doAssignDelegate(map("classesId", 1L, "studentId", UNI2));
		assertEquals(UNI2, classes.findClassdelegate(1).get(0).getStudentid());

		UnivClasses team = new UnivClasses();
		team.setClassname("口语小组");
		team.setTeacherid(TEA);
		team.setSchoolid(1);
		team.setClasstype(2);
		team.setStatus(1);
		// doSave fills the generated classesid into the team, which the application below reads.
		assertTrue(classes.doSave(team));
		assertEquals(1, classes.findClassesByNameAndTeacher(map("className", "口语小组", "teacherId", TEA)).size());
		UnivStudentOwnClass apply = new UnivStudentOwnClass();
		apply.setClassesid(team.getClassesid());
		apply.setStudentid(UNI1);
		// Status 0 leaves the application pending, so it shows in findNeedAuditStudent and counts
		// as one applyNum.
		apply.setStatus(0);
		assertTrue(dao(UnivTeacherDao.class).doSave(apply));
		assertEquals(1, dao(UnivTeacherDao.class).findNeedAuditStudent(map("teacherId", TEA, "page", new Page(0, 10))).size());
		// The search key is spelled titile as the query expects; a partial name is enough to
		// match.
		assertEquals(1, classes.findTeamsByLookLike(map("titile", "口语", "page", new Page(0, 10))).get(0).getApplyNum());
		// Once audited, the team appears in the student's team list.
		assertTrue(dao(UnivTeacherDao.class).auditinTeam(map("studentId", UNI1, "classesId", team.getClassesid())));
		assertEquals("口语小组", dao(UnivStudentDao.class).findTeamsByStudentidV3(UNI1).get(0).getClassname());
		// members leave a team by a comma-separated id list
		assertTrue(classes.doDelTeamMember(map("classesId", team.getClassesid(), "studentIds", UNI1 + "")));
		// The second removal returns false because no membership is left to remove.
		assertFalse(classes.doDelTeamMember(map("classesId", team.getClassesid(), "studentIds", UNI1 + "")));
	}

	@Test
	void univLessonScoresAndProgress() throws Exception {
		UnivAchivement a = new UnivAchivement();
		a.setUid(UNI1);
		a.setObjectid(1002);
		a.setPointcasetype(1);
		a.setAchivetype("L");
		a.setScore(88);
		a.setCreated(new Date());
		assertTrue(dao(UnivAchivementDao.class).doSave(a));
		// doSave writes the generated achivementid back into the object.
		assertTrue(a.getAchivementid() > 0);
		// pointCaseType 0 includes the saved type 1 record, while 2 below excludes it.
		Map<String, Object> q = map("uid", UNI1, "begintime", new Date(0), "endtime", new Date(), "pointCaseType", 0, "page", new Page(0, 10));
		assertEquals(1, dao(UnivAchivementDao.class).findMyAllAchiveGrades(q).size());
		q.put("pointCaseType", 2);
		assertTrue(dao(UnivAchivementDao.class).findMyAllAchiveGrades(q).isEmpty());
		// Book 1001 has unit 1002 with one lesson, done once at score 88, giving completecount 1,
		// lessoncount 1 and avgscore 88.0.
		UnivFinishLessonStat unit = dao(UnivFinishLessonStatDao.class).findFinishLessonStatByBookId(map("uid", UNI1, "bookId", 1001)).get(0);
		assertEquals(1002, unit.getUnitid());
		assertEquals(1, unit.getCompletecount());
		assertEquals(1, unit.getLessoncount());
		assertEquals(88.0, unit.getAvgscore());
		// The class curve formats its average as a two-decimal string: 88 becomes 88.00.
		assertEquals("88.00", dao(UnivAchivementDao.class).findClassGradeCurve(map("classesId", 1L, "begintime", new Date(0), "endtime", new Date())).get(0).getAvgScore());
		// An empty lesson id list gives an empty result.
		assertTrue(dao(UnivAchivementDao.class).findMyAchiveGradesByLessionids(map("uid", UNI1, "lessionidList", new ArrayList<>())).isEmpty());
		assertEquals("七年级英语上册", dao(VUnivPackDao.class).findUnivBookByBookID(map("schoolId", 1L, "courseType", "L", "bookId", 1001)).getPackagetitle());
		// The same book under courseType W finds nothing, so the lookup filters by course type.
		assertNull(dao(VUnivPackDao.class).findUnivBookByBookID(map("schoolId", 1L, "courseType", "W", "bookId", 1001)));
		// Ids come from the sequence, as doSave ids do, so the inserted rows cannot collide with
		// them.
		jdbc.update("insert into univachivement (achivementid, uid, objectid, pointcasetype, score, created) values (nextval('seq_univachivementid'), ?, 1002, 1, 70,"
				+ " '2024-10-05'), (nextval('seq_univachivementid'), ?, 1002, 1, 80, '2024-02-05')", UNI1, UNI1);
		List<com._3e.dto._3ETimeDto> months = dao(UnivAchivementDao.class).find_3ETimeDto(map("uid", UNI1, "startTime", java.sql.Timestamp.valueOf("2024-01-01 00:00:00"),
				"endTime", java.sql.Timestamp.valueOf("2024-12-31 23:59:59")));
		// Months come back as strings in numeric order, "2" before "10", which a plain string sort
		// would reverse.
		assertEquals("2", months.get(0).getMonth());
		assertEquals("10", months.get(1).getMonth());
	}

	@Test
	void univAssignmentAndComment() throws Exception {
		UnivAssignmentDao assignments = dao(UnivAssignmentDao.class);
		UnivAssignMent a = new UnivAssignMent();
		// Assignment ids are taken from getNextSeq before saving, unlike entities whose ids doSave
		// fills in.
		a.setAssignmentid(assignments.getNextSeq());
		a.setTeacherid(TEA);
		a.setContent("朗读第一单元");
		a.setAssigntype("L");
		a.setStatus(1);
		a.setCreated(new Date());
		a.setStarttime(new Date(System.currentTimeMillis() - 3600_000));
		a.setEndtime(new Date(System.currentTimeMillis() + 86400_000));
		assertTrue(assignments.doSave(a));
		Assigntoclass to = new Assigntoclass();
		to.setClassesid(1);
		to.setAssignmentid(a.getAssignmentid());
		assertTrue(assignments.doSaveAssignToClasses(to));
		UnivAssignDetail d = new UnivAssignDetail();
		d.setAssignmentid(a.getAssignmentid());
		d.setAssigntype("L");
		d.setLessonid(1002);
		assertTrue(assignments.doSetAssignDetail(d));
		// A score by UNI2 on lesson 1002, the assignment's only lesson, yields lessoncount 1 and
		// completecount 1 below.
		jdbc.update("insert into univachivement (achivementid, uid, objectid, pointcasetype, score, created) values (nextval('seq_univachivementid'), ?, 1002, 1, 90, now())", UNI2);

		List<_3EResAssignment> list = dao(UnivAssignDao.class).findAllAssignByAllClass_1(
				map("classesList", dao(UnivStudentDao.class).findAllClassByStudentid(UNI2), "status", "1", "page", new Page(0, 10)));
		assertEquals("朗读第一单元", list.get(0).getContent());
		FinishAssignStat stat = dao(UnivAssignDao.class).getFinishAssignStatLessonByUid(map("uid", UNI2, "assignmentid", a.getAssignmentid()));
		assertEquals(1, stat.getLessoncount());
		assertEquals(1, stat.getCompletecount());

		UnivAssignComm c = new UnivAssignComm();
		c.setAssignCommId(dao(UnivAssignCommDao.class).getNextSeq());
		c.setAssignmentId(a.getAssignmentid());
		c.setTeacherId(TEA);
		c.setToObject(2);
		c.setObjectId(UNI2);
		c.setStatus(1);
		c.setDescription("读得很好");
		assertTrue(dao(UnivAssignCommDao.class).doSave(c));
		assertEquals("读得很好", dao(UnivAssignCommDao.class).getStudentCommInfo(map("assignmentId", a.getAssignmentid(), "studentId", UNI2, "classesId", 1L)).get(0).getDescription());
		assertEquals(1, dao(UnivAssignCommDao.class).getAssignCommsByClassesIdWithAssignmentId(map("assignmentId", a.getAssignmentid(), "objectId", 1L)).size());
		// A different student in a different class gets no comment.
		assertTrue(dao(UnivAssignCommDao.class).getStudentCommInfo(map("assignmentId", a.getAssignmentid(), "studentId", UNI1, "classesId", 2L)).isEmpty());
	}

	@Test
	void univExamAssignedToClass() throws Exception {
		UnivExamDao exams = dao(UnivExamDao.class);
		UnivExam e = new UnivExam();
		// The exam id is drawn from the sequence before saving.
		e.setExamid(exams.getNextSeq());
		e.setTitle("期中口语");
		e.setTeacherid(TEA);
		e.setExamtype("O");
		e.setIsoral(1);
		e.setExampapers("[{\"paperId\":1}]");
		e.setCreated(new Date());
		e.setEndtime(new Date(System.currentTimeMillis() + 86400_000));
		assertTrue(exams.doSave(e));
		UnivClassOwnExam to = new UnivClassOwnExam();
		to.setClassesid(1);
		to.setExamid(e.getExamid());
		to.setObjecttype(3);
		assertTrue(exams.doExamToClasses(to));
		assertTrue(exams.findIsExamToClass(map("classesId", 1L, "examId", e.getExamid())));
		List<Long> mine = Collections.singletonList(1L);
		assertEquals("期中口语", exams.findExam_v2(map("classids", mine, "status", "1", "page", new Page(0, 10))).get(0).getTitle());
		// The exam ends a day from now; it is listed under status 1 and not under status 2.
		assertTrue(exams.findExam_v2(map("classids", mine, "status", "2", "page", new Page(0, 10))).isEmpty());

		UnivExamAnswer ans = new UnivExamAnswer();
		ans.setUserid(UNI1);
		ans.setExamid(e.getExamid());
		ans.setExamtype("O");
		ans.setScore(76);
		ans.setCreated(new Date());
		assertTrue(exams.doSaveExamAnswer(ans));
		assertNotNull(exams.findExamAnswerByExaminfo(map("uid", UNI1, "examId", e.getExamid(), "examType", "O")));
		// The answer is found by uid, exam id and exam type; UNI2 has none, so the lookup gives
		// null.
		assertNull(exams.findExamAnswerByExaminfo(map("uid", UNI2, "examId", e.getExamid(), "examType", "O")));
		// The class maximum comes back as the string "76".
		assertEquals("76", exams.findClassExamMaxScore(map("classesId", 1L, "examId", e.getExamid())).get(0).getScore());
		// One saved answer counts as one participant.
		assertEquals(1, exams.findExamPersons(map("examId", e.getExamid())));
	}

	@Test
	void univRaceRanking() throws Exception {
		// Race 7 runs from a day ago to a day ahead with type 1, so findOngoingRaceList(1) returns
		// it.
		jdbc.update("insert into univrace (raceid, racename, racetype, starttime, endtime) values (7, '大学朗读赛', 1, now() - interval '1 day', now() + interval '1 day')");
		UnivRaceDao races = dao(UnivRaceDao.class);
		assertEquals("大学朗读赛", races.findOngoingRaceList(1).get(0).getRacename());
		double[] scores = { 70, 85 };
		long[] who = { UNI1, UNI2 };
		// Each score row is saved first so its generated racescoreid can be stored on the matching
		// max-score row.
		for (int i = 0; i < 2; i++) {
			UnivRaceScore s = new UnivRaceScore();
			s.setRaceid(7);
			s.setUid(who[i]);
			s.setScore(scores[i]);
			s.setCreated(new Date());
			assertTrue(races.doSaveRaceScore(s));
			UnivRaceMaxScore m = new UnivRaceMaxScore();
			m.setRaceid(7);
			m.setUid(who[i]);
			m.setMaxscore(scores[i]);
			m.setRacescoreid(s.getRacescoreid());
			m.setCreated(new Date());
			assertTrue(races.doSaveMaxScore(m));
		}
		// With max scores 70 and 85, one participant is ahead of 70.0; the score is passed as a
		// string.
		assertEquals(1, races.findMyFrontJoinRacePhbByRaceID(map("raceId", 7, "score", "70.0")));
		_3EResRacePhb mine = races.findMyJoinRacePhbByRaceID(map("raceId", 7, "uid", UNI1));
		assertEquals("示例大学", mine.getSchoolname());
		UnivRaceMaxScore better = races.findRaceMaxScore(map("raceId", 7, "uid", UNI1));
		better.setMaxscore(95);
		assertTrue(races.doUpdateMaxScore(better));
		// After UNI1's max is raised to 95, nobody is ahead of it.
		assertEquals(0, races.findMyFrontJoinRacePhbByRaceID(map("raceId", 7, "score", "95.0")));
		assertEquals(1, races.findMyOngoingRace(UNI2).size());
	}

	@Test
	void univFollow() throws Exception {
		UnivFollowShip f = new UnivFollowShip();
		f.setFollower(UNI1);
		f.setBefollower(UNI2);
		f.setIsclassmate(1);
		assertTrue(dao(UnivFollowshipDao.class).doSave(f));
		// The follower count is changed by a separate call, so the caller keeps it in step with
		// the follow row.
		assertTrue(dao(UnivUserHonorDao.class).doPlusBefollowcount(UNI2));
		assertEquals(1, dao(UnivFollowshipDao.class).getFansCount(UNI2));
		// befollower is passed as a string here and as a Long in doDelete.
		assertNotNull(dao(UnivFollowshipDao.class).getFollowShipById(map("follower", UNI1, "befollower", UNI2 + "")));
		assertTrue(dao(UnivFollowshipDao.class).doDelete(map("follower", UNI1, "befollower", UNI2)));
		assertTrue(dao(UnivUserHonorDao.class).doMinusBefollowcount(UNI2));
		// the follower count never drops below zero
		assertFalse(dao(UnivUserHonorDao.class).doMinusBefollowcount(UNI2));
		// One plus and one minus leave the count at 0, and the refused second minus did not push
		// it below.
		assertEquals(0, dao(UnivUserHonorDao.class).getUserHonorByUid(UNI2).getBefollowcount());
	}
}
