/*
 * Puts a read-through cache in front of AchivementDao. Each lookup builds a key from a prefix and
 * the request's paging values, and on a miss it queries the DAO and stores the result under that
 * key for 60 * 60 * 24 = 86400 (a day, if CacheHelper counts seconds). The three ranking lookups
 * store only non-empty lists, so an empty page is queried again on the next call. The class good
 * voice lookup stores whatever the DAO returns.
 */
package com._3e.cachedao;

import com._3e.cache._3ECacheContants;
import com._3e.common.utils.TimeTool;
import com._3e.dao.AchivementDao;
import com._3e.http.myhome.dto._3EResRankingList;
import com._3e.http.myspace.dto._3EResClassGoodVoice;
import com.mobile.cache.CacheHelper;
import com.mobile.common.page.Page;
import com.mobile.exception.SysException;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

@Service
public class AchivementCacheDaoImpl implements AchivementCacheDao {
    @Autowired
    private AchivementDao achivmentDao;

    /**
     * 获得 全屋总榜
     */
    @Override
    public List<_3EResRankingList> findUserByQxb(Page page) throws DataAccessException, SysException {
        List<_3EResRankingList> list = null;
        // Example: limit 10 and offset 20 give PAD_QWQXB_10_20.
        String key = _3ECacheContants.CACHE_PREFIX_QWQXB + "_" + page.getLimit() + "_" + page.getOffset();
        if (CacheHelper.hasKey(key)) {
            list = (List<_3EResRankingList>) CacheHelper.get(key);
        } else {
            list = achivmentDao.findUserByQxb(page);
            if (list != null && list.size() != 0) {
                // The emptiness check means only pages that have rows are cached.
                CacheHelper.put(key, list, 60 * 60 * 24L);
            }
        }
        return list;
    }

    @Override
    public List<_3EResRankingList> findAchivementByHsyb(Page page) throws DataAccessException, SysException {
        List<_3EResRankingList> list = null;
        // Example: limit 10 and offset 0 give PAD_QWHSYB_10_0.
        String key = _3ECacheContants.CACHE_PREFIX_QWHSYB + "_" + page.getLimit() + "_" + page.getOffset();
        if (CacheHelper.hasKey(key)) {
            list = (List<_3EResRankingList>) CacheHelper.get(key);
        } else {
            list = achivmentDao.findAchivementByHsyb(page);
            if (list != null && list.size() != 0) {
                CacheHelper.put(key, list, 60 * 60 * 24L);
            }
        }
        return list;
    }

    @Override
    public List<_3EResRankingList> findAchivementByGoldMedalChart(Page page)
            throws DataAccessException, SysException {
        // Example: limit 20 and offset 40 give PAD_QWJPB_20_40.
        String key = _3ECacheContants.CACHE_PREFIX_QWJPB + "_" + page.getLimit() + "_" + page.getOffset();
        List<_3EResRankingList> resultList;
        if (CacheHelper.hasKey(key)) {
            resultList = (List<_3EResRankingList>) CacheHelper.get(key);
        } else {
            resultList = achivmentDao.findAchivementByGoldMedalChart(page);
            if (resultList != null && resultList.size() != 0) {
                CacheHelper.put(key, resultList, 60 * 60 * 24L);
            }
        }
        resultList = achivmentDao.findAchivementByGoldMedalChart(page);
        return resultList;
    }

    @Override
    public List<_3EResClassGoodVoice> findClassGoodVoice(Map<String, Object> map) throws SysException {
        // The map must hold a Date under begintime and a Page under page, or the casts in the key
        // fail. Example: classesid 5, limit 20 and offset 0 give PAD_CLASSGOODVOICE_5_, then the
        // formatted date, then _20_0.
        List<_3EResClassGoodVoice> resultList;
         // 缓存格式(PAD_CLASSGOODVOICE_classesid_begintime_limit_offset)
       String key =
                _3ECacheContants.CACHE_PREFIX_CLASSGOODVOICE + '_' 
                + map.get("classesid") + "_"
                + TimeTool.getFormatStringByDate_1((Date)map.get("begintime"))+"_"+
               ((Page)map.get("page")).getLimit()+'_'+((Page)map.get("page")).getOffset();
        if (CacheHelper.hasKey(key)) {
            resultList = (List<_3EResClassGoodVoice>) CacheHelper.get(key);
        } else {
            resultList = achivmentDao.findClassGoodVoice(map);
            // Unlike the ranking lookups, there is no emptiness check here, so an empty result is
            // served from the cache until it expires.
            CacheHelper.put(key, resultList, 60 * 60 * 24L);
        }
        return resultList;
    }
}
