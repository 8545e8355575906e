package com._3e.dao;

import static org.junit.jupiter.api.Assertions.*;

import com._3e.dto.AssignmentProgressDto;
import com._3e.entity.Achivement;
import com._3e.entity.Assigndetail;
import com._3e.entity.Assignment;
import com._3e.entity.Assigntoclass;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Homework: a teacher assigns unit 1002 to the class (_3ETCAchivementServiceImpl), a student's progress counts its scores. */
class HomeworkDaoTest extends PgDaoTestBase {

	@BeforeAll
	static void init() {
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
		a.setStarttime(new Date(System.currentTimeMillis() - 60_000L));
		a.setEndtime(new Date(System.currentTimeMillis() + 86_400_000L));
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
		assertEquals("1", progress.get(0).getFinishcount());
		assertEquals("{1,2}", progress.get(0).getPointCaseTypes());
		stu.put("uid", 1000000201L);
		assertEquals("0", dao.findTeaAssignmentProgress(stu).get(0).getFinishcount());

		// class status: per student of the class, the scores inside the assignment period
		Map<String, Object> status = new HashMap<>();
		status.put("assignmentId", a.getAssignmentid());
		status.put("classesId", 1L);
		status.put("lessonIds", java.util.Collections.singletonList(1002));
		List<com._3e.dto.AssignmentTaskStatus> rows = dao(AssignDao.class).findAssignmentTaskStatusV2(status);
		assertEquals(2, rows.size());
		assertEquals("0", rows.get(0).getHowmuch());
		assertEquals("1", rows.get(1).getHowmuch());
		assertEquals("88", rows.get(1).getMaxscore());
	}
}
