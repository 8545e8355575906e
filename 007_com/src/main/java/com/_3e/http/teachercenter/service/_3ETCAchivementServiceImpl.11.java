package com._3e.http.teachercenter.service;

import com._3e.cachedao.AssignCacheDao;
import com._3e.cachedao.ClassesCacheDao;
import com._3e.dao.AssignmentDao;
import com._3e.dao.LessonDao;
import com._3e.dao.ResPackageDao;
import com._3e.dao.TeacherDao;
import com._3e.entity.Assigndetail;
import com._3e.entity.Assignment;
import com._3e.entity.Assigntoclass;
import com._3e.entity.Classes;
import com._3e.entity.Lesson;
import com._3e.entity.ResPackage;
import com._3e.entity.Teacher;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignment;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.DateUtil;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Teacher-center service that turns an assignment request into assignment rows, class links and
 * detail rows.
 */
@Service
public class _3ETCAchivementServiceImpl implements _3ETCAchivementServiceIF {

    /** 作业DAO */
    @Autowired
    private AssignmentDao assignmentDao;

    /** 作业CacheDAO */
    @Autowired
    private AssignCacheDao assignCacheDao;

    /** 课程包DAO */
    @Autowired
    private ResPackageDao resPackageDao;

    /** 课程DAO */
    @Autowired
    private LessonDao lessonDao;

    @Autowired
    private ClassesCacheDao classesCacheDao;

    @Autowired
    private TeacherDao teacherDao;

    @Override
    public void doAssignmentV5(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignment _3eReqAssignment) throws BizException, SysException {
        Teacher byId = teacherDao.findById(_3eReqUserInfo.getStudentid());
        // Super accounts may assign to any existing class; other teachers go to the else branch,
        // which also checks class ownership.
        if (byId.getIssuper()==1){
            //超级账号布置任务
            String lessonsStr =_3eReqAssignment.getLessons().replace("#","");
            _3eReqAssignment.setLessons(lessonsStr);

            JSONArray lessons = JSONObject.parseArray(_3eReqAssignment.getLessons());
            if (lessons == null || lessons.size() == 0) {
                throw new BizException("布置训练详情错误" + _3eReqAssignment.getLessons());
            }

            // Units without lessons fail the request only when every selected unit is empty; in a
            // mix, empty units simply add no detail rows later.
            if ("U".equals(_3eReqAssignment.getAssigntype())) {
                //当作单元
                int nullNum = 0;
                String uintname = "";
                for (int i = 0; i < lessons.size(); i++) {
                    JSONObject json = lessons.getJSONObject(i);
                    // fastjson's getIntValue yields 0 when "unitId" is missing.
                    int unitId = json.getIntValue("unitId");
                    List<Lesson> lessonList = lessonDao.findUnitLessonsByUnitID(unitId);
                    if (lessonList == null || lessonList.size() == 0) {
                        nullNum++;
                        uintname = uintname + json.getString("unitname") + " ";
                    }
                }
                if (nullNum == lessons.size()) {
                    throw new BizException("老师您好，所选单元内无课程，请选择其他内容进行布置");
                }
            }
            String classesids = _3eReqAssignment.getClassesids();
            List<Classes> classesList = new ArrayList<>();
            // Ids are not trimmed: "12, 13" fails on " 13" with NumberFormatException, while a
            // trailing comma is dropped by split.
            for (String classesid : classesids.split(",")) {
                Long classesidL = Long.valueOf(classesid);
                Classes classes = classesCacheDao.findClassesByID(classesidL);
                if (classes == null) {
                    throw new BizException("班级信息不存在：" + classesid);
                }
                classesList.add(classes);
            }


            String assigntype = _3eReqAssignment.getAssigntype();
            //按老师ID分组，给班级布置作业
            Map<Long, List<Classes>> teacherClassesMap = classesList.stream().collect(Collectors.groupingBy(Classes::getTeacherid));
            for (Long teacherId : teacherClassesMap.keySet()) {
                List<Classes> teacherClasses = teacherClassesMap.get(teacherId);

                Assignment assignment = new Assignment();
                // The area id comes from the first class of this teacher's group; class links
                // still use each class's own area id.
                assignment.setAreaid(teacherClasses.get(0).getAreaid());
                assignment.setContent(_3eReqAssignment.getContent());
                assignment.setAssignTime(_3eReqAssignment.getAssignTime());
                assignment.setCreated(new Date());
                assignment.setDescription("");
                // Both times must match the pattern "yyyy-MM-dd HH:mm:ss".
                assignment.setEndtime(DateUtil.convertStrToDate(_3eReqAssignment.getEndtime(), "yyyy-MM-dd HH:mm:ss"));
                assignment.setStarttime(DateUtil.convertStrToDate(_3eReqAssignment.getStarttime(), "yyyy-MM-dd HH:mm:ss"));
                assignment.setPackagename("");
                assignment.setStatus(1);
                assignment.setTeacherid(teacherId);
                //一个知识点布置一个任务
                String pointCaseTypeStr = _3eReqAssignment.getPointCaseTypes();
                // One assignment per comma-separated point-case type: "1, 2,3" gives three
                // assignments with types 1, 2 and 3. Entries are trimmed, but an empty or
                // non-numeric entry makes Short.parseShort throw after earlier assignments are
                // already saved.
                String[] split = pointCaseTypeStr.split(",");
                // The same one-element array and the same Assignment object are reused in every
                // pass, so a field not set again in a pass keeps the previous pass's value.
                Short[] shorts = new Short[1];
                for (int i = 0; i < split.length; i++) {
                    //设置添加知识点
                    shorts[0] = Short.parseShort(split[i].trim());
                    assignment.setPointCaseTypes(shorts);

                    // The assignment row holds only "W" or "L", so a "U" request is stored here as
                    // "L" while its detail rows keep "U".
                    if (!"W".equals(assigntype)) {
                        assignment.setAssigntype("L");
                    }else {
                        assignment.setAssigntype("W");
                    }
                    // A fresh id is taken before each save; without it the reused Assignment would
                    // be saved again under the previous id.
                    assignment.setAssignmentid(assignmentDao.getNextSeq());
                    // Saved first with an empty description and package name because the class
                    // links and detail rows need its id; the filled-in values are written later by
                    // doSaveUpdate.
                    assignmentDao.doSave(assignment);

                    //给班级创建作业
                    for (Classes classes : teacherClasses) {
                        Assigntoclass assigntoclass = new Assigntoclass();
                        assigntoclass.setAreaid(classes.getAreaid());
                        assigntoclass.setAssignmentid(assignment.getAssignmentid());
                        assigntoclass.setClassesid(classes.getClassesid());
                        assignmentDao.doSaveAssignToClasses(assigntoclass);
                    }


                    // 添加训练详情
                    ResPackage resPackage = new ResPackage();
                    StringBuffer description = new StringBuffer("");
                    for (int m = 0; m < lessons.size(); m++) {
                        JSONObject json = lessons.getJSONObject(m);
                        int unitId = json.getIntValue("unitId");
                        Lesson unit = lessonDao.findBookByID(unitId);
                        String unitName = unit.getLessonname();
                        Lesson book = lessonDao.findBookByID(unit.getParentid());
                        String bookName = book.getLessonname();
                        // Each entry adds "book  unit  ", and for type "L" also "lesson ", e.g. "B
                        // U  L ".
                        description.append(bookName).append("  ").append(unitName).append("  ");

                        // "U" adds one detail row per lesson of the unit, "L" one row for the
                        // lesson named by "lessonId", any other type one row for the whole unit
                        // with lesson id 0 and the unit name as title.
                        if ("U".equals(assigntype)) {
                            List<Lesson> lessonList = lessonDao.findUnitLessonsByUnitID(unitId);
                            for (Lesson lesson : lessonList) {
                                Assigndetail assigndetail = new Assigndetail();
                                assigndetail.setAreaid(teacherClasses.get(0).getAreaid());
                                assigndetail.setAssignmentid(assignment.getAssignmentid());
                                assigndetail.setAssigntype(assigntype);
                                assigndetail.setUnitid(unitId);
                                int lessonId = lesson.getLessonid();
                                String lessonName = lesson.getLessonname();
                                assigndetail.setLessonid(lessonId);
                                assigndetail.setTitle(lessonName);
                                assignmentDao.doSetAssignDetail(assigndetail);
                            }
                        } else if ("L".equals(assigntype)) {
                            Assigndetail assigndetail = new Assigndetail();
                            assigndetail.setAreaid(teacherClasses.get(0).getAreaid());
                            assigndetail.setAssignmentid(assignment.getAssignmentid());
                            assigndetail.setAssigntype(assigntype);
                            assigndetail.setUnitid(unitId);
                            // A missing "lessonId" reads as 0.
                            int lessonId = json.getIntValue("lessonId");
                            Lesson lesson = lessonDao.findBookByID(lessonId);
                            String lessonName = lesson.getLessonname();
                            assigndetail.setLessonid(lessonId);
                            assigndetail.setTitle(lessonName);
                            assignmentDao.doSetAssignDetail(assigndetail);

                            description.append(lessonName).append(" ");
                        } else {
                            Assigndetail assigndetail = new Assigndetail();
                            assigndetail.setAreaid(teacherClasses.get(0).getAreaid());
                            assigndetail.setAssignmentid(assignment.getAssignmentid());
                            assigndetail.setAssigntype(assigntype);
                            assigndetail.setUnitid(unitId);
                            assigndetail.setLessonid(0);
                            assigndetail.setTitle(unitName);
                            assignmentDao.doSetAssignDetail(assigndetail);
                        }


                        Map<String, Object> map = new HashMap<>();
                        map.put("bookId", book.getLessonid());
                        // The package comes only from the book of the last lessons entry; books of
                        // earlier entries are never looked up. Any type but "W" is looked up as
                        // course type "L". This depends only on the request, so every pass finds
                        // the same package.
                        if (m == lessons.size() - 1) {
                            if (!"W".equals(assigntype)) {
                                map.put("courseType", "L");
                                resPackage = resPackageDao.findResPackageByBookID(map);
                            } else {
                                map.put("courseType", "W");
                                resPackage = resPackageDao.findResPackageByBookID(map);
                            }
                        }

                    }

                    // Caps the stored text at 3000 characters plus "...", so at most 3003
                    // characters.
                    if (description.length() > 3000) {
                        assignment.setDescription(description.substring(0, 3000) + "...");
                    } else {
                        assignment.setDescription(description.toString());
                    }
                    // With no package found, the name already on the assignment is kept, which is
                    // "" unless an earlier pass set one.
                    if (resPackage != null) {
                        assignment.setPackagename(resPackage.getPackagename());
                    }

                    assignCacheDao.doSaveUpdate(assignment);
                    // 删除班级作业缓存
                    for (Classes classes : teacherClasses) {
                        // Clears the cached assignment list of each class, e.g. key
                        // "pad_classownassign_42" for class 42, so the next read includes the new
                        // assignment. Runs once per pass.
                        String key = "pad_classownassign_" + classes.getClassesid();
                        if (CacheHelper.hasKey(key)) {
                            CacheHelper.del(key);
                        }
                    }
                }
            }

        }else {
            //老师普通登录方式布置作业
            String lessonsStr =_3eReqAssignment.getLessons().replace("#","");
            _3eReqAssignment.setLessons(lessonsStr);
            JSONArray lessons = JSONObject.parseArray(_3eReqAssignment.getLessons());
            if (lessons == null || lessons.size() == 0) {
                throw new BizException("布置训练详情错误" + _3eReqAssignment.getLessons());
            }

            // As above, rejected only when every selected unit has no lessons.
            if ("U".equals(_3eReqAssignment.getAssigntype())) {
                //当作单元
                int nullNum = 0;
                String uintname = "";
                for (int i = 0; i < lessons.size(); i++) {
                    JSONObject json = lessons.getJSONObject(i);
                    int unitId = json.getIntValue("unitId");
                    List<Lesson> lessonList = lessonDao.findUnitLessonsByUnitID(unitId);
                    if (lessonList == null || lessonList.size() == 0) {
                        nullNum++;
                        uintname = uintname + json.getString("unitname") + " ";
                    }
                }
                if (nullNum == lessons.size()) {
                    throw new BizException("老师您好，所选单元内无课程，请选择其他内容进行布置");
                }
            }
            String classesids = _3eReqAssignment.getClassesids();
            List<Classes> classesList = new ArrayList<>();
            // Ids are not trimmed; a blank or non-numeric id throws NumberFormatException.
            for (String classesid : classesids.split(",")) {
                Long classesidL = Long.valueOf(classesid);
                Classes classes = classesCacheDao.findClassesByID(classesidL);
                if (classes == null) {
                    throw new BizException("班级信息不存在：" + classesid);
                }
                // A normal teacher may only assign to classes they own; the first foreign class
                // fails the request before anything is saved.
                if (!Objects.equals(classes.getTeacherid(), _3eReqUserInfo.getStudentid())) {
                    throw new BizException("无权操作该班级：" + classesid);
                }
                classesList.add(classes);
            }

            String assigntype = _3eReqAssignment.getAssigntype();
            Assignment assignment = new Assignment();
            // Here the area id comes from the requesting user, while class links use each class's
            // own area id.
            assignment.setAreaid(_3eReqUserInfo.getAreaid());
            assignment.setContent(_3eReqAssignment.getContent());
            assignment.setAssignTime(_3eReqAssignment.getAssignTime());
            assignment.setCreated(new Date());
            assignment.setDescription("");
            assignment.setEndtime(DateUtil.convertStrToDate(_3eReqAssignment.getEndtime(), "yyyy-MM-dd HH:mm:ss"));
            assignment.setStarttime(DateUtil.convertStrToDate(_3eReqAssignment.getStarttime(), "yyyy-MM-dd HH:mm:ss"));
            assignment.setPackagename("");
            assignment.setStatus(1);
            assignment.setTeacherid(_3eReqUserInfo.getStudentid());
            //一个知识点布置一个任务
            String pointCaseTypeStr = _3eReqAssignment.getPointCaseTypes();
            String[] split = pointCaseTypeStr.split(",");
            // Array and Assignment are reused across passes, as in the super-account branch.
            Short[] shorts = new Short[1];
            for (int i = 0; i < split.length; i++) {
                //设置添加知识点
                shorts[0] = Short.parseShort(split[i].trim());
                assignment.setPointCaseTypes(shorts);

                if (!"W".equals(assigntype)) {
                    assignment.setAssigntype("L");
                }else {
                    assignment.setAssigntype("W");
                }
                // A new id per pass keeps each save from reusing the previous id.
                assignment.setAssignmentid(assignmentDao.getNextSeq());
                assignmentDao.doSave(assignment);

                //给班级创建作业
                for (Classes classes : classesList) {
                    Assigntoclass assigntoclass = new Assigntoclass();
                    assigntoclass.setAreaid(classes.getAreaid());
                    assigntoclass.setAssignmentid(assignment.getAssignmentid());
                    assigntoclass.setClassesid(classes.getClassesid());
                    assignmentDao.doSaveAssignToClasses(assigntoclass);
                }


                // 添加训练详情
                ResPackage resPackage = new ResPackage();
                StringBuffer description = new StringBuffer("");
                for (int m = 0; m < lessons.size(); m++) {
                    JSONObject json = lessons.getJSONObject(m);
                    int unitId = json.getIntValue("unitId");
                    Lesson unit = lessonDao.findBookByID(unitId);
                    String unitName = unit.getLessonname();
                    Lesson book = lessonDao.findBookByID(unit.getParentid());
                    String bookName = book.getLessonname();
                    description.append(bookName).append("  ").append(unitName).append("  ");

                    if ("U".equals(assigntype)) {
                        List<Lesson> lessonList = lessonDao.findUnitLessonsByUnitID(unitId);
                        for (Lesson lesson : lessonList) {
                            Assigndetail assigndetail = new Assigndetail();
                            assigndetail.setAreaid(_3eReqUserInfo.getAreaid());
                            assigndetail.setAssignmentid(assignment.getAssignmentid());
                            assigndetail.setAssigntype(assigntype);
                            assigndetail.setUnitid(unitId);
                            int lessonId = lesson.getLessonid();
                            String lessonName = lesson.getLessonname();
                            assigndetail.setLessonid(lessonId);
                            assigndetail.setTitle(lessonName);
                            assignmentDao.doSetAssignDetail(assigndetail);
                        }
                    } else if ("L".equals(assigntype)) {
                        Assigndetail assigndetail = new Assigndetail();
                        assigndetail.setAreaid(_3eReqUserInfo.getAreaid());
                        assigndetail.setAssignmentid(assignment.getAssignmentid());
                        assigndetail.setAssigntype(assigntype);
                        assigndetail.setUnitid(unitId);
                        int lessonId = json.getIntValue("lessonId");
                        Lesson lesson = lessonDao.findBookByID(lessonId);
                        String lessonName = lesson.getLessonname();
                        assigndetail.setLessonid(lessonId);
                        assigndetail.setTitle(lessonName);
                        assignmentDao.doSetAssignDetail(assigndetail);

                        description.append(lessonName).append(" ");
                    } else {
                        Assigndetail assigndetail = new Assigndetail();
                        assigndetail.setAreaid(_3eReqUserInfo.getAreaid());
                        assigndetail.setAssignmentid(assignment.getAssignmentid());
                        assigndetail.setAssigntype(assigntype);
                        assigndetail.setUnitid(unitId);
                        assigndetail.setLessonid(0);
                        assigndetail.setTitle(unitName);
                        assignmentDao.doSetAssignDetail(assigndetail);
                    }


                    Map<String, Object> map = new HashMap<>();
                    map.put("bookId", book.getLessonid());
                    // Only the last entry's book decides the package name.
                    if (m == lessons.size() - 1) {
                        if (!"W".equals(assigntype)) {
                            map.put("courseType", "L");
                            resPackage = resPackageDao.findResPackageByBookID(map);
                        } else {
                            map.put("courseType", "W");
                            resPackage = resPackageDao.findResPackageByBookID(map);
                        }
                    }

                }

                // At most 3000 characters plus "...".
                if (description.length() > 3000) {
                    assignment.setDescription(description.substring(0, 3000) + "...");
                } else {
                    assignment.setDescription(description.toString());
                }
                if (resPackage != null) {
                    assignment.setPackagename(resPackage.getPackagename());
                }

                assignCacheDao.doSaveUpdate(assignment);
                // 删除班级作业缓存
                for (Classes classes : classesList) {
                    // Cleared so each class's assignment list is reloaded with the new assignment.
                    String key = "pad_classownassign_" + classes.getClassesid();
                    if (CacheHelper.hasKey(key)) {
                        CacheHelper.del(key);
                    }
                }
            }

        }

    }

}
