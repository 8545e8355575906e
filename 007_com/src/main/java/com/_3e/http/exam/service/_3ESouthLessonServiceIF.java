package com._3e.http.exam.service;

import com._3e.entity.SouthAnswer;
import com._3e.http.exam.dto.ReadPlanUserBookDetailVO;
import com._3e.http.exam.dto.ReqReadPlan;
import com._3e.http.exam.dto.ReqSouthAnswer;
import com._3e.http.exam.dto._3EReqExamDelay;
import com._3e.http.exam.dto._3EReqExamInfo;
import com._3e.http.exam.dto._3EReqLessonBook;
import com._3e.http.exam.dto._3EResSouthLesson;
import com._3e.http.exam.dto._3EResSouthLessonExam;
import com._3e.http.mygrades.dto._3EReqGradeCurveV2;
import com._3e.http.myhome.dto._3EReqAssignment;
import com._3e.http.teachercenter.dto.manageclass._3EReqClassGradeCurve;
import com._3e.http.teachercenter.dto.manageexam._3EReqAssignExam;
import com._3e.http.teachercenter.dto.manageexam._3EReqAssignExamGrade;
import com._3e.http.teachercenter.dto.manageexam._3EReqAssignedExam;
import com._3e.http.teachercenter.dto.manageexam._3EReqExamAnsweranaly;
import com._3e.http.teachercenter.dto.manageexam._3EReqExamTerminate;
import com._3e.http.teachercenter.dto.manageexam._3EResAssignExamGrade;
import com._3e.http.teachercenter.dto.manageexam._3EResAssignedExam;
import com._3e.http.teachercenter.dto.manageexam._3EResExamAnsweranaly;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSONObject;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import jakarta.servlet.http.HttpServletRequest;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public interface _3ESouthLessonServiceIF
{

    /**
     * 根据nb激活码获取绘本（激活之后跳转到书籍页面）
     * @param request
     * @param userInfo
     * @param lessonActivate 
     * @return
     * @throws SysException
     * @throws BizException 
     */
    _3EResSouthLessonExam doSaveAndGetSouthBookByLessonId(RequestInfo request, _3EReqUserInfo userInfo,
        _3EReqLessonBook lessonActivate) throws SysException, BizException;



    /**
     * 获取激活后的绘本，不分页
     * @param request
     * @param userInfo
     * @return
     * @throws SysException
     */
    List<_3EResSouthLesson> getActivateBook(RequestInfo request, _3EReqUserInfo userInfo) throws SysException;



    /**
     * 绘本激活
     * @param request
     * @param userInfo
     * @param lessonActivate 
     * @return
     * @throws BizException
     * @throws ParseException 
     */
    int doActivateBook(RequestInfo request, _3EReqUserInfo userInfo,
        _3EReqLessonBook lessonActivate) throws BizException, ParseException;



    /**
     * 答题保存
     * @param request
     * @param userInfo
     * @param reqSouthAnswer
     * @return
     * @throws SysException
     * @throws BizException
     * @throws JSONException
     */
    boolean doSaveSouthAnswer(RequestInfo request, _3EReqUserInfo userInfo,
        ReqSouthAnswer reqSouthAnswer) throws SysException, BizException, JSONException;

    //成长报告-曲线图
    //学生端第一次跳进来获取数据
    public Map<String,Object> getSouthStudentStudyCurve(RequestInfo request,_3EReqUserInfo userInfo,_3EReqGradeCurveV2 reqGradeCurve);


    //班级端第一次跳进来获取数据
    public Map<String,Object> getSouthClassStudyCurve(RequestInfo reqObj,_3EReqUserInfo userInfo,_3EReqClassGradeCurve reqClassGradeCurve);



    /**
     * 最新绘本订单课程id
     * @param request
     * @param userInfo
     * @return
     * @throws BizException 
     */
    int getLastLessonId(RequestInfo request, _3EReqUserInfo userInfo) throws BizException;



    /**
     * 布置绘本练习
     * @param request
     * @param userInfo
     * @param examAssignInfo
     * @throws SysException
     * @throws BizException 
     */
    void doAssignSouthExamV1(RequestInfo request, _3EReqUserInfo userInfo,
        _3EReqAssignExam examAssignInfo) throws BizException, SysException;



    /**
     * 绘本练习列表
     * @param request
     * @param userInfo
     * @param reqCls4Assign
     * @return
     */
    List<_3EResAssignedExam> findAssignSouthExamV1(RequestInfo request, _3EReqUserInfo userInfo,
        _3EReqAssignedExam reqCls4Assign);



    /**
     * 绘本练习终止
     * @param request
     * @param userInfo
     * @param examTerminateInfo
     * @throws BizException
     */
    void doSouthExamTerminate(RequestInfo request, _3EReqUserInfo userInfo,
        _3EReqExamTerminate examTerminateInfo) throws BizException;


    /**
     * 布置
     * @param reqObj
     * @param userInfo
     * @param reqAssignment
     * @param request
     * @return
     * @throws BizException
     * @throws SysException
     * @throws ParseException 
     */
    List<_3EResAssignedExam> assignmentInformPhoneSouthExam_1(RequestInfo reqObj,
        _3EReqUserInfo userInfo, _3EReqAssignment reqAssignment, HttpServletRequest request) throws BizException, SysException, ParseException;



    /**
     * 绘本试卷
     * @param request
     * @param userInfo
     * @param examInfo
     * @return
     * @throws SysException
     */
    JSONObject findSouthPaperV1(RequestInfo request, _3EReqUserInfo userInfo,
        _3EReqExamInfo examInfo) throws SysException;



    /**
     * 绘本答案解析
     * @param request
     * @param userInfo
     * @param examAnsweranalyInfo
     * @return
     * @throws SysException
     * @throws BizException
     * @throws ParseException
     */
    _3EResExamAnsweranaly findSouthAnsweranalyAccordingToGuid(RequestInfo request,
        _3EReqUserInfo userInfo, _3EReqExamAnsweranaly examAnsweranalyInfo) throws SysException,BizException,ParseException;



    /**
     * 班级查看老师布置的单次任务详情
     * @param request
     * @param userInfo
     * @param stuAssignExamInfo
     * @return
     * @throws BizException
     */
    List<_3EResAssignExamGrade> findAssignSouthDetail(RequestInfo request, _3EReqUserInfo userInfo,
        _3EReqAssignExamGrade stuAssignExamInfo) throws BizException;



    /**
     * 绘本V3 延期考试加载考卷内容
     * @param examDelay
     * @return
     */
    SouthAnswer findSouthAnSwer(_3EReqExamDelay examDelay);



    /**
     * 绘本V3 延期考试
     * @param request
     * @param userInfo
     * @param examDelay
     * @throws BizException
     * @throws ParseException 
     */
    void doSouthDelay(RequestInfo request, _3EReqUserInfo userInfo,
        _3EReqExamDelay examDelay) throws BizException, ParseException;



    /**
     * uid结课
     * @param userInfo
     * @throws SysException
     * @throws BizException
     */
    void doSouthLastSign(_3EReqUserInfo userInfo) throws SysException, BizException;

    /**
     * 根据铭牌判断是否已经激活
     * @param request
     * @param userInfo
     * @param lessonActivate
     * @return
     * @throws BizException
     */
    Boolean isActivateBook(RequestInfo request, _3EReqUserInfo userInfo,
        _3EReqLessonBook lessonActivate) throws BizException;

    /**
     * 获取阅读计划书籍详情
     * @param reqObj
     * @param userInfo
     * @param param
     * @return
     */
    ReadPlanUserBookDetailVO getReadPlanBookDetail(RequestInfo reqObj, _3EReqUserInfo userInfo,
        ReqReadPlan param);
}
