package com._3e.http.auth.service;

import com._3e.cachedao.AppCacheDao;
import com._3e.cachedao.AreaCacheDao;
import com._3e.cachedao.UserHonorCacheDao;
import com._3e.cachedao.VBaseUserCacheDao;
import com._3e.common.utils._3EUtil;
import com._3e.dao.ClassesDao;
import com._3e.dao.LeaveMessMasterDao;
import com._3e.dao.SchoolDao;
import com._3e.dao.StudentDao;
import com._3e.dao.TeacherDao;
import com._3e.dto.ClassesDto;
import com._3e.entity.Area;
import com._3e.entity.DeviceUseLog;
import com._3e.entity.LeaveMessMaster;
import com._3e.entity.Parameter;
import com._3e.entity.School;
import com._3e.entity.Student;
import com._3e.entity.Teacher;
import com._3e.entity.UserHonor;
import com._3e.entity.UserOwnLesson;
import com._3e.entity.VBaseUser;
import com._3e.http.auth.controller.ShengXueJiaoYuTool;
import com._3e.http.auth.dto._3EReqLogin;
import com._3e.http.auth.dto._3EResClass;
import com._3e.http.auth.dto._3EResLogin;
import com._3e.http.auth.dto._3EResSchool;
import com._3e.http.auth.dto._3EResUserHonor;
import com._3e.newdao.ParameterDao;
import com._3e.newdao.UserOwnLessonDao;
import com._3e.taskexecute.UpdateLastLoginTask;
import com._3e.taskexecute.UpdateStudyNumTask;
import com.alibaba.fastjson.JSON;
import com.mobile.cache.CacheHelper;
import com.mobile.common.queues.TaskConcurrentLinkedQueue;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.MD5Util;
import com.mobile.exception.BizException;
import com.mobile.http.access.dto.RequestInfo;
import com.mobile.http.auth.dto.AppUserToken;
import com.mobile.http.auth.service.AuthServiceIF;
import com.mobile.taskexecutor.LoginDeviceLogRecordTask;
import com.zalbezo._7n._7NClient;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class _3EAuthServiceImpl implements _3EAuthServiceIF {
	
	@Autowired private StudentDao studentDao;
	@Autowired private TeacherDao teacherDao;
	@Autowired private ClassesDao classesDao;
	@Autowired private SchoolDao schoolDao;
	@Autowired private UserHonorCacheDao userHonorCacheDao;
	@Autowired private VBaseUserCacheDao vBaseUserCacheDao;
	@Autowired private AreaCacheDao areaCacheDao;
	@Autowired private AuthServiceIF authServiceIF;
	@Autowired private LeaveMessMasterDao leaveMessMasterDao;
	@Autowired private UserOwnLessonDao userOwnLessonDao;
	@Autowired private AppCacheDao appCacheDao;

	@Autowired private ParameterDao parameterDao;
	

	@Override
	public _3EResLogin login_3(RequestInfo requestInfo,_3EReqLogin reqLogin) throws Exception {
		_3EResLogin _3EResLogin = new _3EResLogin(); 
		String userType=reqLogin.getUsertype();
		int source=reqLogin.getSource();
		if(source != 1){
			JSONObject sourceJson=_3EUtil.getAppSource("source", ""+source);
			if(sourceJson == null){
				throw new BizException("此账号未授权，请联系服务人员，使用指定账号登陆。");
			}
			reqLogin.setUserid(reqLogin.getUserid() + sourceJson.getString("suffix"));
			_3EResLogin.setWebEnable(sourceJson.getInt("webEnable"));
			_3EResLogin.setShareEnable(sourceJson.getInt("shareEnable"));
		}
		MD5Util MD5Util = new MD5Util();
		VBaseUser vBaseUser=null; 
		String userid=reqLogin.getUserid().toUpperCase().trim();
		
		 //请求学员的接口
		org.json.JSONObject jsonObject = new org.json.JSONObject();					
			 	jsonObject.put("username", userid);
			 	jsonObject.put("password", reqLogin.getPassword());
		ShengXueJiaoYuTool SXTool = new ShengXueJiaoYuTool();
		org.json.JSONObject sxJsonObject = SXTool.studentHandler(jsonObject);
		switch (sxJsonObject.getInt("errorCode")) {
		case 1013:
			throw new BizException(sxJsonObject.getString("errorText"));
		case 0:
			break;
		default:
			throw new BizException(sxJsonObject.getString("errorText"));
		}
		vBaseUser=vBaseUserCacheDao.findByLoginno(userid, userType);
		if(vBaseUser==null){
			throw new BizException("用户名或密码不正确");
		}
		UserOwnLesson userOwnLesson = userOwnLessonDao.findMyEndTime(vBaseUser.getStudentid());
		if(userOwnLesson == null){
			_3EResLogin.setPermission(0);
		}
		if(vBaseUser.getSource().equals(String.valueOf(10000)) && vBaseUser.getLastsignin()==null)
		{
			throw new BizException("欢迎使用3E口语,为了您的账户安全,使用前请务必修改初始密码");
		}
		if(source != 1){
			if(userOwnLesson == null){
				throw new BizException("此账号未授权，请联系服务人员开通相关权限。");
			}
			Date now = new Date();
			if(now.getTime() > userOwnLesson.getEndtime().getTime()){
				throw new BizException("此账号已过期，请联系服务人员续期。");
			}
		}else{
			if (!MD5Util.checkPassword(reqLogin.getPassword(),vBaseUser.getPassword())){//开始判断用户密码是否正确
				throw new BizException("用户名或密码不正确");  
			}
		}
		ClassHelper.copyProperties(vBaseUser, _3EResLogin);															      
		_3EResLogin.setUserid(""+vBaseUser.getStudentid());
		
		long uid=vBaseUser.getStudentid();
		if(_3EUtil.isStudent(uid)){
			if(!"0".equals(userType)){
				throw new BizException("账户类型错误");
			}
			ClassesDto classes=studentDao.findClassByStudentidV4(uid);
			Student student=studentDao.findByStudentid(uid);
			_3EResLogin.setSignature(student.getSignature());
			if(classes==null){
				throw new BizException("没有班级信息");
			}
			_3EResClass _3EResClass=new _3EResClass();
			ClassHelper.copyProperties(classes, _3EResClass);
			_3EResLogin.getClasses().add(_3EResClass);
			
			
			//获取该学生的所有小组id(列表)
			List<ClassesDto> teamList = studentDao.findTeamsByStudentidV3(uid);
			for(ClassesDto team:teamList){
				_3EResClass _3EResTeam=new _3EResClass();
				ClassHelper.copyProperties(team, _3EResTeam);
				_3EResLogin.getTeams().add(_3EResTeam);
			}
			
			
			School school=classesDao.findSchoolByClassid(classes.getClassesid());
			_3EResSchool _3EResSchool=new _3EResSchool();
			ClassHelper.copyProperties(school, _3EResSchool);
			_3EResLogin.setSchool(_3EResSchool);
			
			
			//来源为5的学生，附加报名班级信息
			if(vBaseUser.getSource().equals("5"))
			{
				ClassesDto applyclasses=studentDao.findClassByStudentidV5(uid);			
				if(applyclasses!=null){
					_3EResClass _3EapplyResClass=new _3EResClass();
					ClassHelper.copyProperties(applyclasses, _3EapplyResClass);
					_3EResLogin.getApplyclasses().add(_3EapplyResClass);
				}
			}
			
		}else{
			if(!"1".equals(userType)){
				throw new BizException("账户类型错误");
			}
			List<ClassesDto> classesList=classesDao.findClassByTeacheridV3(uid);
			Teacher teacher=teacherDao.findById(uid);
			String signature=teacher.getSignature();
			_3EResLogin.setSignature(signature);
			
			
			_3EResSchool _3EResSchool = new _3EResSchool();
			if(teacher.getSource()!=5 && teacher.getSource()!=11)
			{
				if(classesList==null ||classesList.size()==0){
					throw new BizException("该教师账号没有班级，请找客服联系！");
				}
			}
			for(ClassesDto classes:classesList){
				_3EResClass _3EResClass=new _3EResClass();
				ClassHelper.copyProperties(classes, _3EResClass);
				_3EResLogin.getClasses().add(_3EResClass);
			}
			School school = schoolDao.findSchoolById(teacher.getSchoolid());
			if(school != null ){
				ClassHelper.copyProperties(school, _3EResSchool);
			}
			_3EResLogin.setSchool(_3EResSchool);
			
			//教师的所有小组号
			List<ClassesDto> teamList = classesDao.findTeamByTeacheridV3(uid);
			for(ClassesDto classes:teamList){
				_3EResClass _3EResClass=new _3EResClass();
				ClassHelper.copyProperties(classes, _3EResClass);
				_3EResLogin.getTeams().add(_3EResClass);
			}
			
		}	
		
		//异步线程统计学生学习人数
		UpdateStudyNumTask UpdateStudyNumTask = new UpdateStudyNumTask(uid);
		TaskConcurrentLinkedQueue.getInstance().put(UpdateStudyNumTask);
		
		CacheHelper.del(uid+"_userHonor");
		UserHonor userHonor = userHonorCacheDao.getUserHonorByUid(uid);
		Map<String,Object> mapcreated = new HashMap<String, Object>();
		mapcreated.put("studentid", uid);
		mapcreated.put("areaid", vBaseUser.getAreaid());
		boolean bl = _3EUtil.isStudent(uid);
		Date created = null;
		if(bl){
			Student student = studentDao.findCreatedById(mapcreated);
			created = student.getCreated();
		}else{
			Teacher teacher = teacherDao.findCreatedById(mapcreated);
			 created = teacher.getCreated();
		}
		
		_3EResUserHonor _3EResUserHonor = new _3EResUserHonor();
		
		ClassHelper.copyProperties(userHonor, _3EResUserHonor);
		_3EResUserHonor.setFollowcount(_3EUtil.getMyFollowShip(_3EResUserHonor.getUid()).size());
		
		_3EResUserHonor.setJb(_3EUtil.getCupCount(_3EResUserHonor.getUid(), vBaseUser.getAreaid(), created,8));
		_3EResUserHonor.setYb(_3EUtil.getCupCount(_3EResUserHonor.getUid(), vBaseUser.getAreaid(), created,7));
		_3EResUserHonor.setTb(_3EUtil.getCupCount(_3EResUserHonor.getUid(), vBaseUser.getAreaid(), created,6));
		Map<String, Object> map = userHonorCacheDao.getLastMonthUserHonorByUid(uid);
		Object obj = map.get("gold");
		int gold = Integer.parseInt(obj.toString());
		
		obj = map.get("cup");
		int cup = Integer.parseInt(obj.toString());
		
		obj = map.get("emoney");
		int emoney = Integer.parseInt(obj.toString());
		_3EResUserHonor.setLastMonthGoldmedal(gold);
		_3EResUserHonor.setLastMonthJB(cup);
		_3EResUserHonor.setLastMonthEMoney(emoney);
		_3EResLogin.setUserhonor(_3EResUserHonor);
		
		//根据areaid取出上级地区的areaname
		if(!StringUtils.isBlank(_3EResLogin.getAreaid())){
			Area area =areaCacheDao.findAreaByAreaid(Long.parseLong(_3EResLogin.getAreaid()));			
			area = areaCacheDao.findAreaByAreaid(area.getParentid());
			_3EResLogin.setAreaname(area.getAreaname());
		}


		LeaveMessMaster leaveMessMaster = leaveMessMasterDao.findMsgMaster(uid);
		String welcome = "";
		if(leaveMessMaster!=null){
			welcome = leaveMessMaster.getWelcome();
		}
		_3EResLogin.setWelcome(welcome);

		long schoolUserId=_3EResLogin.getSchoolUserId();
		if(schoolUserId!=0){
			_3EResLogin.setRemainderday(getRemainderday(schoolUserId));
			_3EResLogin.setRemainderminute(getRemainderminute(schoolUserId));
		}else{
			_3EResLogin.setRemainderday(getRemainderday(uid));
			if (_3EResLogin.getRemainderday()<=7) {
	            new ShengXueJiaoYuTool().studentGoodslog(jsonObject, uid);
			}
			_3EResLogin.setRemainderday(getRemainderday(uid));
			_3EResLogin.setRemainderminute(getRemainderminute(uid));
		}
		
		
		AppUserToken appUserToken=authServiceIF.genToken(requestInfo.getAppInfo().getAppcode(), vBaseUser.getRecognizecode().toUpperCase().trim(), userType, reqLogin.getPassword(), requestInfo.getDeviceInfo().getDeviceidentifier(),  _3EResLogin.getSchool().getSchoolid());
		_3EResLogin.setToken(appUserToken.getToken());
		
		//7牛提供图片下载地址
		_3EResLogin.setAvatarkey(_3EResLogin.getAvatar());
		_3EResLogin.setAvatar(_7NClient.genDownLoadUrl(_3EResLogin.getAvatar(),0));

		//异步线程记录登陆日志
		DeviceUseLog deviceUseLog=new DeviceUseLog();
		deviceUseLog.setUid(uid);
		deviceUseLog.setDevicecode(requestInfo.getDeviceInfo().getDeviceidentifier());
		deviceUseLog.setEngine(requestInfo.getDeviceInfo().getEngine());
		deviceUseLog.setAreaid(vBaseUser.getAreaid());
		deviceUseLog.setCreated(new Date());
		LoginDeviceLogRecordTask<DeviceUseLog> loginTask=new LoginDeviceLogRecordTask<DeviceUseLog>(deviceUseLog);
		TaskConcurrentLinkedQueue.getInstance().put(loginTask);

		//异步线程动更新用户表最后一次登录时间		
		UpdateLastLoginTask UpdateLastLoginTask = new UpdateLastLoginTask(uid,userType);
		TaskConcurrentLinkedQueue.getInstance().put(UpdateLastLoginTask);
		
		//读取版本功能配置(优先取缓存)
		String key = "edition_properties_isnew";
		HashMap<String, Object> map_p;
		
		if(CacheHelper.hasKey(key)){
			 map_p =(HashMap<String, Object>) CacheHelper.get(key);
		}else{
			Properties properties = new Properties();
			// 使用ClassLoader加载properties配置文件生成对应的输入流
			InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("settings.properties"); // 使用properties对象加载输入流
			properties.load(in);
			String isnew  = properties.getProperty("ISNEW_3.5");
			map_p = JSON.parseObject(isnew, HashMap.class);
		if(map_p != null){
			CacheHelper.put(key, map_p,  2678400l);
		}
		}
		
		String STR_DATE_START = "2021-09-01 00:00:00";
		String STR_DATE_END = "2021-10-31 23:59:59";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date exerciseStart = formatter.parse(STR_DATE_START);
		Date exerciseEnd = formatter.parse(STR_DATE_END);

		int remainderminute=getRemainderminute(uid);
		if (remainderminute>0){
			_3EResLogin.setLSlesson("[{\"goodsId\":1},{\"goodsId\":2},{\"goodsId\":3},{\"goodsId\":4},{\"goodsId\":5}]");
		}

		_3EResLogin.setLSendTime(remainderminute);



		if(new Date().after(exerciseStart) && new Date().before(exerciseEnd)){
			_3EResLogin.setExerciseTime("1");
		}else{
			_3EResLogin.setExerciseTime("0");
		}

		//学校ID为110108000001的教师开启examansweranaly
		boolean isteacher = !_3EUtil.isStudent(vBaseUser.getStudentid());
		if(isteacher){
			Teacher teacher = teacherDao.findById(vBaseUser.getStudentid());
			long schoolid = teacher.getSchoolid();
			if(110108000001L == schoolid){
				map_p.put("examansweranaly", 1);
			}
		}

		//判断是不是考试是不是付费
		Map<String,Object> mapExamIsPay = new HashMap<String,Object>();
		mapExamIsPay.put("paratype", 22);
		mapExamIsPay.put("paraint", vBaseUser.getAreaid());
		Parameter examIsPay = parameterDao.getExamIsPay(mapExamIsPay);
		if(examIsPay != null){
			map_p.put("examIsPay", 1);
		}else{
			map_p.put("examIsPay", 0);
		}

		//判断是不是考试活动二维码是哪一张
		mapExamIsPay.put("paratype", 23);
		mapExamIsPay.put("paraint", vBaseUser.getAreaid());
		Parameter codeQR = parameterDao.getExamIsPay(mapExamIsPay);

		if(codeQR != null){
			map_p.put("codeQR", _7NClient.genDownLoadUrl(codeQR.getValuestr(),0));
		}else {
			//判断是不是有配置这个的默认值
			mapExamIsPay.put("paratype", 23);
			mapExamIsPay.put("paraint", 0);
			Parameter codeQR0 = parameterDao.getExamIsPay(mapExamIsPay);
			map_p.put("codeQR",_7NClient.genDownLoadUrl(codeQR0.getValuestr(),0) );
		}

        //判断付费模块是否开启
		mapExamIsPay.put("paratype", 31);
		if (_3EResLogin.getSchool()==null){
			mapExamIsPay.put("studentId", 0);
		}else {
			mapExamIsPay.put("studentId", _3EResLogin.getSchool().getSchoolid());
		}
		mapExamIsPay.put("valueInt", 0);
		List<Parameter> parameterBySchoolId = parameterDao.getParameterByStudentIdAndValueInt(mapExamIsPay);
		if(parameterBySchoolId != null && parameterBySchoolId.size()>0) {
			map_p.put("payOpen", 1);
		}else {
			map_p.put("payOpen", 0);
		}
		//先判断paratype=31 studentId=schoolId   valueInt == 1 默认关闭
		mapExamIsPay.put("valueInt", 1);
		List<Parameter> parameterBySchoolIdAndValueInt = parameterDao.getParameterByStudentIdAndValueInt(mapExamIsPay);
		if(parameterBySchoolIdAndValueInt != null && parameterBySchoolIdAndValueInt.size()>0) {
			map_p.put("notHearPayOpen", 0);
		}else {
			map_p.put("notHearPayOpen", 1);
		}


		//判断是否有阅读计划(只有阅读计划的时候才有付费)
		mapExamIsPay.put("valueInt", 2);
		if (_3EResLogin.getSchool()!=null){
			mapExamIsPay.put("studentId", _3EResLogin.getSchool().getSchoolid());
		}
		List<Parameter> readPlan = parameterDao.getParameterByStudentIdAndValueInt(mapExamIsPay);
		if(readPlan != null && readPlan.size()>0) {
			//判断是否有试用期，有试用期则是0无则1
			if (_3EResLogin.getRemainderminute()>0){
				map_p.put("readPlanPay", 0);
			}else {
				map_p.put("readPlanPay", 1);
			}
		}else {
			map_p.put("readPlanPay", 0);
		}
		
		mapExamIsPay.put("paratype", 32);
		if (_3EResLogin.getSchool()!=null){
			mapExamIsPay.put("paralong", _3EResLogin.getSchool().getSchoolid());
		}else {
			mapExamIsPay.put("paralong", null);
		}
		//判断是否有过期使用，有则1无则0
		Parameter parameterByParaIntAndType = parameterDao.getParameterByParaLongAndTypeMap(mapExamIsPay);
		if (parameterByParaIntAndType!=null){
			map_p.put("expiredUse", 1);
		}else {
			map_p.put("expiredUse", 0);
		}

		_3EResLogin.setIsnew(map_p);

		if(CacheHelper.hasKey("APP_VERSION_"+requestInfo.getAppInfo().getAppcode()))
		{
			int appcodeNum = _3EUtil.getAppcodeNum(requestInfo.getAppInfo().getAppcode());
			String versionJson = appCacheDao.getVersionByAppcodeNum(appcodeNum, requestInfo.getAppInfo().getAppcode());
			String payment = com.alibaba.fastjson.JSONObject.parseObject(versionJson).getString("payment");
			_3EResLogin.setIsShowPay(payment);
		}
		return _3EResLogin;
	}


}
