package com._3e.http.myhome.service;

import com._3e.cachedao.ClassesCacheDao;
import com._3e.common.utils.NumberTool;
import com._3e.common.utils._3EUtil;
import com._3e.dao.AssignDao;
import com._3e.dao.ClassesDao;
import com._3e.dao.VBaseUserDao;
import com._3e.dto.ClassStudentDto;
import com._3e.entity.Assignment;
import com._3e.entity.Parameter;
import com._3e.entity.UserOwnLesson;
import com._3e.http.myhome.dto.ResClassDubDetail;
import com._3e.http.myhome.dto._3EReqAssignment;
import com._3e.http.myhome.dto._3EResAssignment;
import com._3e.http.myhome.dto._3EResClassUserVoices;
import com._3e.newdao.ParameterDao;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.cache.CacheHelper;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.zalbezo._7n._7NClient;

import jakarta.servlet.http.HttpServletRequest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Builds class-level dubbing views for an assignment: students who have submitted a voice record,
 * students who have not, and an expired flag for each person.
 */
@Service
public class _3EMyHomeServiceImpl implements _3EMyHomeServiceIF{

	@Autowired
	private ClassesDao classesDao;
	
	@Autowired
	private AssignDao assignDao;
	
	@Autowired
	private VBaseUserDao vBaseUserDao;
	
	@Autowired
	private ParameterDao parameterDao;

	@Autowired
	private ClassesCacheDao classesCacheDao;

	/**
	 * Returns a single-element list holding the voice records and the students who have not yet
	 * submitted, for status "1" or "2".
	 */
	@Override
	public List<_3EResAssignment> assignmentInformPhone_checkDub(RequestInfo requestInfo, 
			_3EReqUserInfo _3eReqUserInfo, _3EReqAssignment _3eReqAssignment, HttpServletRequest request) throws SysException, BizException, ParseException {
		// Only status "1" or "2" is accepted, and the check runs before any database work.
		if(_3eReqAssignment.getStatus() == null || !("1".equals(_3eReqAssignment.getStatus()) || "2".equals(_3eReqAssignment.getStatus()))){
			throw new BizException("作业状态不正确");
		}

		List<_3EResAssignment> _3eResAssignmentList = new ArrayList<_3EResAssignment>();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("classesId", _3eReqAssignment.getClassid());
		map.put("areaid", _3eReqUserInfo.getAreaid());
		List<ClassStudentDto> studentlist = classesDao.findStudesByClassid(map);
		// Removal below works on studentlist while iterating this copy, so no
		// ConcurrentModificationException is raised; after the loop studentlist holds only
		// students with no voice record.
		List<ClassStudentDto> studentlist_1 = new ArrayList<ClassStudentDto>();
        studentlist_1.addAll(studentlist);
		map.put("assigntype", _3eReqAssignment.getAssigntype());
		// assignmentId must be a decimal integer string, otherwise Integer.valueOf throws
		// NumberFormatException.
		map.put("assignmentid", Integer.valueOf(_3eReqAssignment.getAssignmentId()));
		List<_3EResClassUserVoices> dubUserVoices = assignDao.findUserVoice_1(map);
		
		for (_3EResClassUserVoices dubUserVoice : dubUserVoices) {
			dubUserVoice.setAvatar(_7NClient.genDownLoadUrl(dubUserVoice.getAvatar(), 0L));
			// Cuts fractional seconds after the first "." so the value fits the yyyy-MM-dd
			// HH:mm:ss pattern; a value with no "." stays whole.
			dubUserVoice.setCreated(StringUtils.substringBefore(dubUserVoice.getCreated(), "."));
			// Records created on or before the fixed cutoff lose their score; only strictly later
			// ones keep it.
			if(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dubUserVoice.getCreated()).after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-08-19 00:00:00"))){
				dubUserVoice.setScore(dubUserVoice.getScore());
			}else{
				dubUserVoice.setScore(null);
			}
			dubUserVoice.setAccuracy(NumberTool.formatScore(dubUserVoice.getAccuracy()));
			dubUserVoice.setFluent(NumberTool.formatScore(dubUserVoice.getFluent()));
			dubUserVoice.setIntegrity(NumberTool.formatScore(dubUserVoice.getIntegrity()));
			
			double avg = dubUserVoice.getAvgScore();
			String key = "SMART_REMARK";
			JSONObject lessonRemark;
			// SMART_REMARK caches the remark score ranges shared by all voices, so the parameter
			// table is read only on a cache miss.
			if(CacheHelper.hasKey(key)){
				lessonRemark = JSONObject.fromObject(CacheHelper.get(key));
			}else{
				// Parameter group 18 is split by valueint: 1 to whole, 2 to accuracy, 3 to fluent,
				// 4 to intergrity; any other valueint is dropped. paralong is cast to int as
				// maxScore and paraint is used as minScore.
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
				// The lifetime 30 * 24 * 60 * 60 = 2,592,000 is the number of seconds in 30 days.
				CacheHelper.put(key, lessonRemark.toString(), 30 * 24 * 60 * 60L);
			}
			// A negative average yields an empty remark; a zero score is passed as "0" rather than
			// "0.0".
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
			
			// Every class entry with a matching id is removed, so repeated voices from one student
			// need no extra handling.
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

		// The list has exactly one entry here; expired is 0 only when the remaining minutes are
		// above 0, so users with no lessons get 1. Each person costs one lesson query.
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
	 * Same lists as assignmentInformPhone_checkDub, plus assignment and class details, completion
	 * counts and score statistics.
	 */
	@Override
	public ResClassDubDetail getClassesDubStatusV1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqAssignment _3eReqAssignment) throws SysException, BizException, ParseException {
		if(_3eReqAssignment.getStatus() == null || !("1".equals(_3eReqAssignment.getStatus()) || "2".equals(_3eReqAssignment.getStatus()))){
			throw new BizException("作业状态不正确");
		}
		ResClassDubDetail result = new ResClassDubDetail();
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
		
		// completeNum counts voice records and totalNum counts the whole class, taken before any
		// removal; a student with two records counts twice in completeNum.
		int completeNum = dubUserVoices.size();
		int totalNum = studentlist_1.size();
		Double maxScore = null;
		Double minScore = null;
		double avgAllScore = 0.00;
		
		for (_3EResClassUserVoices dubUserVoice : dubUserVoices) {
			dubUserVoice.setAvatar(_7NClient.genDownLoadUrl(dubUserVoice.getAvatar(), 0L));
			dubUserVoice.setCreated(StringUtils.substringBefore(dubUserVoice.getCreated(), "."));
			if(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dubUserVoice.getCreated()).after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-08-19 00:00:00"))){
				dubUserVoice.setScore(dubUserVoice.getScore());
			}else{
				dubUserVoice.setScore(null);
			}
			// Every fetched voice record counts as complete, whether or not it kept a score.
			dubUserVoice.setIsComplete(1);
			// Only voices that keep a score feed max, min and the sum, but the average below
			// divides by every voice record: scores 80 and null give 80 / 2 = 40.
			if(dubUserVoice.getScore() != null){
				Double aDouble = Double.valueOf(dubUserVoice.getScore());
				Double avgDouble = NumberTool.formatScore(dubUserVoice.getAvgScore());
				// The first scored voice seeds both bounds; maxScore tracks score while minScore
				// tracks the formatted avgScore.
				if(maxScore == null){
					maxScore = aDouble;
					minScore = avgDouble;
				}else{
					if(Double.compare(aDouble,maxScore) >0){
						maxScore = aDouble;
					}
					if(Double.compare(avgDouble,minScore) <0){
						minScore = avgDouble;
					}
				}
				avgAllScore += aDouble;
				String level = _3EUtil.getLevel(dubUserVoice.getScore());
				dubUserVoice.setLevel(level);
			}
			dubUserVoice.setAccuracy(NumberTool.formatScore(dubUserVoice.getAccuracy()));
			dubUserVoice.setFluent(NumberTool.formatScore(dubUserVoice.getFluent()));
			dubUserVoice.setIntegrity(NumberTool.formatScore(dubUserVoice.getIntegrity()));
			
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
		result.setInCompleteNum(totalNum - completeNum);
		// With no scored voice, max and min both report 0.00.
		result.setMaxScore(Optional.ofNullable(maxScore).orElse(0.00));
		result.setMinScore(Optional.ofNullable(minScore).orElse(0.00));
		// completeNum of zero returns 0.00, which keeps the division below from producing NaN.
		if(completeNum == 0){
			result.setAvgScore(0.00);
		}else{
			result.setAvgScore(NumberTool.formatScore((avgAllScore/completeNum)));
		}
		
		result.setList(_3eResAssignmentList);

		return result;
	
	}

	//获取剩余分钟数
	public int getRemainderminute(long uid) throws SysException, ParseException {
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
		if(biggestDate == null) {
			return 0;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The format and parse round trip drops milliseconds, so the difference is whole seconds
		// before dividing.
		Date smdate = sdf.parse(sdf.format(new Date()));
		biggestDate = sdf.parse(sdf.format(biggestDate));
		Calendar cal = Calendar.getInstance();
		cal.setTime(smdate);
		long time1 = cal.getTimeInMillis();
		cal.setTime(biggestDate);
		long time2 = cal.getTimeInMillis();
		// Integer division truncates toward zero: 90 s gives 1 and -90 s gives -1.
		long between_minutes = (time2-time1)/(1000*60);
		// A minute count outside the int range makes parseInt throw NumberFormatException.
		return Integer.parseInt(String.valueOf(between_minutes));
	}

}
