/*
 * Serves two ranking lists and a class singer list from CacheHelper, falling back to
 * UnivAchivementDao on a miss and storing the result for 86400 seconds. Every key includes the
 * page limit and offset, so each page is a separate entry. No method here removes entries, so data
 * refreshes only when it expires.
 */
package com.dorralin.cachedao;

import static com.dorralin.cache.UnivCacheContants.CACHE_PREFIX_UNIVCLASSGOODVOICE;
import static com.dorralin.cache.UnivCacheContants.CACHE_PREFIX_UNIVQWHSYB;
import static com.dorralin.cache.UnivCacheContants.CACHE_PREFIX_UNIVQWQXB;

import com._3e.http.myhome.dto._3EResRankingList;
import com._3e.http.myspace.dto._3EResClassGoodVoice;
import com.mobile.cache.CacheHelper;
import com.mobile.common.page.Page;
import com.mobile.exception.SysException;
import com.dorralin.dao.UnivAchivementDao;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

@Service
@SuppressWarnings("all")
public class UnivAchivementCacheDaoImpl implements UnivAchivementCacheDao {

	@Autowired
	private UnivAchivementDao achivmentDao;
	
	/**
	 * 成就榜
	 */
	@Override
	public List<_3EResRankingList> findUserByQxb(Page page) throws DataAccessException,SysException {
		List<_3EResRankingList> result = null;
		// The key is the prefix, an underscore, then limit and offset with an underscore between:
		// limit 10, offset 20 gives "PAD_UNIVQWQXB_10_20".
		String key = CACHE_PREFIX_UNIVQWQXB + "_" + page.getLimit() + "_" + page.getOffset();
		
		if (CacheHelper.hasKey(key)) {
			result = (List<_3EResRankingList>)CacheHelper.get(key);
		} else {
			// The DAO result is returned as is, but it is stored only when non-null and non-empty,
			// so an empty ranking is queried again on every call.
			result = achivmentDao.findUserByQxb(page);
			// 缓存24小时
			if (result != null && result.size() != 0) {
				CacheHelper.put(key,result,86400L);
			}
		}
		return result;
	}

	/**
	 * 和善英榜
	 */
	@Override
	public List<_3EResRankingList> findAchivementByHsyb(Page page)throws DataAccessException, SysException {
		List<_3EResRankingList> result = null;
		// Same key layout as findUserByQxb under a different prefix, so the two rankings never
		// share entries.
		String key = CACHE_PREFIX_UNIVQWHSYB + "_" + page.getLimit() + "_" + page.getOffset();
		
		if (CacheHelper.hasKey(key)) {
			result = (List<_3EResRankingList>)CacheHelper.get(key);
		} else {
			result = achivmentDao.findAchivementByHsyb(page);
			// 缓存24小时
			if (result != null && result.size() != 0) {
				CacheHelper.put(key,result,86400L);
			}
		}
		return result;
	}

	/**
	 * 班级优秀歌手
	 */
	@Override
	public List<_3EResClassGoodVoice> findClassGoodVoice(Map<String,Object> param) throws SysException {
		List<_3EResClassGoodVoice> result = null;
		// The map must hold a Page under "page", or the cast or getLimit call fails. Absent keys
		// print as "null". For example, classesid 5, begintime 100, limit 10 and offset 0 give
		// "PAD_UNIVCLASSGOODVOICE_5_100_10_0".
		String key = CACHE_PREFIX_UNIVCLASSGOODVOICE + "_" + param.get("classesid") + "_" + param.get("begintime") +
				"_" + ((Page)param.get("page")).getLimit() + "_" + ((Page)param.get("page")).getOffset();
		
		if (CacheHelper.hasKey(key)) {
			result = (List<_3EResClassGoodVoice>)CacheHelper.get(key);
		} else {
			// Unlike the two rankings, this result is stored with no null or empty check.
			result = achivmentDao.findClassGoodVoice(param);
			// 缓存24小时
			CacheHelper.put(key,result,86400L);
		}
		return result;
	}
}
