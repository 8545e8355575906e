package com._3e.http.myhome.service;
import com._3e.cachedao.AssignCacheDao;
import com._3e.common.utils.ListTool;
import com._3e.common.utils._3EUtil;
import com._3e.dao.AchivementDao;
import com._3e.dao.AssignDao;
import com._3e.dao.ClassesDao;
import com._3e.dao.ExamDao;
import com._3e.dao.FinishAssignStatDao;
import com._3e.dao.SouthExamDao;
import com._3e.dao.StudentDao;
import com._3e.dao.TeacherDao;
import com._3e.dao.WordAchiveDao;
import com._3e.entity.Achivement;
import com._3e.entity.Assigndetail;
import com._3e.entity.Classes;
import com._3e.entity.Exam;
import com._3e.entity.FinishAssignStat;
import com._3e.entity.Hearexam;
import com._3e.entity.Student;
import com._3e.entity.Teacher;
import com._3e.http.exam.dto.ExamAnswerDto;
import com._3e.http.myhome.dto._3EReqAssignment;
import com._3e.http.myhome.dto._3EResAssignDetail;
import com._3e.http.myhome.dto._3EResAssignment_1;
import com._3e.http.teachercenter.dto.manageexam._3EResAssignedExam;
import com._3e.http.teachercenter.dto.manageexam._3EResPaper;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.DateUtil;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import jakarta.servlet.http.HttpServletRequest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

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
    private TeacherDao teacherDao;
    @Autowired
    private ExamDao examDao;
    @Autowired
    private FinishAssignStatDao finishAssignStatDao;

    /**
     * Lists exams for status "1" or "2". User type "1" must supply a non-zero class id and filters
     * by its own id as the only entry in the teacher list. User type "0" searches every class the
     * student belongs to. For either type, hear exams are copied into Exam objects and appended,
     * so both kinds share one list. Any other user type returns an empty list. The result is
     * sorted by "created".
     */
    @Override
    public List<_3EResAssignedExam> assignmentInformPhone_1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignment _3eReqAssignment, HttpServletRequest request) throws SysException, BizException {
        // Any status other than "1" or "2", including null, is rejected with a BizException.
        if (_3eReqAssignment.getStatus() != null && ("1".equals(_3eReqAssignment.getStatus()) || "2".equals(_3eReqAssignment.getStatus()))) {
            long studentid = _3eReqUserInfo.getStudentid();
            List<_3EResAssignedExam> _3EResAssignedExamlist = new ArrayList<>();
            List<Long> teacherlist = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("page", requestInfo.getPage());
            map.put("title", null);
            map.put("status",_3eReqAssignment.getStatus());

            List<Exam> examList = new ArrayList<>();
            List<Hearexam> examList1 = new ArrayList<>();
            if ("1".equals(_3eReqUserInfo.getUserType())) {
                // A class id of 0 is treated as absent.
                if (_3eReqAssignment.getClassid() == 0) {
                    throw new BizException("班级id不存在");
                }
                map.put("classesid", _3eReqAssignment.getClassid());
                // For user type "1", the id from getStudentid is the one placed in the teacher
                // list.
                teacherlist.add(studentid);
                map.put("teacherlist", teacherlist);
                examList = examDao.findExam_v1(map);
                examList1 = examDao.findHearexam_1(map);
                for (int i = 0; i < examList1.size(); i++) {
                    Exam exam = new Exam();
                    Hearexam hearexam = examList1.get(i);
                    // Hear exams are copied field by field into Exam objects, so they share one
                    // result list with ordinary exams.
                    ClassHelper.copyProperties(hearexam, exam);
                    examList.add(exam);
                }

            } else if ("0".equals(_3eReqUserInfo.getUserType())) {
                map.put("studentId", _3eReqUserInfo.getStudentid());
                map.put("areaId", _3eReqUserInfo.getAreaid());
                List<Classes> allClassByStudentid = studentDao.findAllClassByStudentid(map);
                List<Long> classids = new ArrayList<>();
                for (Classes classes : allClassByStudentid) {
                    classids.add(classes.getClassesid());
                }
                map.put("classids", classids);
                map.put("usertype", _3eReqUserInfo.getUserType());
                examList = examDao.findExam_v2(map);
                examList1 = examDao.findHearexam_2(map);
                for (int i = 0; i < examList1.size(); i++) {
                    Exam exam = new Exam();
                    Hearexam hearexam = examList1.get(i);
                    ClassHelper.copyProperties(hearexam, exam);
                    examList.add(exam);
                }

            }
            for (Exam exam : examList) {
                _3EResAssignedExam _3eResAssignedExam = new _3EResAssignedExam();
                _3eResAssignedExam.setIsOral(exam.getIsoral());
                // The same map is reused for every exam. userid, areaid and examid are overwritten
                // on each pass, and the earlier query keys stay in the map.
                map.put("userid", _3eReqUserInfo.getStudentid());
                map.put("areaid", _3eReqUserInfo.getAreaid());
                map.put("examid", exam.getExamid());
                ExamAnswerDto examAnswerDto = examDao.findExamAnswerByUidAndExamid(map);
                // Exams with no recorded answer keep the answer fields unset.
                if (examAnswerDto != null) {
                    String nearestCreated = DateUtil.formatDateTime(examAnswerDto.getCreated());
                    double truescore = examAnswerDto.getTruescore();
                    double origiscore = examAnswerDto.getOrigiscore();
                    _3eResAssignedExam.setNearestCreated(nearestCreated);
                    _3eResAssignedExam.setOrigiscore(origiscore);
                    _3eResAssignedExam.setTruescore(truescore);
                }
                ClassHelper.copyProperties(exam, _3eResAssignedExam);
                _3EResAssignedExamlist.add(_3eResAssignedExam);
            }
            ListTool.sort(_3EResAssignedExamlist, "created");
            return _3EResAssignedExamlist;
        } else {
            throw new BizException("作业状态不正确");
        }
    }

    /**
     * Lists overdue assignments for status "1" or "2". User type "0" searches every class of the
     * student. User type "1" must name one of its own classes. Each assignment is then filled with
     * its exam answer, its details and this user's finish statistics.
     */
    @Override
    public List<_3EResAssignment_1> findOverdueAssignment(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignment _3eReqAssignment, HttpServletRequest request) throws SysException, BizException, ParseException {

        if (_3eReqAssignment.getStatus() != null && ("1".equals(_3eReqAssignment.getStatus()) || "2".equals(_3eReqAssignment.getStatus()))) {
            long studentid = _3eReqUserInfo.getStudentid();
            List<Classes> classesList = new ArrayList<>();
            List<Long> classeslists = new ArrayList<>();
            List<_3EResAssignment_1> assignList = null;
            List<_3EResAssignment_1> _3EResAssignmentlist_null = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();

            if ("0".equals(_3eReqUserInfo.getUserType())) {
                map.put("studentId", _3eReqUserInfo.getStudentid());
                map.put("areaId", _3eReqUserInfo.getAreaid());

                // The class ids found here limit the assignment query. A student with no classes
                // gets an empty list further down.
                classesList = studentDao.findAllClassByStudentid(map);
                for (Classes classes : classesList) {
                    classeslists.add(classes.getClassesid());
                }
                //传一个班级ids参数
                map.put("classeslists", classeslists);
                map.put("page", requestInfo.getPage());
                map.put("source", _3eReqUserInfo.getSource());
                assignList = assignDao.findOverdueAssignment_1(map);
            } else if ("1".equals(_3eReqUserInfo.getUserType())) {
                if (_3eReqAssignment.getClassid() == 0) {
                    throw new BizException("班级id不存在");
                }
                classesList = classesDao.findClassByTeacherid(_3eReqUserInfo.getStudentid());
                if (classesList != null && classesList.size() > 0) {
                    Boolean hasclassid = false;
                    for (Classes classes : classesList) {
                        if (_3eReqAssignment.getClassid() == classes.getClassesid()) {
                            hasclassid = true;
                            break;
                        }
                    }
                    if (!hasclassid) {
                        // When the requested class is not one of this teacher's classes,
                        // assignList is still null at this point, so null is returned rather than
                        // an empty list.
                        return assignList;
                    }
                    ArrayList<Long> teacherlist = new ArrayList<>();
                    teacherlist.add(_3eReqUserInfo.getStudentid());
                    classeslists.add(Long.valueOf(_3eReqAssignment.getClassid()));
                    map.put("classeslists", classeslists);
                    map.put("page", requestInfo.getPage());
                    map.put("source", _3eReqUserInfo.getSource());
                    assignList = assignDao.findOverdueAssignment_1(map);
                }
            }

            // If no classes were found, including for an unknown user type, an empty list is
            // returned.
            if (classesList != null && classesList.size() > 0) {
                if (assignList.size() > 0) {
                    for (Object assignObj : assignList) {

                        _3EResAssignment_1 _3eResAssignment = new _3EResAssignment_1();
                        ClassHelper.copyProperties(assignObj, _3eResAssignment);

                        List<Assigndetail> assigndetailList = null;

                        // An assignment with id 0 is added as copied, with no exam answer, details
                        // or statistics.
                        if (0 != _3eResAssignment.getAssignmentid()) {
                            //对布置的试卷做处理
                            if (_3eResAssignment.getExamid() != 0) {
                                // isAi -1 reads the answer through examDao. isAi 1 reads it
                                // through southExamDao and also loads paper names. Any other value
                                // leaves both unset.
                                if (_3eResAssignment.getIsAi() == -1) {
                                    map.put("userid", _3eReqUserInfo.getStudentid());
                                    map.put("areaid", _3eReqUserInfo.getAreaid());
                                    map.put("examid", _3eResAssignment.getExamid());
                                    ExamAnswerDto examAnswerDto = examDao.findExamAnswerByUidAndExamid(map);
                                    if (examAnswerDto != null) {
                                        _3eResAssignment.setExamAnswerDto(examAnswerDto);
                                    }
                                } else if (_3eResAssignment.getIsAi() == 1) {
                                    map.put("userid", _3eReqUserInfo.getStudentid());
                                    map.put("areaid", _3eReqUserInfo.getAreaid());
                                    map.put("examid", _3eResAssignment.getExamid());
                                    ExamAnswerDto examAnswerDto = southExamDao.findExamAnswerByUidAndExamid(map);
                                    if (examAnswerDto != null) {
                                        _3eResAssignment.setExamAnswerDto(examAnswerDto);
                                    }

                                    // The exampapers value is parsed as a JSON array of objects,
                                    // and each object's paperId is collected. For example,
                                    // [{"paperId":7},{"paperId":9}] yields the list [7, 9]. A null
                                    // or non-array value fails here, before any paper names are
                                    // looked up.
                                    JSONArray paperIdsJson = JSONArray.parseArray(_3eResAssignment.getExampapers());
                                    int length = paperIdsJson.size();
                                    List<Integer> paperIds = new ArrayList<>();
                                    for (int i = 0; i < length; i++) {
                                        paperIds.add(paperIdsJson.getJSONObject(i).getIntValue("paperId"));
                                    }
                                    List<_3EResPaper> papersName = southExamDao.findSouthExamPaperNamesByPaperIds(paperIds);
                                    _3eResAssignment.setPapersName(papersName);
                                }
                            }


                            //作业明细列表
                            assigndetailList = assignCacheDao.findAssignDetailByAssignmentid(_3eResAssignment.getAssignmentid());
                            List<Integer> lessionidList = new ArrayList<>();
                            int lessonid = 0;
                            // When assigntype is null, the assignment is added with no detail list
                            // and no finish statistics.
                            if (_3eResAssignment.getAssigntype() != null) {
                                for (Assigndetail temp : assigndetailList) {
                                    // For "W" assignments the list holds distinct unit ids; for
                                    // "L" assignments it holds distinct lesson ids. Any other type
                                    // leaves the list empty. contains keeps each id once, so the
                                    // order of first appearance is kept.
                                    if ("W".equals(_3eResAssignment.getAssigntype())) {
                                        if (!lessionidList.contains(temp.getUnitid())) {
                                            lessionidList.add(temp.getUnitid());
                                        }
                                    } else if ("L".equals(_3eResAssignment.getAssigntype())) {
                                        if (!lessionidList.contains(temp.getLessonid())) {
                                            lessionidList.add(temp.getLessonid());
                                        }
                                    }

                                }

                                List<_3EResAssignDetail> _3EResAssignDetailList = new ArrayList<>();
                                if ("W".equals(_3eResAssignment.getAssigntype())) {
                                    Map<String, Object> map1 = new HashMap<>();
                                    map1.put("uid", _3eReqUserInfo.getStudentid());
                                    map1.put("areaid", _3eReqUserInfo.getAreaid());
                                    map1.put("lessionidList", lessionidList);
                                    map1.put("startTime", _3eResAssignment.getStarttime());
                                    map1.put("endTime", _3eResAssignment.getEndtime());

                                    Map<String, Object> map2 = wordAchiveDao.findMyWordAchiveGradesByLessionids(map1);
                                    // The finishcount entry is cast straight to String, so the DAO
                                    // must return it as a String or null.
                                    _3eResAssignment.setFinishCount((String) map2.get("finishcount"));
                                    for (Assigndetail temp : assigndetailList) {
                                        _3EResAssignDetail _3EResAssignDetail = new _3EResAssignDetail();
                                        ClassHelper.copyProperties(temp, _3EResAssignDetail);
                                        _3EResAssignDetailList.add(_3EResAssignDetail);
                                    }
                                } else if ("L".equals(_3eResAssignment.getAssigntype())) {
                                    Map<String, Object> map2 = new HashMap<>();
                                    map2.put("uid", _3eReqUserInfo.getStudentid());
                                    map2.put("areaid", _3eReqUserInfo.getAreaid());
                                    map2.put("lessionidList", lessionidList);
                                    map2.put("studentid", _3eReqUserInfo.getStudentid());
                                    Date created = null;
                                    // The id decides whether the creation date comes from the
                                    // student table or the teacher table. If the lookup finds no
                                    // row, or its created value is null, the code below throws.
                                    boolean bl = _3EUtil.isStudent(_3eReqUserInfo.getStudentid());
                                    if (bl) {
                                        Student student = studentDao.findCreatedById(map2);
                                        created = student.getCreated();
                                    } else {
                                        Teacher teacher = teacherDao.findCreatedById(map2);
                                        created = teacher.getCreated();
                                    }

                                    // Only accounts created after this fixed cutoff add a created
                                    // filter to the achievement query. Older accounts are queried
                                    // without it.
                                    Date parse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2019-01-01 00:00:00");
                                    if (created.after(parse)) {
                                        map2.put("created", created);
                                    }

                                    String pointCaseTypesStr = _3eResAssignment.getPointCaseTypes();
                                    // Point case types arrive as a brace-wrapped, comma-separated
                                    // string. For example, "{3,5}" becomes [3, 5]. Spaces are not
                                    // trimmed, so " 5" fails to parse. "{}" leaves a single empty
                                    // part, and parseInt throws on it.
                                    String[] parts = pointCaseTypesStr.replaceAll("[{}]", "").split(",");
                                    ArrayList<Integer> pointCaseTypes = new ArrayList<>();

                                    for (int i = 0; i < parts.length; i++) {
                                        pointCaseTypes.add(Integer.parseInt(parts[i]));
                                    }
                                    map2.put("pointCaseTypes", pointCaseTypes);
                                    List<Achivement> achiveList = achivementDao.findMyAchiveGradesByLessionids(map2);
                                    for (Assigndetail temp : assigndetailList) {
                                        _3EResAssignDetail _3EResAssignDetail = new _3EResAssignDetail();
                                        ClassHelper.copyProperties(temp, _3EResAssignDetail);
                                        // Each detail starts as "0" and becomes "1" as soon as one
                                        // achievement matches it.
                                        _3EResAssignDetail.setStatus("0");
                                        int studentNum = 0;//本人完成了多少次
                                        int number = assignDao.findAssgindetailNum(temp.getAssigndetailid());
                                        for (Achivement achivement : achiveList) {
                                            // An achievement counts only if its objectid matches
                                            // the lesson and its created time falls strictly
                                            // between the assignment's start and end times. Every
                                            // matching achievement adds one to studentNum, so
                                            // repeated attempts at a lesson all count.
                                            if (_3EResAssignDetail.getLessonid() == achivement.getObjectid() && achivement.getCreated().after(_3eResAssignment.getStarttime())
                                                    && _3eResAssignment.getEndtime().after(achivement.getCreated())) {
                                                _3EResAssignDetail.setStatus("1");
                                                studentNum++;
                                            }
                                        }
                                        if ("1".equals(_3EResAssignDetail.getStatus())) {
                                            // A lesson is complete only when the matching attempts
                                            // reach the required number. For example, if number is
                                            // 2 and one attempt matched, the lesson goes to
                                            // uncomLessionids even though its status is "1".
                                            if (studentNum >= number) {
                                                // Lesson ids go into the lists already present on
                                                // the response object, so those lists must be
                                                // non-null.
                                                _3eResAssignment.getComLessionids().add(_3EResAssignDetail.getLessonid());
                                            } else {
                                                _3eResAssignment.getUncomLessionids().add(_3EResAssignDetail.getLessonid());
                                            }
                                        } else {
                                            _3eResAssignment.getUncomLessionids().add(_3EResAssignDetail.getLessonid());
                                        }
                                        _3EResAssignDetailList.add(_3EResAssignDetail);

                                    }
                                }
                                // Finish statistics are looked up only for "W" and "L". For any
                                // other type the stat stays null and the fields below are left
                                // unset.
                                FinishAssignStat finishAssignStat = null;
                                Map<String, Object> map1 = new HashMap<>();
                                map1.put("assignmentid", _3eResAssignment.getAssignmentid());
                                map1.put("uid", _3eReqUserInfo.getStudentid());
                                map1.put("areaid", _3eReqUserInfo.getAreaid());
                                if ("W".equals(_3eResAssignment.getAssigntype())) {
                                    finishAssignStat = finishAssignStatDao.getFinishAssignStatWordByUid(map1);
                                } else if ("L".equals(_3eResAssignment.getAssigntype())) {
                                    finishAssignStat = finishAssignStatDao.getFinishAssignStatLessonByUid(map1);
                                }
                                if (finishAssignStat != null) {
                                    _3eResAssignment.setFinishtime(finishAssignStat.getCreated());
                                    _3eResAssignment.setMaxscore(finishAssignStat.getMaxscore());
                                    _3eResAssignment.setAvgscore(finishAssignStat.getAvgscore());
                                    _3eResAssignment.setHowmuch(finishAssignStat.getHowmuch());
                                    _3eResAssignment.setCompletecount(finishAssignStat.getCompletecount());
                                    _3eResAssignment.setLessoncount(finishAssignStat.getLessoncount());
                                }
                                _3eResAssignment.setAssignmentDetail(_3EResAssignDetailList);
                            }
                        }
                        _3EResAssignmentlist_null.add(_3eResAssignment);
                    }
                } else {
                    return _3EResAssignmentlist_null;
                }
            } else {
                return _3EResAssignmentlist_null;
            }
            return _3EResAssignmentlist_null;

        } else {
            throw new BizException("作业状态不正确");
        }
    }

}
