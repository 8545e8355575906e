/*
 * Declares the service contract for the practice feature. Its methods cover choosing books, units,
 * knowledge points and question types; assigning, listing, delaying and deleting class practice;
 * saving student answers; teacher comments; wrong-book views; grades; and assignment analysis.
 * Some methods take the caller's RequestInfo and _3EReqUserInfo together with a request DTO, while
 * others take only a DTO. Failures are declared as SysException or BizException, and several
 * methods also declare ParseException.
 */
package com._3e.http.practice.service;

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
import com._3e.http.teachercenter.dto.management.ReqShare;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public interface PracticeServiceIF {

    /** 获取班级下的年级和学科获取书本集合 */
    List<ResXKWGradeBook> getGradeAndBooksV1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, ReqPractice reqPractice)
            throws SysException, BizException, ParseException;

    /** 根据年级和书本获取章节列表 */
    List<ResXKWUnitLesson> getUnitLessonV1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, ReqPractice reqPractice)
            throws SysException;

    /** 根据章节获取知识点和题型列表 */
    List<Map<String, Object>> getPointAndQuestionTypesV1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, ReqPractice reqPractice);

    /** 发布针对学科、年级、书本、章节、听课类别、知识点及题型的作业 */
    void doAssignPracticeV1(RequestInfo requestInfo, _3EReqUserInfo userInfo, ReqPractice reqPractice) throws BizException, SysException;

    /** 获取班级下布置的作业 */
    List<ResClassPractice> getClassesPracticeV1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, ReqPractice reqPractice)
            throws SysException, BizException;

    /** 删除布置的作业 */
    void doDelPracticeAssignedV1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, ReqPractice reqPractice) throws BizException, SysException;

    /** 获取校酷未布置的作业 */
    List<ResXKWAssignment> getXkwAssignmentInfoV1(RequestInfo requestInfo, _3EReqUserInfo userInfo, ReqPractice reqPractice)
            throws BizException, SysException, ParseException;

    /** 根据学号获取题目信息 */
    List<ResQuestionAnswer> getXKWQuestionAnswerListV1(ReqPractice reqPractice) throws ParseException;

    /** 获取作业中的题目信息 */
    ResXKWQuestion getXKWAssignQuestionDetailV1(ReqPractice reqPractice);

    /** 保存学生提交的作业 */
    boolean doSaveXKWQuestionV1(ReqXKWAnswerDto reqAnswerDto) throws ParseException, SysException, JSONException;

    /** 获取班级布置的作业状态 */
    List<ResClassXKWAssignmentStatus> getClassesXKWAssignmentStatusV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqPractice reqPractice)
            throws BizException, SysException;

    /** 获取作业评语 */
    List<XKWAssignComm> getXKWAssignCommResult(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, ReqXKWAssignmentComment reqAssignmentComment)
            throws BizException, SysException;

    /** 保存作业评语 */
    XKWAssignComm doXKWAssignmentCommentV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqXKWAssignmentComment reqAssignmentComment)
            throws BizException, SysException;

    /** 作业延期 */
    void doXKWAssignmentDelayV1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, ReqPractice reqPractice) throws BizException, SysException, ParseException;

    /** 获取对应题型及难度 */
    Map<String, Object> getXkwQuestionTypesAndDifficultyV1(ReqPractice reqPractice);

    /** 获取对应题型及难度题目 */
    List<String> getXKWQuestionByTypesAndDifficultyV1(ReqQuestionType reqQuestionType) throws ParseException;

    /** 获取学生练习中的题型和知识点信息 */
    List<Map<String, Object>> getPointAndQuestionTypesStudentV1(RequestInfo requestInfo, _3EReqUserInfo userInfo, ReqPractice reqPractice);

    /** 学生 错题本 首页 err表 */
    ResPracticeWrongBook getXKWPracticeWrongBookV1(RequestInfo requestInfo, _3EReqUserInfo userInfo, ReqPractice reqPractice);

    /** 获取删除作业成绩、被删除作业成绩 */
    List<ResMyPracticeGrade> getMyPracticeGradesV1(RequestInfo requestInfo, _3EReqUserInfo userInfo, ReqMyPracticeGrade reqMyPracticeGrade);

    /**
     * Builds a list of ResWrongBookAnswer rows from a ReqPractice alone. It declares no checked
     * exceptions, so implementations can report failures to callers only through unchecked
     * exceptions.
     */
    List<ResWrongBookAnswer> getXKWWrongBookAnswerListV1(ReqPractice reqPractice);

    /**
     * Takes the same input and returns the same row type as getXKWWrongBookAnswerListV1, so both
     * results can be rendered through one ResWrongBookAnswer view. Which rows each one selects is
     * left to the implementation.
     */
    List<ResWrongBookAnswer> getXKWMyGradeWrongBookAnswerListV1(ReqPractice reqPractice);

    /**
     * Returns ResQuestion items selected only from ReqPractice fields. Because it declares no
     * checked exceptions, callers get no SysException or BizException to handle.
     */
    List<ResQuestion> getXKWQuestionReplaceV1(ReqPractice reqPractice);

    /** 获取某天的作业答案 */
    List<ResQuestionAnswer_1> getXKWQuestionDayAnswerListV1(ReqPractice reqPractice);

    /** 获取作业字典 */
    List<XKWAssignComm> getAssignComm(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqXKWAssignmentComment reqAssignmentComment)
            throws SysException;

    /**
     * Unlike getXKWAssignQuestionDetailV1, which has the same input and result types, this lookup
     * declares BizException. Callers must handle a business-rule failure here as a checked
     * outcome.
     */
    ResXKWQuestion getXKWWrongBookQuestionDetailV1(ReqPractice reqPractice) throws BizException;

    /**
     * Receives the caller's RequestInfo and _3EReqUserInfo alongside the analysis request. It may
     * fail with SysException, BizException or ParseException.
     */
    _3EResXKWAssignAnaly findXKWAssignAnaly(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqXKWAssignAnaly reqAssignAnaly)
            throws SysException, BizException, ParseException;

    /**
     * Returns the questions and their answers in one ResXKWQuestionAndAnswers object rather than
     * as the separate lists that other methods here return.
     */
    ResXKWQuestionAndAnswers getXKWAssignQuestionAndAnswersV1(ReqPractice reqPractice);

    /**
     * PC counterpart of getClassesPracticeV1 that takes no RequestInfo or _3EReqUserInfo. Any
     * class or teacher scoping can only come from fields inside ReqPractice.
     */
    List<ResClassPractice> getClassesPracticePCV1(ReqPractice reqPractice) throws SysException, BizException;

    /**
     * PC counterpart of getClassesXKWAssignmentStatusV1. It has the same result type and
     * exceptions but receives no caller identity, only the ReqPractice.
     */
    List<ResClassXKWAssignmentStatus> getClassesXKWAssignmentStatusPCV1(ReqPractice reqPractice) throws BizException, SysException;

    /**
     * PC counterpart of findXKWAssignAnaly that has the same exceptions but drops RequestInfo and
     * _3EReqUserInfo. It works from the _3EReqXKWAssignAnaly fields alone.
     */
    _3EResXKWAssignAnaly findXKWAssignAnalyPC(_3EReqXKWAssignAnaly reqAssignAnaly) throws SysException, BizException, ParseException;

    /**
     * Batch form of doXKWAssignmentCommentV1. It returns a list of XKWAssignComm instead of the
     * single saved record that the single form returns.
     */
    List<XKWAssignComm> doXKWAssignmentCommentBatchV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqXKWAssignmentComment reqAssignmentComment)
            throws BizException, SysException;

    /**
     * Returns one ResClassPracticeDetail object, whereas getClassesXKWAssignmentStatusV1 returns a
     * list of per-item statuses for a similar input.
     */
    ResClassPracticeDetail getClassesXKWPracticeStatusV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqPractice reqPractice)
            throws BizException, SysException;

    /** 获我或其他老师布置的作业详情 */
    ResClassPractice findPracticeDetailV1(ReqShare reqShare);

}
