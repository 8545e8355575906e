/*
 * Builds the Json answers for shared work and exam links and for a student lookup. checkWork
 * collects per-student status rows for one assignment in one class, fills names from the user
 * cache, and normalises scores and times. checkExam picks the spoken (E/R) or listening (H) path
 * and returns the exam with the class's score rows from findAssignExamDetail or
 * findAssignHearexamDetail. A missing assignment, class or exam, or an exam not given to the
 * class, raises BizException. Absent identifiers yield success=false instead.
 */
package com._3e.http.share.service;

import com._3e.cachedao.AssignCacheDao;
import com._3e.cachedao.ClassesCacheDao;
import com._3e.cachedao.StudentCacheDao;
import com._3e.cachedao.VBaseUserCacheDao;
import com._3e.dao.AssignDao;
import com._3e.dao.ExamDao;
import com._3e.dao.HearexamDao;
import com._3e.dto.AssignmentTaskStatus;
import com._3e.dto.ExamScoreDto;
import com._3e.entity.Assigndetail;
import com._3e.entity.Assignment;
import com._3e.entity.Classes;
import com._3e.entity.Exam;
import com._3e.entity.Hearexam;
import com._3e.entity.Student;
import com._3e.entity.VBaseUser;
import com._3e.http.share.dto.Json;
import com._3e.http.teachercenter.dto.achivement._3EResClassAssignmentStatus;
import com._3e.http.teachercenter.dto.manageexam._3EReqAssignExamGrade;
import com._3e.http.teachercenter.dto.manageexam._3EResAssignExamGrade;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class _3EShareServiceImp implements _3EShareServiceIF {
    @Autowired
    private ExamDao examDao;
    @Autowired
    private HearexamDao hearexamDao;
    @Autowired
    private StudentCacheDao studentCacheDao;
    @Autowired
    private AssignDao assignDao;
    @Autowired
    private AssignCacheDao assignCacheDao;
    @Autowired
    private VBaseUserCacheDao vBaseUserCacheDao;
    @Autowired
    private ClassesCacheDao classesCacheDao;

    /**
     * Expects assignmentId and classesId in the JSON. If either is absent or 0,
     * getIntValue/getLongValue give 0 and the method returns the 请求错误 envelope without any lookup.
     */
    @Override
    public Json checkWork(JSONObject json) throws SysException, BizException {
        Json j = new Json();
        int assignmentId = json.getIntValue("assignmentId");
        long classesId = json.getLongValue("classesId");
        if (!(assignmentId == 0) && !(classesId == 0)) {
            Assignment assignment = assignCacheDao.findAssignment(assignmentId);
            if (assignment == null) {
                throw new BizException("所选训练不存在");
            }
            // Assignments of type W use the word-status query, which needs the assignment's word
            // count. Every other type is resolved through its lessons and the assignment's time
            // window.
            boolean isWord = "W".equals(assignment.getAssigntype());
            // Read for both branches: the non-word branch takes lesson ids from it, and both use
            // its size as the lesson count below.
            List<Assigndetail> assigndetailList = assignCacheDao.findAssignDetailByAssignmentid(assignmentId);
            List<Integer> lessonids = new ArrayList<Integer>();
            List<AssignmentTaskStatus> assignmentTaskStatusList;
            if (isWord) {
                int wordsCount = assignDao.findAssignWordsCount(assignmentId);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("classesId", classesId);
                map.put("wordsCount", wordsCount);
                map.put("assignmentId", assignmentId);
                assignmentTaskStatusList = assignDao.findAssignmentTaskStatusOfWordV2(map);
            } else {
                for (Assigndetail assigndetail : assigndetailList) {
                    lessonids.add(Integer.valueOf(assigndetail.getLessonid()));
                }
                // The status and good-voice queries receive this same map, so both see the same
                // time window, class, lessons, assignment and area.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("startTime", assignment.getStarttime());
                map.put("endTime", assignment.getEndtime());
                map.put("classesId", classesId);
                map.put("lessonIds", lessonids);
                map.put("assignmentId", assignment.getAssignmentid());
                map.put("areaid", assignment.getAreaid());
                assignmentTaskStatusList = assignDao.findAssignmentTaskStatus(map);
                List<AssignmentTaskStatus> assignmentGoodVoices = assignDao.findAssignmentGoodVoice(map);
                // Attaches a voice URL to each status row whose student matches a good-voice row.
                // With n status rows and m voice rows this makes n×m comparisons, and if one
                // student has several voice rows the last match wins.
                for (AssignmentTaskStatus assignmentTaskStatus : assignmentTaskStatusList) {
                    for (AssignmentTaskStatus assignmentGoodVoice : assignmentGoodVoices) {
                        if (assignmentTaskStatus.getStudentid() == assignmentGoodVoice.getStudentid()) {
                            // Prefixes the stored path with the ALIOSS.CDNURL value and a slash;
                            // for example, base X and path a.mp3 give X/a.mp3.
                            assignmentTaskStatus.setGoodVoice(ServerConfig.getValue("ALIOSS.CDNURL") + "/" + assignmentGoodVoice.getGoodVoice());
                        }
                    }
                }
            }
            // Word assignments report this detail count as their lesson count too.
            int lessonCount = assigndetailList.size();
            List<_3EResClassAssignmentStatus> resultList = new ArrayList<>();
            for (AssignmentTaskStatus assignmentTaskStatus : assignmentTaskStatusList
                    ) {
                _3EResClassAssignmentStatus _3EResClassAssignmentStatus = new _3EResClassAssignmentStatus();
                // lessoncount is set before the property copy, so it keeps this value unless the
                // copy writes that property as well.
                _3EResClassAssignmentStatus.setLessoncount(lessonCount + "");
                ClassHelper.copyProperties(assignmentTaskStatus, _3EResClassAssignmentStatus);
                // Name and recognize code come from the user cache. When no user is found, those
                // fields keep whatever the copy left.
                VBaseUser vBaseUser = vBaseUserCacheDao.findById(_3EResClassAssignmentStatus.getStudentid());
                if (vBaseUser != null) {
                    _3EResClassAssignmentStatus.setTruename(vBaseUser.getTruename());
                    _3EResClassAssignmentStatus.setRecognizecode(vBaseUser.getRecognizecode());
                }
                // Blank scores, including null, become "0", so the client never receives a blank
                // score string.
                _3EResClassAssignmentStatus.setAvgscore(StringUtils.isBlank(_3EResClassAssignmentStatus.getAvgscore()) ? "0" : _3EResClassAssignmentStatus.getAvgscore());
                _3EResClassAssignmentStatus.setMaxscore(StringUtils.isBlank(_3EResClassAssignmentStatus.getMaxscore()) ? "0" : _3EResClassAssignmentStatus.getMaxscore());
                // A blank last time becomes 未完成. A longer value is cut to its first 19 characters,
                // so a 21-character value loses its last 2.
                String lasttime = _3EResClassAssignmentStatus.getLasttime();
                if (StringUtils.isBlank(lasttime)) {
                    lasttime = "未完成";
                } else if (lasttime.length() > 19) {
                    lasttime = lasttime.substring(0, 19);
                }
                _3EResClassAssignmentStatus.setLasttime(lasttime);
                resultList.add(_3EResClassAssignmentStatus);
            }
            // The class is looked up only after every row is built, so a missing class discards
            // those rows and throws BizException.
            Classes cla = classesCacheDao.findClassesByID(classesId);
            if (cla == null) {
                throw new BizException("所选班级不存在");
            }
            String className = cla.getClassname();
            j.setSuccess(true);
            j.setObj(resultList);
            // On success msg carries the class name rather than a status text.
            j.setMsg(className);
            return j;
        } else {
            j.setSuccess(false);
            j.setMsg("请求错误");
            return j;
        }
    }

    @Override
    public Json checkExam(JSONObject json) throws SysException, BizException {
        Json j = new Json();
        String fenlei = json.getString("fenlei");
        int areaId = json.getIntValue("areaId");
        int examId = json.getIntValue("examId");
        JSONObject result;
        if (examId == 0) {
            j.setSuccess(false);
            j.setMsg("请求错误");
            return j;
        }
        _3EReqAssignExamGrade reqDate = new _3EReqAssignExamGrade();
        // The helpers receive examId and classesId as the raw JSON strings and parse them again. A
        // missing classesId gives null, which Long.valueOf rejects with NumberFormatException.
        reqDate.setExamid(json.getString("examId"));
        reqDate.setClassesid(json.getString("classesId"));
        // E and R share the spoken-exam path. The exam read here is read again inside
        // findAssignExamDetail, which throws when it is missing.
        if ("E".equals(fenlei) || "R".equals(fenlei)) {
            Exam exam = examDao.findExam(examId);
            List<_3EResAssignExamGrade> list = findAssignExamDetail(areaId, reqDate);
            result = new JSONObject();
            // Both branches fill the same keys (exam, examAnswer, fenlei), so the client reads one
            // shape whatever the type.
            result.put("exam", exam);
            result.put("examAnswer", list);
            result.put("fenlei", fenlei);
            j.setSuccess(true);
            j.setObj(result);
        } else if ("H".equals(fenlei)) {
            Hearexam hearexam = hearexamDao.findHearexam(examId);
            List<_3EResAssignExamGrade> list = findAssignHearexamDetail(areaId, reqDate);
            result = new JSONObject();
            result.put("exam", hearexam);
            result.put("examAnswer", list);
            result.put("fenlei", fenlei);
            j.setSuccess(true);
            j.setObj(result);
        } else {
            // Any other fenlei, null included, returns success=false with 考试类型错误.
            j.setSuccess(false);
            j.setMsg("考试类型错误");
        }
        return j;
    }

    @Override
    public Json getUserInfo(long studentId) throws SysException {
        Student student = studentCacheDao.findByStudentid(studentId);
        if (student != null) {
            // fastjson turns the student bean into a JSONObject, which this cast relies on.
            JSONObject result = (JSONObject) JSON.toJSON(student);
            Json json = new Json();
            json.setSuccess(true);
            json.setObj(result);
            return json;
        } else {
            Json json = new Json();
            json.setSuccess(false);
            json.setMsg("学生信息错误");
            return json;
        }
    }

    /**
     * Checks that the exam exists and was given to the class, then maps each score row into the
     * response type. An exam with no score rows yields an empty list.
     */
    public List<_3EResAssignExamGrade> findAssignExamDetail(int areaId, _3EReqAssignExamGrade _3eReqAssignExamGrade) throws SysException, BizException {
        int examid = Integer.valueOf(_3eReqAssignExamGrade.getExamid());
        long classesid = Long.valueOf(_3eReqAssignExamGrade.getClassesid());
        Exam exam = examDao.findExam(examid);
        if (exam == null) {
            throw new BizException("口语考试不存在");
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("examId", examid);
        map.put("classesId", classesid);
        // This check sees only examId and classesId. areaId and a null page are added to the same
        // map afterwards for the score query.
        boolean is2Class = examDao.findIsExamToClass(map);
        if (!is2Class) {
            throw new BizException("班级[" + classesid + "]不存在考试");
        }
        List<_3EResAssignExamGrade> examGradeList = new ArrayList<_3EResAssignExamGrade>();
        map.put("areaId", areaId);
        map.put("page", null);
        List<ExamScoreDto> examScoreDtoList = examDao.findClassExamMaxScore(map);
        for (ExamScoreDto examScoreDto : examScoreDtoList) {
            _3EResAssignExamGrade _3EResAssignExamGrade = new _3EResAssignExamGrade();
            ClassHelper.copyProperties(examScoreDto, _3EResAssignExamGrade);
            // uid is set explicitly from userid after the generic copy.
            _3EResAssignExamGrade.setUid(examScoreDto.getUserid());
            examGradeList.add(_3EResAssignExamGrade);
        }
        return examGradeList;
    }

    /**
     * Mirrors findAssignExamDetail against hearexamDao, with its own not-found message for a
     * missing listening exam.
     */
    public List<_3EResAssignExamGrade> findAssignHearexamDetail(int areaId, _3EReqAssignExamGrade _3EReqAssignExamGrade) throws SysException, BizException {
        int examid = Integer.valueOf(_3EReqAssignExamGrade.getExamid());
        long classesid = Long.valueOf(_3EReqAssignExamGrade.getClassesid());
        Hearexam hearexam = hearexamDao.findHearexam(examid);
        if (hearexam == null) {
            throw new BizException("听力考试不存在");
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("examId", examid);
        map.put("classesId", classesid);
        boolean is2Class = hearexamDao.findIsExamToClass(map);
        if (!is2Class) {
            throw new BizException("班级[" + classesid + "]不存在考试");
        }
        List<_3EResAssignExamGrade> examGradeList = new ArrayList<_3EResAssignExamGrade>();
        map.put("areaId", areaId);
        // page is put as null, as on the spoken path, so the score query receives the key without
        // a value.
        map.put("page", null);
        List<ExamScoreDto> examScoreDtoList = hearexamDao.findClassHearexamMaxScore(map);
        for (ExamScoreDto examScoreDto : examScoreDtoList) {
            _3EResAssignExamGrade _3EResAssignExamGrade = new _3EResAssignExamGrade();
            ClassHelper.copyProperties(examScoreDto, _3EResAssignExamGrade);
            _3EResAssignExamGrade.setUid(examScoreDto.getUserid());
            examGradeList.add(_3EResAssignExamGrade);
        }
        return examGradeList;
    }
}
