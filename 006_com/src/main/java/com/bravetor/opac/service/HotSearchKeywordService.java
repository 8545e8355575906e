/*
 * Declares queries returning lists of HotSearchKeyword, each bounded by an int top or last
 * argument and some filtered by library code, start date, keyword or time string.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.HotSearchKeyword;

import java.util.Date;
import java.util.List;

public interface HotSearchKeywordService {

	public List<HotSearchKeyword> getHotSearchKeywordList(int libcode, int pcfield);
	
	public List<HotSearchKeyword> statAll(int top) ;
	
	public List<HotSearchKeyword> statAllByDate(Date startDate,int top);
	
	public List<HotSearchKeyword> statAllTrend(int last);
	
	public List<HotSearchKeyword> statAllTrendBySearchKeyword(String keyword,int last);
	
	public List<HotSearchKeyword> getHotSearchKeywordListBySearchKey(String searchKey,int top);
	
	/**
	 * Takes the time as a String, whereas statAllByDate takes a Date.
	 */
	public List<HotSearchKeyword> getKeywordCountbyTime(String datetime,int top);
	 
	 
}
