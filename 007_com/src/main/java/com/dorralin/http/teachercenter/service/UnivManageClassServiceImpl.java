/*
 * Spring service that handles class-management requests. Each method parses ids from request
 * strings, fills a parameter map, runs a DAO query and copies each row into a response object with
 * ClassHelper.copyProperties. Ids are parsed with Long.valueOf, so a null or non-numeric id throws
 * NumberFormatException before any query runs. Member listing and member counting share one DAO
 * query, and the count takes the size of the unpaged result. The transcript lookup adds lesson and
 * book names from the lesson cache and the grades service. Member deletion checks the class
 * through the cache DAO before the DAO delete runs.
 */
package com.dorralin.http.teachercenter.service;

import com._3e.cachedao.LessonCacheDao;
import com._3e.dto.ClassGradeCurve;
import com._3e.dto.ClassStudentDto;
import com._3e.entity.Lesson;
import com._3e.http.mygrades.service._3EMyGradesServiceIF;
import com._3e.http.teachercenter.dto.manageclass._3EReqClassGradeCurve;
import com._3e.http.teachercenter.dto.manageclass._3EReqClassMember;
import com._3e.http.teachercenter.dto.manageclass._3EReqVUserTranscript;
import com._3e.http.teachercenter.dto.manageclass._3EResClassGradeCurve;
import com._3e.http.teachercenter.dto.manageclass._3EResClassMember;
import com._3e.http.teachercenter.dto.manageclass._3EResVUserTranscript;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.DateUtil;
import com.mobile.common.utils.WCUtil;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.cachedao.UnivClassesCacheDao;
import com.dorralin.dao.UnivAchivementDao;
import com.dorralin.dao.UnivClassesDao;
import com.dorralin.entity.UnivAchivement;
import com.dorralin.entity.UnivClasses;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UnivManageClassServiceImpl implements UnivManageClassServiceIF{

	@Autowired
	private UnivClassesDao classesDao;
	@Autowired
	private UnivClassesCacheDao classesCacheDao;
	@Autowired
	private UnivAchivementDao achivementDao;
	@Autowired
	private LessonCacheDao lessonCacheDao;
	@Autowired
	private _3EMyGradesServiceIF _3eMyGradesServiceIF;

	@Override
	public List<_3EResClassMember> findTeammembers(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
			_3EReqClassMember reqClassMember) throws SysException, BizException {
		// A null or non-numeric classesid throws NumberFormatException here, not BizException.
		long classesid = Long.valueOf(reqClassMember.getClassesid());
		Map<String,Object> map = new HashMap();
		map.put("classesId", classesid);
		// Unlike the count method, this map carries the request's page and orders by
		// recognizecode.
		map.put("page", requestInfo.getPage());
		map.put("orderby","recognizecode");
		List<ClassStudentDto> list = classesDao.findStudesByClassid(map);
		List<_3EResClassMember> memberList = new ArrayList<_3EResClassMember>();
		// Output keeps the DAO's row order, with one response object per student row.
		for(ClassStudentDto student : list){
			_3EResClassMember _3EResClassMember = new _3EResClassMember();
			ClassHelper.copyProperties(student, _3EResClassMember);
			memberList.add(_3EResClassMember);
		}
		return memberList;
	}

	@Override
	public int findTeammembersCount(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
			_3EReqClassMember reqClassMember) throws SysException, BizException {
		long classesid = Long.valueOf(reqClassMember.getClassesid());
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("classesId", classesid);
		map.put("orderby","truename");
		// This is the same query as the listing but without a page key. The count is the size of
		// the whole result, and the truename ordering does not change that size.
		List<ClassStudentDto> list = classesDao.findStudesByClassid(map);
		return list.size();
	}

	@Override
	public List<_3EResClassGradeCurve> findClassgGadeCurve(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
			_3EReqClassGradeCurve reqClassGradeCurve) throws SysException, BizException {
		long classesid = Long.valueOf(reqClassGradeCurve.getClassesid());
		Date starttime = null, endtime = null;
		try {
			// The start day is read at midnight and the end day is extended to 23:59:59, so an end
			// day of D includes every record up to the last second of D.
			starttime = DateUtil.convertStrToDate(reqClassGradeCurve.getStarttime(), "yyyy-MM-dd");
			endtime = DateUtil.convertStrToDate(reqClassGradeCurve.getEndtime() + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
		}catch(Exception e){
			// Parse failures are swallowed here so that the check below decides whether to reject
			// the request.
			e.printStackTrace();
		}
		// DateUtil gives null for a date it cannot read; only a missing date leaves its bound open
		if((StringUtils.isNotBlank(reqClassGradeCurve.getStarttime()) && starttime == null)
				|| (StringUtils.isNotBlank(reqClassGradeCurve.getEndtime()) && endtime == null)){
			throw new BizException("日期格式错误");
		}
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("classesId", classesid);
		// A null bound is still put into the map when that date was not given.
		map.put("begintime", starttime);
		map.put("endtime", endtime);
		List<ClassGradeCurve> list = achivementDao.findClassGradeCurve(map);
		List<_3EResClassGradeCurve> resCurve = new ArrayList<>();
		for(ClassGradeCurve classGradeCurve : list){
			_3EResClassGradeCurve _3EResClassGradeCurve = new _3EResClassGradeCurve();
			ClassHelper.copyProperties(classGradeCurve, _3EResClassGradeCurve);
			// The copied average and max score strings are replaced with the result of
			// WCUtil.doubleStringTrans.
			_3EResClassGradeCurve.setAvgScore(WCUtil.doubleStringTrans(_3EResClassGradeCurve.getAvgScore()));
			_3EResClassGradeCurve.setMaxScore(WCUtil.doubleStringTrans(_3EResClassGradeCurve.getMaxScore()));
			resCurve.add(_3EResClassGradeCurve);
		}
		return resCurve;
	}

	@Override
	public List<_3EResVUserTranscript> findClassmembertranscript(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
			_3EReqVUserTranscript reqVUserTranscript) throws SysException, BizException {
		long uid = Long.valueOf(reqVUserTranscript.getUid());
		// Defaults to 0 when pointcasetype is blank. A non-numeric value throws
		// NumberFormatException.
		int pointCaseType = 0;
		String pointCaseTypeStr = reqVUserTranscript.getPointcasetype();
		if(StringUtils.isNotBlank(pointCaseTypeStr)){
			pointCaseType = Integer.valueOf(pointCaseTypeStr);
		}
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("uid", uid);
		// Unlike the grade curve, these bounds are passed through as the raw request strings
		// without parsing.
		map.put("begintime", reqVUserTranscript.getStarttime());
		map.put("endtime", reqVUserTranscript.getEndtime());
		map.put("page", requestInfo.getPage());
		map.put("pointCaseType", pointCaseType);
		List<UnivAchivement> achivementList = achivementDao.findMyAllAchiveGrades(map);
		List<_3EResVUserTranscript> resultList = new ArrayList<_3EResVUserTranscript>();
		for(UnivAchivement achivement : achivementList){
			_3EResVUserTranscript _3EResVUserTranscript = new _3EResVUserTranscript();
			ClassHelper.copyProperties(achivement, _3EResVUserTranscript);
			// Lessonid is set from objectid even when the cache has no such lesson. In that case
			// lesson and book names are left as copied.
			Lesson lesson = lessonCacheDao.findLessonByLessonID(achivement.getObjectid());
			_3EResVUserTranscript.setLessonid(""+achivement.getObjectid());
			if(lesson != null){
				_3EResVUserTranscript.setLessonname(lesson.getLessonname());
				// The book is looked up only when the lesson was found. A null book leaves bookid
				// and bookname as copied.
				Lesson book = _3eMyGradesServiceIF.getBookByLessonID(lesson.getLessonid());
				if(book != null){
					_3EResVUserTranscript.setBookid(""+book.getLessonid());
					_3EResVUserTranscript.setBookname(book.getLessonname());
				}
			}
			// Lasttime is taken from the record's created value.
			_3EResVUserTranscript.setLasttime(achivement.getCreated());
			resultList.add(_3EResVUserTranscript);
		}
		return resultList;
	}

	@Override
	public boolean doDeleteClassmembers(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
			_3EReqClassMember reqClassMember) throws SysException, BizException {
		long classesId = Long.valueOf(reqClassMember.getClassesid());
		UnivClasses classes = classesCacheDao.findClassesByID(classesId);
		if(classes == null){
			throw new BizException("班级不存在");
		}
		// Class type 1 is rejected, so only other class types allow member removal.
		if(1 == classes.getClasstype()){
			throw new BizException("不是学习小组");
		}
		String studentIds = reqClassMember.getStudentIds();
		//字符串非空判断
		if(StringUtils.isBlank(studentIds)){
			throw new BizException("未选小组成员");
		}
		//去除末尾逗号
		if(StringUtils.endsWith(studentIds, ",")){
			// Only one trailing comma is removed, so "1,2,," becomes "1,2,". The DAO receives the
			// list as a single string.
			studentIds = studentIds.substring(0, studentIds.length() - 1);
		}
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("classesId", classesId);
		map.put("studentIds", studentIds);
		// The boolean comes straight from the DAO delete.
		return classesDao.doDelTeamMember(map);
	}
}
