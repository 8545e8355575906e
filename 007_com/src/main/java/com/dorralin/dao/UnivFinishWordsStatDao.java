/*
 * Declares one lookup that returns completed-word statistics as _3EResFinishWordsStat response
 * objects, selected by a parameter map and able to throw SysException.
 */
package com.dorralin.dao;

import com._3e.http.achivement.dto._3EResFinishWordsStat;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

public interface UnivFinishWordsStatDao{
	/**
	 * 通过学习进度ID查询完成词汇统计信息
	 * @param mapKey
	 * @return List<_3EResFinishWordsStat>
	 * @throws SysException
	 */
	List<_3EResFinishWordsStat> findFinishWordsStatByBookId(Map<String, Object> mapKey) throws SysException;
}
