package com.mobile.http.common.dao;

import com.mobile.exception.SysException;
import com.mobile.http.entity.AppUser;

import org.springframework.dao.DataAccessException;

/**
 * @title AppUserDao.java
 * @package com.mobile.http.common.dao
 * @description: 关于用户信息存储的dao层
 */
public interface AppUserDao {
	/**
	 * @title: getAppUserByAppcodeAndUserid
	 * @description: 获取某个app的用户信息
	 * @param appcode
	 * @param userid
	 * @return
	 * @throws DataAccessException
	 */
	public AppUser getAppUserByAppcodeAndUserid(String appcode, String userid) throws DataAccessException;

	/**
	 * @title: save
	 * @description: 更新/添加用户信息
	 * @param appUser
	 * @throws DataAccessException
	 * @throws SysException 
	 */
	public boolean save(AppUser appUser) throws DataAccessException, SysException;
}
