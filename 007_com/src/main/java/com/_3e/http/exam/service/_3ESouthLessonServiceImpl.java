/*
 * Handles the south-lesson books and exams. It saves a student's chosen book and returns its units
 * and papers, activates books by code, saves answers and notifies a message client, builds student
 * and class score curves, and lets teachers assign, list, terminate and extend exams and read
 * per-class answer analyses. Methods read the request DTOs and the caller's user info, query the
 * DAOs, often through a parameter map, and reshape the rows into response DTOs, turning stored
 * file keys into download URLs through _7NClient. Two cache families are shared between methods.
 * CT_SOUTH_BOOKPAPER_<lessonId> holds a book's JSON for both book lookups.
 * pad_classownsouth_<classId> holds a class's in-progress exam list: the exam listing fills it,
 * and assigning, terminating and delaying delete it so later reads go back to the DAO. The
 * student's current book lives in a parameter row of type 27, which the book-saving method writes
 * and getLastLessonId reads.
 */
package com._3e.http.exam.service;

import com._3e.cachedao.ClassesCacheDao;
import com._3e.cachedao.UserHonorCacheDao;
import com._3e.common.utils.ListTool;
import com._3e.common.utils.TimeTool;
import com._3e.common.utils._3EUtil;
import com._3e.dao.ClassesDao;
import com._3e.dao.ReadPlanRaceDao;
import com._3e.dao.SouthExamDao;
import com._3e.dao.SouthLessonDao;
import com._3e.dao.StudentDao;
import com._3e.dto.ExamScoreDto;
import com._3e.dto.VUserGradeCurve;
import com._3e.entity.ClassOwnMessage;
import com._3e.entity.ClassOwnSouth;
import com._3e.entity.Classes;
import com._3e.entity.Classmessage;
import com._3e.entity.Parameter;
import com._3e.entity.SouthActive;
import com._3e.entity.SouthAnswer;
import com._3e.entity.SouthExam;
import com._3e.entity.SouthPaper;
import com._3e.entity.Student;
import com._3e.entity.UserHonor;
import com._3e.http.assess.service.MessageClient;
import com._3e.http.exam.dto.ExamAnswerDto;
import com._3e.http.exam.dto.ReadPlanUserBookDetailVO;
import com._3e.http.exam.dto.ReadPlanUserUnitDetailVO;
import com._3e.http.exam.dto.ReqReadPlan;
import com._3e.http.exam.dto.ReqSouthAnswer;
import com._3e.http.exam.dto.SouthUnit;
import com._3e.http.exam.dto._3EReqExamDelay;
import com._3e.http.exam.dto._3EReqExamInfo;
import com._3e.http.exam.dto._3EReqLessonBook;
import com._3e.http.exam.dto._3EResSouthLesson;
import com._3e.http.exam.dto._3EResSouthLessonExam;
import com._3e.http.exam.dto._3EResStudentGrade;
import com._3e.http.mygrades.dto._3EReqGradeCurveV2;
import com._3e.http.mygrades.dto._3EResVUserGradeCurve;
import com._3e.http.myhome.dto._3EReqAssignment;
import com._3e.http.teachercenter.dto.manageclass._3EReqClassGradeCurve;
import com._3e.http.teachercenter.dto.manageclass._3EResClassGradeCurve;
import com._3e.http.teachercenter.dto.manageexam._3EExamAnsweranaly;
import com._3e.http.teachercenter.dto.manageexam._3EReqAssignExam;
import com._3e.http.teachercenter.dto.manageexam._3EReqAssignExamGrade;
import com._3e.http.teachercenter.dto.manageexam._3EReqAssignedExam;
import com._3e.http.teachercenter.dto.manageexam._3EReqExamAnsweranaly;
import com._3e.http.teachercenter.dto.manageexam._3EReqExamTerminate;
import com._3e.http.teachercenter.dto.manageexam._3EResAssignExamGrade;
import com._3e.http.teachercenter.dto.manageexam._3EResAssignedExam;
import com._3e.http.teachercenter.dto.manageexam._3EResExamAnsweranaly;
import com._3e.http.teachercenter.dto.manageexam._3EResPaper;
import com._3e.newdao.ParameterDao;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.DateUtil;
import com.mobile.common.utils.WCUtil;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.zalbezo._7n._7NClient;

import jakarta.servlet.http.HttpServletRequest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Spring service with no fields besides the injected DAOs and clients, so each call works only on
 * its arguments, the DAOs and the static CacheHelper cache.
 */
@Service
public class _3ESouthLessonServiceImpl implements _3ESouthLessonServiceIF {

	/**
	 * In this class southLessonDao serves books, activations, answers and score curves, while
	 * southExamDao serves assigned exams, their class links, answer lookups and answer analyses.
	 */
	@Autowired
	private SouthLessonDao southLessonDao;
	@Autowired
	private ParameterDao parameterDao;
	@Autowired
	private ClassesCacheDao classesCacheDao;
	@Autowired
	private SouthExamDao southExamDao;
	@Autowired
	private ClassesDao classesDao;
	@Autowired
	private StudentDao studentDao;
	/**
	 * Receives the answer notifications built in send.
	 */
	@Autowired
	private MessageClient messageClient;
	@Autowired
	private UserHonorCacheDao userHonorCacheDao;
	@Autowired
	private ReadPlanRaceDao readPlanRaceDao;

	/**
	 * Records the requested lesson as the student's current book, then returns that book's units
	 * and papers. The parameter row is found by paraLong = student id, paraType = 27 and paraInt =
	 * 1. An existing row only has valueint overwritten; otherwise a new row with status 1 is
	 * inserted. The lesson id is narrowed to int for valueint, so it must fit in int range.
	 */
	@SuppressWarnings("javadoc")
	@Override
	public _3EResSouthLessonExam doSaveAndGetSouthBookByLessonId(RequestInfo requestInfo,
			_3EReqUserInfo _3EReqUserInfo, _3EReqLessonBook lessonBook) throws SysException, BizException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("paraLong", _3EReqUserInfo.getStudentid());
		map.put("paraType", 27);
		map.put("paraInt", 1);
		Parameter parameter = parameterDao.getBookLessonIdByUid(map);
		if (parameter != null) {
			parameter.setValueint((int) lessonBook.getLessonId());
			parameterDao.updateBookLessonId(parameter);
		} else {
			parameter = new Parameter();
			parameter.setParatype(27);
			parameter.setCreated(new Date());
			parameter.setParalong(_3EReqUserInfo.getStudentid());
			parameter.setParaint(1);
			parameter.setStatus(1);
			parameter.setValueint((int) lessonBook.getLessonId());
			parameterDao.doSaveBookLessonId(parameter);
		}
		_3EResSouthLessonExam _3EResSouthLessonExam = null;
		// The book is read through a cache keyed by lesson id with a lifetime value of 720 * 60 *
		// 60 = 2,592,000. On a miss the DAO result is stored as its JSON text. A missing book
		// serialises to the JSON literal null, which parses back to null on the next hit, so an
		// unknown lesson keeps raising the exception below until the entry expires.
		String key = "CT_SOUTH_BOOKPAPER_" + lessonBook.getLessonId();
		if (CacheHelper.hasKey(key)) {
			_3EResSouthLessonExam = JSONObject.parseObject((String) CacheHelper.get(key), _3EResSouthLessonExam.class);
		} else {
			_3EResSouthLessonExam = southLessonDao.getSouthBookByLessonId(lessonBook.getLessonId());
			CacheHelper.put(key, JSONObject.toJSONString(_3EResSouthLessonExam), 720 * 60 * 60L);
		}
		if (_3EResSouthLessonExam == null) {
			throw new BizException("本书敬请期待，请先选择其他书籍使用");
		}
		// Paper file keys are replaced with download URLs on the object just built, after the JSON
		// text was stored. The cache therefore keeps raw keys, and every call produces fresh URLs.
		// Papers whose file key is null or empty are left unchanged.
		List<SouthUnit> units = _3EResSouthLessonExam.getUnits();
		if (units != null && units.size() > 0) {
			for (SouthUnit unit : units) {
				List<SouthPaper> papers = unit.getPapers();
				if (papers != null && papers.size() > 0) {
					for (SouthPaper paper : papers) {
						if (paper.getPaperFile() != null && !"".equals(paper.getPaperFile())) {
							paper.setPaperFile(_7NClient.genDownLoadUrl(paper.getPaperFile(), 0));
						}
					}
				}
			}
		}
		return _3EResSouthLessonExam;
	}

	/**
	 * Lists the student's books, limited to the lesson ids configured under parameter type 30 for
	 * the student's province, and turns each non-empty big icon key into a download URL.
	 */
	@SuppressWarnings("javadoc")
	@Override
	public List<_3EResSouthLesson> getActivateBook(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo)
			throws SysException {
		long studentId = eReqUserInfo.getStudentid();
		String proAreaId = String.valueOf(eReqUserInfo.getAreaid());
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("paraType", 30);
		// The province code is the first two digits of the area id followed by four zeros; for
		// example, area 110105 gives 110000. The area id therefore needs at least two digits for
		// substring to succeed.
		map.put("proAreaId", Integer.parseInt(proAreaId.substring(0, 2) + "0000"));
		List<Integer> cLessonIds = parameterDao.getAllLessonId_C(map);
		Map<String, Object> lMap = new HashMap<String, Object>();
		lMap.put("studentId", studentId);
		// When no lesson ids are configured, a one-element list holding 0 is passed instead of an
		// empty list, so the book query always receives at least one id.
		if (cLessonIds != null && cLessonIds.size() > 0) {
			lMap.put("cLessonIds", cLessonIds);
		} else {
			cLessonIds = new ArrayList<Integer>();
			cLessonIds.add(0);
			lMap.put("cLessonIds", cLessonIds);
		}
		List<_3EResSouthLesson> southLessons = southLessonDao.getAllBookByUIdAndCLessonId(lMap);
		if (southLessons != null && southLessons.size() > 0) {
			for (_3EResSouthLesson southLesson : southLessons) {
				if (southLesson.getBigIcon() != null && !"".equals(southLesson.getBigIcon())) {
					southLesson.setBigIcon(_7NClient.genDownLoadUrl(southLesson.getBigIcon(), 0));
				}
			}
		}
		return southLessons;
	}

	/**
	 * Reports whether the student has an activated book for this source and type, passing the
	 * current time formatted by TimeTool to the query. Only the first returned row's end time is
	 * checked. If it lies before now, a BizException is thrown instead of a return value, so the
	 * DAO's row order decides which activation is judged.
	 */
	@SuppressWarnings("javadoc")
	@Override
	public Boolean isActivateBook(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo, _3EReqLessonBook lessonBook)
			throws BizException {
		long studentId = eReqUserInfo.getStudentid();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("studentId", studentId);
		map.put("source", eReqUserInfo.getSource());
		map.put("time", TimeTool.getFormatStringByDate(new Date()));
		map.put("type", lessonBook.getType());
		List<_3EResSouthLesson> southLessons = southLessonDao.getSouthActivateBookByUIdAndSource(map);
		if (southLessons != null && southLessons.size() > 0) {
			if (southLessons.get(0).getEndTime().before(new Date())) {
				throw new BizException("该专区内容已到期，请选择其他功能使用");
			}
			return true;
		}
		return false;
	}

	/**
	 * Loads the read-plan book by id, then its units with a second query on the same id, and
	 * attaches the units to the book before returning it.
	 */
	@SuppressWarnings("javadoc")
	@Override
	public ReadPlanUserBookDetailVO getReadPlanBookDetail(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
			ReqReadPlan reqReadPlan) {
		int bookId = reqReadPlan.getBookId();
		// 根据BookId查询书籍详情
		ReadPlanUserBookDetailVO model = readPlanRaceDao.getReadPlanBookByBookId(bookId);
		// 查询单元内容
		List<ReadPlanUserUnitDetailVO> units = readPlanRaceDao.getReadPlanUnitByBookId(bookId);
		model.setUnits(units);
		return model;
	}

	/**
	 * Binds an unused activation code to the student and returns the lesson id it unlocks, or 0
	 * when the code row has no lesson id. The checks run in order: the code must exist, must have
	 * no user yet, and its lesson must not be among the student's active books for this source and
	 * type. Each failure throws a BizException before anything is written.
	 */
	@SuppressWarnings("javadoc")
	@Override
	public int doActivateBook(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo, _3EReqLessonBook lessonBook)
			throws BizException, ParseException {
		long studentId = eReqUserInfo.getStudentid();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("studentId", studentId);
		map.put("source", eReqUserInfo.getSource());
		map.put("time", TimeTool.getFormatStringByDate(new Date()));
		map.put("type", lessonBook.getType());
		String activation = lessonBook.getActivation();
		List<_3EResSouthLesson> southLessons = southLessonDao.getSouthActivateBookByUIdAndSource(map);
		SouthActive southActive = southLessonDao.getSouthLessonIdByActivation(activation);
		if (southActive == null) {
			throw new BizException("该激活码不存在，请检查后重新输入");
		} else if (southActive.getuId() != null) {
			throw new BizException("该激活码已被使用，请检查后重新输入");
		}
		if (southLessons != null && southLessons.size() > 0) {
			for (_3EResSouthLesson southLesson : southLessons) {
				// The active books were loaded with the same source, type and current time as
				// isActivateBook, and each one's lesson id is compared with the code's lesson id.
				if (southLesson.getLessonId() == southActive.getLessonId()) {
					throw new BizException("您已经激活过了！");
				}
			}
		}
		SouthActive updateSouthActive = new SouthActive();
		updateSouthActive.setActiveCode(activation);
		updateSouthActive.setuId(studentId);
		Date startTime = new Date();
		updateSouthActive.setActiveTime(startTime);
		// The end time is the activation time plus years * 12 months; for example, a years value
		// of 1 adds 12 months.
		Calendar cal = Calendar.getInstance();
		cal.setTime(startTime);
		cal.add(Calendar.MONTH, (int) (southActive.getYears() * 12));
		// Formatting and reparsing with a whole-second pattern drops the milliseconds from the end
		// time.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String format1 = format.format(cal.getTime());
		updateSouthActive.setEndTime(format.parse(format1));
		// Type 1 gets one memo text and every other type the other, and the type itself is stored
		// as well.
		if (lessonBook.getType() == 1) {
			updateSouthActive.setMemo("用户激活北京高考");
		} else {
			updateSouthActive.setMemo("用户激活北京高考练习");
		}
		updateSouthActive.setType(lessonBook.getType());
		// The update object carries only the code, user id, activation and end times, memo and
		// type; the lesson id is not part of it.
		southLessonDao.doUpdateSouthActiveBy(updateSouthActive);
		return southActive.getLessonId() == null ? 0 : southActive.getLessonId();
	}

	/**
	 * Inserts or updates an answer depending on examAnswerId and returns the DAO's saved flag. A
	 * request id of 0 means a new answer: uid, area and created time are filled from the caller,
	 * and a fresh id is taken from the answer sequence before the insert. Any other id updates
	 * that row with the fields copied from the request.
	 */
	@SuppressWarnings("javadoc")
	@Override
	public boolean doSaveSouthAnswer(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
			ReqSouthAnswer reqSouthAnswer) throws SysException, BizException, JSONException {
		boolean exist = false;
		SouthAnswer southAnswer = new SouthAnswer();
		ClassHelper.copyProperties(reqSouthAnswer, southAnswer);
		// The content is stored as the string form of whatever object the request holds, set after
		// the property copy.
		southAnswer.setContent(reqSouthAnswer.getContent().toString());
		// 设置当前用户所属地区
		southAnswer.setAreaId(eReqUserInfo.getAreaid());
		if (southAnswer.getExamAnswerId() == 0) {
			southAnswer.setUid(eReqUserInfo.getStudentid());
			southAnswer.setAreaId(eReqUserInfo.getAreaid());
			southAnswer.setCreated(TimeTool.nowDateTime());
			exist = false;
		} else {
			exist = true;
		}
		boolean saved = false;
		// Whether to notify is decided from the answer's uid. On insert that is the caller's id;
		// on update it is the uid copied from the request. In both branches the notification
		// follows the DAO call.
		boolean isStudent = _3EUtil.isStudent(southAnswer.getUid());
		if (exist) {
			saved = southLessonDao.doUpdateSouthAnswerById(southAnswer);
			if (isStudent) {
				send(southAnswer);
			}
		} else {
			// The sequence id is written into the answer before saving, so the inserted row and
			// the message carry the same id.
			int seqSouthAnswerId = southLessonDao.getSeqSouthAnswer();
			southAnswer.setExamAnswerId(seqSouthAnswerId);
			saved = southLessonDao.doSaveSouthAnswer(southAnswer);
			if (isStudent) {
				send(southAnswer);
			}

		}
		return saved;
	}

	 /**
  * 发送答题消息：处于事务中时在提交后发送，否则直接发送
  */
  public <T> void send(final SouthAnswer southAnswer) throws JSONException {
     // When Spring transaction synchronisation is active, the message is built and sent in an
     // afterCommit callback, so it goes out only once the surrounding transaction commits and not
     // at all on rollback. Without synchronisation it is sent at once. In both paths any exception
     // is printed and swallowed, so a failed send never fails the save.
     if(TransactionSynchronizationManager.isSynchronizationActive()){
     	//如果当前事务处于同步中，则注册回调
         TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
             @Override
             public void afterCommit() {
                 try {
                     // The payload fields are read when the callback runs, not when it is
                     // registered, so they reflect the answer object at commit time.
                     org.json.JSONObject sendMessage = new org.json.JSONObject();
                 	 sendMessage.put("examPaperId",southAnswer.getExamPaperId());
                 	 sendMessage.put("examAnswerId",southAnswer.getExamAnswerId());
                 	 sendMessage.put("uid",southAnswer.getUid());
                 	 sendMessage.put("areaId",southAnswer.getAreaId());
                 	 sendMessage.put("trueScore",southAnswer.getTrueScore());
                 	 sendMessage.put("content",southAnswer.getContent());
                 	 sendMessage.put("created",TimeTool.getFormatStringByDate(southAnswer.getCreated()));
                 	 sendMessage.put("apiCode",98);
                     messageClient.sendMessage(sendMessage);
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
             }
         });
     }else{
     	//如果当前事务未处于同步状态，则直接调用
     	try {
     		// Same payload as the deferred path, built and sent immediately.
     		org.json.JSONObject sendMessage = new org.json.JSONObject();
        	 sendMessage.put("examPaperId",southAnswer.getExamPaperId());
        	 sendMessage.put("examAnswerId",southAnswer.getExamAnswerId());
        	 sendMessage.put("uid",southAnswer.getUid());
        	 sendMessage.put("areaId",southAnswer.getAreaId());
        	 sendMessage.put("trueScore",southAnswer.getTrueScore());
        	 sendMessage.put("content",southAnswer.getContent());
        	 sendMessage.put("created",TimeTool.getFormatStringByDate(southAnswer.getCreated()));
        	 sendMessage.put("apiCode",98);
            messageClient.sendMessage(sendMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}
     }
  }

	/**
	 * Returns a map with two entries. "curve" holds the student's score points between two dates,
	 * and "grade" holds the student's answer list for the same window. Gradetype B selects the
	 * average-based queries; any other value, null included, selects the max-score queries.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Map<String, Object> getSouthStudentStudyCurve(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
			_3EReqGradeCurveV2 eReqGradeCurveV2) {
		long uid = eReqUserInfo.getStudentid();
		Date starttime = null;
		Date endtime = null;
		// Start is the beginning of the given day and end is 23:59:59 of the end day, so both days
		// are inclusive. If either string fails to parse, the error is printed, the value stays
		// null, and the null goes into the query map.
		try {
			starttime = DateUtil.convertStrToDate(eReqGradeCurveV2.getTimestart(), "yyyy-MM-dd");
			endtime = DateUtil.convertStrToDate(eReqGradeCurveV2.getTimeend() + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {
			e.printStackTrace();
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("endTime", endtime);
		map.put("beginTime", starttime);

		Map<String, Object> returnMap = new HashMap<String, Object>();

		List<VUserGradeCurve> list = new ArrayList<VUserGradeCurve>();
		if ("B".equals(eReqGradeCurveV2.getGradetype())) {
			list = southLessonDao.findStudentGradeCurve(map);
		} else {
			list = southLessonDao.findStudentMaxGradeCurve(map);
		}
		List<_3EResVUserGradeCurve> resCurve = new ArrayList<_3EResVUserGradeCurve>();
		for (VUserGradeCurve vUserGradeCurve : list) {
			_3EResVUserGradeCurve _3EResVUserGradeCurve1 = new _3EResVUserGradeCurve();
			ClassHelper.copyProperties(vUserGradeCurve, _3EResVUserGradeCurve1);
			_3EResVUserGradeCurve1.setAvgScore(WCUtil.doubleStringTrans(_3EResVUserGradeCurve1.getAvgScore()));
			_3EResVUserGradeCurve1.setMaxScore(WCUtil.doubleStringTrans(_3EResVUserGradeCurve1.getMaxScore()));
			resCurve.add(_3EResVUserGradeCurve1);
		}
		// The page is added only now, so the curve query above runs unpaged and only the grade
		// list query receives it.
		map.put("page", requestInfo.getPage());

		List<_3EResStudentGrade> resGrade;
		if ("B".equals(eReqGradeCurveV2.getGradetype())) {
			resGrade = southLessonDao.findSouthAnswerByUid(map);
		} else {
			resGrade = southLessonDao.findSouthMaxAnswerByUid(map);
		}
		returnMap.put("curve", resCurve);
		returnMap.put("grade", resGrade);
		return returnMap;
	}

	/**
	 * Class-level counterpart of the student curve. It returns curve points for the class and the
	 * caller's area between two inclusive dates, and a grade map with bands A to E holding the
	 * fractions anump / allnum through enump / allnum. Gradetype B picks the average queries;
	 * anything else picks the max-score ones.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Map<String, Object> getSouthClassStudyCurve(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
			_3EReqClassGradeCurve eReqClassGradeCurve) {
		// The class id arrives as a string and must parse as a long.
		long classesid = Long.valueOf(eReqClassGradeCurve.getClassesid());
		Date starttime = null;
		Date endtime = null;
		try {
			starttime = DateUtil.convertStrToDate(eReqClassGradeCurve.getStarttime(), "yyyy-MM-dd");
			endtime = DateUtil.convertStrToDate(eReqClassGradeCurve.getEndtime() + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {
			e.printStackTrace();
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classesId", classesid);
		map.put("areaId", eReqUserInfo.getAreaid());
		map.put("endTime", endtime);
		map.put("beginTime", starttime);

		Map<String, Object> returnMap = new HashMap<String, Object>();

		List<VUserGradeCurve> list = new ArrayList<VUserGradeCurve>();
		if ("B".equals(eReqClassGradeCurve.getGradetype())) {
			list = southLessonDao.findSouthClassGradeCurve(map);
		} else {
			list = southLessonDao.findSouthClassMaxGradeCurve(map);
		}
		// 对于该班级这个时间段没有考试，成绩为0的数据，不展示
		Iterator<VUserGradeCurve> it = list.iterator();
		while (it.hasNext()) {
			VUserGradeCurve x = it.next();
			String avgScore = x.getAvgScore();
			// Only an average that is exactly the string 0 is removed; values such as 0.0 or 0.00
			// stay in the curve.
			if ("0".equals(avgScore)) {
				it.remove();
			}
		}

		List<_3EResClassGradeCurve> resCurve = new ArrayList<_3EResClassGradeCurve>();
		for (VUserGradeCurve gradeCurve : list) {
			_3EResClassGradeCurve _3EResClassGradeCurve1 = new _3EResClassGradeCurve();
			ClassHelper.copyProperties(gradeCurve, _3EResClassGradeCurve1);
			_3EResClassGradeCurve1.setAvgScore(WCUtil.doubleStringTrans(_3EResClassGradeCurve1.getAvgScore()));
			_3EResClassGradeCurve1.setMaxScore(WCUtil.doubleStringTrans(_3EResClassGradeCurve1.getMaxScore()));
			resCurve.add(_3EResClassGradeCurve1);
		}
		returnMap.put("curve", resCurve);

		// The count row must hold allnum and anump through enump. Each fraction is formatted with
		// two decimals, rounding half up; for example, anump 3 and allnum 8 give 0.375, shown as
		// 0.38. When allnum is the string 0, every band is 0.00 and no division happens. When the
		// DAO returns null or an empty map, the grade map stays empty.
		Map mapNums;
		if ("B".equals(eReqClassGradeCurve.getGradetype())) {
			mapNums = southLessonDao.findSouthClassGradeNum(map);
		} else {
			mapNums = southLessonDao.findSouthClassMaxGradeNum(map);
		}
		Map<String, String> grade = new HashMap<String, String>();
		DecimalFormat dF = new DecimalFormat("0.00");
		dF.setRoundingMode(RoundingMode.HALF_UP);
		if (mapNums != null && mapNums.size() > 0) {
			String allnum = mapNums.get("allnum").toString();
			if ("0".equals(allnum)) {
				grade.put("A", "0.00");
				grade.put("B", "0.00");
				grade.put("C", "0.00");
				grade.put("D", "0.00");
				grade.put("E", "0.00");
			} else {
				grade.put("A", dF.format(
						Double.valueOf(mapNums.get("anump").toString()) / Double.valueOf(mapNums.get("allnum").toString())));
				grade.put("B", dF.format(
						Double.valueOf(mapNums.get("bnump").toString()) / Double.valueOf(mapNums.get("allnum").toString())));
				grade.put("C", dF.format(
						Double.valueOf(mapNums.get("cnump").toString()) / Double.valueOf(mapNums.get("allnum").toString())));
				grade.put("D", dF.format(
						Double.valueOf(mapNums.get("dnump").toString()) / Double.valueOf(mapNums.get("allnum").toString())));
				grade.put("E", dF.format(
						Double.valueOf(mapNums.get("enump").toString()) / Double.valueOf(mapNums.get("allnum").toString())));
			}
		}

		returnMap.put("grade", grade);

		return returnMap;
	}

	/**
	 * Returns the lesson id saved as the student's current book, or 0 when none was saved. The
	 * book for that id is looked up through the same cache as the book-saving method. If it no
	 * longer exists, the first of the student's books is returned; if the student has no books,
	 * the stored id is returned anyway.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public int getLastLessonId(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo) throws BizException {
		// 查询当前用户下默认的书籍
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("paraLong", eReqUserInfo.getStudentid());
		map.put("paraType", 27);
		map.put("paraInt", 1);
		Parameter parameter = parameterDao.getBookLessonIdByUid(map);
		if (parameter == null) {
			return 0;
		} else {
			int lessonid = parameter.getValueint();
			map.put("studentId", eReqUserInfo.getStudentid());
			map.put("lessonId", lessonid);
			_3EResSouthLessonExam _3EResSouthLessonExam = null;
			String key = "CT_SOUTH_BOOKPAPER_" + lessonid;
			if (CacheHelper.hasKey(key)) {
				_3EResSouthLessonExam = JSONObject.parseObject((String) CacheHelper.get(key),
						_3EResSouthLessonExam.class);
			} else {
				_3EResSouthLessonExam = southLessonDao.getSouthBookByLessonId(lessonid);
				CacheHelper.put(key, JSONObject.toJSONString(_3EResSouthLessonExam), 720 * 60 * 60L);
			}

			// 默认书籍不存在时，取用户的第一本书
			if (_3EResSouthLessonExam == null) {
				List<_3EResSouthLesson> southLessons = southLessonDao.getAllBookByUId(eReqUserInfo.getStudentid());
				if (southLessons != null && southLessons.size() > 0) {
					return (int) southLessons.get(0).getLessonId();
				}
			}

			return parameter.getValueint();
		}
	}

	
	/**
	 * Assigns one exam per paper to every listed class, then posts one class notice. All
	 * validation of class ids and of time format, order and minimum length runs before the first
	 * write, so a request rejected there stores nothing. For example, two papers and three classes
	 * produce two exam rows, six class links, one notice and three notice links.
	 */
	@Override
	public void doAssignSouthExamV1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqAssignExam _3eReqAssignExam) throws BizException, SysException {
		int isOral = _3eReqAssignExam.getIsoral();// 0听说1口语2听力3同步训练10001ai训练
		List<Classes> classes = new ArrayList<Classes>();
		String paperid = _3eReqAssignExam.getPaperid();
		// paperid arrives as JSON array text that may contain # characters, which are stripped
		// first. Each element needs a paperId and may carry assignTime. The cleaned text is also
		// written back to the request object.
		paperid = paperid.replace("#", "");
		_3eReqAssignExam.setPaperid(paperid);
		JSONArray jArray = (JSONArray) JSONObject.parseArray(paperid);
				
		int examPaperCount =jArray.size();// 试卷的数量
		String examtype = _3eReqAssignExam.getExamtype();// 训练类型
		String classesids = _3eReqAssignExam.getClassesids();// 班级ids
		List<Classes> classesList = new ArrayList<Classes>();
		// Class ids are a comma-separated list. Each must parse as a long and be found in the
		// class cache; otherwise the call fails before anything is saved.
		for (String classesid : classesids.split(",")) {
			Long classesidL = Long.valueOf(classesid);
			Classes classes2 = classesCacheDao.findClassesByID(classesidL);
			if (classes2 == null) {
				throw new BizException("班级信息不存在：" + classesid);
			}
			classesList.add(classes2);
		}
		// 过滤时间
		Date starttime = null;
		Date endtime = null;
		// The times are parsed twice: DateUtil gives the stored values, and SimpleDateFormat gives
		// the values the checks use. A start after the end, or a span under 30 * 60 * 1000 =
		// 1,800,000 ms, is rejected; for example, 08:00 to 08:20 spans only 1,200,000 ms. A
		// BizException is rethrown as is so its message survives, and any other failure, such as a
		// parse error, becomes the time-format BizException.
		try {
			starttime = DateUtil.convertStrToDate(_3eReqAssignExam.getStarttime(), "yyyy-MM-dd HH:mm:ss");
			endtime = DateUtil.convertStrToDate(_3eReqAssignExam.getEndtime(), "yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if (sdf.parse(String.valueOf(_3eReqAssignExam.getStarttime())).getTime() > sdf
					.parse(_3eReqAssignExam.getEndtime()).getTime()) {
				throw new BizException("结束时间不能在开始时间之前");
			} else if (sdf.parse(_3eReqAssignExam.getEndtime()).getTime()
					- sdf.parse(String.valueOf(_3eReqAssignExam.getStarttime())).getTime() < 30 * 60 * 1000) {
				throw new BizException("考试时长不能小于半个小时");
			}
		} catch (BizException e) {
			throw e;
		} catch (Exception e) {
			throw new BizException("时间格式错误");
		}
		/* 布置考试 */
		for (int i = 0; i < examPaperCount; i++) {
			SouthExam exam = new SouthExam();
			exam.setExampapercount(examPaperCount);
			exam.setCreated(TimeTool.nowDateTime());
			exam.setDescription(_3eReqAssignExam.getDescription());
			exam.setEndtime(endtime);
			exam.setExamtype(examtype);
			JSONArray jsonArray = new JSONArray();
			 JSONObject jsonObject = new JSONObject();
			 jsonObject.put("paperId", jArray.getJSONObject(i).getIntValue("paperId"));
			 jsonArray.add(jsonObject);
			exam.setExampapers(jsonArray.toString());
			if(jArray.getJSONObject(i).containsKey("assignTime")) {
				exam.setAssignTime(jArray.getJSONObject(i).getIntValue("assignTime"));
			}
			exam.setIsnetexam(0);
			exam.setIsrecommend(0);
			exam.setStarttime(starttime);
			exam.setTeacherid(_3eReqUserInfo.getStudentid());
			// A single paper keeps the cleaned title. With several papers a 1-based index is
			// appended, so three papers yield titles ending in 1, 2 and 3.
			if(examPaperCount == 1)
				exam.setTitle(_3EUtil.replace(_3eReqAssignExam.getTitle()));
			else{
				exam.setTitle(_3EUtil.replace(_3eReqAssignExam.getTitle())+(1+i));
			}
			exam.setIsoral(isOral);
			// 序列
			exam.setExamid(southExamDao.getNextSeq());
			southExamDao.doSave(exam);// 保存 exam
			/* 布置考试到班级 */
			for (Classes classes2 : classesList) {
				ClassOwnSouth classOwnExam = new ClassOwnSouth();
				// Each link carries the class's own area id and object type 1, giving one row per
				// exam and class pair.
				classOwnExam.setAreaid(classes2.getAreaid());
				classOwnExam.setExamid(exam.getExamid());
				classOwnExam.setClassesid(classes2.getClassesid());
				classOwnExam.setObjecttype(1);
				southExamDao.doExamToClasses(classOwnExam);
			}
		}
		/* 每布置一次训练，则需要保存训练情况到班级 */
		Classmessage classmessage = new Classmessage();
		classmessage.setAreaid(_3eReqUserInfo.getAreaid());
		StringBuffer content = new StringBuffer("");
		content.append("已布置了");
		if(isOral == 0) {
			content.append("听说");
		} else if(isOral == 1) {
			content.append("口语");
		} else if(isOral == 2) {
			content.append("听力");
		} else if(isOral == 3) {
			content.append("同步训练");
		}else if(isOral == 10001) {
			content.append("ai训练");
		}
		content.append("考试：" + _3eReqAssignExam.getTitle() + "。时间为：");
		content.append(_3eReqAssignExam.getStarttime() + "--" + _3eReqAssignExam.getEndtime());
		classmessage.setContent(content.toString());
		classmessage.setCreated(new Date());
		classmessage.setStarttime(starttime);
		classmessage.setEndtime(endtime);
		classmessage.setStatus(1);
		classmessage.setTeacherid(_3eReqUserInfo.getStudentid());
		// The notice id comes from its own sequence so the class links after the publish can
		// reference it.
		classmessage.setClassmessageid(classesDao.getNextSeqClassmessage());
		classmessage.setIsexam(1);
		classesDao.doPublishClassNotice(classmessage);

		for (Classes classes2 : classesList) {
			// 保存content 到班里
			ClassOwnMessage classOwnMessage = new ClassOwnMessage();
			classOwnMessage.setAreaid(_3eReqUserInfo.getAreaid());
			classOwnMessage.setClassesid(classes2.getClassesid());
			classOwnMessage.setClassmessageid(classmessage.getClassmessageid());
			classesDao.doClassMessageLink(classOwnMessage);
		}
		// 删除缓存
		for (Classes classes2 : classesList) {
			String key ="pad_classownsouth_"+ classes2.getClassesid();
			if (CacheHelper.hasKey(key)) {
				CacheHelper.del(key);
			}
		}
		
	}

	/**
	 * Lists the exams assigned to one class, filtered by exam type, isOral and an optional date
	 * range, one page at a time, adding the names of each exam's papers.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<_3EResAssignedExam> findAssignSouthExamV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
			_3EReqAssignedExam eReqAssignedExam) {
		long classesid = Long.valueOf(eReqAssignedExam.getClassesid());
		String examtype = eReqAssignedExam.getExamtype();
		Date starttime = null;
		Date endtime = null;
		// A missing date leaves its bound null. A given date is widened to the whole day, 00:00:00
		// for the start and 23:59:59 for the end. Parse errors are printed and also leave the
		// bound null.
		try {
			if (eReqAssignedExam.getStarttime() != null) {
				starttime = DateUtil.convertStrToDate(eReqAssignedExam.getStarttime() + " 00:00:00",
						"yyyy-MM-dd HH:mm:ss");
			}
			if (eReqAssignedExam.getEndtime() != null) {
				endtime = DateUtil.convertStrToDate(eReqAssignedExam.getEndtime() + " 23:59:59",
						"yyyy-MM-dd HH:mm:ss");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<_3EResAssignedExam> assignedExamList = new ArrayList<>();
		int isOral = eReqAssignedExam.getIsoral();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classesId", classesid);
		map.put("examType", examtype);
		map.put("startTime", starttime);
		map.put("endTime", endtime);
		map.put("isOral", isOral);
		map.put("page", requestInfo.getPage());
		assignedExamList = southExamDao.findAssignSouthExam(map);
		for (_3EResAssignedExam exam : assignedExamList) {
			// The teacher id is replaced by its string form, and the created text is parsed and
			// reformatted through TimeTool.
			exam.setTeacherId(exam.getTeacherId() + "");
			exam.setIsOral(exam.getIsOral());
			exam.setCreated(TimeTool.getFormatStringByDate(TimeTool.getDateByFormatStr(exam.getCreated())));
			// exampapers is the JSON array written at assignment, one object per paper with a
			// paperId; a missing paperId reads as 0. Paper names are fetched with one query per
			// exam.
			JSONArray paperIdsJson = JSONArray.parseArray(exam.getExampapers());
			int length = paperIdsJson.size();
			List<Integer> paperIds = new ArrayList<>();
			for (int i = 0; i < length; i++) {
				paperIds.add(paperIdsJson.getJSONObject(i).getIntValue("paperId"));
			}
			List<_3EResPaper> papersName = southExamDao.findSouthExamPaperNamesByPaperIds(paperIds);
			exam.setPapersName(papersName);
		}
		return assignedExamList;
	}

	/**
	 * Ends an exam now on behalf of its teacher: the end time becomes the current time, the title
	 * gets a suffix and status becomes 0. Only a caller whose id equals the exam's teacher id may
	 * do this; otherwise a BizException is thrown before any change. Every linked class's cached
	 * list is then deleted, so the next in-progress listing reloads from the DAO and its end-time
	 * filter drops the exam.
	 */
	@Override
	public void doSouthExamTerminate(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
			_3EReqExamTerminate eReqExamTerminate) throws BizException {
		int examid = Integer.valueOf(eReqExamTerminate.getExamid());
		eReqExamTerminate.getIsoral();
		SouthExam exam = southExamDao.findExam(examid);
		if (exam == null) {
			throw new BizException("考试已被删除或不存在");
		}
		// 判断当前老师是否有权限终止该考试
		if (eReqUserInfo.getStudentid() != exam.getTeacherid()) {
			throw new BizException("没有终止该考试的权限");
		}
		// The stored exam row is updated in place, and the suffix is appended to whatever title is
		// stored.
		exam.setEndtime(TimeTool.nowDateTime());
		exam.setTitle(exam.getTitle() + " 训练已终止。");
		exam.setStatus(0);// 表示终止考试
		southExamDao.doSaveUpdate(exam);
		List<ClassOwnSouth> classOwnSouths = southExamDao.findClassOwnExamByExamid(examid);
		for (ClassOwnSouth ownExam : classOwnSouths) {
			String key = "pad_classownsouth_" + ownExam.getClassesid();
			if (CacheHelper.hasKey(key)) {
				CacheHelper.del(key);
			}
		}
	}

	/**
	 * Returns the caller's exams for status 1 (in progress) or status 2 (ended); any other status
	 * reaches the BizException at the end. Teachers, user type 1, see one class, and students,
	 * user type 0, see all their classes merged; any other user type gets an empty list. Each
	 * entry carries the caller's latest answer time and scores for that exam, when one exists, and
	 * its paper names.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<_3EResAssignedExam> assignmentInformPhoneSouthExam_1(RequestInfo requestInfo,
			_3EReqUserInfo eReqUserInfo, _3EReqAssignment eReqAssignment, HttpServletRequest request)
			throws BizException, SysException, ParseException {
		// The grouping reduces to: status is 1 or status is 2.
		if ((eReqAssignment.getStatus() != null && "1".equals(eReqAssignment.getStatus())
				|| "2".equals(eReqAssignment.getStatus()))) {
			// 该地区的学生在指定时间段内不展示考试
			if (_3EUtil.isStudent(eReqUserInfo.getStudentid())
					&& String.valueOf(eReqUserInfo.getAreaid()).startsWith("3714")) {
				Classes classByStudentid = studentDao.findClassByStudentid(eReqUserInfo.getStudentid());
				int classlevel = classByStudentid.getClasslevel();
				Date date = new Date();
				if (classlevel == 2) {
					if (date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 09:10:00"))
							&& date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 08:55:00"))) {
						return new ArrayList<_3EResAssignedExam>();
					}
				} else if (classlevel == 3) {
					if (date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 10:40:00"))
							&& date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 10:25:00"))) {
						return new ArrayList<_3EResAssignedExam>();
					}
				} else if (classlevel == 4) {
					if (date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 14:40:00"))
							&& date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 14:25:00"))) {
						return new ArrayList<_3EResAssignedExam>();
					}
				}
			}

			long studentid = eReqUserInfo.getStudentid();
			List<_3EResAssignedExam> _3EResAssignedExamlist = new ArrayList<>();
			// 存储老师角色的老师id
			List<Long> teacherlist = new ArrayList<>();
			Map<String, Object> map = new HashMap<>();
			map.put("page", requestInfo.getPage());
			map.put("title", null);
			map.put("status", eReqAssignment.getStatus());
			List<SouthExam> examList = new ArrayList<>();
			if ("1".equals(eReqUserInfo.getUserType())) {
				if (eReqAssignment.getClassid() == 0) {
					throw new BizException("班级id不存在");
				}
				if ("1".equals(eReqAssignment.getStatus())) {
					// 我的考试-进行中
					// 从缓存中获取数据
					String key = "pad_classownsouth_" + eReqAssignment.getClassid();
					if (CacheHelper.hasKey(key)) {
						String cachedExams = (String) CacheHelper.get(key);
						examList.addAll(JSON.parseArray(cachedExams, SouthExam.class));
					} else {
						map.put("classid", eReqAssignment.getClassid());
						List<SouthExam> examList_class = southExamDao.findSouthExam_v6(map); // 获取数据
						examList.addAll(examList_class);
						CacheHelper.put(key, JSON.toJSONString(examList_class), 43200L);
					}
				} else {
					// 我的考试-已结束
					map.put("classesid", eReqAssignment.getClassid());
					teacherlist.add(studentid);
					map.put("teacherlist", teacherlist);
					examList = southExamDao.findSouthExam_v3(map);
				}
			} else if ("0".equals(eReqUserInfo.getUserType())) {
				// 学生身份
				map.put("studentId", eReqUserInfo.getStudentid());
				map.put("areaId", eReqUserInfo.getAreaid());
				List<Classes> allClassByStudentid = studentDao.findAllClassByStudentid(map);
				// 存储对应班级id
				List<Long> classids = new ArrayList<Long>();
				for (Classes classes : allClassByStudentid) {
					classids.add(classes.getClassesid());
				}
				if ("1".equals(eReqAssignment.getStatus())) {
					// Each class is read from its own cache entry or the DAO, and the lists are
					// concatenated in class order, so they are sorted by created afterwards.
					for (Long classid : classids) {
						String key = "pad_classownsouth_" + classid;
						if (CacheHelper.hasKey(key)) {
							String cachedExams = (String) CacheHelper.get(key);
							examList.addAll(JSON.parseArray(cachedExams, SouthExam.class));
						} else {
							map.put("classid", classid);
							List<SouthExam> examList_class = southExamDao.findSouthExam_v6(map);

							examList.addAll(examList_class);
							CacheHelper.put(key, JSON.toJSONString(examList_class), 43200L);
						}
					}
					// 并且要根据这个排序
					ListTool.sort(examList, "created");
				} else {
					map.put("classids", classids);
					map.put("usertype", eReqUserInfo.getUserType());
					examList = southExamDao.findSouthExam_v4(map);
				}
			}
			// 过滤有些考试的状态已经是[结束中]了
			if ("1".equals(eReqAssignment.getStatus()) && examList.size() > 0) {
				Iterator<SouthExam> iterator = examList.iterator();
				while (iterator.hasNext()) {
					if (iterator.next().getEndtime().before(new Date()))
						iterator.remove();
				}
			}

			for (SouthExam exam : examList) {
				_3EResAssignedExam _3eResAssignedExam = new _3EResAssignedExam();
				_3eResAssignedExam.setIsOral(exam.getIsoral());

				// The same map is reused for every exam. userid, areaid and examid are overwritten
				// each time, so the answer lookup sees the current exam's id alongside the earlier
				// keys such as page and status.
				map.put("userid", eReqUserInfo.getStudentid());
				map.put("areaid", eReqUserInfo.getAreaid());
				map.put("examid", exam.getExamid());
				ExamAnswerDto examAnswerDto = southExamDao.findExamAnswerByUidAndExamid(map);
				// Answer time and scores are set only when the caller has an answer for this exam;
				// otherwise they keep their defaults.
				if (examAnswerDto != null) {
					String nearestCreated = DateUtil.formatDateTime(examAnswerDto.getCreated());
					double truescore = examAnswerDto.getTruescore();
					double score = examAnswerDto.getScore();
					_3eResAssignedExam.setNearestCreated(nearestCreated);
					_3eResAssignedExam.setTruescore(truescore);
					_3eResAssignedExam.setScore(score);
				}
				// 处理试卷名称
				JSONArray paperIdsJson = JSONArray.parseArray(exam.getExampapers());
				int length = paperIdsJson.size();
				List<Integer> paperIds = new ArrayList<>();
				for (int i = 0; i < length; i++) {
					paperIds.add(paperIdsJson.getJSONObject(i).getIntValue("paperId"));
				}
				List<_3EResPaper> papersName = southExamDao.findSouthExamPaperNamesByPaperIds(paperIds);
				_3eResAssignedExam.setPapersName(papersName);

				// The exam's properties are copied onto the response after the answer and
				// paper-name fields were set, and the finished list is sorted by created through
				// ListTool.
				ClassHelper.copyProperties(exam, _3eResAssignedExam);
				_3EResAssignedExamlist.add(_3eResAssignedExam);
			}
			ListTool.sort(_3EResAssignedExamlist, "created");
			return _3EResAssignedExamlist;
		}
		throw new BizException("作业状态不正确");

	}

	/**
	 * Loads one paper by id, replaces its file key with a download URL, and returns the paper
	 * converted to a fastjson JSONObject.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public JSONObject findSouthPaperV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
			_3EReqExamInfo eReqExamInfo) throws SysException {
		eReqExamInfo.getIsoral();
		SouthPaper examPaper = southExamDao.findSouthPaper(eReqExamInfo.getExampaperid());

		String paperPackage = examPaper.getPaperFile();
		examPaper.setPaperFile(_7NClient.genDownLoadUrl(paperPackage, 0));

		return (JSONObject) JSONObject.toJSON(examPaper);
	}

	/**
	 * Builds a class's answer-analysis report for one paper of an exam. It loads the class roster,
	 * decides from the exam end time whether the report is ready, then fetches the stored analysis
	 * records. Each record's analysis JSON is rewritten so that lists of user ids also get
	 * matching lists of true names from the roster. Which JSON paths are rewritten depends on
	 * parttype, and questions gain averages and, for some part types, score rates.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public _3EResExamAnsweranaly findSouthAnsweranalyAccordingToGuid(RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo, _3EReqExamAnsweranaly reqExamAnsweranaly)
			throws SysException, BizException, ParseException {


		long classesid = Long.valueOf(reqExamAnsweranaly.getClassesid());
		int examid = reqExamAnsweranaly.getExamid();
		int exampaperid = reqExamAnsweranaly.getExampaperid();
		Classes classes = classesCacheDao.findClassesByID(classesid);
		if (classes == null) {
			throw new BizException("找不到班级信息");
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classesid", classesid);
		map.put("areaid", _3eReqUserInfo.getAreaid());

		// The roster holds only members of this class in the caller's area, so ids in the analysis
		// that match no roster student get no name.
		List<Student> students = studentDao.findStudentTruenameByclassesid(map);// 班级的所有成员

		map.put("examid", examid);
		map.put("exampaperid", exampaperid);
		// 判断该班级的考试是否已结束
		List<_3EExamAnsweranaly> eExamAnsweranalies;
		
		SouthExam exam = southExamDao.findExam(examid);
		Date endtime = exam.getEndtime();
		Date date = new Date();

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		Calendar calendar = new GregorianCalendar();
		Calendar calendar1 = new GregorianCalendar();
		calendar.setTime(date);
		calendar1.setTime(endtime);


		// The report is read only when the exam end plus one day is before 01:20 tomorrow, that
		// is, when the exam ended before 01:20 today. For example, an end at 23:00 yesterday
		// becomes 23:00 today, which is before 01:20 tomorrow, so the report loads. An end at
		// 02:00 today becomes 02:00 tomorrow, which is not, so the not-generated message is
		// returned.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		calendar1.add(Calendar.DAY_OF_MONTH, 1);

		// 获得明天日期字符串
		String newDate = formatter.format(calendar.getTime()) + " 01:20:00";

		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date parse = formatter1.parse(newDate);
		// 考试结束的+1
		Date endday = calendar1.getTime();

		if (endday.before(parse)) {
			eExamAnsweranalies = southExamDao.findSouthAnsweranalyAccordingToGuid(map);
		} else {
			_3EResExamAnsweranaly s = new _3EResExamAnsweranaly();
			s.setExamAnsweranalyMsg("未生成报告");
			return s;
		}

		// No records after the ready check yields the same message text as a full report, but with
		// no analyses attached.
		if (eExamAnsweranalies.size() == 0) {
			_3EResExamAnsweranaly s = new _3EResExamAnsweranaly();
			s.setExamAnsweranalyMsg("已生成报告");
			return s;
		}
		for (_3EExamAnsweranaly eExamAnsweranaly : eExamAnsweranalies) {
			String analysis = eExamAnsweranaly.getAnalysis();
			// Every part type with its own branch resolves the three top-level lists answerUids,
			// unpassUids and notUids the same way; missing or empty arrays give empty name lists.
			// Names are gathered by walking the roster, so they come out in roster order, and an
			// id listed twice in one array adds the name twice. Part type 1 gets only these three
			// name lists.
			if (eExamAnsweranaly.getParttype() == 1) {
				JSONObject jsonObject = JSONObject.parseObject(analysis);
				JSONArray answerUidsJSON = jsonObject.getJSONArray("answerUids");
				Long[] uids1 = new Long[] {};// 答对的人
				List<String> truenames1 = new ArrayList<String>();
				if (answerUidsJSON != null && answerUidsJSON.size() > 0)
					uids1 = toLongList(answerUidsJSON);
				JSONArray unpassUidsJSON = jsonObject.getJSONArray("unpassUids");
				Long[] uids2 = new Long[] {};// 答错了的人
				List<String> truenames2 = new ArrayList<String>();
				if (unpassUidsJSON != null && unpassUidsJSON.size() > 0)
					uids2 = toLongList(unpassUidsJSON);
				JSONArray notUidsJSON = jsonObject.getJSONArray("notUids");
				Long[] uids3 = new Long[] {};// 没做题的人
				List<String> truenames3 = new ArrayList<String>();
				if (notUidsJSON != null && notUidsJSON.size() > 0)
					uids3 = toLongList(notUidsJSON);
				for (Student student : students) {
					if (uids1 != null && uids1.length > 0) {
						for (Long uid : uids1) {
							if (uid == student.getStudentid())
								truenames1.add(student.getTruename());
						}

					}
					if (uids2 != null && uids2.length > 0) {
						for (Long uid : uids2) {
							if (uid == student.getStudentid())
								truenames2.add(student.getTruename());
						}

					}
					if (uids3 != null && uids3.length > 0) {
						for (Long uid : uids3) {
							if (uid == student.getStudentid())
								truenames3.add(student.getTruename());
						}

					}
				}
				jsonObject.put("answerTruename", truenames1);
				jsonObject.put("unpassTruename", truenames2);
				jsonObject.put("notTruename", truenames3);
				eExamAnsweranaly.setAnalysis(jsonObject.toJSONString());
				continue;
			} else if (eExamAnsweranaly.getParttype() == 2 || eExamAnsweranaly.getParttype() == 10) {
				JSONObject jsonObject = JSONObject.parseObject(analysis);
				JSONArray answerUidsJSON = jsonObject.getJSONArray("answerUids");
				Long[] uids1 = new Long[] {};// 答对的人
				List<String> truenames1 = new ArrayList<String>();
				if (answerUidsJSON != null && answerUidsJSON.size() > 0)
					uids1 = toLongList(answerUidsJSON);
				JSONArray unpassUidsJSON = jsonObject.getJSONArray("unpassUids");
				Long[] uids2 = new Long[] {};// 答错了的人
				List<String> truenames2 = new ArrayList<String>();
				if (unpassUidsJSON != null && unpassUidsJSON.size() > 0)
					uids2 = toLongList(unpassUidsJSON);
				JSONArray notUidsJSON = jsonObject.getJSONArray("notUids");
				Long[] uids3 = new Long[] {};// 没做题的人
				List<String> truenames3 = new ArrayList<String>();
				if (notUidsJSON != null && notUidsJSON.size() > 0)
					uids3 = toLongList(notUidsJSON);
				for (Student student : students) {
					if (uids1 != null && uids1.length > 0) {
						for (Long uid : uids1) {
							if (uid == student.getStudentid())
								truenames1.add(student.getTruename());
						}

					}
					if (uids2 != null && uids2.length > 0) {
						for (Long uid : uids2) {
							if (uid == student.getStudentid())
								truenames2.add(student.getTruename());
						}

					}
					if (uids3 != null && uids3.length > 0) {
						for (Long uid : uids3) {
							if (uid == student.getStudentid())
								truenames3.add(student.getTruename());
						}

					}
				}
				jsonObject.put("answerTruename", truenames1);
				jsonObject.put("unpassTruename", truenames2);
				jsonObject.put("notTruename", truenames3);
				JSONObject subParts = jsonObject.getJSONObject("subParts");
				if (subParts != null && !subParts.isEmpty()) {

					Set<String> strings = subParts.keySet();
					for (String string : strings) {
						JSONObject jsonObject1 = subParts.getJSONObject(string);
						JSONObject questions = jsonObject1.getJSONObject("questions");
						Set<String> strings1 = questions.keySet();
						for (String s : strings1) {
							JSONObject jsonObject2 = questions.getJSONObject(s);
							JSONArray uidsJSON = jsonObject2.getJSONArray("uids");
							Long[] uids = new Long[] {};
							List<String> truenames = new ArrayList<String>();
							uids = toLongList(uidsJSON);
							if (uids != null && uids.length > 0) {
								for (Long uid : uids) {
									for (Student student : students) {
										if (uid == student.getStudentid())
											truenames.add(student.getTruename());
									}
								}
							}
							jsonObject2.put("truenames", truenames);
							if (eExamAnsweranaly.getTotalperson() != 0) {
								jsonObject2.put("eachAvgScore", Double.parseDouble(String.format("%.2f",
										jsonObject2.getDoubleValue("totalScore") / (double) jsonObject2.getIntValue("personCount"))));// 题分av
							} else
								jsonObject2.put("eachAvgScore", 0.0);
						}
					}
				}
				eExamAnsweranaly.setAnalysis(jsonObject.toJSONString());
				continue;
			} else if (eExamAnsweranaly.getParttype() == 3 || eExamAnsweranaly.getParttype() == 6
					|| eExamAnsweranaly.getParttype() == 7) {
				JSONObject jsonObject = JSONObject.parseObject(analysis);
				JSONArray answerUidsJSON = jsonObject.getJSONArray("answerUids");
				Long[] uids1 = new Long[] {};// 答对的人
				List<String> truenames1 = new ArrayList<String>();
				if (answerUidsJSON != null && answerUidsJSON.size() > 0)
					uids1 = toLongList(answerUidsJSON);
				JSONArray unpassUidsJSON = jsonObject.getJSONArray("unpassUids");
				Long[] uids2 = new Long[] {};// 答错了的人
				List<String> truenames2 = new ArrayList<String>();
				if (unpassUidsJSON != null && unpassUidsJSON.size() > 0)
					uids2 = toLongList(unpassUidsJSON);
				JSONArray notUidsJSON = jsonObject.getJSONArray("notUids");
				Long[] uids3 = new Long[] {};// 没做题的人
				List<String> truenames3 = new ArrayList<String>();
				if (notUidsJSON != null && notUidsJSON.size() > 0)
					uids3 = toLongList(notUidsJSON);
				for (Student student : students) {
					if (uids1 != null && uids1.length > 0) {
						for (Long uid : uids1) {
							if (uid == student.getStudentid())
								truenames1.add(student.getTruename());
						}

					}
					if (uids2 != null && uids2.length > 0) {
						for (Long uid : uids2) {
							if (uid == student.getStudentid())
								truenames2.add(student.getTruename());
						}

					}
					if (uids3 != null && uids3.length > 0) {
						for (Long uid : uids3) {
							if (uid == student.getStudentid())
								truenames3.add(student.getTruename());
						}

					}
				}
				jsonObject.put("answerTruename", truenames1);
				jsonObject.put("unpassTruename", truenames2);
				jsonObject.put("notTruename", truenames3);
				JSONObject questions = jsonObject.getJSONObject("questions");
				if (questions != null && !questions.isEmpty()) {
					Set<String> strings = questions.keySet();
					for (String string : strings) {
						JSONObject jsonObject2 = questions.getJSONObject(string);
						JSONArray uidsJSON = jsonObject2.getJSONArray("uids");
						Long[] uids = new Long[] {};
						List<String> truenames = new ArrayList<String>();
						uids = toLongList(uidsJSON);
						if (uids != null && uids.length > 0) {
							for (Long uid : uids) {
								for (Student student : students) {
									if (uid == student.getStudentid())
										truenames.add(student.getTruename());
								}
							}
						}
						jsonObject2.put("truenames", truenames);
						if (eExamAnsweranaly.getTotalperson() != 0) {
							jsonObject2.put("eachAvgScore", Double.parseDouble(String.format("%.2f",
									jsonObject2.getDoubleValue("totalScore") / (double) jsonObject2.getIntValue("personCount"))));// 题分av
						} else
							jsonObject2.put("eachAvgScore", 0.0);
					}
				}
				eExamAnsweranaly.setAnalysis(jsonObject.toJSONString());
				continue;
			} else if (eExamAnsweranaly.getParttype() == 9) {
				JSONObject jsonObject = JSONObject.parseObject(analysis);
				JSONArray answerUidsJSON = jsonObject.getJSONArray("answerUids");
				Long[] uids1 = new Long[] {};// 答对的人
				List<String> truenames1 = new ArrayList<String>();
				if (answerUidsJSON != null && answerUidsJSON.size() > 0)
					uids1 = toLongList(answerUidsJSON);
				JSONArray unpassUidsJSON = jsonObject.getJSONArray("unpassUids");
				Long[] uids2 = new Long[] {};// 答错了的人
				List<String> truenames2 = new ArrayList<String>();
				if (unpassUidsJSON != null && unpassUidsJSON.size() > 0)
					uids2 = toLongList(unpassUidsJSON);
				JSONArray notUidsJSON = jsonObject.getJSONArray("notUids");
				Long[] uids3 = new Long[] {};// 没做题的人
				List<String> truenames3 = new ArrayList<String>();
				if (notUidsJSON != null && notUidsJSON.size() > 0)
					uids3 = toLongList(notUidsJSON);
				for (Student student : students) {
					if (uids1 != null && uids1.length > 0) {
						for (Long uid : uids1) {
							if (uid == student.getStudentid())
								truenames1.add(student.getTruename());
						}

					}
					if (uids2 != null && uids2.length > 0) {
						for (Long uid : uids2) {
							if (uid == student.getStudentid())
								truenames2.add(student.getTruename());
						}

					}
					if (uids3 != null && uids3.length > 0) {
						for (Long uid : uids3) {
							if (uid == student.getStudentid())
								truenames3.add(student.getTruename());
						}

					}
				}
				jsonObject.put("answerTruename", truenames1);
				jsonObject.put("unpassTruename", truenames2);
				jsonObject.put("notTruename", truenames3);
				JSONObject subParts = jsonObject.getJSONObject("subParts");
				if (subParts != null && !subParts.isEmpty()) {
					Set<String> strings = subParts.keySet();
					for (String string : strings) {
						JSONObject jsonObject1 = subParts.getJSONObject(string);
						// 判断有没有questions
						if (!jsonObject1.containsKey("questions")) {
							JSONArray answerUidsJSON1 = jsonObject1.getJSONArray("answerUids");
							Long[] uids11 = new Long[] {};// 答对的人
							List<String> truenames11 = new ArrayList<String>();
							if (answerUidsJSON1 != null && answerUidsJSON1.size() > 0)
								uids11 = toLongList(answerUidsJSON1);
							JSONArray unpassUidsJSON1 = jsonObject1.getJSONArray("unpassUids");
							Long[] uids21 = new Long[] {};// 答错了的人
							List<String> truenames21 = new ArrayList<String>();
							if (unpassUidsJSON1 != null && unpassUidsJSON1.size() > 0)
								uids21 = toLongList(unpassUidsJSON1);
							JSONArray notUidsJSON1 = jsonObject1.getJSONArray("notUids");
							Long[] uids31 = new Long[] {};// 没做题的人
							List<String> truenames31 = new ArrayList<String>();
							if (notUidsJSON1 != null && notUidsJSON1.size() > 0)
								uids31 = toLongList(notUidsJSON1);
							for (Student student : students) {
								if (uids11 != null && uids11.length > 0) {
									for (Long uid : uids11) {
										if (uid == student.getStudentid())
											truenames11.add(student.getTruename());
									}

								}
								if (uids21 != null && uids21.length > 0) {
									for (Long uid : uids21) {
										if (uid == student.getStudentid())
											truenames21.add(student.getTruename());
									}

								}
								if (uids31 != null && uids31.length > 0) {
									for (Long uid : uids31) {
										if (uid == student.getStudentid())
											truenames31.add(student.getTruename());
									}

								}
							}
							jsonObject1.put("answerTruename", truenames11);
							jsonObject1.put("unpassTruename", truenames21);
							jsonObject1.put("notTruename", truenames31);
							// Skips the per-question handling for a sub-part that has no
							// questions.
							continue;
						}
						JSONObject questions = jsonObject1.getJSONObject("questions");
						Set<String> strings1 = questions.keySet();
						for (String s : strings1) {
							JSONObject jsonObject2 = questions.getJSONObject(s);
							JSONArray uidsJSON = jsonObject2.getJSONArray("uids");
							Long[] uids = new Long[] {};
							List<String> truenames = new ArrayList<String>();
							uids = toLongList(uidsJSON);
							if (uids != null && uids.length > 0) {
								for (Long uid : uids) {
									for (Student student : students) {
										if (uid == student.getStudentid())
											truenames.add(student.getTruename());
									}
								}
							}
							jsonObject2.put("truenames", truenames);
							if (eExamAnsweranaly.getTotalperson() != 0) {
								jsonObject2.put("eachAvgScore", Double.parseDouble(String.format("%.2f",
										jsonObject2.getDoubleValue("totalScore") / (double) jsonObject2.getIntValue("personCount"))));// 题分av
							} else
								jsonObject2.put("eachAvgScore", 0.0);
						}
					}
				}
				eExamAnsweranaly.setAnalysis(jsonObject.toJSONString());
				continue;
			} else if (eExamAnsweranaly.getParttype() == 10001) {
				JSONObject jsonObject = JSONObject.parseObject(analysis);
				JSONArray answerUidsJSON = jsonObject.getJSONArray("answerUids");
				Long[] uids1 = new Long[] {};// 答对的人
				List<String> truenames1 = new ArrayList<String>();
				if (answerUidsJSON != null && answerUidsJSON.size() > 0)
					uids1 = toLongList(answerUidsJSON);
				JSONArray unpassUidsJSON = jsonObject.getJSONArray("unpassUids");
				Long[] uids2 = new Long[] {};// 答错了的人
				List<String> truenames2 = new ArrayList<String>();
				if (unpassUidsJSON != null && unpassUidsJSON.size() > 0)
					uids2 = toLongList(unpassUidsJSON);
				JSONArray notUidsJSON = jsonObject.getJSONArray("notUids");
				Long[] uids3 = new Long[] {};// 没做题的人
				List<String> truenames3 = new ArrayList<String>();
				if (notUidsJSON != null && notUidsJSON.size() > 0)
					uids3 = toLongList(notUidsJSON);
				for (Student student : students) {
					if (uids1 != null && uids1.length > 0) {
						for (Long uid : uids1) {
							if (uid == student.getStudentid())
								truenames1.add(student.getTruename());
						}

					}
					if (uids2 != null && uids2.length > 0) {
						for (Long uid : uids2) {
							if (uid == student.getStudentid())
								truenames2.add(student.getTruename());
						}

					}
					if (uids3 != null && uids3.length > 0) {
						for (Long uid : uids3) {
							if (uid == student.getStudentid())
								truenames3.add(student.getTruename());
						}

					}
				}
				jsonObject.put("answerTruename", truenames1);
				jsonObject.put("unpassTruename", truenames2);
				jsonObject.put("notTruename", truenames3);
				JSONObject subParts = jsonObject.getJSONObject("subParts");
				if (subParts != null && !subParts.isEmpty()) {
					Set<String> strings = subParts.keySet();
					for (String string : strings) {
						JSONObject jsonObject1 = subParts.getJSONObject(string);
						JSONObject questions = jsonObject1.getJSONObject("questions");
						Set<String> strings1 = questions.keySet();
						for (String s : strings1) {
							JSONObject jsonObject2 = questions.getJSONObject(s);
							JSONArray uidsJSON = jsonObject2.getJSONArray("uids");
							Long[] uids = new Long[] {};
							List<String> truenames = new ArrayList<String>();
							uids = toLongList(uidsJSON);
							if (uids != null && uids.length > 0) {
								for (Long uid : uids) {
									for (Student student : students) {
										if (uid == student.getStudentid())
											truenames.add(student.getTruename());
									}
								}
							}
							jsonObject2.put("truenames", truenames);
							JSONObject answers = jsonObject2.getJSONObject("answers");
							for (String string1 : answers.keySet()) {
								JSONObject jsonObject3 = answers.getJSONObject(string1);
								JSONArray uidsJSON1 = jsonObject3.getJSONArray("uids");
								Long[] uids1_1 = new Long[] {};
								List<String> truenames1_1 = new ArrayList<String>();
								uids1_1 = toLongList(uidsJSON1);
								if (uids1_1 != null && uids1_1.length > 0) {
									for (Long uid : uids1_1) {
										for (Student student : students) {
											if (uid == student.getStudentid())
												truenames1_1.add(student.getTruename());
										}
									}
								}
								jsonObject3.put("truename", truenames1_1);
								answers.put(string1, jsonObject3);
							}
							jsonObject2.put("answers", answers);
							if (eExamAnsweranaly.getTotalperson() != 0) {
								jsonObject2.put("eachAvgScore", Double.parseDouble(String.format("%.2f",
										jsonObject2.getDoubleValue("totalScore") / (double) jsonObject2.getIntValue("personCount"))));// 题分av
								// scoreRate is rightPersons / totalperson, rounded to four
								// decimals and then multiplied by 100 as a BigDecimal; for
								// example, 7 of 20 gives 0.3500 and then 35.0000.
								jsonObject2.put("scoreRate", new BigDecimal(String.format("%.4f",
										jsonObject2.getDoubleValue("rightPersons") / Double.parseDouble(Integer.toString(eExamAnsweranaly.getTotalperson())))).multiply(new BigDecimal(100)));
							} else {
								jsonObject2.put("eachAvgScore", 0.0);
								jsonObject2.put("scoreRate", 0.0);
							}
						}
					}
				}
				eExamAnsweranaly.setAnalysis(jsonObject.toJSONString());
				continue;
			} else if (eExamAnsweranaly.getParttype() == 11) {
				JSONObject jsonObject = JSONObject.parseObject(analysis);
				JSONArray answerUidsJSON = jsonObject.getJSONArray("answerUids");
				Long[] uids1 = new Long[] {};// 答对的人
				List<String> truenames1 = new ArrayList<String>();
				if (answerUidsJSON != null && answerUidsJSON.size() > 0)
					uids1 = toLongList(answerUidsJSON);
				JSONArray unpassUidsJSON = jsonObject.getJSONArray("unpassUids");
				Long[] uids2 = new Long[] {};// 答错了的人
				List<String> truenames2 = new ArrayList<String>();
				if (unpassUidsJSON != null && unpassUidsJSON.size() > 0)
					uids2 = toLongList(unpassUidsJSON);
				JSONArray notUidsJSON = jsonObject.getJSONArray("notUids");
				Long[] uids3 = new Long[] {};// 没做题的人
				List<String> truenames3 = new ArrayList<String>();
				if (notUidsJSON != null && notUidsJSON.size() > 0)
					uids3 = toLongList(notUidsJSON);
				for (Student student : students) {
					if (uids1 != null && uids1.length > 0) {
						for (Long uid : uids1) {
							if (uid == student.getStudentid())
								truenames1.add(student.getTruename());
						}

					}
					if (uids2 != null && uids2.length > 0) {
						for (Long uid : uids2) {
							if (uid == student.getStudentid())
								truenames2.add(student.getTruename());
						}

					}
					if (uids3 != null && uids3.length > 0) {
						for (Long uid : uids3) {
							if (uid == student.getStudentid())
								truenames3.add(student.getTruename());
						}

					}
				}
				jsonObject.put("answerTruename", truenames1);
				jsonObject.put("unpassTruename", truenames2);
				jsonObject.put("notTruename", truenames3);
				JSONObject questions = jsonObject.getJSONObject("questions");
				if (questions != null && !questions.isEmpty()) {
					Set<String> strings = questions.keySet();
					for (String string : strings) {
						JSONObject jsonObject1 = questions.getJSONObject(string);
						JSONArray uidsJSON = jsonObject1.getJSONArray("uids");
						Long[] uids = new Long[] {};
						List<String> truenames = new ArrayList<String>();
						uids = toLongList(uidsJSON);
						if (uids != null && uids.length > 0) {
							for (Long uid : uids) {
								for (Student student : students) {
									if (uid == student.getStudentid())
										truenames.add(student.getTruename());
								}
							}
						}
						jsonObject1.put("truenames", truenames);
						if (eExamAnsweranaly.getTotalperson() != 0) {
							jsonObject1.put("eachAvgScore", Double.parseDouble(String.format("%.2f",
									jsonObject1.getDoubleValue("totalScore") / (double) jsonObject1.getIntValue("personCount"))));// 题分av
						} else
							jsonObject1.put("eachAvgScore", 0.0);
						JSONObject words = jsonObject1.getJSONObject("words");
						Set<String> strings1 = words.keySet();
						for (String s : strings1) {
							JSONObject jsonObject2 = words.getJSONObject(s);
							JSONArray uidsJSON1 = jsonObject2.getJSONArray("uids");
							Long[] uids_1 = new Long[] {};
							List<String> truenames_1 = new ArrayList<String>();
							uids_1 = toLongList(uidsJSON1);
							if (uids_1 != null && uids_1.length > 0) {
								for (Long uid : uids_1) {
									for (Student student : students) {
										if (uid == student.getStudentid())
											truenames_1.add(student.getTruename());
									}
								}
							}
							jsonObject2.put("truenames", truenames_1);
							if (eExamAnsweranaly.getTotalperson() != 0) {
								jsonObject2.put("eachAvgScore", Double.parseDouble(String.format("%.2f",
										jsonObject2.getDoubleValue("totalScore") / (double) jsonObject2.getIntValue("personCount"))));// 题分av
							} else
								jsonObject2.put("eachAvgScore", 0.0);
						}
					}
				}
				eExamAnsweranaly.setAnalysis(jsonObject.toJSONString());
				continue;
			}
			// Any other part type is read as a list_questions object. Each entry gets resolved
			// names and the scoreRate computed as for type 10001, but no average.
			JSONObject jsonObject = JSONObject.parseObject(analysis);
			JSONObject list_questions = jsonObject.getJSONObject("list_questions");
			Set<String> strings = list_questions.keySet();
			for (String string : strings) {
				JSONObject jsonObject1 = list_questions.getJSONObject(string);
				JSONArray uidsJSON = jsonObject1.getJSONArray("uids");
				Long[] uids = new Long[] {};
				List<String> truenames = new ArrayList<String>();
				uids = toLongList(uidsJSON);
				if (uids != null && uids.length > 0) {
					for (Long uid : uids) {
						for (Student student : students) {
							if (uid == student.getStudentid())
								truenames.add(student.getTruename());
						}
					}
				}
				jsonObject1.put("truenames", truenames);
				if (eExamAnsweranaly.getTotalperson() != 0) {
					jsonObject1.put("scoreRate", new BigDecimal(String.format("%.4f",
							jsonObject1.getDoubleValue("rightPersons") / Double.parseDouble(Integer.toString(eExamAnsweranaly.getTotalperson())))).multiply(new BigDecimal(100)));
				} else {
					jsonObject1.put("scoreRate", 0.0);
				}
			}
			jsonObject.put("list_questions", list_questions);
			eExamAnsweranaly.setAnalysis(jsonObject.toJSONString());
		}
		// Reached only after every record has been rewritten in place, so the list returned is the
		// same list the DAO produced.
		_3EResExamAnsweranaly resExamAnsweranaly = new _3EResExamAnsweranaly();
		resExamAnsweranaly.setExamAnsweranalies(eExamAnsweranalies);
		resExamAnsweranaly.setExamAnsweranalyMsg("已生成报告");
		return resExamAnsweranaly;
	}


	/**
	 * 将JSONArray转换为Long数组
	 *
	 * @param jsonArray 包含Long对象的JSONArray
	 * @return Long数组
	 */
	public Long[] toLongList(JSONArray jsonArray) {
			// 将JSONArray转换为Object数组
			Object[] objectArray = jsonArray.toArray();
			// 初始化目标Long对象数组
			Long[] longArray = new Long[objectArray.length];
			// 遍历Object数组，转换为Long对象
			for (int i = 0; i < objectArray.length; i++) {
					// 这里假设每个对象都是Long类型
					longArray[i] = (Long) objectArray[i];
			}
			// 返回转换后的Long对象数组
			return longArray;
	}
	/**
	 * Lists per-student results for one exam within one class. The exam must exist and be linked
	 * to the class; otherwise a BizException is thrown. Scores come from findClassExamMaxScore,
	 * limited to the exam's own start and end times and paged. Each row with a non-zero paper id
	 * is enriched with the matching answer's id, paper type and content.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<_3EResAssignExamGrade> findAssignSouthDetail(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
			_3EReqAssignExamGrade eReqAssignExamGrade) throws BizException {
		int examid = Integer.valueOf(eReqAssignExamGrade.getExamid());
		long classesid = Long.valueOf(eReqAssignExamGrade.getClassesid());
		SouthExam exam = southExamDao.findExam(examid);
		if (exam == null) {
			throw new BizException("ai考试不存在");
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classesId", classesid);
		map.put("examId", examid);
		// The link check uses only the class and exam ids; area, page and the time window are
		// added afterwards for the score query.
		boolean is2Class = southExamDao.findIsExamToClass(map);
		if (!is2Class) {
			throw new BizException("班级[" + classesid + "]不存在考试");
		}
		List<_3EResAssignExamGrade> examGradeList = new ArrayList<>();
		map.put("areaId", eReqUserInfo.getAreaid());
		map.put("page", requestInfo.getPage());
		map.put("startTime", exam.getStarttime());
		map.put("endTime", exam.getEndtime());
		List<ExamScoreDto> examScoreDtoList = southExamDao.findClassExamMaxScore(map);
		for (ExamScoreDto examScoreDto : examScoreDtoList) {
			_3EResAssignExamGrade _3EResAssignExamGrade1 = new _3EResAssignExamGrade();
			ClassHelper.copyProperties(examScoreDto, _3EResAssignExamGrade1);
			_3EResAssignExamGrade1.setUid(examScoreDto.getUserid());
			// The map is shared across rows: uid changes on every row, and exampaperId keeps the
			// last non-zero value. The answer lookup runs only for rows whose own paper id is
			// non-zero, so it always uses the current row's paper id.
			map.put("uid", examScoreDto.getUserid());
			if (examScoreDto.getExamPaperId() != 0) {
				map.put("exampaperId", examScoreDto.getExamPaperId());
				_3EResStudentGrade examAnswer = southExamDao.findSouthAnswerIdByExam(map);
				_3EResAssignExamGrade1.setExamAnswerId(examAnswer.getExamAnswerId());
				_3EResAssignExamGrade1.setPaperType(examAnswer.getPaperType());
				_3EResAssignExamGrade1.setContent(examAnswer.getContent());
			}
			examGradeList.add(_3EResAssignExamGrade1);
		}
		return examGradeList;
	}

	/**
	 * Looks an answer up by both uid and answer id, each parsed from its request string as a long,
	 * so an answer id is matched only together with the given uid.
	 */
	@Override
	public SouthAnswer findSouthAnSwer(_3EReqExamDelay eReqExamDelay) {
		long examAnswerId = Long.valueOf(eReqExamDelay.getExamAnswerId());
		long uid = Long.valueOf(eReqExamDelay.getUid());
		Map<String,Object> map = new HashMap<>();
		map.put("uid",uid);
		map.put("examAnswerId",examAnswerId);
		return southExamDao.findSouthAnswerByUidAndAnswerId(map);
	}

	/**
	 * Moves an exam's end time to the requested change time, for the exam's own teacher only. The
	 * allowed window is measured from the created time in the request to now and depends on that
	 * time's calendar month. Afterwards the linked classes' cached exam lists are deleted so
	 * listings pick up the new end time.
	 */
	@Override
	public void doSouthDelay(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo, _3EReqExamDelay eReqExamDelay)
			throws BizException, ParseException {
		SouthExam exam = southExamDao.findExam(Integer.valueOf(eReqExamDelay.getExamid()));
		if (exam == null) {
			throw new BizException("考试已被删除或不存在");
		}
		// 判断当前老师是否有权限延期该考试
		if (eReqUserInfo.getStudentid() != exam.getTeacherid()) {
			throw new BizException("没有延期该考试的权限");
		}
		Date delayDate = DateUtil.convertStrToDate(eReqExamDelay.getCreated());
		Date now = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(delayDate);
		// 按布置月份确定可延期的天数
		int i = calendar.get(Calendar.MONTH) + 1;
		if (i == 1 || i == 2 || i == 7 || i == 8) {
			if ((now.getTime() - delayDate.getTime()) > 60 * 24 * 60 * 60 * 1000L) {
				throw new BizException("抱歉，此训练已超出可延期范围");
			}
		} else if (i == 6 || i == 12) {
			if ((now.getTime() - delayDate.getTime()) > 90 * 24 * 60 * 60 * 1000L) {
				throw new BizException("抱歉，此训练已超出可延期范围");
			}
		} else {
			if ((now.getTime() - delayDate.getTime()) > 30 * 24 * 60 * 60 * 1000L) {
				throw new BizException("抱歉，此训练已超出可延期范围");
			}
		}

		// The change time must match the yyyy-MM-dd HH:mm:ss pattern; a parse failure propagates
		// as ParseException after the window checks have passed and before anything is saved.
		Date changeCreated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(eReqExamDelay.getChangetime());
		exam.setEndtime(changeCreated);
		southExamDao.doSaveUpdate(exam);

		// 删除缓存
		List<ClassOwnSouth> classOwnSouths = southExamDao.findClassOwnExamByExamid(exam.getExamid());
		for (ClassOwnSouth ownExam : classOwnSouths) {
			String key = "pad_classownsouth_" + ownExam.getClassesid();
			if (CacheHelper.hasKey(key)) {
				CacheHelper.del(key);
			}
		}
	}

	/**
	 * Stamps the current time as southLastSign on the user's honor record. The record must exist
	 * in the honor cache. The update receives the uid from that record, the caller's area and a
	 * JSON object holding the time formatted by TimeTool.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void doSouthLastSign(_3EReqUserInfo eReqUserInfo) throws SysException, BizException {
		// 查询用户荣誉信息
		UserHonor userHonor = userHonorCacheDao.getUserHonorByUid(eReqUserInfo.getStudentid());
		if (userHonor == null) {
			throw new BizException("用户荣誉信息不存在");
		} else {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("southLastSign", TimeTool.getFormatStringByDate(TimeTool.nowDateTime()));
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", userHonor.getUid());
			map.put("areaId", eReqUserInfo.getAreaid());
			map.put("jMark", jsonObject);
			userHonorCacheDao.doUpdateSouthHonor(map);
		}

	}

}
