/*
 * Handles a teacher's management of classes and self-created study groups: publishing and deleting
 * notices, listing members and applicants, assigning delegates, creating, renaming and dissolving
 * groups, approving applicants, reporting achievements and adding members. Most write methods
 * first load the class through the cache DAO, reject it when it is missing or its teacherid
 * differs from the caller's studentid, and only then write through a DAO. Read methods pass the
 * request's page to a DAO query and copy each returned row into a response DTO with
 * ClassHelper.copyProperties. The four injected DAOs are the only fields, and no method keeps
 * state between calls.
 */
package com.dorralin.http.teachercenter.service;

import com._3e.dto.ClassAchivement;
import com._3e.dto.ClassStudentDto;
import com._3e.dto.NeedAuditStudent;
import com._3e.http.teachercenter.dto.manageclass._3EReqClassMember;
import com._3e.http.teachercenter.dto.management._3EReqAssignDelegate;
import com._3e.http.teachercenter.dto.management._3EReqAuditinteam;
import com._3e.http.teachercenter.dto.management._3EReqClassAchivement;
import com._3e.http.teachercenter.dto.management._3EReqClassInfo;
import com._3e.http.teachercenter.dto.management._3EReqCreateTeam;
import com._3e.http.teachercenter.dto.management._3EReqDelNotice;
import com._3e.http.teachercenter.dto.management._3EReqModifyTeam;
import com._3e.http.teachercenter.dto.management._3EReqPublishNotice;
import com._3e.http.teachercenter.dto.management._3EResApplyinteam;
import com._3e.http.teachercenter.dto.management._3EResClassAchivement;
import com._3e.http.teachercenter.dto.management._3EResClassStudent;
import com._3e.http.teachercenter.dto.management._3EResHistoryMessage;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.DateUtil;
import com.mobile.common.utils.WCUtil;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.cachedao.UnivClassesCacheDao;
import com.dorralin.cachedao.UnivStudentCacheDao;
import com.dorralin.dao.UnivClassesDao;
import com.dorralin.dao.UnivTeacherDao;
import com.dorralin.entity.UnivClassOwnMessage;
import com.dorralin.entity.UnivClasses;
import com.dorralin.entity.UnivClassmessage;
import com.dorralin.entity.UnivStudent;
import com.dorralin.entity.UnivStudentOwnClass;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 班级管理功能类
 */
@Service
public class UnivManagementServiceImpl implements UnivManagementServiceIF {
    /**
     * Database DAO for message rows, message-to-class links, member and delegate queries,
     * duplicate-name lookups, saving new groups and achievement queries.
     */
    @Autowired
    private UnivClassesDao classesDao;

    /**
     * Cache-backed DAO that supplies the class for every ownership check and saves renamed or
     * dissolved groups.
     */
    @Autowired
    private UnivClassesCacheDao classesCacheDao;

    /**
     * Serves the pending-applicant query, the approval of an applicant and the saving of new
     * membership rows.
     */
    @Autowired
    private UnivTeacherDao teacherDao;

    /**
     * Used only to confirm that a student exists before a delegate assignment or an approval.
     */
    @Autowired
    private UnivStudentCacheDao studentCacheDao;

    /**
     * Saves one notice and links it to each class id in the comma-separated list, so one message
     * row can be shared by several classes.
     */
    @Override
    public void doPublishNotice(_3EReqUserInfo userInfo, _3EReqPublishNotice publishNotice) throws SysException, BizException {
        UnivClassmessage classmessage = new UnivClassmessage();
        classmessage.setAreaid(userInfo.getAreaid());
        classmessage.setContent(publishNotice.getContent());
        classmessage.setCreated(new Date());
        // The display window comes from these two fixed dates, not from the request.
        classmessage.setStarttime(DateUtil.convertStrToDate("2015-06-01", "yyyy-MM-dd"));
        classmessage.setEndtime(DateUtil.convertStrToDate("2035-06-01", "yyyy-MM-dd"));
        classmessage.setStatus(1);
        classmessage.setTeacherid(userInfo.getStudentid());
        // The id is taken from the sequence before saving because each link row below needs it.
        classmessage.setClassmessageid(classesDao.getNextSeqClassmessage());
        classesDao.doPublishClassNotice(classmessage);
        String classids = publishNotice.getClassesids();
        // Blank pieces are skipped below, so "3,,5" links classes 3 and 5; a piece that is not a
        // number makes Long.valueOf throw NumberFormatException.
        String[] calssidArr = classids.split(",");
        for (String classid : calssidArr) {
            if (StringUtils.isNoneBlank(classid)) {
                long classesid = Long.valueOf(classid);
                UnivClasses classes = classesCacheDao.findClassesByID(classesid);
                if (classes == null) {
                    throw new BizException("找不到班级信息");
                }
                // The caller's studentid is used as the teacher id for every ownership check in
                // this class.
                if (userInfo.getStudentid() != classes.getTeacherid()) {
                    throw new BizException("没有此班级权限");
                }
                UnivClassOwnMessage classOwnMessage = new UnivClassOwnMessage();
                classOwnMessage.setAreaid(userInfo.getAreaid());
                classOwnMessage.setClassesid(classes.getClassesid());
                classOwnMessage.setClassmessageid(classmessage.getClassmessageid());
                classesDao.doClassMessageLink(classOwnMessage);
            }
        }
    }

    /**
     * Returns one page of the caller's sent notices, copying each row's properties into a history
     * DTO.
     */
    @Override
    public List<_3EResHistoryMessage> findHistoryMessage(RequestInfo requestInfo, _3EReqUserInfo userInfo) throws SysException {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("teacherId", userInfo.getStudentid());
        map.put("page", requestInfo.getPage());
        List<UnivClassmessage> classmessages = classesDao.findMessageByTeacherid(map);
        List<_3EResHistoryMessage> historyMessage = new ArrayList<_3EResHistoryMessage>();
        for (UnivClassmessage classmessage : classmessages) {
            _3EResHistoryMessage historyMessageRes = new _3EResHistoryMessage();
            ClassHelper.copyProperties(classmessage, historyMessageRes);
            historyMessage.add(historyMessageRes);
        }
        return historyMessage;
    }

    /**
     * The caller's id goes to the DAO together with the message id, and a non-numeric id makes
     * Integer.valueOf throw NumberFormatException.
     */
    @Override
    public void doDelMessage(_3EReqUserInfo userInfo, _3EReqDelNotice delNotice) throws SysException {
        int classmessageid = Integer.valueOf(delNotice.getClassmessageid());
        classesDao.doDelClassNotice(classmessageid, userInfo.getStudentid());
    }

    /**
     * Lists one page of a class's members without checking who owns the class.
     */
    @Override
    public List<_3EResClassStudent> findClassStudent(RequestInfo requestInfo, _3EReqClassInfo classInfo) throws SysException {
        List<_3EResClassStudent> resultList = new ArrayList<_3EResClassStudent>();
        long classedid = Long.valueOf(classInfo.getClassesid());
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("classesId", classedid);
        map.put("page", requestInfo.getPage());
        // Sorts delegates first, then orders by recognizecode.
        map.put("orderby", "isdelegate DESC, recognizecode");
        List<ClassStudentDto> studentList = classesDao.findStudesByClassid(map);
        for (ClassStudentDto student : studentList) {
            _3EResClassStudent classStudentRes = new _3EResClassStudent();
            ClassHelper.copyProperties(student, classStudentRes);
            resultList.add(classStudentRes);
        }
        return resultList;
    }

    /**
     * Replaces the class's delegates with the comma-separated student list.
     */
    @Override
    public void doAssignDelegate(_3EReqUserInfo userInfo, _3EReqAssignDelegate assignDelegate) throws SysException, BizException {
        String studentids = assignDelegate.getStudentid();
        UnivClasses classes = classesCacheDao.findClassesByID(Long.valueOf(assignDelegate.getClassesid()));
        if (classes == null) {
            throw new BizException("找不到班级信息");
        }
        if (userInfo.getStudentid() != classes.getTeacherid()) {
            throw new BizException("没有此班级权限");
        }
        // All existing delegates are removed before any new one is written, so students left out
        // of the list lose delegate status.
        classesDao.doDelClassesDelegate(Long.valueOf(assignDelegate.getClassesid()));
        // Trailing empty pieces are dropped by split, so "4,9," assigns students 4 and 9, but an
        // empty piece in the middle makes Long.valueOf throw.
        for (String studentidstr : studentids.split(",")) {
            long studentid = Long.valueOf(studentidstr);
            UnivStudent student = studentCacheDao.findByStudentid(studentid);
            if (student == null) {
                throw new BizException("找不到学生信息");
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("classesId", Long.valueOf(assignDelegate.getClassesid()));
            map.put("studentId", studentid);
            classesDao.doAssignDelegate(map);
        }
    }

    /**
     * Creates a study group owned by the caller, rejecting a name the caller already uses for any
     * of their classes.
     */
    @Override
    public void doCreateTeam(_3EReqUserInfo userInfo, _3EReqCreateTeam createTeam) throws SysException, BizException {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("className", createTeam.getClassname());
        map.put("teacherId", userInfo.getStudentid());
        List<UnivClasses> classesList = classesDao.findClassesByNameAndTeacher(map);
        if (classesList.size() > 0) {
            throw new BizException("您已经有[" + createTeam.getClassname() + "]这个学习小组");
        }
        UnivClasses classes = new UnivClasses();
        classes.setClasslevel(0);
        classes.setClassname(createTeam.getClassname());
        classes.setDescription(createTeam.getDescription());
        classes.setSchoolyear(0);
        classes.setClassorder(0);
        // School, area, level, year and order are set to zero, since a group belongs to no school
        // class.
        classes.setSchoolid(0l);
        classes.setAreaid(0);
        classes.setTeacherid(userInfo.getStudentid());
        classes.setClasstype(2);   //1为水平班  2小组
        classes.setStatus(1);      //0为删除状态  1正常状态
        classes.setSource(0);
        classesDao.doSave(classes);
    }

    /**
     * Renames a group and replaces its description, after checking ownership and that no other
     * class of the caller already has the new name.
     */
    @Override
    public void doModifyTeam(_3EReqUserInfo userInfo, _3EReqModifyTeam modifyTeam) throws BizException, SysException {
        long classesid = Long.valueOf(modifyTeam.getClassesid());
        UnivClasses classes = classesCacheDao.findClassesByID(classesid);
        if (classes == null) {
            throw new BizException("找不到学习小组");
        }
        if (userInfo.getStudentid() != classes.getTeacherid()) {
            throw new BizException("不是您建立的学习小组，您无权修改");
        }
        boolean nameTaken = false;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("className", modifyTeam.getClassname());
        map.put("teacherId", userInfo.getStudentid());
        List<UnivClasses> classesList = classesDao.findClassesByNameAndTeacher(map);
        if (classesList.size() == 0) {
            nameTaken = false;
        } else {
            // only another group with the same name counts as a duplicate
            for (UnivClasses classesTmp : classesList) {
                // Keeping the current name is allowed: renaming group 7 to its own name returns
                // only group 7, which is skipped, so nameTaken stays false.
                if (classesTmp.getClassesid() == classes.getClassesid()) {
                    continue;
                }
                nameTaken = true;
                break;
            }
        }
        if (nameTaken) {
            throw new BizException("您已经有[" + modifyTeam.getClassname() + "]这个学习小组");
        }
        classes.setClassname(modifyTeam.getClassname());
        classes.setDescription(modifyTeam.getDescription());
        // The change is saved through the cache DAO, unlike creation, which saves through the
        // database DAO.
        classesCacheDao.doUpdateSave(classes);
    }

    /**
     * Returns one page of students awaiting approval for the caller's groups.
     */
    @Override
    public List<_3EResApplyinteam> findApplyinteam(RequestInfo requestInfo, _3EReqUserInfo userInfo) throws SysException {
        List<_3EResApplyinteam> applyInTeamList = new ArrayList<_3EResApplyinteam>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("teacherId", userInfo.getStudentid());
        map.put("page", requestInfo.getPage());
        List<NeedAuditStudent> list = teacherDao.findNeedAuditStudent(map);
        for (NeedAuditStudent needAuditStudent : list) {
            _3EResApplyinteam applyinteamRes = new _3EResApplyinteam();
            ClassHelper.copyProperties(needAuditStudent, applyinteamRes);
            applyInTeamList.add(applyinteamRes);
        }
        return applyInTeamList;
    }

    /**
     * Approves one student's application after checking the class, the caller's ownership and that
     * the student exists.
     */
    @Override
    public void doAuditinTeam(_3EReqUserInfo userInfo, _3EReqAuditinteam auditinteam) throws SysException, BizException {
        long classesid = Long.valueOf(auditinteam.getClassesid());
        UnivClasses classes = classesCacheDao.findClassesByID(classesid);
        if (classes == null) {
            throw new BizException("找不到班级信息");
        }
        if (userInfo.getStudentid() != classes.getTeacherid()) {
            throw new BizException("没有审核该学习小组权限");
        }
        long studentid = Long.valueOf(auditinteam.getStudentid());
        UnivStudent student = studentCacheDao.findByStudentid(studentid);
        if (student == null) {
            throw new BizException("找不到学生信息");
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("studentId", studentid);
        map.put("classesId", classesid);
        teacherDao.auditinTeam(map);
    }

    /**
     * Dissolves a group by setting status 0 rather than deleting the row.
     */
    @Override
    public void doDissolutionTeam(_3EReqUserInfo userInfo, _3EReqClassInfo classInfo) throws SysException, BizException {
        long classesid = Long.valueOf(classInfo.getClassesid());
        UnivClasses classes = classesCacheDao.findClassesByID(classesid);
        if (classes == null) {
            throw new BizException("找不到学习小组");
        }
        if (userInfo.getStudentid() != classes.getTeacherid()) {
            throw new BizException("没有解散该学习小组权限");
        }
        // Only type 1 is refused here, so any other class type owned by the caller can be
        // dissolved.
        if (classes.getClasstype() == 1) {
            throw new BizException("不能解散班级，只能解散自己创建的学习小组");
        }
        classes.setStatus(0);
        // The dissolution reason overwrites the stored description.
        classes.setDescription(classInfo.getReason());
        classesCacheDao.doUpdateSave(classes);
    }

    /**
     * Returns one page of per-student achievement figures for a class within a day range, with
     * blank figures shown as "0".
     */
    @Override
    public List<_3EResClassAchivement> findClassAchivement(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqClassAchivement teamAchivement) throws SysException, BizException {
        long classesid = Long.valueOf(teamAchivement.getClassesid());
        UnivClasses classes = classesCacheDao.findClassesByID(classesid);
        if (classes == null) {
            throw new BizException("找不到班级信息");
        }
        if (userInfo.getStudentid() != classes.getTeacherid()) {
            throw new BizException("没有此班级权限");
        }
        Date starttime = null;
        Date endtime = null;
        try {
            // Appending " 00:00:00" to the start and " 23:59:59" to the end makes the range cover
            // both whole days.
            starttime = DateUtil.convertStrToDate(teamAchivement.getStarttime() + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
            endtime = DateUtil.convertStrToDate(teamAchivement.getEndtime() + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<_3EResClassAchivement> result = new ArrayList<_3EResClassAchivement>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("classesId", classesid);
        map.put("page", requestInfo.getPage());
        map.put("startTime", starttime);
        map.put("endTime", endtime);
        List<ClassAchivement> classAchivementList = classesDao.findClassAchivement(map);
        for (ClassAchivement classAchivement : classAchivementList) {
            _3EResClassAchivement classAchivementRes = new _3EResClassAchivement();
            ClassHelper.copyProperties(classAchivement, classAchivementRes);
            if (StringUtils.isBlank(classAchivementRes.getAvgScore())) {
                classAchivementRes.setAvgScore("0");
            } else {
                // A non-blank score is parsed with Double.valueOf and formatted by
                // WCUtil.doubleTrans; a non-numeric value throws NumberFormatException.
                classAchivementRes.setAvgScore(WCUtil.doubleTrans(Double.valueOf(classAchivementRes.getAvgScore())));
            }
            classAchivementRes.setTotalNum(StringUtils.isBlank(classAchivementRes.getTotalNum()) ? "0" : classAchivementRes.getTotalNum());
            classAchivementRes.setTotalTime(StringUtils.isBlank(classAchivementRes.getTotalTime()) ? "0" : classAchivementRes.getTotalTime());
            classAchivementRes.setTotalLesson(StringUtils.isBlank(classAchivementRes.getTotalLesson()) ? "0" : classAchivementRes.getTotalLesson());
            classAchivementRes.setTotalAssign(StringUtils.isBlank(classAchivementRes.getTotalAssign()) ? "0" : classAchivementRes.getTotalAssign());
            result.add(classAchivementRes);
        }
        return result;
    }

    /**
     * Adds each listed student to the caller's group as a normal, active member.
     */
    @Override
    public void doaddstudentinteamV1(_3EReqUserInfo userInfo, _3EReqClassMember classMember)
            throws SysException, BizException {
        long classesid = Long.valueOf(classMember.getClassesid());
        UnivClasses classes = classesCacheDao.findClassesByID(classesid);
        if (classes == null) {
            throw new BizException("找不到班级信息");
        }
        if (userInfo.getStudentid() != classes.getTeacherid()) {
            throw new BizException("没有此学习小组权限");
        }
        String memberIds = classMember.getStudentIds();
        if (StringUtils.isBlank(memberIds)) {
            throw new BizException("未选小组成员");
        }
        // Removing one trailing comma gives the same pieces split would give anyway; a middle
        // empty piece still makes Long.valueOf throw.
        if (StringUtils.endsWith(memberIds, ",")) {
            memberIds = memberIds.substring(0, memberIds.length() - 1);
        }
        String[] studentids = memberIds.split(",");
        for (int i = 0; i < studentids.length; i++) {
            long studentid = Long.valueOf(studentids[i]);
            UnivStudentOwnClass studentOwnClass = new UnivStudentOwnClass();
            studentOwnClass.setClassesid(classesid);
            studentOwnClass.setStudentid(studentid);
            studentOwnClass.setIsdelegate(0);
            studentOwnClass.setStatus(1);
            // Each membership takes the group's area id, not the caller's.
            studentOwnClass.setAreaid(classes.getAreaid());
            teacherDao.doSave(studentOwnClass);
        }
    }

}
