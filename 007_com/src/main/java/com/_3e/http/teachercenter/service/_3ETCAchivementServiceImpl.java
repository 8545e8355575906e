package com._3e.http.teachercenter.service;

import com._3e.cachedao.AssignCacheDao;
import com._3e.cachedao.ClassesCacheDao;
import com._3e.cachedao.VBaseUserCacheDao;
import com._3e.common.utils.NumberTool;
import com._3e.common.utils.TimeTool;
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
import com._3e.dto.AssignmentTaskStatus;
import com._3e.dto.MaxScoreJContent;
import com._3e.entity.AdminOperLog;
import com._3e.entity.AssignComm;
import com._3e.entity.Assigndetail;
import com._3e.entity.Assignment;
import com._3e.entity.Assigntoclass;
import com._3e.entity.Classes;
import com._3e.entity.Contrast;
import com._3e.entity.FinishAssignStat;
import com._3e.entity.Goods;
import com._3e.entity.Lesson;
import com._3e.entity.Parameter;
import com._3e.entity.ResPackage;
import com._3e.entity.Student;
import com._3e.entity.Teacher;
import com._3e.entity.UserOwnLesson;
import com._3e.entity.VBaseUser;
import com._3e.entity.VUserBook;
import com._3e.http.auth.controller.XiaoXinTongTool;
import com._3e.http.auth.dto.ResComments;
import com._3e.http.auth.dto._3EReqComments;
import com._3e.http.mygrades.service._3EMyGradesServiceIF;
import com._3e.http.myhome.dto.FinishAssignStatVO;
import com._3e.http.practice.dto.ReqPractice;
import com._3e.http.practice.dto.ResXKWGradeBook;
import com._3e.http.practice.dto.XKWBook;
import com._3e.http.teachercenter.dto.achivement.AssignCommDto;
import com._3e.http.teachercenter.dto.achivement.AssignDetailBookVO;
import com._3e.http.teachercenter.dto.achivement.AssignDetailLessonVO;
import com._3e.http.teachercenter.dto.achivement.AssignDetailUnitVO;
import com._3e.http.teachercenter.dto.achivement.AssigndetailDto;
import com._3e.http.teachercenter.dto.achivement.LessonCountVO;
import com._3e.http.teachercenter.dto.achivement.ReqMaxScoreJContent;
import com._3e.http.teachercenter.dto.achivement.ResClassAssignmentDetail;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignContent;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignDelay;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignment;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignmentComment;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignmentResult;
import com._3e.http.teachercenter.dto.achivement._3EReqClassAssignment;
import com._3e.http.teachercenter.dto.achivement._3EReqClassAssignmentStatus;
import com._3e.http.teachercenter.dto.achivement._3EReqDelAssign;
import com._3e.http.teachercenter.dto.achivement._3EResAssignContent;
import com._3e.http.teachercenter.dto.achivement._3EResAssigned;
import com._3e.http.teachercenter.dto.achivement._3EResClassAssignment;
import com._3e.http.teachercenter.dto.achivement._3EResClassAssignmentStatus;
import com._3e.http.teachercenter.dto.management.ReqShare;
import com._3e.newdao.ParameterDao;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cache.CacheHelper;
import com.mobile.common.page.Page;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.DateUtil;
import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.zalbezo._7n._7NClient;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;


/**
 * Spring service bean behind _3ETCAchivementServiceIF. Its only fields are the logger and the
 * injected DAOs, services and tools; each call works on its own local maps and lists, so nothing
 * from one request is kept for the next.
 */
@Service
public class _3ETCAchivementServiceImpl implements _3ETCAchivementServiceIF {

	/**
	 * Records failures of the class notification sent when a request's source is 16. Those calls
	 * sit in try/catch blocks, so a failed notice is logged and creation carries on with the rows
	 * it has already written.
	 */
	private static Logger log = Logger.getLogger(_3ETCAchivementServiceImpl.class);


	@Autowired
	private AssignDao assignDao;

	@Autowired
	private AchivementDao achivementDao;

	@Autowired
	private AssignmentDao assignmentDao;

	/**
	 * Reads assignments and detail rows. Its doSaveUpdate writes an Assignment back; the code's
	 * own comment calls that a cache-and-database update, and several creators use it for a second
	 * write once the description and package are known.
	 */
	@Autowired
	private AssignCacheDao assignCacheDao;

	@Autowired
	private ResPackageDao resPackageDao;

	@Autowired
	private LessonDao lessonDao;

	/**
	 * Looks up classes by id. Each caller turns a null result into a BizException naming the
	 * offending id, or skips the id in the grade-book lookup.
	 */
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

	/**
	 * Receives the notice JSON (homeworkName, noticeType 1, srcAccount, destUnitIds) that the
	 * creators build for requests whose source is 16. Its exceptions are caught and logged by
	 * those callers.
	 */
	@Autowired
	private XiaoXinTongTool xiaoXinTongTool;

	/**
	 * Used with source 16 and type 3 to map this code's class ids to the sourceId values that are
	 * joined into destUnitIds for the notice.
	 */
	@Autowired
	private ContrastDao contrastDao;

	/**
	 * Stores the type-14 operation logs that record each assignment a super teacher creates for
	 * another teacher's classes.
	 */
	@Autowired
	private AdminOperLogDao adminOperLogDao;


	/**
	 * Builds the book, unit and lesson tree a teacher can choose from. Assigntype W lists
	 * word-course books (courseType W) and any other value lists L books. B returns books only; W
	 * and U add units with an assignTime; only L adds each unit's lessons.
	 */
	@Override
	public _3EResAssignContent getAssignContent(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqAssignContent _3EReqAssignContent) throws SysException {

		// Overwrites offset and limit on the Page object held by the request, so any later reader
		// of requestInfo.getPage() sees offset 0 and limit 500. The book query below is built from
		// its own map and does not receive this page.
		Page page = requestInfo.getPage();
		page.setOffset(0);
		page.setLimit(500);
		_3EResAssignContent _3EResAssignContent = new _3EResAssignContent();

		String coursetype = "";
		if ("W".equals(_3EReqAssignContent.getAssigntype())) {
			coursetype = "W";
		} else {
			coursetype = "L";
		}

		// The caller's id is read through getStudentid even for teachers. The title key is put
		// explicitly as null, so the book query gets it unset rather than absent.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", _3eReqUserInfo.getStudentid());
		map.put("courseType", coursetype);
		map.put("title", null);
		List<VUserBook> booklist = resPackageDao.findMyBooks(map);
		for (VUserBook userbook : booklist) {
			// Book is an inner class, so a throwaway _3EResAssignContent instance is created only
			// to construct it. The same chain of throwaway outer objects builds each Unit and
			// Lesson below.
			_3EResAssignContent.Book book = new _3EResAssignContent().new Book();
			book.setBookid(userbook.getLessonid());
			book.setBookname(userbook.getBookname());
			book.setCategory(userbook.getCategory());// 区分新旧版教材
			// Every mode except B loads units. This costs one units query per book, and U and L
			// add one lessons query per unit, so the number of queries grows with the size of the
			// library.
			if (!"B".equals(_3EReqAssignContent.getAssigntype())) {
				List<Lesson> unitList = lessonDao.findUnitsByBookID(book.getBookid());
				for (Lesson unittmp : unitList) {
					_3EResAssignContent.Book.Unit unit = new _3EResAssignContent().new Book().new Unit();
					unit.setUnitid(unittmp.getLessonid());
					unit.setUnitname(unittmp.getLessonname());

					// W takes a unit's time straight from the unit row; U derives it from the
					// lessons; L leaves the unit's assignTime as the DTO initialised it.
					if ("W".equals(_3EReqAssignContent.getAssigntype())) {// 作业+单元的时间
						unit.setAssignTime(unittmp.getAssignTime());
					} else if ("U".equals(_3EReqAssignContent.getAssigntype())) {
						// In U mode a unit's time is the sum of its lessons' assignTime. For
						// example, lessons with 5 and 10 give 15, and a unit with no lessons gives
						// 0.
						List<Lesson> lessons = lessonDao.findUnitLessonsByUnitID(unit.getUnitid());
						int unitAssignTime = 0;
						if (lessons != null && lessons.size() > 0) {
							unitAssignTime = lessons.stream().mapToInt(Lesson::getAssignTime).sum();
						}
						unit.setAssignTime(unitAssignTime);
					}

					// Only L mode fills the lessons of a unit; the lesson rows keep the order the
					// DAO returns them in.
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
			// Each book is added even when it has no units, so in B mode the response is a flat
			// book list with the new-or-old edition category.
			_3EResAssignContent.getBooks().add(book);
		}
		return _3EResAssignContent;
	}


	/**
	 * Returns every grade with its books for the caller and marks one grade and one book with
	 * isDefault = 1. Students get the default from their own class's grade. Teachers get the book
	 * of their last assignment to the requested classes (or to all their classes), and fall back
	 * to the class-grade default when there is no such assignment or marking fails.
	 */
	@Override
	public List<ResXKWGradeBook> getGradeAndBooksV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
			ReqPractice reqPractice) throws SysException, BizException, ParseException {
		List<Classes> upClasses = new ArrayList<>();
		// classesIds is a comma list that may carry '#' characters; they are stripped before
		// splitting, so "#12,34#" yields ids 12 and 34. A string left empty gives no classes.
		// Unknown ids are skipped, and a non-numeric part makes Long.parseLong throw
		// NumberFormatException.
		if (reqPractice.getClassesIds() != null) {
			String classesIds = reqPractice.getClassesIds().replace("#", "");
			if (classesIds.length() > 0) {
				String[] split = classesIds.split(",");
				for (String s : split) {
					Classes classesByID = classesCacheDao.findClassesByID(Long.parseLong(s));
					if (classesByID != null) {
						upClasses.add(classesByID);
					}
				}
			}
		}
		// 获取所有消息通，网校通所有教材
		List<ResXKWGradeBook> resXKWGradeBooks = resPackageDao.getGradeAndBooksV1(reqUserInfo.getStudentid());
		// _3EUtil.isStudent decides the role from the uid alone. The student path returns inside
		// this branch and never consults assignment history.
		long uid = reqUserInfo.getStudentid();
		List<Classes> classesList = new ArrayList<>();
		if (_3EUtil.isStudent(uid)) { // 学生默认返回本人的班级教材,学生班级的教材级别是由所在班级的班级级别决定
			Classes classByStudentId = studentDao.findClassByStudentid(uid);
			classesList.add(classByStudentId);
			// delClassGrade removes, in the same list, the grades outside the school stages of the
			// collected classes, so everything returned afterwards is already pruned.
			delClassGrade(classesList, resXKWGradeBooks);
			return getClassDefultBook(classesList, resXKWGradeBooks, reqUserInfo.getStudentid());
		} else {
			// For a teacher the pruning always uses every class they own, even when the request
			// names only some of them.
			List<Classes> classesByTeacherId = classesDao.findClassesByTeacherid(reqUserInfo.getStudentid());
			classesList.addAll(classesByTeacherId);
			delClassGrade(classesList, resXKWGradeBooks);
		}
		// Query for the teacher's last L-course assignment. When classes from the request
		// resolved, they narrow the search; otherwise all of the teacher's classes are searched.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", reqUserInfo.getStudentid());
		map.put("courseType", "L");
		if (upClasses != null && upClasses.size() > 0)
			map.put("classesList", upClasses.stream().map(Classes::getClassesid).collect(Collectors.toList()));
		else
			map.put("classesList", classesList.stream().map(Classes::getClassesid).collect(Collectors.toList()));// 班级列表
		// 获取老师上次布置的教材
		VUserBook userBook = resPackageDao.findLastAssignBookByTeacherIdAndClasses(map);
		// A match sets isDefault on the book and on its grade. If the same book id appears under
		// more than one grade, every such grade is marked.
		if (userBook != null) {
			try {
				for (ResXKWGradeBook resXKWGradeBook : resXKWGradeBooks) {
					for (XKWBook xkwBook : resXKWGradeBook.getBookList()) {
						// longValue unboxes the XKW book id so it compares numerically with the
						// lesson id of the last assigned book.
						if (xkwBook.getBookId().longValue() == userBook.getLessonid()) {
							xkwBook.setIsDefault(1);
							resXKWGradeBook.setIsDefault(1);
						}
					}
				}
			} catch (Exception e) {
				// 出错时降级为班级默认教材
				if (upClasses != null && upClasses.size() > 0) {
					// Any exception while marking switches to the class-grade default instead of
					// failing the request. The requested classes are preferred when present, as in
					// the branch below.
					return getClassDefultBook(upClasses, resXKWGradeBooks, reqUserInfo.getStudentid());
				} else {
					return getClassDefultBook(classesList, resXKWGradeBooks, reqUserInfo.getStudentid());
				}
			}
		} else {// 若上次没有作业记录,重新降级,
			if (upClasses != null && upClasses.size() > 0) {
				return getClassDefultBook(upClasses, resXKWGradeBooks, reqUserInfo.getStudentid());
			} else {
				return getClassDefultBook(classesList, resXKWGradeBooks, reqUserInfo.getStudentid());
			}
		}
		// Reached only when a last assigned book was found. If that book is not among the grades
		// left after pruning, nothing is marked and the list returns with no default.
		return resXKWGradeBooks;
	}


	@Override
	public _3EResAssignContent.Book getUnitLessonV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
			ReqPractice reqPractice) throws SysException {
		_3EResAssignContent.Book book = new _3EResAssignContent().new Book();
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
		ResPackage resPackage = resPackageDao.findResPackageByBookID(map);
		if (resPackage != null) {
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
	 * Chooses the default grade and book from the class with the lowest classlevel. The grade
	 * label getGradeStr returns for that class must equal a grade's text. Inside that grade, the
	 * first book whose versionId matches the lessonid of a goods the user owns wins; otherwise the
	 * grade's first book wins. It marks entries of the same list it returns.
	 */
	private List<ResXKWGradeBook> getClassDefultBook(List<Classes> classesList, List<ResXKWGradeBook> resXKWGradeBooks,
			long uid) throws BizException, SysException {
		// 在classesList中找到classlevel最小的班级
		Optional<Classes> minClassLevel = classesList.stream()
				.min((c1, c2) -> Integer.compare(c1.getClasslevel(), c2.getClasslevel()));
		// 如果找到了对应的班级
		if (minClassLevel.isPresent()) {
			// Ties on classlevel keep whichever class the stream's min meets first, that is, the
			// earliest in list order.
			Classes minClass = minClassLevel.get();
			// 获取 minClass 的年级描述
			String gradeStr = getGradeStr(minClass.getSchoolyear(), minClass.getClasslevel());
			// Exact text match on the grade label. For example, a primary class whose label is
			// "三年级下册" matches only a grade carrying exactly that text. "其他年级" matches only a grade
			// with that text, and otherwise falls through to the branch that uses the first grade.
			List<ResXKWGradeBook> filteredBooks = resXKWGradeBooks.stream()
					.filter(book -> gradeStr.equals(book.getGrade())).collect(Collectors.toList());
			// The user's purchased goods are loaded once. Each one is resolved with its own
			// goodsDao lookup, and ids that no longer resolve are dropped.
			List<UserOwnLesson> userGoodsDate = vBaseUserDao.findUserGoodsDate(uid);
			List<Goods> goodsList = new ArrayList<>();
			for (UserOwnLesson userOwnLesson : userGoodsDate) {
				Goods goodsByID = goodsDao.findGoodsByID(userOwnLesson.getGoodsid());
				if (goodsByID != null)
					goodsList.add(goodsByID);
			}
			// filteredBooks holds the same objects as resXKWGradeBooks, so setting isDefault here
			// shows up in the list returned at the end.
			if (filteredBooks != null && filteredBooks.size() > 0) {
				ResXKWGradeBook resXKWGradeBook = filteredBooks.get(0);
				resXKWGradeBook.setIsDefault(1);
				List<XKWBook> bookList = resXKWGradeBook.getBookList();
				// Books are matched to goods by versionId against Goods.lessonid, not by book id.
				// For example, a book with versionId 7 matches any owned goods whose lessonid is
				// 7.
				List<XKWBook> intersection = bookList.stream().filter(book -> goodsList.stream()
						.anyMatch(userGood -> book.getVersionId().intValue() == userGood.getLessonid()))
						.collect(Collectors.toList());
				if (intersection != null && intersection.size() > 0) {
					// If several books match, the first in bookList order wins; the loop then
					// marks the bookList entry with the same bookId and stops at it.
					XKWBook xkwBook = intersection.get(0);
					for (XKWBook book : bookList) {
						if (Objects.equals(book.getBookId(), xkwBook.getBookId())) {
							book.setIsDefault(1);
							break;
						}
					}
				} else {
					// When no owned book is in the grade, its first book becomes the default,
					// which needs the grade to hold at least one book.
					resXKWGradeBook.getBookList().get(0).setIsDefault(1);
				}
			} else {
				// No grade carries the label: the first grade left after pruning, and its first
				// book, become the defaults.
				if(resXKWGradeBooks!=null&&resXKWGradeBooks.size()>0){
					resXKWGradeBooks.get(0).setIsDefault(1);
					resXKWGradeBooks.get(0).getBookList().get(0).setIsDefault(1);
				}else{
					// An empty grade list means the caller has no authorised books at all, and the
					// request ends with a BizException.
					throw new BizException("抱歉,您的账号未授权,可联系服务人员申请");
				}
			}
		} else {
			// Reached when classesList is empty, since min on an empty stream gives an empty
			// Optional.
			throw new BizException("没有找到班级信息");
		}
		return resXKWGradeBooks;
	}


    /** 非超级教师只能给自己的班级布置 */
    private void checkOwnClasses(_3EReqUserInfo userInfo, List<Classes> classesList) throws SysException, BizException {
        // Stops at the first class owned by someone else. That single super-teacher check covers
        // the whole list, so the method returns without looking at later classes. An empty list,
        // or one holding only the caller's classes, passes without a database call.
        for (Classes classes : classesList) {
            if (classes.getTeacherid() != userInfo.getStudentid()) {
                checkSuperTeacher(userInfo.getStudentid(), "无权操作该班级：" + classes.getClassesid());
                return;
            }
        }
    }

    /** 不是超级教师时报错 */
    private void checkSuperTeacher(long uid, String msg) throws SysException, BizException {
        // A missing teacher row is rejected in the same way as a non-super teacher, using the
        // message the caller supplied.
        Teacher teacher = teacherDao.findById(uid);
        if (teacher == null || teacher.getIssuper() != 1) {
            throw new BizException(msg);
        }
    }

    /**
     * Turns a class's entry year (schoolyear) and stage (classlevel) into a grade-and-term label
     * for today's date. Stage 2 gives grades one to six and stage 3 gives grades seven to nine.
     * Between February 16 and August 31 the label is the second term ("下册"); otherwise it is the
     * first term ("上册"). Null inputs, other stages and out-of-range grades return "其他年级".
     */
    public String getGradeStr(Integer schoolyear, Integer classlevel) {
        // The current year is read from today's yyyyMMdd string; its first four characters are the
        // year.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        String now = df.format(date);
        int year = Integer.parseInt(now.substring(0,4));
        if (schoolyear != null && classlevel != null) {
            // Stage 2 counts grades from the entry year. For example, in the second term a
            // difference of 3 between the current year and schoolyear gives "三年级下册".
            if (classlevel.intValue() == 2) {
                // isNext is tested first, so the spring term wins at its boundary even though
                // isInJan1ToFeb16 also includes February 16.
                if(isNext(date)) {
                    if ((year-schoolyear.intValue()) == 1) {
                        return "一年级下册";
                    }
                    else if ((year-schoolyear.intValue()) == 2) {
                        return "二年级下册";
                    }
                    else if ((year-schoolyear.intValue()) == 3) {
                        return "三年级下册";
                    }
                    else if ((year-schoolyear.intValue()) == 4) {
                        return "四年级下册";
                    }
                    else if ((year-schoolyear.intValue()) == 5) {
                        return "五年级下册";
                    }
                    else if ((year-schoolyear.intValue()) == 6) {
                        return "六年级下册";
                    }
                    else {
                        return "其他年级";
                    }
                }

                //跨年的1月1日~2月16日仍属上一学年的上学期
                boolean inJan1ToFeb16 = isInJan1ToFeb16(date);
                // Early in the calendar year the class is still in the first term of the grade it
                // started the previous autumn, so no offset is added. A difference of 2 gives
                // "二年级上册".
                if(inJan1ToFeb16) {
                    if ((year-schoolyear.intValue()) == 1) {
                        return "一年级上册";
                    }
                    else if ((year-schoolyear.intValue()) == 2) {
                        return "二年级上册";
                    }
                    else if ((year-schoolyear.intValue()) == 3) {
                        return "三年级上册";
                    }
                    else if ((year-schoolyear.intValue()) == 4) {
                        return "四年级上册";
                    }
                    else if ((year-schoolyear.intValue()) == 5) {
                        return "五年级上册";
                    }
                    else if ((year-schoolyear.intValue()) == 6) {
                        return "六年级上册";
                    }
                    else {
                        return "其他年级";
                    }
                }
                //否则为当前学年的上学期
                else {
                    // From September onwards a new school year has begun, so one is added. A class
                    // that entered this year is in grade 1, and one that entered two years ago is
                    // in grade 3.
                    if ((year-schoolyear.intValue()+1) == 1) {
                        return "一年级上册";
                    }
                    else if ((year-schoolyear.intValue()+1) == 2) {
                        return "二年级上册";
                    }
                    else if ((year-schoolyear.intValue()+1) == 3) {
                        return "三年级上册";
                    }
                    else if ((year-schoolyear.intValue()+1) == 4) {
                        return "四年级上册";
                    }
                    else if ((year-schoolyear.intValue()+1) == 5) {
                        return "五年级上册";
                    }
                    else if ((year-schoolyear.intValue()+1) == 6) {
                        return "六年级上册";
                    }
                    else {
                        return "其他年级";
                    }
                }
            }

            else if (classlevel.intValue() == 3) {
                // Stage 3 numbers its grades 7 to 9. Adding 6 maps a difference of 1 to grade 7,
                // so a class one year past its entry year is "七年级下册" in the second term.
                if(isNext(date)) {
                    if (((year-schoolyear.intValue()+6)) == 7) {
                        return "七年级下册";
                    }
                    else if ((year-schoolyear.intValue()+6) == 8) {
                        return "八年级下册";
                    }
                    else if ((year-schoolyear.intValue()+6) == 9) {
                        return "九年级下册";
                    }
                    else {
                        return "其他年级";
                    }

                }

                //跨年的1月1日~2月16日仍属上一学年的上学期
                boolean inJan1ToFeb16 = isInJan1ToFeb16(date);
                // Same early-year rule as for stage 2 with the offset 6. A difference of 3 gives
                // "九年级上册", and a difference of 4 or more falls to the catch-all.
                if(inJan1ToFeb16) {
                    if ((year-schoolyear.intValue()+6) == 7) {
                        return "七年级上册";
                    }
                    else if ((year-schoolyear.intValue()+6) == 8) {
                        return "八年级上册";
                    }
                    else if ((year-schoolyear.intValue()+6) == 9) {
                        return "九年级上册";
                    }
                    else {
                        return "其他年级";
                    }
                }
                //否则为当前学年的上学期
                else {
                    // In the autumn the offset becomes 7, so a class entering this year is grade 7
                    // and one that entered two years ago is grade 9.
                    if (((year-schoolyear.intValue()+7)) == 7) {
                        return "七年级上册";
                    }
                    else if ((year-schoolyear.intValue()+7) == 8) {
                        return "八年级上册";
                    }
                    else if ((year-schoolyear.intValue()+7) == 9) {
                        return "九年级上册";
                    }
                    else {
                        return "其他年级";
                    }
                }
            }
            //其他学段，未定义
            else {
                // Every other stage, including stage 4 classes, gets the catch-all label, which
                // the callers match against grade texts like any other label.
                return "其他年级";
            }

        }
        else
            return "其他年级";

    }


    /**
     * 判断是否是下学期
     */
    private  boolean isNext(Date date) {
        // 创建起始时间2月16日0点0分0秒
        Calendar start = Calendar.getInstance();
        // 创建结束时间8月31日23点59分59秒
        Calendar end = Calendar.getInstance();
        // 设置起始日期：当年2月16日
        start.set(Calendar.MONTH, 1);  // 2月（0-based）
        start.set(Calendar.DAY_OF_MONTH, 16); // 16号
        // Both bounds are built on the current year's calendar and compared exclusively, so the
        // test is only meaningful for dates in the current year. The exact instant of midnight on
        // February 16 counts as outside.
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        // 设置结束日期：当年8月31日
        end.set(Calendar.MONTH, 7);    // 8月（0-based）
        end.set(Calendar.DAY_OF_MONTH, 31); // 31号
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);

        // 判断日期是否在范围内
        return date.after(start.getTime()) && date.before(end.getTime());
    }


    /**
     * Inclusive check, in the JVM's default time zone, that a date lies between January 1 and
     * February 16 of the current year.
     */
    public static boolean isInJan1ToFeb16(Date date) {
        // A null date counts as outside the range rather than failing.
        if (date == null) {
            return false;
        }

        // The instant becomes a local date, so the time of day is dropped and every moment of
        // February 16 counts as inside.
        LocalDate localDate = date.toInstant()
                .atZone(ZoneId.systemDefault())
                .toLocalDate();

        // 获取当前年份（自动适应跨年情况）
        int currentYear = LocalDate.now().getYear();

        // 如果目标日期年份不是当前年份，返回false
        if (localDate.getYear() != currentYear) {
            // A date from another year is never inside, even if its month and day fall within the
            // range.
            return false;
        }

        // 构建1月1日（当前年份）
        LocalDate startDate = LocalDate.of(currentYear, 1, 1);
        // 构建2月16日（当前年份）
        LocalDate endDate = LocalDate.of(currentYear, 2, 16);

        // 检查日期是否在范围内
        return !localDate.isBefore(startDate) && !localDate.isAfter(endDate);
    }


    /**
     * Keeps only the grades whose numeric id lies in the ranges of the school stages present.
     * Stage 2 alone keeps ids up to 6, stage 3 alone keeps 7 to 9 and stage 4 alone keeps 10 to
     * 12. Stages 2 and 3 keep up to 9, stages 2 and 4 keep up to 6 or from 10, and stages 3 and 4
     * keep 7 to 12. With all three stages, or none, the list is left as it is. The list passed in
     * is edited in place.
     */
    private void delClassGrade(List<Classes> classesList,List<ResXKWGradeBook> resXKWGradeBooks){
            // Each class is compared with == on its level, so every class in the list must carry
            // one. Collectors.toList always returns a list, so only the size tests below decide
            // which branch runs.
            List<Classes> level2 = classesList.stream().filter(classes -> classes.getClasslevel()==2).collect(Collectors.toList());
            List<Classes> level3 = classesList.stream().filter(classes -> classes.getClasslevel()==3).collect(Collectors.toList());
            List<Classes> level4 = classesList.stream().filter(classes -> classes.getClasslevel()==4).collect(Collectors.toList());
            if((level2!=null && level2.size()>0) && (level3==null || level3.size()==0) && (level4==null || level4.size()==0)){
                // removeIf deletes the entries for which the kept-range test is false. For
                // example, with only stage 2 classes, a grade with id 7 is removed.
                resXKWGradeBooks.removeIf(gradeBook -> !(gradeBook.getId()<=6));
            }
            else if ((level3!=null && level3.size()>0) && (level2==null || level2.size()==0) && (level4==null || level4.size()==0)){
                resXKWGradeBooks.removeIf(gradeBook -> !(gradeBook.getId()>6 && gradeBook.getId()<=9));
            }
            else if ((level4!=null && level4.size()>0) && (level2==null || level2.size()==0) && (level3==null || level3.size()==0)){
                resXKWGradeBooks.removeIf(gradeBook -> !(gradeBook.getId()>9 && gradeBook.getId()<=12));
            }
            else if ((level2!=null && level2.size()>0) && (level3!=null && level3.size()>0) && (level4==null || level4.size()==0)){
                resXKWGradeBooks.removeIf(gradeBook -> !(gradeBook.getId()<=9));
            }
            else if ((level2!=null && level2.size()>0) && (level3==null || level3.size()==0) && (level4!=null && level4.size()>0)){
                // Stages 2 and 4 together keep two separate ranges, so junior-secondary ids 7 to 9
                // are dropped while both the primary and the upper ids stay.
                resXKWGradeBooks.removeIf(gradeBook -> !(gradeBook.getId()<=6||gradeBook.getId()>=10));
            }
            else if ((level2==null || level2.size()==0) && (level3!=null && level3.size()>0) && (level4!=null && level4.size()>0)){
                resXKWGradeBooks.removeIf(gradeBook -> !(gradeBook.getId()>6 && gradeBook.getId()<=12));
            }
    }



    /**
     * 获取教师布置的作业
     */
    @Override
    public List<_3EResAssigned> findAssigned(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo) throws SysException {
        List<_3EResAssigned> result = new ArrayList<_3EResAssigned>();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("teacherid", _3eReqUserInfo.getStudentid());
        map.put("page", requestInfo.getPage());
        map.put("areaid", _3eReqUserInfo.getAreaid());

        // The request's Page object goes straight into the query, so paging is done by the DAO.
        // Results are limited to the caller's own assignments in the caller's area.
        List<Assignment> assignmentList = assignDao.findAssigned(map);
        for (Assignment assignment : assignmentList) {
            _3EResAssigned _3EResAssigned = new _3EResAssigned();
            // Properties are copied by matching names, so a response field without a same-named
            // assignment field keeps its default.
            ClassHelper.copyProperties(assignment, _3EResAssigned);
            result.add(_3EResAssigned);
        }

        return result;
    }


    /**
     * 删除指定的作业
     */
    @Override
    public void doDelassigned(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqDelAssign _3eReqDelAssign) throws SysException, BizException {
        // Deleting is a soft delete: the rows stay and only status becomes 0. The id arrives as a
        // string, so non-numeric input makes Integer.valueOf throw NumberFormatException.
        int assignmentid = Integer.valueOf(_3eReqDelAssign.getAssignmentid());
        Assignment assignment = assignCacheDao.findAssignment(assignmentid);

        // An id that the cache-backed lookup cannot find is reported as already deleted or
        // missing.
        if (assignment == null) {
            throw new BizException("训练已被删除或不存在");
        }
        //非布置者本人时需为超级管理员
        if (_3eReqUserInfo.getStudentid() != assignment.getTeacherid()) {
            // The teacher row is read only when the caller did not create the assignment; a super
            // teacher may delete anyone's assignment.
            Teacher teacher = teacherDao.findById(_3eReqUserInfo.getStudentid());
            if(teacher.getIssuper()!=1){
                throw new BizException("没有删除该训练的权限");
            }
        }

        assignment.setStatus(0);
        //更新缓存和数据库
        assignCacheDao.doSaveUpdate(assignment);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("assignmentId", assignment.getAssignmentid());
        map.put("areaid", _3eReqUserInfo.getAreaid());

        // The class links are read after the status change so that each linked class's cached
        // assignment list, under pad_classownassign_<classesid>, can be deleted and is not served
        // again with the removed assignment.
        List<Assigntoclass> assigntoclassList = assignDao.findAssigntoclass(map);

        //清除班级作业缓存
        for (Assigntoclass assigntoclass : assigntoclassList) {
            String key = "pad_classownassign_" + assigntoclass.getClassesid();

            // hasKey before del keeps the delete limited to keys that exist; a class without a
            // cached list is skipped.
            if (CacheHelper.hasKey(key)) {
                CacheHelper.del(key);
            }
        }

    }




    /**
     * Creates one assignment from comma-separated class, unit and lesson ids. Every class must
     * exist and belong to the caller unless the caller is a super teacher. Every unit must be a
     * child of the book, and in L mode every lesson must be a child of the unit it is checked
     * against. It saves the Assignment, one Assigntoclass row per class, then the detail rows. The
     * stored assigntype is "L" for anything but W, while detail rows keep the requested type.
     */
    @Override
    public void doAssignment(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignment _3eReqAssignment) throws SysException, BizException {

        int areaid = _3eReqUserInfo.getAreaid();
        String assigntype = _3eReqAssignment.getAssigntype(); //U,L,W
        String classesids = _3eReqAssignment.getClassesids();

        List<Classes> classesList = new ArrayList<Classes>(); //保存所有班级的信息

        // classesids must be non-empty numbers separated by commas. Anything else makes
        // Long.valueOf throw before any row is written.
        for (String classesid : classesids.split(",")) {
            long classesidL = Long.valueOf(classesid);
            Classes classes = classesCacheDao.findClassesByID(classesidL);

            if (classes == null) {
                throw new BizException("班级信息不存在：" + classesid);
            }

            classesList.add(classes);
        }
        // Ownership is checked only after all classes have resolved, so an unknown id is reported
        // before a permission problem.
        checkOwnClasses(_3eReqUserInfo, classesList);

        // findBookByID is used below for book, unit and lesson ids alike; a null result aborts
        // with the matching message.
        int bookid = Integer.valueOf(_3eReqAssignment.getBookid());
        Lesson book = lessonDao.findBookByID(bookid);

        if (book == null) {
            throw new BizException("课本信息不存在");
        }

        // The package is chosen by course type: W assignments use the book's W package, and U or L
        // use its L package. A null result leaves packagename unset further down.
        ResPackage resPackage = new ResPackage();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("bookId", book.getLessonid());

        //U,L
        if (!"W".equals(assigntype)) {
            map.put("courseType", "L");
            resPackage = resPackageDao.findResPackageByBookID(map);
        } else {
            map.put("courseType", "W");
            resPackage = resPackageDao.findResPackageByBookID(map);
        }


        String unitidsreq = _3eReqAssignment.getUnitids();
        String[] unitids = unitidsreq.split(",");
        List<Lesson> unitList = new ArrayList<Lesson>();
        Map<Integer, List<Lesson>> unitLessonMap = new HashMap<Integer, List<Lesson>>();


        for (String unitid : unitids) {

            int unitidInt = Integer.valueOf(unitid);
            Lesson unit = lessonDao.findBookByID(unitidInt);

            if (unit == null) {
                throw new BizException("亲，单元：【" + unitid + "】不存在");
            }

            // parentid links a unit to its book, so a unit from another book rejects the whole
            // request before anything is saved.
            if (unit.getParentid() != book.getLessonid()) {
                throw new BizException("亲，课本与单元不匹配");
            }

            unitList.add(unit);


        }

        // StringBuffer gathers the readable description that is stored on the assignment after the
        // length check below.
        StringBuffer description = new StringBuffer("");

        //按布置类型拼接作业描述
        if ("U".equals(assigntype)) {

            // In U mode every lesson of each unit is assigned and written into the description as
            // "book  unit  lesson ". The lessons are kept per unit for the detail rows.
            for (Lesson unit : unitList) {
                List<Lesson> unitLessons = lessonDao.findUnitLessonsByUnitID(unit.getLessonid());
                unitLessonMap.put(unit.getLessonid(), unitLessons);

                for (Lesson lesson : unitLessons) {
                    description.append(book.getLessonname()).append("  ").append(unit.getLessonname()).append("  ").append(lesson.getLessonname()).append(" ");
                }

            }
        } else if ("L".equals(assigntype)) {

            for (Lesson unit : unitList) {

                // Each requested lesson is checked against every unit in turn, and a lesson has
                // one parent. So an L request succeeds only when all lessons sit under the single
                // unit named.
                String lessonidsreq = _3eReqAssignment.getLessonids();
                String[] lessonids = lessonidsreq.split(",");
                List<Lesson> lessonsList = new ArrayList<Lesson>();

                for (String lessonid : lessonids) {
                    int lessonidInt = Integer.valueOf(lessonid);

                    Lesson lesson = lessonDao.findBookByID(lessonidInt);

                    if (lesson == null) {
                        throw new BizException("亲，单元:【" + lessonidInt + "】不存在");
                    }
                    if (lesson.getParentid() != unit.getLessonid()) {
                        throw new BizException("亲，单元与课程:【" + lesson.getLessonid() + "】不匹配");
                    }

                    lessonsList.add(lesson);
                    // The map entry for the unit is put again on every pass with the same growing
                    // list, so it ends up holding all accepted lessons.
                    unitLessonMap.put(unit.getLessonid(), lessonsList);

                    description.append(book.getLessonname()).append("  ").append(unit.getLessonname()).append("  ").append(lesson.getLessonname()).append(" ");
                }


            }
        } else if ("W".equals(assigntype)) {


            // W descriptions name only the book and each unit, without lessons.
            for (Lesson unit : unitList) {

                description.append(book.getLessonname()).append("  ").append(unit.getLessonname()).append("  ");
            }
        }

        Assignment assignment = new Assignment();
        assignment.setAreaid(_3eReqUserInfo.getAreaid());
        assignment.setContent(_3eReqAssignment.getContent());
        assignment.setCreated(new Date());

        // A description longer than 3000 characters is cut to 3000 and "..." appended, so at most
        // 3003 characters are stored.
        if (description.length() > 3000) {
            assignment.setDescription(description.substring(0, 3000) + "...");
        } else {
            assignment.setDescription(description.toString());
        }

        // endtime arrives as a yyyy-MM-dd date and is stored as the last second of that day.
        assignment.setEndtime(DateUtil.convertStrToDate(_3eReqAssignment.getEndtime() + " 23:59:59", "yyyy-MM-dd HH:mm:ss"));
        if (resPackage != null) {
            assignment.setPackagename(resPackage.getPackagename());
        }

        // starttime arrives as yyyy-MM-dd. Comparing the formatted strings below ignores the time
        // of day, so any request dated today matches.
        String starttimereq = _3eReqAssignment.getStarttime();
        Date starttime = DateUtil.convertStrToDate(starttimereq, "yyyy-MM-dd");
        String starttimestr = DateUtil.convertDateToStr(starttime, "yyyy-MM-dd");

        Date now = new Date();
        String nowStr = DateUtil.convertDateToStr(now, "yyyy-MM-dd");

        // A start dated today becomes the current instant, so the assignment is open at once;
        // other days start at midnight.
        if (nowStr.equals(starttimestr)) {
            assignment.setStarttime(now);
        } else {

            assignment.setStarttime(DateUtil.convertStrToDate(_3eReqAssignment.getStarttime() + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));
        }

        assignment.setStatus(1);
        assignment.setTeacherid(_3eReqUserInfo.getStudentid());

        // U and L are both stored as "L" on the assignment; only W keeps its own value.
        if (!"W".equals(assigntype)) {
            assignment.setAssigntype("L");
        } else {
            assignment.setAssigntype("W");
        }

        // The id is taken from the sequence before saving, so the class links and detail rows can
        // reference it.
        assignment.setAssignmentid(assignmentDao.getNextSeq());

        assignmentDao.doSave(assignment);

        // One link per class; each link takes the class's own area id rather than the caller's.
        for (Classes classes : classesList) {
            Assigntoclass assigntoclass = new Assigntoclass();

            assigntoclass.setAreaid(classes.getAreaid());
            assigntoclass.setAssignmentid(assignment.getAssignmentid());
            assigntoclass.setClassesid(classes.getClassesid());

            assignmentDao.doSaveAssignToClasses(assigntoclass);
        }

        // Lesson-based modes write one detail row per lesson, keyed by its unit.
        if (!"W".equals(assigntype)) {

            for (Map.Entry<Integer, List<Lesson>> entry : unitLessonMap.entrySet()) {
                int unitid = entry.getKey();
                List<Lesson> lessons = entry.getValue();

                Map<String, String> existAssignLession = new HashMap<String, String>();

                for (Lesson lesson : lessons) {

                    int lessionid = lesson.getLessonid();

                    // Keys are the lesson id as a string. A lesson listed twice within the same
                    // unit produces only one detail row.
                    if (!existAssignLession.containsKey("" + lessionid)) {
                        Assigndetail assigndetail = new Assigndetail();

                        assigndetail.setAreaid(areaid);
                        assigndetail.setAssignmentid(assignment.getAssignmentid());
                        assigndetail.setAssigntype(assigntype);
                        assigndetail.setLessonid(lesson.getLessonid());
                        assigndetail.setTitle(lesson.getLessonname());
                        assigndetail.setUnitid(unitid);

                        assignmentDao.doSetAssignDetail(assigndetail);

                        existAssignLession.put("" + lessionid, "" + lessionid);

                    }

                }
            }
        } else {


            // W assignments store one detail row per unit, with lessonid 0 and the unit name as
            // title.
            for (Lesson unit : unitList) {

                Assigndetail assigndetail = new Assigndetail();

                assigndetail.setAreaid(areaid);
                assigndetail.setAssignmentid(assignment.getAssignmentid());
                assigndetail.setAssigntype(assigntype);
                assigndetail.setLessonid(0);
                assigndetail.setTitle(unit.getLessonname());
                assigndetail.setUnitid(unit.getLessonid());

                assignmentDao.doSetAssignDetail(assigndetail);

            }
        }

    }


	/**
	 * Creates an assignment from a JSON array of entries carrying unitId and, in L mode, lessonId.
	 * The assignment is saved first with an empty description and package name. Details are
	 * written entry by entry, and a second doSaveUpdate fills in the description and the package
	 * of the last entry's book. The cached lists of all target classes are then deleted.
	 */
	@Override
	public void doAssignmentV2(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqAssignment _3eReqAssignment) throws SysException, BizException {
		// '#' characters are removed before parsing. A malformed array makes the JSON parser
		// throw; a null or empty one is rejected with the raw string in the message.
		String lessonsStr = _3eReqAssignment.getLessons().replace("#", "");
		_3eReqAssignment.setLessons(lessonsStr);
		JSONArray lessons = JSONObject.parseArray(_3eReqAssignment.getLessons());

		if (lessons == null || lessons.size() == 0) {
			throw new BizException("布置训练详情错误" + _3eReqAssignment.getLessons());
		}
		// 如果布置的是按单元，则验证单元是否有课程，若单元没有则报错
		if ("U".equals(_3eReqAssignment.getAssigntype())) {
			// In U mode the request fails only when every chosen unit is empty. Empty units among
			// non-empty ones are accepted and simply add no detail rows.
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

		// Same class rules as doAssignment: unknown ids abort, and classes owned by others need a
		// super teacher.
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
		checkOwnClasses(_3eReqUserInfo, classesList);
		String assigntype = _3eReqAssignment.getAssigntype();

		Assignment assignment = new Assignment();
		assignment.setAreaid(_3eReqUserInfo.getAreaid());
		assignment.setContent(_3eReqAssignment.getContent());
		assignment.setCreated(new Date());
		assignment.setDescription("");
		// endtime is a yyyy-MM-dd date extended to its last second.
		assignment.setEndtime(DateUtil.convertStrToDate(_3eReqAssignment.getEndtime() + " 23:59:59",
				"yyyy-MM-dd HH:mm:ss"));
		assignment.setPackagename("");

		String starttimereq = _3eReqAssignment.getStarttime();
		Date starttime= DateUtil.convertStrToDate(starttimereq,"yyyy-MM-dd");
		String starttimestr = DateUtil.convertDateToStr(starttime,"yyyy-MM-dd");
		Date now = new Date();
		String nowStr = DateUtil.convertDateToStr(now,"yyyy-MM-dd");
		// A start dated today starts now; any other day starts at midnight.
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
		// The row is saved here with an empty description and package name; both are filled in by
		// the second write after the loop.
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

			// Each entry's unit and its parent book are looked up again, so entries may come from
			// different books. The description gains "book  unit  " per entry.
			Lesson unit = lessonDao.findBookByID(unitId);
			String unitName = unit.getLessonname();

			Lesson book = lessonDao.findBookByID(unit.getParentid());
			String bookName = book.getLessonname();

			description.append(bookName).append("  ").append(unitName).append("  ");

			if ("U".equals(assigntype)) {
				// U mode expands each unit into all of its lessons, one detail row each, with the
				// lesson name as title.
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
				// L mode writes one detail row per entry from its lessonId and adds the lesson
				// name to the description.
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
				// Any other type, W included, stores one detail row per unit with lessonid 0.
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
			// Only the last entry's book decides the resource package, so earlier entries' books
			// never set it.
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

		// The same 3000-character limit with "..." as in doAssignment.
		if (description.length() > 3000) {
			assignment.setDescription(description.substring(0, 3000) + "...");
		} else {
			assignment.setDescription(description.toString());
		}
		if (resPackage != null) {
			assignment.setPackagename(resPackage.getPackagename());
		}
		// This second write stores the description and package name that were empty in the first
		// save.
		assignCacheDao.doSaveUpdate(assignment);

		// Deleting each class's pad_classownassign_ key drops its cached assignment list, which
		// was built before this assignment existed.
		for (Classes classes : classesList) {
			String key = "pad_classownassign_" + classes.getClassesid();
			if (CacheHelper.hasKey(key)) {
				CacheHelper.del(key);
			}
		}
	}


	/**
	 * Pages through a class's assignments of the requested type. For each one it names the book
	 * through the first detail row and marks whether any comment exists for this class on it.
	 */
	@Override
	public List<_3EResClassAssignment> findClassesAssignment(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqClassAssignment _3EReqClassAssignment) throws SysException, BizException {
		List<_3EResClassAssignment> resultList = new ArrayList<_3EResClassAssignment>();
		// 解析参数
		long classesid = Long.valueOf(_3EReqClassAssignment.getClassesid());
		// An unknown class id is rejected before any assignment query.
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

			// Only the first detail row is used to name the book; assignments without detail rows
			// keep the default book fields.
			List<Assigndetail> list = assignCacheDao.findAssignDetailByAssignmentid(assignment.getAssignmentid());
			if (list != null && list.size() > 0) {
				Assigndetail assigndetail = list.get(0);
				Lesson lesson =null;
				// W details carry lessonid 0, so the unit id is the key there; other types look
				// the book up from the lesson id.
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
			// isAssignComm stays at the DTO default unless at least one comment with this class as
			// object exists.
			if (assignCommList.size() > 0) {
				_3EResClassAssignment.setIsAssignComm(1);
			}

			resultList.add(_3EResClassAssignment);
		}

		return resultList;
	}


	/**
	 * Like findClassesAssignment, but returns the detail tree and class statistics. totalNum
	 * counts the class's students. completeNum counts finish records whose completecount reaches
	 * lessoncount. avgScore averages avgscore over records with howmuch above 0.
	 */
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

			// The detail tree comes from the cache-backed DAO and is attached as is.
			List<AssignDetailBookVO> list = assignCacheDao.findAssignDetailByAssignmentidV2(assignment.getAssignmentid());
			_3EResClassAssignment.setAssignDetailBookList(list);

			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("assignmentId", assignment.getAssignmentid());
			map2.put("objectId", classesid);
			List<AssignComm> assignCommList = assignCommDao.getAssignCommByObjectId(map2);
			if (assignCommList.size() > 0) {
				_3EResClassAssignment.setIsAssignComm(1);
			}

			// The same map now carries assignmentId and objectId from the comment query, plus
			// classesId and areaId for the student and finish-stat queries.
			map2.put("classesId", classesid);
			map2.put("areaId", _3eReqUserInfo.getAreaid());
			int completeNum = 0; //完成人数
			// The whole student list is loaded only to count it.
			int totalNum = classesDao.findStudentsByClassesId(map2).size();//总人数
			double avgAllScore = 0; //总分
			int avgScoreNum = 0; //平均分总人数
			// totalAvgScore is the fixed full mark, 100, sent with every row.
			int totalAvgScore = 100; //总分
			List<FinishAssignStatVO> finishAssignStatList = finishAssignStatDao.getFinishAssignStatByAssignId(map2);
			for (FinishAssignStatVO finishAssignStatVO : finishAssignStatList) {
				// A student is complete when completecount is at least lessoncount. Both are
				// unboxed, so each finish record must carry both counts.
				if(finishAssignStatVO.getCompletecount().intValue() >= finishAssignStatVO.getLessoncount().intValue()){
					completeNum++;
				}
				// Only records with howmuch above 0 enter the average. For example, scores 80
				// (howmuch 3), 90 (howmuch 1) and 0 (howmuch 0) give (80 + 90) / 2 = 85.
				if(finishAssignStatVO.getHowmuch().intValue() > 0){
					avgAllScore += finishAssignStatVO.getAvgscore();
					avgScoreNum++;
				}
			}

			_3EResClassAssignment.setCompleteNum(completeNum);
			_3EResClassAssignment.setTotalNum(totalNum);


			// With no scored record the average is 0.0, which also avoids dividing by zero.
			if (avgScoreNum == 0){
				_3EResClassAssignment.setAvgScore(0.0);
			}else{
				// The average is passed through NumberTool.formatScore before it is returned.
				_3EResClassAssignment.setAvgScore(NumberTool.formatScore(Double.valueOf(avgAllScore / avgScoreNum)));
			}
			_3EResClassAssignment.setTotalAvgScore(totalAvgScore);

			resultList.add(_3EResClassAssignment);
		}

		return resultList;
	}


	/**
	 * Returns one assignment's fields and its detail tree for the id in a share request. It checks
	 * neither class nor caller.
	 */
	@Override
	public _3EResClassAssignment findAssignmentDetailV1(ReqShare reqShare) throws SysException {

		int assignmentId = Integer.valueOf(reqShare.getAssignmentId());
		Assignment assignment = assignCacheDao.findAssignment(assignmentId);
		_3EResClassAssignment _3EResClassAssignment = new _3EResClassAssignment();
		ClassHelper.copyProperties(assignment, _3EResClassAssignment);

		// The tree comes from the same cache-backed lookup the class report uses.
		List<AssignDetailBookVO> list = assignCacheDao.findAssignDetailByAssignmentidV2(assignment.getAssignmentid());
		_3EResClassAssignment.setAssignDetailBookList(list);

		return _3EResClassAssignment;
	}


	/**
	 * For a class's custom assignments, attaches medias with resolved URLs, a comment flag and
	 * completion counts. A student is complete when their task-status row has a non-empty
	 * lasttime, and totalNum is the number of status rows, for example 12 complete of 30.
	 */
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
			// Medias are stored as a JSON string; getUrlMedias rewrites the stored addresses and
			// returns null for an empty string.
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
			// Task-status rows are queried per assignment, scoped to this class and the caller's
			// area.
			Map<String, Object> mapList = new HashMap<String, Object>();
			mapList.put("assignmentId", assignment.getAssignmentid());
			mapList.put("classesId", classesid);
			mapList.put("areaid", _3eReqUserInfo.getAreaid());
			List<AssignmentTaskStatus> customizeAssignmentTaskStatus = assignDao.findCustomizeAssignmentTaskStatus(mapList);
			for (AssignmentTaskStatus assignmentTaskStatus : customizeAssignmentTaskStatus) {
				// A missing or empty lasttime marks a student who has not finished, so they are
				// counted in totalNum but not in completeNum.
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


	/**
	 * Share view of one custom assignment with resolved medias; no class or caller check is made.
	 */
	@Override
	public _3EResClassAssignment findCustomizeDetailV1(ReqShare reqShare) throws SysException {
		Assignment assignment = assignCacheDao.findAssignment(Integer.valueOf(reqShare.getAssignmentId()));

		_3EResClassAssignment _3EResClassAssignment = new _3EResClassAssignment();
		ClassHelper.copyProperties(assignment, _3EResClassAssignment);

		// Medias are read separately from the assignment row and resolved the same way as in the
		// class list.
		String medias = assignDao.findCustomizeAssignMediasByAssignmentId(assignment.getAssignmentid());
		_3EResClassAssignment.setMedias(getUrlMedias(medias));

		return _3EResClassAssignment;
	}


	/**
	 * Lists every student's status on one custom assignment in a class, with the student's own
	 * medias resolved, name and recognizecode from the user cache, and a display-ready lasttime.
	 */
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
		// The map keys match those used by findClassesCustomizeAssignment, so both read the same
		// rows.
		List<AssignmentTaskStatus> assignmentTaskStatusList = assignDao.findCustomizeAssignmentTaskStatus(map);
		List<_3EResClassAssignmentStatus> resultList = new ArrayList<_3EResClassAssignmentStatus>();
		for (AssignmentTaskStatus assignmentTaskStatus : assignmentTaskStatusList) {
			_3EResClassAssignmentStatus _3EResClassAssignmentStatus = new _3EResClassAssignmentStatus();
			ClassHelper.copyProperties(assignmentTaskStatus, _3EResClassAssignmentStatus);

			// Each student's own submitted medias are resolved, not the assignment's.
			_3EResClassAssignmentStatus.setMedias(getUrlMedias(assignmentTaskStatus.getMedias()));

			// Students missing from the user cache keep empty name fields rather than being
			// dropped.
			VBaseUser vBaseUser = vBaseUserCacheDao.findById(_3EResClassAssignmentStatus.getStudentid());
			if (vBaseUser != null) {
				_3EResClassAssignmentStatus.setTruename(vBaseUser.getTruename());
				_3EResClassAssignmentStatus.setRecognizecode(vBaseUser.getRecognizecode());
			}
			// 未完成时显示提示文字，否则截取到秒
			String lasttime = _3EResClassAssignmentStatus.getLasttime();
			// A blank lasttime means not finished and is replaced by the label "未完成". Longer
			// values are cut to 19 characters, the length of a yyyy-MM-dd HH:mm:ss timestamp,
			// which drops fractional seconds.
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


    /**
     * Same per-student list as getClassesCustomizeAssignmentStatus, wrapped with the assignment's
     * type, end time, area, class name and completion totals.
     */
    @Override
    public ResClassAssignmentDetail getClassesCustomizeStatusV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
                                                                _3EReqClassAssignmentStatus eReqClassAssignmentStatus) throws BizException,
            SysException {
        ResClassAssignmentDetail result = new ResClassAssignmentDetail();

        //作业编号
        int assignmentid = Integer.valueOf(eReqClassAssignmentStatus.getAssignmentid());

        //班级ID
        long classesid = Long.valueOf(eReqClassAssignmentStatus.getClassesid());

        //作业对象
        Assignment assignment = assignCacheDao.findAssignment(assignmentid);
        if (assignment == null) {
            throw new BizException("所选训练不存在");
        }

        result.setAssigmentId(assignmentid);
        result.setAssignType(assignment.getAssigntype());
        result.setEndTime(assignment.getEndtime());
        result.setAreaId(assignment.getAreaid());
        result.setClassesId(classesid);
        result.setClassName(classesCacheDao.findClassesByID(classesid).getClassname());


        //查询这个班级所有的学生完成订制作业的情况
        Map<String, Object> map = new HashMap<>();
        map.put("classesId", classesid);
        map.put("areaid", eReqUserInfo.getAreaid());
        map.put("assignmentId", assignmentid);
        // Every row counts toward totalNum; only rows with a lasttime count toward completeNum.
        List<AssignmentTaskStatus> assignmentTaskStatusList = assignDao.findCustomizeAssignmentTaskStatus(map);
        List<_3EResClassAssignmentStatus> resultList = new ArrayList<>();

        int completeNum = 0;
        int totalNum = assignmentTaskStatusList.size();

        for (AssignmentTaskStatus assignmentTaskStatus : assignmentTaskStatusList) {
            _3EResClassAssignmentStatus _3EResClassAssignmentStatus = new _3EResClassAssignmentStatus();

            ClassHelper.copyProperties(assignmentTaskStatus, _3EResClassAssignmentStatus);

            //获取多媒体信息
            _3EResClassAssignmentStatus.setMedias(getUrlMedias(assignmentTaskStatus.getMedias()));

            VBaseUser vBaseUser = vBaseUserCacheDao.findById(_3EResClassAssignmentStatus.getStudentid());
            if (vBaseUser != null) {
                _3EResClassAssignmentStatus.setTruename(vBaseUser.getTruename());
                _3EResClassAssignmentStatus.setRecognizecode(vBaseUser.getRecognizecode());
            }

            String lasttime = _3EResClassAssignmentStatus.getLasttime();

            if (StringUtils.isBlank(lasttime)) {
                lasttime = "未完成";
            } else {
                //已完成 完成作业数加1
                completeNum += 1;
                // isComplete is set only for finished students; others keep the DTO default.
                _3EResClassAssignmentStatus.setIsComplete(1);

                //避免返回时间格式过长
                if (lasttime.length() > 19) {
                    lasttime = lasttime.substring(0, 19);
                }
            }

            _3EResClassAssignmentStatus.setLasttime(lasttime);

            resultList.add(_3EResClassAssignmentStatus);
        }

        result.setCompleteNum(completeNum);
        result.setTotalNum(totalNum);
        // The incomplete count is derived: 30 rows with 12 finished give 18.
        result.setInCompleteNum(totalNum - completeNum);
        result.setList(resultList);

        return result;

    }


    private String getUrlMedias(String medias) throws SysException {
        //获取多媒体信息
        if (medias == null || medias.length() == 0) {
            // Null or empty input returns null, so callers pass null medias straight through.
            return null;
        }

        // Input must be a JSON object; anything else makes the parser throw.
        JSONObject jsonObject = JSON.parseObject(medias);

        //先判断是否含有图片
        if (jsonObject.containsKey("pictures")) {
            // Pictures, audios and videos are each optional; a missing or empty array is left as
            // it is.
            JSONArray pictures = jsonObject.getJSONArray("pictures");
            if (pictures != null && pictures.size() > 0) {
                for (int i = 0; i < pictures.size(); i++) {
                    String address = pictures.getJSONObject(i).getString("address");
                    // getJSONObject(i) returns the object held in the parsed tree, so put edits it
                    // in place and toJSONString at the end includes the new value. Each stored
                    // address is passed through _7NClient.genDownLoadUrl with 0L.
                    pictures.getJSONObject(i).put("address", _7NClient.genDownLoadUrl(address, 0L));

                    // Picture thumbnails are rewritten the same way as the full address.
                    String address_thumb = pictures.getJSONObject(i).getString("address_thumb");
                    pictures.getJSONObject(i).put("address_thumb", _7NClient.genDownLoadUrl(address_thumb, 0L));
                }
            }
        }

        //判断是否含有音频
        if (jsonObject.containsKey("audios")) {
            // Audios have only an address; no thumbnail key is handled for them.
            JSONArray audios = jsonObject.getJSONArray("audios");

            if (audios != null && audios.size() > 0) {
                for (int i = 0; i < audios.size(); i++) {
                    String address = audios.getJSONObject(i).getString("address");
                    audios.getJSONObject(i).put("address", _7NClient.genDownLoadUrl(address, 0L));
                }
            }
        }

        //判断是否含有视频
        if (jsonObject.containsKey("videos")) {
            // Videos, like pictures, have both address and address_thumb rewritten.
            JSONArray videos = jsonObject.getJSONArray("videos");

            if (videos != null && videos.size() > 0) {
                for (int i = 0; i < videos.size(); i++) {
                    String address = videos.getJSONObject(i).getString("address");
                    videos.getJSONObject(i).put("address", _7NClient.genDownLoadUrl(address, 0L));

                    String address_thumb = videos.getJSONObject(i).getString("address_thumb");
                    videos.getJSONObject(i).put("address_thumb", _7NClient.genDownLoadUrl(address_thumb, 0L));
                }
            }
        }

        // The rewritten tree is serialised back into a string, the form the response fields
        // expect.
        return jsonObject.toJSONString();
    }

    /**
     * Reports every student's progress on one assignment in a class, with names, scores, a remark
     * and, for lesson assignments, a compliance flag. Word assignments count finished words;
     * lesson assignments count practised lessons, capped at the number of assigned lessons.
     */
    @Override
    public List<_3EResClassAssignmentStatus> classesassignmentstatus(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
                                                                     _3EReqClassAssignmentStatus _3eReqClassAssignmentStatus) throws SysException, BizException, ParseException {
        //作业编号
        int assignmentid = Integer.valueOf(_3eReqClassAssignmentStatus.getAssignmentid());

        //班级ID
        long classesid = Long.valueOf(_3eReqClassAssignmentStatus.getClassesid());

        //作业对象
        Assignment assignment = assignCacheDao.findAssignment(assignmentid);
        if (assignment == null) {
            throw new BizException("所选训练不存在");
        }

        //首先判断当前作业的类型 如果是跟读作业进入下一层判断
        boolean isWord = "W".equals(assignment.getAssigntype());
        //作业内容
        List<Assigndetail> assigndetailList = assignCacheDao.findAssignDetailByAssignmentid(assignmentid);
        // lessonids is filled only in the lesson branch; maxScoreJContents stays empty unless the
        // single-type-4 rule below applies.
        List<Integer> lessonids = new ArrayList<>();
        List<MaxScoreJContent> maxScoreJContents = new ArrayList<>();

        //作业内容个数
        int lessonCount = assigndetailList.size();

        // Assigned in both branches below, so it is always set before the loop.
        List<AssignmentTaskStatus> assignmentTaskStatusList;
        // Word assignments count words, not lessons. The word total is read once and passed to the
        // word query, which produces one row per student.
        if (isWord) {
            // 背词作业查询的时候首先查询这个作业的单词总数
            int wordsCount = assignDao.findAssignWordsCount(assignmentid);

            Map<String, Object> map = new HashMap<>();

            map.put("classesId", classesid);
            map.put("areaid", _3eReqUserInfo.getAreaid());
            map.put("wordsCount", wordsCount);
            map.put("assignmentId", assignmentid);
            assignmentTaskStatusList = assignDao.findAssignmentTaskStatusOfWordV2(map);
        } else {
            // The lesson ids of all detail rows filter the lesson-type status query, and the
            // request's paging applies to it.
            for (Assigndetail assigndetail : assigndetailList) {
                lessonids.add(Integer.valueOf(assigndetail.getLessonid()));
            }

            Map<String, Object> map = new HashMap<>();

            map.put("classesId", classesid);
            map.put("areaid", _3eReqUserInfo.getAreaid());
            map.put("lessonIds", lessonids);
            map.put("page", requestInfo.getPage());
            map.put("assignmentId", assignment.getAssignmentid());
            assignmentTaskStatusList = assignDao.findAssignmentTaskStatusV2(map);
            // Only when pointCaseTypes is exactly [4] is a second query run for each student's
            // best recorded content within the assignment's start and end times.
            if (assignment.getPointCaseTypes() != null
                    && assignment.getPointCaseTypes().length == 1
                    && assignment.getPointCaseTypes()[0] == 4) {

                map.put("startTime", assignment.getStarttime());
                map.put("endTime", assignment.getEndtime());

                maxScoreJContents = assignDao.findMaxScoreJcontent(map);
            }
            for (AssignmentTaskStatus assignmentTaskStatus : assignmentTaskStatusList) {
                // A stored relative path of the best recording is prefixed with the configured CDN
                // base and a slash.
                if (!StringUtils.isBlank(assignmentTaskStatus.getGoodVoice())) {
                    assignmentTaskStatus.setGoodVoice(ServerConfig.getValue("ALIOSS.CDNURL") + "/" + assignmentTaskStatus.getGoodVoice());
                }
                if (assignmentTaskStatus.getHowmuch() != null) {
                    // howmuch is capped at the number of detail rows. For example, 7 practised
                    // lessons on a 5-lesson assignment become "5", so progress never exceeds 100%.
                    if (Integer.parseInt(assignmentTaskStatus.getHowmuch()) > lessonCount) {
                        assignmentTaskStatus.setHowmuch(String.valueOf(lessonCount));
                    }
                }
            }
        }

        List<_3EResClassAssignmentStatus> resultList = new ArrayList<>();


        for (AssignmentTaskStatus assignmentTaskStatus : assignmentTaskStatusList) {
            _3EResClassAssignmentStatus _3EResClassAssignmentStatus = new _3EResClassAssignmentStatus();

            //当做作业一共是多少个作业内容
            _3EResClassAssignmentStatus.setLessoncount(lessonCount + "");

            // Properties copied from the status row overwrite DTO fields with the same name.
            ClassHelper.copyProperties(assignmentTaskStatus, _3EResClassAssignmentStatus);

            //只有一种题型且为4的作业 获取最高分的那个json内容id
            if (assignment.getPointCaseTypes() != null
                    && assignment.getPointCaseTypes().length == 1
                    && assignment.getPointCaseTypes()[0] == 4) {
                // A student with several entries gets the achivementId of the last one processed.
                // Content starting with "{" is an object rather than an array and gives 0, as does
                // an empty array.
                for (MaxScoreJContent maxScoreJContent : maxScoreJContents) {
                    if (maxScoreJContent.getUid().longValue() == _3EResClassAssignmentStatus.getStudentid()) {
                        //获取uid 相同的内容  jcontent
                        //以{开头的内容不是jsonArray
                        if (maxScoreJContent.getJContent().startsWith("{")) {
                            _3EResClassAssignmentStatus.setAchivementId(0L);
                        } else {
                            JSONArray array = JSONArray.parseArray(maxScoreJContent.getJContent());
                            if (array != null && array.size() > 0) {
                                _3EResClassAssignmentStatus.setAchivementId(maxScoreJContent.getAchivementId());
                            } else {
                                _3EResClassAssignmentStatus.setAchivementId(0L);
                            }
                        }
                    }
                }
            }

            // Students missing from the user cache keep empty name fields.
            VBaseUser vBaseUser = vBaseUserCacheDao.findById(_3EResClassAssignmentStatus.getStudentid());
            if (vBaseUser != null) {
                _3EResClassAssignmentStatus.setTruename(vBaseUser.getTruename());
                _3EResClassAssignmentStatus.setRecognizecode(vBaseUser.getRecognizecode());
            }

            // Blank average and maximum scores become "0", so the parse below always has a number.
            _3EResClassAssignmentStatus.setAvgscore(StringUtils.isBlank(_3EResClassAssignmentStatus.getAvgscore()) ? "0" : _3EResClassAssignmentStatus.getAvgscore());
            _3EResClassAssignmentStatus.setMaxscore(StringUtils.isBlank(_3EResClassAssignmentStatus.getMaxscore()) ? "0" : _3EResClassAssignmentStatus.getMaxscore());
            String avg = StringUtils.isBlank(_3EResClassAssignmentStatus.getAvgscore()) ? "0" : _3EResClassAssignmentStatus.getAvgscore();
            // The remark table is looked up for every student row. A cache hit is parsed from its
            // stored string; a miss rebuilds it from the database.
            String key = "SMART_REMARK";
            net.sf.json.JSONObject lessonRemark;
            if (CacheHelper.hasKey(key)) {
                lessonRemark = net.sf.json.JSONObject.fromObject(CacheHelper.get(key));
            } else {
                // Parameters of type 18 form the table: valueint 1 to 4 select the whole,
                // accuracy, fluent and intergrity bands. Each band entry has maxScore from
                // paralong (cast to int), minScore from paraint, and str. Other valueint values
                // are ignored.
                List<Parameter> ptList = parameterDao.getAllParameters(18);
                net.sf.json.JSONArray whole = new net.sf.json.JSONArray();
                net.sf.json.JSONArray accuracy = new net.sf.json.JSONArray();
                net.sf.json.JSONArray fluent = new net.sf.json.JSONArray();
                net.sf.json.JSONArray intergrity = new net.sf.json.JSONArray();
                for (Parameter pmt : ptList) {
                    if (pmt.getValueint() == 1) {
                        net.sf.json.JSONObject wholeItem = new net.sf.json.JSONObject();
                        wholeItem.put("maxScore", (int) pmt.getParalong());
                        wholeItem.put("minScore", pmt.getParaint());
                        wholeItem.put("str", pmt.getValuestr());
                        whole.add(wholeItem);
                    } else if (pmt.getValueint() == 2) {
                        net.sf.json.JSONObject accuracyItem = new net.sf.json.JSONObject();
                        accuracyItem.put("maxScore", (int) pmt.getParalong());
                        accuracyItem.put("minScore", pmt.getParaint());
                        accuracyItem.put("str", pmt.getValuestr());
                        accuracy.add(accuracyItem);
                    } else if (pmt.getValueint() == 3) {
                        net.sf.json.JSONObject fluentItem = new net.sf.json.JSONObject();
                        fluentItem.put("maxScore", (int) pmt.getParalong());
                        fluentItem.put("minScore", pmt.getParaint());
                        fluentItem.put("str", pmt.getValuestr());
                        fluent.add(fluentItem);
                    } else if (pmt.getValueint() == 4) {
                        net.sf.json.JSONObject intergrityItem = new net.sf.json.JSONObject();
                        intergrityItem.put("maxScore", (int) pmt.getParalong());
                        intergrityItem.put("minScore", pmt.getParaint());
                        intergrityItem.put("str", pmt.getValuestr());
                        intergrity.add(intergrityItem);
                    }
                }
                net.sf.json.JSONObject arrayobj = new net.sf.json.JSONObject();
                arrayobj.put("whole", whole);
                arrayobj.put("accuracy", accuracy);
                arrayobj.put("fluent", fluent);
                arrayobj.put("intergrity", intergrity);
                lessonRemark = arrayobj;
                // 86400L * 30 seconds is 2,592,000 seconds, thirty days.
                CacheHelper.put(key, lessonRemark.toString(), 86400L * 30);
            }
            // Only a positive average gets a remark; a student at 0 gets an empty string.
            if (Double.parseDouble(avg) > 0) {
                String remark = _3EUtil.getRemark(StringUtils.isBlank(_3EResClassAssignmentStatus.getAvgscore()) ? "0" : _3EResClassAssignmentStatus.getAvgscore(),
                        StringUtils.isBlank(_3EResClassAssignmentStatus.getAvgAccuracy()) ? "0" : _3EResClassAssignmentStatus.getAvgAccuracy(),
                        StringUtils.isBlank(_3EResClassAssignmentStatus.getAvgFluent()) ? "0" : _3EResClassAssignmentStatus.getAvgFluent(),
                        StringUtils.isBlank(_3EResClassAssignmentStatus.getAvgIntegrity()) ? "0" : _3EResClassAssignmentStatus.getAvgIntegrity(),
                        lessonRemark);
                _3EResClassAssignmentStatus.setRemark(remark);
            } else {
                _3EResClassAssignmentStatus.setRemark("");
            }
            // A blank lasttime becomes "未完成" and a long one is cut to its first 19 characters.
            String lasttime = _3EResClassAssignmentStatus.getLasttime();

            if (StringUtils.isBlank(lasttime)) {
                lasttime = "未完成";
            } else if (lasttime.length() > 19) {
                lasttime = lasttime.substring(0, 19);
            }

            _3EResClassAssignmentStatus.setLasttime(lasttime);
            //计算老师是否可以看到学生完成作业的统计细节和总分  单词作业不予计算
            if (!isWord) {
                // Compliance visibility is computed only for lesson assignments; word rows keep
                // the DTO default.
                HashMap<String, Object> remainderhMap = new HashMap<>();
                remainderhMap.put("paratype", 32);
                remainderhMap.put("paralong", _3eReqUserInfo.getSchoolid());
                // The school-level switch is a type-32 parameter whose paralong equals the
                // caller's schoolid, read once per student row.
                Parameter schoolParameter = parameterDao.getParameterByParaLongAndTypeMap(remainderhMap);

                // With the switch present, the detail is shown (1) only when getRemainderminute is
                // 0 or less, meaning no purchased course is still running; otherwise it is hidden
                // (0). Without the switch it is always hidden.
                if (schoolParameter != null) {
                    //查询当前学生的剩余分钟数
                    int remainderminute = getRemainderminute(_3EResClassAssignmentStatus.getStudentid());
                    if (remainderminute > 0) {
                        //不可见
                        _3EResClassAssignmentStatus.setIsShowCompliance(0);
                    } else {
                        //可以查看
                        _3EResClassAssignmentStatus.setIsShowCompliance(1);
                    }
                } else {
                    _3EResClassAssignmentStatus.setIsShowCompliance(0);
                }
            }


            resultList.add(_3EResClassAssignmentStatus);
        }

        return resultList;
    }



    /**
     * Per-student report like classesassignmentstatus, with each student's own copy of the detail
     * tree filled with lesson progress and a completion percentage. The remark is given to every
     * non-negative average, and no compliance flag is set.
     */
    @Override
    @SuppressWarnings({"Duplicates"})
    public List<_3EResClassAssignmentStatus> classesassignmentstatusV3(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqClassAssignmentStatus _3eReqClassAssignmentStatus) throws SysException, BizException, ParseException {
        int assignmentid = Integer.valueOf(_3eReqClassAssignmentStatus.getAssignmentid());
        long classesid = Long.valueOf(_3eReqClassAssignmentStatus.getClassesid());// 班级id
        Assignment assignment = assignCacheDao.findAssignment(assignmentid);
        if (assignment == null) {
            throw new BizException("所选训练不存在");
        }
        // W selects the word-count query below; every other type is treated as lesson-based.
        boolean isWord = "W".equals(assignment.getAssigntype());
        //获取作业对应的单元id和课程id集合
        // 根据作业找到对应的lessonid
        List<Assigndetail> assigndetailList = assignCacheDao.findAssignDetailByAssignmentid(assignmentid);
        //获取作业详情信息
        List<AssignDetailBookVO> assignDetailBookVOS = assignCacheDao.findAssignDetailByAssignmentidV2(assignmentid);

        // Both detail views are loaded: the flat rows give lessonCount and the lesson filter, and
        // the tree is copied for each student.
        List<Integer> lessonids = new ArrayList<>();
        List<MaxScoreJContent> maxScoreJContents = new ArrayList<>();

        int lessonCount = assigndetailList.size();
        List<AssignmentTaskStatus> assignmentTaskStatusList;
        if (isWord) {
            int wordsCount = assignDao.findAssignWordsCount(assignmentid);
            Map<String, Object> map = new HashMap<>();
            map.put("classesId", classesid);
            map.put("areaid", _3eReqUserInfo.getAreaid());
            map.put("wordsCount", wordsCount);
            map.put("assignmentId", assignmentid);
            // Word rows come from the word-specific query and skip the lesson processing.
            assignmentTaskStatusList = assignDao.findAssignmentTaskStatusOfWordV2(map);

        } else {
            for (Assigndetail assigndetail : assigndetailList) {
                lessonids.add(Integer.valueOf(assigndetail.getLessonid()));
            }
            Map<String, Object> map = new HashMap<>();
            map.put("classesId", classesid);
            map.put("areaid", _3eReqUserInfo.getAreaid());
            map.put("lessonIds", lessonids);
            map.put("page", requestInfo.getPage());
            map.put("assignmentId", assignment.getAssignmentid());
            assignmentTaskStatusList = assignDao.findAssignmentTaskStatusV2(map);
            //根据作业积分方式，决定是否需要再次过滤获取每个孩子最高成绩对应的音频。
            Short[] pointCaseTypes = assignment.getPointCaseTypes();
            // As in classesassignmentstatus, only pointCaseTypes exactly [4] fetches
            // best-recording content within the assignment window.
            if (pointCaseTypes != null && pointCaseTypes.length == 1 && pointCaseTypes[0] == 4) { //只有没有句子条数限制时才根据训练起止时间判断
                map.put("startTime", assignment.getStarttime());
                map.put("endTime", assignment.getEndtime());
                maxScoreJContents = assignDao.findMaxScoreJcontent(map);
            }

            for (AssignmentTaskStatus assignmentTaskStatus : assignmentTaskStatusList) {
                if (!StringUtils.isBlank(assignmentTaskStatus.getGoodVoice())) {
                    assignmentTaskStatus.setGoodVoice(
                            ServerConfig.getValue("ALIOSS.CDNURL") + "/" + assignmentTaskStatus.getGoodVoice()
                    );
                }
                //修复,老师设置的计划小于boss端的完成进度。进度应该显示为100%
                if (assignmentTaskStatus.getHowmuch() != null && Integer.parseInt(assignmentTaskStatus.getHowmuch()) > lessonCount) {
                    assignmentTaskStatus.setHowmuch(String.valueOf(lessonCount));//进度与总课次一致
                }
            }
        }

        List<_3EResClassAssignmentStatus> resultList = new ArrayList<>();
        _3EResClassAssignmentStatus _3EResClassAssignmentStatus1 = null;
        for (AssignmentTaskStatus assignmentTaskStatus : assignmentTaskStatusList) {
            // A fresh DTO per row; the variable is declared outside the loop only to be reused.
            _3EResClassAssignmentStatus1 = new _3EResClassAssignmentStatus();
            _3EResClassAssignmentStatus1.setLessoncount(""+lessonCount);
            ClassHelper.copyProperties(assignmentTaskStatus, _3EResClassAssignmentStatus1);
            Short[] pointCaseTypes = assignment.getPointCaseTypes();
            if (pointCaseTypes != null && pointCaseTypes.length == 1 && pointCaseTypes[0] == 4) { //只有没有句子条数限制时才根据训练起止时间判断
                for (MaxScoreJContent maxScoreJContent : maxScoreJContents) {
                    if (maxScoreJContent.getUid().longValue() == _3EResClassAssignmentStatus1.getStudentid()) {
                        if (maxScoreJContent.getJContent().startsWith("{")) {
                            _3EResClassAssignmentStatus1.setAchivementId(0L);
                        } else {
                            JSONArray array = JSONArray.parseArray(maxScoreJContent.getJContent());
                            if (array != null && array.size() > 0) {
                                _3EResClassAssignmentStatus1.setAchivementId(maxScoreJContent.getAchivementId());
                            } else {
                                _3EResClassAssignmentStatus1.setAchivementId(0L);
                            }
                        }
                    }
                }
            }
            // The shared tree is copied through a JSON round trip for each student, so the
            // progress written below does not leak into other students' rows.
            String jsonString = JSON.toJSONString(assignDetailBookVOS);
            List<AssignDetailBookVO> assignDetailBookVOS_final = JSON.parseArray(jsonString, AssignDetailBookVO.class);
            String jContentStr = assignmentTaskStatus.getjContent();
            if (jContentStr==null){
                // Without jContent the student gets the original, unfilled tree, which is the same
                // object for every such student.
                _3EResClassAssignmentStatus1.setAssignDetailBooks(assignDetailBookVOS);
            }else {
                JSONObject jContent = JSONObject.parseObject(jContentStr);
                int allNumber = 0;
                int studentAllNumber = 0;
                // 修复测评数据，返回统一结构
                if (jContent.containsKey("lessonCompleted")){
                    // Newer records carry per-lesson progress under lessonCompleted, which is
                    // parsed into LessonCountVO entries matched by lessonId.
                    JSONArray lessonCompleted = jContent.getJSONArray("lessonCompleted");
                    List<LessonCountVO> lessonCountVOList = JSONArray.parseArray(lessonCompleted.toJSONString(), LessonCountVO.class);
                    // Only the first book's units are walked; lessons under any further book in
                    // the tree are not filled.
                    List<AssignDetailUnitVO> units = assignDetailBookVOS_final.get(0).getUnits();
                    for (AssignDetailUnitVO unit : units) {
                        List<AssignDetailLessonVO> lessons = unit.getLessons();
                        for (AssignDetailLessonVO lesson : lessons) {
                            int lessonId = lesson.getLessonId();
                            int number = lesson.getNumber();
                            // allNumber adds each assigned lesson's required count, whether the
                            // student touched it or not.
                            allNumber+=number;
                            for (LessonCountVO lessonCountVO : lessonCountVOList) {
                                if (lessonId==lessonCountVO.getLessonId()){
                                    lesson.setStudentNum(lessonCountVO.getStudentNum());
                                    lesson.setStudentScore(lessonCountVO.getStudentScore());
                                    lesson.setAudioUrl(_7NClient.genDownLoadUrl (lessonCountVO.getAudioUrl(), 0));
                                    lesson.setAchivementId(lessonCountVO.getAchivementId());
                                    // Each lesson contributes at most its required number, the
                                    // smaller of studentNum and number.
                                    if (lessonCountVO.getStudentNum()>=lessonCountVO.getNumber()){
                                        studentAllNumber+=lessonCountVO.getNumber();
                                    }else {
                                        studentAllNumber+=lessonCountVO.getStudentNum();
                                    }
                                }
                            }
                        }
                    }
                    // Integer percentage rounded down. With required counts 3 and 2 (allNumber 5)
                    // and a student with 4 and 1, the contributions are 3 and 1, so 4 * 100 / 5
                    // gives "80%".
                    int percentage = studentAllNumber*100/allNumber;
                    _3EResClassAssignmentStatus1.setPercentage(percentage+"%");
                    _3EResClassAssignmentStatus1.setAssignDetailBooks(assignDetailBookVOS_final);
                }else {
                    // Records without lessonCompleted are rebuilt from finish statistics filtered
                    // by the assignment's point case types, the student, the area and the
                    // assignment window.
                    Short[] pointCaseTypeArray = assignment.getPointCaseTypes();
                    ArrayList<Integer> pointCaseTypeList = new ArrayList<>();
                    for (int i = 0; i < pointCaseTypeArray.length; i++) {
                        int pointCaseType = pointCaseTypeArray[i];
                        pointCaseTypeList.add(pointCaseType);
                    }
                    Map<String, Object> map_two = new HashMap<>();
                    map_two.put("pointCaseTypes",pointCaseTypeList);
                    map_two.put("uid",_3EResClassAssignmentStatus1.getStudentid());
                    map_two.put("assignmentId",assignment.getAssignmentid());
                    map_two.put("areaId",_3eReqUserInfo.getAreaid());
                    map_two.put("startTime",assignment.getStarttime());
                    map_two.put("endTime",assignment.getEndtime());
                    List<LessonCountVO> lessonCountVOList = finishAssignStatDao.getFinishAssignStatLessonNumAndScore(map_two);
                    // An empty statistics list leaves this student's assignDetailBooks and
                    // percentage unset.
                    if (lessonCountVOList!=null&&lessonCountVOList.size()>0){
                        List<AssignDetailUnitVO> units = assignDetailBookVOS_final.get(0).getUnits();
                        for (AssignDetailUnitVO unit : units) {
                            List<AssignDetailLessonVO> lessons = unit.getLessons();
                            for (AssignDetailLessonVO lesson : lessons) {
                                int lessonId = lesson.getLessonId();
                                int number = lesson.getNumber();
                                allNumber+=number;
                                for (LessonCountVO lessonCountVO : lessonCountVOList) {
                                    if (lessonId==lessonCountVO.getLessonId()){
                                        lesson.setStudentNum(lessonCountVO.getStudentNum());
                                        lesson.setStudentScore(lessonCountVO.getStudentScore());
                                        lesson.setAudioUrl(_7NClient.genDownLoadUrl (lessonCountVO.getAudioUrl(), 0));
                                        lesson.setAchivementId(lessonCountVO.getAchivementId());
                                        if (lessonCountVO.getStudentNum()>=lessonCountVO.getNumber()){
                                            studentAllNumber+=lessonCountVO.getNumber();
                                        }else {
                                            studentAllNumber+=lessonCountVO.getStudentNum();
                                        }
                                    }
                                }
                            }
                        }
                        int percentage = studentAllNumber*100/allNumber;
                        _3EResClassAssignmentStatus1.setPercentage(percentage+"%");
                        _3EResClassAssignmentStatus1.setAssignDetailBooks(assignDetailBookVOS_final);

                    }
                }

            }
            VBaseUser vBaseUser = vBaseUserCacheDao.findById(_3EResClassAssignmentStatus1.getStudentid());
            if (vBaseUser != null) {
                _3EResClassAssignmentStatus1.setTruename(vBaseUser.getTruename());
                _3EResClassAssignmentStatus1.setRecognizecode(vBaseUser.getRecognizecode());
            }

            // 添加平均分小于0时，手机端无相应的智能评语
            _3EResClassAssignmentStatus1.setAvgscore(StringUtils.isBlank(_3EResClassAssignmentStatus1.getAvgscore()) ? "0" : _3EResClassAssignmentStatus1.getAvgscore());
            _3EResClassAssignmentStatus1.setMaxscore(StringUtils.isBlank(_3EResClassAssignmentStatus1.getMaxscore()) ? "0" : _3EResClassAssignmentStatus1.getMaxscore());
            // avg is the defaulted average, never blank at this point, and feeds the remark
            // decision.
            String  avg = StringUtils.isBlank(_3EResClassAssignmentStatus1.getAvgscore())?"0":_3EResClassAssignmentStatus1.getAvgscore();

            String key = "SMART_REMARK";
            net.sf.json.JSONObject lessonRemark;
            if (CacheHelper.hasKey(key)) {
                lessonRemark = net.sf.json.JSONObject.fromObject(CacheHelper.get(key));
            } else {
                List<Parameter> ptList = parameterDao.getAllParameters(18);
                net.sf.json.JSONArray jsonArray1 = new net.sf.json.JSONArray();//整体
                net.sf.json.JSONArray jsonArray2 = new net.sf.json.JSONArray();//准确性
                net.sf.json.JSONArray jsonArray3 = new net.sf.json.JSONArray();//流利度
                net.sf.json.JSONArray jsonArray4 = new net.sf.json.JSONArray();//完整性
                for (Parameter parameter : ptList) {
                    if (parameter.getValueint()==1){
                        net.sf.json.JSONObject jsonObject1 = new net.sf.json.JSONObject();
                        jsonObject1.put("maxScore",(int)parameter.getParalong());
                        jsonObject1.put("minScore",parameter.getParaint());
                        jsonObject1.put("str",parameter.getValuestr());
                        jsonArray1.add(jsonObject1);
                    }else if (parameter.getValueint()==2){
                        net.sf.json.JSONObject jsonObject2 = new net.sf.json.JSONObject();
                        jsonObject2.put("maxScore",(int)parameter.getParalong());
                        jsonObject2.put("minScore",parameter.getParaint());
                        jsonObject2.put("str",parameter.getValuestr());
                        jsonArray2.add(jsonObject2);
                    }else if (parameter.getValueint()==3){
                        net.sf.json.JSONObject jsonObject3 = new net.sf.json.JSONObject();
                        jsonObject3.put("maxScore",(int)parameter.getParalong());
                        jsonObject3.put("minScore",parameter.getParaint());
                        jsonObject3.put("str",parameter.getValuestr());
                        jsonArray3.add(jsonObject3);
                    }else if (parameter.getValueint()==4){
                        net.sf.json.JSONObject jsonObject4 = new net.sf.json.JSONObject();
                        jsonObject4.put("maxScore",(int)parameter.getParalong());
                        jsonObject4.put("minScore",parameter.getParaint());
                        jsonObject4.put("str",parameter.getValuestr());
                        jsonArray4.add(jsonObject4);
                    }
                }
                net.sf.json.JSONObject jsonObject = new net.sf.json.JSONObject();
                jsonObject.put("whole",jsonArray1);
                jsonObject.put("accuracy",jsonArray2);
                jsonObject.put("fluent",jsonArray3);
                jsonObject.put("intergrity",jsonArray4);
                lessonRemark = jsonObject;
                CacheHelper.put(key, lessonRemark.toString(), 30 * 24 * 3600);
            }

            // Any non-negative average gets a remark here, including 0, unlike
            // classesassignmentstatus.
            if (Double.parseDouble(avg)>=0){
                String remark = _3EUtil.getRemark(StringUtils.isBlank(_3EResClassAssignmentStatus1.getAvgscore()) ? "0" : _3EResClassAssignmentStatus1.getAvgscore(),
                        StringUtils.isBlank(_3EResClassAssignmentStatus1.getAvgAccuracy()) ? "0" : _3EResClassAssignmentStatus1.getAvgAccuracy(),
                        StringUtils.isBlank(_3EResClassAssignmentStatus1.getAvgFluent()) ? "0" : _3EResClassAssignmentStatus1.getAvgFluent(),
                        StringUtils.isBlank(_3EResClassAssignmentStatus1.getAvgIntegrity()) ? "0" : _3EResClassAssignmentStatus1.getAvgIntegrity(),
                        lessonRemark);
                _3EResClassAssignmentStatus1.setRemark(remark);
            }else {
                _3EResClassAssignmentStatus1.setRemark("");
            }
            resultList.add(_3EResClassAssignmentStatus1);
        }

        return resultList;
    }


	/**
	 * Class-wide detail for one assignment: the per-student rows of
	 * classesAssignmentDetailV3-style reporting, plus totals. It returns completed and incomplete
	 * counts, the highest maximum score, the lowest average score and the class average over
	 * students who have practised.
	 */
	@Override
	public ResClassAssignmentDetail classesAssignmentDetailV1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqClassAssignmentStatus _3eReqClassAssignmentStatus) throws SysException, BizException, ParseException {
		ResClassAssignmentDetail result = new ResClassAssignmentDetail();
		int assignmentid = Integer.valueOf(_3eReqClassAssignmentStatus.getAssignmentid());
		long classesid = Long.valueOf(_3eReqClassAssignmentStatus.getClassesid());
		Assignment assignment = assignCacheDao.findAssignment(assignmentid);
		if (assignment == null) {
			throw new BizException("所选训练不存在");
		}
		result.setAssigmentId(assignmentid);
		result.setAssignType(assignment.getAssigntype());
		result.setEndTime(assignment.getEndtime());
		result.setAreaId(assignment.getAreaid());
		result.setClassesId(classesid);
		result.setClassName(classesCacheDao.findClassesByID(classesid).getClassname());

		// W selects word counting: completion compares howmuch with the word total instead of the
		// lesson count.
		boolean isWord = "W".equals(assignment.getAssigntype());
		List<Assigndetail> assigndetailList = assignCacheDao.findAssignDetailByAssignmentid(assignmentid);
		List<AssignDetailBookVO> assignDetailBookVOS = assignCacheDao.findAssignDetailByAssignmentidV2(assignmentid);

		List<Integer> lessonids = new ArrayList<>();
		List<MaxScoreJContent> maxScoreJContents = new ArrayList<>();
		// 训练课程总数
		int lessonCount = assigndetailList.size();
		List<AssignmentTaskStatus> assignmentTaskStatusList;
		// 单词总数
		int wordsCount = 0;
		// wordsCount is kept outside the branch because the completion test in the loop needs it
		// again.
		if (isWord) {
			wordsCount = assignDao.findAssignWordsCount(assignmentid);
			Map<String, Object> map = new HashMap<>();
			map.put("classesId", classesid);
			map.put("areaid", _3eReqUserInfo.getAreaid());
			map.put("wordsCount", wordsCount);
			map.put("assignmentId", assignmentid);
			assignmentTaskStatusList = assignDao.findAssignmentTaskStatusOfWordV2(map);
		} else {
			for (Assigndetail assigndetail : assigndetailList) {
				lessonids.add(Integer.valueOf(assigndetail.getLessonid()));
			}
			Map<String, Object> map = new HashMap<>();
			map.put("classesId", classesid);
			map.put("areaid", _3eReqUserInfo.getAreaid());
			map.put("lessonIds", lessonids);
			map.put("page", requestInfo.getPage());
			map.put("assignmentId", assignment.getAssignmentid());
			assignmentTaskStatusList = assignDao.findAssignmentTaskStatusV2(map);

			Short[] pointCaseTypes = assignment.getPointCaseTypes();

			// Best-recording content is fetched only for assignments whose pointCaseTypes is
			// exactly [4].
			if (pointCaseTypes != null && pointCaseTypes.length == 1 && pointCaseTypes[0] == 4) {
				map.put("startTime", assignment.getStarttime());
				map.put("endTime", assignment.getEndtime());
				maxScoreJContents = assignDao.findMaxScoreJcontent(map);
			}

			for (AssignmentTaskStatus assignmentTaskStatus : assignmentTaskStatusList) {
				if (!StringUtils.isBlank(assignmentTaskStatus.getGoodVoice())) {
					assignmentTaskStatus.setGoodVoice(
							ServerConfig.getValue("ALIOSS.CDNURL") + "/" + assignmentTaskStatus.getGoodVoice());
				}
				// Practised counts above the number of assigned lessons are capped at that number
				// before the completion test.
				if (assignmentTaskStatus.getHowmuch() != null
						&& Integer.parseInt(assignmentTaskStatus.getHowmuch()) > lessonCount) {
					// 训练次数超过课文总数时按课文总数计
					assignmentTaskStatus.setHowmuch(String.valueOf(lessonCount));
				}

			}
		}
		// Class totals gathered in the loop; maxScore and minScore stay null until the first row
		// with an average.
		int completeNum = 0;
		int totalNum = assignmentTaskStatusList.size();
		Double maxScore = null;
		Double minScore = null;
		double avgAllScore = 0;
		int avgScoreNum = 0;
		List<_3EResClassAssignmentStatus> resultList = new ArrayList<>();
		for (AssignmentTaskStatus assignmentTaskStatus : assignmentTaskStatusList) {

			_3EResClassAssignmentStatus _3EResClassAssignmentStatus = new _3EResClassAssignmentStatus();
			_3EResClassAssignmentStatus.setLessoncount(lessonCount + "");

			ClassHelper.copyProperties(assignmentTaskStatus, _3EResClassAssignmentStatus);
			// For word assignments the percentage shown is the finished-words value from the
			// status row.
			if (isWord) {
				_3EResClassAssignmentStatus.setPercentage(assignmentTaskStatus.getFinishWords());
			}

			// Rows without a howmuch are neither complete nor part of the average.
			if (_3EResClassAssignmentStatus.getHowmuch() != null
					&& !"".equals(_3EResClassAssignmentStatus.getHowmuch())) {
				int howMuch = Integer.valueOf(_3EResClassAssignmentStatus.getHowmuch());
				int lesson = 0;
				if (isWord) {
					lesson = wordsCount;
				} else {
					lesson = Integer.valueOf(_3EResClassAssignmentStatus.getLessoncount());
				}
				// A student is complete when howmuch reaches the total. For example, 5 of 5
				// lessons counts; 4 of 5 does not.
				if (howMuch >= lesson) {
					completeNum++;
					_3EResClassAssignmentStatus.setIsComplete(1);
				}
				// Only students with total above 0 enter the class average, so unpractised
				// students do not pull it down.
				if (Integer.valueOf(_3EResClassAssignmentStatus.getTotal()) > 0) {
					avgAllScore += Double.parseDouble(_3EResClassAssignmentStatus.getAvgscore());
					avgScoreNum += 1;
				}
			}

			if (_3EResClassAssignmentStatus.getAvgscore() != null
					&& !"".equals(_3EResClassAssignmentStatus.getAvgscore())) {
				// maxScore tracks the highest maxscore, while minScore tracks the lowest formatted
				// average. Rows (max 90, average 80) and (max 95, average 70) give 95 and 70.
				double score = Double.parseDouble(_3EResClassAssignmentStatus.getMaxscore());
				double avgScore = NumberTool
						.formatScore(Double.parseDouble(_3EResClassAssignmentStatus.getAvgscore()));

				// The first row with an average seeds both trackers.
				if (maxScore == null) {
					maxScore = score;
					minScore = avgScore;
				} else {
					if (Double.compare(score, maxScore) > 0) {
						maxScore = score;
					}
					if (Double.compare(avgScore, minScore) < 0) {
						minScore = avgScore;
					}
				}
			}
			// The level is taken from the raw average, before blank values are defaulted to "0"
			// further down.
			_3EResClassAssignmentStatus.setLevel(_3EUtil.getLevel(_3EResClassAssignmentStatus.getAvgscore()));

			Short[] pointCaseTypes = assignment.getPointCaseTypes();
			if (pointCaseTypes != null && pointCaseTypes.length == 1 && pointCaseTypes[0] == 4) {
				for (MaxScoreJContent maxScoreJContent : maxScoreJContents) {
					if (maxScoreJContent.getUid().longValue() == _3EResClassAssignmentStatus.getStudentid()) {
						if (maxScoreJContent.getJContent().startsWith("{")) {
							_3EResClassAssignmentStatus.setAchivementId(0L);
						} else {
							JSONArray array = JSONArray.parseArray(maxScoreJContent.getJContent());
							if (array != null && array.size() > 0) {
								_3EResClassAssignmentStatus.setAchivementId(maxScoreJContent.getAchivementId());
							} else {
								_3EResClassAssignmentStatus.setAchivementId(0L);
							}
						}
					}
				}
			}

			// Each student gets a JSON-copied tree, as in classesassignmentstatusV3, so fills stay
			// per student.
			String jsonString = JSON.toJSONString(assignDetailBookVOS);
			List<AssignDetailBookVO> assignDetailBookVOS_final = JSON.parseArray(jsonString, AssignDetailBookVO.class);
			String jContentStr = assignmentTaskStatus.getjContent();
			if (jContentStr == null) {
				_3EResClassAssignmentStatus.setAssignDetailBooks(assignDetailBookVOS);
			} else {
				JSONObject jContent = JSONObject.parseObject(jContentStr);
				// 所有训练的总课文数
				int allNumber = 0;
				// 单个学生完成的总课文数
				int studentAllNumber = 0;
				// Per-lesson progress from lessonCompleted, with the same min(studentNum, number)
				// rule and rounded-down integer percentage as in classesassignmentstatusV3.
				if (jContent.containsKey("lessonCompleted")) {
					JSONArray lessonCompleted = jContent.getJSONArray("lessonCompleted");

					List<LessonCountVO> lessonCountVOList = JSONArray.parseArray(lessonCompleted.toJSONString(),
							LessonCountVO.class);

					List<AssignDetailUnitVO> units = assignDetailBookVOS_final.get(0).getUnits();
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
									lesson.setAchivementId(lessonCountVO.getAchivementId());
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
					_3EResClassAssignmentStatus.setPercentage(percentage + "%");

					_3EResClassAssignmentStatus.setAssignDetailBooks(assignDetailBookVOS_final);
				} else {

					// Without lessonCompleted, progress is rebuilt from finish statistics for the
					// assignment's point case types in its time window.
					Short[] pointCaseTypes2 = assignment.getPointCaseTypes();
					// 测评类型
					ArrayList<Integer> pointCaseTypes1 = new ArrayList<>();
					for (int i1 = 0; i1 < pointCaseTypes2.length; i1++) {
						int pointCaseType = pointCaseTypes2[i1];
						pointCaseTypes1.add(pointCaseType);
					}

					Map<String, Object> map_two = new HashMap<>();
					map_two.put("pointCaseTypes", pointCaseTypes1);
					map_two.put("uid", _3EResClassAssignmentStatus.getStudentid());
					map_two.put("assignmentId", assignment.getAssignmentid());
					map_two.put("areaId", _3eReqUserInfo.getAreaid());
					map_two.put("startTime", assignment.getStarttime());
					map_two.put("endTime", assignment.getEndtime());

					List<LessonCountVO> lessonCountVOList = finishAssignStatDao
							.getFinishAssignStatLessonNumAndScore(map_two);
					if (lessonCountVOList != null && lessonCountVOList.size() > 0) {
						List<AssignDetailUnitVO> units = assignDetailBookVOS_final.get(0).getUnits();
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
										lesson.setAchivementId(lessonCountVO.getAchivementId());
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
						_3EResClassAssignmentStatus.setPercentage(percentage + "%");

						_3EResClassAssignmentStatus.setAssignDetailBooks(assignDetailBookVOS_final);
					}

				}
			}

			VBaseUser vBaseUser = vBaseUserCacheDao.findById(_3EResClassAssignmentStatus.getStudentid());
			if (vBaseUser != null) {
				_3EResClassAssignmentStatus.setTruename(vBaseUser.getTruename());
				_3EResClassAssignmentStatus.setRecognizecode(vBaseUser.getRecognizecode());
			}
			_3EResClassAssignmentStatus.setAvgscore(
					StringUtils.isBlank(_3EResClassAssignmentStatus.getAvgscore()) ? "0" : _3EResClassAssignmentStatus.getAvgscore());
			_3EResClassAssignmentStatus.setMaxscore(
					StringUtils.isBlank(_3EResClassAssignmentStatus.getMaxscore()) ? "0" : _3EResClassAssignmentStatus.getMaxscore());
			String avg = StringUtils.isBlank(_3EResClassAssignmentStatus.getAvgscore())?"0":_3EResClassAssignmentStatus.getAvgscore();
			net.sf.json.JSONObject lessonRemark = null;
			// The SMART_REMARK table is read or rebuilt for each row, exactly as in the other
			// status reports.
			final String key = "SMART_REMARK";
			if (CacheHelper.hasKey(key)) {
				lessonRemark = net.sf.json.JSONObject.fromObject(CacheHelper.get(key));
			} else {
				List<Parameter> ptList = parameterDao.getAllParameters(18);
				net.sf.json.JSONArray jsonArray1 = new net.sf.json.JSONArray();
				net.sf.json.JSONArray jsonArray2 = new net.sf.json.JSONArray();
				net.sf.json.JSONArray jsonArray3 = new net.sf.json.JSONArray();
				net.sf.json.JSONArray jsonArray4 = new net.sf.json.JSONArray();

				for (Parameter parameter : ptList) {
					if (parameter.getValueint() == 1) {
						net.sf.json.JSONObject jsonObject1 = new net.sf.json.JSONObject();
						jsonObject1.put("maxScore", (int) parameter.getParalong());
						jsonObject1.put("minScore", parameter.getParaint());
						jsonObject1.put("str", parameter.getValuestr());
						jsonArray1.add(jsonObject1);
					} else if (parameter.getValueint() == 2) {
						net.sf.json.JSONObject jsonObject2 = new net.sf.json.JSONObject();
						jsonObject2.put("maxScore", (int) parameter.getParalong());
						jsonObject2.put("minScore", parameter.getParaint());
						jsonObject2.put("str", parameter.getValuestr());
						jsonArray2.add(jsonObject2);
					} else if (parameter.getValueint() == 3) {
						net.sf.json.JSONObject jsonObject3 = new net.sf.json.JSONObject();
						jsonObject3.put("maxScore", (int) parameter.getParalong());
						jsonObject3.put("minScore", parameter.getParaint());
						jsonObject3.put("str", parameter.getValuestr());
						jsonArray3.add(jsonObject3);
					} else if (parameter.getValueint() == 4) {
						net.sf.json.JSONObject jsonObject4 = new net.sf.json.JSONObject();
						jsonObject4.put("maxScore", (int) parameter.getParalong());
						jsonObject4.put("minScore", parameter.getParaint());
						jsonObject4.put("str", parameter.getValuestr());
						jsonArray4.add(jsonObject4);
					}
				}

				net.sf.json.JSONObject jsonObject = new net.sf.json.JSONObject();
				jsonObject.put("whole", jsonArray1);
				jsonObject.put("accuracy", jsonArray2);
				jsonObject.put("fluent", jsonArray3);
				jsonObject.put("intergrity", jsonArray4);
				lessonRemark = jsonObject;
				CacheHelper.put(key, lessonRemark.toString(), 2592000L);
			}

			// Non-negative averages, including 0, get a remark.
			if(Double.parseDouble(avg) >= 0) {
				String remark = _3EUtil.getRemark(StringUtils.isBlank(_3EResClassAssignmentStatus.getAvgscore()) ? "0":_3EResClassAssignmentStatus.getAvgscore(), 
						StringUtils.isBlank(_3EResClassAssignmentStatus.getAvgAccuracy()) ? "0" : _3EResClassAssignmentStatus.getAvgAccuracy(),
						StringUtils.isBlank(_3EResClassAssignmentStatus.getAvgFluent()) ? "0" : _3EResClassAssignmentStatus.getAvgFluent(),
						StringUtils.isBlank(_3EResClassAssignmentStatus.getAvgIntegrity()) ? "0" : _3EResClassAssignmentStatus.getAvgIntegrity(),
						lessonRemark);
				_3EResClassAssignmentStatus.setRemark(remark);	
			}else {
			    _3EResClassAssignmentStatus.setRemark("");
			}

			resultList.add(_3EResClassAssignmentStatus);
		}
		// Totals are set once after the loop; the incomplete count is totalNum minus completeNum.
		result.setCompleteNum(completeNum);
		result.setTotalNum(totalNum);
		result.setInCompleteNum(totalNum - completeNum);
		// With no row carrying an average, both extremes are reported as 0.0.
		result.setMaxScore(Optional.ofNullable(maxScore).orElse(0.0));
		result.setMinScore(Optional.ofNullable(minScore).orElse(0.0));
		// The class average divides by the number of practised students; with none it is 0.0
		// instead of a division by zero.
		if (avgScoreNum == 0) {
			result.setAvgScore(0.0);
		} else {
			result.setAvgScore(NumberTool.formatScore(avgAllScore / avgScoreNum));
		}
		result.setList(resultList);
		return result;
	}


	/**
	 * 用户已购课程中最晚的结束时间距当前的分钟数
	 * @param uid
	 * @return 剩余时间（返回分钟数）
	 * @throws SysException
	 * @throws ParseException
	 */
	public int getRemainderminute(long uid) throws SysException, ParseException {
		// Minutes from now to the latest end time among the user's purchased courses; positive
		// while one is still running, 0 or negative once all have ended.
		List<UserOwnLesson> list = vBaseUserDao.findUserGoodsDate(uid);
		// biggestDate stays null when the user owns nothing, which gives 0 below.
		Date biggestDate = null;
		for (UserOwnLesson userOwnLesson : list) {
			if (biggestDate == null) {
				biggestDate = userOwnLesson.getEndtime();
			} else {
				// Keeps the latest end time; each owned course must have one.
				if (userOwnLesson.getEndtime().getTime() > biggestDate.getTime()) {
					biggestDate = userOwnLesson.getEndtime();
				}
			}
		}
		if (biggestDate == null) {
			return 0;
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Both times are round-tripped through a seconds-precision format, which drops their
			// milliseconds before the subtraction.
			Date smdate = sdf.parse(sdf.format(new Date()));
			biggestDate = sdf.parse(sdf.format(biggestDate));
			Calendar cal = Calendar.getInstance();
			cal.setTime(smdate);
			long time1 = cal.getTimeInMillis();
			cal.setTime(biggestDate);
			long time2 = cal.getTimeInMillis();
			// Whole minutes, truncated toward zero: 90 min 30 s left gives 90, and an end 2 hours
			// ago gives -120. parseInt throws NumberFormatException if the count falls outside the
			// int range.
			long between_minutes = (time2 - time1) / (1000 * 60);
			return Integer.parseInt(String.valueOf(between_minutes));
		}

	}


	//--------------------------以下为对作业的点评--------------------------------

	@Override
	public AssignComm doAssignmentcommentV2(RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo, _3EReqAssignmentComment _3eReqAssignmentComment) throws SysException, BizException {
		// Creates or edits a teacher comment on an assignment for one object. Ids arrive as
		// strings and non-numeric values make parseInt or parseLong throw.
		int assignmentId=Integer.parseInt(_3eReqAssignmentComment.getAssignmentId());
		long objectId=Long.parseLong(_3eReqAssignmentComment.getObjectId());
		int assignCommId=_3eReqAssignmentComment.getAssignCommId();
		int toObject=_3eReqAssignmentComment.getToObject();
		// toObject must be 1 or 2; every other value is refused.
		if(toObject<1||toObject>2) throw new BizException( "非法操作");
		// A voice other than "" needs a voicelen of at least 1. A null voice is not equal to "",
		// so it needs one too.
		if(!"".equals(_3eReqAssignmentComment.getVoice())&&_3eReqAssignmentComment.getVoicelen()<1)
			throw new BizException("声音时长错误");

		// assignCommId 0 means create; any other value edits that comment.
		if(assignCommId==0)//新增
		{
			AssignComm assignComm=new AssignComm();
			assignComm.setAssignmentId(assignmentId);
			assignComm.setTeacherId(_3eReqUserInfo.getStudentid());
			assignComm.setToObject(toObject);
			assignComm.setObjectId(objectId);
			assignComm.setCreated(new Date());
			assignComm.setDescription(_3eReqAssignmentComment.getContent());
			assignComm.setVoice(_3eReqAssignmentComment.getVoice());
			assignComm.setVoicelen(_3eReqAssignmentComment.getVoicelen());
			assignComm.setStatus(1);
			// The new comment's id comes from the sequence before saving.
			assignComm.setAssignCommId(assignCommDao.getNextSeq());
			assignCommDao.doSave(assignComm);
			// The voice becomes a download URL only on the returned object, after the stored path
			// has been saved.
			assignComm.setVoice(_7NClient.genDownLoadUrl(assignComm.getVoice(), 0L));
			return assignComm;
		}
		else//修改
		{
			// Editing changes only text, voice and voice length, and this path returns null.
			AssignComm assignComm=assignCommDao.getAssignCommByPk(assignCommId);
			assignComm.setDescription(_3eReqAssignmentComment.getContent());
			 assignComm.setVoice(_3eReqAssignmentComment.getVoice());
			assignComm.setVoicelen(_3eReqAssignmentComment.getVoicelen());
			assignCommDao.doUpdate(assignComm);
			return null;
		}
	}


	@Override
	public AssignCommDto doCustomizeAssignmentCommentV1(RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo, _3EReqAssignmentComment _3eReqAssignmentComment) throws SysException, BizException {
		// Custom-assignment version of doAssignmentcommentV2 that also stores a tier and a badge;
		// the voice-length check is not made here.
		int assignmentId = Integer.parseInt(_3eReqAssignmentComment.getAssignmentId());
		long objectId = Long.parseLong(_3eReqAssignmentComment.getObjectId());
		int assignCommId = _3eReqAssignmentComment.getAssignCommId();
		int toObject = _3eReqAssignmentComment.getToObject();
		if (toObject < 1 || toObject > 2) throw new BizException("非法操作");

		// assignCommId 0 creates a comment; any other value edits that comment.
		if (assignCommId == 0)//新增
		{
			AssignCommDto assignComm = new AssignCommDto();
			
			assignComm.setAssignmentId(assignmentId);
			assignComm.setTeacherId(_3eReqUserInfo.getStudentid());
			assignComm.setToObject(toObject);
			assignComm.setObjectId(objectId);
			assignComm.setCreated(new Date());
			assignComm.setDescription(_3eReqAssignmentComment.getContent());
			assignComm.setVoice(_3eReqAssignmentComment.getVoice());
			assignComm.setVoicelen(_3eReqAssignmentComment.getVoicelen());
			assignComm.setTier(_3eReqAssignmentComment.getTier());
			assignComm.setBadge(_3eReqAssignmentComment.getBadge());
			assignComm.setStatus(1);
			// The id is drawn from the sequence before doSaveCustomize, so the returned DTO
			// carries it.
			assignComm.setAssignCommId(assignCommDao.getNextSeq());
			assignCommDao.doSaveCustomize(assignComm);
			//当前阶段与徽章存在为0
			if(_3eReqAssignmentComment.getTier() == 0 || _3eReqAssignmentComment.getBadge() == 0) {
				//0为未更改阶段
				if(_3eReqAssignmentComment.getTier() == 0) {
					// After the insert, a requested tier of 0 makes a separate doUpdateTier call
					// on the new comment.
					assignCommDao.doUpdateTier(assignComm);
				}
				//0为未获取徽章
				if(_3eReqAssignmentComment.getBadge() == 0) {
					// Likewise, a requested badge of 0 makes a separate doUpdateBadge call.
					assignCommDao.doUpdateBadge(assignComm);
				}
			}
			
				
			return assignComm;
		}
		else//修改
		{
			// Edits copy the stored comment into a DTO by property names and then overwrite text,
			// voice, tier and badge with the request's values.
			AssignComm assignComm = assignCommDao.getAssignCommByPk(assignCommId);
			AssignCommDto assignCommDto = new AssignCommDto();
			ClassHelper.copyProperties(assignComm, assignCommDto);
			assignCommDto.setDescription(_3eReqAssignmentComment.getContent());
			assignCommDto.setVoice(_3eReqAssignmentComment.getVoice());
			assignCommDto.setVoicelen(_3eReqAssignmentComment.getVoicelen());
			assignCommDto.setTier(_3eReqAssignmentComment.getTier());
			assignCommDto.setBadge(_3eReqAssignmentComment.getBadge());
			assignCommDao.doUpdateCustomize(assignCommDto);
			return null;
		}
	}


	@Override
	public List<_3EResClassAssignmentStatus> assignmentresult(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignmentResult _3eReqAssignmentResult) throws SysException, BizException, ParseException {
		// Lists students' results in a class for the chosen book content over a date window, with
		// names, formatted scores and a compliance flag.
		long classesid = Long.valueOf(_3eReqAssignmentResult.getClassesid());
		Classes classes = classesCacheDao.findClassesByID(classesid);
		if (classes == null) {
			throw new BizException("找不到班级信息");
		}
		int bookid = Integer.valueOf(_3eReqAssignmentResult.getBookid());
		List<Integer> lessonids = new ArrayList<Integer>();
		// The search mode decides the id list. B takes all lessons of the book, U all lessons of
		// the listed units, L the listed lesson ids, and W the unit ids themselves. An unknown
		// mode leaves the list empty.
		if ("B".equals(_3eReqAssignmentResult.getSearchmode())) {
			List<Lesson> lessons = lessonDao.findBookLessonsByBookID(bookid);
			for (Lesson lesson : lessons) {
				lessonids.add(lesson.getLessonid());
			}
		} else if ("U".equals(_3eReqAssignmentResult.getSearchmode())) {
			String unitstr = _3eReqAssignmentResult.getUnitids();
			String[] units = unitstr.split(",");
			for (String unit : units) {
				// A unit id that does not parse or does not load is printed and skipped, so the
				// other units still count.
				try {
					int unitid = Integer.valueOf(unit);
					List<Lesson> lessons = lessonDao.findUnitLessonsByUnitID(unitid);
					for (Lesson lesson : lessons) {
						lessonids.add(lesson.getLessonid());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if ("L".equals(_3eReqAssignmentResult.getSearchmode())) {
			String lessonidstr = _3eReqAssignmentResult.getLessonids();
			String[] lessonidsTMP = lessonidstr.split(",");
			for (String lessonid : lessonidsTMP) {
				try {
					// Lesson ids that do not parse are printed and skipped.
					lessonids.add(Integer.valueOf(Integer.valueOf(lessonid)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else if ("W".equals(_3eReqAssignmentResult.getSearchmode())){
			String unitstr = _3eReqAssignmentResult.getUnitids();
			String[] units = unitstr.split(",");
			for (String unit : units) {
				try {
					int unitid = Integer.valueOf(unit);
					lessonids.add(unitid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// lessonCount is the size of the id list. For example, two units of 4 and 3 lessons give
		// 7.
		int lessonCount = lessonids.size();
		List<_3EResClassAssignmentStatus> resultList = new ArrayList<_3EResClassAssignmentStatus>();
		// The window runs from the first second of the start day to the last second of the end
		// day.
		Date starttime = DateUtil.convertStrToDate(_3eReqAssignmentResult.getStarttime() + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
		Date endtime = DateUtil.convertStrToDate(_3eReqAssignmentResult.getEndtime() + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
		Map<String, Object> map = new HashMap<>();
		map.put("startTime", starttime);
		map.put("endTime", endtime);
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("classesId", classesid);
		map.put("lessonIds", lessonids);
		map.put("page", requestInfo.getPage());
		List<AssignmentTaskStatus> assignmentTaskStatusList;
		// W uses the word-status query, with the unit ids as its filter.
		if("W".equals(_3eReqAssignmentResult.getSearchmode())) {
			assignmentTaskStatusList = assignDao.findAssignmentTaskStatusOfWord(map);
		}else{
			assignmentTaskStatusList = assignDao.findAssignmentTaskStatus(map);
		}

		//AssignmentTaskStatus==>_3EResClassAssignmentStatus
		for (AssignmentTaskStatus assignmentTaskStatus : assignmentTaskStatusList) {
			_3EResClassAssignmentStatus classAssignmentStatus = new _3EResClassAssignmentStatus();
			ClassHelper.copyProperties(assignmentTaskStatus, classAssignmentStatus);
			// lessoncount is set after the copy, so it always reflects the id list here.
			classAssignmentStatus.setLessoncount(lessonCount + "");
			VBaseUser vBaseUser = vBaseUserCacheDao.findById(classAssignmentStatus.getStudentid());
			if (vBaseUser != null) {
				classAssignmentStatus.setTruename(vBaseUser.getTruename());
				classAssignmentStatus.setRecognizecode(vBaseUser.getRecognizecode());
			}
			classAssignmentStatus.setAvgscore(StringUtils.isBlank(classAssignmentStatus.getAvgscore()) ? "0" : classAssignmentStatus.getAvgscore());
			classAssignmentStatus.setMaxscore(StringUtils.isBlank(classAssignmentStatus.getMaxscore()) ? "0" : classAssignmentStatus.getMaxscore());
			String lasttime = classAssignmentStatus.getLasttime();
			// A blank lasttime becomes "未完成" and a long one is cut to its first 19 characters.
			lasttime = StringUtils.isBlank(lasttime) ? "未完成" : lasttime.length() > 19 ? lasttime.substring(0, 19) : lasttime;
			// formatScore runs after the "0" default, so every row gets a formatted average
			// string.
			classAssignmentStatus.setAvgscore(NumberTool.formatScore(classAssignmentStatus.getAvgscore()) + "");
			classAssignmentStatus.setLasttime(lasttime);
			/** start 是否显示依从性 */
			HashMap<String,Object> map2 = new HashMap<>();
			map2.put("paratype", 32);
			map2.put("paralong", _3eReqUserInfo.getSchoolid());
			// A type-32 parameter for the caller's school turns the compliance view on. It is then
			// shown only for students with no running course (remaining minutes 0 or less);
			// without the parameter it stays hidden.
			Parameter parameterByParaIntAndType = parameterDao.getParameterByParaLongAndTypeMap(map2);
			if(parameterByParaIntAndType != null) {
				//获取剩余时长
				int remainderminute = getRemainderminute(classAssignmentStatus.getStudentid());
				if(remainderminute > 0) {
					classAssignmentStatus.setIsShowCompliance(0);
				}else {
					classAssignmentStatus.setIsShowCompliance(1);
				}
			}else {
				classAssignmentStatus.setIsShowCompliance(0);
			}
			/** end  是否显示依从性*/
			resultList.add(classAssignmentStatus);
		}
		return resultList;
	}


	@Override
	public List<AssignComm> assignCommResult(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
                                             _3EReqAssignmentComment _3eReqAssignmentComment) throws SysException, BizException {
		// Ids arrive as strings; non-numeric values make the parse calls throw.
		int assignmentId=Integer.parseInt(_3eReqAssignmentComment.getAssignmentId());
		long objectId=Long.parseLong(_3eReqAssignmentComment.getObjectId());
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("assignmentId", assignmentId);
		map.put("objectId",objectId);
		List<AssignComm> list=null;
		// Query type A reads the comments of the class on this assignment and B those of one
		// object; every other type is refused.
		if("A".equals(_3eReqAssignmentComment.getQueryType()))
			list=assignCommDao.getAssignCommsByClassesIdWithAssignmentId(map);
		else if("B".equals(_3eReqAssignmentComment.getQueryType()))
			list=assignCommDao.getAssignCommsByObjectId(map);
		else
			throw new BizException("错误查询");


		// Each comment's voice path becomes a download URL, and its medias are resolved by
		// getUrlMedias.
		if(list.size()>0) {// 存在点评信息，则返回下载地址
			for (AssignComm assignComm : list) {
				assignComm.setVoice(_7NClient.genDownLoadUrl(assignComm.getVoice(), 0L));
				assignComm.setMedias(getUrlMedias(assignComm.getMedias()));
			}
		}
		return list;
	}


	@Override
	public void doAssignmentDelay(RequestInfo requestInfo,
			_3EReqUserInfo reqUserInfo,
			_3EReqAssignDelay _3eReqAssignDelay) throws SysException, BizException, ParseException {

		// Extends an assignment's end date, then writes fresh finish statistics for every student
		// of the linked classes within the new window.
		Assignment assignment = assignDao.findAssignment(Integer.valueOf(_3eReqAssignDelay.getAssignmentid()));
		// Only the creator or a super teacher may extend it.
		if (reqUserInfo.getStudentid() != assignment.getTeacherid()) {
			checkSuperTeacher(reqUserInfo.getStudentid(), "没有延期该训练的权限");
		}

		// The delay window is measured from the assignment's creation time, not its current end
		// time.
		Date delayDate = assignment.getCreated();
		Date now = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(delayDate);
		// The allowed window depends on the month of creation: January, February, July or August
		// allow 60 days, June or December 90 days, and any other month 30 days. For example, an
		// assignment created in March and now 31 days old is refused.
		int month = calendar.get(Calendar.MONTH)+1;
		// 1 2 7 8
		if(month == 1
				|| month == 2
				|| month == 7
				|| month == 8){
			// 1000L*3600*24*60 ms is 60 days; the long literal keeps the product of 5,184,000,000
			// from overflowing int.
			if(now.getTime()-delayDate.getTime() > 1000L*3600*24*60)		throw new BizException("抱歉，此训练已超出可延期范围") ;
		}else if(month == 6
				|| month == 12){      //6 12
			if(now.getTime()-delayDate.getTime() > 1000L*3600*24*90)		throw new BizException("抱歉，此训练已超出可延期范围") ;
		}else{   // 其他月份
			if(now.getTime()-delayDate.getTime() > 1000L*3600*24*30)		throw new BizException("抱歉，此训练已超出可延期范围") ;
		}

		// The requested date gets 23:59:59 appended before parsing, so the new end is that day's
		// last second.
		String changetime = _3eReqAssignDelay.getChangetime();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		Date date = simpleDateFormat.parse(changetime + " 23:59:59");
		assignment.setEndtime(date);

		// The new end time is saved first; the statistics refresh below reads
		// assignment.getEndtime() as its window end.
		assignDao.doUpdateAssignment(assignment);

        //清空缓存中的已有训练任务
        Map<String, Object> map = new HashMap<>();
        map.put("assignmentId", assignment.getAssignmentid());
        map.put("areaid", reqUserInfo.getAreaid());
        // One map is shared by every query below. classesid is overwritten for each class, so it
        // holds the last class id when the statistics queries run.
        List<Assigntoclass> assigntoclassList = assignDao.findAssigntoclass(map);
        // Students of all linked classes are merged into a set, so a student in two of them is
        // processed once.
        Set<Long> studentIds = new HashSet<>();
        for (Assigntoclass assigntoclass : assigntoclassList) {
            Long classesId = assigntoclass.getClassesid();
            map.put("classesid", classesId);
            //清空老代码中的已有训练任务
            String key = "pad_classownassign_" + classesId;
            if (CacheHelper.hasKey(key)) {
                CacheHelper.del(key);
            }
            List<Student> students = studentDao.findStudentTruenameByclassesid(map);
            for (Student student : students) {
                studentIds.add(student.getStudentid());
            }
        }
        if (assignment.getAssigntype().equals("W")) {
            // For W, the assignment's word ids define both the statistics lookup and lessoncount.
            List<Integer> wordsIds = finishAssignStatDao.getAssignWordsIdByAssignmentId(map);
            int lessonCount = wordsIds.size();
            for (Long studentId : studentIds) {
                FinishAssignStat finishAssignStat = null;
                map.put("uid", studentId);
                map.put("wordsIds", wordsIds);
                map.put("startTime", assignment.getStarttime());
                map.put("endTime", assignment.getEndtime());
                finishAssignStat = finishAssignStatDao.getFinishAssignStatByWordsIds(map);
                // A found statistics row is tagged with this assignment, its lesson count, its
                // content and a formatted average, then passed to insertFinishAssignStat. Students
                // without activity in the window get no row.
                if (finishAssignStat != null) {
                    finishAssignStat.setAssignmentid(assignment.getAssignmentid());
                    finishAssignStat.setLessoncount(lessonCount);
                    finishAssignStat.setContent(assignment.getContent());
                    finishAssignStat.setAvgscore(NumberTool.formatScore(Double.valueOf(finishAssignStat.getAvgscore())));
					finishAssignStatDao.insertFinishAssignStat(finishAssignStat);
                }
            }
        } else if (assignment.getAssigntype().equals("L")) {
            // For L, the assignment's lesson ids and point case types filter the statistics.
            List<Integer> lessonIds = finishAssignStatDao.getAssignLessonIdByAssignmentId(map);
            int lessonCount = lessonIds.size();
            for (Long studentId : studentIds) {
                FinishAssignStat finishAssignStat = null;
                map.put("uid", studentId);
                map.put("lessonIds", lessonIds);
                map.put("startTime", assignment.getStarttime());
                map.put("endTime", assignment.getEndtime());
				map.put("pointCaseTypes", assignment.getPointCaseTypes());
                finishAssignStat = finishAssignStatDao.getFinishAssignStatByLessonIds(map);
                if (finishAssignStat != null) {
                	// A uuid found for the same lessons replaces the one the statistics row came
                	// with.
                	String uuid = finishAssignStatDao.getFinishAssignStatsUUIDByLessonIds(map);
                	if(uuid != null) {
                		finishAssignStat.setUuid(uuid);
                	}

                    finishAssignStat.setAssignmentid(assignment.getAssignmentid());
                    finishAssignStat.setLessoncount(lessonCount);
                    finishAssignStat.setContent(assignment.getContent());
                    finishAssignStat.setAvgscore(NumberTool.formatScore(Double.valueOf(finishAssignStat.getAvgscore())));
					finishAssignStatDao.insertFinishAssignStat(finishAssignStat);
                }
            }
        }
	}


    @Override
    public void doAssignmentDelayV2(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAssignDelay assignDelay)
            throws SysException, BizException, ParseException {
        // 1、获取训练对象
        Assignment assignment = assignDao.findAssignment(Integer.valueOf(assignDelay.getAssignmentid()));
        // Only the creator or a super teacher may extend the assignment.
        if (userInfo.getStudentid() != assignment.getTeacherid()) {
            checkSuperTeacher(userInfo.getStudentid(), "没有延期该训练的权限");
        }
        // 2、校验日期
        Date delayDate = assignment.getCreated();
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(delayDate);
        int i = calendar.get(Calendar.MONTH) + 1;
        if (i == 1 || i == 2 || i == 7 || i == 8) {
            // 5184000000 ms is 60 days, 7776000000 ms is 90 days and 2592000000 ms is 30 days, the
            // same windows doAssignmentDelay uses for the same months.
            if (now.getTime() - delayDate.getTime() > 5184000000L) {
                throw new BizException("抱歉，此训练已超出可延期范围");
            }
        } else if (i == 6 || i == 12) {
            if (now.getTime() - delayDate.getTime() > 7776000000L) {
                throw new BizException("抱歉，此训练已超出可延期范围");
            }
        } else {
            if (now.getTime() - delayDate.getTime() > 2592000000L) {
                throw new BizException("抱歉，此训练已超出可延期范围");
            }
        }

        // 3、变更结束时间并保存
        String changetime = assignDelay.getChangetime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date date = simpleDateFormat.parse(changetime + " 23:59:59");
        assignment.setEndtime(date);
        assignDao.doUpdateAssignment(assignment);
        // Besides the class lists, the assignment's own PAD_ASSIGNMENT_<id> cache entry is deleted
        // after the update.
        String assignKey = "PAD_ASSIGNMENT_" + assignment.getAssignmentid();
        if (CacheHelper.hasKey(assignKey)) {
            CacheHelper.del(assignKey);
        }
        // 4、更新训练成绩信息（链接不变，结束日期改变，训练成绩统计表中数据更新）
        Map<String, Object> map = new HashMap<>();
        map.put("assignmentId", assignment.getAssignmentid());
        map.put("areaid", userInfo.getAreaid());
        // The map is shared by the queries below, so classesid ends as the last class's id, as in
        // doAssignmentDelay.
        List<Assigntoclass> assigntoclassList = assignDao.findAssigntoclass(map);
        Set<Long> studentIds = new HashSet<>();
        for (Assigntoclass assigntoclass : assigntoclassList) {
            Long classesId = assigntoclass.getClassesid();
            map.put("classesid", classesId);
            String key = "pad_classownassign_" + classesId;
            if (CacheHelper.hasKey(key)) {
                CacheHelper.del(key);
            }
            // 4.1、根据班级ID获取学生
            List<Student> students = studentDao.findStudentTruenameByclassesid(map);
            for (Student student : students) {
                Long id = student.getStudentid();
                studentIds.add(id);
            }
        }
        if (assignment.getAssigntype().equals("W")) {
            List<Integer> wordsIds = finishAssignStatDao.getAssignWordsIdByAssignmentId(map);
            int lessonCount = wordsIds.size();
            for (Long studentId : studentIds) {
                FinishAssignStat finishAssignStat = null;
                map.put("uid", studentId);
                map.put("wordsIds", wordsIds);
                map.put("startTime", assignment.getStarttime());
                map.put("endTime", assignment.getEndtime());
                // 更新该学生最新的训练信息
                finishAssignStat = finishAssignStatDao.getFinishAssignStatByWordsIds(map);
                if (finishAssignStat != null) {
                    finishAssignStat.setAssignmentid(assignment.getAssignmentid());
                    finishAssignStat.setLessoncount(lessonCount);
                    finishAssignStat.setContent(assignment.getContent());
                    // 格式化平均分
                    finishAssignStat.setAvgscore(NumberTool.formatScore(Double.valueOf(finishAssignStat.getAvgscore())));
                    finishAssignStatDao.insertFinishAssignStat(finishAssignStat);
                }
            }
        } else if (assignment.getAssigntype().equals("L")) {
            List<Integer> lessonIds = finishAssignStatDao.getAssignLessonIdByAssignmentId(map);
            int lessonCount = lessonIds.size();
            for (Long studentId : studentIds) {
                FinishAssignStat finishAssignStat = null;
                map.put("uid", studentId);
                map.put("lessonIds", lessonIds);
                map.put("startTime", assignment.getStarttime());
                map.put("endTime", assignment.getEndtime());
                map.put("pointCaseTypes", assignment.getPointCaseTypes());
                // 更新该学生最新的训练信息
                finishAssignStat = finishAssignStatDao.getFinishAssignStatByLessonIds(map);
                if (finishAssignStat != null) {
                    // A uuid found for the same lessons replaces the row's own.
                    String uuid = finishAssignStatDao.getFinishAssignStatsUUIDByLessonIds(map);
                    if (uuid != null) {
                        finishAssignStat.setUuid(uuid);
                    }
                    // Per-lesson progress is gathered for this student with the assignment's point
                    // case types and window, and stored in jContent as lessonCompleted.
                    HashMap<String, Object> map_two = new HashMap<>();
                    map_two.put("pointCaseTypes", assignment.getPointCaseTypes());
                    map_two.put("uid", studentId);
                    map_two.put("assignmentId", assignment.getAssignmentid());
                    map_two.put("areaId", userInfo.getAreaid());
                    map_two.put("startTime", assignment.getStarttime());
                    map_two.put("endTime", assignment.getEndtime());
                    List<LessonCountVO> lessonCompleted = finishAssignStatDao.getFinishAssignStatLessonNumAndScore(map_two);
                    if (lessonCompleted != null && lessonCompleted.size() > 0) {
                        net.sf.json.JSONObject jsonObject = new net.sf.json.JSONObject();
                        jsonObject.put("lessonCompleted", net.sf.json.JSONArray.fromObject(lessonCompleted));
                        finishAssignStat.setjContent(jsonObject);
                        // completecount counts lessons where studentNum reaches number. For
                        // example, 3 lessons with 2 reached give 2.
                        int completeCount = 0;
                        for (LessonCountVO lessonCountVO : lessonCompleted) {
                            if (lessonCountVO.getStudentNum() >= lessonCountVO.getNumber()) {
                                completeCount++;
                            }
                        }
                        finishAssignStat.setCompletecount(completeCount);
                    } else {
                        // No progress stores an empty lessonCompleted array and a completecount of
                        // 0.
                        net.sf.json.JSONObject jsonObject = new net.sf.json.JSONObject();
                        jsonObject.put("lessonCompleted", new net.sf.json.JSONArray());
                        finishAssignStat.setjContent(jsonObject);
                        finishAssignStat.setCompletecount(0);
                    }
                    finishAssignStat.setAssignmentid(assignment.getAssignmentid());
                    finishAssignStat.setLessoncount(lessonCount);
                    finishAssignStat.setContent(assignment.getContent());
                    // 格式化平均分
                    finishAssignStat.setAvgscore(NumberTool.formatScore(Double.valueOf(finishAssignStat.getAvgscore())));
                    finishAssignStatDao.insertFinishAssignStat(finishAssignStat);
                }
            }
        }
    }


    @Override
    public List<AssignComm> doAssignmentCommentBatchV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
            _3EReqAssignmentComment eReqAssignmentComment) throws BizException, SysException {
        // 1、获取相关参数
        int assignmentId = Integer.parseInt(eReqAssignmentComment.getAssignmentId());
        // "##" markers are removed from both id lists. An empty comment-id list means create;
        // "".split(",") still yields one empty element, which is why the branch tests the string
        // instead of the array.
        String studentIdsStr = eReqAssignmentComment.getStudentIdsStr().replaceAll("##", "");
        String[] studentSplit = studentIdsStr.split(",");
        String assignCommIdsStr = eReqAssignmentComment.getAssignCommIdsStr().replaceAll("##", "");
        String[] assignCommIdSplit = assignCommIdsStr.split(",");
        // toObject must be 1 or 2.
        int toObject = eReqAssignmentComment.getToObject();
        if(toObject<1 || toObject>2) {
            throw new BizException("非法操作");
        }
        // A voice other than "" needs a voice length of at least 1; a null voice also needs one.
        if (!"".equals(eReqAssignmentComment.getVoice())) {
            if (eReqAssignmentComment.getVoicelen() < 1) {
                throw new BizException("声音时长错误");
            }
        }
        // 2、对导师留言进行批量编辑
        if (assignCommIdsStr == null || assignCommIdsStr.length() == 0) {
            // 2.1 没有assignCommId为新增
            List<AssignComm> assignComms = new ArrayList<>();

            // One comment per student id, all with the same text and voice. An empty student list
            // fails in Long.valueOf("") before anything is saved.
            for (int i = 0; i < studentSplit.length; i++) {
                AssignComm assignComm = new AssignComm();
                assignComm.setAssignmentId(assignmentId);
                assignComm.setTeacherId(eReqUserInfo.getStudentid());
                assignComm.setToObject(toObject);
                assignComm.setObjectId(Long.valueOf(studentSplit[i]));
                assignComm.setCreated(new Date());
                assignComm.setDescription(eReqAssignmentComment.getContent());
                assignComm.setVoice(eReqAssignmentComment.getVoice());
                assignComm.setVoicelen(eReqAssignmentComment.getVoicelen());
                assignComm.setStatus(1);
                // Each comment draws its own sequence id before being saved.
                assignComm.setAssignCommId(assignCommDao.getNextSeq());
                assignCommDao.doSave(assignComm);
                // Voice download URLs are set only on the returned objects, after saving.
                assignComm.setVoice(_7NClient.genDownLoadUrl(assignComm.getVoice(), 0L));
                assignComms.add(assignComm);
            }
            return assignComms;
        } else {
            // 2.2 如果带assignCommId参数为编辑
            for (int i = 0; i < assignCommIdSplit.length; i++) {
                // Each listed comment id is loaded and edited with the same content, voice and
                // length; this path returns null.
                AssignComm assignComm = assignCommDao.getAssignCommByPk(Integer.valueOf(assignCommIdSplit[i]));
                assignComm.setDescription(eReqAssignmentComment.getContent());
                assignComm.setVoice(eReqAssignmentComment.getVoice());
                assignComm.setVoicelen(eReqAssignmentComment.getVoicelen());
                assignCommDao.doUpdate(assignComm);
            }
            return null;
        }
    }


    @Override
    public List<AssignCommDto> doCustomizeAssignmentCommentBatchV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
            _3EReqAssignmentComment eReqAssignmentComment) throws BizException {
        // 1、获取相关参数
        int assignmentId = Integer.parseInt(eReqAssignmentComment.getAssignmentId());
        // Batch version of doCustomizeAssignmentCommentV1: it creates one comment per student, or
        // edits each listed comment, with tier and badge.
        String studentIdsStr = eReqAssignmentComment.getStudentIdsStr().replaceAll("##", "");
        String[] studentSplit = studentIdsStr.split(",");
        String assignCommIdsStr = eReqAssignmentComment.getAssignCommIdsStr().replaceAll("##", "");
        String[] assignCommIdSplit = assignCommIdsStr.split(",");
        int toObject = eReqAssignmentComment.getToObject();
        if(toObject<1 || toObject>2) {
            throw new BizException("非法操作");
        }
        // 2、对导师留言进行批量编辑
        if (assignCommIdsStr == null || assignCommIdsStr.length() == 0) {
            // 2.1 没有assignCommId为新增
            List<AssignCommDto> assignComms = new ArrayList<>();

            // Each new comment gets its own sequence id and a tier and badge resolved against the
            // student's last comment.
            for (int i = 0; i < studentSplit.length; i++) {
                AssignCommDto assignComm = new AssignCommDto();
                assignComm.setAssignmentId(assignmentId);
                assignComm.setTeacherId(eReqUserInfo.getStudentid());
                assignComm.setToObject(toObject);
                assignComm.setObjectId(Long.valueOf(studentSplit[i]));
                assignComm.setCreated(new Date());
                assignComm.setDescription(eReqAssignmentComment.getContent());
                assignComm.setVoice(eReqAssignmentComment.getVoice());
                assignComm.setVoicelen(eReqAssignmentComment.getVoicelen());
                assignComm.setStatus(1);
                assignComm.setAssignCommId(assignCommDao.getNextSeq());
                // get last AssignComm about same student
                Map<String, Object> map = new HashMap<>();
                map.put("assignmentId", assignmentId);
                map.put("objectId", Long.valueOf(studentSplit[i]));
                // The latest earlier comment of this student on this assignment supplies the
                // values to keep.
                AssignComm last = assignCommDao.getLastAssignComm(map);

                // -1 means keep. Tier and badge each take the request's value unless it is -1;
                // then they take the last comment's value, or 0 when there is none. For example,
                // tier -1 and badge 3 with a previous tier of 2 store tier 2 and badge 3.
                if (eReqAssignmentComment.getTier() == -1 && eReqAssignmentComment.getBadge() == -1) {
                    if (last != null) {
                        assignComm.setTier(last.getTier());
                        assignComm.setBadge(last.getBadge());
                    } else {
                        assignComm.setTier(0);
                        assignComm.setBadge(0);
                    }

                } else if (eReqAssignmentComment.getTier() == -1 && eReqAssignmentComment.getBadge() != -1) {
                    if (last != null) {
                        assignComm.setTier(last.getTier());
                        assignComm.setBadge(eReqAssignmentComment.getBadge());
                    } else {
                        assignComm.setTier(0);
                        assignComm.setBadge(eReqAssignmentComment.getBadge());
                    }

                } else if (eReqAssignmentComment.getTier() != -1 && eReqAssignmentComment.getBadge() == -1) {
                    if (last != null) {
                        assignComm.setTier(eReqAssignmentComment.getTier());
                        assignComm.setBadge(last.getBadge());
                    } else {
                        assignComm.setTier(eReqAssignmentComment.getTier());
                        assignComm.setBadge(0);
                    }
                } else if (eReqAssignmentComment.getTier() != -1 && eReqAssignmentComment.getBadge() != -1) {
                    if (last != null) {
                        assignComm.setTier(eReqAssignmentComment.getTier());
                        assignComm.setBadge(eReqAssignmentComment.getBadge());
                    } else {
                        assignComm.setTier(eReqAssignmentComment.getTier());
                        assignComm.setBadge(eReqAssignmentComment.getBadge());
                    }
                }
                assignCommDao.doSaveCustomize(assignComm);

                // The zero checks use the request's values, not the resolved ones, so a kept value
                // never triggers doUpdateTier or doUpdateBadge.
                if (eReqAssignmentComment.getTier() == 0 || eReqAssignmentComment.getBadge() == 0) {
                    if (eReqAssignmentComment.getTier() == 0) {
                        assignCommDao.doUpdateTier(assignComm);
                    }
                    if (eReqAssignmentComment.getBadge() == 0) {
                        assignCommDao.doUpdateBadge(assignComm);
                    }
                }

                assignComms.add(assignComm);
            }
            return assignComms;
        } else {
            // 2.2 如果带assignCommId参数为编辑
            for (int i = 0; i < assignCommIdSplit.length; i++) {
                // Edits copy each stored comment into a DTO and overwrite text, voice, tier and
                // badge with the request's values.
                AssignComm assignComm = assignCommDao.getAssignCommByPk(Integer.valueOf(assignCommIdSplit[i]));
                AssignCommDto assignCommDto = new AssignCommDto();
                // Bean转换
                ClassHelper.copyProperties(assignComm, assignCommDto);
                assignCommDto.setDescription(eReqAssignmentComment.getContent());
                assignCommDto.setVoice(eReqAssignmentComment.getVoice());
                assignCommDto.setVoicelen(eReqAssignmentComment.getVoicelen());
                // Edits store the request's tier and badge as given, including -1.
                assignCommDto.setTier(eReqAssignmentComment.getTier());
                assignCommDto.setBadge(eReqAssignmentComment.getBadge());
                assignCommDao.doUpdateCustomize(assignCommDto);
            }
            return null;
        }
    }


    @Override
    public void doDubAssignmentDelay(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAssignDelay assignDelay)
            throws SysException, BizException, ParseException {
        // 1、获取训练对象
        Assignment assignment = assignDao.findAssignment(Integer.valueOf(assignDelay.getAssignmentid()));
        // Dubbing assignments use the same creator-or-super-teacher rule for extending.
        if (userInfo.getStudentid() != assignment.getTeacherid()) {
            checkSuperTeacher(userInfo.getStudentid(), "没有延期该训练的权限");
        }
        // 2、校验日期
        Date delayDate = assignment.getCreated();
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(delayDate);
        // The windows are the same: 60 days for January, February, July and August, 90 for June
        // and December, and 30 otherwise, counted from creation.
        int i = calendar.get(Calendar.MONTH) + 1;
        if (i == 1 || i == 2 || i == 7 || i == 8) {
            if (now.getTime() - delayDate.getTime() > 5184000000L) {
                throw new BizException("抱歉，此训练已超出可延期范围");
            }
        } else if (i == 6 || i == 12) {
            if (now.getTime() - delayDate.getTime() > 7776000000L) {
                throw new BizException("抱歉，此训练已超出可延期范围");
            }
        } else {
            if (now.getTime() - delayDate.getTime() > 2592000000L) {
                throw new BizException("抱歉，此训练已超出可延期范围");
            }
        }

        // 3、变更结束时间并保存
        String changetime = assignDelay.getChangetime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date date = simpleDateFormat.parse(changetime + " 23:59:59");
        assignment.setEndtime(date);
        // Only the end time changes; finish statistics are not rewritten for dubbing assignments.
        assignDao.doUpdateAssignment(assignment);
        // 4、清除相关班级的训练缓存
        Map<String, Object> map = new HashMap<>();
        map.put("assignmentId", assignment.getAssignmentid());
        map.put("areaid", userInfo.getAreaid());
        // Each linked class's pad_classownassign_ entry is deleted so its cached list does not
        // keep the old end time.
        List<Assigntoclass> assigntoclassList = assignDao.findAssigntoclass(map);
        Set<Long> studentIds = new HashSet<>();
        for (Assigntoclass assigntoclass : assigntoclassList) {
            Long classesId = assigntoclass.getClassesid();
            map.put("classesid", classesId);
            String key = "pad_classownassign_" + classesId;
            if (CacheHelper.hasKey(key)) {
                CacheHelper.del(key);
            }
            // 4.1、根据班级ID获取学生
            List<Student> students = studentDao.findStudentTruenameByclassesid(map);
            for (Student student : students) {
                Long id = student.getStudentid();
                studentIds.add(id);
            }
        }
    }


	@Override
	public void doCustomizeAssignmentV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
										_3EReqAssignment eReqAssignment) throws SysException,BizException {
		
		// The caller's Teacher row decides the mode. Super teachers may use any listed class,
		// split by owning teacher; others go through checkOwnClasses.
		Teacher byId = teacherDao.findById(eReqUserInfo.getStudentid());

		//处理超级教师
		if (byId.getIssuper() == 1) {
			//1 校验班级信息
			String classesids =eReqAssignment.getClassesids();
			// Every listed class must exist before anything is written.
			List<Classes> classesList = new ArrayList<>();
			String[] split = classesids.split(",");
			for (String classesid : split) {
				Long classesidL = Long.valueOf(classesid).longValue();
				Classes classes = classesCacheDao.findClassesByID(classesidL);
				if (null == classes) {
					throw new BizException("班级信息不存在："+ classesid);
				}else{
					classesList.add(classes);
				}
			}
			String assigntype =eReqAssignment.getAssigntype();
			// groupingBy on the class's teacher id gives one assignment per teacher, owned by that
			// teacher and using the area of that teacher's first class. Classes of two teachers
			// produce two assignments, created in the map's iteration order.
			Map<Long, List<Classes>> teacherClassesMap = classesList.stream().collect(Collectors.groupingBy(Classes::getTeacherid));
			
			for (Long teacherId : teacherClassesMap.keySet()) {
				List<Classes> teacherClasses = teacherClassesMap.get(teacherId);
				//1、保存自定义作业信息
				Assignment assignment=new Assignment();
				assignment.setAreaid(teacherClasses.get(0).getAreaid());
				assignment.setContent(eReqAssignment.getContent());
				assignment.setAssignTime(eReqAssignment.getAssignTime());
				assignment.setDescription(eReqAssignment.getDescription());
				assignment.setCreated(new Date());
				// Custom assignments take full yyyy-MM-dd HH:mm:ss start and end strings, unlike
				// the date-only creators.
				assignment.setEndtime(DateUtil.convertStrToDate(eReqAssignment.getEndtime(),"yyyy-MM-dd HH:mm:ss"));
				assignment.setStarttime(DateUtil.convertStrToDate(eReqAssignment.getStarttime(),"yyyy-MM-dd HH:mm:ss"));
				assignment.setPackagename("");
				assignment.setStatus(1);
				assignment.setTeacherid(teacherId);
				assignment.setAssigntype(assigntype);
				// The id is drawn from the sequence before saving, so the log, links and detail
				// can use it.
				assignment.setAssignmentid(assignmentDao.getNextSeq());
				assignmentDao.doSave(assignment);

				//调用校信通发短信
				if(eReqUserInfo.getSource() == 16){
					// Requests from source 16 also send a notice. Class ids, skipping null and 0,
					// are mapped through contrast type 3 to source ids, which are joined by commas
					// into destUnitIds. The content goes in as homeworkName and the caller's
					// recognizecode as srcAccount. Any failure is only logged.
					try {
						Map<String, Object> map = new HashMap<>();
						map.put("source", 16);
						map.put("type", 3);
						map.put("targetIds", teacherClasses.stream().filter(
								classes1 -> classes1 != null && classes1.getClassesid() != 0L
						).map(Classes::getClassesid).collect(Collectors.toList()));
						List<Contrast> contrastList = contrastDao.getContrastList(map);
						StringBuilder sourceIdStr = new StringBuilder();
						for (int k = 0; k < contrastList.size(); k++) {
							Contrast contrast = contrastList.get(k);
							// Contrast rows without a sourceId are skipped, so destUnitIds may be
							// shorter than the class list or even empty.
							if (contrast == null || contrast.getSourceId() == null){
								continue;
							}
							if (sourceIdStr.length() > 0){
								sourceIdStr.append(",");
							}
							sourceIdStr.append(contrast.getSourceId());
						}
						org.json.JSONObject jsonObjectXXT = new org.json.JSONObject();
						jsonObjectXXT.put("homeworkName", assignment.getContent());
						jsonObjectXXT.put("noticeType",1);
						jsonObjectXXT.put("srcAccount",eReqUserInfo.getRecognizecode());
						jsonObjectXXT.put("destUnitIds",sourceIdStr.toString());
						xiaoXinTongTool.sendMessageHandler(jsonObjectXXT);
					} catch (Exception e) {
						log.error("校信通发短信调用报错:" + e);
					}
				}
				//保存操作日志
				AdminOperLog adminOperLog = new AdminOperLog();
				// Each assignment a super teacher creates leaves a type-14 log under the super
				// teacher's id that names the assignment.
				adminOperLog.setAdminId(eReqUserInfo.getStudentid());
				adminOperLog.setType(14);
				adminOperLog.setCreated(TimeTool.nowDateTime());
				adminOperLog.setDescription("超级教师布置自定义作业:" + assignment.getAssignmentid());
				adminOperLogDao.doSave(adminOperLog);
				
				//2、作业和班级的关系处理
				for (Classes classes : teacherClasses) {
					// Each class in the teacher's group gets one link row with its own area.
					Assigntoclass assigntoclass=new Assigntoclass();
					assigntoclass.setAreaid(classes.getAreaid());
					assigntoclass.setAssignmentid(assignment.getAssignmentid());
					assigntoclass.setClassesid(classes.getClassesid());
					assignmentDao.doSaveAssignToClasses(assigntoclass);
				}
				
				//3、处理自定义作业的资源和类型控制，
				AssigndetailDto assigndetail=new AssigndetailDto();
				// A custom assignment has exactly one detail row, with unit and lesson 0, the
				// content as title and the request's medias JSON.
				assigndetail.setAreaid(teacherClasses.get(0).getAreaid());
				assigndetail.setAssignmentid(assignment.getAssignmentid());
				assigndetail.setAssigntype(assigntype);
				assigndetail.setUnitid(0);
				assigndetail.setLessonid(0);
				assigndetail.setTitle(eReqAssignment.getContent());
				assigndetail.setMedias(eReqAssignment.getMedias()); //有无视频，音频
				assignmentDao.doSetCustomizeAssignDetail(assigndetail);
				
				//4 删除作业缓存
				Classes classes ;
				String key;
				// The cached lists of this teacher's classes are deleted once the assignment and
				// its detail are saved.
				for (int k = 0; k < teacherClasses.size(); k++) {
					classes=teacherClasses.get(k);
					key="pad_classownassign_"+classes.getClassesid();
					if (CacheHelper.hasKey(key)) {
						CacheHelper.del(key);
					}
				}
				
			}
			// The super-teacher path ends here; the ordinary path below creates a single
			// assignment.
			return;

		}else {
			//1 校验班级信息
			String classesids =eReqAssignment.getClassesids();
			List<Classes> classesList = new ArrayList<>();
			String[] split = classesids.split(",");
			for (String classesid : split) {
				Long classesidL = Long.valueOf(classesid).longValue();
				Classes classes = classesCacheDao.findClassesByID(classesidL);
				if (null == classes) {
					throw new BizException("班级信息不存在："+ classesid);
				}else{
					classesList.add(classes);
				}
			}
			// An ordinary teacher must own every listed class, since checkOwnClasses needs a super
			// teacher for any other class.
			checkOwnClasses(eReqUserInfo, classesList);
			String assigntype =eReqAssignment.getAssigntype();


			//1、保存自定义作业信息
			Assignment assignment=new Assignment();
			// The single assignment uses the caller's area and id, not those of the classes.
			assignment.setAreaid(eReqUserInfo.getAreaid());
			assignment.setContent(eReqAssignment.getContent());
			assignment.setAssignTime(eReqAssignment.getAssignTime());
			assignment.setDescription(eReqAssignment.getDescription());
			assignment.setCreated(new Date());
			assignment.setEndtime(DateUtil.convertStrToDate(eReqAssignment.getEndtime(),"yyyy-MM-dd HH:mm:ss"));
			assignment.setStarttime(DateUtil.convertStrToDate(eReqAssignment.getStarttime(),"yyyy-MM-dd HH:mm:ss"));
			assignment.setPackagename("");
			assignment.setStatus(1);
			assignment.setTeacherid(eReqUserInfo.getStudentid());
			assignment.setAssigntype(assigntype);
			assignment.setAssignmentid(assignmentDao.getNextSeq());
			assignmentDao.doSave(assignment);

			//调用校信通发短信
			if(eReqUserInfo.getSource()==16){
				// Same source-16 notice as in the super-teacher path, built from all listed
				// classes.
				try {
					Map<String, Object> map = new HashMap<>();
					map.put("source", 16);
					map.put("type", 3);
					map.put("targetIds", classesList.stream().filter(
							classes -> classes != null && classes.getClassesid() != 0L
					).map(Classes::getClassesid).collect(Collectors.toList()));
					List<Contrast> contrastList = contrastDao.getContrastList(map);
					StringBuilder sourceIdStr = new StringBuilder();
					for (int k = 0; k < contrastList.size(); k++) {
						Contrast contrast = contrastList.get(k);
						if (contrast == null || contrast.getSourceId() == null){
							continue;
						}
						if (sourceIdStr.length() > 0){
							sourceIdStr.append(",");
						}
						sourceIdStr.append(contrast.getSourceId());
					}
					org.json.JSONObject jsonObjectXXT = new org.json.JSONObject();
					jsonObjectXXT.put("homeworkName", assignment.getContent());
					jsonObjectXXT.put("noticeType",1);
					jsonObjectXXT.put("srcAccount",eReqUserInfo.getRecognizecode());
					jsonObjectXXT.put("destUnitIds",sourceIdStr.toString());
					xiaoXinTongTool.sendMessageHandler(jsonObjectXXT);
				} catch (Exception e) {
					log.error("校信通发短信调用报错:" + e);
				}
			}
			
			//2、作业和班级的关系处理
			for (Classes classes : classesList) {
				// One link per class, each with its own area id.
				Assigntoclass assigntoclass=new Assigntoclass();
				assigntoclass.setAreaid(classes.getAreaid());
				assigntoclass.setAssignmentid(assignment.getAssignmentid());
				assigntoclass.setClassesid(classes.getClassesid());
				assignmentDao.doSaveAssignToClasses(assigntoclass);
			}
			
			//3、处理自定义作业的资源和类型控制，
			AssigndetailDto assigndetail=new AssigndetailDto();
			// One custom detail row carrying the request's medias, as in the super-teacher path.
			assigndetail.setAreaid(eReqUserInfo.getAreaid());
			assigndetail.setAssignmentid(assignment.getAssignmentid());
			assigndetail.setAssigntype(assigntype);
			assigndetail.setUnitid(0);
			assigndetail.setLessonid(0);
			assigndetail.setTitle(eReqAssignment.getContent());
			assigndetail.setMedias(eReqAssignment.getMedias()); //有无视频，音频
			assignmentDao.doSetCustomizeAssignDetail(assigndetail);
			
			//4 删除作业缓存
			Classes classes ;
			String key;
			// Each listed class's cached list is deleted after the rows are written.
			for (int k = 0; k < classesList.size(); k++) {
				classes=classesList.get(k);
				key="pad_classownassign_"+classes.getClassesid();
				if (CacheHelper.hasKey(key)) {
					CacheHelper.del(key);
				}
			}
		}


	}


	@Override
	public void updateDubWork(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo, _3EReqAssignment eReqAssignment)
			throws DataAccessException, SysException,BizException {
		// Creates one dubbing assignment (type D) covering every video in the request's videoids
		// JSON array, for classes the caller may use.
		String videoid = eReqAssignment.getVideoids();
		videoid = videoid.replace("#", "");
		eReqAssignment.setVideoids(videoid);
		// After '#' removal the string must be a JSON array of objects, each with a videoid; an
		// empty array is refused with the error below.
		JSONArray jArray = JSONObject.parseArray(videoid);
		if(videoid!=null && jArray.size()!=0){
			//1 校验班级信息
			String classesids =eReqAssignment.getClassesids();
			List<Classes> classesList = new ArrayList<>();
			String[] split = classesids.split(",");
			for (String classesid : split) {
				Long classesidL = Long.valueOf(classesid).longValue();
				Classes classes = classesCacheDao.findClassesByID(classesidL);
				if (null == classes) {
					throw new BizException("班级信息不存在："+ classesid);
				}else{
					classesList.add(classes);
				}
			}
			// Ownership is checked before the dates, so a permission problem is reported first.
			checkOwnClasses(eReqUserInfo, classesList);

			Date starttime = null;
			Date endtime  = null;
			try {
				starttime = DateUtil.convertStrToDate(eReqAssignment.getStarttime(),"yyyy-MM-dd");
				endtime = DateUtil.convertStrToDate(eReqAssignment.getEndtime(),"yyyy-MM-dd");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// Dates are compared as yyyy-MM-dd, and a start after the end is refused.
				if(sdf.parse(String.valueOf(eReqAssignment.getStarttime())).getTime() > sdf.parse(eReqAssignment.getEndtime()).getTime()){
					throw new BizException("结束时间不能在开始时间之前");
				}
			}catch (BizException e){
				// The BizException catch comes first, so the date-order message is rethrown
				// unchanged instead of being replaced.
				throw e;
			}catch (Exception e){
				// Any other failure, such as an unparsable date, becomes "时间格式错误".
				throw new BizException("时间格式错误");
			}
			Assignment assignment=new Assignment();
			assignment.setTeacherid(eReqUserInfo.getStudentid());
			assignment.setDescription(eReqAssignment.getContent());
			assignment.setAreaid(eReqUserInfo.getAreaid());
			assignment.setCreated(new Date());
			// This replaces the content set as description a few lines above; the final write
			// below replaces it again.
			assignment.setDescription(eReqAssignment.getDescription());
			assignment.setAssigntype("D");
			assignment.setContent(eReqAssignment.getContent());
			String starttimereq = eReqAssignment.getStarttime();
			starttime = DateUtil.convertStrToDate(starttimereq,"yyyy-MM-dd");
			String starttimestr = DateUtil.convertDateToStr(starttime,"yyyy-MM-dd");
			// The end date is stored as its last second.
			assignment.setEndtime(DateUtil.convertStrToDate(eReqAssignment.getEndtime()+" 23:59:59","yyyy-MM-dd HH:mm:ss"));
			assignment.setPackagename("");
			assignment.setStatus(1);
			assignment.setAssignmentid(assignmentDao.getNextSeq());
			Date now = new Date();
			String nowStr = DateUtil.convertDateToStr(now,"yyyy-MM-dd");

			// A start dated today starts now; any other day starts at midnight.
			if(nowStr.equals(starttimestr)){
				assignment.setStarttime(now);
			}else{
				assignment.setStarttime(DateUtil.convertStrToDate(eReqAssignment.getStarttime()+" 00:00:00","yyyy-MM-dd HH:mm:ss"));
			}
			// The first save carries the request's description; the combined description is
			// written by the second save.
			assignmentDao.doSave(assignment);
			//2、保存作业班级关系
			for (Classes classes : classesList) {
				Assigntoclass assigntoclass=new Assigntoclass();
				assigntoclass.setAreaid(classes.getAreaid());
				assigntoclass.setAssignmentid(assignment.getAssignmentid());
				assigntoclass.setClassesid(classes.getClassesid());
				assignmentDao.doSaveAssignToClasses(assigntoclass);
			}
			//3 资源包
			ResPackage resPackage = new ResPackage();
			StringBuffer description=new StringBuffer("");
			for(int i=0;i<jArray.size();i++){
				JSONObject json = jArray.getJSONObject(i);
				//4、处理作业与微课配音
				Assigndetail assigndetail=new Assigndetail();
				assigndetail.setAreaid(eReqUserInfo.getAreaid());
				assigndetail.setAssigntype(assignment.getAssigntype());
				assigndetail.setAssignmentid(assignment.getAssignmentid());
				assigndetail.setTitle(eReqAssignment.getDescription());
				// One detail row per video, with the video id in unitid and the request's
				// description as title.
				assigndetail.setUnitid(Integer.parseInt(json.get("videoid").toString()));
				assignmentDao.doSetAssignDetail(assigndetail);
				// The final description repeats the content once per video. For example, content
				// "abc" with 3 videos gives "abcabcabc", which is then cut at 3000 characters.
				description.append(eReqAssignment.getContent());
			}

			// 去除内容超长问题
			if(description.length()>3000){
				assignment.setDescription(description.substring(0, 3000)+"...");
			}else {
				assignment.setDescription(description.toString());
			}
			if (resPackage != null) {
				assignment.setPackagename(resPackage.getPackagename());
			}
			// Second write with the rebuilt description.
			assignCacheDao.doSaveUpdate(assignment);
		}else{
			// A null or empty videoids array ends here.
			throw new BizException("布置配音详情错误");
		}
	}


	@Override
	public void updateDubWorkV2(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAssignment assignment)
			throws DataAccessException, SysException, BizException {
		// The caller's Teacher row decides between the super-teacher path and the ordinary path.
		Teacher teacher = teacherDao.findById(userInfo.getStudentid());
		
		if(teacher.getIssuper()==1) {//超级教师布置任务
			// '#' characters are stripped and the cleaned string is written back to the request
			// before parsing.
			String videoidObj = assignment.getVideoids();
			videoidObj = videoidObj.replace("#", "");//取消'#'号
			 assignment.setVideoids(videoidObj); 
			JSONArray jArray = JSONObject.parseArray(videoidObj);
		
			if (videoidObj == null || jArray.size() == 0) {
				throw new BizException("布置配音详情错误");
			}
			//大于50布置不出去
			int sumVideoid = jArray.size();
			// At most 50 videos per request; larger selections are refused before any class is
			// checked.
			if(sumVideoid>50){
				throw new BizException("配音训练一次布置不可超过50个素材，请重新选择");
			}
			
			// 校验班级
			String classesids = assignment.getClassesids();
			// Every listed class must exist. The super-teacher path does not check ownership.
			List<Classes> classesList = new ArrayList<Classes>();
			for (String classesid : classesids.split(",")) {
				Long classesidL = Long.valueOf(classesid);
				Classes classes = classesCacheDao.findClassesByID(classesidL);
				if (classes == null) {
					throw new BizException("班级信息不存在：" + classesid);
				}
				classesList.add(classes);
			}
			
			//判断来源是校信通还是其他渠道，source=16为校信通渠道
			if(userInfo.getSource()==16) {//是校信通渠道发布短信的接口
				// The notice is sent once per request, before any assignment exists, with the
				// request's content as homeworkName.
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					//来源
					map.put("source", 16);//source固定16
					//班级或者教学班ID
					map.put("targetIds", classesList.stream().filter(obj -> obj != null && obj.getClassesid() != 0l)
							.map(Classes::getClassesid).collect(Collectors.toList()));
					//对照表类别:3班级教学班对照关系
					map.put("type", 3);
					
					// 返回对照表集合
					List<Contrast> contrastList = contrastDao.getContrastList(map);
					
					// Source ids are joined with commas, skipping contrast rows without one.
					StringBuilder sourceIdStr = new StringBuilder();
					
					
					for (int k = 0; k < contrastList.size(); k++) {
						Contrast contrast = contrastList.get(k);
						if(contrast == null || contrast.getSourceId() == null) {
							continue;
						}
						
						if(sourceIdStr.length() > 0) {
							sourceIdStr.append(",");
						}
						
						sourceIdStr.append(contrast.getSourceId());
					}
					
					// 调用短信接口
					org.json.JSONObject jsonObjectXXT = new org.json.JSONObject();
					// 作业内容
					jsonObjectXXT.put("homeworkName", assignment.getContent());
					// 请求类型必须传：1:家庭作业
					jsonObjectXXT.put("noticeType", 1);
					// 发送源账号：老师账号
					jsonObjectXXT.put("srcAccount", userInfo.getRecognizecode());
					// 发简讯班级ids
					jsonObjectXXT.put("destUnitIds", sourceIdStr.toString());
					
					xiaoXinTongTool.sendMessageHandler(jsonObjectXXT);
				} catch (Exception e) {
					log.error("校信通发短信调用报错:" + e);
				}
			}
			
			// 每个配音素材单独布置一次练习
			for(int i=0;i<jArray.size();i++) {	
				// Every video becomes its own assignment. For a super teacher there is one per
				// video and per owning teacher, so 3 videos over classes of 2 teachers make 6
				// assignments.
				Date starttime = null;
				Date endtime = null;
				// 布置时间校验
				try {
					// The date check runs for each video with the same strings, so it either fails
					// on the first pass or passes for all of them. Dates here are full yyyy-MM-dd
					// HH:mm:ss values.
					starttime = DateUtil.convertStrToDate(assignment.getStarttime(),
							"yyyy-MM-dd HH:mm:ss");
					endtime = DateUtil.convertStrToDate(assignment.getEndtime(), "yyyy-MM-dd HH:mm:ss");
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					if (sdf.parse(String.valueOf(assignment.getStarttime())).getTime() > sdf
							.parse(assignment.getEndtime()).getTime()) {
						throw new BizException("结束时间不能在开始时间之前");
					}
				} catch (BizException e) {
					throw e;
				} catch (Exception e) {
					throw new BizException("时间格式错误");
				}
				
				
				// 根据班级的老师信息分班级
				Map<Long, List<Classes>> teacherClassesMap = classesList.stream()
						.collect(Collectors.groupingBy(Classes::getTeacherid));
				// Classes are regrouped by owning teacher on every video pass; each group gets its
				// own assignment under that teacher.
				for (Long teacherId : teacherClassesMap.keySet()) {
					List<Classes> teacherClasses = teacherClassesMap.get(teacherId);
					// 练习
					Assignment assignment1 = new Assignment();
					assignment1.setTeacherid(teacherId);
					// Area comes from the group's first class.
					assignment1.setAreaid(teacherClasses.get(0).getAreaid());
					assignment1.setCreated(new Date());
					
				// An optional per-video description fills the assignment; a missing one becomes
				// "".
				if(jArray.getJSONObject(i).containsKey("description")) {		
					assignment1.setDescription(jArray.getJSONObject(i).get("description").toString());// 单元，课程内容
				}else {				
					assignment1.setDescription("");// 单元，课程内容
				}
					// assignTime is set only when the video entry carries it.
					if(jArray.getJSONObject(i).containsKey("assignTime")) {					
						assignment1.setAssignTime(jArray.getJSONObject(i).getIntValue("assignTime"));
					}
					assignment1.setAssigntype("D");
					assignment1.setContent(assignment.getContent());
					assignment1.setEndtime(endtime);
					assignment1.setPackagename("");
					assignment1.setStatus(1);
					assignment1.setAssignmentid(assignmentDao.getNextSeq());
					assignment1.setStarttime(starttime);
					this.assignmentDao.doSave(assignment1);
					
					// Type-14 log naming each dubbing assignment created by the super teacher.
					AdminOperLog adminOperLog =new AdminOperLog();
					adminOperLog.setAdminId(userInfo.getStudentid());
					adminOperLog.setType(14);
					adminOperLog.setCreated(TimeTool.nowDateTime());
					adminOperLog.setDescription("超级教师布置配音作业:"+assignment1.getAssignmentid());
					adminOperLogDao.doSave(adminOperLog);
					
					
					for (Classes classes : teacherClasses) {
						Assigntoclass assigntoclass = new Assigntoclass();
						assigntoclass.setAreaid(classes.getAreaid());
						assigntoclass.setAssignmentid(assignment1.getAssignmentid());
						assigntoclass.setClassesid(classes.getClassesid());
						this.assignmentDao.doSaveAssignToClasses(assigntoclass);
					}
					
					// One detail row per assignment, with the video id in unitid and the video's
					// description, or "", as title.
					Assigndetail assigndetail = new Assigndetail();
					assigndetail.setAreaid(teacherClasses.get(0).getAreaid());
					assigndetail.setAssigntype(assignment1.getAssigntype());
					assigndetail.setAssignmentid(assignment1.getAssignmentid());
					if(jArray.getJSONObject(i).containsKey("description")) {	
						assigndetail.setTitle(jArray.getJSONObject(i).get("description").toString());
					}else {
						assigndetail.setTitle("");	
					}
					assigndetail.setUnitid(Integer.parseInt(jArray.getJSONObject(i).get("videoid").toString()));
					assignmentDao.doSetAssignDetail(assigndetail);
					
				}
			}	
			
		}else {
			
			// The ordinary path repeats the parsing and the 50-video limit and also requires
			// ownership of every class.
			String videoidObj = assignment.getVideoids();
			videoidObj = videoidObj.replace("#", "");//取消'#'号
			assignment.setVideoids(videoidObj); 
			JSONArray jArray = JSONObject.parseArray(videoidObj);
		
			if (videoidObj == null || jArray.size() == 0) {
				throw new BizException("布置配音详情错误");
			}
			
			//大于50布置不出去
			int sumVideoid = jArray.size();
			if(sumVideoid>50){
				throw new BizException("配音训练一次布置不可超过50个素材，请重新选择");
			}
			
			
			// 校验班级
			String classesids = assignment.getClassesids();
			List<Classes> classesList = new ArrayList<Classes>();
			for (String classesid : classesids.split(",")) {
				Long classesidL = Long.valueOf(classesid);
				Classes classes = classesCacheDao.findClassesByID(classesidL);
				if (classes == null) {
					throw new BizException("班级信息不存在：" + classesid);
				}
				
				classesList.add(classes);
			}
			// Every listed class must belong to the caller, since the caller is not a super
			// teacher.
			checkOwnClasses(userInfo, classesList);
			
			//判断来源是校信通还是其他渠道，source=16为校信通渠道
			if(userInfo.getSource()==16) {//是校信通渠道发布短信的接口
				// Same source-16 notice, sent once before the assignments are created.
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					//来源
					map.put("source", 16);//source固定16
					//班级或者教学班ID
					map.put("targetIds", classesList.stream().filter(obj -> obj != null && obj.getClassesid() != 0l)
							.map(Classes::getClassesid).collect(Collectors.toList()));
					//对照表类别:3班级教学班对照关系
					map.put("type", 3);
					
					// 返回对照表集合
					List<Contrast> contrastList = contrastDao.getContrastList(map);
					
					StringBuilder sourceIdStr = new StringBuilder();
					
					
					for (int k = 0; k < contrastList.size(); k++) {
						Contrast contrast = contrastList.get(k);
						if(contrast == null || contrast.getSourceId() == null) {
							continue;
						}
						
						if(sourceIdStr.length() > 0) {
							sourceIdStr.append(",");
						}
						
						sourceIdStr.append(contrast.getSourceId());
					}
					
					// 调用短信接口
					org.json.JSONObject jsonObjectXXT = new org.json.JSONObject();
					// 作业内容
					jsonObjectXXT.put("homeworkName", assignment.getContent());
					// 请求类型必须传：1:家庭作业
					jsonObjectXXT.put("noticeType", 1);
					// 发送源账号：老师账号
					jsonObjectXXT.put("srcAccount", userInfo.getRecognizecode());
					// 发简讯班级ids
					jsonObjectXXT.put("destUnitIds", sourceIdStr.toString());
					
					xiaoXinTongTool.sendMessageHandler(jsonObjectXXT);
				} catch (Exception e) {
					log.error("校信通发短信调用报错:" + e);
				}
			}
			
			// 每个配音素材单独布置一次练习
			for(int i=0;i<jArray.size();i++) {	
				// Same per-video date check as above.
				Date starttime = null;
				Date endtime = null;
				// 布置时间校验
				try {
					starttime = DateUtil.convertStrToDate(assignment.getStarttime(),
							"yyyy-MM-dd HH:mm:ss");
					endtime = DateUtil.convertStrToDate(assignment.getEndtime(), "yyyy-MM-dd HH:mm:ss");
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					if (sdf.parse(String.valueOf(assignment.getStarttime())).getTime() > sdf
							.parse(assignment.getEndtime()).getTime()) {
						throw new BizException("结束时间不能在开始时间之前");
					}
				} catch (BizException e) {
					throw e;
				} catch (Exception e) {
					throw new BizException("时间格式错误");
				}
				
				// 练习
				Assignment assignment1 = new Assignment();
				// Ordinary-path assignments belong to the caller and use the caller's area.
				assignment1.setTeacherid(userInfo.getStudentid());
				assignment1.setAreaid(userInfo.getAreaid());
				assignment1.setCreated(new Date());
				
				if(jArray.getJSONObject(i).containsKey("description")) {		
					assignment1.setDescription(jArray.getJSONObject(i).get("description").toString());
				}else {				
					assignment1.setDescription("");
				}
				
				if(jArray.getJSONObject(i).containsKey("assignTime")) {
					assignment1.setAssignTime(jArray.getJSONObject(i).getIntValue("assignTime"));
				}
				assignment1.setAssigntype("D");
				assignment1.setContent(assignment.getContent());
				assignment1.setEndtime(endtime);
				assignment1.setPackagename("");
				assignment1.setStatus(1);
				assignment1.setAssignmentid(assignmentDao.getNextSeq());
				assignment1.setStarttime(starttime);
				this.assignmentDao.doSave(assignment1);
			
				// Each assignment is linked to every listed class.
				for (Classes classes : classesList) {
					Assigntoclass assigntoclass = new Assigntoclass();
					assigntoclass.setAreaid(classes.getAreaid());
					assigntoclass.setAssignmentid(assignment1.getAssignmentid());
					assigntoclass.setClassesid(classes.getClassesid());
					this.assignmentDao.doSaveAssignToClasses(assigntoclass);
				}
				
				Assigndetail assigndetail = new Assigndetail();
				assigndetail.setAreaid(userInfo.getAreaid());
				assigndetail.setAssigntype(assignment1.getAssigntype());
				assigndetail.setAssignmentid(assignment1.getAssignmentid());
				if(jArray.getJSONObject(i).containsKey("description")) {	
					assigndetail.setTitle(jArray.getJSONObject(i).get("description").toString());
				}else {
					assigndetail.setTitle("");	
				}
				// The video id goes into the detail's unitid.
				assigndetail.setUnitid(Integer.parseInt(jArray.getJSONObject(i).get("videoid").toString()));
				assignmentDao.doSetAssignDetail(assigndetail);
			}
		}
	}


	@Override
	public void doAssignmentV4(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqAssignment _3eReqAssignment) throws BizException, SysException {
		
		//去掉'#'号
		String lessonsStr=_3eReqAssignment.getLessons().replace("#", "");
		// '#' characters are stripped and the cleaned string is written back before parsing.
		_3eReqAssignment.setLessons(lessonsStr);	
		
		
		JSONArray lessons = JSONObject.parseArray(_3eReqAssignment.getLessons());
		if (lessons == null || lessons.size() == 0) {
			throw new BizException("布置训练详情错误"+_3eReqAssignment.getLessons());
		}
		//当提交的数据类型是按单元提交的时候 ：当选中的单元无课程需给老师提示
		if("U".equals(_3eReqAssignment.getAssigntype())) {//布置作业的类型.U=单元L=课程W=闯关
			// The request fails only when every chosen unit has no lessons.
			int nullNum=0;
			String uintname="";
			for (int i = 0; i < lessons.size(); i++) {
				JSONObject json = lessons.getJSONObject(i);
				int unitId = json.getIntValue("unitId");//单元id
				List<Lesson> lessonList = lessonDao.findUnitLessonsByUnitID(unitId);
				
				if (lessonList == null  || lessonList.size()==0) {
					nullNum++;
					uintname=uintname+json.getString("unitname")+" ";
				}
			}
			if(nullNum==lessons.size()) {//所选单元全部无课程
				throw new BizException("老师您好，所选单元内无课程，请选择其他内容进行布置");
			}	
		}
		
		// 校验班级
		String classesids = _3eReqAssignment.getClassesids();
		List<Classes> classesList = new ArrayList<Classes>();
		for (String classesid : classesids.split(",")) {
			Long classesidL = Long.valueOf(classesid);
			Classes classes = classesCacheDao.findClassesByID(classesidL);
			if (classes == null) {
				throw new BizException("班级信息不存在：" + classesid);
			}
			classesList.add(classes);
		}
		// Ordinary teachers must own every class; super teachers pass for any class.
		checkOwnClasses(_3eReqUserInfo, classesList);
		String assigntype = _3eReqAssignment.getAssigntype();
		Assignment assignment = new Assignment();
		assignment.setAreaid(_3eReqUserInfo.getAreaid());
		
		assignment.setContent(_3eReqAssignment.getContent());//布置标题
		// The assignment carries the requested time budget.
		assignment.setAssignTime( _3eReqAssignment.getAssignTime());//布置时长
		assignment.setCreated(new Date());
		assignment.setDescription("");
		// Full yyyy-MM-dd HH:mm:ss start and end strings, not date-only values.
		assignment.setEndtime(DateUtil.convertStrToDate(_3eReqAssignment.getEndtime(), "yyyy-MM-dd HH:mm:ss"));//截至时间
		assignment.setStarttime(DateUtil.convertStrToDate(_3eReqAssignment.getStarttime(), "yyyy-MM-dd HH:mm:ss"));//开始时间
		assignment.setPackagename("");
		assignment.setStatus(1);
		assignment.setTeacherid(_3eReqUserInfo.getStudentid());
		// pointCaseTypes is a comma list of short numbers with optional spaces; "1, 4" becomes [1,
		// 4], and all types go on this one assignment. A value that is not a short makes
		// parseShort throw.
		String pointCaseTypeStr = _3eReqAssignment.getPointCaseTypes();//知识点类型
		//字符串转化成Short数组 
		String[] split = pointCaseTypeStr.split(",");
		Short[] shorts = new Short[split.length];
	      for(int i=0;i<split.length;i++) {
	    	  shorts[i]=Short.parseShort(split[i].trim());
	      }
		assignment.setPointCaseTypes(shorts);
		// U and L are stored as "L" on the assignment; detail rows keep the requested type.
		if (!"W".equals(assigntype)) {
			assignment.setAssigntype("L");
		} else {
			assignment.setAssigntype("W");
		}
		assignment.setAssignmentid(assignmentDao.getNextSeq());
		// First save with an empty description and package name; the second write after the loop
		// fills both.
		this.assignmentDao.doSave(assignment);

		for (Classes classes : classesList) {
			Assigntoclass assigntoclass = new Assigntoclass();
			assigntoclass.setAreaid(classes.getAreaid());
			assigntoclass.setAssignmentid(assignment.getAssignmentid());
			assigntoclass.setClassesid(classes.getClassesid());
			this.assignmentDao.doSaveAssignToClasses(assigntoclass);
		}

		ResPackage resPackage = new ResPackage();
		StringBuffer description = new StringBuffer("");
		for (int i = 0; i < lessons.size(); i++) {
			JSONObject json = lessons.getJSONObject(i);
			int unitId = json.getIntValue("unitId");//单元id
			// The unit and its parent book are looked up per entry, so entries may come from
			// several books.
			Lesson unit = lessonDao.findBookByID(unitId);
			String unitName = unit.getLessonname();//获取单元name
			
			Lesson book = lessonDao.findBookByID(unit.getParentid());
			String bookName = book.getLessonname();//获取课本的name
			description.append(bookName).append("  ").append(unitName).append("  ");
			
			/*
			 *  按布置类型保存明细：U=单元 L=课程 其他=闯关
			 */
			if("U".equals(assigntype)) {
				// U mode expands each unit into all of its lessons.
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
				// L mode reads the lesson id from the entry and writes one detail row.
				int lessonId = json.getIntValue("lessonId");
				Lesson lesson = lessonDao.findBookByID(lessonId);
				
				String lessonName = lesson.getLessonname();
				assigndetail.setLessonid(lessonId);
				assigndetail.setTitle(lessonName);
				assignmentDao.doSetAssignDetail(assigndetail);
				description.append(lessonName).append(" ");
			} else {
				// Any other type stores one row per unit with lessonid 0.
				Assigndetail assigndetail = new Assigndetail();
				assigndetail.setAreaid(_3eReqUserInfo.getAreaid());
				assigndetail.setAssignmentid(assignment.getAssignmentid());
				assigndetail.setAssigntype(assigntype);
				assigndetail.setUnitid(unitId);
				assigndetail.setLessonid(0);
				assigndetail.setTitle(unitName);
				assignmentDao.doSetAssignDetail(assigndetail);
			}
			
			Map<String, Object> map = new HashMap<>();
			map.put("bookId", book.getLessonid());
			// 取该单元的课本id，按最后一条查询资源包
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

		// At most 3000 characters plus "..." are stored.
		if (description.length() > 3000) {//描述最多保留3000个字符
			assignment.setDescription(description.substring(0, 3000) + "...");
		} else {
			assignment.setDescription(description.toString());
		}
		if (resPackage != null) {
			assignment.setPackagename(resPackage.getPackagename());
		}
		// The second write stores the description and the package of the last entry's book.
		assignCacheDao.doSaveUpdate(assignment);

		// Each class's cached assignment list is deleted after both writes.
		for (Classes classes : classesList) {
			String key = "pad_classownassign_" + classes.getClassesid();
			if (CacheHelper.hasKey(key)) {
				CacheHelper.del(key);
			}
		}
	}


    @Override
    public void doAssignmentV5(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignment _3eReqAssignment) throws BizException, SysException {
        // The caller's Teacher row decides between the super-teacher and ordinary paths.
        Teacher byId = teacherDao.findById(_3eReqUserInfo.getStudentid());
        if (byId.getIssuper()==1){
            //超级账号布置任务
            String lessonsStr =_3eReqAssignment.getLessons().replace("#","");
            _3eReqAssignment.setLessons(lessonsStr);

            // '#' removal, parsing and the empty check match doAssignmentV4.
            JSONArray lessons = JSONObject.parseArray(_3eReqAssignment.getLessons());
            if (lessons == null || lessons.size() == 0) {
                throw new BizException("布置训练详情错误" + _3eReqAssignment.getLessons());
            }

            if ("U".equals(_3eReqAssignment.getAssigntype())) {
                //当作单元
                int nullNum = 0;
                // In U mode the request fails only when every chosen unit is empty.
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
            // The super-teacher path checks that classes exist but not who owns them.
            String classesids = _3eReqAssignment.getClassesids();
            List<Classes> classesList = new ArrayList<>();
            for (String classesid : classesids.split(",")) {
                Long classesidL = Long.valueOf(classesid);
                Classes classes = classesCacheDao.findClassesByID(classesidL);
                if (classes == null) {
                    throw new BizException("班级信息不存在：" + classesid);
                }
                classesList.add(classes);
            }


            String assigntype = _3eReqAssignment.getAssigntype();
            //按老师ID分组，给班级布置作业
            Map<Long, List<Classes>> teacherClassesMap = classesList.stream().collect(Collectors.groupingBy(Classes::getTeacherid));
            // Classes are grouped by owning teacher, and each group is handled separately.
            for (Long teacherId : teacherClassesMap.keySet()) {
                List<Classes> teacherClasses = teacherClassesMap.get(teacherId);

                Assignment assignment = new Assignment();
                // Area comes from the group's first class.
                assignment.setAreaid(teacherClasses.get(0).getAreaid());
                assignment.setContent(_3eReqAssignment.getContent());
                assignment.setAssignTime(_3eReqAssignment.getAssignTime());
                assignment.setCreated(new Date());
                assignment.setDescription("");
                assignment.setEndtime(DateUtil.convertStrToDate(_3eReqAssignment.getEndtime(), "yyyy-MM-dd HH:mm:ss"));
                assignment.setStarttime(DateUtil.convertStrToDate(_3eReqAssignment.getStarttime(), "yyyy-MM-dd HH:mm:ss"));
                assignment.setPackagename("");
                assignment.setStatus(1);
                assignment.setTeacherid(teacherId);
                //一个知识点布置一个任务
                String pointCaseTypeStr = _3eReqAssignment.getPointCaseTypes();
                // Each point case type gets its own assignment. The same Assignment object is
                // reused with a new sequence id for each type, and its detail rows and description
                // are rebuilt each time. For example, types "2,4" for two teachers make four
                // assignments.
                String[] split = pointCaseTypeStr.split(",");
                // A one-element array is refilled for each type and set on the assignment before
                // that assignment is saved.
                Short[] shorts = new Short[1];
                for (int i = 0; i < split.length; i++) {
                    //设置添加知识点
                    shorts[0] = Short.parseShort(split[i].trim());
                    assignment.setPointCaseTypes(shorts);

                    if (!"W".equals(assigntype)) {
                        assignment.setAssigntype("L");
                    }else {
                        assignment.setAssigntype("W");
                    }
                    assignment.setAssignmentid(assignmentDao.getNextSeq());
                    // Saved with an empty description and package name; the second write at the
                    // end of this pass fills them in.
                    assignmentDao.doSave(assignment);

                    //给班级创建作业
                    for (Classes classes : teacherClasses) {
                        // Each class of the group is linked to this type's assignment.
                        Assigntoclass assigntoclass = new Assigntoclass();
                        assigntoclass.setAreaid(classes.getAreaid());
                        assigntoclass.setAssignmentid(assignment.getAssignmentid());
                        assigntoclass.setClassesid(classes.getClassesid());
                        assignmentDao.doSaveAssignToClasses(assigntoclass);
                    }


                    // 添加训练详情
                    ResPackage resPackage = new ResPackage();
                    // The description and package are rebuilt from scratch for every type.
                    StringBuffer description = new StringBuffer("");
                    for (int m = 0; m < lessons.size(); m++) {
                        JSONObject json = lessons.getJSONObject(m);
                        int unitId = json.getIntValue("unitId");
                        Lesson unit = lessonDao.findBookByID(unitId);
                        String unitName = unit.getLessonname();
                        Lesson book = lessonDao.findBookByID(unit.getParentid());
                        String bookName = book.getLessonname();
                        description.append(bookName).append("  ").append(unitName).append("  ");

                        // U, L and other types write their detail rows as in doAssignmentV4, using
                        // the group's area.
                        if ("U".equals(assigntype)) {
                            List<Lesson> lessonList = lessonDao.findUnitLessonsByUnitID(unitId);
                            for (Lesson lesson : lessonList) {
                                Assigndetail assigndetail = new Assigndetail();
                                assigndetail.setAreaid(teacherClasses.get(0).getAreaid());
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
                            assigndetail.setAreaid(teacherClasses.get(0).getAreaid());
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
                            assigndetail.setAreaid(teacherClasses.get(0).getAreaid());
                            assigndetail.setAssignmentid(assignment.getAssignmentid());
                            assigndetail.setAssigntype(assigntype);
                            assigndetail.setUnitid(unitId);
                            assigndetail.setLessonid(0);
                            assigndetail.setTitle(unitName);
                            assignmentDao.doSetAssignDetail(assigndetail);
                        }


                        // Only the last entry's book decides the package.
                        Map<String, Object> map = new HashMap<>();
                        map.put("bookId", book.getLessonid());
                        if (m == lessons.size() - 1) {
                            if (!"W".equals(assigntype)) {
                                map.put("courseType", "L");
                                resPackage = resPackageDao.findResPackageByBookID(map);
                            } else {
                                map.put("courseType", "W");
                                resPackage = resPackageDao.findResPackageByBookID(map);
                            }
                        }

                    }

                    // At most 3000 characters plus "..." are stored.
                    if (description.length() > 3000) {
                        assignment.setDescription(description.substring(0, 3000) + "...");
                    } else {
                        assignment.setDescription(description.toString());
                    }
                    if (resPackage != null) {
                        assignment.setPackagename(resPackage.getPackagename());
                    }

                    // Second write for this type's assignment.
                    assignCacheDao.doSaveUpdate(assignment);
                    // 删除班级作业缓存
                    for (Classes classes : teacherClasses) {
                        // The group's class caches are deleted after each type's assignment.
                        String key = "pad_classownassign_" + classes.getClassesid();
                        if (CacheHelper.hasKey(key)) {
                            CacheHelper.del(key);
                        }
                    }
                }
            }

        }else {
            //老师普通登录方式布置作业
            String lessonsStr =_3eReqAssignment.getLessons().replace("#","");
            _3eReqAssignment.setLessons(lessonsStr);
            // The ordinary path starts with the same parsing and the same empty-unit check.
            JSONArray lessons = JSONObject.parseArray(_3eReqAssignment.getLessons());
            if (lessons == null || lessons.size() == 0) {
                throw new BizException("布置训练详情错误" + _3eReqAssignment.getLessons());
            }

            if ("U".equals(_3eReqAssignment.getAssigntype())) {
                //当作单元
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
            List<Classes> classesList = new ArrayList<>();
            for (String classesid : classesids.split(",")) {
                Long classesidL = Long.valueOf(classesid);
                Classes classes = classesCacheDao.findClassesByID(classesidL);
                if (classes == null) {
                    throw new BizException("班级信息不存在：" + classesid);
                }
                // Ownership is checked directly here: any class owned by someone else is refused,
                // with no super-teacher fallback.
                if (!Objects.equals(classes.getTeacherid(), _3eReqUserInfo.getStudentid())) {
                    throw new BizException("无权操作该班级：" + classesid);
                }
                classesList.add(classes);
            }

            String assigntype = _3eReqAssignment.getAssigntype();
            // A single Assignment object is reused for every point case type, owned by the caller
            // and using the caller's area.
            Assignment assignment = new Assignment();
            assignment.setAreaid(_3eReqUserInfo.getAreaid());
            assignment.setContent(_3eReqAssignment.getContent());
            assignment.setAssignTime(_3eReqAssignment.getAssignTime());
            assignment.setCreated(new Date());
            assignment.setDescription("");
            assignment.setEndtime(DateUtil.convertStrToDate(_3eReqAssignment.getEndtime(), "yyyy-MM-dd HH:mm:ss"));
            assignment.setStarttime(DateUtil.convertStrToDate(_3eReqAssignment.getStarttime(), "yyyy-MM-dd HH:mm:ss"));
            assignment.setPackagename("");
            assignment.setStatus(1);
            assignment.setTeacherid(_3eReqUserInfo.getStudentid());
            //一个知识点布置一个任务
            String pointCaseTypeStr = _3eReqAssignment.getPointCaseTypes();
            String[] split = pointCaseTypeStr.split(",");
            Short[] shorts = new Short[1];
            // One assignment per point case type, each with a fresh sequence id, links to all
            // listed classes and its own details.
            for (int i = 0; i < split.length; i++) {
                //设置添加知识点
                shorts[0] = Short.parseShort(split[i].trim());
                assignment.setPointCaseTypes(shorts);

                if (!"W".equals(assigntype)) {
                    assignment.setAssigntype("L");
                }else {
                    assignment.setAssigntype("W");
                }
                assignment.setAssignmentid(assignmentDao.getNextSeq());
                assignmentDao.doSave(assignment);

                //给班级创建作业
                for (Classes classes : classesList) {
                    Assigntoclass assigntoclass = new Assigntoclass();
                    assigntoclass.setAreaid(classes.getAreaid());
                    assigntoclass.setAssignmentid(assignment.getAssignmentid());
                    assigntoclass.setClassesid(classes.getClassesid());
                    assignmentDao.doSaveAssignToClasses(assigntoclass);
                }


                // 添加训练详情
                ResPackage resPackage = new ResPackage();
                // Details and description are rebuilt for each type, as in the super-teacher path.
                StringBuffer description = new StringBuffer("");
                for (int m = 0; m < lessons.size(); m++) {
                    JSONObject json = lessons.getJSONObject(m);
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


                    Map<String, Object> map = new HashMap<>();
                    map.put("bookId", book.getLessonid());
                    if (m == lessons.size() - 1) {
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

                // Second write for each type, then the cached lists of all listed classes are
                // deleted.
                assignCacheDao.doSaveUpdate(assignment);
                // 删除班级作业缓存
                for (Classes classes : classesList) {
                    String key = "pad_classownassign_" + classes.getClassesid();
                    if (CacheHelper.hasKey(key)) {
                        CacheHelper.del(key);
                    }
                }
            }

        }

    }


	@Override
	public void doAssignmentNumV6(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignment _3eReqAssignment) throws BizException, SysException {
		// The caller's Teacher row decides the path. This variant adds a per-entry assignNum and
		// uses doSetAssignDetailNum to store it.
		Teacher byId = teacherDao.findById(_3eReqUserInfo.getStudentid());
		if (byId.getIssuper() == 1) {
			//超级教师：按班级所属教师分别发布
			String lessonsStr = _3eReqAssignment.getLessons().replace("#", "");
			_3eReqAssignment.setLessons(lessonsStr);
			// '#' removal and parsing as in the other JSON-based creators; an empty array is
			// refused.
			JSONArray lessons = JSONObject.parseArray(_3eReqAssignment.getLessons());
			if (lessons == null || lessons.size() == 0) {
				throw new BizException("布置训练详情错误" + _3eReqAssignment.getLessons());
			}
			if ("U".equals(_3eReqAssignment.getAssigntype())) {
				//如果布置类型是单元则需要检测所选单元内是否有课程，没有的给出提示。
				int nullNum = 0;
				// In U mode the request fails only when every unit is empty.
				String uintname = "";
				for (int i = 0; i < lessons.size(); i++) {
					JSONObject json = lessons.getJSONObject(i);
					int unitId = json.getIntValue("unitId");
					List<Lesson> lessonList = lessonDao.findUnitLessonsByUnitID(unitId);
					if (lessonList == null || lessonList.size() == 0) {
						nullNum++;
						uintname += json.getString("unitname") + " ";
					}
				}
				if (nullNum == lessons.size()) {
					throw new BizException("老师您好，所选单元内无课程，请选择其他内容进行布置");
				}
			}
			//处理发布班级
			String classesids = _3eReqAssignment.getClassesids();
			// The super-teacher path checks that classes exist but not who owns them.
			List<Classes> classesList = new ArrayList<>();
			for (String classesid : classesids.split(",")) {
				Long classesidL = Long.valueOf(classesid);
				Classes classes = classesCacheDao.findClassesByID(classesidL);
				if (classes == null) {
					throw new BizException("班级信息不存在：" + classesid);
				}
				classesList.add(classes);
			}
			String assigntype = _3eReqAssignment.getAssigntype();
			// One group per owning teacher, each handled on its own pass.
			Map<Long, List<Classes>> teacherClassesMap = classesList.stream().collect(Collectors.groupingBy(Classes::getTeacherid));
			for (Long teacherId : teacherClassesMap.keySet()) {
				List<Classes> teacherClasses = teacherClassesMap.get(teacherId);
				// One Assignment object per teacher group, reused across point case types.
				Assignment assignment = new Assignment();
				assignment.setAreaid(teacherClasses.get(0).getAreaid());
				assignment.setContent(_3eReqAssignment.getContent());
				assignment.setAssignTime(_3eReqAssignment.getAssignTime());
				assignment.setCreated(new Date());
				assignment.setDescription("");
				assignment.setEndtime(DateUtil.convertStrToDate(_3eReqAssignment.getEndtime(), "yyyy-MM-dd HH:mm:ss"));
				assignment.setStarttime(DateUtil.convertStrToDate(_3eReqAssignment.getStarttime(), "yyyy-MM-dd HH:mm:ss"));
				assignment.setPackagename("");
				assignment.setStatus(1);
				assignment.setTeacherid(teacherId);
				// For source 16 a notice is sent once per teacher group, before the type loop,
				// listing that group's classes.
				if (_3eReqUserInfo.getSource() == 16) {
					try {
						Map<String, Object> map = new HashMap<>();
						map.put("source", 16);
						map.put("type", 3);
						map.put("targetIds", teacherClasses.stream().filter(classes -> classes != null && classes.getClassesid() != 0L).map(Classes::getClassesid).collect(Collectors.toList()));
						List<Contrast> contrastList = contrastDao.getContrastList(map);
						StringBuilder sourceIdStr = new StringBuilder();
						for (int i = 0; i < contrastList.size(); i++) {
							Contrast contrast = contrastList.get(i);
							// Contrast rows without a sourceId are skipped when joining
							// destUnitIds.
							if (contrast != null && contrast.getSourceId() != null) {
								if (sourceIdStr.length() > 0)
									sourceIdStr.append(",");
								sourceIdStr.append(contrast.getSourceId());
							}
						}
						org.json.JSONObject jsonObject = new org.json.JSONObject();
						jsonObject.put("homeworkName", assignment.getContent());
						jsonObject.put("noticeType", 1);
						jsonObject.put("srcAccount", _3eReqUserInfo.getRecognizecode());
						jsonObject.put("destUnitIds", sourceIdStr.toString());
						xiaoXinTongTool.sendMessageHandler(jsonObject);
					} catch (Exception e) {
						log.error("校信通发短信调用报错:" + e);
					}
				}
				String pointCaseTypeStr = _3eReqAssignment.getPointCaseTypes();
				String[] split = pointCaseTypeStr.split(",");
				Short[] shorts = new Short[1];
				// Each point case type gets its own assignment with a new sequence id.
				for (int i = 0; i < split.length; i++) {
					shorts[0] = Short.parseShort(split[i].trim());
					assignment.setPointCaseTypes(shorts);
					if (!"W".equals(assigntype)) {
						assignment.setAssigntype("L");
					} else {
						assignment.setAssigntype("W");
					}
					assignment.setAssignmentid(assignmentDao.getNextSeq());
					assignmentDao.doSave(assignment);
					// Type-14 log for each assignment the super teacher creates.
					AdminOperLog adminOperLog = new AdminOperLog();
					adminOperLog.setAdminId(_3eReqUserInfo.getStudentid());
					adminOperLog.setType(14);
					adminOperLog.setCreated(TimeTool.nowDateTime());
					adminOperLog.setDescription("超级教师布置学习场作业:" + assignment.getAssignmentid());
					adminOperLogDao.doSave(adminOperLog);

					// Each class of the group is linked to this type's assignment.
					for (Classes classes : teacherClasses) {
						Assigntoclass assigntoclass = new Assigntoclass();
						assigntoclass.setAreaid(classes.getAreaid());
						assigntoclass.setAssignmentid(assignment.getAssignmentid());
						assigntoclass.setClassesid(classes.getClassesid());
						assignmentDao.doSaveAssignToClasses(assigntoclass);
					}
					ResPackage resPackage = new ResPackage();
					StringBuffer description = new StringBuffer("");
					for (int m = 0; m < lessons.size(); m++) {
						JSONObject json = lessons.getJSONObject(m);
						int unitId = json.getIntValue("unitId");
						// assignNum comes from each entry and defaults to 1. It is stored on every
						// detail row written for that entry.
						int assignNum = 1;
						if (json.containsKey("assignNum")) {
							assignNum = json.getIntValue("assignNum");
						} else {
							assignNum = 1;
						}
						Lesson unit = lessonDao.findBookByID(unitId);
						String unitName = unit.getLessonname();
						Lesson book = lessonDao.findBookByID(unit.getParentid());
						String bookName = book.getLessonname();
						description.append(bookName).append("  ").append(unitName).append("  ");
						// U mode writes the entry's assignNum onto every lesson of the unit.
						if ("U".equals(assigntype)) {
							List<Lesson> lessonList = lessonDao.findUnitLessonsByUnitID(unitId);
							for (Lesson lesson : lessonList) {
								Assigndetail assigndetail = new Assigndetail();
								assigndetail.setAreaid(teacherClasses.get(0).getAreaid());
								assigndetail.setAssignmentid(assignment.getAssignmentid());
								assigndetail.setAssigntype(assigntype);
								assigndetail.setUnitid(unitId);
								int lessonId = lesson.getLessonid();
								String lessonName = lesson.getLessonname();
								assigndetail.setLessonid(lessonId);
								assigndetail.setTitle(lessonName);
								assigndetail.setNumber(assignNum);
								assignmentDao.doSetAssignDetailNum(assigndetail);
							}
						} else if ("L".equals(assigntype)) {
							// L mode writes one numbered detail row for the entry's lesson.
							Assigndetail assigndetail = new Assigndetail();
							assigndetail.setAreaid(teacherClasses.get(0).getAreaid());
							assigndetail.setAssignmentid(assignment.getAssignmentid());
							assigndetail.setAssigntype(assigntype);
							assigndetail.setUnitid(unitId);
							int lessonId = json.getIntValue("lessonId");
							Lesson lesson = lessonDao.findBookByID(lessonId);
							String lessonName = lesson.getLessonname();
							assigndetail.setLessonid(lessonId);
							assigndetail.setTitle(lessonName);
							assigndetail.setNumber(assignNum);
							assignmentDao.doSetAssignDetailNum(assigndetail);
							description.append(lessonName).append(" ");
						} else {
							// Other types write one numbered row per unit with lessonid 0.
							Assigndetail assigndetail = new Assigndetail();
							assigndetail.setAreaid(teacherClasses.get(0).getAreaid());
							assigndetail.setAssignmentid(assignment.getAssignmentid());
							assigndetail.setAssigntype(assigntype);
							assigndetail.setUnitid(unitId);
							assigndetail.setLessonid(0);
							assigndetail.setTitle(unitName);
							assigndetail.setNumber(assignNum);
							assignmentDao.doSetAssignDetailNum(assigndetail);
						}
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("bookId", book.getLessonid());
						// Only the last entry's book decides the package.
						if (m == lessons.size() - 1) {
							if (!"W".equals(assigntype)) {
								map.put("courseType", "L");
								resPackage = resPackageDao.findResPackageByBookID(map);
							} else {
								map.put("courseType", "W");
								resPackage = resPackageDao.findResPackageByBookID(map);
							}
						}
					}
					// At most 3000 characters plus "..." are stored.
					if (description.length() > 3000) {
						assignment.setDescription(description.substring(0, 3000) + "...");
					} else {
						assignment.setDescription(description.toString());
					}
					if (resPackage != null) {
						assignment.setPackagename(resPackage.getPackagename());
					}
					// Second write for this type's assignment, then the group's class caches are
					// deleted.
					assignCacheDao.doSaveUpdate(assignment);
					for (Classes classes : teacherClasses) {
						String key = "pad_classownassign_" + classes.getClassesid();
						if (CacheHelper.hasKey(key)) {
							CacheHelper.del(key);
						}
					}
				}
			}
		} else {
			//普通教师发布
			String lessonsStr = _3eReqAssignment.getLessons().replace("#", "");
			// The ordinary path repeats the parsing and the empty-unit check.
			_3eReqAssignment.setLessons(lessonsStr);
			JSONArray lessons = JSONObject.parseArray(_3eReqAssignment.getLessons());
			if (lessons == null || lessons.size() == 0) {
				throw new BizException("布置训练详情错误" + _3eReqAssignment.getLessons());
			}
			if ("U".equals(_3eReqAssignment.getAssigntype())) {
				//如果布置类型是单元则需要检测所选单元内是否有课程，没有的给出提示。
				int nullNum = 0;
				String uintname = "";
				for (int i = 0; i < lessons.size(); i++) {
					JSONObject json = lessons.getJSONObject(i);
					int unitId = json.getIntValue("unitId");
					List<Lesson> lessonList = lessonDao.findUnitLessonsByUnitID(unitId);
					if (lessonList == null || lessonList.size() == 0) {
						nullNum++;
						uintname += json.getString("unitname") + " ";
					}
				}
				if (nullNum == lessons.size()) {
					throw new BizException("老师您好，所选单元内无课程，请选择其他内容进行布置");
				}
			}
			//处理发布班级
			String classesids = _3eReqAssignment.getClassesids();
			List<Classes> classesList = new ArrayList<>();
			for (String classesid : classesids.split(",")) {
				Long classesidL = Long.valueOf(classesid);
				Classes classes = classesCacheDao.findClassesByID(classesidL);
				if (classes == null) {
					throw new BizException("班级信息不存在：" + classesid);
				}
				// Any class owned by someone else is refused at once, with no super-teacher
				// fallback.
				if (!Objects.equals(classes.getTeacherid(), _3eReqUserInfo.getStudentid())) {
					throw new BizException("无权操作该班级：" + classesid);
				}
				classesList.add(classes);
			}
			String assigntype = _3eReqAssignment.getAssigntype();
			// A single Assignment object for the caller, reused for every point case type.
			Assignment assignment = new Assignment();
			assignment.setAreaid(_3eReqUserInfo.getAreaid());
			assignment.setContent(_3eReqAssignment.getContent());
			assignment.setAssignTime(_3eReqAssignment.getAssignTime());
			assignment.setCreated(new Date());
			assignment.setDescription("");
			assignment.setEndtime(DateUtil.convertStrToDate(_3eReqAssignment.getEndtime(), "yyyy-MM-dd HH:mm:ss"));
			assignment.setStarttime(DateUtil.convertStrToDate(_3eReqAssignment.getStarttime(), "yyyy-MM-dd HH:mm:ss"));
			assignment.setPackagename("");
			assignment.setStatus(1);
			assignment.setTeacherid(_3eReqUserInfo.getStudentid());
			// The source-16 notice is sent once, before the type loop, for all listed classes.
			if (_3eReqUserInfo.getSource() == 16) {
				try {
					Map<String, Object> map = new HashMap<>();
					map.put("source", 16);
					map.put("type", 3);
					map.put("targetIds", classesList.stream().filter(classes -> classes != null && classes.getClassesid() != 0L).map(Classes::getClassesid).collect(Collectors.toList()));
					List<Contrast> contrastList = contrastDao.getContrastList(map);
					StringBuilder sourceIdStr = new StringBuilder();
					for (int i = 0; i < contrastList.size(); i++) {
						Contrast contrast = contrastList.get(i);
						if (contrast != null && contrast.getSourceId() != null) {
							if (sourceIdStr.length() > 0)
								sourceIdStr.append(",");
							sourceIdStr.append(contrast.getSourceId());
						}
					}
					org.json.JSONObject jsonObject = new org.json.JSONObject();
					jsonObject.put("homeworkName", assignment.getContent());
					jsonObject.put("noticeType", 1);
					jsonObject.put("srcAccount", _3eReqUserInfo.getRecognizecode());
					jsonObject.put("destUnitIds", sourceIdStr.toString());
					xiaoXinTongTool.sendMessageHandler(jsonObject);
				} catch (Exception e) {
					log.error("校信通发短信调用报错:" + e);
				}
			}
			String pointCaseTypeStr = _3eReqAssignment.getPointCaseTypes();
			String[] split = pointCaseTypeStr.split(",");
			Short[] shorts = new Short[1];
			// One assignment per point case type, each linked to every listed class.
			for (int i = 0; i < split.length; i++) {
				shorts[0] = Short.parseShort(split[i].trim());
				assignment.setPointCaseTypes(shorts);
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
				for (int m = 0; m < lessons.size(); m++) {
					JSONObject json = lessons.getJSONObject(m);
					int unitId = json.getIntValue("unitId");
					// assignNum defaults to 1 when the entry does not carry it.
					int assignNum = 1;
					if (json.containsKey("assignNum")) {
						assignNum = json.getIntValue("assignNum");
					} else {
						assignNum = 1;
					}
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
							assigndetail.setNumber(assignNum);
							assignmentDao.doSetAssignDetailNum(assigndetail);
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
						assigndetail.setNumber(assignNum);
						assignmentDao.doSetAssignDetailNum(assigndetail);
						description.append(lessonName).append(" ");
					} else {
						Assigndetail assigndetail = new Assigndetail();
						assigndetail.setAreaid(_3eReqUserInfo.getAreaid());
						assigndetail.setAssignmentid(assignment.getAssignmentid());
						assigndetail.setAssigntype(assigntype);
						assigndetail.setUnitid(unitId);
						assigndetail.setLessonid(0);
						assigndetail.setTitle(unitName);
						assigndetail.setNumber(assignNum);
						assignmentDao.doSetAssignDetailNum(assigndetail);
					}
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("bookId", book.getLessonid());
					if (m == lessons.size() - 1) {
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
				// Second write, then each class's cached list is deleted.
				assignCacheDao.doSaveUpdate(assignment);
				for (Classes classes : classesList) {
					String key = "pad_classownassign_" + classes.getClassesid();
					if (CacheHelper.hasKey(key)) {
						CacheHelper.del(key);
					}
				}
			}
		}
	}


	@Override
	public JSONArray getMaxScoreJcontent(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo, ReqMaxScoreJContent reqMaxScoreJContent) throws SysException {
		// Returns a recording's content as a JSON array with its singleVoice paths made absolute.
		String jContent = achivementDao.getMaxScoreJcontentByAchivementId(reqMaxScoreJContent.getAchivementId());
		// Content beginning with "{" is an object rather than an array, and it gives an empty
		// array just as missing content does.
		if(jContent != null && jContent.startsWith("{")){
			return new JSONArray();
		}
		if (jContent == null) {
			return new JSONArray();
		}
		// Each "singleVoice" substring gets the configured CDN base and a slash in front, so
		// "singleVoice/a.mp3" becomes "<cdn>/singleVoice/a.mp3". replaceAll reads the replacement
		// as a pattern, so a $ or backslash in the configured URL would have special meaning.
		jContent = jContent.replaceAll("singleVoice", ServerConfig.getValue("ALIOSS.CDNURL") + "/" + "singleVoice");
		return JSONArray.parseArray(jContent);
	}

	@Override
	public List<ResComments> getCommentsV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo, _3EReqComments reqComments) {
		// Returns the comment phrases, all of them or those with one id, from a list cached under
		// CACHE_COMMENTS.
		String key = "CACHE_COMMENTS";
		List<ResComments> list = new ArrayList<ResComments>();
		List<ResComments> returnList = new ArrayList<ResComments>();
		// A cache hit is stored as a JSON string and parsed back into ResComments objects.
		if (CacheHelper.hasKey(key)) {
			String cachedComments = (String) CacheHelper.get(key);
			list = JSONArray.parseArray(cachedComments,ResComments.class);
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			// On a miss the phrases are the parameters of type 17; they are cached as a JSON
			// string.
			map.put("paraType", 17);
			list = parameterDao.getAllComments(map);
			net.sf.json.JSONArray jsonArray = net.sf.json.JSONArray.fromObject(list);
			// 60 * 60 * 24 * 30 seconds is 2,592,000 seconds, thirty days.
			CacheHelper.put(key,jsonArray.toString(), 60L * 60L * 24L * 30L);
		}
		// commentsId 0 returns the whole list; any other id returns only entries with that id,
		// which may be none.
		if (reqComments.getCommentsId() == 0) {
			return list;
		}
			for (ResComments resComments : list) {
				if (reqComments.getCommentsId() == resComments.getCommentsId()) {
					returnList.add(resComments);
				}
			}
		return returnList;
	}

}
