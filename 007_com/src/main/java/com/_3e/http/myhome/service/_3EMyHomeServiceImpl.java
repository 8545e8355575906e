/*
 * Builds the home-screen data for a logged-in student (userType "0") or teacher (userType "1"):
 * class messages, ranking boards, another user's profile, assignment and exam lists with
 * completion data, banner messages, dubbing results and custom assignments. Most list methods
 * first resolve the caller's classes and check a requested class id against them. They then query
 * assignments and decorate each row with a book package, completed and uncompleted lesson ids and
 * finish statistics. Unfinished assignment and exam lists share the CacheHelper keys
 * "pad_classownassign_<classid>" and "pad_classownexam_<classid>_<type>", which hold JSON for 12
 * hours. Message read state lives in a TXTUtil store, and assignmentInformHomeworkIsEnd chains the
 * exam and assignment list methods.
 */
package com._3e.http.myhome.service;

import com._3e.cachedao.AchivementCacheDao;
import com._3e.cachedao.AreaCacheDao;
import com._3e.cachedao.AssignCacheDao;
import com._3e.cachedao.ClassesCacheDao;
import com._3e.cachedao.DubVideoCacheDao;
import com._3e.cachedao.StudentCacheDao;
import com._3e.cachedao.SystemMessageCacheDao;
import com._3e.cachedao.UserHonorCacheDao;
import com._3e.common.utils.ListTool;
import com._3e.common.utils.NumberTool;
import com._3e.common.utils.TXTUtil;
import com._3e.common.utils._3EUtil;
import com._3e.dao.AchivementDao;
import com._3e.dao.AssignCommDao;
import com._3e.dao.AssignDao;
import com._3e.dao.AssignmentDao;
import com._3e.dao.ClassesDao;
import com._3e.dao.ExamDao;
import com._3e.dao.FinishAssignStatDao;
import com._3e.dao.FollowshipDao;
import com._3e.dao.LeaveMessMasterDao;
import com._3e.dao.LessonDao;
import com._3e.dao.ResPackageDao;
import com._3e.dao.SouthExamDao;
import com._3e.dao.StudentDao;
import com._3e.dao.TeacherDao;
import com._3e.dao.VBaseUserDao;
import com._3e.dao.WordAchiveDao;
import com._3e.dto.ClassStudentDto;
import com._3e.dubdao.DubUserVoiceDao;
import com._3e.dubdao.DubVideoDao;
import com._3e.entity.Achivement;
import com._3e.entity.Area;
import com._3e.entity.AssignComm;
import com._3e.entity.Assigndetail;
import com._3e.entity.Assignment;
import com._3e.entity.Classes;
import com._3e.entity.Classmessage;
import com._3e.entity.Exam;
import com._3e.entity.FinishAssignStat;
import com._3e.entity.Followship;
import com._3e.entity.Hearexam;
import com._3e.entity.LeaveMessMaster;
import com._3e.entity.Lesson;
import com._3e.entity.Parameter;
import com._3e.entity.School;
import com._3e.entity.Student;
import com._3e.entity.Systemmessage;
import com._3e.entity.Teacher;
import com._3e.entity.UserHonor;
import com._3e.entity.UserOwnLesson;
import com._3e.entity.VUserBook;
import com._3e.http.achivement.dto._3EResMyLessions;
import com._3e.http.auth.dto._3EResUserHonor;
import com._3e.http.exam.dto.ExamAnswerDto;
import com._3e.http.exam.service._3ESouthLessonServiceIF;
import com._3e.http.mygrades.service._3EMyGradesServiceIF;
import com._3e.http.myhome.dto.FinishAssignStatVO;
import com._3e.http.myhome.dto.ResAssignAnswer;
import com._3e.http.myhome.dto.ResClassDubDetail;
import com._3e.http.myhome.dto._3EReqAssignment;
import com._3e.http.myhome.dto._3EReqClassMessage;
import com._3e.http.myhome.dto._3EReqLesson;
import com._3e.http.myhome.dto._3EReqSystemMessage;
import com._3e.http.myhome.dto._3EReqUInfo;
import com._3e.http.myhome.dto._3EResAssignDetail;
import com._3e.http.myhome.dto._3EResAssignment;
import com._3e.http.myhome.dto._3EResAssignment_1;
import com._3e.http.myhome.dto._3EResClassMessage;
import com._3e.http.myhome.dto._3EResClassMessage_1;
import com._3e.http.myhome.dto._3EResClassUserVoices;
import com._3e.http.myhome.dto._3EResRankingList;
import com._3e.http.myhome.dto._3EResSystemMessage;
import com._3e.http.myhome.dto._3EResUInfo;
import com._3e.http.teachercenter.dto.achivement.AssignDetailBookVO;
import com._3e.http.teachercenter.dto.achivement.AssignDetailLessonVO;
import com._3e.http.teachercenter.dto.achivement.AssignDetailUnitVO;
import com._3e.http.teachercenter.dto.achivement.LessonCountVO;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignmentComment;
import com._3e.http.teachercenter.dto.manageexam._3EResAssignedExam;
import com._3e.http.teachercenter.dto.manageexam._3EResPaper;
import com._3e.http.teachercenter.dto.management.ReqShare;
import com._3e.newdao.ParameterDao;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSON;
import com.mobile.cache.CacheHelper;
import com.mobile.common.page.Page;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.DateUtil;
import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.zalbezo._7n._7NClient;
import com.zaldenex.entity.DubVideoStatic;
import jakarta.servlet.http.HttpServletRequest;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;


@Service
public class _3EMyHomeServiceImpl implements _3EMyHomeServiceIF {
	
	private static Logger log = Logger.getLogger(_3EMyHomeServiceImpl.class);

	
	@Autowired
	private StudentDao studentDao;

	
	@Autowired
	private StudentCacheDao studentCacheDao;

	@Autowired
	private UserHonorCacheDao userHonorCacheDao;

	
	@Autowired
	private ClassesDao classesDao;

	
	@Autowired
	private SouthExamDao southExamDao;

	
	@Autowired
	private AchivementDao achivementDao;

	
	@Autowired
	private AchivementCacheDao achivementCacheDao;

	
	@Autowired
	private WordAchiveDao wordAchiveDao;

	
	@Autowired
	private FollowshipDao followshipDao;


	@Autowired
	private LeaveMessMasterDao leaveMessMasterDao;

	
	/**
	 * Supplies assignment rows, per-detail required counts, voice rows and custom-assignment media
	 * and answers; most list methods below query it after the caller's classes are known.
	 */
	@Autowired
	private AssignDao assignDao;

	
	@Autowired
	private AssignCacheDao assignCacheDao;

	
	@Autowired
	private AssignCommDao assignCommDao;

	
	@Autowired
	private AreaCacheDao areaCacheDao;

	
	@Autowired
	private TeacherDao teacherDao;

	
	@Autowired
	private SystemMessageCacheDao systemMessageCacheDao;

	
	@Autowired
	private ResPackageDao resPackageDao;

	
	/**
	 * Resolves the book Lesson for an assignment from the id of its last detail, a lesson id or a
	 * unit id depending on the assignment type, before the package lookup.
	 */
	@Autowired
	private _3EMyGradesServiceIF _3eMyGradesServiceIF;

	
	@Autowired
	private AssignmentDao assignmentDao;

	
	@Autowired
	private ExamDao examDao;

	
	@Autowired
	private DubUserVoiceDao dubUserVoiceDao;

	
	@Autowired
	private DubVideoCacheDao dubVideoCacheDao;

	
	@Autowired
	private DubVideoDao dubVideoDao;

	
	/**
	 * Gives one caller's finish statistics per assignment; the V2 calls return FinishAssignStatVO,
	 * whose jContent JSON string is read for per-lesson counts when a percentage is computed.
	 */
	@Autowired
	private FinishAssignStatDao finishAssignStatDao;

	
	@Autowired
	private LessonDao lessonDao;

	
	/**
	 * Consulted only by assignmentInformHomeworkIsEnd, and only for callers whose source is 11.
	 */
	@Autowired
	private _3ESouthLessonServiceIF southLessonServiceIF;

	
	/**
	 * Read only by getRemainderminute, which takes the latest end time among the rows
	 * findUserGoodsDate returns.
	 */
	@Autowired
	private VBaseUserDao vBaseUserDao;

	
	/**
	 * Serves two lookups: certificate rows (paraType 43) that decide whether a race banner stays
	 * in systemMessage_2, and type-18 parameters that build the SMART_REMARK table for dubbing
	 * remarks.
	 */
	@Autowired
	private ParameterDao parameterDao;

	
	/**
	 * Used only by getClassesDubStatusV1 to read the class name for the result header.
	 */
	@Autowired
	private ClassesCacheDao classesCacheDao;

	
	/* (non-Javadoc)
	 * 获取消息列表
	 */
	@Override
	public List<_3EResClassMessage> classMessage(RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo, _3EReqClassMessage _3eReqClassMessage)throws SysException {
		// For both roles the caller's id arrives in the studentid field; when userType is not "0"
		// this same value is passed on as the teacher id.
		long studentId = _3eReqUserInfo.getStudentid();
		List<_3EResClassMessage> resClassMessList = new ArrayList();
		
		List<Classmessage> classMessList = null;
		
		// Only "0" takes the student query here; every other userType, not just "1", falls to the
		// teacher query, unlike the methods below, which leave an unknown userType with no
		// classes.
		if ("0".equals(_3eReqUserInfo.getUserType())) {
			classMessList = studentDao.findClassMessByStudentid(studentId);
		}else {
			classMessList = teacherDao.findClassMessByTeacherid(studentId);
		}
		// Each Classmessage is copied into a response DTO through ClassHelper.copyProperties,
		// keeping the DAO's order; an empty DAO result gives an empty list.
		for(Classmessage classMess:classMessList){
			_3EResClassMessage _3eResClassMessage = new _3EResClassMessage();
			ClassHelper.copyProperties(classMess, _3eResClassMessage);
			resClassMessList.add(_3eResClassMessage);
		}
		return resClassMessList;
	}


	@Override
	public List<Classmessage> classMessagePhone(RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo,_3EReqClassMessage _3eReqClassMessage) throws SysException, BizException, IOException {
		// Status must be "1" or "2"; null or any other value throws a BizException before any
		// class or message lookup is made.
		if(_3eReqClassMessage.getStatus()==null || ( !"1".equals(_3eReqClassMessage.getStatus()) && !"2".equals(_3eReqClassMessage.getStatus()))){
			throw new BizException("作业状态不正确");
		}
		// A class id of 0 is rejected up front, because the ownership check and the teacher query
		// below both work from this id.
		if(_3eReqClassMessage.getClassid()==0){
			throw new BizException("班级id不存在");
		}
		long studentId = _3eReqUserInfo.getStudentid();
		
		List<Classes> classesList = new ArrayList();
		
		// Students are matched by student id and area id together, teachers by teacher id alone.
		// An unknown userType keeps the empty list, which leads to an empty result.
		if ("0".equals(_3eReqUserInfo.getUserType())) {
		    Map<String,Object> map = new HashMap<String, Object>();
		    map.put("studentId", _3eReqUserInfo.getStudentid());
		    map.put("areaId", _3eReqUserInfo.getAreaid());
			classesList = studentDao.findAllClassByStudentid(map);
		}else if ("1".equals(_3eReqUserInfo.getUserType())) {
			classesList = classesDao.findAllClassByTeacherid(studentId);
		}
		List<Classmessage> classMessList = new ArrayList();
		if(classesList!=null&&classesList.size()>0){
			Boolean hasclassid = false;
			// The requested class has to be one of the caller's; if it is not, an empty list comes
			// back instead of an error.
			for (Classes classes:classesList) {
				if(_3eReqClassMessage.getClassid()==classes.getClassesid())
				{
					hasclassid = true;
					break;
				}
			}
			if(!hasclassid){
				return classMessList;
			}
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("status", _3eReqClassMessage.getStatus());
			// Students pass their whole class list, so they receive messages from all their
			// classes even though one class id was checked; teachers query by the requested class
			// id only.
			if ("0".equals(_3eReqUserInfo.getUserType())) {
				map.put("classesList", classesList);
				
				classMessList = studentDao.findClassMessByClassesList_1(map);
			}else {
				map.put("classesId", _3eReqClassMessage.getClassid());
				classMessList = teacherDao.findClassMessByTeacherids(map);
			}
		}
		
		// A null class list from the DAO and an empty one both end with an empty list here.
		return classesList!=null ? classMessList : new ArrayList<Classmessage>();
	}


	@Override
	public List<Classmessage> classMessagePhone2(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqClassMessage _3eReqClassMessage) throws SysException, BizException, IOException {
		// Same status rule as classMessagePhone, but no class id is required: this variant lists
		// messages for all of the caller's classes, paged by the request's Page.
		if(_3eReqClassMessage.getStatus()==null || ( !"1".equals(_3eReqClassMessage.getStatus()) && !"2".equals(_3eReqClassMessage.getStatus()))){
			throw new BizException("作业状态不正确");
		}
		long studentId = _3eReqUserInfo.getStudentid();
		
		List<Classes> classesList = new ArrayList();
		
		if ("0".equals(_3eReqUserInfo.getUserType())) {
			Map<String,Object> map = new HashMap<String, Object>();
		    map.put("studentId", _3eReqUserInfo.getStudentid());
		    map.put("areaId", _3eReqUserInfo.getAreaid());
			classesList = studentDao.findAllClassByStudentid(map);
		}else if ("1".equals(_3eReqUserInfo.getUserType())) {
			classesList = classesDao.findAllClassByTeacherid(studentId);
		}
		List<Classmessage> classMessList = new ArrayList();
		// Both roles send status, page and the full class list; students use
		// findClassMessByClassesList_1 and teachers findClassMessByTeacherids_2.
		if(classesList!=null&&classesList.size()>0){
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("status", _3eReqClassMessage.getStatus());
			map.put("page", requestInfo.getPage());
			map.put("classesList", classesList);
			
			if ("0".equals(_3eReqUserInfo.getUserType())) {
				classMessList = studentDao.findClassMessByClassesList_1(map);
			}else {
				classMessList = teacherDao.findClassMessByTeacherids_2(map);
			}
		}
		// After the query, message ids kept in the caller's TXTUtil store are overlaid on the
		// result; this runs for any non-null class list, even when no messages were found.
		if(classesList!=null) {
			Map<String,Object> messageMap = new HashMap<String, Object>();
        	messageMap.put("_3EReqUserInfo", _3eReqUserInfo);
        	// The store is looked up with the request user object under "_3EReqUserInfo"; its
        	// "classMessage" entry is parsed as a JSON array whose elements carry an integer "id".
        	JSONObject jsonObject = TXTUtil.getNewInstance().readTxt(messageMap);
        	Object classMessageJson = jsonObject.get("classMessage");
        	JSONArray jsonArray = JSONArray.fromObject(classMessageJson.toString());
        	// An empty array returns the list as queried, with every isread flag left as the DAO
        	// set it.
        	if(jsonArray==null||jsonArray.size()==0) {
        		return classMessList;
        	}
        	// Nested scan: each message is compared with each stored id, and a match sets isread
        	// to 0. With 20 messages and 5 stored ids this makes 100 comparisons.
        	for(Classmessage classmessage : classMessList) {
    			for (Object object : jsonArray) {
    				JSONObject jObject = JSONObject.fromObject(object);
    				// The cast to Integer needs the stored id to parse as an integer JSON number;
    				// a value of another type makes the cast throw ClassCastException.
    				Integer id = (Integer) jObject.get("id");
    				if(classmessage.getClassmessageid()==id) {
    					classmessage.setIsread(0);
    				}
    				
    			}
    			
    		}
        }
		return classMessList;
	}

	
	@Override
	public List<Classmessage> classMessagePhone1(RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo,_3EReqClassMessage _3eReqClassMessage) throws SysException, BizException {
		// Validation matches classMessagePhone: status "1" or "2", and a non-zero class id.
		if(_3eReqClassMessage.getStatus()==null || ( !"1".equals(_3eReqClassMessage.getStatus()) && !"2".equals(_3eReqClassMessage.getStatus()))){
			throw new BizException("作业状态不正确");
		}
		if(_3eReqClassMessage.getClassid()==0){
			throw new BizException("班级id不存在");
		}
		long studentId = _3eReqUserInfo.getStudentid();
		
		List<Classes> classesList = new ArrayList();
		
		if ("0".equals(_3eReqUserInfo.getUserType())) {
		    Map<String,Object> map = new HashMap<String, Object>();
		    map.put("studentId", _3eReqUserInfo.getStudentid());
		    map.put("areaId", _3eReqUserInfo.getAreaid());
			classesList = studentDao.findAllClassByStudentid(map);
		}else if ("1".equals(_3eReqUserInfo.getUserType())) {
			classesList = classesDao.findAllClassByTeacherid(studentId);
		}
		List<Classmessage> classMessList = new ArrayList();
		if(classesList!=null&&classesList.size()>0){
			Boolean hasclassid = false;
			// Ownership of the requested class is checked first; a class id outside the caller's
			// classes yields an empty list.
			for (Classes classes:classesList) {
				if(_3eReqClassMessage.getClassid()==classes.getClassesid())
				{
					hasclassid = true;
					break;
				}
			}
			if(!hasclassid){
				return classMessList;
			}
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("status", _3eReqClassMessage.getStatus());
			// Students get messages from all their classes through findClassMessByClassesList_1,
			// without paging.
			if ("0".equals(_3eReqUserInfo.getUserType())) {
				map.put("classesList", classesList);
				
				classMessList = studentDao.findClassMessByClassesList_1(map);
			}else {
				// For teachers the check only gates access: the query then runs over the ids of
				// all their classes, paged, through findClassMessByTeacherids1.
				List<Long> classesIdList=new ArrayList();
				for(Classes classes:classesList){
					classesIdList.add(classes.getClassesid());
				}
				map.put("classesIdList",classesIdList );
				map.put("page", requestInfo.getPage());
				classMessList = teacherDao.findClassMessByTeacherids1(map);
			}
		}
		
		return classesList!=null ? classMessList : new ArrayList<Classmessage>();
	}


	@Override
	public _3EResMyLessions getBook_1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo, _3EReqLesson eReqLesson,HttpServletRequest request) throws SysException{
		_3EResMyLessions resMyLessions=new _3EResMyLessions();
			// The lesson id comes from the request; findBookIdByLessonID maps it to a Lesson whose
			// own id is then used as the book id.
			int lessonId = eReqLesson.getLessonId();
			Lesson lesson = lessonDao.findBookIdByLessonID(lessonId);
			// With no Lesson found, an empty _3EResMyLessions is returned; with a Lesson but no
			// package row for this user, the empty DTO made at the start is returned.
			if (lesson != null) {
				Map<String,Object> map = new HashMap<String,Object>();
				// The package row is keyed by user id, course type and book id; course type is
				// fixed to "L" in this method.
				map.put("uid", eReqUserInfo.getStudentid());
				map.put("courseType", "L");
				map.put("bookId", lesson.getLessonid());
				VUserBook VUserBook1 = resPackageDao.findMyBookByBookID(map);
					
				if (VUserBook1!=null) {
					_3EResMyLessions _3EResMyLessions1 = new _3EResMyLessions();
					ClassHelper.copyProperties(VUserBook1, _3EResMyLessions1);
					// The package name is taken from the row's url and the title from its
					// lessonname, replacing whatever the property copy put there.
					_3EResMyLessions1.setPackagename(VUserBook1.getUrl());
					_3EResMyLessions1.setPackagetitle(VUserBook1.getLessonname());
						//拼装资源路径
						String zipName = _3EResMyLessions1.getPackagename();
						// A blank url becomes an empty string; otherwise the relative path is
						// prefixed with the CDN base URL from ServerConfig and a slash, so base B
						// and path books/a.zip give B/books/a.zip.
						if(StringUtils.isBlank(zipName)){
							_3EResMyLessions1.setPackagename("");	
						}else{
							_3EResMyLessions1.setPackagename(ServerConfig.getValue("ALIOSS.CDNURL") + "/" +zipName);
						}
					// App codes "3E" and "3E_IOS_PAD" get a download URL for the copied
					// packagepic; any other client gets one for mobilpic, or for packagepic when
					// mobilpic is blank. Every cover goes through _7NClient.genDownLoadUrl with
					// 0L.
					if (! "3E".equals(requestInfo.getAppInfo().getAppcode())  && ! "3E_IOS_PAD".equals(requestInfo.getAppInfo().getAppcode())) {
						if (StringUtils.isBlank(VUserBook1.getMobilpic())) {
							_3EResMyLessions1.setPackagepic(_7NClient.genDownLoadUrl(_3EResMyLessions1.getPackagepic(), 0L));
						}else{
							_3EResMyLessions1.setPackagepic(_7NClient.genDownLoadUrl(VUserBook1.getMobilpic(), 0L));
						}
					}else{
						_3EResMyLessions1.setPackagepic(_7NClient.genDownLoadUrl(_3EResMyLessions1.getPackagepic(), 0L));
					}
					resMyLessions = _3EResMyLessions1;
				}
					
			} else {
				 resMyLessions=new _3EResMyLessions();
			}

		return resMyLessions;
	}

	//阅读后清除该条消息记录
	@Override
	public void readmessage(RequestInfo requestInfo,
			_3EReqUserInfo eReqUserInfo, _3EReqClassMessage eReqClassMessage) throws IOException, SysException {
		// Removes one message id from the caller's TXTUtil store, the store classMessagePhone2
		// overlays and classMessagePhone_1 counts; delOneTxt receives the user under
		// "_3EReqUserInfo" and the id under "classMessageId".
		Map<String,Object> map = new HashMap<String , Object>();
    	map.put("_3EReqUserInfo", eReqUserInfo);
    	map.put("classMessageId",eReqClassMessage.getClassmessageid());
    	TXTUtil.getNewInstance().delOneTxt(map);
		
	}

	
	@Override
	public _3EResClassMessage_1 classMessagePhone_1(RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo,_3EReqClassMessage _3eReqClassMessage) throws SysException, BizException, IOException {
		// Only the status is validated; the class id is optional here and only matters for
		// teachers.
		if(_3eReqClassMessage.getStatus()==null || ( !"1".equals(_3eReqClassMessage.getStatus()) && !"2".equals(_3eReqClassMessage.getStatus()))){
			throw new BizException("作业状态不正确");
		}
		// messageMap is filled later with the caller alone, for the unread-count read at the end.
		Map<String,Object> messageMap = new HashMap<String, Object>();
		long studentId = _3eReqUserInfo.getStudentid();
		List<Classes> classesList = new ArrayList();
		List<Long> classeslist = new ArrayList();
		if ("0".equals(_3eReqUserInfo.getUserType())) {
			Map<String,Object> map = new HashMap<String, Object>();
		    map.put("studentId", _3eReqUserInfo.getStudentid());
		    map.put("areaId", _3eReqUserInfo.getAreaid());
			classesList = studentDao.findAllClassByStudentid(map);
		}else if ("1".equals(_3eReqUserInfo.getUserType())) {
			classesList = classesDao.findAllClassByTeacherid(studentId);
		}
		List<_3EResClassMessage> resClassMessList = new ArrayList();
		if(classesList!=null&&classesList.size()>0){
			Boolean hasclassid = false;
			// The loop does not stop at a match, so hasclassid ends true if any of the caller's
			// class ids equals the requested one.
			for (Classes classes:classesList) {
				classeslist.add(classes.getClassesid());
				if(_3eReqClassMessage.getClassid()==classes.getClassesid())
				{
					hasclassid = true;
				}
			}
		
		List<Classmessage> classMessList = null;
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("status", _3eReqClassMessage.getStatus());
			// Students use findClassMessByClassesList, not the _1 variant, over all their classes;
			// teachers query the requested class only when it is theirs and otherwise get an empty
			// list.
			if ("0".equals(_3eReqUserInfo.getUserType())) {
				map.put("classesList", classesList);
				
				classMessList = studentDao.findClassMessByClassesList(map);
			}else if (hasclassid) {
				map.put("classesId", _3eReqClassMessage.getClassid());
				classMessList = teacherDao.findClassMessByTeacherids(map);
			}else {
				classMessList = new ArrayList<Classmessage>();
			}
			// classesList is already known to be non-null inside this block, so each message row
			// is copied into a _3EResClassMessage.
			if(classesList!=null)
			{
				for(Classmessage classMess:classMessList){
					_3EResClassMessage _3eResClassMessage = new _3EResClassMessage();
					ClassHelper.copyProperties(classMess, _3eResClassMessage);
					resClassMessList.add(_3eResClassMessage);
				}
			}
		}
		   // The count is read even when the caller has no classes, so messageNum can be non-zero
		   // next to an empty list; it is the size of the stored "classMessage" array, three
		   // stored ids giving 3.
		   messageMap.put("_3EReqUserInfo", _3eReqUserInfo);
	       JSONObject jsonObject = TXTUtil.getNewInstance().readTxt(messageMap);
	        Object classMessageJson = jsonObject.get("classMessage");
	        JSONArray jsonArray = JSONArray.fromObject(classMessageJson.toString());
	        int size = jsonArray.size();
		// The response pairs the message list with that count.
		_3EResClassMessage_1 eResClassMessage_1 = new _3EResClassMessage_1();
		eResClassMessage_1.setList(resClassMessList);
		eResClassMessage_1.setMessageNum(size);
		return eResClassMessage_1;
	}


	@Override
	public void classMessagePhone_2(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo)
			throws IOException, SysException {
		// Passes only the caller to TXTUtil.delTxtAll, the counterpart of readmessage's single-id
		// delete; no message id is involved.
		Map<String,Object> map = new HashMap<String,Object>();
    	map.put("_3EReqUserInfo", _3EReqUserInfo);
    	TXTUtil.getNewInstance().delTxtAll(map);
	}


	@Override
	public List<_3EResRankingList>  qxb(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo)
			throws SysException {
		// The request's Page is changed in place so the board never reaches past row 100: when
		// offset plus limit is 100 or more, limit becomes 100 minus offset, or 0 once offset is
		// 100 or more. Offset 90 with limit 20 gives limit 10; offset 120 gives 0.
		Page page = requestInfo.getPage();
		int total = page.getOffset() + page.getLimit();
		if (total >= 100) {
			if (100 - page.getOffset() <= 0) {
				page.setLimit(0);
			} else {
				page.setLimit(100 - page.getOffset());
			}
		}
		// The capped page goes straight to the cache DAO and the rows are returned as they come,
		// with no rank or URL post-processing.
		List<_3EResRankingList> list = achivementCacheDao.findUserByQxb(page);
		
		return list;
	}


	@Override
	public List<_3EResRankingList>  qxb_1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo)
			throws SysException {
		Page page1 = new Page();
		// Offset and limit come from serviceInfo strings, not from the request Page: page "3" with
		// pagesize "20" gives offset 40 and limit 20. Non-numeric strings make Integer.valueOf
		// throw NumberFormatException.
		page1.setOffset(((Integer.valueOf(requestInfo.getServiceInfo().getPage()))-1)*(Integer.valueOf(requestInfo.getServiceInfo().getPagesize())));
		page1.setLimit(Integer.valueOf(requestInfo.getServiceInfo().getPagesize()));
		Page page = requestInfo.getPage();
		// The same 100-row cap as qxb is applied to this private page.
		int total = page1.getOffset() + page1.getLimit();
		if (total >= 100) {
			if (100 - page1.getOffset() <= 0) {
				page1.setLimit(0);
			} else {
				page1.setLimit(100 - page1.getOffset());
			}
		}
		// -1 is the rank reported when the caller is not among the top 100.
		int i=-1;
		// The request's Page is reused as a fixed window over the first 100 rows, used only to
		// find the caller's position.
		page.setLimit(100);
		page.setOffset(0);
		List<_3EResRankingList> list = achivementCacheDao.findUserByQxb(page1);
		List<_3EResRankingList> list1 = achivementCacheDao.findUserByQxb(page);
		// The rank is the 1-based index in the top-100 list, so the caller at index 4 gets rank 5;
		// indexOf returns the first element equal to the current one.
		for (_3EResRankingList tmp : list1) {
			if(_3eReqUserInfo.getStudentid()==tmp.getUid()){
				i = list1.indexOf(tmp)+1;
			}
		}
		// Every row of the requested page ends up carrying the caller's rank in isOnBand, so the
		// client can show it next to any page.
		for (_3EResRankingList rankingList : list) {
			if (i > 100) {
				rankingList.setIsOnBand(-1);
			}
			rankingList.setIsOnBand(i);
		}
		return list;
		
	}

	@Override
	public List<_3EResRankingList>  hsyb(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo)
			throws SysException {
		String date = DateUtil.getMonthFirstDay();
		date = DateUtil.getDate();
		// Capped like qxb: the request's Page is shortened so offset plus limit stays within 100.
		Page page = requestInfo.getPage();
		int total = page.getOffset() + page.getLimit();
		if (total >= 100) {
			if (100 - page.getOffset() <= 0) {
				page.setLimit(0);
			} else {
				page.setLimit(100 - page.getOffset());
			}
		}
		List<_3EResRankingList> list = achivementCacheDao.findAchivementByHsyb(page);
		int i=-1;
		// Each avatar uuid is turned into a download URL. The caller's rank is looked for only
		// inside this page, so it is the position within the page: with offset 20 the caller in
		// the third row gets 3, and a caller on another page gets -1.
		for (_3EResRankingList tmp : list) {
			tmp.setUuid(_7NClient.genDownLoadUrl(tmp.getUuid(), 0L));
			if(_3eReqUserInfo.getStudentid()==tmp.getUid()){
				i = list.indexOf(tmp)+1;
			}
		}
		// All rows are stamped with that rank in isOnBand.
		for (_3EResRankingList rankingList : list) {
			if (i > 100) {
				rankingList.setIsOnBand(-1);
			}
			rankingList.setIsOnBand(i);
		}
		return list;
	}

	

	@Override
	public List<_3EResRankingList> jpb(RequestInfo requestInfo,
			_3EReqUserInfo userInfo) throws SysException {

		DateUtil.getMonthFirstDay();
		DateUtil.getDate();

		// Two pages are used: the request's page, capped at row 100 as in qxb, for the rows
		// returned, and topPage, the first 100 rows, for the caller's rank.
		Page page = requestInfo.getPage();

		//取前100名用于计算当前用户排名
		Page topPage = new Page();
		int changePageSize = page.getLimit()+page.getOffset();
		if(changePageSize>=100){//如果要取的最后一条在100内正常取,超过100则把已经取过的扣除
			if(100-page.getOffset() <=0){
				page.setLimit(0);
			}else{
				page.setLimit(100-page.getOffset());
			}
		}
		topPage.setLimit(100);
		topPage.setOffset(0);

		
		int myRank = -1;
		// The gold-medal chart is read twice, once per page; the rank comes from topPage, so
		// unlike hsyb it does not depend on which page was requested.
		List<_3EResRankingList> topList = achivementCacheDao.findAchivementByGoldMedalChart(topPage);
		List<_3EResRankingList> list = achivementCacheDao.findAchivementByGoldMedalChart(page);

		for(_3EResRankingList rankingList:topList){//取当前人的排名
			if(userInfo.getStudentid()==rankingList.getUid()){
				myRank = topList.indexOf(rankingList)+1;//在集合里的下标从0开始
			}
		}
		
		// Each returned row gets a download URL for its avatar uuid and the caller's rank, -1 when
		// the caller is outside the top 100.
		for(_3EResRankingList ranking:list){
			//生成外网下载URL
			ranking.setUuid(_7NClient.genDownLoadUrl(ranking.getUuid(), 0L));
			if(myRank>100){ //未到百强
				ranking.setIsOnBand(-1);
			}
			ranking.setIsOnBand(myRank);
		}
		
		return list;
	}

	
	@Override
	public _3EResUInfo getOtherUserInfo(RequestInfo requestInfo,_3EReqUserInfo userInfo,_3EReqUInfo reqUInfo) throws SysException, BizException, ParseException {
		_3EResUInfo resUInfo = new _3EResUInfo();
		// The profile owner's id arrives in reqUInfo as a string; Long.parseLong throws
		// NumberFormatException for a non-numeric id before any other lookup.
		Student student = studentCacheDao.findByStudentid(Long.parseLong(reqUInfo.getUserid()));
		Classes classes = studentDao.findClassByStudentid(Long.parseLong(reqUInfo.getUserid()));
		
		// School and area are chained: no class means no school, and no school means no area; each
		// missing link becomes an empty name below.
		School school = classes!=null ? classesDao.findSchoolByClassid(classes.getClassesid()) : null;
		
		Area area = school!=null ? areaCacheDao.findAreaByAreaid(school.getAreaid()) : null;
		// Walks up the parent chain until an area has parentid 0 or a parent lookup returns null,
		// so the name shown is that of the topmost area reached: area 3 with parent 2, whose
		// parent 1 has parentid 0, stops at area 1.
		while(!(area==null||area.getParentid()==0)){
			area = areaCacheDao.findAreaByAreaid(area.getParentid());
		}
		
		// Student fields are copied first; userid, welcome, the three names, userhonor and
		// isfollow are set afterwards and replace what the copy produced.
		ClassHelper.copyProperties(student, resUInfo);
		UserHonor userHonor = userHonorCacheDao.getUserHonorByUid(student.getStudentid());

		//查询留言设置
		LeaveMessMaster leaveMessMaster =leaveMessMasterDao.findMsgMaster(Long.parseLong(reqUInfo.getUserid()));
		if(leaveMessMaster!=null){
			resUInfo.setWelcome(leaveMessMaster.getWelcome());
		}
		
		resUInfo.setUserid(reqUInfo.getUserid());
		
		//班级名
		resUInfo.setClassname(classes!=null?classes.getClassname():"");
		//学校名
		resUInfo.setSchoolname(school!=null?school.getSchoolname():"");
		//地区名
		resUInfo.setAreaname(area!=null?area.getAreaname():"");
		
		// Honor data is copied into its own response object; the follow count is the size of the
		// list _3EUtil.getMyFollowShip returns for the honor's uid.
		_3EResUserHonor resUserHonor = new _3EResUserHonor();
	    ClassHelper.copyProperties(userHonor, resUserHonor);
	    //我的关注数量
	    resUserHonor.setFollowcount(_3EUtil.getMyFollowShip(resUserHonor.getUid()).size());
	    Map<String, Object> createdParams = new HashMap<>();
	    createdParams.put("studentid", userHonor.getUid());
	    createdParams.put("areaid", userHonor.getAreaid());
	    // The account creation date comes from the student or the teacher table depending on
	    // _3EUtil.isStudent; both DAO calls read "studentid" and "areaid" from the same map, and
	    // the date is passed to each getCupCount call below.
	    boolean isStudent = _3EUtil.isStudent(userHonor.getUid());
	    Date created = null;
	    if(isStudent) {
	    	Student createdStudent = studentDao.findCreatedById(createdParams);
	    	created = createdStudent.getCreated();
		    }else {
		    	Teacher createdTeacher = teacherDao.findCreatedById(createdParams);
		    	created = createdTeacher.getCreated();
		    }
	    //金杯
	    resUserHonor.setJb(_3EUtil.getCupCount(resUserHonor.getUid(), userHonor.getAreaid(),created, 8));
	    //银杯
	    resUserHonor.setYb(_3EUtil.getCupCount(resUserHonor.getUid(), userHonor.getAreaid(),created, 7));
	    //铜杯
	    resUserHonor.setYb(_3EUtil.getCupCount(resUserHonor.getUid(), userHonor.getAreaid(),created, 6));
		resUInfo.setUserhonor(resUserHonor);
		
		// isfollow tells whether the logged-in user follows the profile owner: a followship row
		// with follower equal to the caller and befollower equal to the owner gives "1", none
		// gives "0".
		Map<String, Object> map = new HashMap<>();
		map.put("follower", userInfo.getStudentid());//登录用户
		map.put("befollower", Long.parseLong(reqUInfo.getUserid()));//userid
			Followship followship = followshipDao.getFollowShipById(map);
			//是否已关注(0:未 1:已)
			if(followship!=null){
				resUInfo.setIsfollow("1");
			}else{
				resUInfo.setIsfollow("0");
			}
			
		return resUInfo;
	}


	@Override
	public _3EResAssignment assignmentInform(RequestInfo requestInfo,_3EReqUserInfo userInfo,_3EReqAssignment reqAssignment,HttpServletRequest request) throws SysException, ParseException {
		// Reports only the first assignment found for the caller's classes, together with its book
		// package and per-lesson completion.
		List<Classes> classesList = new ArrayList<Classes>();
		List<Object> assignList = new ArrayList<Object>();
		
		//学生取所在班级，教师取自己所带班级
		if("0".equals(userInfo.getUserType())){
			// Students are matched by id and area; teachers use findClassByTeacherid, a different
			// query from the findAllClassByTeacherid used by the message methods.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("studentId", userInfo.getStudentid());
			map.put("areaId", userInfo.getAreaid());
			classesList= studentDao.findAllClassByStudentid(map);
		}else if("1".equals(userInfo.getUserType())){
			classesList = classesDao.findClassByTeacherid(userInfo.getStudentid());
		}
		
		// No classes returns an empty DTO rather than null.
		if(classesList==null||classesList.size()<=0){//无班级
			return new _3EResAssignment();
		}
		
		assignList = assignDao.findAssignByClassids(classesList);
		
		_3EResAssignment assignment = new _3EResAssignment();
		//有作业时取第一条
		if(assignList.size()>0){
			// Only the first row is expanded; which assignment that is depends on the DAO's
			// ordering.
			ClassHelper.copyProperties(assignList.get(0), assignment);
			
			List<Assigndetail> assigndetailList = assignCacheDao.findAssignDetailByAssignmentid(assignment.getAssignmentid());
		
			List<Integer> lessionidList = new ArrayList<Integer>();
			int lessonid = 0;
			// Word ("W") assignments collect unit ids and lesson ("L") assignments lesson ids,
			// skipping duplicates; lessonid ends as the last detail's id and only serves to find
			// the book. Any other type leaves the id list empty and lessonid 0.
			for(Assigndetail temp:assigndetailList){
				if("W".equals(assignment.getAssigntype())){//单词作业

					if(!lessionidList.contains(temp.getUnitid())){
						lessionidList.add(temp.getUnitid());
					}
					lessonid = temp.getUnitid();
				}else if("L".equals(assignment.getAssigntype())){//思维练习作业
					if(!lessionidList.contains(temp.getLessonid())){
						lessionidList.add(temp.getLessonid());
					}
					lessonid = temp.getLessonid();
				}
			}
			//作业所属书籍包信息
			Lesson book = _3eMyGradesServiceIF.getBookByLessonID(lessonid);
			// getBookByLessonID receives that last id, which for word assignments is a unit id.
			if(book!=null){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", userInfo.getStudentid());
				map.put("courseType", assignment.getAssigntype());
				map.put("bookId", book.getLessonid());

				//单一书籍包的信息
				VUserBook userBook = resPackageDao.findMyBookByBookID(map);
				// With a book but no package row for this user, book stays unset; the empty DTO is
				// set only when no book is found at all.
				if(userBook!=null){
					
					_3EResMyLessions myLesson = new _3EResMyLessions();
					ClassHelper.copyProperties(userBook, myLesson);
					
						//包地址
					myLesson.setPackagename(userBook.getUrl());
					myLesson.setPackagetitle(userBook.getLessonname());

					String zipName = myLesson.getPackagename();
					if(StringUtils.isBlank(zipName)){
						myLesson.setPackagename("");
					}else{
						myLesson.setPackagename(ServerConfig.getValue("ALIOSS.CDNURL")+"/"+zipName);
					}
					//大包图片
					if(!"3E".equals(requestInfo.getAppInfo().getAppcode())&&!"3E_IOS_PAD".equals(requestInfo.getAppInfo().getAppcode())){//非3E、3E_IOS_PAD客户端
						if(StringUtils.isBlank(userBook.getMobilpic())){
							myLesson.setPackagepic(_7NClient.genDownLoadUrl(myLesson.getPackagepic(), 0L));//万一没有移动版大包图片，兼容一下
						}else{
							myLesson.setPackagepic(_7NClient.genDownLoadUrl(userBook.getMobilpic(), 0L));
						}
					}else{
						myLesson.setPackagepic(_7NClient.genDownLoadUrl(myLesson.getPackagepic(), 0L));
					}
				
					assignment.setBook(myLesson);
				}
			}else{
				assignment.setBook(new _3EResMyLessions());
			}
			
			List<_3EResAssignDetail> detailList = new ArrayList<_3EResAssignDetail>();
			
			// Word assignments ask the word-achievement DAO for a map whose "finishcount" string
			// is copied as is; the detail rows are plain copies with no status.
			if("W".equals(assignment.getAssigntype())){//单词作业
				Map<String,Object> map = new HashMap<String, Object>();
				map.put("uid", userInfo.getStudentid());
				map.put("areaid", userInfo.getAreaid());
				map.put("lessionidList", lessionidList);
				map.put("startTime", assignment.getStarttime());
				map.put("endTime", assignment.getEndtime());
				Map<String,Object> wordGrades = wordAchiveDao.findMyWordAchiveGradesByLessionids(map);
				assignment.setFinishCount((String) wordGrades.get("finishcount"));
				
				for(Assigndetail temp : assigndetailList){
					_3EResAssignDetail detail = new _3EResAssignDetail();
					ClassHelper.copyProperties(temp, detail);
					detailList.add(detail);
				}
			} else {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", userInfo.getStudentid());
				map.put("areaid", userInfo.getAreaid());
				map.put("lessionidList", lessionidList);
				map.put("studentid", userInfo.getStudentid());
				
				// The account creation date decides whether "created" is sent to the achievement
				// query: accounts created after the fixed cutoff below pass it, older accounts
				// query without it.
				boolean isStudent = _3EUtil.isStudent(userInfo.getStudentid());
				Date created = null;
				if(isStudent) {
					Student createdStudent = studentDao.findCreatedById(map);
				    created = createdStudent.getCreated();
				}else {
				    Teacher createdTeacher = teacherDao.findCreatedById(map);
				    created = createdTeacher.getCreated();
				}
				
				Date cutoff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2019-01-01 00:00:00");
				if(created.after(cutoff)) {
					map.put("created", created);
				}
				// pointCaseTypes is a brace-wrapped list: "{1,2,3}" loses its braces, splits on
				// commas and becomes [1, 2, 3]. A null string or an empty or non-numeric part
				// makes this step throw.
				String pointCaseTypesStr = assignment.getPointCaseTypes();
				String commaSeparatedTypes = pointCaseTypesStr.replaceAll("[{}]", "");
			    String[] parts = commaSeparatedTypes.split(",");
			    ArrayList<Integer> pointCaseTypes = new ArrayList<>();
				for(int j=0;j<parts.length;j++) {
					pointCaseTypes.add(Integer.parseInt(parts[j]));
				}
				map.put("pointCaseTypes", pointCaseTypes);
				//思维训练练习作业
				List<Achivement> achiveList = achivementDao.findMyAchiveGradesByLessionids(map);

				// Each detail starts as "0" and turns "1" when any achievement for its lesson was
				// created strictly after the start time and strictly before the end time; an
				// achievement exactly at either bound does not count.
				for(Assigndetail temp : assigndetailList){
					_3EResAssignDetail detail = new _3EResAssignDetail();
					ClassHelper.copyProperties(temp, detail);
					detail.setStatus("0");
				
					for(Achivement achivement : achiveList){

						//设置作业完成状态
						if(detail.getLessonid()==achivement.getObjectid()  //课程id 
								&& achivement.getCreated().after(assignment.getStarttime())
								&& assignment.getEndtime().after(achivement.getCreated())
								){
							
							detail.setStatus("1");
						}
					}
					
					// The lesson id goes to comLessionids when done and to uncomLessionids
					// otherwise, so every detail lands in exactly one of the two lists.
					if("1".equals(detail.getStatus())){//完成
						assignment.getComLessionids().add(detail.getLessonid());
						
					}else{//未完成
						assignment.getUncomLessionids().add(detail.getLessonid());
					}
					detailList.add(detail);
				}
			}
				
			assignment.setAssignmentDetail(detailList);
		}else{
			// An empty assignment list for existing classes also yields an empty DTO.
			return new _3EResAssignment();
		}
		
		return assignment;
	}



	//学习作业列表
	@SuppressWarnings("unchecked")
	@Override
	public List<_3EResAssignment> assignmentInformPhone(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignment _3eReqAssignment, HttpServletRequest request)
			throws SysException, BizException, ParseException {
		// Status must be "1" or "2"; it is then passed to the queries unchanged, together with the
		// requested assignment type.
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
			// Students: the same map first finds their classes, then carries classesList, page,
			// status and assigntype to findAllAssignByAllClass, so the class id in the request
			// plays no part.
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
				// Teachers must name a class; 0 throws before any lookup.
				throw new BizException("班级id不存在");
			}

			// Teacher classes come from findClassByTeacherid; when that returns none, assignList
			// stays empty and the class check at the end returns an empty list.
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

		// Without classes there is nothing to decorate, whichever role the caller has.
		if(classesList == null || classesList.size() <= 0){
			return _3eResAssignmentList;
		}

		if(assignList.size() > 0){
			//封装返回的json
			for (Object assign : assignList) {
				_3EResAssignment _3eResAssignment = new _3EResAssignment();
				ClassHelper.copyProperties(assign, _3eResAssignment);
				// Each assignment's details come from the cache DAO; the id list and lessonid are
				// built as in assignmentInform.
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

                // The book is looked up per assignment, so a list of n assignments makes up to n
                // book lookups and n package lookups.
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

						// Cover choice is the same as in getBook_1, written with the condition the
						// other way round: the two 3E app codes take packagepic, other clients
						// prefer mobilpic.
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
				// Word assignments carry only finishcount and plain detail copies; no per-lesson
				// status or completion lists are set for them.
				if("W".equals(_3eResAssignment.getAssigntype()))
				{
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("uid", _3eReqUserInfo.getStudentid());
					map.put("areaid",_3eReqUserInfo.getAreaid());
					map.put("lessionidList", lessionidList);
					map.put("startTime", _3eResAssignment.getStarttime());
					map.put("endTime", _3eResAssignment.getEndtime());

					// The query result replaces the parameter map; only its "finishcount" entry is
					// read.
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
					// The creation date is read from the student or teacher table as in
					// assignmentInform and sent as "created" only when it falls after the cutoff.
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

					// Parsed as in assignmentInform, so "{4,5}" gives [4, 5].
					String pointCaseTypesStr = _3eResAssignment.getPointCaseTypes();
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
						// Completion is per lesson and bound to the window: a single achievement
						// inside the open interval between start and end marks the detail "1".
						for (Achivement achivement : achiveList) {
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

				_3eResAssignment.setAssignmentDetail(_3EResAssignDetailList);
				// Assignments are appended in the DAO's order; this variant applies no sorting and
				// no expiry filter.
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
		// Same validation and class resolution as assignmentInformPhone; teachers here read from
		// findAssignByClassid_2, and each row also receives the caller's finish statistics.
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

			// The teacher branch mirrors assignmentInformPhone: no classes leaves assignList empty
			// and a foreign class id returns the empty list.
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
						return assignList;
					}

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("classid", _3eReqAssignment.getClassid());
				map.put("page", requestInfo.getPage());
				map.put("status", _3eReqAssignment.getStatus());
				map.put("assigntype", _3eReqAssignment.getAssigntype());
				// Teachers read finished or unfinished assignments for the requested class only,
				// paged, through findAssignByClassid_2.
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
                // Statistics are looked up per assignment for this user and area: word assignments
                // from getFinishAssignStatWordByUid, lesson ones from
                // getFinishAssignStatLessonByUid; other types get none.
                map.put("uid", _3eReqUserInfo.getStudentid());
                map.put("areaid",_3eReqUserInfo.getAreaid());
                map.put("assignmentid",_3eResAssignment.getAssignmentid());
				//作业完成的状况
				FinishAssignStat finishAssignStat = null;
                if("W".equals(_3eResAssignment.getAssigntype()))
                {
                    finishAssignStat = finishAssignStatDao.getFinishAssignStatWordByUid(map);
                }else if("L".equals(_3eResAssignment.getAssigntype())){
                    finishAssignStat = finishAssignStatDao.getFinishAssignStatLessonByUid(map);
                }

                // With no statistics row, finish time, scores and counts stay unset on the DTO.
                if(finishAssignStat != null){
                    //完成时间
                    _3eResAssignment.setFinishtime(finishAssignStat.getCreated());
                    //最高分
                    _3eResAssignment.setMaxscore(finishAssignStat.getMaxscore());
                    //平均分
                    _3eResAssignment.setAvgscore(finishAssignStat.getAvgscore());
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



    @Override
    public List<_3EResAssignment> assignmentInformPhone_2(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignment _3eReqAssignment, HttpServletRequest request) throws SysException, BizException, ParseException {
        // students of area 3714 get no assignments during fixed time windows per class level
        if (_3EUtil.isStudent(_3eReqUserInfo.getStudentid()) && String.valueOf(_3eReqUserInfo.getAreaid()).startsWith("3714")) {
            // The class used for the time check is the one findClassByStudentid returns; its level
            // picks which window applies, and levels other than 2, 3 and 4 are not blocked.
            Classes classByStudentid = studentDao.findClassByStudentid(_3eReqUserInfo.getStudentid());
            int classlevel = classByStudentid.getClasslevel();
            Date date = new Date();
            if (classlevel == 2) {
                // Inside a window, strictly after its start and strictly before its end, the
                // method returns an empty list without validating status or reading anything else.
                if (date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 09:10:00")) && date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 08:55:00"))) {
                    return new ArrayList<_3EResAssignment>();
                }
            } else if (classlevel == 3) {
                if (date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 10:40:00")) && date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 10:25:00"))) {
                    return new ArrayList<_3EResAssignment>();
                }
            } else if (classlevel == 4) {
                if (date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 14:40:00")) && date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 14:25:00"))) {
                    return new ArrayList<_3EResAssignment>();
                }
            }
        }
        // Status is validated only after the window check, so during a window even an invalid
        // status gives an empty list instead of a BizException.
        if (_3eReqAssignment.getStatus() == null || (!"1".equals(_3eReqAssignment.getStatus()) && !"2".equals(_3eReqAssignment.getStatus()))) {
            throw new BizException("作业状态不正确");
        }
        _3eReqUserInfo.getStudentid();

        // map is reassigned several times below; each reassignment starts a fresh parameter set
        // for a different query.
        Map<String, Object> map = null;
        List<Classes> classesList = new ArrayList<Classes>();
        List<_3EResAssignment> assignList = new ArrayList<_3EResAssignment>();
        List<_3EResAssignment> assignAllList = new ArrayList<_3EResAssignment>();
        List<_3EResAssignment> _3eResAssignmentList = new ArrayList<_3EResAssignment>();
        if ("0".equals(_3eReqUserInfo.getUserType())) {//学生
            map = new HashMap<>();
            map.put("studentId", _3eReqUserInfo.getStudentid());
            map.put("areaId", _3eReqUserInfo.getAreaid());
            classesList = studentDao.findAllClassByStudentid(map);
            // Unfinished ("1") assignments come from a per-class cache; finished ones ("2") are
            // paged from the database.
            if ("1".equals(_3eReqAssignment.getStatus())) {
                for (Classes classes : classesList) {
                    long classesid = classes.getClassesid();
                    // For class 57 the key is "pad_classownassign_57". The same key is read and
                    // written by assignmentInformPhone_5, the overloaded assignmentInformPhone_3
                    // and customizeAssignmentInformPhone_1, so they all share the cached lists.
                    String key = "pad_classownassign_" + classesid;
                    List<_3EResAssignment> assignList_class = new ArrayList<>();
                    if (CacheHelper.hasKey(key)) {
                        // A hit is parsed from JSON into _3EResAssignment rows and appended.
                        String cachedJson = (String) CacheHelper.get(key);
                        assignAllList.addAll(JSON.parseArray(cachedJson, _3EResAssignment.class));
                    } else {
                        // On a miss the class's full assignment list is fetched, stored as JSON
                        // for 43200 seconds (12 hours) and used directly. The map still holds
                        // studentId and areaId from above, and its classid is overwritten for each
                        // class.
                        map.put("classid", classesid);
                        assignList_class = assignDao.findAssignByClassid_3(map);
                        CacheHelper.put(key, JSON.toJSONString(assignList_class), 60 * 60 * 12L);
                        assignAllList.addAll(assignList_class);
                    }
                }
                // No cached or fetched rows at all returns the empty list straight away.
                if (assignAllList == null || assignAllList.size() == 0) {
                    return assignList;
                }
                // The cache holds every type, so rows are filtered to the requested assigntype
                // here.
                for (_3EResAssignment _3eResAssignment : assignAllList) {
                    if (_3eResAssignment.getAssigntype().equals(_3eReqAssignment.getAssigntype())) {
                        assignList.add(_3eResAssignment);
                    }
                }
                // Rows merged from several classes are ordered by their "created" property through
                // ListTool.sort.
                ListTool.sort(assignList, "created");
            } else {
                map.put("classesList", classesList);
                map.put("page", requestInfo.getPage());
                map.put("status", _3eReqAssignment.getStatus());
                map.put("assigntype", _3eReqAssignment.getAssigntype());
                assignList = assignDao.findAllAssignByAllClass(map);
            }
        } else if ("1".equals(_3eReqUserInfo.getUserType())) {//老师
            Boolean hasclassid = false;
            if (_3eReqAssignment.getClassid() == 0) {
                throw new BizException("班级id不存在");
            }
            // Teachers get their classes through findClassByTeacherid; none, or a requested class
            // outside them, returns the empty list.
            classesList = classesDao.findClassByTeacherid(_3eReqUserInfo.getStudentid());
            if (classesList == null || classesList.size() <= 0) {
                return assignList;
            }
            for (Classes classes : classesList) {
                if (_3eReqAssignment.getClassid() == classes.getClassesid()) {
                    hasclassid = true;
                    break;
                }
            }
            if (!hasclassid) {
                return assignList;
            }
            map = new HashMap<>();
            long classid = _3eReqAssignment.getClassid();
            if ("1".equals(_3eReqAssignment.getStatus())) {
                List<_3EResAssignment> assignList_class = new ArrayList<>();
                // Teachers use the same per-class key as students, so a list cached from either
                // side serves both.
                String key = "pad_classownassign_" + classid;
                if (CacheHelper.hasKey(key)) {
                    String cachedJson = (String) CacheHelper.get(key);
                    assignAllList.addAll(JSON.parseArray(cachedJson, _3EResAssignment.class));
                } else {
                    map.put("classid", classid);
                    assignList_class = assignDao.findAssignByClassid_3(map);
                    CacheHelper.put(key, JSON.toJSONString(assignList_class), 60 * 60 * 12L);
                    assignAllList.addAll(assignList_class);
                }
                if (assignAllList == null || assignAllList.size() == 0) {
                    return assignList;
                }
                for (_3EResAssignment _3eResAssignment : assignAllList) {
                    if (_3eResAssignment.getAssigntype().equals(_3eReqAssignment.getAssigntype())) {
                        assignList.add(_3eResAssignment);
                    }
                }
                ListTool.sort(assignList, "created");
            } else {
                // Finished assignments are paged for the one class through findAssignByClassid_2.
                map.put("classid", classid);
                map.put("page", requestInfo.getPage());
                map.put("status", _3eReqAssignment.getStatus());
                map.put("assigntype", _3eReqAssignment.getAssigntype());
                assignList = assignDao.findAssignByClassid_2(map);
            }
        }

        if (classesList == null || classesList.size() <= 0) {
            return _3eResAssignmentList;
        }
        if (assignList.size() > 0) {
            // Assignments whose end time has passed are removed; the Iterator's remove is what
            // allows deleting during the walk without a ConcurrentModificationException. A new
            // Date is taken for each row.
            Iterator<_3EResAssignment> it = assignList.iterator();
            while (it.hasNext()) {
                if (it.next().getEndtime().before(new Date())) {
                    it.remove();
                }
            }
            for (Object object : assignList) {
                _3EResAssignment _3eResAssignment = new _3EResAssignment();
                ClassHelper.copyProperties(object, _3eResAssignment);
                List<Assigndetail> assigndetailList = new ArrayList<Assigndetail>();
                // Lesson assignments read their details through findAssignDetailByAssignmentid_L;
                // all other types use the plain lookup.
                if ("L".equals(_3eResAssignment.getAssigntype())) {
                    assigndetailList = assignCacheDao.findAssignDetailByAssignmentid_L(_3eResAssignment.getAssignmentid());

                } else {
                    assigndetailList = assignCacheDao.findAssignDetailByAssignmentid(_3eResAssignment.getAssignmentid());

                }
                List<Integer> lessionidList = new ArrayList<>();
                int lessonid = 0;
                for (Assigndetail temp : assigndetailList) {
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

                Lesson book = _3eMyGradesServiceIF.getBookByLessonID(lessonid);
                if (book != null) {
                    map = new HashMap<>();
                    map.put("uid", _3eReqUserInfo.getStudentid());
                    map.put("courseType", _3eResAssignment.getAssigntype());
                    map.put("bookId", book.getLessonid());
                    VUserBook VUserBook = resPackageDao.findMyBookByBookID(map);
                    if (VUserBook != null) {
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
                        // Cover choice as in getBook_1: mobilpic first for clients other than the
                        // two 3E app codes.
                        if (!"3E".equals(requestInfo.getAppInfo().getAppcode()) && !"3E_IOS_PAD".equals(requestInfo.getAppInfo().getAppcode())) {
                            if (StringUtils.isBlank(VUserBook.getMobilpic())) {
                                _3EResMyLessions.setPackagepic(_7NClient.genDownLoadUrl(_3EResMyLessions.getPackagepic(), 0L));
                            } else {
                                _3EResMyLessions.setPackagepic(_7NClient.genDownLoadUrl(VUserBook.getMobilpic(), 0L));
                            }

                        } else {
                            _3EResMyLessions.setPackagepic(_7NClient.genDownLoadUrl(_3EResMyLessions.getPackagepic(), 0L));
                        }
                        _3eResAssignment.setBook(_3EResMyLessions);
                    }
                } else {
                    _3eResAssignment.setBook(new _3EResMyLessions());
                }

                List<_3EResAssignDetail> _3EResAssignDetailList = new ArrayList<_3EResAssignDetail>();
                if ("W".equals(_3eResAssignment.getAssigntype())) {
                    // A separate gradeParams map keeps the query parameters apart from map, which
                    // is then overwritten by the result so "finishcount" can be read.
                    Map<String, Object> gradeParams = new HashMap<>();
                    gradeParams.put("uid", _3eReqUserInfo.getStudentid());
                    gradeParams.put("areaid", _3eReqUserInfo.getAreaid());
                    gradeParams.put("lessionidList", lessionidList);
                    gradeParams.put("startTime", _3eResAssignment.getStarttime());
                    gradeParams.put("endTime", _3eResAssignment.getEndtime());
                    map = wordAchiveDao.findMyWordAchiveGradesByLessionids(gradeParams);
                    _3eResAssignment.setFinishCount((String) map.get("finishcount"));
                    for (Assigndetail temp : assigndetailList) {
                        _3EResAssignDetail _3EResAssignDetail = new _3EResAssignDetail();
                        ClassHelper.copyProperties(temp, _3EResAssignDetail);
                        _3EResAssignDetailList.add(_3EResAssignDetail);
                    }
                } else {
                    Map<String, Object> gradeParams = new HashMap<>();
                    gradeParams.put("uid", _3eReqUserInfo.getStudentid());
                    gradeParams.put("areaid", _3eReqUserInfo.getAreaid());
                    gradeParams.put("lessionidList", lessionidList);
                    gradeParams.put("studentid", _3eReqUserInfo.getStudentid());
                    boolean studentFlag = _3EUtil.isStudent(_3eReqUserInfo.getStudentid());
                    Date created = null;
                    if (studentFlag) {
                        Student student1 = studentDao.findCreatedById(gradeParams);
                        created = student1.getCreated();
                    } else {
                        Teacher teacher1 = teacherDao.findCreatedById(gradeParams);
                        created = teacher1.getCreated();
                    }
                    Date parse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2019-01-01 00:00:00");
                    if (created.after(parse)) {
                        gradeParams.put("created", created);
                    }
                    String pointCaseTypesStr = _3eResAssignment.getPointCaseTypes();
                    String[] parts = pointCaseTypesStr.replaceAll("[{}]", "").split(",");
                    ArrayList<Integer> pointCaseTypes = new ArrayList<>();
                    for (int i = 0; i < parts.length; i++) {
                        pointCaseTypes.add(Integer.parseInt(parts[i]));
                    }
                    gradeParams.put("pointCaseTypes", pointCaseTypes);

                    List<Achivement> achiveList = achivementDao.findMyAchiveGradesByLessionids(gradeParams);
                    for (Assigndetail temp : assigndetailList) {
                        _3EResAssignDetail _3EResAssignDetail = new _3EResAssignDetail();
                        ClassHelper.copyProperties(temp, _3EResAssignDetail);
                        _3EResAssignDetail.setStatus("0");
                        int studentNum = 0;
                        // number is how many times this detail must be done, from
                        // findAssgindetailNum; studentNum counts the caller's achievements for the
                        // lesson inside the window.
                        int number = assignDao.findAssgindetailNum(temp.getAssigndetailid());
                        if (achiveList != null && achiveList.size() > 0) {
                            for (Achivement achivement : achiveList) {
                                if (_3EResAssignDetail.getLessonid() == achivement.getObjectid() && achivement.getCreated().after(_3eResAssignment.getStarttime()) && _3eResAssignment.getEndtime().after(achivement.getCreated())) {
                                    _3EResAssignDetail.setStatus("1");
                                    studentNum = studentNum + 1;
                                }
                            }
                        }
                        // A lesson counts as complete only when studentNum reaches number. With
                        // number 3, two achievements in the window set status "1" but still put
                        // the lesson in uncomLessionids; a third moves it to comLessionids.
                        if ("1".equals(_3EResAssignDetail.getStatus())) {
                            if (studentNum >= number) {
                                _3eResAssignment.getComLessionids().add(_3EResAssignDetail.getLessonid());
                            } else {
                                _3eResAssignment.getUncomLessionids().add(_3EResAssignDetail.getLessonid());
                            }
                        } else {
                            _3eResAssignment.getUncomLessionids().add(_3EResAssignDetail.getLessonid());
                        }

                        _3EResAssignDetailList.add(_3EResAssignDetail);
                    }
                }

                map = new HashMap<>();
                map.put("uid", _3eReqUserInfo.getStudentid());
                map.put("areaid", _3eReqUserInfo.getAreaid());
                map.put("assignmentid", _3eResAssignment.getAssignmentid());
                FinishAssignStat finishAssignStat = null;
                if ("W".equals(_3eResAssignment.getAssigntype())) {
                    finishAssignStat = finishAssignStatDao.getFinishAssignStatWordByUid(map);
                } else if ("L".equals(_3eResAssignment.getAssigntype())) {
                    finishAssignStat = finishAssignStatDao.getFinishAssignStatLessonByUid(map);
                }
                if (finishAssignStat != null) {
                    // completecount is clamped to lessoncount before it is copied, so 7 completed
                    // against 5 lessons is reported as 5.
                    if (finishAssignStat.getCompletecount() > finishAssignStat.getLessoncount()) {
                        finishAssignStat.setCompletecount(finishAssignStat.getLessoncount());
                    }
                    _3eResAssignment.setFinishtime(finishAssignStat.getCreated());
                    _3eResAssignment.setMaxscore(finishAssignStat.getMaxscore());
                    _3eResAssignment.setAvgscore(finishAssignStat.getAvgscore());
                    _3eResAssignment.setHowmuch(finishAssignStat.getHowmuch());
                    _3eResAssignment.setCompletecount(finishAssignStat.getCompletecount());
                    _3eResAssignment.setLessoncount(finishAssignStat.getLessoncount());
                }
                _3eResAssignment.setAssignmentDetail(_3EResAssignDetailList);
                _3eResAssignmentList.add(_3eResAssignment);
            }
        }
        return _3eResAssignmentList;

    }


	@Override
	public List<_3EResAssignment> assignmentInformPhone_5(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqAssignment _3eReqAssignment, HttpServletRequest request) throws SysException, BizException, ParseException {
		// Students whose area id starts with 3714 are blocked during the same three class-level
		// windows as in assignmentInformPhone_2, before any validation.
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
		
		// Status must be "1" or "2"; it decides between the cache path and the paged database path
		// below.
		if (_3eReqAssignment.getStatus() == null || (!"1".equals(_3eReqAssignment.getStatus()) && !"2".equals(_3eReqAssignment.getStatus()))) {
			throw new BizException("作业状态不正确");
		}
		
		// studentid is kept for the fallback lesson-count query near the end.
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
			
			// Unfinished assignments come from the shared per-class cache key; finished ones are
			// paged from findAllAssignByAllClass.
			if ("1".equals(_3eReqAssignment.getStatus())) {
				for (Classes classes : classesList) {
					long classesid = classes.getClassesid();
					String key = "pad_classownassign_"+classesid;
					if(CacheHelper.hasKey(key)){
						String cachedJson = (String) CacheHelper.get(key);
						assignAllList.addAll(JSON.parseArray(cachedJson, _3EResAssignment.class));
					}else{
						//根据classid得到所有作业
						map.put("classid", classesid);
		                List<_3EResAssignment> assignList_class = assignDao.findAssignByClassid_3(map);
		                // 43200 seconds equals the 60*60*12 used by assignmentInformPhone_2, so
		                // both write entries with the same lifetime.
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
			
			Boolean hasclassid = false;
			for (Classes classes : classesList) {
				if (_3eReqAssignment.getClassid() == classes.getClassesid()) {
					hasclassid = true;
					break;
				}
			}
			
			// A class id outside the teacher's classes returns the empty list.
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
		
		if (classesList == null || classesList.size() <= 0) {
			//没有班级
			return _3eResAssignmentList;
		}
		
		// Expired rows are dropped; an empty list returns early and skips the decoration loop.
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
			// Only lesson ("L") assignments get a book, unit and lesson tree from
			// findAssignDetailByAssignmentidV2; other types keep an empty tree, an empty book and
			// no statistics.
			if("L".equals(_3eResAssignment.getAssigntype())){
				assignDetailBookVOS = assignCacheDao.findAssignDetailByAssignmentidV2(_3eResAssignment.getAssignmentid());
			}
			
			if(assignDetailBookVOS != null && assignDetailBookVOS.size() > 0){
				Map<String, Object> map = new HashMap<String, Object>();
			    map.put("uid", _3eReqUserInfo.getStudentid());
			    map.put("courseType", _3eResAssignment.getAssigntype());
			    // The package is looked up for the first book in the tree only.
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
			// Statistics come from the V2 lesson query, whose jContent JSON drives the percentage
			// below.
			if("L".equals(_3eResAssignment.getAssigntype())){
				//查询完成情况----获取我做的该次作业的做题情况
				finishAssignStat = finishAssignStatDao.getFinishAssignStatLessonByUidV2(map);
			}
			// completecount is clamped to lessoncount as in assignmentInformPhone_2 before scores,
			// time and counts are copied.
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

				// Without jContent the percentage stays unset.
				String jContentStr = finishAssignStat.getjContent();
				if (jContentStr != null) {
					com.alibaba.fastjson.JSONObject jContent = com.alibaba.fastjson.JSONObject.parseObject(jContentStr);
					int allNumber = 0;
					int studentAllNumber = 0;

					// When jContent has "lessonCompleted", per-lesson counts come from it;
					// otherwise they are queried for this user and the assignment's window.
					if(jContent.containsKey("lessonCompleted")){
						com.alibaba.fastjson.JSONArray lessonCompleted = jContent.getJSONArray("lessonCompleted");
						List<LessonCountVO> lessonCountVOList = com.alibaba.fastjson.JSONArray.parseArray(lessonCompleted.toJSONString(), LessonCountVO.class);
						List<AssignDetailUnitVO> units = assignDetailBookVOS.get(0).getUnits();
						// allNumber sums every lesson's required count across all units;
						// studentAllNumber sums the caller's count per matched lesson, each capped
						// at that lesson's number. Lessons with numbers 5 and 5 and counts 3 and 7
						// give 3 + 5 = 8 of 10.
						for (AssignDetailUnitVO unit : units) {
							List<AssignDetailLessonVO> lessons = unit.getLessons();
							for (AssignDetailLessonVO lesson : lessons) {
								int lessonId = lesson.getLessonId();
								int number = lesson.getNumber();
								allNumber += number;
								for (LessonCountVO lessonCountVO : lessonCountVOList) {
									if (lessonId == lessonCountVO.getLessonId()){
										// Matched lessons in the tree also receive the caller's
										// count, score and a download URL for the audio.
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
						// Integer arithmetic truncates: 8 of 10 gives "80%", 2 of 3 gives "66%".
						int percentage = studentAllNumber * 100 / allNumber;
						_3eResAssignment.setPercentage(percentage+"%");
					}else{

						String pointCaseTypesStr = _3eResAssignment.getPointCaseTypes();
						String[] parts = pointCaseTypesStr.replaceAll("[{}]", "").split(",");
						ArrayList<Integer> pointCaseTypes = new ArrayList<Integer>();
						for (int partIndex = 0; partIndex < parts.length; partIndex++) {
							pointCaseTypes.add(Integer.parseInt(parts[partIndex]));
						}
						// The fallback query takes the type list, uid, assignment id, area and the
						// assignment's start and end times.
						Map<String, Object> map_two =new HashMap<>();
						map_two.put("pointCaseTypes", pointCaseTypes);
						map_two.put("uid", studentid);
						map_two.put("assignmentId", _3eResAssignment.getAssignmentid());
						map_two.put("areaId", _3eReqUserInfo.getAreaid());
						map_two.put("startTime", _3eResAssignment.getStarttime());
						map_two.put("endTime", _3eResAssignment.getEndtime());

						List<LessonCountVO> lessonCountVOList = finishAssignStatDao.getFinishAssignStatLessonNumAndScore(map_two);
						// If the fallback finds no counts, the percentage stays unset and the tree
						// carries no student data.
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

			// The tree, enriched above when counts were found, is returned with each assignment.
			_3eResAssignment.setAssignDetailBooks(assignDetailBookVOS);
			_3eResAssignmentList.add(_3eResAssignment);
		}

		return _3eResAssignmentList;
	}


	@Override
	public List<_3EResAssignment> assignmentInformPhone_3(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
                                                          _3EReqAssignment _3eReqAssignment) throws SysException, BizException, ParseException {
		// 作业状态：1未完成，2已完成
		if (_3eReqAssignment.getStatus() == null || (!"1".equals(_3eReqAssignment.getStatus()) && !"2".equals(_3eReqAssignment.getStatus()))) {
			// Beyond the status check, this overload takes no HttpServletRequest and has no
			// class-level time window.
			throw new BizException("作业状态不正确");
		}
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
				// Each class's unfinished list is read from, or written to, the shared
				// "pad_classownassign_" key.
				for (Classes classes : classesList) {
					long classesid = classes.getClassesid();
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
			if (_3eReqAssignment.getClassid() == 0) {
				throw new BizException("班级id不存在");
			}
			// 查找老师的班级
			classesList = classesDao.findClassByTeacherid(_3eReqUserInfo.getStudentid());
			// Teachers without classes, or asking for a class that is not theirs, get the empty
			// list.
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
		// Once the list is known, expired assignments are removed through the iterator; an empty
		// list returns early.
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
			// Details and the book package are built as in assignmentInformPhone and finish
			// statistics as in assignmentInformPhone_3, without the required-count rule of
			// assignmentInformPhone_2.
			ClassHelper.copyProperties(assignItem, _3eResAssignment);
			// 查询作业的教材信息
			List<Assigndetail> assigndetailList = assignCacheDao.findAssignDetailByAssignmentid(_3eResAssignment
					.getAssignmentid());
			List<Integer> lessionidList = new ArrayList<Integer>();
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
				Map<String, Object> wordGrades = wordAchiveDao.findMyWordAchiveGradesByLessionids(map);
				// 设置完成的单词数量
				_3eResAssignment.setFinishCount((String) wordGrades.get("finishcount"));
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
				Date parse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2019-01-01 00:00:00");
				if (created.after(parse)) {
					map.put("created", created);
				}
				String pointCaseTypesStr = _3eResAssignment.getPointCaseTypes();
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
					for (Achivement achivement : achiveList) {
						// 课程id
						if (_3EResAssignDetail1.getLessonid() == achivement.getObjectid() &&
								// 只判断这个课程是否在开始时间和截止时间之间学习的，是即为已完成
								achivement.getCreated().after(_3eResAssignment.getStarttime())&&_3eResAssignment.getEndtime().after(achivement.getCreated())) {
							_3EResAssignDetail1.setStatus("1");
						}
					}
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
			if ("W".equals(_3eResAssignment.getAssigntype())) {
				finishAssignStat = finishAssignStatDao.getFinishAssignStatWordByUid(map);
			} else if ("L".equals(_3eResAssignment.getAssigntype())) {
				finishAssignStat = finishAssignStatDao.getFinishAssignStatLessonByUid(map);
			}
			// Statistics are copied as returned, without clamping completecount.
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


	@Override
	public List<_3EResSystemMessage> systemMessage_2(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
                                                     _3EReqSystemMessage _3EReqSystemMessage1) throws SysException {
		// Banners come from the cache DAO and are filtered in place by view, race certificate and
		// region before being mapped to DTOs.
		List<Systemmessage> systemmessageList = systemMessageCacheDao.findSystemmessage();
		List<_3EResSystemMessage> resList = new ArrayList<_3EResSystemMessage>();

		// view 1 drops banners whose jcontent has role 2; any other view drops role 1. A banner
		// without "role" passes this step.
		if(_3EReqSystemMessage1.getView()==1){
			Iterator<Systemmessage> iterator = systemmessageList.iterator();
			while (iterator.hasNext()) {
				Systemmessage next = iterator.next();
				String jcontent = next.getJcontent();
				// Each banner's jcontent is parsed as a fastjson object; it is written back only
				// for race banners.
				com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(jcontent);
				//JSON中取出role，等于2时删除这个广告
				if(object.containsKey("role")){
					if (object.getInteger("role")==2){
						iterator.remove();
						continue;
					}
				}
				//区分竞赛广告
				if(object.containsKey("raceId")){

					//JSON中取出竞赛ID，去查询竞赛
					int raceId = object.getIntValue("raceId");
					// A race banner stays only if the user holds at least one paraType 43 row for
					// that race; then "?raceId=N" is appended to jumpUrl, raceId 7 giving jumpUrl
					// plus "?raceId=7", and the rewritten JSON replaces jcontent.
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
					// regionvisibility 1 keeps the banner only if bannerAreaIds contains the
					// user's area id; 2 does the same with bannerSchoolIds and the school id. A
					// missing or empty id list keeps the banner, as does any other visibility
					// value.
					int regionvisibility = object.getIntValue("regionvisibility");
					if(regionvisibility==1){
						// 按区域过滤广告
						int areaId = _3eReqUserInfo.getAreaid();
						com.alibaba.fastjson.JSONArray bannerAreaIds = object.getJSONArray("bannerAreaIds");
						if(bannerAreaIds!=null&&bannerAreaIds.size()>0){
							// Only numeric entries can match, so an id stored as the string "12"
							// never equals area 12.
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
			// Same filters as the view 1 branch, except that role 1 is the one removed.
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
		// Each remaining banner becomes a DTO with download URLs for both pictures, plus its
		// title, type and jcontent.
		for (Systemmessage systemmessage : systemmessageList) {
			_3EResSystemMessage _3EResSystemMessage1 = new _3EResSystemMessage();
			_3EResSystemMessage1.setjContent(systemmessage.getJcontent());
			_3EResSystemMessage1.setSysmesspic(_7NClient.genDownLoadUrl(systemmessage.getSysmesspic(), 0L));
			_3EResSystemMessage1.setMobilpic(_7NClient.genDownLoadUrl(systemmessage.getMobilpic(), 0L));
			_3EResSystemMessage1.setTitle(systemmessage.getTitle());
			_3EResSystemMessage1.setMessagetype(systemmessage.getMessagetype());
			// 添加跳转url
			String mobilurl = systemmessage.getMobilurl();
			// The jump url is set only for a non-blank mobilurl when the app code is present;
			// otherwise url stays unset.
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


    @Override
    public _3EResAssignDetail assignmentInformHomeworkIsEnd(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
			_3EReqAssignment eReqAssignment, HttpServletRequest request) throws SysException, BizException, ParseException{
    	// Returns status "1" at the first sign of unfinished work and "0" only when every check
    	// passes. The order is class exams, question-bank exams for source 11, lesson assignments,
    	// then word assignments; each called list method validates status and may throw.
    	List<_3EResAssignedExam> eResAssignedExams = assignmentInformPhone_4(requestInfo, eReqUserInfo, eReqAssignment, request);
    	_3EResAssignDetail assignDetail =new _3EResAssignDetail();
    	if (eResAssignedExams != null && eResAssignedExams.size() > 0) {
        	for (_3EResAssignedExam eResAssignedExam : eResAssignedExams) {
        		// An exam counts as unfinished when its start time is before now and it has no
        		// answer time; starttime must be in yyyy-MM-dd HH:mm:ss form or ParseException is
        		// thrown.
        		Date starttime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(eResAssignedExam.getStarttime());
        		//开始时间在现在之前,则可能有作业未完成
        		if(starttime.before(new Date())){
        			String nearestCreated = eResAssignedExam.getNearestCreated();
        			if(nearestCreated == null || "".equals(nearestCreated)){
        				//有未做作业，那么家庭作业一定有作业未完成
       			 	 assignDetail.setStatus("1");
        			 return assignDetail;
        			}
        		}
        	}
        }
		// source 为 11 时再检查题库试卷
		if (eReqUserInfo.getSource() == 11) {
			List<_3EResAssignedExam> list = southLessonServiceIF.assignmentInformPhoneSouthExam_1(requestInfo, eReqUserInfo, eReqAssignment,
					request);
			if (list != null && list.size() > 0) {
				for (_3EResAssignedExam eResAssignedExam : list) {
					// The question-bank list is judged by the same rule: started and without an
					// answer time means unfinished.
					Date starttime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(eResAssignedExam.getStarttime());
		    		//开始时间在现在之前,则可能有作业未完成
		    		if(starttime.before(new Date())){
		    			String nearestCreated = eResAssignedExam.getNearestCreated();
		    			if(nearestCreated == null || "".equals(nearestCreated)){
		    				//有未做作业，那么家庭作业一定有作业未完成
		   			 	 assignDetail.setStatus("1");
		    			 return assignDetail;
		    			}
		    		}
				}
			}
		}
    	
    	// The request's assigntype is overwritten to "L" and then "W" so assignmentInformPhone_2
    	// can be reused; the caller's request object keeps "W" afterwards.
    	eReqAssignment.setAssigntype("L");
    	List<_3EResAssignment> eResAssignments = assignmentInformPhone_2(requestInfo, eReqUserInfo, eReqAssignment, request);
    	if (eResAssignments != null && eResAssignments.size() > 0) {
        	for (_3EResAssignment eResAssignment : eResAssignments) {
        		Date starttime = eResAssignment.getStarttime();
        		//开始时间在现在之前,则可能有作业未完成
        		if(starttime.before(new Date())){
        			// A started lesson assignment with any lesson id in uncomLessionids means
        			// unfinished; that list already applies the required-count rule of
        			// assignmentInformPhone_2.
        			List<Integer> uncomLessionids = eResAssignment.getUncomLessionids();
        			if(uncomLessionids != null && uncomLessionids.size() != 0){
        				//有未做作业，那么家庭作业一定有作业未完成
        				 assignDetail.setStatus("1");
        				 return assignDetail;
        			}
        		}
        	}
        }
    	
    	eReqAssignment.setAssigntype("W");
    	List<_3EResAssignment> eResAssignments_W = assignmentInformPhone_2(requestInfo, eReqUserInfo, eReqAssignment, request);
    	if (eResAssignments_W != null && eResAssignments_W.size() > 0) {
        	for (_3EResAssignment eResAssignment_w : eResAssignments_W) {
        		Date starttime = eResAssignment_w.getStarttime();
        		//开始时间在现在之前,则可能有作业未完成
        		if(starttime.before(new Date())){
        			// finishCount is read as "done/total": "3/5" means unfinished and "5/5"
        			// finished, the two parts compared as strings.
        			String finishCount = eResAssignment_w.getFinishCount();
        			String[] split = finishCount.split("/");
        			if(!split[0].equals(split[1])){
        				//有未做作业，那么家庭作业一定有作业未完成
       			 	 assignDetail.setStatus("1");
        			 return assignDetail;
        			}
        		}
        	}
        }
    	// No unfinished item in any of the four checks gives "0".
    	assignDetail.setStatus("0");
    	return assignDetail;
		
	}

    
    @Override
    public List<_3EResAssignment> assignmentInformPhone_Dub(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignment _3eReqAssignment,HttpServletRequest request) throws SysException, BizException, ParseException {


        // Same three class-level windows as assignmentInformPhone_2, checked before the status.
        if (_3EUtil.isStudent(_3eReqUserInfo.getStudentid()) && String.valueOf(_3eReqUserInfo.getAreaid()).startsWith("3714")) {
            Classes classByStudentid = studentDao.findClassByStudentid(_3eReqUserInfo.getStudentid());
            int classlevel = classByStudentid.getClasslevel();
            Date date = new Date();
            if(classlevel == 2){
                if(date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 09:10:00"))
                        && date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 08:55:00"))){
                    return new ArrayList<_3EResAssignment>();
                }
            }else if(classlevel == 3){
                if(date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 10:40:00"))
                        && date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 10:25:00"))){
                    return new ArrayList<_3EResAssignment>();
                }
            }else if(classlevel == 4){
                if(date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 14:40:00" ))
                        && date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 14:25:00"))){
                    return new ArrayList<_3EResAssignment>();
                }
            }

        }

        List<_3EResAssignment> _3eResAssignmentList = new ArrayList<_3EResAssignment>();
        // A valid status enters the main branch; anything else reaches the BizException at the
        // bottom.
        if (_3eReqAssignment.getStatus()!=null&&("1".equals(_3eReqAssignment.getStatus()) || "2".equals(_3eReqAssignment.getStatus()))){
            //status 1 未完成，2完成

            long studengid = _3eReqUserInfo.getStudentid();
            List<Classes> classesList = new ArrayList<Classes>();
            List<_3EResAssignment> assignList = new ArrayList<_3EResAssignment>();
            Map<String, Object> map = new HashMap<String, Object>();
            Map<String, Object> map1 = new HashMap<String, Object>();

            if ("0".equals(_3eReqUserInfo.getUserType())) {

                //根据学生的studentId查询所在班级
                map.put("studentId", _3eReqUserInfo.getStudentid());
                map.put("areaId",_3eReqUserInfo.getAreaid());
                // Students: classes by id and area, then assignments across all of them with
                // paging, status and type; the request's class id is not checked here.
                classesList = studentDao.findAllClassByStudentid(map);

                //根据classesId与Page查询 查询练说作业和普通作业
                map.put("classesList", classesList);
                map.put("page", requestInfo.getPage());
                map.put("status", _3eReqAssignment.getStatus());
                map.put("assigntype", _3eReqAssignment.getAssigntype());

                assignList = assignDao.findAllAssignByAllClass(map);

            } else if ("1".equals(_3eReqUserInfo.getUserType())) {

                if(_3eReqAssignment.getClassid() == 0L){
                    throw new BizException("班级id不存在");
                }


                //根据老师的studentId查询所有班级
                classesList = classesDao.findClassByTeacherid(_3eReqUserInfo.getStudentid());
                if(classesList!=null&&classesList.size()>0){

                    //判断输入的classId是否属于该老师的班级
                    Boolean hasclassid = false;
                    for (Classes classes : classesList) {
                        if(_3eReqAssignment.getClassid()== classes.getClassesid()){
                            hasclassid = true;
                            break;
                        }
                    }
                    // Teachers load their own record; issuper 1 may view a class that is not
                    // theirs, but only when they have at least one class, since this whole block
                    // is skipped otherwise.
                    Teacher byId = teacherDao.findById(_3eReqUserInfo.getStudentid());

                    if(byId.getIssuper() != 1 && !hasclassid){
                        // 不是超级管理员，并且不是这个班级的，直接返回
                        return assignList;
                    }

                    map.put("classid", _3eReqAssignment.getClassid());
                    map.put("page", requestInfo.getPage());
                    // Status "1" with allStatus "0" is sent to the query as status "3"; other
                    // combinations send the status as given. allStatus is read only when status is
                    // "1".
                    if(_3eReqAssignment.getStatus().equals("1")&&_3eReqAssignment.getAllStatus().equals("0")){

                        map.put("status", "3");

                    }else{
                        map.put("status", _3eReqAssignment.getStatus());
                    }
                    map.put("assigntype", _3eReqAssignment.getAssigntype());
                    assignList = assignDao.findAssignByClassid(map);
                }
            }


            // Decoration runs only when classes exist and assignments were found; classes with no
            // assignments fall through to the empty list at the end.
            if (classesList!=null&&classesList.size()>0) {

                //判断assignList是否为空
                if (assignList.size()>0){

                    for (Object Object : assignList) {

                        // Only the first detail of each assignment is copied into the response.
                        List<DubVideoStatic> videolist = new ArrayList<DubVideoStatic>();
                        DubVideoStatic dubVideoStatic1 = new DubVideoStatic();
                        _3EResAssignment _3eResAssignment = new _3EResAssignment();
                        ClassHelper.copyProperties(Object, _3eResAssignment);

                        List<Assigndetail> assigndetailList = assignCacheDao
                                .findAssignDetailByAssignmentid(_3eResAssignment.getAssignmentid());

                        List<_3EResAssignDetail> _3EResAssignDetailList = new ArrayList<_3EResAssignDetail>();
                        _3EResAssignDetail _3EResAssignDetail1 = new _3EResAssignDetail();
                        ClassHelper.copyProperties(assigndetailList.get(0), _3EResAssignDetail1);
                        _3EResAssignDetailList.add(_3EResAssignDetail1);

                        // The first detail's unit id is taken as the dub video id; when the video
                        // exists its four media paths become download URLs and its play count is
                        // copied.
                        DubVideoStatic dubVideoStatic = dubVideoDao.findDubStaticByID(assigndetailList.get(0).getUnitid());

                        if (null != dubVideoStatic) {
                            ClassHelper.copyProperties(dubVideoStatic, dubVideoStatic1);

                            dubVideoStatic1.setVideo(_7NClient.genDownLoadUrl(String.valueOf(dubVideoStatic1.getVideo()), 0L));
                            dubVideoStatic1.setSound(_7NClient.genDownLoadUrl(String.valueOf(dubVideoStatic1.getSound()), 0L));
                            dubVideoStatic1.setSoundeffect(_7NClient.genDownLoadUrl(String.valueOf(dubVideoStatic1.getSoundeffect()), 0L));
                            dubVideoStatic1.setVideopic(_7NClient.genDownLoadUrl(String.valueOf(dubVideoStatic1.getVideopic()), 0L));
                            videolist.add(dubVideoStatic1);
                            _3eResAssignment.setPlayCount(dubVideoStatic.getPlaycount());

                        }

                        //根据班级和作业id查询学生的成绩
                        map1.put("classesId", _3eReqAssignment.getClassid());
                        // map1 is shared across assignments: classesId and assigntype come from
                        // the request, while assignmentid, areaId, assignmentId and objectId are
                        // overwritten each round.
                        map1.put("assigntype", _3eReqAssignment.getAssigntype());
                        map1.put("assignmentid", _3eResAssignment.getAssignmentid());
                        List<_3EResClassUserVoices> userVoices = assignDao.findUserVoice1(map1);

                        // completeNum is the number of voice rows for this class and assignment,
                        // totalNum the class's student count.
                        int completeNum = userVoices.size();
                        int totalNum;
                        map1.put("areaId",_3eReqUserInfo.getAreaid());
                        totalNum = classesDao.findStudentsByClassesId(map1).size();
                        double avgAllScore = 0.0;
                        int avgScoreNum = 0;
                        //平均分满分为100
                        int totalAvgScore = 100;

                        // Every voice score is summed for the average; the caller's own row also
                        // sets isjoin 1, maxscore to its score and finishtime. Scores 80 and 90
                        // give an average of 85, formatted by NumberTool.formatScore.
                        for (_3EResClassUserVoices _3eResClassUserVoices : userVoices) {
                            avgAllScore += Double.parseDouble(_3eResClassUserVoices.getScore());
                            avgScoreNum++;
                            if (_3eResClassUserVoices.getStudentid().longValue() == _3eReqUserInfo.getStudentid()) {

                                _3eResAssignment.setIsjoin(1);
                                _3eResAssignment.setMaxscore(Double.parseDouble(_3eResClassUserVoices.getScore()));

                                _3eResAssignment.setFinishtime(_3eResClassUserVoices.getFinishTime());

                            }
                        }
                        _3eResAssignment.setCompleteNum(completeNum);
                        _3eResAssignment.setTotalNum(totalNum);

                        // No voices gives an average of 0.0 instead of dividing by zero.
                        if (avgScoreNum == 0) {
                            _3eResAssignment.setAvgScore(0.0);
                        } else {
                            _3eResAssignment.setAvgScore(NumberTool.formatScore(avgAllScore / avgScoreNum));
                        }
                        _3eResAssignment.setTotalAvgScore(totalAvgScore);
                         // created loses everything from the first dot, which drops fractional
                         // seconds.
                         _3eResAssignment.setCreated(StringUtils.substringBefore(_3eResAssignment.getCreated(), "."));
                        _3eResAssignment.setAssignmentDetail(_3EResAssignDetailList);
                        _3eResAssignment.setVideolist(videolist);
                        map1.put("assignmentId", _3eResAssignment.getAssignmentid());
                        map1.put("objectId", _3eReqAssignment.getClassid());
                        List<AssignComm> assignCommList = assignCommDao.getAssignCommByObjectId(map1);
                        // isAssignComm becomes 1 when any comment exists for this assignment and
                        // class.
                        if(assignCommList.size()>0){
                            _3eResAssignment.setIsAssignComm(1);
                        }
                        _3eResAssignmentList.add(_3eResAssignment);
                    }
                    return _3eResAssignmentList;
                }
            }else {
                return _3eResAssignmentList;
            }

        }else {
            throw new BizException("作业状态不正确");

        }
        // Reached when classes exist but no assignments were found, giving an empty list.
        return _3eResAssignmentList;
    }


    @Override
    public _3EResAssignment getShareDubDetailV1(ReqShare reqShare) throws SysException, BizException, ParseException {


        // Only the assignment id from the share request is used; Integer.valueOf throws for a
        // non-numeric id.
        Assignment assignment = assignDao.findAssignment(Integer.valueOf(reqShare.getAssignmentId()));
        List<DubVideoStatic> videolist = new ArrayList<>();
        DubVideoStatic dubVideoStatic1 = new DubVideoStatic();
        _3EResAssignment _3eResAssignment = new _3EResAssignment();
        ClassHelper.copyProperties(assignment, _3eResAssignment);

        List<Assigndetail> assigndetailList = assignCacheDao
                .findAssignDetailByAssignmentid(_3eResAssignment.getAssignmentid());

        List<_3EResAssignDetail> _3EResAssignDetailList = new ArrayList<_3EResAssignDetail>();
        _3EResAssignDetail _3EResAssignDetail1 = new _3EResAssignDetail();
        // As in assignmentInformPhone_Dub, only the first detail is used and its unit id picks the
        // dub video.
        ClassHelper.copyProperties(assigndetailList.get(0), _3EResAssignDetail1);
        _3EResAssignDetailList.add(_3EResAssignDetail1);

        DubVideoStatic dubVideoStatic = dubVideoDao.findDubStaticByID(assigndetailList.get(0).getUnitid());

        if (null != dubVideoStatic) {
            ClassHelper.copyProperties(dubVideoStatic, dubVideoStatic1);

            dubVideoStatic1.setVideo(_7NClient.genDownLoadUrl(String.valueOf(dubVideoStatic1.getVideo()), 0L));
            dubVideoStatic1.setSound(_7NClient.genDownLoadUrl(String.valueOf(dubVideoStatic1.getSound()), 0L));
            dubVideoStatic1.setSoundeffect(_7NClient.genDownLoadUrl(String.valueOf(dubVideoStatic1.getSoundeffect()), 0L));
            dubVideoStatic1.setVideopic(_7NClient.genDownLoadUrl(String.valueOf(dubVideoStatic1.getVideopic()), 0L));
            videolist.add(dubVideoStatic1);
            _3eResAssignment.setPlayCount(dubVideoStatic.getPlaycount());
        }
        // The result has no user, class or score data, only the assignment, its first detail and
        // the video.
        _3eResAssignment.setVideolist(videolist);
        _3eResAssignment.setAssignmentDetail(_3EResAssignDetailList);
        return _3eResAssignment;
    }


	/**
	 * Returns a single-element list holding the voice records and the students who have not yet
	 * submitted, for status "1" or "2"; an empty list for a class that is not the caller's.
	 */
	@Override
	public List<_3EResAssignment> assignmentInformPhone_checkDub(RequestInfo requestInfo, 
			_3EReqUserInfo _3eReqUserInfo, _3EReqAssignment _3eReqAssignment, HttpServletRequest request) throws SysException, BizException, ParseException {
		if(_3eReqAssignment.getStatus() == null || !("1".equals(_3eReqAssignment.getStatus()) || "2".equals(_3eReqAssignment.getStatus()))){
			throw new BizException("作业状态不正确");
		}

		List<_3EResAssignment> _3eResAssignmentList = new ArrayList<_3EResAssignment>();
		// The same map is widened step by step: class and area for the roster, then type and
		// assignment id for the voice query.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("classesId", _3eReqAssignment.getClassid());
		map.put("areaid", _3eReqUserInfo.getAreaid());
		// Classes that fail ownsClass return the empty list before any roster or voice query.
		if (!ownsClass(_3eReqUserInfo, _3eReqAssignment.getClassid())) {
			return _3eResAssignmentList;
		}
		List<ClassStudentDto> studentlist = classesDao.findStudesByClassid(map);
		// studentlist_1 is a copy to iterate while submitters are removed from studentlist,
		// leaving only students who have not submitted.
		List<ClassStudentDto> studentlist_1 = new ArrayList<ClassStudentDto>();
        studentlist_1.addAll(studentlist);
		map.put("assigntype", _3eReqAssignment.getAssigntype());
		// The assignment id arrives as a string; Integer.valueOf throws for non-numeric values.
		map.put("assignmentid", Integer.valueOf(_3eReqAssignment.getAssignmentId()));
		List<_3EResClassUserVoices> dubUserVoices = assignDao.findUserVoice_1(map);
		
		for (_3EResClassUserVoices dubUserVoice : dubUserVoices) {
			// Avatars become download URLs, and created drops any fraction after a dot before it
			// is parsed as yyyy-MM-dd HH:mm:ss.
			dubUserVoice.setAvatar(_7NClient.genDownLoadUrl(dubUserVoice.getAvatar(), 0L));
			dubUserVoice.setCreated(StringUtils.substringBefore(dubUserVoice.getCreated(), "."));
			// Voices created after a fixed cutoff keep their score; older ones have it cleared to
			// null.
			if(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dubUserVoice.getCreated()).after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-08-19 00:00:00"))){
				dubUserVoice.setScore(dubUserVoice.getScore());
			}else{
				dubUserVoice.setScore(null);
			}
			// The three sub-scores are normalized by NumberTool.formatScore before the remark is
			// built from them.
			dubUserVoice.setAccuracy(NumberTool.formatScore(dubUserVoice.getAccuracy()));
			dubUserVoice.setFluent(NumberTool.formatScore(dubUserVoice.getFluent()));
			dubUserVoice.setIntegrity(NumberTool.formatScore(dubUserVoice.getIntegrity()));
			
			double avg = dubUserVoice.getAvgScore();
			// The remark table is cached under "SMART_REMARK"; the presence check runs inside the
			// loop, once per voice.
			String key = "SMART_REMARK";
			JSONObject lessonRemark;
			if(CacheHelper.hasKey(key)){
				lessonRemark = JSONObject.fromObject(CacheHelper.get(key));
			}else{
				// On a miss, type-18 parameters are grouped by valueint 1 to 4 into "whole",
				// "accuracy", "fluent" and "intergrity" arrays of {maxScore, minScore, str}, where
				// maxScore is paralong cast to int and minScore is paraint; other valueint values
				// are ignored.
				List<Parameter> ptList = parameterDao.getAllParameters(18);
				JSONArray jsonArray1 = new JSONArray();
				JSONArray jsonArray2 = new JSONArray();
				JSONArray jsonArray3 = new JSONArray();
				JSONArray jsonArray4 = new JSONArray();
				JSONObject jsonObject;
				for (Parameter parameter : ptList) {
					if(parameter.getValueint() ==1){
						jsonObject = new JSONObject();
						jsonObject.put("maxScore", (int)parameter.getParalong());
						jsonObject.put("minScore", parameter.getParaint());
						jsonObject.put("str", parameter.getValuestr());
						jsonArray1.add(jsonObject);
					}else if(parameter.getValueint() == 2){
						jsonObject = new JSONObject();
						jsonObject.put("maxScore", (int)parameter.getParalong());
						jsonObject.put("minScore", parameter.getParaint());
						jsonObject.put("str", parameter.getValuestr());
						jsonArray2.add(jsonObject);
					}else if(parameter.getValueint() == 3){
						jsonObject = new JSONObject();
						jsonObject.put("maxScore", (int)parameter.getParalong());
						jsonObject.put("minScore", parameter.getParaint());
						jsonObject.put("str", parameter.getValuestr());
						jsonArray3.add(jsonObject);
					}else if(parameter.getValueint() == 4){
						jsonObject = new JSONObject();
						jsonObject.put("maxScore", (int)parameter.getParalong());
						jsonObject.put("minScore", parameter.getParaint());
						jsonObject.put("str", parameter.getValuestr());
						jsonArray4.add(jsonObject);
					}
				}
				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("whole", jsonArray1);
				jsonObject2.put("accuracy", jsonArray2);
				jsonObject2.put("fluent", jsonArray3);
				jsonObject2.put("intergrity", jsonArray4);
				lessonRemark = jsonObject2;
				// Cached as a JSON string for 30*24*60*60 = 2,592,000 seconds, 30 days; hits are
				// parsed back with JSONObject.fromObject.
				CacheHelper.put(key, lessonRemark.toString(), 30 * 24 * 60 * 60L);
			}
			// Remarks are built only for a non-negative average; zero scores are passed as "0"
			// rather than "0.0" and other values through String.valueOf. A negative average gives
			// an empty remark.
			if(avg >= 0){
				String remark = _3EUtil.getRemark(
						(dubUserVoice.getAvgScore()==0.0 ? "0" : String.valueOf(dubUserVoice.getAvgScore())), 
						(dubUserVoice.getAccuracy()==0.0 ? "0" : String.valueOf(dubUserVoice.getAccuracy())), 
						(dubUserVoice.getFluent()==0.0 ? "0" : String.valueOf(dubUserVoice.getFluent())), 
						(dubUserVoice.getIntegrity()==0.0 ? "0" : String.valueOf(dubUserVoice.getIntegrity())), 
						lessonRemark);
				dubUserVoice.setRemark(remark);
			}else{
				dubUserVoice.setRemark("");
			}
			
			// The scan walks the copy, so removing matching students from studentlist does not
			// disturb the loop.
			for(ClassStudentDto studentDto : studentlist_1){
				if(dubUserVoice.getStudentid().longValue() == studentDto.getStudentid()){
					studentlist.remove(studentDto);
				}
			}
		}
				
		for(ClassStudentDto studentDto : studentlist){
			studentDto.setAvatar(_7NClient.genDownLoadUrl(studentDto.getAvatar(), 0L));
		}
			
		_3EResAssignment _3eResAssignment = new _3EResAssignment();
		_3eResAssignment.setClassStudentDtos(studentlist);
		_3eResAssignment.setUservoice(dubUserVoices);
		_3eResAssignmentList.add(_3eResAssignment);

		// The expired flag comes from getRemainderminute: more than 0 minutes left gives 0,
		// otherwise 1. One call is made per roster student and per voice, each a database read.
		for(_3EResAssignment eResAssignment : _3eResAssignmentList){
			List<ClassStudentDto> classStudentDtos = eResAssignment.getClassStudentDtos();
			if(classStudentDtos != null && classStudentDtos.size()>0){
				for(ClassStudentDto classStudentDto : classStudentDtos){
					int remainderminute = getRemainderminute(classStudentDto.getStudentid());
					if(remainderminute>0){
						classStudentDto.setExpired(0);
					}else{
						classStudentDto.setExpired(1);
					}
				}
			}
			List<_3EResClassUserVoices> userVoices = eResAssignment.getUservoice();
			if(userVoices != null && userVoices.size()>0){
				for(_3EResClassUserVoices userVoice : userVoices){
					int remainderminute = getRemainderminute(userVoice.getStudentid());
					if(remainderminute>0){
						userVoice.setExpired(0);
					}else{
						userVoice.setExpired(1);
					}
				}
			}
		}


		return _3eResAssignmentList;
	
	}


	/**
	 * The caller's own class (a student's or teacher's, closed classes and teams too), or any class for a super teacher.
	 */
	private boolean ownsClass(_3EReqUserInfo _3eReqUserInfo, long classid) throws SysException {
		List<Classes> ownClasses = null;
		// Students are matched by id and area, teachers through findAllClassByTeacherid; any other
		// userType has no classes.
		if ("0".equals(_3eReqUserInfo.getUserType())) {
			Map<String,Object> classMap = new HashMap<String,Object>();
			classMap.put("studentId", _3eReqUserInfo.getStudentid());
			classMap.put("areaId", _3eReqUserInfo.getAreaid());
			ownClasses = studentDao.findAllClassByStudentid(classMap);
		} else if ("1".equals(_3eReqUserInfo.getUserType())) {
			ownClasses = classesDao.findAllClassByTeacherid(_3eReqUserInfo.getStudentid());
		}
		if (ownClasses != null) {
			for (Classes classes : ownClasses) {
				if (classid == classes.getClassesid()) {
					return true;
				}
			}
		}
		// With no matching class, only a teacher whose record has issuper 1 is let through.
		return "1".equals(_3eReqUserInfo.getUserType()) && teacherDao.findById(_3eReqUserInfo.getStudentid()).getIssuper() == 1;
	}

	@Override
	public ResClassDubDetail getClassesDubStatusV1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignment _3eReqAssignment) throws SysException, BizException, ParseException {
		if(_3eReqAssignment.getStatus() == null || !("1".equals(_3eReqAssignment.getStatus()) || "2".equals(_3eReqAssignment.getStatus()))){
			throw new BizException("作业状态不正确");
		}
		// Returns an empty ResClassDubDetail, not an error, for a class the caller may not view.
		ResClassDubDetail result = new ResClassDubDetail();
		if (!ownsClass(_3eReqUserInfo, _3eReqAssignment.getClassid())) {
			return result;
		}
		// Header fields come from the assignment row; the class name is read through the class
		// cache DAO.
		Assignment assignment = assignDao.findAssignment(Integer.valueOf(_3eReqAssignment.getAssignmentId()));
		result.setAssigmentId(assignment.getAssignmentid());
		result.setAssignType(assignment.getAssigntype());
		result.setEndTime(assignment.getEndtime());
		result.setAreaId(assignment.getAreaid());
		result.setClassesId(_3eReqAssignment.getClassid());
		result.setClassName(classesCacheDao.findClassesByID(_3eReqAssignment.getClassid()).getClassname());

		List<_3EResAssignment> _3eResAssignmentList = new ArrayList<_3EResAssignment>();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("classesId", _3eReqAssignment.getClassid());
		map.put("areaid", _3eReqUserInfo.getAreaid());
		List<ClassStudentDto> studentlist = classesDao.findStudesByClassid(map);
		List<ClassStudentDto> studentlist_1 = new ArrayList<ClassStudentDto>();
		studentlist_1.addAll(studentlist);
		map.put("assigntype", _3eReqAssignment.getAssigntype());
		map.put("assignmentid", Integer.valueOf(_3eReqAssignment.getAssignmentId()));
		List<_3EResClassUserVoices> dubUserVoices = assignDao.findUserVoice_1(map);
		
		// completeNum counts every voice row, scored or not; totalNum is the roster size before
		// submitters are removed.
		int completeNum = dubUserVoices.size();
		int totalNum = studentlist_1.size();
		Double maxScore = null;
		Double minScore = null;
		double avgAllScore = 0.00;
		int scoredNum = 0;
		
		for (_3EResClassUserVoices dubUserVoice : dubUserVoices) {
			dubUserVoice.setAvatar(_7NClient.genDownLoadUrl(dubUserVoice.getAvatar(), 0L));
			dubUserVoice.setCreated(StringUtils.substringBefore(dubUserVoice.getCreated(), "."));
			if(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dubUserVoice.getCreated()).after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-08-19 00:00:00"))){
				dubUserVoice.setScore(dubUserVoice.getScore());
			}else{
				dubUserVoice.setScore(null);
			}
			// Every returned voice is marked complete, since only submitted voices are in this
			// list.
			dubUserVoice.setIsComplete(1);
			// Only voices that keep a score feed max, min, the sum and the count the average
			// divides by: scores 80 and null give 80 / 1 = 80.
			if(dubUserVoice.getScore() != null){
				Double aDouble = Double.valueOf(dubUserVoice.getScore());
				// The first scored voice seeds both bounds; maxScore and minScore both track
				// score.
				if(maxScore == null){
					maxScore = aDouble;
					minScore = aDouble;
				}else{
					if(Double.compare(aDouble,maxScore) >0){
						maxScore = aDouble;
					}
					if(Double.compare(aDouble,minScore) <0){
						minScore = aDouble;
					}
				}
				avgAllScore += aDouble;
				scoredNum++;
				// Scored voices also receive a level from _3EUtil.getLevel.
				String level = _3EUtil.getLevel(dubUserVoice.getScore());
				dubUserVoice.setLevel(level);
			}
			dubUserVoice.setAccuracy(NumberTool.formatScore(dubUserVoice.getAccuracy()));
			dubUserVoice.setFluent(NumberTool.formatScore(dubUserVoice.getFluent()));
			dubUserVoice.setIntegrity(NumberTool.formatScore(dubUserVoice.getIntegrity()));
			
			// Remark table handling matches assignmentInformPhone_checkDub: cached for 30 days and
			// built from type-18 parameters on a miss.
			double avg = dubUserVoice.getAvgScore();
			String key = "SMART_REMARK";
			JSONObject lessonRemark;
			if(CacheHelper.hasKey(key)){
				lessonRemark = JSONObject.fromObject(CacheHelper.get(key));
			}else{
				List<Parameter> ptList = parameterDao.getAllParameters(18);
				JSONArray jsonArray1 = new JSONArray();
				JSONArray jsonArray2 = new JSONArray();
				JSONArray jsonArray3 = new JSONArray();
				JSONArray jsonArray4 = new JSONArray();
				JSONObject jsonObject;
				for (Parameter parameter : ptList) {
					if(parameter.getValueint() ==1){
						jsonObject = new JSONObject();
						jsonObject.put("maxScore", (int)parameter.getParalong());
						jsonObject.put("minScore", parameter.getParaint());
						jsonObject.put("str", parameter.getValuestr());
						jsonArray1.add(jsonObject);
					}else if(parameter.getValueint() == 2){
						jsonObject = new JSONObject();
						jsonObject.put("maxScore", (int)parameter.getParalong());
						jsonObject.put("minScore", parameter.getParaint());
						jsonObject.put("str", parameter.getValuestr());
						jsonArray2.add(jsonObject);
					}else if(parameter.getValueint() == 3){
						jsonObject = new JSONObject();
						jsonObject.put("maxScore", (int)parameter.getParalong());
						jsonObject.put("minScore", parameter.getParaint());
						jsonObject.put("str", parameter.getValuestr());
						jsonArray3.add(jsonObject);
					}else if(parameter.getValueint() == 4){
						jsonObject = new JSONObject();
						jsonObject.put("maxScore", (int)parameter.getParalong());
						jsonObject.put("minScore", parameter.getParaint());
						jsonObject.put("str", parameter.getValuestr());
						jsonArray4.add(jsonObject);
					}
				}
				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("whole", jsonArray1);
				jsonObject2.put("accuracy", jsonArray2);
				jsonObject2.put("fluent", jsonArray3);
				jsonObject2.put("intergrity", jsonArray4);
				lessonRemark = jsonObject2;
				CacheHelper.put(key, lessonRemark.toString(), 30 * 24 * 60 * 60L);
			}
			if(avg >= 0){
				String remark = _3EUtil.getRemark(
						(dubUserVoice.getAvgScore()==0.0 ? "0" : String.valueOf(dubUserVoice.getAvgScore())), 
						(dubUserVoice.getAccuracy()==0.0 ? "0" : String.valueOf(dubUserVoice.getAccuracy())), 
						(dubUserVoice.getFluent()==0.0 ? "0" : String.valueOf(dubUserVoice.getFluent())), 
						(dubUserVoice.getIntegrity()==0.0 ? "0" : String.valueOf(dubUserVoice.getIntegrity())), 
						lessonRemark);
				dubUserVoice.setRemark(remark);
			}else{
				dubUserVoice.setRemark("");
			}
			for(ClassStudentDto studentDto : studentlist_1){
				if(dubUserVoice.getStudentid().longValue() == studentDto.getStudentid()){
					studentlist.remove(studentDto);
				}
			}
		}
				
		for(ClassStudentDto studentDto : studentlist){
			studentDto.setAvatar(_7NClient.genDownLoadUrl(studentDto.getAvatar(), 0L));
		}

		_3EResAssignment _3eResAssignment = new _3EResAssignment();
		_3eResAssignment.setClassStudentDtos(studentlist);
		_3eResAssignment.setUservoice(dubUserVoices);
		_3eResAssignmentList.add(_3eResAssignment);

		for(_3EResAssignment eResAssignment : _3eResAssignmentList){
			List<ClassStudentDto> classStudentDtos = eResAssignment.getClassStudentDtos();
			if(classStudentDtos != null && classStudentDtos.size()>0){
				for(ClassStudentDto classStudentDto : classStudentDtos){
					int remainderminute = getRemainderminute(classStudentDto.getStudentid());
					if(remainderminute>0){
						classStudentDto.setExpired(0);
					}else{
						classStudentDto.setExpired(1);
					}
				}
			}
			List<_3EResClassUserVoices> userVoices = eResAssignment.getUservoice();
			if(userVoices != null && userVoices.size()>0){
				for(_3EResClassUserVoices userVoice : userVoices){
					int remainderminute = getRemainderminute(userVoice.getStudentid());
					if(remainderminute>0){
						userVoice.setExpired(0);
					}else{
						userVoice.setExpired(1);
					}
				}
			}
		}

		result.setCompleteNum(completeNum);
		result.setTotalNum(totalNum);
		// Students without a voice: 30 on the roster and 24 voices give 6.
		result.setInCompleteNum(totalNum - completeNum);
		// With no scored voice, max and min fall back to 0.00.
		result.setMaxScore(Optional.ofNullable(maxScore).orElse(0.00));
		result.setMinScore(Optional.ofNullable(minScore).orElse(0.00));
		// No scored voice returns 0.00, which keeps the division below from producing NaN.
		if(scoredNum == 0){
			result.setAvgScore(0.00);
		}else{
			result.setAvgScore(NumberTool.formatScore((avgAllScore/scoredNum)));
		}
		
		result.setList(_3eResAssignmentList);

		return result;
	
	}


	//获取剩余分钟数
	public int getRemainderminute(long uid) throws SysException, ParseException {
		// Finds the latest end time among the user's rows from findUserGoodsDate and returns the
		// whole minutes from now until then.
		List<UserOwnLesson> list = vBaseUserDao.findUserGoodsDate(uid);
		Date biggestDate = null;
		for(UserOwnLesson userOwnLesson : list){
			if(biggestDate == null){
				biggestDate = userOwnLesson.getEndtime();
				continue;
			}
			if(userOwnLesson.getEndtime().getTime() > biggestDate.getTime()){
				biggestDate = userOwnLesson.getEndtime();
			}
		}
		// No rows gives 0, which callers read as expired.
		if(biggestDate == null) {
			return 0;
		}
		// Formatting and reparsing drops milliseconds from both instants, so the difference is in
		// whole seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date smdate = sdf.parse(sdf.format(new Date()));
		biggestDate = sdf.parse(sdf.format(biggestDate));
		Calendar cal = Calendar.getInstance();
		cal.setTime(smdate);
		long time1 = cal.getTimeInMillis();
		cal.setTime(biggestDate);
		long time2 = cal.getTimeInMillis();
		// Integer division truncates toward zero: 90 seconds ahead gives 1, 30 seconds ahead gives
		// 0, and an end 90 seconds past gives -1. A gap beyond the int range makes
		// Integer.parseInt throw NumberFormatException.
		long between_minutes = (time2-time1)/(1000*60);
		return Integer.parseInt(String.valueOf(between_minutes));
	}


    @Override
    public List<_3EResAssignedExam> assignmentInformPhone_1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignment _3eReqAssignment, HttpServletRequest request) throws SysException, BizException {
        // A valid status lists the caller's class exams and hearing exams together; any other
        // status throws at the bottom.
        if (_3eReqAssignment.getStatus() != null && ("1".equals(_3eReqAssignment.getStatus()) || "2".equals(_3eReqAssignment.getStatus()))) {
            long studentid = _3eReqUserInfo.getStudentid();
            List<_3EResAssignedExam> _3EResAssignedExamlist = new ArrayList<>();
            List<Long> teacherlist = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("page", requestInfo.getPage());
            // The title key is present with a null value alongside page and status.
            map.put("title", null);
            map.put("status",_3eReqAssignment.getStatus());

            List<Exam> examList = new ArrayList<>();
            List<Hearexam> examList1 = new ArrayList<>();
            // Teachers query one class, with themselves as the only entry in teacherlist.
            if ("1".equals(_3eReqUserInfo.getUserType())) {
                if (_3eReqAssignment.getClassid() == 0) {
                    throw new BizException("班级id不存在");
                }
                map.put("classesid", _3eReqAssignment.getClassid());
                teacherlist.add(studentid);
                map.put("teacherlist", teacherlist);
                examList = examDao.findExam_v1(map);
                examList1 = examDao.findHearexam_1(map);
                // Hearing exams are copied into Exam objects and appended, so both kinds share the
                // loop below.
                for (int i = 0; i < examList1.size(); i++) {
                    Exam exam = new Exam();
                    Hearexam hearexam = examList1.get(i);
                    ClassHelper.copyProperties(hearexam, exam);
                    examList.add(exam);
                }

            } else if ("0".equals(_3eReqUserInfo.getUserType())) {
                // Students query every class they belong to and pass their usertype along.
                map.put("studentId", _3eReqUserInfo.getStudentid());
                map.put("areaId", _3eReqUserInfo.getAreaid());
                List<Classes> allClassByStudentid = studentDao.findAllClassByStudentid(map);
                List<Long> classids = new ArrayList<>();
                for (Classes classes : allClassByStudentid) {
                    classids.add(classes.getClassesid());
                }
                map.put("classids", classids);
                map.put("usertype", _3eReqUserInfo.getUserType());
                examList = examDao.findExam_v2(map);
                examList1 = examDao.findHearexam_2(map);
                for (int i = 0; i < examList1.size(); i++) {
                    Exam exam = new Exam();
                    Hearexam hearexam = examList1.get(i);
                    ClassHelper.copyProperties(hearexam, exam);
                    examList.add(exam);
                }

            }
            for (Exam exam : examList) {
                _3EResAssignedExam _3eResAssignedExam = new _3EResAssignedExam();
                _3eResAssignedExam.setIsOral(exam.getIsoral());
                // The shared map also carries userid, areaid and examid for the answer lookup;
                // examid is overwritten for each exam.
                map.put("userid", _3eReqUserInfo.getStudentid());
                map.put("areaid", _3eReqUserInfo.getAreaid());
                map.put("examid", exam.getExamid());
                // When the caller has answered, the latest answer time and both scores are set
                // before the exam's own fields are copied.
                ExamAnswerDto examAnswerDto = examDao.findExamAnswerByUidAndExamid(map);
                if (examAnswerDto != null) {
                    String nearestCreated = DateUtil.formatDateTime(examAnswerDto.getCreated());
                    double truescore = examAnswerDto.getTruescore();
                    double origiscore = examAnswerDto.getOrigiscore();
                    _3eResAssignedExam.setNearestCreated(nearestCreated);
                    _3eResAssignedExam.setOrigiscore(origiscore);
                    _3eResAssignedExam.setTruescore(truescore);
                }
                ClassHelper.copyProperties(exam, _3eResAssignedExam);
                _3EResAssignedExamlist.add(_3eResAssignedExam);
            }
            // Merged results are ordered by created.
            ListTool.sort(_3EResAssignedExamlist, "created");
            return _3EResAssignedExamlist;
        } else {
            throw new BizException("作业状态不正确");
        }
    }


    @Override
    public List<_3EResAssignment_1> findOverdueAssignment(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignment _3eReqAssignment, HttpServletRequest request) throws SysException, BizException, ParseException {

        // A valid status lists overdue assignments; anything else throws at the bottom.
        if (_3eReqAssignment.getStatus() != null && ("1".equals(_3eReqAssignment.getStatus()) || "2".equals(_3eReqAssignment.getStatus()))) {
            long studentid = _3eReqUserInfo.getStudentid();
            List<Classes> classesList = new ArrayList<>();
            List<Long> classeslists = new ArrayList<>();
            List<_3EResAssignment_1> assignList = null;
            List<_3EResAssignment_1> _3EResAssignmentlist_null = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();

            // Students send the ids of all their classes, the page and their source to
            // findOverdueAssignment_1.
            if ("0".equals(_3eReqUserInfo.getUserType())) {
                map.put("studentId", _3eReqUserInfo.getStudentid());
                map.put("areaId", _3eReqUserInfo.getAreaid());

                classesList = studentDao.findAllClassByStudentid(map);
                for (Classes classes : classesList) {
                    classeslists.add(classes.getClassesid());
                }
                //传一个班级ids参数
                map.put("classeslists", classeslists);
                map.put("page", requestInfo.getPage());
                map.put("source", _3eReqUserInfo.getSource());
                assignList = assignDao.findOverdueAssignment_1(map);
            } else if ("1".equals(_3eReqUserInfo.getUserType())) {
                if (_3eReqAssignment.getClassid() == 0) {
                    throw new BizException("班级id不存在");
                }
                classesList = classesDao.findClassByTeacherid(_3eReqUserInfo.getStudentid());
                if (classesList != null && classesList.size() > 0) {
                    Boolean hasclassid = false;
                    for (Classes classes : classesList) {
                        if (_3eReqAssignment.getClassid() == classes.getClassesid()) {
                            hasclassid = true;
                            break;
                        }
                    }
                    if (!hasclassid) {
                        return assignList;
                    }
                    ArrayList<Long> teacherlist = new ArrayList<>();
                    teacherlist.add(_3eReqUserInfo.getStudentid());
                    // Teachers query the single requested class with the same parameters.
                    classeslists.add(Long.valueOf(_3eReqAssignment.getClassid()));
                    map.put("classeslists", classeslists);
                    map.put("page", requestInfo.getPage());
                    map.put("source", _3eReqUserInfo.getSource());
                    assignList = assignDao.findOverdueAssignment_1(map);
                }
            }

            if (classesList != null && classesList.size() > 0) {
                if (assignList.size() > 0) {
                    for (Object assignObj : assignList) {

                        _3EResAssignment_1 _3eResAssignment = new _3EResAssignment_1();
                        ClassHelper.copyProperties(assignObj, _3eResAssignment);

                        List<Assigndetail> assigndetailList = null;

                        // An assignment id of 0 is added with only its copied fields.
                        if (0 != _3eResAssignment.getAssignmentid()) {
                            //对布置的试卷做处理
                            if (_3eResAssignment.getExamid() != 0) {
                                // Exam assignments attach the caller's answer: isAi -1 reads
                                // examDao, isAi 1 reads southExamDao and also resolves paper
                                // names.
                                if (_3eResAssignment.getIsAi() == -1) {
                                    map.put("userid", _3eReqUserInfo.getStudentid());
                                    map.put("areaid", _3eReqUserInfo.getAreaid());
                                    map.put("examid", _3eResAssignment.getExamid());
                                    ExamAnswerDto examAnswerDto = examDao.findExamAnswerByUidAndExamid(map);
                                    if (examAnswerDto != null) {
                                        _3eResAssignment.setExamAnswerDto(examAnswerDto);
                                    }
                                } else if (_3eResAssignment.getIsAi() == 1) {
                                    map.put("userid", _3eReqUserInfo.getStudentid());
                                    map.put("areaid", _3eReqUserInfo.getAreaid());
                                    map.put("examid", _3eResAssignment.getExamid());
                                    ExamAnswerDto examAnswerDto = southExamDao.findExamAnswerByUidAndExamid(map);
                                    if (examAnswerDto != null) {
                                        _3eResAssignment.setExamAnswerDto(examAnswerDto);
                                    }

                                    // exampapers is a JSON array of objects with "paperId", so
                                    // [{"paperId":5},{"paperId":9}] yields [5, 9].
                                    com.alibaba.fastjson.JSONArray paperIdsJson = com.alibaba.fastjson.JSONArray.parseArray(_3eResAssignment.getExampapers());
                                    int length = paperIdsJson.size();
                                    List<Integer> paperIds = new ArrayList<>();
                                    for (int i = 0; i < length; i++) {
                                        paperIds.add(paperIdsJson.getJSONObject(i).getIntValue("paperId"));
                                    }
                                    List<_3EResPaper> papersName = southExamDao.findSouthExamPaperNamesByPaperIds(paperIds);
                                    _3eResAssignment.setPapersName(papersName);
                                }
                            }


                            //作业明细列表
                            assigndetailList = assignCacheDao.findAssignDetailByAssignmentid(_3eResAssignment.getAssignmentid());
                            List<Integer> lessionidList = new ArrayList<>();
                            int lessonid = 0;
                            // Only assignments with a type get details; W and L build the id list,
                            // other types get an empty detail list and no statistics.
                            if (_3eResAssignment.getAssigntype() != null) {
                                for (Assigndetail temp : assigndetailList) {
                                    if ("W".equals(_3eResAssignment.getAssigntype())) {
                                        if (!lessionidList.contains(temp.getUnitid())) {
                                            lessionidList.add(temp.getUnitid());
                                        }
                                    } else if ("L".equals(_3eResAssignment.getAssigntype())) {
                                        if (!lessionidList.contains(temp.getLessonid())) {
                                            lessionidList.add(temp.getLessonid());
                                        }
                                    }

                                }

                                List<_3EResAssignDetail> _3EResAssignDetailList = new ArrayList<>();
                                if ("W".equals(_3eResAssignment.getAssigntype())) {
                                    Map<String, Object> gradeParams = new HashMap<>();
                                    gradeParams.put("uid", _3eReqUserInfo.getStudentid());
                                    gradeParams.put("areaid", _3eReqUserInfo.getAreaid());
                                    gradeParams.put("lessionidList", lessionidList);
                                    gradeParams.put("startTime", _3eResAssignment.getStarttime());
                                    gradeParams.put("endTime", _3eResAssignment.getEndtime());

                                    Map<String, Object> wordGrades = wordAchiveDao.findMyWordAchiveGradesByLessionids(gradeParams);
                                    _3eResAssignment.setFinishCount((String) wordGrades.get("finishcount"));
                                    for (Assigndetail temp : assigndetailList) {
                                        _3EResAssignDetail _3EResAssignDetail = new _3EResAssignDetail();
                                        ClassHelper.copyProperties(temp, _3EResAssignDetail);
                                        _3EResAssignDetailList.add(_3EResAssignDetail);
                                    }
                                } else if ("L".equals(_3eResAssignment.getAssigntype())) {
                                    Map<String, Object> gradeParams = new HashMap<>();
                                    gradeParams.put("uid", _3eReqUserInfo.getStudentid());
                                    gradeParams.put("areaid", _3eReqUserInfo.getAreaid());
                                    gradeParams.put("lessionidList", lessionidList);
                                    gradeParams.put("studentid", _3eReqUserInfo.getStudentid());
                                    Date created = null;
                                    boolean bl = _3EUtil.isStudent(_3eReqUserInfo.getStudentid());
                                    if (bl) {
                                        Student student = studentDao.findCreatedById(gradeParams);
                                        created = student.getCreated();
                                    } else {
                                        Teacher teacher = teacherDao.findCreatedById(gradeParams);
                                        created = teacher.getCreated();
                                    }

                                    Date parse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2019-01-01 00:00:00");
                                    if (created.after(parse)) {
                                        gradeParams.put("created", created);
                                    }

                                    String pointCaseTypesStr = _3eResAssignment.getPointCaseTypes();
                                    String[] parts = pointCaseTypesStr.replaceAll("[{}]", "").split(",");
                                    ArrayList<Integer> pointCaseTypes = new ArrayList<>();

                                    for (int i = 0; i < parts.length; i++) {
                                        pointCaseTypes.add(Integer.parseInt(parts[i]));
                                    }
                                    gradeParams.put("pointCaseTypes", pointCaseTypes);
                                    List<Achivement> achiveList = achivementDao.findMyAchiveGradesByLessionids(gradeParams);
                                    for (Assigndetail temp : assigndetailList) {
                                        _3EResAssignDetail _3EResAssignDetail = new _3EResAssignDetail();
                                        ClassHelper.copyProperties(temp, _3EResAssignDetail);
                                        _3EResAssignDetail.setStatus("0");
                                        int studentNum = 0;//本人完成了多少次
                                        int number = assignDao.findAssgindetailNum(temp.getAssigndetailid());
                                        for (Achivement achivement : achiveList) {
                                            if (_3EResAssignDetail.getLessonid() == achivement.getObjectid() && achivement.getCreated().after(_3eResAssignment.getStarttime())
                                                    && _3eResAssignment.getEndtime().after(achivement.getCreated())) {
                                                _3EResAssignDetail.setStatus("1");
                                                studentNum++;
                                            }
                                        }
                                        // Uses the required-count rule of assignmentInformPhone_2:
                                        // status "1" alone does not make a lesson complete.
                                        if ("1".equals(_3EResAssignDetail.getStatus())) {
                                            if (studentNum >= number) {
                                                _3eResAssignment.getComLessionids().add(_3EResAssignDetail.getLessonid());
                                            } else {
                                                _3eResAssignment.getUncomLessionids().add(_3EResAssignDetail.getLessonid());
                                            }
                                        } else {
                                            _3eResAssignment.getUncomLessionids().add(_3EResAssignDetail.getLessonid());
                                        }
                                        _3EResAssignDetailList.add(_3EResAssignDetail);

                                    }
                                }
                                // Statistics use the non-V2 queries and are copied without
                                // clamping.
                                FinishAssignStat finishAssignStat = null;
                                Map<String, Object> statParams = new HashMap<>();
                                statParams.put("assignmentid", _3eResAssignment.getAssignmentid());
                                statParams.put("uid", _3eReqUserInfo.getStudentid());
                                statParams.put("areaid", _3eReqUserInfo.getAreaid());
                                if ("W".equals(_3eResAssignment.getAssigntype())) {
                                    finishAssignStat = finishAssignStatDao.getFinishAssignStatWordByUid(statParams);
                                } else if ("L".equals(_3eResAssignment.getAssigntype())) {
                                    finishAssignStat = finishAssignStatDao.getFinishAssignStatLessonByUid(statParams);
                                }
                                if (finishAssignStat != null) {
                                    _3eResAssignment.setFinishtime(finishAssignStat.getCreated());
                                    _3eResAssignment.setMaxscore(finishAssignStat.getMaxscore());
                                    _3eResAssignment.setAvgscore(finishAssignStat.getAvgscore());
                                    _3eResAssignment.setHowmuch(finishAssignStat.getHowmuch());
                                    _3eResAssignment.setCompletecount(finishAssignStat.getCompletecount());
                                    _3eResAssignment.setLessoncount(finishAssignStat.getLessoncount());
                                }
                                _3eResAssignment.setAssignmentDetail(_3EResAssignDetailList);
                            }
                        }
                        _3EResAssignmentlist_null.add(_3eResAssignment);
                    }
                } else {
                    return _3EResAssignmentlist_null;
                }
            } else {
                return _3EResAssignmentlist_null;
            }
            return _3EResAssignmentlist_null;

        } else {
            throw new BizException("作业状态不正确");
        }
    }


    /**
     * 按作业类型查询过期作业，并填充完成情况
     */
    @Override
    public List<_3EResAssignment_1> findOverdueAssignment4(RequestInfo requestInfo,
                                                         _3EReqUserInfo _3eReqUserInfo, _3EReqAssignment _3eReqAssignment, HttpServletRequest request)
        throws SysException, BizException, ParseException {

        // Status must be "1" or "2" before any class lookup.
        if (_3eReqAssignment.getStatus() == null || !("1".equals(_3eReqAssignment.getStatus()) || "2".equals(
            _3eReqAssignment.getStatus()))) {
            throw new BizException("作业状态不正确");
        }

        long studentid = _3eReqUserInfo.getStudentid();

        // 班级Id数组
        List<Classes> classesList = new ArrayList<Classes>();
        List<Long> classeslists = new ArrayList<Long>();

        // 返回的参数
        List<_3EResAssignment_1> assignList = null;
        List<_3EResAssignment_1> _3eRes = new ArrayList<_3EResAssignment_1>();
        List<_3EResAssignment_1> _3eResAssignmentList = new ArrayList<_3EResAssignment_1>();

        // ================先查作业id begin=========================================
        Map<String, Object> map = new HashMap<String, Object>();
        if ("0".equals(_3eReqUserInfo.getUserType())) {
            map.put("studentId", _3eReqUserInfo.getStudentid());
            map.put("areaId", _3eReqUserInfo.getAreaid());
            classesList = studentDao.findAllClassByStudentid(map);

            for (Classes classes : classesList) {
                classeslists.add(Long.valueOf(classes.getClassesid()));
            }
            map.put("classeslists", classeslists);
            map.put("page", requestInfo.getPage());
            map.put("source", _3eReqUserInfo.getSource());

            // assignType picks the query: L, W and S go to findOverdueAssignment_L with that
            // letter as "assignType"; E and P go to findOverdueAssignment_E with type 1 or 2; AI
            // goes to findOverdueAssignment_AI.
            if ("L".equals(_3eReqAssignment.getAssignType())) {
                map.put("assignType", "L");
                assignList = assignDao.findOverdueAssignment_L(map);
            } else if ("E".equals(_3eReqAssignment.getAssignType())) {
                map.put("type", 1);
                assignList = assignDao.findOverdueAssignment_E(map);
            } else if ("P".equals(_3eReqAssignment.getAssignType())) {
                map.put("type", 2);
                assignList = assignDao.findOverdueAssignment_E(map);
            } else if ("W".equals(_3eReqAssignment.getAssignType())) {
                map.put("assignType", "W");
                assignList = assignDao.findOverdueAssignment_L(map);
            } else if ("S".equals(_3eReqAssignment.getAssignType())) {
                map.put("assignType", "S");
                assignList = assignDao.findOverdueAssignment_L(map);
            } else if ("AI".equals(_3eReqAssignment.getAssignType())) {
                assignList = assignDao.findOverdueAssignment_AI(map);
            }
        } else if ("1".equals(_3eReqUserInfo.getUserType())) {
            if (_3eReqAssignment.getClassid() == 0) {
                throw new BizException("班级id不存在");
            }
            classesList = classesDao.findClassByTeacherid(_3eReqUserInfo.getStudentid());
            if (null != classesList && classesList.size() > 0) {
                // 确定classid属于当前老师自己所在的class
                Boolean hasclassid = false;
                for (Classes classes : classesList) {
                    if (_3eReqAssignment.getClassid() == classes.getClassesid()) {
                        hasclassid = true;
                        break;
                    }
                }
                if (!hasclassid) {
                    return assignList;
                }
                ArrayList<Long> teacherlist = new ArrayList<>();
                teacherlist.add(Long.valueOf(_3eReqUserInfo.getStudentid()));
                classeslists.add(Long.valueOf(_3eReqAssignment.getClassid()));
                map.put("classeslists", classeslists);
                map.put("page", requestInfo.getPage());
                map.put("source", _3eReqUserInfo.getSource());

                // Teachers choose the query by the same letters, for the requested class only.
                if ("L".equals(_3eReqAssignment.getAssignType())) {
                    map.put("assignType", "L");
                    assignList = assignDao.findOverdueAssignment_L(map);
                } else if ("E".equals(_3eReqAssignment.getAssignType())) {
                    map.put("type", 1);
                    assignList = assignDao.findOverdueAssignment_E(map);
                } else if ("P".equals(_3eReqAssignment.getAssignType())) {
                    map.put("type", 2);
                    assignList = assignDao.findOverdueAssignment_E(map);
                } else if ("W".equals(_3eReqAssignment.getAssignType())) {
                    map.put("assignType", "W");
                    assignList = assignDao.findOverdueAssignment_L(map);
                } else if ("S".equals(_3eReqAssignment.getAssignType())) {
                    map.put("assignType", "S");
                    assignList = assignDao.findOverdueAssignment_L(map);
                } else if ("AI".equals(_3eReqAssignment.getAssignType())) {
                    assignList = assignDao.findOverdueAssignment_AI(map);
                }
            }
        }

        if (classesList != null && classesList.size() > 0) {

            if (assignList.size() > 0) {

                for (Object item : assignList) {
                    _3EResAssignment_1 assignment = new _3EResAssignment_1();
                    ClassHelper.copyProperties(item, assignment);
                    String nearestCreated = null;
                    double truescore = 0.0;
                    double origiscore = 0.0;
                    double score = 0.0;
                    List<Assigndetail> assigndetailList = null;
                    if (0 != assignment.getAssignmentid()) {
                        // Exam answers: isAi -1 reads examDao and also fills nearestCreated,
                        // origiscore, truescore and score; isAi 1 reads southExamDao and resolves
                        // paper names from exampapers.
                        if (assignment.getExamid() != 0 && -1 == assignment.getIsAi()) {
                            map.put("userid", _3eReqUserInfo.getStudentid());
                            map.put("areaid", _3eReqUserInfo.getAreaid());
                            map.put("examid", assignment.getExamid());
                            ExamAnswerDto examAnswerDto = examDao.findExamAnswerByUidAndExamid(map);
                            if (examAnswerDto != null) {
                                assignment.setExamAnswerDto(examAnswerDto);
                                nearestCreated = DateUtil.formatDateTime(examAnswerDto.getCreated());
                                truescore = examAnswerDto.getTruescore();
                                origiscore = examAnswerDto.getOrigiscore();
                                score = examAnswerDto.getScore();
                                assignment.setNearestCreated(nearestCreated);
                                assignment.setOrigiscore(origiscore);
                                assignment.setTruescore(truescore);
                                assignment.setScore(score);
                            }
                        } else if (assignment.getExamid() != 0 && 1 == assignment.getIsAi()) {
                            map.put("userid", _3eReqUserInfo.getStudentid());
                            map.put("areaid", _3eReqUserInfo.getAreaid());
                            map.put("examid", assignment.getExamid());
                            ExamAnswerDto examAnswerDto = southExamDao.findExamAnswerByUidAndExamid(map);
                            if (examAnswerDto != null) {
                                assignment.setExamAnswerDto(examAnswerDto);
                            }

                            com.alibaba.fastjson.JSONArray paperIdsJson = com.alibaba.fastjson.JSONArray.parseArray(
                                assignment.getExampapers());
                            int length = paperIdsJson.size();
                            List<Integer> paperIds = new ArrayList<>();
                            for (int i = 0; i < length; i++) {
                                paperIds.add(paperIdsJson.getJSONObject(i).getIntValue("paperId"));
                            }
                            List<_3EResPaper> papersName = southExamDao.findSouthExamPaperNamesByPaperIds(
                                paperIds);
                            assignment.setPapersName(papersName);
                        }

                        assigndetailList = assignCacheDao.findAssignDetailByAssignmentid(
                            assignment.getAssignmentid());

                        List<Integer> lessionidList = new ArrayList<Integer>();
                        int lessonid = 0;


                        if (assignment.getAssigntype() != null) {
                            // Custom ("S") assignments get download URLs in their media JSON, the
                            // caller's answer with its media converted, and the comment at the end
                            // of the list the DAO returns.
                            if ("S".equals(assignment.getAssigntype())) {
                                //设置自定义作业相关的媒体信息
                                String medias = assignDao.findCustomizeAssignMediasByAssignmentId(
                                    assignment.getAssignmentid());
                                assignment.setMedias(this.getUrlMedias(medias));

                                Map<String, Object> answerParams = new HashMap<>();
                                answerParams.put("assignmentId", assignment.getAssignmentid());
                                answerParams.put("uid", studentid);
                                ResAssignAnswer assignAnswer = assignDao.findCustomizeAssignAnswer(
                                    answerParams);

                                if (null != assignAnswer) {
                                    assignAnswer.setMedias(getUrlMedias(assignAnswer.getMedias()));
                                }
                                //得到作业评论
                                answerParams.put("objectId", studentid);
                                List<AssignComm> assignCommsByObjectId = assignCommDao.getAssignCommsByObjectId(
                                    answerParams);
                                if (null != assignCommsByObjectId && assignCommsByObjectId.size()
                                    > 0) {
                                    assignment.setAssignComm(
                                        assignCommsByObjectId.get(assignCommsByObjectId.size() - 1));
                                }

                                assignment.setAssignAnswer(assignAnswer);
                            } else {
                                // Other types build the unit or lesson id list as elsewhere,
                                // skipping duplicates.
                                for (Assigndetail gradeId : assigndetailList) {
                                    if ("W".equals(assignment.getAssigntype())) {
                                        //按单元完成的
                                        if (!lessionidList.contains(gradeId.getUnitid())) {
                                            lessionidList.add(gradeId.getUnitid());
                                        }
                                    } else if ("L".equals(assignment.getAssigntype())) {
                                        if (!lessionidList.contains(gradeId.getLessonid())) {
                                            lessionidList.add(gradeId.getLessonid());
                                        }
                                    }
                                }

                                List<_3EResAssignDetail> _3EResAssignDetailList = new ArrayList<_3EResAssignDetail>();

                                //按单元完单词作业
                                if ("W".equals(assignment.getAssigntype())) {
                                    Map<String, Object> gradeParams = new HashMap<String, Object>();
                                    gradeParams.put("uid", _3eReqUserInfo.getStudentid());
                                    gradeParams.put("areaid", _3eReqUserInfo.getAreaid());
                                    gradeParams.put("lessionidList", lessionidList);
                                    gradeParams.put("startTime", assignment.getStarttime());
                                    gradeParams.put("endTime", assignment.getEndtime());
                                    Map<String, Object> wordGrades = wordAchiveDao.findMyWordAchiveGradesByLessionids(
                                        gradeParams);

                                    assignment.setFinishCount((String) wordGrades.get("finishcount"));

                                    for (Assigndetail temp : assigndetailList) {
                                        _3EResAssignDetail _3EResAssignDetail1 = new _3EResAssignDetail();
                                        ClassHelper.copyProperties(temp, _3EResAssignDetail1);
                                        _3EResAssignDetailList.add(_3EResAssignDetail1);
                                    }
                                } else if ("L".equals(assignment.getAssigntype())) {

                                    Map<String, Object> gradeParams = new HashMap<String, Object>();
                                    gradeParams.put("uid", _3eReqUserInfo.getStudentid());
                                    gradeParams.put("areaid", _3eReqUserInfo.getAreaid());
                                    gradeParams.put("lessionidList", lessionidList);
                                    gradeParams.put("studentid", _3eReqUserInfo.getStudentid());

                                    boolean bl = _3EUtil.isStudent(_3eReqUserInfo.getStudentid());

                                    Date created = null;
                                    if (bl) {
                                        Student student1 = studentDao.findCreatedById(gradeParams);
                                        created = student1.getCreated();
                                    } else {
                                        Teacher teacher1 = teacherDao.findCreatedById(gradeParams);
                                        created = teacher1.getCreated();
                                    }

                                    SimpleDateFormat sdf = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss");
                                    Date parse = sdf.parse("2019-01-01 00:00:00");
                                    if (created.after(parse)) {
                                        gradeParams.put("created", created);
                                    }

                                    //获取到类型的字符串
                                    String pointCaseTypesStr = assignment.getPointCaseTypes();
                                    String[] parts = pointCaseTypesStr.replaceAll("[{}]", "")
                                        .split(",");
                                    ArrayList<Integer> pointCaseTypes = new ArrayList<>();
                                    for (int i = 0; i < parts.length; i++) {
                                        pointCaseTypes.add(Integer.parseInt(parts[i]));
                                    }
                                    gradeParams.put("pointCaseTypes", pointCaseTypes);

                                    List<Achivement> achiveList = achivementDao.findMyAchiveGradesByLessionids(
                                        gradeParams);

                                    for (Assigndetail temp : assigndetailList) {
                                        _3EResAssignDetail _3EResAssignDetail1 = new _3EResAssignDetail();
                                        ClassHelper.copyProperties(temp, _3EResAssignDetail1);

                                        _3EResAssignDetail1.setStatus("0");
                                        // 统计作业时间段内该课的完成次数
                                        int studentNum = 0;
                                        int number = assignDao.findAssgindetailNum(
                                            temp.getAssigndetailid());

                                        for (Achivement achivement : achiveList) {
                                            if (_3EResAssignDetail1.getLessonid()
                                                == achivement.getObjectid()) {
                                                if (achivement.getCreated().after(
                                                    assignment.getStarttime()) && assignment.getEndtime().after(
                                                    achivement.getCreated())) {
                                                    _3EResAssignDetail1.setStatus("1");
                                                    studentNum++;
                                                }
                                            }
                                        }
                                        if ("1".equals(_3EResAssignDetail1.getStatus())) {
                                            if (studentNum >= number) {
                                                assignment.getComLessionids().add(
                                                    _3EResAssignDetail1.getLessonid());
                                            } else {
                                                assignment.getUncomLessionids().add(
                                                    _3EResAssignDetail1.getLessonid());
                                            }
                                        } else {
                                            assignment.getUncomLessionids().add(
                                                _3EResAssignDetail1.getLessonid());
                                        }
                                        _3EResAssignDetailList.add(_3EResAssignDetail1);
                                    }
                                }

                                // Statistics here use the V2 queries, which return
                                // FinishAssignStatVO with jContent.
                                FinishAssignStatVO finishAssignStat = null;
                                // 计算完成率
                                Map<String, Object> statParams = new HashMap<>();
                                statParams.put("assignmentid", assignment.getAssignmentid());
                                statParams.put("uid", _3eReqUserInfo.getStudentid());
                                statParams.put("areaid", _3eReqUserInfo.getAreaid());
                                if ("W".equals(assignment.getAssigntype())) {
                                    finishAssignStat = finishAssignStatDao.getFinishAssignStatWordByUidV2(
                                        statParams);
                                } else if ("L".equals(assignment.getAssigntype())) {
                                    finishAssignStat = finishAssignStatDao.getFinishAssignStatLessonByUidV2(
                                        statParams);
                                }

                                // The book, unit and lesson tree is loaded for lesson assignments
                                // only; the percentage code below reads its first book.
                                List<AssignDetailBookVO> assignDetailBookVOS = new ArrayList<>();
                                if ("L".equals(assignment.getAssigntype())) {
                                    assignDetailBookVOS = assignCacheDao.findAssignDetailByAssignmentidV2(
                                        assignment.getAssignmentid());
                                }

                                if (null != finishAssignStat) {
                                    if (finishAssignStat.getCompletecount()
                                        > finishAssignStat.getLessoncount()) {
                                        finishAssignStat.setCompletecount(
                                            finishAssignStat.getLessoncount());
                                    }
                                    assignment.setFinishtime(finishAssignStat.getCreated());
                                    assignment.setMaxscore(finishAssignStat.getMaxscore());
                                    assignment.setAvgscore(finishAssignStat.getAvgscore());
                                    assignment.setHowmuch(finishAssignStat.getHowmuch());
                                    assignment.setCompletecount(
                                        finishAssignStat.getCompletecount());
                                    assignment.setLessoncount(finishAssignStat.getLessoncount());
                                    String jContentStr = finishAssignStat.getjContent();

                                    if (null != jContentStr) {
                                        com.alibaba.fastjson.JSONObject jContent = com.alibaba.fastjson.JSONObject.parseObject(jContentStr);
                                        if (jContent.containsKey("lessonCompleted")) {
                                            com.alibaba.fastjson.JSONArray lessonCompleted = jContent.getJSONArray(
                                                "lessonCompleted");
                                            List<LessonCountVO> lessonCountVOList = com.alibaba.fastjson.JSONArray.parseArray(
                                                lessonCompleted.toJSONString(),
                                                LessonCountVO.class);

                                            int allNumber = 0;
                                            int studentAllNumber = 0;

                                            List<AssignDetailUnitVO> units = assignDetailBookVOS.get(
                                                0).getUnits();
                                            for (AssignDetailUnitVO unit : units) {
                                                List<AssignDetailLessonVO> lessons = unit.getLessons();
                                                for (AssignDetailLessonVO lesson : lessons) {
                                                    int lessonId = lesson.getLessonId();
                                                    int number = lesson.getNumber();
                                                    allNumber += number;
                                                    for (LessonCountVO lessonCountVO : lessonCountVOList) {
                                                        if (lessonId
                                                            == lessonCountVO.getLessonId()) {
                                                            lesson.setStudentNum(
                                                                lessonCountVO.getStudentNum());
                                                            lesson.setStudentScore(
                                                                lessonCountVO.getStudentScore());
                                                            lesson.setAudioUrl(
                                                                _7NClient.genDownLoadUrl(
                                                                    lessonCountVO.getAudioUrl(),
                                                                    0));
                                                            if (lessonCountVO.getStudentNum()
                                                                >= lessonCountVO.getNumber()) {
                                                                studentAllNumber += lessonCountVO.getNumber();
                                                            } else {
                                                                studentAllNumber += lessonCountVO.getStudentNum();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // Percentage as in assignmentInformPhone_5: per-lesson
                                            // counts capped at the required number, summed over
                                            // all lessons, times 100, divided by the total,
                                            // truncated.
                                            int percentage = studentAllNumber * 100 / allNumber;
                                            assignment.setPercentage(percentage + "%");
                                        } else {
                                            //获取到类型的字符串
                                            String pointCaseTypesStr = assignment.getPointCaseTypes();
                                            String[] parts = pointCaseTypesStr.replaceAll("[{}]", "")
                                                .split(",");
                                            ArrayList<Integer> pointCaseTypes = new ArrayList<>();

                                            for (int i = 0; i < parts.length; i++) {
                                                pointCaseTypes.add(Integer.parseInt(parts[i]));
                                            }
                                            Map<String, Object> map_two = new HashMap<>();
                                            map_two.put("pointCaseTypes", pointCaseTypes);
                                            map_two.put("uid", studentid);
                                            map_two.put("assignmentId",
                                                assignment.getAssignmentid());
                                            map_two.put("areaId", _3eReqUserInfo.getAreaid());
                                            map_two.put("startTime", assignment.getStarttime());
                                            map_two.put("endTime", assignment.getEndtime());
                                            List<LessonCountVO> lessonCountVOList = finishAssignStatDao.getFinishAssignStatLessonNumAndScore(
                                                map_two);
                                            if (lessonCountVOList != null
                                                && lessonCountVOList.size() > 0) {
                                                int allNumber = 0;
                                                int studentAllNumber = 0;
                                                List<AssignDetailUnitVO> units = assignDetailBookVOS.get(
                                                    0).getUnits();
                                                for (AssignDetailUnitVO unit : units) {
                                                    List<AssignDetailLessonVO> lessons = unit.getLessons();
                                                    for (AssignDetailLessonVO lesson : lessons) {
                                                        int lessonId = lesson.getLessonId();
                                                        int number = lesson.getNumber();
                                                        allNumber += number;
                                                        for (LessonCountVO lessonCountVO : lessonCountVOList) {
                                                            if (lessonId
                                                                == lessonCountVO.getLessonId()) {
                                                                lesson.setStudentNum(
                                                                    lessonCountVO.getStudentNum());
                                                                lesson.setStudentScore(
                                                                    lessonCountVO.getStudentScore());
                                                                lesson.setAudioUrl(
                                                                    _7NClient.genDownLoadUrl(
                                                                        lessonCountVO.getAudioUrl(),
                                                                        0));
                                                                if (lessonCountVO.getStudentNum()
                                                                    >= lessonCountVO.getNumber()) {
                                                                    studentAllNumber += lessonCountVO.getNumber();
                                                                } else {
                                                                    studentAllNumber += lessonCountVO.getStudentNum();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                int percentage = studentAllNumber * 100 / allNumber;
                                                assignment.setPercentage(percentage + "%");
                                            }
                                        }
                                    }
                                }

                                assignment.setAssignmentDetail(_3EResAssignDetailList);
                                assignment.setAssignDetailBooks(assignDetailBookVOS);
                            }
                        }
                    }
                    // Every row is added, including those with id 0 or no type.
                    _3eResAssignmentList.add(assignment);
                }
                return _3eResAssignmentList;
            }
        }
        return _3eResAssignmentList;
    }


    @Override
    public String doSaveWcjtest() {

        studentDao.doSaveWcjTest();
        int result = 1/0 ;
        System.out.println(result);
        return "111";
    }


    @Override
    public List<_3EResAssignment> customizeAssignmentInformPhone_1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo, _3EReqAssignment eReqAssignment, HttpServletRequest request) throws BizException, SysException, ParseException {
        // Here status is validated before the class-level window check, unlike
        // assignmentInformPhone_2.
        if (eReqAssignment.getStatus()==null || ("1".equals(eReqAssignment.getStatus())==false && "2".equals(eReqAssignment.getStatus())==false)){
            throw new BizException("作业状态不正确");
        }

        if(_3EUtil.isStudent(eReqUserInfo.getStudentid())&&String.valueOf(eReqUserInfo.getAreaid()).startsWith("3714")){
            Classes classByStudentid =  studentDao.findClassByStudentid(eReqUserInfo.getStudentid());
            int classlevel=classByStudentid.getClasslevel();
            Date date = new Date();
            if(classlevel==2){
                if(date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 09:10:00"))&&date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 08:55:00"))){
                    return new ArrayList<>();
                }
            }else if(classlevel==3){
                if(date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 10:40:00"))&&date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 10:25:00"))){
                    return new ArrayList<>();
                }
            }else if(classlevel==4){
                if(date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 14:40:00"))&&date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 14:25:00"))){
                    return new ArrayList<>();
                }
            }
        }

        long studentid = eReqUserInfo.getStudentid();
        List<Classes> classesList = new ArrayList<>();
        Map<String, Object> map;
        List<_3EResAssignment> assignList = new ArrayList<>();
        List<_3EResAssignment> assignAllList = new ArrayList<>();

        List<_3EResAssignment> _3eResAssignmentList = new ArrayList<>();
        if ("0".equals(eReqUserInfo.getUserType())) {
            map = new HashMap<>();
            map.put("studentId", eReqUserInfo.getStudentid());
            map.put("areaId", eReqUserInfo.getAreaid());
            classesList = studentDao.findAllClassByStudentid(map);

            // Unfinished lists come from the shared per-class cache; the continue skips the query
            // when a key is cached.
            if ("1".equals(eReqAssignment.getStatus())) {
                for (Classes classes : classesList) {
                    long classesid = classes.getClassesid();
                    String key = "pad_classownassign_"+classesid;
                    if(CacheHelper.hasKey(key)){
                        String assignJson = (String) CacheHelper.get(key);
                        assignAllList.addAll(JSON.parseArray(assignJson,_3EResAssignment.class));
                        continue;
                    }
                    map.put("classid", classesid);

                    List<_3EResAssignment> assignList_class = assignDao.findAssignByClassid_3(map);
                    // 3600L*12L is 43200 seconds, the same 12-hour lifetime as the other writers
                    // of this key.
                    CacheHelper.put(key,JSON.toJSONString(assignList_class),3600L*12L);
                    assignAllList.addAll(assignList_class);
                }
                if(assignAllList==null||assignAllList.size()==0){
                    return assignList;
                }
                // Custom assignments are picked out of the cached mix by their type.
                for (_3EResAssignment eResAssignment: assignAllList) {
                    if(eResAssignment.getAssigntype().equals(eReqAssignment.getAssigntype())){
                        assignList.add(eResAssignment);
                    }
                }
                ListTool.sort(assignList,"created");

            } else {
                map.put("classesList", classesList);
                map.put("page", requestInfo.getPage());
                map.put("status", eReqAssignment.getStatus());
                map.put("assigntype", eReqAssignment.getAssigntype());
                assignList = assignDao.findAllAssignByAllClass(map);
            }

        } else if ("1".equals(eReqUserInfo.getUserType())) {
            if (eReqAssignment.getClassid() == 0) {
                throw new BizException("班级id不存在");
            }

            classesList = classesDao.findClassByTeacherid(eReqUserInfo.getStudentid());

            if (classesList != null && classesList.size() > 0) {
                Boolean hasclassid = false;
                for (Classes classes : classesList) {
                    if (eReqAssignment.getClassid() == classes.getClassesid()) {
                        hasclassid = true;
                        break;
                    }
                }
                if (hasclassid == false) {
                    return assignList;
                }

                map = new HashMap<>();
                long classid = eReqAssignment.getClassid();

                if ("1".equals(eReqAssignment.getStatus())) {
                    String key = "pad_classownassign_"+classid;
                    if(CacheHelper.hasKey(key)){
                        String assignJson = (String) CacheHelper.get(key);
                        assignAllList.addAll(JSON.parseArray(assignJson,_3EResAssignment.class));
                    }else{
                        map.put("classid", classid);

                        List<_3EResAssignment> assignList_class = assignDao.findAssignByClassid_3(map);
                        CacheHelper.put(key,JSON.toJSONString(assignList_class),3600L*12L);
                        assignAllList.addAll(assignList_class);
                    }


                    if(assignAllList==null||assignAllList.size()==0){
                        return assignList;
                    }
                    for (_3EResAssignment eResAssignment: assignAllList) {
                        if(eResAssignment.getAssigntype().equals(eReqAssignment.getAssigntype())){
                            assignList.add(eResAssignment);
                        }
                    }
                    ListTool.sort(assignList,"created");

                } else {
                    map.put("classid", classid);
                    map.put("page", requestInfo.getPage());
                    map.put("status", eReqAssignment.getStatus());
                    map.put("assigntype", eReqAssignment.getAssigntype());
                    assignList = assignDao.findAssignByClassid_2(map);
                }
            }
        }

        if (classesList != null && classesList.size() > 0) {
            if (assignList.size() > 0) {
                // drop assignments whose end time has passed
                Iterator<_3EResAssignment> iterator = assignList.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getEndtime().before(new Date())) {
                        iterator.remove();
                    }
                }

                for (Object assign : assignList   ) {

                    _3EResAssignment _3eResAssignment = new _3EResAssignment();
                    ClassHelper.copyProperties(assign, _3eResAssignment);
                    // Media JSON gets download URLs through getUrlMedias; the caller's answer is
                    // copied into a new ResAssignAnswer before its media are converted.
                    String medias = assignDao.findCustomizeAssignMediasByAssignmentId(_3eResAssignment.getAssignmentid());
                    _3eResAssignment.setMedias(getUrlMedias(medias));
                    map = new HashMap<>();
                    map.put("assignmentId", _3eResAssignment.getAssignmentid());
                    map.put("uid", studentid);
                    ResAssignAnswer assignAnswer = assignDao.findCustomizeAssignAnswer(map);
                    if (assignAnswer != null) {
                        ResAssignAnswer resAssignAnswer = new ResAssignAnswer();
                        ClassHelper.copyProperties(assignAnswer, resAssignAnswer);
                        resAssignAnswer.setMedias(getUrlMedias(resAssignAnswer.getMedias()));
                        _3eResAssignment.setAssignAnswer(resAssignAnswer);
                    }

                    // Comments are queried by assignment id, uid and objectId, the last two both
                    // the caller's id; the comment at the end of the list is kept.
                    map.put("objectId", studentid);
                    List<AssignComm> assignCommsByObjectId = assignCommDao.getAssignCommsByObjectId(map);
                    if (assignCommsByObjectId != null && assignCommsByObjectId.size() > 0) {
                        _3eResAssignment.setAssignComm(assignCommsByObjectId.get(assignCommsByObjectId.size() - 1));
                    }
                    _3eResAssignmentList.add(_3eResAssignment);
                }
            }
        }
        return _3eResAssignmentList;
    }


    @Override
    public List<_3EResAssignment> customizeAssignmentInformAlonePhone_1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo, _3EReqAssignment eReqAssignment, HttpServletRequest request) throws BizException, SysException, ParseException {

        // Same as customizeAssignmentInformPhone_1 except that both statuses read straight from
        // the database, with no cache.
        if (eReqAssignment.getStatus() == null || ("1".equals(eReqAssignment.getStatus()) == false && "2".equals(eReqAssignment.getStatus()) == false)) {
            throw new BizException("作业状态不正确");
        }

        if(_3EUtil.isStudent(eReqUserInfo.getStudentid())&&String.valueOf(eReqUserInfo.getAreaid()).startsWith("3714")){
            Classes classByStudentid =  studentDao.findClassByStudentid(eReqUserInfo.getStudentid());
            int classlevel=classByStudentid.getClasslevel();
            Date date = new Date();
            if(classlevel==2){
                if(date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 09:10:00"))&&date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 08:55:00"))){
                    return new ArrayList<>();
                }
            }else if(classlevel==3){
                if(date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 10:40:00"))&&date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 10:25:00"))){
                    return new ArrayList<>();
                }
            }else if(classlevel==4){
                if(date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 14:40:00"))&&date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 14:25:00"))){
                    return new ArrayList<>();
                }
            }
        }

        long studentid = eReqUserInfo.getStudentid();
        List<Classes> classesList = new ArrayList<>();
        Map<String, Object> map;
        List<_3EResAssignment> assignList = new ArrayList<>();
        List<_3EResAssignment> assignAllList = new ArrayList<>();


        List<_3EResAssignment> _3eResAssignmentList = new ArrayList<>();
        if ("0".equals(eReqUserInfo.getUserType())) {
            map = new HashMap<>();
            map.put("studentId", eReqUserInfo.getStudentid());
            map.put("areaId", eReqUserInfo.getAreaid());
            // Students pass their whole class list, page, status and type to
            // findAllAssignByAllClass.
            classesList = studentDao.findAllClassByStudentid(map);
            map.put("classesList", classesList);
            map.put("page", requestInfo.getPage());
            map.put("status", eReqAssignment.getStatus());
            map.put("assigntype", eReqAssignment.getAssigntype());
            assignList = assignDao.findAllAssignByAllClass(map);
        } else if ("1".equals(eReqUserInfo.getUserType())) {
            if (eReqAssignment.getClassid() == 0) {
                throw new BizException("班级id不存在");
            }

            classesList = classesDao.findClassByTeacherid(eReqUserInfo.getStudentid());

            if (classesList != null && classesList.size() > 0) {
                Boolean hasclassid = false;
                for (Classes classes : classesList) {
                    if (eReqAssignment.getClassid() == classes.getClassesid()) {
                        hasclassid = true;
                        break;
                    }
                }
                if (hasclassid == false) {
                    return assignList;
                }

                map = new HashMap<>();
                long classid = eReqAssignment.getClassid();
                map.put("classid", classid);
                map.put("page", requestInfo.getPage());
                map.put("status", eReqAssignment.getStatus());
                map.put("assigntype", eReqAssignment.getAssigntype());
                assignList = assignDao.findAssignByClassid_2(map);
            }
        }

        if (classesList != null && classesList.size() > 0) {
            if (assignList.size() > 0) {
                // drop assignments whose end time has passed
                Iterator<_3EResAssignment> iterator = assignList.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getEndtime().before(new Date())) {
                        iterator.remove();
                    }
                }

                for (Object assign : assignList) {
                    _3EResAssignment _3eResAssignment = new _3EResAssignment();
                    ClassHelper.copyProperties(assign, _3eResAssignment);
                    String medias = assignDao.findCustomizeAssignMediasByAssignmentId(_3eResAssignment.getAssignmentid());
                    _3eResAssignment.setMedias(getUrlMedias(medias));
                    map = new HashMap<>();
                    map.put("assignmentId", _3eResAssignment.getAssignmentid());
                    map.put("uid", studentid);
                    ResAssignAnswer assignAnswer = assignDao.findCustomizeAssignAnswer(map);
                    if (assignAnswer != null) {
                        ResAssignAnswer resAssignAnswer = new ResAssignAnswer();
                        ClassHelper.copyProperties(assignAnswer, resAssignAnswer);
                        resAssignAnswer.setMedias(getUrlMedias(resAssignAnswer.getMedias()));
                        _3eResAssignment.setAssignAnswer(resAssignAnswer);
                    }

                    map.put("objectId", studentid);
                    List<AssignComm> assignCommsByObjectId = assignCommDao.getAssignCommsByObjectId(map);
                    if (assignCommsByObjectId != null && assignCommsByObjectId.size() > 0) {
                        _3eResAssignment.setAssignComm(assignCommsByObjectId.get(assignCommsByObjectId.size() - 1));
                    }
                    _3eResAssignmentList.add(_3eResAssignment);
                }
            }
        }
        return _3eResAssignmentList;
    }


    private String getUrlMedias(String medias) throws SysException {

        // Null or empty input returns null rather than an empty JSON object.
        if (medias == null || medias.length() == 0) {
            return null;
        }
        // medias is a JSON object with optional "pictures", "audios" and "videos" arrays; each
        // element's "address" is replaced by a download URL, and pictures and videos also convert
        // "address_thumb". {"audios":[{"address":"a.mp3"}]} keeps its shape with only the address
        // rewritten.
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(medias);
        if(jsonObject.containsKey("pictures")){
            com.alibaba.fastjson.JSONArray pictures = jsonObject.getJSONArray("pictures");
            if (pictures != null && pictures.size() > 0) {
                for (int i = 0; i < pictures.size(); i++) {
                    String address = pictures.getJSONObject(i).getString("address");
                    pictures.getJSONObject(i).put("address", _7NClient.genDownLoadUrl(address, 0L));
                    String address_thumb = pictures.getJSONObject(i).getString("address_thumb");
                    pictures.getJSONObject(i).put("address_thumb", _7NClient.genDownLoadUrl(address_thumb, 0L));
                }
            }
        }
        if(jsonObject.containsKey("audios")){
            com.alibaba.fastjson.JSONArray audios = jsonObject.getJSONArray("audios");
            if (audios != null && audios.size() > 0) {
                for (int i = 0; i < audios.size(); i++) {
                    String address = audios.getJSONObject(i).getString("address");
                    audios.getJSONObject(i).put("address", _7NClient.genDownLoadUrl(address, 0L));

                }
            }
        }

        if(jsonObject.containsKey("videos")){
            com.alibaba.fastjson.JSONArray videos = jsonObject.getJSONArray("videos");
            if (videos != null && videos.size() > 0) {
                for (int i = 0; i < videos.size(); i++) {
                    String address = videos.getJSONObject(i).getString("address");
                    videos.getJSONObject(i).put("address", _7NClient.genDownLoadUrl(address, 0L));
                    String address_thumb = videos.getJSONObject(i).getString("address_thumb");
                    videos.getJSONObject(i).put("address_thumb", _7NClient.genDownLoadUrl(address_thumb, 0L));
                }
            }
        }
        // The rewritten object is returned as a new JSON string; keys other than the three arrays
        // pass through unchanged.
        return jsonObject.toJSONString();
    }


    @Override
    public List<_3EResSystemMessage> systemMessage(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqSystemMessage _3EReqSystemMessage) throws SysException {
        List<Systemmessage> systemmessageList = systemMessageCacheDao.findSystemmessage();
        List<_3EResSystemMessage> resList = new ArrayList<>();
        // Unlike systemMessage_2, no banner is filtered out; each gets download URLs for both
        // pictures.
        for (Systemmessage systemmessage : systemmessageList) {
            _3EResSystemMessage _3EResSystemMessage1 = new _3EResSystemMessage();
            _3EResSystemMessage1.setSysmesspic(_7NClient.genDownLoadUrl(systemmessage.getSysmesspic(), 0L));
            _3EResSystemMessage1.setMobilpic(_7NClient.genDownLoadUrl(systemmessage.getMobilpic(), 0L));
            // A non-zero messagetype blanks url and mobilurl on the source row only; in this
            // method the DTO's url is not set for such messages.
            if (systemmessage.getMessagetype() != 0) {
                systemmessage.setUrl("");
                systemmessage.setMobilurl("");
            } else {
                String mobilurl = systemmessage.getMobilurl();
                // Type 0 uses mobilurl only when it is non-blank and the app code ends with
                // "_PHO"; otherwise it uses url.
                if (StringUtils.isBlank(mobilurl) || requestInfo.getAppInfo().getAppcode() == null || requestInfo.getAppInfo().getAppcode().endsWith("_PHO") == false) {
                    _3EResSystemMessage1.setUrl(systemmessage.getUrl());
                } else {
                    _3EResSystemMessage1.setUrl(mobilurl);
                }
            }
            resList.add(_3EResSystemMessage1);
        }
        return resList;
    }


    @Override
    public List<AssignComm> getAssignComm(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignmentComment _3eReqAssignmentComment) throws BizException, SysException {
        // Both ids arrive as strings; parseInt and parseLong throw on non-numeric input. The
        // object id is sent as classesId.
        int assignmentId = Integer.parseInt(_3eReqAssignmentComment.getAssignmentId());
        long objectId = Long.parseLong(_3eReqAssignmentComment.getObjectId());
        Map<String, Object> map = new HashMap<>();
        map.put("assignmentId", assignmentId);
        map.put("studentId", _3eReqUserInfo.getStudentid());
        map.put("classesId", objectId);
        List<AssignComm> list = assignCommDao.getStudentCommInfo(map);
        if (list != null && list.size() > 0) {
            // Voice paths become download URLs in place on the DAO's rows.
            for (AssignComm assignComm : list) {
                assignComm.setVoice(_7NClient.genDownLoadUrl(assignComm.getVoice(), 0L));
            }
        }
        return list;
    }


    @Override
    public void redowork(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo1, _3EReqAssignment _3EReqAssignment1) throws SysException, BizException {
        long teacherId = _3EReqUserInfo1.getStudentid();
        String assignmentId = _3EReqAssignment1.getAssignmentId();
        // The assignment is read through the cache DAO by its numeric id.
        Assignment assignment = assignCacheDao.findAssignment(Integer.valueOf(assignmentId));
        //非布置者本人时需为超级管理员
        if (teacherId != assignment.getTeacherid()) {
            // Someone other than the assigning teacher needs issuper 1; an unknown teacher also
            // fails with a BizException.
            Teacher teacher = teacherDao.findById(teacherId);
            if (teacher == null || teacher.getIssuper() != 1) {
                throw new BizException("没有延期该训练的权限");
            }
        }
        // The end time becomes the requested delay time and teacherid becomes the caller's id, so
        // after a super teacher's change the assignment records that teacher.
        assignment.setEndtime(_3EReqAssignment1.getDelaytime());
        assignment.setTeacherid(teacherId);
        // The changed assignment is written back through assignmentDao.doSaveUpdate.
        assignmentDao.doSaveUpdate(assignment);
    }

    @Override
    public List<_3EResAssignedExam> assignmentInformPhone_4(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignment _3eReqAssignment, HttpServletRequest request) throws BizException, SysException, ParseException {
        // Status is validated first here, before the class-level window check.
        if (_3eReqAssignment.getStatus() == null || !("1".equals(_3eReqAssignment.getStatus()) || "2".equals(_3eReqAssignment.getStatus()))) {
            throw new BizException("作业状态不正确");
        }
        // students of area 3714 get an empty list during fixed time windows, chosen by class level
        if (_3EUtil.isStudent(_3eReqUserInfo.getStudentid()) && (String.valueOf(_3eReqUserInfo.getAreaid()).startsWith("3714"))){
            Classes classByStudentid = studentDao.findClassByStudentid(_3eReqUserInfo.getStudentid());
            int classlevel = classByStudentid.getClasslevel();
            Date date = new Date();
            if (classlevel == 2) {
                if (date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 09:10:00"))&&date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 08:55:00")) ){
                    return new ArrayList<>();
                }
            } else if (classlevel == 3) {
                if (date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 10:40:00"))&&date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 10:25:00")) ){
                    return new ArrayList<>();
                }
            } else if (classlevel == 4) {
                if (date.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 14:40:00"))&&date.after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-07-19 14:25:00")) ){
                    return new ArrayList<>();
                }
            }
        }
        long studentid = _3eReqUserInfo.getStudentid();
        List<_3EResAssignedExam> _3EResAssignedExamlist = new ArrayList<>();
        List<Long> teacherlist = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("page", requestInfo.getPage());
        map.put("title", null);
        map.put("status", _3eReqAssignment.getStatus());
        // type is carried into the exam queries and into the cache key.
        map.put("type", _3eReqAssignment.getType());
        List<Exam> examList = new ArrayList<>();
        List<Exam> orientedlist = new ArrayList<>(); //定向图
        //班级列表
        if ("1".equals(_3eReqUserInfo.getUserType())){ //老师自己班级读取
            if (_3eReqAssignment.getClassid() == 0){
                throw new BizException("班级id不存在");
            }
            // Unfinished exams for a teacher come from key "pad_classownexam_<classid>_<type>":
            // class 12 and type 2 give "pad_classownexam_12_2", held as JSON for 12 hours.
            if ("1".equals(_3eReqAssignment.getStatus())) {
                String key = "pad_classownexam_" + _3eReqAssignment.getClassid() + "_" +
                        _3eReqAssignment.getType();
                if (CacheHelper.hasKey(key)) {
                    String cachedExams = (String) CacheHelper.get(key);
                    examList.addAll(JSON.parseArray(cachedExams, Exam.class));
                } else {
                    map.put("classid", _3eReqAssignment.getClassid());
                    List<Exam> examList_class = examDao.findExam_v6(map);
                    examList.addAll(examList_class);
                    CacheHelper.put(key, JSON.toJSONString(examList_class), 12 * 60 * 60L);
                }
            } else {
                // Finished exams are queried for the class, with the teacher as the only
                // teacherlist entry.
                map.put("classesid", _3eReqAssignment.getClassid());
                teacherlist.add(studentid);
                map.put("teacherlist", teacherlist);
                examList = examDao.findExam_v3(map);
            }
        } else if ("0".equals(_3eReqUserInfo.getUserType())) { //学生全部班级读取
            map.put("studentId", _3eReqUserInfo.getStudentid());
            map.put("areaId", _3eReqUserInfo.getAreaid());
            List<Classes> allClassByStudentid = studentDao.findAllClassByStudentid(map);//找到学生全部班级
            List<Long> classids = new ArrayList<>();
            for (Classes classes : allClassByStudentid){
                classids.add(Long.valueOf(classes.getClassesid()));
            }
            // Students read each class's key in turn, merge the lists and sort them by created;
            // finished exams go to findExam_v4 with all class ids.
            if ("1".equals(_3eReqAssignment.getStatus())) {
                for (Long classid : classids) {
                    String key = "pad_classownexam_" + classid + "_" + _3eReqAssignment.getType();
                    if (CacheHelper.hasKey(key)) {
                        String cachedExams = (String) CacheHelper.get(key);
                        examList.addAll(JSON.parseArray(cachedExams, Exam.class));
                    } else {
                        map.put("classid", classid);
                        List<Exam> examList_class = examDao.findExam_v6(map);
                        examList.addAll(examList_class);
                        CacheHelper.put(key, JSON.toJSONString(examList_class), 12L * 60 * 60);
                    }
                }
                ListTool.sort(examList, "created");
            } else {
                map.put("classids", classids);
                map.put("usertype", _3eReqUserInfo.getUserType());
                examList = examDao.findExam_v4(map);
            }
        }
        if (examList.size() > 0) {

            // Exams whose end time has passed are removed through the iterator.
            Iterator<Exam> iterator = examList.iterator();
            while (iterator.hasNext() ) {
                Exam exam = iterator.next();
                if (exam.getEndtime().before(new Date()) ) {
                    //  该作业已经过期了！
                    iterator.remove();
                }
            }
        }
        for (Exam exam : examList) {
            _3EResAssignedExam _3eResAssignedExam = new _3EResAssignedExam();
            _3eResAssignedExam.setIsOral(exam.getIsoral());
            // The answer lookup reuses the shared map with userid, areaid and examid; examid is
            // overwritten for each exam.
            map.put("userid", _3eReqUserInfo.getStudentid());
            map.put("areaid", _3eReqUserInfo.getAreaid());
            map.put("examid", exam.getExamid());
            ExamAnswerDto examAnswerDto = examDao.findExamAnswerByUidAndExamid(map);
            if (examAnswerDto != null) {
                String nearestCreated = DateUtil.formatDateTime(examAnswerDto.getCreated());
                double truescore = examAnswerDto.getTruescore();
                double origiscore = examAnswerDto.getOrigiscore();
                double score = examAnswerDto.getScore();
                _3eResAssignedExam.setNearestCreated(nearestCreated);
                _3eResAssignedExam.setOrigiscore(origiscore);
                _3eResAssignedExam.setTruescore(truescore);
                _3eResAssignedExam.setScore(score);
            }
            ClassHelper.copyProperties(exam, _3eResAssignedExam);
            _3EResAssignedExamlist.add(_3eResAssignedExam);
        }
        // The final list is sorted by created for both roles.
        ListTool.sort(_3EResAssignedExamlist, "created");
        return _3EResAssignedExamlist;
    }

    public String getZipName(String packagename, HttpServletRequest request, String version ) {
        // Builds a prefix from the package path: "books/en/a.zip" with version "3" gives
        // "books_en_a_3". A name with no dot makes substring throw.
        String prePackagename = packagename.substring(0, packagename.lastIndexOf("."));
        String replace = prePackagename.replace("/", "_");
        String propertiesName = replace + "_" + version; //zip包命名规则
        // Returns the first file name in the ZIPPATH directory that starts with that prefix;
        // listFiles gives no guaranteed order, so with several matches any one may be returned.
        File file = new File(ServerConfig.getValue("ZIPPATH"));
        if (file.exists()) {
            File[] files = file.listFiles();
            for (File f : files) {
                if (f.getName().startsWith(propertiesName)) {
                    return f.getName();
                }
            }
        } else {
            // A missing directory is created with mkdir, which makes only the last level, and an
            // empty string is returned.
            file.mkdir();
        }
        return "";
    }

}
