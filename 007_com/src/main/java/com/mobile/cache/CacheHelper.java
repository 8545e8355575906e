/*
 * Static shortcuts to the cacheHandler bean's cache operations, plus a wrong-code counter.
 */
package com.mobile.cache;

import com.mobile.common.listener.ApplicationEngine;

/**
 * <p>描述：缓存操作类  </p>
 */

public class CacheHelper {
	
	/**
	 * Resolved once, when the class is initialized.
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
	
	/**
	 * 同一验证码输错满5次即失效，需重新获取
	 */
	public static void wrongCode(String key, String ranStr){
		if(null == ranStr){
			return;
		}
		// Failures are counted under key_wrong_code for 600 seconds after the latest one; after
		// four stored failures, the fifth call deletes key itself.
		Integer wrong = (Integer)get(key+"_wrong_"+ranStr);
		wrong = wrong == null ? 1 : wrong + 1;
		if(wrong >= 5){
			del(key);
		}else{
			put(key+"_wrong_"+ranStr, wrong, 600);
		}
	}
}
