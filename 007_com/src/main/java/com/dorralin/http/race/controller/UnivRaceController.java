/*
 * Exposes the race endpoints under /http/univ/race as a Spring MVC controller. Each handler
 * forwards to the one injected UnivRaceServiceIF and wraps the outcome in a ResponseSuccess with a
 * fixed message. Most handlers get the request envelope, the current user and a request DTO
 * through the custom @ReqInfoBean, @_3EReqUser and @ReqDataBean argument annotations. The three
 * cross-origin handlers at the end bind only a plain DTO and resolve no user. isPromotion picks
 * one of three service calls by the numeric stage it is given. The controller holds no state apart
 * from the service reference.
 */
package com.dorralin.http.race.controller;

import com._3e.annotation._3EReqUser;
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
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.http.race.service.UnivRaceServiceIF;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/http/univ/race")
public class UnivRaceController {

	/**
	 * This service reference is the controller's only field, and every handler delegates to it.
	 * Under Spring's default singleton scope it is shared by all concurrent requests.
	 */
	@Autowired
	private UnivRaceServiceIF _3ERaceServiceIF;
	
	/*
	 * 火速加入赛事
	 */
	@ResponseBody
	@RequestMapping(value="/racetoscore/v1")
	public Response<_3EResRacetoscore> racetoscore(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqRacetoscore _3EReqRacetoscore)
			throws SysException, BizException, JSONException,Exception {
		// The throws clause includes Exception, so any checked exception from scoring propagates
		// to the framework's exception handling untouched.
		_3EResRacetoscore _3EResRacetoscore = _3ERaceServiceIF.doRace2Score(requestInfo,_3EReqUserInfo,_3EReqRacetoscore);
		// The payload goes out together with the message "加载成功" ("loaded successfully"), which
		// nearly every load endpoint here reuses.
		return new ResponseSuccess<>(_3EResRacetoscore, "加载成功");
	}


	/*
	 * 我正在参加的赛事
	 */
	@ResponseBody
	@RequestMapping(value="/myongoingrace/v1")
	public Response<List<_3EResOngoingRace>> myongoingrace(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3EReqUserInfo)
			throws BizException,SysException {
		// The only input is the user resolved by @_3EReqUser; no request DTO is bound.
		List<_3EResOngoingRace> list = _3ERaceServiceIF.findMyOngoingRace(requestInfo,_3EReqUserInfo);
		return new ResponseSuccess<>(list,"加载成功");
	}

	/*
	 * 我已经完成的赛事
	 */
	@ResponseBody
	@RequestMapping(value="/raceover/v1")
	public Response<List<_3EResRaceOver>> raceover(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3EReqUserInfo)
			throws BizException,SysException {
		// Like myongoingrace, this binds no request DTO and relies only on the resolved user.
		List<_3EResRaceOver> list = _3ERaceServiceIF.findOverRace(requestInfo,_3EReqUserInfo);
		return new ResponseSuccess<>(list,"加载成功");
	}

	/*
	 * 进行中的赛事列表
	 */
	@ResponseBody
	@RequestMapping(value="/ongoingracelist/v1")
	public Response<List<_3EResOngoingRace>> ongoingracelist(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqRaceType _3EReqRaceType) throws BizException,SysException {
		// The race-type DTO is passed to the service, which does the filtering.
		List<_3EResOngoingRace> list = _3ERaceServiceIF.findOngoingRaceList(requestInfo,_3EReqUserInfo, _3EReqRaceType);
		return new ResponseSuccess<>(list,"加载成功");
	}

	/*
	 * 进击明细
	 */
	@ResponseBody
	@RequestMapping(value="/raceinfo/v1")
	public Response<_3EResRaceInfo> raceinfo(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqRaceInfo _3EReqRaceInfo) throws BizException,SysException, IOException {
		// IOException is declared because the service method may throw it.
		_3EResRaceInfo _3EResRaceInfo = _3ERaceServiceIF.findRaceinfo(requestInfo,_3EReqUserInfo, _3EReqRaceInfo);
		return new ResponseSuccess<>(_3EResRaceInfo,"加载成功");
	}

	/*
	 *赛事成绩排班表
	 */
	@ResponseBody
	@RequestMapping(value="/racephb/v1")
	public Response<_3EResRacePhbInfo> racephbinfo(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqRacePhb _3EReqRacePhb) throws BizException,SysException, DataAccessException, ParseException {
		// Both /racephb/v1 and /racephb/v2 take _3EReqRacePhb and return _3EResRacePhbInfo but
		// call different service methods, so the URL version chooses the implementation.
		_3EResRacePhbInfo _3EResRacePhbInfo = _3ERaceServiceIF.findRacephbinfo(requestInfo,_3EReqUserInfo, _3EReqRacePhb);
		return new ResponseSuccess<>(_3EResRacePhbInfo,"加载成功");
	}

	/*
	 *赛事排班表 v2
	 */
	@ResponseBody
	@RequestMapping(value="/racephb/v2")
	public Response<_3EResRacePhbInfo> racephbinfo_2(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqRacePhb _3EReqRacePhb) throws BizException,SysException, DataAccessException, ParseException {
		// This calls findRacephbinfo_2; the request and response types are the same as v1.
		_3EResRacePhbInfo _3EResRacePhbInfo = _3ERaceServiceIF.findRacephbinfo_2(requestInfo, _3EReqUserInfo,_3EReqRacePhb);
		return new ResponseSuccess<>(_3EResRacePhbInfo,"加载成功");
	}

	/*
	 *我的大学赛区信息
	 */
	@ResponseBody
	@RequestMapping(value="/myUnivRaceAndScore/v1")
	public Response<_3EResRacePhbInfo> myUnivRaceAndScore(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqRacePhb _3EReqRacePhb) throws BizException,SysException, DataAccessException, ParseException {
		// This reuses the leaderboard request and response types, but the service method is
		// myUnivRaceAndScore.
		_3EResRacePhbInfo _3EResRacePhbInfo = _3ERaceServiceIF.myUnivRaceAndScore(requestInfo, _3EReqUserInfo,_3EReqRacePhb);
		return new ResponseSuccess<>(_3EResRacePhbInfo,"加载成功");
	}

	

	/*
	 * 赛事鼓励
	 */
	@ResponseBody
	@RequestMapping(value="/racevoice/v1")
	public Response<String> racevoice(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqRaceVoice _3EReqRaceVoice) throws BizException,SysException, DataAccessException, ParseException {
		// The service call returns nothing, so success is signalled only by reaching the next
		// line.
		_3ERaceServiceIF.doRacevoice(requestInfo, _3EReqUserInfo,_3EReqRaceVoice);
		// The single-argument constructor sends just the message "已分享" ("shared").
		return new ResponseSuccess<>("已分享");
	}

	

	/**
	 * 获取3E赛事回执接口
	 */
	@CrossOrigin(origins = "*", maxAge = 1800)
	@ResponseBody
	@RequestMapping(value="/getMy3ERaceCup/v1")
	public Response<MyRaceCup> getMy3ERaceCupV1(_3EReqMyRaceInfo _3EReqMyRaceInfo) throws DataAccessException, SysException, BizException {
		// The DTO has no custom annotation, so Spring binds it from request parameters by default,
		// and no user is resolved. Any origin may call it, and browsers cache the preflight result
		// for 1800 seconds.
		MyRaceCup myRaceCup = _3ERaceServiceIF.getMy3ERaceCup(_3EReqMyRaceInfo);
		return new ResponseSuccess<>(myRaceCup,"加载成功");
	}

	/**
	 * 轻触提交接口
	 */
	@CrossOrigin(origins = "*", maxAge = 1800)
	@ResponseBody
	@RequestMapping(value="/doSaveMyAuditing/v1")
	public Response<String> doSaveMyAuditingV1(MyAuditing _3EMyAuditing) throws DataAccessException, SysException, BizException, JSONException {
		//轻触提交
		_3ERaceServiceIF.doSaveMyAuditing(_3EMyAuditing);
		// The response carries only the message "提交成功" ("submitted successfully"); an error from
		// doSaveMyAuditing propagates before this line is reached.
		return new ResponseSuccess<>("提交成功");
	}

	/**
	 * 是否晋级接口（根据不同阶段判断是否晋级）
	 */
	@CrossOrigin(origins = "*", maxAge = 1800)
	@ResponseBody
	@RequestMapping(value="/isPromotion/v1")
	public Response<_3EResIsPromotion> getIsPromotionV1(_3EReqMyRaceInfo _3EReqMyRaceInfo) throws DataAccessException, SysException, BizException, ParseException, IOException {

		// getStage returns a primitive int, so the stage cannot be null here.
		int stage = _3EReqMyRaceInfo.getStage();
		// If the stage is anything other than 0, 1 or 2, for example 3, this stays null and a
		// success response is still returned with a null payload.
		_3EResIsPromotion _3EResIsPromotion = null;
		// For example, stage 1 skips the first branch and calls getPromotionStageV1.
		if(stage==0){
			//是否晋级初赛接口
			_3EResIsPromotion = _3ERaceServiceIF.getPrimaryStageV1(_3EReqMyRaceInfo);
		}else if(stage==1){
			//复赛
			_3EResIsPromotion = _3ERaceServiceIF.getPromotionStageV1(_3EReqMyRaceInfo);
		}else if(stage==2){
			//决赛
			_3EResIsPromotion = _3ERaceServiceIF.getUltimateStageV1(_3EReqMyRaceInfo);
		}
		// Every branch, including the case where no stage matched, returns the same message.
		return new ResponseSuccess<>(_3EResIsPromotion,"加载成功");
	}

}
