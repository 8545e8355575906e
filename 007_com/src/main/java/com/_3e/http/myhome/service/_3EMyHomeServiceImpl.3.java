package com._3e.http.myhome.service;
import com._3e.cachedao.AssignCacheDao;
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
import com._3e.entity.Student;
import com._3e.entity.Teacher;
import com._3e.entity.VUserBook;
import com._3e.http.achivement.dto._3EResMyLessions;
import com._3e.http.mygrades.service._3EMyGradesServiceIF;
import com._3e.http.myhome.dto._3EReqAssignment;
import com._3e.http.myhome.dto._3EResAssignDetail;
import com._3e.http.myhome.dto._3EResAssignment;
import com._3e.resolver._3EReqUserInfo;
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
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Builds the assignment lists for the home screen. A student sees assignments from every class
 * they belong to. A teacher sees one class, and only one they teach. Both public methods share the
 * same steps, and the _3 variant also attaches per-user completion statistics.
 */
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
	private ResPackageDao resPackageDao;

    @Autowired
    private _3EMyGradesServiceIF _3eMyGradesServiceIF;

	@Autowired
	private FinishAssignStatDao finishAssignStatDao;


	//学习作业列表
	@SuppressWarnings("unchecked")
	@Override
	public List<_3EResAssignment> assignmentInformPhone(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignment _3eReqAssignment, HttpServletRequest request)
			throws SysException, BizException, ParseException {
		// Full list. The status must be exactly "1" or "2". Null or any other value is rejected
		// before any DAO is touched.
		if(_3eReqAssignment.getStatus() == null || (!"1".equals(_3eReqAssignment.getStatus()) && !"2".equals(_3eReqAssignment.getStatus())))
		{
			throw new BizException("作业状态不正确");
		}

		_3eReqUserInfo.getStudentid();
		//我的班级
		List<Classes> classesList = new ArrayList<Classes>();
		//我学生的作业
		@SuppressWarnings("rawtypes")
		List<_3EResAssignment> assignList = new ArrayList<_3EResAssignment>();
		//返回的作业dto
		@SuppressWarnings("rawtypes")
		List<_3EResAssignment> _3eResAssignmentList = new ArrayList<_3EResAssignment>();

		//根据不同登录身份，查询班级id集合
		if("0".equals(_3eReqUserInfo.getUserType()))
		{
			//学生身份
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("studentId", _3eReqUserInfo.getStudentid());
			map.put("areaId",_3eReqUserInfo.getAreaid());
			classesList = studentDao.findAllClassByStudentid(map);
			map.put("classesList", classesList);
			map.put("page", requestInfo.getPage());
			map.put("status", _3eReqAssignment.getStatus());
			map.put("assigntype", _3eReqAssignment.getAssigntype());
			assignList = assignDao.findAllAssignByAllClass(map);
		}else if("1".equals(_3eReqUserInfo.getUserType())){
			// 教师身份
			if(_3eReqAssignment.getClassid() == 0L)
			{
				// A teacher must name a class. A classid of 0 counts as absent.
				throw new BizException("班级id不存在");
			}

			classesList = classesDao.findClassByTeacherid(_3eReqUserInfo.getStudentid());
			//检查请求中的classid是否属于该教师的班级
				if(classesList != null && classesList.size() > 0){
					Boolean hasclassid = false;
					for (Classes classes : classesList) {
						if(_3eReqAssignment.getClassid() == (classes.getClassesid()))
						{
							hasclassid = true;
							break;
						}
					}
					if(!hasclassid)
					{
						// If the requested class is not among the teacher's classes, an empty list
						// is returned instead of another class's assignments.
						return assignList;
					}

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("classid", _3eReqAssignment.getClassid());
				map.put("page", requestInfo.getPage());
				map.put("status", _3eReqAssignment.getStatus());
				map.put("assigntype", _3eReqAssignment.getAssigntype());
				assignList = assignDao.findAssignByClassid(map);
			}
		}

		// An empty result comes back when the user has no classes. It also comes back when the
		// user type is neither "0" nor "1", because then the class list stays the fresh empty
		// list.
		if(classesList == null || classesList.size() <= 0){
			return _3eResAssignmentList;
		}

		if(assignList.size() > 0){
			//封装返回的json
			for (Object assign : assignList) {
				_3EResAssignment _3eResAssignment = new _3EResAssignment();
				ClassHelper.copyProperties(assign, _3eResAssignment);
				List<Assigndetail> assigndetailList = assignCacheDao.findAssignDetailByAssignmentid(_3eResAssignment.getAssignmentid());
				List<Integer> lessionidList = new ArrayList<Integer>();
				// After the loop this holds the unit id ("W") or lesson id ("L") of the last
				// detail. It stays 0 when there are no details or the type is neither. The book
				// lookup below uses only this one id.
				int lessonid = 0;
				for (Assigndetail temp : assigndetailList) {
					if("W".equals(_3eResAssignment.getAssigntype()))
					{
						// This collects distinct ids in first-seen order. For example, unit ids 5,
						// 7, 5 give [5, 7]. "W" collects unit ids and "L" collects lesson ids.
						if(!lessionidList.contains(temp.getUnitid())){
							lessionidList.add(temp.getUnitid());
						}
						lessonid = temp.getUnitid();
					}else if("L".equals(_3eResAssignment.getAssigntype()))
					{
						if(!lessionidList.contains(temp.getLessonid())){
							lessionidList.add(temp.getLessonid());
						}
						lessonid = temp.getLessonid();
					}
				}

                Lesson book = _3eMyGradesServiceIF.getBookByLessonID(lessonid);
				// When no book is found, an empty book object is sent. When a book exists but the
				// user has no matching package, the book field is left unset.
				if(book != null){
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("uid", _3eReqUserInfo.getStudentid());
					map.put("courseType", _3eResAssignment.getAssigntype());
					map.put("bookId", book.getLessonid());
					VUserBook VUserBook = resPackageDao.findMyBookByBookID(map);
					if(VUserBook != null)
					{
						_3EResMyLessions _3EResMyLessions = new _3EResMyLessions();
						ClassHelper.copyProperties(VUserBook, _3EResMyLessions);
						// These setters run after copyProperties, so the package name comes from
						// url and the title from lessonname, whatever the copy put there.
						_3EResMyLessions.setPackagename(VUserBook.getUrl());
						_3EResMyLessions.setPackagetitle(VUserBook.getLessonname());

						String zipName = _3EResMyLessions.getPackagename();
						if (StringUtils.isBlank(zipName)) {
							_3EResMyLessions.setPackagename("");
						} else {
							// A blank name becomes "" instead of a bare CDN prefix. A name "a.zip"
							// becomes the ALIOSS.CDNURL value + "/a.zip".
							_3EResMyLessions.setPackagename(ServerConfig.getValue("ALIOSS.CDNURL") + "/" + zipName);
						}

						// The "3E" and "3E_IOS_PAD" apps always get the copied cover. Other apps
						// get mobilpic when it is not blank.
						if("3E".equals(requestInfo.getAppInfo().getAppcode()) || "3E_IOS_PAD".equals(requestInfo.getAppInfo().getAppcode())) {
							_3EResMyLessions.setPackagepic(_7NClient.genDownLoadUrl(_3EResMyLessions.getPackagepic(), 0L));
						} else {
							// 封面图片
							if (StringUtils.isBlank(VUserBook.getMobilpic())) {
								_3EResMyLessions.setPackagepic(_7NClient.genDownLoadUrl(_3EResMyLessions.getPackagepic(), 0L));
							} else {
								_3EResMyLessions.setPackagepic(_7NClient.genDownLoadUrl(VUserBook.getMobilpic(), 0L));
							}

						}

						_3eResAssignment.setBook(_3EResMyLessions);
					}
				}else{
					_3eResAssignment.setBook(new _3EResMyLessions());
				}

				List<_3EResAssignDetail> _3EResAssignDetailList = new ArrayList<_3EResAssignDetail>();
				if("W".equals(_3eResAssignment.getAssigntype()))
				{
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("uid", _3eReqUserInfo.getStudentid());
					map.put("areaid",_3eReqUserInfo.getAreaid());
					map.put("lessionidList", lessionidList);
					map.put("startTime", _3eResAssignment.getStarttime());
					map.put("endTime", _3eResAssignment.getEndtime());

					// The map is replaced by the DAO result. Only "finishcount" is read from it,
					// and it is cast to String. Word assignments get no per-detail status.
					map = wordAchiveDao.findMyWordAchiveGradesByLessionids(map);
					_3eResAssignment.setFinishCount((String) map.get("finishcount"));

					for (Assigndetail temp : assigndetailList) {
						_3EResAssignDetail _3EResAssignDetail = new _3EResAssignDetail();
						ClassHelper.copyProperties(temp, _3EResAssignDetail);
						_3EResAssignDetailList.add(_3EResAssignDetail);
					}

				}else{
                    Map<String, Object> map = new HashMap<String, Object>();
					map.put("uid", _3eReqUserInfo.getStudentid());
					map.put("areaid",_3eReqUserInfo.getAreaid());
					map.put("lessionidList", lessionidList);

					//判断学生的注册时间，在2019年之后才统计，防止统计2018年学生的成绩
					//根据id判断是学生还是老师
					map.put("studentid",_3eReqUserInfo.getStudentid());
					// The id decides whether the creation date comes from the student or the
					// teacher table.
					boolean isStudentUser = _3EUtil.isStudent(_3eReqUserInfo.getStudentid());
					Date created = null;
					if(isStudentUser){
						Student student1 = studentDao.findCreatedById(map);
						created = student1.getCreated();
					}else{
						Teacher teacher1 = teacherDao.findCreatedById(map);
						created = teacher1.getCreated();
					}

					//2019年1月1日  00:00:00
					Date parse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2019-01-01 00:00:00");
					//如果是2018年的不统计，统计2019年的数据
					if(created.after(parse)){
						map.put("created",created);
					}

					String pointCaseTypesStr = _3eResAssignment.getPointCaseTypes();
					// The text is read as a brace-wrapped, comma-separated list of integers, so
					// "{1,2,3}" gives [1, 2, 3]. Spaces or empty items make Integer.parseInt
					// throw. For example, "{}" gives [""] and "{1, 2}" gives " 2". A null value
					// throws before parsing.
					String[] parts = pointCaseTypesStr.replaceAll("[{}]", "").split(",");
					ArrayList<Integer> pointCaseTypes = new ArrayList<>();
					for (int i = 0; i < parts.length; i++) {
						pointCaseTypes.add(Integer.parseInt(parts[i]));
					}
					map.put("pointCaseTypes",pointCaseTypes);

					List<Achivement> achiveList = achivementDao.findMyAchiveGradesByLessionids(map);
					for (Assigndetail temp : assigndetailList) {
						_3EResAssignDetail _3EResAssignDetail = new _3EResAssignDetail();
						ClassHelper.copyProperties(temp, _3EResAssignDetail);
						_3EResAssignDetail.setStatus("0");
						for (Achivement achivement : achiveList) {
							// A detail counts as done when some achievement has its lesson id and
							// was created strictly between the assignment's start and end times.
							// Once set to "1", the status stays "1".
							if(_3EResAssignDetail.getLessonid() == achivement.getObjectid()
									&& achivement.getCreated().after(_3eResAssignment.getStarttime()) && _3eResAssignment.getEndtime().after(achivement.getCreated())){
								_3EResAssignDetail.setStatus("1");
							}
						}

						// Every detail's lesson id goes into exactly one of the two lists.
						// Repeated details add repeated ids.
						if("1".equals(_3EResAssignDetail.getStatus())){
							_3eResAssignment.getComLessionids().add(_3EResAssignDetail.getLessonid());

						}else{
							_3eResAssignment.getUncomLessionids().add(_3EResAssignDetail.getLessonid());
						}

						_3EResAssignDetailList.add(_3EResAssignDetail);
					}
				}

				_3eResAssignment.setAssignmentDetail(_3EResAssignDetailList);
				_3eResAssignmentList.add(_3eResAssignment);
			}
		}else{
			return _3eResAssignmentList;
		}

		return _3eResAssignmentList;

	}


	//学习作业列表简要列表
	@SuppressWarnings("unchecked")
	@Override
	public List<_3EResAssignment> assignmentInformPhone_3(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignment _3eReqAssignment, HttpServletRequest request)
			throws SysException, BizException, ParseException {
		// Brief list. It uses the same status rule as the full list: only "1" or "2" pass, and
		// null fails.
		if(_3eReqAssignment.getStatus() == null || (!"1".equals(_3eReqAssignment.getStatus()) && !"2".equals(_3eReqAssignment.getStatus())))
		{
			throw new BizException("作业状态不正确");
		}

		_3eReqUserInfo.getStudentid();
		//我的班级
		List<Classes> classesList = new ArrayList<Classes>();
		//我学生的作业
		@SuppressWarnings("rawtypes")
		List<_3EResAssignment> assignList = new ArrayList<_3EResAssignment>();
		//返回的作业dto
		@SuppressWarnings("rawtypes")
		List<_3EResAssignment> _3eResAssignmentList = new ArrayList<_3EResAssignment>();

		//根据不同登录身份，查询班级id集合
		if("0".equals(_3eReqUserInfo.getUserType()))
		{
			//学生身份
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("studentId", _3eReqUserInfo.getStudentid());
			map.put("areaId",_3eReqUserInfo.getAreaid());
			classesList = studentDao.findAllClassByStudentid(map);
			map.put("classesList", classesList);
			map.put("page", requestInfo.getPage());
			map.put("status", _3eReqAssignment.getStatus());
			map.put("assigntype", _3eReqAssignment.getAssigntype());
			assignList = assignDao.findAllAssignByAllClass(map);
		}else if("1".equals(_3eReqUserInfo.getUserType())){
			// 教师身份
			if(_3eReqAssignment.getClassid() == 0L)
			{
				throw new BizException("班级id不存在");
			}

			classesList = classesDao.findClassByTeacherid(_3eReqUserInfo.getStudentid());
			//检查请求中的classid是否属于该教师的班级
				if(classesList != null && classesList.size() > 0){
					Boolean hasclassid = false;
					for (Classes classes : classesList) {
						if(_3eReqAssignment.getClassid() == (classes.getClassesid()))
						{
							hasclassid = true;
							break;
						}
					}
					if(!hasclassid)
					{
						// If the requested class is not among the teacher's classes, an empty list
						// is returned.
						return assignList;
					}

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("classid", _3eReqAssignment.getClassid());
				map.put("page", requestInfo.getPage());
				map.put("status", _3eReqAssignment.getStatus());
				map.put("assigntype", _3eReqAssignment.getAssigntype());
				assignList = assignDao.findAssignByClassid_2(map);
			}
		}

		if(classesList == null || classesList.size() <= 0){
			return _3eResAssignmentList;
		}

		if(assignList.size() > 0){
			//封装返回的json
			for (Object assign : assignList) {
				_3EResAssignment _3eResAssignment = new _3EResAssignment();
				ClassHelper.copyProperties(assign, _3eResAssignment);
				List<Assigndetail> assigndetailList = assignCacheDao.findAssignDetailByAssignmentid(_3eResAssignment.getAssignmentid());
				List<Integer> lessionidList = new ArrayList<Integer>();
				int lessonid = 0;
				for (Assigndetail temp : assigndetailList) {
					if("W".equals(_3eResAssignment.getAssigntype()))
					{
						if(!lessionidList.contains(temp.getUnitid())){
							lessionidList.add(temp.getUnitid());
						}
						lessonid = temp.getUnitid();
					}else if("L".equals(_3eResAssignment.getAssigntype()))
					{
						if(!lessionidList.contains(temp.getLessonid())){
							lessionidList.add(temp.getLessonid());
						}
						lessonid = temp.getLessonid();
					}
				}

                Lesson book = _3eMyGradesServiceIF.getBookByLessonID(lessonid);
				if(book != null){
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("uid", _3eReqUserInfo.getStudentid());
					map.put("courseType", _3eResAssignment.getAssigntype());
					map.put("bookId", book.getLessonid());
					VUserBook VUserBook = resPackageDao.findMyBookByBookID(map);
					if(VUserBook != null)
					{
						_3EResMyLessions _3EResMyLessions = new _3EResMyLessions();
						ClassHelper.copyProperties(VUserBook, _3EResMyLessions);
						_3EResMyLessions.setPackagename(VUserBook.getUrl());
						_3EResMyLessions.setPackagetitle(VUserBook.getLessonname());

						String zipName = _3EResMyLessions.getPackagename();
						if (StringUtils.isBlank(zipName)) {
							_3EResMyLessions.setPackagename("");
						} else {
							_3EResMyLessions.setPackagename(ServerConfig.getValue("ALIOSS.CDNURL") + "/" + zipName);
						}

						if("3E".equals(requestInfo.getAppInfo().getAppcode()) || "3E_IOS_PAD".equals(requestInfo.getAppInfo().getAppcode())) {
							_3EResMyLessions.setPackagepic(_7NClient.genDownLoadUrl(_3EResMyLessions.getPackagepic(), 0L));
						} else {
							// 封面图片
							if (StringUtils.isBlank(VUserBook.getMobilpic())) {
								_3EResMyLessions.setPackagepic(_7NClient.genDownLoadUrl(_3EResMyLessions.getPackagepic(), 0L));
							} else {
								_3EResMyLessions.setPackagepic(_7NClient.genDownLoadUrl(VUserBook.getMobilpic(), 0L));
							}

						}

						_3eResAssignment.setBook(_3EResMyLessions);
					}
				}else{
					_3eResAssignment.setBook(new _3EResMyLessions());
				}

				List<_3EResAssignDetail> _3EResAssignDetailList = new ArrayList<_3EResAssignDetail>();
				if("W".equals(_3eResAssignment.getAssigntype()))
				{
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("uid", _3eReqUserInfo.getStudentid());
					map.put("areaid",_3eReqUserInfo.getAreaid());
					map.put("lessionidList", lessionidList);
					map.put("startTime", _3eResAssignment.getStarttime());
					map.put("endTime", _3eResAssignment.getEndtime());

					map = wordAchiveDao.findMyWordAchiveGradesByLessionids(map);
					_3eResAssignment.setFinishCount((String) map.get("finishcount"));

					for (Assigndetail temp : assigndetailList) {
						_3EResAssignDetail _3EResAssignDetail = new _3EResAssignDetail();
						ClassHelper.copyProperties(temp, _3EResAssignDetail);
						_3EResAssignDetailList.add(_3EResAssignDetail);
					}

				}else{
                    Map<String, Object> map = new HashMap<String, Object>();
					map.put("uid", _3eReqUserInfo.getStudentid());
					map.put("areaid",_3eReqUserInfo.getAreaid());
					map.put("lessionidList", lessionidList);

					//判断学生的注册时间，在2019年之后才统计，防止统计2018年学生的成绩
					//根据id判断是学生还是老师
					map.put("studentid",_3eReqUserInfo.getStudentid());
					boolean isStudentUser = _3EUtil.isStudent(_3eReqUserInfo.getStudentid());
					Date created = null;
					if(isStudentUser){
						Student student1 = studentDao.findCreatedById(map);
						created = student1.getCreated();
					}else{
						Teacher teacher1 = teacherDao.findCreatedById(map);
						created = teacher1.getCreated();
					}

					//2019年1月1日  00:00:00
					Date parse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2019-01-01 00:00:00");
					//如果是2018年的不统计，统计2019年的数据
					if(created.after(parse)){
						map.put("created",created);
					}

					String pointCaseTypesStr = _3eResAssignment.getPointCaseTypes();
					// Same parsing as the full list. "{4,6}" gives [4, 6], and spaces, empty items
					// or null throw.
					String[] parts = pointCaseTypesStr.replaceAll("[{}]", "").split(",");
					ArrayList<Integer> pointCaseTypes = new ArrayList<>();
					for (int i = 0; i < parts.length; i++) {
						pointCaseTypes.add(Integer.parseInt(parts[i]));
					}
					map.put("pointCaseTypes",pointCaseTypes);

					List<Achivement> achiveList = achivementDao.findMyAchiveGradesByLessionids(map);
					for (Assigndetail temp : assigndetailList) {
						_3EResAssignDetail _3EResAssignDetail = new _3EResAssignDetail();
						ClassHelper.copyProperties(temp, _3EResAssignDetail);
						_3EResAssignDetail.setStatus("0");
						for (Achivement achivement : achiveList) {
							// A detail is done only when the achievement's created time falls
							// strictly inside the assignment's start–end window.
							if(_3EResAssignDetail.getLessonid() == achivement.getObjectid()
									&& achivement.getCreated().after(_3eResAssignment.getStarttime()) && _3eResAssignment.getEndtime().after(achivement.getCreated())){
								_3EResAssignDetail.setStatus("1");
							}
						}

						if("1".equals(_3EResAssignDetail.getStatus())){
							_3eResAssignment.getComLessionids().add(_3EResAssignDetail.getLessonid());

						}else{
							_3eResAssignment.getUncomLessionids().add(_3EResAssignDetail.getLessonid());
						}

						_3EResAssignDetailList.add(_3EResAssignDetail);
					}
				}

				//查询作业的完成情况：完成时间、最高分、平均分、完成人数等
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("uid", _3eReqUserInfo.getStudentid());
                map.put("areaid",_3eReqUserInfo.getAreaid());
                map.put("assignmentid",_3eResAssignment.getAssignmentid());
				//作业完成的状况
				FinishAssignStat finishAssignStat = null;
                // Statistics are looked up only for "W" and "L". Any other type leaves them null,
                // and the fields below stay unset.
                if("W".equals(_3eResAssignment.getAssigntype()))
                {
                    finishAssignStat = finishAssignStatDao.getFinishAssignStatWordByUid(map);
                }else if("L".equals(_3eResAssignment.getAssigntype())){
                    finishAssignStat = finishAssignStatDao.getFinishAssignStatLessonByUid(map);
                }

                // When no statistics row exists for this user and assignment, the finish time,
                // scores and counts are left as they were.
                if(finishAssignStat != null){
                    //完成时间
                    _3eResAssignment.setFinishtime(finishAssignStat.getCreated());
                    //最高分
                    _3eResAssignment.setMaxscore(finishAssignStat.getMaxscore());
                    //平均分
                    _3eResAssignment.setAvgscore(finishAssignStat.getAvgscore());
                    // These values are copied as they are, with no conversion.
                    _3eResAssignment.setHowmuch(finishAssignStat.getHowmuch());
                    //完成人数
                    _3eResAssignment.setCompletecount(finishAssignStat.getCompletecount());
                    _3eResAssignment.setLessoncount(finishAssignStat.getLessoncount());
                }

				_3eResAssignment.setAssignmentDetail(_3EResAssignDetailList);
				_3eResAssignmentList.add(_3eResAssignment);
			}
		}else{
			return _3eResAssignmentList;
		}

		return _3eResAssignmentList;

	}

}
