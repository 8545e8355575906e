/*
 * Serves the HTTP endpoints under /http/3e/myhome, whose paths and service calls cover class
 * messages, rankings, another user's profile, assignment and exam lists, overdue work, system
 * messages, assignment comments, book lessons and redoing work. Nearly every handler is a
 * pass-through. The request info, the current user and the typed request body arrive through the
 * custom parameter annotations, the handler hands them to the one injected service, and it wraps
 * the result in a ResponseSuccess. Only the two ranking handlers have logic of their own: they
 * pick a service method from a type letter. The shared service reference is the only state, and
 * exceptions thrown by the service pass straight out of the handlers.
 */
package com._3e.http.myhome.controller;

import com._3e.annotation._3EReqUser;
import com._3e.entity.AssignComm;
import com._3e.entity.Classmessage;
import com._3e.http.achivement.dto._3EResMyLessions;
import com._3e.http.myhome.dto.ResClassDubDetail;
import com._3e.http.myhome.dto._3EReqAssignment;
import com._3e.http.myhome.dto._3EReqClassMessage;
import com._3e.http.myhome.dto._3EReqLesson;
import com._3e.http.myhome.dto._3EReqRanking;
import com._3e.http.myhome.dto._3EReqSystemMessage;
import com._3e.http.myhome.dto._3EReqUInfo;
import com._3e.http.myhome.dto._3EResAssignDetail;
import com._3e.http.myhome.dto._3EResAssignment;
import com._3e.http.myhome.dto._3EResAssignment_1;
import com._3e.http.myhome.dto._3EResClassMessage;
import com._3e.http.myhome.dto._3EResClassMessage_1;
import com._3e.http.myhome.dto._3EResRanking;
import com._3e.http.myhome.dto._3EResRankingList;
import com._3e.http.myhome.dto._3EResSystemMessage;
import com._3e.http.myhome.dto._3EResUInfo;
import com._3e.http.myhome.service._3EMyHomeServiceIF;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignmentComment;
import com._3e.http.teachercenter.dto.manageexam._3EResAssignedExam;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 我的主页Controller
 */
@Controller
@RequestMapping("/http/3e/myhome")
public class _3EMyHomeController {

    /**
     * The single service that every handler delegates to. Spring injects it into the field, so a
     * controller built by hand leaves it null and every handler would then throw
     * NullPointerException.
     */
    @Autowired
    private _3EMyHomeServiceIF _3EMyHomeServiceIF;

    /**
     * 类消息查询接口--V1
     */
    @RequestMapping("/classmessage/v1")
    @ResponseBody
    public Response<List<_3EResClassMessage>> classMessageV1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqClassMessage classMessage1,
                                                             HttpServletRequest request, HttpServletResponse response) throws BizException, SysException {
        // No paging, filtering or checks happen here; whatever the service builds from the request
        // info, the user and the body is returned unchanged.
        List<_3EResClassMessage> list = _3EMyHomeServiceIF.classMessage(requestInfo, reqUserInfo, classMessage1);
        // The list is the payload and the fixed text "加载成功" is the message; most handlers below
        // use this same two-argument pattern.
        return new ResponseSuccess<List<_3EResClassMessage>>(list, "加载成功");
    }

    /**
     * 类消息查询接口--phone
     */
    @RequestMapping("/classmessage/phone")
    @ResponseBody
    public Response<List<Classmessage>> classMessagePhone(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqClassMessage classMessage1,
                                                          HttpServletRequest request, HttpServletResponse response) throws BizException, SysException, IOException {
        // Unlike the V1 endpoint, this one returns Classmessage entities rather than response
        // DTOs, and it also declares IOException, which passes up from the service unchanged.
        List<Classmessage> list = _3EMyHomeServiceIF.classMessagePhone(requestInfo, reqUserInfo, classMessage1);
        return new ResponseSuccess<List<Classmessage>>(list, "加载成功");
    }

    /**
     * Same inputs and output type as /classmessage/phone, but it calls the service's
     * classMessagePhone2, so any difference between the two endpoints lies inside the service.
     */
    @RequestMapping("/classmessage/phone2")
    @ResponseBody
    public Response<List<Classmessage>> classMessagePhone2(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqClassMessage classMessage1,
                                                           HttpServletRequest request, HttpServletResponse response) throws BizException, SysException, IOException {
        List<Classmessage> list = _3EMyHomeServiceIF.classMessagePhone2(requestInfo, reqUserInfo, classMessage1);
        return new ResponseSuccess<List<Classmessage>>(list, "加载成功");
    }

    /**
     * Write-style endpoint: the reply carries only fixed strings, nothing the service computed.
     */
    @RequestMapping("/classmessage/readmessage")
    @ResponseBody
    public Response<String> readmessage(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqClassMessage classMessage1,
                                        HttpServletRequest request, HttpServletResponse response) throws BizException, SysException, IOException {
        // Any value the service returns is ignored; failures leave the handler as BizException,
        // SysException or IOException.
        _3EMyHomeServiceIF.readmessage(requestInfo, reqUserInfo, classMessage1);
        // The payload is the text "读取成功" and the message is "加载成功", so a client reading the data
        // field gets a string, not a list.
        return new ResponseSuccess<String>("读取成功", "加载成功");
    }

    /**
     * A third variant of the phone message list. Unlike phone and phone2, it does not declare
     * IOException.
     */
    @RequestMapping("/classmessage/phone1")
    @ResponseBody
    public Response<List<Classmessage>> classMessagePhone1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqClassMessage classMessage1,
                                                           HttpServletRequest request, HttpServletResponse response) throws BizException, SysException {
        List<Classmessage> list = _3EMyHomeServiceIF.classMessagePhone1(requestInfo, reqUserInfo, classMessage1);
        return new ResponseSuccess<List<Classmessage>>(list, "加载成功");
    }

    /**
     * Returns one _3EResClassMessage_1 object instead of a list. It calls classMessagePhone_1, not
     * the classMessagePhone1 used by /classmessage/phone1, and the two names are easy to confuse.
     */
    @RequestMapping("/classmessage/phone_v1")
    @ResponseBody
    public Response<_3EResClassMessage_1> classMessagePhone_v1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqClassMessage classMessage1,
                                                               HttpServletRequest request, HttpServletResponse response) throws BizException, SysException, IOException {
        _3EResClassMessage_1 resClassMessage = _3EMyHomeServiceIF.classMessagePhone_1(requestInfo, reqUserInfo, classMessage1);
        return new ResponseSuccess<_3EResClassMessage_1>(resClassMessage, "加载成功");
    }

    /**
     * Takes no request body and no servlet objects, only the request info and the user, so the
     * service has just those two to work from. The handler name ends in _v2 but the path is
     * phone_readmessage.
     */
    @RequestMapping("/classmessage/phone_readmessage")
    @ResponseBody
    public Response<String> classMessagePhone_v2(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo) throws BizException, SysException, IOException {
        _3EMyHomeServiceIF.classMessagePhone_2(requestInfo, reqUserInfo);
        // Uses the single-argument ResponseSuccess constructor, unlike readmessage above, which
        // passes payload and message separately.
        return new ResponseSuccess<String>("加载成功");
    }

    /**
     * 排行榜接口
     *
     * @param rankingList ranktype(判断传哪种类型)
     */
    @RequestMapping("/rankinglist/v1")
    @ResponseBody
    public Response<_3EResRanking> rankingListV1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqRanking rankingList,
                                                 HttpServletRequest request, HttpServletResponse response) throws BizException, SysException {
        // The response object is built here rather than in the service so that the handler can
        // record which ranking type it served next to the list.
        _3EResRanking resRanking = new _3EResRanking();
        // Starting from an empty list means an unknown or missing ranktype still gives a non-null
        // rankList. For example, ranktype "D" or null skips all three branches and returns
        // rankList [] with rankType unset.
        List<_3EResRankingList> rankList = new ArrayList<>();
        // Putting the constant first keeps a null ranktype from throwing. Matching is exact and
        // case-sensitive, so "a" falls through to the empty result.
        if ("A".equals(rankingList.getRanktype())) {
            resRanking.setRankType("A");
            // Type "A" maps to the service's qxb; the /v2 endpoint differs from this one only in
            // this branch, where it calls qxb_1.
            rankList = _3EMyHomeServiceIF.qxb(requestInfo, reqUserInfo);
        } else if ("B".equals(rankingList.getRanktype())) {
            // Example: ranktype "B" sets rankType to "B" and replaces the empty list with whatever
            // hsyb returns for this user.
            resRanking.setRankType("B");
            rankList = _3EMyHomeServiceIF.hsyb(requestInfo, reqUserInfo);
        } else if ("C".equals(rankingList.getRanktype())) {
            // Type "C" maps to jpb in both ranking versions.
            resRanking.setRankType("C");
            rankList = _3EMyHomeServiceIF.jpb(requestInfo, reqUserInfo);
        }
        // Set after the branches so that one call covers all three types and the empty fallback.
        resRanking.setRankList(rankList);
        return new ResponseSuccess<_3EResRanking>(resRanking, "加载成功");
    }

    /**
     * 排行榜接口
     *
     * @param rankingList ranktype(判断传哪种类型)
     */
    @RequestMapping("/rankinglist/v2")
    @ResponseBody
    public Response<_3EResRanking> rankingListV2(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqRanking rankingList,
                                                 HttpServletRequest request, HttpServletResponse response) throws BizException, SysException {
        // Same structure and fallback as rankingListV1: a type that matches nothing gives an empty
        // list and no rankType.
        _3EResRanking resRanking = new _3EResRanking();
        List<_3EResRankingList> rankList = new ArrayList<>();
        if ("A".equals(rankingList.getRanktype())) {
            resRanking.setRankType("A");
            // The only difference from /rankinglist/v1 is that type "A" calls qxb_1 instead of
            // qxb. A change to the B or C branch must be made in both handlers.
            rankList = _3EMyHomeServiceIF.qxb_1(requestInfo, reqUserInfo);
        } else if ("B".equals(rankingList.getRanktype())) {
            resRanking.setRankType("B");
            rankList = _3EMyHomeServiceIF.hsyb(requestInfo, reqUserInfo);
        } else if ("C".equals(rankingList.getRanktype())) {
            resRanking.setRankType("C");
            rankList = _3EMyHomeServiceIF.jpb(requestInfo, reqUserInfo);
        }
        resRanking.setRankList(rankList);
        return new ResponseSuccess<_3EResRanking>(resRanking, "加载成功");
    }


    /**
     * 其他用户信息查询接口--V1
     */
    @RequestMapping("/otherUserInfo/v1")
    @ResponseBody
    public Response<_3EResUInfo> otherUserInfoV1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqUInfo userInfo,
                                                 HttpServletRequest request, HttpServletResponse response) throws BizException, SysException, ParseException {
        // Both the caller (reqUserInfo) and the body are passed on; the service decides which
        // account gets described. A ParseException from the service passes through.
        _3EResUInfo resUInfo = _3EMyHomeServiceIF.getOtherUserInfo(requestInfo, reqUserInfo, userInfo);
        return new ResponseSuccess<_3EResUInfo>(resUInfo, "加载成功");
    }

    /**
     * Returns a single assignment result. From here on, most assignment handlers also pass the raw
     * HttpServletRequest to the service, so the service can read more of the request than the
     * parsed body.
     */
    @RequestMapping("/assignmentInform/v1")
    @ResponseBody
    public Response<_3EResAssignment> assignmentInformV1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqAssignment assignmentId,
                                                         HttpServletRequest request, HttpServletResponse response) throws BizException, SysException, ParseException {
        _3EResAssignment resAssignment = _3EMyHomeServiceIF.assignmentInform(requestInfo, reqUserInfo, assignmentId, request);
        return new ResponseSuccess<_3EResAssignment>(resAssignment, "加载成功");
    }


    /**
     * 作业查询接口 phone
     */
    @RequestMapping("/assignmentInform/phone")
    @ResponseBody
    public Response<List<_3EResAssignment>> assignmentInformPhone(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqAssignment assignmentId,
                                                                  HttpServletRequest request, HttpServletResponse response) throws BizException, SysException, ParseException {
        // In this group the service method names match the path suffixes only loosely, so when
        // tracing a request follow the call, not the path. phone calls assignmentInformPhone,
        // phone_1 calls _2, phone_2 calls _3 and phone_5 calls _5.
        List<_3EResAssignment> list = _3EMyHomeServiceIF.assignmentInformPhone(requestInfo, reqUserInfo, assignmentId, request);
        return new ResponseSuccess<List<_3EResAssignment>>(list, "加载成功");
    }

    @RequestMapping("/assignmentInform/phone_1")
    @ResponseBody
    public Response<List<_3EResAssignment>> assignmentInformPhone_1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqAssignment assignmentId,
                                                                    HttpServletRequest request, HttpServletResponse response) throws BizException, SysException, ParseException {
        // The path suffix is _1 but the service suffix is _2.
        List<_3EResAssignment> list = _3EMyHomeServiceIF.assignmentInformPhone_2(requestInfo, reqUserInfo, assignmentId, request);
        return new ResponseSuccess<List<_3EResAssignment>>(list, "加载成功");
    }

    @RequestMapping("/assignmentInform/phone_5")
    @ResponseBody
    public Response<List<_3EResAssignment>> assignmentInformPhone_5(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqAssignment assignmentId,
                                                                    HttpServletRequest request, HttpServletResponse response) throws BizException, SysException, ParseException {
        // Here the path and the service suffix agree (_5).
        List<_3EResAssignment> list = _3EMyHomeServiceIF.assignmentInformPhone_5(requestInfo, reqUserInfo, assignmentId, request);
        return new ResponseSuccess<List<_3EResAssignment>>(list, "加载成功");
    }

    /**
     * Lists customised assignments: same inputs and output type as the plain assignment lists, but
     * a separate service method.
     */
    @RequestMapping("/customizeAssignmentInform/phone_1")
    @ResponseBody
    public Response<List<_3EResAssignment>> customizeAssignmentInformPhone_1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqAssignment assignmentId,
                                                                             HttpServletRequest request, HttpServletResponse response)
            throws BizException, SysException, ParseException {
        List<_3EResAssignment> list = _3EMyHomeServiceIF.customizeAssignmentInformPhone_1(requestInfo, reqUserInfo, assignmentId, request);
        return new ResponseSuccess<List<_3EResAssignment>>(list, "加载成功");
    }

    /**
     * The "alone" variant of the customised list, which calls its own service method with the same
     * parameters.
     */
    @RequestMapping("/customizeAssignmentInform/alone/phone_1")
    @ResponseBody
    public Response<List<_3EResAssignment>> customizeAssignmentInformAlonePhone_1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqAssignment assignmentId,
                                                                                   HttpServletRequest request, HttpServletResponse response)
            throws BizException, SysException, ParseException {
        List<_3EResAssignment> list = _3EMyHomeServiceIF.customizeAssignmentInformAlonePhone_1(requestInfo, reqUserInfo, assignmentId, request);
        return new ResponseSuccess<List<_3EResAssignment>>(list, "加载成功");
    }

    /**
     * Although it sits among the assignment endpoints, this returns a _3EResMyLessions object from
     * the achivement DTO package, through getBook_1.
     */
    @RequestMapping("/getBook/v1")
    @ResponseBody
    public Response<_3EResMyLessions> getBookV1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqLesson lessionInput,
                                                HttpServletRequest request, HttpServletResponse response) throws BizException, SysException, ParseException {
        _3EResMyLessions book = _3EMyHomeServiceIF.getBook_1(requestInfo, reqUserInfo, lessionInput, request);
        return new ResponseSuccess<_3EResMyLessions>(book, "加载成功");
    }

    @RequestMapping("/assignmentInform/phone_2")
    @ResponseBody
    public Response<List<_3EResAssignment>> assignmentInformPhone_2(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqAssignment assignmentId,
                                                                    HttpServletRequest request, HttpServletResponse response) throws BizException, SysException, ParseException {
        // The path is phone_2 but the service method is assignmentInformPhone_3.
        List<_3EResAssignment> list = _3EMyHomeServiceIF.assignmentInformPhone_3(requestInfo, reqUserInfo, assignmentId, request);
        return new ResponseSuccess<List<_3EResAssignment>>(list, "加载成功");
    }


    /**
     * 作业查询接口 phone
     */
    @RequestMapping("/assignmentInform/phone_dub")
    @ResponseBody
    public Response<List<_3EResAssignment>> assignmentInformPhone_checkDub(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqAssignment assignmentId,
                                                                           HttpServletRequest request, HttpServletResponse response) throws BizException, SysException, ParseException {
        // Calls assignmentInformPhone_checkDub, while the path segment is phone_dub.
        List<_3EResAssignment> list = _3EMyHomeServiceIF.assignmentInformPhone_checkDub(requestInfo, reqUserInfo, assignmentId, request);
        return new ResponseSuccess<List<_3EResAssignment>>(list, "加载成功");
    }


    /**
     * 获取班级配音情况
     */
    @RequestMapping("/classesDubStatus/V1")
    @ResponseBody
    public Response<ResClassDubDetail> getClassesDubStatusV1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqAssignment assignmentInfo)
            throws BizException, SysException, ParseException {
        // Takes no servlet objects and passes on the body named assignmentInfo. The result is one
        // ResClassDubDetail, not a list.
        ResClassDubDetail result = _3EMyHomeServiceIF.getClassesDubStatusV1(requestInfo, reqUserInfo, assignmentInfo);
        return new ResponseSuccess<ResClassDubDetail>(result, "加载成功");
    }

    /**
     * 作业查询接口 phone
     */
    @RequestMapping("/assignmentInform/phone_dubwork")
    @ResponseBody
    public Response<List<_3EResAssignment>> assignmentInformPhone_Dub(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqAssignment assignmentId,
                                                                      HttpServletRequest request, HttpServletResponse response) throws BizException, SysException, ParseException {
        // phone_dubwork calls assignmentInformPhone_Dub, a different method from the checkDub one
        // behind phone_dub.
        List<_3EResAssignment> list = _3EMyHomeServiceIF.assignmentInformPhone_Dub(requestInfo, reqUserInfo, assignmentId, request);
        return new ResponseSuccess<List<_3EResAssignment>>(list, "加载成功");
    }

    /**
     * Returns a list of _3EResAssignedExam from the teachercenter DTOs, built from the same
     * request type that the assignment lists use.
     */
    @RequestMapping("/assignmentInform/phone_exam")
    @ResponseBody
    public Response<List<_3EResAssignedExam>> assignmentInformPhonev1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqAssignment assignmentId,
                                                                      HttpServletRequest request, HttpServletResponse response) throws BizException, SysException {
        // phone_exam calls assignmentInformPhone_1. This handler declares no ParseException, so
        // that service method cannot throw one.
        List<_3EResAssignedExam> list = _3EMyHomeServiceIF.assignmentInformPhone_1(requestInfo, reqUserInfo, assignmentId, request);
        return new ResponseSuccess<List<_3EResAssignedExam>>(list, "加载成功");
    }

    @RequestMapping("/assignmentInform/phone_exam_1")
    @ResponseBody
    public Response<List<_3EResAssignedExam>> assignmentInformPhonev3(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqAssignment assignmentId,
                                                                      HttpServletRequest request, HttpServletResponse response) throws BizException, SysException, ParseException {
        // phone_exam_1 calls assignmentInformPhone_4, and its handler is named
        // assignmentInformPhonev3.
        List<_3EResAssignedExam> list = _3EMyHomeServiceIF.assignmentInformPhone_4(requestInfo, reqUserInfo, assignmentId, request);
        return new ResponseSuccess<List<_3EResAssignedExam>>(list, "加载成功");
    }

    /**
     * 作业是否结束查询接口
     */
    @RequestMapping("/assignmentInform/phone_homework_1")
    @ResponseBody
    public Response<_3EResAssignDetail> assignmentInformHomeworkIsEnd(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqAssignment assignmentId,
                                                                      HttpServletRequest request, HttpServletResponse response) throws BizException, SysException, ParseException {
        // Returns one _3EResAssignDetail for the assignment in the body, rather than a list.
        _3EResAssignDetail assignDetail = _3EMyHomeServiceIF.assignmentInformHomeworkIsEnd(requestInfo, reqUserInfo, assignmentId, request);
        return new ResponseSuccess<_3EResAssignDetail>(assignDetail, "加载成功");
    }

    /**
     * 过期作业查询接口 phone
     */
    @RequestMapping("/assignmentInform/phone_overdue")
    @ResponseBody
    public Response<List<_3EResAssignment_1>> assignmentInformPhonev2(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqAssignment assignmentId,
                                                                      HttpServletRequest request, HttpServletResponse response) throws BizException, SysException, ParseException {
        // The overdue lists hold _3EResAssignment_1 elements, not _3EResAssignment.
        List<_3EResAssignment_1> list = _3EMyHomeServiceIF.findOverdueAssignment(requestInfo, reqUserInfo, assignmentId, request);
        return new ResponseSuccess<List<_3EResAssignment_1>>(list, "加载成功");
    }

    @RequestMapping("/assignmentInform/phone_overdueV3")
    @ResponseBody
    public Response<List<_3EResAssignment_1>> assignmentInformPhonev4(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqAssignment assignmentId,
                                                                      HttpServletRequest request, HttpServletResponse response) throws BizException, SysException, ParseException {
        // The path is phone_overdueV3, the handler is assignmentInformPhonev4 and the service
        // method is findOverdueAssignment4: three different numbers for one route.
        List<_3EResAssignment_1> list = _3EMyHomeServiceIF.findOverdueAssignment4(requestInfo, reqUserInfo, assignmentId, request);
        return new ResponseSuccess<List<_3EResAssignment_1>>(list, "加载成功");
    }

    @RequestMapping("/systemMessage/v1")
    @ResponseBody
    public Response<List<_3EResSystemMessage>> systemMessageV1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqSystemMessage systemMessageInput,
                                                               HttpServletRequest request, HttpServletResponse response) throws BizException, SysException {
        // systemMessage and systemMessage_2 take the same inputs; the two versions differ only
        // inside the service.
        List<_3EResSystemMessage> list = _3EMyHomeServiceIF.systemMessage(requestInfo, reqUserInfo, systemMessageInput);
        return new ResponseSuccess<List<_3EResSystemMessage>>(list, "加载成功");
    }

    @RequestMapping("/systemMessage/v2")
    @ResponseBody
    public Response<List<_3EResSystemMessage>> systemMessageV2(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqSystemMessage systemMessageInput,
                                                               HttpServletRequest request, HttpServletResponse response) throws BizException, SysException {
        List<_3EResSystemMessage> list = _3EMyHomeServiceIF.systemMessage_2(requestInfo, reqUserInfo, systemMessageInput);
        return new ResponseSuccess<List<_3EResSystemMessage>>(list, "加载成功");
    }

    /**
     * 得到作业评语
     */
    @RequestMapping("/getassigncomm/v1")
    @ResponseBody
    public Response<List<AssignComm>> getAssigncommV1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean _3EReqAssignmentComment assignmentId)
            throws BizException, SysException {
        // The body type comes from the teacher-center DTO package even though the endpoint sits
        // under myhome, and it returns AssignComm entities directly.
        List<AssignComm> list = _3EMyHomeServiceIF.getAssignComm(requestInfo, reqUserInfo, assignmentId);
        return new ResponseSuccess<List<AssignComm>>(list, "加载成功");
    }

    /**
     * 重做作业
     */
    @RequestMapping("/redowork/v1")
    @ResponseBody
    public Response<String> redowork(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo,
                                     @ReqDataBean _3EReqAssignment assignmentId)
            throws SysException, BizException {
        // BizException comes when the user neither gave the assignment nor is a super teacher. On
        // success the response carries only an empty string.
        _3EMyHomeServiceIF.redowork(requestInfo, reqUserInfo, assignmentId);
        // The single-argument constructor again; unlike the loading endpoints, no "加载成功" text is
        // given here.
        return new ResponseSuccess<String>("");
    }

}
