/*
 * Stores DynamicScript records addressed by script name. It supports insert, update, find, delete,
 * an existence check and a combined insert-or-update. It also returns a script's source text and
 * its last-updated Date.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.DynamicScript;

import java.util.Date;

/**
 * 动态获取脚本服务
 */
public interface DynamicScriptService {

	public DynamicScript insert(DynamicScript dynamicScript);

	public boolean updateByScriptName(DynamicScript dynamicScript);

	public DynamicScript findByScriptName(String scritpName);

	public String getScriptSourceByScriptName(String scriptName);

	public Date getLastUpdatedByScriptName(String scriptName);

	public boolean deleteByScriptName(String scriptName);

	public boolean existByScriptName(String scritpName);
	
	public DynamicScript insertOrUpdateByScriptName(DynamicScript dynamicScript);
	
}
