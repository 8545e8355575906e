package com._3e.dao;

import com._3e.entity.BadgeLog;
import com.mobile.exception.SysException;

import java.util.Map;

import org.springframework.dao.DataAccessException;

/**
 * 徽章日志
 *
 */
public interface BadgeLogDao {

	/**
	 * 记录日志
	 * @param badgelog
	 * @return
	 */
	public boolean doRecordLog(BadgeLog badgelog) throws DataAccessException,SysException;
	
	/**
	 * 使用外键请求获得日志
	 */
	public BadgeLog findBadgeLogBySourceId(Map<String, Object> params);
}
