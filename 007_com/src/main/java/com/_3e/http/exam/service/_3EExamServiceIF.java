package com._3e.http.exam.service;

import com._3e.entity.ExamAnswer;
import com._3e.entity.ExamPaper;
import com._3e.http.exam.dto.ReqExamAnswer;
import com._3e.http.exam.dto._3EReqExamDelay;
import com._3e.http.exam.dto._3EReqExamInfo;
import com._3e.http.exam.dto._3EResExamHistory;
import com._3e.http.exam.dto._3EResExamRank;
import com._3e.http.exam.dto._3EResFormalHearExam;
import com._3e.http.exam.dto._3EResHearExamPaper;
import com._3e.http.exam.dto._3EResMockExam;
import com._3e.http.exam.dto._3EResMockHearExam;
import com._3e.http.exam.dto._3EResMyExamHistory;
import com._3e.http.mygrades.dto._3EReqMyAchiveGrade;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSONObject;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import java.text.ParseException;
import java.util.List;

public interface _3EExamServiceIF
{

    /**
     * 排行榜
     * @param reqObj
     * @param userInfo
     * @param examInfo
     * @return
     * @throws SysException BizException 
     */
    List<_3EResExamRank> examRank(RequestInfo reqObj, _3EReqUserInfo userInfo,
        _3EReqExamInfo examInfo) throws SysException, BizException;

    
    
    /**
     * 历史记录
     * @param reqObj
     * @param userInfo
     * @param examInfo
     * @return
     * @throws SysException
     * @throws BizException 
     */
    List<_3EResExamHistory> examHistory(RequestInfo reqObj, _3EReqUserInfo userInfo,
        _3EReqExamInfo examInfo) throws SysException, BizException;
    
    
    /**
     * 根据uid获取我的成绩
     * @param reqObj
     * @param userInfo
     * @param achiveGrade
     * @return
     * @throws SysException
     * @throws BizException
     */
    List<_3EResMyExamHistory> myExamHistory(RequestInfo reqObj, _3EReqUserInfo userInfo,
        _3EReqMyAchiveGrade achiveGrade) throws SysException, BizException;
    
    
    /**
     * 获取我的成绩V2
     * @param reqObj
     * @param userInfo
     * @param achiveGrade
     * @return
     * @throws SysException
     * @throws BizException
     */
    List<_3EResMyExamHistory> myExamHistoryV2(RequestInfo reqObj, _3EReqUserInfo userInfo,
        _3EReqMyAchiveGrade achiveGrade) throws SysException, BizException;
    
    
    
    /**
     * 考试答案保存
     * @param request
     * @param userInfo
     * @param reqExamAnswer
     * @return
     * @throws SysException
     * @throws BizException
     */
    boolean doSaveExamAnswer(RequestInfo request, _3EReqUserInfo userInfo, ReqExamAnswer reqExamAnswer) throws SysException, BizException;
    
    
    
    
    
    /**
     * 试卷加载
     * @param reqObj
     * @param userInfo
     * @param examInfo
     * @return
     * @throws SysException
     * @throws BizException 
     */
    ExamPaper findExamPaper(RequestInfo reqObj, _3EReqUserInfo userInfo,
        _3EReqExamInfo examInfo) throws SysException, BizException;
    
    /**
     * 试卷加载V2
     * @param reqObj
     * @param userInfo
     * @param examInfo
     * @return
     * @throws SysException
     * @throws BizException
     */
    JSONObject findExamPaperV2(RequestInfo reqObj, _3EReqUserInfo userInfo,
        _3EReqExamInfo examInfo) throws SysException, BizException;
    
    
    
    /**
     * 考试列表获取
     * @param request
     * @param userInfo
     * @param reqExamInfo
     * @return
     * @throws SysException
     * @throws BizException
     */
    @Deprecated List<_3EResMockExam> findMockExam(RequestInfo request,
        _3EReqUserInfo userInfo, _3EReqExamInfo reqExamInfo) throws SysException,BizException;
    
    
    
    /**
     * 考试列表获取v2
     * @param request
     * @param userInfo
     * @param reqExamInfo
     * @return
     * @throws SysException
     * @throws BizException
     */
    List<_3EResMockExam> findMockExamV2(RequestInfo request,
        _3EReqUserInfo userInfo, _3EReqExamInfo reqExamInfo) throws SysException,BizException;
    
    
    
    /**
     * 听力考试列表获取（模拟）
     * @param request
     * @param userInfo
     * @return
     * @throws SysException
     */
    List<_3EResMockHearExam> findMockhearexam(RequestInfo request,
        _3EReqUserInfo userInfo) throws SysException;
    
    
    
    /**
     * 听力考试列表获取（正式）
     * @param request
     * @param userInfo
     * @return
     * @throws SysException
     */
    List<_3EResFormalHearExam> findFormalhearexam(RequestInfo request,
        _3EReqUserInfo userInfo) throws SysException;
    
    
    /**
     * 听力试卷内容获取
     * @param userInfo
     * @param exampaperid
     * @return
     * @throws SysException
     * @throws BizException
     */
    _3EResHearExamPaper findHearexamPaperByID(_3EReqUserInfo userInfo,
        int exampaperid) throws SysException,BizException;
    
    
    
    /**
     * 听力考试列表
     * @param request
     * @param userInfo
     * @param reqExamInfo
     * @return
     * @throws SysException
     * @throws BizException
     */
    List<_3EResMockHearExam> findHearexam(RequestInfo request,
        _3EReqUserInfo userInfo, _3EReqExamInfo reqExamInfo) throws SysException,BizException;
    
    /**
     * 口语考试 延期
     * @param request
     * @param userInfo
     * @param examDelay
     * @throws SysException
     * @throws BizException
     */
    void doExamDelay(RequestInfo request, _3EReqUserInfo userInfo,
        _3EReqExamDelay examDelay) throws SysException, BizException,ParseException;



    /**
     * V3 试卷加载
     * @param request
     * @param userInfo
     * @param reqExamInfo
     * @return
     * @throws SysException
     * @throws BizException
     */
    JSONObject findExamPaperV3(RequestInfo request, _3EReqUserInfo userInfo,
        _3EReqExamInfo reqExamInfo) throws SysException,BizException;



    /**
     * V3 考试列表（模考、测试，版块，）
     * @param request
     * @param userInfo
     * @param reqExamInfo
     * @return
     * @throws SysException
     * @throws BizException
     */
    List<_3EResMockExam> allFormalExamV1(RequestInfo request,
        _3EReqUserInfo userInfo, _3EReqExamInfo reqExamInfo) throws SysException,BizException ;



    /**
     * V3 延期考试加载考卷内容
     * @param examDelay
     * @return
     * @throws BizException 
     */
    ExamAnswer findExamAnSwer(_3EReqExamDelay examDelay) throws BizException,ParseException,SysException;

    /**
     * 口语成绩页面信息集合获取
     * @param request
     * @param userInfo
     * @param achiveGrade
     * @return
     * @throws SysException
     * @throws BizException
     */
    List<_3EResMyExamHistory> myExamHistoryV3(RequestInfo request, _3EReqUserInfo userInfo,
        _3EReqMyAchiveGrade achiveGrade) throws SysException,BizException;



    /**
     * 口语考试 批改列表
     * @param request
     * @param userInfo
     * @param achiveGrade
     * @return
     * @throws SysException
     * @throws BizException
     */
    List<_3EResMyExamHistory> myExamHistoryV4(RequestInfo request, _3EReqUserInfo userInfo,
        _3EReqMyAchiveGrade achiveGrade) throws SysException, BizException;



    

}
