package com._3e.http.teachercenter.service;

import com._3e.cachedao.AssignCacheDao;
import com._3e.cachedao.ClassesCacheDao;
import com._3e.cachedao.VBaseUserCacheDao;
import com._3e.common.utils.NumberTool;
import com._3e.dao.AssignCommDao;
import com._3e.dao.AssignDao;
import com._3e.dao.AssignmentDao;
import com._3e.dao.ClassesDao;
import com._3e.dao.FinishAssignStatDao;
import com._3e.dao.LessonDao;
import com._3e.dao.ResPackageDao;
import com._3e.dto.AssignmentTaskStatus;
import com._3e.entity.AssignComm;
import com._3e.entity.Assigndetail;
import com._3e.entity.Assignment;
import com._3e.entity.Assigntoclass;
import com._3e.entity.Classes;
import com._3e.entity.Lesson;
import com._3e.entity.ResPackage;
import com._3e.entity.VBaseUser;
import com._3e.http.mygrades.service._3EMyGradesServiceIF;
import com._3e.http.myhome.dto.FinishAssignStatVO;
import com._3e.http.teachercenter.dto.achivement.AssignDetailBookVO;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignment;
import com._3e.http.teachercenter.dto.achivement._3EReqClassAssignment;
import com._3e.http.teachercenter.dto.achivement._3EReqClassAssignmentStatus;
import com._3e.http.teachercenter.dto.achivement._3EResClassAssignment;
import com._3e.http.teachercenter.dto.achivement._3EResClassAssignmentStatus;
import com._3e.http.teachercenter.dto.management.ReqShare;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cache.CacheHelper;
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

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class _3ETCAchivementServiceImpl implements _3ETCAchivementServiceIF {

	@Autowired
	private AssignDao assignDao;
	@Autowired
	private AssignmentDao assignmentDao;
	@Autowired
	private AssignCacheDao assignCacheDao;
	@Autowired
	private ResPackageDao resPackageDao;
	@Autowired
	private LessonDao lessonDao;
	@Autowired
	private ClassesCacheDao classesCacheDao;

	@Autowired
	private VBaseUserCacheDao vBaseUserCacheDao;

	@Autowired
	private AssignCommDao assignCommDao;
	@Autowired
	private FinishAssignStatDao finishAssignStatDao;
	@Autowired
	private _3EMyGradesServiceIF _3eMyGradesServiceIF;
	@Autowired
	private ClassesDao classesDao;

	@Override
	public void doAssignmentV2(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqAssignment _3eReqAssignment) throws SysException, BizException {
		String lessonsStr = _3eReqAssignment.getLessons().replace("#", "");
		_3eReqAssignment.setLessons(lessonsStr);
		JSONArray lessons = JSONObject.parseArray(_3eReqAssignment.getLessons());

		if (lessons == null || lessons.size() == 0) {
			throw new BizException("布置训练详情错误" + _3eReqAssignment.getLessons());
		}
		// 如果布置的是按单元，则验证单元是否有课程，若单元没有则报错
		if ("U".equals(_3eReqAssignment.getAssigntype())) {
			int nullNum = 0;
			String uintname = "";
			for (int i = 0; i < lessons.size(); i++) {
				JSONObject json = lessons.getJSONObject(i);
				int unitId = json.getIntValue("unitId");
				List<Lesson> lessonList = lessonDao.findUnitLessonsByUnitID(unitId);
				if (lessonList == null || lessonList.size() == 0) {
					nullNum++;
					uintname = uintname + json.getString("unitname") + " ";
				}
			}
			if (nullNum == lessons.size()) {
				throw new BizException("老师您好，所选单元内无课程，请选择其他内容进行布置");
			}
		}

		String classesids = _3eReqAssignment.getClassesids();
		List<Classes> classesList = new ArrayList<Classes>();
		for (String s : classesids.split(",")) {
			Long classesidL = Long.valueOf(s);
			Classes classes = classesCacheDao.findClassesByID(classesidL);
			if (classes == null) {
				throw new BizException("班级信息不存在：" + s);
			}
			classesList.add(classes);
		}
		String assigntype = _3eReqAssignment.getAssigntype();

		Assignment assignment = new Assignment();
		assignment.setAreaid(_3eReqUserInfo.getAreaid());
		assignment.setContent(_3eReqAssignment.getContent());
		assignment.setCreated(new Date());
		assignment.setDescription("");
		assignment.setEndtime(DateUtil.convertStrToDate(_3eReqAssignment.getEndtime() + " 23:59:59",
				"yyyy-MM-dd HH:mm:ss"));
		assignment.setPackagename("");

		String starttimereq = _3eReqAssignment.getStarttime();
		Date starttime= DateUtil.convertStrToDate(starttimereq,"yyyy-MM-dd");
		String starttimestr = DateUtil.convertDateToStr(starttime,"yyyy-MM-dd");
		Date now = new Date();
		String nowStr = DateUtil.convertDateToStr(now,"yyyy-MM-dd");
		if (nowStr.equals(starttimestr)){//判断是否为当天
			assignment.setStarttime(now);
		}else{
			assignment.setStarttime(DateUtil.convertStrToDate(_3eReqAssignment.getStarttime() + " 00:00:00",
					"yyyy-MM-dd HH:mm:ss"));
		}

		assignment.setStatus(1);
		assignment.setTeacherid(_3eReqUserInfo.getStudentid());
		if (!"W".equals(assigntype)) {
			assignment.setAssigntype("L");
		} else {
			assignment.setAssigntype("W");
		}
		assignment.setAssignmentid(assignmentDao.getNextSeq());
		assignmentDao.doSave(assignment);

		for (Classes classes : classesList) {
			Assigntoclass assigntoclass = new Assigntoclass();
			assigntoclass.setAreaid(classes.getAreaid());
			assigntoclass.setAssignmentid(assignment.getAssignmentid());
			assigntoclass.setClassesid(classes.getClassesid());
			assignmentDao.doSaveAssignToClasses(assigntoclass);
		}

		ResPackage resPackage = new ResPackage();
		StringBuffer description = new StringBuffer("");
		for (int i = 0; i < lessons.size(); i++) {
			JSONObject json = lessons.getJSONObject(i);
			int unitId = json.getIntValue("unitId");

			Lesson unit = lessonDao.findBookByID(unitId);
			String unitName = unit.getLessonname();

			Lesson book = lessonDao.findBookByID(unit.getParentid());
			String bookName = book.getLessonname();

			description.append(bookName).append("  ").append(unitName).append("  ");

			if ("U".equals(assigntype)) {
				List<Lesson> lessonList = lessonDao.findUnitLessonsByUnitID(unitId);
				for (Lesson lesson : lessonList) {
					Assigndetail assigndetail = new Assigndetail();
					assigndetail.setAreaid(_3eReqUserInfo.getAreaid());
					assigndetail.setAssignmentid(assignment.getAssignmentid());
					assigndetail.setAssigntype(assigntype);
					assigndetail.setUnitid(unitId);
					int lessonId = lesson.getLessonid();
					String lessonName = lesson.getLessonname();
					assigndetail.setLessonid(lessonId);
					assigndetail.setTitle(lessonName);
					assignmentDao.doSetAssignDetail(assigndetail);
				}
			} else if ("L".equals(assigntype)) {
				Assigndetail assigndetail = new Assigndetail();
				assigndetail.setAreaid(_3eReqUserInfo.getAreaid());
				assigndetail.setAssignmentid(assignment.getAssignmentid());
				assigndetail.setAssigntype(assigntype);
				assigndetail.setUnitid(unitId);
				int lessonId = json.getIntValue("lessonId");
				Lesson lesson = lessonDao.findBookByID(lessonId);
				String lessonName = lesson.getLessonname();
				assigndetail.setLessonid(lessonId);
				assigndetail.setTitle(lessonName);
				assignmentDao.doSetAssignDetail(assigndetail);
				description.append(lessonName).append(" ");
			} else {
				Assigndetail assigndetail = new Assigndetail();
				assigndetail.setAreaid(_3eReqUserInfo.getAreaid());
				assigndetail.setAssignmentid(assignment.getAssignmentid());
				assigndetail.setAssigntype(assigntype);
				assigndetail.setUnitid(unitId);
				assigndetail.setLessonid(0);
				assigndetail.setTitle(unitName);
				assignmentDao.doSetAssignDetail(assigndetail);
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("bookId", book.getLessonid());
			if (i == lessons.size() - 1) {
				if (!"W".equals(assigntype)) {
					map.put("courseType", "L");
					resPackage = resPackageDao.findResPackageByBookID(map);
				} else {
					map.put("courseType", "W");
					resPackage = resPackageDao.findResPackageByBookID(map);
				}
			}
		}

		if (description.length() > 3000) {
			assignment.setDescription(description.substring(0, 3000) + "...");
		} else {
			assignment.setDescription(description.toString());
		}
		if (resPackage != null) {
			assignment.setPackagename(resPackage.getPackagename());
		}
		assignCacheDao.doSaveUpdate(assignment);

		for (Classes classes : classesList) {
			String key = "pad_classownassign_" + classes.getClassesid();
			if (CacheHelper.hasKey(key)) {
				CacheHelper.del(key);
			}
		}
	}

	@Override
	public List<_3EResClassAssignment> findClassesAssignment(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqClassAssignment _3EReqClassAssignment) throws SysException, BizException {
		List<_3EResClassAssignment> resultList = new ArrayList<_3EResClassAssignment>();
		// 解析参数
		long classesid = Long.valueOf(_3EReqClassAssignment.getClassesid());
		Classes classes = classesCacheDao.findClassesByID(classesid);
		if (classes == null) {
			throw new BizException("找不到班级信息");
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classesid", classesid);
		map.put("page", requestInfo.getPage());
		map.put("assigntype", _3EReqClassAssignment.getAssigntype());
		List<Assignment> assignmentList = assignDao.findAllAssignByClassid(map);

		for (Assignment assignment : assignmentList) {
			_3EResClassAssignment _3EResClassAssignment = new _3EResClassAssignment();
			ClassHelper.copyProperties(assignment, _3EResClassAssignment);

			List<Assigndetail> list = assignCacheDao.findAssignDetailByAssignmentid(assignment.getAssignmentid());
			if (list != null && list.size() > 0) {
				Assigndetail assigndetail = list.get(0);
				Lesson lesson =null;
				if("W".equals(assignment.getAssigntype())){
					lesson = _3eMyGradesServiceIF.getBookByLessonID(assigndetail.getUnitid());
				}else {
					lesson = _3eMyGradesServiceIF.getBookByLessonID(assigndetail.getLessonid());
				}

				if (lesson != null) {
					_3EResClassAssignment.setBookid(lesson.getLessonid());
					_3EResClassAssignment.setBookname(lesson.getLessonname());
				}
			}
			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("assignmentId", assignment.getAssignmentid());
			map2.put("objectId", classesid);
			List<AssignComm> assignCommList = assignCommDao.getAssignCommByObjectId(map2);
			if (assignCommList.size() > 0) {
				_3EResClassAssignment.setIsAssignComm(1);
			}

			resultList.add(_3EResClassAssignment);
		}

		return resultList;
	}

	@Override
	public List<_3EResClassAssignment> findClassesAssignmentV2(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqClassAssignment _3EReqClassAssignment) throws SysException, BizException {
		List<_3EResClassAssignment> resultList = new ArrayList<_3EResClassAssignment>();
		// 解析参数
		long classesid = Long.valueOf(_3EReqClassAssignment.getClassesid());
		Classes classes = classesCacheDao.findClassesByID(classesid);
		if (classes == null) {
			throw new BizException("找不到班级信息");
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classesid", classesid);
		map.put("page", requestInfo.getPage());
		map.put("assigntype", _3EReqClassAssignment.getAssigntype());
		List<Assignment> assignmentList = assignDao.findAllAssignByClassid(map);

		for (Assignment assignment : assignmentList) {
			_3EResClassAssignment _3EResClassAssignment = new _3EResClassAssignment();
			ClassHelper.copyProperties(assignment, _3EResClassAssignment);

			List<AssignDetailBookVO> list = assignCacheDao.findAssignDetailByAssignmentidV2(assignment.getAssignmentid());
			_3EResClassAssignment.setAssignDetailBookList(list);

			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("assignmentId", assignment.getAssignmentid());
			map2.put("objectId", classesid);
			List<AssignComm> assignCommList = assignCommDao.getAssignCommByObjectId(map2);
			if (assignCommList.size() > 0) {
				_3EResClassAssignment.setIsAssignComm(1);
			}

			map2.put("classesId", classesid);
			map2.put("areaId", _3eReqUserInfo.getAreaid());
			int completeNum = 0; //完成人数
			int totalNum = classesDao.findStudentsByClassesId(map2).size();//总人数
			double avgAllScore = 0; //总分
			int avgScoreNum = 0; //平均分总人数
			int totalAvgScore = 100; //总分
			List<FinishAssignStatVO> finishAssignStatList = finishAssignStatDao.getFinishAssignStatByAssignId(map2);
			for (FinishAssignStatVO finishAssignStatVO : finishAssignStatList) {
				if(finishAssignStatVO.getCompletecount().intValue() >= finishAssignStatVO.getLessoncount().intValue()){
					completeNum++;
				}
				if(finishAssignStatVO.getHowmuch().intValue() > 0){
					avgAllScore += finishAssignStatVO.getAvgscore();
					avgScoreNum++;
				}
			}

			_3EResClassAssignment.setCompleteNum(completeNum);
			_3EResClassAssignment.setTotalNum(totalNum);


			if (avgScoreNum == 0){
				_3EResClassAssignment.setAvgScore(0.0);
			}else{
				_3EResClassAssignment.setAvgScore(NumberTool.formatScore(Double.valueOf(avgAllScore / avgScoreNum)));
			}
			_3EResClassAssignment.setTotalAvgScore(totalAvgScore);

			resultList.add(_3EResClassAssignment);
		}

		return resultList;
	}

	@Override
	public _3EResClassAssignment findAssignmentDetailV1(ReqShare reqShare) throws SysException {

		int assignmentId = Integer.valueOf(reqShare.getAssignmentId());
		Assignment assignment = assignCacheDao.findAssignment(assignmentId);
		_3EResClassAssignment _3EResClassAssignment = new _3EResClassAssignment();
		ClassHelper.copyProperties(assignment, _3EResClassAssignment);

		List<AssignDetailBookVO> list = assignCacheDao.findAssignDetailByAssignmentidV2(assignment.getAssignmentid());
		_3EResClassAssignment.setAssignDetailBookList(list);

		return _3EResClassAssignment;
	}

	@Override
	public List<_3EResClassAssignment> findClassesCustomizeAssignment(RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo, _3EReqClassAssignment _3EReqClassAssignment)
			throws SysException, BizException {
		List<_3EResClassAssignment> resultList = new ArrayList<_3EResClassAssignment>();
		// 解析参数
		long classesid = Long.valueOf(_3EReqClassAssignment.getClassesid());
		Classes classes = classesCacheDao.findClassesByID(classesid);
		if (classes == null) {
			throw new BizException("找不到班级信息");
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classesid", classesid);
		map.put("page", requestInfo.getPage());
		map.put("assigntype", _3EReqClassAssignment.getAssigntype());
		// 查询班级训练
		List<Assignment> assignmentList = assignDao.findAllCustomizeAssignByClassid(map);
		// 组装VO
		for (Assignment assignment : assignmentList) {
			_3EResClassAssignment _3EResClassAssignment = new _3EResClassAssignment();
			ClassHelper.copyProperties(assignment, _3EResClassAssignment);
			String medias = assignDao.findCustomizeAssignMediasByAssignmentId(assignment.getAssignmentid());
			_3EResClassAssignment.setMedias(getUrlMedias(medias));

			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("assignmentId", assignment.getAssignmentid());
			map2.put("objectId", classesid);
			List<AssignComm> assignCommList = assignCommDao.getAssignCommByObjectId(map2);
			if (assignCommList.size() > 0) {
				_3EResClassAssignment.setIsAssignComm(1);
			}

			// 完成人数
			int completeNum = 0;
			Map<String, Object> mapList = new HashMap<String, Object>();
			mapList.put("assignmentId", assignment.getAssignmentid());
			mapList.put("classesId", classesid);
			mapList.put("areaid", _3eReqUserInfo.getAreaid());
			List<AssignmentTaskStatus> customizeAssignmentTaskStatus = assignDao.findCustomizeAssignmentTaskStatus(mapList);
			for (AssignmentTaskStatus assignmentTaskStatus : customizeAssignmentTaskStatus) {
				if(assignmentTaskStatus.getLasttime() == null || assignmentTaskStatus.getLasttime().length() <=0 ){
					continue;
				}
				completeNum ++;
			}
			// 总人数
			int totalNum = customizeAssignmentTaskStatus.size();
			_3EResClassAssignment.setCompleteNum(completeNum);
			_3EResClassAssignment.setTotalNum(totalNum);
			// 组装结果集
			resultList.add(_3EResClassAssignment);
		}

		return resultList;

	}

	@Override
	public _3EResClassAssignment findCustomizeDetailV1(ReqShare reqShare) throws SysException {
		Assignment assignment = assignCacheDao.findAssignment(Integer.valueOf(reqShare.getAssignmentId()));

		_3EResClassAssignment _3EResClassAssignment = new _3EResClassAssignment();
		ClassHelper.copyProperties(assignment, _3EResClassAssignment);

		String medias = assignDao.findCustomizeAssignMediasByAssignmentId(assignment.getAssignmentid());
		_3EResClassAssignment.setMedias(getUrlMedias(medias));

		return _3EResClassAssignment;
	}

	@Override
	public List<_3EResClassAssignmentStatus> getClassesCustomizeAssignmentStatus(RequestInfo requestInfo,
			_3EReqUserInfo eReqUserInfo, _3EReqClassAssignmentStatus eReqClassAssignmentStatus)
			throws BizException, SysException {

		int assignmentid = Integer.valueOf(eReqClassAssignmentStatus.getAssignmentid());
		long classesid = Long.valueOf(eReqClassAssignmentStatus.getClassesid());
		Assignment assignment = assignCacheDao.findAssignment(assignmentid);
		if (assignment == null) {
			throw new BizException("所选训练不存在");
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classesId", classesid);
		map.put("areaid", eReqUserInfo.getAreaid());
		map.put("assignmentId", assignmentid);
		List<AssignmentTaskStatus> assignmentTaskStatusList = assignDao.findCustomizeAssignmentTaskStatus(map);
		List<_3EResClassAssignmentStatus> resultList = new ArrayList<_3EResClassAssignmentStatus>();
		for (AssignmentTaskStatus assignmentTaskStatus : assignmentTaskStatusList) {
			_3EResClassAssignmentStatus _3EResClassAssignmentStatus = new _3EResClassAssignmentStatus();
			ClassHelper.copyProperties(assignmentTaskStatus, _3EResClassAssignmentStatus);

			_3EResClassAssignmentStatus.setMedias(getUrlMedias(assignmentTaskStatus.getMedias()));

			VBaseUser vBaseUser = vBaseUserCacheDao.findById(_3EResClassAssignmentStatus.getStudentid());
			if (vBaseUser != null) {
				_3EResClassAssignmentStatus.setTruename(vBaseUser.getTruename());
				_3EResClassAssignmentStatus.setRecognizecode(vBaseUser.getRecognizecode());
			}
			// 未完成时显示提示文字，否则截取到秒
			String lasttime = _3EResClassAssignmentStatus.getLasttime();
			if (StringUtils.isBlank(lasttime)) {
				lasttime = "未完成";
			} else if (lasttime.length() > 19) {
				lasttime = lasttime.substring(0, 19);
			}
			_3EResClassAssignmentStatus.setLasttime(lasttime);
			resultList.add(_3EResClassAssignmentStatus);
		}

		return resultList;
	}

}
