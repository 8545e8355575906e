/*
 * MyBatis-Plus mapper for PushBookBeforedue that adds one statement and redeclares insert.
 */
package com.bravetor.opac.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.bravetor.opac.domain.PushBookBeforedue;

public interface PushBookBeforedueMapper extends BaseMapper<PushBookBeforedue> {

	/**
	 * Declared void, so the caller gets no rows or counts back from this statement.
	 */
	void getPushBook();

	/**
	 * Restates the BaseMapper insert signature, which still returns the affected-row count.
	 */
	@Override
	int insert(PushBookBeforedue pushBookBeforedue);
	
}
