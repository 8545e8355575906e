package com._3e.http.auth.service;

import com._3e.cachedao.AppCacheDao;
import com._3e.cachedao.AreaCacheDao;
import com._3e.cachedao.StudentCacheDao;
import com._3e.cachedao.TeacherCacheDao;
import com._3e.cachedao.UserHonorCacheDao;
import com._3e.cachedao.VBaseUserCacheDao;
import com._3e.common.utils.Ids;
import com._3e.common.utils.ModulePopUtil;
import com._3e.common.utils.TimeTool;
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
import com._3e.dto.ClassStudentDto;
import com._3e.dto.ClassesDto;
import com._3e.dubdao.DubUserVoiceDao;
import com._3e.entity.Area;
import com._3e.entity.Classes;
import com._3e.entity.Contrast;
import com._3e.entity.DeviceUseLog;
import com._3e.entity.Goods;
import com._3e.entity.GoodsAuthLog;
import com._3e.entity.LeaveMessMaster;
import com._3e.entity.Parameter;
import com._3e.entity.Race;
import com._3e.entity.Register;
import com._3e.entity.School;
import com._3e.entity.SchoolUser;
import com._3e.entity.Student;
import com._3e.entity.StudentOwnClass;
import com._3e.entity.Suggestion;
import com._3e.entity.Teacher;
import com._3e.entity.UserHonor;
import com._3e.entity.UserOwnLesson;
import com._3e.entity.VBaseUser;
import com._3e.http.auth.controller.ShanXiHuanShuoTool;
import com._3e.http.auth.controller.ShengXueJiaoYuTool;
import com._3e.http.auth.controller.XiaoXinTongTool;
import com._3e.http.auth.dto.ModulePopAuth;
import com._3e.http.auth.dto.PhoneticCompare;
import com._3e.http.auth.dto.ResHomePage;
import com._3e.http.auth.dto.UserDateDto;
import com._3e.http.auth.dto._3EBindingPad;
import com._3e.http.auth.dto._3EGetLoginNo;
import com._3e.http.auth.dto._3EReqClassStatus;
import com._3e.http.auth.dto._3EReqLogin;
import com._3e.http.auth.dto._3EReqLogoutUser;
import com._3e.http.auth.dto._3EReqRegisterXinHua;
import com._3e.http.auth.dto._3EReqSuggestion;
import com._3e.http.auth.dto._3EReqUpdateAvatar;
import com._3e.http.auth.dto._3EResClass;
import com._3e.http.auth.dto._3EResLogin;
import com._3e.http.auth.dto._3EResLogoutUser;
import com._3e.http.auth.dto._3EResSchool;
import com._3e.http.auth.dto._3EResUpdateAvatar;
import com._3e.http.auth.dto._3EResUserHonor;
import com._3e.http.auth.dto._3EUpdatePwd;
import com._3e.http.auth.dto._3EUpdatePwd_p;
import com._3e.http.auth.dto._3EUpdateUserInfo;
import com._3e.http.auth.dto._3EUpdateUserInfo_1;
import com._3e.http.auth.dto._3EUpdateWelcome;
import com._3e.http.myhome.dto._3EReqClassMessage;
import com._3e.http.myspace.dto._3EResClassMates;
import com._3e.http.myspace.dto._3EResSchoolClass;
import com._3e.http.pay.dto._3EResGoodsPriceDefi;
import com._3e.http.pay.service._3EPayServiceIF;
import com._3e.newdao.ParameterDao;
import com._3e.newdao.UserOwnLessonDao;
import com._3e.resolver._3EReqUserInfo;
import com._3e.taskexecute.UpdateLastLoginTask;
import com._3e.taskexecute.UpdateStudyNumTask;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.mobile.cache.CacheHelper;
import com.mobile.common.queues.TaskConcurrentLinkedQueue;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.HttpUtil;
import com.mobile.common.utils.MD5Util;
import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.mobile.http.auth.dto.AppUserToken;
import com.mobile.http.auth.service.AuthServiceIF;
import com.mobile.taskexecutor.LoginDeviceLogRecordTask;
import com.zalbezo._7n._7NClient;
import com.zaldenex.dto.DubVideo;
import com.zaldenex.dto.DubVideo_1;
import net.sf.json.JSONObject;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;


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


    /**
     * Issues login tokens through genToken and turns a request token back into its AppUserToken,
     * whose user id and type drive the profile updates below.
     */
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


    /**
     * Supplies the goods price list; any entry with a non-zero school id turns on the group-buy
     * flag in the isnew map.
     */
    @Autowired
    private _3EPayServiceIF _3EPayServiceIF;


    @Autowired
    private DubUserVoiceDao dubUserVoiceDao;


    /**
     * The only external account checker injected by Spring; the other two checker classes are
     * created with new at each use.
     */
    @Autowired
    private XiaoXinTongTool xiaoXinTongTool;


    private static Logger log = Logger.getLogger(_3EAuthServiceImpl.class);


    /**
     * Read once when the class loads, from ServerConfig; login_1 posts the user's credentials to
     * this endpoint.
     */
    private static String HENAN_LOGIN_URL = null;

    static {
        HENAN_LOGIN_URL = ServerConfig.getValue("HENAN_LOGIN_URL");
    }


    /**
     * Main login. Account-number logins (useridType 0) may first be checked by an external service
     * chosen by the id's prefix, length and user type; phone logins (useridType 1) may return
     * early for accounts that exist only as register rows. Once the local base user is found, the
     * method checks lesson expiry or the password, fills classes, teams, school, honors and
     * remaining time, issues a token and builds the isnew map. Order matters: the token needs the
     * school, and readPlanPay reads the remaining minutes already set on the response.
     */
    @Override
    public _3EResLogin login(RequestInfo requestInfo, _3EReqLogin reqLogin) throws Exception {
        _3EResLogin resLogin = new _3EResLogin();
        // Every '#' is removed from the pad code before lookup. A null code stays null and an
        // empty one skips the school-account step, leaving schoolUserId at its default.
        String padCode = reqLogin.getPadCode() == null ? null : reqLogin.getPadCode().replace("#", "");
        if (padCode != null && !"".equals(padCode)) {
            SchoolUser schoolUser = schoolUserDao.getSchoolUserByPadCode(padCode);
            if (schoolUser != null) {
                // A school account of type 1 cannot be used through this login and aborts it; any
                // other type attaches its id, which later makes remaining days and minutes come
                // from that account instead of the user.
                if (schoolUser.getType() == 1) {
                    throw new BizException("大账号绑定错误");
                } else {
                    resLogin.setSchoolUserId(schoolUser.getSchoolUserId());
                }
            }
        }

        String userType = reqLogin.getUsertype();
        int source = reqLogin.getSource();
        // Source 1 is the default channel. Any other source must have an entry in the app-source
        // whitelist; its suffix is appended to the user id before any lookup, and its web and
        // share flags go straight to the response.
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
        // useridType 0 is login by account number and 1 by phone number; any other value leaves
        // vBaseUser null and ends in the generic wrong-credentials error below.
        int useridType = reqLogin.getUseridType();
        MD5Util md5Util = new MD5Util();
        resLogin.setUsertype(userType);
        VBaseUser vBaseUser = null;

        //预处理登录参数
        if (useridType == 0) { //用户名+密码登录
            // Account numbers are matched upper-cased and trimmed, so " s1234 " and "S1234" take
            // the same branch and load the same local user.
            String userid = reqLogin.getUserid().toUpperCase().trim();
            //山西区域学生对接登录
            if (userid.startsWith("S") && userid.length() == 13 && "0".equals(userType)) {
                // Thirteen-character ids starting with S under user type "0" are checked by
                // ShanXiHuanShuoTool before any local lookup; a non-zero errorCode aborts with the
                // service's own errorText.
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                jsonObject.put("username", userid);
                jsonObject.put("password", reqLogin.getPassword());
                //调用对接方接口验证账号
                org.json.JSONObject jsonObject1 = new ShanXiHuanShuoTool().studentHandler(jsonObject);
                if (jsonObject1.getInt("errorCode") != 0) {
                    throw new BizException(jsonObject1.getString("errorText"));
                }
                VBaseUser studentVBaseUser = vBaseUserCacheDao.findByLoginno(userid, userType);//获取学生用户信息
                // When the external check passed and a local account exists whose stored hash
                // differs from Tool.md5 of the entered password, the local student takes the new
                // hash and a fresh lastsignin, and its cache entry under the recognize code plus
                // "_student" is dropped so the next read loads the saved record.
                if (studentVBaseUser != null && !studentVBaseUser.getPassword().equals(Tool.md5(reqLogin.getPassword()))) {
                    Student student = studentCacheDao.findByRecognizecode(userid.toUpperCase());
                    student.setPassword(Tool.md5(reqLogin.getPassword()));
                    student.setLastsignin(new Date());
                    studentCacheDao.doSaveUpdate(student);
                    String key = student.getRecognizecode() + "_student";
                    CacheHelper.del(key);


                }
            } else if (userid.startsWith("T") && userid.length() == 13 && "1".equals(userType)) {
                // Same flow for thirteen-character teacher ids starting with T, through
                // teacherHandler and the teacher found by login number.
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                jsonObject.put("username", userid);
                jsonObject.put("password", reqLogin.getPassword());
                //调用对接方接口验证账号
                org.json.JSONObject jsonObject1 = new ShanXiHuanShuoTool().teacherHandler(jsonObject);
                if (jsonObject1.getInt("errorCode") != 0) {
                    throw new BizException(jsonObject1.getString("errorText"));
                }
                VBaseUser teacherVBaseUser = vBaseUserCacheDao.findByLoginno(userid, userType);//获取教师用户信息

                // The teacher record is synced the same way; its cache key is the login number
                // plus "_teacher".
                if (teacherVBaseUser != null && !teacherVBaseUser.getPassword().equals(Tool.md5(reqLogin.getPassword()))) {
                    Teacher teacher = teacherCacheDao.findByLoginno(userid.toUpperCase());
                    teacher.setPassword(Tool.md5(reqLogin.getPassword()));
                    teacher.setLastsignin(new Date());
                    teacherCacheDao.doSaveUpdate(teacher);
                    String key = teacher.getLoginno() + "_teacher";
                    CacheHelper.del(key);
                }
            } else if (userid.length() == 18 && _3EUtil.isNumeric(userid) && "1".equals(userType)) {
                // Eighteen-digit all-numeric teacher ids are checked by ShengXueJiaoYuTool
                // instead; the local password sync that follows matches the two branches above.
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                jsonObject.put("username", userid);
                jsonObject.put("password", reqLogin.getPassword());
                //调用对接方接口验证账号
                org.json.JSONObject jsonObject1 = new ShengXueJiaoYuTool().teacherHandler(jsonObject);
                if (jsonObject1.getInt("errorCode") != 0) {
                    throw new BizException(jsonObject1.getString("errorText"));
                }
                VBaseUser teacherVBaseUser = vBaseUserCacheDao.findByLoginno(userid, userType);//获取教师用户信息

                if (teacherVBaseUser != null && !teacherVBaseUser.getPassword().equals(Tool.md5(reqLogin.getPassword()))) {
                    Teacher teacher = teacherCacheDao.findByLoginno(userid.toUpperCase());
                    teacher.setPassword(Tool.md5(reqLogin.getPassword()));
                    teacher.setLastsignin(new Date());
                    teacherCacheDao.doSaveUpdate(teacher);
                    String key = teacher.getLoginno() + "_teacher";
                    CacheHelper.del(key);
                }
            }else if (userid.length() == 18 && _3EUtil.isNumeric(userid) && "0".equals(userType)) {
                // Eighteen-digit numeric student ids get no external check. An existing local
                // account whose source is "10" is refused here; any other such id continues to the
                // local lookup and password check.
                VBaseUser byLoginno = vBaseUserCacheDao.findByLoginno(userid, userType);
                if (byLoginno != null && "10".equals(byLoginno.getSource())) {
                    throw new BizException("请使用生学教育平板登录");
                }

            }
            //新版本小新通
            else if (userid.startsWith("A") && "0".equals(userType)) {
                // Ids starting with A are checked by the injected xiaoXinTongTool, which answers
                // with the password it holds for the account.
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                jsonObject.put("username", userid);
                jsonObject.put("password", reqLogin.getPassword());
                //调用对接方接口验证账号
                org.json.JSONObject jsonObject1 = xiaoXinTongTool.studentHandler(jsonObject);
                if (jsonObject1.getInt("errorCode") != 0) {
                    throw new BizException(jsonObject1.getString("errorText"));
                }
                // The returned password is accepted when it equals either the text entered or
                // Tool.md5 of it, so both plain and hashed values on the service side pass; when
                // neither matches, the login fails here.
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
                // Teacher variant of the A-id check, with the same two-way password comparison.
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
            // Every account-number branch ends by loading the local base user with the normalized
            // id and type; passing an external check does not log anyone in without a local
            // account.
            vBaseUser = vBaseUserCacheDao.findByLoginno(userid, userType);
        } else if (useridType == 1) { //手机号登录
            // Phone numbers are used exactly as sent, without upper-casing or trimming.
            String userid = reqLogin.getUserid();
            if ("0".equals(userType)) { //学生通过手机号登录
                // A student register row found by the phone can end the login here: with
                // isfirstlogin 0 only the name, isfirstlogin, source and passcode are returned,
                // with no token and no local account needed.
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
                        // The row's description is parsed once per field and must hold schoolId,
                        // schoolName, className and teacherId.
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
                // Teacher register rows return early only for isfirstlogin 0; any other value,
                // like a missing row, continues to the cellphone lookup.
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
            // The cellphone lookup is scoped by the requested user type.
            vBaseUser = vBaseUserCacheDao.findByCellphone(userid, userType);
        }
        // Both login modes converge here; an unknown user gets one generic message whichever step
        // found nothing.
        if (vBaseUser == null) {
            throw new BizException("用户名或密码不正确");
        }

        /**
         * 验证有效期
         */
        UserOwnLesson userOwnLesson  = userOwnLessonDao.findMyEndTime(vBaseUser.getStudentid());
        // A null from findMyEndTime means the user owns no lesson; permission is set to 0 and the
        // same null is reused below to refuse non-default sources.
        if(userOwnLesson == null){
            resLogin.setPermission(0);
        }

        // source = 10000 的用户首次登录前须修改初始密码
        if (vBaseUser.getSource().equals(String.valueOf(10000)) && vBaseUser.getLastsignin() == null) {
            // A base user whose source is "10000" and whose lastsignin is still null must change
            // the initial password first; the reset methods in this class set lastsignin, which
            // lifts this block.
            throw new BizException("欢迎使用3E口语,为了您的账户安全,使用前请务必修改初始密码");
        }

        // For non-default sources, access is decided by the lesson end time; the entered password
        // is not compared with the stored hash on this path.
        if (source != 1) {
            if (userOwnLesson == null) {
                throw new BizException("此账号未授权，请联系服务人员开通相关权限。");
            }
            //有效期校验
            Date now = new Date();
            // The comparison is in epoch milliseconds, so an end time equal to the current instant
            // still passes.
            if (now.getTime() > userOwnLesson.getEndtime().getTime()) {
                throw new BizException("此账号已过期，请联系服务人员续期。");
            }
        } else {
            // For the default source the stored hash is checked with MD5Util.checkPassword.
            // Account-number logins starting with A skip it, since their password was already
            // matched by the external service; all other ids, including S, T and eighteen-digit
            // ones, are checked again locally.
            String userid = reqLogin.getUserid().toUpperCase().trim();
            //验证密码
            if (useridType != 0 || !userid.startsWith("A")) {
                // The two login modes differ only in the error text; an unknown useridType cannot
                // reach here because vBaseUser would be null.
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
        // Matching base-user properties are copied onto the response first; userid is then
        // overwritten with the numeric id as text, which for a teacher is the teacher id.
        ClassHelper.copyProperties(vBaseUser, resLogin);
        resLogin.setUserid("" + vBaseUser.getStudentid());

        // The id alone decides the account kind through _3EUtil.isStudent; a student id with a
        // type other than "0", or a teacher id with a type other than "1", is rejected.
        long uid = vBaseUser.getStudentid();
        //判断是学生还是老师
        if (_3EUtil.isStudent(uid)) {
            if (!"0".equals(userType)) {
                throw new BizException("账户类型错误");
            }

            // A student with no class still logs in: classes stay empty and school stays null, and
            // later steps use 0 as the school id for the token and the payment lookups.
            ClassesDto classes = studentDao.findClassByStudentidV4(uid);
            Student student = studentCacheDao.findByStudentid(uid);
            resLogin.setSignature(student.getSignature());
            if (classes != null) {
                _3EResClass resClass = new _3EResClass();
                ClassHelper.copyProperties(classes, resClass);
                resLogin.getClasses().add(resClass);

                // Teams and school are loaded only when the student has a class, because the
                // school is found through that class id.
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
              // Students whose base-user source is "5" also receive the class from
              // findClassByStudentidV5, added to applyclasses when one is found.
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
            // The teacher's own classes are loaded before the issuper check but are used only for
            // teachers who are not super teachers.
            List<ClassesDto> classesList = classesDao.findClassByTeacheridV3(uid);
            Teacher teacher = teacherDao.findById(uid);
            String signature = teacher.getSignature();
            resLogin.setSignature(signature);
            _3EResSchool resSchool = new _3EResSchool();
            if (teacher.getSource() != 5 && teacher.getSource() != 11 && classesList != null && classesList.size() == 0) {
            }
            // A teacher with issuper 1 is given every class of the school after delGradeClasses
            // has removed those it rates above grade 6; that removal changes the list returned by
            // the DAO in place.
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
            // The school object is set even when no school row is found, so for teachers
            // getSchool() is never null and the token below reads its school id directly.
            School school = schoolDao.findSchoolById(teacher.getSchoolid());
            if (school != null) {
                ClassHelper.copyProperties(school, resSchool);
            }
            resLogin.setSchool(resSchool);

            // Teams are added for every teacher, super teacher or not.
            List<ClassesDto> teamList = classesDao.findTeamByTeacheridV3(uid);
            for (ClassesDto classes : teamList) {
                _3EResClass resClass = new _3EResClass();
                ClassHelper.copyProperties(classes, resClass);
                resLogin.getTeams().add(resClass);

            }

        }

        //异步更新学习次数统计
        UpdateStudyNumTask updateStudyNumTask = new UpdateStudyNumTask(uid);
        // The study-count update runs from the task queue, so the response does not wait for it.
        TaskConcurrentLinkedQueue.getInstance().put(updateStudyNumTask);


        //重新登录时清空 user-honor 缓存，以读取最新数据
        CacheHelper.del(uid + "_userHonor");

        //荣誉
        UserHonor userHonor = userHonorCacheDao.getUserHonorByUid(uid);
        // The creation-date lookup takes the id and area together; the student or teacher table is
        // chosen by the same isStudent test as above, and the date bounds the three cup counts.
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
        // The follow count is the size of the follow map for this uid; jb, yb and tb use cup kinds
        // 8, 7 and 6, each bounded by the creation date.
        resUserHonor.setFollowcount(_3EUtil.getMyFollowShip(resUserHonor.getUid()).size());
        resUserHonor.setJb(_3EUtil.getCupCount(resUserHonor.getUid(), vBaseUser.getAreaid(), created, 8));
        resUserHonor.setYb(_3EUtil.getCupCount(resUserHonor.getUid(), vBaseUser.getAreaid(), created, 7));
        resUserHonor.setTb(_3EUtil.getCupCount(resUserHonor.getUid(), vBaseUser.getAreaid(), created, 6));

        //获取用户在上一个月的数据

        Map<String, Object> map = userHonorCacheDao.getLastMonthUserHonorByUid(uid);

        // Each value is parsed from its text form, so gold, cup and emoney must all be present and
        // numeric; a missing key throws before the response is complete, after the study-count
        // task was already queued.
        Object honorValue = map.get("gold");
        int gold = Integer.parseInt(honorValue.toString());
        honorValue = map.get("cup");
        int cup = Integer.parseInt(honorValue.toString());
        honorValue = map.get("emoney");
        int emoney = Integer.parseInt(honorValue.toString());

        resUserHonor.setLastMonthGoldmedal(gold);
        resUserHonor.setLastMonthJB(cup);
        resUserHonor.setLastMonthEMoney(emoney);

        resLogin.setUserhonor(resUserHonor);

        // 获取上级区域名
        if (!StringUtils.isBlank(resLogin.getAreaid())) {
            // The reported area name is that of the parent area: the first lookup finds the user's
            // area, the second its parent, and both must exist.
            Area area = areaCacheDao.findAreaByAreaid(Long.parseLong(resLogin.getAreaid()));
            area = areaCacheDao.findAreaByAreaid(area.getParentid());
            resLogin.setAreaname(area.getAreaname());
        }

        // 是否弹出 欢迎你 提示框
        LeaveMessMaster leaveMessMaster = leaveMessMasterDao.findMsgMaster(uid);
        // A user without a message master row gets an empty welcome, not null.
        String welcome = "";
        if (leaveMessMaster != null) {
            welcome = leaveMessMaster.getWelcome();
        }
        resLogin.setWelcome(welcome);

        // A non-zero schoolUserId comes only from the pad-code step at the top, so pad logins
        // report the school account's remaining days and minutes instead of the user's.
        long schoolUserId = resLogin.getSchoolUserId();
        if (schoolUserId != 0) {//有大账号
            // Both figures come from the latest end time among the lessons owned by the given id;
            // days count calendar days and minutes whole minutes, and either can be negative after
            // expiry.
            int remainderday = this.getRemainderday(schoolUserId);
            int remainderminute = this.getRemainderminute(schoolUserId);
            resLogin.setRemainderday(remainderday);
            resLogin.setRemainderminute(remainderminute);
            List<ModulePopAuth> modulePopAuths;
            // With minutes left, or for teachers, the default list from ModulePopUtil is used;
            // only students without minutes get rules chosen by their source, area, school and
            // class.
            if (remainderminute <= 0) {//剩余分钟已用完
                if (_3EUtil.isStudent(uid)) {
                    Integer userSource = resLogin.getSource();
                    // The area id must parse as an int, so a blank or non-numeric area fails here.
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
            // Without a school account, remaining time is the user's own.
            int remainderday = this.getRemainderday(uid);//剩余天数
            int remainderminute = this.getRemainderminute(uid);//剩余分钟
            resLogin.setRemainderday(remainderday);
            String userid = reqLogin.getUserid().toUpperCase().trim();
            //新版本生学教育登录记录账号使用情况
            if (userid.length() == 18 && _3EUtil.isNumeric(userid) && "1".equals(userType) && resLogin.getRemainderday() <= 7) {
                // For eighteen-digit numeric teacher ids with seven or fewer days left, the
                // plaintext credentials and uid go to ShengXueJiaoYuTool.teacherGoodslog; the test
                // reads the day count just set on the response.
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                jsonObject.put("username", userid);
                jsonObject.put("password", reqLogin.getPassword());
                new ShengXueJiaoYuTool().teacherGoodslog(jsonObject,uid);
            }


            // The day count is set again with the same value before the minutes are added.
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
        // The token is bound to the app code, the upper-cased recognize code, the user type, the
        // entered password, the device id and the school id, or 0 as school id when the response
        // has no school.
        if(resLogin.getSchool() == null){
             appUserToken = authServiceIF.genToken(requestInfo.getAppInfo().getAppcode(), vBaseUser.getRecognizecode().toUpperCase().trim(), userType, reqLogin.getPassword(),requestInfo.getDeviceInfo().getDeviceidentifier(), 0L);
        }else {
             appUserToken = authServiceIF.genToken(requestInfo.getAppInfo().getAppcode(), vBaseUser.getRecognizecode().toUpperCase().trim(), userType, reqLogin.getPassword(),requestInfo.getDeviceInfo().getDeviceidentifier(), resLogin.getSchool().getSchoolid());
        }
        // Only the token string reaches the client; the AppUserToken object is not kept on the
        // response.
        resLogin.setToken(appUserToken.getToken());
        // The raw storage key is kept in avatarkey before avatar is turned into a download URL by
        // _7NClient, so the client receives both.
        resLogin.setAvatarkey(resLogin.getAvatar());
        resLogin.setAvatar(_7NClient.genDownLoadUrl(resLogin.getAvatar(), 0L));

        /**
         * 登陆时，向DeviceLog中插入一条数据
         */

        DeviceUseLog deviceUseLog = new DeviceUseLog();
        // The device log records uid, device identifier, engine, area and the current time;
        // LoginDeviceLogRecordTask writes it from the queue.
        deviceUseLog.setUid(uid);
        deviceUseLog.setDevicecode(requestInfo.getDeviceInfo().getDeviceidentifier());
        deviceUseLog.setEngine(requestInfo.getDeviceInfo().getEngine());
        deviceUseLog.setAreaid(vBaseUser.getAreaid());
        deviceUseLog.setCreated(new Date());
        LoginDeviceLogRecordTask<DeviceUseLog> loginTask = new LoginDeviceLogRecordTask<DeviceUseLog>(deviceUseLog);
        TaskConcurrentLinkedQueue.getInstance().put(loginTask);

        //更新最后登录时间
        UpdateLastLoginTask updateLastLoginTask = new UpdateLastLoginTask(uid, userType);
        // The last-login time is also updated from the queue, keyed by uid and user type.
        TaskConcurrentLinkedQueue.getInstance().put(updateLastLoginTask);

        //功能开关（isnew），缓存中没有时从配置文件读取
        String key = "edition_properties_isnew";
        // The isnew map comes from the cache when present. Otherwise the ISNEW_3.5 property is
        // read from settings.properties on the context class path, parsed by fastjson and cached
        // for 2678400 seconds; the try-with-resources block closes the stream even when load
        // throws.
        HashMap hashMap;
        if (CacheHelper.hasKey(key)) {
            hashMap = (HashMap) CacheHelper.get(key);
        } else {
            Properties properties = new Properties();
            try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("settings.properties")) {
                properties.load(in);
            }
            String isnew = properties.getProperty("ISNEW_3.5");
            hashMap = JSON.parseObject(isnew, HashMap.class);
            if (hashMap != null) {
                CacheHelper.put(key, hashMap, 2678400L);
            }
        }
        // The exercise window is parsed from fixed text in the server's default zone on every
        // call; exerciseTime becomes "1" only strictly between its two ends.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date exerciseStart = sdf.parse("2021-09-01 00:00:00");
        Date exerciseEnd = sdf.parse("2021-10-31 23:59:59");

        // Minutes are recomputed for the user's own id, even when a school account supplied the
        // figure shown earlier, so LSlesson and LSendTime describe the user's own lessons.
        int remainderminute = this.getRemainderminute(uid);
        if (remainderminute > 0) {
            // Any positive figure attaches the same fixed list of goods ids 1 to 5; with nothing
            // left, LSlesson is not set here.
            resLogin.setLSlesson("[{\"goodsId\":1},{\"goodsId\":2},{\"goodsId\":3},{\"goodsId\":4},{\"goodsId\":5}]");
        }
        // LSendTime takes the raw minute figure, which can be zero or negative.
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
            // Teachers of one fixed school id get examansweranaly set to 1; for every other school
            // the flag keeps the value from the config map.
            if (110108000001L == schoolid) {
                hashMap.put("examansweranaly", 1);
            }
        }
        if (_3EUtil.isStudent(vBaseUser.getStudentid())) {
            Classes classByStudentid = studentDao.findClassByStudentid(vBaseUser.getStudentid());
            if (classByStudentid != null) {
                long classesid = classByStudentid.getClassesid();
                // Students whose class is one of two fixed class ids get xkwToExamine set to 1; no
                // other value for that flag is written here.
                if (999901001198L == classesid || 110108032932L == classesid) {
                    hashMap.put("xkwToExamine", 1);
                }
            }

        }
        // wordDictation is written as 0 for every user on every login.
        hashMap.put("wordDictation", 0);


        /**支付码样式
         * 若无对应区域的支付码，则取地域为0的默认支付码
         */
        Map<String, Object> mapExamIsPay = new HashMap<>();
        // examIsPay is 1 when a paratype 22 row exists for the user's area, and 0 otherwise.
        mapExamIsPay.put("paratype", 22);//考试支付开关
        mapExamIsPay.put("paraint", vBaseUser.getAreaid());
        Parameter examIsPay = parameterDao.getExamIsPay(mapExamIsPay);
        if (examIsPay != null) {
            hashMap.put("examIsPay", 1);
        } else {
            hashMap.put("examIsPay", 0);
        }
        // The payment QR code is the paratype 23 row for the user's area. Without one, the row
        // under paraint 0 is used, and that row must exist, since its valuestr is read directly.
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
        // paratype 31 rows are matched by school id under the key studentId and by valueInt: 0
        // decides payOpen, 1 decides notHearPayOpen and 2 marks a reading plan. A user without a
        // school is queried with 0.
        if (resLogin.getSchool() == null) {//未加入学校
            mapExamIsPay.put("studentId", 0);
        } else {
            mapExamIsPay.put("studentId", resLogin.getSchool().getSchoolid());
        }
        // payOpen is 1 when at least one row matches valueInt 0.
        mapExamIsPay.put("valueInt", 0);
        List<Parameter> parameterBySchoolId = parameterDao.getParameterByStudentIdAndValueInt(mapExamIsPay);
        if (parameterBySchoolId != null && parameterBySchoolId.size() > 0) {
            hashMap.put("payOpen", 1);
        } else {
            hashMap.put("payOpen", 0);
        }
        // notHearPayOpen is inverted: rows present give 0, none give 1.
        mapExamIsPay.put("valueInt", 1);
        List<Parameter> parameterBySchoolIdAndValueInt = parameterDao.getParameterByStudentIdAndValueInt(mapExamIsPay);
        if (parameterBySchoolIdAndValueInt != null && parameterBySchoolIdAndValueInt.size() > 0) {
            hashMap.put("notHearPayOpen", 0);
        } else {

            hashMap.put("notHearPayOpen", 1);
        }

        //阅读计划

        mapExamIsPay.put("valueInt", 2);
        // The school id is written again only when a school exists; otherwise the 0 from above
        // stays.
        if (resLogin.getSchool() != null) {
            mapExamIsPay.put("studentId", resLogin.getSchool().getSchoolid());
        }
        List<Parameter> readPlan = parameterDao.getParameterByStudentIdAndValueInt(mapExamIsPay);
        if (readPlan != null && readPlan.size() > 0) {
            // The minutes read here are those set on the response, so a pad login whose school
            // account has run out gets readPlanPay 1 even when the user's own minutes are
            // positive.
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
        // paratype 32 is matched by school id in paralong, or by null without a school; expiredUse
        // is 1 when a row is found. Keys such as studentId and valueInt left from earlier queries
        // stay in the shared map.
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
        // paratype 42 is matched by the user's own id; andLog is 1 when such a row exists.
        mapExamIsPay.put("paralong", vBaseUser.getStudentid());
        Parameter andLog = parameterDao.getParameterByParaLongAndTypeMap(mapExamIsPay);
        if (andLog != null) {
            hashMap.put("andLog", 1);
        } else {
            hashMap.put("andLog", 0);
        }


        // A fresh request object carries user type, id and area to the pay service, whose goods
        // list decides the group-buy flags.
        _3EReqUserInfo eReqUserInfo = new _3EReqUserInfo();
        eReqUserInfo.setUserType(resLogin.getUsertype());
        eReqUserInfo.setStudentid(Long.parseLong(resLogin.getUserid()));
        eReqUserInfo.setAreaid(Integer.valueOf(resLogin.getAreaid()));
        List<_3EResGoodsPriceDefi> goodsList = _3EPayServiceIF.getGoodsPrice(eReqUserInfo);
        if (goodsList != null && goodsList.size() > 0) {
            boolean groupBuy = false;
            Date endtime = null;
            for (_3EResGoodsPriceDefi eResGoodsPriceDefi : goodsList) {
                // Any item with a non-zero school id marks a group buy, and expirationTime takes
                // the end time of the last such item in list order; with none, isGroupBuy is 0 and
                // expirationTime an empty string.
                if (eResGoodsPriceDefi.getSchoolid() != 0) {
                    endtime = eResGoodsPriceDefi.getEndtime();
                    groupBuy = true;
                }
            }
            if (groupBuy) {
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


        // The map holding every flag written above is attached to the response as isnew.
        resLogin.setIsnew(hashMap);


        // isShowPay comes from the payment field of the version JSON, and only when a version
        // entry for this app code is already cached.
        if (CacheHelper.hasKey("APP_VERSION_" + requestInfo.getAppInfo().getAppcode())) {
            int appcodeNum = _3EUtil.getAppcodeNum(requestInfo.getAppInfo().getAppcode());
            String versionJson = appCacheDao.getVersionByAppcodeNum(appcodeNum, requestInfo.getAppInfo().getAppcode());
            String payment = com.alibaba.fastjson.JSONObject.parseObject(versionJson).getString("payment");
            resLogin.setIsShowPay(payment);
        }
        //当前时间
        resLogin.setNowTime(new Date());
        // nowTime, set just above, carries the server clock at the moment the response was
        // finished.
        return resLogin;
    }


    /**
     * Builds popup rules for a student who has no minutes left. Defaults come from paraType 44
     * rows, split into homework and module entries by paraint; overrides come from rows matching
     * the user's source, area, school and class; the merged entries are then applied by type to
     * each ModulePopAuth from the default list.
     */
    private List<ModulePopAuth> getModulePopAuths(Integer userSource, Integer userAreaId, Long userSchoolId, Long userClassesId){
        // The list starts from ModulePopUtil's defaults; only entries whose type appears among the
        // module or homework entries are changed below.
        List<ModulePopAuth> modulePopAuths = ModulePopUtil.createModulePopAuthList();
        //查询模块弹窗权限设置 缓存起来
        String popAuthKey = "MODULE_POP_AUTH";
        com.alibaba.fastjson.JSONObject resultJSON = new com.alibaba.fastjson.JSONObject();
        // This map starts with paraType 44 and is reused for the user-specific query, so that
        // query also receives paraType 44.
        Map<String, Object> map = new HashMap<>();
        map.put("paraType",44);
        if(CacheHelper.hasKey(popAuthKey)){
            String cachedPopAuthJson = (String) CacheHelper.get(popAuthKey);
            // Parsing the cached string gives a fresh object on every call, so the description
            // overrides below only change this call's copy.
            resultJSON = com.alibaba.fastjson.JSONObject.parseObject(cachedPopAuthJson);
        }else {
            JSONArray homeWorkArray = new JSONArray();
            JSONArray array = new JSONArray();
            // On a cache miss every paraType 44 row is read and split into the two arrays by
            // paraint.
            List<Parameter> parameters = parameterDao.getModulePopAuths(map);
            for(Parameter parameter : parameters){
                // Paraint below 10000 is a homework entry. Paraint from 10000 up is a module entry
                // with 10000 taken off its type, for example 10003 becomes module type 3.
                if(parameter.getParaint() < 10000){
                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                    jsonObject.put("type", parameter.getParaint());
                    jsonObject.put("name", parameter.getValuestr());
                    jsonObject.put("description", parameter.getDescription());
                    homeWorkArray.add(jsonObject);
                }else{
                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                    jsonObject.put("type", parameter.getParaint() - 10000);
                    jsonObject.put("name", parameter.getValuestr());
                    jsonObject.put("description", parameter.getDescription());
                    array.add(jsonObject);
                }
            }
            resultJSON.put("homeworkAuth", homeWorkArray);
            resultJSON.put("moduleAuth", array);
            // The cached value holds only the defaults built from paraType 44 rows. It is written
            // before the per-user overrides below, so those overrides never reach the cache.
            CacheHelper.put(popAuthKey, resultJSON.toJSONString(), Long.valueOf(60 * 60 * 24 * 30));
        }
        // Both arrays exist whether they came from the cache or were just built, so the lookups
        // below need no null check on the cached path.
        JSONArray homeworkAuth = resultJSON.getJSONArray("homeworkAuth");
        JSONArray moduleAuth = resultJSON.getJSONArray("moduleAuth");
        //先查询出userSource所有的弹窗设置
        map.put("userSource", userSource);
        map.put("userAreaId", userAreaId);
        map.put("userSchoolId", userSchoolId);
        map.put("userClassesId", userClassesId);
        // The user query adds source, area, school and class to the same map; a school or class id
        // of 0 is passed as given.
        List<Parameter> userParameters = parameterDao.getUserModulePopAuths(map);
        // A null or empty result leaves every default description as it was.
        if(userParameters != null && userParameters.size() > 0){
            Map<Integer, List<Parameter>> groupedByValueInt = userParameters.stream()
                    .collect(Collectors.groupingBy(Parameter::getParaint));
            // Rows are grouped by paraint, so the same 10000 split applies here as in the
            // defaults.
            groupedByValueInt.forEach((key, value) -> {
            if(key < 10000){
                int isOpen = 0;
                String description1 = "{}";
                // Rows whose isopen is not 1 never override. If several rows have isopen 1, the
                // last one in query order wins. Its whole description replaces the default one.
                for(Parameter parameter : value){
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(parameter.getDescription());
                    if(jsonObject.getIntValue("isopen") == 1){
                        isOpen = 1;
                        description1 = parameter.getDescription();
                    }
                }
                //如果isOpen等于1 覆盖默认的description
                if(isOpen == 1){
                    for(int index = 0; index < homeworkAuth.size(); index++){
                        com.alibaba.fastjson.JSONObject jsonObject = homeworkAuth.getJSONObject(index);
                        if(jsonObject.getIntValue("type") == key){
                            jsonObject.put("description", description1);
                        }
                    }
                }
            }else{
                int isOpen = 0;
                String description1 = "{}";
                for(Parameter parameter : value){
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(parameter.getDescription());
                    if(jsonObject.getIntValue("isopen") == 1){
                        isOpen = 1;
                        description1 = parameter.getDescription();
                    }
                }
                //如果isOpen等于1 覆盖默认的description
                if(isOpen == 1){
                    for(int index = 0; index < moduleAuth.size(); index++){
                        com.alibaba.fastjson.JSONObject jsonObject = moduleAuth.getJSONObject(index);
                        if(jsonObject.getIntValue("type") == key - 10000){
                            jsonObject.put("description", description1);
                        }
                    }
                }
            }
        });
        }
        // Each default entry takes its module settings first and its homework settings second;
        // when both sides match the type, the homework side's dictionary and translate map
        // replaces the module one, because setDetailController is called last there.
        for(ModulePopAuth modulePopAuth : modulePopAuths){
            Integer type = modulePopAuth.getType();
            // Only the first module entry whose type matches is used, because of the break.
            for(int index = 0; index < moduleAuth.size(); index++){
                com.alibaba.fastjson.JSONObject jsonObject = moduleAuth.getJSONObject(index);
                if(jsonObject.getIntValue("type") == type){
                    String description = jsonObject.getString("description");
                    com.alibaba.fastjson.JSONObject descriptionJson = com.alibaba.fastjson.JSONObject.parseObject(description);
                    int isopen = descriptionJson.getIntValue("isopen");
                    // getIntValue gives 0 for a missing key, so a description without isopen
                    // counts as closed. Types 1 to 15 then get 2. Any other type keeps whatever
                    // value ModulePopAuth already had.
                    if(isopen == 1){
                        modulePopAuth.setModuleClickPop(1);
                    }else if(type == 1){
                        modulePopAuth.setModuleClickPop(2);
                    }else if(type == 2){
                        modulePopAuth.setModuleClickPop(2);
                    }else if(type == 3){
                        modulePopAuth.setModuleClickPop(2);
                    }else if(type == 4){
                        modulePopAuth.setModuleClickPop(2);
                    }else if(type == 5){
                        modulePopAuth.setModuleClickPop(2);
                    }else if(type == 6){
                        modulePopAuth.setModuleClickPop(2);
                    }else if(type == 7){
                        modulePopAuth.setModuleClickPop(2);
                    }else if(type == 8){
                        modulePopAuth.setModuleClickPop(2);
                    }else if(type == 9){
                        modulePopAuth.setModuleClickPop(2);
                    }else if(type == 10){
                        modulePopAuth.setModuleClickPop(2);
                    }else if(type == 11){
                        modulePopAuth.setModuleClickPop(2);
                    }else if(type == 12){
                        modulePopAuth.setModuleClickPop(2);
                    }else if(type == 13){
                        modulePopAuth.setModuleClickPop(2);
                    }else if(type == 14){
                        modulePopAuth.setModuleClickPop(2);
                    }else if(type == 15){
                        modulePopAuth.setModuleClickPop(2);
                    }
                    //判断有没有analysis参数 如果没有 就是1
                    if(descriptionJson.containsKey("analysis")){
                        modulePopAuth.setHideAnalysis(descriptionJson.getIntValue("analysis"));
                    }else{
                        modulePopAuth.setHideAnalysis(1);
                    }
                    Map<String, Integer> stringIntegerHashMap = new HashMap<>();
                    // dictionary and translate are added only when present, so the map can be
                    // empty but is never null.
                    if(descriptionJson.containsKey("dictionary")){
                        stringIntegerHashMap.put("dictionary", descriptionJson.getIntValue("dictionary"));
                    }
                    if(descriptionJson.containsKey("translate")){
                        stringIntegerHashMap.put("translate", descriptionJson.getIntValue("translate"));
                    }
                    modulePopAuth.setDetailController(stringIntegerHashMap);
                    break;
                }
            }
            // The homework search runs independently of the module search, so a type can be
            // updated by either, both or neither.
            for(int index = 0; index < homeworkAuth.size(); index++){
                com.alibaba.fastjson.JSONObject jsonObject = homeworkAuth.getJSONObject(index);
                if(jsonObject.getIntValue("type") == type){
                    String description = jsonObject.getString("description");
                    com.alibaba.fastjson.JSONObject descriptionJson = com.alibaba.fastjson.JSONObject.parseObject(description);
                    // A missing isopen gives 0 here, with no fallback to 2 as on the module side.
                    modulePopAuth.setHomeworkClickPop(descriptionJson.getIntValue("isopen"));
                    //判断有没有analysis参数 如果没有 就是1
                    if(descriptionJson.containsKey("analysis")){
                        modulePopAuth.setHomeworkHideAnalysis(descriptionJson.getIntValue("analysis"));
                    }else{
                        modulePopAuth.setHomeworkHideAnalysis(1);
                    }
                    Map<String, Integer> stringIntegerHashMap = new HashMap<>();
                    if(descriptionJson.containsKey("dictionary")){
                        stringIntegerHashMap.put("dictionary", descriptionJson.getIntValue("dictionary"));
                    }
                    if(descriptionJson.containsKey("translate")){
                        stringIntegerHashMap.put("translate", descriptionJson.getIntValue("translate"));
                    }
                    modulePopAuth.setDetailController(stringIntegerHashMap);
                    break;
                }
            }
        }
        return modulePopAuths;
    }

    /**
     * Returns true only strictly between Feb 16 00:00:00.000 and Aug 31 23:59:59.999 of the
     * current year. Calendar months are 0-based, so 1 is February and 7 is August.
     */
    private boolean isNext(Date date) {
        // Both calendars start at the current instant, so the year and every field not set below
        // come from now; only month, day and time of day are overwritten.
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();

        // 设置start为当前年的2月16日
        start.set(Calendar.MONTH, 1);
        start.set(Calendar.DAY_OF_MONTH, 16);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        // 设置end为当前年的8月31日
        end.set(Calendar.MONTH, 7);
        end.set(Calendar.DAY_OF_MONTH, 31);
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);

        // 判断date在start和end之间
        boolean isBetween = date.after(start.getTime()) && date.before(end.getTime());

        return isBetween;
    }



    /**
     * Both ends are inclusive. A null date, or any date outside the current year in the system
     * default zone, gives false.
     */
    public static boolean isInJan1ToFeb16(Date date) {
        if (date == null) {
            return false;
        }

        // 转换Date到LocalDate
        LocalDate localDate = date.toInstant()
                .atZone(ZoneId.systemDefault())
                .toLocalDate();

        // 获取当前年份
        int currentYear = LocalDate.now().getYear();

        // 判断日期是否属于当前年份
        if (localDate.getYear() != currentYear) {
            return false;
        }

        // 创建1月1日和2月16日的LocalDate对象
        LocalDate startDate = LocalDate.of(currentYear, 1, 1);
        LocalDate endDate = LocalDate.of(currentYear, 2, 16);

        // 判断当前日期是否在此区间内（包含边界）
        return !localDate.isBefore(startDate) && !localDate.isAfter(endDate);
    }

    
    /**
     * Removes entries from the caller's list in place through the iterator, so the list must be
     * modifiable. Any classlevel other than 2, 3 or 4 leaves grade at 0, so that class is never
     * removed.
     */
    public void delGradeClasses(List<Classes> classesBySchoolID) {
        // 移除年级超过6的班级
        Iterator<Classes> iterator = classesBySchoolID.iterator();
        // Each class is judged against the current date, which is read again for every element.
        while (iterator.hasNext()) {
            Classes classes = iterator.next();
            int classlevel = classes.getClasslevel();
            Date date = new Date();
            // Feb 16 is in this window and in the Jan 1 to Feb 16 check, so only Sep 1 to Dec 31
            // falls through to the +1 branches.
            boolean next = isNext(date);
            int grade = 0;
            // The year comes from the formatted date in the server's default zone, the same zone
            // isNext and isInJan1ToFeb16 use.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
            String now = df.format(date);
            int year = Integer.parseInt(now.substring(0, 4));
            // Level 2 counts years since schoolyear directly; levels 3 and 4 add 3, and all three
            // add one more year from September through December.
            if (classlevel == 2) {
                //先判断是否在2月16日到8月31日之间 如果不是，再判断是否在1月1日到2月16日之间
                if(next){
                    // Worked number: schoolyear 2020 in March 2026 gives 2026 - 2020 = 6, which is
                    // kept. In October 2025 it gives 2025 - 2020 + 1 = 6, which is also kept.
                    grade = year - classes.getSchoolyear();
                }else{
                    boolean inJan1ToFeb16 = isInJan1ToFeb16(date);
                    if(inJan1ToFeb16){
                        grade = year - classes.getSchoolyear();
                    }else{
                        grade = year - classes.getSchoolyear() + 1;
                    }
                }
            } else if (classlevel == 3) {
                // Worked number for level 3: year minus schoolyear of 3 gives grade 6 in January
                // to August and the class stays; 4 gives 7 and it is removed. From September the
                // +4 form removes it one year sooner.
                if(next){
                    grade = year - classes.getSchoolyear() + 3;
                }else{
                    boolean inJan1ToFeb16 = isInJan1ToFeb16(date);
                    if(inJan1ToFeb16){
                        grade = year - classes.getSchoolyear() + 3;
                    }else{
                        grade = year - classes.getSchoolyear() + 4;
                    }
                }
            } else if (classlevel == 4) {
                if(next){
                    grade = year - classes.getSchoolyear() + 3;
                }else{
                    boolean inJan1ToFeb16 = isInJan1ToFeb16(date);
                    if(inJan1ToFeb16){
                        grade = year - classes.getSchoolyear() + 3;
                    }else{
                        grade = year - classes.getSchoolyear() + 4;
                    }
                }
            }
            // Grade 6 itself is kept; the test is strictly greater than 6.
            if (grade > 6) {
                iterator.remove();
            }
        }
    }

	

	/**
	 * Login where every account is first checked by ShengXueJiaoYuTool.studentHandler, whatever
	 * user type is sent. Compared with login there is no pad-code step, no phone login, no popup
	 * rules and no andLog or group-buy flags; a student without a class, or a teacher without
	 * classes outside sources 5 and 11, is refused.
	 */
	@Override
	public _3EResLogin login_3(RequestInfo requestInfo,_3EReqLogin reqLogin) throws Exception {
		_3EResLogin _3EResLogin = new _3EResLogin(); 
		String userType=reqLogin.getUsertype();
		int source=reqLogin.getSource();
		// Non-default sources go through the same whitelist and id suffix step as login.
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
		// The normalized id is what the external service receives and what the local lookup uses.
		String userid=reqLogin.getUserid().toUpperCase().trim();
		
		 //请求学员的接口
		org.json.JSONObject jsonObject = new org.json.JSONObject();					
			 	jsonObject.put("username", userid);
			 	jsonObject.put("password", reqLogin.getPassword());
		ShengXueJiaoYuTool SXTool = new ShengXueJiaoYuTool();
		org.json.JSONObject sxJsonObject = SXTool.studentHandler(jsonObject);
		// Only errorCode 0 continues; 1013 and every other code throw with the service's
		// errorText.
		switch (sxJsonObject.getInt("errorCode")) {
		case 1013:
			throw new BizException(sxJsonObject.getString("errorText"));
		case 0:
			break;
		default:
			throw new BizException(sxJsonObject.getString("errorText"));
		}
		// The local account must exist once the external check passes.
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
			// For the default source the local hash is also checked, so the entered password must
			// satisfy both the service and the stored hash.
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
			// A student without a class is refused here, which also guarantees the school set
			// below.
			ClassesDto classes=studentDao.findClassByStudentidV4(uid);
			// The student is read from studentDao directly rather than through the cache DAO.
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
			// Teachers of sources other than 5 and 11 must have at least one class; those two
			// sources may log in without any.
			if(teacher.getSource()!=5 && teacher.getSource()!=11)
			{
				if(classesList==null ||classesList.size()==0){
					throw new BizException("该教师账号没有班级，请找客服联系！");
				}
			}
			// Every teacher here gets only their own classes; issuper is not consulted.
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
		
		// The honor cache entry is dropped first so getUserHonorByUid reads current values.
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
		// As in login, the last-month map must hold numeric gold, cup and emoney values.
		Map<String, Object> map = userHonorCacheDao.getLastMonthUserHonorByUid(uid);
		Object honorValue = map.get("gold");
		int gold = Integer.parseInt(honorValue.toString());
		
		honorValue = map.get("cup");
		int cup = Integer.parseInt(honorValue.toString());
		
		honorValue = map.get("emoney");
		int emoney = Integer.parseInt(honorValue.toString());
		_3EResUserHonor.setLastMonthGoldmedal(gold);
		_3EResUserHonor.setLastMonthJB(cup);
		_3EResUserHonor.setLastMonthEMoney(emoney);
		_3EResLogin.setUserhonor(_3EResUserHonor);
		
		//根据areaid取出上级地区的areaname
		if(!StringUtils.isBlank(_3EResLogin.getAreaid())){
			// The area name comes from the parent of the user's area, and both must exist.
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

		// schoolUserId comes only from what copyProperties brought over from the base user, since
		// this method has no pad-code step.
		long schoolUserId=_3EResLogin.getSchoolUserId();
		if(schoolUserId!=0){
			_3EResLogin.setRemainderday(getRemainderday(schoolUserId));
			_3EResLogin.setRemainderminute(getRemainderminute(schoolUserId));
		}else{
			_3EResLogin.setRemainderday(getRemainderday(uid));
			// With seven or fewer days left, the same credential object sent to studentHandler is
			// reused for studentGoodslog, along with the uid.
			if (_3EResLogin.getRemainderday()<=7) {
	            new ShengXueJiaoYuTool().studentGoodslog(jsonObject, uid);
			}
			// The day count is read again after the report and set a second time.
			_3EResLogin.setRemainderday(getRemainderday(uid));
			_3EResLogin.setRemainderminute(getRemainderminute(uid));
		}
		
		
		// Both branches above set a school, so the school id is read directly for the token.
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
		
		// Same cached isnew map and properties fallback as login.
		if(CacheHelper.hasKey(key)){
			 map_p =(HashMap<String, Object>) CacheHelper.get(key);
		}else{
			Properties properties = new Properties();
			// 使用ClassLoader加载properties配置文件生成对应的输入流
			try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("settings.properties")) { // 使用properties对象加载输入流
				properties.load(in);
			}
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

		// LSlesson and LSendTime follow the same rule as in login.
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
		// The flags set here are examansweranaly, examIsPay, codeQR, payOpen, notHearPayOpen,
		// readPlanPay and expiredUse; wordDictation, xkwToExamine, andLog and the group-buy flags
		// keep whatever the config map holds.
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
		// As in login, a missing area QR row falls back to the paraint 0 row, which must exist.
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
		// A school was set in both branches above, so the school id is what the paratype 31
		// queries receive.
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
		// As in login, matching rows give notHearPayOpen 0 and no rows give 1.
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
		
		// expiredUse is matched by the school id in paralong.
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

		// isShowPay follows login's rule; this method does not set nowTime.
		if(CacheHelper.hasKey("APP_VERSION_"+requestInfo.getAppInfo().getAppcode()))
		{
			int appcodeNum = _3EUtil.getAppcodeNum(requestInfo.getAppInfo().getAppcode());
			String versionJson = appCacheDao.getVersionByAppcodeNum(appcodeNum, requestInfo.getAppInfo().getAppcode());
			String payment = com.alibaba.fastjson.JSONObject.parseObject(versionJson).getString("payment");
			_3EResLogin.setIsShowPay(payment);
		}
		// The response is returned with its token, honors, classes and flag map in place.
		return _3EResLogin;
	}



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
			// The passport must equal one of the valuestr entries of paratype 26 rows exactly, so
			// case and spaces matter.
			throw new BizException("通行码错误!");
		}
		// 生成的验证码
		String ranStr = null;
		// 缓存中验证码的键
		String key = "ranStr_" + reqRegister.getUserType() + "_" + reqRegister.getRecognizeCode();
		// The verification code is looked up under "ranStr_" plus user type, "_" and recognize
		// code; without an entry ranStr stays null and the check below fails.
		if (CacheHelper.hasKey(key)) {
			ranStr = (String) CacheHelper.get(key);
		}
		String verToken = reqRegister.getVerToken();
		// The code must equal verToken exactly.
		if (null != ranStr && ranStr.equals(verToken)) {
			// 校验通过删除用过的验证码和之前缓存
			CacheHelper.del(reqRegister.getRecognizeCode());
			// On success the code entry is removed so it cannot be used again, together with the
			// entry keyed by the bare recognize code.
			CacheHelper.del(key);
			// 正式保存用户信息
			Register register = new Register();
			// Only a register row is saved here; doSaveVirtualClass builds the real account from a
			// register row of this shape.
			register.setRecognizecode(reqRegister.getRecognizeCode());// 设置识别码
			// The password is stored as upper-cased MD5 hex, the same form doUpdatePwd writes.
			register.setPassword(new MD5Util().getMD5String(reqRegister.getPassword()).toUpperCase());
			// The user type must be numeric text.
			register.setUsertype(Integer.parseInt(reqRegister.getUserType()));
			Map<String, Object> map = new HashMap<>();
			map.put("paraType", 26);
			map.put("passport", reqRegister.getPassport());
			// 根据通行码查areaId(通行码和areaid对关联)
			List<Integer> list = parameterDao.getAreaIdByPassport(map);
			// The passport must also map to at least one area; only the first area id returned is
			// used.
			if (list == null || list.size() == 0) {
				throw new BizException("通行码错误！");
			}
			// That area id picks the source: one fixed value gives 12, another refuses
			// self-registration, and any other gives 11. The refusal comes after the verification
			// code was already removed.
			if ("900000".equals(String.valueOf(list.get(0)))) {
				register.setSource(12);// 新华为12
			} else if ("890000".equals(String.valueOf(list.get(0)))) {
				throw new BizException("您所在地区无需自行注册,请联系老师获取账号");
			} else {
				register.setSource(11);// 其他通行码来源为11
			}
			// Every new row gets the same default nickname.
			register.setTruename("新同学");// 保存默认昵称为新同学
			// The recognize code also serves as the phone number.
			register.setCellphone(reqRegister.getRecognizeCode());// 设置手机号=识别码
			// 通行码
			register.setPasscode(reqRegister.getPassport());
			// 保存用户识别码, 登陆密码等信息
			studentDao.insertXinHuaRegister(register);
		} else {
			// On a wrong or missing code, the key and the cached value go to CacheHelper.wrongCode
			// before the request is rejected.
			CacheHelper.wrongCode(key, ranStr);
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
		// The result holds "edition", a list of goods descriptions, and "areaAndSchool", a tree of
		// areas, regions and schools under the passport's city.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		Map<String, Object> map = new HashMap<>();
		map.put("passport", passport);
		map.put("paraType", 26);
		// goodsIds也放到parameter表中
		List<Integer> lists = parameterDao.getValueIntByValueStr(map);
		// 获取学段
		long learnStage = parameterDao.getParaLongByValueStr(map);
		// The passport must map to an area; this is checked after the goods ids and learn stage
		// were already read.
		List<Integer> list = parameterDao.getAreaIdByPassport(map);
		if (list == null || list.size() == 0) {
			throw new BizException("通行码错误！");
		}
		// 获取版本信息
		List<Map<String, Object>> editionList = new ArrayList<Map<String, Object>>();
		// Each goods id listed for the passport must exist, since its name and level are read
		// without a check.
		for (Integer goodsId : lists) {
			Goods goods = goodsDao.findGoodsByID(goodsId);
			Map<String, Object> edition = new HashMap<String, Object>();
			edition.put("goodsId", goodsId);
			edition.put("goodsName", goods.getGoodsname());
			edition.put("goodsLevel", goods.getGoodslevel());
			editionList.add(edition);
		}
		resultMap.put("edition", editionList);
		// The city area id is the paraint of the passport row.
		int areaId = parameterDao.getParaIntByValueStr(map);
		map.put("paraType", 24);
		map.put("cityAreaId", areaId);
		// The province id keeps the first two digits of the city id and appends "0000": for
		// example 123456 becomes 120000.
		map.put("provinceAreaId", Integer.parseInt(String.valueOf(areaId).substring(0, 2) + "0000"));
		/* 获取学校和地区信息 */
		// 获取某个区下的学校
		List<Map<String, Object>> areaAndSchoolLists = new ArrayList<Map<String, Object>>();
		// Areas under the city are listed first, then the regions under each area, then the
		// schools under each region.
		List<Area> areaList = areaDao.findAllAreaByCityAreaId(areaId);// 查找市下所有地区
		// 既需要学校又需要班级
		if ("890000".equals(String.valueOf(list.get(0)))) {
			// 获取剩余地区和学校信息,一个地区下有很多很多学校
			for (Area area : areaList) {
				// Two fixed substrings are removed from area names; region names below lose only
				// the first of them.
				Map<String, Object> areaMap = new HashMap<String, Object>();
				areaMap.put("countyName", area.getAreaname().replace("南方日报", "").replace("（课后服务）", "")); // 市或地区
				List<Map<String, Object>> regionAndSchoolLists = new ArrayList<Map<String, Object>>();
				// 获取地区下所有区
				List<Area> region = areaDao.findAllAreaByCityAreaId(area.getAreaid());
				for (Area regionArea : region) {
					Map<String, Object> regionMap = new HashMap<String, Object>();
					Map<String, Object> schoolMap = new HashMap<String, Object>();
					schoolMap.put("areaId", regionArea.getAreaid());
					// The learn stage is narrowed to int and filters both schools and classes by
					// level.
					schoolMap.put("classLevel", (int) learnStage);
					// 获取区下面学校
					List<Map<String, Object>> schools = schoolDao
							.findSchoolByAreaIdAndClassLevel(schoolMap);
					// 获取班级信息,list中套list
					if ("890000".equals(String.valueOf(list.get(0)))) {
						for (Map<String, Object> school : schools) {
							// Each school map must hold its id as a Long under "schoolid", since
							// it is cast directly.
							Long schoolid = (Long) school.get("schoolid");
							schoolMap.put("schoolId", schoolid);
							// schoolMap gains schoolId on each pass while keeping areaId and
							// classLevel, so one map filters the classes of every school in the
							// region.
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
				// For any other passport area, schools are listed by region without the level
				// filter and without classes.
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
		// Creates the real student or teacher account from a register row: a new id from area and
		// sequence, the account row, an honor row, a lesson grant and an authorization log, then
		// updates the register row.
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
			// usertype 1 in the register row creates a student; any other value creates a teacher.
			// The register row must exist.
			Integer id = 0;
			id = studentDao.getSeqStudent();
			// Ids.getUid builds the id from area, kind and sequence; kind 1 is used here for
			// students and 2 below for teachers.
			Long longId = Ids.getUid(areaId, 1, id);
			/**
			 * 在T_STUDENT 表中保存数据
			 */
			Student student = new Student();
			// The password is copied already hashed from the register row.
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

			// The class from findFictitiousClass is found by school, teacher id 0 and the register
			// source; it must exist when the request gives no class id.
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
			// A class id of 0 puts the student into that class; any other id is used as given,
			// without a lookup.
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
			// The class relation was saved just before this insert, and the honor row follows it.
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
			// The grant starts now, for the goods id from the request.
			userOwnLesson.setAreaid(areaId);
			userOwnLesson.setGoodsid(classMessage.getGoodsid());
			userOwnLesson.setStatus(1);
			userOwnLesson.setUid(longId);
			userOwnLesson.setStarttime(new Date());
			// One fixed passcode grants ten years; every other passcode grants seven days from
			// now, whatever the source.
			if ("CT3EKY2022CD".equals(register.getPasscode())) {
				Date date = new Date();
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(Calendar.YEAR, 10);
				// Formatting and reparsing the end time drops its milliseconds.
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
			// The goods must exist, since its name is read without a check.
			Goods good = goodsDao.findGoodsByID(classMessage.getGoodsid());
			log.setGoods(good.getGoodsname());
			log.setStarttime(new Date());
			// The log's start and end are both the time of writing, not the grant's period.
			log.setEndtime(new Date());
			log.setDescription("广东新华第一次授权(7天)");
			goodsAuthLogDao.insertGoodsAuthLog(log);
		} else {// 老师
			Integer id = 0;
			id = teacherDao.getSeqTeacher(); // 获取老师序列
			// Teacher ids use kind 2 with the teacher sequence.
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
			// The recognize code also becomes the teacher's login number.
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
			// The teacher row is written first, then its honor row.
			teacherDao.insertTeacher(teacher);
			userHonorDao.insertUserHonor(userHonor);
			/**
			 * 修改注册表状态
			 */
			Map<String, Object> registerParams = new HashMap<>();
			registerParams.put("status", 0);
			registerParams.put("isfirstlogin", 2);
			registerParams.put("recognizecode", userid);
			registerParams.put("usertype", usertype);
			studentDao.updateRegister(registerParams);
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
			// Same ten-year and seven-day rule as for students.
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
			// The log's start and end both use the grant's start time.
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
		// Returns the learn stage as text: from the passport of a register row with usertype 2
		// when one exists, otherwise from the class level of the teacher's first class.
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
			// Without a register row, the user must exist as a teacher under this login number and
			// have at least one class.
			List<Classes> classesByTeacherid_1 = classesDao.findClassesByTeacherid_1(byLoginno.getTeacherid());
			if (classesByTeacherid_1 == null || classesByTeacherid_1.size() == 0) {
				throw new BizException("请联系客服为您建立班级");
			}
			// Only the first class in the returned order decides the stage.
			return String.valueOf(classesByTeacherid_1.get(0).getClasslevel());
		}
		map.put("passport", registerByUserType.getPasscode());
		map.put("paraType", 26);
		// The stage is the paralong of the paratype 26 row whose value matches the register
		// passcode.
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
		// Same lookup with usertype 1; a missing register row is an error here instead of falling
		// back to classes.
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
			// Same exact-match test as registration, without touching the cache or a verification
			// code.
			throw new BizException("通行码错误!");
		}
	}


    
    
    /**
     * Rebuilds the login response for an already authenticated request from the resolved user info
     * instead of credentials. No new token is issued; the request's own token is returned, and
     * only the last-login update is queued.
     */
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
        Object honorValue = map.get("gold");
        int gold = Integer.parseInt(honorValue.toString());
        honorValue = map.get("cup");
        int cup = Integer.parseInt(honorValue.toString());
        honorValue = map.get("emoney");
        int emoney = Integer.parseInt(honorValue.toString());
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
            // Students are read with findClassByStudentidV3 here, unlike the V4 lookup in the
            // login methods.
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

                // Teacher teams are loaded only in the branch for teachers who are not super
                // teachers and have classes.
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
            boolean groupBuy = false;
            Date endtime = null;
            for (_3EResGoodsPriceDefi eResGoodsPriceDefi : goodsList) {
                // Any goods with a non-zero school id counts as a group buy. The expiration time
                // is taken from the last such item in the list.
                if (eResGoodsPriceDefi.getSchoolid() != 0L) {
                    endtime = eResGoodsPriceDefi.getEndtime();
                    groupBuy = true;
                }
            }
            if (groupBuy) {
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


    @Override
    public void loginOut(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo) throws BizException, DataAccessException, SysException {


    }


    /**
     * Overwrites the profile fields of the token's user with the request values, null ones
     * included, then writes the welcome text for the request user id.
     */
    @Override
    public void doUpdateUserinfo(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo, _3EUpdateUserInfo updateUserInfo)
            throws BizException, DataAccessException, SysException {
        // The user type and id come from the token record, not from the request body.
        AppUserToken appUserToken = authServiceIF.getAppUserTokenByToken(requestInfo.getToken());

        String userType = appUserToken.getUsertype();


        // 学生
        if ("0".equals(userType)) {

            // Students are found by the token's user id as recognize code, teachers by it as login
            // number.
            Student student = studentCacheDao.findByRecognizecode(appUserToken.getUserid());

            if (student == null) {
                throw new BizException("获取用户信息错误，请重试");
            }

            student.setTruename(updateUserInfo.getTruename());

            student.setNickname(updateUserInfo.getNickname());
            // Gender must be numeric text, or Integer.valueOf throws before anything is saved.
            student.setGender(Integer.valueOf(updateUserInfo.getGender()));
            student.setCellphone(updateUserInfo.getCellphone());
            student.setTelephone(updateUserInfo.getTelephone());
            student.setAvatar(updateUserInfo.getAvatar());

            student.setEmail(updateUserInfo.getEmail());

            studentCacheDao.doSaveUpdate(student);
        }
        // 老师
        else if ("1".equals(userType)) {

            Teacher teacher = teacherCacheDao.findByLoginno(appUserToken.getUserid());

            if (teacher == null) {
                throw new BizException("获取用户信息错误，请重试");
            }

            teacher.setTruename(updateUserInfo.getTruename());

            teacher.setNickname(updateUserInfo.getNickname());
            teacher.setGender(Integer.valueOf(updateUserInfo.getGender()));
            teacher.setCellphone(updateUserInfo.getCellphone());
            teacher.setTelephone(updateUserInfo.getTelephone());
            teacher.setAvatar(updateUserInfo.getAvatar());
            teacher.setEmail(updateUserInfo.getEmail());
            // Teachers also store the welcome text on their own record.
            teacher.setWelcome(updateUserInfo.getWelcome());

            teacherCacheDao.doSaveUpdate(teacher);
        }

        //更新欢迎语
        LeaveMessMaster leaveMessMaster = new LeaveMessMaster();

        // The welcome text is written for the id from the resolved user info, for any user type,
        // even when neither profile branch ran.
        leaveMessMaster.setUid(_3EReqUserInfo.getStudentid());
        leaveMessMaster.setWelcome(updateUserInfo.getWelcome());
        leaveMessMasterDao.doUpdateWelcome(leaveMessMaster);
    }


    /**
     * Same profile update with a signature in place of the welcome text; a signature that fails
     * the character filter stops the call before anything is written.
     */
    @Override
    public void doUpdateUserinfo_1(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo, _3EUpdateUserInfo_1 updateUserInfo)
            throws BizException, DataAccessException, SysException {
        AppUserToken appUserToken = authServiceIF.getAppUserTokenByToken(requestInfo.getToken());

        String userType = appUserToken.getUsertype();
        //过滤非法符号
        String signature = updateUserInfo.getSignature();

        // The class covers brackets, plus, quotes, angle brackets, slash and their full-width
        // forms.
        String reg = "[()+\"\"<>/（）‘”“’']";

        Matcher matcher = Pattern.compile(reg).matcher(signature);

        String signature1 = matcher.replaceAll("");

        // The signature is refused when removing those characters changes it, so a single
        // occurrence is enough; the signature must not be null.
        if (!signature.equals(signature1))
            throw new BizException("非法字符");


        // 学生
        if ("0".equals(userType)) {
            Student student = studentCacheDao.findByRecognizecode(appUserToken.getUserid());

            if (student == null) {
                throw new BizException("获取用户信息错误，请重试");
            }
            student.setTruename(updateUserInfo.getTruename());

            student.setNickname(updateUserInfo.getNickname());
            student.setGender(Integer.valueOf(updateUserInfo.getGender()));
            student.setCellphone(updateUserInfo.getCellphone());
            student.setTelephone(updateUserInfo.getTelephone());
            student.setAvatar(updateUserInfo.getAvatar());
            student.setEmail(updateUserInfo.getEmail());
            // The signature is saved with the other fields in the same write.
            student.setSignature(updateUserInfo.getSignature());
            studentCacheDao.doSaveUpdate(student);
        }
        // 老师
        else if ("1".equals(userType)) {
            Teacher teacher = teacherCacheDao.findByLoginno(appUserToken.getUserid());

            if (teacher == null) {
                throw new BizException("获取用户信息错误，请重试");
            }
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
     * Changes the logged-in user's password after checking the old one against the hash carried by
     * the resolved user info.
     */
    @Override
    public void doUpdatePwd(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo, _3EUpdatePwd updatePwd)
            throws BizException, DataAccessException, SysException {
        // Recognize codes starting with A are refused for user types "0" and "1"; any other type
        // continues.
        String recognizeCode = _3EReqUserInfo.getRecognizecode().toUpperCase().trim();
        if (recognizeCode.startsWith("A")) {
            if ("0".equals(_3EReqUserInfo.getUserType())) {
                throw new BizException("请您前往内蒙古和校园家长版修改密码");
            } else if ("1".equals(_3EReqUserInfo.getUserType())) {
                throw new BizException("请您前往内蒙古和校园教师版修改密码");
            }
        }

        // The plaintext old and new passwords must differ, and the two new entries must match.
        if (updatePwd.getOldpwd().equals(updatePwd.getNewpwd())) {
            throw new BizException("旧密码与新密码不能一样");
        }

        if (!updatePwd.getNewpwd1().equals(updatePwd.getNewpwd())) {
            throw new BizException("两次输入的新密码不一致");
        }

        MD5Util MD5Util = new MD5Util();
        // The old password is checked against the hash from the resolved user info.
        if (!MD5Util.checkPassword(updatePwd.getOldpwd(), _3EReqUserInfo.getPassword())) {
            throw new BizException("旧密码错误");
        }

        String userType = _3EReqUserInfo.getUserType();
        MD5Util md5Util = new MD5Util();
        // The new password is stored as upper-cased MD5 hex.
        String newPwd = md5Util.getMD5String(updatePwd.getNewpwd()).toUpperCase();

        // 两个密码一致，修改密码
        if ("0".equals(userType)) {
            Student student = studentCacheDao.findByRecognizecode(_3EReqUserInfo.getRecognizecode());
            student.setPassword(newPwd);
            studentCacheDao.doSaveUpdate(student);
            // A register row for the same code, if any, is updated to the same hash.
            Register register = studentDao.findRegister(_3EReqUserInfo.getRecognizecode());
            if (register != null) {
                register.setPassword(newPwd);
                studentDao.doSaveUpdatePassword(register);
            }
        } else if ("1".equals(userType)) {
            Teacher teacher = teacherCacheDao.findByLoginno(_3EReqUserInfo.getRecognizecode());
            teacher.setPassword(newPwd);
            teacherCacheDao.doSaveUpdate(teacher);
            // The teacher cache entry is dropped after saving.
            String key = teacher.getLoginno() + "_teacher";
            CacheHelper.del(key);

            Register register = teacherDao.findRegister(_3EReqUserInfo.getRecognizecode());
            if (register != null) {
                register.setPassword(newPwd);
                teacherDao.doSaveUpdatePassword(register);
            }
        }
    }


    /**
     * Sets a new password by login number with no old-password check; the account kind comes from
     * the id found by findByLoginno_1.
     */
    @Override
    public void doUpdatePwd_p(RequestInfo requestInfo, _3EUpdatePwd_p updatePwd)
            throws BizException, DataAccessException, SysException {

        if (!updatePwd.getNewpwd1().equals(updatePwd.getNewpwd())) {
            throw new BizException("两次输入的新密码不一致");
        }

        MD5Util md5Util = new MD5Util();
        String newPwd = md5Util.getMD5String(updatePwd.getNewpwd()).toUpperCase();

        String recognizecode = updatePwd.getLoginno();

        // The login number is upper-cased before lookup, and the account must exist.
        VBaseUser user = vBaseUserCacheDao.findByLoginno_1(recognizecode.toUpperCase());

        long studentid = user.getStudentid();

        if (_3EUtil.isStudent(studentid)) {
            Student student = studentCacheDao.findByRecognizecode(recognizecode.toUpperCase());
            student.setPassword(newPwd);
            studentCacheDao.doSaveUpdate(student);
            // 删除用户缓存
            String key = student.getRecognizecode() + "_student";
            // The student cache entry is dropped after saving.
            CacheHelper.del(key);
        } else {
            Teacher teacher = teacherCacheDao.findByLoginno(recognizecode.toUpperCase());
            teacher.setPassword(newPwd);
            teacherCacheDao.doSaveUpdate(teacher);
            // 删除老师缓存
            String key = teacher.getLoginno() + "_teacher";
            CacheHelper.del(key);
        }


    }


    /**
     * Reset variant that also refuses one fixed default value as the new password and stamps
     * lastsignin, which lifts login's first-login block.
     */
    @Override
    public void doUpdatePwd_reset(RequestInfo requestInfo, _3EUpdatePwd_p updatePwd)
            throws BizException, DataAccessException, SysException {

        if (!updatePwd.getNewpwd1().equals(updatePwd.getNewpwd())) {
            throw new BizException("两次输入的新密码不一致");
        }

        MD5Util md5Util = new MD5Util();

        // Only the new text is compared with that value; the stored password is not read.
        if ("123456".equals(updatePwd.getNewpwd())) {
            throw new BizException("新密码不能与原密码相同");
        }

        String newPwd = md5Util.getMD5String(updatePwd.getNewpwd()).toUpperCase();

        String recognizecode = updatePwd.getLoginno();

        VBaseUser user = vBaseUserCacheDao.findByLoginno_1(recognizecode.toUpperCase());

        long studentid = user.getStudentid();

        //学生重置密码
        if (_3EUtil.isStudent(studentid)) {
            Student student = studentCacheDao.findByRecognizecode(recognizecode.toUpperCase());
            student.setPassword(newPwd);
            // lastsignin is set to now along with the new hash.
            student.setLastsignin(new Date());
            studentCacheDao.doSaveUpdate(student);
            // 删除用户缓存
            String key = student.getRecognizecode() + "_student";
            CacheHelper.del(key);

            //老师重置密码
        } else {
            Teacher teacher = teacherCacheDao.findByLoginno(recognizecode.toUpperCase());
            teacher.setPassword(newPwd);
            teacher.setLastsignin(new Date());
            teacherCacheDao.doSaveUpdate(teacher);
            // 删除老师缓存
            String key = teacher.getLoginno() + "_teacher";
            CacheHelper.del(key);
        }


    }



    /**
     * Creates or updates the message master row that holds the welcome text of a student or
     * teacher.
     */
    @Override
    public void doUpdateWelcome(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo, _3EUpdateWelcome updateWelcome)
            throws BizException, DataAccessException, SysException {

        String userType = _3EReqUserInfo.getUserType();

        if ("0".equals(userType)) {
            Student student = studentCacheDao.findByRecognizecode(_3EReqUserInfo.getRecognizecode());
            // The student must exist under the recognize code; uid and area come from that record.
            LeaveMessMaster leaveMess = leaveMessMasterDao.findMsgMaster(student.getStudentid());
            //处理欢迎语，如果留言主记录不存在则新增，否则更新
            if (leaveMess == null) {
                leaveMess = new LeaveMessMaster();

                leaveMess.setUid(student.getStudentid());
                leaveMess.setWelcome(updateWelcome.getWelcome());
                leaveMess.setAreaid(student.getAreaid());
                leaveMessMasterDao.doSave(leaveMess);
            } else {
                leaveMess.setUid(student.getStudentid());
                leaveMess.setWelcome(updateWelcome.getWelcome());
                leaveMess.setAreaid(student.getAreaid());
                leaveMessMasterDao.doUpdate(leaveMess);
            }
        } else if ("1".equals(userType)) {
            // Teachers are found by login number; user types other than "0" and "1" change
            // nothing.
            Teacher teacher = teacherCacheDao.findByLoginno(_3EReqUserInfo.getRecognizecode());
            LeaveMessMaster leaveMess = leaveMessMasterDao.findMsgMaster(teacher.getTeacherid());
            //处理欢迎语，如果留言主记录不存在则新增，否则更新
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
     * 根据uid计算剩余天数
     */
    @Override
    public int getRemainderday(long uid) throws SysException, ParseException {
        //根据uid查询用户最大到期时间
        List<UserOwnLesson> list = vBaseUserDao.findUserGoodsDate(uid);
        // The latest end time over all owned lessons is kept; an empty list leaves it null and the
        // method returns 0.
        Date biggestDate = null;
        for (UserOwnLesson userOwnLesson : list) {
            if (biggestDate == null) {
                biggestDate = userOwnLesson.getEndtime();
            } else {
                if (userOwnLesson.getEndtime().getTime() > biggestDate.getTime()) {
                    biggestDate = userOwnLesson.getEndtime();
                }
            }
        }
        //判断是否能够查询到用户商品信息
        if (biggestDate == null) {
            return 0;
        }
        //使用Calendar计算两个时间差
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Both dates are cut to midnight by formatting and parsing with a date-only pattern, so
        // the result counts calendar days: now at 23:00 and an end at 01:00 two days later give 2.
        Date smdate = sdf.parse(sdf.format(new Date()));
        biggestDate = sdf.parse(sdf.format(biggestDate));
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        long time1 = cal.getTimeInMillis();
        cal.setTime(biggestDate);
        long time2 = cal.getTimeInMillis();
        // Integer division truncates toward zero, and a past end time gives a negative count.
        long between_days = (time2 - time1) / (1000 * 3600 * 24);
        return Integer.parseInt(String.valueOf(between_days));
    }


    /**
     * Same latest end time as getRemainderday, measured in whole minutes after dropping
     * milliseconds; 0 when the user owns no lesson.
     */
    public int getRemainderminute(long uid) throws SysException, ParseException {
        //根据uid查询用户最大到期时间
        List<UserOwnLesson> list = vBaseUserDao.findUserGoodsDate(uid);
        Date biggestDate = null;
        for (UserOwnLesson userOwnLesson : list) {
            if (biggestDate == null) {
                biggestDate = userOwnLesson.getEndtime();
            } else {
                if (userOwnLesson.getEndtime().getTime() > biggestDate.getTime()) {
                    biggestDate = userOwnLesson.getEndtime();
                }
            }
        }
        //判断是否能够查询到用户商品信息
        if (biggestDate == null) {
            return 0;
        }
        //使用Calendar计算两个时间差
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date smdate = sdf.parse(sdf.format(new Date()));
        biggestDate = sdf.parse(sdf.format(biggestDate));
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        long time1 = cal.getTimeInMillis();
        cal.setTime(biggestDate);
        long time2 = cal.getTimeInMillis();
        // Worked number: 90 seconds left give 1, and 90 seconds past the end give -1, since the
        // division truncates toward zero.
        long between_minutes = (time2 - time1) / (1000 * 60);
        return Integer.parseInt(String.valueOf(between_minutes));
    }


    /**
     * Stores a new avatar key for the request user and returns its download URL.
     */
    @Override
    public _3EResUpdateAvatar doUpdateAvatar(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
                                             _3EReqUpdateAvatar _3EUpdateAvatar)
            throws BizException, DataAccessException, SysException {

        // User type "0" updates the student by id; any other type updates the teacher with the
        // same id.
        if ("0".equals(_3eReqUserInfo.getUserType())) {
            Student student = studentCacheDao.findByStudentid(_3eReqUserInfo.getStudentid());
            student.setAvatar(_3EUpdateAvatar.getAvatar());
            studentCacheDao.doSaveUpdate(student);
            // 删除用户缓存
            String key = student.getStudentid() + "_studentId";
            // The cache entry keyed by id plus "_studentId" is removed; the teacher branch uses
            // "_teacherId".
            CacheHelper.del(key);

        } else {
            Teacher teacher = teacherCacheDao.findById(_3eReqUserInfo.getStudentid());
            teacher.setAvatar(_3EUpdateAvatar.getAvatar());
            teacherCacheDao.doSaveUpdate(teacher);
            // 删除老师缓存
            String key = teacher.getTeacherid() + "_teacherId";
            CacheHelper.del(key);
        }

        _3EResUpdateAvatar _3EResUpdateAvatar = new _3EResUpdateAvatar();
        // The URL is built from the key in the request, not read back from the record.
        _3EResUpdateAvatar
                .setAvatar(_7NClient.genDownLoadUrl(_3EUpdateAvatar.getAvatar(),
                        0L));
        return _3EResUpdateAvatar;
    }



	/**
	 * Logs in against a remote endpoint and mirrors the remote account locally. Local ids are
	 * linked to remote ids through contrast rows of type 1 student, 2 teacher, 3 class, 4 school
	 * and 5 area, all under source 3. A new student gets class, school and teacher created as
	 * needed, a new teacher gets school and classes, and a known user has the local hash synced to
	 * the password the remote accepted.
	 */
	@Override
	public _3EResLogin login_1(RequestInfo requestInfo, _3EReqLogin reqLogin)
			throws BizException, DataAccessException, SysException, ParseException, IOException, Exception {

		
		MD5Util md5Util = new MD5Util();
		  
		// The JSON body carries the user id, password and role exactly as sent.
		String url = HENAN_LOGIN_URL;
        JSONObject json=new JSONObject();  
        
        json.put("userId",reqLogin.getUserid());  
        json.put("password",reqLogin.getPassword());  
        json.put("role",reqLogin.getUsertype()); 
        
        // A null result counts as a system error; any code other than "200" throws the remote msg.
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
		// Source 3 tags every row created here and every contrast lookup.
		int source = 3;
		
		JSONObject data = result.getJSONObject("data");
		//---------------查询联系表---------------
		String userSourceId = reqLogin.getUserid();
		
		Map<String,Object> map = new HashMap<>();
		map.put("sourceId", userSourceId);
		// The contrast type is the user type plus one, so "0" maps to 1 and "1" to 2; a
		// non-numeric user type throws here.
		map.put("type", Integer.parseInt(reqLogin.getUsertype())+1 );//用户类型对应
		map.put("source", source);
		
		Contrast userSource = contrastDao.getContrast(map);
		
		long userId= 0;
		//---------------查询地区表---------------
		Map<String,Object> areaMap = new HashMap<>();
		//判断用户类型
		if(reqLogin.getUsertype().equals("0")  ){
			// Students take their area from data.areaId; teachers take it from the first entry of
			// data.classess, which must not be empty.
			areaMap.put("sourceId", data.getString("areaId"));
		}
		if(reqLogin.getUsertype().equals("1")){
			net.sf.json.JSONArray classess = data.getJSONArray("classess");
			if(classess.size() == 0 ){
				throw new BizException("班级不存在");
			}
			areaMap.put("sourceId", classess.getJSONObject(0).getString("areaId"));
		}
		// Type 5 is the area mapping; an unmapped remote area refuses the login.
		areaMap.put("type", 5);//地区类型
		areaMap.put("source", source);

		Contrast areaSource = contrastDao.getContrast(areaMap);

		if(areaSource == null){
			throw new BizException("地区不存在");
		}
		// The mapped area id is narrowed to int.
		int areaId = (int) areaSource.getTargetId() ;
		
		VBaseUser vBaseUser = null;
		Student student = null;
		Teacher teacher = null;
		ClassesDto classesDto = null;
		School school = null;
		UserHonor userHonor = null;
		
		
		// New student: the remote class is resolved first, since the student row is attached to
		// it.
		if(userSource == null && reqLogin.getUsertype().equals("0")){
			//---------------查询班级表---------------		
			long classesId=0;
			
			Map<String,Object> classMap = new HashMap<>();
			classMap.put("sourceId", data.getString("classId"));
			classMap.put("type", 3);//班级类型
			classMap.put("source", source);
			Contrast classSource = contrastDao.getContrast(classMap);
			long teacherId= 0;
			// For an unknown class, the school is resolved or created, then the class teacher,
			// then the class itself.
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
					// School ids come from Ids.getClassId with the school sequence, the same
					// helper that builds class ids.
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
				
				// The class id is built from the area and the next class sequence.
				int classSeq = classesDao.getNextSeqClass();
				classesId = Ids.getClassId(areaId, classSeq);
				
				// 获取老师
				String teacherSourceId = data.getString("teacherId");
				
				Map<String,Object> teacherMap = new HashMap<>();
				teacherMap.put("sourceId", teacherSourceId);
				teacherMap.put("type", 2);
				teacherMap.put("source", source);
				Contrast teacherSource = contrastDao.getContrast(teacherMap);
				
				// A teacher not seen before is created with the remote teacherId upper-cased as
				// login number, a fixed default password hash, an honor row and a contrast row.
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
					// The hash is stored as returned by getMD5String, without the upper-casing
					// used by other password writes in this class.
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
				// The class is created for this school and teacher, with classtype 1 and status 1.
				Classes classes = new Classes();
				// 班级名称
				classes.setClassname(data.getString("className"));
				// 班级等级
				String classLevelStr = data.getString("classLevel");
				int classLevel = 0;
				// The level comes from marker characters in the remote classLevel text: one gives
				// 4, another 3, anything else 2.
				if(classLevelStr.contains("高")){
					classLevel = 4;
				}else if(classLevelStr.contains("初")){
					classLevel = 3;
				}else{
					classLevel = 2; //小学
				}
				
				classes.setClasslevel(classLevel);
				// schoolyear and classorder are 0 for classes created here.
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
				
				// The new class becomes the DTO used later, with the remote teacher name, so it is
				// not reloaded.
				classesDto = new ClassesDto();
				ClassHelper.copyProperties(classes, classesDto);
				
				//设置老师姓名
				classesDto.setTeachername(data.getString("teacherName"));
				
			}else{
				// An existing class sets classIsExist, so its DTO and school are loaded from the
				// database later.
				classIsExist = true;
				classesId = classSource.getTargetId();
			}
			//----------新增学生---------------
			long studentId=0;
			//获取新建id
			int studentSeq = studentDao.getSeqStudent();
			// The new student id uses kind 1 and the mapped area.
			studentId = Ids.getUid(areaId, 1, studentSeq);
			userId = studentId;
			
			//插入学生班级表
			StudentOwnClass studentOwnClass = new StudentOwnClass();
			// The class relation is saved before the student row.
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
			// The student's hash is taken from the password the remote just accepted.
			student.setPassword(md5Util.getMD5String(reqLogin.getPassword()));
			student.setStudentid(studentId);
			
			// 学生
			Contrast contrast = new Contrast();
			// The student contrast stores the remote user id exactly as sent, matching the
			// sourceId used in the lookup above.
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
			
			
			// The base user for the response is copied from the new student.
			vBaseUser = new VBaseUser();
			ClassHelper.copyProperties(student,vBaseUser);
			
		}else if(userSource == null && reqLogin.getUsertype().equals("1")){
		
			//---------------查询学校表---------------
			//教师只需要教师姓名,班级id（多个）,school信息
			
			//---------------新增老师---------------
			//新增老师前,获取老师相关信息
			String teacherName = data.getString("teacherName");
			// New teacher: the school comes from the first entry of classess, including its
			// schoolname key.
			net.sf.json.JSONArray classess = data.getJSONArray("classess");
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
			// The teacher id uses kind 2; the login number is the upper-cased remote id.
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
			
			// Honor, contrast and teacher rows are written in that order.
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
			// Each remote class without a contrast row is created for this teacher; classes
			// already mapped are left as they are.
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
					// The level again comes from marker characters, here in the class name.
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
			// Known user: loaded by the remote id as sent and the user type; the record must
			// exist.
			vBaseUser = vBaseUserCacheDao.findByLoginno(reqLogin.getUserid(),
					reqLogin.getUsertype());
			
			//密码验证
			String md5Password = md5Util.getMD5String(reqLogin.getPassword());
			
			// The stored hash is replaced when it differs from the MD5 of the password the remote
			// accepted, and the matching cache entry is dropped.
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
					// classIsExist becomes true for every known student, so their class and school
					// are reloaded below.
					classIsExist = true;
				}
			}else{
				if(reqLogin.getUsertype().equals("0")){
					classIsExist = true;
				}
			}
			userId = vBaseUser.getStudentid();
		}		
		
		// vBaseUser is null only when no branch ran, that is for a new user whose type is neither
		// "0" nor "1".
		if(vBaseUser == null){
			throw new BizException("用户名或密码不正确");
		}
		
		_3EResLogin resLogin = new _3EResLogin();
		ClassHelper.copyProperties(vBaseUser, resLogin);
		
		String userType = reqLogin.getUsertype();
		String loginNo = reqLogin.getUserid().toUpperCase();
		
		resLogin.setUsertype(userType);
		
		// A user who owns no lesson gets permission 0.
		UserOwnLesson userOwnLesson=userOwnLessonDao.findMyEndTime(userId);
		if(userOwnLesson==null){
			resLogin.setPermission(0);
		}
		//覆盖赋值
		resLogin.setUserid(userId+"");

		// The account kind comes from the id, and a mismatch with the user type is rejected.
		if(_3EUtil.isStudent(userId)) {	//学生
			if(!"0".equals(userType)) {
				throw new BizException("账户类型错误");
			}
			// Known students are reloaded; new ones use the object built above.
			if(isExist){
				student = studentDao.findByStudentid(userId);
			}
			if(classIsExist){
				classesDto = studentDao.findClassByStudentidV4(userId);
			}
			
			resLogin.setSignature(student.getSignature());
		
			//设置班级
			if(classesDto==null) {
				// A student without a class is refused.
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
				// For a class created in this call, school holds the object created in the school
				// step, if that step ran.
				school = classesDao.findSchoolByClassid(classesDto.getClassesid());
			}
			_3EResSchool	resSchool = new  _3EResSchool();
			ClassHelper.copyProperties(school, resSchool);
			resLogin.setSchool(resSchool);
			
		} else {	//老师
			if(!"1".equals(userType)) {
				throw new BizException("账户类型错误");
			}
			
			
			// Teachers must have at least one class.
			List<ClassesDto> classesList = classesDao.findClassByTeacheridV3(userId);
						
			if(isExist){
				teacher = teacherDao.findById(userId);
			}
			
			// For a new teacher the object built above supplies the signature.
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
					// Only known teachers look up a school, from the first class that has one; a
					// new teacher gets an empty school object.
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
		// The honor row is reloaded for known users; a new user keeps the row just inserted.
		if(isExist){
			userHonor = userHonorCacheDao.getUserHonorByUid(userId);
		}
		
		
		_3EResUserHonor resUserHonor = new _3EResUserHonor();
		ClassHelper.copyProperties(userHonor, resUserHonor);
		//关注数量
		resUserHonor.setFollowcount(_3EUtil.getMyFollowShip(resUserHonor.getUid()).size());
		
		Map<String, Object> mapcreated = new HashMap<>();
		
		// The creation date is looked up by the base user's id and area.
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
		// The cup counts use kinds 8, 7 and 6, as in the other logins.
		resUserHonor.setYb(_3EUtil.getCupCount(resUserHonor.getUid(), vBaseUser.getAreaid(), created, 7));
		resUserHonor.setTb(_3EUtil.getCupCount(resUserHonor.getUid(), vBaseUser.getAreaid(), created, 6));
		
		// 上月金币/奖杯/e币
		
		Map<String, Object> mapHonor = userHonorCacheDao.getLastMonthUserHonorByUid(userId);

		// The last-month values must be present and numeric, as in login.
		Object honorValue = mapHonor.get("gold");
		int gold = Integer.parseInt(honorValue.toString());
		honorValue = mapHonor.get("cup");
		int cup = Integer.parseInt(honorValue.toString());
		honorValue = mapHonor.get("emoney");
		int emoney = Integer.parseInt(honorValue.toString());
		resUserHonor.setLastMonthGoldmedal(gold);
		resUserHonor.setLastMonthJB(cup);
		resUserHonor.setLastMonthEMoney(emoney);
		resLogin.setUserhonor(resUserHonor);
		//设置地区	：实质是设置城市、省	
		if(!StringUtils.isBlank(resLogin.getAreaid())) {
			//查找当前地区
			Area area = areaCacheDao.findAreaByAreaid(Long.parseLong(resLogin.getAreaid()));
			// This login reports the user's own area name, plus the city from its parent and the
			// province from the grandparent; all three must exist.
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
			
			// The token uses the upper-cased remote id and the response school's id; both branches
			// above set a school.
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
			// The device log takes the area mapped from the remote data, not the base user's area.
			deviceUseLog.setAreaid(areaId);
			deviceUseLog.setCreated(new Date());

			LoginDeviceLogRecordTask<DeviceUseLog> loginTask = new LoginDeviceLogRecordTask<>(deviceUseLog);
			TaskConcurrentLinkedQueue.getInstance().put(loginTask);

			// updatelastlogintime 记录
			UpdateLastLoginTask updateLastLoginTask = new UpdateLastLoginTask(userId, userType);
			TaskConcurrentLinkedQueue.getInstance().put(updateLastLoginTask);
			// No isnew map, popup rules or lesson list are built by this login.
			return resLogin;
		}


	/**
	 * Resets a password by login number and user type, refuses a new hash equal to the stored one,
	 * and stamps lastsignin.
	 */
	@Override
	public void doUpdatePwd_reset_1(RequestInfo requestInfo, _3EUpdatePwd_p updatePwd) throws BizException,
			DataAccessException, SysException {
		if (!updatePwd.getNewpwd1().equals(updatePwd.getNewpwd())) {
			throw new BizException("两次输入的新密码不一致");
		}
		MD5Util md5Util = new MD5Util();
		String newPwd = md5Util.getMD5String(updatePwd.getNewpwd()).toUpperCase();
		/**
		 * 说明:先从缓存拿出v_base_user表信息,查表用的参数有
		 * 识别码和用户类型，再从此表判断该用户属于学生还是教师 recognizecode: VBaseUser recognizecode
		 * usertype: VBaseUser studentid: VBaseUser password：VBaseUser newpwd：WEB传入
		 * newpwd1：WEB传入
		 */
		String recognizecode = updatePwd.getLoginno();
		// The login number is passed as sent here, and upper-cased for the student or teacher
		// lookups below.
		VBaseUser user = vBaseUserCacheDao.findByLoginno(recognizecode, updatePwd.getUsertype());

		// The new value is compared as upper-cased MD5 hex, so the equality only fires when the
		// stored hash is in that form.
		if (user.getPassword().equals(newPwd)) {
			throw new BizException("新密码不能与原密码相同");
		}
		long studentid = user.getStudentid();
		if (_3EUtil.isStudent(studentid)) {
			/**
			 * 修改的是student
			 */
			Student student = studentCacheDao.findByRecognizecode(recognizecode.toUpperCase());
			student.setPassword(newPwd);
			student.setLastsignin(new Date());
			studentCacheDao.doSaveUpdate(student); // 从新更新cache
			String key = student.getRecognizecode() + "_student";
			CacheHelper.del(key);
		} else {
			/**
			 * 修改的是teacher
			 */
			Teacher teacher = teacherCacheDao.findByLoginno(recognizecode.toUpperCase());
			teacher.setPassword(newPwd);
			teacher.setLastsignin(new Date());
			teacherCacheDao.doSaveUpdate(teacher); // 从新更新cache
			String key = teacher.getLoginno() + "_teacher";
			CacheHelper.del(key);
		}
	}


	/**
	 * Resets a password by phone number and returns the login number the user should sign in with.
	 */
	@Override
	public String doUpdatePwd_reset_2(_3EUpdatePwd_p updatePwd) throws BizException, DataAccessException, SysException {
		if (!updatePwd.getNewpwd1().equals(updatePwd.getNewpwd())) {
			throw new BizException("两次输入的新密码不一致");
		}
		/**
		 * 说明:usertype=0 是属于学生类型 newpwd和newpwd1判断新密码输入不一致 newpwd：编码用
		 */
		MD5Util md5Util = new MD5Util();
		String newPwd = md5Util.getMD5String(updatePwd.getNewpwd()).toUpperCase();
		Map<String, Object> map = new HashMap<>();
		map.put("userType", updatePwd.getUsertype());
		map.put("cellphone", updatePwd.getPhoneNum());
		// The register row for the phone is updated first; when its isfirstlogin is still 0, only
		// that row changes and the phone itself, upper-cased, is returned.
		if ("0".equals(updatePwd.getUsertype())) {
			Register register = studentDao.findRegister(updatePwd.getPhoneNum());
			if (register != null) {
				register.setPassword(newPwd);
				studentDao.doSaveUpdatePassword(register);
				if (register.getIsfirstlogin() == 0) {
					return updatePwd.getPhoneNum().toUpperCase();
				}
			}
		} else {
			Register register = teacherDao.findRegister(updatePwd.getPhoneNum());
			if (register != null) {
				register.setPassword(newPwd);
				teacherDao.doSaveUpdatePassword(register);
				if (register.getIsfirstlogin() == 0) {
					return updatePwd.getPhoneNum().toUpperCase();
				}
			}

		}

		// Otherwise the first base user bound to the phone for that user type is updated.
		List<VBaseUser> users = studentDao.findUsersByPhoneNum(map);
		if (users != null && users.size() != 0) {
			VBaseUser user = users.get(0);
			// A new hash equal to the stored one is refused.
			if (user.getPassword().equals(newPwd)) {
				throw new BizException("新密码不能与原密码相同");
			}
			String recognizecode = user.getRecognizecode();
			long studentid = user.getStudentid();
			if (_3EUtil.isStudent(studentid)) {
				/**
				 * 修改的是student
				 */
				Student student = studentCacheDao.findByRecognizecode(recognizecode.toUpperCase());
				student.setPassword(newPwd);
				student.setLastsignin(new Date());
				studentCacheDao.doSaveUpdate(student); // 从新更新cache
				String key = student.getRecognizecode() + "_student";
				CacheHelper.del(key);
			} else {
				/**
				 * 修改的是teacher
				 */
				Teacher teacher = teacherCacheDao.findByLoginno(recognizecode.toUpperCase());
				teacher.setPassword(newPwd);
				teacher.setLastsignin(new Date());
				teacherCacheDao.doSaveUpdate(teacher); // 从新更新cache
				String key = teacher.getLoginno() + "_teacher";
				CacheHelper.del(key);
			}

			// The returned login number is upper-cased.
			return recognizecode.toUpperCase();
		} else {
			// When no account is bound to the phone the request fails, after any register row was
			// already updated.
			throw new BizException(
					"此手机号与账户非绑定状态,您可以联系客服400-000-0000重置密码。\n建议您登录后前往“设置”绑定手机,方便您日后重置密码。");
		}
	}


	/**
	 * Returns the upper-cased recognize code of the first user bound to the phone under the given
	 * user type.
	 */
	@Override
	public String getloginno(_3EGetLoginNo getLoginNo) throws BizException, DataAccessException, SysException {
		Map<String, Object> map = new HashMap<>();
		map.put("userType", getLoginNo.getUsertype());
		map.put("cellphone", getLoginNo.getPhoneNum());
		List<VBaseUser> users = studentDao.findUsersByPhoneNum(map);
		if (users != null && users.size() != 0) {
			VBaseUser user = users.get(0);
			String recognizecode = user.getRecognizecode();
			return recognizecode.toUpperCase();
		} else {
			throw new BizException("此手机号与账户非绑定状态,请先绑定。");
		}
	}


	/**
	 * Deactivates the request user. Students get status 0 and a recognize code and cellphone
	 * suffixed with "_deleted_" plus the current millis, which frees the originals; teachers only
	 * get status 0.
	 */
	@Override
	public void logoutuser(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo) throws BizException, SysException {
		long uid = eReqUserInfo.getStudentid();
		String recognizecode = eReqUserInfo.getRecognizecode();

		if (_3EUtil.isStudent(uid)) {
			/**
			 * 修改的是student
			 */
			boolean studentSaved = true;
			boolean classStatusSaved = true;
			Student student = new Student();
			// The two suffixes read the clock separately and may differ by a millisecond.
			student.setRecognizecode(recognizecode + "_deleted_" + System.currentTimeMillis());
			// A null cellphone becomes the text "null" plus the suffix through string
			// concatenation.
			student.setCellphone(eReqUserInfo.getCellphone() + "_deleted_" + System.currentTimeMillis());
			student.setStudentid(uid);
			student.setStatus(0);
			student.setAreaid(eReqUserInfo.getAreaid());

			studentSaved = studentDao.doSaveUpdateStatus(student);
			classStatusSaved = studentDao.doSaveUpdateStudentOwnClassStatus(student);
			// The call fails only when both updates report false; one success is enough.
			if (!studentSaved && !classStatusSaved) {
				throw new BizException("注销异常");
			}
			// The cache key uses the original recognize code, upper-cased.
			String key = recognizecode.toUpperCase() + "_student";
			if (CacheHelper.hasKey(key)) {
				CacheHelper.del(key);
			}
		} else {
			/**
			 * 修改的是teacher
			 */
			Teacher teacher = new Teacher();
			teacher.setTeacherid(uid);
			teacher.setStatus(0);
			// The teacher update must report success.
			boolean teacherSaved = teacherDao.doSaveUpdateStatus(teacher);
			if (!teacherSaved) {
				throw new BizException("注销异常");
			}
			String key = recognizecode.toUpperCase() + "_teacher";
			if (CacheHelper.hasKey(key)) {
				CacheHelper.del(key);
			}
		}

	}


	/**
	 * A teacher's decision on a student's deactivation request (paratype 16): status 1 approves,
	 * any other status rejects.
	 */
	@Override
	public void doUpdateLogoutStudent(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
			ClassStudentDto classStudentDto) throws BizException, SysException {
		long uid = classStudentDto.getStudentid();
		int status = classStudentDto.getStatus();
		Map<String, Object> map = new HashMap<>();
		map.put("paraType", 16);
		map.put("studentId", uid);
		map.put("teacherId", eReqUserInfo.getStudentid());
		if (status == 1) { // 注销
			// The request row is found by student and teacher; the student is deactivated only
			// when that row exists with status 1.
			Parameter parameter = parameterDao.getStudentById_1(map);
			if (parameter != null && parameter.getStatus() == 1) {
				/**
				 * student
				 */
				Student byStudentid = studentDao.findByStudentid(uid);
				// The student is renamed and set to status 0 the same way as in logoutuser.
				String recognizecode = byStudentid.getRecognizecode();
				boolean studentSaved = true;
				boolean classStatusSaved = true;
				Student student = new Student();
				student.setRecognizecode(recognizecode + "_deleted_" + System.currentTimeMillis());
				student.setCellphone(byStudentid.getCellphone() + "_deleted_" + System.currentTimeMillis());
				student.setStudentid(uid);
				student.setStatus(0);
				student.setAreaid(eReqUserInfo.getAreaid());
				studentSaved = studentDao.doSaveUpdateStatus(student);
				classStatusSaved = studentDao.doSaveUpdateStudentOwnClassStatus(student);
				if (!studentSaved && !classStatusSaved) {
					throw new BizException("注销异常");
				}
				String key = recognizecode.toUpperCase() + "_student";
				if (CacheHelper.hasKey(key)) {
					CacheHelper.del(key);
				}
			}

			// On approval the request rows get paraInt 3 and status 0, whether or not a
			// deactivation ran.
			map.put("paraInt", 3);
			map.put("status", 0);
			parameterDao.doUpdateParameterParaInt_1(map);
		} else {
			// Any other status sets paraInt 2.
			map.put("paraInt", 2);
			parameterDao.doUpdateParameterParaInt(map);
		}

	}


	/**
	 * Saves one suggestion for the request user with a new sequence id and the current time.
	 */
	@Override
	public void doSaveSuggestionV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
			_3EReqSuggestion eReqSuggestion) {
		Suggestion suggestion= new Suggestion();
		suggestion.setUid(eReqUserInfo.getStudentid());
		suggestion.setType(eReqSuggestion.getType());
		suggestion.setContent(eReqSuggestion.getContent());
		suggestion.setPicture(eReqSuggestion.getPicture());
		suggestion.setCellphone(eReqSuggestion.getCellphone());
		suggestion.setCreated(new Date());
		suggestion.setSuggestionId(suggestionDao.getSeqSuggestion());
		suggestionDao.doSaveSuggestion(suggestion);
		
	}


	/**
	 * Lists the user's suggestions with picture keys turned into download URLs; a null list from
	 * the DAO is returned as null.
	 */
	@Override
	public List<Suggestion> getHistorySuggestionV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo)
			throws SysException {
		List<Suggestion> list= new ArrayList<>();
		list=suggestionDao.getAllSuggestionByUid(eReqUserInfo.getStudentid());
		if (list != null) {
			if (list.size() > 0) {
				for (Suggestion suggestion : list) {
					// Empty and null pictures both become "".
					if(!"".equals(suggestion.getPicture())&&suggestion.getPicture()!=null) {
						suggestion.setPicture(_7NClient.genDownLoadUrl(suggestion.getPicture(),0L));
					}else {
						suggestion.setPicture("");
					}
					
				}
			}
		} 
		return list;
	}


	/**
	 * Binds a device pad code to a school account code, once for each side.
	 */
	@Override
	public void doUpdateSchoolUser(_3EBindingPad bindingPad) throws BizException {
		String code = bindingPad.getCode();
		// Every '#' is removed from the pad code, which must not be null; a pad already bound is
		// refused.
		String padCode = bindingPad.getPadCode().replace("#", "");
		SchoolUser schoolUserByPadCode = schoolUserDao.getSchoolUserByPadCode(padCode);
		if (schoolUserByPadCode != null) {
			throw new BizException("机器已被绑定");
		}
		// The account code must exist.
		SchoolUser schoolUser = schoolUserDao.getSchoolUserByCode(code);
		if (schoolUser == null) {
			throw new BizException("大账户不正确");
		}
		// padActivity 1 means the code is already bound.
		if (schoolUser.getPadActivity()==1) {
			throw new BizException("code值已被绑定");
		}

		// Type 1 accounts are refused here, as they are in login.
		if (schoolUser.getType()==1) {
			throw new BizException("仅用于机房，类型错误");
		}
		// The pad code, activation time and activity flag are saved together.
		schoolUser.setPadCode(padCode);
		schoolUser.setPadActivtime(new Date());
		schoolUser.setPadActivity(1);
		schoolUserDao.doUpdateSchoolUserPad(schoolUser);
	}



    /**
     *
     * <p>Description:保存加入班级的申请状态</p>
     * @param: @param requestInfo
     * @param: @param eReqUserInfo
     * @param: @param classStatus
     * @param: @return
     * @param: @throws SysException
     */
    @Override
    public List<_3EResClassMates> doSaveApplyClassByTeacher(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
                                                            _3EReqClassStatus classStatus) throws SysException
    {
        // A teacher approves (status 0) or rejects (status -1) class-join applications for the
        // listed students, then gets the class roster with follow, deactivation and application
        // details. Approval moves the students from the school's class found by
        // findFictitiousClass with source 9 into the target class and grants them seven-day copies
        // of the teacher's own lessons.
        Map<String, Object> map = new HashMap<String, Object>();
        long schoolid = eReqUserInfo.getSchoolid();
        map.put("source", 9);
        map.put("schoolId", schoolid);
        map.put("teacherId", 0);
        // That class must exist when the status is 0.
        Classes fictitiousClass = classesDao.findFictitiousClass(map);
        int status = classStatus.getStatus();
        String studentIdsStr = classStatus.getStudentIds();
        // Student ids and recognize codes arrive as JSON arrays in text, with every '#' stripped
        // before parsing.
        net.sf.json.JSONArray jsonArray = net.sf.json.JSONArray.fromObject(studentIdsStr.replaceAll("#", ""));
        Object[] objects = jsonArray.toArray();

        String recognizecodesStr = classStatus.getRecognizecodes();
        net.sf.json.JSONArray jsonArray1 = net.sf.json.JSONArray.fromObject(recognizecodesStr.replaceAll("#", ""));
        Object[] objects1 = jsonArray1.toArray();

        // paraint carries the status into the DAO calls that follow.
        map.put("paratype", 20);
        map.put("studentIds", objects);
        map.put("paraint", status);
        map.put("created", new Date());
        if (status == 0)
        {
            // The students move from that class to the requested class.
            map.put("oldClassesId", fictitiousClass.getClassesid());
            map.put("classesId", Long.parseLong(classStatus.getClassesId()));
            map.put("classType", 1);
            studentDao.doSaveAllUpdateClass(map);
            // Each moved student's cached regular-class entry is dropped.
            for (int i = 0; i < jsonArray.size(); i++)
            {
                String key = jsonArray.get(i) + "_StudentNormalClassesId";
                if (CacheHelper.hasKey(key))
                {
                    CacheHelper.del(key);
                }
            }
            // Applications are marked status 1 and the register rows status 0, keyed by the two
            // lists.
            map.put("status", 1);
            parameterDao.updateJoinClassApplyStatus(map);
            map.put("recognizecodes", objects1);
            map.put("registerStatus", 0);
            map.put("usertype", 1);
            studentDao.updateRegisterStatus(map);
            // The lessons come from the approving user's own owned lessons; a teacher with none
            // grants nothing.
            List<UserOwnLesson> userOwnLessons = userOwnLessonDao.findUserOwnLessonByUid(eReqUserInfo.getStudentid());
            if (userOwnLessons != null && userOwnLessons.size() > 0)
            {
                List<UserOwnLesson> studentOwnLessons = new ArrayList<UserOwnLesson>();
                List<GoodsAuthLog> goodsAuthLogs = new ArrayList<GoodsAuthLog>();
                // One lesson and one log per student and teacher lesson: three students and two
                // lessons give six of each, saved in two batch calls.
                for (int i = 0; i < jsonArray.size(); i++)
                {
                    long studentId = jsonArray.getLong(i);
                    for (UserOwnLesson userOwnLesson : userOwnLessons)
                    {
                        UserOwnLesson uoGoods = new UserOwnLesson();
                        uoGoods.setUid(studentId);
                        Date startTime = new Date();
                        Calendar calendar = new GregorianCalendar();
                        calendar.setTime(startTime);
                        // Each grant ends seven days after now.
                        calendar.add(Calendar.DATE, 7);
                        Date endTime = calendar.getTime();
                        uoGoods.setEndtime(endTime);
                        uoGoods.setAreaid(userOwnLesson.getAreaid());
                        uoGoods.setStarttime(startTime);
                        uoGoods.setGoodsid(userOwnLesson.getGoodsid());
                        uoGoods.setStatus(userOwnLesson.getStatus());
                        Goods goodsByID = goodsDao.findGoodsByID(userOwnLesson.getGoodsid());
                        GoodsAuthLog log = new GoodsAuthLog();
                        log.setAdminid(0L);
                        log.setAuthtype(1);
                        log.setObjecttype(1);
                        // objectid and uid are both the student id.
                        log.setObjectid(studentId);
                        log.setUid(studentId);
                        if (goodsByID != null)
                        {
                            log.setGoods(goodsByID.getGoodsname());
                        }
                        log.setStarttime(startTime);
                        log.setEndtime(endTime);
                        log.setDescription("半开放注册，时间以老师授权开始时间延后一个月");
                        studentOwnLessons.add(uoGoods);
                        goodsAuthLogs.add(log);
                    }
                }
                userOwnLessonDao.doSaveUserOwnLessons(studentOwnLessons);
                goodsAuthLogDao.doSaveGoodsAuthLogs(goodsAuthLogs);
            }
        } else if (status == -1)
        {
            // Rejection sets applications to status 0 and register rows to status -1.
            map.put("status", 0);
            parameterDao.updateJoinClassApplyStatus(map);
            map.put("recognizecodes", objects1);
            map.put("registerStatus", -1);
            map.put("usertype", 1);
            studentDao.updateRegisterStatus(map);
        }

        List<_3EResClassMates> resClassMates = new ArrayList<_3EResClassMates>();
        long teacherId = eReqUserInfo.getStudentid();
        map.put("teacherId", teacherId);
        map.put("classesId", Long.parseLong(classStatus.getClassesId()));
        // The roster query reuses the map with teacherId and classesId overwritten.
        resClassMates = classesDao.findStudesByTeacherid_5(map);
        Map<String, String[]> followShip = _3EUtil.getMyFollowShip(teacherId);
        for (_3EResClassMates resClassMate : resClassMates)
        {
            long studentid = resClassMate.getStudentid();
            // Follow state is reported as the text "1" or "0".
            if (followShip.containsKey(studentid + ""))
            {
                resClassMate.setIsfollow("1");
            } else
            {
                resClassMate.setIsfollow("0");
            }
            resClassMate.setAvatar(_7NClient.genDownLoadUrl(resClassMate.getAvatar(), 0L));
            resClassMate.setIsclassmate("1");
        }
        // Only teacher requests get deactivation and application details.
        if ("1".equals(eReqUserInfo.getUserType()))
        {
            Map<String, Object> teacherParams = new HashMap<String, Object>();
            teacherParams.put("paraType", 16);
            teacherParams.put("teacherId", eReqUserInfo.getStudentid());
            List<Parameter> parameterList = parameterDao.getStudentByTeacherId(teacherParams);
            if (parameterList != null && parameterList.size() > 0)
            {
                for (_3EResClassMates eResClassMates : resClassMates)
                {
                    for (Parameter parameter : parameterList)
                    {
                        // Deactivation rows are matched by paralong; paraint 1 gives
                        // applicationStatus 1, 2 or 3 give 0, and other values leave it unset.
                        if (parameter.getParalong() == eResClassMates.getStudentid())
                        {
                            if (parameter.getParaint() == 1)
                            {
                                eResClassMates.setApplicationStatus(1);
                            } else if (parameter.getParaint() == 2)
                            {
                                eResClassMates.setApplicationStatus(0);
                            } else if (parameter.getParaint() == 3)
                            {
                                eResClassMates.setApplicationStatus(0);
                            }
                        }
                    }
                }
            }


            Map<String, Object> joinClassParams = new HashMap<String, Object>();
            joinClassParams.put("paraType", 20);
            joinClassParams.put("classesId", Long.parseLong(classStatus.getClassesId()));
            // Every paratype 20 application row for the class is read.
            List<Parameter> parameterList1 = parameterDao.getAllStudentByClassesId(joinClassParams);
            if (parameterList1 != null && parameterList1.size() > 0)
            {
                for (Parameter parameter : parameterList1)
                {
                    // Rows with paraint 1 and -1 add new roster entries with classStatus 1 or -1;
                    // rows with paraint 0 only set agreetime on matching entries already in the
                    // roster.
                    if (parameter.getParaint() == 1)
                    {
                        long studentid = parameter.getParalong();
                        Student student = studentDao.findByStudentid(studentid);
                        _3EResClassMates eResClassMates = new _3EResClassMates();
                        eResClassMates.setClassesid(parameter.getValuelong());
                        eResClassMates.setClassName(JSONObject.fromObject(parameter.getDescription()).getString("className"));
                        eResClassMates.setNickname(student.getNickname());
                        eResClassMates.setTruename(student.getTruename());
                        eResClassMates.setAvatar(_7NClient.genDownLoadUrl(student.getAvatar(), 0L));
                        eResClassMates.setStudentid(student.getStudentid());
                        eResClassMates.setIsclassmate("1");
                        eResClassMates.setGoldmedalcount(student.getGoldmedalcount());
                        eResClassMates.setWelcome(student.getWelcome());
                        eResClassMates.setSignature(student.getSignature());
                        eResClassMates.setUserlevel(student.getUserlevel());
                        eResClassMates.setStatus(student.getStatus());
                        eResClassMates.setSource(student.getSource());
                        eResClassMates.setRecognizecode(student.getRecognizecode());
                        eResClassMates.setClassStatus(1);
                        // The start time is formatted to seconds and must not be null.
                        eResClassMates.setStarttime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(parameter.getStarttime()));
                        resClassMates.add(eResClassMates);
                    } else if (parameter.getParaint() == -1)
                    {
                        Student student = studentDao.findByStudentid(parameter.getParalong());
                        _3EResClassMates eResClassMates = new _3EResClassMates();
                        eResClassMates.setClassesid(parameter.getValuelong());
                        eResClassMates.setClassName(JSONObject.fromObject(parameter.getDescription()).getString("className"));
                        eResClassMates.setNickname(student.getNickname());
                        eResClassMates.setTruename(student.getTruename());
                        eResClassMates.setAvatar(_7NClient.genDownLoadUrl(student.getAvatar(), 0L));
                        eResClassMates.setStudentid(student.getStudentid());
                        eResClassMates.setIsclassmate("1");
                        eResClassMates.setGoldmedalcount(student.getGoldmedalcount());
                        eResClassMates.setWelcome(student.getWelcome());
                        eResClassMates.setSignature(student.getSignature());
                        eResClassMates.setUserlevel(student.getUserlevel());
                        eResClassMates.setStatus(student.getStatus());
                        eResClassMates.setSource(student.getSource());
                        eResClassMates.setRecognizecode(student.getRecognizecode());
                        eResClassMates.setClassStatus(-1);
                        eResClassMates.setStarttime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(parameter.getStarttime()));
                        resClassMates.add(eResClassMates);
                    }else if (parameter.getParaint() == 0)
                    {
                        for (_3EResClassMates resClassMate: resClassMates){
                            if (parameter.getParalong()==resClassMate.getStudentid()){
                                resClassMate.setAgreetime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(parameter.getCreated()));
                            }
                        }
                    }
                }
            }
        }
        return resClassMates;
    }


    /**
     *
     * <p>Description:重置学生密码为123456</p>
     * @param: @param requestInfo
     * @param: @param eReqUserInfo
     * @param: @param classStatus
     * @param: @return
     * @param: @throws BizException
     */
    @Override
    public Boolean doResetStudentsPassword(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
                                           _3EReqClassStatus classStatus) throws BizException
    {
        // Resets the listed students to a fixed default password and clears their cache entries
        // when the DAO reports success.
        Map<String, Object> map = new HashMap<String, Object>();
        String studentIdsStr = classStatus.getStudentIds();
        net.sf.json.JSONArray jsonArray = net.sf.json.JSONArray.fromObject(studentIdsStr.replaceAll("#", ""));
        // An empty id list is refused.
        if (jsonArray.size() == 0)
        {
            throw new BizException("请选择学生");
        }
        Object[] objects = jsonArray.toArray();
        map.put("studentIds", objects);
        // The hash is stored as returned by getMD5String, without the upper-casing used elsewhere.
        map.put("password", new MD5Util().getMD5String("123456"));
        Boolean passwordsReset = studentDao.doSaveUpdateStudentsPassword(map);
        String recognizecodesStr = classStatus.getRecognizecodes();
        net.sf.json.JSONArray jsonArray1 = net.sf.json.JSONArray.fromObject(recognizecodesStr.replaceAll("#", ""));
        // Ids clear "_studentId" and "_PAD_VBASEUSER_UID"; recognize codes, upper-cased, clear
        // "_student" and "_PAD_VBASEUSER_LOGINNO".
        if (passwordsReset)
        {
            for (Object o2 : jsonArray)
            {
                CacheHelper.del(o2 + "_studentId");
                CacheHelper.del(o2 + "_PAD_VBASEUSER_UID");
            }
            for (int i = 0; i < jsonArray1.size(); i++)
            {
                CacheHelper.del(jsonArray1.getString(i).toUpperCase() + "_student");
                CacheHelper.del(jsonArray1.getString(i).toUpperCase() + "_PAD_VBASEUSER_LOGINNO");
            }
        }
        return passwordsReset;
    }


    /**
     *
     * <p>Description:获取非绑定用户信息</p>
     * @param: @param reqRegister
     * @param: @return
     * @param: @throws BizException
     * @param: @throws SysException
     */
    @Override
    public VBaseUser getUnbindingUser(_3EReqRegisterXinHua reqRegister) throws BizException, SysException
    {
        // Checks the verification code sent to a phone and returns the recognize code and real
        // name of the account bound to it.
        VBaseUser vBaseUser = new VBaseUser();
        String ranStr = null;
        String key = "ranStr_" + reqRegister.getUserType() + "_" + reqRegister.getRecognizeCode();
        if (CacheHelper.hasKey(key))
        {
            ranStr = (String) CacheHelper.get(key);
        }
        String verToken = reqRegister.getVerToken();
        // The code check and removal match registration.
        if (null != ranStr && ranStr.equals(verToken))
        {
            CacheHelper.del(reqRegister.getRecognizeCode());
            CacheHelper.del(key);
        } else
        {
            CacheHelper.wrongCode(key, ranStr);
            throw new BizException("验证码错误");
        }
        // Here user type "1" selects a student and anything else a teacher, unlike login, where
        // students are "0".
        if ("1".equals(reqRegister.getUserType()))
        {
            Student byCellPhone = studentDao.findByCellPhone(reqRegister.getRecognizeCode());
            if (byCellPhone == null)
            {
                throw new BizException("该手机号码没有被绑定！");
            } else
            {
                vBaseUser.setRecognizecode(byCellPhone.getRecognizecode());
                vBaseUser.setTruename(byCellPhone.getTruename());
            }
        } else
        {
            // Teachers return their login number as the recognize code.
            Teacher byCellPhone = teacherDao.findByCellphone(reqRegister.getRecognizeCode());
            if (byCellPhone == null)
            {
                throw new BizException("该手机号码没有被绑定！");
            } else
            {
                vBaseUser.setRecognizecode(byCellPhone.getLoginno());
                vBaseUser.setTruename(byCellPhone.getTruename());
            }
        }
        return vBaseUser;
    }


    /**
     *
     * <p>Description:保存学生或老师解除手机绑定</p>
     * @param: @param reqRegister
     * @param: @throws BizException
     * @param: @throws SysException
     */
    @Override
    public void doSaveUnbindingPhone(_3EReqRegisterXinHua reqRegister) throws BizException, SysException
    {

        // Clears a phone binding without a verification code of its own; an account must be bound
        // to that phone.
        if ("1".equals(reqRegister.getUserType()))
        {
            Student byCellPhone = studentDao.findByCellPhone(reqRegister.getRecognizeCode());
            if (byCellPhone == null)
            {
                throw new BizException("该手机号码没有被绑定！");
            } else
            {
                // Four cache entries are removed: by id and by upper-cased recognize code, each in
                // two forms.
                studentDao.doSaveUpdateCellPhoneNull(byCellPhone.getCellphone());
                CacheHelper.del(byCellPhone.getStudentid() + "_studentId");
                CacheHelper.del(byCellPhone.getRecognizecode().toUpperCase() + "_student");
                CacheHelper.del(byCellPhone.getStudentid() + "_PAD_VBASEUSER_UID");
                CacheHelper.del(byCellPhone.getRecognizecode().toUpperCase() + "_PAD_VBASEUSER_LOGINNO");
            }
        } else
        {
            Teacher byCellPhone = teacherDao.findByCellphone(reqRegister.getRecognizeCode());
            if (byCellPhone == null)
            {
                throw new BizException("该手机号码没有被绑定！");
            } else
            {
                teacherDao.doSaveUpdateCellPhoneNull(byCellPhone.getCellphone());
                CacheHelper.del(byCellPhone.getTeacherid() + "_teacherId");
                CacheHelper.del(byCellPhone.getLoginno().toUpperCase() + "_teacher");
                CacheHelper.del(byCellPhone.getTeacherid() + "_PAD_VBASEUSER_UID");
                CacheHelper.del(byCellPhone.getLoginno().toUpperCase() + "_PAD_VBASEUSER_LOGINNO");
            }
        }

    }


    /**
     *
     * <p>Description:获取音标对照表</p>
     * @param: @return
     */
    @Override
    public List<PhoneticCompare> getPhoneticCompare()
    {
        // The table is cached as JSON text for 2592000 seconds, that is 30 days.
        final String key = "PHONETIC_COMPARE";
        List<PhoneticCompare> phoneticCompares = new ArrayList<>();
        if (CacheHelper.hasKey(key))
        {
            phoneticCompares = JSONArray.parseArray((String) CacheHelper.get(key), PhoneticCompare.class);
        } else
        {
            phoneticCompares = phoneticDao.getPhoneticCompare();
            // The list is cached even when empty.
            CacheHelper.put(key, JSONArray.toJSONString(phoneticCompares), 2592000L);
        }
        return phoneticCompares;

    }


    /**
     *
     * <p>Description:查询账号是否有上传安卓日志的权限</p>
     */
    @Override
    public String getAndLog(Parameter parameter)
    {
        // Returns one of two fixed messages, depending on whether a paratype 42 row exists for the
        // id.
        Map<String,Object> map = new HashMap<>();
        map.put("paratype",42);
        map.put("paralong",parameter.getParalong());
        Parameter parameterByParaLongAndTypeMap = parameterDao.getParameterByParaLongAndTypeMap(map);
        if (parameterByParaLongAndTypeMap!=null){
            return "这个账号可以上传安卓日志";
        }else {
            return "不可以上传安卓日志！！";
        }
    }


    /**
     *
     * <p>Description:添加上传安卓日志的权限学生id</p>
     * @param requestParameter
     * @return
     */
    @Override
    public String doSaveAndLog(Parameter requestParameter)
    {
        // Each call inserts a new paratype 42 row for the given id with a fresh sequence id and
        // status 1.
        Parameter parameter = new Parameter();
        parameter.setParatype(42);
        parameter.setParaid(parameterDao.getSeqParameter());
        parameter.setParalong(requestParameter.getParalong());
        parameter.setCreated(new Date());
        parameter.setStatus(1);
        parameterDao.insertParameter(parameter);
        return "添加安卓日志上传账号成功";
    }


    @Override
    public String doDeleteAndLog(Parameter requestParameter) {
        Map<String, Object> map = new HashMap<>();
        map.put("paratype", 42);
        map.put("paralong", requestParameter.getParalong());
        // Deletes every paratype 42 row for the id through the DAO call keyed by paratype and
        // paralong.
        parameterDao.deleteStudentJoinClassBy(map);
        return "物理删除安卓日志上传账号成功";
    }


    @Override
    public UserDateDto getUserDate(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo) throws ParseException {
        // The end time is cached per user under the id plus "_ValidTime" as formatted text for
        // 18000 seconds, five hours.
        String userDayKey = eReqUserInfo.getStudentid() + "_ValidTime";
        Date userEndTime;
        if (CacheHelper.hasKey(userDayKey)) {
            String userDay = (String) CacheHelper.get(userDayKey);
            userEndTime = TimeTool.getDateByFormatStr(userDay);
        } else {
            // On a miss the user must own a lesson, since its end time is read directly.
            UserOwnLesson userOwnLesson = userOwnLessonDao.findMaxUserOwnLessonByUid(eReqUserInfo.getStudentid());
            userEndTime = userOwnLesson.getEndtime();
            CacheHelper.put(userDayKey, TimeTool.getFormatStringByDate(userEndTime), 18000L);//5个小时
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Minutes are computed as in getRemainderminute: 90 seconds left give 1.
        Date smdate = sdf.parse(sdf.format(new Date()));
        userEndTime = sdf.parse(sdf.format(userEndTime));
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        long time1 = cal.getTimeInMillis();
        cal.setTime(userEndTime);
        long time2 = cal.getTimeInMillis();
        long between_minutes = (time2 - time1) / (1000 * 60);
        int min = Integer.parseInt(String.valueOf(between_minutes));
        UserDateDto userDateDto = new UserDateDto();
        userDateDto.setRemainderminute(min);
        return userDateDto;
    }


    /**
     * 教师处理学生加入班级的申请，并返回班级学生列表
     * @param requestInfo
     * @param eReqUserInfo
     * @param classStatus
     * @return
     * @throws SysException
     */
    @Override
    public List<_3EResClassMates> doSaveApplyClassByTeacher2(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo, _3EReqClassStatus classStatus) throws SysException {
        // Same flow as doSaveApplyClassByTeacher, except that the class from findFictitiousClass
        // is chosen by the request source and approval grants no lessons.
        Map<String, Object> map = new HashMap<>();
        long schoolid = eReqUserInfo.getSchoolid();
        map.put("source", eReqUserInfo.getSource());
        map.put("schoolId", schoolid);//学校ID
        map.put("teacherId", 0);
        Classes fictitiousClass = classesDao.findFictitiousClass(map);//虚拟班级
        int status = classStatus.getStatus();
        String studentIdsStr = classStatus.getStudentIds();
        net.sf.json.JSONArray jsonArray = net.sf.json.JSONArray.fromObject(studentIdsStr.replaceAll("#", ""));
        Object[] objects = jsonArray.toArray();
        String recognizecodesStr = classStatus.getRecognizecodes();
        net.sf.json.JSONArray jsonArray1 = net.sf.json.JSONArray.fromObject(recognizecodesStr.replaceAll("#", ""));
        Object[] objects1 = jsonArray1.toArray();
        map.put("paratype", 20);//加入班级
        map.put("studentIds", objects);
        map.put("paraint", status);
        map.put("created", new Date());
        // Approval moves the students, clears their class cache and updates applications and
        // register rows.
        if (status == 0) {
            map.put("oldClassesId", fictitiousClass.getClassesid());//旧的班级
            map.put("classesId", Long.parseLong(classStatus.getClassesId()));//新的班级ID
            map.put("classType", 1);//班级类型默认为1
            studentDao.doSaveAllUpdateClass(map);//修改班级
            //清除学生班级缓存
            for (int i = 0; i < jsonArray.size(); i++) {
                String key = jsonArray.get(i) + "_StudentNormalClassesId";
                if (CacheHelper.hasKey(key)) {
                    CacheHelper.del(key);
                }
            }
            map.put("status", 1);
            parameterDao.updateJoinClassApplyStatus(map);
            map.put("recognizecodes", objects1);
            map.put("registerStatus", 0);
            map.put("usertype", 1);
            studentDao.updateRegisterStatus(map);
        } else if (status == -1) {//拒绝
            // Rejection sets applications to status 0 and register rows to -1.
            map.put("status", 0);
            parameterDao.updateJoinClassApplyStatus(map);
            map.put("recognizecodes", objects1);
            map.put("registerStatus", -1);//全部变为拒绝状态-1
            map.put("usertype", 1);
            studentDao.updateRegisterStatus(map);
        }

        List<_3EResClassMates> resClassMates = new ArrayList<>();
        long teacherId = eReqUserInfo.getStudentid();
        map.put("teacherId", teacherId);//查班级同学,班级下所有学生
        map.put("classesId", Long.parseLong(classStatus.getClassesId()));//新的班级ID
        // The roster is built and annotated exactly as in doSaveApplyClassByTeacher.
        resClassMates = classesDao.findStudesByTeacherid_5(map);
        Map<String, String[]> followShip = _3EUtil.getMyFollowShip(teacherId);
        for (_3EResClassMates resClassMate : resClassMates) {
            long studentid = resClassMate.getStudentid();
            if (followShip.containsKey("" + studentid)) {
                //已关注
                resClassMate.setIsfollow("1");
            } else {
                //未关注
                resClassMate.setIsfollow("0");
            }
            resClassMate.setAvatar(_7NClient.genDownLoadUrl(resClassMate.getAvatar(), 0L));
            resClassMate.setIsclassmate("1");//是同班同学
        }
        // Only teacher requests get deactivation and application details.
        if ("1".equals(eReqUserInfo.getUserType())) {
            Map<String, Object> teacherParams = new HashMap<>();
            teacherParams.put("paraType", 16);
            teacherParams.put("teacherId", eReqUserInfo.getStudentid());//老师ID
            List<Parameter> parameterList = parameterDao.getStudentByTeacherId(teacherParams);
            if (parameterList != null && parameterList.size() > 0) {
                for (_3EResClassMates eResClassMates : resClassMates) {
                    for (Parameter parameter : parameterList) {
                        if (parameter.getParalong() == eResClassMates.getStudentid()) {
                            if (parameter.getParaint() == 1) {
                                eResClassMates.setApplicationStatus(1);
                            } else if (parameter.getParaint() == 2) {
                                eResClassMates.setApplicationStatus(0);
                            } else if (parameter.getParaint() == 3) {
                                eResClassMates.setApplicationStatus(0);
                            }
                        }
                    }
                }
            }
            //查找申请同意，拒绝同学
            Map<String, Object> joinClassParams = new HashMap<>();
            joinClassParams.put("paraType", 20);//加入班级
            joinClassParams.put("classesId", Long.parseLong(classStatus.getClassesId()));//新的班级ID
            List<Parameter> parameterList1 = parameterDao.getAllStudentByClassesId(joinClassParams);
            if (parameterList1 != null && parameterList1.size() > 0) {
                for (Parameter parameter : parameterList1) {
                    if (parameter.getParaint() == 1) {//同意
                        long studentid = parameter.getParalong();
                        Student student = studentDao.findByStudentid(studentid);
                        _3EResClassMates eResClassMates = new _3EResClassMates();
                        eResClassMates.setClassesid(parameter.getValuelong());
                        eResClassMates.setClassName(JSONObject.fromObject(parameter.getDescription()).getString("className"));
                        eResClassMates.setNickname(student.getNickname());
                        eResClassMates.setTruename(student.getTruename());
                        eResClassMates.setAvatar(_7NClient.genDownLoadUrl(student.getAvatar(), 0L));
                        eResClassMates.setStudentid(student.getStudentid());
                        eResClassMates.setIsclassmate("1");//是同班同学
                        eResClassMates.setGoldmedalcount(student.getGoldmedalcount());
                        eResClassMates.setWelcome(student.getWelcome());
                        eResClassMates.setSignature(student.getSignature());
                        eResClassMates.setUserlevel(student.getUserlevel());
                        eResClassMates.setStatus(student.getStatus());
                        eResClassMates.setSource(student.getSource());
                        eResClassMates.setRecognizecode(student.getRecognizecode());
                        eResClassMates.setClassStatus(1);//1同意，-1拒绝
                        eResClassMates.setStarttime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(parameter.getStarttime()));
                        resClassMates.add(eResClassMates);
                    } else if (parameter.getParaint() == -1) {//拒绝

                        Student student = studentDao.findByStudentid(parameter.getParalong());
                        _3EResClassMates eResClassMates = new _3EResClassMates();
                        eResClassMates.setClassesid(parameter.getValuelong());
                        eResClassMates.setClassName(JSONObject.fromObject(parameter.getDescription()).getString("className"));
                        eResClassMates.setNickname(student.getNickname());
                        eResClassMates.setTruename(student.getTruename());
                        eResClassMates.setAvatar(_7NClient.genDownLoadUrl(student.getAvatar(), 0L));
                        eResClassMates.setStudentid(student.getStudentid());
                        eResClassMates.setIsclassmate("1");//是同班同学
                        eResClassMates.setGoldmedalcount(student.getGoldmedalcount());
                        eResClassMates.setWelcome(student.getWelcome());
                        eResClassMates.setSignature(student.getSignature());
                        eResClassMates.setUserlevel(student.getUserlevel());
                        eResClassMates.setStatus(student.getStatus());
                        eResClassMates.setSource(student.getSource());
                        eResClassMates.setRecognizecode(student.getRecognizecode());
                        eResClassMates.setClassStatus(-1);//1同意，-1拒绝
                        eResClassMates.setStarttime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(parameter.getStarttime()));
                        resClassMates.add(eResClassMates);
                    } else if (parameter.getParaint() == 0) {//未处理
                        // Unprocessed applications only set agreetime on matching roster entries.
                        for (_3EResClassMates resClassMate : resClassMates) {
                            if (parameter.getParalong() == resClassMate.getStudentid()) {
                                resClassMate.setAgreetime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(parameter.getCreated()));//申请同学的申请时间
                            }
                        }
                    }
                }
            }

        }
        return resClassMates;
    }


    /**
     * Dissolves a class: students with paraint 0 applications to it move to the school's class
     * from findFictitiousClass, every application to it is reset, the applicants' register rows
     * get status -2, and the class is deleted.
     */
    @Override
    public void doSavedissolutionClass(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo, _3EReqClassStatus classStatus) throws SysException {
        Map<String, Object> map = new HashMap<>();
        long schoolid = eReqUserInfo.getSchoolid();
        map.put("source", eReqUserInfo.getSource());
        map.put("schoolId", schoolid);//学校ID
        map.put("teacherId", 0);
        Classes fictitiousClass = classesDao.findFictitiousClass(map);//虚拟班级
        int status = classStatus.getStatus();
        Map<String, Object> map1 = new HashMap<>();
        map1.put("paratype", 20);//加入班级
        map1.put("paraint", 0);//状态0申请中
        map1.put("classesId", Long.parseLong(classStatus.getClassesId()));//班级ID
        // Only students whose application has paraint 0 are moved.
        List<Long> objects = parameterDao.getParalongByValueLong(map1);//申请解散的班级中的学生
        Map<String, Object> map2 = new HashMap<>();
        map2.put("paratype", 20);//加入班级
        map2.put("classesId", Long.parseLong(classStatus.getClassesId()));//班级ID
        // Recognize codes are taken from all paratype 20 rows of the class.
        List<String> objects1 = parameterDao.getReconizecodeByValueLong(map2);//申请解散的班级中的学生
        map.put("paratype", 20);//加入班级
        map.put("paraint", status);
        map.put("created", new Date());
        //将班级学生全部转移到虚拟班级
        if (objects != null && objects.size() > 0) {
            // The move runs only when at least one student was found.
            map.put("studentIds", objects);
            //1.转到虚拟班级
            map.put("oldClassesId", Long.parseLong(classStatus.getClassesId()));//旧的班级ID
            map.put("classesId", fictitiousClass.getClassesid());//虚拟班级
            map.put("classType", 1);//班级类型默认为1
            studentDao.doSaveAllUpdateClass(map);//修改班级
        }
        //2.状态改为申请中
        Map<String, Object> map3 = new HashMap<>();
        map3.put("paratype", 20);//加入班级
        map3.put("classesId", Long.parseLong(classStatus.getClassesId()));//班级ID
        // The ids for the status reset come from a query on map2, which has no paraint, so every
        // application to the class is reset whatever its state.
        List<Long> objects3 = parameterDao.getParalongByValueLong(map2);//申请解散的班级中的学生
        if (objects3 != null && objects3.size() > 0) {
            map.put("studentIds", objects3);
            map.put("status", 0);//0:申请中状态
            parameterDao.updateJoinClassApplyStatus(map);

            if (objects1 != null && objects1.size() > 0) {
                //3.修改学生状态，及其是否进入班级这两个字段
                for (String s : objects1) {
                    // Each recognize code gets status -2, isfirstlogin 2 and usertype 1 on the
                    // shared map, which still carries the other keys.
                    map.put("recognizecode", s);
                    map.put("status", -2);//申请解散状态
                    map.put("isfirstlogin", 2);
                    map.put("usertype", 1);
                    studentDao.updateRegister(map);
                }
            }
        }
        // The class is deleted even when it had no applications.
        classesDao.deleteClassById(Long.parseLong(classStatus.getClassesId()));//删除班级
    }


    /**
     * 同意解散
     *
     * @param requestInfo
     * @param eReqUserInfo
     * @param classStatus
     */
    @Override
    public void doSaveDetermineDissolutionClass(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo, _3EReqClassStatus classStatus) {
        // Marks the student's paratype 20 rows with paraInt -3 and the current time.
        Map<String, Object> map = new HashMap<>();
        map.put("studentId", eReqUserInfo.getStudentid());//学生Id
        map.put("created", new Date());//创建时间
        map.put("paraType", 20);//加入班级
        map.put("paraInt", -3);//-3同意
        parameterDao.updateJoinClassParaint(map);
    }


    /**
     * Builds the home page: one ongoing race of type 1 for the user's group level and a list of
     * dubbing videos, with every media key turned into a download URL.
     */
    @Override
    public ResHomePage getRaceAndDubVoice(String uid) throws SysException {
        ResHomePage resHomePage = new ResHomePage();
        int classLevel = 0;
        // A null or empty uid uses level 2.
        if (!"".equals(uid) && uid != null) {
            if (_3EUtil.isStudent(Long.parseLong(uid))) {
                // Students use their class level capped at 3, or 2 without a class.
                Classes classes = studentDao.findClassByStudentid(Long.parseLong(uid));
                if (classes == null) {
                    classLevel = 2;
                } else {
                    if (classes.getClasslevel() > 3) {
                        classLevel = 3;
                    } else {
                        classLevel = classes.getClasslevel();
                    }
                }
            } else {
                // Teachers use the highest level among their classes capped at 3, or 3 without
                // classes.
                List<Classes> classes = classesDao.findClassesByTeacherid(Long.parseLong(uid));
                if (classes != null && classes.size() > 0) {
                    // Sorted in descending level order, so index 0 holds the highest.
                    Collections.sort(classes, new Comparator<Classes>() {
                        @Override
                        public int compare(Classes p1, Classes p2) {
                            return p2.getClasslevel() - p1.getClasslevel();
                        }
                    });
                    classLevel = classes.get(0).getClasslevel();
                    if (classLevel > 3) {
                        classLevel = 3;
                    }
                } else {
                    classLevel = 3;
                }
            }
        } else {
            classLevel = 2;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("raceType", 1);
        map.put("groupLevel", classLevel);
        // Without an ongoing race an empty Race is returned.
        Race race = raceDao.getOnGoingNetRace(map);
        if (race != null) {
            race.setBanner(_7NClient.genDownLoadUrl(race.getBanner(), 0L));
            race.setBadge(_7NClient.genDownLoadUrl(race.getBadge(), 0L));
        } else {
            race = new Race();
        }
        resHomePage.setRace(race);
        // The video query receives the same map with raceType and groupLevel.
        List<DubVideo> list = dubUserVoiceDao.getMaxPlayCountAndNewVoice(map);
        List<DubVideo_1> videos = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (DubVideo dubVideo : list) {
                DubVideo_1 dubVideo_1 = new DubVideo_1();
                ClassHelper.copyProperties(dubVideo, dubVideo_1);
                dubVideo_1.setVideoURL(_7NClient.genDownLoadUrl(dubVideo.getVideo(), 0L));
                dubVideo_1.setVideopic(_7NClient.genDownLoadUrl(dubVideo.getVideoPic(), 0L));
                dubVideo_1.setSoundEffectURL(_7NClient.genDownLoadUrl(dubVideo.getSoundEffect(), 0L));
                // Every video is reported with dubType 2.
                dubVideo_1.setDubType(2);//固定写死是1个人秀，2两人秀
                videos.add(dubVideo_1);
            }
            resHomePage.setVideos(videos);
        } else {
            resHomePage.setVideos(new ArrayList<>());
        }

        return resHomePage;

    }


    /**
     * Looks up a class with source 9; a missing class and a teacherId of "0" fail with the same
     * message.
     */
    @Override
    public _3EResSchoolClass getSchoolAndClass(RequestInfo requestInfo, _3EReqClassMessage eReqClass) throws BizException {
        String classesId = eReqClass.getClassesId();
        Map<String, Object> map = new HashMap<>();
        map.put("classid", classesId);
        map.put("source", 9);
        _3EResSchoolClass schoolClass = classesDao.findSchoolClassByClassId(map);
        if (schoolClass != null) {
            if ("0".equals(schoolClass.getTeacherId())) {
                throw new BizException("未找到任何班级检查下6位班级ID号重新输入吧");
            }
        } else {
            throw new BizException("未找到任何班级检查下6位班级ID号重新输入吧");
        }
        return schoolClass;
    }


    /**
     * Same lookup with the source taken from the request user.
     */
    @Override
    public _3EResSchoolClass getSchoolAndClass2(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqClassMessage eReqClass) throws BizException {
        String classesId = eReqClass.getClassesId();
        Map<String, Object> map = new HashMap<>();
        map.put("classid", classesId);
        map.put("source", reqUserInfo.getSource());
        _3EResSchoolClass schoolClass = classesDao.findSchoolClassByClassId(map);
        if (schoolClass != null) {
            if ("0".equals(schoolClass.getTeacherId())) {
                throw new BizException("未找到任何班级检查下6位班级ID号重新输入吧");
            }
        } else {
            throw new BizException("未找到任何班级检查下6位班级ID号重新输入吧");
        }
        return schoolClass;
    }


	/**
	 * Creates a student account from a register row, places it in the school's class from
	 * findFictitiousClass with source 9, and files a pending application to the chosen class.
	 */
	@Override
	public void doSaveAuditJoinClass(RequestInfo requestInfo, _3EReqClassMessage eReqClass) throws Exception {
		String userid = eReqClass.getRecognizecode();
		int isAgain = eReqClass.getIsAgain();
		// isAgain 1 first removes earlier applications and retires the old student record.
		if (isAgain == 1) {
			long studentId = eReqClass.getStudentId();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("paratype", 20);
			map.put("paralong", studentId);
			parameterDao.deleteStudentJoinClassBy(map);
			map.put("studentId", studentId);
			// The suffix is the last 12 hex digits of a random UUID: 32 digits without dashes,
			// minus the first 20.
			String UUIDSTR = java.util.UUID.randomUUID().toString().replace("-", "").substring(20);
			map.put("recognizecode", userid + "_deleted_" + UUIDSTR);
			map.put("cellphone", userid + "_deleted_" + UUIDSTR);
			map.put("status", 0);
			// Recognize code and cellphone get the same suffix and status 0, which frees the
			// original code for the new record.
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
		// The register row for the code must exist.
		Register register = studentDao.findRegister(userid); // 根据账号找到备案表信息
		Integer id = 0;
		// 学员id
		id = studentDao.getSeqStudent();
		// The new student id uses kind 1.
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
		// That class must exist.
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
		// The student row comes first, then the class relation, then the honor row.
		teacherDao.doSave(studentOwnClass);
		userHonorDao.insertUserHonor(userHonor);
		// 添加申请记录
		Parameter parameter = new Parameter();
		// The application row holds the code in valuestr, the new id in paralong, the target class
		// in valuelong and paraint 1.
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
		// The description JSON holds the fields login reads back for the apply status.
		parameter.setDescription(JSONObject.fromObject(schoolClassMap).toString());
		parameterDao.insertParameter(parameter);
		// 修改注册表的部分内容
		map.put("status", 1);
		map.put("isfirstlogin", 1);
		map.put("recognizecode", userid);
		map.put("usertype", 1);
		studentDao.updateRegister(map);
	}

	
	/**
	 * Files a class-join application for an existing student after checking the class and school.
	 */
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
		// The class must exist and must not have status 0.
		if(classesByID==null){
			throw new BizException("该班级不存在，请输入正确的班级号");
		}
		//判断班级是否已解散
		if(classesByID.getStatus()==0){
			throw new BizException("该班级已解散，请重新输入");
		}
		//判断学校是否匹配
		Classes XuNiClass=studentDao.findClassByStudentid(studentId);
		// The student's current class must exist and belong to the requested school.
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
		// A matching pending application refuses a second one.
		Parameter applyPa = parameterDao.getParameterByValuestrAndParaInt(parameter);
		if(applyPa!=null)
		{
			throw new BizException("你已提交加入班级申请，无需重复提交");
		}
		// A row found by the second query causes every paratype 20 row of the student to be
		// deleted before the new application is inserted.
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
		// The register row gets status 1 and isfirstlogin 1.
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
		// Files an application like doSaveAuditJoinClass2 without the class checks, using the id
		// from the resolved user info; isAgain 1 retires the old record as in
		// doSaveAuditJoinClass.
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
		// Resets the request user's register row to status 0 and isfirstlogin 2.
		Map<String, Object> registerMap = new HashMap<String, Object>();
		registerMap.put("status", 0);
		registerMap.put("isfirstlogin", 2);
		registerMap.put("recognizecode", _3EReqUserInfo.getRecognizecode());
		registerMap.put("usertype", 1);
		studentDao.updateRegister(registerMap); 
	}


	/**
	 * Reports the state of the student's deactivation request: 0 without a row, 1 or 2 from the
	 * row's paraint.
	 */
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
			// Any other paraint sets neither status nor paraId.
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
		// A paraId of 0 is refused.
		if (paraId == 0) {
			throw new BizException("注销异常!");
		}
		parameterDao.doUpdateParameterByParaId(paraId);
	}


	/**
	 * Files a deactivation request (paratype 16) for the student, addressed to the teacher of the
	 * student's class.
	 */
	@Override
	public void doSaveSubmitV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo) throws SysException {
		Parameter parameter = new Parameter();
		parameter.setParatype(16);
		parameter.setParalong(eReqUserInfo.getStudentid());
		parameter.setParaint(1);
		parameter.setStatus(1);
		parameter.setCreated(new Date());
		Classes classes = studentDao.findClassByStudentid(eReqUserInfo.getStudentid());
		// The student must have a class, since its teacher id is read directly.
		parameter.setValuelong(classes.getTeacherid());
		parameterDao.doSaveLogoutUser(parameter);
	}


	/**
	 * Counts what a teacher has pending: 1 for any deactivation request with paraint 1, plus 2 for
	 * any join application with paraint 1.
	 */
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
		Map<String, Object> joinClassParams = new HashMap<String, Object>();
		joinClassParams.put("paraType", 20);
		joinClassParams.put("teacherId", eReqUserInfo.getStudentid());
		List<Parameter> parameterList1 = parameterDao.getAllStudentByTeacherId(joinClassParams);
		if (parameterList1 != null && parameterList1.size() > 0) {
			for (Parameter parameter2 : parameterList1) {
				if (parameter2.getParaint() == 1) {
					returnStr20 = "2";
					break;
				}
			}
		}
		// Worked number: both kinds pending give "3", only join applications give "2", nothing
		// gives "0".
		return String.valueOf(Integer.valueOf(returnStr16)+Integer.valueOf(returnStr20));
	}

}
