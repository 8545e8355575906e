// Stand-in for com.danga.MemCached.MemCachedClient (the memcached client before its package was
// renamed to com.whalin.MemCached): hands every call on to the served whalin client, which talks
// to a real memcached server.
package com.danga.MemCached;

import java.util.Date;

public class MemCachedClient {

	private final com.whalin.MemCached.MemCachedClient client;

	public MemCachedClient() {
		this.client = new com.whalin.MemCached.MemCachedClient();
	}

	public MemCachedClient(String poolName) {
		this.client = new com.whalin.MemCached.MemCachedClient(poolName);
	}

	public boolean set(String key, Object value) {
		return client.set(key, value);
	}

	public boolean set(String key, Object value, Date expiry) {
		return client.set(key, value, expiry);
	}

	public boolean add(String key, Object value) {
		return client.add(key, value);
	}

	public boolean add(String key, Object value, Date expiry) {
		return client.add(key, value, expiry);
	}

	public boolean replace(String key, Object value) {
		return client.replace(key, value);
	}

	public boolean replace(String key, Object value, Date expiry) {
		return client.replace(key, value, expiry);
	}

	public Object get(String key) {
		return client.get(key);
	}

	public boolean delete(String key) {
		return client.delete(key);
	}

	public boolean keyExists(String key) {
		return client.keyExists(key);
	}
}
