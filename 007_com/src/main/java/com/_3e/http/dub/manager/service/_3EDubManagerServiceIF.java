package com._3e.http.dub.manager.service;

import com._3e.resolver._3EReqUserInfo;
import com.zaldenex.dto.DubRankDto;
import com.zaldenex.dto.ReqDubVoice;
import com.zaldenex.dto.ResDubInfo;
import com.zaldenex.dto.ResFans;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

/**
 * Service contract behind the dub management endpoints. DataAccessException is Spring's unchecked
 * type, so whether a method lists it changes nothing for callers, and any method may still raise
 * it.
 */
public interface _3EDubManagerServiceIF {
    /**
     * 添加配音计数
     * @param reqDubVoice
     * @return
     */
    boolean doAddDubCount(ReqDubVoice reqDubVoice)
            throws DataAccessException, SysException;
    /**
     * 添加配音播放数
     * @param reqDubVoice
     * @return
     */
    boolean doAddPlayCount(ReqDubVoice reqDubVoice)
            throws DataAccessException, SysException;


    /**
     * 上传配音信息
     *
     * @param _3EReqUserInfo
     * @param reqDubVoice
     * @return
     */
    long doUploadDubVoice(_3EReqUserInfo _3EReqUserInfo, ReqDubVoice reqDubVoice)
            throws BizException,DataAccessException,SysException;

    /**
     * 修改配音信息
     * @param _3EReqUserInfo
     * @param reqDubVoice
     * @return
     * @throws DataAccessException
     * @throws SysException
     * @throws BizException
     */
    boolean doUpdateMyDubVoice(_3EReqUserInfo _3EReqUserInfo, ReqDubVoice reqDubVoice)
            throws DataAccessException,SysException,BizException;


    /**
     * Results come back grouped in a map keyed by string. This contract does not fix which keys
     * appear, so callers should not assume a given key is present.
     */
    Map<String, List<ResFans>> findMorePeople(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo)
            throws DataAccessException, SysException, BizException;


    /**
     * Unlike findMorePeople, this does not declare DataAccessException, but that exception is
     * unchecked and can still surface. RequestInfo carries the paging, since the rank controller
     * reads the page from it.
     */
    List<ResFans> findMyFans(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo)
            throws SysException, BizException;

    /**
     * This has the same parameters, element type and declared exceptions as findMyFans.
     */
    List<ResFans> findMyAttent(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo)
            throws SysException, BizException;

    /**
     * 删除选中的作品
     * @param _3EReqUserInfo
     * @param deleteList
     * @return
     * @throws DataAccessException
     * @throws SysException
     */
    boolean doDeleteMyFavorites(_3EReqUserInfo _3EReqUserInfo, List<ReqDubVoice> deleteList)
            throws DataAccessException, SysException;

    /**
     *修改我的收藏
     * @param _3EReqUserInfo
     * @param reqDubVoice
     * @return
     * @throws DataAccessException
     * @throws SysException
     * @throws BizException
     */
    boolean doUpdateDubFavorite(_3EReqUserInfo _3EReqUserInfo,ReqDubVoice reqDubVoice)
            throws DataAccessException,SysException,BizException;
    /**
     * 删除我的作品
     * @return
     */
    boolean doUpdateDubIsDelete(_3EReqUserInfo _3EReqUserInfo, List<ReqDubVoice> list)
            throws DataAccessException,SysException,BizException;

    /**
     * 修改分享次数
     * @param sharesList
     * @return
     */
    boolean doUpdateShares(_3EReqUserInfo _3EReqUserInfo, List<ReqDubVoice> sharesList)
            throws DataAccessException,SysException,BizException;

    /**
     * 查询我的配音的数量
     * @param dubRankDto
     * @return
     * @throws DataAccessException
     * @throws SysException
     */
    int findMyDubCount(DubRankDto dubRankDto)
            throws DataAccessException, SysException, BizException;
    /**
     * 查看我的配音
     *
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param dubRankDto
     * @return
     */
    List<ResDubInfo> findMyDubs(RequestInfo requestInfo,
                                            _3EReqUserInfo _3EReqUserInfo,DubRankDto dubRankDto)
            throws DataAccessException, SysException, BizException, ParseException;

    /**
     * 搜索找到当前用户的配音
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param reqDubVoice
     * @return
     * @throws DataAccessException
     * @throws SysException
     * @throws BizException
     * @throws ParseException
     */
    List<ResDubInfo> findSearchMyDubs(RequestInfo requestInfo,
                                                         _3EReqUserInfo _3EReqUserInfo,ReqDubVoice reqDubVoice)
            throws DataAccessException, SysException, BizException, ParseException;

    /**
     * 查看我的收藏
     * @param requestInfo
     * @param _3EReqUserInfo
     * @return
     * @throws DataAccessException
     */
    List<ResDubInfo> findMyDubFavorite(RequestInfo requestInfo,
                                                          _3EReqUserInfo _3EReqUserInfo)
            throws DataAccessException, SysException, ParseException;

    /**
     * 搜索当前用户找到的收藏
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param dubVoice
     * @return
     * @throws DataAccessException
     * @throws SysException
     * @throws BizException
     */
    List<ResDubInfo>  findSearchMyDubFavorites(RequestInfo requestInfo,
                                                               _3EReqUserInfo _3EReqUserInfo, ReqDubVoice dubVoice)
            throws DataAccessException, SysException, BizException;
}
