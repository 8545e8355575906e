package com._3e.http.auth.service;

import com._3e.common.utils.TimeTool;
import com._3e.common.utils._3EUtil;
import com._3e.dao.ClassesDao;
import com._3e.dao.RaceDao;
import com._3e.dao.StudentDao;
import com._3e.dubdao.DubUserVoiceDao;
import com._3e.entity.Classes;
import com._3e.entity.Parameter;
import com._3e.entity.Race;
import com._3e.entity.Student;
import com._3e.entity.UserOwnLesson;
import com._3e.http.auth.dto.ResHomePage;
import com._3e.http.auth.dto.UserDateDto;
import com._3e.http.auth.dto._3EReqClassStatus;
import com._3e.http.myhome.dto._3EReqClassMessage;
import com._3e.http.myspace.dto._3EResClassMates;
import com._3e.http.myspace.dto._3EResSchoolClass;
import com._3e.newdao.ParameterDao;
import com._3e.newdao.UserOwnLessonDao;
import com._3e.resolver._3EReqUserInfo;
import com.zaldenex.dto.DubVideo;
import com.zaldenex.dto.DubVideo_1;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.ClassHelper;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.zalbezo._7n._7NClient;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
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
    private ClassesDao classesDao;

    @Autowired
    private UserOwnLessonDao userOwnLessonDao;

    @Autowired
    private ParameterDao parameterDao;

    @Autowired
    private RaceDao raceDao;

    @Autowired
    private DubUserVoiceDao dubUserVoiceDao;

    @Override
    public String doDeleteAndLog(Parameter requestParameter) {
        Map<String, Object> map = new HashMap<>();
        map.put("paratype", 42);
        map.put("paralong", requestParameter.getParalong());
        parameterDao.deleteStudentJoinClassBy(map);
        return "物理删除安卓日志上传账号成功";
    }

    @Override
    public UserDateDto getUserDate(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo) throws ParseException {
        String userDayKey = eReqUserInfo.getStudentid() + "_ValidTime";
        Date userEndTime;
        if (CacheHelper.hasKey(userDayKey)) {
            String userDay = (String) CacheHelper.get(userDayKey);
            userEndTime = TimeTool.getDateByFormatStr(userDay);
        } else {
            UserOwnLesson userOwnLesson = userOwnLessonDao.findMaxUserOwnLessonByUid(eReqUserInfo.getStudentid());
            userEndTime = userOwnLesson.getEndtime();
            CacheHelper.put(userDayKey, TimeTool.getFormatStringByDate(userEndTime), 18000L);//5个小时
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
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
        if ("1".equals(eReqUserInfo.getUserType())) {
            Map<String, Object> map2 = new HashMap<>();
            map2.put("paraType", 16);
            map2.put("teacherId", eReqUserInfo.getStudentid());//老师ID
            List<Parameter> parameterList = parameterDao.getStudentByTeacherId(map2);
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
            Map<String, Object> map1 = new HashMap<>();
            map1.put("paraType", 20);//加入班级
            map1.put("classesId", Long.parseLong(classStatus.getClassesId()));//新的班级ID
            List<Parameter> parameterList1 = parameterDao.getAllStudentByClassesId(map1);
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
        List<Long> objects = parameterDao.getParalongByValueLong(map1);//申请解散的班级中的学生
        Map<String, Object> map2 = new HashMap<>();
        map2.put("paratype", 20);//加入班级
        map2.put("classesId", Long.parseLong(classStatus.getClassesId()));//班级ID
        List<String> objects1 = parameterDao.getReconizecodeByValueLong(map2);//申请解散的班级中的学生
        map.put("paratype", 20);//加入班级
        map.put("paraint", status);
        map.put("created", new Date());
        //将班级学生全部转移到虚拟班级
        if (objects != null && objects.size() > 0) {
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
        List<Long> objects3 = parameterDao.getParalongByValueLong(map2);//申请解散的班级中的学生
        if (objects3 != null && objects3.size() > 0) {
            map.put("studentIds", objects3);
            map.put("status", 0);//0:申请中状态
            parameterDao.updateJoinClassApplyStatus(map);

            if (objects1 != null && objects1.size() > 0) {
                //3.修改学生状态，及其是否进入班级这两个字段
                for (String s : objects1) {
                    map.put("recognizecode", s);
                    map.put("status", -2);//申请解散状态
                    map.put("isfirstlogin", 2);
                    map.put("usertype", 1);
                    studentDao.updateRegister(map);
                }
            }
        }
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
        Map<String, Object> map = new HashMap<>();
        map.put("studentId", eReqUserInfo.getStudentid());//学生Id
        map.put("created", new Date());//创建时间
        map.put("paraType", 20);//加入班级
        map.put("paraInt", -3);//-3同意
        parameterDao.updateJoinClassParaint(map);
    }

    @Override
    public ResHomePage getRaceAndDubVoice(String uid) throws SysException {
        ResHomePage resHomePage = new ResHomePage();
        int classLevel = 0;
        if (!"".equals(uid) && uid != null) {
            if (_3EUtil.isStudent(Long.parseLong(uid))) {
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
                List<Classes> classes = classesDao.findClassesByTeacherid(Long.parseLong(uid));
                if (classes != null && classes.size() > 0) {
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
        Race race = raceDao.getOnGoingNetRace(map);
        if (race != null) {
            race.setBanner(_7NClient.genDownLoadUrl(race.getBanner(), 0L));
            race.setBadge(_7NClient.genDownLoadUrl(race.getBadge(), 0L));
        } else {
            race = new Race();
        }
        resHomePage.setRace(race);
        List<DubVideo> list = dubUserVoiceDao.getMaxPlayCountAndNewVoice(map);
        List<DubVideo_1> list1 = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (DubVideo dubVideo : list) {
                DubVideo_1 dubVideo_1 = new DubVideo_1();
                ClassHelper.copyProperties(dubVideo, dubVideo_1);
                dubVideo_1.setVideoURL(_7NClient.genDownLoadUrl(dubVideo.getVideo(), 0L));
                dubVideo_1.setVideopic(_7NClient.genDownLoadUrl(dubVideo.getVideoPic(), 0L));
                dubVideo_1.setSoundEffectURL(_7NClient.genDownLoadUrl(dubVideo.getSoundEffect(), 0L));
                dubVideo_1.setDubType(2);//固定写死是1个人秀，2两人秀
                list1.add(dubVideo_1);
            }
            resHomePage.setVideos(list1);
        } else {
            resHomePage.setVideos(new ArrayList<>());
        }

        return resHomePage;

    }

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
}
