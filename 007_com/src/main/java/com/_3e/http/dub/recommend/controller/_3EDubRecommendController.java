/*
 * Spring MVC controller under /http/3e/dub/recommend with two endpoints that hand off to the
 * recommend service. The first lets a teacher mark a dub work as recommended. The second returns a
 * page of recommended works for the calling user. Request info, user info and request data arrive
 * through custom argument annotations, and results are wrapped in ResponseSuccess.
 */
package com._3e.http.dub.recommend.controller;

import com._3e.annotation._3EReqUser;
import com._3e.http.dub.recommend.service._3EDubRecommendServiceIF;
import com._3e.resolver._3EReqUserInfo;
import com.zaldenex.dto.ReqDubVoice;
import com.zaldenex.dto.ResDubInfo;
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

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/http/3e/dub/recommend")
public class _3EDubRecommendController {
	@Autowired
	private _3EDubRecommendServiceIF _3EDubRecommendServiceIF;

	@RequestMapping(value = "/updateRecommend/v1")
	@ResponseBody
	public Response<String> updateRecommend(@ReqInfoBean RequestInfo reqInfo, @_3EReqUser _3EReqUserInfo reqUserInfo,
			@ReqDataBean ReqDubVoice data, HttpServletRequest request, HttpServletResponse response)
			throws BizException, DataAccessException, SysException {
		// The service throws BizException itself for non-teacher callers, so a false result here
		// only means the update call reported no success; it is turned into a BizException instead
		// of a failure body.
		boolean flag = _3EDubRecommendServiceIF.doUpdateUserVoiceRecommend(reqUserInfo, data);
		if (flag) {
			return new ResponseSuccess<>("推荐成功");
		} else {
			throw new BizException("操作失败");
		}
	}
	
	
	@RequestMapping(value = "/theRecommendVoice/v1")
	@ResponseBody
	public Response<List<ResDubInfo>> theRecommendVoice(@ReqInfoBean RequestInfo reqInfo, @_3EReqUser _3EReqUserInfo reqUserInfo,
			@ReqDataBean ReqDubVoice data, HttpServletRequest request, HttpServletResponse response)
			throws BizException, DataAccessException, SysException, ParseException {
		// The request data is not passed on: the listing depends only on the caller's identity and
		// the Page inside reqInfo, which the service may change.
		List<ResDubInfo> list = _3EDubRecommendServiceIF.findTheRecommendVoice(reqInfo, reqUserInfo);
		return new ResponseSuccess<>(list, "推荐成功");
	}

}
