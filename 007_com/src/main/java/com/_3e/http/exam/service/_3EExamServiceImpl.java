/*
 * Serves the exam endpoints of a Spring service: ranking and history lists, a student's own grade
 * history, paper lookup, mock, formal and listening exam lists, answer saving, exam end-time
 * extension and single-answer lookup. Each method copies fields from the request and user info
 * into a parameter map and hands it to ExamDao, ExamCacheDao or HearexamDao. It then shapes the
 * rows into response objects with ClassHelper.copyProperties or fastjson. Many list methods throw
 * BizException with a user-facing message when the query finds no rows, rather than returning an
 * empty list. Paper file fields are replaced by the value _7NClient.genDownLoadUrl returns before
 * they leave the service. Saving an answer can also push a message through MessageClient, and
 * extending an exam clears per-class cache keys through CacheHelper.
 */
package com._3e.http.exam.service;

import com._3e.cachedao.ExamCacheDao;
import com._3e.dao.ExamDao;
import com._3e.dao.HearexamDao;
import com._3e.dto.HearexamDto;
import com._3e.entity.ClassOwnExam;
import com._3e.entity.Exam;
import com._3e.entity.ExamAnswer;
import com._3e.entity.ExamPaper;
import com._3e.entity.HearAnswer;
import com._3e.entity.Hearexam;
import com._3e.entity.Hearpaper;
import com._3e.http.assess.service.MessageClient;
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
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zaldenex.utils.DubUtils;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.DateUtil;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.zalbezo._7n._7NClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class _3EExamServiceImpl implements _3EExamServiceIF {
    /**
     * Used only by doSaveExamAnswer, to push a message about a saved answer.
     */
    @Autowired
    private MessageClient messageClient;
    @Autowired
    private HearexamDao hearexamDao;
    @Autowired
    private ExamDao examDao;
    /**
     * Serves the free and area-level exam lists in findMockExam and findMockExamV2; the school and
     * personal lists go to examDao directly.
     */
    @Autowired
    private ExamCacheDao examCacheDao;
    private static Logger log = Logger.getLogger(_3EExamServiceImpl.class);

    /**
     * Ranks the participants of one exam within the caller's area and exam category (fenlei), then
     * fills in each row's author name and avatar.
     */
    @Override
    public List<_3EResExamRank> examRank(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqExamInfo _3eReqExamInfo) throws SysException, BizException {
        Map<String, Object> rankParams = new HashMap<String, Object>();
        rankParams.put("userId", _3eReqUserInfo.getStudentid());
        rankParams.put("areaid", _3eReqUserInfo.getAreaid());//考试排行按区域统计
        rankParams.put("fenlei", _3eReqExamInfo.getFenlei());
        rankParams.put("examId", _3eReqExamInfo.getExamid());

        List<_3EResExamRank> resultList = examDao.findExamRankList(rankParams);

        // An empty ranking reaches the client as a BizException, not as an empty list.
        if (resultList.size() == 0 || resultList == null) {
            throw new BizException("还没有人参加考试");
        }
        //从调用头像的接口
        for (_3EResExamRank _3EResExamRank1 : resultList) {
            // This makes one DubUtils.getAuthorInfo call per row, so a page of n rows costs n
            // lookups; a key missing from the returned map leaves that field null.
            Map<String, String> map = DubUtils.getAuthorInfo(_3EResExamRank1.getUserid());
            _3EResExamRank1.setAuthorName(map.get("authorName"));
            _3EResExamRank1.setAuthorAvatar(map.get("authorAvatar"));
        }


        return resultList;
    }

    /**
     * Lists the exams in the caller's scope, then adds each exam's participant count, which costs
     * one extra query per row.
     */
    @Override
    public List<_3EResExamHistory> examHistory(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqExamInfo _3eReqExamInfo) throws SysException, BizException {

        long userid = _3eReqUserInfo.getStudentid();
        long schoolid = _3eReqUserInfo.getSchoolid();
        int areaid = _3eReqUserInfo.getAreaid();
        int objectType = _3eReqExamInfo.getObjType();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", userid);
        map.put("areaid", areaid);
        map.put("schoolId", schoolid);
        map.put("objectType", objectType);
        map.put("page", requestInfo.getPage());

        // For objType above 2, an extra key areaId (capital I) is added next to areaid and holds
        // the caller's area rounded to the chosen level. For example, areaid 320583 gives areaId
        // 320000 for type 5 and 320500 for type 4. Type 3, and any other type above 2 except 4 and
        // 5, keeps the full id.
        if (objectType > 2) {
            if (objectType == 5)// 省级
            {
                map.put("areaId", areaid / 10000 * 10000);

            } else if (objectType == 4)// 地市级
            {
                map.put("areaId", areaid / 100 * 100);
            } else {
                map.put("areaId", areaid);// 本地区
            }
        }


        List<_3EResExamHistory> resultList = examDao.findExamAnswerHistorClassify(map);

        // An empty page ends in BizException rather than an empty list.
        if (resultList.size() == 0) {
            throw new BizException("暂无历史数据");
        }

        for (_3EResExamHistory _3EResExamHistory1 : resultList) {
            Map<String, Object> personParams = new HashMap<String, Object>();
            personParams.put("examId", _3EResExamHistory1.getExamid());
            // The participant count is taken in the caller's own unrounded area, not in the
            // rounded areaId used for the list.
            personParams.put("areaid", _3eReqUserInfo.getAreaid());
            personParams.put("fenlei", _3EResExamHistory1.getFenlei());

            //查出的结果里面添加考试总人数
            int sumPersons = examDao.findExamPersons(personParams);
            _3EResExamHistory1.setSumPersons(sumPersons);
        }


        return resultList;
    }

    /**
     * Returns the caller's own answers between timestart and timeend. Gradetype B runs the
     * best-score query and A runs the all-scores query. Any other gradetype leaves the list empty,
     * so the method throws BizException.
     */
    @Override
    public List<_3EResMyExamHistory> myExamHistory(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
                                                   _3EReqMyAchiveGrade _3eReqMyAchiveGrade) throws SysException, BizException {
        List<_3EResMyExamHistory> resultList = new ArrayList<_3EResMyExamHistory>();


        Map<String, Object> map = new HashMap<String, Object>();

        map.put("userId", _3eReqUserInfo.getStudentid());
        map.put("areaid", _3eReqUserInfo.getAreaid());
        map.put("begintime", _3eReqMyAchiveGrade.getTimestart());
        map.put("endTime", _3eReqMyAchiveGrade.getTimeend());
        map.put("page", requestInfo.getPage());
        if ("B".equals(_3eReqMyAchiveGrade.getGradetype())) {//最好成绩
            resultList = examDao.findMyMAXExamAnswerHistor(map);
        } else if ("A".equals(_3eReqMyAchiveGrade.getGradetype())) {//全部成绩
            resultList = examDao.findMyExamAnswerHistor(map);
        }


        if (resultList.size() == 0) {
            throw new BizException("暂无数据");
        }

        return resultList;
    }

    /**
     * Same selection as myExamHistory, but through the V2 queries, and the request's type is added
     * to the map under the key type.
     */
    @Override
    public List<_3EResMyExamHistory> myExamHistoryV2(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
                                                     _3EReqMyAchiveGrade _3eReqMyAchiveGrade) throws SysException, BizException {
        List<_3EResMyExamHistory> resultList = new ArrayList<>();

        Map<String, Object> map = new HashMap<>();

        map.put("userId", _3eReqUserInfo.getStudentid());
        map.put("areaid", _3eReqUserInfo.getAreaid());
        map.put("begintime", _3eReqMyAchiveGrade.getTimestart());
        map.put("endTime", _3eReqMyAchiveGrade.getTimeend());
        map.put("type", _3eReqMyAchiveGrade.getType());
        map.put("page", requestInfo.getPage());
        if ("B".equals(_3eReqMyAchiveGrade.getGradetype())) {//最好成绩
            resultList = examDao.findMyMAXExamAnswerHistorV2(map);
        } else if ("A".equals(_3eReqMyAchiveGrade.getGradetype())) {//全部成绩
            resultList = examDao.findMyExamAnswerHistorV2(map);
        }


        if (resultList.size() == 0) {
            throw new BizException("暂无数据");
        }

        return resultList;
    }

    /**
     * Builds the same map as myExamHistoryV3 and calls the same V2 queries; unlike
     * myExamHistoryV2, it passes no type key.
     */
    @Override
    public List<_3EResMyExamHistory> myExamHistoryV4(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
                                                     _3EReqMyAchiveGrade _3eReqMyAchiveGrade) throws SysException, BizException {

        List<_3EResMyExamHistory> resultList = new ArrayList<>();

        Map<String, Object> map = new HashMap<>();

        map.put("userId", _3eReqUserInfo.getStudentid());
        map.put("areaid", _3eReqUserInfo.getAreaid());
        map.put("begintime", _3eReqMyAchiveGrade.getTimestart());
        map.put("endTime", _3eReqMyAchiveGrade.getTimeend());
        map.put("page", requestInfo.getPage());
        if ("B".equals(_3eReqMyAchiveGrade.getGradetype())) {//最好成绩
            resultList = examDao.findMyMAXExamAnswerHistorV2(map);
        } else if ("A".equals(_3eReqMyAchiveGrade.getGradetype())) {//全部成绩
            resultList = examDao.findMyExamAnswerHistorV2(map);
        }


        if (resultList.size() == 0) {
            throw new BizException("暂无数据");
        }

        return resultList;

    }

    /**
     * Runs the V2 best or all query without a type key; a gradetype other than A or B ends in
     * BizException.
     */
    @Override
    public List<_3EResMyExamHistory> myExamHistoryV3(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
                                                     _3EReqMyAchiveGrade _3eReqMyAchiveGrade) throws SysException, BizException {
        List<_3EResMyExamHistory> resultList = new ArrayList<>();

        Map<String, Object> map = new HashMap<>();

        map.put("userId", _3eReqUserInfo.getStudentid());
        map.put("areaid", _3eReqUserInfo.getAreaid());
        map.put("begintime", _3eReqMyAchiveGrade.getTimestart());
        map.put("endTime", _3eReqMyAchiveGrade.getTimeend());
        map.put("page", requestInfo.getPage());
        if ("B".equals(_3eReqMyAchiveGrade.getGradetype())) {//最好成绩
            resultList = examDao.findMyMAXExamAnswerHistorV2(map);
        } else if ("A".equals(_3eReqMyAchiveGrade.getGradetype())) {//全部成绩
            resultList = examDao.findMyExamAnswerHistorV2(map);
        }


        if (resultList.size() == 0) {
            throw new BizException("暂无数据");
        }

        return resultList;
    }

    /**
     * Loads a paper by id and returns it with paperfile replaced by the _7NClient.genDownLoadUrl
     * result for the stored value.
     */
    @Override
    public ExamPaper findExamPaper(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
                                   _3EReqExamInfo _3eReqExamInfo) throws SysException, BizException {
        ExamPaper examPaper = examDao.findExamPaper(_3eReqExamInfo.getExampaperid());

        String paperPackage = examPaper.getPaperfile();


        examPaper.setPaperfile(_7NClient.genDownLoadUrl(paperPackage, 0));
        return examPaper;
    }

    /**
     * Chooses the paper source by isoral. Values 2 and -1 read a listening paper from HearexamDao,
     * with both the id and isOral in the map; any other value reads an ExamPaper. Either object is
     * converted to a fastjson JSONObject, so both shapes share one return type.
     */
    @Override
    public JSONObject findExamPaperV2(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqExamInfo _3eReqExamInfo) throws SysException, BizException {

        JSONObject json;
        int isOral = _3eReqExamInfo.getIsoral();
        if (isOral == 2 || isOral == -1) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("hearPaperId", _3eReqExamInfo.getExampaperid());
            map.put("isOral", isOral);
            Hearpaper hearPaper = hearexamDao.findHearexamPaperByIDV2(map);
            String paperPackage = hearPaper.getPaperfile();
            // Only a non-empty paperfile is turned into a download URL; a null or empty one is
            // returned as stored.
            if (paperPackage != null && !"".equals(paperPackage)) {
                hearPaper.setPaperfile(_7NClient.genDownLoadUrl(paperPackage, 0));
            }
            json = (JSONObject) JSONObject.toJSON(hearPaper);

        } else {
            ExamPaper examPaper = examDao.findExamPaper(_3eReqExamInfo.getExampaperid());
            String paperPackage = examPaper.getPaperfile();
            examPaper.setPaperfile(_7NClient.genDownLoadUrl(paperPackage, 0));
            json = (JSONObject) JSONObject.toJSON(examPaper);
        }


        return json;
    }

    /**
     * Picks the exam source by objType: 0 reads free exams, 3 to 5 read area exams scoped by a
     * rounded area, 2 reads the caller's school exams, and any other value reads the caller's own
     * exams. Each Exam is copied into a response, and its exampapers JSON is flattened to an int
     * array of paper ids.
     */
    @Override
    public List<_3EResMockExam> findMockExam(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
                                             _3EReqExamInfo _3EReqExamInfo1) throws SysException, BizException {
        List<_3EResMockExam> resultList = new ArrayList<_3EResMockExam>();

        Map<String, Object> map = new HashMap<String, Object>();

        map.put("_3EReqExamInfo", _3EReqExamInfo1);
        map.put("page", requestInfo.getPage());
        List<Exam> examList;
        if (_3EReqExamInfo1.getObjType() == 0) {// 如果是免费模考
            // Free exams come as a single page: any service page above 1 yields an empty list,
            // which the empty check below turns into BizException. The page string must parse as
            // an int, or a NumberFormatException escapes.
            if (Integer.parseInt(requestInfo.getServiceInfo().getPage()) > 1) {
                examList = new ArrayList<Exam>();
            } else {
                examList = examCacheDao.findMockIsNetExam(map);
            }
        } else if (_3EReqExamInfo1.getObjType() == 3 || _3EReqExamInfo1.getObjType() == 4 || _3EReqExamInfo1.getObjType() == 5) {
            int objectType = _3EReqExamInfo1.getObjType();
            int areaid = _3eReqUserInfo.getAreaid();

            if (objectType == 5)// 省级
            {
                // Province level drops the last four digits, so 320583 / 10000 * 10000 = 320000;
                // city level drops the last two, so 320583 / 100 * 100 = 320500.
                map.put("areaId", areaid / 10000 * 10000);

            } else if (objectType == 4)// 地市级
            {
                map.put("areaId", areaid / 100 * 100);
            } else {
                map.put("areaId", areaid);// 本地区
            }

            examList = examCacheDao.findMockExam(map);
        } else if (_3EReqExamInfo1.getObjType() == 2) {//校级模考
            map.put("objid", _3eReqUserInfo.getSchoolid());
            examList = examDao.findMockSchoolExam(map);
        } else {//个人考试
            map.put("objid", _3eReqUserInfo.getStudentid());

            examList = examDao.findMockUserExam(map);
        }


        if (examList.size() == 0 || examList == null) {

            // The message depends on whether this was the first page (offset 0) or a later one, so
            // a client can tell "no exams" from "end of list".
            if (requestInfo.getPage().getOffset() == 0) {
                throw new BizException("暂时没有考试");
            }
            throw new BizException("没有更多考试");
        }

        for (Exam exam : examList
                ) {
            _3EResMockExam _3EResMockExam1 = new _3EResMockExam();
            ClassHelper.copyProperties(exam, _3EResMockExam1);

            // exampapers holds a JSON array of objects with a paperId field, so
            // [{"paperId":7},{"paperId":9}] becomes {7, 9}. An object without paperId gives 0
            // through getIntValue.
            String paperids = exam.getExampapers();

            JSONArray jsons = JSON.parseArray(paperids);
            int[] exampaperids = new int[jsons.size()];
            for (int i = 0; i < jsons.size(); i++) {
                JSONObject json = jsons.getJSONObject(i);
                exampaperids[i] = json.getIntValue("paperId");
            }
            _3EResMockExam1.setExampaperids(exampaperids);
            resultList.add(_3EResMockExam1);
        }


        return resultList;
    }

    /**
     * Extends findMockExam with listening exams (isoral 2), the national level (objType 6) and a
     * type key in the query map.
     */
    @Override
    public List<_3EResMockExam> findMockExamV2(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqExamInfo _3eReqExamInfo) throws SysException, BizException {
        List<_3EResMockExam> resultList = new ArrayList<_3EResMockExam>();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("_3EReqExamInfo", _3eReqExamInfo);
        map.put("page", requestInfo.getPage());
        map.put("type", _3eReqExamInfo.getType());
        List<Exam> examList;
        int isOral = _3eReqExamInfo.getIsoral();
        if (_3eReqExamInfo.getObjType() == 0) {// 如果是免费模考
            if (Integer.parseInt(requestInfo.getServiceInfo().getPage()) > 1) {
                examList = new ArrayList<Exam>();
            } else if (isOral == 2) {//if免费听力
                examList = examCacheDao.findHearIsNetExam(map);
            } else {
                examList = examCacheDao.findMockIsNetExam(map);
            }
        } else if (_3eReqExamInfo.getObjType() == 3 || _3eReqExamInfo.getObjType() == 4 || _3eReqExamInfo.getObjType() == 5
                || _3eReqExamInfo.getObjType() == 6) {
            int objectType = _3eReqExamInfo.getObjType();
            int areaid = _3eReqUserInfo.getAreaid();

            if (objectType == 5)// 省级
            {
                map.put("areaId", areaid / 10000 * 10000);

            } else if (objectType == 6)// 国家级
            {
                // The national level uses the same province rounding as type 5, so 320583 becomes
                // 320000; the map still carries the request object, whose objType is 6.
                map.put("areaId", areaid / 10000 * 10000);

            } else if (objectType == 4)// 地市级
            {
                map.put("areaId", areaid / 100 * 100);
            } else {
                map.put("areaId", areaid);// 本地区
            }
            if (isOral == 2) {
                examList = examCacheDao.findHearExam(map);
            } else {
                examList = examCacheDao.findMockExam(map);
            }
        } else if (_3eReqExamInfo.getObjType() == 2) {//校级模考
            map.put("objid", _3eReqUserInfo.getSchoolid());
            if (isOral == 2) {
                examList = examDao.findSchoolHearExam(map);
            } else {
                examList = examDao.findMockSchoolExam(map);
            }

        } else {//个人考试
            map.put("objid", _3eReqUserInfo.getStudentid());
            // Personal exams also pass areaid here, which findMockExam does not.
            map.put("areaid", _3eReqUserInfo.getAreaid());
            if (isOral == 2) {
                examList = examDao.findMockUserHearExam(map);
            } else {
                examList = examDao.findMockUserExam(map);
            }

        }


        if (examList.size() == 0 || examList == null) {

            if (requestInfo.getPage().getOffset() == 0) {
                throw new BizException("暂时没有考试");
            }
            throw new BizException("没有更多考试");
        }




        for (Exam exam : examList
                ) {
            _3EResMockExam _3EResMockExam1 = new _3EResMockExam();
            ClassHelper.copyProperties(exam, _3EResMockExam1);

            String paperids = exam.getExampapers();

            // Same paperId flattening as in findMockExam.
            JSONArray jsons = JSON.parseArray(paperids);
            int[] exampaperids = new int[jsons.size()];
            for (int i = 0; i < jsons.size(); i++) {
                JSONObject json = jsons.getJSONObject(i);
                exampaperids[i] = json.getIntValue("paperId");
            }
            _3EResMockExam1.setExampaperids(exampaperids);
            resultList.add(_3EResMockExam1);
        }


        return resultList;
    }


    /**
     * Inserts or updates one answer: examanswerid 0 means a new answer, and any other value means
     * an update of an answer that must belong to the caller. When part1content is non-empty, a
     * message carrying apiCode 85 and the answer's ids, score and content is sent after the write.
     * Returns the DAO's result, or false when the message fails on the update path.
     */
    @Override
    public boolean doSaveExamAnswer(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
                                    ReqExamAnswer reqExamAnswer) throws SysException, BizException {

        boolean exist = false;// 是否存在
        ExamAnswer examAnswer = new ExamAnswer();

        ClassHelper.copyProperties(reqExamAnswer, examAnswer);
        // content is stored in its toString form; a null content throws NullPointerException here,
        // before anything is written.
        examAnswer.setContent(reqExamAnswer.getContent().toString());
        examAnswer.setAreaid(_3eReqUserInfo.getAreaid());

        if (examAnswer.getExamanswerid() == 0) {
            // A formal exam ("O") may be answered once per user, area and exam; a second new
            // answer is refused before any id is allocated.
            if ("O".equals(examAnswer.getExamtype())) {//如果是正式考试
                Map<String, Object> map = new HashMap<>();
                map.put("uid", _3eReqUserInfo.getStudentid());
                map.put("areaid", _3eReqUserInfo.getAreaid());
                map.put("examId", examAnswer.getExamid());
                map.put("examType", examAnswer.getExamtype());
                ExamAnswer examAn = examDao.findExamAnswerByExaminfo(map);
                if (examAn != null) {
                    throw new BizException("已经参加过正式考试，不能再次参加!");
                }
            }
            // User and area come from the caller's info, overriding any value copied from the
            // request.
            examAnswer.setUserid(_3eReqUserInfo.getStudentid());
            examAnswer.setAreaid(_3eReqUserInfo.getAreaid());
            examAnswer.setCreated(new Date());
            exist = false;
        } else {
            Map<String, Object> ownerMap = new HashMap<>();
            ownerMap.put("uid", _3eReqUserInfo.getStudentid());
            ownerMap.put("examAnswerId", examAnswer.getExamanswerid());
            // The lookup by uid and answer id refuses an update to an answer owned by another
            // user: no match ends in BizException.
            ExamAnswer existing = examDao.findExamAnswerByUidAndAnswerId(ownerMap);
            if (existing == null) {
                throw new BizException("未找到考试答案");
            }
            examAnswer.setUserid(_3eReqUserInfo.getStudentid());
            exist = true;
        }

        // 判断结果
        boolean saved = false;

        if (exist) {
            // The update runs before the message, so a failed send does not undo the write, but
            // the catch below still makes the method return false.
            saved = examDao.doUpdateById(examAnswer);
            try {
                if (reqExamAnswer.getPart1content() != null) {
                    if (reqExamAnswer.getPart1content().length() > 0) {
                        org.json.JSONObject sendMessage = new org.json.JSONObject();
                        sendMessage.put("examPaperId", examAnswer.getExampaperid());
                        sendMessage.put("examAnswerId", examAnswer.getExamanswerid());
                        sendMessage.put("uid", examAnswer.getUserid());
                        sendMessage.put("examId", examAnswer.getExamid());
                        sendMessage.put("areaId", _3eReqUserInfo.getAreaid());
                        sendMessage.put("trueScore", examAnswer.getTruescore());
                        sendMessage.put("content", examAnswer.getContent());
                        sendMessage.put("apiCode", 85);

                        messageClient.sendMessage(sendMessage);
                    }
                }

            } catch (Exception e) {
                log.error("send exam answer message failed, examAnswerId=" + examAnswer.getExamanswerid(), e);
                saved = false;
            }

        } else {
            // A fresh id is taken from the answer sequence before the insert, so the same id can
            // also go into the message.
            int seqExamAnserId = examDao.getSeqExamAnser();
            examAnswer.setExamanswerid(seqExamAnserId);
            saved = examDao.doSaveExamAnswer(examAnswer);
            try {
                if (reqExamAnswer.getPart1content() != null) {
                    if (reqExamAnswer.getPart1content().length() > 0) {
                        org.json.JSONObject sendMessage = new org.json.JSONObject();
                        sendMessage.put("examPaperId", examAnswer.getExampaperid());
                        sendMessage.put("examAnswerId", seqExamAnserId);
                        sendMessage.put("uid", examAnswer.getUserid());
                        sendMessage.put("examId", examAnswer.getExamid());
                        sendMessage.put("areaId", _3eReqUserInfo.getAreaid());
                        sendMessage.put("trueScore", examAnswer.getTruescore());
                        sendMessage.put("content", examAnswer.getContent());
                        sendMessage.put("apiCode", 85);

                        messageClient.sendMessage(sendMessage);
                    }
                }

            } catch (Exception e) {
                // On the insert path, a send failure is only printed, and saved keeps the insert
                // result.
                e.printStackTrace();
            }

        }

        return saved;
    }

    /**
     * Lists the caller's mock listening exams; an empty query gives an empty list, not a
     * BizException.
     */
    @Override
    public List<_3EResMockHearExam> findMockhearexam(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo)
            throws SysException {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", _3eReqUserInfo.getStudentid());
        map.put("areaid", _3eReqUserInfo.getAreaid());
        map.put("page", requestInfo.getPage());
        List<HearexamDto> hearexamList = hearexamDao.findMockhearexam(map);
        List<_3EResMockHearExam> returnList = new ArrayList<_3EResMockHearExam>();
        for (HearexamDto hearexamDto : hearexamList) {
            _3EResMockHearExam _3EResMockHearExam1 = new _3EResMockHearExam();

            ClassHelper.copyProperties(hearexamDto, _3EResMockHearExam1);

            returnList.add(_3EResMockHearExam1);
        }

        return returnList;
    }

    /**
     * Lists formal listening exams and flags each one the caller has already answered. This takes
     * one findHearAnswer query per exam, with examType O, and isexamed becomes true when that
     * query returns any row.
     */
    @Override
    public List<_3EResFormalHearExam> findFormalhearexam(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo)
            throws SysException {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", _3eReqUserInfo.getStudentid());
        map.put("areaid", _3eReqUserInfo.getAreaid());
        map.put("page", requestInfo.getPage());
        List<HearexamDto> hearexamList = hearexamDao.findFormalhearexam(map);

        List<_3EResFormalHearExam> returnList = new ArrayList<_3EResFormalHearExam>();
        for (HearexamDto hearexamDto : hearexamList) {
            _3EResFormalHearExam _3EResFormalHearExam1 = new _3EResFormalHearExam();

            ClassHelper.copyProperties(hearexamDto, _3EResFormalHearExam1);
            _3EResFormalHearExam1.setIsexamed(false);
            Map<String, Object> answerParams = new HashMap<String, Object>();
            answerParams.put("userId", _3eReqUserInfo.getStudentid());
            answerParams.put("areaid", _3eReqUserInfo.getAreaid());
            answerParams.put("examId", hearexamDto.getExamid());
            answerParams.put("examType", "O");
            answerParams.put("page", requestInfo.getPage());
            List<HearAnswer> answerList = hearexamDao.findHearAnswer(answerParams);
            if (answerList.size() > 0) {
                _3EResFormalHearExam1.setIsexamed(true);
            }

            returnList.add(_3EResFormalHearExam1);
        }

        return returnList;
    }

    /**
     * Throws BizException when the paper id has no row; otherwise copies the paper into the
     * response type.
     */
    @Override
    public _3EResHearExamPaper findHearexamPaperByID(_3EReqUserInfo _3EReqUserInfo, int paperid)
            throws SysException, BizException {

        Hearpaper hearpaper = hearexamDao.findHearexamPaperByID(paperid);
        if (hearpaper == null) {
            throw new BizException("未找到听力试题");
        }
        _3EResHearExamPaper _3EResHearExamPaper1 = new _3EResHearExamPaper();
        ClassHelper.copyProperties(hearpaper, _3EResHearExamPaper1);

        return _3EResHearExamPaper1;
    }

    /**
     * Listening counterpart of findMockExam, reading from HearexamDao; free exams here are not
     * limited to the first page.
     */
    @Override
    public List<_3EResMockHearExam> findHearexam(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
                                                 _3EReqExamInfo _3eReqExamInfo) throws SysException, BizException {
        List<_3EResMockHearExam> returnList = new ArrayList<_3EResMockHearExam>();

        Map<String, Object> map = new HashMap<String, Object>();

        map.put("_3eReqExamInfo", _3eReqExamInfo);
        map.put("page", requestInfo.getPage());

        List<Hearexam> hearexamList;
        if (_3eReqExamInfo.getObjType() == 0) {// 如果是免费模考
            hearexamList = hearexamDao.findHearIsNetExam(map);
        } else if (_3eReqExamInfo.getObjType() == 3 || _3eReqExamInfo.getObjType() == 4 || _3eReqExamInfo.getObjType() == 5) {
            int objectType = _3eReqExamInfo.getObjType();
            int areaid = _3eReqUserInfo.getAreaid();
            if (objectType == 5)// 省级
            {
                // Here the rounded area is stored under areaid, the same key the school and
                // personal branches use for the unrounded area.
                map.put("areaid", areaid / 10000 * 10000);
            } else if (objectType == 4)// 地市级
            {
                map.put("areaid", areaid / 100 * 100);
            } else {
                map.put("areaid", areaid);// 本地区
            }
            hearexamList = hearexamDao.findHearExams(map);
        } else if (_3eReqExamInfo.getObjType() == 2) {//校级模考
            map.put("objid", _3eReqUserInfo.getSchoolid());
            map.put("areaid", _3eReqUserInfo.getAreaid());
            hearexamList = hearexamDao.findSchoolHearExam(map);
        } else {//个人考试
            // Personal exams also go through findSchoolHearExam and differ from the school branch
            // only in objid, which holds the student id instead of the school id.
            map.put("objid", _3eReqUserInfo.getStudentid());
            map.put("areaid", _3eReqUserInfo.getAreaid());
            hearexamList = hearexamDao.findSchoolHearExam(map);
        }

        if (hearexamList.size() == 0 || hearexamList == null) {
            if (requestInfo.getPage().getOffset() == 0) {
                throw new BizException("暂时没有考试");
            }
            throw new BizException("没有更多考试");
        }
        for (Hearexam hearExam : hearexamList) {
            _3EResMockHearExam _3EResMockHearExam1 = new _3EResMockHearExam();
            ClassHelper.copyProperties(hearExam, _3EResMockHearExam1);
            returnList.add(_3EResMockHearExam1);
        }
        return returnList;
    }

    /**
     * 修改考试结束时间
     */
    @Override
    public void doExamDelay(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo, _3EReqExamDelay eReqExamDelay)
            throws SysException, BizException, ParseException {
        // examid arrives as a string and must parse as an int. Only an exam whose created time is
        // recent enough may be extended, and the allowed window depends on the created month.
        Exam exam = examDao.findExam(Integer.valueOf(eReqExamDelay.getExamid()));
        Date delayDate = DateUtil.convertStrToDate(eReqExamDelay.getCreated());
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(delayDate);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 for January through 12 for December.
        int i = calendar.get(Calendar.MONTH) + 1;
        // Months 1, 2, 7 and 8 allow 5184000000 ms (60 days), months 6 and 12 allow 7776000000 ms
        // (90 days), and all others allow 2592000000 ms (30 days). For example, a created time in
        // July that is 65 days old is refused, while one in June of the same age passes.
        if (i == 1 || i == 2 || i == 7 || i == 8) {
            if (now.getTime() - delayDate.getTime() > 5184000000L) {
                throw new BizException("抱歉，此训练已超出可延期范围");
            }
        } else if (i == 6 || i == 12) {
            if (now.getTime() - delayDate.getTime() > 7776000000L) {
                throw new BizException("抱歉，此训练已超出可延期范围");
            }
        } else {
            if (now.getTime() - delayDate.getTime() > 2592000000L) {
                throw new BizException("抱歉，此训练已超出可延期范围");
            }
        }
        // The new end time must match yyyy-MM-dd HH:mm:ss, or a ParseException is thrown before
        // the exam is saved.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date changeCreated = sdf.parse(eReqExamDelay.getChangetime());
        exam.setEndtime(changeCreated);
        examDao.doSaveUpdate(exam);

        // 将绑定该考试的班级的ownexam缓存删除
        List<ClassOwnExam> classOwnExam = examDao.findClassOwnExamByExamid(exam.getExamid());
        for (ClassOwnExam ownExam : classOwnExam) {
            // Keys follow the form pad_classownexam_<classesid>_<type>, so class 12 with exam type
            // 3 gives pad_classownexam_12_3. Deleting them after the save removes any cached entry
            // built before the change.
            String key = "pad_classownexam_" + ownExam.getClassesid() + "_" + exam.getType();
            if (CacheHelper.hasKey(key)) {
                CacheHelper.del(key);
            }
        }

    }

    /**
     * Works like findExamPaperV2, preceded by the one-attempt check for formal exams. For examType
     * O, an existing answer for this user, area and exam ends in BizException before any paper is
     * read.
     */
    @Override
    public JSONObject findExamPaperV3(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,

                                      _3EReqExamInfo _3eReqExamInfo) throws SysException, BizException {
        if ("O".equals(_3eReqExamInfo.getExamType())) {//如果是正式考试
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("uid", eReqUserInfo.getStudentid());
            // examid_1 arrives as a string and must parse as an int, or a NumberFormatException
            // escapes.
            map.put("examId", Integer.parseInt(_3eReqExamInfo.getExamid_1()));
            map.put("examType", _3eReqExamInfo.getExamType());
            map.put("areaid", eReqUserInfo.getAreaid());
            ExamAnswer examAn = examDao.findExamAnswerByExaminfo(map);
            if (examAn != null) {
                throw new BizException("已经参加过正式考试，不能再次参加!");
            }
        }
        JSONObject json;
        int isOral = _3eReqExamInfo.getIsoral();
        if (isOral == 2 || isOral == -1) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("hearPaperId", _3eReqExamInfo.getExampaperid());
            map.put("isOral", isOral);
            Hearpaper hearPaper = hearexamDao.findHearexamPaperByIDV2(map);
            String paperPackage = hearPaper.getPaperfile();
            if (paperPackage != null && !"".equals(paperPackage)) {
                hearPaper.setPaperfile(_7NClient.genDownLoadUrl(paperPackage, 0));
            }
            json = (JSONObject) JSONObject.toJSON(hearPaper);

        } else {
            ExamPaper examPaper = examDao.findExamPaper(_3eReqExamInfo.getExampaperid());
            String paperPackage = examPaper.getPaperfile();
            examPaper.setPaperfile(_7NClient.genDownLoadUrl(paperPackage, 0));
            json = (JSONObject) JSONObject.toJSON(examPaper);
        }

        return json;
    }


    /**
     * Lists the caller's own exams, listening (isoral 2) or not, by setting objType to 1 on the
     * caller's request object before the query; the changed objType stays on that object after the
     * method returns.
     */
    @Override
    public List<_3EResMockExam> allFormalExamV1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
                                                _3EReqExamInfo _3eReqExamInfo) throws SysException, BizException {

        List<_3EResMockExam> resultList = new ArrayList<_3EResMockExam>();

        Map<String, Object> map = new HashMap<String, Object>();

        map.put("_3EReqExamInfo", _3eReqExamInfo);
        map.put("page", requestInfo.getPage());
        int isOral = _3eReqExamInfo.getIsoral();

        List<Exam> examList = new ArrayList<Exam>();


        if (isOral == 2) {//如果考试的类型是听力考试


            // Both branches build the same map and differ only in the DAO query they call.
            map.put("objid", _3eReqUserInfo.getStudentid());
            map.put("areaid", _3eReqUserInfo.getAreaid());
            _3eReqExamInfo.setObjType(1);
            map.put("_3EReqExamInfo", _3eReqExamInfo);
            examList = examDao.findMockUserHearExam(map);

        } else {//非听力考试

            map.put("objid", _3eReqUserInfo.getStudentid());
            map.put("areaid", _3eReqUserInfo.getAreaid());
            _3eReqExamInfo.setObjType(1);
            map.put("_3EReqExamInfo", _3eReqExamInfo);
            examList = examDao.findMockUserExam(map);

        }
        if (examList.size() == 0 || examList == null) {

            if (requestInfo.getPage().getOffset() == 0) {
                throw new BizException("暂时没有考试");
            }
            throw new BizException("没有更多考试");
        }
        for (Exam exam : examList
                ) {
            _3EResMockExam _3EResMockExam1 = new _3EResMockExam();
            ClassHelper.copyProperties(exam, _3EResMockExam1);

            String paperids = exam.getExampapers();

            JSONArray jsons = JSON.parseArray(paperids);
            int[] exampaperids = new int[jsons.size()];
            for (int i = 0; i < jsons.size(); i++) {
                JSONObject json = jsons.getJSONObject(i);
                exampaperids[i] = json.getIntValue("paperId");
            }

            _3EResMockExam1.setExampaperids(exampaperids);
            resultList.add(_3EResMockExam1);

        }
        return resultList;
    }


    @Override
    public ExamAnswer findExamAnSwer(_3EReqExamDelay eReqExamDelay) throws BizException, ParseException, SysException {
        // Fetches one answer by id and owner uid, both parsed from strings with Long.valueOf. No
        // match returns null rather than throwing, and a non-empty paperfile is replaced by its
        // download URL.
        long examAnswerId = Long.valueOf(eReqExamDelay.getExamAnswerId());
        long uid = Long.valueOf(eReqExamDelay.getUid());
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("examAnswerId", examAnswerId);
        ExamAnswer examAnswer = examDao.findExamAnswerByUidAndAnswerId(map);
        if (examAnswer != null) {
            if (examAnswer.getPaperfile() != null && !"".equals(examAnswer.getPaperfile())) {
                examAnswer.setPaperfile(_7NClient.genDownLoadUrl(examAnswer.getPaperfile(), 0));

            }
        }
        return examAnswer;
    }
}
