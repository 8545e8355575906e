package com._3e.http.teachercenter.service;

import com._3e.cachedao.ClassesCacheDao;
import com._3e.dao.ExamDao;
import com._3e.dao.HearexamDao;
import com._3e.dao.StudentDao;
import com._3e.dao.TeacherDao;
import com._3e.entity.ClassOwnExam;
import com._3e.entity.Classes;
import com._3e.entity.Exam;
import com._3e.entity.HearAnswer;
import com._3e.entity.Hearexam;
import com._3e.entity.Student;
import com._3e.entity.Teacher;
import com._3e.http.exam.dto._3EReqExamInfo;
import com._3e.http.myspace.dto._3EResExamTag;
import com._3e.http.teachercenter.dto.manageexam._3EExamAnsweranaly;
import com._3e.http.teachercenter.dto.manageexam._3EReqExamAnsweranaly;
import com._3e.http.teachercenter.dto.manageexam._3EReqExamTerminate;
import com._3e.http.teachercenter.dto.manageexam._3EReqHearExam;
import com._3e.http.teachercenter.dto.manageexam._3EResExamAnsweranaly;
import com._3e.newdao.ParameterDao;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cache.CacheHelper;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class _3EManageExamServiceImpl implements _3EManageExamServiceIF {

	@Autowired
	private ExamDao examDao;
	@Autowired
	private HearexamDao hearexamDao;
	@Autowired
	private ClassesCacheDao classesCacheDao;
	@Autowired
	private ParameterDao parameterDao;
	@Autowired
	private StudentDao studentDao;
	@Autowired
	private TeacherDao teacherDao;


	@Override
	public void doHearexam(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqHearExam _3eReqHearExam) throws SysException, BizException {
		int examid =Integer.valueOf(_3eReqHearExam.getExamid());
		Hearexam hearexam= hearexamDao.findHearexam(examid);
		if(hearexam==null){
			throw new BizException("听力考试不存在");
		}
		String examtype =_3eReqHearExam.getExamtype();
		if("O".equals(examtype)){
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("userId", _3eReqUserInfo.getStudentid());
			map.put("areaid", _3eReqUserInfo.getAreaid());
			map.put("examId", examid);
			map.put("examType", examtype);
			map.put("page", null);
			List<HearAnswer> hearAnswerList=hearexamDao.findHearAnswer(map);
			if(hearAnswerList.size()>0){
				throw new BizException("听力考试正式考试只能参加一次");
			}
		}
		HearAnswer hearAnswer = new HearAnswer();
		hearAnswer.setAnswerdetail(_3eReqHearExam.getAnswer().toString());
		hearAnswer.setAreaid(_3eReqUserInfo.getAreaid());
		hearAnswer.setCreated(new Date());
		hearAnswer.setExamid(examid);
		hearAnswer.setExamtype(examtype);
		hearAnswer.setHearpaperid(hearexam.getHearpaperid());
		hearAnswer.setScore(Double.valueOf(_3eReqHearExam.getScore()));
		hearAnswer.setOrigiscore(0d);
		if(null !=_3eReqHearExam.getTruescore()){
			hearAnswer.setTruescore(Double.valueOf(_3eReqHearExam.getTruescore()));
		}
		hearAnswer.setUserid(_3eReqUserInfo.getStudentid());
		hearAnswer.setExamanswerid(hearexamDao.getNextSeqHearAnswerId());
		hearexamDao.doSaveHearAnswer(hearAnswer);
	}

	@Override
	public void doExamTerminate(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqExamTerminate _3eReqExamTerminate) throws SysException, BizException {
		int examid = Integer.valueOf(_3eReqExamTerminate.getExamid());
		int isOral =_3eReqExamTerminate.getIsoral();
		int type = 1;
		if(isOral==-1){//听力
			Hearexam exam =hearexamDao.findHearexam(examid);
			if(exam == null){
				throw new BizException("考试已被删除或不存在");
			}
			if(_3eReqUserInfo.getStudentid() != exam.getTeacherid()){
				Teacher byId = teacherDao.findById(_3eReqUserInfo.getStudentid());
				if(byId.getIssuper() != 1){
					throw new BizException("没有终止该考试的权限");
				}
			}

			exam.setEndtime(new Date());
			exam.setTitle(exam.getTitle()+" 考试已终止。");

			hearexamDao.doSaveUpdate(exam);
		}else{
			Exam exam = examDao.findExam(examid);
			if(exam == null){
				throw new BizException("考试已被删除或不存在");
			}

			if(_3eReqUserInfo.getStudentid() != exam.getTeacherid()){
				Teacher byId = teacherDao.findById(_3eReqUserInfo.getStudentid());
				if(byId.getIssuper() != 1){
					throw new BizException("没有终止该考试的权限");
				}
			}
			exam.setEndtime(new Date());
			if(exam.getType() == 1){
				exam.setTitle(exam.getTitle()+" 考试已终止。");
			}else{
				exam.setTitle(exam.getTitle()+" 练习已终止。");
			}
			exam.setStatus(0);
			examDao.doSaveUpdate(exam);
			type = exam.getType();
		}
		List<ClassOwnExam> classOwnExam = examDao.findClassOwnExamByExamid(examid);
		for (ClassOwnExam ownExam : classOwnExam) {
			String key = "pad_classownexam_"+ownExam.getClassesid()+"_"+type;
			if(CacheHelper.hasKey(key)){
				CacheHelper.del(key);
			}
		}
	}


	@Override
	public _3EResExamAnsweranaly findExamAnsweranalyAccordingToGuid(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqExamAnsweranaly _3eReqExamAnsweranaly) throws SysException, BizException, ParseException {
		long classesid=Long.valueOf(_3eReqExamAnsweranaly.getClassesid());
		int examid = _3eReqExamAnsweranaly.getExamid();
		int exampaperid = _3eReqExamAnsweranaly.getExampaperid();

		Classes classes = classesCacheDao.findClassesByID(classesid);
		// 班级是否存在
		if (classes == null) {
			throw new BizException("找不到班级信息");
		}
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classesid", classesid);
		map.put("areaid", _3eReqUserInfo.getAreaid());
		List<Student> students = studentDao.findStudentTruenameByclassesid(map);

		map.put("examid", examid);
		map.put("exampaperid", exampaperid);
		Exam exam =examDao.findExam(examid);
		Date endtime =exam.getEndtime();
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = new GregorianCalendar();
		Calendar calendar1 = new GregorianCalendar();
		calendar.setTime(date);
		calendar1.setTime(endtime);
		calendar.add(Calendar.DATE,1);//把日期往后增加一天.整数往后推,负数往前移动
		calendar1.add(Calendar.DATE,1);//把日期往后增加一天.整数往后推,负数往前移动
		date=calendar.getTime(); //这个时间就是日期往后推一天的结果
		String nextTime = formatter.format(date)+" 01:20:00";
		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date parse = formatter1.parse(nextTime);
		Date endtime1 =calendar1.getTime();
		boolean before = endtime1.before(parse);
		// 查询时间是否到了系统定时跑出结果的时间  是则统计 不到查询并返回
		if(!before){
			_3EResExamAnsweranaly s = new _3EResExamAnsweranaly();
			s.setExamAnsweranalyMsg("未生成报告");
			return s;
		}else{
			List<_3EExamAnsweranaly> eExamAnsweranalies = examDao.findExamAnsweranalyAccordingToGuid(map);
			if(eExamAnsweranalies.size() ==0){
				_3EResExamAnsweranaly s = new _3EResExamAnsweranaly();
				s.setExamAnsweranalyMsg("已生成报告");
				return s;
			}else{
				for (_3EExamAnsweranaly eExamAnsweranaly : eExamAnsweranalies) {
					String analysis = eExamAnsweranaly.getAnalysis();
					if(eExamAnsweranaly.getParttype() == 1||eExamAnsweranaly.getParttype() == 4 ||
							eExamAnsweranaly.getParttype() == 5 || eExamAnsweranaly.getParttype() == 8 || eExamAnsweranaly.getParttype() == 12){
						JSONObject jsonObject = JSONObject.parseObject(analysis);
						JSONArray answerUidsJSON = jsonObject.getJSONArray("answerUids");
						Long[] uids1 = new Long[0];
						List<String> truenames1 = new ArrayList<String>();
						if(answerUidsJSON!=null ){
							if(answerUidsJSON.size()>0) {
								uids1 = toLongList(answerUidsJSON);
							}
						}
						JSONArray unpassUidsJSON = jsonObject.getJSONArray("unpassUids");
						Long[] uids2 = new Long[0];
						List<String> truenames2 = new ArrayList<String>();
						if(unpassUidsJSON!=null ){
							if(unpassUidsJSON.size()>0) {
								uids2 = toLongList(unpassUidsJSON);
							}
						}
						JSONArray notUidsJSON = jsonObject.getJSONArray("notUids");
						Long[] uids3 = new Long[0];
						List<String> truenames3 = new ArrayList<String>();
						if(notUidsJSON!=null){
							if(notUidsJSON.size()>0){
								uids3 = toLongList(notUidsJSON);
							}
						}
						for (Student student : students) {
							if(uids1!=null && uids1.length>0){
								for (Long uid1 : uids1) {
									if(uid1.longValue() == student.getStudentid()){
										truenames1.add(student.getTruename());
									}
								}
							}
							if(uids2!=null && uids2.length>0){
								for (Long uid2 : uids2) {
									if(uid2.longValue() == student.getStudentid()){
										truenames2.add(student.getTruename());
									}
								}
							}
							if(uids3!=null && uids3.length>0){
								for (Long uid3 : uids3) {
									if(uid3.longValue() == student.getStudentid()){
										truenames3.add(student.getTruename());
									}
								}
							}
						}
						Double firstTotal = jsonObject.getDouble("firstTotal");
						Double seconTotal = jsonObject.getDouble("seconTotal");
						if(firstTotal!=null && seconTotal!=null){
							if(eExamAnsweranaly.getTotalperson()!=0){
								jsonObject.put("firstAvgScore",Double.parseDouble(String.format("%.2f", firstTotal / Double.parseDouble(Integer.toString(eExamAnsweranaly.getTotalperson())))));
								jsonObject.put("seconAvgScore",Double.parseDouble(String.format("%.2f", seconTotal / Double.parseDouble(Integer.toString(eExamAnsweranaly.getTotalperson())))));
							}else{
								jsonObject.put("firstAvgScore",0.0);
								jsonObject.put("seconAvgScore",0.0);
							}
						}
						jsonObject.put("answerTruename",truenames1);
						jsonObject.put("unpassTruename",truenames2);
						jsonObject.put("notTruename",truenames3);
						JSONObject list_questions = jsonObject.getJSONObject("list_questions");
						if(list_questions!=null && !list_questions.isEmpty()){
							Set<String> strings = list_questions.keySet();
							for (String string : strings) {
								JSONObject jsonObject1 = list_questions.getJSONObject(string);
								JSONArray uidsJSON = jsonObject1.getJSONArray("uids");
								Long[] uids = new Long[0];
								List<String> truenames = new ArrayList<String>();
								uids = toLongList(uidsJSON);
								if(uids!=null && uids.length>0){
									for (Long uid : uids) {
										for (Student student : students) {
											if(uid.longValue() == student.getStudentid()){
												truenames.add(student.getTruename());
											}
										}
									}
								}
								jsonObject1.put("truenames",truenames);
								if(eExamAnsweranaly.getTotalperson()!=0){
									jsonObject1.put("scoreRate",new BigDecimal(String.format("%.4f", jsonObject1.getDoubleValue("rightPersons")/
											Double.parseDouble(Integer.toString(eExamAnsweranaly.getTotalperson())))).multiply(new BigDecimal(100)));
									jsonObject1.put("eachAvgScore",Double.parseDouble(String.format("%.2f", jsonObject1.getDoubleValue("totalScore")/
											Double.parseDouble(Integer.toString(eExamAnsweranaly.getTotalperson())))));
								}else{
									jsonObject1.put("scoreRate",new BigDecimal(0.0));
									jsonObject1.put("eachAvgScore",0.0 );
								}
							}
							jsonObject.put("list_questions",list_questions);
						}
						eExamAnsweranaly.setAnalysis(jsonObject.toJSONString());
					}else{
						if(eExamAnsweranaly.getParttype() == 2||
								eExamAnsweranaly.getParttype() == 10001){
							JSONObject jsonObject = JSONObject.parseObject(analysis);
							JSONObject list_questions = jsonObject.getJSONObject("list_questions");
							Set<String> strings = list_questions.keySet();
							for (String string : strings) {
								JSONObject jsonObject1 = list_questions.getJSONObject(string);
								JSONObject answers = jsonObject1.getJSONObject("answers");
								Set<String> strings2 = answers.keySet();
								for (String s : strings2) {
									JSONObject jsonObject2 = answers.getJSONObject(s);
									JSONArray uidsJSON = jsonObject2.getJSONArray("uids");
									Long[] uids = new Long[0];
									List<String> truenames = new ArrayList<String>();
									uids = toLongList(uidsJSON);
									if(uids!=null && uids.length>0){
										for (Long uid : uids) {
											for (Student student : students) {
												if(uid.longValue() == student.getStudentid()){
													truenames.add(student.getTruename());
												}
											}
										}
									}
									jsonObject2.put("truename",truenames);
									answers.put(s,jsonObject2);
								}
								jsonObject1.put("answers",answers);
								if(eExamAnsweranaly.getTotalperson()!=0){
									jsonObject1.put("scoreRate",new BigDecimal(String.format("%.4f", jsonObject1.getDoubleValue("rightPersons")/
											Double.parseDouble(Integer.toString(eExamAnsweranaly.getTotalperson())))).multiply(new BigDecimal(100)));
								}else{
									jsonObject1.put("scoreRate",0.0);
								}
							}
							jsonObject.put("list_questions",list_questions);
							eExamAnsweranaly.setAnalysis(jsonObject.toJSONString());
						}else{
							if(eExamAnsweranaly.getParttype() == 3 ||
									eExamAnsweranaly.getParttype() == 6 || eExamAnsweranaly.getParttype() == 7){
								JSONObject jsonObject = JSONObject.parseObject(analysis);
								JSONObject list_questions = jsonObject.getJSONObject("list_questions");
								Set<String> strings = list_questions.keySet();
								for (String string : strings) {
									JSONObject jsonObject1 = list_questions.getJSONObject(string);
									JSONArray uidsJSON = jsonObject1.getJSONArray("uids");
									Long[] uids = new Long[0];
									List<String> truenames = new ArrayList<String>();
									uids = toLongList(uidsJSON);
									if(uids!=null && uids.length>0){
										for (Long uid : uids) {
											for (Student student : students) {
												if(uid.longValue() == student.getStudentid()){
													truenames.add(student.getTruename());
												}
											}
										}
									}
									jsonObject1.put("truenames", truenames);
									if(eExamAnsweranaly.getTotalperson()!=0){
										jsonObject1.put("scoreRate",new BigDecimal(String.format("%.4f", jsonObject1.getDoubleValue("rightPersons")/
												Double.parseDouble(Integer.toString(eExamAnsweranaly.getTotalperson())))).multiply(new BigDecimal(100)));
										jsonObject1.put("eachAvgScore",Double.parseDouble(String.format("%.2f", jsonObject1.getDoubleValue("totalScore")/
												Double.parseDouble(Integer.toString(eExamAnsweranaly.getTotalperson())))));
									}else{
										jsonObject1.put("scoreRate",0.0);
										jsonObject1.put("eachAvgScore",0.0);
									}
								}
								jsonObject.put("list_questions",list_questions);
								eExamAnsweranaly.setAnalysis(jsonObject.toJSONString());
							}else{
								JSONObject jsonObject = JSONObject.parseObject(analysis);
								JSONObject list_questions = jsonObject.getJSONObject("list_questions");
								Set<String> strings = list_questions.keySet();
								for (String string : strings) {
									JSONObject jsonObject1 = list_questions.getJSONObject(string);
									JSONArray uidsJSON = jsonObject1.getJSONArray("uids");
									Long[] uids = new Long[0];
									List<String> truenames = new ArrayList<String>();
									uids = toLongList(uidsJSON);
									if(uids!=null && uids.length>0){
										for (Long uid : uids) {
											for (Student student : students) {
												if(uid.longValue() == student.getStudentid()){
													truenames.add(student.getTruename());
												}
											}
										}
									}
									jsonObject1.put("truenames", truenames);
									if(eExamAnsweranaly.getTotalperson()!=0){
										jsonObject1.put("scoreRate",new BigDecimal(String.format("%.4f", jsonObject1.getDoubleValue("rightPersons")/
												Double.parseDouble(Integer.toString(eExamAnsweranaly.getTotalperson())))).multiply(new BigDecimal(100)));
									}else{
										jsonObject1.put("scoreRate",0.0);
									}
								}
								jsonObject.put("list_questions",list_questions);
								eExamAnsweranaly.setAnalysis(jsonObject.toJSONString());
							}
						}
					}
				}
				_3EResExamAnsweranaly resExamAnsweranaly = new _3EResExamAnsweranaly();
				resExamAnsweranaly.setExamAnsweranalies(eExamAnsweranalies);
				resExamAnsweranaly.setExamAnsweranalyMsg("已生成报告");
				return  resExamAnsweranaly;
			}
		}

	}
	public Long[] toLongList(JSONArray jsonArray) {
		Object[] objectArray = jsonArray.toArray();
		Long[] longArray = new Long[objectArray.length];
		for(int i = 0;i<objectArray.length;i++){
			longArray[i] = (Long)objectArray[i];
		}
		return longArray;
	}

	@Override
	public List<_3EResExamTag> getexampaperAllTagV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo, _3EReqExamInfo eReqExamInfo) {
		String classlevels=eReqExamInfo.getClasslevels();
		String classlevelsStr = classlevels.replaceAll("#" , "");
		List<Integer> classlevelList =JSONArray.parseArray(classlevelsStr,Integer.class);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("paratype", 5);
		map.put("paraint", -1);
		map.put("teacherId", eReqUserInfo.getStudentid());
		if(classlevelList!=null && classlevelList.size()>0){
			map.put("classlevelList", classlevelList);
		}
		List<_3EResExamTag> list = parameterDao.getExamPaperAllTag(map);
		return list;
	}
}
