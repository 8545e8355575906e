/*
 * Serves a student's grade pages: achievement lists, race and essay score lists, average scores
 * per phoneme, an overall average score, and score curves over a time range. Each list method
 * builds a parameter map of user id, area id, page and time range, runs one DAO query, then turns
 * each row into a response DTO. It copies the row's properties and then adds lesson unit and book,
 * race details, CDN-prefixed content, or point, e-money and badge log entries. Unit and book come
 * from walking the lesson parent chain in the lesson cache. The only state the class holds is its
 * injected DAOs.
 */
package com._3e.http.mygrades.service;

import com._3e.cachedao.LessonCacheDao;
import com._3e.cachedao.RaceCacheDao;
import com._3e.cachedao.UserHonorCacheDao;
import com._3e.common.utils.NumberTool;
import com._3e.dao.AchivementDao;
import com._3e.dao.BadgeLogDao;
import com._3e.dao.EmoneyLogDao;
import com._3e.dao.PhoneticDao;
import com._3e.dao.PointLogDao;
import com._3e.dao.PronoStatDao;
import com._3e.dao.RaceDao;
import com._3e.dao.ResPackageDao;
import com._3e.dto.VUserGradeCurve;
import com._3e.entity.Achivement;
import com._3e.entity.AchivementMore;
import com._3e.entity.BadgeLog;
import com._3e.entity.EmoneyLog;
import com._3e.entity.Lesson;
import com._3e.entity.Phonetic;
import com._3e.entity.PointLog;
import com._3e.entity.PronoStat;
import com._3e.entity.Race;
import com._3e.entity.Racescore;
import com._3e.entity.ResPackage;
import com._3e.entity.UserHonor;
import com._3e.http.mygrades.dto._3EReqGradeCurve;
import com._3e.http.mygrades.dto._3EReqGradeCurveV2;
import com._3e.http.mygrades.dto._3EReqMyAchiveGrade;
import com._3e.http.mygrades.dto._3EResGradeCurve;
import com._3e.http.mygrades.dto._3EResMyAchiveGrade;
import com._3e.http.mygrades.dto._3EResMyRaceGrade;
import com._3e.http.mygrades.dto._3EResPhonetic;
import com._3e.http.mygrades.dto._3EResVUserGradeCurve;
import com._3e.http.myspace.dto._3EResMyAchiveGoodVoice;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.DateUtil;
import com.mobile.common.utils.ServerConfig;
import com.mobile.common.utils.WCUtil;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

@Service
public class _3EMyGradesServiceImpl implements _3EMyGradesServiceIF {
	@Autowired
	private AchivementDao achivementDao;		//成就
	/**
	 * The lesson cache serves getUnitByLessonID and getBookByLessonID, which call it once per
	 * level as they walk up the lesson tree, and it also supplies lesson names for rows of type
	 * "L".
	 */
	@Autowired
	private LessonCacheDao lessonCacheDao;
	@Autowired
	private PhoneticDao phoneticDao;
	@Autowired
	private PronoStatDao pronoStatDao;
	@Autowired
	private RaceDao raceDao;
	@Autowired
	private RaceCacheDao raceCacheDao;
	/**
	 * Used only by getAvgScore, which reads the user's total score and count from this cache.
	 */
	@Autowired
	private UserHonorCacheDao userHonorCacheDao;
	@Autowired
	private ResPackageDao resPackageDao;
	/**
	 * The point, e-money and badge log DAOs are used only by myAchiveGrades_2 and
	 * myAchiveGradesType11, which query all three with the same parameter map for each row.
	 */
	@Autowired
	private PointLogDao pointLogDao;
	@Autowired
	private EmoneyLogDao emoneyLogDao;
	@Autowired
	private BadgeLogDao badgeLogDao;

	@Override
	public List<_3EResMyAchiveGrade> myAchiveGrades(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
													_3EReqMyAchiveGrade _3eReqMyAchiveGrade) throws SysException {
		//查询我的成绩列表
		String gradeType=_3eReqMyAchiveGrade.getGradetype();
		List<Achivement> achivementList=new ArrayList<Achivement>();
		// Passes the time range through as the request's strings, unparsed, and fixes
		// pointCaseType at 0. The DAO decides how these keys filter and page the rows.
		Map map=new HashMap();
		map.put("uid",_3eReqUserInfo.getStudentid());  //当前用户id
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("page",requestInfo.getPage());		//分页页码
		map.put("begintime",_3eReqMyAchiveGrade.getTimestart());	//开始时间
		map.put("endtime",_3eReqMyAchiveGrade.getTimeend());		//结束时间
		map.put("pointCaseType",0);
		// Only "A" (all achievements) and "B" (highest score per unit) run a query. Any other
		// grade type leaves the list empty, so the method returns an empty result.
		if("A".equals(gradeType)){
			//获取用户所有的成就
			achivementList=achivementDao.findMyAllAchiveGrades(map);
		}else if("B".equals(gradeType)){
			//获取用户单个单位最高分
			achivementList=achivementDao.findMyMaxAchiveGrades(map);
		}

		List<_3EResMyAchiveGrade> resultList=new ArrayList<_3EResMyAchiveGrade>();
		for (Achivement achivement:achivementList) {
			_3EResMyAchiveGrade grade=new _3EResMyAchiveGrade();
			// Copies the matching properties first. The setters below then overwrite or add the
			// derived fields, so they take precedence over copied values.
			ClassHelper.copyProperties(achivement,grade);

			//查询当前课程属于哪个单元
			Lesson unit = getUnitByLessonID(achivement.getObjectid());
			if(unit!=null){
				grade.setUnitid(unit.getLessonid());  //所属单元ID
				grade.setUnitname(unit.getLessonname());//所属单元名称
			}
			Lesson book = getBookByLessonID(achivement.getObjectid());
			if(book!=null){
				//所属单元书ID和书名
				grade.setBookid(book.getLessonid());
				grade.setBookname(book.getLessonname());
			}

			grade.setCreated(achivement.getCreated());  //时间

			// Only lesson-type achievements get a lesson id and name. For other types the object
			// id refers to something else, so it is not looked up as a lesson here.
			if("L".equals(achivement.getAchivetype())){
				grade.setLessonid(achivement.getObjectid());//所属课程ID
				Lesson lesson=lessonCacheDao.findLessonByLessonID(achivement.getObjectid());
				if(lesson!=null){
					grade.setLessonname(lesson.getLessonname());
				}
			}
			grade.setLessontype(achivement.getAchivetype());	//课程类型
			//设置积分获取类型和积分
			grade.setPoinCaseType(achivement.getPointcasetype());
			grade.setScore(achivement.getScore());//积分
			resultList.add(grade);
		}
		return resultList;
	}

	@Override
	public List<_3EResMyAchiveGrade> myAchiveGrades_1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
													  _3EReqMyAchiveGrade _3eReqMyAchiveGrade) throws SysException {
		//查询我的成绩列表
		String gradeType=_3eReqMyAchiveGrade.getGradetype();
		List<Achivement> achivementList=new ArrayList<Achivement>();
		// Builds the same request as myAchiveGrades and produces the same output fields. The one
		// difference is that grade type "B" calls findMyMaxAchiveGrades_1.
		Map map=new HashMap();
		map.put("uid",_3eReqUserInfo.getStudentid());  //当前用户id
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("page",requestInfo.getPage());		//分页页码
		map.put("begintime",_3eReqMyAchiveGrade.getTimestart());	//开始时间
		map.put("endtime",_3eReqMyAchiveGrade.getTimeend());		//结束时间
		map.put("pointCaseType",0);
		if("A".equals(gradeType)){
			//获取用户所有的成就
			achivementList=achivementDao.findMyAllAchiveGrades(map);
		}else if("B".equals(gradeType)){
			//获取用户单个单位最高分
			achivementList=achivementDao.findMyMaxAchiveGrades_1(map);
		}

		List<_3EResMyAchiveGrade> resultList=new ArrayList<_3EResMyAchiveGrade>();
		for (Achivement achivement:achivementList) {
			_3EResMyAchiveGrade grade=new _3EResMyAchiveGrade();
			ClassHelper.copyProperties(achivement,grade);

			//查询当前课程属于哪个单元
			Lesson unit = getUnitByLessonID(achivement.getObjectid());
			if(unit!=null){
				grade.setUnitid(unit.getLessonid());  //所属单元ID
				grade.setUnitname(unit.getLessonname());//所属单元名称
			}
			Lesson book = getBookByLessonID(achivement.getObjectid());
			if(book!=null){
				//所属单元书ID和书名
				grade.setBookid(book.getLessonid());
				grade.setBookname(book.getLessonname());
			}

			grade.setCreated(achivement.getCreated());  //时间

			if("L".equals(achivement.getAchivetype())){
				grade.setLessonid(achivement.getObjectid());//所属课程ID
				Lesson lesson=lessonCacheDao.findLessonByLessonID(achivement.getObjectid());
				if(lesson!=null){
					grade.setLessonname(lesson.getLessonname());
				}
			}
			grade.setLessontype(achivement.getAchivetype());	//课程类型
			//设置积分获取类型和积分
			grade.setPoinCaseType(achivement.getPointcasetype());
			grade.setScore(achivement.getScore());//积分
			resultList.add(grade);
		}
		return resultList;
	}

	@Override
	public List<_3EResMyAchiveGrade> myAchiveGrades_2(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
													  _3EReqMyAchiveGrade _3eReqMyAchiveGrade) throws SysException {
		//查询我的成绩列表
		String gradeType=_3eReqMyAchiveGrade.getGradetype();
		List<Achivement> achivementList=new ArrayList<Achivement>();
		// This map is reused inside the loop below for the per-row log lookups. Those rows
		// overwrite sourceId, source, created and, for "S" rows, objectid. A key set while
		// handling one row stays in the map for later rows and for nothing else.
		Map map=new HashMap();
		map.put("uid",_3eReqUserInfo.getStudentid());  //当前用户id
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("page",requestInfo.getPage());		//分页页码
		map.put("begintime",_3eReqMyAchiveGrade.getTimestart());	//开始时间
		map.put("endtime",_3eReqMyAchiveGrade.getTimeend());		//结束时间
		map.put("pointCaseType",0);
		if("A".equals(gradeType)){
			//获取用户所有的成就
			achivementList=achivementDao.findMyAllAchiveGrades_2(map);
		}else if("B".equals(gradeType)){
			//获取用户单个单位最高分
			achivementList=achivementDao.findMyMaxAchiveGrades_2_1(map);
		}

		List<_3EResMyAchiveGrade> resultList=new ArrayList<_3EResMyAchiveGrade>();
		for (Achivement achivement:achivementList) {
			_3EResMyAchiveGrade grade=new _3EResMyAchiveGrade();
			ClassHelper.copyProperties(achivement,grade);
			//设置获取分享的内容
			AchivementMore achivementMore = achivementDao.findAchivementMoreById(achivement.getAchivementid());
			if(achivementMore!=null){
				if(achivementMore.getContent()!=null&&achivementMore.getContent().length()>0){
					grade.setContent(ServerConfig.getValue("ALIOSS.CDNURL")+"/"+achivementMore.getContent());
				}else if(achivementMore.getContentUrl()!=null&&achivementMore.getContentUrl().length()>0){
					grade.setContent("");
				}
			}else{
				grade.setContent("");
			}
			//自学小符分享获取的是等级和排名，不用调用下面的方法来获取数据
			if("S".equals(achivement.getAchivetype())){
				map.put("objectid", achivement.getObjectid());
				_3EResMyAchiveGoodVoice mySelfGoodvoice = achivementDao.findMySelfGoodvoiceName(map);
				if(mySelfGoodvoice!=null){
					grade.setBookname(mySelfGoodvoice.getBookname());
					grade.setIsnetmate(mySelfGoodvoice.getClassrank());
				}
			}else{
				//查询当前课程属于哪个单元
				Lesson unit = getUnitByLessonID(achivement.getObjectid());
				if(unit!=null){
					grade.setUnitid(unit.getLessonid());  //所属单元ID
					grade.setUnitname(unit.getLessonname());//所属单元名称
				}
				Lesson book = getBookByLessonID(achivement.getObjectid());
				if(book!=null){
					//所属单元书ID和书名
					grade.setBookid(book.getLessonid());
					grade.setBookname(book.getLessonname());
					//书籍图片和音频的路径地址
					Map<String,Object> mapList = new HashMap<>();
					mapList.put("bookId", book.getLessonid());
					mapList.put("courseType", "L");
					ResPackage resPackage = resPackageDao.findResPackageByBookID(mapList);
					// The package is copied into a new instance before its picture and name are
					// prefixed with the CDN base. The object returned by the DAO is therefore
					// never changed. If the DAO finds no package, the copy keeps its default field
					// values.
					ResPackage resPackageCopy = new ResPackage();
					ClassHelper.copyProperties(resPackage,resPackageCopy);
					if(resPackageCopy!=null){
						if(resPackageCopy.getPackagepic()!=null&&resPackageCopy.getPackagepic().length()>0){
							resPackageCopy.setPackagepic(ServerConfig.getValue("ALIOSS.CDNURL")+"/"+resPackageCopy.getPackagepic());
						}
						if(resPackageCopy.getPackagename()!=null&&resPackageCopy.getPackagename().length()>0){
							resPackageCopy.setPackagename(ServerConfig.getValue("ALIOSS.CDNURL")+"/"+resPackageCopy.getPackagename());
						}
					}
					grade.setResPackage(resPackageCopy);
				}
			}

			grade.setCreated(achivement.getCreated());  //时间
			if("L".equals(achivement.getAchivetype())){
				grade.setLessonid(achivement.getObjectid());//所属课程ID
				Lesson lesson=lessonCacheDao.findLessonByLessonID(achivement.getObjectid());
				if(lesson!=null){
					grade.setLessonname(lesson.getLessonname());
				}
			}
			grade.setLessontype(achivement.getAchivetype());	//课程类型
			//设置积分获取类型和积分
			grade.setPoinCaseType(achivement.getPointcasetype());
			grade.setScore(achivement.getScore());//积分

			//根据新获取类型设置积分，雅币，徽章
			//积分，雅币，徽章 分别根据积分类型 查询积分表,雅币表，徽章表
			map.put("sourceId", achivement.getAchivementid());
			map.put("uid", _3eReqUserInfo.getStudentid());  //当前用户id
			map.put("areaId", _3eReqUserInfo.getAreaid());
			map.put("created", achivement.getCreated());
			//如果积分类型为3则积分的source=202 否则为积分的source=1
			if(achivement.getPointcasetype()==3){
				map.put("source", 202);	//查询成绩表的积分类型为3的对应积分日志表202类型
			}else{
				map.put("source", 1);
			}
			PointLog pointLog = pointLogDao.findPointLogBySourceId(map);
			EmoneyLog emoneyLog = emoneyLogDao.findEmoneyLogBySourceId(map);
			BadgeLog badgeLog = badgeLogDao.findBadgeLogBySourceId(map);
			// Any log that is not found leaves its field unset, so a row can carry a point value
			// without e-money or a badge.
			if(pointLog!=null){
				grade.setPoint(pointLog.getPoint());
			}
			if(emoneyLog!=null){
				grade.setEMoney(emoneyLog.getHowmuch());
			}
			if(badgeLog!=null){
				grade.setBadge(badgeLog.getBadgecaseid());
			}
			resultList.add(grade);
		}
		return resultList;
	}
	@Override
	public List<_3EResMyAchiveGrade> myAchiveGradesType11(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
			_3EReqMyAchiveGrade eReqMyAchiveGrade) {

		//查询我的成绩列表
		eReqMyAchiveGrade.getGradetype();
		List<Achivement> achivementList=new ArrayList<Achivement>();
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("uid",eReqUserInfo.getStudentid());  //当前用户id
		map.put("areaid", eReqUserInfo.getAreaid());
		map.put("page",requestInfo.getPage());		//分页页码
		// Unlike the other list methods, this one turns the day strings into Date values covering
		// whole days, from 00:00:00 on the start day to 23:59:59 on the end day, so that records
		// on the end day are included.
		map.put("begintime",DateUtil.convertStrToDate(eReqMyAchiveGrade.getTimestart()+" 00:00:00", "yyyy-MM-dd HH:mm:ss"));	//开始时间
		map.put("endtime",DateUtil.convertStrToDate(eReqMyAchiveGrade.getTimeend()+" 23:59:59", "yyyy-MM-dd HH:mm:ss"));		//结束时间
		map.put("pointCaseType", 11);
		//获取用户所有的成就
		achivementList=achivementDao.findMyAllAchiveGradesType11(map);

		List<_3EResMyAchiveGrade> resultList=new ArrayList<_3EResMyAchiveGrade>();
		if(achivementList!=null && achivementList.size()>0){
			for (Achivement achivement:achivementList) {
				_3EResMyAchiveGrade grade=new _3EResMyAchiveGrade();
				ClassHelper.copyProperties(achivement,grade);
				// For this case type, the achievement's own content string is shown as the book
				// name. The separate content field is filled below from the extra record.
				grade.setBookname(achivement.getContent());
				grade.setCreated(achivement.getCreated());  //时间
				//设置积分获取类型和积分
				grade.setPoinCaseType(achivement.getPointcasetype());
				grade.setScore(achivement.getScore());//积分
				//设置获取分享的内容
				AchivementMore achivementMore = achivementDao.findAchivementMoreById(achivement.getAchivementid());
				if(achivementMore!=null){
					if(achivementMore.getContent()!=null&&achivementMore.getContent().length()>0){
						grade.setContent(ServerConfig.getValue("ALIOSS.CDNURL")+"/"+achivementMore.getContent());
					}else if(achivementMore.getContentUrl()!=null&&achivementMore.getContentUrl().length()>0){
						grade.setContent("");
					}
				}else{
					grade.setContent("");
				}

				//根据新获取类型设置积分，雅币，徽章
				//积分，雅币，徽章 分别根据积分类型 查询积分表,雅币表，徽章表
				map.put("sourceId", achivement.getAchivementid());
				map.put("uid", eReqUserInfo.getStudentid());  //当前用户id
				map.put("areaId", eReqUserInfo.getAreaid());
				map.put("created", achivement.getCreated());
				//如果积分类型为11则积分的source=201 否则为积分的source=1
				if(achivement.getPointcasetype()==11){
					map.put("source", 201);
				}else{
					map.put("source", 1);
				}
				PointLog pointLog = pointLogDao.findPointLogBySourceId(map);
				EmoneyLog emoneyLog = emoneyLogDao.findEmoneyLogBySourceId(map);
				BadgeLog badgeLog = badgeLogDao.findBadgeLogBySourceId(map);
				if(pointLog!=null){
					grade.setPoint(pointLog.getPoint());
				}
				if(emoneyLog!=null){
					grade.setEMoney(emoneyLog.getHowmuch());
				}
				if(badgeLog!=null){
					grade.setBadge(badgeLog.getBadgecaseid());
				}
				resultList.add(grade);
			}
		}

		return resultList;
	}
	@Override
	public List<_3EResMyRaceGrade> myRaceGrades(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqMyAchiveGrade _3eReqMyAchiveGrade)
			throws SysException {
		Map map=new HashMap();
		map.put("uid",_3eReqUserInfo.getStudentid()); //当前用户id
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("begintime",_3eReqMyAchiveGrade.getTimestart());
		map.put("endtime",_3eReqMyAchiveGrade.getTimeend());
		map.put("page",requestInfo.getPage());
		//获取所有我参与过的比赛的成绩列表
		List<Racescore> allRacescore = raceDao.findMyAllRacescore(map);

		List<_3EResMyRaceGrade> resultList=new ArrayList<_3EResMyRaceGrade>();
		// Each race score is reformatted through WCUtil.doubleTrans. It is then given its race id,
		// name, way and wayId from the race cache, keyed by raceid. If the cache has no race,
		// those fields keep the values copied from the score row.
		for (Racescore racescore:allRacescore) {
			_3EResMyRaceGrade raceGrade=new _3EResMyRaceGrade();
			ClassHelper.copyProperties(racescore, raceGrade);
			raceGrade.setScore(WCUtil.doubleTrans(racescore.getScore()));
			Race race= raceCacheDao.findRaceByRaceid(racescore.getRaceid());
			if(race!=null){
				raceGrade.setRaceid(race.getRaceid()); //比赛ID
				raceGrade.setRacename(race.getRacename()); //比赛名称
				raceGrade.setWay(race.getWay()); //图片
				raceGrade.setWayId(race.getWayId());
			}
			raceGrade.setCreated(racescore.getCreated());   //时间
			resultList.add(raceGrade);
		}
		return resultList;
	}

	@Override
	public List<_3EResMyRaceGrade> myRaceGradesV2(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqMyAchiveGrade _3eReqMyAchiveGrade)
			throws SysException {
		Map map=new HashMap();
		map.put("uid",_3eReqUserInfo.getStudentid()); //当前用户id
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("begintime",_3eReqMyAchiveGrade.getTimestart());
		map.put("endtime",_3eReqMyAchiveGrade.getTimeend());
		map.put("page",requestInfo.getPage());
		//获取所有我参与过的比赛/作文的成绩列表
		List<Racescore> allRacescore = raceDao.findMyAllRacescoreAndEssay(map);
		
		List<_3EResMyRaceGrade> resultList=new ArrayList<_3EResMyRaceGrade>();
		for (Racescore racescore:allRacescore) {
			_3EResMyRaceGrade raceGrade=new _3EResMyRaceGrade();
			ClassHelper.copyProperties(racescore, raceGrade);
			raceGrade.setScore(WCUtil.doubleTrans(racescore.getScore()));
			Race race= raceCacheDao.findRaceByRaceid(racescore.getRaceid());
			if(race!=null){
				raceGrade.setRaceid(race.getRaceid()); //比赛ID
				raceGrade.setRacename(race.getRacename()); //比赛名称
				raceGrade.setWay(race.getWay()); //图片
				raceGrade.setWayId(race.getWayId());
			}
			raceGrade.setCreated(racescore.getCreated());   //时间
			resultList.add(raceGrade);
		}
		return resultList;
	}

	/**************** 我的语音 ****************/
	@Override
	public List<_3EResPhonetic> phonetic(long uid,int type){
		List<_3EResPhonetic> returnList=new ArrayList<_3EResPhonetic>();

		//获取语音列表 音素表
		List<Phonetic> list= phoneticDao.findPhonetic(type);

		// Keyed by the aispeech value. If two stat rows share a key, the later row replaces the
		// earlier one.
		Map<String,PronoStat> pronoStatMap=new HashMap<String, PronoStat>();
		//获取用户发音统计
		List<PronoStat> pronoStatList= pronoStatDao.findUserPronostat(uid);
		for (PronoStat pronoStat: pronoStatList) {
			pronoStatMap.put(pronoStat.getAispeech(),pronoStat);
		}

		//对照
		for (Phonetic phonetic: list) {
			_3EResPhonetic phoneticRes=new _3EResPhonetic();
			ClassHelper.copyProperties(phonetic,phoneticRes);
			if(pronoStatMap.containsKey(phoneticRes.getAispeech())){
				PronoStat pronoStat = pronoStatMap.get(phoneticRes.getAispeech());
				phoneticRes.setAvgscore(pronoStat.getTotalscore()/pronoStat.getTotalnum());
				returnList.add(phoneticRes);
			}
		}

		return returnList;
	}

	/**************** 我的语音 ****************/
	@Override
	public List<_3EResPhonetic> phoneticV2(long uid){
		List<_3EResPhonetic> returnList=new ArrayList<_3EResPhonetic>();

		//获取语音列表 音素表
		List<Phonetic> list= phoneticDao.findAllPhonetic();

		//获取用户发音统计
		List<PronoStat> pronoStatList= pronoStatDao.findUserPronostat(uid);

		//对照
		for (PronoStat pronoStat:pronoStatList) {
			boolean flag=true;
			_3EResPhonetic phoneticRes = new _3EResPhonetic();

			for (Phonetic phonetic: list) {
				if(pronoStat.getAispeech().equals(phonetic.getAispeech())){
					ClassHelper.copyProperties(phonetic,phoneticRes);
					flag=false;
					break;
				}
			}
			
			// A stat whose aispeech matches no phoneme still appears. It uses the aispeech as both
			// key and display content, an empty original-voice path, and phone type 2.
			if(flag){
				phoneticRes.setAispeech(pronoStat.getAispeech());
				phoneticRes.setContent(pronoStat.getAispeech());
				phoneticRes.setOrigivoice("");
				phoneticRes.setPhonetype(2);
			}
			// Divides total score by count and then formats the result through
			// NumberTool.formatScore. phonetic above stores the raw quotient without formatting.
			phoneticRes.setAvgscore(NumberTool.formatScore(Double.valueOf(pronoStat.getTotalscore()/pronoStat.getTotalnum())));
			returnList.add(phoneticRes);
		}

		return returnList;
	}

	@Override
	public double getAvgScore(long uid)throws DataAccessException, SysException{
		UserHonor userHonor = userHonorCacheDao.getUserHonorByUid(uid);
		// Returns 0 when the user has no honor record or the count is zero, which also avoids
		// dividing by zero. Otherwise it returns the formatted total score divided by the count.
		if(userHonor == null)
			return 0.0d;
		if(userHonor.getHowmuch() == 0)
			return 0.0d;
		else
			return NumberTool.formatScore(Double.valueOf(userHonor.getTotalscore() / userHonor.getHowmuch()));
	}

	/**************** 我的成绩-成绩曲线 ****************/
	@Override
	public List<_3EResGradeCurve> gradeCurve(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
											_3EReqGradeCurve _3eReqGradeCurve) throws SysException{

		//查询时间范围是否大于1年 最多只能为12个月
		int intervalMonth = DateUtil.getIntervalMonth(_3eReqGradeCurve.getTimestart(), _3eReqGradeCurve.getTimeend());
		// Caps the span at 12 months. The request's end date is also rewritten to start plus 12
		// months, so the query range and the month keys below stay the same. The request object is
		// changed as a side effect.
		if(intervalMonth>12){
			intervalMonth = 12;
			//超过12个月则将终止时间改为开始时间后的12个月
			_3eReqGradeCurve.setTimeend(DateUtil.convertDateToStr(DateUtil.addMonths(DateUtil.convertStrToDate(_3eReqGradeCurve.getTimestart(), "yyyy-MM-dd"),12),"yyyy-MM-dd"));
		}


		//查询我的成绩列表
		List<Achivement> allAchivementList=new ArrayList<Achivement>();
		Map map=new HashMap();
		map.put("uid",_3eReqUserInfo.getStudentid());  //当前用户id
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("page",requestInfo.getPage());		//分页页码
		map.put("begintime",_3eReqGradeCurve.getTimestart());	//开始时间
		map.put("endtime",_3eReqGradeCurve.getTimeend());		//结束时间
		map.put("pointCaseType",0);

		//获取用户所有的成绩列表
		allAchivementList=achivementDao.findMyAllAchiveGrades(map);

		//分组
		Map<String,List<Double>> scoreMap=new LinkedHashMap<String,List<Double>>(); //按月分组的成绩
		Map<String,Double> maxScoreMap=new LinkedHashMap<String,Double>(); //每月最大的值
		//初始化开始时间到结束时间的每个月份的key 并初始化maxScoreMap中对应每个月份的最大值
		String beginTime = _3eReqGradeCurve.getTimestart();
		// Creates one key for each month from the start month to the end month, inclusive, using
		// the first six characters of yyyyMMdd, which is year and month. A 3-month interval gives
		// 4 keys. LinkedHashMap keeps them in calendar order.
		for(int i = 0;i<=intervalMonth;i++){
			Date date = DateUtil.addMonths(DateUtil.convertStrToDate(beginTime), i);
			String yearMonth = DateUtil.convertDateToStr(date, "yyyyMMdd").substring(0,6);
			List<Double> list= new ArrayList<Double>();
			scoreMap.put(yearMonth, list);

			//初始化最大的值
			maxScoreMap.put(yearMonth, 0d);
		}
		// Each score is added to its month's list, and the month's maximum is raised if needed.
		// Grouping depends on the creation month of each achievement being one of the pre-built
		// keys.
		for (Achivement achivement: allAchivementList) {
			String yearMonth = DateUtil.convertDateToStr(achivement.getCreated(), "yyyyMMdd").substring(0,6);
			scoreMap.get(yearMonth).add(Double.valueOf(achivement.getScore()));

			//获取最大值
			Double maxScore = maxScoreMap.get(yearMonth);
			if(achivement.getScore()>maxScore){
				maxScoreMap.put(yearMonth, achivement.getScore());
			}

		}

		//获取每月平均分
		List<_3EResGradeCurve> resList=new ArrayList<_3EResGradeCurve>();

		Iterator<String> iterator = scoreMap.keySet().iterator();
		while (iterator.hasNext()){
			String key =iterator.next();
			List<Double> list = scoreMap.get(key);
			Double total=0d;
			for(int i=0;i<list.size();i++){
				total=total+list.get(i);
			}
			// Months with no scores have average 0 and keep their initial maximum of 0, so every
			// month in the range produces points.
			double avg=0d;
			if(list.size()!=0){
				avg=total/list.size();
			}

			_3EResGradeCurve curve=new _3EResGradeCurve();
			curve.setScore(avg);   //平均分
			curve.setScoretype("1");   //scoreType，1平均分 2最高分
			curve.setMonth(String.valueOf(key));

			//平均分和最高分都放在score字段中，由scoreType区分
			resList.add(curve);
		}

		//获取每组最高分
		iterator = maxScoreMap.keySet().iterator();
		while (iterator.hasNext()){
			String key = iterator.next();
			Double maxScore = maxScoreMap.get(key);

			_3EResGradeCurve curve=new _3EResGradeCurve();
			curve.setScore(maxScore);   //最高分
			curve.setScoretype("2");   //scoreType，1平均分 2最高分
			curve.setMonth(String.valueOf(key));
			resList.add(curve);
		}
		return resList;
	}

	@Override
	public List<_3EResVUserGradeCurve> gradeCurve(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqGradeCurveV2 _3eReqGradeCurveV2) throws SysException {
		// The user id comes from the request body, not from the logged-in user's info. Only the
		// area id comes from the logged-in user.
		long uid= Long.valueOf(_3eReqGradeCurveV2.getUid());

		Date starttime = null;
		Date endtime = null;
		try {
			 starttime = DateUtil.convertStrToDate(_3eReqGradeCurveV2.getTimestart(), "yyyy-MM-dd");
			 // The end time is moved to 23:59:59 so that the whole last day is inside the range.
			 // If either date fails to parse, the exception is printed and that value stays null.
			 endtime = DateUtil.convertStrToDate(_3eReqGradeCurveV2.getTimeend()+" 23:59:59", "yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String,Object> map=new HashMap<>();
		map.put("uid", uid);
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("endtime", endtime);
		map.put("begintime", starttime);


		// Returns an empty list when either date is missing, before any query is run.
		if(starttime==null||endtime==null){
			return new ArrayList<_3EResVUserGradeCurve>();
		}
		// Counts whole days by integer division of the millisecond difference. A start at midnight
		// with an end 31 days later at 23:59:59 gives 31.99, which becomes 31, so the daily curve
		// is used. Ending 32 days later gives 32 and selects the longer-range curve.
		int days=(int)((endtime.getTime()-starttime.getTime())/(1000*60*60*24));
		//获取用户成绩曲线列表/日成绩曲线
		List<VUserGradeCurve> list;
		if(days>31){
			//超过31天的成绩曲线
			list=achivementDao.findVUserGradeCurve(map);
		}else{
			//日成绩曲线
			list=achivementDao.findVUserGradeCurve_day(map);
		}

		List<_3EResVUserGradeCurve> resCurve=new ArrayList<_3EResVUserGradeCurve>();
		for (VUserGradeCurve vUserGradeCurve :list) {
			_3EResVUserGradeCurve curveRes = new _3EResVUserGradeCurve();
			ClassHelper.copyProperties(vUserGradeCurve, curveRes);

			// The average and maximum are copied as strings and reformatted through
			// WCUtil.doubleStringTrans before they are returned.
			curveRes.setAvgScore(WCUtil.doubleStringTrans(curveRes.getAvgScore()));
			curveRes.setMaxScore(WCUtil.doubleStringTrans(curveRes.getMaxScore()));
			resCurve.add(curveRes);
		}
		
		return resCurve;
	}

	@Override
	public Lesson getUnitByLessonID(int lessonID){
		Lesson lesson = lessonCacheDao.findLessonByLessonID(lessonID);
		// Looks at the lesson itself and then its parent, returning the first one of type "U". It
		// returns null if neither is a unit or if a lookup finds nothing. The grandparent fetched
		// on the last pass is never checked. For example, a lesson whose parent is a unit returns
		// that parent.
		for(int i=0;i<=1;i++){
			if(lesson!=null){
				if("U".equals(lesson.getLessontype())){
					return lesson;
				}
			}else{
				return null;
			}
			lesson = lessonCacheDao.findLessonByLessonID(lesson.getParentid());
		}
		return null;
	}

	@Override
	public Lesson getBookByLessonID(int lessonID){
		Lesson lesson = lessonCacheDao.findLessonByLessonID(lessonID);
		// Looks at the lesson, its parent and its grandparent, and returns the first of type "B".
		// For a chain of lesson, unit, book, the book is found on the third check. It returns null
		// if the chain breaks or no book is within three levels.
		for(int i=0;i<=2;i++){
			if(lesson!=null){
				if("B".equals(lesson.getLessontype())){
					return lesson;
				}
			}else{
				return null;
			}
			lesson = lessonCacheDao.findLessonByLessonID(lesson.getParentid());
		}
		return null;
	}
}
