/*
 * Declares the race operations the HTTP layer calls: listing a user's ongoing, finished and
 * available races, race details, leaderboards and national ranking, submitting voice entries,
 * turning votes into scores, and looking up cups, audit records and stage qualification. The first
 * nine methods take the request context and the resolved user, and seven of them also take a
 * request DTO. The last five take a single DTO instead. Most methods declare SysException and
 * BizException, and some add IOException or JSONException.
 */
package com.dorralin.http.race.service;

import com._3e.http.race.dto.MyAuditing;
import com._3e.http.race.dto.MyRaceCup;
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
import java.util.List;

import org.json.JSONException;

/**
 * Implementations must honour the declared throws clauses. doRace2Score declares plain Exception,
 * so its callers have to catch or rethrow any checked exception, while doSaveMyAuditing declares
 * only JSONException. findRacephbinfo, findRacephbinfo_2 and myUnivRaceAndScore share the
 * _3EReqRacePhb input and the _3EResRacePhbInfo result. The three stage queries share one
 * signature that returns _3EResIsPromotion. A caller can route each of these groups through common
 * handling.
 */
public interface UnivRaceServiceIF {

	/**
	 * 查找我的进行中的赛事
	 */
	public List<_3EResOngoingRace> findMyOngoingRace(RequestInfo request, _3EReqUserInfo userinfo)
			throws SysException, BizException;

	/**
	 * 查找已经结束的和未参与的赛事
	 */
	public List<_3EResRaceOver> findOverRace(RequestInfo request, _3EReqUserInfo userinfo) throws SysException,
			BizException;

	/**
	 * 赛事列表(包括进行中和未开始)
	 */
	public List<_3EResOngoingRace> findOngoingRaceList(RequestInfo request, _3EReqUserInfo userinfo,
			_3EReqRaceType racetype) throws SysException, BizException;

	/**
	 * 查找比赛列表
	 */
	public _3EResRaceInfo findRaceinfo(RequestInfo request, _3EReqUserInfo userinfo, _3EReqRaceInfo requaceInfo)
			throws SysException, BizException, IOException;

	/**
	 * 赛事排行榜
	 */
	public _3EResRacePhbInfo findRacephbinfo(RequestInfo request, _3EReqUserInfo userinfo, _3EReqRacePhb racePhbInfo)
			throws SysException, BizException;

	/**
	 * 提交参赛语音地址等到赛事表中
	 */
	public void doRacevoice(RequestInfo request, _3EReqUserInfo userinfo, _3EReqRaceVoice raceVoice)
			throws SysException, BizException;

	/**
	 * 投票即添加进成绩表中
	 */
	public _3EResRacetoscore doRace2Score(RequestInfo request, _3EReqUserInfo userinfo, _3EReqRacetoscore raceToScore)
			throws SysException, BizException, JSONException, Exception;

	/**
	 * 全国排名
	 */
	public _3EResRacePhbInfo findRacephbinfo_2(RequestInfo request, _3EReqUserInfo userinfo, _3EReqRacePhb _3ereqracephb)
			throws BizException, SysException;

	/**
	 * 获取我的赛事排名和分数
	 */
	public _3EResRacePhbInfo myUnivRaceAndScore(RequestInfo request, _3EReqUserInfo userinfo, _3EReqRacePhb racePhb)
			throws BizException, SysException;

	/**
	 * 获取我的赛事奖杯
	 */
	public MyRaceCup getMy3ERaceCup(_3EReqMyRaceInfo my3ERaceInfo) throws SysException, BizException;

	/**
	 * 保存用户已提交的审核信息
	 */
	public void doSaveMyAuditing(MyAuditing myAuditing) throws JSONException;

	/**
	 * 查询用户是否有初级晋级赛资质
	 */
	public _3EResIsPromotion getPrimaryStageV1(_3EReqMyRaceInfo user) throws SysException, BizException, IOException;
	
	/**
	 * 查询用户是否有中级晋级赛资质
	 */
	public _3EResIsPromotion getPromotionStageV1(_3EReqMyRaceInfo user) throws SysException, BizException, IOException;

	/**
	 * 查询用户是否有最终赛资质
	 */
	public _3EResIsPromotion getUltimateStageV1(_3EReqMyRaceInfo user) throws SysException, BizException, IOException;
}
