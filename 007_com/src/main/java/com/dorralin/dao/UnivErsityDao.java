package com.dorralin.dao;

import com.mobile.exception.SysException;
import com.dorralin.entity.UnivErsity;

/**
 * Single lookup of a school by its long id; this interface has no write operation.
 */
public interface UnivErsityDao{

	/**
	 * 根据学校id查询学校
	 * 
	 * @param eid
	 * @return UnivErsity
	 */
	UnivErsity findSchoolById(long eid) throws SysException;

}
