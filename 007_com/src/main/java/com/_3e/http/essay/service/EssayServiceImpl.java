/*
 * Serves the essay-writing features: searching essay prompts, assigning essays to classes, saving
 * and scoring student answers, teacher comments on answers, writing-activity (race) entry checks
 * and pop-ups, and class completion statistics. Public methods take request DTOs, read or write
 * through the injected DAOs, and many rewrite stored media keys with _7NClient.genDownLoadUrl
 * before returning. Private helpers derive a school grade from a class's schoolyear, its
 * classlevel and today's date, and those grades drive the default grade and version in the
 * assignment label lists. Per-class assignment lists are cached under pad_classownessay_ plus the
 * class id; the assign, delete and delay methods delete those keys so the next read reloads them.
 * Class levels 2, 3 and 4 stand for primary, junior and senior school throughout, as the inline
 * comments mark.
 */
package com._3e.http.essay.service;

import com._3e.cachedao.ClassesCacheDao;
import com._3e.cachedao.RaceCacheDao;
import com._3e.cachedao.StudentCacheDao;
import com._3e.cachedao.TeacherCacheDao;
import com._3e.cachedao.VBaseUserCacheDao;
import com._3e.common.utils.ListTool;
import com._3e.common.utils.NumberTool;
import com._3e.common.utils.TimeTool;
import com._3e.common.utils._3EUtil;
import com._3e.dao.AdminOperLogDao;
import com._3e.dao.ClassesDao;
import com._3e.dao.ContrastDao;
import com._3e.dao.EssayAnswerDao;
import com._3e.dao.EssayAssignCommDao;
import com._3e.dao.EssayAssignDao;
import com._3e.dao.EssayBaseModelDao;
import com._3e.dao.EssayDao;
import com._3e.dao.RaceDao;
import com._3e.dao.StudentDao;
import com._3e.dao.SystemMessageDao;
import com._3e.dao.TeacherDao;
import com._3e.dao.VBaseUserDao;
import com._3e.entity.AdminOperLog;
import com._3e.entity.ClassOwnEssay;
import com._3e.entity.Classes;
import com._3e.entity.Contrast;
import com._3e.entity.EssayAnswer;
import com._3e.entity.EssayAssign;
import com._3e.entity.EssayAssignComm;
import com._3e.entity.EssayBase;
import com._3e.entity.EssayBaseModel;
import com._3e.entity.Parameter;
import com._3e.entity.Race;
import com._3e.entity.School;
import com._3e.entity.Student;
import com._3e.entity.Systemmessage;
import com._3e.entity.Teacher;
import com._3e.entity.UserOwnLesson;
import com._3e.entity.VBaseUser;
import com._3e.http.assess.service.MessageClient;
import com._3e.http.auth.controller.XiaoXinTongTool;
import com._3e.http.auth.dto.ResComments;
import com._3e.http.auth.dto._3EReqComments;
import com._3e.http.essay.dto.LevelWordDto;
import com._3e.http.essay.dto.ReqClass;
import com._3e.http.essay.dto.ReqEssay;
import com._3e.http.essay.dto.ReqEssayAnswer;
import com._3e.http.essay.dto.ReqEssayAssign;
import com._3e.http.essay.dto.ReqEssayAssignComment;
import com._3e.http.essay.dto.ResClassEssayAssgin;
import com._3e.http.essay.dto.ResClassEssayAssignStatus;
import com._3e.http.essay.dto.ResClassEssayDetail;
import com._3e.http.essay.dto.ResEssayAssign;
import com._3e.http.essay.dto.ResEssayBase;
import com._3e.http.essay.dto.ResEssayBase_1;
import com._3e.http.essay.dto.ResEssayLabel;
import com._3e.http.essay.dto.ResGrade;
import com._3e.http.essay.dto.ResMyEssayGrade;
import com._3e.http.essay.dto.ResPara;
import com._3e.http.essay.dto.ResRacePop;
import com._3e.http.essay.dto.ResUserWords;
import com._3e.http.essay.dto.ResVersion;
import com._3e.http.mygrades.dto._3EReqMyAchiveGrade;
import com._3e.http.practice.dto.HearAndReadQuestion;
import com._3e.http.practice.dto.ResXKWGradeBook;
import com._3e.http.practice.dto.XKWQuestion;
import com._3e.http.race.dto._3EReqRaceInfo;
import com._3e.http.race.dto._3EResRaceInfo;
import com._3e.http.race.service._3ERaceServiceIF;
import com._3e.http.teachercenter.dto.management.ReqShare;
import com._3e.newdao.ParameterDao;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cache.CacheHelper;
import com.mobile.common.page.Page;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.CosUtil;
import com.mobile.common.utils.DateUtil;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.zalbezo._7n._7NClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EssayServiceImpl implements EssayServiceIF {
    @Autowired
    private EssayDao essayDao;
    @Autowired
    private ParameterDao parameterDao;
    @Autowired
    private ClassesCacheDao classesCacheDao;
    @Autowired
    private ClassesDao classesDao;
    @Autowired
    private VBaseUserDao vBaseUserDao;

    @Autowired
    private VBaseUserCacheDao vBaseUserCacheDao;

    @Autowired
    private StudentDao studentDao;

    @Autowired
    private StudentCacheDao studentCacheDao;

    @Autowired
    private TeacherDao teacherDao;

    @Autowired
    private TeacherCacheDao teacherCacheDao;

    @Autowired
    private EssayAssignDao essayAssignDao;
    @Autowired
    private EssayBaseModelDao essayBaseModelDao;
    @Autowired
    private EssayAssignCommDao essayAssignCommDao;

    @Autowired
    private MessageClient messageClient;
    /**
     * A second reference of the same cache DAO type as vBaseUserCacheDao; the answer-saving and
     * class-status methods read users through this one.
     */
    @Autowired
    private VBaseUserCacheDao baseUserCacheDao;

    @Autowired
    private EssayAnswerDao essayAnswerDao;



    @Autowired
    private RaceDao raceDao;
    @Autowired
    private RaceCacheDao raceCacheDao;

    @Autowired
    private SystemMessageDao systemMessageDao;

    @Autowired
    private _3ERaceServiceIF _3ERaceServiceIF;

    @Autowired
    private XiaoXinTongTool xiaoXinTongTool;

    @Autowired
    private ContrastDao contrastDao;

    @Autowired
    private AdminOperLogDao adminOperLogDao;

    /**
     * Written to only by the notification branches of doAssignEssayV1, which log a failed message
     * send instead of rethrowing it.
     */
    private static Logger log = Logger.getLogger(EssayServiceImpl.class);


    /**
     * Chooses a grade-book id range from which of class levels 2, 3 and 4 occur in classesList:
     * level 2 alone keeps ids up to 6, level 3 alone 7 to 9, level 4 alone 10 to 12, levels 2 and
     * 3 keep ids up to 9, levels 2 and 4 keep ids up to 6 or from 10, and levels 3 and 4 keep 7 to
     * 12. With all three levels present, or none, no range is chosen.
     */
    private void delClassGrade(List<Classes> classesList, List<ResXKWGradeBook> resXKWGradeBooks) {
        List<Classes> level2 = classesList.stream()
                .filter(classes -> classes.getClasslevel() == 2)
                .collect(Collectors.toList());
        List<Classes> level3 = classesList.stream()
                .filter(classes -> classes.getClasslevel() == 3)
                .collect(Collectors.toList());
        List<Classes> level4 = classesList.stream()
                .filter(classes -> classes.getClasslevel() == 4)
                .collect(Collectors.toList());
        if (level2!=null&&level2.size()>0&&(level3==null||level3.size()==0)&&(level4==null||level4.size()==0)){
            resXKWGradeBooks = resXKWGradeBooks.stream()
                    .filter(gradeBook -> gradeBook.getId() <= 6)
                    .collect(Collectors.toList());
        }else if (level3!=null&&level3.size()>0&&(level2==null||level2.size()==0)&&(level4==null||level4.size()==0)){
            resXKWGradeBooks = resXKWGradeBooks.stream()
                    .filter(gradeBook -> gradeBook.getId() > 6 && gradeBook.getId() <= 9)
                    .collect(Collectors.toList());
        }else if (level4!=null&&level4.size()>0&&(level2==null||level2.size()==0)&&(level3==null||level3.size()==0)){
            resXKWGradeBooks = resXKWGradeBooks.stream()
                    .filter(gradeBook -> gradeBook.getId() > 9 && gradeBook.getId() <= 12)
                    .collect(Collectors.toList());
        }else if (level2!=null&&level2.size()>0&&level3!=null&&level3.size()>0&&(level4==null||level4.size()==0)) {
            resXKWGradeBooks = resXKWGradeBooks.stream()
                    .filter(gradeBook -> gradeBook.getId() <= 9)
                    .collect(Collectors.toList());
        }else if (level2!=null&&level2.size()>0&&(level3==null||level3.size()==0)&&level4!=null&&level4.size()>0) {
            resXKWGradeBooks = resXKWGradeBooks.stream()
                    .filter(gradeBook -> gradeBook.getId() <= 6||gradeBook.getId()>=10)
                    .collect(Collectors.toList());
        }else if ((level2==null||level2.size()==0)&&level3!=null&&level3.size()>0&&level4!=null&&level4.size()>0) {
            resXKWGradeBooks = resXKWGradeBooks.stream()
                    .filter(gradeBook -> gradeBook.getId() > 6&&gradeBook.getId()<=12)
                    .collect(Collectors.toList());
        }
    }


    /**
     * Attaches a version list to each grade, drops grades outside the stages of classesList, then
     * marks one grade and one of its versions as default. The default grade is the one whose
     * valueStr equals getGradeStr for the lowest-level class; its default version is the first in
     * list order whose value matches a goods id the user owns, else the list's first entry. With
     * no matching grade, the first remaining grade and its first version are marked instead. An
     * empty classesList throws BizException.
     */
    private void getClassDefultVersion(List<Classes> classesList, List<ResGrade> resParas,long uid) throws BizException, SysException {
        //获取版本
        Map<String, Object> map = new HashMap<>();
        // The three version queries differ only in classLevel, so one map is reused and its
        // classLevel entry overwritten before each call.
        map.put("paraType", 38);
        map.put("paraInt", 4);
        map.put("classLevel", 2);
        List<ResVersion> resVersions2 = parameterDao.getParameterByParaIntAndTypeAndClassLevel(map);
        map.put("classLevel", 3);
        List<ResVersion> resVersions3 = parameterDao.getParameterByParaIntAndTypeAndClassLevel(map);
        map.put("classLevel", 4);
        List<ResVersion> resVersions4 = parameterDao.getParameterByParaIntAndTypeAndClassLevel(map);
        //获取已购年度版本
        List<UserOwnLesson> userGoodsDate = vBaseUserDao.findUserGoodsDate(uid);
        // Grade values up to 6 take the level-2 versions, 7 to 9 level 3, and 10 to 12 level 4.
        // The same list object goes to every grade in a range, so a default flag set later on one
        // ResVersion shows under each of those grades.
        for (ResGrade resPara : resParas) {
            if (resPara.getValueLong().intValue() <= 6) {
                resPara.setVersionList(resVersions2);
            } else if (resPara.getValueLong().intValue() > 6 && resPara.getValueLong().intValue() <= 9) {
                resPara.setVersionList(resVersions3);
            } else if (resPara.getValueLong().intValue() > 9 && resPara.getValueLong().intValue() <= 12) {
                resPara.setVersionList(resVersions4);
            }
        }
        // Filtering runs after the lists are attached; every grade left afterwards has a value
        // from 1 to 12 and therefore a version list for the default step below.
        filterResParas(classesList, resParas);

        // The lowest classlevel decides the default: a teacher with a level-3 and a level-2 class
        // gets a primary-school grade as default.
        Optional<Classes> minClassLevel = classesList.stream().min((c1, c2) -> Integer.compare(c1.getClasslevel(), c2.getClasslevel()));
        if (minClassLevel.isPresent()) {
            Classes minClass_= minClassLevel.get();
            String gradeStr = getGradeStr(minClass_.getSchoolyear(), minClass_.getClasslevel());
            List<ResGrade> filteredPara = resParas.stream()
                    .filter(grade -> gradeStr.equals(grade.getValueStr()))
                    .collect(Collectors.toList());
            if (filteredPara!=null&&filteredPara.size()>0){
                for (ResGrade resPara : resParas) {
                    // Only the first matching grade's paraId is used, so exactly the entries
                    // sharing that id are flagged.
                    if (resPara.getParaId()==filteredPara.get(0).getParaId()){
                        resPara.setIsDefult(1);
                        List<ResVersion> versionList = resPara.getVersionList();
                        // Keeps the versions whose value equals a goodsid among the user's
                        // purchases, in versionList order. Example: versions 101, 102 and 103 with
                        // only 102 and 103 owned make 102 the default.
                        List<ResVersion> intersection = versionList.stream()
                                .filter(version -> userGoodsDate.stream()
                                        .anyMatch(userGoods -> userGoods.getGoodsid() == version.getValueLong().intValue()))
                                .collect(Collectors.toList());
                        if (intersection!=null&&intersection.size()>0){
                            for (ResVersion resVersion : versionList) {
                                if (resVersion.getValueLong().intValue()==intersection.get(0).getValueLong().intValue()){
                                    resVersion.setIsDefult(1);
                                    break;
                                }
                            }
                        }else {
                            resPara.getVersionList().get(0).setIsDefult(1);
                        }
                    }
                }
            }else {
                // Reached when no grade text matches, for example when getGradeStr returns 其他年级
                // ("other grade") because the schoolyear is out of range. An empty grade list at
                // this point makes get(0) throw.
                ResGrade resGrade = resParas.get(0);
                resGrade.setIsDefult(1);
                resGrade.getVersionList().get(0).setIsDefult(1);;
            }
        }else {
            throw new BizException("没有找到班级信息");
        }
    }

    /**
     * Same steps as the three-argument overload, except that grades are filtered by classesList
     * while the default grade comes from the lowest-level class in upClass. getEssayLabelListV1
     * uses this form when the request names the classes being assigned, so defaults follow those
     * classes while the grade list still covers all of the user's own classes.
     */
    private void getClassDefultVersion(List<Classes> upClass,List<Classes> classesList, List<ResGrade> resParas,long uid) throws BizException, SysException {
        //获取版本
        Map<String, Object> map = new HashMap<>();
        map.put("paraType", 38);
        map.put("paraInt", 4);
        map.put("classLevel", 2);
        List<ResVersion> resVersions2 = parameterDao.getParameterByParaIntAndTypeAndClassLevel(map);
        map.put("classLevel", 3);
        List<ResVersion> resVersions3 = parameterDao.getParameterByParaIntAndTypeAndClassLevel(map);
        map.put("classLevel", 4);
        List<ResVersion> resVersions4 = parameterDao.getParameterByParaIntAndTypeAndClassLevel(map);
        //获取已购年度版本
        List<UserOwnLesson> userGoodsDate = vBaseUserDao.findUserGoodsDate(uid);
        for (ResGrade resPara : resParas) {
            if (resPara.getValueLong().intValue() <= 6) {
                resPara.setVersionList(resVersions2);
            } else if (resPara.getValueLong().intValue() > 6 && resPara.getValueLong().intValue() <= 9) {
                resPara.setVersionList(resVersions3);
            } else if (resPara.getValueLong().intValue() > 9 && resPara.getValueLong().intValue() <= 12) {
                resPara.setVersionList(resVersions4);
            }
        }
        filterResParas(classesList, resParas);

        // An empty upClass throws BizException even when classesList has classes.
        Optional<Classes> minClassLevel = upClass.stream().min((c1, c2) -> Integer.compare(c1.getClasslevel(), c2.getClasslevel()));
        if (minClassLevel.isPresent()) {
            Classes minClass_= minClassLevel.get();
            String gradeStr = getGradeStr(minClass_.getSchoolyear(), minClass_.getClasslevel());
            List<ResGrade> filteredPara = resParas.stream()
                    .filter(grade -> gradeStr.equals(grade.getValueStr()))
                    .collect(Collectors.toList());
            if (filteredPara!=null&&filteredPara.size()>0){
                for (ResGrade resPara : resParas) {
                    if (resPara.getParaId()==filteredPara.get(0).getParaId()){
                        resPara.setIsDefult(1);
                        List<ResVersion> versionList = resPara.getVersionList();
                        List<ResVersion> intersection = versionList.stream()
                                .filter(version -> userGoodsDate.stream()
                                        .anyMatch(userGoods -> userGoods.getGoodsid() == version.getValueLong().intValue()))
                                .collect(Collectors.toList());
                        if (intersection!=null&&intersection.size()>0){
                            for (ResVersion resVersion : versionList) {
                                if (resVersion.getValueLong().intValue()==intersection.get(0).getValueLong().intValue()){
                                    resVersion.setIsDefult(1);
                                    break;
                                }
                            }
                        }else {
                            resPara.getVersionList().get(0).setIsDefult(1);
                        }
                    }
                }
            }else {
                ResGrade resGrade = resParas.get(0);
                resGrade.setIsDefult(1);
                resGrade.getVersionList().get(0).setIsDefult(1);;
            }
        }else {
            throw new BizException("没有找到班级信息");
        }

    }

    /**
     * Removes in place every grade whose valueLong lies in no range admitted by a class level
     * present; several classes of one level collapse into one set entry. With an empty classesList
     * every grade is removed.
     */
    public void filterResParas(List<Classes> classesList, List<ResGrade> resParas) {
        Set<Integer> classLevels = classesList.stream()
                .map(Classes::getClasslevel)
                .collect(Collectors.toSet());
        resParas.removeIf(resPara -> !shouldKeep(resPara.getValueLong(), classLevels));
    }

    /**
     * Level 2 admits values 1 to 6, level 3 admits 7 to 9 and level 4 admits 10 to 12; a value
     * passes if any present level admits it. Example: levels {2, 4} keep 5 and 11 but drop 8.
     */
    private boolean shouldKeep(int valueLong, Set<Integer> classLevels) {
        return (classLevels.contains(2) && valueLong >= 1 && valueLong <= 6) ||
                (classLevels.contains(3) && valueLong >= 7 && valueLong <= 9) ||
                (classLevels.contains(4) && valueLong >= 10 && valueLong <= 12);
    }

    /**
     * Draws random indexes until the set holds numberOfElements distinct elements or as many as
     * the list size; an empty list returns an empty result without calling nextInt. The result
     * follows HashSet order, not draw order, and elements equal under equals count once.
     */
    private static <T> List<T> pickRandomElements(List<T> list, int numberOfElements) {
        Random random = new Random();
        Set<T> set = new HashSet<>();
        while (set.size() < numberOfElements && set.size() < list.size()) {
            int index = random.nextInt(list.size());
            set.add(list.get(index));
        }
        return new ArrayList<>(set);
    }

    /**
     * Returns startTime at midnight two days before today and endTime at 23:59:59.999 today, in
     * the JVM default zone, so the window spans today and the two previous days. The first value
     * stored in endOfDay is replaced before use; only the calendar moves matter.
     */
    private Map<String, Object> getThreeDayStartEndTime() {
        Map<String, Object> map = new HashMap<>();
        Calendar calendar = Calendar.getInstance();
        // 设置为当天0点
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date endOfDay = calendar.getTime();
        // 回退两天，得到三天范围的起始时间
        calendar.add(Calendar.DAY_OF_MONTH, -2);
        Date startOfDay = calendar.getTime();

        // 重置为当前日期的最后时间
        calendar.add(Calendar.DAY_OF_MONTH, 2);
        // Adding two days back returns the calendar to today before the clock fields are set to
        // the last millisecond.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        endOfDay = calendar.getTime();
        map.put("startTime", startOfDay);
        map.put("endTime", endOfDay);
        return map;
    }

    /**
     * Keeps the ids of allQuestions that do not appear among the hearAndReadQuestions ids, in
     * allQuestions order and with any repeats kept. Ids are compared with equals, and contains on
     * a list makes the cost grow with the product of both sizes.
     */
    public List<String> removeAndReturnRemainingIds(List<XKWQuestion> allQuestions, List<HearAndReadQuestion> hearAndReadQuestions) {
          // 获取 hearAndReadQuestions 中的所有 ID
        List<String> hearAndReadIds = hearAndReadQuestions.stream()
                .map(HearAndReadQuestion::getId)
                .collect(Collectors.toList());
        // 从 allQuestions 中过滤出剩余的 ID
        return allQuestions.stream()
                .filter(question -> !hearAndReadIds.contains(question.getId()))
                .map(XKWQuestion::getId)
                .collect(Collectors.toList());
    }

    /**
     * Parses two fixed JSON arrays of integers and joins them, the primary list first, into one
     * List<Integer>; the values are returned as given.
     */
    public List<Integer> get3EVersion(){
        String primary="[594,588,582,1395,587,597,576,586,1343,1345,1419,1400,1272]";
        String middle="[453,456,445,454,1263,1318,1368,1347]";
        JSONArray arrayPrimary = JSONArray.parseArray(primary);
        JSONArray middlePrimary = JSONArray.parseArray(middle);
        JSONArray all = new JSONArray();
        all.addAll(arrayPrimary);
        all.addAll(middlePrimary);
        return all.toJavaList(Integer.class);
    }

    /**
     * Maps schoolyear and classlevel to a grade-and-term label from today's date. Between Feb 16
     * and Aug 31 (isNext) the grade is year minus schoolyear with the 下 (second term) suffix; from
     * Jan 1 to Feb 16 the same count with 上; for the rest of the year one more, with 上. Level 3
     * adds 6 and level 4 adds 9 to reach grades 7 to 9 and 10 to 12. A null argument, another
     * level or an out-of-range count returns 其他年级.
     */
    public String getGradeStr(Integer schoolyear, Integer classlevel) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        String now = df.format(date);
        int year = Integer.parseInt(now.substring(0, 4));
        if (schoolyear == null || classlevel == null) {
            return "其他年级";
        }
        if (classlevel == 2) {
            // isNext is tested first, so Feb 16 after midnight counts as the second term even
            // though isInJan1ToFeb16 also accepts that day. Example: in May, a schoolyear three
            // less than the current year gives 3, so 三年级下.
            if (this.isNext(date)) {
                if ((year - schoolyear) == 1) {
                    return "一年级下";
                } else if ((year - schoolyear) == 2) {
                    return "二年级下";
                } else if ((year - schoolyear) == 3) {
                    return "三年级下";
                } else if ((year - schoolyear) == 4) {
                    return "四年级下";
                } else if ((year - schoolyear) == 5) {
                    return "五年级下";
                } else if ((year - schoolyear) == 6) {
                    return "六年级下";
                } else {
                    return "其他年级";
                }
            }
               // The January branch has no +1 because the calendar year has moved on while the
               // school year has not: a class with schoolyear Y is 一年级上 both in October of Y (0 +
               // 1) and in January of Y + 1 (1).
               boolean inJan1ToFeb16 = isInJan1ToFeb16(date);
            if (inJan1ToFeb16) {
                if ((year - schoolyear) == 1) {
                    return "一年级上";
                } else if ((year - schoolyear) == 2) {
                    return "二年级上";
                } else if ((year - schoolyear) == 3) {
                    return "三年级上";
                } else if ((year - schoolyear) == 4) {
                    return "四年级上";
                } else if ((year - schoolyear) == 5) {
                    return "五年级上";
                } else if ((year - schoolyear) == 6) {
                    return "六年级上";
                } else {
                    return "其他年级";
                }
            } else {
                if (((year - schoolyear) + 1) == 1) {
                    return "一年级上";
                } else if (((year - schoolyear) + 1) == 2) {
                    return "二年级上";
                } else if (((year - schoolyear) + 1) == 3) {
                    return "三年级上";
                } else if (((year - schoolyear) + 1) == 4) {
                    return "四年级上";
                } else if (((year - schoolyear) + 1) == 5) {
                    return "五年级上";
                } else if (((year - schoolyear) + 1) == 6) {
                    return "六年级上";
                } else {
                    return "其他年级";
                }
            }
        } else if (classlevel == 3) {
            if (this.isNext(date)) {
                // Example: in March, a schoolyear one less than this year gives 1 + 6 = 7, so
                // 七年级下.
                if (((year - schoolyear) + 6) == 7) {
                    return "七年级下";
                } else if (((year - schoolyear) + 6) == 8) {
                    return "八年级下";
                } else if (((year - schoolyear) + 6) == 9) {
                    return "九年级下";
                } else {
                    return "其他年级";
                }
            }
            boolean inJan1ToFeb16 = isInJan1ToFeb16(date);
            if (inJan1ToFeb16) {
                if (((year - schoolyear) + 6) == 7) {
                    return "七年级上";
                } else if (((year - schoolyear) + 6) == 8) {
                    return "八年级上";
                } else if (((year - schoolyear) + 6) == 9) {
                    return "九年级上";
                } else {
                    return "其他年级";
                }
            } else {
                // Adds 7 instead of 6 for the same reason the primary branch adds 1: autumn starts
                // a new school year within the same calendar year.
                if (((year - schoolyear) + 7) == 7) {
                    return "七年级上";
                } else if (((year - schoolyear) + 7) == 8) {
                    return "八年级上";
                } else if (((year - schoolyear) + 7) == 9) {
                    return "九年级上";
                } else {
                    return "其他年级";
                }
            }
        } else if (classlevel == 4) {
            if (this.isNext(date)) {
                // Example: in autumn a schoolyear equal to this year gives 0 + 10 = 10, 高一上; the
                // following spring gives 1 + 9 = 10, 高一下.
                if (((year - schoolyear) + 9) == 10) {
                    return "高一下";
                } else if (((year - schoolyear) + 9) == 11) {
                    return "高二下";
                } else if (((year - schoolyear) + 9) == 12) {
                    return "高三下";
                } else {
                    return "其他年级";
                }
            }
            boolean inJan1ToFeb16 = isInJan1ToFeb16(date);
            if (inJan1ToFeb16) {
                if (((year - schoolyear) + 9) == 10) {
                    return "高一上";
                } else if (((year - schoolyear) + 9) == 11) {
                    return "高二上";
                } else if (((year - schoolyear) + 9) == 12) {
                    return "高三上";
                } else {
                    return "其他年级";
                }
            } else {
                if (((year - schoolyear) + 10) == 10) {
                    return "高一上";
                } else if (((year - schoolyear) + 10) == 11) {
                    return "高二上";
                } else if (((year - schoolyear) + 10) == 12) {
                    return "高三上";
                } else {
                    return "其他年级";
                }
            }
        } else {
            return "其他年级";
        }
    }


    /**
     * True only when the date, in the JVM default zone, falls in the current calendar year between
     * Jan 1 and Feb 16 inclusive; null or a date in another year gives false. Only whole days are
     * compared, so any time on Feb 16 counts.
     */
    public static boolean isInJan1ToFeb16(Date date) {
        if (date == null) {
            return false;
        }

        // 将 Date 转换为 LocalDate
        LocalDate localDate = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

        // 获取当前年份
        int currentYear = LocalDate.now().getYear();

        // 判断是否在当前年份
        if (localDate.getYear() != currentYear) {
            return false;
        }

        // 定义当前年份的 1 月 1 日和 2 月 16 日
        LocalDate startDate = LocalDate.of(currentYear, 1, 1); // 1 月 1 日
        LocalDate endDate = LocalDate.of(currentYear, 2, 16);  // 2 月 16 日

        // 判断日期是否在这个范围内
        return !localDate.isBefore(startDate) && !localDate.isAfter(endDate);
    }


    // 判断日期是否在当年2月16日至8月31日之间（下学期）
    private boolean isNext(Date date) {
        // Both bounds are built in the current year. Calendar months are zero-based, so 1 is
        // February and 7 is August. after and before are strict, so the exact bound instants
        // return false, and a date from another year is compared against this year's bounds.
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        start.set(Calendar.MONTH, 1);
        start.set(Calendar.DATE, 16);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        end.set(Calendar.MONTH, 7);
        end.set(Calendar.DATE, 31);
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);
        return date.after(start.getTime()) && date.before(end.getTime());
    }

    /**
     * Chooses a term window around date using this year's Feb 1 00:00 and Aug 31 23:59:59.999:
     * inside them it returns those two bounds, before Feb 1 it returns last year's Aug 31 23:59:59
     * to this Feb 1, and after Aug 31 it returns this Aug 31 to next year's Mar 1. A date exactly
     * on either bound matches no branch and the map comes back empty.
     */
    private Map<String, Date> getStartEndTime(Date date) throws ParseException {
        Map<String, Date> map = new HashMap<>();
        // 当前时间
        Calendar now = Calendar.getInstance();
        // 上一年8月31日
        Calendar firstStart = Calendar.getInstance();
        // 下一年3月1日
        Calendar lastEnd = Calendar.getInstance();
        // 当年2月1日
        Calendar start = Calendar.getInstance();
        // 当年8月31日
        Calendar end = Calendar.getInstance();
        start.set(Calendar.MONTH, 1);
        start.set(Calendar.DATE, 1);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        end.set(Calendar.MONTH, 7);
        end.set(Calendar.DATE, 31);
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);
        if (date.after(start.getTime()) && date.before(end.getTime())) {
            // Formatting and reparsing with a seconds pattern drops milliseconds, so the Aug 31
            // bound comes back as 23:59:59.000.
            map.put("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(start.getTime())));
            map.put("endTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end.getTime())));
        } else if (date.before(start.getTime())) {
            // set(year, month, day, hour, minute, second) leaves the millisecond field from
            // Calendar.getInstance() in place; the format-and-parse round trip below removes it.
            firstStart.set(now.get(Calendar.YEAR) - 1, 7, 31, 23, 59, 59);
            map.put("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(firstStart.getTime())));
            map.put("endTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(start.getTime())));
        } else if (date.after(end.getTime())) {
            lastEnd.set(now.get(Calendar.YEAR) + 1, 2, 1, 0, 0, 0);
            map.put("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end.getTime())));
            map.put("endTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastEnd.getTime())));

        }
        return map;
    }

    /**
     * Parses the medias JSON, replaces address in each element of pictures, audios and videos,
     * plus address_thumb for pictures and videos, with the value of _7NClient.genDownLoadUrl, and
     * serialises the object back. Null or empty input returns null, and keys other than these
     * three pass through unchanged. An element without address_thumb passes null to
     * genDownLoadUrl.
     */
    private String getUrlMedias(String medias) throws SysException {
        if (medias == null || medias.length() == 0) {
            return null;
        }

        JSONObject jsonObject = JSON.parseObject(medias);
        // 处理图片
        if (jsonObject.containsKey("pictures")) {
            JSONArray pictures = jsonObject.getJSONArray("pictures");
            if (pictures != null && pictures.size() > 0) {
                for (int i = 0; i < pictures.size(); i++) {
                    String address = pictures.getJSONObject(i).getString("address");
                    // The rewritten values are put into the element objects of the parsed tree,
                    // which toJSONString serialises at the end.
                    pictures.getJSONObject(i).put("address", _7NClient.genDownLoadUrl(address, 0L));
                    String address_thumb = pictures.getJSONObject(i).getString("address_thumb");
                    pictures.getJSONObject(i).put("address_thumb", _7NClient.genDownLoadUrl(address_thumb, 0L));
                }
            }
        }
        // 处理音频
        if (jsonObject.containsKey("audios")) {
            JSONArray audios = jsonObject.getJSONArray("audios");
            if (audios != null && audios.size() > 0) {
                for (int i = 0; i < audios.size(); i++) {
                    String address = audios.getJSONObject(i).getString("address");
                    audios.getJSONObject(i).put("address", _7NClient.genDownLoadUrl(address, 0L));
                }
            }
        }
        // 处理视频
        if (jsonObject.containsKey("videos")) {
            JSONArray videos = jsonObject.getJSONArray("videos");
            if (videos != null && videos.size() > 0) {
                for (int i = 0; i < videos.size(); i++) {
                    String address = videos.getJSONObject(i).getString("address");
                    videos.getJSONObject(i).put("address", _7NClient.genDownLoadUrl(address, 0L));
                    String address_thumb = videos.getJSONObject(i).getString("address_thumb");
                    videos.getJSONObject(i).put("address_thumb", _7NClient.genDownLoadUrl(address_thumb, 0L));
                }
            }
        }
        return jsonObject.toJSONString();
    }

    /**
     * 按类型获取作文题目列表
     */
    @Override
    public List<ResEssayBase> getEssayBaseListV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqEssay reqEssay) throws BizException, SysException {
        // A student is limited to their own class's level; a student with no class, or a teacher
        // with no classes, searches all three levels. A teacher gets each distinct level once,
        // e.g. two level-3 classes and one level-4 class give [3, 4].
        List<Integer> classLevels = new ArrayList<>();
        if (_3EUtil.isStudent(reqUserInfo.getStudentid())) {
            Classes classByStudentid = studentDao.findClassByStudentid(reqUserInfo.getStudentid());
            if (classByStudentid == null) {
                classLevels.add(2);  //小学
                classLevels.add(3);  //初中
                classLevels.add(4);  //高中
            } else {
                classLevels.add(classByStudentid.getClasslevel());
            }
        } else {
            List<Classes> classesByTeacherid_1 = classesDao.findClassesByTeacherid_1(reqUserInfo.getStudentid());
            if (classesByTeacherid_1 == null || classesByTeacherid_1.size() == 0) {
                classLevels.add(2);
                classLevels.add(3);
                classLevels.add(4);
            } else {
                List<Integer> collect = classesByTeacherid_1.stream().map(Classes::getClasslevel).distinct().collect(Collectors.toList());
                classLevels.addAll(collect);
            }
        }
        //按类型查询
        Integer type = reqEssay.getType();
        String title = reqEssay.getTitle();
        // Spaces are removed and every remaining character is wrapped in % to form a wildcard
        // pattern in SQL LIKE style, so "my dog" becomes %m%y%d%o%g%. An empty title gives %%, and
        // a null title throws NullPointerException.
        title = title.replace(" ", "");
        String[] keys = title.split("");
        StringBuffer keyWord = new StringBuffer("%");
        List<ResEssayBase> essayBaseList = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            keyWord.append(keys[i] + "%");
        }
        // type selects the search: 1 by grade and version, 2 by theme id, 3 by year. Any other
        // value returns the empty list, and a null type throws when unboxed.
        if (type == 1) {
            Integer gradeId = reqEssay.getGradeId();
            Integer versionId = reqEssay.getVersionId();
            Map<String, Object> map = new HashMap<>();
            map.put("gradeId", gradeId);
            map.put("versionId", versionId);
            map.put("keyWord", keyWord.toString());
            map.put("page", requestInfo.getPage());
            map.put("classLevels", classLevels);
            essayBaseList = essayDao.getEssayBaseByGradeIdAndVersionIdAndTitle_1(map);
        } else if (type == 2) {
            Integer paraId = reqEssay.getParaId();
            Map<String, Object> map = new HashMap<>();
            map.put("themeId", paraId);
            map.put("keyWord", keyWord.toString());
            map.put("page", requestInfo.getPage());
            map.put("classLevels", classLevels);
            essayBaseList = essayDao.getEssayBaseByThemeIdAndTitle_1(map);
        } else if (type == 3) {
            // The year search first resolves a parameter node with paraType 38, paraInt 7 and
            // valueLong 1 and passes its paraid; without that row it throws BizException. The
            // request's paraId is passed as the year.
            Integer paraId = reqEssay.getParaId();
            Map<String, Object> map = new HashMap<>();
            map.put("paraType", 38);
            map.put("paraInt", 7);
            map.put("valueLong", 1);
            Parameter parameter = parameterDao.getParaUseNode(map);
            if (parameter == null) {
                throw new BizException("没有找到真题,请联系客服");
            } else {
                map.put("paraId", parameter.getParaid());
            }
            map.put("year", paraId);
            map.put("keyWord", keyWord.toString());
            map.put("page", requestInfo.getPage());
            map.put("classLevels", classLevels);
            essayBaseList = essayDao.getEssayBaseByYearAndTitle_1(map);
        }
        return essayBaseList;
    }

    @Override
    public List<ResEssayBase> getEssayBaseListMiniAppV1(ReqEssay reqEssay) throws BizException, SysException {


        // Same level rules as getEssayBaseListV1, with the user id parsed from reqEssay's uid
        // string instead of the session; a non-numeric uid throws NumberFormatException.
        List<Integer> classLevels = new ArrayList<>();
        if (_3EUtil.isStudent(Long.valueOf(reqEssay.getUid()))) {
            Classes classByStudentid = studentDao.findClassByStudentid(Long.valueOf(reqEssay.getUid()));
            if (classByStudentid == null) {
                classLevels.add(2);  //小学
                classLevels.add(3);  //初中
                classLevels.add(4);  //高中
            } else {
                classLevels.add(classByStudentid.getClasslevel());
            }
        } else {
            List<Classes> classesByTeacherid_1 = classesDao.findClassesByTeacherid_1(Long.valueOf(reqEssay.getUid()));
            if (classesByTeacherid_1 == null || classesByTeacherid_1.size() == 0) {
                classLevels.add(2);
                classLevels.add(3);
                classLevels.add(4);
            } else {
                List<Integer> collect = classesByTeacherid_1.stream().map(Classes::getClasslevel).distinct().collect(Collectors.toList());
                classLevels.addAll(collect);
            }
        }

        //按类型查询
        Page page = new Page();
        page.setLimit(reqEssay.getPageSize());
        // Pages count from 1: page 3 with pageSize 10 gives offset 20. The uid also goes into each
        // query map, which the session-based variant does not send.
        page.setOffset((reqEssay.getPage() - 1) * reqEssay.getPageSize());
        Integer type = reqEssay.getType();
        String title = reqEssay.getTitle();
        title = title.replace(" ", "");
        String[] keys = title.split("");
        StringBuffer keyWord = new StringBuffer("%");
        List<ResEssayBase> essayBaseList = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            keyWord.append(keys[i] + "%");
        }
        if (type == 1) {
            Integer gradeId = reqEssay.getGradeId();
            Integer versionId = reqEssay.getVersionId();
            Map<String, Object> map = new HashMap<>();
            map.put("uid", Long.valueOf(reqEssay.getUid()));
            map.put("gradeId", gradeId);
            map.put("versionId", versionId);
            map.put("keyWord", keyWord.toString());
            map.put("classLevels", classLevels);
            map.put("page", page);
            essayBaseList = essayDao.getEssayBaseByGradeIdAndVersionIdAndTitle(map);
        } else if (type == 2) {
            Integer paraId = reqEssay.getParaId();
            Map<String, Object> map = new HashMap<>();
            map.put("uid", Long.valueOf(reqEssay.getUid()));
            map.put("themeId", paraId);
            map.put("keyWord", keyWord.toString());
            map.put("page", page);
            map.put("classLevels", classLevels);
            essayBaseList = essayDao.getEssayBaseByThemeIdAndTitle(map);
        } else if (type == 3) {
            Integer paraId = reqEssay.getParaId();
            Map<String, Object> map = new HashMap<>();
            map.put("paraType", 38);
            map.put("paraInt", 7);
            map.put("valueLong", 1);
            Parameter parameter = parameterDao.getParaUseNode(map);
            if (parameter == null) {
                throw new BizException("没有找到真题,请联系客服");
            } else {
                map.put("paraId", parameter.getParaid());
            }
            map.put("uid", Long.valueOf(reqEssay.getUid()));
            map.put("year", paraId);
            map.put("keyWord", keyWord.toString());
            map.put("page", page);
            map.put("classLevels", classLevels);
            essayBaseList = essayDao.getEssayBaseByYearAndTitle(map);
        }
        return essayBaseList;
    }

    @Override
    public List<ResEssayBase> getEssayBaseAnswerListMiniAppV1(ReqEssay reqEssay) throws BizException, SysException {

        // Same flow and map keys as getEssayBaseListMiniAppV1, but every branch calls the _2 form
        // of the essayDao queries.
        List<Integer> classLevels = new ArrayList<>();
        if (_3EUtil.isStudent(Long.valueOf(reqEssay.getUid()))) {
            Classes classByStudentid = studentDao.findClassByStudentid(Long.valueOf(reqEssay.getUid()));
            if (classByStudentid == null) {
                classLevels.add(2);  //小学
                classLevels.add(3);  //初中
                classLevels.add(4);  //高中
            } else {
                classLevels.add(classByStudentid.getClasslevel());
            }
        } else {
            List<Classes> classesByTeacherid_1 = classesDao.findClassesByTeacherid_1(Long.valueOf(reqEssay.getUid()));
            if (classesByTeacherid_1 == null || classesByTeacherid_1.size() == 0) {
                classLevels.add(2);
                classLevels.add(3);
                classLevels.add(4);
            } else {
                List<Integer> collect = classesByTeacherid_1.stream().map(Classes::getClasslevel).distinct().collect(Collectors.toList());
                classLevels.addAll(collect);
            }
        }

        //按类型查询
        Page page = new Page();
        page.setLimit(reqEssay.getPageSize());
        page.setOffset((reqEssay.getPage() - 1) * reqEssay.getPageSize());
        Integer type = reqEssay.getType();
        String title = reqEssay.getTitle();
        title = title.replace(" ", "");
        String[] keys = title.split("");
        StringBuffer keyWord = new StringBuffer("%");
        List<ResEssayBase> essayBaseList = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            keyWord.append(keys[i] + "%");
        }
        if (type == 1) {
            Integer gradeId = reqEssay.getGradeId();
            Integer versionId = reqEssay.getVersionId();
            Map<String, Object> map = new HashMap<>();
            map.put("uid", Long.valueOf(reqEssay.getUid()));
            map.put("gradeId", gradeId);
            map.put("versionId", versionId);
            map.put("keyWord", keyWord.toString());
            map.put("classLevels", classLevels);
            map.put("page", page);
            essayBaseList = essayDao.getEssayBaseByGradeIdAndVersionIdAndTitle_2(map);
        } else if (type == 2) {
            Integer paraId = reqEssay.getParaId();
            Map<String, Object> map = new HashMap<>();
            map.put("uid", Long.valueOf(reqEssay.getUid()));
            map.put("themeId", paraId);
            map.put("keyWord", keyWord.toString());
            map.put("page", page);
            map.put("classLevels", classLevels);
            essayBaseList = essayDao.getEssayBaseByThemeIdAndTitle_2(map);
        } else if (type == 3) {
            Integer paraId = reqEssay.getParaId();
            Map<String, Object> map = new HashMap<>();
            map.put("paraType", 38);
            map.put("paraInt", 7);
            map.put("valueLong", 1);
            Parameter parameter = parameterDao.getParaUseNode(map);
            if (parameter == null) {
                throw new BizException("没有找到真题,请联系客服");
            } else {
                map.put("paraId", parameter.getParaid());
            }
            map.put("uid", Long.valueOf(reqEssay.getUid()));
            map.put("year", paraId);
            map.put("keyWord", keyWord.toString());
            map.put("page", page);
            map.put("classLevels", classLevels);
            essayBaseList = essayDao.getEssayBaseByYearAndTitle_2(map);
        }
        return essayBaseList;
    }

    /**
     * 获取词语标准
     */
    @Override
    public List<ResUserWords> getUserWordsV1(ReqEssay reqEssay) {
        List<ResUserWords> result = new ArrayList<>();
        // An empty words string splits into one empty word, which counts under other.
        String[] words = reqEssay.getWords().split(",");
        if (words == null || words.length <= 0) {
            return result;
        } else {
            // The full level-word list is cached as one JSON string under a fixed key with expiry
            // argument 2678400; on a miss it is loaded from essayDao and stored, so later calls
            // skip the query.
            String key = "LEVELWORDS_ALL";
            List<LevelWordDto> levelWordDtoList = new ArrayList<>();
            if (CacheHelper.hasKey(key)) {
                levelWordDtoList = JSONArray.parseArray((String) CacheHelper.get(key), LevelWordDto.class);
            } else {
                levelWordDtoList = essayDao.getAllLevelWordsV1();
                String s = JSONArray.toJSONString(levelWordDtoList);
                CacheHelper.put(key, s, 2678400);
            }
            int level2 = 0;
            int level3 = 0;
            int other = 0;
            // Each word is matched against the first entry with equal content; levels 2 and 3 are
            // counted separately, and any other level or no match counts as other. Example: apple
            // (level 2), run (level 3) and xyz (absent) give 1, 1 and 1. Repeated words are
            // counted each time.
            for (String word : words) {
                // 查询dto
                Optional<Integer> level = levelWordDtoList.stream().filter(dto -> word.equals(dto.getContent())).findFirst().map(LevelWordDto::getLevel);
                // 判断是否存在
                if (level.isPresent()) {
                    if (level.get() == 2) level2++;
                    else if (level.get() == 3) level3++;
                    else other++;
                } else {
                    other++;
                }
            }
            // The result always holds three entries in the order level 2, level 3, level 0, zero
            // counts included.
            ResUserWords resUserWords2 = new ResUserWords();
            resUserWords2.setLevel(2);
            resUserWords2.setLevelName("小学");
            resUserWords2.setCount(level2);
            result.add(resUserWords2);
            ResUserWords resUserWords3 = new ResUserWords();
            resUserWords3.setLevel(3);
            resUserWords3.setLevelName("初中");
            resUserWords3.setCount(level3);
            result.add(resUserWords3);
            ResUserWords resUserWords0 = new ResUserWords();
            resUserWords0.setLevel(0);
            resUserWords0.setLevelName("其他");
            resUserWords0.setCount(other);
            result.add(resUserWords0);
        }
        return result;
    }

    /////////////////////////////////////////////PAD老师端作文//////////////////////////////////////////////////////

    /**
     * PAD获取批注
     */
    @Override
    public List<EssayAssignComm> getAssignComm(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo, ReqEssayAssignComment reqEssayAssignComment) throws SysException {
        // Both ids arrive as strings and are parsed here, so non-numeric input throws
        // NumberFormatException. The student id is the session user, so a caller receives only
        // comments addressed to itself in the given class.
        int assignmentId = Integer.parseInt(reqEssayAssignComment.getAssignmentId());
        long objectId = Long.parseLong(reqEssayAssignComment.getObjectId());
        Map<String, Object> map = new HashMap<>();
        map.put("assignmentId", assignmentId);
        map.put("studentId", eReqUserInfo.getStudentid());
        map.put("classesId", objectId);
        List<EssayAssignComm> list = essayAssignCommDao.getStudentCommInfo(map);
        if (list != null && list.size() > 0) {
            for (EssayAssignComm essayAssignComm : list) {
                // Each stored voice key is replaced in place by the value of
                // _7NClient.genDownLoadUrl before the list is returned.
                essayAssignComm.setVoice(_7NClient.genDownLoadUrl(essayAssignComm.getVoice(), 0));
            }
        }
        return list;
    }



    @Override
    public List<EssayAssignComm> getAssignCommPC(ReqEssayAssignComment reqEssayAssignComment) throws SysException {
        // Same query as getAssignComm, but the student id comes from the request rather than the
        // session.
        int assignmentId = Integer.parseInt(reqEssayAssignComment.getAssignmentId());
        long objectId = Long.parseLong(reqEssayAssignComment.getObjectId());
        Map<String, Object> map = new HashMap<>();
        map.put("assignmentId", assignmentId);
        map.put("studentId", reqEssayAssignComment.getStudentId());
        map.put("classesId", objectId);
        List<EssayAssignComm> list = essayAssignCommDao.getStudentCommInfo(map);
        if (list != null && list.size() > 0) {
            for (EssayAssignComm essayAssignComm : list) {
                essayAssignComm.setVoice(_7NClient.genDownLoadUrl(essayAssignComm.getVoice(), 0));
            }
        }
        return list;
    }

    /**
     * PAD获取班级学生列表
     */
    @Override
    public List<Student> getClassOwnStudentV1(ReqClass reqClass) {
        // classesId is parsed from the request string and sent with the area id to the student
        // query.
        Map<String,Object> map = new java.util.HashMap<>();
        map.put("classesId",Long.valueOf(reqClass.getClassesId()));
        map.put("areaId",reqClass.getAreaId());
        return classesDao.findStudentsByClassesId(map);
    }

    /**
     * PAD获取作文详情
     * @param reqEssay
     * @return
     * @throws SysException
     */
    @Override
    public ResEssayAssign getEssayAssignDetailV1(ReqEssay reqEssay) throws SysException {
        // Returns null when no assignmentId is given. The picture is rewritten to a download link,
        // and the essay base models are attached as an empty list when none exist, so callers
        // never see null there.
        Integer assignmentId = reqEssay.getAssignmentId();
        if (assignmentId!=null){
            ResEssayAssign resEssayAssign = essayAssignDao.findEssayAssignById(assignmentId);
            resEssayAssign.setPicture(_7NClient.genDownLoadUrl(resEssayAssign.getPicture(),0));
            List<EssayBaseModel> list = essayAssignDao.findEssayBaseModel(assignmentId);
            if (list!=null&&list.size()>0){
                resEssayAssign.setEssayBaseModels(list);
            }else {
                resEssayAssign.setEssayBaseModels(new ArrayList<>());
            }
            return resEssayAssign;
        }
        return null;
    }

    /**
     * 获取当天提交作文的次数
     * @param reqEssay
     * @return
     */
    @Override
    public Map<String, Object> getEssayAnswerDayCountV1(ReqEssay reqEssay) {
        // Counts the user's answers from 00:00:00 to 23:59:59 today in the JVM default zone, so an
        // answer in the final second of the day falls outside. allowCount is the fixed value 3 for
        // the client to compare with; this method refuses nothing itself.
        HashMap<String, Object> dayCount = new HashMap<>();
        long uid = Long.valueOf(reqEssay.getUid());
        Map<String, Object> map = new HashMap<>();
        map.put("uid",uid);
        // 当前日期
        LocalDate today = LocalDate.now();
        // 将当前日期设定为开始时间（00:00:00）
        LocalDateTime startOfDay = today.atStartOfDay();
        // 将其转换为 Date 对象
        Date startTime = Date.from(startOfDay.atZone(ZoneId.systemDefault()).toInstant());
        // 将当前日期设定为结束时间（23:59:59）
        LocalDateTime endOfDay = today.atTime(23, 59, 59);
        // 将其转换为 Date 对象
        Date endTime = Date.from(endOfDay.atZone(ZoneId.systemDefault()).toInstant());
        map.put("startTime",startTime);
        map.put("endTime",endTime);
        int count = essayAnswerDao.getUserAnswerDayCount(map);
        dayCount.put("count",count);
        dayCount.put("allowCount",3);
        return dayCount;
    }

    /**
     * 布置作文任务
     * @param reqEssayAssign
     * @return
     * @throws BizException
     */
    @Override
    public int doAssignEssayMiniAppV1(ReqEssayAssign reqEssayAssign) throws BizException {
        // For a custom essay (essayBaseId 0) the demand and model text, joined by one space, go to
        // CosUtil.CosSign before anything is saved.
        if (reqEssayAssign.getEssayBaseId()!=null&&reqEssayAssign.getEssayBaseId()==0){
            CosUtil.CosSign(reqEssayAssign.getDemand()+" "+reqEssayAssign.getEssayBaseModel());
        }
        EssayAssign essayAssign = new EssayAssign();
        essayAssign.setTeacherId(Long.valueOf(reqEssayAssign.getUid()));
        essayAssign.setEssayBaseId(reqEssayAssign.getEssayBaseId());
        essayAssign.setEssayType(reqEssayAssign.getEssayType());
        essayAssign.setStyle(reqEssayAssign.getStyle());
        essayAssign.setWordCount(reqEssayAssign.getWordCount());
        essayAssign.setDemand(reqEssayAssign.getDemand());
        essayAssign.setPicture(reqEssayAssign.getPicture());
        essayAssign.setDescription(reqEssayAssign.getDescription());
        essayAssign.setTitle(reqEssayAssign.getTitle());
        essayAssign.setAreaId(reqEssayAssign.getAreaId());
        essayAssign.setAssignTime(reqEssayAssign.getAssignTime());
        essayAssign.setTotalScore(reqEssayAssign.getTotalScore());
        // Assignments made here are stored with type 2 and status 1, whereas doAssignEssayV1
        // stores type 1; the teacher id is the request's uid.
        essayAssign.setType(2);
        essayAssign.setCreated(new Date());
        // End and start times must be in yyyy-MM-dd HH:mm:ss form for DateUtil.convertStrToDate.
        essayAssign.setEndTime(DateUtil.convertStrToDate(reqEssayAssign.getEndTime(),"yyyy-MM-dd HH:mm:ss"));
        essayAssign.setStartTime(DateUtil.convertStrToDate(reqEssayAssign.getStartTime(),"yyyy-MM-dd HH:mm:ss"));
        essayAssign.setStatus(1);
        // The id is drawn from the sequence before doSave, and that id is what the method returns.
        essayAssign.setAssignmentId(essayAssignDao.getNextSeq());

        essayAssignDao.doSave(essayAssign);
        return essayAssign.getAssignmentId();
    }

    ////////////////////////////////////////////////////////写作活动/////////////////////////////////////////////////////////////




    @Override
    public _3EResRaceInfo findRaceInfoV1(_3EReqRaceInfo reqRaceInfo) throws SysException, BizException, IOException {
        // Runs the entry checks in order and only then returns the race's details; each refusal is
        // a BizException, mostly with code notopen. The checks cover the race's grade list, school
        // information for some race types, the group level, and, when clicktype is "1", the start
        // time and the area, school or promotion scope, followed by a fixed allowlist for two race
        // ids.
        int raceid = Integer.valueOf(reqRaceInfo.getRaceid());
        Race race = raceCacheDao.findRaceByRaceid(raceid);
        if(race == null) {
            throw new BizException("未找到比赛详情", "notopen");
        }
        long uid = Long.valueOf(reqRaceInfo.getUid());
        // The grade check applies only to students and only when the race lists grades. Example: a
        // level-3 class whose schoolyear is one less than this year, checked in October, gives
        // getGrade 8, and the student passes only if 8 is among race.getGrades().
        if(race.getGrades()!=null&&race.getGrades().length>0&&_3EUtil.isStudent(uid)){
            Classes classByStudentid = studentDao.findClassByStudentid(uid);
            Integer grade = classByStudentid == null ? null : this.getGrade(classByStudentid.getSchoolyear(), classByStudentid.getClasslevel());
            if(grade==null){
                throw new BizException("您不在本活动范围内哦，请选择其他活动试试看吧~","notopen");
            }
            if(!this.containsInArray(this.convertShortToIntArray(race.getGrades()),grade)){
                throw new BizException("您不在本活动范围内哦，请选择其他活动试试看吧~","notopen");
            }
        }
        //判断学生学校信息是否完善
        int isOverFour = reqRaceInfo.getIsOverFour();
        // Runs only when the client sends isOverFour 1, the race type is 1 or 4 and the race has
        // not ended; among students, only those whose class has source 7 must have a school name
        // in their signup info.
        if (isOverFour==1 && (race.getRacetype() == 1||race.getRacetype()==4) && race.getEndtime().after(new Date())) {
            long studentid=uid;
            boolean isStudent = _3EUtil.isStudent(studentid);
            if (isStudent) {
                Classes classes = studentDao.findClassByStudentid(studentid);
                if (classes != null) {
                    int source = classes.getSource();
                    if (7 == source) {
                        String schoolName = studentDao.findSchoolNameFromSignupadditionalinfo(studentid);
                        if (schoolName == null || "".equals(schoolName)) {
                            throw new BizException("参与前请您完善学校信息");
                        }
                    }
                }
            }
        }
        //统一参与条件
        if(race.getGroupLevel() == null){
            throw new BizException("未找到组别详情", "notopen");
        }
        // Teachers' classes are loaded but not checked against the group level. For students,
        // while the race is running, each class with classtype 1 is compared with groupLevel: a
        // level-2 class fails when groupLevel is above 2, and a higher-level class fails when
        // groupLevel equals 2; classes of other types are skipped.
        List<Classes> calssesLists = new ArrayList<>();
        if (!_3EUtil.isStudent(uid)) {
            calssesLists = classesDao.findClassByTeacherid(uid);
            if (calssesLists.size() == 0) {
                //没有创建班级的老师 可以参与
            }
        } else if (_3EUtil.isStudent(uid)) {
            Map<String, Object> map=new HashMap<>();
            map.put("studentId",uid);
            map.put("areaId",reqRaceInfo.getAreaId());
            calssesLists = studentDao.findAllClassByStudentid(map);
            if (calssesLists.size() == 0) {
                //没有班级的学生 可以参与
            }
            //活动未结束时校验班级学段与活动组别
            if (race.getEndtime().getTime()>new Date().getTime()) {
                for (Classes classes1 : calssesLists) {
                    if (1 == classes1.getClasstype()) {
                        if (2 == classes1.getClasslevel() && race.getGroupLevel() > 2) {
                            //小学
                            throw new BizException("您不在本活动范围内哦，请选择其他活动试试看吧~", "notopen");
                        } else if (2 < classes1.getClasslevel() && race.getGroupLevel() == 2) {
                            //中学
                            throw new BizException("您不在本活动范围内哦，请选择其他活动试试看吧~", "notopen");
                        }
                    }
                }
            }
        }
        //clicktype为1时校验活动参与条件
        if ("1".equals(reqRaceInfo.getClicktype())) {
            int racetype = race.getRacetype();
            //活动未开始则不能参与
            Date starttime = race.getStarttime();
            // A race whose start time is still in the future refuses entry.
            Date now = new Date();
            if (starttime.getTime() - now.getTime() > 0) {
                throw new BizException("未到展评时间，敬请关注！", "notopen");
            }
            if (3 == racetype) {
                //地区范围
                int raceareaid = race.getRaceareaid();
                int studentAreaid = reqRaceInfo.getAreaId();
                boolean outsideArea = false;
                // Area ids are compared by trailing zeros. A race id ending in four zeros covers
                // every id with the same leading digits, e.g. race 450000 admits student 451203
                // because 451203 / 10000 * 10000 = 450000; one ending in two zeros compares down
                // to hundreds, e.g. 451200 admits 451203; any other race id must equal the
                // student's.
                if (raceareaid % 10000 == 0) {
                    //如果 比赛的areaid 末尾四位是0  省级
                    if ((studentAreaid / 10000) * 10000 != raceareaid) {
                        outsideArea = true;
                    }
                } else if (raceareaid % 100 == 0) {
                    //如果 比赛的areaid 末尾两位是0  市级
                    if ((studentAreaid / 100) * 100 != raceareaid) {
                        outsideArea = true;
                    }
                } else {
                    //区县级
                    if (studentAreaid != raceareaid) {
                        outsideArea = true;
                    }
                }
                if (outsideArea) {
                    throw new BizException("您不在本活动范围内哦，请选择其他活动试试看吧~", "notopen");
                }
            } else if (2 == racetype) {
                //学校范围
                //1、获取学生学校
                List<Classes> calssesList = new ArrayList<>();
                //获取这个活动限制的学校范围
                List<School> raceSchools = raceDao.findRaceSchool(raceid);
                if (!_3EUtil.isStudent(uid)) {
                    calssesList = classesDao.findClassByTeacherid(uid);
                    if (calssesList.size() == 0) {
                        throw new BizException("您还未创建班级哦", "notopen");
                    }
                } else {
                    Classes classes = studentDao.findClassByStudentid(uid);
                    if (classes != null) {
                        calssesList.add(classes);
                    }
                    if (calssesList.size() == 0) {
                        throw new BizException("你还没有加入班级哦", "notopen");
                    }
                }
                // Only the first class is checked: the teacher's first class or the student's own
                // class. A schoolid of 0 is refused before the school list is searched.
                long schoolid = calssesList.get(0).getSchoolid();
                if (schoolid == 0) {
                    throw new BizException("未找到学校信息，数据错误！", "notopen");
                }
                boolean schoolInRace = false;
                for (School schooltmp : raceSchools) {
                    if (schoolid == schooltmp.getSchoolid()) {
                        schoolInRace = true;
                        break;
                    }
                }
                if (!schoolInRace) {
                    throw new BizException("您不在本活动范围内哦，请选择其他活动试试看吧~", "notopen");
                }
            } else if (4 == racetype) {
                //查询活动晋级学生
                Map<String, Object> map = new HashMap<>();
                // A promotion-only race needs a parameter row of paraType 15 for this race and
                // user, with isUniv "0".
                map.put("paraType", 15);
                map.put("raceId", race.getRaceid());
                map.put("studentId", uid);
                map.put("isUniv", "0");
                Parameter student = parameterDao.getStudentById(map);
                if (student == null) {
                    throw new BizException("您未晋级该活动，请选择其他活动试试吧~", "notopen");
                }
            } else if (1 != racetype) {
                // Racetype 1 needs no scope check; any value other than 1 to 4 is refused.
                throw new BizException("对不起,活动信息获取错误,请刷新试试!", "notopen");
            }
        }
        //指定活动只允许名单内的学生参与
        if (raceid == 865 || raceid == 866){
            // These two race ids admit only users listed in a classpath JSON resource. The
            // studentid field of each object is read as a string, compared with the uid as a
            // string, and the list is cached under a fixed key; an empty list is not cached, so
            // the resource is read again on the next call.
            List<String> allowedStudentIds = null;
            String key="shengcaifeiyang_student_"+ 0;
            if (CacheHelper.hasKey(key)){
                allowedStudentIds = (ArrayList)CacheHelper.get(key);
            }else {
                // A missing resource makes getResourceAsStream return null, and the reader
                // constructor then throws NullPointerException.
                InputStreamReader reader = new InputStreamReader(Thread.currentThread().getContextClassLoader().getResourceAsStream("shengcaifeiyang_0.json"));
                BufferedReader buffReader = new BufferedReader(reader);
                StringBuilder sb = new StringBuilder();
                String strTmp = "";
                while ((strTmp = buffReader.readLine()) != null) {
                    sb.append(strTmp);
                }
                buffReader.close();
                allowedStudentIds = new ArrayList<>();
                JSONArray jsonArray = JSON.parseArray(sb.toString());
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    allowedStudentIds.add(jsonObject.getString("studentid"));
                }
                if (allowedStudentIds!=null&&allowedStudentIds.size()>0) {
                    CacheHelper.put(key, allowedStudentIds, 2678400);
                }
            }
            if (! allowedStudentIds.contains(String.valueOf(uid))){
                throw new BizException("您未晋级该活动，请选择其他活动试试吧~", "notopen");
            }
        }

        _3EResRaceInfo _3EResRaceInfo = new _3EResRaceInfo();
        // Copies the race fields into the response, rewrites the badge and banner keys to download
        // links, then adds the user's entry count.
        ClassHelper.copyProperties(race,_3EResRaceInfo);
        _3EResRaceInfo.setBadge(_7NClient.genDownLoadUrl(_3EResRaceInfo.getBadge(), 0));
        _3EResRaceInfo.setBanner(_7NClient.genDownLoadUrl(_3EResRaceInfo.getBanner(),0));

        Map<String, Object> map=new HashMap<>();
        map.put("studentId",uid);
        map.put("raceId",raceid);
        //增加个人提交作文活动作文个数返回
        int userCount = raceDao.getUserJoinRaceCountByRaceID(map);
        _3EResRaceInfo.setUserJoinCount(userCount);

        // For races with way 3 the count is replaced by the number of the user's essay answers for
        // this race; the map already holds raceId, and uid is added for that query.
        if (race.getWay()==3){
                map.put("raceId",raceid);
                map.put("uid",uid);
                int essayCount = essayAnswerDao.getEssayAnswerCountByUidAndRaceId(map);
                _3EResRaceInfo.setUserJoinCount(essayCount);
        }
        return _3EResRaceInfo;
    }

    @Override
    public void doSaveEssayRaceCountV1(_3EReqRaceInfo reqRaceInfo) {
        // Records one row per call with paraType 39, the race id in paraint and the user id in
        // valuelong; repeated calls add repeated rows.
        Parameter parameter = new Parameter();
        parameter.setParaid(parameterDao.getSeqParameter());
        parameter.setParatype(39);
        parameter.setParaint(Integer.parseInt(reqRaceInfo.getRaceid()));
        parameter.setValuelong(Long.valueOf(reqRaceInfo.getUid()));
        parameter.setCreated(new Date());
        parameterDao.insertParameter(parameter);
    }

    @Override
    public List<ResMyEssayGrade> myExamHistoryV2(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,_3EReqMyAchiveGrade eReqMyAchiveGrade) throws BizException, SysException, ParseException {
        // gradetype B runs the MAX history query and A the plain one; any other value leaves the
        // list empty, which ends in the 暂无数据 ("no data") BizException after the loop.
        List<ResMyEssayGrade> resultList = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", reqUserInfo.getStudentid());
        map.put("areaid", reqUserInfo.getAreaid());
        map.put("begintime", eReqMyAchiveGrade.getTimestart());
        map.put("endTime", eReqMyAchiveGrade.getTimeend());
        map.put("page", requestInfo.getPage());
        if ("B".equals(eReqMyAchiveGrade.getGradetype())) {
            resultList = essayDao.findMyMAXEssayAnswerHistoryV1(map);
        } else if ("A".equals(eReqMyAchiveGrade.getGradetype())) {
            resultList = essayDao.findMyEssayAnswerHistoryV1(map);
        }
        for (ResMyEssayGrade resMyEssayGrade : resultList) {
            // The full score is chosen by answerType: type 1 uses the assignment's total score
            // when assignmentId is set, otherwise the essay base's setScore; type 2 is fixed at
            // 100; type 3 uses the assignment's total. Other types keep the value the query
            // returned.
            if (resMyEssayGrade.getAnswerType() == 1) {
                if (resMyEssayGrade.getAssignmentId() != 0) {
                    EssayAssign essayAssign = essayAssignDao.findEssayAssign(resMyEssayGrade.getAssignmentId());
                    resMyEssayGrade.setSetScore(essayAssign.getTotalScore());
                } else if (resMyEssayGrade.getEssayBaseId() != 0) {
                    EssayBase essayBase = essayDao.getEssayBaseByEssayBaseId(resMyEssayGrade.getEssayBaseId());
                    resMyEssayGrade.setSetScore(essayBase.getSetScore());
                }
            } else if (resMyEssayGrade.getAnswerType() == 2) {
                    resMyEssayGrade.setSetScore(100);
            } else if (resMyEssayGrade.getAnswerType() == 3){
                    //写作活动
                if (resMyEssayGrade.getAssignmentId() != 0){
                    EssayAssign essayAssign = essayAssignDao.findEssayAssign(resMyEssayGrade.getAssignmentId());
                    resMyEssayGrade.setSetScore(essayAssign.getTotalScore());
                }
            }
            resMyEssayGrade.setServerTime(new Date());
            // Each row also gets the server time and the latest purchase end time of its uid,
            // which is parsed from a string here; this costs one extra query per row.
            resMyEssayGrade.setUserExpirationTime(this.getUserExpirationTime(Long.parseLong(resMyEssayGrade.getUid())));
            resMyEssayGrade.setAnswerCreatedTime(resMyEssayGrade.getCreated());
        }
        if(resultList.size()==0){
            throw new BizException("暂无数据");
        }
        return resultList;
    }




    @Override
    public ResRacePop getRacePopV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo) throws SysException {
        // Returns the first system message that should pop up for this user, with its race id,
        // type and picture; when none qualifies, needPop keeps its default or is set to 0.
        ResRacePop resRacePop = new ResRacePop();
        List<Systemmessage> systemmessageList = systemMessageDao.findSystemmessageByStatus();
        Iterator<Systemmessage> iterator = systemmessageList.iterator();
        // Messages with role 2 are removed first. Each jcontent is parsed as JSON here and again
        // below, so an invalid one throws out of the method before the try block.
        while (iterator.hasNext()) {
            String jcontent = iterator.next().getJcontent();
            JSONObject object = JSONObject.parseObject(jcontent);
            if (object.containsKey("role")) {
                if (object.getInteger("role")==2){
                    iterator.remove();
                }
            }
        }
        if (systemmessageList != null && systemmessageList.size() > 0) {
            for (Systemmessage systemmessage : systemmessageList) {
                String jcontent = systemmessage.getJcontent();
                JSONObject jsonObject = JSONObject.parseObject(jcontent);
                if (jsonObject.containsKey("role")) {
                    // Only role-1 messages continue, and only for students; a teacher sets needPop
                    // 0 and moves on, and messages without role or without areaIds are skipped.
                    if (jsonObject.getInteger("role")==1){
                        boolean student = _3EUtil.isStudent(eReqUserInfo.getStudentid());
                        if (student){
                            if (jsonObject.containsKey("areaIds")){
                                //需要获取自己所在的市areaId
                                List<Integer> areaIds = JSONArray.parseArray(jsonObject.getJSONArray("areaIds").toJSONString(), Integer.class);
                                // A first areaIds entry of 0 admits every student without an area
                                // test.
                                if (areaIds!=null&&areaIds.size()>0){
                                    //如果为0  代表给全国学生推送
                                    if (areaIds.get(0)==0){
                                       //直接走下面的逻辑
                                    }else {
                                        //获取自己所在的市areaId
                                        int areaId = eReqUserInfo.getAreaid();
                                        // The student's area id is cut to its first four digits
                                        // plus 00, e.g. 451203 becomes 451200, and the message
                                        // applies only when that value is in areaIds. An area id
                                        // with fewer than four digits makes substring throw.
                                        areaId = Integer.parseInt(String.valueOf(areaId).substring(0, 4)+"00");
                                        // 判断areaIds是否包含这个市的areaId  不包含就不需要去校验活动和参与次数
                                        if (areaIds.contains(areaId)){

                                        }else {
                                            continue;
                                        }
                                    }
                                }
                            }else {
                                continue;
                            }
                        }else {
                            //老师不需要进行状态2和状态1的返回
                            resRacePop.setNeedPop(0);
                            continue;
                        }
                    }else {
                        continue;
                    }
                }else {
                    continue;
                }
                // findRaceinfo_1 with clicktype 1 runs the race's entry checks; any exception from
                // it or from the count query skips this message instead of failing the call.
                try {
                    //校验是否参与
                    //1、判断活动是否结束了
                    _3EReqRaceInfo eReqRaceInfo = new _3EReqRaceInfo();
                    eReqRaceInfo.setRaceid(String.valueOf(jsonObject.getInteger("raceId")));
                    eReqRaceInfo.setClicktype("1");
                    _3ERaceServiceIF.findRaceinfo_1(requestInfo, eReqUserInfo, eReqRaceInfo);
                    //2、判断活动参与次数 小于配置的参与次数时 去弹出
                    Map<String, Object> map=new HashMap<>();
                    map.put("raceId",jsonObject.getInteger("raceId"));
                    map.put("uid",eReqUserInfo.getStudentid());
                    //查询活动作文答题内容
                    int essayRacePopCount = essayAnswerDao.getEssayAnswerCountByUidAndRaceId(map);
                    Integer popCount = jsonObject.getInteger("popCount");
                    // The pop-up shows while the user's essay count for the race is below
                    // popCount, e.g. two answers against popCount 3, and the first qualifying
                    // message returns at once. A missing popCount fails on unboxing and is caught
                    // like any other exception.
                    if (essayRacePopCount < popCount) {
                        resRacePop.setNeedPop(1);
                        resRacePop.setType(jsonObject.getInteger("type"));
                        resRacePop.setRaceId(jsonObject.getString("raceId"));
                        resRacePop.setPic(_7NClient.genDownLoadUrl(systemmessage.getMobilpic(),0));
                        return resRacePop;
                    }
                } catch (Exception e) {
                    continue;
                }
            }
        } else {
            resRacePop.setNeedPop(0);
        }
        return resRacePop;
    }

    @Override
    public void doSaveEssayRacePopCountV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo, _3EReqRaceInfo reqRaceInfo) {
        // Same record as doSaveEssayRaceCountV1, but with paraType 40 and the user id taken from
        // the session.
        Parameter parameter = new Parameter();
        parameter.setParaid(parameterDao.getSeqParameter());
        parameter.setParatype(40);
        parameter.setParaint(Integer.parseInt(reqRaceInfo.getRaceid()));
        parameter.setValuelong(Long.valueOf(eReqUserInfo.getStudentid()));
        parameter.setCreated(new Date());
        parameterDao.insertParameter(parameter);
    }

    ///////////////////////////////////////////////pc端布置作文/////////////////////////////////////////////////////////

    /**
     * 获取老师、班级级别的作文任务列表
     */
    @Override
    public List<ResClassEssayAssgin> getClassesPracticePCV1(ReqEssayAssign reqEssayAssign) throws SysException, BizException {
        // Lists one class's assignments a page at a time, passing (page - 1) * pageSize and
        // pageSize to the Page constructor, e.g. page 2 with pageSize 20 gives 20 and 20. A class
        // missing from the cache DAO throws BizException.
        List<ResClassEssayAssgin> resultList = new ArrayList<>();
        long classesId = reqEssayAssign.getClassesId();
        Classes classes = classesCacheDao.findClassesByID(classesId);
        if (classes == null) {
            throw new BizException("找不到班级信息");
        }
        Map<String, Object> map =new HashMap<>();
        map.put("classesId", classesId);
        map.put("page", new Page((reqEssayAssign.getPage() - 1) * reqEssayAssign.getPageSize(),reqEssayAssign.getPageSize()));
        List<EssayAssign> essayAssigns = essayAssignDao.findAllEssayAssignByClassId(map);
        for (EssayAssign essayAssign : essayAssigns) {
            ResClassEssayAssgin resClassEssayAssgin = new ResClassEssayAssgin();
            ClassHelper.copyProperties(essayAssign,resClassEssayAssgin);
            // A missing or empty picture becomes "" rather than a download link.
            String picture = resClassEssayAssgin.getPicture();
            if (picture!=null&&!"".equals(picture)){
                resClassEssayAssgin.setPicture(_7NClient.genDownLoadUrl(picture,0));
            }else {
                resClassEssayAssgin.setPicture("");
            }
            Map<String, Object> commParams=new HashMap<>();
            commParams.put("assignmentId",essayAssign.getAssignmentId());
            commParams.put("objectId",classesId);
            List<EssayAssignComm>  essayAssignCommList = essayAssignCommDao.getEssayAssignCommByObjectId(commParams);
            // isAssignComm becomes 1 when any comment for this assignment targets the class id;
            // otherwise it keeps the copied or default value.
            if (essayAssignCommList.size()>0){
                resClassEssayAssgin.setIsAssignComm(1);
            }

            resultList.add(resClassEssayAssgin);
        }
        return resultList;
    }




    /**
     * 获取老师所带的班级
     */
    @Override
    public List<Classes> getAllClassesPCV1(ReqEssayAssign reqEssayAssign) throws SysException {
        // uid arrives as a string; a non-numeric value throws NumberFormatException.
        long uid = Long.valueOf(reqEssayAssign.getUid());
        return classesDao.findClassByTeacherid(uid);
    }

    /**
     * Returns the numeric grade of a class: before September it is year minus schoolyear, from
     * September one more, with 6 added for level 3 and 9 added for any level other than 2 or 3.
     * Example: level 2 with schoolyear two less than this year gives 2 in May and 3 in October.
     * Null arguments return null, and values outside 1 to 12 are returned as computed.
     */
    public Integer getGrade(Integer schoolyear, Integer classlevel) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String now = df.format(new Date());
        int year = Integer.parseInt(now.substring(0, 4));
        int month = Integer.parseInt(now.substring(4, 6));
        if (schoolyear == null || classlevel == null) {
            return null;
        }
        if (classlevel == 2) {
            if (month<9) {
                return  (year-schoolyear);
            } else {
                return  (year - schoolyear + 1);
            }
        } else if (classlevel == 3) {
            if (month<9) {
                return ((year - schoolyear) + 6);
            } else {
                return  ((year - schoolyear) + 7);
            }
        } else {
            if (month<9) {
                return ((year - schoolyear) + 9);
            } else {
                return ((year - schoolyear) + 10);
            }
        }
    }

    /**
     * Copies each Short into an int array of the same length; a null element throws when unboxed.
     */
    public  int[]  convertShortToIntArray(Short[] shortArray) {
        int[] intArray = new int[shortArray.length];
        for (int i = 0; i < shortArray.length; i++) {
            intArray[i] = shortArray[i].shortValue();
        }
        return intArray;
    }

    /**
     * Linear scan that stops at the first equal value; an empty array returns false.
     */
    public boolean containsInArray(int[] array, int value) {
        for (int num : array) {
            if (num == value) {
                return true;
            }
        }
        return false;
    }


    /**
     * PAD获取作文详情
     */
    @Override
    public ResEssayBase_1 getEssayBaseDetailV1(ReqEssay reqEssay) throws SysException {
        // Returns null without an essayBaseId. With a non-empty uid the per-user query runs,
        // otherwise the plain one; the essay's demand picture and each model's demand picture are
        // rewritten to download links when non-empty. A missing essay makes getDemandPic throw.
        if (reqEssay.getEssayBaseId()!=null){
            Map<String, Object> map =new HashMap<>();
            map.put("essayBaseId",reqEssay.getEssayBaseId());
            ResEssayBase_1 essayBase = null;
            if (reqEssay.getUid() == null || reqEssay.getUid().equals("")) {
                essayBase = essayDao.getEssayBaseById(map);
            }
            else {
                map.put("uid", Long.valueOf(reqEssay.getUid()));
                essayBase = essayDao.getEssayBaseByIdAndUid(map);
            }
            String demandPic = essayBase.getDemandPic();
            if (demandPic!=null&&!demandPic.equals("")){
                essayBase.setDemandPic(_7NClient.genDownLoadUrl(demandPic,0));
            }
            List<EssayBaseModel> essayBaseModels = essayBase.getEssayBaseModels();
            if (essayBaseModels!=null&&essayBaseModels.size()>0){
                for (EssayBaseModel essayBaseModel : essayBaseModels) {
                    if (essayBaseModel.getDemandPic()!=null&&!essayBaseModel.getDemandPic().equals("")){
                        essayBaseModel.setDemandPic(_7NClient.genDownLoadUrl(essayBaseModel.getDemandPic(),0));
                    }
                }
            }
            return essayBase;
        }
        return null;
    }

    /**
     * 获取学生作文任务列表
     */
    @Override
    public List<ResEssayAssign> getEssayAssignInfoV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqEssayAssign reqEssayAssign) throws BizException, SysException, ParseException {
        // Only status "1" and "2" are accepted. Status 1 lists assignments still open and reads
        // through the per-class cache; status 2 queries the database directly.
        if (reqEssayAssign.getStatus()==null||(!"1".equals(reqEssayAssign.getStatus())&&!"2".equals(reqEssayAssign.getStatus()))){
            throw new BizException("作业状态不正确");
        }
        // Students whose area id starts with a fixed prefix get an empty list during one
        // hard-coded time window per class level; both window ends are strict.
        if (_3EUtil.isStudent(reqUserInfo.getStudentid())&&String.valueOf(reqUserInfo.getAreaid()).startsWith("3714")){
            Classes classByStudentid = studentDao.findClassByStudentid(reqUserInfo.getStudentid());
            int classlevel = classByStudentid.getClasslevel();
            Date date = new Date();
            if (classlevel==2){
                if (date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 09:10:00"))&&date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 08:55:00"))){
                    return new ArrayList<>();
                }
            }else if (classlevel==3){
                if (date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 10:40:00"))&&date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 10:25:00"))){
                    return new ArrayList<>();
                }
            }else if (classlevel==4){
                if (date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 14:40:00"))&&date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 14:25:00"))){
                    return new ArrayList<>();
                }
            }
        }
        List<ResEssayAssign> resEssayAssigns = new ArrayList<>();
        List<EssayAssign> essayAssigns = new ArrayList<>();
        Map<String,Object> map =new java.util.HashMap<>();
        map.put("page",requestInfo.getPage());
        map.put("title",null);
        map.put("status",reqEssayAssign.getStatus());
        // userType "1" requires a classesId and reads that one class; userType "0" gathers every
        // class of the student; any other userType leaves the list empty.
        if ("1".equals(reqUserInfo.getUserType())){
            if (reqEssayAssign.getClassesId()==null||"".equals(reqEssayAssign.getClassesId())){
                throw new BizException("班级id不存在");
            }else {
                // The key holds the class's assignment list as a JSON string with expiry argument
                // 43200. doAssignEssayV1, doDelEssayAssignedV1 and doEssayAssignDelayV1 delete it,
                // so reads after those writes reload from essayAssignDao. The query map carries
                // the page, so the cached list is whichever page was loaded on the miss.
                if ("1".equals(reqEssayAssign.getStatus())){
                    String key="pad_classownessay_"+reqEssayAssign.getClassesId();
                    if (CacheHelper.hasKey(key)){
                        String cachedAssigns = (String)CacheHelper.get(key);
                        essayAssigns.addAll(JSONArray.parseArray(cachedAssigns, EssayAssign.class));
                    }else {
                        map.put("classesId",reqEssayAssign.getClassesId().longValue());
                        List<EssayAssign> allEssayAssignByClassId = essayAssignDao.findAllEssayAssignByClassId(map);
                        essayAssigns.addAll(allEssayAssignByClassId);
                        CacheHelper.put(key,JSONArray.toJSONString(allEssayAssignByClassId),43200);
                    }
                }else {
                    map.put("classesId",reqEssayAssign.getClassesId().longValue());
                    List<EssayAssign> allEssayAssignByClassId = essayAssignDao.findAllEssayAssignByClassId(map);
                    essayAssigns.addAll(allEssayAssignByClassId);
                }
            }
        }else if ("0".equals(reqUserInfo.getUserType())){
            map.put("studentId",reqUserInfo.getStudentid());
            map.put("areaId",reqUserInfo.getAreaid());
            List<Classes> allClassByStudentid = studentDao.findAllClassByStudentid(map);
            List<Long> classIds = new ArrayList<>();
            for (Classes classes : allClassByStudentid) {
                classIds.add(classes.getClassesid());
            }
            // Per-class lists are concatenated and sorted with ListTool.sort on created, so
            // assignments from different classes are ordered by that field.
            if ("1".equals(reqEssayAssign.getStatus())){
                for (Long classId : classIds) {
                String key="pad_classownessay_"+classId;
                if (CacheHelper.hasKey(key)){
                    String cachedAssigns = (String)CacheHelper.get(key);
                    essayAssigns.addAll(JSONArray.parseArray(cachedAssigns, EssayAssign.class));
                }else {
                    map.put("classesId",classId);
                    List<EssayAssign> allEssayAssignByClassId = essayAssignDao.findAllEssayAssignByClassId(map);
                    essayAssigns.addAll(allEssayAssignByClassId);
                    CacheHelper.put(key,JSONArray.toJSONString(allEssayAssignByClassId),43200);
                }
                }
                ListTool.sort(essayAssigns,"created");
            }else {
                map.put("classesIds",classIds);
                List<EssayAssign> byClassIds = essayAssignDao.findAllEssayAssignByClassIds(map);
                essayAssigns.addAll(byClassIds);
            }
        }
        // Ended assignments are dropped only here, after caching, so a cached list can hold
        // entries whose end time has passed since; an assignment that ended yesterday stays in the
        // cache but not in the result.
        if ("1".equals(reqEssayAssign.getStatus())&&essayAssigns.size()>0){
            Iterator<EssayAssign> iterator = essayAssigns.iterator();
            while (iterator.hasNext()) {
                EssayAssign essayAssign = iterator.next();
                if (essayAssign.getEndTime().before(new Date())) {
                    iterator.remove();
                }
            }
        }


        for (EssayAssign essayAssign : essayAssigns) {
            ResEssayAssign resEssayAssign = new ResEssayAssign();
            ClassHelper.copyProperties(essayAssign,resEssayAssign);
            if (resEssayAssign.getPicture()!=null&&!resEssayAssign.getPicture().equals("")){
                resEssayAssign.setPicture(_7NClient.genDownLoadUrl(resEssayAssign.getPicture(),0));
            }else {
                resEssayAssign.setPicture("");
            }
            // The same query map, still holding page, status and class keys, receives uid, areaId
            // and assignmentId for the answer lookup.
            map.put("uid",reqUserInfo.getStudentid());
            map.put("areaId",reqUserInfo.getAreaid());
            map.put("assignmentId", essayAssign.getAssignmentId());
            EssayAnswer essayAnswer = essayAnswerDao.getEssayAnswerByUidAndAssignmentId(map);
            resEssayAssign.setServerTime(new Date());
            resEssayAssign.setUserExpirationTime(getUserExpirationTime(reqUserInfo.getStudentid()));
            // With no answer yet, id and scores are zero, isExpire is 0 and the answer time is
            // null, which lets the client tell untouched tasks apart.
            if (essayAnswer!=null){
                resEssayAssign.setEssayAnswerId(essayAnswer.getEssayAnswerId());
                resEssayAssign.setAiScore(essayAnswer.getOrigiScore());
                resEssayAssign.setTeacherScore(essayAnswer.getHumanScore());
                resEssayAssign.setTrueScore(essayAnswer.getTrueScore());
                resEssayAssign.setNearestCreated(essayAnswer.getCreated());
                resEssayAssign.setIsExpire(essayAnswer.getIsExpire());
                resEssayAssign.setAnswerCreatedTime(essayAnswer.getCreated());
            }else {
                resEssayAssign.setEssayAnswerId(0);
                resEssayAssign.setAiScore(0.00);
                resEssayAssign.setTeacherScore(0.00);
                resEssayAssign.setTrueScore(0.00);
                resEssayAssign.setIsExpire(0);
                resEssayAssign.setAnswerCreatedTime(null);
            }
            resEssayAssigns.add(resEssayAssign);
        }
        // The final sort works on the response objects, so results for userType 1 are also ordered
        // by created.
        ListTool.sort(resEssayAssigns,"created");
        return resEssayAssigns;
    }

    /**
     * 保存作文作答
     */
    @Override
    public int doSaveEssayAnswerV1(ReqEssayAnswer reqEssayAnswer) throws SysException, ParseException {
        // A non-zero essayAnswerId updates that answer from the request fields; otherwise a new
        // answer gets the next sequence id, the user's area from the cached user and a created
        // time truncated to whole seconds. In both paths score is set from origiScore, and the
        // answer id is returned.
        Long uid = Long.valueOf(reqEssayAnswer.getUid());
        VBaseUser user = baseUserCacheDao.findById(uid);
        // The user is read before the branch, so a user missing from the cache makes the update
        // path fail as well.
        int areaId = user.getAreaid();
        Date created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        if (reqEssayAnswer.getEssayAnswerId()!=null&&reqEssayAnswer.getEssayAnswerId()!=0){
            EssayAnswer essayAnswer = new EssayAnswer();
            ClassHelper.copyProperties(reqEssayAnswer, essayAnswer);
            essayAnswer.setScore(reqEssayAnswer.getOrigiScore());
            essayAnswerDao.doUpdateEssayAnswer(essayAnswer);
            return essayAnswer.getEssayAnswerId();
        }else {
            EssayAnswer essayAnswer = new EssayAnswer();
            ClassHelper.copyProperties(reqEssayAnswer, essayAnswer);
            essayAnswer.setUid(uid);
            essayAnswer.setCreated(created);
            essayAnswer.setAreaId(areaId);
            essayAnswer.setScore(reqEssayAnswer.getOrigiScore());
            Integer seqEssayAnswerId = essayAnswerDao.getSeqEssayAnswer();
            essayAnswer.setEssayAnswerId(seqEssayAnswerId);
            essayAnswerDao.doSaveEssayAnswer(essayAnswer);
            return essayAnswer.getEssayAnswerId();
        }
    }

    /**
     * 获取作文任务班级完成情况列表
     */
    @Override
    public List<ResClassEssayAssignStatus> getClassesEssayAssignStatusV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqEssayAssign reqEssayAssign) throws BizException, SysException, ParseException {
        // Lists each student's state for one assignment in one class, a page at a time, adding
        // name, recognize code, the assignment's total score, server time, membership end time and
        // the last submission time. A missing assignment throws BizException.
        int assignmentId = reqEssayAssign.getAssignmentId();
        long classesId = reqEssayAssign.getClassesId();
        EssayAssign essayAssign = essayAssignDao.findEssayAssign(assignmentId);
        if (essayAssign == null) {
            throw new BizException("所选作文作业不存在");
        }
        Map<String,Object> map =new HashMap<>();
        map.put("classesId",classesId);
        map.put("areaId",reqUserInfo.getAreaid());
        map.put("page",requestInfo.getPage());
        map.put("assignmentId", essayAssign.getAssignmentId());
        List<ResClassEssayAssignStatus> resClassEssayAssignStatusList = essayAssignDao.findEssayAssignTaskStatusV1(map);
        for (ResClassEssayAssignStatus resClassEssayAssignStatus : resClassEssayAssignStatusList) {
            VBaseUser vBaseUser = baseUserCacheDao.findById(resClassEssayAssignStatus.getStudentId());
            if (vBaseUser!=null){
                resClassEssayAssignStatus.setTrueName(vBaseUser.getTruename());
                resClassEssayAssignStatus.setRecognizeCode(vBaseUser.getRecognizecode());
            }
            resClassEssayAssignStatus.setTotalScore(essayAssign.getTotalScore());

            resClassEssayAssignStatus.setServerTime(new Date());
            resClassEssayAssignStatus.setUserExpirationTime(getUserExpirationTime(resClassEssayAssignStatus.getStudentId()));
            // lastTime arrives as a string in yyyy-MM-dd HH:mm:ss form and is converted to a Date
            // for the response.
            resClassEssayAssignStatus.setAnswerCreatedTime(DateUtil.convertStrToDate(resClassEssayAssignStatus.getLastTime(),"yyyy-MM-dd HH:mm:ss"));
        }
        return resClassEssayAssignStatusList;
    }

    /**
     * 获取作文任务班级详细完成情况列表
     */
    @Override
    public ResClassEssayDetail getClassesEssayStatusV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqEssayAssign reqEssayAssign) throws BizException, SysException, ParseException {
        // Builds the class summary for one assignment: completion counts, highest, lowest and
        // average paper scores, the same figures on a 100-point scale, and the per-student list. A
        // student counts as complete when lastTime is non-null, and averages divide by completed
        // students only.
        ResClassEssayDetail result = new ResClassEssayDetail();
        int assignmentId = reqEssayAssign.getAssignmentId();
        long classesId = reqEssayAssign.getClassesId();
        EssayAssign essayAssign = essayAssignDao.findEssayAssign(assignmentId);
        if (essayAssign == null) {
            throw new BizException("所选作文作业不存在");
        }
        result.setAssigmentId(essayAssign.getAssignmentId());
        result.setEndTime(essayAssign.getEndTime());
        result.setClassesId(classesId);
        // A class missing from the cache DAO makes getClassname throw.
        result.setClassName(classesCacheDao.findClassesByID(classesId).getClassname());
        result.setPaperScore(essayAssign.getTotalScore());
        Map<String,Object> map =new HashMap<>();
        map.put("classesId",classesId);
        map.put("areaId",reqUserInfo.getAreaid());
        map.put("page", requestInfo.getPage());
        map.put("assignmentId", essayAssign.getAssignmentId());
        List<ResClassEssayAssignStatus> resClassEssayAssignStatusList = essayAssignDao.findEssayAssignTaskStatusV1(map);
        int completeNum = 0;
        int totalNum = resClassEssayAssignStatusList.size();

        //试卷最高分
        Double paperMaxScore = null;
        //试卷最低分
        Double paperMinScore = null;

        //百分制最高分
        Double hundredMaxScore = null;
        //百分制最低分
        Double hundredMinScore = null;

        //试卷总分
        double avgAllPaperScore = 0;
        //百分制总分
        double avgAllhundredScore = 0;


        for (ResClassEssayAssignStatus resClassEssayAssignStatus : resClassEssayAssignStatusList) {
            if (resClassEssayAssignStatus.getLastTime() != null) {
                completeNum++;
                //没有老师分数就给机器分
                Double trueScore;
                Double aiScore;
                // A positive teacher score takes precedence over the stored trueScore. The
                // 100-point value is 100 * score / totalScore, formatted to two decimals and
                // passed through NumberTool.formatScore, e.g. 24 of 30 gives 80.00; a totalScore
                // of 0 or less gives 0.00 without dividing.
                if (resClassEssayAssignStatus.getTeacherScore() > 0) {
                    trueScore = resClassEssayAssignStatus.getTeacherScore();
                    if (essayAssign.getTotalScore() > 0) {
                        aiScore = NumberTool.formatScore(Double.valueOf(new DecimalFormat("#.00").format(100.0 * resClassEssayAssignStatus.getTeacherScore() / essayAssign.getTotalScore())));
                    } else {
                        aiScore = 0.00;
                    }
                } else {
                    trueScore = resClassEssayAssignStatus.getTrueScore();
                    if (essayAssign.getTotalScore() > 0) {
                        aiScore = NumberTool.formatScore(Double.valueOf(new DecimalFormat("#.00").format(100.0 * trueScore / essayAssign.getTotalScore())));
                    } else {
                        aiScore = 0.00;
                    }
                }
                //试卷分数
                if (paperMaxScore == null) {
                    // The first completed student seeds both extremes, so students who did not
                    // complete never affect the maximum or minimum.
                    paperMaxScore = trueScore;
                    paperMinScore = trueScore;
                } else {
                    paperMaxScore = Double.compare(trueScore, paperMaxScore) > 0 ? trueScore : paperMaxScore;
                    paperMinScore = Double.compare(trueScore, paperMinScore) < 0 ? trueScore : paperMinScore;
                }
                avgAllPaperScore += trueScore;
                //百分制
                if (hundredMaxScore == null) {
                    hundredMaxScore = aiScore;
                    hundredMinScore = aiScore;
                } else {
                    hundredMaxScore = Double.compare(aiScore, hundredMaxScore) > 0 ? aiScore : hundredMaxScore;
                    hundredMinScore = Double.compare(aiScore, hundredMinScore) < 0 ? aiScore : hundredMinScore;
                }
                avgAllhundredScore += aiScore;
                // The level label comes from _3EUtil.getLevel applied to the 100-point score's
                // string form, and only completed students receive it.
                String level = _3EUtil.getLevel(String.valueOf(aiScore));
                resClassEssayAssignStatus.setLevel(level);
                resClassEssayAssignStatus.setIsComplete(1);
            }
            VBaseUser vBaseUser = baseUserCacheDao.findById(resClassEssayAssignStatus.getStudentId());
            if (vBaseUser!=null){
                resClassEssayAssignStatus.setTrueName(vBaseUser.getTruename());
                resClassEssayAssignStatus.setRecognizeCode(vBaseUser.getRecognizecode());
            }
            resClassEssayAssignStatus.setTotalScore(essayAssign.getTotalScore());

            //当前系统时间
            resClassEssayAssignStatus.setServerTime(new Date());
            //会员过期时间
            resClassEssayAssignStatus.setUserExpirationTime(getUserExpirationTime(resClassEssayAssignStatus.getStudentId()));
            resClassEssayAssignStatus.setAnswerCreatedTime(DateUtil.convertStrToDate(resClassEssayAssignStatus.getLastTime(),"yyyy-MM-dd HH:mm:ss"));
        }
        result.setCompleteNum(completeNum);
        result.setInCompleteNum(totalNum - completeNum);
        result.setTotalNum(totalNum);

        // 试卷分数
        result.setPaperMaxScore(Optional.ofNullable(paperMaxScore).orElse(0.00));
        // With no completed students both extremes stay null and are reported as 0.00.
        result.setPaperMinScore(Optional.ofNullable(paperMinScore).orElse(0.00));

        // Example: completed scores of 24 and 18 give a paper average of 21 before formatScore;
        // students who did not complete are not in the divisor.
        if (completeNum>0){
            result.setPaperAvgScore(NumberTool.formatScore(Double.valueOf(avgAllPaperScore / completeNum)));
            result.setHundredAvgScore(NumberTool.formatScore(Double.valueOf(avgAllhundredScore / completeNum)));
        } else {
            result.setPaperAvgScore(0.00);
            result.setHundredAvgScore(0.00);
        }
        result.setHundredMaxScore(Optional.ofNullable(hundredMaxScore).orElse(0.00));
        result.setHundredMinScore(Optional.ofNullable(hundredMinScore).orElse(0.00));
        result.setList(resClassEssayAssignStatusList);
        return result;
    }

    /**
     * PC获取作文任务班级完成情况列表
     */
    @Override
    public List<ResClassEssayAssignStatus> getClassesEssayAssignStatusPCV1(ReqEssayAssign reqEssayAssign) throws BizException, SysException, ParseException {
        // Same per-student enrichment as getClassesEssayAssignStatusV1, without paging or total
        // score, and with areaId taken from the request.
        int assignmentId = reqEssayAssign.getAssignmentId();
        long classesId = reqEssayAssign.getClassesId();
        EssayAssign essayAssign = essayAssignDao.findEssayAssign(assignmentId);
        if (essayAssign == null) {
            throw new BizException("所选作文作业不存在");
        }
        Map<String,Object> map =new HashMap<>();
        map.put("classesId",classesId);
        map.put("areaId",reqEssayAssign.getAreaId());
        map.put("assignmentId", essayAssign.getAssignmentId());
        List<ResClassEssayAssignStatus> resClassEssayAssignStatusList = essayAssignDao.findEssayAssignTaskStatusV1(map);
        for (ResClassEssayAssignStatus resClassEssayAssignStatus : resClassEssayAssignStatusList) {
            VBaseUser vBaseUser = baseUserCacheDao.findById(resClassEssayAssignStatus.getStudentId());
            if (vBaseUser!=null){
                resClassEssayAssignStatus.setTrueName(vBaseUser.getTruename());
                resClassEssayAssignStatus.setRecognizeCode(vBaseUser.getRecognizecode());
            }
            resClassEssayAssignStatus.setServerTime(new Date());
            resClassEssayAssignStatus.setUserExpirationTime(getUserExpirationTime(resClassEssayAssignStatus.getStudentId()));
            resClassEssayAssignStatus.setAnswerCreatedTime(DateUtil.convertStrToDate(resClassEssayAssignStatus.getLastTime(),"yyyy-MM-dd HH:mm:ss"));
        }
        return resClassEssayAssignStatusList;
    }
    /**
     * 获取评语
     */
    @Override
    public List<ResComments> getCommentsPCV1(_3EReqComments reqComments) {
        // The comments list is cached as one JSON string under CACHE_COMMENTS with expiry argument
        // 2592000; it is written with net.sf.json and read back with fastjson into ResComments.
        // commentsId 0 returns the whole list; any other id returns the entries with that
        // commentsId, possibly none.
        String key = "CACHE_COMMENTS";
        List<ResComments> list = new ArrayList<>();
        List<ResComments> returnList = new ArrayList<>();
        if (CacheHelper.hasKey(key)) {
            String cachedComments = (String) CacheHelper.get(key);
            list = JSONArray.parseArray(cachedComments, ResComments.class);
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("paraType", 17);
            list = parameterDao.getAllComments(map);
            net.sf.json.JSONArray jsonArray = net.sf.json.JSONArray.fromObject(list);
            CacheHelper.put(key, jsonArray.toString(), 2592000);
        }
        if (reqComments.getCommentsId() == 0) {
            return list;
        }
        for (ResComments resComments : list) {
            if (reqComments.getCommentsId() == resComments.getCommentsId()) {
                returnList.add(resComments);
            }
        }
        return returnList;
    }

    /**
     * 删除训练
     */
    @Override
    public void doDelEssayAssignedV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqEssayAssign reqEssayAssign) throws BizException, SysException {
        // Only the assignment's own teacher or a teacher whose issuper is 1 may delete. The row
        // stays with status 0, and the cached list of each linked class is deleted so the next
        // read reloads without it.
        int assignmentId = reqEssayAssign.getAssignmentId();
        EssayAssign essayAssign = essayAssignDao.findEssayAssign(assignmentId);
        if (essayAssign == null) {
            throw new BizException("训练已被删除或不存在");
        }
        // The session id is compared with the assignment's teacherId; a non-owner must load as a
        // teacher, and a missing teacher row makes getIssuper throw.
        if (reqUserInfo.getStudentid() != essayAssign.getTeacherId()){
            Teacher byId = teacherDao.findById(reqUserInfo.getStudentid());
            if (byId.getIssuper()!=1){
                throw new BizException("没有删除该训练的权限");
            }
        }
        essayAssign.setStatus(0);
        essayAssignDao.doSaveUpdate(essayAssign);

        Map<String,Object> map =new HashMap<>();
        map.put("assignmentId",essayAssign.getAssignmentId());
        map.put("areaId",reqUserInfo.getAreaid());
        List<ClassOwnEssay> classOwnEssays = essayAssignDao.findClassOwnEssay(map);
        for (ClassOwnEssay classOwnEssay : classOwnEssays) {
            String key="pad_classownessay_"+classOwnEssay.getClassesId();
            if (CacheHelper.hasKey(key)){
                CacheHelper.del(key);
            }
        }
    }

    /**
     * 延期训练
     */
    @Override
    public void doEssayAssignDelayV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqEssayAssign reqEssayAssign) throws BizException, SysException, ParseException {
        // A missing assignment makes the ownership check throw before anything changes; the
        // permission rule matches doDelEssayAssignedV1.
        EssayAssign essayAssign = essayAssignDao.findEssayAssign(reqEssayAssign.getAssignmentId());
        if (reqUserInfo.getStudentid() != essayAssign.getTeacherId()){
            Teacher byId = teacherDao.findById(reqUserInfo.getStudentid());
            if (byId.getIssuper()!=1){
                throw new BizException("没有延期该训练的权限");
            }
        }
        // The allowed delay depends on the month of the request's created date: 60 days from it
        // for January, February, July and August, 90 for June and December, 30 otherwise, measured
        // against now. Example: created in March and now 45 days later is refused; created in July
        // and 45 days later is accepted.
        Date delayDate = DateUtil.convertStrToDate(reqEssayAssign.getCreated());
        Date now = new Date();
        //1、2、7、8月可延期60天，6、12月可延期90天，其它月份30天
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(delayDate);
        int i = calendar.get(Calendar.MONTH) + 1;
        if (i == 1 || i == 2 || i == 7 || i == 8) {
            if (now.getTime() - delayDate.getTime() > 60L * 24 * 60 * 60 * 1000) {
                throw new BizException("抱歉，此训练已超出可延期范围");
            }
        } else if (i == 6 || i == 12) {
            if (now.getTime() - delayDate.getTime() > 90L * 24 * 60 * 60 * 1000) {
                throw new BizException("抱歉，此训练已超出可延期范围");
            }
        }
        else {
            if (now.getTime() - delayDate.getTime() > 30L * 24 * 60 * 60 * 1000) {
                throw new BizException("抱歉，此训练已超出可延期范围");
            }
        }
        // changeTime is a date in yyyy-MM-dd form; appending 23:59:59 moves the end to the last
        // second of that day.
        String changeTime = reqEssayAssign.getChangeTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = simpleDateFormat.parse(changeTime + (" 23:59:59"));
        essayAssign.setEndTime(date);
        essayAssignDao.doUpdateEssayAssign(essayAssign);

        Map<String,Object> map =new HashMap<>();
        map.put("assignmentId",essayAssign.getAssignmentId());
        map.put("areaId",reqUserInfo.getAreaid());
        // The linked classes come from findEssayAssignToClass here and from findClassOwnEssay in
        // the delete method; both feed the same cache-key deletion.
        List<ClassOwnEssay> classOwnEssays = essayAssignDao.findEssayAssignToClass(map);
        for (ClassOwnEssay classOwnEssay : classOwnEssays) {
            String key="pad_classownessay_"+classOwnEssay.getClassesId();
            if (CacheHelper.hasKey(key)){
                CacheHelper.del(key);
            }
        }
    }

    /**
     * 获取训练批注(每个人的)
     */
    @Override
    public List<EssayAssignComm> getEssayAssignCommResult(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqEssayAssignComment reqEssayAssignComment) throws BizException, SysException {
        // queryType A loads comments by class and assignment, B by object id; anything else throws
        // BizException. Voice and medias are rewritten to download links before return.
        int assignmentId = Integer.parseInt(reqEssayAssignComment.getAssignmentId());
        long objectId = Long.parseLong(reqEssayAssignComment.getObjectId());
        Map<String, Object> map = new HashMap<>();
        map.put("assignmentId", assignmentId);
        map.put("objectId", objectId);
        List<EssayAssignComm> list = null;
        if ("A".equals(reqEssayAssignComment.getQueryType())) {
            list = essayAssignCommDao.getAssignCommsByClassesIdWithAssignmentId(map);
        } else if ("B".equals(reqEssayAssignComment.getQueryType())) {
            list = essayAssignCommDao.getAssignCommsByObjectId(map);
        } else
            throw new BizException("错误查询");
        if (list.size() > 0) {
            for (EssayAssignComm essayAssignComm : list) {
                essayAssignComm.setVoice(_7NClient.genDownLoadUrl(essayAssignComm.getVoice(), 0));
                essayAssignComm.setMedias(getUrlMedias(essayAssignComm.getMedias()));
            }
        }

        return list;
    }

    /**
     * PC获取训练批注(每个人的)
     */
    @Override
    public List<EssayAssignComm> getEssayAssignCommResultPC(ReqEssayAssignComment reqEssayAssignComment) throws BizException, SysException {
        // Same as getEssayAssignCommResult, without the session arguments.
        int assignmentId = Integer.parseInt(reqEssayAssignComment.getAssignmentId());
        long objectId = Long.parseLong(reqEssayAssignComment.getObjectId());
        Map<String, Object> map = new HashMap<>();
        map.put("assignmentId", assignmentId);
        map.put("objectId", objectId);
        List<EssayAssignComm> list = null;
        if ("A".equals(reqEssayAssignComment.getQueryType())) {
            list = essayAssignCommDao.getAssignCommsByClassesIdWithAssignmentId(map);
        } else if ("B".equals(reqEssayAssignComment.getQueryType())) {
            list = essayAssignCommDao.getAssignCommsByObjectId(map);
        } else
            throw new BizException("错误查询");
        if (list.size() > 0) {
            for (EssayAssignComm essayAssignComm : list) {
                essayAssignComm.setVoice(_7NClient.genDownLoadUrl(essayAssignComm.getVoice(), 0));
                essayAssignComm.setMedias(getUrlMedias(essayAssignComm.getMedias()));
            }
        }

        return list;
    }

    /**
     * PAD添加批注
     */
    @Override
    public EssayAssignComm doEssayAssignCommentV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo, ReqEssayAssignComment reqEssayAssignComment) throws BizException, SysException {
        // toObject must be 1 or 2. A non-empty voice needs voicelen of at least 1, and a null
        // voice counts as non-empty here. assignCommId 0 inserts a new comment and returns it; any
        // other id updates that comment's text and voice and returns null.
        int assignmentId = Integer.valueOf(reqEssayAssignComment.getAssignmentId());
        long objectId = Long.parseLong(reqEssayAssignComment.getObjectId());
        int assignCommId = reqEssayAssignComment.getAssignCommId();
        int toObject = reqEssayAssignComment.getToObject();
        if (toObject < 1 || toObject > 2)
            throw new BizException("非法操作");

        if (!"".equals(reqEssayAssignComment.getVoice()) && reqEssayAssignComment.getVoicelen() < 1) {
            throw new BizException("声音时长错误");
        }
        if (assignCommId == 0) {
            //添加
            EssayAssignComm essayAssignComm = new EssayAssignComm();
            essayAssignComm.setAssignmentId(assignmentId);
            essayAssignComm.setTeacherId(eReqUserInfo.getStudentid());
            essayAssignComm.setToObject(toObject);
            essayAssignComm.setObjectId(objectId);
            essayAssignComm.setCreated(new Date());
            essayAssignComm.setDescription(reqEssayAssignComment.getContent());
            essayAssignComm.setVoice(reqEssayAssignComment.getVoice());
            essayAssignComm.setVoiceLen(reqEssayAssignComment.getVoicelen());
            essayAssignComm.setStatus(1);
            // The id comes from the sequence before doSave, and the voice is rewritten to a
            // download link only after saving, so the stored value stays the raw key.
            essayAssignComm.setAssignCommId(essayAssignCommDao.getNextSeq());
            essayAssignCommDao.doSave(essayAssignComm);
            essayAssignComm.setVoice(_7NClient.genDownLoadUrl(essayAssignComm.getVoice(), 0));
            return essayAssignComm;
        } else {
            //修改
            EssayAssignComm essayAssignComm = essayAssignCommDao.getAssignCommByPk(assignCommId);
            // A comment id that does not exist makes the setters throw.
            essayAssignComm.setDescription(reqEssayAssignComment.getContent());
            essayAssignComm.setVoice(reqEssayAssignComment.getVoice());
            essayAssignComm.setVoiceLen(reqEssayAssignComment.getVoicelen());
            essayAssignCommDao.doUpdate(essayAssignComm);
            return null;
        }
    }

    /**
     * 批量添加批注
     */
    @Override
    public List<EssayAssignComm> doEssayAssignCommentBatchV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo, ReqEssayAssignComment reqEssayAssignComment) throws BizException, SysException {
        // Ids arrive as comma lists wrapped in ##, e.g. ##12##,##34## becomes 12,34. With no
        // comment ids, one comment per student id is inserted with its own sequence id and all are
        // returned; otherwise each listed comment is updated with the same text and voice, the
        // student list is ignored, and null is returned.
        int assignmentId = Integer.valueOf(reqEssayAssignComment.getAssignmentId());
        String studentIdsStr = reqEssayAssignComment.getStudentIdsStr().replaceAll("##", "");
        String[] studentSplit = studentIdsStr.split(",");
        String assignCommIdsStr = reqEssayAssignComment.getAssignCommIdsStr().replaceAll("##", "");
        String[] assignCommIdSplit = assignCommIdsStr.split(",");
        int toObject = reqEssayAssignComment.getToObject();
        if (toObject < 1 || toObject > 2)
            throw new BizException("非法操作");
        if (!"".equals(reqEssayAssignComment.getVoice()) && reqEssayAssignComment.getVoicelen() < 1) {
            throw new BizException("声音时长错误");
        }
        EssayAssignComm essayAssignComm;
        if (assignCommIdsStr == null || assignCommIdsStr.length() == 0) {
            List<EssayAssignComm> assignComms = new ArrayList<>();
            for (int i = 0; i < studentSplit.length; i++) {
                essayAssignComm = new EssayAssignComm();
                essayAssignComm.setAssignmentId(assignmentId);
                essayAssignComm.setTeacherId(eReqUserInfo.getStudentid());
                essayAssignComm.setToObject(toObject);
                // Each student id becomes an objectId; an empty studentIdsStr splits into one
                // empty string, and Long.valueOf then throws.
                essayAssignComm.setObjectId(Long.valueOf(studentSplit[i]));
                essayAssignComm.setCreated(new Date());
                essayAssignComm.setDescription(reqEssayAssignComment.getContent());
                essayAssignComm.setVoice(reqEssayAssignComment.getVoice());
                essayAssignComm.setVoiceLen(reqEssayAssignComment.getVoicelen());
                essayAssignComm.setStatus(1);
                essayAssignComm.setAssignCommId(essayAssignCommDao.getNextSeq());
                essayAssignCommDao.doSave(essayAssignComm);
                essayAssignComm.setVoice(_7NClient.genDownLoadUrl(essayAssignComm.getVoice(), 0));
                assignComms.add(essayAssignComm);
            }
            return assignComms;
        } else {
            for (int i = 0; i < assignCommIdSplit.length; i++) {
                essayAssignComm = essayAssignCommDao.getAssignCommByPk(Integer.valueOf(assignCommIdSplit[i]));
                essayAssignComm.setDescription(reqEssayAssignComment.getContent());
                essayAssignComm.setVoice(reqEssayAssignComment.getVoice());
                essayAssignComm.setVoiceLen(reqEssayAssignComment.getVoicelen());
                essayAssignCommDao.doUpdate(essayAssignComm);
            }
            return null;
        }
    }

    /**
     * PC添加批注
     */
    @Override
    public EssayAssignComm doEssayAssignCommentPCV1(ReqEssayAssignComment reqEssayAssignComment) throws BizException, SysException {
        // Same as doEssayAssignCommentV1, except the teacher id comes from the request's teacherId
        // instead of the session.
        int assignmentId = Integer.valueOf(reqEssayAssignComment.getAssignmentId());
        long objectId = Long.parseLong(reqEssayAssignComment.getObjectId());
        int assignCommId = reqEssayAssignComment.getAssignCommId();
        int toObject = reqEssayAssignComment.getToObject();
        if (toObject < 1 || toObject > 2)
            throw new BizException("非法操作");

        if (!"".equals(reqEssayAssignComment.getVoice()) && reqEssayAssignComment.getVoicelen() < 1) {
            throw new BizException("声音时长错误");
        }
        if (assignCommId == 0) {
            //添加
            EssayAssignComm essayAssignComm = new EssayAssignComm();
            essayAssignComm.setAssignmentId(assignmentId);
            essayAssignComm.setTeacherId(Long.valueOf(reqEssayAssignComment.getTeacherId()));
            essayAssignComm.setToObject(toObject);
            essayAssignComm.setObjectId(objectId);
            essayAssignComm.setCreated(new Date());
            essayAssignComm.setDescription(reqEssayAssignComment.getContent());
            essayAssignComm.setVoice(reqEssayAssignComment.getVoice());
            essayAssignComm.setVoiceLen(reqEssayAssignComment.getVoicelen());
            essayAssignComm.setStatus(1);
            essayAssignComm.setAssignCommId(essayAssignCommDao.getNextSeq());
            essayAssignCommDao.doSave(essayAssignComm);
            essayAssignComm.setVoice(_7NClient.genDownLoadUrl(essayAssignComm.getVoice(), 0));
            return essayAssignComm;
        } else {
            //修改
            EssayAssignComm essayAssignComm = essayAssignCommDao.getAssignCommByPk(assignCommId);
            essayAssignComm.setDescription(reqEssayAssignComment.getContent());
            essayAssignComm.setVoice(reqEssayAssignComment.getVoice());
            essayAssignComm.setVoiceLen(reqEssayAssignComment.getVoicelen());
            essayAssignCommDao.doUpdate(essayAssignComm);
            return null;
        }
    }






    /**
     * 获取学生作文列表
     */
    @Override
    public List<ResMyEssayGrade> getMyEssayGradesV1(ReqEssayAnswer reqEssayAnswer) throws SysException, ParseException {
        // Pages the user's answers, e.g. page 2 with pageSize 10 gives offset 10, and fills the
        // full score per answerType as in myExamHistoryV2; a missing assignment or essay base
        // leaves the score unset, and an empty result is returned rather than refused.
        Map<String,Object> map =new HashMap<>();
        map.put("uid",Long.valueOf(reqEssayAnswer.getUid()));
        Page page = new Page();
        page.setLimit(reqEssayAnswer.getPageSize());
        page.setOffset((reqEssayAnswer.getPage() - 1) * reqEssayAnswer.getPageSize());
        map.put("page",page);
        List<ResMyEssayGrade> resultList = new ArrayList<>();
        resultList = essayDao.getMyEssayGrades(map);
        for (ResMyEssayGrade resMyEssayGrade : resultList) {
            if (resMyEssayGrade.getAnswerType() == 1) {
                if (resMyEssayGrade.getAssignmentId() != 0) {
                    EssayAssign essayAssign = essayAssignDao.findEssayAssign(resMyEssayGrade.getAssignmentId());
                    if (essayAssign!=null){
                        resMyEssayGrade.setSetScore(essayAssign.getTotalScore());
                    }                   
                } else if (resMyEssayGrade.getEssayBaseId() != 0) {
                    EssayBase essayBase = essayDao.getEssayBaseByEssayBaseId(resMyEssayGrade.getEssayBaseId());
                    if (essayBase!=null){
                        resMyEssayGrade.setSetScore(essayBase.getSetScore());
                    }                   
                }
            } else if (resMyEssayGrade.getAnswerType() == 2) {
                resMyEssayGrade.setSetScore(100);
            }else if (resMyEssayGrade.getAnswerType() == 3){
                if (resMyEssayGrade.getAssignmentId() != 0){
                    EssayAssign essayAssign = essayAssignDao.findEssayAssign(resMyEssayGrade.getAssignmentId());
                    if (essayAssign!=null){
                        resMyEssayGrade.setSetScore(essayAssign.getTotalScore());
                    }                   
                }
            }
            resMyEssayGrade.setServerTime(new Date());
            resMyEssayGrade.setUserExpirationTime(this.getUserExpirationTime(Long.parseLong(resMyEssayGrade.getUid())));
            resMyEssayGrade.setAnswerCreatedTime(resMyEssayGrade.getCreated());
        }
        return resultList;
    }

    /**
     * 获取用户的过期时间
     */
    public Date getUserExpirationTime(long uid) throws SysException, ParseException {
        // Returns the latest endtime among the user's purchased goods, truncated to whole seconds,
        // or null when there are none. Example: end times in March and June give the June one.
        List<UserOwnLesson> list = vBaseUserDao.findUserGoodsDate(uid);
        Date biggestDate = null;
        for (UserOwnLesson userOwnLesson : list) {
            if(biggestDate==null){
                biggestDate=userOwnLesson.getEndtime();
            }else {
                if(userOwnLesson.getEndtime().getTime() > biggestDate.getTime()){
                    biggestDate=userOwnLesson.getEndtime();
                 }
            }
        }
        if(biggestDate==null){  // 如果过期时间为空
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.parse(sdf.format(biggestDate));
    }

    /**
     * 编辑更新作文提交的分数到数据库中
     */
    @Override
    public void doSaveEssayAssignScoreV1(ReqEssayAssign reqEssayAssign) {
        // Only the answer id and the two scores are set on the EssayAnswer handed to the DAO;
        // humanScore and score both receive the teacher's score.
        Integer essayAnswerId = reqEssayAssign.getEssayAnswerId();
        Double teacherScore = reqEssayAssign.getTeacherScore();
        EssayAnswer essayAnswer = new EssayAnswer();
        essayAnswer.setEssayAnswerId(essayAnswerId);
        essayAnswer.setHumanScore(teacherScore);

        //修改分数时score同步设置为老师的分数
        essayAnswer.setScore(teacherScore);

        essayAnswerDao.doUpdateEssayAnswerScoreAndHumanScore(essayAnswer);
    }

    /**
     * 获取按essayAnswerId得到学生作文提交记录
     */
    @Override
    public EssayAnswer getEssayAnswerDetailV1(ReqEssay reqEssay) throws SysException, ParseException {
        // Loads one answer and adds the writer's real name, a download link for a non-empty
        // picture, the server time and the membership end time. A missing answer or user makes the
        // method throw NullPointerException.
        Integer essayAnswerId = reqEssay.getEssayAnswerId();
        EssayAnswer essayAnswer = essayAnswerDao.getEssayAnswerById(essayAnswerId);
        VBaseUser byId = vBaseUserCacheDao.findById(essayAnswer.getUid());
        essayAnswer.setTrueName(byId.getTruename());
        if(essayAnswer.getPicture() != null && essayAnswer.getPicture().length() > 0){
            essayAnswer.setPicture(_7NClient.genDownLoadUrl(essayAnswer.getPicture(),0));
        }
        essayAnswer.setServerTime(new Date());
        essayAnswer.setUserExpirationTime(this.getUserExpirationTime(essayAnswer.getUid()));
        essayAnswer.setAnswerCreatedTime(essayAnswer.getCreated());
        return essayAnswer;
    }

    /**
     * 获取布置作文的标签列表
     */
    @Override
    public List<ResEssayLabel> getEssayLabelListV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo ,ReqEssay reqEssay) throws SysException ,BizException{
        // classesIds lists the target classes as #-wrapped comma ids, e.g. #5#,#7# becomes 5,7;
        // ids not found in the cache are skipped. When any remain, defaults follow those classes
        // through the four-argument getClassDefultVersion.
        List<Classes> upClasses=new ArrayList<>();
        if (reqEssay.getClassesIds()!=null){
            String classesIds = reqEssay.getClassesIds().replace("#", "");
            if (classesIds.length()>0){
                String[] split = classesIds.split(",");
                for (String s : split) {
                    Classes classesByID = classesCacheDao.findClassesByID(Long.parseLong(s));
                    if (classesByID!=null){
                        upClasses.add(classesByID);
                    }
                }
            }
        }
        // Builds three labels: type 1 grades with versions, type 2 themes marked as the default
        // label, and type 3 past-year exams with isAvailable 0.
        long uid = reqUserInfo.getStudentid();
        List<Classes> classesList=new ArrayList<>();
        List<ResEssayLabel> result = new ArrayList<>();
        //课内
        ResEssayLabel gradeAndVersion = new ResEssayLabel();
        gradeAndVersion.setType(1);
        gradeAndVersion.setName("课内同步");
        gradeAndVersion.setIsAvailable(1);
        gradeAndVersion.setIsDefault(0);
        Map<String, Object> gradeParams = new HashMap<>();
        gradeParams.put("paraType", 38);
        gradeParams.put("paraInt", 9);
        List<ResGrade> gradeList = parameterDao.getParameterByParaIntAndType_1(gradeParams);
        // A student contributes only their own class and a teacher all classes from
        // findClassesByTeacherid; with no class at all the default step throws BizException.
        if(_3EUtil.isStudent(uid)){
            Classes classByStudentId = studentDao.findClassByStudentid(uid);
            if (classByStudentId != null) {
                classesList.add(classByStudentId);
            }
            if (upClasses!=null&&upClasses.size()>0){
                this.getClassDefultVersion(upClasses, classesList, gradeList, uid);
            }else {
                this.getClassDefultVersion(classesList, gradeList, uid);
            }
        }else {
            List<Classes> classesByTeacherId = classesDao.findClassesByTeacherid(reqUserInfo.getStudentid());
            classesList.addAll(classesByTeacherId);
            if (upClasses!=null&&upClasses.size()>0){
                this.getClassDefultVersion(upClasses, classesList, gradeList, uid);
            }else {
                this.getClassDefultVersion(classesList, gradeList, uid);
            }
        }
        gradeAndVersion.setGradeList(gradeList);

        result.add(gradeAndVersion);
        //话题
        ResEssayLabel theme = new ResEssayLabel();
        theme.setType(2);
        theme.setName("话题");
        theme.setIsAvailable(1);
        theme.setIsDefault(1);
        Map<String, Object> map = new HashMap<>();
        map.put("paraType", 38);
        map.put("paraInt", 3);
        map.put("valueInt", 0);
        List<ResPara> themeList = parameterDao.getParameterByParaIntAndTypeAndValueInt(map);
        theme.setParas(themeList);
        result.add(theme);
        //真题
        ResEssayLabel tests = new ResEssayLabel();
        tests.setType(3);
        tests.setName("真题");
        tests.setIsAvailable(0);
        tests.setIsDefault(0);
        List<ResPara> testsList = essayDao.getEssayYear();
        tests.setParas(testsList);
        result.add(tests);
        return result;
    }

    /**
     * 获取布置作文的标签列表
     */
    @Override
    public List<ResEssayLabel> getEssayLabelListMiniAppV1(ReqEssay reqEssay) throws SysException ,BizException{
        // Returns the same three labels as getEssayLabelListV1, but the user comes from reqEssay's
        // uid and the defaults always follow the user's own classes.
        long uid = Long.valueOf(reqEssay.getUid());
        List<Classes> classesList=new ArrayList<>();
        List<ResEssayLabel> result = new ArrayList<>();
        //课内
        ResEssayLabel gradeAndVersion = new ResEssayLabel();
        gradeAndVersion.setType(1);
        gradeAndVersion.setName("课内同步");
        gradeAndVersion.setIsAvailable(1);
        gradeAndVersion.setIsDefault(0);
        Map<String, Object> gradeParams = new HashMap<>();
        gradeParams.put("paraType", 38);
        gradeParams.put("paraInt", 9);
        List<ResGrade> gradeList = parameterDao.getParameterByParaIntAndType_1(gradeParams);
        if(_3EUtil.isStudent(uid)){
            Classes classByStudentId = studentDao.findClassByStudentid(uid);
            classesList.add(classByStudentId);
            this.getClassDefultVersion(classesList, gradeList, uid);
        }else {
            List<Classes> classesByTeacherId = classesDao.findClassesByTeacherid(uid);
            classesList.addAll(classesByTeacherId);
            this.getClassDefultVersion(classesList, gradeList, uid);
        }
        gradeAndVersion.setGradeList(gradeList);
        result.add(gradeAndVersion);

        //话题
        ResEssayLabel theme = new ResEssayLabel();
        theme.setType(2);
        theme.setName("话题");
        theme.setIsAvailable(1);
        theme.setIsDefault(1);
        Map<String, Object> map = new HashMap<>();
        map.put("paraType", 38);
        map.put("paraInt", 3);
        map.put("valueInt", 0);
        List<ResPara> themeList = parameterDao.getParameterByParaIntAndTypeAndValueInt(map);
        theme.setParas(themeList);
        result.add(theme);
        //真题
        ResEssayLabel tests = new ResEssayLabel();
        tests.setType(3);
        tests.setName("真题");
        tests.setIsAvailable(0);
        tests.setIsDefault(0);
        List<ResPara> testsList = essayDao.getEssayYear();
        tests.setParas(testsList);
        result.add(tests);
        return result;
    }

    @Override
    public void doAssignEssayV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo ,ReqEssayAssign reqEssayAssign) throws SysException, BizException {
        // A super teacher (issuper 1) may assign to classes owned by other teachers: the classes
        // are grouped by owner and one assignment is saved per owner, under that owner and the
        // first class's area. Any other teacher gets one assignment under their own id and area
        // for all listed classes. Each class then gets a ClassOwnEssay link and its cached list is
        // cleared.
        Teacher byId = teacherDao.findById(reqUserInfo.getStudentid());
        if (byId.getIssuper() == 1) {
            if (reqEssayAssign.getEssayBaseId() != null && reqEssayAssign.getEssayBaseId() == 0) {
                CosUtil.CosSign(reqEssayAssign.getDemand() + " " + reqEssayAssign.getEssayBaseModel());
            }
            // classesIds is a #-wrapped comma list; every id must exist in the class cache, or the
            // request throws before anything is saved.
            String classesIds = reqEssayAssign.getClassesIds().replace("#", "");
            List<Classes> classesList=new ArrayList<>();
            for(String classesId:classesIds.split(",")) {
                Long classesIdL = Long.valueOf(classesId);
                Classes classes = classesCacheDao.findClassesByID(classesIdL);
                if (classes == null) {
                    throw new BizException("班级信息不存在："+classesId);
                }
                classesList.add(classes);
            }
            //按teacherId 分组
            Map<Long, List<Classes>>  teacherClassesMap = classesList.stream().collect(Collectors.groupingBy(Classes::getTeacherid));
            // Example: classes 1 and 2 of teacher A and class 3 of teacher B yield two
            // assignments, one linked to 1 and 2 and one to 3; HashMap key order decides which is
            // saved first.
            for(Long teacherId :teacherClassesMap.keySet()){
                List<Classes> teacherClasses = teacherClassesMap.get(teacherId);
                EssayAssign essayAssign = new EssayAssign();
                essayAssign.setTeacherId(teacherId);
                essayAssign.setEssayBaseId(reqEssayAssign.getEssayBaseId());
                essayAssign.setEssayType(reqEssayAssign.getEssayType());
                essayAssign.setStyle(reqEssayAssign.getStyle());
                essayAssign.setWordCount(reqEssayAssign.getWordCount());
                essayAssign.setDemand(reqEssayAssign.getDemand());
                essayAssign.setPicture(reqEssayAssign.getPicture());
                essayAssign.setDescription(reqEssayAssign.getDescription());
                essayAssign.setTitle(reqEssayAssign.getTitle());
                essayAssign.setAreaId(teacherClasses.get(0).getAreaid());
                essayAssign.setAssignTime(reqEssayAssign.getAssignTime());
                essayAssign.setTotalScore(reqEssayAssign.getTotalScore());
                essayAssign.setType(1);
                essayAssign.setCreated(new Date());
                essayAssign.setEndTime(DateUtil.convertStrToDate(reqEssayAssign.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
                essayAssign.setStartTime(DateUtil.convertStrToDate(reqEssayAssign.getStartTime(), "yyyy-MM-dd HH:mm:ss"));
                essayAssign.setStatus(1);
                essayAssign.setAssignmentId(essayAssignDao.getNextSeq());
                essayAssignDao.doSave(essayAssign);
                // 发通知，发短信
                if (reqUserInfo.getSource() == 16) {
                    // For source 16, the group's class ids are mapped through contrastDao (type 3)
                    // to external source ids, joined with commas, and sent with the title and the
                    // requester's recognize code to xiaoXinTongTool. Any failure is logged and
                    // swallowed, so the assignment still completes.
                    try {
                        Map<String, Object> map = new HashMap<>();
                        map.put("source", 16);
                        map.put("type", 3);
                        map.put("targetIds", teacherClasses.stream()
                                .filter(classes -> classes != null && classes.getClassesid() != 0)
                                .map(Classes::getClassesid)
                                .collect(Collectors.toList()));
                        List<Contrast> contrastList = contrastDao.getContrastList(map);
                        StringBuilder sourceIdStr = new StringBuilder();
                        for (int k = 0; k < contrastList.size(); k++) {
                            Contrast contrast = contrastList.get(k);
                            if(contrast==null || contrast.getSourceId()==null) continue;
                            if (sourceIdStr.length()>0) {
                                sourceIdStr.append(",");
                            }
                            sourceIdStr.append(contrast.getSourceId());
                        }
                        // 发通知，发短信
                        org.json.JSONObject jsonObjectXXT = new org.json.JSONObject();
                        jsonObjectXXT.put("homeworkName", essayAssign.getTitle());
                        jsonObjectXXT.put("noticeType", 1);
                        jsonObjectXXT.put("srcAccount", reqUserInfo.getRecognizecode());
                        jsonObjectXXT.put("destUnitIds", sourceIdStr.toString());
                        xiaoXinTongTool.sendMessageHandler(jsonObjectXXT);
                    } catch (Exception e) {
                        log.error("校信通发短信调用报错:" + e);
                    }
                }
                // Each assignment made in this branch is logged with type 14 under the requesting
                // super teacher's id.
                AdminOperLog adminOperLog = new AdminOperLog();
                adminOperLog.setAdminId(reqUserInfo.getStudentid());
                adminOperLog.setType(14);
                adminOperLog.setCreated(TimeTool.nowDateTime());
                adminOperLog.setDescription("超级教师布置作文作业:" + essayAssign.getAssignmentId());
                adminOperLogDao.doSave(adminOperLog);
                // A custom essay (essayBaseId 0) with model text also stores an EssayBaseModel
                // linked by assignmentId; BeanUtils first copies matching request properties and
                // the explicit setters then override them.
                if (reqEssayAssign.getEssayBaseId() != null && reqEssayAssign.getEssayBaseId() == 0 && reqEssayAssign.getEssayBaseModel() != null && reqEssayAssign.getEssayBaseModel().length() > 0) {
                    // 新增题型模板
                    EssayBaseModel essayBaseModel = new EssayBaseModel();
                    BeanUtils.copyProperties(reqEssayAssign, essayBaseModel);
                    essayBaseModel.setEssayBaseModelId(essayBaseModelDao.getSeqEssayBaseModel());
                    essayBaseModel.setEssayBaseId(0);
                    essayBaseModel.setEnContent(reqEssayAssign.getEssayBaseModel());
                    essayBaseModel.setCnContent("");
                    essayBaseModel.setCreated(DateUtil.convertStrToDate(DateUtil.convertDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));
                    essayBaseModel.setType(2);
                    essayBaseModel.setStatus(1);
                    essayBaseModel.setEnTitle(reqEssayAssign.getTitle());
                    essayBaseModel.setCnTitle("");
                    essayBaseModel.setDemand(reqEssayAssign.getDemand());
                    essayBaseModel.setDemandPic("");
                    essayBaseModel.setAssignmentId(essayAssign.getAssignmentId());
                    essayBaseModelDao.doSaveEssayBaseModel(essayBaseModel);
                }
                for (Classes classes : teacherClasses) {
                    ClassOwnEssay classOwnEssay = new ClassOwnEssay();
                    classOwnEssay.setAreaId(classes.getAreaid());
                    classOwnEssay.setAssignmentId(essayAssign.getAssignmentId());
                    classOwnEssay.setClassesId(classes.getClassesid());
                    essayAssignDao.doSaveClassOwnEssay(classOwnEssay);
                }
                // Cache keys are deleted after the link rows exist, so the next read loads a list
                // that includes this assignment.
                for (Classes classes : teacherClasses) {
                    String key = "pad_classownessay_" + classes.getClassesid();
                    if (CacheHelper.hasKey(key)) {
                        CacheHelper.del(key);
                    }
                }
            }
        } else {
            if (reqEssayAssign.getEssayBaseId() != null && reqEssayAssign.getEssayBaseId() == 0) {
                CosUtil.CosSign(reqEssayAssign.getDemand() + " " + reqEssayAssign.getEssayBaseModel());
            }
            String classesIds = reqEssayAssign.getClassesIds().replace("#", "");
            List<Classes> classesList = new ArrayList<>();
            for (String classesId : classesIds.split(",")) {
                Long classesIdL = Long.valueOf(classesId);
                Classes classes = classesCacheDao.findClassesByID(classesIdL);
                if (classes == null) {
                    throw new BizException("班级信息不存在：" + classesId);
                }
                classesList.add(classes);
            }
            // One assignment covers all listed classes, owned by the requester and tagged with the
            // requester's area; this branch writes no operation log.
            EssayAssign essayAssign = new EssayAssign();
            essayAssign.setTeacherId(reqUserInfo.getStudentid());
            essayAssign.setEssayBaseId(reqEssayAssign.getEssayBaseId());
            essayAssign.setEssayType(reqEssayAssign.getEssayType());
            essayAssign.setStyle(reqEssayAssign.getStyle());
            essayAssign.setWordCount(reqEssayAssign.getWordCount());
            essayAssign.setDemand(reqEssayAssign.getDemand());
            essayAssign.setPicture(reqEssayAssign.getPicture());
            essayAssign.setDescription(reqEssayAssign.getDescription());
            essayAssign.setTitle(reqEssayAssign.getTitle());
            essayAssign.setAreaId(reqUserInfo.getAreaid());
            essayAssign.setAssignTime(reqEssayAssign.getAssignTime());
            essayAssign.setTotalScore(reqEssayAssign.getTotalScore());
            essayAssign.setType(1);
            essayAssign.setCreated(new Date());
            essayAssign.setEndTime(DateUtil.convertStrToDate(reqEssayAssign.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
            essayAssign.setStartTime(DateUtil.convertStrToDate(reqEssayAssign.getStartTime(), "yyyy-MM-dd HH:mm:ss"));
            essayAssign.setStatus(1);
            essayAssign.setAssignmentId(essayAssignDao.getNextSeq());
            essayAssignDao.doSave(essayAssign);
            // 发通知，发短信
            if (reqUserInfo.getSource() == 16) {
                // Same notification as the super-teacher branch, covering every listed class in
                // one message.
                try {
                    Map<String, Object> map = new HashMap<>();
                    map.put("source", 16);
                    map.put("type", 3);
                    map.put("targetIds", classesList.stream()
                            .filter(classes -> classes != null && classes.getClassesid() != 0)
                            .map(Classes::getClassesid)
                            .collect(Collectors.toList()));
                    List<Contrast> contrastList = contrastDao.getContrastList(map);
                    StringBuilder sourceIdStr = new StringBuilder();
                    for (int k = 0; k < contrastList.size(); k++) {
                        Contrast contrast = contrastList.get(k);
                        if(contrast==null || contrast.getSourceId()==null) continue;
                        if (sourceIdStr.length()>0) {
                            sourceIdStr.append(",");
                        }
                        sourceIdStr.append(contrast.getSourceId());
                    }
                    // 发通知，发短信
                    org.json.JSONObject jsonObjectXXT = new org.json.JSONObject();
                    jsonObjectXXT.put("homeworkName", essayAssign.getTitle());
                    jsonObjectXXT.put("noticeType", 1);
                    jsonObjectXXT.put("srcAccount", reqUserInfo.getRecognizecode());
                    jsonObjectXXT.put("destUnitIds", sourceIdStr.toString());
                    xiaoXinTongTool.sendMessageHandler(jsonObjectXXT);
                } catch (Exception e) {
                    log.error("校信通发短信调用报错:" + e);
                }
            }
            if (reqEssayAssign.getEssayBaseId() == 0 && reqEssayAssign.getEssayBaseModel() != null && reqEssayAssign.getEssayBaseModel().length() > 0) {
                // 新增题型模板
                EssayBaseModel essayBaseModel = new EssayBaseModel();
                BeanUtils.copyProperties(reqEssayAssign, essayBaseModel);
                essayBaseModel.setEssayBaseModelId(essayBaseModelDao.getSeqEssayBaseModel());
                essayBaseModel.setEssayBaseId(0);
                essayBaseModel.setEnContent(reqEssayAssign.getEssayBaseModel());
                essayBaseModel.setCnContent("");
                essayBaseModel.setCreated(DateUtil.convertStrToDate(DateUtil.convertDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));
                essayBaseModel.setType(2);
                essayBaseModel.setStatus(1);
                essayBaseModel.setEnTitle(reqEssayAssign.getTitle());
                essayBaseModel.setCnTitle("");
                essayBaseModel.setDemand(reqEssayAssign.getDemand());
                essayBaseModel.setDemandPic("");
                essayBaseModel.setAssignmentId(essayAssign.getAssignmentId());
                essayBaseModelDao.doSaveEssayBaseModel(essayBaseModel);
            }
            for (Classes classes : classesList) {
                ClassOwnEssay classOwnEssay = new ClassOwnEssay();
                classOwnEssay.setAreaId(classes.getAreaid());
                classOwnEssay.setAssignmentId(essayAssign.getAssignmentId());
                classOwnEssay.setClassesId(classes.getClassesid());
                essayAssignDao.doSaveClassOwnEssay(classOwnEssay);
            }
            for (Classes classes : classesList) {
                String key = "pad_classownessay_" + classes.getClassesid();
                if (CacheHelper.hasKey(key)) {
                    CacheHelper.del(key);
                }
            }
        }
    }

    /**
     * 获取布置作文的其他标签列表
     */
    @Override
    public Map<String, Object> getEssayOtherLabelListV1() {
        // Returns essay types (paraInt 1) and styles (paraInt 2) under paraType 38 and valueInt 0,
        // reusing one map and changing only paraInt; the style named 续写文 ("continuation writing")
        // is removed before return.
        Map<String, Object> result = new HashMap<>();
        //题型
        Map<String, Object> map = new HashMap<>();
        map.put("paraType", 38);
        map.put("paraInt", 1);
        map.put("valueInt", 0);
        List<ResPara> EssayTypeList = parameterDao.getParameterByParaIntAndTypeAndValueInt(map);
        result.put("essayTypeList",EssayTypeList);
        //文体
        map.put("paraInt",2);
        List<ResPara> styleList = parameterDao.getParameterByParaIntAndTypeAndValueInt(map);
        List<ResPara> filteredList = styleList.stream()
                .filter(resPara -> !"续写文".equals(resPara.getValueStr()))
                .collect(Collectors.toList());
        result.put("styleList",filteredList);
        return result;
    }

    /**
     * PAD获取老师、班级级别的作文任务列表
     */
    @Override
    public List<ResClassEssayAssgin> getClassesPracticeV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqEssayAssign reqEssayAssign) throws SysException, BizException {
        // Session-based variant of getClassesPracticePCV1 that also computes, per assignment, how
        // many students answered, the class size, and average paper and 100-point scores.
        List<ResClassEssayAssgin> resultList = new ArrayList<>();
        long classesId = reqEssayAssign.getClassesId();
        Classes classes = classesCacheDao.findClassesByID(classesId);
        if (classes == null) {
            throw new BizException("找不到班级信息");
        }
        Map<String, Object> map =new HashMap<>();
        map.put("classesId", classesId);
        map.put("page", requestInfo.getPage());
        List<EssayAssign> essayAssigns = essayAssignDao.findAllEssayAssignByClassId(map);
        for (EssayAssign essayAssign : essayAssigns) {
            ResClassEssayAssgin resClassEssayAssgin = new ResClassEssayAssgin();
            ClassHelper.copyProperties(essayAssign,resClassEssayAssgin);
            String picture = resClassEssayAssgin.getPicture();
            if (picture!=null&&!"".equals(picture)){
                resClassEssayAssgin.setPicture(_7NClient.genDownLoadUrl(picture,0));
            }else {
                resClassEssayAssgin.setPicture("");
            }
            Map<String, Object> commParams=new HashMap<>();
            commParams.put("assignmentId",essayAssign.getAssignmentId());
            commParams.put("objectId",classesId);
            List<EssayAssignComm>  essayAssignCommList = essayAssignCommDao.getEssayAssignCommByObjectId(commParams);
            if (essayAssignCommList.size()>0){
                resClassEssayAssgin.setIsAssignComm(1);
            }
            //获取作文完成情况
            Map<String,Object> mapList=new java.util.HashMap<>();
            mapList.put("assignmentId", essayAssign.getAssignmentId());
            mapList.put("classesId", classesId);
            mapList.put("areaId", reqUserInfo.getAreaid());
            List<EssayAnswer> essayAnswerList =essayAnswerDao.findEssayAnswerClassAssign(mapList);
            int completeNum = essayAnswerList.size();
            // totalNum counts the class's students from the same map, so it includes students who
            // have not answered.
            int totalNum = classesDao.findStudentsByClassesId(mapList).size();
            double avgAllScore = 0.00;
            double avgAllhundredScore = 0.00;
            int avgScoreNum = completeNum;
            //试卷总分
            int  totalAvgScore = essayAssign.getTotalScore();
            // A positive human score counts toward the paper average as it is and toward the
            // 100-point average as 100 * score / totalScore rounded to two decimals, e.g. 24 of 30
            // gives 80.00; otherwise trueScore feeds the paper average and origiScore the
            // 100-point one.
            for (EssayAnswer essayAnswer : essayAnswerList) {
                double score = 0.00;
                if (essayAnswer.getHumanScore() > 0) {
                    avgAllScore = avgAllScore+ essayAnswer.getHumanScore();
                    score = Double.valueOf(new DecimalFormat("#.00").format(100 * (essayAnswer.getHumanScore()) / (essayAssign.getTotalScore())));
                }else {
                    avgAllScore = avgAllScore+essayAnswer.getTrueScore();
                    score=essayAnswer.getOrigiScore();
                }
                avgAllhundredScore = avgAllhundredScore+score;
                
            }
            resClassEssayAssgin.setCompleteNum(completeNum);
            resClassEssayAssgin.setTotalNum(totalNum);
            // With no answers both averages are 0.00; otherwise both sums are divided by the
            // answer count and passed through formatScore.
            if (avgScoreNum == 0) {
                resClassEssayAssgin.setAvgScore(0.00);
                resClassEssayAssgin.setHundredAvgScore(0.00);
            } else {
                resClassEssayAssgin.setAvgScore(NumberTool.formatScore(Double.valueOf(avgAllScore / avgScoreNum)));
                resClassEssayAssgin.setHundredAvgScore(NumberTool.formatScore(Double.valueOf(avgAllhundredScore / avgScoreNum)));
            }
            resClassEssayAssgin.setTotalAvgScore(totalAvgScore);
            resultList.add(resClassEssayAssgin);
        }
        return resultList;
    }

    //////////////////////////////////////////////////////////分享相关//////////////////////////////////////////////////////
    /**
     * 分享作文活动
     */
    @Override
    public ResClassEssayAssgin getShareEssayDetailV1(ReqShare reqShare) throws SysException {
        // Loads one assignment for sharing and returns its fields with the picture rewritten to a
        // download link, or "" when there is no picture.
        EssayAssign essayAssign = essayAssignDao.findEssayAssign(Integer.valueOf(reqShare.getAssignmentId()));
        ResClassEssayAssgin resClassEssayAssgin = new ResClassEssayAssgin();
        ClassHelper.copyProperties(essayAssign,resClassEssayAssgin);
        String picture = resClassEssayAssgin.getPicture();
        if (picture!=null&&!"".equals(picture)){
            resClassEssayAssgin.setPicture(_7NClient.genDownLoadUrl(picture,0));
        }else {
            resClassEssayAssgin.setPicture("");
        }
        return resClassEssayAssgin;
    }
}
