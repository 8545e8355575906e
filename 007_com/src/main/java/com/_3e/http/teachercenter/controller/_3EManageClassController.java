/*
 * Spring MVC controller for teacher-side class management, mapped under
 * /http/3e/teacher/manageclass. Each handler receives the request info, the current user and a
 * request DTO, resolved by the custom @ReqInfoBean, @_3EReqUser and @ReqDataBean parameter
 * annotations, and passes all three unchanged to the injected class-management service. It then
 * wraps the service result in a ResponseSuccess, which @ResponseBody writes out as the response
 * body. The controller keeps no state of its own beyond the service reference, and its endpoints
 * need no particular call order.
 */
package com._3e.http.teachercenter.controller;

import com._3e.annotation._3EReqUser;
import com._3e.http.teachercenter.dto.manageclass._3EReqClassGradeCurve;
import com._3e.http.teachercenter.dto.manageclass._3EReqClassMember;
import com._3e.http.teachercenter.dto.manageclass._3EReqVUserTranscript;
import com._3e.http.teachercenter.dto.manageclass._3EResClassGradeCurve;
import com._3e.http.teachercenter.dto.manageclass._3EResClassMember;
import com._3e.http.teachercenter.dto.manageclass._3EResClassMemberCount;
import com._3e.http.teachercenter.dto.manageclass._3EResVUserTranscript;
import com._3e.http.teachercenter.service._3EManageClassServiceIF;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 老师中心班级管理
 */
@Controller
@RequestMapping(value = "/http/3e/teacher/manageclass")
public class _3EManageClassController {

	/**
	 * Single service that does all the lookups and the deletion; the controller adds no checks or
	 * logic around its calls.
	 */
	@Autowired
	private _3EManageClassServiceIF manageClassService;

	/**
	 *  班级学生列表
	 */
	@RequestMapping(value = "/classmembers/v1")
	@ResponseBody
	public Response<List<_3EResClassMember>> classmembersV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqClassMember reqClassMember)
			throws BizException, SysException {
		// The v1 member list returns the service's list as is, with the load-success message.
		List<_3EResClassMember> list = manageClassService.findTeammembers(requestInfo, reqUserInfo, reqClassMember);
		return new ResponseSuccess<List<_3EResClassMember>>(list, "加载成功");
	}

	/**
	 *  班级学生列表
	 */
	@RequestMapping(value = "/classmembers/v2")
	@ResponseBody
	public Response<Map<String, Object>> classmembersV2(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqClassMember reqClassMember)
			throws BizException, SysException {
		// The v2 member list returns a map keyed by string instead of a list, so its response
		// shape is whatever keys the service puts in.
		Map<String, Object> map = manageClassService.findTeammembersV2(requestInfo, reqUserInfo, reqClassMember);
		return new ResponseSuccess<Map<String, Object>>(map, "加载成功");
	}

	/**
	 *  班级学生列表数量
	 */
	@RequestMapping(value = "/classmemberscounts/v1")
	@ResponseBody
	public Response<_3EResClassMemberCount> classmemberscountsV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqClassMember reqClassMember)
			throws BizException, SysException {
		// The count is wrapped in a DTO rather than returned as a bare int, so the response body
		// is an object with a member-count field.
		_3EResClassMemberCount memberCount = new _3EResClassMemberCount();
		int size = manageClassService.findTeammembersCount(requestInfo, reqUserInfo, reqClassMember);
		memberCount.setMembercount(size);
		return new ResponseSuccess<_3EResClassMemberCount>(memberCount, "加载成功");
	}

	/**
	 *  班级学生考试记录
	 */
	@RequestMapping(value = "/classmembertranscript/v1")
	@ResponseBody
	public Response<List<_3EResVUserTranscript>> classmembertranscriptV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqVUserTranscript reqVUserTranscript)
			throws BizException, SysException, ParseException {
		// Only this handler declares ParseException, which the service call can throw and which is
		// passed on to the caller.
		List<_3EResVUserTranscript> list = manageClassService.findClassmembertranscript(requestInfo, reqUserInfo,
				reqVUserTranscript);
		return new ResponseSuccess<List<_3EResVUserTranscript>>(list, "加载成功");
	}

	/**
	 *  班级等第曲线
	 */
	@RequestMapping(value = "/classgradecurve/v1")
	@ResponseBody
	public Response<List<_3EResClassGradeCurve>> classgradecurveV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqClassGradeCurve reqClassGradeCurve)
			throws BizException, SysException {
		// Both grade-curve versions take the same request DTO and return the same result type;
		// they differ only in which service method is called.
		List<_3EResClassGradeCurve> list = manageClassService.findClassgGadeCurve(requestInfo, reqUserInfo,
				reqClassGradeCurve);
		return new ResponseSuccess<List<_3EResClassGradeCurve>>(list, "加载成功");
	}

	/**
	 *  班级等第曲线
	 */
	@RequestMapping(value = "/classgradecurve/v2")
	@ResponseBody
	public Response<List<_3EResClassGradeCurve>> classgradecurveV2(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqClassGradeCurve reqClassGradeCurve)
			throws BizException, SysException {
		// v2 delegates to the second grade-curve service method; the method's signature shows no
		// difference in its input or output.
		List<_3EResClassGradeCurve> list = manageClassService.findClassgGadeCurve2(requestInfo, reqUserInfo,
				reqClassGradeCurve);
		return new ResponseSuccess<List<_3EResClassGradeCurve>>(list, "加载成功");
	}

	/**
	 *  班级删除学生
	 */
	@RequestMapping(value = "/deleteclassmembers/v1")
	@ResponseBody
	public Response<String> deleteclassmembersV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqClassMember reqClassMember)
			throws BizException, SysException {
		// The service reports the deletion outcome as a boolean; any exception it throws is passed
		// on to the caller.
		boolean flag = manageClassService.doDeleteClassmembers(requestInfo, reqUserInfo, reqClassMember);
		if (flag) {
			return new ResponseSuccess<String>("操作成功");
		}
		// A false result still returns a ResponseSuccess, built with false and the failure
		// message, so clients must check that flag rather than rely on the response type.
		return new ResponseSuccess<String>(false, "操作失败");
	}

}
