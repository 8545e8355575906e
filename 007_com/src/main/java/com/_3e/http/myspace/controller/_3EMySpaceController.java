/*
 * Spring MVC controller that serves a user's personal-space features under /http/3e/myspace. These
 * cover class voice highlights, class rankings, classmate and followed-mate lists, visitors and
 * their messages, time values, and class search and join requests. Handler parameters are filled
 * by argument resolvers through the @ReqInfoBean, @_3EReqUser and @ReqDataBean annotations. Each
 * handler passes them to the one injected service and wraps the result in a ResponseSuccess. The
 * service field is the controller's only state, so handlers need no call order among themselves.
 * Service exceptions are not caught here and propagate to the framework.
 */
package com._3e.http.myspace.controller;

import com._3e.annotation._3EReqUser;
import com._3e.dto.ClassesDto;
import com._3e.http.myhome.dto._3EReqClassMessage;
import com._3e.http.myspace.dto._3EReqClassGoodVoice;
import com._3e.http.myspace.dto._3EReqClassRand;
import com._3e.http.myspace.dto._3EReqClasses;
import com._3e.http.myspace.dto._3EReqLeaveMsg;
import com._3e.http.myspace.dto._3EReqMy3ETime;
import com._3e.http.myspace.dto._3EReqMyClassMates;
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
import com._3e.http.myspace.service._3EMySpaceServiceIF;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.http.myhome.dto.UnivReqTeamDto;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.text.ParseException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/http/3e/myspace")
public class _3EMySpaceController {

    /**
     * Field-injected service that every handler shares. Spring controllers are singletons by
     * default, so this reference is the only state the handlers keep between requests.
     */
    @Autowired
    private _3EMySpaceServiceIF _3eMySpaceServiceIF;

    /**
     * 班级精彩语音
     */
    @RequestMapping(value = "/classgoodvoice/v1")
    @ResponseBody
    public Response<List<_3EResClassGoodVoice>> classGoodVoiceV1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3eReqUserInfo, @ReqDataBean _3EReqClassGoodVoice _3eReqClassGoodVoice,
            HttpServletRequest request, HttpServletResponse response)
            throws BizException, SysException {
        // The service receives the request info, the resolved user and the request bean in that
        // order. Its list is returned as the data of a ResponseSuccess whose message is "加载成功", as
        // in most handlers below.
        List<_3EResClassGoodVoice> listResponse = _3eMySpaceServiceIF.classGoodVoice(requestInfo, _3eReqUserInfo, _3eReqClassGoodVoice);
        return new ResponseSuccess<List<_3EResClassGoodVoice>>(listResponse, "加载成功");
    }

    /**
     * 班级排行榜
     */
    @RequestMapping(value = "/classrankinglist/v1")
    @ResponseBody
    public Response<List<_3EResClassRand>> rankingListV1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3eReqUserInfo, @ReqDataBean _3EReqClassRand _3eReqClassRand,
            HttpServletRequest request, HttpServletResponse response)
            throws BizException, SysException {
        // The v1 ranking path calls rankingList. The v2 handler below differs only by calling
        // rankingList_1, so clients can switch versions by path alone because both request and
        // response types match.
        List<_3EResClassRand> listResponse = _3eMySpaceServiceIF.rankingList(requestInfo, _3eReqUserInfo, _3eReqClassRand);
        return new ResponseSuccess<List<_3EResClassRand>>(listResponse, "加载成功");
    }

    /**
     * 班级排行榜
     */
    @RequestMapping(value = "/classrankinglist/v2")
    @ResponseBody
    public Response<List<_3EResClassRand>> rankingListV2(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3eReqUserInfo, @ReqDataBean _3EReqClassRand _3eReqClassRand,
            HttpServletRequest request, HttpServletResponse response)
            throws BizException, SysException {
        // Same request and response types as v1. Only the service method differs.
        List<_3EResClassRand> listResponse = _3eMySpaceServiceIF.rankingList_1(requestInfo, _3eReqUserInfo, _3eReqClassRand);
        return new ResponseSuccess<List<_3EResClassRand>>(listResponse, "加载成功");
    }


    /**
     * 同学列表：matetype 为 A 时返回同班同学，为 B 时返回关注的同学
     */
    @RequestMapping(value = "/myclassmates/v1")
    @ResponseBody
    public Response<List<_3EResClassMates>> myClassMatesV1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3eReqUserInfo,
    		@ReqDataBean _3EReqMyClassMates _3eReqMyClassMates,
            HttpServletRequest request, HttpServletResponse response) throws BizException, SysException {
        // The literal is the receiver of equals, so a null matetype gives false instead of
        // throwing. Any value other than "A" or "B", including null, reaches the final return null
        // and produces no Response object.
        if("A".equals(_3eReqMyClassMates.getMatetype())) {
        	// myClassMates is given only the request info and the user. In this handler the
        	// request bean is read only to pick the branch.
        	List<_3EResClassMates> listResponse = _3eMySpaceServiceIF.myClassMates(requestInfo, _3eReqUserInfo);
        	return new ResponseSuccess<List<_3EResClassMates>>(listResponse, "加载成功");
        } else if("B".equals(_3eReqMyClassMates.getMatetype())) {
        	// Type "B" calls myFollowMates. The v1, v2 and v3 handlers all use this same method
        	// for that type.
        	List<_3EResClassMates> listResponse = _3eMySpaceServiceIF.myFollowMates(requestInfo, _3eReqUserInfo);
        	return new ResponseSuccess<List<_3EResClassMates>>(listResponse, "加载成功");
        }
        // Reached for an unknown or missing matetype, and the caller gets no ResponseSuccess
        // wrapper.
        return null;
    }
    
    
    /**
     * Same dispatch as v1 on matetype "A", "B" or anything else. The only change is that "A" goes
     * to myClassMates_1.
     */
    @RequestMapping(value = "/myclassmates/v2")
    @ResponseBody
    public Response<List<_3EResClassMates>> myClassMatesV2(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3eReqUserInfo,
    		@ReqDataBean _3EReqMyClassMates _3eReqMyClassMates,
            HttpServletRequest request, HttpServletResponse response) throws BizException, SysException {
        if("A".equals(_3eReqMyClassMates.getMatetype())) {
        	List<_3EResClassMates> listResponse = _3eMySpaceServiceIF.myClassMates_1(requestInfo, _3eReqUserInfo);
        	return new ResponseSuccess<List<_3EResClassMates>>(listResponse, "加载成功");
        } else if("B".equals(_3eReqMyClassMates.getMatetype())) {
        	List<_3EResClassMates> listResponse = _3eMySpaceServiceIF.myFollowMates(requestInfo, _3eReqUserInfo);
        	return new ResponseSuccess<List<_3EResClassMates>>(listResponse, "加载成功");
        }
        return null;
    }
    
    /**
     * Same dispatch as v2. The only change is that "A" goes to myClassMates_2.
     */
    @RequestMapping(value = "/myclassmates/v3")
    @ResponseBody
    public Response<List<_3EResClassMates>> myClassMatesV3(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3eReqUserInfo,
    		@ReqDataBean _3EReqMyClassMates _3eReqMyClassMates, HttpServletRequest request, HttpServletResponse response) throws BizException, SysException {
        if("A".equals(_3eReqMyClassMates.getMatetype())) {
        	List<_3EResClassMates> listResponse = _3eMySpaceServiceIF.myClassMates_2(requestInfo, _3eReqUserInfo);
        	return new ResponseSuccess<List<_3EResClassMates>>(listResponse, "加载成功");
        } else if("B".equals(_3eReqMyClassMates.getMatetype())) {
        	List<_3EResClassMates> listResponse = _3eMySpaceServiceIF.myFollowMates(requestInfo, _3eReqUserInfo);
        	return new ResponseSuccess<List<_3EResClassMates>>(listResponse, "加载成功");
        }
        return null;
    }
    
    /**
     * Only type "A" is handled, through myClassMates_3. Unlike v1 to v3, a "B" request here falls
     * through to return null instead of returning followed mates.
     */
    @RequestMapping(value = "/myclassmates/v4")
    @ResponseBody
    public Response<List<_3EResClassMates>> myClassMatesV4(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3eReqUserInfo,
    		@ReqDataBean _3EReqMyClassMates _3eReqMyClassMates,
            HttpServletRequest request, HttpServletResponse response) throws BizException, SysException {
        if("A".equals(_3eReqMyClassMates.getMatetype())) {
        	List<_3EResClassMates> listResponse = _3eMySpaceServiceIF.myClassMates_3(requestInfo, _3eReqUserInfo);
        	return new ResponseSuccess<List<_3EResClassMates>>(listResponse, "加载成功");
        }
        return null;
    }
    
    

    /**
     * 我的访客
     */
    @RequestMapping(value = "/myvisitors/v1")
    @ResponseBody
    public Response<_3EResMyVisitors> myVisitorsV1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3eReqUserInfo,
            HttpServletRequest request, HttpServletResponse response)
            throws BizException, SysException {
    	// No request bean is taken, so the service works from the request info and the user alone.
    	// It returns one _3EResMyVisitors object instead of a list.
    	_3EResMyVisitors resMyVisitorsList = _3eMySpaceServiceIF.doMyVisitors(requestInfo, _3eReqUserInfo);
        return new ResponseSuccess<_3EResMyVisitors>(resMyVisitorsList, "加载成功");
    }

    /**
     * 我获得精彩语音
     */
    @RequestMapping(value = "/myachivegoodvoice/v1")
    @ResponseBody
    public Response<List<_3EResMyAchiveGoodVoice>> myAchiveGoodVoiceV1(@ReqInfoBean RequestInfo requestInfo, @ReqDataBean _3EReqMyGoodVoice _3eReqMyGoodVoice,
    		@_3EReqUser _3EReqUserInfo _3eReqUserInfo, HttpServletRequest request, HttpServletResponse response)
            throws BizException, SysException {
        // The request bean is declared before the user parameter here. Resolution goes by
        // annotation, not position, and the service still receives user first and then the request
        // bean.
        List<_3EResMyAchiveGoodVoice> listResponse = _3eMySpaceServiceIF.myAchiveGoodVoice(requestInfo, _3eReqUserInfo, _3eReqMyGoodVoice);
        return new ResponseSuccess<List<_3EResMyAchiveGoodVoice>>(listResponse, "加载成功");
    }

    /**
     * 我的比赛精彩语音
     */
    @RequestMapping(value = "/myracegoodvoice/v1")
    @ResponseBody
    public Response<List<_3EResMyRaceGoodVoice>> myRaceGoodVoiceV1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3eReqUserInfo,
    		@ReqDataBean _3EReqMyGoodVoice _3eReqMyGoodVoice, HttpServletRequest request, HttpServletResponse response)
            throws BizException, SysException {
        // Shares the _3EReqMyGoodVoice request type with the myachivegoodvoice endpoint. Only the
        // service method and the response element type differ.
        List<_3EResMyRaceGoodVoice> listResponse = _3eMySpaceServiceIF.myRaceGoodVoice(requestInfo, _3eReqUserInfo, _3eReqMyGoodVoice);
        return new ResponseSuccess<List<_3EResMyRaceGoodVoice>>(listResponse, "加载成功");
    }

    /**
     * Reads messages with a _3EReqMyVisitorsLeaveMsg bean. It returns the same _3EResMyVisitors
     * type as myvisitors/v1, so clients parse both with one model.
     */
    @RequestMapping(value = "/myleavemessage/v1")
    @ResponseBody
    public Response<_3EResMyVisitors> myLeaveMessageV1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3eReqUserInfo,
    		@ReqDataBean _3EReqMyVisitorsLeaveMsg _3eReqMyVisitorsLeaveMsg,
            HttpServletRequest request, HttpServletResponse response)
            throws BizException, SysException {
    	_3EResMyVisitors _3EResMyVisitors = _3eMySpaceServiceIF.doMyLeaveMessage(requestInfo, _3eReqUserInfo, _3eReqMyVisitorsLeaveMsg);
        return new ResponseSuccess<_3EResMyVisitors>(_3EResMyVisitors, "加载成功");
    }

    /**
     * Write endpoint that stores a message through doLeaveMessage. A success response is built
     * only if the service returns without throwing.
     */
    @RequestMapping(value = "/leavemessage/v1")
    @ResponseBody
    public Response<String> leaveMessageV1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3eReqUserInfo, @ReqDataBean _3EReqMyVisitorsLeaveMsg _3eReqMyVisitorsLeaveMsg,
                                                HttpServletRequest request, HttpServletResponse response)
            throws BizException, SysException {
		// Any value the service returns is not used. The reply carries only the message passed to
		// the one-argument ResponseSuccess constructor.
		_3eMySpaceServiceIF.doLeaveMessage(requestInfo, _3eReqUserInfo, _3eReqMyVisitorsLeaveMsg);
		return new ResponseSuccess<String>("留言成功");
    }
    
    
    /**
     * Takes the same request type as leavemessage/v1. Whether the bean is treated as a new message
     * or a reply depends only on which service method is called.
     */
    @RequestMapping(value = "/replymessage/v1")
    @ResponseBody
    public Response<String> replyMessageV1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3eReqUserInfo, @ReqDataBean _3EReqMyVisitorsLeaveMsg _3eReqMyVisitorsLeaveMsg,
                                                HttpServletRequest request, HttpServletResponse response)
            throws BizException, SysException {
    	// Same pattern as doLeaveMessage. The service result is ignored, and only the "回复成功"
    	// message is returned.
    	_3eMySpaceServiceIF.doReplyMessage(requestInfo, _3eReqUserInfo, _3eReqMyVisitorsLeaveMsg);
		return new ResponseSuccess<String>("回复成功");
    }
    
    /**
     * Deletion uses _3EReqLeaveMsg, not the _3EReqMyVisitorsLeaveMsg type that the leave and reply
     * endpoints take, so the two request shapes must be kept apart.
     */
    @RequestMapping(value = "/deleteMessage/v1")
    @ResponseBody
    public Response<String> deleteMessageV1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3eReqUserInfo, @ReqDataBean _3EReqLeaveMsg _3eReqLeaveMsg,
                                                HttpServletRequest request, HttpServletResponse response)
            throws BizException, SysException {
    	_3eMySpaceServiceIF.doDeleteMessage(requestInfo, _3eReqUserInfo, _3eReqLeaveMsg);
		return new ResponseSuccess<String>("删除成功");
    }
    
    /**
     * 
     * @param requestInfo
     * @param _3eReqUserInfo
     * @param _3eReqMy3ETime
     * @param request
     * @param response
     * @return
     * @throws SysException
     * @throws BizException
     */
    @RequestMapping(value = "/my3etime/v1")
    @ResponseBody
    public Response<List<_3EResMy3ETime>> my3ETimeV1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3eReqUserInfo,
                                                     @ReqDataBean _3EReqMy3ETime _3eReqMy3ETime,
                                                     HttpServletRequest request, HttpServletResponse response) 
    															throws BizException, SysException {
        // The service builds a list of _3EResMy3ETime from the request bean and the user. It is
        // returned unchanged inside the success wrapper.
        List<_3EResMy3ETime> _3EResMy3ETimeList = _3eMySpaceServiceIF.my3ETime(requestInfo, _3eReqUserInfo, _3eReqMy3ETime);
        return new ResponseSuccess<List<_3EResMy3ETime>>(_3EResMy3ETimeList, "加载成功");
        
    }
    
    /**
     * 
     * @param requestInfo
     * @param _3eReqUserInfo
     * @param request
     * @param response
     * @return
     * @throws DataAccessException
     * @throws SysException
     * @throws BizException
     */
    @RequestMapping(value = "/myendtime/v1")
    @ResponseBody
    public Response<String> myEndTimeV1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3eReqUserInfo,
                                                     HttpServletRequest request, HttpServletResponse response) 
    															throws DataAccessException, SysException, BizException {
        // The service's String is sent as the response data. DataAccessException is an unchecked
        // Spring exception, so declaring it documents a failure path without forcing callers to
        // handle it.
        String endtime = _3eMySpaceServiceIF.getMyEndTime(requestInfo, _3eReqUserInfo);
        return new ResponseSuccess<String>(endtime, "加载成功");
        
    }
    
    /**
     * 
     * <p>Title: findTeams</p>   
     * <p>Description: 查找班级</p>   
     * @param requestInfo
     * @param _3eReqUserInfo
     * @param univReqTeamDto
     * @param request
     * @param response
     * @return   
     * @throws SysException 
     * @throws BizException 
     */
    @RequestMapping(value="/findTeams/v1")
    @ResponseBody
    public Response<List<ClassesDto>> findTeams(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3eReqUserInfo,
            @ReqDataBean UnivReqTeamDto univReqTeamDto, HttpServletRequest request, HttpServletResponse response) throws SysException, BizException {
    	// The team search takes UnivReqTeamDto from the dorralin package rather than a myspace
    	// request type. Changes to that DTO affect this endpoint too.
    	List<ClassesDto> list = _3eMySpaceServiceIF.findTeams(requestInfo, _3eReqUserInfo, univReqTeamDto);
        // The list from findTeams is sent unchanged. An empty list still yields a success
        // response, since no check is made here.
        return new ResponseSuccess<List<ClassesDto>>(list, "加载成功");
    }
    
    
    /**
     * 
     * <p>Title: doApplyToJoinTeam</p>   
     * <p>Description: 申请加入班级</p>   
     * @param requestInfo
     * @param _3eReqUserInfo
     * @param _3eReqClass
     * @param request
     * @param response
     * @return
     * @throws SysException  
     */
    @RequestMapping(value = "/applyToJoinTeam/v1")
    @ResponseBody
    public Response<String> doApplyToJoinTeam(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3eReqUserInfo, @ReqDataBean _3EReqClassMessage _3eReqClass,
                                                HttpServletRequest request, HttpServletResponse response)
            throws SysException {
    	// Unlike most handlers, this one hands the servlet request and response to the service, so
    	// the service can read or write them directly. Only SysException is declared.
    	_3eMySpaceServiceIF.doApplyToJoinTeam(requestInfo, _3eReqUserInfo, _3eReqClass, request, response);
		// The two-argument constructor puts "申请成功，等待审核" in the data slot and "加载成功" in the message
		// slot, matching the data-then-message order of the other calls.
		return new ResponseSuccess<String>("申请成功，等待审核", "加载成功");
    }
    
    
    /**
     * 
     * <p>Title: IAmDelegate</p>   
     * <p>Description: 我是首席扁担 </p>   
     * @param requestInfo
     * @param _3eReqUserInfo
     * @param request
     * @param response
     * @return
     * @throws SysException
     * @throws BizException  
     */
    @RequestMapping(value="/delegateManager/v1")
    @ResponseBody
    public Response<List<ClassesDto>> IAmDelegate(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3eReqUserInfo,
            HttpServletRequest request, HttpServletResponse response) throws SysException, BizException {
    	// No request bean is taken; the service works only from the request info and the user. It
    	// returns ClassesDto entries, the same element type as findTeams.
    	List<ClassesDto> list = _3eMySpaceServiceIF.IAmDelegate(requestInfo, _3eReqUserInfo);
		return new ResponseSuccess<List<ClassesDto>>(list, "加载成功");
    }
    
    /**
     * 
     * <p>Title: findClasses</p>   
     * <p>Description: 查找</p>   
     * @param requestInfo
     * @param _3eReqUserInfo
     * @param _3eReqClasses
     * @param request
     * @param response
     * @return
     * @throws SysException
     * @throws BizException  
     */
    @RequestMapping(value = "/findClasses/v1")
    @ResponseBody
    public Response<_3EResClasses> findClasses(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3eReqUserInfo, @ReqDataBean _3EReqClasses _3eReqClasses,
    		HttpServletRequest request, HttpServletResponse response) throws SysException, BizException {
    	// Returns a single _3EResClasses object instead of the list that findTeams gives. Clients
    	// of the two search paths therefore parse different shapes.
    	_3EResClasses _3EResClasses = _3eMySpaceServiceIF.findClasses(requestInfo, _3eReqUserInfo, _3eReqClasses);
		return new ResponseSuccess<_3EResClasses>(_3EResClasses, "加载成功");
    }
    
    /**
     * 
     * <p>Title: applyToJoinClass</p>   
     * <p>Description: 申请加入</p>   
     * @param requestInfo
     * @param _3eReqUserInfo
     * @param _3eReqClass
     * @param request
     * @param response
     * @return
     * @throws SysException  
     */
    @RequestMapping(value = "/applyToJoinClass/v1")
    @ResponseBody
    public Response<String> applyToJoinClass(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3eReqUserInfo, @ReqDataBean _3EReqClassMessage _3eReqClass,
                                                HttpServletRequest request, HttpServletResponse response)
            throws SysException {
    	// Mirrors doApplyToJoinTeam with the same request type, servlet objects and fixed response
    	// strings. Only the service method, doApplyToJoinClass, differs.
    	_3eMySpaceServiceIF.doApplyToJoinClass(requestInfo, _3eReqUserInfo, _3eReqClass, request, response);
		return new ResponseSuccess<String>("申请成功，等待审核", "加载成功");
    }
    
    /**
     * 
     * <p>Title: getWinningEnquiries</p>   
     * <p>Description: 得奖咨询</p>   
     * @param requestInfo
     * @param _3eReqUserInfo
     * @param request
     * @param response
     * @return
     * @throws SysException
     * @throws ParseException  
     */
    @RequestMapping(value = "/getWinningEnquiries/v1")
    @ResponseBody
    public Response<_3EResWinningEnquiries> getWinningEnquiries(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3eReqUserInfo, 
    		HttpServletRequest request, HttpServletResponse response) throws SysException, ParseException {
    	// Declares the checked java.text.ParseException instead of BizException. A date-parsing
    	// failure in the service therefore propagates past this handler unhandled.
    	_3EResWinningEnquiries resWinningEnquiries = _3eMySpaceServiceIF.getWinningEnquiries(requestInfo, _3eReqUserInfo);
		return new ResponseSuccess<_3EResWinningEnquiries>(resWinningEnquiries, "加载成功");
    }

}
