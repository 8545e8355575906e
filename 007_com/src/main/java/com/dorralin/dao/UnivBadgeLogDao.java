package com.dorralin.dao;

import com.mobile.exception.SysException;
import com.dorralin.entity.UnivBadgeLog;

import org.springframework.dao.DataAccessException;

/**
 * Write-only log: the one operation records a badge log entry, and nothing here reads it.
 */
public interface UnivBadgeLogDao {

	/**
	 * 记录勋章日志
	 * @param record
	 * @return
	 * @throws DataAccessException
	 * @throws SysException
	 */
	boolean doRecordLog(UnivBadgeLog record) throws DataAccessException, SysException;
	
}
