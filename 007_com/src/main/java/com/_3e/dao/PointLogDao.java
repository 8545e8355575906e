/*
 * Writes a PointLog entry, reporting a boolean and declaring DataAccessException and SysException.
 * It also fetches one PointLog through a conditions map whose keys the implementation defines.
 */
package com._3e.dao;

import com._3e.entity.PointLog;
import com.mobile.exception.SysException;

import java.util.Map;

import org.springframework.dao.DataAccessException;

public interface PointLogDao {
	
	public boolean doRecordLog(PointLog log)
			throws DataAccessException, SysException;
	
	public PointLog findPointLogBySourceId(Map<String,Object> conditions);

}
