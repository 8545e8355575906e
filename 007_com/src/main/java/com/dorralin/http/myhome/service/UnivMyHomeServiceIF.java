/*
 * Declares the service operations behind the "my home" area: class and system messages, assignment
 * notices and overdue assignments, ranking lists, other users' details, teams and join requests,
 * the daily sentence, and assignment comments. Every method except classRoomUrl takes the
 * RequestInfo and the resolved _3EReqUserInfo as its first two arguments, so implementations can
 * scope results to the calling user. The assignment methods and doApplyToJoinTeam also receive the
 * raw servlet request, and doApplyToJoinTeam the response too. Checked exceptions vary:
 * IAmDelegate and getDailySentence declare none, and getOtherUserInfo adds ParseException.
 */
package com.dorralin.http.myhome.service;

import com._3e.dto.ClassesDto;
import com._3e.http.myhome.dto._3EReqAssignment;
import com._3e.http.myhome.dto._3EReqClassMessage;
import com._3e.http.myhome.dto._3EReqSystemMessage;
import com._3e.http.myhome.dto._3EReqUInfo;
import com._3e.http.myhome.dto._3EResAssignment;
import com._3e.http.myhome.dto._3EResAssignment_1;
import com._3e.http.myhome.dto._3EResClassMessage;
import com._3e.http.myhome.dto._3EResRankingList;
import com._3e.http.myhome.dto._3EResSystemMessage;
import com._3e.http.myhome.dto._3EResUInfo;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignmentComment;
import com._3e.http.teachercenter.dto.manageexam._3EResAssignedExam;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.entity.UnivAssignComm;
import com.dorralin.http.myhome.dto.EverydaySentenceDto;
import com.dorralin.http.myhome.dto.UnivReqTeamDto;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.text.ParseException;
import java.util.List;

/**
 * Callers must handle SysException and, where declared, BizException; methods that declare only
 * SysException cannot surface BizException as a checked error. The several assignment-notice
 * variants (assignmentInform, assignmentInformPhone, _1, _2) take identical arguments but differ
 * in return type: a single _3EResAssignment, a list of it, or a list of _3EResAssignedExam.
 */
public interface UnivMyHomeServiceIF {
	/**
	  * 加载自己的班级群消息
	  */
	public List<_3EResClassMessage> classMessage(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqClassMessage _3eReqClassMessage) throws SysException;
	
	
	
	/**
	  * 加载手机端消息
	  */
	public List<_3EResClassMessage> classMessagePhone(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqClassMessage _3eReqClassMessage) throws SysException,BizException ;
	
	
	
	/**
	  * 加载作业通知
	  */
	public _3EResAssignment assignmentInform(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqAssignment _3eReqAssignment,HttpServletRequest request) throws SysException;

	
	/**
	  * 作业通知(手机端)
	  */
	public List<_3EResAssignment> assignmentInformPhone(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqAssignment _3eReqAssignment,HttpServletRequest request)
			throws SysException ,BizException;
	
	/**
	  * 排行榜
	  */
	public List<_3EResRankingList> qxb(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo) throws SysException;

	
	/**
	  * 排行榜
	  */
	public List<_3EResRankingList> hsyb(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo) throws SysException;

	/**
	  * 获取其他用户用户详情
	  */
	public _3EResUInfo getOtherUserInfo(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqUInfo _3eReqUInfo) throws SysException, BizException, ParseException;
	
	/**
	  * 加载消息
	  */
	public List<_3EResSystemMessage> systemMessage(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqSystemMessage _3eReqSystemMessage) throws SysException;

	/**
	  * 用户查看所有组织
	  */
	public List<ClassesDto> findTeams(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,UnivReqTeamDto univReqTeamDto) throws SysException, BizException;

	/**
	  * 用户申请加入组织
	  */
	public boolean doApplyToJoinTeam(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqClassMessage _3eReqClass, HttpServletRequest request, HttpServletResponse response)
			throws SysException;

	/**
	  * 当前用户是哪些组织的代表
	  */
	public List<ClassesDto> IAmDelegate(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo);
	
	
	/**
	  * 学生端获取每日一句
	  */
	public EverydaySentenceDto getDailySentence(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo);
	
	
	/**
	  * 加载作业通知
	  */
	public List<_3EResAssignedExam> assignmentInformPhone_1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqAssignment _3eReqAssignment,HttpServletRequest request)
			throws SysException ,BizException;

	
	/**
	  * 加载作业通知
	  */
	public List<_3EResAssignment> assignmentInformPhone_2(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqAssignment _3eReqAssignment,HttpServletRequest request)
			throws SysException ,BizException; 

	/**
	  * 查询过期作业
	  */
	public List<_3EResAssignment_1> findOverdueAssignment(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignment _3eReqAssignment,
			HttpServletRequest request)throws SysException ,BizException;
	/**
	 * Takes no request or user arguments, so the returned URL cannot vary with the caller's
	 * request data; it is the only method here without the RequestInfo/_3EReqUserInfo pair.
	 */
	String classRoomUrl()throws SysException ,BizException;
	
	/**
	  * 获取作业点评
	  */
	public List<UnivAssignComm> getAssignComm(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqAssignmentComment _3eReqAssignmentComment) throws BizException, SysException;


}
