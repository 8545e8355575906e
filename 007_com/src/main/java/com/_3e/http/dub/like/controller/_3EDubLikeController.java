/*
 * Handles the like endpoint: it checks that the requested support status lies between -1 and 1,
 * passes the resolved user's student id and the request to the like service, and turns a false
 * service result into a BizException. Responses go out through ResponseSuccess in the shared
 * response wrapper.
 */
package com._3e.http.dub.like.controller;

import com._3e.annotation._3EReqUser;
import com._3e.http.dub.like.service._3EDubLikeServiceIF;
import com._3e.resolver._3EReqUserInfo;
import com.zaldenex.dto.ReqDubLike;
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
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/http/3e/dub/like")
public class _3EDubLikeController {

	/**
	 * Does all the record and count work for this controller; the controller itself only checks
	 * the range.
	 */
	@Autowired
	private _3EDubLikeServiceIF _3EDubLikeServiceIF ;
	
	/*
	 * 点赞
	 */
	@RequestMapping("/dubLike/v1")
	@ResponseBody
	public Response<String> dubLike(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser _3EReqUserInfo _3EReqUserInfo,@ReqDataBean ReqDubLike reqDubLike,HttpServletRequest request,HttpServletResponse response) throws BizException, DataAccessException, SysException{
		// The inclusive range -1..1 holds the three states the service handles; for example 2 or
		// -2 is rejected here before any database work.
		if(reqDubLike.getSupportStatus()>1||reqDubLike.getSupportStatus()<-1)throw new SysException("传参不在标准范围之内") ;
		// The user id comes from the resolved user, never from the request body, so a user can
		// only change their own like record.
		boolean flag = _3EDubLikeServiceIF.doUpdateVoiceLike(_3EReqUserInfo.getStudentid(), reqDubLike);
		// A false result means the service marked its transaction for rollback, so it is reported
		// as an error.
		if(flag)return new ResponseSuccess<String>("点赞成功");
		else throw new BizException("操作失败") ;
	}
}
