package com._3e.dao;

import com._3e.entity.FinishLessonStat;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

/**
 * <p>Title: FinishLessonStatDao.java</p>
 * <p>Description: 用户完成课文作业情况</p>
 */
public interface FinishLessonStatDao {

	/**
	 * 查询用户完成某本书课文作业情况
	 * @param params
	 * @return
	 */
	public List<FinishLessonStat> findFinishLessonStatByBookId(Map<String, Object> params) throws SysException;
}
