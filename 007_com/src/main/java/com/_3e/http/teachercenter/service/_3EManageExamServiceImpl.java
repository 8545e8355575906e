package com._3e.http.teachercenter.service;

import com._3e.cachedao.ClassesCacheDao;
import com._3e.cachedao.PointcaseCacheDao;
import com._3e.cachedao.UserHonorCacheDao;
import com._3e.dao.AdminOperLogDao;
import com._3e.dao.BadgeCaseDao;
import com._3e.dao.BadgeLogDao;
import com._3e.dao.ClassesDao;
import com._3e.dao.ContrastDao;
import com._3e.dao.EmoneyLogDao;
import com._3e.dao.ExamCommDao;
import com._3e.dao.ExamDao;
import com._3e.dao.HearexamDao;
import com._3e.dao.LevelDao;
import com._3e.dao.PointLogDao;
import com._3e.dao.StudentDao;
import com._3e.dao.TeacherDao;
import com._3e.dao.TeacherOwnExamDao;
import com._3e.entity.ClassOwnExam;
import com._3e.entity.ClassOwnHear;
import com._3e.entity.ClassOwnMessage;
import com._3e.entity.Classes;
import com._3e.entity.Classmessage;
import com._3e.entity.Exam;
import com._3e.entity.ExamPaper;
import com._3e.entity.Hearexam;
import com._3e.entity.Hearpaper;
import com._3e.entity.Parameter;
import com._3e.entity.TeacherOwnExam;
import com._3e.http.auth.controller.XiaoXinTongTool;
import com._3e.http.exam.dto._3EReqExamInfo;
import com._3e.http.teachercenter.dto.manageexam.ClassExamPaper;
import com._3e.http.teachercenter.dto.manageexam._3EReqAssignExam;
import com._3e.http.teachercenter.dto.manageexam._3EResExamPaper;
import com._3e.http.teachercenter.dto.manageexam._3EResHearpaper;
import com._3e.newdao.ParameterDao;
import com._3e.newdao.UserOwnLessonDao;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.common.page.Page;
import com.mobile.common.utils.DateUtil;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class _3EManageExamServiceImpl implements _3EManageExamServiceIF {

	@Autowired
	private ExamDao examDao;
	@Autowired
	private HearexamDao hearexamDao;
	@Autowired
	private ClassesDao classesDao;
	@Autowired
	private ClassesCacheDao classesCacheDao;
	@Autowired
	private LevelDao levelDao;
	@Autowired
	private EmoneyLogDao emoneyLogDao;
	@Autowired
	private PointcaseCacheDao pointcaseCacheDao;
	@Autowired
	private PointLogDao pointLogDao;
	@Autowired
	private BadgeCaseDao badgeCaseDao;
	@Autowired
	private BadgeLogDao badgeLogDao;
	@Autowired
	private UserHonorCacheDao userHonorCacheDao;
	@Autowired
	private TeacherOwnExamDao teacherOwnExamDao;
	@Autowired
	private ParameterDao parameterDao;
	@Autowired
	private UserOwnLessonDao userOwnLessonDao;
	@Autowired
	private StudentDao studentDao;
	@Autowired
	private TeacherDao teacherDao;
	@Autowired
	private XiaoXinTongTool xiaoXinTongTool;
	@Autowired
	private ContrastDao contrastDao;
	@Autowired
	private AdminOperLogDao adminOperLogDao;
	@Autowired
	ExamCommDao examCommDao;
	private static Logger log = Logger.getLogger(_3EManageExamServiceImpl.class);
	
	@Override
	public List<_3EResHearpaper> findHearpaper(RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo) throws SysException, BizException {
		
		Map<String, Object> map = new HashMap<String , Object>();
		map.put("teacherId", _3eReqUserInfo.getStudentid());
		map.put("page", null);
		map.put("title", null);
		
		List<Hearpaper> hearPaperList = hearexamDao.findHearpaper(map);
		List<_3EResHearpaper> list = new ArrayList<_3EResHearpaper>();
		
		for(Hearpaper hearpaper : hearPaperList){
			
			_3EResHearpaper _3EResHearpaper = new _3EResHearpaper();
			
			_3EResHearpaper.setTitle(hearpaper.getTitle());
			_3EResHearpaper.setHearpaperid(hearpaper.getHearpaperid());
			_3EResHearpaper.setExamlevel(hearpaper.getExamlevel());
			
			list.add(_3EResHearpaper);
		}
		return list;
	}

	@Override
	public List<_3EResExamPaper> findExampaper(RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo, _3EReqExamInfo _3EReqExamInfo)
			throws SysException, BizException {
		
		Map<String , Object> map = new HashMap<String , Object>();
		map.put("teacherId", _3eReqUserInfo.getStudentid());
		map.put("page", requestInfo.getPage());
		map.put("isoral", _3EReqExamInfo.getIsoral());
		map.put("title", null);
		
		List<ExamPaper> hearPaperList = examDao.findExamPapers(map);
		List<_3EResExamPaper> list = new ArrayList<_3EResExamPaper>();
		
		for(ExamPaper examPaper : hearPaperList){
			
			_3EResExamPaper _3EResHearpaper = new _3EResExamPaper();
			
			_3EResHearpaper.setTitle(examPaper.getTitle());
			_3EResHearpaper.setExampaperid(examPaper.getExampaperid());
			_3EResHearpaper.setExamlevel(examPaper.getExamlevel());
			
			list.add(_3EResHearpaper);
		}
		return list;
	}

	@Override
	public List<_3EResExamPaper> findExampaperV2(RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo, _3EReqExamInfo _3eReqExamInfo) throws SysException, BizException, ParseException {
		List<_3EResExamPaper> list = new ArrayList<_3EResExamPaper>();
		int isOral=_3eReqExamInfo.getIsoral();
		Map<String , Object> map = new HashMap<String , Object>();
		map.put("teacherId", _3eReqUserInfo.getStudentid());
		Page page=new Page();
		page.setOffset(0);
		page.setLimit(2000);
		map.put("paratype", 13);
		map.put("page", page);
		map.put("isoral", isOral);
		map.put("title", null);
		Date date=new Date();
		// 以9月1日为界确定当前学年的起止时间
		Date Time91=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy").format(date)+"-09-01 00:00:00");
		Date startTime=null;
		Date endTime=null;
		if(date.before(Time91) ){
			startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))-1+"-09-01 00:00:00");
			endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))+"-08-31 23:59:59");
		}else{
			startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))+"-09-01 00:00:00");
			endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))+1+"-08-31 23:59:59");
		}

		map.put("startTime", startTime);
		map.put("endTime", endTime);

		List<ClassExamPaper> classExamPapers=examDao.findExampaperByteacherId(map);
		Map<Integer,Set<Long>> integerSetHashMap=new HashMap<Integer, Set<Long>>();
		//遍历班级，并将所有各班级布置过的试卷添加到map中
		for(ClassExamPaper classExamPaper:classExamPapers){
			//取出班级的考试列表
			JSONArray jsonArray= JSONArray.parseArray(classExamPaper.getExampapers());
			for(int i=0;i<jsonArray.size();i++){
				//jsonArray里的每一项是一个map
				Map<String,Object> ma=(Map<String, Object>) jsonArray.get(i);
				//获取试卷id
				Integer paperId= Integer.parseInt(ma.get("paperId").toString());
				//如果map中有此试卷，则在Set集合中添加班级id,没有就添加set集合
				if(integerSetHashMap.containsKey(paperId)){
					Set<Long> longs=integerSetHashMap.get(paperId);
					longs.add(classExamPaper.getClassesId());
					integerSetHashMap.put(paperId,longs);
				}else{
					Set<Long> longs=new HashSet<Long>();
					longs.add(classExamPaper.getClassesId());
					integerSetHashMap.put(paperId,longs);
				}
			}
		}
		//根据老师id查出参数中记录的试卷列表
		Parameter parameter= parameterDao.getParameterByTeacherId(map);
		JSONArray paperIds=null;
		if(parameter!=null){
			String paperIdStr=parameter.getValuestr();
			if(paperIdStr!=null && paperIdStr.length()>0){
				paperIds= JSONObject.parseArray(paperIdStr);
			}
		}
		//找出老师所有试卷
		List<ExamPaper> examPaperList=examDao.findExamPapers(map);
		List<ExamPaper> examPaperList1=new ArrayList<ExamPaper>();
		if(paperIds!=null){
			for(int i=0;i<examPaperList.size();i++){
				for(int j=0;j<paperIds.size();j++){
					int exampaperid=examPaperList.get(i).getExampaperid();
					int paperId=paperIds.getJSONObject(j).getInteger("paperId");
					if(exampaperid==paperId){
						//将参数中列出的试卷存入此集合
						examPaperList1.add(examPaperList.get(i));
					}
				}
			}
		}
		//将参数中列出的试卷从所有试卷中移除
		examPaperList.removeAll(examPaperList1);
		//遍历剩余试卷集合，将方法返回类所需的属性设出来
		for(ExamPaper examPaper : examPaperList){

			_3EResExamPaper _3EResExampaper = new _3EResExamPaper();

			_3EResExampaper.setTitle(examPaper.getTitle());
			_3EResExampaper.setExampaperid(examPaper.getExampaperid());
			_3EResExampaper.setExamlevel(examPaper.getExamlevel());
			_3EResExampaper.setPaperIsOral(examPaper.getIsoral());
            list.add(_3EResExampaper);
	
		}
		//判断各试卷在哪些班级中布置
		for(_3EResExamPaper eResExamPaper:list){
			if(integerSetHashMap.containsKey(eResExamPaper.getExampaperid())){
				eResExamPaper.setAllClass(JSONObject.toJSONString(integerSetHashMap.get(eResExamPaper.getExampaperid())));
			}else{
				eResExamPaper.setAllClass("");
			}
		}
		return list;
	}

	@Override
	public void doAssignhearexam(RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo, _3EReqAssignExam _3eReqAssignExam)
			throws SysException, BizException {

		String paperid = _3eReqAssignExam.getPaperid();
		paperid = paperid.replace("#", "");
		_3eReqAssignExam.setPaperid(paperid);
		
		String examtype = _3eReqAssignExam.getExamtype();
		
		String classesids = _3eReqAssignExam.getClassesids();
		
		String[] claArray = classesids.split(",");
		List<Classes> classesList = new ArrayList<Classes>();
		for(String classesid : claArray){
			Long classesidL = Long.valueOf(classesid);
			Classes classes = classesCacheDao.findClassesByID(classesidL);
			if(classes == null){
				throw new BizException("班级信息不存在："+classesid);
			}
			classesList.add(classes);
		}
		
		Date starttime = null;
		Date endtime = null;
		try {
			starttime = DateUtil.convertStrToDate(_3eReqAssignExam.getStarttime(), "yyyy-MM-dd HH:mm:ss");
			endtime = DateUtil.convertStrToDate(_3eReqAssignExam.getEndtime(), "yyyy-MM-dd HH:mm:ss");
			/*布置考试结束时间不能小于开始时间*/
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if(sdf.parse(String.valueOf(_3eReqAssignExam.getStarttime())).getTime()>sdf.parse(_3eReqAssignExam.getEndtime()).getTime()){
				throw new BizException("结束时间不能在开始时间之前");
			}
			if(sdf.parse(_3eReqAssignExam.getEndtime()).getTime()-sdf.parse(String.valueOf(_3eReqAssignExam.getStarttime())).getTime()<30*60*1000){
				throw new BizException("考试时长不能小于半个小时");
			}
		} catch (BizException e) {
			throw e;
		} catch (Exception e) {
			throw new BizException("时间格式错误");
		}
		
		
		if("H".equals(_3eReqAssignExam.getFenlei())){//布置听力
			Hearexam hearexam = new Hearexam();
			hearexam.setCreated(new Date());
			hearexam.setDescription(_3eReqAssignExam.getDescription());
			hearexam.setEndtime(endtime);
			hearexam.setExamtype(examtype);
			
			hearexam.setHearpaperid(Integer.parseInt(_3eReqAssignExam.getPaperid()));
			hearexam.setIsnetexam(0);
			hearexam.setIsrecommend(0);
			hearexam.setStarttime(starttime);
			hearexam.setTeacherid(_3eReqUserInfo.getStudentid());
			hearexam.setTitle(_3eReqAssignExam.getTitle());
			
			hearexam.setExamid(hearexamDao.getNextSeq());
			
			hearexamDao.doSave(hearexam);
			
			for(Classes classes : classesList){
				ClassOwnHear classOwnHear = new ClassOwnHear();
				classOwnHear.setAreaid(classes.getAreaid());
				classOwnHear.setClassesid(classes.getClassesid());
				classOwnHear.setExamid(hearexam.getExamid());
				classOwnHear.setObjecttype(1);
				hearexamDao.doExamToClasses(classOwnHear);
			}
		}else if ("E".equals(_3eReqAssignExam.getFenlei())
				||"R".equals(_3eReqAssignExam.getFenlei())) {//布置听说
			Exam exam = new Exam();
			exam.setCreated(new Date());
			exam.setDescription(_3eReqAssignExam.getDescription());
			exam.setEndtime(endtime);
			exam.setExamtype(examtype);
			exam.setExampapers(paperid);
			exam.setIsnetexam(0);
			exam.setIsrecommend(0);
			exam.setStarttime(starttime);
			exam.setTeacherid(_3eReqUserInfo.getStudentid());
			exam.setTitle(_3eReqAssignExam.getTitle());
			exam.setIsoral(_3eReqAssignExam.getIsoral());
			
			exam.setExamid(examDao.getNextSeq());
			
			examDao.doSave(exam);
			
			TeacherOwnExam teacherOwnExam = new TeacherOwnExam();
			teacherOwnExam.setTeacherid(_3eReqUserInfo.getStudentid());
			teacherOwnExam.setExamid(exam.getExamid());
			teacherOwnExam.setAreaid(_3eReqUserInfo.getAreaid());
			
			teacherOwnExamDao.doSave(teacherOwnExam);
			
			for(Classes classes : classesList){
				ClassOwnExam classOwnExam = new ClassOwnExam();
				classOwnExam.setAreaid(classes.getAreaid());
				classOwnExam.setExamid(exam.getExamid());
				classOwnExam.setClassesid(classes.getClassesid());
				classOwnExam.setObjecttype(1);
				examDao.doExamToClasses(classOwnExam);
			}
			
		}else{//布置听力
			Hearexam hearexam = new Hearexam();
			hearexam.setCreated(new Date());
			hearexam.setDescription(_3eReqAssignExam.getDescription());
			hearexam.setEndtime(endtime);
			hearexam.setExamtype(examtype);
			
			hearexam.setHearpaperid(Integer.parseInt(_3eReqAssignExam.getPaperid()));
			hearexam.setIsnetexam(0);
			hearexam.setIsrecommend(0);
			hearexam.setStarttime(starttime);
			hearexam.setTeacherid(_3eReqUserInfo.getStudentid());
			hearexam.setTitle(_3eReqAssignExam.getTitle());
			
			hearexam.setExamid(hearexamDao.getNextSeq());
			
			hearexamDao.doSave(hearexam);
			
			for(Classes classes : classesList){
				ClassOwnHear classOwnHear = new ClassOwnHear();
				classOwnHear.setAreaid(classes.getAreaid());
				classOwnHear.setClassesid(classes.getClassesid());
				classOwnHear.setExamid(hearexam.getExamid());
				classOwnHear.setObjecttype(1);
				hearexamDao.doExamToClasses(classOwnHear);
			}
		}
		
		Classmessage classmessage = new Classmessage();
		classmessage.setAreaid(_3eReqUserInfo.getAreaid());
		StringBuffer content = new StringBuffer("");
		content.append("已布置了");
		if("S".equals(_3eReqAssignExam.getExamtype())){
			content.append("模拟");
		}else{
			content.append("正式");
		}
		if("H".equals(_3eReqAssignExam.getFenlei())){
			content.append("听力");
		}else if("E".equals(_3eReqAssignExam.getFenlei())
				||"R".equals(_3eReqAssignExam.getFenlei())){
				
				if(_3eReqAssignExam.getIsoral()==0){
					content.append("听说");
				}else{
					content.append("口语");
				}
		}else{
			content.append("听力");
		}
		content.append("考试："+_3eReqAssignExam.getTitle()+"。"+"时间为：");
		content.append(_3eReqAssignExam.getStarttime()+"--"+_3eReqAssignExam.getEndtime());
		classmessage.setContent(content.toString());
		classmessage.setCreated(new Date());
		classmessage.setStarttime(starttime);
		classmessage.setEndtime(endtime);
		classmessage.setStatus(1);
		classmessage.setTeacherid(_3eReqUserInfo.getStudentid());
		classmessage.setClassmessageid(classesDao.getNextSeqClassmessage());
		classesDao.doPublishClassNotice(classmessage);
		for(Classes classes : classesList){
			ClassOwnMessage classOwnMessage = new ClassOwnMessage();
	        classOwnMessage.setAreaid(_3eReqUserInfo.getAreaid());
	        classOwnMessage.setClassesid(classes.getClassesid());
	        classOwnMessage.setClassmessageid(classmessage.getClassmessageid());
	        classesDao.doClassMessageLink(classOwnMessage);
		}
	}

}
