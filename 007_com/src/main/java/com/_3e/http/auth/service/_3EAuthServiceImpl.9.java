package com._3e.http.auth.service;
import com._3e.common.utils._3EUtil;
import com._3e.dao.ClassesDao;
import com._3e.dao.GoodsAuthLogDao;
import com._3e.dao.GoodsDao;
import com._3e.dao.PhoneticDao;
import com._3e.dao.StudentDao;
import com._3e.dao.TeacherDao;
import com._3e.entity.Classes;
import com._3e.entity.Goods;
import com._3e.entity.GoodsAuthLog;
import com._3e.entity.Parameter;
import com._3e.entity.Student;
import com._3e.entity.Teacher;
import com._3e.entity.UserOwnLesson;
import com._3e.entity.VBaseUser;
import com._3e.http.auth.dto.PhoneticCompare;
import com._3e.http.auth.dto._3EReqClassStatus;
import com._3e.http.auth.dto._3EReqRegisterXinHua;
import com._3e.http.myspace.dto._3EResClassMates;
import com._3e.newdao.ParameterDao;
import com._3e.newdao.UserOwnLessonDao;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSONArray;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.MD5Util;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.zalbezo._7n._7NClient;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class _3EAuthServiceImpl implements _3EAuthServiceIF
{

    @Autowired
    private StudentDao studentDao;

    @Autowired
    private TeacherDao teacherDao;

    @Autowired
    private ClassesDao classesDao;

    @Autowired
    private UserOwnLessonDao userOwnLessonDao;

    @Autowired
    private ParameterDao parameterDao;

    @Autowired
    private GoodsDao goodsDao;

    @Autowired
    private GoodsAuthLogDao goodsAuthLogDao;

    @Autowired
    private PhoneticDao phoneticDao;


    private static Logger log = Logger.getLogger(_3EAuthServiceImpl.class);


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
        Map<String, Object> map = new HashMap<String, Object>();
        long schoolid = eReqUserInfo.getSchoolid();
        map.put("source", 9);
        map.put("schoolId", schoolid);
        map.put("teacherId", 0);
        Classes fictitiousClass = classesDao.findFictitiousClass(map);
        int status = classStatus.getStatus();
        String studentIdsStr = classStatus.getStudentIds();
        net.sf.json.JSONArray jsonArray = net.sf.json.JSONArray.fromObject(studentIdsStr.replaceAll("#", ""));
        Object[] objects = jsonArray.toArray();

        String recognizecodesStr = classStatus.getRecognizecodes();
        net.sf.json.JSONArray jsonArray1 = net.sf.json.JSONArray.fromObject(recognizecodesStr.replaceAll("#", ""));
        Object[] objects1 = jsonArray1.toArray();

        map.put("paratype", 20);
        map.put("studentIds", objects);
        map.put("paraint", status);
        map.put("created", new Date());
        if (status == 0)
        {
            map.put("oldClassesId", fictitiousClass.getClassesid());
            map.put("classesId", Long.parseLong(classStatus.getClassesId()));
            map.put("classType", 1);
            studentDao.doSaveAllUpdateClass(map);
            for (int i = 0; i < jsonArray.size(); i++)
            {
                String key = jsonArray.get(i) + "_StudentNormalClassesId";
                if (CacheHelper.hasKey(key))
                {
                    CacheHelper.del(key);
                }
            }
            map.put("status", 1);
            parameterDao.updateJoinClassApplyStatus(map);
            map.put("recognizecodes", objects1);
            map.put("registerStatus", 0);
            map.put("usertype", 1);
            studentDao.updateRegisterStatus(map);
            List<UserOwnLesson> userOwnLessons = userOwnLessonDao.findUserOwnLessonByUid(eReqUserInfo.getStudentid());
            if (userOwnLessons != null && userOwnLessons.size() > 0)
            {
                List<UserOwnLesson> studentOwnLessons = new ArrayList<UserOwnLesson>();
                List<GoodsAuthLog> goodsAuthLogs = new ArrayList<GoodsAuthLog>();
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
        resClassMates = classesDao.findStudesByTeacherid_5(map);
        Map<String, String[]> followShip = _3EUtil.getMyFollowShip(teacherId);
        for (_3EResClassMates resClassMate : resClassMates)
        {
            long studentid = resClassMate.getStudentid();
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
        if ("1".equals(eReqUserInfo.getUserType()))
        {
            Map<String, Object> map2 = new HashMap<String, Object>();
            map2.put("paraType", 16);
            map2.put("teacherId", eReqUserInfo.getStudentid());
            List<Parameter> parameterList = parameterDao.getStudentByTeacherId(map2);
            if (parameterList != null && parameterList.size() > 0)
            {
                for (_3EResClassMates eResClassMates : resClassMates)
                {
                    for (Parameter parameter : parameterList)
                    {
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


            Map<String, Object> map1 = new HashMap<String, Object>();
            map1.put("paraType", 20);
            map1.put("classesId", Long.parseLong(classStatus.getClassesId()));
            List<Parameter> parameterList1 = parameterDao.getAllStudentByClassesId(map1);
            if (parameterList1 != null && parameterList1.size() > 0)
            {
                for (Parameter parameter : parameterList1)
                {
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
        Map<String, Object> map = new HashMap<String, Object>();
        String studentIdsStr = classStatus.getStudentIds();
        net.sf.json.JSONArray jsonArray = net.sf.json.JSONArray.fromObject(studentIdsStr.replaceAll("#", ""));
        if (jsonArray.size() == 0)
        {
            throw new BizException("请选择学生");
        }
        Object[] objects = jsonArray.toArray();
        map.put("studentIds", objects);
        map.put("password", new MD5Util().getMD5String("123456"));
        Boolean flag = studentDao.doSaveUpdateStudentsPassword(map);
        String recognizecodesStr = classStatus.getRecognizecodes();
        net.sf.json.JSONArray jsonArray1 = net.sf.json.JSONArray.fromObject(recognizecodesStr.replaceAll("#", ""));
        if (flag)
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
        return flag;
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
        VBaseUser vBaseUser = new VBaseUser();
        String ranStr = null;
        String key = "ranStr_" + reqRegister.getUserType() + "_" + reqRegister.getRecognizeCode();
        if (CacheHelper.hasKey(key))
        {
            ranStr = (String) CacheHelper.get(key);
        }
        String verToken = reqRegister.getVerToken();
        if (null != ranStr && ranStr.equals(verToken))
        {
            CacheHelper.del(reqRegister.getRecognizeCode());
            CacheHelper.del(key);
        } else
        {
            throw new BizException("验证码错误");
        }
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

        if ("1".equals(reqRegister.getUserType()))
        {
            Student byCellPhone = studentDao.findByCellPhone(reqRegister.getRecognizeCode());
            if (byCellPhone == null)
            {
                throw new BizException("该手机号码没有被绑定！");
            } else
            {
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
        final String key = "PHONETIC_COMPARE";
        List<PhoneticCompare> phoneticCompares = new ArrayList<>();
        if (CacheHelper.hasKey(key))
        {
            phoneticCompares = JSONArray.parseArray((String) CacheHelper.get(key), PhoneticCompare.class);
        } else
        {
            phoneticCompares = phoneticDao.getPhoneticCompare();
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
        Parameter parameter = new Parameter();
        parameter.setParatype(42);
        parameter.setParaid(parameterDao.getSeqParameter());
        parameter.setParalong(requestParameter.getParalong());
        parameter.setCreated(new Date());
        parameter.setStatus(1);
        parameterDao.insertParameter(parameter);
        return "添加安卓日志上传账号成功";
    }


}
