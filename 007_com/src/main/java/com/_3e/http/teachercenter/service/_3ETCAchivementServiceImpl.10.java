package com._3e.http.teachercenter.service;

import com._3e.cachedao.AssignCacheDao;
import com._3e.cachedao.ClassesCacheDao;
import com._3e.common.utils.TimeTool;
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
import com._3e.http.teachercenter.dto.achivement._3EReqAssignment;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.DateUtil;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

/**
 * @类名称: _3ETCAchivementServiceImpl
 * @类功能: 教师任务相关接口
 */
@Service
public class _3ETCAchivementServiceImpl implements _3ETCAchivementServiceIF {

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
	
	private static Logger log =  Logger.getLogger(_3ETCAchivementServiceImpl.class);

	@Override
	public void updateDubWorkV2(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAssignment assignment)
			throws DataAccessException, SysException, BizException {
		Teacher teacher = teacherDao.findById(userInfo.getStudentid());
		
		if(teacher.getIssuper()==1) {//超级教师布置任务
			String videoidObj = assignment.getVideoids();
			videoidObj = videoidObj.replace("#", "");//取消'#'号
			 assignment.setVideoids(videoidObj); 
			JSONArray jArray = JSONObject.parseArray(videoidObj);
		
			if (videoidObj == null || jArray.size() == 0) {
				throw new BizException("布置配音详情错误");
			}
			//大于50布置不出去
			int sumVideoid = jArray.size();
			if(sumVideoid>50){
				throw new BizException("配音训练一次布置不可超过50个素材，请重新选择");
			}
			
			// 校验班级
			String classesids = assignment.getClassesids();
			List<Classes> classesList = new ArrayList<Classes>();
			for (String classesid : classesids.split(",")) {
				Long classesidL = Long.valueOf(classesid);
				Classes classes = classesCacheDao.findClassesByID(classesidL);
				if (classes == null) {
					throw new BizException("班级信息不存在：" + classesid);
				}
				classesList.add(classes);
			}
			
			//判断来源是校信通还是其他渠道，source=16为校信通渠道
			if(userInfo.getSource()==16) {//是校信通渠道发布短信的接口
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					//来源
					map.put("source", 16);//source固定16
					//班级或者教学班ID
					map.put("targetIds", classesList.stream().filter(obj -> obj != null && obj.getClassesid() != 0l)
							.map(Classes::getClassesid).collect(Collectors.toList()));
					//对照表类别:3班级教学班对照关系
					map.put("type", 3);
					
					// 返回对照表集合
					List<Contrast> contrastList = contrastDao.getContrastList(map);
					
					StringBuilder sourceIdStr = new StringBuilder();
					
					
					for (int k = 0; k < contrastList.size(); k++) {
						Contrast contrast = contrastList.get(k);
						if(contrast == null || contrast.getSourceId() == null) {
							continue;
						}
						
						if(sourceIdStr.length() > 0) {
							sourceIdStr.append(",");
						}
						
						sourceIdStr.append(contrast.getSourceId());
					}
					
					// 调用短信接口
					org.json.JSONObject jsonObjectXXT = new org.json.JSONObject();
					// 作业内容
					jsonObjectXXT.put("homeworkName", assignment.getContent());
					// 请求类型必须传：1:家庭作业
					jsonObjectXXT.put("noticeType", 1);
					// 发送源账号：老师账号
					jsonObjectXXT.put("srcAccount", userInfo.getRecognizecode());
					// 发简讯班级ids
					jsonObjectXXT.put("destUnitIds", sourceIdStr.toString());
					
					xiaoXinTongTool.sendMessageHandler(jsonObjectXXT);
				} catch (Exception e) {
					log.error("校信通发短信调用报错:" + e);
				}
			}
			
			// 每个配音素材单独布置一次练习
			for(int i=0;i<jArray.size();i++) {	
				Date starttime = null;
				Date endtime = null;
				// 布置时间校验
				try {
					starttime = DateUtil.convertStrToDate(assignment.getStarttime(),
							"yyyy-MM-dd HH:mm:ss");
					endtime = DateUtil.convertStrToDate(assignment.getEndtime(), "yyyy-MM-dd HH:mm:ss");
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					if (sdf.parse(String.valueOf(assignment.getStarttime())).getTime() > sdf
							.parse(assignment.getEndtime()).getTime()) {
						throw new BizException("结束时间不能在开始时间之前");
					}
				} catch (BizException e) {
					throw e;
				} catch (Exception e) {
					throw new BizException("时间格式错误");
				}
				
				
				// 根据班级的老师信息分班级
				Map<Long, List<Classes>> teacherClassesMap = classesList.stream()
						.collect(Collectors.groupingBy(Classes::getTeacherid));
				for (Long teacherId : teacherClassesMap.keySet()) {
					List<Classes> teacherClasses = teacherClassesMap.get(teacherId);
					// 练习
					Assignment assignment1 = new Assignment();
					assignment1.setTeacherid(teacherId);
					assignment1.setAreaid(teacherClasses.get(0).getAreaid());
					assignment1.setCreated(new Date());
					
				if(jArray.getJSONObject(i).containsKey("description")) {		
					assignment1.setDescription(jArray.getJSONObject(i).get("description").toString());// 单元，课程内容
				}else {				
					assignment1.setDescription("");// 单元，课程内容
				}
					if(jArray.getJSONObject(i).containsKey("assignTime")) {					
						assignment1.setAssignTime(jArray.getJSONObject(i).getIntValue("assignTime"));
					}
					assignment1.setAssigntype("D");
					assignment1.setContent(assignment.getContent());
					assignment1.setEndtime(endtime);
					assignment1.setPackagename("");
					assignment1.setStatus(1);
					assignment1.setAssignmentid(assignmentDao.getNextSeq());
					assignment1.setStarttime(starttime);
					this.assignmentDao.doSave(assignment1);
					
					AdminOperLog adminOperLog =new AdminOperLog();
					adminOperLog.setAdminId(userInfo.getStudentid());
					adminOperLog.setType(14);
					adminOperLog.setCreated(TimeTool.nowDateTime());
					adminOperLog.setDescription("超级教师布置配音作业:"+assignment1.getAssignmentid());
					adminOperLogDao.doSave(adminOperLog);
					
					
					for (Classes classes : teacherClasses) {
						Assigntoclass assigntoclass = new Assigntoclass();
						assigntoclass.setAreaid(classes.getAreaid());
						assigntoclass.setAssignmentid(assignment1.getAssignmentid());
						assigntoclass.setClassesid(classes.getClassesid());
						this.assignmentDao.doSaveAssignToClasses(assigntoclass);
					}
					
					Assigndetail assigndetail = new Assigndetail();
					assigndetail.setAreaid(teacherClasses.get(0).getAreaid());
					assigndetail.setAssigntype(assignment1.getAssigntype());
					assigndetail.setAssignmentid(assignment1.getAssignmentid());
					if(jArray.getJSONObject(i).containsKey("description")) {	
						assigndetail.setTitle(jArray.getJSONObject(i).get("description").toString());
					}else {
						assigndetail.setTitle("");	
					}
					assigndetail.setUnitid(Integer.parseInt(jArray.getJSONObject(i).get("videoid").toString()));
					assignmentDao.doSetAssignDetail(assigndetail);
					
				}
			}	
			
		}else {
			
			String videoidObj = assignment.getVideoids();
			videoidObj = videoidObj.replace("#", "");//取消'#'号
			assignment.setVideoids(videoidObj); 
			JSONArray jArray = JSONObject.parseArray(videoidObj);
		
			if (videoidObj == null || jArray.size() == 0) {
				throw new BizException("布置配音详情错误");
			}
			
			//大于50布置不出去
			int sumVideoid = jArray.size();
			if(sumVideoid>50){
				throw new BizException("配音训练一次布置不可超过50个素材，请重新选择");
			}
			
			
			// 校验班级
			String classesids = assignment.getClassesids();
			List<Classes> classesList = new ArrayList<Classes>();
			for (String classesid : classesids.split(",")) {
				Long classesidL = Long.valueOf(classesid);
				Classes classes = classesCacheDao.findClassesByID(classesidL);
				if (classes == null) {
					throw new BizException("班级信息不存在：" + classesid);
				}
				
				classesList.add(classes);
			}
			
			//判断来源是校信通还是其他渠道，source=16为校信通渠道
			if(userInfo.getSource()==16) {//是校信通渠道发布短信的接口
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					//来源
					map.put("source", 16);//source固定16
					//班级或者教学班ID
					map.put("targetIds", classesList.stream().filter(obj -> obj != null && obj.getClassesid() != 0l)
							.map(Classes::getClassesid).collect(Collectors.toList()));
					//对照表类别:3班级教学班对照关系
					map.put("type", 3);
					
					// 返回对照表集合
					List<Contrast> contrastList = contrastDao.getContrastList(map);
					
					StringBuilder sourceIdStr = new StringBuilder();
					
					
					for (int k = 0; k < contrastList.size(); k++) {
						Contrast contrast = contrastList.get(k);
						if(contrast == null || contrast.getSourceId() == null) {
							continue;
						}
						
						if(sourceIdStr.length() > 0) {
							sourceIdStr.append(",");
						}
						
						sourceIdStr.append(contrast.getSourceId());
					}
					
					// 调用短信接口
					org.json.JSONObject jsonObjectXXT = new org.json.JSONObject();
					// 作业内容
					jsonObjectXXT.put("homeworkName", assignment.getContent());
					// 请求类型必须传：1:家庭作业
					jsonObjectXXT.put("noticeType", 1);
					// 发送源账号：老师账号
					jsonObjectXXT.put("srcAccount", userInfo.getRecognizecode());
					// 发简讯班级ids
					jsonObjectXXT.put("destUnitIds", sourceIdStr.toString());
					
					xiaoXinTongTool.sendMessageHandler(jsonObjectXXT);
				} catch (Exception e) {
					log.error("校信通发短信调用报错:" + e);
				}
			}
			
			// 每个配音素材单独布置一次练习
			for(int i=0;i<jArray.size();i++) {	
				Date starttime = null;
				Date endtime = null;
				// 布置时间校验
				try {
					starttime = DateUtil.convertStrToDate(assignment.getStarttime(),
							"yyyy-MM-dd HH:mm:ss");
					endtime = DateUtil.convertStrToDate(assignment.getEndtime(), "yyyy-MM-dd HH:mm:ss");
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					if (sdf.parse(String.valueOf(assignment.getStarttime())).getTime() > sdf
							.parse(assignment.getEndtime()).getTime()) {
						throw new BizException("结束时间不能在开始时间之前");
					}
				} catch (BizException e) {
					throw e;
				} catch (Exception e) {
					throw new BizException("时间格式错误");
				}
				
				// 练习
				Assignment assignment1 = new Assignment();
				assignment1.setTeacherid(userInfo.getStudentid());
				assignment1.setAreaid(userInfo.getAreaid());
				assignment1.setCreated(new Date());
				
				if(jArray.getJSONObject(i).containsKey("description")) {		
					assignment1.setDescription(jArray.getJSONObject(i).get("description").toString());
				}else {				
					assignment1.setDescription("");
				}
				
				if(jArray.getJSONObject(i).containsKey("assignTime")) {
					assignment1.setAssignTime(jArray.getJSONObject(i).getIntValue("assignTime"));
				}
				assignment1.setAssigntype("D");
				assignment1.setContent(assignment.getContent());
				assignment1.setEndtime(endtime);
				assignment1.setPackagename("");
				assignment1.setStatus(1);
				assignment1.setAssignmentid(assignmentDao.getNextSeq());
				assignment1.setStarttime(starttime);
				this.assignmentDao.doSave(assignment1);
			
				for (Classes classes : classesList) {
					Assigntoclass assigntoclass = new Assigntoclass();
					assigntoclass.setAreaid(classes.getAreaid());
					assigntoclass.setAssignmentid(assignment1.getAssignmentid());
					assigntoclass.setClassesid(classes.getClassesid());
					this.assignmentDao.doSaveAssignToClasses(assigntoclass);
				}
				
				Assigndetail assigndetail = new Assigndetail();
				assigndetail.setAreaid(userInfo.getAreaid());
				assigndetail.setAssigntype(assignment1.getAssigntype());
				assigndetail.setAssignmentid(assignment1.getAssignmentid());
				if(jArray.getJSONObject(i).containsKey("description")) {	
					assigndetail.setTitle(jArray.getJSONObject(i).get("description").toString());
				}else {
					assigndetail.setTitle("");	
				}
				assigndetail.setUnitid(Integer.parseInt(jArray.getJSONObject(i).get("videoid").toString()));
				assignmentDao.doSetAssignDetail(assigndetail);
			}
		}
	}

	@Override
	public void doAssignmentV4(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqAssignment _3eReqAssignment) throws BizException, SysException {
		
		//去掉'#'号
		String lessonsStr=_3eReqAssignment.getLessons().replace("#", "");
		_3eReqAssignment.setLessons(lessonsStr);	
		
		
		JSONArray lessons = JSONObject.parseArray(_3eReqAssignment.getLessons());
		if (lessons == null || lessons.size() == 0) {
			throw new BizException("布置训练详情错误"+_3eReqAssignment.getLessons());
		}
		//当提交的数据类型是按单元提交的时候 ：当选中的单元无课程需给老师提示
		if("U".equals(_3eReqAssignment.getAssigntype())) {//布置作业的类型.U=单元L=课程W=闯关
			int nullNum=0;
			String uintname="";
			for (int i = 0; i < lessons.size(); i++) {
				JSONObject json = lessons.getJSONObject(i);
				int unitId = json.getIntValue("unitId");//单元id
				List<Lesson> lessonList = lessonDao.findUnitLessonsByUnitID(unitId);
				
				if (lessonList == null  || lessonList.size()==0) {
					nullNum++;
					uintname=uintname+json.getString("unitname")+" ";
				}
			}
			if(nullNum==lessons.size()) {//所选单元全部无课程
				throw new BizException("老师您好，所选单元内无课程，请选择其他内容进行布置");
			}	
		}
		
		// 校验班级
		String classesids = _3eReqAssignment.getClassesids();
		List<Classes> classesList = new ArrayList<Classes>();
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
		
		assignment.setContent(_3eReqAssignment.getContent());//布置标题
		assignment.setAssignTime( _3eReqAssignment.getAssignTime());//布置时长
		assignment.setCreated(new Date());
		assignment.setDescription("");
		assignment.setEndtime(DateUtil.convertStrToDate(_3eReqAssignment.getEndtime(), "yyyy-MM-dd HH:mm:ss"));//截至时间
		assignment.setStarttime(DateUtil.convertStrToDate(_3eReqAssignment.getStarttime(), "yyyy-MM-dd HH:mm:ss"));//开始时间
		assignment.setPackagename("");
		assignment.setStatus(1);
		assignment.setTeacherid(_3eReqUserInfo.getStudentid());
		String pointCaseTypeStr = _3eReqAssignment.getPointCaseTypes();//知识点类型
		//字符串转化成Short数组 
		String[] split = pointCaseTypeStr.split(",");
		Short[] shorts = new Short[split.length];
	      for(int i=0;i<split.length;i++) {
	    	  shorts[i]=Short.parseShort(split[i].trim());
	      }
		assignment.setPointCaseTypes(shorts);
		if (!"W".equals(assigntype)) {
			assignment.setAssigntype("L");
		} else {
			assignment.setAssigntype("W");
		}
		assignment.setAssignmentid(assignmentDao.getNextSeq());
		this.assignmentDao.doSave(assignment);

		for (Classes classes : classesList) {
			Assigntoclass assigntoclass = new Assigntoclass();
			assigntoclass.setAreaid(classes.getAreaid());
			assigntoclass.setAssignmentid(assignment.getAssignmentid());
			assigntoclass.setClassesid(classes.getClassesid());
			this.assignmentDao.doSaveAssignToClasses(assigntoclass);
		}

		ResPackage resPackage = new ResPackage();
		StringBuffer description = new StringBuffer("");
		for (int i = 0; i < lessons.size(); i++) {
			JSONObject json = lessons.getJSONObject(i);
			int unitId = json.getIntValue("unitId");//单元id
			Lesson unit = lessonDao.findBookByID(unitId);
			String unitName = unit.getLessonname();//获取单元name
			
			Lesson book = lessonDao.findBookByID(unit.getParentid());
			String bookName = book.getLessonname();//获取课本的name
			description.append(bookName).append("  ").append(unitName).append("  ");
			
			/*
			 *  按布置类型保存明细：U=单元 L=课程 其他=闯关
			 */
			if("U".equals(assigntype)) {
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
			// 取该单元的课本id，按最后一条查询资源包
			if (i == lessons.size() - 1) {
				if (!"W".equals(assigntype)) {
					map.put("courseType", "L");
					resPackage = resPackageDao.findResPackageByBookID(map);
				} else {
					map.put("courseType", "W");
					resPackage = resPackageDao.findResPackageByBookID(map);
				}
			}
			
		}

		if (description.length() > 3000) {//描述最多保留3000个字符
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
