/*
 * Returns a school by id from CacheHelper under "PAD_UNIVERSITY_SCHOOID_<id>". On a miss it asks
 * the injected UnivErsityCacheDao and stores whatever comes back for 2592000 seconds, with no null
 * check.
 */
package com.dorralin.cachedao;

import static com.dorralin.cache.UnivCacheContants.CACHE_PREFIX_UNIVSCHOOL;

import com.mobile.cache.CacheHelper;
import com.mobile.exception.SysException;
import com.dorralin.entity.UnivErsity;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取学校信息
 */
public class UnivErsityCacheDaoImpl implements UnivErsityCacheDao {

	@Autowired
	private UnivErsityCacheDao univErsityCacheDao;
	
	
	/**
	 *  根据id获取school
	 */
	@Override
	public UnivErsity findSchoolById(long schoolid) throws SysException {
		UnivErsity result = null;
		String key = CACHE_PREFIX_UNIVSCHOOL + "_" + schoolid;
		
		if (CacheHelper.hasKey(key)) {
			result = (UnivErsity)CacheHelper.get(key);
		} else {
			result = univErsityCacheDao.findSchoolById(schoolid);
			// 缓存30天
			CacheHelper.put(key,result,2592000L);
		}
		return result;
	}

}
