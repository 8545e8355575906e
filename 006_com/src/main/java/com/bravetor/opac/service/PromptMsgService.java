package com.bravetor.opac.service;

import com.bravetor.opac.domain.Pager;
import com.bravetor.opac.domain.PromptMsg;

import java.util.Map;

/**
 * Prompt messages are stored per parent ID and language. Both findConentByParentAndLang and
 * findPromptMsgsByParentId key on that parent ID.
 */
public interface PromptMsgService {

	// 修改方法
	boolean updatePromptMsg(PromptMsg fffhp);

	//分页公用的从后台获取语言参数
	Pager findByPager(Pager pager, String lang);
	
	//通过ID获取提示信息
	PromptMsg fingById(int fffId);

    /**
     * 通过父ID和语言类型获取具体提示信息
     * @param parentID
     * @param lang
     * @return
     */
	String findConentByParentAndLang(int parentID, String lang);

	/**
	 * 查出PromptMsg语言类型
	 * @return
	 */
	Map<String ,String> findLanguageMap();

	/**
	 * 通过父ID查出所有提示的集合
	 * @param parentId
	 * @return
	 */
	Map<String, String> findPromptMsgsByParentId(int parentId);
}
