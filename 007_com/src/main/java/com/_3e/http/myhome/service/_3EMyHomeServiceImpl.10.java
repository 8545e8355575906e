package com._3e.http.myhome.service;
import com._3e.cachedao.AssignCacheDao;
import com._3e.common.utils._3EUtil;
import com._3e.dao.AchivementDao;
import com._3e.dao.AssignCommDao;
import com._3e.dao.AssignDao;
import com._3e.dao.ClassesDao;
import com._3e.dao.ExamDao;
import com._3e.dao.FinishAssignStatDao;
import com._3e.dao.SouthExamDao;
import com._3e.dao.StudentDao;
import com._3e.dao.TeacherDao;
import com._3e.dao.WordAchiveDao;
import com._3e.entity.Achivement;
import com._3e.entity.AssignComm;
import com._3e.entity.Assigndetail;
import com._3e.entity.Classes;
import com._3e.entity.Student;
import com._3e.entity.Teacher;
import com._3e.http.exam.dto.ExamAnswerDto;
import com._3e.http.myhome.dto.FinishAssignStatVO;
import com._3e.http.myhome.dto.ResAssignAnswer;
import com._3e.http.myhome.dto._3EReqAssignment;
import com._3e.http.myhome.dto._3EResAssignDetail;
import com._3e.http.myhome.dto._3EResAssignment_1;
import com._3e.http.teachercenter.dto.achivement.AssignDetailBookVO;
import com._3e.http.teachercenter.dto.achivement.AssignDetailLessonVO;
import com._3e.http.teachercenter.dto.achivement.AssignDetailUnitVO;
import com._3e.http.teachercenter.dto.achivement.LessonCountVO;
import com._3e.http.teachercenter.dto.manageexam._3EResPaper;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.DateUtil;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.zalbezo._7n._7NClient;

import jakarta.servlet.http.HttpServletRequest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring singleton service. All per-request data lives in local maps and lists, and the injected
 * DAOs are its only fields.
 */
@Service
public class _3EMyHomeServiceImpl implements _3EMyHomeServiceIF {

    @Autowired
    private StudentDao studentDao;

    @Autowired
    private ClassesDao classesDao;

    @Autowired
    private SouthExamDao southExamDao;

    @Autowired
    private AchivementDao achivementDao;

    @Autowired
    private WordAchiveDao wordAchiveDao;

    @Autowired
    private AssignDao assignDao;

    @Autowired
    private AssignCacheDao assignCacheDao;

    @Autowired
    private AssignCommDao assignCommDao;

    @Autowired
    private TeacherDao teacherDao;

    @Autowired
    private ExamDao examDao;

    @Autowired
    private FinishAssignStatDao finishAssignStatDao;

    /**
     * 按作业类型查询过期作业，并填充完成情况
     */
    @Override
    public List<_3EResAssignment_1> findOverdueAssignment4(RequestInfo requestInfo,
                                                         _3EReqUserInfo _3eReqUserInfo, _3EReqAssignment _3eReqAssignment, HttpServletRequest request)
        throws SysException, BizException, ParseException {

        // Only status "1" or "2" is accepted, and anything else, including null, is refused before
        // any data access.
        if (_3eReqAssignment.getStatus() == null || !("1".equals(_3eReqAssignment.getStatus()) || "2".equals(
            _3eReqAssignment.getStatus()))) {
            throw new BizException("作业状态不正确");
        }

        // Used as uid for the custom-answer, comment and per-lesson count lookups.
        long studentid = _3eReqUserInfo.getStudentid();

        // 班级Id数组
        List<Classes> classesList = new ArrayList<Classes>();
        List<Long> classeslists = new ArrayList<Long>();

        // 返回的参数
        List<_3EResAssignment_1> assignList = null;
        List<_3EResAssignment_1> _3eRes = new ArrayList<_3EResAssignment_1>();
        List<_3EResAssignment_1> _3eResAssignmentList = new ArrayList<_3EResAssignment_1>();

        // ================先查作业id begin=========================================
        Map<String, Object> map = new HashMap<String, Object>();
        // Only userType "0" (student) and "1" (teacher) run a query. Any other type leaves
        // classesList empty, and the method returns an empty list.
        if ("0".equals(_3eReqUserInfo.getUserType())) {
            map.put("studentId", _3eReqUserInfo.getStudentid());
            map.put("areaId", _3eReqUserInfo.getAreaid());
            classesList = studentDao.findAllClassByStudentid(map);

            for (Classes classes : classesList) {
                classeslists.add(Long.valueOf(classes.getClassesid()));
            }
            map.put("classeslists", classeslists);
            map.put("page", requestInfo.getPage());
            map.put("source", _3eReqUserInfo.getSource());

            // L, W and S share the _L query and differ only in assignType. E and P share the _E
            // query with type 1 or 2. Any other assignType leaves assignList null.
            if ("L".equals(_3eReqAssignment.getAssignType())) {
                map.put("assignType", "L");
                assignList = assignDao.findOverdueAssignment_L(map);
            } else if ("E".equals(_3eReqAssignment.getAssignType())) {
                map.put("type", 1);
                assignList = assignDao.findOverdueAssignment_E(map);
            } else if ("P".equals(_3eReqAssignment.getAssignType())) {
                map.put("type", 2);
                assignList = assignDao.findOverdueAssignment_E(map);
            } else if ("W".equals(_3eReqAssignment.getAssignType())) {
                map.put("assignType", "W");
                assignList = assignDao.findOverdueAssignment_L(map);
            } else if ("S".equals(_3eReqAssignment.getAssignType())) {
                map.put("assignType", "S");
                assignList = assignDao.findOverdueAssignment_L(map);
            } else if ("AI".equals(_3eReqAssignment.getAssignType())) {
                assignList = assignDao.findOverdueAssignment_AI(map);
            }
        } else if ("1".equals(_3eReqUserInfo.getUserType())) {
            // Teachers must name a class, and id 0 is refused before any query.
            if (_3eReqAssignment.getClassid() == 0) {
                throw new BizException("班级id不存在");
            }
            // For teachers, getStudentid holds the teacher's own id, and it is used both to list
            // their classes and as uid in the later lookups.
            classesList = classesDao.findClassByTeacherid(_3eReqUserInfo.getStudentid());
            if (null != classesList && classesList.size() > 0) {
                // 确定classid属于当前老师自己所在的class
                Boolean hasclassid = false;
                for (Classes classes : classesList) {
                    if (_3eReqAssignment.getClassid() == classes.getClassesid()) {
                        hasclassid = true;
                        break;
                    }
                }
                // Here assignList is still null, so a teacher asking for a class that is not among
                // their own gets null back, not an empty list.
                if (!hasclassid) {
                    return assignList;
                }
                ArrayList<Long> teacherlist = new ArrayList<>();
                teacherlist.add(Long.valueOf(_3eReqUserInfo.getStudentid()));
                classeslists.add(Long.valueOf(_3eReqAssignment.getClassid()));
                map.put("classeslists", classeslists);
                map.put("page", requestInfo.getPage());
                map.put("source", _3eReqUserInfo.getSource());

                if ("L".equals(_3eReqAssignment.getAssignType())) {
                    map.put("assignType", "L");
                    assignList = assignDao.findOverdueAssignment_L(map);
                } else if ("E".equals(_3eReqAssignment.getAssignType())) {
                    map.put("type", 1);
                    assignList = assignDao.findOverdueAssignment_E(map);
                } else if ("P".equals(_3eReqAssignment.getAssignType())) {
                    map.put("type", 2);
                    assignList = assignDao.findOverdueAssignment_E(map);
                } else if ("W".equals(_3eReqAssignment.getAssignType())) {
                    map.put("assignType", "W");
                    assignList = assignDao.findOverdueAssignment_L(map);
                } else if ("S".equals(_3eReqAssignment.getAssignType())) {
                    map.put("assignType", "S");
                    assignList = assignDao.findOverdueAssignment_L(map);
                } else if ("AI".equals(_3eReqAssignment.getAssignType())) {
                    assignList = assignDao.findOverdueAssignment_AI(map);
                }
            }
        }

        // Rows are enriched only when the caller has at least one class; otherwise the empty
        // result list is returned.
        if (classesList != null && classesList.size() > 0) {

            if (assignList.size() > 0) {

                for (Object item : assignList) {
                    _3EResAssignment_1 assignment = new _3EResAssignment_1();
                    // Fields are copied from the query row by ClassHelper, and the row object
                    // itself is not returned.
                    ClassHelper.copyProperties(item, assignment);
                    String nearestCreated = null;
                    double truescore = 0.0;
                    double origiscore = 0.0;
                    double score = 0.0;
                    List<Assigndetail> assigndetailList = null;
                    // Rows whose assignmentid is 0 skip all enrichment but are still added to the
                    // result.
                    if (0 != assignment.getAssignmentid()) {
                        // isAi -1 reads the answer through examDao and copies its time and scores
                        // onto the row. isAi 1 reads it through southExamDao, attaches only the
                        // answer object and adds the paper names. Any other isAi value leaves both
                        // unset.
                        if (assignment.getExamid() != 0 && -1 == assignment.getIsAi()) {
                            // These keys go into the same map used for the listing query, so they
                            // stay there and are overwritten for each row. Nothing else is read
                            // from that map after the listing query.
                            map.put("userid", _3eReqUserInfo.getStudentid());
                            map.put("areaid", _3eReqUserInfo.getAreaid());
                            map.put("examid", assignment.getExamid());
                            ExamAnswerDto examAnswerDto = examDao.findExamAnswerByUidAndExamid(map);
                            if (examAnswerDto != null) {
                                assignment.setExamAnswerDto(examAnswerDto);
                                nearestCreated = DateUtil.formatDateTime(examAnswerDto.getCreated());
                                truescore = examAnswerDto.getTruescore();
                                origiscore = examAnswerDto.getOrigiscore();
                                score = examAnswerDto.getScore();
                                assignment.setNearestCreated(nearestCreated);
                                assignment.setOrigiscore(origiscore);
                                assignment.setTruescore(truescore);
                                assignment.setScore(score);
                            }
                        } else if (assignment.getExamid() != 0 && 1 == assignment.getIsAi()) {
                            map.put("userid", _3eReqUserInfo.getStudentid());
                            map.put("areaid", _3eReqUserInfo.getAreaid());
                            map.put("examid", assignment.getExamid());
                            ExamAnswerDto examAnswerDto = southExamDao.findExamAnswerByUidAndExamid(map);
                            if (examAnswerDto != null) {
                                assignment.setExamAnswerDto(examAnswerDto);
                            }

                            // exampapers must be a JSON array of objects with a paperId field. For
                            // example, [{"paperId":12},{"paperId":15}] becomes [12, 15], which is
                            // used to look up the paper names.
                            JSONArray paperIdsJson = JSONArray.parseArray(
                                assignment.getExampapers());
                            int length = paperIdsJson.size();
                            List<Integer> paperIds = new ArrayList<>();
                            for (int i = 0; i < length; i++) {
                                paperIds.add(paperIdsJson.getJSONObject(i).getIntValue("paperId"));
                            }
                            List<_3EResPaper> papersName = southExamDao.findSouthExamPaperNamesByPaperIds(
                                paperIds);
                            assignment.setPapersName(papersName);
                        }

                        assigndetailList = assignCacheDao.findAssignDetailByAssignmentid(
                            assignment.getAssignmentid());

                        List<Integer> lessionidList = new ArrayList<Integer>();
                        int lessonid = 0;


                        // S rows are custom assignments and take media, answer and comment data. W
                        // and L rows take completion data. A null assigntype gets no detail at
                        // all.
                        if (assignment.getAssigntype() != null) {
                            if ("S".equals(assignment.getAssigntype())) {
                                //设置自定义作业相关的媒体信息
                                String medias = assignDao.findCustomizeAssignMediasByAssignmentId(
                                    assignment.getAssignmentid());
                                assignment.setMedias(this.getUrlMedias(medias));

                                Map<String, Object> map1 = new HashMap<>();
                                map1.put("assignmentId", assignment.getAssignmentid());
                                map1.put("uid", studentid);
                                ResAssignAnswer assignAnswer = assignDao.findCustomizeAssignAnswer(
                                    map1);

                                if (null != assignAnswer) {
                                    assignAnswer.setMedias(getUrlMedias(assignAnswer.getMedias()));
                                }
                                //得到作业评论
                                map1.put("objectId", studentid);
                                List<AssignComm> assignCommsByObjectId = assignCommDao.getAssignCommsByObjectId(
                                    map1);
                                if (null != assignCommsByObjectId && assignCommsByObjectId.size()
                                    > 0) {
                                    // The last comment in the returned list is attached, so the
                                    // DAO's ordering decides which comment is shown.
                                    assignment.setAssignComm(
                                        assignCommsByObjectId.get(assignCommsByObjectId.size() - 1));
                                }

                                assignment.setAssignAnswer(assignAnswer);
                            } else {
                                // Distinct ids are collected in first-seen order: unit ids for W
                                // rows and lesson ids for L rows.
                                for (Assigndetail gradeId : assigndetailList) {
                                    if ("W".equals(assignment.getAssigntype())) {
                                        //按单元完成的
                                        if (!lessionidList.contains(gradeId.getUnitid())) {
                                            lessionidList.add(gradeId.getUnitid());
                                        }
                                    } else if ("L".equals(assignment.getAssigntype())) {
                                        if (!lessionidList.contains(gradeId.getLessonid())) {
                                            lessionidList.add(gradeId.getLessonid());
                                        }
                                    }
                                }

                                List<_3EResAssignDetail> _3EResAssignDetailList = new ArrayList<_3EResAssignDetail>();

                                //按单元完单词作业
                                if ("W".equals(assignment.getAssigntype())) {
                                    Map<String, Object> map1 = new HashMap<String, Object>();
                                    map1.put("uid", _3eReqUserInfo.getStudentid());
                                    map1.put("areaid", _3eReqUserInfo.getAreaid());
                                    map1.put("lessionidList", lessionidList);
                                    map1.put("startTime", assignment.getStarttime());
                                    map1.put("endTime", assignment.getEndtime());
                                    Map<String, Object> map2 = wordAchiveDao.findMyWordAchiveGradesByLessionids(
                                        map1);

                                    // finishcount is cast to String, so the word-grade query must
                                    // return it as text, or the cast throws ClassCastException.
                                    assignment.setFinishCount((String) map2.get("finishcount"));

                                    for (Assigndetail temp : assigndetailList) {
                                        _3EResAssignDetail _3EResAssignDetail1 = new _3EResAssignDetail();
                                        ClassHelper.copyProperties(temp, _3EResAssignDetail1);
                                        _3EResAssignDetailList.add(_3EResAssignDetail1);
                                    }
                                } else if ("L".equals(assignment.getAssigntype())) {

                                    Map<String, Object> map2 = new HashMap<String, Object>();
                                    map2.put("uid", _3eReqUserInfo.getStudentid());
                                    map2.put("areaid", _3eReqUserInfo.getAreaid());
                                    map2.put("lessionidList", lessionidList);
                                    map2.put("studentid", _3eReqUserInfo.getStudentid());

                                    // Account creation time comes from the student table when the
                                    // id is a student's and from the teacher table otherwise.
                                    boolean bl = _3EUtil.isStudent(_3eReqUserInfo.getStudentid());

                                    Date created = null;
                                    if (bl) {
                                        Student student1 = studentDao.findCreatedById(map2);
                                        created = student1.getCreated();
                                    } else {
                                        Teacher teacher1 = teacherDao.findCreatedById(map2);
                                        created = teacher1.getCreated();
                                    }

                                    SimpleDateFormat sdf = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss");
                                    Date parse = sdf.parse("2019-01-01 00:00:00");
                                    // The created bound is added only for accounts created after
                                    // the fixed cutoff. Older accounts query achievements with no
                                    // creation filter.
                                    if (created.after(parse)) {
                                        map2.put("created", created);
                                    }

                                    //获取到类型的字符串
                                    String pointCaseTypesStr = assignment.getPointCaseTypes();
                                    // pointCaseTypes must look like "{1,2,3}" and becomes [1, 2,
                                    // 3]. Braces are stripped and the rest is split on commas with
                                    // no trimming, so "{1, 2}" throws NumberFormatException on "
                                    // 2", and an empty value throws on "".
                                    String[] parts = pointCaseTypesStr.replaceAll("[{}]", "")
                                        .split(",");
                                    ArrayList<Integer> pointCaseTypes = new ArrayList<>();
                                    for (int i = 0; i < parts.length; i++) {
                                        pointCaseTypes.add(Integer.parseInt(parts[i]));
                                    }
                                    map2.put("pointCaseTypes", pointCaseTypes);

                                    List<Achivement> achiveList = achivementDao.findMyAchiveGradesByLessionids(
                                        map2);

                                    for (Assigndetail temp : assigndetailList) {
                                        _3EResAssignDetail _3EResAssignDetail1 = new _3EResAssignDetail();
                                        ClassHelper.copyProperties(temp, _3EResAssignDetail1);

                                        // Status starts at "0" and becomes "1" as soon as one
                                        // matching achievement lies inside the window. studentNum
                                        // then counts every such achievement for the lesson.
                                        _3EResAssignDetail1.setStatus("0");
                                        // 统计作业时间段内该课的完成次数
                                        int studentNum = 0;
                                        // The required completion count is queried once per detail
                                        // row.
                                        int number = assignDao.findAssgindetailNum(
                                            temp.getAssigndetailid());

                                        for (Achivement achivement : achiveList) {
                                            if (_3EResAssignDetail1.getLessonid()
                                                == achivement.getObjectid()) {
                                                // Both bounds are strict, so an achievement created
                                                // exactly at the start or end time does not count.
                                                if (achivement.getCreated().after(
                                                    assignment.getStarttime()) && assignment.getEndtime().after(
                                                    achivement.getCreated())) {
                                                    _3EResAssignDetail1.setStatus("1");
                                                    studentNum++;
                                                }
                                            }
                                        }
                                        if ("1".equals(_3EResAssignDetail1.getStatus())) {
                                            // A lesson is complete only when its in-window
                                            // achievements reach the count required by its detail
                                            // row. For example, 2 achievements against a required
                                            // 3 leave it in the uncompleted list even though its
                                            // status is "1".
                                            if (studentNum >= number) {
                                                assignment.getComLessionids().add(
                                                    _3EResAssignDetail1.getLessonid());
                                            } else {
                                                assignment.getUncomLessionids().add(
                                                    _3EResAssignDetail1.getLessonid());
                                            }
                                        } else {
                                            assignment.getUncomLessionids().add(
                                                _3EResAssignDetail1.getLessonid());
                                        }
                                        _3EResAssignDetailList.add(_3EResAssignDetail1);
                                    }
                                }

                                // Word rows read unit-based statistics and lesson rows read
                                // lesson-based ones, so S and other types leave this null.
                                FinishAssignStatVO finishAssignStat = null;
                                // 计算完成率
                                Map<String, Object> map1 = new HashMap<>();
                                map1.put("assignmentid", assignment.getAssignmentid());
                                map1.put("uid", _3eReqUserInfo.getStudentid());
                                map1.put("areaid", _3eReqUserInfo.getAreaid());
                                if ("W".equals(assignment.getAssigntype())) {
                                    finishAssignStat = finishAssignStatDao.getFinishAssignStatWordByUidV2(
                                        map1);
                                } else if ("L".equals(assignment.getAssigntype())) {
                                    finishAssignStat = finishAssignStatDao.getFinishAssignStatLessonByUidV2(
                                        map1);
                                }

                                List<AssignDetailBookVO> assignDetailBookVOS = new ArrayList<>();
                                // The book, unit and lesson tree is loaded only for L rows. W rows
                                // keep an empty list, and that list is what gets attached as their
                                // books.
                                if ("L".equals(assignment.getAssigntype())) {
                                    assignDetailBookVOS = assignCacheDao.findAssignDetailByAssignmentidV2(
                                        assignment.getAssignmentid());
                                }

                                if (null != finishAssignStat) {
                                    // Completed lessons are capped at the lesson total, so 7
                                    // completed against 5 lessons is reported as 5.
                                    if (finishAssignStat.getCompletecount()
                                        > finishAssignStat.getLessoncount()) {
                                        finishAssignStat.setCompletecount(
                                            finishAssignStat.getLessoncount());
                                    }
                                    assignment.setFinishtime(finishAssignStat.getCreated());
                                    assignment.setMaxscore(finishAssignStat.getMaxscore());
                                    assignment.setAvgscore(finishAssignStat.getAvgscore());
                                    assignment.setHowmuch(finishAssignStat.getHowmuch());
                                    assignment.setCompletecount(
                                        finishAssignStat.getCompletecount());
                                    assignment.setLessoncount(finishAssignStat.getLessoncount());
                                    String jContentStr = finishAssignStat.getjContent();

                                    // Per-lesson counts come from the stored jContent when it has
                                    // a lessonCompleted array. Otherwise they are queried over the
                                    // assignment window, and the percentage is set only if that
                                    // query returns rows.
                                    if (null != jContentStr) {
                                        JSONObject jContent = JSONObject.parseObject(jContentStr);
                                        if (jContent.containsKey("lessonCompleted")) {
                                            JSONArray lessonCompleted = jContent.getJSONArray(
                                                "lessonCompleted");
                                            List<LessonCountVO> lessonCountVOList = JSONArray.parseArray(
                                                lessonCompleted.toJSONString(),
                                                LessonCountVO.class);

                                            int allNumber = 0;
                                            int studentAllNumber = 0;

                                            // Only the first book returned for the assignment is
                                            // walked, so lessons in any later book never count
                                            // toward allNumber or the percentage. The list must
                                            // not be empty, or get(0) throws.
                                            List<AssignDetailUnitVO> units = assignDetailBookVOS.get(
                                                0).getUnits();
                                            for (AssignDetailUnitVO unit : units) {
                                                List<AssignDetailLessonVO> lessons = unit.getLessons();
                                                for (AssignDetailLessonVO lesson : lessons) {
                                                    int lessonId = lesson.getLessonId();
                                                    int number = lesson.getNumber();
                                                    allNumber += number;
                                                    for (LessonCountVO lessonCountVO : lessonCountVOList) {
                                                        if (lessonId
                                                            == lessonCountVO.getLessonId()) {
                                                            lesson.setStudentNum(
                                                                lessonCountVO.getStudentNum());
                                                            lesson.setStudentScore(
                                                                lessonCountVO.getStudentScore());
                                                            // The stored audio reference is turned into a
                                                            // download URL before it is returned.
                                                            lesson.setAudioUrl(
                                                                _7NClient.genDownLoadUrl(
                                                                    lessonCountVO.getAudioUrl(),
                                                                    0));
                                                            // Each lesson adds at most its own required count,
                                                            // so extra practice on one lesson cannot make up for
                                                            // another. For example, a lesson requiring 3 that
                                                            // the student did 5 times adds 3, and one done once
                                                            // adds 1.
                                                            if (lessonCountVO.getStudentNum()
                                                                >= lessonCountVO.getNumber()) {
                                                                studentAllNumber += lessonCountVO.getNumber();
                                                            } else {
                                                                studentAllNumber += lessonCountVO.getStudentNum();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // Integer division truncates, so 4 of 6 required
                                            // completions gives 66%, not 67%. allNumber must be
                                            // positive: a first book whose lessons all have number
                                            // 0 throws ArithmeticException here.
                                            int percentage = studentAllNumber * 100 / allNumber;
                                            assignment.setPercentage(percentage + "%");
                                        } else {
                                            //获取到类型的字符串
                                            String pointCaseTypesStr = assignment.getPointCaseTypes();
                                            String[] parts = pointCaseTypesStr.replaceAll("[{}]", "")
                                                .split(",");
                                            ArrayList<Integer> pointCaseTypes = new ArrayList<>();

                                            for (int i = 0; i < parts.length; i++) {
                                                pointCaseTypes.add(Integer.parseInt(parts[i]));
                                            }
                                            Map<String, Object> map_two = new HashMap<>();
                                            map_two.put("pointCaseTypes", pointCaseTypes);
                                            map_two.put("uid", studentid);
                                            map_two.put("assignmentId",
                                                assignment.getAssignmentid());
                                            map_two.put("areaId", _3eReqUserInfo.getAreaid());
                                            map_two.put("startTime", assignment.getStarttime());
                                            map_two.put("endTime", assignment.getEndtime());
                                            List<LessonCountVO> lessonCountVOList = finishAssignStatDao.getFinishAssignStatLessonNumAndScore(
                                                map_two);
                                            if (lessonCountVOList != null
                                                && lessonCountVOList.size() > 0) {
                                                int allNumber = 0;
                                                int studentAllNumber = 0;
                                                List<AssignDetailUnitVO> units = assignDetailBookVOS.get(
                                                    0).getUnits();
                                                for (AssignDetailUnitVO unit : units) {
                                                    List<AssignDetailLessonVO> lessons = unit.getLessons();
                                                    for (AssignDetailLessonVO lesson : lessons) {
                                                        int lessonId = lesson.getLessonId();
                                                        int number = lesson.getNumber();
                                                        allNumber += number;
                                                        for (LessonCountVO lessonCountVO : lessonCountVOList) {
                                                            if (lessonId
                                                                == lessonCountVO.getLessonId()) {
                                                                lesson.setStudentNum(
                                                                    lessonCountVO.getStudentNum());
                                                                lesson.setStudentScore(
                                                                    lessonCountVO.getStudentScore());
                                                                lesson.setAudioUrl(
                                                                    _7NClient.genDownLoadUrl(
                                                                        lessonCountVO.getAudioUrl(),
                                                                        0));
                                                                if (lessonCountVO.getStudentNum()
                                                                    >= lessonCountVO.getNumber()) {
                                                                    studentAllNumber += lessonCountVO.getNumber();
                                                                } else {
                                                                    studentAllNumber += lessonCountVO.getStudentNum();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                int percentage = studentAllNumber * 100 / allNumber;
                                                assignment.setPercentage(percentage + "%");
                                            }
                                        }
                                    }
                                }

                                assignment.setAssignmentDetail(_3EResAssignDetailList);
                                assignment.setAssignDetailBooks(assignDetailBookVOS);
                            }
                        }
                    }
                    // Every row is returned in query order, whether or not it was enriched.
                    _3eResAssignmentList.add(assignment);
                }
                return _3eResAssignmentList;
            }
        }
        return _3eResAssignmentList;
    }
}
