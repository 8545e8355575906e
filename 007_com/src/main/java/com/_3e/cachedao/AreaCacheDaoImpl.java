/*
 * Looks up an Area by id through the cache. On a miss it loads the Area from AreaDao and caches a
 * com.zenvafen.api.entity.Area copy of it for 60*60*24*30 = 2592000.
 */
package com._3e.cachedao;

import com._3e.dao.AreaDao;
import com._3e.entity.Area;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.ClassHelper;
import com.mobile.exception.SysException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AreaCacheDaoImpl implements AreaCacheDao {
	
  @Autowired
  private AreaDao areaDao;

	@Override
	public Area findAreaByAreaid(long areaid) throws SysException {
		Area area = null;
		// Example: id 12 gives the key 12_area. This key does not use a constant from
		// _3ECacheContants.
		String key = areaid+"_area";
		
		if (CacheHelper.hasKey(key)) {
			// The cache holds the com.zenvafen.api.entity.Area form. Each hit fills a new local Area
			// from it.
			com.zenvafen.api.entity.Area tempArea = (com.zenvafen.api.entity.Area) CacheHelper.get(key);
			area = new Area();
			ClassHelper.copyPropertiesToLower(tempArea, area);
		}else{
			area = areaDao.findAreaByAreaid(areaid);
			// A missing area is not cached, so unknown ids reach AreaDao on every call.
			if (area!=null) {
                com.zenvafen.api.entity.Area tempArea = new com.zenvafen.api.entity.Area();
                ClassHelper.copyPropertiesToLower(area, tempArea);
				CacheHelper.put(key,tempArea, 60*60*24*30L);
			}
		}
		
		return area;
	}

}
