package com._3e.http.teachercenter.service;

import com._3e.cachedao.AssignCacheDao;
import com._3e.cachedao.VBaseUserCacheDao;
import com._3e.common.utils._3EUtil;
import com._3e.dao.AssignDao;
import com._3e.dao.FinishAssignStatDao;
import com._3e.dto.AssignmentTaskStatus;
import com._3e.dto.MaxScoreJContent;
import com._3e.entity.Assigndetail;
import com._3e.entity.Assignment;
import com._3e.entity.Parameter;
import com._3e.entity.VBaseUser;
import com._3e.http.teachercenter.dto.achivement.AssignDetailBookVO;
import com._3e.http.teachercenter.dto.achivement.AssignDetailLessonVO;
import com._3e.http.teachercenter.dto.achivement.AssignDetailUnitVO;
import com._3e.http.teachercenter.dto.achivement.LessonCountVO;
import com._3e.http.teachercenter.dto.achivement._3EReqClassAssignmentStatus;
import com._3e.http.teachercenter.dto.achivement._3EResClassAssignmentStatus;
import com._3e.newdao.ParameterDao;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.zalbezo._7n._7NClient;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class _3ETCAchivementServiceImpl implements _3ETCAchivementServiceIF {

    @Autowired
    private AssignDao assignDao;

    @Autowired
    private AssignCacheDao assignCacheDao;

    @Autowired
    private VBaseUserCacheDao vBaseUserCacheDao;

    @Autowired
    private FinishAssignStatDao finishAssignStatDao;

    @Autowired
    private ParameterDao parameterDao;


    /**
     * Builds one status row per student of the class for the given assignment. Each row carries
     * the lesson count, scores, per-lesson progress with a completion percentage, the user name
     * and a generated remark.
     */
    @Override
    @SuppressWarnings({"Duplicates"})
    public List<_3EResClassAssignmentStatus> classesassignmentstatusV3(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqClassAssignmentStatus _3eReqClassAssignmentStatus) throws SysException, BizException, ParseException {
        // Both ids must be numeric text, or valueOf throws NumberFormatException.
        int assignmentid = Integer.valueOf(_3eReqClassAssignmentStatus.getAssignmentid());
        long classesid = Long.valueOf(_3eReqClassAssignmentStatus.getClassesid());// 班级id
        Assignment assignment = assignCacheDao.findAssignment(assignmentid);
        if (assignment == null) {
            throw new BizException("所选训练不存在");
        }
        boolean isWord = "W".equals(assignment.getAssigntype());
        //获取作业对应的单元id和课程id集合
        // 根据作业找到对应的lessonid
        List<Assigndetail> assigndetailList = assignCacheDao.findAssignDetailByAssignmentid(assignmentid);
        //获取作业详情信息
        List<AssignDetailBookVO> assignDetailBookVOS = assignCacheDao.findAssignDetailByAssignmentidV2(assignmentid);

        List<Integer> lessonids = new ArrayList<>();
        List<MaxScoreJContent> maxScoreJContents = new ArrayList<>();

        int lessonCount = assigndetailList.size();
        List<AssignmentTaskStatus> assignmentTaskStatusList;
        // Word assignments take the words-count query only. They skip the lesson id list, paging,
        // the voice URL prefix and the howmuch cap.
        if (isWord) {
            int wordsCount = assignDao.findAssignWordsCount(assignmentid);
            Map<String, Object> map = new HashMap<>();
            map.put("classesId", classesid);
            map.put("areaid", _3eReqUserInfo.getAreaid());
            map.put("wordsCount", wordsCount);
            map.put("assignmentId", assignmentid);
            assignmentTaskStatusList = assignDao.findAssignmentTaskStatusOfWordV2(map);

        } else {
            for (Assigndetail assigndetail : assigndetailList) {
                lessonids.add(Integer.valueOf(assigndetail.getLessonid()));
            }
            Map<String, Object> map = new HashMap<>();
            map.put("classesId", classesid);
            map.put("areaid", _3eReqUserInfo.getAreaid());
            map.put("lessonIds", lessonids);
            map.put("page", requestInfo.getPage());
            map.put("assignmentId", assignment.getAssignmentid());
            assignmentTaskStatusList = assignDao.findAssignmentTaskStatusV2(map);
            //根据作业积分方式，决定是否需要再次过滤获取每个孩子最高成绩对应的音频。
            Short[] pointCaseTypes = assignment.getPointCaseTypes();
            // The max-score query runs only when pointCaseTypes is exactly one element equal to 4.
            // In every other case maxScoreJContents stays empty. The times are added after the
            // status query, so they only reach findMaxScoreJcontent.
            if (pointCaseTypes != null && pointCaseTypes.length == 1 && pointCaseTypes[0] == 4) { //只有没有句子条数限制时才根据训练起止时间判断
                map.put("startTime", assignment.getStarttime());
                map.put("endTime", assignment.getEndtime());
                maxScoreJContents = assignDao.findMaxScoreJcontent(map);
            }

            for (AssignmentTaskStatus assignmentTaskStatus : assignmentTaskStatusList) {
                // A non-blank goodVoice is prefixed with the ALIOSS.CDNURL config value and a
                // slash.
                if (!StringUtils.isBlank(assignmentTaskStatus.getGoodVoice())) {
                    assignmentTaskStatus.setGoodVoice(
                            ServerConfig.getValue("ALIOSS.CDNURL") + "/" + assignmentTaskStatus.getGoodVoice()
                    );
                }
                //修复,老师设置的计划小于boss端的完成进度。进度应该显示为100%
                if (assignmentTaskStatus.getHowmuch() != null && Integer.parseInt(assignmentTaskStatus.getHowmuch()) > lessonCount) {
                    assignmentTaskStatus.setHowmuch(String.valueOf(lessonCount));//进度与总课次一致
                }
            }
        }

        List<_3EResClassAssignmentStatus> resultList = new ArrayList<>();
        _3EResClassAssignmentStatus _3EResClassAssignmentStatus1 = null;
        for (AssignmentTaskStatus assignmentTaskStatus : assignmentTaskStatusList) {
            _3EResClassAssignmentStatus1 = new _3EResClassAssignmentStatus();
            _3EResClassAssignmentStatus1.setLessoncount(""+lessonCount);
            ClassHelper.copyProperties(assignmentTaskStatus, _3EResClassAssignmentStatus1);
            Short[] pointCaseTypes = assignment.getPointCaseTypes();
            // If several max-score rows share this student's uid, the last one decides
            // achivementId.
            if (pointCaseTypes != null && pointCaseTypes.length == 1 && pointCaseTypes[0] == 4) { //只有没有句子条数限制时才根据训练起止时间判断
                for (MaxScoreJContent maxScoreJContent : maxScoreJContents) {
                    if (maxScoreJContent.getUid().longValue() == _3EResClassAssignmentStatus1.getStudentid()) {
                        // Content starting with "{" is a JSON object, not an array, and gives
                        // achivementId 0. So does an empty array.
                        if (maxScoreJContent.getJContent().startsWith("{")) {
                            _3EResClassAssignmentStatus1.setAchivementId(0L);
                        } else {
                            JSONArray array = JSONArray.parseArray(maxScoreJContent.getJContent());
                            if (array != null && array.size() > 0) {
                                _3EResClassAssignmentStatus1.setAchivementId(maxScoreJContent.getAchivementId());
                            } else {
                                _3EResClassAssignmentStatus1.setAchivementId(0L);
                            }
                        }
                    }
                }
            }
            // Each student gets a deep copy of the book list made by a JSON round trip, because
            // the per-lesson fields set below would otherwise carry over to the next student. The
            // original list stays unchanged and goes to students with no jContent.
            String jsonString = JSON.toJSONString(assignDetailBookVOS);
            List<AssignDetailBookVO> assignDetailBookVOS_final = JSON.parseArray(jsonString, AssignDetailBookVO.class);
            String jContentStr = assignmentTaskStatus.getjContent();
            // A null jContent leaves percentage unset and returns the list without per-student
            // lesson data.
            if (jContentStr==null){
                _3EResClassAssignmentStatus1.setAssignDetailBooks(assignDetailBookVOS);
            }else {
                JSONObject jContent = JSONObject.parseObject(jContentStr);
                int allNumber = 0;
                int studentAllNumber = 0;
                // 修复测评数据，返回统一结构
                if (jContent.containsKey("lessonCompleted")){
                    JSONArray lessonCompleted = jContent.getJSONArray("lessonCompleted");
                    List<LessonCountVO> lessonCountVOList = JSONArray.parseArray(lessonCompleted.toJSONString(), LessonCountVO.class);
                    // Only the first book's units are filled in and counted toward the percentage.
                    List<AssignDetailUnitVO> units = assignDetailBookVOS_final.get(0).getUnits();
                    for (AssignDetailUnitVO unit : units) {
                        List<AssignDetailLessonVO> lessons = unit.getLessons();
                        for (AssignDetailLessonVO lesson : lessons) {
                            int lessonId = lesson.getLessonId();
                            int number = lesson.getNumber();
                            allNumber+=number;
                            for (LessonCountVO lessonCountVO : lessonCountVOList) {
                                if (lessonId==lessonCountVO.getLessonId()){
                                    lesson.setStudentNum(lessonCountVO.getStudentNum());
                                    lesson.setStudentScore(lessonCountVO.getStudentScore());
                                    lesson.setAudioUrl(_7NClient.genDownLoadUrl (lessonCountVO.getAudioUrl(), 0));
                                    lesson.setAchivementId(lessonCountVO.getAchivementId());
                                    // Each lesson counts at most its required number. With number
                                    // 10, a studentNum of 12 adds 10 and a studentNum of 7 adds 7.
                                    if (lessonCountVO.getStudentNum()>=lessonCountVO.getNumber()){
                                        studentAllNumber+=lessonCountVO.getNumber();
                                    }else {
                                        studentAllNumber+=lessonCountVO.getStudentNum();
                                    }
                                }
                            }
                        }
                    }
                    // allNumber sums the number of every lesson in the first book, matched or not.
                    // Integer division truncates: lessons needing 10 and 20, with 12 and 5 done,
                    // give (10+5)*100/30 = 50, and 2*100/3 gives 66.
                    int percentage = studentAllNumber*100/allNumber;
                    _3EResClassAssignmentStatus1.setPercentage(percentage+"%");
                    _3EResClassAssignmentStatus1.setAssignDetailBooks(assignDetailBookVOS_final);
                }else {
                    // The query parameter takes Integer values, so the Short[] is widened element
                    // by element.
                    Short[] pointCaseTypeArray = assignment.getPointCaseTypes();
                    ArrayList<Integer> pointCaseTypeList = new ArrayList<>();
                    for (int i = 0; i < pointCaseTypeArray.length; i++) {
                        int pointCaseType = pointCaseTypeArray[i];
                        pointCaseTypeList.add(pointCaseType);
                    }
                    Map<String, Object> map_two = new HashMap<>();
                    map_two.put("pointCaseTypes",pointCaseTypeList);
                    map_two.put("uid",_3EResClassAssignmentStatus1.getStudentid());
                    map_two.put("assignmentId",assignment.getAssignmentid());
                    map_two.put("areaId",_3eReqUserInfo.getAreaid());
                    map_two.put("startTime",assignment.getStarttime());
                    map_two.put("endTime",assignment.getEndtime());
                    List<LessonCountVO> lessonCountVOList = finishAssignStatDao.getFinishAssignStatLessonNumAndScore(map_two);
                    // When that query returns nothing, this student gets neither a percentage nor
                    // a book list.
                    if (lessonCountVOList!=null&&lessonCountVOList.size()>0){
                        List<AssignDetailUnitVO> units = assignDetailBookVOS_final.get(0).getUnits();
                        for (AssignDetailUnitVO unit : units) {
                            List<AssignDetailLessonVO> lessons = unit.getLessons();
                            for (AssignDetailLessonVO lesson : lessons) {
                                int lessonId = lesson.getLessonId();
                                int number = lesson.getNumber();
                                allNumber+=number;
                                for (LessonCountVO lessonCountVO : lessonCountVOList) {
                                    if (lessonId==lessonCountVO.getLessonId()){
                                        lesson.setStudentNum(lessonCountVO.getStudentNum());
                                        lesson.setStudentScore(lessonCountVO.getStudentScore());
                                        lesson.setAudioUrl(_7NClient.genDownLoadUrl (lessonCountVO.getAudioUrl(), 0));
                                        lesson.setAchivementId(lessonCountVO.getAchivementId());
                                        if (lessonCountVO.getStudentNum()>=lessonCountVO.getNumber()){
                                            studentAllNumber+=lessonCountVO.getNumber();
                                        }else {
                                            studentAllNumber+=lessonCountVO.getStudentNum();
                                        }
                                    }
                                }
                            }
                        }
                        int percentage = studentAllNumber*100/allNumber;
                        _3EResClassAssignmentStatus1.setPercentage(percentage+"%");
                        _3EResClassAssignmentStatus1.setAssignDetailBooks(assignDetailBookVOS_final);

                    }
                }

            }
            // truename and recognizecode stay unset when no user is found.
            VBaseUser vBaseUser = vBaseUserCacheDao.findById(_3EResClassAssignmentStatus1.getStudentid());
            if (vBaseUser != null) {
                _3EResClassAssignmentStatus1.setTruename(vBaseUser.getTruename());
                _3EResClassAssignmentStatus1.setRecognizecode(vBaseUser.getRecognizecode());
            }

            // 添加平均分小于0时，手机端无相应的智能评语
            _3EResClassAssignmentStatus1.setAvgscore(StringUtils.isBlank(_3EResClassAssignmentStatus1.getAvgscore()) ? "0" : _3EResClassAssignmentStatus1.getAvgscore());
            _3EResClassAssignmentStatus1.setMaxscore(StringUtils.isBlank(_3EResClassAssignmentStatus1.getMaxscore()) ? "0" : _3EResClassAssignmentStatus1.getMaxscore());
            String  avg = StringUtils.isBlank(_3EResClassAssignmentStatus1.getAvgscore())?"0":_3EResClassAssignmentStatus1.getAvgscore();

            // The remark table is built once and cached under SMART_REMARK. Later students in this
            // loop and later requests read the cache. Parameter changes show only after the entry
            // expires.
            String key = "SMART_REMARK";
            net.sf.json.JSONObject lessonRemark;
            if (CacheHelper.hasKey(key)) {
                lessonRemark = net.sf.json.JSONObject.fromObject(CacheHelper.get(key));
            } else {
                List<Parameter> ptList = parameterDao.getAllParameters(18);
                net.sf.json.JSONArray jsonArray1 = new net.sf.json.JSONArray();//整体
                net.sf.json.JSONArray jsonArray2 = new net.sf.json.JSONArray();//准确性
                net.sf.json.JSONArray jsonArray3 = new net.sf.json.JSONArray();//流利度
                net.sf.json.JSONArray jsonArray4 = new net.sf.json.JSONArray();//完整性
                // valueint 1 to 4 pick the whole, accuracy, fluent and intergrity lists. Any other
                // valueint is ignored. Each entry's maxScore comes from paralong cast to int and
                // its minScore from paraint.
                for (Parameter parameter : ptList) {
                    if (parameter.getValueint()==1){
                        net.sf.json.JSONObject jsonObject1 = new net.sf.json.JSONObject();
                        jsonObject1.put("maxScore",(int)parameter.getParalong());
                        jsonObject1.put("minScore",parameter.getParaint());
                        jsonObject1.put("str",parameter.getValuestr());
                        jsonArray1.add(jsonObject1);
                    }else if (parameter.getValueint()==2){
                        net.sf.json.JSONObject jsonObject2 = new net.sf.json.JSONObject();
                        jsonObject2.put("maxScore",(int)parameter.getParalong());
                        jsonObject2.put("minScore",parameter.getParaint());
                        jsonObject2.put("str",parameter.getValuestr());
                        jsonArray2.add(jsonObject2);
                    }else if (parameter.getValueint()==3){
                        net.sf.json.JSONObject jsonObject3 = new net.sf.json.JSONObject();
                        jsonObject3.put("maxScore",(int)parameter.getParalong());
                        jsonObject3.put("minScore",parameter.getParaint());
                        jsonObject3.put("str",parameter.getValuestr());
                        jsonArray3.add(jsonObject3);
                    }else if (parameter.getValueint()==4){
                        net.sf.json.JSONObject jsonObject4 = new net.sf.json.JSONObject();
                        jsonObject4.put("maxScore",(int)parameter.getParalong());
                        jsonObject4.put("minScore",parameter.getParaint());
                        jsonObject4.put("str",parameter.getValuestr());
                        jsonArray4.add(jsonObject4);
                    }
                }
                net.sf.json.JSONObject jsonObject = new net.sf.json.JSONObject();
                jsonObject.put("whole",jsonArray1);
                jsonObject.put("accuracy",jsonArray2);
                jsonObject.put("fluent",jsonArray3);
                jsonObject.put("intergrity",jsonArray4);
                lessonRemark = jsonObject;
                // 30 * 24 * 3600 = 2,592,000, which is thirty days when counted in seconds.
                CacheHelper.put(key, lessonRemark.toString(), 30 * 24 * 3600);
            }

            // avg must parse as a number. A negative average gets an empty remark instead of a
            // generated one.
            if (Double.parseDouble(avg)>=0){
                String remark = _3EUtil.getRemark(StringUtils.isBlank(_3EResClassAssignmentStatus1.getAvgscore()) ? "0" : _3EResClassAssignmentStatus1.getAvgscore(),
                        StringUtils.isBlank(_3EResClassAssignmentStatus1.getAvgAccuracy()) ? "0" : _3EResClassAssignmentStatus1.getAvgAccuracy(),
                        StringUtils.isBlank(_3EResClassAssignmentStatus1.getAvgFluent()) ? "0" : _3EResClassAssignmentStatus1.getAvgFluent(),
                        StringUtils.isBlank(_3EResClassAssignmentStatus1.getAvgIntegrity()) ? "0" : _3EResClassAssignmentStatus1.getAvgIntegrity(),
                        lessonRemark);
                _3EResClassAssignmentStatus1.setRemark(remark);
            }else {
                _3EResClassAssignmentStatus1.setRemark("");
            }
            resultList.add(_3EResClassAssignmentStatus1);
        }

        return resultList;
    }
}
