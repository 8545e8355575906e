/*
 * Follows a join-class application held as a parameter row of type 20: it is read by the student's
 * code, the class's pending applicants are listed, their status is changed, and a new application
 * is inserted. The lookups run in this order because the status update changes what later queries
 * find.
 */
package com._3e.dao;

import static org.junit.jupiter.api.Assertions.*;

import com._3e.entity.Parameter;
import com._3e.newdao.ParameterDao;
import com._3e.newdao.ParameterDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A student's application to join a class (parameter rows of type 20), as _3EAuthServiceImpl reads and changes it. */
class ParameterDaoTest extends PgDaoTestBase {

	@BeforeAll
	static void init() {
		start(ParameterDaoImpl.class);
	}

	@Test
	void joinClassApplication() {
		ParameterDao dao = dao(ParameterDao.class);
		Map<String, Object> map = new HashMap<>();
		map.put("paratype", 20);
		map.put("valuestr", "STU002");
		assertTrue(dao.getParameterByValuestr(map).getDescription().contains("初一(1)班"));
		Parameter again = new Parameter();
		again.setParatype(20);
		again.setValuestr("STU002");
		// Before the status change this lookup finds the pending application.
		assertNotNull(dao.getParameterByValuestrAndParaInt(again), "a pending application blocks a second one");

		map.put("paraint", 0);
		map.put("classesId", 1L);
		// paraint 0 with class 1 lists the applicants still waiting.
		assertEquals(Collections.singletonList(1000000102L), dao.getParalongByValueLong(map));
		map.put("paraint", 1);
		map.put("created", new Date());
		map.put("studentIds", Arrays.asList(1000000102L));
		// Setting paraint 1 for the listed students makes the pending lookup return null
		// afterwards.
		dao.updateJoinClassApplyStatus(map);
		assertNull(dao.getParameterByValuestrAndParaInt(again));
		Map<String, Object> byTeacher = new HashMap<>();
		byTeacher.put("paraType", 20);
		byTeacher.put("teacherId", 1000000201L);
		// The teacher's list shows the changed status.
		assertEquals(1, dao.getAllStudentByTeacherId(byTeacher).get(0).getParaint());

		again.setParalong(1000000102L);
		assertEquals(1, dao.insertParameter(again));
		// insertParameter fills the id back into the object from seq_parameterid.
		assertTrue(again.getParaid() > 100, "a new row takes its id from seq_parameterid");
	}
}
