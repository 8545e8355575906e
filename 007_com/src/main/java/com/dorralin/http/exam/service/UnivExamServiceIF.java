package com.dorralin.http.exam.service;

import com._3e.http.exam.dto.ReqExamAnswer;
import com._3e.http.exam.dto._3EReqExamInfo;
import com._3e.http.exam.dto._3EResFormalHearExam;
import com._3e.http.exam.dto._3EResHearExamPaper;
import com._3e.http.exam.dto._3EResMockExam;
import com._3e.http.exam.dto._3EResMockHearExam;
import com._3e.http.exam.dto._3EResMyExamHistory;
import com._3e.http.mygrades.dto._3EReqMyAchiveGrade;
import com._3e.http.teachercenter.dto.manageexam._3EReqHearExam;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSONObject;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import java.util.List;

/**
 * 试卷管理相关接口
 */
public interface UnivExamServiceIF {
    /**
     * 查询所有的听力模拟试卷信息
     *
     * @param requestInfo
     * @param _3EReqUserInfo
     * @return
     * @throws SysException
     */
    public List<_3EResMockHearExam> findMockhearexam(
            RequestInfo requestInfo,
            _3EReqUserInfo _3EReqUserInfo
    ) throws SysException;

    /**
     * 查询所有的听力真题试卷信息
     *
     * @param requestInfo
     * @param _3EReqUserInfo
     * @return
     * @throws SysException
     */
    public List<_3EResFormalHearExam> findFormalhearexam(
            RequestInfo requestInfo,
            _3EReqUserInfo _3EReqUserInfo
    ) throws SysException;

    /**
     * 根据试卷ID获取试卷的详细信息
     *
     * @param _3EReqUserInfo
     * @param hearexamid
     * @return
     * @throws SysException
     * @throws BizException
     */
    public _3EResHearExamPaper findHearexamPaperByID(
            _3EReqUserInfo _3EReqUserInfo,
            int hearexamid
    ) throws SysException, BizException;

    /**
     * 获取模拟考试列表(V2)
     *
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param _3EReqExamInfo
     * @return
     * @throws SysException
     * @throws BizException
     */
    public List<_3EResMockExam> findMockExamV2(
            RequestInfo requestInfo,
            _3EReqUserInfo _3EReqUserInfo,
            _3EReqExamInfo _3EReqExamInfo
    ) throws SysException, BizException;

    /**
     * 保存试卷答案或进行提交
     *
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param reqExamAnswer
     * @return
     * @throws SysException
     * @throws BizException
     */
    public boolean doSaveExamAnswer(
            RequestInfo requestInfo,
            _3EReqUserInfo _3EReqUserInfo,
            ReqExamAnswer reqExamAnswer
    ) throws SysException, BizException;

    /**
     * 上传试卷听力成绩
     *
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param _3EReqHearExam
     * @throws SysException
     * @throws BizException
     */
    public void doHearexam(
            RequestInfo requestInfo,
            _3EReqUserInfo _3EReqUserInfo,
            _3EReqHearExam _3EReqHearExam
    ) throws SysException, BizException;

    /**
     * 获取试卷作答历史(V2)
     *
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param _3eReqMyAchiveGrade
     * @return
     * @throws SysException
     * @throws BizException
     */
    public List<_3EResMyExamHistory> myExamHistoryV2(
            RequestInfo requestInfo,
            _3EReqUserInfo _3EReqUserInfo,
            _3EReqMyAchiveGrade _3eReqMyAchiveGrade
    ) throws SysException, BizException;

    /**
     * 获取模拟考试状态，题目信息
     *
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param _3EReqExamInfo
     * @return
     * @throws SysException
     * @throws BizException
     */
    public JSONObject findExamPaperV2(
            RequestInfo requestInfo,
            _3EReqUserInfo _3EReqUserInfo,
            _3EReqExamInfo _3EReqExamInfo
    ) throws SysException, BizException;
}
