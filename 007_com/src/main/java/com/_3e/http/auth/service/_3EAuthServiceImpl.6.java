package com._3e.http.auth.service;
import com._3e.cachedao.StudentCacheDao;
import com._3e.cachedao.TeacherCacheDao;
import com._3e.cachedao.VBaseUserCacheDao;
import com._3e.common.utils._3EUtil;
import com._3e.dao.LeaveMessMasterDao;
import com._3e.dao.StudentDao;
import com._3e.dao.TeacherDao;
import com._3e.dao.VBaseUserDao;
import com._3e.entity.LeaveMessMaster;
import com._3e.entity.Register;
import com._3e.entity.Student;
import com._3e.entity.Teacher;
import com._3e.entity.UserOwnLesson;
import com._3e.entity.VBaseUser;
import com._3e.http.auth.dto._3EReqUpdateAvatar;
import com._3e.http.auth.dto._3EResUpdateAvatar;
import com._3e.http.auth.dto._3EUpdatePwd;
import com._3e.http.auth.dto._3EUpdatePwd_p;
import com._3e.http.auth.dto._3EUpdateUserInfo;
import com._3e.http.auth.dto._3EUpdateUserInfo_1;
import com._3e.http.auth.dto._3EUpdateWelcome;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.MD5Util;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.mobile.http.auth.dto.AppUserToken;
import com.mobile.http.auth.service.AuthServiceIF;
import com.zalbezo._7n._7NClient;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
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
    private VBaseUserDao vBaseUserDao;

    @Autowired
    private VBaseUserCacheDao vBaseUserCacheDao;

    @Autowired
    private AuthServiceIF authServiceIF;

    @Autowired
    private LeaveMessMasterDao leaveMessMasterDao;

    @Override
    public void loginOut(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo) throws BizException, DataAccessException, SysException {


    }

    @Override
    public void doUpdateUserinfo(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo, _3EUpdateUserInfo updateUserInfo)
            throws BizException, DataAccessException, SysException {
        AppUserToken appUserToken = authServiceIF.getAppUserTokenByToken(requestInfo.getToken());

        String userType = appUserToken.getUsertype();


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
            teacher.setWelcome(updateUserInfo.getWelcome());

            teacherCacheDao.doSaveUpdate(teacher);
        }

        //更新欢迎语
        LeaveMessMaster leaveMessMaster = new LeaveMessMaster();

        leaveMessMaster.setUid(_3EReqUserInfo.getStudentid());
        leaveMessMaster.setWelcome(updateUserInfo.getWelcome());
        leaveMessMasterDao.doUpdate(leaveMessMaster);
    }

    @Override
    public void doUpdateUserinfo_1(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo, _3EUpdateUserInfo_1 updateUserInfo)
            throws BizException, DataAccessException, SysException {
        AppUserToken appUserToken = authServiceIF.getAppUserTokenByToken(requestInfo.getToken());

        String userType = appUserToken.getUsertype();
        //过滤非法符号
        String signature = updateUserInfo.getSignature();

        String reg = "[()+\"\"<>/（）‘”“’']";

        Matcher matcher = Pattern.compile(reg).matcher(signature);

        String signature1 = matcher.replaceAll("");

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

    @Override
    public void doUpdatePwd(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo, _3EUpdatePwd updatePwd)
            throws BizException, DataAccessException, SysException {
        String recognizeCode = _3EReqUserInfo.getRecognizecode().toUpperCase().trim();
        if (recognizeCode.startsWith("A")) {
            if ("0".equals(_3EReqUserInfo.getUserType())) {
                throw new BizException("请您前往内蒙古和校园家长版修改密码");
            } else if ("1".equals(_3EReqUserInfo.getUserType())) {
                throw new BizException("请您前往内蒙古和校园教师版修改密码");
            }
        }

        if (updatePwd.getOldpwd().equals(updatePwd.getNewpwd())) {
            throw new BizException("旧密码与新密码不能一样");
        }

        if (!updatePwd.getNewpwd1().equals(updatePwd.getNewpwd())) {
            throw new BizException("两次输入的新密码不一致");
        }

        MD5Util MD5Util = new MD5Util();
        if (!MD5Util.checkPassword(updatePwd.getOldpwd(), _3EReqUserInfo.getPassword())) {
            throw new BizException("旧密码错误");
        }

        String userType = _3EReqUserInfo.getUserType();
        MD5Util md5Util = new MD5Util();
        String newPwd = md5Util.getMD5String(updatePwd.getNewpwd()).toUpperCase();

        // 两个密码一致，修改密码
        if ("0".equals(userType)) {
            Student student = studentCacheDao.findByRecognizecode(_3EReqUserInfo.getRecognizecode());
            student.setPassword(newPwd);
            studentCacheDao.doSaveUpdate(student);
            Register register = studentDao.findRegister(_3EReqUserInfo.getRecognizecode());
            if (register != null) {
                register.setPassword(newPwd);
                studentDao.doSaveUpdatePassword(register);
            }
        } else if ("1".equals(userType)) {
            Teacher teacher = teacherCacheDao.findByLoginno(_3EReqUserInfo.getRecognizecode());
            teacher.setPassword(newPwd);
            teacherCacheDao.doSaveUpdate(teacher);
            String key = teacher.getLoginno() + "_teacher";
            CacheHelper.del(key);

            Register register = teacherDao.findRegister(_3EReqUserInfo.getRecognizecode());
            if (register != null) {
                register.setPassword(newPwd);
                teacherDao.doSaveUpdatePassword(register);
            }
        }
    }

    @Override
    public void doUpdatePwd_p(RequestInfo requestInfo, _3EUpdatePwd_p updatePwd)
            throws BizException, DataAccessException, SysException {

        if (!updatePwd.getNewpwd1().equals(updatePwd.getNewpwd())) {
            throw new BizException("两次输入的新密码不一致");
        }

        MD5Util md5Util = new MD5Util();
        String newPwd = md5Util.getMD5String(updatePwd.getNewpwd()).toUpperCase();

        String recognizecode = updatePwd.getLoginno();

        VBaseUser user = vBaseUserCacheDao.findByLoginno_1(recognizecode.toUpperCase());

        long studentid = user.getStudentid();

        if (_3EUtil.isStudent(studentid)) {
            Student student = studentCacheDao.findByRecognizecode(recognizecode.toUpperCase());
            student.setPassword(newPwd);
            studentCacheDao.doSaveUpdate(student);
            // 删除用户缓存
            String key = student.getRecognizecode() + "_student";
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

    @Override
    public void doUpdatePwd_reset(RequestInfo requestInfo, _3EUpdatePwd_p updatePwd)
            throws BizException, DataAccessException, SysException {

        if (!updatePwd.getNewpwd1().equals(updatePwd.getNewpwd())) {
            throw new BizException("两次输入的新密码不一致");
        }

        MD5Util md5Util = new MD5Util();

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


    @Override
    public void doUpdateWelcome(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo, _3EUpdateWelcome updateWelcome)
            throws BizException, DataAccessException, SysException {

        String userType = _3EReqUserInfo.getUserType();

        if ("0".equals(userType)) {
            Student student = studentCacheDao.findByRecognizecode(_3EReqUserInfo.getRecognizecode());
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
        Date smdate = sdf.parse(sdf.format(new Date()));
        biggestDate = sdf.parse(sdf.format(biggestDate));
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        long time1 = cal.getTimeInMillis();
        cal.setTime(biggestDate);
        long time2 = cal.getTimeInMillis();
        long between_days = (time2 - time1) / (1000 * 3600 * 24);
        return Integer.parseInt(String.valueOf(between_days));
    }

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
        long between_minutes = (time2 - time1) / (1000 * 60);
        return Integer.parseInt(String.valueOf(between_minutes));
    }

    @Override
    public _3EResUpdateAvatar doUpdateAvatar(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
                                             _3EReqUpdateAvatar _3EUpdateAvatar)
            throws BizException, DataAccessException, SysException {

        if ("0".equals(_3eReqUserInfo.getUserType())) {
            Student student = studentCacheDao.findByStudentid(_3eReqUserInfo.getStudentid());
            student.setAvatar(_3EUpdateAvatar.getAvatar());
            studentCacheDao.doSaveUpdate(student);
            // 删除用户缓存
            String key = student.getStudentid() + "_studentId";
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
        _3EResUpdateAvatar
                .setAvatar(_7NClient.genDownLoadUrl(_3EUpdateAvatar.getAvatar(),
                        0L));
        return _3EResUpdateAvatar;
    }


}
