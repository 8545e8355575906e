package com._3e.http.myhome.service;
import com._3e.cachedao.AssignCacheDao;
import com._3e.common.utils.ListTool;
import com._3e.common.utils._3EUtil;
import com._3e.dao.AchivementDao;
import com._3e.dao.AssignDao;
import com._3e.dao.ClassesDao;
import com._3e.dao.FinishAssignStatDao;
import com._3e.dao.ResPackageDao;
import com._3e.dao.StudentDao;
import com._3e.dao.TeacherDao;
import com._3e.dao.WordAchiveDao;
import com._3e.entity.Achivement;
import com._3e.entity.Assigndetail;
import com._3e.entity.Classes;
import com._3e.entity.FinishAssignStat;
import com._3e.entity.Lesson;
import com._3e.entity.Student;
import com._3e.entity.Teacher;
import com._3e.entity.VUserBook;
import com._3e.http.achivement.dto._3EResMyLessions;
import com._3e.http.mygrades.service._3EMyGradesServiceIF;
import com._3e.http.myhome.dto._3EReqAssignment;
import com._3e.http.myhome.dto._3EResAssignDetail;
import com._3e.http.myhome.dto._3EResAssignment;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSON;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.ServerConfig;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Builds assignment lists for students (user type "0") and teachers (user type "1"), each with its
 * book, its details and the user's completion stats.
 */
@Service
public class _3EMyHomeServiceImpl implements _3EMyHomeServiceIF {

    @Autowired
    private StudentDao studentDao;

    @Autowired
    private ClassesDao classesDao;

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
    private ResPackageDao resPackageDao;

    @Autowired
    private _3EMyGradesServiceIF _3eMyGradesServiceIF;

    @Autowired
    private FinishAssignStatDao finishAssignStatDao;


    /**
     * Status "1" reads every assignment of a class through a per-class cache and filters by type
     * in memory. Status "2" sends a paged query to the DAO. Any other user type leaves classesList
     * empty, so the method returns an empty list.
     */
    @Override
    public List<_3EResAssignment> assignmentInformPhone_2(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignment _3eReqAssignment, HttpServletRequest request) throws SysException, BizException, ParseException {
        // students of area 3714 get no assignments during fixed time windows per class level
        if (_3EUtil.isStudent(_3eReqUserInfo.getStudentid()) && String.valueOf(_3eReqUserInfo.getAreaid()).startsWith("3714")) {
            // Only class levels 2, 3 and 4 have a blocked window. Any other level falls through to
            // the normal lookup.
            Classes classByStudentid = studentDao.findClassByStudentid(_3eReqUserInfo.getStudentid());
            int classlevel = classByStudentid.getClasslevel();
            Date date = new Date();
            if (classlevel == 2) {
                // Both bounds are strict, so requests at exactly the start or end instant are not
                // blocked. Each window spans 15 minutes.
                if (date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 09:10:00")) && date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 08:55:00"))) {
                    return new ArrayList<_3EResAssignment>();
                }
            } else if (classlevel == 3) {
                if (date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 10:40:00")) && date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 10:25:00"))) {
                    return new ArrayList<_3EResAssignment>();
                }
            } else if (classlevel == 4) {
                if (date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 14:40:00")) && date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 14:25:00"))) {
                    return new ArrayList<_3EResAssignment>();
                }
            }
        }
        // The null check must run before the equals calls. Only "1" and "2" get past this point.
        if (_3eReqAssignment.getStatus() == null || (!"1".equals(_3eReqAssignment.getStatus()) && !"2".equals(_3eReqAssignment.getStatus()))) {
            throw new BizException("作业状态不正确");
        }
        _3eReqUserInfo.getStudentid();

        Map<String, Object> map = null;
        List<Classes> classesList = new ArrayList<Classes>();
        List<_3EResAssignment> assignList = new ArrayList<_3EResAssignment>();
        List<_3EResAssignment> assignAllList = new ArrayList<_3EResAssignment>();
        List<_3EResAssignment> _3eResAssignmentList = new ArrayList<_3EResAssignment>();
        if ("0".equals(_3eReqUserInfo.getUserType())) {//学生
            map = new HashMap<>();
            map.put("studentId", _3eReqUserInfo.getStudentid());
            map.put("areaId", _3eReqUserInfo.getAreaid());
            // This map is reused below. The loop writes "classid" into it again for each class
            // that misses the cache.
            classesList = studentDao.findAllClassByStudentid(map);
            if ("1".equals(_3eReqAssignment.getStatus())) {
                for (Classes classes : classesList) {
                    long classesid = classes.getClassesid();
                    // Student and teacher paths must build this key the same way so they share
                    // cache entries. An entry holds every assignment type of the class, because
                    // filtering by type happens after the read.
                    String key = "pad_classownassign_" + classesid;
                    List<_3EResAssignment> assignList_class = new ArrayList<>();
                    if (CacheHelper.hasKey(key)) {
                        String cachedJson = (String) CacheHelper.get(key);
                        assignAllList.addAll(JSON.parseArray(cachedJson, _3EResAssignment.class));
                    } else {
                        map.put("classid", classesid);
                        assignList_class = assignDao.findAssignByClassid_3(map);
                        // Empty results are cached too, so a class with no assignments is not
                        // queried again until the entry expires. 60 * 60 * 12 = 43200.
                        CacheHelper.put(key, JSON.toJSONString(assignList_class), 60 * 60 * 12L);
                        assignAllList.addAll(assignList_class);
                    }
                }
                // The list is never null here. Empty means none of the classes had any
                // assignments.
                if (assignAllList == null || assignAllList.size() == 0) {
                    return assignList;
                }
                for (_3EResAssignment _3eResAssignment : assignAllList) {
                    if (_3eResAssignment.getAssigntype().equals(_3eReqAssignment.getAssigntype())) {
                        assignList.add(_3eResAssignment);
                    }
                }
                // Sorts by the field named "created", which applies to both cached and freshly
                // queried items.
                ListTool.sort(assignList, "created");
            } else {
                // The query receives the full class list, so one page spans all of the student's
                // classes.
                map.put("classesList", classesList);
                map.put("page", requestInfo.getPage());
                map.put("status", _3eReqAssignment.getStatus());
                map.put("assigntype", _3eReqAssignment.getAssigntype());
                assignList = assignDao.findAllAssignByAllClass(map);
            }
        } else if ("1".equals(_3eReqUserInfo.getUserType())) {//老师
            Boolean hasclassid = false;
            // A class id of 0 is treated as absent.
            if (_3eReqAssignment.getClassid() == 0) {
                throw new BizException("班级id不存在");
            }
            // For teachers the id travels in the studentid field.
            classesList = classesDao.findClassByTeacherid(_3eReqUserInfo.getStudentid());
            if (classesList == null || classesList.size() <= 0) {
                return assignList;
            }
            // A teacher may only list assignments of one of their own classes. A foreign class id
            // yields an empty list, not an error.
            for (Classes classes : classesList) {
                if (_3eReqAssignment.getClassid() == classes.getClassesid()) {
                    hasclassid = true;
                    break;
                }
            }
            if (!hasclassid) {
                return assignList;
            }
            map = new HashMap<>();
            long classid = _3eReqAssignment.getClassid();
            if ("1".equals(_3eReqAssignment.getStatus())) {
                List<_3EResAssignment> assignList_class = new ArrayList<>();
                String key = "pad_classownassign_" + classid;
                if (CacheHelper.hasKey(key)) {
                    String cachedJson = (String) CacheHelper.get(key);
                    assignAllList.addAll(JSON.parseArray(cachedJson, _3EResAssignment.class));
                } else {
                    map.put("classid", classid);
                    assignList_class = assignDao.findAssignByClassid_3(map);
                    CacheHelper.put(key, JSON.toJSONString(assignList_class), 60 * 60 * 12L);
                    assignAllList.addAll(assignList_class);
                }
                if (assignAllList == null || assignAllList.size() == 0) {
                    return assignList;
                }
                for (_3EResAssignment _3eResAssignment : assignAllList) {
                    if (_3eResAssignment.getAssigntype().equals(_3eReqAssignment.getAssigntype())) {
                        assignList.add(_3eResAssignment);
                    }
                }
                ListTool.sort(assignList, "created");
            } else {
                map.put("classid", classid);
                map.put("page", requestInfo.getPage());
                map.put("status", _3eReqAssignment.getStatus());
                map.put("assigntype", _3eReqAssignment.getAssigntype());
                assignList = assignDao.findAssignByClassid_2(map);
            }
        }

        // This also covers user types other than "0" and "1", which never fill classesList.
        if (classesList == null || classesList.size() <= 0) {
            return _3eResAssignmentList;
        }
        if (assignList.size() > 0) {
            // Expired assignments are dropped only after the query or page has run. Ending exactly
            // now is still kept.
            Iterator<_3EResAssignment> it = assignList.iterator();
            while (it.hasNext()) {
                if (it.next().getEndtime().before(new Date())) {
                    it.remove();
                }
            }
            for (Object object : assignList) {
                _3EResAssignment _3eResAssignment = new _3EResAssignment();
                ClassHelper.copyProperties(object, _3eResAssignment);
                List<Assigndetail> assigndetailList = new ArrayList<Assigndetail>();
                if ("L".equals(_3eResAssignment.getAssigntype())) {
                    assigndetailList = assignCacheDao.findAssignDetailByAssignmentid_L(_3eResAssignment.getAssignmentid());

                } else {
                    assigndetailList = assignCacheDao.findAssignDetailByAssignmentid(_3eResAssignment.getAssignmentid());

                }
                // Holds each unit id ("W") or lesson id ("L") once, in first-seen order. lessonid
                // ends as the last detail's id. For other types both stay empty and 0.
                List<Integer> lessionidList = new ArrayList<>();
                int lessonid = 0;
                for (Assigndetail temp : assigndetailList) {
                    if ("W".equals(_3eResAssignment.getAssigntype())) {
                        if (!lessionidList.contains(temp.getUnitid())) {
                            lessionidList.add(temp.getUnitid());
                        }
                        lessonid = temp.getUnitid();
                    } else if ("L".equals(_3eResAssignment.getAssigntype())) {
                        if (!lessionidList.contains(temp.getLessonid())) {
                            lessionidList.add(temp.getLessonid());
                        }
                        lessonid = temp.getLessonid();
                    }
                }

                // The book is resolved from the last detail's id only.
                Lesson book = _3eMyGradesServiceIF.getBookByLessonID(lessonid);
                if (book != null) {
                    map = new HashMap<>();
                    map.put("uid", _3eReqUserInfo.getStudentid());
                    map.put("courseType", _3eResAssignment.getAssigntype());
                    map.put("bookId", book.getLessonid());
                    VUserBook VUserBook = resPackageDao.findMyBookByBookID(map);
                    if (VUserBook != null) {
                        _3EResMyLessions _3EResMyLessions = new _3EResMyLessions();
                        ClassHelper.copyProperties(VUserBook, _3EResMyLessions);
                        _3EResMyLessions.setPackagename(VUserBook.getUrl());
                        _3EResMyLessions.setPackagetitle(VUserBook.getLessonname());
                        String zipName = _3EResMyLessions.getPackagename();
                        // A blank URL becomes "". Otherwise the CDN base is prefixed, so "a.zip"
                        // becomes "<CDNURL>/a.zip".
                        if (StringUtils.isBlank(zipName)) {
                            _3EResMyLessions.setPackagename("");
                        } else {
                            _3EResMyLessions.setPackagename(ServerConfig.getValue("ALIOSS.CDNURL") + "/" + zipName);
                        }
                        // Apps other than "3E" and "3E_IOS_PAD" prefer the mobile picture and fall
                        // back to the package picture when it is blank.
                        if (!"3E".equals(requestInfo.getAppInfo().getAppcode()) && !"3E_IOS_PAD".equals(requestInfo.getAppInfo().getAppcode())) {
                            if (StringUtils.isBlank(VUserBook.getMobilpic())) {
                                _3EResMyLessions.setPackagepic(_7NClient.genDownLoadUrl(_3EResMyLessions.getPackagepic(), 0L));
                            } else {
                                _3EResMyLessions.setPackagepic(_7NClient.genDownLoadUrl(VUserBook.getMobilpic(), 0L));
                            }

                        } else {
                            _3EResMyLessions.setPackagepic(_7NClient.genDownLoadUrl(_3EResMyLessions.getPackagepic(), 0L));
                        }
                        _3eResAssignment.setBook(_3EResMyLessions);
                    }
                } else {
                    // Only a missing book gets an empty placeholder. A book with no matching
                    // user-book record leaves the book unset.
                    _3eResAssignment.setBook(new _3EResMyLessions());
                }

                List<_3EResAssignDetail> _3EResAssignDetailList = new ArrayList<_3EResAssignDetail>();
                if ("W".equals(_3eResAssignment.getAssigntype())) {
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("uid", _3eReqUserInfo.getStudentid());
                    map1.put("areaid", _3eReqUserInfo.getAreaid());
                    map1.put("lessionidList", lessionidList);
                    map1.put("startTime", _3eResAssignment.getStarttime());
                    map1.put("endTime", _3eResAssignment.getEndtime());
                    map = wordAchiveDao.findMyWordAchiveGradesByLessionids(map1);
                    // Word assignments take their finish count from word achievements. Their
                    // details carry no per-lesson status.
                    _3eResAssignment.setFinishCount((String) map.get("finishcount"));
                    for (Assigndetail temp : assigndetailList) {
                        _3EResAssignDetail _3EResAssignDetail = new _3EResAssignDetail();
                        ClassHelper.copyProperties(temp, _3EResAssignDetail);
                        _3EResAssignDetailList.add(_3EResAssignDetail);
                    }
                } else {
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("uid", _3eReqUserInfo.getStudentid());
                    map1.put("areaid", _3eReqUserInfo.getAreaid());
                    map1.put("lessionidList", lessionidList);
                    map1.put("studentid", _3eReqUserInfo.getStudentid());
                    boolean studentFlag = _3EUtil.isStudent(_3eReqUserInfo.getStudentid());
                    Date created = null;
                    // The account's creation time comes from the student or teacher table, chosen
                    // by the id's type.
                    if (studentFlag) {
                        Student student1 = studentDao.findCreatedById(map1);
                        created = student1.getCreated();
                    } else {
                        Teacher teacher1 = teacherDao.findCreatedById(map1);
                        created = teacher1.getCreated();
                    }
                    Date parse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2019-01-01 00:00:00");
                    // Only accounts created after the fixed cutoff restrict achievements by
                    // creation time. Older accounts are queried without it.
                    if (created.after(parse)) {
                        map1.put("created", created);
                    }
                    String pointCaseTypesStr = _3eResAssignment.getPointCaseTypes();
                    // The text must be a brace-wrapped list of plain integers, e.g. "{1,2,3}"
                    // gives [1, 2, 3]. Spaces or empty entries make parseInt throw
                    // NumberFormatException.
                    String[] parts = pointCaseTypesStr.replaceAll("[{}]", "").split(",");
                    ArrayList<Integer> pointCaseTypes = new ArrayList<>();
                    for (int i = 0; i < parts.length; i++) {
                        pointCaseTypes.add(Integer.parseInt(parts[i]));
                    }
                    map1.put("pointCaseTypes", pointCaseTypes);

                    List<Achivement> achiveList = achivementDao.findMyAchiveGradesByLessionids(map1);
                    for (Assigndetail temp : assigndetailList) {
                        _3EResAssignDetail _3EResAssignDetail = new _3EResAssignDetail();
                        ClassHelper.copyProperties(temp, _3EResAssignDetail);
                        _3EResAssignDetail.setStatus("0");
                        int studentNum = 0;
                        // The number of matching achievements a detail needs before it counts as
                        // complete.
                        int number = assignDao.findAssgindetailNum(temp.getAssigndetailid());
                        if (achiveList != null && achiveList.size() > 0) {
                            for (Achivement achivement : achiveList) {
                                // Counts achievements on this lesson created strictly between the
                                // assignment's start and end.
                                if (_3EResAssignDetail.getLessonid() == achivement.getObjectid() && achivement.getCreated().after(_3eResAssignment.getStarttime()) && _3eResAssignment.getEndtime().after(achivement.getCreated())) {
                                    _3EResAssignDetail.setStatus("1");
                                    studentNum = studentNum + 1;
                                }
                            }
                        }
                        if ("1".equals(_3EResAssignDetail.getStatus())) {
                            // Status "1" only means at least one match. The lesson is complete
                            // only when matches reach the required number, e.g. 2 matches against
                            // 3 needed puts it in the uncompleted list.
                            if (studentNum >= number) {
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

                map = new HashMap<>();
                map.put("uid", _3eReqUserInfo.getStudentid());
                map.put("areaid", _3eReqUserInfo.getAreaid());
                map.put("assignmentid", _3eResAssignment.getAssignmentid());
                FinishAssignStat finishAssignStat = null;
                // Completion stats exist only for "W" and "L" assignments. Other types keep their
                // default stat fields.
                if ("W".equals(_3eResAssignment.getAssigntype())) {
                    finishAssignStat = finishAssignStatDao.getFinishAssignStatWordByUid(map);
                } else if ("L".equals(_3eResAssignment.getAssigntype())) {
                    finishAssignStat = finishAssignStatDao.getFinishAssignStatLessonByUid(map);
                }
                if (finishAssignStat != null) {
                    // Caps the completed count at the lesson count, e.g. 7 completed of 5 lessons
                    // is reported as 5.
                    if (finishAssignStat.getCompletecount() > finishAssignStat.getLessoncount()) {
                        finishAssignStat.setCompletecount(finishAssignStat.getLessoncount());
                    }
                    _3eResAssignment.setFinishtime(finishAssignStat.getCreated());
                    _3eResAssignment.setMaxscore(finishAssignStat.getMaxscore());
                    _3eResAssignment.setAvgscore(finishAssignStat.getAvgscore());
                    _3eResAssignment.setHowmuch(finishAssignStat.getHowmuch());
                    _3eResAssignment.setCompletecount(finishAssignStat.getCompletecount());
                    _3eResAssignment.setLessoncount(finishAssignStat.getLessoncount());
                }
                _3eResAssignment.setAssignmentDetail(_3EResAssignDetailList);
                _3eResAssignmentList.add(_3eResAssignment);
            }
        }
        return _3eResAssignmentList;

    }

}
