package com.dorralin.cachedao;

import com._3e.http.myhome.dto._3EResRankingList;
import com._3e.http.myspace.dto._3EResClassGoodVoice;
import com.mobile.common.page.Page;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

/**
 * Ranking lists and class good-voice lists, cached for 24 hours under keys built from paging
 * values, plus class id and begin time for good voice.
 */
public interface UnivAchivementCacheDao {

	/**
	 * 成就榜
	 * @param page 分页
	 * @return List<_3EResRankingList> 返回类型
	 */
	public List<_3EResRankingList> findUserByQxb(Page page)throws DataAccessException, SysException;

	/**
	 * 和善英榜
	 * @param page 分页
	 * @return List<_3EResRankingList> 返回类型
	 */
	public List<_3EResRankingList> findAchivementByHsyb(Page page)throws DataAccessException, SysException;

	/**
	 * 班级优秀歌手 
	 * @param param 查询参数（classesid、begintime、page）
	 * @return List<_3EResClassGoodVoice> 返回类型
	 */
	public List<_3EResClassGoodVoice> findClassGoodVoice (
			Map<String, Object> param) throws SysException;

}
