/*
 * Serves the score-upload, learning-progress, assignment-progress and course-list HTTP endpoints
 * under /http/3e/achivement, each as a thin handler over the injected achievement service. A
 * typical handler receives resolved request info, the current user info and a request DTO,
 * forwards them to one service method, and wraps the result in a ResponseSuccess that Spring
 * writes as the response body. The controller keeps no state of its own besides the injected
 * service references. Its own logic is limited to a few guards: rejecting scores of 30 or less on
 * several upload paths, rejecting a unit id of 0, and turning a false result from the customized
 * upload into an error. Because no @RequestMapping here sets a method attribute, every path
 * accepts any HTTP method, and each version suffix in a path maps to its own service method.
 */
package com._3e.http.achivement.controller;

import com._3e.annotation._3EReqUser;
import com._3e.dto.UserOwnLessonDto;
import com._3e.entity.ResPackage;
import com._3e.entity.Words;
import com._3e.http.achivement.dto.DailySentenceVO;
import com._3e.http.achivement.dto.MyLessionDto;
import com._3e.http.achivement.dto.ReqPushNotification;
import com._3e.http.achivement.dto._3EReq2MyLesson;
import com._3e.http.achivement.dto._3EReqAssignAnswerAchive;
import com._3e.http.achivement.dto._3EReqAssignmentProgress;
import com._3e.http.achivement.dto._3EReqAssignmentScore;
import com._3e.http.achivement.dto._3EReqCourse;
import com._3e.http.achivement.dto._3EReqLearningProgress;
import com._3e.http.achivement.dto._3EReqLesson;
import com._3e.http.achivement.dto._3EReqLessonAchive;
import com._3e.http.achivement.dto._3EReqLessonAchiveVoice;
import com._3e.http.achivement.dto._3EReqLessonInfo;
import com._3e.http.achivement.dto._3EReqLesson_1;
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
import com._3e.http.achivement.dto._3EResMySelfUploadCourse;
import com._3e.http.achivement.dto._3EResRecommendedCourse;
import com._3e.http.achivement.dto._3EResUnitUrl;
import com._3e.http.achivement.dto._3EResUnitUrlV2;
import com._3e.http.achivement.dto._3EResWordAchive;
import com._3e.http.achivement.service._3EAchivementServiceIF;
import com._3e.http.auth.service._3EAuthServiceIF;
import com._3e.http.exam.dto.ReqReadPlan;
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

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 类描述： 成绩管理/学习进度统计/作业进度统计
 */

@Controller
@RequestMapping("/http/3e/achivement")
public class _3EAchivementController {

    /**
     * The service every handler here delegates to; Spring injects it into the field, and it is the
     * only collaborator these handlers call.
     */
    @Autowired
    private _3EAchivementServiceIF _3EAchivementServiceIF;

    @Autowired
	private _3EAuthServiceIF _3EAuthServiceIF;
    
    /**
     * Good-voice check, version 1: forwards the resolved request info, user, score DTO and raw
     * servlet request to isAssignMaxScore and returns its String as the payload without looking at
     * it. Unlike the lesson uploads, no score threshold is applied here.
     */
    @RequestMapping("/assignmentUpGoodVoice/v1")
    @ResponseBody
    public Response<String> assignmentUpGoodVoiceV1(@ReqInfoBean RequestInfo requestInfo,
    		@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
    		@ReqDataBean _3EReqAssignmentScore _3EReqAssignmentScore, HttpServletRequest request,
    		HttpServletResponse response) throws BizException, SysException, DataAccessException, IOException, ParseException {
        
    	// The servlet request is forwarded as well. Only the good-voice, my-lessons, book-file and
    	// unit MP3 handlers pass it on; the others give the service only the resolved beans.
    	String isAssignMaxScore = _3EAchivementServiceIF.isAssignMaxScore(requestInfo,_3EReqUserInfo,_3EReqAssignmentScore,request);
    
    	return new ResponseSuccess<String>(isAssignMaxScore);
    }
    
    /**
     * Same signature as version 1. Only the service method differs (isAssignMaxScoreV2), so the
     * URL alone decides which behaviour a client gets.
     */
    @RequestMapping("/assignmentUpGoodVoice/v2")
    @ResponseBody
    public Response<String> assignmentUpGoodVoiceV2(@ReqInfoBean RequestInfo requestInfo,
    		@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
    		@ReqDataBean _3EReqAssignmentScore _3EReqAssignmentScore, HttpServletRequest request,
    		HttpServletResponse response) throws BizException, SysException, DataAccessException, IOException, ParseException {
        
    	String isAssignMaxScore = _3EAchivementServiceIF.isAssignMaxScoreV2(requestInfo,_3EReqUserInfo,_3EReqAssignmentScore,request);
    
    	return new ResponseSuccess<String>(isAssignMaxScore);
    }
    
    /**
     * Third variant of the same endpoint, routed to isAssignMaxScoreV3; arguments and result
     * handling match v1 and v2.
     */
    @RequestMapping("/assignmentUpGoodVoice/v3")
    @ResponseBody
    public Response<String> assignmentUpGoodVoiceV3(@ReqInfoBean RequestInfo requestInfo,
    		@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
    		@ReqDataBean _3EReqAssignmentScore _3EReqAssignmentScore, HttpServletRequest request,
    		HttpServletResponse response) throws BizException, SysException, DataAccessException, IOException, ParseException {
        
    	String isAssignMaxScore = _3EAchivementServiceIF.isAssignMaxScoreV3(requestInfo,_3EReqUserInfo,_3EReqAssignmentScore,request);
    
    	return new ResponseSuccess<String>(isAssignMaxScore);
    }


    /**
     * 获取我的课程列表信息
     */
    @RequestMapping("/mylessions/v1")
    @ResponseBody
    public Response<List<_3EResMyLessions>> mylessionsV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqLesson _3EReqLesson,
			HttpServletRequest request,
			HttpServletResponse response) throws BizException, SysException, DataAccessException, IOException, ParseException {
		
		// The list is wrapped as-is with a fixed success message; nothing here checks it for null
		// or emptiness, so an empty result still reaches the client as a success.
		List<_3EResMyLessions> list = _3EAchivementServiceIF.findMyLessons(requestInfo,_3EReqUserInfo,_3EReqLesson,request);

		return  new ResponseSuccess<List<_3EResMyLessions>>(list,"加载成功");
    }
    
    /**
     * 获取我的课程列表信息
     */
    @RequestMapping("/mylessions/v2")
    @ResponseBody
    public Response<List<_3EResMyLessions>> mylessionsV2(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqLesson_1 _3eReqLesson,
			HttpServletRequest request,
			HttpServletResponse response) throws BizException, SysException, DataAccessException, IOException, ParseException {
		
		// Differs from v1 in its request DTO (_3EReqLesson_1) and service method (findMyLessons1).
		// The same DTO type is accepted by bookFile and by selfuploadcourselist v2.
		List<_3EResMyLessions> list = _3EAchivementServiceIF.findMyLessons1(requestInfo,_3EReqUserInfo,_3eReqLesson,request);

		return  new ResponseSuccess<List<_3EResMyLessions>>(list,"加载成功");
    }
    
    /**
     * 获取课本对应的资源包
     */
    @RequestMapping("/bookFile")
    @ResponseBody
    public Response<ResPackage> bookFile(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqLesson_1 _3eReqLesson,
			HttpServletRequest request,
			HttpServletResponse response) throws BizException, SysException, DataAccessException, IOException, ParseException {
		
    	// The resource package comes straight from findBookFile. If the service returns null, the
    	// response still carries the success message with an empty payload.
    	ResPackage bookFile = _3EAchivementServiceIF.findBookFile(requestInfo,_3EReqUserInfo,_3eReqLesson,request);

		return  new ResponseSuccess<ResPackage>(bookFile,"加载成功");
    }

    /**
     * 课程UnitMP3列表
     */
    @RequestMapping("/myLessonUnitMP3/v1")
    @ResponseBody
    public Response<List<_3EResUnitUrl>> myLessonUnitMP3V1(@ReqInfoBean RequestInfo requestInfo,
            @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
            @ReqDataBean MyLessionDto reqLesson, HttpServletRequest request,
            HttpServletResponse response) throws BizException, SysException, DataAccessException, IOException, ParseException {

        // Unit MP3 list, version 1: the request DTO is MyLessionDto, resolved through @ReqDataBean
        // like most handlers here.
        List<_3EResUnitUrl> list = _3EAchivementServiceIF.findMyLessonUnitMP3(requestInfo, _3EReqUserInfo, reqLesson, request);

        return  new ResponseSuccess<List<_3EResUnitUrl>>(list,"加载成功");
    }
    
    /**
     * 课程UnitMP3列表 V2
     */
    @RequestMapping("/myLessonUnitMP3/v2")
    @ResponseBody
    public Response<List<_3EResUnitUrlV2>> myLessonUnitMP3V2(@RequestBody MyLessionDto reqLesson,
            HttpServletRequest request) throws BizException, SysException, DataAccessException, IOException, ParseException {

    	// Version 2 reads its DTO from the request body via @RequestBody (Spring's message
    	// converters) instead of the custom resolvers. It therefore builds a fresh RequestInfo and
    	// user info, and the service receives objects carrying only what their no-argument
    	// constructors set, not the caller's identity.
    	RequestInfo requestInfo = new RequestInfo();
    	_3EReqUserInfo _3EReqUserInfo = new _3EReqUserInfo();
        // The servlet request is still passed on, so anything the service needs beyond the body
        // DTO has to come from the raw request.
        List<_3EResUnitUrlV2> list = _3EAchivementServiceIF.findMyLessonUnitMP3V2(requestInfo, _3EReqUserInfo, reqLesson, request);

        return  new ResponseSuccess<List<_3EResUnitUrlV2>>(list,"加载成功");
    }

    /**
     * 课程信息
     */
    @RequestMapping("/lessionsinfo/v1")
    @ResponseBody
    public Response<_3EResLessonInfo> lessionsinfoV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqLessonInfo _3EReqLessonInfo,
			HttpServletRequest request,
			HttpServletResponse response) throws BizException, SysException {
		
		// Lesson info lookup; the service gets only the resolved beans, and only BizException or
		// SysException are declared as failures.
		_3EResLessonInfo _3EResLessonInfo = _3EAchivementServiceIF.getLessonInfo(requestInfo,_3EReqUserInfo,_3EReqLessonInfo);

		return  new ResponseSuccess<_3EResLessonInfo>(_3EResLessonInfo,"加载成功");
    }
    
    /**
     * 课程点击率
     */
    @RequestMapping("/lessionsrate/v1")
    @ResponseBody
    public Response<List<_3EResLessonRate>> lessionsrateV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqLessonInfo _3EReqLessonInfo,
			HttpServletRequest request,
			HttpServletResponse response) throws BizException, SysException {
		
		// Click-rate list for lessons; the same request DTO type as lessionsinfo feeds
		// getLessonRate.
		List<_3EResLessonRate> list = _3EAchivementServiceIF.getLessonRate(requestInfo,_3EReqUserInfo,_3EReqLessonInfo);

		return  new ResponseSuccess<List<_3EResLessonRate>>(list,"加载成功");
    }

    /**
     * Shares its DTO and result type (_3EResLessonRate) with lessionsrate but calls getWordsRate,
     * so both rate lists come back in the same shape.
     */
    @RequestMapping("/wordrate/v1")
    @ResponseBody
    public Response<List<_3EResLessonRate>> wordrateV1(@ReqInfoBean RequestInfo requestInfo,
                                                          @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
                                                          @ReqDataBean _3EReqLessonInfo _3EReqLessonInfo,
                                                          HttpServletRequest request,
                                                          HttpServletResponse response) throws BizException, SysException {

        List<_3EResLessonRate> list = _3EAchivementServiceIF.getWordsRate(requestInfo,_3EReqUserInfo,_3EReqLessonInfo);

        return  new ResponseSuccess<List<_3EResLessonRate>>(list,"加载成功");
    }
    
    /**
     * 单词
     */
    @RequestMapping("/lessionswords/v1")
    @ResponseBody
    public Response<_3EResLessonInfo2> lessionswordsV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqLessonInfo _3EReqLessonInfo,
			HttpServletRequest request,
			HttpServletResponse response) throws BizException, SysException {
		
		// Word list for a lesson, returned as a _3EResLessonInfo2 rather than the _3EResLessonInfo
		// used by lessionsinfo.
		_3EResLessonInfo2 _3EResLessonInfo2 = _3EAchivementServiceIF.getLessonWords(requestInfo,_3EReqUserInfo,_3EReqLessonInfo);

		return  new ResponseSuccess<_3EResLessonInfo2>(_3EResLessonInfo2,"加载成功");
    }

    /**
     * 成绩管理上传成绩
     */
    @RequestMapping("/lessonachive/v1")
    @ResponseBody
    public Response<_3EResLessonAchive> lessonachiveV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqLessonAchive _3EReqLessonAchive, HttpServletRequest request,
			HttpServletResponse response) throws BizException, DataAccessException, SysException, JSONException, Exception {
		// The test is "<= 30", so a score of exactly 30 is rejected and 31 is accepted. The check
		// runs before the service call, so a rejected score never reaches doLessonAchive; the
		// exception carries "achivelow" as its second argument.
		if(_3EReqLessonAchive.getScore() <= 30){
			//成绩不高于30分，不予记录并提示
			throw new BizException("成绩低于30分，不做记录","achivelow");
		}
		// Reached only for scores above 30; the service result becomes the payload with the
		// upload-success message.
		_3EResLessonAchive _3EResLessonAchive = _3EAchivementServiceIF.doLessonAchive(requestInfo,_3EReqUserInfo,_3EReqLessonAchive);
		
		return new ResponseSuccess<_3EResLessonAchive>(_3EResLessonAchive,"上传成功");
    }
    
    /**
     * 成绩管理上传成绩v2
     */
    @RequestMapping("/lessonachive/v2")
    @ResponseBody
    public Response<_3EResLessonAchive> lessonachiveV2(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqLessonAchive _3EReqLessonAchive, HttpServletRequest request,
			HttpServletResponse response) throws BizException, DataAccessException, SysException, JSONException, Exception {
		// Same 30-point guard as v1; the versions differ only in calling doLessonAchiveV2.
		if(_3EReqLessonAchive.getScore() <= 30){
			//成绩不高于30分，不予记录并提示
			throw new BizException("成绩低于30分，不做记录","achivelow");
		}
		_3EResLessonAchive _3EResLessonAchive = _3EAchivementServiceIF.doLessonAchiveV2(requestInfo,_3EReqUserInfo,_3EReqLessonAchive);
		
		return new ResponseSuccess<_3EResLessonAchive>(_3EResLessonAchive,"上传成功");
    }
    
    /**  语音评测成绩上传 v3
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param _3EReqLessonAchive
     * @param request
     * @param response
     * @return
     * @throws BizException
     * @throws DataAccessException
     * @throws SysException
     * @throws JSONException
     * @throws Exception
     */
    @RequestMapping("/lessonachive/v3")
    @ResponseBody
    public Response<_3EResLessonAchive> lessonachiveV3(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqLessonAchive _3EReqLessonAchive, HttpServletRequest request,
			HttpServletResponse response) throws BizException, DataAccessException, SysException, JSONException, Exception {
		// Third copy of the guard, placed ahead of doLessonAchiveV3 so low scores stop at the
		// controller.
		if(_3EReqLessonAchive.getScore() <= 30){
			//成绩不高于30分，不予记录并提示
			throw new BizException("成绩低于30分，不做记录","achivelow");
		}
		
		_3EResLessonAchive _3EResLessonAchive = _3EAchivementServiceIF.doLessonAchiveV3(requestInfo,_3EReqUserInfo,_3EReqLessonAchive);
		
		return new ResponseSuccess<_3EResLessonAchive>(_3EResLessonAchive,"上传成功");
    }
    
    /**  语音评测成绩上传 v4
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param _3EReqLessonAchive
     * @param request
     * @param response
     * @return
     * @throws BizException
     * @throws DataAccessException
     * @throws SysException
     * @throws JSONException
     * @throws Exception
     */
    @RequestMapping("/lessonachive/v4")
    @ResponseBody
    public Response<_3EResLessonAchive> lessonachiveV4(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqLessonAchive _3EReqLessonAchive, HttpServletRequest request,
			HttpServletResponse response) throws BizException, DataAccessException, SysException, JSONException, Exception {
		
		// Version 4 has no threshold: scores of 30 or below reach doLessonAchiveV4 unchanged, so
		// any lower bound for this version has to come from the service.
		_3EResLessonAchive _3EResLessonAchive = _3EAchivementServiceIF.doLessonAchiveV4(requestInfo,_3EReqUserInfo,_3EReqLessonAchive);
		
		return new ResponseSuccess<_3EResLessonAchive>(_3EResLessonAchive,"上传成功");
    }
    
    /**
     * 订制化上传成绩
     */
    @RequestMapping("/customizeAchive/v1")
    @ResponseBody
    public Response<String> customizeAchiveV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqAssignAnswerAchive reqAssignAnswerAchive, HttpServletRequest request,
			HttpServletResponse response) throws BizException, DataAccessException, SysException, JSONException, Exception {
		
		// The service reports success as a boolean instead of returning data, and the handler maps
		// that flag to a response.
		boolean flag = _3EAchivementServiceIF.doCustomizeAchive(requestInfo,_3EReqUserInfo,reqAssignAnswerAchive);

		// A true flag yields the fixed upload-success payload. A false flag throws a BizException
		// with only a message (no "achivelow"-style second argument), so the client gets an error
		// rather than a success body.
		if(flag) {
			return new ResponseSuccess<String>("上传成功");
		} else {
			throw new BizException("上传失败");
		}
    }
    
    /**
     * 成绩管理上传语音成绩
     */
    @RequestMapping("/lessonachivevoice/v1")
    @ResponseBody
    public Response<String> lessonachivevoiceV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqLessonAchiveVoice _3EReqLessonAchiveVoice, HttpServletRequest request,
			HttpServletResponse response) throws DataAccessException, Exception {
		
		// Any return value of doLessonAchiveVoice is ignored and no score check applies. When the
		// call does not throw, a fixed saved-successfully message is returned.
		_3EAchivementServiceIF.doLessonAchiveVoice(requestInfo,_3EReqUserInfo,_3EReqLessonAchiveVoice);
		
		return new ResponseSuccess<String>("好声音地址保存成功");
    }


    /**
     * 成绩管理上传单词成绩
     */
    @RequestMapping("/wordachive/v1")
    @ResponseBody
    public Response<String> wordachiveV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqWordAchive _3EReqWordAchive, HttpServletRequest request,
			HttpServletResponse response) throws BizException, DataAccessException, SysException, JSONException, Exception {
    	// Same rule as the lesson uploads: a word score of 30 throws, 31 goes on to doWordAchive.
    	if(_3EReqWordAchive.getScore() <= 30){
			//成绩不高于30分，不予记录并提示
			throw new BizException("成绩低于30分，不做记录","achivelow");
		}
		_3EAchivementServiceIF.doWordAchive(requestInfo,_3EReqUserInfo,_3EReqWordAchive);
		
		return new ResponseSuccess<String>("上传成功");
    }
    
    

    /**
     * 成绩管理上传单词成绩 V2
     */
    @RequestMapping("/wordachive/v2")
    @ResponseBody
    public Response<String> wordachiveV2(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqWordAchive _3EReqWordAchive, HttpServletRequest request,
			HttpServletResponse response) throws BizException, DataAccessException, SysException, JSONException, Exception {
    	
		// Calls the same doWordAchive as v1, so the only difference between the two versions is
		// that this one skips the 30-point guard.
		_3EAchivementServiceIF.doWordAchive(requestInfo,_3EReqUserInfo,_3EReqWordAchive);
		
		return new ResponseSuccess<String>("上传成功");
    }
    
    
    /**
     * 上报个人【单元】中【参与测试单词】队列和【成绩】 (单元默写测试提交结果)
     */
    @RequestMapping("/unitwordachive/v1")
    @ResponseBody
    public Response<_3EResWordAchive> unitWordachiveV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqUintWordAchive _3EReqUintWordAchive, HttpServletRequest request,
			HttpServletResponse response) throws BizException, SysException, ParseException, JSONException {
    	// The unit id is read into an int before the service is called.
    	int unitid = _3EReqUintWordAchive.getUnitid();
    	// Only 0 is rejected here; negative or unknown ids pass to the service. For example,
    	// unitid 0 throws at this point, while unitid 5 reaches doUnitWordAchive.
    	if(unitid == 0){
			//入参单元标识有误
			throw new BizException("入参单元标识有误");
		}
		// The service returns a _3EResWordAchive, sent back with a message saying the unit word
		// score was recorded.
		_3EResWordAchive _3EResWordAchive = _3EAchivementServiceIF.doUnitWordAchive(requestInfo,_3EReqUserInfo,_3EReqUintWordAchive);
		
		return new ResponseSuccess<_3EResWordAchive>(_3EResWordAchive,"单元单词成绩记录成功");
    }

    /**
     * 成绩管理上传句型  V1
     */
    @RequestMapping("/sentenceachive/v1")
    @ResponseBody
    public Response<String> sentenceachiveV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqSentenceAchive _3EReqSentenceAchive, HttpServletRequest request,
			HttpServletResponse response) throws BizException, SysException, DataAccessException, JSONException, Exception {
    	// Sentence-pattern scores use the same rule: 30 and below throw with "achivelow", so 30 is
    	// refused and 31 is recorded.
    	if(_3EReqSentenceAchive.getScore() <= 30) {
    		throw new BizException("成绩低于30分，不做记录","achivelow");
    	}
		_3EAchivementServiceIF.doSentenceachive(requestInfo,_3EReqUserInfo,_3EReqSentenceAchive);
		
		return new ResponseSuccess<String>("上传成功");
    }
    
    /**
     * 成绩管理上传句型  V2
     */
    @RequestMapping("/sentenceachive/v2")
    @ResponseBody
    public Response<String> sentenceachiveV2(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqSentenceAchive _3EReqSentenceAchive, HttpServletRequest request,
			HttpServletResponse response) throws BizException, SysException, DataAccessException, JSONException, Exception {
    	// Same guard repeated for version 2, kept ahead of the service call.
    	if(_3EReqSentenceAchive.getScore() <= 30) {
    		throw new BizException("成绩低于30分，不做记录","achivelow");
    	}
		// Version 2 differs from v1 only in calling doSentenceachive2.
		_3EAchivementServiceIF.doSentenceachive2(requestInfo,_3EReqUserInfo,_3EReqSentenceAchive);
		
		return new ResponseSuccess<String>("上传成功");
    }
    
    /**
     * 学习进度统计
     */
    @RequestMapping("/learningProgress/v1")
    @ResponseBody
    public Response<List<_3EResLearningProgress>> learningProgressV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqLearningProgress _3EReqLearningProgress, HttpServletRequest request,
			HttpServletResponse response) throws BizException, SysException {
    	
		// Learning-progress statistics; the service result is returned unchanged under the
		// load-success message.
		List<_3EResLearningProgress> list = _3EAchivementServiceIF.findLearningProgress(requestInfo,_3EReqUserInfo,_3EReqLearningProgress);

		return  new ResponseSuccess<List<_3EResLearningProgress>>(list,"加载成功");
    }
    
    /**
     * 作业布置-查看 v1
     */
    @RequestMapping("/assignmentProgress/v1")
    @ResponseBody
    public Response<List<_3EResAssignmentProgress>> assignmentProgressV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqAssignmentProgress _3EReqAssignmentProgress, HttpServletRequest request,
			HttpServletResponse response) throws BizException, SysException, ParseException {
    	
		// Version 1 of the assignment view. ParseException is declared here, so a parse failure in
		// the service propagates out of the handler unchanged.
		List<_3EResAssignmentProgress> list = _3EAchivementServiceIF.findAssignmentProgress(requestInfo,_3EReqUserInfo,_3EReqAssignmentProgress);

		return  new ResponseSuccess<List<_3EResAssignmentProgress>>(list,"加载成功");
    }
    
    /**
     * 作业布置-查看 v2
     */
    @RequestMapping("/assignmentProgress/v2")
    @ResponseBody
    public Response<List<_3EResAssignmentProgress>> assignmentProgressV2(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqAssignmentProgress _3EReqAssignmentProgress, HttpServletRequest request,
			HttpServletResponse response) throws BizException, SysException, ParseException {
    	
		// Same inputs and result type as v1, routed to findAssignmentProgressV2.
		List<_3EResAssignmentProgress> list = _3EAchivementServiceIF.findAssignmentProgressV2(requestInfo,_3EReqUserInfo,_3EReqAssignmentProgress);

		return  new ResponseSuccess<List<_3EResAssignmentProgress>>(list,"加载成功");
    }

    /**
     * 判定能否进入作业答题界面（bookid）
     */
    @RequestMapping("/getAssignmentByBookId/v1")
    @ResponseBody
    public Response<Integer> getAssignmentByBookId(@ReqInfoBean RequestInfo requestInfo,
                                                   @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
                                                   @ReqDataBean ReqReadPlan reqReadPlan,
                                                   HttpServletRequest request,
                                                   HttpServletResponse response) throws BizException, SysException, ParseException {

        // The Integer from getAssignmentByBookId is passed through without interpretation, so its
        // meaning is defined entirely by the service; a null would also be wrapped as a success.
        Integer isAssignment = _3EAchivementServiceIF.getAssignmentByBookId(requestInfo, _3EReqUserInfo, reqReadPlan);

        return  new ResponseSuccess<Integer>(isAssignment,"查询成功");
    }
    
    
    /**
     * 我上传过的课程封装信息
     */
    @RequestMapping("/selfuploadcourselist/v1")
    @ResponseBody
    public Response<List<_3EResMySelfUploadCourse>> selfuploadcourselistV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqCourse _3eReqCourse, HttpServletRequest request,
			HttpServletResponse response) throws BizException, SysException {
    	
		// Takes a _3EReqCourse and calls findMySelfUploadCourse; the result type is shared with
		// v2.
		List<_3EResMySelfUploadCourse> list = _3EAchivementServiceIF.findMySelfUploadCourse(requestInfo,_3EReqUserInfo,_3eReqCourse);

		return  new ResponseSuccess<List<_3EResMySelfUploadCourse>>(list,"加载成功");
    }
    
	/**
	 * Version 2 of the self-uploaded course list; it takes a _3EReqLesson_1 instead of a
	 * _3EReqCourse and calls findMySelfUploadCourse_1, returning the same result type as v1.
	 */
	@RequestMapping("/selfuploadcourselist/v2")
	@ResponseBody
	public Response<List<_3EResMySelfUploadCourse>> selfuploadcourselistV2(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqLesson_1 _3eReqLesson, HttpServletRequest request,
			HttpServletResponse response) throws BizException, SysException {

		List<_3EResMySelfUploadCourse> list = _3EAchivementServiceIF.findMySelfUploadCourse_1(requestInfo, _3EReqUserInfo,
				_3eReqLesson);

		return new ResponseSuccess<List<_3EResMySelfUploadCourse>>(list, "加载成功");
	}
    
	/**
	 * 推荐课程列表
	 */
	@RequestMapping("/recommendedcourselist/v1")
	@ResponseBody
	public Response<List<_3EResRecommendedCourse>> recommendedcourselistV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqCourse _3eReqCourse, 
			HttpServletRequest request,
			HttpServletResponse response) throws BizException, SysException, ParseException {
		
		// The recommended course list comes from findRecommendedCourse and is wrapped unchanged.
		List<_3EResRecommendedCourse> list = _3EAchivementServiceIF.findRecommendedCourse(requestInfo,_3EReqUserInfo,_3eReqCourse);

		return  new ResponseSuccess<List<_3EResRecommendedCourse>>(list,"加载成功");
	}
	
	/**
	 * 将推荐课程添加到课程列表
	 */
	@RequestMapping("/tomylesson/v1")
	@ResponseBody
	public Response<String> tomylessonV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReq2MyLesson _3EReq2MyLesson)
			throws BizException, SysException {

		// The service call is made for its effect only; when it does not throw, the client gets a
		// fixed "added to my courses" message.
		_3EAchivementServiceIF.do2mylesson(requestInfo, _3EReqUserInfo, _3EReq2MyLesson);

		return new ResponseSuccess<String>("已添加到我的课程");
	}
	
	/**
	 * 单元新词预习
	 */
	@RequestMapping("/getUnFinishWords/v1")
	@ResponseBody
	public Response<List<Words>> getUnFinishWords(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqUintWordAchive _3EReqUintWordAchive)
			throws BizException, SysException {

		// Reuses the unit word DTO but, unlike unitwordachive, does not reject a unit id of 0
		// before calling the service.
		List<Words> list = _3EAchivementServiceIF.getUnFinishWords(requestInfo, _3EReqUserInfo, _3EReqUintWordAchive);

		return new ResponseSuccess<List<Words>>(list, "加载成功");
	}
	
	/**
	 * 我的课程轻客户端获取固话常用列表
	 */
	@RequestMapping("/getCommonCourse/v1")
	@ResponseBody
	public Response<List<_3EResMyLessions>> getCommonLession(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqLesson _3EReqLesson,HttpServletRequest request,
			HttpServletResponse response) throws BizException, SysException {

		// Accepts the same _3EReqLesson as mylessions v1 and returns the same list type, but calls
		// getCommonCourse and does not forward the servlet request.
		List<_3EResMyLessions> list = _3EAchivementServiceIF.getCommonCourse(requestInfo, _3EReqUserInfo, _3EReqLesson);

		return new ResponseSuccess<List<_3EResMyLessions>>(list, "加载成功");
	}
	
	/**
	 * 我的课程全量课程列表
	 */
	 
	@RequestMapping("/henancourselist/v1")
	@ResponseBody
	public Response<List<_3EResRecommendedCourse>> henancourselistcourselistV1(
			@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo) throws BizException, SysException, ParseException {

		// No request DTO is read; the service works only from the resolved request info and user
		// info.
		List<_3EResRecommendedCourse> list = _3EAchivementServiceIF.findHenanCourse(requestInfo,_3EReqUserInfo);

		return new ResponseSuccess<List<_3EResRecommendedCourse>>(list, "加载成功");
	}
	
	/**
	 * 将my3e中课程添加到课程列表..到我的课程
	 */
	@RequestMapping("/tomylesson/v2")
	@ResponseBody
	public Response<String> tomylessonV2(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReq2MyLesson _3EReq2MyLesson)
			throws BizException, SysException {

		// Same DTO and message as tomylesson v1, but routed to do2mylesson_1.
		_3EAchivementServiceIF.do2mylesson_1(requestInfo, _3EReqUserInfo, _3EReq2MyLesson);

		return new ResponseSuccess<String>("已添加到我的课程");
	}
	

	/**
	 * 我的课程全量课程列表
	 */
	@RequestMapping("/areacourselist/v1")
	@ResponseBody
	public Response<List<_3EResRecommendedCourse>> areacourselist(
		@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
		HttpServletRequest request,
		HttpServletResponse response) throws BizException, SysException, ParseException {

	// Only the user info is passed, with no RequestInfo or request DTO, so the area course list
	// depends on the user alone.
	List<_3EResRecommendedCourse> list = _3EAchivementServiceIF.findCourseOfArea(_3EReqUserInfo);

	return new ResponseSuccess<List<_3EResRecommendedCourse>>(list, "加载成功");
    }
	/**
	 * 我的课程列表
	 */
	@RequestMapping("/mycourselist/v1")
	@ResponseBody
	public Response<List<UserOwnLessonDto>> mycourselist(
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			HttpServletRequest request,
			HttpServletResponse response) throws BizException, SysException, ParseException {

		// Also user-only. The element type is UserOwnLessonDto from com._3e.dto, not one of the
		// achivement response DTOs used by the other course lists.
		List<UserOwnLessonDto> list = _3EAchivementServiceIF.findMyCourse(_3EReqUserInfo);

		return new ResponseSuccess<List<UserOwnLessonDto>>(list, "加载成功");
	}
	
	/**
	 * 每日一句
	 */
	@RequestMapping("/dailySentence/v1")
	@ResponseBody
	public Response<DailySentenceVO> dailySentenceV1(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo) throws BizException, SysException {

		// Daily sentence lookup that needs no request DTO; the DailySentenceVO is returned with
		// the load-success message.
		DailySentenceVO dailySentenceVO = _3EAchivementServiceIF.getdailySentenceV1(requestInfo, _3EReqUserInfo);

		return new ResponseSuccess<DailySentenceVO>(dailySentenceVO, "加载成功");
	}
	
	/**
	 * 消息推送
	 */
	@RequestMapping("/pushNotification/v1")
	@ResponseBody
	public Response<String> pushNotification(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean ReqPushNotification reqPushNotification)
			throws BizException, SysException, ParseException {
		// The push is done entirely in the service, and its outcome is signalled only by whether
		// it throws.
		_3EAchivementServiceIF.doPushNotification(requestInfo, reqUserInfo, reqPushNotification);
		// The two-argument ResponseSuccess receives two strings: the reminder-success text goes
		// where other handlers pass their result, and the load-success text goes where they pass
		// their message.
		return  new ResponseSuccess<String>("提醒成功","加载成功");
	}
	

}
