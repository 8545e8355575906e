package com._3e.http.myhome.service;

import com._3e.cachedao.AchivementCacheDao;
import com._3e.cachedao.AreaCacheDao;
import com._3e.cachedao.AssignCacheDao;
import com._3e.cachedao.ClassesCacheDao;
import com._3e.cachedao.DubVideoCacheDao;
import com._3e.cachedao.StudentCacheDao;
import com._3e.cachedao.SystemMessageCacheDao;
import com._3e.cachedao.UserHonorCacheDao;
import com._3e.common.utils.TXTUtil;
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
import com._3e.dubdao.DubUserVoiceDao;
import com._3e.dubdao.DubVideoDao;
import com._3e.entity.Classes;
import com._3e.entity.Classmessage;
import com._3e.entity.Lesson;
import com._3e.entity.VUserBook;
import com._3e.http.achivement.dto._3EResMyLessions;
import com._3e.http.exam.service._3ESouthLessonServiceIF;
import com._3e.http.mygrades.service._3EMyGradesServiceIF;
import com._3e.http.myhome.dto._3EReqClassMessage;
import com._3e.http.myhome.dto._3EReqLesson;
import com._3e.http.myhome.dto._3EResClassMessage;
import com._3e.http.myhome.dto._3EResClassMessage_1;
import com._3e.http.myhome.dto._3EResRankingList;
import com._3e.newdao.ParameterDao;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.common.page.Page;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.DateUtil;
import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.zalbezo._7n._7NClient;

import jakarta.servlet.http.HttpServletRequest;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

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
	
	@Autowired
	private FinishAssignStatDao finishAssignStatDao;
	
	@Autowired
	private LessonDao lessonDao;
	
	@Autowired
	private _3ESouthLessonServiceIF southLessonServiceIF;
	
	@Autowired
	private VBaseUserDao vBaseUserDao;
	
	@Autowired
	private ParameterDao parameterDao;
	
	@Autowired
	private ClassesCacheDao classesCacheDao;
	
	/* (non-Javadoc)
	 * 获取消息列表
	 */
	@Override
	public List<_3EResClassMessage> classMessage(RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo, _3EReqClassMessage _3eReqClassMessage)throws SysException {
		long studentId = _3eReqUserInfo.getStudentid();
		List<_3EResClassMessage> resClassMessList = new ArrayList();
		
		List<Classmessage> classMessList = null;
		
		if ("0".equals(_3eReqUserInfo.getUserType())) {
			classMessList = studentDao.findClassMessByStudentid(studentId);
		}else {
			classMessList = teacherDao.findClassMessByTeacherid(studentId);
		}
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
			if ("0".equals(_3eReqUserInfo.getUserType())) {
				map.put("classesList", classesList);
				
				classMessList = studentDao.findClassMessByClassesList_1(map);
			}else {
				map.put("classesId", _3eReqClassMessage.getClassid());
				classMessList = teacherDao.findClassMessByTeacherids(map);
			}
		}
		
		return classesList!=null ? classMessList : new ArrayList<Classmessage>();
	}

	@Override
	public List<Classmessage> classMessagePhone2(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqClassMessage _3eReqClassMessage) throws SysException, BizException, IOException {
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
		if(classesList!=null) {
			Map<String,Object> messageMap = new HashMap<String, Object>();
        	messageMap.put("_3EReqUserInfo", _3eReqUserInfo);
        	JSONObject jsonObject = TXTUtil.getNewInstance().readTxt(messageMap);
        	Object obj = jsonObject.get("classMessage");
        	JSONArray jsonArray = JSONArray.fromObject(obj.toString());
        	if(jsonArray==null||jsonArray.size()==0) {
        		return classMessList;
        	}
        	for(Classmessage classmessage : classMessList) {
    			for (Object object : jsonArray) {
    				JSONObject jObject = JSONObject.fromObject(object);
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
			if ("0".equals(_3eReqUserInfo.getUserType())) {
				map.put("classesList", classesList);
				
				classMessList = studentDao.findClassMessByClassesList_1(map);
			}else {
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
			int lessonId = eReqLesson.getLessonId();
			Lesson lesson = lessonDao.findBookIdByLessonID(lessonId);
			if (lesson != null) {
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("uid", eReqUserInfo.getStudentid());
				map.put("courseType", "L");
				map.put("bookId", lesson.getLessonid());
				VUserBook VUserBook1 = resPackageDao.findMyBookByBookID(map);
					
				if (VUserBook1!=null) {
					_3EResMyLessions _3EResMyLessions1 = new _3EResMyLessions();
					ClassHelper.copyProperties(VUserBook1, _3EResMyLessions1);
					_3EResMyLessions1.setPackagename(VUserBook1.getUrl());
					_3EResMyLessions1.setPackagetitle(VUserBook1.getLessonname());
						//拼装资源路径
						String zipName = _3EResMyLessions1.getPackagename();
						if(StringUtils.isBlank(zipName)){
							_3EResMyLessions1.setPackagename("");	
						}else{
							_3EResMyLessions1.setPackagename(ServerConfig.getValue("ALIOSS.CDNURL") + "/" +zipName);
						}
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
		Map<String,Object> map = new HashMap<String , Object>();
    	map.put("_3EReqUserInfo", eReqUserInfo);
    	map.put("classMessageId",eReqClassMessage.getClassmessageid());
    	TXTUtil.getNewInstance().delOneTxt(map);
		
	}
	
	@Override
	public _3EResClassMessage_1 classMessagePhone_1(RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo,_3EReqClassMessage _3eReqClassMessage) throws SysException, BizException, IOException {
		if(_3eReqClassMessage.getStatus()==null || ( !"1".equals(_3eReqClassMessage.getStatus()) && !"2".equals(_3eReqClassMessage.getStatus()))){
			throw new BizException("作业状态不正确");
		}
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
			if ("0".equals(_3eReqUserInfo.getUserType())) {
				map.put("classesList", classesList);
				
				classMessList = studentDao.findClassMessByClassesList(map);
			}else if (hasclassid) {
				map.put("classesId", _3eReqClassMessage.getClassid());
				classMessList = teacherDao.findClassMessByTeacherids(map);
			}else {
				classMessList = new ArrayList<Classmessage>();
			}
			if(classesList!=null)
			{
				for(Classmessage classMess:classMessList){
					_3EResClassMessage _3eResClassMessage = new _3EResClassMessage();
					ClassHelper.copyProperties(classMess, _3eResClassMessage);
					resClassMessList.add(_3eResClassMessage);
				}
			}
		}
		   messageMap.put("_3EReqUserInfo", _3eReqUserInfo);
	       JSONObject jsonObject = TXTUtil.getNewInstance().readTxt(messageMap);
	        Object obj = jsonObject.get("classMessage");
	        JSONArray jsonArray = JSONArray.fromObject(obj.toString());
	        int size = jsonArray.size();
		_3EResClassMessage_1 eResClassMessage_1 = new _3EResClassMessage_1();
		eResClassMessage_1.setList(resClassMessList);
		eResClassMessage_1.setMessageNum(size);
		return eResClassMessage_1;
	}

	@Override
	public void classMessagePhone_2(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo)
			throws IOException, SysException {
		Map<String,Object> map = new HashMap<String,Object>();
    	map.put("_3EReqUserInfo", _3EReqUserInfo);
    	TXTUtil.getNewInstance().delTxtAll(map);
	}

	@Override
	public List<_3EResRankingList>  qxb(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo)
			throws SysException {
		Page page = requestInfo.getPage();
		int total = page.getOffset() + page.getLimit();
		if (total >= 100) {
			if (100 - page.getOffset() <= 0) {
				page.setLimit(0);
			} else {
				page.setLimit(100 - page.getOffset());
			}
		}
		List<_3EResRankingList> list = achivementCacheDao.findUserByQxb(page);
		
		return list;
	}

	@Override
	public List<_3EResRankingList>  qxb_1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo)
			throws SysException {
		Page page1 = new Page();
		page1.setOffset(((Integer.valueOf(requestInfo.getServiceInfo().getPage()))-1)*(Integer.valueOf(requestInfo.getServiceInfo().getPagesize())));
		page1.setLimit(Integer.valueOf(requestInfo.getServiceInfo().getPagesize()));
		Page page = requestInfo.getPage();
		int total = page1.getOffset() + page1.getLimit();
		if (total >= 100) {
			if (100 - page1.getOffset() <= 0) {
				page1.setLimit(0);
			} else {
				page1.setLimit(100 - page1.getOffset());
			}
		}
		int i=-1;
		page.setLimit(100);
		page.setOffset(0);
		List<_3EResRankingList> list = achivementCacheDao.findUserByQxb(page1);
		List<_3EResRankingList> list1 = achivementCacheDao.findUserByQxb(page);
		for (_3EResRankingList tmp : list1) {
			if(_3eReqUserInfo.getStudentid()==tmp.getUid()){
				i = list1.indexOf(tmp)+1;
			}
		}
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
		for (_3EResRankingList tmp : list) {
			tmp.setUuid(_7NClient.genDownLoadUrl(tmp.getUuid(), 0L));
			if(_3eReqUserInfo.getStudentid()==tmp.getUid()){
				i = list.indexOf(tmp)+1;
			}
		}
		for (_3EResRankingList rankingList : list) {
			if (i > 100) {
				rankingList.setIsOnBand(-1);
			}
			rankingList.setIsOnBand(i);
		}
		return list;
	}
}
