package com.dorralin.dao;

import com.mobile.exception.SysException;
import com.dorralin.entity.UnivConnectlog;

/**
 * Connection log entries are written by record and read back by int id. Both calls declare only
 * SysException.
 */
public interface UnivConnectlogDao {


	/**
	 * 添加连接日志
	 * @param record
	 * @return
	 * @throws SysException
	 */
	boolean doRecordLog(UnivConnectlog record) throws SysException;
	/**
	 * 根据id查询连接日志
	 * @param id
	 * @return
	 * @throws SysException
	 */
	UnivConnectlog findConnectLog(int id) throws SysException;
	
}
