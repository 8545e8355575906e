package com._3e.http.teachercenter.service;

import com._3e.cachedao.ClassesCacheDao;
import com._3e.cachedao.PointcaseCacheDao;
import com._3e.cachedao.UserHonorCacheDao;
import com._3e.common.utils.NumberTool;
import com._3e.common.utils.TimeTool;
import com._3e.common.utils._3EUtil;
import com._3e.dao.AdminOperLogDao;
import com._3e.dao.BadgeCaseDao;
import com._3e.dao.BadgeLogDao;
import com._3e.dao.ClassesDao;
import com._3e.dao.ContrastDao;
import com._3e.dao.EmoneyLogDao;
import com._3e.dao.ExamCommDao;
import com._3e.dao.ExamDao;
import com._3e.dao.HearexamDao;
import com._3e.dao.LevelDao;
import com._3e.dao.PointLogDao;
import com._3e.dao.StudentDao;
import com._3e.dao.TeacherDao;
import com._3e.dao.TeacherOwnExamDao;
import com._3e.dto.ExamScoreDto;
import com._3e.entity.AdminOperLog;
import com._3e.entity.ClassOwnExam;
import com._3e.entity.ClassOwnHear;
import com._3e.entity.ClassOwnMessage;
import com._3e.entity.Classes;
import com._3e.entity.Classmessage;
import com._3e.entity.Contrast;
import com._3e.entity.Exam;
import com._3e.entity.ExamAnswer;
import com._3e.entity.ExamComm;
import com._3e.entity.ExamPaper;
import com._3e.entity.HearAnswer;
import com._3e.entity.Hearexam;
import com._3e.entity.Hearpaper;
import com._3e.entity.Parameter;
import com._3e.entity.Student;
import com._3e.entity.Teacher;
import com._3e.entity.TeacherOwnExam;
import com._3e.http.auth.controller.XiaoXinTongTool;
import com._3e.http.exam.dto._3EReqExamInfo;
import com._3e.http.myspace.dto._3EResExamTag;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignmentComment;
import com._3e.http.teachercenter.dto.manageexam.ClassExamPaper;
import com._3e.http.teachercenter.dto.manageexam.ResClassExamDetail;
import com._3e.http.teachercenter.dto.manageexam._3EExamAnsweranaly;
import com._3e.http.teachercenter.dto.manageexam._3EReqAssignExam;
import com._3e.http.teachercenter.dto.manageexam._3EReqAssignExamGrade;
import com._3e.http.teachercenter.dto.manageexam._3EReqAssignedExam;
import com._3e.http.teachercenter.dto.manageexam._3EReqExamAnsweranaly;
import com._3e.http.teachercenter.dto.manageexam._3EReqExamTerminate;
import com._3e.http.teachercenter.dto.manageexam._3EReqHearExam;
import com._3e.http.teachercenter.dto.manageexam._3EResAssignExamGrade;
import com._3e.http.teachercenter.dto.manageexam._3EResAssignedExam;
import com._3e.http.teachercenter.dto.manageexam._3EResAssignedHearExam;
import com._3e.http.teachercenter.dto.manageexam._3EResExamAnsweranaly;
import com._3e.http.teachercenter.dto.manageexam._3EResExamPaper;
import com._3e.http.teachercenter.dto.manageexam._3EResHearpaper;
import com._3e.http.teachercenter.dto.manageexam._3EResPaper;
import com._3e.http.teachercenter.dto.management.ReqShare;
import com._3e.newdao.ParameterDao;
import com._3e.newdao.UserOwnLessonDao;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cache.CacheHelper;
import com.mobile.common.page.Page;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.DateUtil;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.zalbezo._7n._7NClient;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;


/**
 * Spring singleton service whose only fields are injected DAOs, helpers and a static logger, so
 * requests share no mutable state here; everything persistent goes through the DAOs and
 * CacheHelper.
 */
@Service
public class _3EManageExamServiceImpl implements _3EManageExamServiceIF {

	@Autowired
	private ExamDao examDao;

	@Autowired
	private HearexamDao hearexamDao;

	@Autowired
	private ClassesDao classesDao;

	/**
	 * Every class lookup by id goes through this cache DAO, and a null result is treated as "class
	 * does not exist", which aborts assignment before anything is written.
	 */
	@Autowired
	private ClassesCacheDao classesCacheDao;

	@Autowired
	private LevelDao levelDao;

	@Autowired
	private EmoneyLogDao emoneyLogDao;

	@Autowired
	private PointcaseCacheDao pointcaseCacheDao;

	@Autowired
	private PointLogDao pointLogDao;

	@Autowired
	private BadgeCaseDao badgeCaseDao;

	@Autowired
	private BadgeLogDao badgeLogDao;

	@Autowired
	private UserHonorCacheDao userHonorCacheDao;

	/**
	 * Writes the link row that ties a newly created Exam to the teacher who owns it; only the Exam
	 * (not Hearexam) branches of the assignment methods use it.
	 */
	@Autowired
	private TeacherOwnExamDao teacherOwnExamDao;

	/**
	 * Reads teacher parameters: the paratype 13 row of excluded paper ids, the paratype 5 tag
	 * lists, edition tags, the province and city tree, and the default class level and edition
	 * lookups.
	 */
	@Autowired
	private ParameterDao parameterDao;

	@Autowired
	private UserOwnLessonDao userOwnLessonDao;

	@Autowired
	private StudentDao studentDao;

	@Autowired
	private TeacherDao teacherDao;

	/**
	 * Receives an org.json object with homeworkName, noticeType, srcAccount and destUnitIds when
	 * an exam is assigned by a user whose source is 16.
	 */
	@Autowired
	private XiaoXinTongTool xiaoXinTongTool;

	/**
	 * Maps this service's class ids to ids on the source-16 side (source 16, type 3), so the
	 * notification push can address the right destination units.
	 */
	@Autowired
	private ContrastDao contrastDao;

	/**
	 * Receives one type 14 entry per exam created for a super teacher, recording the super
	 * teacher's id and the new exam id.
	 */
	@Autowired
	private AdminOperLogDao adminOperLogDao;

	/**
	 * Package-private and injected like the others; it stores and reads the teacher comments
	 * attached to exams and students.
	 */
	@Autowired
	ExamCommDao examCommDao;

	/**
	 * Used only in the catch blocks around the notification push, so a failed push is logged while
	 * the assignment itself still succeeds.
	 */
	private static Logger log = Logger.getLogger(_3EManageExamServiceImpl.class);

	
	/**
	 * Lists every listening paper visible to the caller, copying only title, id and level into the
	 * response; getStudentid is used as the caller's id here, as it is throughout this service.
	 */
	@Override
	public List<_3EResHearpaper> findHearpaper(RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo) throws SysException, BizException {
		
		Map<String, Object> map = new HashMap<String , Object>();
		map.put("teacherId", _3eReqUserInfo.getStudentid());
		// Both the page and the title filter are passed as null, so the caller's paging request
		// has no effect on this query.
		map.put("page", null);
		map.put("title", null);
		
		// The DAO receives the map keys teacherId, page and title; the query itself decides which
		// papers count as this teacher's.
		List<Hearpaper> hearPaperList = hearexamDao.findHearpaper(map);
		List<_3EResHearpaper> list = new ArrayList<_3EResHearpaper>();
		
		for(Hearpaper hearpaper : hearPaperList){
			
			_3EResHearpaper _3EResHearpaper = new _3EResHearpaper();
			
			_3EResHearpaper.setTitle(hearpaper.getTitle());
			_3EResHearpaper.setHearpaperid(hearpaper.getHearpaperid());
			_3EResHearpaper.setExamlevel(hearpaper.getExamlevel());
			
			list.add(_3EResHearpaper);
		}
		return list;
	}


	/**
	 * Same mapping as findHearpaper but for exam papers, with the request's paging and the isoral
	 * flag passed to the DAO.
	 */
	@Override
	public List<_3EResExamPaper> findExampaper(RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo, _3EReqExamInfo _3EReqExamInfo)
			throws SysException, BizException {
		
		Map<String , Object> map = new HashMap<String , Object>();
		map.put("teacherId", _3eReqUserInfo.getStudentid());
		// Unlike findHearpaper, the request's page is forwarded, so large lists come back one page
		// at a time.
		map.put("page", requestInfo.getPage());
		map.put("isoral", _3EReqExamInfo.getIsoral());
		map.put("title", null);
		
		// The variable name says hear papers, but this call returns ExamPaper rows from examDao.
		List<ExamPaper> hearPaperList = examDao.findExamPapers(map);
		List<_3EResExamPaper> list = new ArrayList<_3EResExamPaper>();
		
		for(ExamPaper examPaper : hearPaperList){
			
			_3EResExamPaper _3EResHearpaper = new _3EResExamPaper();
			
			_3EResHearpaper.setTitle(examPaper.getTitle());
			_3EResHearpaper.setExampaperid(examPaper.getExampaperid());
			_3EResHearpaper.setExamlevel(examPaper.getExamlevel());
			
			list.add(_3EResHearpaper);
		}
		return list;
	}


	/**
	 * Lists the teacher's exam papers except those in their paratype 13 parameter, and tags each
	 * paper with the ids of the classes it was assigned to during the current school year.
	 */
	@Override
	public List<_3EResExamPaper> findExampaperV2(RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo, _3EReqExamInfo _3eReqExamInfo) throws SysException, BizException, ParseException {
		// The result list is filled only after excluded papers are removed, so its order follows
		// what examDao.findExamPapers returned.
		List<_3EResExamPaper> list = new ArrayList<_3EResExamPaper>();
		int isOral=_3eReqExamInfo.getIsoral();
		Map<String , Object> map = new HashMap<String , Object>();
		map.put("teacherId", _3eReqUserInfo.getStudentid());
		Page page=new Page();
		page.setOffset(0);
		// Paging is fixed at one page of 2000 rows, overriding anything in the request.
		page.setLimit(2000);
		// paratype 13 is the key getParameterByTeacherId uses to find the teacher's list of
		// excluded paper ids.
		map.put("paratype", 13);
		map.put("page", page);
		map.put("isoral", isOral);
		map.put("title", null);
		// The year is read from the current date, formatted as yyyy, and the school-year window is
		// built around September 1 of that year.
		Date date=new Date();
		// 以9月1日为界确定当前学年的起止时间
		Date Time91=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy").format(date)+"-09-01 00:00:00");
		Date startTime=null;
		Date endTime=null;
		// Worked example: on 2025-10-20 the date is not before 2025-09-01, so the else branch sets
		// the window to 2025-09-01 00:00:00 through 2026-08-31 23:59:59; on 2025-06-01 the window
		// is 2024-09-01 through 2025-08-31.
		if(date.before(Time91) ){
			startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))-1+"-09-01 00:00:00");
			endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))+"-08-31 23:59:59");
		}else{
			startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))+"-09-01 00:00:00");
			endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))+1+"-08-31 23:59:59");
		}

		map.put("startTime", startTime);
		map.put("endTime", endTime);

		// Returns one row per class holding that class's assigned papers as a JSON array string in
		// exampapers, limited to the window and to this teacher.
		List<ClassExamPaper> classExamPapers=examDao.findExampaperByteacherId(map);
		// Maps paper id to the set of class ids it was assigned to; the set removes duplicates
		// when one class received the same paper more than once.
		Map<Integer,Set<Long>> integerSetHashMap=new HashMap<Integer, Set<Long>>();
		//遍历班级，并将所有各班级布置过的试卷添加到map中
		for(ClassExamPaper classExamPaper:classExamPapers){
			//取出班级的考试列表
			JSONArray jsonArray= JSONArray.parseArray(classExamPaper.getExampapers());
			// Every element must be an object with a paperId whose string form parses as an int; a
			// missing paperId throws, since toString is called on null.
			for(int i=0;i<jsonArray.size();i++){
				//jsonArray里的每一项是一个map
				Map<String,Object> ma=(Map<String, Object>) jsonArray.get(i);
				//获取试卷id
				Integer paperId= Integer.parseInt(ma.get("paperId").toString());
				//如果map中有此试卷，则在Set集合中添加班级id,没有就添加set集合
				if(integerSetHashMap.containsKey(paperId)){
					Set<Long> longs=integerSetHashMap.get(paperId);
					longs.add(classExamPaper.getClassesId());
					integerSetHashMap.put(paperId,longs);
				}else{
					Set<Long> longs=new HashSet<Long>();
					longs.add(classExamPaper.getClassesId());
					integerSetHashMap.put(paperId,longs);
				}
			}
		}
		//根据老师id查出参数中记录的试卷列表
		Parameter parameter= parameterDao.getParameterByTeacherId(map);
		// Stays null when the teacher has no paratype 13 row or its valuestr is empty, and in that
		// case no papers are excluded.
		JSONArray paperIds=null;
		if(parameter!=null){
			// valuestr must be a JSON array of objects, each carrying a paperId, for example
			// [{"paperId":12},{"paperId":40}].
			String paperIdStr=parameter.getValuestr();
			if(paperIdStr!=null && paperIdStr.length()>0){
				paperIds= JSONObject.parseArray(paperIdStr);
			}
		}
		//找出老师所有试卷
		List<ExamPaper> examPaperList=examDao.findExamPapers(map);
		// Collects papers to remove, built first and then removed with removeAll so the list is
		// not modified while it is being indexed.
		List<ExamPaper> examPaperList1=new ArrayList<ExamPaper>();
		if(paperIds!=null){
			// Nested scan of teacher papers against excluded ids, costing papers times excluded
			// entries comparisons; a paper that matches two entries is added twice, which
			// removeAll tolerates.
			for(int i=0;i<examPaperList.size();i++){
				for(int j=0;j<paperIds.size();j++){
					int exampaperid=examPaperList.get(i).getExampaperid();
					int paperId=paperIds.getJSONObject(j).getInteger("paperId");
					if(exampaperid==paperId){
						//将参数中列出的试卷存入此集合
						examPaperList1.add(examPaperList.get(i));
					}
				}
			}
		}
		//将参数中列出的试卷从所有试卷中移除
		examPaperList.removeAll(examPaperList1);
		//遍历剩余试卷集合，将方法返回类所需的属性设出来
		for(ExamPaper examPaper : examPaperList){

			// Only title, id, level and the paper's oral flag are copied; allClass is filled in
			// the next loop once every entry exists.
			_3EResExamPaper _3EResExampaper = new _3EResExamPaper();

			_3EResExampaper.setTitle(examPaper.getTitle());
			_3EResExampaper.setExampaperid(examPaper.getExampaperid());
			_3EResExampaper.setExamlevel(examPaper.getExamlevel());
			_3EResExampaper.setPaperIsOral(examPaper.getIsoral());
            list.add(_3EResExampaper);
	
		}
		//判断各试卷在哪些班级中布置
		for(_3EResExamPaper eResExamPaper:list){
			// allClass is a JSON array of class ids such as [1001,1002], or the empty string when
			// the paper was not assigned to any class this school year.
			if(integerSetHashMap.containsKey(eResExamPaper.getExampaperid())){
				eResExamPaper.setAllClass(JSONObject.toJSONString(integerSetHashMap.get(eResExamPaper.getExampaperid())));
			}else{
				eResExamPaper.setAllClass("");
			}
		}
		return list;
	}


	/**
	 * Assigns one exam to the listed classes and posts one class notice linked to all of them.
	 * fenlei "H" and any unrecognised value create a Hearexam; "E" and "R" create an Exam plus a
	 * TeacherOwnExam row. This version has no super-teacher grouping, no notification push and no
	 * cache eviction.
	 */
	@Override
	public void doAssignhearexam(RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo, _3EReqAssignExam _3eReqAssignExam)
			throws SysException, BizException {

		// The '#' characters are stripped and the cleaned id is written back into the request
		// object, so later reads of getPaperid see the stripped value.
		String paperid = _3eReqAssignExam.getPaperid();
		paperid = paperid.replace("#", "");
		_3eReqAssignExam.setPaperid(paperid);
		
		String examtype = _3eReqAssignExam.getExamtype();
		
		String classesids = _3eReqAssignExam.getClassesids();
		
		// Comma-separated class ids; each piece must parse as a Long or a NumberFormatException
		// escapes, and an empty piece (for example a trailing comma) fails the same way.
		String[] claArray = classesids.split(",");
		List<Classes> classesList = new ArrayList<Classes>();
		for(String classesid : claArray){
			Long classesidL = Long.valueOf(classesid);
			Classes classes = classesCacheDao.findClassesByID(classesidL);
			// Any unknown class aborts the whole request before any exam row is written, so a
			// partly bad class list creates nothing.
			if(classes == null){
				throw new BizException("班级信息不存在："+classesid);
			}
			classesList.add(classes);
		}
		
		// The time strings are converted twice: DateUtil produces the stored Dates, and a
		// SimpleDateFormat parse drives the two checks below.
		Date starttime = null;
		Date endtime = null;
		try {
			// Both strings must be in yyyy-MM-dd HH:mm:ss format; if conversion or parsing throws,
			// the generic catch replaces the error with the time-format BizException.
			starttime = DateUtil.convertStrToDate(_3eReqAssignExam.getStarttime(), "yyyy-MM-dd HH:mm:ss");
			endtime = DateUtil.convertStrToDate(_3eReqAssignExam.getEndtime(), "yyyy-MM-dd HH:mm:ss");
			/*布置考试结束时间不能小于开始时间*/
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// A null start time becomes the text "null" through String.valueOf, which cannot be
			// parsed, so it ends up as the time-format error rather than a NullPointerException.
			if(sdf.parse(String.valueOf(_3eReqAssignExam.getStarttime())).getTime()>sdf.parse(_3eReqAssignExam.getEndtime()).getTime()){
				throw new BizException("结束时间不能在开始时间之前");
			}
			// Minimum length is 30 minutes (1,800,000 ms). Start 08:00:00 with end 08:20:00 gives
			// 1,200,000 ms and is rejected; end 08:30:00 gives exactly 1,800,000 and passes.
			if(sdf.parse(_3eReqAssignExam.getEndtime()).getTime()-sdf.parse(String.valueOf(_3eReqAssignExam.getStarttime())).getTime()<30*60*1000){
				throw new BizException("考试时长不能小于半个小时");
			}
		} catch (BizException e) {
			throw e;
		} catch (Exception e) {
			throw new BizException("时间格式错误");
		}
		
		
		// The listening branch needs paperid to be a plain integer after '#' removal, because it
		// goes straight into Integer.parseInt.
		if("H".equals(_3eReqAssignExam.getFenlei())){//布置听力
			Hearexam hearexam = new Hearexam();
			hearexam.setCreated(new Date());
			hearexam.setDescription(_3eReqAssignExam.getDescription());
			hearexam.setEndtime(endtime);
			hearexam.setExamtype(examtype);
			
			// parseInt throws NumberFormatException for anything non-numeric, such as a JSON array
			// string, and that exception is not turned into a BizException.
			hearexam.setHearpaperid(Integer.parseInt(_3eReqAssignExam.getPaperid()));
			hearexam.setIsnetexam(0);
			hearexam.setIsrecommend(0);
			hearexam.setStarttime(starttime);
			hearexam.setTeacherid(_3eReqUserInfo.getStudentid());
			hearexam.setTitle(_3eReqAssignExam.getTitle());
			
			// The id is taken from the sequence before the save so that the class link rows below
			// can reference it; the link rows are written after the exam row.
			hearexam.setExamid(hearexamDao.getNextSeq());
			
			hearexamDao.doSave(hearexam);
			
			// One ClassOwnHear row per selected class, each carrying that class's own area id and
			// objecttype 1.
			for(Classes classes : classesList){
				ClassOwnHear classOwnHear = new ClassOwnHear();
				classOwnHear.setAreaid(classes.getAreaid());
				classOwnHear.setClassesid(classes.getClassesid());
				classOwnHear.setExamid(hearexam.getExamid());
				classOwnHear.setObjecttype(1);
				hearexamDao.doExamToClasses(classOwnHear);
			}
		}else if ("E".equals(_3eReqAssignExam.getFenlei())
				||"R".equals(_3eReqAssignExam.getFenlei())) {//布置听说
			// The E/R branch stores paperid unchanged as exampapers, so whatever string the client
			// sent (minus '#') is what later readers parse.
			Exam exam = new Exam();
			exam.setCreated(new Date());
			exam.setDescription(_3eReqAssignExam.getDescription());
			exam.setEndtime(endtime);
			exam.setExamtype(examtype);
			exam.setExampapers(paperid);
			exam.setIsnetexam(0);
			exam.setIsrecommend(0);
			exam.setStarttime(starttime);
			exam.setTeacherid(_3eReqUserInfo.getStudentid());
			exam.setTitle(_3eReqAssignExam.getTitle());
			// isoral is copied from the request and also decides, further down, whether the notice
			// mentions listening-speaking (0) or speaking (any other value).
			exam.setIsoral(_3eReqAssignExam.getIsoral());
			
			exam.setExamid(examDao.getNextSeq());
			
			examDao.doSave(exam);
			
			// The owning teacher is the caller, and the area id comes from the caller's user info
			// rather than from any class.
			TeacherOwnExam teacherOwnExam = new TeacherOwnExam();
			teacherOwnExam.setTeacherid(_3eReqUserInfo.getStudentid());
			teacherOwnExam.setExamid(exam.getExamid());
			teacherOwnExam.setAreaid(_3eReqUserInfo.getAreaid());
			
			teacherOwnExamDao.doSave(teacherOwnExam);
			
			for(Classes classes : classesList){
				ClassOwnExam classOwnExam = new ClassOwnExam();
				classOwnExam.setAreaid(classes.getAreaid());
				classOwnExam.setExamid(exam.getExamid());
				classOwnExam.setClassesid(classes.getClassesid());
				classOwnExam.setObjecttype(1);
				examDao.doExamToClasses(classOwnExam);
			}
			
		}else{//布置听力
			// Falls back to listening for any fenlei other than H, E or R, including null, because
			// equals is called on the constant.
			Hearexam hearexam = new Hearexam();
			hearexam.setCreated(new Date());
			hearexam.setDescription(_3eReqAssignExam.getDescription());
			hearexam.setEndtime(endtime);
			hearexam.setExamtype(examtype);
			
			hearexam.setHearpaperid(Integer.parseInt(_3eReqAssignExam.getPaperid()));
			hearexam.setIsnetexam(0);
			hearexam.setIsrecommend(0);
			hearexam.setStarttime(starttime);
			hearexam.setTeacherid(_3eReqUserInfo.getStudentid());
			hearexam.setTitle(_3eReqAssignExam.getTitle());
			
			hearexam.setExamid(hearexamDao.getNextSeq());
			
			hearexamDao.doSave(hearexam);
			
			for(Classes classes : classesList){
				ClassOwnHear classOwnHear = new ClassOwnHear();
				classOwnHear.setAreaid(classes.getAreaid());
				classOwnHear.setClassesid(classes.getClassesid());
				classOwnHear.setExamid(hearexam.getExamid());
				classOwnHear.setObjecttype(1);
				hearexamDao.doExamToClasses(classOwnHear);
			}
		}
		
		// A single notice is created for the whole request and linked to every selected class
		// afterwards.
		Classmessage classmessage = new Classmessage();
		classmessage.setAreaid(_3eReqUserInfo.getAreaid());
		StringBuffer content = new StringBuffer("");
		content.append("已布置了");
		// Any examtype other than "S", including null, is labelled as a formal exam rather than a
		// mock one in the notice text.
		if("S".equals(_3eReqAssignExam.getExamtype())){
			content.append("模拟");
		}else{
			content.append("正式");
		}
		if("H".equals(_3eReqAssignExam.getFenlei())){
			content.append("听力");
		}else if("E".equals(_3eReqAssignExam.getFenlei())
				||"R".equals(_3eReqAssignExam.getFenlei())){
				
				// Only inside the E/R branch does isoral change the wording: 0 gives
				// listening-speaking and any other value gives speaking.
				if(_3eReqAssignExam.getIsoral()==0){
					content.append("听说");
				}else{
					content.append("口语");
				}
		}else{
			content.append("听力");
		}
		// The title is used as sent, without the character replacement the later versions apply.
		content.append("考试："+_3eReqAssignExam.getTitle()+"。"+"时间为：");
		content.append(_3eReqAssignExam.getStarttime()+"--"+_3eReqAssignExam.getEndtime());
		classmessage.setContent(content.toString());
		classmessage.setCreated(new Date());
		classmessage.setStarttime(starttime);
		classmessage.setEndtime(endtime);
		classmessage.setStatus(1);
		classmessage.setTeacherid(_3eReqUserInfo.getStudentid());
		// The notice id is taken from its sequence before the save so that each ClassOwnMessage
		// row can point to it.
		classmessage.setClassmessageid(classesDao.getNextSeqClassmessage());
		classesDao.doPublishClassNotice(classmessage);
		for(Classes classes : classesList){
			ClassOwnMessage classOwnMessage = new ClassOwnMessage();
	        // Unlike the exam link rows, which use each class's own area id, the notice link rows
	        // all use the caller's area id.
	        classOwnMessage.setAreaid(_3eReqUserInfo.getAreaid());
	        classOwnMessage.setClassesid(classes.getClassesid());
	        classOwnMessage.setClassmessageid(classmessage.getClassmessageid());
	        classesDao.doClassMessageLink(classOwnMessage);
		}
	}

	
	/**
	 * @作用 布置考试：超级教师按班级所属老师分组布置并记录操作日志，普通教师直接布置给所选班级
	 */
	@Override
	public void doAssignhearexamV2(RequestInfo requestInfo, _3EReqUserInfo user,
			_3EReqAssignExam _3eReqAssignExam) throws SysException, BizException {

		/**
		 * @TE 当前登入教师的信息
		 * @作用 来判断当前登入的老师是否是超级老师
		 */
		Teacher byId = teacherDao.findById(user.getStudentid());
		
		/*===================================================老师是超级老师的逻辑===================================================*/
		if (byId.getIssuper() == 1) {	// 要批量处理，按班级所属老师分别布置
		
		// 是否是口语
		int isOral = _3eReqAssignExam.getIsoral();
		// After '#' removal, paperid must parse as a JSON array of objects with paperId, otherwise
		// parseArray throws. Its size becomes exampapercount, and the whole string is stored as
		// exampapers in the Exam branch.
		String paperid = _3eReqAssignExam.getPaperid();
		// 把试卷字符串中的"#"号去掉
		paperid = paperid.replace("#", "");
		// Written back so any later code reading the request sees the cleaned paper string.
		_3eReqAssignExam.setPaperid(paperid);
		// 将试卷ID字符串转换为JSON数组
		JSONArray jArray = JSONObject.parseArray(paperid);
		// 获取考试卷的数量
		int examPaperCount = jArray.size();
		// 考试类型N正式、S练习
		String examtype = _3eReqAssignExam.getExamtype();
		
		// Same comma-separated format as in the first version: every piece must be a Long and
		// every class must exist in the cache.
		String classesids = _3eReqAssignExam.getClassesids();
		
		/**
		 * @TE 用来存储所选班级信息
		 * @作用 来批量处理
		 */
		List<Classes> classesList = new ArrayList<>();
		// All classes are resolved before grouping, so an unknown id anywhere in the list stops
		// the request before any group is processed.
		for (String classesid : classesids.split(",")) {
			Long classesidL = Long.valueOf(classesid);
			// Lookups go through classesCacheDao, so a class missing from that source counts as
			// nonexistent even if stored elsewhere.
			Classes classes = classesCacheDao.findClassesByID(classesidL);
			if (classes == null) {
				throw new BizException("\u73ed\u7ea7\u4fe1\u606f\u4e0d\u5b58\u5728\uff1a" + classesid);
			}
			
			/**
			 * @TE classes是用来判断查到的班级是否为空
			 * @作用 不为空就存到classesList里
			 */
			classesList.add(classes);
		}
		
		/**
		 * @用来 把班级按老师进行分组
		 */
		Map<Long, List<Classes>> teacherClassesMap = classesList.stream()
				.collect(Collectors.groupingBy(Classes::getTeacherid));
		
		// One full assignment per owning teacher. For example, classes 1 and 2 owned by teacher 7
		// and class 3 owned by teacher 9 produce two exams, two admin logs and two notices, each
		// linked only to its own group's classes; iteration order follows the HashMap returned by
		// groupingBy.
		for (Long teacherId : teacherClassesMap.keySet()) {
			// groupingBy never produces an empty group, so get(0) on this list further down always
			// has an element to return.
			List<Classes> teacherClasses = teacherClassesMap.get(teacherId);
			// 开始时间
			Date starttime = null;
			// 结束时间
			Date endtime = null;
			// The same input strings are checked for every group, so a bad time range fails on the
			// first group before any row is written.
			try {
				starttime = DateUtil.convertStrToDate(_3eReqAssignExam.getStarttime(), "yyyy-MM-dd HH:mm:ss");
				endtime = DateUtil.convertStrToDate(_3eReqAssignExam.getEndtime(), "yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				if(sdf.parse(String.valueOf(_3eReqAssignExam.getStarttime())).getTime() > sdf.parse(_3eReqAssignExam.getEndtime()).getTime()){
					throw new BizException("\u7ed3\u675f\u65f6\u95f4\u4e0d\u80fd\u5728\u5f00\u59cb\u65f6\u95f4\u4e4b\u524d");
				}
				if(sdf.parse(_3eReqAssignExam.getEndtime()).getTime() - sdf.parse(String.valueOf(_3eReqAssignExam.getStarttime())).getTime() < 30*60*1000){
					throw new BizException("\u8003\u8bd5\u65f6\u957f\u4e0d\u80fd\u5c0f\u4e8e\u534a\u4e2a\u5c0f\u65f6");
				}
			} catch (BizException e) {
				throw e;
			} catch (Exception e) {
				throw new BizException("\u65f6\u95f4\u683c\u5f0f\u9519\u8bef");
			}
			// The title stored on the exam goes through _3EUtil.replace, but the notice text
			// further down uses the raw request title.
			String title = _3eReqAssignExam.getTitle();
			// 替换特殊字符
			title = _3EUtil.replace(title);

			// 是否是口语考试，是否是听力试题
			if (isOral == 2 && _3eReqAssignExam.getPaperIsOral() == -1) {//2 是听力
				/**
				 * 听力布置考试直接存Hearexam表
				 */
				// 试测
				Hearexam hearexam = new Hearexam();
				// A listening exam is created only when isOral is 2 and the request's paperIsOral
				// is -1; otherwise even an isOral of 2 goes to the Exam branch.
				hearexam.setCreated(new Date());
				hearexam.setDescription(_3eReqAssignExam.getDescription());// 描述
				hearexam.setEndtime(endtime);
				hearexam.setExamtype(examtype);
				// Only the first array element's paperId is used for the listening paper; any
				// further elements are not stored on the Hearexam.
				hearexam.setHearpaperid(jArray.getJSONObject(0).getIntValue("paperId"));
				hearexam.setIsnetexam(0);
				hearexam.setIsrecommend(0);
				hearexam.setStarttime(starttime);
				// The exam belongs to the teacher who owns this group of classes, not to the super
				// teacher making the request; the super teacher appears only in the admin log.
				hearexam.setTeacherid(teacherId);
				hearexam.setTitle(title);
				// The id must be assigned before the push and the admin log, since both read it
				// from the object.
				hearexam.setExamid(hearexamDao.getNextSeq());

				// 保存试测
				hearexamDao.doSave(hearexam);

				// The push runs only for users whose source is 16. Its failures are caught and
				// logged, so the exam, log and class links are still written.
				if(user.getSource() == 16){
					try {
						//布置作业调用校信通接口
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("source", 16);
						map.put("type", 3);
						//过滤掉为空的班级及班级id为0的情况
						map.put("targetIds", teacherClasses.stream().filter(classes -> classes!=null && classes.getClassesid()!=0L).map(Classes::getClassesid).collect(Collectors.toList()));
						List<Contrast> contrastList = contrastDao.getContrastList(map);
						// Joins the non-null source ids with commas and no leading comma, for
						// example "a1,b2"; if no contrast rows match, an empty string is sent as
						// destUnitIds.
						StringBuilder sourceIdStr = new StringBuilder();
						for(int i =0;i<contrastList.size();i++){
							Contrast contrast = contrastList.get(i);
							if(contrast != null && contrast.getSourceId() != null){
								if(sourceIdStr.length() > 0){
									sourceIdStr.append(",");
								}
								sourceIdStr.append(contrast.getSourceId());
							}
						}
						// The payload is an org.json JSONObject, a different library from the
						// fastjson objects used elsewhere in this class; noticeType is 1.
						org.json.JSONObject jsonObject = new org.json.JSONObject();
						jsonObject.put("homeworkName", hearexam.getTitle());
						jsonObject.put("noticeType", 1);
						jsonObject.put("srcAccount", user.getRecognizecode());
						jsonObject.put("destUnitIds", sourceIdStr.toString());
						// Sent before the class link rows below are written, so the push goes out
						// even if linking fails later.
						xiaoXinTongTool.sendMessageHandler(jsonObject);
					}catch (Exception e){
						// 报错用log4j输出
						log.error("\u6821\u4fe1\u901a\u53d1\u77ed\u4fe1\u8c03\u7528\u62a5\u9519:"+e);
					}
				}
				
				/**
				 * @作用 将该操作作个日志记录，记作：谁，什么时候做了什么事，该事对哪些数据有影响
				 */
				AdminOperLog adminOperLog = new AdminOperLog();
				// The admin log records the requesting super teacher's id with type 14 and the new
				// exam id in the description text.
				adminOperLog.setAdminId(user.getStudentid());// 超级教师id
				adminOperLog.setType(14);// 14超级教师布置同步测作业
				adminOperLog.setCreated(TimeTool.nowDateTime());// 布置作业时间
				adminOperLog.setDescription("\u8d85\u7ea7\u6559\u5e08\u5e03\u7f6e\u540c\u6b65\u6d4b\u4f5c\u4e1a:"+hearexam.getExamid());	// 描述
				adminOperLogDao.doSave(adminOperLog);// 存日志
				
				// 发布给班级
				for (Classes classes : teacherClasses) {
					// Links are written only for this group's classes, each with its own area id.
					ClassOwnHear classOwnHear = new ClassOwnHear();
					classOwnHear.setAreaid(classes.getAreaid());
					classOwnHear.setClassesid(classes.getClassesid());
					classOwnHear.setExamid(hearexam.getExamid());
					classOwnHear.setObjecttype(1);// 1主动登录
					hearexamDao.doExamToClasses(classOwnHear);// 将考试关联到班级
				}
				
			} else {// 其他考试类型存Exam表
				// The Exam branch stores the whole paper array in one exam row, with
				// exampapercount set to the array size.
				Exam exam = new Exam();
				// For example, a paperid of [{"paperId":12},{"paperId":40}] gives one exam with a
				// count of 2 rather than two exams; V3 splits papers into separate exams instead.
				exam.setExampapercount(examPaperCount);
				exam.setCreated(new Date());
				exam.setDescription(_3eReqAssignExam.getDescription());// 描述
				/**
				 * @TE 调用的时候来接
				 * @作用 假如客户端布置作业的时候指定了考试的开考时间，则根据该时间开考
				 */
				exam.setAssignTime(_3eReqAssignExam.getAssignTime());
				exam.setEndtime(endtime);
				exam.setExamtype(examtype);
				// The full cleaned array string is stored, so readers such as findAssignExamV2
				// parse it back as a JSON array of paperId objects.
				exam.setExampapers(paperid);
				exam.setIsnetexam(0);
				exam.setIsrecommend(0);
				exam.setStarttime(starttime);
				// As in the listening branch, the owner is the group's teacher, not the requesting
				// super teacher.
				exam.setTeacherid(teacherId);
				exam.setTitle(title);
				exam.setIsoral(isOral);
				exam.setExamid(examDao.getNextSeq());// 查跟新Sequence，exam_id_seq表跟新值
				exam.setType(_3eReqAssignExam.getType()); //0同步课堂  1学习堂
				// 保存考试
				examDao.doSave(exam);

				// The same source-16 push as above, except that homeworkName comes from the Exam
				// title.
				if(user.getSource() == 16){
					try {
						//布置作业调用校信通接口
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("source", 16);
						map.put("type", 3);
						//过滤掉为空的班级及班级id为0的情况
						map.put("targetIds", teacherClasses.stream().filter(classes -> classes!=null && classes.getClassesid()!=0L).map(Classes::getClassesid).collect(Collectors.toList()));
						List<Contrast> contrastList = contrastDao.getContrastList(map);
						StringBuilder sourceIdStr = new StringBuilder();
						for(int i =0;i<contrastList.size();i++){
							Contrast contrast = contrastList.get(i);
							if(contrast != null && contrast.getSourceId() != null){
								if(sourceIdStr.length() > 0){
									sourceIdStr.append(",");
								}
								sourceIdStr.append(contrast.getSourceId());
							}
						}
						org.json.JSONObject jsonObject = new org.json.JSONObject();
						jsonObject.put("homeworkName", exam.getTitle());
						jsonObject.put("noticeType", 1);
						jsonObject.put("srcAccount", user.getRecognizecode());
						jsonObject.put("destUnitIds", sourceIdStr.toString());
						xiaoXinTongTool.sendMessageHandler(jsonObject);
					}catch (Exception e){
						//报错用log4j输出
						log.error("\u6821\u4fe1\u901a\u53d1\u77ed\u4fe1\u8c03\u7528\u62a5\u9519:"+e);
					}
				}
				
				/**
				 * @作用 将该操作作个日志记录，记作：谁，什么时候做了什么事，该事对哪些数据有影响
				 */
				AdminOperLog adminOperLog = new AdminOperLog();
				// One admin log row per exam created, so a request covering three teachers'
				// classes writes three log rows.
				adminOperLog.setAdminId(user.getStudentid());// 超级教师id
				adminOperLog.setType(14);//14超级教师布置同步测作业
				adminOperLog.setCreated(TimeTool.nowDateTime());// 布置作业时间
				adminOperLog.setDescription("\u8d85\u7ea7\u6559\u5e08\u5e03\u7f6e\u540c\u6b65\u6d4b\u4f5c\u4e1a:"+exam.getExamid());	// 描述
				adminOperLogDao.doSave(adminOperLog);// 存日志

				// 老师教师考试
				TeacherOwnExam teacherOwnExam = new TeacherOwnExam();
				// The TeacherOwnExam row names the group owner, tying the exam to the teacher
				// whose classes received it.
				teacherOwnExam.setTeacherid(teacherId);
				teacherOwnExam.setExamid(exam.getExamid());
				// The area id comes from the group's first class; classes in one group are assumed
				// to share an area.
				teacherOwnExam.setAreaid(teacherClasses.get(0).getAreaid());
				teacherOwnExamDao.doSave(teacherOwnExam);
				// 发布给班级
				for (Classes classes : teacherClasses) {
					// One ClassOwnExam row per class in the group, with objecttype 1.
					ClassOwnExam classOwnExam = new ClassOwnExam();
					classOwnExam.setAreaid(classes.getAreaid());
					classOwnExam.setExamid(exam.getExamid());
					classOwnExam.setClassesid(classes.getClassesid());
					classOwnExam.setObjecttype(1);// 1主动登录
					examDao.doExamToClasses(classOwnExam);// 将考试关联到班级
				}
			}

			// 布置考试活动
			// 班级活动
			Classmessage classmessage = new Classmessage();
			// The notice area also comes from the group's first class, whereas the non-super
			// branch uses the caller's area id.
			classmessage.setAreaid(teacherClasses.get(0).getAreaid());
			StringBuffer content = new StringBuffer("");
			content.append("\u5df2\u5e03\u7f6e\u4e86");
			if ("S".equals(_3eReqAssignExam.getExamtype())) {
				content.append("\u6a21\u62df");
			} else {
				content.append("\u6b63\u5f0f");
			}

			// Maps isOral to a subject label in the notice; a value outside 0-3 adds no label, so
			// the text goes straight from the exam-type label to the rest of the message.
			if (isOral == 0) {
				content.append("\u542c\u8bf4");
			} else if (isOral == 1) {
				content.append("\u53e3\u8bed");
			}
            else if (isOral == 2) {
                content.append("\u542c\u529b");
            }
			else if (isOral == 3) {
				content.append("\u540c\u6b65\u8bad\u7ec3");
			}
			// The raw request title and the original start and end strings are embedded, so the
			// notice shows exactly what the client sent.
			content.append("\u8003\u8bd5\uff1a" + _3eReqAssignExam.getTitle() + "\u3002\u65f6\u95f4\u4e3a\uff1a");
			content.append(_3eReqAssignExam.getStarttime() + "--" + _3eReqAssignExam.getEndtime());
			classmessage.setContent(content.toString());
			classmessage.setCreated(new Date());
			classmessage.setStarttime(starttime);
			classmessage.setEndtime(endtime);
			classmessage.setStatus(1);
			// The notice is attributed to the group owner, consistent with the exam row.
			classmessage.setTeacherid(teacherId);
			classmessage.setClassmessageid(classesDao.getNextSeqClassmessage());// 查message_id_seq，classmessage_id_seq表新增记录
			classmessage.setIsexam(1);// 0作业 1考试
			// 保存考试活动到班级活动
			classesDao.doPublishClassNotice(classmessage);
			// Notice link rows here use each class's own area id.
			for (Classes classes : teacherClasses) {
				ClassOwnMessage classOwnMessage = new ClassOwnMessage();
				classOwnMessage.setAreaid(classes.getAreaid());
				classOwnMessage.setClassesid(classes.getClassesid());
				classOwnMessage.setClassmessageid(classmessage.getClassmessageid());

				classesDao.doClassMessageLink(classOwnMessage);
			}

			// 清除班级考试缓存
			for (Classes classes : teacherClasses) {
				// The cache key combines the class id and the request's type, for example class
				// 1001 with type 0 gives "pad_classownexam_1001_0"; it is deleted only if present.
				String key;
				// An exam assigned with type 1 does not touch the "_0" key of the same class,
				// because only the request's own type is used in the key.
				key = "pad_classownexam_" + classes.getClassesid() + "_" + _3eReqAssignExam.getType();
				if (CacheHelper.hasKey(key)) {
					CacheHelper.del(key);
				}
			}
		}
		}
		/*===================================================老师不是超级老师的逻辑===================================================*/
		else{// 直接布置给所选班级
			
		// 是否是口语
		int isOral = _3eReqAssignExam.getIsoral();
		// Non-super path: a single assignment owned by the caller covers every selected class, and
		// no admin log is written.
		String paperid = _3eReqAssignExam.getPaperid();
		// 把试卷字符串中的"#"号去掉
		paperid = paperid.replace("#", "");
		_3eReqAssignExam.setPaperid(paperid);
		// 将试卷ID字符串转换为JSON数组
		JSONArray jArray = JSONObject.parseArray(paperid);
		// 获取考试卷的数量
		int examPaperCount = jArray.size();
		// 考试类型N正式、S练习
		String examtype = _3eReqAssignExam.getExamtype();
		
		// Class ids are parsed and checked in the same way as in the super-teacher path.
		String classesids = _3eReqAssignExam.getClassesids();
		
		/**
		 * @TE 用来存储所选班级信息
		 * @作用 来批量处理
		 */
		List<Classes> classesList = new ArrayList<>();
		// Every id is looked up before the time check, so an unknown class is reported ahead of a
		// bad time range.
		for (String classesid : classesids.split(",")) {
			Long classesidL = Long.valueOf(classesid);
			Classes classes = classesCacheDao.findClassesByID(classesidL);
			if (classes == null) {
				throw new BizException("\u73ed\u7ea7\u4fe1\u606f\u4e0d\u5b58\u5728\uff1a" + classesid);
			}
			
			/**
			 * @TE classes是用来判断查到的班级是否为空
			 * @作用 不为空就存到classesList里
			 */
			classesList.add(classes);
		}

		// 开始时间
		Date starttime = null;
		// 结束时间
		Date endtime = null;
		// Validated once, since there is only one assignment.
		try {
			starttime = DateUtil.convertStrToDate(_3eReqAssignExam.getStarttime(), "yyyy-MM-dd HH:mm:ss");
			endtime = DateUtil.convertStrToDate(_3eReqAssignExam.getEndtime(), "yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if(sdf.parse(String.valueOf(_3eReqAssignExam.getStarttime())).getTime() > sdf.parse(_3eReqAssignExam.getEndtime()).getTime()){
				throw new BizException("\u7ed3\u675f\u65f6\u95f4\u4e0d\u80fd\u5728\u5f00\u59cb\u65f6\u95f4\u4e4b\u524d");
			}
			if(sdf.parse(_3eReqAssignExam.getEndtime()).getTime() - sdf.parse(String.valueOf(_3eReqAssignExam.getStarttime())).getTime() < 30*60*1000){
				throw new BizException("\u8003\u8bd5\u65f6\u957f\u4e0d\u80fd\u5c0f\u4e8e\u534a\u4e2a\u5c0f\u65f6");
			}
		} catch (BizException e) {
			throw e;
		} catch (Exception e) {
			throw new BizException("\u65f6\u95f4\u683c\u5f0f\u9519\u8bef");
		}
		// The sanitised title goes on the exam and the raw title into the notice, as in the super
		// path.
		String title = _3eReqAssignExam.getTitle();
		// 替换特殊字符
		title = _3EUtil.replace(title);

		// 是否是口语考试，是否是听力试题
		if (isOral == 2 && _3eReqAssignExam.getPaperIsOral() == -1) {//2 是听力
			/**
			 * 听力布置考试直接存Hearexam表
			 */
			// 试测
			Hearexam hearexam = new Hearexam();
			// As in the super path, only the first paperId of the array becomes the listening
			// paper.
			hearexam.setCreated(new Date());
			hearexam.setDescription(_3eReqAssignExam.getDescription());// 描述
			hearexam.setEndtime(endtime);
			hearexam.setExamtype(examtype);
			hearexam.setHearpaperid(jArray.getJSONObject(0).getIntValue("paperId"));
			hearexam.setIsnetexam(0);
			hearexam.setIsrecommend(0);
			hearexam.setStarttime(starttime);
			// Owner is the caller, not a class owner.
			hearexam.setTeacherid(user.getStudentid());
			hearexam.setTitle(title);
			hearexam.setExamid(hearexamDao.getNextSeq());

			// 保存试测
			hearexamDao.doSave(hearexam);

			// The push targets every selected class, since there is no grouping here.
			if(user.getSource() == 16){
				try {
					//布置作业调用校信通接口
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("source", 16);
					map.put("type", 3);
					//过滤掉为空的班级及班级id为0的情况
					map.put("targetIds", classesList.stream().filter(classes -> classes!=null && classes.getClassesid()!=0L).map(Classes::getClassesid).collect(Collectors.toList()));
					List<Contrast> contrastList = contrastDao.getContrastList(map);
					StringBuilder sourceIdStr = new StringBuilder();
					for(int i =0;i<contrastList.size();i++){
						Contrast contrast = contrastList.get(i);
						if(contrast != null && contrast.getSourceId() != null){
							if(sourceIdStr.length() > 0){
								sourceIdStr.append(",");
							}
							sourceIdStr.append(contrast.getSourceId());
						}
					}
					org.json.JSONObject jsonObject = new org.json.JSONObject();
					jsonObject.put("homeworkName", hearexam.getTitle());
					jsonObject.put("noticeType", 1);
					jsonObject.put("srcAccount", user.getRecognizecode());
					jsonObject.put("destUnitIds", sourceIdStr.toString());
					xiaoXinTongTool.sendMessageHandler(jsonObject);
				}catch (Exception e){
					// 报错用log4j输出
					log.error("\u6821\u4fe1\u901a\u53d1\u77ed\u4fe1\u8c03\u7528\u62a5\u9519:"+e);
				}
			}

			// 发布给班级
			for (Classes classes : classesList) {
				ClassOwnHear classOwnHear = new ClassOwnHear();
				classOwnHear.setAreaid(classes.getAreaid());
				classOwnHear.setClassesid(classes.getClassesid());
				classOwnHear.setExamid(hearexam.getExamid());
				classOwnHear.setObjecttype(1);// 1主动登录
				hearexamDao.doExamToClasses(classOwnHear);// 将考试关联到班级
			}


		} else {// 其他考试类型存Exam表
			// One exam row for the whole paper array, with the count set to the array size.
			Exam exam = new Exam();
			exam.setExampapercount(examPaperCount);
			exam.setCreated(new Date());
			exam.setDescription(_3eReqAssignExam.getDescription());// 描述
			/**
			 * @TE 调用的时候来接
			 * @作用 假如手机端布置作业的时候指定了考试的开考时间，则根据该时间开考，如果没有指定，则根据系统当前时间来开考
			 */
			exam.setAssignTime(_3eReqAssignExam.getAssignTime());
			exam.setEndtime(endtime);
			exam.setExamtype(examtype);
			exam.setExampapers(paperid);
			exam.setIsnetexam(0);
			exam.setIsrecommend(0);
			exam.setStarttime(starttime);
			// The caller owns the exam even when the classes belong to other teachers, since no
			// ownership check is made on this path.
			exam.setTeacherid(user.getStudentid());
			exam.setTitle(title);
			exam.setIsoral(isOral);
			exam.setExamid(examDao.getNextSeq());// 查跟新Sequence，exam_id_seq表跟新值
			exam.setType(_3eReqAssignExam.getType()); //0同步课堂  1学习堂
			// 保存考试
			examDao.doSave(exam);

			// The same push as the listening branch above, except that homeworkName comes from the
			// Exam title.
			if(user.getSource() == 16){
				try {
					//布置作业调用校信通接口
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("source", 16);
					map.put("type", 3);
					//过滤掉为空的班级及班级id为0的情况
					map.put("targetIds", classesList.stream().filter(classes -> classes!=null && classes.getClassesid()!=0L).map(Classes::getClassesid).collect(Collectors.toList()));
					List<Contrast> contrastList = contrastDao.getContrastList(map);
					StringBuilder sourceIdStr = new StringBuilder();
					for(int i =0;i<contrastList.size();i++){
						Contrast contrast = contrastList.get(i);
						if(contrast != null && contrast.getSourceId() != null){
							if(sourceIdStr.length() > 0){
								sourceIdStr.append(",");
							}
							sourceIdStr.append(contrast.getSourceId());
						}
					}
					org.json.JSONObject jsonObject = new org.json.JSONObject();
					jsonObject.put("homeworkName", exam.getTitle());
					jsonObject.put("noticeType", 1);
					jsonObject.put("srcAccount", user.getRecognizecode());
					jsonObject.put("destUnitIds", sourceIdStr.toString());
					xiaoXinTongTool.sendMessageHandler(jsonObject);
				}catch (Exception e){
					//报错用log4j输出
					log.error("\u6821\u4fe1\u901a\u53d1\u77ed\u4fe1\u8c03\u7528\u62a5\u9519:"+e);
				}
			}

			// 老师教师考试
			TeacherOwnExam teacherOwnExam = new TeacherOwnExam();
			// The TeacherOwnExam row names the caller and uses the caller's area id.
			teacherOwnExam.setTeacherid(user.getStudentid());
			teacherOwnExam.setExamid(exam.getExamid());
			teacherOwnExam.setAreaid(user.getAreaid());
			teacherOwnExamDao.doSave(teacherOwnExam);
			// 发布给班级
			for (Classes classes : classesList) {
				ClassOwnExam classOwnExam = new ClassOwnExam();
				classOwnExam.setAreaid(classes.getAreaid());
				classOwnExam.setExamid(exam.getExamid());
				classOwnExam.setClassesid(classes.getClassesid());
				classOwnExam.setObjecttype(1);// 1主动登录
				examDao.doExamToClasses(classOwnExam);// 将考试关联到班级
			}
		}

		// 布置考试活动
		// 班级活动
		Classmessage classmessage = new Classmessage();
		// Notice area and notice link areas both come from the caller, not from the classes.
		classmessage.setAreaid(user.getAreaid());
		StringBuffer content = new StringBuffer("");
		content.append("\u5df2\u5e03\u7f6e\u4e86");
		if ("S".equals(_3eReqAssignExam.getExamtype())) {
			content.append("\u6a21\u62df");
		} else {
			content.append("\u6b63\u5f0f");
		}

		if (isOral == 0) {
			content.append("\u542c\u8bf4");
		} else if (isOral == 1) {
			content.append("\u53e3\u8bed");
		}
		else if (isOral == 2) {
			content.append("\u542c\u529b");
		}
		else if (isOral == 3) {
			content.append("\u540c\u6b65\u8bad\u7ec3");
		}
		content.append("\u8003\u8bd5\uff1a" + _3eReqAssignExam.getTitle() + "\u3002\u65f6\u95f4\u4e3a\uff1a");
		content.append(_3eReqAssignExam.getStarttime() + "--" + _3eReqAssignExam.getEndtime());
		classmessage.setContent(content.toString());
		classmessage.setCreated(new Date());
		classmessage.setStarttime(starttime);
		classmessage.setEndtime(endtime);
		classmessage.setStatus(1);
		// The notice is attributed to the caller.
		classmessage.setTeacherid(user.getStudentid());
		classmessage.setClassmessageid(classesDao.getNextSeqClassmessage());// 查message_id_seq，classmessage_id_seq表新增记录
		classmessage.setIsexam(1);// 0作业 1考试
		// 保存考试活动到班级活动
		classesDao.doPublishClassNotice(classmessage);
		// Every selected class gets a link to the single notice.
		for (Classes classes : classesList) {
			ClassOwnMessage classOwnMessage = new ClassOwnMessage();
			// Uses the caller's area id for each link, unlike the exam links above, which use each
			// class's area.
			classOwnMessage.setAreaid(user.getAreaid());
			classOwnMessage.setClassesid(classes.getClassesid());
			classOwnMessage.setClassmessageid(classmessage.getClassmessageid());

			classesDao.doClassMessageLink(classOwnMessage);
		}

		// 清除班级考试缓存
		for (Classes classes : classesList) {
			String key;
			key = "pad_classownexam_" + classes.getClassesid() + "_" + _3eReqAssignExam.getType();
			if (CacheHelper.hasKey(key)) {
				CacheHelper.del(key);
			}
		}
	}


	}


	/**
	 * Creates one exam per paper instead of one per request: for a super teacher, per paper and
	 * per owning teacher; otherwise, per paper for the caller. Each exam also gets its own class
	 * notice and cache eviction.
	 */
	@Override
	public void doAssignhearexamV3(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignExam _3eReqAssignExam) throws SysException, BizException
	{
		/**
		 * 超级教师布置考试逻辑
		 */
		Teacher byId = teacherDao.findById(_3eReqUserInfo.getStudentid());
		// This check dereferences the Teacher row, so the caller must exist as a teacher.
		if(byId.getIssuper() == 1) {
			int isOral = _3eReqAssignExam.getIsoral();
			List<Exam> exllist = new ArrayList<Exam>();
			/////////////////////  教师布置考试逻辑调用开始   ///////////////////
			// 从页面获得的新的试卷Id
			String paperid = _3eReqAssignExam.getPaperid();
			paperid = paperid.replace("#", "");
			_3eReqAssignExam.setPaperid(paperid);
			// After '#' removal, the array must parse. Each element is read by index in the paper
			// loop, and an optional assignTime on an element is copied to that element's exam.
			JSONArray jArray = JSONObject.parseArray(paperid);
			// 试卷数量
			int examPaperCount = jArray.size();
			String examtype = _3eReqAssignExam.getExamtype();
			String classesids = _3eReqAssignExam.getClassesids();
			List<Classes> classesList = new ArrayList<>();
			// Same class-id parsing and existence check as the earlier versions.
			for (String classesid : classesids.split(",")) {
				Long classesidL = Long.valueOf(classesid).longValue();
				Classes classes = classesCacheDao.findClassesByID(classesidL);
				if (classes == null) {
					throw new BizException("班级信息不存在：" + classesid);
				}
				classesList.add(classes);
			}
			// Groups classes by owning teacher, so each owner gets separate exams for the same
			// papers.
			Map<Long, List<Classes>> teacherClassesMap = classesList.stream().collect(Collectors.groupingBy(Classes::getTeacherid));
			// Outer loop over owners; the paper loop nested inside creates exams for each owner's
			// classes.
			for (Long teacherId : teacherClassesMap.keySet()) {
				List<Classes> teacherClasses = teacherClassesMap.get(teacherId);
				Date starttime = null;
				Date endtime = null;

				// The time range is validated again for each owner with the same strings, so a bad
				// range fails on the first owner before any row is written.
				try {
					starttime =DateUtil.convertStrToDate(_3eReqAssignExam.getStarttime(), "yyyy-MM-dd HH:mm:ss");
					endtime = DateUtil.convertStrToDate(_3eReqAssignExam.getEndtime(), "yyyy-MM-dd HH:mm:ss");
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

					// 结束时间不能在开始时间之前
					if(sdf.parse(String.valueOf(_3eReqAssignExam.getStarttime())).getTime() > sdf.parse(_3eReqAssignExam.getEndtime()).getTime()){
						throw new BizException("结束时间不能在开始时间之前");

					}
					// 考试时长不能小于半个小时  30*60*1000
					if(sdf.parse(_3eReqAssignExam.getEndtime()).getTime()-sdf.parse(String.valueOf(_3eReqAssignExam.getStarttime())).getTime()<1800000){
						throw new BizException("考试时长不能小于半个小时");
					}
				} catch (BizException e) {
					throw e;
				} catch (Exception e) {
					// 时间格式错误
					// 返回错误信息
					throw new BizException("时间格式错误");
				}

				// One iteration per paper. With examPaperCount 0 the loop body never runs, so no
				// exam, notice or cache eviction happens for that owner.
				for (int i = 0; i < examPaperCount; i++) {
					// The listening path again requires isOral 2 and paperIsOral -1; inside it,
					// each paperId's first character selects the target table.
					if(isOral == 2 && _3eReqAssignExam.getPaperIsOral() == -1) {
						Hearexam hearexam = new Hearexam();
						Exam exam = new Exam();
						JSONArray objects = new JSONArray();
						JSONObject jsonObject = new JSONObject();

						// paperId is read as a string and must be at least one character long, or
						// substring(0,1) throws.
						String paperId = jArray.getJSONObject(i).getString("paperId");
						String s = String.valueOf(paperId);
						// The first digit is a flag. For "1345" the flag is "1" and pid "345",
						// giving a Hearexam with hearpaperid 345; for "2345" the flag is "2", pid
						// "345", and an Exam is created instead.
						String flag = s.substring(0,1);
						String pid = s.substring(1,s.length());
						// In this path the stripped id goes into the JSON as a string, so sss
						// looks like [{"paperId":"345"}], unlike the non-listening branch below,
						// which stores an int.
						jsonObject.put("paperId",pid);
						objects.add(jsonObject);

						// sss is used only by the non-"1" branch, where it becomes the exam's
						// exampapers.
						String sss = objects.toString();
						// Only a leading "1" selects the listening table; every other first
						// character goes to the Exam table with isoral 2.
						if(flag.equals("1")) {
							// 判断为听力试卷存听力试卷  1开头的存听力试卷
							hearexam.setCreated(new Date());
							hearexam.setDescription(_3eReqAssignExam.getDescription());
							hearexam.setEndtime(endtime);
							hearexam.setExamtype(examtype);
							// pid must be all digits, because parseInt is used; a value such as
							// "1" alone leaves an empty pid and throws.
							hearexam.setHearpaperid(Integer.parseInt(pid));
							hearexam.setIsnetexam(0);
							hearexam.setIsrecommend(0);
							hearexam.setStarttime(starttime);
							hearexam.setTeacherid(teacherId);
							// Titles are numbered only when several papers are sent. "Unit 3" with
							// two papers gives "Unit 31" and "Unit 32", with no separator, and a
							// single paper keeps "Unit 3".
							if (examPaperCount == 1) {
								hearexam.setTitle(_3EUtil.replace(_3eReqAssignExam.getTitle()));
							} else {
								// 为多张试卷 自动加(编号)
								hearexam.setTitle(_3EUtil.replace(_3eReqAssignExam.getTitle()) + (1+i));
							}
							// The sequence id is drawn before the save so that the push, admin log
							// and class links can reference it.
							hearexam.setExamid(hearexamDao.getNextSeq());
							hearexamDao.doSave(hearexam);
							// Source-16 push per exam, so a request with three papers sends three
							// messages to each owner's classes.
							if (_3eReqUserInfo.getSource() == 16) {
								try {
									Map<String, Object> map = new HashMap<>();
									map.put("source",16);//教学系统
									map.put("type",3);//班级
									// Filters out null classes and class id 0 before the contrast
									// lookup, as in V2.
									map.put("targetIds",teacherClasses.stream().filter(classes -> classes!=null && classes.getClassesid()!=0l).map(Classes::getClassesid).collect(Collectors.toList()));
									List<Contrast> contrastList = contrastDao.getContrastList(map);
									StringBuilder sourceIdStr = new StringBuilder(); //可能会有空指针问题
									for (int k = 0; k < contrastList.size(); k++) {
										Contrast contrast = contrastList.get(k);
										if (contrast!=null && contrast.getSourceId()!=null) {
											if (sourceIdStr.length() > 0) {
												sourceIdStr.append(",");
											}
											sourceIdStr.append(contrast.getSourceId());
										}
									}
									org.json.JSONObject jsonObjectXXT = new org.json.JSONObject();
									jsonObjectXXT.put("homeworkName",hearexam.getTitle());
									jsonObjectXXT.put("noticeType",1);//作业
									jsonObjectXXT.put("srcAccount",_3eReqUserInfo.getRecognizecode());
									jsonObjectXXT.put("destUnitIds",sourceIdStr.toString());
									xiaoXinTongTool.sendMessageHandler(jsonObjectXXT);
								} catch (Exception e) {
									log.error("校信通发短信调用报错:" + e);
								}
							}
							// 操作日志记录
						AdminOperLog adminOperLog = new AdminOperLog();
						// One admin log row per listening exam, recording the super teacher and
						// the new exam id.
						adminOperLog.setAdminId(_3eReqUserInfo.getStudentid());
						adminOperLog.setType(14);
						adminOperLog.setCreated(TimeTool.nowDateTime());
						adminOperLog.setDescription("超级教师布置同步测作业:" + hearexam.getExamid());
						adminOperLogDao.doSave(adminOperLog);
							// 班级同样有考试和听力考试两个关联表  在这里面触发听力任务
							// 班级去关联 听力考试
							for (Classes classes:teacherClasses) {
								// Links the new listening exam to each of the owner's classes
								// through ClassOwnHear.
								ClassOwnHear classOwnHear = new ClassOwnHear();
								classOwnHear.setAreaid(classes.getAreaid());
								classOwnHear.setClassesid(classes.getClassesid());
								classOwnHear.setExamid(hearexam.getExamid());
								classOwnHear.setObjecttype(1);
								hearexamDao.doExamToClasses(classOwnHear);
							}

						}else {
							Date date = new Date();
							SimpleDateFormat simpleDateFormatTem = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss SSS");
							long time = date.getTime();
							time +=1;
							// 非1开头的试卷id 该情况下为听力-听力试卷
							exam.setCreated(new Date());
							// Non-"1" flag: an Exam row is built carrying a single-entry paper
							// array and the stripped id.
							exam.setDescription(_3eReqAssignExam.getDescription());
							// assignTime is copied only when the array element has that key;
							// otherwise the Exam field keeps whatever default the entity has.
							if (jArray.getJSONObject(i).containsKey("assignTime")) {
								int assignTime = jArray.getJSONObject(i).getIntValue("assignTime");
								exam.setAssignTime(assignTime);
							}
							exam.setExamtype(examtype);
							// sss, holding one paper with a string paperId, becomes this exam's
							// paper list.
							exam.setExampapers(sss);
							exam.setIsnetexam(0);
							exam.setIsrecommend(0);
							exam.setType(_3eReqAssignExam.getType());
							exam.setStarttime(starttime);
							exam.setEndtime(endtime);
							if (examPaperCount == 1) {
								exam.setTitle(_3EUtil.replace(_3eReqAssignExam.getTitle()));
							} else {
								// 为多张试卷 自动加(编号)
								exam.setTitle(_3EUtil.replace(_3eReqAssignExam.getTitle()) + (1+i));
							}
							exam.setTeacherid(teacherId);
							exam.setExamid(examDao.getNextSeq());
							// isoral is forced to 2 here regardless of the request, and each exam
							// carries exactly one paper.
							exam.setIsoral(2);
							// Count is 1 because each paper becomes its own exam.
							exam.setExampapercount(1);
							examDao.doSave(exam);
							// Same push as the listening exam, addressed to this owner's classes.
							if (_3eReqUserInfo.getSource() == 16) {
								try {
									Map<String, Object> map = new HashMap<>();
									map.put("source",16);//教学系统
									map.put("type",3);//班级
									map.put("targetIds",teacherClasses.stream().filter(classes -> classes!=null && classes.getClassesid()!=0l).map(Classes::getClassesid).collect(Collectors.toList()));
									List<Contrast> contrastList = contrastDao.getContrastList(map);
									StringBuilder sourceIdStr = new StringBuilder(); //可能会有空指针问题
									for (int k = 0; k < contrastList.size(); k++) {
										Contrast contrast = contrastList.get(k);
										if (contrast!=null && contrast.getSourceId()!=null) {
											if (sourceIdStr.length() > 0) {
												sourceIdStr.append(",");
											}
											sourceIdStr.append(contrast.getSourceId());
										}
									}
									org.json.JSONObject jsonObjectXXT = new org.json.JSONObject();
									jsonObjectXXT.put("homeworkName",exam.getTitle());
									jsonObjectXXT.put("noticeType",1);//作业
									jsonObjectXXT.put("srcAccount",_3eReqUserInfo.getRecognizecode());
									jsonObjectXXT.put("destUnitIds",sourceIdStr.toString());
									xiaoXinTongTool.sendMessageHandler(jsonObjectXXT);
								} catch (Exception e) {
									log.error("校信通发短信调用报错:" + e);
								}
							}
							// 操作日志记录
							AdminOperLog adminOperLog = new AdminOperLog();
							adminOperLog.setAdminId(_3eReqUserInfo.getStudentid());
							adminOperLog.setType(14);
							adminOperLog.setCreated(TimeTool.nowDateTime());
							adminOperLog.setDescription("超级教师布置同步测作业:" + exam.getExamid());
							adminOperLogDao.doSave(adminOperLog);
							// 班级同样有考试和听力考试两个关联表  在这里面触发听力任务

							for (Classes classes:teacherClasses){
								// 2.班级关联考试
								ClassOwnExam classOwnExam = new ClassOwnExam();
								// This branch writes ClassOwnExam links and an admin log but no
								// TeacherOwnExam row, unlike the non-listening branch further
								// down.
								classOwnExam.setAreaid(classes.getAreaid());
								classOwnExam.setClassesid(classes.getClassesid());
								classOwnExam.setExamid(exam.getExamid());
								classOwnExam.setObjecttype(1);
								examDao.doExamToClasses(classOwnExam);
							}

						}
					}else {

						// Non-listening path: one Exam per paper, with the paperId stored as an
						// int in a single-element array.
						Exam exam = new Exam();
						// exampapercount is 1 per exam even when the request carries several
						// papers.
						exam.setExampapercount(1);
						exam.setCreated(new Date());
						exam.setDescription(_3eReqAssignExam.getDescription());
						exam.setEndtime(endtime);
						exam.setExamtype(examtype);
						JSONArray jsonArray = new JSONArray();
						JSONObject jsonObject = new JSONObject();
						// getIntValue converts the element's paperId to an int, for example "12"
						// or 12 both give 12, so the stored JSON is [{"paperId":12}].
						jsonObject.put("paperId",jArray.getJSONObject(i).getIntValue("paperId"));
						jsonArray.add(jsonObject);
						exam.setExampapers(jsonArray.toString());
						// 判断是否传入预留参数(手持安排考试时间)
						if (jArray.getJSONObject(i).containsKey("assignTime")) {
							// A per-paper assignTime, when present, sets that exam's start timing
							// field; papers without the key leave it untouched.
							int assignTime = jArray.getJSONObject(i).getIntValue("assignTime");
							exam.setAssignTime(assignTime);
						}
						exam.setIsnetexam(0);
						exam.setIsrecommend(0);
						exam.setStarttime(starttime);
						exam.setTeacherid(teacherId);
						if (examPaperCount == 1) {
							exam.setTitle(_3EUtil.replace(_3eReqAssignExam.getTitle()));
						} else {
							// 为多张试卷 自动加(编号)
							exam.setTitle(_3EUtil.replace(_3eReqAssignExam.getTitle()) + (1+i));
						}
						// isoral comes from the request, unlike the listening-flag path, which
						// forces 2.
						exam.setIsoral(isOral);
						exam.setExamid(examDao.getNextSeq());
						exam.setType(_3eReqAssignExam.getType());
						examDao.doSave(exam);
						if (_3eReqUserInfo.getSource() == 16) {
							try {
								Map<String, Object> map = new HashMap<>();
								map.put("source",16);//教学系统
								map.put("type",3);//班级
								map.put("targetIds",teacherClasses.stream().filter(classes -> classes!=null && classes.getClassesid()!=0l).map(Classes::getClassesid).collect(Collectors.toList()));
								List<Contrast> contrastList = contrastDao.getContrastList(map);
								StringBuilder sourceIdStr = new StringBuilder(); //可能会有空指针问题
								for (int k = 0; k < contrastList.size(); k++) {
									Contrast contrast = contrastList.get(k);
									if (contrast!=null && contrast.getSourceId()!=null) {
										if (sourceIdStr.length() > 0) {
											sourceIdStr.append(",");
										}
										sourceIdStr.append(contrast.getSourceId());
									}
								}
								org.json.JSONObject jsonObjectXXT = new org.json.JSONObject();
								jsonObjectXXT.put("homeworkName",exam.getTitle());
								jsonObjectXXT.put("noticeType",1);//作业
								jsonObjectXXT.put("srcAccount",_3eReqUserInfo.getRecognizecode());
								jsonObjectXXT.put("destUnitIds",sourceIdStr.toString());
								xiaoXinTongTool.sendMessageHandler(jsonObjectXXT);
							} catch (Exception e) {
								log.error("校信通发短信调用报错:" + e);
							}
						}
						// 操作日志记录
						AdminOperLog adminOperLog = new AdminOperLog();
						adminOperLog.setAdminId(_3eReqUserInfo.getStudentid());
						adminOperLog.setType(14);
						adminOperLog.setCreated(TimeTool.nowDateTime());
						adminOperLog.setDescription("超级教师布置同步测作业:" + exam.getExamid());
						adminOperLogDao.doSave(adminOperLog);


						// 1.老师关联考试
						TeacherOwnExam teacherOwnExam = new TeacherOwnExam();
						// The owning teacher of this group gets a TeacherOwnExam row for each
						// paper's exam.
						teacherOwnExam.setTeacherid(teacherId);
						teacherOwnExam.setExamid(exam.getExamid());
						// Area comes from the first class of the group, which groupingBy
						// guarantees exists.
						teacherOwnExam.setAreaid(teacherClasses.get(0).getAreaid());
						teacherOwnExamDao.doSave(teacherOwnExam);

						for (Classes classes:teacherClasses){
							// 2.班级关联考试
							ClassOwnExam classOwnExam = new ClassOwnExam();
							classOwnExam.setAreaid(classes.getAreaid());
							classOwnExam.setExamid(exam.getExamid());
							classOwnExam.setClassesid(classes.getClassesid());
							classOwnExam.setObjecttype(1);
							examDao.doExamToClasses(classOwnExam);
						}

					}

					// 给老师班级发送消息
					Classmessage classmessage = new Classmessage();
					// A notice is created inside the paper loop, so two papers produce two notices
					// for the same classes, both carrying the unnumbered raw title.
					classmessage.setAreaid(teacherClasses.get(0).getAreaid());
					StringBuffer content = new StringBuffer("");
					content.append("已布置了");
					if ("S".equals(_3eReqAssignExam.getExamtype())) {
						content.append("模拟");
					} else {
						content.append("正式");
					}

				if (isOral == 0) {
					content.append("听说");
				} else if (isOral == 1) {
					content.append("口语");
				} else if (isOral == 2) {
					content.append("听力");
				} else if (isOral == 3) {
					content.append("同步训练");
				}
				// The notice uses the request title without the per-paper number or character
				// replacement.
				content.append("考试：" + _3eReqAssignExam.getTitle() + "。时间为：");
				content.append(_3eReqAssignExam.getStarttime() + "--" + _3eReqAssignExam.getEndtime());
				classmessage.setContent(content.toString());
				classmessage.setCreated(new Date());
				classmessage.setStarttime(starttime);
				classmessage.setEndtime(endtime);
				classmessage.setStatus(1);
				// Attributed to the group owner.
				classmessage.setTeacherid(teacherId);
				// A fresh notice id is drawn for every paper iteration.
				classmessage.setClassmessageid(classesDao.getNextSeqClassmessage());
				// 该消息为考试
				classmessage.setIsexam(1);
				classesDao.doPublishClassNotice(classmessage);

					// 班级通知表
					for (Classes classes:teacherClasses){
						// Each notice is linked to every class of the group, with each class's
						// area id.
						ClassOwnMessage classOwnMessage = new ClassOwnMessage();
						classOwnMessage.setAreaid(classes.getAreaid());
						classOwnMessage.setClassesid(classes.getClassesid());
						classOwnMessage.setClassmessageid(classmessage.getClassmessageid());
						classesDao.doClassMessageLink(classOwnMessage);
					}

					/**
					 * 删除班级考试缓存
					 */

					for (Classes classes:teacherClasses) {
						// Eviction also runs once per paper, deleting the same keys again on later
						// iterations; hasKey keeps those repeats harmless.
						String key = "pad_classownexam_"+classes.getClassesid()+"_"+_3eReqAssignExam.getType();
						if (CacheHelper.hasKey(key)) {
							CacheHelper.del(key);
						}
					}

				}
			}

			/////////////////////  教师布置考试逻辑调用结束   ///////////////////
		}else {
			// Non-super V3: the same per-paper splitting, owned by the caller and covering all
			// selected classes, with no admin log.
			int isOral = _3eReqAssignExam.getIsoral();
			List<Exam> exllist = new ArrayList<Exam>();
			/////////////////////  教师布置考试逻辑调用开始   ///////////////////
			// 从页面获得的新的试卷Id
			String paperid = _3eReqAssignExam.getPaperid();
			paperid = paperid.replace("#", "");
			_3eReqAssignExam.setPaperid(paperid);
			JSONArray jArray = JSONObject.parseArray(paperid);
			// 试卷数量
			int examPaperCount = jArray.size();
			String examtype = _3eReqAssignExam.getExamtype();
			String classesids = _3eReqAssignExam.getClassesids();
			// Resolves every class up front; an unknown id aborts before any exam is saved.
			List<Classes> classesList = new ArrayList<>();
			for (String classesid : classesids.split(",")) {
				Long classesidL = Long.valueOf(classesid).longValue();
				Classes classes = classesCacheDao.findClassesByID(classesidL);
				if (classes == null) {
					throw new BizException("班级信息不存在：" + classesid);
				}
				classesList.add(classes);
			}
			// Validated once, before the paper loop, since there is a single owner.
			Date starttime = null;
			Date endtime = null;

			try {
				starttime =DateUtil.convertStrToDate(_3eReqAssignExam.getStarttime(), "yyyy-MM-dd HH:mm:ss");
				endtime = DateUtil.convertStrToDate(_3eReqAssignExam.getEndtime(), "yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				// 结束时间不能在开始时间之前
				if(sdf.parse(String.valueOf(_3eReqAssignExam.getStarttime())).getTime() > sdf.parse(_3eReqAssignExam.getEndtime()).getTime()){
					throw new BizException("结束时间不能在开始时间之前");

				}
				// 考试时长不能小于半个小时  30*60*1000
				if(sdf.parse(_3eReqAssignExam.getEndtime()).getTime()-sdf.parse(String.valueOf(_3eReqAssignExam.getStarttime())).getTime()<1800000){
					throw new BizException("考试时长不能小于半个小时");
				}
			} catch (BizException e) {
				throw e;
			} catch (Exception e) {
				// 时间格式错误
				// 返回错误信息
				throw new BizException("时间格式错误");
			}

			// One exam, one notice and one cache sweep per paper for the caller.
			for (int i = 0; i < examPaperCount; i++) {
				if(isOral == 2 && _3eReqAssignExam.getPaperIsOral() == -1) {
					Hearexam hearexam = new Hearexam();
					Exam exam = new Exam();
					JSONArray objects = new JSONArray();
					JSONObject jsonObject = new JSONObject();

					// The same flag-digit split as the super path: a leading "1" means the
					// listening table and the rest is the id.
					String paperId = jArray.getJSONObject(i).getString("paperId");
					String s = String.valueOf(paperId);
					String flag = s.substring(0,1);
					String pid = s.substring(1,s.length());
					jsonObject.put("paperId",pid);
					objects.add(jsonObject);

					String sss = objects.toString();
					if(flag.equals("1")) {
						// 判断为听力试卷存听力试卷  1开头的存听力试卷
						hearexam.setCreated(new Date());
						hearexam.setDescription(_3eReqAssignExam.getDescription());
						hearexam.setEndtime(endtime);
						hearexam.setExamtype(examtype);
						hearexam.setHearpaperid(Integer.parseInt(pid));
						hearexam.setIsnetexam(0);
						hearexam.setIsrecommend(0);
						hearexam.setStarttime(starttime);
						// Owner is the caller.
						hearexam.setTeacherid(_3eReqUserInfo.getStudentid());
						if (examPaperCount == 1) {
							hearexam.setTitle(_3EUtil.replace(_3eReqAssignExam.getTitle()));
						} else {
							// 为多张试卷 自动加(编号)
							hearexam.setTitle(_3EUtil.replace(_3eReqAssignExam.getTitle()) + (1+i));
						}
						hearexam.setExamid(hearexamDao.getNextSeq());
						hearexamDao.doSave(hearexam);
						// Source-16 push per exam, addressed to every selected class.
						if (_3eReqUserInfo.getSource() == 16) {
							try {
								Map<String, Object> map = new HashMap<>();
								map.put("source",16);//教学系统
								map.put("type",3);//班级
								map.put("targetIds",classesList.stream().filter(classes -> classes!=null && classes.getClassesid()!=0l).map(Classes::getClassesid).collect(Collectors.toList()));
								List<Contrast> contrastList = contrastDao.getContrastList(map);
								StringBuilder sourceIdStr = new StringBuilder(); //可能会有空指针问题
								for (int k = 0; k < contrastList.size(); k++) {
									Contrast contrast = contrastList.get(k);
									if (contrast!=null && contrast.getSourceId()!=null) {
										if (sourceIdStr.length() > 0) {
											sourceIdStr.append(",");
										}
										sourceIdStr.append(contrast.getSourceId());
									}
								}
								org.json.JSONObject jsonObjectXXT = new org.json.JSONObject();
								jsonObjectXXT.put("homeworkName",hearexam.getTitle());
								jsonObjectXXT.put("noticeType",1);//作业
								jsonObjectXXT.put("srcAccount",_3eReqUserInfo.getRecognizecode());
								jsonObjectXXT.put("destUnitIds",sourceIdStr.toString());
								xiaoXinTongTool.sendMessageHandler(jsonObjectXXT);
							} catch (Exception e) {
								log.error("校信通发短信调用报错:" + e);
							}
						}
						// 班级同样有考试和听力考试两个关联表  在这里面触发听力任务
						// 班级去关联 听力考试
						for (Classes classes:classesList) {
							// Links the listening exam to every selected class.
							ClassOwnHear classOwnHear = new ClassOwnHear();
							classOwnHear.setAreaid(classes.getAreaid());
							classOwnHear.setClassesid(classes.getClassesid());
							classOwnHear.setExamid(hearexam.getExamid());
							classOwnHear.setObjecttype(1);
							hearexamDao.doExamToClasses(classOwnHear);
						}

					}else {
						Date date = new Date();
						SimpleDateFormat simpleDateFormatTem = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss SSS");
						long time = date.getTime();
						time +=1;
						// 非1开头的试卷id 该情况下为听力-听力试卷
						exam.setCreated(new Date());
						exam.setDescription(_3eReqAssignExam.getDescription());
						if (jArray.getJSONObject(i).containsKey("assignTime")) {
							int assignTime = jArray.getJSONObject(i).getIntValue("assignTime");
							exam.setAssignTime(assignTime);
						}
						exam.setExamtype(examtype);
						// Stores the single-paper array with a string paperId, as in the super
						// path.
						exam.setExampapers(sss);
						exam.setIsnetexam(0);
						exam.setIsrecommend(0);
						exam.setType(_3eReqAssignExam.getType());
						exam.setStarttime(starttime);
						exam.setEndtime(endtime);
						if (examPaperCount == 1) {
							exam.setTitle(_3EUtil.replace(_3eReqAssignExam.getTitle()));
						} else {
							// 为多张试卷 自动加(编号)
							exam.setTitle(_3EUtil.replace(_3eReqAssignExam.getTitle()) + (1+i));
						}
						// Owner is the caller; as in the super path, this branch writes no
						// TeacherOwnExam row.
						exam.setTeacherid(_3eReqUserInfo.getStudentid());
						exam.setExamid(examDao.getNextSeq());
						exam.setIsoral(2);
						exam.setExampapercount(1);
						examDao.doSave(exam);
						if (_3eReqUserInfo.getSource() == 16) {
							try {
								Map<String, Object> map = new HashMap<>();
								map.put("source",16);//教学系统
								map.put("type",3);//班级
								map.put("targetIds",classesList.stream().filter(classes -> classes!=null && classes.getClassesid()!=0l).map(Classes::getClassesid).collect(Collectors.toList()));
								List<Contrast> contrastList = contrastDao.getContrastList(map);
								StringBuilder sourceIdStr = new StringBuilder(); //可能会有空指针问题
								for (int k = 0; k < contrastList.size(); k++) {
									Contrast contrast = contrastList.get(k);
									if (contrast!=null && contrast.getSourceId()!=null) {
										if (sourceIdStr.length() > 0) {
											sourceIdStr.append(",");
										}
										sourceIdStr.append(contrast.getSourceId());
									}
								}
								org.json.JSONObject jsonObjectXXT = new org.json.JSONObject();
								jsonObjectXXT.put("homeworkName",exam.getTitle());
								jsonObjectXXT.put("noticeType",1);//作业
								jsonObjectXXT.put("srcAccount",_3eReqUserInfo.getRecognizecode());
								jsonObjectXXT.put("destUnitIds",sourceIdStr.toString());
								xiaoXinTongTool.sendMessageHandler(jsonObjectXXT);
							} catch (Exception e) {
								log.error("校信通发短信调用报错:" + e);
							}
						}
						// 班级同样有考试和听力考试两个关联表  在这里面触发听力任务

						for (Classes classes:classesList){
							// 2.班级关联考试
							ClassOwnExam classOwnExam = new ClassOwnExam();
							// One ClassOwnExam link per selected class for this paper's exam.
							classOwnExam.setAreaid(classes.getAreaid());
							classOwnExam.setClassesid(classes.getClassesid());
							classOwnExam.setExamid(exam.getExamid());
							classOwnExam.setObjecttype(1);
							examDao.doExamToClasses(classOwnExam);
						}

					}
				}else {

					// Standard per-paper Exam with an int paperId and the request's isoral.
					Exam exam = new Exam();
					exam.setExampapercount(1);
					exam.setCreated(new Date());
					exam.setDescription(_3eReqAssignExam.getDescription());
					exam.setEndtime(endtime);
					exam.setExamtype(examtype);
					JSONArray jsonArray = new JSONArray();
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("paperId",jArray.getJSONObject(i).getIntValue("paperId"));
					jsonArray.add(jsonObject);
					exam.setExampapers(jsonArray.toString());
					// 判断是否传入预留参数(手持安排考试时间)
					if (jArray.getJSONObject(i).containsKey("assignTime")) {
						int assignTime = jArray.getJSONObject(i).getIntValue("assignTime");
						exam.setAssignTime(assignTime);
					}
					exam.setIsnetexam(0);
					exam.setIsrecommend(0);
					exam.setStarttime(starttime);
					// Owner is the caller.
					exam.setTeacherid(_3eReqUserInfo.getStudentid());
					if (examPaperCount == 1) {
						exam.setTitle(_3EUtil.replace(_3eReqAssignExam.getTitle()));
					} else {
						// 为多张试卷 自动加(编号)
						exam.setTitle(_3EUtil.replace(_3eReqAssignExam.getTitle()) + (1+i));
					}
					exam.setIsoral(isOral);
					exam.setExamid(examDao.getNextSeq());
					exam.setType(_3eReqAssignExam.getType());
					examDao.doSave(exam);
					if (_3eReqUserInfo.getSource() == 16) {
						try {
							Map<String, Object> map = new HashMap<>();
							map.put("source",16);//教学系统
							map.put("type",3);//班级
							map.put("targetIds",classesList.stream().filter(classes -> classes!=null && classes.getClassesid()!=0l).map(Classes::getClassesid).collect(Collectors.toList()));
							List<Contrast> contrastList = contrastDao.getContrastList(map);
							StringBuilder sourceIdStr = new StringBuilder(); //可能会有空指针问题
							for (int k = 0; k < contrastList.size(); k++) {
								Contrast contrast = contrastList.get(k);
								if (contrast!=null && contrast.getSourceId()!=null) {
									if (sourceIdStr.length() > 0) {
										sourceIdStr.append(",");
									}
									sourceIdStr.append(contrast.getSourceId());
								}
							}
							org.json.JSONObject jsonObjectXXT = new org.json.JSONObject();
							jsonObjectXXT.put("homeworkName",exam.getTitle());
							jsonObjectXXT.put("noticeType",1);//作业
							jsonObjectXXT.put("srcAccount",_3eReqUserInfo.getRecognizecode());
							jsonObjectXXT.put("destUnitIds",sourceIdStr.toString());
							xiaoXinTongTool.sendMessageHandler(jsonObjectXXT);
						} catch (Exception e) {
							log.error("校信通发短信调用报错:" + e);
						}
					}

					// 1.老师关联考试
					TeacherOwnExam teacherOwnExam = new TeacherOwnExam();
					// The caller gets a TeacherOwnExam row for each paper's exam.
					teacherOwnExam.setTeacherid(_3eReqUserInfo.getStudentid());
					teacherOwnExam.setExamid(exam.getExamid());
					// Area id comes from the caller, not from any class.
					teacherOwnExam.setAreaid(_3eReqUserInfo.getAreaid());
					teacherOwnExamDao.doSave(teacherOwnExam);

					for (Classes classes:classesList){
						// 2.班级关联考试
						ClassOwnExam classOwnExam = new ClassOwnExam();
						classOwnExam.setAreaid(classes.getAreaid());
						classOwnExam.setExamid(exam.getExamid());
						classOwnExam.setClassesid(classes.getClassesid());
						classOwnExam.setObjecttype(1);
						examDao.doExamToClasses(classOwnExam);
					}

				}

				// 给老师班级发送消息
				Classmessage classmessage = new Classmessage();
				// Notice area and link areas use the caller's area id.
				classmessage.setAreaid(_3eReqUserInfo.getAreaid());
				StringBuffer content = new StringBuffer("");
				content.append("已布置了");
				if ("S".equals(_3eReqAssignExam.getExamtype())) {
					content.append("模拟");
				} else {
					content.append("正式");
				}

				if (isOral == 0) {
					content.append("听说");
				} else if (isOral == 1) {
					content.append("口语");
				} else if (isOral == 2) {
					content.append("听力");
				} else if (isOral == 3) {
					content.append("同步训练");
				}
				content.append("考试：" + _3eReqAssignExam.getTitle() + "。时间为：");
				content.append(_3eReqAssignExam.getStarttime() + "--" + _3eReqAssignExam.getEndtime());
				classmessage.setContent(content.toString());
				classmessage.setCreated(new Date());
				classmessage.setStarttime(starttime);
				classmessage.setEndtime(endtime);
				classmessage.setStatus(1);
				// Notice attributed to the caller; one notice per paper.
				classmessage.setTeacherid(_3eReqUserInfo.getStudentid());
				classmessage.setClassmessageid(classesDao.getNextSeqClassmessage());
				// 该消息为考试
				classmessage.setIsexam(1);
				classesDao.doPublishClassNotice(classmessage);

				// 班级通知表
				for (Classes classes:classesList){
					// Each notice is linked to every selected class.
					ClassOwnMessage classOwnMessage = new ClassOwnMessage();
					classOwnMessage.setAreaid(_3eReqUserInfo.getAreaid());
					classOwnMessage.setClassesid(classes.getClassesid());
					classOwnMessage.setClassmessageid(classmessage.getClassmessageid());
					classesDao.doClassMessageLink(classOwnMessage);
				}

				/**
				 * 删除班级考试缓存
				 */

				for (Classes classes:classesList) {
					// Evicts each class's entry for the request type after every paper.
					String key = "pad_classownexam_"+classes.getClassesid()+"_"+_3eReqAssignExam.getType();
					if (CacheHelper.hasKey(key)) {
						CacheHelper.del(key);
					}
				}

			}
		}
	}


    /**
     * Lists listening exams assigned to one class, optionally filtered by exam type and by an
     * inclusive date range, paged by the request.
     */
    @Override
    public List<_3EResAssignedHearExam> findAssignHearexam(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignedExam _3eReqAssignedExam) throws SysException, BizException {

        // The class id must parse as a Long; a missing or non-numeric value throws before any
        // query runs.
        long classesid = Long.valueOf(_3eReqAssignedExam.getClassesid());
        String examtype = _3eReqAssignedExam.getExamtype();
        Date starttime = null;
        Date endtime = null;

        // A date range given as yyyy-MM-dd is widened to whole days: "2024-03-01" to "2024-03-31"
        // becomes 2024-03-01 00:00:00 to 2024-03-31 23:59:59.
        try {
            if (_3eReqAssignedExam.getStarttime() != null) {
                // A null start or end leaves that bound null in the query map, so that side of the
                // range is open.
                starttime = DateUtil.convertStrToDate(_3eReqAssignedExam.getStarttime() + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
            }
            if (_3eReqAssignedExam.getEndtime() != null) {
                endtime = DateUtil.convertStrToDate(_3eReqAssignedExam.getEndtime() + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
            }
        } catch (Exception e) {
            throw new BizException("时间格式错误");
        }
        // A non-blank date that produced no Date is rejected here, covering the case where
        // conversion returned null instead of throwing.
        checkAssignedExamTime(_3eReqAssignedExam, starttime, endtime);


        List<_3EResAssignedHearExam> assignedExamList = new ArrayList<_3EResAssignedHearExam>();

        // Query keys are classesId, examType, startTime, endTime and page; null values are passed
        // through and left to the DAO's query.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("classesId", classesid);
        map.put("examType", examtype);
        map.put("startTime", starttime);
        map.put("endTime", endtime);
        map.put("page", requestInfo.getPage());

        // Results come back already paged by the DAO.
        List<Hearexam> hearexamList = hearexamDao.findAssignHearexam(map);

        for (Hearexam hearexam : hearexamList) {
            _3EResAssignedHearExam _3EResAssignedExam = new _3EResAssignedHearExam();
            // copyProperties fills the response from same-named properties of the Hearexam; fields
            // with no match stay at their defaults.
            ClassHelper.copyProperties(hearexam, _3EResAssignedExam);
            assignedExamList.add(_3EResAssignedExam);
        }
        return assignedExamList;
    }


    /**
     * Lists Exam rows assigned to one class, with the same date handling as findAssignHearexam
     * plus an isOral filter.
     */
    @Override
    public List<_3EResAssignedExam> findAssignExam(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignedExam _3eReqAssignedExam) throws SysException, BizException {

        long classesid = Long.valueOf(_3eReqAssignedExam.getClassesid());
        String examtype = _3eReqAssignedExam.getExamtype();
        Date starttime = null;
        Date endtime = null;
        // Same whole-day widening of yyyy-MM-dd inputs as the listening version.
        try {
            if (_3eReqAssignedExam.getStarttime() != null) {
                starttime = DateUtil.convertStrToDate(_3eReqAssignedExam.getStarttime() + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
            }
            if (_3eReqAssignedExam.getEndtime() != null) {
                endtime = DateUtil.convertStrToDate(_3eReqAssignedExam.getEndtime() + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
            }
        } catch (Exception e) {
            // Here a conversion exception is only printed; the request is then rejected by
            // checkAssignedExamTime because the non-blank string produced no Date.
            e.printStackTrace();
        }
        // This check is what turns a bad date into the time-format BizException in this method.
        checkAssignedExamTime(_3eReqAssignedExam, starttime, endtime);

        List<_3EResAssignedExam> assignedExamList = new ArrayList<_3EResAssignedExam>();

        Map<String,Object> map = new HashMap<String, Object>();
        map.put("classesId", classesid);
        map.put("examType", examtype);
        map.put("startTime", starttime);
        map.put("endTime", endtime);
        // isOral is passed straight to the DAO as a filter.
        map.put("isOral", _3eReqAssignedExam.getIsoral());
        map.put("page", requestInfo.getPage());

        List<Exam> examList = examDao.findAssignExam(map);

        for (Exam exam : examList) {
            _3EResAssignedExam _3EResAssignedExam = new _3EResAssignedExam();
            // Copies same-named properties only; the per-exam statistics computed in V2 are not
            // produced here.
            ClassHelper.copyProperties(exam, _3EResAssignedExam);
            assignedExamList.add(_3EResAssignedExam);
        }
        return assignedExamList;
    }


    /**
     * Like findAssignExam, but also filters by type and fills in each exam's paper names, whether
     * the class has comments, completion counts and average scores. This costs several queries per
     * exam, including one paper lookup per paper and per answer on a non-highest paper.
     */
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
        checkAssignedExamTime(_3eReqAssignedExam, starttime, endtime);

        List<_3EResAssignedExam> assignedExamList = new ArrayList<_3EResAssignedExam>();

        int isOral = _3eReqAssignedExam.getIsoral();

        Map<String,Object> map = new HashMap<String, Object>();
        map.put("classesId", classesid);
        map.put("examType", examtype);
        map.put("startTime", starttime);
        map.put("endTime", endtime);
        map.put("isOral", isOral);
        // type narrows the query to one assignment type, matching the type stored when the exam
        // was assigned.
        map.put("type", _3eReqAssignedExam.getType());
        map.put("page", requestInfo.getPage());

        List<Exam> examList = examDao.findAssignExam(map);

        for (Exam exam : examList) {
            _3EResAssignedExam _3EResAssignedExam = new _3EResAssignedExam();
            ClassHelper.copyProperties(exam, _3EResAssignedExam);
            // The teacher id is returned as text, for example 7 becomes "7".
            _3EResAssignedExam.setTeacherId(exam.getTeacherid() + "");
            _3EResAssignedExam.setIsOral(exam.getIsoral());

            // Looks up comments for this exam addressed to the class id, which goes in as
            // objectId.
            Map<String, Object> mapComm = new HashMap<>();
            mapComm.put("examId", exam.getExamid());
            mapComm.put("objectId", classesid);
            List<ExamComm> examCommList = examCommDao.getAssignCommByObjectId(mapComm);

            // Only a non-empty comment list sets the flag; otherwise isAssignComm keeps the DTO's
            // default.
            if (examCommList.size() > 0)
                _3EResAssignedExam.setIsAssignComm(1);

            // exampapers must be a JSON array of paperId objects, as written by the assignment
            // methods, or parseArray fails here.
            JSONArray paperIdsJson = JSONArray.parseArray(exam.getExampapers());
            int length = paperIdsJson.size();//试卷的数量

            List<Integer> paperIds = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                paperIds.add(paperIdsJson.getJSONObject(i).getIntValue("paperId"));
            }

            List<_3EResPaper> papersName;
            // isoral -1 means the ids refer to listening papers, so names come from the listening
            // paper table; every other value uses exam paper names.
            if (exam.getIsoral() == -1) {
                papersName = examDao.findHearPaperNamesByPaperIds(paperIds);
            } else {
                papersName = examDao.findExamPaperNamesByPaperIds(paperIds);
            }
            _3EResAssignedExam.setPapersName(papersName);


            // Query keys for this class's answers and roster: examId, classesId, and areaId from
            // the caller.
            Map<String, Object> mapList = new HashMap<>();
            mapList.put("examId", exam.getExamid());
            mapList.put("classesId", classesid);
            mapList.put("areaId", _3eReqUserInfo.getAreaid());
            // The number of answer rows returned becomes completeNum below.
            List<ExamAnswer> examAnswerList = examDao.findExamanswerClassAssign(mapList);

            // The same array is parsed a second time to find the paper with the largest total
            // score.
            JSONArray array = JSONArray.parseArray(exam.getExampapers());
            Integer maxScorePaperId = null;
            Double maxScorePaper = null;
            for (int i = 0; i < array.size(); i++) {
                int paperId = array.getJSONObject(i).getIntValue("paperId");
                ExamPaper examPaper = examDao.findExamPaper(paperId);

                // The first paper seeds the maximum, and a later paper replaces it only if its
                // total is strictly larger. Totals 60, 100, 100 select the first 100-point paper.
                if (maxScorePaperId == null) {
                    maxScorePaperId = paperId;
                    maxScorePaper = examPaper.getTotalscore();
                }
                // The comparison unboxes both values, so each paper must be found and have a
                // non-null total.
                if (maxScorePaper < examPaper.getTotalscore()) {
                    maxScorePaperId = paperId;
                    maxScorePaper = examPaper.getTotalscore();
                }
            }

            // Completed count is the answer row count, and the total is the size of the class
            // roster for the same map.
            int completeNum = examAnswerList.size();
            int totalNum = classesDao.findStudentsByClassesId(mapList).size();
            double avgAllScore = 0;
            double avgAllhundredScore = 0;
            // The divisor for both averages equals completeNum, so one row per answer contributes
            // exactly once.
            int avgScoreNum = completeNum;
            double totalAvgScore = maxScorePaper;
            // Scores on the highest-total paper are taken as they are, while scores on any other
            // paper are scaled to a 100 basis.
            for (ExamAnswer examAnswer : examAnswerList) {
                double truescore = examAnswer.getTruescore();
                // Answers on other papers need their own total, so each such answer costs one
                // findExamPaper query.
                if (examAnswer.getExampaperid() != maxScorePaperId) {
                    int examPaperId = examAnswer.getExampaperid();
                    ExamPaper examPaper = examDao.findExamPaper(examPaperId);
                    // Worked example: a true score of 45 on a 60-point paper gives 100*45/60 =
                    // 75.00, rounded by the %.2f format before being summed.
                    truescore = Double.valueOf(String.format("%.2f", 100 * Double.valueOf(examAnswer.getTruescore()) / examPaper.getTotalscore()));
                } else {
                    truescore = Double.valueOf(examAnswer.getTruescore());
                }
                avgAllScore += truescore;
                // The hundred-point average sums getScore directly, with no scaling.
                avgAllhundredScore += Double.valueOf(examAnswer.getScore());
            }

            _3EResAssignedExam.setCompleteNum(completeNum);
            _3EResAssignedExam.setTotalNum(totalNum);
            // With no answers both averages are 0.0 instead of dividing by zero.
            if (avgScoreNum == 0) {
                _3EResAssignedExam.setAvgScore(0.0);
                _3EResAssignedExam.setHundredAvgScore(0.0);
            } else {
                _3EResAssignedExam.setAvgScore(NumberTool.formatScore((avgAllScore / avgScoreNum)));
                _3EResAssignedExam.setHundredAvgScore(NumberTool.formatScore((avgAllhundredScore / avgScoreNum)));
            }

            // Despite the name, this field holds the total score of the highest-total paper, not
            // an average.
            _3EResAssignedExam.setTotalAvgScore(totalAvgScore);


            assignedExamList.add(_3EResAssignedExam);

        }
        return assignedExamList;
    }

    /** 起止日期填了却解析不出时报错，没填的一端不限 */
    private void checkAssignedExamTime(_3EReqAssignedExam _3eReqAssignedExam, Date starttime, Date endtime) throws BizException {
        // For example, a start of "2024-03-01" that converted properly passes, while a non-blank
        // start that left starttime null fails; an empty or whitespace-only string is treated as
        // not given.
        if ((starttime == null && StringUtils.isNotBlank(_3eReqAssignedExam.getStarttime()))
                || (endtime == null && StringUtils.isNotBlank(_3eReqAssignedExam.getEndtime()))) {
            throw new BizException("时间格式错误");
        }
    }


    /**
     * Builds the shared-view detail of one exam: copied properties, teacher id as text, isOral and
     * the paper names, without class statistics.
     */
    @Override
    public _3EResAssignedExam findExamDetaiV1(ReqShare reqShare) throws SysException, BizException {
        // The exam id must parse as an int; the exam row is then dereferenced, so it must exist.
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
        // The same listening versus exam paper-name choice as findAssignExamV2, keyed on isoral
        // -1.
        if (exam.getIsoral() == -1) {
            papersName = examDao.findHearPaperNamesByPaperIds(paperIds);
        } else {
            papersName = examDao.findExamPaperNamesByPaperIds(paperIds);
        }
        _3EResAssignedExam.setPapersName(papersName);

        return _3EResAssignedExam;
    }


    /**
     * Returns each student's best result for one listening exam in one class, after checking that
     * the exam exists and is assigned to that class.
     */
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
        // The link check runs before results are fetched, so an exam not assigned to the class
        // fails with a BizException naming the class id.
        boolean is2Class = hearexamDao.findIsExamToClass(map);
        if(!is2Class) {
            throw new BizException("班级[" + classesid + "]不存在考试");
        }

        List<_3EResAssignExamGrade> examGradeList = new ArrayList<_3EResAssignExamGrade>();

        // The same map then receives areaId and page for the score query, so classesId and examId
        // carry over to it.
        map.put("areaId", _3EReqUserInfo.getAreaid());
        map.put("page", requestInfo.getPage());

        // The DAO returns one max-score row per student, paged by the request.
        List<ExamScoreDto> examScoreDtoList = hearexamDao.findClassHearexamMaxScore(map);

        for (ExamScoreDto examScoreDto : examScoreDtoList) {
            _3EResAssignExamGrade _3EResAssignExamGrade1 = new _3EResAssignExamGrade();
            ClassHelper.copyProperties(examScoreDto, _3EResAssignExamGrade1);
            // The DTO's userid goes into uid explicitly, because copyProperties matches only
            // identical property names.
            _3EResAssignExamGrade1.setUid(examScoreDto.getUserid());
            examGradeList.add(_3EResAssignExamGrade1);
        }

        return examGradeList;
    }


    /**
     * Exam-table counterpart of findAssignHearexamDetail, with the same existence check,
     * class-link check and paged per-student max scores.
     */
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
        // An exam that exists but is not linked to this class is rejected before scores are read.
        boolean is2Class = examDao.findIsExamToClass(map);
        if(!is2Class) {
            throw new BizException("班级[" + classesid + "]不存在考试");
        }

        List<_3EResAssignExamGrade> examGradeList = new ArrayList<_3EResAssignExamGrade>();

        map.put("areaId", _3eReqUserInfo.getAreaid());
        map.put("page", requestInfo.getPage());

        // Scores come from the exam answer table, one best row per student.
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

        // Fields are set on result before the class-link check, but a failed check throws, so a
        // partly filled result is never returned.
        ResClassExamDetail result = new ResClassExamDetail();

        int examid = Integer.valueOf(_3eReqAssignExamGrade.getExamid());
        long classesid = Long.valueOf(_3eReqAssignExamGrade.getClassesid());

        Exam exam = examDao.findExam(examid);
        if(exam == null) {
            throw new BizException("口语考试不存在");
        }

        // Finds the highest-total paper of the exam, using the same first-wins tie rule as
        // findAssignExamV2; it sets paperScore and decides which answers are scaled.
        JSONArray paperIdsJson = JSONArray.parseArray(exam.getExampapers());
        Integer maxScorePaperId = null;
        Double maxScorePaper = null;
        for (int i = 0; i < paperIdsJson.size(); i++) {
            int paperId = paperIdsJson.getJSONObject(i).getIntValue("paperId");
            ExamPaper examPaper = examDao.findExamPaper(paperId);

            // The first paper seeds the maximum; an exam whose paper list is empty leaves both
            // values null.
            if (maxScorePaperId == null) {
                maxScorePaperId = paperId;
                maxScorePaper = examPaper.getTotalscore();
            }
            // Replaced only by a strictly larger total, so ties keep the earlier paper.
            if (maxScorePaper < examPaper.getTotalscore()) {
                maxScorePaperId = paperId;
                maxScorePaper = examPaper.getTotalscore();
            }
        }

        // Identity fields are copied into the result first; the class name needs the class to be
        // present in the cache.
        result.setExamId(examid);
        result.setIsOral(exam.getIsoral());
        result.setEndTime(exam.getEndtime());
        result.setClassesId(classesid);
        // The class is read from the cache and dereferenced, so the class id must resolve there.
        result.setClassName(classesCacheDao.findClassesByID(classesid).getClassname());

        Map<String,Object> map = new HashMap<String, Object>();
        map.put("classesId", classesid);
        map.put("examId", examid);
        // Confirms the exam is assigned to the class; otherwise a BizException naming the class is
        // thrown.
        boolean is2Class = examDao.findIsExamToClass(map);
        if(!is2Class) {
            throw new BizException("班级[" + classesid + "]不存在考试");
        }

        List<_3EResAssignExamGrade> examGradeList = new ArrayList<_3EResAssignExamGrade>();

        map.put("areaId", _3eReqUserInfo.getAreaid());
        // No page is passed, so the whole class is requested in one call.
        map.put("page", null);

        // One row per student; the created field tells completed rows from the others.
        List<ExamScoreDto> examScoreDtoList = examDao.findClassExamMaxScore(map);

        int completeNum = 0;

        // The class roster size is used as the total; incomplete is this total minus the completed
        // rows.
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

            // A row with a created time counts as completed. A row without one is returned with
            // level "E" and takes no part in the statistics.
            if (created != null) {
                _3EResAssignExamGrade.setIsComplete(1);
                completeNum++;

                double truescore;
                // Answers on the highest-total paper keep their raw true score, and answers on
                // other papers are scaled to 100; for example 30 on a 50-point paper becomes
                // 60.00.
                if (examScoreDto.getExamPaperId() != maxScorePaperId) {
                    int examPaperId = examScoreDto.getExamPaperId();
                    ExamPaper examPaper = examDao.findExamPaper(examPaperId);
                    truescore = Double.valueOf(String.format("%.2f", 100 * Double.valueOf(examScoreDto.getTruescore()) / examPaper.getTotalscore()));
                } else {
                    truescore = Double.valueOf(examScoreDto.getTruescore());
                }
                // score, avgScore and avgTrueScore must be numeric, since they go through
                // Double.valueOf and formatScore.
                double score = Double.valueOf(examScoreDto.getScore());
                double avgScore = NumberTool.formatScore(Double.valueOf(examScoreDto.getAvgScore()));
                double avgTrueScore = NumberTool.formatScore(Double.valueOf(examScoreDto.getAvgTrueScore()));
                avgAllPaperScore += truescore;
                avgAllhundredScore += score;
                // The first completed row seeds the maximum from its true score and the minimum
                // from its average true score.
                if (paperMaxScore == null) {
                    paperMaxScore = truescore;
                    paperMinScore = avgTrueScore;
                } else {
                    if (Double.compare(truescore, paperMaxScore) > 0) {
                        paperMaxScore = truescore;
                    }
                    // The minimum is tracked over avgTrueScore, not truescore. For rows (80, avg
                    // 70) and (90, avg 65), paperMaxScore ends at 90 and paperMinScore at 65.
                    if (Double.compare(avgTrueScore, paperMinScore) < 0) {
                        paperMinScore = avgTrueScore;
                    }
                }
                // Same pattern on the hundred scale: the maximum follows score, the minimum
                // follows avgScore.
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
                // Rows without a created time get level "E" and isComplete is left unset.
                _3EResAssignExamGrade.setLevel("E");
            }
            examGradeList.add(_3EResAssignExamGrade);
        }
        // paperScore is the total of the highest-total paper, which is also the scale the unscaled
        // true scores are on.
        result.setPaperScore(maxScorePaper);

        result.setCompleteNum(completeNum);
        // For example, a roster of 40 with 33 completed rows gives 7 incomplete.
        result.setInCompleteNum(totalNum - completeNum);
        result.setTotalNum(totalNum);
        // With no completed rows, the max and min fields default to 0.0 through Optional.
        result.setPaperMaxScore(Optional.ofNullable(paperMaxScore).orElse(0.0));
        result.setPaperMinScore(Optional.ofNullable(paperMinScore).orElse(0.0));
        // Averages divide by completed rows only, and are 0.0 when there are none.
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



	/**
	 * Saves one listening answer for the caller. For examtype "O" it refuses a second attempt by
	 * the same user; other exam types accept any number of answers.
	 */
	@Override
	public void doHearexam(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqHearExam _3eReqHearExam) throws SysException, BizException {
		int examid =Integer.valueOf(_3eReqHearExam.getExamid());
		Hearexam hearexam= hearexamDao.findHearexam(examid);
		if(hearexam==null){
			throw new BizException("听力考试不存在");
		}
		String examtype =hearexam.getExamtype();
		// "O" is the only type that limits attempts; the check queries existing answers by user,
		// area, exam and type.
		if("O".equals(examtype)){
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("userId", _3eReqUserInfo.getStudentid());
			map.put("areaid", _3eReqUserInfo.getAreaid());
			map.put("examId", examid);
			map.put("examType", examtype);
			map.put("page", null);
			// Any existing answer blocks the save, and since page is null all matching rows are
			// considered.
			List<HearAnswer> hearAnswerList=hearexamDao.findHearAnswer(map);
			if(hearAnswerList.size()>0){
				throw new BizException("听力考试正式考试只能参加一次");
			}
		}
		HearAnswer hearAnswer = new HearAnswer();
		// The answer is stored as its toString form, so it must be non-null.
		hearAnswer.setAnswerdetail(_3eReqHearExam.getAnswer().toString());
		hearAnswer.setAreaid(_3eReqUserInfo.getAreaid());
		hearAnswer.setCreated(new Date());
		hearAnswer.setExamid(examid);
		hearAnswer.setExamtype(examtype);
		hearAnswer.setHearpaperid(hearexam.getHearpaperid());
		// The score is parsed from the request and must be numeric; a null value fails here with
		// an unchecked exception.
		hearAnswer.setScore(Double.valueOf(_3eReqHearExam.getScore()));
		// origiscore is set to 0 on every save.
		hearAnswer.setOrigiscore(0d);
		// truescore is optional; when absent, the entity's field is left unset.
		if(null !=_3eReqHearExam.getTruescore()){
			hearAnswer.setTruescore(Double.valueOf(_3eReqHearExam.getTruescore()));
		}
		hearAnswer.setUserid(_3eReqUserInfo.getStudentid());
		// The answer id comes from its own sequence before the save.
		hearAnswer.setExamanswerid(hearexamDao.getNextSeqHearAnswerId());
		hearexamDao.doSaveHearAnswer(hearAnswer);
	}


	/**
	 * Ends an exam early by setting its end time to now and appending a marker to its title. The
	 * owner may always end it; anyone else must be a super teacher. Afterwards the class cache
	 * keys for the exam are evicted.
	 */
	@Override
	public void doExamTerminate(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqExamTerminate _3eReqExamTerminate) throws SysException, BizException {
		int examid = Integer.valueOf(_3eReqExamTerminate.getExamid());
		int isOral =_3eReqExamTerminate.getIsoral();
		// type defaults to 1 and is replaced only in the Exam branch, so ending a listening exam
		// evicts the "_1" cache keys.
		int type = 1;
		// isOral -1 selects the listening table; every other value reads the Exam table.
		if(isOral==-1){//听力
			Hearexam exam =hearexamDao.findHearexam(examid);
			if(exam == null){
				throw new BizException("考试已被删除或不存在");
			}
			// A caller who is not the owner is looked up as a teacher and must have issuper 1, or
			// the request fails with a permission BizException.
			if(_3eReqUserInfo.getStudentid() != exam.getTeacherid()){
				Teacher byId = teacherDao.findById(_3eReqUserInfo.getStudentid());
				if(byId.getIssuper() != 1){
					throw new BizException("没有终止该考试的权限");
				}
			}

			// Setting the end time to now is what ends the exam; the listening exam keeps its
			// other fields.
			exam.setEndtime(new Date());
			// The marker is appended each time, so ending the same exam twice adds it twice.
			exam.setTitle(exam.getTitle()+" 考试已终止。");

			hearexamDao.doSaveUpdate(exam);
		}else{
			Exam exam = examDao.findExam(examid);
			if(exam == null){
				throw new BizException("考试已被删除或不存在");
			}

			if(_3eReqUserInfo.getStudentid() != exam.getTeacherid()){
				Teacher byId = teacherDao.findById(_3eReqUserInfo.getStudentid());
				if(byId.getIssuper() != 1){
					throw new BizException("没有终止该考试的权限");
				}
			}
			exam.setEndtime(new Date());
			// type 1 gets the exam wording and every other type the practice wording.
			if(exam.getType() == 1){
				exam.setTitle(exam.getTitle()+" 考试已终止。");
			}else{
				exam.setTitle(exam.getTitle()+" 练习已终止。");
			}
			// The Exam row also gets status 0, which the listening table does not receive here.
			exam.setStatus(0);
			examDao.doSaveUpdate(exam);
			// The exam's own type picks which cache key suffix is evicted below.
			type = exam.getType();
		}
		// Class links are read from examDao for both branches, so the eviction uses whatever
		// exam-link rows exist for this id.
		List<ClassOwnExam> classOwnExam = examDao.findClassOwnExamByExamid(examid);
		for (ClassOwnExam ownExam : classOwnExam) {
			// For example, class 1001 with type 0 gives the key "pad_classownexam_1001_0", deleted
			// only if present.
			String key = "pad_classownexam_"+ownExam.getClassesid()+"_"+type;
			if(CacheHelper.hasKey(key)){
				CacheHelper.del(key);
			}
		}
	}



	/**
	 * Returns the stored per-part answer analyses of one exam paper for a class, with the uid
	 * arrays in each analysis turned into student names and rates and averages added. Nothing is
	 * returned until the report time has passed.
	 */
	@Override
	public _3EResExamAnsweranaly findExamAnsweranalyAccordingToGuid(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqExamAnsweranaly _3eReqExamAnsweranaly) throws SysException, BizException, ParseException {
		long classesid=Long.valueOf(_3eReqExamAnsweranaly.getClassesid());
		int examid = _3eReqExamAnsweranaly.getExamid();
		int exampaperid = _3eReqExamAnsweranaly.getExampaperid();

		// The class must exist in the cache before any analysis is read.
		Classes classes = classesCacheDao.findClassesByID(classesid);
		// 班级是否存在
		if (classes == null) {
			throw new BizException("找不到班级信息");
		}
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classesid", classesid);
		map.put("areaid", _3eReqUserInfo.getAreaid());
		// The class roster, with true names, is loaded once and scanned for every uid lookup
		// below.
		List<Student> students = studentDao.findStudentTruenameByclassesid(map);

		// The same map then gains examid and exampaperid for the analysis query, while classesid
		// and areaid carry over.
		map.put("examid", examid);
		map.put("exampaperid", exampaperid);
		// The exam row must exist, since its end time is dereferenced.
		Exam exam =examDao.findExam(examid);
		Date endtime =exam.getEndtime();
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// Both calendars are pushed one day ahead, so the test reduces to whether the exam ended
		// before 01:20 today.
		Calendar calendar = new GregorianCalendar();
		Calendar calendar1 = new GregorianCalendar();
		calendar.setTime(date);
		calendar1.setTime(endtime);
		// add(DATE, 1) rolls over month and year boundaries correctly, so 2024-12-31 becomes
		// 2025-01-01.
		calendar.add(Calendar.DATE,1);//把日期往后增加一天.整数往后推,负数往前移动
		calendar1.add(Calendar.DATE,1);//把日期往后增加一天.整数往后推,负数往前移动
		date=calendar.getTime(); //这个时间就是日期往后推一天的结果
		// Tomorrow at 01:20:00. Worked example: now 2024-05-10 15:00 gives 2024-05-11 01:20; an
		// exam ending 2024-05-09 18:00 shifts to 2024-05-10 18:00, which is earlier, so the report
		// is read.
		String nextTime = formatter.format(date)+" 01:20:00";
		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date parse = formatter1.parse(nextTime);
		Date endtime1 =calendar1.getTime();
		// An exam ending 2024-05-10 09:00 shifts to 2024-05-11 09:00, which is not before
		// 2024-05-11 01:20, so the not-generated message is returned.
		boolean before = endtime1.before(parse);
		// 查询时间是否到了系统定时跑出结果的时间  是则统计 不到查询并返回
		if(!before){
			// Only the message is set and the analysis list stays null.
			_3EResExamAnsweranaly s = new _3EResExamAnsweranaly();
			s.setExamAnsweranalyMsg("未生成报告");
			return s;
		}else{
			List<_3EExamAnsweranaly> eExamAnsweranalies = examDao.findExamAnsweranalyAccordingToGuid(map);
			// An empty query result is reported as generated, with no analyses attached.
			if(eExamAnsweranalies.size() ==0){
				_3EResExamAnsweranaly s = new _3EResExamAnsweranaly();
				s.setExamAnsweranalyMsg("已生成报告");
				return s;
			}else{
				// Each analysis JSON is parsed, enriched and written back as a string on the same
				// object, which is then returned.
				for (_3EExamAnsweranaly eExamAnsweranaly : eExamAnsweranalies) {
					String analysis = eExamAnsweranaly.getAnalysis();
					// Parts 1, 4, 5, 8 and 12 carry answerUids, unpassUids and notUids lists plus
					// optional first and second totals. Their list_questions is optional and is
					// processed only when present and non-empty.
					if(eExamAnsweranaly.getParttype() == 1||eExamAnsweranaly.getParttype() == 4 ||
							eExamAnsweranaly.getParttype() == 5 || eExamAnsweranaly.getParttype() == 8 || eExamAnsweranaly.getParttype() == 12){
						JSONObject jsonObject = JSONObject.parseObject(analysis);
						JSONArray answerUidsJSON = jsonObject.getJSONArray("answerUids");
						// Each uid list starts empty, so a missing or empty JSON array yields no
						// names rather than a failure.
						Long[] uids1 = new Long[0];
						List<String> truenames1 = new ArrayList<String>();
						if(answerUidsJSON!=null ){
							if(answerUidsJSON.size()>0) {
								// uids are converted with toLongList; each element must convert to
								// a Long.
								uids1 = toLongList(answerUidsJSON);
							}
						}
						JSONArray unpassUidsJSON = jsonObject.getJSONArray("unpassUids");
						Long[] uids2 = new Long[0];
						List<String> truenames2 = new ArrayList<String>();
						if(unpassUidsJSON!=null ){
							if(unpassUidsJSON.size()>0) {
								uids2 = toLongList(unpassUidsJSON);
							}
						}
						JSONArray notUidsJSON = jsonObject.getJSONArray("notUids");
						Long[] uids3 = new Long[0];
						List<String> truenames3 = new ArrayList<String>();
						if(notUidsJSON!=null){
							if(notUidsJSON.size()>0){
								uids3 = toLongList(notUidsJSON);
							}
						}
						// Names are collected in roster order, not uid order, and uids with no
						// student in the roster are silently dropped.
						for (Student student : students) {
							if(uids1!=null && uids1.length>0){
								for (Long uid1 : uids1) {
									if(uid1.longValue() == student.getStudentid()){
										truenames1.add(student.getTruename());
									}
								}
							}
							if(uids2!=null && uids2.length>0){
								for (Long uid2 : uids2) {
									if(uid2.longValue() == student.getStudentid()){
										truenames2.add(student.getTruename());
									}
								}
							}
							if(uids3!=null && uids3.length>0){
								for (Long uid3 : uids3) {
									if(uid3.longValue() == student.getStudentid()){
										truenames3.add(student.getTruename());
									}
								}
							}
						}
						// Both totals must be present for the averages to be added; with either
						// missing, neither average key is written.
						Double firstTotal = jsonObject.getDouble("firstTotal");
						Double seconTotal = jsonObject.getDouble("seconTotal");
						if(firstTotal!=null && seconTotal!=null){
							if(eExamAnsweranaly.getTotalperson()!=0){
								// Averages divide by totalperson and round to two places, for
								// example 172.5 over 23 people gives 7.50.
								jsonObject.put("firstAvgScore",Double.parseDouble(String.format("%.2f", firstTotal / Double.parseDouble(Integer.toString(eExamAnsweranaly.getTotalperson())))));
								jsonObject.put("seconAvgScore",Double.parseDouble(String.format("%.2f", seconTotal / Double.parseDouble(Integer.toString(eExamAnsweranaly.getTotalperson())))));
							}else{
								jsonObject.put("firstAvgScore",0.0);
								jsonObject.put("seconAvgScore",0.0);
							}
						}
						// The three name lists are always written, and are empty when no uids
						// matched.
						jsonObject.put("answerTruename",truenames1);
						jsonObject.put("unpassTruename",truenames2);
						jsonObject.put("notTruename",truenames3);
						// list_questions maps question keys to objects, each with uids,
						// rightPersons and totalScore.
						JSONObject list_questions = jsonObject.getJSONObject("list_questions");
						if(list_questions!=null && !list_questions.isEmpty()){
							Set<String> strings = list_questions.keySet();
							for (String string : strings) {
								JSONObject jsonObject1 = list_questions.getJSONObject(string);
								JSONArray uidsJSON = jsonObject1.getJSONArray("uids");
								Long[] uids = new Long[0];
								List<String> truenames = new ArrayList<String>();
								// In this inner loop each question must carry a uids array, since
								// toLongList dereferences it.
								uids = toLongList(uidsJSON);
								if(uids!=null && uids.length>0){
									for (Long uid : uids) {
										for (Student student : students) {
											if(uid.longValue() == student.getStudentid()){
												truenames.add(student.getTruename());
											}
										}
									}
								}
								// Names for each question go under "truenames".
								jsonObject1.put("truenames",truenames);
								if(eExamAnsweranaly.getTotalperson()!=0){
									// scoreRate is rightPersons over totalperson, formatted to
									// four places and then times 100. For example 18 of 24 gives
									// 0.7500, stored as the BigDecimal 75.0000.
									jsonObject1.put("scoreRate",new BigDecimal(String.format("%.4f", jsonObject1.getDoubleValue("rightPersons")/
											Double.parseDouble(Integer.toString(eExamAnsweranaly.getTotalperson())))).multiply(new BigDecimal(100)));
									jsonObject1.put("eachAvgScore",Double.parseDouble(String.format("%.2f", jsonObject1.getDoubleValue("totalScore")/
											Double.parseDouble(Integer.toString(eExamAnsweranaly.getTotalperson())))));
								}else{
									// With totalperson 0, scoreRate is a BigDecimal zero in this
									// part group but the double 0.0 in the other groups.
									jsonObject1.put("scoreRate",new BigDecimal(0.0));
									jsonObject1.put("eachAvgScore",0.0 );
								}
							}
							jsonObject.put("list_questions",list_questions);
						}
						eExamAnsweranaly.setAnalysis(jsonObject.toJSONString());
					}else{
						// Parts 2 and 10001 hold, per question, an answers object keyed by option,
						// each with its own uids. Names are attached per option and only scoreRate
						// is computed per question.
						if(eExamAnsweranaly.getParttype() == 2||
								eExamAnsweranaly.getParttype() == 10001){
							JSONObject jsonObject = JSONObject.parseObject(analysis);
							JSONObject list_questions = jsonObject.getJSONObject("list_questions");
							// In this part group list_questions must be present, since keySet is
							// called on it directly.
							Set<String> strings = list_questions.keySet();
							for (String string : strings) {
								JSONObject jsonObject1 = list_questions.getJSONObject(string);
								JSONObject answers = jsonObject1.getJSONObject("answers");
								// Each question must carry an answers object, whose keys are
								// iterated one by one.
								Set<String> strings2 = answers.keySet();
								for (String s : strings2) {
									JSONObject jsonObject2 = answers.getJSONObject(s);
									JSONArray uidsJSON = jsonObject2.getJSONArray("uids");
									Long[] uids = new Long[0];
									List<String> truenames = new ArrayList<String>();
									uids = toLongList(uidsJSON);
									if(uids!=null && uids.length>0){
										for (Long uid : uids) {
											for (Student student : students) {
												if(uid.longValue() == student.getStudentid()){
													truenames.add(student.getTruename());
												}
											}
										}
									}
									// Per-option names go under the singular key "truename",
									// unlike the "truenames" key used by the other part groups.
									jsonObject2.put("truename",truenames);
									answers.put(s,jsonObject2);
								}
								jsonObject1.put("answers",answers);
								if(eExamAnsweranaly.getTotalperson()!=0){
									// Same scoreRate formula as above; no per-question average is
									// computed for these parts.
									jsonObject1.put("scoreRate",new BigDecimal(String.format("%.4f", jsonObject1.getDoubleValue("rightPersons")/
											Double.parseDouble(Integer.toString(eExamAnsweranaly.getTotalperson())))).multiply(new BigDecimal(100)));
								}else{
									jsonObject1.put("scoreRate",0.0);
								}
							}
							jsonObject.put("list_questions",list_questions);
							eExamAnsweranaly.setAnalysis(jsonObject.toJSONString());
						}else{
							// Parts 3, 6 and 7 behave like the question loop of the first group,
							// adding names, scoreRate and eachAvgScore, but without any whole-part
							// fields.
							if(eExamAnsweranaly.getParttype() == 3 ||
									eExamAnsweranaly.getParttype() == 6 || eExamAnsweranaly.getParttype() == 7){
								JSONObject jsonObject = JSONObject.parseObject(analysis);
								JSONObject list_questions = jsonObject.getJSONObject("list_questions");
								Set<String> strings = list_questions.keySet();
								for (String string : strings) {
									JSONObject jsonObject1 = list_questions.getJSONObject(string);
									JSONArray uidsJSON = jsonObject1.getJSONArray("uids");
									Long[] uids = new Long[0];
									List<String> truenames = new ArrayList<String>();
									uids = toLongList(uidsJSON);
									if(uids!=null && uids.length>0){
										for (Long uid : uids) {
											for (Student student : students) {
												if(uid.longValue() == student.getStudentid()){
													truenames.add(student.getTruename());
												}
											}
										}
									}
									// Names go under "truenames".
									jsonObject1.put("truenames", truenames);
									if(eExamAnsweranaly.getTotalperson()!=0){
										jsonObject1.put("scoreRate",new BigDecimal(String.format("%.4f", jsonObject1.getDoubleValue("rightPersons")/
												Double.parseDouble(Integer.toString(eExamAnsweranaly.getTotalperson())))).multiply(new BigDecimal(100)));
										jsonObject1.put("eachAvgScore",Double.parseDouble(String.format("%.2f", jsonObject1.getDoubleValue("totalScore")/
												Double.parseDouble(Integer.toString(eExamAnsweranaly.getTotalperson())))));
									}else{
										jsonObject1.put("scoreRate",0.0);
										jsonObject1.put("eachAvgScore",0.0);
									}
								}
								jsonObject.put("list_questions",list_questions);
								eExamAnsweranaly.setAnalysis(jsonObject.toJSONString());
							}else{
								// Any other part type gets names and scoreRate per question but no
								// eachAvgScore.
								JSONObject jsonObject = JSONObject.parseObject(analysis);
								JSONObject list_questions = jsonObject.getJSONObject("list_questions");
								Set<String> strings = list_questions.keySet();
								for (String string : strings) {
									JSONObject jsonObject1 = list_questions.getJSONObject(string);
									JSONArray uidsJSON = jsonObject1.getJSONArray("uids");
									Long[] uids = new Long[0];
									List<String> truenames = new ArrayList<String>();
									uids = toLongList(uidsJSON);
									if(uids!=null && uids.length>0){
										for (Long uid : uids) {
											for (Student student : students) {
												if(uid.longValue() == student.getStudentid()){
													truenames.add(student.getTruename());
												}
											}
										}
									}
									jsonObject1.put("truenames", truenames);
									if(eExamAnsweranaly.getTotalperson()!=0){
										jsonObject1.put("scoreRate",new BigDecimal(String.format("%.4f", jsonObject1.getDoubleValue("rightPersons")/
												Double.parseDouble(Integer.toString(eExamAnsweranaly.getTotalperson())))).multiply(new BigDecimal(100)));
									}else{
										jsonObject1.put("scoreRate",0.0);
									}
								}
								// The modified question map is put back, although it is the same
								// object that was read, so the put only re-sets the reference.
								jsonObject.put("list_questions",list_questions);
								eExamAnsweranaly.setAnalysis(jsonObject.toJSONString());
							}
						}
					}
				}
				// The enriched analyses are returned with the generated message.
				_3EResExamAnsweranaly resExamAnsweranaly = new _3EResExamAnsweranaly();
				resExamAnsweranaly.setExamAnsweranalies(eExamAnsweranalies);
				resExamAnsweranaly.setExamAnsweranalyMsg("已生成报告");
				return  resExamAnsweranaly;
			}
		}

	}

	/**
	 * Converts a fastjson array to a Long array of the same length, element by element through
	 * getLong.
	 */
	public Long[] toLongList(JSONArray jsonArray) {
		Object[] objectArray = jsonArray.toArray();
		Long[] longArray = new Long[objectArray.length];
		for(int i = 0;i<objectArray.length;i++){
			// Indexing stays in step with the source array, so the output keeps the input order.
			longArray[i] = jsonArray.getLong(i);
		}
		return longArray;
	}


	/**
	 * Returns the paratype 5 tags (paraint -1) for the caller, optionally narrowed to the
	 * requested class levels.
	 */
	@Override
	public List<_3EResExamTag> getexampaperAllTagV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo, _3EReqExamInfo eReqExamInfo) {
		String classlevels=eReqExamInfo.getClasslevels();
		// Every '#' is stripped before parsing; the remaining text must be a JSON array of
		// integers such as [3,4].
		String classlevelsStr = classlevels.replaceAll("#" , "");
		// classlevels must be non-null, since replaceAll is called on it before parsing.
		List<Integer> classlevelList =JSONArray.parseArray(classlevelsStr,Integer.class);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("paratype", 5);
		map.put("paraint", -1);
		map.put("teacherId", eReqUserInfo.getStudentid());
		// An absent or empty level list adds no classlevelList key, so the DAO sees no level
		// filter.
		if(classlevelList!=null && classlevelList.size()>0){
			map.put("classlevelList", classlevelList);
		}
		return parameterDao.getExamPaperAllTag(map);
	}


	/**
	 * Returns the level tags, edition tags, the cached province and city tree, and the caller's
	 * defaults for class level, edition and city.
	 */
	@Override
	public Map<String, Object> getexampaperAllTagV2(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
			_3EReqExamInfo eReqExamInfo) throws SysException, BizException {
		
		String classlevels = eReqExamInfo.getClasslevels();
		String classlevelsStr = classlevels.replaceAll("#","");
		// The parsed list is not kept, but a malformed classlevels string still throws here before
		// any query runs.
		JSONArray.parseArray(classlevelsStr,Integer.class);

		Map<String, Object> map = new HashMap<String, Object>();//存放查询条件
		Map<String, Object> resultMap = new HashMap<String, Object>();//存放返回结果
		map.put("paratype", 5);
		map.put("paraint", -1);
		map.put("teacherId", eReqUserInfo.getStudentid());

		List<_3EResExamTag> levelList = parameterDao.getExamPaperAllTag(map);

		resultMap.put("levelTag", levelList);

		// The same map is reused, with paraint changed to -3 to load edition tags.
		map.put("paraint", -3);
		List<Parameter> editionTagList = parameterDao.getEditionTag(map);

		resultMap.put("editionTag", editionTagList);

		String key = "CT_PROVINCE_CITY";
		// Starts empty and is replaced with the cached array, or built from the parameter tables
		// when the key is missing.
		JSONArray jsonArray = new JSONArray();
		
		// The province/city tree is cached as a JSON string for 31 days (2,678,400 seconds).
		// Nothing in the key depends on the request, so every teacher shares it.
		if (CacheHelper.hasKey(key)) {
			jsonArray = JSONArray.parseArray((String)CacheHelper.get(key));
		}else {
			// Overwrites paratype in the shared map to 24 for the province query; the tag queries
			// above have already run.
			map.put("paratype", 24);
			List<Parameter> provinceList = parameterDao.getProvinceList(map);
			if (null != provinceList && provinceList.size()>0) {
				for (Parameter parameter : provinceList) {
					// Cities are matched on the first two digits of the province area id, so
					// 440000 gives "44". The id needs at least two digits.
					map.put("startString", String.valueOf(parameter.getParaint()).substring(0, 2));
					List<Parameter> cityList = parameterDao.getCityList(map);
					
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("areaid", parameter.getParaint());
					jsonObject.put("name", parameter.getValuestr());
					JSONArray cityArray = new JSONArray();
					if (null != cityList && cityList.size()>0 ) {
						for (Parameter parameter2 : cityList) {
							JSONObject jsonObject1 = new JSONObject();
							jsonObject1.put("areaid", parameter2.getParaint());
							jsonObject1.put("name", parameter2.getValuestr());
							cityArray.add(jsonObject1);
						}
					}
					jsonObject.put("cityList", cityArray);
					jsonArray.add(jsonObject);
				}
			}
			//全国通用
			
			JSONObject jsonObject = new JSONObject();
			// A nationwide entry with areaid 0 and no cities is appended after the provinces, and
			// it is included in the cached value.
			jsonObject.put("areaid", 0);
			jsonObject.put("name", "全国通用");
			jsonObject.put("cityList",new JSONArray());
			jsonArray.add(jsonObject);
			// The array is stored as a string, which is why the read above casts to String and
			// parses it again.
			CacheHelper.put(key, jsonArray.toString(),31 * 24 * 3600L);
		}
		
		resultMap.put("provinceCity", jsonArray);
		
		// The default class level row is keyed only on the caller's id.
		Parameter parameter = parameterDao.getDefaultClassLevelName(eReqUserInfo.getStudentid());
		if (parameter != null) {
			resultMap.put("defaultClassLevel", parameter.getParaid());
			resultMap.put("defaultClassLevelName", parameter.getValuestr());
			
			//根据年级查询默认版本
			List<Parameter> parameters = parameterDao.getDefaultGoodsidName(eReqUserInfo.getStudentid());
			// The first edition row is the default; with none, the edition id is 0 with the
			// generic-edition name.
			if (parameters != null && parameters.size() > 0) {
				resultMap.put("defaultGoodsid", parameters.get(0).getValueint());
				resultMap.put("defaultGoodsidName", parameters.get(0).getValuestr());
			}else {
				// Fallback values when no default edition row exists for the caller.
				resultMap.put("defaultGoodsid", 0);
				resultMap.put("defaultGoodsidName", "通用版");
			}
			
			//市级默认地区
			int areaid = eReqUserInfo.getAreaid();
			// The city is looked up by the first four digits of the user's area id, so 440305
			// gives "4403". An id shorter than four digits throws StringIndexOutOfBoundsException.
			Parameter cityArea = parameterDao.getDefaultCityAreaidName(String.valueOf(areaid).substring(0, 4));
			if (cityArea != null) {
				resultMap.put("defaultCityAreaid", cityArea.getParaint());
				resultMap.put("defaultCityAreaidName", cityArea.getValuestr());
			}else {
				resultMap.put("defaultCityAreaid", 0);
				resultMap.put("defaultCityAreaidName", "全国通用");
			}
		}else {
			// Without a default class level the whole request fails, even though the tags above
			// were already loaded.
			throw new BizException("班级标签错误");
		}
		return resultMap;
	}


	/**
	 * Like V2's tags, but without the province tree. The default class level is derived from the
	 * requested classes, or from all the teacher's classes, through the lowest class level, the
	 * grade and the term.
	 */
	@Override
	public Map<String, Object> getexampaperAllTagV3(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
			_3EReqExamInfo eReqExamInfo) throws SysException, BizException, ParseException {
		
		String classlevels = eReqExamInfo.getClasslevels();//班级标签
		String classlevelsStr = classlevels.replaceAll("#","");
		// As in V2, the parse only validates the classlevels format; its result is not used.
		JSONArray.parseArray(classlevelsStr,Integer.class);

		Map<String, Object> map = new HashMap<String, Object>();//存放查询条件
		Map<String, Object> resultMap = new HashMap<String, Object>();//存放返回结果
		map.put("paratype", 5);
		map.put("paraint", -1);
		map.put("teacherId", eReqUserInfo.getStudentid());

		List<_3EResExamTag> levelList = parameterDao.getExamPaperAllTag(map);

		resultMap.put("levelTag", levelList);

		map.put("paraint", -3);
		List<Parameter> editionTagList = parameterDao.getEditionTag(map);

		resultMap.put("editionTag", editionTagList);
		//班级id
		
		List<Classes> upClasses = new ArrayList<>();
		
		// Class ids arrive as comma-separated text with '#' stripped. Each piece must parse as a
		// long, and ids with no cached class are skipped.
		if (eReqExamInfo.getClassesIds() != null) {
			String classesIds = eReqExamInfo.getClassesIds().replace("#","");
			if (classesIds.length()>0) {
				
				String[] split = classesIds.split(",");
				for (String s : split) {
					Classes classesByID = classesCacheDao.findClassesByID(Long.parseLong(s));
					if (classesByID != null) {
						upClasses.add(classesByID);
					}
				}
				
			}
		}

		// Holds the classes used to pick the default: the resolved requested ones, or all of the
		// teacher's classes.
		List<Classes> classesByTeacherId = new ArrayList<>();
		// Only when none of the given ids resolve does it fall back to all of the teacher's
		// classes.
		if (upClasses != null && upClasses.size()>0) {
			classesByTeacherId.addAll(upClasses);
		}else {
			classesByTeacherId = classesDao.findClassesByTeacherid_2(eReqUserInfo.getStudentid());
		}
		
		// The lowest classlevel decides the default grade. With no classes at all, no default keys
		// are added to the result.
		Optional<Classes> minClassLevel = classesByTeacherId.stream().min((c1, c2)-> Integer.compare(c1.getClasslevel(), c2.getClasslevel()));
		if (minClassLevel.isPresent()){
			Classes minClass = minClassLevel.get();
			
			// A class with a null schoolyear or classlevel makes getGrade return null, and the
			// comparison with 9 just below then fails on unboxing.
			Integer grade = getGrade(minClass.getSchoolyear(), minClass.getClasslevel());
			Map<String,Object> map2 = new HashMap<>();
			map2.put("studentId", eReqUserInfo.getStudentid());
			map2.put("grade", grade);
			// Grades below 9 use the term taken from the current date, while grade 9 and above ask
			// for "ALL".
			if (grade< 9) {
				map2.put("term", getLastOrNext(new Date()));
			}else {
				map2.put("term", "ALL");
			}
			// The lookup takes the caller, the grade and the term. A null result falls back to
			// getDefaultClassLevelName_1.
			Parameter parameter = parameterDao.getDefaultClassLevelName_2(map2);
			if (parameter != null) {
				resultMap.put("defaultClassLevel", parameter.getParaid());
				resultMap.put("defaultClassLevelName", parameter.getValuestr());
				// The edition lookups are keyed on the level parsed from the parameter's memo.
				HashMap<String, Object> map1 = new HashMap<>();
				map1.put("studentId", eReqUserInfo.getStudentid());
 				// The memo must be JSON whose "examlevel" field parses as a long.
 				map1.put("classLevel", Long.parseLong(JSONObject.parseObject(parameter.getMemo()).getString("examlevel")));
				// Tries the first edition query, then falls back to getDefaultGoodsidName_3.
				List<Parameter> parameters = parameterDao.getDefaultGoodsidName_2(map1);
				if (parameters != null && parameters.size() > 0) {
					resultMap.put("defaultGoodsid", parameters.get(0).getValueint());
					resultMap.put("defaultGoodsidName", parameters.get(0).getValuestr());
				}else {
					// The first row is read without a size check, so this query must return at
					// least one row.
					List<Parameter> parameters3 = parameterDao.getDefaultGoodsidName_3(map1);
					resultMap.put("defaultGoodsid", parameters3.get(0).getValueint());
					resultMap.put("defaultGoodsidName", parameters3.get(0).getValuestr());
				}
			}else {

				// Used when nothing matches the grade and term. It must return a row, since the
				// result is read without a null check.
				Parameter parameter1 = parameterDao.getDefaultClassLevelName_1(eReqUserInfo.getStudentid());
				// The fallback row is dereferenced directly, for its id, name and memo.
				resultMap.put("defaultClassLevel", parameter1.getParaid());
				resultMap.put("defaultClassLevelName", parameter1.getValuestr());
				HashMap<String, Object> map1 = new HashMap<>();
				map1.put("studentId", eReqUserInfo.getStudentid());
				map1.put("classLevel", Long.parseLong(JSONObject.parseObject(parameter1.getMemo()).getString("examlevel")));
				List<Parameter> parameters = parameterDao.getDefaultGoodsidName_2(map1);
				if (parameters != null && parameters.size() > 0) {
					resultMap.put("defaultGoodsid", parameters.get(0).getValueint());
					resultMap.put("defaultGoodsidName", parameters.get(0).getValuestr());
				}else {
					List<Parameter> parameters3 = parameterDao.getDefaultGoodsidName_3(map1);
					resultMap.put("defaultGoodsid", parameters3.get(0).getValueint());
					resultMap.put("defaultGoodsidName", parameters3.get(0).getValuestr());
				}
			}
		}
		return resultMap;

	}


	/**
	 * School years roll over in September. The offset depends on classlevel: 2 adds nothing, 3
	 * adds 6 and any other value adds 9, plus one more from September on. For schoolyear 2020 and
	 * classlevel 3, March 2024 gives 2024-2020+6=10 and October 2024 gives 11. Returns null when
	 * either argument is null.
	 */
	public Integer getGrade(Integer schoolyear,Integer classlevel) {
		// Year and month are taken from today's date in yyyyMMdd form, for example "20240315"
		// gives year 2024 and month 3.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		String now = df.format(new Date());
		int year = Integer.parseInt(now.substring(0,4));
		// month is 1-based here, because it is parsed from the formatted string rather than taken
		// from Calendar.
		int month = Integer.parseInt(now.substring(4,6));
		// Both inputs must be non-null for a grade to be computed.
		if (schoolyear!= null && classlevel !=null){
			if (classlevel == 2){
				if (month < 9){
					return year - schoolyear;
				}else {
					return year - schoolyear + 1;
				}
			}else if (classlevel ==3){
				if (month < 9){
					return year - schoolyear + 6;
				}else {
					return year - schoolyear +7;
				}
			}else {
				if (month < 9){
					return year - schoolyear +9;
				}else {
					return year - schoolyear +10;
				}
				
			}
		}
		return null;
	}

	
	/**
	 * The bounds come from the current clock, not from the date argument, so the result matches
	 * the argument's year only when it is called with the present time, as it is here.
	 */
	private String getLastOrNext(Date date) throws ParseException {
		// Both calendars start as now, so only the fields set below change, and the year, like
		// every field not set, stays at its current value.
		Calendar start = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
	
		
		// Calendar months are zero-based, so 1 is February and 7 is August, and the year stays the
		// current one. Only a date strictly between February 16 00:00 and August 31 23:59:59.999
		// gives "NEXT". Every other date, including the exact start instant, gives "LAST". For
		// example, 2024-05-10 gives "NEXT" and 2024-10-01 gives "LAST".
		start.set(Calendar.MONTH,1);//开始时间的月份为几月（取值是0-11）
		start.set(Calendar.DATE, 16);//开始时间的日期为几号（取值是1-31）
		start.set(Calendar.HOUR_OF_DAY, 0);//具体时间的小时为几点（取值是0-23）
		start.set(Calendar.MINUTE, 0);//具体时间的分钟为几分（取值是0-59）
		start.set(Calendar.SECOND, 0);//具体时间的秒针为第几秒（取值是0-59）
		start.set(Calendar.MILLISECOND, 0);//具体时间的毫秒为第几毫秒（取值是0-999）
		
		end.set(Calendar.MONTH,7);//结束时间的月份为几月（取值是0-11）
		end.set(Calendar.DATE, 31);//结束时间的日期为几号（取值是1-31）
		end.set(Calendar.HOUR_OF_DAY, 23);//具体时间的小时为几点（取值是0-23）
		end.set(Calendar.MINUTE, 59);//具体时间的分钟为几分（取值是0-59）
		end.set(Calendar.SECOND, 59);//具体时间的秒针为第几秒（取值是0-59）
		end.set(Calendar.MILLISECOND, 999);//具体时间的毫秒为第几毫秒（取值是0-999）
		
		// after and before are both strict, so a date equal to either bound falls through to
		// "LAST".
		if ((date.after(start.getTime()) && date.before(end.getTime()))) {
			return "NEXT";
		}else if (date.before(start.getTime())) {
			return "LAST";
			
		}else if (date.after(end.getTime())) {
			return "LAST";
		}
		return "LAST";
	}


	/**
	 * Lists the teacher's tagged papers, optionally filtered by class level, excluding the
	 * teacher's paratype 13 papers. Each paper comes with the classes it was assigned to this
	 * school year, and papers without tags are dropped.
	 */
	@Override
	public List<_3EResExamPaper> findExampaperV3(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqExamInfo _3eReqExamInfo) throws SysException, BizException, ParseException {
		List<_3EResExamPaper> list = new ArrayList<>();
		//试卷标签
		String classlevels = _3eReqExamInfo.getClasslevels();
		String classlevelsStr = classlevels.replaceAll("#","");
		// classlevels must be non-null; after '#' removal it must be a JSON array of integers.
		List<Integer> classlevelList = JSONArray.parseArray(classlevelsStr,Integer.class);
		// 是否是口语试卷，0，否，1，是
		int isOral = _3eReqExamInfo.getIsoral();
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("teacherId", _3eReqUserInfo.getStudentid());
		
		Page page = new Page();
		page.setOffset(0);
		// A single page of at most 2000 rows is requested.
		page.setLimit(2000);
		
		// paratype 13 selects the teacher's excluded-paper parameter; it is overwritten with 5
		// after that lookup.
		map.put("paratype", 13);
		map.put("page", page);
		map.put("isoral", isOral);
		map.put("title", null);

		// A null or empty level list adds no filter key.
		if (classlevelList!=null && classlevelList.size()>0) {
			map.put("classlevelList", classlevelList);
		}
		
		//这里开始将所有班级本学期布置的试卷查出来，给对应的试卷设置班级标签，某张试卷布置到哪些班级，那么这些班级就是这张试卷的标签。
		Date date = new Date();
		// The window is the school year that contains now, running from September 1 to August 31.
		// On 2024-03-15 it is 2023-09-01 00:00:00 to 2024-08-31 23:59:59. From 2024-09-01 00:00:00
		// on it is 2024-09-01 to 2025-08-31.
		Date Time91 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy").format(date)+"-09-01 00:00:00");
		Date startTime = null;
		Date endTime = null;
		if (date.before(Time91)) {
			startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))-1+"-09-01 00:00:00");
			endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))+"-08-31 23:59:59");
		}else {
			startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))+"-09-01 00:00:00");
			endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))+1+"-08-31 23:59:59");
		}
		
		map.put("startTime", startTime);
		map.put("endTime", endTime);
		
		//老师的各个班级本学期发布的试卷
		List<ClassExamPaper> classExamPapers = examDao.findExampaperByteacherId(map);
		
		// Maps each paper id to its classes. The set keeps each class once, even when the same
		// paper appears in several of that class's assignment records.
		Map<Integer,Set<Long>> integerSetHashMap = new HashMap<>();
		for (ClassExamPaper classExamPaper : classExamPapers) {
			JSONArray jsonArray = JSONArray.parseArray(classExamPaper.getExampapers());
			for (int i = 0; i < jsonArray.size(); i++) {
				Map<String,Object> ma = (Map)jsonArray.get(i);
				Integer paperId = Integer.parseInt(ma.get("paperId").toString());
				if (integerSetHashMap.containsKey(paperId)) {
					Set<Long> longs = integerSetHashMap.get(paperId);
					longs.add(classExamPaper.getClassesId());
					integerSetHashMap.put(paperId,longs);
				}else {
					Set<Long> longs = new HashSet<>();
					longs.add(classExamPaper.getClassesId());
					integerSetHashMap.put(paperId,longs);
				}
			}
		}
		
		// Runs while paratype is still 13; the row's valuestr lists paper ids to exclude.
		Parameter parameter = parameterDao.getParameterByTeacherId(map);
		JSONArray paperIds = null ;

		if (parameter != null) {
			String paperIdStr = parameter.getValuestr();
			if (paperIdStr != null && paperIdStr.length()>0) {
				paperIds = JSONObject.parseArray(paperIdStr);
			}
		}

		// One map is shared by every query, so these overwrites must come after
		// getParameterByTeacherId, which runs with paratype 13. The page, startTime and endTime
		// keys stay in the map for the later queries.
		map.put("paratype", 5);
		map.put("paraint", -1);
		//该老师下所有的试卷
		List<ExamPaper> examPaperList = examDao.findExamPapersByExamlevel(map);
		List<ExamPaper> examPaperList1 = new ArrayList<>();
		
		// paperIds is a JSON array of objects with a paperId field, and the teacher's papers
		// listed there are left out of the result.
		if (paperIds != null) {//去除掉在paperIds中的老师试卷
			// Nested scan over papers and excluded ids, with the same duplicate-tolerant removal
			// as findExampaperV2.
			for (int i = 0; i <examPaperList.size() ; i++) {
				for (int j = 0; j <paperIds.size() ; j++) {
					int exampaperid = examPaperList.get(i).getExampaperid();
					int paperId = paperIds.getJSONObject(j).getInteger("paperId");
					if (exampaperid==paperId) {
						examPaperList1.add(examPaperList.get(i));
					}
				}
			}
		}
		
		examPaperList.removeAll(examPaperList1);
		
		// Copies title, id, level and the oral flag; classes and tags are attached in the iterator
		// pass below.
		for (ExamPaper examPaper : examPaperList) {
			_3EResExamPaper _3EResExampaper = new _3EResExamPaper();
			_3EResExampaper.setTitle(examPaper.getTitle());
			_3EResExampaper.setExampaperid(examPaper.getExampaperid());
			_3EResExampaper.setExamlevel(examPaper.getExamlevel());
			_3EResExampaper.setPaperIsOral(examPaper.getIsoral());
			list.add(_3EResExampaper);
		}

		// The iterator allows a paper to be removed while the list is being walked.
		Iterator<_3EResExamPaper> iterator = list.iterator();
		while (iterator.hasNext()) {
			_3EResExamPaper examPaper = iterator.next();

			if (integerSetHashMap.containsKey(examPaper.getExampaperid())) {
				// allClass is a JSON array of the ids of classes the paper was assigned to this
				// school year, or an empty string if it was never assigned.
				examPaper.setAllClass(JSONObject.toJSONString(integerSetHashMap.get(examPaper.getExampaperid())));
			} else {
				examPaper.setAllClass("");
			}

			// Each paper gets its own tag query. Papers with no tags are dropped, and removing
			// through the iterator avoids a ConcurrentModificationException.
			map.put("exampaperId", examPaper.getExampaperid());
			List<_3EResExamTag> examtags = examDao.findExamPaperTag(map);
			if (examtags != null && examtags.size() > 0) {
				examPaper.setExamPaperTags(examtags);
			} else {
				iterator.remove();
			}
		}

		return list;

	}



	/**
	 * Like findExampaperV3, but it also filters by tag, edition and city. When fewer than 100
	 * papers match, it appends the results of a default-condition query, and it copies each
	 * paper's assignTime.
	 */
	@Override
	public List<_3EResExamPaper> findExampaperV4(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqExamInfo _3eReqExamInfo) throws SysException, BizException, ParseException {
		List<_3EResExamPaper> list = new ArrayList<_3EResExamPaper>();
		int tagid = _3eReqExamInfo.getTagid();
		int goodsid = _3eReqExamInfo.getGoodsid();
		// tagid, goodsid and cityAreaid are primitive ints, so the request must supply values for
		// them to unbox.
		int cityAreaid = _3eReqExamInfo.getCityAreaid();
		String classlevels = _3eReqExamInfo.getClasslevels();
		String classlevelsStr = classlevels.replaceAll("#","");
		// The same classlevels parsing as V3; an empty array adds no filter.
		List<Integer> classlevelList = JSONArray.parseArray(classlevelsStr,Integer.class);
		int isOral = _3eReqExamInfo.getIsoral();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("teacherId", _3eReqUserInfo.getStudentid());
		Page page = new Page();
		page.setOffset(0);
		page.setLimit(2000);
		map.put("paratype", 13);
		map.put("page", page);
		map.put("isoral", isOral);

		map.put("title", null);
		if (classlevelList != null && classlevelList.size() > 0) {
			map.put("classlevelList", classlevelList);
		}
		
		//查询当学年的作业
		Date date = new Date();
		Date Time91 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy").format(date)+"-09-01 00:00:00");
		Date startTime = null;
		Date endTime = null;
		if(date.before(Time91)){
			startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))-1+"-09-01 00:00:00");
			endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))+"-08-31 23:59:59");
		}
		else{
			startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))+"-09-01 00:00:00");
			endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))+1+"-08-31 23:59:59");
		}
		map.put("startTime", startTime);
		map.put("endTime", endTime);
		// type narrows the class assignment history to the requested assignment type.
		map.put("type", _3eReqExamInfo.getType());
		//获取老师所有班级的所有作业(参数-13)
		List<ClassExamPaper> classExamPapers = examDao.findExampaperByteacherId(map);
		//因为获取的班级作业需要查询班级布置该道题的班级(这里的set为该老师所有的作业的班级)
		Map<Integer, Set<Long>> integerSetHashMap= new HashMap<Integer,Set<Long>>();
		for(ClassExamPaper classExamPaper : classExamPapers){
			JSONArray jsonArray = JSONArray.parseArray(classExamPaper.getExampapers());
			for(int i=0;i < jsonArray.size();i++){
				Map<String,Object> ma = (Map<String,Object>)jsonArray.get(i);
				Integer paperId = Integer.parseInt(ma.get("paperId").toString());
				if(integerSetHashMap.containsKey(paperId)){
					Set<Long> longs = integerSetHashMap.get(paperId);
					longs.add(classExamPaper.getClassesId());
					integerSetHashMap.put(paperId, longs);
				}else{
					Set<Long> longs = new HashSet<Long>();
					longs.add(classExamPaper.getClassesId());
					integerSetHashMap.put(paperId, longs);
				}
			}
		}

		// 老师推荐的作业,将老师推荐的作业不添加出来
		Parameter parameter = parameterDao.getParameterByTeacherId(map);
		// Null unless the teacher has a non-empty paratype 13 value.
		JSONArray paperIds = null;
		if (parameter != null) {
			String paperIdStr = parameter.getValuestr();
			if (paperIdStr != null && paperIdStr.length() > 0) {
				paperIds = JSONObject.parseArray(paperIdStr);
			}
		}
		map.put("paratype", 5);
		map.put("paraint", -1);
		// The map keys set here (paraint -1 for levels, -2 for cities, -3 for editions) are read
		// by findExamPapersByAllCondition.
		map.put("cityParaint", -2);
		map.put("editionParaint", -3);
		// tagid, the edition id under the key "goodid", and cityAreaid are the user's filter
		// choices.
		map.put("tagid", tagid);
		map.put("goodid", goodsid);
		map.put("cityAreaid", cityAreaid);

		// 查满足条件的作业
		List<ExamPaper> examPaperList = new ArrayList<ExamPaper>();
		// This result list is mutable, because the default-condition results are appended to it
		// below.
		examPaperList = examDao.findExamPapersByAllCondition(map);

		// 如果查询出来的数据小于100，再按默认条件补充查询
		if (examPaperList.size() < 100) {

			// defaultCityAreaid 0 is added to the shared map for the default query. For example,
			// 40 matching papers trigger it, and its rows follow those 40 in the list.
			map.put("defaultCityAreaid", 0);

			// 按照默认条件查询
			List<ExamPaper> examPaperList_two = examDao.findExamPapersByDefaultAllCondition(map);

			// Rows are appended as returned, and no duplicate check is made against the first
			// query's rows.
			examPaperList.addAll(examPaperList_two);
		}

		// An empty combined list returns an empty result before the exclusion step.
		if (examPaperList == null || examPaperList.size() == 0) {
			return list;
		}

		// Excluded papers are collected by id from the teacher's parameter and removed with
		// removeAll.
		List<ExamPaper> examPaperList1 = new ArrayList<ExamPaper>();
		// 这里去除老师推荐的作业
		if (paperIds != null) {
			for (int i = 0; i < examPaperList.size(); i++) {

				for (int j = 0; j < paperIds.size(); j++) {
					int exampaperid = examPaperList.get(i).getExampaperid();
					int paperId = paperIds.getJSONObject(j).getInteger("paperId");
					if (exampaperid == paperId) {
						examPaperList1.add(examPaperList.get(i));
					}
				}
			}
		}
		examPaperList.removeAll(examPaperList1);

		for (ExamPaper examPaper : examPaperList) {
			_3EResExamPaper _3EResExampaper = new _3EResExamPaper();
			_3EResExampaper.setTitle(examPaper.getTitle());
			_3EResExampaper.setExampaperid(examPaper.getExampaperid());
			_3EResExampaper.setExamlevel(examPaper.getExamlevel());
			_3EResExampaper.setPaperIsOral(examPaper.getIsoral());
			// V4 also returns each paper's assignTime, which the assignment methods can pass back
			// per paper.
			_3EResExampaper.setAssignTime(examPaper.getAssignTime());
			list.add(_3EResExampaper);
		}

		Iterator<_3EResExamPaper> iterator = list.iterator();
		while (iterator.hasNext()) {
			_3EResExamPaper examPaper = iterator.next();
			//set进去Exam在哪些班级中
            if(integerSetHashMap.containsKey(examPaper.getExampaperid())){
                examPaper.setAllClass(JSONObject.toJSONString(integerSetHashMap.get(examPaper.getExampaperid())));
            }else{
                examPaper.setAllClass("");
            }
			// The tag query reuses the whole map, so every filter key set above is also passed to
			// findExamPaperTag.
			map.put("exampaperId", examPaper.getExampaperid());
			List<_3EResExamTag> examtags = examDao.findExamPaperTag(map);
			if (examtags != null && examtags.size() > 0) {
				examPaper.setExamPaperTags(examtags);
			} else {
				// 没有对应的tag的作业不返回
				iterator.remove();
			}
		}
		return list;
	}


	/**
	 * Like V4 but without the city filter or the default-condition top-up, using
	 * findExamPapersByAllCondition_2.
	 */
	@Override
	public List<_3EResExamPaper> findExampaperV5(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqExamInfo _3eReqExamInfo) throws SysException, BizException, ParseException {
		List<_3EResExamPaper> list = new ArrayList<_3EResExamPaper>();
		int tagid = _3eReqExamInfo.getTagid();
		int goodsid = _3eReqExamInfo.getGoodsid();
		String classlevels = _3eReqExamInfo.getClasslevels();
		String classlevelsStr = classlevels.replaceAll("#","");
		List<Integer> classlevelList = JSONArray.parseArray(classlevelsStr,Integer.class);
		int isOral = _3eReqExamInfo.getIsoral();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("teacherId", _3eReqUserInfo.getStudentid());
		Page page = new Page();
		page.setOffset(0);
		page.setLimit(2000);
		map.put("paratype", 13);
		map.put("page", page);
		map.put("isoral", isOral);

		map.put("title", null);
		if (classlevelList != null && classlevelList.size() > 0) {
			map.put("classlevelList", classlevelList);
		}
		
		//查询当学年的作业
		Date date = new Date();
		Date Time91 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy").format(date)+"-09-01 00:00:00");
		Date startTime = null;
		Date endTime = null;
		if(date.before(Time91)){
			startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))-1+"-09-01 00:00:00");
			endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))+"-08-31 23:59:59");
		}
		else{
			startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))+"-09-01 00:00:00");
			endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))+1+"-08-31 23:59:59");
		}
		map.put("startTime", startTime);
		map.put("endTime", endTime);
		map.put("type", _3eReqExamInfo.getType());
		//获取老师所有班级的所有作业(参数-13)
		List<ClassExamPaper> classExamPapers = examDao.findExampaperByteacherId(map);
		//因为获取的班级作业需要查询班级布置该道题的班级(这里的set为该老师所有的作业的班级)
		Map<Integer, Set<Long>> integerSetHashMap= new HashMap<Integer,Set<Long>>();
		for(ClassExamPaper classExamPaper : classExamPapers){
			JSONArray jsonArray = JSONArray.parseArray(classExamPaper.getExampapers());
			for(int i=0;i < jsonArray.size();i++){
				Map<String,Object> ma = (Map<String,Object>)jsonArray.get(i);
				Integer paperId = Integer.parseInt(ma.get("paperId").toString());
				if(integerSetHashMap.containsKey(paperId)){
					Set<Long> longs = integerSetHashMap.get(paperId);
					longs.add(classExamPaper.getClassesId());
					integerSetHashMap.put(paperId, longs);
				}else{
					Set<Long> longs = new HashSet<Long>();
					longs.add(classExamPaper.getClassesId());
					integerSetHashMap.put(paperId, longs);
				}
			}
		}

		// 老师推荐的作业,将老师推荐的作业不添加出来
		Parameter parameter = parameterDao.getParameterByTeacherId(map);
		JSONArray paperIds = null;
		if (parameter != null) {
			String paperIdStr = parameter.getValuestr();
			if (paperIdStr != null && paperIdStr.length() > 0) {
				paperIds = JSONObject.parseArray(paperIdStr);
			}
		}
		map.put("paratype", 5);
		map.put("paraint", -1);
		map.put("cityParaint", -2);
		map.put("editionParaint", -3);
		map.put("tagid", tagid);
		map.put("goodid", goodsid);

		// 查满足条件的作业
		List<ExamPaper> examPaperList = new ArrayList<ExamPaper>();
		// A single query supplies the papers, with no fallback when few are found.
		examPaperList = examDao.findExamPapersByAllCondition_2(map);

		// No match returns an empty list.
		if (examPaperList == null || examPaperList.size() == 0) {
			return list;
		}

		List<ExamPaper> examPaperList1 = new ArrayList<ExamPaper>();
		// 这里去除老师推荐的作业
		if (paperIds != null) {
			for (int i = 0; i < examPaperList.size(); i++) {

				for (int j = 0; j < paperIds.size(); j++) {
					int exampaperid = examPaperList.get(i).getExampaperid();
					int paperId = paperIds.getJSONObject(j).getInteger("paperId");
					if (exampaperid == paperId) {
						examPaperList1.add(examPaperList.get(i));
					}
				}
			}
		}
		examPaperList.removeAll(examPaperList1);

		for (ExamPaper examPaper : examPaperList) {
			_3EResExamPaper _3EResExampaper = new _3EResExamPaper();
			_3EResExampaper.setTitle(examPaper.getTitle());
			_3EResExampaper.setExampaperid(examPaper.getExampaperid());
			_3EResExampaper.setExamlevel(examPaper.getExamlevel());
			_3EResExampaper.setPaperIsOral(examPaper.getIsoral());
			_3EResExampaper.setAssignTime(examPaper.getAssignTime());
			list.add(_3EResExampaper);
		}

		Iterator<_3EResExamPaper> iterator = list.iterator();
		while (iterator.hasNext()) {
			_3EResExamPaper examPaper = iterator.next();
			//set进去Exam在哪些班级中
            if(integerSetHashMap.containsKey(examPaper.getExampaperid())){
                examPaper.setAllClass(JSONObject.toJSONString(integerSetHashMap.get(examPaper.getExampaperid())));
            }else{
                examPaper.setAllClass("");
            }
			map.put("exampaperId", examPaper.getExampaperid());
			List<_3EResExamTag> examtags = examDao.findExamPaperTag(map);
			if (examtags != null && examtags.size() > 0) {
				examPaper.setExamPaperTags(examtags);
			} else {
				// 没有对应的tag的作业不返回
				iterator.remove();
			}
		}
		return list;
	}


	/**
	 * Creates a comment when assignCommId is 0 and returns it with its voice turned into a
	 * download URL. Any other value updates that comment's text and voice, and the method then
	 * returns null.
	 */
	@Override
	public ExamComm doExamCommentV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
			_3EReqAssignmentComment eReqAssignmentComment) throws BizException, SysException {
		int assignmentId = Integer.parseInt(eReqAssignmentComment.getAssignmentId());
		long objectId = Long.parseLong(eReqAssignmentComment.getObjectId());
		int assignCommId = eReqAssignmentComment.getAssignCommId();
		int toObject = eReqAssignmentComment.getToObject();
		// toObject must be 1 or 2; anything else is rejected with a BizException.
		if (toObject < 1 || toObject > 2) {
			throw new BizException("非法操作");
		}
		// Only an empty-string voice skips the length check, so a null voice with voicelen 0 is
		// also rejected.
		if (!"".equals(eReqAssignmentComment.getVoice()) && eReqAssignmentComment.getVoicelen() < 1) {
			throw new BizException("声音时长错误");
		}
		// AssignCommId==0,即新建
		if (assignCommId == 0) {
			// A new comment is created with status 1 and an id taken from the sequence before the
			// save.
			ExamComm examComm = new ExamComm();
			examComm.setExamId(assignmentId);
			examComm.setTeacherId(eReqUserInfo.getStudentid());
			examComm.setToObject(toObject);
			examComm.setObjectId(objectId);
			examComm.setCreated(new Date());
			examComm.setDescription(eReqAssignmentComment.getContent());
			examComm.setVoice(eReqAssignmentComment.getVoice());
			examComm.setVoicelen(eReqAssignmentComment.getVoicelen());
			examComm.setStatus(1);
			// The id is assigned before doSave so that the returned object carries it.
			examComm.setAssignCommId(examCommDao.getNextSeq());
			examCommDao.doSave(examComm);
			// The URL replaces the voice on the returned object only after the save, so the stored
			// value remains the raw key.
			examComm.setVoice(_7NClient.genDownLoadUrl(examComm.getVoice(), 0L));
			return examComm;
		} else {
			// The existing comment is loaded and dereferenced, so the id must exist; toObject and
			// objectId are not changed by an update.
			ExamComm examComm = examCommDao.getAssignCommByPk(assignCommId);
			examComm.setDescription(eReqAssignmentComment.getContent());
			examComm.setVoice(eReqAssignmentComment.getVoice());
			examComm.setVoicelen(eReqAssignmentComment.getVoicelen());
			examCommDao.doUpdate(examComm);
		}

		// The update path falls through to here and returns null.
		return null;
	}


	/**
	 * Batch version: when the comment id list is empty, one comment is created per student id;
	 * otherwise each listed comment is updated with the same content.
	 */
	@Override
	public List<ExamComm> doExamCommentBatchV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
			_3EReqAssignmentComment eReqAssignmentComment) throws BizException, SysException {
		int assignmentId = Integer.parseInt(eReqAssignmentComment.getAssignmentId());
		// Only the pair "##" is removed. For example, "##101,102##" becomes "101,102", giving
		// students 101 and 102; a single '#' would remain and fail Long.valueOf.
		String studentIdsStr = eReqAssignmentComment.getStudentIdsStr().replaceAll("##", "");
		String studentSplit[] = studentIdsStr.split(",");
		// The comment id list goes through the same "##" stripping.
		String assignCommIdsStr = eReqAssignmentComment.getAssignCommIdsStr().replaceAll("##", "");
		String assignCommIdSplit[] = assignCommIdsStr.split(",");
		int toObject = eReqAssignmentComment.getToObject();
		// The same toObject and voice-length rules as the single-comment method.
		if (toObject < 1 || toObject > 2) {
			throw new BizException("非法操作");
		}
		if (!"".equals(eReqAssignmentComment.getVoice()) && eReqAssignmentComment.getVoicelen() < 1) {
			throw new BizException("声音时长错误");
		}
		// assignCommId为空或者长度=0的时候即为新建
		if (assignCommIdsStr == null || assignCommIdsStr.length() == 0) {
			// Each student gets a separate comment row with its own sequence id, and the returned
			// list holds download URLs in place of voice keys.
			List<ExamComm> examComms = new ArrayList<>();
			for (int i = 0; i < studentSplit.length; i++) {
				ExamComm examComm = new ExamComm();
				examComm.setExamId(assignmentId);
				examComm.setTeacherId(eReqUserInfo.getStudentid());
				examComm.setToObject(toObject);
				// Every piece must parse as a Long; an empty student list yields one empty piece,
				// which fails here.
				examComm.setObjectId(Long.valueOf(studentSplit[i]));
				examComm.setCreated(new Date());
				examComm.setDescription(eReqAssignmentComment.getContent());
				examComm.setVoice(eReqAssignmentComment.getVoice());
				examComm.setVoicelen(eReqAssignmentComment.getVoicelen());
				examComm.setStatus(1);
				examComm.setAssignCommId(examCommDao.getNextSeq());
				examCommDao.doSave(examComm);
				examComm.setVoice(_7NClient.genDownLoadUrl(examComm.getVoice(), 0L));
				examComms.add(examComm);
			}
			return examComms;
		} else {
			// Each listed id is loaded and updated in turn; a failure partway leaves the earlier
			// updates in place.
			for (int i = 0; i < assignCommIdSplit.length; i++) {
				ExamComm examComm = examCommDao.getAssignCommByPk(Integer.valueOf(assignCommIdSplit[i]));
				examComm.setDescription(eReqAssignmentComment.getContent());
				examComm.setVoice(eReqAssignmentComment.getVoice());
				examComm.setVoicelen(eReqAssignmentComment.getVoicelen());
				examCommDao.doUpdate(examComm);
			}
		}
		// The update path returns null, as in the single version.
		return null;
	}


	/**
	 * Lists the comments of one exam for an object id. queryType "A" looks them up by class and
	 * assignment, "B" by the object; voice and media addresses come back as download URLs.
	 */
	@Override
	public List<ExamComm> examCommsV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
			_3EReqAssignmentComment eReqAssignmentComment) throws BizException, SysException {
		int assignmentId = Integer.parseInt(eReqAssignmentComment.getAssignmentId());
		long objectId = Long.parseLong(eReqAssignmentComment.getObjectId());
		Map<String, Object> map = new HashMap<>();
		map.put("examId", assignmentId);
		map.put("objectId", objectId);
		List<ExamComm> list = null;
		// Any queryType other than "A" or "B", including null, is rejected before a query runs.
		if ("A".equals(eReqAssignmentComment.getQueryType())) {
			// 按班级+作业ID查询内容
			list = examCommDao.getAssignCommsByClassesIdWithAssignmentId(map);
		} else if ("B".equals(eReqAssignmentComment.getQueryType())) {
			// 按对象查询内容
			list = examCommDao.getAssignCommsByObjectId(map);
		} else {
			throw new BizException("错误查询");
		}
		// The list returned by the DAO is dereferenced, so it must not be null.
		if (list.size() > 0) {
			for (ExamComm examComm : list) {
				examComm.setVoice(_7NClient.genDownLoadUrl(examComm.getVoice(), 0L));
				// medias is rewritten by getUrlMedias; a null or empty value becomes null.
				examComm.setMedias(getUrlMedias(examComm.getMedias()));
			}
		}
		return list;
	}


	/**
	 * 获取学生在当前班级下某作业的点评
	 */
	@Override
	public List<ExamComm> getExamCommV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
			_3EReqAssignmentComment eReqAssignmentComment) throws SysException {
		int assignmentId = Integer.parseInt(eReqAssignmentComment.getAssignmentId());
		long objectId = Long.parseLong(eReqAssignmentComment.getObjectId());
		Map<String, Object> map = new HashMap<>();
		map.put("examId", assignmentId);
		// The caller's own id is the student, and objectId is read as the class id for this
		// lookup.
		map.put("studentId", eReqUserInfo.getStudentid());
		map.put("classesId", objectId);
		// The list may be null or empty; in that case it is returned as is, without conversion.
		List<ExamComm> list = examCommDao.getStudentCommInfo(map);

		if (list != null && list.size() > 0) {
			for (ExamComm examComm_two : list) {
				examComm_two.setVoice(_7NClient.genDownLoadUrl(examComm_two.getVoice(), 0L));
			}
		}

		return list;
	}


	// 将媒体中的地址转换为下载地址
	private String getUrlMedias(String medias) throws SysException {
		// 图片 "pictures": [{ "address": "abc.jpg"},
		// "address_thumb":"xsl.jpg"}]
		// 音频 "audios": [{ "address": "abc.mp3"}]
		// 视频 "videos": [{ "address": "abc.mp4"},
		// "address_thumb":"xsl.jpg"}]
		String result = null;
		// A null or empty medias string returns null. Otherwise the JSON is parsed, each address
		// is replaced in place with a download URL, and the whole object is serialised again.
		if (medias != null && medias.length() != 0) {
			JSONObject jsonObject = JSON.parseObject(medias);
			if (jsonObject.containsKey("pictures")) {
				JSONArray pictures = jsonObject.getJSONArray("pictures");
				if (pictures != null && pictures.size() > 0) {
					for (int i = 0; i < pictures.size(); i++) {
						// Pictures have both address and address_thumb converted.
						String address = pictures.getJSONObject(i).getString("address");
						pictures.getJSONObject(i).put("address", _7NClient.genDownLoadUrl(address, 0L));
						String address_thumb = pictures.getJSONObject(i).getString("address_thumb");
						pictures.getJSONObject(i).put("address_thumb", _7NClient.genDownLoadUrl(address_thumb, 0L));
					}
				}
			}
			if (jsonObject.containsKey("audios")) {
				JSONArray audios = jsonObject.getJSONArray("audios");
				if (audios != null && audios.size() > 0) {
					for (int i = 0; i < audios.size(); i++) {
						// Audios have only the main address converted.
						String address = audios.getJSONObject(i).getString("address");
						audios.getJSONObject(i).put("address", _7NClient.genDownLoadUrl(address, 0L));
					}
				}
			}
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
			// The re-serialised JSON keeps every other key of the original medias unchanged.
			result = jsonObject.toJSONString();
		}
		return result;
	}

}
