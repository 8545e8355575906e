package com.bravetor.opac.dao;

import com.bravetor.opac.domain.SerBind;

import java.util.List;

/**
 * Bound-volume records for one bibliographic record.
 */
public interface SerBindDAO {
	/**
	 * 根据书目流水获取合订记录
	 * @param bookrecno  图书流水
	 * @return 记录列表
	 */
	List<SerBind> getSerBindListByBookrecno(Long bookrecno);
}
