package com._3e.http.auth.service;
import com._3e.common.utils.Ids;
import com._3e.dao.AreaDao;
import com._3e.dao.ClassesDao;
import com._3e.dao.GoodsAuthLogDao;
import com._3e.dao.GoodsDao;
import com._3e.dao.SchoolDao;
import com._3e.dao.StudentDao;
import com._3e.dao.TeacherDao;
import com._3e.dao.UserHonorDao;
import com._3e.dao.VBaseUserDao;
import com._3e.entity.Area;
import com._3e.entity.Classes;
import com._3e.entity.Goods;
import com._3e.entity.GoodsAuthLog;
import com._3e.entity.Register;
import com._3e.entity.Student;
import com._3e.entity.StudentOwnClass;
import com._3e.entity.Teacher;
import com._3e.entity.UserHonor;
import com._3e.entity.UserOwnLesson;
import com._3e.http.auth.controller.ShanXiHuanShuoTool;
import com._3e.http.auth.dto._3EReqRegisterXinHua;
import com._3e.http.myhome.dto._3EReqClassMessage;
import com._3e.newdao.ParameterDao;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.MD5Util;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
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
	private SchoolDao schoolDao;

	@Autowired
	private UserHonorDao userHonorDao;

	@Autowired
	private VBaseUserDao vBaseUserDao;

	@Autowired
	private AreaDao areaDao;

	@Autowired
	private ParameterDao parameterDao;

	@Autowired
	private GoodsDao goodsDao;

	@Autowired
	private GoodsAuthLogDao goodsAuthLogDao;

	private static Logger log = Logger.getLogger(_3EAuthServiceImpl.class);


	/**
	 * 校验通行码和验证码后保存注册信息
	 *
	 * @param reqRegister
	 * @throws BizException 通行码或验证码错误，或所在地区无需自行注册
	 */
	@Override
	public void doSaveXinHuaRegister(_3EReqRegisterXinHua reqRegister) throws BizException {
		// 渠道校验
		List<String> passports = parameterDao.getValueStrByParaType(26);
		// 请求报文中的通行码与系统数据比对
		if (!passports.contains(reqRegister.getPassport())) {
			throw new BizException("通行码错误!");
		}
		// 生成的验证码
		String ranStr = null;
		// 缓存中验证码的键
		String key = "ranStr_" + reqRegister.getUserType() + "_" + reqRegister.getRecognizeCode();
		if (CacheHelper.hasKey(key)) {
			ranStr = (String) CacheHelper.get(key);
		}
		String verToken = reqRegister.getVerToken();
		if (null != ranStr && ranStr.equals(verToken)) {
			// 校验通过删除用过的验证码和之前缓存
			CacheHelper.del(reqRegister.getRecognizeCode());
			CacheHelper.del(key);
			// 正式保存用户信息
			Register register = new Register();
			register.setRecognizecode(reqRegister.getRecognizeCode());// 设置识别码
			register.setPassword(new MD5Util().getMD5String(reqRegister.getPassword()).toUpperCase());
			register.setUsertype(Integer.parseInt(reqRegister.getUserType()));
			Map<String, Object> map = new HashMap<>();
			map.put("paraType", 26);
			map.put("passport", reqRegister.getPassport());
			// 根据通行码查areaId(通行码和areaid对关联)
			List<Integer> list = parameterDao.getAreaIdByPassport(map);
			if (list == null || list.size() == 0) {
				throw new BizException("通行码错误！");
			}
			if ("900000".equals(String.valueOf(list.get(0)))) {
				register.setSource(12);// 新华为12
			} else if ("890000".equals(String.valueOf(list.get(0)))) {
				throw new BizException("您所在地区无需自行注册,请联系老师获取账号");
			} else {
				register.setSource(11);// 其他通行码来源为11
			}
			register.setTruename("新同学");// 保存默认昵称为新同学
			register.setCellphone(reqRegister.getRecognizeCode());// 设置手机号=识别码
			// 通行码
			register.setPasscode(reqRegister.getPassport());
			// 保存用户识别码, 登陆密码等信息
			studentDao.insertXinHuaRegister(register);
		} else {
			throw new BizException("验证码错误");
		}
	}

	/**
	 * 根据通行码获取课程班级信息(新华)
	 *
	 * @param passport
	 * @return
	 */
	@Override
	public Map<String, Object> getEditionAndSchool(String passport) throws SysException, BizException {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		Map<String, Object> map = new HashMap<>();
		map.put("passport", passport);
		map.put("paraType", 26);
		// goodsIds也放到parameter表中
		List<Integer> lists = parameterDao.getValueIntByValueStr(map);
		// 获取学段
		long learnStage = parameterDao.getParaLongByValueStr(map);
		List<Integer> list = parameterDao.getAreaIdByPassport(map);
		if (list == null || list.size() == 0) {
			throw new BizException("通行码错误！");
		}
		// 获取版本信息
		List<Map<String, Object>> editionList = new ArrayList<Map<String, Object>>();
		for (Integer goodsId : lists) {
			Goods goods = goodsDao.findGoodsByID(goodsId);
			Map<String, Object> edition = new HashMap<String, Object>();
			edition.put("goodsId", goodsId);
			edition.put("goodsName", goods.getGoodsname());
			edition.put("goodsLevel", goods.getGoodslevel());
			editionList.add(edition);
		}
		resultMap.put("edition", editionList);
		int areaId = parameterDao.getParaIntByValueStr(map);
		map.put("paraType", 24);
		map.put("cityAreaId", areaId);
		map.put("provinceAreaId", Integer.parseInt(String.valueOf(areaId).substring(0, 2) + "0000"));
		/* 获取学校和地区信息 */
		// 获取某个区下的学校
		List<Map<String, Object>> areaAndSchoolLists = new ArrayList<Map<String, Object>>();
		List<Area> areaList = areaDao.findAllAreaByCityAreaId(areaId);// 查找市下所有地区
		// 既需要学校又需要班级
		if ("890000".equals(String.valueOf(list.get(0)))) {
			// 获取剩余地区和学校信息,一个地区下有很多很多学校
			for (Area area : areaList) {
				Map<String, Object> areaMap = new HashMap<String, Object>();
				areaMap.put("countyName", area.getAreaname().replace("南方日报", "").replace("（课后服务）", "")); // 市或地区
				List<Map<String, Object>> regionAndSchoolLists = new ArrayList<Map<String, Object>>();
				// 获取地区下所有区
				List<Area> region = areaDao.findAllAreaByCityAreaId(area.getAreaid());
				for (Area regionArea : region) {
					Map<String, Object> regionMap = new HashMap<String, Object>();
					Map<String, Object> schoolMap = new HashMap<String, Object>();
					schoolMap.put("areaId", regionArea.getAreaid());
					schoolMap.put("classLevel", (int) learnStage);
					// 获取区下面学校
					List<Map<String, Object>> schools = schoolDao
							.findSchoolByAreaIdAndClassLevel(schoolMap);
					// 获取班级信息,list中套list
					if ("890000".equals(String.valueOf(list.get(0)))) {
						for (Map<String, Object> school : schools) {
							Long schoolid = (Long) school.get("schoolid");
							schoolMap.put("schoolId", schoolid);
							List<Classes> classes = classesDao.findClassesBySchoolIDAndClassLevel(schoolMap);
							school.put("classes", classes);
						}
					}
					regionMap.put("regionName", regionArea.getAreaname().replace("南方日报", ""));
					regionMap.put("schools", schools);// 学校信息
					regionAndSchoolLists.add(regionMap);
				}
				areaMap.put("region", regionAndSchoolLists);
				areaAndSchoolLists.add(areaMap);
			}
			resultMap.put("areaAndSchool", areaAndSchoolLists);
		} else {
			// 只需要学校
			for (Area area : areaList) {
				Map<String, Object> areaMap = new HashMap<String, Object>();
				areaMap.put("countyName", area.getAreaname().replace("南方日报", "").replace("（课后服务）", ""));
				List<Map<String, Object>> regionAndSchoolLists = new ArrayList<Map<String, Object>>();
				// 获取地区下所有区
				List<Area> region = areaDao.findAllAreaByCityAreaId(area.getAreaid());
				for (Area regionArea : region) {
					Map<String, Object> regionMap = new HashMap<String, Object>();
					// 获取区下面学校
					List<Map<String, Object>> schools = schoolDao.findSchoolByAreaId(regionArea.getAreaid());
					// 获取班级信息,list中套list
					if ("890000".equals(String.valueOf(list.get(0)))) {
						for (Map<String, Object> school : schools) {
							Long schoolid = (Long) school.get("schoolid");
							List<Classes> classes = classesDao.findClassesBySchoolID(schoolid);
							school.put("classes", classes);
						}
					}
					regionMap.put("regionName", regionArea.getAreaname().replace("南方日报", ""));
					regionMap.put("schools", schools);// 学校信息
					regionAndSchoolLists.add(regionMap);
				}
				areaMap.put("region", regionAndSchoolLists);
				areaAndSchoolLists.add(areaMap);
			}
			resultMap.put("areaAndSchool", areaAndSchoolLists);
		}
		return resultMap;
	}

	/**
	 * 新华提交注册信息。
	 *
	 * @param classMessage
	 */
	@Override
	public void doSaveVirtualClass(_3EReqClassMessage classMessage) throws Exception {
		// 获取账号和答题地址areaId
		String userid = classMessage.getRecognizecode();
		int areaId = classMessage.getAreaId();
		int usertype = classMessage.getUsertype();
		long schoolId = classMessage.getSchoolid();
		/**
		 * 注册表记录
		 */
		Map<String, Object> map = new HashMap<>();
		map.put("userid", userid);
		map.put("usertype", usertype);
		// 先查注册表数据
		Register register = studentDao.findRegisterByUserType(map);
		// 根据注册表类型做分类，
		if (register.getUsertype() == 1) {// 学生
			Integer id = 0;
			id = studentDao.getSeqStudent();
			Long longId = Ids.getUid(areaId, 1, id);
			/**
			 * 在T_STUDENT 表中保存数据
			 */
			Student student = new Student();
			student.setStudentid(longId);// 保存学生表主键
			// 获取注册表中密码
			student.setPassword(register.getPassword());// 保存注册表中保存的用户密码
			student.setTruename(classMessage.getUserName());// 保存学生姓名
			student.setNickname(classMessage.getUserName());// 保存学生昵称
			student.setGender(1);// 保存默认性别
			student.setAddress("");// 保存默认地址
			student.setAreaid(areaId);// 保存学生户籍区域
			// 识别码
			student.setRecognizecode(register.getRecognizecode());
			// 手机号
			student.setCellphone(register.getCellphone());
			student.setTelephone("");// 家长联系方式
			student.setEmail("");// 保存默认邮箱
			student.setAvatar("");// 保存默认头像
			student.setStatus(1);// 保存默认激活状态
			student.setSource(register.getSource());// 保存会员来源
			student.setCode("");

			Map<String, Object> map2 = new HashMap<>();
			map2.put("schoolId", schoolId);
			map2.put("teacherId", 0);
			map2.put("source", register.getSource());
			// 根据学校id找到一个假班
			Classes fictitiousclasses = classesDao.findFictitiousClass(map2);
			/**
			 * 添加新的学生班级记录 班级默认为对应的假班id；如果传入的班级ID不为0，则优先保存该班级ID。
			 */
			StudentOwnClass studentOwnClass = new StudentOwnClass();
			studentOwnClass.setStudentid(longId);
			if (classMessage.getClassid() == 0) {
				studentOwnClass.setClassesid(fictitiousclasses.getClassesid());
			} else {
				studentOwnClass.setClassesid(classMessage.getClassid());
			}
			studentOwnClass.setAreaid(areaId);
			studentOwnClass.setIsdelegate(0);// 是否代管：0否
			studentOwnClass.setStatus(1);// 默认均是激活状态
			// 保存班级关系
			teacherDao.doSave(studentOwnClass);
			// 保存学生荣誉表 T_USER_HONOR
			UserHonor userHonor = ShanXiHuanShuoTool.newUserHonor(student.getStudentid(), student.getAreaid());
			studentDao.insertStudent(student);
			userHonorDao.insertUserHonor(userHonor);
			/**
			 * 修改注册表状态
			 */
			map2.put("status", 1);
			map2.put("isfirstlogin", 2);
			map2.put("recognizecode", userid);
			map2.put("usertype", usertype);
			studentDao.updateRegister(map2);
			// 学生授权开通
			UserOwnLesson userOwnLesson = new UserOwnLesson();
			userOwnLesson.setAreaid(areaId);
			userOwnLesson.setGoodsid(classMessage.getGoodsid());
			userOwnLesson.setStatus(1);
			userOwnLesson.setUid(longId);
			userOwnLesson.setStarttime(new Date());
			if ("CT3EKY2022CD".equals(register.getPasscode())) {
				Date date = new Date();
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(Calendar.YEAR, 10);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String format1 = format.format(cal.getTime());
				userOwnLesson.setEndtime(format.parse(format1));
			} else {
				Date date = new Date();
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				if (register.getSource() == 11 || register.getSource() == 13) {
					cal.add(Calendar.DAY_OF_MONTH, 7); // 7天
				} else {
					cal.add(Calendar.DAY_OF_MONTH, 7);  // 普通注册的默认授权也是7天
				}
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String format1 = format.format(cal.getTime());
				userOwnLesson.setEndtime(format.parse(format1));
			}

			vBaseUserDao.doSaveLesson2User(userOwnLesson);
			// 保存学生授权日志表
			GoodsAuthLog log = new GoodsAuthLog();
			log.setAdminid(0L);
			log.setAuthtype(1);
			log.setObjecttype(1);
			log.setObjectid(0L);
			log.setUid(longId);
			Goods good = goodsDao.findGoodsByID(classMessage.getGoodsid());
			log.setGoods(good.getGoodsname());
			log.setStarttime(new Date());
			log.setEndtime(new Date());
			log.setDescription("广东新华第一次授权(7天)");
			goodsAuthLogDao.insertGoodsAuthLog(log);
		} else {// 老师
			Integer id = 0;
			id = teacherDao.getSeqTeacher(); // 获取老师序列
			Long longId = Ids.getUid(areaId, 2, id);// 生成老师的uid
			/**
			 * 在t_teacher表中创建一条记录：
			 */
			Teacher teacher = new Teacher();
			teacher.setTeacherid(longId);
			teacher.setPassword(register.getPassword());
			teacher.setTruename(classMessage.getUserName());// 老师姓名
			teacher.setNickname(classMessage.getUserName());
			teacher.setGender(1);
			teacher.setAddress("");
			teacher.setAreaid(areaId);
			teacher.setSchoolid(schoolId);
			// 识别码
			teacher.setRecognizecode(register.getRecognizecode());
			teacher.setLoginno(register.getRecognizecode());
			// 手机号
			teacher.setCellphone(register.getCellphone());
			teacher.setTelephone("");
			teacher.setEmail("");
			teacher.setAvatar("");
			teacher.setStatus(1);
			teacher.setSource(register.getSource());
			// 在T_USER_HONOR表中添加老师信息
			UserHonor userHonor = ShanXiHuanShuoTool.newUserHonor(teacher.getTeacherid(), teacher.getAreaid());
			teacherDao.insertTeacher(teacher);
			userHonorDao.insertUserHonor(userHonor);
			/**
			 * 修改注册表状态
			 */
			Map<String, Object> map1 = new HashMap<>();
			map1.put("status", 0);
			map1.put("isfirstlogin", 2);
			map1.put("recognizecode", userid);
			map1.put("usertype", usertype);
			studentDao.updateRegister(map1);
			/**
			 * 在数据库中创建一条lesson_own_teacher记录
			 */
			UserOwnLesson userOwnLesson = new UserOwnLesson();
			userOwnLesson.setAreaid(areaId);
			userOwnLesson.setGoodsid(classMessage.getGoodsid());
			userOwnLesson.setStatus(1);
			userOwnLesson.setUid(longId);
			Date starttime = new Date();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(starttime);
			calendar.add(Calendar.MONTH, 1);
			calendar.getTime();
			userOwnLesson.setStarttime(starttime);
			if ("CT3EKY2022CD".equals(register.getPasscode())) {
				Date date = new Date();
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(Calendar.YEAR, 10);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String format1 = format.format(cal.getTime());
				userOwnLesson.setEndtime(format.parse(format1));
			} else {
				Date date = new Date();
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				if (register.getSource() == 11 || register.getSource() == 13) {
					cal.add(Calendar.DAY_OF_MONTH, 7); // 7天
				} else {
					cal.add(Calendar.DAY_OF_MONTH, 7);   //老师也是7天
				}
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String format1 = format.format(cal.getTime());
				userOwnLesson.setEndtime(format.parse(format1));

			}
			vBaseUserDao.doSaveLesson2User(userOwnLesson);
			// 保存老师授权日志
			GoodsAuthLog log = new GoodsAuthLog();
			log.setAdminid(0L);
			log.setAuthtype(1);
			log.setObjecttype(2);
			log.setObjectid(0L);
			log.setUid(longId);
			Goods good = goodsDao.findGoodsByID(classMessage.getGoodsid());
			log.setGoods(good.getGoodsname());
			log.setStarttime(starttime);
			log.setEndtime(starttime);
			log.setDescription("广东新华老师第一次授权(7天)");
			goodsAuthLogDao.insertGoodsAuthLog(log);
		}
	}

	/**
	 * @param userId
	 * @return
	 * @Description:getLearnStage  获取学段(plus)
	 */
	@Override
	public String getLearnStage(String userId) throws SysException, BizException {
		long learnStage;
		// 获取学段
		Map<String, Object> map = new HashMap<>();
		map.put("usertype", 2);
		map.put("userid", userId);
		// 通过userId去获取passport
		Register registerByUserType = studentDao.findRegisterByUserType(map);
		// 找不到相关记录
		if (registerByUserType == null) {
			// 对于没有注册信息，那么他就是老用户,需要根据班级去计算
			Teacher byLoginno = teacherDao.findByLoginno(userId);
			List<Classes> classesByTeacherid_1 = classesDao.findClassesByTeacherid_1(byLoginno.getTeacherid());
			if (classesByTeacherid_1 == null || classesByTeacherid_1.size() == 0) {
				throw new BizException("请联系客服为您建立班级");
			}
			return String.valueOf(classesByTeacherid_1.get(0).getClasslevel());
		}
		map.put("passport", registerByUserType.getPasscode());
		map.put("paraType", 26);
		learnStage = parameterDao.getParaLongByValueStr(map);
		return String.valueOf(learnStage);
	}

	/**
	 * @param userId
	 * @return
	 * @Description:getStudentLearnStage  获取学生学段(只适用于新华注册的账号)
	 */
	@Override
	public String getStudentLearnStage(String userId) throws SysException, BizException {
		long learnStage;
		// 获取学段
		Map<String, Object> map = new HashMap<>();
		map.put("usertype", 1);
		map.put("userid", userId);
		// 通过userId去获取passport
		Register registerByUserType = studentDao.findRegisterByUserType(map);
		// 找不到相关记录
		if (registerByUserType == null) {
			throw new BizException("通行码对应学段错误");
		}
		map.put("passport", registerByUserType.getPasscode());
		map.put("paraType", 26);
		learnStage = parameterDao.getParaLongByValueStr(map);
		return String.valueOf(learnStage);
	}

	/**
	 * 校验通行码是否在有效范围内
	 *
	 * @param reqRegister
	 */
	@Override
	public void verifyPassport(_3EReqRegisterXinHua reqRegister) throws BizException {
		// 渠道校验
		List<String> passports = parameterDao.getValueStrByParaType(26);
		// 请求报文中的通行码与系统数据比对
		if (!passports.contains(reqRegister.getPassport())) {
			throw new BizException("通行码错误!");
		}
	}

}
