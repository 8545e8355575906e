/*
 * Spring MVC controller under /http/univ/exam that serves listening papers, mock exams, answer
 * saving, listening scores and exam history. Each handler gets the request metadata from
 * @ReqInfoBean, the current user from @_3EReqUser and, where needed, a request body object from
 * @ReqDataBean. It passes them to the injected exam service and wraps the result in
 * ResponseSuccess with a fixed message; @ResponseBody writes that object as the response body. The
 * controller keeps no state of its own, and every checked exception from the service propagates
 * out of the handler unchanged.
 */
package com.dorralin.http.exam.controller;

import com._3e.annotation._3EReqUser;
import com._3e.http.exam.dto.ReqExamAnswer;
import com._3e.http.exam.dto._3EReqExamInfo;
import com._3e.http.exam.dto._3EReqHearExamPaper;
import com._3e.http.exam.dto._3EResFormalHearExam;
import com._3e.http.exam.dto._3EResHearExamPaper;
import com._3e.http.exam.dto._3EResMockExam;
import com._3e.http.exam.dto._3EResMockHearExam;
import com._3e.http.exam.dto._3EResMyExamHistory;
import com._3e.http.mygrades.dto._3EReqMyAchiveGrade;
import com._3e.http.teachercenter.dto.manageexam._3EReqHearExam;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSONObject;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.http.exam.service.UnivExamServiceIF;

import java.text.ParseException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 试卷管理相关接口
 */
@Controller
@RequestMapping("/http/univ/exam")
public class UnivExamController {
    /**
     * Service injected by Spring that does all the real work; every handler below calls it, so
     * replacing it changes every endpoint.
     */
    @Autowired
    private UnivExamServiceIF _3EExamServiceIF;

    /**
     * 查询所有的听力模拟试卷信息
     *
     * @param requestInfo
     * @param _3EReqUserInfo
     * @return
     * @throws BizException
     * @throws SysException
     * @throws DataAccessException
     * @throws ParseException
     */
    @RequestMapping("/mockhearexam/v1")
    @ResponseBody
    public Response<List<_3EResMockHearExam>> mockhearexam(
            @ReqInfoBean RequestInfo requestInfo,
            @_3EReqUser _3EReqUserInfo _3EReqUserInfo
    ) throws BizException, SysException, DataAccessException, ParseException {
        // The service receives both the request metadata and the current user, so any filtering by
        // user happens there; the list it returns is passed on unchanged.
        List<_3EResMockHearExam> list = this._3EExamServiceIF.findMockhearexam(
                requestInfo,
                _3EReqUserInfo
        );
        // Wraps the list, which may be empty, with the load-success message; emptiness is not
        // treated as an error here.
        return new ResponseSuccess<List<_3EResMockHearExam>>(list, "加载成功");
    }

    /**
     * 根据试卷id获取详细试卷信息
     *
     * @param requestInfo
     * @param _3EReqHearExamPaper
     * @return
     * @throws BizException
     * @throws SysException
     * @throws DataAccessException
     * @throws ParseException
     */
    @RequestMapping("/hearexampaper/v1")
    @ResponseBody
    public Response<_3EResHearExamPaper> hearexampaper(
            @ReqInfoBean RequestInfo requestInfo,
            @ReqDataBean _3EReqHearExamPaper _3EReqHearExamPaper,
            @_3EReqUser _3EReqUserInfo _3EReqUserInfo
    ) throws BizException, SysException, DataAccessException, ParseException {
        // Only the current user and the paper id read from the request body are forwarded; the
        // service takes the id as an int.
        _3EResHearExamPaper paperInfo = this._3EExamServiceIF.findHearexamPaperByID(
                _3EReqUserInfo,
                _3EReqHearExamPaper.getPaperid()
        );
        // The paper object from the service is returned as-is inside the success wrapper.
        return new ResponseSuccess<_3EResHearExamPaper>(paperInfo, "加载成功");
    }

    /**
     * 查询所有的听力真题试卷信息
     *
     * @param requestInfo
     * @param _3EReqUserInfo
     * @return
     * @throws BizException
     * @throws SysException
     * @throws DataAccessException
     * @throws ParseException
     */
    @RequestMapping("/formalhearexam/v1")
    @ResponseBody
    public Response<List<_3EResFormalHearExam>> formalhearexam(
            @ReqInfoBean RequestInfo requestInfo,
            @_3EReqUser _3EReqUserInfo _3EReqUserInfo
    ) throws BizException, SysException, DataAccessException, ParseException {
        // Same flow as the mock listening list: request metadata and user go to the service and
        // nothing else is added.
        List<_3EResFormalHearExam> list = this._3EExamServiceIF.findFormalhearexam(
                requestInfo,
                _3EReqUserInfo
        );
        // The result list is wrapped without change, with the same load-success message.
        return new ResponseSuccess<List<_3EResFormalHearExam>>(list, "加载成功");
    }

    /**
     * 获取模拟考试列表(V2)
     *
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param _3EReqExamInfo
     * @return
     * @throws BizException
     * @throws SysException
     * @throws DataAccessException
     * @throws ParseException
     */
    @RequestMapping("/mockexam/v2")
    @ResponseBody
    public Response<List<_3EResMockExam>> mockExamV2(
            @ReqInfoBean RequestInfo requestInfo,
            @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
            @ReqDataBean _3EReqExamInfo _3EReqExamInfo
    ) throws BizException, SysException, DataAccessException, ParseException {
        // The whole exam-info body object is handed over, so the service reads whatever filter
        // fields it needs from it.
        List<_3EResMockExam> list = this._3EExamServiceIF.findMockExamV2(
                requestInfo,
                _3EReqUserInfo,
                _3EReqExamInfo
        );
        // Wraps the mock exam list with the load-success message.
        return new ResponseSuccess<List<_3EResMockExam>>(list, "加载成功");
    }

    /**
     * 保存试卷答案或进行提交
     *
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param reqExamAnswer
     * @throws BizException
     * @throws SysException
     * @throws DataAccessException
     * @throws ParseException
     */
    @RequestMapping("/doupdateexamanswer/v1")
    @ResponseBody
    public Response<String> doUpdateExamAnswer(
            @ReqInfoBean RequestInfo requestInfo,
            @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
            @ReqDataBean ReqExamAnswer reqExamAnswer
    ) throws BizException, SysException, DataAccessException, ParseException {
        // The service reports the save or submit outcome as a boolean rather than throwing for an
        // ordinary failure.
        boolean result = this._3EExamServiceIF.doSaveExamAnswer(
                requestInfo,
                _3EReqUserInfo,
                reqExamAnswer
        );
        // Only a true result counts as success; the response then carries just the upload-success
        // message and no data.
        if (result) {
            return new ResponseSuccess<String>("上传成功");
        } else {
            // A false result is turned into a BizException, so the client learns of the failure
            // through the exception path and not through a normal response.
            throw new BizException("上传失败");
        }

    }

    /**
     * 上传试卷听力成绩
     *
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param _3EReqHearExam
     * @throws BizException
     * @throws SysException
     */
    @RequestMapping("/hearexam/v1")
    @ResponseBody
    public Response<String> hearexamV1(
            @ReqInfoBean RequestInfo requestInfo,
            @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
            @ReqDataBean _3EReqHearExam _3EReqHearExam
    ) throws BizException, SysException {
        // Returns nothing, so any failure reaches the caller only as a SysException or
        // BizException thrown from the service.
        this._3EExamServiceIF.doHearexam(
                requestInfo,
                _3EReqUserInfo,
                _3EReqHearExam
        );
        // Reached only when the service call returned without throwing.
        return new ResponseSuccess<String>("上传听力成绩成功");
    }

    /**
     * 获取试卷作答历史(V2)
     *
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param _3eReqMyAchiveGrade
     * @return
     * @throws BizException
     * @throws SysException
     * @throws DataAccessException
     * @throws ParseException
     */
    @RequestMapping("/myExamHistory/v2")
    @ResponseBody
    public Response<List<_3EResMyExamHistory>> myExamHistoryV2(
            @ReqInfoBean RequestInfo requestInfo,
            @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
            @ReqDataBean _3EReqMyAchiveGrade _3eReqMyAchiveGrade
    ) throws BizException, SysException, DataAccessException, ParseException {
        // The user and the grade query body are passed on, so paging or filtering depends on the
        // fields the service reads from that body.
        List<_3EResMyExamHistory> list = this._3EExamServiceIF.myExamHistoryV2(
                requestInfo,
                _3EReqUserInfo,
                _3eReqMyAchiveGrade
        );
        // Wraps the history list with the load-success message.
        return new ResponseSuccess<List<_3EResMyExamHistory>>(list, "加载成功");
    }

    /**
     * 获取模拟考试状态，题目信息
     *
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param _3EReqExamInfo
     * @return
     * @throws BizException
     * @throws SysException
     * @throws DataAccessException
     * @throws ParseException
     */
    @RequestMapping("/mockexampaper/v3")
    @ResponseBody
    public Response<JSONObject> mockExamPaperV3(
            @ReqInfoBean RequestInfo requestInfo,
            @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
            @ReqDataBean _3EReqExamInfo _3EReqExamInfo
    ) throws BizException, SysException, DataAccessException, ParseException {
        // The result is an untyped JSONObject, so its keys and shape are set entirely by the
        // service; clients depend on that structure.
        JSONObject exampaper = this._3EExamServiceIF.findExamPaperV2(
                requestInfo,
                _3EReqUserInfo,
                _3EReqExamInfo
        );
        // The JSON object is returned without checks or changes, wrapped with the load-success
        // message.
        return new ResponseSuccess<JSONObject>(exampaper, "加载成功");
    }
}
