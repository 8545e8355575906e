/*
 * Declares a service contract and holds no behavior or state. Most methods take a RequestInfo and
 * a _3EReqUserInfo first, then one request DTO, and a few also take the servlet request; two take
 * only the _3EReqUserInfo. Several methods come in numbered or suffixed variants with the same
 * parameter types, so a caller picks a variant by name rather than by overload. The declared
 * checked exceptions differ from method to method and set what each caller must catch.
 */
package com._3e.http.achivement.service;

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
import com._3e.http.exam.dto.ReqReadPlan;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import org.json.JSONException;
import org.springframework.dao.DataAccessException;

/**
 * Members are implicitly public and abstract, so the explicit public modifiers change nothing, and
 * an implementation must define every method here to be concrete.
 */
public interface _3EAchivementServiceIF {

	/**
	 * Returns a String rather than a boolean. The V2 and V3 variants take the same four arguments
	 * but drop DataAccessException from the throws clause, which changes nothing for callers
	 * because that Spring exception is unchecked.
	 */
	public String isAssignMaxScore(RequestInfo requestInfo,
			_3EReqUserInfo req, _3EReqAssignmentScore req1,
			HttpServletRequest request) throws DataAccessException,
			SysException, ParseException;

	/**
	 * Takes the servlet request alongside the RequestInfo and declares IOException, which callers
	 * must handle; findMyLessons1 mirrors this signature but takes _3EReqLesson_1.
	 */
	public List<_3EResMyLessions> findMyLessons(RequestInfo requestInfo,
			_3EReqUserInfo req, _3EReqLesson req1,HttpServletRequest request) throws BizException,
			DataAccessException, SysException,IOException;

	public List<_3EResMyLessions> findMyLessons1(RequestInfo requestInfo,
			_3EReqUserInfo req, _3EReqLesson_1 req1,HttpServletRequest request) throws BizException,
			DataAccessException, SysException,IOException;

	public _3EResLessonInfo getLessonInfo(RequestInfo requestInfo,
			_3EReqUserInfo req, _3EReqLessonInfo req1) throws BizException,
			DataAccessException, SysException;

	/**
	 * Shares its argument types and result list type with getWordsRate, so the two are told apart
	 * only by name.
	 */
	public List<_3EResLessonRate> getLessonRate(RequestInfo requestInfo,
			_3EReqUserInfo req, _3EReqLessonInfo req1) throws BizException,
			DataAccessException, SysException;
	

	public List<_3EResLessonRate> getWordsRate(RequestInfo requestInfo,
			_3EReqUserInfo req, _3EReqLessonInfo req1) throws BizException,
			DataAccessException, SysException;

	public _3EResLessonInfo2 getLessonWords(RequestInfo requestInfo,
			_3EReqUserInfo req, _3EReqLessonInfo req1) throws BizException,
			DataAccessException, SysException;

	/**
	 * Declares Exception, so any caller must catch or rethrow Exception itself; the V2, V3 and V4
	 * variants keep the same argument types and result type.
	 */
	public _3EResLessonAchive doLessonAchive(RequestInfo requestInfo,
			_3EReqUserInfo req, _3EReqLessonAchive req1) throws BizException,
			DataAccessException, SysException, JSONException, Exception;

	public boolean doLessonAchiveVoice(RequestInfo requestInfo,
			_3EReqUserInfo req, _3EReqLessonAchiveVoice req1)
			throws BizException, DataAccessException, SysException, Exception;

	/**
	 * Returns nothing; doSaveUserHonorAndBadge takes the same _3EReqWordAchive DTO but narrows the
	 * throws clause to BizException and SysException.
	 */
	public void doWordAchive(RequestInfo requestInfo, _3EReqUserInfo req,
			_3EReqWordAchive req1) throws BizException, DataAccessException,
			SysException, JSONException, Exception;

	/**
	 * doSentenceachive2 has identical argument types and drops DataAccessException, which is
	 * unchecked anyway.
	 */
	public void doSentenceachive(RequestInfo requestInfo, _3EReqUserInfo req,
			_3EReqSentenceAchive req1) throws BizException,
			DataAccessException, SysException, JSONException, Exception;

	/**
	 * Returns the _3EResWordAchive totals holder; doUnitWordAchiveType11 returns the same type
	 * from the same request DTO, and getUnFinishWords also reads a _3EReqUintWordAchive but
	 * returns Words entities.
	 */
	public _3EResWordAchive doUnitWordAchive(RequestInfo requestInfo,
			_3EReqUserInfo req, _3EReqUintWordAchive req1) throws BizException,
			DataAccessException, SysException, ParseException, JSONException;

	public List<_3EResLearningProgress> findLearningProgress(
			RequestInfo requestInfo, _3EReqUserInfo req,
			_3EReqLearningProgress req1) throws BizException,
			DataAccessException, SysException;

	/**
	 * Declares ParseException beside the business and system exceptions, and
	 * findAssignmentProgressV2 keeps it.
	 */
	public List<_3EResAssignmentProgress> findAssignmentProgress(
			RequestInfo requestInfo, _3EReqUserInfo req,
			_3EReqAssignmentProgress req1) throws BizException,
			DataAccessException, SysException, ParseException;

	public List<_3EResMySelfUploadCourse> findMySelfUploadCourse(
			RequestInfo requestInfo, _3EReqUserInfo req, _3EReqCourse req1)
			throws BizException, DataAccessException, SysException;

	/**
	 * Takes _3EReqLesson_1 instead of the _3EReqCourse used by findMySelfUploadCourse, yet returns
	 * the same element type.
	 */
	public List<_3EResMySelfUploadCourse> findMySelfUploadCourse_1(
			RequestInfo requestInfo, _3EReqUserInfo req, _3EReqLesson_1 req1)
			throws BizException, DataAccessException, SysException;

	public List<_3EResRecommendedCourse> findRecommendedCourse(
			RequestInfo requestInfo, _3EReqUserInfo req, _3EReqCourse req1)
			throws BizException, DataAccessException, SysException;

	/**
	 * do2mylesson_1 has the same argument types and throws clause, so the two differ only by name.
	 */
	public void do2mylesson(RequestInfo requestInfo, _3EReqUserInfo req,
			_3EReq2MyLesson req1) throws BizException, DataAccessException,
			SysException;

	/**
	 * Declares no checked exceptions, so an implementation must handle any checked failure inside;
	 * the same holds for getdailySentenceV1, doCustomizeAchive and getAssignmentByBookId.
	 */
	public List<Words> getUnFinishWords(RequestInfo requestInfo, _3EReqUserInfo req, _3EReqUintWordAchive req1);

	public List<_3EResMyLessions> getCommonCourse(RequestInfo requestInfo, _3EReqUserInfo req, _3EReqLesson req1)
			throws BizException, SysException;

	public List<_3EResRecommendedCourse> findHenanCourse(RequestInfo requestInfo, _3EReqUserInfo req)
			throws BizException, DataAccessException, SysException;

	public void do2mylesson_1(RequestInfo requestInfo, _3EReqUserInfo req,
			_3EReq2MyLesson req1) throws BizException,
			DataAccessException, SysException;

	/**
	 * Unlike most members, this and findMyCourse take no RequestInfo, only the user info.
	 */
	public List<_3EResRecommendedCourse> findCourseOfArea(_3EReqUserInfo req) throws BizException, DataAccessException,
			SysException;

	public List<UserOwnLessonDto> findMyCourse(_3EReqUserInfo req) throws BizException, DataAccessException,
			SysException;

	/**
	 * Declares only SysException. The V2 form takes the same arguments and returns _3EResUnitUrlV2
	 * items, each carrying a unit's id, name, order and url plus its lesson and word lists.
	 */
	public List<_3EResUnitUrl> findMyLessonUnitMP3(RequestInfo requestInfo, _3EReqUserInfo req, MyLessionDto req1,HttpServletRequest request) throws SysException;

	public void doSentenceachive2(RequestInfo requestInfo, _3EReqUserInfo req,
			_3EReqSentenceAchive req1) throws BizException, SysException, JSONException, Exception;

	public String isAssignMaxScoreV2(RequestInfo requestInfo, _3EReqUserInfo req, _3EReqAssignmentScore req1,
			HttpServletRequest request) throws SysException, ParseException;

	public DailySentenceVO getdailySentenceV1(RequestInfo requestInfo, _3EReqUserInfo req);

	/**
	 * 多选，拖拽成就
	 * @param request  RequestInfo
	 * @param req _3EReqUserInfo
	 * @param req1 _3EReqAssignAnswerAchive
	 * @return boolean
	 * */
	public boolean doCustomizeAchive(RequestInfo request, _3EReqUserInfo req, _3EReqAssignAnswerAchive req1);

	/**
	 * Returns a boxed Integer, so the result can hold null; unboxing a null into an int throws
	 * NullPointerException.
	 */
	public Integer getAssignmentByBookId(RequestInfo requestInfo, _3EReqUserInfo req, ReqReadPlan req1);

    public void doSaveUserHonorAndBadge(RequestInfo requestInfo, _3EReqUserInfo req, _3EReqWordAchive reqAchive)
		 throws BizException, SysException;

	public _3EResWordAchive doUnitWordAchiveType11(RequestInfo requestInfo, _3EReqUserInfo req, _3EReqUintWordAchive req1)
			throws ParseException, BizException, SysException;

	public List<_3EResUnitUrlV2> findMyLessonUnitMP3V2(RequestInfo requestInfo, _3EReqUserInfo req, MyLessionDto req1,
													   HttpServletRequest request) throws SysException;

	public _3EResLessonAchive doLessonAchiveV2(RequestInfo requestInfo, _3EReqUserInfo req, _3EReqLessonAchive req1)
			throws BizException, SysException, JSONException, Exception;

	public _3EResLessonAchive doLessonAchiveV3(RequestInfo requestInfo, _3EReqUserInfo req, _3EReqLessonAchive req1)
			throws BizException, SysException, JSONException, Exception;

	public List<_3EResAssignmentProgress> findAssignmentProgressV2(RequestInfo requestInfo, _3EReqUserInfo req,
																	_3EReqAssignmentProgress req1) throws BizException, SysException, ParseException;

	public String isAssignMaxScoreV3(RequestInfo requestInfo, _3EReqUserInfo req, _3EReqAssignmentScore req1,
											HttpServletRequest request) throws SysException, ParseException;

	/**
	 * The RequestInfo parameter here is named request, as in doCustomizeAchive, doPushNotification
	 * and findBookFile; in findBookFile the servlet request is named requestS instead.
	 */
	public _3EResLessonAchive doLessonAchiveV4(RequestInfo request, _3EReqUserInfo req, _3EReqLessonAchive req1)
			throws BizException, SysException, JSONException, Exception;

	public void doPushNotification(RequestInfo request, _3EReqUserInfo req, ReqPushNotification req1) throws BizException;

	/**
	 * Returns a single ResPackage entity and, like the lesson listings that take a servlet
	 * request, declares IOException.
	 */
	public ResPackage findBookFile(RequestInfo request, _3EReqUserInfo req, _3EReqLesson_1 req1,HttpServletRequest requestS) throws BizException, SysException,
			IOException;
	}
