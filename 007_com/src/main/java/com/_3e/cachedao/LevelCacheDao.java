package com._3e.cachedao;

import com._3e.entity.Level;

/**
 * Returns null when no level's inclusive min to max range holds the point.
 */
public interface LevelCacheDao {
	/**
	 * 获取某等级对象
	 * @param totalPoint 积分
	 * */
	Level getLevelByPoint(int totalPoint);
}
