/*
 * Declares the service contract behind a set of class-message, assignment, ranking, user-info,
 * system-message, lesson and dubbing operations, which an implementing class must supply. Every
 * method except doSaveWcjtest and getShareDubDetailV1 takes a RequestInfo and a _3EReqUserInfo
 * first, usually followed by a request DTO and sometimes an HttpServletRequest, and returns a
 * response DTO, a list of them, or nothing. No state, fields or call order are defined here. Each
 * method lists its own checked exceptions, drawn from SysException, BizException, IOException and
 * ParseException.
 */
package com._3e.http.myhome.service;

import com._3e.annotation._3EReqUser;
import com._3e.entity.AssignComm;
import com._3e.entity.Classmessage;
import com._3e.http.achivement.dto._3EResMyLessions;
import com._3e.http.myhome.dto.ResClassDubDetail;
import com._3e.http.myhome.dto._3EReqAssignment;
import com._3e.http.myhome.dto._3EReqClassMessage;
import com._3e.http.myhome.dto._3EReqLesson;
import com._3e.http.myhome.dto._3EReqSystemMessage;
import com._3e.http.myhome.dto._3EReqUInfo;
import com._3e.http.myhome.dto._3EResAssignDetail;
import com._3e.http.myhome.dto._3EResAssignment;
import com._3e.http.myhome.dto._3EResAssignment_1;
import com._3e.http.myhome.dto._3EResClassMessage;
import com._3e.http.myhome.dto._3EResClassMessage_1;
import com._3e.http.myhome.dto._3EResRankingList;
import com._3e.http.myhome.dto._3EResSystemMessage;
import com._3e.http.myhome.dto._3EResUInfo;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignmentComment;
import com._3e.http.teachercenter.dto.manageexam._3EResAssignedExam;
import com._3e.http.teachercenter.dto.management.ReqShare;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

/**
 * An implementation may throw only the checked exceptions named in each method's own throws
 * clause, or subclasses of them, so the clauses here cap what callers must handle per operation.
 */
public interface _3EMyHomeServiceIF {

	public abstract List<_3EResClassMessage> classMessage(
			RequestInfo requestInfo,
			_3EReqUserInfo reqUserInfo,
			_3EReqClassMessage reqClassMessage) throws SysException;

	/**
	 * The three classMessagePhone variants receive the same leading arguments but differ in
	 * result: a list of Classmessage entities, a single _3EResClassMessage_1, or nothing for the
	 * _2 form, which also takes no _3EReqClassMessage.
	 */
	public abstract List<Classmessage> classMessagePhone(
			RequestInfo requestInfo,
			_3EReqUserInfo reqUserInfo,
			_3EReqClassMessage reqClassMessage) throws SysException, BizException, IOException;

	public abstract _3EResClassMessage_1 classMessagePhone_1(
			RequestInfo requestInfo,
			_3EReqUserInfo reqUserInfo,
			_3EReqClassMessage reqClassMessage) throws SysException, BizException, IOException;

	public abstract void classMessagePhone_2(
			RequestInfo requestInfo,
			_3EReqUserInfo reqUserInfo) throws SysException, BizException, IOException;

	/**
	 * Returns a single _3EResAssignment and declares no BizException, while the phone variants
	 * below return lists of the same type and do declare it.
	 */
	public abstract _3EResAssignment assignmentInform(
			RequestInfo requestInfo,
			_3EReqUserInfo reqUserInfo,
			_3EReqAssignment _3eReqAssignment,
			HttpServletRequest request)
			throws SysException, ParseException;

	public abstract List<_3EResAssignment> assignmentInformPhone(
			RequestInfo requestInfo,
			_3EReqUserInfo reqUserInfo,
			_3EReqAssignment _3eReqAssignment,
			HttpServletRequest request)
			throws SysException, BizException, ParseException;
	
	public abstract List<_3EResAssignment> assignmentInformPhone_2(
			RequestInfo requestInfo,
			_3EReqUserInfo reqUserInfo,
			_3EReqAssignment _3eReqAssignment,
			HttpServletRequest request)
			throws SysException, BizException, ParseException;

	public abstract List<_3EResAssignment> assignmentInformPhone_Dub(
			RequestInfo requestInfo,
			_3EReqUserInfo reqUserInfo,
			_3EReqAssignment _3eReqAssignment,
			HttpServletRequest request)
			throws SysException, BizException, ParseException;
	
	public abstract List<_3EResAssignment> assignmentInformPhone_checkDub(
			RequestInfo requestInfo,
			_3EReqUserInfo reqUserInfo,
			_3EReqAssignment _3eReqAssignment,
			HttpServletRequest request)
			throws SysException, BizException, ParseException;
	
	/**
	 * Unlike its neighbours, this variant returns _3EResAssignedExam items and declares no
	 * ParseException.
	 */
	public abstract List<_3EResAssignedExam> assignmentInformPhone_1(
			RequestInfo requestInfo,
			_3EReqUserInfo reqUserInfo,
			_3EReqAssignment _3eReqAssignment,
			HttpServletRequest request)
			throws SysException, BizException;
	
	/**
	 * Returns the _3EResAssignment_1 type rather than _3EResAssignment; findOverdueAssignment4
	 * further down has the same result type.
	 */
	public abstract List<_3EResAssignment_1> findOverdueAssignment(
			RequestInfo requestInfo,
			_3EReqUserInfo reqUserInfo,
			_3EReqAssignment _3eReqAssignment,
			HttpServletRequest request)
			throws SysException, BizException, ParseException;

	/**
	 * The four ranking methods take only the request info and the user, so whatever they rank can
	 * depend only on those two arguments and on state the implementation reaches itself.
	 */
	public abstract List<_3EResRankingList> qxb(RequestInfo requestInfo,
			_3EReqUserInfo reqUserInfo) throws SysException;
	public abstract List<_3EResRankingList> qxb_1(RequestInfo requestInfo,
			_3EReqUserInfo reqUserInfo) throws SysException;

	public abstract List<_3EResRankingList> hsyb(RequestInfo requestInfo,
			_3EReqUserInfo reqUserInfo) throws SysException;

	public abstract List<_3EResRankingList> jpb(RequestInfo requestInfo,
			_3EReqUserInfo reqUserInfo) throws SysException;

	/**
	 * The only method here that takes a _3EReqUInfo, passed alongside the caller's own
	 * _3EReqUserInfo.
	 */
	public abstract _3EResUInfo getOtherUserInfo(RequestInfo requestInfo,
			_3EReqUserInfo reqUserInfo, _3EReqUInfo req) throws SysException,
			BizException, ParseException;
	
	public abstract List<_3EResSystemMessage> systemMessage(
			RequestInfo requestInfo, _3EReqUserInfo reqUserInfo , _3EReqSystemMessage requ)throws SysException;
	
	public abstract List<AssignComm> getAssignComm(
			RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqAssignmentComment requ) throws BizException, SysException;

	/**
	 * The only method whose parameters carry annotations in this interface; it returns nothing, so
	 * success is signalled by returning without an exception.
	 */
	public abstract void redowork(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo userInfo,
			@ReqDataBean _3EReqAssignment req) throws SysException, BizException;

	public abstract List<_3EResAssignedExam> assignmentInformPhone_4(
			 RequestInfo requestInfo,
			_3EReqUserInfo reqUserInfo, _3EReqAssignment req,
			HttpServletRequest request) throws BizException, SysException, ParseException;

   /**
    * Two overloads share this name; Java picks one by argument count, and the four-argument form
    * is the one that also receives the servlet request.
    */
   public abstract List<_3EResAssignment> assignmentInformPhone_3(RequestInfo requestInfo,
			_3EReqUserInfo reqUserInfo, _3EReqAssignment req,
			HttpServletRequest request) throws SysException, BizException, ParseException;

	/**
	 * Three-argument overload: callers without an HttpServletRequest use this form.
	 */
	public  abstract List<_3EResAssignment> assignmentInformPhone_3(
			 RequestInfo requestInfo,
			_3EReqUserInfo reqUserInfo, _3EReqAssignment req) throws SysException, BizException, ParseException;
	public  abstract List<_3EResSystemMessage> systemMessage_2(
			 RequestInfo requestInfo, _3EReqUserInfo reqUserInfo , _3EReqSystemMessage req) throws SysException;
	public abstract _3EResAssignDetail assignmentInformHomeworkIsEnd(
			RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqAssignment req,
			HttpServletRequest request) throws SysException, BizException, ParseException;

	public  abstract List<Classmessage> classMessagePhone1(
			 RequestInfo requestInfo,
		_3EReqUserInfo reqUserInfo, _3EReqClassMessage req) throws SysException, BizException;
	public  abstract _3EResMyLessions getBook_1(
			 RequestInfo requestInfo,
		_3EReqUserInfo reqUserInfo, _3EReqLesson req, HttpServletRequest servletrequest) throws SysException;
	
	/**
	 * Returns nothing and declares IOException but not BizException.
	 */
	public abstract void readmessage(
			 RequestInfo requestInfo,
		_3EReqUserInfo reqUserInfo, _3EReqClassMessage req) throws IOException, SysException;

	public  abstract List<Classmessage> classMessagePhone2(
			 RequestInfo requestInfo,
		_3EReqUserInfo reqUserInfo, _3EReqClassMessage req)throws SysException, BizException, IOException;

	public abstract List<_3EResAssignment_1> findOverdueAssignment4(
			 RequestInfo requestInfo,
			_3EReqUserInfo reqUserInfo, _3EReqAssignment req,
			HttpServletRequest request) throws SysException, BizException, ParseException;

	/**
	 * Takes no arguments, declares no checked exceptions and returns a String, so it does not
	 * depend on any request or user.
	 */
	public abstract String doSaveWcjtest();

	public abstract List<_3EResAssignment> customizeAssignmentInformPhone_1(
			RequestInfo requestInfo,
			_3EReqUserInfo reqUserInfo, _3EReqAssignment reqAssignment,
			HttpServletRequest request) throws BizException, SysException, ParseException;

	public abstract List<_3EResAssignment> customizeAssignmentInformAlonePhone_1(
			RequestInfo requestInfo,
			_3EReqUserInfo reqUserInfo, _3EReqAssignment reqAssignment,
			HttpServletRequest request) throws BizException, SysException, ParseException;

	public abstract List<_3EResAssignment> assignmentInformPhone_5(RequestInfo requestInfo,
			_3EReqUserInfo reqUserInfo, _3EReqAssignment reqAssignment,
			HttpServletRequest request) throws SysException, BizException, ParseException;

	/**
	 * Written without modifiers, yet implicitly public and abstract like every bodiless interface
	 * method.
	 */
	ResClassDubDetail getClassesDubStatusV1(RequestInfo requestInfo, _3EReqUserInfo userInfo,
			_3EReqAssignment body) throws SysException, BizException, ParseException;

	/**
	 * Takes neither a RequestInfo nor a user, so a ReqShare alone must carry everything the lookup
	 * needs.
	 */
	_3EResAssignment getShareDubDetailV1(ReqShare reqShare) throws SysException, BizException, ParseException;
}
