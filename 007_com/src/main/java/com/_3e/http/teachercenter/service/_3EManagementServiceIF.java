package com._3e.http.teachercenter.service;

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
import com._3e.resolver._3EReqUserInfo;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

public interface _3EManagementServiceIF {
    /**
     * 发布通知
     * @param userInfo 用户信息
     * @param publishNotice 发布通知
     * @throws SysException 系统异常
     * @throws IOException IO异常
     * @throws BizException 业务异常
     */
    public void doPublishNotice(_3EReqUserInfo userInfo, _3EReqPublishNotice publishNotice) throws SysException, BizException, IOException;

    /**
     * 查询历史通知
     * @param requestInfo 请求数据
     * @param userInfo 用户信息
     * @return 返回数据
     * @throws SysException 系统异常
     */
    public List<_3EResHistoryMessage> findHistoryMessage(RequestInfo requestInfo, _3EReqUserInfo userInfo) throws SysException;

    /**
     * 删除通知
     * @param userInfo 发布通知的老师
     * @param delNotice 删除通知
     * @throws SysException 系统异常
     */
    public void doDelMessage(_3EReqUserInfo userInfo, _3EReqDelNotice delNotice) throws SysException;

    /**
     * 查询班级同学
     * @param requestInfo 请求数据
     * @param classInfo 班级数据
     * @return 返回数据
     * @throws SysException 系统异常
     */
    public List<_3EResClassStudent> findClassStudent(RequestInfo requestInfo, _3EReqClassInfo classInfo) throws SysException;

    /**
     * 添加助教
     * @param userInfo 用户信息
     * @param assignDelegate 助教信息
     * @throws SysException 系统异常
     * @throws BizException 业务异常
     */
    public void doAssignDelegate(_3EReqUserInfo userInfo, _3EReqAssignDelegate assignDelegate) throws SysException, BizException;

    /**
     * 管理中心创建学习组
     * @param userInfo 用户信息
     * @param createTeam 创建学习组请求数据
     * @throws SysException 系统异
     * @throws BizException 业务异常
     */
    public void doCreateTeam(_3EReqUserInfo userInfo, _3EReqCreateTeam createTeam) throws SysException, BizException;

    /**
     * 修改学习组信息
     * @param userInfo 用户信息
     * @param modifyTeam 修改学习组请求数据
     * @throws SysException 系统异常
     * @throws BizException 业务异常
     */
    public void doModifyTeam(_3EReqUserInfo userInfo, _3EReqModifyTeam modifyTeam) throws SysException, BizException;

    /**
     * 查询申请学习组学生信息
     * @param requestInfo 请求数据
     * @param userInfo 用户信息
     * @return 返回数据
     * @throws SysException 系统异常
     */
    public List<_3EResApplyinteam> findApplyinteam(RequestInfo requestInfo, _3EReqUserInfo userInfo) throws SysException;

    /**
     * 学习组审批
     * @param userInfo 用户信息
     * @param auditinteam 审批请求数据
     * @throws SysException 系统异常
     * @throws BizException 业务异常
     */
    public void doAuditinTeam(_3EReqUserInfo userInfo, _3EReqAuditinteam auditinteam) throws SysException, BizException;

    /**
     * 学习组添加成员V1
     * @param userInfo 用户信息
     * @param classMember 班级成员请求数据
     * @throws SysException 系统异常
     * @throws BizException 业务异常
     */
    public void doaddstudentinteamV1(_3EReqUserInfo userInfo, _3EReqClassMember classMember) throws SysException, BizException;

    /**
     * 学习组解散
     * @param userInfo 用户信息
     * @param classInfo 班级信息
     * @throws SysException 系统异常
     * @throws BizException 业务异常
     */
    public void doDissolutionTeam(_3EReqUserInfo userInfo, _3EReqClassInfo classInfo) throws SysException, BizException;

    /**
     * 查询班级成员成绩
     * @param requestInfo 请求数据
     * @param userInfo 用户信息
     * @param classAchivement 班级成绩請求数據
     * @return 返回数据
     * @throws SysException 系统异常
     * @throws BizException 业务异常
     */
    public List<_3EResClassAchivement> findClassAchivement(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqClassAchivement classAchivement) throws SysException, BizException;

    /**
     * 创建班级
     * @param userInfo 用户权限
     * @param createClasses 创建班级请求数据
     * @throws SysException 系统异常
     * @throws BizException 业务异常
     */
    public void doCreateClasses(_3EReqUserInfo userInfo, _3EReqCreateClasses createClasses) throws SysException, BizException;

    /**
     * 解散班级
     * @param userInfo 用户信息
     * @param classInfo 班级信息
     * @throws SysException 系统异常
     * @throws BizException 业务异常
     */
    public void doDissolutionClasses(_3EReqUserInfo userInfo, _3EReqClassInfo classInfo) throws SysException, BizException;

    /**
     * 班级查询
     * @param requestInfo 请求数据
     * @param userInfo 用户信息
     * @return 返回数据
     * @throws SysException 系统异常
     * @throws BizException 业务异常
     */
    public List<ClassesDto> findClasses(RequestInfo requestInfo, _3EReqUserInfo userInfo) throws SysException, BizException;

    /**
     * 班级申请学生查询
     * @param requestInfo 请求数据
     * @param userInfo 用户信息
     * @param classInfo 班级信息
     * @return 返回数据
     * @throws SysException 系统异常
     */
    public List<_3EResReplyStudent> findApplyInClass(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqClassInfo classInfo) throws SysException;

    /**
     * 班级审批
     * @param userInfo 用户信息
     * @param classMember 班级成员请求数据
     * @throws SysException 系统异常
     * @throws BizException 业务异常
     */
    public void doAuditinClass(_3EReqUserInfo userInfo, _3EReqClassMember classMember) throws SysException, BizException;

    /**
     * 查看老师的全部作业
     * @param requestInfo 请求数据
     * @param userInfo 用户信息
     * @param teacherReport 老师作业请求信息
     * @return 返回数据
     * @throws SysException 系统异常
     * @throws BizException 业务异常
     * @throws ParseException ParseException
     */
    public _3EResTeacherReport findMyTeacherReport(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqTeacherReport teacherReport) throws SysException, BizException, ParseException;

    /**
     * 智能知识树闯关（学生端）
     * @param requestInfo 请求数据
     * @param userInfo 用户信息
     * @param adimission 入关请求數據
     */
    public void doBookAdimission(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAdimission adimission);
    /**
     * Delete counterpart of doBookAdimission, with the same three parameters: request data, user
     * info and the admission request. Like doBookAdimission, it declares no checked exceptions.
     * Any checked failure, including date parsing, must be caught or wrapped in the
     * implementation, unlike getBookAdimission, which passes SysException and ParseException to
     * its caller. Adding a checked exception here changes the contract for every caller and
     * implementation.
     */
    public void doBookAdimissionDelete(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAdimission adimission);

    /**
     * 获取智能知识树关卡（学生端）
     * @param requestInfo 请求数据
     * @param userInfo 用户信息
     * @return 返回信息
     * @param adimission 获取关卡请求數據
     * @throws SysException 系统异常
     * @throws ParseException ParseException
     */
    public List<_3EResExamPaper> getBookAdimission(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAdimission adimission) throws SysException, ParseException;

    /**
     * 删除通知2
     * @param userInfo 发布通知的老师
     * @param delNotice 删除通知
     * @throws SysException 系统异常
     */
    public void doDelMessage2(_3EReqUserInfo userInfo, _3EReqDelNotice delNotice) throws SysException;

    /**
     * 班级查询V2
     * @param requestInfo 请求数据
     * @param userInfo 用户信息
     * @return 返回数据
     * @throws SysException 系统异常
     */
    public List<ClassesDto> findClassesV2(RequestInfo requestInfo, _3EReqUserInfo userInfo) throws SysException;

    /**
     * 获取智能知识树关卡（学生端）V2
     * @param requestInfo 请求数据
     * @param userInfo 用户信息
     * @return 返回信息
     * @param adimission 获取关卡信息
     * @throws SysException 系统异常
     * @throws ParseException ParseException
     */
    public List<_3EResExamPaper> getBookAdimissionV2(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAdimission adimission) throws SysException, ParseException;


    /**
     * 创建班级V2
     * @param userInfo 用户信息
     * @param createClasses 创建班级请求信息
     * @return 返回数据
     * @throws SysException 系统异常
     * @throws BizException 业务异常
     */
    public Classes doCreateClasses2(_3EReqUserInfo userInfo, _3EReqCreateClasses createClasses) throws SysException, BizException;

    /**
     * 管理中心创建学习组V2
     * @param userInfo 用户信息
     * @param createTeam 创建学习组请求数据
     * @return 返回数据
     * @throws SysException 系统异
     * @throws BizException 业务异常
     */
    public long doCreateTeamV2(_3EReqUserInfo userInfo, _3EReqCreateTeam createTeam) throws SysException, BizException;
}
