/*
 * Declares the teacher-side assignment operations: reading assignment content, listing and
 * deleting assigned work, assigning to classes, class and per-student status and results, comments
 * and deadline delays. Every method takes the request info and the caller's user info first, and
 * the rest of the parameters are a request DTO for that operation.
 */
package com.dorralin.http.teachercenter.service;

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
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.entity.UnivAssignComm;
import com.dorralin.http.teachercenter.dto.achivement._3EReqUnivAssignmentComment;

import java.text.ParseException;
import java.util.List;

/**
 * 作业相关功能类
 */
public interface UnivTCAchivementServiceIF {
    /**
     * Declares only SysException, like findAssigned, while the other methods also declare
     * BizException.
     */
    _3EResAssignContent getAssignContent(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAssignContent assignContent) throws SysException;

    /**
     * Takes no request DTO, so the listing can depend only on the request info and the caller.
     */
    List<_3EResAssigned> findAssigned(RequestInfo requestInfo, _3EReqUserInfo userInfo) throws SysException;

    void doDelassigned(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqDelAssign delAssign) throws SysException, BizException;

    void doAssignment(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAssignment assignment) throws SysException, BizException;

    List<_3EResClassAssignment> findClassesAssignment(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqClassAssignment classAssignment) throws SysException, BizException;

    List<_3EResClassAssignmentStatus> classesassignmentstatus(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqClassAssignmentStatus classAssignmentStatus) throws SysException, BizException;

    /**
     * Takes the _3EReqUnivAssignmentComment type, while the other two comment methods take
     * _3EReqAssignmentComment.
     */
    void doAssignmentcomment(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqUnivAssignmentComment assignmentComment) throws SysException, BizException;

    /**
     * Returns the same status DTO list type as classesassignmentstatus.
     */
    List<_3EResClassAssignmentStatus> assignmentresult(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAssignmentResult assignmentResult) throws SysException, BizException;

    /**
     * Takes the same arguments as doAssignment.
     */
    void doAssignmentV2(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAssignment assignment) throws SysException, BizException;

    List<UnivAssignComm> assignCommResult(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAssignmentComment assignmentComment) throws SysException, BizException;

    /**
     * Returns the saved comment as a UnivAssignComm, unlike doAssignmentcomment, which returns
     * nothing.
     */
    UnivAssignComm doAssignmentcommentV2(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAssignmentComment assignmentComment) throws SysException, BizException;

    /**
     * The only method that also declares ParseException, so callers must handle a date-parsing
     * failure.
     */
    void doAssignmentDelay(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAssignDelay assignDelay) throws SysException, BizException, ParseException;
}
