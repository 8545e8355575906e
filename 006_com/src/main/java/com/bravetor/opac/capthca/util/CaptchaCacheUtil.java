/*
 * Holds three process-wide Hutool caches, each created on first request by double-checked locking
 * on a volatile field, so concurrent callers share one instance. All three getters lock the same
 * class object. Sizes come from aj.captcha.cache-number: the String cache evicts
 * least-frequently-used entries, and the two Boolean caches evict least-recently-used ones.
 */
package com.bravetor.opac.capthca.util;

import cn.hutool.cache.Cache;
import cn.hutool.cache.CacheUtil;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 滑块缓存工具类
 */
@Component
public class CaptchaCacheUtil {

    /**
     * Defaults to 3000 when the property is absent, so the two Boolean caches hold five times
     * that, 15000 entries by default.
     */
    @Value("${aj.captcha.cache-number:3000}")
    private Integer cacheNumber;

    private volatile Cache<String, String> serviceOtherCache;

    private volatile Cache<String, Boolean> passSessionCache;

    private volatile Cache<String, Boolean> limitIpCache;


    /**
     * 服务其他类缓存
     * @return
     */
    public Cache<String, String> getServiceOtherCache() {
        if (serviceOtherCache == null) {
            // The second null check inside the lock stops a thread that waited here from replacing
            // a cache another thread has just created, and volatile makes that fully built cache
            // visible to other threads.
            synchronized (CaptchaCacheUtil.class) {
                if(serviceOtherCache == null) {
                    // 创建一个容量为cacheNumber的缓存
                    serviceOtherCache = CacheUtil.newLFUCache(cacheNumber);
                }
            }
        }
        return serviceOtherCache;
    }

    /**
     * pass 的session缓存
     * @return
     */
    public Cache<String, Boolean> getPassSessionCache() {
        if (passSessionCache == null) {
            synchronized (CaptchaCacheUtil.class) {
                if(passSessionCache == null) {
                    // 创建一个容量为cacheNumber*5的缓存
                    passSessionCache = CacheUtil.newLRUCache(cacheNumber*5);
                }
            }
        }
        return passSessionCache;
    }
    /**
     * limit ip 的session缓存
     * @return
     */
    public Cache<String, Boolean> getLimitIpCache() {
        if (limitIpCache == null) {
            synchronized (CaptchaCacheUtil.class) {
                if(limitIpCache == null) {
                    // 创建一个容量为cacheNumber*5的缓存
                    limitIpCache = CacheUtil.newLRUCache(cacheNumber*5);
                }
            }
        }
        return limitIpCache;
    }

}
