/*
 * Handles account operations for university students and teachers: self-registration checked
 * against a signed verification code, password login that builds a profile response and issues a
 * token, rebuilding that profile for an already-resolved request user, and updates to profile
 * fields, password, avatar and welcome text. Most methods tell students from teachers by a user
 * type string, "4" or "5", taken from the token or the request user. Login instead decides with
 * _3EUtil.isUnivStudent on the numeric id. Login also puts follow-up work (device log, study
 * count, last login time) on the shared TaskConcurrentLinkedQueue instead of doing it inline.
 */
package com.dorralin.http.auth.service;

import com._3e.cachedao.AppCacheDao;
import com._3e.cachedao.AreaCacheDao;
import com._3e.common.utils._3EUtil;
import com._3e.dao.LeaveMessMasterDao;
import com._3e.dto.ClassesDto;
import com._3e.entity.Area;
import com._3e.entity.LeaveMessMaster;
import com._3e.entity.Parameter;
import com._3e.http.auth.dto._3EReqLogin;
import com._3e.http.auth.dto._3EReqUpdateAvatar;
import com._3e.http.auth.dto._3EResClass;
import com._3e.http.auth.dto._3EResLogin;
import com._3e.http.auth.dto._3EResSchool;
import com._3e.http.auth.dto._3EResUpdateAvatar;
import com._3e.http.auth.dto._3EResUserHonor;
import com._3e.http.auth.dto._3EUpdatePwd;
import com._3e.http.auth.dto._3EUpdateUserInfo;
import com._3e.http.auth.dto._3EUpdateWelcome;
import com._3e.newdao.ParameterDao;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSONObject;
import com.ctchenli.UtilCheckNum;
import com.mobile.cache.CacheHelper;
import com.mobile.common.queues.TaskConcurrentLinkedQueue;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.MD5Util;
import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.mobile.http.auth.dto.AppUserToken;
import com.mobile.http.auth.service.AuthServiceIF;
import com.mobile.taskexecutor.LoginDeviceLogRecordTask;
import com.dorralin.cachedao.UnivStudentCacheDao;
import com.dorralin.cachedao.UnivTeacherCacheDao;
import com.dorralin.dao.UnivClassesDao;
import com.dorralin.dao.UnivErsityDao;
import com.dorralin.dao.UnivStudentDao;
import com.dorralin.dao.UnivTeacherDao;
import com.dorralin.dao.UnivUserHonorDao;
import com.dorralin.dao.VUnivBaseUserDao;
import com.dorralin.dto._3EReqRegister;
import com.dorralin.entity.UnivDeviceUseLog;
import com.dorralin.entity.UnivErsity;
import com.dorralin.entity.UnivOwnLesson;
import com.dorralin.entity.UnivStudent;
import com.dorralin.entity.UnivTeacher;
import com.dorralin.entity.UnivUserHonor;
import com.dorralin.entity.VUnivBaseUser;
import com.dorralin.taskexecute.UpdateLastLoginTask;
import com.dorralin.taskexecute.UpdateStudyNumTask;
import com.zalbezo._7n._7NClient;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

@Service
public class UnivAuthServiceImpl implements UnivAuthServiceIF {

	@Autowired
	private UnivStudentDao studentDao;
	@Autowired
	private UnivStudentCacheDao studentCacheDao;
	@Autowired
	private UnivTeacherCacheDao teacherCacheDao;
	@Autowired
	private UnivTeacherDao teacherDao;
	@Autowired
	private UnivClassesDao classesDao;
	@Autowired
	private UnivUserHonorDao userHonorDao;
	@Autowired
	private UnivErsityDao schoolDao;
	@Autowired
	private VUnivBaseUserDao vUnivBaseUserDao;
	@Autowired
	private AreaCacheDao areaCacheDao;
	/**
	 * Shared auth service: login uses it to issue a token, and doUpdateUserinfo and
	 * doUpdateUserinfo_1 use it to resolve the caller from the request token.
	 */
	@Autowired
	private AuthServiceIF authServiceIF;
	@Autowired
	private LeaveMessMasterDao leaveMessMasterDao;
	@Autowired
	private AppCacheDao appCacheDao;
	@Autowired
	private ParameterDao parameterDao;
	private static Logger log = Logger.getLogger(UnivAuthServiceImpl.class);

	/**
	 * Registers a student keyed by phone number. The code validates the request in a fixed order,
	 * builds the student and its honor row, then saves both. Any failed check throws BizException
	 * with a user-facing message, and nothing is written before all checks pass.
	 */
	@Override
	public String doRegisterV1(RequestInfo requestInfo, _3EReqRegister register, HttpServletRequest request,
			HttpServletResponse response) throws SysException, BizException {
		// The code treats verdate as an expiry instant in epoch milliseconds (see the check
		// below), not as a send time. Both values must be non-empty before any other check runs.
		String verdate = register.getVerdate();// 获取验证码发送时间
		String vertoken = register.getVertoken();// 获取验证码签名
		if (null == verdate || "".equals(verdate) || null == vertoken || "".equals(vertoken))
			throw new BizException("请先获取验证码");
		String recognizecode = register.getPhone();
		// The length test and UtilCheckNum.checkPhone must both pass. A number that passes
		// checkPhone but is not exactly 11 characters is still rejected.
		if (recognizecode.length() != 11 || !UtilCheckNum.checkPhone(recognizecode))
			throw new BizException("手机号格式不合法");
		if (register.getPassword_input() == null || "".equals(register.getPassword_input())
				|| register.getPassword_confirm() == null || "".equals(register.getPassword_confirm()))
			throw new BizException("密码不能为空");
		if (!register.getPassword_input().equals(register.getPassword_confirm()))
			throw new BizException("密码前后不一致，请重新输入密码");
		// The duplicate check goes through the cache DAO, so an existing phone number fails here
		// before the code is verified.
		UnivStudent student = null;
		student = studentCacheDao.findByRecognizecode(recognizecode);// 判断该手机号是否注册
		if (student != null)
			throw new BizException("此手机号已成为注册用户");
		// Long.parseLong throws NumberFormatException if verdate is not numeric. A deadline equal
		// to the current millisecond already counts as expired.
		if (System.currentTimeMillis() >= Long.parseLong(verdate))// 判断验证码是否合法
			throw new BizException("验证码已失效,请重新获取");

		// The expected token is the MD5 of phone + valid_num + verdate + SECRET. Because verdate
		// is inside the hashed string, changing the deadline changes the expected token and the
		// comparison fails.
		String secret = ServerConfig.getValue("SECRET");
		String newStr = register.getPhone() + register.getValid_num() + verdate + secret;
		MD5Util md5 = new MD5Util();
		String newToken = md5.getMD5String(newStr);
		if (!newToken.equals(vertoken))
			throw new BizException("验证码不正确");
		student = new UnivStudent();
		student.setRecognizecode(recognizecode);// 手机号作为俩馆登陆名
		// Hashing the confirm field is equivalent to hashing the input field, since both were
		// checked equal above.
		String password = md5.getMD5String(register.getPassword_confirm());
		student.setPassword(password);
		// The school comes from the UNIVERSITY.schoolid server setting, and the student inherits
		// that school's area id.
		long schoolId = Long.parseLong(ServerConfig.getValue("UNIVERSITY.schoolid"));
		UnivErsity school = schoolDao.findSchoolById(schoolId);
		int areaId = school.getAreaid();
		student.setAreaid(areaId);
		student.setSchoolid(schoolId);
		student.setCellphone(recognizecode);
		student.setStatus(1);
		student.setSource(2);
		student.setTruename("匿名");// 初始为匿名
		student.setNickname("匿名");// 初始为匿名
		// 用户属性设置完毕
		long studentid = studentDao.findSeq();
		// The student id is areaId, then "04", then the sequence value padded to eight digits. For
		// example, area 3301 and sequence 42 give "0000000042", whose last eight characters are
		// "00000042", so the id is 33010400000042. A sequence longer than eight digits keeps only
		// its last eight.
		String seqs = "00000000" + studentid;
		String stu = areaId + "04" + seqs.substring(seqs.length() - 8);
		long studentID = Long.parseLong(stu);
		student.setStudentid(studentID);
		// 保存用户
		boolean isSaved = studentDao.doSave(student);
		// 向用户表中插入数据
		UnivUserHonor userHonor = new UnivUserHonor();
		// The honor row shares the new student id as uid and starts every counter at zero and the
		// level at LV1.
		userHonor.setUid(studentID);
		userHonor.setTotalpoint(0);
		userHonor.setUserlevel("LV1");
		userHonor.setLevelname("口语列兵");
		userHonor.setTotalmoney(0);
		userHonor.setGoldmedalcount(0);
		userHonor.setSilvermedalcount(0);
		userHonor.setBefollowcount(0);
		userHonor.setCupcount(0);
		userHonor.setFlowercount(0);
		userHonor.setTotalscore(0);
		userHonor.setHowmuch(0);
		userHonor.setStudyduration(0);
		userHonor.setStudynum(0);
		userHonor.setBefollowcount(0);
		userHonor.setAreaid(areaId);
		boolean isHonor = userHonorDao.doSave(userHonor);
		// Both saves run before either result is checked. A false from either one produces the
		// same BizException.
		if (!isSaved || !isHonor)
			throw new BizException("网络异常请重新注册");
		return "注册成功";
	}

	/**
	 * Authenticates by login name and password, then builds the full profile response. It adds
	 * classes, teams, school, honor counts, last month's totals, remaining minutes, a fresh token
	 * and an avatar URL, and queues the login side tasks.
	 */
	@Override
	public _3EResLogin login(RequestInfo requestInfo, _3EReqLogin reqLogin)
			throws BizException, DataAccessException, SysException, ParseException, IOException {
		String userid = reqLogin.getUserid();
		_3EResLogin resLogin = new _3EResLogin();
		MD5Util md5Util = new MD5Util();
		// Both an unknown login name and a wrong password throw the same message, so the caller
		// cannot tell which check failed.
		VUnivBaseUser vBaseUser = vUnivBaseUserDao.findByLoginno(userid);
		if (vBaseUser == null)
			throw new BizException("用户名或密码不正确");
		if (!md5Util.checkPassword(reqLogin.getPassword(), vBaseUser.getPassword()))
			throw new BizException("用户名或密码不正确");

		// After the bulk copy, userid is overwritten with the numeric id from the view, replacing
		// the login name the client sent.
		ClassHelper.copyProperties(vBaseUser, resLogin);
		resLogin.setUserid("" + vBaseUser.getStudentid());
		long uid = vBaseUser.getStudentid();
		// The student or teacher branch is chosen from the numeric uid, not from a stored type
		// field. The branch also sets usertype, which later goes into the token.
		if (_3EUtil.isUnivStudent(uid)) {// 大学生
			resLogin.setUsertype("4");// 用户类型——4大学生
			ClassesDto classes = studentDao.findClassByStudentidV3(uid);
			if (classes != null) {
				_3EResClass resClass = new _3EResClass();
				ClassHelper.copyProperties(classes, resClass);
				resLogin.getClasses().add(resClass);
			}
			List<ClassesDto> teamList = studentDao.findTeamsByStudentidV3(uid);
			for (ClassesDto team : teamList) {
				_3EResClass resTeam = new _3EResClass();
				ClassHelper.copyProperties(team, resTeam);
				resLogin.getTeams().add(resTeam);
			}
			UnivErsity school = schoolDao.findSchoolById(vBaseUser.getSchoolid());
			_3EResSchool resSchool = new _3EResSchool();
			ClassHelper.copyProperties(school, resSchool);
			resLogin.setSchool(resSchool);
			// The signature is read from the student table because the view row does not supply it
			// here.
			resLogin.setSignature(studentDao.findByStudentid(uid).getSignature());
		} else {// 教师
			resLogin.setUsertype("5");// 用户类型——5教师
			List<ClassesDto> classesList = classesDao.findClassByTeacheridV3(uid);
			_3EResSchool resSchool = new _3EResSchool();
			boolean onetime = false;
			for (ClassesDto classes : classesList) {// 所教的班级
				_3EResClass resClass = new _3EResClass();
				ClassHelper.copyProperties(classes, resClass);
				resLogin.getClasses().add(resClass);
				if (!onetime) {
					// The onetime flag stops school lookups after the first class whose lookup
					// returns a school. A teacher with no classes, or whose lookups all return
					// null, gets an empty school object.
					UnivErsity school = classesDao.findSchoolByClassid(classes.getClassesid());
					if (school != null) {
						ClassHelper.copyProperties(school, resSchool);
						onetime = true;
					}

				}
			}
			// The school is set after the loop so that it holds whatever the loop copied, or stays
			// empty.
			resLogin.setSchool(resSchool);
			List<ClassesDto> teamList = classesDao.findTeamByTeacheridV3(uid);
			for (ClassesDto classes : teamList) {
				_3EResClass resClass = new _3EResClass();
				ClassHelper.copyProperties(classes, resClass);
				resLogin.getTeams().add(resClass);
			}
			resLogin.setSignature(teacherDao.findById(uid).getSignature());
		}
		// The honor counts come from the stored honor row. Follow count and the cup counts with
		// codes 8, 7 and 6 are computed live through _3EUtil.
		UnivUserHonor userHonor = userHonorDao.getUserHonorByUid(uid);
		_3EResUserHonor resUserHonor = new _3EResUserHonor();
		ClassHelper.copyProperties(userHonor, resUserHonor);
		resUserHonor.setFollowcount(_3EUtil.getMyUnivFollowShip(resUserHonor.getUid()).size());
		// 用户金币、银币、铜币
		resUserHonor.setJb(_3EUtil.getUnivCupCount(resUserHonor.getUid(), 8));
		resUserHonor.setYb(_3EUtil.getUnivCupCount(resUserHonor.getUid(), 7));
		resUserHonor.setTb(_3EUtil.getUnivCupCount(resUserHonor.getUid(), 6));
		resLogin.setUserhonor(resUserHonor);
		// ====================上月用户信息

		Calendar cal = Calendar.getInstance();
		// The time of day is cleared first so that both bounds below fall on midnight boundaries.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// 设置为上一个月
		cal.add(Calendar.MONTH, -1);
		// 上个月第一天
		cal.set(Calendar.DAY_OF_MONTH, 1);
		// Setting day 1 after subtracting the month avoids problems from month-end clamping.
		// Whatever day it is, startTime is midnight on day 1 of the previous month.
		Date startTime = cal.getTime();

		// 上月最后一天
		cal.add(Calendar.MONTH, 1);
		// Going forward a month lands on midnight of day 1 of the current month. With the default
		// lenient Calendar, setting MILLISECOND to -1 rolls back to 23:59:59.999 on the last day
		// of the previous month, so the range covers that whole month.
		cal.set(Calendar.MILLISECOND, -1);
		Date endTime = cal.getTime();

		// 获取上月用户金牌、铜币、银币
		Map<String, Object> map = new HashMap<String, Object>();
		// These map keys are the parameter names the DAO query receives.
		map.put("uid", uid);
		map.put("startTime", startTime);
		map.put("endTime", endTime);
		Map<String, Object> resultMap = userHonorDao.getLastMonthUserHonorByUid(map);
		// Each of gold, cup and emoney must be present and hold an integer value, or parsing
		// throws.
		Object honorValue = resultMap.get("gold");
		int gold = Integer.parseInt(honorValue.toString());
		honorValue = resultMap.get("cup");
		int cup = Integer.parseInt(honorValue.toString());
		honorValue = resultMap.get("emoney");
		int emoney = Integer.parseInt(honorValue.toString());
		resUserHonor.setLastMonthGoldmedal(gold);
		// The cup total is the value stored as the last-month JB figure.
		resUserHonor.setLastMonthJB(cup);
		resUserHonor.setLastMonthEMoney(emoney);
		resLogin.setUserhonor(resUserHonor);
		// The area name is filled only when the copied areaid is non-blank. The areaid must then
		// parse as a long.
		if (!StringUtils.isBlank(resLogin.getAreaid())) {
			Area area = areaCacheDao.findAreaByAreaid(Long.parseLong(resLogin.getAreaid()));
			resLogin.setAreaname(area.getAreaname());
		}
		// Remaining minutes are worked out per school, not per user (see getRemainderminute).
		resLogin.setRemainderminute(getRemainderminute(vBaseUser.getSchoolid()));
		String userType = resLogin.getUsertype();
		// The token is issued with the login name the client sent, not the numeric id, together
		// with the user type chosen above and the device identifier.
		AppUserToken appUserToken = authServiceIF.genToken(requestInfo.getAppInfo().getAppcode(), userid, userType,
				reqLogin.getPassword(), requestInfo.getDeviceInfo().getDeviceidentifier(), 0L);
		resLogin.setToken(appUserToken.getToken());
		// The raw avatar key must be saved before the next line replaces avatar with a download
		// URL built from that key.
		resLogin.setAvatarkey(resLogin.getAvatar());
		resLogin.setAvatar(_7NClient.genDownLoadUrl(resLogin.getAvatar(), 0L));// 获取头像
		// The device log is built here but written asynchronously by the queued task.
		UnivDeviceUseLog univDeviceUseLog = new UnivDeviceUseLog();
		univDeviceUseLog.setUid(uid);
		univDeviceUseLog.setDevicecode(requestInfo.getDeviceInfo().getDeviceidentifier());
		univDeviceUseLog.setEngine(requestInfo.getDeviceInfo().getEngine());
		univDeviceUseLog.setAreaid(vBaseUser.getAreaid());
		univDeviceUseLog.setCreated(new Date());
		LoginDeviceLogRecordTask<UnivDeviceUseLog> loginTask = new LoginDeviceLogRecordTask<UnivDeviceUseLog>(
				univDeviceUseLog);
		// These tasks only run once the queue's consumer picks them up, so their effects may not
		// be visible when this method returns.
		TaskConcurrentLinkedQueue.getInstance().put(loginTask);
		// 用户登陆成功以后更新用户学习时长和登陆时间
		UpdateStudyNumTask updateStudyNumTask = new UpdateStudyNumTask(resUserHonor.getUid());
		TaskConcurrentLinkedQueue.getInstance().put(updateStudyNumTask);
		UpdateLastLoginTask updateLastLoginTask = new UpdateLastLoginTask(uid, userType);
		TaskConcurrentLinkedQueue.getInstance().put(updateLastLoginTask);
		// The payment flag is set only when a version entry for this app code is cached. Otherwise
		// isShowPay1 keeps its default.
		if (CacheHelper.hasKey("APP_VERSION_" + requestInfo.getAppInfo().getAppcode())) {
			int appcodeNum = _3EUtil.getAppcodeNum(requestInfo.getAppInfo().getAppcode());
			String versionJson = appCacheDao.getVersionByAppcodeNum(appcodeNum, requestInfo.getAppInfo().getAppcode());
			JSONObject json = JSONObject.parseObject(versionJson);
			String payment = json.getString("payment");
			resLogin.setIsShowPay1(payment);
		}
		return resLogin;
	}

	/**
	 * Rebuilds the login response for a user already resolved from a token, without checking a
	 * password or issuing a new token. Unlike login, it adds the welcome text and reports the
	 * top-level area name.
	 */
	@Override
	public _3EResLogin get_3EReqLoginByToken(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo)
			throws BizException, DataAccessException, SysException, ParseException {
		long uid = reqUserInfo.getStudentid();
		// This view lookup is used only to get the school id for remaining minutes.
		VUnivBaseUser vUnivBaseUser = vUnivBaseUserDao.findByLoginno(reqUserInfo.getRecognizecode());
		_3EResLogin resLogin = new _3EResLogin();
		// The user fields come from the resolved request user rather than the view row, and the
		// user type is taken from it as given.
		ClassHelper.copyProperties(reqUserInfo, resLogin);
		resLogin.setUsertype(reqUserInfo.getUserType());
		resLogin.setUserid("" + reqUserInfo.getStudentid());
		UnivUserHonor userHonor = userHonorDao.getUserHonorByUid(uid);
		_3EResUserHonor resUserHonor = new _3EResUserHonor();
		ClassHelper.copyProperties(userHonor, resUserHonor);
		Map<String, Object> mapcreated = new HashMap<String, Object>();
		mapcreated.put("studentid", userHonor.getUid());
		mapcreated.put("areaid", userHonor.getAreaid());
		_3EUtil.isUnivStudent(userHonor.getUid());
		Date created = null;
		// This uses getMyFollowShip and the area-aware getCupCount, not the Univ-prefixed helpers
		// that login calls.
		resUserHonor.setFollowcount(_3EUtil.getMyFollowShip(resUserHonor.getUid()).size());
		// 用户金币、银币、铜币
		resUserHonor.setJb(_3EUtil.getCupCount(resUserHonor.getUid(), userHonor.getAreaid(), 8));
		resUserHonor.setYb(_3EUtil.getCupCount(resUserHonor.getUid(), userHonor.getAreaid(), 7));
		resUserHonor.setTb(_3EUtil.getCupCount(resUserHonor.getUid(), userHonor.getAreaid(), 6));
		resLogin.setUserhonor(resUserHonor);
		// 欢迎信息
		LeaveMessMaster leaveMessMaster = leaveMessMasterDao.findMsgMaster(uid);
		// The welcome text stays unset when the user has no LeaveMessMaster row.
		if (leaveMessMaster != null) {
			resLogin.setWelcome(leaveMessMaster.getWelcome());
		}
		// 剩余使用分钟数
		resLogin.setRemainderminute(getRemainderminute(vUnivBaseUser.getSchoolid()));
		// Any user type other than "4" takes the teacher branch.
		if ("4".equals(reqUserInfo.getUserType())) {
			resLogin.setSignature(studentDao.findByStudentid(uid).getSignature());// 签名
			ClassesDto classes = studentDao.findClassByStudentidV3(uid);
			if (classes != null) {
				_3EResClass resClass = new _3EResClass();
				ClassHelper.copyProperties(classes, resClass);
				resLogin.getClasses().add(resClass);
			}
			List<ClassesDto> teamList = studentDao.findTeamsByStudentidV3(uid);
			if (teamList.size() != 0) {
				for (ClassesDto team : teamList) {

					_3EResClass resTeam = new _3EResClass();
					ClassHelper.copyProperties(team, resTeam);
					resLogin.getTeams().add(resTeam);
				}
			}
			UnivErsity school = schoolDao.findSchoolById(reqUserInfo.getSchoolid());
			_3EResSchool resSchool = new _3EResSchool();
			ClassHelper.copyProperties(school, resSchool);
			resLogin.setSchool(resSchool);
		} else {// 教师
			// The teacher school is chosen the same way as in login: from the first class whose
			// school lookup succeeds.
			resLogin.setSignature(teacherDao.findById(uid).getSignature());// 签名
			List<ClassesDto> classesList = classesDao.findClassByTeacheridV3(uid);
			_3EResSchool resSchool = new _3EResSchool();

			boolean onetime = false;
			for (ClassesDto classes : classesList) {
				_3EResClass resClass = new _3EResClass();
				ClassHelper.copyProperties(classes, resClass);
				resLogin.getClasses().add(resClass);
				if (!onetime) {
					UnivErsity school = classesDao.findSchoolByClassid(classes.getClassesid());
					if (school != null) {
						ClassHelper.copyProperties(school, resSchool);
						onetime = true;
					}
				}
			}
			resLogin.setSchool(resSchool);
			List<ClassesDto> teamList = classesDao.findTeamByTeacheridV3(uid);
			for (ClassesDto classes : teamList) {
				_3EResClass resClass = new _3EResClass();
				ClassHelper.copyProperties(classes, resClass);
				resLogin.getTeams().add(resClass);
			}
		}
		// 向上查找顶级地区
		Area area = areaCacheDao.findAreaByAreaid(reqUserInfo.getAreaid());
		// The loop follows parent ids until an area with parentid 0, the top of the chain, is
		// reached. If a lookup returns null, the loop ends and the name becomes an empty string.
		while (area != null && area.getParentid() != 0) {
			area = areaCacheDao.findAreaByAreaid(area.getParentid());
		}
		resLogin.setUserid(resLogin.getUserid());
		resLogin.setAreaname(area != null ? area.getAreaname() : "");
		resLogin.setAvatarkey(resLogin.getAvatar());
		resLogin.setAvatar(_7NClient.genDownLoadUrl(resLogin.getAvatar(), 0L));// 获取头像
		// This sets the same cached payment flag as login.
		if (CacheHelper.hasKey("APP_VERSION_" + requestInfo.getAppInfo().getAppcode())) {
			int appcodeNum = _3EUtil.getAppcodeNum(requestInfo.getAppInfo().getAppcode());
			String versionJson = appCacheDao.getVersionByAppcodeNum(appcodeNum, requestInfo.getAppInfo().getAppcode());
			JSONObject json = JSONObject.parseObject(versionJson);
			String payment = json.getString("payment");
			resLogin.setIsShowPay1(payment);
		}
		return resLogin;
	}

	@Override
	public void loginOut(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo)
			throws BizException, DataAccessException, SysException {
	}

	/**
	 * Overwrites the caller's profile fields with the request values. The caller is resolved from
	 * the request token, not from reqUserInfo. Types other than "4" and "5" change nothing. Each
	 * field is copied as given, including empty values.
	 */
	@Override
	public void doUpdateUserinfo(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EUpdateUserInfo updateUserInfo)
			throws BizException, DataAccessException, SysException {
		// The token's userid holds the login name, which is why it is used with
		// findByRecognizecode and findByLoginno below.
		AppUserToken appUserToken = authServiceIF.getAppUserTokenByToken(requestInfo.getToken());
		String userType = appUserToken.getUsertype();
		if ("4".equals(userType)) {// 大学生
			UnivStudent student = studentCacheDao.findByRecognizecode(appUserToken.getUserid());
			if (student == null)
				throw new BizException("获取用户信息错误，请重试");
			student.setTruename(updateUserInfo.getTruename());
			student.setNickname(updateUserInfo.getNickname());
			student.setGender(Integer.valueOf(updateUserInfo.getGender()));
			student.setCellphone(updateUserInfo.getCellphone());
			student.setTelephone(updateUserInfo.getTelephone());
			student.setAvatar(updateUserInfo.getAvatar());
			student.setEmail(updateUserInfo.getEmail());
			studentCacheDao.doSaveUpdate(student);
		} else if ("5".equals(userType)) {// 教师
			UnivTeacher teacher = teacherCacheDao.findByLoginno(appUserToken.getUserid());
			if (teacher == null)
				throw new BizException("获取用户信息错误，请重试");
			teacher.setTruename(updateUserInfo.getTruename());
			teacher.setNickname(updateUserInfo.getNickname());
			teacher.setGender(Integer.valueOf(updateUserInfo.getGender()));
			teacher.setCellphone(updateUserInfo.getCellphone());
			teacher.setTelephone(updateUserInfo.getTelephone());
			teacher.setAvatar(updateUserInfo.getAvatar());
			teacher.setEmail(updateUserInfo.getEmail());
			teacherCacheDao.doSaveUpdate(teacher);
		}
	}

	/**
	 * Changes the password only after three checks in order: old differs from new, new matches its
	 * repeat, and old matches the stored hash on the request user.
	 */
	@Override
	public void doUpdatePwd(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EUpdatePwd updatePwd)
			throws BizException, DataAccessException, SysException {
		if (updatePwd.getOldpwd().equals(updatePwd.getNewpwd()))
			throw new BizException("旧密码与新密码不能一样");
		if (!updatePwd.getNewpwd1().equals(updatePwd.getNewpwd()))
			throw new BizException("两次输入的新密码不一致");
		MD5Util md5 = new MD5Util();
		// The stored hash comes from reqUserInfo, so the check uses the password as the request
		// user object holds it.
		if (!md5.checkPassword(updatePwd.getOldpwd(), reqUserInfo.getPassword()))
			throw new BizException("旧密码错误");
		// 密码校验通过，开始重置密码
		String userType = reqUserInfo.getUserType();
		MD5Util md5Util = new MD5Util();
		// The new hash is upper-cased before it is saved. The same stored value is used for either
		// user type.
		String newPwd = md5Util.getMD5String(updatePwd.getNewpwd()).toUpperCase();
		if ("4".equals(userType)) { // 大学生
			UnivStudent student = studentCacheDao.findByRecognizecode(reqUserInfo.getRecognizecode());
			student.setPassword(newPwd);
			studentCacheDao.doSaveUpdate(student);
		} else if ("5".equals(userType)) {// 教师
			UnivTeacher teacher = teacherCacheDao.findByLoginno(reqUserInfo.getRecognizecode());
			teacher.setPassword(newPwd);
			teacherCacheDao.doSaveUpdate(teacher);
		}
	}

	/**
	 * Upserts the caller's welcome text in LeaveMessMaster, keyed by the student or teacher id. A
	 * new row is inserted when none exists; otherwise the existing one is updated.
	 */
	@Override
	public void doUpdateWelcome(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EUpdateWelcome updateWelcome)
			throws BizException, DataAccessException, SysException {
		String userType = reqUserInfo.getUserType();
		if ("4".equals(userType)) {
			UnivStudent student = studentCacheDao.findByRecognizecode(reqUserInfo.getRecognizecode());
			LeaveMessMaster leaveMess = leaveMessMasterDao.findMsgMaster(student.getStudentid());
			if (leaveMess == null) {
				leaveMess = new LeaveMessMaster();
				leaveMess.setUid(student.getStudentid());
				leaveMess.setWelcome(updateWelcome.getWelcome());
				leaveMess.setAreaid(student.getAreaid());

				leaveMessMasterDao.doSave(leaveMess);
			} else {
				// On update, uid and areaid are written again from the current user record, along
				// with the new text.
				leaveMess.setUid(student.getStudentid());
				leaveMess.setWelcome(updateWelcome.getWelcome());
				leaveMess.setAreaid(student.getAreaid());
				leaveMessMasterDao.doUpdate(leaveMess);

			}

		} else if ("5".equals(userType)) {
			UnivTeacher teacher = teacherCacheDao.findByLoginno(reqUserInfo.getRecognizecode());
			LeaveMessMaster leaveMess = leaveMessMasterDao.findMsgMaster(teacher.getTeacherid());
			if (leaveMess == null) {
				leaveMess = new LeaveMessMaster();
				leaveMess.setUid(teacher.getTeacherid());
				leaveMess.setWelcome(updateWelcome.getWelcome());
				leaveMess.setAreaid(teacher.getAreaid());
				leaveMessMasterDao.doSave(leaveMess);
			} else {
				leaveMess.setUid(teacher.getTeacherid());
				leaveMess.setWelcome(updateWelcome.getWelcome());
				leaveMess.setAreaid(teacher.getAreaid());
				leaveMessMasterDao.doUpdate(leaveMess);
			}
		}

	}

	/**
	 * Returns whole minutes from now until the latest end time among the school's owned lessons,
	 * or 0 when the school has none.
	 */
	@Override
	public int getRemainderminute(long schoolid) throws SysException, ParseException {
		List<UnivOwnLesson> list = vUnivBaseUserDao.findUserGoodsDate(schoolid);
		Date biggestDate = null;
		// Only the maximum end time is kept, so the order of the list does not matter.
		for (UnivOwnLesson userOwnLesson : list) {
			if (biggestDate == null)
				biggestDate = userOwnLesson.getEndtime();
			else {
				if (userOwnLesson.getEndtime().getTime() > biggestDate.getTime()) {
					biggestDate = userOwnLesson.getEndtime();
				}
			}
		}
		if (biggestDate == null)
			return 0;
		// The format and parse round-trip drops milliseconds, so both times are compared at
		// whole-second precision.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 开始时间
		Date smdate = sdf.parse(sdf.format(new Date()));
		// 结束时间
		biggestDate = sdf.parse(sdf.format(biggestDate));
		Calendar cal = Calendar.getInstance();
		cal.setTime(smdate);
		// Integer division truncates toward zero. An end 90 minutes 30 seconds away gives 90, and
		// an end already past gives a negative value. A gap beyond the int range makes parseInt
		// throw NumberFormatException.
		long time1 = cal.getTimeInMillis();
		cal.setTime(biggestDate);
		long time2 = cal.getTimeInMillis();
		// 相差间隔的分钟数
		long between_minutes = (time2 - time1) / (1000 * 60);// 分钟
		return Integer.parseInt(String.valueOf(between_minutes));

	}

	/**
	 * Stores the new avatar key on the student or teacher and returns a download URL for that key.
	 */
	@Override
	public _3EResUpdateAvatar doUpdateAvatar(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
			_3EReqUpdateAvatar updateAvatar) throws BizException, DataAccessException, SysException {
		if ("4".equals(reqUserInfo.getUserType())) {
			UnivStudent student = studentCacheDao.findByStudentid(reqUserInfo.getStudentid());
			student.setAvatar(updateAvatar.getAvatar());
			studentCacheDao.doSaveUpdate(student);
		} else {
			// Every non-"4" type is handled as a teacher here, looked up by id through the same
			// studentid field of the request user.
			UnivTeacher teacher = teacherCacheDao.findById(reqUserInfo.getStudentid());
			teacher.setAvatar(updateAvatar.getAvatar());
			teacherCacheDao.doSaveUpdate(teacher);
		}
		_3EResUpdateAvatar resUpdateAvatar = new _3EResUpdateAvatar();
		resUpdateAvatar.setAvatar(_7NClient.genDownLoadUrl(updateAvatar.getAvatar(), 0L));// 获取头像
		return resUpdateAvatar;
	}

	/**
	 * Does the same as doUpdateUserinfo and also overwrites the signature for both user types.
	 */
	@Override
	public void doUpdateUserinfo_1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
			_3EUpdateUserInfo updateUserInfo) throws BizException, DataAccessException, SysException {
		AppUserToken appUserToken = authServiceIF.getAppUserTokenByToken(requestInfo.getToken());
		String userType = appUserToken.getUsertype();
		if ("4".equals(userType)) {// 大学生
			UnivStudent student = studentCacheDao.findByRecognizecode(appUserToken.getUserid());
			if (student == null)
				throw new BizException("获取用户信息错误，请重试");
			student.setTruename(updateUserInfo.getTruename());
			student.setNickname(updateUserInfo.getNickname());
			student.setGender(Integer.valueOf(updateUserInfo.getGender()));
			student.setCellphone(updateUserInfo.getCellphone());
			student.setTelephone(updateUserInfo.getTelephone());
			student.setAvatar(updateUserInfo.getAvatar());
			student.setEmail(updateUserInfo.getEmail());
			student.setSignature(updateUserInfo.getSignature());
			studentCacheDao.doSaveUpdate(student);
		} else if ("5".equals(userType)) {// 教师
			UnivTeacher teacher = teacherCacheDao.findByLoginno(appUserToken.getUserid());
			if (teacher == null)
				throw new BizException("获取用户信息错误，请重试");
			teacher.setTruename(updateUserInfo.getTruename());
			teacher.setNickname(updateUserInfo.getNickname());
			teacher.setGender(Integer.valueOf(updateUserInfo.getGender()));
			teacher.setCellphone(updateUserInfo.getCellphone());
			teacher.setTelephone(updateUserInfo.getTelephone());
			teacher.setAvatar(updateUserInfo.getAvatar());
			teacher.setEmail(updateUserInfo.getEmail());
			teacher.setSignature(updateUserInfo.getSignature());
			teacherCacheDao.doSaveUpdate(teacher);
		}
	}

	/**
	 * Registers a student like doRegisterV1. The differences are that there is no phone format
	 * check, the school comes from a parameter matched by the client's identifying code, and the
	 * true name and nickname come from the request.
	 */
	@Override
	public String doRegisterV2(RequestInfo requestInfo, _3EReqRegister register, HttpServletRequest request,
			HttpServletResponse response) throws BizException, SysException {
		String verdate = register.getVerdate();// 获取验证码发送时间
		String vertoken = register.getVertoken();// 获取验证码签名
		if (null == verdate || "".equals(verdate) || null == vertoken || "".equals(vertoken))
			throw new BizException("请先获取验证码");
		String recognizecode = register.getPhone();
		if (register.getPassword_input() == null || "".equals(register.getPassword_input())
				|| register.getPassword_confirm() == null || "".equals(register.getPassword_confirm()))
			throw new BizException("密码不能为空");
		if (!register.getPassword_input().equals(register.getPassword_confirm()))
			throw new BizException("密码前后不一致，请重新输入密码");
		UnivStudent student = null;
		student = studentCacheDao.findByRecognizecode(recognizecode);// 判断该手机号是否注册
		if (student != null)
			throw new BizException("此手机号已成为注册用户");
		if (System.currentTimeMillis() >= Long.parseLong(verdate))// 判断验证码是否合法
			throw new BizException("验证码已失效,请重新获取");

		String secret = ServerConfig.getValue("SECRET");
		String newStr = register.getPhone() + register.getValid_num() + verdate + secret;
		MD5Util md5 = new MD5Util();
		String newToken = md5.getMD5String(newStr);
		if (!newToken.equals(vertoken))
			throw new BizException("验证码不正确");
		student = new UnivStudent();
		student.setRecognizecode(recognizecode);// 手机号作为俩馆登陆名
		String password = md5.getMD5String(register.getPassword_confirm());
		student.setPassword(password);
		// 先查获学校ID
		Map<String, Object> map = new HashMap<String, Object>();
		// The parameter lookup matches type 28 with the identifying code as its string value. The
		// school id is read from that parameter's long value.
		map.put("paraType", 28);
		map.put("valueStr", register.getIdentifyingCode());

		Parameter parameter = parameterDao.getSchoolIdByIdentifyingCode(map);
		// An unknown identifying code stops registration before any id is drawn from the sequence.
		if (parameter == null) {
			throw new BizException("机器识别码错误，请联系工作人员");
		}
		long schoolId = parameter.getParalong();
		UnivErsity school = schoolDao.findSchoolById(schoolId);
		int areaId = school.getAreaid();
		student.setAreaid(areaId);
		student.setSchoolid(schoolId);
		student.setCellphone(recognizecode);
		student.setStatus(1);
		student.setSource(2);
		// Both true name and nickname are set from getTrueName.
		student.setTruename(register.getTrueName());
		student.setNickname(register.getTrueName());
		// 用户属性设置完毕
		long studentid = studentDao.findSeq();
		// The id is built as in doRegisterV1: area id, then "04", then the last eight digits of
		// the zero-padded sequence value.
		String seqs = "00000000" + studentid;
		String stu = areaId + "04" + seqs.substring(seqs.length() - 8);
		long studentID = Long.parseLong(stu);
		student.setStudentid(studentID);
		// 保存用户
		boolean isSaved = studentDao.doSave(student);
		// 向用户表中插入数据
		UnivUserHonor userHonor = new UnivUserHonor();
		userHonor.setUid(studentID);
		userHonor.setTotalpoint(0);
		userHonor.setUserlevel("LV1");
		userHonor.setLevelname("口语列兵");
		userHonor.setTotalmoney(0);
		userHonor.setGoldmedalcount(0);
		userHonor.setSilvermedalcount(0);
		userHonor.setBefollowcount(0);
		userHonor.setCupcount(0);
		userHonor.setFlowercount(0);
		userHonor.setTotalscore(0);
		userHonor.setHowmuch(0);
		userHonor.setStudyduration(0);
		userHonor.setStudynum(0);
		userHonor.setBefollowcount(0);
		userHonor.setAreaid(areaId);
		boolean isHonor = userHonorDao.doSave(userHonor);
		// As in doRegisterV1, both saves have already run by the time either result is checked.
		if (!isSaved || !isHonor)
			throw new BizException("网络异常请重新注册");
		return "注册成功";
	}

}
