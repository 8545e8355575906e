package com._3e.dao;

import com._3e.http.achivement.dto._3EResFinishWordsStat;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

/**
 * <p>Title: FinishWordsStatDao.java</p>
 * <p>Description: 用户完成单词作业情况的持久化接口</p>
 */
public interface FinishWordsStatDao {
	
	/**
	 * 查询用户完成书本单词情况
	 * @param params
	 * @return
	 */
	public List<_3EResFinishWordsStat> findFinishWordsStatByBookId(Map<String, Object> params) throws SysException;
}
