package com.dorralin.cachedao;

import com.mobile.exception.SysException;
import com.dorralin.entity.UnivErsity;

/**
 * 获取学校信息
 */
public interface UnivErsityCacheDao {

	/**
	 * 根据id获取
	 * @param schoolid 学校id
	 * @return UnivErsity 返回类型
	 */
	public UnivErsity findSchoolById(long schoolid)throws SysException;

}
