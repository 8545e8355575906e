/*
 * Writes one badge log row for a university user by passing the entity to SimpleDBIF.doSave, and
 * returns that call's success flag.
 */
package com.dorralin.dao;

import com.dorralin.entity.UnivBadgeLog;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * 大学用户奖章记录
 */
@Repository
public class UnivBadgeLogDaoImpl implements UnivBadgeLogDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public boolean doRecordLog(UnivBadgeLog record) throws DataAccessException, SysException {
		return simpleDBIF.doSave(record);
	}
}
