/*
 * Queries PointCase rows by an int case type, one PointCase through a parameter map, and an
 * average score returned as a primitive double.
 */
package com._3e.dao;

import com._3e.entity.PointCase;

import java.util.List;
import java.util.Map;

public interface PointcaseDao {

	public List<PointCase> getScorePointByCasetype(int casetype);

	public PointCase getScorePointByCasetypeAndScore(Map<String, Object> params);
	
	public double getAvgScore(Map<String, Object> params);

}
