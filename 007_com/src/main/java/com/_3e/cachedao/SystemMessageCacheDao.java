/*
 * Declares the lookup of system messages that SystemMessageCacheDaoImpl serves through a cache.
 */
package com._3e.cachedao;

import com._3e.entity.Systemmessage;
import com.mobile.exception.SysException;

import java.util.List;

public interface SystemMessageCacheDao {

	/**
	 * 查询系统消息列表
	 * @throws SysException 
	 * */
	List<Systemmessage> findSystemmessage() throws SysException;
	
}
