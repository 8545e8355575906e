/*
 * Saves a record that links a teacher to an exam by handing the entity to SimpleDBIF.doSave and
 * returning its boolean result.
 */
package com._3e.dao;

import com._3e.entity.TeacherOwnExam;
import com.mobile.exception.SysException;
import com.mobile.common.db.service.SimpleDBIF;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

import org.springframework.dao.DataAccessException;

/**
 * 老师拥有的考试 dao
 */
@Repository
public class TeacherOwnExamDaoImpl implements TeacherOwnExamDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public boolean doSave(TeacherOwnExam teacherexam) throws DataAccessException, SysException {
		// Any DataAccessException or SysException raised by the save passes straight to the
		// caller.
		return simpleDBIF.doSave(teacherexam);
	}
}
