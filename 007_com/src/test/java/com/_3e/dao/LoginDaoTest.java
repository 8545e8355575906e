/*
 * Walks the reads a login needs through the student, teacher, user, class, honor and own-lesson
 * DAOs, on seeded accounts. A student is found by recognize code, the password is checked against
 * the stored hash, then the lesson end time, class, school, teacher and last-month honor are read;
 * a teacher is found by login number, phone and taught classes. The second test changes register
 * rows written in place by SQL through both DAOs.
 */
package com._3e.dao;

import static org.junit.jupiter.api.Assertions.*;

import com._3e.dto.ClassesDto;
import com._3e.entity.Student;
import com._3e.entity.VBaseUser;
import com._3e.newdao.UserOwnLessonDao;
import com._3e.newdao.UserOwnLessonDaoImpl;
import com.mobile.common.utils.MD5Util;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/** Login: what _3EAuthServiceImpl.login reads for a student and a teacher. */
class LoginDaoTest extends PgDaoTestBase {

	@BeforeAll
	static void init() {
		// Seven DAO implementations, one for each read the login path touches.
		start(StudentDaoImpl.class, TeacherDaoImpl.class, VBaseUserDaoImpl.class, UserOwnLessonDaoImpl.class, SchoolDaoImpl.class,
				UserHonorDaoImpl.class, ClassesDaoImpl.class);
	}

	@Test
	void studentAndTeacherLogin() throws Exception {
		Student student = dao(StudentDao.class).findByRecognizecode("stu001");
		// checkPassword compares the plain text with the stored hash, so the seeded password
		// column holds the hash, not "123456".
		assertTrue(MD5Util.checkPassword("123456", student.getPassword()));
		// An end time after now means the student's lessons are still active.
		assertTrue(dao(UserOwnLessonDao.class).findMyEndTime(student.getStudentid()).getEndtime().after(new Date()));
		ClassesDto cls = dao(StudentDao.class).findClassByStudentidV4(student.getStudentid());
		assertEquals("初一(1)班", cls.getClassname());
		assertEquals("示例第一中学", cls.getSchoolname());
		assertEquals("王老师", cls.getTeachername());
		// The argument is a LIKE pattern; no student matches it.
		assertTrue(dao(StudentDao.class).findLoginOutStudent("STU001_delete%").isEmpty());

		assertEquals(1000000201L, dao(TeacherDao.class).findByLoginno("tea001").getTeacherid());
		ClassesDto taught = dao(ClassesDao.class).findClassByTeacheridV3(1000000201L).get(0);
		// joinNum is the number of students in the teacher's first class, two here.
		assertEquals(2, taught.getJoinNum());
		assertEquals("示例第一中学", dao(ClassesDao.class).findSchoolByClassid(taught.getClassesid()).getSchoolname());
		VBaseUser byPhone = dao(VBaseUserDao.class).findByCellphone("13900000001").get(0);
		assertEquals("TEA001", byPhone.getRecognizecode());

		Map<String, Object> month = new HashMap<>();
		month.put("uid", student.getStudentid());
		// From the epoch to now covers every honor row; gold is 0, so the query returns a row even
		// with nothing earned.
		month.put("startTime", new Date(0));
		month.put("endTime", new Date());
		Map<String, Object> last = dao(UserHonorDao.class).getLastMonthUserHonorByUid(month);
		assertEquals(0, ((Number) last.get("gold")).intValue());
		// The student's teachers come back as a list of ids.
		assertEquals(Collections.singletonList(1000000201L), dao(StudentDao.class).findTeacherByStudentid(student.getStudentid()));
	}

	/** A XinHua teacher (register usertype 2) and student (usertype 1) binding a new phone rename their own register rows. */
	@Test
	void phoneBindingRenamesTheRegisterRow() throws Exception {
		// Usertype 2 marks the teacher row and 1 the student row; each DAO must find its row by
		// the old code.
		dao(NamedParameterJdbcTemplate.class).getJdbcTemplate().update("insert into register (recognizecode, cellphone, usertype) values"
				+ " ('13700000011', '13700000011', 2), ('13700000012', '13700000012', 1)");
		Map<String, Object> teacher = new HashMap<>();
		teacher.put("oldRecognizecode", "13700000011");
		teacher.put("newRecognizecode", "13700000021");
		teacher.put("newCellphone", "13700000021");
		// True means the teacher's register row was renamed to the new code and phone.
		assertTrue(dao(TeacherDao.class).doSaveUpdateRegister(teacher));
		Map<String, Object> student = new HashMap<>();
		student.put("oldRecognizecode", "13700000012");
		student.put("newRecognizecode", "13700000022");
		student.put("newCellphone", "13700000022");
		assertTrue(dao(StudentDao.class).doSaveUpdateRegister(student));
	}
}
