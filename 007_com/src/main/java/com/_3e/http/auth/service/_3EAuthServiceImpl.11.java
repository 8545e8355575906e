package com._3e.http.auth.service;
import com._3e.common.utils.Ids;
import com._3e.dao.ClassesDao;
import com._3e.dao.StudentDao;
import com._3e.dao.TeacherDao;
import com._3e.dao.UserHonorDao;
import com._3e.entity.Classes;
import com._3e.entity.Parameter;
import com._3e.entity.Register;
import com._3e.entity.Student;
import com._3e.entity.StudentOwnClass;
import com._3e.entity.UserHonor;
import com._3e.http.auth.controller.ShanXiHuanShuoTool;
import com._3e.http.auth.dto._3EReqLogoutUser;
import com._3e.http.auth.dto._3EResLogoutUser;
import com._3e.http.myhome.dto._3EReqClassMessage;
import com._3e.newdao.ParameterDao;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.cache.CacheHelper;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class _3EAuthServiceImpl implements _3EAuthServiceIF {

	@Autowired
	private StudentDao studentDao;

	@Autowired
	private TeacherDao teacherDao;

	@Autowired
	private ClassesDao classesDao;

	@Autowired
	private UserHonorDao userHonorDao;

	@Autowired
	private ParameterDao parameterDao;

	@Override
	public void doSaveAuditJoinClass(RequestInfo requestInfo, _3EReqClassMessage eReqClass) throws Exception {
		String userid = eReqClass.getRecognizecode();
		int isAgain = eReqClass.getIsAgain();
		if (isAgain == 1) {
			long studentId = eReqClass.getStudentId();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("paratype", 20);
			map.put("paralong", studentId);
			parameterDao.deleteStudentJoinClassBy(map);
			map.put("studentId", studentId);
			String UUIDSTR = java.util.UUID.randomUUID().toString().replace("-", "").substring(20);
			map.put("recognizecode", userid + "_deleted_" + UUIDSTR);
			map.put("cellphone", userid + "_deleted_" + UUIDSTR);
			map.put("status", 0);
			studentDao.updateCellPhone(map);
			String key = userid.toUpperCase() + "_student";
			if (CacheHelper.hasKey(key)) {
				CacheHelper.del(key);
			}
		}
		int areaId = eReqClass.getAreaId();
		long classesId = Long.valueOf(eReqClass.getClassesId());
		long schoolId = eReqClass.getSchoolid();
		long teacherId = eReqClass.getTeacherId();
		String schoolName = eReqClass.getSchoolName();
		String className = eReqClass.getClassName();
		Register register = studentDao.findRegister(userid); // 根据账号找到备案表信息
		Integer id = 0;
		// 学员id
		id = studentDao.getSeqStudent();
		Long longId = Ids.getUid(areaId, 1, id);
		Student student = new Student();
		student.setStudentid(longId);
		student.setPassword(register.getPassword());
		student.setTruename(register.getTruename());
		student.setNickname(register.getTruename());
		student.setGender(1);
		student.setAddress("");
		student.setAreaid(areaId);
		student.setRecognizecode(register.getRecognizecode());
		student.setCellphone(register.getCellphone());
		student.setTelephone("");
		student.setEmail("");
		student.setAvatar("");
		student.setStatus(1);
		student.setSource(register.getSource());
		student.setCode("");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("schoolId", schoolId);
		map.put("teacherId", 0);
		map.put("source", 9);
		Classes fictitiousclasses = classesDao.findFictitiousClass(map);
		StudentOwnClass studentOwnClass = new StudentOwnClass();
		studentOwnClass.setStudentid(longId);
		studentOwnClass.setClassesid(fictitiousclasses.getClassesid());
		studentOwnClass.setAreaid(areaId);
		studentOwnClass.setIsdelegate(0);
		studentOwnClass.setStatus(1);
		UserHonor userHonor = ShanXiHuanShuoTool.newUserHonor(student.getStudentid(), student.getAreaid());
		// 本地学生数据插入
		studentDao.insertStudent(student); // 本地注册insert
		teacherDao.doSave(studentOwnClass);
		userHonorDao.insertUserHonor(userHonor);
		// 添加申请记录
		Parameter parameter = new Parameter();
		parameter.setParatype(20); // 20: 学生申请加班记录
		parameter.setParaid(parameterDao.getSeqParameter());
		parameter.setValuestr(userid); // 申请人账号
		parameter.setParalong(longId); // 申请人id
		parameter.setValuelong(classesId); // 加入班级id
		parameter.setParaint(1);
		parameter.setStarttime(new Date()); // 申请起始时间
		parameter.setCreated(new Date());
		parameter.setStatus(1);
		Map<String, String> schoolClassMap = new HashMap<String, String>();
		schoolClassMap.put("schoolName", schoolName);
		schoolClassMap.put("className", className);
		schoolClassMap.put("schoolId", String.valueOf(schoolId));
		schoolClassMap.put("teacherId", String.valueOf(teacherId));
		parameter.setDescription(JSONObject.fromObject(schoolClassMap).toString());
		parameterDao.insertParameter(parameter);
		// 修改注册表的部分内容
		map.put("status", 1);
		map.put("isfirstlogin", 1);
		map.put("recognizecode", userid);
		map.put("usertype", 1);
		studentDao.updateRegister(map);
	}
	
	@Override
	public void doSaveAuditJoinClass2(RequestInfo requestInfo, _3EReqClassMessage eReqClass) throws BizException, SysException{
		String userid = eReqClass.getRecognizecode();
		int isAgain = eReqClass.getIsAgain();
		if (isAgain == 1) {
			long studentId = eReqClass.getStudentId();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("paratype", 20);
			map.put("paralong", studentId);
			parameterDao.deleteStudentJoinClassBy(map);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		long studentId = eReqClass.getStudentId();
		long classesId = Long.valueOf(eReqClass.getClassesId());
		long schoolId = eReqClass.getSchoolid();
		
		//判断班级是否存在
		Classes classesByID = classesDao.findClassesByID(classesId);
		if(classesByID==null){
			throw new BizException("该班级不存在，请输入正确的班级号");
		}
		//判断班级是否已解散
		if(classesByID.getStatus()==0){
			throw new BizException("该班级已解散，请重新输入");
		}
		//判断学校是否匹配
		Classes XuNiClass=studentDao.findClassByStudentid(studentId);
		if(schoolId!=XuNiClass.getSchoolid()){
			throw new BizException("该班级不属于您的自选学校，请检查班级ID后重试，或联系400客服解决。");
		}
		
		long teacherId = eReqClass.getTeacherId();
		String schoolName = eReqClass.getSchoolName();
		String className = eReqClass.getClassName();
		Parameter parameter = new Parameter();
		parameter.setParatype(20); // 20: 学生申请加班记录
		parameter.setParaid(parameterDao.getSeqParameter());
		parameter.setValuestr(userid); // 申请人账号
		parameter.setParalong(studentId); // 申请人id
		parameter.setValuelong(classesId); // 加入班级id
		parameter.setParaint(1);
		parameter.setStarttime(new Date()); // 申请起始时间
		parameter.setCreated(new Date());
		parameter.setStatus(1);
		Parameter applyPa = parameterDao.getParameterByValuestrAndParaInt(parameter);
		if(applyPa!=null)
		{
			throw new BizException("你已提交加入班级申请，无需重复提交");
		}
		Parameter jiesanPa=parameterDao.getParameterByValuestrAndParaIntV1(parameter);
		if(jiesanPa!=null){
			Map<String, Object> mapJ = new HashMap<String, Object>();
			mapJ.put("paratype", 20);
			mapJ.put("paralong", studentId);
			parameterDao.deleteStudentJoinClassBy(mapJ);
		}
		Map<String, String> schoolClassMap = new HashMap<String, String>();
		schoolClassMap.put("schoolName", schoolName);
		schoolClassMap.put("className", className);
		schoolClassMap.put("schoolId", String.valueOf(schoolId));
		schoolClassMap.put("teacherId", String.valueOf(teacherId));
		parameter.setDescription(JSONObject.fromObject(schoolClassMap).toString());
		parameterDao.insertParameter(parameter);
		map.put("status", 1);
		map.put("isfirstlogin", 1);
		map.put("recognizecode", userid);
		map.put("usertype", 1);
		studentDao.updateRegister(map);
	}
	
	// 审核加班 学员注册码修改审核
	@Override
	public void doSaveAuditJoinClass2(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
			_3EReqClassMessage eReqClass) {
		String userid = eReqClass.getRecognizecode();
		int isAgain = eReqClass.getIsAgain();
		if (isAgain == 1) {
			long studentId = eReqClass.getStudentId();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("paratype", 20);
			map.put("paralong", studentId);
			parameterDao.deleteStudentJoinClassBy(map);
			map.put("studentId", studentId);
			String UUIDSTR = java.util.UUID.randomUUID().toString().replace("-", "").substring(20);
			map.put("recognizecode", userid + "_deleted_" + UUIDSTR);
			map.put("cellphone", userid + "_deleted_" + UUIDSTR);
			map.put("status", 0);
			studentDao.updateCellPhone(map);
			String key = userid.toUpperCase() + "_student";
			if (CacheHelper.hasKey(key)) {
				CacheHelper.del(key);
			}
		}
		long classesId = Long.valueOf(eReqClass.getClassesId());
		long schoolId = eReqClass.getSchoolid();
		long teacherId = eReqClass.getTeacherId();
		String schoolName = eReqClass.getSchoolName();
		String className = eReqClass.getClassName();
		Parameter parameter = new Parameter();
		parameter.setParatype(20); // 20: 学生申请加班记录
		parameter.setParaid(parameterDao.getSeqParameter());
		parameter.setValuestr(userid); // 申请人账号
		parameter.setParalong(reqUserInfo.getStudentid()); // 申请人id
		parameter.setValuelong(classesId); // 加入班级id
		parameter.setParaint(1);
		parameter.setStarttime(new Date()); // 申请起始时间
		parameter.setCreated(new Date());
		parameter.setStatus(1);
		Map<String, String> schoolClassMap = new HashMap<String, String>();
		schoolClassMap.put("schoolName", schoolName);
		schoolClassMap.put("className", className);
		schoolClassMap.put("schoolId", String.valueOf(schoolId));
		schoolClassMap.put("teacherId", String.valueOf(teacherId));
		parameter.setDescription(JSONObject.fromObject(schoolClassMap).toString());
		parameterDao.insertParameter(parameter);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("status", 1);
		map.put("isfirstlogin", 1);
		map.put("recognizecode", userid);
		map.put("usertype", 1);
		studentDao.updateRegister(map);
	}

	// 按注册码重置注册表状态
	@Override
	public void doSaveJoinClassStatus(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo, _3EReqClassMessage eReqClass) {
		Map<String, Object> registerMap = new HashMap<String, Object>();
		registerMap.put("status", 0);
		registerMap.put("isfirstlogin", 2);
		registerMap.put("recognizecode", _3EReqUserInfo.getRecognizecode());
		registerMap.put("usertype", 1);
		studentDao.updateRegister(registerMap); 
	}

	@Override
	public _3EResLogoutUser logoutuser1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo) {
		// 查询学生注销申请是否有审核
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("paraType", 16);
		map.put("studentId", eReqUserInfo.getStudentid());
		Parameter parameter = parameterDao.getStudentById_1(map);
		_3EResLogoutUser eResLogoutUser = new _3EResLogoutUser();
		if (parameter == null) {
			eResLogoutUser.setStatus(0);
		} else {
			if (parameter.getParaint() == 1) {
				eResLogoutUser.setStatus(1);
				eResLogoutUser.setParaId(parameter.getParaid());
			} else if (parameter.getParaint() == 2) {
				eResLogoutUser.setStatus(2);
				eResLogoutUser.setParaId(parameter.getParaid());
			}
		}
		return eResLogoutUser;
	}

	@Override
	public void doUpdateCancelV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
			_3EReqLogoutUser eReqLogoutUser) throws BizException {
		int paraId = eReqLogoutUser.getParaId();
		if (paraId == 0) {
			throw new BizException("注销异常!");
		}
		parameterDao.doUpdateParameterByParaId(paraId);
	}

	@Override
	public void doSaveSubmitV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo) throws SysException {
		Parameter parameter = new Parameter();
		parameter.setParatype(16);
		parameter.setParalong(eReqUserInfo.getStudentid());
		parameter.setParaint(1);
		parameter.setStatus(1);
		parameter.setCreated(new Date());
		Classes classes = studentDao.findClassByStudentid(eReqUserInfo.getStudentid());
		parameter.setValuelong(classes.getTeacherid());
		parameterDao.doSaveLogoutUser(parameter);
	}

	@Override
	public String isPending(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo) throws SysException {
		// 未处理的学员注销记1，未处理的学生申请加班记录记2，两者相加
		String returnStr16 = "0";
		String returnStr20 = "0";
		// 学员注销
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("paraType", 16);
		map.put("teacherId", eReqUserInfo.getStudentid());
		List<Parameter> parameterList = parameterDao.getStudentByTeacherId(map);
		
		if (parameterList != null && parameterList.size() > 0) {
			for (Parameter parameter2 : parameterList) {
				if (parameter2.getParaint() == 1) {
					returnStr16 = "1";
					break;
				}
			}
		}
		// 申请加班
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("paraType", 20);
		map1.put("teacherId", eReqUserInfo.getStudentid());
		List<Parameter> parameterList1 = parameterDao.getAllStudentByTeacherId(map1);
		if (parameterList1 != null && parameterList1.size() > 0) {
			for (Parameter parameter2 : parameterList1) {
				if (parameter2.getParaint() == 1) {
					returnStr20 = "2";
					break;
				}
			}
		}
		return String.valueOf(Integer.valueOf(returnStr16)+Integer.valueOf(returnStr20));
	}

}
