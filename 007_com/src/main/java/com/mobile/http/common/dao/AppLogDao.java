package com.mobile.http.common.dao;

import com.mobile.exception.SysException;
import com.mobile.http.entity.AppLog;

import org.springframework.dao.DataAccessException;

/**
 * @title AppLogDao.java
 * @package com.mobile.http.common.dao
 * @description: 记录业务相关日志
 */
public interface AppLogDao {
	/**
	 * @title: save
	 * @description: 保存一条日志
	 * @param appLog
	 * @return 
	 * @throws DataAccessException
	 * @throws SysException
	 */
	public boolean save(AppLog appLog) throws DataAccessException,SysException;

	/**
	 * @title: getLogByUUID
	 * @description: 获取某条日志详情
	 * @param uuid
	 * @return
	 * @throws DataAccessException 
	 */
	public AppLog getLogByUUID(String uuid) throws DataAccessException;

}
