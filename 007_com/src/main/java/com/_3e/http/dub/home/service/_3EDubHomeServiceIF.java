/*
 * Declares the service contract behind the dub home screens, covering region lookups, dub and
 * production listings, keyword and hot searches, home page sections, plate-based listings and hot
 * search parameters. Callers pass request metadata, the resolved user and request DTOs, and
 * receive response DTO lists; several methods may throw BizException, SysException or
 * DataAccessException, and some also ParseException.
 */
package com._3e.http.dub.home.service;

import com._3e.entity.Parameter;
import com._3e.resolver._3EReqUserInfo;
import com.zaldenex.dto.DubVideo;
import com.zaldenex.dto.ReqDubPlate;
import com.zaldenex.dto.ReqDubVoice;
import com.zaldenex.dto.ResDubHomePage;
import com.zaldenex.dto.ResDubInfo;
import com.zaldenex.dto.ResDubInfoAssign;
import com.zaldenex.dto.ResDubInfo_1;
import com.zaldenex.dto.ResRegion;
import com.zaldenex.entity.DubRegion;
import com.mobile.common.page.Page;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

public interface _3EDubHomeServiceIF {

	public List<ResDubInfo> findRegionByType(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo,DubVideo dubVideo) throws BizException, DataAccessException, SysException;
	
	/**
	 * Takes a Page request and filters from the DubVideo, and returns a plain list of dub items.
	 */
	public List<ResDubInfo> dubProduction(Page request,DubVideo dubVideo)throws DataAccessException, SysException, BizException ;
	/**
	 * Takes the same inputs as dubProduction but returns a String-keyed map, so callers must know
	 * which keys the implementation fills.
	 */
	public Map<String,Object> dubProduction_1(Page request,DubVideo dubVideo)throws DataAccessException, SysException, BizException ;
	public List<ResRegion> regionInfo(_3EReqUserInfo _3EReqUserInfo);
	public List<ResRegion> dubRegionInfo();
	public ResDubInfo findDubV1(_3EReqUserInfo _3EReqUserInfo,ReqDubVoice reqDubVoice)throws BizException, DataAccessException, SysException, ParseException;
	public List<ResDubInfo> findSearchDub(RequestInfo requestInfo, ReqDubVoice reqDubVoice) throws DataAccessException, SysException;
	public List<ResDubInfo> findSearchDub_1(RequestInfo requestInfo, ReqDubVoice reqDubVoice) throws DataAccessException,SysException;
	public List<ResDubInfo> findSearchProduction(RequestInfo requestInfo, ReqDubVoice reqDubVoice) throws DataAccessException, SysException;
	
	/**
	 * Returns ResDubInfo_1 items, a different type from the ResDubInfo list that
	 * findSearchProduction returns.
	 */
	public List<ResDubInfo_1> findSearchProduction_1(RequestInfo requestInfo, ReqDubVoice reqDubVoice) throws DataAccessException, SysException;
	public List<ResDubInfo> findSearchHotDub(RequestInfo requestInfo, ReqDubVoice reqDubVoice) throws DataAccessException, SysException;
	
	public List<ResDubInfo> hotProduction(Page request)throws DataAccessException, SysException, BizException ;
	public List<ResDubHomePage> getDubHomePageV1(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo)
			throws BizException, SysException;
	/**
	 * Returns a list of lists, one inner list of DubRegion per group.
	 */
	public List< List<DubRegion>> getDubAllPlateV1(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo, ReqDubPlate reqDubPlate);
	public List<ResDubInfo> getDubByPlateV1(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo, ReqDubPlate reqDubPlate)throws SysException, ParseException;
	public List<ResDubInfo> doSaveAndFindSearchDubV3(RequestInfo requestInfo,ReqDubVoice reqDubVoice)throws SysException;
	public List<Parameter> getHotSearchV1(RequestInfo requestInfo, ReqDubVoice reqDubVoice);
	/**
	 * Returns ResDubInfoAssign items for the given plate request, and may throw ParseException as
	 * well as SysException.
	 */
	public List<ResDubInfoAssign> getDubByPlateAllV1(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo, ReqDubPlate reqDubPlate) throws SysException, ParseException;
	
}
