/*
 * Runs the SQL that reads and updates univachivement, along with reads from univmaterial, goods
 * and the race, exam and hearing answer tables, all through the injected SimpleDBIF with named
 * parameters. Most finders take a loose parameter map: has and id treat null and empty text as
 * absent, period appends optional created-date bounds, gradesWhere builds the per-user filter, and
 * list pages the query when the map's page entry is a Page. Helpers that add SQL also register the
 * matching parameter on the same MapSqlParameterSource. The SQL argument is evaluated before
 * p.getValues(), so those values are already in place.
 */
package com.dorralin.dao;

import com._3e.dto.ClassGradeCurve;
import com._3e.dto.VUserGradeCurve;
import com._3e.dto._3ETimeDto;
import com._3e.entity.Goods;
import com._3e.http.myhome.dto._3EResRankingList;
import com._3e.http.myspace.dto._3EResClassGoodVoice;
import com.dorralin.entity.UnivAchivement;
import com.dorralin.entity.UnivMaterial;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.page.Page;
import com.mobile.exception.SysException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 大学生课文/句子/单词成绩 (univachivement; pointcasetype 1 课文 2 句子 3 单词)
 */
@Repository
public class UnivAchivementDaoImpl implements UnivAchivementDao {

	/**
	 * The SimpleDBIF bean qualified as _3ESimpleDBIF; every query in this class goes through it.
	 */
	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * Shared select list for the monthly curves: year and month from created, day fixed at 0, and
	 * the max and two-decimal average score as text, or 0 when there is none; callers group and
	 * order by columns 1, 2, 3.
	 */
	private static final String CURVE_COLS = "cast(extract(year from a.created) as integer) as myyear, cast(extract(month from a.created) as integer) as mymonth, 0 as myday,"
			+ " cast(coalesce(max(a.score), 0) as varchar) as maxscore, cast(coalesce(round(cast(avg(a.score) as numeric), 2), 0) as varchar) as avgscore";

	/**
	 * Absent means null or a value whose text is empty, e.g. "" gives false while 0 gives true.
	 */
	private static boolean has(Object v) {
		return v != null && !"".equals(String.valueOf(v));
	}

	/**
	 * Parses the value's text as a Long, e.g. "42" or 42 gives 42L; an absent value gives null and
	 * non-numeric text throws NumberFormatException.
	 */
	private static Long id(Object v) {
		return has(v) ? Long.valueOf(String.valueOf(v)) : null;
	}

	/**
	 * Runs a paged query when page is a Page, otherwise returns the full list; a missing or
	 * other-typed page entry means no paging.
	 */
	private <T> List<T> list(Class<T> clazz, String sql, Map<String, Object> params, Object page) {
		if (page instanceof Page) {
			return simpleDBIF.queryForPage(clazz, sql, (Page) page, params);
		}
		return simpleDBIF.queryForList(clazz, sql, params);
	}

	/** 时段条件: begintime / endtime 缺省时不限 */
	private static String period(Map<String, Object> m, MapSqlParameterSource p, String from, String to) {
		StringBuilder w = new StringBuilder();
		// Each bound is added only when present and is bound under its own key, e.g. begintime
		// adds "and a.created >= :begintime".
		if (m.get(from) != null) {
			w.append(" and a.created >= :").append(from);
			p.addValue(from, m.get(from));
		}
		if (m.get(to) != null) {
			w.append(" and a.created <= :").append(to);
			p.addValue(to, m.get(to));
		}
		return w.toString();
	}

	/** 用户某时段的成绩: uid, begintime, endtime, pointCaseType(0 或缺省为全部) */
	private static String gradesWhere(Map<String, Object> m, MapSqlParameterSource p) {
		// uid is always bound, as null when absent, and a.uid = null matches no row.
		p.addValue("uid", id(m.get("uid")));
		String w = " where a.uid = :uid" + period(m, p, "begintime", "endtime");
		// The type filter applies only when pointCaseType is present and not 0; e.g. 2 adds the
		// condition bound to Integer 2, while 0 or absent keeps all types.
		if (has(m.get("pointCaseType")) && !"0".equals(String.valueOf(m.get("pointCaseType")))) {
			w += " and a.pointcasetype = :pointCaseType";
			p.addValue("pointCaseType", Integer.valueOf(String.valueOf(m.get("pointCaseType"))));
		}
		return w;
	}

	@Override
	public int getNextSeq() {
		// Each call advances seq_univachivementid and returns the new value.
		return simpleDBIF.queryForInt("select nextval('seq_univachivementid')", new MapSqlParameterSource().getValues());
	}

	@Override
	public boolean doSave(UnivAchivement record) throws DataAccessException, SysException {
		return simpleDBIF.doSave(record);
	}

	@Override
	public int doUpdateVoiceKey(Map<String, Object> map) {
		// Returns the number of rows whose uuid changed, 0 when achivementid matches nothing.
		return simpleDBIF.update("update univachivement set uuid = :uuid where achivementid = :achivementid",
				new MapSqlParameterSource("uuid", map.get("uuid")).addValue("achivementid", id(map.get("achivementid"))).getValues());
	}

	@Override
	public List<_3EResClassGoodVoice> findClassGoodVoice(Map<String, Object> map) {
		// Reads classesId, or classesid when that key is missing; a present classesId with a null
		// value is not replaced by classesid.
		MapSqlParameterSource p = new MapSqlParameterSource("classesId", id(map.containsKey("classesId") ? map.get("classesId") : map.get("classesid")));
		// Only records with a non-empty uuid from students with an active (status 1) membership,
		// best score first and newer first among ties.
		return list(_3EResClassGoodVoice.class, "select a.uid, a.objectid, a.objectid as lessonid, a.uuid, s.truename, s.nickname, s.avatar"
				+ " from univachivement a join univstudentownclass so on so.studentid = a.uid and so.status = 1 join univstudent s on s.studentid = a.uid"
				+ " where so.classesid = :classesId and a.uuid is not null and a.uuid <> ''" + period(map, p, "begintime", "endtime")
				+ " order by a.score desc, a.created desc", p.getValues(), map.get("page"));
	}

	@Override
	public List<UnivAchivement> findClassTeacherGoodVoice(Map<String, Object> map) throws SysException {
		// teacherId falls back to uid only when the key is absent.
		MapSqlParameterSource p = new MapSqlParameterSource("teacherId", id(map.containsKey("teacherId") ? map.get("teacherId") : map.get("uid")));
		// distinct drops repeats that arise when one student sits in several of the teacher's
		// classes.
		return list(UnivAchivement.class, "select distinct a.* from univachivement a join univstudentownclass so on so.studentid = a.uid and so.status = 1"
				+ " join univclasses c on c.classesid = so.classesid where c.teacherid = :teacherId and a.uuid is not null and a.uuid <> ''"
				+ period(map, p, "begintime", "endtime") + " order by a.score desc, a.created desc", p.getValues(), map.get("page"));
	}

	@Override
	public List<UnivAchivement> findMyAchGoodVoice(long userid) throws SysException {
		// Given a bare condition and an order clause rather than a full statement; no paging here.
		return simpleDBIF.queryForList(UnivAchivement.class, "uid = :uid and uuid is not null and uuid <> ''", "score desc, created desc",
				new MapSqlParameterSource("uid", userid).getValues());
	}

	/**
	 * Unpaged by filters: any record with a non-empty uuid across all users, best score first.
	 */
	@Override
	public List<_3EResRankingList> findAchivementByHsyb(Page pager) throws DataAccessException, SysException {
		// 好声音榜: 高分录音
		return simpleDBIF.queryForPage(_3EResRankingList.class, "select a.uid, a.uuid, s.avatar from univachivement a join univstudent s on s.studentid = a.uid"
				+ " where a.uuid is not null and a.uuid <> '' order by a.score desc, a.created desc", pager, new MapSqlParameterSource().getValues());
	}

	/**
	 * Ranks users by record count, ties by uid; max(s.avatar) only lets avatar be selected under
	 * group by uid.
	 */
	@Override
	public List<_3EResRankingList> findUserByQxb(Page page) {
		// 勤学榜: 成绩条数
		return simpleDBIF.queryForPage(_3EResRankingList.class, "select a.uid, max(s.avatar) as avatar from univachivement a"
				+ " join univstudent s on s.studentid = a.uid group by a.uid order by count(*) desc, a.uid", page, new MapSqlParameterSource().getValues());
	}

	@Override
	public List<UnivAchivement> findMyAchiveGoodVoice(Map<String, Object> map) {
		MapSqlParameterSource p = new MapSqlParameterSource("uid", id(map.get("uid")));
		// Same voice-record filter as the class query, limited to one uid and the optional period.
		return list(UnivAchivement.class, "select a.* from univachivement a where a.uid = :uid and a.uuid is not null and a.uuid <> ''"
				+ period(map, p, "begintime", "endtime") + " order by a.score desc, a.created desc", p.getValues(), map.get("page"));
	}

	@Override
	public List<UnivAchivement> findMyAllAchiveGrades(Map<String, Object> map) {
		MapSqlParameterSource p = new MapSqlParameterSource();
		// gradesWhere fills p while the SQL string is built, before p.getValues() is read.
		return list(UnivAchivement.class, "select a.* from univachivement a" + gradesWhere(map, p) + " order by a.created desc", p.getValues(), map.get("page"));
	}

	@Override
	public List<ClassGradeCurve> findClassGradeCurve(Map<String, Object> map) {
		MapSqlParameterSource p = new MapSqlParameterSource("classesId", id(map.containsKey("classesId") ? map.get("classesId") : map.get("classesid")));
		// Groups every score of the class's active students by month, e.g. scores 80 and 90 in one
		// month give maxscore 90 and avgscore 85.
		return simpleDBIF.queryForList(ClassGradeCurve.class, "select " + CURVE_COLS
				+ " from univachivement a join univstudentownclass so on so.studentid = a.uid and so.status = 1 where so.classesid = :classesId"
				+ period(map, p, "begintime", "endtime") + " group by 1, 2, 3 order by 1, 2, 3", p.getValues());
	}

	@Override
	public List<VUserGradeCurve> findVUserGradeCurve(Map<String, Object> map) {
		MapSqlParameterSource p = new MapSqlParameterSource("uid", id(map.get("uid")));
		// The per-user curve uses the same columns and grouping without the class join.
		return simpleDBIF.queryForList(VUserGradeCurve.class, "select " + CURVE_COLS + " from univachivement a where a.uid = :uid"
				+ period(map, p, "begintime", "endtime") + " group by 1, 2, 3 order by 1, 2, 3", p.getValues());
	}

	@Override
	public List<UnivAchivement> findMyMaxAchiveGrades(Map<String, Object> map) throws SysException {
		// 每个对象(课文/句子/单词)的最高成绩
		MapSqlParameterSource p = new MapSqlParameterSource();
		// distinct on keeps the first row of each (objectid, pointcasetype, content) group under
		// this ordering, that is the highest score, and the newest among equal scores.
		String sql = "select distinct on (a.objectid, a.pointcasetype, a.content) a.* from univachivement a" + gradesWhere(map, p)
				+ " order by a.objectid, a.pointcasetype, a.content, a.score desc, a.created desc";
		// The outer select reorders the best rows by time, since distinct on forces its own
		// leading order.
		return list(UnivAchivement.class, "select * from (" + sql + ") m order by m.created desc", p.getValues(), map.get("page"));
	}

	@Override
	public List<UnivAchivement> findMyAchiveGradesByLessionids(Map<String, Object> map) {
		StringBuilder sql = new StringBuilder("select a.* from univachivement a where a.uid = :uid");
		MapSqlParameterSource p = new MapSqlParameterSource("uid", id(map.get("uid")));
		Object ids = map.get("lessionidList");
		// A missing, non-collection or empty lessionidList returns an empty list without querying,
		// because an empty in () list is not valid SQL.
		if (!(ids instanceof Collection) || ((Collection<?>) ids).isEmpty()) {
			return new java.util.ArrayList<>();
		}
		sql.append(" and a.objectid in (:ids)");
		p.addValue("ids", ids);
		// This finder reads its bounds from startTime and endTime, not begintime and endtime.
		sql.append(period(map, p, "startTime", "endTime"));
		return simpleDBIF.queryForList(UnivAchivement.class, sql.append(" order by a.created desc").toString(), p.getValues());
	}

	@Override
	public Integer findAlreadyLearnLessionNumByUnitId(Map<String, Object> map) {
		// Counts distinct lessons with any record whose lesson row has the unit as parent; unitid
		// must be present and numeric, else Integer.valueOf throws.
		return simpleDBIF.queryForInt("select count(distinct a.objectid) from univachivement a join lesson l on l.lessonid = a.objectid"
				+ " where a.uid = :uid and l.parentid = :unitid",
				new MapSqlParameterSource("uid", id(map.get("uid"))).addValue("unitid", Integer.valueOf(String.valueOf(map.get("unitid")))).getValues());
	}

	@Override
	public Double findAvgScoreByUnitidAndUid(Map<String, Object> map) {
		// The average covers every record in the unit, not only the best per lesson.
		return simpleDBIF.queryForObject("select avg(a.score) from univachivement a join lesson l on l.lessonid = a.objectid"
				+ " where a.uid = :uid and l.parentid = :unitid", Double.class,
				new MapSqlParameterSource("uid", id(map.get("uid"))).addValue("unitid", Integer.valueOf(String.valueOf(map.get("unitid")))).getValues());
	}

	private List<UnivMaterial> materials(Map<String, Object> map, String who) {
		// who is written into the SQL as a column name; the two callers pass uid or teacherid.
		StringBuilder sql = new StringBuilder("select * from univmaterial where ").append(who).append(" = :uid");
		MapSqlParameterSource p = new MapSqlParameterSource("uid", id(map.get("uid")));
		if (has(map.get("title"))) {
			sql.append(" and title like :title");
			// Substring match, e.g. title abc binds %abc%.
			p.addValue("title", "%" + map.get("title") + "%");
		}
		return list(UnivMaterial.class, sql.append(" order by materialid desc").toString(), p.getValues(), map.get("page"));
	}

	@Override
	public List<UnivMaterial> findStudentSelfUploadCourse(Map<String, Object> map) {
		return materials(map, "uid");
	}

	@Override
	public List<UnivMaterial> findTeacherSelfUploadCourse(Map<String, Object> map) {
		return materials(map, "teacherid");
	}

	@Override
	public List<Goods> findRecommendedCourse(Map<String, Object> map) {
		// Only goods marked isrecomm = 1, in goodsid order, optionally filtered by name.
		StringBuilder sql = new StringBuilder("select * from goods where isrecomm = 1");
		MapSqlParameterSource p = new MapSqlParameterSource();
		if (has(map.get("goodsname"))) {
			sql.append(" and goodsname like :goodsname");
			p.addValue("goodsname", "%" + map.get("goodsname") + "%");
		}
		return list(Goods.class, sql.append(" order by goodsid").toString(), p.getValues(), map.get("page"));
	}

	@Override
	public List<_3ETimeDto> find_3ETimeDto(Map<String, Object> map) {
		// 每月的学习次数: 成绩、比赛、考试、听力
		String range = " where %s = :uid and created between :startTime and :endTime";
		// Each source row is tagged k from 1 to 4, and the union is grouped by year and month, so
		// each count(*) filter gives one source's monthly total. The owner column is uid for the
		// first two tables and userid for the last two, between includes both bounds, and months
		// come out in the order of their earliest record.
		return simpleDBIF.queryForList(_3ETimeDto.class, "select cast(:uid as bigint) as uid, cast(extract(year from t.created) as varchar) as year,"
				+ " cast(extract(month from t.created) as varchar) as month, count(*) filter (where t.k = 1) as achivementcount,"
				+ " count(*) filter (where t.k = 2) as racecount, count(*) filter (where t.k = 3) as examcount, count(*) filter (where t.k = 4) as hearcount"
				+ " from (select created, 1 as k from univachivement" + String.format(range, "uid")
				+ " union all select created, 2 from univracescore" + String.format(range, "uid")
				+ " union all select created, 3 from univexamanswer" + String.format(range, "userid")
				+ " union all select created, 4 from univhearanswer" + String.format(range, "userid") + ") t group by 2, 3 order by min(t.created)",
				new MapSqlParameterSource("uid", id(map.get("uid"))).addValue("startTime", map.get("startTime")).addValue("endTime", map.get("endTime")).getValues());
	}
}
