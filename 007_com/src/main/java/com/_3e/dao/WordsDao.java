/*
 * Declares Words list queries, one by int unit id and two that take a parameter map.
 */
package com._3e.dao;

import com._3e.entity.Words;

import java.util.List;
import java.util.Map;

public interface WordsDao {
	public List<Words> findwordsByUnitID(int unitid);
	public List<Words> findUnFinishAssignWordsByUnitID(Map<String, Object> map);
	public List<Words> findUnivUnFinishAssignWordsByUnitID(Map<String, Object> map);
}
