/*
 * Exposes the homework and practice HTTP endpoints under /http/3e/practice. Every handler passes
 * its input straight to the injected PracticeServiceIF and wraps the result in a ResponseSuccess
 * with a fixed status message. Two request styles are used side by side. One group binds the
 * request through the custom @ReqInfoBean, @_3EReqUser and @ReqDataBean resolvers and forwards the
 * request info, the current user and a DTO together. The other group reads only a @RequestBody DTO
 * and passes nothing about the caller. No handler keeps state of its own, and any exception the
 * service throws propagates out unchanged.
 */
package com._3e.http.practice.controller;

import com._3e.annotation._3EReqUser;
import com._3e.entity.XKWAssignComm;
import com._3e.http.practice.dto.ReqMyPracticeGrade;
import com._3e.http.practice.dto.ReqPractice;
import com._3e.http.practice.dto.ReqQuestionType;
import com._3e.http.practice.dto.ReqXKWAnswerDto;
import com._3e.http.practice.dto.ReqXKWAssignmentComment;
import com._3e.http.practice.dto.ResClassPractice;
import com._3e.http.practice.dto.ResClassPracticeDetail;
import com._3e.http.practice.dto.ResClassXKWAssignmentStatus;
import com._3e.http.practice.dto.ResMyPracticeGrade;
import com._3e.http.practice.dto.ResPracticeWrongBook;
import com._3e.http.practice.dto.ResQuestion;
import com._3e.http.practice.dto.ResQuestionAnswer;
import com._3e.http.practice.dto.ResQuestionAnswer_1;
import com._3e.http.practice.dto.ResWrongBookAnswer;
import com._3e.http.practice.dto.ResXKWAssignment;
import com._3e.http.practice.dto.ResXKWGradeBook;
import com._3e.http.practice.dto.ResXKWQuestion;
import com._3e.http.practice.dto.ResXKWQuestionAndAnswers;
import com._3e.http.practice.dto.ResXKWUnitLesson;
import com._3e.http.practice.dto._3EReqXKWAssignAnaly;
import com._3e.http.practice.dto._3EResXKWAssignAnaly;
import com._3e.http.practice.service.PracticeServiceIF;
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

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 作业相关处理
 */
@Controller
@RequestMapping("/http/3e/practice")
public class PracticeController {

    /**
     * This is the one service reference that every handler shares, and the controller has no other
     * fields, so anything kept between requests lives behind this interface. Spring fills it by
     * field injection after the object is built. The controller must therefore come from the
     * container; an instance made with `new` would hit a null reference in every handler.
     */
    @Autowired
    private PracticeServiceIF practiceServiceIF;

    /**
     * 加载教材
     *
     * @param requestInfo
     * @param reqUserInfo
     * @param reqPractice
     * @throws Exception
     */
    @RequestMapping("/getGradeAndBooks/v1")
    @ResponseBody
    public Response<List<ResXKWGradeBook>> getGradeAndBooksV1(@ReqInfoBean RequestInfo requestInfo,
                                                            @_3EReqUser _3EReqUserInfo reqUserInfo,
                                                            @ReqDataBean ReqPractice reqPractice) throws Exception {
        // The service gets the request info, the caller and the payload together, so any narrowing
        // of textbooks by user happens inside the service, not here.
        List<ResXKWGradeBook> lists = practiceServiceIF.getGradeAndBooksV1(requestInfo, reqUserInfo, reqPractice);
        // The two-argument ResponseSuccess carries the list as data plus the success message. An
        // empty list from the service is returned as-is, not reported as an error.
        return new ResponseSuccess<>(lists, "加载成功");
    }

    /**
     * 加载单元、课
     *
     * @param requestInfo
     * @param reqUserInfo
     * @param reqPractice
     * @throws Exception
     */
    @RequestMapping("/getUnitLesson/v1")
    @ResponseBody
    public Response<List<ResXKWUnitLesson>> getUnitLessonV1(@ReqInfoBean RequestInfo requestInfo,
                                                @_3EReqUser _3EReqUserInfo reqUserInfo,
                                                @ReqDataBean ReqPractice reqPractice) throws Exception {
        // Units and lessons take the same ReqPractice DTO as the textbook call, so which fields
        // count is decided by the service method chosen, not by the request type.
        List<ResXKWUnitLesson> lists = practiceServiceIF.getUnitLessonV1(requestInfo, reqUserInfo, reqPractice);
        // The same success message as the textbook endpoint, so clients tell responses apart by
        // path, not by message text.
        return new ResponseSuccess<>(lists, "加载成功");
    }

    /**
     * 加载知识点、题型
     *
     * @param requestInfo
     * @param reqUserInfo
     * @param reqPractice
     * @throws Exception
     */
    @RequestMapping("/getPointAndQuestionTypes/v1")
    @ResponseBody
    public Response<List<Map<String, Object>>> getPointAndQuestionTypesV1(@ReqInfoBean RequestInfo requestInfo,
                                                                        @_3EReqUser _3EReqUserInfo reqUserInfo,
                                                                        @ReqDataBean ReqPractice reqPractice) throws Exception {
        // The maps of knowledge points and question types are passed through without inspection,
        // so the keys the client sees are exactly the ones the service builds.
        List<Map<String, Object>> lists = practiceServiceIF.getPointAndQuestionTypesV1(requestInfo, reqUserInfo, reqPractice);
        return new ResponseSuccess<>(lists, "加载成功");
    }

    /**
     * 加载知识点、题型（家长端、学生端）
     *
     * @param requestInfo
     * @param reqUserInfo
     * @param reqPractice
     * @throws Exception
     */
    @RequestMapping("/getPointAndQuestionTypesStudent/v1")
    @ResponseBody
    public Response<List<Map<String, Object>>> getPointAndQuestionTypesStudentV1(@ReqInfoBean RequestInfo requestInfo,
                                                                          @_3EReqUser _3EReqUserInfo reqUserInfo,
                                                                          @ReqDataBean ReqPractice reqPractice) throws Exception {
        // This parent/student path takes the same inputs and returns the same map shape as the
        // endpoint above. The only difference is which service method runs.
        List<Map<String, Object>> lists = practiceServiceIF.getPointAndQuestionTypesStudentV1(requestInfo, reqUserInfo, reqPractice);
        return new ResponseSuccess<>(lists, "加载成功");
    }

    /**
     * 布置作业
     *
     * @param requestInfo
     * @param reqUserInfo
     * @param reqPractice
     * @throws Exception
     */
    @RequestMapping("/assignPractice/v1")
    @ResponseBody
    public Response<String> doAssignPracticeV1(@ReqInfoBean RequestInfo requestInfo,
                                                      @_3EReqUser _3EReqUserInfo reqUserInfo,
                                                      @ReqDataBean ReqPractice reqPractice) throws Exception {
        // The assignment call returns nothing. Reaching the next line means the service finished
        // without throwing, which is the only success signal this handler has.
        practiceServiceIF.doAssignPracticeV1(requestInfo, reqUserInfo, reqPractice);
        // The single-argument ResponseSuccess carries only a message, so the client gets no data
        // back from the assignment, such as an identifier.
        return new ResponseSuccess<>("已布置");
    }

    /**
     * 获取各班级布置的作业
     * @param requestInfo
     * @param reqUserInfo
     * @param reqPractice
     * @return
     * @throws Exception
     */
    @RequestMapping("/classesPractice/v1")
    @ResponseBody
    public Response<List<ResClassPractice>> getClassesPracticeV1(@ReqInfoBean RequestInfo requestInfo,
                                               @_3EReqUser _3EReqUserInfo reqUserInfo,
                                               @ReqDataBean ReqPractice reqPractice) throws Exception {
        // Returns the per-class assignment list with caller context. The PC twin further down
        // calls a separate service method that receives no request info or user.
        List<ResClassPractice> list = practiceServiceIF.getClassesPracticeV1(requestInfo, reqUserInfo, reqPractice);
        return new ResponseSuccess<>(list, "加载成功");
    }

    /**
     * 获取各班级布置的作业完成情况
     * @param requestInfo
     * @param reqUserInfo
     * @param reqPractice
     * @return
     * @throws Exception
     */
    @RequestMapping("/classesXKWAssignmentStatus/v1")
    @ResponseBody
    public Response<List<ResClassXKWAssignmentStatus>> getClassesXKWAssignmentStatusV1(@ReqInfoBean RequestInfo requestInfo,
                                                                                     @_3EReqUser _3EReqUserInfo reqUserInfo,
                                                                                     @ReqDataBean ReqPractice reqPractice) throws Exception {
        // Completion status per class. It takes the same ReqPractice input as the assignment list,
        // so the client picks the view by path alone.
        List<ResClassXKWAssignmentStatus> list = practiceServiceIF.getClassesXKWAssignmentStatusV1(requestInfo, reqUserInfo, reqPractice);
        return new ResponseSuccess<>(list, "加载成功");
    }
    /**
     * 获取各班级布置的练习册完成情况。
     * @param requestInfo
     * @param reqUserInfo
     * @param reqPractice
     * @return
     * @throws Exception
     */
    @RequestMapping("/classesXKWPracticeStatus/V1")
    @ResponseBody
    public Response<ResClassPracticeDetail> getClassesXKWPracticeStatusV1(@ReqInfoBean RequestInfo requestInfo,
    											    @_3EReqUser _3EReqUserInfo reqUserInfo,
    											    @ReqDataBean ReqPractice reqPractice) throws Exception{
    	// The mapping for this handler ends in a capital "V1", unlike the others. Spring matches
    	// paths case-sensitively by default, so clients must send "/classesXKWPracticeStatus/V1"
    	// exactly. The result is a single detail object, not a list.
    	ResClassPracticeDetail result = practiceServiceIF.getClassesXKWPracticeStatusV1(requestInfo, reqUserInfo, reqPractice);
    	return new ResponseSuccess<>(result, "加载成功");
    }

    /**
     * 查询答题情况：只条件查询
     * @param requestInfo
     * @param reqUserInfo
     * @param reqXKWAssignAnaly
     * @return
     * @throws SysException
     * @throws BizException
     */
    @RequestMapping("/getXKWAssignAnaly/v1")
    @ResponseBody
    public Response<_3EResXKWAssignAnaly> getXKWAssignAnalyV1(@ReqInfoBean RequestInfo requestInfo,
                                                	   	@_3EReqUser _3EReqUserInfo reqUserInfo,
                                                	   	@ReqDataBean _3EReqXKWAssignAnaly reqXKWAssignAnaly)
            throws SysException, BizException, ParseException{

        // This handler declares SysException, BizException and ParseException instead of a blanket
        // Exception. A ParseException raised by the service reaches the caller through this
        // signature.
        _3EResXKWAssignAnaly xkwAssignAnaly = practiceServiceIF.findXKWAssignAnaly(requestInfo, reqUserInfo, reqXKWAssignAnaly);

        // The message differs from the generic loading text, so clients that check message strings
        // can recognise this response.
        return new ResponseSuccess<_3EResXKWAssignAnaly>(xkwAssignAnaly, "加载答题情况成功");
    }

    /**
     * 删除已布置
     *
     * @param requestInfo
     * @param reqUserInfo
     * @param reqPractice
     * @throws Exception
     */
    @RequestMapping("/delPracticeAssigned/v1")
    @ResponseBody
    public Response<String> doDelPracticeAssignedV1(@ReqInfoBean RequestInfo requestInfo,
                                               @_3EReqUser _3EReqUserInfo reqUserInfo,
                                               @ReqDataBean ReqPractice reqPractice) throws Exception {
        // Deletion, like assignment, reports failure only by throwing. A normal return means the
        // service accepted the request.
        practiceServiceIF.doDelPracticeAssignedV1(requestInfo, reqUserInfo, reqPractice);
        return new ResponseSuccess<>("加载成功");
    }

    /**
     * 延期作业v1
     * @param requestInfo
     * @param reqUserInfo
     * @param reqPractice
     * @return
     * @throws SysException
     * @throws BizException
     */
    @RequestMapping("/xkwAssignmentDelay/v1")
    @ResponseBody
    public Response<String> xkwAssignmentDelayV1(@ReqInfoBean RequestInfo requestInfo,
                                                @_3EReqUser _3EReqUserInfo reqUserInfo,
                                                @ReqDataBean ReqPractice reqPractice) throws SysException, BizException, ParseException  {
        // The delay details travel inside the shared ReqPractice DTO and are read by the service.
        // A ParseException from that processing passes through to the caller because the signature
        // declares it.
        practiceServiceIF.doXKWAssignmentDelayV1(requestInfo,reqUserInfo, reqPractice);

        // Only a confirmation message is returned, so clients that need the updated assignment
        // must reload it through another endpoint.
        return new ResponseSuccess<>("延期成功");
    }
    
    /**
     * 查询批阅次数结果 v1
     * @param requestInfo
     * @param reqUserInfo
     * @param reqXKWAssignmentComment
     * @return
     * @throws BizException
     * @throws SysException
     */
    @RequestMapping("/xkwAssignCommS/v1")
    @ResponseBody
    public Response<List<XKWAssignComm>> xkwAssignCommSV1(@ReqInfoBean RequestInfo requestInfo,
                                                          @_3EReqUser _3EReqUserInfo reqUserInfo,
                                                          @ReqDataBean ReqXKWAssignmentComment reqXKWAssignmentComment)
            throws BizException, SysException{

        // Returns XKWAssignComm entities directly rather than a response DTO, so the entity's
        // fields become the client payload.
        List<XKWAssignComm> list = practiceServiceIF.getXKWAssignCommResult(requestInfo,reqUserInfo,reqXKWAssignmentComment);

        return new ResponseSuccess<List<XKWAssignComm>>(list,"加载成功");
    }

    /**
     * 批阅作业 v1
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param reqXKWAssignmentComment
     * @return
     * @throws BizException
     * @throws SysException
     */
    @RequestMapping("/xkwAssignmentComment/v1")
    @ResponseBody
    public Response<XKWAssignComm> doXKWAssignmentCommentV1(@ReqInfoBean RequestInfo requestInfo,
                                                          @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
                                                          @ReqDataBean ReqXKWAssignmentComment reqXKWAssignmentComment)
            throws BizException, SysException{

        // Grading one assignment returns the single XKWAssignComm record the service produced. The
        // parameter has the same name as its type, which is legal Java: in expression position the
        // name refers to the variable.
        XKWAssignComm xkwAssignComm = practiceServiceIF.doXKWAssignmentCommentV1(requestInfo, _3EReqUserInfo, reqXKWAssignmentComment);

        // Wraps the record as data with the update message, so the client receives the grading
        // result in the same response.
        return new ResponseSuccess<XKWAssignComm>(xkwAssignComm,"修改成功");
    }

    /**
     * 批量完成作业，变更作业结果状态
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param reqXKWAssignmentComment
     * @return
     * @throws BizException
     * @throws SysException
     */
    @RequestMapping("/xkwAssignmentCommentBatch/v1")
    @ResponseBody
    public Response<List<XKWAssignComm>> doXKWAssignmentCommentBatchV1(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
                                                                       @ReqDataBean ReqXKWAssignmentComment reqXKWAssignmentComment)
            throws BizException, SysException{

        // Batch completion takes one ReqXKWAssignmentComment and returns whatever list of records
        // the service builds for the batch. An empty list is passed through as success.
        List<XKWAssignComm> xkwAssignComms = practiceServiceIF.doXKWAssignmentCommentBatchV1(requestInfo, _3EReqUserInfo, reqXKWAssignmentComment);

        return new ResponseSuccess<List<XKWAssignComm>>(xkwAssignComms,"修改成功");
    }
    /**
     * 查询作业批阅记录 v1
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param reqXKWAssignmentComment
     * @return
     * @throws BizException
     * @throws SysException
     */
    @RequestMapping("/getPracticeAssignComm/v1")
    @ResponseBody
    public Response<List<XKWAssignComm>> getAssigncommV1(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
                                                                       @ReqDataBean ReqXKWAssignmentComment reqXKWAssignmentComment)
            throws BizException, SysException{
    	 // Reads the grading history using the same ReqXKWAssignmentComment type as the grading
    	 // writes above, so one DTO shape serves both reads and updates.
    	 List<XKWAssignComm> list= practiceServiceIF.getAssignComm(requestInfo, _3EReqUserInfo, reqXKWAssignmentComment);

        return new ResponseSuccess<List<XKWAssignComm>>(list,"加载成功");
    }
    /**
     * 加载作业标题信息 v1
     * @param requestInfo
     * @param reqUserInfo
     * @param reqPractice
     * @throws Exception
     */
    @RequestMapping("/xkwAssignmentInfo/v1")
    @ResponseBody
    public Response<List<ResXKWAssignment>> getXkwAssignmentInfoV1(@ReqInfoBean RequestInfo requestInfo,
                                              @_3EReqUser _3EReqUserInfo reqUserInfo,
                                              @ReqDataBean ReqPractice reqPractice) throws Exception {
        // Assignment title info is always returned as a list of ResXKWAssignment, empty or not,
        // exactly as the service gives it.
        List<ResXKWAssignment> list = practiceServiceIF.getXkwAssignmentInfoV1(requestInfo, reqUserInfo, reqPractice);
        return new ResponseSuccess<>(list, "加载成功");
    }

    /**
     * 作业成绩（学生端成绩榜）v1
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param reqMypracticeGrade
     * @param request
     * @param response
     * @return
     * @throws BizException
     * @throws SysException
     */
    @RequestMapping("/myPracticeGrades/v1")
    @ResponseBody                                               
    public Response<List<ResMyPracticeGrade>> myPracticeGradesV1(@ReqInfoBean RequestInfo requestInfo,
                                               @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
                                               @ReqDataBean ReqMyPracticeGrade reqMypracticeGrade,
                                               HttpServletRequest request, HttpServletResponse response)
            throws BizException, SysException {
        List<ResMyPracticeGrade> list = new ArrayList<ResMyPracticeGrade>();

        // Builds the student-side grade list from the request info, the user and the grade DTO.
        // Whatever the service returns becomes the response data.
        list = practiceServiceIF.getMyPracticeGradesV1(requestInfo, _3EReqUserInfo, reqMypracticeGrade);

        return new ResponseSuccess<List<ResMyPracticeGrade>>(list, "加载成功");
    }

    /**
    * 获取用户的错题本 v1
    * @param requestInfo
    * @param reqUserInfo
    * @param reqPractice
    * @return
    * @throws Exception
    */
    @RequestMapping("/xkwPracticeWrongBook/v1")
    @ResponseBody
    public Response<ResPracticeWrongBook> getXKWPracticeWrongBookV1(@ReqInfoBean RequestInfo requestInfo,
                                                                       @_3EReqUser _3EReqUserInfo reqUserInfo,
                                                                       @ReqDataBean ReqPractice reqPractice) throws Exception {
        // The wrong-question book comes back as one aggregate object, not a list, built by the
        // service for the resolved caller.
        ResPracticeWrongBook resPracticeWrongBook = practiceServiceIF.getXKWPracticeWrongBookV1(requestInfo, reqUserInfo, reqPractice);
        return new ResponseSuccess<>(resPracticeWrongBook, "加载成功");
    }

    /**
     * 知识点正确率,易错题型正确率 v1
     * @param reqPractice
     * @return
     * @throws Exception
     */
    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping("/xkwWrongBookAnswerList/v1")
    @ResponseBody
    public Response<List<ResWrongBookAnswer>> getXKWWrongBookAnswerListV1(@RequestBody ReqPractice reqPractice) throws Exception {
        // From here the @CrossOrigin handlers take only a JSON body. CORS accepts any origin and
        // lets browsers cache the preflight answer for 1800 seconds, i.e. 30 minutes. No caller
        // identity is passed, so the service works only from the fields in the body, and a request
        // without a body fails binding before this line runs.
        List<ResWrongBookAnswer> list = practiceServiceIF.getXKWWrongBookAnswerListV1(reqPractice);
        return new ResponseSuccess<>(list, "加载成功");
    }

    /**
     * 年级对比：获取用户试卷【年级排名，平均分对比】 v1
     * @param reqPractice
     * @throws Exception
     */
    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping("/xkwMyGradeWrongBookAnswerList/v1")
    @ResponseBody
    public Response<List<ResWrongBookAnswer>> getXKWMyGradeWrongBookAnswerListV1(@RequestBody ReqPractice reqPractice) throws Exception {
        // The grade comparison returns the same ResWrongBookAnswer element type as the accuracy
        // endpoint above. Only the service method differs, so clients parse both the same way.
        List<ResWrongBookAnswer> list = practiceServiceIF.getXKWMyGradeWrongBookAnswerListV1(reqPractice);
        return new ResponseSuccess<>(list, "加载成功");
    }

    /**
     * 答题记录 v1
     * @param reqPractice
     * @return
     * @throws Exception
     */
    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping("/xkwQuestionAnswerList/v1")
    @ResponseBody
    public Response<List<ResQuestionAnswer>> getXKWQuestionAnswerListV1(@RequestBody ReqPractice reqPractice) throws Exception {
        // The local variable is named map but holds a List of ResQuestionAnswer, which is returned
        // as the data.
        List<ResQuestionAnswer> map = practiceServiceIF.getXKWQuestionAnswerListV1(reqPractice);
        return new ResponseSuccess<>(map, "加载成功");
    }

    /**
     * 答题记录_个人空间（每天） v1
     * @param reqPractice
     * @return
     * @throws Exception
     */
    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping("/xkwQuestionDayAnswerList/v1")
    @ResponseBody
    public Response<List<ResQuestionAnswer_1>> getXKWQuestionDayAnswerListV1(@RequestBody ReqPractice reqPractice) throws Exception {
        // The daily answer record uses the ResQuestionAnswer_1 element type, so its items are
        // shaped differently from the list returned by the answer-record endpoint above.
        List<ResQuestionAnswer_1> map = practiceServiceIF.getXKWQuestionDayAnswerListV1(reqPractice);
        return new ResponseSuccess<>(map, "加载成功");
    }

    /**
     * 获取某次作业的题目信息 v1
     * @param reqPractice
     * @return
     * @throws Exception
     */
    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping("/xkwAssignQuestionDetail/v1")
    @ResponseBody
    public Response<ResXKWQuestion> getXKWAssignQuestionDetailV1(@RequestBody ReqPractice reqPractice) throws Exception {
        // Question detail for a single assignment. The result type, ResXKWQuestion, is shared with
        // the wrong-book detail endpoint below.
        ResXKWQuestion resXKWQuestion = practiceServiceIF.getXKWAssignQuestionDetailV1(reqPractice);
        return new ResponseSuccess<>(resXKWQuestion, "加载成功");
    }

    /**
     * 获取某次作业的题目和答案 v1
     * @param reqPractice
     * @return
     * @throws Exception
     */
    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping("/xkwAssignQuestionAndAnswers/v1")
    @ResponseBody
    public Response<ResXKWQuestionAndAnswers> getXKWAssignQuestionAndAnswersV1(@RequestBody ReqPractice reqPractice) throws Exception {
        // Returns the assignment's questions together with their answers in one
        // ResXKWQuestionAndAnswers object, rather than the question-only detail above.
        ResXKWQuestionAndAnswers resXKWQuestionAndAnswers = practiceServiceIF.getXKWAssignQuestionAndAnswersV1(reqPractice);
        return new ResponseSuccess<>(resXKWQuestionAndAnswers, "加载成功");
    }

    /**
     * 获取错题本题目信息 v1
     * @param reqPractice
     * @return
     * @throws Exception
     */
    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping("/xkwWrongBookQuestionDetail/v1")
    @ResponseBody
    public Response<ResXKWQuestion> getXKWWrongBookQuestionDetailV1(@RequestBody ReqPractice reqPractice) throws Exception {
        // The wrong-book question detail reuses ResXKWQuestion, so the client can render it with
        // the same code as assignment detail; the source is chosen by the service method.
        ResXKWQuestion resXKWQuestion = practiceServiceIF.getXKWWrongBookQuestionDetailV1(reqPractice);
        return new ResponseSuccess<>(resXKWQuestion, "加载成功");
    }

    /**
     * 获取换题列表 v1
     * @param reqPractice
     * @return
     * @throws Exception
     */
    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping("/xkwQuestionReplace/v1")
    @ResponseBody
    public Response<List<ResQuestion>> getXKWQuestionReplaceV1(@RequestBody ReqPractice reqPractice) throws Exception {
        // Lists candidate replacement questions. An empty list means the service found none and is
        // still returned as a success.
        List<ResQuestion> list = practiceServiceIF.getXKWQuestionReplaceV1(reqPractice);
        return new ResponseSuccess<>(list, "加载成功");
    }

    /**
     * 学科网提交答案（错题重做、做作业、做练习册），保存答题记录 v1
     * @param reqXKWAnswerDto
     * @return
     * @throws Exception
     */
    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping("/xkwQuestionDoSave/v1")
    @ResponseBody
    public Response<String> doSaveXKWQuestionV1(@RequestBody ReqXKWAnswerDto reqXKWAnswerDto) throws Exception {
        // The service reports the save outcome as a boolean instead of throwing. This handler
        // converts it: true gives a message-only success, and false is turned into an exception.
        boolean flag = practiceServiceIF.doSaveXKWQuestionV1(reqXKWAnswerDto);
        if(flag) {
            // On success no saved data is echoed back, only the upload confirmation message.
            return new ResponseSuccess<>("上传成功");
        } else {
            // Throwing rather than returning sends the failure through whatever handling the
            // application registers for BizException, so the client sees it as an error, not a
            // success with a failure message.
            throw new BizException("上传失败");
        }
    }

    /**
     * 通过知识点获取该知识点下的题型，及每个题型的题目数量 v1
     * @param reqPractice
     * @return
     * @throws Exception
     */
    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping("/xkwQuestionTypesAndDifficulty/v1")
    @ResponseBody
    public Response<Map<String, Object>> getXkwQuestionTypesAndDifficultyV1(@RequestBody ReqPractice reqPractice) throws Exception {
        // Question types and their counts for the given knowledge point come back in an untyped
        // map whose keys are set entirely by the service.
        Map<String, Object> map = practiceServiceIF.getXkwQuestionTypesAndDifficultyV1(reqPractice);
        return new ResponseSuccess<>(map, "加载成功");
    }

    /**
     * 通过知识点和题型获取题目的id集合 v1
     * @param reqQuestionType
     * @return
     * @throws Exception
     */
    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping("/xkwQuestionByTypesAndDifficulty/v1")
    @ResponseBody
    public Response<List<String>> getXKWQuestionByTypesAndDifficultyV1(@RequestBody ReqQuestionType reqQuestionType) throws Exception {

        // This is the only endpoint that binds a ReqQuestionType body. It returns matching
        // question ids as plain strings for the client to fetch in later calls.
        List<String> list = practiceServiceIF.getXKWQuestionByTypesAndDifficultyV1(reqQuestionType);

        return new ResponseSuccess<List<String>>(list, "加载成功");
    }
    
    /**
     * 获取各班级布置的作业 v1 PC端接口
     * @param reqPractice
     * @return
     * @throws Exception
     */
    @RequestMapping("/classesPractice/pc/v1")
    @ResponseBody
    public Response<List<ResClassPractice>> getClassesPracticePCV1(@RequestBody ReqPractice reqPractice) throws Exception {
    	// The PC endpoints bind a @RequestBody but carry no @CrossOrigin annotation, unlike the
    	// group above. They also pass no request info or user, so the body alone must supply
    	// everything the service needs.
    	List<ResClassPractice> list = practiceServiceIF.getClassesPracticePCV1(reqPractice);
        return new ResponseSuccess<>(list, "加载成功");
    }
    
    /**
     * 获取各班级布置的作业完成情况 v1 PC端接口
     * @param reqPractice
     * @return
     * @throws Exception
     */
    @RequestMapping("/classesXKWAssignmentStatus/pc/v1")
    @ResponseBody
    public Response<List<ResClassXKWAssignmentStatus>> getClassesXKWAssignmentStatusPCV1(@RequestBody ReqPractice reqPractice) throws Exception{
    	// PC twin of the completion-status endpoint. It has the same result type but calls a
    	// service method that receives only the DTO.
    	List<ResClassXKWAssignmentStatus> list = practiceServiceIF.getClassesXKWAssignmentStatusPCV1(reqPractice);
    	return new ResponseSuccess<>(list, "加载成功");
    }
    
    /**
     * 查询答题情况：只条件查询 v1 PC端接口
     * @param reqXKWAssignAnaly
     * @return
     * @throws SysException
     * @throws BizException
     */
    @RequestMapping("/getXKWAssignAnaly/pc/v1")
    @ResponseBody
    public Response<_3EResXKWAssignAnaly> getXKWAssignAnalyPCV1(@RequestBody _3EReqXKWAssignAnaly reqXKWAssignAnaly)
            throws SysException, BizException, ParseException{

        // PC analysis calls findXKWAssignAnalyPC with the body alone. It has the same return type
        // and message as the resolver-based version, so both clients parse one shape.
        _3EResXKWAssignAnaly xkwAssignAnaly = practiceServiceIF.findXKWAssignAnalyPC(reqXKWAssignAnaly);

        // The response message matches the mobile analysis endpoint, so both clients can share
        // handling of it.
        return new ResponseSuccess<_3EResXKWAssignAnaly>(xkwAssignAnaly, "加载答题情况成功");
    }
}
