/*
 * Declares access to system options keyed by option name: lookup of a single option, the full
 * list, maps keyed by name, updates, existence checks and value reads.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.SystemOption;

import java.util.List;
import java.util.Map;

/**
 * 系统设置的服务。
 * 
 */
public interface SystemOptionService {
	
	/**
	 * 根据输入的选项名获取。
	 * @param optionName
	 * @return
	 */
	SystemOption getByOptionName(String optionName);
	
	/**
	 * 获取所有条目。
	 * @return
	 */
	List<SystemOption> getAllList();
	
	/**
	 * Maps each name to the whole SystemOption, while getOptionNameValueMap maps each name only to
	 * its value String.
	 */
	Map<String, SystemOption> getSystemOptionMap();

	Map<String, String> getOptionNameValueMap();
	
	/**
	 * 更新系统选项值。
	 * @param systemOption
	 */
	void update(SystemOption systemOption);

	/**
	 * Unlike update(SystemOption), this returns a boolean and needs only the name and the new
	 * value.
	 */
	boolean updateOptionValueByOptionName(final String optionName, final String optionValue);
	
	boolean existByOptionName(final String optionName);
	
	String getOptionValue(final String optionName);

	/**
	 * 站点启动状态。
	 * @return
	 */
	Integer getStartupIndex();
	//获取国密sm4密钥和加密模式
	public Map<String, Object> getSM4keyAndEncryMode();
}
