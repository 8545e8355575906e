package com._3e.http.myhome.service;
import com._3e.common.utils.ListTool;
import com._3e.common.utils._3EUtil;
import com._3e.dao.ExamDao;
import com._3e.dao.StudentDao;
import com._3e.entity.Classes;
import com._3e.entity.Exam;
import com._3e.http.exam.dto.ExamAnswerDto;
import com._3e.http.myhome.dto._3EReqAssignment;
import com._3e.http.teachercenter.dto.manageexam._3EResAssignedExam;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSON;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.DateUtil;
import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class _3EMyHomeServiceImpl implements _3EMyHomeServiceIF {
    @Autowired
    private StudentDao studentDao;
    @Autowired
    private ExamDao examDao;
    @Override
    public List<_3EResAssignedExam> assignmentInformPhone_4(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignment _3eReqAssignment, HttpServletRequest request) throws BizException, SysException, ParseException {
        // Only status "1" or "2" passes; "1" uses the per-class cache, "2" queries the database
        // directly.
        if (_3eReqAssignment.getStatus() == null || !("1".equals(_3eReqAssignment.getStatus()) || "2".equals(_3eReqAssignment.getStatus()))) {
            throw new BizException("作业状态不正确");
        }
        // students of area 3714 get an empty list during fixed time windows, chosen by class level
        if (_3EUtil.isStudent(_3eReqUserInfo.getStudentid()) && (String.valueOf(_3eReqUserInfo.getAreaid()).startsWith("3714"))){
            Classes classByStudentid = studentDao.findClassByStudentid(_3eReqUserInfo.getStudentid());
            int classlevel = classByStudentid.getClasslevel();
            Date date = new Date();
            if (classlevel == 2) {
                // Both ends of the window are exclusive, so requests at exactly the start or end
                // time still get the list.
                if (date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 09:10:00"))&&date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 08:55:00")) ){
                    return new ArrayList<>();
                }
            } else if (classlevel == 3) {
                if (date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 10:40:00"))&&date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 10:25:00")) ){
                    return new ArrayList<>();
                }
            } else if (classlevel == 4) {
                if (date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 14:40:00"))&&date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 14:25:00")) ){
                    return new ArrayList<>();
                }
            }
        }
        long studentid = _3eReqUserInfo.getStudentid();
        List<_3EResAssignedExam> _3EResAssignedExamlist = new ArrayList<>();
        List<Long> teacherlist = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("page", requestInfo.getPage());
        map.put("title", null);
        map.put("status", _3eReqAssignment.getStatus());
        map.put("type", _3eReqAssignment.getType());
        List<Exam> examList = new ArrayList<>();
        List<Exam> orientedlist = new ArrayList<>(); //定向图
        //班级列表
        if ("1".equals(_3eReqUserInfo.getUserType())){ //老师自己班级读取
            // A classid of 0 means no class was sent.
            if (_3eReqAssignment.getClassid() == 0){
                throw new BizException("班级id不存在");
            }
            if ("1".equals(_3eReqAssignment.getStatus())) {
                String key = "pad_classownexam_" + _3eReqAssignment.getClassid() + "_" +
                        _3eReqAssignment.getType();
                if (CacheHelper.hasKey(key)) {
                    String cachedExams = (String) CacheHelper.get(key);
                    examList.addAll(JSON.parseArray(cachedExams, Exam.class));
                } else {
                    map.put("classid", _3eReqAssignment.getClassid());
                    List<Exam> examList_class = examDao.findExam_v6(map);
                    examList.addAll(examList_class);
                    CacheHelper.put(key, JSON.toJSONString(examList_class), 12 * 60 * 60L);
                }
            } else {
                map.put("classesid", _3eReqAssignment.getClassid());
                // For teachers the caller's own id acts as the teacher id.
                teacherlist.add(studentid);
                map.put("teacherlist", teacherlist);
                examList = examDao.findExam_v3(map);
            }
        } else if ("0".equals(_3eReqUserInfo.getUserType())) { //学生全部班级读取
            map.put("studentId", _3eReqUserInfo.getStudentid());
            map.put("areaId", _3eReqUserInfo.getAreaid());
            List<Classes> allClassByStudentid = studentDao.findAllClassByStudentid(map);//找到学生全部班级
            List<Long> classids = new ArrayList<>();
            for (Classes classes : allClassByStudentid){
                classids.add(Long.valueOf(classes.getClassesid()));
            }
            if ("1".equals(_3eReqAssignment.getStatus())) {
                for (Long classid : classids) {
                    // Same key format as the teacher path, so teachers and students share one
                    // cached list per class and type.
                    String key = "pad_classownexam_" + classid + "_" + _3eReqAssignment.getType();
                    if (CacheHelper.hasKey(key)) {
                        String cachedExams = (String) CacheHelper.get(key);
                        examList.addAll(JSON.parseArray(cachedExams, Exam.class));
                    } else {
                        // The map is reused, so classid is overwritten for each class on a cache
                        // miss.
                        map.put("classid", classid);
                        List<Exam> examList_class = examDao.findExam_v6(map);
                        examList.addAll(examList_class);
                        // 12 * 60 * 60 = 43200, the same lifetime as the teacher-side cache entry.
                        CacheHelper.put(key, JSON.toJSONString(examList_class), 12L * 60 * 60);
                    }
                }
                // Lists from several classes are appended one after another, so they are sorted by
                // created to interleave them.
                ListTool.sort(examList, "created");
            } else {
                map.put("classids", classids);
                map.put("usertype", _3eReqUserInfo.getUserType());
                examList = examDao.findExam_v4(map);
            }
        }
        // A user type other than "0" or "1" leaves examList empty, so an empty result is returned.
        if (examList.size() > 0) {

            Iterator<Exam> iterator = examList.iterator();
            while (iterator.hasNext() ) {
                Exam exam = iterator.next();
                // Exams read from the cache can include expired ones, because they were cached for
                // 12 hours regardless of end time, so expiry is checked here on every request.
                if (exam.getEndtime().before(new Date()) ) {
                    //  该作业已经过期了！
                    iterator.remove();
                }
            }
        }
        for (Exam exam : examList) {
            _3EResAssignedExam _3eResAssignedExam = new _3EResAssignedExam();
            _3eResAssignedExam.setIsOral(exam.getIsoral());
            // The shared map still carries page, status, type and the class keys from the exam
            // query; only userid, areaid and examid change per exam.
            map.put("userid", _3eReqUserInfo.getStudentid());
            map.put("areaid", _3eReqUserInfo.getAreaid());
            map.put("examid", exam.getExamid());
            ExamAnswerDto examAnswerDto = examDao.findExamAnswerByUidAndExamid(map);
            if (examAnswerDto != null) {
                String nearestCreated = DateUtil.formatDateTime(examAnswerDto.getCreated());
                double truescore = examAnswerDto.getTruescore();
                double origiscore = examAnswerDto.getOrigiscore();
                double score = examAnswerDto.getScore();
                _3eResAssignedExam.setNearestCreated(nearestCreated);
                _3eResAssignedExam.setOrigiscore(origiscore);
                _3eResAssignedExam.setTruescore(truescore);
                _3eResAssignedExam.setScore(score);
            }
            // Answer fields are set before the exam's properties are copied onto the same object,
            // so the copy runs last for every exam.
            ClassHelper.copyProperties(exam, _3eResAssignedExam);
            _3EResAssignedExamlist.add(_3eResAssignedExam);
        }
        ListTool.sort(_3EResAssignedExamlist, "created");
        return _3EResAssignedExamlist;
    }
    /**
     * Example: packagename "a/b/c.zip" with version "2" gives the prefix "a_b_c_2"; the first file
     * in ZIPPATH whose name starts with it is returned, or "" if none matches.
     */
    public String getZipName(String packagename, HttpServletRequest request, String version ) {
        String prePackagename = packagename.substring(0, packagename.lastIndexOf("."));
        String replace = prePackagename.replace("/", "_");
        String propertiesName = replace + "_" + version; //zip包命名规则
        File file = new File(ServerConfig.getValue("ZIPPATH"));
        if (file.exists()) {
            File[] files = file.listFiles();
            for (File f : files) {
                if (f.getName().startsWith(propertiesName)) {
                    return f.getName();
                }
            }
        } else {
            // When the directory is missing it is created, and "" is returned for this call.
            file.mkdir();
        }
        return "";
    }
}
