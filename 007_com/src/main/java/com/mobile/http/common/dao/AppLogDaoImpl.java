package com.mobile.http.common.dao;

import com.mobile.exception.SysException;
import com.mobile.http.entity.AppLog;

import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * @title AppLogDaoImpl.java
 * @package com.mobile.http.common.dao
 * @description: 记录业务相关日志
 */
@Repository
public class AppLogDaoImpl implements AppLogDao {
	
	/** 
	 * @title: save
	 * @description: TODO 保存一条日志
	 * @param appLog
	 * @return
	 * @throws DataAccessException
	 * @throws SysException
	 * @see com.mobile.http.common.dao.AppLogDao#save(com.mobile.http.entity.AppLog)
	 */
	@Override
	public boolean save(AppLog appLog) throws DataAccessException, SysException {
		
		return false;
	}

	/** 
	 * @title: getLogByUUID
	 * @description: TODO 获取某条日志详情
	 * @param uuid
	 * @return
	 * @throws DataAccessException
	 * @see com.mobile.http.common.dao.AppLogDao#getLogByUUID(java.lang.String)
	 */
	@Override
	public AppLog getLogByUUID(String uuid) throws DataAccessException {
		
		return null;
	}

}
