package com.mobile.http.common.dao;

import com.mobile.common.db.SQLParam;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;
import com.mobile.http.entity.AppUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * @title AppUserDaoImpl.java
 * @package com.mobile.http.common.dao
 * @description: 关于用户信息存储的dao层
 */
@Repository
public class AppUserDaoImpl implements AppUserDao {
	@Autowired
	private SimpleDBIF simpleDBIF;
	
	/** 
	 * @title: getAppUserByAppcodeAndUserid
	 * @description: 获取某个app的用户信息
	 * @param appcode
	 * @param userid
	 * @return
	 * @throws DataAccessException
	 * @see com.mobile.http.common.dao.AppUserDao#getAppUserByAppcodeAndUserid(java.lang.String, java.lang.String)
	 */
	@Override
	public AppUser getAppUserByAppcodeAndUserid(String appcode, String userid) throws DataAccessException {
		SQLParam sqlParam = new SQLParam("userid",userid).put("appcode", appcode);
		return simpleDBIF.queryForEntity(AppUser.class, "appcode = :appcode and userid =:userid", sqlParam.getParamMap());
	}

	/** 
	 * @title: save
	 * @description: 更新/添加用户信息
	 * @param appUser
	 * @throws DataAccessException
	 * @throws SysException
	 * @see com.mobile.http.common.dao.AppUserDao#save(com.mobile.http.entity.AppUser)
	 */
	@Override
	public boolean save(AppUser appUser) throws DataAccessException, SysException {
		if (appUser == null) {
			return false;
		}
		return simpleDBIF.doSave(appUser);
	}

	
	
}
