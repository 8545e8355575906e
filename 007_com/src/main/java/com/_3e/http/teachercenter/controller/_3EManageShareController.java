/*
 * Serves read-only views of shared class work over HTTP: assignments and their leaderboard,
 * practice sets, exams, customized question sets, dubbing and essays. Each handler reads a JSON
 * ReqShare body. List-style handlers copy ids into a service-specific request object, pair it with
 * a new _3EReqUserInfo carrying at most the area id and a RequestInfo fixed to page "1" of size
 * "10", and call one injected service. Detail-style handlers pass the ReqShare straight through.
 * Every result is wrapped in ResponseSuccess with the same message, no state is kept between
 * calls, and service exceptions propagate to the caller.
 */
package com._3e.http.teachercenter.controller;

import com._3e.cachedao.AssignCacheDao;
import com._3e.cachedao.XKWAssignCacheDao;
import com._3e.http.dub.home.service._3EDubHomeServiceIF;
import com._3e.http.essay.dto.ReqEssayAssign;
import com._3e.http.essay.dto.ResClassEssayAssgin;
import com._3e.http.essay.dto.ResClassEssayDetail;
import com._3e.http.essay.service.EssayServiceIF;
import com._3e.http.myhome.dto.ResClassDubDetail;
import com._3e.http.myhome.dto._3EReqAssignment;
import com._3e.http.myhome.dto._3EResAssignment;
import com._3e.http.myhome.service._3EMyHomeServiceIF;
import com._3e.http.practice.dto.ReqPractice;
import com._3e.http.practice.dto.ResClassPractice;
import com._3e.http.practice.dto.ResClassPracticeDetail;
import com._3e.http.practice.service.PracticeServiceIF;
import com._3e.http.teachercenter.dto.achivement.ReqMaxScoreJContent;
import com._3e.http.teachercenter.dto.achivement.ResClassAssignmentDetail;
import com._3e.http.teachercenter.dto.achivement._3EReqClassAssignmentStatus;
import com._3e.http.teachercenter.dto.achivement._3EResClassAssignment;
import com._3e.http.teachercenter.dto.manageexam.ResClassExamDetail;
import com._3e.http.teachercenter.dto.manageexam._3EReqAssignExamGrade;
import com._3e.http.teachercenter.dto.manageexam._3EResAssignedExam;
import com._3e.http.teachercenter.dto.management.ReqShare;
import com._3e.http.teachercenter.service._3EManageExamServiceIF;
import com._3e.http.teachercenter.service._3ETCAchivementServiceIF;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSONArray;
import com.zaldenex.dto.ReqDubVoice;
import com.zaldenex.dto.ResDubInfo;
import com.mobile.common.page.Page;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.mobile.http.access.dto.Service;

import java.text.ParseException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/http/3e/teacher/manage/share")
public class _3EManageShareController {
    /**
     * Backs the assignment list, assignment detail, leaderboard and customized-question endpoints.
     */
    @Autowired
    private _3ETCAchivementServiceIF _3ETCAchivementServiceIF;
    @Autowired
    private AssignCacheDao assignCacheDao;
    /**
     * Backs the two practice endpoints, the list one through getClassesXKWPracticeStatusV1 and the
     * detail one through findPracticeDetailV1.
     */
    @Autowired
    private PracticeServiceIF practiceServiceIF;
    @Autowired
    private XKWAssignCacheDao xkwAssignCacheDao;
    /**
     * Backs the exam list and exam detail endpoints.
     */
    @Autowired
    private _3EManageExamServiceIF _3EManageExamServiceIF;
    /**
     * Backs the dubbing list and dubbing detail endpoints, while single-dub lookup goes through
     * the dub home service below.
     */
    @Autowired
    private _3EMyHomeServiceIF _3EMyHomeServiceIF;
    /**
     * Backs the essay list and essay detail endpoints.
     */
    @Autowired
    private EssayServiceIF essayServiceIF;
    /**
     * Used only by findDubV1, which calls it with user info and a dub request but no RequestInfo.
     */
    @Autowired
    private _3EDubHomeServiceIF _3EDubHomeServiceIF;

    /* 分享作业 */
    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping("/shareAssignment/V1")
    @ResponseBody
    public Response<ResClassAssignmentDetail> shareAssignmentV1(@RequestBody ReqShare reqShare) throws BizException, SysException, ParseException {
        // Assignment and class ids are passed on as they come from ReqShare, with no numeric
        // parsing, so format checks are left to the service.
        _3EReqClassAssignmentStatus eReqClassAssignmentStatus = new _3EReqClassAssignmentStatus();
        eReqClassAssignmentStatus.setAssignmentid(reqShare.getAssignmentId());
        eReqClassAssignmentStatus.setClassesid(reqShare.getClassesId());
        // The user info is built fresh rather than resolved from a session, so the service sees
        // only the area id given in the request body.
        _3EReqUserInfo eReqUserInfo = new _3EReqUserInfo();
        eReqUserInfo.setAreaid(reqShare.getAreaId());
        RequestInfo requestInfo = new RequestInfo();
        new Page(0, 10);
        Service service = new Service();
        // Paging is fixed here: the service is always asked for page "1" with 10 rows, and the
        // request body cannot change that.
        service.setPage("1");
        service.setPagesize("10");
        requestInfo.setServiceInfo(service);
        ResClassAssignmentDetail result = _3ETCAchivementServiceIF.classesAssignmentDetailV1(requestInfo, eReqUserInfo, eReqClassAssignmentStatus);
        return new ResponseSuccess<ResClassAssignmentDetail>(result, "加载成功");
    }

    /* 分享作业详情 */
    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping("/shareAssignmentDetail/V1")
    @ResponseBody
    public Response<_3EResClassAssignment> shareAssignmentDetailV1(@RequestBody ReqShare reqShare) throws BizException, SysException {
        // The whole ReqShare is handed over, so the service decides which of its ids to read.
        _3EResClassAssignment result = _3ETCAchivementServiceIF.findAssignmentDetailV1(reqShare);
        return new ResponseSuccess<_3EResClassAssignment>(result, "加载成功");
    }

    /* 分享作业排行榜 */
    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping("/shareAssignmentMaxScore/V1")
    @ResponseBody
    public Response<JSONArray> getMaxScoreJcontent(@RequestBody ReqShare reqShare) throws BizException, SysException, ParseException {
        ReqMaxScoreJContent reqMaxScoreJContent = new ReqMaxScoreJContent();
        // Integer.valueOf turns "12" into 12 but throws NumberFormatException for null, blank or
        // non-numeric text such as "12a". That unchecked exception leaves this method without
        // being wrapped in BizException.
        reqMaxScoreJContent.setAchivementId(Integer.valueOf(reqShare.getAchivementId()));
        // Unlike the other list handlers, no area id is set on this user info, so the service
        // receives an empty one.
        _3EReqUserInfo eReqUserInfo = new _3EReqUserInfo();
        RequestInfo requestInfo = new RequestInfo();
        Service service = new Service();
        service.setPage("1");
        service.setPagesize("10");
        requestInfo.setServiceInfo(service);
        // The leaderboard comes back as a raw fastjson JSONArray and is returned without further
        // shaping.
        JSONArray jContent = _3ETCAchivementServiceIF.getMaxScoreJcontent(requestInfo, eReqUserInfo, reqMaxScoreJContent);
        return new ResponseSuccess<JSONArray>(jContent, "加载成功");
    }

    /* 学科网分享作业 */
    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping("/sharePractice/V1")
    @ResponseBody
    public Response<ResClassPracticeDetail> sharePracticeV1(@RequestBody ReqShare reqShare) throws Exception {
        ReqPractice reqPractice = new ReqPractice();
        // The assignment id is parsed to Integer here, so a non-numeric id fails before the
        // practice service is reached, whereas the class id is passed as given.
        reqPractice.setAssignmentId(Integer.valueOf(reqShare.getAssignmentId()));
        reqPractice.setClassesId(reqShare.getClassesId());
        _3EReqUserInfo eReqUserInfo = new _3EReqUserInfo();
        eReqUserInfo.setAreaid(reqShare.getAreaId());
        RequestInfo requestInfo = new RequestInfo();
        Service service = new Service();
        service.setPage("1");
        service.setPagesize("10");
        requestInfo.setServiceInfo(service);
        // Same page-1, size-10 request as the other list handlers, answered by the XKW practice
        // status query.
        ResClassPracticeDetail result = practiceServiceIF.getClassesXKWPracticeStatusV1(requestInfo, eReqUserInfo, reqPractice);
        return new ResponseSuccess<ResClassPracticeDetail>(result, "加载成功");
    }

    /* 学科网分享作业详情 */
    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping("/sharePracticeDetail/V1")
    @ResponseBody
    public Response<ResClassPractice> sharePracticeDetailV1(@RequestBody ReqShare reqShare) throws Exception {
        // The whole ReqShare is passed through to the practice detail lookup.
        ResClassPractice result = practiceServiceIF.findPracticeDetailV1(reqShare);
        return new ResponseSuccess<ResClassPractice>(result, "加载成功");
    }

    /* 分享考试 */
    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping("/shareExam/V1")
    @ResponseBody
    public Response<ResClassExamDetail> shareExamV1(@RequestBody ReqShare reqShare) throws BizException, SysException {
        _3EReqAssignExamGrade reqAssignExamGrade = new _3EReqAssignExamGrade();
        // The exam and class ids are copied without conversion, so the exam service does any
        // parsing.
        reqAssignExamGrade.setExamid(reqShare.getExamId());
        reqAssignExamGrade.setClassesid(reqShare.getClassesId());
        _3EReqUserInfo eReqUserInfo = new _3EReqUserInfo();
        eReqUserInfo.setAreaid(reqShare.getAreaId());
        RequestInfo requestInfo = new RequestInfo();
        Service service = new Service();
        service.setPage("1");
        service.setPagesize("10");
        requestInfo.setServiceInfo(service);
        // Returns the per-class exam status for the first page of 10 rows.
        ResClassExamDetail result = _3EManageExamServiceIF.findClassesExamStatusV1(requestInfo, eReqUserInfo, reqAssignExamGrade);
        return new ResponseSuccess<ResClassExamDetail>(result, "加载成功");
    }

    /* 考试作业详情 */
    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping("/shareExamDetail/V1")
    @ResponseBody
    public Response<_3EResAssignedExam> shareExamDetailV1(@RequestBody ReqShare reqShare) throws BizException, SysException {
        // The exam detail call receives the full ReqShare, with no extra user info or paging.
        _3EResAssignedExam result = _3EManageExamServiceIF.findExamDetaiV1(reqShare);
        return new ResponseSuccess<_3EResAssignedExam>(result, "加载成功");
    }

    /* 分享自选题 */
    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping("/shareCustomize/V1")
    @ResponseBody
    public Response<ResClassAssignmentDetail> shareCustomizeV1(@RequestBody ReqShare reqShare) throws BizException, SysException, ParseException {
        // Built exactly like shareAssignmentV1, differing only in the service method called at the
        // end.
        _3EReqClassAssignmentStatus eReqClassAssignmentStatus = new _3EReqClassAssignmentStatus();
        eReqClassAssignmentStatus.setAssignmentid(reqShare.getAssignmentId());
        eReqClassAssignmentStatus.setClassesid(reqShare.getClassesId());
        _3EReqUserInfo eReqUserInfo = new _3EReqUserInfo();
        eReqUserInfo.setAreaid(reqShare.getAreaId());
        RequestInfo requestInfo = new RequestInfo();
        Service service = new Service();
        service.setPage("1");
        service.setPagesize("10");
        requestInfo.setServiceInfo(service);
        // getClassesCustomizeStatusV1 answers with the same ResClassAssignmentDetail type as the
        // plain assignment list.
        ResClassAssignmentDetail result = _3ETCAchivementServiceIF.getClassesCustomizeStatusV1(requestInfo, eReqUserInfo, eReqClassAssignmentStatus);
        return new ResponseSuccess<ResClassAssignmentDetail>(result, "加载成功");
    }

    /* 查询自选题作业详情 */
    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping("/shareCustomizeDetail/V1")
    @ResponseBody
    public Response<_3EResClassAssignment> findCustomizeDetailV1(@RequestBody ReqShare reqShare) throws BizException, SysException {
        // The customized-question detail also takes the whole ReqShare.
        _3EResClassAssignment result = _3ETCAchivementServiceIF.findCustomizeDetailV1(reqShare);
        return new ResponseSuccess<_3EResClassAssignment>(result, "加载成功");
    }

    /* 分享配音作业列表 */
    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping("/shareDub/V1")
    @ResponseBody
    public Response<ResClassDubDetail> shareDubV1(@RequestBody ReqShare reqShare) throws BizException, SysException, ParseException {
        _3EReqAssignment reqAssignment = new _3EReqAssignment();
        reqAssignment.setAssignmentId(reqShare.getAssignmentId());
        // Long.valueOf parses the class id, so "305" becomes 305L while null or non-numeric text
        // throws NumberFormatException before any service call.
        reqAssignment.setClassid(Long.valueOf(reqShare.getClassesId()));
        // Status "1" and assign type "D" are fixed constants, so every call queries the same
        // status and type regardless of the request body.
        reqAssignment.setStatus("1");
        reqAssignment.setAssigntype("D");
        _3EReqUserInfo eReqUserInfo = new _3EReqUserInfo();
        eReqUserInfo.setAreaid(reqShare.getAreaId());
        RequestInfo requestInfo = new RequestInfo();
        Service service = new Service();
        service.setPage("1");
        service.setPagesize("10");
        requestInfo.setServiceInfo(service);
        ResClassDubDetail result = _3EMyHomeServiceIF.getClassesDubStatusV1(requestInfo, eReqUserInfo, reqAssignment);
        return new ResponseSuccess<>(result, "加载成功");
    }

    /* 查询配音作业详情 */
    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping("/shareDubDetail/V1")
    @ResponseBody
    public Response<_3EResAssignment> getShareDubDetailV1(@RequestBody ReqShare reqShare) throws BizException, SysException, ParseException {
        // Dubbing detail is read straight from the ReqShare ids.
        _3EResAssignment result = _3EMyHomeServiceIF.getShareDubDetailV1(reqShare);
        return new ResponseSuccess<>(result, "加载成功");
    }

    /* 查询配音详情 */
    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping("/shareFindDub/V1")
    @ResponseBody
    public Response<ResDubInfo> findDubV1(@RequestBody ReqShare reqShare) throws DataAccessException, SysException, BizException, ParseException {
        ReqDubVoice reqDubVoice = new ReqDubVoice();
        // The dub id comes from the body, but the dub type is always "1".
        reqDubVoice.setDubID(reqShare.getDubId());
        reqDubVoice.setDubType("1");
        _3EReqUserInfo eReqUserInfo = new _3EReqUserInfo();
        eReqUserInfo.setAreaid(reqShare.getAreaId());
        RequestInfo requestInfo = new RequestInfo();
        Service service = new Service();
        service.setPage("1");
        service.setPagesize("10");
        requestInfo.setServiceInfo(service);
        // A null, empty or whitespace-only dub id stops the request with a BizException before the
        // service is called.
        if (StringUtils.isBlank(reqDubVoice.getDubID())) {
            throw new BizException("此视频有误");
        }
        if (StringUtils.isBlank(reqDubVoice.getDubType())) {
            throw new BizException("此视频没有分类");
        }
        // Only the area-scoped user info and the dub request reach the service, so the paging
        // built above does not affect this lookup.
        ResDubInfo resDubInfo = _3EDubHomeServiceIF.findDubV1(eReqUserInfo, reqDubVoice);
        return new ResponseSuccess<>(resDubInfo, "加载成功");
    }

    /* 分享作文作业 */
    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping("/shareEssay/V1")
    @ResponseBody
    public Response<ResClassEssayDetail> shareEssayV1(@RequestBody ReqShare reqShare) throws BizException, SysException, ParseException {
        ReqEssayAssign reqEssayAssign = new ReqEssayAssign();
        // The assignment id is parsed to Integer and the class id to Long, so both must be numeric
        // text or the call fails with NumberFormatException.
        reqEssayAssign.setAssignmentId(Integer.valueOf(reqShare.getAssignmentId()));
        reqEssayAssign.setClassesId(Long.valueOf(reqShare.getClassesId()));
        _3EReqUserInfo eReqUserInfo = new _3EReqUserInfo();
        eReqUserInfo.setAreaid(reqShare.getAreaId());
        RequestInfo requestInfo = new RequestInfo();
        Service service = new Service();
        service.setPage("1");
        service.setPagesize("10");
        requestInfo.setServiceInfo(service);
        // Returns per-class essay status for page 1 with 10 rows.
        ResClassEssayDetail result = essayServiceIF.getClassesEssayStatusV1(requestInfo, eReqUserInfo, reqEssayAssign);
        return new ResponseSuccess<>(result, "加载成功");
    }

    /* 查询作文作业详情 */
    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping("/shareEssayDetail/v1")
    @ResponseBody
    public Response<ResClassEssayAssgin> getShareEssayDetailV1(@RequestBody ReqShare reqShare) throws Exception {
        // This mapping ends in lowercase "v1", while the other endpoints use "V1", so clients must
        // send that exact path. The full ReqShare goes to the essay detail lookup.
        ResClassEssayAssgin result = essayServiceIF.getShareEssayDetailV1(reqShare);
        return new ResponseSuccess<>(result, "加载成功");
    }
}
