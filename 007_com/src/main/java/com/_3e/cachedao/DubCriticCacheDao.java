package com._3e.cachedao;

import java.util.Map;

/**
 * Comment count for one dubbing, read through the cache.
 */
public interface DubCriticCacheDao {
    /**
     * 获取评论数量
     * @param map
     * @return
     */
    int findCriticCountByDubId(Map<String, Object> map);
}
