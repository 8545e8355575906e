/*
 * Records learning scores and turns them into rewards, and also serves course, progress and
 * media-link queries. The scoring methods save an achievement row when they keep one, resolve a
 * point rule from pointcasetype and score, and write a point log. Some also write e-money and
 * badge logs. They then read the user's honor record, recompute the level from the new point
 * total, and apply one honor update made of increments. Missing rules, honor rows or levels throw
 * BizException partway through, after the rows before that point were already written. Lesson
 * results are forwarded to a message service by send, deferred to transaction commit when
 * synchronization is active. The read methods map DAO rows into response DTOs and turn stored
 * paths into download links.
 */
package com._3e.http.achivement.service;

import cn.hutool.core.date.DateUtil;

import com._3e.cachedao.AssignCacheDao;
import com._3e.cachedao.GoodsCacheDao;
import com._3e.cachedao.LevelCacheDao;
import com._3e.cachedao.PointcaseCacheDao;
import com._3e.cachedao.UserHonorCacheDao;
import com._3e.common.utils.ListTool;
import com._3e.common.utils.TimeTool;
import com._3e.common.utils._3EUtil;
import com._3e.dao.AchivementDao;
import com._3e.dao.AssignDao;
import com._3e.dao.AssignmentDao;
import com._3e.dao.BadgeCaseDao;
import com._3e.dao.BadgeLogDao;
import com._3e.dao.EmoneyLogDao;
import com._3e.dao.FinishLessonStatDao;
import com._3e.dao.FinishWordsStatDao;
import com._3e.dao.GoodsAuthLogDao;
import com._3e.dao.LessonDao;
import com._3e.dao.LevelDao;
import com._3e.dao.MaterialDao;
import com._3e.dao.PhoneticDao;
import com._3e.dao.PointLogDao;
import com._3e.dao.PrivateMessageDao;
import com._3e.dao.ResPackageDao;
import com._3e.dao.StudentDao;
import com._3e.dao.TeacherDao;
import com._3e.dao.VBaseUserDao;
import com._3e.dao.WordAchiveDao;
import com._3e.dao.WordsDao;
import com._3e.dto.AssignmentMaxScore;
import com._3e.dto.AssignmentProgressDto;
import com._3e.dto.UpdateHonor;
import com._3e.dto.UserOwnLessonDto;
import com._3e.entity.Achivement;
import com._3e.entity.AchivementMore;
import com._3e.entity.AssignAnswer;
import com._3e.entity.Assigndetail;
import com._3e.entity.Assignment;
import com._3e.entity.BadgeCase;
import com._3e.entity.BadgeLog;
import com._3e.entity.EmoneyLog;
import com._3e.entity.FinishLessonStat;
import com._3e.entity.Goods;
import com._3e.entity.GoodsAuthLog;
import com._3e.entity.Lesson;
import com._3e.entity.LessonPart;
import com._3e.entity.LessonRole;
import com._3e.entity.Level;
import com._3e.entity.Material;
import com._3e.entity.Phonetic;
import com._3e.entity.PointCase;
import com._3e.entity.PointLog;
import com._3e.entity.PrivateMessage;
import com._3e.entity.ResPackage;
import com._3e.entity.Sentence;
import com._3e.entity.Student;
import com._3e.entity.Teacher;
import com._3e.entity.UserHonor;
import com._3e.entity.UserOwnLesson;
import com._3e.entity.VUserBook;
import com._3e.entity.VUserOwnMaterial;
import com._3e.entity.WordAchive;
import com._3e.entity.Words;
import com._3e.http.achivement.dto.AchivementDto;
import com._3e.http.achivement.dto.DailySentenceVO;
import com._3e.http.achivement.dto.LessonPartUrlV2;
import com._3e.http.achivement.dto.LessonUrl;
import com._3e.http.achivement.dto.LessonUrlV2;
import com._3e.http.achivement.dto.MyLessionDto;
import com._3e.http.achivement.dto.ReqPushNotification;
import com._3e.http.achivement.dto.SentenceUrlV2;
import com._3e.http.achivement.dto._3EReq2MyLesson;
import com._3e.http.achivement.dto._3EReqAssignAnswerAchive;
import com._3e.http.achivement.dto._3EReqAssignmentProgress;
import com._3e.http.achivement.dto._3EReqAssignmentScore;
import com._3e.http.achivement.dto._3EReqCourse;
import com._3e.http.achivement.dto._3EReqLearningProgress;
import com._3e.http.achivement.dto._3EReqLesson;
import com._3e.http.achivement.dto._3EReqLessonAchive;
import com._3e.http.achivement.dto._3EReqLessonAchiveVoice;
import com._3e.http.achivement.dto._3EReqLessonInfo;
import com._3e.http.achivement.dto._3EReqLesson_1;
import com._3e.http.achivement.dto._3EReqSentenceAchive;
import com._3e.http.achivement.dto._3EReqUintWordAchive;
import com._3e.http.achivement.dto._3EReqWordAchive;
import com._3e.http.achivement.dto._3EResAssignmentProgress;
import com._3e.http.achivement.dto._3EResFinishWordsStat;
import com._3e.http.achivement.dto._3EResLearningProgress;
import com._3e.http.achivement.dto._3EResLessonAchive;
import com._3e.http.achivement.dto._3EResLessonInfo;
import com._3e.http.achivement.dto._3EResLessonInfo2;
import com._3e.http.achivement.dto._3EResLessonRate;
import com._3e.http.achivement.dto._3EResLessonUnit;
import com._3e.http.achivement.dto._3EResLessonUnit2;
import com._3e.http.achivement.dto._3EResLessonUnitLesson;
import com._3e.http.achivement.dto._3EResLessonUnitLessonPart;
import com._3e.http.achivement.dto._3EResLessonUnitLessonPartSentence;
import com._3e.http.achivement.dto._3EResLessonUnitLessonRole;
import com._3e.http.achivement.dto._3EResLessonUnitWord;
import com._3e.http.achivement.dto._3EResMyLessions;
import com._3e.http.achivement.dto._3EResMySelfUploadCourse;
import com._3e.http.achivement.dto._3EResRecommendedCourse;
import com._3e.http.achivement.dto._3EResUnitUrl;
import com._3e.http.achivement.dto._3EResUnitUrlV2;
import com._3e.http.achivement.dto._3EResWordAchive;
import com._3e.http.assess.service.MessageClient;
import com._3e.http.exam.dto.ReqReadPlan;
import com._3e.http.myhome.dto.ResAssignAnswer;
import com._3e.mysqldao.VocavularyDao;
import com._3e.newdao.UserOwnLessonDao;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.zalbezo._7n._7NClient;
import com.zalbezo.jiguang.JiguangClient;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.IOException;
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
import java.util.stream.Collectors;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Spring service bean implementing _3EAchivementServiceIF. Every collaborator is field-injected,
 * so an instance works only after the container has wired it. The MaterialDao is held in the field
 * materialidDao.
 */
@Service
public class _3EAchivementServiceImpl implements _3EAchivementServiceIF{

    /**
     * Outbound client for the message service. Its sendMessage receives org.json objects tagged
     * with an apiCode and is called from send, doLessonAchiveVoice and doWordAchive.
     */
    @Autowired
    private MessageClient messageClient;
    @Autowired
    private ResPackageDao resPackageDao;
    @Autowired
    private GoodsCacheDao goodsCacheDao;
    @Autowired
    private LessonDao lessonDao;
    @Autowired
    private WordsDao wordsDao;
    /**
     * Resolves the point rule (PointCase) for a pointcasetype and score. Each scoring method
     * throws BizException when it returns null, so every type and score that clients submit needs
     * a matching rule.
     */
    @Autowired
    private PointcaseCacheDao pointcaseCacheDao;
    @Autowired
    private AchivementDao achivementDao;
    @Autowired
    private WordAchiveDao wordAchiveDao;
    @Autowired
    private EmoneyLogDao emoneyLogDao;
    @Autowired
    private PointLogDao pointLogDao;
    @Autowired
    private BadgeCaseDao badgeCaseDao;
    @Autowired
    private BadgeLogDao badgeLogDao;
    /**
     * Reads per-user honor totals and applies doUpdateHonor maps. The numeric keys in those maps
     * carry increments to add, while userlevel and levelname carry the values to store.
     */
    @Autowired
    private UserHonorCacheDao userHonorCacheDao;
    @Autowired
    private LevelDao levelDao;
    /**
     * Maps a cumulative point total to a Level. The scoring methods compare that Level with the
     * stored one to detect a promotion.
     */
    @Autowired
    private LevelCacheDao levelCacheDao;
    @Autowired
    private PhoneticDao phoneticDao;
    @Autowired
    private FinishLessonStatDao finishLessonStatDao;
    @Autowired
    private FinishWordsStatDao finishWordsStatDao;
    @Autowired
    private MaterialDao materialidDao;
    @Autowired
    private VBaseUserDao vBaseUserDao;
    @Autowired
    private AssignmentDao assignmentDao;
    @Autowired
    private GoodsAuthLogDao goodsAuthLogDao;
    @Autowired
    private StudentDao studentDao;
    @Autowired
    private TeacherDao teacherDao;
    @Autowired
    private AssignDao assignDao;
    /**
     * Cached assignment and assignment-detail lookups. Only findAssignmentProgressV2 uses them, to
     * read each assignment's start time and lesson ids.
     */
    @Autowired
    private AssignCacheDao assignCacheDao;
    /**
     * Used only by findMyLessonUnitMP3V2 to load the unit URL tree of word courses.
     */
    @Autowired
    private VocavularyDao vocavularyDao;
    @Autowired
    private PrivateMessageDao privateMessageDao;
    @Autowired
    private UserOwnLessonDao userOwnLessonDao;

    
    private static Logger log = Logger.getLogger(_3EAchivementServiceImpl.class);
    
	/**
	 * Answers YES when the submitted score meets or passes at least one stored max score for this
	 * lesson and user, or when no max-score rows exist at all. Otherwise it answers NO. The
	 * requestInfo and request arguments are not read.
	 */
	@Override
	public String isAssignMaxScore(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,_3EReqAssignmentScore reqAssignmentScore, HttpServletRequest request) throws DataAccessException, SysException, ParseException {
		long uid = reqUserInfo.getStudentid();
		int lessonid = reqAssignmentScore.getLessonid();  
		double score = reqAssignmentScore.getScore();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("uid", uid);
		map.put("studentid", uid);
		map.put("lessonid", lessonid);
		map.put("areaid", reqUserInfo.getAreaid());
		// The role from _3EUtil.isStudent decides which table supplies the account's creation
		// time. The looked-up row must exist, because getCreated is called on it without a null
		// check.
		boolean bl = _3EUtil.isStudent(uid);
		Date created=null;
		if (bl) {
			Student student = studentDao.findCreatedById(map);
			 created = student.getCreated();
		}else {
			Teacher teacher = teacherDao.findCreatedById(map);
			 created = teacher.getCreated();
		}
		// The created key is added only for accounts created after a fixed cutoff parsed from a
		// literal. For older accounts the query runs without a created key.
		Date parse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2019-01-01 00:00:00");
        if(created.after(parse)) {
        	map.put("created", created);
        }
		// The DAO receives uid, studentid (both the caller id), lessonid, areaid and, when set,
		// created.
		List<AssignmentMaxScore> list = assignmentDao.findAssignmentMaxScore(map);
		// A null or empty result means there is nothing to beat, so the answer is YES.
		if(list == null || list.size() == 0) {
			return  "YES";
		}else {
			boolean reachesMax=false;
			// The loop stops at the first row whose maxscore the score reaches. Example: score 85
			// against maxscores 90 then 80 fails the first row, matches the second and returns
			// YES. Against 90 and 95 it returns NO.
			for (AssignmentMaxScore ass : list) {
				if(score>=ass.getMaxscore()) {
					reachesMax =true;
				}
				if (reachesMax) {
					break;
				}
			}
			if(reachesMax) {
				return  "YES";
			}else {
				return "NO";
			}
		}
		
	}
	/**
	 * Same decision as isAssignMaxScore, but pointCaseType is added to the parameters and the
	 * query is findAssignmentMaxScoreV2, so rows can be narrowed by point-case type.
	 */
	@Override
	public String isAssignMaxScoreV2(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,_3EReqAssignmentScore reqAssignmentScore, HttpServletRequest request) throws DataAccessException, SysException, ParseException {
		long uid = reqUserInfo.getStudentid();
		int lessonid = reqAssignmentScore.getLessonid();
		int pointCaseType = reqAssignmentScore.getPointCaseType();
		double score = reqAssignmentScore.getScore();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("uid", uid);
		map.put("studentid", uid);
		map.put("lessonid", lessonid);
		map.put("areaid", reqUserInfo.getAreaid());
		map.put("pointCaseType", pointCaseType);
		boolean bl = _3EUtil.isStudent(uid);
		Date created=null;
		if (bl) {
			Student student = studentDao.findCreatedById(map);
			created = student.getCreated();
		}else {
			Teacher teacher = teacherDao.findCreatedById(map);
			created = teacher.getCreated();
		}
		Date parse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2019-01-01 00:00:00");
		if(created.after(parse)) {
			map.put("created", created);
		}
		List<AssignmentMaxScore> list = assignmentDao.findAssignmentMaxScoreV2(map);
		if(list == null || list.size() == 0) {
			return  "YES";
		}else {
			boolean reachesMax=false;
			for (AssignmentMaxScore ass : list) {
				if(score>=ass.getMaxscore()) {
					reachesMax =true;
				}
				if (reachesMax) {
					break;
				}
			}
			if(reachesMax) {
				return  "YES";
			}else {
				return "NO";
			}
		}
		
	}
	
	/**
	 * Builds the same parameters and runs the same findAssignmentMaxScoreV2 query as
	 * isAssignMaxScoreV2. It then returns YES whatever the query returns and whatever the score
	 * is.
	 */
	@Override
	public String isAssignMaxScoreV3(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,_3EReqAssignmentScore reqAssignmentScore, HttpServletRequest request) throws DataAccessException, SysException, ParseException {
		long uid = reqUserInfo.getStudentid();
		int lessonid = reqAssignmentScore.getLessonid();
		int pointCaseType = reqAssignmentScore.getPointCaseType();
		 double score = reqAssignmentScore.getScore();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("uid", uid);
		map.put("studentid", uid);
		map.put("lessonid", lessonid);
		map.put("areaid", reqUserInfo.getAreaid());
		map.put("pointCaseType", pointCaseType);
		boolean bl = _3EUtil.isStudent(uid);
		Date created=null;
		if (bl) {
			Student student = studentDao.findCreatedById(map);
			created = student.getCreated();
		}else {
			Teacher teacher = teacherDao.findCreatedById(map);
			created = teacher.getCreated();
		}
		Date parse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2019-01-01 00:00:00");
		if(created.after(parse)) {
			map.put("created", created);
		}
		assignmentDao.findAssignmentMaxScoreV2(map);
		
			return  "YES";
	}
	/**
	 * 获取每日一句
	 */
	@Override
	public DailySentenceVO getdailySentenceV1(RequestInfo requestInfo,_3EReqUserInfo eReqUserInfo) {
	
		// Hutool's thisMonth is zero-based, so adding 1 gives the calendar month 1 to 12. The
		// daily-sentence query matches that month together with the day of the month.
		int month = DateUtil.thisMonth()+1;
		int day = DateUtil.thisDayOfMonth();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("month", month);
		map.put("day", day);
		return achivementDao.getdailySentenceV1(map);
	}
	/**
	 * 处理定制化成绩
	 */
	@Override
	public boolean doCustomizeAchive(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,_3EReqAssignAnswerAchive reqAssignAnswerAchive) {
		// Upsert of the caller's customized answer for one assignment. An existing row for uid and
		// assignmentId is updated, otherwise a new row is inserted. The result is the DAO's
		// success flag.
		boolean saved=false;
		AssignAnswer assignAnswer = new AssignAnswer();
		// Request fields are copied first. Then created and uid are overwritten, so the server
		// time and the caller's own id replace anything the copy brought in.
		ClassHelper.copyProperties(reqAssignAnswerAchive, assignAnswer);
		assignAnswer.setCreated(new Date());
		assignAnswer.setUid(eReqUserInfo.getStudentid());
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("uid", eReqUserInfo.getStudentid());
		map.put("assignmentId", reqAssignAnswerAchive.getAssignmentId());
		ResAssignAnswer resAssignAnswer = assignDao.findCustomizeAssignAnswer(map);
		if(resAssignAnswer!=null) {
			saved=assignDao.doUpdateCustomizeAssignAnswer(assignAnswer);
		}else {
			saved=assignDao.doSaveCustomizeAssignAnswer(assignAnswer);
		}
		return saved;
	}
	
	
	
	/**
	 * Returns 1 when the caller has at least one assignment covering any unit of the given book,
	 * otherwise 0.
	 */
	@Override
	public Integer getAssignmentByBookId(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo, ReqReadPlan reqReadPlan) {
		List<Integer> workids=new ArrayList<Integer>();
		long uid = eReqUserInfo.getStudentid();
		//获取作业课程--根据课程id
		List<Integer>units=new ArrayList<Integer>();
		int bookId = reqReadPlan.getBookId();
		// Only the lessonids of the book's units are kept. A book with no units sends an empty
		// units list to findStuAssignment.
		List<Lesson> unitsByBookID = lessonDao.findUnitsByBookID(bookId);
		if(unitsByBookID!=null && unitsByBookID.size()>0) {
			for (Lesson lesson : unitsByBookID) {
				units.add(lesson.getLessonid());
			}
		}
		List<AssignmentProgressDto> processDtoList=new ArrayList<AssignmentProgressDto>();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("uid",uid);
		map.put("areaid", eReqUserInfo.getAreaid());
		map.put("units", units);
		map.put("studentid", uid);
		processDtoList = assignmentDao.findStuAssignment(map);
		if(processDtoList!=null && processDtoList.size()>0) {
			return 1;
		}else {
			return 0;
		}
	}
	
	/**
	 * 处理掌握单词后的逻辑
	 */
	@Override
	public void doSaveUserHonorAndBadge(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,_3EReqWordAchive reqWordAchive) throws BizException, SysException {
		
		// Word-mastery reward. It looks up the type-1 point rule for the score, logs the points
		// against the word id, and adds the points and the rule's e-money to the honor totals. The
		// level is promoted when the new total maps to another level. No e-money log or badge log
		// is written here.
		long studentid = reqUserInfo.getStudentid();
		int areaid = reqUserInfo.getAreaid();
    	// 一、积分
		int pointcasetype = 1;
		Map<String,Object> pointCaseParams = new HashMap<String,Object>();
		pointCaseParams.put("pointcasetype", pointcasetype);
		pointCaseParams.put("score", reqWordAchive.getScore());
		// The rule lookup comes before any write, so a score matched by no rule leaves nothing
		// logged.
		PointCase pointCase = pointcaseCacheDao.getScorePointByCasetypeAndScore(pointCaseParams);
		if(pointCase==null) {
			throw new BizException("不符合任何积分规则");
		}
		int point = pointCase.getPoint();

		PointLog pointLog = new PointLog();
		pointLog.setUid(studentid);
		pointLog.setPointcasetype(pointcasetype);
		pointLog.setObjectid(reqWordAchive.getWordsid());
		pointLog.setPointcaseid(pointCase.getPointcaseid());
		pointLog.setPoint(point);
		pointLog.setCreated(new Date());
		pointLog.setAreaid(areaid);
		// The point log is written before the honor row is read. A missing honor row or level
		// therefore throws after this log exists.
		pointLogDao.doRecordLog(pointLog);
		
		// 二、用户荣誉信息
		UserHonor userHonor = userHonorCacheDao.getUserHonorByUid(reqUserInfo.getStudentid());
					
		if(userHonor==null) {
			throw new BizException("用户荣誉信息不存在");
		}
					
		UpdateHonor updateHonor = new UpdateHonor();
		updateHonor.setUid(reqUserInfo.getStudentid());
		updateHonor.setUserlevel(userHonor.getUserlevel());
		updateHonor.setLevelname(userHonor.getLevelname());
		updateHonor.setTotalmoneyPlus(pointCase.getEmoney());
		updateHonor.setTotalpointPlus(point);
					
		// Example: a stored total of 120 plus a rule worth 10 gives 130. getLevelByPoint(130) then
		// decides the level that the update carries.
		int totalPoint = userHonor.getTotalpoint()+point;//当前用户已获积分+当前获得积分过后=最新积分
		
		Level level = levelCacheDao.getLevelByPoint(totalPoint);
		
		if(level==null) {
			throw new BizException("根据积分"+totalPoint+",找不到对应的用户等级");
		}
		
		// Levels are compared with equals. On promotion, level and levelname are replaced together
		// so the stored pair stays consistent.
		if(!level.getLevel().equals(userHonor.getUserlevel())) {
			// 如果不相等，说明用户等级升级了
			updateHonor.setUserlevel(level.getLevel());
			updateHonor.setLevelname(level.getLevelname());
		}
					
		// Fields this method never set on UpdateHonor keep that class's defaults, here score,
		// howmuch and the three medal counters.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("areaid", reqUserInfo.getAreaid());
		map.put("totalmoney", updateHonor.getTotalmoneyPlus());
		map.put("totalscore", updateHonor.getTotalscorePlus());
		map.put("howmuch", updateHonor.getHowmuchPlus());
		map.put("totalpoint", updateHonor.getTotalpointPlus());
		map.put("goldmedalcount", updateHonor.getGoldmedalcountPlus());
		map.put("silvermedalcount", updateHonor.getSilvermedalcountPlus());
		map.put("bronzemedalcount", updateHonor.getBronzemedalcountPlus());
		map.put("userlevel", updateHonor.getUserlevel());
		map.put("levelname", updateHonor.getLevelname());
		map.put("uid", updateHonor.getUid());
		userHonorCacheDao.doUpdateHonor(map);
		
	}
	
	
	/**
	 * Records a unit-word score under pointcasetype 11, with objectid 0 and the book names as
	 * content. It then awards points, e-money and a medal. The point and medal rules are looked up
	 * with type 3 and badge type 1, and all logs carry source 201.
	 */
	@Override
	public _3EResWordAchive doUnitWordAchiveType11(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,_3EReqUintWordAchive eReqUintWordAchive) throws ParseException, BizException, SysException {
		AchivementDto achivement = new AchivementDto();
		// The id is taken from the sequence up front, so the main row, the extra-content row and
		// every log share it.
		long nextSeq = achivementDao.getNextSeq();
		achivement.setAchivementid(nextSeq);
		achivement.setUid(reqUserInfo.getStudentid());
		achivement.setAchivetype("W");//成绩类型 W 单词 L 听说
		achivement.setPointcasetype(11);
		achivement.setObjectid(0);
		achivement.setScore(eReqUintWordAchive.getScore());
		// Formatting and re-parsing at second precision drops milliseconds, e.g. 10:15:30.742 is
		// stored as 10:15:30.000. This Date is reused for all logs below, so they share one
		// timestamp.
		achivement.setCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));//创建时间
		achivement.setAreaid(reqUserInfo.getAreaid());
		achivement.setContent(eReqUintWordAchive.getBookNames());
		// jContent wraps the raw content in a one-element array of the form [{"content": value}].
		net.sf.json.JSONArray jsonArray = new net.sf.json.JSONArray();
		net.sf.json.JSONObject jsonObject =new net.sf.json.JSONObject();
		jsonObject.put("content",eReqUintWordAchive.getContent());
		jsonArray.add(jsonObject);
		achivement.setjContent(jsonArray);
		
		//防刷数据
      	if (3601040101380145L == reqUserInfo.getStudentid()) {
  			// Duplicate-submission guard, applied only when the caller is one fixed student id.
  			// The key is built from id, unit and score and is cached for 5*60 = 300 seconds. An
  			// identical second submission within that window throws before anything is saved.
  			String key="CT_STUDY_STUDENT"+"_"+reqUserInfo.getStudentid()+"_"+eReqUintWordAchive.getUnitid()+"_"+eReqUintWordAchive.getScore();
  			if(CacheHelper.hasKey(key)) {
              	throw new BizException("请勿重复提交保存成绩！");
  			}else {
  				CacheHelper.put(key,eReqUintWordAchive.getScore(),5*60);//缓存5分钟
  			}
      	}
		
		
		// doSave_1 stores the DTO including jContent. It must run before doSaveMore, whose row
		// references this achievement id.
		achivementDao.doSave_1(achivement);
		
		AchivementMore achivementMore = new AchivementMore();
		achivementMore.setAchivementId(achivement.getAchivementid());//成绩唯一id
		achivementMore.setAreaId(reqUserInfo.getAreaid());//区域ID
		achivementMore.setContent(eReqUintWordAchive.getContent());
		achivementMore.setCreated(achivement.getCreated());//创建时间
		// The extra row keeps the raw content string and the same created time as the achievement.
		achivementDao.doSaveMore(achivementMore);
		// source 201 together with sourceId ties the point, e-money and badge logs back to this
		// achievement row.
		int source = 201;
		long sourceId=achivement.getAchivementid();//成绩ID
		int pointcasetype = 3;
		Map<String, Object> pointCaseParams = new HashMap<>();
		pointCaseParams.put("pointcasetype",pointcasetype);
		pointCaseParams.put("score",eReqUintWordAchive.getScore());
		
		// The lookup uses type 3, not the 11 stored on the achievement, so unit-word rules decide
		// these rewards.
		PointCase pointCase = pointcaseCacheDao.getScorePointByCasetypeAndScore(pointCaseParams);
		
		if(pointCase==null) {
			throw new BizException("不符合任何积分规则");
		}
		
		int point = pointCase.getPoint();
		
		PointLog pointLog = new PointLog();
		pointLog.setUid(reqUserInfo.getStudentid());
		pointLog.setPointcasetype(pointcasetype);
		// Point and badge logs name the unit as objectid, while the achievement row itself stores
		// 0.
		pointLog.setObjectid(eReqUintWordAchive.getUnitid());
		pointLog.setPointcaseid(pointCase.getPointcaseid());
		pointLog.setPoint(point);
		pointLog.setCreated(achivement.getCreated());
		pointLog.setAreaid(reqUserInfo.getAreaid());
		pointLog.setSource(source);
		pointLog.setSourceId(sourceId);
		pointLogDao.doRecordLog(pointLog);

		
		
		// 二、电子币
		
		int emoney = pointCase.getEmoney() ;
		
		EmoneyLog emoneyLog = new EmoneyLog();
		emoneyLog.setUid(reqUserInfo.getStudentid());
		emoneyLog.setHowmuch(emoney);
		emoneyLog.setDescription("移动端");
		emoneyLog.setCreated(achivement.getCreated());
		emoneyLog.setAreaid(reqUserInfo.getAreaid());
		emoneyLog.setSource(source);
		emoneyLog.setSourceId(sourceId);
		// The e-money log amount is the rule's emoney. The honor update below adds the same value
		// to totalmoney.
		emoneyLogDao.doRecordLog(emoneyLog);
		
		
		
		// 三、用户荣誉信息
		UserHonor userHonor = userHonorCacheDao.getUserHonorByUid(reqUserInfo.getStudentid());
				
		if(userHonor==null) {
			throw new BizException("用户荣誉信息不存在");
		}
				
		UpdateHonor updateHonor = new UpdateHonor();
		updateHonor.setUid(reqUserInfo.getStudentid());
		updateHonor.setUserlevel(userHonor.getUserlevel());
		updateHonor.setLevelname(userHonor.getLevelname());
		updateHonor.setTotalmoneyPlus(pointCase.getEmoney());
		updateHonor.setTotalscorePlus(eReqUintWordAchive.getScore());
		updateHonor.setHowmuchPlus(1);
		updateHonor.setTotalpointPlus(point);
				
		int totalPoint = userHonor.getTotalpoint()+point;//当前用户已获积分+当前获得积分过后=最新积分
		
		Level level = levelCacheDao.getLevelByPoint(totalPoint);
		
		if(level==null) {
			throw new BizException("根据积分"+totalPoint+",找不到对应的用户等级");
		}
		
		if(!level.getLevel().equals(userHonor.getUserlevel())) {
			// 如果不相等，说明用户等级升级了
			updateHonor.setUserlevel(level.getLevel());
			updateHonor.setLevelname(level.getLevelname());
		}
				
		/*
		 * 四、用户勋章
		 */
		int badgetype = 1;
		
		Map<String,Object> badgeCaseParams = new HashMap<String,Object>();
		badgeCaseParams.put("badgecasetype",badgetype);
		badgeCaseParams.put("score",eReqUintWordAchive.getScore());
		
		// Medal rule for badgecasetype 1 and this score. A missing rule throws after the point and
		// e-money logs were already written.
		BadgeCase badgeCase = badgeCaseDao.getScorePointByBadcasetypeAndScore(badgeCaseParams);
		
		if(null == badgeCase)
		{
			throw new BizException("不符合任何奖牌规则");
		}
		
		int JBType = badgeCase.getBadgecaseid();
		
		BadgeLog badgelog = new BadgeLog();
		badgelog.setUserid(reqUserInfo.getStudentid());
		badgelog.setBadgetype(badgetype);
		badgelog.setObjectid(eReqUintWordAchive.getUnitid());
		badgelog.setBadgecaseid(badgeCase.getBadgecaseid());
		badgelog.setAreaid(reqUserInfo.getAreaid());
		badgelog.setPointcasetype(pointcasetype);
		badgelog.setCreated(achivement.getCreated());
		badgelog.setSource(source);
		badgelog.setSourceId(sourceId);
		badgeLogDao.doRecordLog(badgelog);
		
		//通过判断奖牌的id，判定奖牌的类型
		if(4 == JBType)
		{
			// badgecaseid 4 counts as gold, 3 as silver and 2 as bronze. Any other id is logged
			// but increments no medal counter.
			updateHonor.setGoldmedalcountPlus(1);
		}
		else if(3 == JBType)
		{
			updateHonor.setSilvermedalcountPlus(1);
		}
		else if(2 == JBType)
		{
			updateHonor.setBronzemedalcountPlus(1);
		}
				
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("areaid", reqUserInfo.getAreaid());
		map.put("totalmoney", updateHonor.getTotalmoneyPlus());
		map.put("totalscore", updateHonor.getTotalscorePlus());
		map.put("howmuch", updateHonor.getHowmuchPlus());
		map.put("totalpoint", updateHonor.getTotalpointPlus());
		map.put("goldmedalcount", updateHonor.getGoldmedalcountPlus());
		map.put("silvermedalcount", updateHonor.getSilvermedalcountPlus());
		map.put("bronzemedalcount", updateHonor.getBronzemedalcountPlus());
		map.put("userlevel", updateHonor.getUserlevel());
		map.put("levelname", updateHonor.getLevelname());
		map.put("uid", updateHonor.getUid());
		// One update applies every increment and the possibly new level at once, after all the
		// logs.
		userHonorCacheDao.doUpdateHonor(map);
		
		// The response echoes the submitted score and the rule's rewards, not the user's new
		// totals.
		_3EResWordAchive resWordAchive = new _3EResWordAchive();
		resWordAchive.setTotalscore(eReqUintWordAchive.getScore());
		resWordAchive.setTotalemoney(pointCase.getEmoney());
		resWordAchive.setTotalpoint(pointCase.getPoint());
		resWordAchive.setBadgecaseid(badgeCase.getBadgecaseid());
		return resWordAchive;
	}

	
	/**
	 * Lists one page of the caller's books, filtered by title. Each book becomes a lesson DTO with
	 * a full package path and a picture download link.
	 */
	@Override
	public List<_3EResMyLessions> findMyLessons(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqLesson reqLesson,HttpServletRequest request)
			throws BizException, DataAccessException, SysException, IOException {
		
		long uid = reqUserInfo.getStudentid();
		
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("uid", uid);
		// courseType is always null here, whereas findMyLessons1 passes the request's course type.
		map.put("courseType", null);		
		map.put("title",reqLesson.getTitle());
		map.put("page",requestInfo.getPage());

		List<VUserBook> list = resPackageDao.findMyBooks(map);
		
		List<_3EResMyLessions> resultList = new ArrayList<_3EResMyLessions>();
		
		for (VUserBook vbook : list)
		{
			_3EResMyLessions myLession = new _3EResMyLessions();
			
			// Bulk copy first. Then packagename and packagetitle are set by hand from url and
			// lessonname, replacing whatever the copy put there.
			ClassHelper.copyProperties(vbook, myLession);
			
			// vBaseUser这个vo不是一一对应的所以手动赋值
			myLession.setPackagename(vbook.getUrl());
			myLession.setPackagetitle(vbook.getLessonname());
			//添加域名前缀
			String zipName = myLession.getPackagename();
			
			if(StringUtils.isBlank(zipName))
			{
				myLession.setPackagename("");
			}else
			{
				// A non-blank package path becomes the configured base, "/" and the path, e.g.
				// BASE plus a/b.zip gives BASE/a/b.zip. A blank path becomes an empty string, not
				// a bare base.
				myLession.setPackagename(ServerConfig.getValue("ALIOSS.CDNURL") + "/" +zipName);
			}
			
			// Clients with appcode 3E or 3E_IOS_PAD always get the package picture. Every other
			// client gets mobilpic when it is not blank and the package picture otherwise.
			if("3E".equals(requestInfo.getAppInfo().getAppcode())||("3E_IOS_PAD".equals(requestInfo.getAppInfo().getAppcode()))) {
				myLession.setPackagepic(_7NClient.genDownLoadUrl(myLession.getPackagepic(), 0));
				
			}else {
				if(StringUtils.isBlank(vbook.getMobilpic())){
					myLession.setPackagepic(_7NClient.genDownLoadUrl(myLession.getPackagepic(), 0));
				}else {
					myLession.setPackagepic(_7NClient.genDownLoadUrl(vbook.getMobilpic(), 0));
				}
			}
			 
			
			resultList.add(myLession);
		}

		return resultList;
	}
	
	
	/**
	 * Same mapping as findMyLessons, plus course-type and isout filters. A non-empty schoolUserId
	 * replaces the caller's id as the owner whose books are listed.
	 */
	@Override
	public List<_3EResMyLessions> findMyLessons1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqLesson_1 _3eReqLesson_1,HttpServletRequest request)
			throws BizException, DataAccessException, SysException, IOException {
		
		long uid = reqUserInfo.getStudentid();
		
		String schoolUserId = _3eReqLesson_1.getSchoolUserId();
		
		Map<String,Object> map = new HashMap<String,Object>();
		if(schoolUserId!=null && !"".equals(schoolUserId)) {
			// Long.parseLong throws NumberFormatException when schoolUserId is not numeric.
			map.put("uid", Long.parseLong(schoolUserId));
		}else {
			map.put("uid", uid);
		}
		map.put("courseType", _3eReqLesson_1.getCourseType());		
		map.put("title",_3eReqLesson_1.getTitle());
		map.put("page",requestInfo.getPage());
		
		map.put("isout",_3eReqLesson_1.getIsout_of_school());

		List<VUserBook> list = resPackageDao.findMyBooks_1(map);
		
		List<_3EResMyLessions> resultList = new ArrayList<_3EResMyLessions>();
		
		for (VUserBook vbook : list)
		{
			_3EResMyLessions myLession = new _3EResMyLessions();
			
			ClassHelper.copyProperties(vbook, myLession);
			
			// vBaseUser这个vo不是一一对应的所以手动赋值
			myLession.setPackagename(vbook.getUrl());
			myLession.setPackagetitle(vbook.getLessonname());
			//添加域名前缀
			String zipName = myLession.getPackagename();

			
			if(StringUtils.isBlank(zipName))
			{
				myLession.setPackagename("");
			}else
			{
				myLession.setPackagename(ServerConfig.getValue("ALIOSS.CDNURL") + "/" +zipName);
			}

			// There is no appcode branch here: mobilpic is preferred whenever it is not blank.
			if(StringUtils.isBlank(vbook.getMobilpic())){
				myLession.setPackagepic(_7NClient.genDownLoadUrl(myLession.getPackagepic(), 0));
			}else {
				myLession.setPackagepic(_7NClient.genDownLoadUrl(vbook.getMobilpic(), 0));
			}
			
			resultList.add(myLession);
		}

		return resultList;
	}
	
	
	/**
	 * 根据教材id获取包路径
	 */
	@Override
	public ResPackage findBookFile(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqLesson_1 _3eReqLesson_1,HttpServletRequest request)
			throws BizException, DataAccessException, SysException, IOException {
		// Finds the package for a book and course type, rewrites its name into a full path under
		// the configured base, and turns its picture into a download link. The DAO must return a
		// row, because the result is used without a null check.
		Map<String,Object> map = new HashMap<String,Object>();
	
		map.put("courseType", _3eReqLesson_1.getCourseType());
		map.put("bookId", _3eReqLesson_1.getBookId());

		ResPackage resPackage = resPackageDao.findResPackageByBookID(map);
		
			if(StringUtils.isBlank(resPackage.getPackagename()))
			{
				resPackage.setPackagename("");
			}else
			{
				resPackage.setPackagename(ServerConfig.getValue("ALIOSS.CDNURL") + "/" +resPackage.getPackagename());
			}
			
			
			if(StringUtils.isBlank(resPackage.getMobilpic())){
				resPackage.setPackagepic(_7NClient.genDownLoadUrl(resPackage.getPackagepic(), 0));
			}else {
				resPackage.setPackagepic(_7NClient.genDownLoadUrl(resPackage.getMobilpic(), 0));
			}
		return resPackage;
	}
	
	/**
	 * Builds a prefix from the package path and version, and returns the first file name in the
	 * configured ZIPPATH directory that starts with it, or "" when none does. Example: a/b/c.zip
	 * with version 3 gives a_b_c_3. The path needs a dot, since lastIndexOf returning -1 makes
	 * substring throw. The request argument is not read.
	 */
	public String getZipName(String packagename,HttpServletRequest request,String version){
		String zipName = packagename.substring(0,packagename.lastIndexOf(".")).replace("/","_")+
		"_"+version;
		File file = new File(ServerConfig.getValue("ZIPPATH"));
		if(file.exists())
		{

			// listFiles gives no order guarantee, so when several files share the prefix, which
			// one is returned is not fixed.
			File[] files = file.listFiles();
			
			for(File f : files)
			{
				
				if(f.getName().startsWith(zipName))
				{
					return f.getName();
				}
			}
		}else
		{
			// A missing directory is created and the call returns "", so later calls find an
			// existing, empty directory.
			file.mkdir();
		}
		return "";
	}

	/**
	 * Assembles a book tree of units, unit lessons, parts with sentences, and roles. The tree is
	 * built from four map queries keyed by id, fetched once, so the nested loops issue no further
	 * queries.
	 */
	@Override
	public _3EResLessonInfo getLessonInfo(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,_3EReqLessonInfo _3eReqLessonInfo) throws BizException, DataAccessException, SysException {

		_3EResLessonInfo resLessonInfo = new _3EResLessonInfo();
		
		int bookid = _3eReqLessonInfo.getLessonid();
		
		Lesson lesson = lessonDao.findBookByID(bookid);
		
		if(lesson==null) {
			throw new BizException("课程信息不存在");
		}
		
		ClassHelper.copyProperties(lesson, resLessonInfo);
		
		// 查询出单元
		List<Lesson> units = lessonDao.findUnitsByBookID(bookid);
		
		// 查询句子
		Map<Integer, List<Sentence>> sentenceMap = lessonDao.findSentencesByLessonID(bookid);
		
		Map<Integer, List<LessonPart>> lessonPartMap = lessonDao.findPartsByLessonID(bookid);
		Map<Integer, List<LessonRole>> lessonRoleMap = lessonDao.findRolesByLessonID(bookid);
		
		// 查询出所有的单元课时
		Map<Integer, List<Lesson>> unitlessonMap = lessonDao.findUnitLessByLessonID(bookid);
		
		// A unit with no unit lessons is skipped by continue, so it is missing from the result
		// rather than present with an empty list.
		for (Lesson unit : units) {
			_3EResLessonUnit resLessonUnit = new _3EResLessonUnit();
			ClassHelper.copyProperties(unit, resLessonUnit);
			List<Lesson> unitLessons = unitlessonMap.get(unit.getLessonid());
			if(unitLessons==null) {
				continue;
			}
			for (Lesson unitLesson : unitLessons) {
				_3EResLessonUnitLesson resLessonUnitLesson = new _3EResLessonUnitLesson();
				ClassHelper.copyProperties(unitLesson, resLessonUnitLesson);
				List<LessonPart> lessonParts = lessonPartMap.get(unitLesson.getLessonid());
				if(lessonParts==null) {
					lessonParts = new ArrayList<LessonPart>();
				}
				for (LessonPart lessonPart : lessonParts) {
					_3EResLessonUnitLessonPart resLessonUnitLessonPart = new _3EResLessonUnitLessonPart();
					ClassHelper.copyProperties(lessonPart, resLessonUnitLessonPart);
					
					// A part with no sentences is skipped the same way and does not appear under
					// its lesson.
					List<Sentence> sentences = sentenceMap.get(lessonPart.getLessonpartid());
					
					if(sentences==null) {
						continue;
					}
					
					for (Sentence sentence : sentences) {
						_3EResLessonUnitLessonPartSentence partSentence = new _3EResLessonUnitLessonPartSentence();
						ClassHelper.copyProperties(sentence, partSentence);
						resLessonUnitLessonPart.getPartsentence().add(partSentence);
					}
					
					resLessonUnitLesson.getLessonpart().add(resLessonUnitLessonPart);
				}
				
				// Roles are attached independently of parts. A lesson with no roles gets an empty
				// role list.
				List<LessonRole> lessonRoles = lessonRoleMap.get(unitLesson.getLessonid());
				if(lessonRoles==null) {
					lessonRoles = new ArrayList<LessonRole>();
				}
				for (LessonRole lessonRole : lessonRoles) {
					_3EResLessonUnitLessonRole resLessonUnitLessonRole = new _3EResLessonUnitLessonRole();
					ClassHelper.copyProperties(lessonRole, resLessonUnitLessonRole);
					resLessonUnitLesson.getLessonrole().add(resLessonUnitLessonRole);
				}
				resLessonUnit.getUnitlesson().add(resLessonUnitLesson);
			}
			resLessonInfo.getUnit().add(resLessonUnit);
		}
		
		return resLessonInfo;
	}

	/**
	 * Per-unit lesson completion for the caller's book. One rate object is built for each stat row
	 * the DAO returns.
	 */
	@Override
	public List<_3EResLessonRate> getLessonRate(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqLessonInfo _3eReqLessonInfo) throws BizException, DataAccessException, SysException {
		List<_3EResLessonRate> returnList = new ArrayList<_3EResLessonRate>();
		
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("uid", _3eReqUserInfo.getStudentid());
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("bookid",_3eReqLessonInfo.getLessonid());
		List<FinishLessonStat> list = finishLessonStatDao.findFinishLessonStatByBookId(map);
		for (FinishLessonStat finishLessonStat : list) {
			_3EResLessonRate lessonRate = new _3EResLessonRate();
			lessonRate.setUnitid(finishLessonStat.getUnitid());
			lessonRate.setAvg(finishLessonStat.getAvgscore());
			// completerate is an integer percentage, e.g. 3 of 7 lessons gives 3*100/7 = 42,
			// truncated. lessoncount must be non-zero, since integer division by zero throws.
			lessonRate.setCompleterate(finishLessonStat.getCompletecount()*100/finishLessonStat.getLessoncount());
			returnList.add(lessonRate);
		}
		return returnList;
	}
	/**
	 * Per-unit word completion for the caller's book. The formula is the same as getLessonRate,
	 * and orderid is also passed through.
	 */
	@Override
	public List<_3EResLessonRate> getWordsRate(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqLessonInfo _3eReqLessonInfo) throws BizException, DataAccessException, SysException {
		List<_3EResLessonRate> returnList = new ArrayList<_3EResLessonRate>();
		
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("uid", _3eReqUserInfo.getStudentid());
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("bookid",_3eReqLessonInfo.getLessonid());
		List<_3EResFinishWordsStat> list = finishWordsStatDao.findFinishWordsStatByBookId(map);
		for (_3EResFinishWordsStat finishWordsStat : list) {
			_3EResLessonRate lessonRate = new _3EResLessonRate();
			lessonRate.setUnitid(finishWordsStat.getUnitid());
			lessonRate.setAvg(finishWordsStat.getAvgscore());
			// wordscount must be non-zero. Example: 5 of 20 words gives 5*100/20 = 25.
			lessonRate.setCompleterate(finishWordsStat.getCompletecount()*100/finishWordsStat.getWordscount());
			lessonRate.setOrderid(finishWordsStat.getOrderid());
			returnList.add(lessonRate);
		}
		return returnList;
	}
	
	/**
	 * Loads the book's units, then runs one findUnitWordsByUnitID query per unit, so the cost
	 * grows with the unit count. Units with no words still appear, with an empty word list.
	 */
	@Override
	public _3EResLessonInfo2 getLessonWords(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqLessonInfo _3eReqLessonInfo)
			throws BizException, DataAccessException, SysException {
		_3EResLessonInfo2 resLessonInfo2 = new _3EResLessonInfo2();
		
		int bookid = _3eReqLessonInfo.getLessonid();
		
		Lesson lesson = lessonDao.findBookByID(bookid);
		
		if(lesson==null) {
			throw new BizException("课程信息不存在");
		}
		
		ClassHelper.copyProperties(lesson, resLessonInfo2);
		
		// 查询出单元
		List<Lesson> units = lessonDao.findUnitsByBookID(bookid);
		
		for (Lesson unit : units) {
			_3EResLessonUnit2 resLessonUnit2 = new _3EResLessonUnit2();
			ClassHelper.copyProperties(unit, resLessonUnit2);
			List<Words> unitWords = lessonDao.findUnitWordsByUnitID(unit.getLessonid());
			
			for (Words unitWord : unitWords) {
				_3EResLessonUnitWord resLessonUnitWord = new _3EResLessonUnitWord();
				ClassHelper.copyProperties(unitWord, resLessonUnitWord);
				resLessonUnit2.getUnitwords().add(resLessonUnitWord);
			}
			resLessonInfo2.getUnit().add(resLessonUnit2);
		}
		
		return resLessonInfo2;
	}

	/**
	 * Saves a lesson score and rewards it. The steps are: an optional guard and a same-day content
	 * check, the achievement row, the point rule and log, an e-money log, a medal for
	 * pointcasetype 3 to 8, and an honor update with a level check. Finally the result is sent to
	 * the message service unless the type is 3.
	 */
	@Override
	public _3EResLessonAchive doLessonAchive(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqLessonAchive _3eReqLessonAchive) throws BizException, DataAccessException, SysException, JSONException, Exception {
		Achivement achivement = new Achivement();
		//防刷判断：学生id+课时id+成绩 存到缓存里5分钟
      	JSONObject content = _3eReqLessonAchive.getContent();
      	// The guard runs only for one fixed student id. Its key combines id, objectid, score,
      	// accuracy, fluent and integrity, and is cached for 300 seconds. A repeat within that time
      	// throws before anything is saved.
      	if (3601040101380145L == _3eReqUserInfo.getStudentid()) {
      			String key="CT_STUDY_STUDENT"+"_"+_3eReqUserInfo.getStudentid()+"_"+_3eReqLessonAchive.getObjectid()+"_"+_3eReqLessonAchive.getScore()+"_"+_3eReqLessonAchive.getAccuracy()+"_"+_3eReqLessonAchive.getFluent()+"_"+_3eReqLessonAchive.getIntegrity();
      			if(CacheHelper.hasKey(key)) {
                  	throw new BizException("请勿重复提交保存成绩！");
      			}else {
      				CacheHelper.put(key,_3eReqLessonAchive.getScore(),5*60);//缓存5分钟
      			}
      	}
      	// newContent drives both the stored content and the same-day check. When the key is
      	// absent, "" is stored. "fail" or "" is stored but skips the check.
      	if (content.has("newContent")) {
      		achivement.setContent(_3eReqLessonAchive.getContent().getString("newContent"));
      		//先判断这个成绩是否已经存在 是的话 取出来成绩id返回
      		if(_3eReqLessonAchive.getContent().getString("newContent")!=null && !"fail".equals(_3eReqLessonAchive.getContent().getString("newContent")) && !"".equals(_3eReqLessonAchive.getContent().getString("newContent"))) {
      			Map<String,Object> achiveMap = new HashMap<String,Object>();
      			achiveMap.put("content", _3eReqLessonAchive.getContent().getString("newContent"));
      			achiveMap.put("areaId", _3eReqUserInfo.getAreaid());
      			achiveMap.put("uid", _3eReqUserInfo.getStudentid());
      			// The window runs from today's 00:00:00 to 23:59:59 in the server's default time
      			// zone. Any same-content achievement by this user and area inside it
      			// short-circuits the save.
      			Date startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date())+" 00:00:00");
      			Date endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date())+" 23:59:59");
      			achiveMap.put("startTime", startTime);
      			achiveMap.put("endTime", endTime);
      			List<Achivement> list = achivementDao.findAchivementCountByContent(achiveMap);
      			// On a match, only achivementid is set in the response. Score, rewards and badge
      			// keep the DTO defaults, and no rows, logs or honor changes are written.
      			if(list!=null && list.size()>=1) {
      				//课程成绩已存在不再保存
      				_3EResLessonAchive eResLessonAchive = new _3EResLessonAchive();
      				eResLessonAchive.setAchivementid(list.get(0).getAchivementid());
      				return eResLessonAchive;
      			}
      			
      		}
		}else {
			achivement.setContent("");
		}
      	
		// The id comes from the sequence before the save, so later steps and the message can
		// reference it.
		achivement.setAchivementid(achivementDao.getNextSeq());
		achivement.setAccuracy(_3eReqLessonAchive.getAccuracy());
		achivement.setAchivetype(_3eReqLessonAchive.getAchivetype());
		achivement.setAreaid(_3eReqUserInfo.getAreaid());
		achivement.setCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		achivement.setFluent(_3eReqLessonAchive.getFluent());
		achivement.setIntegrity(_3eReqLessonAchive.getIntegrity());
		achivement.setObjectid(_3eReqLessonAchive.getObjectid());
		achivement.setPointcasetype(_3eReqLessonAchive.getPointcasetype());
		achivement.setScore(_3eReqLessonAchive.getScore());
		achivement.setUid(_3eReqUserInfo.getStudentid());
		achivement.setUuid("");
		achivementDao.doSave(achivement);
		
		
		// 一、积分
		Map<String,Object> pointCaseParams = new HashMap<String,Object>();
		pointCaseParams.put("pointcasetype", _3eReqLessonAchive.getPointcasetype());
		pointCaseParams.put("score", _3eReqLessonAchive.getScore());
		// The achievement is saved before this lookup. A score with no rule therefore leaves the
		// row stored while no points are logged.
		PointCase pointCase = pointcaseCacheDao.getScorePointByCasetypeAndScore(pointCaseParams);
		if(pointCase==null) {
			throw new BizException("不符合任何积分规则");
		}
		
		int pointcasetype = _3eReqLessonAchive.getPointcasetype();
		int point = pointCase.getPoint() ;
		
		PointLog pointLog = new PointLog();
		pointLog.setUid(_3eReqUserInfo.getStudentid());
		pointLog.setPointcasetype(pointcasetype);
		pointLog.setObjectid(_3eReqLessonAchive.getObjectid());
		pointLog.setPointcaseid(pointCase.getPointcaseid());
		pointLog.setPoint(point);
		pointLog.setCreated(new Date());
		pointLog.setAreaid(_3eReqUserInfo.getAreaid());
		// This path stamps its logs with new Date() at write time, not the achievement's created
		// value.
		pointLogDao.doRecordLog(pointLog);

		
		
		// 二、电子币
		
		int emoney = pointCase.getEmoney() ;
		
		EmoneyLog emoneyLog = new EmoneyLog();
		emoneyLog.setUid(_3eReqUserInfo.getStudentid());
		emoneyLog.setHowmuch(emoney);
		emoneyLog.setDescription("移动端");
		emoneyLog.setCreated(new Date());
		emoneyLog.setAreaid(_3eReqUserInfo.getAreaid());
		emoneyLogDao.doRecordLog(emoneyLog);
		
		/*
		 * 三、用户勋章
		 */
		int JBType = 0;
		
		// Only pointcasetypes 3 through 8 earn a medal. For any other type, JBType stays 0, no
		// badge log is written and no medal counter changes.
		if(3 == pointcasetype || 4 == pointcasetype
		   || 5 == pointcasetype  || 6 == pointcasetype
		   || 7 == pointcasetype  || 8 == pointcasetype)
		{
			
			int badgetype = 1;
			
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("badgecasetype",badgetype);
			map.put("score",_3eReqLessonAchive.getScore());
			
			BadgeCase badgeCase = badgeCaseDao.getScorePointByBadcasetypeAndScore(map);
			
			if(null == badgeCase)
			{
				throw new BizException("不符合任何奖牌规则");
			}
			
			JBType = badgeCase.getBadgecaseid();
			
			BadgeLog badgelog = new BadgeLog();
			badgelog.setUserid(_3eReqUserInfo.getStudentid());
			badgelog.setBadgetype(badgetype);
			badgelog.setObjectid(_3eReqLessonAchive.getObjectid());
			badgelog.setBadgecaseid(badgeCase.getBadgecaseid());
			badgelog.setAreaid(_3eReqUserInfo.getAreaid());
			badgelog.setPointcasetype(pointcasetype);
			badgelog.setCreated(new Date());
			badgeLogDao.doRecordLog(badgelog);
		}
		
		// 四、用户荣誉信息
		UserHonor userHonor = userHonorCacheDao.getUserHonorByUid(_3eReqUserInfo.getStudentid());
		
		if(userHonor==null) {
			throw new BizException("用户荣誉信息不存在");
		}
		
		UpdateHonor updateHonor = new UpdateHonor();
		updateHonor.setUid(_3eReqUserInfo.getStudentid());
		updateHonor.setUserlevel(userHonor.getUserlevel());
		updateHonor.setLevelname(userHonor.getLevelname());
		
		//S类成绩不加入统计
		if(!"S".equals(_3eReqLessonAchive.getAchivetype()))
		{
			// An achivetype of S still adds points and e-money, but neither the score nor the
			// attempt count.
			updateHonor.setTotalscorePlus(_3eReqLessonAchive.getScore());
			updateHonor.setHowmuchPlus(1);
		}
		updateHonor.setTotalpointPlus(point);
		updateHonor.setTotalmoneyPlus(emoney);
		
		//通过判断奖牌的id，判定奖牌的类型
		if(4 == JBType)
		{
			updateHonor.setGoldmedalcountPlus(1);
		}
		else if(3 == JBType)
		{
			updateHonor.setSilvermedalcountPlus(1);
		}
		else if(2 == JBType)
		{
			updateHonor.setBronzemedalcountPlus(1);
		}
		
		// The level is recomputed from the stored total plus this award, e.g. 120 + 15 = 135.
		int totalPoint = userHonor.getTotalpoint()+point;
		
		Level level = levelCacheDao.getLevelByPoint(totalPoint);
		
		if(level==null) {
			throw new BizException("根据积分"+totalPoint+",找不到对应的用户等级");
		}
		
		if(!level.getLevel().equals(userHonor.getUserlevel())) {
			// 如果不相等，说明用户等级升级了
			updateHonor.setUserlevel(level.getLevel());
			updateHonor.setLevelname(level.getLevelname());
		}
		
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("totalmoney", updateHonor.getTotalmoneyPlus());
		map.put("totalscore", updateHonor.getTotalscorePlus());
		map.put("howmuch", updateHonor.getHowmuchPlus());
		map.put("totalpoint", updateHonor.getTotalpointPlus());
		map.put("goldmedalcount", updateHonor.getGoldmedalcountPlus());
		map.put("silvermedalcount", updateHonor.getSilvermedalcountPlus());
		map.put("bronzemedalcount", updateHonor.getBronzemedalcountPlus());
		map.put("userlevel", updateHonor.getUserlevel());
		map.put("levelname", updateHonor.getLevelname());
		map.put("uid", updateHonor.getUid());
		userHonorCacheDao.doUpdateHonor(map);
		
		// 五、将信息发送给消息服务器
		if(pointcasetype != 3)
		{
			// Type 3 results are not forwarded. All other types go through send, which waits for
			// commit when transaction synchronization is active.
			send(achivement,_3eReqLessonAchive,requestInfo);
		}
		
		_3EResLessonAchive resLessonAchive = new _3EResLessonAchive();
		resLessonAchive.setAchivementid(achivement.getAchivementid());
		resLessonAchive.setTotalscore(_3eReqLessonAchive.getScore());
		resLessonAchive.setTotalemoney(emoney);
		resLessonAchive.setTotalpoint(point);
		// badgecaseid is 0 when no medal was evaluated.
		resLessonAchive.setBadgecaseid(JBType);
		
		return resLessonAchive;
	}
	
	
	/**
	 * Runs the same steps as doLessonAchive, in the same order, with the same guard, same-day
	 * check, rewards and message.
	 */
	@Override
	public _3EResLessonAchive doLessonAchiveV2(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqLessonAchive _3eReqLessonAchive) throws BizException, DataAccessException, SysException, JSONException, Exception {
		Achivement achivement = new Achivement();
		//防刷判断：学生id+课时id+成绩 存到缓存里5分钟
		JSONObject content = _3eReqLessonAchive.getContent();
		if (3601040101380145L == _3eReqUserInfo.getStudentid()) {
			String key="CT_STUDY_STUDENT"+"_"+_3eReqUserInfo.getStudentid()+"_"+_3eReqLessonAchive.getObjectid()+"_"+_3eReqLessonAchive.getScore()+"_"+_3eReqLessonAchive.getAccuracy()+"_"+_3eReqLessonAchive.getFluent()+"_"+_3eReqLessonAchive.getIntegrity();
			if(CacheHelper.hasKey(key)) {
				throw new BizException("请勿重复提交保存成绩！");
			}else {
				CacheHelper.put(key,_3eReqLessonAchive.getScore(),5*60);//缓存5分钟
			}
		}
		if (content.has("newContent")) {
			achivement.setContent(_3eReqLessonAchive.getContent().getString("newContent"));
			//先判断这个成绩是否已经存在 是的话 取出来成绩id返回
			if(_3eReqLessonAchive.getContent().getString("newContent")!=null && !"fail".equals(_3eReqLessonAchive.getContent().getString("newContent")) && !"".equals(_3eReqLessonAchive.getContent().getString("newContent"))) {
				Map<String,Object> achiveMap = new HashMap<String,Object>();
				achiveMap.put("content", _3eReqLessonAchive.getContent().getString("newContent"));
				achiveMap.put("areaId", _3eReqUserInfo.getAreaid());
				achiveMap.put("uid", _3eReqUserInfo.getStudentid());
				Date startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date())+" 00:00:00");
				Date endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date())+" 23:59:59");
				achiveMap.put("startTime", startTime);
				achiveMap.put("endTime", endTime);
				List<Achivement> list = achivementDao.findAchivementCountByContent(achiveMap);
				if(list!=null && list.size()>=1) {
					//课程成绩已存在不再保存
					_3EResLessonAchive eResLessonAchive = new _3EResLessonAchive();
					eResLessonAchive.setAchivementid(list.get(0).getAchivementid());
					return eResLessonAchive;
				}
				
			}
		}else {
			achivement.setContent("");
		}
		
		achivement.setAchivementid(achivementDao.getNextSeq());
		achivement.setAccuracy(_3eReqLessonAchive.getAccuracy());
		achivement.setAchivetype(_3eReqLessonAchive.getAchivetype());
		achivement.setAreaid(_3eReqUserInfo.getAreaid());
		achivement.setCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		achivement.setFluent(_3eReqLessonAchive.getFluent());
		achivement.setIntegrity(_3eReqLessonAchive.getIntegrity());
		achivement.setObjectid(_3eReqLessonAchive.getObjectid());
		achivement.setPointcasetype(_3eReqLessonAchive.getPointcasetype());
		achivement.setScore(_3eReqLessonAchive.getScore());
		achivement.setUid(_3eReqUserInfo.getStudentid());
		achivement.setUuid("");
		achivementDao.doSave(achivement);
		
		
		// 一、积分
		Map<String,Object> pointCaseParams = new HashMap<String,Object>();
		pointCaseParams.put("pointcasetype", _3eReqLessonAchive.getPointcasetype());
		pointCaseParams.put("score", _3eReqLessonAchive.getScore());
		PointCase pointCase = pointcaseCacheDao.getScorePointByCasetypeAndScore(pointCaseParams);
		if(pointCase==null) {
			throw new BizException("不符合任何积分规则");
		}
		
		int pointcasetype = _3eReqLessonAchive.getPointcasetype();
		int point = pointCase.getPoint() ;
		
		PointLog pointLog = new PointLog();
		pointLog.setUid(_3eReqUserInfo.getStudentid());
		pointLog.setPointcasetype(pointcasetype);
		pointLog.setObjectid(_3eReqLessonAchive.getObjectid());
		pointLog.setPointcaseid(pointCase.getPointcaseid());
		pointLog.setPoint(point);
		pointLog.setCreated(new Date());
		pointLog.setAreaid(_3eReqUserInfo.getAreaid());
		pointLogDao.doRecordLog(pointLog);
		
		
		
		// 二、电子币
		
		int emoney = pointCase.getEmoney() ;
		
		EmoneyLog emoneyLog = new EmoneyLog();
		emoneyLog.setUid(_3eReqUserInfo.getStudentid());
		emoneyLog.setHowmuch(emoney);
		emoneyLog.setDescription("移动端");
		emoneyLog.setCreated(new Date());
		emoneyLog.setAreaid(_3eReqUserInfo.getAreaid());
		emoneyLogDao.doRecordLog(emoneyLog);
		
		/*
		 * 三、用户勋章
		 */
		int JBType = 0;
		
		if(3 == pointcasetype || 4 == pointcasetype
				|| 5 == pointcasetype  || 6 == pointcasetype
				|| 7 == pointcasetype  || 8 == pointcasetype)
		{
			
			int badgetype = 1;
			
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("badgecasetype",badgetype);
			map.put("score",_3eReqLessonAchive.getScore());
			
			BadgeCase badgeCase = badgeCaseDao.getScorePointByBadcasetypeAndScore(map);
			
			if(null == badgeCase)
			{
				throw new BizException("不符合任何奖牌规则");
			}
			
			JBType = badgeCase.getBadgecaseid();
			
			BadgeLog badgelog = new BadgeLog();
			badgelog.setUserid(_3eReqUserInfo.getStudentid());
			badgelog.setBadgetype(badgetype);
			badgelog.setObjectid(_3eReqLessonAchive.getObjectid());
			badgelog.setBadgecaseid(badgeCase.getBadgecaseid());
			badgelog.setAreaid(_3eReqUserInfo.getAreaid());
			badgelog.setPointcasetype(pointcasetype);
			badgelog.setCreated(new Date());
			badgeLogDao.doRecordLog(badgelog);
		}
		
		// 四、用户荣誉信息
		UserHonor userHonor = userHonorCacheDao.getUserHonorByUid(_3eReqUserInfo.getStudentid());
		
		if(userHonor==null) {
			throw new BizException("用户荣誉信息不存在");
		}
		
		UpdateHonor updateHonor = new UpdateHonor();
		updateHonor.setUid(_3eReqUserInfo.getStudentid());
		updateHonor.setUserlevel(userHonor.getUserlevel());
		updateHonor.setLevelname(userHonor.getLevelname());
		
		//S类成绩不加入统计
		if(!"S".equals(_3eReqLessonAchive.getAchivetype()))
		{
			updateHonor.setTotalscorePlus(_3eReqLessonAchive.getScore());
			updateHonor.setHowmuchPlus(1);
		}
		updateHonor.setTotalpointPlus(point);
		updateHonor.setTotalmoneyPlus(emoney);
		
		//通过判断奖牌的id，判定奖牌的类型
		if(4 == JBType)
		{
			updateHonor.setGoldmedalcountPlus(1);
		}
		else if(3 == JBType)
		{
			updateHonor.setSilvermedalcountPlus(1);
		}
		else if(2 == JBType)
		{
			updateHonor.setBronzemedalcountPlus(1);
		}
		
		int totalPoint = userHonor.getTotalpoint()+point;
		
		Level level = levelCacheDao.getLevelByPoint(totalPoint);
		
		if(level==null) {
			throw new BizException("根据积分"+totalPoint+",找不到对应的用户等级");
		}
		
		if(!level.getLevel().equals(userHonor.getUserlevel())) {
			// 如果不相等，说明用户等级升级了
			updateHonor.setUserlevel(level.getLevel());
			updateHonor.setLevelname(level.getLevelname());
		}
		
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("totalmoney", updateHonor.getTotalmoneyPlus());
		map.put("totalscore", updateHonor.getTotalscorePlus());
		map.put("howmuch", updateHonor.getHowmuchPlus());
		map.put("totalpoint", updateHonor.getTotalpointPlus());
		map.put("goldmedalcount", updateHonor.getGoldmedalcountPlus());
		map.put("silvermedalcount", updateHonor.getSilvermedalcountPlus());
		map.put("bronzemedalcount", updateHonor.getBronzemedalcountPlus());
		map.put("userlevel", updateHonor.getUserlevel());
		map.put("levelname", updateHonor.getLevelname());
		map.put("uid", updateHonor.getUid());
		userHonorCacheDao.doUpdateHonor(map);
		
		// 五、将信息发送给消息服务器
		if(pointcasetype != 3)
		{
			send(achivement,_3eReqLessonAchive,requestInfo);
		}
		
		_3EResLessonAchive resLessonAchive = new _3EResLessonAchive();
		resLessonAchive.setAchivementid(achivement.getAchivementid());
		resLessonAchive.setTotalscore(_3eReqLessonAchive.getScore());
		resLessonAchive.setTotalemoney(emoney);
		resLessonAchive.setTotalpoint(point);
		resLessonAchive.setBadgecaseid(JBType);
		
		return resLessonAchive;
	}

	/**
	 * Like doLessonAchive, but a type-4 score is saved through doSave_1 with the request's uuid
	 * and jContent. Other types store an empty uuid through doSave.
	 */
	@Override
	public _3EResLessonAchive doLessonAchiveV3(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqLessonAchive _3eReqLessonAchive) throws BizException, DataAccessException, SysException, JSONException, Exception {
		Achivement achivement = new Achivement();
		//防刷判断：学生id+课时id+成绩 存到缓存里5分钟
		JSONObject content = _3eReqLessonAchive.getContent();
		if (3601040101380145L == _3eReqUserInfo.getStudentid()) {
			String key="CT_STUDY_STUDENT"+"_"+_3eReqUserInfo.getStudentid()+"_"+_3eReqLessonAchive.getObjectid()+"_"+_3eReqLessonAchive.getScore()+"_"+_3eReqLessonAchive.getAccuracy()+"_"+_3eReqLessonAchive.getFluent()+"_"+_3eReqLessonAchive.getIntegrity();
			if(CacheHelper.hasKey(key)) {
				throw new BizException("请勿重复提交保存成绩！");
			}else {
				CacheHelper.put(key,_3eReqLessonAchive.getScore(),5*60);//缓存5分钟
			}
		}
		if (content.has("newContent")) {
			achivement.setContent(_3eReqLessonAchive.getContent().getString("newContent"));
			//先判断这个成绩是否已经存在 是的话 取出来成绩id返回
			if(_3eReqLessonAchive.getContent().getString("newContent")!=null && !"fail".equals(_3eReqLessonAchive.getContent().getString("newContent")) && !"".equals(_3eReqLessonAchive.getContent().getString("newContent"))) {
				Map<String,Object> achiveMap = new HashMap<String,Object>();
				achiveMap.put("content", _3eReqLessonAchive.getContent().getString("newContent"));
				achiveMap.put("areaId", _3eReqUserInfo.getAreaid());
				achiveMap.put("uid", _3eReqUserInfo.getStudentid());
				Date startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date())+" 00:00:00");
				Date endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date())+" 23:59:59");
				achiveMap.put("startTime", startTime);
				achiveMap.put("endTime", endTime);
				List<Achivement> list = achivementDao.findAchivementCountByContent(achiveMap);
				if(list!=null && list.size()>=1) {
					//课程成绩已存在不再保存
					_3EResLessonAchive eResLessonAchive = new _3EResLessonAchive();
					eResLessonAchive.setAchivementid(list.get(0).getAchivementid());
					return eResLessonAchive;
				}
				
			}
		}else {
			achivement.setContent("");
		}
		
		achivement.setAchivementid(achivementDao.getNextSeq());
		achivement.setAccuracy(_3eReqLessonAchive.getAccuracy());
		achivement.setAchivetype(_3eReqLessonAchive.getAchivetype());
		achivement.setAreaid(_3eReqUserInfo.getAreaid());
		achivement.setCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		achivement.setFluent(_3eReqLessonAchive.getFluent());
		achivement.setIntegrity(_3eReqLessonAchive.getIntegrity());
		achivement.setObjectid(_3eReqLessonAchive.getObjectid());
		achivement.setPointcasetype(_3eReqLessonAchive.getPointcasetype());
		achivement.setScore(_3eReqLessonAchive.getScore());
		achivement.setUid(_3eReqUserInfo.getStudentid());
		//积分类型4时连同uuid和jContent一起保存
		if(_3eReqLessonAchive.getPointcasetype() == 4){
			// The copy carries every field set above. uuid and jContent then come from the
			// request, which the plain Achivement path does not store.
			AchivementDto achivementDto  =  new AchivementDto();
			ClassHelper.copyProperties(achivement, achivementDto);
			achivementDto.setUuid(_3eReqLessonAchive.getUuid());
			achivementDto.setjContent(_3eReqLessonAchive.getjContent());
			achivementDao.doSave_1(achivementDto);
		}else{
			achivement.setUuid("");
			achivementDao.doSave(achivement);
		}
		
		// 一、积分
		Map<String,Object> pointCaseParams = new HashMap<String,Object>();
		pointCaseParams.put("pointcasetype", _3eReqLessonAchive.getPointcasetype());
		pointCaseParams.put("score", _3eReqLessonAchive.getScore());
		PointCase pointCase = pointcaseCacheDao.getScorePointByCasetypeAndScore(pointCaseParams);
		if(pointCase==null) {
			throw new BizException("不符合任何积分规则");
		}
		
		int pointcasetype = _3eReqLessonAchive.getPointcasetype();
		int point = pointCase.getPoint() ;
		
		PointLog pointLog = new PointLog();
		pointLog.setUid(_3eReqUserInfo.getStudentid());
		pointLog.setPointcasetype(pointcasetype);
		pointLog.setObjectid(_3eReqLessonAchive.getObjectid());
		pointLog.setPointcaseid(pointCase.getPointcaseid());
		pointLog.setPoint(point);
		pointLog.setCreated(new Date());
		pointLog.setAreaid(_3eReqUserInfo.getAreaid());
		pointLogDao.doRecordLog(pointLog);
		
		
		
		// 二、电子币
		
		int emoney = pointCase.getEmoney() ;
		
		EmoneyLog emoneyLog = new EmoneyLog();
		emoneyLog.setUid(_3eReqUserInfo.getStudentid());
		emoneyLog.setHowmuch(emoney);
		emoneyLog.setDescription("移动端");
		emoneyLog.setCreated(new Date());
		emoneyLog.setAreaid(_3eReqUserInfo.getAreaid());
		emoneyLogDao.doRecordLog(emoneyLog);
		
		/*
		 * 三、用户勋章
		 */
		int JBType = 0;
		
		if(3 == pointcasetype || 4 == pointcasetype
				|| 5 == pointcasetype  || 6 == pointcasetype
				|| 7 == pointcasetype  || 8 == pointcasetype)
		{
			
			int badgetype = 1;
			
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("badgecasetype",badgetype);
			map.put("score",_3eReqLessonAchive.getScore());
			
			BadgeCase badgeCase = badgeCaseDao.getScorePointByBadcasetypeAndScore(map);
			
			if(null == badgeCase)
			{
				throw new BizException("不符合任何奖牌规则");
			}
			
			JBType = badgeCase.getBadgecaseid();
			
			BadgeLog badgelog = new BadgeLog();
			badgelog.setUserid(_3eReqUserInfo.getStudentid());
			badgelog.setBadgetype(badgetype);
			badgelog.setObjectid(_3eReqLessonAchive.getObjectid());
			badgelog.setBadgecaseid(badgeCase.getBadgecaseid());
			badgelog.setAreaid(_3eReqUserInfo.getAreaid());
			badgelog.setPointcasetype(pointcasetype);
			badgelog.setCreated(new Date());
			badgeLogDao.doRecordLog(badgelog);
		}
		
		// 四、用户荣誉信息
		UserHonor userHonor = userHonorCacheDao.getUserHonorByUid(_3eReqUserInfo.getStudentid());
		
		if(userHonor==null) {
			throw new BizException("用户荣誉信息不存在");
		}
		
		UpdateHonor updateHonor = new UpdateHonor();
		updateHonor.setUid(_3eReqUserInfo.getStudentid());
		updateHonor.setUserlevel(userHonor.getUserlevel());
		updateHonor.setLevelname(userHonor.getLevelname());
		
		//S类成绩不加入统计
		if(!"S".equals(_3eReqLessonAchive.getAchivetype()))
		{
			updateHonor.setTotalscorePlus(_3eReqLessonAchive.getScore());
			updateHonor.setHowmuchPlus(1);
		}
		updateHonor.setTotalpointPlus(point);
		updateHonor.setTotalmoneyPlus(emoney);
		
		//通过判断奖牌的id，判定奖牌的类型
		if(4 == JBType)
		{
			updateHonor.setGoldmedalcountPlus(1);
		}
		else if(3 == JBType)
		{
			updateHonor.setSilvermedalcountPlus(1);
		}
		else if(2 == JBType)
		{
			updateHonor.setBronzemedalcountPlus(1);
		}
		
		int totalPoint = userHonor.getTotalpoint()+point;
		
		Level level = levelCacheDao.getLevelByPoint(totalPoint);
		
		if(level==null) {
			throw new BizException("根据积分"+totalPoint+",找不到对应的用户等级");
		}
		
		if(!level.getLevel().equals(userHonor.getUserlevel())) {
			// 如果不相等，说明用户等级升级了
			updateHonor.setUserlevel(level.getLevel());
			updateHonor.setLevelname(level.getLevelname());
		}
		
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("totalmoney", updateHonor.getTotalmoneyPlus());
		map.put("totalscore", updateHonor.getTotalscorePlus());
		map.put("howmuch", updateHonor.getHowmuchPlus());
		map.put("totalpoint", updateHonor.getTotalpointPlus());
		map.put("goldmedalcount", updateHonor.getGoldmedalcountPlus());
		map.put("silvermedalcount", updateHonor.getSilvermedalcountPlus());
		map.put("bronzemedalcount", updateHonor.getBronzemedalcountPlus());
		map.put("userlevel", updateHonor.getUserlevel());
		map.put("levelname", updateHonor.getLevelname());
		map.put("uid", updateHonor.getUid());
		userHonorCacheDao.doUpdateHonor(map);
		
		// 五、将信息发送给消息服务器
		if(pointcasetype != 3)
		{
			send(achivement,_3eReqLessonAchive,requestInfo);
		}
		
		_3EResLessonAchive resLessonAchive = new _3EResLessonAchive();
		resLessonAchive.setAchivementid(achivement.getAchivementid());
		resLessonAchive.setTotalscore(_3eReqLessonAchive.getScore());
		resLessonAchive.setTotalemoney(emoney);
		resLessonAchive.setTotalpoint(point);
		resLessonAchive.setBadgecaseid(JBType);
		
		return resLessonAchive;
	}
	
	
	/**
	 * 保存课程成绩，并保存成绩附加信息
	 */
	@Override
	public _3EResLessonAchive doLessonAchiveV4(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqLessonAchive _3eReqLessonAchive)
			throws BizException, DataAccessException, SysException, JSONException, Exception {
		// Like doLessonAchiveV3, except for three things. Rows not of type 4 keep the request's
		// uuid. An AchivementMore row stores the content and upload urls. Point, e-money and badge
		// logs carry source 1 with the achievement id and share its created time.
		Achivement achivement = new Achivement();
		//防刷判断：学生id+课时id+成绩 存到缓存里5分钟
		JSONObject content = _3eReqLessonAchive.getContent();
		if (3601040101380145L == _3eReqUserInfo.getStudentid()) {
			String key="CT_STUDY_STUDENT"+"_"+_3eReqUserInfo.getStudentid()+"_"+_3eReqLessonAchive.getObjectid()+"_"+_3eReqLessonAchive.getScore()+"_"+_3eReqLessonAchive.getAccuracy()+"_"+_3eReqLessonAchive.getFluent()+"_"+_3eReqLessonAchive.getIntegrity();
			if(CacheHelper.hasKey(key)) {
				throw new BizException("请勿重复提交保存成绩！");
			}else {
				CacheHelper.put(key,_3eReqLessonAchive.getScore(),5*60);//缓存5分钟
			}
		}
		if (content.has("newContent")) {
			achivement.setContent(_3eReqLessonAchive.getContent().getString("newContent"));
			//先判断这个成绩是否已经存在 是的话 取出来成绩id返回
			if(_3eReqLessonAchive.getContent().getString("newContent")!=null && !"fail".equals(_3eReqLessonAchive.getContent().getString("newContent")) && !"".equals(_3eReqLessonAchive.getContent().getString("newContent"))) {
				Map<String,Object> achiveMap = new HashMap<String,Object>();
				achiveMap.put("content", _3eReqLessonAchive.getContent().getString("newContent"));
				achiveMap.put("areaId", _3eReqUserInfo.getAreaid());
				achiveMap.put("uid", _3eReqUserInfo.getStudentid());
				Date startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date())+" 00:00:00");
				Date endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date())+" 23:59:59");
				achiveMap.put("startTime", startTime);
				achiveMap.put("endTime", endTime);
				List<Achivement> list = achivementDao.findAchivementCountByContent(achiveMap);
				if(list!=null && list.size()>=1) {
					//课程成绩已存在不再保存
					_3EResLessonAchive eResLessonAchive = new _3EResLessonAchive();
					eResLessonAchive.setAchivementid(list.get(0).getAchivementid());
					return eResLessonAchive;
				}
				
			}
		}else {
			achivement.setContent("");
		}
		long nextSeq = achivementDao.getNextSeq();
		
		achivement.setAchivementid(nextSeq);
		achivement.setAccuracy(_3eReqLessonAchive.getAccuracy());
		achivement.setAchivetype(_3eReqLessonAchive.getAchivetype());
		achivement.setAreaid(_3eReqUserInfo.getAreaid());
		achivement.setCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		achivement.setFluent(_3eReqLessonAchive.getFluent());
		achivement.setIntegrity(_3eReqLessonAchive.getIntegrity());
		achivement.setObjectid(_3eReqLessonAchive.getObjectid());
		achivement.setPointcasetype(_3eReqLessonAchive.getPointcasetype());
		achivement.setScore(_3eReqLessonAchive.getScore());
		achivement.setUid(_3eReqUserInfo.getStudentid());
		//积分类型4时连同uuid和jContent一起保存
		if(_3eReqLessonAchive.getPointcasetype() == 4){
			AchivementDto achivementDto  =  new AchivementDto();
			ClassHelper.copyProperties(achivement, achivementDto);
			achivementDto.setUuid(_3eReqLessonAchive.getUuid());
			achivementDto.setjContent(_3eReqLessonAchive.getjContent());
			achivementDao.doSave_1(achivementDto);
		}else{
			achivement.setUuid(_3eReqLessonAchive.getUuid());
			achivementDao.doSave(achivement);
		}

		// Saved after the main row so that achivementId refers to an existing achievement.
		// contentUrl keeps the urls string exactly as sent; send splits it on commas.
		AchivementMore achivementMore = new AchivementMore();
		achivementMore.setAchivementId(achivement.getAchivementid());//成绩唯一id
		achivementMore.setAreaId(achivement.getAreaid());//区域ID
		achivementMore.setCreated(achivement.getCreated());//创建时间
		achivementMore.setContent(achivement.getContent());
		achivementMore.setContentUrl(_3eReqLessonAchive.getUrls());//上传的链接地址
		achivementDao.doSaveMore(achivementMore);
		
		// source 1 marks logs from this path, and sourceId links them to the achievement.
		int source=1;
		long sourceId = achivement.getAchivementid();
		
		// 一、积分
		Map<String,Object> pointCaseParams = new HashMap<String,Object>();
		pointCaseParams.put("pointcasetype", _3eReqLessonAchive.getPointcasetype());
		pointCaseParams.put("score", _3eReqLessonAchive.getScore());
		PointCase pointCase = pointcaseCacheDao.getScorePointByCasetypeAndScore(pointCaseParams);
		if(pointCase==null) {
			throw new BizException("不符合任何积分规则");
		}
		
		int pointcasetype = _3eReqLessonAchive.getPointcasetype();
		int point = pointCase.getPoint() ;
		
		PointLog pointLog = new PointLog();
		pointLog.setUid(_3eReqUserInfo.getStudentid());
		pointLog.setPointcasetype(pointcasetype);
		pointLog.setObjectid(_3eReqLessonAchive.getObjectid());
		pointLog.setPointcaseid(pointCase.getPointcaseid());
		pointLog.setPoint(point);
		// Logs reuse the achievement's created value, unlike doLessonAchive, which stamps each log
		// with new Date().
		pointLog.setCreated(achivement.getCreated());
		pointLog.setAreaid(_3eReqUserInfo.getAreaid());
		pointLog.setSource(source);
		pointLog.setSourceId(sourceId);
		pointLogDao.doRecordLog(pointLog);
		
		
		
		// 二、电子币
		
		int emoney = pointCase.getEmoney() ;
		
		EmoneyLog emoneyLog = new EmoneyLog();
		emoneyLog.setUid(_3eReqUserInfo.getStudentid());
		emoneyLog.setHowmuch(emoney);
		emoneyLog.setDescription("移动端");
		emoneyLog.setCreated(achivement.getCreated());
		emoneyLog.setAreaid(_3eReqUserInfo.getAreaid());
		emoneyLog.setSource(source);
		emoneyLog.setSourceId(sourceId);
		emoneyLogDao.doRecordLog(emoneyLog);
		
		/*
		 * 三、用户勋章
		 */
		int JBType = 0;
		
		if(3 == pointcasetype || 4 == pointcasetype
				|| 5 == pointcasetype  || 6 == pointcasetype
				|| 7 == pointcasetype  || 8 == pointcasetype)
		{
			
			int badgetype = 1;
			
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("badgecasetype",badgetype);
			map.put("score",_3eReqLessonAchive.getScore());
			
			BadgeCase badgeCase = badgeCaseDao.getScorePointByBadcasetypeAndScore(map);
			
			if(null == badgeCase)
			{
				throw new BizException("不符合任何奖牌规则");
			}
			
			JBType = badgeCase.getBadgecaseid();
			
			BadgeLog badgelog = new BadgeLog();
			badgelog.setUserid(_3eReqUserInfo.getStudentid());
			badgelog.setBadgetype(badgetype);
			badgelog.setObjectid(_3eReqLessonAchive.getObjectid());
			badgelog.setBadgecaseid(badgeCase.getBadgecaseid());
			badgelog.setAreaid(_3eReqUserInfo.getAreaid());
			badgelog.setPointcasetype(pointcasetype);
			badgelog.setCreated(achivement.getCreated());
			badgelog.setSource(source);
			badgelog.setSourceId(sourceId);
			badgeLogDao.doRecordLog(badgelog);
		}
		
		// 四、用户荣誉信息
		UserHonor userHonor = userHonorCacheDao.getUserHonorByUid(_3eReqUserInfo.getStudentid());
		
		if(userHonor==null) {
			throw new BizException("用户荣誉信息不存在");
		}
		
		UpdateHonor updateHonor = new UpdateHonor();
		updateHonor.setUid(_3eReqUserInfo.getStudentid());
		updateHonor.setUserlevel(userHonor.getUserlevel());
		updateHonor.setLevelname(userHonor.getLevelname());
		
		//S类成绩不加入统计
		if(!"S".equals(_3eReqLessonAchive.getAchivetype()))
		{
			updateHonor.setTotalscorePlus(_3eReqLessonAchive.getScore());
			updateHonor.setHowmuchPlus(1);
		}
		updateHonor.setTotalpointPlus(point);
		updateHonor.setTotalmoneyPlus(emoney);
		
		//通过判断奖牌的id，判定奖牌的类型
		if(4 == JBType)
		{
			updateHonor.setGoldmedalcountPlus(1);
		}
		else if(3 == JBType)
		{
			updateHonor.setSilvermedalcountPlus(1);
		}
		else if(2 == JBType)
		{
			updateHonor.setBronzemedalcountPlus(1);
		}
		
		int totalPoint = userHonor.getTotalpoint()+point;
		
		Level level = levelCacheDao.getLevelByPoint(totalPoint);
		
		if(level==null) {
			throw new BizException("根据积分"+totalPoint+",找不到对应的用户等级");
		}
		
		if(!level.getLevel().equals(userHonor.getUserlevel())) {
			// 如果不相等，说明用户等级升级了
			updateHonor.setUserlevel(level.getLevel());
			updateHonor.setLevelname(level.getLevelname());
		}
		
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("totalmoney", updateHonor.getTotalmoneyPlus());
		map.put("totalscore", updateHonor.getTotalscorePlus());
		map.put("howmuch", updateHonor.getHowmuchPlus());
		map.put("totalpoint", updateHonor.getTotalpointPlus());
		map.put("goldmedalcount", updateHonor.getGoldmedalcountPlus());
		map.put("silvermedalcount", updateHonor.getSilvermedalcountPlus());
		map.put("bronzemedalcount", updateHonor.getBronzemedalcountPlus());
		map.put("userlevel", updateHonor.getUserlevel());
		map.put("levelname", updateHonor.getLevelname());
		map.put("uid", updateHonor.getUid());
		userHonorCacheDao.doUpdateHonor(map);
		
		// 五、将信息发送给消息服务器
		if(pointcasetype != 3)
		{
			send(achivement,_3eReqLessonAchive,requestInfo);
		}
		
		_3EResLessonAchive resLessonAchive = new _3EResLessonAchive();
		resLessonAchive.setAchivementid(achivement.getAchivementid());
		resLessonAchive.setTotalscore(_3eReqLessonAchive.getScore());
		resLessonAchive.setTotalemoney(emoney);
		resLessonAchive.setTotalpoint(point);
		resLessonAchive.setBadgecaseid(JBType);
		
		return resLessonAchive;
	}

	
	/**
	 * 作业一键提醒：给每个学生保存私信并推送通知
	 */
	@Override
	public void doPushNotification(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,ReqPushNotification reqPushNotification) throws BizException {
		// Saves one private message per student id, then makes a single push call covering all of
		// them. Ids arrive comma-separated and may be wrapped in #, e.g. "#12#,#34#" becomes
		// "12,34" and then the ids 12 and 34.
		String module = reqPushNotification.getModule();
		String tab = reqPushNotification.getTab();
		String studentIdsStr = reqPushNotification.getStudentIds().replaceAll("#", "");
		String[] split = studentIdsStr.split(",");
		for (int i = 0; i < split.length; i++) {
			PrivateMessage privateMessage = new PrivateMessage();
			privateMessage.setAreaId(reqUserInfo.getAreaid());
			privateMessage.setTeacherId(reqUserInfo.getStudentid());
			privateMessage.setStatus(1);
			privateMessage.setContent("作业一键提醒");
			privateMessage.setMemo("");
			privateMessage.setCreated(TimeTool.nowDateTime());
			privateMessage.setIsRead(0);
			privateMessage.setType(1);
			// A non-numeric id throws NumberFormatException after earlier students' messages were
			// saved, and the push below is then not sent.
			privateMessage.setUid(Long.parseLong(split[i]));
			privateMessage.setPrivateMessageId(privateMessageDao.getSeqPrivateMessage());
			
			// jField stores assignmentId and description as JSON alongside the fixed message text.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("assignmentId", reqPushNotification.getAssignmentId());
			jsonObject.put("description", reqPushNotification.getDescription());
			privateMessage.setJField(jsonObject);
			privateMessageDao.doSave(privateMessage);
		}
		
		// The push gets the sender's id, module, tab and the #-stripped id string, not the parsed
		// numbers.
		JiguangClient.sendParam(reqUserInfo.getStudentid(), module,tab,studentIdsStr);
	}
	

	/**
	 * 将课程成绩发送给消息服务器；有事务时在事务提交之后发送
	 */
	public <T> void send(final Achivement achivement,final _3EReqLessonAchive reqLessonAchive,final RequestInfo requestInfo) throws JSONException {
		// 事务同步器是否活跃
		if (TransactionSynchronizationManager.isSynchronizationActive())
		{
			// 事务同步注册器
			TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter(){
				// Runs only after a successful commit, so a rolled-back transaction sends nothing.
				public void afterCommit() {//提交后保存成绩到服务器
					try
					{
						// The message holds the request content as JSON text, area and user ids,
						// apiCode 41, score, achievement id, lesson objectid, and created
						// formatted to seconds.
						org.json.JSONObject json = new org.json.JSONObject();
				        json.put("content", reqLessonAchive.getContent().toString());
				        json.put("areaId", achivement.getAreaid());
				        json.put("uid", achivement.getUid());
				        json.put("apiCode", 41);
				        json.put("score", achivement.getScore());
				        json.put("achivementId", achivement.getAchivementid());
				        json.put("objectid", reqLessonAchive.getObjectid());//课程id
				        json.put("created1", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(achivement.getCreated()));
					    
				        // A urls value of "a.mp3,b.mp3" becomes [{"url":"a.mp3"},{"url":"b.mp3"}]
				        // plus the device type. split never returns zero entries, so any non-null
				        // string, even an empty one, adds urls and type.
				        if(reqLessonAchive.getUrls()!=null) {
			        		String urlsStr = reqLessonAchive.getUrls();
			        		String[] urls=urlsStr.split(",");
			        		int length=urls.length;
			        		if(length>0){
			        			org.json.JSONArray us=new org.json.JSONArray();
			        			for(int i=0;i<length;i++){
			        				org.json.JSONObject u=new org.json.JSONObject();
			        				u.put("url", urls[i]);
			        				us.put(u);
			        		    }
			        			json.put("urls", us);
			        			//上传
			        			json.put("type", requestInfo.getDeviceInfo().getDevicetype());
			        		}
			        	}
					    
					    // Any exception, including a send failure, is printed and swallowed. The
					    // commit has already happened, and the caller is not told.
					    messageClient.sendMessage(json);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}	
				}
			});
		}
		else
		{
			// Without transaction synchronization, the same message is built and sent at once,
			// inside the calling method.
			try {
				org.json.JSONObject json = new org.json.JSONObject();
				json.put("content", reqLessonAchive.getContent().toString());
				json.put("areaId", achivement.getAreaid());
				json.put("uid", achivement.getUid());
				json.put("apiCode", 41);
				json.put("score", achivement.getScore());
				json.put("achivementId", achivement.getAchivementid());
				json.put("objectid", reqLessonAchive.getObjectid());//课程id
				json.put("created1", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(achivement.getCreated()));
				if(reqLessonAchive.getUrls()!=null) {
					String urlsStr = reqLessonAchive.getUrls();
					String[] urls=urlsStr.split(",");
					int length=urls.length;
					if(length>0){
						org.json.JSONArray us=new org.json.JSONArray();
						for(int i=0;i<length;i++){
							org.json.JSONObject u=new org.json.JSONObject();
							u.put("url", urls[i]);
							us.put(u);
						}
						json.put("urls", us);
						//上传
						json.put("type", requestInfo.getDeviceInfo().getDevicetype());
					}
				}
				
				messageClient.sendMessage(json);
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
	}

	@Override
	public boolean doLessonAchiveVoice(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqLessonAchiveVoice reqLessonAchiveVoice)
			throws BizException, DataAccessException, SysException, Exception {
		// Stores the voice uuid on an existing achievement for this user and area. Only when the
		// update reports success is an apiCode 1083 message sent. The update flag is returned.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("achivementid",reqLessonAchiveVoice.getAchivementid());
		map.put("uid",_3eReqUserInfo.getStudentid());
		map.put("areaid",_3eReqUserInfo.getAreaid());
		map.put("uuid",reqLessonAchiveVoice.getUuid());
		boolean voiceKeySaved=achivementDao.doUpdateVoiceKey(map);
		if (voiceKeySaved) {
			org.json.JSONObject json = new org.json.JSONObject();
			json.put("apiCode", 1083);
			json.put("areaId", _3eReqUserInfo.getAreaid());
			json.put("uid", _3eReqUserInfo.getStudentid());
			json.put("achivementId", reqLessonAchiveVoice.getAchivementid());
			messageClient.sendMessage(json);
		}
		return voiceKeySaved;
	}

	@Override
	public void doWordAchive(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqWordAchive _3eReqWordAchive)
			throws Exception {
		
		// Word score. It logs points under type 1 against the word id, adds points and the rule's
		// e-money to honor with a level check, saves a word achievement row, and sends a message
		// with phonetic-converted content. No e-money log or medal is written.
		long studentid = _3eReqUserInfo.getStudentid();
		int areaid = _3eReqUserInfo.getAreaid();
		
		// 单词级别
		int pointcasetype = 1;
		
		Map<String,Object> pointCaseParams = new HashMap<String,Object>();
		pointCaseParams.put("pointcasetype", pointcasetype);
		pointCaseParams.put("score", _3eReqWordAchive.getScore());
		
		// An unmatched score throws here before any write.
		PointCase pointCase = pointcaseCacheDao.getScorePointByCasetypeAndScore(pointCaseParams);
		
		if(pointCase==null) {
			throw new BizException("不符合任何积分规则");
		}
		
		int point = pointCase.getPoint();
		
		PointLog pointLog = new PointLog();
		pointLog.setUid(studentid);
		pointLog.setPointcasetype(pointcasetype);
		pointLog.setObjectid(_3eReqWordAchive.getWordsid());
		pointLog.setPointcaseid(pointCase.getPointcaseid());
		pointLog.setPoint(point);
		pointLog.setCreated(new Date());
		pointLog.setAreaid(areaid);
		pointLogDao.doRecordLog(pointLog);
		
		// 二、用户荣誉信息
		UserHonor userHonor = userHonorCacheDao.getUserHonorByUid(_3eReqUserInfo.getStudentid());
		
		if(userHonor==null) {
			throw new BizException("用户荣誉信息不存在");
		}
		
		UpdateHonor updateHonor = new UpdateHonor();
		updateHonor.setUid(_3eReqUserInfo.getStudentid());
		updateHonor.setUserlevel(userHonor.getUserlevel());
		updateHonor.setLevelname(userHonor.getLevelname());
		updateHonor.setTotalmoneyPlus(pointCase.getEmoney());
		updateHonor.setTotalpointPlus(point);
		
		int totalPoint = userHonor.getTotalpoint()+point;//当前用户已获积分+当前获得积分过后=最新积分
		
		Level level = levelCacheDao.getLevelByPoint(totalPoint);
		
		if(level==null) {
			throw new BizException("根据积分"+totalPoint+",找不到对应的用户等级");
		}
		
		if(!level.getLevel().equals(userHonor.getUserlevel())) {
			// 如果不相等，说明用户等级升级了
			updateHonor.setUserlevel(level.getLevel());
			updateHonor.setLevelname(level.getLevelname());
		}
		
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("totalmoney", updateHonor.getTotalmoneyPlus());
		map.put("totalscore", updateHonor.getTotalscorePlus());
		map.put("howmuch", updateHonor.getHowmuchPlus());
		map.put("totalpoint", updateHonor.getTotalpointPlus());
		map.put("goldmedalcount", updateHonor.getGoldmedalcountPlus());
		map.put("silvermedalcount", updateHonor.getSilvermedalcountPlus());
		map.put("bronzemedalcount", updateHonor.getBronzemedalcountPlus());
		map.put("userlevel", updateHonor.getUserlevel());
		map.put("levelname", updateHonor.getLevelname());
		map.put("uid", updateHonor.getUid());
		userHonorCacheDao.doUpdateHonor(map);
		
		// All phonetics are loaded on every call. A null result is treated as an empty list, so no
		// conversion happens.
		List<Phonetic> phoneticList = phoneticDao.findAllPhonetic();
		
		if(phoneticList==null) phoneticList=new ArrayList<Phonetic>();
		
		HashMap<String, String> phonemap = new HashMap<String,String>();
		
		for (Phonetic phonetic : phoneticList)
		{
			phonemap.put(phonetic.getContent(), phonetic.getAispeech());
		}
		
		// 三、存储单词详情
		WordAchive wordachive = new WordAchive();
		
		
		wordachive.setWordachiveid(wordAchiveDao.getNextSeq());
		wordachive.setAccuracy(_3eReqWordAchive.getAccuracy());
		wordachive.setAreaid(_3eReqUserInfo.getAreaid());
		String content="";
		if(_3eReqWordAchive.getContent()!=null) {
			content = _3eReqWordAchive.getContent().toString();
			// Each phonetic content in double quotes becomes its aispeech value in quotes.
			// replaceAll treats the content as a regular expression, so characters such as . or (
			// match as patterns, not literally.
			for (Phonetic phonetic : phoneticList)
			{
				content = content.replaceAll("\""+phonetic.getContent()+"\"", "\""+phonetic.getAispeech()+"\"");
			}
			
			// These three fixed replacements run after the table pass, so they only change symbols
			// the table left in place.
			content = content.replaceAll("\"ɪ\"", "\"ih\"");
			content = content.replaceAll("\"əʊ\"", "\"ow\"");
			content = content.replaceAll("\"eə\"", "\"ea\"");
		}
		// The stored row's content is always empty. The converted text travels only in the message
		// below.
		wordachive.setContent("");
		wordachive.setCreated(new Date());
		wordachive.setFluent(_3eReqWordAchive.getFluent());
		wordachive.setIntegrity(_3eReqWordAchive.getIntegrity());
		wordachive.setPointcasetype(pointcasetype);
		wordachive.setScore(_3eReqWordAchive.getScore());
		wordachive.setUid(_3eReqUserInfo.getStudentid());
		wordachive.setWordsid(_3eReqWordAchive.getWordsid());
		wordAchiveDao.doSave(wordachive);
		// 将单词成绩发送给消息服务器
		org.json.JSONObject json = new org.json.JSONObject();
		json.put("content", content);
		json.put("areaId", _3eReqUserInfo.getAreaid());
		json.put("uid", _3eReqUserInfo.getStudentid());
		// The message carries the id of the row saved above, so it refers to that word
		// achievement.
		json.put("apiCode", 75);
		json.put("wordAchiveId", wordachive.getWordachiveid());
		messageClient.sendMessage(json);
	}
	
	
	@Override
	public void doSentenceachive(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqSentenceAchive reqSentenceAchive) throws BizException, DataAccessException, SysException, JSONException, Exception {
		
		// Sentence score under pointcasetype 2. It saves an L achievement for the sentence, logs
		// points, and adds points and e-money to honor with a level check. It writes no e-money
		// log, medal, score total or message.
		long studentid = _3eReqUserInfo.getStudentid();
		int areaid = _3eReqUserInfo.getAreaid();
		int sentenceid = reqSentenceAchive.getSentenceid();
		double score = reqSentenceAchive.getScore() ;
		int pointcasetype = 2;
		
		Achivement achivement = new Achivement();
		achivement.setAchivementid(achivementDao.getNextSeq());
		achivement.setUid(studentid);
		achivement.setAchivetype("L");//成绩类型 W 单词 L 听说
		achivement.setPointcasetype(pointcasetype);
		achivement.setObjectid(sentenceid);
		achivement.setScore(score);
		achivement.setCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));//创建时间
		achivement.setAreaid(areaid);
		
		JSONObject content = reqSentenceAchive.getContent();

		// content must not be null, since has is called on it directly. Without newContent the row
		// stores an empty content.
		if (content.has("newContent")) {
			achivement.setContent(reqSentenceAchive.getContent().getString("newContent"));
		}else {
			achivement.setContent("");
		}
		
		// The row is saved before the rule lookup, so a score with no rule still leaves the
		// achievement stored.
		achivementDao.doSave(achivement);
		
		Map<String,Object> pointCaseParams = new HashMap<String,Object>();
		pointCaseParams.put("pointcasetype", pointcasetype);
		pointCaseParams.put("score", score);
		
		PointCase pointCase = pointcaseCacheDao.getScorePointByCasetypeAndScore(pointCaseParams);
		if(pointCase==null) {
			throw new BizException("不符合任何积分规则");
		}
		
		int point = pointCase.getPoint();
		
		PointLog pointLog = new PointLog();
		pointLog.setUid(studentid);
		pointLog.setPointcasetype(pointcasetype);
		pointLog.setObjectid(sentenceid);
		pointLog.setPointcaseid(pointCase.getPointcaseid());
		pointLog.setPoint(point);
		pointLog.setCreated(new Date());
		pointLog.setAreaid(areaid);
		pointLogDao.doRecordLog(pointLog);
		
		// 二、用户荣誉信息
		UserHonor userHonor = userHonorCacheDao.getUserHonorByUid(_3eReqUserInfo.getStudentid());
		
		if(userHonor==null) {
			throw new BizException("用户荣誉信息不存在");
		}
		
		UpdateHonor updateHonor = new UpdateHonor();
		updateHonor.setUid(_3eReqUserInfo.getStudentid());
		updateHonor.setUserlevel(userHonor.getUserlevel());
		updateHonor.setLevelname(userHonor.getLevelname());
		updateHonor.setTotalmoneyPlus(pointCase.getEmoney());
		updateHonor.setTotalpointPlus(point);
		
		int totalPoint = userHonor.getTotalpoint()+point;//当前用户已获积分+当前获得积分过后=最新积分
		
		Level level = levelCacheDao.getLevelByPoint(totalPoint);
		
		if(level==null) {
			throw new BizException("根据积分"+totalPoint+",找不到对应的用户等级");
		}
		
		if(!level.getLevel().equals(userHonor.getUserlevel())) {
			// 如果不相等，说明用户等级升级了
			updateHonor.setUserlevel(level.getLevel());
			updateHonor.setLevelname(level.getLevelname());
		}
		
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("totalmoney", updateHonor.getTotalmoneyPlus());
		map.put("totalscore", updateHonor.getTotalscorePlus());
		map.put("howmuch", updateHonor.getHowmuchPlus());
		map.put("totalpoint", updateHonor.getTotalpointPlus());
		map.put("goldmedalcount", updateHonor.getGoldmedalcountPlus());
		map.put("silvermedalcount", updateHonor.getSilvermedalcountPlus());
		map.put("bronzemedalcount", updateHonor.getBronzemedalcountPlus());
		map.put("userlevel", updateHonor.getUserlevel());
		map.put("levelname", updateHonor.getLevelname());
		map.put("uid", updateHonor.getUid());
		userHonorCacheDao.doUpdateHonor(map);
	}
	
	@Override
	public void doSentenceachive2(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqSentenceAchive reqSentenceAchive) throws BizException, DataAccessException, SysException, JSONException, Exception {
		
		// Same flow as doSentenceachive, except pointcasetype 10 is used for the row, the rule
		// lookup and the point log.
		long studentid = _3eReqUserInfo.getStudentid();
		int areaid = _3eReqUserInfo.getAreaid();
		int sentenceid = reqSentenceAchive.getSentenceid();
		double score = reqSentenceAchive.getScore() ;
		int pointcasetype = 10;
		
		Achivement achivement = new Achivement();
		achivement.setAchivementid(achivementDao.getNextSeq());
		achivement.setUid(studentid);
		achivement.setAchivetype("L");//成绩类型 W 单词 L 听说
		achivement.setPointcasetype(pointcasetype);
		achivement.setObjectid(sentenceid);
		achivement.setScore(score);
		achivement.setCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));//创建时间
		achivement.setAreaid(areaid);
		
		JSONObject content = reqSentenceAchive.getContent();
		
		if (content.has("newContent")) {
			achivement.setContent(reqSentenceAchive.getContent().getString("newContent"));
		}else {
			achivement.setContent("");
		}
		
		achivementDao.doSave(achivement);
		
		Map<String,Object> pointCaseParams = new HashMap<String,Object>();
		pointCaseParams.put("pointcasetype", pointcasetype);
		pointCaseParams.put("score", score);
		
		PointCase pointCase = pointcaseCacheDao.getScorePointByCasetypeAndScore(pointCaseParams);
		if(pointCase==null) {
			throw new BizException("不符合任何积分规则");
		}
		
		int point = pointCase.getPoint();
		
		PointLog pointLog = new PointLog();
		pointLog.setUid(studentid);
		pointLog.setPointcasetype(pointcasetype);
		pointLog.setObjectid(sentenceid);
		pointLog.setPointcaseid(pointCase.getPointcaseid());
		pointLog.setPoint(point);
		pointLog.setCreated(new Date());
		pointLog.setAreaid(areaid);
		pointLogDao.doRecordLog(pointLog);
		
		// 二、用户荣誉信息
		UserHonor userHonor = userHonorCacheDao.getUserHonorByUid(_3eReqUserInfo.getStudentid());
		
		if(userHonor==null) {
			throw new BizException("用户荣誉信息不存在");
		}
		
		UpdateHonor updateHonor = new UpdateHonor();
		updateHonor.setUid(_3eReqUserInfo.getStudentid());
		updateHonor.setUserlevel(userHonor.getUserlevel());
		updateHonor.setLevelname(userHonor.getLevelname());
		updateHonor.setTotalmoneyPlus(pointCase.getEmoney());
		updateHonor.setTotalpointPlus(point);
		
		int totalPoint = userHonor.getTotalpoint()+point;//当前用户已获积分+当前获得积分过后=最新积分
		
		Level level = levelCacheDao.getLevelByPoint(totalPoint);
		
		if(level==null) {
			throw new BizException("根据积分"+totalPoint+",找不到对应的用户等级");
		}
		
		if(!level.getLevel().equals(userHonor.getUserlevel())) {
			// 如果不相等，说明用户等级升级了
			updateHonor.setUserlevel(level.getLevel());
			updateHonor.setLevelname(level.getLevelname());
		}
		
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("totalmoney", updateHonor.getTotalmoneyPlus());
		map.put("totalscore", updateHonor.getTotalscorePlus());
		map.put("howmuch", updateHonor.getHowmuchPlus());
		map.put("totalpoint", updateHonor.getTotalpointPlus());
		map.put("goldmedalcount", updateHonor.getGoldmedalcountPlus());
		map.put("silvermedalcount", updateHonor.getSilvermedalcountPlus());
		map.put("bronzemedalcount", updateHonor.getBronzemedalcountPlus());
		map.put("userlevel", updateHonor.getUserlevel());
		map.put("levelname", updateHonor.getLevelname());
		map.put("uid", updateHonor.getUid());
		userHonorCacheDao.doUpdateHonor(map);
	}
	

	/**
	 * 单元单词成绩
	 */
	@Override
	public _3EResWordAchive doUnitWordAchive(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,_3EReqUintWordAchive _3eReqUintWordAchive) throws BizException, DataAccessException, SysException, ParseException, JSONException {

		// Unit-word score under pointcasetype 3, with the unit as objectid. It saves the
		// achievement with jContent and an AchivementMore row, logs points and e-money with source
		// 202, and logs a medal from badge type 1. It then updates honor with score, count,
		// points, e-money, level and medal in one call.
		AchivementDto achivement = new AchivementDto();
		
		long nextSeq = achivementDao.getNextSeq();
		achivement.setAchivementid(nextSeq);
		achivement.setUid(_3eReqUserInfo.getStudentid());
		achivement.setAchivetype("W");//成绩类型 W 单词 L 听说
		achivement.setPointcasetype(3);
		achivement.setObjectid(_3eReqUintWordAchive.getUnitid());
		achivement.setScore(_3eReqUintWordAchive.getScore());
		achivement.setCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));//创建时间
		achivement.setAreaid(_3eReqUserInfo.getAreaid());
		net.sf.json.JSONArray jsonArray = new net.sf.json.JSONArray();
		net.sf.json.JSONObject jsonObject =new net.sf.json.JSONObject();
		jsonObject.put("content",_3eReqUintWordAchive.getContent());
		jsonArray.add(jsonObject);
		achivement.setjContent(jsonArray);
		
		//防刷数据
      	if (3601040101380145L == _3eReqUserInfo.getStudentid()) {
  			// The guard applies only to the fixed student id. Its key combines id, unit and score
  			// and lasts 300 seconds. A repeat throws before any save.
  			String key="CT_STUDY_STUDENT"+"_"+_3eReqUserInfo.getStudentid()+"_"+_3eReqUintWordAchive.getUnitid()+"_"+_3eReqUintWordAchive.getScore();
  			if(CacheHelper.hasKey(key)) {
                  
              	throw new BizException("请勿重复提交保存成绩！");
  			    
  			}else {
  				CacheHelper.put(key,_3eReqUintWordAchive.getScore(),5*60);//缓存5分钟
  			}
      	}
		
		
		achivementDao.doSave_1(achivement);
		
		AchivementMore achivementMore = new AchivementMore();
		achivementMore.setAchivementId(achivement.getAchivementid());//成绩唯一id
		achivementMore.setAreaId(_3eReqUserInfo.getAreaid());//区域ID
		achivementMore.setContent(_3eReqUintWordAchive.getContent());
		achivementMore.setCreated(achivement.getCreated());//创建时间
		achivementDao.doSaveMore(achivementMore);
		
		// source 202 distinguishes these logs from the type-11 unit path, which uses 201.
		int source=202;
		long sourceId = achivement.getAchivementid();
		int pointcasetype = 3;
		Map<String, Object> pointCaseParams = new HashMap<>();
		pointCaseParams.put("pointcasetype",pointcasetype);
		pointCaseParams.put("score",_3eReqUintWordAchive.getScore());
		
		PointCase pointCase = pointcaseCacheDao.getScorePointByCasetypeAndScore(pointCaseParams);
		
		if(pointCase==null) {
			throw new BizException("不符合任何积分规则");
		}
		
		int point = pointCase.getPoint();
		
		PointLog pointLog = new PointLog();
		pointLog.setUid(_3eReqUserInfo.getStudentid());
		pointLog.setPointcasetype(pointcasetype);
		pointLog.setObjectid(_3eReqUintWordAchive.getUnitid());
		pointLog.setPointcaseid(pointCase.getPointcaseid());
		pointLog.setPoint(point);
		pointLog.setCreated(achivement.getCreated());
		pointLog.setAreaid(_3eReqUserInfo.getAreaid());
		pointLog.setSource(source);
		pointLog.setSourceId(sourceId);
		pointLogDao.doRecordLog(pointLog);
		
		// 二、电子币
		
		int emoney = pointCase.getEmoney() ;
		
		EmoneyLog emoneyLog = new EmoneyLog();
		emoneyLog.setUid(_3eReqUserInfo.getStudentid());
		emoneyLog.setHowmuch(emoney);
		emoneyLog.setDescription("移动端");
		emoneyLog.setCreated(achivement.getCreated());
		emoneyLog.setAreaid(_3eReqUserInfo.getAreaid());
		emoneyLog.setSource(source);
		emoneyLog.setSourceId(sourceId);
		emoneyLogDao.doRecordLog(emoneyLog);
		// 三、用户荣誉信息
		UserHonor userHonor = userHonorCacheDao.getUserHonorByUid(_3eReqUserInfo.getStudentid());
		
		if(userHonor==null) {
			throw new BizException("用户荣誉信息不存在");
		}
		
		UpdateHonor updateHonor = new UpdateHonor();
		updateHonor.setUid(_3eReqUserInfo.getStudentid());
		updateHonor.setUserlevel(userHonor.getUserlevel());
		updateHonor.setLevelname(userHonor.getLevelname());
		updateHonor.setTotalmoneyPlus(pointCase.getEmoney());
		// Unlike the word and sentence paths, this one adds the score and one attempt to the honor
		// totals.
		updateHonor.setTotalscorePlus(_3eReqUintWordAchive.getScore());
		updateHonor.setHowmuchPlus(1);
		updateHonor.setTotalpointPlus(point);
		
		int totalPoint = userHonor.getTotalpoint()+point;//当前用户已获积分+当前获得积分过后=最新积分
		
		Level level = levelCacheDao.getLevelByPoint(totalPoint);
		
		if(level==null) {
			throw new BizException("根据积分"+totalPoint+",找不到对应的用户等级");
		}
		
		if(!level.getLevel().equals(userHonor.getUserlevel())) {
			// 如果不相等，说明用户等级升级了
			updateHonor.setUserlevel(level.getLevel());
			updateHonor.setLevelname(level.getLevelname());
		}
		
		/*
		 * 四、用户勋章
		 */
		int badgetype = 1;
		
		Map<String,Object> badgeCaseParams = new HashMap<String,Object>();
		badgeCaseParams.put("badgecasetype",badgetype);
		badgeCaseParams.put("score",_3eReqUintWordAchive.getScore());
		
		// A missing medal rule throws after the achievement, point and e-money rows were written.
		BadgeCase badgeCase = badgeCaseDao.getScorePointByBadcasetypeAndScore(badgeCaseParams);
		
		if(null == badgeCase)
		{
			throw new BizException("不符合任何奖牌规则");
		}
		
		int JBType = badgeCase.getBadgecaseid();
		
		BadgeLog badgelog = new BadgeLog();
		badgelog.setUserid(_3eReqUserInfo.getStudentid());
		badgelog.setBadgetype(badgetype);
		badgelog.setObjectid(_3eReqUintWordAchive.getUnitid());
		badgelog.setBadgecaseid(badgeCase.getBadgecaseid());
		badgelog.setAreaid(_3eReqUserInfo.getAreaid());
		badgelog.setPointcasetype(pointcasetype);
		badgelog.setCreated(achivement.getCreated());
		badgelog.setSource(source);
		badgelog.setSourceId(sourceId);
		badgeLogDao.doRecordLog(badgelog);
		
		//通过判断奖牌的id，判定奖牌的类型
		if(4 == JBType)
		{
			updateHonor.setGoldmedalcountPlus(1);
		}
		else if(3 == JBType)
		{
			updateHonor.setSilvermedalcountPlus(1);
		}
		else if(2 == JBType)
		{
			updateHonor.setBronzemedalcountPlus(1);
		}
				
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("totalmoney", updateHonor.getTotalmoneyPlus());
		map.put("totalscore", updateHonor.getTotalscorePlus());
		map.put("howmuch", updateHonor.getHowmuchPlus());
		map.put("totalpoint", updateHonor.getTotalpointPlus());
		map.put("goldmedalcount", updateHonor.getGoldmedalcountPlus());
		map.put("silvermedalcount", updateHonor.getSilvermedalcountPlus());
		map.put("bronzemedalcount", updateHonor.getBronzemedalcountPlus());
		map.put("userlevel", updateHonor.getUserlevel());
		map.put("levelname", updateHonor.getLevelname());
		map.put("uid", updateHonor.getUid());
		userHonorCacheDao.doUpdateHonor(map);
		
		_3EResWordAchive resWordAchive = new _3EResWordAchive();
		resWordAchive.setTotalscore(_3eReqUintWordAchive.getScore());
		resWordAchive.setTotalemoney(pointCase.getEmoney());
		resWordAchive.setTotalpoint(pointCase.getPoint());
		resWordAchive.setBadgecaseid(badgeCase.getBadgecaseid());
		return resWordAchive;
	}

	@Override
	public List<_3EResLearningProgress> findLearningProgress(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,_3EReqLearningProgress _3eReqLearningProgress) throws BizException, DataAccessException, SysException {
		
		// A coursetype of L reads lesson stats. Any other value, including null, reads word stats.
		String coursetype = _3eReqLearningProgress.getCoursetype();
		

		if("L".equals(coursetype)) 
		{
			List<_3EResLearningProgress> returnList = new ArrayList<_3EResLearningProgress>();
			
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("uid", _3eReqUserInfo.getStudentid());
			map.put("areaid", _3eReqUserInfo.getAreaid());
			map.put("bookid", _3eReqLearningProgress.getLessonid());
			List<FinishLessonStat> list = finishLessonStatDao.findFinishLessonStatByBookId(map);
			
			for (FinishLessonStat finishLessonStat : list)
			{
				_3EResLearningProgress learningProgress = new _3EResLearningProgress();
				// jd is a percentage with two decimals, e.g. 3 of 7 gives round(3.0/7*10000) =
				// 4286, then 4286/100 = 42.86, sent as "42.86". Double division never throws; 0 of
				// 0 yields "0.0".
				learningProgress.setJd((double)Math.round((double)finishLessonStat.getCompletecount()/finishLessonStat.getLessoncount()*10000)/100+"");
				learningProgress.setUnitid(String.valueOf(finishLessonStat.getUnitid()));
				learningProgress.setAvgScore(String.valueOf(finishLessonStat.getAvgscore()));
				
				returnList.add(learningProgress);
			}

			return returnList;
		}
		else {
			List<_3EResLearningProgress> returnList = new ArrayList<_3EResLearningProgress>();
			
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("uid", _3eReqUserInfo.getStudentid());
			map.put("areaid", _3eReqUserInfo.getAreaid());
			map.put("bookid",_3eReqLearningProgress.getLessonid());
			List<_3EResFinishWordsStat> list = finishWordsStatDao.findFinishWordsStatByBookId(map);
			
			for (_3EResFinishWordsStat finishWordsStat : list)
			{
				_3EResLearningProgress learningProgress = new _3EResLearningProgress();
				// Same formula for words, e.g. 1 of 2 gives 5000/100 = 50.0, sent as "50.0".
				// orderid is passed through as a string.
				learningProgress.setJd((double)Math.round((double)finishWordsStat.getCompletecount()/finishWordsStat.getWordscount()*10000)/100+"");
				learningProgress.setUnitid(String.valueOf(finishWordsStat.getUnitid()));
				learningProgress.setAvgScore(String.valueOf(finishWordsStat.getAvgscore()));
				learningProgress.setOrderid(finishWordsStat.getOrderid()+"");
				returnList.add(learningProgress);
			}

			return returnList;
		}
	}

	@Override
	public List<_3EResAssignmentProgress> findAssignmentProgress(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,_3EReqAssignmentProgress reqAssignmentProgress)
			throws BizException, DataAccessException, SysException , ParseException {
		// Progress of the caller's assignments for the given units. Teachers, and students on word
		// courses, get rows computed by the DAO. Students on other courses get their assignments
		// with finishcount counted here from achievements.
		List<_3EResAssignmentProgress> progressList = new ArrayList<_3EResAssignmentProgress>();
		long uid = _3eReqUserInfo.getStudentid();

		//获取作业课程--根据unitids
		List<Integer>units=new ArrayList<Integer>();
		String unitids = reqAssignmentProgress.getUnitids();
		// unitids such as "12,34" become [12, 34]. Any piece that is not an integer, including a
		// blank input or an empty piece from ",,", ends the call with BizException.
		String[]unitidArr = unitids.split(",");
		for (String unitid : unitidArr) {
			int unitidInt;
			try {
				unitidInt = Integer.valueOf(unitid);
				units.add(unitidInt);
			} catch (Exception e) {
				throw new BizException("系统异常，入参错误");
			}
		}
		
		
		//是否是学生
		boolean isStudent = _3EUtil.isStudent(uid);
		// A coursetype of W selects the word-progress queries. Any other value, including null,
		// uses the lesson queries.
		boolean isWord = "W".equals(reqAssignmentProgress.getCoursetype());
		List<AssignmentProgressDto> processDtoList=new ArrayList<AssignmentProgressDto>();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("uid",uid);
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("units", units);
		map.put("studentid", uid);
		if (isStudent) {
			if (isWord) {
				processDtoList = assignmentDao.findStuAssignmentProgressOfWord(map);
			}else {
				processDtoList = assignmentDao.findStuAssignment(map);
				if (processDtoList!=null && processDtoList.size()>0) {
					// The first assignment's start time is used for the achievement query of every
					// assignment, and lessonids gathers the lessons of all assignments. Each
					// assignment's own start and end are applied in the filter further down.
					Date starttime = processDtoList.get(0).getStarttime();
					List<Integer> lessonids = new ArrayList<Integer>();
					for (AssignmentProgressDto assign : processDtoList) {
						lessonids.add(Integer.valueOf(assign.getLessonid()));
						//完成数量默认为0
						assign.setFinishcount("0");
					}
					map.put("starttime",starttime);
					map.put("lessonids",lessonids);
					for (AssignmentProgressDto assign : processDtoList) {
						String pointCaseTypesStr = assign.getPointCaseTypes();
				        // pointCaseTypes arrives as a braced list, e.g. "{4,5}" becomes "4,5" and
				        // then [4, 5]. An empty or non-numeric entry makes parseInt throw.
				        String[] parts = pointCaseTypesStr.replaceAll("[{}]", "").split(",");
				        ArrayList<Integer> pointCaseTypes = new ArrayList<>();
				        for (int i = 0; i < parts.length; i++) {
				        	pointCaseTypes.add(Integer.parseInt(parts[i]));
						}
				        map.put("pointCaseTypes", pointCaseTypes);
						// One query runs per assignment, with that assignment's types. The map is
						// shared, so pointCaseTypes from the previous iteration is overwritten
						// each time.
						List<Achivement> list = achivementDao.findStuLessonProgressAll(map);
						for (Achivement achivement : list) {
							// An achievement counts when its objectid equals the assignment lesson
							// and its created time lies strictly between start and end.
							// finishcount is a string, so each hit parses it, adds one and stores
							// it back.
							if (assign.getLessonid().equals(String.valueOf(achivement.getObjectid())) && achivement.getCreated().after(assign.getStarttime()) && achivement.getCreated().before(assign.getEndtime())) {
								assign.setFinishcount(String.valueOf(Integer.valueOf(assign.getFinishcount())+1));
							}
						}
					}
				}
			}
		}else {
			if (isWord) {
				processDtoList = assignmentDao.findTeaAssignmentProgressOfWord(map);
			}else {
				processDtoList = assignmentDao.findTeaAssignmentProgress(map);
			}
		}
		
		
		// Every branch ends here, so each DTO row is copied into a response object.
		for (AssignmentProgressDto assignmentProgressDto : processDtoList) {
			_3EResAssignmentProgress assignmentProgress = new _3EResAssignmentProgress();
			ClassHelper.copyProperties(assignmentProgressDto, assignmentProgress);
			progressList.add(assignmentProgress);
		}
		return progressList;
		
		
	}
	@Override
	public List<_3EResAssignmentProgress> findAssignmentProgressV2(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqAssignmentProgress reqAssignmentProgress) throws BizException, DataAccessException, SysException, ParseException {
		// Same as findAssignmentProgress, except each assignment's start time and lesson ids are
		// read from the assignment cache, per assignment, instead of from the first assignment.
		List<_3EResAssignmentProgress> progressList = new ArrayList<_3EResAssignmentProgress>();
		long uid = _3eReqUserInfo.getStudentid();

		//获取作业课程--根据unitids
		List<Integer>units=new ArrayList<Integer>();
		String unitids = reqAssignmentProgress.getUnitids();
		String[]unitidArr = unitids.split(",");
		for (String unitid : unitidArr) {
			int unitidInt;
			try {
				unitidInt = Integer.valueOf(unitid);
				units.add(unitidInt);
			} catch (Exception e) {
				throw new BizException("系统异常，入参错误");
			}
		}
		
		
		//是否是学生
		boolean isStudent = _3EUtil.isStudent(uid);
		boolean isWord = "W".equals(reqAssignmentProgress.getCoursetype());
		List<AssignmentProgressDto> processDtoList=new ArrayList<AssignmentProgressDto>();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("uid",uid);
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("units", units);
		map.put("studentid", uid);
		if (isStudent) {
			if (isWord) {
				processDtoList = assignmentDao.findStuAssignmentProgressOfWord(map);
			}else {
				processDtoList = assignmentDao.findStuAssignment(map);
				if (processDtoList!=null && processDtoList.size()>0) {
					for (AssignmentProgressDto assign : processDtoList) {
						//完成数量默认为0
						assign.setFinishcount("0");
						// findAssignment must return a row for every assignment id. Its start time
						// and its detail lesson ids replace the shared starttime and lessonids
						// keys before each query.
						Assignment assignment = assignCacheDao.findAssignment(Integer.parseInt(assign.getAssignmentid()));
						map.put("starttime",assignment.getStarttime());
						List<Assigndetail> assignDetails = assignCacheDao.findAssignDetailByAssignmentid(assignment.getAssignmentid());
						List<Integer> lessonIds = assignDetails.stream().map(Assigndetail::getLessonid).collect(Collectors.toList());
						map.put("lessonids",lessonIds);
						String pointCaseTypesStr = assign.getPointCaseTypes();
						String[] parts = pointCaseTypesStr.replaceAll("[{}]", "").split(",");
						ArrayList<Integer> pointCaseTypes = new ArrayList<>();
						for (int i = 0; i < parts.length; i++) {
							pointCaseTypes.add(Integer.parseInt(parts[i]));
						}
						map.put("pointCaseTypes", pointCaseTypes);
						List<Achivement> list = achivementDao.findStuLessonProgressAll(map);
						for (Achivement achivement : list) {
							if (assign.getLessonid().equals(String.valueOf(achivement.getObjectid())) && achivement.getCreated().after(assign.getStarttime()) && achivement.getCreated().before(assign.getEndtime())) {
								assign.setFinishcount(String.valueOf(Integer.valueOf(assign.getFinishcount())+1));
							}
						}
					}
				}
			}
		}else {
			if (isWord) {
				processDtoList = assignmentDao.findTeaAssignmentProgressOfWord(map);
			}else {
				processDtoList = assignmentDao.findTeaAssignmentProgress(map);
			}
		}
		
		
		for (AssignmentProgressDto assignmentProgressDto : processDtoList) {
			_3EResAssignmentProgress assignmentProgress = new _3EResAssignmentProgress();
			ClassHelper.copyProperties(assignmentProgressDto, assignmentProgress);
			progressList.add(assignmentProgress);
		}
		return progressList;
		
		
	}
	@Override
	public List<_3EResMySelfUploadCourse> findMySelfUploadCourse(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,_3EReqCourse _3eReqCourse) throws BizException, DataAccessException, SysException {
		
		
		// usertype 0 lists student uploads and 1 lists teacher uploads. Any other value returns an
		// empty list. Each row gets picture and voice download links and the content of its
		// material, which costs one material query per row.
		long uid = _3eReqUserInfo.getStudentid();
		
		String usertype = _3eReqUserInfo.getUserType();
		
		List<_3EResMySelfUploadCourse> resultList = new ArrayList<_3EResMySelfUploadCourse>();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("uid", uid);
		map.put("page", requestInfo.getPage());
		map.put("title", _3eReqCourse.getTitle());
		List<VUserOwnMaterial> list = null;
		if("0".equals(usertype)) {
			list = achivementDao.findStudentSelfUploadCourse(map);
		}else if("1".equals(usertype)){
			list = achivementDao.findTeacherSelfUploadCourse(map);
		}
		
		
		if(list==null||list.size()==0) {
			return resultList;
		}else{
			for (VUserOwnMaterial vUserOwnMaterial : list)
			{
				_3EResMySelfUploadCourse mySelfUploadCourse = new _3EResMySelfUploadCourse();
				
				ClassHelper.copyProperties(vUserOwnMaterial, mySelfUploadCourse);
				
				// 七牛获取资源链接
				mySelfUploadCourse.setPicture(_7NClient.genDownLoadUrl(mySelfUploadCourse.getPicture(), 0));
				mySelfUploadCourse.setOrigivoice(_7NClient.genDownLoadUrl(mySelfUploadCourse.getOrigivoice(), 0));
				
				int materialid = mySelfUploadCourse.getMaterialid();
				
				Material material = materialidDao.findMaterialidByID(materialid);
				
				if(material!=null)
					mySelfUploadCourse.setContent(material.getContent());
				
				resultList.add(mySelfUploadCourse);
			}
			return resultList;
		}
	
	
	}

	@Override
	public List<_3EResMySelfUploadCourse> findMySelfUploadCourse_1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqLesson_1 _3eReqCourse)
			throws BizException, DataAccessException, SysException {
		// courseType 0 lists preset courses whatever the user type. courseType 1 splits on
		// usertype, as findMySelfUploadCourse does. Any other combination returns an empty list.
		long uid = _3eReqUserInfo.getStudentid();
		
		String usertype = _3eReqUserInfo.getUserType();
		
		List<_3EResMySelfUploadCourse> resultList = new ArrayList<_3EResMySelfUploadCourse>();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("uid", uid);
		map.put("page", requestInfo.getPage());
		map.put("title", _3eReqCourse.getTitle());
		map.put(" ",_3eReqCourse.getCourseType());
		List<VUserOwnMaterial> list = null;
		
		//获取个人课程---系统预置
		if("0".equals(_3eReqCourse.getCourseType())) {
			list = achivementDao.find3eSelfUploadCourse(map);
		}else if ("1".equals(_3eReqCourse.getCourseType())) {
			if("0".equals(usertype)) {
				list = achivementDao.findStudentSelfUploadCourse_1(map);
			}else if("1".equals(usertype)){
				list = achivementDao.findTeacherSelfUploadCourse_1(map);
			}
		}
		if(list==null) {
			return resultList;
		}
		
		for (VUserOwnMaterial vUserOwnMaterial : list)
		{
			_3EResMySelfUploadCourse mySelfUploadCourse = new _3EResMySelfUploadCourse();
			
			ClassHelper.copyProperties(vUserOwnMaterial, mySelfUploadCourse);
			
			// 七牛获取资源链接
			mySelfUploadCourse.setPicture(_7NClient.genDownLoadUrl(mySelfUploadCourse.getPicture(), 0));
			mySelfUploadCourse.setOrigivoice(_7NClient.genDownLoadUrl(mySelfUploadCourse.getOrigivoice(), 0));
			
			int materialid = mySelfUploadCourse.getMaterialid();
			
			Material material = materialidDao.findMaterialidByID(materialid);
			
			if(material!=null)
				mySelfUploadCourse.setContent(material.getContent());
			resultList.add(mySelfUploadCourse);
		}
		return resultList;

	}

	@Override
	public List<_3EResRecommendedCourse> findRecommendedCourse(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,_3EReqCourse _3eReqCourse) throws BizException, DataAccessException, SysException{
		
		// Lists one page of goods filtered by name. Each goods gets a picture link, whether the
		// caller already has it, whether it is paid, and its books, which costs three queries per
		// goods.
		long uid = _3eReqUserInfo.getStudentid();
		
		List<_3EResRecommendedCourse> resultList = new ArrayList<_3EResRecommendedCourse>();
		
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("uid", uid);
		map.put("page", requestInfo.getPage());
		map.put("goodsname", _3eReqCourse.getGoodsname());
		List<Goods> list = achivementDao.findRecommendedCourse(map);
		
		
		for (Goods goods : list)
		{			
			_3EResRecommendedCourse recommendedCourse = new _3EResRecommendedCourse();
			ClassHelper.copyProperties(goods, recommendedCourse);
			
			recommendedCourse.setGoodspic(_7NClient.genDownLoadUrl(recommendedCourse.getGoodspic(), 0));
			
			Map<String,Object> goodsParams = new HashMap<String,Object>();
			goodsParams.put("uid",uid);
			goodsParams.put("areaid",_3eReqUserInfo.getAreaid());
			goodsParams.put("goodsId",goods.getGoodsid());
			boolean isexist = vBaseUserDao.findIsExistGoods(goodsParams);
			recommendedCourse.setInmylesson(isexist);
			
			boolean ispayed = vBaseUserDao.findIsPayedGoods(goodsParams);
			recommendedCourse.setIspayed(ispayed);
			
			List<ResPackage> reslist = resPackageDao.findGoodsRes(goods.getGoodsid());
			
			for (ResPackage resPackage : reslist)
			{
				// Book is an inner class, so each book is created through a throwaway outer
				// instance; only the book is kept.
				_3EResRecommendedCourse.Book book = new _3EResRecommendedCourse().new Book();
				book.setBookid(resPackage.getLessonid());
				book.setBookname(resPackage.getPackagetitle());
				
				recommendedCourse.getBooks().add(book);
			}
			
			resultList.add(recommendedCourse);
		}

		return resultList;
	}

	@Override
	public void do2mylesson(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReq2MyLesson _3eReq2MyLesson) throws BizException, DataAccessException, SysException {
		// Adds a goods to the caller's courses, giving it the span of what they already own: the
		// earliest start and the latest end across existing rows. If the goods is already owned,
		// nothing changes and the call returns normally.
		int goodsid = _3eReq2MyLesson.getGoodsid();
		
		Goods good = goodsCacheDao.findGoodsByID(goodsid);
		
		if(good==null) {
			throw new BizException("商品信息不存在");
		}
		
		good.getPrice();
		
		if(true) {
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("uid", _3eReqUserInfo.getStudentid());
			map.put("areaid", _3eReqUserInfo.getAreaid());
			map.put("goodsId",goodsid);
			boolean isExist = vBaseUserDao.findIsExistGoods(map);
			if(!isExist) {
				Date endTime = null;
				Date startTime = null;
				List<UserOwnLesson> list = vBaseUserDao.findUserGoodsDate(_3eReqUserInfo.getStudentid());
				// A user with no goods at all cannot add one here and gets BizException.
				if(list==null || list.size()==0) {
					throw new BizException("用户没有商品");
				}else {
					for (UserOwnLesson ownLesson : list)
					{
						if(endTime==null) {
							startTime = ownLesson.getStarttime();
							endTime = ownLesson.getEndtime();
						}else {
							Date tmpEndTime = ownLesson.getEndtime();
							Date tmpStartTime = ownLesson.getStarttime();
							// Comparing millisecond differences keeps the later end and the
							// earlier start; equal values keep the current choice. Example: spans
							// from day 1 to 90 and from day 30 to 180 give day 1 to 180.
							if((tmpEndTime.getTime() - endTime.getTime())>0) {
								endTime = tmpEndTime;
							}
							if((tmpStartTime.getTime()-startTime.getTime())<0) {
								startTime = tmpStartTime;
							}
						}
					}
				}
				
				// When now is past the latest end, the call throws and nothing is saved.
				if(new Date().after(endTime)) {
					throw new BizException("平台使用到期");
				}
				
				UserOwnLesson userOwnLesson = new UserOwnLesson();
				userOwnLesson.setAreaid(_3eReqUserInfo.getAreaid());
				userOwnLesson.setGoodsid(goodsid);
				userOwnLesson.setStatus(1);
				userOwnLesson.setUid(_3eReqUserInfo.getStudentid());
				userOwnLesson.setStarttime(startTime);
				userOwnLesson.setEndtime(endTime);
				
				vBaseUserDao.doSaveLesson2User(userOwnLesson);
			}
		}
	}
	

	@Override
	public List<Words> getUnFinishWords(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,_3EReqUintWordAchive _3eReqUintWordAchive) {
		// Lists the unit's words the caller has not finished, as decided by
		// findUnFinishAssignWordsByUnitID, within the caller's area.
		long studentId = _3eReqUserInfo.getStudentid();
		int unitId = _3eReqUintWordAchive.getUnitid();
		Map<String, Object> map = new HashMap<>();
		map.put("uid", studentId);
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("unitId", unitId);
		return wordsDao.findUnFinishAssignWordsByUnitID(map);
	}
	/**
	 * 最近使用课程
	 */
	@Override
	public List<_3EResMyLessions> getCommonCourse(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,_3EReqLesson reqLesson)
			throws BizException, SysException {
		// Recently used courses. It takes lessons with lesson or word achievements in the last
		// month, newest first, resolves each to a book, filters by title substring, and pages the
		// result in memory.
		long uid = _3eReqUserInfo.getStudentid();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("uid", uid);
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("courseType", null);		
		map.put("title",reqLesson.getTitle());
		map.put("page",requestInfo.getPage());
		//查询成绩和语音的时间限定一个月
		SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
		Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // The window reaches one calendar month back from now and ends at now.
        c.add(Calendar.MONTH, -1);
        Date m = c.getTime();
		map.put("created", m);
		map.put("createdEnd", new Date());
		List<VUserBook> listall = new ArrayList<VUserBook>();
		
		List<MyLessionDto> lLists=resPackageDao.getLlessonid(map);
		List<MyLessionDto> wLists=resPackageDao.getWlessonid(map);
		// L results come first and W results are appended. One sort then orders them all by
		// created, newest first, because the minus sign reverses compareTo.
		lLists.addAll(wLists);
		if(lLists.size()!=0 && lLists!=null) {
			Collections.sort(lLists, new Comparator<MyLessionDto>() {
				@Override
				public int compare(MyLessionDto o1, MyLessionDto o2) {
					return -o1.getCreated().compareTo(o2.getCreated());
				}
			});
			for (MyLessionDto list : lLists) {
				//查询所有课程信息
				String schoolUserId = reqLesson.getSchoolUserId();
				Map<String,Object> courseParams = new HashMap<String,Object>();
				// A non-empty schoolUserId replaces the caller as the owner for every book lookup,
				// and it must be numeric.
				if(schoolUserId!=null && !"".equals(schoolUserId)) {
					courseParams.put("uid", Long.parseLong(schoolUserId));
				}else {
					courseParams.put("uid", uid);
				}
				courseParams.put("lessonid", list.getLessonid());
				courseParams.put("achivetype", list.getAchivetype());
				VUserBook vUserBook = resPackageDao.getCommonCourse_1(courseParams);
				// Lessons the owner no longer has come back null and are dropped, so the list can
				// hold fewer books than achievements.
				if(vUserBook!=null) {
					listall.add(vUserBook);
				}
			}
			if(reqLesson.getTitle()!=null && reqLesson.getTitle().length()>0) {
				List<VUserBook> checkBooks = new ArrayList<VUserBook>();
				if(listall!=null && listall.size()>0) {
					for (VUserBook vUserBook : listall) {
						// The title filter is a case-sensitive substring match on lessonname,
						// applied after lookup. lessonname must not be null.
						if(vUserBook.getLessonname().contains(reqLesson.getTitle())) {
							checkBooks.add(vUserBook);
						}
					}
				}
				listall=checkBooks;
			}
			//分页
			List<VUserBook> listalls=ListTool.cutList(listall, Integer.valueOf(requestInfo.getServiceInfo().getPage()), requestInfo.getPage().getLimit());;
			List<_3EResMyLessions> resultList = new ArrayList<_3EResMyLessions>();
			if(listalls!=null && listalls.size()>0) {
				for (VUserBook vbook : listalls)
				{
					_3EResMyLessions myLession = new _3EResMyLessions();
					
					ClassHelper.copyProperties(vbook, myLession);
					
					// vBaseUser这个vo不是一一对应的所以手动赋值
					myLession.setPackagename(vbook.getUrl());
					myLession.setPackagetitle(vbook.getLessonname());
					//添加域名前缀
					String zipName = myLession.getPackagename();
					
					if(StringUtils.isBlank(zipName))
					{
						myLession.setPackagename("");
					}else
					{
						myLession.setPackagename(ServerConfig.getValue("ALIOSS.CDNURL") + "/" + zipName);
					}

					if(StringUtils.isBlank(vbook.getMobilpic())){
						myLession.setPackagepic(_7NClient.genDownLoadUrl(myLession.getPackagepic(), 0));
					}else {
						myLession.setPackagepic(_7NClient.genDownLoadUrl(vbook.getMobilpic(), 0));
					}
					resultList.add(myLession);
				}
			}
			return resultList;
		}else {
			return new ArrayList<>();
		}
	}
	@Override
	public List<_3EResRecommendedCourse> findHenanCourse(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo)throws BizException, DataAccessException, SysException{
		
		// Same enrichment as findRecommendedCourse, over goods from findCourseBelongHeNan with
		// paging only. The caller's id is used only for the owned and paid checks.
		long uid = _3eReqUserInfo.getStudentid();
		
		List<_3EResRecommendedCourse> resultList = new ArrayList<_3EResRecommendedCourse>();
		
		Map<String,Object> map = new HashMap<String,Object>();

		map.put("page", requestInfo.getPage());
		List<Goods> list = achivementDao.findCourseBelongHeNan(map);
		
		for (Goods goods : list)
		{			
			_3EResRecommendedCourse recommendedCourse = new _3EResRecommendedCourse();
			ClassHelper.copyProperties(goods, recommendedCourse);
			
			recommendedCourse.setGoodspic(_7NClient.genDownLoadUrl(recommendedCourse.getGoodspic(), 0));
			
			Map<String,Object> goodsParams = new HashMap<String,Object>();
			goodsParams.put("uid",uid);
			goodsParams.put("areaid",_3eReqUserInfo.getAreaid());
			goodsParams.put("goodsId",goods.getGoodsid());
			boolean isexist = vBaseUserDao.findIsExistGoods(goodsParams);
			recommendedCourse.setInmylesson(isexist);
			
			boolean ispayed = vBaseUserDao.findIsPayedGoods(goodsParams);
			recommendedCourse.setIspayed(ispayed);
			
			List<ResPackage> reslist = resPackageDao.findGoodsRes(goods.getGoodsid());
			
			for (ResPackage resPackage : reslist)
			{
				_3EResRecommendedCourse.Book book = new _3EResRecommendedCourse().new Book();
				book.setBookid(resPackage.getLessonid());
				book.setBookname(resPackage.getPackagetitle());
				
				recommendedCourse.getBooks().add(book);
			}
			resultList.add(recommendedCourse);
		}
		return resultList;
	}
	@Override
	public void do2mylesson_1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReq2MyLesson _3eReq2MyLesson) throws BizException, DataAccessException, SysException {
		// Switches the caller to a goods. A first-time user gets one month from now and an
		// authtype 1 log with those times. A user who has goods loses all of them, the new goods
		// inherits their earliest start and latest end, and an authtype 3 log is written with null
		// times. No expiry check is made.
		int goodsid = _3eReq2MyLesson.getGoodsid();
		
		Goods good = goodsCacheDao.findGoodsByID(goodsid);
		
		if(good==null) {
			throw new BizException("商品信息不存在");
		}
		
		if(true) {
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("uid", _3eReqUserInfo.getStudentid());
			map.put("areaid", _3eReqUserInfo.getAreaid());
			map.put("goodsId",goodsid);
			boolean isExist = vBaseUserDao.findIsExistGoods(map);
			if(!isExist) {
				String description="";
				Date endTime = null;
				Date startTime = null;
				List<UserOwnLesson> list = vBaseUserDao.findUserGoodsDate(_3eReqUserInfo.getStudentid());
				if(list==null || list.size()==0) {
					description="用户自己第一次选择商品，时间为一个月";
					startTime = new Date();
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(startTime);
					calendar.add(Calendar.MONTH, 1);
					// One calendar month after now, e.g. a start on day 10 of a month ends on day
					// 10 of the next month.
					endTime = calendar.getTime();
					//商品日志
					GoodsAuthLog log = new GoodsAuthLog();
					log.setAdminid(0);
					log.setAuthtype(1);
					log.setObjecttype(1);
					log.setObjectid(0);
					log.setUid(_3eReqUserInfo.getStudentid());
					log.setGoods(good.getGoodsname());
					log.setStarttime(startTime);
					log.setEndtime(endTime);
					log.setDescription(description);
					
					goodsAuthLogDao.insertGoodsAuthLog(log);
				}else {
					description="用户自己更换商品，时间以已有商品时间为准";
					List<Integer> goodsIds = new ArrayList<>();
					for (UserOwnLesson ownLesson : list)
					{
						if(endTime==null) {
							startTime = ownLesson.getStarttime();
							endTime = ownLesson.getEndtime();
						}else {
							Date tmpEndTime = ownLesson.getEndtime();
							Date tmpStartTime = ownLesson.getStarttime();
							if((tmpEndTime.getTime() - endTime.getTime())>0) {
								endTime = tmpEndTime;
							}
							if((tmpStartTime.getTime()-startTime.getTime())<0) {
								startTime = tmpStartTime;
							}
						}
						goodsIds.add(ownLesson.getGoodsid());
					}
					
					
					//删除已有商品
					Map<String, Object> deleteParams = new HashMap<>();
					deleteParams.put("uid",_3eReqUserInfo.getStudentid());
					deleteParams.put("goodsIds",goodsIds);
					// Deletion uses the ids gathered in the loop, so every currently owned goods
					// is removed before the new one is saved.
					vBaseUserDao.doDeleteUserOwnLesson(deleteParams);
					
					//商品日志
					GoodsAuthLog log = new GoodsAuthLog();
					log.setAdminid(0);
					log.setAuthtype(3);
					log.setObjecttype(1);
					log.setObjectid(0);
					log.setUid(_3eReqUserInfo.getStudentid());
					log.setGoods(good.getGoodsname());
					log.setStarttime(null);
					log.setEndtime(null);
					log.setDescription(description);
					
					goodsAuthLogDao.insertGoodsAuthLog(log);
				}
				
				UserOwnLesson userOwnLesson = new UserOwnLesson();
				userOwnLesson.setAreaid(_3eReqUserInfo.getAreaid());
				userOwnLesson.setGoodsid(goodsid);
				userOwnLesson.setStatus(1);
				userOwnLesson.setUid(_3eReqUserInfo.getStudentid());
				userOwnLesson.setStarttime(startTime);
				userOwnLesson.setEndtime(endTime);
				
				vBaseUserDao.doSaveLesson2User(userOwnLesson);
				return;
				
			}
			// Reached only when the goods is already owned; the success path returns above.
			throw new BizException("已拥有该课程");
		}
	}

	/**
	 * 推荐课程---按用户来源和区域查询专属课程
	 */
	@Override
	public List<_3EResRecommendedCourse> findCourseOfArea(_3EReqUserInfo _3eReqUserInfo)throws BizException, DataAccessException, SysException {
		long uid = _3eReqUserInfo.getStudentid();
		
		List<_3EResRecommendedCourse> resultList = new ArrayList<_3EResRecommendedCourse>();
		
		List<Goods> list = new ArrayList<>();
		// Sources 11, 12 and 13 look up a pass code by the recognize code and the user type, and
		// query with a province-level area id. Every other source queries by the full area id.
		if(_3eReqUserInfo.getSource()==13||_3eReqUserInfo.getSource()==12||_3eReqUserInfo.getSource()==11) {
			Map<String, Object> map = new HashMap<>();
			map.put("cellphone", _3eReqUserInfo.getRecognizecode());
			// userType must parse as an integer; 0 becomes 1 and 1 becomes 2.
			map.put("userType", Integer.parseInt(_3eReqUserInfo.getUserType())+1);
			String passCode = studentDao.getPassCodeByCellphone(map);
			map.put("passCode", passCode);
			// The area id keeps its first two digits followed by 0000, e.g. 410105 gives 410000.
			// The area id needs at least two digits, or substring throws.
			map.put("areaId", Integer.parseInt(String.valueOf(_3eReqUserInfo.getAreaid()).substring(0,2)+"0000"));
			
			list = achivementDao.findCourseOfAreaByAreaId_xinhua(map);
		}else {
			list = achivementDao.findCourseOfAreaByAreaId(_3eReqUserInfo.getAreaid());
		}
		
		for (Goods goods : list)
		{			
			_3EResRecommendedCourse recommendedCourse = new _3EResRecommendedCourse();
			ClassHelper.copyProperties(goods, recommendedCourse);
			
			// After the branch, every goods is enriched the same way as in findRecommendedCourse.
			recommendedCourse.setGoodspic(_7NClient.genDownLoadUrl(recommendedCourse.getGoodspic(), 0));
			
			Map<String,Object> goodsParams = new HashMap<String,Object>();
			goodsParams.put("uid",uid);
			goodsParams.put("areaid",_3eReqUserInfo.getAreaid());
			goodsParams.put("goodsId",goods.getGoodsid());
			boolean isexist = vBaseUserDao.findIsExistGoods(goodsParams);
			recommendedCourse.setInmylesson(isexist);
			
			boolean ispayed = vBaseUserDao.findIsPayedGoods(goodsParams);
			recommendedCourse.setIspayed(ispayed);
			
			List<ResPackage> reslist = resPackageDao.findGoodsRes(goods.getGoodsid());
			
			for (ResPackage resPackage : reslist)
			{
				_3EResRecommendedCourse.Book book = new _3EResRecommendedCourse().new Book();
				book.setBookid(resPackage.getLessonid());
				book.setBookname(resPackage.getPackagetitle());
				
				recommendedCourse.getBooks().add(book);
			}
			
			resultList.add(recommendedCourse);
		}

		return resultList;
	}
	
	/**
	 * 我的课程
	 */
	@Override
	public List<UserOwnLessonDto> findMyCourse(_3EReqUserInfo _3eReqUserInfo)throws BizException, DataAccessException, SysException {
		
		return achivementDao.findMyCourse(_3eReqUserInfo.getStudentid());
	}
	
	@Override
	public List<_3EResUnitUrl> findMyLessonUnitMP3(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,MyLessionDto reqLesson, HttpServletRequest request)throws SysException {
		 // L courses read lesson unit URLs and any other type reads word unit URLs. Each non-empty
		 // unit and lesson URL is then replaced by a download link; null or empty URLs stay as
		 // they are.
		 int lessonid = reqLesson.getLessonid();
		 String type =reqLesson.getType();
		 List<_3EResUnitUrl> list;
		 if("L".equals(type)) {
			 //听说课程的音频下载地址集合
			 list = lessonDao.findUnitUrlByLessonId(lessonid);
		}else {
			//单词课程音频下载地址集合
			list = lessonDao.findUnitWordUrlByLessonId(lessonid);
		}
		 //处理音频地址七牛下载地址
		 for (_3EResUnitUrl eResUnitUrl : list) {
			 if(eResUnitUrl.getUnitUrl()!=null && !"".equals(eResUnitUrl.getUnitUrl())) {
				 eResUnitUrl.setUnitUrl(_7NClient.genDownLoadUrl(eResUnitUrl.getUnitUrl(), 0));
			 }
			 List<LessonUrl> lessons = eResUnitUrl.getLessons();
			 if(lessons!=null && lessons.size()>0) {
				 for (LessonUrl lesson : lessons) {
					if(lesson.getLessonUrl()!=null && !"".equals(lesson.getLessonUrl())) {
						lesson.setLessonUrl(_7NClient.genDownLoadUrl(lesson.getLessonUrl(), 0));
					}
				}
			 }
		 }
		 return list;
	}

	@Override
	public List<_3EResUnitUrlV2> findMyLessonUnitMP3V2(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,MyLessionDto reqLesson, HttpServletRequest request)throws SysException {
		 int lessonid = reqLesson.getLessonid();
		 String type =reqLesson.getType();
		 List<_3EResUnitUrlV2> list;
		 //根据传参查找---听说/单词课程音频下载地址集合
		 if("L".equals(type)) {
			 list = lessonDao.findUnitUrlByLessonIdV2(lessonid);
		}else {
			// For word courses, each unit's URL is taken from its lesson row. Units whose lesson
			// is missing keep the URL from the vocabulary query.
			list = vocavularyDao.findUnitWordUrlByLessonIdV2(lessonid);
			for (_3EResUnitUrlV2 eResUnitUrlV2 : list) {
				Lesson lessonByLessonID = lessonDao.findLessonByLessonID(eResUnitUrlV2.getUnitId());
				if(lessonByLessonID!=null) {
					eResUnitUrlV2.setUnitUrl(lessonByLessonID.getUrl());
				}
			}
		}
		 //处理音频地址七牛下载地址
		 for (_3EResUnitUrlV2 eResUnitUrl : list) {
			 if(eResUnitUrl.getUnitUrl()!=null && !"".equals(eResUnitUrl.getUnitUrl())) {
				 eResUnitUrl.setUnitUrl(_7NClient.genDownLoadUrl(eResUnitUrl.getUnitUrl(), 0));
			 }
			 List<LessonUrlV2> lessons = eResUnitUrl.getLessons();
			 if(lessons!=null && lessons.size()>0) {
				 for (LessonUrlV2 lesson : lessons) {
					if(lesson.getLessonUrl()!=null && !"".equals(lesson.getLessonUrl())) {
						lesson.setLessonUrl(_7NClient.genDownLoadUrl(lesson.getLessonUrl(), 0));
					}
					// The second version also converts the sentence URLs nested under lesson
					// parts, with the same rule of leaving null or empty values unchanged.
					List<LessonPartUrlV2> lessonParts = lesson.getLessonParts();
					if(lessonParts!=null && lessonParts.size()>0) {
						for (LessonPartUrlV2 lessonPart : lessonParts) {
							List<SentenceUrlV2> sentences = lessonPart.getSentences();
							if(sentences!=null && sentences.size()>0) {
								for (SentenceUrlV2 sentence : sentences) {
									if(sentence.getUrl()!=null && !"".equals(sentence.getUrl())) {
										sentence.setUrl(_7NClient.genDownLoadUrl(sentence.getUrl(), 0));
									}
								}
							}
						}
					}
				}
			 }
		 }
		 return list;
	}
	
}
