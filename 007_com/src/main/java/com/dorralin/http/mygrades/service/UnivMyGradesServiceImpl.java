/*
 * Serves a student's grade views: graded submissions over a time range, quiz scores, per-phonetic
 * pronunciation averages, an overall average, and two variants of a monthly trend curve. Every
 * method builds a parameter map or key from the request, queries the DAOs, and maps each row onto
 * a response DTO with ClassHelper.copyProperties. Fields that the copy does not fill are then set
 * by hand from lookups. Unit, book and lesson names come from the injected _3E grades service and
 * the lesson cache.
 */
package com.dorralin.http.mygrades.service;

import com._3e.cachedao.LessonCacheDao;
import com._3e.common.utils.NumberTool;
import com._3e.dao.PhoneticDao;
import com._3e.dto.VUserGradeCurve;
import com._3e.entity.Lesson;
import com._3e.entity.Phonetic;
import com._3e.http.mygrades.dto._3EReqGradeCurve;
import com._3e.http.mygrades.dto._3EReqGradeCurveV2;
import com._3e.http.mygrades.dto._3EReqMyAchiveGrade;
import com._3e.http.mygrades.dto._3EResGradeCurve;
import com._3e.http.mygrades.dto._3EResMyAchiveGrade;
import com._3e.http.mygrades.dto._3EResMyRaceGrade;
import com._3e.http.mygrades.dto._3EResPhonetic;
import com._3e.http.mygrades.dto._3EResVUserGradeCurve;
import com._3e.http.mygrades.service._3EMyGradesServiceIF;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.DateUtil;
import com.mobile.common.utils.WCUtil;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.dao.UnivAchivementDao;
import com.dorralin.dao.UnivPronoStatDao;
import com.dorralin.dao.UnivRaceDao;
import com.dorralin.dao.UnivUserHonorDao;
import com.dorralin.entity.UnivAchivement;
import com.dorralin.entity.UnivPronoStat;
import com.dorralin.entity.UnivRace;
import com.dorralin.entity.UnivRaceScore;
import com.dorralin.entity.UnivUserHonor;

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
public class UnivMyGradesServiceImpl implements UnivMyGradesServiceIF {

	@Autowired
	private UnivAchivementDao achivementDao;

	@Autowired
	private LessonCacheDao lessonCacheDao;

	@Autowired
	private PhoneticDao phoneticDao;

	@Autowired
	private UnivPronoStatDao pronoStatDao;

	@Autowired
	private UnivRaceDao raceDao;

	@Autowired
	private UnivUserHonorDao userHonorDao;

	/**
	 * Resolves the unit and book that enclose a lesson id; myAchiveGrades uses it to name them for
	 * each row.
	 */
	@Autowired
	private _3EMyGradesServiceIF myGradesService;

	@Override
	public List<_3EResMyAchiveGrade> myAchiveGrades(RequestInfo requestInfo,
			_3EReqUserInfo userInfo, _3EReqMyAchiveGrade req)
			throws SysException {
		// Only "A" (all grades) and "B" (highest grades) query anything; any other value leaves
		// the list empty, so the method returns an empty result.
		String gradeType = req.getGradetype();
		List<UnivAchivement> achivementList = new ArrayList<UnivAchivement>();
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("uid", userInfo.getStudentid());
		map.put("page", requestInfo.getPage()); // 页码
		map.put("begintime", req.getTimestart());
		map.put("endtime", req.getTimeend());
		// Both queries receive pointCaseType 0, together with the page number and the raw start
		// and end strings.
		map.put("pointCaseType", 0);
		// 某一时间段的所有成绩
		if ("A".equals(gradeType)) {
			achivementList = achivementDao.findMyAllAchiveGrades(map);
		}
		// 某一时间段的最高成绩
		else if ("B".equals(gradeType)) {
			achivementList = achivementDao.findMyMaxAchiveGrades(map);
		}

		List<_3EResMyAchiveGrade> resultList = new ArrayList<_3EResMyAchiveGrade>();

		for (UnivAchivement achivement : achivementList) {
			_3EResMyAchiveGrade grade = new _3EResMyAchiveGrade();
			ClassHelper.copyProperties(achivement, grade);
			// The unit and book are looked up separately for every row, and each is set only when
			// found, so those fields stay unset for unknown object ids.
			Lesson unit = myGradesService.getUnitByLessonID(achivement
					.getObjectid());
			if (unit != null) {
				grade.setUnitid(unit.getLessonid());
				grade.setUnitname(unit.getLessonname());
			}
			Lesson book = myGradesService.getBookByLessonID(achivement
					.getObjectid());
			if (book != null) {
				grade.setBookid(book.getLessonid());
				grade.setBookname(book.getLessonname());
			}
			grade.setCreated(achivement.getCreated());
			// Only achievement type "L" treats objectid as a lesson id and fills lessonid and
			// lessonname; other types keep just the type code in lessontype.
			if ("L".equals(achivement.getAchivetype())) {
				grade.setLessonid(achivement.getObjectid());
				Lesson lesson = lessonCacheDao
						.findLessonByLessonID(achivement.getObjectid());
				if (lesson != null) {
					grade.setLessonname(lesson.getLessonname());
				}
			}
			grade.setLessontype(achivement.getAchivetype());
			grade.setScore(achivement.getScore());
			grade.setPoinCaseType(achivement.getPointcasetype());
			resultList.add(grade);
		}

		return resultList;
	}

	@Override
	public List<_3EResMyRaceGrade> myRaceGrades(RequestInfo requestInfo,
			_3EReqUserInfo userInfo, _3EReqMyAchiveGrade req)
			throws SysException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userInfo.getStudentid());
		map.put("begintime", req.getTimestart());
		map.put("endtime", req.getTimeend());
		map.put("page", requestInfo.getPage());
		// Returns one page of the user's race scores in the time range; each row then triggers its
		// own race lookup by raceid.
		List<UnivRaceScore> allRacescore = raceDao.findMyAllRacescore(map);

		List<_3EResMyRaceGrade> resultList = new ArrayList<_3EResMyRaceGrade>();
		for (UnivRaceScore racescore : allRacescore) {
			_3EResMyRaceGrade raceGrade = new _3EResMyRaceGrade();
			ClassHelper.copyProperties(racescore, raceGrade);
			// The score is overwritten after the bulk copy so that it goes through
			// WCUtil.doubleTrans.
			raceGrade.setScore(WCUtil.doubleTrans(racescore.getScore()));
			UnivRace race = raceDao.findRaceByRaceid(racescore.getRaceid());
			if (race != null) {
				raceGrade.setRaceid(race.getRaceid());
				raceGrade.setRacename(race.getRacename());
			}
			raceGrade.setCreated(racescore.getCreated());
			resultList.add(raceGrade);
		}
		return resultList;
	}

	/**
	 * Starts from every phonetic of the given type but keeps only those the user has statistics
	 * for, so phonetics never practised are left out.
	 */
	@Override
	public List<_3EResPhonetic> phonetic(long uid, int type) {
		List<_3EResPhonetic> returnList = new ArrayList<_3EResPhonetic>();
		// 查询所有的音标
		List<Phonetic> list = phoneticDao.findPhonetic(type);
		// 查询用户的发音统计信息
		Map<String, UnivPronoStat> pronoStatMap = new HashMap<String, UnivPronoStat>();
		List<UnivPronoStat> pronoStatList = pronoStatDao.findUserPronostat(uid);
		for (UnivPronoStat pronoStat : pronoStatList) {
			// Keys by the aispeech string; if two stats share one, the later row replaces the
			// earlier.
			pronoStatMap.put(pronoStat.getAispeech(), pronoStat);
		}

		for (Phonetic phonetic : list) {
			_3EResPhonetic result = new _3EResPhonetic();
			ClassHelper.copyProperties(phonetic, result);
			if (pronoStatMap.containsKey(result.getAispeech())) {
				UnivPronoStat pronoStat = pronoStatMap.get(result.getAispeech());
				// The average is total score over number of attempts, formatted by
				// NumberTool.formatScore.
				result.setAvgscore(NumberTool.formatScore(Double.valueOf(pronoStat
						.getTotalscore() / pronoStat.getTotalnum())));
				returnList.add(result);
			}
		}
		return returnList;
	}

	/**
	 * Returns 0 when the user has no honor record or a zero count, which also keeps the division
	 * below from dividing by zero.
	 */
	@Override
	public int getAvgScore(long uid) throws DataAccessException, SysException {
		UnivUserHonor userHonor = userHonorDao.getUserHonorByUid(uid);

		// 没有荣誉记录
		if (userHonor == null) {
			return 0;
		}
		if (userHonor.getHowmuch() == 0) {
			return 0;
		}
		// The int return type makes this integer division, so it truncates: a total of 250 over 3
		// records gives 83.
		return userHonor.getTotalscore() / userHonor.getHowmuch();
	}

	/**
	 * Output holds one average entry (scoretype "1") per month, followed by one maximum entry
	 * (scoretype "2") per month. Both runs are in month order.
	 */
	@Override
	public List<_3EResGradeCurve> gradeCurve(RequestInfo requestInfo,
			_3EReqUserInfo userInfo, _3EReqGradeCurve req) throws SysException {
		// 先调整时间段，不能超一年
		int intervalMonth = DateUtil.getIntervalMonth(req.getTimestart(),
				req.getTimeend());
		// Caps the span at 12 months and moves the end to start plus 12 months, so that the later
		// query is bounded as well. A 15-month request becomes 12.
		if (intervalMonth > 12) {
			intervalMonth = 12;
			req.setTimeend(DateUtil.convertDateToStr(DateUtil.addMonths(
					DateUtil.convertStrToDate(req.getTimestart(), "yyyy-MM-dd"),
					12), "yyyy-MM-dd"));
		}

		// The earlier clamp must happen first, because this query uses the end time that it may
		// have rewritten.
		List<UnivAchivement> allAchivementList = new ArrayList<UnivAchivement>();
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("uid", userInfo.getStudentid());
		map.put("page", requestInfo.getPage()); // 页码
		map.put("begintime", req.getTimestart());
		map.put("endtime", req.getTimeend());
		map.put("pointCaseType", 0);
		allAchivementList = achivementDao.findMyAllAchiveGrades(map);

		Map<String, List<Double>> scoreMap = new LinkedHashMap<String, List<Double>>();
		Map<String, Double> maxScoreMap = new LinkedHashMap<String, Double>();

		String beginTime = req.getTimestart();
		// The bound is inclusive, so a span of 2 months makes 3 buckets and a capped span makes
		// 13. Each month in range starts with an empty score list and a maximum of 0.
		for (int i = 0; i <= intervalMonth; i++) {
			Date date = DateUtil.addMonths(
					DateUtil.convertStrToDate(beginTime), i);

			// The first six characters of "yyyyMMdd" give the "yyyyMM" key; records are later
			// grouped by the same key.
			String yearMonth = DateUtil.convertDateToStr(date, "yyyyMMdd")
					.substring(0, 6);
			List<Double> list = new ArrayList<Double>();
			scoreMap.put(yearMonth, list);
			maxScoreMap.put(yearMonth, 0D);
		}

		for (UnivAchivement achivement : allAchivementList) {
			String yearMonth = DateUtil.convertDateToStr(achivement.getCreated(), "yyyyMMdd")
					.substring(0, 6);
			// Each record is filed under the bucket for the month it was created in; the bucket
			// map is a LinkedHashMap, so iteration keeps the month order in which the buckets were
			// made.
			scoreMap.get(yearMonth).add(Double.valueOf(achivement.getScore()));
			Double maxScore = maxScoreMap.get(yearMonth);
			// Maxima start at 0, so a month whose scores are all zero or negative reports 0.
			if (achivement.getScore() > maxScore) {
				maxScoreMap.put(yearMonth, achivement.getScore());
			}
		}

		List<_3EResGradeCurve> resList = new ArrayList<_3EResGradeCurve>();
		Iterator<String> iterator = scoreMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			List<Double> list = scoreMap.get(key);
			double total = 0D;
			for (int i = 0; i < list.size(); i++) {
				total += list.get(i);
			}
			// An empty month averages to 0 rather than dividing by zero. Scores 80 and 90 in one
			// month average to 85.
			double avg = 0D;
			if (list.size() != 0) {
				avg = total / (double) list.size();
			}
			_3EResGradeCurve curve = new _3EResGradeCurve();
			curve.setScore(avg);
			curve.setScoretype("1");
			curve.setMonth(String.valueOf(key));

			resList.add(curve);
		}

		// Second pass over the same month keys, appended after every average entry.
		iterator = maxScoreMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			Double maxScore = maxScoreMap.get(key);

			_3EResGradeCurve curve = new _3EResGradeCurve();
			curve.setScore(maxScore);
			curve.setScoretype("2");
			curve.setMonth(String.valueOf(key));

			resList.add(curve);
		}

		return resList;
	}

	/**
	 * Unlike the first curve, this variant passes real Date bounds and does no range capping. It
	 * leaves the per-month aggregation to the findVUserGradeCurve query.
	 */
	@Override
	public List<_3EResVUserGradeCurve> gradeCurve(RequestInfo requestInfo,
			_3EReqUserInfo userInfo, _3EReqGradeCurveV2 req)
			throws SysException {
		long uid = userInfo.getStudentid();

		Date starttime = null;
		Date endtime = null;
		try {
			starttime = DateUtil.convertStrToDate(req.getTimestart(),
					"yyyy-MM-dd");
			// Appending 23:59:59 makes the end bound cover the whole final day instead of stopping
			// at its midnight.
			endtime = DateUtil.convertStrToDate(req.getTimeend()
					+ " 23:59:59", "yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {
			// A parse failure is only printed; the query still runs with whichever bound stayed
			// null.
			e.printStackTrace();
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("begintime", starttime);
		map.put("endtime", endtime);
		List<VUserGradeCurve> list = achivementDao
				.findVUserGradeCurve(map);

		List<_3EResVUserGradeCurve> resCurve = new ArrayList<_3EResVUserGradeCurve>();
		for(VUserGradeCurve userCurve : list){
			_3EResVUserGradeCurve curve = new _3EResVUserGradeCurve();
			ClassHelper.copyProperties(userCurve, curve);
			// The copied average and maximum strings are normalised through
			// WCUtil.doubleStringTrans before being returned.
			curve.setAvgScore(WCUtil.doubleStringTrans(curve.getAvgScore()));
			curve.setMaxScore(WCUtil.doubleStringTrans(curve.getMaxScore()));
			resCurve.add(curve);
		}
		
		return resCurve;
	}

}
