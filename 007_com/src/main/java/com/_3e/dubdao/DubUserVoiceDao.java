/*
 * Declares data access for users' dub voice recordings. It covers counting, listing and searching
 * a user's dubs, and hot, new, recommended and teaching listings. It also covers rank lists,
 * lookups of a single record by id, and saving or updating records. Most queries take a Map of
 * named parameters, and this interface fixes none of its keys. Spring's DataAccessException is
 * unchecked, so listing it in throws clauses documents it without forcing callers to catch it.
 */
package com._3e.dubdao;

import com.zaldenex.dto.DubRankDto;
import com.zaldenex.dto.DubVideo;
import com.zaldenex.dto.ResDubInfo;
import com.zaldenex.entity.DubUserVoice;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

public interface DubUserVoiceDao {
    int getDubVoiceCount(long uid);
    /**
     * Unlike the listing queries further down, this and searchDubsByUser and getDubsCount also
     * declare BizException.
     */
    List<DubUserVoice> findDubsByUser(Map<String, Object> param) throws DataAccessException,SysException, BizException;
    List<DubUserVoice> searchDubsByUser(Map<String, Object> param) throws DataAccessException,SysException, BizException;
    int getDubsCount(Map<String, Object> param) throws DataAccessException,SysException, BizException;
    List<ResDubInfo> findHotProduction(Map<String, Object> param) throws DataAccessException,SysException;
    /**
     * Same name as findHotProduction but returns DubVideo rows instead of ResDubInfo.
     */
    List<DubVideo> findHotProduction_1(Map<String, Object> param) throws DataAccessException,SysException;
    List<ResDubInfo> findNewProduction(Map<String, Object> param) throws DataAccessException,SysException;
    /**
     * Three single-record lookups by id follow; they differ only in name and share one signature
     * shape.
     */
    DubUserVoice findVoiceByID(long pid) throws DataAccessException,SysException;
    DubUserVoice findDubByID(long id) throws DataAccessException,SysException;

    DubUserVoice findShareDubByID(long id) throws DataAccessException,SysException;
    List<DubRankDto> findVoiceRankListByVideo(Map<String, Object> param);
    List<DubRankDto> findVoiceRankList(Map<String, Object> param) throws DataAccessException,SysException;
    int getUserCount(long videoId);
    List<DubUserVoice> findUserIdByVideoId(long videoId);
    /**
     * Same signature as findUserIdByVideoId; the suffix is the only visible difference.
     */
    List<DubUserVoice> findUserIdByVideoId_1(long videoId);

    boolean doSaveUserVoice(DubUserVoice userVoice) throws DataAccessException, SysException;
    /**
     * Updates through a parameter map rather than an entity and reports the outcome as a boolean.
     */
    boolean doUpdateUserVoicById(Map<String, Object> param);
    List<DubUserVoice> findAllNetRecommend(Map<String, Object> param) throws DataAccessException, SysException;
    int getRecommendCount(Map<String, Object> param) throws DataAccessException, SysException;
    List<DubVideo> getMaxPlayCountAndNewVoice(Map<String, Object> param);

    List<DubRankDto> findDubDiligentStudyList(Map<String, Object> param);
    List<DubVideo> findTeachProduction(Map<String, Object> param);

    /**
     * Returns plain strings for a user id, unlike the other per-user queries, which return
     * entities or counts.
     */
    List<String> getDubVoiceByCreated(long uid);
}
