// Stand-in for com.danga.MemCached.SockIOPool (the memcached connection pool before its package was
// renamed to com.whalin.MemCached): hands every call on to the served whalin pool.
package com.danga.MemCached;

public class SockIOPool {

	private final com.whalin.MemCached.SockIOPool pool;

	private SockIOPool(com.whalin.MemCached.SockIOPool pool) {
		this.pool = pool;
	}

	/**
	 * Each call builds a new wrapper around the pool, unlike the danga library, which returns the
	 * same SockIOPool object for a given pool name.
	 */
	public static SockIOPool getInstance() {
		return new SockIOPool(com.whalin.MemCached.SockIOPool.getInstance());
	}

	public static SockIOPool getInstance(String poolName) {
		return new SockIOPool(com.whalin.MemCached.SockIOPool.getInstance(poolName));
	}

	public void setServers(String[] servers) {
		pool.setServers(servers);
	}

	public void setWeights(Integer[] weights) {
		pool.setWeights(weights);
	}

	public void setInitConn(int initConn) {
		pool.setInitConn(initConn);
	}

	public void setMinConn(int minConn) {
		pool.setMinConn(minConn);
	}

	public void setMaxConn(int maxConn) {
		pool.setMaxConn(maxConn);
	}

	public void setMaxIdle(int maxIdle) {
		pool.setMaxIdle(maxIdle);
	}

	public void setMaintSleep(long maintSleep) {
		pool.setMaintSleep(maintSleep);
	}

	public void setNagle(boolean nagle) {
		pool.setNagle(nagle);
	}

	public void setSocketTO(int socketTO) {
		pool.setSocketTO(socketTO);
	}

	public void setSocketConnectTO(int socketConnectTO) {
		pool.setSocketConnectTO(socketConnectTO);
	}

	public void initialize() {
		pool.initialize();
	}

	public boolean isInitialized() {
		return pool.isInitialized();
	}

	public void shutDown() {
		pool.shutDown();
	}
}
