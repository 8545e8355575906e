/*
 * Caches point rules in two ways: lists per case type, and single rules per type-and-score pair.
 * Both methods follow the same steps. On a hit, the api-package copies in the cache are converted
 * back to local PointCase objects. On a miss, PointcaseDao is read and a converted copy is stored.
 * Null or empty results are not cached, so they reach the database again on each call.
 */
package com._3e.cachedao;

import com._3e.dao.PointcaseDao;
import com._3e.entity.PointCase;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.ClassHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PointcaseCacheDaoImpl implements PointcaseCacheDao {

	@Autowired
	private PointcaseDao pointcaseDao;
	
	@Override
	public List<PointCase> getScorePointByCasetype(int casetype) {
		// For example, casetype 3 gives the key "pointCaseType_3".
		String key="pointCaseType_"+casetype;
		List<PointCase> pointCaseList;
		if (CacheHelper.hasKey(key)) {
			// Cached lists hold com.zenvafen.api.entity.PointCase items. Each one is copied into a
			// new local PointCase, so the returned list holds fresh objects.
			List<com.zenvafen.api.entity.PointCase> caseList = (List<com.zenvafen.api.entity.PointCase>) CacheHelper.get(key);
			pointCaseList=new ArrayList<PointCase>();
			for(com.zenvafen.api.entity.PointCase point:caseList){
				PointCase pointCase=new PointCase();
				ClassHelper.copyPropertiesToLower(point, pointCase);
				pointCaseList.add(pointCase);
			}
		} else {
			pointCaseList=pointcaseDao.getScorePointByCasetype(casetype);
			// An empty list is returned to the caller as it is but is not stored.
			if (pointCaseList != null&&pointCaseList.size()!=0) {
				List<com.zenvafen.api.entity.PointCase> caseList = new ArrayList<com.zenvafen.api.entity.PointCase>();
				for(PointCase point:pointCaseList){
					com.zenvafen.api.entity.PointCase pointCase=new com.zenvafen.api.entity.PointCase();
					ClassHelper.copyPropertiesToLower(point, pointCase);
					caseList.add(pointCase);
				}
				// The stored list holds converted copies, while the list returned on this path is
				// the DAO's own.
				CacheHelper.put(key, caseList, 30*24*60*60L);
			}
		}
		return pointCaseList;
	}

	@Override
	public PointCase getScorePointByCasetypeAndScore(Map<String, Object> map) {
		// Type and score are joined with a separator, e.g. type 2 and score 80 give
		// "pointCaseTypeScore_2_80". A missing map entry appears as "null".
		String key="pointCaseTypeScore_"+map.get("pointcasetype")+"_"+map.get("score");
		PointCase pointCase;
		if (CacheHelper.hasKey(key)) {
			com.zenvafen.api.entity.PointCase point = (com.zenvafen.api.entity.PointCase) CacheHelper.get(key);
			 pointCase=new PointCase();
			ClassHelper.copyPropertiesToLower(point, pointCase);
		} else {
			// On a miss the whole map is passed to the DAO, and a null rule is not cached.
			pointCase=pointcaseDao.getScorePointByCasetypeAndScore(map);
			if (pointCase != null) {
				com.zenvafen.api.entity.PointCase point=new com.zenvafen.api.entity.PointCase();
				ClassHelper.copyPropertiesToLower(pointCase, point);
				CacheHelper.put(key, point, 30*24*60*60L);
			}
		}
		return pointCase;
	}

}
