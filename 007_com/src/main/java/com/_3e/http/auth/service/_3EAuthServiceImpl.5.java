package com._3e.http.auth.service;

import com._3e.cachedao.AppCacheDao;
import com._3e.cachedao.AreaCacheDao;
import com._3e.cachedao.UserHonorCacheDao;
import com._3e.common.utils.ModulePopUtil;
import com._3e.common.utils._3EUtil;
import com._3e.dao.ClassesDao;
import com._3e.dao.LeaveMessMasterDao;
import com._3e.dao.SchoolDao;
import com._3e.dao.StudentDao;
import com._3e.dao.TeacherDao;
import com._3e.dto.ClassesDto;
import com._3e.entity.Area;
import com._3e.entity.Classes;
import com._3e.entity.LeaveMessMaster;
import com._3e.entity.Parameter;
import com._3e.entity.Register;
import com._3e.entity.School;
import com._3e.entity.Student;
import com._3e.entity.Teacher;
import com._3e.entity.UserHonor;
import com._3e.entity.UserOwnLesson;
import com._3e.http.auth.dto.ModulePopAuth;
import com._3e.http.auth.dto._3EResClass;
import com._3e.http.auth.dto._3EResLogin;
import com._3e.http.auth.dto._3EResSchool;
import com._3e.http.auth.dto._3EResUserHonor;
import com._3e.http.myspace.dto._3EResSchoolClass;
import com._3e.http.pay.dto._3EResGoodsPriceDefi;
import com._3e.http.pay.service._3EPayServiceIF;
import com._3e.newdao.ParameterDao;
import com._3e.newdao.UserOwnLessonDao;
import com._3e.resolver._3EReqUserInfo;
import com._3e.taskexecute.UpdateLastLoginTask;
import com.alibaba.fastjson.JSON;
import com.mobile.cache.CacheHelper;
import com.mobile.common.queues.TaskConcurrentLinkedQueue;
import com.mobile.common.utils.ClassHelper;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.zalbezo._7n._7NClient;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.sf.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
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
    private UserHonorCacheDao userHonorCacheDao;
    
    @Autowired
	private AreaCacheDao areaCacheDao;
    
    @Autowired
    private LeaveMessMasterDao leaveMessMasterDao;
    
    @Autowired
    private UserOwnLessonDao userOwnLessonDao;
	
    @Autowired
    private AppCacheDao appCacheDao;
    
    @Autowired
    private ParameterDao parameterDao;

    @Autowired
    private _3EPayServiceIF _3EPayServiceIF;

    
    
    @Override
    public _3EResLogin get_3EReqLoginByToken(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo)
			throws BizException, DataAccessException, SysException, ParseException, IOException {
        // The same id serves as the student id for students and the teacher id for teachers.
        // Whether the user is a student is decided from this id by _3EUtil.isStudent, not from
        // userType.
        long uid = reqUserInfo.getStudentid();
        _3EResLogin resLogin = new _3EResLogin();
        // Only users of type "0" are checked for a pending class application under their recognize
        // code.
        if ("0".equals(reqUserInfo.getUserType())) {
            Map<String, Object> valueMap = new HashMap<>();
            valueMap.put("valuestr", reqUserInfo.getRecognizecode());
            valueMap.put("paratype", 20);
            Parameter parameter = parameterDao.getParameterByValuestr(valueMap);

            //申请加入班级学生code对应班级和学校
            if (parameter != null) {
                _3EResSchoolClass eResSchoolClass = new _3EResSchoolClass();
                eResSchoolClass.setClassesId(String.valueOf(parameter.getValuelong()));
                // The description must be JSON containing schoolId, schoolName, className and
                // teacherId. It is parsed again for each field.
                eResSchoolClass.setSchoolId(JSONObject.fromObject(parameter.getDescription()).getString("schoolId"));
                eResSchoolClass.setSchoolName(JSONObject.fromObject(parameter.getDescription()).getString("schoolName"));
                eResSchoolClass.setClassName(JSONObject.fromObject(parameter.getDescription()).getString("className"));
                eResSchoolClass.setStudentId(String.valueOf(parameter.getParalong()));
                eResSchoolClass.setTeacherId(JSONObject.fromObject(parameter.getDescription()).getString("teacherId"));
                resLogin.setSchoolClass(eResSchoolClass);
                resLogin.setApplyStatus(parameter.getParaint());
                Register register = studentDao.findRegister(reqUserInfo.getRecognizecode());
                if (register != null) {
                    resLogin.setIsfirstlogin(register.getIsfirstlogin());
                }
            }
        }
        // Properties copied here do not replace the apply-class fields set above. The usertype and
        // userid set just below win over any copied values.
        ClassHelper.copyProperties(reqUserInfo, resLogin);

        resLogin.setUsertype(reqUserInfo.getUserType());
        resLogin.setUserid("" + reqUserInfo.getStudentid());

        // userHonor must not be null, since its areaid is read unconditionally below.
        UserHonor userHonor = this.userHonorCacheDao.getUserHonorByUid(uid);

        //用户荣誉
        _3EResUserHonor resUserHonor = new _3EResUserHonor();
        ClassHelper.copyProperties(userHonor, resUserHonor);

        Map<String, Object> mapcreated = new HashMap<>();
        mapcreated.put("studentid", uid);
        mapcreated.put("areaid", userHonor.getAreaid());
        boolean bl = _3EUtil.isStudent(uid);

        // The account creation date bounds all three cup counts that follow.
        Date created = null;
        if (bl) {
            Student student = studentDao.findCreatedById(mapcreated);
            created = student.getCreated();
        } else {
            Teacher teacher = teacherDao.findCreatedById(mapcreated);
            created = teacher.getCreated();
        }

        resUserHonor.setFollowcount(_3EUtil.getMyFollowShip(resUserHonor.getUid()).size());
        resUserHonor.setJb(
                _3EUtil.getCupCount(resUserHonor.getUid(), userHonor.getAreaid(), created, 8));
        resUserHonor
                .setYb(_3EUtil.getCupCount(resUserHonor.getUid(), userHonor.getAreaid(), created, 7));
        resUserHonor.setTb(
                _3EUtil.getCupCount(resUserHonor.getUid(), userHonor.getAreaid(), created, 6));
        // The map must hold gold, cup and emoney, each parseable as an int. A missing key fails
        // the whole login. Note that cup feeds lastMonthJB.
        Map<String, Object> map = this.userHonorCacheDao.getLastMonthUserHonorByUid(uid);
        Object obj = map.get("gold");
        int gold = Integer.parseInt(obj.toString());
        obj = map.get("cup");
        int cup = Integer.parseInt(obj.toString());
        obj = map.get("emoney");
        int emoney = Integer.parseInt(obj.toString());
        resUserHonor.setLastMonthGoldmedal(gold);
        resUserHonor.setLastMonthJB(cup);
        resUserHonor.setLastMonthEMoney(emoney);
        resLogin.setUserhonor(resUserHonor);

        //查询留言matser
        LeaveMessMaster leaveMessMaster = this.leaveMessMasterDao.findMsgMaster(uid);
        if (leaveMessMaster != null) {
            resLogin.setWelcome(leaveMessMaster.getWelcome());
        }

        // remainderminute is reused later to choose the lesson list, the popup rules and
        // readPlanPay.
        resLogin.setRemainderday(this.getRemainderday(uid));

        int remainderminute = this.getRemainderminute(uid);
        resLogin.setRemainderminute(remainderminute);

        //更新登录时间异步
        UpdateLastLoginTask updateLastLoginTask = new UpdateLastLoginTask(uid, reqUserInfo.getUserType());
		// This runs from the task queue, so the login response does not wait for the last-login
		// update.
		TaskConcurrentLinkedQueue.getInstance().put(updateLastLoginTask);

        if ("0".equals(reqUserInfo.getUserType())) {
            ClassesDto classes = this.studentDao.findClassByStudentidV3(uid);
            Student student = this.studentDao.findByStudentid(uid);
            //查询班级信息
            _3EResClass resClass = new _3EResClass();
            // Signature, teams and school are filled in only when the student has a class.
            if (classes != null) {
                ClassHelper.copyProperties(classes, resClass);
                resLogin.getClasses().add(resClass);
                resLogin.setSignature(student.getSignature());
                List<ClassesDto> teamList = this.studentDao.findTeamsByStudentidV3(uid);
                for (ClassesDto team : teamList) {
                    _3EResClass _3EResTeam = new _3EResClass();
                    ClassHelper.copyProperties(team, _3EResTeam);

                    resLogin.getTeams().add(_3EResTeam);
                }

                School school = this.classesDao.findSchoolByClassid(classes.getClassesid());
                _3EResSchool resSchool = new _3EResSchool();
                ClassHelper.copyProperties(school, resSchool);
                resLogin.setSchool(resSchool);
            }

            // The applied-for class is reported only to requests with source 5.
            if (reqUserInfo.getSource() == 5) {
                //查询申请的班级信息
                ClassesDto applyclasses = this.studentDao.findClassByStudentidV5(uid);
                if (applyclasses != null) {
                    _3EResClass _3EapplyResClass = new _3EResClass();
                    ClassHelper.copyProperties(applyclasses, _3EapplyResClass);
                    resLogin.getApplyclasses().add(_3EapplyResClass);
                }
            }
        } else {
            //老师
            Teacher teacher = this.teacherDao.findById(uid);
            // A teacher always gets a school object, which stays empty when the school is not
            // found.
            _3EResSchool _3EResSc = new _3EResSchool();
            School sc = schoolDao.findSchoolById(teacher.getSchoolid());
            if (sc != null) {
                ClassHelper.copyProperties(sc, _3EResSc);
            }
            resLogin.setSchool(_3EResSc);
            List<ClassesDto> classesList = this.classesDao.findClassByTeacheridV3(uid);
            // A teacher with issuper 1 is given every class in the school instead of only their
            // own classes.
            if (teacher.getIssuper() == 1) {
                List<Classes> classesBySchoolID = this.classesDao.findClassesBySchoolID(teacher.getSchoolid());
                if (classesBySchoolID != null && classesBySchoolID.size() > 0) {
                    delGradeClasses(classesBySchoolID);
                    for (Classes classes : classesBySchoolID) {
                        _3EResClass resClass = new _3EResClass();
                        ClassHelper.copyProperties(classes, resClass);
                        resLogin.getClasses().add(resClass);
                    }
                }
            } else if (classesList != null && classesList.size() > 0) {
                _3EResSchool resSchool = new _3EResSchool();
                boolean onetime = false;
                for (ClassesDto classes : classesList) {
                    _3EResClass resClass = new _3EResClass();
                    ClassHelper.copyProperties(classes, resClass);
                    resLogin.getClasses().add(resClass);

                    if (!onetime) {
                        School school = this.classesDao.findSchoolByClassid(classes.getClassesid());
                        if (school != null) {
                            ClassHelper.copyProperties(school, resSchool);
                            onetime = true;
                        }
                    }
                }

                List<ClassesDto> teamList = this.classesDao.findTeamByTeacheridV3(uid);
                for (ClassesDto classe : teamList) {
                    _3EResClass resClass = new _3EResClass();
                    ClassHelper.copyProperties(classe, resClass);
                    resLogin.getTeams().add(resClass);
                }

            }
            resLogin.setSignature(teacher.getSignature());
        }

        // The reported area name comes from the parent of the user's area. The user's own area
        // must exist, while a missing parent gives an empty name.
        Area area = areaCacheDao.findAreaByAreaid(reqUserInfo.getAreaid());
        area = areaCacheDao.findAreaByAreaid(area.getParentid());
        resLogin.setToken(requestInfo.getToken());
        resLogin.setUserid(resLogin.getUserid());
        resLogin.setAreaname(area != null ? area.getAreaname().replace("\u793a\u4f8b\u5a92\u4f53", "") : "");
        // The raw avatar key must be saved before the next line replaces avatar with a download
        // URL.
        resLogin.setAvatarkey(resLogin.getAvatar());
        resLogin.setAvatar(_7NClient.genDownLoadUrl(resLogin.getAvatar(), 0L));

        // Permission is forced to 0 only when the user owns no lesson. Otherwise it keeps the
        // copied value.
        UserOwnLesson userOwnLesson = userOwnLessonDao.findMyEndTime(uid);
        if (userOwnLesson == null) {
            resLogin.setPermission(0);
        }
        // The map is shared through the cache, and the per-user flags below are put into that same
        // instance before it is returned. The expiry is 60*60*24*31 = 2,678,400, the number of
        // seconds in 31 days. A null parse result is never cached, so the properties file is read
        // again on the next login.
        String key = "edition_properties_isnew";
        HashMap hashMap;
        if (CacheHelper.hasKey(key)) {
            hashMap = (HashMap) CacheHelper.get(key);
        } else {
            Properties properties = new Properties();
            properties.load(Thread.currentThread().getContextClassLoader().getResourceAsStream("settings.properties"));
            String isnew = properties.getProperty("ISNEW_3.5");
            hashMap = JSON.parseObject(isnew, HashMap.class);
            if (hashMap != null) {
                CacheHelper.put(key, hashMap, 60L * 60 * 24 * 31);
            }

        }
        // Both bounds are exclusive below, so exerciseTime is "1" only strictly inside the window.
        Date exerciseStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2021-09-01 00:00:00");
        Date exerciseEnd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2021-10-31 23:59:59");
        // Users with remaining minutes get the fixed goods list and the default popups. Students
        // without minutes get popups chosen by source, area, school and class.
        if (remainderminute > 0) {
            resLogin.setLSlesson("[{\"goodsId\":1},{\"goodsId\":2},{\"goodsId\":3},{\"goodsId\":4},{\"goodsId\":5}]");
        }
        resLogin.setLSendTime(remainderminute);
        List<ModulePopAuth> modulePopAuths;
        if (remainderminute <= 0) {
            if (_3EUtil.isStudent(uid)) {
                // 用户注册来源
                Integer userSource = resLogin.getSource();
                // 用户注册地区
                Integer userAreaId = Integer.valueOf(resLogin.getAreaid());
                // 用户注册学校ID
                Long userSchoolId = 0L;
                _3EResSchool school = resLogin.getSchool();
                if (school != null) {
                    userSchoolId = school.getSchoolid();
                }
                // 用户注册班级ID
                Long userClassesId = 0L;

                List<_3EResClass> classes = resLogin.getClasses();
                if (classes != null && classes.size() > 0) {
                    for (_3EResClass aClass : classes) {
                        // If several classes have classtype 1, the last one in the list is used.
                        if (aClass.getClasstype() == 1) {
                            userClassesId = aClass.getClassesid();
                        }
                    }
                }

                modulePopAuths = getModulePopAuths(userSource, userAreaId, userSchoolId, userClassesId);
            } else {
                modulePopAuths = ModulePopUtil.createModulePopAuthList();
            }
        } else {
            modulePopAuths = ModulePopUtil.createModulePopAuthList();
        }

        resLogin.setModulePopAuths(modulePopAuths);

        if (new Date().after(exerciseStart) && new Date().before(exerciseEnd)) {
            resLogin.setExerciseTime("1");
        } else {
            resLogin.setExerciseTime("0");
        }
        boolean isteacher = !_3EUtil.isStudent(uid);
        if (isteacher) {
            Teacher teacher = teacherDao.findById(uid);
            long schoolid = teacher.getSchoolid();
            // Only teachers of this one school get examansweranaly set to 1.
            if (110108000001L == schoolid) {
                hashMap.put("examansweranaly", 1);
            }
        }
        // This is forced to 0 on every login, whatever value the cached config holds.
        hashMap.put("wordDictation", 0);

        if (_3EUtil.isStudent(uid)) {
            Classes classByStudentid = studentDao.findClassByStudentid(uid);
            if (classByStudentid != null) {
                long classesid = classByStudentid.getClassesid();
                if (999901001198L == classesid || 110108032932L == classesid) {
                    hashMap.put("xkwToExamine", 1);
                }
            }
        }
        Map<String, Object> mapExamIsPay = new HashMap<>();
        mapExamIsPay.put("paratype", 22);
        mapExamIsPay.put("paraint", reqUserInfo.getAreaid());
        Parameter examIsPay = parameterDao.getExamIsPay(mapExamIsPay);
        // examIsPay is 1 when any paratype 22 entry exists for the request area.
        if (examIsPay != null) {
            hashMap.put("examIsPay", 1);
        } else {
            hashMap.put("examIsPay", 0);
        }
        mapExamIsPay.put("paratype", 23);
        mapExamIsPay.put("paraint", reqUserInfo.getAreaid());
        Parameter codeQR = parameterDao.getExamIsPay(mapExamIsPay);
        if (codeQR != null) {
            hashMap.put("codeQR", _7NClient.genDownLoadUrl(codeQR.getValuestr(), 0L));
        } else {
            mapExamIsPay.put("paratype", 23);
            mapExamIsPay.put("paraint", 0);
            // The area-wide entry under paraint 0 must exist whenever there is no area-specific QR
            // code.
            Parameter codeQR0 = parameterDao.getExamIsPay(mapExamIsPay);
            hashMap.put("codeQR", _7NClient.genDownLoadUrl(codeQR0.getValuestr(), 0L));
        }

        // The same parameter map is reused for every query below, so keys set earlier, such as
        // paraint, stay in it. The school id is passed under the key studentId.
        mapExamIsPay.put("paratype", 31);
        if (resLogin.getSchool() == null) {
            mapExamIsPay.put("studentId", 0);
        } else {
            mapExamIsPay.put("studentId", resLogin.getSchool().getSchoolid());
        }

        mapExamIsPay.put("valueInt", 0);
        List<Parameter> parameterBySchoolId = parameterDao.getParameterByStudentIdAndValueInt(mapExamIsPay);
        if (parameterBySchoolId != null && parameterBySchoolId.size() > 0) {
            hashMap.put("payOpen", 1);
        } else {
            hashMap.put("payOpen", 0);
        }

        // This flag is inverted: matching rows give 0, and no rows give 1.
        mapExamIsPay.put("valueInt", 1);
        List<Parameter> parameterBySchoolIdAndValueInt = parameterDao.getParameterByStudentIdAndValueInt(mapExamIsPay);
        if (parameterBySchoolIdAndValueInt != null && parameterBySchoolIdAndValueInt.size() > 0) {
            hashMap.put("notHearPayOpen", 0);
        } else {
            hashMap.put("notHearPayOpen", 1);
        }

        mapExamIsPay.put("valueInt", 2);
        if (resLogin.getSchool() != null) {
            mapExamIsPay.put("studentId", resLogin.getSchool().getSchoolid());
        }
        // readPlanPay is 1 only when the school has a valueInt 2 entry and the user has no
        // remaining minutes.
        List<Parameter> readPlan = parameterDao.getParameterByStudentIdAndValueInt(mapExamIsPay);
        if (readPlan != null && readPlan.size() > 0) {
            if (resLogin.getRemainderminute() > 0) {
                hashMap.put("readPlanPay", 0);
            } else {
                hashMap.put("readPlanPay", 1);
            }
        } else {
            hashMap.put("readPlanPay", 0);
        }

        // Without a school, paralong is set to null, not 0.
        mapExamIsPay.put("paratype", 32);
        if (resLogin.getSchool() != null) {
            mapExamIsPay.put("paralong", resLogin.getSchool().getSchoolid());
        } else {
            mapExamIsPay.put("paralong", null);
        }
        Parameter parameterByParaIntAndType = parameterDao.getParameterByParaLongAndTypeMap(mapExamIsPay);
        if (parameterByParaIntAndType != null) {
            hashMap.put("expiredUse", 1);
        } else {
            hashMap.put("expiredUse", 0);
        }

        mapExamIsPay.put("paratype", 42);
        // This overwrites the school id that paralong held for the paratype 32 query.
        mapExamIsPay.put("paralong", Long.valueOf(resLogin.getUserid()));
        Parameter andLog = parameterDao.getParameterByParaLongAndTypeMap(mapExamIsPay);
        if (andLog != null) {
            hashMap.put("andLog", 1);
        } else {
            hashMap.put("andLog", 0);
        }
        // 是否有可购买的拼团的班级商品,0无,1有
        _3EReqUserInfo eReqUserInfo = new _3EReqUserInfo();
        eReqUserInfo.setUserType(resLogin.getUsertype());
        eReqUserInfo.setStudentid(Long.parseLong(resLogin.getUserid()));
        eReqUserInfo.setAreaid(Integer.valueOf(resLogin.getAreaid()));
        List<_3EResGoodsPriceDefi> goodsList = _3EPayServiceIF.getGoodsPrice(eReqUserInfo);
        if (goodsList != null && goodsList.size() > 0) {
            boolean flag = false;
            Date endtime = null;
            for (_3EResGoodsPriceDefi eResGoodsPriceDefi : goodsList) {
                // Any goods with a non-zero school id counts as a group buy. The expiration time
                // is taken from the last such item in the list.
                if (eResGoodsPriceDefi.getSchoolid() != 0L) {
                    endtime = eResGoodsPriceDefi.getEndtime();
                    flag = true;
                }
            }
            if (flag) {
                hashMap.put("isGroupBuy", 1);
                hashMap.put("expirationTime", endtime);
            } else {
                hashMap.put("isGroupBuy", 0);
                hashMap.put("expirationTime", "");
            }
        } else {
            hashMap.put("isGroupBuy", 0);
            hashMap.put("expirationTime", "");
        }
        resLogin.setIsnew(hashMap);
        String cacheKey = "APP_VERSION_" + requestInfo.getAppInfo().getAppcode();
        // isShowPay is set only when this app's version key is already cached. Otherwise it keeps
        // whatever value it had.
        if (CacheHelper.hasKey(cacheKey)) {
            int appcodeNum = _3EUtil.getAppcodeNum(requestInfo.getAppInfo().getAppcode());
            String versionJson = appCacheDao.getVersionByAppcodeNum(appcodeNum, requestInfo.getAppInfo().getAppcode());
            String payment = com.alibaba.fastjson.JSONObject.parseObject(versionJson).getString("payment");
            resLogin.setIsShowPay(payment);
        }
        // The client receives the server time at the moment of the response.
        resLogin.setNowTime(new Date());
        return resLogin;
    }
        
}
