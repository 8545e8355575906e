/*
 * Exposes teacher exam-management endpoints: fetching listening and regular papers, assigning
 * listening, regular and mock exams, listing assigned exams with per-student grade details,
 * uploading listening grades and terminating exams. Query handlers return the service's list under
 * a fixed load-success message. Command handlers call a void service method and answer with a
 * fixed confirmation, which is reached only when the service returns without throwing. Versions
 * coexist by path suffix, and each version maps to its own service method, so the v1 and v2 forms
 * of an endpoint can behave differently.
 */
package com.dorralin.http.teachercenter.controller;

import com._3e.annotation._3EReqUser;
import com._3e.http.exam.dto._3EReqExamInfo;
import com._3e.http.teachercenter.dto.manageexam._3EReqAssignExam;
import com._3e.http.teachercenter.dto.manageexam._3EReqAssignExamGrade;
import com._3e.http.teachercenter.dto.manageexam._3EReqAssignedExam;
import com._3e.http.teachercenter.dto.manageexam._3EReqExamTerminate;
import com._3e.http.teachercenter.dto.manageexam._3EReqHearExam;
import com._3e.http.teachercenter.dto.manageexam._3EResAssignExamGrade;
import com._3e.http.teachercenter.dto.manageexam._3EResAssignedExam;
import com._3e.http.teachercenter.dto.manageexam._3EResAssignedHearExam;
import com._3e.http.teachercenter.dto.manageexam._3EResExamPaper;
import com._3e.http.teachercenter.dto.manageexam._3EResHearpaper;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.http.teachercenter.service.UnivManageExamServiceIF;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * These mappings have no method attribute, so Spring routes every HTTP method on these paths to
 * the handlers.
 */
@Controller
@RequestMapping(value = "/http/univ/teacher/manageexam")
public class UnivManageExamController {

	/**
	 * This is the single injected dependency; every handler delegates to it and the controller
	 * keeps no other state.
	 */
	@Autowired
	private UnivManageExamServiceIF _3EManageExamServiceIF;

	/**
	 * 1.获取听力试卷
	 * 
	 * 教师端    班级测试/考试
	 */
	@RequestMapping(value = "/gethearpaper/v1")
	@ResponseBody
	public Response<List<_3EResHearpaper>> gethearpaperV1(@ReqInfoBean RequestInfo request,
			@_3EReqUser _3EReqUserInfo user) throws BizException, SysException {

		// Unlike the other handlers, this one binds no request DTO, so the paper list depends only
		// on the request context and the user.
		List<_3EResHearpaper> result = _3EManageExamServiceIF.findHearpaper(request,user);

		return new ResponseSuccess<List<_3EResHearpaper>>(result, "加载成功");
	}

	/**
	 * 2.布置听力考试
	 * 
	 * 教师端    班级测试/考试
	 */
	@RequestMapping(value = "/assignhearexam/v1")
	@ResponseBody
	public Response<String> assignhearexamV1(@ReqInfoBean RequestInfo request, 
			@_3EReqUser _3EReqUserInfo user,
			@ReqDataBean _3EReqAssignExam _3EReqAssignExam
			) throws BizException, SysException {

		_3EManageExamServiceIF.doAssignhearexam(request, user, _3EReqAssignExam);

		// Reaching this line means the service call returned normally, since any failure would
		// have been thrown as BizException or SysException.
		return new ResponseSuccess<String>("已布置");
	}

	/**
	 * 3.已布置听力
	 * 
	 * 教师端    班级测试/考试
	 */
	@RequestMapping(value = "/assignedhearexam/v1")
	@ResponseBody
	public Response<List<_3EResAssignedHearExam>> assignedhearexamV1(@ReqInfoBean RequestInfo request, 
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqAssignedExam _3EReqAssignedExam
			) throws BizException, SysException {

		// Takes the same _3EReqAssignedExam DTO as the v2 listing below, but calls the
		// listening-only service query.
		List<_3EResAssignedHearExam> result = _3EManageExamServiceIF.findAssignHearexam(request, _3EReqUserInfo, _3EReqAssignedExam);

		return new ResponseSuccess<List<_3EResAssignedHearExam>>(result, "加载成功");
	}

	/**
	 * 4.已布置听力 - 详情
	 * 
	 * 教师端    班级测试/考试
	 */
	@RequestMapping(value = "/assignedhearexamdetail/v1")
	@ResponseBody
	public Response<List<_3EResAssignExamGrade>> assignedhearexamdetailV1(@ReqInfoBean RequestInfo request, 
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqAssignExamGrade _3EReqAssignExamGrade
			) throws BizException, SysException {

		// Shares its DTO and result type with the combined-exam detail endpoint but calls
		// findAssignHearexamDetail, so the two can return different rows for the same input.
		List<_3EResAssignExamGrade> aeglist = _3EManageExamServiceIF.findAssignHearexamDetail(request, _3EReqUserInfo, _3EReqAssignExamGrade);

		return new ResponseSuccess<List<_3EResAssignExamGrade>>(aeglist, "加载成功");
	}

	/**
	 * 5.上传听力成绩
	 * 
	 * 教师端    班级测试/考试
	 */
	@RequestMapping(value = "/hearexam/v1")
	@ResponseBody
	public Response<String> hearexamV1(@ReqInfoBean RequestInfo request,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqHearExam _3EReqHearExam
			) throws BizException, SysException {

		_3EManageExamServiceIF.doHearexam(request, _3EReqUserInfo, _3EReqHearExam);

		// The confirmation text is fixed and says nothing about how many grades the service
		// stored.
		return new ResponseSuccess<String>("上传听力成绩成功");
	}
	
	/**
	 * 6.获取普通试卷
	 * 
	 * 教师端    班级测试/考试
	 */
	@RequestMapping(value = "/getexampaper/v2")
	@ResponseBody
	public Response<List<_3EResExamPaper>> getexampaperV2(@ReqInfoBean RequestInfo request,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqExamInfo _3EReqExamInfo
			) throws BizException, SysException {

		// Binds _3EReqExamInfo from the exam package rather than a manage-exam DTO, so changes to
		// that shared type affect this endpoint too.
		List<_3EResExamPaper> result = _3EManageExamServiceIF.findExampaperV2(request, _3EReqUserInfo, _3EReqExamInfo);

		return new ResponseSuccess<List<_3EResExamPaper>>(result,"加载成功");
	}
	
	/**
	 * 7.布置普通考试和听力考试
	 * 
	 * 教师端    班级测试/考试
	 */
	@RequestMapping(value = "/assignhearexam/v2")
	@ResponseBody
	public Response<String> assignhearexamV2(@ReqInfoBean RequestInfo request, 
			@_3EReqUser _3EReqUserInfo user,
			@ReqDataBean _3EReqAssignExam _3EReqAssignExam
			) throws BizException, SysException {

		// Uses the same DTO as assignhearexamV1 but a different service method, so clients on the
		// v1 and v2 paths get whatever behaviour each method implements.
		_3EManageExamServiceIF.doAssignhearexamV2(request, user, _3EReqAssignExam);

		return new ResponseSuccess<String>("已布置");
	}
	
	/**
	 * 布置模考
	 * 
	 * 教师端  模考
	 */
	@RequestMapping(value = "/assignmockexam/v1")
	@ResponseBody
	public Response<String> assignhearexamV3(@ReqInfoBean RequestInfo request, 
			@_3EReqUser _3EReqUserInfo user,
			@ReqDataBean _3EReqAssignExam _3EReqAssignExam
			) throws BizException, SysException {

		// The URL is /assignmockexam/v1 even though the Java method is named assignhearexamV3;
		// clients depend only on the path, so renaming the method changes nothing for them.
		_3EManageExamServiceIF.doAssignhearexamV3(request, user, _3EReqAssignExam);

		// All three assign endpoints answer with the same text, so a client cannot tell from the
		// message which kind of exam was assigned.
		return new ResponseSuccess<String>("已布置");
	}
	
	/**
	 * 8.已布置(普通)考试+听力
	 * 
	 * 教师端    班级测试/考试
	 */
	@RequestMapping(value = "/assignedexam/v2")
	@ResponseBody
	public Response<List<_3EResAssignedExam>> assignedexamV2(@ReqInfoBean RequestInfo request, 
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqAssignedExam _3EReqAssignedExam
			) throws BizException, SysException {

		List<_3EResAssignedExam> result = _3EManageExamServiceIF.findAssignExamV2(request, _3EReqUserInfo, _3EReqAssignedExam);

		return new ResponseSuccess<List<_3EResAssignedExam>>(result, "加载成功");
	}
	
	/**
	 * 9.已布置(普通)考试+听力 - 详情
	 * 
	 * 教师端    班级测试/考试
	 */
	@RequestMapping(value = "/assignedexamdetail/v1")
	@ResponseBody
	public Response<List<_3EResAssignExamGrade>> assignedexamdetailV1(@ReqInfoBean RequestInfo request, 
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqAssignExamGrade _3EReqAssignExamGrade
			) throws BizException, SysException {

		List<_3EResAssignExamGrade> result = _3EManageExamServiceIF.findAssignExamDetail(request, _3EReqUserInfo, _3EReqAssignExamGrade);
		
		// An empty result still comes back with the load-success message, because the handler does
		// no filtering of its own.
		return new ResponseSuccess<List<_3EResAssignExamGrade>>(result,"加载成功");
	}
	
	/**
	 * 10.终止考试+听力
	 * 
	 * 教师端    班级测试/考试
	 */
	@RequestMapping(value = "/examterminate/v1")
	@ResponseBody
	public Response<String> examterminateV1(@ReqInfoBean RequestInfo request, 
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqExamTerminate _3EReqExamTerminate
			) throws BizException, SysException {

		// Termination is delegated entirely to the service with the DTO as given, and the handler
		// checks nothing itself.
		_3EManageExamServiceIF.doExamTerminate(request, _3EReqUserInfo, _3EReqExamTerminate);

		// As with the assign endpoints, the success text is returned only if doExamTerminate does
		// not throw.
		return new ResponseSuccess<String>("终止考试成功");
	}
}
