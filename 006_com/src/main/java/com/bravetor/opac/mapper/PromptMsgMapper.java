package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.Pager;
import com.bravetor.opac.domain.PromptMsg;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/*
 * 移动版：提示信息
 */
public interface PromptMsgMapper {

	/**
	 * 更新提示信息
	 * 
	 * @param promptMsg
	 * @return
	 */
	public boolean updatePromptMsg(PromptMsg promptMsg);
	
	/**
	 * 根据条件进行分页查询
	 * @param pager
	 * @param language
	 * @return
	 */
	public List<PromptMsg> findByPager(@Param("pager") Pager pager,@Param("language") String language);

	/**
	 * PromptMsg联合语言进行唯一性查询
	 * @param parentId
	 * @param language
	 * @return
	 */
	public PromptMsg findConentByParentAndLang(@Param("parentId") int parentId,@Param("language") String language);
	
	/**
	 * 查询PromptMsg中Language的类型
	 * @return
	 */
	public List<Map<String,String>> findLanguageMap();

	/**
	 * PromptMsg根据ID查询
	 * @param id
	 * @return
	 */
	public PromptMsg fingById(int id);

	/**
	 * 根据parentId查询所有的提示语
	 * @param parentId
	 * @return
	 */
	public List<PromptMsg> findPromptMsgsByParentId(int parentId);
}
