package com._3e.http.myhome.service;

import com._3e.cachedao.AssignCacheDao;
import com._3e.common.utils.ListTool;
import com._3e.common.utils._3EUtil;
import com._3e.dao.AssignDao;
import com._3e.dao.ClassesDao;
import com._3e.dao.FinishAssignStatDao;
import com._3e.dao.ResPackageDao;
import com._3e.dao.StudentDao;
import com._3e.entity.Classes;
import com._3e.entity.VUserBook;
import com._3e.http.achivement.dto._3EResMyLessions;
import com._3e.http.myhome.dto.FinishAssignStatVO;
import com._3e.http.myhome.dto._3EReqAssignment;
import com._3e.http.myhome.dto._3EResAssignment;
import com._3e.http.teachercenter.dto.achivement.AssignDetailBookVO;
import com._3e.http.teachercenter.dto.achivement.AssignDetailLessonVO;
import com._3e.http.teachercenter.dto.achivement.AssignDetailUnitVO;
import com._3e.http.teachercenter.dto.achivement.LessonCountVO;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSON;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.zalbezo._7n._7NClient;

import jakarta.servlet.http.HttpServletRequest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class _3EMyHomeServiceImpl implements _3EMyHomeServiceIF {

	@Autowired
    private StudentDao studentDao;
    @Autowired
    private ClassesDao classesDao;
	@Autowired
	private AssignDao assignDao;
	@Autowired
	private AssignCacheDao assignCacheDao;
	@Autowired
	private ResPackageDao resPackageDao;
	@Autowired
	private FinishAssignStatDao finishAssignStatDao;

	@Override
	public List<_3EResAssignment> assignmentInformPhone_5(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqAssignment _3eReqAssignment, HttpServletRequest request) throws SysException, BizException, ParseException {
		// For a student whose area id starts with this prefix, class levels 2, 3 and 4 each have a
		// fixed fifteen-minute window in which an empty list is returned. Both bounds are
		// exclusive. Other levels, other areas and non-student ids skip this check.
		if(_3EUtil.isStudent(_3eReqUserInfo.getStudentid()) && String.valueOf(_3eReqUserInfo.getAreaid()).startsWith("3714")){
			Classes classByStudentid = studentDao.findClassByStudentid(_3eReqUserInfo.getStudentid());
			int classlevel = classByStudentid.getClasslevel();
			Date date = new Date();
			if(classlevel == 2) {
				if(date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 09:10:00")) && date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 08:55:00"))){
					return new ArrayList<>();
				}
			}else if(classlevel == 3){
				if(date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 10:40:00")) && date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 10:25:00"))){
					return new ArrayList<>();
				}
			}else if(classlevel == 4){
				if(date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 14:40:00")) && date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 14:25:00"))){
					return new ArrayList<>();
				}
			}
		}
		
		// Only status "1" and "2" are accepted, and null is rejected before any lookup. "1" reads
		// the full class lists and filters them in memory. "2" uses a paged database query.
		if (_3eReqAssignment.getStatus() == null || (!"1".equals(_3eReqAssignment.getStatus()) && !"2".equals(_3eReqAssignment.getStatus()))) {
			throw new BizException("作业状态不正确");
		}
		
		long studentid = _3eReqUserInfo.getStudentid();
		
		List<Classes> classesList = new ArrayList<Classes>();
		List<_3EResAssignment> assignList = new ArrayList<_3EResAssignment>();
		List<_3EResAssignment> assignAllList = new ArrayList<_3EResAssignment>();
		//定义返回值
		List<_3EResAssignment> _3eResAssignmentList = new ArrayList<_3EResAssignment>();
		if ("0".equals(_3eReqUserInfo.getUserType())) {
			//根据当前学生ID得到学生所有班级
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("studentId", _3eReqUserInfo.getStudentid());
			map.put("areaId", _3eReqUserInfo.getAreaid());
			classesList = studentDao.findAllClassByStudentid(map);
			
			if ("1".equals(_3eReqAssignment.getStatus())) {
				for (Classes classes : classesList) {
					long classesid = classes.getClassesid();
					// The per-class cache entry holds every assignment of the class as JSON for
					// 43200 seconds (12 hours), and the teacher branch uses the same key. Type
					// filtering and the end-time check happen after reading, so one entry serves
					// every assigntype. An empty result is cached too and is not queried again
					// until it expires.
					String key = "pad_classownassign_"+classesid;
					if(CacheHelper.hasKey(key)){
						String cachedJson = (String) CacheHelper.get(key);
						assignAllList.addAll(JSON.parseArray(cachedJson, _3EResAssignment.class));
					}else{
						//根据classid得到所有作业
						map.put("classid", classesid);
		                List<_3EResAssignment> assignList_class = assignDao.findAssignByClassid_3(map);
		                CacheHelper.put(key, JSON.toJSONString(assignList_class), 43200L);
		                assignAllList.addAll(assignList_class);
					}
				}
				
				if (assignAllList == null || assignAllList.size() == 0) {
					return assignList;
				}
				
				//挑选出类型为assigntype的作业
				for (_3EResAssignment eResAssignment : assignAllList) {
					if (eResAssignment.getAssigntype().equals(_3eReqAssignment.getAssigntype())) {
						assignList.add(eResAssignment);
					}
				}
				ListTool.sort(assignList, "created");
			}else {
				// Only this path applies requestInfo's page, so status "1" returns all matching
				// assignments unpaged.
				map.put("classesList", classesList);
				map.put("page", requestInfo.getPage());
				map.put("status", _3eReqAssignment.getStatus());
				map.put("assigntype", _3eReqAssignment.getAssigntype());
				assignList = assignDao.findAllAssignByAllClass(map);
			}
			
		} else if ("1".equals(_3eReqUserInfo.getUserType())) {
			if (_3eReqAssignment.getClassid() == 0) {
				throw new BizException("班级id不存在");
			}

			classesList = classesDao.findClassByTeacherid(_3eReqUserInfo.getStudentid());
			
			if (classesList == null || classesList.size() <= 0) {
				//当前老师没有添加班级
				return assignList;
			}
			
			// A teacher sees assignments only for a class in their own class list. Any other
			// classid returns an empty list rather than an error.
			Boolean hasclassid = false;
			for (Classes classes : classesList) {
				if (_3eReqAssignment.getClassid() == classes.getClassesid()) {
					hasclassid = true;
					break;
				}
			}
			
			if (hasclassid == false) {
				return assignList;
			}
			
			Map<String, Object> map = new HashMap<String, Object>();
			long classid = _3eReqAssignment.getClassid();
			if ("1".equals(_3eReqAssignment.getStatus())) {
				String key = "pad_classownassign_"+classid;
				if(CacheHelper.hasKey(key)){
					String cachedJson = (String) CacheHelper.get(key);
					assignAllList.addAll(JSON.parseArray(cachedJson, _3EResAssignment.class));
				}else{
					//根据classid得到所有作业
					map.put("classid", classid);
	                List<_3EResAssignment> assignList_class = assignDao.findAssignByClassid_3(map);
	                CacheHelper.put(key, JSON.toJSONString(assignList_class), 43200L);
	                assignAllList.addAll(assignList_class);
				}
				
				if (assignAllList == null || assignAllList.size() == 0) {
					return assignList;
				}
				
				//挑选出类型为assigntype的作业
				for (_3EResAssignment eResAssignment : assignAllList) {
					if (eResAssignment.getAssigntype().equals(_3eReqAssignment.getAssigntype())) {
						assignList.add(eResAssignment);
					}
				}
				ListTool.sort(assignList, "created");
			}else {
				map.put("classid", classid);
				map.put("page", requestInfo.getPage());
				map.put("status", _3eReqAssignment.getStatus());
				map.put("assigntype", _3eReqAssignment.getAssigntype());
				assignList = assignDao.findAssignByClassid_2(map);
			}
		}
		
		// A user type other than "0" or "1" leaves classesList empty, so it also ends here with an
		// empty list.
		if (classesList == null || classesList.size() <= 0) {
			//没有班级
			return _3eResAssignmentList;
		}
		
		// Assignments whose end time has already passed are removed here. This happens after
		// caching, so cached lists still contain them.
		if (assignList.size() > 0) {
			//去除已结束的作业
			Iterator<_3EResAssignment> iterator = assignList.iterator();
			while (iterator.hasNext()) {
				if (iterator.next().getEndtime().before(new Date())) {
					iterator.remove();
				}
			}
		}else {
			//assignList.size() <= 0 未找到作业
			return _3eResAssignmentList;
		}

		for (Object assignItem : assignList)
		{
		    _3EResAssignment _3eResAssignment = new _3EResAssignment();
			ClassHelper.copyProperties(assignItem, _3eResAssignment);
			
	        List<AssignDetailBookVO> assignDetailBookVOS = new ArrayList<AssignDetailBookVO>();
			// Only type "L" loads book details and finish statistics. Other types get an empty
			// book and no statistics. An "L" assignment with details but no matching user book
			// gets no book set at all.
			if("L".equals(_3eResAssignment.getAssigntype())){
				assignDetailBookVOS = assignCacheDao.findAssignDetailByAssignmentidV2(_3eResAssignment.getAssignmentid());
			}
			
			if(assignDetailBookVOS != null && assignDetailBookVOS.size() > 0){
				Map<String, Object> map = new HashMap<String, Object>();
			    map.put("uid", _3eReqUserInfo.getStudentid());
			    map.put("courseType", _3eResAssignment.getAssigntype());
			    // Only the first detail book is looked up for the user's package.
			    map.put("bookId", assignDetailBookVOS.get(0).getBookId());
			    VUserBook VUserBook1 = resPackageDao.findMyBookByBookID(map);
			    if(VUserBook1 != null){
				    _3EResMyLessions _3EResMyLessions1 = new _3EResMyLessions();
				    ClassHelper.copyProperties(VUserBook1, _3EResMyLessions1);
				    //数据库中是相对地址，改成绝对地址给到用户
				    _3EResMyLessions1.setPackagename(VUserBook1.getUrl());
				    _3EResMyLessions1.setPackagetitle(VUserBook1.getLessonname());
				    String zipName =_3EResMyLessions1.getPackagename();
				    if(StringUtils.isBlank(zipName)){
				    	_3EResMyLessions1.setPackagename("");
				    }else{
				    	// The stored package path is relative, so the CDN base and "/" are
				    	// prefixed to it. A blank path is returned as "".
				    	_3EResMyLessions1.setPackagename(ServerConfig.getValue("ALIOSS.CDNURL")+"/"+zipName);
				    }

					//教材封面从七牛云获取
					if("3E".equals(requestInfo.getAppInfo().getAppcode()) || "3E_IOS_PAD".equals(requestInfo.getAppInfo().getAppcode())){
						_3EResMyLessions1.setPackagepic(_7NClient.genDownLoadUrl(_3EResMyLessions1.getPackagepic(), 0L));
					}else{
						if(StringUtils.isBlank(VUserBook1.getMobilpic())){
							_3EResMyLessions1.setPackagepic(_7NClient.genDownLoadUrl(_3EResMyLessions1.getPackagepic(), 0L));
						}else{
							_3EResMyLessions1.setPackagepic(_7NClient.genDownLoadUrl(VUserBook1.getMobilpic(), 0L));
						}
					}
					
					_3eResAssignment.setBook(_3EResMyLessions1);
			    }
			}else{
				_3eResAssignment.setBook(new _3EResMyLessions());
			}

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", _3eReqUserInfo.getStudentid());
			map.put("areaid", _3eReqUserInfo.getAreaid());
			map.put("assignmentid",_3eResAssignment.getAssignmentid());
			FinishAssignStatVO finishAssignStat = null;
			if("L".equals(_3eResAssignment.getAssigntype())){
				//查询完成情况----获取我做的该次作业的做题情况
				finishAssignStat = finishAssignStatDao.getFinishAssignStatLessonByUidV2(map);
			}
			if(finishAssignStat != null){
				//已做课文数不超过课文数量
				if(finishAssignStat.getCompletecount() > finishAssignStat.getLessoncount()){
					finishAssignStat.setCompletecount(finishAssignStat.getLessoncount());
				}

				_3eResAssignment.setFinishtime(finishAssignStat.getCreated()); //完成时间
				_3eResAssignment.setMaxscore(finishAssignStat.getMaxscore()); //最高分
				_3eResAssignment.setAvgscore(finishAssignStat.getAvgscore()); //平均分
				_3eResAssignment.setHowmuch(finishAssignStat.getHowmuch()); //耗时
				_3eResAssignment.setCompletecount(finishAssignStat.getCompletecount());
				_3eResAssignment.setLessoncount(finishAssignStat.getLessoncount());

				String jContentStr = finishAssignStat.getjContent();
				if (jContentStr != null) {
					com.alibaba.fastjson.JSONObject jContent = com.alibaba.fastjson.JSONObject.parseObject(jContentStr);
					int allNumber = 0;
					int studentAllNumber = 0;

					// Per-lesson progress comes from lessonCompleted inside jContent when present.
					// Otherwise it is queried by point case type within the assignment's start and
					// end time.
					if(jContent.containsKey("lessonCompleted")){
						com.alibaba.fastjson.JSONArray lessonCompleted = jContent.getJSONArray("lessonCompleted");
						List<LessonCountVO> lessonCountVOList = com.alibaba.fastjson.JSONArray.parseArray(lessonCompleted.toJSONString(), LessonCountVO.class);
						List<AssignDetailUnitVO> units = assignDetailBookVOS.get(0).getUnits();
						for (AssignDetailUnitVO unit : units) {
							List<AssignDetailLessonVO> lessons = unit.getLessons();
							for (AssignDetailLessonVO lesson : lessons) {
								int lessonId = lesson.getLessonId();
								int number = lesson.getNumber();
								allNumber += number;
								for (LessonCountVO lessonCountVO : lessonCountVOList) {
									if (lessonId == lessonCountVO.getLessonId()){
										lesson.setStudentNum(lessonCountVO.getStudentNum());
										lesson.setStudentScore(lessonCountVO.getStudentScore());
										lesson.setAudioUrl(_7NClient.genDownLoadUrl(lessonCountVO.getAudioUrl(), 0L));
										//小节作答数不小于小节总题数时按总题数计
										if(lessonCountVO.getStudentNum() >= lessonCountVO.getNumber()){
											studentAllNumber += lessonCountVO.getNumber();
										}else{
											studentAllNumber += lessonCountVO.getStudentNum();
										}
									}
								}
							}
						}
						// allNumber sums the question count of every lesson in the first book.
						// studentAllNumber counts only lessons found in lessonCompleted, each
						// capped at its own total. For example, 18 of 30 gives "60%", and integer
						// division gives 2 of 3 as "66%".
						int percentage = studentAllNumber * 100 / allNumber;
						_3eResAssignment.setPercentage(percentage+"%");
					}else{

						String pointCaseTypesStr = _3eResAssignment.getPointCaseTypes();
						// The stored value is a brace-wrapped, comma-separated list. For example,
						// "{1,2,3}" becomes [1, 2, 3] after the braces are stripped and each part
						// is parsed.
						String[] parts = pointCaseTypesStr.replaceAll("[{}]", "").split(",");
						ArrayList<Integer> pointCaseTypes = new ArrayList<Integer>();
						for (int partIndex = 0; partIndex < parts.length; partIndex++) {
							pointCaseTypes.add(Integer.parseInt(parts[partIndex]));
						}
						Map<String, Object> map_two =new HashMap<>();
						map_two.put("pointCaseTypes", pointCaseTypes);
						map_two.put("uid", studentid);
						map_two.put("assignmentId", _3eResAssignment.getAssignmentid());
						map_two.put("areaId", _3eReqUserInfo.getAreaid());
						map_two.put("startTime", _3eResAssignment.getStarttime());
						map_two.put("endTime", _3eResAssignment.getEndtime());

						// When this query returns nothing, no percentage is set on the assignment.
						List<LessonCountVO> lessonCountVOList = finishAssignStatDao.getFinishAssignStatLessonNumAndScore(map_two);
						if (lessonCountVOList != null && lessonCountVOList.size() > 0) {
							List<AssignDetailUnitVO> units = assignDetailBookVOS.get(0).getUnits();
							for (AssignDetailUnitVO unit : units) {
								List<AssignDetailLessonVO> lessons = unit.getLessons();
								for (AssignDetailLessonVO lesson : lessons) {
									int lessonId = lesson.getLessonId();
									int number = lesson.getNumber();
									allNumber += number;
									for (LessonCountVO lessonCountVO : lessonCountVOList) {
										if (lessonId == lessonCountVO.getLessonId()) {
											lesson.setStudentNum(lessonCountVO.getStudentNum());
											lesson.setStudentScore(lessonCountVO.getStudentScore());
											lesson.setAudioUrl(_7NClient.genDownLoadUrl(lessonCountVO.getAudioUrl(), 0L));
											//小节作答数不小于小节总题数时按总题数计
											if (lessonCountVO.getStudentNum() >= lessonCountVO.getNumber()) {
												studentAllNumber += lessonCountVO.getNumber();
											} else {
												studentAllNumber += lessonCountVO.getStudentNum();
											}
										}
									}
								}
							}
							int percentage = studentAllNumber * 100 / allNumber;
							_3eResAssignment.setPercentage(percentage+"%");
						}
					}
				}
			}

			_3eResAssignment.setAssignDetailBooks(assignDetailBookVOS);
			_3eResAssignmentList.add(_3eResAssignment);
		}

		return _3eResAssignmentList;
	}

}
