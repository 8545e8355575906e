/*
 * Handles the follow/unfollow call at /http/3e/followship/gz/v1. The annotated parameters supply
 * the request info, the logged-in user and the request body, and the handler passes all three to
 * the followship service. A BizException or SysException from the service propagates out.
 * Otherwise the caller gets a fixed success message with no data.
 */
package com._3e.http.followship.controller;

import com._3e.annotation._3EReqUser;
import com._3e.http.followship.dto._3EReqFollowship;
import com._3e.http.followship.service._3EFollowshipServiceIF;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/http/3e/followship")
public class _3EFollowshipController {
	
	@Autowired
	private _3EFollowshipServiceIF _3EFollowshipServiceIF;
	
	/**
	 * The mapping sets no HTTP method, so this handler accepts requests of any method.
	 */
	@RequestMapping(value="/gz/v1")
	@ResponseBody
	//关注/取消关注	
	public Response<String> gzV1(@ReqInfoBean RequestInfo requestInfo,
								@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
								@ReqDataBean _3EReqFollowship _3EReqFollowship,
							    HttpServletRequest request,HttpServletResponse response) throws BizException, SysException{
		_3EFollowshipServiceIF.doGz(requestInfo, _3EReqFollowship, _3EReqUserInfo);
		return new ResponseSuccess<String>("操作成功");
	}
}
