/*
 * Implements the captcha library's cache contract on an in-memory Hutool cache, so captcha data
 * lives only in this process. Every method fetches the one shared cache from CaptchaCacheUtil,
 * which creates it lazily on first use, and type() reports the name "other".
 */
package com.bravetor.opac.capthca.service;

import cn.hutool.cache.Cache;
import cn.hutool.core.date.DateUnit;

import com.anji.captcha.service.CaptchaCacheService;
import com.bravetor.opac.capthca.util.CaptchaCacheUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 滑块验证码缓存
 */
@Service
public class CaptchaCacheServiceOtherImpl implements CaptchaCacheService {

    @Autowired
    private CaptchaCacheUtil captchaCacheUtil;

    /**
     * 获取cache
     * @return
     */
    private Cache<String, String> getCache() {
        return captchaCacheUtil.getServiceOtherCache();
    }
    /**
     * 存入
     * @param key
     * @param value
     * @param expiresInSeconds  过期时间 单位：秒
     */
    @Override
    public void set(String key, String value, long expiresInSeconds) {
        // Converts seconds to the milliseconds Hutool expects, for example 60 seconds gives 1000 *
        // 60 = 60000 ms for this entry.
        getCache().put(key,value, DateUnit.SECOND.getMillis()*expiresInSeconds);
    }

    /**
     * 验证key是否存在
     *
     * @param key
     * @return true：存在，false：不存在
     */
    @Override
    public boolean exists(String key) {
        return getCache().containsKey(key);
    }

    /**
     * 根据key删除缓存
     *
     * @param key
     */
    @Override
    public void delete(String key) {
        getCache().remove(key);
    }

    /**
     * 根据key获取缓存值
     * @param key
     * @return
     */
    @Override
    public String get(String key) {
        return getCache().get(key);
    }

    /**
     * 值累加
     * @param key
     * @param val
     * @return
     */
    @Override
    public Long increment(String key, long val) {
        // Locks on the shared cache so two increments cannot both read the old value, but the
        // other methods don't take this lock. A missing or non-numeric value makes Long.valueOf
        // throw NumberFormatException, and the new value is stored without the timeout that set
        // was given.
        synchronized (getCache()) {
            Long ret = Long.valueOf(getCache().get(key)) + val;
            getCache().put(key,ret+"");
            return ret;
        }
    }

    @Override
    public String type() {
        return "other";
    }
}
