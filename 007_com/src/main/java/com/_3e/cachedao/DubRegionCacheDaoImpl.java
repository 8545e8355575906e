/*
 * Caches the full dub region list under the single key DUBREGION for 60*60*24, loading it from
 * DubRegionDao on a miss.
 */
package com._3e.cachedao;

import com._3e.cache._3ECacheContants;
import com._3e.dubdao.DubRegionDao;
import com.zaldenex.entity.DubRegion;
import com.mobile.cache.CacheHelper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DubRegionCacheDaoImpl implements DubRegionCacheDao {

    @Autowired
    private DubRegionDao dubRegionDao;
  
    @Override
    public List<DubRegion> findByType() {
        String key = _3ECacheContants.CACHE_PREFIX_DUBREGION;
        List<DubRegion> result = null;
          if (CacheHelper.hasKey(key)) {
              result = (List<DubRegion>) CacheHelper.get(key);
          } else {
             result = dubRegionDao.findByType();
              // There is no null or emptiness check, so whatever the DAO returns is served until
              // it expires.
              CacheHelper.put(key, result, 60*60*24L);
          }
          return result;
    }

   
}
