/*
 * Declares cached lookups for dubbed voices: a user's voice count, hot production lists, rank
 * lists and recommendations, most of them filtered by a map of query parameters.
 */
package com._3e.cachedao;

import com.zaldenex.dto.DubRankDto;
import com.zaldenex.dto.DubVideo;
import com.zaldenex.dto.ResDubInfo;
import com.zaldenex.entity.DubUserVoice;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

public interface DubUserVoiceCacheDao {

	/* 根据用户id查询配音的数量 */
	int getDubVoiceCount(long uid);

	/* 根据条件筛选获取热门视频 */
	public List<ResDubInfo> findHotProduction(Map<String, Object> map) throws DataAccessException, SysException;

	/**
	 * Takes the same kind of parameter map as findHotProduction but returns DubVideo elements.
	 */
	public List<DubVideo> findHotProduction_1(Map<String, Object> map) throws DataAccessException, SysException;

	/**
	 * Rank list for one video; unlike its neighbours it declares no checked exceptions.
	 */
	public List<DubRankDto> findVoiceRankListByVideo(Map<String, Object> map);

	/* 根据条件筛选获取排行榜数据列表 */
	public List<DubRankDto> findVoiceRankList(Map<String, Object> map) throws DataAccessException, SysException;

	public List<DubUserVoice> findAllNetRecommend(Map<String, Object> map) throws DataAccessException, SysException;

}
