/*
 * Implements ICacheTool over the danga memcached client. initCacheSystem reads
 * serverConf/memcache.properties, configures and initialises the SockIOPool, and creates the
 * MemCachedClient. The pool, client and flag are static, so all instances share one connection
 * setup. Every other method runs initCacheSystem lazily when the flag is unset, then delegates to
 * the client.
 */
package com._3e.common.utils;

import com.danga.MemCached.MemCachedClient;
import com.danga.MemCached.SockIOPool;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Properties;

public class MemCacheTool implements ICacheTool {
    /**
     * A relative path, resolved against the JVM's working directory rather than the classpath.
     */
    private static String cacheFile = "serverConf/memcache.properties";
    protected static SockIOPool pool = null;
    protected static MemCachedClient mc;
    /**
     * Set only after the pool and client are built. A failed init leaves it false, so the next
     * cache call retries initialisation.
     */
    private static boolean isInitialed = false;

    public void initCacheSystem() throws Exception {
        Properties p = null;
        try {
            p = new Properties();
            FileInputStream in = new FileInputStream(cacheFile);
            try {
                p.load(in);
            } finally {
                in.close();
            }

            // A missing memCachedServices property causes a NullPointerException, which is caught
            // below and rethrown.
            String[] servers = p.getProperty("memCachedServices").split(",");// 服务器列表+端口(若有多台服务器，用“,”分隔)
            String weights_str = p.getProperty("memCachedWeights");
            // Weights are parsed by Tool.stringToArrays; SockIOPool pairs them with the servers by
            // position.
            Integer[] weights = Tool.stringToArrays(weights_str);
            pool = SockIOPool.getInstance();
            pool.setServers(servers);// 设置服务器信息
            pool.setWeights(weights);// 服务器权重信息
            pool.setInitConn(Integer.valueOf(p.getProperty("memCachedInitConn")).intValue());// 初始化连接数
            pool.setMinConn(Integer.valueOf(p.getProperty("memCachedMinConn")).intValue());// 最小连接数
            pool.setMaxConn(Integer.valueOf(p.getProperty("memCachedMaxConn")).intValue());// 最大连接数
            // Every numeric setting goes through Integer.valueOf, so a missing or non-numeric
            // property fails the whole initialisation.
            pool.setMaxIdle(Integer.valueOf(p.getProperty("memCachedMaxIdle")).intValue());
            // 连接池维护线程的睡眠时间（毫秒）
            pool.setMaintSleep(Integer.valueOf(p.getProperty("memCachedMaintSleep")).intValue());
            // 是否启用Nagle算法
            pool.setNagle(Boolean.valueOf(p.getProperty("memCachedNagle")));
            // Socket的读取等待超时值
            pool.setSocketTO(Integer.valueOf(p.getProperty("memCachedSocketTO")));
            // Socket的连接超时值

            pool.setSocketConnectTO(Integer.valueOf(p.getProperty("memCachedSocketConnectTO")));
            pool.initialize();
            mc = new MemCachedClient();
            isInitialed = true;
        } catch (Exception e) {
            System.out.println("properties load fail");
            e.printStackTrace();
            throw e;
        }
    }

    public void put(String key, Object obj) throws Exception {
        if (!isInitialed) {
            initCacheSystem();
        }
        if (obj != null) {
            // memcached add stores only when the key is absent, so put never overwrites an
            // existing value; use replace for that. A null obj is silently skipped.
            mc.add(key, obj);
        }
    }

    public Object get(String key) throws Exception {
        if (!isInitialed) {
            initCacheSystem();
        }
        return mc.get(key);
    }

    public void delete(String key) throws Exception {
        if (!isInitialed) {
            initCacheSystem();
        }
        mc.delete(key);
    }

    public void setList(String key, ArrayList<?> objs) throws Exception {
        if (!isInitialed) {
            initCacheSystem();
        }
        // Also uses add, so an existing list under the key is kept unchanged.
        mc.add(key, objs);
    }

    public ArrayList<?> getList(String key) throws Exception {
        if (!isInitialed) {
            initCacheSystem();
        }
        // Returns null for a missing key. A stored value that is not an ArrayList throws
        // ClassCastException.
        ArrayList<?> list = (ArrayList<?>) mc.get(key);
        return list;
    }

    public boolean keyExists(String key) throws Exception {
        if (!isInitialed) {
            initCacheSystem();
        }

        return mc.keyExists(key);
    }

    public void replace(String key, Object obj) throws Exception {
        if (!isInitialed) {
            initCacheSystem();
        }
        // memcached replace succeeds only when the key already exists.
        mc.replace(key, obj);
    }
}
