package com._3e.http.teachercenter.service;

import com._3e.entity.AssignComm;
import com._3e.http.auth.dto.ResComments;
import com._3e.http.auth.dto._3EReqComments;
import com._3e.http.practice.dto.ReqPractice;
import com._3e.http.practice.dto.ResXKWGradeBook;
import com._3e.http.teachercenter.dto.achivement.AssignCommDto;
import com._3e.http.teachercenter.dto.achivement.ReqMaxScoreJContent;
import com._3e.http.teachercenter.dto.achivement.ResClassAssignmentDetail;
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
import com._3e.http.teachercenter.dto.management.ReqShare;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSONArray;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import java.text.ParseException;
import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * 我的成就
 */
public interface _3ETCAchivementServiceIF {
    /**
     * 查询布置作业VO（关联教育云）
     * @param requestInfo 请求数据
     * @param userInfo 用户信息
     * @param assignContent 请求数据
     * @return 返回数据
     * @throws SysException 系统异常
     */
    _3EResAssignContent getAssignContent(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAssignContent assignContent) throws SysException;

    /**
     * 查询所有布置作业
     * @param requestInfo 请求数据
     * @param userInfo 请求数据
     * @return  返回数据
     * @throws SysException 系统异常
     */
    public List<_3EResAssigned> findAssigned(RequestInfo requestInfo, _3EReqUserInfo userInfo) throws SysException;

    /**
     * 删除布置的作业
     * @param requestInfo 请求数据
     * @param userInfo 用户信息
     * @param delAssign 请求数据
     * @throws SysException 系统异常
     * @throws BizException 业务异常
     */
    public void doDelassigned(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqDelAssign delAssign) throws SysException, BizException;

    /**
     * 布置作业
     * @param requestInfo 请求数据
     * @param userInfo 用户信息
     * @param assignContent 请求数据
     * @throws SysException 系统异常
     * @throws BizException 业务异常
     */
    public void doAssignment(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAssignment assignContent) throws SysException, BizException;

    /**
     * 布置作业V2
     * @param requestInfo 请求数据
     * @param userInfo 用户信息
     * @param assignContent 请求数据
     * @throws SysException 系统异常
     * @throws BizException 业务异常
     */
    public void doAssignmentV2(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAssignment assignContent) throws SysException, BizException;

    /**
     * 查询布置班级作业
     * @param requestInfo 请求数据
     * @param userInfo 用户信息
     * @param classAssignment 请求数据
     * @return 返回数据
     * @throws SysException 系统异常
     * @throws BizException 业务异常
     */
    public List<_3EResClassAssignment> findClassesAssignment(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqClassAssignment classAssignment) throws SysException, BizException;

    /**
     * 查看布置作业状态
     * @param requestInfo 请求数据
     * @param userInfo 用户信息
     * @param classAssignmentStatus 班级作业相关请求数据
     * @return 返回数据
     * @throws SysException 系统异常
     * @throws BizException 业务异常
     */
    public List<_3EResClassAssignmentStatus> classesassignmentstatus(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqClassAssignmentStatus classAssignmentStatus) throws SysException, BizException, ParseException;

    /**
     * 添加评语V2
     * @param requestInfo 请求数据
     * @param userInfo 用户信息
     * @param assignmentComment 评论请求数据
     * @return 返回数据
     * @throws SysException 系统异常
     * @throws BizException 业务异常
     */
    public AssignComm doAssignmentcommentV2(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAssignmentComment assignmentComment) throws SysException, BizException;

    /**
     * 查询作业成绩
     * @param requestInfo 请求数据
     * @param userInfo 用户信息
     * @param assignmentResult 请求数据
     * @return 返回信息
     * @throws SysException 系统异常
     * @throws BizException 业务异常
     * @throws ParseException ParseException
     */
    public List<_3EResClassAssignmentStatus> assignmentresult(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAssignmentResult assignmentResult) throws SysException, BizException, ParseException;

    /**
     * 查询评论
     * @param requestInfo 请求数据
     * @param userInfo 用户信息
     * @param assignmentComment 评论请求数据
     * @return 返回信息
     * @throws SysException 系统异常
     * @throws BizException 业务异常
     */
    List<AssignComm> assignCommResult(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAssignmentComment assignmentComment) throws SysException, BizException;

    /**
     * 班级作业延迟
     * @param requestInfo 请求数据
     * @param userInfo 用户信息
     * @param assignDelay 班级作业延迟请求数据
     * @throws SysException 系统异常
     * @throws BizException 业务异常
     * @throws ParseException ParseException
     */
    public void doAssignmentDelay(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAssignDelay assignDelay) throws SysException, BizException, ParseException;

    /**
     * 订正作业（成就版）
     * @param requestInfo 请求数据
     * @param userInfo 用户信息
     * @param assignment 班级作业请求数据
     * @throws DataAccessException 操作数据库异常
     * @throws SysException 系统异常
     * @throws BizException 业务异常
     */
    public void updateDubWork(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAssignment assignment) throws DataAccessException, SysException, BizException;

    /**
     * 布置作业（包含小初高的校本题库、平台题库、定制题库版）
     * @param requestInfo 请求数据
     * @param userInfo 用户信息
     * @param assignment 班级作业请求数据
     * @throws BizException 业务异常
     * @throws SysException 系统异常
     */
    void doAssignmentV4(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAssignment assignment) throws BizException, SysException;

    /**
     * 获取评语详情表
     * @param requestInfo 请求数据
     * @param userInfo 用户信息
     * @param comments 评论请求数据
     * @return 返回数据
     */
    public List<ResComments> getCommentsV1(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqComments comments);

    /**
     * 订正作业通知V2
     * @param requestInfo 请求数据
     * @param userInfo 用户信息
     * @param assignment 班级作业请求数据
     * @throws SysException 系统异常
     * @throws BizException 业务异常
     */
    public void updateDubWorkV2(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAssignment assignment) throws SysException, BizException;

    /**
     * 班级作业延迟V2
     * @param requestInfo 请求数据
     * @param userInfo 用户信息
     * @param assignDelay 班级作业延迟请求数据
     * @throws SysException 系统异常
     * @throws BizException 业务异常
     * @throws ParseException ParseException
     */
    void doDubAssignmentDelay(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAssignDelay assignDelay) throws SysException, BizException, ParseException;

    /**
     * 定制布置作业V1
     * @param requestInfo 请求信息
     * @param userInfo 用户信息
     * @param assignContent 作业内容
     * @throws SysException 系统异常
     * @throws BizException 业务异常
     */
    public void doCustomizeAssignmentV1(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAssignment assignContent) throws SysException, BizException;

    /**
     * 查询布置班级定制作业
     * @param requestInfo 请求数据
     * @param userInfo 用户信息
     * @param classAssignment 请求数据
     * @return 返回数据
     * @throws SysException 系统异常
     * @throws BizException 业务异常
     */
    public List<_3EResClassAssignment> findClassesCustomizeAssignment(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqClassAssignment classAssignment) throws SysException, BizException;

    /**
     * 查看布置定制作业状态
     * @param requestInfo 请求信息
     * @param userInfo 用户信息
     * @param classAssignmentStatus 作业状态
     * @return 作业状态
     * @throws BizException 业务异常
     * @throws SysException 系统异常
     */
    public List<_3EResClassAssignmentStatus> getClassesCustomizeAssignmentStatus(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqClassAssignmentStatus classAssignmentStatus) throws BizException, SysException;

    /**
     * 添加定制作业评语V1
     * @param requestInfo 请求信息
     * @param userInfo 用户信息
     * @param assignmentComment 评论对象
     * @throws SysException 系统异常
     * @throws BizException 业务异常
     */
    public AssignCommDto doCustomizeAssignmentCommentV1(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAssignmentComment assignmentComment) throws SysException, BizException;

    /**
     * 获取教材配置（学段(新课标/高考)-学科-出版社+教材-年级）
     * @param requestInfo 请求信息
     * @param userInfo 用户信息
     * @param practice 参数对象
     * @return 年级学科教材
     * @throws SysException 系统异常
     * @throws BizException 业务异常
     * @throws ParseException 日期转换异常
     */
    List<ResXKWGradeBook> getGradeAndBooksV1(RequestInfo requestInfo, _3EReqUserInfo userInfo, ReqPractice practice) throws SysException, BizException, ParseException;

    /***
     * 获取教材章节知识点信息接口（学科-教材-年级-出版社-章节）
     * @param requestInfo 请求信息
     * @param userInfo 用户信息
     * @param practice 参数对象
     * @return 返回值
     * @throws SysException  系统异常
     */
    _3EResAssignContent.Book getUnitLessonV1(RequestInfo requestInfo, _3EReqUserInfo userInfo, ReqPractice practice) throws SysException;

    /**
     * 布置作业V5
     * @param requestInfo 请求信息
     * @param userInfo 用户信息
     * @param assignContent 作业请求对象
     * @throws BizException 业务异常
     * @throws SysException 系统异常
     */
    public void doAssignmentV5(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAssignment assignContent) throws BizException, SysException;

    /**
     * 获取页面分数、题号配置
     * @param requestInfo 请求信息
     * @param userInfo 用户信息
     * @param maxScoreJContent 参数对象
     * @return 一页最大分数和一页对应的题目序号
     * @throws SysException 系统异常
     */
    JSONArray getMaxScoreJcontent(RequestInfo requestInfo, _3EReqUserInfo userInfo, ReqMaxScoreJContent maxScoreJContent) throws SysException;

    /**
     * 布置作业（支持平台题库的不同选择题数量配置）
     * @param requestInfo 请求信息
     * @param userInfo 用户信息
     * @param assignContent 请求参数对象集合
     * @throws BizException 业务异常
     * @throws SysException 系统异常
     */
    public void doAssignmentNumV6(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAssignment assignContent) throws BizException, SysException;

    /**
     * 查询布置班级作业V2
     * @param requestInfo 请求信息
     * @param userInfo 用户信息
     * @param classAssignment 请求查询参数
     * @return 作业对象
     * @throws SysException 系统异常
     * @throws BizException 业务异常
     */
    public List<_3EResClassAssignment> findClassesAssignmentV2(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqClassAssignment classAssignment) throws SysException, BizException;

    /**
     * 查看布置作业状态V3
     * @param requestInfo 请求信息
     * @param userInfo 用户信息
     * @param classAssignmentStatus 作业状态查询参数
     * @return 作业状态结果
     * @throws SysException 系统异常
     * @throws BizException 业务异常
     * @throws ParseException 日期解析异常
     */
    public List<_3EResClassAssignmentStatus> classesassignmentstatusV3(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqClassAssignmentStatus classAssignmentStatus) throws SysException, BizException, ParseException;

    /**
     * 作业延迟（支持多个作业的延迟操作）
     * @param requestInfo 请求信息
     * @param userInfo 用户信息
     * @param assignDelay 请求延迟对象集合
     * @throws SysException 系统异常
     * @throws BizException 业务异常
     * @throws ParseException 时间解析异常
     */
    public void doAssignmentDelayV2(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAssignDelay assignDelay) throws SysException, BizException, ParseException;


    /**
     * 批量为学生添加作业评语内容
     * @param requestInfo 请求信息
     * @param userInfo 用户信息
     * @param assignmentComment 请求评论对象
     * @return 评价结果
     * @throws BizException 业务异常
     * @throws SysException 系统异常
     */
    public List<AssignComm> doAssignmentCommentBatchV1(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAssignmentComment assignmentComment) throws BizException, SysException;

    /**
     * 批量为学生添加作业定制作业评语内容
     * @param requestInfo 请求信息
     * @param userInfo 用户信息
     * @param assignmentComment 请求评论对象
     * @return 评论结果
     * @throws BizException 业务异常
     */
    public List<AssignCommDto> doCustomizeAssignmentCommentBatchV1(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAssignmentComment assignmentComment) throws BizException;


    /**
     * 查看班级作业详情
     * @param requestInfo 请求信息
     * @param userInfo 用户信息
     * @param classAssignmentStatus 作业状态查询参数对象
     * @return 作业详情对象
     * @throws SysException 系统异常
     * @throws BizException 业务异常
     * @throws ParseException 日期解析异常
     */
    public ResClassAssignmentDetail classesAssignmentDetailV1(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqClassAssignmentStatus classAssignmentStatus) throws SysException, BizException, ParseException;

    /**
     * 分享查询作业详情
     * @param share 请求分享对象
     * @return 作业对象
     * @throws SysException 系统异常
     */
    public _3EResClassAssignment findAssignmentDetailV1(ReqShare share) throws SysException;


    /**
     * 动态查看定制作业状态全量
     * @param requestInfo 请求信息
     * @param userInfo 用户信息
     * @param classAssignmentStatus 作业状态查询参数
     * @return 作业状态对象
     * @throws BizException 业务异常
     * @throws SysException 系统异常
     */
    public ResClassAssignmentDetail getClassesCustomizeStatusV1(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqClassAssignmentStatus classAssignmentStatus) throws BizException, SysException;


    /**
     * 分享查询定制作业详情
     * @param share 请求分享对象
     * @return 作业对象
     * @throws SysException 系统异常
     */
    public _3EResClassAssignment findCustomizeDetailV1(ReqShare share) throws SysException;
}
