/*
 * Declares the teacher-side exam operations: exam paper listings in several versions, assigning
 * listening exams, listing assigned exams and their grade rows, terminating exams, answer
 * analysis, tag lookups, comments and class exam status. Most methods take the request info and
 * the caller's user info plus a request DTO, and report failure with SysException or BizException.
 * Later listing versions add ParseException. Three methods carry @Deprecated.
 */
package com._3e.http.teachercenter.service;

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
import com._3e.http.teachercenter.dto.management.ReqShare;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

public interface _3EManageExamServiceIF {
	/**
	 * Deprecated. Unlike the other listings, it takes no request DTO, only request and user info.
	 */
	@Deprecated
	public List<_3EResHearpaper> findHearpaper(RequestInfo requestInfo,_3EReqUserInfo _3eReqUserInfo)throws SysException,BizException;
	/**
	 * Deprecated. findExampaperV2 through V5 take the same three parameters and return the same
	 * list type.
	 */
	@Deprecated
	public List<_3EResExamPaper> findExampaper(RequestInfo requestInfo,_3EReqUserInfo _3eReqUserInfo,_3EReqExamInfo _3eReqExamInfo)throws SysException,BizException;
	/**
	 * Declares ParseException in addition to the exceptions of the deprecated findExampaper.
	 */
	public List<_3EResExamPaper> findExampaperV2(RequestInfo requestInfo,_3EReqUserInfo _3eReqUserInfo,_3EReqExamInfo _3eReqExamInfo)throws SysException,BizException,ParseException;
	/**
	 * Deprecated. doAssignhearexamV2 and V3 keep exactly this signature, returning nothing and
	 * throwing only SysException and BizException.
	 */
	@Deprecated
	public void doAssignhearexam(RequestInfo requestInfo,_3EReqUserInfo _3eReqUserInfo,_3EReqAssignExam _3eReqAssignExam)throws SysException,BizException;
	public void doAssignhearexamV2(RequestInfo requestInfo,_3EReqUserInfo _3eReqUserInfo,_3EReqAssignExam _3eReqAssignExam)throws SysException,BizException;
	public void doAssignhearexamV3(RequestInfo requestInfo,_3EReqUserInfo _3eReqUserInfo,_3EReqAssignExam _3eReqAssignExam)throws SysException,BizException;
	/**
	 * Takes the same request DTO as findAssignExam and findAssignExamV2 but returns
	 * _3EResAssignedHearExam rows instead of _3EResAssignedExam.
	 */
	public List<_3EResAssignedHearExam> findAssignHearexam(RequestInfo requestInfo,_3EReqUserInfo _3eReqUserInfo,_3EReqAssignedExam _3eReqAssignedExam) throws SysException, BizException;
	public List<_3EResAssignedExam> findAssignExam(RequestInfo requestInfo,_3EReqUserInfo _3eReqUserInfo,_3EReqAssignedExam _3eReqAssignedExam) throws SysException, BizException;
	/**
	 * 已发布试卷/试题
	 * @param requestInfo
	 * @param _3eReqUserInfo
	 * @param _3eReqAssignedExam
	 * @return
	 * @throws SysException
	 * @throws BizException
	 */
	public List<_3EResAssignedExam> findAssignExamV2(RequestInfo requestInfo,_3EReqUserInfo _3eReqUserInfo,_3EReqAssignedExam _3eReqAssignedExam) throws SysException, BizException;
	/**
	 * findAssignHearexamDetail and findAssignExamDetail share the _3EReqAssignExamGrade input and
	 * the _3EResAssignExamGrade list output.
	 */
	public List<_3EResAssignExamGrade> findAssignHearexamDetail(RequestInfo requestInfo,_3EReqUserInfo _3eReqUserInfo,_3EReqAssignExamGrade _3eReqAssignExamGrade) throws SysException, BizException;
	public List<_3EResAssignExamGrade> findAssignExamDetail(RequestInfo requestInfo,_3EReqUserInfo _3eReqUserInfo,_3EReqAssignExamGrade _3eReqAssignExamGrade) throws SysException, BizException;
	/**
	 * doHearexam and doExamTerminate return nothing, so callers learn of failure only through the
	 * declared exceptions.
	 */
	public void doHearexam(RequestInfo requestInfo,_3EReqUserInfo _3eReqUserInfo,_3EReqHearExam _3eReqHearExam) throws SysException, BizException;
	public void doExamTerminate(RequestInfo requestInfo,_3EReqUserInfo _3eReqUserInfo,_3EReqExamTerminate _3eReqExamTerminate) throws SysException, BizException;
	/**
	 * Returns a single analysis object and, unlike the other detail lookups, can also throw
	 * ParseException.
	 */
	public _3EResExamAnsweranaly findExamAnsweranalyAccordingToGuid(RequestInfo requestInfo,_3EReqUserInfo _3eReqUserInfo,_3EReqExamAnsweranaly _3eReqExamAnsweranaly) throws SysException, BizException,ParseException;
	/**
	 * The only method in this interface that declares no checked exceptions.
	 */
	public List<_3EResExamTag> getexampaperAllTagV1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqExamInfo _3eReqExamInfo);
	/**
	 * V3 and V4 repeat the V2 parameters, return type and exceptions.
	 */
	public List<_3EResExamPaper> findExampaperV3(RequestInfo requestInfo,_3EReqUserInfo _3eReqUserInfo,_3EReqExamInfo _3eReqExamInfo)throws SysException,BizException,ParseException;
	public List<_3EResExamPaper> findExampaperV4(RequestInfo requestInfo,_3EReqUserInfo _3eReqUserInfo,_3EReqExamInfo _3eReqExamInfo)throws SysException,BizException,ParseException;
	/**
	 * 查找dw-comm表中所有的tag标签并增加较正的一级标签
	 * @param requestInfo
	 * @param _3eReqUserInfo
	 * @param _3eReqExamInfo
	 * @return
	 * @throws SysException
	 * @throws BizException
	 */
	public Map<String, Object> getexampaperAllTagV2(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqExamInfo _3eReqExamInfo) throws SysException, BizException;
	/**
	 * 根据老师创建的试卷二级层级，组成新的两级层级
	 * @param requestInfo
	 * @param _3eReqUserInfo
	 * @param _3eReqExamInfo
	 * @return
	 * @throws SysException
	 * @throws BizException
	 */
	public Map<String, Object> getexampaperAllTagV3(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqExamInfo _3eReqExamInfo) throws SysException, BizException,ParseException;
	
	/**
	 * Fifth listing version, with the same parameters and exceptions as V2 to V4.
	 */
	public List<_3EResExamPaper> findExampaperV5(RequestInfo requestInfo,_3EReqUserInfo _3eReqUserInfo,_3EReqExamInfo _3eReqExamInfo)throws SysException,BizException,ParseException;
	/**
	 * 添加点评
	 * @param requestInfo
	 * @param _3eReqUserInfo
	 * @param param
	 * @return
	 */
	public ExamComm doExamCommentV1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignmentComment param) throws BizException, SysException;
	/**
	 * 批量添加点评
	 * @param requestInfo
	 * @param _3eReqUserInfo
	 * @param param
	 * @return
	 */
	public List<ExamComm> doExamCommentBatchV1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignmentComment param)
			throws BizException, SysException;
	/**
	 * c端 获取评语
	 * @param requestInfo
	 * @param _3eReqUserInfo
	 * @param param
	 * @return
	 * @throws BizException
	 * @throws SysException
	 */
	public List<ExamComm> examCommsV1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignmentComment param) throws BizException, SysException;
	/**
	 * 老师端-老师与家长评语
	 * @param requestInfo
	 * @param _3eReqUserInfo
	 * @param param
	 * @return
	 * @throws SysException
	 */
	public List<ExamComm> getExamCommV1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqAssignmentComment param) throws SysException;
	/**
	 * 老师端-考试情况  返回考试情况数据
	 * @param requestInfo
	 * @param _3eReqUserInfo
	 * @param _3eReqAssignExamGrade
	 * @return
	 * @throws SysException
	 * @throws BizException
	 */
	public ResClassExamDetail findClassesExamStatusV1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,_3EReqAssignExamGrade _3eReqAssignExamGrade) throws SysException,BizException;
	/**
	 * Unlike every other method, it takes only a share request, with no RequestInfo or
	 * _3EReqUserInfo parameter.
	 */
	public _3EResAssignedExam findExamDetaiV1(ReqShare reqShare) throws SysException,BizException;
}
