/*
 * Declares the service contract behind a student's personal space: class and ranking lists,
 * classmates and followed mates, visitors and their message board, schoolmate search, the
 * timetable, and dormitory team lookup with join requests. Every method takes the RequestInfo and
 * the resolved _3EReqUserInfo first, then usually one request DTO. Lookups return either a DTO
 * list or a single _3EResMyVisitors. The posting, reply and delete operations return nothing and
 * report failure only through the declared exceptions. doApplyToJoinTeam is the only method that
 * also receives the raw servlet request and response, and it returns a boolean.
 */
package com.dorralin.http.myspace.service;

import com._3e.dto.ClassesDto;
import com._3e.http.myhome.dto._3EReqClassMessage;
import com._3e.http.myspace.dto._3EReqClassGoodVoice;
import com._3e.http.myspace.dto._3EReqClassRand;
import com._3e.http.myspace.dto._3EReqLeaveMsg;
import com._3e.http.myspace.dto._3EReqMy3ETime;
import com._3e.http.myspace.dto._3EReqMyGoodVoice;
import com._3e.http.myspace.dto._3EReqMyVisitorsLeaveMsg;
import com._3e.http.myspace.dto._3EResClassGoodVoice;
import com._3e.http.myspace.dto._3EResClassMates;
import com._3e.http.myspace.dto._3EResClassRand;
import com._3e.http.myspace.dto._3EResMy3ETime;
import com._3e.http.myspace.dto._3EResMyAchiveGoodVoice;
import com._3e.http.myspace.dto._3EResMyRaceGoodVoice;
import com._3e.http.myspace.dto._3EResMyVisitors;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.http.myhome.dto.UnivReqTeamDto;
import com.dorralin.http.myspace.dto.UnivReqSearchContent;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * Every method declares SysException, but BizException appears only on some. classGoodVoice,
 * rankingList_1, myFollowMates, myAchiveGoodVoice, mySchoolFellow and doApplyToJoinTeam leave it
 * out, so their implementations must wrap it or rethrow it unchecked. rankingList and
 * rankingList_1 share the same parameters and return type; the only difference is that rankingList
 * declares BizException. myRaceGoodVoice is the one method that also declares Spring's
 * DataAccessException, which is unchecked, so adding it to the clause does not force callers to
 * catch it.
 */
public interface UnivMySpaceServiceIF{

	/**
	 * 一叶能知3E值
	 */
	List<_3EResClassGoodVoice> classGoodVoice(RequestInfo requestInfo,_3EReqUserInfo _3EReqUserInfo,_3EReqClassGoodVoice _3EReqClassGoodVoice) throws SysException;

	/**
	 * 排行榜
	 */
	List<_3EResClassRand> rankingList(RequestInfo requestInfo,_3EReqUserInfo _3EReqUserInfo,_3EReqClassRand _3EReqClassRand) throws SysException,BizException;

	/**
	 * 排行榜
	 */
	List<_3EResClassRand> rankingList_1(RequestInfo requestInfo,_3EReqUserInfo _3EReqUserInfo,_3EReqClassRand _3EReqClassRand) throws SysException;

	/**
	 * 我的同班同学
	 */
	List<_3EResClassMates> myClassMates(RequestInfo requestInfo,_3EReqUserInfo _3EReqUserInfo) throws SysException,BizException;

	/**
	 * 我的访客
	 */
	_3EResMyVisitors doMyVisitors(RequestInfo requestInfo,_3EReqUserInfo _3EReqUserInfo) throws SysException,BizException;

	/**
	 * 我的特别关注同学
	 */
	List<_3EResClassMates> myFollowMates(RequestInfo requestInfo,_3EReqUserInfo _3EReqUserInfo) throws SysException;

	/**
	 * 我的成绩-一叶能知
	 */
	List<_3EResMyAchiveGoodVoice> myAchiveGoodVoice(RequestInfo requestInfo,_3EReqUserInfo _3EReqUserInfo,_3EReqMyGoodVoice _3EReqMyGoodVoice) throws SysException;

	/**
	 * 我的赛事-一叶能知
	 */
	List<_3EResMyRaceGoodVoice> myRaceGoodVoice(RequestInfo requestInfo,_3EReqUserInfo _3EReqUserInfo,
			_3EReqMyGoodVoice _3EReqMyGoodVoice) throws SysException,DataAccessException,BizException;

	/**
	 * 我的访客-留言板
	 */
	_3EResMyVisitors doMyLeaveMessage(RequestInfo requestInfo,_3EReqUserInfo _3EReqUserInfo,_3EReqMyVisitorsLeaveMsg _3EReqMyVisitorsLeaveMsg) throws SysException,BizException;

	/**
	 * 留言
	 */
	void doLeaveMessage(RequestInfo requestInfo,_3EReqUserInfo _3EReqUserInfo,_3EReqMyVisitorsLeaveMsg _3EReqMyVisitorsLeaveMsg) throws SysException,BizException;

	/**
	 * 回复
	 */
	void doReplyMessage(RequestInfo requestInfo,_3EReqUserInfo _3EReqUserInfo,_3EReqMyVisitorsLeaveMsg _3EReqMyVisitorsLeaveMsg) throws SysException,BizException;

	/**
	 * 删除留言
	 */
	void doDeleteMessage(RequestInfo requestInfo,_3EReqUserInfo _3EReqUserInfo,_3EReqLeaveMsg _3EReqLeaveMsg) throws SysException,BizException;

	/**
	 * 我的校友
	 */
	List<_3EResClassMates> mySchoolFellow(RequestInfo requestInfo,_3EReqUserInfo _3EReqUserInfo,UnivReqSearchContent univReqSearchContent) throws SysException;

	/**
	 * 我的时间段（课程表）
	 */
	List<_3EResMy3ETime> my3ETime(RequestInfo requestInfo,_3EReqUserInfo _3EReqUserInfo,_3EReqMy3ETime _3EReqMy3ETime) throws SysException,BizException;

	/**
	 * 宿舍变更-查询宿舍列表
	 * @throws BizException
	*/
	List<ClassesDto> findTeams(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo,UnivReqTeamDto univReqTeamDto) throws SysException, BizException ;
	/**
	 * 申请加入对方所在的宿舍
	 */
	boolean doApplyToJoinTeam(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo,_3EReqClassMessage _3EReqClassMessage,HttpServletRequest request,HttpServletResponse response)throws SysException;
}
