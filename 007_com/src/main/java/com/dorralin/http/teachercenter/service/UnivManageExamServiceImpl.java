/*
 * Lets a teacher list listening and exam papers, assign exams to classes, list the exams a class
 * has been given, read a class's score list for one exam, and end an exam early; it also records a
 * student's listening-exam answer. Listening exams are stored through hearexamDao and linked to
 * classes with UnivClassOwnHear rows. Other exams go through examDao with UnivClassOwnExam rows,
 * and in some branches a UnivTeacherOwnExam row. Every assign method follows the same order:
 * resolve each comma-separated class id through classesCacheDao, check the start and end time
 * strings, take a new id from the DAO sequence, save the exam, then write one class link per
 * class. Ids arrive as strings and are parsed with Long.valueOf or Integer.valueOf, so a
 * non-numeric id surfaces as NumberFormatException rather than BizException.
 */
package com.dorralin.http.teachercenter.service;

import com._3e.cachedao.PointcaseCacheDao;
import com._3e.dao.BadgeCaseDao;
import com._3e.dao.LevelDao;
import com._3e.dto.ExamScoreDto;
import com._3e.entity.ExamPaper;
import com._3e.http.exam.dto._3EReqExamInfo;
import com._3e.http.teachercenter.dto.manageexam._3EReqAssignExam;
import com._3e.http.teachercenter.dto.manageexam._3EReqAssignExamGrade;
import com._3e.http.teachercenter.dto.manageexam._3EReqAssignedExam;
import com._3e.http.teachercenter.dto.manageexam._3EReqExamTerminate;
import com._3e.http.teachercenter.dto.manageexam._3EReqHearExam;
import com._3e.http.teachercenter.dto.manageexam._3EResAssignExamGrade;
import com._3e.http.teachercenter.dto.manageexam._3EResAssignedExam;
import com._3e.http.teachercenter.dto.manageexam._3EResAssignedHearExam;
import com._3e.http.teachercenter.dto.manageexam._3EResExamPaper;
import com._3e.http.teachercenter.dto.manageexam._3EResHearpaper;
import com._3e.http.teachercenter.dto.manageexam._3EResPaper;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.DateUtil;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.cachedao.UnivClassesCacheDao;
import com.dorralin.dao.UnivBadgeLogDao;
import com.dorralin.dao.UnivEmoneyLogDao;
import com.dorralin.dao.UnivExamDao;
import com.dorralin.dao.UnivHearexamDao;
import com.dorralin.dao.UnivPointLogDao;
import com.dorralin.dao.UnivUserHonorDao;
import com.dorralin.dao.VUnivBaseUserDao;
import com.dorralin.entity.UnivClassOwnExam;
import com.dorralin.entity.UnivClassOwnHear;
import com.dorralin.entity.UnivClasses;
import com.dorralin.entity.UnivExam;
import com.dorralin.entity.UnivHearAnswer;
import com.dorralin.entity.UnivHearExam;
import com.dorralin.entity.UnivOwnLesson;
import com.dorralin.entity.UnivTeacherOwnExam;
import com.dorralin.entity.VUnivHearPaper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service bean; its only fields are injected DAOs, so nothing is kept per request and one
 * instance serves all calls.
 */
@Service
public class UnivManageExamServiceImpl implements UnivManageExamServiceIF {
	/**
	 * Reads and writes listening papers, listening exams, their class links and student answers,
	 * and hands out the exam id and answer id sequences.
	 */
	@Autowired
	private UnivHearexamDao hearexamDao;
	/**
	 * Reads and writes the general exam records, their class and teacher links, and paper names,
	 * and hands out the exam id sequence.
	 */
	@Autowired
    private UnivExamDao examDao;
	/**
	 * Class lookup by id; a null result is treated as an unknown class and aborts an assignment.
	 */
	@Autowired
	private UnivClassesCacheDao classesCacheDao;
	@Autowired
	private LevelDao levelDao;
	@Autowired
	private PointcaseCacheDao pointcaseCacheDao;
	@Autowired
	private UnivPointLogDao pointLogDao;
	@Autowired
	private UnivEmoneyLogDao emoneyLogDao;
	@Autowired
	private BadgeCaseDao badgeCaseDao;
	@Autowired
	private UnivBadgeLogDao badgeLogDao;
	@Autowired
	private UnivUserHonorDao userHonorDao;
	@Autowired
	private VUnivBaseUserDao vUnivBaseUserDao;

	/**
	 * Builds the teacher's listening paper list, copying only title, paper id and level from each
	 * view row into the response.
	 */
	@Override
	public List<_3EResHearpaper> findHearpaper(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo) throws SysException, BizException {
		// The teacher id comes from getStudentid() of the logged-in user, the same field the
		// assign methods store as teacherid.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("teacherId", _3eReqUserInfo.getStudentid());
		// Page and title are put in with null values so the keys exist in the query map; the paper
		// list is therefore requested without a page value or title text.
		map.put("page", null);
		map.put("title", null);

		List<VUnivHearPaper> hearPaperList = this.hearexamDao.findHearpaper(map);

		List<_3EResHearpaper> list = new ArrayList<_3EResHearpaper>();
		for(VUnivHearPaper hearpaper : hearPaperList){
			_3EResHearpaper resHearpaper = new _3EResHearpaper();
			resHearpaper.setTitle(hearpaper.getTitle());
			resHearpaper.setHearpaperid(hearpaper.getHearpaperid());
			resHearpaper.setExamlevel(hearpaper.getExamlevel());
			list.add(resHearpaper);
		}
		return list;
	}

	/**
	 * Creates one listening exam for a single paper and links it to every requested class; nothing
	 * is written until all classes and both times pass the checks.
	 */
	@Override
	public void doAssignhearexam(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignExam _3eReqAssignExam) throws SysException, BizException {
	    String examtype = _3eReqAssignExam.getExamtype();
	    String classesids = _3eReqAssignExam.getClassesids();
	    List<UnivClasses> classesList = new ArrayList<UnivClasses>();
	    // Splitting "12,15" yields two ids; "12," yields just "12" because split drops trailing
	    // empty strings, while ",12" yields an empty first id that makes Long.valueOf throw.
	    for(String classesid : classesids.split(",")){
	        long classesidL = Long.valueOf(classesid);
	        UnivClasses classes = this.classesCacheDao.findClassesByID(classesidL);
	        // Any unknown class aborts the whole call before the exam is saved, so a partial
	        // assignment is never written by this loop.
	        if(classes == null){
	            throw new BizException("班级信息不存在："+classesid);
	        }
	        classesList.add(classes);
	    }

	    // 开始时间
	    Date starttime = null;
	    // 结束时间
	    Date endtime = null;
	    // Both strings must match yyyy-MM-dd HH:mm:ss; DateUtil gives the Date values stored on
	    // the exam, and a separate SimpleDateFormat parse is used only for the order check.
	    try {
	        starttime = DateUtil.convertStrToDate(_3eReqAssignExam.getStarttime(), "yyyy-MM-dd HH:mm:ss");
	        endtime = DateUtil.convertStrToDate(_3eReqAssignExam.getEndtime(), "yyyy-MM-dd HH:mm:ss");
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        // Only a start strictly later than the end is rejected, so equal start and end pass;
	        // for example a start of 10:00 and an end of 09:30 on the same day fails here.
	        if (sdf.parse(String.valueOf(_3eReqAssignExam.getStarttime())).getTime() > sdf.parse(_3eReqAssignExam.getEndtime()).getTime()) {
	            throw new BizException("结束时间不能在开始时间之前");
	        }
	    } catch (BizException e) {
	        throw e;
	    } catch (Exception e) {
	        throw new BizException("时间格式错误");
	    }

	    UnivHearExam hearexam = new UnivHearExam();
	    hearexam.setCreated(new Date());
	    hearexam.setDescription(_3eReqAssignExam.getDescription());
	    hearexam.setEndtime(endtime);
	    hearexam.setExamtype(examtype);  //O:正式考试
	    // Here the paper id is a plain integer string, unlike the V2 and V3 methods, which expect
	    // a JSON array of objects carrying paperId.
	    hearexam.setHearpaperid(Integer.parseInt(_3eReqAssignExam.getPaperid()));
	    hearexam.setIsnetexam(0);
	    hearexam.setIsrecommend(0);

	    hearexam.setStarttime(starttime);
	    hearexam.setTeacherid(_3eReqUserInfo.getStudentid());
	    hearexam.setTitle(_3eReqAssignExam.getTitle());

	    // The id is taken from the sequence before saving so the same value can be written into
	    // each class link below.
	    hearexam.setExamid(this.hearexamDao.getNextSeq());

	    this.hearexamDao.doSave(hearexam);

	    // One link row per class, carrying that class's own area id; this method sets no object
	    // type on the link, whereas V2 and V3 set 1.
	    for(UnivClasses classes : classesList){
	        UnivClassOwnHear classOwnHear = new UnivClassOwnHear();
	        classOwnHear.setAreaid(classes.getAreaid());
	        classOwnHear.setClassesid(classes.getClassesid());
	        classOwnHear.setExamid(hearexam.getExamid());

	        this.hearexamDao.doExamToClasses(classOwnHear);
	    }
	}

	/**
	 * 查询班级听力考试列表
	 */
	@Override
	public List<_3EResAssignedHearExam> findAssignHearexam(
	        RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignedExam _3eReqAssignedExam) throws SysException, BizException {
	    // Lists the listening exams assigned to one class, filtered by exam type and a day range,
	    // one page at a time.
	    long classesid = Long.valueOf(_3eReqAssignedExam.getClassesid());
	    String examtype = _3eReqAssignedExam.getExamtype();

	    Date starttime = null;
	    Date endtime = null;
	    // The request carries day strings only, so the start is padded to 00:00:00 and the end to
	    // 23:59:59, making the range cover both whole days; if parsing fails the trace is printed
	    // and the bound stays null.
	    try{
	        starttime = DateUtil.convertStrToDate(_3eReqAssignedExam.getStarttime()+" 00:00:00", "yyyy-MM-dd HH:mm:ss");
	        endtime = DateUtil.convertStrToDate(_3eReqAssignedExam.getEndtime()+" 23:59:59", "yyyy-MM-dd HH:mm:ss");
	    } catch (Exception ex) {
	        ex.printStackTrace();
	    }

	    List<_3EResAssignedHearExam> assignedExamList = new ArrayList<_3EResAssignedHearExam>();

	    Map<String, Object> map = new HashMap<String, Object>();
	    map.put("classesId", classesid);
	    map.put("examType", examtype);
	    map.put("startTime", starttime);
	    map.put("endTime", endtime);
	    map.put("page", requestInfo.getPage());

	    List<UnivHearExam> hearexamList = this.hearexamDao.findAssignHearexam(map);

	    for(UnivHearExam hearexam : hearexamList){
	        _3EResAssignedHearExam assignedExam = new _3EResAssignedHearExam();
	        // Matching properties are copied from the stored listening exam into the response
	        // object.
	        ClassHelper.copyProperties(hearexam, assignedExam);

	        assignedExamList.add(assignedExam);
	    }

	    return assignedExamList;
	}

	/**
	 * 查询班级听力考试成绩列表
	 */
	@Override
	public List<_3EResAssignExamGrade> findAssignHearexamDetail(
	        RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignExamGrade _3eReqAssignExamGrade) throws SysException, BizException {
		// Returns the score rows of one class for one listening exam after checking that the exam
		// exists and is linked to that class.
		int examid = Integer.valueOf(_3eReqAssignExamGrade.getExamid());
		long classesid = Long.valueOf(_3eReqAssignExamGrade.getClassesid());

		UnivHearExam hearexam = this.hearexamDao.findHearexam(examid);
		if(hearexam == null){
			throw new BizException("听力考试不存在");
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classesId", classesid);
		map.put("examId", examid);

		// Stops a caller from reading scores of a class the exam was never assigned to.
		boolean is2Class = this.hearexamDao.findIsExamToClass(map);
		if(!is2Class){
			throw new BizException("班级["+classesid+"]不存在考试");
		}

		List<_3EResAssignExamGrade> examGradeList = new ArrayList<_3EResAssignExamGrade>();

		// The same map is reused, so the score query receives class id and exam id from above plus
		// the user's area id and the page.
		map.put("areaId", _3eReqUserInfo.getAreaid());
		map.put("page", requestInfo.getPage());

		List<ExamScoreDto> examScoreDtoList = this.hearexamDao.findClassHearexamMaxScore(map);
		for(ExamScoreDto examScoreDto : examScoreDtoList){
			_3EResAssignExamGrade resGrade = new _3EResAssignExamGrade();
			ClassHelper.copyProperties(examScoreDto, resGrade);
			// uid is set from the score row's userid after the property copy, so it always holds
			// the user id.
			resGrade.setUid(examScoreDto.getUserid());

			examGradeList.add(resGrade);
		}

		return examGradeList;
	}

	@Override
	public void doHearexam(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqHearExam _3eReqHearExam) throws SysException, BizException {
		// Stores one student's submitted listening answer and score for an existing listening
		// exam.
		int examid = Integer.valueOf(_3eReqHearExam.getExamid());

		UnivHearExam hearexam = this.hearexamDao.findHearexam(examid);
		if(hearexam == null){
			throw new BizException("听力考试不存在");
		}

		String examtype = hearexam.getExamtype();
		// Only type "O" exams are limited: any earlier answer by this user for this exam blocks a
		// new one, while other exam types accept repeated submissions.
		if("O".equals(examtype)){/*正式考试只能参加一次*/
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", _3eReqUserInfo.getStudentid());
			map.put("examId", examid);
			map.put("examType", examtype);
			map.put("page", null);

			List<UnivHearAnswer> answerList = this.hearexamDao.findHearAnswer(map);
			// A single earlier answer is enough to reject, so the check depends on findHearAnswer
			// returning every answer for this user, exam and type when page is null.
			if(answerList.size() > 0){
				throw new BizException("听力考试正式考试只能参加一次");
			}
		}

		UnivHearAnswer HearAnswer = new UnivHearAnswer();
		// The answer is stored as the toString() of whatever the request holds, so a null answer
		// throws NullPointerException here.
		HearAnswer.setAnswerdetail(_3eReqHearExam.getAnswer().toString());
		HearAnswer.setAreaid(_3eReqUserInfo.getAreaid());
		HearAnswer.setCreated(new Date());
		HearAnswer.setExamid(examid);
		HearAnswer.setExamtype(examtype);
		// The paper id comes from the stored exam, not from the request, so the answer always
		// points at the paper the exam was created with.
		HearAnswer.setHearpaperid(hearexam.getHearpaperid());
		// The score arrives as a string; a non-numeric value throws NumberFormatException, and the
		// original score is fixed at 0.
		HearAnswer.setScore(Double.parseDouble(_3eReqHearExam.getScore()));
		HearAnswer.setOrigiscore(Double.parseDouble("0"));
		HearAnswer.setUserid(_3eReqUserInfo.getStudentid());

		// The answer id comes from its own sequence, separate from the exam id sequence.
		HearAnswer.setExamanswerid(this.hearexamDao.getNextSeqHearAnswerId());

		this.hearexamDao.doSaveHearAnswer(HearAnswer);
	}

    /**
     * 查询考试试卷
     */
    @Override
    public List<_3EResExamPaper> findExampaperV2(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqExamInfo _3eReqExamInfo) throws SysException, BizException {
    	// Lists the teacher's exam papers, but only while the user's school owns a live lesson
    	// that has not yet ended; otherwise the empty list is returned.
    	List<_3EResExamPaper> list =new ArrayList<_3EResExamPaper>();/*试卷信息*/
    	/*没有直播课时期不能出卷*/
    	List <UnivOwnLesson> univOwnLessons=this.vUnivBaseUserDao.findUserGoodsDate(_3eReqUserInfo.getSchoolid());/*查询已拥有直播*/
    	Date biggestDate=null;
    	// Keeps the latest end time; for lessons ending at 10:00 and 18:00 it keeps 18:00, so at
    	// 12:00 the papers are listed and at 19:00 they are not.
    	for (UnivOwnLesson userOwnLesson : univOwnLessons) {/*遍历获取已拥有汇总最新的直播结束时间*/
			if(biggestDate==null){/*初始绑定*/
				biggestDate= userOwnLesson.getEndtime();
			}else if (userOwnLesson.getEndtime().getTime()>biggestDate.getTime()) {
				biggestDate=userOwnLesson.getEndtime();/*判断最新日期*/
			}
		}
    	// No owned lesson, or a latest end time already in the past, returns the empty list before
    	// any paper query runs.
    	if(biggestDate==null || biggestDate.before(new Date()))/*当前无直播课或,已拥有直播最新结束日期早于当前日期*/
    		return list;
    	
        // The isoral value from the request is passed to the query so it can select spoken or
        // listening papers.
        int isOral = _3eReqExamInfo.getIsoral();
        Map<String, Object> map =new HashMap<String, Object>();/*查询条件*/
        map.put("teacherId", _3eReqUserInfo.getStudentid());/*教师ID*/
        map.put("page", requestInfo.getPage());
        map.put("isoral", isOral);
        map.put("title", null);/*标题*/


        List<ExamPaper> examPaperList=this.examDao.findExamPapers(map);

        for(ExamPaper  examPaper:examPaperList){
        	_3EResExamPaper  _3EResExampaper=new _3EResExamPaper();
        	_3EResExampaper.setTitle(examPaper.getTitle());
        	_3EResExampaper.setExampaperid(examPaper.getExampaperid());
        	_3EResExampaper.setExamlevel(examPaper.getExamlevel()); 
        	// The paper's own isoral is returned as paperIsOral; the assign methods check that
        	// value against -1 to choose the listening branch.
        	_3EResExampaper.setPaperIsOral(examPaper.getIsoral());
        	list.add(_3EResExampaper);
        }

        return list;
    }


    /*
     * 点击布置考试新考试V2（支持听力）
     */
    @Override
    public void doAssignhearexamV2(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignExam _3eReqAssignExam) throws SysException, BizException {
        // Assigns an exam to the requested classes in one record: a listening exam built from the
        // first paper only, or one general exam carrying all papers.
        int isOral = _3eReqAssignExam.getIsoral();//1代表口语，2代表听力
        String paperid = _3eReqAssignExam.getPaperid();
        // paperid is a JSON array such as [{"paperId":12},{"paperId":15}]; '#' characters are
        // removed before parsing, and the cleaned string is written back onto the request.
        paperid =paperid.replace("#", "");
        _3eReqAssignExam.setPaperid(paperid);//把前端传来的考试卷id赋值回去
        JSONArray jArray = JSONObject.parseArray(paperid);
        // The number of array elements becomes the paper count stored on a general exam; in the
        // listening branch only element 0 is used.
        int examPaperCount = jArray.size();//试卷数量

        String examtype = _3eReqAssignExam.getExamtype();
        String classesids = _3eReqAssignExam.getClassesids();
        List<UnivClasses> classesList = new ArrayList<UnivClasses>();
        for(String classesid : classesids.split(",")){
            long classesidL = Long.valueOf(classesid);
            UnivClasses classes = this.classesCacheDao.findClassesByID(classesidL);
            if(classes == null){
                throw new BizException("班级信息不存在："+classesid);
            }
            classesList.add(classes);
        }

        // 开始时间
        Date starttime = null;
        // 结束时间
        Date endtime = null;
        try {
            starttime = DateUtil.convertStrToDate(_3eReqAssignExam.getStarttime(), "yyyy-MM-dd HH:mm:ss");
            endtime = DateUtil.convertStrToDate(_3eReqAssignExam.getEndtime(), "yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (sdf.parse(String.valueOf(_3eReqAssignExam.getStarttime())).getTime() > sdf.parse(_3eReqAssignExam.getEndtime()).getTime()) {
                throw new BizException("结束时间不能在开始时间之前");
            }
            // The exam must last at least 1800000 ms, which is 30 minutes; 10:00 to 10:29:59 is
            // 1799000 ms and is rejected, while 10:00 to 10:30 passes.
            if(sdf.parse(_3eReqAssignExam.getEndtime()).getTime()-sdf.parse(String.valueOf(_3eReqAssignExam.getStarttime())).getTime()<1800000){
                throw new BizException("考试时长不能小于半个小时");
            }
        } catch (BizException e) {
            throw e;
        } catch (Exception e) {
            throw new BizException("时间格式错误");
        }

            // The listening branch needs both isoral 2 and a paper marked -1; every other
            // combination, including spoken exams, goes to the general branch.
            if(isOral == 2 && _3eReqAssignExam.getPaperIsOral() == -1){
                UnivHearExam hearexam = new UnivHearExam();
                hearexam.setCreated(new Date());
                hearexam.setDescription(_3eReqAssignExam.getDescription());
                hearexam.setEndtime(endtime);
                hearexam.setExamtype(examtype);  //O:正式考试
                // Only the first element's paperId is read, so a listening assignment here creates
                // one listening exam for the first paper.
                hearexam.setHearpaperid(jArray.getJSONObject(0).getIntValue("paperId"));
                hearexam.setIsnetexam(0);
                hearexam.setIsrecommend(0);
                hearexam.setStarttime(starttime);
                hearexam.setTeacherid(_3eReqUserInfo.getStudentid());
                hearexam.setTitle(_3eReqAssignExam.getTitle());

                hearexam.setExamid(this.hearexamDao.getNextSeq());

                this.hearexamDao.doSave(hearexam);

                for(UnivClasses classes : classesList){
                    UnivClassOwnHear classOwnHear = new UnivClassOwnHear();
                    classOwnHear.setAreaid(classes.getAreaid());
                    classOwnHear.setClassesid(classes.getClassesid());
                    classOwnHear.setExamid(hearexam.getExamid());
                    // Object type 1 marks the link target as a class.
                    classOwnHear.setObjectType(1);//班级类型为1
                    this.hearexamDao.doExamToClasses(classOwnHear);
                }
            }else{
                // The general branch saves one exam holding the whole cleaned paper array and its
                // count, with isoral taken as sent.
                UnivExam exam = new UnivExam();
                exam.setExampapercount(examPaperCount);
                exam.setCreated(new Date());
                exam.setDescription(_3eReqAssignExam.getDescription());
                exam.setEndtime(endtime);
                exam.setExamtype(examtype);  //O:正式考试
                exam.setExampapers(paperid);
                exam.setIsnetexam(0);
                exam.setIsrecommend(0);
                exam.setStarttime(starttime);
                exam.setTeacherid(_3eReqUserInfo.getStudentid());
                exam.setTitle(_3eReqAssignExam.getTitle());

                exam.setIsoral(isOral);

                exam.setExamid(this.examDao.getNextSeq());

                this.examDao.doSave(exam);

                // Unlike the listening branch, a general exam also gets a teacher ownership row
                // carrying the user's area id.
                UnivTeacherOwnExam teacherOwnExam = new UnivTeacherOwnExam();
                teacherOwnExam.setTeacherid(_3eReqUserInfo.getStudentid());
                teacherOwnExam.setExamid(exam.getExamid());
                teacherOwnExam.setAreaid(_3eReqUserInfo.getAreaid());
                this.examDao.doSaveUnivTeacherOwnExam(teacherOwnExam);

                for(UnivClasses classes : classesList){
                    UnivClassOwnExam classOwnExam = new UnivClassOwnExam();
                    classOwnExam.setAreaid(classes.getAreaid());
                    classOwnExam.setExamid(exam.getExamid());
                    classOwnExam.setClassesid(classes.getClassesid());
                    classOwnExam.setObjecttype(1);//班级类型为1
                    this.examDao.doExamToClasses(classOwnExam);
                }

            }
    }
    /**
     * 点击布置考试新（口语和听力）V3
     */
    @Override
    public void doAssignhearexamV3(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignExam _3eReqAssignExam) throws SysException, BizException {
        // Same checks as V2, but each paper in the array becomes its own exam, all with the same
        // times, type, description and classes.
        int isOral = _3eReqAssignExam.getIsoral();//1代表口语，2代表听力
        String paperid = _3eReqAssignExam.getPaperid();//获取页面带过来的试题的id
        paperid =paperid.replace("#", "");
        _3eReqAssignExam.setPaperid(paperid);//把前端传来的考试卷id赋值回去
        JSONArray jArray = JSONObject.parseArray(paperid);//后台对前端传来的试题进行json对象的封装
        int examPaperCount = jArray.size();//试卷数量
        String examtype = _3eReqAssignExam.getExamtype();//获取页面带来的考试类型，O代表正式考试
        String classesids = _3eReqAssignExam.getClassesids();//获取传过来的班级id
        List<UnivClasses> classesList = new ArrayList<UnivClasses>();//声明一个集合对象，用来装下班级
        // 遍历班级id，获取相应的班级
        for(String classesid : classesids.split(",")){
            long classesidL = Long.valueOf(classesid);
            UnivClasses classes = this.classesCacheDao.findClassesByID(classesidL);
            if(classes == null){
                throw new BizException("班级信息不存在："+classesid);
            }
            classesList.add(classes);
        }
        Date starttime = null;// 开始时间
        Date endtime = null;// 结束时间
        try {
            starttime = DateUtil.convertStrToDate(_3eReqAssignExam.getStarttime(), "yyyy-MM-dd HH:mm:ss");
            endtime = DateUtil.convertStrToDate(_3eReqAssignExam.getEndtime(), "yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (sdf.parse(String.valueOf(_3eReqAssignExam.getStarttime())).getTime() > sdf.parse(_3eReqAssignExam.getEndtime()).getTime()) {
                throw new BizException("结束时间不能在开始时间之前");
            }
            if(sdf.parse(_3eReqAssignExam.getEndtime()).getTime()-sdf.parse(String.valueOf(_3eReqAssignExam.getStarttime())).getTime()<1800000){
                throw new BizException("考试时长不能小于半个小时");
            }
        } catch (BizException e) {
            throw e;
        } catch (Exception e) {
            throw new BizException("时间格式错误");
        }

        /**
         * 每份试卷单独生成一场考试
         */
        for(int i=0;i<examPaperCount;i++){
            // 判断此次考试是否是听力考试
            if(isOral == 2 && _3eReqAssignExam.getPaperIsOral() == -1){
                UnivHearExam hearexam = new UnivHearExam();
                UnivExam exam = new UnivExam();
                JSONArray objects = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                // 获取当前试题的id ,由于前端传输的是试题的id，通过截取从而获取试题的标识来判断传输的是听力还是口语
                int paperId = jArray.getJSONObject(i).getIntValue("paperId");
                String paperCode = String.valueOf(paperId);
                String paperKind = paperCode.substring(0,1);//首位为1的是听力试卷
                //取试题的后面几位来获取试题的id
                String pid = paperCode.substring(1,paperCode.length());
                jsonObject.put("paperId",pid);
                objects.add(jsonObject);
                // The single-element array stores pid as a string, so a non-listening paper here
                // is recorded as [{"paperId":"031"}] rather than the numeric form used in the
                // other branch.
                String examPapers = objects.toString();

                if(paperKind.equals("1")){
                    hearexam.setCreated(new Date());
                    hearexam.setDescription(_3eReqAssignExam.getDescription());
                    hearexam.setEndtime(endtime);
                    hearexam.setExamtype(examtype);  //O:正式考试
                    hearexam.setHearpaperid(Integer.parseInt(pid));
                    hearexam.setIsnetexam(0);
                    hearexam.setIsrecommend(0);
                    hearexam.setStarttime(starttime);
                    hearexam.setTeacherid(_3eReqUserInfo.getStudentid());
                    // A single paper keeps the title as given; with several papers the 1-based
                    // index is appended, so "Unit" with three papers gives "Unit1", "Unit2" and
                    // "Unit3".
                    if(examPaperCount==1){
                        hearexam.setTitle(_3eReqAssignExam.getTitle());
                    }else{
                        hearexam.setTitle(_3eReqAssignExam.getTitle()+(1+i));
                    }
                    // Each listening exam takes a fresh id, and every class gets a link to it
                    // below.
                    hearexam.setExamid(this.hearexamDao.getNextSeq());

                    this.hearexamDao.doSave(hearexam);

                    for(UnivClasses classes : classesList){
                        UnivClassOwnHear classOwnHear = new UnivClassOwnHear();
                        classOwnHear.setAreaid(classes.getAreaid());
                        classOwnHear.setClassesid(classes.getClassesid());
                        classOwnHear.setExamid(hearexam.getExamid());
                        classOwnHear.setObjectType(1);//班级类型为1
                        this.hearexamDao.doExamToClasses(classOwnHear);
                    }
                }else {
                    // A paper whose code does not start with 1 is saved as a general exam, still
                    // inside the listening request.
                    exam.setCreated(new Date());
                    exam.setDescription(_3eReqAssignExam.getDescription());
                    exam.setExamtype(examtype);  //O:正式考试
                    exam.setExampapers(examPapers);
                    exam.setIsnetexam(0);
                    exam.setIsrecommend(0);
                    exam.setStarttime(starttime);
                    exam.setEndtime(endtime);
                    if(examPaperCount==1){
                        exam.setTitle(_3eReqAssignExam.getTitle());
                    }else{
                        exam.setTitle(_3eReqAssignExam.getTitle()+(1+i));
                    }
                    exam.setTeacherid(_3eReqUserInfo.getStudentid());
                    exam.setExamid(this.examDao.getNextSeq());
                    // isoral is fixed to 2 and the paper count to 1 here; this path writes no
                    // teacher ownership row.
                    exam.setIsoral(2);
                    exam.setExampapercount(1);
                    this.examDao.doSave(exam);

                    for(UnivClasses classes : classesList){
                        UnivClassOwnExam classOwnExam = new UnivClassOwnExam();
                        classOwnExam.setAreaid(classes.getAreaid());
                        classOwnExam.setClassesid(classes.getClassesid());
                        classOwnExam.setExamid(exam.getExamid());
                        classOwnExam.setObjecttype(1);//班级类型为1
                        this.examDao.doExamToClasses(classOwnExam);
                    }
                }
            }else{
                // Outside the listening path each paper gets its own exam with count 1 and the
                // request's isoral, plus a teacher ownership row and one link per class.
                UnivExam exam = new UnivExam();
                exam.setExampapercount(1);
                exam.setCreated(new Date());
                exam.setDescription(_3eReqAssignExam.getDescription());
                exam.setEndtime(endtime);
                exam.setExamtype(examtype);  //O:正式考试

                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                // Here the numeric paperId is copied unchanged, with no leading-digit split.
                jsonObject.put("paperId",jArray.getJSONObject(i).getIntValue("paperId"));
                jsonArray.add(jsonObject);
                exam.setExampapers(jsonArray.toString());
                exam.setIsnetexam(0);
                exam.setIsrecommend(0);
                exam.setStarttime(starttime);
                exam.setTeacherid(_3eReqUserInfo.getStudentid());
                if(examPaperCount==1){
                    exam.setTitle(_3eReqAssignExam.getTitle());
                }else{
                    exam.setTitle(_3eReqAssignExam.getTitle()+(1+i));
                }
                exam.setIsoral(isOral);

                exam.setExamid(this.examDao.getNextSeq());

                this.examDao.doSave(exam);

                UnivTeacherOwnExam teacherOwnExam = new UnivTeacherOwnExam();
                teacherOwnExam.setTeacherid(_3eReqUserInfo.getStudentid());
                teacherOwnExam.setExamid(exam.getExamid());
                teacherOwnExam.setAreaid(_3eReqUserInfo.getAreaid());
                this.examDao.doSaveUnivTeacherOwnExam(teacherOwnExam);

                for(UnivClasses classes : classesList){
                    UnivClassOwnExam classOwnExam = new UnivClassOwnExam();
                    classOwnExam.setAreaid(classes.getAreaid());
                    classOwnExam.setExamid(exam.getExamid());
                    classOwnExam.setClassesid(classes.getClassesid());
                    classOwnExam.setObjecttype(1);//班级类型为1
                    this.examDao.doExamToClasses(classOwnExam);
                }

            }


        }
    }

    /**
     * 查询教师班级考试列表V2（支持听力）
     */
    @Override
    public List<_3EResAssignedExam> findAssignExamV2(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignedExam _3eReqAssignedExam) throws SysException, BizException {
        // Lists a class's assigned exams with the paper names for each one, choosing the listening
        // or general query by the requested isoral.
        long classesid = Long.valueOf(_3eReqAssignedExam.getClassesid());
        String examtype = _3eReqAssignedExam.getExamtype();

        Date starttime = null;
        Date endtime = null;
        try{
            // Each day bound is parsed only when present, so a missing bound stays null and is
            // passed that way to the query.
            if (_3eReqAssignedExam.getStarttime() != null) {
                starttime = DateUtil.convertStrToDate(_3eReqAssignedExam.getStarttime()+" 00:00:00", "yyyy-MM-dd HH:mm:ss");
            }
            if (_3eReqAssignedExam.getEndtime() != null) {
                        endtime = DateUtil.convertStrToDate(_3eReqAssignedExam.getEndtime()+" 23:59:59", "yyyy-MM-dd HH:mm:ss");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        List<_3EResAssignedExam> assignedExamList = new ArrayList<_3EResAssignedExam>();

        int isOral = _3eReqAssignedExam.getIsoral();// 是听力或口语已经取到

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("classesId", classesid);
        map.put("examType", examtype);
        map.put("startTime", starttime);
        map.put("endTime", endtime);
        map.put("isOral", isOral);//2表示听力，1表示口语
        map.put("page", requestInfo.getPage());

        List<UnivExam> examList;

        // isoral 2 uses the listening query; any other value uses the general query.
        if(isOral == 2){
            examList = this.examDao.findAssignHearExam(map);
        }else {
            examList = this.examDao.findAssignExam(map);
        }

        for(UnivExam exam : examList){
            _3EResAssignedExam resAssignedExam = new _3EResAssignedExam();
            ClassHelper.copyProperties(exam, resAssignedExam);
            // The numeric teacher id is turned into a string by concatenating it with an empty
            // string.
            resAssignedExam.setTeacherId(exam.getTeacherid()+"");
            resAssignedExam.setIsOral(exam.getIsoral());

            // The stored paper array is parsed back and each element's paperId is read as an int
            // to build the id list for the name lookup.
            JSONArray paperIdsJson = JSONArray.parseArray(exam.getExampapers());
            int length = paperIdsJson.size();
            List<Integer> paperIds = new ArrayList<Integer>();
            for(int i=0;i<length;i++){
                paperIds.add(paperIdsJson.getJSONObject(i).getIntValue("paperId"));
            }
            List<_3EResPaper> papersName;
            // A stored isoral of -1 takes names from the listening paper lookup; any other value
            // takes them from the exam paper lookup.
            if(exam.getIsoral() == -1){
                papersName = this.examDao.findHearPaperNamesByPaperIds(paperIds);//班级听力试卷列表
            }else{
                papersName = this.examDao.findExamPaperNamesByPaperIds(paperIds);
            }
            resAssignedExam.setPapersName(papersName);
            assignedExamList.add(resAssignedExam);
        }

        return assignedExamList;
    }

    /**
     * 查询班级考试成绩列表
     */
    @Override
    public List<_3EResAssignExamGrade> findAssignExamDetail(
            RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignExamGrade _3eReqAssignExamGrade) throws SysException, BizException {
        // Same flow as the listening score list, but against the general exam tables: check the
        // exam exists, check the class link, then page the scores.
        int examid = Integer.valueOf(_3eReqAssignExamGrade.getExamid());
        long classesid = Long.valueOf(_3eReqAssignExamGrade.getClassesid());

        UnivExam exam = this.examDao.findExam(examid);
        if(exam == null){
            throw new BizException("口语考试不存在");
        }

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("classesId", classesid);
        map.put("examId", examid);

        // Rejects a class the exam was not assigned to before any score is read.
        boolean is2Class = this.examDao.findIsExamToClass(map);
        if(!is2Class){
            throw new BizException("班级["+classesid+"]不存在考试");
        }

        List<_3EResAssignExamGrade> examGradeList = new ArrayList<_3EResAssignExamGrade>();

        // Area and page are added to the map that already holds class id and exam id, so the score
        // query receives all four.
        map.put("areaId", _3eReqUserInfo.getAreaid());
        map.put("page", requestInfo.getPage());

        List<ExamScoreDto> examScoreDtoList = this.examDao.findClassExamMaxScore(map);
        for(ExamScoreDto examScoreDto : examScoreDtoList){
            _3EResAssignExamGrade resGrade = new _3EResAssignExamGrade();
            ClassHelper.copyProperties(examScoreDto, resGrade);
            resGrade.setUid(examScoreDto.getUserid());

            examGradeList.add(resGrade);
        }

        return examGradeList;
    }

    /**
     * 教师考试管理——班级考试列表——终止班级考试的接口
     */
    @Override
    public void doExamTerminate(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqExamTerminate _3eReqExamTerminate) throws SysException, BizException {
        // Ends an exam by moving its end time to now; isoral -1 selects the listening table and
        // any other value selects the general exam table.
        int examid = Integer.valueOf(_3eReqExamTerminate.getExamid());//获取页面传来的考试id
        int isOral = _3eReqExamTerminate.getIsoral();//获取页面传来的考试类型，-1为听力考试

        // 此处主要是针对班级的考试进行，则主要终止的有听力、口语等考试
        if(isOral == -1){
            UnivHearExam exam = this.hearexamDao.findHearexam(examid);

            if(exam == null){
                throw new BizException("考试已被删除或不存在");
            }

            // Only the teacher who created the exam may end it; the user's getStudentid() is
            // compared with the stored teacherid.
            if(_3eReqUserInfo.getStudentid() != exam.getTeacherid()){
                throw new BizException("没有终止该考试的权限");
            }

            // The record is updated, not deleted: the end time becomes the current moment and a
            // marker is appended to the title, so ending the same exam twice appends the marker
            // twice.
            exam.setEndtime(new Date());
            exam.setTitle(exam.getTitle()+" 考试已终止。");
            this.hearexamDao.doSaveUpdate(exam);

        }else{
            UnivExam exam = this.examDao.findExam(examid);


            if(exam == null){
                throw new BizException("考试已被删除或不存在");
            }

            // Same ownership check as the listening branch, applied to the general exam record.
            if(_3eReqUserInfo.getStudentid() != exam.getTeacherid()){
                throw new BizException("没有终止该考试的权限");
            }

            // Same update as the listening branch: end time set to now, marker appended to the
            // title, record saved in place.
            exam.setEndtime(new Date());
            exam.setTitle(exam.getTitle()+" 考试已终止。");
            this.examDao.doSaveUpdate(exam);
        }
    }

}
