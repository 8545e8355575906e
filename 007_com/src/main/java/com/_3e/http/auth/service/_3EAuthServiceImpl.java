package com._3e.http.auth.service;

import com._3e.cachedao.AppCacheDao;
import com._3e.cachedao.AreaCacheDao;
import com._3e.cachedao.StudentCacheDao;
import com._3e.cachedao.TeacherCacheDao;
import com._3e.cachedao.UserHonorCacheDao;
import com._3e.cachedao.VBaseUserCacheDao;
import com._3e.common.utils.ModulePopUtil;
import com._3e.common.utils.Tool;
import com._3e.common.utils._3EUtil;
import com._3e.dao.AreaDao;
import com._3e.dao.ClassesDao;
import com._3e.dao.ContrastDao;
import com._3e.dao.GoodsAuthLogDao;
import com._3e.dao.GoodsDao;
import com._3e.dao.LeaveMessMasterDao;
import com._3e.dao.PhoneticDao;
import com._3e.dao.RaceDao;
import com._3e.dao.SchoolDao;
import com._3e.dao.SchoolUserDao;
import com._3e.dao.StudentDao;
import com._3e.dao.SuggestionDao;
import com._3e.dao.TeacherDao;
import com._3e.dao.UserHonorDao;
import com._3e.dao.VBaseUserDao;
import com._3e.dto.ClassesDto;
import com._3e.dubdao.DubUserVoiceDao;
import com._3e.entity.Area;
import com._3e.entity.Classes;
import com._3e.entity.DeviceUseLog;
import com._3e.entity.LeaveMessMaster;
import com._3e.entity.Parameter;
import com._3e.entity.Register;
import com._3e.entity.School;
import com._3e.entity.SchoolUser;
import com._3e.entity.Student;
import com._3e.entity.Teacher;
import com._3e.entity.UserHonor;
import com._3e.entity.UserOwnLesson;
import com._3e.entity.VBaseUser;
import com._3e.http.auth.controller.ShanXiHuanShuoTool;
import com._3e.http.auth.controller.ShengXueJiaoYuTool;
import com._3e.http.auth.controller.XiaoXinTongTool;
import com._3e.http.auth.dto.ModulePopAuth;
import com._3e.http.auth.dto._3EReqLogin;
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
import com._3e.taskexecute.UpdateStudyNumTask;
import com.alibaba.fastjson.JSON;
import com.mobile.cache.CacheHelper;
import com.mobile.common.queues.TaskConcurrentLinkedQueue;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.MD5Util;
import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.BizException;
import com.mobile.http.access.dto.RequestInfo;
import com.mobile.http.auth.dto.AppUserToken;
import com.mobile.http.auth.service.AuthServiceIF;
import com.mobile.taskexecutor.LoginDeviceLogRecordTask;
import com.zalbezo._7n._7NClient;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class _3EAuthServiceImpl implements _3EAuthServiceIF {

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
    private VBaseUserDao vBaseUserDao;

    @Autowired
    private VBaseUserCacheDao vBaseUserCacheDao;

    @Autowired
    private AreaCacheDao areaCacheDao;

    @Autowired
    private AreaDao areaDao;

    @Autowired
    private ContrastDao contrastDao;

    @Autowired
    private AuthServiceIF authServiceIF;

    @Autowired
    private SchoolUserDao schoolUserDao;

    @Autowired
    private LeaveMessMasterDao leaveMessMasterDao;


    @Autowired
    private UserOwnLessonDao userOwnLessonDao;


    @Autowired
    private AppCacheDao appCacheDao;

    @Autowired
    private ParameterDao parameterDao;

    @Autowired
    private SuggestionDao suggestionDao;

    @Autowired
    private GoodsDao goodsDao;

    @Autowired
    private GoodsAuthLogDao goodsAuthLogDao;

    @Autowired
    private RaceDao raceDao;

    @Autowired
    private PhoneticDao phoneticDao;

    @Autowired
    private _3EPayServiceIF _3EPayServiceIF;

    @Autowired
    private DubUserVoiceDao dubUserVoiceDao;

    @Autowired
    private XiaoXinTongTool xiaoXinTongTool;

    private static Logger log = Logger.getLogger(_3EAuthServiceImpl.class);

    private static String HENAN_LOGIN_URL = null;
    static {
        HENAN_LOGIN_URL = ServerConfig.getValue("HENAN_LOGIN_URL");
    }

    @Override
    public _3EResLogin login(RequestInfo requestInfo, _3EReqLogin reqLogin) throws Exception {
        _3EResLogin resLogin = new _3EResLogin();
        String padCode = reqLogin.getPadCode() == null ? null : reqLogin.getPadCode().replace("#", "");
        if (padCode != null && !"".equals(padCode)) {
            SchoolUser schoolUser = schoolUserDao.getSchoolUserByPadCode(padCode);
            if (schoolUser != null) {
                if (schoolUser.getType() == 1) {
                    throw new BizException("大账号绑定错误");
                } else {
                    resLogin.setSchoolUserId(schoolUser.getSchoolUserId());
                }
            }
        }

        String userType = reqLogin.getUsertype();
        int source = reqLogin.getSource();
        if (source != 1) {
            //校验来源渠道是否在白名单中
            JSONObject sourceJson = _3EUtil.getAppSource("source", source + "");
            if (sourceJson == null) {
                throw new BizException("此账号未授权，请联系服务人员，使用指定账号登陆。");
            }
            reqLogin.setUserid(reqLogin.getUserid() + sourceJson.getString("suffix"));
            resLogin.setWebEnable(sourceJson.getInt("webEnable"));
            resLogin.setShareEnable(sourceJson.getInt("shareEnable"));
        }
        int useridType = reqLogin.getUseridType();
        MD5Util md5Util = new MD5Util();
        resLogin.setUsertype(userType);
        VBaseUser vBaseUser = null;

        //预处理登录参数
        if (useridType == 0) { //用户名+密码登录
            String userid = reqLogin.getUserid().toUpperCase().trim();
            //山西区域学生对接登录
            if (userid.startsWith("S") && userid.length() == 13 && "0".equals(userType)) {
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                jsonObject.put("username", userid);
                jsonObject.put("password", reqLogin.getPassword());
                //调用对接方接口验证账号
                org.json.JSONObject jsonObject1 = new ShanXiHuanShuoTool().studentHandler(jsonObject);
                if (jsonObject1.getInt("errorCode") != 0) {
                    throw new BizException(jsonObject1.getString("errorText"));
                }
                VBaseUser studentVBaseUser = vBaseUserCacheDao.findByLoginno(userid, userType);//获取学生用户信息
                if (!studentVBaseUser.getPassword().equals(Tool.md5(reqLogin.getPassword()))) {
                    Student student = studentCacheDao.findByRecognizecode(userid.toUpperCase());
                    student.setPassword(Tool.md5(reqLogin.getPassword()));
                    student.setLastsignin(new Date());
                    studentCacheDao.doSaveUpdate(student);
                    String key = student.getRecognizecode() + "_student";
                    CacheHelper.del(key);


                }
            } else if (userid.startsWith("T") && userid.length() == 13 && "1".equals(userType)) {
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                jsonObject.put("username", userid);
                jsonObject.put("password", reqLogin.getPassword());
                //调用对接方接口验证账号
                org.json.JSONObject jsonObject1 = new ShanXiHuanShuoTool().teacherHandler(jsonObject);
                if (jsonObject1.getInt("errorCode") != 0) {
                    throw new BizException(jsonObject1.getString("errorText"));
                }
                VBaseUser teacherVBaseUser = vBaseUserCacheDao.findByLoginno(userid, userType);//获取教师用户信息

                if (!teacherVBaseUser.getPassword().equals(Tool.md5(reqLogin.getPassword()))) {
                    Teacher teacher = teacherCacheDao.findByLoginno(userid.toUpperCase());
                    teacher.setPassword(Tool.md5(reqLogin.getPassword()));
                    teacher.setLastsignin(new Date());
                    teacherCacheDao.doSaveUpdate(teacher);
                    String key = teacher.getLoginno() + "_teacher";
                    CacheHelper.del(key);
                }
            } else if (userid.length() == 18 && _3EUtil.isNumeric(userid) && "1".equals(userType)) {
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                jsonObject.put("username", userid);
                jsonObject.put("password", reqLogin.getPassword());
                //调用对接方接口验证账号
                org.json.JSONObject jsonObject1 = new ShengXueJiaoYuTool().teacherHandler(jsonObject);
                if (jsonObject1.getInt("errorCode") != 0) {
                    throw new BizException(jsonObject1.getString("errorText"));
                }
                VBaseUser teacherVBaseUser = vBaseUserCacheDao.findByLoginno(userid, userType);//获取教师用户信息

                if (!teacherVBaseUser.getPassword().equals(Tool.md5(reqLogin.getPassword()))) {
                    Teacher teacher = teacherCacheDao.findByLoginno(userid.toUpperCase());
                    teacher.setPassword(Tool.md5(reqLogin.getPassword()));
                    teacher.setLastsignin(new Date());
                    teacherCacheDao.doSaveUpdate(teacher);
                    String key = teacher.getLoginno() + "_teacher";
                    CacheHelper.del(key);
                }
            }else if (userid.length() == 18 && _3EUtil.isNumeric(userid) && "0".equals(userType)) {
                VBaseUser byLoginno = vBaseUserCacheDao.findByLoginno(userid, userType);
                if ("10".equals(byLoginno.getSource())) {
                    throw new BizException("请使用生学教育平板登录");
                }

            }
            //新版本小新通
            else if (userid.startsWith("A") && "0".equals(userType)) {
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                jsonObject.put("username", userid);
                jsonObject.put("password", reqLogin.getPassword());
                //调用对接方接口验证账号
                org.json.JSONObject jsonObject1 = xiaoXinTongTool.studentHandler(jsonObject);
                if (jsonObject1.getInt("errorCode") != 0) {
                    throw new BizException(jsonObject1.getString("errorText"));
                }
                String password = jsonObject1.getString("password");
                int pass = 0;
                if (password.equals(reqLogin.getPassword())) {
                    pass = 1;
                }
                if (password.equals(Tool.md5(reqLogin.getPassword()))) {
                    pass = 1;
                }
                if (pass == 0) {
                    throw new BizException("账号或密码不正确");
                }
            } else if (userid.startsWith("A") && "1".equals(userType)) {
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                jsonObject.put("username", userid);
                jsonObject.put("password", reqLogin.getPassword());
                //调用对接方接口验证账号
                org.json.JSONObject jsonObject1 = xiaoXinTongTool.teacherHandler(jsonObject);
                if (jsonObject1.getInt("errorCode") != 0) {
                    throw new BizException(jsonObject1.getString("errorText"));
                }
                String password = jsonObject1.getString("password");
                int pass = 0;
                if (password.equals(reqLogin.getPassword())) {
                    pass = 1;
                }
                if (password.equals(Tool.md5(reqLogin.getPassword()))) {
                    pass = 1;
                }
                if (pass == 0) {
                    throw new BizException("账号或密码不正确");
                }
            }
            vBaseUser = vBaseUserCacheDao.findByLoginno(userid, userType);
        } else if (useridType == 1) { //手机号登录
            String userid = reqLogin.getUserid();
            if ("0".equals(userType)) { //学生通过手机号登录
                Register register = studentDao.findRegister(userid);
                if (register != null) {
                    if (register.getIsfirstlogin() == 0) { //注册用户首次登录
                        resLogin.setTruename(register.getTruename());
                        resLogin.setIsfirstlogin(0);
                        resLogin.setSource(register.getSource());
                        resLogin.setPassport(register.getPasscode());
                        return resLogin;
                    }else if(register.getIsfirstlogin() == 1) {
                        resLogin.setTruename(register.getTruename());
                        resLogin.setIsfirstlogin(1);
                        Map<String, Object> valueMap = new HashMap<>();
                        valueMap.put("valuestr", userid);
                        valueMap.put("paratype", 20);
                        Parameter parameter = parameterDao.getParameterByValuestr(valueMap);
                        if (parameter == null){
                            throw new BizException("没有提交加入班级申请");
                        }else {
                            _3EResSchoolClass eResSchoolClass = new _3EResSchoolClass();
                            eResSchoolClass.setClassesId(String.valueOf(parameter.getValuelong()));
                            eResSchoolClass.setSchoolId(JSONObject.fromObject(parameter.getDescription()).getString("schoolId"));
                            eResSchoolClass.setSchoolName(JSONObject.fromObject(parameter.getDescription()).getString("schoolName"));
                            eResSchoolClass.setClassName(JSONObject.fromObject(parameter.getDescription()).getString("className"));
                            eResSchoolClass.setStudentId(String.valueOf(parameter.getParalong()));
                            eResSchoolClass.setTeacherId(JSONObject.fromObject(parameter.getDescription()).getString("teacherId"));
                            resLogin.setSchoolClass(eResSchoolClass);
                            resLogin.setApplyStatus(parameter.getParaint());
                        }
                    }
                }
            } else {//教师通过手机号登录
                Register register = teacherDao.findRegister(userid);
                if (register != null){
                	if (register.getIsfirstlogin() == 0) { //注册用户首次登录
                        resLogin.setTruename(register.getTruename());
                        resLogin.setIsfirstlogin(0);
                        resLogin.setSource(register.getSource());
                        resLogin.setPassport(register.getPasscode());
                        return resLogin;
                    }
				}
            }
            vBaseUser = vBaseUserCacheDao.findByCellphone(userid, userType);
        }
        if (vBaseUser == null) {
            throw new BizException("用户名或密码不正确");
        }

        /**
         * 验证有效期
         */
        UserOwnLesson userOwnLesson  = userOwnLessonDao.findMyEndTime(vBaseUser.getStudentid());
        if(userOwnLesson == null){
            resLogin.setPermission(0);
        }

        // source = 10000 的用户首次登录前须修改初始密码
        if (vBaseUser.getSource().equals(String.valueOf(10000)) && vBaseUser.getLastsignin() == null) {
            throw new BizException("欢迎使用3E口语,为了您的账户安全,使用前请务必修改初始密码");
        }

        if (source != 1) {
            if (userOwnLesson == null) {
                throw new BizException("此账号未授权，请联系服务人员开通相关权限。");
            }
            //有效期校验
            Date now = new Date();
            if (now.getTime() > userOwnLesson.getEndtime().getTime()) {
                throw new BizException("此账号已过期，请联系服务人员续期。");
            }
        } else {
            String userid = reqLogin.getUserid().toUpperCase().trim();
            //验证密码
            if (useridType != 0 || !userid.startsWith("A")) {
                if (useridType == 1) {
                    if (!md5Util.checkPassword(reqLogin.getPassword(), vBaseUser.getPassword())) {
                        throw new BizException("密码不正确");
                    }
                } else if (useridType == 0) {
                    if (!md5Util.checkPassword(reqLogin.getPassword(), vBaseUser.getPassword())) {
                        throw new BizException("用户名或密码不正确");
                    }
                }
            }

        }
        ClassHelper.copyProperties(vBaseUser, resLogin);
        resLogin.setUserid("" + vBaseUser.getStudentid());

        long uid = vBaseUser.getStudentid();
        //判断是学生还是老师
        if (_3EUtil.isStudent(uid)) {
            if (!"0".equals(userType)) {
                throw new BizException("账户类型错误");
            }

            ClassesDto classes = studentDao.findClassByStudentidV4(uid);
            Student student = studentCacheDao.findByStudentid(uid);
            resLogin.setSignature(student.getSignature());
            if (classes != null) {
                _3EResClass resClass = new _3EResClass();
                ClassHelper.copyProperties(classes, resClass);
                resLogin.getClasses().add(resClass);

                List<ClassesDto> teamList = studentDao.findTeamsByStudentidV3(uid);
                for (ClassesDto team : teamList) {
                    _3EResClass resTeam = new _3EResClass();
                    ClassHelper.copyProperties(team, resTeam);
                    resLogin.getTeams().add(resTeam);
                }

                School school = classesDao.findSchoolByClassid(classes.getClassesid());
                _3EResSchool resSchool = new _3EResSchool();
                ClassHelper.copyProperties(school, resSchool);
                resLogin.setSchool(resSchool);
            }
              if (vBaseUser.getSource().equals("5")){
                ClassesDto applyclasses = studentDao.findClassByStudentidV5(uid);
                 if (applyclasses != null) {
                 _3EResClass applyResClass = new _3EResClass();
                 ClassHelper.copyProperties(applyclasses, applyResClass);
                 resLogin.getApplyclasses().add(applyResClass);
                }
            }

        } else {
            if (!"1".equals(userType)) {
                throw new BizException("账户类型错误");
            }
            List<ClassesDto> classesList = classesDao.findClassByTeacheridV3(uid);
            Teacher teacher = teacherDao.findById(uid);
            String signature = teacher.getSignature();
            resLogin.setSignature(signature);
            _3EResSchool resSchool = new _3EResSchool();
            if (teacher.getSource() != 5 && teacher.getSource() != 11 && classesList != null && classesList.size() == 0) {
            }
            if (teacher.getIssuper() == 1){
                List<Classes> classesBySchoolID = classesDao.findClassesBySchoolID(teacher.getSchoolid());//取出全部班级
                if (classesBySchoolID != null && classesBySchoolID.size() > 0) {

                    delGradeClasses(classesBySchoolID);

                    for (Classes classes : classesBySchoolID) {
                        _3EResClass resClass = new _3EResClass();
                        ClassHelper.copyProperties(classes, resClass);
                        resLogin.getClasses().add(resClass);
                    }
                }
            } else if (classesList != null && classesList.size() > 0) {
                for (ClassesDto classes : classesList) {
                    _3EResClass resClass = new _3EResClass();
                    ClassHelper.copyProperties(classes, resClass);
                    resLogin.getClasses().add(resClass);
                }
            }
            School school = schoolDao.findSchoolById(teacher.getSchoolid());
            if (school != null) {
                ClassHelper.copyProperties(school, resSchool);
            }
            resLogin.setSchool(resSchool);

            List<ClassesDto> teamList = classesDao.findTeamByTeacheridV3(uid);
            for (ClassesDto classes : teamList) {
                _3EResClass resClass = new _3EResClass();
                ClassHelper.copyProperties(classes, resClass);
                resLogin.getTeams().add(resClass);

            }

        }

        //异步更新学习次数统计
        UpdateStudyNumTask updateStudyNumTask = new UpdateStudyNumTask(uid);
        TaskConcurrentLinkedQueue.getInstance().put(updateStudyNumTask);


        //重新登录时清空 user-honor 缓存，以读取最新数据
        CacheHelper.del(uid + "_userHonor");

        //荣誉
        UserHonor userHonor = userHonorCacheDao.getUserHonorByUid(uid);
        Map<String, Object> mapcreated = new HashMap<>();
        mapcreated.put("studentid", uid);
        mapcreated.put("areaid", vBaseUser.getAreaid());

        boolean bl = _3EUtil.isStudent(uid);
        Date created = null;
        if (bl) {
            Student student = studentDao.findCreatedById(mapcreated);
            created = student.getCreated();
        } else {
            Teacher teacher = teacherDao.findCreatedById(mapcreated);
            created = teacher.getCreated();
        }

        _3EResUserHonor resUserHonor = new _3EResUserHonor();
        ClassHelper.copyProperties(userHonor, resUserHonor);
        resUserHonor.setFollowcount(_3EUtil.getMyFollowShip(resUserHonor.getUid()).size());
        resUserHonor.setJb(_3EUtil.getCupCount(resUserHonor.getUid(), vBaseUser.getAreaid(), created, 8));
        resUserHonor.setYb(_3EUtil.getCupCount(resUserHonor.getUid(), vBaseUser.getAreaid(), created, 7));
        resUserHonor.setTb(_3EUtil.getCupCount(resUserHonor.getUid(), vBaseUser.getAreaid(), created, 6));

        //获取用户在上一个月的数据

        Map<String, Object> map = userHonorCacheDao.getLastMonthUserHonorByUid(uid);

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

        // 获取上级区域名
        if (!StringUtils.isBlank(resLogin.getAreaid())) {
            Area area = areaCacheDao.findAreaByAreaid(Long.parseLong(resLogin.getAreaid()));
            area = areaCacheDao.findAreaByAreaid(area.getParentid());
            resLogin.setAreaname(area.getAreaname());
        }

        // 是否弹出 欢迎你 提示框
        LeaveMessMaster leaveMessMaster = leaveMessMasterDao.findMsgMaster(uid);
        String welcome = "";
        if (leaveMessMaster != null) {
            welcome = leaveMessMaster.getWelcome();
        }
        resLogin.setWelcome(welcome);

        long schoolUserId = resLogin.getSchoolUserId();
        if (schoolUserId != 0) {//有大账号
            int remainderday = this.getRemainderday(schoolUserId);
            int remainderminute = this.getRemainderminute(schoolUserId);
            resLogin.setRemainderday(remainderday);
            resLogin.setRemainderminute(remainderminute);
            List<ModulePopAuth> modulePopAuths;
            if (remainderminute <= 0) {//剩余分钟已用完
                if (_3EUtil.isStudent(uid)) {
                    Integer userSource = resLogin.getSource();
                    Integer userAreaId = Integer.valueOf(resLogin.getAreaid());
                    Long userSchoolId = 0L;
                    _3EResSchool school = resLogin.getSchool();
                    if (school != null) {
                        userSchoolId = school.getSchoolid();
                    }
                    Long userClassesId = 0L;
                    List<_3EResClass> classes = resLogin.getClasses();
                    if (classes != null && classes.size() > 0) {
                        for (_3EResClass aClass : classes) {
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
        } else {
            int remainderday = this.getRemainderday(uid);//剩余天数
            int remainderminute = this.getRemainderminute(uid);//剩余分钟
            resLogin.setRemainderday(remainderday);
            String userid = reqLogin.getUserid().toUpperCase().trim();
            //新版本生学教育登录记录账号使用情况
            if (userid.length() == 18 && _3EUtil.isNumeric(userid) && "1".equals(userType) && resLogin.getRemainderday() <= 7) {
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                jsonObject.put("username", userid);
                jsonObject.put("password", reqLogin.getPassword());
                new ShengXueJiaoYuTool().teacherGoodslog(jsonObject,uid);
            }


            resLogin.setRemainderday(remainderday);
            resLogin.setRemainderminute(remainderminute);
            List<ModulePopAuth> modulePopAuths;
            if (remainderminute <= 0) {//剩余分钟已用完
                if (_3EUtil.isStudent(uid)) {
                    Integer userSource = resLogin.getSource();
                    Integer userAreaId = Integer.valueOf(resLogin.getAreaid());
                    Long userSchoolId = 0L;
                    _3EResSchool school = resLogin.getSchool();
                    if (school != null) {
                        userSchoolId = school.getSchoolid();
                    }
                    Long userClassesId = 0L;
                    List<_3EResClass> classes = resLogin.getClasses();
                    if (classes != null && classes.size() > 0) {
                        for (_3EResClass aClass : classes) {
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
        }

        /**
         * 生成用户令牌
         */
        AppUserToken appUserToken;
        if(resLogin.getSchool() == null){
             appUserToken = authServiceIF.genToken(requestInfo.getAppInfo().getAppcode(), vBaseUser.getRecognizecode().toUpperCase().trim(), userType, reqLogin.getPassword(),requestInfo.getDeviceInfo().getDeviceidentifier(), 0L);
        }else {
             appUserToken = authServiceIF.genToken(requestInfo.getAppInfo().getAppcode(), vBaseUser.getRecognizecode().toUpperCase().trim(), userType, reqLogin.getPassword(),requestInfo.getDeviceInfo().getDeviceidentifier(), resLogin.getSchool().getSchoolid());
        }
        resLogin.setToken(appUserToken.getToken());
        resLogin.setAvatarkey(resLogin.getAvatar());
        resLogin.setAvatar(_7NClient.genDownLoadUrl(resLogin.getAvatar(), 0L));

        /**
         * 登陆时，向DeviceLog中插入一条数据
         */

        DeviceUseLog deviceUseLog = new DeviceUseLog();
        deviceUseLog.setUid(uid);
        deviceUseLog.setDevicecode(requestInfo.getDeviceInfo().getDeviceidentifier());
        deviceUseLog.setEngine(requestInfo.getDeviceInfo().getEngine());
        deviceUseLog.setAreaid(vBaseUser.getAreaid());
        deviceUseLog.setCreated(new Date());
        LoginDeviceLogRecordTask<DeviceUseLog> loginTask = new LoginDeviceLogRecordTask<DeviceUseLog>(deviceUseLog);
        TaskConcurrentLinkedQueue.getInstance().put(loginTask);

        //更新最后登录时间
        UpdateLastLoginTask updateLastLoginTask = new UpdateLastLoginTask(uid, userType);
        TaskConcurrentLinkedQueue.getInstance().put(updateLastLoginTask);

        //功能开关（isnew），缓存中没有时从配置文件读取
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
                CacheHelper.put(key, hashMap, 2678400L);
            }
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date exerciseStart = sdf.parse("2021-09-01 00:00:00");
        Date exerciseEnd = sdf.parse("2021-10-31 23:59:59");

        int remainderminute = this.getRemainderminute(uid);
        if (remainderminute > 0) {
            resLogin.setLSlesson("[{\"goodsId\":1},{\"goodsId\":2},{\"goodsId\":3},{\"goodsId\":4},{\"goodsId\":5}]");
        }
        resLogin.setLSendTime(remainderminute);
        if (new Date().after(exerciseStart) && new Date().before(exerciseEnd)) {
            resLogin.setExerciseTime("1");
        } else {
            resLogin.setExerciseTime("0");
        }
        boolean isteacher = !_3EUtil.isStudent(vBaseUser.getStudentid());
        if (isteacher) {
            Teacher teacher = teacherDao.findById(vBaseUser.getStudentid());
            long schoolid = teacher.getSchoolid();
            if (110108000001L == schoolid) {
                hashMap.put("examansweranaly", 1);
            }
        }
        if (_3EUtil.isStudent(vBaseUser.getStudentid())) {
            Classes classByStudentid = studentDao.findClassByStudentid(vBaseUser.getStudentid());
            if (classByStudentid != null) {
                long classesid = classByStudentid.getClassesid();
                if (999901001198L == classesid || 110108032932L == classesid) {
                    hashMap.put("xkwToExamine", 1);
                }
            }

        }
        hashMap.put("wordDictation", 0);


        /**支付码样式
         * 若无对应区域的支付码，则取地域为0的默认支付码
         */
        Map<String, Object> mapExamIsPay = new HashMap<>();
        mapExamIsPay.put("paratype", 22);//考试支付开关
        mapExamIsPay.put("paraint", vBaseUser.getAreaid());
        Parameter examIsPay = parameterDao.getExamIsPay(mapExamIsPay);
        if (examIsPay != null) {
            hashMap.put("examIsPay", 1);
        } else {
            hashMap.put("examIsPay", 0);
        }
        mapExamIsPay.put("paratype", 23);//支付码样式
        mapExamIsPay.put("paraint", vBaseUser.getAreaid());
        Parameter codeQR = parameterDao.getExamIsPay(mapExamIsPay);
        if (codeQR != null) {
            hashMap.put("codeQR", _7NClient.genDownLoadUrl(codeQR.getValuestr(), 0L));//按区域取支付码
        } else {
            mapExamIsPay.put("paratype", 23);//若对应区域的QR码为空，则取区域为0的QR码
            mapExamIsPay.put("paraint", 0);
            Parameter codeQR0 = parameterDao.getExamIsPay(mapExamIsPay);
            hashMap.put("codeQR", _7NClient.genDownLoadUrl(codeQR0.getValuestr(), 0L));
        }

        //学校的支付开关
        mapExamIsPay.put("paratype", 31);
        if (resLogin.getSchool() == null) {//未加入学校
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
        mapExamIsPay.put("valueInt", 1);
        List<Parameter> parameterBySchoolIdAndValueInt = parameterDao.getParameterByStudentIdAndValueInt(mapExamIsPay);
        if (parameterBySchoolIdAndValueInt != null && parameterBySchoolIdAndValueInt.size() > 0) {
            hashMap.put("notHearPayOpen", 0);
        } else {

            hashMap.put("notHearPayOpen", 1);
        }

        //阅读计划

        mapExamIsPay.put("valueInt", 2);
        if (resLogin.getSchool() != null) {
            mapExamIsPay.put("studentId", resLogin.getSchool().getSchoolid());
        }
        List<Parameter> readPlan = parameterDao.getParameterByStudentIdAndValueInt(mapExamIsPay);
        if (readPlan != null && readPlan.size() > 0) {
            if(resLogin.getRemainderminute() > 0){
                hashMap.put("readPlanPay", 0);
            }else {
                hashMap.put("readPlanPay", 1);
            }
        } else {
            hashMap.put("readPlanPay", 0);
        }


        //过期后可用开关
        mapExamIsPay.put("paratype", 32);//按学校查询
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

        //andLog 开关
        mapExamIsPay.put("paratype", 42);//按用户查询
        mapExamIsPay.put("paralong", vBaseUser.getStudentid());
        Parameter andLog = parameterDao.getParameterByParaLongAndTypeMap(mapExamIsPay);
        if (andLog != null) {
            hashMap.put("andLog", 1);
        } else {
            hashMap.put("andLog", 0);
        }


        _3EReqUserInfo eReqUserInfo = new _3EReqUserInfo();
        eReqUserInfo.setUserType(resLogin.getUsertype());
        eReqUserInfo.setStudentid(Long.parseLong(resLogin.getUserid()));
        eReqUserInfo.setAreaid(Integer.valueOf(resLogin.getAreaid()));
        List<_3EResGoodsPriceDefi> goodsList = _3EPayServiceIF.getGoodsPrice(eReqUserInfo);
        if (goodsList != null && goodsList.size() > 0) {
            boolean flag = false;
            Date endtime = null;
            for (_3EResGoodsPriceDefi eResGoodsPriceDefi : goodsList) {
                if (eResGoodsPriceDefi.getSchoolid() != 0) {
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


        if (CacheHelper.hasKey("APP_VERSION_" + requestInfo.getAppInfo().getAppcode())) {
            int appcodeNum = _3EUtil.getAppcodeNum(requestInfo.getAppInfo().getAppcode());
            String versionJson = appCacheDao.getVersionByAppcodeNum(appcodeNum, requestInfo.getAppInfo().getAppcode());
            String payment = com.alibaba.fastjson.JSONObject.parseObject(versionJson).getString("payment");
            resLogin.setIsShowPay(payment);
        }
        //当前时间
        resLogin.setNowTime(new Date());
        return resLogin;
    }


}
