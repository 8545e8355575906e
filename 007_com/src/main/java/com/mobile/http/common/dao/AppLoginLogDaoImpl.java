package com.mobile.http.common.dao;

import com.mobile.exception.SysException;
import com.mobile.http.entity.AppLog;

import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * @title AppLoginLogDaoImpl.java
 * @package com.mobile.http.common.dao
 * @description: 记录登录用户信息等
 */
@Repository
public class AppLoginLogDaoImpl implements AppLoginLogDao {
	/** 
	 * @title: save
	 * @description: TODO 保存某个用户的登陆设备等信息
	 * @param appLoginLog
	 * @return
	 * @throws DataAccessException
	 * @throws SysException
	 * @see com.mobile.http.common.dao.AppLoginLogDao#save(com.mobile.http.entity.AppLog)
	 */
	@Override
	public boolean save(AppLog appLoginLog) throws DataAccessException, SysException {
		return false;
	}

}
