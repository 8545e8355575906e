/*
 * Serves the teacher side of homework as HTTP endpoints: assignment content, listing and deleting
 * assigned work, assigning, per-class lists and review status, grading comments, result statistics
 * and deadline extensions. Each handler passes request info, the resolved user and a bound DTO to
 * one injected service and wraps the returned data or a fixed message in a success response. Two
 * handlers, assignment v1 and assignmentresult, first check the unit and lesson parameters
 * according to a mode code, "U" or "L", and throw BizException before touching the service when
 * they are missing. Any other mode value, including null, skips those checks. The v2 routes call
 * the service directly without controller-side validation.
 */
package com.dorralin.http.teachercenter.controller;

import com._3e.annotation._3EReqUser;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignContent;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignDelay;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignment;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignmentComment;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignmentResult;
import com._3e.http.teachercenter.dto.achivement._3EReqClassAssignment;
import com._3e.http.teachercenter.dto.achivement._3EReqClassAssignmentStatus;
import com._3e.http.teachercenter.dto.achivement._3EReqDelAssign;
import com._3e.http.teachercenter.dto.achivement._3EResAssignContent;
import com._3e.http.teachercenter.dto.achivement._3EResAssigned;
import com._3e.http.teachercenter.dto.achivement._3EResClassAssignment;
import com._3e.http.teachercenter.dto.achivement._3EResClassAssignmentStatus;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.entity.UnivAssignComm;
import com.dorralin.http.teachercenter.dto.achivement._3EReqUnivAssignmentComment;
import com.dorralin.http.teachercenter.service.UnivTCAchivementServiceIF;

import java.text.ParseException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 教师成绩
 */
@Controller
@RequestMapping("/http/univ/teacher/achivement")
public class UnivTCAchivementController {

    /**
     * The single service every endpoint delegates to, injected by Spring; the controller holds no
     * other state.
     */
    @Autowired
    private UnivTCAchivementServiceIF _3ETCAchivementServiceIF;

    /**
     * 作业内容
     */
    @RequestMapping(value="/getassigncontent/v1")
    @ResponseBody
    public Response<_3EResAssignContent> getassigncontentV1(@ReqInfoBean RequestInfo requestInfo,
                                                            @_3EReqUser _3EReqUserInfo userInfo,
                                                            @ReqDataBean _3EReqAssignContent assignContent)  throws BizException, SysException {
        // Returns one content object rather than a list, built by the service from request info,
        // user and the content DTO.
        _3EResAssignContent resAssignContent = _3ETCAchivementServiceIF.getAssignContent(requestInfo, userInfo, assignContent);
        return new ResponseSuccess<>(resAssignContent, "加载成功");
    }

    /**
     * 已布置作业列表
     */
    @RequestMapping(value="/assigned/v1")
    @ResponseBody
    public Response<List<_3EResAssigned>> assignedV1(@ReqInfoBean RequestInfo requestInfo,
                                                     @_3EReqUser _3EReqUserInfo userInfo)  throws BizException, SysException {
        // The assigned-work list needs no DTO, so the scope comes only from request info and the
        // user.
        List<_3EResAssigned> list = _3ETCAchivementServiceIF.findAssigned(requestInfo, userInfo);
        return new ResponseSuccess<>(list, "加载成功");
    }

    /**
     * 删除已布置作业
     */
    @RequestMapping(value="/delassigned/v1")
    @ResponseBody
    public Response<String> delassignedV1(@ReqInfoBean RequestInfo requestInfo,
                                          @_3EReqUser _3EReqUserInfo userInfo,
                                          @ReqDataBean _3EReqDelAssign delAssign)  throws BizException, SysException {
        // Unlike the management controller's write handlers, deletion here also forwards request
        // info to the service.
        _3ETCAchivementServiceIF.doDelassigned(requestInfo, userInfo, delAssign);
        return new ResponseSuccess<>("加载成功");
    }

    /**
     * 布置作业
     */
    @RequestMapping(value="/assignment/v1")
    @ResponseBody
    public Response<String> assignmentV1(@ReqInfoBean RequestInfo requestInfo,
                                         @_3EReqUser _3EReqUserInfo userInfo,
                                         @ReqDataBean _3EReqAssignment assignment)  throws BizException, SysException {
        // The type is read once and compared with constant-first equals, so a null type does not
        // throw; it simply matches neither branch and skips validation.
        String assignType = assignment.getAssigntype();
        // Unit mode needs only unit ids. StringUtils.isBlank treats null, empty and
        // whitespace-only strings alike, so all three are rejected.
        if ("U".equals(assignType)) {
            // 按单元布置
            if (StringUtils.isBlank(assignment.getUnitids()))
                throw new BizException("按单元方式查询，单元参数不能为空");
        } else if ("L".equals(assignType)) {
            // 按课程布置，只能有一个单元
            if(StringUtils.isBlank(assignment.getUnitids()))
                throw new BizException("按课程方式查询，单元参数不能为空");
            // The comma-split count limits lesson mode to one unit. For example, "12" gives one
            // element and passes, while "12,15" gives two and is rejected. "12," still gives one
            // element, because String.split drops trailing empty strings.
            if(assignment.getUnitids().split(",").length > 1)
                throw new BizException("按课程方式查询，单元只能一个单元");
            // Lesson ids are required only in lesson mode; unit mode never checks them.
            if(StringUtils.isBlank(assignment.getLessonids()))
                throw new BizException("按课程方式查询，课程参数不能为空");
        }
        // Reached only when the mode checks passed or the mode was neither "U" nor "L".
        _3ETCAchivementServiceIF.doAssignment(requestInfo, userInfo, assignment);
        return new ResponseSuccess<>("已布置");
    }

    /**
     * 班级作业
     */
    @RequestMapping(value="/classesassignment/v1")
    @ResponseBody
    public Response<List<_3EResClassAssignment>>
        classesassignmentV1(@ReqInfoBean RequestInfo requestInfo,
                                     @_3EReqUser _3EReqUserInfo userInfo,
                                     @ReqDataBean _3EReqClassAssignment classAssignment)  throws BizException, SysException {
        // Class assignments are filtered by the class-assignment DTO together with the user and
        // request info.
        List<_3EResClassAssignment> list = _3ETCAchivementServiceIF.findClassesAssignment(requestInfo, userInfo, classAssignment);
        return new ResponseSuccess<>(list, "加载成功");
    }

    /**
     * 班级评阅状态
     */
    @RequestMapping(value="/classesassignmentstatus/v1")
    @ResponseBody
    public Response<List<_3EResClassAssignmentStatus>>
    classesassignmentstatusV1(@ReqInfoBean RequestInfo requestInfo,
                            @_3EReqUser _3EReqUserInfo userInfo,
                            @ReqDataBean _3EReqClassAssignmentStatus classAssignmentStatus)
            throws BizException, SysException
    {
        // Review status for classes; the v2 route further down calls this same service method with
        // the same arguments.
        List<_3EResClassAssignmentStatus> list =
                _3ETCAchivementServiceIF.classesassignmentstatus(requestInfo, userInfo, classAssignmentStatus);
        return new ResponseSuccess<>(list, "加载成功");
    }

    /**
     * 批阅作业
     */
    @RequestMapping(value="/assignmentcomment/v1")
    @ResponseBody
    public Response<String> assignmentcommentV1(@ReqInfoBean RequestInfo requestInfo,
                                              @_3EReqUser _3EReqUserInfo userInfo,
                                              @ReqDataBean _3EReqUnivAssignmentComment assignmentComment)
            throws BizException, SysException
    {
        // The DTO type here is the univ-specific comment request, unlike the v2 comment route,
        // which takes the shared comment DTO.
        _3ETCAchivementServiceIF.doAssignmentcomment(requestInfo, userInfo, assignmentComment);
        return new ResponseSuccess<>("已点评");
    }

    /**
     * 成绩统计
     */
    @RequestMapping(value="/assignmentresult/v1")
    @ResponseBody
    public Response<List<_3EResClassAssignmentStatus>> assignmentresultV1(@ReqInfoBean RequestInfo requestInfo,
                                                                         @_3EReqUser _3EReqUserInfo userInfo,
                                                                         @ReqDataBean _3EReqAssignmentResult assignmentResult)
            throws BizException, SysException
    {
        // The search mode is compared constant-first, so a null mode passes both checks and goes
        // straight to the service.
        String searchMode = assignmentResult.getSearchmode();
        // Unit-mode statistics need non-blank unit ids, using the same blank rule as assignment
        // v1.
        if ("U".equals(searchMode) && StringUtils.isBlank(assignmentResult.getUnitids()))
            throw new BizException("按单元方式查询，单元参数不能为空");

        // Lesson mode needs both unit and lesson ids. Unlike assignment v1, it does not limit the
        // unit list to one id, so "12,15" is accepted here.
        if ("L".equals(searchMode)) {
            if (StringUtils.isBlank(assignmentResult.getUnitids()))
                throw new BizException("按课程方式查询，单元参数不能为空");
            if (StringUtils.isBlank(assignmentResult.getLessonids()))
                throw new BizException("按课程方式查询，课程参数不能为空");
        }
        // The statistics come back as the same status DTO type that the review-status endpoints
        // return.
        List<_3EResClassAssignmentStatus> resultList =
                _3ETCAchivementServiceIF.assignmentresult(requestInfo, userInfo, assignmentResult);
        return new ResponseSuccess<>(resultList, "加载成功");
    }

    /**
     * 布置作业 v2
     */
    @RequestMapping(value="/assignment/v2")
    @ResponseBody
    public Response<String> assignmentV2(@ReqInfoBean RequestInfo requestInfo,
                                         @_3EReqUser _3EReqUserInfo userInfo,
                                         @ReqDataBean _3EReqAssignment assignment)  throws BizException, SysException {
        // Version 2 delegates to a separate service method with no mode or parameter checks in the
        // controller.
        _3ETCAchivementServiceIF.doAssignmentV2(requestInfo, userInfo, assignment);
        return new ResponseSuccess<>("已布置");
    }

    /**
     * 班级评阅状态 v2
     */
    @RequestMapping(value="/classesassignmentstatus/v2")
    @ResponseBody
    public Response<List<_3EResClassAssignmentStatus>>
        classesassignmentstatusV2(@ReqInfoBean RequestInfo requestInfo,
                                  @_3EReqUser _3EReqUserInfo userInfo,
                                  @ReqDataBean _3EReqClassAssignmentStatus classAssignmentStatus)
            throws BizException, SysException
    {
        // Same service call as the v1 status route, so for the same input both routes return the
        // same list.
        List<_3EResClassAssignmentStatus> list =
                _3ETCAchivementServiceIF.classesassignmentstatus(requestInfo, userInfo, classAssignmentStatus);
        return new ResponseSuccess<>(list, "加载成功");
    }

    /**
     * 作业点评列表
     */
    @RequestMapping(value="/assigncomms/v1")
    @ResponseBody
    public Response<List<UnivAssignComm>> assigncommsV1(@ReqInfoBean RequestInfo requestInfo,
                                                        @_3EReqUser _3EReqUserInfo userInfo,
                                                        @ReqDataBean _3EReqAssignmentComment assignmentComment)
        throws BizException, SysException
    {
        // The comment list is returned as persistence entities directly, not mapped into a
        // response DTO.
        List<UnivAssignComm> list =
                _3ETCAchivementServiceIF.assignCommResult(requestInfo, userInfo, assignmentComment);
        return new ResponseSuccess<>(list, "加载成功");
    }

    /**
     * 作业点评
     */
    @RequestMapping(value="/assignmentcomment/v2")
    @ResponseBody
    public Response<UnivAssignComm> assignmentcommentV2(@ReqInfoBean RequestInfo requestInfo,
                                                 @_3EReqUser _3EReqUserInfo userInfo,
                                                 @ReqDataBean _3EReqAssignmentComment assignmentComment)
            throws BizException, SysException
    {
        // The service returns the saved comment entity, which is sent back with the success
        // message so the caller sees the stored state.
        UnivAssignComm assignComm =
                _3ETCAchivementServiceIF.doAssignmentcommentV2(requestInfo, userInfo, assignmentComment);
        return new ResponseSuccess<>(assignComm, "修改成功");
    }

    /**
     * 作业延期
     */
    @RequestMapping(value="/assignmentdelay/v1")
    @ResponseBody
    public Response<String> assignmentDelay(@ReqInfoBean RequestInfo requestInfo,
                                            @_3EReqUser _3EReqUserInfo userInfo,
                                            @ReqDataBean _3EReqAssignDelay assignDelay)
            throws SysException, BizException, ParseException {
        // The handler also declares ParseException, so a parse failure raised by the service
        // leaves the handler unchanged rather than as a BizException.
        _3ETCAchivementServiceIF.doAssignmentDelay(requestInfo, userInfo, assignDelay);
        return new ResponseSuccess<String>("延期成功");
    }
}
