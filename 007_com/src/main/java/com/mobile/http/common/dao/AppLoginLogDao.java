package com.mobile.http.common.dao;

import com.mobile.exception.SysException;
import com.mobile.http.entity.AppLog;

import org.springframework.dao.DataAccessException;

/**
 * @title AppLoginLogDao.java
 * @package com.mobile.http.common.dao
 * @description: 记录登录用户信息等日志
 */
public interface AppLoginLogDao {
	/**
	 * @title: save
	 * @description: 保存用户的登录信息
	 * @param appLoginLog
	 * @return
	 * @throws DataAccessException
	 * @throws SysException
	 */
	public boolean save(AppLog appLoginLog) throws DataAccessException,SysException;
}
