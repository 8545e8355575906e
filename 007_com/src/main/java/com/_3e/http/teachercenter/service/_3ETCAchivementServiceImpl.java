package com._3e.http.teachercenter.service;

import com._3e.cachedao.AssignCacheDao;
import com._3e.cachedao.ClassesCacheDao;
import com._3e.cachedao.VBaseUserCacheDao;
import com._3e.common.utils._3EUtil;
import com._3e.dao.AchivementDao;
import com._3e.dao.AdminOperLogDao;
import com._3e.dao.AssignCommDao;
import com._3e.dao.AssignDao;
import com._3e.dao.AssignmentDao;
import com._3e.dao.ClassesDao;
import com._3e.dao.ContrastDao;
import com._3e.dao.FinishAssignStatDao;
import com._3e.dao.GoodsDao;
import com._3e.dao.LessonDao;
import com._3e.dao.ResPackageDao;
import com._3e.dao.StudentDao;
import com._3e.dao.TeacherDao;
import com._3e.dao.VBaseUserDao;
import com._3e.entity.Classes;
import com._3e.entity.Goods;
import com._3e.entity.Lesson;
import com._3e.entity.ResPackage;
import com._3e.entity.UserOwnLesson;
import com._3e.entity.VUserBook;
import com._3e.http.auth.controller.XiaoXinTongTool;
import com._3e.http.mygrades.service._3EMyGradesServiceIF;
import com._3e.http.practice.dto.ReqPractice;
import com._3e.http.practice.dto.ResXKWGradeBook;
import com._3e.http.practice.dto.XKWBook;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignContent;
import com._3e.http.teachercenter.dto.achivement._3EResAssignContent;
import com._3e.newdao.ParameterDao;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.common.page.Page;
import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class _3ETCAchivementServiceImpl implements _3ETCAchivementServiceIF {

	private static Logger log = Logger.getLogger(_3ETCAchivementServiceImpl.class);

	@Autowired
	private AssignDao assignDao;
	@Autowired
	private AchivementDao achivementDao;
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
	private StudentDao studentDao;
	@Autowired
	private FinishAssignStatDao finishAssignStatDao;
	@Autowired
	private _3EMyGradesServiceIF _3eMyGradesServiceIF;
	@Autowired
	private ParameterDao parameterDao;
	@Autowired
	private VBaseUserDao vBaseUserDao;
	@Autowired
	private ClassesDao classesDao;
	@Autowired
	private GoodsDao goodsDao;
	@Autowired
	private TeacherDao teacherDao;
	@Autowired
	private XiaoXinTongTool xiaoXinTongTool;
	@Autowired
	private ContrastDao contrastDao;
	@Autowired
	private AdminOperLogDao adminOperLogDao;

	@Override
	public _3EResAssignContent getAssignContent(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqAssignContent _3EReqAssignContent) throws SysException {

		// This overwrites whatever paging the request carried on its shared Page object, so
		// callers always get the first 500 rows.
		Page page = requestInfo.getPage();
		page.setOffset(0);
		page.setLimit(500);
		_3EResAssignContent _3EResAssignContent = new _3EResAssignContent();

		// Only "W" keeps its own course type. "B", "U", "L" and any other value are all looked up
		// as "L" books.
		String coursetype = "";
		if ("W".equals(_3EReqAssignContent.getAssigntype())) {
			coursetype = "W";
		} else {
			coursetype = "L";
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", _3eReqUserInfo.getStudentid());
		map.put("courseType", coursetype);
		map.put("title", null);
		List<VUserBook> booklist = resPackageDao.findMyBooks(map);
		for (VUserBook userbook : booklist) {
			// Inner classes need an enclosing instance, so a throwaway response object is built
			// for each book, unit and lesson. None of them is tied to the response it is added to.
			_3EResAssignContent.Book book = new _3EResAssignContent().new Book();
			book.setBookid(userbook.getLessonid());
			book.setBookname(userbook.getBookname());
			book.setCategory(userbook.getCategory());// 区分新旧版教材
			// With "B", each book is returned with an empty unit list.
			if (!"B".equals(_3EReqAssignContent.getAssigntype())) {
				List<Lesson> unitList = lessonDao.findUnitsByBookID(book.getBookid());
				for (Lesson unittmp : unitList) {
					_3EResAssignContent.Book.Unit unit = new _3EResAssignContent().new Book().new Unit();
					unit.setUnitid(unittmp.getLessonid());
					unit.setUnitname(unittmp.getLessonname());

					// With "W", a unit's time comes from the unit row itself. With "U", it is the
					// sum over the unit's lessons.
					if ("W".equals(_3EReqAssignContent.getAssigntype())) {// 作业+单元的时间
						unit.setAssignTime(unittmp.getAssignTime());
					} else if ("U".equals(_3EReqAssignContent.getAssigntype())) {
						List<Lesson> lessons = lessonDao.findUnitLessonsByUnitID(unit.getUnitid());
						int unitAssignTime = 0;
						// An empty or null lesson list gives a unit time of 0.
						if (lessons != null && lessons.size() > 0) {
							unitAssignTime = lessons.stream().mapToInt(Lesson::getAssignTime).sum();
						}
						unit.setAssignTime(unitAssignTime);
					}

					// Only "L" fills the lesson list. It leaves the unit's own assign time unset.
					if ("L".equals(_3EReqAssignContent.getAssigntype())) {
						List<Lesson> lessons = lessonDao.findUnitLessonsByUnitID(unit.getUnitid());
						for (Lesson lessontmp : lessons) {
							_3EResAssignContent.Book.Unit.Lesson lesson = new _3EResAssignContent().new Book().new Unit()
									.new Lesson();
							lesson.setLessonid(lessontmp.getLessonid());
							lesson.setLessonname(lessontmp.getLessonname());
							lesson.setAssignTime(lessontmp.getAssignTime());
							unit.getLessons().add(lesson);
						}
					}
					book.getUnits().add(unit);
				}
			}
			_3EResAssignContent.getBooks().add(book);
		}
		return _3EResAssignContent;
	}

	@Override
	public List<ResXKWGradeBook> getGradeAndBooksV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
			ReqPractice reqPractice) throws SysException, BizException, ParseException {
		List<Classes> upClasses = new ArrayList<>();
		if (reqPractice.getClassesIds() != null) {
			// The ids are comma-separated after every '#' is removed, e.g. "#12#,#34#" becomes 12
			// and 34. An empty piece such as in "1,,2" makes Long.parseLong throw
			// NumberFormatException.
			String classesIds = reqPractice.getClassesIds().replace("#", "");
			if (classesIds.length() > 0) {
				String[] split = classesIds.split(",");
				for (String s : split) {
					Classes classesByID = classesCacheDao.findClassesByID(Long.parseLong(s));
					// Ids with no cached class are dropped without error.
					if (classesByID != null) {
						upClasses.add(classesByID);
					}
				}
			}
		}
		// 获取所有消息通，网校通所有教材
		List<ResXKWGradeBook> resXKWGradeBooks = resPackageDao.getGradeAndBooksV1(reqUserInfo.getStudentid());
		long uid = reqUserInfo.getStudentid();
		List<Classes> classesList = new ArrayList<>();
		// The student path returns here. It ignores the requested classes and never looks up a
		// last assigned book.
		if (_3EUtil.isStudent(uid)) { // 学生默认返回本人的班级教材,学生班级的教材级别是由所在班级的班级级别决定
			Classes classByStudentId = studentDao.findClassByStudentid(uid);
			classesList.add(classByStudentId);
			delClassGrade(classesList, resXKWGradeBooks);
			return getClassDefultBook(classesList, resXKWGradeBooks, reqUserInfo.getStudentid());
		} else {
			List<Classes> classesByTeacherId = classesDao.findClassesByTeacherid(reqUserInfo.getStudentid());
			classesList.addAll(classesByTeacherId);
			delClassGrade(classesList, resXKWGradeBooks);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", reqUserInfo.getStudentid());
		map.put("courseType", "L");
		// Classes named in the request take priority over all of the teacher's own classes when
		// looking up the last assigned book.
		if (upClasses != null && upClasses.size() > 0)
			map.put("classesList", upClasses.stream().map(Classes::getClassesid).collect(Collectors.toList()));
		else
			map.put("classesList", classesList.stream().map(Classes::getClassesid).collect(Collectors.toList()));// 班级列表
		// 获取老师上次布置的教材
		VUserBook userBook = resPackageDao.findLastAssignBookByTeacherIdAndClasses(map);
		if (userBook != null) {
			// Any exception while marking falls back to the class default.
			try {
				// There is no break. Every book whose id matches is marked, and so is each grade
				// group holding one.
				for (ResXKWGradeBook resXKWGradeBook : resXKWGradeBooks) {
					for (XKWBook xkwBook : resXKWGradeBook.getBookList()) {
						if (xkwBook.getBookId().longValue() == userBook.getLessonid()) {
							xkwBook.setIsDefault(1);
							resXKWGradeBook.setIsDefault(1);
						}
					}
				}
			} catch (Exception e) {
				// 出错时降级为班级默认教材
				if (upClasses != null && upClasses.size() > 0) {
					// Marks already set before the exception stay on the list that the fallback
					// receives.
					return getClassDefultBook(upClasses, resXKWGradeBooks, reqUserInfo.getStudentid());
				} else {
					return getClassDefultBook(classesList, resXKWGradeBooks, reqUserInfo.getStudentid());
				}
			}
		} else {// 若上次没有作业记录,重新降级,
			// With no earlier assignment, the default comes from the class level, using the same
			// class priority as above.
			if (upClasses != null && upClasses.size() > 0) {
				return getClassDefultBook(upClasses, resXKWGradeBooks, reqUserInfo.getStudentid());
			} else {
				return getClassDefultBook(classesList, resXKWGradeBooks, reqUserInfo.getStudentid());
			}
		}
		// This is reached only when a last assigned book was found and marking finished without
		// error.
		return resXKWGradeBooks;
	}

	@Override
	public _3EResAssignContent.Book getUnitLessonV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
			ReqPractice reqPractice) throws SysException {
		_3EResAssignContent.Book book = new _3EResAssignContent().new Book();
		// The book id is narrowed to int for the lookups.
		List<Lesson> unitList = lessonDao.findUnitsByBookID(reqPractice.getBookId().intValue());
		for (Lesson unittmp : unitList) {
			_3EResAssignContent.Book.Unit unit = new _3EResAssignContent().new Book().new Unit();
			unit.setUnitid(unittmp.getLessonid());
			unit.setUnitname(unittmp.getLessonname());
			List<Lesson> lessons = lessonDao.findUnitLessonsByUnitID(unit.getUnitid());
			for (Lesson lessontmp : lessons) {
				_3EResAssignContent.Book.Unit.Lesson lesson = new _3EResAssignContent().new Book().new Unit().new Lesson();
				lesson.setLessonid(lessontmp.getLessonid());
				lesson.setLessonname(lessontmp.getLessonname());
				lesson.setAssignTime(lessontmp.getAssignTime());
				unit.getLessons().add(lesson);
			}
			book.getUnits().add(unit);
		}
		Map<String, Object> map = new HashMap<>();
		map.put("bookId", reqPractice.getBookId().intValue());
		map.put("courseType", "L");
		// This looks up the "L" resource package of the same book.
		ResPackage resPackage = resPackageDao.findResPackageByBookID(map);
		if (resPackage != null) {
			// Blank fields become "" so the client never receives null. Paths are prefixed with
			// the configured ALIOSS.CDNURL and "/".
			if (StringUtils.isBlank(resPackage.getPackagename())) {
				book.setPackageName("");
			} else {
				book.setPackageName(ServerConfig.getValue("ALIOSS.CDNURL") + "/" + resPackage.getPackagename());
			}
			if (StringUtils.isBlank(resPackage.getPackagepic())) {
				book.setPackagePic("");
			} else {
				book.setPackagePic(ServerConfig.getValue("ALIOSS.CDNURL") + "/" + resPackage.getPackagepic());
			}
			if (StringUtils.isBlank(resPackage.getVersion())) {
				book.setPackageVersion("");
			} else {
				book.setPackageVersion(resPackage.getVersion());
			}
			if (StringUtils.isBlank(resPackage.getCoursetype())) {
				book.setCoursetype("");
			} else {
				book.setCoursetype(resPackage.getCoursetype());
			}
			book.setVersionno(resPackage.getVersionno());
			if (StringUtils.isBlank(resPackage.getPackagetitle())) {
				book.setPackagetitle("");
			} else {
				book.setPackagetitle(resPackage.getPackagetitle());
			}
			if (StringUtils.isBlank(resPackage.getCoursecode())) {
				book.setCoursecode("");
			} else {
				book.setCoursecode(resPackage.getCoursecode());
			}
		} else {
			// Without a package, every field gets an empty value and versionno gets 0.
			book.setPackageName("");
			book.setPackagePic("");
			book.setPackageVersion("");
			book.setCoursetype("");
			book.setVersionno(0);
			book.setPackagetitle("");
			book.setCoursecode("");
		}
		return book;
	}

	private Map<String, Date> getStartEndTime(Date date) throws ParseException {
		Map<String, Date> map = new HashMap<>();
		Calendar now = Calendar.getInstance();
		Calendar firstStart = Calendar.getInstance();
		Calendar lastEnd = Calendar.getInstance();
		Calendar start = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		start.set(Calendar.MONTH, 1);
		start.set(Calendar.DATE, 1);
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 000);

		end.set(Calendar.MONTH, 7);
		end.set(Calendar.DATE, 31);
		end.set(Calendar.HOUR_OF_DAY, 23);
		end.set(Calendar.MINUTE, 59);
		end.set(Calendar.SECOND, 59);
		end.set(Calendar.MILLISECOND, 999);
		if (date.after(start.getTime()) && date.before(end.getTime())) {
			map.put("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(start.getTime())));
			map.put("endTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end.getTime())));
		} else if (date.before(start.getTime())) {
			firstStart.set(now.get(Calendar.YEAR) - 1, 7, 31, 23, 59, 59);
			map.put("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(firstStart.getTime())));
			map.put("endTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(start.getTime())));
		} else if (date.after(end.getTime())) {
			lastEnd.set(now.get(Calendar.YEAR) + 1, 1, 1, 0, 0, 0);
			map.put("startTime", (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end.getTime()))));
			map.put("endTime", (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastEnd.getTime()))));
		}

		return map;
	}


	/**
	 * Marks defaults in place on resXKWGradeBooks and returns the same list. It throws
	 * BizException when the class list is empty or when no grade groups exist.
	 */
	private List<ResXKWGradeBook> getClassDefultBook(List<Classes> classesList, List<ResXKWGradeBook> resXKWGradeBooks,
			long uid) throws BizException, SysException {
		// 在classesList中找到classlevel最小的班级
		Optional<Classes> minClassLevel = classesList.stream()
				.min((c1, c2) -> Integer.compare(c1.getClasslevel(), c2.getClasslevel()));
		// 如果找到了对应的班级
		if (minClassLevel.isPresent()) {
			// The class with the lowest classlevel decides which grade is preselected.
			Classes minClass = minClassLevel.get();
			// 获取 minClass 的年级描述
			String gradeStr = getGradeStr(minClass.getSchoolyear(), minClass.getClasslevel());
			List<ResXKWGradeBook> filteredBooks = resXKWGradeBooks.stream()
					.filter(book -> gradeStr.equals(book.getGrade())).collect(Collectors.toList());
			// Only goods that still exist are kept when matching versions the user owns.
			List<UserOwnLesson> userGoodsDate = vBaseUserDao.findUserGoodsDate(uid);
			List<Goods> goodsList = new ArrayList<>();
			for (UserOwnLesson userOwnLesson : userGoodsDate) {
				Goods goodsByID = goodsDao.findGoodsByID(userOwnLesson.getGoodsid());
				if (goodsByID != null)
					goodsList.add(goodsByID);
			}
			if (filteredBooks != null && filteredBooks.size() > 0) {
				// Only the first group whose grade matches is marked.
				ResXKWGradeBook resXKWGradeBook = filteredBooks.get(0);
				resXKWGradeBook.setIsDefault(1);
				List<XKWBook> bookList = resXKWGradeBook.getBookList();
				// A book counts as owned when its versionId equals the lessonid of any owned
				// goods.
				List<XKWBook> intersection = bookList.stream().filter(book -> goodsList.stream()
						.anyMatch(userGood -> book.getVersionId().intValue() == userGood.getLessonid()))
						.collect(Collectors.toList());
				if (intersection != null && intersection.size() > 0) {
					XKWBook xkwBook = intersection.get(0);
					// This marks the first book sharing the chosen bookId, so only one book in the
					// group gets the mark.
					for (XKWBook book : bookList) {
						if (Objects.equals(book.getBookId(), xkwBook.getBookId())) {
							book.setIsDefault(1);
							break;
						}
					}
				} else {
					// With no owned version, the group's first book is the default. This assumes
					// the group has at least one book.
					resXKWGradeBook.getBookList().get(0).setIsDefault(1);
				}
			} else {
				// With no matching grade, the very first group and its first book become the
				// default.
				if(resXKWGradeBooks!=null&&resXKWGradeBooks.size()>0){
					resXKWGradeBooks.get(0).setIsDefault(1);
					resXKWGradeBooks.get(0).getBookList().get(0).setIsDefault(1);
				}else{
					throw new BizException("抱歉,您的账号未授权,可联系服务人员申请");
				}
			}
		} else {
			throw new BizException("没有找到班级信息");
		}
		return resXKWGradeBooks;
	}

}
