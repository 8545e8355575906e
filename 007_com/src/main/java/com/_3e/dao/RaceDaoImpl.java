/*
 * Records race attempts and reads race results. doSaveRaceScore writes an attempt, taking an id
 * from seq_racescoreid when none is set, and doRecordRaceVoice later attaches its recording key.
 * The per-user best row is inserted by doSaveMaxScore, and doUpdateMaxScore changes nothing until
 * that row exists. An average such as findMyRaceAvgScore computes can be stored with
 * doSaveAvgScore. Leaderboards and ranks read racemaxscore, mostly through PHB_SQL, while of, page
 * and between assemble parameters, paging and optional time bounds.
 */
package com._3e.dao;

import com._3e.entity.Race;
import com._3e.entity.Racemaxscore;
import com._3e.entity.Racescore;
import com._3e.entity.School;
import com._3e.http.race.dto._3EResIsPromotion;
import com._3e.http.race.dto._3EResRaceOver;
import com._3e.http.race.dto._3EResRacePhb;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.page.Page;
import com.mobile.exception.SysException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 比赛 dao。race.racetype: 0 区域赛, 其余为网络赛类型; race.status 1 进行中; racescore 每次录音成绩 (ismax 1 为本人最高),
 * racemaxscore 每人每赛最高分与平均分; 学生所属学校经 studentownclass/classes 得出
 */
@Repository
public class RaceDaoImpl implements RaceDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * Selects races that are active and whose inclusive start/end window contains the current
	 * database time. The fragment expects the alias r.
	 */
	private static final String ONGOING = "r.status = 1 and r.starttime <= now() and r.endtime >= now()";

	/**
	 * This is the leaderboard base query, and it ends in the raceId condition so callers can
	 * append " and ..." or " order by ...". Scores, ids and times come back as text, and the name
	 * prefers nickname over truename. The school comes from one active class with classtype 1, so
	 * a student without such a class gets a null schoolname.
	 */
	private static final String PHB_SQL = "select m.raceid, m.uid, coalesce(s.nickname, s.truename) as truename, cast(m.maxscore as varchar) as maxscore,"
			+ " cast(m.avgscore as varchar) as avgscore, to_char(m.created, 'YYYY-MM-DD HH24:MI:SS') as created, cast(m.racescoreid as varchar) as racescoreid,"
			+ " sc.schoolname, rs.uuid from racemaxscore m join student s on s.studentid = m.uid left join racescore rs on rs.racescoreid = m.racescoreid"
			+ " left join school sc on sc.schoolid = (select c.schoolid from studentownclass so join classes c on c.classesid = so.classesid"
			+ " where so.studentid = m.uid and so.status = 1 and c.classtype = 1 limit 1) where m.raceid = :raceId";

	/**
	 * Also accepts a null list and returns null for it.
	 */
	private <T> T first(List<T> list) {
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Missing keys are bound as null, so every placeholder is resolved.
	 */
	private static MapSqlParameterSource of(Map<String, Object> map, String... keys) {
		MapSqlParameterSource param = new MapSqlParameterSource();
		for (String key : keys) {
			param.addValue(key, map.get(key));
		}
		return param;
	}

	/** 追加分页; page 为空时不分页 */
	private static String page(String sql, Object page, MapSqlParameterSource param) {
		// Mutates param, so the caller must run the returned SQL with that same source.
		if (page instanceof Page) {
			param.addValue("pageOffset", ((Page) page).getOffset()).addValue("pageLimit", ((Page) page).getLimit());
			return sql + " limit :pageLimit offset :pageOffset";
		}
		return sql;
	}

	/** 时间段条件 (begintime/endtime 可空) */
	private static String between(Map<String, Object> map, String column, MapSqlParameterSource param) {
		// Each bound is added only when present, bound as text and cast to timestamp, so its
		// String form must be a timestamp PostgreSQL can parse. For example, with only begintime
		// set the result is " and created >= cast(:begintime as timestamp)".
		StringBuilder sql = new StringBuilder();
		if (map.get("begintime") != null) {
			sql.append(" and ").append(column).append(" >= cast(:begintime as timestamp)");
			param.addValue("begintime", String.valueOf(map.get("begintime")));
		}
		if (map.get("endtime") != null) {
			sql.append(" and ").append(column).append(" <= cast(:endtime as timestamp)");
			param.addValue("endtime", String.valueOf(map.get("endtime")));
		}
		return sql.toString();
	}

	@Override
	public int getNextSeq() {
		// The statement takes no parameters, so an empty map is passed.
		return simpleDBIF.queryForInt("select nextval('seq_racescoreid')", new HashMap<String, Object>());
	}

	@Override
	public boolean doRecordRaceVoice(Map<String, Object> map) {
		// Sets the recording key only on a row matching both the score id and the uid, so another
		// user's row is left unchanged. Returns true when a row was updated.
		return simpleDBIF.update("update racescore set uuid = :uuid where racescoreid = :racescoreid and uid = :uid", of(map, "uuid", "racescoreid", "uid")) > 0;
	}

	@Override
	public boolean doSaveRaceScore(Racescore racescore) {
		// An id of 0 means unset: a new id is drawn from seq_racescoreid and written back onto the
		// object, so the caller can read it after the call.
		if (racescore.getRacescoreid() == 0) {
			racescore.setRacescoreid(getNextSeq());
		}
		// Returns true only if the insert reports at least one row.
		return simpleDBIF.update("insert into racescore (racescoreid, uid, raceid, score, ismax, accuracy, fluent, integrity, content, created, areaid, uuid)"
				+ " values (:racescoreid, :uid, :raceid, :score, :ismax, :accuracy, :fluent, :integrity, :content, :created, :areaid, :uuid)",
				new MapSqlParameterSource("racescoreid", racescore.getRacescoreid()).addValue("uid", racescore.getUid())
						.addValue("raceid", racescore.getRaceid()).addValue("score", racescore.getScore()).addValue("ismax", racescore.getIsmax())
						.addValue("accuracy", racescore.getAccuracy()).addValue("fluent", racescore.getFluent())
						.addValue("integrity", racescore.getIntegrity()).addValue("content", racescore.getContent())
						.addValue("created", racescore.getCreated()).addValue("areaid", racescore.getAreaid()).addValue("uuid", racescore.getUuid())) > 0;
	}

	@Override
	public boolean doSaveMaxScore(Racemaxscore m) {
		// Writes five columns and leaves avgscore for doSaveAvgScore.
		return simpleDBIF.update("insert into racemaxscore (raceid, uid, maxscore, created, racescoreid) values (:raceid, :uid, :maxscore, :created, :racescoreid)",
				maxParam(m)) > 0;
	}

	@Override
	public boolean doUpdateMaxScore(Racemaxscore m) {
		// Matches on raceid and uid, so it returns false when no best row exists yet. avgscore is
		// left untouched.
		return simpleDBIF.update("update racemaxscore set maxscore = :maxscore, created = :created, racescoreid = :racescoreid where raceid = :raceid and uid = :uid",
				maxParam(m)) > 0;
	}

	/**
	 * Shared by the insert and the update, so both statements bind the same five names.
	 */
	private static MapSqlParameterSource maxParam(Racemaxscore m) {
		return new MapSqlParameterSource("raceid", m.getRaceid()).addValue("uid", m.getUid()).addValue("maxscore", m.getMaxscore())
				.addValue("created", m.getCreated()).addValue("racescoreid", m.getRacescoreid());
	}

	@Override
	public List<Racescore> findMyAllRacescore(Map<String, Object> map) {
		// Both between and page add values to param, so param carries the time bounds and paging
		// when the statement runs.
		MapSqlParameterSource param = of(map, "uid");
		String sql = "select * from racescore where uid = :uid" + between(map, "created", param) + " order by created desc";
		return simpleDBIF.queryForList(Racescore.class, page(sql, map.get("page"), param), param.getValues());
	}

	@Override
	public Race findRaceByRaceid(int raceid) {
		// Returns null for an unknown raceid.
		return first(simpleDBIF.queryForList(Race.class, "select * from race where raceid = :raceid", new MapSqlParameterSource("raceid", raceid).getValues()));
	}

	private List<Racescore> classGoodVoice(long classid) {
		// Returns the top ten best attempts (ismax 1) of students actively in the class across all
		// races. Highest score comes first, and the newer attempt wins a tie.
		return simpleDBIF.queryForList(Racescore.class, "select rs.* from racescore rs join studentownclass so on so.studentid = rs.uid"
				+ " where so.classesid = :classid and so.status = 1 and rs.ismax = 1 order by rs.score desc, rs.created desc limit 10",
				new MapSqlParameterSource("classid", classid).getValues());
	}

	@Override
	public List<Racescore> findStudentClassRaceGoodVoice(long classid) {
		// The student and teacher variants both run classGoodVoice.
		return classGoodVoice(classid);
	}

	@Override
	public List<Racescore> findTeacherClassRaceGoodVoice(long classid) {
		return classGoodVoice(classid);
	}

	@Override
	public List<Racescore> findMyRaceGoodVoice(Map<String, Object> map) {
		MapSqlParameterSource param = of(map, "uid");
		// Returns only rows flagged ismax 1, with optional time bounds and paging.
		String sql = "select * from racescore where uid = :uid and ismax = 1" + between(map, "created", param) + " order by score desc, created desc";
		return simpleDBIF.queryForList(Racescore.class, page(sql, map.get("page"), param), param.getValues());
	}

	@Override
	public int findRaceRank(Map<String, Object> map) {
		// Rank is one plus the number of users with a strictly higher best score, so ties share a
		// rank. For example, best scores 95, 90, 90 and 80 give both 90s rank 2 and 80 rank 4. A
		// user with no row is compared as 0.
		return simpleDBIF.queryForInt("select count(*) + 1 from racemaxscore where raceid = :raceId and maxscore >"
				+ " (select coalesce(max(maxscore), 0) from racemaxscore where raceid = :raceId and uid = :uid)", of(map, "raceId", "uid").getValues());
	}

	@Override
	public List<School> findRaceSchool(int raceid) {
		// No status or classtype check is applied to the class membership here. distinct removes
		// repeated schools.
		return simpleDBIF.queryForList(School.class, "select distinct sc.* from school sc join classes c on c.schoolid = sc.schoolid"
				+ " join studentownclass so on so.classesid = c.classesid join racemaxscore m on m.uid = so.studentid where m.raceid = :raceid"
				+ " order by sc.schoolid", new MapSqlParameterSource("raceid", raceid).getValues());
	}

	@Override
	public List<Race> findMyOngoingRace(long uid) {
		// Returns ongoing races in which the user has at least one score row.
		return simpleDBIF.queryForList(Race.class, "select r.* from race r where " + ONGOING
				+ " and r.raceid in (select raceid from racescore where uid = :uid) order by r.starttime desc", new MapSqlParameterSource("uid", uid).getValues());
	}

	@Override
	public List<Race> findRaceIdList(Page page) {
		MapSqlParameterSource param = new MapSqlParameterSource();
		// Returns finished races with the latest end first, and returns them all when page is
		// null.
		return simpleDBIF.queryForList(Race.class, page("select * from race where endtime < now() order by endtime desc, raceid desc", page, param),
				param.getValues());
	}

	@Override
	public List<_3EResRaceOver> findOverRace(Map<String, Object> map) {
		// raceids may hold Race objects or values whose String form is an integer; any other value
		// throws NumberFormatException.
		List<Integer> ids = new ArrayList<>();
		for (Object race : (Collection<?>) map.get("raceids")) {
			ids.add(race instanceof Race ? ((Race) race).getRaceid() : Integer.parseInt(String.valueOf(race)));
		}
		// Returns early because an empty list cannot be expanded into a valid in clause.
		if (ids.isEmpty()) {
			return new ArrayList<>();
		}
		// score is the race's highest best score as text, or "0" when nobody took part.
		return simpleDBIF.queryForList(_3EResRaceOver.class, "select r.*, cast(coalesce((select max(m.maxscore) from racemaxscore m"
				+ " where m.raceid = r.raceid), 0) as varchar) as score from race r where r.raceid in (:raceids) order by r.endtime desc, r.raceid desc",
				new MapSqlParameterSource("raceids", ids).getValues());
	}

	private List<Race> ongoing(int type, String extra) {
		// extra is appended after the type condition. The three public variants below all pass "",
		// so they run the same query.
		return simpleDBIF.queryForList(Race.class, "select r.* from race r where " + ONGOING + " and r.racetype = :type" + extra
				+ " order by r.starttime desc", new MapSqlParameterSource("type", type).getValues());
	}

	@Override
	public List<Race> findOngoingRaceList(int type) {
		return ongoing(type, "");
	}

	@Override
	public List<Race> findOngoingRaceList_1(int type) {
		return ongoing(type, "");
	}

	@Override
	public List<Race> findOngoingRaceList_2(int type) {
		return ongoing(type, "");
	}

	@Override
	public List<Object> findJoinRacePhbByRaceID(Map<String, Object> map) throws SysException {
		MapSqlParameterSource param = of(map, "raceId");
		// Orders by best score, with earlier achievement first on ties.
		return simpleDBIF.queryForDynamicBeanList(page(PHB_SQL + " order by m.maxscore desc, m.created", map.get("page"), param), param.getValues());
	}

	@Override
	public int findMyFrontJoinRacePhbByRaceID(Map<String, Object> map) {
		// Counts users strictly above the given score, and adding 1 gives the rank as in
		// findRaceRank. The SQL cast lets the score arrive as text.
		return simpleDBIF.queryForInt("select count(*) from racemaxscore where raceid = :raceId and maxscore > cast(:score as double precision)",
				of(map, "raceId", "score").getValues());
	}

	@Override
	public _3EResRacePhb findMyJoinRacePhbByRaceID(Map<String, Object> map) {
		// Returns null when the user has no best row in the race.
		return first(simpleDBIF.queryForList(_3EResRacePhb.class, PHB_SQL + " and m.uid = :uid", of(map, "raceId", "uid").getValues()));
	}

	@Override
	public int getJoinRaceCountByRaceID(int raceid) {
		// Counts users who have a best row.
		return simpleDBIF.queryForInt("select count(*) from racemaxscore where raceid = :raceid", new MapSqlParameterSource("raceid", raceid).getValues());
	}

	@Override
	public int getJoinRaceCountByRaceID_1(int raceid) {
		// Counts distinct users with any attempt, whether or not they have a best row.
		return simpleDBIF.queryForInt("select count(distinct uid) from racescore where raceid = :raceid", new MapSqlParameterSource("raceid", raceid).getValues());
	}

	@Override
	public Racemaxscore findRaceMaxScore(Map<String, Object> map) {
		// Returns null until doSaveMaxScore has run for this user and race.
		return first(simpleDBIF.queryForList(Racemaxscore.class, "select * from racemaxscore where raceid = :raceId and uid = :uid",
				of(map, "raceId", "uid").getValues()));
	}

	@Override
	public Double findMyRaceAvgScore(Map<String, Object> map) {
		// Returns null rather than 0 when the user has no attempts, since avg over no rows is SQL
		// NULL.
		return simpleDBIF.queryForObject("select avg(score) from racescore where raceid = :raceId and uid = :uid", Double.class,
				of(map, "raceId", "uid").getValues());
	}

	@Override
	public void doSaveAvgScore(Map<String, Object> map) {
		// The map key myAvgSoce supplies the value. No row changes when the best row is absent.
		simpleDBIF.update("update racemaxscore set avgscore = :myAvgSoce where raceid = :raceId and uid = :uid", of(map, "myAvgSoce", "raceId", "uid"));
	}

	@Override
	public int findStudentCountbyClasses(Map<String, Object> map) {
		// Counts attempts, not students, by actively enrolled members of the class within the
		// inclusive time window.
		return simpleDBIF.queryForInt("select count(*) from racescore rs join studentownclass so on so.studentid = rs.uid and so.status = 1"
				+ " where so.classesid = :classesid and rs.created between :starttime and :endtime",
				of(map, "classesid", "starttime", "endtime").getValues());
	}

	@Override
	public List<_3EResRacePhb> findMyFrontJoinRacePhbByRaceID_1(Map<String, Object> map) {
		// Returns users whose average beats the given one, highest first. Rows with a null
		// avgscore fail the comparison and are left out.
		return simpleDBIF.queryForList(_3EResRacePhb.class, PHB_SQL + " and m.avgscore > cast(:myAvgSoce as double precision) order by m.avgscore desc",
				of(map, "raceId", "myAvgSoce").getValues());
	}

	@Override
	public _3EResIsPromotion findMyJoinMaxScore(Map<String, Object> map) {
		// Returns the values as text, with uid aliased to studentid.
		return first(simpleDBIF.queryForList(_3EResIsPromotion.class, "select raceid, cast(uid as varchar) as studentid, cast(maxscore as varchar) as maxscore,"
				+ " cast(avgscore as varchar) as avgscore from racemaxscore where raceid = :raceid and uid = :uid", of(map, "raceid", "uid").getValues()));
	}

	@Override
	public _3EResIsPromotion findMyJoinJoinNum(Map<String, Object> map) {
		// joinnum is the user's attempt count. With no attempts the group by yields no row, so the
		// result is null.
		return first(simpleDBIF.queryForList(_3EResIsPromotion.class, "select raceid, cast(uid as varchar) as studentid, count(*) as joinnum from racescore"
				+ " where raceid = :raceid and uid = :uid group by raceid, uid", of(map, "raceid", "uid").getValues()));
	}

	@Override
	public List<_3EResIsPromotion> findSchoolJoinNum(Map<String, Object> map) {
		// Gives, for each race, the number of best rows from the school's actively enrolled
		// students and their mean best score. The mean is cast to numeric for round(x, 2), so
		// scores 80, 85 and 90 give joinnum 3 and avgscore "85.00".
		return simpleDBIF.queryForList(_3EResIsPromotion.class, "select m.raceid, count(*) as joinnum, cast(round(cast(avg(m.maxscore) as numeric), 2) as varchar)"
				+ " as avgscore from racemaxscore m join studentownclass so on so.studentid = m.uid and so.status = 1 join classes c on c.classesid = so.classesid"
				+ " where c.schoolid = :schoolid group by m.raceid order by m.raceid", of(map, "schoolid").getValues());
	}

	@Override
	public List<_3EResIsPromotion> findTwoRaceScore(Map<String, Object> map) {
		// Each race's rows count only when created falls inside that race's own window. studentids
		// is expanded into an in list, so it must be a non-empty collection.
		return simpleDBIF.queryForList(_3EResIsPromotion.class, "select m.raceid, count(*) as joinnum, cast(round(cast(avg(m.maxscore) as numeric), 2) as varchar)"
				+ " as avgscore from racemaxscore m where m.uid in (:studentids) and ((m.raceid = :primaryRaceId and m.created between :primaryStartTime"
				+ " and :primaryEndTime) or (m.raceid = :midleRaceId and m.created between :midleStartTime and :midleEndTime)) group by m.raceid order by m.raceid",
				of(map, "studentids", "primaryRaceId", "primaryStartTime", "primaryEndTime", "midleRaceId", "midleStartTime", "midleEndTime").getValues());
	}

	/** 进行中的网络赛: racetype 与年级组 (grouplevel) */
	@Override
	public Race getOnGoingNetRace(Map<String, Object> map) {
		// limit 1 returns only the matching race that started most recently.
		return first(simpleDBIF.queryForList(Race.class, "select r.* from race r where " + ONGOING
				+ " and r.racetype = :raceType and r.grouplevel = :groupLevel order by r.starttime desc limit 1", of(map, "raceType", "groupLevel").getValues()));
	}

	@Override
	public int getUserJoinRaceCountByRaceID(Map<String, Object> map) {
		// Reads the uid from the key studentId.
		return simpleDBIF.queryForInt("select count(*) from racescore where raceid = :raceId and uid = :studentId", of(map, "raceId", "studentId").getValues());
	}

	@Override
	public List<Racescore> findMyAllRacescoreAndEssay(Map<String, Object> map) {
		// Delegates, so it returns the same rows as findMyAllRacescore. findMyOngoingRaceAndEssay
		// below likewise returns what findMyOngoingRace does.
		return findMyAllRacescore(map);
	}

	@Override
	public List<Race> findMyOngoingRaceAndEssay(long uid) {
		return findMyOngoingRace(uid);
	}
}
