/*
 * Exposes the "my home" HTTP endpoints under /http/univ/myhome as a Spring controller whose
 * handlers each turn one request into one call on UnivMyHomeServiceIF. Most handlers receive the
 * request context through RequestInfo, the calling user through _3EReqUserInfo and an optional
 * request DTO, each filled in by the @ReqInfoBean, @_3EReqUser and @ReqDataBean parameter
 * annotations. Each service result is wrapped in a ResponseSuccess with the same fixed success
 * message. The ranking handler is the only one with its own branching logic. Every other handler
 * is a straight pass-through, so BizException and SysException from the service reach the caller
 * unchanged.
 */
package com.dorralin.http.myhome.controller;

import com._3e.annotation._3EReqUser;
import com._3e.dto.ClassesDto;
import com._3e.http.myhome.dto._3EReqAssignment;
import com._3e.http.myhome.dto._3EReqClassMessage;
import com._3e.http.myhome.dto._3EReqRanking;
import com._3e.http.myhome.dto._3EReqSystemMessage;
import com._3e.http.myhome.dto._3EReqUInfo;
import com._3e.http.myhome.dto._3EResAssignment;
import com._3e.http.myhome.dto._3EResAssignment_1;
import com._3e.http.myhome.dto._3EResClassMessage;
import com._3e.http.myhome.dto._3EResRanking;
import com._3e.http.myhome.dto._3EResRankingList;
import com._3e.http.myhome.dto._3EResSystemMessage;
import com._3e.http.myhome.dto._3EResUInfo;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignmentComment;
import com._3e.http.teachercenter.dto.manageexam._3EResAssignedExam;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.entity.UnivAssignComm;
import com.dorralin.http.myhome.dto.EverydaySentenceDto;
import com.dorralin.http.myhome.dto.UnivReqTeamDto;
import com.dorralin.http.myhome.service.UnivMyHomeServiceIF;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/http/univ/myhome")
public class UnivMyHomeController {
	/**
	 * The single shared service dependency, injected by Spring. The controller holds no other
	 * state, so each handler's behaviour is defined by which service method it calls.
	 */
	@Autowired
	private UnivMyHomeServiceIF _3EMyHomeServiceIF;


	/**
	 * 加载班级信息
	 */
	@RequestMapping(value="/classmessage/v1")
	@ResponseBody
	public Response<List<_3EResClassMessage>> classMessageV1(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser  _3EReqUserInfo userInfo,
																@ReqDataBean _3EReqClassMessage _3eReqClassMessage,HttpServletRequest request,
																HttpServletResponse response)throws BizException, SysException{
		// The servlet request and response are accepted here but not passed on; only the request
		// info, the user and the class-message DTO reach the service.
		List<_3EResClassMessage> list = _3EMyHomeServiceIF.classMessage(requestInfo, userInfo, _3eReqClassMessage);
		return new ResponseSuccess<>(list, "加载成功");
	}

	/**
	 * 加载班级信息
	 */
	@RequestMapping(value="/classmessage/phone")
	@ResponseBody
	public Response<List<_3EResClassMessage>> classMessagePhone(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser  _3EReqUserInfo userInfo,
															@ReqDataBean _3EReqClassMessage _3eReqClassMessage,HttpServletRequest request,
															HttpServletResponse response)throws BizException, SysException{
		// Takes the same DTO type as the v1 route but calls a separate phone-specific service
		// method, so the two routes can return different lists.
		List<_3EResClassMessage> list = _3EMyHomeServiceIF.classMessagePhone(requestInfo, userInfo, _3eReqClassMessage);
		return new ResponseSuccess<>(list, "加载成功");
	}

	/**
	 * 加载排行榜
	 */
	@RequestMapping(value="/rankinglist/v1")
	@ResponseBody
	public Response<_3EResRanking> rankingListV1(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser  _3EReqUserInfo userInfo,
														 @ReqDataBean _3EReqRanking  reqRanking ,HttpServletRequest request,
														 HttpServletResponse response)throws BizException, SysException{

		_3EResRanking resRanking = new _3EResRanking();// 排行
		// This empty list is the fallback result. If ranktype matches neither branch, the response
		// carries it unchanged and rankType is never set.
		List<_3EResRankingList> rankingList = new ArrayList<_3EResRankingList>();
		// Calling equals on the constant means a null ranktype picks neither branch instead of
		// throwing. For example, ranktype "B" calls hsyb, while "C" or null falls through to the
		// empty list.
		if ("A".equals(reqRanking.getRanktype())) {//请求参数为A时
			resRanking.setRankType("A");
			// Neither ranking service call receives the request DTO; the list depends only on the
			// request info and the user.
			rankingList = _3EMyHomeServiceIF.qxb(requestInfo, userInfo);
		} else if("B".equals(reqRanking.getRanktype())){
			resRanking.setRankType("B");
			rankingList = _3EMyHomeServiceIF.hsyb(requestInfo, userInfo);
		}
		// Runs on every path, so the response always carries a list, even when it is empty.
		resRanking.setRankList(rankingList);
		return new ResponseSuccess<>(resRanking, "加载成功");
	}

	/**
	 * 个人信息加载
	 */
	@RequestMapping(value="/otherUserInfo/v1")
	@ResponseBody
	public Response<_3EResUInfo> otherUserInfoV1(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser  _3EReqUserInfo  userInfo,
															@ReqDataBean _3EReqUInfo _3EReqUInfo,
															HttpServletRequest request,
															HttpServletResponse response)throws BizException, SysException, ParseException{

		// Declares ParseException in addition to the business exceptions, so a parse failure
		// inside the service reaches the caller unchanged.
		_3EResUInfo resUInfo = _3EMyHomeServiceIF.getOtherUserInfo(requestInfo, userInfo, _3EReqUInfo);
		return new ResponseSuccess<>(resUInfo, "加载成功");
	}



	/**
	 * 到达我家的公告（轮播通知）
	 */
	@RequestMapping(value="/assignmentInform/v1")
	@ResponseBody
	public Response<_3EResAssignment> assignmentInformV1(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser  _3EReqUserInfo  userInfo,
													   @ReqDataBean _3EReqAssignment _3EReqAssignment,
													   HttpServletRequest request,
													   HttpServletResponse response)throws BizException, SysException{

		// Unlike the class-message handlers, this call forwards the raw HttpServletRequest to the
		// service along with the DTO.
		_3EResAssignment resAssignment = _3EMyHomeServiceIF.assignmentInform(requestInfo, userInfo, _3EReqAssignment, request);
		return new ResponseSuccess<>(resAssignment, "加载成功");
	}

	/**
	 * 到达我家的公告（轮播通知）手机
	 * @throws BizException
	 * @throws SysException
	 */
	@RequestMapping("/assignmentInform/phone")
	public @ResponseBody Response<List<_3EResAssignment>> assignmentInformPhone(@ReqInfoBean RequestInfo requestInfo,
							 @_3EReqUser _3EReqUserInfo userInfo, @ReqDataBean _3EReqAssignment _3EReqAssignment, HttpServletRequest request,
							 HttpServletResponse response) throws BizException, SysException {

		// Takes the same DTO as the v1 route but calls a service method that returns a list rather
		// than a single _3EResAssignment.
		List<_3EResAssignment> resAssignment = _3EMyHomeServiceIF.assignmentInformPhone(requestInfo, userInfo, _3EReqAssignment, request);
		return new ResponseSuccess<>(resAssignment, "加载成功");
	}

	/**
	 * 系统消息
	 */
	@RequestMapping(value="/systemMessage/v1")
	@ResponseBody
	public Response<List<_3EResSystemMessage>> systemMessageV1(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser  _3EReqUserInfo  userInfo,
														  @ReqDataBean _3EReqSystemMessage _3eReqSystemMessage,
														  HttpServletRequest request,
														  HttpServletResponse response)throws BizException, SysException{

		// A null or empty list from the service is wrapped as is; this handler does not check it.
		List<_3EResSystemMessage> list = _3EMyHomeServiceIF.systemMessage(requestInfo, userInfo, _3eReqSystemMessage);

		return new ResponseSuccess<>(list, "加载成功");
	}

	/*******************************************小组******************************************************/
	/**
	 * 查询小组
	 */
	@RequestMapping(value="/findTeams/v1")
	@ResponseBody
	public Response<List<ClassesDto>> findTeams(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser  _3EReqUserInfo userInfo,
												@ReqDataBean UnivReqTeamDto univReqTeamDto,
												HttpServletRequest request,
												HttpServletResponse response)throws SysException, BizException{
		// The team query uses UnivReqTeamDto and returns ClassesDto entries.
		List<ClassesDto> list = _3EMyHomeServiceIF.findTeams(requestInfo, userInfo, univReqTeamDto);
		return new ResponseSuccess<>(list, "加载成功");
	}

	/**
	 * 申请加入小组
	 * @throws SysException
	 */
	@RequestMapping(value="/applyToJoinTeam/v1")
	@ResponseBody
	public Response<String> doApplyToJoinTeam(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser  _3EReqUserInfo userInfo,
												  @ReqDataBean _3EReqClassMessage reqClass,
												  HttpServletRequest request,
												  HttpServletResponse response)throws SysException{
		// Both the servlet request and the servlet response go to the service, so the service can
		// read or write them directly. Failure can only surface as SysException, the only
		// exception this method declares.
		_3EMyHomeServiceIF.doApplyToJoinTeam(requestInfo, userInfo, reqClass, request,response);
		// The returned text is fixed; a call that completes without an exception always reports
		// the same pending-approval message.
		return new ResponseSuccess<>("申请成功，等待审核", "加载成功");
	}

	/**
	 * 查看我代理的小组
	 */
	@RequestMapping(value="/delegateManager/v1")
	@ResponseBody
	public Response<List<ClassesDto>> IAmDelegate(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser  _3EReqUserInfo userInfo,
												  HttpServletRequest request,
												  HttpServletResponse response)throws SysException, BizException{

		// Takes no request DTO, so which teams come back depends only on the request info and the
		// user.
		List<ClassesDto> list = _3EMyHomeServiceIF.IAmDelegate(requestInfo, userInfo);
		return new ResponseSuccess<>(list, "加载成功");
	}

	/**
	 * Unlike the other handlers, this one declares no checked exceptions.
	 */
	@RequestMapping(value="/dailySentence/v1")
	@ResponseBody
	public Response<EverydaySentenceDto> dailySentence(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser  _3EReqUserInfo userInfo,
												  HttpServletRequest request,HttpServletResponse response){

		// Despite the variable name, the whole EverydaySentenceDto is returned, not just a URL.
		EverydaySentenceDto sentenceUrl = _3EMyHomeServiceIF.getDailySentence(requestInfo, userInfo);
		return new ResponseSuccess<>(sentenceUrl, "加载成功");
	}

	/**
	 * 到达我家的公告（轮播通知）手机，已过期作业
	 * @throws BizException
	 * @throws SysException
	 */
	@RequestMapping("/assignmentInform/phone_overdue")
	public @ResponseBody Response<List<_3EResAssignment_1>> assignmentInformPhonev2(@ReqInfoBean RequestInfo requestInfo,
																				   @_3EReqUser _3EReqUserInfo _3eReqUserInfo, @ReqDataBean _3EReqAssignment _3eReqAssignment, HttpServletRequest request,
																				   HttpServletResponse response) throws BizException, SysException {

		// The overdue route uses findOverdueAssignment and returns _3EResAssignment_1, a different
		// element type from the other phone routes.
		List<_3EResAssignment_1> resAssignment = _3EMyHomeServiceIF.findOverdueAssignment(requestInfo, _3eReqUserInfo, _3eReqAssignment, request);
		return new ResponseSuccess<>(resAssignment, "加载成功");
	}


	/**
	 * 到达我家的公告（轮播通知）手机
	 * @throws BizException
	 * @throws SysException
	 */
	@RequestMapping("/assignmentInform/phone_1")
	public @ResponseBody Response<List<_3EResAssignment>> assignmentInformPhone_1(@ReqInfoBean RequestInfo requestInfo,
																				  @_3EReqUser _3EReqUserInfo userInfo, @ReqDataBean _3EReqAssignment _3EReqAssignment, HttpServletRequest request,
																				  HttpServletResponse response) throws BizException, SysException {

		// The route suffix does not match the method suffix: "/phone_1" calls
		// assignmentInformPhone_2.
		List<_3EResAssignment> resAssignment = _3EMyHomeServiceIF.assignmentInformPhone_2(requestInfo, userInfo, _3EReqAssignment, request);
		return new ResponseSuccess<>(resAssignment, "加载成功");
	}


	/**
	 * 到达我家的公告（轮播通知）手机，考试
	 * @throws BizException
	 * @throws SysException
	 */
	@RequestMapping("/assignmentInform/phone_exam")
	public @ResponseBody Response<List<_3EResAssignedExam>> assignmentInformPhonev1(@ReqInfoBean RequestInfo requestInfo,
							   @_3EReqUser _3EReqUserInfo _3eReqUserInfo, @ReqDataBean _3EReqAssignment _3eReqAssignment, HttpServletRequest request,
							   HttpServletResponse response) throws BizException, SysException {

		// The exam route "/phone_exam" calls assignmentInformPhone_1 and returns
		// _3EResAssignedExam entries.
		List<_3EResAssignedExam> resAssignment = _3EMyHomeServiceIF.assignmentInformPhone_1(requestInfo, _3eReqUserInfo, _3eReqAssignment, request);

		return new ResponseSuccess<>(resAssignment, "加载成功");
	}


	/**
	 * Takes no user or request parameters. It is declared to return ResponseSuccess directly
	 * instead of the Response supertype used by the other handlers.
	 */
	@RequestMapping(value = "/classRoomUrl")
	@ResponseBody
	public ResponseSuccess<String> classRoomUrl()
			throws SysException, BizException {
		// The URL comes from a service call with no arguments, so nothing about the caller affects
		// it.
		String classRoomUrl = _3EMyHomeServiceIF.classRoomUrl();
		return new ResponseSuccess<String>(classRoomUrl, "加载成功");
	}

	/**
	 * Takes no servlet request or response; only the request info, the user and the comment query
	 * DTO are bound.
	 */
	@RequestMapping(value="/getassigncomm/v1")
	@ResponseBody
	public Response<List<UnivAssignComm>> getAssigncommV1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser  _3EReqUserInfo userInfo,
										 @ReqDataBean _3EReqAssignmentComment _3EReqAssignmentComment)throws BizException, SysException{

		// The UnivAssignComm entities from the service are returned without being mapped to a
		// response DTO.
		List<UnivAssignComm> list = _3EMyHomeServiceIF.getAssignComm(requestInfo, userInfo, _3EReqAssignmentComment);
		return new ResponseSuccess<>(list, "加载成功");
	}
}
