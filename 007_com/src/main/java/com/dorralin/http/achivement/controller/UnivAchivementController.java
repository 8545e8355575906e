/*
 * Handles the university achievement HTTP API: each endpoint takes the request info, the current
 * user and an optional typed request body, and passes them to the achievement service. Each
 * endpoint then wraps the service result, or a fixed message, in a ResponseSuccess that Spring
 * writes as the response body. The only logic here is input checking before the service call. The
 * score-recording endpoints reject a score of 30 or below with a BizException coded "achivelow",
 * and the unit-word endpoint also rejects a unit id of 0. Service exceptions propagate unchanged
 * to whatever handles them for the framework.
 */
package com.dorralin.http.achivement.controller;

import com._3e.annotation._3EReqUser;
import com._3e.entity.Words;
import com._3e.http.achivement.dto._3EReqAssignmentProgress;
import com._3e.http.achivement.dto._3EReqAssignmentScore;
import com._3e.http.achivement.dto._3EReqLearningProgress;
import com._3e.http.achivement.dto._3EReqLesson;
import com._3e.http.achivement.dto._3EReqLessonAchive;
import com._3e.http.achivement.dto._3EReqLessonAchiveVoice;
import com._3e.http.achivement.dto._3EReqLessonInfo;
import com._3e.http.achivement.dto._3EReqSentenceAchive;
import com._3e.http.achivement.dto._3EReqUintWordAchive;
import com._3e.http.achivement.dto._3EReqWordAchive;
import com._3e.http.achivement.dto._3EResAssignmentProgress;
import com._3e.http.achivement.dto._3EResLearningProgress;
import com._3e.http.achivement.dto._3EResLessonAchive;
import com._3e.http.achivement.dto._3EResLessonInfo;
import com._3e.http.achivement.dto._3EResLessonInfo2;
import com._3e.http.achivement.dto._3EResLessonRate;
import com._3e.http.achivement.dto._3EResMyLessions;
import com._3e.http.achivement.dto._3EResWordAchive;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.http.achivement.dto.UnivGoodsCateDto;
import com.dorralin.http.achivement.service.UnivAchivementServiceIF;
import com.dorralin.http.auth.service.UnivAuthServiceIF;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Every method path is relative to this prefix; for example, findGoodsCate answers at
 * /http/univ/achivement/getGoodsCate/v1. The versioned suffix lets a v2 sit beside v1 without
 * renaming.
 */
@Controller
@RequestMapping("/http/univ/achivement")
public class UnivAchivementController {
	/**
	 * Every endpoint delegates to this service. Spring injects it, so the controller does not
	 * construct it itself.
	 */
	@Autowired
	private UnivAchivementServiceIF univAchivementServiceIF;
	@Autowired
	private UnivAuthServiceIF univAuthServiceIF;

	/**
	 * 获取所有课程分类
	 */
	@RequestMapping("/getGoodsCate/v1")
	@ResponseBody
	public Response<List<UnivGoodsCateDto>> findGoodsCate(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,HttpServletRequest request, HttpServletResponse response) {
		// The category list is returned as the data part of the success response with the message
		// 加载成功 (loaded successfully), and an empty list is passed through as is.
		List<UnivGoodsCateDto> list = univAchivementServiceIF.findGoodsCates(requestInfo, _3EReqUserInfo);
		return new ResponseSuccess<>(list, "加载成功");
	}

	/**
	 * 获取课程列表
	 * 
	 * @throws IOException
	 * @throws DataAccessException
	 * @throws BizException
	 * @throws ParseException
	 * 
	 */
	@RequestMapping("/mylessions/v1")
	@ResponseBody
	public Response<List<_3EResMyLessions>> mylessionsV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqLesson _3EReqLesson,
			HttpServletRequest request, HttpServletResponse response)
			throws BizException, SysException, DataAccessException, IOException, ParseException {
		// Unlike most endpoints, this one hands the raw HttpServletRequest to the service as well,
		// so the service can read request details that are not carried in requestInfo.
		List<_3EResMyLessions> list = univAchivementServiceIF.findMyLessons(requestInfo, _3EReqUserInfo, _3EReqLesson,
				request);
		return new ResponseSuccess<>(list, "加载成功");
	}

	/**
	 * 获取最热门的课程
	 *
	 * @throws IOException
	 * @throws DataAccessException
	 * @throws BizException
	 * @throws ParseException
	 */
	@RequestMapping("/getTheHotLessons/v1")
	@ResponseBody
	public Response<List<_3EResMyLessions>> getTheHotLessonsV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo, HttpServletRequest request, HttpServletResponse response)
			throws BizException, SysException, DataAccessException, IOException, ParseException {
		// Needs no request body: only the request info, the user and the raw request decide which
		// hot lessons are returned.
		List<_3EResMyLessions> list = univAchivementServiceIF.getTheHotLessons(requestInfo, _3EReqUserInfo, request);
		return new ResponseSuccess<>(list, "加载成功");
	}

	/**
	 * 获取课程详情
	 *
	 * @throws SysException
	 * @throws BizException
	 */
	@RequestMapping("/lessionsinfo/v1")
	@ResponseBody
	public Response<_3EResLessonInfo> lessionsinfoV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqLessonInfo _3EReqLessonInfo,
			HttpServletRequest request, HttpServletResponse response) throws BizException, SysException {
		// Returns a single object rather than a list; whatever the service returns, including
		// null, becomes the response data.
		_3EResLessonInfo _3EResLessonInfo = univAchivementServiceIF.getLessonInfo(requestInfo, _3EReqUserInfo,
				_3EReqLessonInfo);
		return new ResponseSuccess<>(_3EResLessonInfo, "加载成功");
	}

	/**
	 * 获取课程学习进度 百分比
	 *
	 * @throws SysException
	 * @throws BizException
	 */
	@RequestMapping("/lessionsrate/v1")
	@ResponseBody
	public Response<List<_3EResLessonRate>> lessionsrateV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqLessonInfo _3EReqLessonInfo,
			HttpServletRequest request, HttpServletResponse response) throws BizException, SysException {
		// Shares the _3EReqLessonInfo body type with the lesson info, word rate and lesson words
		// endpoints, so a change to that DTO affects all four.
		List<_3EResLessonRate> list = univAchivementServiceIF.getLessonRate(requestInfo, _3EReqUserInfo,
				_3EReqLessonInfo);
		return new ResponseSuccess<>(list, "加载成功");
	}

	/**
	 * 获取课程学习单词百分比
	 *
	 * @throws SysException
	 * @throws BizException
	 */
	@RequestMapping("/wordrate/v1")
	@ResponseBody
	public Response<List<_3EResLessonRate>> wordrateV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqLessonInfo _3EReqLessonInfo,
			HttpServletRequest request, HttpServletResponse response) throws BizException, SysException {
		List<_3EResLessonRate> list = univAchivementServiceIF.getWordsRate(requestInfo, _3EReqUserInfo,
				_3EReqLessonInfo);
		return new ResponseSuccess<>(list, "加载成功");
	}

	/**
	 * 获取课程单词
	 *
	 * @throws SysException
	 * @throws BizException
	 */
	@RequestMapping("/lessionswords/v1")
	@ResponseBody
	public Response<_3EResLessonInfo2> lessionswordsV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqLessonInfo _3EReqLessonInfo,
			HttpServletRequest request, HttpServletResponse response) throws BizException, SysException {
		_3EResLessonInfo2 rts = univAchivementServiceIF.getLessonWords(requestInfo, _3EReqUserInfo, _3EReqLessonInfo);
		return new ResponseSuccess<>(rts, "加载成功");
	}

	/**
	 * 上课业对话成绩记录
	 * 
	 * @throws JSONException
	 * @throws Exception
	 * @throws DataAccessException
	 * @throws BizException
	 * 
	 */
	@RequestMapping("/lessonachive/v1")
	@ResponseBody
	public Response<_3EResLessonAchive> lessonachiveV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqLessonAchive reqLessonAchive,
			HttpServletRequest request, HttpServletResponse response)
			throws BizException, DataAccessException, SysException, JSONException, Exception {
		// The check uses <=, so exactly 30 is rejected: a score of 30 throws here and 31 reaches
		// the service. The check runs before any service call, so a rejected score writes nothing.
		if (reqLessonAchive.getScore() <= 30) {
			throw new BizException("成绩低于30分，不做记录", "achivelow");
		}
		// Reached only with a score above 30. The service result is returned together with the
		// upload message.
		_3EResLessonAchive lessonAchive = univAchivementServiceIF.doLessonAchive(requestInfo, _3EReqUserInfo,
				reqLessonAchive);
		return new ResponseSuccess<>(lessonAchive, "上传成功");
	}

	/**
	 * 上传对话课上回答问题的语音
	 * 
	 * @throws SysException
	 * @throws BizException
	 * 
	 */
	@RequestMapping("/lessonachivevoice/v1")
	@ResponseBody
	public Response<String> lessonachivevoiceV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqLessonAchiveVoice _3EReqLessonAchiveVoice,
			HttpServletRequest request, HttpServletResponse response) throws BizException, SysException {
		// The service is called only for its effect; the response carries only a fixed
		// confirmation string, so a client receives no data from this call.
		univAchivementServiceIF.doLessonAchiveVoice(requestInfo, _3EReqUserInfo, _3EReqLessonAchiveVoice);
		return new ResponseSuccess<>("好声音地址保存成功");
	}

	/**
	 * 单词成绩记录
	 * 
	 * @throws DataAccessException
	 * @throws JSONException
	 * @throws Exception
	 * 
	 */
	@RequestMapping("/wordachive/v1")
	@ResponseBody
	public Response<String> wordachiveV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqWordAchive reqWordAchive,
			HttpServletRequest request, HttpServletResponse response)
			throws DataAccessException, JSONException, Exception {
		// Same rule and error code as the lesson endpoint: scores of 30 or less are refused before
		// the service is called, and clients can tell this case apart by the "achivelow" code.
		if (reqWordAchive.getScore() <= 30) {
			throw new BizException("成绩低于30分，不做记录", "achivelow");
		}
		univAchivementServiceIF.doWordAchive(requestInfo, _3EReqUserInfo, reqWordAchive);
		return new ResponseSuccess<>("上传成功");
	}

	/**
	 * 记录单元单词成绩
	 * 
	 * @throws SysException
	 * @throws BizException
	 * 
	 */
	@RequestMapping("/unitwordachive/v1")
	@ResponseBody
	public Response<_3EResWordAchive> unitWordachiveV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqUintWordAchive reqUnitWordAchive,
			HttpServletRequest request, HttpServletResponse response) throws BizException, SysException {
		// The score check comes first, so a request with score 20 and unitid 0 reports the
		// low-score error, not the unit error.
		if (reqUnitWordAchive.getScore() <= 30) {
			throw new BizException("成绩低于30分，不做记录", "achivelow");
		}
		// A unitid of 0 is the int default when the field is not sent, so this also catches a
		// request that omits the unit. This error carries no code, unlike the score error.
		if (reqUnitWordAchive.getUnitid() == 0) {
			throw new BizException("入参单元标识有误");
		}
		// Only requests that pass both checks reach the service, which returns a word achievement
		// result.
		_3EResWordAchive rts = univAchivementServiceIF.doUnitWordAchive(requestInfo, _3EReqUserInfo, reqUnitWordAchive);
		return new ResponseSuccess<>(rts, "单元单词成绩记录成功");
	}

	/**
	 * 记录句子成绩
	 * 
	 * @throws Exception
	 * @throws JSONException
	 * @throws DataAccessException
	 * @throws SysException
	 * @throws BizException
	 */
	@RequestMapping("/sentenceachive/v1")
	@ResponseBody
	public Response<String> sentenceachiveV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqSentenceAchive reqSentenceAchive,
			HttpServletRequest request, HttpServletResponse response)
			throws BizException, SysException, DataAccessException, JSONException, Exception {
		// Applies the same 30-point floor and "achivelow" code as the other score recorders.
		if (reqSentenceAchive.getScore() <= 30) {
			throw new BizException("成绩低于30分，不做记录", "achivelow");
		}
		univAchivementServiceIF.doSentenceachive(requestInfo, _3EReqUserInfo, reqSentenceAchive);
		return new ResponseSuccess<>("上传成功");
	}

	/**
	 * 查询学习进度
	 * 
	 * @throws SysException
	 * @throws BizException
	 */
	@RequestMapping("/learningProgress/v1")
	@ResponseBody
	public Response<List<_3EResLearningProgress>> learningProgressV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqLearningProgress _3EReqLearningProgress,
			HttpServletRequest request, HttpServletResponse response) throws BizException, SysException {
		// The progress list comes straight from the service with no further filtering here.
		List<_3EResLearningProgress> list = univAchivementServiceIF.findLearningProgress(requestInfo, _3EReqUserInfo,
				_3EReqLearningProgress);
		return new ResponseSuccess<>(list, "加载成功");
	}

	/**
	 * 查询课程作业进度
	 * 
	 * @throws SysException
	 * @throws BizException
	 */
	@RequestMapping("/assignmentProgress/v1")
	@ResponseBody
	public Response<List<_3EResAssignmentProgress>> assignmentProgressV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqAssignmentProgress _3EReqAssignmentProgress,
			HttpServletRequest request, HttpServletResponse response) throws BizException, SysException {
		List<_3EResAssignmentProgress> list = univAchivementServiceIF.findAssignmentProgress(requestInfo, _3EReqUserInfo,
				_3EReqAssignmentProgress);
		return new ResponseSuccess<>(list, "加载成功");
	}

	/**
	 * 获取单元未完成单词
	 * 
	 * @throws SysException
	 * @throws BizException
	 */
	@RequestMapping("/getUnFinishWords/v1")
	@ResponseBody
	public Response<List<Words>> getUnFinishWords(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqUintWordAchive reqUnitWordAchive)
			throws BizException, SysException {
		// Takes no servlet request or response parameters. It reuses the unit-word body type, but
		// none of that endpoint's score or unit checks are applied here.
		List<Words> list = univAchivementServiceIF.getUnFinishWords(requestInfo, _3EReqUserInfo, reqUnitWordAchive);
		return new ResponseSuccess<>(list, "加载成功");
	}

	/**
	 * 获取常规课程
	 * 
	 * @throws SysException
	 * @throws BizException
	 */
	@RequestMapping("/getCommonCourse/v1")
	@ResponseBody
	public Response<List<_3EResMyLessions>> getCommonLession(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqLesson _3EReqLesson,
			HttpServletRequest request, HttpServletResponse response) throws BizException, SysException {
		// Uses the same _3EReqLesson body and result type as mylessions, but the raw request is
		// not passed to the service.
		List<_3EResMyLessions> list = univAchivementServiceIF.getCommonCourse(requestInfo, _3EReqUserInfo, _3EReqLesson);
		return new ResponseSuccess<>(list, "加载成功");
	}

	/**
	 * 检查作业成绩是否为最高分
	 * 
	 * @throws IOException
	 * @throws DataAccessException
	 * @throws SysException
	 * @throws BizException
	 * @throws ParseException
	 */
	@RequestMapping("/assignmentUpGoodVoice/v1")
	@ResponseBody
	public Response<String> assignmentUpGoodVoiceV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqAssignmentScore reqAssignmentScore,
			HttpServletRequest request, HttpServletResponse response)
			throws BizException, SysException, DataAccessException, IOException, ParseException {
		// The string the service computes is sent as the response data itself, not as a message,
		// so clients read the outcome from the data field.
		String isAssignMaxScore = univAchivementServiceIF.isAssignMaxScore(requestInfo, _3EReqUserInfo, reqAssignmentScore,
				request);
		return new ResponseSuccess<>(isAssignMaxScore);
	}
}
