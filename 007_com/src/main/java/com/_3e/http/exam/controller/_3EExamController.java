/*
 * Serves the exam routes under /http/3e/exam as Spring MVC handlers whose return values are
 * written directly into the response body. Each handler takes the request metadata, the current
 * user and, for most routes, a request data object. It passes them to one method of the injected
 * exam service and wraps the result in a ResponseSuccess with a fixed success message. The
 * controller keeps no state beyond that service reference, and its routes need no call order among
 * themselves. Only two handlers add logic of their own: the v2 paper route cuts score fields to
 * whole numbers, and the answer upload turns a false result into a BizException.
 */
package com._3e.http.exam.controller;

import com._3e.annotation._3EReqUser;
import com._3e.entity.ExamAnswer;
import com._3e.entity.ExamPaper;
import com._3e.http.exam.dto.ReqExamAnswer;
import com._3e.http.exam.dto._3EReqExamDelay;
import com._3e.http.exam.dto._3EReqExamInfo;
import com._3e.http.exam.dto._3EReqHearExamPaper;
import com._3e.http.exam.dto._3EResExamHistory;
import com._3e.http.exam.dto._3EResExamRank;
import com._3e.http.exam.dto._3EResFormalHearExam;
import com._3e.http.exam.dto._3EResHearExamPaper;
import com._3e.http.exam.dto._3EResMockExam;
import com._3e.http.exam.dto._3EResMockHearExam;
import com._3e.http.exam.dto._3EResMyExamHistory;
import com._3e.http.exam.service._3EExamServiceIF;
import com._3e.http.mygrades.dto._3EReqMyAchiveGrade;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSONObject;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import java.text.ParseException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Each method path is appended to the class-level prefix, so mockExamV2 answers at
 * /http/3e/exam/mockexam/v2. No mapping here sets a request method, so every route accepts any
 * HTTP method.
 */
@Controller
@RequestMapping("/http/3e/exam")
public class _3EExamController {
	/**
	 * Injected by type and shared by every handler. Each route is one call into this service, so
	 * replacing the implementation changes the behaviour of all routes at once.
	 */
	@Autowired
	private _3EExamServiceIF _3EExamServiceIF;

	/**
	 * @summary（废弃） 模拟考试
	 * @param requestInfo
	 * @param reqUserInfo
	 * @param reqExamInfo
	 * @return
	 * @throws BizException
	 * @throws SysException
	 * @throws DataAccessException
	 * @throws ParseException
	 */
	@Deprecated
	@RequestMapping("/mockexam/v1")
	@ResponseBody
	public Response<List<_3EResMockExam>> mockExam(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqExamInfo reqExamInfo)
			throws BizException, SysException, DataAccessException, ParseException {
		// Although deprecated, this route is still mapped and still served. It differs from
		// mockExamV2 only in calling findMockExam instead of findMockExamV2; the request and
		// response types are the same.
		List<_3EResMockExam> list = _3EExamServiceIF.findMockExam(requestInfo, reqUserInfo, reqExamInfo);
		return new ResponseSuccess<List<_3EResMockExam>>(list, "加载成功");
	}
	/**
	 * @summary 模考试
	 * @param requestInfo
	 * @param reqUserInfo
	 * @param reqExamInfo
	 * @return
	 * @throws BizException
	 * @throws SysException
	 * @throws DataAccessException
	 * @throws ParseException
	 */
	@RequestMapping("/mockexam/v2")
	@ResponseBody
	public Response<List<_3EResMockExam>> mockExamV2(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqExamInfo reqExamInfo)
			throws BizException, SysException, DataAccessException, ParseException {
		// Same inputs and output type as the v1 route, but it delegates to findMockExamV2.
		List<_3EResMockExam> list = _3EExamServiceIF.findMockExamV2(requestInfo, reqUserInfo, reqExamInfo);
		return new ResponseSuccess<List<_3EResMockExam>>(list, "加载成功");
	}

	/**
	 * @summary 正式考试
	 * @param requestInfo
	 * @param reqUserInfo
	 * @param reqExamInfo
	 * @return
	 * @throws BizException
	 * @throws SysException
	 * @throws DataAccessException
	 * @throws ParseException
	 */
	@RequestMapping("/allFormalExam/v1")
	@ResponseBody
	public Response<List<_3EResMockExam>> allFormalExamV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqExamInfo reqExamInfo)
			throws BizException, SysException, DataAccessException, ParseException {
		// Formal exams are returned as _3EResMockExam items, the same element type as the mock
		// exam lists, so clients can read both lists with one model.
		List<_3EResMockExam> list = _3EExamServiceIF.allFormalExamV1(requestInfo, reqUserInfo, reqExamInfo);
		return new ResponseSuccess<List<_3EResMockExam>>(list, "加载成功");
	}


	/**
	 * @param requestInfo
	 * @param reqUserInfo
	 * @param reqExamInfo
	 * @return
	 * @throws BizException
	 * @throws SysException
	 * @throws DataAccessException
	 * @throws ParseException
	 * @summary 考试题目查询
	 */
	@RequestMapping("/mockexampaper/v1")
	@ResponseBody
	public Response<ExamPaper> mockExamPaper(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqExamInfo reqExamInfo)
			throws BizException, SysException, DataAccessException, ParseException {
		// The payload is the ExamPaper entity itself rather than a response DTO, so any change to
		// that entity's fields changes this route's response.
		ExamPaper exampaper = _3EExamServiceIF.findExamPaper(requestInfo, reqUserInfo, reqExamInfo);
		return new ResponseSuccess<ExamPaper>(exampaper, "加载成功");
	}

	
	/**
	 * @summary 查询用户对某场考试的历史记录成绩
	 * @param requestInfo
	 * @param reqUserInfo
	 * @param reqExamInfo
	 * @return
	 * @throws BizException
	 * @throws SysException
	 * @throws DataAccessException
	 * @throws ParseException
	 */
	@RequestMapping("/mockexampaper/v2")
	@ResponseBody
	public Response<JSONObject> mockExamPaperV2(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqExamInfo reqExamInfo)
			throws BizException, SysException, DataAccessException, ParseException {
		// The service result must be non-null, because containsKey is called on it directly below.
		JSONObject exampaper = _3EExamServiceIF.findExamPaperV2(requestInfo, reqUserInfo, reqExamInfo);
		
		// Each present score field is replaced by its int value, which drops any fraction. For
		// example, a totalscore of 87.9 becomes 87, and -2.5 becomes -2, since the cast truncates
		// toward zero. Absent keys are left absent rather than added as zero.
		if(exampaper.containsKey("totalscore")){
			// getDoubleValue reads the stored value, whether number or numeric text, as a double
			// before the cast.
			double doubleValue = exampaper.getDoubleValue("totalscore");
			int totalscore = (int)doubleValue;
			exampaper.put("totalscore", totalscore);
		}
		// Handled the same way as totalscore, so 59.5 is sent as 59.
		if(exampaper.containsKey("machinescore")){
			double d = exampaper.getDoubleValue("machinescore");
			int score = (int)d;
			exampaper.put("machinescore", score);
		}
		// Handled the same way as the other two score fields, and independently of them, so any
		// subset of the three keys may be present.
		if(exampaper.containsKey("humanscore")){
			double d = exampaper.getDoubleValue("humanscore");
			int score = (int)d;
			exampaper.put("humanscore", score);
		}
		
		// The same JSONObject that was modified in place is returned, now carrying int values for
		// the score keys it had.
		return new ResponseSuccess<JSONObject>(exampaper, "加载成功");
	}
	@RequestMapping("/mockexampaper/v3")
	@ResponseBody
	public Response<JSONObject> mockExamPaperV3(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqExamInfo reqExamInfo)
			throws BizException, SysException, DataAccessException, ParseException {
		// Calls the same service method as the v2 route but skips the truncation, so scores keep
		// their fractional part, for example 87.9 stays 87.9.
		JSONObject exampaper = _3EExamServiceIF.findExamPaperV2(requestInfo, reqUserInfo, reqExamInfo);
		return new ResponseSuccess<JSONObject>(exampaper, "加载成功");
	}

	@RequestMapping("/formalExamPaper/v1")
	@ResponseBody
	public Response<JSONObject> formalExamPaper(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqExamInfo reqExamInfo)
			throws BizException, SysException, DataAccessException, ParseException {
		// Same input as the paper routes above, but delegates to findExamPaperV3 and returns that
		// JSON unchanged.
		JSONObject exampaper = _3EExamServiceIF.findExamPaperV3(requestInfo, reqUserInfo, reqExamInfo);
		return new ResponseSuccess<JSONObject>(exampaper, "加载成功");
	}

	/**
	 * @summary 上传答案到服务器
	 * @param requestInfo
	 * @param reqUserInfo
	 * @param reqExamAnswer
	 * @return
	 * @throws BizException
	 * @throws SysException
	 * @throws DataAccessException
	 * @throws ParseException
	 */
	@RequestMapping("/doupdateexamanswer/v1")
	@ResponseBody
	public Response<String> doUpdateExamAnswer(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean ReqExamAnswer reqExamAnswer)
			throws BizException, SysException, DataAccessException, ParseException {
		// A false result from the service is the only failure signal handled here; exceptions
		// thrown by the service propagate unchanged.
		boolean flag = _3EExamServiceIF.doSaveExamAnswer(requestInfo, reqUserInfo, reqExamAnswer);
		if (flag) {
			return new ResponseSuccess<String>("上传成功");
		} else {
			// Turns a false save result into a BizException carrying the upload-failed message,
			// instead of returning a success response.
			throw new BizException("上传失败");
		}
	}

	/**
	 * @summary 考试历史记录
	 * @param requestInfo
	 * @param reqUserInfo
	 * @param reqExamInfo
	 * @return
	 * @throws BizException
	 * @throws SysException
	 * @throws DataAccessException
	 * @throws ParseException
	 */
	@RequestMapping("/examHistory/v1")
	@ResponseBody
	public Response<List<_3EResExamHistory>> examHistory(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqExamInfo reqExamInfo)
			throws BizException, SysException, DataAccessException, ParseException {
		// Uses the same _3EReqExamInfo input as the paper routes and returns the service's history
		// list as it is.
		List<_3EResExamHistory> examHistory = _3EExamServiceIF.examHistory(requestInfo, reqUserInfo, reqExamInfo);
		return new ResponseSuccess<List<_3EResExamHistory>>(examHistory, "加载成功");
	}

	/**
	 * @summary 查看考试排名
	 * @param requestInfo
	 * @param reqUserInfo
	 * @param reqExamInfo
	 * @return
	 * @throws BizException
	 * @throws SysException
	 * @throws DataAccessException
	 * @throws ParseException
	 */
	@RequestMapping("/aExamRank/v1")
	@ResponseBody
	public Response<List<_3EResExamRank>> aExamRank(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqExamInfo reqExamInfo)
			throws BizException, SysException, DataAccessException, ParseException {
		// Ranking takes the same request type as the other exam queries; any ordering of the list
		// is whatever the service returns.
		List<_3EResExamRank> list = _3EExamServiceIF.examRank(requestInfo, reqUserInfo, reqExamInfo);
		return new ResponseSuccess<List<_3EResExamRank>>(list, "加载成功");
	}

	@RequestMapping("/hearexam/v1")
	@ResponseBody
	public Response<List<_3EResMockHearExam>> hearexam(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqExamInfo reqExamInfo)
			throws BizException, SysException, DataAccessException, ParseException {
		// Unlike mockhearexam, this route passes exam request data to the service, and it returns
		// the same _3EResMockHearExam element type.
		List<_3EResMockHearExam> list = _3EExamServiceIF.findHearexam(requestInfo, reqUserInfo, reqExamInfo);
		return new ResponseSuccess<List<_3EResMockHearExam>>(list, "加载成功");
	}

	/**
	 * @summary 我的考试历史记录列表
	 * @param requestInfo
	 * @param reqUserInfo
	 * @param reqMyAchiveGrade
	 * @return
	 * @throws BizException
	 * @throws SysException
	 * @throws DataAccessException
	 * @throws ParseException
	 */
	@RequestMapping("/myExamHistory/v1")
	@ResponseBody
	public Response<List<_3EResMyExamHistory>> myExamHistory(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqMyAchiveGrade reqMyAchiveGrade)
			throws BizException, SysException, DataAccessException, ParseException {
		// The myExamHistory routes take a _3EReqMyAchiveGrade rather than the exam request type.
		// Each version maps to the service method with the matching suffix.
		List<_3EResMyExamHistory> list = _3EExamServiceIF.myExamHistory(requestInfo, reqUserInfo, reqMyAchiveGrade);
		return new ResponseSuccess<List<_3EResMyExamHistory>>(list, "加载成功");
	}
	/**
	 * @summary 我的考试历史记录列表
	 * @param requestInfo
	 * @param reqUserInfo
	 * @param reqMyAchiveGrade
	 * @return
	 * @throws BizException
	 * @throws SysException
	 * @throws DataAccessException
	 * @throws ParseException
	 */
	@RequestMapping("/myExamHistory/v2")
	@ResponseBody
	public Response<List<_3EResMyExamHistory>> myExamHistoryV2(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqMyAchiveGrade reqMyAchiveGrade)
			throws BizException, SysException, DataAccessException, ParseException {
		// Same inputs and output as v1 but delegates to myExamHistoryV2.
		List<_3EResMyExamHistory> list = _3EExamServiceIF.myExamHistoryV2(requestInfo, reqUserInfo, reqMyAchiveGrade);
		return new ResponseSuccess<List<_3EResMyExamHistory>>(list, "加载成功");
	}
	@RequestMapping("/myExamHistory/v4")
	@ResponseBody
	public Response<List<_3EResMyExamHistory>> myExamHistoryV4(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqMyAchiveGrade reqMyAchiveGrade)
			throws BizException, SysException, DataAccessException, ParseException {
		// Declared before v3 in the class, but the path alone decides which handler runs, so
		// declaration order has no effect.
		List<_3EResMyExamHistory> list = _3EExamServiceIF.myExamHistoryV4(requestInfo, reqUserInfo, reqMyAchiveGrade);
		return new ResponseSuccess<List<_3EResMyExamHistory>>(list, "加载成功");
	}
	@RequestMapping("/myExamHistory/v3")
	@ResponseBody
	public Response<List<_3EResMyExamHistory>> myExamHistoryV3(@ReqInfoBean RequestInfo requestInfo,
	                                                           @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqMyAchiveGrade reqMyAchiveGrade)
			throws BizException, SysException, DataAccessException, ParseException {
		// Delegates to myExamHistoryV3 with the same inputs as the other history versions.
		List<_3EResMyExamHistory> list = _3EExamServiceIF.myExamHistoryV3(requestInfo, reqUserInfo, reqMyAchiveGrade);
		return new ResponseSuccess<List<_3EResMyExamHistory>>(list, "加载成功");
	}
	/**
	 * @summary 模拟听说考试
	 * @param requestInfo
	 * @param reqUserInfo
	 * @return
	 * @throws BizException
	 * @throws SysException
	 * @throws DataAccessException
	 * @throws ParseException
	 */
	@RequestMapping("/mockhearexam/v1")
	@ResponseBody
	public Response<List<_3EResMockHearExam>> mockhearexam(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo reqUserInfo)
			throws BizException, SysException, DataAccessException, ParseException {
		// No data bean is bound here, so the list depends only on the request metadata and the
		// current user.
		List<_3EResMockHearExam> list = _3EExamServiceIF.findMockhearexam(requestInfo, reqUserInfo);
		return new ResponseSuccess<List<_3EResMockHearExam>>(list, "加载成功");
	}

	/**
	 * @summary 模拟听说考试查询
	 * @param requestInfo
	 * @param reqHearExamPaper
	 * @param reqUserInfo
	 * @return
	 * @throws BizException
	 * @throws SysException
	 * @throws DataAccessException
	 * @throws ParseException
	 */
	@RequestMapping("/hearexampaper/v1")
	@ResponseBody
	public Response<_3EResHearExamPaper> hearexampaper(@ReqInfoBean RequestInfo requestInfo,
			@ReqDataBean _3EReqHearExamPaper reqHearExamPaper, @_3EReqUser _3EReqUserInfo reqUserInfo)
			throws BizException, SysException, DataAccessException, ParseException {
		// Only the user and the paper id reach the service; requestInfo is not passed on.
		// reqHearExamPaper must be non-null because getPaperid is called on it before the service
		// call. The parameter order differs from the other handlers, but each argument is bound by
		// its annotation, not by its position.
		_3EResHearExamPaper hearExamPaper = _3EExamServiceIF.findHearexamPaperByID(reqUserInfo, reqHearExamPaper.getPaperid());
		return new ResponseSuccess<_3EResHearExamPaper>(hearExamPaper,"加载成功");
	}

	@RequestMapping("/formalhearexam/v1")
	@ResponseBody
	public Response<List<_3EResFormalHearExam>> formalhearexam(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo reqUserInfo)
			throws BizException, SysException, DataAccessException, ParseException {
		// Like mockhearexam this takes no data bean, but it returns _3EResFormalHearExam items
		// from findFormalhearexam.
		List<_3EResFormalHearExam> list = _3EExamServiceIF.findFormalhearexam(requestInfo, reqUserInfo);
		return new ResponseSuccess<List<_3EResFormalHearExam>>(list, "加载成功");
	}
	/**
	 * @summary 延期学习
	 * @param requestInfo
	 * @param reqUserInfo
	 * @param reqExamDelay
	 * @return
	 * @throws SysException
	 * @throws BizException
	 * @throws ParseException
	 */
	@RequestMapping("/examdelay/v1")
	@ResponseBody
	public Response<String> examDelay(@ReqInfoBean RequestInfo requestInfo,
									  @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqExamDelay reqExamDelay) throws SysException, BizException, ParseException {
		// The service's outcome is not inspected, so the success message is returned whenever
		// doExamDelay finishes without throwing.
		_3EExamServiceIF.doExamDelay(requestInfo, reqUserInfo, reqExamDelay);
		return new ResponseSuccess<String>("延期成功");
	}
	@RequestMapping("/examstudyreport/v1")
	@ResponseBody
	public Response<ExamAnswer> examstudyreport(@ReqInfoBean RequestInfo requestInfo,
									  @_3EReqUser _3EReqUserInfo reqUserInfo,@ReqDataBean _3EReqExamDelay reqExamDelay) throws SysException, BizException, ParseException {
		// Only the _3EReqExamDelay body is passed to the service; neither the current user nor the
		// request metadata is used for this lookup.
		ExamAnswer examAnswer = _3EExamServiceIF.findExamAnSwer(reqExamDelay);
		return new ResponseSuccess<ExamAnswer>(examAnswer,"查询成功");
	}
	

	
}
