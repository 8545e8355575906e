/*
 * Declares the exam-management operations for the teacher center. Each method takes the request
 * info and the caller's user info, and most also take a request DTO. The find methods return lists
 * of response DTOs, while the do methods return void and report problems only through SysException
 * or BizException.
 */
package com.dorralin.http.teachercenter.service;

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
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import java.util.List;

/** 班级考试管理接口 */
public interface UnivManageExamServiceIF {

	/**
	 * Takes no request DTO, so its result depends only on the request info and the caller's user
	 * info.
	 */
	List<_3EResHearpaper> findHearpaper(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo) throws SysException, BizException;

	/**
	 * Uses the same _3EReqAssignExam request type as the V2 and V3 variants below.
	 */
	void doAssignhearexam(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqAssignExam reqAssignExam) throws SysException, BizException;

	/**
	 * Takes _3EReqAssignedExam like findAssignExamV2, but returns _3EResAssignedHearExam rows
	 * instead of _3EResAssignedExam.
	 */
	List<_3EResAssignedHearExam> findAssignHearexam(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqAssignedExam reqAssignExam) throws SysException, BizException;

	/**
	 * Shares both its request type and its result type with findAssignExamDetail.
	 */
	List<_3EResAssignExamGrade> findAssignHearexamDetail(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqAssignExamGrade reqAssignExamGrade) throws SysException, BizException;

	/**
	 * Has no return value, so callers learn of failure only through the declared exceptions.
	 */
	void doHearexam(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqHearExam reqHearExam) throws SysException, BizException;

	//教师考试中心发布试卷和学生学习有关 V2
	List<_3EResExamPaper> findExampaperV2(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqExamInfo reqExamInfo) throws SysException, BizException;

	//教师考试中心发布试卷V2 --- opm 测试考试 
	void doAssignhearexamV2(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqAssignExam reqAssignExam) throws SysException, BizException;

	//教师考试中心发布试卷V3 --- opm 测试考试
	void doAssignhearexamV3(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqAssignExam reqAssignExam) throws SysException, BizException;

	//教师考试中心发布的考试List V2
	List<_3EResAssignedExam> findAssignExamV2(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqAssignedExam reqAssignExam) throws SysException, BizException;

	//教师考试中心发布的考试 详情提醒人员 V2
	List<_3EResAssignExamGrade> findAssignExamDetail(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqAssignExamGrade reqAssignExamGrade) throws SysException, BizException;

	//结束考试
	void doExamTerminate(RequestInfo requestInfo,_3EReqUserInfo _3eReqUserInfo, _3EReqExamTerminate reqExamTerminate) throws SysException, BizException;
}
