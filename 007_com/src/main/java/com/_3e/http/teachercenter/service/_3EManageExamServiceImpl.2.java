package com._3e.http.teachercenter.service;

import com._3e.cachedao.ClassesCacheDao;
import com._3e.common.utils.TimeTool;
import com._3e.common.utils._3EUtil;
import com._3e.dao.AdminOperLogDao;
import com._3e.dao.ClassesDao;
import com._3e.dao.ContrastDao;
import com._3e.dao.ExamDao;
import com._3e.dao.HearexamDao;
import com._3e.dao.TeacherDao;
import com._3e.dao.TeacherOwnExamDao;
import com._3e.entity.AdminOperLog;
import com._3e.entity.ClassOwnExam;
import com._3e.entity.ClassOwnHear;
import com._3e.entity.ClassOwnMessage;
import com._3e.entity.Classes;
import com._3e.entity.Classmessage;
import com._3e.entity.Contrast;
import com._3e.entity.Exam;
import com._3e.entity.Hearexam;
import com._3e.entity.Teacher;
import com._3e.entity.TeacherOwnExam;
import com._3e.http.auth.controller.XiaoXinTongTool;
import com._3e.http.teachercenter.dto.manageexam._3EReqAssignExam;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.DateUtil;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class _3EManageExamServiceImpl implements _3EManageExamServiceIF {

	
	@Autowired
	private ExamDao examDao;// 考试
	
	@Autowired
	private HearexamDao hearexamDao;// 听力考试
	
	@Autowired
	private ClassesDao classesDao;// 班级
	
	/**
	 * @TE 缓存dao
	 * @作用 通过classesid获取班级信息
	 */
	@Autowired
	private ClassesCacheDao classesCacheDao;// 班级cache
	
	@Autowired
	private TeacherOwnExamDao teacherOwnExamDao;// 老师考试
	
	/**
	 * @TE Dao
	 * @作用 用来获取当前登入教师的信息
	 */
	@Autowired
	private TeacherDao teacherDao;
	
	@Autowired
	private XiaoXinTongTool xiaoXinTongTool;
	
	/**
	 * @TE dao
	 * @作用 用来根据班级id查到contrast里的sourceId
	 */
	@Autowired
	private ContrastDao contrastDao;
	
	/**
	 * @TE dao
	 * @作用 管理后台操作日志：用于记录超级教师布置作业
	 */
	@Autowired
	private AdminOperLogDao adminOperLogDao;	// 管理后台操作日志
	
	/**
	 * 自身log，log4j输出
	 */
	private static Logger log=Logger.getLogger(_3EManageExamServiceImpl.class);
	
	/**
	 * @作用 布置考试：超级教师按班级所属老师分组布置并记录操作日志，普通教师直接布置给所选班级
	 */
	@Override
	public void doAssignhearexamV2(RequestInfo requestInfo, _3EReqUserInfo user,
			_3EReqAssignExam _3eReqAssignExam) throws SysException, BizException {

		/**
		 * @TE 当前登入教师的信息
		 * @作用 来判断当前登入的老师是否是超级老师
		 */
		Teacher byId = teacherDao.findById(user.getStudentid());
		
		/*===================================================老师是超级老师的逻辑===================================================*/
		if (byId.getIssuper() == 1) {	// 要批量处理，按班级所属老师分别布置
		
		// 是否是口语
		int isOral = _3eReqAssignExam.getIsoral();
		String paperid = _3eReqAssignExam.getPaperid();
		// 把试卷字符串中的"#"号去掉
		paperid = paperid.replace("#", "");
		_3eReqAssignExam.setPaperid(paperid);
		// 将试卷ID字符串转换为JSON数组
		JSONArray jArray = JSONObject.parseArray(paperid);
		// 获取考试卷的数量
		int examPaperCount = jArray.size();
		// 考试类型N正式、S练习
		String examtype = _3eReqAssignExam.getExamtype();
		
		String classesids = _3eReqAssignExam.getClassesids();
		
		/**
		 * @TE 用来存储所选班级信息
		 * @作用 来批量处理
		 */
		List<Classes> classesList = new ArrayList<>();
		for (String classesid : classesids.split(",")) {
			Long classesidL = Long.valueOf(classesid);
			Classes classes = classesCacheDao.findClassesByID(classesidL);
			if (classes == null) {
				throw new BizException("\u73ed\u7ea7\u4fe1\u606f\u4e0d\u5b58\u5728\uff1a" + classesid);
			}
			
			/**
			 * @TE classes是用来判断查到的班级是否为空
			 * @作用 不为空就存到classesList里
			 */
			classesList.add(classes);
		}
		
		/**
		 * @用来 把班级按老师进行分组
		 */
		Map<Long, List<Classes>> teacherClassesMap = classesList.stream()
				.collect(Collectors.groupingBy(Classes::getTeacherid));
		
		for (Long teacherId : teacherClassesMap.keySet()) {
			List<Classes> teacherClasses = teacherClassesMap.get(teacherId);
			// 开始时间
			Date starttime = null;
			// 结束时间
			Date endtime = null;
			try {
				starttime = DateUtil.convertStrToDate(_3eReqAssignExam.getStarttime(), "yyyy-MM-dd HH:mm:ss");
				endtime = DateUtil.convertStrToDate(_3eReqAssignExam.getEndtime(), "yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				if(sdf.parse(String.valueOf(_3eReqAssignExam.getStarttime())).getTime() > sdf.parse(_3eReqAssignExam.getEndtime()).getTime()){
					throw new BizException("\u7ed3\u675f\u65f6\u95f4\u4e0d\u80fd\u5728\u5f00\u59cb\u65f6\u95f4\u4e4b\u524d");
				}
				if(sdf.parse(_3eReqAssignExam.getEndtime()).getTime() - sdf.parse(String.valueOf(_3eReqAssignExam.getStarttime())).getTime() < 30*60*1000){
					throw new BizException("\u8003\u8bd5\u65f6\u957f\u4e0d\u80fd\u5c0f\u4e8e\u534a\u4e2a\u5c0f\u65f6");
				}
			} catch (BizException e) {
				throw e;
			} catch (Exception e) {
				throw new BizException("\u65f6\u95f4\u683c\u5f0f\u9519\u8bef");
			}
			String title = _3eReqAssignExam.getTitle();
			// 替换特殊字符
			title = _3EUtil.replace(title);

			// 是否是口语考试，是否是听力试题
			if (isOral == 2 && _3eReqAssignExam.getPaperIsOral() == -1) {//2 是听力
				/**
				 * 听力布置考试直接存Hearexam表
				 */
				// 试测
				Hearexam hearexam = new Hearexam();
				hearexam.setCreated(new Date());
				hearexam.setDescription(_3eReqAssignExam.getDescription());// 描述
				hearexam.setEndtime(endtime);
				hearexam.setExamtype(examtype);
				hearexam.setHearpaperid(jArray.getJSONObject(0).getIntValue("paperId"));
				hearexam.setIsnetexam(0);
				hearexam.setIsrecommend(0);
				hearexam.setStarttime(starttime);
				hearexam.setTeacherid(teacherId);
				hearexam.setTitle(title);
				hearexam.setExamid(hearexamDao.getNextSeq());

				// 保存试测
				hearexamDao.doSave(hearexam);

				if(user.getSource() == 16){
					try {
						//布置作业调用校信通接口
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("source", 16);
						map.put("type", 3);
						//过滤掉为空的班级及班级id为0的情况
						map.put("targetIds", classesList.stream().filter(classes -> classes!=null && classes.getClassesid()!=0L).map(Classes::getClassesid).collect(Collectors.toList()));
						List<Contrast> contrastList = contrastDao.getContrastList(map);
						StringBuilder sourceIdStr = new StringBuilder();
						for(int i =0;i<contrastList.size();i++){
							Contrast contrast = contrastList.get(i);
							if(contrast != null && contrast.getSourceId() != null){
								if(sourceIdStr.length() > 0){
									sourceIdStr.append(",");
								}
								sourceIdStr.append(contrast.getSourceId());
							}
						}
						org.json.JSONObject jsonObject = new org.json.JSONObject();
						jsonObject.put("homeworkName", hearexam.getTitle());
						jsonObject.put("noticeType", 1);
						jsonObject.put("srcAccount", user.getRecognizecode());
						jsonObject.put("destUnitIds", sourceIdStr.toString());
						xiaoXinTongTool.sendMessageHandler(jsonObject);
					}catch (Exception e){
						// 报错用log4j输出
						log.error("\u6821\u4fe1\u901a\u53d1\u77ed\u4fe1\u8c03\u7528\u62a5\u9519:"+e);
					}
				}
				
				/**
				 * @作用 将该操作作个日志记录，记作：谁，什么时候做了什么事，该事对哪些数据有影响
				 */
				AdminOperLog adminOperLog = new AdminOperLog();
				adminOperLog.setAdminId(user.getStudentid());// 超级教师id
				adminOperLog.setType(14);// 14超级教师布置同步测作业
				adminOperLog.setCreated(TimeTool.nowDateTime());// 布置作业时间
				adminOperLog.setDescription("\u8d85\u7ea7\u6559\u5e08\u5e03\u7f6e\u540c\u6b65\u6d4b\u4f5c\u4e1a:"+hearexam.getExamid());	// 描述
				adminOperLogDao.doSave(adminOperLog);// 存日志
				
				// 发布给班级
				for (Classes classes : teacherClasses) {
					ClassOwnHear classOwnHear = new ClassOwnHear();
					classOwnHear.setAreaid(classes.getAreaid());
					classOwnHear.setClassesid(classes.getClassesid());
					classOwnHear.setExamid(hearexam.getExamid());
					classOwnHear.setObjecttype(1);// 1主动登录
					hearexamDao.doExamToClasses(classOwnHear);// 将考试关联到班级
				}
				
			} else {// 其他考试类型存Exam表
				Exam exam = new Exam();
				exam.setExampapercount(examPaperCount);
				exam.setCreated(new Date());
				exam.setDescription(_3eReqAssignExam.getDescription());// 描述
				/**
				 * @TE 调用的时候来接
				 * @作用 假如客户端布置作业的时候指定了考试的开考时间，则根据该时间开考
				 */
				exam.setAssignTime(_3eReqAssignExam.getAssignTime());
				exam.setEndtime(endtime);
				exam.setExamtype(examtype);
				exam.setExampapers(paperid);
				exam.setIsnetexam(0);
				exam.setIsrecommend(0);
				exam.setStarttime(starttime);
				exam.setTeacherid(teacherId);
				exam.setTitle(title);
				exam.setIsoral(isOral);
				exam.setExamid(examDao.getNextSeq());// 查跟新Sequence，exam_id_seq表跟新值
				exam.setType(_3eReqAssignExam.getType()); //0同步课堂  1学习堂
				// 保存考试
				examDao.doSave(exam);

				if(user.getSource() == 16){
					try {
						//布置作业调用校信通接口
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("source", 16);
						map.put("type", 3);
						//过滤掉为空的班级及班级id为0的情况
						map.put("targetIds", classesList.stream().filter(classes -> classes!=null && classes.getClassesid()!=0L).map(Classes::getClassesid).collect(Collectors.toList()));
						List<Contrast> contrastList = contrastDao.getContrastList(map);
						StringBuilder sourceIdStr = new StringBuilder();
						for(int i =0;i<contrastList.size();i++){
							Contrast contrast = contrastList.get(i);
							if(contrast != null && contrast.getSourceId() != null){
								if(sourceIdStr.length() > 0){
									sourceIdStr.append(",");
								}
								sourceIdStr.append(contrast.getSourceId());
							}
						}
						org.json.JSONObject jsonObject = new org.json.JSONObject();
						jsonObject.put("homeworkName", exam.getTitle());
						jsonObject.put("noticeType", 1);
						jsonObject.put("srcAccount", user.getRecognizecode());
						jsonObject.put("destUnitIds", sourceIdStr.toString());
						xiaoXinTongTool.sendMessageHandler(jsonObject);
					}catch (Exception e){
						//报错用log4j输出
						log.error("\u6821\u4fe1\u901a\u53d1\u77ed\u4fe1\u8c03\u7528\u62a5\u9519:"+e);
					}
				}
				
				/**
				 * @作用 将该操作作个日志记录，记作：谁，什么时候做了什么事，该事对哪些数据有影响
				 */
				AdminOperLog adminOperLog = new AdminOperLog();
				adminOperLog.setAdminId(user.getStudentid());// 超级教师id
				adminOperLog.setType(14);//14超级教师布置同步测作业
				adminOperLog.setCreated(TimeTool.nowDateTime());// 布置作业时间
				adminOperLog.setDescription("\u8d85\u7ea7\u6559\u5e08\u5e03\u7f6e\u540c\u6b65\u6d4b\u4f5c\u4e1a:"+exam.getExamid());	// 描述
				adminOperLogDao.doSave(adminOperLog);// 存日志

				// 老师教师考试
				TeacherOwnExam teacherOwnExam = new TeacherOwnExam();
				teacherOwnExam.setTeacherid(teacherId);
				teacherOwnExam.setExamid(exam.getExamid());
				teacherOwnExam.setAreaid(teacherClasses.get(0).getAreaid());
				teacherOwnExamDao.doSave(teacherOwnExam);
				// 发布给班级
				for (Classes classes : teacherClasses) {
					ClassOwnExam classOwnExam = new ClassOwnExam();
					classOwnExam.setAreaid(classes.getAreaid());
					classOwnExam.setExamid(exam.getExamid());
					classOwnExam.setClassesid(classes.getClassesid());
					classOwnExam.setObjecttype(1);// 1主动登录
					examDao.doExamToClasses(classOwnExam);// 将考试关联到班级
				}
			}

			// 布置考试活动
			// 班级活动
			Classmessage classmessage = new Classmessage();
			classmessage.setAreaid(teacherClasses.get(0).getAreaid());
			StringBuffer content = new StringBuffer("");
			content.append("\u5df2\u5e03\u7f6e\u4e86");
			if ("S".equals(_3eReqAssignExam.getExamtype())) {
				content.append("\u6a21\u62df");
			} else {
				content.append("\u6b63\u5f0f");
			}

			if (isOral == 0) {
				content.append("\u542c\u8bf4");
			} else if (isOral == 1) {
				content.append("\u53e3\u8bed");
			}
            else if (isOral == 2) {
                content.append("\u542c\u529b");
            }
			else if (isOral == 3) {
				content.append("\u540c\u6b65\u8bad\u7ec3");
			}
			content.append("\u8003\u8bd5\uff1a" + _3eReqAssignExam.getTitle() + "\u3002\u65f6\u95f4\u4e3a\uff1a");
			content.append(_3eReqAssignExam.getStarttime() + "--" + _3eReqAssignExam.getEndtime());
			classmessage.setContent(content.toString());
			classmessage.setCreated(new Date());
			classmessage.setStarttime(starttime);
			classmessage.setEndtime(endtime);
			classmessage.setStatus(1);
			classmessage.setTeacherid(teacherId);
			classmessage.setClassmessageid(classesDao.getNextSeqClassmessage());// 查message_id_seq，classmessage_id_seq表新增记录
			classmessage.setIsexam(1);// 0作业 1考试
			// 保存考试活动到班级活动
			classesDao.doPublishClassNotice(classmessage);
			for (Classes classes : teacherClasses) {
				ClassOwnMessage classOwnMessage = new ClassOwnMessage();
				classOwnMessage.setAreaid(classes.getAreaid());
				classOwnMessage.setClassesid(classes.getClassesid());
				classOwnMessage.setClassmessageid(classmessage.getClassmessageid());

				classesDao.doClassMessageLink(classOwnMessage);
			}

			// 清除班级考试缓存
			for (Classes classes : teacherClasses) {
				String key;
				key = "pad_classownexam_" + classes.getClassesid() + "_" + _3eReqAssignExam.getType();
				if (CacheHelper.hasKey(key)) {
					CacheHelper.del(key);
				}
			}
		}
		}
		/*===================================================老师不是超级老师的逻辑===================================================*/
		else{// 直接布置给所选班级
			
		// 是否是口语
		int isOral = _3eReqAssignExam.getIsoral();
		String paperid = _3eReqAssignExam.getPaperid();
		// 把试卷字符串中的"#"号去掉
		paperid = paperid.replace("#", "");
		_3eReqAssignExam.setPaperid(paperid);
		// 将试卷ID字符串转换为JSON数组
		JSONArray jArray = JSONObject.parseArray(paperid);
		// 获取考试卷的数量
		int examPaperCount = jArray.size();
		// 考试类型N正式、S练习
		String examtype = _3eReqAssignExam.getExamtype();
		
		String classesids = _3eReqAssignExam.getClassesids();
		
		/**
		 * @TE 用来存储所选班级信息
		 * @作用 来批量处理
		 */
		List<Classes> classesList = new ArrayList<>();
		for (String classesid : classesids.split(",")) {
			Long classesidL = Long.valueOf(classesid);
			Classes classes = classesCacheDao.findClassesByID(classesidL);
			if (classes == null) {
				throw new BizException("\u73ed\u7ea7\u4fe1\u606f\u4e0d\u5b58\u5728\uff1a" + classesid);
			}
			
			/**
			 * @TE classes是用来判断查到的班级是否为空
			 * @作用 不为空就存到classesList里
			 */
			classesList.add(classes);
		}

		// 开始时间
		Date starttime = null;
		// 结束时间
		Date endtime = null;
		try {
			starttime = DateUtil.convertStrToDate(_3eReqAssignExam.getStarttime(), "yyyy-MM-dd HH:mm:ss");
			endtime = DateUtil.convertStrToDate(_3eReqAssignExam.getEndtime(), "yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if(sdf.parse(String.valueOf(_3eReqAssignExam.getStarttime())).getTime() > sdf.parse(_3eReqAssignExam.getEndtime()).getTime()){
				throw new BizException("\u7ed3\u675f\u65f6\u95f4\u4e0d\u80fd\u5728\u5f00\u59cb\u65f6\u95f4\u4e4b\u524d");
			}
			if(sdf.parse(_3eReqAssignExam.getEndtime()).getTime() - sdf.parse(String.valueOf(_3eReqAssignExam.getStarttime())).getTime() < 30*60*1000){
				throw new BizException("\u8003\u8bd5\u65f6\u957f\u4e0d\u80fd\u5c0f\u4e8e\u534a\u4e2a\u5c0f\u65f6");
			}
		} catch (BizException e) {
			throw e;
		} catch (Exception e) {
			throw new BizException("\u65f6\u95f4\u683c\u5f0f\u9519\u8bef");
		}
		String title = _3eReqAssignExam.getTitle();
		// 替换特殊字符
		title = _3EUtil.replace(title);

		// 是否是口语考试，是否是听力试题
		if (isOral == 2 && _3eReqAssignExam.getPaperIsOral() == -1) {//2 是听力
			/**
			 * 听力布置考试直接存Hearexam表
			 */
			// 试测
			Hearexam hearexam = new Hearexam();
			hearexam.setCreated(new Date());
			hearexam.setDescription(_3eReqAssignExam.getDescription());// 描述
			hearexam.setEndtime(endtime);
			hearexam.setExamtype(examtype);
			hearexam.setHearpaperid(jArray.getJSONObject(0).getIntValue("paperId"));
			hearexam.setIsnetexam(0);
			hearexam.setIsrecommend(0);
			hearexam.setStarttime(starttime);
			hearexam.setTeacherid(user.getStudentid());
			hearexam.setTitle(title);
			hearexam.setExamid(hearexamDao.getNextSeq());

			// 保存试测
			hearexamDao.doSave(hearexam);

			if(user.getSource() == 16){
				try {
					//布置作业调用校信通接口
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("source", 16);
					map.put("type", 3);
					//过滤掉为空的班级及班级id为0的情况
					map.put("targetIds", classesList.stream().filter(classes -> classes!=null && classes.getClassesid()!=0L).map(Classes::getClassesid).collect(Collectors.toList()));
					List<Contrast> contrastList = contrastDao.getContrastList(map);
					StringBuilder sourceIdStr = new StringBuilder();
					for(int i =0;i<contrastList.size();i++){
						Contrast contrast = contrastList.get(i);
						if(contrast != null && contrast.getSourceId() != null){
							if(sourceIdStr.length() > 0){
								sourceIdStr.append(",");
							}
							sourceIdStr.append(contrast.getSourceId());
						}
					}
					org.json.JSONObject jsonObject = new org.json.JSONObject();
					jsonObject.put("homeworkName", hearexam.getTitle());
					jsonObject.put("noticeType", 1);
					jsonObject.put("srcAccount", user.getRecognizecode());
					jsonObject.put("destUnitIds", sourceIdStr.toString());
					xiaoXinTongTool.sendMessageHandler(jsonObject);
				}catch (Exception e){
					// 报错用log4j输出
					log.error("\u6821\u4fe1\u901a\u53d1\u77ed\u4fe1\u8c03\u7528\u62a5\u9519:"+e);
				}
			}

			// 发布给班级
			for (Classes classes : classesList) {
				ClassOwnHear classOwnHear = new ClassOwnHear();
				classOwnHear.setAreaid(classes.getAreaid());
				classOwnHear.setClassesid(classes.getClassesid());
				classOwnHear.setExamid(hearexam.getExamid());
				classOwnHear.setObjecttype(1);// 1主动登录
				hearexamDao.doExamToClasses(classOwnHear);// 将考试关联到班级
			}


		} else {// 其他考试类型存Exam表
			Exam exam = new Exam();
			exam.setExampapercount(examPaperCount);
			exam.setCreated(new Date());
			exam.setDescription(_3eReqAssignExam.getDescription());// 描述
			/**
			 * @TE 调用的时候来接
			 * @作用 假如手机端布置作业的时候指定了考试的开考时间，则根据该时间开考，如果没有指定，则根据系统当前时间来开考
			 */
			exam.setAssignTime(_3eReqAssignExam.getAssignTime());
			exam.setEndtime(endtime);
			exam.setExamtype(examtype);
			exam.setExampapers(paperid);
			exam.setIsnetexam(0);
			exam.setIsrecommend(0);
			exam.setStarttime(starttime);
			exam.setTeacherid(user.getStudentid());
			exam.setTitle(title);
			exam.setIsoral(isOral);
			exam.setExamid(examDao.getNextSeq());// 查跟新Sequence，exam_id_seq表跟新值
			exam.setType(_3eReqAssignExam.getType()); //0同步课堂  1学习堂
			// 保存考试
			examDao.doSave(exam);

			if(user.getSource() == 16){
				try {
					//布置作业调用校信通接口
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("source", 16);
					map.put("type", 3);
					//过滤掉为空的班级及班级id为0的情况
					map.put("targetIds", classesList.stream().filter(classes -> classes!=null && classes.getClassesid()!=0L).map(Classes::getClassesid).collect(Collectors.toList()));
					List<Contrast> contrastList = contrastDao.getContrastList(map);
					StringBuilder sourceIdStr = new StringBuilder();
					for(int i =0;i<contrastList.size();i++){
						Contrast contrast = contrastList.get(i);
						if(contrast != null && contrast.getSourceId() != null){
							if(sourceIdStr.length() > 0){
								sourceIdStr.append(",");
							}
							sourceIdStr.append(contrast.getSourceId());
						}
					}
					org.json.JSONObject jsonObject = new org.json.JSONObject();
					jsonObject.put("homeworkName", exam.getTitle());
					jsonObject.put("noticeType", 1);
					jsonObject.put("srcAccount", user.getRecognizecode());
					jsonObject.put("destUnitIds", sourceIdStr.toString());
					xiaoXinTongTool.sendMessageHandler(jsonObject);
				}catch (Exception e){
					//报错用log4j输出
					log.error("\u6821\u4fe1\u901a\u53d1\u77ed\u4fe1\u8c03\u7528\u62a5\u9519:"+e);
				}
			}

			// 老师教师考试
			TeacherOwnExam teacherOwnExam = new TeacherOwnExam();
			teacherOwnExam.setTeacherid(user.getStudentid());
			teacherOwnExam.setExamid(exam.getExamid());
			teacherOwnExam.setAreaid(user.getAreaid());
			teacherOwnExamDao.doSave(teacherOwnExam);
			// 发布给班级
			for (Classes classes : classesList) {
				ClassOwnExam classOwnExam = new ClassOwnExam();
				classOwnExam.setAreaid(classes.getAreaid());
				classOwnExam.setExamid(exam.getExamid());
				classOwnExam.setClassesid(classes.getClassesid());
				classOwnExam.setObjecttype(1);// 1主动登录
				examDao.doExamToClasses(classOwnExam);// 将考试关联到班级
			}
		}

		// 布置考试活动
		// 班级活动
		Classmessage classmessage = new Classmessage();
		classmessage.setAreaid(user.getAreaid());
		StringBuffer content = new StringBuffer("");
		content.append("\u5df2\u5e03\u7f6e\u4e86");
		if ("S".equals(_3eReqAssignExam.getExamtype())) {
			content.append("\u6a21\u62df");
		} else {
			content.append("\u6b63\u5f0f");
		}

		if (isOral == 0) {
			content.append("\u542c\u8bf4");
		} else if (isOral == 1) {
			content.append("\u53e3\u8bed");
		}
		else if (isOral == 2) {
			content.append("\u542c\u529b");
		}
		else if (isOral == 3) {
			content.append("\u540c\u6b65\u8bad\u7ec3");
		}
		content.append("\u8003\u8bd5\uff1a" + _3eReqAssignExam.getTitle() + "\u3002\u65f6\u95f4\u4e3a\uff1a");
		content.append(_3eReqAssignExam.getStarttime() + "--" + _3eReqAssignExam.getEndtime());
		classmessage.setContent(content.toString());
		classmessage.setCreated(new Date());
		classmessage.setStarttime(starttime);
		classmessage.setEndtime(endtime);
		classmessage.setStatus(1);
		classmessage.setTeacherid(user.getStudentid());
		classmessage.setClassmessageid(classesDao.getNextSeqClassmessage());// 查message_id_seq，classmessage_id_seq表新增记录
		classmessage.setIsexam(1);// 0作业 1考试
		// 保存考试活动到班级活动
		classesDao.doPublishClassNotice(classmessage);
		for (Classes classes : classesList) {
			ClassOwnMessage classOwnMessage = new ClassOwnMessage();
			classOwnMessage.setAreaid(user.getAreaid());
			classOwnMessage.setClassesid(classes.getClassesid());
			classOwnMessage.setClassmessageid(classmessage.getClassmessageid());

			classesDao.doClassMessageLink(classOwnMessage);
		}

		// 清除班级考试缓存
		for (Classes classes : classesList) {
			String key;
			key = "pad_classownexam_" + classes.getClassesid() + "_" + _3eReqAssignExam.getType();
			if (CacheHelper.hasKey(key)) {
				CacheHelper.del(key);
			}
		}
	}


	}
}
