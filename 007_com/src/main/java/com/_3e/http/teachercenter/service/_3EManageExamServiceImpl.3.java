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
	private ExamDao examDao;
	@Autowired
	private HearexamDao hearexamDao;
	@Autowired
	private ClassesDao classesDao;
	@Autowired
	private ClassesCacheDao classesCacheDao;
	@Autowired
	private TeacherOwnExamDao teacherOwnExamDao;
	@Autowired
	private TeacherDao teacherDao;
	@Autowired
	private XiaoXinTongTool xiaoXinTongTool;
	@Autowired
	private ContrastDao contrastDao;
	@Autowired
	private AdminOperLogDao adminOperLogDao;

	private static Logger log = Logger.getLogger(_3EManageExamServiceImpl.class);

	@Override
	public void doAssignhearexamV3(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignExam _3eReqAssignExam) throws SysException, BizException
	{
		/**
		 * 超级教师布置考试逻辑
		 */
		Teacher byId = teacherDao.findById(_3eReqUserInfo.getStudentid());
		if(byId.getIssuper() == 1) {
			int isOral = _3eReqAssignExam.getIsoral();
			List<Exam> exllist = new ArrayList<Exam>();
			/////////////////////  教师布置考试逻辑调用开始   ///////////////////
			// 从页面获得的新的试卷Id
			String paperid = _3eReqAssignExam.getPaperid();
			paperid = paperid.replace("#", "");
			_3eReqAssignExam.setPaperid(paperid);
			JSONArray jArray = JSONObject.parseArray(paperid);
			// 试卷数量
			int examPaperCount = jArray.size();
			String examtype = _3eReqAssignExam.getExamtype();
			String classesids = _3eReqAssignExam.getClassesids();
			List<Classes> classesList = new ArrayList<>();
			for (String classesid : classesids.split(",")) {
				Long classesidL = Long.valueOf(classesid).longValue();
				Classes classes = classesCacheDao.findClassesByID(classesidL);
				if (classes == null) {
					throw new BizException("班级信息不存在：" + classesid);
				}
				classesList.add(classes);
			}
			Map<Long, List<Classes>> teacherClassesMap = classesList.stream().collect(Collectors.groupingBy(Classes::getTeacherid));
			for (Long teacherId : teacherClassesMap.keySet()) {
				List<Classes> teacherClasses = teacherClassesMap.get(teacherId);
				Date starttime = null;
				Date endtime = null;

				try {
					starttime =DateUtil.convertStrToDate(_3eReqAssignExam.getStarttime(), "yyyy-MM-dd HH:mm:ss");
					endtime = DateUtil.convertStrToDate(_3eReqAssignExam.getEndtime(), "yyyy-MM-dd HH:mm:ss");
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

					// 结束时间不能在开始时间之前
					if(sdf.parse(String.valueOf(_3eReqAssignExam.getStarttime())).getTime() > sdf.parse(_3eReqAssignExam.getEndtime()).getTime()){
						throw new BizException("结束时间不能在开始时间之前");

					}
					// 考试时长不能小于半个小时  30*60*1000
					if(sdf.parse(_3eReqAssignExam.getEndtime()).getTime()-sdf.parse(String.valueOf(_3eReqAssignExam.getStarttime())).getTime()<1800000){
						throw new BizException("考试时长不能小于半个小时");
					}
				} catch (BizException e) {
					throw e;
				} catch (Exception e) {
					// 时间格式错误
					// 返回错误信息
					throw new BizException("时间格式错误");
				}

				for (int i = 0; i < examPaperCount; i++) {
					if(isOral == 2 && _3eReqAssignExam.getPaperIsOral() == -1) {
						Hearexam hearexam = new Hearexam();
						Exam exam = new Exam();
						JSONArray objects = new JSONArray();
						JSONObject jsonObject = new JSONObject();

						String paperId = jArray.getJSONObject(i).getString("paperId");
						String s = String.valueOf(paperId);
						String flag = s.substring(0,1);
						String pid = s.substring(1,s.length());
						jsonObject.put("paperId",pid);
						objects.add(jsonObject);

						String sss = objects.toString();
						if(flag.equals("1")) {
							// 判断为听力试卷存听力试卷  1开头的存听力试卷
							hearexam.setCreated(new Date());
							hearexam.setDescription(_3eReqAssignExam.getDescription());
							hearexam.setEndtime(endtime);
							hearexam.setExamtype(examtype);
							hearexam.setHearpaperid(Integer.parseInt(pid));
							hearexam.setIsnetexam(0);
							hearexam.setIsrecommend(0);
							hearexam.setStarttime(starttime);
							hearexam.setTeacherid(teacherId);
							if (examPaperCount == 1) {
								hearexam.setTitle(_3EUtil.replace(_3eReqAssignExam.getTitle()));
							} else {
								// 为多张试卷 自动加(编号)
								hearexam.setTitle(_3EUtil.replace(_3eReqAssignExam.getTitle()) + (1+i));
							}
							hearexam.setExamid(hearexamDao.getNextSeq());
							hearexamDao.doSave(hearexam);
							if (_3eReqUserInfo.getSource() == 16) {
								try {
									Map<String, Object> map = new HashMap<>();
									map.put("source",16);//教学系统
									map.put("type",3);//班级
									map.put("targetIds",classesList.stream().filter(classes -> classes!=null && classes.getClassesid()!=0l).map(Classes::getClassesid).collect(Collectors.toList()));
									List<Contrast> contrastList = contrastDao.getContrastList(map);
									StringBuilder sourceIdStr = new StringBuilder(); //可能会有空指针问题
									for (int k = 0; k < contrastList.size(); k++) {
										Contrast contrast = contrastList.get(k);
										if (contrast!=null && contrast.getSourceId()!=null) {
											if (sourceIdStr.length() > 0) {
												sourceIdStr.append(",");
											}
											sourceIdStr.append(contrast.getSourceId());
										}
									}
									org.json.JSONObject jsonObjectXXT = new org.json.JSONObject();
									jsonObjectXXT.put("homeworkName",hearexam.getTitle());
									jsonObjectXXT.put("noticeType",1);//作业
									jsonObjectXXT.put("srcAccount",_3eReqUserInfo.getRecognizecode());
									jsonObjectXXT.put("destUnitIds",sourceIdStr.toString());
									xiaoXinTongTool.sendMessageHandler(jsonObjectXXT);
								} catch (Exception e) {
									log.error("校信通发短信调用报错:" + e);
								}
							}
							// 操作日志记录
						AdminOperLog adminOperLog = new AdminOperLog();
						adminOperLog.setAdminId(_3eReqUserInfo.getStudentid());
						adminOperLog.setType(14);
						adminOperLog.setCreated(TimeTool.nowDateTime());
						adminOperLog.setDescription("超级教师布置同步测作业:" + hearexam.getExamid());
						adminOperLogDao.doSave(adminOperLog);
							// 班级同样有考试和听力考试两个关联表  在这里面触发听力任务
							// 班级去关联 听力考试
							for (Classes classes:teacherClasses) {
								ClassOwnHear classOwnHear = new ClassOwnHear();
								classOwnHear.setAreaid(classes.getAreaid());
								classOwnHear.setClassesid(classes.getClassesid());
								classOwnHear.setExamid(hearexam.getExamid());
								classOwnHear.setObjecttype(1);
								hearexamDao.doExamToClasses(classOwnHear);
							}

						}else {
							Date date = new Date();
							SimpleDateFormat simpleDateFormatTem = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss SSS");
							long time = date.getTime();
							time +=1;
							// 非1开头的试卷id 该情况下为听力-听力试卷
							exam.setCreated(new Date());
							exam.setDescription(_3eReqAssignExam.getDescription());
							if (jArray.getJSONObject(i).containsKey("assignTime")) {
								int assignTime = jArray.getJSONObject(i).getIntValue("assignTime");
								exam.setAssignTime(assignTime);
							}
							exam.setExamtype(examtype);
							exam.setExampapers(sss);
							exam.setIsnetexam(0);
							exam.setIsrecommend(0);
							exam.setType(_3eReqAssignExam.getType());
							exam.setStarttime(starttime);
							exam.setEndtime(endtime);
							if (examPaperCount == 1) {
								exam.setTitle(_3EUtil.replace(_3eReqAssignExam.getTitle()));
							} else {
								// 为多张试卷 自动加(编号)
								exam.setTitle(_3EUtil.replace(_3eReqAssignExam.getTitle()) + (1+i));
							}
							exam.setTeacherid(teacherId);
							exam.setExamid(examDao.getNextSeq());
							exam.setIsoral(2);
							exam.setExampapercount(1);
							examDao.doSave(exam);
							if (_3eReqUserInfo.getSource() == 16) {
								try {
									Map<String, Object> map = new HashMap<>();
									map.put("source",16);//教学系统
									map.put("type",3);//班级
									map.put("targetIds",classesList.stream().filter(classes -> classes!=null && classes.getClassesid()!=0l).map(Classes::getClassesid).collect(Collectors.toList()));
									List<Contrast> contrastList = contrastDao.getContrastList(map);
									StringBuilder sourceIdStr = new StringBuilder(); //可能会有空指针问题
									for (int k = 0; k < contrastList.size(); k++) {
										Contrast contrast = contrastList.get(k);
										if (contrast!=null && contrast.getSourceId()!=null) {
											if (sourceIdStr.length() > 0) {
												sourceIdStr.append(",");
											}
											sourceIdStr.append(contrast.getSourceId());
										}
									}
									org.json.JSONObject jsonObjectXXT = new org.json.JSONObject();
									jsonObjectXXT.put("homeworkName",exam.getTitle());
									jsonObjectXXT.put("noticeType",1);//作业
									jsonObjectXXT.put("srcAccount",_3eReqUserInfo.getRecognizecode());
									jsonObjectXXT.put("destUnitIds",sourceIdStr.toString());
									xiaoXinTongTool.sendMessageHandler(jsonObjectXXT);
								} catch (Exception e) {
									log.error("校信通发短信调用报错:" + e);
								}
							}
							// 操作日志记录
							AdminOperLog adminOperLog = new AdminOperLog();
							adminOperLog.setAdminId(_3eReqUserInfo.getStudentid());
							adminOperLog.setType(14);
							adminOperLog.setCreated(TimeTool.nowDateTime());
							adminOperLog.setDescription("超级教师布置同步测作业:" + exam.getExamid());
							adminOperLogDao.doSave(adminOperLog);
							// 班级同样有考试和听力考试两个关联表  在这里面触发听力任务

							for (Classes classes:teacherClasses){
								// 2.班级关联考试
								ClassOwnExam classOwnExam = new ClassOwnExam();
								classOwnExam.setAreaid(classes.getAreaid());
								classOwnExam.setClassesid(classes.getClassesid());
								classOwnExam.setExamid(exam.getExamid());
								classOwnExam.setObjecttype(1);
								examDao.doExamToClasses(classOwnExam);
							}

						}
					}else {

						Exam exam = new Exam();
						exam.setExampapercount(examPaperCount);
						exam.setCreated(new Date());
						exam.setDescription(_3eReqAssignExam.getDescription());
						exam.setEndtime(endtime);
						exam.setExamtype(examtype);
						JSONArray jsonArray = new JSONArray();
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("paperId",jArray.getJSONObject(i).getIntValue("paperId"));
						jsonArray.add(jsonObject);
						exam.setExampapers(jsonArray.toString());
						// 判断是否传入预留参数(手持安排考试时间)
						if (jArray.getJSONObject(i).containsKey("assignTime")) {
							int assignTime = jArray.getJSONObject(i).getIntValue("assignTime");
							exam.setAssignTime(assignTime);
						}
						exam.setIsnetexam(0);
						exam.setIsrecommend(0);
						exam.setStarttime(starttime);
						exam.setTeacherid(teacherId);
						if (examPaperCount == 1) {
							exam.setTitle(_3EUtil.replace(_3eReqAssignExam.getTitle()));
						} else {
							// 为多张试卷 自动加(编号)
							exam.setTitle(_3EUtil.replace(_3eReqAssignExam.getTitle()) + (1+i));
						}
						exam.setIsoral(isOral);
						exam.setExamid(examDao.getNextSeq());
						exam.setType(_3eReqAssignExam.getType());
						examDao.doSave(exam);
						if (_3eReqUserInfo.getSource() == 16) {
							try {
								Map<String, Object> map = new HashMap<>();
								map.put("source",16);//教学系统
								map.put("type",3);//班级
								map.put("targetIds",classesList.stream().filter(classes -> classes!=null && classes.getClassesid()!=0l).map(Classes::getClassesid).collect(Collectors.toList()));
								List<Contrast> contrastList = contrastDao.getContrastList(map);
								StringBuilder sourceIdStr = new StringBuilder(); //可能会有空指针问题
								for (int k = 0; k < contrastList.size(); k++) {
									Contrast contrast = contrastList.get(k);
									if (contrast!=null && contrast.getSourceId()!=null) {
										if (sourceIdStr.length() > 0) {
											sourceIdStr.append(",");
										}
										sourceIdStr.append(contrast.getSourceId());
									}
								}
								org.json.JSONObject jsonObjectXXT = new org.json.JSONObject();
								jsonObjectXXT.put("homeworkName",exam.getTitle());
								jsonObjectXXT.put("noticeType",1);//作业
								jsonObjectXXT.put("srcAccount",_3eReqUserInfo.getRecognizecode());
								jsonObjectXXT.put("destUnitIds",sourceIdStr.toString());
								xiaoXinTongTool.sendMessageHandler(jsonObjectXXT);
							} catch (Exception e) {
								log.error("校信通发短信调用报错:" + e);
							}
						}
						// 操作日志记录
						AdminOperLog adminOperLog = new AdminOperLog();
						adminOperLog.setAdminId(_3eReqUserInfo.getStudentid());
						adminOperLog.setType(14);
						adminOperLog.setCreated(TimeTool.nowDateTime());
						adminOperLog.setDescription("超级教师布置同步测作业:" + exam.getExamid());
						adminOperLogDao.doSave(adminOperLog);


						// 1.老师关联考试
						TeacherOwnExam teacherOwnExam = new TeacherOwnExam();
						teacherOwnExam.setTeacherid(teacherId);
						teacherOwnExam.setExamid(exam.getExamid());
						teacherOwnExam.setAreaid(teacherClasses.get(0).getAreaid());
						teacherOwnExamDao.doSave(teacherOwnExam);

						for (Classes classes:teacherClasses){
							// 2.班级关联考试
							ClassOwnExam classOwnExam = new ClassOwnExam();
							classOwnExam.setAreaid(classes.getAreaid());
							classOwnExam.setExamid(exam.getExamid());
							classOwnExam.setClassesid(classes.getClassesid());
							classOwnExam.setObjecttype(1);
							examDao.doExamToClasses(classOwnExam);
						}

					}

					// 给老师班级发送消息
					Classmessage classmessage = new Classmessage();
					classmessage.setAreaid(teacherClasses.get(0).getAreaid());
					StringBuffer content = new StringBuffer("");
					content.append("已布置了模拟");

				if (isOral == 0) {
					content.append("听说");
				} else if (isOral == 1) {
					content.append("口语");
				} else if (isOral == 2) {
					content.append("听力");
				} else if (isOral == 3) {
					content.append("同步训练");
				}
				content.append("考试：" + _3eReqAssignExam.getTitle() + "。时间为：");
				content.append(_3eReqAssignExam.getStarttime() + "--" + _3eReqAssignExam.getEndtime());
				classmessage.setContent(content.toString());
				classmessage.setCreated(new Date());
				classmessage.setStarttime(starttime);
				classmessage.setEndtime(endtime);
				classmessage.setStatus(1);
				classmessage.setTeacherid(teacherId);
				classmessage.setClassmessageid(classesDao.getNextSeqClassmessage());
				// 该消息为考试
				classmessage.setIsexam(1);
				classesDao.doPublishClassNotice(classmessage);

					// 班级通知表
					for (Classes classes:teacherClasses){
						ClassOwnMessage classOwnMessage = new ClassOwnMessage();
						classOwnMessage.setAreaid(classes.getAreaid());
						classOwnMessage.setClassesid(classes.getClassesid());
						classOwnMessage.setClassmessageid(classmessage.getClassmessageid());
						classesDao.doClassMessageLink(classOwnMessage);
					}

					/**
					 * 删除班级考试缓存
					 */

					for (Classes classes:teacherClasses) {
						String key = "pad_classownexam_"+classes.getClassesid()+"_"+_3eReqAssignExam.getType();
						if (CacheHelper.hasKey(key)) {
							CacheHelper.del(key);
						}
					}

				}
			}

			/////////////////////  教师布置考试逻辑调用结束   ///////////////////
		}else {
			int isOral = _3eReqAssignExam.getIsoral();
			List<Exam> exllist = new ArrayList<Exam>();
			/////////////////////  教师布置考试逻辑调用开始   ///////////////////
			// 从页面获得的新的试卷Id
			String paperid = _3eReqAssignExam.getPaperid();
			paperid = paperid.replace("#", "");
			_3eReqAssignExam.setPaperid(paperid);
			JSONArray jArray = JSONObject.parseArray(paperid);
			// 试卷数量
			int examPaperCount = jArray.size();
			String examtype = _3eReqAssignExam.getExamtype();
			String classesids = _3eReqAssignExam.getClassesids();
			List<Classes> classesList = new ArrayList<>();
			for (String classesid : classesids.split(",")) {
				Long classesidL = Long.valueOf(classesid).longValue();
				Classes classes = classesCacheDao.findClassesByID(classesidL);
				if (classes == null) {
					throw new BizException("班级信息不存在：" + classesid);
				}
				classesList.add(classes);
			}
			Date starttime = null;
			Date endtime = null;

			try {
				starttime =DateUtil.convertStrToDate(_3eReqAssignExam.getStarttime(), "yyyy-MM-dd HH:mm:ss");
				endtime = DateUtil.convertStrToDate(_3eReqAssignExam.getEndtime(), "yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				// 结束时间不能在开始时间之前
				if(sdf.parse(String.valueOf(_3eReqAssignExam.getStarttime())).getTime() > sdf.parse(_3eReqAssignExam.getEndtime()).getTime()){
					throw new BizException("结束时间不能在开始时间之前");

				}
				// 考试时长不能小于半个小时  30*60*1000
				if(sdf.parse(_3eReqAssignExam.getEndtime()).getTime()-sdf.parse(String.valueOf(_3eReqAssignExam.getStarttime())).getTime()<1800000){
					throw new BizException("考试时长不能小于半个小时");
				}
			} catch (BizException e) {
				throw e;
			} catch (Exception e) {
				// 时间格式错误
				// 返回错误信息
				throw new BizException("时间格式错误");
			}

			for (int i = 0; i < examPaperCount; i++) {
				if(isOral == 2 && _3eReqAssignExam.getPaperIsOral() == -1) {
					Hearexam hearexam = new Hearexam();
					Exam exam = new Exam();
					JSONArray objects = new JSONArray();
					JSONObject jsonObject = new JSONObject();

					String paperId = jArray.getJSONObject(i).getString("paperId");
					String s = String.valueOf(paperId);
					String flag = s.substring(0,1);
					String pid = s.substring(1,s.length());
					jsonObject.put("paperId",pid);
					objects.add(jsonObject);

					String sss = objects.toString();
					if(flag.equals("1")) {
						// 判断为听力试卷存听力试卷  1开头的存听力试卷
						hearexam.setCreated(new Date());
						hearexam.setDescription(_3eReqAssignExam.getDescription());
						hearexam.setEndtime(endtime);
						hearexam.setExamtype(examtype);
						hearexam.setHearpaperid(Integer.parseInt(pid));
						hearexam.setIsnetexam(0);
						hearexam.setIsrecommend(0);
						hearexam.setStarttime(starttime);
						hearexam.setTeacherid(_3eReqUserInfo.getStudentid());
						if (examPaperCount == 1) {
							hearexam.setTitle(_3EUtil.replace(_3eReqAssignExam.getTitle()));
						} else {
							// 为多张试卷 自动加(编号)
							hearexam.setTitle(_3EUtil.replace(_3eReqAssignExam.getTitle()) + (1+i));
						}
						hearexam.setExamid(hearexamDao.getNextSeq());
						hearexamDao.doSave(hearexam);
						if (_3eReqUserInfo.getSource() == 16) {
							try {
								Map<String, Object> map = new HashMap<>();
								map.put("source",16);//教学系统
								map.put("type",3);//班级
								map.put("targetIds",classesList.stream().filter(classes -> classes!=null && classes.getClassesid()!=0l).map(Classes::getClassesid).collect(Collectors.toList()));
								List<Contrast> contrastList = contrastDao.getContrastList(map);
								StringBuilder sourceIdStr = new StringBuilder(); //可能会有空指针问题
								for (int k = 0; k < contrastList.size(); k++) {
									Contrast contrast = contrastList.get(k);
									if (contrast!=null && contrast.getSourceId()!=null) {
										if (sourceIdStr.length() > 0) {
											sourceIdStr.append(",");
										}
										sourceIdStr.append(contrast.getSourceId());
									}
								}
								org.json.JSONObject jsonObjectXXT = new org.json.JSONObject();
								jsonObjectXXT.put("homeworkName",hearexam.getTitle());
								jsonObjectXXT.put("noticeType",1);//作业
								jsonObjectXXT.put("srcAccount",_3eReqUserInfo.getRecognizecode());
								jsonObjectXXT.put("destUnitIds",sourceIdStr.toString());
								xiaoXinTongTool.sendMessageHandler(jsonObjectXXT);
							} catch (Exception e) {
								log.error("校信通发短信调用报错:" + e);
							}
						}
						// 班级同样有考试和听力考试两个关联表  在这里面触发听力任务
						// 班级去关联 听力考试
						for (Classes classes:classesList) {
							ClassOwnHear classOwnHear = new ClassOwnHear();
							classOwnHear.setAreaid(classes.getAreaid());
							classOwnHear.setClassesid(classes.getClassesid());
							classOwnHear.setExamid(hearexam.getExamid());
							classOwnHear.setObjecttype(1);
							hearexamDao.doExamToClasses(classOwnHear);
						}

					}else {
						Date date = new Date();
						SimpleDateFormat simpleDateFormatTem = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss SSS");
						long time = date.getTime();
						time +=1;
						// 非1开头的试卷id 该情况下为听力-听力试卷
						exam.setCreated(new Date());
						exam.setDescription(_3eReqAssignExam.getDescription());
						if (jArray.getJSONObject(i).containsKey("assignTime")) {
							int assignTime = jArray.getJSONObject(i).getIntValue("assignTime");
							exam.setAssignTime(assignTime);
						}
						exam.setExamtype(examtype);
						exam.setExampapers(sss);
						exam.setIsnetexam(0);
						exam.setIsrecommend(0);
						exam.setType(_3eReqAssignExam.getType());
						exam.setStarttime(starttime);
						exam.setEndtime(endtime);
						if (examPaperCount == 1) {
							exam.setTitle(_3EUtil.replace(_3eReqAssignExam.getTitle()));
						} else {
							// 为多张试卷 自动加(编号)
							exam.setTitle(_3EUtil.replace(_3eReqAssignExam.getTitle()) + (1+i));
						}
						exam.setTeacherid(_3eReqUserInfo.getStudentid());
						exam.setExamid(examDao.getNextSeq());
						exam.setIsoral(2);
						exam.setExampapercount(1);
						examDao.doSave(exam);
						if (_3eReqUserInfo.getSource() == 16) {
							try {
								Map<String, Object> map = new HashMap<>();
								map.put("source",16);//教学系统
								map.put("type",3);//班级
								map.put("targetIds",classesList.stream().filter(classes -> classes!=null && classes.getClassesid()!=0l).map(Classes::getClassesid).collect(Collectors.toList()));
								List<Contrast> contrastList = contrastDao.getContrastList(map);
								StringBuilder sourceIdStr = new StringBuilder(); //可能会有空指针问题
								for (int k = 0; k < contrastList.size(); k++) {
									Contrast contrast = contrastList.get(k);
									if (contrast!=null && contrast.getSourceId()!=null) {
										if (sourceIdStr.length() > 0) {
											sourceIdStr.append(",");
										}
										sourceIdStr.append(contrast.getSourceId());
									}
								}
								org.json.JSONObject jsonObjectXXT = new org.json.JSONObject();
								jsonObjectXXT.put("homeworkName",exam.getTitle());
								jsonObjectXXT.put("noticeType",1);//作业
								jsonObjectXXT.put("srcAccount",_3eReqUserInfo.getRecognizecode());
								jsonObjectXXT.put("destUnitIds",sourceIdStr.toString());
								xiaoXinTongTool.sendMessageHandler(jsonObjectXXT);
							} catch (Exception e) {
								log.error("校信通发短信调用报错:" + e);
							}
						}
						// 班级同样有考试和听力考试两个关联表  在这里面触发听力任务

						for (Classes classes:classesList){
							// 2.班级关联考试
							ClassOwnExam classOwnExam = new ClassOwnExam();
							classOwnExam.setAreaid(classes.getAreaid());
							classOwnExam.setClassesid(classes.getClassesid());
							classOwnExam.setExamid(exam.getExamid());
							classOwnExam.setObjecttype(1);
							examDao.doExamToClasses(classOwnExam);
						}

					}
				}else {

					Exam exam = new Exam();
					exam.setExampapercount(examPaperCount);
					exam.setCreated(new Date());
					exam.setDescription(_3eReqAssignExam.getDescription());
					exam.setEndtime(endtime);
					exam.setExamtype(examtype);
					JSONArray jsonArray = new JSONArray();
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("paperId",jArray.getJSONObject(i).getIntValue("paperId"));
					jsonArray.add(jsonObject);
					exam.setExampapers(jsonArray.toString());
					// 判断是否传入预留参数(手持安排考试时间)
					if (jArray.getJSONObject(i).containsKey("assignTime")) {
						int assignTime = jArray.getJSONObject(i).getIntValue("assignTime");
						exam.setAssignTime(assignTime);
					}
					exam.setIsnetexam(0);
					exam.setIsrecommend(0);
					exam.setStarttime(starttime);
					exam.setTeacherid(_3eReqUserInfo.getStudentid());
					if (examPaperCount == 1) {
						exam.setTitle(_3EUtil.replace(_3eReqAssignExam.getTitle()));
					} else {
						// 为多张试卷 自动加(编号)
						exam.setTitle(_3EUtil.replace(_3eReqAssignExam.getTitle()) + (1+i));
					}
					exam.setIsoral(isOral);
					exam.setExamid(examDao.getNextSeq());
					exam.setType(_3eReqAssignExam.getType());
					examDao.doSave(exam);
					if (_3eReqUserInfo.getSource() == 16) {
						try {
							Map<String, Object> map = new HashMap<>();
							map.put("source",16);//教学系统
							map.put("type",3);//班级
							map.put("targetIds",classesList.stream().filter(classes -> classes!=null && classes.getClassesid()!=0l).map(Classes::getClassesid).collect(Collectors.toList()));
							List<Contrast> contrastList = contrastDao.getContrastList(map);
							StringBuilder sourceIdStr = new StringBuilder(); //可能会有空指针问题
							for (int k = 0; k < contrastList.size(); k++) {
								Contrast contrast = contrastList.get(k);
								if (contrast!=null && contrast.getSourceId()!=null) {
									if (sourceIdStr.length() > 0) {
										sourceIdStr.append(",");
									}
									sourceIdStr.append(contrast.getSourceId());
								}
							}
							org.json.JSONObject jsonObjectXXT = new org.json.JSONObject();
							jsonObjectXXT.put("homeworkName",exam.getTitle());
							jsonObjectXXT.put("noticeType",1);//作业
							jsonObjectXXT.put("srcAccount",_3eReqUserInfo.getRecognizecode());
							jsonObjectXXT.put("destUnitIds",sourceIdStr.toString());
							xiaoXinTongTool.sendMessageHandler(jsonObjectXXT);
						} catch (Exception e) {
							log.error("校信通发短信调用报错:" + e);
						}
					}

					// 1.老师关联考试
					TeacherOwnExam teacherOwnExam = new TeacherOwnExam();
					teacherOwnExam.setTeacherid(_3eReqUserInfo.getStudentid());
					teacherOwnExam.setExamid(exam.getExamid());
					teacherOwnExam.setAreaid(_3eReqUserInfo.getAreaid());
					teacherOwnExamDao.doSave(teacherOwnExam);

					for (Classes classes:classesList){
						// 2.班级关联考试
						ClassOwnExam classOwnExam = new ClassOwnExam();
						classOwnExam.setAreaid(classes.getAreaid());
						classOwnExam.setExamid(exam.getExamid());
						classOwnExam.setClassesid(classes.getClassesid());
						classOwnExam.setObjecttype(1);
						examDao.doExamToClasses(classOwnExam);
					}

				}

				// 给老师班级发送消息
				Classmessage classmessage = new Classmessage();
				classmessage.setAreaid(_3eReqUserInfo.getAreaid());
				StringBuffer content = new StringBuffer("");
				content.append("已布置了模拟");

				if (isOral == 0) {
					content.append("听说");
				} else if (isOral == 1) {
					content.append("口语");
				} else if (isOral == 2) {
					content.append("听力");
				} else if (isOral == 3) {
					content.append("同步训练");
				}
				content.append("考试：" + _3eReqAssignExam.getTitle() + "。时间为：");
				content.append(_3eReqAssignExam.getStarttime() + "--" + _3eReqAssignExam.getEndtime());
				classmessage.setContent(content.toString());
				classmessage.setCreated(new Date());
				classmessage.setStarttime(starttime);
				classmessage.setEndtime(endtime);
				classmessage.setStatus(1);
				classmessage.setTeacherid(_3eReqUserInfo.getStudentid());
				classmessage.setClassmessageid(classesDao.getNextSeqClassmessage());
				// 该消息为考试
				classmessage.setIsexam(1);
				classesDao.doPublishClassNotice(classmessage);

				// 班级通知表
				for (Classes classes:classesList){
					ClassOwnMessage classOwnMessage = new ClassOwnMessage();
					classOwnMessage.setAreaid(_3eReqUserInfo.getAreaid());
					classOwnMessage.setClassesid(classes.getClassesid());
					classOwnMessage.setClassmessageid(classmessage.getClassmessageid());
					classesDao.doClassMessageLink(classOwnMessage);
				}

				/**
				 * 删除班级考试缓存
				 */

				for (Classes classes:classesList) {
					String key = "pad_classownexam_"+classes.getClassesid()+"_"+_3eReqAssignExam.getType();
					if (CacheHelper.hasKey(key)) {
						CacheHelper.del(key);
					}
				}

			}
		}
	}
}
