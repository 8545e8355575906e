/*
 * Exposes the logged-in user's dub management endpoints under one path prefix: uploading and
 * editing voices, listing and searching their dubs and favorites, sharing, deleting, follow lists
 * and play or dub counters. Each handler passes the request info, the resolved user and any data
 * bean to the injected manager service, then wraps the result in a ResponseSuccess. A false
 * boolean result from the service is turned into a BizException, so failures reach the client as
 * errors rather than as a false body.
 */
package com._3e.http.dub.manager.controller;

import com._3e.annotation._3EReqUser;
import com._3e.http.dub.manager.service._3EDubManagerServiceIF;
import com._3e.resolver._3EReqUserInfo;
import com.zaldenex.dto.DubRankDto;
import com.zaldenex.dto.ReqDubVoice;
import com.zaldenex.dto.ReqDubVoiceList;
import com.zaldenex.dto.ResDubInfo;
import com.zaldenex.dto.ResFans;
import com.zaldenex.utils.DubUtils;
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
@RequestMapping("/http/3e/dub/manager")
public class _3EDubManagerController {

	/**
	 * Every handler below delegates to this service.
	 */
	@Autowired
	private _3EDubManagerServiceIF _3EDubManagerServiceIF ;
	
	@RequestMapping("/uploadDubVoice/v1")
	@ResponseBody
	public Response<Long> uploadDubVoice(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,@ReqDataBean ReqDubVoice reqDubVoice,HttpServletRequest request,HttpServletResponse response) throws BizException, DataAccessException, SysException{
		// The new voice's id is returned to the client in the success body.
		long voiceid = _3EDubManagerServiceIF.doUploadDubVoice(_3EReqUserInfo, reqDubVoice);
		return new ResponseSuccess<Long>(voiceid,"上传成功");
	}
	
	@RequestMapping("/myDub/v1")
	@ResponseBody
	public Response<List<ResDubInfo>> myDub(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,@ReqDataBean DubRankDto dubRankDto,HttpServletRequest request,HttpServletResponse response) throws BizException, DataAccessException, SysException, ParseException{
		// The DubRankDto carries the listing criteria; the user and request info go to the service
		// alongside it.
		List<ResDubInfo> list = _3EDubManagerServiceIF.findMyDubs(requestInfo, _3EReqUserInfo, dubRankDto) ;
		return new ResponseSuccess<List<ResDubInfo>>(list,"加载成功");
	}
	
	@RequestMapping("/searchMyDub/v1")
	@ResponseBody
	public Response<List<ResDubInfo>> searchMyDub(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,@ReqDataBean ReqDubVoice reqDubVoice,HttpServletRequest request,HttpServletResponse response) throws DataAccessException, SysException, BizException, ParseException{
		String title = reqDubVoice.getTitle() ;
		// A blank title is rejected before the service is called, so the search never runs with an
		// empty keyword.
		if(StringUtils.isBlank(title))throw new BizException("不能为空");
		List<ResDubInfo> list = _3EDubManagerServiceIF.findSearchMyDubs(requestInfo, _3EReqUserInfo, reqDubVoice) ;
		return new ResponseSuccess<List<ResDubInfo>>(list,"加载成功");
	}
	
	/*
	 * 获取配音数量
	 */
	@RequestMapping("/myDubCount/v1")
	@ResponseBody
	public Response<Integer> myDubCount(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,@ReqDataBean DubRankDto dubRankDto,HttpServletRequest request,HttpServletResponse response) throws BizException, DataAccessException, SysException{
		// Only dubRankDto is passed on, so the count depends on the fields the client sends and
		// not on the resolved user.
		int count = _3EDubManagerServiceIF.findMyDubCount(dubRankDto) ;
		return new ResponseSuccess<Integer>(count,"加载成功");
	}
	@RequestMapping("/updateDubShare/v1")
	@ResponseBody
	public Response<String> updateDubShare(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,@ReqDataBean ReqDubVoiceList reqDubVoiceList,HttpServletRequest request,HttpServletResponse response) throws BizException, DataAccessException, SysException{
		// The list from ReqDubVoiceList holds the voices to update; the service receives the user
		// along with it.
		boolean updated = _3EDubManagerServiceIF.doUpdateShares(_3EReqUserInfo, reqDubVoiceList.getList());
		if(updated)return new ResponseSuccess<String>("上传成功");
		else throw new BizException("操作失败") ;
	}
	
	@RequestMapping("/updateDubIsDelete/v1")
	@ResponseBody
	public Response<String> updateDubIsDelete(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,@ReqDataBean ReqDubVoiceList reqDubVoiceList,HttpServletRequest request,HttpServletResponse response) throws BizException, DataAccessException, SysException{
		boolean deleted = _3EDubManagerServiceIF.doUpdateDubIsDelete(_3EReqUserInfo, reqDubVoiceList.getList());
		if(deleted) {
			// Deleted voices may appear in cached hot listings, so the hot cache is cleared after
			// a successful delete.
			DubUtils.delHotCache();
			return new ResponseSuccess<String>("上传成功");
			
		}
		else throw new BizException("操作失败") ;
	}
	@RequestMapping("/doUpdateDubFavorite/v1")
	@ResponseBody
	public Response<String> doUpdateDubFavorite(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,@ReqDataBean ReqDubVoice reqDubVoice,HttpServletRequest request,HttpServletResponse response) throws BizException, DataAccessException, SysException{
		// The service decides from reqDubVoice what the favorite change is; this handler only maps
		// its result.
		boolean updated = _3EDubManagerServiceIF.doUpdateDubFavorite(_3EReqUserInfo, reqDubVoice) ;
		if(updated)return new ResponseSuccess<String>("操作成功");
		else throw new BizException("操作失败");
	}
	
	
	@RequestMapping("/myDubFavorite/v1")
	@ResponseBody
	public Response<List<ResDubInfo>> myDubFavorite(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,HttpServletRequest request,HttpServletResponse response) throws BizException, DataAccessException, SysException, ParseException{
		// No data bean is read here; the list comes from the resolved user and the request info
		// alone.
		List<ResDubInfo> list =  _3EDubManagerServiceIF.findMyDubFavorite(requestInfo, _3EReqUserInfo) ;
		return new ResponseSuccess<List<ResDubInfo>>(list,"加载成功");
	}
	
	@RequestMapping("/searchMyDubFavorite/v1")
	@ResponseBody
	public Response<List<ResDubInfo>> searchMyDubFavorite(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,@ReqDataBean ReqDubVoice reqDubVoice,HttpServletRequest request,HttpServletResponse response) throws DataAccessException, SysException, BizException{
		String title = reqDubVoice.getTitle() ;
		// This blank check matches the one in searchMyDub, so a favorites search also needs a
		// non-blank title.
		if(StringUtils.isBlank(title))throw new BizException("不能为空");
		List<ResDubInfo> list =  _3EDubManagerServiceIF.findSearchMyDubFavorites(requestInfo, _3EReqUserInfo, reqDubVoice) ;
		return new ResponseSuccess<List<ResDubInfo>>(list,"加载成功");
	}
	
	@RequestMapping("/deleteMyFavorite/v1")
	@ResponseBody
	public Response<String> deleteMyFavorite(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,@ReqDataBean ReqDubVoiceList reqDubVoiceList,HttpServletRequest request,HttpServletResponse response) throws BizException, DataAccessException, SysException{
		// The favorites to remove come as a list, so one call can remove several at once.
		boolean deleted = _3EDubManagerServiceIF.doDeleteMyFavorites(_3EReqUserInfo, reqDubVoiceList.getList());
		if(deleted)return new ResponseSuccess<String>("删除成功");
		else throw new BizException("操作失败") ;
	}
	
	/*
	 * 加载我的关注
	 */
	@RequestMapping("/myAttent/v1")
	@ResponseBody
	public Response<List<ResFans>> myAttent(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,HttpServletRequest request,HttpServletResponse response) throws BizException, DataAccessException, SysException{
		// The follow list needs only the resolved user and the request info.
		List<ResFans> list = _3EDubManagerServiceIF.findMyAttent(requestInfo, _3EReqUserInfo) ;
		return new ResponseSuccess<List<ResFans>>(list,"加载成功");
	}
	@RequestMapping("/myFans/v1")
	@ResponseBody
	public Response<List<ResFans>> myFans(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,HttpServletRequest request,HttpServletResponse response) throws BizException, DataAccessException, SysException{
		// Built the same way as myAttent, but asks the service for the fans list.
		List<ResFans> list = _3EDubManagerServiceIF.findMyFans(requestInfo, _3EReqUserInfo) ;
		return new ResponseSuccess<List<ResFans>>(list,"加载成功");
	}
	@RequestMapping("/morePeople/v1")
	@ResponseBody
	public Response<Map<String,List<ResFans>>> morePeople(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,HttpServletRequest request,HttpServletResponse response) throws BizException, DataAccessException, SysException{
		// The result is a map from String keys to lists of ResFans; which keys appear is decided
		// by the service.
		Map<String,List<ResFans>> map = _3EDubManagerServiceIF.findMorePeople(requestInfo, _3EReqUserInfo) ;
		return new ResponseSuccess<Map<String,List<ResFans>>>(map,"加载成功");
	}
	@RequestMapping("/editMyDubVoice/v1")
	@ResponseBody
	public Response<String> editMyDubVoice(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,@ReqDataBean ReqDubVoice reqDubVoice,HttpServletRequest request,HttpServletResponse response) throws BizException, DataAccessException, SysException{
		boolean updated = _3EDubManagerServiceIF.doUpdateMyDubVoice(_3EReqUserInfo, reqDubVoice);
		// On failure the client is asked to submit the edit again.
		if(updated)return new ResponseSuccess<String>("修改成功");
		else throw new BizException("修改失败再次提交");
	}
	@RequestMapping("/addPlayCount/v1")
	@ResponseBody
	public Response<String> addPlayCount(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,@ReqDataBean ReqDubVoice reqDubVoice,HttpServletRequest request,HttpServletResponse response) throws BizException, DataAccessException, SysException{
		// Only reqDubVoice goes to the service, so the increment does not depend on which user is
		// logged in.
		boolean counted = _3EDubManagerServiceIF.doAddPlayCount(reqDubVoice);
		// Success returns an empty message, since the client only needs to know the count was
		// recorded.
		if(counted)return new ResponseSuccess<String>("");
		else throw new BizException("增加播放次数失败");
	}
	
	@RequestMapping("/addDubCount/v1")
	@ResponseBody
	public Response<String> addDubCount(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,@ReqDataBean ReqDubVoice reqDubVoice,HttpServletRequest request,HttpServletResponse response) throws BizException, DataAccessException, SysException{
		// Built the same way as addPlayCount but raises the dub counter; it also ignores the user
		// and returns an empty message.
		boolean counted = _3EDubManagerServiceIF.doAddDubCount(reqDubVoice);
		if(counted)return new ResponseSuccess<String>("");
		else throw new BizException("增加配音次数失败");
	}
}
