package com._3e.http.teachercenter.service;

import com._3e.cachedao.AssignCacheDao;
import com._3e.cachedao.ClassesCacheDao;
import com._3e.cachedao.VBaseUserCacheDao;
import com._3e.common.utils._3EUtil;
import com._3e.dao.AssignDao;
import com._3e.dto.AssignmentTaskStatus;
import com._3e.dto.MaxScoreJContent;
import com._3e.entity.Assigndetail;
import com._3e.entity.Assignment;
import com._3e.entity.Parameter;
import com._3e.entity.VBaseUser;
import com._3e.http.teachercenter.dto.achivement.ResClassAssignmentDetail;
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
    private ClassesCacheDao classesCacheDao;

    @Autowired
    private VBaseUserCacheDao vBaseUserCacheDao;

    @Autowired
    private ParameterDao parameterDao;

    @Override
    public ResClassAssignmentDetail getClassesCustomizeStatusV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
                                                                _3EReqClassAssignmentStatus eReqClassAssignmentStatus) throws BizException,
            SysException {
        // Builds the per-student status of a customize assignment for one class. A student counts
        // as complete when lasttime is not blank.
        ResClassAssignmentDetail result = new ResClassAssignmentDetail();

        //作业编号
        int assignmentid = Integer.valueOf(eReqClassAssignmentStatus.getAssignmentid());

        //班级ID
        long classesid = Long.valueOf(eReqClassAssignmentStatus.getClassesid());

        //作业对象
        Assignment assignment = assignCacheDao.findAssignment(assignmentid);
        // The assignment must exist before any other lookup, otherwise a BizException ends the
        // request.
        if (assignment == null) {
            throw new BizException("所选训练不存在");
        }

        result.setAssigmentId(assignmentid);
        result.setAssignType(assignment.getAssigntype());
        result.setEndTime(assignment.getEndtime());
        result.setAreaId(assignment.getAreaid());
        result.setClassesId(classesid);
        result.setClassName(classesCacheDao.findClassesByID(classesid).getClassname());


        //查询这个班级所有的学生完成订制作业的情况
        Map<String, Object> map = new HashMap<>();
        map.put("classesId", classesid);
        map.put("areaid", eReqUserInfo.getAreaid());
        map.put("assignmentId", assignmentid);
        List<AssignmentTaskStatus> assignmentTaskStatusList = assignDao.findCustomizeAssignmentTaskStatus(map);
        List<_3EResClassAssignmentStatus> resultList = new ArrayList<>();

        int completeNum = 0;
        // The total is the number of rows returned, so totalNum - completeNum is never negative.
        int totalNum = assignmentTaskStatusList.size();

        for (AssignmentTaskStatus assignmentTaskStatus : assignmentTaskStatusList) {
            _3EResClassAssignmentStatus _3EResClassAssignmentStatus = new _3EResClassAssignmentStatus();

            // Copy first, then overwrite medias with download URLs and add the user fields.
            // Reversing the order would let the copy undo them.
            ClassHelper.copyProperties(assignmentTaskStatus, _3EResClassAssignmentStatus);

            //获取多媒体信息
            _3EResClassAssignmentStatus.setMedias(getUrlMedias(assignmentTaskStatus.getMedias()));

            VBaseUser vBaseUser = vBaseUserCacheDao.findById(_3EResClassAssignmentStatus.getStudentid());
            // When no user is found, truename and recognizecode keep whatever the copy supplied.
            if (vBaseUser != null) {
                _3EResClassAssignmentStatus.setTruename(vBaseUser.getTruename());
                _3EResClassAssignmentStatus.setRecognizecode(vBaseUser.getRecognizecode());
            }

            String lasttime = _3EResClassAssignmentStatus.getLasttime();

            if (StringUtils.isBlank(lasttime)) {
                // A blank lasttime is replaced with a display text and is not counted as complete,
                // so isComplete stays unset.
                lasttime = "未完成";
            } else {
                //已完成 完成作业数加1
                completeNum += 1;
                _3EResClassAssignmentStatus.setIsComplete(1);

                //避免返回时间格式过长
                if (lasttime.length() > 19) {
                    lasttime = lasttime.substring(0, 19);
                }
            }

            _3EResClassAssignmentStatus.setLasttime(lasttime);

            resultList.add(_3EResClassAssignmentStatus);
        }

        result.setCompleteNum(completeNum);
        result.setTotalNum(totalNum);
        result.setInCompleteNum(totalNum - completeNum);
        result.setList(resultList);

        return result;

    }

    /**
     * Rewrites every address, and for pictures and videos also address_thumb, into a download URL
     * and returns the reworked JSON. Audios have no thumbnail. Null or empty input returns null,
     * and medias that is not a JSON object fails to parse.
     */
    private String getUrlMedias(String medias) throws SysException {
        //获取多媒体信息
        if (medias == null || medias.length() == 0) {
            return null;
        }

        JSONObject jsonObject = JSON.parseObject(medias);

        //先判断是否含有图片
        if (jsonObject.containsKey("pictures")) {
            JSONArray pictures = jsonObject.getJSONArray("pictures");
            if (pictures != null && pictures.size() > 0) {
                for (int i = 0; i < pictures.size(); i++) {
                    String address = pictures.getJSONObject(i).getString("address");
                    pictures.getJSONObject(i).put("address", _7NClient.genDownLoadUrl(address, 0L));

                    String address_thumb = pictures.getJSONObject(i).getString("address_thumb");
                    pictures.getJSONObject(i).put("address_thumb", _7NClient.genDownLoadUrl(address_thumb, 0L));
                }
            }
        }

        //判断是否含有音频
        if (jsonObject.containsKey("audios")) {
            JSONArray audios = jsonObject.getJSONArray("audios");

            if (audios != null && audios.size() > 0) {
                for (int i = 0; i < audios.size(); i++) {
                    String address = audios.getJSONObject(i).getString("address");
                    audios.getJSONObject(i).put("address", _7NClient.genDownLoadUrl(address, 0L));
                }
            }
        }

        //判断是否含有视频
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
     * Word assignments ("W") are matched against the assignment's total word count. All others are
     * matched by lesson ids, with paging.
     */
    @Override
    public List<_3EResClassAssignmentStatus> classesassignmentstatus(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
                                                                     _3EReqClassAssignmentStatus _3eReqClassAssignmentStatus) throws SysException, BizException, ParseException {
        //作业编号
        int assignmentid = Integer.valueOf(_3eReqClassAssignmentStatus.getAssignmentid());

        //班级ID
        long classesid = Long.valueOf(_3eReqClassAssignmentStatus.getClassesid());

        //作业对象
        Assignment assignment = assignCacheDao.findAssignment(assignmentid);
        if (assignment == null) {
            throw new BizException("所选训练不存在");
        }

        //首先判断当前作业的类型 如果是跟读作业进入下一层判断
        boolean isWord = "W".equals(assignment.getAssigntype());
        //作业内容
        List<Assigndetail> assigndetailList = assignCacheDao.findAssignDetailByAssignmentid(assignmentid);
        List<Integer> lessonids = new ArrayList<>();
        List<MaxScoreJContent> maxScoreJContents = new ArrayList<>();

        //作业内容个数
        int lessonCount = assigndetailList.size();

        List<AssignmentTaskStatus> assignmentTaskStatusList;
        if (isWord) {
            // 背词作业查询的时候首先查询这个作业的单词总数
            int wordsCount = assignDao.findAssignWordsCount(assignmentid);

            Map<String, Object> map = new HashMap<>();

            map.put("classesId", classesid);
            map.put("areaid", _3eReqUserInfo.getAreaid());
            map.put("wordsCount", wordsCount);
            map.put("assignmentId", assignmentid);
            assignmentTaskStatusList = assignDao.findAssignmentTaskStatusOfWordV2(map);
        } else {
            for (Assigndetail assigndetail : assigndetailList) {
                // Lesson ids must be numeric strings, otherwise Integer.valueOf throws.
                lessonids.add(Integer.valueOf(assigndetail.getLessonid()));
            }

            Map<String, Object> map = new HashMap<>();

            map.put("classesId", classesid);
            map.put("areaid", _3eReqUserInfo.getAreaid());
            map.put("lessonIds", lessonids);
            map.put("page", requestInfo.getPage());
            map.put("assignmentId", assignment.getAssignmentid());
            assignmentTaskStatusList = assignDao.findAssignmentTaskStatusV2(map);
            // The max-score lookup only runs when the assignment has exactly one point case type
            // and it is 4. Otherwise the list stays empty and the check below never matches.
            if (assignment.getPointCaseTypes() != null
                    && assignment.getPointCaseTypes().length == 1
                    && assignment.getPointCaseTypes()[0] == 4) {

                // These keys are added after the status query has already run, so they only narrow
                // the max-score lookup by the assignment's start and end time.
                map.put("startTime", assignment.getStarttime());
                map.put("endTime", assignment.getEndtime());

                maxScoreJContents = assignDao.findMaxScoreJcontent(map);
            }
            for (AssignmentTaskStatus assignmentTaskStatus : assignmentTaskStatusList) {
                if (!StringUtils.isBlank(assignmentTaskStatus.getGoodVoice())) {
                    // The stored value is a relative path, prefixed here with the configured CDN
                    // base and "/".
                    assignmentTaskStatus.setGoodVoice(ServerConfig.getValue("ALIOSS.CDNURL") + "/" + assignmentTaskStatus.getGoodVoice());
                }
                if (assignmentTaskStatus.getHowmuch() != null) {
                    // Progress is capped at the number of assignment details. For example, "7"
                    // with 5 lessons becomes "5". A non-numeric value throws
                    // NumberFormatException.
                    if (Integer.parseInt(assignmentTaskStatus.getHowmuch()) > lessonCount) {
                        assignmentTaskStatus.setHowmuch(String.valueOf(lessonCount));
                    }
                }
            }
        }

        List<_3EResClassAssignmentStatus> resultList = new ArrayList<>();


        for (AssignmentTaskStatus assignmentTaskStatus : assignmentTaskStatusList) {
            _3EResClassAssignmentStatus _3EResClassAssignmentStatus = new _3EResClassAssignmentStatus();

            //当做作业一共是多少个作业内容
            _3EResClassAssignmentStatus.setLessoncount(lessonCount + "");

            ClassHelper.copyProperties(assignmentTaskStatus, _3EResClassAssignmentStatus);

            //只有一种题型且为4的作业 获取最高分的那个json内容id
            if (assignment.getPointCaseTypes() != null
                    && assignment.getPointCaseTypes().length == 1
                    && assignment.getPointCaseTypes()[0] == 4) {
                // Every max-score row is scanned. If several rows share the student's uid, the
                // last one wins. A student with no row keeps whatever achivementId the copy left.
                for (MaxScoreJContent maxScoreJContent : maxScoreJContents) {
                    if (maxScoreJContent.getUid().longValue() == _3EResClassAssignmentStatus.getStudentid()) {
                        //获取uid 相同的内容  jcontent
                        //以{开头的内容不是jsonArray
                        if (maxScoreJContent.getJContent().startsWith("{")) {
                            _3EResClassAssignmentStatus.setAchivementId(0L);
                        } else {
                            JSONArray array = JSONArray.parseArray(maxScoreJContent.getJContent());
                            if (array != null && array.size() > 0) {
                                _3EResClassAssignmentStatus.setAchivementId(maxScoreJContent.getAchivementId());
                            } else {
                                _3EResClassAssignmentStatus.setAchivementId(0L);
                            }
                        }
                    }
                }
            }

            VBaseUser vBaseUser = vBaseUserCacheDao.findById(_3EResClassAssignmentStatus.getStudentid());
            if (vBaseUser != null) {
                _3EResClassAssignmentStatus.setTruename(vBaseUser.getTruename());
                _3EResClassAssignmentStatus.setRecognizecode(vBaseUser.getRecognizecode());
            }

            // Blank scores are stored as "0", so avg below is never blank.
            _3EResClassAssignmentStatus.setAvgscore(StringUtils.isBlank(_3EResClassAssignmentStatus.getAvgscore()) ? "0" : _3EResClassAssignmentStatus.getAvgscore());
            _3EResClassAssignmentStatus.setMaxscore(StringUtils.isBlank(_3EResClassAssignmentStatus.getMaxscore()) ? "0" : _3EResClassAssignmentStatus.getMaxscore());
            String avg = StringUtils.isBlank(_3EResClassAssignmentStatus.getAvgscore()) ? "0" : _3EResClassAssignmentStatus.getAvgscore();
            String key = "SMART_REMARK";
            net.sf.json.JSONObject lessonRemark;
            // This is checked on every row, but only the first miss rebuilds and stores the table.
            // Later rows read the cached string.
            if (CacheHelper.hasKey(key)) {
                lessonRemark = net.sf.json.JSONObject.fromObject(CacheHelper.get(key));
            } else {
                // The remark table is built from type 18 parameters, grouped by valueint: 1 whole,
                // 2 accuracy, 3 fluent, 4 intergrity. Any other valueint is dropped. Each item's
                // maxScore comes from paralong cast to int and its minScore from paraint.
                List<Parameter> ptList = parameterDao.getAllParameters(18);
                net.sf.json.JSONArray whole = new net.sf.json.JSONArray();
                net.sf.json.JSONArray accuracy = new net.sf.json.JSONArray();
                net.sf.json.JSONArray fluent = new net.sf.json.JSONArray();
                net.sf.json.JSONArray intergrity = new net.sf.json.JSONArray();
                for (Parameter pmt : ptList) {
                    if (pmt.getValueint() == 1) {
                        net.sf.json.JSONObject wholeItem = new net.sf.json.JSONObject();
                        wholeItem.put("maxScore", (int) pmt.getParalong());
                        wholeItem.put("minScore", pmt.getParaint());
                        wholeItem.put("str", pmt.getValuestr());
                        whole.add(wholeItem);
                    } else if (pmt.getValueint() == 2) {
                        net.sf.json.JSONObject accuracyItem = new net.sf.json.JSONObject();
                        accuracyItem.put("maxScore", (int) pmt.getParalong());
                        accuracyItem.put("minScore", pmt.getParaint());
                        accuracyItem.put("str", pmt.getValuestr());
                        accuracy.add(accuracyItem);
                    } else if (pmt.getValueint() == 3) {
                        net.sf.json.JSONObject fluentItem = new net.sf.json.JSONObject();
                        fluentItem.put("maxScore", (int) pmt.getParalong());
                        fluentItem.put("minScore", pmt.getParaint());
                        fluentItem.put("str", pmt.getValuestr());
                        fluent.add(fluentItem);
                    } else if (pmt.getValueint() == 4) {
                        net.sf.json.JSONObject intergrityItem = new net.sf.json.JSONObject();
                        intergrityItem.put("maxScore", (int) pmt.getParalong());
                        intergrityItem.put("minScore", pmt.getParaint());
                        intergrityItem.put("str", pmt.getValuestr());
                        intergrity.add(intergrityItem);
                    }
                }
                net.sf.json.JSONObject arrayobj = new net.sf.json.JSONObject();
                arrayobj.put("whole", whole);
                arrayobj.put("accuracy", accuracy);
                arrayobj.put("fluent", fluent);
                arrayobj.put("intergrity", intergrity);
                lessonRemark = arrayobj;
                // The table is cached for 86400 × 30 = 2,592,000, which is thirty days counted in
                // seconds.
                CacheHelper.put(key, lessonRemark.toString(), 86400L * 30);
            }
            // A remark is produced only for a positive average score, so a missing or zero score
            // gives an empty remark. A non-numeric score throws NumberFormatException.
            if (Double.parseDouble(avg) > 0) {
                String remark = _3EUtil.getRemark(StringUtils.isBlank(_3EResClassAssignmentStatus.getAvgscore()) ? "0" : _3EResClassAssignmentStatus.getAvgscore(),
                        StringUtils.isBlank(_3EResClassAssignmentStatus.getAvgAccuracy()) ? "0" : _3EResClassAssignmentStatus.getAvgAccuracy(),
                        StringUtils.isBlank(_3EResClassAssignmentStatus.getAvgFluent()) ? "0" : _3EResClassAssignmentStatus.getAvgFluent(),
                        StringUtils.isBlank(_3EResClassAssignmentStatus.getAvgIntegrity()) ? "0" : _3EResClassAssignmentStatus.getAvgIntegrity(),
                        lessonRemark);
                _3EResClassAssignmentStatus.setRemark(remark);
            } else {
                _3EResClassAssignmentStatus.setRemark("");
            }
            String lasttime = _3EResClassAssignmentStatus.getLasttime();

            if (StringUtils.isBlank(lasttime)) {
                // This method does not set isComplete, unlike the customize status method.
                lasttime = "未完成";
            } else if (lasttime.length() > 19) {
                lasttime = lasttime.substring(0, 19);
            }

            _3EResClassAssignmentStatus.setLasttime(lasttime);
            //计算老师是否可以看到学生完成作业的统计细节和总分  单词作业不予计算
            if (!isWord) {
                HashMap<String, Object> remainderhMap = new HashMap<>();
                // The type 32 parameter is looked up by school id and depends on nothing per
                // student, so every row gets the same result.
                remainderhMap.put("paratype", 32);
                remainderhMap.put("paralong", _3eReqUserInfo.getSchoolid());
                Parameter schoolParameter = parameterDao.getParameterByParaLongAndTypeMap(remainderhMap);

                // Without the school parameter details stay hidden. With it, they are shown only
                // once the student has no remaining minutes.
                if (schoolParameter != null) {
                    //查询当前学生的剩余分钟数
                    int remainderminute = getRemainderminute(_3EResClassAssignmentStatus.getStudentid());
                    if (remainderminute > 0) {
                        //不可见
                        _3EResClassAssignmentStatus.setIsShowCompliance(0);
                    } else {
                        //可以查看
                        _3EResClassAssignmentStatus.setIsShowCompliance(1);
                    }
                } else {
                    _3EResClassAssignmentStatus.setIsShowCompliance(0);
                }
            }


            resultList.add(_3EResClassAssignmentStatus);
        }

        return resultList;
    }

}
