/*
 * Declares the service operations behind the personal-space and class pages: class praise works,
 * rankings, classmates and follows, visitors and the message board, praise time, team and class
 * search, join applications and the winning list. Every operation takes the caller's RequestInfo
 * first and the resolved _3EReqUserInfo second, then an optional request DTO. Results come back as
 * one response DTO or a list of them. All but two methods declare SysException: IAmDelegate
 * declares no checked exception, and getWinningEnquiries declares only ParseException. The two
 * join applications also receive the raw servlet request and response.
 */
package com._3e.http.myspace.service;

import com._3e.dto.ClassesDto;
import com._3e.http.myhome.dto._3EReqClassMessage;
import com._3e.http.myspace.dto._3EReqClassGoodVoice;
import com._3e.http.myspace.dto._3EReqClassRand;
import com._3e.http.myspace.dto._3EReqClasses;
import com._3e.http.myspace.dto._3EReqLeaveMsg;
import com._3e.http.myspace.dto._3EReqMy3ETime;
import com._3e.http.myspace.dto._3EReqMyGoodVoice;
import com._3e.http.myspace.dto._3EReqMyVisitorsLeaveMsg;
import com._3e.http.myspace.dto._3EResClassGoodVoice;
import com._3e.http.myspace.dto._3EResClassMates;
import com._3e.http.myspace.dto._3EResClassRand;
import com._3e.http.myspace.dto._3EResClasses;
import com._3e.http.myspace.dto._3EResMy3ETime;
import com._3e.http.myspace.dto._3EResMyAchiveGoodVoice;
import com._3e.http.myspace.dto._3EResMyRaceGoodVoice;
import com._3e.http.myspace.dto._3EResMyVisitors;
import com._3e.http.myspace.dto._3EResWinningEnquiries;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.http.myhome.dto.UnivReqTeamDto;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.text.ParseException;
import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * Several operations come in numbered variants (rankingList_1, myClassMates_1 to _3) with the same
 * parameters and return type as their base method, so a caller picks the variant by name; the
 * signatures alone give no way to tell their behaviour apart.
 */
public interface _3EMySpaceServiceIF {
//获取班级请赞作品
	public List<_3EResClassGoodVoice> classGoodVoice(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqClassGoodVoice classGoodVoice)throws SysException;
	
	/**
     * 周排行榜 学生的优点 排名  取系统时间往前多少天
     */
    List<_3EResClassRand> rankingList(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqClassRand reqClassRand)throws SysException;
    
	/**
	 * Takes the same request and user info as rankingList and returns the same result type, so the
	 * two variants can be swapped at a call site without any other change.
	 */
	public List<_3EResClassRand> rankingList_1(RequestInfo requestInfo,
			_3EReqUserInfo _3EReqUserInfo, _3EReqClassRand _3EReqClassRand)throws SysException;
	/**
     * 获取登陆人的班级同学
     */
    List<_3EResClassMates> myClassMates(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo)throws SysException;
    
	/**
	 * Takes no request DTO, so RequestInfo and the user info are the only inputs that can select
	 * which classmates come back.
	 */
	public List<_3EResClassMates> myClassMates_1(RequestInfo requestInfo,
			_3EReqUserInfo _3EReqUserInfo) throws SysException;
	/**
	 * 修改 班级同学
	 * */
	public List<_3EResClassMates> myClassMates_2(RequestInfo requestInfo,
			_3EReqUserInfo _3EReqUserInfo) throws SysException;
	
    /**
     * 上传 我的访客 数据
     */	
	public _3EResMyVisitors doMyVisitors(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo)throws SysException,BizException;
    /**
     *  班级 我的关注
     */
    List<_3EResClassMates> myFollowMates(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo)throws SysException;
    /**
     * 我的 回复留言 优作
     */
 	public List<_3EResMyAchiveGoodVoice> myAchiveGoodVoice(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqMyGoodVoice myGoodVoice)throws SysException;
 	
    /**
     * 我的 比赛 优作 
     */
    List<_3EResMyRaceGoodVoice> myRaceGoodVoice(RequestInfo requestInfo,_3EReqUserInfo reqUserInfo, _3EReqMyGoodVoice myraceGoodVoice)throws SysException, DataAccessException, BizException;
    
    /**
     * 第一次 我的留言  数据
     */
    public _3EResMyVisitors doMyLeaveMessage(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqMyVisitorsLeaveMsg visitorsLeaveMessase)throws SysException, BizException; 
	/**
	 * Takes the same _3EReqMyVisitorsLeaveMsg as doMyLeaveMessage and doReplyMessage but returns
	 * nothing, so the caller gets no visitor data back; success means only that the call returned
	 * without SysException or BizException.
	 */
	public void doLeaveMessage(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqMyVisitorsLeaveMsg visitorsLeaveMessase)throws SysException, BizException;

	/**
     * 回复 我的留言 
     */
    public void doReplyMessage(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqMyVisitorsLeaveMsg visitorsLeaveMessase)throws SysException, BizException;

    /**
     * 删除 我的留言 
     */
    public void doDeleteMessage(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqLeaveMsg d3eReqLeaveMsg) throws SysException, BizException;
    
    /**
     * 我的请赞时间
     */
    public List<_3EResMy3ETime> my3ETime(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqMy3ETime my3ETime) throws SysException, BizException;
    
    /**
     * 我的请赞时间 结束
     */
    public String getMyEndTime(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo) throws DataAccessException, SysException, BizException;
    
    
    //校园展示 返回根据查询条件查询出来的组
    public List<ClassesDto> findTeams(RequestInfo requestInfo,_3EReqUserInfo reqUserInfo,UnivReqTeamDto univReqTeamDto) throws SysException, BizException;
    
    //申请加入 关注 组
    public boolean doApplyToJoinTeam(RequestInfo requestInfo,_3EReqUserInfo reqUserInfo,_3EReqClassMessage reqClassMessage,HttpServletRequest request, HttpServletResponse response) throws SysException;
    
   //获取我当前的所有组
    public List<ClassesDto> IAmDelegate(RequestInfo requestInfo,_3EReqUserInfo reqUserInfo);
    
    //创建班级popEdition 根据前台传入的name，publisher 验证当前版本是否可用  isdelegate 判断是否查询特殊班级
    public _3EResClasses findClasses(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,_3EReqClasses reqClasses) throws SysException,BizException;
    
    //申请加入校园
    public boolean doApplyToJoinClass(RequestInfo requestInfo,_3EReqUserInfo reqUserInfo,_3EReqClassMessage reqClassMessage,HttpServletRequest request, HttpServletResponse response) throws SysException;
    
    //获奖清单
	public _3EResWinningEnquiries getWinningEnquiries(RequestInfo requestInfo,
			_3EReqUserInfo _3EReqUserInfo) throws ParseException;
	
	//班级同学
	public List<_3EResClassMates> myClassMates_3(RequestInfo requestInfo,
			_3EReqUserInfo _3EReqUserInfo) throws SysException;


}
