/*
 * One shared instance maps keys to values stamped with an absolute expiry time; expired entries
 * are removed only when get finds them.
 */
package com.bravetor.opac.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 带过期时间的进程内缓存：取值时已过期的条目视为不存在并被移除。
 */
public class TimeExpiredPoolCache {

	private static final TimeExpiredPoolCache INSTANCE = new TimeExpiredPoolCache();

	private final Map<String, Entry> pool = new ConcurrentHashMap<String, Entry>();

	private TimeExpiredPoolCache() {
	}

	public static TimeExpiredPoolCache getInstance() {
		return INSTANCE;
	}

	/**
	 * @param expireMillis 有效毫秒数
	 */
	public void put(String key, Object value, long expireMillis) {
		// An expireMillis of 0 or less expires at once. A value large enough to overflow the sum
		// gives a negative time, which also expires at once.
		pool.put(key, new Entry(value, System.currentTimeMillis() + expireMillis));
	}

	public Object get(String key) {
		Entry entry = pool.get(key);
		if (entry == null) {
			return null;
		}
		if (entry.expireAt <= System.currentTimeMillis()) {
			// The two-argument remove deletes only this entry, so a fresh value put in the
			// meantime survives.
			pool.remove(key, entry);
			return null;
		}
		return entry.value;
	}

	private static final class Entry {
		final Object value;
		final long expireAt;

		Entry(Object value, long expireAt) {
			this.value = value;
			this.expireAt = expireAt;
		}
	}
}
