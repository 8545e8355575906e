package com._3e.cachedao;

import com._3e.entity.PointCase;

import java.util.List;
import java.util.Map;

/**
 * Null or empty results are never cached, so such lookups reach the DAO on every call.
 */
public interface PointcaseCacheDao {
	/**
	 * 根据积分方式取积分
	 * @param casetype 积分方式 
	 * */
	List<PointCase> getScorePointByCasetype(int casetype);
	/**
	 * 根据积分方式、条件查积分规则
	 * @param map 积分方式(pointcasetype)、条件(score)
	 * */
	PointCase getScorePointByCasetypeAndScore(Map<String,Object>map);
}
