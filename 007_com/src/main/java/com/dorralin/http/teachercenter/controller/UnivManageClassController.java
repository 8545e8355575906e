/*
 * Exposes teacher class-management endpoints over HTTP: listing class members, counting them,
 * fetching their transcripts and a grade curve, and removing members. Each handler gets the
 * request context, the resolved user and a request DTO through the custom argument annotations. It
 * hands all three to the injected service and wraps what comes back in a ResponseSuccess. No
 * handler catches anything, so BizException and SysException from the service pass straight to the
 * framework.
 */
package com.dorralin.http.teachercenter.controller;

import com._3e.annotation._3EReqUser;
import com._3e.http.teachercenter.dto.manageclass._3EReqClassGradeCurve;
import com._3e.http.teachercenter.dto.manageclass._3EReqClassMember;
import com._3e.http.teachercenter.dto.manageclass._3EReqVUserTranscript;
import com._3e.http.teachercenter.dto.manageclass._3EResClassGradeCurve;
import com._3e.http.teachercenter.dto.manageclass._3EResClassMember;
import com._3e.http.teachercenter.dto.manageclass._3EResClassMemberCount;
import com._3e.http.teachercenter.dto.manageclass._3EResVUserTranscript;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.http.teachercenter.service.UnivManageClassServiceIF;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * These mappings have no method attribute, so Spring matches every HTTP method and each path
 * accepts GET and POST alike.
 */
@Controller
@RequestMapping(value = "/http/univ/teacher/manageclass")
public class UnivManageClassController {

	/**
	 * This is the only state the controller holds, and every handler delegates to this one service
	 * instance.
	 */
	@Autowired
	private UnivManageClassServiceIF _3EManageClassServiceIF;

	/**
	 * 1.获取班级成员 (简单列表)
	 * 
	 * 教师端 班级管理
	 */
	@RequestMapping(value = "/classmembers/v1")
	@ResponseBody
	public Response<List<_3EResClassMember>> classmembersV1(@ReqInfoBean RequestInfo request,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqClassMember _3EReqClassMember) throws BizException, SysException {

		List<_3EResClassMember> list = _3EManageClassServiceIF.findTeammembers(request, _3EReqUserInfo, _3EReqClassMember);

		// The list is returned as given, with no null or empty check, so an empty class still gets
		// the same success message.
		return new ResponseSuccess<List<_3EResClassMember>>(list, "加载成功");
	}

	/**
	 * 2.获取班级人数
	 * 
	 * 教师端 班级管理
	 */
	@RequestMapping(value = "/classmemberscounts/v1")
	@ResponseBody
	public Response<_3EResClassMemberCount> classmemberscountsV1(@ReqInfoBean RequestInfo request,
			@_3EReqUser _3EReqUserInfo user,
			@ReqDataBean _3EReqClassMember _3EReqClassMember) throws BizException, SysException {

		// 将得到的结果放入自定义的实体类
		_3EResClassMemberCount _3EResClassMemberCount = new _3EResClassMemberCount();

		// 获取班级人数
		int counts = _3EManageClassServiceIF.findTeammembersCount(request, user, _3EReqClassMember);
		
		// The bare count is wrapped in a DTO so the client receives an object field rather than a
		// plain number; for example, a count of 30 becomes membercount 30.
		_3EResClassMemberCount.setMembercount(counts);

		return new ResponseSuccess<_3EResClassMemberCount>(_3EResClassMemberCount, "加载成功");
	}

	/**
	 * 3.班级成绩
	 * 
	 * 教师端 班级管理
	 */
	@RequestMapping(value = "/classmembertranscript/v1")
	@ResponseBody
	public Response<List<_3EResVUserTranscript>> classmembertranscriptV1(@ReqInfoBean RequestInfo request, 
			@_3EReqUser _3EReqUserInfo user,
			@ReqDataBean _3EReqVUserTranscript _3EReqVUserTranscript) throws BizException, SysException {

		List<_3EResVUserTranscript> transcriptlist = _3EManageClassServiceIF.findClassmembertranscript(request, user, _3EReqVUserTranscript);

		return new ResponseSuccess<List<_3EResVUserTranscript>>(transcriptlist, "加载成功");
	}

	/**
	 * 热点知识点(班级成绩分布曲线)
	 * 
	 * 教师端 班级管理
	 */
	@RequestMapping(value = "/classgradecurve/v1")
	@ResponseBody
	public Response<List<_3EResClassGradeCurve>> classgradecurveV1(@ReqInfoBean RequestInfo request,
			@_3EReqUser _3EReqUserInfo user,
			@ReqDataBean _3EReqClassGradeCurve _3EReqClassGAdeCurve) throws BizException, SysException {

		List<_3EResClassGradeCurve> _3EResClassGradeCurve = _3EManageClassServiceIF.findClassgGadeCurve(request, user, _3EReqClassGAdeCurve);

		// Like the other queries, this reuses the success message for any result, including an
		// empty curve.
		return new ResponseSuccess<List<_3EResClassGradeCurve>>(_3EResClassGradeCurve, "加载成功");
	}

	/**
	 * 4.删除班级成员
	 * 
	 * 教师端 班级管理
	 */
	@RequestMapping(value = "/deleteclassmembers/v1")
	@ResponseBody
	public Response<String> deleteclassmembersV1(@ReqInfoBean RequestInfo request,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqClassMember _3EReqClassMember) throws BizException, SysException {

		boolean deleted = _3EManageClassServiceIF.doDeleteClassmembers(request, _3EReqUserInfo, _3EReqClassMember);

		// The service reports the delete outcome as a boolean instead of throwing, so both
		// branches below return a normal response.
		if (deleted) {
			return new ResponseSuccess<String>("操作成功");
		}

		// A failed delete is still sent as a ResponseSuccess, and only the false first argument
		// and the message tell the client it failed.
		return new ResponseSuccess<String>(false, "操作失败");
	}
}
