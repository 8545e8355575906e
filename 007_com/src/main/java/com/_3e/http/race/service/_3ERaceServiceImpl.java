/*
 * Serves the race (比赛) features: it lists ongoing and finished races, decides whether a user may
 * enter a race, builds leaderboards, and records a submitted score together with its points,
 * currency and level changes. It also answers the 声采飞扬 award, certificate and promotion queries.
 * Most methods read race rows through raceDao or raceCacheDao, copy them into response objects
 * with ClassHelper.copyProperties, and pass image fields through _7NClient.genDownLoadUrl.
 * Leaderboards share a cache entry keyed "CACHE_RACERANK_" plus the race id. findRacephbinfo_1,
 * findRacephbinfo_3 and getMy3ERaceCup fill that entry, and doRace2Score deletes it. Promotion
 * lists come from classpath JSON resources and are cached under fixed keys; rejections are thrown
 * as BizException, many tagged "notopen".
 */
package com._3e.http.race.service;

import com._3e.annotation._3EReqUser;
import com._3e.cachedao.LevelCacheDao;
import com._3e.cachedao.PointcaseCacheDao;
import com._3e.cachedao.RaceCacheDao;
import com._3e.cachedao.StudentCacheDao;
import com._3e.cachedao.UserHonorCacheDao;
import com._3e.cachedao.VBaseUserCacheDao;
import com._3e.common.utils._3EUtil;
import com._3e.dao.ClassesDao;
import com._3e.dao.EmoneyLogDao;
import com._3e.dao.EssayAnswerDao;
import com._3e.dao.LevelDao;
import com._3e.dao.PointLogDao;
import com._3e.dao.RaceDao;
import com._3e.dao.StudentDao;
import com._3e.dao.TeacherDao;
import com._3e.dto.PhbUserInfo;
import com._3e.dto.UpdateHonor;
import com._3e.entity.Classes;
import com._3e.entity.EmoneyLog;
import com._3e.entity.Level;
import com._3e.entity.Parameter;
import com._3e.entity.PointCase;
import com._3e.entity.PointLog;
import com._3e.entity.Race;
import com._3e.entity.Racemaxscore;
import com._3e.entity.Racescore;
import com._3e.entity.School;
import com._3e.entity.Student;
import com._3e.entity.UserHonor;
import com._3e.entity.VBaseUser;
import com._3e.http.assess.service.MessageClient;
import com._3e.http.race.dto.MyAuditing;
import com._3e.http.race.dto.MyRaceCup;
import com._3e.http.race.dto.ReqCertificatesList;
import com._3e.http.race.dto._3EReqMyRaceInfo;
import com._3e.http.race.dto._3EReqRaceInfo;
import com._3e.http.race.dto._3EReqRacePhb;
import com._3e.http.race.dto._3EReqRaceType;
import com._3e.http.race.dto._3EReqRaceVoice;
import com._3e.http.race.dto._3EReqRacetoscore;
import com._3e.http.race.dto._3EResIsPromotion;
import com._3e.http.race.dto._3EResOngoingRace;
import com._3e.http.race.dto._3EResRaceInfo;
import com._3e.http.race.dto._3EResRaceOver;
import com._3e.http.race.dto._3EResRacePhb;
import com._3e.http.race.dto._3EResRacePhbInfo;
import com._3e.http.race.dto._3EResRacetoscore;
import com._3e.newdao.ParameterDao;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.cache.CacheHelper;
import com.mobile.common.page.Page;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.MD5Util;
import com.mobile.common.utils.WCUtil;
import com.mobile.common.utils.XXTEAUtil;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.zalbezo._7n._7NClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Singleton Spring bean whose only state is the injected DAOs and clients below, so no per-request
 * data lives on the instance between calls.
 */
@Service
public class _3ERaceServiceImpl implements _3ERaceServiceIF {
	/**
	 * Used only by doRace2Score, which publishes one JSON message with apiCode 47 after the new
	 * score row has been saved, so the message can carry that row's raceScoreId.
	 */
	@Autowired
	private MessageClient messageClient; //消息推送mq客户端
	
	/**
	 * Direct database access for races. findRacephbinfo_1, findRacephbinfo_3 and myRaceAndScore
	 * load the race itself from here, and all the ranking, score and join-count queries go through
	 * it.
	 */
	@Autowired
	private RaceDao raceDao; // 比赛

	/**
	 * Race lookups by id in findRaceinfo, findRaceinfo_1, findRacephbinfo, doRace2Score and
	 * getUltimateStageV1 go through this cached DAO, and so do both ongoing-race list queries.
	 */
	@Autowired
	private RaceCacheDao raceCacheDao; // 比赛

	@Autowired
	private StudentDao studentDao; // 学生

	@Autowired
	private ClassesDao classesDao; // 班级

	@Autowired
	private TeacherDao teacherDao; // 老师

	/**
	 * doRace2Score looks up the rule by case type 5 and the submitted score. If no rule matches,
	 * the submission is aborted before any log or score row is written.
	 */
	@Autowired
	private PointcaseCacheDao pointcaseCacheDao; // 积分规则

	@Autowired
	private PointLogDao pointLogDao; // 积分日志

	@Autowired
	private EmoneyLogDao emoneyLogDao; // 燕币日志

	/**
	 * doRace2Score reads the caller's honor record before updating it. The totals returned to the
	 * client come from this earlier read.
	 */
	@Autowired
	private UserHonorCacheDao userHonorCacheDao; // 用户荣誉

	@Autowired
	private LevelDao levelDao; // 等级

	/**
	 * Maps an accumulated point total to a Level; doRace2Score uses it to decide whether a score
	 * moves the user to a new level.
	 */
	@Autowired
	private LevelCacheDao levelCacheDao; // 等级

	@Autowired
	private VBaseUserCacheDao vBaseUserCacheDao; // 用户

	/**
	 * Holds several kinds of record told apart by para type. The certificate list query uses 43,
	 * the qualification lists 15, the value added to a join count 19, and the saved award details
	 * 14.
	 */
	@Autowired
	private ParameterDao parameterDao; // 参数
	
	@Autowired
	private StudentCacheDao studentCacheDao; // 学生

	/**
	 * Used only by findRaceinfo_1 for races whose way is 3, to replace the join count with essay
	 * answer counts.
	 */
	@Autowired
	private EssayAnswerDao essayAnswerDao;

	/**
	 * Returns the races raceDao.findMyOngoingRace yields for the caller's student id. Each race is
	 * copied into a response and has its banner and badge replaced by
	 * _7NClient.genDownLoadUrl(value, 0). An empty query result gives an empty list, not an error.
	 */
	@Override
	public List<_3EResOngoingRace> findMyOngoingRace(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3EReqUserInfo) throws SysException, BizException {
		List<Race> raceList = raceDao.findMyOngoingRace(_3EReqUserInfo.getStudentid());
		List<_3EResOngoingRace> resultList = new ArrayList<_3EResOngoingRace>();
		for (Race race : raceList) {
			_3EResOngoingRace _3EResOngoingRace = new _3EResOngoingRace();
			ClassHelper.copyProperties(race, _3EResOngoingRace);
			_3EResOngoingRace.setBanner(_7NClient.genDownLoadUrl(_3EResOngoingRace.getBanner(), 0));
			_3EResOngoingRace.setBadge(_7NClient.genDownLoadUrl(_3EResOngoingRace.getBadge(), 0));
			resultList.add(_3EResOngoingRace);
		}
		return resultList;
	}

	/**
	 * Same mapping as findMyOngoingRace; only the query differs, using findMyOngoingRaceAndEssay
	 * for the caller's student id.
	 */
	@Override
	public List<_3EResOngoingRace> findMyOngoingRaceV2(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3EReqUserInfo) throws SysException, BizException {
		List<Race> raceList = raceDao.findMyOngoingRaceAndEssay(_3EReqUserInfo.getStudentid());
		List<_3EResOngoingRace> resultList = new ArrayList<>();
		for (Race race : raceList) {
			_3EResOngoingRace _3EResOngoingRace = new _3EResOngoingRace();
			ClassHelper.copyProperties(race, _3EResOngoingRace);
			_3EResOngoingRace.setBanner(_7NClient.genDownLoadUrl(_3EResOngoingRace.getBanner(), 0));
			_3EResOngoingRace.setBadge(_7NClient.genDownLoadUrl(_3EResOngoingRace.getBadge(), 0));
			resultList.add(_3EResOngoingRace);
		}
		return resultList;
	}


	/**
	 * 声采飞扬
	 * 获得奖状列表信息
	 */
	@Override
	public List<Parameter> getCertificatesListV1(ReqCertificatesList reqCertificatesList) throws JSONException ,SysException {
		// The uid arrives as a string and is parsed with Long.valueOf, so a non-numeric uid throws
		// NumberFormatException before any query runs.
		long uid = Long.valueOf(reqCertificatesList.getUid());
		Integer raceId = reqCertificatesList.getRaceId();
		Integer pageNum = reqCertificatesList.getPageNum();

		Map<String, Object> map = new HashMap<>();
		map.put("paraType",43);
		map.put("uid", uid);

		// A null or 0 raceId adds no race filter, so certificates for all of the user's races are
		// returned.
		if (raceId !=null && raceId != 0){
			map.put("raceId", raceId);
		}
		// Paging keys are added only for a pageNum of 1 or more; e.g. pageNum 3 with pageSize 10
		// gives offset 20 and limit 10. A null or 0 pageNum returns every row.
		if (pageNum !=null && pageNum != 0){
			map.put("offset", ((pageNum-1) * reqCertificatesList.getPageSize()));
			map.put("limit", reqCertificatesList.getPageSize());
		}

		List<Parameter> parameterList = parameterDao.getCertificatesList(map);
		// Each description is treated as a JSON object, and its picUrl, when present and
		// non-empty, is replaced with its download URL before the list is returned.
		if (parameterList != null && parameterList.size() > 0){
			for (Parameter parameter : parameterList){
				String description = parameter.getDescription();
				// Blank descriptions are left unchanged. A description that is not valid JSON
				// makes the JSONObject constructor throw JSONException, which this method passes
				// on to the caller.
				if (StringUtils.isNotBlank(description)){
					JSONObject jsonObject = new JSONObject(description);
					if(jsonObject.has("picUrl")){
						String picUrl = jsonObject.getString("picUrl");
						if (picUrl != null && picUrl.length() > 0){
							jsonObject.put("picUrl", _7NClient.genDownLoadUrl(picUrl, 0));
						}
					}
					// The description is re-serialized even when it had no picUrl, so every
					// non-blank description leaves in org.json's own output form.
					parameter.setDescription(jsonObject.toString());
				}
			}
		}

		return parameterList;
	}


	@Override
	public List<_3EResRaceOver> findOverRace(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3EReqUserInfo) throws SysException, BizException {
		// Works in two steps: first a page of race ids from the request's Page, then the
		// finished-race details for those ids limited to the caller's area id.
		List<Race> raceids = raceDao.findRaceIdList(requestInfo.getPage());
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("raceids", raceids);
		map.put("areaId", _3EReqUserInfo.getAreaid());
		// An empty page of ids throws "没有更多数据" (no more data) instead of returning an empty list,
		// so callers paging forward stop on this exception.
		if (raceids.size() == 0) {
			throw new BizException("没有更多数据");
		}
		List<_3EResRaceOver> raceOverList = raceDao.findOverRace(map);
		List<_3EResRaceOver> resultList = new ArrayList<>();
		for (_3EResRaceOver _3EResRaceOver : raceOverList) {
			String score = _3EResRaceOver.getScore();
			// A blank score is replaced by "0" because Double.valueOf would throw on an empty
			// string; the number is then re-formatted with WCUtil.doubleTrans.
			if(StringUtils.isBlank(score)){
				score = "0";
			}
			_3EResRaceOver.setScore(WCUtil.doubleTrans(Double.valueOf(score)));
			resultList.add(_3EResRaceOver);
		}
		return resultList;
	}

	@Override
	public List<_3EResOngoingRace> findOngoingRaceList(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqRaceType _3eReqRaceType) throws SysException, BizException {
		// The race type arrives as a string; a non-numeric value throws NumberFormatException.
		int racetype = Integer.valueOf(_3eReqRaceType.getRacetype());
		List<Race> raceList = raceCacheDao.findOngoingRaceList(racetype);
		List<_3EResOngoingRace> resultList = new ArrayList<>();
		for (Race race : raceList) {
			_3EResOngoingRace _3EResOngoingRace = new _3EResOngoingRace();
			ClassHelper.copyProperties(race, _3EResOngoingRace);
			_3EResOngoingRace.setBanner(_7NClient.genDownLoadUrl(_3EResOngoingRace.getBanner(), 0));
			_3EResOngoingRace.setBadge(_7NClient.genDownLoadUrl(_3EResOngoingRace.getBadge(), 0));
			resultList.add(_3EResOngoingRace);
		}
		return resultList;
	}

	@Override
	public List<_3EResOngoingRace> findOngoingRaceList_1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqRaceType _3eReqRaceType) throws SysException, BizException {
		// Unlike findOngoingRaceList, this variant drops races that have already ended and labels
		// each remaining race with a group type.
		int racetype = Integer.valueOf(_3eReqRaceType.getRacetype());
		List<_3EResOngoingRace> resultList = new ArrayList<>();
		List<Race> raceList = raceCacheDao.findOngoingRaceList_1(racetype);
		Iterator<Race> iterator = raceList.iterator();
		while(iterator.hasNext()){
			// Races whose end time is strictly before the current moment are removed in place
			// through the iterator before mapping. A race ending right now is kept.
			if(iterator.next().getEndtime().before(new Date())){
				iterator.remove();
			}
		}
		if (raceList.size() != 0 && raceList != null) {
			for (Race race : raceList) {
				_3EResOngoingRace _3EResOngoingRace = new _3EResOngoingRace();
				ClassHelper.copyProperties(race, _3EResOngoingRace);
				//传递组别
				if ( 2 == race.getGroupLevel()) {  //课标组 只能小学生参与
					_3EResOngoingRace.setGroupType("P");
				} else if (3 == race.getGroupLevel() || 4 == race.getGroupLevel()) {  //专家组 小学生初中生都能参与
					_3EResOngoingRace.setGroupType("M");
				}
				_3EResOngoingRace.setBanner(_7NClient.genDownLoadUrl(_3EResOngoingRace.getBanner(), 0));
				_3EResOngoingRace.setBadge(_7NClient.genDownLoadUrl(_3EResOngoingRace.getBadge(), 0));
				resultList.add(_3EResOngoingRace);
			}
		}

		return resultList;
	}

	/**
	 * Loads the race from the cache and checks eligibility only when clicktype is "1". In that
	 * case the race must have started, and then racetype 3 is checked by area, 2 by school, 1 is
	 * open to everyone, and any other type is rejected. Every rejection throws BizException with
	 * "notopen". A passing race is copied into _3EResRaceInfo with badge and banner rewritten.
	 */
	@Override
	public _3EResRaceInfo findRaceinfo(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqRaceInfo _3EReqRaceInfo1) throws SysException, BizException {
		int raceid = Integer.valueOf(_3EReqRaceInfo1.getRaceid());
		Race race = raceCacheDao.findRaceByRaceid(raceid);
		if (race == null) {
			throw new BizException("未找到比赛详情", "notopen");
		}
		// 点击进入时才验证该用户是否有资格参加该比赛
		if ("1".equals(_3EReqRaceInfo1.getClicktype())) {
			int racetype = race.getRacetype();
			Date starttime = race.getStarttime();
			Date now = new Date();
			// 判断比赛是否已开始
			if (starttime.getTime() - now.getTime() > 0) {
				throw new BizException("未到展评时间，敬请关注！", "notopen");
			}
			if (3 == racetype) {// 区域比赛
				int raceareaid = race.getRaceareaid();
				int studentAreaid = _3eReqUserInfo.getAreaid();
				boolean outsideArea = false;
				// Area ids are compared by trailing zeros. For a race area 110000 (ends in 0000),
				// a student in 110105 passes because 110105 / 10000 * 10000 = 110000. For a race
				// area 110100, the student is compared after truncating to hundreds. Any other
				// race area needs an exact match.
				if (raceareaid % 10000 == 0) {// 全省比赛
					if (studentAreaid / 10000 * 10000 != raceareaid) {
						outsideArea = true;
					}
				} else if (raceareaid % 100 == 0) {// 市级比赛
					if (studentAreaid / 100 * 100 != raceareaid) {
						outsideArea = true;
					}
				} else if (studentAreaid != raceareaid) {// 区县级比赛
					outsideArea = true;
				}
				if (outsideArea) {
					throw new BizException("对不起，你没有参加\"" + race.getRacename() + "\"的资格！请选择其它比赛！", "notopen");
				}
			} else if (2 == racetype) {// 校级比赛
				List<Classes> calssesList = new ArrayList<Classes>();
				// 获取该比赛的学校列表
				List<School> raceSchools = raceDao.findRaceSchool(raceid);
				// A user type of "1" loads every class the user teaches; any other type loads the
				// student's single class, if any. Only the first class's school id is used below.
				if ("1".equals(_3eReqUserInfo.getUserType())) {
					// 老师的班级
					calssesList = classesDao.findClassByTeacherid(_3eReqUserInfo.getStudentid());
				} else {
					// 学生的班级
					Classes classes = studentDao.findClassByStudentid(_3eReqUserInfo.getStudentid());
					if (classes != null) {
						calssesList.add(classes);
					}
				}
				if (calssesList.size() == 0) {
					throw new BizException("未找到班级信息，数据错误！", "notopen");
				}
				// 老师或学生的学校id
				long schoolid = calssesList.get(0).getSchoolid();
				// A school id of 0 is treated as missing data and rejected before the school list
				// is checked.
				if (schoolid == 0) {
					throw new BizException("未找到学校信息，数据错误！", "notopen");
				}
				boolean schoolInRace = false;
				// Linear scan of the schools registered for the race. An empty school list means
				// no school can match, so the user is rejected.
				for (School schooltmp : raceSchools) {
					// 比较学校id是否相等，如果在schoolid列表中找到相同的，说明该学校有参赛资格
					if (schoolid == schooltmp.getSchoolid()) {
						schoolInRace = true;
						break;
					}
				}
				if (!schoolInRace) {
					throw new BizException("对不起，你没有参加\"" + race.getRacename() + "\"的资格！请选择其它比赛！", "notopen");
				}
			} else if (1 == racetype) {// 普通比赛
				// 该比赛学生和老师都可以参加
			} else {
				throw new BizException("对不起,活动信息获取错误,请刷新试试!", "notopen");
			}
		}
		_3EResRaceInfo _3EResRaceInfo = new _3EResRaceInfo();
		ClassHelper.copyProperties(race, _3EResRaceInfo);
		_3EResRaceInfo.setBadge(_7NClient.genDownLoadUrl(_3EResRaceInfo.getBadge(), 0));
		_3EResRaceInfo.setBanner(_7NClient.genDownLoadUrl(_3EResRaceInfo.getBanner(), 0));
		return _3EResRaceInfo;
	}

	/**
	 * Extended eligibility check. The steps run in this order: grade range, completed school info,
	 * group level, the clicktype-gated start and racetype checks (with an extra qualification list
	 * for racetype 4), and a fixed allowed-student list for race ids 865 and 866. Any failing step
	 * throws before the response is built. The response then carries the caller's join count, or
	 * essay counts for races whose way is 3.
	 */
	@Override
	public _3EResRaceInfo findRaceinfo_1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqRaceInfo _3EReqRaceInfo1) throws SysException, BizException, IOException {
		int raceid = Integer.valueOf(_3EReqRaceInfo1.getRaceid());
		Race race = raceCacheDao.findRaceByRaceid(raceid);
		if (race == null) {
			throw new BizException("未找到比赛详情", "notopen");
		}
        //判断比赛年级是否符合
		if (race.getGrades()!=null && race.getGrades().length>0){
			if (_3EUtil.isStudent(_3eReqUserInfo.getStudentid())) {
				Classes classByStudentid = studentDao.findClassByStudentid(_3eReqUserInfo.getStudentid());
				Integer grade = classByStudentid == null ? null : getGrade(classByStudentid.getSchoolyear(), classByStudentid.getClasslevel());
				if (grade == null) {
					throw new BizException("您不在本活动范围内哦，请选择其他活动试试看吧~", "notopen");
				}
				// race.getGrades() is a Short array; it is widened to int[] and scanned linearly
				// for the computed grade.
				if(!containsInArray(convertShortToIntArray(race.getGrades()),grade)){
					throw new BizException("您不在本活动范围内哦，请选择其他活动试试看吧~", "notopen");
				}
			}
		}

		//判断学生是否已填写学校信息
		int isOverFour = _3EReqRaceInfo1.getIsOverFour();
        // School info is required only when the request sets isOverFour to 1, the race type is 1
        // or 4, and the race has not ended. Then a student whose class has source 7 must have a
        // non-empty school name in the signup info. This rejection carries no "notopen" code.
        if (isOverFour==1 && (race.getRacetype()==1 || race.getRacetype()==4) && race.getEndtime().after(new Date())){
            long studentid = _3eReqUserInfo.getStudentid();
            boolean isStudent = _3EUtil.isStudent(studentid);
            if (isStudent){
                Classes classByStudentid = studentDao.findClassByStudentid(studentid);

                if (classByStudentid!=null){
                    int source = classByStudentid.getSource();
                    if (7==source){
                        //判断是否存在学校
                        String schoolName = studentDao.findSchoolNameFromSignupadditionalinfo(studentid);
                        if (schoolName==null || "".equals(schoolName)){
                            throw new BizException("参与前请您完善学校信息");
                        }
                    }
                }


            }
        }

		// A race without a group level is rejected here, before the per-class comparisons below
		// unbox it.
		if (race.getGroupLevel() == null) {
			throw new BizException("未找到组别详情", "notopen");
		}
		//验证组别是否符合
		List<Classes> calssesLists = new ArrayList<Classes>();
		// Teachers' classes are loaded, but no group-level rule is applied to them in this block.
		// Students get all their classes in the caller's area.
		if ("1".equals(_3eReqUserInfo.getUserType())) {
			calssesLists = classesDao.findClassByTeacherid(_3eReqUserInfo.getStudentid());
			if (calssesLists.size() == 0) {
			}
		} else if ("0".equals(_3eReqUserInfo.getUserType())) {
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("studentId",_3eReqUserInfo.getStudentid());
			map.put("areaId",_3eReqUserInfo.getAreaid());
			calssesLists = studentDao.findAllClassByStudentid(map);
			if (calssesLists.size() == 0) {
			}
			// Group rules are enforced only while the race is still running, and only on classes
			// with classtype 1. A class with classlevel 2 cannot enter a group level above 2, and
			// a classlevel above 2 cannot enter group level 2. For example, a student in a
			// classlevel 3 class opening a group level 2 race is rejected.
			if (race.getEndtime().getTime() > (new Date()).getTime()) {//当前比赛未结束
				for (Classes classes : calssesLists) {
					if (1 == classes.getClasstype()) {//取正常班级
						if (2 == classes.getClasslevel() && race.getGroupLevel() > 2) {//小学生不能参加初中比赛
							throw new BizException("您不在本活动范围内哦，请选择其他活动试试看吧~", "notopen");
						} else if (2 < classes.getClasslevel() && race.getGroupLevel() == 2) {//初中生不能参加小学比赛
							throw new BizException("您不在本活动范围内哦，请选择其他活动试试看吧~", "notopen");
						} else {
							continue;
						}
					}
				}
			}
		}


		// 点击进入时才验证该用户是否有资格参加该比赛
		if ("1".equals(_3EReqRaceInfo1.getClicktype())) {
			int racetype = race.getRacetype();
			Date starttime = race.getStarttime();
			Date now = new Date();
			// 判断比赛是否已开始
			if (starttime.getTime() - now.getTime() > 0) {
				throw new BizException("未到展评时间，敬请关注！", "notopen");
			}


			// Same area arithmetic as in findRaceinfo, but it uses the generic "not in range"
			// message instead of naming the race.
			if (3 == racetype) {// 区域比赛
				int raceareaid = race.getRaceareaid();
				int studentAreaid = _3eReqUserInfo.getAreaid();
				boolean outsideArea = false;
				if (raceareaid % 10000 == 0) {// 全省比赛
					if (studentAreaid / 10000 * 10000 != raceareaid) {
						outsideArea = true;
					}
				} else if (raceareaid % 100 == 0) {// 市级比赛
					if (studentAreaid / 100 * 100 != raceareaid) {
						outsideArea = true;
					}
				} else if (studentAreaid != raceareaid) {// 区县级比赛
					outsideArea = true;
				}
				if (outsideArea) {
					throw new BizException("您不在本活动范围内哦，请选择其他活动试试看吧~", "notopen");
				}
			} else if (2 == racetype) {// 校级比赛
				List<Classes> calssesList = new ArrayList<Classes>();
				// 获取该比赛的学校列表
				List<School> raceSchools = raceDao.findRaceSchool(raceid);
				// Here a teacher without classes and a student without a class each get their own
				// message, before the school id check.
				if ("1".equals(_3eReqUserInfo.getUserType())) {
					// 老师的班级
					calssesList = classesDao.findClassByTeacherid(_3eReqUserInfo.getStudentid());
					if (calssesList.size() == 0) {
						throw new BizException("您还未创建班级哦", "notopen");
					}

				} else {
					// 学生的班级
					Classes classes = studentDao.findClassByStudentid(_3eReqUserInfo.getStudentid());
					if (classes != null) {
						calssesList.add(classes);
					}
					if (calssesList.size() == 0) {
						throw new BizException("你还没有加入班级哦", "notopen");
					}
				}
				// 老师或学生的学校id
				long schoolid = calssesList.get(0).getSchoolid();
				if (schoolid == 0) {
					throw new BizException("未找到学校信息，数据错误！", "notopen");
				}
				boolean schoolInRace = false;
				for (School schooltmp : raceSchools) {
					// 比较学校id是否相等，如果在schoolid列表中找到相同的，说明该学校有参赛资格
					if (schoolid == schooltmp.getSchoolid()) {
						schoolInRace = true;
						break;
					}
				}
				if (!schoolInRace) {
					throw new BizException("您不在本活动范围内哦，请选择其他活动试试看吧~", "notopen");
				}
			} else if (4 == racetype) {
				// Racetype 4 admits only students on the qualification list, which parameterDao
				// returns for para type 15, this race id and isUniv "0".
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("paraType", 15);
				map.put("raceId", race.getRaceid());
				map.put("isUniv", "0");
				String key = "CACHE_QUALIFICATION_RACE_" + race.getRaceid();
				List<Long> studentIds = new ArrayList<>();
				// A cached list is parsed from its JSON text. If it parses to an empty list, the
				// database is queried again without refreshing the cache. On a cache miss, a
				// non-null database result is cached for 604800 seconds, which is seven days in
				// the same unit used by 30 * 24 * 3600 elsewhere in this class.
				if (CacheHelper.hasKey(key)) {
					String studentIdsStr = (String) CacheHelper.get(key);
					studentIds = JSONArray.parseArray(studentIdsStr, Long.class);
					if (studentIds != null && studentIds.size() == 0) {
						studentIds = parameterDao.getStudentIdsByRaceId(map);//晋级名单从数据库获取
					}
				} else {
					//晋级名单从数据库获取
					studentIds = parameterDao.getStudentIdsByRaceId(map);
					if (studentIds != null) {
						CacheHelper.put(key, JSONArray.toJSONString(studentIds), 604800L);
					}
				}
				// The list holds Long values, and the caller's long student id is boxed to Long,
				// so contains compares values. An empty list rejects everyone.
				if (studentIds.size() == 0 || !studentIds.contains(_3eReqUserInfo.getStudentid())) {
					throw new BizException("您未晋级该活动，请选择其他活动试试吧~", "notopen");
				}
			} else if (1 == racetype) {// 普通比赛
				// 该比赛学生和老师都可以参加
			} else {
				throw new BizException("对不起,活动信息获取错误,请刷新试试!", "notopen");
			}

		}

		//声采种子班
		if (raceid == 865 || raceid==866) {
			List<String> allowedStudentIds = null;
			String key="shengcaifeiyang_student_0";
			if(CacheHelper.hasKey(key)){
				allowedStudentIds = (ArrayList<String>) CacheHelper.get(key);
			}else{
				// The resource is read line by line and concatenated without separators before
				// parsing, which is enough for JSON because line breaks are not significant there.
				// Only a non-empty list is cached (for 31 days), so an empty file is re-read on
				// every call.
				InputStreamReader reader = new InputStreamReader(Thread.currentThread().getContextClassLoader().getResourceAsStream("shengcaifeiyang_0.json"));
				BufferedReader buffReader = new BufferedReader(reader);
				String strTmp = "";
				StringBuilder sb = new StringBuilder();
				while((strTmp = buffReader.readLine())!=null){
					sb.append(strTmp);
				}
				buffReader.close();
				allowedStudentIds = new ArrayList<String>();
				JSONArray jsonArray = JSON.parseArray(sb.toString());
				for(int i = 0; i<jsonArray.size();i++){
					com.alibaba.fastjson.JSONObject jsonObject = jsonArray.getJSONObject(i);
					allowedStudentIds.add(jsonObject.getString("studentid"));
				}
				if(allowedStudentIds != null && allowedStudentIds.size()>0){
					CacheHelper.put(key, allowedStudentIds, 2678400L);
				}
			}
			if (!allowedStudentIds.contains(String.valueOf(_3eReqUserInfo.getStudentid()))) {
					throw new BizException("您未晋级该活动，请选择其他活动试试吧~", "notopen");
			}
		}

		_3EResRaceInfo _3EResRaceInfo = new _3EResRaceInfo();
		ClassHelper.copyProperties(race, _3EResRaceInfo);
		_3EResRaceInfo.setBadge(_7NClient.genDownLoadUrl(_3EResRaceInfo.getBadge(), 0));
		_3EResRaceInfo.setBanner(_7NClient.genDownLoadUrl(_3EResRaceInfo.getBanner(), 0));

		Map<String,Object> map=new HashMap<String,Object>();
		map.put("studentId",_3eReqUserInfo.getStudentid());
		map.put("raceId",raceid);
		// The join count is taken for this student and race after all checks have passed.
		int userCount = raceDao.getUserJoinRaceCountByRaceID(map);
		_3EResRaceInfo.setUserJoinCount(userCount);

		//返回用户参加次数
		if (race.getWay() == 3) {
			map.put("raceId", race.getRaceid());
			map.put("uid", _3eReqUserInfo.getStudentid());
			int essayCount = essayAnswerDao.getEssayAnswerCountByUidAndRaceId(map);
			_3EResRaceInfo.setUserJoinCount(essayCount);

			int essayRaceCount = essayAnswerDao.getAllCountByRaceId(map);
			_3EResRaceInfo.setEssayRaceCount(essayRaceCount);

		}

		return _3EResRaceInfo;
	}

	/**
	 * Builds one page of a race leaderboard, including both students and teachers, plus the
	 * caller's own rank. An unknown race id throws "未找到比赛信息".
	 */
	@Override
	public _3EResRacePhbInfo findRacephbinfo(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqRacePhb _3EReqRacePhb1) throws SysException, BizException {
		_3EResRacePhbInfo _3EResRacePhbInfo = new _3EResRacePhbInfo();
		int raceid = Integer.valueOf(_3EReqRacePhb1.getRaceid());
		Race race = raceCacheDao.findRaceByRaceid(raceid);
		if (race == null) {
			throw new BizException("未找到比赛信息");
		}
		int count = raceDao.getJoinRaceCountByRaceID_1(raceid);
		_3EResRacePhbInfo.setRacepeoplenum(count);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", _3eReqUserInfo.getStudentid());

		map.put("areaid", _3eReqUserInfo.getAreaid());

		map.put("raceId", raceid);
		_3EResRacePhb MyRacePhb = raceDao.findMyJoinRacePhbByRaceID(map);

		// The caller's rank is the number of entries counted ahead of the caller's max score, plus
		// one; e.g. 4 ahead gives rank 5. A blank max score counts as 0. Without a record,
		// myrankid and mymaxscore stay unset.
		if (MyRacePhb != null) {
			double score = 0d;
			if (StringUtils.isNotBlank(MyRacePhb.getMaxscore())) {
				score = Double.valueOf(MyRacePhb.getMaxscore());
			}
			map.put("score", score);

			int frontSize = raceDao.findMyFrontJoinRacePhbByRaceID(map);
			_3EResRacePhbInfo.setMyrankid(frontSize + 1);
			_3EResRacePhbInfo.setMymaxscore(MyRacePhb.getMaxscore());
		}

		map.put("page", requestInfo.getPage());
		List<Object> racephbList = raceDao.findJoinRacePhbByRaceID(map);
		// Rank follows competition ranking over the page: an entry takes its 1-based position when
		// its score differs from the previous one and repeats the previous rank otherwise. For
		// example, scores 90, 90, 85 get ranks 1, 1, 3. Positions restart at 1 on every page.
		int i = 1;
		int preRankid = 1;
		String preMaxScore = "";
		for (Object object : racephbList) {
			_3EResRacePhb _3EResRacePhb2 = new _3EResRacePhb();
			ClassHelper.copyProperties(object, _3EResRacePhb2);
			// Teachers' names and schools come from teacherDao, students' from studentDao. A
			// missing lookup leaves truename and schoolname unset but still lists the entry.
			boolean isStudent = _3EUtil.isStudent(_3EResRacePhb2.getUid());
			String maxScore = _3EResRacePhb2.getMaxscore();
			if(StringUtils.isBlank(maxScore)){
				maxScore = "0";
			}
			_3EResRacePhb2.setUuid(_7NClient.genDownLoadUrl(_3EResRacePhb2.getUuid(), 0));
			_3EResRacePhb2.setMaxscore(WCUtil.doubleStringTrans(maxScore));
			PhbUserInfo phbUserInfo = null;
			if (isStudent) {
				phbUserInfo = studentDao.findPhbUserInfo(_3EResRacePhb2.getUid());
			} else {
				phbUserInfo = teacherDao.findPhbUserInfo(_3EResRacePhb2.getUid());
			}
			// The tie test uses the raw score string from the query (blank turned into "0"), not
			// the re-formatted value placed in the response.
			if (!preMaxScore.equals(maxScore)) {
				preRankid = i;
			}
			_3EResRacePhb2.setRankid(preRankid);
			preMaxScore = maxScore;
			if (phbUserInfo != null) {
				_3EResRacePhb2.setTruename(phbUserInfo.getTruename());
				_3EResRacePhb2.setSchoolname(phbUserInfo.getSchoolName());
			}
			_3EResRacePhbInfo.getPhb().add(_3EResRacePhb2);
			i++;
		}
		return _3EResRacePhbInfo;
	}

	/**
	 * Like findRacephbinfo, but it reads the race from raceDao, lists students only, breaks ties
	 * on both max and average score, and caches the whole list. An unknown race returns an empty
	 * result instead of throwing.
	 */
	@Override
	public _3EResRacePhbInfo findRacephbinfo_1(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqRacePhb _3EReqRacePhb1) throws SysException, BizException {
		_3EResRacePhbInfo _3EResRacePhbInfo = new _3EResRacePhbInfo();
		int raceid = Integer.valueOf(_3EReqRacePhb1.getRaceid());
		Race race = raceDao.findRaceByRaceid(raceid);
		if (race != null) {
			int count = 0;
			count = raceDao.getJoinRaceCountByRaceID_1(raceid);
			_3EResRacePhbInfo.setRacepeoplenum(count);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", _3eReqUserInfo.getStudentid());
			map.put("raceId", raceid);

			map.put("areaid", _3eReqUserInfo.getAreaid());

			_3EResRacePhb MyRacePhb = raceDao.findMyJoinRacePhbByRaceID(map);

			if (MyRacePhb != null) {
				double score = 0d;
				if (StringUtils.isNotBlank(MyRacePhb.getMaxscore())) {
					score = Double.valueOf(MyRacePhb.getMaxscore());
				}
				map.put("score", score);

				int frontSize = raceDao.findMyFrontJoinRacePhbByRaceID(map);
				_3EResRacePhbInfo.setMyrankid(frontSize + 1);
				// Unlike findRacephbinfo, the caller's max score is re-formatted with
				// WCUtil.doubleStringTrans before it is returned.
				_3EResRacePhbInfo.setMymaxscore(WCUtil.doubleStringTrans(MyRacePhb.getMaxscore()));
			}

			map.put("page", requestInfo.getPage());
			// The cache key holds only the race id, not the page. The list stored by the first
			// build is therefore returned for every page until doRace2Score deletes the key. The
			// caller's own rank above is still computed on each call.
			String key = "CACHE_RACERANK_" + raceid;
			if(CacheHelper.hasKey(key)){
				_3EResRacePhbInfo.setPhb((List<_3EResRacePhb>) CacheHelper.get(key));
			}else{
				List<Object> racephbList = raceDao.findJoinRacePhbByRaceID(map);
				int i = 1;
				int preRankid = 1;
				// The variable j counts distinct (max, average) score pairs, and i is the position
				// among students. The first three distinct pairs get dense ranks 1 to 3, and later
				// ones get their position. For example, pairs A, A, B, C, D give ranks 1, 1, 2, 3,
				// 5.
				int j = 0;
				String preMaxScore = "";
				String preAvgScore = "";
				for (Object object : racephbList) {
					_3EResRacePhb _3EResRacePhb2 = new _3EResRacePhb();
					ClassHelper.copyProperties(object, _3EResRacePhb2);
					boolean isStudent = _3EUtil.isStudent(_3EResRacePhb2.getUid());
					// Non-student rows are dropped entirely and do not advance i, so positions
					// count students only.
					if (isStudent) {
						String maxScore = _3EResRacePhb2.getMaxscore();
						String avgScore = _3EResRacePhb2.getAvgScore();
						if(StringUtils.isBlank(maxScore)){
							maxScore = "0";
						}
						if(StringUtils.isBlank(avgScore)){
							avgScore = "0";
						}
						// The average is normalized with WCUtil.avgScoreStringTrans before both
						// the tie comparison and the output, so two averages that normalize to the
						// same text count as a tie.
						avgScore = WCUtil.avgScoreStringTrans(avgScore);
						_3EResRacePhb2.setUuid(_7NClient.genDownLoadUrl(_3EResRacePhb2.getUuid(), 0));
						_3EResRacePhb2.setAvgScore(WCUtil.doubleStringTrans(avgScore));
						_3EResRacePhb2.setMaxscore(WCUtil.doubleStringTrans(maxScore));
						PhbUserInfo phbUserInfo = null;
						//排行榜暂时去掉老师的展示
						phbUserInfo = studentDao.findPhbUserInfo(_3EResRacePhb2.getUid());
						if (!preMaxScore.equals(maxScore)||!preAvgScore.equals(avgScore)) {
							preRankid = i;
							j++;
						}
						if(j <= 3){
							_3EResRacePhb2.setRankid(j);
						}else{
							_3EResRacePhb2.setRankid(preRankid);
						}
						preMaxScore = maxScore;
						preAvgScore = avgScore;
						if (phbUserInfo != null) {
							_3EResRacePhb2.setTruename(phbUserInfo.getTruename());
							_3EResRacePhb2.setSchoolname(phbUserInfo.getSchoolName());
						}
						_3EResRacePhbInfo.getPhb().add(_3EResRacePhb2);
						i++;
					}
				}
				//缓存30天
				CacheHelper.put(key, _3EResRacePhbInfo.getPhb(), 30 * 24 * 3600);
			}

		}
		return _3EResRacePhbInfo;
	}

	/**
	 * 处理语音识别返回的结果
	 */
	@Override
	public void doRacevoice(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqRaceVoice _3eReqRaceVoice) throws SysException, BizException {
		// The racescoreid arrives as a string and is parsed with Integer.valueOf. The uuid is
		// stored against that score id together with the caller's uid and area id, and nothing is
		// returned.
		int racescoreid = Integer.valueOf(_3eReqRaceVoice.getRacescoreid());
		String uuid = _3eReqRaceVoice.getUuid();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("racescoreid", racescoreid);
		map.put("areaid", _3eReqUserInfo.getAreaid());
		map.put("uid", _3eReqUserInfo.getStudentid());
		map.put("uuid", uuid);
		raceDao.doRecordRaceVoice(map);
	}

	/**
	 * Records one attempt. It invalidates the leaderboard cache, requires a point rule, and logs
	 * points and currency for positive scores. It then saves the score row, inserts or updates the
	 * best-score row, refreshes the average, and updates honor totals and level for non-zero
	 * scores. Last it publishes an MQ message and returns rank and totals. Nothing here is wrapped
	 * in a transaction, so a later exception leaves the earlier writes in place.
	 */
	@Override
	public _3EResRacetoscore doRace2Score(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqRacetoscore _3eReqRacetoscore) throws SysException, BizException, JSONException,Exception{

		_3EResRacetoscore _3EResRacetoscore = new _3EResRacetoscore();

		// 保存比赛成绩
		int raceid = _3eReqRacetoscore.getRaceid();
		// The cached leaderboard is deleted for any score of 0 or more, so the next leaderboard
		// call rebuilds it. A negative score leaves the cache as it is.
		if(_3eReqRacetoscore.getScore() >= 0){
			CacheHelper.del("CACHE_RACERANK_" + raceid);
		}
		long uid = _3eReqUserInfo.getStudentid();
		Race race = raceCacheDao.findRaceByRaceid(raceid);
		if (race == null) {
			throw new BizException("未找到比赛信息");
		}

		// 获取比赛成绩对应的积分规则
		int pointcasetype = 5;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pointcasetype", pointcasetype);
		map.put("score", _3eReqRacetoscore.getScore());

		// The rule lookup uses the submitted score. When it fails, the cache has already been
		// deleted but no log or score row has been written.
		PointCase pointCase = pointcaseCacheDao.getScorePointByCasetypeAndScore(map);
		if (pointCase == null) {
			throw new BizException("不符合任何积分规则");
		}

		// 保存用户的积分
		int point = 0;
		//小于等于0的都不给积分
		if(_3eReqRacetoscore.getScore() > 0){
			point = pointCase.getPoint();
			PointLog pointLog = new PointLog();
			pointLog.setUid(_3eReqUserInfo.getStudentid());
			pointLog.setPointcasetype(pointcasetype);
			pointLog.setObjectid(raceid);
			pointLog.setPointcaseid(pointCase.getPointcaseid());
			pointLog.setPoint(point);
			pointLog.setCreated(new Date());
			pointLog.setAreaid(_3eReqUserInfo.getAreaid());
			pointLogDao.doRecordLog(pointLog);
		}

		// 保存用户的燕币
		int emoney = 0;
		//小于等于0的都不给燕币
		if(_3eReqRacetoscore.getScore() > 0){
			emoney = pointCase.getEmoney();
			EmoneyLog emoneyLog = new EmoneyLog();
			emoneyLog.setUid(_3eReqUserInfo.getStudentid());
			emoneyLog.setHowmuch(emoney);
			emoneyLog.setDescription("移动端");
			emoneyLog.setCreated(new Date());
			emoneyLog.setAreaid(_3eReqUserInfo.getAreaid());

			emoneyLogDao.doRecordLog(emoneyLog);
		}

		// 添加用户区域id
		map.put("raceId", raceid);
		map.put("uid", uid);
		map.put("areaid", _3eReqUserInfo.getAreaid());

		// 获取用户本次比赛之前的排名情况
		int frontSize = raceDao.findMyFrontJoinRacePhbByRaceID(map);

		// 判断用户本次比赛是否获得了最高分
		Racemaxscore racemaxscore = raceDao.findRaceMaxScore(map);
		int ismax = 0;
		Map<String, Object> rankParams = new HashMap<String, Object>();
		// 用户未曾参加过该活动
		if (racemaxscore == null) {
			ismax = 1;
			rankParams.put("raceId", raceid);
			rankParams.put("score", _3eReqRacetoscore.getScore());
		} else if (_3eReqRacetoscore.getScore() > racemaxscore.getMaxscore()) {
			ismax = 1;
			rankParams.put("raceId", raceid);
			rankParams.put("score", _3eReqRacetoscore.getScore());

			// 获取排在该分数之前的人数
			frontSize = raceDao.findMyFrontJoinRacePhbByRaceID(rankParams);
			_3EResRacetoscore.setMaxScore(_3eReqRacetoscore.getScore());

		} else {
			rankParams.put("raceId", raceid);
			rankParams.put("score", racemaxscore.getMaxscore());

			// 获取排在该分数之前的人数
			frontSize = raceDao.findMyFrontJoinRacePhbByRaceID(rankParams);
			_3EResRacetoscore.setMaxScore(racemaxscore.getMaxscore());
		}

		Racescore racescore = new Racescore();
		// Accuracy, fluency and integrity arrive as strings and are parsed with Double.valueOf, so
		// a non-numeric value throws before the row is saved.
		racescore.setAccuracy(Double.valueOf(_3eReqRacetoscore.getAccuracy()));
		racescore.setAreaid(_3eReqUserInfo.getAreaid());
		racescore.setContent("");
		racescore.setCreated(new Date());
		racescore.setFluent(Double.valueOf(_3eReqRacetoscore.getFluent()));
		racescore.setIntegrity(Double.valueOf(_3eReqRacetoscore.getIntegrity()));
		racescore.setIsmax(ismax);
		racescore.setRaceid(raceid);
		racescore.setScore(_3eReqRacetoscore.getScore());
		racescore.setUid(uid);
		// The id is taken from the sequence before the insert, so it is known for the best-score
		// row and the MQ message without reading it back.
		racescore.setRacescoreid(raceDao.getNextSeq());
		raceDao.doSaveRaceScore(racescore);
		long racescoreid = racescore.getRacescoreid();// 本次成绩id
		_3EResRacetoscore.setThisTimeMax(false);
		// 需要记录最高分时
		if (ismax == 1) {
			_3EResRacetoscore.setThisTimeMax(true);
			Racemaxscore racemaxscoretmp = new Racemaxscore();
			racemaxscoretmp.setRaceid(raceid);
			racemaxscoretmp.setUid(uid);
			racemaxscoretmp.setCreated(new Date());
			racemaxscoretmp.setMaxscore(_3eReqRacetoscore.getScore());
			racemaxscoretmp.setRacescoreid(racescoreid);
			// 用户未曾参加过该活动
			if (racemaxscore == null) {

				raceDao.doSaveMaxScore(racemaxscoretmp);

			} else {
				raceDao.doUpdateMaxScore(racemaxscoretmp);
			}

		}

		// The average is recomputed after this attempt's row is saved, so it includes this score.
		// It is stored only when positive; otherwise 0.0 is used for the comparison below.
		Double myAvgSoce = raceDao.findMyRaceAvgScore(map);
		if(myAvgSoce!=null && myAvgSoce>0){
			map.put("myAvgSoce", myAvgSoce);
			raceDao.doSaveAvgScore(map);
		}else{
			myAvgSoce=0.0;
		}

		// frontSize1 counts the rows returned for rankParams whose normalized average beats the
		// caller's. The final rank is frontSize + frontSize1 + 1; e.g. 3 ahead on max score and 2
		// with a higher average give rank 6.
		List<_3EResRacePhb> list = raceDao.findMyFrontJoinRacePhbByRaceID_1(rankParams);
		int frontSize1 = 0;
		if(list!=null&&list.size()>0){
			for(_3EResRacePhb eResRacePhb:list){
				if (Double.parseDouble(WCUtil.avgScoreStringTrans(eResRacePhb.getAvgScore())) > Double.parseDouble(WCUtil.avgScoreStringTrans(Double.toString(myAvgSoce)))) {
					frontSize1++;
				}
			}

		}

		// A missing honor record throws here, after the score, log and best-score rows have
		// already been written.
		UserHonor userHonor =userHonorCacheDao.getUserHonorByUid(_3eReqUserInfo.getStudentid());
		if(userHonor == null){
			throw new BizException("用户荣誉信息不存在");
		}
		// Any non-zero score, including a negative one, updates honor. A negative score adds zero
		// points and currency but still re-checks the level. Only money, point, level and level
		// name are set on UpdateHonor here; the other increments keep UpdateHonor's defaults.
		if(_3eReqRacetoscore.getScore() != 0){
			//更新用户的燕币
			UpdateHonor updateHonor = new UpdateHonor();
			updateHonor.setUid(_3eReqUserInfo.getStudentid());
			updateHonor.setUserlevel(userHonor.getUserlevel());
			updateHonor.setLevelname(userHonor.getLevelname());
			updateHonor.setTotalmoneyPlus(emoney);
			updateHonor.setTotalpointPlus(point);
			//获取当前最新等级
			int totalPoint = userHonor.getTotalpoint() + point;
			// The level is looked up for the new total, e.g. 950 stored plus 10 earned gives 960.
			// Level and level name change only when the level found differs from the stored one. A
			// total with no level throws.
			Level level = levelCacheDao.getLevelByPoint(totalPoint);
			if(level == null){
				throw new BizException("根据积分" + totalPoint + ",找不到对应的用户等级");
			}
			if(!level.getLevel().equals(userHonor.getUserlevel())){
				updateHonor.setUserlevel(level.getLevel());
				updateHonor.setLevelname(level.getLevelname());
			}
			//修改用户最新荣誉数据
			Map<String,Object> honorParams = new HashMap<String,Object>();
			honorParams.put("areaid", _3eReqUserInfo.getAreaid());
			honorParams.put("totalmoney", updateHonor.getTotalmoneyPlus());
			honorParams.put("totalscore", updateHonor.getTotalscorePlus());
			honorParams.put("howmuch", updateHonor.getHowmuchPlus());
			honorParams.put("totalpoint", updateHonor.getTotalpointPlus());
			honorParams.put("goldmedalcount", updateHonor.getGoldmedalcountPlus());
			honorParams.put("silvermedalcount", updateHonor.getSilvermedalcountPlus());
			honorParams.put("bronzemedalcount", updateHonor.getBronzemedalcountPlus());
			honorParams.put("userlevel", updateHonor.getUserlevel());
			honorParams.put("levelname", updateHonor.getLevelname());
			honorParams.put("uid", updateHonor.getUid());
			userHonorCacheDao.doUpdateHonor(honorParams);
		}

		JSONObject json = new JSONObject();
		json.put("content", _3eReqRacetoscore.getContent().toString());
		json.put("apiCode", 47);
		json.put("areaId", _3eReqUserInfo.getAreaid());
		json.put("uid", uid);
		json.put("raceScoreId", racescoreid);
		messageClient.sendMessage(json);  //往mq传消息

		// The join count is read after this attempt was saved. The total currency, score and point
		// values come from the honor record read before the update, so they do not include this
		// attempt's gains.
		int count = raceDao.getJoinRaceCountByRaceID_1(raceid);
		_3EResRacetoscore.setRacescoreid(racescoreid);
		_3EResRacetoscore.setMyrank(frontSize + frontSize1 + 1);
		_3EResRacetoscore.setRacepeoplenum(count);// 比赛人数
		_3EResRacetoscore.setEmoney(emoney);// 本次获得燕币
		_3EResRacetoscore.setTotalemoney(userHonor.getTotalmoney());// 总燕币
		_3EResRacetoscore.setScore(_3eReqRacetoscore.getScore());
		_3EResRacetoscore.setTotalscore(userHonor.getTotalscore());// 总分
		_3EResRacetoscore.setPoint(point);// 本次积分
		_3EResRacetoscore.setTotalpoint(userHonor.getTotalpoint());// 累计积分

		return _3EResRacetoscore;
	}

	@Override
	public _3EResRacePhbInfo findRacephbinfo_3(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqRacePhb _3EReqRacePhb1) throws BizException, SysException {
		_3EResRacePhbInfo _3EResRacePhbInfo = new _3EResRacePhbInfo();
		int raceid = Integer.valueOf(_3EReqRacePhb1.getRaceid());
		Race race = raceDao.findRaceByRaceid(raceid);
		if (race != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", _3eReqUserInfo.getStudentid());
			map.put("raceId", raceid);

			map.put("areaid", _3eReqUserInfo.getAreaid());
			map.put("page", requestInfo.getPage());

			int count = 0;
			count = raceDao.getJoinRaceCountByRaceID_1(raceid);
			// The extra value is added only when at least one user has joined. For example, 120
			// participants plus a type-19 parameter with valueint 30 shows 150; without that
			// parameter, 120 is shown.
			if (count>0){
				Parameter parameter = new Parameter();
				parameter.setParaint(raceid);parameter.setParatype(19);
				Parameter parameter_1 = parameterDao.getParameterByParaIntAndType(parameter);
				if (parameter_1!=null){
					count = count+parameter_1.getValueint();
				}
			}
			_3EResRacePhbInfo.setRacepeoplenum(count);

			String key = "CACHE_RACERANK_" + raceid;
			if(CacheHelper.hasKey(key)){
				_3EResRacePhbInfo.setPhb((List<_3EResRacePhb>) CacheHelper.get(key));
			}else{
				List<Object> racephbList = raceDao.findJoinRacePhbByRaceID(map);
				int i = 1;
				int preRankid = 1;
				int j = 0;
				String preMaxScore = "";
				String preAvgScore = "";
				for (Object object : racephbList) {
					_3EResRacePhb _3EResRacePhb2 = new _3EResRacePhb();
					ClassHelper.copyProperties(object, _3EResRacePhb2);
					boolean isStudent = _3EUtil.isStudent(_3EResRacePhb2.getUid());
					if (isStudent) {
						String maxScore = _3EResRacePhb2.getMaxscore();
						String avgScore = _3EResRacePhb2.getAvgScore();
						if(StringUtils.isBlank(maxScore)){
							maxScore = "0";
						}
						if(StringUtils.isBlank(avgScore)){
							avgScore = "0";
						}
						avgScore = WCUtil.avgScoreStringTrans(avgScore);
						_3EResRacePhb2.setUuid(_7NClient.genDownLoadUrl(_3EResRacePhb2.getUuid(), 0));
						_3EResRacePhb2.setAvgScore(WCUtil.doubleStringTrans(avgScore));
						_3EResRacePhb2.setMaxscore(WCUtil.doubleStringTrans(maxScore));
						PhbUserInfo phbUserInfo = null;
						//排行榜暂时去掉老师的展示
						phbUserInfo = studentDao.findPhbUserInfo(_3EResRacePhb2.getUid());
						if (!preMaxScore.equals(maxScore)||!preAvgScore.equals(avgScore)) {
							preRankid = i;
							j++;
						}
						if(j <= 3){
							_3EResRacePhb2.setRankid(j);
						}else{
							_3EResRacePhb2.setRankid(preRankid);
						}
						preMaxScore = maxScore;
						preAvgScore = avgScore;
						if (phbUserInfo != null) {
							_3EResRacePhb2.setTruename(phbUserInfo.getTruename());
							_3EResRacePhb2.setSchoolname(phbUserInfo.getSchoolName());
						}
						_3EResRacePhbInfo.getPhb().add(_3EResRacePhb2);
						i++;
					}
				}
				//缓存30天
				CacheHelper.put(key, _3EResRacePhbInfo.getPhb(), 2592000L);
			}

		}
		return _3EResRacePhbInfo;
	}

	@Override
	public _3EResRacePhbInfo myRaceAndScore(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqRacePhb _3EReqRacePhb1) throws SysException, BizException {
		_3EResRacePhbInfo _3EResRacePhbInfo = new _3EResRacePhbInfo();
		int raceid = Integer.valueOf(_3EReqRacePhb1.getRaceid());
		Race race = raceDao.findRaceByRaceid(raceid);
		if (race != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", _3eReqUserInfo.getStudentid());
			map.put("raceId", raceid);

			_3EResRacePhb MyRacePhb = raceDao.findMyJoinRacePhbByRaceID(map);
			if (MyRacePhb != null) {
				double score = 0d;

				if (StringUtils.isNotBlank(MyRacePhb.getMaxscore())) {
					score = Double.valueOf(MyRacePhb.getMaxscore());
				}
				map.put("score", score);
				int frontSize = raceDao.findMyFrontJoinRacePhbByRaceID(map);

				// The rank combines two counts, as in doRace2Score: entries ahead on max score,
				// plus rows from findMyFrontJoinRacePhbByRaceID_1 whose normalized average beats
				// the caller's.
				List<_3EResRacePhb> list = raceDao.findMyFrontJoinRacePhbByRaceID_1(map);
				int frontSize1 = 0;
				for(_3EResRacePhb eResRacePhb:list){
					if (Double.parseDouble(WCUtil.avgScoreStringTrans(eResRacePhb.getAvgScore())) > Double.parseDouble(WCUtil.avgScoreStringTrans(MyRacePhb.getAvgScore()))) {
						frontSize1++;
					}
				}

				_3EResRacePhbInfo.setMyrankid(frontSize +frontSize1+ 1);
				_3EResRacePhbInfo.setMymaxscore(WCUtil.doubleStringTrans(MyRacePhb.getMaxscore()));
				_3EResRacePhbInfo.setIsjoin(1);
			}
		}
		return _3EResRacePhbInfo;
	}

	/**
	 * 声采飞扬比赛
	 */

	@Override
	public MyRaceCup getMy3ERaceCup(_3EReqMyRaceInfo reqMyRaceInfo) throws SysException, BizException {
		// Logs in with id and password instead of a session, and returns the caller's leaderboard
		// rank for the race. The login id is upper-cased and trimmed before the lookup, so ids
		// differing only in case or surrounding spaces find the same user.
		String userid = reqMyRaceInfo.getUserId().toUpperCase().trim();
		String userType = reqMyRaceInfo.getUserType();
		VBaseUser vBaseUser = vBaseUserCacheDao.findByLoginno(userid, userType);

		if (vBaseUser == null) {
			throw new BizException("用户名或密码不正确");
		} else {
			// An unknown user and a wrong password give the same message. Only a student may
			// continue past the check below.
			if (!new MD5Util().checkPassword(reqMyRaceInfo.getPassword(), vBaseUser.getPassword())) {
				throw new BizException("用户名或密码不正确");
			}
		}

		if(!_3EUtil.isStudent(vBaseUser.getStudentid())){
			throw new BizException("老师不参与获奖");
		}

		MyRaceCup myRaceCup = new MyRaceCup();
		// The student id leaves encrypted with XXTEAUtil under the same key string that
		// doSaveMyAuditing uses to decrypt it, so both calls must keep that key identical.
		myRaceCup.setStudentId(XXTEAUtil.encrypt(Long.toString(vBaseUser.getStudentid()), "YOUR_XXTEA_KEY"));
		myRaceCup.setTrueName(vBaseUser.getTruename());

		int raceid = reqMyRaceInfo.getRaceId();
		_3EResRacePhbInfo _3EResRacePhbInfo = new _3EResRacePhbInfo();
		String key = "CACHE_RACERANK_" + raceid;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("raceId", raceid);
		map.put("uid", vBaseUser.getStudentid());
		// The leaderboard, if built here, covers the page at offset 0, and it is cached under the
		// same key the other leaderboard methods use.
		Page page = new Page();
		page.setOffset(0);
		map.put("page", page);
		String schoolname = studentDao.findSchoolNameById(map);
		myRaceCup.setSchoolName(schoolname);

		if(CacheHelper.hasKey(key)){
			_3EResRacePhbInfo.setPhb((List<_3EResRacePhb>) CacheHelper.get(key));
		}else{
			List<Object> racephbList = raceDao.findJoinRacePhbByRaceID(map);
			int i = 1;
			int preRankid = 1;
			int j = 0;
			String preMaxScore = "";
			String preAvgScore = "";
			for (Object object : racephbList) {
				_3EResRacePhb _3EResRacePhb2 = new _3EResRacePhb();
				ClassHelper.copyProperties(object, _3EResRacePhb2);
				boolean isStudent = _3EUtil.isStudent(_3EResRacePhb2.getUid());
				if (isStudent) {
					String maxScore = _3EResRacePhb2.getMaxscore();
					String avgScore = _3EResRacePhb2.getAvgScore();
					if(StringUtils.isBlank(maxScore)){
						maxScore = "0";
					}
					if(StringUtils.isBlank(avgScore)){
						avgScore = "0";
					}
					avgScore = WCUtil.avgScoreStringTrans(avgScore);
					_3EResRacePhb2.setUuid(_7NClient.genDownLoadUrl(_3EResRacePhb2.getUuid(), 0));
					_3EResRacePhb2.setAvgScore(WCUtil.doubleStringTrans(avgScore));
					_3EResRacePhb2.setMaxscore(WCUtil.doubleStringTrans(maxScore));
					PhbUserInfo phbUserInfo = null;
					//排行榜暂时去掉老师的展示
					phbUserInfo = studentDao.findPhbUserInfo(_3EResRacePhb2.getUid());
					if (!preMaxScore.equals(maxScore)||!preAvgScore.equals(avgScore)) {
						preRankid = i;
						j++;
					}
					if(j <= 3){
						_3EResRacePhb2.setRankid(j);
					}else{
						_3EResRacePhb2.setRankid(preRankid);
					}
					preMaxScore = maxScore;
					preAvgScore = avgScore;
					if (phbUserInfo != null) {
						_3EResRacePhb2.setTruename(phbUserInfo.getTruename());
						_3EResRacePhb2.setSchoolname(phbUserInfo.getSchoolName());
					}
					_3EResRacePhbInfo.getPhb().add(_3EResRacePhb2);
					i++;
				}
			}
			//缓存30天
			CacheHelper.put(key, _3EResRacePhbInfo.getPhb(), 2592000L);
		}

		List<_3EResRacePhb> phb = _3EResRacePhbInfo.getPhb();
		// The caller's rank is taken from the first matching entry in the cached or freshly built
		// list. A student not in that list gets rank 0.
		for (_3EResRacePhb eResRacePhb : phb){
			if (eResRacePhb.getUid() == vBaseUser.getStudentid()){
				myRaceCup.setRankNum(eResRacePhb.getRankid());
				return myRaceCup;
			}
		}
		myRaceCup.setRankNum(0);
		return myRaceCup;
	}

	/**
	 * 声采飞扬比赛
	 * 中奖填写我的信息
	 */

	@Override
	public void doSaveMyAuditing(MyAuditing myAuditing) throws JSONException {
		// Saves or updates the award details for one student and race as a para type 14 parameter
		// row. The student id arrives encrypted from getMy3ERaceCup or getUltimateStageV1.
		Parameter parameter = null;
		Map<String, Object> map = new HashMap<>();
		map.put("paratype",14);
		// Decrypting and parsing the id throws if the text does not decrypt to a number, and
		// nothing is stored in that case.
		long studentid = Long.parseLong(XXTEAUtil.decrypt(myAuditing.getStudentId(),"YOUR_XXTEA_KEY"));
		map.put("paralong",studentid);
		map.put("paraint",myAuditing.getRaceId());
		map.put("valueint",1);

		// An existing row is matched on type 14, this student, this race and valueint 1, so
		// repeated calls update one row instead of adding more.
		parameter = parameterDao.findMyAuditing(map);
		if (parameter == null){
			parameter = new Parameter();
			parameter.setParaid(parameterDao.getSeqParameter());
			parameter.setParatype(14);
			parameter.setValueint(1);
			parameter.setParalong(studentid);  //用户id
			parameter.setParaint(myAuditing.getRaceId());    //活动id
			// The cellphone is stored as a long, so a value with non-digit characters throws
			// NumberFormatException.
			parameter.setValuelong(Long.parseLong(myAuditing.getCellphone()));  //电话号码
			parameter.setDescription(myAuditing.getAvatar());           //用户头像复用
			parameter.setCreated(new Date());

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("truename", myAuditing.getTrueName());
			jsonObject.put("mailbox",myAuditing.getMailbox());
			jsonObject.put("schoolClasses", myAuditing.getSchoolClasses());
			jsonObject.put("postalAddress", myAuditing.getPostalAddress());

			parameter.setMemo(jsonObject.toString());                      //个人信息复用
			parameter.setValuestr(myAuditing.getAcceptanceSpeech());    //获奖感言复用
			parameterDao.insertParameter(parameter);
		}else {
			// The update path keeps the row's id, type and keys and rewrites only the phone,
			// avatar, created time, personal-info JSON and speech.
			parameter.setValuelong(Long.parseLong(myAuditing.getCellphone()));  //电话号码
			parameter.setDescription(myAuditing.getAvatar());           //用户头像复用
			parameter.setCreated(new Date());

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("truename", myAuditing.getTrueName());
			jsonObject.put("mailbox",myAuditing.getMailbox());
			jsonObject.put("schoolClasses", myAuditing.getSchoolClasses());
			jsonObject.put("postalAddress", myAuditing.getPostalAddress());

			parameter.setMemo(jsonObject.toString());                      //个人信息复用
			parameter.setValuestr(myAuditing.getAcceptanceSpeech());    //获奖感言复用

			parameterDao.doUpdateMyAuditing(parameter);
		}

	}
	//判断是否晋级
	@Override
	public _3EResIsPromotion getPrimaryStageV1(_3EReqMyRaceInfo reqMyRaceInfo) throws SysException, BizException,ParseException,IOException {
		// Logs in like getMy3ERaceCup, then reports the student's best score, average and join
		// count in one race chosen by class level, plus whether the student is on the list from
		// shengcaifeiyang_0.json.
		String userid = reqMyRaceInfo.getUserId().toUpperCase().trim();
		String userType = reqMyRaceInfo.getUserType();
		VBaseUser vBaseUser = vBaseUserCacheDao.findByLoginno(userid, userType);
		if (vBaseUser == null) {
			throw new BizException("用户名或密码不正确");
		} else {
			if (!new MD5Util().checkPassword(reqMyRaceInfo.getPassword(), vBaseUser.getPassword())) {
				throw new BizException("用户名或密码不正确");
			}
		}
		if(!_3EUtil.isStudent(vBaseUser.getStudentid())){
			throw new BizException("老师不参与获奖");
		}
		_3EResIsPromotion eResIsPromotion = new _3EResIsPromotion();
		eResIsPromotion.setNickName(vBaseUser.getNickname());  //昵称
		eResIsPromotion.setAvatar(_7NClient.genDownLoadUrl(vBaseUser.getAvatar(), 0));  //头像
		Map<String, Object> map = new HashMap<>();
		map.put("uid",vBaseUser.getStudentid());
		map.put("areaid",vBaseUser.getAreaid());
		int level = classesDao.findUserLevel(map);
		// Class levels 3 and 4 map to race 991 and level 2 to race 990; any other level is
		// rejected. getPromotionStageV1 uses 1010 and 1009 instead.
		if(level == 3 || level == 4){
			map.put("raceid",991);
		}else if(level == 2){
			map.put("raceid",990);
		}else {
			throw new BizException("您所处的组别不对");
		}
		//获取活动成绩和参与次数
		_3EResIsPromotion eResIsPromotion1 = raceDao.findMyJoinMaxScore(map);
		_3EResIsPromotion eResIsPromotion2 = raceDao.findMyJoinJoinNum(map);
		// Both the score row and the join-count row must exist; if either is missing, the student
		// is told they did not take part.
		if(eResIsPromotion1 == null || eResIsPromotion2 == null){
			throw new BizException("您没有参加比赛");
		}else{
			eResIsPromotion.setMaxScore(eResIsPromotion1.getMaxScore());//最高分
			eResIsPromotion.setAvgScore(eResIsPromotion1.getAvgScore());//平均分
			eResIsPromotion.setJoinNum(eResIsPromotion2.getJoinNum());//参与次数
			List<String> allowedStudentIds = null;
			// This key and resource are the ones findRaceinfo_1 uses for races 865 and 866, so
			// both methods share one cached list.
			String key = "shengcaifeiyang_student_0";
			if(CacheHelper.hasKey(key)){
				allowedStudentIds = (ArrayList<String>) CacheHelper.get(key);
			}else{
				InputStreamReader reader = new InputStreamReader(Thread.currentThread().getContextClassLoader().getResourceAsStream("shengcaifeiyang_0.json"));
				BufferedReader buffReader = new BufferedReader(reader);
				String strTmp = "";
				StringBuilder sb = new StringBuilder();
				while((strTmp = buffReader.readLine())!=null){
					sb.append(strTmp);
				}
				buffReader.close();
				allowedStudentIds = new ArrayList<String>();
				JSONArray jsonArray = JSON.parseArray(sb.toString());
				for(int i = 0; i<jsonArray.size();i++){
					com.alibaba.fastjson.JSONObject jsonObject = jsonArray.getJSONObject(i);
					allowedStudentIds.add(jsonObject.getString("studentid"));
				}
				if(allowedStudentIds != null && allowedStudentIds.size()>0){
					//缓存31天
					CacheHelper.put(key, allowedStudentIds, 2678400L);
				}
			}
			// Ids are compared as strings. A student not on the list keeps the response's default
			// isPromotion.
			if (allowedStudentIds.contains(String.valueOf(vBaseUser.getStudentid()))){
				eResIsPromotion.setIsPromotion(1);//晋级
			}
		}

		return eResIsPromotion;
	}
	//判断是否晋级
	@Override
	public _3EResIsPromotion getPromotionStageV1(_3EReqMyRaceInfo reqMyRaceInfo) throws SysException, BizException,IOException {
		// Same flow as getPrimaryStageV1 but for the next stage: races 1010 and 1009, and the list
		// from shengcaifeiyang_1.json cached under its own key.
		String userid = reqMyRaceInfo.getUserId().toUpperCase().trim();
		String userType = reqMyRaceInfo.getUserType();
		VBaseUser vBaseUser = vBaseUserCacheDao.findByLoginno(userid, userType);
		if (vBaseUser == null) {
			throw new BizException("用户名或密码不正确");
		} else {
			if (!new MD5Util().checkPassword(reqMyRaceInfo.getPassword(), vBaseUser.getPassword())) {
				throw new BizException("用户名或密码不正确");
			}
		}
		if(!_3EUtil.isStudent(vBaseUser.getStudentid())){
			throw new BizException("老师不参与获奖");
		}
		_3EResIsPromotion eResIsPromotion = new _3EResIsPromotion();
		eResIsPromotion.setNickName(vBaseUser.getNickname());  //昵称
		eResIsPromotion.setAvatar(_7NClient.genDownLoadUrl(vBaseUser.getAvatar(), 0));  //头像
		Map<String, Object> map = new HashMap<>();
		map.put("uid",vBaseUser.getStudentid());
		map.put("areaid",vBaseUser.getAreaid());
		int level = classesDao.findUserLevel(map);
		if(level == 3 || level == 4){
			map.put("raceid",1010);
		}else if(level == 2){
			map.put("raceid",1009);
		}else {
			throw new BizException("您所处的组别不对");
		}

		//获取活动成绩和参与次数
		_3EResIsPromotion eResIsPromotion1 = raceDao.findMyJoinMaxScore(map);
		_3EResIsPromotion eResIsPromotion2 = raceDao.findMyJoinJoinNum(map);
		if(eResIsPromotion1 == null || eResIsPromotion2 == null){
			throw new BizException("您没有参加比赛");
		}else{
			eResIsPromotion.setMaxScore(eResIsPromotion1.getMaxScore());//最高分
			eResIsPromotion.setAvgScore(eResIsPromotion1.getAvgScore());//平均分
			eResIsPromotion.setJoinNum(eResIsPromotion2.getJoinNum());//参与次数
			List<String> allowedStudentIds = null;
			String key = "shengcaifeiyang_student_1";
			if(CacheHelper.hasKey(key)){
				allowedStudentIds = (ArrayList<String>) CacheHelper.get(key);
			}else{
				InputStreamReader reader = new InputStreamReader(Thread.currentThread().getContextClassLoader().getResourceAsStream("shengcaifeiyang_1.json"));
				BufferedReader buffReader = new BufferedReader(reader);
				String strTmp = "";
				StringBuilder sb = new StringBuilder();
				while((strTmp = buffReader.readLine())!=null){
					sb.append(strTmp);
				}
				buffReader.close();
				allowedStudentIds = new ArrayList<>();
				JSONArray jsonArray = JSON.parseArray(sb.toString());
				for(int i = 0; i<jsonArray.size();i++){
					com.alibaba.fastjson.JSONObject jsonObject = jsonArray.getJSONObject(i);
					allowedStudentIds.add(jsonObject.getString("studentid"));
				}
				if(allowedStudentIds != null && allowedStudentIds.size()>0){
					//缓存31天
					CacheHelper.put(key, allowedStudentIds, 2678400L);
				}
			}
			if (allowedStudentIds.contains(String.valueOf(vBaseUser.getStudentid()))){
				eResIsPromotion.setIsPromotion(1);//晋级
			}
		}
		return eResIsPromotion;
	}
	//判断是否晋级
	@Override
	public _3EResIsPromotion getUltimateStageV1(_3EReqMyRaceInfo reqMyRaceInfo) throws SysException, BizException,IOException {
		// Final-stage status. The student is first looked up in the ranked list from
		// shengcaifeiyang_2.json, under "midle" for levels 3 and 4 and under "primary" for level
		// 2. If absent, the student's scores in two earlier races are merged and checked against
		// the list from qinxuezhixing_2.json. The ranked list is returned only to students found
		// on it.
		String userid = reqMyRaceInfo.getUserId().toUpperCase().trim();
		String userType = reqMyRaceInfo.getUserType();
		VBaseUser vBaseUser = vBaseUserCacheDao.findByLoginno(userid, userType);

		if (vBaseUser == null) {
			throw new BizException("用户名或密码不正确");
		} else {
			if (!new MD5Util().checkPassword(reqMyRaceInfo.getPassword(), vBaseUser.getPassword())) {
				throw new BizException("用户名或密码不正确");
			}
		}
		if(!_3EUtil.isStudent(vBaseUser.getStudentid())){
			throw new BizException("老师不参与获奖");
		}
		_3EResIsPromotion eResIsPromotion = new _3EResIsPromotion();
		eResIsPromotion.setNickName(vBaseUser.getNickname());  //昵称
		eResIsPromotion.setAvatar(_7NClient.genDownLoadUrl(vBaseUser.getAvatar(), 0));  //头像
		// The encrypted id lets the client call doSaveMyAuditing afterwards, as with
		// getMy3ERaceCup.
		eResIsPromotion.setStudentId(XXTEAUtil.encrypt(Long.toString(vBaseUser.getStudentid()), "YOUR_XXTEA_KEY"));
		Map<String, Object> map = new HashMap<>();
		map.put("uid",vBaseUser.getStudentid());
		map.put("areaid",vBaseUser.getAreaid());
		int level = classesDao.findUserLevel(map);

		if(level == 3 || level == 4){
			//高年级
			String promotionJson = null;
			// Unlike the other promotion keys, this one caches the raw JSON text rather than a
			// parsed id list. Both level branches read the same key and file.
			String key = "shengcaifeiyang_student_2";
			if(CacheHelper.hasKey(key)){
				promotionJson = (String) CacheHelper.get(key);
			}else{
				InputStreamReader reader = new InputStreamReader(Thread.currentThread().getContextClassLoader().getResourceAsStream("shengcaifeiyang_2.json"));
				BufferedReader buffReader = new BufferedReader(reader);
				String strTmp = "";
				StringBuilder sb = new StringBuilder();
				while((strTmp = buffReader.readLine())!=null){
					sb.append(strTmp);
				}
				buffReader.close();
				promotionJson = sb.toString();
				if(promotionJson != null && promotionJson.length()>0){
					//缓存31天
					CacheHelper.put(key, promotionJson, 2678400L);
				}
			}

			List<_3EResIsPromotion> shencai = new ArrayList<>();
			List<_3EResIsPromotion> qinxue = new ArrayList<>();
			List<Long> studentids = new ArrayList<>();
			// Each entry under "midle" is an array. Position 0 is read as the student id string, 3
			// as max score, 4 as rank, and 5 as average. Every entry becomes a list item, and its
			// id is collected for the query below.
			com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(promotionJson);
			JSONArray midle = jsonObject.getJSONArray("midle");
			for(int i = 0; i<midle.size();i++){
				JSONArray jsonArray1 = midle.getJSONArray(i);
				studentids.add(Long.parseLong(jsonArray1.getString(0)));
				// A match marks the caller promoted and on the ranked list, with race id 4010 and
				// the scores and rank from the entry.
				if(jsonArray1.get(0).equals(String.valueOf(vBaseUser.getStudentid()))){
					eResIsPromotion.setIsPromotion(1);//晋级
					eResIsPromotion.setBillboard(1);//上榜了
					eResIsPromotion.setRaceId(4010);
					eResIsPromotion.setMaxScore(String.valueOf(jsonArray1.getDouble(3)));//最高分
					eResIsPromotion.setAvgScore(String.valueOf(jsonArray1.getDouble(5)));//平均分
					eResIsPromotion.setRankNum(jsonArray1.getIntValue(4));//排名
				}
				_3EResIsPromotion eResIsPromotion1 = new _3EResIsPromotion();
				// Avatar and nickname come from the student table, so every listed id must exist
				// there; getAvatar and getNickname are called on the result.
				Student student = studentDao.findByStudentid(Long.parseLong(jsonArray1.getString(0)));
				eResIsPromotion1.setAvatar(_7NClient.genDownLoadUrl(student.getAvatar(), 0));//头像地址
				eResIsPromotion1.setNickName(student.getNickname());//昵称
				eResIsPromotion1.setMaxScore(String.valueOf(jsonArray1.getDouble(3)));//最高分
				eResIsPromotion1.setAvgScore(String.valueOf(jsonArray1.getDouble(5)));//平均分
				eResIsPromotion1.setRankNum(jsonArray1.getIntValue(4));//排名
				shencai.add(eResIsPromotion1);
			}
			if(eResIsPromotion.getIsPromotion() == 0){
				//如果不是声采飞扬进入钦学治行比赛
				long schoolid = studentDao.findSchoolId(map);
				map.put("schoolid",schoolid);
				map.put("primaryRaceId",991);
				map.put("midleRaceId",1010);
				Race primaryRace = raceCacheDao.findRaceByRaceid(991);
				Race midleRace = raceCacheDao.findRaceByRaceid(1010);
				map.put("primaryStartTime",primaryRace.getStarttime());
				map.put("primaryEndTime",primaryRace.getEndtime());
				map.put("midleStartTime",midleRace.getStarttime());
				map.put("midleEndTime",midleRace.getEndtime());
				map.put("studentids",studentids);
				List<_3EResIsPromotion> myTwoRace = raceDao.findTwoRaceScore(map);
				if(myTwoRace == null || myTwoRace.size() == 0){
					throw new BizException("您没有参加声采飞扬比赛");
				}
				else if(myTwoRace.size() == 1){
					eResIsPromotion.setMaxScore(myTwoRace.get(0).getMaxScore());//最高分
					eResIsPromotion.setAvgScore(myTwoRace.get(0).getAvgScore());//平均分
					eResIsPromotion.setJoinNum(myTwoRace.get(0).getJoinNum());//参与次数
				}
				else if(myTwoRace.size() == 2){
					if(Double.parseDouble(myTwoRace.get(0).getMaxScore()) > Double.parseDouble(myTwoRace.get(1).getMaxScore())){
						eResIsPromotion.setMaxScore(myTwoRace.get(0).getMaxScore());//最高分
					}else{
						eResIsPromotion.setMaxScore(myTwoRace.get(1).getMaxScore());//最高分
					}
					DecimalFormat dF = new DecimalFormat( "0.00");
					String avgscor = dF.format((float)(Double.parseDouble(myTwoRace.get(0).getAvgScore())*myTwoRace.get(0).getJoinNum() + Double.parseDouble(myTwoRace.get(1).getAvgScore())*myTwoRace.get(1).getJoinNum())/(myTwoRace.get(0).getJoinNum()+myTwoRace.get(1).getJoinNum()));
					eResIsPromotion.setAvgScore(avgscor);//平均分
					eResIsPromotion.setJoinNum(myTwoRace.get(0).getJoinNum()+myTwoRace.get(1).getJoinNum());//参与次数
				}
				//判断是否钦学治行晋级
				List<String> strings1 = null;
				// The cache holds only the id strings. The per-student score values are copied
				// from the file only while the list is being read from the resource.
				String key1 = "qinxuezhixing_student_2";
				if(CacheHelper.hasKey(key1)){
					strings1 = (ArrayList<String>) CacheHelper.get(key1);
				}else{
					InputStreamReader reader = new InputStreamReader(Thread.currentThread().getContextClassLoader().getResourceAsStream("qinxuezhixing_2.json"));
					BufferedReader buffReader = new BufferedReader(reader);
					String strTmp = "";
					StringBuilder sb = new StringBuilder();
					while((strTmp = buffReader.readLine())!=null){
						sb.append(strTmp);
					}
					buffReader.close();
					strings1 = new ArrayList<>();
					JSONArray jsonArray = JSON.parseArray(sb.toString());
					for(int i = 0; i<jsonArray.size();i++){
						com.alibaba.fastjson.JSONObject jsonObject1 = jsonArray.getJSONObject(i);
						strings1.add(jsonObject1.getString("studentid"));
						if(jsonObject1.getString("studentid").equals(String.valueOf(vBaseUser.getStudentid()))){
							eResIsPromotion.setMaxScore(String.valueOf(jsonObject1.getDoubleValue("maxscore")));//最高分
							eResIsPromotion.setAvgScore(String.valueOf(jsonObject1.getDoubleValue("avgscore")));//平均分
							eResIsPromotion.setJoinNum(jsonObject1.getIntValue("joinnum"));//参与次数
						}
					}
					if(strings1 != null && strings1.size()>0){
						//缓存31天
						CacheHelper.put(key1, strings1, 2678400L);
					}
				}
				// A match here marks the caller promoted but not on the ranked list, with race id
				// 4011.
				if(strings1.contains(String.valueOf(vBaseUser.getStudentid()))){
					eResIsPromotion.setIsPromotion(1);//晋级
					eResIsPromotion.setBillboard(0);//未上榜
					eResIsPromotion.setRaceId(4011);
				}
			}
			// The ranked list is attached only for billboard 1. Promoted students with billboard 0
			// get a null list, and non-promoted students keep the default.
			if(eResIsPromotion.getIsPromotion() == 1){
				if(eResIsPromotion.getBillboard() == 0){
					eResIsPromotion.setList(null);
				}else{
					eResIsPromotion.setList(shencai);//上榜名单
				}
			}
		}else if(level == 2){
			//低年级
			String promotionJson = null;
			// Mirrors the levels 3 and 4 branch, but reads the "primary" array, uses races 990 and
			// 1009 for the merge, and sets race ids 3010 and 3011.
			String key = "shengcaifeiyang_student_2";
			if(CacheHelper.hasKey(key)){
				promotionJson = (String) CacheHelper.get(key);
			}else{
				InputStreamReader reader = new InputStreamReader(Thread.currentThread().getContextClassLoader().getResourceAsStream("shengcaifeiyang_2.json"));
				BufferedReader buffReader = new BufferedReader(reader);
				String strTmp = "";
				StringBuilder sb = new StringBuilder();
				while((strTmp = buffReader.readLine())!=null){
					sb.append(strTmp);
				}
				buffReader.close();
				promotionJson = sb.toString();
				if(promotionJson != null && promotionJson.length()>0){
					//缓存31天
					CacheHelper.put(key, promotionJson, 2678400L);
				}
			}

			List<_3EResIsPromotion> shencai = new ArrayList<>();
			List<_3EResIsPromotion> qinxue = new ArrayList<>();
			List<Long> studentids = new ArrayList<>();
			com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(promotionJson);
			JSONArray midle = jsonObject.getJSONArray("primary");
			for(int i = 0; i<midle.size();i++){
				JSONArray jsonArray1 = midle.getJSONArray(i);
				studentids.add(Long.parseLong(jsonArray1.getString(0)));
				if(jsonArray1.get(0).equals(String.valueOf(vBaseUser.getStudentid()))){
					eResIsPromotion.setIsPromotion(1);//晋级
					eResIsPromotion.setBillboard(1);//上榜了
					eResIsPromotion.setRaceId(3010);
					eResIsPromotion.setMaxScore(String.valueOf(jsonArray1.getDouble(3)));//最高分
					eResIsPromotion.setAvgScore(String.valueOf(jsonArray1.getDouble(5)));//平均分
					eResIsPromotion.setRankNum(jsonArray1.getIntValue(4));//排名
				}
				_3EResIsPromotion eResIsPromotion1 = new _3EResIsPromotion();
				Student student = studentDao.findByStudentid(Long.parseLong(jsonArray1.getString(0)));
				eResIsPromotion1.setAvatar(_7NClient.genDownLoadUrl(student.getAvatar(), 0));//头像地址
				eResIsPromotion1.setNickName(student.getNickname());//昵称
				eResIsPromotion1.setMaxScore(String.valueOf(jsonArray1.getDouble(3)));//最高分
				eResIsPromotion1.setAvgScore(String.valueOf(jsonArray1.getDouble(5)));//平均分
				eResIsPromotion1.setRankNum(jsonArray1.getIntValue(4));//排名
				shencai.add(eResIsPromotion1);
			}
			if(eResIsPromotion.getIsPromotion() == 0){
				//如果不是声采飞扬进入钦学治行比赛
				long schoolid = studentDao.findSchoolId(map);
				map.put("schoolid",schoolid);
				map.put("primaryRaceId",990);
				map.put("midleRaceId",1009);
				Race primaryRace = raceCacheDao.findRaceByRaceid(990);
				Race midleRace = raceCacheDao.findRaceByRaceid(1009);
				map.put("primaryStartTime",primaryRace.getStarttime());
				map.put("primaryEndTime",primaryRace.getEndtime());
				map.put("midleStartTime",midleRace.getStarttime());
				map.put("midleEndTime",midleRace.getEndtime());
				map.put("studentids",studentids);
				List<_3EResIsPromotion> myTwoRace = raceDao.findTwoRaceScore(map);
				if(myTwoRace == null || myTwoRace.size() == 0){
					throw new BizException("您没有参加声采飞扬比赛");
				}
				else if(myTwoRace.size() == 1){
					eResIsPromotion.setMaxScore(myTwoRace.get(0).getMaxScore());//最高分
					eResIsPromotion.setAvgScore(myTwoRace.get(0).getAvgScore());//平均分
					eResIsPromotion.setJoinNum(myTwoRace.get(0).getJoinNum());//参与次数
				}
				else if(myTwoRace.size() == 2){
					if(Double.parseDouble(myTwoRace.get(0).getMaxScore()) > Double.parseDouble(myTwoRace.get(1).getMaxScore())){
						eResIsPromotion.setMaxScore(myTwoRace.get(0).getMaxScore());//最高分
					}else{
						eResIsPromotion.setMaxScore(myTwoRace.get(1).getMaxScore());//最高分
					}
					DecimalFormat dF = new DecimalFormat( "0.00");
					String avgscor = dF.format((float)(Double.parseDouble(myTwoRace.get(0).getAvgScore())*myTwoRace.get(0).getJoinNum() + Double.parseDouble(myTwoRace.get(1).getAvgScore())*myTwoRace.get(1).getJoinNum())/(myTwoRace.get(0).getJoinNum()+myTwoRace.get(1).getJoinNum()));
					eResIsPromotion.setAvgScore(avgscor);//平均分
					eResIsPromotion.setJoinNum(myTwoRace.get(0).getJoinNum()+myTwoRace.get(1).getJoinNum());//参与次数
				}
				//判断是否钦学治行晋级
				List<String> strings1 = null;
				String key1 = "qinxuezhixing_student_2";
				if(CacheHelper.hasKey(key1)){
					strings1 = (ArrayList<String>) CacheHelper.get(key1);
				}else{
					InputStreamReader reader = new InputStreamReader(Thread.currentThread().getContextClassLoader().getResourceAsStream("qinxuezhixing_2.json"));
					BufferedReader buffReader = new BufferedReader(reader);
					String strTmp = "";
					StringBuilder sb = new StringBuilder();
					while((strTmp = buffReader.readLine())!=null){
						sb.append(strTmp);
					}
					buffReader.close();
					strings1 = new ArrayList<>();
					JSONArray jsonArray = JSON.parseArray(sb.toString());
					for(int i = 0; i<jsonArray.size();i++){
						com.alibaba.fastjson.JSONObject jsonObject1 = jsonArray.getJSONObject(i);
						strings1.add(jsonObject1.getString("studentid"));
						if(jsonObject1.getString("studentid").equals(String.valueOf(vBaseUser.getStudentid()))){
							eResIsPromotion.setMaxScore(String.valueOf(jsonObject1.getDoubleValue("maxscore")));//最高分
							eResIsPromotion.setAvgScore(String.valueOf(jsonObject1.getDoubleValue("avgscore")));//平均分
							eResIsPromotion.setJoinNum(jsonObject1.getIntValue("joinnum"));//参与次数
						}
					}
					if(strings1 != null && strings1.size()>0){
						//缓存31天
						CacheHelper.put(key1, strings1, 2678400L);
					}
				}
				if(strings1.contains(String.valueOf(vBaseUser.getStudentid()))){
					eResIsPromotion.setIsPromotion(1);//晋级
					eResIsPromotion.setBillboard(0);//未上榜
					eResIsPromotion.setRaceId(3011);
				}
			}
			if(eResIsPromotion.getIsPromotion() == 1){
				if(eResIsPromotion.getBillboard() == 0){
					eResIsPromotion.setList(null);
				}else{
					eResIsPromotion.setList(shencai);//上榜名单
				}
			}
		}else {
			throw new BizException("您所处的组别不对");
		}
		return eResIsPromotion;
	}

	/**
	 * Moves the student into the area's source-7 class whose class level matches the request, then
	 * stores the school name. The school name is saved even when no matching class is found.
	 */
	@Override
	public void doSaveSchoolName(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,_3EReqMyRaceInfo reqMyRaceInfo) throws SysException {
		int areaId = eReqUserInfo.getAreaid();
		long studentId = eReqUserInfo.getStudentid();
		int classLevel = reqMyRaceInfo.getClassLevel();
		String schoolName = reqMyRaceInfo.getSchoolName();
		Map<String,Object> map = new HashMap<>();
		map.put("areaId",areaId);
		map.put("studentId",studentId);
		map.put("source",7);
		List<Classes> classesList = classesDao.findClassBySourceAndAreaId(map);
		// The student must already have a class, because its id is read without a null check.
		Classes classByStudentid = studentDao.findClassByStudentid(studentId);
		long oldClassesId = classByStudentid.getClassesid();
		long classesId = 0;
		// When several classes share the requested level, the last one wins. With no match,
		// classesId stays 0 and the move is skipped.
		for (Classes classes : classesList ){
			if(classes.getClasslevel() == classLevel){
				classesId = classes.getClassesid();
			}
		}
		map.put("oldClassesId",oldClassesId);
		map.put("classesId",classesId);
		map.put("classType",1);
		if (classesId != 0) {
			studentDao.doSaveUpdateClass(map);
		}
		// The cached normal-class id for this student is removed, so later reads fetch the class
		// set by the move above.
		String key = studentId+"_StudentNormalClassesId";
		if(CacheHelper.hasKey(key)){
			CacheHelper.del(key);
		}

		map.put("schoolName",schoolName);
		studentDao.doSaveUpdateSchoolName(map);
	}


	/**
	 * Computes a school grade from the class's start year and class level, with promotion in
	 * September. Class level 2 counts from 1, 3 adds 6, and any other level adds 9. For example, a
	 * level-2 class whose schoolyear is three less than the current year gives 3 before September
	 * and 4 from September on. A null input returns null.
	 */
	public  Integer getGrade(Integer schoolyear, Integer classlevel) {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		String now = df.format(new Date())	;
		int year  = Integer.parseInt(now.substring(0,4));
		int month  = Integer.parseInt(now.substring(4,6));
		if(schoolyear!=null && classlevel!=null) {
			if (classlevel == 2) {//小学
				//9月前年级不变，9月起升一级
				if (month < 9) {
					return (year-schoolyear);
				} else {
					return (year-schoolyear + 1);
				}
			} else if (classlevel == 3) {  //初中
				if (month < 9) {
					return (year-schoolyear + 6);
				} else {
					return (year-schoolyear + 7);
				}
			} else {    //高中
				if (month < 9) {
					return (year-schoolyear + 9);
				} else {
					return (year-schoolyear + 10);
				}
			}
		}else{
			return null;
		}
	}

	//判断某个int是否在数组中存在
	public boolean containsInArray(int[] array, int value) {
		// Linear scan that returns true on the first equal element; an empty array gives false.
		for (int num : array) {
			if (num == value) {
				return true;
			}
		}
		return false;
	}


	//判断列表中是否有任一int在数组中存在
	public boolean containsAnyInArray(int[] array, List<Integer> list) {
		// Returns true as soon as any list value equals any array element. An empty list or an
		// empty array gives false.
		for (int num : list) {
			for (int element : array) {
				if (num == element) {
					return true;
				}
			}
		}
		return false;
	}

	//将Short数组转换为int数组
	public int[] convertShortToIntArray(Short[] shortArray) {
		// Widens each Short to int in order. Every element must be non-null, because shortValue is
		// called on each one.
		int[] intArray = new int[shortArray.length];
		for (int i = 0; i < shortArray.length; i++) {
			intArray[i] = shortArray[i].shortValue();
		}
		return intArray;
	}
}
