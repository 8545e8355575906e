/*
 * Reads and changes a user's rows in userownlesson, each holding a goodsid with a start time, end
 * time and status. Lookups pass a where fragment and an ordering to the shared database service
 * and keep the first row. Updates rewrite the time range either of every active row of a user or
 * of one goodsid.
 */
package com._3e.newdao;

import com._3e.entity.UserOwnLesson;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * 用户拥有课程(有效期)dao
 */
@Repository
public class UserOwnLessonDaoImpl implements UserOwnLessonDao {

	/**
	 * The qualifier binds this to the bean named _3ESimpleDBIF.
	 */
	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * Returns the latest-ending active row, or null when the user has none.
	 */
	@Override
	public UserOwnLesson findMyEndTime(long uid) throws DataAccessException, SysException {
		List<UserOwnLesson> list = simpleDBIF.queryForList(UserOwnLesson.class, "uid = :uid and status = 1", "endtime desc",
				new MapSqlParameterSource("uid", uid).getValues());
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public int doUpdateBetween(Map<String, Object> map) throws DataAccessException, SysException {
		// Moves only the end time, on every active row of the uid at once; returns the count.
		return simpleDBIF.update("update userownlesson set endtime = :endtime where uid = :uid and status = 1",
				new MapSqlParameterSource("endtime", map.get("endtime")).addValue("uid", map.get("uid")).getValues());
	}

	@Override
	public int doUpdateAfter(Map<String, Object> map) throws DataAccessException, SysException {
		// Sets both start and end on every active row of the uid.
		return simpleDBIF.update("update userownlesson set starttime = :starttime, endtime = :endtime where uid = :uid and status = 1",
				new MapSqlParameterSource("starttime", map.get("starttime")).addValue("endtime", map.get("endtime")).addValue("uid", map.get("uid")).getValues());
	}

	@Override
	public List<UserOwnLesson> findUserOwnLessonByUid(long uid) {
		// All rows whatever their status, ordered by goodsid.
		return simpleDBIF.queryForList(UserOwnLesson.class, "uid = :uid", "goodsid", new MapSqlParameterSource("uid", uid).getValues());
	}

	@Override
	public UserOwnLesson findMaxUserOwnLessonByUid(long uid) {
		// Unlike findMyEndTime, inactive rows count too.
		List<UserOwnLesson> list = simpleDBIF.queryForList(UserOwnLesson.class, "uid = :uid", "endtime desc", new MapSqlParameterSource("uid", uid).getValues());
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public void doSaveUserOwnLessons(List<UserOwnLesson> list) {
		// Saves the whole list in one call by passing its elements as an array.
		simpleDBIF.doSave(list.toArray());
	}

	@Override
	public void doUpdate(Map<String, Object> map) {
		// Binds the raw map, so it must hold starttime, endtime, uid and goodsid; no status filter
		// is applied.
		simpleDBIF.update("update userownlesson set starttime = :starttime, endtime = :endtime where uid = :uid and goodsid = :goodsid",
				map);
	}
}
