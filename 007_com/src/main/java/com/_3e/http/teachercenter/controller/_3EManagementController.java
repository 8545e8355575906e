/*
 * Exposes teacher-centre management operations as HTTP endpoints under one base path. Each handler
 * passes some mix of the resolved request info, user info and request body to the one injected
 * management service, then wraps the result or a fixed Chinese status text in a Response. The
 * controller holds no state besides that service reference, so handlers are independent and need
 * no call order among themselves. Pairs named v1 and v2 share a path stem but call different
 * service methods or return different payloads, so older and newer clients can coexist. An
 * exception thrown by the service leaves the handler unchanged, and no success response is built.
 */
package com._3e.http.teachercenter.controller;

import com._3e.annotation._3EReqUser;
import com._3e.dto.ClassesDto;
import com._3e.entity.Classes;
import com._3e.http.teachercenter.dto.manageclass._3EReqClassMember;
import com._3e.http.teachercenter.dto.manageexam._3EResExamPaper;
import com._3e.http.teachercenter.dto.management._3EReqAdimission;
import com._3e.http.teachercenter.dto.management._3EReqAssignDelegate;
import com._3e.http.teachercenter.dto.management._3EReqAuditinteam;
import com._3e.http.teachercenter.dto.management._3EReqClassAchivement;
import com._3e.http.teachercenter.dto.management._3EReqClassInfo;
import com._3e.http.teachercenter.dto.management._3EReqCreateClasses;
import com._3e.http.teachercenter.dto.management._3EReqCreateTeam;
import com._3e.http.teachercenter.dto.management._3EReqDelNotice;
import com._3e.http.teachercenter.dto.management._3EReqModifyTeam;
import com._3e.http.teachercenter.dto.management._3EReqPublishNotice;
import com._3e.http.teachercenter.dto.management._3EReqTeacherReport;
import com._3e.http.teachercenter.dto.management._3EResApplyinteam;
import com._3e.http.teachercenter.dto.management._3EResClassAchivement;
import com._3e.http.teachercenter.dto.management._3EResClassStudent;
import com._3e.http.teachercenter.dto.management._3EResHistoryMessage;
import com._3e.http.teachercenter.dto.management._3EResReplyStudent;
import com._3e.http.teachercenter.dto.management._3EResTeacherReport;
import com._3e.http.teachercenter.service._3EManagementServiceIF;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponsePage;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/http/3e/teacher/management")
public class _3EManagementController {

    /**
     * Every handler depends on this one collaborator. With no constructor or setter, Spring field
     * injection is the only thing that sets it.
     */
    @Autowired
    private _3EManagementServiceIF _3EManagementServiceIF;

    @RequestMapping("/publishnotice/v1")
    @ResponseBody
    public Response<String> publishNoticeV1(@ReqInfoBean RequestInfo requestInfo,
            @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqPublishNotice _3EReqPublishNotice)
            throws BizException, SysException, IOException {
        // The success text below is reached only after this call returns normally. A BizException,
        // SysException or IOException skips it.
        _3EManagementServiceIF.doPublishNotice(_3EReqUserInfo, _3EReqPublishNotice);
        return new ResponseSuccess<String>("已发布");
    }

    @RequestMapping("/historynotice/v1")
    @ResponseBody
    public Response<List<_3EResHistoryMessage>> historynoticeV1(@ReqInfoBean RequestInfo requestInfo,
            @_3EReqUser _3EReqUserInfo _3EReqUserInfo) throws BizException, SysException {
        // This endpoint takes no data bean, so the service gets the request info (not a body)
        // along with the user info.
        List<_3EResHistoryMessage> historyMessages = _3EManagementServiceIF.findHistoryMessage(requestInfo, _3EReqUserInfo);
        return new ResponseSuccess<List<_3EResHistoryMessage>>(historyMessages, "加载成功");
    }

    @RequestMapping("/delnotice/v1")
    @ResponseBody
    public Response<String> delnoticeV1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
            @ReqDataBean _3EReqDelNotice _3EReqDelNotice) throws BizException, SysException {
        // The v1 and v2 delete endpoints take the same body type and reply with the same text.
        // Only the service method differs, so any change in behaviour between them lives in the
        // service.
        _3EManagementServiceIF.doDelMessage(_3EReqUserInfo, _3EReqDelNotice);
        return new ResponseSuccess<String>("删除成功");
    }

    @RequestMapping("/delnotice/v2")
    @ResponseBody
    public Response<String> delnoticeV2(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
                                        @ReqDataBean _3EReqDelNotice _3EReqDelNotice) throws BizException, SysException {
        // Calls doDelMessage2 instead of doDelMessage. The arguments match v1 exactly.
        _3EManagementServiceIF.doDelMessage2(_3EReqUserInfo, _3EReqDelNotice);
        return new ResponseSuccess<String>("删除成功");
    }

    @RequestMapping("/classstudent/v1")
    @ResponseBody
    public Response<List<_3EResClassStudent>> classstudentV1(@ReqInfoBean RequestInfo requestInfo,
            @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqClassInfo _3EReqClassInfo)
            throws BizException, SysException {
        // The user info is resolved for this endpoint but not forwarded. The lookup receives only
        // the request info and the class info from the body.
        List<_3EResClassStudent> resList = _3EManagementServiceIF.findClassStudent(requestInfo, _3EReqClassInfo);
        return new ResponseSuccess<List<_3EResClassStudent>>(resList, "加载成功");
    }

    @RequestMapping("/assigndelegate/v1")
    @ResponseBody
    public Response<String> assigndelegateV1(@ReqInfoBean RequestInfo requestInfo,
            @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqAssignDelegate _3EReqAssignDelegate)
            throws BizException, SysException {
        // Receives the user info and the delegate body. The request info is not passed, as in most
        // write handlers here.
        _3EManagementServiceIF.doAssignDelegate(_3EReqUserInfo, _3EReqAssignDelegate);
        return new ResponseSuccess<String>("指派课代表成功");
    }

    @RequestMapping("/createteam/v1")
    @ResponseBody
    public Response<String> createteamV1(@ReqInfoBean RequestInfo requestInfo,
            @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqCreateTeam _3EReqCreateTeam)
            throws BizException, SysException {
        // v1 returns only a text reply. A client that needs the new team's id must call
        // createteam/v2.
        _3EManagementServiceIF.doCreateTeam(_3EReqUserInfo, _3EReqCreateTeam);
        return new ResponseSuccess<String>("建立学习小组成功");
    }

    @RequestMapping("/createteam/v2")
    @ResponseBody
    public Response<Long> createteamV2(@ReqInfoBean RequestInfo requestInfo,
                                            @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqCreateTeam _3EReqCreateTeam)
            throws BizException, SysException {
        // The service returns a primitive long, and Long.valueOf boxes it to fit the generic
        // Response<Long>. For example, a returned 42 reaches the client as the response data 42,
        // alongside the same text v1 sends.
        long teamId = _3EManagementServiceIF.doCreateTeamV2(_3EReqUserInfo, _3EReqCreateTeam);
        return new ResponseSuccess<Long>(Long.valueOf(teamId), "建立学习小组成功");
    }

    @RequestMapping("/modifyteam/v1")
    @ResponseBody
    public Response<String> modifyteamV1(@ReqInfoBean RequestInfo requestInfo,
            @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqModifyTeam _3EReqModifyTeam)
            throws BizException, SysException {
        // The reply text is fixed and says nothing about what was changed. It only signals that
        // the service returned without throwing.
        _3EManagementServiceIF.doModifyTeam(_3EReqUserInfo, _3EReqModifyTeam);
        return new ResponseSuccess<String>("修改成功");
    }

    @RequestMapping("/applyinteam/v1")
    @ResponseBody
    public Response<List<_3EResApplyinteam>> applyinteamV1(@ReqInfoBean RequestInfo requestInfo,
            @_3EReqUser _3EReqUserInfo _3EReqUserInfo) throws BizException, SysException {
        // There is no body on this endpoint, so the list depends only on the request info and the
        // user info.
        List<_3EResApplyinteam> list = _3EManagementServiceIF.findApplyinteam(requestInfo, _3EReqUserInfo);
        return new ResponseSuccess<List<_3EResApplyinteam>>(list, "加载成功");
    }

    @RequestMapping("/auditinteam/v1")
    @ResponseBody
    public Response<String> auditinteamV1(@ReqInfoBean RequestInfo requestInfo,
            @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqAuditinteam _3EReqAuditinteam)
            throws BizException, SysException {
        // The reply text is the same whatever the audit body holds. It only reflects that
        // doAuditinTeam finished without an exception.
        _3EManagementServiceIF.doAuditinTeam(_3EReqUserInfo, _3EReqAuditinteam);
        return new ResponseSuccess<String>("已通过");
    }



    @RequestMapping("/doaddstudentinteam/v1")
    @ResponseBody
    public Response<String> doaddstudentinteamV1(@ReqInfoBean RequestInfo requestInfo,
            @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqClassMember _3EReqClassMember)
            throws BizException, SysException {
        // Uses the same _3EReqClassMember body type as doaddstudentsinclass/v1 further down, but
        // this handler routes to the team-level service method.
        _3EManagementServiceIF.doaddstudentinteamV1(_3EReqUserInfo, _3EReqClassMember);
        return new ResponseSuccess<String>("添加完成");
    }

    @RequestMapping("/dissolutionteam/v1")
    @ResponseBody
    public Response<String> dissolutionteamV1(@ReqInfoBean RequestInfo requestInfo,
            @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqClassInfo _3EReqClassInfo)
            throws BizException, SysException {
        // Takes _3EReqClassInfo just as dissolutionclasses/v1 does. The two differ only in calling
        // doDissolutionTeam rather than doDissolutionClasses, and both reply with the same text.
        _3EManagementServiceIF.doDissolutionTeam(_3EReqUserInfo, _3EReqClassInfo);
        return new ResponseSuccess<String>("已解散");
    }

    @RequestMapping("/teamachivement/v1")
    @ResponseBody
    public Response<List<_3EResClassAchivement>> teamachivementV1(@ReqInfoBean RequestInfo requestInfo,
            @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqClassAchivement _3EReqTeamAchivement)
            throws BizException, SysException {
        // The body parameter is named for teams but has the class-achievement type. All three
        // resolved values go to findClassAchivement.
        List<_3EResClassAchivement> list = _3EManagementServiceIF.findClassAchivement(requestInfo, _3EReqUserInfo, _3EReqTeamAchivement);
        return new ResponseSuccess<List<_3EResClassAchivement>>(list, "加载成功");
    }

    @RequestMapping("/createclasses/v1")
    @ResponseBody
    public Response<String> createClasses(@ReqInfoBean RequestInfo requestInfo,
            @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqCreateClasses _3EReqCreateClasses)
            throws BizException, SysException {
        // v1 discards whatever the service creates and returns only text.
        _3EManagementServiceIF.doCreateClasses(_3EReqUserInfo, _3EReqCreateClasses);
        return new ResponseSuccess<String>("建立班级成功");
    }

    @RequestMapping("/createclasses/v2")
    @ResponseBody
    public Response<Classes> createClasses2(@ReqInfoBean RequestInfo requestInfo,
                                              @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqCreateClasses _3EReqCreateClasses)
            throws BizException, SysException {
        // v2 returns the Classes entity itself. The client therefore receives the entity's fields
        // as the serializer renders them, and changes to that entity change this endpoint's
        // payload.
        Classes classes = _3EManagementServiceIF.doCreateClasses2(_3EReqUserInfo, _3EReqCreateClasses);
        return new ResponseSuccess<Classes>(classes, "建立班级成功");
    }


    @RequestMapping("/dissolutionclasses/v1")
    @ResponseBody
    public Response<String> dissolutionclassesV1(@ReqInfoBean RequestInfo requestInfo,
            @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqClassInfo _3EReqClassInfo)
            throws BizException, SysException {
        // Shares the body type and reply text with dissolutionteam/v1. Only the service method
        // tells the two apart.
        _3EManagementServiceIF.doDissolutionClasses(_3EReqUserInfo, _3EReqClassInfo);
        return new ResponseSuccess<String>("已解散");
    }


    @RequestMapping("/findClasses/v1")
    @ResponseBody
    public Response<List<ClassesDto>> findClasses(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
            HttpServletRequest request, HttpServletResponse response) throws SysException, BizException {
        // Only the request info and the user info reach the service. The servlet request and
        // response in the signature are not passed on.
        List<ClassesDto> list = _3EManagementServiceIF.findClasses(requestInfo, _3EReqUserInfo);
        return new ResponseSuccess<List<ClassesDto>>(list, "加载成功");
    }

    @RequestMapping("/findClasses/v2")
    @ResponseBody
    public Response<List<ClassesDto>> findClassesV2(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
                                                        HttpServletRequest request, HttpServletResponse response) throws SysException, BizException {
        // Same signature and reply as v1. The list comes from findClassesV2 instead of
        // findClasses.
        List<ClassesDto> list = _3EManagementServiceIF.findClassesV2(requestInfo, _3EReqUserInfo);
        return new ResponseSuccess<List<ClassesDto>>(list, "加载成功");
    }


    @RequestMapping("/applyinclass/v1")
    @ResponseBody
    public Response<List<_3EResReplyStudent>> applyInClass(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
            @ReqDataBean _3EReqClassInfo _3EReqClassInfo) throws BizException, SysException {
        // Unlike most handlers here, this one forwards all three resolved values: request info,
        // user info and class info.
        List<_3EResReplyStudent> list = _3EManagementServiceIF.findApplyInClass(requestInfo, _3EReqUserInfo, _3EReqClassInfo);
        return new ResponseSuccess<List<_3EResReplyStudent>>(list, "加载成功");
    }

    @RequestMapping("/doaddstudentsinclass/v1")
    @ResponseBody
    public Response<String> doAuditinClass(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
            @ReqDataBean _3EReqClassMember _3EReqClassMember) throws BizException, SysException {
        // The path names adding students to a class, but the handler calls doAuditinClass with the
        // member body. It shares the "added" reply text with the team-level add endpoint.
        _3EManagementServiceIF.doAuditinClass(_3EReqUserInfo, _3EReqClassMember);
        return new ResponseSuccess<String>("添加完成");
    }


    /**
     * Declares ParseException in addition to the usual exceptions, so a parse failure inside the
     * service propagates out of this handler.
     */
    @RequestMapping("/teacherReport/v1")
    @ResponseBody
    public Response<_3EResTeacherReport> findMyTeacherReport(@ReqInfoBean RequestInfo requestInfo,
            @_3EReqUser _3EReqUserInfo requserinfo, @ReqDataBean _3EReqTeacherReport reqTeacherReport)
            throws SysException, BizException, ParseException {
        // The report object from the service is returned as is inside the success wrapper. When
        // the service returns null, the wrapper carries null.
        _3EResTeacherReport resTeacherReport = _3EManagementServiceIF.findMyTeacherReport(requestInfo, requserinfo, reqTeacherReport);
        return new ResponseSuccess<_3EResTeacherReport>(resTeacherReport, "加载成功");
    }

    @RequestMapping("/bookAdimission/v1")
    @ResponseBody
    public Response<String> doBookAdimission(@ReqInfoBean RequestInfo requestInfo,
                                             @_3EReqUser _3EReqUserInfo requserinfo, @ReqDataBean _3EReqAdimission reqAdimission)
            throws SysException, BizException {
        // Unlike other write handlers, this one also passes the request info to the service.
        _3EManagementServiceIF.doBookAdimission(requestInfo, requserinfo, reqAdimission);
        // Built with ResponsePage rather than ResponseSuccess, using only the status text. Either
        // type can be returned here because the method's declared type is Response<String>.
        return new ResponsePage<String>("收纳成功");
    }


    @RequestMapping("/bookAdimissionDelete/v1")
    @ResponseBody
    public Response<String> doBookAdimissionDelete(@ReqInfoBean RequestInfo requestInfo,
                                             @_3EReqUser _3EReqUserInfo requserinfo, @ReqDataBean _3EReqAdimission reqAdimission)
            throws SysException, BizException {
        // Takes the same _3EReqAdimission body as the add endpoint. Only the service method
        // differs.
        _3EManagementServiceIF.doBookAdimissionDelete(requestInfo, requserinfo, reqAdimission);
        // Also wrapped in ResponsePage with a fixed text, like the add endpoint above.
        return new ResponsePage<String>("收纳移除成功");
    }

    //作业模块-收纳
    @RequestMapping("/getBookAdimission/v1")
    @ResponseBody
    public Response<List<_3EResExamPaper>> getBookAdimission(@ReqInfoBean RequestInfo requestInfo,
                                                             @_3EReqUser _3EReqUserInfo requserinfo, @ReqDataBean _3EReqAdimission reqAdimission)
            throws SysException, BizException, ParseException {
        // Forwards the same three values as the add and remove endpoints. ParseException from the
        // service propagates as declared.
        List<_3EResExamPaper> list = _3EManagementServiceIF.getBookAdimission(requestInfo, requserinfo, reqAdimission);
        // The list from the service is placed in a success wrapper unchanged.
        return new ResponseSuccess<List<_3EResExamPaper>>(list, "加载成功");
    }

    //作业模块-收纳
    @RequestMapping("/getBookAdimission/v2")
    @ResponseBody
    public Response<List<_3EResExamPaper>> getBookAdimissionV2(@ReqInfoBean RequestInfo requestInfo,
                                                             @_3EReqUser _3EReqUserInfo requserinfo, @ReqDataBean _3EReqAdimission reqAdimission)
            throws SysException, BizException, ParseException {
        // Same inputs and reply text as v1. The list comes from getBookAdimissionV2 instead.
        List<_3EResExamPaper> list = _3EManagementServiceIF.getBookAdimissionV2(requestInfo, requserinfo, reqAdimission);
        // As in v1, an empty list from the service is still sent with the success text.
        return new ResponseSuccess<List<_3EResExamPaper>>(list, "加载成功");
    }




}
