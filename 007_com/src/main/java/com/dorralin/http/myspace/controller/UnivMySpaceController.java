/*
 * Exposes the "my space" features over HTTP under /http/univ/myspace: class and personal rankings,
 * classmates, visitors, achievements, competitions, messages, school search, teams and join
 * requests. Each handler receives arguments bound through the custom @ReqInfoBean, @_3EReqUser and
 * @ReqDataBean annotations. It forwards them to one call on the injected UnivMySpaceServiceIF and
 * wraps the result in a ResponseSuccess with a fixed message. Exceptions from the service
 * propagate unchanged, so a success response is built only when the call returns normally. Because
 * no mapping sets a method attribute, each path accepts any HTTP method.
 */
package com.dorralin.http.myspace.controller;

import com._3e.annotation._3EReqUser;
import com._3e.dto.ClassesDto;
import com._3e.http.myhome.dto._3EReqClassMessage;
import com._3e.http.myspace.dto._3EReqClassGoodVoice;
import com._3e.http.myspace.dto._3EReqClassRand;
import com._3e.http.myspace.dto._3EReqLeaveMsg;
import com._3e.http.myspace.dto._3EReqMy3ETime;
import com._3e.http.myspace.dto._3EReqMyClassMates;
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
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.http.myhome.dto.UnivReqTeamDto;
import com.dorralin.http.myspace.dto.UnivReqSearchContent;
import com.dorralin.http.myspace.service.UnivMySpaceServiceIF;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/http/univ/myspace")
public class UnivMySpaceController {
	/**
	 * The class's only state; all handlers share this one field-injected service, so they keep
	 * nothing between requests.
	 */
	@Autowired
	private UnivMySpaceServiceIF _3EMySpaceServiceIF;
	
	@RequestMapping("/classgoodvoice/v1")
	@ResponseBody
	public Response<List<_3EResClassGoodVoice>> classGoodVoiceV1(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser _3EReqUserInfo _3EReqUserInfo,@ReqDataBean _3EReqClassGoodVoice _3EReqClassGoodVoice,HttpServletRequest request,HttpServletResponse response)throws BizException, SysException{
		// The bound request info, user and request data are passed straight through; the servlet
		// request and response are not used by this handler.
		List<_3EResClassGoodVoice> list=_3EMySpaceServiceIF.classGoodVoice(requestInfo,_3EReqUserInfo, _3EReqClassGoodVoice);
		return new ResponseSuccess<List<_3EResClassGoodVoice>>(list,"加载成功");
	}
	
	/**
	 * Version 1 of the class ranking calls rankingList; the v2 mapping below takes the same
	 * arguments but calls rankingList_1.
	 */
	@RequestMapping("/classrankinglist/v1")
	@ResponseBody
	public Response<List<_3EResClassRand>> rankingListV1(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqClassRand _3EReqClassRand,HttpServletRequest request,HttpServletResponse response)throws BizException, SysException{
		List<_3EResClassRand> list = _3EMySpaceServiceIF.rankingList(requestInfo, _3EReqUserInfo,_3EReqClassRand);
		return new ResponseSuccess<List<_3EResClassRand>>(list,"加载成功");
	} 
	
	/**
	 * 排行榜
	  */
	@RequestMapping("/classrankinglist/v2")
	@ResponseBody
	public Response<List<_3EResClassRand>> rankingListV2(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqClassRand _3EReqClassRand,HttpServletRequest request,HttpServletResponse response)throws BizException, SysException{
		// Identical to v1 except for the service method, so the two versions can return different
		// rankings for the same input.
		List<_3EResClassRand> list = _3EMySpaceServiceIF.rankingList_1(requestInfo, _3EReqUserInfo,_3EReqClassRand); 
		return new ResponseSuccess<List<_3EResClassRand>>(list,"加载成功");
	} 
	
	/**   
	  * 我的班级同学-我关注的同学
	  */
	@RequestMapping("/myclassmates/v1")
	@ResponseBody
	public Response<List<_3EResClassMates>> myClassMatesV1(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser _3EReqUserInfo _3EReqUserInfo,@ReqDataBean _3EReqMyClassMates _3EReqMyClassMates,HttpServletRequest request,HttpServletResponse response)throws BizException, SysException{
		// mateType为A时查我的班级同学，为B时查我关注的同学
		if("A".equals(_3EReqMyClassMates.getMatetype())) {
			// Type "A" loads the user's own classmates from the user context alone; the rest of
			// the request data is not passed on.
			List<_3EResClassMates> list = _3EMySpaceServiceIF.myClassMates(requestInfo, _3EReqUserInfo);
			return new ResponseSuccess<List<_3EResClassMates>>(list,"加载成功");
		}else if("B".equals(_3EReqMyClassMates.getMatetype())){
			// Type "B" loads the mates the user follows, again from the user context only.
			List<_3EResClassMates> list = _3EMySpaceServiceIF.myFollowMates(requestInfo, _3EReqUserInfo);
			return new ResponseSuccess<List<_3EResClassMates>>(list,"加载成功");
		}
		// Any other matetype, including null (the literal-first equals avoids a
		// NullPointerException), reaches here, so no Response wrapper is produced for the client.
		return null;
	} 
	
	/**
	  * 查看我的访客记录
	  */
	@RequestMapping("/myvisitors/v1")
	@ResponseBody
	public Response<_3EResMyVisitors> myVisitorsV1(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser _3EReqUserInfo _3EReqUserInfo,HttpServletRequest request,HttpServletResponse response)throws BizException, SysException{
		// Visitor records depend only on the current user; this handler binds no @ReqDataBean.
		_3EResMyVisitors _3EResMyVisitors = _3EMySpaceServiceIF.doMyVisitors(requestInfo, _3EReqUserInfo);
		return new ResponseSuccess<_3EResMyVisitors>(_3EResMyVisitors,"加载成功");
	} 
	
	/**
	 * 查看我的成就
	  */
	@RequestMapping("/myachivegoodvoice/v1")
	@ResponseBody
	public Response<List<_3EResMyAchiveGoodVoice>> myAchiveGoodVoiceV1(@ReqInfoBean RequestInfo requestInfo,@ReqDataBean _3EReqMyGoodVoice _3EReqMyGoodVoice,@_3EReqUser _3EReqUserInfo _3EReqUserInfo,HttpServletRequest request,HttpServletResponse response)throws BizException, SysException{
		// Parameter order differs from the other handlers, but binding is per annotation, so the
		// service still receives the user info before the request data.
		List<_3EResMyAchiveGoodVoice> list = _3EMySpaceServiceIF.myAchiveGoodVoice(requestInfo, _3EReqUserInfo,_3EReqMyGoodVoice); 
		return new ResponseSuccess<List<_3EResMyAchiveGoodVoice>>(list,"加载成功");
	} 
	

	/**
	 * 查看我的竞赛
	  */
	@RequestMapping("/myracegoodvoice/v1")
	@ResponseBody
	public Response<List<_3EResMyRaceGoodVoice>> myRaceGoodVoiceV1(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser _3EReqUserInfo _3EReqUserInfo,@ReqDataBean _3EReqMyGoodVoice _3EReqMyGoodVoice,HttpServletRequest request,HttpServletResponse response)throws BizException, SysException{
		// Uses the same _3EReqMyGoodVoice request type as the achievements handler but calls
		// myRaceGoodVoice.
		List<_3EResMyRaceGoodVoice> list = _3EMySpaceServiceIF.myRaceGoodVoice(requestInfo, _3EReqUserInfo,_3EReqMyGoodVoice); 
		return new ResponseSuccess<List<_3EResMyRaceGoodVoice>>(list,"加载成功");
	} 
	
	/**
	 * 获取我的留言详情
	  */
	@RequestMapping("/myleavemessage/v1")
	@ResponseBody
	public Response<_3EResMyVisitors> myLeaveMessageV1(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser _3EReqUserInfo _3EReqUserInfo,@ReqDataBean _3EReqMyVisitorsLeaveMsg _3eReqMyVisitorsLeaveMsg,HttpServletRequest request,HttpServletResponse response)throws BizException, SysException{
		// Returns the same _3EResMyVisitors type as the visitors endpoint, here filled from the
		// leave-message request data.
		_3EResMyVisitors _3EResMyVisitors = _3EMySpaceServiceIF.doMyLeaveMessage(requestInfo, _3EReqUserInfo,_3eReqMyVisitorsLeaveMsg);
		return new ResponseSuccess<_3EResMyVisitors>(_3EResMyVisitors,"加载成功");
	} 
	
	/**
	 * 添加留言
	 */
	@RequestMapping("/leavemessage/v1")
	@ResponseBody
	public Response<String> leaveMessageV1(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser _3EReqUserInfo _3EReqUserInfo,@ReqDataBean _3EReqMyVisitorsLeaveMsg _3eReqMyVisitorsLeaveMsg,HttpServletRequest request,HttpServletResponse response)throws BizException, SysException{
		// Any result of the call is discarded; reaching the next line means the service did not
		// throw.
		_3EMySpaceServiceIF.doLeaveMessage(requestInfo, _3EReqUserInfo,_3eReqMyVisitorsLeaveMsg);
		// The single-argument constructor carries only the text, which is fixed whatever the
		// input.
		return new ResponseSuccess<String>("留言成功");
	} 


	/**
	 * 回复
	  */
	@RequestMapping("/replymessage/v1")
	@ResponseBody
	public Response<String> replyMessageV1(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser _3EReqUserInfo _3EReqUserInfo,@ReqDataBean _3EReqMyVisitorsLeaveMsg _3eReqMyVisitorsLeaveMsg,HttpServletRequest request,HttpServletResponse response)throws BizException, SysException{
		// Reply uses the same _3EReqMyVisitorsLeaveMsg request type as leaving a message; the
		// service method decides the different handling.
		_3EMySpaceServiceIF.doReplyMessage(requestInfo, _3EReqUserInfo,_3eReqMyVisitorsLeaveMsg);
		return new ResponseSuccess<String>("回复成功");
	} 
	
	/**
	 * 留言与回复删除
	 */
	@RequestMapping("/deleteMessage/v1")
	@ResponseBody
	public Response<String> deleteMessageV1(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser _3EReqUserInfo _3EReqUserInfo,@ReqDataBean _3EReqLeaveMsg _3EReqLeaveMsg,HttpServletRequest request,HttpServletResponse response)throws BizException, SysException{
		// One endpoint deletes both messages and replies; which record is removed is decided by
		// the service from the _3EReqLeaveMsg data.
		_3EMySpaceServiceIF.doDeleteMessage(requestInfo, _3EReqUserInfo,_3EReqLeaveMsg);
		return new ResponseSuccess<String>("删除成功");
	} 
	
	/**
	 * 校内查找
	  */
	@RequestMapping("/myschoolfellow/v1")
	@ResponseBody
	public Response<List<_3EResClassMates>> mySchoolFellowV1(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser _3EReqUserInfo _3EReqUserInfo,@ReqDataBean UnivReqSearchContent univReqSearchContent,HttpServletRequest request,HttpServletResponse response)throws BizException, SysException{
		// Passes the search content through unchanged; any filtering or empty-input handling
		// happens in the service.
		List<_3EResClassMates> list = _3EMySpaceServiceIF.mySchoolFellow(requestInfo, _3EReqUserInfo,univReqSearchContent);
		return new ResponseSuccess<List<_3EResClassMates>>(list,"加载成功");
	} 
	
	@RequestMapping("/my3etime/v1")
	@ResponseBody
	public Response<List<_3EResMy3ETime>> my3ETimeV1(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser _3EReqUserInfo _3EReqUserInfo,@ReqDataBean _3EReqMy3ETime _3EReqMy3ETime,HttpServletRequest request,HttpServletResponse response)throws BizException, SysException{
		// Forwards the _3EReqMy3ETime data with the user context and returns the resulting list.
		List<_3EResMy3ETime> list=_3EMySpaceServiceIF.my3ETime(requestInfo,_3EReqUserInfo,_3EReqMy3ETime);
		return new ResponseSuccess<List<_3EResMy3ETime>>(list,"加载成功");
	}
	
	/**
	 * 用户查看所有组织
	  */
	@RequestMapping("/findTeams/v1")
	@ResponseBody
	public Response<List<ClassesDto>> findTeams(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser _3EReqUserInfo _3EReqUserInfo,@ReqDataBean UnivReqTeamDto univReqTeamDto,HttpServletRequest request,HttpServletResponse response)throws SysException, BizException{
		// Delegates to the my-space service rather than the home service, although the home
		// service interface declares a method with the same name and arguments.
		List<ClassesDto> list=_3EMySpaceServiceIF.findTeams(requestInfo,_3EReqUserInfo,univReqTeamDto);
		return new ResponseSuccess<List<ClassesDto>>(list,"加载成功");
	}
	
	
	/**
	 * 用户申请加入组织
	  */
	@RequestMapping("/applyToJoinTeam/v1")
	@ResponseBody
	public Response<String> doApplyToJoinTeam(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean _3EReqClassMessage _3eReqClass,
			HttpServletRequest request, HttpServletResponse response)
			throws SysException {
		// Passes the servlet request and response through, so the service can read from or write
		// to them directly; only SysException is declared here.
		_3EMySpaceServiceIF.doApplyToJoinTeam(requestInfo,_3EReqUserInfo,_3eReqClass,request,response);
		// The two-argument form puts the pending-review text in the data slot and "加载成功" as the
		// message, and the response does not depend on anything the service call returns.
		return new ResponseSuccess<String>("申请成功，等待审核","加载成功");
	}
}
