/*
 * Lists PronoStat rows for a long id and updates them from a map, returning an int from the
 * update.
 */
package com._3e.dao;

import com._3e.entity.PronoStat;

import java.util.List;
import java.util.Map;

public interface PronoStatDao {

	public List<PronoStat> findUserPronostat(long lid);
	
	public int doUpDatePronostat(Map<String, Object> parseToMap);

}
