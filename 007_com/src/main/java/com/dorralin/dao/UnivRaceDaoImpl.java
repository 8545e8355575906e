/*
 * Stores each race attempt in univracescore and each user's best result for a race in
 * univracemaxscore. Most reads build leaderboards, ranks, lists of recorded attempts and promotion
 * figures from these two tables. Methods that take a map bind their parameters through of(), which
 * turns whole-number strings into Long, and add an optional date range through between(). Listings
 * page only when the map holds a Page.
 */
package com.dorralin.dao;

import com._3e.http.race.dto._3EResIsPromotion;
import com._3e.http.race.dto._3EResRaceOver;
import com._3e.http.race.dto._3EResRacePhb;
import com.dorralin.entity.UnivErsity;
import com.dorralin.entity.UnivRace;
import com.dorralin.entity.UnivRaceMaxScore;
import com.dorralin.entity.UnivRaceScore;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.page.Page;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 大学比赛dao: univrace, 每次成绩 univracescore (ismax 1 为当时最高), 每人最高分 univracemaxscore
 */
@Repository
public class UnivRaceDaoImpl implements UnivRaceDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * A race is ongoing when the current time lies between its start and end times, both ends
	 * included. The race table must be aliased r.
	 */
	private static final String ONGOING = "r.starttime <= now() and r.endtime >= now()";

	/**
	 * Leaderboard rows for one race: each user's best score, their nickname or else their real
	 * name, their school, and the recording uuid of the attempt that set the best. Left joins keep
	 * users whose attempt or school row is missing. Numbers and the date are cast to text, and
	 * each caller appends its own ordering or user filter.
	 */
	private static final String PHB_SQL = "select m.raceid, m.uid, coalesce(s.nickname, s.truename) as truename, cast(m.maxscore as varchar) as maxscore,"
			+ " cast(m.avgscore as varchar) as avgscore, to_char(m.created, 'YYYY-MM-DD HH24:MI:SS') as created, cast(m.racescoreid as varchar) as racescoreid,"
			+ " sc.schoolname, rs.uuid from univracemaxscore m join univstudent s on s.studentid = m.uid"
			+ " left join univracescore rs on rs.racescoreid = m.racescoreid left join university sc on sc.schoolid = s.schoolid where m.raceid = :raceId";

	private <T> T first(List<T> list) {
		// Returns null for a null or empty list, otherwise the first element.
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/** 取 map 中的值; 数字串转为数值, 以便与整型列比较 */
	private static MapSqlParameterSource of(Map<String, Object> map, String... keys) {
		MapSqlParameterSource param = new MapSqlParameterSource();
		for (String key : keys) {
			Object v = map.get(key);
			// Only whole-number strings are converted: 42 or -7 become Long, while 3.5 or a date
			// string stay text. Values of other types pass through unchanged, and missing keys
			// bind as null.
			if (v instanceof String && ((String) v).matches("-?\\d+")) {
				v = Long.valueOf((String) v);
			}
			param.addValue(key, v);
		}
		return param;
	}

	private <T> List<T> list(Class<T> clazz, String sql, Map<String, Object> p, Object page) {
		if (page instanceof Page) {
			return simpleDBIF.queryForPage(clazz, sql, (Page) page, p);
		}
		return simpleDBIF.queryForList(clazz, sql, p);
	}

	/** 时间段条件 (begintime/endtime 可空, 字符串或日期) */
	private static String between(Map<String, Object> map, MapSqlParameterSource param) {
		// Adds a condition only for a bound that is present and non-empty, and binds it as text
		// for the SQL cast. The fragment begins with "and", and the caller's table must have a
		// created column.
		StringBuilder sql = new StringBuilder();
		if (map.get("begintime") != null && !"".equals(map.get("begintime"))) {
			sql.append(" and created >= cast(:begintime as timestamp)");
			param.addValue("begintime", String.valueOf(map.get("begintime")));
		}
		if (map.get("endtime") != null && !"".equals(map.get("endtime"))) {
			// Adding one day and using a strict less-than includes the whole end day when endtime
			// is a plain date.
			sql.append(" and created < cast(:endtime as timestamp) + interval '1 day'");
			param.addValue("endtime", String.valueOf(map.get("endtime")));
		}
		return sql.toString();
	}

	@Override
	public int getNextSeq() {
		return simpleDBIF.queryForInt("select nextval('seq_univracescoreid')", new MapSqlParameterSource().getValues());
	}

	@Override
	public boolean doRecordRaceVoice(Map<String, Object> map) throws SysException {
		// Attaches a recording uuid to an attempt. The uid condition limits the change to the
		// user's own attempt. Returns true when a row was updated.
		return simpleDBIF.update("update univracescore set uuid = :uuid where racescoreid = :racescoreid and uid = :uid", of(map, "uuid", "racescoreid", "uid")) > 0;
	}

	@Override
	public boolean doSaveRaceScore(UnivRaceScore record) throws SysException {
		// An id of 0 means no id is set, so one is taken from the sequence and written into the
		// record before saving. The caller can then read the id from the record.
		if (record.getRacescoreid() == 0) {
			record.setRacescoreid(getNextSeq());
		}
		return simpleDBIF.doSave(record);
	}

	@Override
	public boolean doSaveMaxScore(UnivRaceMaxScore record) throws SysException {
		return simpleDBIF.doSave(record);
	}

	@Override
	public boolean doUpdateMaxScore(UnivRaceMaxScore record) throws SysException {
		// Updates the best-score row identified by raceid and uid.
		return simpleDBIF.doSaveUpdateByFields(record, new String[] { "raceid", "uid" });
	}

	@Override
	public List<UnivRaceScore> findMyAllRacescore(Map<String, Object> map) throws SysException {
		MapSqlParameterSource param = of(map, "uid");
		// The user's attempts, newest first, optionally limited to the date range.
		return list(UnivRaceScore.class, "select * from univracescore where uid = :uid" + between(map, param) + " order by created desc", param.getValues(),
				map.get("page"));
	}

	@Override
	public UnivRace findRaceByRaceid(int raceid) throws SysException {
		// The single race with this id.
		return simpleDBIF.queryForEntity(UnivRace.class, "raceid = :raceid", new MapSqlParameterSource("raceid", raceid).getValues());
	}

	@Override
	public List<UnivRaceScore> findStudentClassRaceGoodVoice(long classId) throws SysException {
		// The 10 highest-scoring best attempts that have a recording, from students of the class
		// whose membership status is 1. Ties go to the more recent attempt.
		return simpleDBIF.queryForList(UnivRaceScore.class, "select rs.* from univracescore rs join univstudentownclass so on so.studentid = rs.uid"
				+ " where so.classesid = :classid and so.status = 1 and rs.ismax = 1 and rs.uuid is not null order by rs.score desc, rs.created desc limit 10",
				new MapSqlParameterSource("classid", classId).getValues());
	}

	@Override
	public List<UnivRaceScore> findTeacherClassRaceGoodVoice(long teacherId) throws SysException {
		// The same as the class version, across every class with this teacherid. distinct drops an
		// attempt that would otherwise repeat when the student is in several of those classes.
		return simpleDBIF.queryForList(UnivRaceScore.class, "select distinct rs.* from univracescore rs join univstudentownclass so on so.studentid = rs.uid"
				+ " join univclasses c on c.classesid = so.classesid where c.teacherid = :teacherid and so.status = 1 and rs.ismax = 1 and rs.uuid is not null"
				+ " order by rs.score desc, rs.created desc limit 10", new MapSqlParameterSource("teacherid", teacherId).getValues());
	}

	@Override
	public List<UnivRaceScore> findMyRaceGoodVoice(Map<String, Object> map) throws SysException {
		MapSqlParameterSource param = of(map, "uid");
		// Only the user's attempts with ismax 1, optionally limited to the date range.
		return list(UnivRaceScore.class, "select * from univracescore where uid = :uid and ismax = 1" + between(map, param) + " order by score desc, created desc",
				param.getValues(), map.get("page"));
	}

	@Override
	public int findRaceRank(Map<String, Object> map) throws SysException {
		// Rank is one plus the number of users with a strictly higher best score, so ties share a
		// rank: best scores 90, 85, 85 give ranks 1, 2, 2. A user with no row is compared as 0.
		return simpleDBIF.queryForInt("select count(*) + 1 from univracemaxscore where raceid = :raceId and maxscore >"
				+ " (select coalesce(max(maxscore), 0) from univracemaxscore where raceid = :raceId and uid = :uid)", of(map, "raceId", "uid").getValues());
	}

	@Override
	public List<UnivErsity> findRaceSchool(int raceId) throws SysException {
		// Schools of the users who have a best score in the race, each school listed once.
		return simpleDBIF.queryForList(UnivErsity.class, "select distinct sc.* from university sc join univstudent s on s.schoolid = sc.schoolid"
				+ " join univracemaxscore m on m.uid = s.studentid where m.raceid = :raceid order by sc.schoolid", new MapSqlParameterSource("raceid", raceId).getValues());
	}

	@Override
	public List<UnivRace> findMyOngoingRace(long id) throws SysException {
		// Ongoing races in which the user has at least one attempt.
		return simpleDBIF.queryForList(UnivRace.class, "select r.* from univrace r where " + ONGOING
				+ " and r.raceid in (select raceid from univracescore where uid = :uid) order by r.starttime desc", new MapSqlParameterSource("uid", id).getValues());
	}

	@Override
	public List<_3EResRaceOver> findOverRace(Page page) throws SysException {
		// Finished races, latest end first. Each carries its highest best score as text, or 0 when
		// nobody scored.
		return list(_3EResRaceOver.class, "select r.*, cast(coalesce((select max(m.maxscore) from univracemaxscore m where m.raceid = r.raceid), 0) as varchar) as score"
				+ " from univrace r where r.endtime < now() order by r.endtime desc, r.raceid desc", new MapSqlParameterSource().getValues(), page);
	}

	@Override
	public List<UnivRace> findOngoingRaceList(int id) throws SysException {
		// Ongoing races of one race type. The parameter is the type, not a race id.
		return simpleDBIF.queryForList(UnivRace.class, "select r.* from univrace r where " + ONGOING + " and r.racetype = :type order by r.starttime desc",
				new MapSqlParameterSource("type", id).getValues());
	}

	@Override
	public List<Object> findJoinRacePhbByRaceID(Map<String, Object> mapKey) throws SysException {
		MapSqlParameterSource param = of(mapKey, "raceId");
		if (mapKey.get("page") instanceof Page) {
			// The paged call takes the ordering as a separate argument instead of appending it to
			// the SQL.
			return simpleDBIF.queryForDynamicBeanPage(PHB_SQL, "m.maxscore desc, m.created", (Page) mapKey.get("page"), param.getValues());
		}
		return simpleDBIF.queryForDynamicBeanList(PHB_SQL + " order by m.maxscore desc, m.created", param.getValues());
	}

	@Override
	public int findMyFrontJoinRacePhbByRaceID(Map<String, Object> mapKey) throws SysException {
		// Counts users whose best score is strictly higher than the given score. The score is
		// bound as text and cast in SQL, so it may arrive as a number or a string. raceId is
		// normalised through of() first.
		return simpleDBIF.queryForInt("select count(*) from univracemaxscore where raceid = :raceId and maxscore > cast(cast(:score as varchar) as double precision)",
				new MapSqlParameterSource("raceId", of(mapKey, "raceId").getValue("raceId")).addValue("score", String.valueOf(mapKey.get("score"))).getValues());
	}

	@Override
	public _3EResRacePhb findMyJoinRacePhbByRaceID(Map<String, Object> mapKey) throws SysException {
		// The user's own leaderboard row, or null when they have no best score in the race.
		return first(simpleDBIF.queryForList(_3EResRacePhb.class, PHB_SQL + " and m.uid = :uid", of(mapKey, "raceId", "uid").getValues()));
	}

	@Override
	public int getJoinRaceCountByRaceID(int rId) throws SysException {
		return simpleDBIF.queryForInt("select count(*) from univracemaxscore where raceid = :raceid", new MapSqlParameterSource("raceid", rId).getValues());
	}

	@Override
	public UnivRaceMaxScore findRaceMaxScore(Map<String, Object> map) throws SysException {
		// null when the user has no best-score row for the race yet.
		return first(simpleDBIF.queryForList(UnivRaceMaxScore.class, "raceid = :raceId and uid = :uid", null, of(map, "raceId", "uid").getValues()));
	}

	@Override
	public Double findMyRaceAvgScore(Map<String, Object> map) {
		// Average of all the user's attempts in the race, or null when there are none.
		return simpleDBIF.queryForObject("select avg(score) from univracescore where raceid = :raceId and uid = :uid", Double.class, of(map, "raceId", "uid").getValues());
	}

	@Override
	public void doSaveAvgScore(Map<String, Object> map) {
		// The new average must be stored in the map under myAvgSoce. The number of updated rows is
		// not returned.
		simpleDBIF.update("update univracemaxscore set avgscore = :myAvgSoce where raceid = :raceId and uid = :uid", of(map, "myAvgSoce", "raceId", "uid"));
	}

	@Override
	public _3EResIsPromotion findMyJoinMaxScore(Map<String, Object> map) {
		// The key here is the lowercase raceid, not raceId as in the other methods. The user's
		// best and average scores are returned as text.
		return first(simpleDBIF.queryForList(_3EResIsPromotion.class, "select raceid, cast(uid as varchar) as studentid, cast(maxscore as varchar) as maxscore,"
				+ " cast(avgscore as varchar) as avgscore from univracemaxscore where raceid = :raceid and uid = :uid", of(map, "raceid", "uid").getValues()));
	}

	@Override
	public _3EResIsPromotion findMyJoinJoinNum(Map<String, Object> map) {
		// Number of attempts by the user in the race. Returns null when there are none, because
		// the grouping then yields no row.
		return first(simpleDBIF.queryForList(_3EResIsPromotion.class, "select raceid, cast(uid as varchar) as studentid, count(*) as joinnum from univracescore"
				+ " where raceid = :raceid and uid = :uid group by raceid, uid", of(map, "raceid", "uid").getValues()));
	}

	@Override
	public List<_3EResIsPromotion> findTwoRaceScore(Map<String, Object> map) {
		// For each of the two races, counts the best-score rows of the listed students created
		// within that race's own time window, and averages their best scores to two places.
		return simpleDBIF.queryForList(_3EResIsPromotion.class, "select m.raceid, count(*) as joinnum, cast(round(cast(avg(m.maxscore) as numeric), 2) as varchar)"
				+ " as avgscore from univracemaxscore m where m.uid in (:studentids) and ((m.raceid = :primaryRaceId and m.created between :primaryStartTime"
				+ " and :primaryEndTime) or (m.raceid = :midleRaceId and m.created between :midleStartTime and :midleEndTime)) group by m.raceid order by m.raceid",
				of(map, "studentids", "primaryRaceId", "primaryStartTime", "primaryEndTime", "midleRaceId", "midleStartTime", "midleEndTime").getValues());
	}

	@Override
	public List<_3EResIsPromotion> findSchoolJoinNum(Map<String, Object> map) {
		// For each race, the number of users from the school who have a best score, and the
		// average of those best scores.
		return simpleDBIF.queryForList(_3EResIsPromotion.class, "select m.raceid, count(*) as joinnum, cast(round(cast(avg(m.maxscore) as numeric), 2) as varchar)"
				+ " as avgscore from univracemaxscore m join univstudent s on s.studentid = m.uid where s.schoolid = :schoolid group by m.raceid order by m.raceid",
				of(map, "schoolid").getValues());
	}
}
