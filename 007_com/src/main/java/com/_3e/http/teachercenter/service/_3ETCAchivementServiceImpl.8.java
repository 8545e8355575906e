package com._3e.http.teachercenter.service;
import com._3e.common.utils.NumberTool;
import com._3e.dao.AssignCommDao;
import com._3e.dao.AssignDao;
import com._3e.dao.FinishAssignStatDao;
import com._3e.dao.StudentDao;
import com._3e.entity.AssignComm;
import com._3e.entity.Assignment;
import com._3e.entity.Assigntoclass;
import com._3e.entity.FinishAssignStat;
import com._3e.entity.Student;
import com._3e.http.teachercenter.dto.achivement.AssignCommDto;
import com._3e.http.teachercenter.dto.achivement.LessonCountVO;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignDelay;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignmentComment;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.DateUtil;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.zalbezo._7n._7NClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 成绩单相关接口 Service 具体业务实现类
 *
 */
@Service
public class _3ETCAchivementServiceImpl implements _3ETCAchivementServiceIF {

    @Autowired
    private AssignDao assignDao;

    @Autowired
    private AssignCommDao assignCommDao;

    @Autowired
    private StudentDao studentDao;

    @Autowired
    private FinishAssignStatDao finishAssignStatDao;

    @Override
    public void doAssignmentDelayV2(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAssignDelay assignDelay)
            throws SysException, BizException, ParseException {
        // 1、获取训练对象
        Assignment assignment = assignDao.findAssignment(Integer.valueOf(assignDelay.getAssignmentid()));
        // 2、校验日期
        Date delayDate = DateUtil.convertStrToDate(assignDelay.getCreated());
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(delayDate);
        int i = calendar.get(Calendar.MONTH) + 1;
        if (i == 1 || i == 2 || i == 7 || i == 8) {
            if (now.getTime() - delayDate.getTime() > 5184000000L) {
                throw new BizException("抱歉，此训练已超出可延期范围");
            }
        } else if (i == 6 || i == 12) {
            if (now.getTime() - delayDate.getTime() > 7776000000L) {
                throw new BizException("抱歉，此训练已超出可延期范围");
            }
        } else {
            if (now.getTime() - delayDate.getTime() > 2592000000L) {
                throw new BizException("抱歉，此训练已超出可延期范围");
            }
        }

        // 3、变更结束时间并保存
        String changetime = assignDelay.getChangetime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date date = simpleDateFormat.parse(changetime + " 23:59:59");
        assignment.setEndtime(date);
        assignDao.doUpdateAssignment(assignment);
        String assignKey = "PAD_ASSIGNMENT_" + assignment.getAssignmentid();
        if (CacheHelper.hasKey(assignKey)) {
            CacheHelper.del(assignKey);
        }
        // 4、更新训练成绩信息（链接不变，结束日期改变，训练成绩统计表中数据更新）
        Map<String, Object> map = new HashMap<>();
        map.put("assignmentId", assignment.getAssignmentid());
        map.put("areaid", userInfo.getAreaid());
        List<Assigntoclass> assigntoclassList = assignDao.findAssigntoclass(map);
        Set<Long> studentIds = new HashSet<>();
        for (Assigntoclass assigntoclass : assigntoclassList) {
            Long classesId = assigntoclass.getClassesid();
            map.put("classesid", classesId);
            String key = "pad_classownassign_" + classesId;
            if (CacheHelper.hasKey(key)) {
                CacheHelper.del(key);
            }
            // 4.1、根据班级ID获取学生
            List<Student> students = studentDao.findStudentTruenameByclassesid(map);
            for (Student student : students) {
                Long id = student.getStudentid();
                studentIds.add(id);
            }
        }
        if (assignment.getAssigntype().equals("W")) {
            List<Integer> wordsIds = finishAssignStatDao.getAssignWordsIdByAssignmentId(map);
            int lessonCount = wordsIds.size();
            for (Long studentId : studentIds) {
                FinishAssignStat finishAssignStat = null;
                map.put("uid", studentId);
                map.put("wordsIds", wordsIds);
                map.put("startTime", assignment.getStarttime());
                map.put("endTime", assignment.getEndtime());
                // 更新该学生最新的训练信息
                finishAssignStat = finishAssignStatDao.getFinishAssignStatByWordsIds(map);
                if (finishAssignStat != null) {
                    finishAssignStat.setAssignmentid(assignment.getAssignmentid());
                    finishAssignStat.setLessoncount(lessonCount);
                    finishAssignStat.setContent(assignment.getContent());
                    // 格式化平均分
                    finishAssignStat.setAvgscore(NumberTool.formatScore(Double.valueOf(finishAssignStat.getAvgscore())));
                    finishAssignStatDao.insertFinishAssignStat(finishAssignStat);
                }
            }
        } else if (assignment.getAssigntype().equals("L")) {
            List<Integer> lessonIds = finishAssignStatDao.getAssignLessonIdByAssignmentId(map);
            int lessonCount = lessonIds.size();
            for (Long studentId : studentIds) {
                FinishAssignStat finishAssignStat = null;
                map.put("uid", studentId);
                map.put("lessonIds", lessonIds);
                map.put("startTime", assignment.getStarttime());
                map.put("endTime", assignment.getEndtime());
                map.put("pointCaseTypes", assignment.getPointCaseTypes());
                // 更新该学生最新的训练信息
                finishAssignStat = finishAssignStatDao.getFinishAssignStatByLessonIds(map);
                if (finishAssignStat != null) {
                    String uuid = finishAssignStatDao.getFinishAssignStatsUUIDByLessonIds(map);
                    if (uuid != null) {
                        finishAssignStat.setUuid(uuid);
                    }
                    HashMap<String, Object> map_two = new HashMap<>();
                    map_two.put("pointCaseTypes", assignment.getPointCaseTypes());
                    map_two.put("uid", studentId);
                    map_two.put("assignmentId", assignment.getAssignmentid());
                    map_two.put("areaId", userInfo.getAreaid());
                    map_two.put("startTime", assignment.getStarttime());
                    map_two.put("endTime", assignment.getEndtime());
                    List<LessonCountVO> lessonCompleted = finishAssignStatDao.getFinishAssignStatLessonNumAndScore(map_two);
                    if (lessonCompleted != null && lessonCompleted.size() > 0) {
                        net.sf.json.JSONObject jsonObject = new net.sf.json.JSONObject();
                        jsonObject.put("lessonCompleted", net.sf.json.JSONArray.fromObject(lessonCompleted));
                        finishAssignStat.setjContent(jsonObject);
                        int completeCount = 0;
                        for (LessonCountVO lessonCountVO : lessonCompleted) {
                            if (lessonCountVO.getStudentNum() >= lessonCountVO.getNumber()) {
                                completeCount++;
                            }
                        }
                        finishAssignStat.setCompletecount(completeCount);
                    } else {
                        net.sf.json.JSONObject jsonObject = new net.sf.json.JSONObject();
                        jsonObject.put("lessonCompleted", new net.sf.json.JSONArray());
                        finishAssignStat.setjContent(jsonObject);
                        finishAssignStat.setCompletecount(0);
                    }
                    finishAssignStat.setAssignmentid(assignment.getAssignmentid());
                    finishAssignStat.setLessoncount(lessonCount);
                    finishAssignStat.setContent(assignment.getContent());
                    // 格式化平均分
                    finishAssignStat.setAvgscore(NumberTool.formatScore(Double.valueOf(finishAssignStat.getAvgscore())));
                    finishAssignStatDao.insertFinishAssignStat(finishAssignStat);
                }
            }
        }
    }

    @Override
    public List<AssignComm> doAssignmentCommentBatchV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
            _3EReqAssignmentComment eReqAssignmentComment) throws BizException, SysException {
        // 1、获取相关参数
        int assignmentId = Integer.parseInt(eReqAssignmentComment.getAssignmentId());
        String studentIdsStr = eReqAssignmentComment.getStudentIdsStr().replaceAll("##", "");
        String[] studentSplit = studentIdsStr.split(",");
        String assignCommIdsStr = eReqAssignmentComment.getAssignCommIdsStr().replaceAll("##", "");
        String[] assignCommIdSplit = assignCommIdsStr.split(",");
        int toObject = eReqAssignmentComment.getToObject();
        if(toObject<1 || toObject>2) {
            throw new BizException("非法操作");
        }
        if (!"".equals(eReqAssignmentComment.getVoice())) {
            if (eReqAssignmentComment.getVoicelen() < 1) {
                throw new BizException("声音时长错误");
            }
        }
        // 2、对导师留言进行批量编辑
        if (assignCommIdsStr == null || assignCommIdsStr.length() == 0) {
            // 2.1 没有assignCommId为新增
            List<AssignComm> assignComms = new ArrayList<>();

            for (int i = 0; i < studentSplit.length; i++) {
                AssignComm assignComm = new AssignComm();
                assignComm.setAssignmentId(assignmentId);
                assignComm.setTeacherId(eReqUserInfo.getStudentid());
                assignComm.setToObject(toObject);
                assignComm.setObjectId(Long.valueOf(studentSplit[i]));
                assignComm.setCreated(new Date());
                assignComm.setDescription(eReqAssignmentComment.getContent());
                assignComm.setVoice(eReqAssignmentComment.getVoice());
                assignComm.setVoicelen(eReqAssignmentComment.getVoicelen());
                assignComm.setStatus(1);
                assignComm.setAssignCommId(assignCommDao.getNextSeq());
                assignCommDao.doSave(assignComm);
                assignComm.setVoice(_7NClient.genDownLoadUrl(assignComm.getVoice(), 0L));
                assignComms.add(assignComm);
            }
            return assignComms;
        } else {
            // 2.2 如果带assignCommId参数为编辑
            for (int i = 0; i < assignCommIdSplit.length; i++) {
                AssignComm assignComm = assignCommDao.getAssignCommByPk(Integer.valueOf(assignCommIdSplit[i]));
                assignComm.setDescription(eReqAssignmentComment.getContent());
                assignComm.setVoice(eReqAssignmentComment.getVoice());
                assignComm.setVoicelen(eReqAssignmentComment.getVoicelen());
                assignCommDao.doUpdate(assignComm);
            }
            return null;
        }
    }

    @Override
    public List<AssignCommDto> doCustomizeAssignmentCommentBatchV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
            _3EReqAssignmentComment eReqAssignmentComment) throws BizException {
        // 1、获取相关参数
        int assignmentId = Integer.parseInt(eReqAssignmentComment.getAssignmentId());
        String studentIdsStr = eReqAssignmentComment.getStudentIdsStr().replaceAll("##", "");
        String[] studentSplit = studentIdsStr.split(",");
        String assignCommIdsStr = eReqAssignmentComment.getAssignCommIdsStr().replaceAll("##", "");
        String[] assignCommIdSplit = assignCommIdsStr.split(",");
        int toObject = eReqAssignmentComment.getToObject();
        if(toObject<1 || toObject>2) {
            throw new BizException("非法操作");
        }
        // 2、对导师留言进行批量编辑
        if (assignCommIdsStr == null || assignCommIdsStr.length() == 0) {
            // 2.1 没有assignCommId为新增
            List<AssignCommDto> assignComms = new ArrayList<>();

            for (int i = 0; i < studentSplit.length; i++) {
                AssignCommDto assignComm = new AssignCommDto();
                assignComm.setAssignmentId(assignmentId);
                assignComm.setTeacherId(eReqUserInfo.getStudentid());
                assignComm.setToObject(toObject);
                assignComm.setObjectId(Long.valueOf(studentSplit[i]));
                assignComm.setCreated(new Date());
                assignComm.setDescription(eReqAssignmentComment.getContent());
                assignComm.setVoice(eReqAssignmentComment.getVoice());
                assignComm.setVoicelen(eReqAssignmentComment.getVoicelen());
                assignComm.setStatus(1);
                assignComm.setAssignCommId(assignCommDao.getNextSeq());
                // get last AssignComm about same student
                Map<String, Object> map = new HashMap<>();
                map.put("assignmentId", assignmentId);
                map.put("objectId", Long.valueOf(studentSplit[i]));
                AssignComm last = assignCommDao.getLastAssignComm(map);

                if (eReqAssignmentComment.getTier() == -1 && eReqAssignmentComment.getBadge() == -1) {
                    if (last != null) {
                        assignComm.setTier(last.getTier());
                        assignComm.setBadge(last.getBadge());
                    } else {
                        assignComm.setTier(0);
                        assignComm.setBadge(0);
                    }

                } else if (eReqAssignmentComment.getTier() == -1 && eReqAssignmentComment.getBadge() != -1) {
                    if (last != null) {
                        assignComm.setTier(last.getTier());
                        assignComm.setBadge(eReqAssignmentComment.getBadge());
                    } else {
                        assignComm.setTier(0);
                        assignComm.setBadge(eReqAssignmentComment.getBadge());
                    }

                } else if (eReqAssignmentComment.getTier() != -1 && eReqAssignmentComment.getBadge() == -1) {
                    if (last != null) {
                        assignComm.setTier(eReqAssignmentComment.getTier());
                        assignComm.setBadge(last.getBadge());
                    } else {
                        assignComm.setTier(eReqAssignmentComment.getTier());
                        assignComm.setBadge(0);
                    }
                } else if (eReqAssignmentComment.getTier() != -1 && eReqAssignmentComment.getBadge() != -1) {
                    if (last != null) {
                        assignComm.setTier(eReqAssignmentComment.getTier());
                        assignComm.setBadge(eReqAssignmentComment.getBadge());
                    } else {
                        assignComm.setTier(eReqAssignmentComment.getTier());
                        assignComm.setBadge(eReqAssignmentComment.getBadge());
                    }
                }
                assignCommDao.doSaveCustomize(assignComm);

                if (eReqAssignmentComment.getTier() == 0 || eReqAssignmentComment.getBadge() == 0) {
                    if (eReqAssignmentComment.getTier() == 0) {
                        assignCommDao.doUpdateTier(assignComm);
                    }
                    if (eReqAssignmentComment.getBadge() == 0) {
                        assignCommDao.doUpdateBadge(assignComm);
                    }
                }

                assignComms.add(assignComm);
            }
            return assignComms;
        } else {
            // 2.2 如果带assignCommId参数为编辑
            for (int i = 0; i < assignCommIdSplit.length; i++) {
                AssignComm assignComm = assignCommDao.getAssignCommByPk(Integer.valueOf(assignCommIdSplit[i]));
                AssignCommDto assignCommDto = new AssignCommDto();
                // Bean转换
                ClassHelper.copyProperties(assignComm, assignCommDto);
                assignCommDto.setDescription(eReqAssignmentComment.getContent());
                assignComm.setVoice(eReqAssignmentComment.getVoice());
                assignComm.setVoicelen(eReqAssignmentComment.getVoicelen());
                assignCommDto.setTier(eReqAssignmentComment.getTier());
                assignCommDto.setBadge(eReqAssignmentComment.getBadge());
                assignCommDao.doUpdateCustomize(assignCommDto);
            }
            return null;
        }
    }

    @Override
    public void doDubAssignmentDelay(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAssignDelay assignDelay)
            throws SysException, BizException, ParseException {
        // 1、获取训练对象
        Assignment assignment = assignDao.findAssignment(Integer.valueOf(assignDelay.getAssignmentid()));
        // 2、校验日期
        Date delayDate = DateUtil.convertStrToDate(assignDelay.getCreated());
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(delayDate);
        int i = calendar.get(Calendar.MONTH) + 1;
        if (i == 1 || i == 2 || i == 7 || i == 8) {
            if (now.getTime() - delayDate.getTime() > 5184000000L) {
                throw new BizException("抱歉，此训练已超出可延期范围");
            }
        } else if (i == 6 || i == 12) {
            if (now.getTime() - delayDate.getTime() > 7776000000L) {
                throw new BizException("抱歉，此训练已超出可延期范围");
            }
        } else {
            if (now.getTime() - delayDate.getTime() > 2592000000L) {
                throw new BizException("抱歉，此训练已超出可延期范围");
            }
        }

        // 3、变更结束时间并保存
        String changetime = assignDelay.getChangetime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date date = simpleDateFormat.parse(changetime + " 23:59:59");
        assignment.setEndtime(date);
        assignDao.doUpdateAssignment(assignment);
        // 4、清除相关班级的训练缓存
        Map<String, Object> map = new HashMap<>();
        map.put("assignmentId", assignment.getAssignmentid());
        map.put("areaid", userInfo.getAreaid());
        List<Assigntoclass> assigntoclassList = assignDao.findAssigntoclass(map);
        Set<Long> studentIds = new HashSet<>();
        for (Assigntoclass assigntoclass : assigntoclassList) {
            Long classesId = assigntoclass.getClassesid();
            map.put("classesid", classesId);
            String key = "pad_classownassign_" + classesId;
            if (CacheHelper.hasKey(key)) {
                CacheHelper.del(key);
            }
            // 4.1、根据班级ID获取学生
            List<Student> students = studentDao.findStudentTruenameByclassesid(map);
            for (Student student : students) {
                Long id = student.getStudentid();
                studentIds.add(id);
            }
        }
    }

}
