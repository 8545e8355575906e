/*
 * Declares keyword lookup of a Wiki entry, with an overload that also takes a library code.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.Wiki;

public interface WikiService {

	/**
	 * 根据关键字搜索Wiki信息。
	 * @param keyword
	 * @return
	 */
	Wiki getWikiByKeyword(String keyword);
	
	Wiki getWikiByKeyword(final String keyword, final String libcode);
	
}
