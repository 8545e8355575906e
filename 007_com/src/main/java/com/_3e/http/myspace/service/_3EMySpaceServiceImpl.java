/*
 * Backs the personal-space and class screens of a Spring service. Each public method reads the
 * caller's identity from _3EReqUserInfo, queries the injected DAOs with a parameter map, and
 * shapes the rows into response DTOs; getStudentid also serves as the teacher id when getUserType
 * is "1". Read paths share a pattern: follow flags come from _3EUtil.getMyFollowShip, avatar and
 * recording keys are rewritten through _7NClient.genDownLoadUrl, and ranked lists mark the
 * caller's own place. Write paths keep a per-user LeaveMessMaster counter row in step with
 * message, reply and visit records. They also keep StudentOwnClass membership rows in step with
 * Parameter rows for class applications. The bean holds no state besides its DAOs, so its methods
 * have no required call order.
 */
package com._3e.http.myspace.service;

import com._3e.cachedao.AchivementCacheDao;
import com._3e.cachedao.RaceCacheDao;
import com._3e.cachedao.StudentCacheDao;
import com._3e.cachedao.TeacherCacheDao;
import com._3e.cachedao.UserHonorCacheDao;
import com._3e.cachedao.VBaseUserCacheDao;
import com._3e.common.utils.ListTool;
import com._3e.common.utils.NumberTool;
import com._3e.common.utils._3EUtil;
import com._3e.dao.AchivementDao;
import com._3e.dao.ClassesDao;
import com._3e.dao.LeaveMessMasterDao;
import com._3e.dao.LeaveMessageDao;
import com._3e.dao.RaceDao;
import com._3e.dao.ReplyMessageDao;
import com._3e.dao.SchoolDao;
import com._3e.dao.StudentDao;
import com._3e.dao.TeacherDao;
import com._3e.dao.UserHonorDao;
import com._3e.dto.ClassesDto;
import com._3e.dto._3ETimeDto;
import com._3e.entity.Classes;
import com._3e.entity.LeaveMessMaster;
import com._3e.entity.LeaveMessage;
import com._3e.entity.Parameter;
import com._3e.entity.Race;
import com._3e.entity.Racemaxscore;
import com._3e.entity.Racescore;
import com._3e.entity.ReplyMessage;
import com._3e.entity.School;
import com._3e.entity.Student;
import com._3e.entity.StudentOwnClass;
import com._3e.entity.Teacher;
import com._3e.entity.UserOwnLesson;
import com._3e.entity.VBaseUser;
import com._3e.http.myhome.dto._3EReqClassMessage;
import com._3e.http.myspace.dto.ResGroupDto;
import com._3e.http.myspace.dto._3EReqClassGoodVoice;
import com._3e.http.myspace.dto._3EReqClassRand;
import com._3e.http.myspace.dto._3EReqClasses;
import com._3e.http.myspace.dto._3EReqLeaveMsg;
import com._3e.http.myspace.dto._3EReqMy3ETime;
import com._3e.http.myspace.dto._3EReqMyGoodVoice;
import com._3e.http.myspace.dto._3EReqMyVisitorsLeaveMsg;
import com._3e.http.myspace.dto._3EResClassGoodVoice;
import com._3e.http.myspace.dto._3EResClassMates;
import com._3e.http.myspace.dto._3EResClassRand;
import com._3e.http.myspace.dto._3EResClasses;
import com._3e.http.myspace.dto._3EResMy3ETime;
import com._3e.http.myspace.dto._3EResMyAchiveGoodVoice;
import com._3e.http.myspace.dto._3EResMyRaceGoodVoice;
import com._3e.http.myspace.dto._3EResMyVisitors;
import com._3e.http.myspace.dto._3EResMyVisitorsLeaveMsg;
import com._3e.http.myspace.dto._3EResMyVisitorsLeaveMsgReply;
import com._3e.http.myspace.dto._3EResWinningEnquiries;
import com._3e.http.race.dto._3EResRacePhb;
import com._3e.newdao.ParameterDao;
import com._3e.newdao.UserOwnLessonDao;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.DateUtil;
import com.mobile.common.utils.WCUtil;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.http.myhome.dto.OwnTeamDto;
import com.dorralin.http.myhome.dto.UnivReqTeamDto;
import com.zalbezo._7n._7NClient;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

@Service
public class _3EMySpaceServiceImpl implements _3EMySpaceServiceIF {

	/**
	 * Both the plain DAOs and their cache counterparts are injected, and each method picks one per
	 * lookup: classGoodVoice reads rankings from achivementCacheDao, while rankingList reads from
	 * userHonorDao.
	 */
	@Autowired
	private AchivementDao achivementDao;
	@Autowired
	private AchivementCacheDao achivementCacheDao;
	@Autowired
	private ClassesDao classesDao;
	@Autowired
	private StudentDao studentDao;
	@Autowired
	private StudentCacheDao studentCacheDao;
	@Autowired
	private TeacherDao teacherDao;
	@Autowired
	private TeacherCacheDao teacherCacheDao;
	@Autowired
	private UserHonorDao userHonorDao;
	@Autowired
	private UserHonorCacheDao userHonorCacheDao;
	@Autowired
	private LeaveMessMasterDao leaveMessMasterDao;
	@Autowired
	private LeaveMessageDao leaveMessageDao;
	@Autowired
	private ReplyMessageDao replyMessageDao;
	@Autowired
	private RaceDao raceDao;
	@Autowired
	private RaceCacheDao raceCacheDao;
	@Autowired
	private VBaseUserCacheDao vBaseUserCacheDao;
	@Autowired
	private UserOwnLessonDao userOwnLessonDao;
	@Autowired
	private ParameterDao parameterDao;
	@Autowired
	private SchoolDao schoolDao;

	/**
	 * Lists one page of a class's achievements, filtered by an optional yyyy-MM-dd start and end
	 * date, and tells every row where the caller first appears. A class whose teacherid is 0
	 * yields an empty list without querying achievements.
	 */
	@Override
	public List<_3EResClassGoodVoice> classGoodVoice(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqClassGoodVoice _3EReqClassGoodVoice) throws SysException {
		// classesid must parse as a long, and the class must exist, because its teacherid is read
		// at once.
		long classesid = Long.valueOf(_3EReqClassGoodVoice.getClassesid());
		List<_3EResClassGoodVoice> _3EResClassGoodVoiceList = new ArrayList<_3EResClassGoodVoice>();
		Classes classes = classesDao.findClassesByID(classesid);
		if(classes.getTeacherid() == 0) {
			return _3EResClassGoodVoiceList;
		}

		Date begintime = null;
		// A null or empty string leaves the date null in the query map instead of being parsed;
		// timeend below follows the same rule.
		if (_3EReqClassGoodVoice.getTimestart() != null && !"".equals(_3EReqClassGoodVoice.getTimestart())) {
			begintime = DateUtil.convertStrToDate(_3EReqClassGoodVoice.getTimestart(), "yyyy-MM-dd");
		}

		Date endtime = null;
		if (_3EReqClassGoodVoice.getTimeend() != null && !"".equals(_3EReqClassGoodVoice.getTimeend())) {
			endtime = DateUtil.convertStrToDate(_3EReqClassGoodVoice.getTimeend(), "yyyy-MM-dd");
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classesid", classesid);
		map.put("page", requestInfo.getPage());
		map.put("begintime", begintime);
		map.put("endtime", endtime);

		_3EResClassGoodVoiceList = achivementCacheDao.findClassGoodVoice(map);

		// num stays -1 unless the caller's uid appears in this page. It then becomes the 1-based
		// position of the first such row: caller rows at indexes 2 and 5 give num 3.
		int num = -1;
		if (_3EResClassGoodVoiceList != null && _3EResClassGoodVoiceList.size() > 0) {
			for (_3EResClassGoodVoice _3EResClassGoodVoice : _3EResClassGoodVoiceList) {
				long uid = _3EResClassGoodVoice.getUid();
				
				// Each row needs a VBaseUser for its uid. The raw avatar is kept in avatar while a
				// rewritten copy goes to uheader, and the row's own uuid is rewritten in place.
				VBaseUser vBaseUser = vBaseUserCacheDao.findById(uid);
				_3EResClassGoodVoice.setUuid(_7NClient.genDownLoadUrl(_3EResClassGoodVoice.getUuid(), 0));
				_3EResClassGoodVoice.setUheader(_7NClient.genDownLoadUrl(vBaseUser.getAvatar(), 0));
				_3EResClassGoodVoice.setAvatar(vBaseUser.getAvatar());
				_3EResClassGoodVoice.setNickname(vBaseUser.getNickname());
				_3EResClassGoodVoice.setTruename(vBaseUser.getTruename());

				// objectid mirrors lessonid for every row.
				_3EResClassGoodVoice.setObjectid(_3EResClassGoodVoice.getLessonid());
				if (_3eReqUserInfo.getStudentid() == _3EResClassGoodVoice.getUid()) {
					//只取第一个的pos 最近一个上榜的
					if(num == -1) {
						num = _3EResClassGoodVoiceList.indexOf(_3EResClassGoodVoice) + 1;
					}
					_3EResClassGoodVoice.setIsOnBand(num);
				}
			}
			
			// Every row's isOnBand is overwritten with the same num, so a caller absent from the
			// page gives -1 on all rows and a caller at index 2 gives 3 on all rows.
			for (_3EResClassGoodVoice eResClassRand : _3EResClassGoodVoiceList) {
				eResClassRand.setIsOnBand(num);
			}
			
			
		}
		
		return _3EResClassGoodVoiceList;
	}

	/**
	 * Older class ranking. It queries userHonorDao.findClassBD for one class id wrapped in a list
	 * and copies each row into _3EResClassRand by property name. Follow status is matched on
	 * studentid here, while rankingList_1 matches on uid.
	 */
	@Override
	public List<_3EResClassRand> rankingList(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqClassRand _3EReqClassRand) throws SysException {
		String rankType = _3EReqClassRand.getRandtype();
		
		// 获取自己的关注列表
		long uid = _3eReqUserInfo.getStudentid();
		// Keys of the follow map are user ids as strings, so ids pass through String.valueOf
		// before each lookup.
		Map<String, String[]> followship = _3EUtil.getMyFollowShip(uid);
		List<Long> classids = new ArrayList<Long>();
		classids.add(Long.valueOf(_3EReqClassRand.getClassesid()));
		List<_3EResClassRand> returnList = new ArrayList<_3EResClassRand>();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classids", classids);
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("bdType", rankType);
		map.put("page", requestInfo.getPage());

		List<Object> list = userHonorDao.findClassBD(map);
		for (Object object : list) {
			_3EResClassRand _3EResClassRand = new _3EResClassRand();
			ClassHelper.copyProperties(object, _3EResClassRand);
			if (followship.containsKey(String.valueOf(_3EResClassRand.getStudentid())))
				_3EResClassRand.setIsfollow("1");
			else
				_3EResClassRand.setIsfollow("0");
			_3EResClassRand.setAvatar(_7NClient.genDownLoadUrl(_3EResClassRand.getAvatar(), 0));
			returnList.add(_3EResClassRand);
		}
		return returnList;
	}
	
	/**
	 * Class ranking read from userHonorCacheDao with a time filter, returning an empty list when
	 * the class has no teacher. Besides follow flags and avatar URLs, it reformats each score and
	 * sets isOnBand on every row to the caller's place, limited to the top ten.
	 */
	@Override
	public List<_3EResClassRand> rankingList_1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqClassRand _3EReqClassRand) throws SysException {
		String randtype = _3EReqClassRand.getRandtype();
		
		// 获取自己的关注列表
		long uid = _3eReqUserInfo.getStudentid();
		Map<String, String[]> followship = _3EUtil.getMyFollowShip(uid);
		List<_3EResClassRand> returnList = new ArrayList<_3EResClassRand>();
		
		//班级无老师则返回空列表
		Classes classes = classesDao.findClassesByID(Long.parseLong(_3EReqClassRand.getClassesid()));
		if(classes.getTeacherid() == 0) {
			return returnList;
		}
		
		Map<String, Object> map = new HashMap<String, Object>();
		// Unlike rankingList, classids here holds a single Long rather than a list.
		map.put("classids", Long.valueOf(_3EReqClassRand.getClassesid()));
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("bdType", randtype);
		map.put("page", requestInfo.getPage());
		map.put("time", _3EReqClassRand.getTime());

		List<Object> list = userHonorCacheDao.findClassBD_1(map);
		// num is overwritten on each matching row, so it ends as the 1-based position of the
		// caller's last row in this page's list.
		int num = -1;
		for (Object object : list) {
			_3EResClassRand _3EResClassRand = new _3EResClassRand();
			ClassHelper.copyProperties(object, _3EResClassRand);
			if (followship.containsKey(String.valueOf(_3EResClassRand.getUid())))
				_3EResClassRand.setIsfollow("1");
			else
				_3EResClassRand.setIsfollow("0");

			// 自己的名次
			if (_3eReqUserInfo.getStudentid() == _3EResClassRand.getUid()) {
				num = list.indexOf(object) + 1;
			}
			_3EResClassRand.setAvatar(_7NClient.genDownLoadUrl(_3EResClassRand.getAvatar(), 0));
			// getScore is a string that must parse as a double. It is reformatted through
			// NumberTool.formatScore and stored back as the row's score.
			double score = Double.valueOf(_3EResClassRand.getScore());
			_3EResClassRand.setScore(NumberTool.formatScore(score));
			returnList.add(_3EResClassRand);
			

		}
		// Positions past the tenth are reported as -1. A caller at index 11 (num 12) shows as not
		// on the board, while index 9 (num 10) stays 10.
		if (num > 10) {
			num = -1;
		}
		for (_3EResClassRand eResClassRand : returnList) {
			eResClassRand.setIsOnBand(num);
		}
		return returnList;
	}

	/**
	 * Builds the caller's classmate list. A student (userType "0") gets the students of their
	 * class; anyone else gets the students found through their teacher id. Every entry is flagged
	 * as a classmate and carries a follow flag and a rewritten avatar.
	 */
	@Override
	public List<_3EResClassMates> myClassMates(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo) throws SysException {
		long uid = _3eReqUserInfo.getStudentid();
		List<_3EResClassMates> returnList = new ArrayList<_3EResClassMates>();
		Map<String, String[]> followShip = _3EUtil.getMyFollowShip(uid);
		List<Student> studentList = new ArrayList<Student>();
		if ("0".equals(_3eReqUserInfo.getUserType())) {
			// A student with no class gets a SysException rather than an empty list; the message
			// says the formal class has been dissolved.
			Classes classes = studentDao.findClassByStudentid(uid);
			if (classes == null) {
				throw new SysException("正式班级已解散");
			}
			studentList = classesDao.findStudentsByClassid(classes.getClassesid());
		} else {
			// Teacher-side rows come back as untyped objects and are copied into Student by
			// matching property names, so only fields with the same names carry over.
			List<Object> sList = classesDao.findStudesByTeacherid(uid);
			for (Object o : sList) {
				Student student = new Student();
				ClassHelper.copyProperties(o, student);
				studentList.add(student);
			}
		}

		for (Student student : studentList) {
			_3EResClassMates _3EResClassMates = new _3EResClassMates();
			long studentid = student.getStudentid();
			// Follow keys are strings, hence the concatenation with an empty string.
			if (followShip.containsKey("" + studentid)) {
				_3EResClassMates.setIsfollow("1");
			} else {
				_3EResClassMates.setIsfollow("0");
			}
			_3EResClassMates.setNickname(student.getNickname());
			_3EResClassMates.setTruename(student.getTruename());
			_3EResClassMates.setAvatar(_7NClient.genDownLoadUrl(student.getAvatar(), 0));
			_3EResClassMates.setStudentid(student.getStudentid());
			_3EResClassMates.setIsclassmate("1");
			_3EResClassMates.setGoldmedalcount(student.getGoldmedalcount());
			_3EResClassMates.setWelcome(student.getWelcome());
			_3EResClassMates.setUserlevel(student.getUserlevel());

			returnList.add(_3EResClassMates);
		}
		return returnList;
	}

	/**
	 * Works like myClassMates, with four differences: it returns an empty list when the student's
	 * class has no teacher, queries classmates by class id and area id, uses
	 * findStudesByTeacherid_1 for teachers, and adds each student's signature.
	 */
	@Override
	public List<_3EResClassMates> myClassMates_1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo) throws SysException {
		long uid = _3eReqUserInfo.getStudentid();
		List<_3EResClassMates> returnList = new ArrayList<_3EResClassMates>();
		Map<String, String[]> followShip = _3EUtil.getMyFollowShip(uid);
		List<Student> studentList = new ArrayList<Student>();
		if ("0".equals(_3eReqUserInfo.getUserType())) {
			Classes classes = studentDao.findClassByStudentid(uid);
			if (classes == null) {
				throw new SysException("正式班级已解散");
			}
			
			if(classes.getTeacherid() == 0) {
				return returnList;
			}
			
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("classesId", classes.getClassesid());
			map.put("areaId", _3eReqUserInfo.getAreaid());
			studentList = classesDao.findStudentsByClassid_map(map);
		} else {
			List<Object> sList = classesDao.findStudesByTeacherid_1(uid);
			for (Object o : sList) {
				Student student = new Student();
				ClassHelper.copyProperties(o, student);
				studentList.add(student);
			}
		}

		for (Student student : studentList) {
			_3EResClassMates _3EResClassMates = new _3EResClassMates();
			long studentid = student.getStudentid();
			if (followShip.containsKey("" + studentid)) {
				_3EResClassMates.setIsfollow("1");
			} else {
				_3EResClassMates.setIsfollow("0");
			}
			_3EResClassMates.setNickname(student.getNickname());
			_3EResClassMates.setTruename(student.getTruename());
			_3EResClassMates.setAvatar(_7NClient.genDownLoadUrl(student.getAvatar(), 0));
			_3EResClassMates.setStudentid(student.getStudentid());
			_3EResClassMates.setIsclassmate("1");
			_3EResClassMates.setGoldmedalcount(student.getGoldmedalcount());
			_3EResClassMates.setWelcome(student.getWelcome());
			_3EResClassMates.setSignature(student.getSignature());
			_3EResClassMates.setUserlevel(student.getUserlevel());

			returnList.add(_3EResClassMates);
		}
		return returnList;

	}
	
	/**
	 * Extends myClassMates_1 with each student's status. For teachers it also adds an application
	 * status taken from parameter rows of type 16 that belong to the teacher id.
	 */
	@Override
	public List<_3EResClassMates> myClassMates_2(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo) throws SysException {
		long uid = _3eReqUserInfo.getStudentid();
		List<_3EResClassMates> returnList = new ArrayList<_3EResClassMates>();
		Map<String, String[]> followShip = _3EUtil.getMyFollowShip(uid);
		List<Student> studentList = new ArrayList<Student>();
		if ("0".equals(_3eReqUserInfo.getUserType())) {
			Classes classes = studentDao.findClassByStudentid(uid);
			if (classes == null) {
				throw new SysException("正式班级已解散");
			}
			
			if(classes.getTeacherid() == 0) {
				return returnList;
			}
			
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("classesId", classes.getClassesid());
			map.put("areaId", _3eReqUserInfo.getAreaid());
			studentList = classesDao.findStudentsByClassid_map(map);
		} else {
			List<Object> sList = classesDao.findStudesByTeacherid_2(uid);
			for (Object o : sList) {
				Student student = new Student();
				ClassHelper.copyProperties(o, student);
				studentList.add(student);
			}
		}

		for (Student student : studentList) {
			_3EResClassMates _3EResClassMates = new _3EResClassMates();
			long studentid = student.getStudentid();
			if (followShip.containsKey("" + studentid)) {
				_3EResClassMates.setIsfollow("1");
			} else {
				_3EResClassMates.setIsfollow("0");
			}
			_3EResClassMates.setNickname(student.getNickname());
			_3EResClassMates.setTruename(student.getTruename());
			_3EResClassMates.setAvatar(_7NClient.genDownLoadUrl(student.getAvatar(), 0));
			_3EResClassMates.setStudentid(student.getStudentid());
			_3EResClassMates.setIsclassmate("1");
			_3EResClassMates.setGoldmedalcount(student.getGoldmedalcount());
			_3EResClassMates.setWelcome(student.getWelcome());
			_3EResClassMates.setSignature(student.getSignature());
			_3EResClassMates.setUserlevel(student.getUserlevel());
			_3EResClassMates.setStatus(student.getStatus());

			returnList.add(_3EResClassMates);
		}
		
		if ("1".equals(_3eReqUserInfo.getUserType())) {
			// 待申请邀请学生
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("paraType", 16);
			map.put("teacherId", _3eReqUserInfo.getStudentid());
			List<Parameter> parameterList = parameterDao.getStudentByTeacherId(map);
			// Rows are matched by paralong against studentid. paraint 1 sets applicationStatus 1,
			// paraint 2 or 3 sets 0, and any other value leaves it unset. When several rows match
			// one student, the last one in parameterList decides.
			if (parameterList != null && parameterList.size() > 0) {
				// 设置申请状态
				for (_3EResClassMates eResClassMates : returnList) {
					for (Parameter parameter : parameterList) {
						if (parameter.getParalong() == eResClassMates.getStudentid()) {
							if (parameter.getParaint() == 1) { // 1同意成为学生
								eResClassMates.setApplicationStatus(1);
							} else if (parameter.getParaint() == 2) { // 2不同意
								eResClassMates.setApplicationStatus(0);
							} else if (parameter.getParaint() == 3) {
								eResClassMates.setApplicationStatus(0);
							}
							continue;
						}
					}
				}
			}
		}

		
		return returnList;

	}

	/**
	 * Builds the owner's view of their own space: counters from their LeaveMessMaster row, then
	 * one page of messages left for them, each with its replies.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public _3EResMyVisitors doMyVisitors(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo) throws SysException, BizException {

		LeaveMessMaster leaveMessMaster = leaveMessMasterDao.findMsgMaster(_3eReqUserInfo.getStudentid());

		// The first view of one's own space creates the counter row with all counts at zero and an
		// empty welcome text, so later writes find a row to update.
		if (leaveMessMaster == null) {
			leaveMessMaster = new LeaveMessMaster();
			leaveMessMaster.setAreaid(_3eReqUserInfo.getAreaid());
			leaveMessMaster.setMessagecount(0);
			leaveMessMaster.setVisitcount(0);
			leaveMessMaster.setWelcome("");
			leaveMessMaster.setQuietcount(0);
			leaveMessMaster.setUid(_3eReqUserInfo.getStudentid());
			leaveMessMasterDao.doSave(leaveMessMaster);
		}

		_3EResMyVisitors _3EResMyVisitors = new _3EResMyVisitors();

		_3EResMyVisitors.setMessagecount(leaveMessMaster.getMessagecount());
		_3EResMyVisitors.setQuietcount(leaveMessMaster.getQuietcount());
		_3EResMyVisitors.setVisitcount(leaveMessMaster.getVisitcount());
		List<_3EResMyVisitorsLeaveMsg> listLeaveMsg = new ArrayList<_3EResMyVisitorsLeaveMsg>();

		Map<String, Object> map = new HashMap<>();
		map.put("uid", _3eReqUserInfo.getStudentid());
		// isSelf true marks this as the owner's view; doMyLeaveMessage passes false when a visitor
		// reads the same owner's messages.
		map.put("isSelf", true);
		map.put("page", requestInfo.getPage());
		List<_3EResMyVisitorsLeaveMsg> leaveMsgList = leaveMessMasterDao.findLeaveMsgsAndVisitorInfoByUid(map);

		// Replies are fetched with one query per message, and both reply and message avatars are
		// rewritten before the reply list is attached.
		for (_3EResMyVisitorsLeaveMsg _3EResMyVisitorsLeaveMsg : leaveMsgList) {
			List<_3EResMyVisitorsLeaveMsgReply> replyMsgList = leaveMessageDao
					.findReplyMsgByLeaveMsgAndUserInfoID(_3EResMyVisitorsLeaveMsg.getLeavemessageid());

			for (_3EResMyVisitorsLeaveMsgReply _3EResMyVisitorsLeaveMsgReply : replyMsgList) {
				_3EResMyVisitorsLeaveMsgReply.setAvatar(_7NClient.genDownLoadUrl(_3EResMyVisitorsLeaveMsgReply.getAvatar(), 0));
			}

			_3EResMyVisitorsLeaveMsg.setReplyList(replyMsgList);
			_3EResMyVisitorsLeaveMsg.setAvatar(_7NClient.genDownLoadUrl(_3EResMyVisitorsLeaveMsg.getAvatar(), 0));
			listLeaveMsg.add(_3EResMyVisitorsLeaveMsg);
		}
		_3EResMyVisitors.setLeaveList(listLeaveMsg);

		return _3EResMyVisitors;
	}

	/**
	 * Lists the people the caller follows, using studentDao for students and teacherDao otherwise.
	 * Every row is set to isfollow "1" without consulting the follow map.
	 */
	@Override
	public List<_3EResClassMates> myFollowMates(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo) throws SysException {
		long uid = _3eReqUserInfo.getStudentid();
		List<_3EResClassMates> returnList = new ArrayList<_3EResClassMates>();
		List<Object> objectList = null;
		if ("0".equals(_3eReqUserInfo.getUserType()))
			objectList = studentDao.findFollowMates(uid);
		else
			objectList = teacherDao.findFollowMates(uid);
		for (Object object : objectList) {
			_3EResClassMates _3EResClassMates = new _3EResClassMates();
			ClassHelper.copyProperties(object, _3EResClassMates);
			_3EResClassMates.setIsfollow("1");
			_3EResClassMates.setAvatar(_7NClient.genDownLoadUrl(_3EResClassMates.getAvatar(), 0));
			returnList.add(_3EResClassMates);
		}
		return returnList;
	}

	/**
	 * Merges the caller's satisfied recordings with their self-evaluated ones, sorts the union by
	 * score and cuts out one page in memory.
	 */
	@Override
	public List<_3EResMyAchiveGoodVoice> myAchiveGoodVoice(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqMyGoodVoice _3EReqMyGoodVoice) throws SysException {
		Map<String, Object> map = new HashMap<>();
		map.put("uid", _3eReqUserInfo.getStudentid());
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("page", requestInfo.getPage());
		map.put("begintime", _3EReqMyGoodVoice.getBegintime());
		map.put("endtime", _3EReqMyGoodVoice.getEndtime());

		// 查出所有满意
		List<_3EResMyAchiveGoodVoice> list = achivementDao.findMyGoodVoice(map);

		// 自评
		List<_3EResMyAchiveGoodVoice> list_1 = achivementDao.findMySelfGoodvoice(map);
		list.addAll(list_1);
		if (list.size() != 0 && list != null) {

			ListTool.sort(list, "score", true);

			// The page number comes from getServiceInfo and the limit from getPage, and they are
			// applied to the merged list. The page object is also passed in the map to both
			// queries.
			List<_3EResMyAchiveGoodVoice> resList = ListTool.cutList(list, Integer.valueOf(requestInfo.getServiceInfo().getPage()),
					requestInfo.getPage().getLimit());
			for (_3EResMyAchiveGoodVoice goodVoice : resList) {
				goodVoice.setUuid(_7NClient.genDownLoadUrl(goodVoice.getUuid(), 0));
			}

			return resList;
		}
		return new ArrayList<>();

	}

	/**
	 * Opens another user's space as a visitor. It records the visit on the owner's LeaveMessMaster
	 * row, then returns the owner's counters and one page of their messages with replies. The
	 * owner is the userid in the request, not the caller.
	 */
	@Override
	public _3EResMyVisitors doMyLeaveMessage(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqMyVisitorsLeaveMsg _3eReqMyVisitorsLeaveMsg)
			throws SysException, BizException {

		LeaveMessMaster leaveMessMaster = leaveMessMasterDao
				.findMsgMaster(Long.parseLong(_3eReqMyVisitorsLeaveMsg.getUserid()));
		// A missing counter row is created with visitcount 1 so this visit counts, with the area
		// id taken from the owner's VBaseUser. An existing row gets visitcount plus one and is
		// updated.
		if (leaveMessMaster == null) {
			leaveMessMaster = new LeaveMessMaster();
			VBaseUser vBaseUser = vBaseUserCacheDao.findById(Long.parseLong(_3eReqMyVisitorsLeaveMsg.getUserid()));
			leaveMessMaster.setAreaid(vBaseUser.getAreaid());
			leaveMessMaster.setUid(Long.parseLong(_3eReqMyVisitorsLeaveMsg.getUserid()));
			leaveMessMaster.setMessagecount(0);
			leaveMessMaster.setVisitcount(1);
			leaveMessMaster.setWelcome("");
			leaveMessMaster.setQuietcount(0);
			leaveMessMasterDao.doSave(leaveMessMaster);
		} else {
			leaveMessMaster.setVisitcount(leaveMessMaster.getVisitcount() + 1);
			leaveMessMasterDao.doUpdate(leaveMessMaster);
		}

		_3EResMyVisitors _3EResMyVisitors = new _3EResMyVisitors();

		// Counters are read from the in-memory row after the increment, so the response already
		// includes this visit.
		_3EResMyVisitors.setMessagecount(leaveMessMaster.getMessagecount());
		_3EResMyVisitors.setQuietcount(leaveMessMaster.getQuietcount());
		_3EResMyVisitors.setVisitcount(leaveMessMaster.getVisitcount());
		List<_3EResMyVisitorsLeaveMsg> listLeaveMsg = new ArrayList<_3EResMyVisitorsLeaveMsg>();

		Map<String, Object> map = new HashMap<>();
		map.put("uid", leaveMessMaster.getUid());
		map.put("isSelf", false);
		map.put("page", requestInfo.getPage());
		List<_3EResMyVisitorsLeaveMsg> leaveMsgList = leaveMessMasterDao.findLeaveMsgsAndVisitorInfoByUid(map);

		for (_3EResMyVisitorsLeaveMsg _3EResMyVisitorsLeaveMsg : leaveMsgList) {
			List<_3EResMyVisitorsLeaveMsgReply> replyMsgList = leaveMessageDao
					.findReplyMsgByLeaveMsgAndUserInfoID(_3EResMyVisitorsLeaveMsg.getLeavemessageid());
			for (_3EResMyVisitorsLeaveMsgReply _3EResMyVisitorsLeaveMsgReply : replyMsgList) {
				_3EResMyVisitorsLeaveMsgReply.setAvatar(_7NClient.genDownLoadUrl(_3EResMyVisitorsLeaveMsgReply.getAvatar(), 0));
			}
			_3EResMyVisitorsLeaveMsg.setReplyList(replyMsgList);
			_3EResMyVisitorsLeaveMsg.setAvatar(_7NClient.genDownLoadUrl(_3EResMyVisitorsLeaveMsg.getAvatar(), 0));
			listLeaveMsg.add(_3EResMyVisitorsLeaveMsg);
		}
		_3EResMyVisitors.setLeaveList(listLeaveMsg);

		return _3EResMyVisitors;
	}

	/**
	 * Stores a message from the caller to toperson and bumps the recipient's counters. The area id
	 * comes from the caller's student record when userType is "0" and from the teacher record
	 * otherwise.
	 */
	@Override
	public void doLeaveMessage(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqMyVisitorsLeaveMsg _3eReqMyVisitorsLeaveMsg)
			throws SysException, BizException {
		LeaveMessage leaveMessage = new LeaveMessage();
		if ("0".equals(_3eReqUserInfo.getUserType())) {
			Student student = studentCacheDao.findByStudentid(_3eReqUserInfo.getStudentid());
			leaveMessage.setAreaid(student.getAreaid());
		} else {
			Teacher teacher = teacherCacheDao.findById(_3eReqUserInfo.getStudentid());
			leaveMessage.setAreaid(teacher.getAreaid());
		}
		leaveMessage.setContent(_3eReqMyVisitorsLeaveMsg.getContent());
		leaveMessage.setCreated(new Date());
		// isquiet and toperson arrive as strings and must parse as int and long; a parse failure
		// throws before anything is saved.
		leaveMessage.setIsquiet(Integer.parseInt(_3eReqMyVisitorsLeaveMsg.getIsquiet()));
		leaveMessage.setToperson(Long.parseLong(_3eReqMyVisitorsLeaveMsg.getToperson()));
		leaveMessage.setUid(_3eReqUserInfo.getStudentid());
		leaveMessageDao.doSave(leaveMessage);

		// The message is saved before any counter is touched. An existing counter row gets
		// messagecount plus one, and quietcount plus one only when isquiet is exactly "1".
		LeaveMessMaster messMaster = leaveMessMasterDao.findMsgMaster(leaveMessage.getToperson());
		if (messMaster != null) {
			if ("1".equals(_3eReqMyVisitorsLeaveMsg.getIsquiet())) {
				messMaster.setQuietcount(messMaster.getQuietcount() + 1);
			}
			messMaster.setMessagecount(messMaster.getMessagecount() + 1);
			leaveMessMasterDao.doUpdate(messMaster);
		} else {
			// Without a counter row, one is created for the recipient with messagecount 1 if their
			// VBaseUser exists. If it does not exist, the message stays saved and no counter row
			// is written.
			VBaseUser vBaseUser = vBaseUserCacheDao.findById(leaveMessage.getToperson());
			if (vBaseUser != null) {
				messMaster = new LeaveMessMaster();
				messMaster.setAreaid(vBaseUser.getAreaid());
				messMaster.setMessagecount(1);
				if ("1".equals(_3eReqMyVisitorsLeaveMsg.getIsquiet())) {
					messMaster.setQuietcount(messMaster.getQuietcount() + 1);
				}
				messMaster.setUid(leaveMessage.getToperson());
				messMaster.setWelcome("");
				leaveMessMasterDao.doSave(messMaster);
			}
		}

	}

	/**
	 * Adds a reply to a message. Only the message's recipient may reply, and anyone else gets a
	 * BizException; a missing message raises a different BizException.
	 */
	@Override
	public void doReplyMessage(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqMyVisitorsLeaveMsg _3eReqMyVisitorsLeaveMsg)
			throws SysException, BizException {
		// The id string is parsed as an int here, while doDeleteMessage parses it as a long for
		// the same lookup.
		LeaveMessage leaveMessage = leaveMessageDao.findMsgByLeaveMsgID(Integer.parseInt(_3eReqMyVisitorsLeaveMsg.getLeavemessageid()));
		if (leaveMessage != null) {
			if (leaveMessage.getToperson() == _3eReqUserInfo.getStudentid()) {
				ReplyMessage replyMessage = new ReplyMessage();
				if ("0".equals(_3eReqUserInfo.getUserType())) {
					Student student = studentCacheDao.findByStudentid(_3eReqUserInfo.getStudentid());
					replyMessage.setAreaid(student.getAreaid());
				} else {
					Teacher teacher = teacherCacheDao.findById(_3eReqUserInfo.getStudentid());
					replyMessage.setAreaid(teacher.getAreaid());
				}
				replyMessage.setContent(_3eReqMyVisitorsLeaveMsg.getContent());
				replyMessage.setUid(_3eReqUserInfo.getStudentid());
				replyMessage.setCreated(new Date());
				replyMessage.setLeavemessageid(Integer.parseInt(_3eReqMyVisitorsLeaveMsg.getLeavemessageid()));
				replyMessageDao.doSave(replyMessage);
			} else {
				throw new BizException("只能回复给自己的留言");
			}

		} else {
			throw new BizException("该留言不存在");
		}
	}

	/**
	 * For each of the caller's race scores in the time window, returns the race's name and way,
	 * the formatted score, a recording URL and a rank based on the caller's best score in that
	 * race.
	 */
	@Override
	public List<_3EResMyRaceGoodVoice> myRaceGoodVoice(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqMyGoodVoice _3eReqMyGoodVoice) throws SysException, DataAccessException, BizException {
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("uid", _3eReqUserInfo.getStudentid());
		map1.put("areaid", _3eReqUserInfo.getAreaid());
		map1.put("begintime", _3eReqMyGoodVoice.getBegintime());
		map1.put("endtime", _3eReqMyGoodVoice.getEndtime());
		map1.put("page", requestInfo.getPage());

		List<Racescore> raceScoreList = raceDao.findMyRaceGoodVoice(map1);
		List<_3EResMyRaceGoodVoice> list = new ArrayList<_3EResMyRaceGoodVoice>();

		// 每场比赛的最好成绩
		HashMap<String, Double> map = new HashMap<>();

		for (Racescore racescore : raceScoreList) {
			if (map.containsKey("" + racescore.getRaceid())) {
				if (racescore.getScore() > map.get(("" + racescore.getRaceid()))) {
					// 替换
					map.put("" + racescore.getRaceid(), racescore.getScore());
				}
			} else {
				map.put("" + racescore.getRaceid(), racescore.getScore());
			}

		}
		for (Racescore racescore : raceScoreList) {

			_3EResMyRaceGoodVoice _3EResMyRaceGoodVoice = new _3EResMyRaceGoodVoice();
			_3EResMyRaceGoodVoice.setRacescoreid(racescore.getRacescoreid());
			_3EResMyRaceGoodVoice.setCreated(racescore.getCreated());
			
			// Race details come from the cache. When no race is found, the name and way fields
			// stay unset but the row is still returned.
			Race race = raceCacheDao.findRaceByRaceid(racescore.getRaceid());
			if(race != null) {				
				_3EResMyRaceGoodVoice.setRacename(race.getRacename());
				_3EResMyRaceGoodVoice.setWay(race.getWay());
				_3EResMyRaceGoodVoice.setWayId(race.getWayId());
			}
			_3EResMyRaceGoodVoice.setScore(WCUtil.doubleTrans(racescore.getScore()));

			_3EResMyRaceGoodVoice.setUuid(_7NClient.genDownLoadUrl(racescore.getUuid(), 0));

			// 获取当前跑的这场赛事的排名，根据成绩排名
			
			Map<String, Object> map2 = new HashMap<>();
			
			map2.put("uid", _3eReqUserInfo.getStudentid());
			map2.put("areaid", _3eReqUserInfo.getAreaid());
			map2.put("raceId", racescore.getRaceid());
			
			// 获取该场赛事 自己最好成绩
			Racemaxscore raceMaxScore = raceDao.findRaceMaxScore(map2);

			// The caller's best score for this race is put into map2 and used by all three rank
			// queries. Every score row of the same race repeats these queries.
			map2.put("score", raceMaxScore.getMaxscore());
			int frontSize = raceDao.findMyFrontJoinRacePhbByRaceID(map2);
			List<_3EResRacePhb> list1 = raceDao.findMyFrontJoinRacePhbByRaceID_1(map2);
			_3EResRacePhb MyRacePhb = raceDao.findMyJoinRacePhbByRaceID(map2);

			// The rank is the count from findMyFrontJoinRacePhbByRaceID, plus the rows of
			// findMyFrontJoinRacePhbByRaceID_1 whose average (converted by
			// WCUtil.avgScoreStringTrans) is strictly greater than the caller's, plus one. For
			// example, 4 and 2 give rank 7, and equal averages do not push the caller down.
			int frontSize1 = 0;
			for (_3EResRacePhb eResRacePhb : list1) {
				if (Double.parseDouble(WCUtil.avgScoreStringTrans(eResRacePhb.getAvgScore()))> Double
						.parseDouble(WCUtil.avgScoreStringTrans(MyRacePhb.getAvgScore()))) {
					frontSize1++;
				}
			}

			_3EResMyRaceGoodVoice.setRank(frontSize + frontSize1 + 1);
			list.add(_3EResMyRaceGoodVoice);
		}
	
		return list;
	}

	/**
	 * Deletes a message when the caller is its sender or its recipient; an unknown id returns
	 * without error.
	 */
	@Override
	public void doDeleteMessage(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqLeaveMsg _3EReqLeaveMsg) throws SysException, BizException {
		// The id string is parsed as a long, so a non-numeric id throws NumberFormatException
		// before any lookup.
		String messageid = _3EReqLeaveMsg.getLeavemessageid();
		LeaveMessage leaveMessage = leaveMessageDao.findMsgByLeaveMsgID(Long.parseLong(messageid));

		if (leaveMessage == null)
			return;
		if (leaveMessage.getUid() != _3eReqUserInfo.getStudentid()
				&& leaveMessage.getToperson() != _3eReqUserInfo.getStudentid()) {
			throw new BizException("只能删除自己的留言");
		}
		leaveMessageDao.doDeleteMessage(leaveMessage.getLeavemessageid());

		// After the delete, only messagecount on the recipient's counter row is lowered, and never
		// below zero; quietcount is left as it was.
		LeaveMessMaster leaveMessMaster = leaveMessMasterDao.findMsgMaster(leaveMessage.getToperson());
		if (leaveMessMaster != null && leaveMessMaster.getMessagecount() > 0) {
			leaveMessMaster.setMessagecount(leaveMessMaster.getMessagecount() - 1);
			leaveMessMasterDao.doUpdate(leaveMessMaster);
		}
	}

	/**
	 * Returns the caller's achievement summary for one calendar year, copied by property name into
	 * response objects.
	 */
	@Override
	public List<_3EResMy3ETime> my3ETime(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqMy3ETime _3eReqMy3ETime) throws SysException, BizException {
		String yearStr = _3eReqMy3ETime.getYear();
		// For a year string Y, the range runs from Y-01-01 to Y-12-31, parsed with DateUtil's
		// default pattern.
		String yearstart = yearStr + "-01-01";
		String yearend = yearStr + "-12-31";

		Date startdate = DateUtil.convertStrToDate(yearstart);
		Date enddate = DateUtil.convertStrToDate(yearend);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", _3eReqUserInfo.getStudentid());
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("startTime", startdate);
		map.put("endTime", enddate);
		List<_3ETimeDto> dtoList = achivementDao.find_3ETimeDto(map);

		List<_3EResMy3ETime> resultList = new ArrayList<_3EResMy3ETime>();
		for (_3ETimeDto _3ETimeDto : dtoList) {
			_3EResMy3ETime _3EResMy3ETime = new _3EResMy3ETime();
			ClassHelper.copyProperties(_3ETimeDto, _3EResMy3ETime);
			resultList.add(_3EResMy3ETime);

		}

		return resultList;
	}

	/**
	 * Returns the latest end time among the caller's owned lessons, formatted as slash-separated
	 * year, month, day, hour, minute and second. A caller with none gets a BizException asking
	 * them to contact service staff.
	 */
	@Override
	public String getMyEndTime(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo)throws DataAccessException, SysException, BizException {

		//根据uid获取最晚的劵的endtime
		UserOwnLesson userOwnLesson = userOwnLessonDao.findMyEndTime(_3EReqUserInfo.getStudentid());
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd/HH/mm/ss");

		
		if(userOwnLesson == null) {
			throw new BizException("此账号未授权，请联系服务人员开通相关权限。");
		}
		String time = sdf.format(userOwnLesson.getEndtime());
		
		return time;
	}

	/**
	 * Searches or lists teams depending on status: -1 searches the teams of the caller's class
	 * teacher by title, 1 lists the caller's own teams, and any other value returns null. Teacher
	 * accounts are refused up front.
	 */
	@Override
	public List<ClassesDto> findTeams(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			UnivReqTeamDto univReqTeamDto) throws SysException, BizException {
		String title = univReqTeamDto.getTeamName();
		if (title == null) {
			title = "";
		}
		// Only space characters are stripped from the title, so tabs and other whitespace stay; a
		// null title becomes an empty string first.
		title = title.replaceAll(" ", "");
		// The account type is looked up by id through _3EUtil.getStudentType rather than read from
		// the request.
		if ("1".equals(_3EUtil.getStudentType(_3eReqUserInfo.getStudentid()))) {
			throw new BizException("教师账号不能加入其它小组");
		}
		if (univReqTeamDto.getStatus() == -1) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", title);
			map.put("areaid", _3eReqUserInfo.getAreaid());
			map.put("page", requestInfo.getPage());
			// A student without a class gets an empty list, since the search is scoped by that
			// class's teacherid.
			Classes classByStudentid = studentDao.findClassByStudentid(_3eReqUserInfo.getStudentid());
			if (classByStudentid == null) {
				return new ArrayList<ClassesDto>();
			}
			map.put("teacherId", classByStudentid.getTeacherid());
			List<ClassesDto> list = classesDao.findTeacherTeamsByLookLike(map);
			// 设置是否已加入个小组
			List<OwnTeamDto> isJoinList = studentDao.findIsJoinByStudentid(_3eReqUserInfo.getStudentid());
			// Join status is written only when both lists are non-empty; otherwise each ClassesDto
			// keeps whatever status the query gave it. In the loop, membership status 1 maps to 2
			// and status 0 maps to 1, and the first match for a class wins.
			if (list.size() > 0 && isJoinList.size() > 0) {
				for (ClassesDto classes : list) {
					// 0 未加入， 1 审核中，2 已加入
					classes.setStatus(0);
					for (OwnTeamDto cla : isJoinList) {
						if (classes.getClassesid() == cla.getClassesid() && cla.getStatus() == 1) {
							classes.setStatus(2);
							break;

						} else if (classes.getClassesid() == cla.getClassesid() && cla.getStatus() == 0) {
							classes.setStatus(1);
							break;
						}
					}
				}
			}
			return list;
		} else if (univReqTeamDto.getStatus() == 1) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("studentId", _3eReqUserInfo.getStudentid());
			map.put("areaid", _3eReqUserInfo.getAreaid());
			map.put("page", requestInfo.getPage());
			return classesDao.findMyTeams(map);
		} else {
			return null;
		}
	}

	/**
	 * Inserts a membership row for the caller in the requested team, marked pending and not
	 * delegate, and returns the DAO's result.
	 */
	@Override
	public boolean doApplyToJoinTeam(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqClassMessage _3eReqClass, HttpServletRequest request, HttpServletResponse response)
			throws SysException {
		StudentOwnClass ownClass = new StudentOwnClass();
		ownClass.setClassesid(_3eReqClass.getClassid());
		ownClass.setStudentid(_3eReqUserInfo.getStudentid());
		ownClass.setIsdelegate(0);
		ownClass.setStatus(0); // 0 正在加入
		ownClass.setAreaid(_3eReqUserInfo.getAreaid());
		return teacherDao.doSave(ownClass);
	}

	/**
	 * Returns the teams where the caller is marked as delegate.
	 */
	@Override
	public List<ClassesDto> IAmDelegate(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo) {
		long studentid = _3eReqUserInfo.getStudentid();
		return classesDao.findTeamByIsdelegate(studentid);
	}

	/**
	 * Looks up a teacher from a six-digit id typed by a student and returns that teacher's classes
	 * with school and teacher names. Teachers from another school are refused.
	 */
	@Override
	public _3EResClasses findClasses(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqClasses _3EReqClasses) throws SysException, BizException {
		String info = _3EReqClasses.getInfo();
		info = info.replaceAll(" ", "");
		// Spaces are removed first; the input must then be exactly six digits, or a SysException
		// asks for a correct id.
		String format = "^\\d{6}$";
		if(!info.matches(format)) {
			throw new SysException("请输入正确的ID号");
		}
		Teacher teacher = null;
		if(info.length() == 11) {
			teacher = teacherDao.findByCellphone(info);
		}else {
			// The digits are left-padded with zeros to eight characters and prefixed with the
			// caller's area id and "02" to form the teacher id. For area id 31 and input 123456,
			// the id string is 310200123456.
			while (info.length() < 8) {
                info = "0" + info;
            }
            String teacherIdStr = _3eReqUserInfo.getAreaid() + "02" + info;
			teacher = teacherDao.findById(Long.parseLong(teacherIdStr));
		}
		if(teacher == null) {
			throw new SysException("教师不存在");
		}
		// Schools are compared by id, and the school name for the response is then read through
		// schoolDao.
		if(teacher.getSchoolid() != _3eReqUserInfo.getSchoolid()) {
			throw new SysException("这位老师不是你们学校的哦，检查一下ID号重新输入吧");
		}
		List<Classes> classes = classesDao.findClassesByTeacherid(teacher.getTeacherid());
		_3EResClasses _3EResClasses = new _3EResClasses();
		_3EResClasses.setClasses(classes);
		School school = schoolDao.findSchoolById(teacher.getSchoolid());
		_3EResClasses.setSchoolName(school.getSchoolname());
		_3EResClasses.setTeacherName(teacher.getTruename());
		return _3EResClasses;
	}

	/**
	 * Files a class application for the caller and keeps at most one pending class: re-applying to
	 * the same pending class throws, and a different pending class is removed first. It then
	 * inserts or reopens the StudentOwnClass row and records or refreshes the join time in a type
	 * 8 Parameter row.
	 */
	@Override
	public boolean doApplyToJoinClass(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqClassMessage _3eReqClass, HttpServletRequest request, HttpServletResponse response)
			throws SysException {
        // 已有班级申请时，同一班级直接提示，不同班级则先退出原班级
        ClassesDto classes = studentDao.findClassByStudentidV5(_3eReqUserInfo.getStudentid());
        if(classes != null) {
        	if(_3eReqClass.getClassid() == classes.getClassesid()) {
        		throw new SysException("你的当前申请在老师审核过程中，快去联系老师通过申请吧~");
        	}else {
        		Map<String, Object> map = new HashMap<String, Object>();
        		map.put("studentId", _3eReqUserInfo.getStudentid());
       			 map.put("classesId", classes.getClassesid());
       			 classesDao.deleteStudentOwnClasses(map);
        	}
        }

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("studentId", _3eReqUserInfo.getStudentid());
        map.put("areaid", _3eReqUserInfo.getAreaid());
        map.put("classesId", _3eReqClass.getClassid());
        // The existing membership is looked up by student, area and class id; if none is found,
        // this is a first application.
        StudentOwnClass ownClass = teacherDao.getStudentOwnClass(map);
        if (ownClass == null) {
            ownClass = new StudentOwnClass();
            ownClass.setClassesid(_3eReqClass.getClassid());
            ownClass.setStudentid(_3eReqUserInfo.getStudentid());
            ownClass.setIsdelegate(0);
            // 0 正在加入，1 加入成功
            ownClass.setStatus(0);
            ownClass.setAreaid(_3eReqUserInfo.getAreaid());
            teacherDao.doSave(ownClass);

            // 保存parameter
            Map<String, Object> map_1 = new HashMap<>();
            map_1.put("paraLong", _3eReqUserInfo.getStudentid());
            map_1.put("valueLong", _3eReqClass.getClassid());
            map_1.put("paraType", 8); // 正式班级
            // The Parameter row is matched on paralong (student id), valuelong (class id) and
            // paraType 8. A new row gets its id from getSeqParameter and a start time of now; an
            // existing row only has its join time refreshed.
            Parameter parameter = parameterDao.getParameterByParaLongAndValueLong(map_1);
            if(parameter == null) {
            	parameter = new Parameter();
            	parameter.setStarttime(new Date());
            	parameter.setParaid(parameterDao.getSeqParameter());
    			parameter.setParalong(_3eReqUserInfo.getStudentid());
    			parameter.setValuelong(_3eReqClass.getClassid());
    			parameter.setParatype(8);
    			parameterDao.insertParameter(parameter);
            } else {
            	// updateJoinClassTime receives the map used for the StudentOwnClass lookup, with
            	// joinTime added.
            	map.put("joinTime", new Date());
            	parameterDao.updateJoinClassTime(map);
            }
        } else {
            // An accepted membership (status 1) cannot be applied for again. Any other status is
            // reset to 0 through auditInClass, and the join time is refreshed.
            if (ownClass.getStatus() == 1) {
                throw new SysException("你已经在该班级");
            } else {
                map.put("status", 0);
                map.put("areaid", _3eReqUserInfo.getAreaid());
                teacherDao.auditInClass(map);
               	map.put("joinTime", new Date());
            	parameterDao.updateJoinClassTime(map);
            }
        }

        return true;
    }

	/**
	 * Reports whether the caller may draw a prize. Before a fixed cutoff instant both flags are 0.
	 * After it, isOver is 1, and isAward is 1 only if the achievement dates contain a run of at
	 * least 21 consecutive days.
	 */
	@Override
	public _3EResWinningEnquiries getWinningEnquiries(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo) throws ParseException {
		Map<String,Object> map = new HashMap<>();
		map.put("uid",eReqUserInfo.getStudentid());
		map.put("areaid",eReqUserInfo.getAreaid());
		//判断是否能抽奖
		Date date1 = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date parse = sdf.parse("2020-03-29 23:59:59");
        _3EResWinningEnquiries resWinningEnquiries = new _3EResWinningEnquiries();
		// Times strictly before the cutoff return isAward 0 and isOver 0 without querying
		// achievements.
		if(date1.before(parse)) {
            resWinningEnquiries.setIsAward(0);
            resWinningEnquiries.setIsOver(0);
            return resWinningEnquiries;
        }
		// A null or empty date list means there is no run, so the result is isAward 0 with isOver
		// 1.
		List<Date> list = achivementDao.findAchivementDayNum(map);
		if(list==null||list.size()==0){
            resWinningEnquiries.setIsAward(0);
            resWinningEnquiries.setIsOver(1);
            return resWinningEnquiries;
		}else{
			// 日期减去序号，连续的日期会得到相同的值
            List<Date> newList = new ArrayList<Date>();
            // Subtracting each date's 1-based position in days maps every date of a run to one
            // shared date: days 3, 4 and 5 at positions 1, 2 and 3 all become day 2. This needs
            // the list in ascending order, one entry per day, all with the same time of day,
            // because Date keys match only on exact instants.
            for (int i = 1; i < list.size()+1; i++) {
                Date date = list.get(i-1);
                Calendar time = Calendar.getInstance();
                time.setTime(date);
                time.add(Calendar.DAY_OF_YEAR, -i);
                Date time2 = time.getTime();
                newList.add(time2);
            }
            // Counts how many entries share each shifted date; each count is the length of one run
            // of consecutive days.
            HashMap<Date, Integer> map1 = new HashMap<>();
            for (int i = 0; i < newList.size(); i++) {
                if(map1.get(newList.get(i)) == null){
                    map1.put(newList.get(i),0);
                }
                map1.put(newList.get(i),map1.get(newList.get(i))+1);
            }
            // 连续天数达到21天即中奖
            Collection<Integer> values = map1.values();
            // Any run of 21 or more returns isAward 1 at once, so the iteration order of the map
            // values does not matter.
            for (Integer value : values) {
                if(value >= 21){
                    resWinningEnquiries.setIsAward(1);
                    resWinningEnquiries.setIsOver(1);
                    return resWinningEnquiries;
                }
            }
            resWinningEnquiries.setIsAward(0);
            resWinningEnquiries.setIsOver(1);
            return resWinningEnquiries;
		}
	}
	/**
	 * Newest classmate list: a student gets their class's mates and a teacher gets their students,
	 * each with a follow flag, avatar URL and groups. Teachers also get application states from
	 * type 16 parameters and extra entries built from type 20 parameters. The method returns
	 * resClassMates; returnList is only ever returned empty.
	 */
	@Override
	public List<_3EResClassMates> myClassMates_3(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo)
			throws SysException {
		long uid = _3eReqUserInfo.getStudentid();
		List<_3EResClassMates> returnList = new ArrayList<_3EResClassMates>();
		Map<String, String[]> followShip = _3EUtil.getMyFollowShip(uid);
		List<_3EResClassMates> resClassMates = new ArrayList<_3EResClassMates>();
		if ("0".equals(_3eReqUserInfo.getUserType())) {
			Classes classes = studentDao.findClassByStudentid(uid);
			if (classes == null) {
				throw new SysException("正式班级已解散");
			}

			// 班级无老师则返回空列表
			if (classes.getTeacherid() == 0) {
				return returnList;
			}

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("classesId", classes.getClassesid());
			map.put("areaId", _3eReqUserInfo.getAreaid());
			resClassMates = classesDao.findStudentsByClassid_map3(map);
		} else {
			// Teacher-side rows already come back typed as _3EResClassMates, so no property copy
			// is needed, unlike myClassMates_2.
			resClassMates = classesDao.findStudesByTeacherid_4(uid);
		}
		// 设置关注状态、头像和所在小组
		for (_3EResClassMates resClassMate : resClassMates) {
			long studentid = resClassMate.getStudentid();
			if (followShip.containsKey("" + studentid)) {
				resClassMate.setIsfollow("1");
			} else {
				resClassMate.setIsfollow("0");
			}
			resClassMate.setAvatar(_7NClient.genDownLoadUrl(resClassMate.getAvatar(), 0));
			resClassMate.setIsclassmate("1");

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("studentId", studentid);
			map.put("areaId", _3eReqUserInfo.getAreaid());
			// Groups are loaded with one query per classmate, by student id and area id.
			List<ResGroupDto> groupList = classesDao.findGroupByStudentId(map);
			resClassMate.setGroups(groupList);
		}

		if ("1".equals(_3eReqUserInfo.getUserType())) {
			// 待申请邀请学生
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("paraType", 16);
			map.put("teacherId", _3eReqUserInfo.getStudentid());
			List<Parameter> parameterList = parameterDao.getStudentByTeacherId(map);
			if (parameterList != null && parameterList.size() > 0) {
				// 设置申请状态
				for (_3EResClassMates eResClassMates : resClassMates) {
					for (Parameter parameter : parameterList) {
		                // Matching follows myClassMates_2: the last matching row wins, and a
		                // paraint other than 1, 2 or 3 leaves applicationStatus unset.
		                if (parameter.getParalong() == eResClassMates.getStudentid()) {
		                    if (parameter.getParaint() == 1) { // 1同意成为学生
		                        eResClassMates.setApplicationStatus(1);
		                    } else if (parameter.getParaint() == 2) { // 2不同意
		                        eResClassMates.setApplicationStatus(0);
		                    } else if (parameter.getParaint() == 3) {
		                        eResClassMates.setApplicationStatus(0);
		                    }
		                    continue;
		                }
		            }
				}
			}
		}

		//获取团队申请列表
		if ("1".equals(_3eReqUserInfo.getUserType())) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("paraType", 20);
			map.put("teacherId", _3eReqUserInfo.getStudentid());
			// Type 20 rows come from getAllStudentByTeacherId. paraint 1 and -1 each append a new
			// entry for the student with classStatus equal to paraint; paraint 0 stamps agreetime
			// onto existing entries for that student; other values are ignored.
			List<Parameter> parameterList = parameterDao.getAllStudentByTeacherId(map);
			if (parameterList != null && parameterList.size() > 0) {
				for (Parameter parameter : parameterList) {
					if(parameter.getParaint() == 1) {
						long studentid = parameter.getParalong();
						Student student = studentDao.findByStudentid(studentid);
						_3EResClassMates eResClassMates = new _3EResClassMates();
						eResClassMates.setClassesid(parameter.getValuelong()); // 班级ID
						// The description must be a JSON object holding className, and starttime
						// must be set, for the entry to be built.
						eResClassMates.setClassName(JSONObject.fromObject(parameter.getDescription()).getString("className"));
						eResClassMates.setNickname(student.getNickname());
						eResClassMates.setTruename(student.getTruename());
						eResClassMates.setAvatar(_7NClient.genDownLoadUrl(student.getAvatar(), 0));
						eResClassMates.setStudentid(student.getStudentid());
						eResClassMates.setIsclassmate("1");
						eResClassMates.setGoldmedalcount(student.getGoldmedalcount());
						eResClassMates.setWelcome(student.getWelcome());
						eResClassMates.setSignature(student.getSignature());
						eResClassMates.setUserlevel(student.getUserlevel());
						eResClassMates.setStatus(student.getStatus());
						eResClassMates.setSource(student.getSource());
						eResClassMates.setRecognizecode(student.getRecognizecode());
						eResClassMates.setClassStatus(1);
						eResClassMates.setStarttime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(parameter.getStarttime()));

						resClassMates.add(eResClassMates);
					} else if (parameter.getParaint() == -1) {
						Student student = studentDao.findByStudentid(parameter.getParalong());
						_3EResClassMates eResClassMates = new _3EResClassMates();
						eResClassMates.setClassesid(parameter.getValuelong()); // 班级ID
						eResClassMates.setClassName(JSONObject.fromObject(parameter.getDescription()).getString("className"));
						eResClassMates.setNickname(student.getNickname());
						eResClassMates.setTruename(student.getTruename());
						eResClassMates.setAvatar(_7NClient.genDownLoadUrl(student.getAvatar(), 0));
						eResClassMates.setStudentid(student.getStudentid());
						eResClassMates.setIsclassmate("1");
						eResClassMates.setGoldmedalcount(student.getGoldmedalcount());
						eResClassMates.setWelcome(student.getWelcome());
						eResClassMates.setSignature(student.getSignature());
						eResClassMates.setUserlevel(student.getUserlevel());
						eResClassMates.setStatus(student.getStatus());
						eResClassMates.setSource(student.getSource());
						eResClassMates.setRecognizecode(student.getRecognizecode());
						eResClassMates.setClassStatus(-1);
						eResClassMates.setStarttime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(parameter.getStarttime()));

						resClassMates.add(eResClassMates);
					} else if (parameter.getParaint() == 0) {
						// The scan covers the base classmates as well as entries appended by
						// earlier type 20 rows. Every matching entry gets the agree time,
						// formatted from the row's created date.
						for (_3EResClassMates resClassMate : resClassMates) {
							if (parameter.getParalong() == resClassMate.getStudentid()) {
								resClassMate.setAgreetime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(parameter.getCreated()));
							}
						}
					}
				}
			}
			
			
		}
		return resClassMates;
	}
}
