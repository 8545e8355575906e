/*
 * Exposes the dub home endpoints as thin Spring MVC handlers that take request info, the current
 * user and sometimes a data bean, forward them to _3EDubHomeServiceIF and wrap the result in a
 * ResponseSuccess with the same load message. The only logic kept here is input checking: the dub
 * lookup requires a non-blank dub id and type, and all six title-based search handlers require a
 * non-blank title, throwing BizException before the service is reached. Several handlers forward
 * only the page number or nothing at all, so the user and body are bound by argument resolution
 * but not used there. No state beyond the injected service is kept, so the handlers do not depend
 * on call order.
 */
package com._3e.http.dub.home.controller;

import com._3e.annotation._3EReqUser;
import com._3e.entity.Parameter;
import com._3e.http.dub.home.service._3EDubHomeServiceIF;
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
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/http/3e/dub/home")
public class _3EDubHomeController {

	/**
	 * The only collaborator, and each handler makes exactly one call to it.
	 */
	@Autowired
	private _3EDubHomeServiceIF _3EDubHomeServiceIF;

	/**
	 * 单個圈內視頻分組
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param dubVideo
	 * @param request
	 * @param response
	 * @return Response<List<ResDubInfo>>
	 * @throws BizException
	 * @throws DataAccessException
	 * @throws SysException
	 */
	@RequestMapping("/specialtyRegion/v1")
	@ResponseBody
	public Response<List<ResDubInfo>> specialtyRegion(@ReqInfoBean RequestInfo requestInfo,
	                                                  @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean DubVideo dubVideo,
	                                                  HttpServletRequest request, HttpServletResponse response)
			throws BizException, DataAccessException, SysException {

		// Passes the full request info and the user along with the body, so paging and user
		// context are left to the service.
		List<ResDubInfo> list = _3EDubHomeServiceIF.findRegionByType(requestInfo,_3EReqUserInfo, dubVideo);

		return new ResponseSuccess<List<ResDubInfo>>(list,"加载成功");
	}

	/**
	 * 圈内所有视频
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param dubVideo
	 * @param request
	 * @param response
	 * @return Response<List<ResDubInfo>>
	 * @throws DataAccessException
	 * @throws SysException
	 * @throws BizException
	 */
	@RequestMapping("/dubProduction/v1")
	@ResponseBody
	public Response<List<ResDubInfo>> dubProduction(@ReqInfoBean RequestInfo requestInfo,
	                                                @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean DubVideo dubVideo,
	                                                HttpServletRequest request, HttpServletResponse response)
			throws DataAccessException, SysException, BizException {

		// Only the page number is taken from request info, and the user argument is bound but not
		// passed on.
		List<ResDubInfo> list = _3EDubHomeServiceIF.dubProduction(requestInfo.getPage(), dubVideo);

		return new ResponseSuccess<List<ResDubInfo>>(list,"加载成功");
	}

	/**
	 * Same inputs as dubProduction v1, but it calls a different service method that returns a map
	 * instead of a list, so clients pick the shape by the version path.
	 */
	@RequestMapping("/dubProduction/v2")
	@ResponseBody
	public Response<Map<String, Object>> dubProduction_1(@ReqInfoBean RequestInfo requestInfo,
	                                                     @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean DubVideo dubVideo,
	                                                     HttpServletRequest request, HttpServletResponse response)
			throws DataAccessException, SysException, BizException {

		Map<String, Object> map = _3EDubHomeServiceIF.dubProduction_1(requestInfo.getPage(), dubVideo);

		return new ResponseSuccess<Map<String, Object>>(map, "加载成功");
	}

	/**
	 * 圈级别信息
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param request
	 * @param response
	 * @return Response<List<ResRegion>>
	 */
	@RequestMapping("/regionInfo/v1")
	@ResponseBody
	public Response<List<ResRegion>> regionInfo(@ReqInfoBean RequestInfo requestInfo,
						@_3EReqUser _3EReqUserInfo _3EReqUserInfo, HttpServletRequest request, HttpServletResponse response) {

		// Only the user info reaches the service; request info is not used.
		List<ResRegion> list = _3EDubHomeServiceIF.regionInfo(_3EReqUserInfo);

		return new ResponseSuccess<List<ResRegion>>(list, "加载成功");
	}

	@RequestMapping("/dubregionInfo/v1")
	@ResponseBody
	public Response<List<ResRegion>> dubregionInfo(@ReqInfoBean RequestInfo requestInfo,
						       @_3EReqUser _3EReqUserInfo _3EReqUserInfo, HttpServletRequest request, HttpServletResponse response) {

		// Passes no arguments to the service, unlike regionInfo, which passes the user.
		List<ResRegion> list = _3EDubHomeServiceIF.dubRegionInfo();

		return new ResponseSuccess<List<ResRegion>>(list, "加载成功");
	}

	/**
	 * 圈内主页
	 * @param requestInfo
	 * @param reqUserInfo
	 * @param request
	 * @param response
	 * @return Response<List<ResDubHomePage>>
	 * @throws SysException
	 * @throws BizException
	 */
	@RequestMapping("/dubHomePage/v1")
	@ResponseBody
	public Response<List<ResDubHomePage>> getDubHomePageV1(@ReqInfoBean RequestInfo requestInfo,
							       @_3EReqUser _3EReqUserInfo reqUserInfo, HttpServletRequest request, HttpServletResponse response) throws SysException,BizException {

		// Request info and user are passed through unchanged, and no body bean is bound for this
		// endpoint.
		List<ResDubHomePage> list = _3EDubHomeServiceIF.getDubHomePageV1(requestInfo, reqUserInfo);

		return new ResponseSuccess<List<ResDubHomePage>>(list, "加载成功");
	}

	/**
	 * 圈内所有板块
	 * @param requestInfo
	 * @param reqUserInfo
	 * @param dubPlate
	 * @param request
	 * @param response
	 * @return Response<List<List<DubRegion>>>
	 * @throws SysException
	 * @throws BizException
	 */
	@RequestMapping("/dubAllPlate/v1")
	@ResponseBody
	public Response<List<List<DubRegion>>> getDubAllPlateV1(@ReqInfoBean RequestInfo requestInfo,
							       @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean ReqDubPlate dubPlate,
							       HttpServletRequest request, HttpServletResponse response) throws SysException,BizException {

		// The result is a list of lists of DubRegion, returned as a nested array.
		List<List<DubRegion>> list = _3EDubHomeServiceIF.getDubAllPlateV1(requestInfo, reqUserInfo , dubPlate);

		return new ResponseSuccess<List<List<DubRegion>>>(list, "加载成功");
	}

	/**
	 * 板块数据显示
	 * @param requestInfo
	 * @param reqUserInfo
	 * @param dubPlate
	 * @param request
	 * @param response
	 * @return Response<List<ResDubInfo>>
	 * @throws SysException
	 * @throws BizException
	 * @throws ParseException
	 */
	@RequestMapping("/searchByPlate/v1")
	@ResponseBody
	public Response<List<ResDubInfo>> getDubByPlateV1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo,
							  @ReqDataBean ReqDubPlate dubPlate, HttpServletRequest request, HttpServletResponse response) throws SysException, BizException, ParseException {

		// ParseException from the service is declared rather than caught, so it propagates out of
		// this handler unchanged.
		List<ResDubInfo> list = _3EDubHomeServiceIF.getDubByPlateV1(requestInfo, reqUserInfo, dubPlate);

		return new ResponseSuccess<List<ResDubInfo>>(list,"加载成功");
	}

	@RequestMapping("/searchByPlateAll/v1")
	@ResponseBody
	public Response<List<ResDubInfoAssign>> getDubByPlateAllV1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo,
				      					   	   @ReqDataBean ReqDubPlate dubPlate, HttpServletRequest request, HttpServletResponse response) throws SysException, BizException, ParseException {

		// Same inputs as searchByPlate, but it returns ResDubInfoAssign items from a separate
		// service method.
		List<ResDubInfoAssign> list = _3EDubHomeServiceIF.getDubByPlateAllV1(requestInfo, reqUserInfo, dubPlate);

		return new ResponseSuccess<List<ResDubInfoAssign>>(list,"加载成功");
	}

	/**
	 * 获取指定配音信息
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param reqDubVoice
	 * @param request
	 * @param response
	 * @return Response<ResDubInfo>
	 * @throws DataAccessException
	 * @throws SysException
	 * @throws BizException
	 * @throws ParseException
	 */
	@RequestMapping("/findDub/v1")
	@ResponseBody
	public Response<ResDubInfo> findDubV1(@ReqInfoBean RequestInfo requestInfo,
								@_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean ReqDubVoice reqDubVoice,
								HttpServletRequest request, HttpServletResponse response)
			throws DataAccessException, SysException, BizException, ParseException {

		// isBlank rejects null, empty and whitespace-only values, so a dub id of "  " fails here
		// before any lookup.
		if(StringUtils.isBlank(reqDubVoice.getDubID())){
			throw new BizException("此视频有误");
		}

		// Checked second, so a request missing both the id and the type reports only the id error.
		if(StringUtils.isBlank(reqDubVoice.getDubType())){
			throw new BizException("此视频没有分类");
		}

		// Only the user and the voice bean reach the service; request info is dropped.
		ResDubInfo resDubInfo = _3EDubHomeServiceIF.findDubV1(_3EReqUserInfo, reqDubVoice);

		return new ResponseSuccess<ResDubInfo>(resDubInfo, "加载成功");
	}

	/**
	 * 搜索相关配音
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param reqDubVoice
	 * @param request
	 * @param response
	 * @return Response<List<ResDubInfo>>
	 * @throws DataAccessException
	 * @throws SysException
	 * @throws BizException
	 */
	@RequestMapping("/searchDub/v1")
	@ResponseBody
	public Response<List<ResDubInfo>> searchDub(@ReqInfoBean RequestInfo requestInfo,
								@_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean ReqDubVoice reqDubVoice,
								HttpServletRequest request, HttpServletResponse response)
			throws DataAccessException, SysException, BizException {

		String title = reqDubVoice.getTitle();

		// This blank-title check is repeated in each title-based search handler; a null, empty or
		// whitespace-only title throws BizException and the service is never called.
		if(StringUtils.isBlank(title)){
			throw new BizException("不能为空");
		}

		// The whole bean, not only the title, is passed on together with request info.
		List<ResDubInfo> list = _3EDubHomeServiceIF.findSearchDub(requestInfo, reqDubVoice);

		return new ResponseSuccess<List<ResDubInfo>>(list,"加载成功");
	}

	/**
	 * Keeps the v1 contract of the same inputs and the same blank-title rule.
	 */
	@RequestMapping("/searchDub/v2")
	@ResponseBody
	public Response<List<ResDubInfo>> searchDub_1(@ReqInfoBean RequestInfo requestInfo,
						      @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean ReqDubVoice reqDubVoice,
						      HttpServletRequest request, HttpServletResponse response)
			throws DataAccessException, SysException, BizException {

		String title = reqDubVoice.getTitle();

		if(StringUtils.isBlank(title)){
			throw new BizException("不能为空");
		}

		// Only the service method differs from v1.
		List<ResDubInfo> list = _3EDubHomeServiceIF.findSearchDub_1(requestInfo, reqDubVoice);

		return new ResponseSuccess<List<ResDubInfo>>(list,"加载成功");
	}

	@RequestMapping("/searchDub/v3")
	@ResponseBody
	public Response<List<ResDubInfo>> searchDubV3(@ReqInfoBean RequestInfo requestInfo,
							  @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean ReqDubVoice reqDubVoice,
							  HttpServletRequest request, HttpServletResponse response)
			throws DataAccessException, SysException, BizException {

		String title = reqDubVoice.getTitle();

		if(StringUtils.isBlank(title)){
			throw new BizException("不能为空");
		}

		// Uses the same blank-title check and passes the same two arguments as v1 and v2, but to
		// its own service method.
		List<ResDubInfo> list = _3EDubHomeServiceIF.doSaveAndFindSearchDubV3(requestInfo,reqDubVoice);

		return new ResponseSuccess<List<ResDubInfo>>(list, "加载成功");
	}

	/**
	 * Unlike the search handlers, this one does not check the title, so a blank or missing title
	 * still reaches the service.
	 */
	@RequestMapping("/getHotSearch/v1")
	@ResponseBody
	public Response<List<Parameter>> getHotSearchV1(@ReqInfoBean RequestInfo requestInfo,
							@_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean ReqDubVoice reqDubVoice,
							HttpServletRequest request, HttpServletResponse response)
			throws DataAccessException, SysException, BizException {

		List<Parameter> list = _3EDubHomeServiceIF.getHotSearchV1(requestInfo,reqDubVoice);

		return new ResponseSuccess<List<Parameter>>(list,"加载成功");
	}

	/**
	 * 圈内作品搜索
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param reqDubVoice
	 * @param request
	 * @param response
	 * @return  Response<List<ResDubInfo>>
	 * @throws DataAccessException
	 * @throws SysException
	 * @throws BizException
	 */
	@RequestMapping("/searchProduction/v1")
	@ResponseBody
	public Response<List<ResDubInfo>> searchProduction(@ReqInfoBean RequestInfo requestInfo,
							   @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean ReqDubVoice reqDubVoice,
							   HttpServletRequest request, HttpServletResponse response)
			throws DataAccessException, SysException, BizException {

		String title = reqDubVoice.getTitle();

		if(StringUtils.isBlank(title)){
			throw new BizException("不能为空");
		}

		// After the title check, request info and the bean go to the production search, and the
		// user info is not forwarded.
		List<ResDubInfo> list = _3EDubHomeServiceIF.findSearchProduction(requestInfo, reqDubVoice);

		return new ResponseSuccess<List<ResDubInfo>>(list,"加载成功");
	}

	@RequestMapping("/searchProduction/v2")
	@ResponseBody
	public Response<List<ResDubInfo_1>> searchProduction_hot(@ReqInfoBean RequestInfo requestInfo,
						@_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean ReqDubVoice reqDubVoice,
						HttpServletRequest request, HttpServletResponse response)
			throws DataAccessException, SysException, BizException {

		String title = reqDubVoice.getTitle();

		if(StringUtils.isBlank(title)){
			throw new BizException("不能为空");
		}

		// Returns ResDubInfo_1 items rather than ResDubInfo, from a separate service method.
		List<ResDubInfo_1> list = _3EDubHomeServiceIF.findSearchProduction_1(requestInfo, reqDubVoice);

		return new ResponseSuccess<List<ResDubInfo_1>>(list, "加载成功");
	}

	@RequestMapping("/hotProduction/v1")
	@ResponseBody
	public Response<List<ResDubInfo>> hotProduction(@ReqInfoBean RequestInfo requestInfo,
							@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
							HttpServletRequest request, HttpServletResponse response)
			throws DataAccessException, SysException, BizException {

		// Binds no body bean and forwards only the page number, so the result depends on paging
		// alone.
		List<ResDubInfo> list = _3EDubHomeServiceIF.hotProduction(requestInfo.getPage());

		return new ResponseSuccess<List<ResDubInfo>>(list,"加载成功");
	}


	/**
	 * 作品热搜搜索
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param reqDubVoice
	 * @param request
	 * @param response
	 * @return  Response<List<ResDubInfo>>
	 * @throws DataAccessException
	 * @throws SysException
	 * @throws BizException
	 */
	@RequestMapping("/searchHotDub/v1")
	@ResponseBody
	public Response<List<ResDubInfo>> searchHotDub(@ReqInfoBean RequestInfo requestInfo,
							   @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean ReqDubVoice reqDubVoice,
							   HttpServletRequest request, HttpServletResponse response)
			throws DataAccessException, SysException, BizException {

		String title = reqDubVoice.getTitle();

		if(StringUtils.isBlank(title)){
			throw new BizException("不能为空");
		}

		// Last of the six title-checked searches; request info and the whole bean go to the
		// hot-dub search.
		List<ResDubInfo> list = _3EDubHomeServiceIF.findSearchHotDub(requestInfo, reqDubVoice);

		return new ResponseSuccess<List<ResDubInfo>>(list,"加载成功");
	}

}
