/*
 * Persists membership rows that link a student to a class or team through the shared SimpleDBIF.
 */
package com.dorralin.dao;

import com.dorralin.entity.UnivStudentOwnClass;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

/**
 * 大学生所在班级/小组 (status: 1 已加入, 0 正在加入)
 */
@Repository
public class UnivStudentOwnClassDaoImpl implements UnivStudentOwnClassDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public boolean doSave(UnivStudentOwnClass studentownclass) throws SysException {
		return simpleDBIF.doSave(studentownclass);
	}

	@Override
	public boolean doUpdateSave(UnivStudentOwnClass studentownclass) throws SysException {
		// The existing row is identified by studentid and classesid together, not by either id
		// alone.
		return simpleDBIF.doSaveUpdateByFields(studentownclass, new String[] { "studentid", "classesid" });
	}
}
