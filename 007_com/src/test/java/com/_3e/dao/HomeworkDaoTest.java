/*
 * Covers the homework path through AssignmentDao, AchivementDao and AssignDao: an assignment, its
 * link to class 1 and its lesson detail are written, a lesson score is saved, and the progress and
 * class-status queries are checked against them. The first test writes through the DAOs with
 * sequence ids; the second inserts rows with fixed ids (801, 802) through plain SQL. Both share
 * the one schema built in init, so either test may see rows the other wrote, and the unit filters
 * keep their results apart.
 */
package com._3e.dao;

import static org.junit.jupiter.api.Assertions.*;

import com._3e.dto.AssignmentProgressDto;
import com._3e.entity.Achivement;
import com._3e.entity.Assigndetail;
import com._3e.entity.Assignment;
import com._3e.entity.Assigntoclass;
import com._3e.entity.Classes;
import com._3e.http.myhome.dto._3EResAssignment;
import com.mobile.common.utils.ClassHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/** Homework: a teacher assigns unit 1002 to the class (_3ETCAchivementServiceImpl), a student's progress counts its scores. */
class HomeworkDaoTest extends PgDaoTestBase {

	@BeforeAll
	static void init() {
		// AssignDaoImpl is needed for the class-status and inform queries, AchivementDaoImpl for
		// the score and material reads.
		start(AssignmentDaoImpl.class, AchivementDaoImpl.class, AssignDaoImpl.class);
	}

	@Test
	void assignAndProgress() throws Exception {
		AssignmentDao dao = dao(AssignmentDao.class);
		Assignment a = new Assignment();
		a.setAssignmentid(dao.getNextSeq());
		a.setTeacherid(1000000201L);
		a.setStatus(1);
		a.setAreaid(100101);
		// Starting a minute back and ending a day ahead keeps the assignment open while the
		// queries run; the class status counts only scores inside this period.
		a.setStarttime(new Date(System.currentTimeMillis() - 60_000L));
		a.setEndtime(new Date(System.currentTimeMillis() + 86_400_000L));
		// Stored as an array, the point case types come back from the progress row as the text
		// "{1,2}".
		a.setPointCaseTypes(new Short[] { 1, 2 });
		assertTrue(dao.doSave(a));
		Assigntoclass toClass = new Assigntoclass();
		toClass.setAssignmentid(a.getAssignmentid());
		toClass.setClassesid(1);
		toClass.setAreaid(100101);
		assertTrue(dao.doSaveAssignToClasses(toClass));
		Assigndetail d = new Assigndetail();
		d.setAssignmentid(a.getAssignmentid());
		d.setAssigntype("L");
		d.setUnitid(1002);
		d.setLessonid(1002);
		d.setTitle("Unit 1 Hello");
		d.setAreaid(100101);
		d.setNumber(1);
		assertTrue(dao.doSetAssignDetail(d));
		Map<String, Object> cls = new HashMap<>();
		cls.put("assignmentid", a.getAssignmentid());
		cls.put("classesid", 1L);
		assertTrue(dao.findIsAssignToClass(cls));

		// A lesson score (type "L", point case type 1) on object 1002, the detail's lesson id, is
		// what the progress counts as one finished item.
		Achivement score = new Achivement();
		score.setAchivementid(dao(AchivementDao.class).getNextSeq());
		score.setUid(1000000102L);
		score.setAchivetype("L");
		score.setPointcasetype(1);
		score.setObjectid(1002);
		score.setScore(88);
		score.setCreated(new Date());
		assertTrue(dao(AchivementDao.class).doSave(score));

		Map<String, Object> stu = new HashMap<>();
		stu.put("uid", 1000000102L);
		List<AssignmentProgressDto> progress = dao.findStuAssignmentProgress(stu);
		assertEquals(1, progress.size());
		// finishcount is text: "1" means one lesson of the assignment has a score from this
		// student.
		assertEquals("1", progress.get(0).getFinishcount());
		assertEquals("{1,2}", progress.get(0).getPointCaseTypes());
		// Reusing the map with the teacher's uid reads the teacher-side progress, whose finish
		// count is "0" here.
		stu.put("uid", 1000000201L);
		assertEquals("0", dao.findTeaAssignmentProgress(stu).get(0).getFinishcount());

		// class status: per student of the class, the scores inside the assignment period
		Map<String, Object> status = new HashMap<>();
		status.put("assignmentId", a.getAssignmentid());
		status.put("classesId", 1L);
		// lessonIds limits the status to the listed lessons of the assignment.
		status.put("lessonIds", java.util.Collections.singletonList(1002));
		List<com._3e.dto.AssignmentTaskStatus> rows = dao(AssignDao.class).findAssignmentTaskStatusV2(status);
		// One row per student of class 1: the first has no score ("0"), the second is the student
		// who scored 88, counted once with that as the best score.
		assertEquals(2, rows.size());
		assertEquals("0", rows.get(0).getHowmuch());
		assertEquals("1", rows.get(1).getHowmuch());
		assertEquals("88", rows.get(1).getMaxscore());
	}

	/**
	 * The student's homework inform copies pointCaseTypes; progress lists keep to the units the caller gives; lesson
	 * progress counts only the student's own scores; a teacher's uploads are its own.
	 */
	@Test
	void unitsOwnScoresAndUploads() throws Exception {
		JdbcTemplate jdbc = dao(NamedParameterJdbcTemplate.class).getJdbcTemplate();
		// pointcasetypes is written as the array literal '{1,2}', the same form the DAO writer
		// stores.
		jdbc.update("insert into assignment (assignmentid, teacherid, status, areaid, assigntype, created, starttime, endtime, pointcasetypes)"
				+ " values (801, 1000000201, 1, 100101, 'L', now(), now() - interval '1 day', now() + interval '1 day', '{1,2}')");
		jdbc.update("insert into assigntoclass (classesid, assignmentid, areaid) values (1, 801, 100101)");
		jdbc.update("insert into assigndetail (assigndetailid, assignmentid, assigntype, unitid, lessonid, title, areaid, number)"
				+ " values (801, 801, 'L', 1002, 1002, 'Unit 1', 100101, 1), (802, 801, 'L', 2002, 2002, 'Unit 2', 100101, 1)");
		Classes cls = new Classes();
		cls.setClassesid(1);
		_3EResAssignment inform = null;
		// The rows are copied by property into _3EResAssignment as the inform does; the loop keeps
		// the copy of assignment 801 so its pointCaseTypes can be checked.
		for (Object row : dao(AssignDao.class).findAssignByClassids(List.of(cls))) {
			_3EResAssignment r = new _3EResAssignment();
			ClassHelper.copyProperties(row, r);
			inform = r.getAssignmentid() == 801 ? r : inform;
		}
		assertEquals("{1,2}", inform.getPointCaseTypes());

		Map<String, Object> p = new HashMap<>();
		p.put("uid", 1000000102L);
		// units [2002] restricts both lists to detail 802; detail 801 and the first test's unit
		// 1002 are left out.
		p.put("units", List.of(2002));
		AssignmentDao dao = dao(AssignmentDao.class);
		assertEquals(List.of("802"), dao.findStuAssignment(p).stream().map(AssignmentProgressDto::getAssigndetailid).toList());
		p.put("uid", 1000000201L);
		assertEquals(List.of("802"), dao.findTeaAssignmentProgress(p).stream().map(AssignmentProgressDto::getAssigndetailid).toList());
		// An empty unit list gives an empty result, not every unit.
		p.put("units", List.of());
		assertTrue(dao.findStuAssignment(p).isEmpty());

		// Two scores on lesson 2002, one per student; the lesson progress for 1000000102 must
		// return only that student's row.
		jdbc.update("insert into achivement (achivementid, uid, achivetype, pointcasetype, objectid, score, created) values"
				+ " (801, 1000000101, 'L', 1, 2002, 70, now()), (802, 1000000102, 'L', 1, 2002, 80, now())");
		Map<String, Object> mine = new HashMap<>(Map.of("uid", 1000000102L, "lessonids", List.of(2002), "pointCaseTypes", List.of(1, 2)));
		assertEquals(List.of(1000000102L), dao(AchivementDao.class).findStuLessonProgressAll(mine).stream().map(Achivement::getUid).toList());

		// Both materials have uid 0, so only teacherid can pick 801 for teacher 1000000202 and
		// leave out 802 of teacher 1000000201.
		jdbc.update("insert into v_userownmaterial (uid, materialid, title, teacherid) values (0, 801, 'mine', 1000000202), (0, 802, 'other', 1000000201)");
		Map<String, Object> uploads = new HashMap<>(Map.of("uid", 1000000202L));
		assertEquals(List.of(801L), dao(AchivementDao.class).findTeacherSelfUploadCourse_1(uploads).stream().map(m -> m.getMaterialid()).toList());
	}
}
