/*
 * Declares one save of a TeacherOwnExam that returns a boolean outcome and may throw
 * DataAccessException or SysException.
 */
package com._3e.dao;

import com._3e.entity.TeacherOwnExam;
import com.mobile.exception.SysException;

import org.springframework.dao.DataAccessException;

public interface TeacherOwnExamDao {
	//插入teacher_own_class表
	public boolean doSave(TeacherOwnExam teacherexam) throws DataAccessException, SysException;
}
