/*
 * Declares a total visit count and string-keyed counts for one libcode within a date range.
 */
package com.bravetor.opac.dao;

import java.util.Date;
import java.util.Map;

public interface AnalyticsDAO {
	
	/**
	 * 获得总的访问数目
	 * @return
	 */
	public int getTotalVisitedCount();

	
	/**
	 * 获得查看的数目
	 * @return
	 */
	public Map<String,Integer> getTotalVisitedCountByCondition(Integer libcode,Date startDate,Date endDate); 
	

}
