/*
 * Declares cacheSign(), whose text getKey uses as an argument's key piece.
 */
package com.mobile.cache;

/**
 * <p>描述：凡是完成该接口来作为参数的，可以通过其定义，我们再处理缓存标记，如果是默认，则使用默认的方式生产缓存健值  </p>
 */

public interface CacheSign {

	public String cacheSign();
	
}
