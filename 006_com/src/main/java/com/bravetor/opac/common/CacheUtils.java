/*
 * Static helpers to put, evict and read entries in a named cache taken from a given Spring
 * CacheManager.
 */
package com.bravetor.opac.common;

import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;

public class CacheUtils {

	public static void setCache(CacheManager cacheManager, String cachename, String key, Object value) {
		Cache cache = cacheManager.getCache(cachename);
		cache.put(key, value);
	}

	public static void evictCache(CacheManager cacheManager, String cachename, String key) {
		Cache cache = cacheManager.getCache(cachename);
		cache.evict(key);
	}

	public static Object getCache(CacheManager cacheManager, String cachename, String key) {
		Cache cache = cacheManager.getCache(cachename);
		Cache.ValueWrapper loanValueWrapper = cache.get(key);
		// A null wrapper means there is no entry, and a stored null gives a wrapper whose get() is
		// also null, so callers see null in both cases.
		if (loanValueWrapper == null) {
			return null;
		}
		return loanValueWrapper.get();
	}
}
