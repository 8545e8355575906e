/*
 * Declares the race-feature service as one contract with no behaviour of its own. Most methods
 * take the request metadata (RequestInfo), the resolved user (_3EReqUserInfo) and a per-call
 * request DTO, and return a response DTO or list. The promotion-stage, cup and certificate methods
 * take only their request DTO. Failures surface as SysException or BizException, and some methods
 * also declare IOException, ParseException, JSONException or plain Exception, which callers must
 * handle.
 */
package com._3e.http.race.service;

import com._3e.entity.Parameter;
import com._3e.http.race.dto.MyAuditing;
import com._3e.http.race.dto.MyRaceCup;
import com._3e.http.race.dto.ReqCertificatesList;
import com._3e.http.race.dto._3EReqMyRaceInfo;
import com._3e.http.race.dto._3EReqRaceInfo;
import com._3e.http.race.dto._3EReqRacePhb;
import com._3e.http.race.dto._3EReqRaceType;
import com._3e.http.race.dto._3EReqRaceVoice;
import com._3e.http.race.dto._3EReqRacetoscore;
import com._3e.http.race.dto._3EResIsPromotion;
import com._3e.http.race.dto._3EResOngoingRace;
import com._3e.http.race.dto._3EResRaceInfo;
import com._3e.http.race.dto._3EResRaceOver;
import com._3e.http.race.dto._3EResRacePhbInfo;
import com._3e.http.race.dto._3EResRacetoscore;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import org.json.JSONException;

/**
 * Several methods come in numbered or versioned pairs with identical parameters and results, so a
 * caller chooses between them only by name.
 */
public interface _3ERaceServiceIF {
    /**
     * Takes no per-call DTO, so its result depends only on the request metadata and the user. It
     * returns the same _3EResOngoingRace element type as findOngoingRaceList and
     * findMyOngoingRaceV2.
     */
    List<_3EResOngoingRace> findMyOngoingRace(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo) throws SysException, BizException;

    /**
     * Same inputs as findMyOngoingRace but yields _3EResRaceOver elements, so results from the two
     * cannot share one list type.
     */
    List<_3EResRaceOver> findOverRace(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo) throws SysException, BizException;

    /**
     * Has exactly the same signature and declared exceptions as findOngoingRaceList_1 below, and
     * both take a _3EReqRaceType as extra input.
     */
    List<_3EResOngoingRace> findOngoingRaceList(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo, _3EReqRaceType _3EReqRaceType) throws SysException, BizException;

    List<_3EResOngoingRace> findOngoingRaceList_1(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo, _3EReqRaceType _3EReqRaceType) throws SysException, BizException;

    /**
     * findRaceinfo_1 takes the same parameters and returns the same type but also declares
     * IOException. A caller switching to it must handle that checked exception.
     */
    _3EResRaceInfo findRaceinfo(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo, _3EReqRaceInfo _3EReqRaceInfo) throws SysException, BizException;

    _3EResRaceInfo findRaceinfo_1(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo, _3EReqRaceInfo _3EReqRaceInfo) throws SysException, BizException, IOException;

    /**
     * findRacephbinfo_1, findRacephbinfo_3 and myRaceAndScore share this parameter list and the
     * _3EResRacePhbInfo result.
     */
    _3EResRacePhbInfo findRacephbinfo(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo, _3EReqRacePhb _3EReqRacePhb) throws SysException, BizException;

    _3EResRacePhbInfo findRacephbinfo_1(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo, _3EReqRacePhb _3EReqRacePhb) throws SysException, BizException;

    /**
     * Returns nothing, so its outcome reaches the caller only through the declared exceptions.
     */
    void doRacevoice(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo, _3EReqRaceVoice _3EReqRaceVoice) throws SysException, BizException;

    /**
     * Declares plain Exception next to the narrower types, so every caller must catch or rethrow
     * Exception itself.
     */
    _3EResRacetoscore doRace2Score(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo, _3EReqRacetoscore _3EReqRacetoscore) throws SysException, BizException, JSONException, Exception;

    _3EResRacePhbInfo findRacephbinfo_3(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo, _3EReqRacePhb _3EReqRacePhb) throws SysException, BizException;
    /**
     * 班级、区域排行榜
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param _3EReqRacePhb
     * @throws SysException
     * @throws BizException
     */
    _3EResRacePhbInfo myRaceAndScore(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo, _3EReqRacePhb _3EReqRacePhb) throws SysException, BizException;
    /**
     * 获取口语大赛的标题、奖杯图标、比赛的学科
     * @param _3EReqMyRaceInfo
     * @throws SysException
     * @throws BizException
     */
    MyRaceCup getMy3ERaceCup(_3EReqMyRaceInfo _3EReqMyRaceInfo) throws SysException, BizException;
    /**
     * 记录推广用户信息
     * @param myAuditing
     */
    void doSaveMyAuditing(MyAuditing myAuditing) throws JSONException;

    /**
     * The three stage methods take and return the same types. Only this one also declares
     * ParseException.
     */
    _3EResIsPromotion getPrimaryStageV1(_3EReqMyRaceInfo _3EReqMyRaceInfo) throws SysException, BizException, ParseException, IOException;

    _3EResIsPromotion getPromotionStageV1(_3EReqMyRaceInfo _3EReqMyRaceInfo) throws SysException, BizException, IOException;

    _3EResIsPromotion getUltimateStageV1(_3EReqMyRaceInfo _3EReqMyRaceInfo) throws SysException, BizException, IOException;
    /**
     * 更新手机学校名称
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param _3EReqMyRaceInfo
     * @throws SysException
     */
    void doSaveSchoolName(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo, _3EReqMyRaceInfo _3EReqMyRaceInfo) throws SysException;
    /**
     * 轮播图排行
     * @param requestInfo
     * @param _3EReqUserInfo
     * @return List<_3EResOngoingRace>
     * @throws SysException
     * @throws BizException
     */
    List<_3EResOngoingRace> findMyOngoingRaceV2(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo) throws SysException, BizException;
    /**
     * 获取证书清单
     * @param reqCertificatesList
     * @return List<Parameter>
     * @throws JSONException
     * @throws SysException
     */
    List<Parameter> getCertificatesListV1(ReqCertificatesList reqCertificatesList) throws JSONException, SysException;
}
