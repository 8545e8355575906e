/*
 * Contract for a string-keyed object cache with explicit initialisation and separate calls for
 * storing ArrayLists; implemented by MemCacheTool, and every method may throw any Exception.
 */
package com._3e.common.utils;

import java.util.ArrayList;

public interface ICacheTool {
 
	void initCacheSystem() throws Exception;

	void put(String key, Object obj) throws Exception;

	Object get(String key) throws Exception;

	void delete(String key) throws Exception;

	public void setList(String key, ArrayList<?> objs) throws Exception;

	public ArrayList<?> getList(String key) throws Exception;

	boolean keyExists(String key) throws Exception;

	void replace(String key, Object obj) throws Exception;
}
