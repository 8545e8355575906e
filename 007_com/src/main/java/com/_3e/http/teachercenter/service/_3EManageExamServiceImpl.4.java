package com._3e.http.teachercenter.service;

import com._3e.cachedao.ClassesCacheDao;
import com._3e.common.utils.NumberTool;
import com._3e.dao.ClassesDao;
import com._3e.dao.ExamCommDao;
import com._3e.dao.ExamDao;
import com._3e.dao.HearexamDao;
import com._3e.dto.ExamScoreDto;
import com._3e.entity.Exam;
import com._3e.entity.ExamAnswer;
import com._3e.entity.ExamComm;
import com._3e.entity.ExamPaper;
import com._3e.entity.Hearexam;
import com._3e.http.teachercenter.dto.manageexam.ResClassExamDetail;
import com._3e.http.teachercenter.dto.manageexam._3EReqAssignExamGrade;
import com._3e.http.teachercenter.dto.manageexam._3EReqAssignedExam;
import com._3e.http.teachercenter.dto.manageexam._3EResAssignExamGrade;
import com._3e.http.teachercenter.dto.manageexam._3EResAssignedExam;
import com._3e.http.teachercenter.dto.manageexam._3EResAssignedHearExam;
import com._3e.http.teachercenter.dto.manageexam._3EResPaper;
import com._3e.http.teachercenter.dto.management.ReqShare;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSONArray;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.DateUtil;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class _3EManageExamServiceImpl implements _3EManageExamServiceIF {

    @Autowired
    private ExamDao examDao;
    @Autowired
    private HearexamDao hearexamDao;
    @Autowired
    private ClassesDao classesDao;
    @Autowired
    private ClassesCacheDao classesCacheDao;

    @Autowired
    ExamCommDao examCommDao;

    @Override
    public List<_3EResAssignedHearExam> findAssignHearexam(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignedExam _3eReqAssignedExam) throws SysException, BizException {

        long classesid = Long.valueOf(_3eReqAssignedExam.getClassesid());
        String examtype = _3eReqAssignedExam.getExamtype();
        Date starttime = null;
        Date endtime = null;

        try {
            if (_3eReqAssignedExam.getStarttime() != null) {
                starttime = DateUtil.convertStrToDate(_3eReqAssignedExam.getStarttime() + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
            }
            if (_3eReqAssignedExam.getEndtime() != null) {
                endtime = DateUtil.convertStrToDate(_3eReqAssignedExam.getEndtime() + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        List<_3EResAssignedHearExam> assignedExamList = new ArrayList<_3EResAssignedHearExam>();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("classesId", classesid);
        map.put("examType", examtype);
        map.put("startTime", starttime);
        map.put("endTime", endtime);
        map.put("page", requestInfo.getPage());

        List<Hearexam> hearexamList = hearexamDao.findAssignHearexam(map);

        for (Hearexam hearexam : hearexamList) {
            _3EResAssignedHearExam _3EResAssignedExam = new _3EResAssignedHearExam();
            ClassHelper.copyProperties(hearexam, _3EResAssignedExam);
            assignedExamList.add(_3EResAssignedExam);
        }
        return assignedExamList;
    }

    @Override
    public List<_3EResAssignedExam> findAssignExam(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignedExam _3eReqAssignedExam) throws SysException, BizException {

        long classesid = Long.valueOf(_3eReqAssignedExam.getClassesid());
        String examtype = _3eReqAssignedExam.getExamtype();
        Date starttime = null;
        Date endtime = null;
        try {
            if (_3eReqAssignedExam.getStarttime() != null) {
                starttime = DateUtil.convertStrToDate(_3eReqAssignedExam.getStarttime() + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
            }
            if (_3eReqAssignedExam.getEndtime() != null) {
                endtime = DateUtil.convertStrToDate(_3eReqAssignedExam.getEndtime() + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<_3EResAssignedExam> assignedExamList = new ArrayList<_3EResAssignedExam>();

        Map<String,Object> map = new HashMap<String, Object>();
        map.put("classesId", classesid);
        map.put("examType", examtype);
        map.put("startTime", starttime);
        map.put("endTime", endtime);
        map.put("isOral", _3eReqAssignedExam.getIsoral());
        map.put("page", requestInfo.getPage());

        List<Exam> examList = examDao.findAssignExam(map);

        for (Exam exam : examList) {
            _3EResAssignedExam _3EResAssignedExam = new _3EResAssignedExam();
            ClassHelper.copyProperties(exam, _3EResAssignedExam);
            assignedExamList.add(_3EResAssignedExam);
        }
        return assignedExamList;
    }

    @Override
    public List<_3EResAssignedExam> findAssignExamV2(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignedExam _3eReqAssignedExam) throws SysException, BizException {

        long classesid = Long.valueOf(_3eReqAssignedExam.getClassesid());
        String examtype = _3eReqAssignedExam.getExamtype();
        Date starttime = null;
        Date endtime = null;
        try {
            if (_3eReqAssignedExam.getStarttime() != null) {
                starttime = DateUtil.convertStrToDate(_3eReqAssignedExam.getStarttime() + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
            }
            if (_3eReqAssignedExam.getEndtime() != null) {
                endtime = DateUtil.convertStrToDate(_3eReqAssignedExam.getEndtime() + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<_3EResAssignedExam> assignedExamList = new ArrayList<_3EResAssignedExam>();

        int isOral = _3eReqAssignedExam.getIsoral();

        Map<String,Object> map = new HashMap<String, Object>();
        map.put("classesId", classesid);
        map.put("examType", examtype);
        map.put("startTime", starttime);
        map.put("endTime", endtime);
        map.put("isOral", isOral);
        map.put("type", _3eReqAssignedExam.getType());
        map.put("page", requestInfo.getPage());

        List<Exam> examList = examDao.findAssignExam(map);

        for (Exam exam : examList) {
            _3EResAssignedExam _3EResAssignedExam = new _3EResAssignedExam();
            ClassHelper.copyProperties(exam, _3EResAssignedExam);
            _3EResAssignedExam.setTeacherId(exam.getTeacherid() + "");
            _3EResAssignedExam.setIsOral(exam.getIsoral());

            Map<String, Object> mapComm = new HashMap<>();
            mapComm.put("examId", exam.getExamid());
            mapComm.put("objectId", classesid);
            List<ExamComm> examCommList = examCommDao.getAssignCommByObjectId(mapComm);

            if (examCommList.size() > 0)
                _3EResAssignedExam.setIsAssignComm(1);

            JSONArray paperIdsJson = JSONArray.parseArray(exam.getExampapers());
            int length = paperIdsJson.size();//试卷的数量

            List<Integer> paperIds = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                paperIds.add(paperIdsJson.getJSONObject(i).getIntValue("paperId"));
            }

            List<_3EResPaper> papersName;
            if (exam.getIsoral() == -1) {
                papersName = examDao.findHearPaperNamesByPaperIds(paperIds);
            } else {
                papersName = examDao.findExamPaperNamesByPaperIds(paperIds);
            }
            _3EResAssignedExam.setPapersName(papersName);


            Map<String, Object> mapList = new HashMap<>();
            mapList.put("examId", exam.getExamid());
            mapList.put("classesId", classesid);
            mapList.put("areaId", _3eReqUserInfo.getAreaid());
            List<ExamAnswer> examAnswerList = examDao.findExamanswerClassAssign(mapList);

            JSONArray array = JSONArray.parseArray(exam.getExampapers());
            Integer maxScorePaperId = null;
            Double maxScorePaper = null;
            for (int i = 0; i < array.size(); i++) {
                int paperId = array.getJSONObject(i).getIntValue("paperId");
                ExamPaper examPaper = examDao.findExamPaper(paperId);

                if (maxScorePaperId == null) {
                    maxScorePaperId = paperId;
                    maxScorePaper = examPaper.getTotalscore();
                }
                if (maxScorePaper < examPaper.getTotalscore()) {
                    maxScorePaperId = paperId;
                    maxScorePaper = examPaper.getTotalscore();
                }
            }

            int completeNum = examAnswerList.size();
            int totalNum = classesDao.findStudentsByClassesId(mapList).size();
            double avgAllScore = 0;
            double avgAllhundredScore = 0;
            int avgScoreNum = completeNum;
            double totalAvgScore = maxScorePaper;
            for (ExamAnswer examAnswer : examAnswerList) {
                double truescore = examAnswer.getTruescore();
                if (examAnswer.getExampaperid() != maxScorePaperId) {
                    int examPaperId = examAnswer.getExampaperid();
                    ExamPaper examPaper = examDao.findExamPaper(examPaperId);
                    truescore = Double.valueOf(String.format("%.2f", 100 * Double.valueOf(examAnswer.getTruescore()) / examPaper.getTotalscore()));
                } else {
                    truescore = Double.valueOf(examAnswer.getTruescore());
                }
                avgAllScore += truescore;
                avgAllhundredScore += Double.valueOf(examAnswer.getScore());
            }

            _3EResAssignedExam.setCompleteNum(completeNum);
            _3EResAssignedExam.setTotalNum(totalNum);
            if (avgScoreNum == 0) {
                _3EResAssignedExam.setAvgScore(0.0);
                _3EResAssignedExam.setHundredAvgScore(0.0);
            } else {
                _3EResAssignedExam.setAvgScore(NumberTool.formatScore((avgAllScore / avgScoreNum)));
                _3EResAssignedExam.setHundredAvgScore(NumberTool.formatScore((avgAllhundredScore / avgScoreNum)));
            }

            _3EResAssignedExam.setTotalAvgScore(totalAvgScore);


            assignedExamList.add(_3EResAssignedExam);

        }
        return assignedExamList;
    }

    @Override
    public _3EResAssignedExam findExamDetaiV1(ReqShare reqShare) throws SysException, BizException {
        int examId = Integer.valueOf(reqShare.getExamId());

        Exam exam = examDao.findExam(examId);
        _3EResAssignedExam _3EResAssignedExam = new _3EResAssignedExam();
        ClassHelper.copyProperties(exam, _3EResAssignedExam);
        _3EResAssignedExam.setTeacherId(exam.getTeacherid() + "");
        _3EResAssignedExam.setIsOral(exam.getIsoral());

        JSONArray paperIdsJson = JSONArray.parseArray(exam.getExampapers());
        int length = paperIdsJson.size();//试卷的数量

        List<Integer> paperIds = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            paperIds.add(paperIdsJson.getJSONObject(i).getIntValue("paperId"));
        }

        List<_3EResPaper> papersName;
        if (exam.getIsoral() == -1) {
            papersName = examDao.findHearPaperNamesByPaperIds(paperIds);
        } else {
            papersName = examDao.findExamPaperNamesByPaperIds(paperIds);
        }
        _3EResAssignedExam.setPapersName(papersName);

        return _3EResAssignedExam;
    }

    @Override
    public List<_3EResAssignExamGrade> findAssignHearexamDetail(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo, _3EReqAssignExamGrade _3EReqAssignExamGrade) throws SysException, BizException {
        int examid = Integer.valueOf(_3EReqAssignExamGrade.getExamid());
        long classesid = Long.valueOf(_3EReqAssignExamGrade.getClassesid());

        Hearexam hearexam = hearexamDao.findHearexam(examid);
        if(hearexam == null) {
            throw new BizException("听力考试不存在");
        }

        Map<String,Object> map = new HashMap<String, Object>();
        map.put("classesId", classesid);
        map.put("examId", examid);
        boolean is2Class = hearexamDao.findIsExamToClass(map);
        if(!is2Class) {
            throw new BizException("班级[" + classesid + "]不存在考试");
        }

        List<_3EResAssignExamGrade> examGradeList = new ArrayList<_3EResAssignExamGrade>();

        map.put("areaId", _3EReqUserInfo.getAreaid());
        map.put("page", requestInfo.getPage());

        List<ExamScoreDto> examScoreDtoList = hearexamDao.findClassHearexamMaxScore(map);

        for (ExamScoreDto examScoreDto : examScoreDtoList) {
            _3EResAssignExamGrade _3EResAssignExamGrade1 = new _3EResAssignExamGrade();
            ClassHelper.copyProperties(examScoreDto, _3EResAssignExamGrade1);
            _3EResAssignExamGrade1.setUid(examScoreDto.getUserid());
            examGradeList.add(_3EResAssignExamGrade1);
        }

        return examGradeList;
    }

    @Override
    public List<_3EResAssignExamGrade> findAssignExamDetail(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignExamGrade _3eReqAssignExamGrade) throws SysException, BizException {

        int examid = Integer.valueOf(_3eReqAssignExamGrade.getExamid());
        long classesid = Long.valueOf(_3eReqAssignExamGrade.getClassesid());

        Exam exam = examDao.findExam(examid);
        if(exam == null) {
            throw new BizException("口语考试不存在");
        }

        Map<String,Object> map = new HashMap<String, Object>();
        map.put("classesId", classesid);
        map.put("examId", examid);
        boolean is2Class = examDao.findIsExamToClass(map);
        if(!is2Class) {
            throw new BizException("班级[" + classesid + "]不存在考试");
        }

        List<_3EResAssignExamGrade> examGradeList = new ArrayList<_3EResAssignExamGrade>();

        map.put("areaId", _3eReqUserInfo.getAreaid());
        map.put("page", requestInfo.getPage());

        List<ExamScoreDto> examScoreDtoList = examDao.findClassExamMaxScore(map);

        for (ExamScoreDto examScoreDto : examScoreDtoList) {
            _3EResAssignExamGrade _3EResAssignExamGrade = new _3EResAssignExamGrade();
            ClassHelper.copyProperties(examScoreDto, _3EResAssignExamGrade);
            _3EResAssignExamGrade.setUid(examScoreDto.getUserid());
            examGradeList.add(_3EResAssignExamGrade);
        }

        return examGradeList;
    }


    /**
     * 班级考试完成情况及分数统计
     */
    @Override
    public ResClassExamDetail findClassesExamStatusV1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignExamGrade _3eReqAssignExamGrade) throws SysException, BizException {

        ResClassExamDetail result = new ResClassExamDetail();

        int examid = Integer.valueOf(_3eReqAssignExamGrade.getExamid());
        long classesid = Long.valueOf(_3eReqAssignExamGrade.getClassesid());

        Exam exam = examDao.findExam(examid);
        if(exam == null) {
            throw new BizException("口语考试不存在");
        }

        JSONArray paperIdsJson = JSONArray.parseArray(exam.getExampapers());
        Integer maxScorePaperId = null;
        Double maxScorePaper = null;
        for (int i = 0; i < paperIdsJson.size(); i++) {
            int paperId = paperIdsJson.getJSONObject(i).getIntValue("paperId");
            ExamPaper examPaper = examDao.findExamPaper(paperId);

            if (maxScorePaperId == null) {
                maxScorePaperId = paperId;
                maxScorePaper = examPaper.getTotalscore();
            }
            if (maxScorePaper < examPaper.getTotalscore()) {
                maxScorePaperId = paperId;
                maxScorePaper = examPaper.getTotalscore();
            }
        }

        result.setExamId(examid);
        result.setIsOral(exam.getIsoral());
        result.setEndTime(exam.getEndtime());
        result.setClassesId(classesid);
        result.setClassName(classesCacheDao.findClassesByID(classesid).getClassname());

        Map<String,Object> map = new HashMap<String, Object>();
        map.put("classesId", classesid);
        map.put("examId", examid);
        boolean is2Class = examDao.findIsExamToClass(map);
        if(!is2Class) {
            throw new BizException("班级[" + classesid + "]不存在考试");
        }

        List<_3EResAssignExamGrade> examGradeList = new ArrayList<_3EResAssignExamGrade>();

        map.put("areaId", _3eReqUserInfo.getAreaid());
        map.put("page", null);

        List<ExamScoreDto> examScoreDtoList = examDao.findClassExamMaxScore(map);

        int completeNum = 0;

        int totalNum = classesDao.findStudentsByClassesId(map).size();
        Double paperMaxScore = null;
        Double paperMinScore = null;

        Double hundredMaxScore = null;
        Double hundredMinScore = null;
        double avgAllPaperScore = 0;
        double avgAllhundredScore = 0;
        for (ExamScoreDto examScoreDto : examScoreDtoList) {
            _3EResAssignExamGrade _3EResAssignExamGrade = new _3EResAssignExamGrade();
            ClassHelper.copyProperties(examScoreDto, _3EResAssignExamGrade);
            _3EResAssignExamGrade.setUid(examScoreDto.getUserid());

            Date created = _3EResAssignExamGrade.getCreated();

            if (created != null) {
                _3EResAssignExamGrade.setIsComplete(1);
                completeNum++;

                double truescore;
                if (examScoreDto.getExamPaperId() != maxScorePaperId) {
                    int examPaperId = examScoreDto.getExamPaperId();
                    ExamPaper examPaper = examDao.findExamPaper(examPaperId);
                    truescore = Double.valueOf(String.format("%.2f", 100 * Double.valueOf(examScoreDto.getTruescore()) / examPaper.getTotalscore()));
                } else {
                    truescore = Double.valueOf(examScoreDto.getTruescore());
                }
                double score = Double.valueOf(examScoreDto.getScore());
                double avgScore = NumberTool.formatScore(Double.valueOf(examScoreDto.getAvgScore()));
                double avgTrueScore = NumberTool.formatScore(Double.valueOf(examScoreDto.getAvgTrueScore()));
                avgAllPaperScore += truescore;
                avgAllhundredScore += score;
                if (paperMaxScore == null) {
                    paperMaxScore = truescore;
                    paperMinScore = avgTrueScore;
                } else {
                    if (Double.compare(truescore, paperMaxScore) > 0) {
                        paperMaxScore = truescore;
                    }
                    if (Double.compare(avgTrueScore, paperMinScore) < 0) {
                        paperMinScore = avgTrueScore;
                    }
                }
                if (hundredMaxScore == null) {
                    hundredMaxScore = score;
                    hundredMinScore = avgScore;
                } else {
                    if (Double.compare(score, hundredMaxScore) > 0) {
                        hundredMaxScore = score;
                    }
                    if (Double.compare(avgScore, hundredMinScore) < 0) {
                        hundredMinScore = avgScore;
                    }
                }
            } else {
                _3EResAssignExamGrade.setLevel("E");
            }
            examGradeList.add(_3EResAssignExamGrade);
        }
        result.setPaperScore(maxScorePaper);

        result.setCompleteNum(completeNum);
        result.setInCompleteNum(totalNum - completeNum);
        result.setTotalNum(totalNum);
        result.setPaperMaxScore(Optional.ofNullable(paperMaxScore).orElse(0.0));
        result.setPaperMinScore(Optional.ofNullable(paperMinScore).orElse(0.0));
        if (completeNum > 0) {
            result.setPaperAvgScore(NumberTool.formatScore(avgAllPaperScore / completeNum));
            result.setHundredAvgScore(NumberTool.formatScore(avgAllhundredScore / completeNum));
        } else {
            result.setPaperAvgScore(0.0);
            result.setHundredAvgScore(0.0);
        }

        result.setHundredMaxScore(Optional.ofNullable(hundredMaxScore).orElse(0.0));
        result.setHundredMinScore(Optional.ofNullable(hundredMinScore).orElse(0.0));
        result.setList(examGradeList);
        return result;
    }
}
