/*
 * Looks up one BadgeCase from the values in the given parameter map.
 */
package com._3e.dao;

import com._3e.entity.BadgeCase;

import java.util.Map;

public interface BadgeCaseDao {

	/**
	 * 获得ScorePoint/BadType
	 */
	public BadgeCase getScorePointByBadcasetypeAndScore(Map<String, Object> params);
	
	
}
