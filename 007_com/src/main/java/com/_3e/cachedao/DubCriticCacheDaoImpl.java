/*
 * Caches comment counts per dub for 300, a much shorter lifetime than other entries, so new
 * comments appear once it lapses.
 */
package com._3e.cachedao;

import com._3e.cache._3ECacheContants;
import com._3e.dubdao.DubCriticDao;
import com.mobile.cache.CacheHelper;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DubCriticCacheDaoImpl implements DubCriticCacheDao {

    @Autowired
    private DubCriticDao dubCriticDao;
  
    @Override
    public int findCriticCountByDubId(Map<String, Object> map) {
        // dubid and commentType are joined with no separator. Example: dubid 7 and commentType 2
        // give DUBCRITIC_72.
        String key = _3ECacheContants.CACHE_PREFIX_DUBCRITIC+"_"+map.get("dubid")+map.get("commentType");
        int result = 0;
          if (CacheHelper.hasKey(key)) {
              result = (Integer) CacheHelper.get(key);
          } else {
             result = dubCriticDao.findCriticCountByDubId(map);
              // Every count is stored, zero included, so a dub with no comments is also served
              // from the cache.
              CacheHelper.put(key, result, 300L);
          }
          return result;
    }

  
   
}
