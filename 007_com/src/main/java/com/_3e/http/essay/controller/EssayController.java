/*
 * Exposes the essay-practice HTTP endpoints under /http/3e/essay. Each handler binds its input,
 * passes it to the one injected EssayServiceIF, and wraps the result in a ResponseSuccess with a
 * fixed message. Two binding styles are used. Handlers taking @ReqInfoBean, @_3EReqUser and
 * @ReqDataBean hand request info, user info and a data object to the service. The miniApp and pc
 * paths take only a JSON body through @RequestBody. The two upload-info handlers do not use the
 * service; they sign with AliOssClient and return the result as a JSON string. No handler catches
 * exceptions, so a service failure leaves the handler before any success wrapper is built.
 */
package com._3e.http.essay.controller;

import com._3e.annotation._3EReqUser;
import com._3e.entity.Classes;
import com._3e.entity.EssayAnswer;
import com._3e.entity.EssayAssignComm;
import com._3e.entity.Student;
import com._3e.http.auth.dto.ResComments;
import com._3e.http.auth.dto._3EReqComments;
import com._3e.http.essay.dto.ReqClass;
import com._3e.http.essay.dto.ReqCorrect;
import com._3e.http.essay.dto.ReqEssay;
import com._3e.http.essay.dto.ReqEssayAnswer;
import com._3e.http.essay.dto.ReqEssayAssign;
import com._3e.http.essay.dto.ReqEssayAssignComment;
import com._3e.http.essay.dto.ResClassEssayAssgin;
import com._3e.http.essay.dto.ResClassEssayAssignStatus;
import com._3e.http.essay.dto.ResClassEssayDetail;
import com._3e.http.essay.dto.ResEssayAssign;
import com._3e.http.essay.dto.ResEssayBase;
import com._3e.http.essay.dto.ResEssayBase_1;
import com._3e.http.essay.dto.ResEssayLabel;
import com._3e.http.essay.dto.ResMyEssayGrade;
import com._3e.http.essay.dto.ResRacePop;
import com._3e.http.essay.dto.ResUserWords;
import com._3e.http.essay.service.EssayServiceIF;
import com._3e.http.mygrades.dto._3EReqMyAchiveGrade;
import com._3e.http.race.dto._3EReqRaceInfo;
import com._3e.http.race.dto._3EResRaceInfo;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSONObject;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.zalbezo.alioss.AliOssClient;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * The class and handler mappings name no HTTP method, so every endpoint here accepts any method.
 * Each full path is the class prefix joined with the handler path, for example /http/3e/essay
 * followed by /assignEssay/v1.
 */
@Controller
@RequestMapping(value = "/http/3e/essay")
public class EssayController {

    @Autowired
    private EssayServiceIF essayServiceIF;


    /**
     * 英语仿真题——标签
     *
     * @param requestInfo
     * @return
     */
    @RequestMapping(value = "/getEssayLabelList/v1")
    @ResponseBody
    public Response<List<ResEssayLabel>> getEssayLabelListV1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo,
                                                             @ReqDataBean ReqEssay reqEssay) throws Exception {
        // The three resolved arguments go to the service unchanged and in the same order; how they
        // are used is decided there.
        List<ResEssayLabel> lists = essayServiceIF.getEssayLabelListV1(requestInfo, reqUserInfo, reqEssay);
        // The list becomes the data and the fixed text becomes the message; an empty list is
        // passed through as a normal success, not as an error.
        return new ResponseSuccess<>(lists, "加载成功");
    }


    /**
     * 英语仿真题——信息
     *
     * @param requestInfo
     * @return
     */
    @RequestMapping(value = "/getEssayBaseList/v1")
    @ResponseBody
    public Response<List<ResEssayBase>> getEssayBaseListV1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo,
                                                           @ReqDataBean ReqEssay reqEssay) throws Exception {
        // Same binding and delegation as the label list above, but the service returns
        // ResEssayBase entries.
        List<ResEssayBase> lists = essayServiceIF.getEssayBaseListV1(requestInfo, reqUserInfo, reqEssay);
        // Wrapped the same way as the label list, so the client reads both lists from the same
        // data slot.
        return new ResponseSuccess<>(lists, "加载成功");
    }


    /**
     * 英语仿真题——布置作业
     *
     * @param requestInfo
     * @return
     */
    @RequestMapping(value = "/assignEssay/v1")
    @ResponseBody
    public Response<String> doAssignEssayV1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo,
                                            @ReqDataBean ReqEssayAssign reqEssayAssign) throws Exception {
        // Nothing from the service call is read; the success reply rests only on the call
        // returning without throwing.
        essayServiceIF.doAssignEssayV1(requestInfo, reqUserInfo, reqEssayAssign);
        // Only the fixed text is sent, so the caller gets no data about the assignment that was
        // made.
        return new ResponseSuccess<>("已布置");
    }


    /**
     * 英语仿真题——查询作业布置
     *
     * @param requestInfo
     * @return
     */
    @RequestMapping(value = "/classesEssayAssign/v1")
    @ResponseBody
    public Response<List<ResClassEssayAssgin>> getClassesEssayAssignV1(@ReqInfoBean RequestInfo requestInfo,
                                                                       @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean ReqEssayAssign reqEssayAssign) throws Exception {
        // Backed by the service's getClassesPracticeV1, using the same three resolved arguments as
        // the other assignment queries.
        List<ResClassEssayAssgin> list = essayServiceIF.getClassesPracticeV1(requestInfo, reqUserInfo, reqEssayAssign);
        return new ResponseSuccess<>(list, "加载成功");
    }


    /**
     * 英语仿真题——作业布置状态
     *
     * @param requestInfo
     * @return
     */
    @RequestMapping(value = "/classesEssayAssignStatus/v1")
    @ResponseBody
    public Response<List<ResClassEssayAssignStatus>> getClassesEssayAssignStatusV1(@ReqInfoBean RequestInfo requestInfo,
                                                                                   @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean ReqEssayAssign reqEssayAssign) throws Exception {
        // The status list comes from the service as-is; this handler neither filters nor reorders
        // it.
        List<ResClassEssayAssignStatus> list = essayServiceIF.getClassesEssayAssignStatusV1(requestInfo, reqUserInfo, reqEssayAssign);
        return new ResponseSuccess<>(list, "加载成功");
    }


    /**
     * 英语仿真题——某次作业报告
     *
     * @param requestInfo
     * @return
     */
    @RequestMapping(value = "/classesEssayStatus/V1")
    @ResponseBody
    public Response<ResClassEssayDetail> getClassesEssayStatusV1(@ReqInfoBean RequestInfo requestInfo,
                                                                 @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean ReqEssayAssign reqEssayAssign) throws Exception {
        // A single ResClassEssayDetail comes back, not a list, because the service builds one
        // report for the assignment described by the data object.
        ResClassEssayDetail result = essayServiceIF.getClassesEssayStatusV1(requestInfo, reqUserInfo, reqEssayAssign);
        return new ResponseSuccess<>(result, "加载成功");
    }


    /**
     * 英语仿真题——保存作业得分
     *
     * @return
     */
    @RequestMapping(value = "/doSaveEssayAssignScore/v1")
    @ResponseBody
    public Response<String> doSaveEssayAssignScoreV1(@RequestBody ReqEssayAssign reqEssayAssign) throws Exception {
        // Unlike the handlers around it, this one reads the whole ReqEssayAssign from the JSON
        // body and passes no request or user info, so the service sees only what the body carries.
        essayServiceIF.doSaveEssayAssignScoreV1(reqEssayAssign);
        // The first argument fills the data slot that holds the lists elsewhere, so the client
        // receives the scoring text as data and the load text as the message.
        return new ResponseSuccess<String>("评分成功", "加载成功");
    }


    /**
     * 英语仿真题——删除作业布置
     *
     * @param requestInfo
     * @return
     */
    @RequestMapping(value = "/delEssayAssigned/v1")
    @ResponseBody
    public Response<String> doDelPracticeAssignedV1(@ReqInfoBean RequestInfo requestInfo,
                                                    @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean ReqEssayAssign reqEssayAssign) throws Exception {
        // The delete is handed over whole; a BizException or SysException from the service
        // propagates before the success text is built.
        essayServiceIF.doDelEssayAssignedV1(requestInfo, reqUserInfo, reqEssayAssign);
        return new ResponseSuccess<>("加载成功");
    }


    /**
     * 英语仿真题——作业延期
     *
     * @return
     */
    @RequestMapping(value = "/essayAssignDelay/v1")
    @ResponseBody
    public Response<String> essayAssignDelayV1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo,
                                               @ReqDataBean ReqEssayAssign reqEssayAssign) throws SysException, BizException, ParseException {
        // ParseException is declared next to the two application exceptions, so a parse failure
        // inside the service reaches the caller as that exception and never as a success reply.
        essayServiceIF.doEssayAssignDelayV1(requestInfo, reqUserInfo, reqEssayAssign);
        return new ResponseSuccess<>("延期成功");
    }


    /**
     * 英语仿真题——作业评语列表
     *
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param reqEssayAssignComment
     * @return
     * @throws BizException
     * @throws SysException
     */
    @RequestMapping(value = "/essayAssignCommS/v1")
    @ResponseBody
    public Response<List<EssayAssignComm>> EssayAssignCommSV1(@ReqInfoBean RequestInfo requestInfo,
                                                              @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean ReqEssayAssignComment reqEssayAssignComment) throws BizException, SysException {
        // The parameter shares its name with its type _3EReqUserInfo; inside this method the name
        // denotes the argument value that the service receives.
        List<EssayAssignComm> list = essayServiceIF.getEssayAssignCommResult(requestInfo, _3EReqUserInfo, reqEssayAssignComment);
        // The comment entities are returned directly, not mapped to a response DTO, so their
        // fields go to the client as the entity defines them.
        return new ResponseSuccess<>(list, "加载成功");
    }


    /**
     * 英语仿真题——修改或添加作业评语
     *
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param reqEssayAssignComment
     * @return
     * @throws BizException
     * @throws SysException
     */
    @RequestMapping(value = "/essayAssignComment/v1")
    @ResponseBody
    public Response<EssayAssignComm> doEssayAssignCommentV1(@ReqInfoBean RequestInfo requestInfo,
                                                            @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean ReqEssayAssignComment reqEssayAssignComment)
            throws BizException, SysException {
        // The EssayAssignComm returned by the service becomes the data, so the client sees the
        // service's record rather than an echo of its own input.
        EssayAssignComm xkwAssignComm = essayServiceIF.doEssayAssignCommentV1(requestInfo, _3EReqUserInfo, reqEssayAssignComment);
        // The message is the modify text rather than the load text used by the read handlers.
        return new ResponseSuccess<>(xkwAssignComm, "修改成功");
    }


    /**
     * 英语仿真题——修改或添加作业评语——优化，变为批量
     *
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param reqEssayAssignComment
     * @return
     * @throws BizException
     * @throws SysException
     */
    @RequestMapping(value = "/essayAssignCommentBatch/v1")
    @ResponseBody
    public Response<List<EssayAssignComm>> doEssayAssignCommentBatchV1(@ReqInfoBean RequestInfo requestInfo,
                                                                       @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean ReqEssayAssignComment reqEssayAssignComment)
            throws BizException, SysException {
        // Takes the same ReqEssayAssignComment as the single-comment handler, but the service
        // returns a list of EssayAssignComm.
        List<EssayAssignComm> xkwAssignComms = essayServiceIF.doEssayAssignCommentBatchV1(requestInfo, _3EReqUserInfo, reqEssayAssignComment);
        // The whole list is sent back under the modify text, matching the single-comment reply.
        return new ResponseSuccess<>(xkwAssignComms, "修改成功");
    }


    /**
     * 英语仿真题——作业评语回显
     *
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param reqEssayAssignComment
     * @return
     * @throws BizException
     * @throws SysException
     */
    @RequestMapping(value = "/getEssayAssignComm/v1")
    @ResponseBody
    public Response<List<EssayAssignComm>> getEssayAssignCommV1(@ReqInfoBean RequestInfo requestInfo,
                                                                @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean ReqEssayAssignComment reqEssayAssignComment) throws BizException, SysException {
        // Read-only counterpart of the comment writes; the service's getAssignComm chooses which
        // comments belong to the request.
        List<EssayAssignComm> list = essayServiceIF.getAssignComm(requestInfo, _3EReqUserInfo, reqEssayAssignComment);
        return new ResponseSuccess<>(list, "加载成功");
    }


    /**
     * 习题详情 习题布置
     *
     * @param requestInfo
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/essayAssignInfo/v1")
    @ResponseBody
    public Response<List<ResEssayAssign>> getEssayAssignInfoV1(@ReqInfoBean RequestInfo requestInfo,
                                                               @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean ReqEssayAssign reqEssayAssign) throws Exception {
        // The result is a list of ResEssayAssign, although the getEssayAssignDetail path below
        // returns a single one.
        List<ResEssayAssign> list = essayServiceIF.getEssayAssignInfoV1(requestInfo, reqUserInfo, reqEssayAssign);
        return new ResponseSuccess<>(list, "加载成功");
    }


    /**
     * 英语仿真题——我的作业历史
     *
     * @param requestInfo
     * @return
     */
    @RequestMapping(value = "/myEssayHistory/v1")
    @ResponseBody
    public Response<List<ResMyEssayGrade>> myEssayHistoryV1(@ReqInfoBean RequestInfo requestInfo,
                                                            @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqMyAchiveGrade _3eReqMyAchiveGrade)
            throws BizException, SysException, DataAccessException, ParseException {
        // Backed by the service's myExamHistoryV2, and the request type comes from the mygrades
        // package rather than the essay DTOs.
        List<ResMyEssayGrade> list = essayServiceIF.myExamHistoryV2(requestInfo, _3EReqUserInfo, _3eReqMyAchiveGrade);
        // DataAccessException is unchecked and is declared only for visibility; it propagates like
        // the others.
        return new ResponseSuccess<>(list, "加载成功");
    }


    /**
     * 手机端——小图标
     *
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param request
     * @param response
     * @return
     * @throws BizException
     * @throws SysException
     */
    @RequestMapping(value = "/racePop/v1")
    @ResponseBody
    public Response<ResRacePop> getRacePopV1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
                                             HttpServletRequest request, HttpServletResponse response) throws BizException, SysException {
        // Only request info and user info reach the service, so the result depends on the caller
        // rather than on any request data.
        ResRacePop result = essayServiceIF.getRacePopV1(requestInfo, _3EReqUserInfo);
        return new ResponseSuccess<>(result, "加载成功");
    }


    /**
     * 手机端——保存小图标点击数
     *
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param reqRaceInfo
     * @return
     * @throws BizException
     * @throws SysException
     */
    @RequestMapping(value = "/doSaveEssayRacePopCount/v1")
    @ResponseBody
    public Response<String> doSaveEssayRacePopCountV1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
                                                      @ReqDataBean _3EReqRaceInfo reqRaceInfo) throws BizException, SysException, IOException {
        // The click count is stored by the service; IOException sits in the throws clause with the
        // application exceptions, and any of them ends the request without the success text.
        essayServiceIF.doSaveEssayRacePopCountV1(requestInfo, _3EReqUserInfo, reqRaceInfo);
        return new ResponseSuccess<>("加载成功");
    }

    /**
     * 英语仿真题——所有标签
     * @return
     */
    @RequestMapping(value = "/getEssayLabelList/miniApp/v1")
    @ResponseBody
    public Response<List<ResEssayLabel>> getEssayLabelListMiniAppV1(@RequestBody ReqEssay reqEssay) throws Exception {
        // No user resolution runs on this path; the label list depends only on the JSON body.
        List<ResEssayLabel> lists = essayServiceIF.getEssayLabelListMiniAppV1(reqEssay);
        return new ResponseSuccess<>(lists, "加载成功");
    }


    /**
     *  英语仿真题——所有仿真题
     * @param reqEssay
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/getEssayBaseList/miniApp/v1")
    @ResponseBody
    public Response<List<ResEssayBase>> getEssayBaseListMiniAppV1(@RequestBody ReqEssay reqEssay) throws Exception {
        // Body-only counterpart of getEssayBaseListV1 and returns the same ResEssayBase type.
        List<ResEssayBase> lists = essayServiceIF.getEssayBaseListMiniAppV1(reqEssay);
        return new ResponseSuccess<>(lists, "加载成功");
    }


    /**
     * 英语仿真题——班级的范文答案
     *
     */
    @RequestMapping(value = "/getEssayBaseAnswerList/miniApp/v1")
    @ResponseBody
    public Response<List<ResEssayBase>> getEssayBaseAnswerListV1(@RequestBody ReqEssay reqEssay) throws Exception {
        // Also returns ResEssayBase entries, but from the service's answer-list method, with the
        // same body type as the two lists above.
        List<ResEssayBase> lists = essayServiceIF.getEssayBaseAnswerListMiniAppV1(reqEssay);
        return new ResponseSuccess<>(lists, "加载成功");
    }


    /**
     * 英语仿真题——其他标签
     *
     * @return
     */
    @RequestMapping(value = "/getEssayOtherLabelList/v1")
    @ResponseBody
    public Response<Map<String, Object>> getEssayOtherLabelListV1() throws Exception {
        // Takes no input, so the map's keys and contents are set entirely by the service.
        Map<String, Object> map = essayServiceIF.getEssayOtherLabelListV1();
        // The map is sent through unchanged as the data.
        return new ResponseSuccess<>(map, "加载成功");
    }


    /**
     * 获取仿真题详细信息
     * @param reqEssay
     * @return
     * @throws Exception
     */
    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping(value = "/getEssayBaseDetail/v1")
    @ResponseBody
    public Response<ResEssayBase_1> getEssayBaseDetailV1(@RequestBody ReqEssay reqEssay) throws Exception {
        // One of the endpoints that carries the cross-origin permission; it returns a single
        // ResEssayBase_1 for the body's ReqEssay.
        ResEssayBase_1 essayBase = essayServiceIF.getEssayBaseDetailV1(reqEssay);
        return new ResponseSuccess<>(essayBase, "加载成功");
    }


    /**
     * 仿真题的作业设置详细信息
     *
     * @param reqEssay
     * @return
     * @throws Exception
     */
    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping(value = "/getEssayAssignDetail/v1")
    @ResponseBody
    public Response<ResEssayAssign> getEssayAssignDetailV1(@RequestBody ReqEssay reqEssay) throws Exception {
        // A single ResEssayAssign comes back for the body's ReqEssay, using the same cross-origin
        // setting.
        ResEssayAssign essayAssign = essayServiceIF.getEssayAssignDetailV1(reqEssay);
        return new ResponseSuccess<>(essayAssign, "加载成功");
    }


    /**
     * 英语仿真题——布置作业小程序
     * @return
     */
    @RequestMapping(value = "/assignEssay/miniApp/v1")
    @ResponseBody
    public Response<Integer> doAssignEssayMiniAppV1(@RequestBody ReqEssayAssign reqEssayAssign) throws Exception {
        // Unlike the text-only reply of /assignEssay/v1, the integer the service returns is sent
        // as data.
        int i = essayServiceIF.doAssignEssayMiniAppV1(reqEssayAssign);
        return new ResponseSuccess<>(i, "已布置");
    }


    /**
     * 用户提交信息 -- essay_answer的详细
     * @param reqEssay
     * @return
     * @throws Exception
     */
    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping(value = "/getEssayAnswerDetail/v1")
    @ResponseBody
    public Response<EssayAnswer> getEssayAnswerDetailV1(@RequestBody ReqEssay reqEssay) throws Exception {
        // The EssayAnswer entity is returned directly as data, with the same cross-origin setting
        // as the other detail endpoints.
        EssayAnswer essayAnswer = essayServiceIF.getEssayAnswerDetailV1(reqEssay);
        return new ResponseSuccess<>(essayAnswer, "加载成功");
    }


    /**
     * 英语仿真题——作业答案本次得分 和 作业平均分
     * @param reqEssay
     * @return
     */
    @RequestMapping(value = "/getEssayAnswerDayCount/v1")
    @ResponseBody
    public Response<Map<String, Object>> getEssayAnswerDayCountV1(@RequestBody ReqEssay reqEssay) throws Exception {
        // The keys of the returned map are chosen by the service; this handler passes the map
        // through unchanged.
        Map<String, Object> map = essayServiceIF.getEssayAnswerDayCountV1(reqEssay);
        return new ResponseSuccess<>(map, "加载成功");
    }


    /**
     * 英语仿真题——查看错别字
     * @param reqEssay
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/getUserWords/v1")
    @ResponseBody
    public Response<List<ResUserWords>> getUserWordsV1(@RequestBody ReqEssay reqEssay) throws Exception {
        // The list of ResUserWords from the service is returned as it comes, including when it is
        // empty.
        List<ResUserWords> list = essayServiceIF.getUserWordsV1(reqEssay);
        return new ResponseSuccess<>(list, "加载成功");
    }


    /**
     * 英语仿真题——保存答案
     * @param reqEssayAnswer
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/essayAnswerDoSave/v1")
    @ResponseBody
    public Response<Integer> doSaveEssayAnswerV1(@RequestBody ReqEssayAnswer reqEssayAnswer) throws Exception {
        // The integer the service returns is sent as data under the upload message.
        int essayAnswerId = essayServiceIF.doSaveEssayAnswerV1(reqEssayAnswer);
        return new ResponseSuccess<>(essayAnswerId, "上传成功");
    }


    /**
     * 英语仿真题——我的所有作业成绩
     * @param reqEssayAnswer
     * @return
     * @throws BizException
     * @throws SysException
     * @throws ParseException
     */
    @RequestMapping(value = "/myEssayGrades/v1")
    @ResponseBody
    public Response<List<ResMyEssayGrade>> myEssayGradesV1(@RequestBody ReqEssayAnswer reqEssayAnswer) throws BizException, SysException, ParseException {
        List<ResMyEssayGrade> list = new ArrayList<>();
        list = essayServiceIF.getMyEssayGradesV1(reqEssayAnswer);
        // The client receives the list returned by the service, wrapped with the load text.
        return new ResponseSuccess<>(list, "加载成功");
    }


    /**
     * 判断学生该仿真题的习题活动的积分情况
     * @param reqRaceInfo
     * @return
     * @throws BizException
     * @throws SysException
     * @throws IOException
     */
    @RequestMapping(value = "/raceInfo/miniApp/v1")
    @ResponseBody
    public Response<_3EResRaceInfo> raceInfoV1(@RequestBody _3EReqRaceInfo reqRaceInfo) throws BizException, SysException, IOException {
        // The local variable is named like its type _3EResRaceInfo; the service result is passed
        // through unchanged.
        _3EResRaceInfo _3EResRaceInfo = essayServiceIF.findRaceInfoV1(reqRaceInfo);
        return new ResponseSuccess<>(_3EResRaceInfo, "加载成功");
    }


    /**
     * 保存习题活动精度的次数
     * @param reqRaceInfo
     * @return
     * @throws BizException
     * @throws SysException
     * @throws IOException
     */
    @RequestMapping(value = "/doSaveEssayRaceCount/miniApp/v1")
    @ResponseBody
    public Response<String> doSaveEssayRaceCountV1(@RequestBody _3EReqRaceInfo reqRaceInfo) throws BizException, SysException, IOException {
        // The count is saved by the service from the body alone; only the fixed text goes back.
        essayServiceIF.doSaveEssayRaceCountV1(reqRaceInfo);
        return new ResponseSuccess<>("加载成功");
    }


    /**
     * 班级的所有学生
     * @param reqClass
     * @return
     * @throws BizException
     * @throws SysException
     * @throws IOException
     */
    @RequestMapping(value = "/getClassOwnStudent/miniApp/v1")
    @ResponseBody
    public Response<List<Student>> getClassOwnStudentV1(@RequestBody ReqClass reqClass) throws BizException, SysException, IOException {
        // Student entities are returned directly, so their fields go to the client as the entity
        // defines them.
        List<Student> students = essayServiceIF.getClassOwnStudentV1(reqClass);
        return new ResponseSuccess<>(students, "加载成功");
    }


    /**
     * 获取OSS上传签名信息
     * @param reqCorrect
     * @param request
     * @param response
     * @return
     * @throws SysException
     */
    @RequestMapping(value = "/getUploadInfo/v1")
    @ResponseBody
    public Response<String> get7nuploadinfo_3(@RequestBody ReqCorrect reqCorrect, HttpServletRequest request, HttpServletResponse response)
            throws SysException {
        // Signing uses only the type field of the body. If no body is sent, Spring's required
        // @RequestBody rejects the request before this line runs.
        Map<String, Object> result = AliOssClient.OSSSign(reqCorrect.getType());
        // fastjson turns the map into JSON text, so the response data is a string that the client
        // must parse a second time.
        String jsonResult = JSONObject.toJSONString(result);
        // The JSON text is the data under the load message, like the list replies.
        return new ResponseSuccess<>(jsonResult, "加载成功");
    }

    /**
     * Lets browser pages from any origin call this path, with preflight answers cached for up to
     * 1800 seconds.
     */
    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping(value = "/getUploadInfo/v2")
    @ResponseBody
    public Response<String> get7nuploadinfo_4(@RequestBody ReqCorrect reqCorrect, HttpServletRequest request, HttpServletResponse response)
            throws SysException {
        // Same signing as /getUploadInfo/v1; the only difference is the cross-origin permission
        // above.
        Map<String, Object> result = AliOssClient.OSSSign(reqCorrect.getType());
        // Serialized the same way, so both upload-info paths return identical string shapes.
        String jsonResult = JSONObject.toJSONString(result);
        return new ResponseSuccess<>(jsonResult, "加载成功");
    }

    private void response(HttpServletRequest request, HttpServletResponse response, String results) throws IOException {
        String callbackFunName = request.getParameter("callback");
        if (null != callbackFunName && !"".equalsIgnoreCase(callbackFunName))
            response.getWriter().println(callbackFunName + "( " + results + " )");
        else
            response.getWriter().println(results);

        response.setStatus(HttpServletResponse.SC_OK);
        response.flushBuffer();
    }


    /**
     * 英语仿真题——查询作业布置
     *
     *
     * @return
     */
    @RequestMapping(value = "/classesEssayAssign/pc/v1")
    @ResponseBody
    public Response<List<ResClassEssayAssgin>> getClassesEssayAssignPCV1(@RequestBody ReqEssayAssign reqEssayAssign) throws Exception {
        // Body-only form of the class assignment query, backed by the service's
        // getClassesPracticePCV1.
        List<ResClassEssayAssgin> list = essayServiceIF.getClassesPracticePCV1(reqEssayAssign);
        return new ResponseSuccess<>(list, "加载成功");
    }


    /**
     * Reads a ReqEssayAssign from the body although it lists classes, so callers send the same
     * body shape as the PC assignment queries.
     */
    @RequestMapping(value = "/getAllClasses/pc/v1")
    @ResponseBody
    public Response<List<Classes>> getAllClassesPCV1(@RequestBody ReqEssayAssign reqEssayAssign) throws Exception {
        // The Classes entities go back directly as the data.
        List<Classes> list = essayServiceIF.getAllClassesPCV1(reqEssayAssign);
        return new ResponseSuccess<>(list, "加载成功");
    }


    /**
     * 英语仿真题——作业布置状态
     *
     *
     * @return
     */
    @RequestMapping(value = "/classesEssayAssignStatus/pc/v1")
    @ResponseBody
    public Response<List<ResClassEssayAssignStatus>> getClassesEssayAssignStatusPCV1(@RequestBody ReqEssayAssign reqEssayAssign) throws Exception {
        // Body-only counterpart of getClassesEssayAssignStatusV1, returning the same
        // ResClassEssayAssignStatus type.
        List<ResClassEssayAssignStatus> list = essayServiceIF.getClassesEssayAssignStatusPCV1(reqEssayAssign);
        return new ResponseSuccess<>(list, "加载成功");
    }


    /**
     * 英语仿真题——查询评语
     *
     * @param reqComments
     * @return com.mobile.common.response.Response<java.util.List<com._3e.http.auth.dto.ResComments>>
     */
    @RequestMapping(value = "/comments/pc/v1")
    @ResponseBody
    public Response<List<ResComments>> commentsPCV1(@RequestBody _3EReqComments reqComments) throws BizException, SysException {
        // Uses the comment DTOs from the auth package rather than the essay comment types.
        List<ResComments> list = essayServiceIF.getCommentsPCV1(reqComments);
        // The reply message is the query text, not the load text the other reads use.
        return new ResponseSuccess<>(list, "查询成功");
    }


    /**
     * 英语仿真题——作业评语列表
     * @param reqEssayAssignComment
     * @return
     * @throws BizException
     * @throws SysException
     */
    @RequestMapping(value = "/essayAssignCommS/pc/v1")
    @ResponseBody
    public Response<List<EssayAssignComm>> EssayAssignCommSPCV1(@RequestBody ReqEssayAssignComment reqEssayAssignComment)
            throws BizException, SysException {
        // Body-only form of the comment-list handler; no request or user info is resolved.
        List<EssayAssignComm> list = essayServiceIF.getEssayAssignCommResultPC(reqEssayAssignComment);
        return new ResponseSuccess<>(list, "加载成功");
    }


    /**
     * 英语仿真题——修改或添加作业评语
     * @param reqEssayAssignComment
     * @return
     * @throws BizException
     * @throws SysException
     */
    @RequestMapping(value = "/essayAssignComment/pc/v1")
    @ResponseBody
    public Response<EssayAssignComm> doEssayAssignCommentPCV1(@RequestBody ReqEssayAssignComment reqEssayAssignComment)
            throws BizException, SysException {
        // Body-only form of the single comment write; the service's returned EssayAssignComm
        // becomes the data.
        EssayAssignComm xkwAssignComm = essayServiceIF.doEssayAssignCommentPCV1(reqEssayAssignComment);
        return new ResponseSuccess<>(xkwAssignComm, "修改成功");
    }


    /**
     * 英语仿真题——作业评语回显
     * @param reqEssayAssignComment
     * @return
     * @throws BizException
     * @throws SysException
     */
    @RequestMapping(value = "/getEssayAssignComm/pc/v1")
    @ResponseBody
    public Response<List<EssayAssignComm>> getEssayAssignCommPCV1(@RequestBody ReqEssayAssignComment reqEssayAssignComment)
            throws BizException, SysException {
        // Body-only form of the comment read-back, backed by the service's getAssignCommPC.
        List<EssayAssignComm> list = essayServiceIF.getAssignCommPC(reqEssayAssignComment);
        return new ResponseSuccess<>(list, "加载成功");
    }


    /**
     * 英语仿真题——保存作业得分
     * @return
     */
    @RequestMapping(value = "/doSaveEssayAssignScore/pc/v1")
    @ResponseBody
    public Response<String> doSaveEssayAssignScorePCV1(@RequestBody ReqEssayAssign reqEssayAssign) throws Exception {
        // Calls the same service method as /doSaveEssayAssignScore/v1, so the two paths save
        // scores the same way from the same body type.
        essayServiceIF.doSaveEssayAssignScoreV1(reqEssayAssign);
        // Same reply as the non-PC score handler: the scoring text as data and the load text as
        // the message.
        return new ResponseSuccess<String>("评分成功", "加载成功");
    }
}
