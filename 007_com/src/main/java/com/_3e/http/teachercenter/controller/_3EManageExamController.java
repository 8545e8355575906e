/*
 * Serves the teacher-side exam management HTTP API: picking listening and exam papers, listing
 * paper tags, assigning exams, listing assigned exams with their grade details and class status,
 * uploading listening scores, terminating exams, loading answer analysis, and writing or reading
 * study comments. Every handler receives the request info, the current user and, in all but one, a
 * typed request payload through the custom parameter annotations. It passes them straight to one
 * injected service and wraps whatever comes back in a ResponseSuccess with a fixed message. No
 * handler keeps state between calls, and service exceptions propagate out unchanged because
 * nothing here catches them.
 */
package com._3e.http.teachercenter.controller;

import com._3e.annotation._3EReqUser;
import com._3e.entity.ExamComm;
import com._3e.http.exam.dto._3EReqExamInfo;
import com._3e.http.myspace.dto._3EResExamTag;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignmentComment;
import com._3e.http.teachercenter.dto.manageexam.ResClassExamDetail;
import com._3e.http.teachercenter.dto.manageexam._3EReqAssignExam;
import com._3e.http.teachercenter.dto.manageexam._3EReqAssignExamGrade;
import com._3e.http.teachercenter.dto.manageexam._3EReqAssignedExam;
import com._3e.http.teachercenter.dto.manageexam._3EReqExamAnsweranaly;
import com._3e.http.teachercenter.dto.manageexam._3EReqExamTerminate;
import com._3e.http.teachercenter.dto.manageexam._3EReqHearExam;
import com._3e.http.teachercenter.dto.manageexam._3EResAssignExamGrade;
import com._3e.http.teachercenter.dto.manageexam._3EResAssignedExam;
import com._3e.http.teachercenter.dto.manageexam._3EResAssignedHearExam;
import com._3e.http.teachercenter.dto.manageexam._3EResExamAnsweranaly;
import com._3e.http.teachercenter.dto.manageexam._3EResExamPaper;
import com._3e.http.teachercenter.dto.manageexam._3EResHearpaper;
import com._3e.http.teachercenter.service._3EManageExamServiceIF;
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

@Controller
@RequestMapping("/http/3e/teacher/manageexam")
public class _3EManageExamController {
	
	/**
	 * This field has the same identifier as its interface type. In calls such as
	 * _3EManageExamServiceIF.findHearpaper(...), Java resolves the simple name to the variable
	 * first, so these are instance calls on the injected bean, not static calls. It is the
	 * controller's only field and is shared by all handlers across concurrent requests.
	 */
	@Autowired
	private _3EManageExamServiceIF _3EManageExamServiceIF;

	/**
	 * 选择听力试卷
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @return
	 * @throws BizException
	 */
	@Deprecated
	@RequestMapping("/gethearpaper/v1")
	@ResponseBody
	public Response<List<_3EResHearpaper>> gethearpaperV1(
			@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo
			) throws BizException, SysException {
		// This is the only handler with no @ReqDataBean payload, so the service selects listening
		// papers from the request info and user alone. The endpoint is marked deprecated but is
		// still mapped and callable.
		List<_3EResHearpaper> list = _3EManageExamServiceIF.findHearpaper(requestInfo, _3EReqUserInfo);
		// The list is wrapped as returned, so an empty list still produces a success response with
		// the same load-success message.
		return new ResponseSuccess<List<_3EResHearpaper>>(list, "加载成功");
	}
	
	/**
	 * 试卷匹配算法
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param _3EReqExamInfo
	 * @return
	 * @throws BizException
	 */
	@Deprecated
	@RequestMapping("/getexampaper/v1")
	@ResponseBody
	public Response<List<_3EResExamPaper>> getexampaperV1(
			@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqExamInfo _3EReqExamInfo
			) throws BizException, SysException {
		// The deprecated first paper-matching version takes the exam info payload but, unlike V2
		// to V5, does not declare ParseException.
		List<_3EResExamPaper> list = _3EManageExamServiceIF.findExampaper(requestInfo, _3EReqUserInfo,_3EReqExamInfo);
		return new ResponseSuccess<List<_3EResExamPaper>>(list, "加载成功");
	}
	
	/**
	 * 试卷匹配算法V2
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param _3EReqExamInfo
	 * @return
	 * @throws BizException
	 */
	@RequestMapping("/getexampaper/v2")
	@ResponseBody
	public Response<List<_3EResExamPaper>> getexampaperV2(
			@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqExamInfo _3EReqExamInfo
			) throws BizException, SysException, ParseException {
		// V2 through V5 share the same request and response types and differ only in the service
		// method they call. Clients choose the matching behaviour by the version segment of the
		// path. ParseException from the service is declared and escapes the handler uncaught.
		List<_3EResExamPaper> list = _3EManageExamServiceIF.findExampaperV2(requestInfo, _3EReqUserInfo,_3EReqExamInfo);
		return new ResponseSuccess<List<_3EResExamPaper>>(list, "加载成功");
	}
	
	/**
	 * 试卷匹配算法V3
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param _3EReqExamInfo
	 * @return
	 * @throws BizException
	 */
	@RequestMapping("/getexampaper/v3")
	@ResponseBody
	public Response<List<_3EResExamPaper>> getexampaperV3(
			@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqExamInfo _3EReqExamInfo
			) throws BizException, SysException, ParseException {
		// V3 delegates to findExampaperV3 with the same three arguments as V2.
		List<_3EResExamPaper> list = _3EManageExamServiceIF.findExampaperV3(requestInfo, _3EReqUserInfo,_3EReqExamInfo);
		return new ResponseSuccess<List<_3EResExamPaper>>(list, "加载成功");
	}
	
	/**
	 * 试卷匹配算法V4
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param _3EReqExamInfo
	 * @return
	 * @throws BizException
	 */
	@RequestMapping("/getexampaper/v4")
	@ResponseBody
	public Response<List<_3EResExamPaper>> getexampaperV4(
			@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqExamInfo _3EReqExamInfo
			) throws BizException, SysException, ParseException {
		// V4 delegates to findExampaperV4. The result type stays List of _3EResExamPaper, so
		// clients parse all versions the same way.
		List<_3EResExamPaper> list = _3EManageExamServiceIF.findExampaperV4(requestInfo, _3EReqUserInfo,_3EReqExamInfo);
		return new ResponseSuccess<List<_3EResExamPaper>>(list, "加载成功");
	}
	
	/**
	 * 试卷匹配算法V5
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param _3EReqExamInfo
	 * @return
	 * @throws BizException
	 */
	@RequestMapping("/getexampaper/v5")
	@ResponseBody
	public Response<List<_3EResExamPaper>> getexampaperV5(
			@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqExamInfo _3EReqExamInfo
			) throws BizException, SysException, ParseException {
		// V5 is the highest paper-matching version mapped in this controller.
		List<_3EResExamPaper> list = _3EManageExamServiceIF.findExampaperV5(requestInfo, _3EReqUserInfo,_3EReqExamInfo);
		return new ResponseSuccess<List<_3EResExamPaper>>(list, "加载成功");
	}
	
	/**
	 * 获取所有试卷tag
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param _3EReqExamInfo
	 * @return
	 * @throws BizException
	 */
	@RequestMapping("/getexampapertag/v1")
	@ResponseBody
	public Response<List<_3EResExamTag>> getexampaperAllTagV1(
			@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqExamInfo _3EReqExamInfo
			) throws BizException, SysException, ParseException {
		
		// The V1 tag endpoint returns a typed list of _3EResExamTag.
		List<_3EResExamTag> list = _3EManageExamServiceIF.getexampaperAllTagV1(
				requestInfo, _3EReqUserInfo, _3EReqExamInfo);
		return new ResponseSuccess<List<_3EResExamTag>>(list, "加载成功");
	}
	
	/**
	 * 获取所有试卷tag
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param _3EReqExamInfo
	 * @return
	 * @throws BizException
	 * @throws SysException
	 * @throws ParseException
	 */
	@RequestMapping("/getexampapertag/v2")
	@ResponseBody
	public Response<Map<String,Object>> getexampaperAllTagV2(
			@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqExamInfo _3EReqExamInfo
			) throws BizException, SysException, ParseException {
		
		// From V2 the tag endpoint returns an untyped Map instead of a list. Its keys and value
		// types are set entirely by the service, so clients must follow what getexampaperAllTagV2
		// puts in it.
		Map<String,Object> mapTag = _3EManageExamServiceIF.getexampaperAllTagV2(
				requestInfo, _3EReqUserInfo, _3EReqExamInfo);
		return new ResponseSuccess<Map<String,Object>>(mapTag, "加载成功");
	}
	
	/**
	 * 获取所有试卷tag
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param _3EReqExamInfo
	 * @return
	 * @throws BizException
	 * @throws SysException
	 * @throws ParseException
	 */
	@RequestMapping("/getexampapertag/v3")
	@ResponseBody
	public Response<Map<String,Object>> getexampaperAllTagV3(
			@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqExamInfo _3EReqExamInfo
			) throws BizException, SysException, ParseException {
		
		// V3 keeps the Map result shape of V2 but calls getexampaperAllTagV3.
		Map<String, Object> mapTag = _3EManageExamServiceIF.getexampaperAllTagV3(
				requestInfo, _3EReqUserInfo, _3EReqExamInfo);
		return new ResponseSuccess<Map<String,Object>>(mapTag, "加载成功");
	}
	
	/**
	 * 布置考试
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param _3EReqAssignExam
	 * @return
	 * @throws BizException
	 */
	@Deprecated
	@RequestMapping("/assignhearexam/v1")
	@ResponseBody
	public Response<String> assignhearexamV1(
			@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqAssignExam _3EReqAssignExam
			) throws BizException, SysException {
		// The service returns nothing here. Success is implied by reaching the return line, and
		// any failure surfaces as a thrown BizException or SysException.
		_3EManageExamServiceIF.doAssignhearexam(requestInfo, _3EReqUserInfo, _3EReqAssignExam);
		// The one-argument ResponseSuccess constructor is used because there is no data to return,
		// unlike the list endpoints that pass a result and a message.
		return new ResponseSuccess<String>("已布置");
	}
	
	/**
	 * 布置考试
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param _3EReqAssignExam
	 * @return
	 * @throws BizException
	 */
	@RequestMapping("/assignhearexam/v2")
	@ResponseBody
	public Response<String> assignhearexamV2(
			@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqAssignExam _3EReqAssignExam
			) throws BizException, SysException {
		// V2 of listening-exam assignment takes the same _3EReqAssignExam payload as V1 and calls
		// doAssignhearexamV2.
		_3EManageExamServiceIF.doAssignhearexamV2(requestInfo, _3EReqUserInfo, _3EReqAssignExam);
		return new ResponseSuccess<String>("已布置");
	}
	
	
	/**
	 * 布置模拟考试
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param _3EReqAssignExam
	 * @return
	 * @throws BizException
	 */
	@RequestMapping("/assignmockexam/v1")
	@ResponseBody
	public Response<String> assignhearexamV3(
			@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqAssignExam _3EReqAssignExam
			) throws BizException, SysException {
		// The Java method is named assignhearexamV3, but clients reach it only through
		// /assignmockexam/v1. Renaming the method leaves the URL unchanged, and changing the
		// mapping breaks callers even if the name stays.
		_3EManageExamServiceIF.doAssignhearexamV3(requestInfo, _3EReqUserInfo, _3EReqAssignExam);
		return new ResponseSuccess<String>("已布置");
	}
	
	/**
	 * 已经布置的听力考试
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param _3EReqAssignedExam
	 * @return
	 * @throws BizException
	 */
	@RequestMapping("/assignedhearexam/v1")
	@ResponseBody
	public Response<List<_3EResAssignedHearExam>> assignedhearexamV1(
			@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqAssignedExam _3EReqAssignedExam
			) throws BizException, SysException {
		// This lists assigned listening exams using the filter fields carried in
		// _3EReqAssignedExam.
		List<_3EResAssignedHearExam> list = _3EManageExamServiceIF.findAssignHearexam(requestInfo, _3EReqUserInfo,_3EReqAssignedExam);
		return new ResponseSuccess<List<_3EResAssignedHearExam>>(list, "加载成功");
	}
	
	    /**
		 * 布置完的考试
		 * @param requestInfo
		 * @param _3EReqUserInfo
		 * @param _3EReqAssignedExam
		 * @return
		 * @throws BizException
		 */
		@RequestMapping("/assignedexam/v1")
		@ResponseBody
		public Response<List<_3EResAssignedExam>> assignedexamV1(
				@ReqInfoBean RequestInfo requestInfo,
				@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
				@ReqDataBean _3EReqAssignedExam _3EReqAssignedExam
				) throws BizException, SysException {
			// This lists assigned exams in general, as opposed to the listening-only list above,
			// with results typed as _3EResAssignedExam.
			List<_3EResAssignedExam> list = _3EManageExamServiceIF.findAssignExam(requestInfo, _3EReqUserInfo,_3EReqAssignedExam);
			return new ResponseSuccess<List<_3EResAssignedExam>>(list, "加载成功");
		}
	
	    /**
		 * 布置完的考试
		 * @param requestInfo
		 * @param _3EReqUserInfo
		 * @param _3EReqAssignedExam
		 * @return
		 * @throws BizException
		 */
		@RequestMapping("/assignedexam/v2")
		@ResponseBody
		public Response<List<_3EResAssignedExam>> assignedexamV2(
				@ReqInfoBean RequestInfo requestInfo,
				@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
				@ReqDataBean _3EReqAssignedExam _3EReqAssignedExam
				) throws BizException, SysException {
			// V2 keeps the V1 request and result types and swaps only the service method,
			// findAssignExamV2.
			List<_3EResAssignedExam> list = _3EManageExamServiceIF.findAssignExamV2(requestInfo, _3EReqUserInfo,_3EReqAssignedExam);
			return new ResponseSuccess<List<_3EResAssignedExam>>(list, "加载成功");
		}
	
	/**
	 * 已经布置的听力成绩明细
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param _3EReqAssignExamGrade
	 * @return
	 * @throws BizException
	 */
	@RequestMapping("/assignedhearexamdetail/v1")
	@ResponseBody
	public Response<List<_3EResAssignExamGrade>> assignedhearexamdetailV1(
			@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqAssignExamGrade _3EReqAssignExamGrade
			) throws BizException, SysException {
		// The listening-exam grade detail uses the same request and result types as the general
		// exam detail below. The two differ only in the service method called.
		List<_3EResAssignExamGrade> list = _3EManageExamServiceIF.findAssignHearexamDetail(requestInfo, _3EReqUserInfo,
				_3EReqAssignExamGrade);
		return new ResponseSuccess<List<_3EResAssignExamGrade>>(list, "加载成功");
	}
	
	/**
	 * 已经布置的考试成绩明细
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param _3EReqAssignExamGrade
	 * @return
	 * @throws BizException
	 */
	@RequestMapping("/assignedexamdetail/v1")
	@ResponseBody
	public Response<List<_3EResAssignExamGrade>> assignedexamdetailV1(
			@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqAssignExamGrade _3EReqAssignExamGrade
			) throws BizException, SysException {
		// This returns per-entry grade details of an assigned exam as a list of
		// _3EResAssignExamGrade, wrapped without filtering.
		List<_3EResAssignExamGrade> list = _3EManageExamServiceIF.findAssignExamDetail(requestInfo, _3EReqUserInfo,
				_3EReqAssignExamGrade);
		return new ResponseSuccess<List<_3EResAssignExamGrade>>(list, "加载成功");
	}
	
	/**
	 * 班级考试状态
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param _3EReqAssignExamGrade
	 * @return
	 * @throws BizException
	 * @throws SysException
	 */
	@RequestMapping("/classesExamStatus/V1")
	@ResponseBody
	public Response<ResClassExamDetail> classesExamStatusV1(
			@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqAssignExamGrade _3EReqAssignExamGrade
			) throws BizException, SysException {
		// The mapping uses a capital V in /classesExamStatus/V1, unlike the lowercase version
		// segments elsewhere. Since path matching here is case-sensitive, clients must send that
		// exact case. It reuses the grade-detail payload but returns a single ResClassExamDetail
		// object.
		ResClassExamDetail result = _3EManageExamServiceIF.findClassesExamStatusV1(
				requestInfo, _3EReqUserInfo, _3EReqAssignExamGrade);
		return new ResponseSuccess<ResClassExamDetail>(result, "加载成功");
	}
	
	/**
	 * 听力考试出分
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param _3EReqHearExam
	 * @return
	 */
	@RequestMapping("/hearexam/v1")
	@ResponseBody
	public Response<String> hearexamV1(
			@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqHearExam _3EReqHearExam
			) throws BizException, SysException {
		// Uploads listening scores carried in _3EReqHearExam. The service returns nothing, so the
		// response holds only the fixed upload-success text.
		_3EManageExamServiceIF.doHearexam(requestInfo, _3EReqUserInfo, _3EReqHearExam);
		return new ResponseSuccess<String>("上传听力成绩成功");
	}
	
	
	/**
	 * 终止考试
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param _3EReqExamTerminate
	 * @return
	 * @throws BizException
	 */
	@RequestMapping("/examterminate/v1")
	@ResponseBody
	public Response<String> examterminateV1(
			@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqExamTerminate _3EReqExamTerminate
			) throws BizException, SysException {
		// Termination is delegated entirely to doExamTerminate. The confirmation text is returned
		// only when that call does not throw.
		_3EManageExamServiceIF.doExamTerminate(requestInfo, _3EReqUserInfo, _3EReqExamTerminate);
		return new ResponseSuccess<String>("终止考试成功");
	}
	
	/**
	 * 获取答题情况
	 * @param requestInfo
	 * @param reqUserInfo
	 * @param reqExamAnsweranaly
	 * @return
	 * @throws BizException
	 * @throws ParseException 
	 */
	@RequestMapping("/getExamAnsweranaly/v1")
	@ResponseBody
	public Response<_3EResExamAnsweranaly> getExamAnsweranaly(
			@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo reqUserInfo,
			@ReqDataBean _3EReqExamAnsweranaly reqExamAnsweranaly
			) throws SysException, BizException, ParseException {
		
		// Unlike the other handlers, the parameters are named reqUserInfo and reqExamAnsweranaly.
		// The service looks up the answer analysis by the GUID carried in the payload and can
		// throw ParseException, which is declared here.
		_3EResExamAnsweranaly resExamAnsweranaly =
				_3EManageExamServiceIF.findExamAnsweranalyAccordingToGuid(requestInfo,
				reqUserInfo, reqExamAnsweranaly);
		return new ResponseSuccess<_3EResExamAnsweranaly>(resExamAnsweranaly,"加载答题情况成功");
	}
	
	/**
	 * 写学习点评
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param _3EReqAssignmentComment
	 * @return
	 * @throws BizException
	 * @throws SysException
	 */
	@RequestMapping("/examComment/v1")
	@ResponseBody
	public Response<ExamComm> doExamCommentV1(
			@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqAssignmentComment _3EReqAssignmentComment
			) throws BizException, SysException {
		// Writes one study comment and returns the resulting ExamComm, so the client gets the
		// stored record back, not just a status text.
		ExamComm examComm = _3EManageExamServiceIF.doExamCommentV1(requestInfo, _3EReqUserInfo, _3EReqAssignmentComment);
		return new ResponseSuccess<ExamComm>(examComm, "修改成功");
	}
	
	/**
	 * 批量点评
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param _3EReqAssignmentComment
	 * @return
	 * @throws BizException
	 * @throws SysException
	 */
	@RequestMapping("/examCommentBatch/v1")
	@ResponseBody
	public Response<List<ExamComm>> examCommentBatchV1(
			@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqAssignmentComment _3EReqAssignmentComment
			) throws BizException, SysException {
		// The batch form takes the same _3EReqAssignmentComment payload as the single form but
		// gets back a list of ExamComm, one entry per record the service produced.
		List<ExamComm> examComms = _3EManageExamServiceIF.doExamCommentBatchV1(
				requestInfo, _3EReqUserInfo, _3EReqAssignmentComment);
		return new ResponseSuccess<List<ExamComm>>(examComms, "修改成功");
	}
	
	
	/**
	 * 获取学习点评列表
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param _3EReqAssignmentComment
	 * @return
	 * @throws BizException
	 * @throws SysException
	 */
	@RequestMapping("/examComms/v1")
	@ResponseBody
	public Response<List<ExamComm>> examCommsV1(
			@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqAssignmentComment _3EReqAssignmentComment
			) throws BizException, SysException {
		// Loads a list of study comments from the same comment payload type used for writing.
		// Which fields act as filters is decided by examCommsV1 in the service.
		List<ExamComm> list = _3EManageExamServiceIF.examCommsV1(requestInfo, _3EReqUserInfo, _3EReqAssignmentComment);
		return new ResponseSuccess<List<ExamComm>>(list, "加载成功");
	}
	
	/**
	 * 加载学习点评
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param _3EReqAssignmentComment
	 * @return
	 * @throws BizException
	 */
	@RequestMapping("/getExamComm/v1")
	@ResponseBody
	public Response<List<ExamComm>> getExamCommV1(
			@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqAssignmentComment _3EReqAssignmentComment
			) throws BizException, SysException {
		// getExamCommV1 also returns a list of ExamComm built from the same payload type. It is
		// wrapped in the same way as examCommsV1 and carries the same load-success message.
		List<ExamComm> list = _3EManageExamServiceIF.getExamCommV1(requestInfo, _3EReqUserInfo, _3EReqAssignmentComment);
		return new ResponseSuccess<List<ExamComm>>(list, "加载成功");
	}
}
