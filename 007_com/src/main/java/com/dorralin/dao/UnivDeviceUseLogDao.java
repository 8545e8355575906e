package com.dorralin.dao;

import com.mobile.exception.SysException;
import com.dorralin.entity.UnivDeviceUseLog;

import org.springframework.dao.DataAccessException;

/**
 * Write-only log: the one operation records a device use entry, and nothing here reads it.
 */
public interface UnivDeviceUseLogDao {

	/**
	 * 添加设备使用日志
	 * @param record
	 * @return
	 * @throws DataAccessException
	 * @throws SysException
	 */
	boolean doRecordLog(UnivDeviceUseLog record) throws DataAccessException, SysException;
	
}
