/*
 * Teacher-side management of classes (classtype 1) and study groups (classtype 2). It covers class
 * notices, creating, renaming and dissolving classes and groups, auditing and adding members,
 * delegate flags, achievement and report statistics, and a per-teacher list of "admission" exam
 * papers kept as JSON in a Parameter row with paratype 13. Most write methods first load the class
 * through ClassesCacheDao, reject a missing class, and reject a caller whose getStudentid()
 * differs from the class teacherid. They then hand the DAOs HashMaps whose keys must match the DAO
 * parameter names. Publishing a notice stores it, saves text through TXTUtil, then hands
 * per-student text writes to the shared thread pool through fun.
 */
package com._3e.http.teachercenter.service;

import com._3e.cachedao.ClassesCacheDao;
import com._3e.cachedao.StudentCacheDao;
import com._3e.common.utils.Ids;
import com._3e.common.utils.TXTUtil;
import com._3e.dao.AssignDao;
import com._3e.dao.AssignmentDao;
import com._3e.dao.ClassesDao;
import com._3e.dao.ExamDao;
import com._3e.dao.RaceDao;
import com._3e.dao.SchoolDao;
import com._3e.dao.StudentDao;
import com._3e.dao.TeacherDao;
import com._3e.dto.ClassAchivement;
import com._3e.dto.ClassStudentDto;
import com._3e.dto.ClassesDto;
import com._3e.dto.NeedAuditStudent;
import com._3e.entity.ClassOwnMessage;
import com._3e.entity.Classes;
import com._3e.entity.Classmessage;
import com._3e.entity.ExamPaper;
import com._3e.entity.Parameter;
import com._3e.entity.School;
import com._3e.entity.Student;
import com._3e.entity.StudentOwnClass;
import com._3e.http.teachercenter.dto.manageclass._3EReqClassMember;
import com._3e.http.teachercenter.dto.manageexam.ClassExamPaper;
import com._3e.http.teachercenter.dto.manageexam._3EResExamPaper;
import com._3e.http.teachercenter.dto.management._3EReqAdimission;
import com._3e.http.teachercenter.dto.management._3EReqAssignDelegate;
import com._3e.http.teachercenter.dto.management._3EReqAuditinteam;
import com._3e.http.teachercenter.dto.management._3EReqClassAchivement;
import com._3e.http.teachercenter.dto.management._3EReqClassInfo;
import com._3e.http.teachercenter.dto.management._3EReqCreateClasses;
import com._3e.http.teachercenter.dto.management._3EReqCreateTeam;
import com._3e.http.teachercenter.dto.management._3EReqDelNotice;
import com._3e.http.teachercenter.dto.management._3EReqModifyTeam;
import com._3e.http.teachercenter.dto.management._3EReqPublishNotice;
import com._3e.http.teachercenter.dto.management._3EReqTeacherReport;
import com._3e.http.teachercenter.dto.management._3EResApplyinteam;
import com._3e.http.teachercenter.dto.management._3EResClassAchivement;
import com._3e.http.teachercenter.dto.management._3EResClassStudent;
import com._3e.http.teachercenter.dto.management._3EResHistoryMessage;
import com._3e.http.teachercenter.dto.management._3EResReplyStudent;
import com._3e.http.teachercenter.dto.management._3EResTeacherReport;
import com._3e.newdao.ParameterDao;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.DateUtil;
import com.mobile.common.utils.WCUtil;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.zalbezo._7n._7NClient;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 学习小组管理
 *
 */
@Service
public class _3EManagementServiceImpl implements _3EManagementServiceIF {
	
	@Autowired
	private ClassesDao classesDao;
	@Autowired
	private ClassesCacheDao classesCacheDao;
	@Autowired
	private TeacherDao teacherDao;
	@Autowired
	private StudentCacheDao studentCacheDao;
	@Autowired
	private StudentDao studentDao;
	@Autowired
	private ParameterDao parameterDao;
	@Autowired
	private AssignmentDao assignmentDao;
	@Autowired
	private ExamDao examDao;
	@Autowired
	private RaceDao raceDao;
	@Autowired
	private AssignDao assignDao;
	@Autowired
	private SchoolDao schoolDao;

	private static Logger log = Logger.getLogger(_3EManagementServiceImpl.class);
	
	/**
	 * Shared cached pool used only by fun; it grows threads on demand, so a burst of notice
	 * publications to many classes runs the per-student text writes in parallel.
	 */
	private ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * Publishes one notice to several classes. It validates every listed class, inserts a single
	 * Classmessage, saves the teacher's text record, then links the message to each class and
	 * queues the per-student text writes for that class.
	 */
	@Override
	public void doPublishNotice(_3EReqUserInfo _3eReqUserInfo, _3EReqPublishNotice _3eReqPublishNotice) throws SysException, BizException, IOException {
		//保存txt
		Map<String, Object> map = new HashMap<>();
		List<Integer> messageList = new ArrayList<>();

		//只能向自己的班级发布
		List<Classes> classesList = new ArrayList<>();
		// Ids arrive comma-separated; blank segments such as the empty one in "3,,4" are skipped,
		// but a non-numeric segment makes Long.valueOf throw NumberFormatException.
		for (String classid : _3eReqPublishNotice.getClassesids().split(",")) {
			if (StringUtils.isNoneBlank(classid)) {
				Classes classes = classesCacheDao.findClassesByID(Long.valueOf(classid));
				// A class id with no cached class passes this check and is still added to the list
				// as null; the null is rejected only in the link loop below, after the message row
				// and the teacher's text file already exist.
				if (classes != null && _3eReqUserInfo.getStudentid() != classes.getTeacherid()) {
					throw new BizException("没有此班级权限");
				}
				classesList.add(classes);
			}
		}

		Classmessage classmessage = new Classmessage();
		// The id is drawn from the sequence before the insert, so the same value can be reused for
		// the class links and for messageList without reading it back.
		classmessage.setClassmessageid(classesDao.getNextSeqClassmessage());
		classmessage.setAreaid(_3eReqUserInfo.getAreaid());
		classmessage.setContent(_3eReqPublishNotice.getContent());
		classmessage.setCreated(new Date());
		// Start and end are fixed constants rather than request values, so every notice gets the
		// same wide visibility window.
		classmessage.setStarttime(DateUtil.convertStrToDate("2015-06-01", "yyyy-MM-dd"));
		classmessage.setEndtime(DateUtil.convertStrToDate("2035-06-01", "yyyy-MM-dd"));
		classmessage.setStatus(1);
		classmessage.setTeacherid(_3eReqUserInfo.getStudentid());
		classesDao.doPublishClassNotice(classmessage);
		messageList.add(classmessage.getClassmessageid());

		// TXTUtil.saveTxt reads the user under "_3EReqUserInfo" and the message ids under
		// "classMessageList"; fun builds its maps with the same two keys for each student.
		map.put("_3EReqUserInfo", _3eReqUserInfo);
		map.put("classMessageList", messageList);
		TXTUtil.getNewInstance().saveTxt(map);

		//将消息关联到班级
		for (Classes classes : classesList) {
			if (classes == null) {
				throw new BizException("找不到班级信息");
			}
			ClassOwnMessage classOwnMessage = new ClassOwnMessage();
			classOwnMessage.setAreaid(_3eReqUserInfo.getAreaid());
			classOwnMessage.setClassesid(classes.getClassesid());
			classOwnMessage.setClassmessageid(classmessage.getClassmessageid());
			classesDao.doClassMessageLink(classOwnMessage);
			try{
				// fun only submits a task, so this catch sees submission failures; failures inside
				// the task are logged by fun itself.
				fun(classes,messageList);
			}catch (Exception e){
				e.getMessage();
			}
		}
	}

	@Override
	public List<_3EResHistoryMessage> findHistoryMessage(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo) throws SysException {
		Map<String,Object> map = new HashMap<>();
		map.put("teacherId",_3eReqUserInfo.getStudentid());
		map.put("page",requestInfo.getPage());
		List<Classmessage> classmessages = classesDao.findMessageByTeacherid(map);
		List<_3EResHistoryMessage> historyMessage = new ArrayList<>();
		for (Classmessage classmessage : classmessages) {
			_3EResHistoryMessage _3EResHistoryMessage = new _3EResHistoryMessage();
			ClassHelper.copyProperties(classmessage,_3EResHistoryMessage);
			historyMessage.add(_3EResHistoryMessage);
		}
		return historyMessage;
	}

	@Override
	public void doDelMessage(_3EReqUserInfo _3eReqUserInfo, _3EReqDelNotice _3eReqDelNotice) throws SysException {
		// The delete is keyed by both message id and the caller's id.
		int classmessageid = Integer.valueOf(_3eReqDelNotice.getClassmessageid());
		classesDao.doDelClassNotice(classmessageid, _3eReqUserInfo.getStudentid());
	}

	@Override
	public void doDelMessage2(_3EReqUserInfo _3eReqUserInfo, _3EReqDelNotice _3eReqDelNotice) throws SysException {
		// The '#' characters are stripped before JSON parsing, e.g. "#[12,15]#" becomes "[12,15]"
		// and yields [12, 15]; the whole list is deleted in one DAO call scoped to the caller's
		// teacher id.
		List<Integer> classmessageIds = JSONArray.parseArray(_3eReqDelNotice.getClassmessageIds().replace("#", "")).toJavaList(Integer.class);
		Map<String,Object> map =new HashMap<>();
		map.put("classmessageIds",classmessageIds);
		map.put("teacherId",_3eReqUserInfo.getStudentid());
		classesDao.doDelClassNotice1(map);
	}

	@Override
	public List<ClassesDto> findClassesV2(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo) throws SysException {
		List<Classes> classess = classesDao.findClassesByTeacherid_1(_3eReqUserInfo.getStudentid());
		List<ClassesDto> classesDtos = new ArrayList<>();
		if(classess!=null && classess.size()>0) {
			// The school is looked up once from the first class, so every DTO gets that school's
			// name.
			School schoolById = schoolDao.findSchoolById(classess.get(0).getSchoolid());
			for (Classes classes : classess) {
				ClassesDto classesDto = new ClassesDto();
				classesDto.setClassesid(classes.getClassesid());
				classesDto.setAreaid(classes.getAreaid());
				classesDto.setClassname(classes.getClassname());
				classesDto.setSchoolid(classes.getSchoolid());
				classesDto.setSchoolname(schoolById.getSchoolname());
				classesDto.setTeacherid(classes.getTeacherid());
				classesDto.setSchoolyear(classes.getSchoolyear());
				classesDto.setClassorder(classes.getClassorder());
				classesDto.setClasslevel(classes.getClasslevel());
				classesDto.setClasstype(classes.getClasstype());
				classesDto.setSource(classes.getSource());
				classesDtos.add(classesDto);
			}
		}
		return classesDtos;
	}

	@Override
	public List<_3EResClassStudent> findClassStudent(RequestInfo requestInfo, _3EReqClassInfo _3eReqClassInfo) throws SysException {
		List<_3EResClassStudent> resultList = new ArrayList<>();
		long classesid =Long.valueOf(_3eReqClassInfo.getClassesid());
		Map<String,Object> map = new HashMap<>();
		map.put("classesId",classesid);
		map.put("page",requestInfo.getPage());
		map.put("orderby", "isdelegate DESC, recognizecode"); ///委任放在最前面
		List<ClassStudentDto> studentList = classesDao.findStudesByClassid(map);
		for (ClassStudentDto student : studentList) {
			_3EResClassStudent _3EResClassStudent = new _3EResClassStudent();
			ClassHelper.copyProperties(student, _3EResClassStudent);
			resultList.add(_3EResClassStudent);
		}
		return resultList;
	}

	@Override
	public void doAssignDelegate(_3EReqUserInfo _3eReqUserInfo, _3EReqAssignDelegate _3eReqAssignDelegate) throws SysException, BizException {
		String studentids = _3eReqAssignDelegate.getStudentid();
		Classes classes = classesCacheDao.findClassesByID(Long.valueOf(_3eReqAssignDelegate.getClassesid()));
		if (classes == null) {
			throw new BizException("找不到班级信息");
		}
		if (_3eReqUserInfo.getStudentid() != classes.getTeacherid()) {
			throw new BizException("没有此班级权限");
		}

		/** 先取消所有委任标记, 然后重新设置新的委任 */
		classesDao.doDelClassesDelegate(Long.valueOf(_3eReqAssignDelegate.getClassesid()));

		if (! "".equals(studentids)) {
			// String.split drops trailing empty strings, so "5,6," yields two ids; an empty
			// segment elsewhere makes Long.valueOf throw.
			for (String  studentidstr : studentids.split(",")) {
				long studentid = Long.valueOf(studentidstr);
				Student student = studentCacheDao.findByStudentid(studentid);
				if (student == null) {
					throw new BizException("找不到学生信息");
				}

				Map<String,Object> map = new HashMap<>();
				map.put("classesId", Long.valueOf(_3eReqAssignDelegate.getClassesid()));
				map.put("studentId",studentid);
				classesDao.doAssignDelegate(map);
			}
		}
	}

	@Override
	public void doCreateTeam(_3EReqUserInfo _3eReqUserInfo, _3EReqCreateTeam _3eReqCreateTeam) throws SysException, BizException {
		Map<String,Object> map = new HashMap<>();
		map.put("className", _3eReqCreateTeam.getClassname());
		map.put("teacherId",_3eReqUserInfo.getStudentid());
		List<Classes> classesList = classesDao.findClassesByNameAndTeacher(map);
		if (classesList.size() > 0) {
			throw new BizException("您已经有["+_3eReqCreateTeam.getClassname()+"]这个学习小组");
		}
		Classes classes = new Classes();
		classes.setClasslevel(0);
		classes.setClassname(_3eReqCreateTeam.getClassname());
		classes.setDescription(_3eReqCreateTeam.getDescription());
		classes.setSchoolyear(0);
		classes.setClassorder(0);
		classes.setSchoolid(0L);
		classes.setAreaid(_3eReqUserInfo.getAreaid());
		classes.setTeacherid(_3eReqUserInfo.getStudentid());
		classes.setClasstype(2);
		classes.setStatus(1);
		classes.setSource(_3eReqUserInfo.getSource());		
		classesDao.doSave(classes);		
	}

	@Override
	public long doCreateTeamV2(_3EReqUserInfo _3eReqUserInfo, _3EReqCreateTeam _3eReqCreateTeam) throws SysException, BizException {
		Map<String,Object> map = new HashMap<>();
		map.put("className", _3eReqCreateTeam.getClassname());
		map.put("teacherId",_3eReqUserInfo.getStudentid());
		List<Classes> classesList = classesDao.findClassesByNameAndTeacher(map);
		if (classesList.size() > 0) {
			throw new BizException("您已经有["+_3eReqCreateTeam.getClassname()+"]这个学习小组");
		}
		Classes classes = new Classes();
		long nextSeqClass = classesDao.getNextSeqClass();
		classes.setClassesid(nextSeqClass);
		classes.setClasslevel(0);
		classes.setClassname(_3eReqCreateTeam.getClassname());
		classes.setDescription(_3eReqCreateTeam.getDescription());
		classes.setSchoolyear(0);
		classes.setClassorder(0);
		classes.setSchoolid(0L);
		classes.setAreaid(_3eReqUserInfo.getAreaid());
		classes.setTeacherid(_3eReqUserInfo.getStudentid());
		classes.setClasstype(2);
		classes.setStatus(1);
		classes.setSource(_3eReqUserInfo.getSource());
		classesDao.doSaveClass(classes);
		return nextSeqClass;
	}

	@Override
	public void doModifyTeam(_3EReqUserInfo _3eReqUserInfo, _3EReqModifyTeam _3eReqModifyTeam) throws BizException, SysException {
		long classesid =Long.valueOf(_3eReqModifyTeam.getClassesid());
		Classes classes = classesCacheDao.findClassesByID(classesid);
		if (classes == null) {
			throw new BizException("找不到学习小组");
		}

		if ( _3eReqUserInfo.getStudentid() != classes.getTeacherid()) {
			throw new BizException("不是您建立的学习小组，您无权修改");
		}

		Map<String,Object> map = new HashMap<>();
		map.put("className", _3eReqModifyTeam.getClassname());
		map.put("teacherId",_3eReqUserInfo.getStudentid());
		List<Classes> classesList = classesDao.findClassesByNameAndTeacher(map);
		boolean flag = false;
		// A name match only counts when it belongs to another class of this teacher, so keeping
		// the current name or only changing the description passes. For example, renaming class 10
		// to "A" fails only if a different class, say 11, is already named exactly "A".
		if (classesList.size() != 0){
			for (Classes classesTmp : classesList) {
				if (classesTmp.getClassesid() != classes.getClassesid() && classesTmp.getClassname().equals(_3eReqModifyTeam.getClassname())){
					flag = true;
					break;
				}
			}
		}
		if (flag){
			throw new BizException("您已经有["+_3eReqModifyTeam.getClassname()+"]这个学习小组");
		}


		classes.setClassname(_3eReqModifyTeam.getClassname());
		classes.setDescription(_3eReqModifyTeam.getDescription());
		classesCacheDao.doUpdateSave(classes);
	}

	@Override
	public List<_3EResApplyinteam> findApplyinteam(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo) throws SysException {
		List<_3EResApplyinteam> applyInTeamList = new ArrayList<>();
		Map<String,Object> map = new HashMap<>();
		map.put("teacherId",_3eReqUserInfo.getStudentid());
		map.put("areaid",_3eReqUserInfo.getAreaid());
		map.put("page",requestInfo.getPage());
		List<NeedAuditStudent> list = teacherDao.findNeedAuditStudent(map);
		for (NeedAuditStudent needAuditStudent : list) {
			_3EResApplyinteam _3EResApplyinteam = new _3EResApplyinteam();
			ClassHelper.copyProperties(needAuditStudent, _3EResApplyinteam);
			applyInTeamList.add(_3EResApplyinteam);
		}
		return applyInTeamList;
	}

	@Override
	public void doAuditinTeam(_3EReqUserInfo _3eReqUserInfo, _3EReqAuditinteam _3eReqAuditinteam) throws SysException, BizException {
		long classesid = Long.valueOf(_3eReqAuditinteam.getClassesid());
		Classes classes=classesCacheDao.findClassesByID(classesid);
		if(classes==null){
			throw new BizException("找不到班级信息");
		}
		if(_3eReqUserInfo.getStudentid()!=classes.getTeacherid()){
			throw new BizException("没有审核该学习小组权限");
		}

		long studentid = Long.valueOf(_3eReqAuditinteam.getStudentid());
		Student student =studentCacheDao.findByStudentid(studentid);
		if(student == null){
			throw new BizException("找不到学生信息");
		}

		Map<String,Object> map = new HashMap<>();
		map.put("studentId",studentid);
		map.put("areaid",_3eReqUserInfo.getAreaid());
		map.put("classesId",classesid);
		teacherDao.auditinTeam(map);
	}

	@Override
	public void doaddstudentinteamV1(_3EReqUserInfo _3eReqUserInfo, _3EReqClassMember _3eReqClassMember)
			throws SysException, BizException {
		long classesid = Long.valueOf(_3eReqClassMember.getClassesid());
		Classes classes=classesCacheDao.findClassesByID(classesid);
		if(classes==null){
			throw new BizException("找不到班级信息");
		}
		if(_3eReqUserInfo.getStudentid()!=classes.getTeacherid()){
			throw new BizException("没有此学习小组权限");
		}
		String studentIdList=_3eReqClassMember.getStudentIds();
		if(StringUtils.isBlank(studentIdList)){
			throw new BizException("未选小组成员");
		}
		// Only one trailing comma is removed, so "5,6," becomes "5,6"; the ids are not checked
		// against existing membership before insert.
		if(StringUtils.endsWith(studentIdList, ",")){
			studentIdList=studentIdList.substring(0, studentIdList.length()-1);
		}
		String[] studentids = studentIdList.split(",");
		for(int i=0; i<studentids.length; i++){
			long studentid=Long.valueOf(studentids[i]);
			StudentOwnClass studentOwnClass=new StudentOwnClass();
			studentOwnClass.setClassesid(classesid);
			studentOwnClass.setStudentid(studentid);
			studentOwnClass.setIsdelegate(0);
			studentOwnClass.setStatus(1);
			studentOwnClass.setAreaid(classes.getAreaid());
			teacherDao.doSave(studentOwnClass);
		}
	}

	@Override
	public void doDissolutionTeam(_3EReqUserInfo _3eReqUserInfo, _3EReqClassInfo _3eReqClassInfo) throws SysException, BizException {
		long classesid = Long.valueOf(_3eReqClassInfo.getClassesid());
		Classes classes = classesCacheDao.findClassesByID(classesid);
		if (classes == null) {
			throw new BizException("找不到学习小组");
		}
		if ( _3eReqUserInfo.getStudentid() != classes.getTeacherid()) {
			throw new BizException("没有解散该学习小组权限");
		}
		if (classes.getClasstype() == 1) {
			throw new BizException("不能解散班级，只能解散自己创建的学习小组");
		}
		classes.setStatus(0);
		// The dissolution reason is written into the description field, replacing the group's
		// description.
		classes.setDescription(_3eReqClassInfo.getReason());
		classesCacheDao.doUpdateSave(classes);
	}

	/**
	 * 班级学习数据
	 */
	@Override
	public List<_3EResClassAchivement> findClassAchivement(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqClassAchivement _3eReqTeamAchivement) throws SysException, BizException {
		long classesid = Long.valueOf(_3eReqTeamAchivement.getClassesid());
		Classes classes = classesCacheDao.findClassesByID(classesid);
		if (classes == null) {
			throw new BizException("找不到班级信息");
		}
		if (_3eReqUserInfo.getStudentid() != classes.getTeacherid()) {
			throw new BizException("没有此班级的权限");
		}
		Date starttime =null;
		Date endtime =null;
		try {
			// Request dates are plain days; appending times widens them to whole days, so the
			// range runs from the start day at midnight to the end day at 23:59:59. If parsing
			// fails, the exception is printed and the null dates are put into the query map.
			starttime= DateUtil.convertStrToDate(_3eReqTeamAchivement.getStarttime() + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
			endtime = DateUtil.convertStrToDate(_3eReqTeamAchivement.getEndtime() + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<_3EResClassAchivement> result = new ArrayList<>();
		Map<String,Object> map = new HashMap<>();
		map.put("classesId",classesid);
		map.put("areaid",_3eReqUserInfo.getAreaid());
		map.put("page",requestInfo.getPage());
		map.put("startTime",starttime);
		map.put("endTime", endtime);
		List<ClassAchivement> classAchivementList = classesDao.findClassAchivement(map);
		for (ClassAchivement classAchivement : classAchivementList) {
			_3EResClassAchivement _3EResClassAchivement = new _3EResClassAchivement();
			ClassHelper.copyProperties(classAchivement, _3EResClassAchivement);
			// Blank aggregates become "0" so the client always gets a number; a non-blank average
			// is parsed and reformatted through WCUtil.doubleTrans.
			if (StringUtils.isBlank(_3EResClassAchivement.getAvgScore()))
				_3EResClassAchivement.setAvgScore("0");
			else
				_3EResClassAchivement.setAvgScore(WCUtil.doubleTrans(Double.valueOf(_3EResClassAchivement.getAvgScore())));
			_3EResClassAchivement.setTotalNum(StringUtils.isBlank(_3EResClassAchivement.getTotalNum()) ? "0" : _3EResClassAchivement.getTotalNum());
			_3EResClassAchivement.setTotalTime(StringUtils.isBlank(_3EResClassAchivement.getTotalTime()) ? "0" : _3EResClassAchivement.getTotalTime());
			_3EResClassAchivement.setTotalLesson(StringUtils.isBlank(_3EResClassAchivement.getTotalLesson()) ? "0" : _3EResClassAchivement.getTotalLesson());
			_3EResClassAchivement.setTotalAssign(StringUtils.isBlank(_3EResClassAchivement.getTotalAssign()) ? "0" : _3EResClassAchivement.getTotalAssign());
			result.add(_3EResClassAchivement);
		}
		return result;
	}

	/**
	 * Queues an asynchronous task that saves the notice text once per member of the class, so the
	 * publishing request does not wait for a large class. Exceptions inside the task are logged
	 * with the class id and do not reach the caller.
	 */
	public void fun(final Classes classes, final List<Integer> messageList) throws Exception{
		executor.submit(new Runnable() {
			@Override
			public void run() {
				try{
					Map<String,Object> map1 = new HashMap<String, Object>();
					// map2 is created once and reused: each iteration overwrites the user entry
					// and passes the same map instance to saveTxt.
					Map<String,Object> map2 = new HashMap<String, Object>();
					map1.put("classesId",classes.getClassesid());
					map1.put("areaid",classes.getAreaid());
					List<ClassStudentDto> students = classesDao.findStudesByClassid(map1);
					for(ClassStudentDto student : students){
						_3EReqUserInfo eReqUserInfo=new _3EReqUserInfo();
						eReqUserInfo.setStudentid(student.getStudentid());
						map2.put("_3EReqUserInfo", eReqUserInfo);
						map2.put("classMessageList", messageList);
						TXTUtil.getNewInstance().saveTxt(map2);
					}
				}catch(Exception e){
					log.error("保存班级消息失败, classesId=" + classes.getClassesid(), e);
				}
			}
		});
	}

	@Override
	public void doCreateClasses(_3EReqUserInfo _3eReqUserInfo, _3EReqCreateClasses _3eReqCreateClasses) throws SysException, BizException {
		Map<String,Object> map = new HashMap<>();
		map.put("className",_3eReqCreateClasses.getClassname());
		map.put("teacherId",_3eReqUserInfo.getStudentid());
		List<Classes> classesList = classesDao.findClassesByNameAndTeacher(map);
		if (classesList.size() > 0) {
			throw new BizException("您已经有["+_3eReqCreateClasses.getClassname()+"]这个班级");
		}
		Classes classes = new Classes();
		classes.setClasslevel(Integer.parseInt(_3eReqCreateClasses.getClasslevel()));
		classes.setClassname(_3eReqCreateClasses.getClassname());
		classes.setDescription(_3eReqCreateClasses.getDescription());
		classes.setSchoolyear(Integer.parseInt(_3eReqCreateClasses.getSchoolyear()));
		classes.setClassorder(0);
		classes.setSchoolid(_3eReqUserInfo.getSchoolid());
		classes.setAreaid(_3eReqUserInfo.getAreaid());
		classes.setTeacherid(_3eReqUserInfo.getStudentid());
		classes.setClasstype(1);
		classes.setStatus(1);
		classes.setSource(_3eReqUserInfo.getSource());

		//生成长编码
		int SeqClass = classesDao.getNextSeqClass();
		try {
			long classesId = Ids.getClassId(_3eReqUserInfo.getAreaid(),SeqClass);
			classes.setClassesid(classesId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		classesDao.doSave(classes);
	}

	@Override
	public Classes doCreateClasses2(_3EReqUserInfo _3eReqUserInfo, _3EReqCreateClasses _3eReqCreateClasses) throws SysException, BizException {
		Map<String,Object> map = new HashMap<>();
		map.put("className",_3eReqCreateClasses.getClassname());
		map.put("teacherId",_3eReqUserInfo.getStudentid());
		List<Classes> classesList = classesDao.findClassesByNameAndTeacher(map);
		if (classesList.size() > 0) {
			throw new BizException("您已经有["+_3eReqCreateClasses.getClassname()+"]这个班级");
		}
		Classes classes = new Classes();
		classes.setClasslevel(Integer.parseInt(_3eReqCreateClasses.getClasslevel()));
		classes.setClassname(_3eReqCreateClasses.getClassname());
		classes.setDescription(_3eReqCreateClasses.getDescription());
		classes.setSchoolyear(Integer.parseInt(_3eReqCreateClasses.getSchoolyear()));
		classes.setClassorder(0);
		classes.setSchoolid(_3eReqUserInfo.getSchoolid());
		classes.setAreaid(_3eReqUserInfo.getAreaid());
		classes.setTeacherid(_3eReqUserInfo.getStudentid());
		classes.setClasstype(1);
		classes.setStatus(1);
		classes.setSource(_3eReqUserInfo.getSource());

		//生成长编码
		int SeqClass = classesDao.getNextSeqClass();
		try {
			long classesId = Ids.getClassId(_3eReqUserInfo.getAreaid(),SeqClass);
			classes.setClassesid(classesId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		classesDao.doSave(classes);
		return classes;
	}

	@Override
	public void doDissolutionClasses(_3EReqUserInfo _3eReqUserInfo, _3EReqClassInfo _3eReqClassInfo) throws SysException, BizException {
		long classesid = Long.valueOf(_3eReqClassInfo.getClassesid());
		Classes classes = classesCacheDao.findClassesByID(classesid);
		if (classes == null) {
			throw new BizException("找不到班级");
		}
		if ( _3eReqUserInfo.getStudentid() != classes.getTeacherid()) {
			throw new BizException("没有解散班级的权限");
		}

		//分配学生到虚拟班级——>假班级(初始为该学校的虚拟班级)
		List<Classes> classess = classesDao.findClassesByTeacherid(_3eReqUserInfo.getStudentid());
		if(classess.size()<=1){
			throw new BizException("至少需要保留一个班级");
		}

		// The status change is only persisted by doUpdateSave at the end, after students have been
		// moved.
		classes.setStatus(0);
		Classes virtualClasses = classesDao.findVirtualClassesBySchoolID(classes.getSchoolid());
		// The virtual class is required before any student row is touched, so a school without one
		// fails before any membership changes are written.
		if(virtualClasses==null){
			throw new BizException("请联系客服");
		}
		long virtualClassesId = virtualClasses.getClassesid();
		//先遍历该班级下的学生
		List<_3EResReplyStudent> students = studentDao.getAllStudentbyClassesId_1(classesid);
		for(_3EResReplyStudent student : students){
			long studentId = student.getStudentid();
			//删除该班级下的学生
			Map<String,Object> map_1 = new HashMap<String, Object>();
			map_1.put("studentId", studentId);
			map_1.put("classesId",classesid);
			classesDao.deleteStudentOwnClasses(map_1);
			//判断该生是否有其他班级
			Classes classesNow=studentDao.findClassByStudentid(studentId);
			if(classesNow==null){
				//无则添加班级
				StudentOwnClass studentOwnClass = new StudentOwnClass();
				studentOwnClass.setClassesid(virtualClassesId);
				studentOwnClass.setStudentid(studentId);
				studentOwnClass.setIsdelegate(0);
				studentOwnClass.setStatus(1);
				studentOwnClass.setAreaid(virtualClasses.getAreaid());
				teacherDao.doSave(studentOwnClass);
			}
		}
		Map<String,Object> map = new HashMap<String, Object>();
		// Removes the parameter rows of paraType 8 whose valueLong is this class id.
		map.put("valueLong",classesid);
		map.put("paraType",8);
		parameterDao.deleteStudentJoinClassTime(map);
		classesCacheDao.doUpdateSave(classes);
	}

	@Override
	public List<ClassesDto> findClasses(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo) throws SysException, BizException {
		List<Classes> classess = classesDao.findClassesByTeacherid(_3eReqUserInfo.getStudentid());
		List<ClassesDto> classesDtos = new ArrayList<>();
		for (Classes classes : classess) {
			ClassesDto classesDto = new ClassesDto();
			classesDto.setClassesid(classes.getClassesid());
			classesDto.setAreaid(classes.getAreaid());
			classesDto.setClassname(classes.getClassname());
			classesDto.setSchoolid(classes.getSchoolid());
			classesDto.setTeacherid(classes.getTeacherid());
			classesDto.setSchoolyear(classes.getSchoolyear());
			classesDto.setClassorder(classes.getClassorder());
			classesDto.setClasslevel(classes.getClasslevel());
			classesDto.setClasstype(classes.getClasstype());
			Map<String,Object> map = new HashMap<>();
			map.put("classesId", classes.getClassesid());
			map.put("areaid",_3eReqUserInfo.getAreaid());
			map.put("status", 0);
			int applyNum = classesDao.findClassesApplyNum(map);
			// The same map is reused, with only the status value overwritten between the two
			// counts.
			map.put("status", 1);
			int joinNum = classesDao.findClassesApplyNum(map);
		
			classesDto.setApplyNum(applyNum);
			classesDto.setJoinNum(joinNum);
			classesDtos.add(classesDto);
		}
		return classesDtos;
	}

	@Override
	public List<_3EResReplyStudent> findApplyInClass(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqClassInfo _3eReqClassInfo) throws SysException {
		List<_3EResReplyStudent> list = studentDao.getAllStudentbyClassesId(Long.parseLong(_3eReqClassInfo.getClassesid()));
		for(_3EResReplyStudent _3EResReplyStudent : list){
			_3EResReplyStudent.setAvatar(_7NClient.genDownLoadUrl(_3EResReplyStudent.getAvatar(), 0L));
		}
		return list;
	}

	@Override
	public void doAuditinClass(_3EReqUserInfo _3eReqUserInfo, _3EReqClassMember _3eReqClassMember) throws SysException, BizException {
		long classesid = Long.valueOf(_3eReqClassMember.getClassesid());
		Classes classes = classesCacheDao.findClassesByID(classesid);
		if (classes == null) {
			throw new BizException("找不到班级信息");
		}
		if (_3eReqUserInfo.getStudentid() != classes.getTeacherid()) {
			throw new BizException("没有此班级权限");
		}
		String studentIdList=_3eReqClassMember.getStudentIds(); 
		if(StringUtils.isBlank(studentIdList)){
			throw new BizException("未选班级成员");
		}
		if(StringUtils.endsWith(studentIdList, ",")) {
			studentIdList=studentIdList.substring(0,studentIdList.length()-1);
		}
		String[] studentids = studentIdList.split(",");
		int length = studentids.length;	
		if (classes.getClasstype() == 1 && _3eReqClassMember.getStatus() == 1) {
			Map<String, Object> map =new HashMap<>();
			map.put("classesId", classesid);
			map.put("areaid", _3eReqUserInfo.getAreaid());
			map.put("status", 1);
			int count = classesDao.findClassesApplyNum(map);
			// The cap adds the current approved count to the number of ids in the request: 98
			// members plus 3 ids gives 101 and is rejected, while 98 plus 2 is allowed. It runs
			// before any row is changed.
			if (count + length > 100) {
				throw new BizException("班级人数已超上限（100人）哦");
			}
		}
	
		for (int i = 0; i < length; i++) {
			long studentid = Long.valueOf(studentids[i]);
			// 删除老班级
			if (classes.getClasstype() == 1 && _3eReqClassMember.getStatus() == 1) {
				// Approval into a real class removes the student's other class links, and the
				// cached "<studentid>_StudentNormalClassesId" entry is deleted so the next read
				// reloads it instead of returning the old class.
				classesDao.doDelClassesMember(studentid);
				String key = studentid + "_StudentNormalClassesId";
				CacheHelper.del(key);
			}
			// 建立关联
			Map<String,Object> map = new HashMap<>();
			map.put("studentId",studentid);
			map.put("areaid",_3eReqUserInfo.getAreaid());
			map.put("classesId",classesid);
			StudentOwnClass studentOwnClass =null;
			// The lookup decides between insert and update, so re-auditing an existing applicant
			// changes its status rather than adding a second row.
			studentOwnClass = teacherDao.getStudentOwnClass(map);
			if(studentOwnClass==null){
				studentOwnClass=new StudentOwnClass();
				studentOwnClass.setAreaid(classes.getAreaid());
				studentOwnClass.setClassesid(classesid);
				studentOwnClass.setStudentid(studentid);
				studentOwnClass.setStatus(_3eReqClassMember.getStatus()); //status: 审核结果
				studentOwnClass.setIsdelegate(0); //isdelegate: 非代表
				teacherDao.doSave(studentOwnClass);
			}else{
				map.put("status", _3eReqClassMember.getStatus()); //status: 审核结果
				map.put("areaid",_3eReqUserInfo.getAreaid());
				teacherDao.auditInClass(map);
			}
		}
		return;
	}

	@Override
	public _3EResTeacherReport findMyTeacherReport(
			RequestInfo requestInfo, _3EReqUserInfo requserinfo,_3EReqTeacherReport reqTeacherReport)
			throws SysException, BizException, ParseException {

		//从前端接收的传递参数
		Long classesId = Long.valueOf(reqTeacherReport.getClassesId());
		// The dates are parsed to whole-day bounds and formatted back to strings for the queries;
		// a malformed date throws ParseException before the class checks run.
		Date startTime1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(reqTeacherReport.getStartTime()+" 00:00:00");
		Date endTime1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(reqTeacherReport.getEndTime()+" 23:59:59");
		String startTime = DateUtil.formatDate(startTime1);
		String endTime = DateUtil.formatDate(endTime1);
		long userid = requserinfo.getStudentid();
		
		//判断班级是否存在
		Classes classes = classesCacheDao.findClassesByID(classesId);
		if(classes == null){
			throw new BizException("找不到班级信息");
		}
		if(requserinfo.getStudentid() != classes.getTeacherid()){
			throw new BizException("没有此班级的权限");
		}

		// One map serves every count query below, so each DAO reads its class, area, time range
		// and teacher from the same keys.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classesid", classesId);
		map.put("areaid", requserinfo.getAreaid());
		map.put("starttime", startTime);
		map.put("endtime", endTime);
		map.put("teacherid", userid);
		_3EResTeacherReport teacherReport = assignmentDao.findLessionNumAndWordNumByTeacherid(map);
		//为老师创建的考试数量  
		int examNum = examDao.findExamNumByteacherid(map);
		//返回ExamNum字段
		teacherReport.setExamNum(examNum);
		//求人均
		//获取该班级的学生人数
		int studentNum =studentDao.getStudentNumbyClassesId(classesId);
		// With zero students the averages are set to 0.0 directly, which also avoids dividing by
		// zero.
		if(studentNum == 0){
			//无学生的时候，下列的人均都等于0
			teacherReport.setDubvoiceAVG(0.0);
			teacherReport.setRaceAVG(0.0);
			teacherReport.setAssignAVG(0.0);
		}else{
			//配音挑战数量
			int raceNum = raceDao.findStudentCountbyClasses(map);
			//学生自己创建的任务数量
			int assignmentNum = assignmentDao.findAssignmentNum(map);
			//为学生创建的考试数量
			int studentExamNum = examDao.findClassStudentExamNum(map);
			//老师布置的配音数量
			int dubvoiceNum = assignDao.findDubvoiceNum_1(map);
			// Averages are rounded to two decimals by formatting and parsing back: 7 dubbings over
			// 3 students gives 2.333… and becomes 2.33.
			DecimalFormat dF=new DecimalFormat("0.00");
			//配音人均
			double dubvoiceAVG = Double.parseDouble(dF.format((float) dubvoiceNum / (float)studentNum));
			teacherReport.setDubvoiceAVG(dubvoiceAVG);
			
			//挑战人均
			double raceAVG = Double.parseDouble(dF.format((float) raceNum / (float)studentNum));
			teacherReport.setRaceAVG(raceAVG);
			
			//练习任务人均 
			double assignAVG = Double.parseDouble(dF.format((float)(assignmentNum+studentExamNum) / (float)studentNum));
			teacherReport.setAssignAVG(assignAVG);
		}
		return teacherReport;
	}

	@Override
	public void doBookAdimission(RequestInfo requestInfo, _3EReqUserInfo requserinfo, _3EReqAdimission reqAdimission) {
		//保存入场券
		long teacherId = requserinfo.getStudentid();
		Map<String, Object> map =new HashMap<>();
		map.put("teacherId", teacherId);
		map.put("isoral", reqAdimission.getIsoral());
		map.put("paratype", 13);
		Parameter parameter=  parameterDao.getParameterByTeacherId(map);
		String paperid = reqAdimission.getPaperid();
		paperid=paperid.replace("#", "");
		// The '#' characters are stripped before parsing, as in doDelMessage2.
		JSONArray jArray1 =JSONObject.parseArray(paperid);
		if(parameter!=null){//already bound
			if(parameter.getValuestr()!=null &&parameter.getValuestr().length()>0){
				String valuestr =  parameter.getValuestr();
				JSONArray jArray2 =JSONObject.parseArray(valuestr);
				// Stored and requested entries are joined, then deduplicated through a HashSet,
				// which collapses only entries that are equal in every field. The result is sorted
				// by paperId ascending, e.g. stored [{paperId:5}] plus requested
				// [{paperId:3},{paperId:5}] gives [{paperId:3},{paperId:5}].
				jArray1.addAll(jArray2);
				List<Object> list =  jArray1.subList(0,jArray1.size());
				//去重
				HashSet<Object> set = new HashSet<>(list);
				ArrayList<Object> objects = new ArrayList<>(set);
				//排序
				Collections.sort(objects, new Comparator<Object>() {
					@Override
					public int compare(Object o1, Object o2) {
						JSONObject jsonObject1 = JSONObject.parseObject(o1.toString());
						JSONObject jsonObject2 = JSONObject.parseObject(o2.toString());
						return jsonObject1.getInteger("paperId").compareTo(jsonObject2.getInteger("paperId"));
					}
				});
				paperid = JSONArray.toJSONString(objects);
				parameter.setValuestr(paperid);
				parameterDao.doUpdateParameterValuestr(parameter);
				
			}else{
				// An existing row with empty text takes the request text as is, without
				// deduplication or sorting.
				parameter.setValuestr(paperid);
				parameterDao.doUpdateParameterValuestr(parameter);
			}
		} else{
			// A first booking creates the row with paralong holding the teacher id, valueint
			// holding isoral and paraid from the parameter sequence.
			parameter =new Parameter();
			parameter.setParatype(13);
			parameter.setParalong(teacherId);
			parameter.setValuestr(paperid);
			parameter.setCreated(new Date());
			parameter.setStatus(1);
			parameter.setValueint(reqAdimission.getIsoral());
			int paraid =parameterDao.getSeqParameter();
			parameter.setParaid(paraid);
			parameterDao.doSaveAdimissionParameter(parameter);
		}
		
	}

	@Override
	public void doBookAdimissionDelete(RequestInfo requestInfo, _3EReqUserInfo requserinfo, _3EReqAdimission reqAdimission) {
		long teacherId = requserinfo.getStudentid();
		Map<String, Object> map =new HashMap<>();
		map.put("teacherId", teacherId);
		map.put("isoral", reqAdimission.getIsoral());
		map.put("paratype", 13);
		Parameter parameter=  parameterDao.getParameterByTeacherId(map);
		if(parameter!=null){
			String paperidAll = parameter.getValuestr();
			JSONArray jArray1 =JSONObject.parseArray(paperidAll);
			// Stored text that parses to null is treated as an empty list, so removal still
			// proceeds.
			if (jArray1 == null)
				jArray1 = new JSONArray();
			String paperid = reqAdimission.getPaperid();
			paperid=paperid.replace("#", "");
			JSONArray jArray2 =JSONObject.parseArray(paperid);
			// removeAll matches whole objects, so an entry is removed only when it equals a
			// requested object in every field.
			jArray1.removeAll(jArray2);
			// An emptied list is stored as "", which the other admission methods treat as no
			// papers through their length checks.
			if (jArray1.size()>0)
				parameter.setValuestr(jArray1.toJSONString());
			else
				parameter.setValuestr("");
			parameterDao.doUpdateParameterValuestr(parameter);
		}
	}

	@Override
	public List<_3EResExamPaper> getBookAdimission(RequestInfo requestInfo, _3EReqUserInfo requserinfo, _3EReqAdimission reqAdimission) throws SysException, ParseException {
		//入场券展示试卷列表
		List<_3EResExamPaper> list = new ArrayList<>();
		int isOral = reqAdimission.getIsoral();
		Map<String, Object> map =new HashMap<>();
		map.put("paratype", 13);
		map.put("teacherId",requserinfo.getStudentid());   //获取老师id
		map.put("page",requestInfo.getPage());
		map.put("isoral",isOral);
		map.put("title",null);
		Date date = new Date();
		Date Time91 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy").format(date)+ "-09-01 00:00:00");
		Date startTime = null;
		Date endTime = null;
		// The school year runs from September 1 to August 31. For a date before September 1 of
		// year Y the window is September 1 of Y-1 to August 31 of Y; from September 1 onward it is
		// September 1 of Y to August 31 of Y+1.
		if(date.before(Time91)){//当前时间小于9月1
			startTime= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))-1 + "-09-01 00:00:00");
			endTime =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date)) + "-08-31 23:59:59");
		}else{
			startTime= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))+ "-09-01 00:00:00");
			endTime =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse((Integer.valueOf(new SimpleDateFormat("yyyy").format(date))+1) + "-08-31 23:59:59");
		}
		map.put("startTime",startTime);
		map.put("endTime",endTime);
		map.put("type", reqAdimission.getType());
		List<ClassExamPaper> classExamPapers = examDao.findExampaperByteacherId(map);
		// Maps each paper id to the set of classes whose assigned exam JSON lists it; the set
		// removes repeats when a class got the same paper more than once.
		Map<Integer,Set<Long>> integerSetHashMap = new HashMap<>();
		for (ClassExamPaper classExamPaper : classExamPapers) {
			JSONArray jsonArray = JSONArray.parseArray(classExamPaper.getExampapers());
			for (int i = 0; i < jsonArray.size(); i++) {
				Map<String,Object> ma = ((Map<String, Object>) jsonArray.get(i));
				Integer paperId = Integer.parseInt(ma.get("paperId").toString());
				if (integerSetHashMap.containsKey(paperId)) {
					Set<Long> longs = integerSetHashMap.get(paperId);
					longs.add(classExamPaper.getClassesId());
					integerSetHashMap.put(paperId, longs);
				} else {
					Set<Long> longs = new HashSet<>();
					longs.add(classExamPaper.getClassesId());
					integerSetHashMap.put(paperId, longs);
				}
			}
		}
		// The same map is reused for the lookup, so it carries paratype 13, teacherId and isoral
		// as in doBookAdimission.
		Parameter parameter = parameterDao.getParameterByTeacherId(map);
		if(parameter==null){
			return list;
		}
		ArrayList<Integer> integers = new ArrayList<>();
		String paperIdStr = parameter.getValuestr();
		if(paperIdStr!=null && paperIdStr.length()>0){
			JSONArray paperIds = JSONObject.parseArray(paperIdStr);
			for(int i =0;i < paperIds.size();i++){
				Integer paperId = paperIds.getJSONObject(i).getInteger("paperId");
				integers.add(paperId);
			}
			//从试卷查询
			if(integers!=null && integers.size()>0){
				// Paper details come from a single DAO call with the stored ids plus the query's
				// other map entries, including the page and school-year range.
				map.put("paperIds", integers);
				List<ExamPaper> examPaperList = examDao.findExamPapersAdimission(map);
				for (ExamPaper examPaper : examPaperList) {
					//为 list 赋值
					_3EResExamPaper _3EResExampaper = new _3EResExamPaper();
					_3EResExampaper.setTitle(examPaper.getTitle());
					_3EResExampaper.setExampaperid(examPaper.getExampaperid());
					_3EResExampaper.setExamlevel(examPaper.getExamlevel());
					_3EResExampaper.setPaperIsOral(examPaper.getIsoral());
					_3EResExampaper.setAssignTime(examPaper.getAssignTime());
					list.add(_3EResExampaper);
				}
			}
		}
		// allClass is filled after all papers are loaded, using the paper-to-classes map built
		// above.
		for (_3EResExamPaper eResExamPaper : list) {
			if(integerSetHashMap.containsKey(eResExamPaper.getExampaperid())){
				eResExamPaper.setAllClass(JSONObject.toJSONString(integerSetHashMap.get(eResExamPaper.getExampaperid())));
			}else{
				eResExamPaper.setAllClass("");
			}
		}
		return list;
	}

	@Override
	public List<_3EResExamPaper> getBookAdimissionV2(RequestInfo requestInfo, _3EReqUserInfo requserinfo, _3EReqAdimission reqAdimission) throws SysException, ParseException {
		//入场券展示试卷列表
		List<_3EResExamPaper> list = new ArrayList<>();
		String classlevels = reqAdimission.getClasslevels();
		// The '#' characters are stripped before parsing the levels; the level filter goes into
		// the map only when the parsed list is non-empty.
		String classlevelsStr = classlevels.replaceAll("#", "");
		List<Integer> classlevelList = JSONArray.parseArray(classlevelsStr, Integer.class);

		int isOral = reqAdimission.getIsoral();
		Map<String, Object> map =new HashMap<>();
		map.put("paratype", 13);
		map.put("teacherId",requserinfo.getStudentid());   //获取老师id
		map.put("isoral",isOral);
		map.put("title",null);
		if(classlevelList!=null && classlevelList.size()>0){
			map.put("classlevelList",classlevelList);
		}
		Date date = new Date();
		Date Time91 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy").format(date)+ "-09-01 00:00:00");
		Date startTime = null;
		Date endTime = null;
		if(date.before(Time91)){//当前时间小于9月1
			startTime= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))-1 + "-09-01 00:00:00");
			endTime =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date)) + "-08-31 23:59:59");
		}else{
			startTime= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))+ "-09-01 00:00:00");
			endTime =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse((Integer.valueOf(new SimpleDateFormat("yyyy").format(date))+1) + "-08-31 23:59:59");
		}
		map.put("startTime",startTime);
		map.put("endTime",endTime);
		List<ClassExamPaper> classExamPapers = examDao.findExampaperByteacherId(map);
		Map<Integer,Set<Long>> integerSetHashMap = new HashMap<>();
		for (ClassExamPaper classExamPaper : classExamPapers) {
			JSONArray jsonArray = JSONArray.parseArray(classExamPaper.getExampapers());
			for (int i = 0; i < jsonArray.size(); i++) {
				Map<String,Object> ma = ((Map<String, Object>) jsonArray.get(i));
				Integer paperId = Integer.parseInt(ma.get("paperId").toString());
				if (integerSetHashMap.containsKey(paperId)) {
					Set<Long> longs = integerSetHashMap.get(paperId);
					longs.add(classExamPaper.getClassesId());
					integerSetHashMap.put(paperId, longs);
				} else {
					Set<Long> longs = new HashSet<>();
					longs.add(classExamPaper.getClassesId());
					integerSetHashMap.put(paperId, longs);
				}
			}
		}
		// The lookup runs while paratype is still 13; the values changed just below are used only
		// by the level-filtered paper query.
		Parameter parameter = parameterDao.getParameterByTeacherId(map);
		if(parameter==null){
			return list;
		}
		ArrayList<Integer> integers = new ArrayList<>();
		String paperIdStr = parameter.getValuestr();
		if(paperIdStr!=null && paperIdStr.length()>0){
			JSONArray paperIds = JSONObject.parseArray(paperIdStr);
			for(int i =0;i < paperIds.size();i++){
				Integer paperId = paperIds.getJSONObject(i).getInteger("paperId");
				integers.add(paperId);
			}
			//从试卷查询
			if(integers!=null && integers.size()>0){
				map.put("paperIds", integers);
				// paratype and paraint are replaced after the Parameter lookup, so they affect
				// only findExamPapersAdimissionBylevel.
				map.put("paratype",5);
				map.put("paraint",-1);
				List<ExamPaper> examPaperList = examDao.findExamPapersAdimissionBylevel(map);
				for (ExamPaper examPaper : examPaperList) {
					//为 list 赋值
					_3EResExamPaper _3EResExampaper = new _3EResExamPaper();
					_3EResExampaper.setTitle(examPaper.getTitle());
					_3EResExampaper.setExampaperid(examPaper.getExampaperid());
					_3EResExampaper.setExamlevel(examPaper.getExamlevel());
					_3EResExampaper.setPaperIsOral(examPaper.getIsoral());
					list.add(_3EResExampaper);
				}
			}
		}
		// allClass is filled the same way as in getBookAdimission: a JSON array of class ids, or
		// "" when the paper was not assigned this school year.
		for (_3EResExamPaper eResExamPaper : list) {
			if(integerSetHashMap.containsKey(eResExamPaper.getExampaperid())){
				eResExamPaper.setAllClass(JSONObject.toJSONString(integerSetHashMap.get(eResExamPaper.getExampaperid())));
			}else{
				eResExamPaper.setAllClass("");
			}
		}
		return list;
	}
}
