/*
 * Saves one point-log entry for each call through SimpleDBIF. The class has no queries.
 */
package com.dorralin.dao;

import com.dorralin.entity.UnivPointLog;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * 大学用户积分记录
 */
@Repository
public class UnivPointLogDaoImpl implements UnivPointLogDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public boolean doRecordLog(UnivPointLog record) throws DataAccessException, SysException {
		// Returns the result of SimpleDBIF.doSave unchanged.
		return simpleDBIF.doSave(record);
	}
}
