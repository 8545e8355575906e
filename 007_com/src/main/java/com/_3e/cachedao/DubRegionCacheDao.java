/*
 * Declares a lookup of the dub region list that takes no arguments.
 */
package com._3e.cachedao;

import com.zaldenex.entity.DubRegion;

import java.util.List;

public interface DubRegionCacheDao {
    /**
     * 根据type查询
     * @return
     */
    List<DubRegion> findByType();
}
