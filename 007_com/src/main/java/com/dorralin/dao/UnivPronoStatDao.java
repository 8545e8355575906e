package com.dorralin.dao;

import com.dorralin.entity.UnivPronoStat;

import java.util.List;
import java.util.Map;

/**
 * doUpDatePronostat takes its keys through a map and declares no checked exceptions.
 */
public interface UnivPronoStatDao{

	/**
	 * 根据用户ID查询该用户的发音统计信息
	 *	
	 * @param userid
	 * @return List<UnivPronoStat>
	 */
	List<UnivPronoStat> findUserPronostat(long userid);

	/**
	 * 修改用户发音统计信息
	 * @param map
	 * @return
	 */
	boolean doUpDatePronostat(Map<String, Object> map);
}
