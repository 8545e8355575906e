/*
 * Exposes one Spring MVC endpoint under /http/univ/followship through which the signed-in user
 * follows or unfollows another user. The request info, the current user and the followship data
 * bean are passed unchanged to the injected followship service, which does all the work. The
 * controller itself only returns a fixed success message.
 */
package com.dorralin.http.followship.controller;

import com._3e.annotation._3EReqUser;
import com._3e.http.followship.dto._3EReqFollowship;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.http.followship.service.UnivFollowshipServiceIF;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/http/univ/followship")
public class UnivFollowshipController {
	@Autowired
	private UnivFollowshipServiceIF _3EFollowshipServiceIF;
	
	/**
	 * @describe 关注或取消关注
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param _3eFollowship
	 * @param request
	 * @param response
	 * @return
	 * @throws BizException
	 * @throws SysException
	 */
	@RequestMapping(value="/gz/v1")
	@ResponseBody
	public Response<String> gzV1(@ReqInfoBean RequestInfo requestInfo,
						  @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
		                  @ReqDataBean _3EReqFollowship _3eFollowship,
		                  HttpServletRequest request, HttpServletResponse response) throws BizException, SysException {
		
		// Any BizException or SysException from the service propagates out, so the success
		// response is reached only when doGz returns normally. That includes an operation type
		// that matches neither follow nor unfollow, in which case nothing is changed.
		_3EFollowshipServiceIF.doGz(requestInfo, _3eFollowship, _3EReqUserInfo);
		return new ResponseSuccess<String>("操作成功");
	}

}
