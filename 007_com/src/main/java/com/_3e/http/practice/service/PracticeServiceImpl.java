/*
 * Backs the practice features for teachers and students. Teachers browse grades, books, units and
 * knowledge-point question groups, assign question sets to classes, extend, delete and comment on
 * assignments, and read class completion reports; students list their assignments, save answers
 * and review wrong answers. The methods build a parameter map, call the DAOs and reshape the rows,
 * and a parentId read through getXKWParameterById picks between the plain queries and their _1
 * variants. The one piece of shared state beyond the DAOs is the CacheHelper key
 * pad_classownpractice_<classesId>, which getXkwAssignmentInfoV1 fills and the assign, delete and
 * delay methods remove. Saved answers are announced through messageClient, after the surrounding
 * transaction commits when one is active.
 */
package com._3e.http.practice.service;

import com._3e.cachedao.ClassesCacheDao;
import com._3e.cachedao.VBaseUserCacheDao;
import com._3e.cachedao.XKWAssignCacheDao;
import com._3e.common.utils.ListTool;
import com._3e.common.utils.NumberTool;
import com._3e.common.utils.TimeTool;
import com._3e.common.utils._3EUtil;
import com._3e.dao.AdminOperLogDao;
import com._3e.dao.ClassesDao;
import com._3e.dao.ContrastDao;
import com._3e.dao.GoodsDao;
import com._3e.dao.PracticeDao;
import com._3e.dao.StudentDao;
import com._3e.dao.TeacherDao;
import com._3e.dao.VBaseUserDao;
import com._3e.dao.XKWAnswerDao;
import com._3e.dao.XKWAssignCommDao;
import com._3e.dao.XKWAssignmentDao;
import com._3e.entity.AdminOperLog;
import com._3e.entity.Classes;
import com._3e.entity.Contrast;
import com._3e.entity.FinishXKWAssignStat;
import com._3e.entity.Goods;
import com._3e.entity.Student;
import com._3e.entity.Teacher;
import com._3e.entity.UserOwnLesson;
import com._3e.entity.VBaseUser;
import com._3e.entity.XKWAssignComm;
import com._3e.entity.XKWAssignDetail;
import com._3e.entity.XKWAssignToClass;
import com._3e.entity.XKWLastAnswer;
import com._3e.http.assess.service.MessageClient;
import com._3e.http.auth.controller.XiaoXinTongTool;
import com._3e.http.practice.dto.HearAndReadQuestion;
import com._3e.http.practice.dto.ReqMyPracticeGrade;
import com._3e.http.practice.dto.ReqPractice;
import com._3e.http.practice.dto.ReqQuestionType;
import com._3e.http.practice.dto.ReqXKWAnswerDto;
import com._3e.http.practice.dto.ReqXKWAssignmentComment;
import com._3e.http.practice.dto.ResClassPractice;
import com._3e.http.practice.dto.ResClassPracticeDetail;
import com._3e.http.practice.dto.ResClassXKWAssignmentStatus;
import com._3e.http.practice.dto.ResMyPracticeGrade;
import com._3e.http.practice.dto.ResNamedQuestion;
import com._3e.http.practice.dto.ResPracticeWrongBook;
import com._3e.http.practice.dto.ResPracticeWrongBookDetail;
import com._3e.http.practice.dto.ResQuestion;
import com._3e.http.practice.dto.ResQuestionAnswer;
import com._3e.http.practice.dto.ResQuestionAnswer_1;
import com._3e.http.practice.dto.ResQuestionBookUnitLesson;
import com._3e.http.practice.dto.ResQuestionDifficulty;
import com._3e.http.practice.dto.ResQuestionType;
import com._3e.http.practice.dto.ResQuestion_1;
import com._3e.http.practice.dto.ResWrongBookAnswer;
import com._3e.http.practice.dto.ResXKWAssignment;
import com._3e.http.practice.dto.ResXKWGradeBook;
import com._3e.http.practice.dto.ResXKWQuestion;
import com._3e.http.practice.dto.ResXKWQuestionAndAnswers;
import com._3e.http.practice.dto.ResXKWUnitLesson;
import com._3e.http.practice.dto.XKWAnswer;
import com._3e.http.practice.dto.XKWAssignAnaly;
import com._3e.http.practice.dto.XKWAssignAnswer;
import com._3e.http.practice.dto.XKWAssignment;
import com._3e.http.practice.dto.XKWAssignmentBookUnitLesson;
import com._3e.http.practice.dto.XKWBook;
import com._3e.http.practice.dto.XKWQuestion;
import com._3e.http.practice.dto.XKWUserAnswer;
import com._3e.http.practice.dto._3EReqXKWAssignAnaly;
import com._3e.http.practice.dto._3EResXKWAssignAnaly;
import com._3e.http.teachercenter.dto.management.ReqShare;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.DateUtil;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.zalbezo._7n._7NClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

@Service
public class PracticeServiceImpl implements PracticeServiceIF{

	/**
	 * Source of the question bank in this class: grades, books, units, questions, knowledge
	 * points, wrong books and the parentId switch.
	 */
	@Autowired
	private PracticeDao practiceDao;

	@Autowired
	private ClassesCacheDao classesCacheDao;

	@Autowired
	private ClassesDao classesDao;

	@Autowired
	private VBaseUserDao vBaseUserDao;

	/**
	 * Writes new assignments, class links, question details, changed end times and finish
	 * statistics, and runs the class status and answer queries.
	 */
	@Autowired
	private XKWAssignmentDao xkwAssignmentDao;

	/**
	 * Reads an assignment, its question details and its book, unit and lesson names by assignment
	 * id; the soft delete in doDelPracticeAssignedV1 also saves through it.
	 */
	@Autowired
	private XKWAssignCacheDao xkwAssignCacheDao;

	@Autowired
	private StudentDao studentDao;

	@Autowired
	private TeacherDao teacherDao;

	@Autowired
	private XKWAssignCommDao xkwAssignCommDao;

	@Autowired
	private XKWAnswerDao xkwAnswerDao;

	@Autowired
	private MessageClient messageClient;

	/**
	 * Looks up users by id; supplies the area id for saved answers and the names shown in class
	 * status lists.
	 */
	@Autowired
	private VBaseUserCacheDao baseUserCacheDao;

	@Autowired
	private GoodsDao goodsDao;

	@Autowired
	private XiaoXinTongTool xiaoXinTongTool;

	@Autowired
	private ContrastDao contrastDao;

	@Autowired
	private AdminOperLogDao adminOperLogDao;

	/**
	 * Records only notification failures in doAssignPracticeV1; send() prints stack traces instead
	 * of logging.
	 */
	private static Logger log = Logger.getLogger(PracticeServiceImpl.class);

	/**
	 * Returns the full grade and book tree, cut down to the school stages of the caller's classes,
	 * with isDefault set on one grade and one book. A student gets the default from their own
	 * class. A teacher gets the grade and book stored in their latest assignment this term, or the
	 * class-derived default when no such assignment exists or its description cannot be read.
	 */
	@Override
	public List<ResXKWGradeBook> getGradeAndBooksV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
			ReqPractice reqPractice) throws SysException, BizException, ParseException {
		// 前端传入的班级，用于确定默认年级教材
		List<Classes> upClasses = new ArrayList<>();
		// classesIds arrives as a comma list whose ids may be wrapped in '#'; "#12#,#34#" becomes
		// "12,34". Unknown ids are skipped rather than rejected, so upClasses can stay empty.
		if(null!=reqPractice.getClassesIds()) {
			String classesIds = reqPractice.getClassesIds().replace("#", "");
			if(classesIds.length()>0) {
				String[] split = classesIds.split(",");
				for (String s : split) {
					Classes classesByID = classesCacheDao.findClassesByID(Long.parseLong(s));
					if(null!=classesByID)
					{
						upClasses.add(classesByID);
					}
				}
			}
		}
		// Later steps mutate this list with removeIf and setIsDefault, so every step below works
		// on this same instance.
		List<ResXKWGradeBook> resXKWGradeBooks = practiceDao.getGradeAndBooksV1();
		// 获取登录用户信息
		long uid = reqUserInfo.getStudentid();
		List<Classes> classesList = new ArrayList<>();
		// 拿到默认的年级教材：布置作业默认上次选择
		//判断如果是学生默认年级教材  其他默认上次布置
		if(_3EUtil.isStudent(uid)) {
			// The student's single class drives both the stage trimming and the default, and the
			// method returns here without reading any assignment history.
			Classes classByStudentId = studentDao.findClassByStudentid(uid);
			classesList.add(classByStudentId);
			//处理特殊条件根据班级类型筛选对应的年级
			delClassGrade(classesList, resXKWGradeBooks);
			return getClassDefultBook(classesList, resXKWGradeBooks, reqUserInfo.getStudentid());
		}
		// Teachers are trimmed by every class they teach, even when the request names only some of
		// them; upClasses only narrows the history lookup and the fallback default.
		List<Classes> classesByTeacherId = classesDao.findClassesByTeacherid(reqUserInfo.getStudentid());
		classesList.addAll(classesByTeacherId);
		//处理特殊条件根据班级类型筛选对应的年级
		delClassGrade(classesList, resXKWGradeBooks);
		Map<String, Object> map = new HashMap<>();
		map.put("teacherId", uid);
		// Limits the history lookup to the current term from getStartEndTime, so an assignment
		// from the previous term cannot set the default.
		Map<String, Date> startEndTime = getStartEndTime(new Date());
		map.putAll(startEndTime);
		// Classes named in the request take precedence over all of the teacher's classes when
		// searching for the last assignment.
		if(upClasses!=null && upClasses.size()>0){
			map.put("classesList", upClasses.stream().map(Classes::getClassesid).collect(Collectors.toList()));
		}else{
			map.put("classesList", classesList.stream().map(Classes::getClassesid).collect(Collectors.toList()));
		}
		XKWAssignment xkwAssignment = xkwAssignmentDao.findXKWLastAssignByTeacherId(map);
		if(xkwAssignment!=null){
			try {
				// The description must be a JSON object once its "##" markers are removed, such as
				// {"gradeId":3,"bookId":57}. A null description or a parse failure lands in the
				// catch, which returns the class-based default instead.
				String description = xkwAssignment.getDescription();
				String replace = description.replace("##", "");
				JSONObject jsonObject = JSONObject.parseObject(replace);
				// If either key is missing, nothing is marked and the tree is returned with no
				// default at all.
				if(jsonObject.containsKey("gradeId") && jsonObject.containsKey("bookId")){
					//设置上次布置教材的是否默认字段
					int gradeId = jsonObject.getIntValue("gradeId");
					int bookId = jsonObject.getIntValue("bookId");
					// Marks every grade whose id matches and, inside it, every book with the saved
					// bookId; a grade is marked only when such a book is found, and a grade
					// already removed by delClassGrade cannot be marked.
					for(ResXKWGradeBook resXKWGradeBook:resXKWGradeBooks){
						if(resXKWGradeBook.getId()==gradeId){
							for(XKWBook xkwBook:resXKWGradeBook.getBookList()){
								if(xkwBook.getBookId()==bookId){
									xkwBook.setIsDefault(1);
									resXKWGradeBook.setIsDefault(1);
								}
							}
						}
					}
				}
			}catch(Exception e){
				if(upClasses!=null && upClasses.size()>0)
					return getClassDefultBook(upClasses, resXKWGradeBooks,reqUserInfo.getStudentid());
				else
					return getClassDefultBook(classesList, resXKWGradeBooks,reqUserInfo.getStudentid());
			}
		}else {
			if(upClasses!=null && upClasses.size()>0)
				return getClassDefultBook(upClasses, resXKWGradeBooks,reqUserInfo.getStudentid());
			else
				return getClassDefultBook(classesList, resXKWGradeBooks,reqUserInfo.getStudentid());
		}
		// Reached only when the last assignment's description parsed, whether or not it matched a
		// grade and book.
		return resXKWGradeBooks;
	}
	
	/**
	 * Narrows the grade list to the school stages found among the classes, treating class level 2
	 * as grade ids 1–6, level 3 as 7–9 and level 4 as 10–12. For example, levels {2,4} keep ids up
	 * to 6 and ids from 10 up. When all three levels appear, or none of them, no branch matches
	 * and the list stays whole.
	 */
	private void delClassGrade(List<Classes> classesList,List<ResXKWGradeBook> resXKWGradeBooks){
		List<Classes> classess = classesList.stream().filter(classes -> classes.getClasslevel() == 2).collect(Collectors.toList());
		List<Classes> classess2 = classesList.stream().filter(classes -> classes.getClasslevel() == 3).collect(Collectors.toList());
		List<Classes> classess3 = classesList.stream().filter(classes -> classes.getClasslevel() == 4).collect(Collectors.toList());
	
		if (classess != null && classess.size() > 0 && (classess2 == null || classess2.size() == 0) && (classess3 == null || classess3.size() == 0)) {
			// 只存在小学班级，保留年级id小于等于6
			resXKWGradeBooks.removeIf(gradeBook -> !(gradeBook.getId() <= 6));
		} else if (classess2 != null && classess2.size() > 0 && (classess == null || classess.size() == 0) && (classess3 == null || classess3.size() == 0)) {
			// 只存在初中班级，保留年级id>6且<=9
			resXKWGradeBooks.removeIf(gradeBook -> !(gradeBook.getId() > 6 && gradeBook.getId() <= 9));
		} else if (classess3 != null && classess3.size() > 0 && (classess == null || classess.size() == 0) && (classess2 == null || classess2.size() == 0)) {
			// 只存在高中班级，删除小学初中年级,id>9且id<=12
			resXKWGradeBooks.removeIf(gradeBook -> !(gradeBook.getId() > 9 && gradeBook.getId() <= 12));
		} else if (classess != null && classess.size() > 0 && classess2 != null && classess2.size() > 0 && (classess3==null || classess3.size() == 0)) {
			// 只存在小学和初中，删除高中,id<=9
			resXKWGradeBooks.removeIf(gradeBook -> !(gradeBook.getId() <= 9));
		} else if (classess != null && classess.size() > 0 && (classess2 == null ||  classess2.size() == 0) && classess3 != null && classess3.size() > 0) {
			// 只存在小学高中，删除中学, 保留1到6，10到12
			resXKWGradeBooks.removeIf(gradeBook -> !(gradeBook.getId() <= 6 || gradeBook.getId() >= 10));
		} else if ((classess == null || classess.size() == 0) && classess2 != null && classess2.size() > 0 && classess3 != null && classess3.size() > 0) {
			// 只存在初中和高中，删除小学
			resXKWGradeBooks.removeIf(gradeBook -> !(gradeBook.getId() > 6 && gradeBook.getId() <= 12));
		}
		
	}
	/**
	 * Marks a default from the lowest-level class. Its entry year and level give a grade label
	 * through getGradeStr, and the first grade whose getGrade equals that label is marked. Inside
	 * that grade, the first book whose versionId equals the lessonid of any goods the user owns is
	 * marked; without one, the grade's first book is. If no grade carries the label, the first
	 * grade and its first book are marked. An empty class list raises BizException.
	 */
	private List<ResXKWGradeBook> getClassDefultBook(List<Classes>classesList,List<ResXKWGradeBook> resXKWGradeBooks,long uid) throws BizException, SysException {
		// Compares by class level, so classes at levels 3 and 2 select the level-2 class.
		Optional<Classes> minClassLevel = classesList.stream().min((c1, c2) -> Integer.compare(c1.getClasslevel(), c2.getClasslevel()));
		if(minClassLevel.isPresent()){
			Classes minClass = minClassLevel.get();
			//获取学段最低班级对应的年级
			String gradeStr = getGradeStr(minClass.getSchoolyear(), minClass.getClasslevel());
			//匹配
			List<ResXKWGradeBook> filteredBooks = resXKWGradeBooks.stream()
					.filter(book -> gradeStr.equals(book.getGrade()))
					.collect(Collectors.toList());
			//查询用户开通的课程
			List<UserOwnLesson> userGoodsDate = vBaseUserDao.findUserGoodsDate(uid);
			//根据商品id获取商品
			List<Goods> goodsList = new ArrayList<>();
			// Goods ids whose lookup returns null are dropped, so the intersection sees only goods
			// that exist.
			for(UserOwnLesson userOwnLesson:userGoodsDate){
				Goods goodsByID = goodsDao.findGoodsByID(userOwnLesson.getGoodsid());
				if(goodsByID==null)
					continue;
				goodsList.add(goodsByID);
			}
			if(filteredBooks!=null && filteredBooks.size()>0){
				// Only the first grade with the label is marked, even when several grades share
				// it.
				ResXKWGradeBook resXKWGradeBook = filteredBooks.get(0);
				resXKWGradeBook.setIsDefault(1);
				List<XKWBook> bookList = resXKWGradeBook.getBookList();
				//根据取交集开通课程
				List<XKWBook> intersection = bookList.stream()
						.filter(book -> goodsList.stream()
								.anyMatch(good -> book.getVersionId() == good.getLessonid()))
						.collect(Collectors.toList());
				//默认选中交集中的第一本教材
				if(intersection!=null && intersection.size()>0){
					XKWBook xkwBook = intersection.get(0);
					// The intersection keeps bookList order, so the owned book nearest the front
					// wins, and this loop marks the first book carrying its bookId.
					for(XKWBook book:bookList){
						if(book.getBookId()==xkwBook.getBookId()){
							book.setIsDefault(1);
							break;
						}
					}
				}else{
					// Requires the matched grade to hold at least one book.
					resXKWGradeBook.getBookList().get(0).setIsDefault(1);
				}
			}else if(resXKWGradeBooks.size()>0){
				// Fallback when the label is 其他年级 or no grade carries it; level-4 classes always
				// come here, since getGradeStr gives them 其他年级.
				resXKWGradeBooks.get(0).setIsDefault(1);
				resXKWGradeBooks.get(0).getBookList().get(0).setIsDefault(1);
			}
		}else {
			throw new BizException("没有找到班级信息");
		}
		return resXKWGradeBooks;
	}

	/**
	 * Picks the unit and lesson query for a book. Students in either of two hard-coded class ids
	 * get getUnitLessonByBookId; every other caller, including a student without a class, gets
	 * getUnitLessonByBookId_2.
	 */
	@Override
	public List<ResXKWUnitLesson> getUnitLessonV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqPractice reqPractice) throws SysException {
		Map<String, Object> map = new HashMap<>();
		Long bookId = reqPractice.getBookId();
		map.put("bookId", bookId);
		List<ResXKWUnitLesson> resXKWUnitLessons = new ArrayList<>();
		if(_3EUtil.isStudent(reqUserInfo.getStudentid())){
			Classes classByStudentid = studentDao.findClassByStudentid(reqUserInfo.getStudentid());
			//定制部分
			if(classByStudentid!=null){
				long classesid = classByStudentid.getClassesid();
				if(999901001198L==classesid || 110108032932L==classesid){
					resXKWUnitLessons = practiceDao.getUnitLessonByBookId(map);
				}else{
					resXKWUnitLessons = practiceDao.getUnitLessonByBookId_2(map);
				}
			}
			else{
				resXKWUnitLessons = practiceDao.getUnitLessonByBookId_2(map);
			}
		}
		else{
			resXKWUnitLessons = practiceDao.getUnitLessonByBookId_2(map);
		}
		return resXKWUnitLessons;
	}

	/**
	 * Builds the knowledge-point and listening/reading question groups for a unit or lesson. Each
	 * group holds at most 10 questions and also records its full size. The result is a single
	 * section named 同步强化.
	 */
	@Override
	public List<Map<String, Object>> getPointAndQuestionTypesV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
			 ReqPractice reqPractice) {
		Long id = reqPractice.getId();		
		Map<String, Object> map = new HashMap<>();
		map.put("id", id);
		// parentId 0 runs the plain queries and any other value runs their _1 variants; the same
		// switch recurs in several lookups below.
		int parentId = practiceDao.getXKWParameterById(map);
		List<XKWQuestion> allQuestion = null;
		List<HearAndReadQuestion> hearAndReadQuestions = null;
		if(parentId==0) {
			allQuestion = practiceDao.getAllQuestionByUnitIdOrLessonId(map);	
			hearAndReadQuestions = practiceDao.getHearingAndReadByUnitIdOrLessonId(map);
		}else {
			allQuestion = practiceDao.getAllQuestionByUnitIdOrLessonId_1(map);
			hearAndReadQuestions = practiceDao.getHearingAndReadByUnitIdOrLessonId_1(map);
		}
		// Listening and reading questions are taken out of the general pool, so they are grouped
		// only under the listening/reading groups and not under knowledge points.
		List<String> ids = removeAndReturnRemainingIds(allQuestion, hearAndReadQuestions);
		List<ResQuestion> pointQuestions = new ArrayList<>();
		// getPointByIds is skipped for an empty id list; pointQuestions then stays the empty list
		// created above.
		if(ids!=null && ids.size()>0) {
			map.put("ids", ids);
			pointQuestions = practiceDao.getPointByIds(map);
		}
		
		//分割知识点id
		pointQuestions.stream()
		.filter(question -> question.getPointIds() != null)
		.forEach(question -> {
			// pointIds is a comma string such as "12, 15" and becomes [12, 15]; a blank or
			// non-numeric part makes Integer.parseInt throw.
			List<Integer> pointList = Arrays.stream(question.getPointIds().split(","))
					.map(String::trim)  // 去除空格
					.map(Integer::parseInt)
					.collect(Collectors.toList());
			question.setPointIdList(pointList);
		});
		
		List<ResNamedQuestion> questionList = new ArrayList<>(); 
		if(pointQuestions!=null && pointQuestions.size()>0) {			
			 //统计每个知识点的题目列表，每组最多随机取10道连续的题
            Map<Integer, Map<String, List<ResQuestion>>> collect = pointQuestions.stream().collect(Collectors.groupingBy(ResQuestion::getId, Collectors.groupingBy(ResQuestion::getName)));			
            // Groups by point id and then by name, giving one ResNamedQuestion per (id, name)
            // pair; group order follows HashMap iteration and is not sorted.
            List<ResNamedQuestion> groupedQuestionsList = collect.entrySet().stream().flatMap(idEntry -> idEntry.getValue().entrySet().stream().map(nameEntry -> {
            	int size = nameEntry.getValue().size();
				// A group of more than 10 is cut to 10 consecutive questions starting at a random
				// offset from nextInt(size-10); size 15 gives offsets 0–4. setSize keeps the uncut
				// count.
				List<ResQuestion> questions = size <= 10 ? nameEntry.getValue() : nameEntry.getValue().stream().skip(new Random().nextInt(size-10)).limit(10).collect(Collectors.toList());
				ResNamedQuestion resNamedQuestion = new ResNamedQuestion(idEntry.getKey(),nameEntry.getKey(), questions);
				resNamedQuestion.setSize(size);
				return resNamedQuestion;
			})).collect(Collectors.toList());
            questionList.addAll(groupedQuestionsList);
		}
		if(hearAndReadQuestions!=null && hearAndReadQuestions.size()>0) {
			List<ResQuestion> hearAndRead = hearAndReadQuestions.stream().map(harq->{
				// Each listening or reading question becomes a ResQuestion whose group id is its
				// paraInt: 1 is named 听力专项 and any other value 阅读专项.
				return new ResQuestion(harq.getId(), harq.getAssignTime(), harq.getParaInt(), harq.getParaInt()==1?"听力专项":"阅读专项", harq.getPointIds());
			}).collect(Collectors.toList());
			
			//分割知识点id
			hearAndRead.stream()
			.filter(question -> question.getPointIds() != null)
			.forEach(question -> {
				List<Integer> pointList = Arrays.stream(question.getPointIds().split(","))
		                .map(String::trim)  // 去除空格
		                .map(Integer::parseInt)
		                .collect(Collectors.toList());
				question.setPointIdList(pointList);
			});
			
			//统计每个知识点的题目列表    
            Map<Integer, Map<String, List<ResQuestion>>> collect = hearAndRead.stream().collect(Collectors.groupingBy(ResQuestion::getId, Collectors.groupingBy(ResQuestion::getName)));			
            List<ResNamedQuestion> groupedQuestionsList = collect.entrySet().stream().flatMap(idEntry -> idEntry.getValue().entrySet().stream().map(nameEntry -> {
            	int size = nameEntry.getValue().size();
				// Applies the same 10-question random window as for the point groups.
				List<ResQuestion> questions = size <= 10 ? nameEntry.getValue() : nameEntry.getValue().stream().skip(new Random().nextInt(size-10)).limit(10).collect(Collectors.toList());
				ResNamedQuestion resNamedQuestion = new ResNamedQuestion(idEntry.getKey(), nameEntry.getKey(), questions);
				resNamedQuestion.setSize(size);
				return resNamedQuestion;
			})).collect(Collectors.toList());
            questionList.addAll(groupedQuestionsList);
		}
        //设置第一级
        List<Map<String, Object>> list = new ArrayList<>();
		// Point groups come first in the list, followed by the listening/reading groups.
		Map<String, Object> resultMap = new HashMap<>();
		resultMap.put("name", "同步强化");
		resultMap.put("list", questionList);
		list.add(resultMap);
		return list;
	}
	
	/**
	 * Student counterpart of getPointAndQuestionTypesV1. uid goes into the map so the _student
	 * queries can report isDone for each question. No 10-question cap applies, so every question
	 * in a group is returned.
	 */
	@Override
	public List<Map<String, Object>> getPointAndQuestionTypesStudentV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
																ReqPractice reqPractice) {
		Long id = reqPractice.getId();
		Map<String, Object> map = new HashMap<>();
		map.put("id", id);
		map.put("uid", reqUserInfo.getStudentid());
		int parentId = practiceDao.getXKWParameterById(map);
		List<XKWQuestion> allQuestion = null;
		List<HearAndReadQuestion> hearAndReadQuestions = null;
		if(parentId==0) {
			allQuestion = practiceDao.getAllQuestionByUnitIdOrLessonId(map);
			hearAndReadQuestions = practiceDao.getHearingAndReadByUnitIdOrLessonId_student(map);
		}else {
			allQuestion = practiceDao.getAllQuestionByUnitIdOrLessonId_1(map);
			hearAndReadQuestions = practiceDao.getHearingAndReadByUnitIdOrLessonId_student_1(map);
		}
		List<String> ids = removeAndReturnRemainingIds(allQuestion, hearAndReadQuestions);
		List<ResQuestion> pointQuestions = new ArrayList<>();
		if(ids!=null && ids.size()>0) {
			map.put("ids", ids);
			// Rows arrive as ResQuestion_1 and are copied into ResQuestion so the shared grouping
			// steps below apply; isDone is carried over separately.
			List<ResQuestion_1> pointQuestions_1 = practiceDao.getPointByIds_student(map);
			for(ResQuestion_1 resQuestion_1:pointQuestions_1){
				ResQuestion resQuestion = new ResQuestion(resQuestion_1.getQuestionId(), resQuestion_1.getAssignTime(), resQuestion_1.getId(), resQuestion_1.getName(),resQuestion_1.getPointIds());
				resQuestion.setIsDone(resQuestion_1.getIsDone());
				pointQuestions.add(resQuestion);
			}
		}

		//分割知识点id
		pointQuestions.stream()
				.filter(question -> question.getPointIds() != null)
				.forEach(question -> {
					List<Integer> pointList = Arrays.stream(question.getPointIds().split(","))
							.map(String::trim)  // 去除空格
							.map(Integer::parseInt)
							.collect(Collectors.toList());
					question.setPointIdList(pointList);
				});

		List<ResNamedQuestion> questionList = new ArrayList<>();
		if(pointQuestions!=null && pointQuestions.size()>0) {
			//统计每个知识点的题目列表
			Map<Integer, Map<String, List<ResQuestion>>> collect = pointQuestions.stream().collect(Collectors.groupingBy(ResQuestion::getId, Collectors.groupingBy(ResQuestion::getName)));
			List<ResNamedQuestion> groupedQuestionsList = collect.entrySet().stream().flatMap(idEntry -> idEntry.getValue().entrySet().stream().map(nameEntry -> new ResNamedQuestion(idEntry.getKey(), nameEntry.getKey(), nameEntry.getValue()))).collect(Collectors.toList());
			questionList.addAll(groupedQuestionsList);
		}
		if(hearAndReadQuestions!=null && hearAndReadQuestions.size()>0) {
			List<ResQuestion> hearAndRead = new ArrayList<>();
			for(HearAndReadQuestion hearAndReadQuestion:hearAndReadQuestions){
				ResQuestion resQuestion = new ResQuestion(hearAndReadQuestion.getId(), hearAndReadQuestion.getAssignTime(), hearAndReadQuestion.getParaInt(), hearAndReadQuestion.getParaInt()==1?"听力专项":"阅读专项", hearAndReadQuestion.getPointIds());
				resQuestion.setIsDone(hearAndReadQuestion.getIsDone());
				hearAndRead.add(resQuestion);
			}

			//分割知识点id
			hearAndRead.stream()
					.filter(question -> question.getPointIds() != null)
					.forEach(question -> {
						List<Integer> pointList = Arrays.stream(question.getPointIds().split(","))
								.map(String::trim)  // 去除空格
								.map(Integer::parseInt)
								.collect(Collectors.toList());
						question.setPointIdList(pointList);
					});

			//统计每个知识点的题目列表
			Map<Integer, Map<String, List<ResQuestion>>> collect = hearAndRead.stream().collect(Collectors.groupingBy(ResQuestion::getId, Collectors.groupingBy(ResQuestion::getName)));
			List<ResNamedQuestion> groupedQuestionsList = collect.entrySet().stream().flatMap(idEntry -> idEntry.getValue().entrySet().stream().map(nameEntry -> new ResNamedQuestion(idEntry.getKey(), nameEntry.getKey(), nameEntry.getValue()))).collect(Collectors.toList());
			questionList.addAll(groupedQuestionsList);
		}
		//设置第一级
		List<Map<String, Object>> list = new ArrayList<>();
		Map<String, Object> resultMap = new HashMap<>();
		resultMap.put("name", "同步强化");
		resultMap.put("list", questionList);
		list.add(resultMap);
		return list;
	}

	/**
	 * Builds the wrong-answer book from one map holding uid, status 0 and a window from two days
	 * ago 00:00 to today 23:59:59.999. Both queries receive the same map, time bounds included.
	 */
	@Override
	public ResPracticeWrongBook getXKWPracticeWrongBookV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
			 ReqPractice reqPractice) {
		Map<Object, Object> map = new HashMap<>();
		map.put("uid", reqUserInfo.getStudentid());
		map.put("status", 0);
		map.putAll(getThreeDayStartEndTime());
		List<ResQuestionBookUnitLesson> threeDayWrongBook = practiceDao.getWrongBookByTime(map);
		List<ResPracticeWrongBookDetail> allWrongBook = practiceDao.getAllWrongBook(map);
		ResPracticeWrongBook resPracticeWrongBook = new ResPracticeWrongBook();
		resPracticeWrongBook.setThreeDayWrongBook(threeDayWrongBook);
		resPracticeWrongBook.setAllWrongBook(allWrongBook);
		return resPracticeWrongBook;
	}

	/**
	 * Lists the student's grades for assigned practice (type 1) or self practice (type 2); any
	 * other type returns an empty list without a query.
	 */
	@Override
	public List<ResMyPracticeGrade> getMyPracticeGradesV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
			ReqMyPracticeGrade reqMypracticeGrade) {
		int type = reqMypracticeGrade.getType();		
		Map<String, Object> map = new HashMap<>();
		map.put("uid", reqUserInfo.getStudentid());
		map.put("areaId", reqUserInfo.getAreaid());
		map.put("page",requestInfo.getPage());
		map.put("startTime", DateUtil.convertStrToDate(reqMypracticeGrade.getTimeStart(), "yyyy-MM-dd HH:mm:ss"));
		map.put("endTime", DateUtil.convertStrToDate(reqMypracticeGrade.getTimeEnd(), "yyyy-MM-dd HH:mm:ss"));
		List<ResMyPracticeGrade> resultList = new ArrayList<>();
		if(type==1) {
			resultList = practiceDao.getMyPracticeAssignGrades(map);
			if(resultList!=null) {
				for (ResMyPracticeGrade resMyPracticeGrade : resultList) {
					// Each assigned row gets its book, unit and lesson ids and names from the
					// cached lookup by assignment id.
					XKWAssignmentBookUnitLesson xkwAssignBookUnitLesson = xkwAssignCacheDao.findXKWAssignBookUnitLesson(resMyPracticeGrade.getAssignmentId());
					resMyPracticeGrade.setBookId(xkwAssignBookUnitLesson.getBookId());
					resMyPracticeGrade.setBookName(xkwAssignBookUnitLesson.getBookName());
					resMyPracticeGrade.setUnitId(xkwAssignBookUnitLesson.getUnitId());
					resMyPracticeGrade.setUnitName(xkwAssignBookUnitLesson.getUnitName());
					resMyPracticeGrade.setLessonId(xkwAssignBookUnitLesson.getLessonId());
					resMyPracticeGrade.setLessonName(xkwAssignBookUnitLesson.getLessonName());
					
					// Accuracy is right over completed, rounded to a whole percent: 7 right of 9
					// gives 77.8, shown as 78%.
					resMyPracticeGrade.setAccuracyRate(((int) Math.round(100*resMyPracticeGrade.getRightCount().intValue()/(resMyPracticeGrade.getCompleteCount().intValue()*1.0))+"%"));
				}
			}
		}else if(type==2) {
			resultList = practiceDao.getMyPracticeOwnGrades(map);
			for (ResMyPracticeGrade resMyPracticeGrade : resultList) {
				// Self practice has no completed count, so the denominator is right plus wrong: 3
				// right and 1 wrong gives 75%.
				resMyPracticeGrade.setAccuracyRate(((int) Math.round(100*resMyPracticeGrade.getRightCount().intValue()/((resMyPracticeGrade.getRightCount().intValue()+resMyPracticeGrade.getWrongCount().intValue())*1.0))+"%"));
			}
		}
		return resultList;
	}

	/**
	 * Wrong-answer list for one book, unit and lesson; uid arrives as a string and must parse as a
	 * long.
	 */
	@Override
	public List<ResWrongBookAnswer> getXKWWrongBookAnswerListV1(ReqPractice reqPractice) {
		Long bookId = reqPractice.getBookId();
		Long unitId = reqPractice.getUnitId();
		Long lessonId = reqPractice.getLessonId();
		String uid = reqPractice.getUid();
		Map<String, Object> map = new HashMap<>();
		map.put("uid", Long.valueOf(uid));
		map.put("bookId", bookId);
		map.put("unitId", unitId);
		map.put("lessonId", lessonId);
		return practiceDao.getXKWWrongBookAnswerList(map);
	}

	/**
	 * Lists wrong answers (isRight 0): type 1 filters by assignment, type 2 by the created value,
	 * and other types return an empty list without a query.
	 */
	@Override
	public List<ResWrongBookAnswer> getXKWMyGradeWrongBookAnswerListV1(ReqPractice reqPractice) {
		Integer type = reqPractice.getType();
		Long bookId = reqPractice.getBookId();
		Long unitId = reqPractice.getUnitId();
		Long lessonId = reqPractice.getLessonId();
		Integer areaId = reqPractice.getAreaId();
		String uid = reqPractice.getUid();
		Map<String, Object> map = new HashMap<>();
		map.put("uid", Long.valueOf(uid));
		map.put("bookId", bookId);
		map.put("unitId", unitId);
		map.put("lessonId", lessonId);
		map.put("isRight", 0);
		map.put("areaId", areaId);
		if(type==1) {
			Integer assignmentId = reqPractice.getAssignmentId();
			map.put("assignmentId", assignmentId);
			return practiceDao.getXKWMyGradeWrongBookAnswerList(map);
		}else if(type==2) {
			map.put("created", reqPractice.getCreated());
			return practiceDao.getXKWMyGradeWrongBookAnswerList_1(map);
		}
		return new ArrayList<>();
	}

	/**
	 * Offers replacement questions. Rebuilds the point and listening/reading groups without a size
	 * cap and takes the group whose id equals pointId. Drops questions already listed in
	 * questionIds and returns up to 10, chosen at random. A missing pointId, or an unknown or
	 * empty group, gives an empty list.
	 */
	@Override
	public List<ResQuestion> getXKWQuestionReplaceV1(ReqPractice reqPractice) {
		// questionIds is a JSON array of strings once '#' is stripped, such as ["a1","b2"]; it is
		// compared against each question's getQuestionId().toString().
		String questionIdsStr = reqPractice.getQuestionIds().replace("#", "");
		List<String> questionIds = JSONArray.parseArray(questionIdsStr,String.class);
		Long id = reqPractice.getId();
		Map<String, Object> map = new HashMap<>();
		map.put("id", id);
		int parentId = practiceDao.getXKWParameterById(map);
		List<XKWQuestion> allQuestion = null;
		List<HearAndReadQuestion> hearAndReadQuestions = null;
		if(parentId==0) {
			allQuestion = practiceDao.getAllQuestionByUnitIdOrLessonId(map);	
			hearAndReadQuestions = practiceDao.getHearingAndReadByUnitIdOrLessonId(map);
		}else {
			allQuestion = practiceDao.getAllQuestionByUnitIdOrLessonId_1(map);
			hearAndReadQuestions = practiceDao.getHearingAndReadByUnitIdOrLessonId_1(map);
		}
		List<String> ids = removeAndReturnRemainingIds(allQuestion, hearAndReadQuestions);
		List<ResQuestion> pointQuestions = new ArrayList<>();
		if(ids!=null && ids.size()>0) {
			map.put("ids", ids);
			pointQuestions = practiceDao.getPointByIds(map);
		}
		//分割知识点id
		pointQuestions.stream()
		.filter(question -> question.getPointIds() != null)
		.forEach(question -> {
			List<Integer> pointList = Arrays.stream(question.getPointIds().split(","))
					.map(String::trim)  // 去除空格
					.map(Integer::parseInt)
					.collect(Collectors.toList());
			question.setPointIdList(pointList);
		});
		
		List<ResNamedQuestion> questionList = new ArrayList<>();
		if(pointQuestions!=null && pointQuestions.size()>0) {
			
			//统计每个知识点的题目列表    
            Map<Integer, Map<String, List<ResQuestion>>> collect = pointQuestions.stream().collect(Collectors.groupingBy(ResQuestion::getId, Collectors.groupingBy(ResQuestion::getName)));			
            List<ResNamedQuestion> groupedQuestionsList = collect.entrySet().stream().flatMap(idEntry -> idEntry.getValue().entrySet().stream().map(nameEntry -> new ResNamedQuestion(idEntry.getKey(), nameEntry.getKey(), nameEntry.getValue()))).collect(Collectors.toList());
            questionList.addAll(groupedQuestionsList);
		}
		
		if(hearAndReadQuestions!=null && hearAndReadQuestions.size()>0) {
			List<ResQuestion> hearAndRead = hearAndReadQuestions.stream().map(harq->{
				return new ResQuestion(harq.getId(), harq.getAssignTime(), harq.getParaInt(), harq.getParaInt()==1?"听力专项":"阅读专项", harq.getPointIds());
			}).collect(Collectors.toList());
			//分割知识点id
			hearAndRead.stream()
			.filter(question -> question.getPointIds() != null)
			.forEach(question -> {
				List<Integer> pointList = Arrays.stream(question.getPointIds().split(","))
		                .map(String::trim)  // 去除空格
		                .map(Integer::parseInt)
		                .collect(Collectors.toList());
				question.setPointIdList(pointList);
			});
			//统计每个知识点的题目列表    
            Map<Integer, Map<String, List<ResQuestion>>> collect = hearAndRead.stream().collect(Collectors.groupingBy(ResQuestion::getId, Collectors.groupingBy(ResQuestion::getName)));			
            List<ResNamedQuestion> groupedQuestionsList = collect.entrySet().stream().flatMap(idEntry -> idEntry.getValue().entrySet().stream().map(nameEntry -> new ResNamedQuestion(idEntry.getKey(), nameEntry.getKey(), nameEntry.getValue()))).collect(Collectors.toList());
            questionList.addAll(groupedQuestionsList);
        }
		List<ResQuestion> finalList = new ArrayList<>();
		Integer pointId = reqPractice.getPointId();
		if(pointId != null) {
			// Only the first group carrying this id is used, even when several names share it.
			Optional<List<ResQuestion>> optionalList = questionList.stream()
					.filter(resNamedQuestion -> resNamedQuestion.getId().equals(pointId))
					.map(ResNamedQuestion::getList)
					.findFirst();
			List<ResQuestion> listForIdOne = optionalList.orElse(null);
			if (listForIdOne != null && listForIdOne.size()>0) {
			    // 找到了目标题组，排除已选的题目
				List<ResQuestion> filteredResQuestions = listForIdOne.stream().filter(resQuestion -> !questionIds.contains(resQuestion.getQuestionId().toString())).collect(Collectors.toList());
				// More than 10 candidates are sampled by pickRandomElements; 10 or fewer are
				// returned in group order.
				if(filteredResQuestions.size() > 10) {
					finalList = pickRandomElements(filteredResQuestions, 10);
				}else {
					finalList = filteredResQuestions;
				}
			}
		}
		return finalList;
	}

	/**
	 * One query for the user's wrong answers (isRight 0) on a given created value, within one
	 * book, unit and lesson.
	 */
	@Override
	public List<ResQuestionAnswer_1> getXKWQuestionDayAnswerListV1(ReqPractice reqPractice) {
		Integer type = reqPractice.getType();
		Long bookId = reqPractice.getBookId();
		Long unitId = reqPractice.getUnitId();
		Long lessonId = reqPractice.getLessonId();
		Integer areaId = reqPractice.getAreaId();
		String uid = reqPractice.getUid();
		Map<String, Object> map = new HashMap<>();
		map.put("uid", Long.valueOf(uid));
		map.put("bookId", bookId);
		map.put("unitId", unitId);
		map.put("lessonId", lessonId);
		map.put("isRight", 0);
		map.put("areaId", areaId);
		map.put("created", reqPractice.getCreated());
		return practiceDao.getXKWMyGradeDayAnswerList(map);
	}

	/**
	 * Returns the comments on an assignment addressed to this student within the class passed as
	 * objectId. Each stored voice value is replaced by the result of _7NClient.genDownLoadUrl.
	 */
	@Override
	public List<XKWAssignComm> getAssignComm(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
			ReqXKWAssignmentComment reqXKWAssignmentComment) throws SysException {
		//参数oid、assignmentId
		int assignmentId = Integer.parseInt(reqXKWAssignmentComment.getAssignmentId());
		// Both ids arrive as strings and must be numeric.
		long objectId = Long.parseLong(reqXKWAssignmentComment.getObjectId());
		
		//查询教师评语
		Map<String, Object> map = new HashMap<>();
		map.put("assignmentId", assignmentId);
		map.put("studentId", eReqUserInfo.getStudentid());
		map.put("classesId", objectId);
		List<XKWAssignComm> list = xkwAssignCommDao.getStudentCommInfo(map);
		if(list!=null && list.size()>0) {
			for(XKWAssignComm xkwAssignComm :list) {
				xkwAssignComm.setVoice(_7NClient.genDownLoadUrl(xkwAssignComm.getVoice(), 0L));
			}
		}
		return list;
	}

	/**
	 * Returns the detail of one wrong-book question together with the user's most recent answer.
	 * Both the practice answer and the assignment answer are fetched, and the one with the later
	 * created time wins.
	 */
	@Override
	public ResXKWQuestion getXKWWrongBookQuestionDetailV1(ReqPractice reqPractice) throws BizException {
		Map<String, Object> map = new HashMap<>();
		map.put("questionId", reqPractice.getQuestionId());
		map.put("uid", Long.valueOf(reqPractice.getUid()));
		map.put("areaId", reqPractice.getAreaId());
		map.put("bookId", reqPractice.getBookId());
		map.put("unitId", reqPractice.getUnitId());
		map.put("lessonId", reqPractice.getLessonId());
		ResXKWQuestion resXKWQuestion = practiceDao.getQuestionById(reqPractice.getQuestionId());
		if(null!=resXKWQuestion) {
			//组合答案 取练习与作业中较新的一次作答
			XKWAnswer xkwAnswer = xkwAnswerDao.getXKWAnswer(map);
			XKWAssignAnswer assignAnswer = xkwAssignmentDao.getXKWQuestionAnswer(map);
			if(xkwAnswer!=null && assignAnswer!=null){
				Date created = xkwAnswer.getCreated();
				Date created1 = assignAnswer.getCreated();
				// Equal times fall to the practice answer, because before() is false for equal
				// dates; a practice answer at 10:00 and an assignment answer at 10:05 return the
				// assignment answer.
				if(created.before(created1)){
					resXKWQuestion.setUserAnswer(assignAnswer.getAnswer());
				} else{
					resXKWQuestion.setUserAnswer(xkwAnswer.getAnswer());
				}
			} else if(xkwAnswer!=null && assignAnswer==null){
				resXKWQuestion.setUserAnswer(xkwAnswer.getAnswer());
			} else if(xkwAnswer==null && assignAnswer!=null){
				resXKWQuestion.setUserAnswer(assignAnswer.getAnswer());
			}else if(xkwAnswer==null && assignAnswer==null){
				// No answer at all gives an empty string rather than null.
				resXKWQuestion.setUserAnswer("");
			}
			//包装返回体
			return resXKWQuestion;
		}else {
			throw new BizException("题目不存在");
		}
	}

	/**
	 * Builds the per-question class report for one assignment. A report is given only once the
	 * assignment ended before 01:20 today; before that only the message 未生成报告 is set. When no
	 * analysis is stored, or it is empty, every question appears with zero answers. Otherwise the
	 * stored JSON is turned into answer counts and rounded accuracy.
	 */
	@Override
	public _3EResXKWAssignAnaly findXKWAssignAnaly(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
			_3EReqXKWAssignAnaly reqXKWAssignAnaly) throws SysException, BizException, ParseException {
		// 参数assignmentID与classID
		long classesId = Long.valueOf(reqXKWAssignAnaly.getClassesId());
		int assignmentId = reqXKWAssignAnaly.getAssignmentId();

		// 校验班级信息
		Classes classes = classesCacheDao.findClassesByID(classesId);
		if (null == classes) {
			throw new BizException("找不到班级信息");
		}

		// 查询班级的学生名单
		Map<String, Object> map = new HashMap<>();
		map.put("classesid", classesId);
		map.put("areaid", reqUserInfo.getAreaid());
		studentDao.findStudentTruenameByclassesid(map);

		map.put("assignmentId", assignmentId);
		map.put("classesId", classesId);

		//for 3E 提前一天
		XKWAssignment xkwAssignment = xkwAssignCacheDao.findAssignment(assignmentId);
		// The assignment must exist, since its end time drives the gate below.
		Date endtime = xkwAssignment.getEndTime();

		//取得指定日期后一天的日期
		Date date=new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar= new GregorianCalendar();
		Calendar calendar1= new GregorianCalendar();
		calendar.setTime(date);
		calendar1.setTime(endtime);
		calendar.add(Calendar.DATE,1);
		calendar1.add(Calendar.DATE,1);
		date=calendar.getTime();
		String nextTime = formatter.format(date)+" 01:20:00";

		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date parse = formatter1.parse(nextTime);
		Date endtime1 = calendar1.getTime();
		// Both sides are moved one day forward: the cutoff becomes tomorrow 01:20:00 and the end
		// becomes end plus one day, so the test reads end < today 01:20. An end of yesterday
		// 23:59:59 passes; an end of today 08:00 passes only from tomorrow's request onward.
		if(endtime1.before(parse)){
			XKWAssignAnaly xkwAssignAnaly = practiceDao.findXKWAssignAnaly(map);
			if (xkwAssignAnaly == null) {

				// The placeholders follow the detail order from the cache DAO and carry
				// questionid, orderid, answerCount 0 and accuracyRate 0%.
				List<XKWAssignDetail> xkwAssignDetails = xkwAssignCacheDao
						.findXKWAssignDetailByAssignmentId(assignmentId);
				JSONArray array = new JSONArray();
				for (XKWAssignDetail xkwAssignDetail : xkwAssignDetails) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("questionid",xkwAssignDetail.getQuestionId());
					jsonObject.put("orderid",xkwAssignDetail.getOrderId());
					jsonObject.put("answerCount",0);
					jsonObject.put("accuracyRate","0%");
					array.add(jsonObject);
				}
				_3EResXKWAssignAnaly s = new _3EResXKWAssignAnaly();

				List<Map<String,Object>> list = new ArrayList<>();
				Map<String, Object> section = new HashMap<>();
				section.put("name", "同步习题");
				section.put("list", array);
				list.add(section);

				s.setXkwAssignAnaly(list);
				s.setXkwAssignAnalyMSg("已生成报告");

				return s;
			}else {
				String analysis = xkwAssignAnaly.getAnalysis();
				// An empty analysis string is handled like a missing row.
				if (analysis.length()==0){

					List<XKWAssignDetail> xkwAssignDetails = xkwAssignCacheDao
							.findXKWAssignDetailByAssignmentId(assignmentId);
					JSONArray array = new JSONArray();
					for (XKWAssignDetail xkwAssignDetail : xkwAssignDetails) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("questionid",xkwAssignDetail.getQuestionId());
						jsonObject.put("orderid",xkwAssignDetail.getOrderId());
						jsonObject.put("answerCount",0);
						jsonObject.put("accuracyRate","0%");
						array.add(jsonObject);
					}
					_3EResXKWAssignAnaly s = new _3EResXKWAssignAnaly();

					List<Map<String,Object>> list = new ArrayList<>();
					Map<String, Object> section = new HashMap<>();
					section.put("name", "同步习题");
					section.put("list", array);
					list.add(section);

					s.setXkwAssignAnaly(list);
					s.setXkwAssignAnalyMSg("已生成报告");

					return s;
				}else{

					//根据json String拆解显示到前端
					List<Map<String,Object>> list = new ArrayList<>();

					Map<String, Object> section = new HashMap<>();

					// Each stored entry holds rightPerson and errorPerson counts. Accuracy is the
					// rounded value of right/(right+error)*100, so 3 and 1 give 75%; an entry with
					// 0 and 0 reports 0% with count 0.
					JSONArray array = JSONArray.parseArray(analysis);

					for (int i=0;i<array.size();i++){
						JSONObject jsonObject = array.getJSONObject(i);
						int rightPerson1 = jsonObject.getIntValue("rightPerson");
						int errorPerson1 = jsonObject.getIntValue("errorPerson");
						int totalPerson = rightPerson1 + errorPerson1;
						if (totalPerson==0){
							jsonObject.put("accuracyRate","0%");
							jsonObject.put("answerCount",0);
						}else{
							jsonObject.put("accuracyRate", Math.round(((float)rightPerson1/(float)totalPerson)*100)+"%");
							jsonObject.put("answerCount", totalPerson);
						}

						// The raw counts and uid lists are removed, so the response keeps only the
						// derived fields and the entry's other keys.
						jsonObject.remove("rightPerson");
						jsonObject.remove("errorPerson");
						jsonObject.remove("rightUids");
						jsonObject.remove("errorUids");
					}

					section.put("name", "同步习题");
					section.put("list", array);
					list.add(section);

					_3EResXKWAssignAnaly resXKWAssignAnaly = new _3EResXKWAssignAnaly();
					resXKWAssignAnaly.setXkwAssignAnaly(list);
					resXKWAssignAnaly.setXkwAssignAnalyMSg("已生成报告");

					return resXKWAssignAnaly;
				}
			}
		}else {
			_3EResXKWAssignAnaly s = new _3EResXKWAssignAnaly();
			s.setXkwAssignAnalyMSg("未生成报告");

			return s;
		}
	}

	/**
	 * Same report as findXKWAssignAnaly, with the area id taken from the request instead of the
	 * logged-in user. The gate and the JSON shaping are identical, so a change to one belongs in
	 * the other as well.
	 */
	@Override
	public _3EResXKWAssignAnaly findXKWAssignAnalyPC(_3EReqXKWAssignAnaly reqXKWAssignAnaly) throws SysException, BizException, ParseException {
		// 参数assignmentID与classID
		long classesId = Long.valueOf(reqXKWAssignAnaly.getClassesId());
		int assignmentId = reqXKWAssignAnaly.getAssignmentId();

		// 校验班级信息
		Classes classes = classesCacheDao.findClassesByID(classesId);
		if (null == classes) {
			throw new BizException("找不到班级信息");
		}

		// 查询班级的学生名单
		Map<String, Object> map = new HashMap<>();
		map.put("classesid", classesId);
		map.put("areaid", reqXKWAssignAnaly.getAreaId());
		studentDao.findStudentTruenameByclassesid(map);

		map.put("assignmentId", assignmentId);
		map.put("classesId", classesId);

		//for 3E 提前一天
		XKWAssignment xkwAssignment = xkwAssignCacheDao.findAssignment(assignmentId);
		Date endtime = xkwAssignment.getEndTime();

		//取得指定日期后一天的日期
		Date date=new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar= new GregorianCalendar();
		Calendar calendar1= new GregorianCalendar();
		calendar.setTime(date);
		calendar1.setTime(endtime);
		calendar.add(Calendar.DATE,1);
		calendar1.add(Calendar.DATE,1);
		date=calendar.getTime();
		// The cutoff is tomorrow 01:20:00, and the comparison below uses end plus one day against
		// it.
		String nextTime = formatter.format(date)+" 01:20:00";

		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date parse = formatter1.parse(nextTime);
		Date endtime1 = calendar1.getTime();
		if(endtime1.before(parse)){
			XKWAssignAnaly xkwAssignAnaly = practiceDao.findXKWAssignAnaly(map);
			if (xkwAssignAnaly == null) {

				List<XKWAssignDetail> xkwAssignDetails = xkwAssignCacheDao
						.findXKWAssignDetailByAssignmentId(assignmentId);
				JSONArray array = new JSONArray();
				for (XKWAssignDetail xkwAssignDetail : xkwAssignDetails) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("questionid",xkwAssignDetail.getQuestionId());
					jsonObject.put("orderid",xkwAssignDetail.getOrderId());
					jsonObject.put("answerCount",0);
					jsonObject.put("accuracyRate","0%");
					array.add(jsonObject);
				}
				_3EResXKWAssignAnaly s = new _3EResXKWAssignAnaly();

				List<Map<String,Object>> list = new ArrayList<>();
				Map<String, Object> section = new HashMap<>();
				section.put("name", "同步习题");
				section.put("list", array);
				list.add(section);

				s.setXkwAssignAnaly(list);
				s.setXkwAssignAnalyMSg("已生成报告");

				return s;
			}else {
				String analysis = xkwAssignAnaly.getAnalysis();
				if (analysis.length()==0){

					List<XKWAssignDetail> xkwAssignDetails = xkwAssignCacheDao
							.findXKWAssignDetailByAssignmentId(assignmentId);
					JSONArray array = new JSONArray();
					for (XKWAssignDetail xkwAssignDetail : xkwAssignDetails) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("questionid",xkwAssignDetail.getQuestionId());
						jsonObject.put("orderid",xkwAssignDetail.getOrderId());
						jsonObject.put("answerCount",0);
						jsonObject.put("accuracyRate","0%");
						array.add(jsonObject);
					}
					_3EResXKWAssignAnaly s = new _3EResXKWAssignAnaly();

					List<Map<String,Object>> list = new ArrayList<>();
					Map<String, Object> section = new HashMap<>();
					section.put("name", "同步习题");
					section.put("list", array);
					list.add(section);

					s.setXkwAssignAnaly(list);
					s.setXkwAssignAnalyMSg("已生成报告");

					return s;
				}else{

					//根据json String拆解显示到前端
					List<Map<String,Object>> list = new ArrayList<>();
					Map<String, Object> section = new HashMap<>();
					JSONArray array = JSONArray.parseArray(analysis);
					for (int i=0;i<array.size();i++){
						JSONObject jsonObject = array.getJSONObject(i);
						int rightPerson1 = jsonObject.getIntValue("rightPerson");
						int errorPerson1 = jsonObject.getIntValue("errorPerson");
						int totalPerson = rightPerson1 + errorPerson1;
						if (totalPerson==0){
							jsonObject.put("accuracyRate","0%");
							jsonObject.put("answerCount",0);
						}else{
							jsonObject.put("accuracyRate", Math.round(((float)rightPerson1/(float)totalPerson)*100)+"%");
							jsonObject.put("answerCount", totalPerson);
						}

						jsonObject.remove("rightPerson");
						jsonObject.remove("errorPerson");
						jsonObject.remove("rightUids");
						jsonObject.remove("errorUids");
					}

					section.put("name", "同步习题");
					section.put("list", array);
					list.add(section);

					_3EResXKWAssignAnaly resXKWAssignAnaly = new _3EResXKWAssignAnaly();
					resXKWAssignAnaly.setXkwAssignAnaly(list);
					resXKWAssignAnaly.setXkwAssignAnalyMSg("已生成报告");

					return resXKWAssignAnaly;
				}
			}
		}else {
			_3EResXKWAssignAnaly s = new _3EResXKWAssignAnaly();
			s.setXkwAssignAnalyMSg("未生成报告");

			return s;
		}
	}
  

	/**
	 * Draws random indices with replacement into a HashSet until the set holds numberOfElements
	 * items or list.size() items. Distinctness follows the elements' equals and hashCode. The
	 * result comes out in HashSet iteration order, not list order.
	 */
	private static <T> List<T> pickRandomElements(List<T> list, int numberOfElements) {
        Random random = new Random();
        Set<T> set = new HashSet<>();

        while (set.size() < numberOfElements && set.size() < list.size()) {
            int index = random.nextInt(list.size());
            set.add(list.get(index));
        }

        return new ArrayList<>(set);
    }
	
	//获取近三天的起止时间
	private Map<String, Object> getThreeDayStartEndTime() {
		Map<String, Object> map = new HashMap<>();
		Calendar calendar = Calendar.getInstance();
		// 设置时间为当天的开始，即00:00:00
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		Date endOfDay = calendar.getTime();

		// 设置时间为前天的开始，即00:00:00
		calendar.add(Calendar.DATE, -2);
		// Two days back from today's midnight gives the window start.
		Date startOfDay = calendar.getTime();

		// 设置时间为当天的结束，即23:59:59
		calendar.add(Calendar.DATE, 2);
		// The two-day add just above returns the calendar to today, so these fields set today's
		// last millisecond.
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		endOfDay = calendar.getTime();

		// 将开始时间和结束时间放入Map中
		map.put("startTime", startOfDay);
		map.put("endTime", endOfDay);

		return map;
	}
	
	/**
	 * Creates assignments from a JSON list of question ids and a comma list of class ids. A super
	 * teacher's request is split by the teacher who owns each class: one assignment per owner,
	 * with that owner as teacherId and an admin log entry. Any other teacher gets one assignment
	 * covering all listed classes. Each assignment writes its row, one class link per class and
	 * one detail per question, then removes the classes' cached practice lists.
	 */
	@Override
	public void doAssignPracticeV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqPractice reqPractice) throws BizException, SysException {
		// The caller's Teacher row decides the branch; issuper 1 selects the split by owner.
		Teacher byId = teacherDao.findById(reqUserInfo.getStudentid());
		if(byId.getIssuper()==1) {
			String questionIdsStr = reqPractice.getQuestionIds().replace("#", "");
			List<String> questionIds = JSONArray.parseArray(questionIdsStr,String.class);
			// An empty or missing question list is rejected before any write.
			if(questionIds==null || questionIds.size() == 0) {
				throw new BizException("布置训练详情错误"+questionIds);
			}
			//校验所选班级是否存在
			String classesIds = reqPractice.getClassesIds().replace("#", "");
			List<Classes> classesList = new ArrayList<>();
			// Every class is checked before the first save, so one unknown id stops the whole
			// request with no rows written.
			for (String classesId : classesIds.split(",")) {
				Long classesIdL = Long.valueOf(classesId);
				Classes classes = classesCacheDao.findClassesByID(classesIdL);
				if (classes == null) {
					throw new BizException("班级信息不存在："+classesId);
				}
				classesList.add(classes);
			}
			//超级教师按班级所属教师分别布置
			Map<Long, List<Classes>> teacherClassesMap = classesList.stream()
                    .collect(Collectors.groupingBy(Classes::getTeacherid));
			// Keys are the owning teacher ids: classes A and B of teacher 7 and class C of teacher
			// 9 give one assignment for {A,B} and one for {C}.
			for(Long teacherId: teacherClassesMap.keySet()) {
				List<Classes> teacherClasses = teacherClassesMap.get(teacherId);
				//添加作业
				XKWAssignment xkwAssignment = new XKWAssignment();
				// The area of the group's first class stamps the assignment and all its detail
				// rows.
				xkwAssignment.setAreaId(teacherClasses.get(0).getAreaid());
				xkwAssignment.setContent(reqPractice.getContent());
				xkwAssignment.setAssignTime(reqPractice.getAssignTime());
				xkwAssignment.setCreated(new Date());
				xkwAssignment.setDescription(reqPractice.getDescription());
				xkwAssignment.setEndTime(DateUtil.convertStrToDate(reqPractice.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
				xkwAssignment.setStartTime(DateUtil.convertStrToDate(reqPractice.getStartTime(), "yyyy-MM-dd HH:mm:ss"));
				xkwAssignment.setStatus(1);
				xkwAssignment.setTeacherId(teacherId);
				// The id is drawn from the sequence before saving, because the class links and
				// details below need it.
				xkwAssignment.setAssignmentId(xkwAssignmentDao.getNextSeq());
				xkwAssignmentDao.doSave(xkwAssignment);
				// 来源于校信通，发送短信
				if(reqUserInfo.getSource() == 16){
					try {
						Map<String, Object> map = new HashMap<>();
						map.put("source", 16);
						map.put("type", 3);

						List<Long> targetIds = teacherClasses
								.stream()
								.filter(classes -> classes != null && classes.getClassesid()!=0)
								.map(Classes::getClassesid)
								.collect(Collectors.toList());

						map.put("targetIds", targetIds);

						// Class ids are looked up in contrastDao with source 16 and type 3;
						// entries without a sourceId are skipped and the rest are joined with
						// commas, such as 501,502, and sent as destUnitIds.
						List<Contrast> contrastList = contrastDao.getContrastList(map);
						StringBuilder sourceIdStr = new StringBuilder();
						for (int i = 0; i < contrastList.size(); i++) {
							Contrast contrast = contrastList.get(i);
							if(contrast != null && contrast.getSourceId() != null) {
								if(sourceIdStr.length() > 0) {
									sourceIdStr.append(",");
								}
								sourceIdStr.append(contrast.getSourceId());
							}
						}
						org.json.JSONObject jsonObject = new org.json.JSONObject();
						jsonObject.put("homeworkName", xkwAssignment.getContent());
						jsonObject.put("noticeType", 1);
						jsonObject.put("srcAccount", reqUserInfo.getRecognizecode());
						jsonObject.put("destUnitIds", sourceIdStr.toString());
						xiaoXinTongTool.sendMessageHandler(jsonObject);
					} catch (Exception e) {
						log.error("校信通发短信调用报错:"+e);
					}
				}
				
				AdminOperLog adminOperLog = new AdminOperLog();
                adminOperLog.setAdminId(reqUserInfo.getStudentid());
                // Type 14 tags the log entry for a super-teacher assignment, and the description
                // carries the new assignment id.
                adminOperLog.setType(14);
                adminOperLog.setCreated(TimeTool.nowDateTime());
                adminOperLog.setDescription("超级教师布置同步练作业:" + xkwAssignment.getAssignmentId());
                adminOperLogDao.doSave(adminOperLog);
				
				//布置班级表
				for(Classes classes : teacherClasses) {
					XKWAssignToClass xkwAssigntoclass = new XKWAssignToClass();
					xkwAssigntoclass.setAreaId(classes.getAreaid());
					xkwAssigntoclass.setAssignmentId(xkwAssignment.getAssignmentId());
					xkwAssigntoclass.setClassesId(classes.getClassesid());
					xkwAssignmentDao.doSaveXKWAssignToClasses(xkwAssigntoclass);
				}
				//习题表（题目顺序按前端传入的顺序）
				for (int i = 0; i < questionIds.size(); i++) {
					// orderId is 1-based and follows the request order, so the first question gets
					// 1.
					XKWAssignDetail xkwAssigndetail = new XKWAssignDetail();
					xkwAssigndetail.setAreaId(teacherClasses.get(0).getAreaid());
					xkwAssigndetail.setAssignmentId(xkwAssignment.getAssignmentId());
					xkwAssigndetail.setQuestionId(questionIds.get(i));
					xkwAssigndetail.setOrderId(i + 1);
					xkwAssigndetail.setBookId(reqPractice.getBookId());
					xkwAssigndetail.setUnitId(reqPractice.getUnitId());
					xkwAssigndetail.setLessonId(reqPractice.getLessonId());
					xkwAssignmentDao.doSaveXKWAssignDetail(xkwAssigndetail);
				}
				//清对应班级的缓存
				for(Classes classes : teacherClasses) {
					// Removing pad_classownpractice_<classesId> makes the next status-1 listing in
					// getXkwAssignmentInfoV1 reload from the database and include the new
					// assignment.
					String key = "pad_classownpractice_"+classes.getClassesid();
					if(CacheHelper.hasKey(key)) {
						CacheHelper.del(key);
					}
				}
			}
		}else {			
			// For a teacher without super rights, validation and writes match the branch above,
			// but a single assignment covers every listed class, stamped with the caller's own
			// area and teacher id, and no admin log is written.
			String questionIdsStr = reqPractice.getQuestionIds().replace("#", "");
			List<String> questionIds = JSONArray.parseArray(questionIdsStr,String.class);
			if(questionIds==null || questionIds.size() == 0) {
				throw new BizException("布置训练详情错误"+questionIds);
			}
			//校验所选班级是否存在
			String classesIds = reqPractice.getClassesIds().replace("#", "");
			List<Classes> classesList = new ArrayList<>();
			for (String classesId : classesIds.split(",")) {
				Long classesIdL = Long.valueOf(classesId);
				Classes classes = classesCacheDao.findClassesByID(classesIdL);
				if (classes == null) {
					throw new BizException("班级信息不存在："+classesId);
				}
				classesList.add(classes);
			}
			//添加作业
			XKWAssignment xkwAssignment = new XKWAssignment();
			xkwAssignment.setAreaId(reqUserInfo.getAreaid());
			xkwAssignment.setContent(reqPractice.getContent());
			xkwAssignment.setAssignTime(reqPractice.getAssignTime());
			xkwAssignment.setCreated(new Date());
			xkwAssignment.setDescription(reqPractice.getDescription());
			xkwAssignment.setEndTime(DateUtil.convertStrToDate(reqPractice.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
			xkwAssignment.setStartTime(DateUtil.convertStrToDate(reqPractice.getStartTime(), "yyyy-MM-dd HH:mm:ss"));
			xkwAssignment.setStatus(1);
			xkwAssignment.setTeacherId(reqUserInfo.getStudentid());
			xkwAssignment.setAssignmentId(xkwAssignmentDao.getNextSeq());
			xkwAssignmentDao.doSave(xkwAssignment);
			// 来源于校信通，发送短信
			if(reqUserInfo.getSource() == 16){
				try {
					Map<String, Object> map = new HashMap<>();
					map.put("source", 16);
					map.put("type", 3);

					List<Long> targetIds = classesList
							.stream()
							.filter(classes -> classes != null && classes.getClassesid()!=0)
							.map(Classes::getClassesid)
							.collect(Collectors.toList());

					map.put("targetIds", targetIds);

					List<Contrast> contrastList = contrastDao.getContrastList(map);
					StringBuilder sourceIdStr = new StringBuilder();
					for (int i = 0; i < contrastList.size(); i++) {
						Contrast contrast = contrastList.get(i);
						if(contrast != null && contrast.getSourceId() != null) {
							if(sourceIdStr.length() > 0) {
								sourceIdStr.append(",");
							}
							sourceIdStr.append(contrast.getSourceId());
						}
					}
					org.json.JSONObject jsonObject = new org.json.JSONObject();
					jsonObject.put("homeworkName", xkwAssignment.getContent());
					jsonObject.put("noticeType", 1);
					jsonObject.put("srcAccount", reqUserInfo.getRecognizecode());
					jsonObject.put("destUnitIds", sourceIdStr.toString());
					xiaoXinTongTool.sendMessageHandler(jsonObject);
				} catch (Exception e) {
					log.error("校信通发短信调用报错:"+e);
				}
			}
			//布置班级表
			for(Classes classes : classesList) {
				XKWAssignToClass xkwAssigntoclass = new XKWAssignToClass();
				xkwAssigntoclass.setAreaId(classes.getAreaid());
				xkwAssigntoclass.setAssignmentId(xkwAssignment.getAssignmentId());
				xkwAssigntoclass.setClassesId(classes.getClassesid());
				xkwAssignmentDao.doSaveXKWAssignToClasses(xkwAssigntoclass);
			}
			//习题表（题目顺序按前端传入的顺序）
			for (int i = 0; i < questionIds.size(); i++) {
				XKWAssignDetail xkwAssigndetail = new XKWAssignDetail();
				xkwAssigndetail.setAreaId(reqUserInfo.getAreaid());
				xkwAssigndetail.setAssignmentId(xkwAssignment.getAssignmentId());
				xkwAssigndetail.setQuestionId(questionIds.get(i));
				xkwAssigndetail.setOrderId(i + 1);
				xkwAssigndetail.setBookId(reqPractice.getBookId());
				xkwAssigndetail.setUnitId(reqPractice.getUnitId());
				xkwAssigndetail.setLessonId(reqPractice.getLessonId());
				xkwAssignmentDao.doSaveXKWAssignDetail(xkwAssigndetail);
			}
			//清对应班级的缓存
			for(Classes classes : classesList) {
				String key = "pad_classownpractice_"+classes.getClassesid();
				if(CacheHelper.hasKey(key)) {
					CacheHelper.del(key);
				}
			}
		}
	}

	/**
	 * Lists one page of a class's assignments with a summary for each: whether the class has any
	 * comment on it, how many students finished, how many status rows exist, and the average
	 * accuracy.
	 */
	@Override
	public List<ResClassPractice> getClassesPracticeV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
			ReqPractice reqPractice) throws SysException, BizException {
		List<ResClassPractice> resultList = new ArrayList<>();
		long classesId = Long.valueOf(reqPractice.getClassesId());
		//校验班级信息
		Classes classes = classesCacheDao.findClassesByID(classesId);
		if(classes == null){
			throw new BizException("找不到班级信息");
		}
		Map<String, Object> assignParams = new HashMap<>();
		assignParams.put("classesId", classesId);
		assignParams.put("page", requestInfo.getPage());
		List<XKWAssignment> xkwAssignmentList = xkwAssignmentDao.findAllPracticeAssignByClassId(assignParams);
		for (XKWAssignment xkwAssignment : xkwAssignmentList) {
			ResClassPractice resClassPractice = new ResClassPractice();
			ClassHelper.copyProperties(xkwAssignment,resClassPractice);
			Map<String, Object> map = new HashMap<>();
			map.put("assignmentId", xkwAssignment.getAssignmentId());
			map.put("objectId", classesId);
			List<XKWAssignComm> xkwAssignCommList = xkwAssignCommDao.getXKWAssignCommByObjectId(map);
			if(xkwAssignCommList.size() > 0){
				resClassPractice.setIsAssignComm(1);
			}
			
			Map<String, Object> mapList = new HashMap<>();
			mapList.put("assignmentId",xkwAssignment.getAssignmentId());
			mapList.put("classesId",classesId);
			mapList.put("areaId",reqUserInfo.getAreaid());
			List<XKWAssignDetail> xkwAssignDetailList = xkwAssignCacheDao.findXKWAssignDetailByAssignmentId(xkwAssignment.getAssignmentId());
			// A student counts as finished once completeCount reaches the assignment's question
			// count.
			int questionCount = xkwAssignDetailList.size();
			List<ResClassXKWAssignmentStatus> resClassXKWAssignmentStatusList = xkwAssignmentDao.findXKWAssignmentTaskStatusV1(mapList);
			int completeNum = 0;
			int accuracyRateNum = 0;
			double allAccuracyRate = 0;
			int totalNum = resClassXKWAssignmentStatusList.size();
			for(ResClassXKWAssignmentStatus resClassXKWAssignmentStatus : resClassXKWAssignmentStatusList){
				int completeCount = resClassXKWAssignmentStatus.getCompleteCount();
				if(completeCount >= questionCount){
					completeNum ++;
				}
				int rightCount = resClassXKWAssignmentStatus.getRightCount();
				if(completeCount >0){
					accuracyRateNum++;
					// Only students who answered something join the average, each with a rounded
					// percentage: 8 of 10 gives 80 and 5 of 6 gives 83, averaging 81.5 before
					// NumberTool.formatScore.
					double accuracyRate = (int)Math.round(rightCount*100.0 / (completeCount));
					allAccuracyRate +=accuracyRate;
				}
			}
			resClassPractice.setCompleteNum(completeNum);
			resClassPractice.setTotalNum(totalNum);
			String avgAccuracyRate;
			if(accuracyRateNum>0) {
				avgAccuracyRate = NumberTool.formatScore(allAccuracyRate/accuracyRateNum)+"%";
			}else {
				// Shown as 0% when no student has answered.
				avgAccuracyRate = "0%";
			}
			resClassPractice.setAvgAccuracyRate(avgAccuracyRate);
			resultList.add(resClassPractice);
		}
		return resultList;
	}

	/**
	 * Copies the cached assignment's properties into a ResClassPractice; the comment flag and
	 * class statistics are not filled here.
	 */
	@Override
	public ResClassPractice findPracticeDetailV1(ReqShare reqShare) {
		int assignmentId = Integer.valueOf(reqShare.getAssignmentId());
		ResClassPractice resClassPractice = new ResClassPractice();
		XKWAssignment xkwAssignment = xkwAssignCacheDao.findAssignment(assignmentId);
		ClassHelper.copyProperties(xkwAssignment, resClassPractice);
		return resClassPractice;
	}

	/**
	 * Page-based list for a class using offset (page - 1) * pageSize, so page 3 of size 20 starts
	 * at row 40. Only the comment flag is added; no completion statistics are computed.
	 */
	@Override
	public List<ResClassPractice> getClassesPracticePCV1(ReqPractice reqPractice) throws SysException, BizException {
		List<ResClassPractice> resultList = new ArrayList<>();
		long classesId = Long.valueOf(reqPractice.getClassesId());
		//校验班级信息
		Classes classes = classesCacheDao.findClassesByID(classesId);
		if(classes == null){
			throw new BizException("找不到班级信息");
		}
		Map<String, Object> assignParams = new HashMap<>();
		assignParams.put("classesId", classesId);
		assignParams.put("offset", (reqPractice.getPage() - 1) * reqPractice.getPageSize());
		assignParams.put("limit", reqPractice.getPageSize());
		List<XKWAssignment> xkwAssignmentList = xkwAssignmentDao.findAllPracticeAssignByClassIdPC(assignParams);
		for (XKWAssignment xkwAssignment : xkwAssignmentList) {
			ResClassPractice resClassPractice = new ResClassPractice();
			ClassHelper.copyProperties(xkwAssignment,resClassPractice);
			Map<String, Object> map = new HashMap<>();
			map.put("assignmentId", xkwAssignment.getAssignmentId());
			map.put("objectId", classesId);
			List<XKWAssignComm> xkwAssignCommList = xkwAssignCommDao.getXKWAssignCommByObjectId(map);
			if(xkwAssignCommList.size() > 0){
				resClassPractice.setIsAssignComm(1);
			}
			resultList.add(resClassPractice);
		}
		return resultList;
	}

	/**
	 * Soft-deletes an assignment by setting status 0 through the cache DAO. This is allowed for
	 * the assignment's own teacher or a super teacher. It then removes the list cache of every
	 * class the assignment was given to, so students stop seeing it.
	 */
	@Override
	public void doDelPracticeAssignedV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
			ReqPractice reqPractice) throws BizException, SysException {
		int assignmentId = reqPractice.getAssignmentId();
		XKWAssignment xkwAssignment = xkwAssignCacheDao.findAssignment(assignmentId);
		if(xkwAssignment==null) {
			throw new BizException("训练已被删除或不存在");
		}
		// Only a caller who is not the owner triggers the Teacher lookup.
		if(reqUserInfo.getStudentid()!=xkwAssignment.getTeacherId()) {			
			Teacher byId = teacherDao.findById(reqUserInfo.getStudentid());
			if(byId.getIssuper()!=1) {
				throw new BizException("没有删除该训练的权限");
			}
		}
		xkwAssignment.setStatus(0);
		xkwAssignCacheDao.doSaveUpdate(xkwAssignment);
		
		//清除对应班级的缓存
		Map<String, Object> map = new HashMap<>();
        map.put("assignmentId", xkwAssignment.getAssignmentId());
    	map.put("areaId", reqUserInfo.getAreaid());
    	// Class links are found by assignment id within the caller's area.
    	List<XKWAssignToClass> xkwAssignToClassList = xkwAssignmentDao.findXKWAssignToClass(map);
    	for(XKWAssignToClass xkwAssigntoclass:xkwAssignToClassList){
			String key = "pad_classownpractice_"+xkwAssigntoclass.getClassesId();
			if(CacheHelper.hasKey(key)) {
				CacheHelper.del(key);
			}
		}
	}

	/**
	 * Lists assignments for a class (userType "1") or for all of a student's classes (userType
	 * "0"), with the caller's completion statistics. Status "1" means current: lists come through
	 * the 12-hour per-class cache, and assignments past their end time are dropped. Status "2"
	 * always queries the database. Any other status, null included, raises BizException, and any
	 * other userType returns an empty list.
	 */
	@Override
	public List<ResXKWAssignment> getXkwAssignmentInfoV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
														 ReqPractice reqPractice) throws BizException, SysException, ParseException {
		if(reqPractice.getStatus()!=null){
			if("1".equals(reqPractice.getStatus()) || "2".equals(reqPractice.getStatus())){
				//临时处理：指定地区学生在指定时段内不返回练习
				if (_3EUtil.isStudent(reqUserInfo.getStudentid()) && String.valueOf(reqUserInfo.getAreaid()).startsWith("3714")){
					// Students whose area id starts with the fixed prefix get an empty list during
					// fixed fifteen-minute windows on one hard-coded day, with the window picked
					// by class level 2, 3 or 4.
					Classes classByStudentid = studentDao.findClassByStudentid(reqUserInfo.getStudentid());
					int classlevel = classByStudentid.getClasslevel();
					Date date = new Date();
					if (classlevel == 2){
						if (date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 09:10:00"))
								&& date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 08:55:00"))){
							return new ArrayList<>();
						}
					}else if (classlevel == 3){
						if (date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 10:40:00"))
								&& date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 10:25:00"))){
							return new ArrayList<>();
						}
					}else if (classlevel == 4){
						if (date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 14:40:00"))
								&& date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 14:25:00"))){
							return new ArrayList<>();
						}
					}
				}

				List<ResXKWAssignment> resXKWAssignments = new ArrayList<>();
				List<XKWAssignment> xkwAssignments = new ArrayList<>();
				// This map is shared by every query below and keeps gathering keys, so later
				// queries also receive earlier keys such as status and page.
				Map<String,Object> map = new HashMap<>();
				map.put("page",requestInfo.getPage());
				map.put("title",null);
				map.put("status",reqPractice.getStatus());
				if("1".equals(reqUserInfo.getUserType())){
					if(reqPractice.getClassesId()==null || "".equals(reqPractice.getClassesId())){
						throw new BizException("班级id不存在");
					}
					if("1".equals(reqPractice.getStatus())){
						// The cache holds the JSON of the list as first loaded, kept for 12*60*60
						// = 43200 seconds; the assign, delete and delay methods remove it so their
						// changes appear before it expires.
						String key = "pad_classownpractice_" + reqPractice.getClassesId();
						if(CacheHelper.hasKey(key)) {
							String cachedAssignJson = (String) CacheHelper.get(key);
							xkwAssignments.addAll(JSONArray.parseArray(cachedAssignJson,XKWAssignment.class));
						}else {
							map.put("classesId",Long.valueOf(reqPractice.getClassesId()));
							List<XKWAssignment> allPracticeAssignByClassId = xkwAssignmentDao.findAllPracticeAssignByClassId(map);
							xkwAssignments.addAll(allPracticeAssignByClassId);
							CacheHelper.put(key, JSONArray.toJSONString(allPracticeAssignByClassId), 12*60*60);
						}
					}else{
						map.put("classesId",Long.valueOf(reqPractice.getClassesId()));
						List<XKWAssignment> allPracticeAssignByClassId = xkwAssignmentDao.findAllPracticeAssignByClassId(map);
						xkwAssignments.addAll(allPracticeAssignByClassId);
					}
				}else if("0".equals(reqUserInfo.getUserType())){
					map.put("studentId",reqUserInfo.getStudentid());
					map.put("areaId",reqUserInfo.getAreaid());
					// Uses every class the student belongs to in the caller's area.
					List<Classes> allClassByStudentid = studentDao.findAllClassByStudentid(map);
					List<Long> classIds = new ArrayList<Long>();
					for(Classes classes : allClassByStudentid){
						classIds.add(Long.valueOf(classes.getClassesid()));
					}
					if("1".equals(reqPractice.getStatus())){
						// Each class is read from its own cache entry and the lists are
						// concatenated, so an assignment given to two of the student's classes
						// appears once per class.
						for(Long classId : classIds){
							String key = "pad_classownpractice_" + classId;
							if(CacheHelper.hasKey(key)) {
								String cachedAssignJson = (String) CacheHelper.get(key);
								xkwAssignments.addAll(JSONArray.parseArray(cachedAssignJson,XKWAssignment.class));
							}else {
								map.put("classesId",classId);
								List<XKWAssignment> allPracticeAssignByClassId = xkwAssignmentDao.findAllPracticeAssignByClassId(map);
								xkwAssignments.addAll(allPracticeAssignByClassId);
								CacheHelper.put(key, JSONArray.toJSONString(allPracticeAssignByClassId), 12*60*60);
							}
						}
						//加入排序
						ListTool.sort(xkwAssignments, "created");
					}else{
						// Status 2 queries all the student's classes in one call.
						map.put("classesIds",classIds);
						List<XKWAssignment> byClassIds = xkwAssignmentDao.findAllPracticeAssignByClassIds(map);
						xkwAssignments.addAll(byClassIds);
					}
				}
				//进行中的练习：已过截止时间的剔除
				if("1".equals(reqPractice.getStatus())){
					if(xkwAssignments.size()>0){
						// Only status 1 drops entries whose end time has passed; status 2 keeps
						// them.
						for(Iterator<XKWAssignment> it = xkwAssignments.iterator();it.hasNext();){
							XKWAssignment xkwAssignment = it.next();
							Date endTime = xkwAssignment.getEndTime();
							if(endTime.before(new Date())){
								it.remove();
							}
						}
					}
				}
				for (XKWAssignment xkwAssignment : xkwAssignments) {
					ResXKWAssignment resXKWAssignment = new ResXKWAssignment();
					List<XKWAssignDetail> xkwAssignDetails = xkwAssignCacheDao.findXKWAssignDetailByAssignmentId(xkwAssignment.getAssignmentId());
					resXKWAssignment.setQuestionCount(xkwAssignDetails.size());
					// uid, areaId and assignmentId are overwritten on each pass before the
					// statistics query.
					map.put("uid",reqUserInfo.getStudentid());
					map.put("areaId",reqUserInfo.getAreaid());
					map.put("assignmentId",xkwAssignment.getAssignmentId());
					FinishXKWAssignStat finishXKWAssignStat = xkwAssignmentDao.getFinishXKWAssignStatByUidAndAssignmentId(map);
					if (finishXKWAssignStat != null){
						resXKWAssignment.setCompleteCount(finishXKWAssignStat.getCompleteCount());
						resXKWAssignment.setRightCount(finishXKWAssignStat.getRightCount());
						resXKWAssignment.setWrongCount(finishXKWAssignStat.getWrongCount());
						// Accuracy is right over completed: 6 right of 8 done gives 75%.
						int accuracyRate = (int) Math.round((finishXKWAssignStat.getRightCount() * 100.0) / resXKWAssignment.getCompleteCount());
						resXKWAssignment.setAccuracyRate(accuracyRate+"%");
						resXKWAssignment.setNearestCreated(finishXKWAssignStat.getCreated());
					}else{
						resXKWAssignment.setCompleteCount(0);
						resXKWAssignment.setRightCount(0);
						resXKWAssignment.setWrongCount(0);
						resXKWAssignment.setAccuracyRate(0+"%");
					}
					ClassHelper.copyProperties(xkwAssignment, resXKWAssignment);
					resXKWAssignments.add(resXKWAssignment);
				}
				// The final sort by created gives one order however the entries were gathered.
				ListTool.sort(resXKWAssignments, "created");
			return resXKWAssignments;
			}else{
			throw new BizException("作业状态不正确");
			}
		}
		throw new BizException("作业状态不正确");
	}

	/**
	 * Returns the question list with done and right flags, either for a practice point
	 * (assignmentId null or 0) or for an assignment.
	 */
	@Override
	public List<ResQuestionAnswer> getXKWQuestionAnswerListV1(ReqPractice reqPractice) throws ParseException {
		List<ResQuestionAnswer> resultList = new ArrayList<>();
		Integer assignmentId = reqPractice.getAssignmentId();
		if(assignmentId == null || assignmentId == 0) {	
			Long id = reqPractice.getId();
			Integer pointId = reqPractice.getPointId();
			Map<String, Object> map = new HashMap<>();
			map.put("uid", Long.valueOf(reqPractice.getUid()));
			map.put("id", id);
			map.put("pointId", pointId);
			int parentId = practiceDao.getXKWParameterById(map);
			if(parentId==0) {
				// pointId 1 or 2 selects a listening or reading group, matching the paraInt ids
				// those groups get in getPointAndQuestionTypesV1; any other id lists the point's
				// questions minus listening and reading ones.
				if(1==pointId || 2==pointId) {
					List<ResQuestionAnswer> doQuestions = practiceDao.getHearingAndReadByUnitIdOrLessonIdAndAnswer(map);
					resultList.addAll(doQuestions);
				}else {
					List<HearAndReadQuestion> hearAndReadQuestions = practiceDao.getHearingAndReadByUnitIdOrLessonId(map);
					List<ResQuestionAnswer> doQuestions = practiceDao.getAllQuestionByUnitIdOrLessonIdAndPointId(map);
					// A HashSet of excluded ids gives a constant-time lookup for each question in
					// the filter.
					Set<String> hearAndReadQuestionIds = hearAndReadQuestions.stream()
			                .map(HearAndReadQuestion::getId)
			                .collect(Collectors.toSet());
					
					List<ResQuestionAnswer> filteredDoQuestions = doQuestions.stream()
			                .filter(question -> !hearAndReadQuestionIds.contains(question.getQuestionId()))
			                .collect(Collectors.toList());
					resultList.addAll(filteredDoQuestions);
				}
			}else {
				if(1==pointId || 2==pointId) {
					List<ResQuestionAnswer> doQuestions = practiceDao.getHearingAndReadByUnitIdOrLessonIdAndAnswer_1(map);
					resultList.addAll(doQuestions);
				}else {
					List<HearAndReadQuestion> hearAndReadQuestions = practiceDao.getHearingAndReadByUnitIdOrLessonId_1(map);
					List<ResQuestionAnswer> doQuestions = practiceDao.getAllQuestionByUnitIdOrLessonIdAndPointId_1(map);
					Set<String> hearAndReadQuestionIds = hearAndReadQuestions.stream()
			                .map(HearAndReadQuestion::getId)
			                .collect(Collectors.toSet());
					
					List<ResQuestionAnswer> filteredDoQuestions = doQuestions.stream()
			                .filter(question -> !hearAndReadQuestionIds.contains(question.getQuestionId()))
			                .collect(Collectors.toList());
					resultList.addAll(filteredDoQuestions);
				}
			}
		}else {
			List<XKWAssignDetail> xkwAssignDetailAll = xkwAssignCacheDao.findXKWAssignDetailByAssignmentId(assignmentId);			
			XKWAssignment xkwAssignment = xkwAssignCacheDao.findAssignment(assignmentId);
			Map<String, Object> map = new HashMap<>();
			map.put("assignmentId", assignmentId);
			map.put("uid", Long.valueOf(reqPractice.getUid()));
			// Only answers within the assignment's start and end times count.
			map.put("startTime", xkwAssignment.getStartTime());
			map.put("endTime", xkwAssignment.getEndTime());
			List<ResQuestionAnswer> doQuestions = xkwAssignmentDao.findXKWDoQuestionsByAssignmentIdAndUid(map);
			// Every assigned question is returned in detail order, with isDone and isRight at 0
			// unless a matching answer exists; when several answers match, the last one in
			// doQuestions sets isRight.
			for(XKWAssignDetail xkwAssignDetail : xkwAssignDetailAll) {
				ResQuestionAnswer resQuestionAnswer = new ResQuestionAnswer();
				ClassHelper.copyProperties(xkwAssignDetail, resQuestionAnswer);
				resQuestionAnswer.setIsDone(0);
				resQuestionAnswer.setIsRight(0);
				for(ResQuestionAnswer doQuestion:doQuestions){
					if(resQuestionAnswer.getQuestionId().equals(doQuestion.getQuestionId())){
						resQuestionAnswer.setIsDone(1);
						resQuestionAnswer.setIsRight(doQuestion.getIsRight());
					}
				}
				resultList.add(resQuestionAnswer);
			}
			
		}
		return resultList;
	}

	/**
	 * Returns question detail for practice (assignmentId 0) or for an assignment. Practice mode
	 * adds the knowledge points, how often the question was assigned, its listening/reading
	 * paraInt or 0, the given classes that already have it, and the user's last answer when uid is
	 * present. Assignment mode loads the question and answer in one query bounded by the
	 * assignment's time window.
	 */
	@Override
	public ResXKWQuestion getXKWAssignQuestionDetailV1(ReqPractice reqPractice) {
		//获取题目详情及题目答案
		Map<String, Object> map = new HashMap<String, Object>();		
		map.put("questionId", reqPractice.getQuestionId());
		Integer assignmentId = reqPractice.getAssignmentId();
		ResXKWQuestion resXKWQuestion = null;
		if(assignmentId == 0) {
			//包装返回体
			resXKWQuestion = practiceDao.getQuestionById(reqPractice.getQuestionId());
			HearAndReadQuestion hearAndRead = practiceDao.getHearingAndReadByQuestionId(reqPractice.getQuestionId());
			List<Integer> pointList = practiceDao.getPointByQuestionId(reqPractice.getQuestionId());
			resXKWQuestion.setPointList(pointList);
			int count = practiceDao.getXKWAssignCountByQuestionId(reqPractice.getQuestionId());
			resXKWQuestion.setAssignCount(count);
			if(hearAndRead==null) {
				resXKWQuestion.setHearAndRead(0);
			}else {
				resXKWQuestion.setHearAndRead(hearAndRead.getParaInt());
			}
			if(reqPractice.getClassesIds()!=null && reqPractice.getClassesIds().length()>0) {
				// Adding brackets turns "#3#,#5#" into "[3,5]", so the value parses as a JSON
				// array of longs.
				String classesIdsStr = "["+ reqPractice.getClassesIds().replace("#", "")+"]";
				List<Long> classesIds = JSONArray.parseArray(classesIdsStr,Long.class);
				Map<String, Object> assignedParams = new HashMap<>();
				assignedParams.put("classesIds", classesIds);
				assignedParams.put("questionId", reqPractice.getQuestionId());
				List<Long> classesList = xkwAssignmentDao.getAssignedByClassesIds(assignedParams);
				resXKWQuestion.setAssignClasses(classesList);
			}
			
			String uid = reqPractice.getUid();
			if(uid!=null && uid.length()>0) {
				map.put("uid", Long.valueOf(reqPractice.getUid()));
				map.put("areaId", reqPractice.getAreaId());
				map.put("bookId", reqPractice.getBookId());
				map.put("unitId", reqPractice.getUnitId());
				map.put("lessonId", reqPractice.getLessonId());
				String userAnswer = xkwAssignmentDao.getLastuserAnswer(map);
				resXKWQuestion.setUserAnswer(userAnswer);
			}
		}else {
			XKWAssignment xkwAssignment = xkwAssignCacheDao.findAssignment(assignmentId);
			map.put("startTime", xkwAssignment.getStartTime());
			map.put("endTime", xkwAssignment.getEndTime());
			map.put("uid", Long.valueOf(reqPractice.getUid()));
			map.put("assignmentId", assignmentId);
			resXKWQuestion = xkwAssignmentDao.findXKWQuestionDetailAndAnswer(map);
		}
				
		return resXKWQuestion;
	}

	/**
	 * Returns a question with all users' answers to it in the given class for the assignment;
	 * classesId must parse as a long.
	 */
	@Override
	public ResXKWQuestionAndAnswers getXKWAssignQuestionAndAnswersV1(ReqPractice reqPractice) {
		Map<String, Object> map = new HashMap<String, Object>();		
		map.put("questionId", reqPractice.getQuestionId());
		//包装返回体
		ResXKWQuestionAndAnswers resXKWQuestionAndAnswers = practiceDao.getXKWQuestionByQuestionId(reqPractice.getQuestionId());
		Integer assignmentId = reqPractice.getAssignmentId();
		map.put("assignmentId", assignmentId);
		map.put("areaId", reqPractice.getAreaId());
		map.put("classesId", Long.valueOf(reqPractice.getClassesId()));
		
		List<XKWUserAnswer> userAnswers = xkwAnswerDao.findXKWAssignAnswer(map);
		resXKWQuestionAndAnswers.setUserAnswers(userAnswers);
		return resXKWQuestionAndAnswers;
	}

	/**
	 * Stores one answer and then announces it. Type 2 (practice) inserts a new answer row with a
	 * sequence id, upserts the last-answer row and returns the insert result. Type 1 (assignment)
	 * upserts the assignment answer and returns true. Any other type stores nothing and returns
	 * false, but the message is still sent.
	 */
	@Override
	public boolean doSaveXKWQuestionV1(ReqXKWAnswerDto reqXKWAnswerDto) throws ParseException, SysException, JSONException {
		boolean saved = false;
		Long uid = reqXKWAnswerDto.getUid();
		// The area id comes from the cached user record, not from the request.
		VBaseUser user = baseUserCacheDao.findById(reqXKWAnswerDto.getUid());
		int areaId = user.getAreaid();
		// Formatting and reparsing drops the milliseconds, so created has whole-second precision
		// and matches the seconds-only string sent in the message.
		Date created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		if(reqXKWAnswerDto.getType()==2) {
			XKWAnswer xkwAnswer = new XKWAnswer();
			ClassHelper.copyProperties(reqXKWAnswerDto, xkwAnswer);
			xkwAnswer.setCreated(created);
			xkwAnswer.setAreaId(areaId);
			long seqXKWAnswerId = xkwAnswerDao.getSeqXKWAnswer();
			xkwAnswer.setXkwAnswerId(seqXKWAnswerId);
			saved = xkwAnswerDao.doSaveXKWAnswer(xkwAnswer);
			
			XKWLastAnswer xkwLastAnswer = new XKWLastAnswer();
			ClassHelper.copyProperties(reqXKWAnswerDto, xkwLastAnswer);
			xkwLastAnswer.setCreated(created);
			xkwLastAnswer.setAreaId(areaId);
			xkwAnswerDao.doSaveOrUpdateXKWLastAnswer(xkwLastAnswer);
		}else if(reqXKWAnswerDto.getType()==1) {
			
			XKWAssignAnswer xkwAssignAnswer = new XKWAssignAnswer();
			ClassHelper.copyProperties(reqXKWAnswerDto, xkwAssignAnswer);
			xkwAssignAnswer.setCreated(created);
			xkwAssignAnswer.setAreaId(areaId);
			xkwAnswerDao.doSaveOrUpdateXKWAssignAnswer(xkwAssignAnswer);
			saved = true;
		}
		
		send(uid, reqXKWAnswerDto,areaId,created);
		return saved;
	}

	//有事务时在提交后发送消息，否则立即发送
	public <T> void send(final Long uid,final ReqXKWAnswerDto reqXKWAnswerDto,final int areaId,final Date created) throws JSONException{
	      // With transaction synchronization active, sending is deferred to afterCommit, so a
	      // rolled-back save sends nothing; otherwise the message goes out at once. Failures on
	      // either path are printed and swallowed and do not affect the save.
	      if(TransactionSynchronizationManager.isSynchronizationActive()) {
	          TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter(){
	              public void afterCommit() {
	                  try {
	                	  org.json.JSONObject sendMessage = new org.json.JSONObject();
	                	  sendMessage.put("uid", String.valueOf(uid));//需要传递用户userId
	                	  sendMessage.put("questionId", reqXKWAnswerDto.getQuestionId());
	                	  sendMessage.put("created", DateUtil.convertDateToStr(created,"yyyy-MM-dd HH:mm:ss"));
	                	  sendMessage.put("areaId", areaId);
	                	  sendMessage.put("bookId", reqXKWAnswerDto.getBookId());
	                	  sendMessage.put("unitId", reqXKWAnswerDto.getUnitId());
	                	  sendMessage.put("lessonId", reqXKWAnswerDto.getLessonId());
	                	  sendMessage.put("isRight",reqXKWAnswerDto.getIsRight());
	                	  sendMessage.put("type",reqXKWAnswerDto.getType());
	                	  sendMessage.put("assignmentId",reqXKWAnswerDto.getAssignmentId());
	                	  // Both paths build the same payload with apiCode 2188, so a change to
	                	  // one belongs in the other.
	                	  sendMessage.put("apiCode", 2188);
	                	  messageClient.sendMessage(sendMessage);
	                  }catch (Exception e){
	                      e.printStackTrace();
	                  }
	              }
	          });
	      }else {
	    	  try {
        	  org.json.JSONObject sendMessage = new org.json.JSONObject();
        	  sendMessage.put("uid", String.valueOf(uid));//需要传递用户userId
        	  sendMessage.put("questionId", reqXKWAnswerDto.getQuestionId());
        	  sendMessage.put("created", DateUtil.convertDateToStr(created,"yyyy-MM-dd HH:mm:ss"));
        	  sendMessage.put("areaId", areaId);
        	  sendMessage.put("bookId", reqXKWAnswerDto.getBookId());
        	  sendMessage.put("unitId", reqXKWAnswerDto.getUnitId());
        	  sendMessage.put("lessonId", reqXKWAnswerDto.getLessonId());
        	  sendMessage.put("isRight",reqXKWAnswerDto.getIsRight());
        	  sendMessage.put("type",reqXKWAnswerDto.getType());
        	  sendMessage.put("assignmentId",reqXKWAnswerDto.getAssignmentId());
        	  sendMessage.put("apiCode", 2188);
        	  messageClient.sendMessage(sendMessage);
	          }catch (Exception e){
	              e.printStackTrace();
	          }
	      }
	  }

	/**
	 * Returns per-student status for one assignment in a class, page by page. Each row gets the
	 * question count, its accuracy, and the student's name and recognize code from the user cache.
	 */
	@Override
	public List<ResClassXKWAssignmentStatus> getClassesXKWAssignmentStatusV1(RequestInfo requestInfo,
			_3EReqUserInfo reqUserInfo, ReqPractice reqPractice) throws BizException, SysException {
		int assignmentId = reqPractice.getAssignmentId();
        long classesId = Long.valueOf(reqPractice.getClassesId());
        XKWAssignment xkwAssignment = xkwAssignCacheDao.findAssignment(assignmentId);
        if(xkwAssignment == null){
            throw new BizException("所选同步练不存在");
        }
        List<XKWAssignDetail> xkwAssignDetailList = xkwAssignCacheDao.findXKWAssignDetailByAssignmentId(assignmentId);
        Map<String, Object> map = new HashMap<>();
        map.put("classesId",classesId);
        map.put("areaId",reqUserInfo.getAreaid());
        map.put("page", requestInfo.getPage());
        
        map.put("assignmentId",xkwAssignment.getAssignmentId());
        List<ResClassXKWAssignmentStatus> resClassXKWAssignmentStatusList = xkwAssignmentDao.findXKWAssignmentTaskStatusV1(map);
        for(ResClassXKWAssignmentStatus resClassXKWAssignmentStatus : resClassXKWAssignmentStatusList) {
        	resClassXKWAssignmentStatus.setQuestionCount(xkwAssignDetailList.size());
        	int rightCount = resClassXKWAssignmentStatus.getRightCount();
            int accuracyRate;
            // Rows with no right answers report 0% without dividing, which also covers students
            // who have done nothing; 4 right of 5 done gives 80%.
            if(rightCount > 0){
            	accuracyRate = (int)Math.round(rightCount*100.0 / (resClassXKWAssignmentStatus.getCompleteCount()));
                resClassXKWAssignmentStatus.setAccuracyRate(accuracyRate+"%");
            }else {
            	resClassXKWAssignmentStatus.setAccuracyRate("0%");
            }
            VBaseUser vBaseUser = baseUserCacheDao.findById(resClassXKWAssignmentStatus.getStudentId());
            if(vBaseUser!=null) {
            	resClassXKWAssignmentStatus.setTrueName(vBaseUser.getTruename());
            	resClassXKWAssignmentStatus.setRecognizeCode(vBaseUser.getRecognizecode());
            }
        }
        return resClassXKWAssignmentStatusList;
	}

	/**
	 * Builds the class detail: each student's completion, accuracy and level, plus class totals.
	 * Min, max and average include only students who answered at least once. With 10 questions and
	 * students at 9 right of 10 done, 2 right of 4 done and 0 done, the result is completeNum 1,
	 * inCompleteNum 2, max 90%, min 50% and average 70.
	 */
	@Override
	public ResClassPracticeDetail getClassesXKWPracticeStatusV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
			ReqPractice reqPractice) throws BizException, SysException {
		ResClassPracticeDetail result = new ResClassPracticeDetail();
		int assignmentId = reqPractice.getAssignmentId();
        long classesId = Long.valueOf(reqPractice.getClassesId());
        XKWAssignment xkwAssignment = xkwAssignCacheDao.findAssignment(assignmentId);
        if(xkwAssignment == null){
            throw new BizException("所选同步练不存在");
        }
        result.setAssigmentId(assignmentId);
        result.setEndTime(xkwAssignment.getEndTime());
        result.setAreaId(xkwAssignment.getAreaId());
        result.setClassesId(classesId);
        // The class must exist, because its name is read directly.
        result.setClassName(classesCacheDao.findClassesByID(classesId).getClassname());
        List<XKWAssignDetail> xkwAssignDetailList = xkwAssignCacheDao.findXKWAssignDetailByAssignmentId(assignmentId);
        Map<String, Object> map = new HashMap<>();
        map.put("classesId",classesId);
        map.put("areaId",reqUserInfo.getAreaid());
        map.put("page", requestInfo.getPage());
        
        map.put("assignmentId",xkwAssignment.getAssignmentId());
        List<ResClassXKWAssignmentStatus> resClassXKWAssignmentStatusList = xkwAssignmentDao.findXKWAssignmentTaskStatusV1(map);
        int completeNum = 0;
        int totalNum = resClassXKWAssignmentStatusList.size();
        Integer maxAccuracyRate = null;
        Integer minAccuracyRate = null;
        double avgAllAccuracyRate = 0;
        int avgAccuracyRateNum = 0;
        for(ResClassXKWAssignmentStatus resClassXKWAssignmentStatus : resClassXKWAssignmentStatusList) {
        	resClassXKWAssignmentStatus.setQuestionCount(xkwAssignDetailList.size());
        	int rightCount = resClassXKWAssignmentStatus.getRightCount();
        	int completeCount =resClassXKWAssignmentStatus.getCompleteCount();
            // A student is complete once completeCount reaches the question count.
            if(completeCount >= resClassXKWAssignmentStatus.getQuestionCount()) {
            	completeNum++;
            	resClassXKWAssignmentStatus.setIsComplete(1);
            }
            int accuracyRate = 0;
            if(rightCount > 0){
            	accuracyRate = (int)Math.round(rightCount*100.0 / (resClassXKWAssignmentStatus.getCompleteCount()));
                resClassXKWAssignmentStatus.setAccuracyRate(accuracyRate+"%");
                // The level comes from _3EUtil.getLevel, given the rounded percentage as a string.
                resClassXKWAssignmentStatus.setLevel(_3EUtil.getLevel(String.valueOf(accuracyRate)));
            }else {
            	resClassXKWAssignmentStatus.setAccuracyRate(accuracyRate+"%");
            	resClassXKWAssignmentStatus.setLevel(_3EUtil.getLevel(String.valueOf("0")));
            }
            // A student with nothing done is left out of min, max and average but still counts in
            // totalNum.
            if(completeCount>0) {
            	if(maxAccuracyRate==null) {
            		maxAccuracyRate = accuracyRate;
            		minAccuracyRate = accuracyRate;
            	}else {
            		if( Integer.compare(accuracyRate, maxAccuracyRate) > 0 ) {
            			maxAccuracyRate = accuracyRate;
            		}
            		if( Integer.compare(accuracyRate, minAccuracyRate) < 0 ) {
            			minAccuracyRate = accuracyRate;
            		}
            	}
            	avgAllAccuracyRate += accuracyRate;
            	avgAccuracyRateNum++;
            }
            VBaseUser vBaseUser = baseUserCacheDao.findById(resClassXKWAssignmentStatus.getStudentId());
            if(vBaseUser!=null) {
            	resClassXKWAssignmentStatus.setTrueName(vBaseUser.getTruename());
            	resClassXKWAssignmentStatus.setRecognizeCode(vBaseUser.getRecognizecode());
            }
        }
        result.setCompleteNum(completeNum);
        result.setTotalNum(totalNum);
        result.setInCompleteNum(totalNum-completeNum);
        // With no answering student, both extremes show 0%.
        result.setMinAccuracyRate(Optional.ofNullable(minAccuracyRate).map(rate -> rate + "%").orElse("0%"));
        result.setMaxAccuracyRate(Optional.ofNullable(maxAccuracyRate).map(rate -> rate + "%").orElse("0%"));
        if(avgAccuracyRateNum == 0) {
        	result.setAvgAccuracyRate("0%");
        }else {
        	result.setAvgAccuracyRate(NumberTool.formatScore(avgAllAccuracyRate/avgAccuracyRateNum)+"%");
        }
        result.setList(resClassXKWAssignmentStatusList);
        return result;
	}

	/**
	 * Unpaged variant using findXKWAssignmentTaskStatusPCV1 and the request's area id; rows are
	 * filled the same way as in getClassesXKWAssignmentStatusV1.
	 */
	@Override
	public List<ResClassXKWAssignmentStatus> getClassesXKWAssignmentStatusPCV1(ReqPractice reqPractice)
			throws BizException, SysException {
		int assignmentId = reqPractice.getAssignmentId();
        long classesId = Long.valueOf(reqPractice.getClassesId());
        XKWAssignment xkwAssignment = xkwAssignCacheDao.findAssignment(assignmentId);
        if(xkwAssignment == null){
            throw new BizException("所选同步练不存在");
        }
        List<XKWAssignDetail> xkwAssignDetailList = xkwAssignCacheDao.findXKWAssignDetailByAssignmentId(assignmentId);
        Map<String, Object> map = new HashMap<>();
        map.put("classesId",classesId);
        map.put("areaId",reqPractice.getAreaId());
        
        map.put("assignmentId",xkwAssignment.getAssignmentId());
        List<ResClassXKWAssignmentStatus> resClassXKWAssignmentStatusList = xkwAssignmentDao.findXKWAssignmentTaskStatusPCV1(map);
        for(ResClassXKWAssignmentStatus resClassXKWAssignmentStatus : resClassXKWAssignmentStatusList) {
        	resClassXKWAssignmentStatus.setQuestionCount(xkwAssignDetailList.size());
        	int rightCount = resClassXKWAssignmentStatus.getRightCount();
            int accuracyRate;
            if(rightCount > 0){
            	accuracyRate = (int)Math.round(rightCount*100.0 / (resClassXKWAssignmentStatus.getCompleteCount()));
                resClassXKWAssignmentStatus.setAccuracyRate(accuracyRate+"%");
            }else {
            	resClassXKWAssignmentStatus.setAccuracyRate("0%");
            }
            VBaseUser vBaseUser = baseUserCacheDao.findById(resClassXKWAssignmentStatus.getStudentId());
            if(vBaseUser!=null) {
            	resClassXKWAssignmentStatus.setTrueName(vBaseUser.getTruename());
            	resClassXKWAssignmentStatus.setRecognizeCode(vBaseUser.getRecognizecode());
            }
        }
        return resClassXKWAssignmentStatusList;
	}

	/**
	 * Lists the comments on an assignment: queryType A looks them up by class, B by object id, and
	 * anything else raises BizException. Voice values and every media address become download URLs
	 * before returning.
	 */
	@Override
	public List<XKWAssignComm> getXKWAssignCommResult(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
			ReqXKWAssignmentComment reqXKWAssignmentComment) throws BizException, SysException {
		//参数oid、assignmentId
		int assignmentId = Integer.parseInt(reqXKWAssignmentComment.getAssignmentId());
		long objectId = Long.parseLong(reqXKWAssignmentComment.getObjectId());
		
		//查询评语
        Map<String,Object> map = new HashMap<>();
        map.put("assignmentId", assignmentId);
        map.put("objectId", objectId);
        List<XKWAssignComm> list = null;
        if("A".equals(reqXKWAssignmentComment.getQueryType())){
            list = xkwAssignCommDao.getAssignCommsByClassesIdWithAssignmentId(map);
        }else if("B".equals(reqXKWAssignmentComment.getQueryType())){
            list = xkwAssignCommDao.getAssignCommsByObjectId(map);
        }else{
            throw new BizException( "错误查询");
        }
        if(list.size()>0) {
        	for(XKWAssignComm xkwAssignComm :list) {
        		xkwAssignComm.setVoice(_7NClient.genDownLoadUrl(xkwAssignComm.getVoice(), 0L));
        		xkwAssignComm.setMedias(getUrlMedias(xkwAssignComm.getMedias()));
        	}
        }
        return list;
	}

	/**
	 * Creates or edits one comment. toObject must be 1 or 2. Any voice value other than the empty
	 * string, null included, needs a voicelen of at least 1. assignCommId 0 creates a comment
	 * owned by the caller and returns it; any other id edits the description and voice after an
	 * owner check and returns null.
	 */
	@Override
	public XKWAssignComm doXKWAssignmentCommentV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
			ReqXKWAssignmentComment reqXKWAssignmentComment) throws BizException, SysException {
		int assignmentId = Integer.valueOf(reqXKWAssignmentComment.getAssignmentId());
		long objectId = Long.parseLong(reqXKWAssignmentComment.getObjectId());
		int assignCommId = reqXKWAssignmentComment.getAssignCommId();
		int toObject = reqXKWAssignmentComment.getToObject();
        //只允许toObject为1或2
		if(toObject<1 || toObject>2) {
			throw new BizException("非法操作");
		} else if (!"".equals(reqXKWAssignmentComment.getVoice()) && reqXKWAssignmentComment.getVoicelen() < 1){
			throw new BizException("声音时长错误");
		} else {
			if (assignCommId == 0) {
				XKWAssignComm xkwAssignComm = new XKWAssignComm();
				xkwAssignComm.setAssignmentId(assignmentId);
				xkwAssignComm.setTeacherId(reqUserInfo.getStudentid());
				xkwAssignComm.setToObject(toObject);
				xkwAssignComm.setObjectId(objectId);
				xkwAssignComm.setCreated(new Date());
				xkwAssignComm.setDescription(reqXKWAssignmentComment.getContent());
				xkwAssignComm.setVoice(reqXKWAssignmentComment.getVoice());
				xkwAssignComm.setVoiceLen(reqXKWAssignmentComment.getVoicelen());
				//默认操作
				xkwAssignComm.setStatus(1);
				// The id is drawn from the sequence before saving; the saved row keeps the raw
				// voice value, and only the returned object carries the download URL.
				xkwAssignComm.setAssignCommId(xkwAssignCommDao.getNextSeq());
				xkwAssignCommDao.doSave(xkwAssignComm);
				xkwAssignComm.setVoice(_7NClient.genDownLoadUrl(xkwAssignComm.getVoice(), 0L));
				return xkwAssignComm;
			} else {
				XKWAssignComm xkwAssignComm = xkwAssignCommDao.getAssignCommByPk(assignCommId);
				checkAssignCommOwner(xkwAssignComm, reqUserInfo.getStudentid());
				xkwAssignComm.setDescription(reqXKWAssignmentComment.getContent());
				xkwAssignComm.setVoice(reqXKWAssignmentComment.getVoice());
				xkwAssignComm.setVoiceLen(reqXKWAssignmentComment.getVoicelen());
				xkwAssignCommDao.doUpdate(xkwAssignComm);
				return null;
			}
		}
	}

	/**
	 * Batch form of doXKWAssignmentCommentV1. With no comment ids, one new comment per student id
	 * is created with the same content, and the new comments are returned. With comment ids, each
	 * listed comment is edited after an owner check, and null is returned. Both id lists are comma
	 * strings with their "##" markers removed.
	 */
	@Override
	public List<XKWAssignComm> doXKWAssignmentCommentBatchV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
			ReqXKWAssignmentComment reqXKWAssignmentComment) throws BizException, SysException {
		int assignmentId = Integer.valueOf(reqXKWAssignmentComment.getAssignmentId());
		String studentIdsStr = reqXKWAssignmentComment.getStudentIdsStr().replaceAll("##", "");
		
		String[] studentSplit = studentIdsStr.split(",");
		String assignCommIdsStr =  reqXKWAssignmentComment.getAssignCommIdsStr().replaceAll("##", "");
		String[] assignCommIdSplit = assignCommIdsStr.split(",");
		int toObject = reqXKWAssignmentComment.getToObject();
		//只允许toObject为1或2
		if(toObject<1 || toObject>2) {
			throw new BizException("非法操作");
		} else if (!"".equals(reqXKWAssignmentComment.getVoice()) && reqXKWAssignmentComment.getVoicelen() < 1){
			throw new BizException("声音时长错误");
		} else {
			// The test is on the string, because "".split(",") still yields one empty element.
			if (assignCommIdsStr == null || assignCommIdsStr.length() == 0) {
				List<XKWAssignComm> assignComms = new ArrayList<>();
				for(int i = 0; i < studentSplit.length; i++) {
					XKWAssignComm xkwAssignComm = new XKWAssignComm();
					xkwAssignComm.setAssignmentId(assignmentId);
					xkwAssignComm.setTeacherId(reqUserInfo.getStudentid());
					xkwAssignComm.setToObject(toObject);
					xkwAssignComm.setObjectId(Long.valueOf(studentSplit[i]));
					xkwAssignComm.setCreated(new Date());
					xkwAssignComm.setDescription(reqXKWAssignmentComment.getContent());
					xkwAssignComm.setVoice(reqXKWAssignmentComment.getVoice());
					xkwAssignComm.setVoiceLen(reqXKWAssignmentComment.getVoicelen());
					//默认操作
					xkwAssignComm.setStatus(1);
					xkwAssignComm.setAssignCommId(xkwAssignCommDao.getNextSeq());
					xkwAssignCommDao.doSave(xkwAssignComm);
					xkwAssignComm.setVoice(_7NClient.genDownLoadUrl(xkwAssignComm.getVoice(), 0L));
					assignComms.add(xkwAssignComm);
				}
				return assignComms;
			} else {
				// Edits are issued one at a time, so a failing owner check stops the loop after
				// the earlier comments were already passed to doUpdate.
				for(int i = 0; i < assignCommIdSplit.length; i ++) {
					XKWAssignComm xkwAssignComm = xkwAssignCommDao.getAssignCommByPk(Integer.valueOf(assignCommIdSplit[i]));
					checkAssignCommOwner(xkwAssignComm, reqUserInfo.getStudentid());
					xkwAssignComm.setDescription(reqXKWAssignmentComment.getContent());
					xkwAssignComm.setVoice(reqXKWAssignmentComment.getVoice());
					xkwAssignComm.setVoiceLen(reqXKWAssignmentComment.getVoicelen());
					xkwAssignCommDao.doUpdate(xkwAssignComm);
				}
				return null;
			}
		}
	}

	/**
	 * Moves an assignment's end time to 23:59:59 on changeTime, for its teacher or a super
	 * teacher, within a period after creation that depends on the creation month. It then removes
	 * the assignment's cache entries and the class lists, and rewrites the finish statistics of
	 * every student in the assigned classes who already has them.
	 */
	@Override
	public void doXKWAssignmentDelayV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqPractice reqPractice)
			throws BizException, SysException, ParseException {
		XKWAssignment xkwAssignment = xkwAssignCacheDao.findAssignment(reqPractice.getAssignmentId());
		// A caller who is not the owner needs a Teacher row with issuper 1.
		if(reqUserInfo.getStudentid()!=xkwAssignment.getTeacherId()) {
			Teacher byId = teacherDao.findById(reqUserInfo.getStudentid());
			if(byId == null || byId.getIssuper()!=1) {
				throw new BizException("没有延期该训练的权限");
			}
		}
		List<XKWAssignDetail> xkwAssignDetails = xkwAssignCacheDao.findXKWAssignDetailByAssignmentId(reqPractice.getAssignmentId());
		
		Date delayDate = xkwAssignment.getCreated();
		Date now = new Date();
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(delayDate);
		// Calendar.MONTH is 0-based, so adding 1 gives 1–12. January, February, July and August
		// allow 60 days, June and December 90, and other months 30, so an assignment created in
		// March and extended 36 days later is refused. The long literals keep 60 days,
		// 5,184,000,000 ms, beyond int overflow.
		int i = calendar.get(Calendar.MONTH) + 1;
        if(i == 1 || i == 2 || i == 7 || i == 8){
            //60天以内
            if(now.getTime() - delayDate.getTime() > 60l*24*60*60*1000l){
                throw new BizException("抱歉，此训练已超出可延期范围");
            }
        }else if(i == 6 || i == 12){ 
            //90天以内
            if(now.getTime() - delayDate.getTime() > 90l*24*60*60*1000l){
                throw new BizException("抱歉，此训练已超出可延期范围");
            }
        }else{
            //其他时间
            //30天以内
            if(now.getTime() - delayDate.getTime() > 30l*24*60*60*1000l){
                throw new BizException("抱歉，此训练已超出可延期范围");
            }
        }
        
        String changeTime = reqPractice.getChangeTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // changeTime is a yyyy-MM-dd day, and the new end is that day's last second.
        Date date = simpleDateFormat.parse(changeTime+" 23:59:59");
        xkwAssignment.setEndTime(date);
        xkwAssignmentDao.doUpdateXKWAssignment(xkwAssignment);
        // Both assignment keys are removed so the next read sees the new end time.
        String key1 = "PAD_XKW_ASSIGNMENT_"+xkwAssignment.getAssignmentId();
        String key2 = "PAD_XKW_ASSIGNMENTDETAIL_"+xkwAssignment.getAssignmentId();
        if(CacheHelper.hasKey(key1)){ 
        	CacheHelper.del(key1);
        }
        if(CacheHelper.hasKey(key2)){
        	CacheHelper.del(key2);
        }
        
        Map<String, Object> map = new HashMap<>();
        map.put("assignmentId", xkwAssignment.getAssignmentId());
    	map.put("areaId", reqUserInfo.getAreaid());
    	List<XKWAssignToClass> xkwAssignToClassList = xkwAssignmentDao.findXKWAssignToClass(map);
    	
    	//获取所有布置班级的学生ids
    	Set<Long> studentIds = new HashSet<>();
		// The Set merges students who belong to more than one assigned class, so each student is
		// recomputed once.
		for (XKWAssignToClass xkwAssignToClass : xkwAssignToClassList) {
			Long classesId = xkwAssignToClass.getClassesId();
			// classesId in the shared map selects the class for the roster query on this pass.
			map.put("classesId", classesId);
			//删除班级练习列表的缓存
			String key = "pad_classownpractice_"+classesId;
			if(CacheHelper.hasKey(key)) {
				CacheHelper.del(key);
			}
			List<Student> students = studentDao.findStudentTruenameByclassesid(map);
			for (Student student : students) {
				studentIds.add(student.getStudentid());
			}
		}
    	int questionCount = xkwAssignDetails.size();
    	// The statistics query uses the new end time, because the assignment was updated before
    	// this loop.
    	for(Long studentId:studentIds) {
    		FinishXKWAssignStat finishXKWAssignStat = null;
    		map.put("uid", studentId);
			map.put("startTime", xkwAssignment.getStartTime());
			map.put("endTime", xkwAssignment.getEndTime());
			finishXKWAssignStat = xkwAssignmentDao.getFinishXKWAssignStatByAssignmentIdAndUid(map);

			// Only students who already have a statistics row are rewritten; the rest are skipped.
			if (finishXKWAssignStat != null) {
				// created is set to now, at whole-second precision.
				finishXKWAssignStat.setCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
				finishXKWAssignStat.setQuestionCount(questionCount);
				finishXKWAssignStat.setContent(xkwAssignment.getContent());
				int howMuch = xkwAssignmentDao.getQuestionHowMuch(map);
				finishXKWAssignStat.setHowMuch(howMuch);
				xkwAssignmentDao.insertOrUpdateFinishXKWAssignStat(finishXKWAssignStat);
			}
    	}
	}

	/**
	 * Allows an edit only when the caller is the comment's teacher.
	 */
	private void checkAssignCommOwner(XKWAssignComm xkwAssignComm, long uid) throws BizException {
		if(uid != xkwAssignComm.getTeacherId()) {
			throw new BizException("没有修改该评语的权限");
		}
	}

	/**
	 * Returns the type and difficulty filter options for a unit or lesson, each list headed by an
	 * entry with id 0 named 全部题型 or 全部难度; parentId picks the plain or _1 queries.
	 */
	@Override
	public Map<String, Object> getXkwQuestionTypesAndDifficultyV1(ReqPractice reqPractice) {
		Map<String, Object> resultMap = new HashMap<>();
		Long id = reqPractice.getId();
		
		Map<String, Object> map = new HashMap<>();
		map.put("id", id);
		int parentId = practiceDao.getXKWParameterById(map);
		if(parentId==0) {
			List<ResQuestionType> questionTypeList = practiceDao.getAllQuestionType(id);
			ResQuestionType resQuestionType = new ResQuestionType();
			resQuestionType.setTypeId(0);
			resQuestionType.setTypeName("全部题型");
			// Inserting at index 0 puts the catch-all option first.
			questionTypeList.add(0, resQuestionType);
			resultMap.put("typeList", questionTypeList);

			List<ResQuestionDifficulty> questionDifficultyList = practiceDao.getAllDifficulty(id);
			ResQuestionDifficulty resQuestionDifficulty = new ResQuestionDifficulty();
			resQuestionDifficulty.setDifficultyId(0);
			resQuestionDifficulty.setDifficultyName("全部难度");
			questionDifficultyList.add(0, resQuestionDifficulty);
			resultMap.put("difficultyList", questionDifficultyList);
			return resultMap;
		}else {
			List<ResQuestionType> questionTypeList = practiceDao.getAllQuestionType_1(id);
			ResQuestionType resQuestionType = new ResQuestionType();
			resQuestionType.setTypeId(0);
			resQuestionType.setTypeName("全部题型");
			questionTypeList.add(0, resQuestionType);
			resultMap.put("typeList", questionTypeList);

			List<ResQuestionDifficulty> questionDifficultyList = practiceDao.getAllDifficulty_1(id);
			ResQuestionDifficulty resQuestionDifficulty = new ResQuestionDifficulty();
			resQuestionDifficulty.setDifficultyId(0);
			resQuestionDifficulty.setDifficultyName("全部难度");
			questionDifficultyList.add(0, resQuestionDifficulty);
			resultMap.put("difficultyList", questionDifficultyList);
			return resultMap;
		}
	}

	/**
	 * Returns question ids matching the type, difficulty and alreadyArranged filters for the user;
	 * the id-0 options are passed to the query unchanged.
	 */
	@Override
	public List<String> getXKWQuestionByTypesAndDifficultyV1(ReqQuestionType reqQuestionType) throws ParseException {
		Map<String, Object> map = new HashMap<>();
		map.put("id", reqQuestionType.getId());
		map.put("typeId", reqQuestionType.getTypeId());
		map.put("difficultyId", reqQuestionType.getDifficultyId());
		map.put("uid", Long.valueOf(reqQuestionType.getUid()));
		map.put("alreadyArranged", reqQuestionType.getAlreadyArranged());
		int parentId = practiceDao.getXKWParameterById(map);
		if(parentId==0) {
			return practiceDao.getAllQuestionByTypeIdAndDifficultyId(map);
		}else {
			return practiceDao.getAllQuestionByTypeIdAndDifficultyId_1(map);
		}
	}

	//听力与阅读题也属于单元或课次的题目，需要从全部题目中剔除
    public List<String> removeAndReturnRemainingIds(List<XKWQuestion> allQuestions, List<HearAndReadQuestion> hearAndReadQuestions) {
        // Extract the IDs from hearAndReadQuestions
        List<String> hearAndReadIds = hearAndReadQuestions.stream()
                .map(HearAndReadQuestion::getId)
                .collect(Collectors.toList());
        // Filter out the questions whose IDs are in hearAndReadIds and collect the remaining IDs
        return allQuestions.stream()
                .filter(question -> !hearAndReadIds.contains(question.getId()))
                .map(XKWQuestion::getId)
                .collect(Collectors.toList());
    }
	
    //指定版本id列表
	public List<Integer> get3EVersion(){
		//小学与初中的版本id
		String primary = "[594,588,582,1395,587,597,576,586,1343,1345,1419,1400,1272]";
		String middle = "[453,456,445,454,1263,1318,1368,1347]";
		// The two fixed lists are parsed and joined, the first string's ids before the second's,
		// and returned as Integers.
		JSONArray arrayPrimary = JSONArray.parseArray(primary);
		JSONArray middlePrimary = JSONArray.parseArray(middle);
		JSONArray all= new JSONArray();
		all.addAll(arrayPrimary);
		all.addAll(middlePrimary);
		return all.toJavaList(Integer.class);
	}
	
	//根据入学年份和学段计算当前年级册次
	public String getGradeStr(Integer schoolyear,Integer classlevel)
	{
		//获取当前时间
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date();
		String now = df.format(date);
		// year starts as the current calendar year.
		int year = Integer.parseInt(now.substring(0, 4));
		Calendar nowCal = Calendar.getInstance();
		nowCal.setTime(date);
		// From January 1 to February 16 the school year still counts from the previous year, so
		// year drops by one. A class that entered the previous autumn, asked in January, gives 0 +
		// 1 = 1, 一年级上册.
		if (!isNext(date) && nowCal.get(Calendar.MONTH) < Calendar.AUGUST)
			year--;
		// A null input, or any level other than 2 or 3, gives 其他年级.
		if (null!= schoolyear && null != classlevel) {
			// For level 2, the spring term gives grade year - schoolyear with the lower volume;
			// otherwise it is year - schoolyear + 1 with the upper volume. A class that entered
			// three years before the current year gives 3 + 1 = 4, 四年级上册, in October, and 3,
			// 三年级下册, in April.
			if(classlevel == 2){
				if (isNext(date)) {
					if(year - schoolyear == 1)
						return "一年级下册";
					else if(year - schoolyear == 2)
						return "二年级下册";
					else if(year - schoolyear == 3)
						return "三年级下册";
					else if(year - schoolyear == 4)
						return "四年级下册";
					else if(year - schoolyear == 5)
						return "五年级下册";
					else if(year - schoolyear == 6)
						return "六年级下册";
					// Differences outside 1–6 fall through to 其他年级.
					return "其他年级";
				}else {
					if(year - schoolyear +1 == 1)
						return "一年级上册";
					else if(year - schoolyear +1  == 2)
						return "二年级上册";
					else if(year - schoolyear +1  == 3)
						return "三年级上册";
					else if(year - schoolyear +1  == 4)
						return "四年级上册";
					else if(year - schoolyear +1  == 5)
						return "五年级上册";
					else if(year - schoolyear +1  == 6)
						return "六年级上册";
					return "其他年级";
				}
			}
			else if(classlevel == 3){
				// Level 3 adds 6 or 7 to reach grades 7–9; a class that entered one year before,
				// asked in October, gives 1 + 7 = 8, 八年级上册.
				if (isNext(date)) {
					if(year - schoolyear + 6 == 7)
						return "七年级下册";
					else if(year - schoolyear + 6== 8)
						return "八年级下册";
					else if(year - schoolyear + 6== 9)
						return "九年级下册";
					return "其他年级";
				}else {
					if(year - schoolyear + 7 == 7)
						return "七年级上册";
					else if(year - schoolyear + 7== 8)
						return "八年级上册";
					else if(year - schoolyear + 7 == 9)
						return "九年级上册";
					return "其他年级";
				}
			}
			else
				return "其他年级";
		}else
			return "其他年级";
	}
	//判断是否处于下学期（2月16日至8月31日）
	private boolean isNext(Date date)
	{
		// Builds February 16 00:00:00.000 and August 31 23:59:59.999 of the current year (Calendar
		// month 1 is February and 7 is August) and tests strictly between them.
		Calendar start=Calendar.getInstance();
		Calendar end=Calendar.getInstance();
		start.set(Calendar.MONTH, 1);
		start.set(Calendar.DATE, 16);
		start.set(Calendar.HOUR_OF_DAY,0);
		start.set(Calendar.MINUTE,0);
		start.set(Calendar.SECOND,0);
		start.set(Calendar.MILLISECOND, 0);
		
		end.set(Calendar.MONTH, 7);
		end.set(Calendar.DATE, 31);
		end.set(Calendar.HOUR_OF_DAY,23);
		end.set(Calendar.MINUTE,59);
		end.set(Calendar.SECOND,59);
		end.set(Calendar.MILLISECOND, 999);
		return date.after(start.getTime()) && date.before(end.getTime());
	}

	//获取指定日期所在学期的起止时间
	private Map<String, Date> getStartEndTime(Date date) throws ParseException {
		// Returns the term around date as startTime and endTime. A date from February 1 to August
		// 31 gets those bounds; an earlier date gets the previous August 31 23:59:59 to February
		// 1; a later one gets August 31 23:59:59 to the next March 1. The year comes from
		// Calendar.getInstance(), which matches date because the one caller passes the current
		// time.
		Map<String, Date> map = new HashMap<>();
		Calendar now = Calendar.getInstance();
		Calendar firstStart = Calendar.getInstance();
		Calendar lastEnd = Calendar.getInstance();
		Calendar start = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		start.set(Calendar.MONTH, 1);
		start.set(Calendar.DATE, 1);
		start.set(Calendar.HOUR_OF_DAY,0);
		start.set(Calendar.MINUTE,0);
		start.set(Calendar.SECOND,0);
		start.set(Calendar.MILLISECOND, 0);
		
		end.set(Calendar.MONTH, 7);
		end.set(Calendar.DATE, 31);
		end.set(Calendar.HOUR_OF_DAY,23);
		end.set(Calendar.MINUTE,59);
		end.set(Calendar.SECOND,59);
		end.set(Calendar.MILLISECOND, 999);
		
		// Each bound is formatted and reparsed, which trims milliseconds, so 23:59:59.999 becomes
		// 23:59:59.000.
		if(date.after(start.getTime()) && date.before(end.getTime())){
			//获取当年二月一日---八月三十一号的时间
			map.put("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(start.getTime())));
			map.put("endTime",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end.getTime())));
		}else if(date.before(start.getTime())){
			//上一年八月三十一日至当年二月一日
			firstStart.set(now.get(Calendar.YEAR) - 1, 7, 31, 23, 59, 59);
			// set(year, month, day, hour, minute, second) leaves the current milliseconds in
			// place, and the round trip here removes them.
			map.put("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(firstStart.getTime())));
			map.put("endTime",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(start.getTime())));
		}else if(date.after(end.getTime())){
			//当年八月三十一日至下一年三月一日
			lastEnd.set(now.get(Calendar.YEAR) + 1, 2, 1, 0, 0, 0);
			map.put("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end.getTime())));
			map.put("endTime",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastEnd.getTime())));
		}
		return map;
	}

	private String getUrlMedias(String medias) throws SysException {
		if (medias==null || medias.length() == 0){
			return null;
		}
		// medias is a JSON object whose pictures, audios and videos arrays hold entries with
		// address, plus address_thumb for pictures and videos. Each value is replaced in place
		// with _7NClient.genDownLoadUrl(value, 0L), and the whole object is serialized back.
		JSONObject jsonObject = JSON.parseObject(medias);
		if(jsonObject.containsKey("pictures")) {
			JSONArray pictures = jsonObject.getJSONArray("pictures");
			if (pictures != null && pictures.size() > 0) {
				for (int i = 0; i < pictures.size(); i++) {
					String address = pictures.getJSONObject(i).getString("address");
					pictures.getJSONObject(i).put("address", _7NClient.genDownLoadUrl(address, 0L));
					String address_thumb = pictures.getJSONObject(i).getString("address_thumb");
					pictures.getJSONObject(i).put("address_thumb", _7NClient.genDownLoadUrl(address_thumb, 0L));
				}
			}
		}
		if(jsonObject.containsKey("audios")) {
			JSONArray audios = jsonObject.getJSONArray("audios");
			if (audios != null && audios.size() > 0) {
				for (int i = 0; i < audios.size(); i++) {
					String address = audios.getJSONObject(i).getString("address");
					audios.getJSONObject(i).put("address", _7NClient.genDownLoadUrl(address, 0L));
				}
			}
		}
		if(jsonObject.containsKey("videos")) {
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
		return jsonObject.toJSONString();
	}
}
