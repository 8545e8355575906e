/*
 * Handles CRUD for CurrentContent records keyed by an int id. It also provides listings, RSS data
 * read from a given URL, a map from id to String, and the highest stored id.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.CurrentContent;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.RSSData;

import java.util.List;
import java.util.Map;

public interface CurrentContentService {

	boolean addCurrentContent(CurrentContent currentContent);
	
	CurrentContent getCurrentContentById(int id);
	
	boolean updateCurrentContent(CurrentContent currentContent);
	
	boolean deleteCurrentContent(int id);
	
	/**
	 * Two list forms are offered: paged through a Paginator with a pageMode flag, or capped by a
	 * plain int limit.
	 */
	List<CurrentContent> getCurrentContentList(boolean pageMode,Paginator paginator);
	
	List<CurrentContent> getCurrentContentList(int limit);
	
	/**
	 * 获取RSS数据
	 * @return
	 */
	List<RSSData> getRSSData(String rssUrl);

	Map<Integer, String> getCurrentContentMap();
	
	int getCurrentContentMaxId();
}
