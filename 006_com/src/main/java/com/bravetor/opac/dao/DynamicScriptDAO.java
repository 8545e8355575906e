/*
 * Declares storage of DynamicScript records keyed by script name: insert, update, find, delete and
 * an existence check. It also declares reads of just the source text or the last-update date.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.DynamicScript;

import java.util.Date;

public interface DynamicScriptDAO {

	public DynamicScript insert(DynamicScript dynamicScript);
	
	public int updateByScriptName(DynamicScript dynamicScript);
	
	public DynamicScript findByScriptName(String scriptName);
	
	public String getScriptSourceByScriptName(String scriptName);
	
	public Date getLastUpdatedByScriptName(String scriptName);
	
	public int deleteByScriptName(String scriptName);
	
	public boolean existByScriptName(String scriptName);
	
}
