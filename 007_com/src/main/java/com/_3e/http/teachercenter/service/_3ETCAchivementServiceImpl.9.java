package com._3e.http.teachercenter.service;

import com._3e.cachedao.AssignCacheDao;
import com._3e.cachedao.ClassesCacheDao;
import com._3e.common.utils.TimeTool;
import com._3e.dao.AdminOperLogDao;
import com._3e.dao.AssignmentDao;
import com._3e.dao.ContrastDao;
import com._3e.dao.TeacherDao;
import com._3e.entity.AdminOperLog;
import com._3e.entity.Assigndetail;
import com._3e.entity.Assignment;
import com._3e.entity.Assigntoclass;
import com._3e.entity.Classes;
import com._3e.entity.Contrast;
import com._3e.entity.ResPackage;
import com._3e.entity.Teacher;
import com._3e.http.auth.controller.XiaoXinTongTool;
import com._3e.http.teachercenter.dto.achivement.AssigndetailDto;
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

@Service
public class _3ETCAchivementServiceImpl implements _3ETCAchivementServiceIF{
	
	@Autowired
	private AssignmentDao assignmentDao;
	
	@Autowired
	private AssignCacheDao assignCacheDao;
	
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
	public void doCustomizeAssignmentV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
										_3EReqAssignment eReqAssignment) throws SysException,BizException {
		
		Teacher byId = teacherDao.findById(eReqUserInfo.getStudentid());

		//处理超级教师
		if (byId.getIssuper() == 1) {
			//1 校验班级信息
			String classesids =eReqAssignment.getClassesids();
			List<Classes> classesList = new ArrayList<>();
			String[] split = classesids.split(",");
			for (String classesid : split) {
				Long classesidL = Long.valueOf(classesid).longValue();
				Classes classes = classesCacheDao.findClassesByID(classesidL);
				if (null == classes) {
					throw new BizException("班级信息不存在："+ classesid);
				}else{
					classesList.add(classes);
				}
			}
			String assigntype =eReqAssignment.getAssigntype();
			Map<Long, List<Classes>> teacherClassesMap = classesList.stream().collect(Collectors.groupingBy(Classes::getTeacherid));
			
			for (Long teacherId : teacherClassesMap.keySet()) {
				List<Classes> teacherClasses = teacherClassesMap.get(teacherId);
				//1、保存自定义作业信息
				Assignment assignment=new Assignment();
				assignment.setAreaid(teacherClasses.get(0).getAreaid());
				assignment.setContent(eReqAssignment.getContent());
				assignment.setAssignTime(eReqAssignment.getAssignTime());
				assignment.setDescription(eReqAssignment.getDescription());
				assignment.setCreated(new Date());
				assignment.setEndtime(DateUtil.convertStrToDate(eReqAssignment.getEndtime(),"yyyy-MM-dd HH:mm:ss"));
				assignment.setStarttime(DateUtil.convertStrToDate(eReqAssignment.getStarttime(),"yyyy-MM-dd HH:mm:ss"));
				assignment.setPackagename("");
				assignment.setStatus(1);
				assignment.setTeacherid(teacherId);
				assignment.setAssigntype(assigntype);
				assignment.setAssignmentid(assignmentDao.getNextSeq());
				assignmentDao.doSave(assignment);

				//调用校信通发短信
				if(eReqUserInfo.getSource() == 16){
					try {
						Map<String, Object> map = new HashMap<>();
						map.put("source", 16);
						map.put("type", 3);
						map.put("targetIds", classesList.stream().filter(
								classes1 -> classes1 != null && classes1.getClassesid() != 0L
						).map(Classes::getClassesid).collect(Collectors.toList()));
						List<Contrast> contrastList = contrastDao.getContrastList(map);
						StringBuilder sourceIdStr = new StringBuilder();
						for (int k = 0; k < contrastList.size(); k++) {
							Contrast contrast = contrastList.get(k);
							if (contrast == null || contrast.getSourceId() == null){
								continue;
							}
							if (sourceIdStr.length() > 0){
								sourceIdStr.append(",");
							}
							sourceIdStr.append(contrast.getSourceId());
						}
						org.json.JSONObject jsonObjectXXT = new org.json.JSONObject();
						jsonObjectXXT.put("homeworkName", assignment.getContent());
						jsonObjectXXT.put("noticeType",1);
						jsonObjectXXT.put("srcAccount",eReqUserInfo.getRecognizecode());
						jsonObjectXXT.put("destUnitIds",sourceIdStr.toString());
						xiaoXinTongTool.sendMessageHandler(jsonObjectXXT);
					} catch (Exception e) {
						log.error("校信通发短信调用报错:" + e);
					}
				}
				//保存操作日志
				AdminOperLog adminOperLog = new AdminOperLog();
				adminOperLog.setAdminId(eReqUserInfo.getStudentid());
				adminOperLog.setType(14);
				adminOperLog.setCreated(TimeTool.nowDateTime());
				adminOperLog.setDescription("超级教师布置自定义作业:" + assignment.getAssignmentid());
				adminOperLogDao.doSave(adminOperLog);
				
				//2、作业和班级的关系处理
				for (Classes classes : teacherClasses) {
					Assigntoclass assigntoclass=new Assigntoclass();
					assigntoclass.setAreaid(classes.getAreaid());
					assigntoclass.setAssignmentid(assignment.getAssignmentid());
					assigntoclass.setClassesid(classes.getClassesid());
					assignmentDao.doSaveAssignToClasses(assigntoclass);
				}
				
				//3、处理自定义作业的资源和类型控制，
				AssigndetailDto assigndetail=new AssigndetailDto();
				assigndetail.setAreaid(teacherClasses.get(0).getAreaid());
				assigndetail.setAssignmentid(assignment.getAssignmentid());
				assigndetail.setAssigntype(assigntype);
				assigndetail.setUnitid(0);
				assigndetail.setLessonid(0);
				assigndetail.setTitle(eReqAssignment.getContent());
				assigndetail.setMedias(eReqAssignment.getMedias()); //有无视频，音频
				assignmentDao.doSetCustomizeAssignDetail(assigndetail);
				
				//4 删除作业缓存
				Classes classes ;
				String key;
				for (int k = 0; k < teacherClasses.size(); k++) {
					classes=teacherClasses.get(k);
					key="pad_classownassign_"+classes.getClassesid();
					if (CacheHelper.hasKey(key)) {
						CacheHelper.del(key);
					}
				}
				
			}
			return;

		}else {
			//1 校验班级信息
			String classesids =eReqAssignment.getClassesids();
			List<Classes> classesList = new ArrayList<>();
			String[] split = classesids.split(",");
			for (String classesid : split) {
				Long classesidL = Long.valueOf(classesid).longValue();
				Classes classes = classesCacheDao.findClassesByID(classesidL);
				if (null == classes) {
					throw new BizException("班级信息不存在："+ classesid);
				}else{
					classesList.add(classes);
				}
			}
			String assigntype =eReqAssignment.getAssigntype();


			//1、保存自定义作业信息
			Assignment assignment=new Assignment();
			assignment.setAreaid(eReqUserInfo.getAreaid());
			assignment.setContent(eReqAssignment.getContent());
			assignment.setAssignTime(eReqAssignment.getAssignTime());
			assignment.setDescription(eReqAssignment.getDescription());
			assignment.setCreated(new Date());
			assignment.setEndtime(DateUtil.convertStrToDate(eReqAssignment.getEndtime(),"yyyy-MM-dd HH:mm:ss"));
			assignment.setStarttime(DateUtil.convertStrToDate(eReqAssignment.getStarttime(),"yyyy-MM-dd HH:mm:ss"));
			assignment.setPackagename("");
			assignment.setStatus(1);
			assignment.setTeacherid(eReqUserInfo.getStudentid());
			assignment.setAssigntype(assigntype);
			assignment.setAssignmentid(assignmentDao.getNextSeq());
			assignmentDao.doSave(assignment);

			//调用校信通发短信
			if(eReqUserInfo.getSource()==16){
				try {
					Map<String, Object> map = new HashMap<>();
					map.put("source", 16);
					map.put("type", 3);
					map.put("targetIds", classesList.stream().filter(
							classes -> classes != null && classes.getClassesid() != 0L
					).map(Classes::getClassesid).collect(Collectors.toList()));
					List<Contrast> contrastList = contrastDao.getContrastList(map);
					StringBuilder sourceIdStr = new StringBuilder();
					for (int k = 0; k < contrastList.size(); k++) {
						Contrast contrast = contrastList.get(k);
						if (contrast == null || contrast.getSourceId() == null){
							continue;
						}
						if (sourceIdStr.length() > 0){
							sourceIdStr.append(",");
						}
						sourceIdStr.append(contrast.getSourceId());
					}
					org.json.JSONObject jsonObjectXXT = new org.json.JSONObject();
					jsonObjectXXT.put("homeworkName", assignment.getContent());
					jsonObjectXXT.put("noticeType",1);
					jsonObjectXXT.put("srcAccount",eReqUserInfo.getRecognizecode());
					jsonObjectXXT.put("destUnitIds",sourceIdStr.toString());
					xiaoXinTongTool.sendMessageHandler(jsonObjectXXT);
				} catch (Exception e) {
					log.error("校信通发短信调用报错:" + e);
				}
			}
			
			//2、作业和班级的关系处理
			for (Classes classes : classesList) {
				Assigntoclass assigntoclass=new Assigntoclass();
				assigntoclass.setAreaid(classes.getAreaid());
				assigntoclass.setAssignmentid(assignment.getAssignmentid());
				assigntoclass.setClassesid(classes.getClassesid());
				assignmentDao.doSaveAssignToClasses(assigntoclass);
			}
			
			//3、处理自定义作业的资源和类型控制，
			AssigndetailDto assigndetail=new AssigndetailDto();
			assigndetail.setAreaid(eReqUserInfo.getAreaid());
			assigndetail.setAssignmentid(assignment.getAssignmentid());
			assigndetail.setAssigntype(assigntype);
			assigndetail.setUnitid(0);
			assigndetail.setLessonid(0);
			assigndetail.setTitle(eReqAssignment.getContent());
			assigndetail.setMedias(eReqAssignment.getMedias()); //有无视频，音频
			assignmentDao.doSetCustomizeAssignDetail(assigndetail);
			
			//4 删除作业缓存
			Classes classes ;
			String key;
			for (int k = 0; k < classesList.size(); k++) {
				classes=classesList.get(k);
				key="pad_classownassign_"+classes.getClassesid();
				if (CacheHelper.hasKey(key)) {
					CacheHelper.del(key);
				}
			}
		}


	}

	@Override
	public void updateDubWork(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo, _3EReqAssignment eReqAssignment)
			throws DataAccessException, SysException,BizException {
		String videoid = eReqAssignment.getVideoids();
		videoid = videoid.replace("#", "");
		eReqAssignment.setVideoids(videoid);
		JSONArray jArray = JSONObject.parseArray(videoid);
		if(videoid!=null && jArray.size()!=0){
			//1 校验班级信息
			String classesids =eReqAssignment.getClassesids();
			List<Classes> classesList = new ArrayList<>();
			String[] split = classesids.split(",");
			for (String classesid : split) {
				Long classesidL = Long.valueOf(classesid).longValue();
				Classes classes = classesCacheDao.findClassesByID(classesidL);
				if (null == classes) {
					throw new BizException("班级信息不存在："+ classesid);
				}else{
					classesList.add(classes);
				}
			}

			Date starttime = null;
			Date endtime  = null;
			try {
				starttime = DateUtil.convertStrToDate(eReqAssignment.getStarttime(),"yyyy-MM-dd");
				endtime = DateUtil.convertStrToDate(eReqAssignment.getEndtime(),"yyyy-MM-dd");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				if(sdf.parse(String.valueOf(eReqAssignment.getStarttime())).getTime() > sdf.parse(eReqAssignment.getEndtime()).getTime()){
					throw new BizException("结束时间不能在开始时间之前");
				}
			}catch (BizException e){
				throw e;
			}catch (Exception e){
				throw new BizException("时间格式错误");
			}
			Assignment assignment=new Assignment();
			assignment.setTeacherid(eReqUserInfo.getStudentid());
			assignment.setDescription(eReqAssignment.getContent());
			assignment.setAreaid(eReqUserInfo.getAreaid());
			assignment.setCreated(new Date());
			assignment.setDescription(eReqAssignment.getDescription());
			assignment.setAssigntype("D");
			assignment.setContent(eReqAssignment.getContent());
			String starttimereq = eReqAssignment.getStarttime();
			starttime = DateUtil.convertStrToDate(starttimereq,"yyyy-MM-dd");
			String starttimestr = DateUtil.convertDateToStr(starttime,"yyyy-MM-dd");
			assignment.setEndtime(DateUtil.convertStrToDate(eReqAssignment.getEndtime()+" 23:59:59","yyyy-MM-dd HH:mm:ss"));
			assignment.setPackagename("");
			assignment.setStatus(1);
			assignment.setAssignmentid(assignmentDao.getNextSeq());
			Date now = new Date();
			String nowStr = DateUtil.convertDateToStr(now,"yyyy-MM-dd");

			if(nowStr.equals(starttimestr)){
				assignment.setStarttime(now);
			}else{
				assignment.setStarttime(DateUtil.convertStrToDate(eReqAssignment.getStarttime()+" 00:00:00","yyyy-MM-dd HH:mm:ss"));
			}
			assignmentDao.doSave(assignment);
			//2、保存作业班级关系
			for (Classes classes : classesList) {
				Assigntoclass assigntoclass=new Assigntoclass();
				assigntoclass.setAreaid(classes.getAreaid());
				assigntoclass.setAssignmentid(assignment.getAssignmentid());
				assigntoclass.setClassesid(classes.getClassesid());
				assignmentDao.doSaveAssignToClasses(assigntoclass);
			}
			//3 资源包
			ResPackage resPackage = new ResPackage();
			StringBuffer description=new StringBuffer("");
			for(int i=0;i<jArray.size();i++){
				JSONObject json = jArray.getJSONObject(i);
				//4、处理作业与微课配音
				Assigndetail assigndetail=new Assigndetail();
				assigndetail.setAreaid(eReqUserInfo.getAreaid());
				assigndetail.setAssigntype(assignment.getAssigntype());
				assigndetail.setAssignmentid(assignment.getAssignmentid());
				assigndetail.setTitle(eReqAssignment.getDescription());
				assigndetail.setUnitid(Integer.parseInt(json.get("videoid").toString()));
				assignmentDao.doSetAssignDetail(assigndetail);
				description.append(eReqAssignment.getContent());
			}

			// 去除内容超长问题
			if(description.length()>3000){
				assignment.setDescription(description.substring(0, 3000)+"...");
			}else {
				assignment.setDescription(description.toString());
			}
			if (resPackage != null) {
				assignment.setPackagename(resPackage.getPackagename());
			}
			assignCacheDao.doSaveUpdate(assignment);
		}else{
			throw new BizException("布置配音详情错误");
		}
	}
}
