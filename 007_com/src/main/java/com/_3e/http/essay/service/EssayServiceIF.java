/*
 * Declares the essay service contract: listing essays and labels, assigning essays to classes,
 * saving answers and scores, assignment comments, grade history, race info and pop-up state. Many
 * operations come in two forms: one takes the caller's RequestInfo and _3EReqUserInfo, while the
 * MiniApp or PC form takes only the request DTO, so any user context must travel inside that DTO.
 * Failures are split into BizException and SysException, and methods that also declare
 * ParseException or IOException force callers to handle parsing or I/O failures too.
 */
package com._3e.http.essay.service;

import com._3e.entity.Classes;
import com._3e.entity.EssayAnswer;
import com._3e.entity.EssayAssignComm;
import com._3e.entity.Student;
import com._3e.http.auth.dto.ResComments;
import com._3e.http.auth.dto._3EReqComments;
import com._3e.http.essay.dto.ReqClass;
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
import com._3e.http.mygrades.dto._3EReqMyAchiveGrade;
import com._3e.http.race.dto._3EReqRaceInfo;
import com._3e.http.race.dto._3EResRaceInfo;
import com._3e.http.teachercenter.dto.management.ReqShare;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;
import java.util.Map;

public interface EssayServiceIF {

    /**
     * 获取所有的诗词标题
     */
    public List<ResEssayBase> getEssayBaseListV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqEssay reqEssay)
            throws BizException, SysException;

    public List<ResEssayLabel> getEssayLabelListV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqEssay reqEssay)
            throws SysException, BizException;

    /**
     * Returns nothing, so a failed assignment surfaces only as BizException or SysException;
     * compare doAssignEssayMiniAppV1, which returns an int.
     */
    public void doAssignEssayV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqEssayAssign reqEssayAssign)
            throws SysException, BizException;


    /**
     * Takes no arguments and declares no checked exceptions, so the map cannot depend on the
     * calling user.
     */
    public Map<String, Object> getEssayOtherLabelListV1();


    public List<ResClassEssayAssgin> getClassesPracticeV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqEssayAssign reqEssayAssign)
            throws SysException, BizException;



    /**
     * MiniApp counterpart of getEssayLabelListV1 without RequestInfo or user info; any filtering
     * must come from reqEssay.
     */
    public List<ResEssayLabel> getEssayLabelListMiniAppV1(ReqEssay reqEssay)
            throws SysException, BizException;


    public List<ResEssayBase> getEssayBaseListMiniAppV1(ReqEssay reqEssay) throws BizException, SysException;

    /**
     * Returns one ResEssayBase_1 rather than a list and declares only SysException.
     */
    public ResEssayBase_1 getEssayBaseDetailV1(ReqEssay reqEssay) throws SysException;


    /**
     * Declares ParseException, so callers handle text-parsing failures alongside business and
     * system errors.
     */
    public List<ResEssayAssign> getEssayAssignInfoV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqEssayAssign reqEssayAssign) throws BizException, SysException, ParseException;

    /**
     * Returns an int rather than the saved answer, and declares no BizException.
     */
    public int doSaveEssayAnswerV1(ReqEssayAnswer reqEssayAnswer) throws SysException, ParseException;



    /**
     * User-context form of getClassesEssayAssignStatusPCV1, which takes the same ReqEssayAssign
     * alone.
     */
    public List<ResClassEssayAssignStatus> getClassesEssayAssignStatusV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqEssayAssign reqEssayAssign) throws BizException, SysException, ParseException;

    public void doDelEssayAssignedV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqEssayAssign reqEssayAssign) throws BizException, SysException;

    /**
     * Unlike doDelEssayAssignedV1, also declares ParseException.
     */
    public void doEssayAssignDelayV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqEssayAssign reqEssayAssign) throws BizException, SysException, ParseException;


    /**
     * Same inputs and result type as getAssignComm, but declares BizException as well as
     * SysException.
     */
    public List<EssayAssignComm> getEssayAssignCommResult(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqEssayAssignComment reqEssayAssignComment) throws BizException, SysException;

    /**
     * Stores one comment and returns the resulting EssayAssignComm; doEssayAssignCommentBatchV1
     * returns a list instead.
     */
    public EssayAssignComm doEssayAssignCommentV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqEssayAssignComment reqEssayAssignComment) throws BizException, SysException;

    public List<ResMyEssayGrade> getMyEssayGradesV1(ReqEssayAnswer reqEssayAnswer) throws SysException, ParseException;

    /**
     * Declares no checked exceptions, so the contract gives callers no failure signal.
     */
    public void doSaveEssayAssignScoreV1(ReqEssayAssign reqEssayAssign);

    public EssayAnswer getEssayAnswerDetailV1(ReqEssay reqEssay) throws SysException, ParseException;


    /**
     * Same shape as getEssayBaseListMiniAppV1, taking only reqEssay.
     */
    public List<ResEssayBase> getEssayBaseAnswerListMiniAppV1(ReqEssay reqEssay) throws BizException, SysException;

    /**
     * Declares no checked exceptions.
     */
    public List<ResUserWords> getUserWordsV1(ReqEssay reqEssay);


    public List<EssayAssignComm> getAssignComm(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqEssayAssignComment reqEssayAssignComment) throws SysException;


    public ResEssayAssign getEssayAssignDetailV1(ReqEssay reqEssay) throws SysException;

    /**
     * Returns an untyped map and declares no checked exceptions; keys are set by the
     * implementation.
     */
    public Map<String, Object> getEssayAnswerDayCountV1(ReqEssay reqEssay);

    /**
     * Returns an int and declares only BizException, unlike the void doAssignEssayV1.
     */
    public int doAssignEssayMiniAppV1(ReqEssayAssign reqEssayAssign)  throws BizException;


    /**
     * 查询古诗词大会信息
     */
    public _3EResRaceInfo findRaceInfoV1(_3EReqRaceInfo raceInfo) throws SysException, BizException, IOException;

    /**
     * 保存参加古诗词大会的次数
     */
    public void doSaveEssayRaceCountV1(_3EReqRaceInfo reqRaceInfo);

    /**
     * 获取每个学生的参赛记录（时间，成绩，名次）
     */
    public List<ResMyEssayGrade> myExamHistoryV2(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqMyAchiveGrade reqMyAchiveGrade)
            throws BizException, SysException, ParseException;

    /**
     * Returns ResRacePop, whose needPop is 0 unless the implementation sets it.
     */
    public ResRacePop getRacePopV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo) throws SysException;

    /**
     * 弹框执行完毕操作
     */
    public void doSaveEssayRacePopCountV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqRaceInfo reqRaceInfo);


    /**
     * 获取老师所管理班级的布置信息，供PC端使用
     */
    public List<ResClassEssayAssgin> getClassesPracticePCV1(ReqEssayAssign reqEssayAssign)
            throws SysException, BizException;

    /**
     * 获取老师管理的班级PC端
     */
    public List<Classes> getAllClassesPCV1(ReqEssayAssign reqEssayAssign) throws SysException;

    /**
     * PC form of getClassesEssayAssignStatusV1 with no RequestInfo or user info.
     */
    public List<ResClassEssayAssignStatus> getClassesEssayAssignStatusPCV1(ReqEssayAssign reqEssayAssign) throws BizException, SysException, ParseException;

    /**
     * Uses the auth-package comment DTOs and declares no checked exceptions.
     */
    public List<ResComments> getCommentsPCV1(_3EReqComments reqComments);

    public List<EssayAssignComm> getEssayAssignCommResultPC(ReqEssayAssignComment reqEssayAssignComment) throws BizException, SysException;
    /**
     * PC form of doEssayAssignCommentV1; the request DTO alone carries all input.
     */
    public EssayAssignComm doEssayAssignCommentPCV1(ReqEssayAssignComment reqEssayAssignComment) throws BizException, SysException;

    /**
     * PC form of getAssignComm, declaring only SysException.
     */
    public List<EssayAssignComm> getAssignCommPC(ReqEssayAssignComment reqEssayAssignComment) throws SysException;

    /**
     * Declares no checked exceptions.
     */
    public List<Student> getClassOwnStudentV1(ReqClass reqClass);

    /**
     * Batch form of doEssayAssignCommentV1, returning a list of EssayAssignComm rather than one.
     */
    public List<EssayAssignComm> doEssayAssignCommentBatchV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqEssayAssignComment reqEssayAssignComment) throws BizException, SysException;

    /**
     * Declared without public, yet interface methods are implicitly public and abstract.
     */
    ResClassEssayDetail getClassesEssayStatusV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqEssayAssign reqEssayAssign) throws BizException, SysException, ParseException;

    /**
     * Takes a ReqShare from the teacher-center package and declares only SysException.
     */
    ResClassEssayAssgin getShareEssayDetailV1(ReqShare reqShare) throws SysException;
}
