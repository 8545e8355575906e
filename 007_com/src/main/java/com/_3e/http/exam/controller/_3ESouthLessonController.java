/*
 * Spring MVC controller that exposes the endpoints under /http/3e/south as thin pass-throughs.
 * Each handler receives three framework-bound values: RequestInfo through @ReqInfoBean, the
 * caller's _3EReqUserInfo through @_3EReqUser, and usually a request DTO through @ReqDataBean. It
 * hands them to one injected service and wraps what comes back in a ResponseSuccess with a fixed
 * Chinese status message. The racetoscore handler uses _3ERaceServiceIF, getSouthUrl calls
 * AliOssClient statically, and every other handler goes through _3ESouthLessonServiceIF. The class
 * keeps no state of its own beyond the two injected services, so the handlers can be called in any
 * order and all business rules live behind those calls.
 */
package com._3e.http.exam.controller;

import com._3e.annotation._3EReqUser;
import com._3e.entity.SouthAnswer;
import com._3e.http.exam.dto.ReadPlanUserBookDetailVO;
import com._3e.http.exam.dto.ReqReadPlan;
import com._3e.http.exam.dto.ReqSouthAnswer;
import com._3e.http.exam.dto._3EReqExamDelay;
import com._3e.http.exam.dto._3EReqExamInfo;
import com._3e.http.exam.dto._3EReqLessonBook;
import com._3e.http.exam.dto._3EResSouthLesson;
import com._3e.http.exam.dto._3EResSouthLessonExam;
import com._3e.http.exam.service._3ESouthLessonServiceIF;
import com._3e.http.mygrades.dto._3EReqGradeCurveV2;
import com._3e.http.myhome.dto._3EReqAssignment;
import com._3e.http.race.dto._3EReqRacetoscore;
import com._3e.http.race.dto._3EResRacetoscore;
import com._3e.http.race.service._3ERaceServiceIF;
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

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/http/3e/south")
public class _3ESouthLessonController {
    /**
     * Handles every lesson, book, exam and curve endpoint; no handler here checks or transforms
     * data before this call.
     */
    @Autowired
    private _3ESouthLessonServiceIF southLessonServiceIF;
    /**
     * Used only by racetoscore, so race scoring changes belong in that service and do not affect
     * the lesson handlers.
     */
    @Autowired
    private _3ERaceServiceIF _3ERaceServiceIF;

    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping(value = "/getSouthBook/v1")
    @ResponseBody
    public Response<_3EResSouthLessonExam> getSouthBook(@ReqInfoBean RequestInfo requestInfo,
                                                        @_3EReqUser  _3EReqUserInfo _3EReqUserInfo,
                                                        @ReqDataBean _3EReqLessonBook lessonBook)throws SysException, BizException, ParseException {
        // The three bound inputs are forwarded unchanged, so any validation of the lesson or book
        // fields must happen in the service.
        _3EResSouthLessonExam southLessonExam = southLessonServiceIF.doSaveAndGetSouthBookByLessonId(requestInfo, _3EReqUserInfo, lessonBook);
        // The service result becomes the payload as it is, even if it is null; the message "查询成功"
        // means the query succeeded.
        return new ResponseSuccess<>(southLessonExam,"查询成功");
    }

    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping(value = "/getLastLessonId/v1")
    @ResponseBody
    public Response<Integer> getLastLessonId(@ReqInfoBean RequestInfo requestInfo,
                                             @_3EReqUser _3EReqUserInfo _3EReqUserInfo
                                             )throws SysException, BizException, ParseException {
        // The primitive int return means the service cannot signal "none" with null; it must throw
        // or use a sentinel value, and that value is autoboxed into the Integer payload.
        int lessonId = southLessonServiceIF.getLastLessonId(requestInfo, _3EReqUserInfo);
      return new ResponseSuccess<>(lessonId,"查询成功");
    }


    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping(value = "/getActivateBook/v1")
    @ResponseBody
    public Response<List<_3EResSouthLesson>> getActivateBook(@ReqInfoBean RequestInfo requestInfo,
                                                             @_3EReqUser _3EReqUserInfo _3EReqUserInfo
                                                             )throws SysException, BizException, ParseException {
        // Takes no request DTO, so the list depends only on the request info and the resolved
        // user.
        List<_3EResSouthLesson> southLessons = southLessonServiceIF.getActivateBook(requestInfo, _3EReqUserInfo);
        return new ResponseSuccess<>(southLessons,"查询成功");
    }

    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping(value = "/isActivateBook/v1")
    @ResponseBody
    public Response<Boolean> isActivateBook(@ReqInfoBean RequestInfo requestInfo,
                                            @_3EReqUser  _3EReqUserInfo _3EReqUserInfo,
                                            @ReqDataBean _3EReqLessonBook lessonBook)throws SysException, BizException, ParseException {
        // The Boolean is passed through as it comes; callers should treat a null payload as
        // possible, because it is the boxed type.
        Boolean isActivate = southLessonServiceIF.isActivateBook(requestInfo, _3EReqUserInfo,lessonBook);
        return new ResponseSuccess<>(isActivate,"查询成功");
    }

    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping(value = "/doActivateBook/v1")
    @ResponseBody
    public Response<Integer> doActivateBook(@ReqInfoBean RequestInfo requestInfo,
                                            @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
                                            @ReqDataBean _3EReqLessonBook lessonBook)throws SysException, BizException, ParseException{
        // The returned int is sent back as the payload with the message "激活成功" (activated), so the
        // client receives a lesson id, not just a status.
        int lessonId = southLessonServiceIF.doActivateBook(requestInfo, _3EReqUserInfo,lessonBook);
        return new ResponseSuccess<>(lessonId,"激活成功");
    }

    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping(value = "/doUpdateSouthAnswer/v1")
    @ResponseBody
    public Response<String> doUpdateSouthAnswer(@ReqInfoBean RequestInfo requestInfo,
                                                @_3EReqUser  _3EReqUserInfo _3EReqUserInfo,
                                                @ReqDataBean ReqSouthAnswer reqSouthAnswer)throws BizException, SysException, DataAccessException, ParseException, JSONException {
        // Unlike the other write handlers, this one checks a boolean result. True yields a
        // message-only success, and false is turned into the BizException below.
        boolean flag = southLessonServiceIF.doSaveSouthAnswer(requestInfo, _3EReqUserInfo,reqSouthAnswer);
        if(flag){
            return new ResponseSuccess<>("上传成功");
        }else{
            // No failure Response is built here; the thrown BizException carries "上传失败" (upload
            // failed), and the caller sees whatever handling that exception type gets.
            throw new BizException("上传失败");
        }
    }

    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping(value = "/getSouthUrl/v1")
    @ResponseBody
    public Response<Map<String,String>> getSouthUrl(@ReqInfoBean RequestInfo requestInfo,
                                                 @_3EReqUser  _3EReqUserInfo _3EReqUserInfo,
                                                 @ReqDataBean ReqSouthAnswer reqSouthAnswer)throws BizException, SysException, DataAccessException, ParseException, UnsupportedEncodingException {
        // The URL map comes from a static AliOssClient call rather than a service, so it does not
        // depend on the user or the request body.
        Map<String,String> southUrl = AliOssClient.getSouthUrl();
        return new ResponseSuccess<>(southUrl,"获取成功");
    }


    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping(value = "/getSouthStudentStudyCurve/v1")
    @ResponseBody
    public Response<Map<String,Object>> getSouthStudentStudyCurve(@ReqInfoBean RequestInfo requestInfo,
                                                          @_3EReqUser  _3EReqUserInfo _3EReqUserInfo,
                                                          @ReqDataBean _3EReqGradeCurveV2 _3eReqGradeCurveV2)throws BizException, SysException, DataAccessException, ParseException, UnsupportedEncodingException {
        // The whole curve is a loosely typed Map, so the shape of the client payload is defined
        // entirely by the service.
        Map<String,Object> studyCurve = southLessonServiceIF.getSouthStudentStudyCurve(requestInfo, _3EReqUserInfo,_3eReqGradeCurveV2);
        return new ResponseSuccess<>(studyCurve,"获取成功");
    }

    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping(value = "/getSouthClassStudyCurve/v1")
    @ResponseBody
    public Response<Map<String,Object>> getSouthClassStudyCurve(@ReqInfoBean RequestInfo requestInfo,
                                                                  @_3EReqUser  _3EReqUserInfo _3EReqUserInfo,
                                                                  @ReqDataBean _3EReqClassGradeCurve _3EReqClassGradeCurve)throws BizException, SysException {
        // This class-level curve declares only SysException and BizException, so the service call
        // cannot throw the checked ParseException that the student-curve handler allows.
        Map<String,Object> classCurve = southLessonServiceIF.getSouthClassStudyCurve(requestInfo, _3EReqUserInfo, _3EReqClassGradeCurve);
        return new ResponseSuccess<>(classCurve,"获取成功");
    }

    //班级布置试卷
    @RequestMapping(value = "/assignSouthExam/v1")
    @ResponseBody
    public Response<String> assignSouthExamV1(@ReqInfoBean RequestInfo requestInfo,
                                              @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
                                              @ReqDataBean _3EReqAssignExam _3EReqAssignExam) throws BizException,SysException{
        // The service returns nothing here. "已布置" (assigned) is sent back whenever the call ends
        // normally, so failures must arrive as exceptions.
        southLessonServiceIF.doAssignSouthExamV1(requestInfo, _3EReqUserInfo, _3EReqAssignExam);
        return new ResponseSuccess<>("已布置");
    }

    //查看班级布置的试卷
    @RequestMapping(value = "/assignedSouthExam/v1")
    @ResponseBody
    public Response<List<_3EResAssignedExam>> assignedSouthExamV1(@ReqInfoBean RequestInfo requestInfo,
                                                                  @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
                                                                  @ReqDataBean _3EReqAssignedExam _3EReqAssignedExam) throws BizException,SysException{
        // The list returned by the service becomes the payload as it is, with no paging or
        // filtering in the controller.
        List<_3EResAssignedExam> list = southLessonServiceIF.findAssignSouthExamV1(requestInfo, _3EReqUserInfo,_3EReqAssignedExam);
        return new ResponseSuccess<>(list, "加载成功");
    }

    //教师中心-已布置试卷终止考试按钮
    @RequestMapping(value = "/southExamterminate/v1")
    @ResponseBody
    public Response<String> southExamterminateV1(@ReqInfoBean RequestInfo requestInfo,
                                                 @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
                                                 @ReqDataBean _3EReqExamTerminate _3EReqExamTerminate) throws BizException,SysException{
        // As with assigning, success is implied by a normal return, and the message "终止考试成功" says
        // the exam was stopped.
        southLessonServiceIF.doSouthExamTerminate(requestInfo, _3EReqUserInfo, _3EReqExamTerminate);
        return new ResponseSuccess<>("终止考试成功");
    }

    //教师中心-已布置试卷延期按钮
    @RequestMapping(value = "/southDelay/v1")
    @ResponseBody
    public Response<String> examDelay(@ReqInfoBean RequestInfo requestInfo,
            @_3EReqUser  _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqExamDelay _3eReqExamDelay )
            throws SysException,BizException,ParseException {
        // This handler is mapped as southDelay but has the Java name examDelay. Success is again
        // implied by the absence of an exception.
        southLessonServiceIF.doSouthDelay(requestInfo, _3EReqUserInfo, _3eReqExamDelay);
        return new ResponseSuccess<>("延期成功");
    }

    //首页-待完成作业的试卷查询
    @RequestMapping(value = "/southAssignmentInform/phone_southExam")
    @ResponseBody
    public Response<List<_3EResAssignedExam>> assignmentInformPhoneSouthExamV1(
            @ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3eReqUserInfo,
            @ReqDataBean _3EReqAssignment _3eReqAssignment, HttpServletRequest request, HttpServletResponse response) throws BizException,SysException,ParseException{
        // This is the only handler that passes the raw HttpServletRequest on to the service, so
        // the service can read servlet-level data beyond the bound beans.
        List<_3EResAssignedExam> list = southLessonServiceIF.assignmentInformPhoneSouthExam_1(requestInfo, _3eReqUserInfo, _3eReqAssignment, request);
        return new ResponseSuccess<>(list,"加载成功");
    }

    @RequestMapping(value = "/mockSouthPaper/v1")
    @ResponseBody
    public Response<JSONObject> mockSouthPaperV1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser  _3EReqUserInfo _3EReqUserInfo,
                                                 @ReqDataBean _3EReqExamInfo _3EReqExamInfo)
            throws BizException, SysException, DataAccessException, ParseException {
        // The paper is returned as a fastjson JSONObject, so its field layout is not fixed by any
        // DTO type here.
        JSONObject exampaper = southLessonServiceIF.findSouthPaperV1(requestInfo, _3EReqUserInfo, _3EReqExamInfo);
        return new ResponseSuccess<>(exampaper, "加载成功");
    }

    @RequestMapping(value = "/getSouthAnsweranaly/v1")
    @ResponseBody
    public Response<_3EResExamAnsweranaly> getSouthAnsweranaly(@ReqInfoBean RequestInfo requestInfo,
                                                  @_3EReqUser _3EReqUserInfo reqUserInfo,
                                                  @ReqDataBean _3EReqExamAnsweranaly reqExamAnsweranaly) throws SysException,BizException,ParseException {
        // The user info is bound under the name reqUserInfo, but it is forwarded in the same
        // position as in the other handlers.
        _3EResExamAnsweranaly resExamAnsweranaly = southLessonServiceIF.findSouthAnsweranalyAccordingToGuid(requestInfo, reqUserInfo, reqExamAnsweranaly);
        return new ResponseSuccess<>(resExamAnsweranaly, "加载答题情况成功");
    }

    //已布置试卷详情
    @RequestMapping(value = "/assignedSouthDetail/v1")
    @ResponseBody
    public Response<List<_3EResAssignExamGrade>> assignedSouthDetailV1(@ReqInfoBean RequestInfo requestInfo,
                                                @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
                                               @ReqDataBean _3EReqAssignExamGrade _3EReqAssignExamGrade) throws BizException,SysException{
        // Returns the per-student grade list for an assigned exam; this controller adds nothing to
        // what the service returns.
        List<_3EResAssignExamGrade> list = southLessonServiceIF.findAssignSouthDetail(requestInfo, _3EReqUserInfo,_3EReqAssignExamGrade);
        return  new ResponseSuccess<>(list,"加载成功");
    }

    //分析报告
    @RequestMapping(value = "/southstudyreport/v1")
    @ResponseBody
    public Response<SouthAnswer> examstudyreport(@ReqInfoBean RequestInfo requestInfo,
                                                     @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
                                                     @ReqDataBean _3EReqExamDelay _3eReqExamDelay )
            throws SysException,BizException,ParseException {
        // Only the _3EReqExamDelay DTO reaches the service, so the result is chosen by that DTO's
        // fields alone and not by the resolved user.
        SouthAnswer examAnswer = southLessonServiceIF.findSouthAnSwer(_3eReqExamDelay);
        return new ResponseSuccess<>(examAnswer,"查询成功");
    }

    //保存签名
    @RequestMapping(value = "/doSouthLastSign/v1")
    @ResponseBody
    public Response<String> doSouthLastSign (@ReqInfoBean RequestInfo requestInfo,
                                       @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
                                       @ReqDataBean _3EReqExamDelay _3eReqExamDelay )
            throws SysException,BizException,ParseException {
        // Only the resolved user is passed on, so whatever is saved is keyed by the caller's
        // identity and not by the request body.
        southLessonServiceIF.doSouthLastSign(_3EReqUserInfo);
        // The same string is used as both the payload and the message, so clients reading either
        // field see "保存成功" (saved).
        return new ResponseSuccess<>("保存成功","保存成功");
    }

   /**
    * This method declares no checked exceptions, so under Java rules getReadPlanBookDetail can
    * throw only unchecked ones.
    */
   @RequestMapping(value = "/readPlanBook/book")
    @ResponseBody
    public Response<ReadPlanUserBookDetailVO> getReadPlanBookDetail(@ReqInfoBean RequestInfo requestInfo,
                                                                         @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
                                                                         @ReqDataBean ReqReadPlan reqReadPlan) {
        // The service gets the request info, the user and the ReqReadPlan DTO, and its view object
        // is returned unchanged.
        ReadPlanUserBookDetailVO model = southLessonServiceIF.getReadPlanBookDetail(requestInfo, _3EReqUserInfo, reqReadPlan);
        return new ResponseSuccess<>(model, "获取成功");
    }

    //竞赛得分
    @RequestMapping(value = "/racetoscore/v1")
    @ResponseBody
    public Response<_3EResRacetoscore> racetoscore(@ReqInfoBean RequestInfo requestInfo,
                                                       @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
                                                       @ReqDataBean _3EReqRacetoscore _3EReqRacetoscore )
            throws SysException,BizException,JSONException, Exception {
        // The handler declares Exception, so any checked exception from doRace2Score propagates
        // out of the controller without being wrapped here.
        _3EResRacetoscore _3EResRacetoscore = _3ERaceServiceIF.doRace2Score(requestInfo, _3EReqUserInfo, _3EReqRacetoscore);
        return new ResponseSuccess<>( _3EResRacetoscore ,"加载成功");
    }

}
