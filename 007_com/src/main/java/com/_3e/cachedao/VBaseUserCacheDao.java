/*
 * Lookups of a user's base record by uid, login number or phone number; user type "0" means
 * student and "1" means teacher.
 */
package com._3e.cachedao;

import com._3e.entity.VBaseUser;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;

public interface VBaseUserCacheDao {

	public VBaseUser findById(long uid) throws SysException;
	/**
	 * 用户登录时缓存用户基础信息
	 * @param loginno
	 * @return VBaseUser
	 * @throws SysException
	 * @throws BizException
	 */
	public VBaseUser findByLoginno(String loginno,String usertype) throws SysException,BizException;

	public VBaseUser findByCellphone(String cellphone,String usertype) throws BizException;


	public VBaseUser findByLoginno_1(String loginno) throws SysException;

}
