/*
 * Records search keywords with per-date counts and reads them back as ranked pages, prefix
 * matches, and statistics or trends over a number of days.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.HotSearchKeyword;

import java.util.Date;
import java.util.List;

public interface HotSearchKeywordDAO {
	
	/**
	 * Pages by a start offset and a limit rather than a Paginator.
	 */
	public List<HotSearchKeyword> getHotSearchKeywordList(int start, int limit);
	
	public void saveOrUpdateSearchKeywordByDate(HotSearchKeyword item, Integer cntPlus);
	
	public List<HotSearchKeyword> statAll(int days);
	
	public List<HotSearchKeyword> statAllByDate(Date date, int days);
	
	public List<HotSearchKeyword> statAllTrend(int days);
	
	public List<HotSearchKeyword> statAllTrendBySearchKeyword(String searchkeyword, int days);
	
	public List<HotSearchKeyword> getHotSearchKeywordListBySearchKey(String startstr, int fetchSize);
	
	public List<HotSearchKeyword> getKeywordCountbyTime(String key, int days);
	
}
