package com.dorralin.cachedao;

import com.mobile.exception.SysException;
import com.dorralin.entity.VUnivBaseUser;

/**
 * User-view lookups. The login number is upper-cased, so those lookups ignore case.
 */
public interface VUnivBaseUserCacheDao {

	/**
	 * 根据uid获取
	 * @param uid 用户id
	 * @return VUnivBaseUser 返回类型
	 */
	public VUnivBaseUser findById(long uid)throws SysException;
	
	/**
	 * 根据工号获取
	 * @param loginNo 工号
	 * @return VUnivBaseUser 返回类型
	 */
	public VUnivBaseUser findByLoginno(String loginNo) throws SysException;

}
