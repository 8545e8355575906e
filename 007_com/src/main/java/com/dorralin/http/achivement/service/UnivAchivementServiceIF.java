/*
 * Declares the service contract behind the course, lesson and achievement endpoints. It covers
 * listing goods categories and several kinds of lesson and course lists, reading lesson info,
 * rates and words, recording lesson, voice, word, sentence and unit-word achievements, and
 * reporting learning and assignment progress. Each of its nineteen methods takes the request
 * header RequestInfo first and the resolved _3EReqUserInfo second, so every call carries both the
 * client header and the current user. The third argument, where present, is the request DTO for
 * that one operation. The interface sets no order in which the methods must be called.
 */
package com.dorralin.http.achivement.service;

import com._3e.entity.Words;
import com._3e.http.achivement.dto._3EReqAssignmentProgress;
import com._3e.http.achivement.dto._3EReqAssignmentScore;
import com._3e.http.achivement.dto._3EReqCourse;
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
import com._3e.http.achivement.dto._3EResMySelfUploadCourse;
import com._3e.http.achivement.dto._3EResRecommendedCourse;
import com._3e.http.achivement.dto._3EResWordAchive;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.http.achivement.dto.UnivGoodsCateDto;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.springframework.dao.DataAccessException;

public interface UnivAchivementServiceIF {

	/**
	 * Declares no checked exceptions, so callers need no try block here, unlike most other
	 * methods.
	 */
	List<UnivGoodsCateDto> findGoodsCates(RequestInfo head, _3EReqUserInfo userinfo);

	/**
	 * One of three methods, with getTheHotLessons and isAssignMaxScore, that also receive the raw
	 * HttpServletRequest; it and getTheHotLessons are the only ones that may throw IOException.
	 */
	List<_3EResMyLessions> findMyLessons(RequestInfo head, _3EReqUserInfo userinfo, _3EReqLesson reqlesson,
			HttpServletRequest request)
			throws BizException, DataAccessException, SysException, IOException;

	List<_3EResMyLessions> getTheHotLessons(RequestInfo head, _3EReqUserInfo userinfo, HttpServletRequest request)
			throws BizException, DataAccessException, SysException, IOException;
	
	_3EResLessonInfo  getLessonInfo(RequestInfo head,_3EReqUserInfo userinfo,_3EReqLessonInfo reqLessonInfo) throws BizException, DataAccessException, SysException;
	
	/**
	 * getLessonRate and getWordsRate share the same request type and return type, so the DTO alone
	 * does not decide which figures come back; the method chosen does.
	 */
	List<_3EResLessonRate>  getLessonRate(RequestInfo head,_3EReqUserInfo userinfo,_3EReqLessonInfo reqLessonInfo) throws BizException, DataAccessException, SysException;
	
	List<_3EResLessonRate>  getWordsRate(RequestInfo head,_3EReqUserInfo userinfo,_3EReqLessonInfo reqLessonInfo) throws BizException, DataAccessException, SysException;


	_3EResLessonInfo2 getLessonWords(RequestInfo head, _3EReqUserInfo userinfo, _3EReqLessonInfo reqLessonInfo)
			throws BizException, DataAccessException, SysException;

	/**
	 * Declares plain Exception besides the specific types, so any caller must catch or rethrow
	 * Exception; doWordAchive and doSentenceachive do the same.
	 */
	_3EResLessonAchive doLessonAchive(RequestInfo head, _3EReqUserInfo userinfo, _3EReqLessonAchive reqLessonAchive)
			throws BizException, DataAccessException, SysException, JSONException, Exception;

	int doLessonAchiveVoice(RequestInfo head, _3EReqUserInfo userinfo, _3EReqLessonAchiveVoice reqLessonAchiveVoices)
			throws BizException, DataAccessException, SysException;

	void doWordAchive(RequestInfo head, _3EReqUserInfo userinfo, _3EReqWordAchive reqwordAchive)
			throws BizException, DataAccessException, SysException, JSONException, Exception;

	void doSentenceachive(RequestInfo head, _3EReqUserInfo userinfo, _3EReqSentenceAchive reqSentenceAchive)
			throws BizException, DataAccessException, SysException, JSONException, Exception;

	/**
	 * doUnitWordAchive and getUnFinishWords take the same _3EReqUintWordAchive type, so one
	 * request object can be passed to both.
	 */
	_3EResWordAchive doUnitWordAchive(RequestInfo head, _3EReqUserInfo userinfo,
			_3EReqUintWordAchive reqUinitwordAchive) throws BizException, DataAccessException, SysException;

	List<_3EResLearningProgress> findLearningProgress(RequestInfo head, _3EReqUserInfo userinfo,
			_3EReqLearningProgress _3EReqLearningProgress) throws BizException, DataAccessException, SysException;

	List<_3EResAssignmentProgress> findAssignmentProgress(RequestInfo head, _3EReqUserInfo userinfo,
			_3EReqAssignmentProgress _3EReqAssignmentProgress) throws BizException, DataAccessException, SysException;

	List<_3EResMySelfUploadCourse> findMySelfUploadCourse(RequestInfo head, _3EReqUserInfo userinfo,
			_3EReqCourse course) throws BizException, DataAccessException, SysException;

	List<_3EResRecommendedCourse> findRecommendedCourse(RequestInfo head, _3EReqUserInfo userinfo,
			_3EReqCourse reqCurrcourse) throws BizException, DataAccessException, SysException;

	/**
	 * Returns Words entities directly rather than a response DTO, and declares no checked
	 * exceptions.
	 */
	List<Words> getUnFinishWords(RequestInfo head, _3EReqUserInfo userinfo,
			_3EReqUintWordAchive reqUinitwordAchive);

	/**
	 * Lists only BizException and SysException; Spring's DataAccessException is unchecked, so it
	 * can still propagate without being declared.
	 */
	List<_3EResMyLessions> getCommonCourse(RequestInfo head, _3EReqUserInfo userinfo, _3EReqLesson reqLesson)
			throws BizException, SysException;
	
	
	/**
	 * Returns a String rather than a boolean or DTO, and takes the raw HttpServletRequest as its
	 * last argument.
	 */
	String isAssignMaxScore(RequestInfo head,_3EReqUserInfo userinfo,_3EReqAssignmentScore reqAssignmentScore,HttpServletRequest request) throws DataAccessException, SysException;
	
}
