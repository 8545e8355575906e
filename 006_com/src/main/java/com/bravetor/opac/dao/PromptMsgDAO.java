/*
 * Declares access to PromptMsg records: paged listing per language, lookup by id or parent id,
 * content by parent and language, a language map and updates.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.Pager;
import com.bravetor.opac.domain.PromptMsg;

import java.util.List;
import java.util.Map;

public interface PromptMsgDAO {

	boolean updatePromptMsg(PromptMsg promptMsg);

	Pager findByPager(Pager pager, String lang);

	PromptMsg fingById(int id);

	String findConentByParentAndLang(int id, String lang);

	Map<String, String> findLanguageMap();

	List<PromptMsg> findPromptMsgsByParentId(int parentId);
}
