package com.dorralin.dao;

import com.mobile.exception.SysException;
import com.dorralin.entity.UnivEmoneyLog;

import org.springframework.dao.DataAccessException;

/**
 * Write-only log: the one operation records a wallet change entry, and nothing here reads it.
 */
public interface UnivEmoneyLogDao {

	/**
	 * 添加钱包变化信息
	 * @param record
	 * @return
	 * @throws DataAccessException
	 * @throws SysException
	 */
	boolean doRecordLog(UnivEmoneyLog record) throws DataAccessException, SysException;
	
}
