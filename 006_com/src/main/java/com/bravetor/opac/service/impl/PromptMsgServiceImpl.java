/*
 * Serves prompt message texts stored per language under a parent id, reading and updating them
 * through PromptMsgMapper. Content lookups are cached in "promptCache" and fall back to Chinese
 * ("zh"). Updates clear that whole cache.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.domain.Pager;
import com.bravetor.opac.domain.PromptMsg;
import com.bravetor.opac.mapper.PromptMsgMapper;
import com.bravetor.opac.service.PromptMsgService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
public class PromptMsgServiceImpl implements PromptMsgService {
	
	@Autowired
	private PromptMsgMapper promptMsgMapper;
	
	/**
	 * All cache entries are dropped because cached content is keyed by id and language, and one
	 * update may change any of them.
	 */
	@Override
	@CacheEvict(value={"promptCache"},allEntries = true)
	public boolean updatePromptMsg(PromptMsg prompt) {
		return promptMsgMapper.updatePromptMsg(prompt);
	}
	
	@Override
	public Pager findByPager(Pager pager, String lang) {
		// The same pager object is filled with the mapper's page of records and returned. Totals
		// are not set here.
		pager.setList((promptMsgMapper.findByPager(pager, lang)));
		return pager;
	}
	
	@Override
	public PromptMsg fingById(int id) {
		return promptMsgMapper.fingById(id);
	}
	
	@Override
	public Map<String, String> findLanguageMap(){
		List<Map<String, String>> reslist = promptMsgMapper.findLanguageMap();
		Map<String,String> resmap = new HashMap<String,String>();
		if(reslist!=null){
			if(reslist.size()>0){
				for (Map<String, String> map : reslist) {
					// Wrapping each row in a case-insensitive map lets "LANGUAGE" match however
					// the database cases its column names. If a language code repeats, the last
					// row wins.
					map=new CaseInsensitiveMap(map);
					resmap.put((String) map.get("LANGUAGE"),(String)map.get("LANGUAGE_DESCRIPT"));
				}
			}
		}
		return resmap;
	}

	/**
	 * The cache key is built from both id and lang. When neither lang nor "zh" has content, "" is
	 * returned and cached like any other result.
	 */
	@Override
	@Cacheable(value = "promptCache")
	public String findConentByParentAndLang(int id, String lang) {
		PromptMsg p=promptMsgMapper.findConentByParentAndLang(id, lang);
		if(p==null){
			p=promptMsgMapper.findConentByParentAndLang(id, "zh");//默认返回中文通知
		}
		if(p!=null){
			return p.getContent();
		}else {
			return "";
		}
	}

	@Override
	public Map<String, String> findPromptMsgsByParentId(int id) {
		List<PromptMsg>  promptMsgs=promptMsgMapper.findPromptMsgsByParentId(id);
		Map<String,String> promptMsgsMap=new HashMap<String, String>();
		// The result maps language to content. If two messages share a language, the later one
		// overwrites the earlier.
		for (PromptMsg promptMsg : promptMsgs) {
			promptMsgsMap.put(promptMsg.getLanguage(), promptMsg.getContent());
		}
		return promptMsgsMap;
	}
}
