package com._3e.http.teachercenter.service;

import com._3e.cachedao.ClassesCacheDao;
import com._3e.dao.ClassesDao;
import com._3e.dao.ExamDao;
import com._3e.entity.Classes;
import com._3e.entity.ExamPaper;
import com._3e.entity.Parameter;
import com._3e.http.exam.dto._3EReqExamInfo;
import com._3e.http.myspace.dto._3EResExamTag;
import com._3e.http.teachercenter.dto.manageexam.ClassExamPaper;
import com._3e.http.teachercenter.dto.manageexam._3EResExamPaper;
import com._3e.newdao.ParameterDao;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cache.CacheHelper;
import com.mobile.common.page.Page;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class _3EManageExamServiceImpl implements _3EManageExamServiceIF {
	@Autowired
	private ExamDao examDao;

	@Autowired
	private ClassesDao classesDao;

	@Autowired
	private ClassesCacheDao classesCacheDao;

	@Autowired
	private ParameterDao parameterDao;

	@Override
	public Map<String, Object> getexampaperAllTagV2(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
			_3EReqExamInfo eReqExamInfo) throws SysException, BizException {
		
		String classlevels = eReqExamInfo.getClasslevels();
		String classlevelsStr = classlevels.replaceAll("#","");
		JSONArray.parseArray(classlevelsStr,Integer.class);

		Map<String, Object> map = new HashMap<String, Object>();//存放查询条件
		Map<String, Object> resultMap = new HashMap<String, Object>();//存放返回结果
		map.put("paratype", 5);
		map.put("paraint", -1);
		map.put("teacherId", eReqUserInfo.getStudentid());

		List<_3EResExamTag> levelList = parameterDao.getExamPaperAllTag(map);

		resultMap.put("levelTag", levelList);

		map.put("paraint", -3);
		List<Parameter> editionTagList = parameterDao.getEditionTag(map);

		resultMap.put("editionTag", editionTagList);

		String key = "CT_PROVINCE_CITY";
		JSONArray jsonArray = new JSONArray();
		
		// The province/city tree is cached as a JSON string for 31 days (2,678,400 seconds).
		// Nothing in the key depends on the request, so every teacher shares it.
		if (CacheHelper.hasKey(key)) {
			jsonArray = JSONArray.parseArray((String)CacheHelper.get(key));
		}else {
			map.put("paratype", 24);
			List<Parameter> provinceList = parameterDao.getProvinceList(map);
			if (null != provinceList && provinceList.size()>0) {
				for (Parameter parameter : provinceList) {
					// Cities are matched on the first two digits of the province area id, so
					// 440000 gives "44". The id needs at least two digits.
					map.put("startString", String.valueOf(parameter.getParaint()).substring(0, 2));
					List<Parameter> cityList = parameterDao.getCityList(map);
					
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("areaid", parameter.getParaint());
					jsonObject.put("name", parameter.getValuestr());
					JSONArray cityArray = new JSONArray();
					if (null != cityList && cityList.size()>0 ) {
						for (Parameter parameter2 : cityList) {
							JSONObject jsonObject1 = new JSONObject();
							jsonObject1.put("areaid", parameter2.getParaint());
							jsonObject1.put("name", parameter2.getValuestr());
							cityArray.add(jsonObject1);
						}
					}
					jsonObject.put("cityList", cityArray);
					jsonArray.add(jsonObject);
				}
			}
			//全国通用
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("areaid", 0);
			jsonObject.put("name", "全国通用");
			jsonObject.put("cityList",new JSONArray());
			jsonArray.add(jsonObject);
			CacheHelper.put(key, jsonArray.toString(),31 * 24 * 3600L);
		}
		
		resultMap.put("provinceCity", jsonArray);
		
		Parameter parameter = parameterDao.getDefaultClassLevelName(eReqUserInfo.getStudentid());
		if (parameter != null) {
			resultMap.put("defaultClassLevel", parameter.getParaid());
			resultMap.put("defaultClassLevelName", parameter.getValuestr());
			
			//根据年级查询默认版本
			List<Parameter> parameters = parameterDao.getDefaultGoodsidName(eReqUserInfo.getStudentid());
			if (parameters != null && parameters.size() > 0) {
				resultMap.put("defaultGoodsid", parameters.get(0).getValueint());
				resultMap.put("defaultGoodsidName", parameters.get(0).getValuestr());
			}else {
				resultMap.put("defaultGoodsid", 0);
				resultMap.put("defaultGoodsidName", "通用版");
			}
			
			//市级默认地区
			int areaid = eReqUserInfo.getAreaid();
			// The city is looked up by the first four digits of the user's area id, so 440305
			// gives "4403". An id shorter than four digits throws StringIndexOutOfBoundsException.
			Parameter cityArea = parameterDao.getDefaultCityAreaidName(String.valueOf(areaid).substring(0, 4));
			if (cityArea != null) {
				resultMap.put("defaultCityAreaid", cityArea.getParaint());
				resultMap.put("defaultCityAreaidName", cityArea.getValuestr());
			}else {
				resultMap.put("defaultCityAreaid", 0);
				resultMap.put("defaultCityAreaidName", "全国通用");
			}
		}else {
			// Without a default class level the whole request fails, even though the tags above
			// were already loaded.
			throw new BizException("班级标签错误");
		}
		return resultMap;
	}

	@Override
	public Map<String, Object> getexampaperAllTagV3(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
			_3EReqExamInfo eReqExamInfo) throws SysException, BizException, ParseException {
		
		String classlevels = eReqExamInfo.getClasslevels();//班级标签
		String classlevelsStr = classlevels.replaceAll("#","");
		JSONArray.parseArray(classlevelsStr,Integer.class);

		Map<String, Object> map = new HashMap<String, Object>();//存放查询条件
		Map<String, Object> resultMap = new HashMap<String, Object>();//存放返回结果
		map.put("paratype", 5);
		map.put("paraint", -1);
		map.put("teacherId", eReqUserInfo.getStudentid());

		List<_3EResExamTag> levelList = parameterDao.getExamPaperAllTag(map);

		resultMap.put("levelTag", levelList);

		map.put("paraint", -3);
		List<Parameter> editionTagList = parameterDao.getEditionTag(map);

		resultMap.put("editionTag", editionTagList);
		//班级id
		
		List<Classes> upClasses = new ArrayList<>();
		
		// Class ids arrive as comma-separated text with '#' stripped. Each piece must parse as a
		// long, and ids with no cached class are skipped.
		if (eReqExamInfo.getClassesIds() != null) {
			String classesIds = eReqExamInfo.getClassesIds().replace("#","");
			if (classesIds.length()>0) {
				
				String[] split = classesIds.split(",");
				for (String s : split) {
					Classes classesByID = classesCacheDao.findClassesByID(Long.parseLong(s));
					if (classesByID != null) {
						upClasses.add(classesByID);
					}
				}
				
			}
		}

		List<Classes> classesByTeacherId = new ArrayList<>();
		// Only when none of the given ids resolve does it fall back to all of the teacher's
		// classes.
		if (upClasses != null && upClasses.size()>0) {
			classesByTeacherId.addAll(upClasses);
		}else {
			classesByTeacherId = classesDao.findClassesByTeacherid_2(eReqUserInfo.getStudentid());
		}
		
		// The lowest classlevel decides the default grade. With no classes at all, no default keys
		// are added to the result.
		Optional<Classes> minClassLevel = classesByTeacherId.stream().min((c1, c2)-> Integer.compare(c1.getClasslevel(), c2.getClasslevel()));
		if (minClassLevel.isPresent()){
			Classes minClass = minClassLevel.get();
			
			Integer grade = getGrade(minClass.getSchoolyear(), minClass.getClasslevel());
			Map<String,Object> map2 = new HashMap<>();
			map2.put("studentId", eReqUserInfo.getStudentid());
			map2.put("grade", grade);
			// Grades below 9 use the term taken from the current date, while grade 9 and above ask
			// for "ALL".
			if (grade< 9) {
				map2.put("term", getLastOrNext(new Date()));
			}else {
				map2.put("term", "ALL");
			}
			Parameter parameter = parameterDao.getDefaultClassLevelName_2(map2);
			if (parameter != null) {
				resultMap.put("defaultClassLevel", parameter.getParaid());
				resultMap.put("defaultClassLevelName", parameter.getValuestr());
				HashMap<String, Object> map1 = new HashMap<>();
				map1.put("studentId", eReqUserInfo.getStudentid());
 				// The memo must be JSON whose "examlevel" field parses as a long.
 				map1.put("classLevel", Long.parseLong(JSONObject.parseObject(parameter.getMemo()).getString("examlevel")));
				List<Parameter> parameters = parameterDao.getDefaultGoodsidName_2(map1);
				if (parameters != null && parameters.size() > 0) {
					resultMap.put("defaultGoodsid", parameters.get(0).getValueint());
					resultMap.put("defaultGoodsidName", parameters.get(0).getValuestr());
				}else {
					// The first row is read without a size check, so this query must return at
					// least one row.
					List<Parameter> parameters3 = parameterDao.getDefaultGoodsidName_3(map1);
					resultMap.put("defaultGoodsid", parameters3.get(0).getValueint());
					resultMap.put("defaultGoodsidName", parameters3.get(0).getValuestr());
				}
			}else {

				// Used when nothing matches the grade and term. It must return a row, since the
				// result is read without a null check.
				Parameter parameter1 = parameterDao.getDefaultClassLevelName_1(eReqUserInfo.getStudentid());
				resultMap.put("defaultClassLevel", parameter1.getParaid());
				resultMap.put("defaultClassLevelName", parameter1.getValuestr());
				HashMap<String, Object> map1 = new HashMap<>();
				map1.put("studentId", eReqUserInfo.getStudentid());
				map1.put("classLevel", Long.parseLong(JSONObject.parseObject(parameter1.getMemo()).getString("examlevel")));
				List<Parameter> parameters = parameterDao.getDefaultGoodsidName_2(map1);
				if (parameters != null && parameters.size() > 0) {
					resultMap.put("defaultGoodsid", parameters.get(0).getValueint());
					resultMap.put("defaultGoodsidName", parameters.get(0).getValuestr());
				}else {
					List<Parameter> parameters3 = parameterDao.getDefaultGoodsidName_3(map1);
					resultMap.put("defaultGoodsid", parameters3.get(0).getValueint());
					resultMap.put("defaultGoodsidName", parameters3.get(0).getValuestr());
				}
			}
		}
		return resultMap;

	}

	/**
	 * School years roll over in September. The offset depends on classlevel: 2 adds nothing, 3
	 * adds 6 and any other value adds 9, plus one more from September on. For schoolyear 2020 and
	 * classlevel 3, March 2024 gives 2024-2020+6=10 and October 2024 gives 11. Returns null when
	 * either argument is null.
	 */
	public Integer getGrade(Integer schoolyear,Integer classlevel) {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		String now = df.format(new Date());
		int year = Integer.parseInt(now.substring(0,4));
		int month = Integer.parseInt(now.substring(4,6));
		if (schoolyear!= null && classlevel !=null){
			if (classlevel == 2){
				if (month < 9){
					return year - schoolyear;
				}else {
					return year - schoolyear + 1;
				}
			}else if (classlevel ==3){
				if (month < 9){
					return year - schoolyear + 6;
				}else {
					return year - schoolyear +7;
				}
			}else {
				if (month < 9){
					return year - schoolyear +9;
				}else {
					return year - schoolyear +10;
				}
				
			}
		}
		return null;
	}
	
	/**
	 * The bounds come from the current clock, not from the date argument, so the result matches
	 * the argument's year only when it is called with the present time, as it is here.
	 */
	private String getLastOrNext(Date date) throws ParseException {
		Calendar start = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
	
		
		// Calendar months are zero-based, so 1 is February and 7 is August, and the year stays the
		// current one. Only a date strictly between February 16 00:00 and August 31 23:59:59.999
		// gives "NEXT". Every other date, including the exact start instant, gives "LAST". For
		// example, 2024-05-10 gives "NEXT" and 2024-10-01 gives "LAST".
		start.set(Calendar.MONTH,1);//开始时间的月份为几月（取值是0-11）
		start.set(Calendar.DATE, 16);//开始时间的日期为几号（取值是1-31）
		start.set(Calendar.HOUR_OF_DAY, 0);//具体时间的小时为几点（取值是0-23）
		start.set(Calendar.MINUTE, 0);//具体时间的分钟为几分（取值是0-59）
		start.set(Calendar.SECOND, 0);//具体时间的秒针为第几秒（取值是0-59）
		start.set(Calendar.MILLISECOND, 0);//具体时间的毫秒为第几毫秒（取值是0-999）
		
		end.set(Calendar.MONTH,7);//结束时间的月份为几月（取值是0-11）
		end.set(Calendar.DATE, 31);//结束时间的日期为几号（取值是1-31）
		end.set(Calendar.HOUR_OF_DAY, 23);//具体时间的小时为几点（取值是0-23）
		end.set(Calendar.MINUTE, 59);//具体时间的分钟为几分（取值是0-59）
		end.set(Calendar.SECOND, 59);//具体时间的秒针为第几秒（取值是0-59）
		end.set(Calendar.MILLISECOND, 999);//具体时间的毫秒为第几毫秒（取值是0-999）
		
		if ((date.after(start.getTime()) && date.before(end.getTime()))) {
			return "NEXT";
		}else if (date.before(start.getTime())) {
			return "LAST";
			
		}else if (date.after(end.getTime())) {
			return "LAST";
		}
		return "LAST";
	}

	@Override
	public List<_3EResExamPaper> findExampaperV3(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqExamInfo _3eReqExamInfo) throws SysException, BizException, ParseException {
		List<_3EResExamPaper> list = new ArrayList<>();
		//试卷标签
		String classlevels = _3eReqExamInfo.getClasslevels();
		String classlevelsStr = classlevels.replaceAll("#","");
		List<Integer> classlevelList = JSONArray.parseArray(classlevelsStr,Integer.class);
		// 是否是口语试卷，0，否，1，是
		int isOral = _3eReqExamInfo.getIsoral();
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("teacherId", _3eReqUserInfo.getStudentid());
		
		Page page = new Page();
		page.setOffset(0);
		// A single page of at most 2000 rows is requested.
		page.setLimit(2000);
		
		map.put("paratype", 13);
		map.put("page", page);
		map.put("isoral", isOral);
		map.put("title", null);

		if (classlevelList!=null && classlevelList.size()>0) {
			map.put("classlevelList", classlevelList);
		}
		
		//这里开始将所有班级本学期布置的试卷查出来，给对应的试卷设置班级标签，某张试卷布置到哪些班级，那么这些班级就是这张试卷的标签。
		Date date = new Date();
		// The window is the school year that contains now, running from September 1 to August 31.
		// On 2024-03-15 it is 2023-09-01 00:00:00 to 2024-08-31 23:59:59. From 2024-09-01 00:00:00
		// on it is 2024-09-01 to 2025-08-31.
		Date Time91 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy").format(date)+"-09-01 00:00:00");
		Date startTime = null;
		Date endTime = null;
		if (date.before(Time91)) {
			startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))-1+"-09-01 00:00:00");
			endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))+"-08-31 23:59:59");
		}else {
			startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))+"-09-01 00:00:00");
			endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))+1+"-08-31 23:59:59");
		}
		
		map.put("startTime", startTime);
		map.put("endTime", endTime);
		
		//老师的各个班级本学期发布的试卷
		List<ClassExamPaper> classExamPapers = examDao.findExampaperByteacherId(map);
		
		// Maps each paper id to its classes. The set keeps each class once, even when the same
		// paper appears in several of that class's assignment records.
		Map<Integer,Set<Long>> integerSetHashMap = new HashMap<>();
		for (ClassExamPaper classExamPaper : classExamPapers) {
			JSONArray jsonArray = JSONArray.parseArray(classExamPaper.getExampapers());
			for (int i = 0; i < jsonArray.size(); i++) {
				Map<String,Object> ma = (Map)jsonArray.get(i);
				Integer paperId = Integer.parseInt(ma.get("paperId").toString());
				if (integerSetHashMap.containsKey(paperId)) {
					Set<Long> longs = integerSetHashMap.get(paperId);
					longs.add(classExamPaper.getClassesId());
					integerSetHashMap.put(paperId,longs);
				}else {
					Set<Long> longs = new HashSet<>();
					longs.add(classExamPaper.getClassesId());
					integerSetHashMap.put(paperId,longs);
				}
			}
		}
		
		Parameter parameter = parameterDao.getParameterByTeacherId(map);
		JSONArray paperIds = null ;

		if (parameter != null) {
			String paperIdStr = parameter.getValuestr();
			if (paperIdStr != null && paperIdStr.length()>0) {
				paperIds = JSONObject.parseArray(paperIdStr);
			}
		}

		// One map is shared by every query, so these overwrites must come after
		// getParameterByTeacherId, which runs with paratype 13. The page, startTime and endTime
		// keys stay in the map for the later queries.
		map.put("paratype", 5);
		map.put("paraint", -1);
		//该老师下所有的试卷
		List<ExamPaper> examPaperList = examDao.findExamPapersByExamlevel(map);
		List<ExamPaper> examPaperList1 = new ArrayList<>();
		
		// paperIds is a JSON array of objects with a paperId field, and the teacher's papers
		// listed there are left out of the result.
		if (paperIds != null) {//去除掉在paperIds中的老师试卷
			for (int i = 0; i <examPaperList.size() ; i++) {
				for (int j = 0; j <paperIds.size() ; j++) {
					int exampaperid = examPaperList.get(i).getExampaperid();
					int paperId = paperIds.getJSONObject(j).getInteger("paperId");
					if (exampaperid==paperId) {
						examPaperList1.add(examPaperList.get(i));
					}
				}
			}
		}
		
		examPaperList.removeAll(examPaperList1);
		
		for (ExamPaper examPaper : examPaperList) {
			_3EResExamPaper _3EResExampaper = new _3EResExamPaper();
			_3EResExampaper.setTitle(examPaper.getTitle());
			_3EResExampaper.setExampaperid(examPaper.getExampaperid());
			_3EResExampaper.setExamlevel(examPaper.getExamlevel());
			_3EResExampaper.setPaperIsOral(examPaper.getIsoral());
			list.add(_3EResExampaper);
		}

		Iterator<_3EResExamPaper> iterator = list.iterator();
		while (iterator.hasNext()) {
			_3EResExamPaper examPaper = iterator.next();

			if (integerSetHashMap.containsKey(examPaper.getExampaperid())) {
				// allClass is a JSON array of the ids of classes the paper was assigned to this
				// school year, or an empty string if it was never assigned.
				examPaper.setAllClass(JSONObject.toJSONString(integerSetHashMap.get(examPaper.getExampaperid())));
			} else {
				examPaper.setAllClass("");
			}

			// Each paper gets its own tag query. Papers with no tags are dropped, and removing
			// through the iterator avoids a ConcurrentModificationException.
			map.put("exampaperId", examPaper.getExampaperid());
			List<_3EResExamTag> examtags = examDao.findExamPaperTag(map);
			if (examtags != null && examtags.size() > 0) {
				examPaper.setExamPaperTags(examtags);
			} else {
				iterator.remove();
			}
		}

		return list;

	}

}
