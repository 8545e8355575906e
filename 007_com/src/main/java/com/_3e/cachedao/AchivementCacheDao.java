package com._3e.cachedao;

import com._3e.http.myhome.dto._3EResRankingList;
import com._3e.http.myspace.dto._3EResClassGoodVoice;
import com.mobile.common.page.Page;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

/**
 * Ranking and class score lookups. Each page of a ranking is cached on its own, keyed by the
 * page's limit and offset.
 */
public interface AchivementCacheDao {
    /**
     * 获得 全屋总榜
     * @return
     */
    public List<_3EResRankingList> findUserByQxb(Page page) throws DataAccessException, SysException;

    /**
     * 获得 英语之星排行榜
     * @param page
     * @return
     * @throws DataAccessException
     * @throws SysException
     */
    public List<_3EResRankingList> findAchivementByHsyb(Page page) throws DataAccessException, SysException;

    /**
     * 查询成绩
     * @param map
     * @return
     * @throws SysException
     */
    public List<_3EResClassGoodVoice> findClassGoodVoice(Map<String, Object> map) throws SysException;
    
    /**
     * 全屋总榜
     * @param page
     * @return
     * @throws DataAccessException
     * @throws SysException
     */
    public List<_3EResRankingList> findAchivementByGoldMedalChart(Page page)
            throws DataAccessException, SysException;
}
