package com._3e.http.myhome.service;
import com._3e.cachedao.AssignCacheDao;
import com._3e.cachedao.SystemMessageCacheDao;
import com._3e.common.utils.ListTool;
import com._3e.common.utils._3EUtil;
import com._3e.dao.AchivementDao;
import com._3e.dao.AssignDao;
import com._3e.dao.ClassesDao;
import com._3e.dao.FinishAssignStatDao;
import com._3e.dao.ResPackageDao;
import com._3e.dao.StudentDao;
import com._3e.dao.TeacherDao;
import com._3e.dao.WordAchiveDao;
import com._3e.entity.Achivement;
import com._3e.entity.Assigndetail;
import com._3e.entity.Classes;
import com._3e.entity.FinishAssignStat;
import com._3e.entity.Lesson;
import com._3e.entity.Parameter;
import com._3e.entity.Student;
import com._3e.entity.Systemmessage;
import com._3e.entity.Teacher;
import com._3e.entity.VUserBook;
import com._3e.http.achivement.dto._3EResMyLessions;
import com._3e.http.mygrades.service._3EMyGradesServiceIF;
import com._3e.http.myhome.dto._3EReqAssignment;
import com._3e.http.myhome.dto._3EReqSystemMessage;
import com._3e.http.myhome.dto._3EResAssignDetail;
import com._3e.http.myhome.dto._3EResAssignment;
import com._3e.http.myhome.dto._3EResSystemMessage;
import com._3e.newdao.ParameterDao;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSON;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.zalbezo._7n._7NClient;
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
	private AchivementDao achivementDao;
	@Autowired
	private WordAchiveDao wordAchiveDao;
	@Autowired
	private AssignDao assignDao;
	@Autowired
	private AssignCacheDao assignCacheDao;
	@Autowired
	private TeacherDao teacherDao;
	@Autowired
	private SystemMessageCacheDao systemMessageCacheDao;
	@Autowired
	private ResPackageDao resPackageDao;    // 资源
	@Autowired
	private _3EMyGradesServiceIF _3eMyGradesServiceIF;
	@Autowired
	private FinishAssignStatDao finishAssignStatDao;
	@Autowired
	private ParameterDao parameterDao;

	/**
	 * Status "1" (unfinished) reads each class's full assignment list from a 12-hour cache,
	 * filters it by type in memory and sorts it by created time. Status "2" uses a paged DAO
	 * query. Any other status, including null, is rejected. Every returned assignment has its
	 * expired entries dropped and is enriched with book, detail and finish data.
	 */
	@Override
	public List<_3EResAssignment> assignmentInformPhone_3(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
                                                          _3EReqAssignment _3eReqAssignment) throws SysException, BizException, ParseException {
		// 作业状态：1未完成，2已完成
		if (_3eReqAssignment.getStatus() == null || (!"1".equals(_3eReqAssignment.getStatus()) && !"2".equals(_3eReqAssignment.getStatus()))) {
			throw new BizException("作业状态不正确");
		}
		// The student id is read here but not used; it is used later as "uid" in every query.
		_3eReqUserInfo.getStudentid();
		List<Classes> classesList = new ArrayList<Classes>();
		List<_3EResAssignment> assignList = new ArrayList<_3EResAssignment>();
		List<_3EResAssignment> assignAllList = new ArrayList<_3EResAssignment>();
		List<_3EResAssignment> _3eResAssignmentList =  new ArrayList<_3EResAssignment>();
		// 如果用户是学生
		if ("0".equals(_3eReqUserInfo.getUserType())) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("studentId", _3eReqUserInfo.getStudentid());
			map.put("areaId", _3eReqUserInfo.getAreaid());
			// 查找学生的班级
			classesList = studentDao.findAllClassByStudentid(map);
			if ("1".equals(_3eReqAssignment.getStatus())) { // 作业状态：1未完成
				for (Classes classes : classesList) {
					long classesid = classes.getClassesid();
					// The key holds every assignment of the class, of all types, as JSON. The
					// teacher branch uses the same key, so either branch can fill it for the
					// other. Filtering by type must therefore stay after the cache read.
					String key = "pad_classownassign_" + classesid;
					if(CacheHelper.hasKey(key)){
						String cachedJson = (String)CacheHelper.get(key);
						assignAllList.addAll(JSON.parseArray(cachedJson, _3EResAssignment.class));
					}else{
						//查出所有的作业
						map.put("classid", classesid);
						List<_3EResAssignment> assignList_class = assignDao.findAssignByClassid_3(map);
						// 缓存 12个小时
						CacheHelper.put(key, JSON.toJSONString(assignList_class), 43200L);
						assignAllList.addAll(assignList_class);
					}
				}
				// 过滤作业类型
				if (assignAllList == null || assignAllList.size() == 0) {
					return assignList;
				}
				for (_3EResAssignment eResAssignment : assignAllList) {
					if (eResAssignment.getAssigntype().equals(_3eReqAssignment.getAssigntype())) {
						assignList.add(eResAssignment);
					}
				}
				// 根据创建时间排序
				ListTool.sort(assignList, "created");
			} else {
				// 查找用户所有班级的作业
				map.put("classesList", classesList);
				map.put("page", requestInfo.getPage());
				map.put("status", _3eReqAssignment.getStatus()); // 作业状态：1未完成
				map.put("assigntype", _3eReqAssignment.getAssigntype()); //作业类型：W:单词;L:课程

				assignList = assignDao.findAllAssignByAllClass(map);
			}

		} else if ("1".equals(_3eReqUserInfo.getUserType())) {// 如果用户是老师
			// A class id of 0 is rejected outright. A nonzero id that is not one of the teacher's
			// classes yields an empty list instead of an error.
			if (_3eReqAssignment.getClassid() == 0) {
				throw new BizException("班级id不存在");
			}
			// 查找老师的班级
			classesList = classesDao.findClassByTeacherid(_3eReqUserInfo.getStudentid());
			if (classesList == null || classesList.size() <= 0) {
				return assignList;
			} else {
				// 检查传过来的班级id是否存在
				Boolean hasclassid = false;
				for (Classes classes : classesList) {
					if (_3eReqAssignment.getClassid() == classes.getClassesid()) {
						hasclassid = true;
						break;
					}
				}
				if (!hasclassid) {
					return assignList;
				} else {
					Map<String, Object> map = new HashMap<String, Object>();
					long classid = _3eReqAssignment.getClassid();
					if ("1".equals(_3eReqAssignment.getStatus())) { // 作业状态：1未完成
						String key = "pad_classownassign_" + classid;
						if(CacheHelper.hasKey(key)){
							String cachedJson = (String)CacheHelper.get(key);
							assignAllList.addAll(JSON.parseArray(cachedJson, _3EResAssignment.class));
						}else{
							//查出所有的作业
							map.put("classid", classid);
							List<_3EResAssignment> assignList_class = assignDao.findAssignByClassid_3(map);
							// 缓存 12个小时
							CacheHelper.put(key, JSON.toJSONString(assignList_class), 43200L);
							assignAllList.addAll(assignList_class);
						}

						// 过滤作业类型
						if (assignAllList == null || assignAllList.size() == 0) {
							return assignList;
						}
						for (_3EResAssignment eResAssignment : assignAllList) {
							if (eResAssignment.getAssigntype().equals(_3eReqAssignment.getAssigntype())) {
								assignList.add(eResAssignment);
							}
						}
						ListTool.sort(assignList, "created");
					} else {
						map.put("classid", classid);
						map.put("page", requestInfo.getPage());
						map.put("status", _3eReqAssignment.getStatus()); // 作业状态：1未完成，2已完成
						map.put("assigntype", _3eReqAssignment.getAssigntype()); //作业类型：W:单词;L:课程

						assignList = assignDao.findAssignByClassid_2(map);
					}
				}
			}
		}
		// Both an empty class list and an empty assignment list end here with an empty result,
		// before any per-assignment lookups.
		if (classesList == null || classesList.size() <= 0 ) {
			// 班级列表为空
			return _3eResAssignmentList;
		} else {
			if (assignList.size() > 0) {
				// 排除过期作业
				//使用Iterator的remove()方法来删除对象
				Iterator<_3EResAssignment> it = assignList.iterator();
				while(it.hasNext()){
					_3EResAssignment bean = it.next();
					if(bean.getEndtime().before(new Date())){
						it.remove();
					}

				}
			} else {
				return _3eResAssignmentList;
			}
		}
		for (_3EResAssignment assignItem : assignList) {
			_3EResAssignment _3eResAssignment = new _3EResAssignment();
			ClassHelper.copyProperties(assignItem, _3eResAssignment);
			// 查询作业的教材信息
			List<Assigndetail> assigndetailList = assignCacheDao.findAssignDetailByAssignmentid(_3eResAssignment
					.getAssignmentid());
			// Ids are deduplicated but keep their first-seen order. "W" assignments collect unit
			// ids and "L" assignments collect lesson ids.
			List<Integer> lessionidList = new ArrayList<Integer>();
			// Only the id from the last detail survives the loop, so the book is looked up from
			// that single id. With no details the id stays 0.
			int lessonid = 0;
			for (Assigndetail temp : assigndetailList) {
				// 单词
				if ("W".equals(_3eResAssignment.getAssigntype())) {
					if (!lessionidList.contains(temp.getUnitid())) {
						lessionidList.add(temp.getUnitid());
					}
					lessonid = temp.getUnitid();
				} else if ("L".equals(_3eResAssignment.getAssigntype())) {
					if (!lessionidList.contains(temp.getLessonid())) {
						lessionidList.add(temp.getLessonid());
					}
					lessonid = temp.getLessonid();
				}
			}
			// 通过lessonid 查询教材信息
			Lesson book = _3eMyGradesServiceIF.getBookByLessonID(lessonid);
			// With no book, an empty book object is sent. If a book exists but the user has no
			// matching record, the book field stays unset.
			if (book != null) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", _3eReqUserInfo.getStudentid());
				map.put("courseType", _3eResAssignment.getAssigntype());
				map.put("bookId", book.getLessonid());
				VUserBook VUserBook1 = resPackageDao.findMyBookByBookID(map);
				if (VUserBook1 != null) {
					_3EResMyLessions _3EResMyLessions1 = new _3EResMyLessions();
					ClassHelper.copyProperties(VUserBook1, _3EResMyLessions1);
					_3EResMyLessions1.setPackagename(VUserBook1.getUrl());
					_3EResMyLessions1.setPackagetitle(VUserBook1.getLessonname());
					// 课本压缩包CDN处理
					String zipName = _3EResMyLessions1.getPackagename();
					// A blank package name becomes "" rather than a bare CDN prefix. Otherwise it
					// becomes "<ALIOSS.CDNURL>/<name>".
					if(StringUtils.isBlank(zipName)){
						_3EResMyLessions1.setPackagename("");
					}else{
						_3EResMyLessions1.setPackagename(ServerConfig.getValue("ALIOSS.CDNURL")+"/"+zipName);
					}
					// 3E应用走老接口（7牛图片）
					if ("3E".equals(requestInfo.getAppInfo().getAppcode())
							|| "3E_IOS_PAD".equals(requestInfo.getAppInfo().getAppcode())) {
						//课本封面7牛处理
						_3EResMyLessions1.setPackagepic(_7NClient.genDownLoadUrl(_3EResMyLessions1.getPackagepic(), 0L));
					} else {
						if (StringUtils.isBlank(VUserBook1.getMobilpic())) {
							// 课本封面7牛处理
							_3EResMyLessions1.setPackagepic(_7NClient.genDownLoadUrl(_3EResMyLessions1.getPackagepic(), 0L));
						} else {
							_3EResMyLessions1.setPackagepic(_7NClient.genDownLoadUrl(VUserBook1.getMobilpic(), 0L));
						}
					}
					_3eResAssignment.setBook(_3EResMyLessions1);
				}
			} else {
				_3eResAssignment.setBook(new _3EResMyLessions());
			}

			List<_3EResAssignDetail> _3EResAssignDetailList = new ArrayList<_3EResAssignDetail>();
			// 单词作业单独处理
			if ("W".equals(_3eResAssignment.getAssigntype())) {
				// 查询我的成绩的单词数据
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", _3eReqUserInfo.getStudentid());
				map.put("areaid", _3eReqUserInfo.getAreaid());
				map.put("lessionidList", lessionidList);
				// 作业的开始时间
				map.put("startTime", _3eResAssignment.getStarttime());
				// 作业的截止时间
				map.put("endTime", _3eResAssignment.getEndtime());
				Map<String, Object> map1 = wordAchiveDao.findMyWordAchiveGradesByLessionids(map);
				// 设置完成的单词数量
				_3eResAssignment.setFinishCount((String) map1.get("finishcount"));
				for (Assigndetail temp : assigndetailList) {
					_3EResAssignDetail _3EResAssignDetail1 = new _3EResAssignDetail();
					ClassHelper.copyProperties(temp, _3EResAssignDetail1);
					_3EResAssignDetailList.add(_3EResAssignDetail1);
				}
			} else {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", _3eReqUserInfo.getStudentid());
				map.put("areaid", _3eReqUserInfo.getAreaid());
				map.put("lessionidList", lessionidList);
				// 查询我的成绩的教材数据
				map.put("studentid", _3eReqUserInfo.getStudentid());
				// 学生或老师的创建时间在 2019-01-01 00:00:00 之后时，才作为查询条件
				Date created = null;
				boolean isStudent = _3EUtil.isStudent(_3eReqUserInfo.getStudentid());
				if (isStudent) {
					Student student1 = studentDao.findCreatedById(map);
					created = student1.getCreated();
				} else {
					Teacher teacher1 = teacherDao.findCreatedById(map);
					created = teacher1.getCreated();
				}
				// The creation date becomes a query condition only when it is strictly after
				// 2019-01-01 00:00:00. A user created exactly at that instant is not filtered by
				// it.
				Date parse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2019-01-01 00:00:00");
				if (created.after(parse)) {
					map.put("created", created);
				}
				String pointCaseTypesStr = _3eResAssignment.getPointCaseTypes();
				// The braces are stripped and the rest is split on commas, so "{1,2,3}" becomes
				// [1, 2, 3]. Every item must parse as an integer.
				String[] split = pointCaseTypesStr.replaceAll("[\\{\\}]","").split(",");
				ArrayList<Integer> pointCaseTypes = new ArrayList<Integer>();
				for (int i = 0; i < split.length; i++) {
					pointCaseTypes.add(Integer.parseInt(split[i]));
				}
				map.put("pointCaseTypes", pointCaseTypes);
				List<Achivement> achiveList = achivementDao.findMyAchiveGradesByLessionids(map);

				// 设置教材完成状态 0:未完成,1:已完成
				for (Assigndetail temp : assigndetailList) {
					_3EResAssignDetail _3EResAssignDetail1 = new _3EResAssignDetail();
					ClassHelper.copyProperties(temp, _3EResAssignDetail1);
					_3EResAssignDetail1.setStatus("0");
					// A detail is marked complete if any achievement for its lesson was created
					// strictly between the assignment's start and end times. Later matches only
					// re-set "1", so the order of achievements does not matter.
					for (Achivement achivement : achiveList) {
						// 课程id
						if (_3EResAssignDetail1.getLessonid() == achivement.getObjectid() &&
								// 只判断这个课程是否在开始时间和截止时间之间学习的，是即为已完成
								achivement.getCreated().after(_3eResAssignment.getStarttime())&&_3eResAssignment.getEndtime().after(achivement.getCreated())) {
							_3EResAssignDetail1.setStatus("1");
						}
					}
					// Lesson ids are appended directly to the lists held by the response object,
					// so the complete and incomplete ids always partition the details.
					if ("1".equals(_3EResAssignDetail1.getStatus())) {
						List<Integer> comLessionids = _3eResAssignment.getComLessionids();// 完成的课程id
						comLessionids.add(_3EResAssignDetail1.getLessonid());
					} else {
						List<Integer> uncomLessionids = _3eResAssignment.getUncomLessionids();// 未完成的课程id
						uncomLessionids.add(_3EResAssignDetail1.getLessonid());
					}
					_3EResAssignDetailList.add(_3EResAssignDetail1);
				}
			}
			// 如果学生完成了作业，查询出学生完成作业的状态信息
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", _3eReqUserInfo.getStudentid());
			map.put("areaid", _3eReqUserInfo.getAreaid());
			map.put("assignmentid", _3eResAssignment.getAssignmentid());
			FinishAssignStat finishAssignStat = null;
			// The stats come from a word table or a lesson table depending on the type. Any other
			// type leaves the finish fields unset.
			if ("W".equals(_3eResAssignment.getAssigntype())) {
				finishAssignStat = finishAssignStatDao.getFinishAssignStatWordByUid(map);
			} else if ("L".equals(_3eResAssignment.getAssigntype())) {
				finishAssignStat = finishAssignStatDao.getFinishAssignStatLessonByUid(map);
			}
			if (finishAssignStat != null) {
				_3eResAssignment.setFinishtime(finishAssignStat.getCreated());// 完成时间
				_3eResAssignment.setMaxscore(finishAssignStat.getMaxscore());// 最高分
				_3eResAssignment.setAvgscore(finishAssignStat.getAvgscore());// 平均分
				_3eResAssignment.setHowmuch(finishAssignStat.getHowmuch());// 一共花费多少时间
				_3eResAssignment.setCompletecount(finishAssignStat.getCompletecount());// 单词数量
				_3eResAssignment.setLessoncount(finishAssignStat.getLessoncount());// 完成课程数量
			}
			// 回写到，作业集合实体
			_3eResAssignment.setAssignmentDetail(_3EResAssignDetailList);
			_3eResAssignmentList.add(_3eResAssignment);
		}

		return _3eResAssignmentList;
	}

	/**
	 * This returns the system messages visible to this user. View 1 hides role 2 messages; any
	 * other view hides role 1 messages. Race messages are kept only when the user has a matching
	 * certificate. Region rules then filter by area or school.
	 */
	@Override
	public List<_3EResSystemMessage> systemMessage_2(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
                                                     _3EReqSystemMessage _3EReqSystemMessage1) throws SysException {
		// Entries are removed from, and jcontent is rewritten on, the list this call returns.
		List<Systemmessage> systemmessageList = systemMessageCacheDao.findSystemmessage();
		List<_3EResSystemMessage> resList = new ArrayList<_3EResSystemMessage>();

		if(_3EReqSystemMessage1.getView()==1){
			Iterator<Systemmessage> iterator = systemmessageList.iterator();
			while (iterator.hasNext()) {
				Systemmessage next = iterator.next();
				String jcontent = next.getJcontent();
				com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(jcontent);
				//JSON中取出role，等于2时删除这个广告
				if(object.containsKey("role")){
					if (object.getInteger("role")==2){
						iterator.remove();
						// The continue is needed because a second remove on the same element would
						// throw IllegalStateException. The later checks could remove this element
						// again.
						continue;
					}
				}
				//区分竞赛广告
				if(object.containsKey("raceId")){

					//JSON中取出竞赛ID，去查询竞赛
					int raceId = object.getIntValue("raceId");
					Map<String,Object> map = new HashMap<>();
					map.put("paraType",43);
					map.put("uid",_3eReqUserInfo.getStudentid());
					map.put("raceId",raceId);
					List<Parameter> certificatesList = parameterDao.getCertificatesList(map);
					if (certificatesList!=null&&certificatesList.size()>0){
						// With a matching certificate, the race id is appended to the jump URL;
						// for example, raceId 5 turns "…/race" into "…/race?raceId=5".
						object.put("jumpUrl",object.getString("jumpUrl")+"?raceId="+raceId);
						next.setJcontent(object.toString());
					}else {
						iterator.remove();
						continue;
					}
				}
				// A missing or empty id array keeps the message. Array entries that are not
				// numbers never match. Regionvisibility values other than 1 and 2 apply no filter.
				if(object.containsKey("regionvisibility")){
					int regionvisibility = object.getIntValue("regionvisibility");
					if(regionvisibility==1){
						// 按区域过滤广告
						int areaId = _3eReqUserInfo.getAreaid();
						com.alibaba.fastjson.JSONArray bannerAreaIds = object.getJSONArray("bannerAreaIds");
						if(bannerAreaIds!=null&&bannerAreaIds.size()>0){
							boolean contains = bannerAreaIds.stream()
									.anyMatch(o -> o instanceof Number && ((Number)o).intValue() == areaId);
							if (!contains) {
								iterator.remove();
							}
						}
					}else if(regionvisibility==2){
						// 按学校过滤广告
						long schoolId = _3eReqUserInfo.getSchoolid();
						com.alibaba.fastjson.JSONArray bannerSchoolIds = object.getJSONArray("bannerSchoolIds");
						if(bannerSchoolIds!=null&&bannerSchoolIds.size()>0){
							boolean contains = bannerSchoolIds.stream()
									.anyMatch(o -> o instanceof Number && ((Number)o).longValue() == schoolId);
							if (!contains) {
								iterator.remove();
							}
						}
					}
				}
			}
		}else{
			Iterator<Systemmessage> iterator = systemmessageList.iterator();
			while (iterator.hasNext()) {
				Systemmessage next = iterator.next();
				String jcontent = next.getJcontent();
				com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(jcontent);
				//JSON中取出role，等于1时删除这个广告
				if(object.containsKey("role")){
					if (object.getInteger("role")==1){
						iterator.remove();
						continue;
					}
				}
				//区分竞赛广告
				if(object.containsKey("raceId")){

					//JSON中取出竞赛ID，去查询竞赛
					int raceId = object.getIntValue("raceId");
					Map<String,Object> map = new HashMap<>();
					map.put("paraType",43);
					map.put("uid",_3eReqUserInfo.getStudentid());
					map.put("raceId",raceId);
					List<Parameter> certificatesList = parameterDao.getCertificatesList(map);
					if (certificatesList!=null&&certificatesList.size()>0){
						object.put("jumpUrl",object.getString("jumpUrl")+"?raceId="+raceId);
						next.setJcontent(object.toString());
					}else {
						iterator.remove();
						continue;
					}
				}
				if(object.containsKey("regionvisibility")){
					int regionvisibility = object.getIntValue("regionvisibility");
					if(regionvisibility==1){
						// 按区域过滤广告
						int areaId = _3eReqUserInfo.getAreaid();
						com.alibaba.fastjson.JSONArray bannerAreaIds = object.getJSONArray("bannerAreaIds");
						if(bannerAreaIds!=null&&bannerAreaIds.size()>0){
							boolean contains = bannerAreaIds.stream()
									.anyMatch(o -> o instanceof Number && ((Number)o).intValue() == areaId);
							if (!contains) {
								iterator.remove();
							}
						}
					}else if(regionvisibility==2){
						// 按学校过滤广告
						long schoolId = _3eReqUserInfo.getSchoolid();
						com.alibaba.fastjson.JSONArray bannerSchoolIds = object.getJSONArray("bannerSchoolIds");
						if(bannerSchoolIds!=null&&bannerSchoolIds.size()>0){
							boolean contains = bannerSchoolIds.stream()
									.anyMatch(o -> o instanceof Number && ((Number)o).longValue() == schoolId);
							if (!contains) {
								iterator.remove();
							}
						}
					}
				}
			}
		}
		for (Systemmessage systemmessage : systemmessageList) {
			_3EResSystemMessage _3EResSystemMessage1 = new _3EResSystemMessage();
			_3EResSystemMessage1.setjContent(systemmessage.getJcontent());
			_3EResSystemMessage1.setSysmesspic(_7NClient.genDownLoadUrl(systemmessage.getSysmesspic(), 0L));
			_3EResSystemMessage1.setMobilpic(_7NClient.genDownLoadUrl(systemmessage.getMobilpic(), 0L));
			_3EResSystemMessage1.setTitle(systemmessage.getTitle());
			_3EResSystemMessage1.setMessagetype(systemmessage.getMessagetype());
			// 添加跳转url
			String mobilurl = systemmessage.getMobilurl();
			// The jump URL is set only when mobilurl is not blank and the request carries an app
			// code.
			if(!StringUtils.isBlank(mobilurl)&&requestInfo.getAppInfo().getAppcode()!=null){
				_3EResSystemMessage1.setUrl(mobilurl);
			}
			// 跳转为13的入口只对source为11的用户返回
			if ("13".equals(mobilurl)&&_3eReqUserInfo.getSource()!=11){
				continue;
			}
			resList.add(_3EResSystemMessage1);
		}
		return resList;
	}
}
