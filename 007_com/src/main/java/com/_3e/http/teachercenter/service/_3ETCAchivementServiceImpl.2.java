package com._3e.http.teachercenter.service;

import com._3e.cachedao.AssignCacheDao;
import com._3e.cachedao.ClassesCacheDao;
import com._3e.dao.AssignDao;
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
import com._3e.http.practice.dto.ResXKWGradeBook;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignment;
import com._3e.http.teachercenter.dto.achivement._3EReqDelAssign;
import com._3e.http.teachercenter.dto.achivement._3EResAssigned;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.DateUtil;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class _3ETCAchivementServiceImpl implements _3ETCAchivementServiceIF {
    @Autowired
    private AssignDao assignDao;

    @Autowired
    private AssignmentDao assignmentDao;

    @Autowired
    private AssignCacheDao assignCacheDao;

    @Autowired
    private ResPackageDao resPackageDao;

    @Autowired
    private LessonDao lessonDao;

    @Autowired
    private ClassesCacheDao classesCacheDao;

    @Autowired
    private TeacherDao teacherDao;

    public String getGradeStr(Integer schoolyear, Integer classlevel) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        String now = df.format(date);
        int year = Integer.parseInt(now.substring(0,4));
        if (schoolyear != null && classlevel != null) {
            if (classlevel.intValue() == 2) {
                if(isNext(date)) {
                    if ((year-schoolyear.intValue()) == 1) {
                        return "一年级下册";
                    }
                    else if ((year-schoolyear.intValue()) == 2) {
                        return "二年级下册";
                    }
                    else if ((year-schoolyear.intValue()) == 3) {
                        return "三年级下册";
                    }
                    else if ((year-schoolyear.intValue()) == 4) {
                        return "四年级下册";
                    }
                    else if ((year-schoolyear.intValue()) == 5) {
                        return "五年级下册";
                    }
                    else if ((year-schoolyear.intValue()) == 6) {
                        return "六年级下册";
                    }
                    else {
                        return "其他年级";
                    }
                }

                //跨年的1月1日~2月16日仍属上一学年的上学期
                boolean inJan1ToFeb16 = isInJan1ToFeb16(date);
                if(inJan1ToFeb16) {
                    if ((year-schoolyear.intValue()) == 1) {
                        return "一年级上册";
                    }
                    else if ((year-schoolyear.intValue()) == 2) {
                        return "二年级上册";
                    }
                    else if ((year-schoolyear.intValue()) == 3) {
                        return "三年级上册";
                    }
                    else if ((year-schoolyear.intValue()) == 4) {
                        return "四年级上册";
                    }
                    else if ((year-schoolyear.intValue()) == 5) {
                        return "五年级上册";
                    }
                    else if ((year-schoolyear.intValue()) == 6) {
                        return "六年级上册";
                    }
                    else {
                        return "其他年级";
                    }
                }
                //否则为当前学年的上学期
                else {
                    if ((year-schoolyear.intValue()+1) == 1) {
                        return "一年级上册";
                    }
                    else if ((year-schoolyear.intValue()+1) == 2) {
                        return "二年级上册";
                    }
                    else if ((year-schoolyear.intValue()+1) == 3) {
                        return "三年级上册";
                    }
                    else if ((year-schoolyear.intValue()+1) == 4) {
                        return "四年级上册";
                    }
                    else if ((year-schoolyear.intValue()+1) == 5) {
                        return "五年级上册";
                    }
                    else if ((year-schoolyear.intValue()+1) == 6) {
                        return "六年级上册";
                    }
                    else {
                        return "其他年级";
                    }
                }
            }

            else if (classlevel.intValue() == 3) {
                if(isNext(date)) {
                    if (((year-schoolyear.intValue()+6)) == 7) {
                        return "七年级下册";
                    }
                    else if ((year-schoolyear.intValue()+6) == 8) {
                        return "八年级下册";
                    }
                    else if ((year-schoolyear.intValue()+6) == 9) {
                        return "九年级下册";
                    }
                    else {
                        return "其他年级";
                    }

                }

                //跨年的1月1日~2月16日仍属上一学年的上学期
                boolean inJan1ToFeb16 = isInJan1ToFeb16(date);
                if(inJan1ToFeb16) {
                    if ((year-schoolyear.intValue()+6) == 7) {
                        return "七年级上册";
                    }
                    else if ((year-schoolyear.intValue()+6) == 8) {
                        return "八年级上册";
                    }
                    else if ((year-schoolyear.intValue()+6) == 9) {
                        return "九年级上册";
                    }
                    else {
                        return "其他年级";
                    }
                }
                //否则为当前学年的上学期
                else {
                    if (((year-schoolyear.intValue()+7)) == 7) {
                        return "七年级上册";
                    }
                    else if ((year-schoolyear.intValue()+7) == 8) {
                        return "八年级上册";
                    }
                    else if ((year-schoolyear.intValue()+7) == 9) {
                        return "九年级上册";
                    }
                    else {
                        return "其他年级";
                    }
                }
            }
            //其他学段，未定义
            else {
                return "其他年级";
            }

        }
        else
            return "其他年级";

    }

    /**
     * 判断是否是下学期
     */
    private  boolean isNext(Date date) {
        // 创建起始时间2月16日0点0分0秒
        Calendar start = Calendar.getInstance();
        // 创建结束时间8月31日23点59分59秒
        Calendar end = Calendar.getInstance();
        // 设置起始日期：当年2月16日
        start.set(Calendar.MONTH, 1);  // 2月（0-based）
        start.set(Calendar.DAY_OF_MONTH, 16); // 16号
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        // 设置结束日期：当年8月31日
        end.set(Calendar.MONTH, 7);    // 8月（0-based）
        end.set(Calendar.DAY_OF_MONTH, 31); // 31号
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);

        // 判断日期是否在范围内
        boolean isBetween = date.after(start.getTime()) && date.before(end.getTime());
        return isBetween;
    }

    public static boolean isInJan1ToFeb16(Date date) {
        if (date == null) {
            return false;
        }

        LocalDate localDate = date.toInstant()
                .atZone(ZoneId.systemDefault())
                .toLocalDate();

        // 获取当前年份（自动适应跨年情况）
        int currentYear = LocalDate.now().getYear();

        // 如果目标日期年份不是当前年份，返回false
        if (localDate.getYear() != currentYear) {
            return false;
        }

        // 构建1月1日（当前年份）
        LocalDate startDate = LocalDate.of(currentYear, 1, 1);
        // 构建2月16日（当前年份）
        LocalDate endDate = LocalDate.of(currentYear, 2, 16);

        // 检查日期是否在范围内
        return !localDate.isBefore(startDate) && !localDate.isAfter(endDate);
    }

    private void delClassGrade(List<Classes> classesList,List<ResXKWGradeBook> resXKWGradeBooks){
            List<Classes> level2 = classesList.stream().filter(classes -> classes.getClasslevel()==2).collect(Collectors.toList());
            List<Classes> level3 = classesList.stream().filter(classes -> classes.getClasslevel()==3).collect(Collectors.toList());
            List<Classes> level4 = classesList.stream().filter(classes -> classes.getClasslevel()==4).collect(Collectors.toList());
            if((level2!=null && level2.size()>0) && (level3==null || level3.size()==0) && (level4==null || level4.size()==0)){
                resXKWGradeBooks = resXKWGradeBooks.stream().filter(gradeBook -> gradeBook.getId()<=6).collect(Collectors.toList());
            }
            else if ((level3!=null && level3.size()>0) && (level2==null || level2.size()==0) && (level4==null || level4.size()==0)){
                resXKWGradeBooks = resXKWGradeBooks.stream().filter(gradeBook -> gradeBook.getId()>6 && gradeBook.getId()<=9).collect(Collectors.toList());
            }
            else if ((level4!=null && level4.size()>0) && (level2==null || level2.size()==0) && (level3==null || level3.size()==0)){
                resXKWGradeBooks = resXKWGradeBooks.stream().filter(gradeBook -> gradeBook.getId()>9 && gradeBook.getId()<=12).collect(Collectors.toList());
            }
            else if ((level2!=null && level2.size()>0) && (level3!=null && level3.size()>0) && (level4==null || level4.size()==0)){
                resXKWGradeBooks = resXKWGradeBooks.stream().filter(gradeBook -> gradeBook.getId()<=9).collect(Collectors.toList());
            }
            else if ((level2!=null && level2.size()>0) && (level3==null || level3.size()==0) && (level4!=null && level4.size()>0)){
                resXKWGradeBooks = resXKWGradeBooks.stream().filter(gradeBook -> gradeBook.getId()<=6||gradeBook.getId()>=10).collect(Collectors.toList());
            }
            else if ((level2==null || level2.size()==0) && (level3!=null && level3.size()>0) && (level4!=null && level4.size()>0)){
                resXKWGradeBooks = resXKWGradeBooks.stream().filter(gradeBook -> gradeBook.getId()>6 && gradeBook.getId()<=12).collect(Collectors.toList());
            }
    }


    /**
     * 获取教师布置的作业
     */
    @Override
    public List<_3EResAssigned> findAssigned(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo) throws SysException {
        List<_3EResAssigned> result = new ArrayList<_3EResAssigned>();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("teacherid", _3eReqUserInfo.getStudentid());
        map.put("page", requestInfo.getPage());
        map.put("areaid", _3eReqUserInfo.getAreaid());

        List<Assignment> assignmentList = assignDao.findAssigned(map);
        for (Assignment assignment : assignmentList) {
            _3EResAssigned _3EResAssigned = new _3EResAssigned();
            ClassHelper.copyProperties(assignment, _3EResAssigned);
            result.add(_3EResAssigned);
        }

        return result;
    }

    /**
     * 删除指定的作业
     */
    @Override
    public void doDelassigned(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqDelAssign _3eReqDelAssign) throws SysException, BizException {
        int assignmentid = Integer.valueOf(_3eReqDelAssign.getAssignmentid());
        Assignment assignment = assignCacheDao.findAssignment(assignmentid);

        if (assignment == null) {
            throw new BizException("训练已被删除或不存在");
        }
        //非布置者本人时需为超级管理员
        if (_3eReqUserInfo.getStudentid() != assignment.getTeacherid()) {
            Teacher teacher = teacherDao.findById(_3eReqUserInfo.getStudentid());
            if(teacher.getIssuper()!=1){
                throw new BizException("没有删除该训练的权限");
            }
        }

        assignment.setStatus(0);
        //更新缓存和数据库
        assignCacheDao.doSaveUpdate(assignment);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("assignmentId", assignment.getAssignmentid());
        map.put("areaid", _3eReqUserInfo.getAreaid());

        List<Assigntoclass> assigntoclassList = assignDao.findAssigntoclass(map);

        //清除班级作业缓存
        for (Assigntoclass assigntoclass : assigntoclassList) {
            String key = "pad_classownassign_" + assigntoclass.getClassesid();

            if (CacheHelper.hasKey(key)) {
                CacheHelper.del(key);
            }
        }

    }



    @Override
    public void doAssignment(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignment _3eReqAssignment) throws SysException, BizException {

        int areaid = _3eReqUserInfo.getAreaid();
        String assigntype = _3eReqAssignment.getAssigntype(); //U,L,W
        String classesids = _3eReqAssignment.getClassesids();

        List<Classes> classesList = new ArrayList<Classes>(); //保存所有班级的信息

        for (String classesid : classesids.split(",")) {
            long classesidL = Long.valueOf(classesid);
            Classes classes = classesCacheDao.findClassesByID(classesidL);

            if (classes == null) {
                throw new BizException("班级信息不存在：" + classesid);
            }

            classesList.add(classes);
        }

        int bookid = Integer.valueOf(_3eReqAssignment.getBookid());
        Lesson book = lessonDao.findBookByID(bookid);

        if (book == null) {
            throw new BizException("课本信息不存在");
        }

        ResPackage resPackage = new ResPackage();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("bookId", book.getLessonid());

        //U,L
        if (!"W".equals(assigntype)) {
            map.put("courseType", "L");
            resPackage = resPackageDao.findResPackageByBookID(map);
        } else {
            map.put("courseType", "W");
            resPackage = resPackageDao.findResPackageByBookID(map);
        }


        String unitidsreq = _3eReqAssignment.getUnitids();
        String[] unitids = unitidsreq.split(",");
        List<Lesson> unitList = new ArrayList<Lesson>();
        Map<Integer, List<Lesson>> unitLessonMap = new HashMap<Integer, List<Lesson>>();


        for (String unitid : unitids) {

            int unitidInt = Integer.valueOf(unitid);
            Lesson unit = lessonDao.findBookByID(unitidInt);

            if (unit == null) {
                throw new BizException("亲，单元：【" + unitid + "】不存在");
            }

            if (unit.getParentid() != book.getLessonid()) {
                throw new BizException("亲，课本与单元不匹配");
            }

            unitList.add(unit);


        }

        StringBuffer description = new StringBuffer("");

        //按布置类型拼接作业描述
        if ("U".equals(assigntype)) {

            for (Lesson unit : unitList) {
                List<Lesson> unitLessons = lessonDao.findUnitLessonsByUnitID(unit.getLessonid());
                unitLessonMap.put(unit.getLessonid(), unitLessons);

                for (Lesson lesson : unitLessons) {
                    description.append(book.getLessonname()).append("  ").append(unit.getLessonname()).append("  ").append(lesson.getLessonname()).append(" ");
                }

            }
        } else if ("L".equals(assigntype)) {

            for (Lesson unit : unitList) {

                String lessonidsreq = _3eReqAssignment.getLessonids();
                String[] lessonids = lessonidsreq.split(",");
                List<Lesson> lessonsList = new ArrayList<Lesson>();

                for (String lessonid : lessonids) {
                    int lessonidInt = Integer.valueOf(lessonid);

                    Lesson lesson = lessonDao.findBookByID(lessonidInt);

                    if (lesson == null) {
                        throw new BizException("亲，单元:【" + lessonidInt + "】不存在");
                    }
                    if (lesson.getParentid() != unit.getLessonid()) {
                        throw new BizException("亲，单元与课程:【" + lesson.getLessonid() + "】不匹配");
                    }

                    lessonsList.add(lesson);
                    unitLessonMap.put(unit.getLessonid(), lessonsList);

                    description.append(book.getLessonname()).append("  ").append(unit.getLessonname()).append("  ").append(lesson.getLessonname()).append(" ");
                }


            }
        } else if ("W".equals(assigntype)) {


            for (Lesson unit : unitList) {

                description.append(book.getLessonname()).append("  ").append(unit.getLessonname()).append("  ");
            }
        }

        Assignment assignment = new Assignment();
        assignment.setAreaid(_3eReqUserInfo.getAreaid());
        assignment.setContent(_3eReqAssignment.getContent());
        assignment.setCreated(new Date());

        if (description.length() > 3000) {
            assignment.setDescription(description.substring(0, 3000) + "...");
        } else {
            assignment.setDescription(description.toString());
        }

        assignment.setEndtime(DateUtil.convertStrToDate(_3eReqAssignment.getEndtime() + " 23:59:59", "yyyy-MM-dd HH:mm:ss"));
        if (resPackage != null) {
            assignment.setPackagename(resPackage.getPackagename());
        }

        String starttimereq = _3eReqAssignment.getStarttime();
        Date starttime = DateUtil.convertStrToDate(starttimereq, "yyyy-MM-dd");
        String starttimestr = DateUtil.convertDateToStr(starttime, "yyyy-MM-dd");

        Date now = new Date();
        String nowStr = DateUtil.convertDateToStr(now, "yyyy-MM-dd");

        if (nowStr.equals(starttimestr)) {
            assignment.setStarttime(now);
        } else {

            assignment.setStarttime(DateUtil.convertStrToDate(_3eReqAssignment.getStarttime() + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));
        }

        assignment.setStatus(1);
        assignment.setTeacherid(_3eReqUserInfo.getStudentid());

        if (!"W".equals(assigntype)) {
            assignment.setAssigntype("L");
        } else {
            assignment.setAssigntype("W");
        }

        assignment.setAssignmentid(assignmentDao.getNextSeq());

        assignmentDao.doSave(assignment);

        for (Classes classes : classesList) {
            Assigntoclass assigntoclass = new Assigntoclass();

            assigntoclass.setAreaid(classes.getAreaid());
            assigntoclass.setAssignmentid(assignment.getAssignmentid());
            assigntoclass.setClassesid(classes.getClassesid());

            assignmentDao.doSaveAssignToClasses(assigntoclass);
        }

        if (!"W".equals(assigntype)) {

            for (Map.Entry<Integer, List<Lesson>> entry : unitLessonMap.entrySet()) {
                int unitid = entry.getKey();
                List<Lesson> lessons = entry.getValue();

                Map<String, String> existAssignLession = new HashMap<String, String>();

                for (Lesson lesson : lessons) {

                    int lessionid = lesson.getLessonid();

                    if (!existAssignLession.containsKey("" + lessionid)) {
                        Assigndetail assigndetail = new Assigndetail();

                        assigndetail.setAreaid(areaid);
                        assigndetail.setAssignmentid(assignment.getAssignmentid());
                        assigndetail.setAssigntype(assigntype);
                        assigndetail.setLessonid(lesson.getLessonid());
                        assigndetail.setTitle(lesson.getLessonname());
                        assigndetail.setUnitid(unitid);

                        assignmentDao.doSetAssignDetail(assigndetail);

                        existAssignLession.put("" + lessionid, "" + lessionid);

                    }

                }
            }
        } else {


            for (Lesson unit : unitList) {

                Assigndetail assigndetail = new Assigndetail();

                assigndetail.setAreaid(areaid);
                assigndetail.setAssignmentid(assignment.getAssignmentid());
                assigndetail.setAssigntype(assigntype);
                assigndetail.setLessonid(0);
                assigndetail.setTitle(unit.getLessonname());
                assigndetail.setUnitid(unit.getLessonid());

                assignmentDao.doSetAssignDetail(assigndetail);

            }
        }

    }

}
