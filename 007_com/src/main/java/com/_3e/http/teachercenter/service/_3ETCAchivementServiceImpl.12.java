package com._3e.http.teachercenter.service;

import com._3e.cachedao.AssignCacheDao;
import com._3e.cachedao.ClassesCacheDao;
import com._3e.common.utils.TimeTool;
import com._3e.dao.AchivementDao;
import com._3e.dao.AdminOperLogDao;
import com._3e.dao.AssignmentDao;
import com._3e.dao.ContrastDao;
import com._3e.dao.LessonDao;
import com._3e.dao.ResPackageDao;
import com._3e.dao.TeacherDao;
import com._3e.entity.AdminOperLog;
import com._3e.entity.Assigndetail;
import com._3e.entity.Assignment;
import com._3e.entity.Assigntoclass;
import com._3e.entity.Classes;
import com._3e.entity.Contrast;
import com._3e.entity.Lesson;
import com._3e.entity.ResPackage;
import com._3e.entity.Teacher;
import com._3e.http.auth.controller.XiaoXinTongTool;
import com._3e.http.teachercenter.dto.achivement.ReqMaxScoreJContent;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignment;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.DateUtil;
import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class _3ETCAchivementServiceImpl implements _3ETCAchivementServiceIF {

	@Autowired
	private AchivementDao achivementDao;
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
	@Autowired
	private XiaoXinTongTool xiaoXinTongTool;
	@Autowired
	private ContrastDao contrastDao;
	@Autowired
	private AdminOperLogDao adminOperLogDao;

	private static Logger log = Logger.getLogger(_3ETCAchivementServiceImpl.class);

	@Override
	public void doAssignmentNumV6(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignment _3eReqAssignment) throws BizException, SysException {
		Teacher byId = teacherDao.findById(_3eReqUserInfo.getStudentid());
		if (byId.getIssuper() == 1) {
			//超级教师：按班级所属教师分别发布
			String lessonsStr = _3eReqAssignment.getLessons().replace("#", "");
			_3eReqAssignment.setLessons(lessonsStr);
			JSONArray lessons = JSONObject.parseArray(_3eReqAssignment.getLessons());
			if (lessons == null || lessons.size() == 0) {
				throw new BizException("布置训练详情错误" + _3eReqAssignment.getLessons());
			}
			if ("U".equals(_3eReqAssignment.getAssigntype())) {
				//如果布置类型是单元则需要检测所选单元内是否有课程，没有的给出提示。
				int nullNum = 0;
				String uintname = "";
				for (int i = 0; i < lessons.size(); i++) {
					JSONObject json = lessons.getJSONObject(i);
					int unitId = json.getIntValue("unitId");
					List<Lesson> lessonList = lessonDao.findUnitLessonsByUnitID(unitId);
					if (lessonList == null || lessonList.size() == 0) {
						nullNum++;
						uintname += json.getString("unitname") + " ";
					}
				}
				if (nullNum == lessons.size()) {
					throw new BizException("老师您好，所选单元内无课程，请选择其他内容进行布置");
				}
			}
			//处理发布班级
			String classesids = _3eReqAssignment.getClassesids();
			List<Classes> classesList = new ArrayList<>();
			for (String classesid : classesids.split(",")) {
				Long classesidL = Long.valueOf(classesid);
				Classes classes = classesCacheDao.findClassesByID(classesidL);
				if (classes == null) {
					throw new BizException("班级信息不存在：" + classesid);
				}
				classesList.add(classes);
			}
			String assigntype = _3eReqAssignment.getAssigntype();
			Map<Long, List<Classes>> teacherClassesMap = classesList.stream().collect(Collectors.groupingBy(Classes::getTeacherid));
			for (Long teacherId : teacherClassesMap.keySet()) {
				List<Classes> teacherClasses = teacherClassesMap.get(teacherId);
				Assignment assignment = new Assignment();
				assignment.setAreaid(teacherClasses.get(0).getAreaid());
				assignment.setContent(_3eReqAssignment.getContent());
				assignment.setAssignTime(_3eReqAssignment.getAssignTime());
				assignment.setCreated(new Date());
				assignment.setDescription("");
				assignment.setEndtime(DateUtil.convertStrToDate(_3eReqAssignment.getEndtime(), "yyyy-MM-dd HH:mm:ss"));
				assignment.setStarttime(DateUtil.convertStrToDate(_3eReqAssignment.getStarttime(), "yyyy-MM-dd HH:mm:ss"));
				assignment.setPackagename("");
				assignment.setStatus(1);
				assignment.setTeacherid(teacherId);
				if (_3eReqUserInfo.getSource() == 16) {
					try {
						Map<String, Object> map = new HashMap<>();
						map.put("source", 16);
						map.put("type", 3);
						map.put("targetIds", classesList.stream().filter(classes -> classes != null && classes.getClassesid() != 0L).map(Classes::getClassesid).collect(Collectors.toList()));
						List<Contrast> contrastList = contrastDao.getContrastList(map);
						StringBuilder sourceIdStr = new StringBuilder();
						for (int i = 0; i < contrastList.size(); i++) {
							Contrast contrast = contrastList.get(i);
							if (contrast != null && contrast.getSourceId() != null) {
								if (sourceIdStr.length() > 0)
									sourceIdStr.append(",");
								sourceIdStr.append(contrast.getSourceId());
							}
						}
						org.json.JSONObject jsonObject = new org.json.JSONObject();
						jsonObject.put("homeworkName", assignment.getContent());
						jsonObject.put("noticeType", 1);
						jsonObject.put("srcAccount", _3eReqUserInfo.getRecognizecode());
						jsonObject.put("destUnitIds", sourceIdStr.toString());
						xiaoXinTongTool.sendMessageHandler(jsonObject);
					} catch (Exception e) {
						log.error("校信通发短信调用报错:" + e);
					}
				}
				String pointCaseTypeStr = _3eReqAssignment.getPointCaseTypes();
				String[] split = pointCaseTypeStr.split(",");
				Short[] shorts = new Short[1];
				for (int i = 0; i < split.length; i++) {
					shorts[0] = Short.parseShort(split[i].trim());
					assignment.setPointCaseTypes(shorts);
					if (!"W".equals(assigntype)) {
						assignment.setAssigntype("L");
					} else {
						assignment.setAssigntype("W");
					}
					assignment.setAssignmentid(assignmentDao.getNextSeq());
					assignmentDao.doSave(assignment);
					AdminOperLog adminOperLog = new AdminOperLog();
					adminOperLog.setAdminId(_3eReqUserInfo.getStudentid());
					adminOperLog.setType(14);
					adminOperLog.setCreated(TimeTool.nowDateTime());
					adminOperLog.setDescription("超级教师布置学习场作业:" + assignment.getAssignmentid());
					adminOperLogDao.doSave(adminOperLog);

					for (Classes classes : teacherClasses) {
						Assigntoclass assigntoclass = new Assigntoclass();
						assigntoclass.setAreaid(classes.getAreaid());
						assigntoclass.setAssignmentid(assignment.getAssignmentid());
						assigntoclass.setClassesid(classes.getClassesid());
						assignmentDao.doSaveAssignToClasses(assigntoclass);
					}
					ResPackage resPackage = new ResPackage();
					StringBuffer description = new StringBuffer("");
					for (int m = 0; m < lessons.size(); m++) {
						JSONObject json = lessons.getJSONObject(m);
						int unitId = json.getIntValue("unitId");
						int assignNum = 1;
						if (json.containsKey("assignNum")) {
							assignNum = json.getIntValue("assignNum");
						} else {
							assignNum = 1;
						}
						Lesson unit = lessonDao.findBookByID(unitId);
						String unitName = unit.getLessonname();
						Lesson book = lessonDao.findBookByID(unit.getParentid());
						String bookName = book.getLessonname();
						description.append(bookName).append("  ").append(unitName).append("  ");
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
								assigndetail.setNumber(assignNum);
								assignmentDao.doSetAssignDetailNum(assigndetail);
							}
						} else if ("L".equals(assigntype)) {
							Assigndetail assigndetail = new Assigndetail();
							assigndetail.setAreaid(teacherClasses.get(0).getAreaid());
							assigndetail.setAssignmentid(assignment.getAssignmentid());
							assigndetail.setAssigntype(assigntype);
							assigndetail.setUnitid(unitId);
							int lessonId = json.getIntValue("lessonId");
							Lesson lesson = lessonDao.findBookByID(lessonId);
							String lessonName = lesson.getLessonname();
							assigndetail.setLessonid(lessonId);
							assigndetail.setTitle(lessonName);
							assigndetail.setNumber(assignNum);
							assignmentDao.doSetAssignDetailNum(assigndetail);
							description.append(lessonName).append(" ");
						} else {
							Assigndetail assigndetail = new Assigndetail();
							assigndetail.setAreaid(teacherClasses.get(0).getAreaid());
							assigndetail.setAssignmentid(assignment.getAssignmentid());
							assigndetail.setAssigntype(assigntype);
							assigndetail.setUnitid(unitId);
							assigndetail.setLessonid(0);
							assigndetail.setTitle(unitName);
							assigndetail.setNumber(assignNum);
							assignmentDao.doSetAssignDetailNum(assigndetail);
						}
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("bookId", book.getLessonid());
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
					if (description.length() > 3000) {
						assignment.setDescription(description.substring(0, 3000) + "...");
					} else {
						assignment.setDescription(description.toString());
					}
					if (resPackage != null) {
						assignment.setPackagename(resPackage.getPackagename());
					}
					assignCacheDao.doSaveUpdate(assignment);
					for (Classes classes : teacherClasses) {
						String key = "pad_classownassign_" + classes.getClassesid();
						if (CacheHelper.hasKey(key)) {
							CacheHelper.del(key);
						}
					}
				}
			}
		} else {
			//普通教师发布
			String lessonsStr = _3eReqAssignment.getLessons().replace("#", "");
			_3eReqAssignment.setLessons(lessonsStr);
			JSONArray lessons = JSONObject.parseArray(_3eReqAssignment.getLessons());
			if (lessons == null || lessons.size() == 0) {
				throw new BizException("布置训练详情错误" + _3eReqAssignment.getLessons());
			}
			if ("U".equals(_3eReqAssignment.getAssigntype())) {
				//如果布置类型是单元则需要检测所选单元内是否有课程，没有的给出提示。
				int nullNum = 0;
				String uintname = "";
				for (int i = 0; i < lessons.size(); i++) {
					JSONObject json = lessons.getJSONObject(i);
					int unitId = json.getIntValue("unitId");
					List<Lesson> lessonList = lessonDao.findUnitLessonsByUnitID(unitId);
					if (lessonList == null || lessonList.size() == 0) {
						nullNum++;
						uintname += json.getString("unitname") + " ";
					}
				}
				if (nullNum == lessons.size()) {
					throw new BizException("老师您好，所选单元内无课程，请选择其他内容进行布置");
				}
			}
			//处理发布班级
			String classesids = _3eReqAssignment.getClassesids();
			List<Classes> classesList = new ArrayList<>();
			for (String classesid : classesids.split(",")) {
				Long classesidL = Long.valueOf(classesid);
				Classes classes = classesCacheDao.findClassesByID(classesidL);
				if (classes == null) {
					throw new BizException("班级信息不存在：" + classesid);
				}
				classesList.add(classes);
			}
			String assigntype = _3eReqAssignment.getAssigntype();
			Assignment assignment = new Assignment();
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
			if (_3eReqUserInfo.getSource() == 16) {
				try {
					Map<String, Object> map = new HashMap<>();
					map.put("source", 16);
					map.put("type", 3);
					map.put("targetIds", classesList.stream().filter(classes -> classes != null && classes.getClassesid() != 0L).map(Classes::getClassesid).collect(Collectors.toList()));
					List<Contrast> contrastList = contrastDao.getContrastList(map);
					StringBuilder sourceIdStr = new StringBuilder();
					for (int i = 0; i < contrastList.size(); i++) {
						Contrast contrast = contrastList.get(i);
						if (contrast != null && contrast.getSourceId() != null) {
							if (sourceIdStr.length() > 0)
								sourceIdStr.append(",");
							sourceIdStr.append(contrast.getSourceId());
						}
					}
					org.json.JSONObject jsonObject = new org.json.JSONObject();
					jsonObject.put("homeworkName", assignment.getContent());
					jsonObject.put("noticeType", 1);
					jsonObject.put("srcAccount", _3eReqUserInfo.getRecognizecode());
					jsonObject.put("destUnitIds", sourceIdStr.toString());
					xiaoXinTongTool.sendMessageHandler(jsonObject);
				} catch (Exception e) {
					log.error("校信通发短信调用报错:" + e);
				}
			}
			String pointCaseTypeStr = _3eReqAssignment.getPointCaseTypes();
			String[] split = pointCaseTypeStr.split(",");
			Short[] shorts = new Short[1];
			for (int i = 0; i < split.length; i++) {
				shorts[0] = Short.parseShort(split[i].trim());
				assignment.setPointCaseTypes(shorts);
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
				ResPackage resPackage = new ResPackage();
				StringBuffer description = new StringBuffer("");
				for (int m = 0; m < lessons.size(); m++) {
					JSONObject json = lessons.getJSONObject(m);
					int unitId = json.getIntValue("unitId");
					int assignNum = 1;
					if (json.containsKey("assignNum")) {
						assignNum = json.getIntValue("assignNum");
					} else {
						assignNum = 1;
					}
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
							assigndetail.setNumber(assignNum);
							assignmentDao.doSetAssignDetailNum(assigndetail);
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
						assigndetail.setNumber(assignNum);
						assignmentDao.doSetAssignDetailNum(assigndetail);
						description.append(lessonName).append(" ");
					} else {
						Assigndetail assigndetail = new Assigndetail();
						assigndetail.setAreaid(_3eReqUserInfo.getAreaid());
						assigndetail.setAssignmentid(assignment.getAssignmentid());
						assigndetail.setAssigntype(assigntype);
						assigndetail.setUnitid(unitId);
						assigndetail.setLessonid(0);
						assigndetail.setTitle(unitName);
						assigndetail.setNumber(assignNum);
						assignmentDao.doSetAssignDetailNum(assigndetail);
					}
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("bookId", book.getLessonid());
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
				if (description.length() > 3000) {
					assignment.setDescription(description.substring(0, 3000) + "...");
				} else {
					assignment.setDescription(description.toString());
				}
				if (resPackage != null) {
					assignment.setPackagename(resPackage.getPackagename());
				}
				assignCacheDao.doSaveUpdate(assignment);
				for (Classes classes : classesList) {
					String key = "pad_classownassign_" + classes.getClassesid();
					if (CacheHelper.hasKey(key)) {
						CacheHelper.del(key);
					}
				}
			}
		}
	}

	@Override
	public JSONArray getMaxScoreJcontent(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo, ReqMaxScoreJContent reqMaxScoreJContent) throws SysException {
		String jContent = achivementDao.getMaxScoreJcontentByAchivementId(reqMaxScoreJContent.getAchivementId());
		if(jContent != null && jContent.startsWith("{")){
			return new JSONArray();
		}
		if (jContent == null) {
			return new JSONArray();
		}
		jContent = jContent.replaceAll("singleVoice", ServerConfig.getValue("ALIOSS.CDNURL") + "/" + "singleVoice");
		return JSONArray.parseArray(jContent);
	}

}
