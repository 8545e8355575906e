/*
 * Serves teacher-side class management as a Spring service. It turns request DTOs into keyed
 * parameter maps for the DAOs, copies each returned row into a response DTO with
 * ClassHelper.copyProperties, then adjusts a few fields: avatar URLs, score strings, lesson and
 * book names, and a compliance flag. Member listing, counting and deletion work from a class id.
 * The two grade-curve methods parse a start and end date and choose a query by the range. The
 * transcript method enriches each achievement with cached lesson data, plus a per-school parameter
 * combined with getRemainderminute.
 */
package com._3e.http.teachercenter.service;

import com._3e.cachedao.ClassesCacheDao;
import com._3e.cachedao.LessonCacheDao;
import com._3e.dao.AchivementDao;
import com._3e.dao.ClassesDao;
import com._3e.dao.VBaseUserDao;
import com._3e.dto.ClassGradeCurve;
import com._3e.dto.ClassStudentDto;
import com._3e.entity.Achivement;
import com._3e.entity.Classes;
import com._3e.entity.Lesson;
import com._3e.entity.Parameter;
import com._3e.entity.UserOwnLesson;
import com._3e.http.mygrades.service._3EMyGradesServiceIF;
import com._3e.http.teachercenter.dto.manageclass._3EReqClassGradeCurve;
import com._3e.http.teachercenter.dto.manageclass._3EReqClassMember;
import com._3e.http.teachercenter.dto.manageclass._3EReqVUserTranscript;
import com._3e.http.teachercenter.dto.manageclass._3EResClassGradeCurve;
import com._3e.http.teachercenter.dto.manageclass._3EResClassMember;
import com._3e.http.teachercenter.dto.manageclass._3EResVUserTranscript;
import com._3e.newdao.ParameterDao;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.DateUtil;
import com.mobile.common.utils.WCUtil;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class _3EManageClassServiceImpl implements _3EManageClassServiceIF {
	

	/**
	 * Used for member listing and counting, the V2 class lookup and the final member deletion.
	 */
	@Autowired
	private ClassesDao classesDao;
	/**
	 * Consulted only by doDeleteClassmembers, to check the class type before deleting.
	 */
	@Autowired
	private ClassesCacheDao classesCacheDao;
	/**
	 * Supplies both the grade-curve rows and the transcript achievements.
	 */
	@Autowired
	private AchivementDao achivementDao;
	/**
	 * Resolves each transcript row's objectid to a lesson so its name can be shown.
	 */
	@Autowired
	private LessonCacheDao lessonCacheDao;
	/**
	 * Maps a lesson to its book for the transcript's book id and name.
	 */
	@Autowired
	private _3EMyGradesServiceIF _3eMyGradesServiceIF;
	/**
	 * Looked up for each transcript row to decide whether the compliance flag depends on remaining
	 * time.
	 */
	@Autowired
	private ParameterDao parameterDao;
	/**
	 * Supplies the goods end times that getRemainderminute scans.
	 */
	@Autowired
	private VBaseUserDao vBaseUserDao;
	
	/**
	 * Lists one page of a group's students ordered by recognizecode. A missing or non-numeric
	 * classesid fails in Long.valueOf with NumberFormatException before any query runs.
	 */
	@Override
	public List<_3EResClassMember> findTeammembers(RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo,
			_3EReqClassMember _3eReqClassMember) throws SysException,
			BizException {
		long classesid = Long.valueOf(_3eReqClassMember.getClassesid());
		Map<String,Object> map =  new HashMap<String,Object>();
		map.put("classesId", classesid);
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("page", requestInfo.getPage());
		map.put("orderby", "recognizecode");
		List<ClassStudentDto> list = classesDao.findStudesByClassid(map);
		List<_3EResClassMember> memberList = new ArrayList<_3EResClassMember>();
		for (ClassStudentDto student : list) {
			_3EResClassMember _3EResClassMember1 = new _3EResClassMember();
			ClassHelper.copyProperties(student, _3EResClassMember1);
			// The avatar is overwritten after the property copy, so the response carries the URL
			// from _7NClient rather than the stored value.
			_3EResClassMember1.setAvatar(_7NClient.genDownLoadUrl(_3EResClassMember1.getAvatar(),0L));
			memberList.add(_3EResClassMember1);
		}	

		return memberList;
	}

	/**
	 * Runs the same member query and conversion as findTeammembers, returned under memberList,
	 * with the class description under teamDescription. The class is loaded first, so a null
	 * result from findClassesByID ends the call with a NullPointerException before members are
	 * read.
	 */
	@Override
	public Map<String, Object> findTeammembersV2(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqClassMember _3eReqClassMember) throws SysException, BizException {
		Map<String, Object> resultMap = new HashMap<>();
		long classesid = Long.valueOf(_3eReqClassMember.getClassesid());
		Classes classesByID = classesDao.findClassesByID(classesid);
		resultMap.put("teamDescription", classesByID.getDescription());

		Map<String,Object> map =  new HashMap<String,Object>();
		map.put("classesId", classesid);
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("page", requestInfo.getPage());
		map.put("orderby", "recognizecode");
		List<ClassStudentDto> list = classesDao.findStudesByClassid(map);
		List<_3EResClassMember> memberList = new ArrayList<_3EResClassMember>();
		for (ClassStudentDto student : list) {
			_3EResClassMember _3EResClassMember1 = new _3EResClassMember();
			ClassHelper.copyProperties(student, _3EResClassMember1);
			_3EResClassMember1.setAvatar(_7NClient.genDownLoadUrl(_3EResClassMember1.getAvatar(),0L));
			memberList.add(_3EResClassMember1);
		}
		resultMap.put("memberList", memberList);
		return resultMap;
	}

	/**
	 * Counts by loading the matching students and taking the list size. Unlike the listing methods
	 * the map has no page entry, and ordering by truename does not change the count.
	 */
	@Override
	public int findTeammembersCount(RequestInfo requestInfo,_3EReqUserInfo _3eReqUserInfo,
			_3EReqClassMember _3eReqClassMember)
			throws SysException, BizException {
		long classesid = Long.valueOf(_3eReqClassMember.getClassesid());
		Map<String,Object> map =  new HashMap<String,Object>();
		map.put("classesId", classesid);
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("orderby", "truename");
		List<ClassStudentDto> list = classesDao.findStudesByClassid(map);
		return list.size();
	}

	/**
	 * Builds a class score curve for a date range. The end date gets 23:59:59 appended so the
	 * whole last day is included.
	 */
	@Override
	public List<_3EResClassGradeCurve> findClassgGadeCurve(
			RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqClassGradeCurve _3eReqClassGradeCurve) throws SysException,
			BizException {
		long classesid = Long.valueOf(_3eReqClassGradeCurve.getClassesid());
		Date starttime = null;
		Date endtime = null;
		try {
			starttime = DateUtil.convertStrToDate(_3eReqClassGradeCurve.getStarttime(),"yyyy-MM-dd");
			endtime = DateUtil.convertStrToDate(_3eReqClassGradeCurve.getEndtime()+" 23:59:59","yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both dates are null here whenever a conversion threw or returned null, so both failure
		// paths give the same date-format BizException.
		if (starttime == null || endtime == null) {
			throw new BizException("日期格式错误");
		}
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("classesid", classesid);
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("endtime", endtime);
		Calendar calendar = Calendar.getInstance();
		Calendar cd = Calendar.getInstance(); 
		Calendar cd1 = Calendar.getInstance(); 
		cd.setTime(starttime);
		cd1.setTime(endtime);
		calendar.setTime(new Date());
		//当月第一天零点
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		// time is the split point that the start and end dates are compared against to choose one
		// of the three queries.
		Date time = calendar.getTime();
		List<ClassGradeCurve> list = new ArrayList<ClassGradeCurve>();
		// The range crosses into the current month. Past months are queried by year and month, and
		// begintime1 marks where the current month begins. endmonth is reduced by one so the past
		// part stops before the current month. Example: start in month 3 and end in month 5 while
		// the current month is 5 gives beginmonth 3 and endmonth 4.
		if(starttime.before(time)&&endtime.after(time)){
			map.put("begintime1", time);
			//查看结束时间
			int endyear = cd1.get(Calendar.YEAR);
		    // Calendar.MONTH is zero-based, hence the +1 on every month value.
		    int endmonth = cd1.get(Calendar.MONTH) + 1;
			//查看开始时间
			int year = cd.get(Calendar.YEAR);
		    int month = cd.get(Calendar.MONTH) + 1;
			map.put("beginyear", year);
			map.put("beginmonth", month);
			map.put("endyear", endyear);
			map.put("endmonth", endmonth-1);
			list = achivementDao.findClassGradeCurve_1(map);
		}else if(starttime.before(time)&&endtime.before(time)){
			//查看结束时间
			int endyear = cd1.get(Calendar.YEAR);
		    int endmonth = cd1.get(Calendar.MONTH) + 1;
			//查看开始时间
			int year = cd.get(Calendar.YEAR);
		    int month = cd.get(Calendar.MONTH) + 1;
			// The range lies wholly before the current month, so month bounds come straight from
			// the start and end dates.
			map.put("beginyear", year);
			map.put("beginmonth", month);
			map.put("endyear", endyear);
			map.put("endmonth", endmonth);
			list = achivementDao.findClassGradeCurve_2(map);
		}else{
			// Every other case, for instance a start on or after the first of the current month,
			// passes the exact start date instead of year and month bounds.
			map.put("begintime", starttime);
			list = achivementDao.findClassGradeCurve(map);
		}
		// Removes points whose average score string equals "0" exactly, before any reformatting.
		Iterator<ClassGradeCurve> it = list.iterator();
		while (it.hasNext()) {
			ClassGradeCurve x = it.next();
			String avgScore = x.getAvgScore();
			if ("0".equals(avgScore)) {
				it.remove();
			}
		}
		List<_3EResClassGradeCurve> resCurve = new ArrayList<_3EResClassGradeCurve>();
		for (ClassGradeCurve classGradeCurve : list) {
			_3EResClassGradeCurve _3EResClassGradeCurve1 = new _3EResClassGradeCurve();
			ClassHelper.copyProperties(classGradeCurve, _3EResClassGradeCurve1);
			// Average and maximum scores are reformatted by WCUtil.doubleStringTrans after the
			// copy.
			_3EResClassGradeCurve1.setAvgScore(WCUtil.doubleStringTrans(_3EResClassGradeCurve1.getAvgScore()));
			_3EResClassGradeCurve1.setMaxScore(WCUtil.doubleStringTrans(_3EResClassGradeCurve1.getMaxScore()));
			resCurve.add(_3EResClassGradeCurve1);
		}	
		return resCurve;
	}
	/**
	 * Alternative curve with the same date parsing. It switches query on the length of the range
	 * instead of the current month, and it does not filter zero averages.
	 */
	@Override
	public List<_3EResClassGradeCurve> findClassgGadeCurve2(
			RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqClassGradeCurve _3eReqClassGradeCurve) throws SysException,
			BizException {
		long classesid = Long.valueOf(_3eReqClassGradeCurve.getClassesid());
		Date starttime = null;
		Date endtime = null;
		try {
			starttime = DateUtil.convertStrToDate(_3eReqClassGradeCurve.getStarttime(),"yyyy-MM-dd");
			endtime = DateUtil.convertStrToDate(_3eReqClassGradeCurve.getEndtime()+" 23:59:59","yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (starttime == null || endtime == null) {
			throw new BizException("日期格式错误");
		}
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("classesid", classesid);
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("endtime", endtime);
		map.put("begintime", starttime);
		// Counts whole days between start and end, truncated. Because the end is at 23:59:59, a
		// same-day range gives 0. An end 31 days after the start gives 31 and still uses the daily
		// query, while 32 days switches to findClassGradeCurve.
		int days = (int) ((endtime.getTime() - starttime.getTime()) / (1000*3600*24)); 
		List<ClassGradeCurve> list;
		if(days>31){
			list = achivementDao.findClassGradeCurve(map);
		}else{
			list = achivementDao.findClassGradeCurve_day(map);
		}
		List<_3EResClassGradeCurve> resCurve = new ArrayList<_3EResClassGradeCurve>();
		for (ClassGradeCurve classGradeCurve : list) {
			_3EResClassGradeCurve _3EResClassGradeCurve1 = new _3EResClassGradeCurve();
			ClassHelper.copyProperties(classGradeCurve, _3EResClassGradeCurve1);
			_3EResClassGradeCurve1.setAvgScore(WCUtil.doubleStringTrans(_3EResClassGradeCurve1.getAvgScore()));
			_3EResClassGradeCurve1.setMaxScore(WCUtil.doubleStringTrans(_3EResClassGradeCurve1.getMaxScore()));
			resCurve.add(_3EResClassGradeCurve1);
		}	
		return resCurve;
	}
	
	/**
	 * Lists one page of a student's achievements filtered by pointCaseType, which is 0 when the
	 * field is blank. The start and end strings reach the DAO unparsed, unlike in the curve
	 * methods.
	 */
	@Override
	public List<_3EResVUserTranscript> findClassmembertranscript(
			RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqVUserTranscript _3eReqVUserTranscript) throws SysException,
			BizException,ParseException {
		long uid = Long.valueOf(_3eReqVUserTranscript.getUid());
		int pointCaseType = 0;
		String pointCaseTypeStr = _3eReqVUserTranscript.getPointcasetype();
		if(StringUtils.isNotBlank(pointCaseTypeStr)) {
			// A value that is not blank but is non-numeric throws NumberFormatException here.
			pointCaseType = Integer.valueOf(pointCaseTypeStr);
		}
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("uid", uid);
		map.put("areaid", _3eReqUserInfo.getAreaid());
		
		map.put("begintime", _3eReqVUserTranscript.getStarttime());
		map.put("endtime", _3eReqVUserTranscript.getEndtime());
		
		map.put("page", requestInfo.getPage());
		map.put("pointCaseType", pointCaseType);
		List<Achivement> achivementList = achivementDao.findMyAllAchiveGrades(map);
		List<_3EResVUserTranscript> resultList = new ArrayList<>();
		for (Achivement achivement : achivementList) {
			_3EResVUserTranscript _3EResVUserTranscript1 = new _3EResVUserTranscript();
			ClassHelper.copyProperties(achivement, _3EResVUserTranscript1);
			Lesson lesson = lessonCacheDao.findLessonByLessonID(achivement.getObjectid());
			// lessonid is set from objectid even when no cached lesson exists; in that case the
			// name and book fields keep whatever the copy gave them.
			_3EResVUserTranscript1.setLessonid(""+achivement.getObjectid());
			if (lesson != null) {
				_3EResVUserTranscript1.setLessonname(lesson.getLessonname());
				Lesson book = _3eMyGradesServiceIF.getBookByLessonID(lesson.getLessonid());
				if (book != null) {
					_3EResVUserTranscript1.setBookid((""+book.getLessonid()));
					_3EResVUserTranscript1.setBookname(book.getLessonname());
				}
			}
			_3EResVUserTranscript1.setLasttime(achivement.getCreated());

			// The parameter query and the remaining-minutes check depend only on the school id and
			// uid, so they repeat with identical inputs for every achievement.
			HashMap<String,Object> map2 = new HashMap<String,Object>();
			map2.put("paratype", 32);
			map2.put("paralong",_3eReqUserInfo.getSchoolid());
			Parameter parameterByParaIntAndType = parameterDao.getParameterByParaLongAndTypeMap(map2);
			//存在该参数
			if(parameterByParaIntAndType!=null) {
				// isShowCompliance becomes 1 only when the school parameter exists and the
				// remaining minutes are not positive; all other cases set 0.
				int remainderminute = getRemainderminute(uid);
				if(remainderminute>0) {
					//有购买记录
					_3EResVUserTranscript1.setIsShowCompliance(0);
				}else {
					//无购买记录
					_3EResVUserTranscript1.setIsShowCompliance(1);
				}
				
			}else {
				//不存在该参数
				_3EResVUserTranscript1.setIsShowCompliance(0);
			}
			
			resultList.add(_3EResVUserTranscript1);
		}	
		return resultList;
	}
	
	
	/**
	 * Returns the minutes from now until the latest endtime among the user's goods. It returns 0
	 * when there are none and goes negative once that time has passed.
	 */
	public int getRemainderminute(long uid) throws SysException, ParseException {
		List<UserOwnLesson> list = vBaseUserDao.findUserGoodsDate(uid);
		Date biggestDate = null;
		// Keeps the latest endtime seen; only a strictly later time replaces it.
		for (UserOwnLesson userOwnLesson : list) {
			if(biggestDate==null) {
				biggestDate = userOwnLesson.getEndtime();
			}else {
				if((userOwnLesson.getEndtime().getTime()) > (biggestDate.getTime())) {
					biggestDate = userOwnLesson.getEndtime();
				}
			}
		}
		if(biggestDate==null) {
			return 0;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formatting and reparsing with the seconds pattern drops milliseconds from both instants
		// before they are subtracted.
		Date smdate = sdf.parse(sdf.format(new Date()));
		biggestDate = sdf.parse(sdf.format(biggestDate));
		Calendar cal = Calendar.getInstance();    
		cal.setTime(smdate);    
		long time1 = cal.getTimeInMillis();                 
		cal.setTime(biggestDate);    
		long time2 = cal.getTimeInMillis();         
		// Division truncates toward zero: 90 seconds ahead gives 1, 30 seconds past gives 0 and 90
		// seconds past gives -1.
		long between_minutes=(time2-time1)/(1000*60);   
	    // The string round trip throws NumberFormatException if the minute count falls outside the
	    // int range.
	    return Integer.parseInt(String.valueOf(between_minutes));  
	}

	/**
	 * Removes students from a group after checking the class through the cache DAO. Classes with
	 * classtype 1 and blank studentIds are both rejected before any delete.
	 */
	@Override
	public boolean doDeleteClassmembers(RequestInfo requestInfo,_3EReqUserInfo _3eReqUserInfo,_3EReqClassMember _3eReqClassMember) throws SysException, BizException {
		long classesId = Long.valueOf(_3eReqClassMember.getClassesid());
		Classes classes = classesCacheDao.findClassesByID(classesId);
		if(1 == classes.getClasstype()) {
			throw new BizException("不是学习小组");
		}
		String studentIds = _3eReqClassMember.getStudentIds();
		if (StringUtils.isBlank(studentIds)) {
			throw new BizException("未选小组成员");
		}
		// Strips one trailing comma, so "12,34," reaches the DAO as "12,34"; only a single comma
		// is removed.
		if (StringUtils.endsWith(studentIds, ",")) {
			studentIds = studentIds.substring(0, studentIds.length() - 1);
		}
		Map<String,Object> map =  new HashMap<String,Object>();
		map.put("classesId", classesId);
		map.put("studentIds", studentIds);
		// The boolean from doDelTeamMember is returned unchanged.
		return classesDao.doDelTeamMember(map);
	}

}
