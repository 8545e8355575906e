package com._3e.http.auth.service;
import com._3e.cachedao.AreaCacheDao;
import com._3e.cachedao.StudentCacheDao;
import com._3e.cachedao.TeacherCacheDao;
import com._3e.cachedao.UserHonorCacheDao;
import com._3e.cachedao.VBaseUserCacheDao;
import com._3e.common.utils.Ids;
import com._3e.common.utils._3EUtil;
import com._3e.dao.ClassesDao;
import com._3e.dao.ContrastDao;
import com._3e.dao.LeaveMessMasterDao;
import com._3e.dao.SchoolDao;
import com._3e.dao.StudentDao;
import com._3e.dao.TeacherDao;
import com._3e.dao.UserHonorDao;
import com._3e.dto.ClassesDto;
import com._3e.entity.Area;
import com._3e.entity.Classes;
import com._3e.entity.Contrast;
import com._3e.entity.DeviceUseLog;
import com._3e.entity.LeaveMessMaster;
import com._3e.entity.School;
import com._3e.entity.Student;
import com._3e.entity.StudentOwnClass;
import com._3e.entity.Teacher;
import com._3e.entity.UserHonor;
import com._3e.entity.UserOwnLesson;
import com._3e.entity.VBaseUser;
import com._3e.http.auth.dto._3EReqLogin;
import com._3e.http.auth.dto._3EResClass;
import com._3e.http.auth.dto._3EResLogin;
import com._3e.http.auth.dto._3EResSchool;
import com._3e.http.auth.dto._3EResUserHonor;
import com._3e.newdao.UserOwnLessonDao;
import com._3e.taskexecute.UpdateLastLoginTask;
import com._3e.taskexecute.UpdateStudyNumTask;
import com.mobile.cache.CacheHelper;
import com.mobile.common.queues.TaskConcurrentLinkedQueue;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.HttpUtil;
import com.mobile.common.utils.MD5Util;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.mobile.http.auth.dto.AppUserToken;
import com.mobile.http.auth.service.AuthServiceIF;
import com.mobile.taskexecutor.LoginDeviceLogRecordTask;
import com.zalbezo._7n._7NClient;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

@Service
public class _3EAuthServiceImpl implements _3EAuthServiceIF{

	@Autowired
	private StudentDao studentDao;
	

	@Autowired
	private StudentCacheDao studentCacheDao;
	
	@Autowired
	private TeacherCacheDao teacherCacheDao;
	
	@Autowired
	private TeacherDao teacherDao;
	
	@Autowired
	private ClassesDao classesDao;
	
	@Autowired
	private SchoolDao schoolDao;
		
	@Autowired
	private UserHonorCacheDao userHonorCacheDao;

	@Autowired
	private UserHonorDao userHonorDao;
	
	@Autowired
	private VBaseUserCacheDao vBaseUserCacheDao;
	
	@Autowired
	private AreaCacheDao areaCacheDao;
	
	@Autowired
	private ContrastDao contrastDao;
	
	@Autowired
	private AuthServiceIF authServiceIF;
	
	@Autowired
	private LeaveMessMasterDao leaveMessMasterDao;
	
	
	@Autowired
	private UserOwnLessonDao userOwnLessonDao;

	private static String HENAN_LOGIN_URL;


	@Override
	public _3EResLogin login_1(RequestInfo requestInfo, _3EReqLogin reqLogin)
			throws BizException, DataAccessException, SysException, ParseException, IOException, Exception {

		
		MD5Util md5Util = new MD5Util();
		  
		String url = HENAN_LOGIN_URL;
        JSONObject json=new JSONObject();  
        
        json.put("userId",reqLogin.getUserid());  
        json.put("password",reqLogin.getPassword());  
        json.put("role",reqLogin.getUsertype()); 
        
        JSONObject result = HttpUtil.doPostParameterIsJson(url, json);

        if(result==null){
        	throw new BizException("系统错误");
        }
        
        boolean isExist = false;
        boolean classIsExist = false;
        
        String code = result.getString("code");
        if(!code.equals("200")){
        	throw new BizException(result.getString("msg"));
        }
		int source = 3;
		
		JSONObject data = result.getJSONObject("data");
		//---------------查询联系表---------------
		String userSourceId = reqLogin.getUserid();
		
		Map<String,Object> map = new HashMap<>();
		map.put("sourceId", userSourceId);
		map.put("type", Integer.parseInt(reqLogin.getUsertype())+1 );//用户类型对应
		map.put("source", source);
		
		Contrast userSource = contrastDao.getContrast(map);
		
		long userId= 0;
		//---------------查询地区表---------------
		Map<String,Object> areaMap = new HashMap<>();
		//判断用户类型
		if(reqLogin.getUsertype().equals("0")  ){
			areaMap.put("sourceId", data.getString("areaId"));
		}
		if(reqLogin.getUsertype().equals("1")){
			JSONArray classess = data.getJSONArray("classess");
			if(classess.size() == 0 ){
				throw new BizException("班级不存在");
			}
			areaMap.put("sourceId", classess.getJSONObject(0).getString("areaId"));
		}
		areaMap.put("type", 5);//地区类型
		areaMap.put("source", source);

		Contrast areaSource = contrastDao.getContrast(areaMap);

		if(areaSource == null){
			throw new BizException("地区不存在");
		}
		int areaId = (int) areaSource.getTargetId() ;
		
		VBaseUser vBaseUser = null;
		Student student = null;
		Teacher teacher = null;
		ClassesDto classesDto = null;
		School school = null;
		UserHonor userHonor = null;
		
		
		if(userSource == null && reqLogin.getUsertype().equals("0")){
			//---------------查询班级表---------------		
			long classesId=0;
			
			Map<String,Object> classMap = new HashMap<>();
			classMap.put("sourceId", data.getString("classId"));
			classMap.put("type", 3);//班级类型
			classMap.put("source", source);
			Contrast classSource = contrastDao.getContrast(classMap);
			long teacherId= 0;
			if(classSource == null){	//新增班级关系
				Map<String,Object> schoolMap = new HashMap<>();
				schoolMap.put("sourceId", data.getString("schoolId"));
				schoolMap.put("type", 4);//学校类型
				schoolMap.put("source", source);
				Contrast schoolSource = contrastDao.getContrast(schoolMap);
				
				long schoolId=0;
				if(schoolSource == null){     //新增学校关系
					Contrast contrast = new Contrast();
					int schoolSeq = schoolDao.getSeqSchool();
					schoolId = Ids.getClassId(areaId, schoolSeq);
					
					/* 插入 school表 */
					school = new School();
					school.setAreaid(areaId);
					school.setStatus(1);
					school.setSchoolid(schoolId);
					school.setSchoolname(data.getString("schoolName"));
					school.setServicefee(0);
					// 学校
					contrast.setSourceId(data.getString("schoolId"));
					contrast.setTargetId(schoolId);
					contrast.setSource(source);
					contrast.setType(4);	//学校
					schoolDao.insertSchool(school);
					/* 插入 关系表 */
					contrastDao.addContrast(contrast);
					
				}else{
					schoolId = schoolSource.getTargetId();
				}				
				
				int classSeq = classesDao.getNextSeqClass();
				classesId = Ids.getClassId(areaId, classSeq);
				
				// 获取老师
				String teacherSourceId = data.getString("teacherId");
				
				Map<String,Object> teacherMap = new HashMap<>();
				teacherMap.put("sourceId", teacherSourceId);
				teacherMap.put("type", 2);
				teacherMap.put("source", source);
				Contrast teacherSource = contrastDao.getContrast(teacherMap);
				
				if(teacherSource == null){     //新增老师
					
					Teacher newTeacher = new Teacher();
					int teacherSeq = teacherDao.getSeqTeacher();
					teacherId = Ids.getUid(areaId, 2, teacherSeq);
					
					newTeacher.setGender(1);
					newTeacher.setAreaid(areaId);
					newTeacher.setLoginno(teacherSourceId.toUpperCase());
					newTeacher.setStatus(1);
					newTeacher.setTruename(data.getString("teacherName"));
					newTeacher.setNickname(data.getString("teacherName"));
					newTeacher.setPassword(md5Util.getMD5String("123456"));
					newTeacher.setSchoolid(schoolId);
					newTeacher.setTeacherid(teacherId);
					newTeacher.setSource(source);

					/* 同步插入用户积分表 */
					UserHonor newUserHonor = new UserHonor();
					newUserHonor.setUid(teacherId);
					newUserHonor.setTotalpoint(0);
					newUserHonor.setUserlevel("LV1");
					newUserHonor.setLevelname("口语列兵");
					newUserHonor.setTotalmoney(0);
					newUserHonor.setGoldmedalcount(0);
					newUserHonor.setSilvermedalcount(0);
					newUserHonor.setBronzemedalcount(0);
					newUserHonor.setCupcount(0);
					newUserHonor.setFlowercount(0);
					newUserHonor.setTotalscore(0.00);
					newUserHonor.setHowmuch(0);
					newUserHonor.setStudyduration(0);
					newUserHonor.setStudynum(0);
					newUserHonor.setBefollowcount(0);
					newUserHonor.setAreaid(areaId);
					userHonorDao.insertUserHonor(newUserHonor);
					
					Contrast contrast = new Contrast();
					
					contrast.setSourceId(teacherSourceId);
					contrast.setTargetId(teacherId);
					contrast.setSource(source);
					contrast.setType(2);
					
					contrastDao.addContrast(contrast);
					teacherDao.insertTeacher(newTeacher);
					
					
				}else{
					teacherId = teacherSource.getTargetId();
				}
				Classes classes = new Classes();
				// 班级名称
				classes.setClassname(data.getString("className"));
				// 班级等级
				String classLevelStr = data.getString("classLevel");
				int classLevel = 0;
				if(classLevelStr.contains("高")){
					classLevel = 4;
				}else if(classLevelStr.contains("初")){
					classLevel = 3;
				}else{
					classLevel = 2; //小学
				}
				
				classes.setClasslevel(classLevel);
				classes.setSchoolyear(0);
				classes.setClassorder(0);
				classes.setSchoolid(schoolId);
				classes.setAreaid(areaId);
				
				//老师
								
				classes.setTeacherid(teacherId);
				classes.setClasstype(1);
				classes.setStatus(1);
				classes.setSource(source);
				classes.setClassesid(classesId);
				
				Contrast contrast = new Contrast();
								
				contrast.setSourceId(data.getString("classId"));
				contrast.setTargetId(classesId);
				contrast.setSource(source);
				contrast.setType(3);
				contrastDao.addContrast(contrast);
				
				classesDao.doSave(classes);
				
				classesDto = new ClassesDto();
				ClassHelper.copyProperties(classes, classesDto);
				
				//设置老师姓名
				classesDto.setTeachername(data.getString("teacherName"));
				
			}else{
				classIsExist = true;
				classesId = classSource.getTargetId();
			}
			//----------新增学生---------------
			long studentId=0;
			//获取新建id
			int studentSeq = studentDao.getSeqStudent();
			studentId = Ids.getUid(areaId, 1, studentSeq);
			userId = studentId;
			
			//插入学生班级表
			StudentOwnClass studentOwnClass = new StudentOwnClass();
			studentOwnClass.setAreaid(areaId);
			studentOwnClass.setClassesid(classesId);
			studentOwnClass.setIsdelegate(0);//没人代读
			studentOwnClass.setStatus(1);
			studentOwnClass.setStudentid(studentId);
			teacherDao.doSave(studentOwnClass);
			//插入学生表
			
			student = new Student();
			student.setAreaid(areaId);   
			student.setGender(1);
			student.setNickname(data.getString("studentName"));
			student.setTruename(data.getString("studentName"));
			student.setRecognizecode(reqLogin.getUserid());
			student.setStatus(1);
			student.setSource(source);
			student.setPassword(md5Util.getMD5String(reqLogin.getPassword()));
			student.setStudentid(studentId);
			
			// 学生
			Contrast contrast = new Contrast();
			contrast.setSourceId(reqLogin.getUserid());
			contrast.setTargetId(studentId);
			contrast.setSource(source);
			contrast.setType(1);
			contrastDao.addContrast(contrast);
			
			studentDao.insertStudent(student);
			
			
			/* 插入学生表成功后；同步插入用户积分表 */
			userHonor = new UserHonor();
			// userHonor属性
			userHonor.setUid(studentId);
			userHonor.setTotalpoint(0);
			userHonor.setUserlevel("LV1");
			userHonor.setLevelname("口语列兵");
			userHonor.setTotalmoney(0);
			userHonor.setGoldmedalcount(0);
			userHonor.setSilvermedalcount(0);
			userHonor.setBronzemedalcount(0);
			userHonor.setCupcount(0);
			userHonor.setFlowercount(0);
			userHonor.setTotalscore(0.00);
			userHonor.setHowmuch(0);
			userHonor.setStudyduration(0);
			userHonor.setStudynum(0);
			userHonor.setBefollowcount(0);
			userHonor.setAreaid(areaId);
			
			userHonorDao.insertUserHonor(userHonor);
			
			
			vBaseUser = new VBaseUser();
			ClassHelper.copyProperties(student,vBaseUser);
			
		}else if(userSource == null && reqLogin.getUsertype().equals("1")){
		
			//---------------查询学校表---------------
			//教师只需要教师姓名,班级id（多个）,school信息
			
			//---------------新增老师---------------
			//新增老师前,获取老师相关信息
			String teacherName = data.getString("teacherName");
			JSONArray classess = data.getJSONArray("classess");
			String schoolSourceId = classess.getJSONObject(0).getString("schoolId");
			
			Map<String,Object> schoolMap = new HashMap<>();
			schoolMap.put("sourceId", schoolSourceId);
			schoolMap.put("type", 4);//学校
			schoolMap.put("source", source);
			
			Contrast schoolSource = contrastDao.getContrast(schoolMap);
			
			long schoolId=0;
			if(schoolSource == null){     //新增学校关系
				/* 获取序列号 */
				int schoolSeq = schoolDao.getSeqSchool();
				schoolId = Ids.getClassId(areaId, schoolSeq);
				/* 插入 school表 */
				school = new School();
				school.setAreaid(areaId);
				school.setStatus(1);
				school.setSchoolid(schoolId);
				school.setSchoolname(classess.getJSONObject(0).getString("schoolname"));
				school.setServicefee(0);
				Contrast contrast = new Contrast();
				// 学校
				contrast.setSourceId(schoolSourceId);
				contrast.setTargetId(schoolId);
				contrast.setSource(source);
				contrast.setType(4);
				/* 插入 school表 */
				schoolDao.insertSchool(school);
				/* 插入 关系表 */
				contrastDao.addContrast(contrast);
			}else{
				schoolId = schoolSource.getTargetId();
			}
			
			//新增老师
			teacher = new Teacher();
			long teacherId=0;
			int teacherSeq = teacherDao.getSeqTeacher();
			teacherId = Ids.getUid(areaId, 2, teacherSeq);
			
			userId = teacherId;
			
			teacher.setGender(1);
			teacher.setAreaid(areaId);
			teacher.setLoginno(reqLogin.getUserid().toUpperCase());
			teacher.setStatus(1);
			teacher.setTruename(teacherName);
			teacher.setNickname(teacherName);
			teacher.setPassword(md5Util.getMD5String(reqLogin.getPassword()));
			teacher.setSchoolid(schoolId);
			teacher.setSource(source);
			teacher.setTeacherid(teacherId);
			// 老师
			Contrast contrast = new Contrast();
			// 老师属性
			contrast.setSourceId(reqLogin.getUserid());
			contrast.setTargetId(teacherId);
			contrast.setSource(source);
			contrast.setType(2);
			

			/* 同步插入用户积分表 */
			userHonor = new UserHonor();
			// userHonor属性
			userHonor.setUid(teacherId);
			userHonor.setTotalpoint(0);
			userHonor.setUserlevel("LV1");
			userHonor.setLevelname("口语列兵");
			userHonor.setTotalmoney(0);
			userHonor.setGoldmedalcount(0);
			userHonor.setSilvermedalcount(0);
			userHonor.setBronzemedalcount(0);
			userHonor.setCupcount(0);
			userHonor.setFlowercount(0);
			userHonor.setTotalscore(0.00);
			userHonor.setHowmuch(0);
			userHonor.setStudyduration(0);
			userHonor.setStudynum(0);
			userHonor.setBefollowcount(0);
			userHonor.setAreaid(areaId);
			
			userHonorDao.insertUserHonor(userHonor);
			contrastDao.addContrast(contrast);
			teacherDao.insertTeacher(teacher);
			
			vBaseUser = new VBaseUser();
			ClassHelper.copyProperties(teacher,vBaseUser);
			// 设置vBaseUser所需参数
			vBaseUser.setStudentid(teacherId);
			vBaseUser.setRecognizecode(reqLogin.getUserid().toUpperCase());
			
			// --------------老师（班级）---------------
			int length = classess.size();
			for(int i = 0; i < length; i++){
				JSONObject classesJson = classess.getJSONObject(i);
				
				Map<String,Object> classMap = new HashMap<>();
				classMap.put("sourceId", classesJson.getString("classId"));
				classMap.put("type", 3);//班级
				classMap.put("source", source);
				
				Contrast classSource = contrastDao.getContrast(classMap);
				if(classSource == null){ //没有班级新增
					Classes classes = new Classes();
					String className = classesJson.getString("className");
					classes.setClassname(className);
					// 班级等级
					int classLevel = 0;
					if(className.contains("高")){
						classLevel = 4;
					}else if(className.contains("初")){
						classLevel = 3;
					}else{
						classLevel = 2; //小学
					}
					
					classes.setClasslevel(classLevel);		
					classes.setSchoolyear(0);
					classes.setClassorder(0);
					classes.setSchoolid(schoolId);
					classes.setAreaid(areaId);
									
					classes.setTeacherid(teacherId);
					classes.setClasstype(1);
					classes.setStatus(1);
					classes.setSource(source);
					
					//获取班级id
					int classSeq = classesDao.getNextSeqClass();
					long classesId = Ids.getClassId(areaId, classSeq);
					
					classes.setClassesid(classesId);
					
					Contrast classContrast = new Contrast();
					classContrast.setSourceId(classesJson.getString("classId"));
					classContrast.setTargetId(classesId);
					classContrast.setSource(source);
					classContrast.setType(3);
					// 班级关系添加
					contrastDao.addContrast(classContrast);
					
					classesDao.doSave(classes);
				}
			}
			
		}else if(userSource != null){
			//存在  
			isExist = true;
			vBaseUser = vBaseUserCacheDao.findByLoginno(reqLogin.getUserid(),
					reqLogin.getUsertype());
			
			//密码验证
			String md5Password = md5Util.getMD5String(reqLogin.getPassword());
			
			if(!md5Password.equals(vBaseUser.getPassword())){
				//密码不等就改密码
				//判断用户类型
				if(reqLogin.getUsertype().equals("1")){
					teacher = teacherCacheDao.findByLoginno(vBaseUser.getRecognizecode());
					teacher.setPassword(md5Password);
					teacherCacheDao.doSaveUpdate(teacher);
					String key = teacher.getLoginno() + "_teacher";
					CacheHelper.del(key);
				}else if(reqLogin.getUsertype().equals("0")){
					student = studentCacheDao.findByRecognizecode(vBaseUser.getRecognizecode());
					student.setPassword(md5Password);
					studentCacheDao.doSaveUpdate(student);
					String key = student.getRecognizecode() + "_student";
					CacheHelper.del(key);
					classIsExist = true;
				}
			}else{
				if(reqLogin.getUsertype().equals("0")){
					classIsExist = true;
				}
			}
			userId = vBaseUser.getStudentid();
		}		
		
		if(vBaseUser == null){
			throw new BizException("用户名或密码不正确");
		}
		
		_3EResLogin resLogin = new _3EResLogin();
		ClassHelper.copyProperties(vBaseUser, resLogin);
		
		String userType = reqLogin.getUsertype();
		String loginNo = reqLogin.getUserid().toUpperCase();
		
		resLogin.setUsertype(userType);
		
		UserOwnLesson userOwnLesson=userOwnLessonDao.findMyEndTime(userId);
		if(userOwnLesson==null){
			resLogin.setPermission(0);
		}
		//覆盖赋值
		resLogin.setUserid(userId+"");

		if(_3EUtil.isStudent(userId)) {	//学生
			if(!"0".equals(userType)) {
				throw new BizException("账户类型错误");
			}
			if(isExist){
				student = studentDao.findByStudentid(userId);
			}
			if(classIsExist){
				classesDto = studentDao.findClassByStudentidV4(userId);
			}
			
			resLogin.setSignature(student.getSignature());
		
			//设置班级
			if(classesDto==null) {
				throw new BizException("没有班级信息");
			}
			
			_3EResClass	resClass = new _3EResClass();
			ClassHelper.copyProperties(classesDto, resClass);
			resLogin.getClasses().add(resClass);
			
			//设置战队
			List<ClassesDto> teamList = studentDao.findTeamsByStudentidV3(userId);
			for(ClassesDto team : teamList) {
				_3EResClass resTeam = new _3EResClass();
				ClassHelper.copyProperties(team, resTeam);
				resLogin.getTeams().add(resTeam);
			}
			//查找学校
			if(classIsExist){
				school = classesDao.findSchoolByClassid(classesDto.getClassesid());
			}
			_3EResSchool	resSchool = new  _3EResSchool();
			ClassHelper.copyProperties(school, resSchool);
			resLogin.setSchool(resSchool);
			
		} else {	//老师
			if(!"1".equals(userType)) {
				throw new BizException("账户类型错误");
			}
			
			
			List<ClassesDto> classesList = classesDao.findClassByTeacheridV3(userId);
						
			if(isExist){
				teacher = teacherDao.findById(userId);
			}
			
			String signature = teacher.getSignature();
			resLogin.setSignature(signature);
			
			//设置班级
			_3EResSchool	resSchool = new  _3EResSchool();
			
			boolean onetime = false;
			//至少要存在一个班级
			if(classesList == null || classesList.size() == 0){
				throw new BizException("该教师账号没有班级，请找客服联系！");
			}
			
			for(ClassesDto classes : classesList) {
				_3EResClass resClass = new _3EResClass();
				ClassHelper.copyProperties(classes, resClass);				
				resLogin.getClasses().add(resClass);

				//学校信息--------取第一个查到学校的班级
				if(!onetime){
					if(isExist){
						school = classesDao.findSchoolByClassid(classes.getClassesid());
						if(school!=null){
							ClassHelper.copyProperties(school, resSchool);
							onetime = true;
						}
					}
				}
			}
			resLogin.setSchool(resSchool);
			
			//设置战队
			List<ClassesDto> teamList = classesDao.findTeamByTeacheridV3(userId);
			for(ClassesDto classes : teamList) {
				_3EResClass resClass = new _3EResClass();
				ClassHelper.copyProperties(classes, resClass);
				
				resLogin.getTeams().add(resClass);
			}
		} 
		
		// 统计学习次数
		UpdateStudyNumTask updateStudyNumTask = new UpdateStudyNumTask(userId);
		TaskConcurrentLinkedQueue.getInstance().put(updateStudyNumTask);

		// 设置用户荣誉
		CacheHelper.del(userId+"_userHonor");
		if(isExist){
			userHonor = userHonorCacheDao.getUserHonorByUid(userId);
		}
		
		
		_3EResUserHonor resUserHonor = new _3EResUserHonor();
		ClassHelper.copyProperties(userHonor, resUserHonor);
		//关注数量
		resUserHonor.setFollowcount(_3EUtil.getMyFollowShip(resUserHonor.getUid()).size());
		
		Map<String, Object> mapcreated = new HashMap<>();
		
		mapcreated.put("studentid", vBaseUser.getStudentid());
		mapcreated.put("areaid", vBaseUser.getAreaid());
		
		boolean studentFlag = _3EUtil.isStudent(vBaseUser.getStudentid());
		
		Date created = null;
		
		if(studentFlag){
			Student createdStudent = studentDao.findCreatedById(mapcreated);
			created = createdStudent.getCreated();
		}else{
			Teacher createdTeacher = teacherDao.findCreatedById(mapcreated);
			created = createdTeacher.getCreated();
		}
		
		// 奖杯数
		resUserHonor.setJb(_3EUtil.getCupCount(resUserHonor.getUid(), vBaseUser.getAreaid(), created, 8));
		resUserHonor.setYb(_3EUtil.getCupCount(resUserHonor.getUid(), vBaseUser.getAreaid(), created, 7));
		resUserHonor.setTb(_3EUtil.getCupCount(resUserHonor.getUid(), vBaseUser.getAreaid(), created, 6));
		
		// 上月金币/奖杯/e币
		
		Map<String, Object> mapHonor = userHonorCacheDao.getLastMonthUserHonorByUid(userId);

		Object obj = mapHonor.get("gold");
		int gold = Integer.parseInt(obj.toString());
		obj = mapHonor.get("cup");
		int cup = Integer.parseInt(obj.toString());
		obj = mapHonor.get("emoney");
		int emoney = Integer.parseInt(obj.toString());
		resUserHonor.setLastMonthGoldmedal(gold);
		resUserHonor.setLastMonthJB(cup);
		resUserHonor.setLastMonthEMoney(emoney);
		resLogin.setUserhonor(resUserHonor);
		//设置地区	：实质是设置城市、省	
		if(!StringUtils.isBlank(resLogin.getAreaid())) {
			//查找当前地区
			Area area = areaCacheDao.findAreaByAreaid(Long.parseLong(resLogin.getAreaid()));
			resLogin.setAreaname(area.getAreaname());
			//查找当前地区的父亲（市级）
			Area city = areaCacheDao.findAreaByAreaid(area.getParentid());
			resLogin.setCity(city.getAreaname());
			//查找当前市的父亲（省级）
			Area province = areaCacheDao.findAreaByAreaid(city.getParentid());
			resLogin.setProvince(province.getAreaname());
		}
		
			//留言欢迎信息
			LeaveMessMaster leaveMessMaster = leaveMessMasterDao.findMsgMaster(userId);
			String welcome = "";
			if(leaveMessMaster!=null){
				welcome = leaveMessMaster.getWelcome();
			}
			resLogin.setWelcome(welcome);

			// 剩余天数
			resLogin.setRemainderday(getRemainderday(userId));
			
			// 剩余分钟
			resLogin.setRemainderminute(getRemainderminute(userId));
			
			AppUserToken appUserToken = authServiceIF.genToken(requestInfo.getAppInfo().getAppcode(),
					loginNo, userType, reqLogin.getPassword(), requestInfo.getDeviceInfo().getDeviceidentifier(),
					resLogin.getSchool().getSchoolid());

			resLogin.setToken(appUserToken.getToken());
			
		resLogin.setAvatarkey(resLogin.getAvatar());
		resLogin.setAvatar(_7NClient.genDownLoadUrl(resLogin.getAvatar(), 0l));
			
			DeviceUseLog deviceUseLog = new DeviceUseLog();
			deviceUseLog.setUid(userId);
			deviceUseLog.setDevicecode(requestInfo.getDeviceInfo().getDeviceidentifier());
			deviceUseLog.setEngine(requestInfo.getDeviceInfo().getEngine());
			deviceUseLog.setAreaid(areaId);
			deviceUseLog.setCreated(new Date());

			LoginDeviceLogRecordTask<DeviceUseLog> loginTask = new LoginDeviceLogRecordTask<>(deviceUseLog);
			TaskConcurrentLinkedQueue.getInstance().put(loginTask);

			// updatelastlogintime 记录
			UpdateLastLoginTask updateLastLoginTask = new UpdateLastLoginTask(userId, userType);
			TaskConcurrentLinkedQueue.getInstance().put(updateLastLoginTask);
			return resLogin;
		}

}
