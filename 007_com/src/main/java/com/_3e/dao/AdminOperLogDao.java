package com._3e.dao;

import com._3e.entity.AdminOperLog;

/**
 * 后台新增流水记录
 *
 */
public interface AdminOperLogDao {

	/**
	 * 新增流水记录
	 */
	public void doSave(AdminOperLog log);
	
}
