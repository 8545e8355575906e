/*
 * Reads and writes learning scores in the achivement table, along with related lesson, class,
 * student, honor and goods data, through the injected SimpleDBIF, binding every value by name with
 * MapSqlParameterSource. Public methods take their inputs from caller maps, so key names such as
 * uid, begintime or page are part of each method's contract. A few private helpers carry most of
 * the logic: list picks a paged or a full query, gradesWhere builds the user, time and type filter
 * for grade listings, maxGrades keeps the best row per item, and range with classCurve and
 * userCurve builds monthly or daily max and average score curves. Many public methods are thin
 * aliases of these helpers.
 */
package com._3e.dao;

import com._3e.dto.ClassGradeCurve;
import com._3e.dto.UserOwnLessonDto;
import com._3e.dto.VUserGradeCurve;
import com._3e.dto._3ETimeDto;
import com._3e.entity.Achivement;
import com._3e.entity.AchivementMore;
import com._3e.entity.Goods;
import com._3e.entity.VUserOwnMaterial;
import com._3e.http.achivement.dto.AchivementDto;
import com._3e.http.achivement.dto.DailySentenceVO;
import com._3e.http.myhome.dto._3EResRankingList;
import com._3e.http.myspace.dto._3EResClassGoodVoice;
import com._3e.http.myspace.dto._3EResMyAchiveGoodVoice;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.page.Page;
import com.mobile.exception.SysException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * 成绩(achivement)dao。achivetype: L 课文, S 句子, W 单词; objectid 为课文/单元id; uuid 为录音文件key
 */
@Repository
public class AchivementDaoImpl implements AchivementDao {

	/**
	 * Runs every query in this class; the qualifier selects the bean named _3ESimpleDBIF.
	 */
	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * Year and month of each record as integers; both curve queries put them first, so group by 1,
	 * 2 and order by 1, 2 refer to them.
	 */
	private static final String CURVE_COLS = "cast(extract(year from a.created) as integer) as myyear, cast(extract(month from a.created) as integer) as mymonth,";

	/**
	 * Returns the first row, or null when the list is null or empty; the single-row lookups below
	 * rely on this.
	 */
	private <T> T first(List<T> list) {
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/**
	 * A value counts as present unless it is null or its String.valueOf text is empty;
	 * whitespace-only text counts as present.
	 */
	private static boolean has(Object v) {
		return v != null && !"".equals(String.valueOf(v));
	}

	/**
	 * Runs a paged query only when the caller's page value is a Page; a missing or differently
	 * typed page entry returns every matching row.
	 */
	private <T> List<T> list(Class<T> clazz, String sql, Map<String, Object> params, Object page) {
		if (page instanceof Page) {
			return simpleDBIF.queryForPage(clazz, sql, (Page) page, params);
		}
		return simpleDBIF.queryForList(clazz, sql, params);
	}

	/** 用户某时段的成绩: uid, begintime, endtime, pointCaseType(可选) */
	private String gradesWhere(Map<String, Object> params, MapSqlParameterSource p) {
		// as the university twin: a missing time bound and pointCaseType 0 do not narrow the list; an end day given as text
		// (yyyy-MM-dd) counts whole, up to its midnight
		StringBuilder w = new StringBuilder(" where a.uid = :uid");
		// uid is always bound; a missing uid binds null, and a.uid = null matches no rows.
		p.addValue("uid", params.get("uid"));
		// Each row names the map key, the comparison used for a Date or other non-text value, and
		// the comparison with a database cast used for text.
		for (String[] t : new String[][] { { "begintime", ">= :begintime", ">= cast(:begintime as timestamp)" },
				{ "endtime", "<= :endtime", "< cast(:endtime as date) + 1" } }) {
			Object v = params.get(t[0]);
			if (has(v)) {
				// A text begin time is cast to a timestamp, so a bare yyyy-MM-dd starts at that
				// day's midnight, while a Date is compared as it is.
				w.append(" and a.created ").append(v instanceof String ? t[2] : t[1]);
				p.addValue(t[0], v);
			}
		}
		// The check goes through the text form, so pointCaseType given as 0 or as "0" alike leaves
		// every type in.
		if (has(params.get("pointCaseType")) && !"0".equals(String.valueOf(params.get("pointCaseType")))) {
			w.append(" and a.pointcasetype = :pointCaseType");
			// Bound as an Integer whether it arrived as text or as a number; non-numeric text
			// throws NumberFormatException.
			p.addValue("pointCaseType", Integer.valueOf(String.valueOf(params.get("pointCaseType"))));
		}
		return w.toString();
	}

	/** 起止时间: begintime/endtime, 或 beginyear/beginmonth 到 endyear/endmonth 的整月 */
	private static Date[] range(Map<String, Object> m) {
		// begintime wins over begintime1; when present, each must be a Date, or the cast throws
		// ClassCastException.
		Date begin = (Date) (m.get("begintime") != null ? m.get("begintime") : m.get("begintime1"));
		Date end = (Date) m.get("endtime");
		// Year and month keys override the given times, and they must then all be Numbers;
		// beginmonth is 1-based, so it becomes month index beginmonth - 1, day 1, at midnight
		// after clear().
		if (m.get("beginyear") != null) {
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(((Number) m.get("beginyear")).intValue(), ((Number) m.get("beginmonth")).intValue() - 1, 1);
			begin = c.getTime();
			// With begintime1 set, only the begin comes from year and month, and the end stays
			// endtime.
			if (m.get("begintime1") == null) {
				c.clear();
				// endmonth is used as the 0-based index of the following month, and stepping back
				// 1 ms lands on the last instant of endmonth: endmonth 3 gives day 1 of month
				// index 3, the fourth month, and minus 1 ms is the end of the third month;
				// endmonth 12 rolls into January of the next year by Calendar's lenient default.
				c.set(((Number) m.get("endyear")).intValue(), ((Number) m.get("endmonth")).intValue(), 1);
				c.add(Calendar.MILLISECOND, -1);
				end = c.getTime();
			}
		}
		// A missing end falls back to now; a missing begin stays null.
		return new Date[] { begin, end == null ? new Date() : end };
	}

	private List<ClassGradeCurve> classCurve(Map<String, Object> m, boolean byDay) {
		Date[] r = range(m);
		// Either key spelling works; the id passes through String to Long, so it must be present
		// and numeric, since null becomes "null" and fails to parse.
		Object classesid = m.get("classesid") != null ? m.get("classesid") : m.get("classesId");
		// Monthly curves use a constant 0 as the day, so group by 1, 2, 3 gives one row per year
		// and month.
		String day = byDay ? "cast(extract(day from a.created) as integer)" : "0";
		// Only students whose class membership has status 1 count, and between includes both ends;
		// scores come back as text, with the average rounded to two decimals and a null max or
		// average turned into 0.
		return simpleDBIF.queryForList(ClassGradeCurve.class, "select " + CURVE_COLS + " " + day + " as myday,"
				+ " cast(coalesce(max(a.score), 0) as varchar) as maxscore, cast(coalesce(round(cast(avg(a.score) as numeric), 2), 0) as varchar) as avgscore"
				+ " from achivement a join studentownclass so on so.studentid = a.uid and so.status = 1"
				+ " where so.classesid = :classesid and a.created between :begin and :end group by 1, 2, 3 order by 1, 2, 3",
				new MapSqlParameterSource("classesid", Long.valueOf(String.valueOf(classesid))).addValue("begin", r[0]).addValue("end", r[1]).getValues());
	}

	private List<VUserGradeCurve> userCurve(Map<String, Object> m, boolean byDay) {
		String day = byDay ? "cast(extract(day from a.created) as integer)" : "0";
		// begintime and endtime are bound as given, with no defaults, so both must be supplied; a
		// null bound makes between match nothing.
		MapSqlParameterSource p = new MapSqlParameterSource("begintime", m.get("begintime")).addValue("endtime", m.get("endtime"));
		String who = "";
		// Without a uid the curve aggregates every user's records in the time range.
		if (m.get("uid") != null) {
			who = " and a.uid = :uid";
			p.addValue("uid", m.get("uid"));
		}
		return simpleDBIF.queryForList(VUserGradeCurve.class, "select " + CURVE_COLS + " " + day + " as myday,"
				+ " cast(coalesce(max(a.score), 0) as varchar) as maxscore, cast(coalesce(round(cast(avg(a.score) as numeric), 2), 0) as varchar) as avgscore"
				+ " from achivement a where a.created between :begintime and :endtime" + who + " group by 1, 2, 3 order by 1, 2, 3",
				p.getValues());
	}

	@Override
	public long getNextSeq() {
		// Each call takes a new value from the seq_achivementid sequence, even if no row is saved
		// with it afterwards.
		return simpleDBIF.queryForLong("select nextval('seq_achivementid')", new MapSqlParameterSource().getValues());
	}

	@Override
	public boolean doSave(Achivement ach) throws DataAccessException, SysException {
		return simpleDBIF.doSave(ach);
	}

	@Override
	public boolean doUpdateVoiceKey(Map<String, Object> params) throws DataAccessException, SysException {
		// True when at least one row with that achivementid got the new uuid, false when the id
		// matched nothing.
		return simpleDBIF.update("update achivement set uuid = :uuid where achivementid = :achivementid",
				new MapSqlParameterSource("uuid", params.get("uuid")).addValue("achivementid", params.get("achivementid")).getValues()) > 0;
	}

	@Override
	public List<_3EResClassGoodVoice> findClassGoodVoice(Map<String, Object> map) throws SysException {
		// Recordings from members of the class whose membership has status 1, within the inclusive
		// time range; only rows with a non-empty uuid count, best score first and newest first
		// among equal scores, and objectid is returned a second time as lessonid.
		return list(_3EResClassGoodVoice.class, "select a.uid, a.objectid, a.objectid as lessonid, a.uuid, s.truename, s.nickname, s.avatar"
				+ " from achivement a join studentownclass so on so.studentid = a.uid and so.status = 1 join student s on s.studentid = a.uid"
				+ " where so.classesid = :classesId and a.created between :begintime and :endtime and a.uuid is not null and a.uuid <> ''"
				+ " order by a.score desc, a.created desc",
				new MapSqlParameterSource("classesId", map.get("classesId")).addValue("begintime", map.get("begintime")).addValue("endtime", map.get("endtime")).getValues(),
				map.get("page"));
	}

	@Override
	public List<Achivement> findMyAchGoodVoice(long uid) throws SysException {
		// Uses the overload that takes a where condition and an ordering as separate fragments
		// instead of full SQL; same non-empty uuid rule, with no time bound and no paging.
		return simpleDBIF.queryForList(Achivement.class, "uid = :uid and uuid is not null and uuid <> ''", "score desc, created desc",
				new MapSqlParameterSource("uid", uid).getValues());
	}

	@Override
	public List<Achivement> findMyAchiveGoodVoice(Map<String, Object> params) throws SysException {
		// Same rule limited to begintime through endtime inclusive, and paged when a Page is
		// given.
		return list(Achivement.class, "select * from achivement where uid = :uid and created between :begintime and :endtime"
				+ " and uuid is not null and uuid <> '' order by score desc, created desc",
				new MapSqlParameterSource("uid", params.get("uid")).addValue("begintime", params.get("begintime")).addValue("endtime", params.get("endtime")).getValues(),
				params.get("page"));
	}

	/**
	 * Walks the lesson tree upward: l is the lesson itself, u its parent giving the unit name and
	 * b the grandparent giving the book name; left joins keep records whose lesson or ancestors
	 * are missing, with null names.
	 */
	private static final String GOOD_VOICE_SQL = "select a.achivementid, a.objectid as lessonid, l.lessonname, u.lessonname as unitname,"
			+ " b.lessonname as bookname, l.description, a.score, a.created, a.uuid, a.pointcasetype, a.achivetype from achivement a"
			+ " left join lesson l on l.lessonid = a.objectid left join lesson u on u.lessonid = l.parentid left join lesson b on b.lessonid = u.parentid";

	@Override
	public List<_3EResMyAchiveGoodVoice> findMyGoodVoice(Map<String, Object> params) throws SysException {
		return list(_3EResMyAchiveGoodVoice.class, GOOD_VOICE_SQL + " where a.uid = :uid and a.created between :begintime and :endtime"
				+ " and a.uuid is not null and a.uuid <> '' order by a.score desc, a.created desc",
				new MapSqlParameterSource("uid", params.get("uid")).addValue("begintime", params.get("begintime")).addValue("endtime", params.get("endtime")).getValues(),
				params.get("page"));
	}

	/**
	 * Takes recordings from every user, one row per recording, so the same user can appear many
	 * times.
	 */
	@Override
	public List<_3EResRankingList> findAchivementByHsyb(Page page) throws DataAccessException, SysException {
		// 好声音榜: 高分录音
		return simpleDBIF.queryForPage(_3EResRankingList.class, "select a.uid, a.uuid, s.avatar from achivement a join student s on s.studentid = a.uid"
				+ " where a.uuid is not null and a.uuid <> '' order by a.score desc, a.created desc", page, new MapSqlParameterSource().getValues());
	}

	/**
	 * Groups by uid and ranks by the number of achievement rows; max(s.avatar) only satisfies the
	 * grouping, and uid breaks ties so that page boundaries stay stable.
	 */
	@Override
	public List<_3EResRankingList> findUserByQxb(Page page) throws DataAccessException, SysException {
		// 勤学榜: 成绩条数
		return simpleDBIF.queryForPage(_3EResRankingList.class, "select a.uid, max(s.avatar) as avatar from achivement a"
				+ " join student s on s.studentid = a.uid group by a.uid order by count(*) desc, a.uid", page, new MapSqlParameterSource().getValues());
	}

	@Override
	public List<_3EResRankingList> findAchivementByGoldMedalChart(Page page) throws DataAccessException, SysException {
		// Ranks by goldmedalcount in userhonor, with uid breaking ties; users without both a
		// userhonor row and a student row are left out.
		return simpleDBIF.queryForPage(_3EResRankingList.class, "select h.uid, s.avatar from userhonor h join student s on s.studentid = h.uid"
				+ " order by h.goldmedalcount desc, h.uid", page, new MapSqlParameterSource().getValues());
	}

	@Override
	public List<Achivement> findMyAllAchiveGrades(Map<String, Object> params) throws SysException {
		MapSqlParameterSource p = new MapSqlParameterSource();
		// p starts empty and gradesWhere fills it while building the clause; the SQL argument is
		// evaluated first, so getValues already sees the bound values.
		return list(Achivement.class, "select a.* from achivement a" + gradesWhere(params, p) + " order by a.created desc", p.getValues(),
				params.get("page"));
	}

	@Override
	public List<ClassGradeCurve> findClassGradeCurve(Map<String, Object> params) throws SysException {
		return classCurve(params, false);
	}

	@Override
	public List<VUserGradeCurve> findVUserGradeCurve(Map<String, Object> params) throws SysException {
		return userCurve(params, false);
	}

	/** 每个对象(课文/句子/单词)的最高成绩 */
	private List<Achivement> maxGrades(Map<String, Object> params) {
		MapSqlParameterSource p = new MapSqlParameterSource();
		// distinct on keeps the first row per objectid, pointcasetype and content under this
		// ordering, so the highest score wins, and the newest among equal scores; the order by
		// must begin with those same three columns.
		String sql = "select distinct on (a.objectid, a.pointcasetype, a.content) a.* from achivement a" + gradesWhere(params, p)
				+ " order by a.objectid, a.pointcasetype, a.content, a.score desc, a.created desc";
		// The outer query sorts those best rows newest first, and paging applies to this outer
		// result.
		return list(Achivement.class, "select * from (" + sql + ") m order by m.created desc", p.getValues(), params.get("page"));
	}

	@Override
	public List<Achivement> findMyMaxAchiveGrades(Map<String, Object> params) throws SysException {
		// Same as findMyMaxAchiveGrades_1 and findMyMaxAchiveGrades_2_1; all three return
		// maxGrades.
		return maxGrades(params);
	}

	@Override
	public List<Achivement> findMyMaxAchiveGrades_1(Map<String, Object> params) throws SysException {
		return maxGrades(params);
	}

	@Override
	public List<Achivement> findMyAchiveGradesByLessionids(Map<String, Object> params) throws SysException {
		StringBuilder sql = new StringBuilder("select * from achivement where uid = :uid");
		MapSqlParameterSource p = new MapSqlParameterSource("uid", params.get("uid"));
		Object ids = params.get("lessionidList");
		// Each optional filter is added only for a non-empty collection, so an empty list means no
		// filter rather than no rows.
		if (ids instanceof Collection && !((Collection<?>) ids).isEmpty()) {
			sql.append(" and objectid in (:ids)");
			p.addValue("ids", ids);
		}
		Object types = params.get("pointCaseTypes");
		if (types instanceof Collection && !((Collection<?>) types).isEmpty()) {
			sql.append(" and pointcasetype in (:types)");
			p.addValue("types", types);
		}
		// created and endTime bound the record time inclusively on each side; either may be left
		// out.
		if (params.get("created") != null) {
			sql.append(" and created >= :created");
			p.addValue("created", params.get("created"));
		}
		if (params.get("endTime") != null) {
			sql.append(" and created <= :endTime");
			p.addValue("endTime", params.get("endTime"));
		}
		return simpleDBIF.queryForList(Achivement.class, sql.append(" order by created desc").toString(), p.getValues());
	}

	@Override
	public Integer findAlreayLearnLessionNumByUnitId(Map<String, Object> params) throws SysException {
		// Counts the distinct lessons under unitid for which the user has at least one record.
		return simpleDBIF.queryForInt("select count(distinct a.objectid) from achivement a join lesson l on l.lessonid = a.objectid"
				+ " where a.uid = :uid and l.parentid = :unitid", new MapSqlParameterSource("uid", params.get("uid")).addValue("unitid", params.get("unitid")).getValues());
	}

	@Override
	public Double findAvgScoreByUnitidAndUid(Map<String, Object> params) throws SysException {
		// avg over no rows is SQL null and comes back as a null Double, not 0.
		return simpleDBIF.queryForObject("select avg(a.score) from achivement a join lesson l on l.lessonid = a.objectid"
				+ " where a.uid = :uid and l.parentid = :unitid", Double.class,
				new MapSqlParameterSource("uid", params.get("uid")).addValue("unitid", params.get("unitid")).getValues());
	}

	private List<VUserOwnMaterial> materials(Map<String, Object> params, String who) {
		// who is a fixed condition from the callers below; uid is bound even for the teacherid = 0
		// condition, which does not use it.
		StringBuilder sql = new StringBuilder("select * from v_userownmaterial where ").append(who);
		MapSqlParameterSource p = new MapSqlParameterSource("uid", params.get("uid"));
		if (has(params.get("title"))) {
			// Substring match: the title is wrapped in %, and any % or _ inside it also act as
			// wildcards.
			sql.append(" and title like :title");
			p.addValue("title", "%" + params.get("title") + "%");
		}
		// Highest materialid first, paged when a Page is given.
		return list(VUserOwnMaterial.class, sql.append(" order by materialid desc").toString(), p.getValues(), params.get("page"));
	}

	@Override
	public List<VUserOwnMaterial> findStudentSelfUploadCourse(Map<String, Object> params) throws DataAccessException, SysException {
		return materials(params, "uid = :uid");
	}

	@Override
	public List<VUserOwnMaterial> findStudentSelfUploadCourse_1(Map<String, Object> params) throws DataAccessException, SysException {
		return materials(params, "uid = :uid");
	}

	@Override
	public List<VUserOwnMaterial> findTeacherSelfUploadCourse(Map<String, Object> params) throws DataAccessException, SysException {
		return materials(params, "teacherid = :uid");
	}

	@Override
	public List<VUserOwnMaterial> findTeacherSelfUploadCourse_1(Map<String, Object> params) throws DataAccessException, SysException {
		return materials(params, "teacherid = :uid");
	}

	@Override
	public List<VUserOwnMaterial> find3eSelfUploadCourse(Map<String, Object> params) throws DataAccessException, SysException {
		// Uses the fixed condition teacherid = 0 instead of the caller's uid.
		return materials(params, "teacherid = 0");
	}

	@Override
	public List<Goods> findRecommendedCourse(Map<String, Object> params) {
		// Only goods flagged isrecomm = 1; a goodsname, when present, narrows them by substring.
		StringBuilder sql = new StringBuilder("select * from goods where isrecomm = 1");
		MapSqlParameterSource p = new MapSqlParameterSource();
		if (has(params.get("goodsname"))) {
			sql.append(" and goodsname like :goodsname");
			p.addValue("goodsname", "%" + params.get("goodsname") + "%");
		}
		return list(Goods.class, sql.append(" order by goodsid").toString(), p.getValues(), params.get("page"));
	}

	@Override
	public List<_3ETimeDto> find_3ETimeDto(Map<String, Object> params) throws DataAccessException, SysException {
		// One row with four counts for the user, each from its own table, between startTime and
		// endTime inclusive; the uid is echoed back as a column.
		return simpleDBIF.queryForList(_3ETimeDto.class, "select :uid as uid,"
				+ " (select count(*) from achivement where uid = :uid and created between :startTime and :endTime) as achivementcount,"
				+ " (select count(*) from racescore where uid = :uid and created between :startTime and :endTime) as racecount,"
				+ " (select count(*) from examanswer where userid = :uid and created between :startTime and :endTime) as examcount,"
				+ " (select count(*) from hearanswer where userid = :uid and created between :startTime and :endTime) as hearcount",
				new MapSqlParameterSource("uid", params.get("uid")).addValue("startTime", params.get("startTime")).addValue("endTime", params.get("endTime")).getValues());
	}

	@Override
	public List<Goods> findCourseBelongHeNan(Map<String, Object> params) {
		// Ignores params and returns every good with out_of_school = 0, ordered by id.
		return simpleDBIF.queryForList(Goods.class, "select * from goods where out_of_school = 0 order by goodsid", new MapSqlParameterSource().getValues());
	}

	@Override
	public List<Goods> findCourseOfAreaByAreaId(int areaId) {
		// Integer division in SQL adds two coarser area codes: areaId 123456 also matches 123400
		// and 120000, so goods owned by any of the three are returned.
		return simpleDBIF.queryForList(Goods.class, "select * from goods where goodsid in (select goodsid from areaowngoods"
				+ " where areaid in (:areaId, :areaId / 100 * 100, :areaId / 10000 * 10000)) order by goodsid", new MapSqlParameterSource("areaId", areaId).getValues());
	}

	@Override
	public List<UserOwnLessonDto> findMyCourse(long userId) {
		// Only entries with status 1, latest end time first, each joined with its good's name and
		// lessonid.
		return simpleDBIF.queryForList(UserOwnLessonDto.class, "select u.*, g.goodsname, g.lessonid from userownlesson u"
				+ " join goods g on g.goodsid = u.goodsid where u.uid = :uid and u.status = 1 order by u.endtime desc",
				new MapSqlParameterSource("uid", userId).getValues());
	}

	@Override
	public List<_3EResMyAchiveGoodVoice> findMySelfGoodvoice(Map<String, Object> map) {
		// Wraps the checked SysException in IllegalStateException, since this method declares no
		// checked exception; the _2 and Type11 grade methods below do the same.
		try {
			return findMyGoodVoice(map);
		} catch (SysException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public List<Date> findAchivementDayNum(Map<String, Object> map) {
		// Bypasses the entity mapping and reads one column: each distinct day, truncated to
		// midnight, on which the user has a record, oldest first.
		return simpleDBIF.getNamedParameterJdbcOperations().queryForList(
				"select distinct cast(date_trunc('day', created) as timestamp) from achivement where uid = :uid order by 1",
				new MapSqlParameterSource("uid", map.get("uid")).getValues(), Date.class);
	}

	@Override
	public List<ClassGradeCurve> findClassGradeCurve_1(Map<String, Object> map) {
		return classCurve(map, false);
	}

	@Override
	public List<VUserGradeCurve> findVUserGradeCurve_1(Map<String, Object> map) {
		return userCurve(map, false);
	}

	@Override
	public List<ClassGradeCurve> findClassGradeCurve_2(Map<String, Object> map) {
		return classCurve(map, false);
	}

	@Override
	public List<Achivement> findMyAllAchiveGrades_2(Map<String, Object> params) {
		try {
			return findMyAllAchiveGrades(params);
		} catch (SysException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public List<Achivement> findMyMaxAchiveGrades_2_1(Map<String, Object> params) {
		return maxGrades(params);
	}

	@Override
	public _3EResMyAchiveGoodVoice findMySelfGoodvoiceName(Map<String, Object> map) {
		// objectid passes through String to Integer, so it must be present and numeric; the result
		// is null when no lesson has that id.
		return first(simpleDBIF.queryForList(_3EResMyAchiveGoodVoice.class, "select l.lessonid, l.lessonname, u.lessonname as unitname,"
				+ " b.lessonname as bookname, l.description from lesson l left join lesson u on u.lessonid = l.parentid"
				+ " left join lesson b on b.lessonid = u.parentid where l.lessonid = :objectid",
				new MapSqlParameterSource("objectid", Integer.valueOf(String.valueOf(map.get("objectid")))).getValues()));
	}

	@Override
	public Integer findStuLessonProgress(Map<String, Object> params) {
		Object ids = params.get("lessonids");
		// An empty id collection returns 0 without a query, since it would otherwise expand to an
		// empty in ( ) list.
		if (ids instanceof Collection && ((Collection<?>) ids).isEmpty()) {
			return 0;
		}
		// Counts the distinct lessons from the list for which the user has any record.
		return simpleDBIF.queryForInt("select count(distinct objectid) from achivement where uid = :uid and objectid in (:lessonids)",
				new MapSqlParameterSource("uid", params.get("uid")).addValue("lessonids", params.get("lessonids")).getValues());
	}

	@Override
	public List<Achivement> findStuLessonProgressAll(Map<String, Object> params) {
		Object ids = params.get("lessonids");
		if (ids instanceof Collection && ((Collection<?>) ids).isEmpty()) {
			return new ArrayList<>();
		}
		StringBuilder sql = new StringBuilder("select * from achivement where uid = :uid and objectid in (:lessonids)");
		MapSqlParameterSource p = new MapSqlParameterSource("lessonids", params.get("lessonids")).addValue("uid", params.get("uid"));
		Object types = params.get("pointCaseTypes");
		if (types instanceof Collection && !((Collection<?>) types).isEmpty()) {
			sql.append(" and pointcasetype in (:types)");
			p.addValue("types", types);
		}
		// Only a lower time bound is applied here, so records up to the present are included.
		if (params.get("starttime") != null) {
			sql.append(" and created >= :starttime");
			p.addValue("starttime", params.get("starttime"));
		}
		return simpleDBIF.queryForList(Achivement.class, sql.append(" order by created desc").toString(), p.getValues());
	}

	@Override
	public List<Goods> findCourseOfAreaByAreaId_xinhua(Map<String, Object> params) {
		// The map value must be an Integer; null fails when unboxed to the int parameter.
		return findCourseOfAreaByAreaId((Integer) params.get("areaId"));
	}

	@Override
	public List<VUserGradeCurve> findVUserGradeCurve_day(Map<String, Object> params) {
		// Daily variant: the day joins the grouping, giving one row per year, month and day.
		return userCurve(params, true);
	}

	@Override
	public List<ClassGradeCurve> findClassGradeCurve_day(Map<String, Object> params) {
		return classCurve(params, true);
	}

	@Override
	public List<Achivement> findAchivementCountByContent(Map<String, Object> params) {
		// Every record of the user with exactly this content text in the inclusive time range,
		// newest first.
		return simpleDBIF.queryForList(Achivement.class, "select * from achivement where uid = :uid and content = :content"
				+ " and created between :startTime and :endTime order by created desc",
				new MapSqlParameterSource("uid", params.get("uid")).addValue("content", params.get("content")).addValue("startTime", params.get("startTime"))
						.addValue("endTime", params.get("endTime")).getValues());
	}

	@Override
	public DailySentenceVO getdailySentenceV1(Map<String, Object> params) {
		// Looks up the sentence for the given month and day, returning null when there is none.
		return first(simpleDBIF.queryForList(DailySentenceVO.class,
				"select original, translation from dailysentence where month = :month and day = :day",
				new MapSqlParameterSource("month", params.get("month")).addValue("day", params.get("day")).getValues()));
	}

	@Override
	public List<Achivement> findMyAllAchiveGradesType11(Map<String, Object> params) {
		try {
			return findMyAllAchiveGrades(params);
		} catch (SysException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void doSave_1(AchivementDto a) {
		// Explicit insert: the caller supplies achivementid, such as a value from getNextSeq, and
		// jcontent is stored as its toString text or as null.
		simpleDBIF.update("insert into achivement (achivementid, uid, achivetype, pointcasetype, objectid, score, accuracy, fluent, integrity,"
				+ " content, created, uuid, areaid, jcontent) values (:achivementid, :uid, :achivetype, :pointcasetype, :objectid, :score,"
				+ " :accuracy, :fluent, :integrity, :content, :created, :uuid, :areaid, :jcontent)",
				new MapSqlParameterSource("achivementid", a.getAchivementid()).addValue("uid", a.getUid()).addValue("achivetype", a.getAchivetype())
						.addValue("pointcasetype", a.getPointcasetype()).addValue("objectid", a.getObjectid()).addValue("score", a.getScore())
						.addValue("accuracy", a.getAccuracy()).addValue("fluent", a.getFluent()).addValue("integrity", a.getIntegrity())
						.addValue("content", a.getContent()).addValue("created", a.getCreated()).addValue("uuid", a.getUuid()).addValue("areaid", a.getAreaid())
						.addValue("jcontent", a.getjContent() == null ? null : a.getjContent().toString()).getValues());
	}

	@Override
	public String getMaxScoreJcontentByAchivementId(long achivementId) {
		// Reads jcontent as a plain string; null when no row has that id.
		return first(simpleDBIF.getNamedParameterJdbcOperations().queryForList(
				"select jcontent from achivement where achivementid = :id", new MapSqlParameterSource("id", achivementId).getValues(), String.class));
	}

	@Override
	public void doSaveMore(AchivementMore m) {
		// Stores the extra content in achivementmore, keyed by the given achivementId.
		simpleDBIF.update("insert into achivementmore (achivementid, areaid, created, content, jcontent, contenturl)"
				+ " values (:achivementId, :areaId, :created, :content, :jContent, :contentUrl)",
				new MapSqlParameterSource("achivementId", m.getAchivementId()).addValue("areaId", m.getAreaId()).addValue("created", m.getCreated())
						.addValue("content", m.getContent()).addValue("jContent", m.getJContent()).addValue("contentUrl", m.getContentUrl()).getValues());
	}

	@Override
	public AchivementMore findAchivementMoreById(long id) {
		// The first achivementmore row for that id, or null when there is none.
		return first(simpleDBIF.queryForList(AchivementMore.class, "select * from achivementmore where achivementid = :id",
				new MapSqlParameterSource("id", id).getValues()));
	}
}
