/*
 * Holds string constants for a cache key prefix and a default cache name.
 */
package com.mobile.cache;

public class CacheContants {
	
	public static final String CACHE_PREFIX = "MOBILE";
	
	public static final String EHCACHE_DEFAULT_NAME = "default_cache";
}
