/*
 * Declares mapper calls for a user's owned lessons: reads by uid, a batch save and map-driven
 * updates. findMyEndTime and the two int-returning updates declare SysException and Spring's
 * DataAccessException in their throws clauses, and the others declare none.
 */
package com._3e.newdao;

import com._3e.entity.UserOwnLesson;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

public abstract interface UserOwnLessonDao {
	public abstract UserOwnLesson findMyEndTime(long uid) throws DataAccessException, SysException;

	public abstract int doUpdateBetween(Map<String, Object> map) throws DataAccessException,
		SysException;

	public abstract int doUpdateAfter(Map<String, Object> map) throws DataAccessException,
		SysException;

	public abstract List<UserOwnLesson> findUserOwnLessonByUid(long uid);

	public abstract UserOwnLesson findMaxUserOwnLessonByUid(long uid);

	public abstract void doSaveUserOwnLessons(List<UserOwnLesson> list);

	public abstract void doUpdate(Map<String, Object> map);
}
