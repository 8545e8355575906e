package com.dorralin.dao;

import com.mobile.exception.SysException;
import com.dorralin.entity.UnivPointLog;

import org.springframework.dao.DataAccessException;

/**
 * Write-only log: the one operation records a point change entry, and nothing here reads it.
 */
public interface UnivPointLogDao {
	
	/**
	 * 添加积分变化信息
	 * @param record
	 * @return
	 * @throws DataAccessException
	 * @throws SysException
	 */
	boolean doRecordLog(UnivPointLog record) throws DataAccessException, SysException;
}
