/*
 * Exposes a teacher's class-management actions as HTTP endpoints under one base path. These cover
 * notices, class rosters, course delegates, study teams and their join requests, and class
 * achievements. Each handler receives request metadata, the resolved current user and a bound
 * request DTO, hands them to the single injected service, and wraps the result or a fixed Chinese
 * message in a success response. Write-style handlers pass only the user and the DTO. List queries
 * also pass the request info, and the class-student query passes request info and class info
 * without the user. BizException and SysException from the service propagate unchanged, and the
 * controller keeps no state besides the service reference.
 */
package com.dorralin.http.teachercenter.controller;

import com._3e.annotation._3EReqUser;
import com._3e.http.teachercenter.dto.manageclass._3EReqClassMember;
import com._3e.http.teachercenter.dto.management._3EReqAssignDelegate;
import com._3e.http.teachercenter.dto.management._3EReqAuditinteam;
import com._3e.http.teachercenter.dto.management._3EReqClassAchivement;
import com._3e.http.teachercenter.dto.management._3EReqClassInfo;
import com._3e.http.teachercenter.dto.management._3EReqCreateTeam;
import com._3e.http.teachercenter.dto.management._3EReqDelNotice;
import com._3e.http.teachercenter.dto.management._3EReqModifyTeam;
import com._3e.http.teachercenter.dto.management._3EReqPublishNotice;
import com._3e.http.teachercenter.dto.management._3EResApplyinteam;
import com._3e.http.teachercenter.dto.management._3EResClassAchivement;
import com._3e.http.teachercenter.dto.management._3EResClassStudent;
import com._3e.http.teachercenter.dto.management._3EResHistoryMessage;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.http.teachercenter.service.UnivManagementServiceIF;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/http/univ/teacher/management")
public class UnivManagementController {

    /**
     * The only collaborator, injected by Spring. The controller is shared across requests, so
     * per-request data travels only through method parameters.
     */
    @Autowired
    private UnivManagementServiceIF _3EManagementServiceIF;

    /**
     * 发布通知
     */
    @RequestMapping(value="/publishnotice/v1")
    @ResponseBody
    public Response<String> publishNoticeV1(@ReqInfoBean RequestInfo requestInfo,
                                            @_3EReqUser _3EReqUserInfo userInfo,
                                            @ReqDataBean _3EReqPublishNotice publishNotice) throws BizException, SysException {
        // The success response is built only after this call returns. If the service throws, the
        // exception leaves the handler and no success message is produced.
        _3EManagementServiceIF.doPublishNotice(userInfo, publishNotice);
        // The payload here is just the confirmation text; nothing from the published notice is
        // echoed back.
        return new ResponseSuccess<>("已发布");
    }

    /**
     *  历史通知
     */
    @RequestMapping(value="/historynotice/v1")
    @ResponseBody
    public Response<List<_3EResHistoryMessage>> historynoticeV1(@ReqInfoBean RequestInfo requestInfo,
                                                                @_3EReqUser _3EReqUserInfo userInfo) throws BizException, SysException {
        // Both request metadata and the current user are passed, and which messages count as this
        // user's history is left to the service.
        List<_3EResHistoryMessage> historyMessages = _3EManagementServiceIF.findHistoryMessage(requestInfo,
                userInfo);
        return new ResponseSuccess<>(historyMessages, "加载成功");
    }

    /**
     * 通知删除
     */
    @RequestMapping(value="/delnotice/v1")
    @ResponseBody
    public Response<String> delnoticeV1(@ReqInfoBean RequestInfo requestInfo,
                                        @_3EReqUser _3EReqUserInfo userInfo,
                                        @ReqDataBean _3EReqDelNotice delNotice) throws BizException, SysException {
        // Deletion is keyed by the user and the DTO only; request metadata is not forwarded.
        _3EManagementServiceIF.doDelMessage(userInfo, delNotice);
        return new ResponseSuccess<>("删除成功");
    }

    /**
     * 查询班级学生
     */
    @RequestMapping(value="/classstudent/v1")
    @ResponseBody
    public Response<List<_3EResClassStudent>> classstudentV1(@ReqInfoBean RequestInfo requestInfo,
                                                        @_3EReqUser _3EReqUserInfo userInfo,
                                                        @ReqDataBean _3EReqClassInfo classInfo) throws BizException, SysException {
        // Unlike the other handlers, this lookup uses only request info and the class DTO; the
        // resolved user is not forwarded to the service.
        List<_3EResClassStudent> resList = _3EManagementServiceIF.findClassStudent(requestInfo, classInfo);
        return new ResponseSuccess<>(resList, "加载成功");
    }

    /**
     * 课代表指派
     */
    @RequestMapping(value="/assigndelegate/v1")
    @ResponseBody
    public Response<String> assigndelegateV1(@ReqInfoBean RequestInfo requestInfo,
                                            @_3EReqUser _3EReqUserInfo userInfo,
                                            @ReqDataBean _3EReqAssignDelegate assignDelegate) throws BizException, SysException {
        // The delegate assignment runs with the current user and the assignment DTO; the result is
        // reported only as a fixed message.
        _3EManagementServiceIF.doAssignDelegate(userInfo, assignDelegate);
        return new ResponseSuccess<>("指派课代表成功");
    }

    /**
     * 创建学习小组
     */
    @RequestMapping(value="/createteam/v1")
    @ResponseBody
    public Response<String> createteamV1(@ReqInfoBean RequestInfo requestInfo,
                                        @_3EReqUser _3EReqUserInfo userInfo,
                                         @ReqDataBean _3EReqCreateTeam createTeam) throws BizException, SysException {
        // Team creation passes the current user along with the DTO, as the delegate assignment above
        // does.
        _3EManagementServiceIF.doCreateTeam(userInfo, createTeam);
        return new ResponseSuccess<>("建立学习小组成功");
    }

    /**
     * 修改学习小组
     */
    @RequestMapping(value="/modifyteam/v1")
    @ResponseBody
    public Response<String> modifyteamV1(@ReqInfoBean RequestInfo requestInfo,
                                         @_3EReqUser _3EReqUserInfo userInfo,
                                         @ReqDataBean _3EReqModifyTeam modifyTeam) throws BizException, SysException {
        // Modification follows the same user-plus-DTO pattern as team creation above.
        _3EManagementServiceIF.doModifyTeam(userInfo, modifyTeam);
        return new ResponseSuccess<>("修改成功");
    }

    /**
     * 学习小组申请表查询
     */
    @RequestMapping(value="/applyinteam/v1")
    @ResponseBody
    public Response<List<_3EResApplyinteam>> applyinteamV1(@ReqInfoBean RequestInfo requestInfo,
                                         @_3EReqUser _3EReqUserInfo userInfo) throws BizException, SysException {
        // The list of pending applications is fetched with request info and user, with no DTO, so
        // the service must derive the scope from those two.
        List<_3EResApplyinteam> list = _3EManagementServiceIF.findApplyinteam(requestInfo, userInfo);
        return new ResponseSuccess<>(list, "加载成功");
    }

    /**
     * 学生申请组别审核
     */
    @RequestMapping(value="/auditinteam/v1")
    @ResponseBody
    public Response<String> auditinteamV1(@ReqInfoBean RequestInfo requestInfo,
                                           @_3EReqUser _3EReqUserInfo userInfo,
                                          @ReqDataBean _3EReqAuditinteam auditinteam) throws BizException, SysException {
        // The audit decision carried in the DTO is applied by the service; the controller adds no
        // checks of its own.
        _3EManagementServiceIF.doAuditinTeam(userInfo, auditinteam);
        return new ResponseSuccess<>("已通过");
    }

    /**
     * 解散学习小组
     */
    @RequestMapping(value="/dissolutionteam/v1")
    @ResponseBody
    public Response<String> dissolutionteamV1(@ReqInfoBean RequestInfo requestInfo,
                                 @_3EReqUser _3EReqUserInfo userInfo,
                                 @ReqDataBean _3EReqClassInfo classInfo) throws BizException, SysException {
        // Dissolution reuses the class-info DTO type that the class-student query takes, instead
        // of a team-specific request type.
        _3EManagementServiceIF.doDissolutionTeam(userInfo, classInfo);
        return new ResponseSuccess<>("已解散");
    }

    /**
     * 班级成绩
     */
    @RequestMapping(value="/teamachivement/v1")
    @ResponseBody
    public Response<List<_3EResClassAchivement>> teamachivementV1(@ReqInfoBean RequestInfo requestInfo,
                                          @_3EReqUser _3EReqUserInfo userInfo,
                                          @ReqDataBean _3EReqClassAchivement teamAchivement) throws BizException, SysException {
        // Request info, user and the achievement DTO are all forwarded, and the returned list is
        // wrapped as-is.
        List<_3EResClassAchivement> list = _3EManagementServiceIF.findClassAchivement(requestInfo, userInfo, teamAchivement);
        return new ResponseSuccess<>(list, "加载成功");
    }

    /**
     * 组内添加学生
     */
    @RequestMapping(value="/doaddstudentinteam/v1")
    @ResponseBody
    public Response<String> doaddstudentinteamV1(@ReqInfoBean RequestInfo requestInfo,
                                                 @_3EReqUser _3EReqUserInfo userInfo,
                                                 @ReqDataBean _3EReqClassMember classMember)  throws BizException, SysException {
        // Adding a student to a team goes through a service method whose name carries the same v1
        // suffix as the route.
        _3EManagementServiceIF.doaddstudentinteamV1(userInfo, classMember);
        return new ResponseSuccess<>("添加完成");
    }
}
