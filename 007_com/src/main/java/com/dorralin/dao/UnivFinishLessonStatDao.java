/*
 * Declares one lookup that returns completed-lesson statistics as UnivFinishLessonStat rows,
 * selected by the values in a parameter map.
 */
package com.dorralin.dao;

import com.mobile.exception.SysException;
import com.dorralin.entity.UnivFinishLessonStat;

import java.util.List;
import java.util.Map;

public interface UnivFinishLessonStatDao{
	/**
	 * 根据学习进度ID查询完成课程统计信息
	 * @param mapKey
	 * @return
	 * @throws SysException
	 */
	List<UnivFinishLessonStat> findFinishLessonStatByBookId(
			Map<String, Object> mapKey) throws SysException;	
}
