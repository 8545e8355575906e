package com.mobile.cache;

import com.mobile.common.listener.ApplicationEngine;

/**
 * <p>描述：缓存操作类  </p>
 */

public class CacheHelper {
	
	/**
	 * Looked up once when this class initializes; every call uses that same handler.
	 */
	private static CacheHandler cacheHandler = (CacheHandler)ApplicationEngine.getBean("cacheHandler");
	
	public static void put(String key,Object result,long duration) {
		cacheHandler.put(key, result, duration);
	}
	
	public static void del(String key) {
		cacheHandler.del(key);
	}
	
	public static Object get(String key) {
		return cacheHandler.get(key);
	}
	
	public static Boolean hasKey(String key) {
		return cacheHandler.hasKey(key);
	}
}
