/*
 * Writes EmoneyLog entries, with doRecordLog reporting success as a boolean, and looks one entry
 * up from a parameter map.
 */
package com._3e.dao;

import com._3e.entity.EmoneyLog;
import com.mobile.exception.SysException;

import java.util.Map;

import org.springframework.dao.DataAccessException;

public interface EmoneyLogDao {

	/**
	 * 记录日志
	 * @param emoneylog
	 * @return
	 */
	public boolean doRecordLog(EmoneyLog emoneylog) throws DataAccessException,SysException;
	
	/**
	 * 使用外键请求获得日志
	 */
	public EmoneyLog findEmoneyLogBySourceId(Map<String, Object> params);
}
