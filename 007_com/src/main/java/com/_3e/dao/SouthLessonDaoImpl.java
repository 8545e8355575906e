/*
 * Reads and writes the synchronized-lesson tables through one injected SimpleDBIF: books and their
 * units come from lesson, papers from southpaper, student answers from southanswer and activation
 * codes from southactive. Answer reports are built by composing shared SQL fragments: BEST and
 * CLASS_BEST keep one top-scoring answer per paper, CURVE aggregates by calendar day, and NUMS
 * sorts score ratios into grade bands. Each fragment is wrapped around a per-student or per-class
 * answer set. Map-based methods pull their named parameters through of(), and page() appends limit
 * and offset only when the map carries a Page.
 */
package com._3e.dao;

import com._3e.dto.VUserGradeCurve;
import com._3e.entity.SouthActive;
import com._3e.entity.SouthAnswer;
import com._3e.entity.SouthPaper;
import com._3e.http.exam.dto.SouthUnit;
import com._3e.http.exam.dto._3EResSouthLesson;
import com._3e.http.exam.dto._3EResSouthLessonExam;
import com._3e.http.exam.dto._3EResStudentGrade;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.page.Page;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 北京高考 (南方) 同步课 dao: 书与单元为 lesson (单元 parentid 为书), 单元的试卷在 southpaper, 学生答卷在 southanswer,
 * 激活码在 southactive (uid 为空即未用)。成绩等级按得分率: A 85% 以上, B 80%, C 70%, D 60%, E 其余
 */
@Repository
public class SouthLessonDaoImpl implements SouthLessonDao {

	/**
	 * Every query and update in this class runs through this one handle.
	 */
	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * Base select for a student's activated books; callers append their own where and order by, so
	 * the fragment must stay free of a where clause.
	 */
	private static final String BOOK_SQL = "select a.lessonid, l.bigicon, a.endtime from southactive a join lesson l on l.lessonid = a.lessonid";

	/**
	 * Joins each answer to its paper, then to the paper's unit and the unit's parent book; the
	 * left joins keep an answer whose unit or book row is missing, with null unitname or bookname.
	 * findSouthMaxAnswerByUid replaces the literal "from southanswer a" with a subquery, so that
	 * text must stay exactly as written.
	 */
	private static final String GRADE_SQL = "select a.examanswerid, a.uid, a.exampaperid, a.devicetype, a.origiscore, a.score, a.truescore, a.created,"
			+ " a.areaid, a.machinescore, a.humanscore, a.paperfile, a.md5code, a.content, p.title, p.papertype, u.lessonname as unitname,"
			+ " b.lessonname as bookname from southanswer a join southpaper p on p.exampaperid = a.exampaperid"
			+ " left join lesson u on u.lessonid = p.lessonid left join lesson b on b.lessonid = u.parentid";

	/** 每份试卷只取最好的一次答卷 */
	private static final String BEST = "select distinct on (exampaperid) * from southanswer where uid = :uid and created between :beginTime and :endTime"
			+ " order by exampaperid, truescore desc, created desc";

	/**
	 * Select list shared by the curve queries; the three calendar columns are grouped as positions
	 * 1 to 3. Example: truescores 80, 90 and 95 on one day give maxscore "95" and avgscore
	 * "88.33".
	 */
	private static final String CURVE = "cast(extract(year from created) as integer) as myyear, cast(extract(month from created) as integer) as mymonth,"
			+ " cast(extract(day from created) as integer) as myday, cast(max(truescore) as varchar) as maxscore,"
			+ " cast(round(cast(avg(truescore) as numeric), 2) as varchar) as avgscore";

	/**
	 * Counts answers per grade band from a percentage r, and String.format fills %s with
	 * CLASS_ANSWERS or CLASS_BEST. Example: truescore 42 on a paper with totalscore 50 gives r =
	 * 84, which is counted in bnump. With totalscore 0 the raw truescore is used as r. coalesce
	 * turns the sums into 0 when no answer matches.
	 */
	private static final String NUMS = "select cast(count(*) as integer) as allnum, cast(coalesce(sum(case when r >= 85 then 1 else 0 end), 0) as integer) as anump,"
			+ " cast(coalesce(sum(case when r >= 80 and r < 85 then 1 else 0 end), 0) as integer) as bnump,"
			+ " cast(coalesce(sum(case when r >= 70 and r < 80 then 1 else 0 end), 0) as integer) as cnump,"
			+ " cast(coalesce(sum(case when r >= 60 and r < 70 then 1 else 0 end), 0) as integer) as dnump,"
			+ " cast(coalesce(sum(case when r < 60 then 1 else 0 end), 0) as integer) as enump from (select case when p.totalscore > 0"
			+ " then a.truescore * 100 / p.totalscore else a.truescore end as r from (%s) a join southpaper p on p.exampaperid = a.exampaperid) t";

	/**
	 * Answers from students whose membership in the class is joined (status 1), within the time
	 * range. It also serves as the %s of NUMS and as a subquery, so it carries its own :classesId,
	 * :beginTime and :endTime.
	 */
	private static final String CLASS_ANSWERS = "select a.* from southanswer a join studentownclass s on s.studentid = a.uid and s.classesid = :classesId"
			+ " and s.status = 1 where a.created between :beginTime and :endTime";

	/**
	 * PostgreSQL distinct on keeps the first row of each (uid, exampaperid) group in the order by,
	 * so each student's highest truescore per paper survives.
	 */
	private static final String CLASS_BEST = "select distinct on (a.uid, a.exampaperid) a.* from southanswer a join studentownclass s on s.studentid = a.uid"
			+ " and s.classesid = :classesId and s.status = 1 where a.created between :beginTime and :endTime order by a.uid, a.exampaperid, a.truescore desc";

	/**
	 * Appends limit and offset only when page is a Page, and writes their values into param so
	 * that the caller's later getValues() carries them. Any other value, including null, leaves
	 * sql unchanged. The clause lands after the caller's order by.
	 */
	private static String page(String sql, Object page, MapSqlParameterSource param) {
		if (page instanceof Page) {
			param.addValue("pageOffset", ((Page) page).getOffset()).addValue("pageLimit", ((Page) page).getLimit());
			return sql + " limit :pageLimit offset :pageOffset";
		}
		return sql;
	}

	/**
	 * Copies only the listed keys out of map; a key that is absent is still bound, as null, so the
	 * SQL always finds its placeholder.
	 */
	private static MapSqlParameterSource of(Map<String, Object> map, String... keys) {
		MapSqlParameterSource param = new MapSqlParameterSource();
		for (String key : keys) {
			param.addValue(key, map.get(key));
		}
		return param;
	}

	/** 书的各单元及单元的试卷; 书没有试卷时为 null */
	@Override
	public _3EResSouthLessonExam getSouthBookByLessonId(long clessonid) {
		// One mapper is reused for every row to fill the paper fields.
		BeanPropertyRowMapper<SouthPaper> paper = new BeanPropertyRowMapper<>(SouthPaper.class);
		// Keyed by unit lessonid; insertion order keeps the units in the query's orderid order.
		Map<Integer, SouthUnit> units = new LinkedHashMap<>();
		simpleDBIF.query("select p.*, u.lessonname as unitname from southpaper p join lesson u on u.lessonid = p.lessonid where u.parentid = :book and p.status = 1"
				+ " order by u.orderid, u.lessonid, p.exampaperid", (rs, i) -> {
					// The row callback runs once per active paper; a unit is created with its
					// first paper, and later papers append to it.
					SouthUnit unit = units.computeIfAbsent(rs.getInt("lessonid"), k -> {
						SouthUnit u = new SouthUnit();
						u.setUnitId(k);
						u.setPapers(new ArrayList<>());
						return u;
					});
					// Set on every row; all rows of one unit carry the same name.
					unit.setUnitName(rs.getString("unitname"));
					// The callback's return value is only the add result; units are collected
					// through the map, not through the returned list.
					return unit.getPapers().add(paper.mapRow(rs, i));
				}, new MapSqlParameterSource("book", clessonid).getValues());
		// A book whose units have no active paper yields no rows, so no units.
		if (units.isEmpty()) {
			return null;
		}
		_3EResSouthLessonExam book = new _3EResSouthLessonExam();
		book.setUnits(new ArrayList<>(units.values()));
		return book;
	}

	@Override
	public List<_3EResSouthLesson> getSouthActivateBookByUId(long uid) {
		// Only unexpired activations (endtime after now()), most recently activated first.
		return simpleDBIF.queryForList(_3EResSouthLesson.class, BOOK_SQL + " where a.uid = :uid and a.endtime > now() order by a.activetime desc",
				new MapSqlParameterSource("uid", uid).getValues());
	}

	@Override
	public SouthActive getSouthLessonIdByActivation(String activation) {
		List<SouthActive> list = simpleDBIF.queryForList(SouthActive.class, "select * from southactive where activecode = :code",
				new MapSqlParameterSource("code", activation).getValues());
		// First matching row, or null when the code is not found.
		return list.isEmpty() ? null : list.get(0);
	}

	/** 用激活码: 记下激活的学生、时间、到期时间、类型 */
	@Override
	public void doUpdateSouthActiveBy(SouthActive a) {
		simpleDBIF.update("update southactive set uid = :uid, activetime = :activetime, endtime = :endtime, memo = :memo, type = :type"
				+ " where activecode = :code", new MapSqlParameterSource("uid", a.getuId()).addValue("activetime", a.getActiveTime())
						.addValue("endtime", a.getEndTime()).addValue("memo", a.getMemo()).addValue("type", a.getType()).addValue("code", a.getActiveCode()));
	}

	@Override
	public boolean doUpdateSouthAnswerById(SouthAnswer a) {
		// Returns true when a row matched examanswerid; uid, exampaperid, created and areaid are
		// bound by answer() but left unchanged by this update.
		return simpleDBIF.update("update southanswer set devicetype = :devicetype, origiscore = :origiscore, score = :score, truescore = :truescore,"
				+ " machinescore = :machinescore, humanscore = :humanscore, paperfile = :paperfile, md5code = :md5code, content = :content"
				+ " where examanswerid = :examanswerid", answer(a)) > 0;
	}

	@Override
	public int getSeqSouthAnswer() {
		// Takes the next value of seq_southanswerid, cast to integer; the insert does not draw an
		// id itself, so examanswerid must already be set on the answer.
		return simpleDBIF.queryForInt("select cast(nextval('seq_southanswerid') as integer)", new MapSqlParameterSource().getValues());
	}

	@Override
	public boolean doSaveSouthAnswer(SouthAnswer a) {
		// Returns true when the row was inserted.
		return simpleDBIF.update("insert into southanswer (examanswerid, uid, exampaperid, devicetype, origiscore, score, truescore, created, areaid,"
				+ " machinescore, humanscore, paperfile, md5code, content) values (:examanswerid, :uid, :exampaperid, :devicetype, :origiscore, :score,"
				+ " :truescore, :created, :areaid, :machinescore, :humanscore, :paperfile, :md5code, :content)", answer(a)) > 0;
	}

	/**
	 * Binds all fourteen southanswer columns; the update and the insert share it, and each uses
	 * the names it needs.
	 */
	private static MapSqlParameterSource answer(SouthAnswer a) {
		return new MapSqlParameterSource("examanswerid", a.getExamAnswerId()).addValue("uid", a.getUid()).addValue("exampaperid", a.getExamPaperId())
				.addValue("devicetype", a.getDeviceType()).addValue("origiscore", a.getOrigiScore()).addValue("score", a.getScore())
				.addValue("truescore", a.getTrueScore()).addValue("created", a.getCreated()).addValue("areaid", a.getAreaId())
				.addValue("machinescore", a.getMachineScore()).addValue("humanscore", a.getHumanScore()).addValue("paperfile", a.getPaperFile())
				.addValue("md5code", a.getMd5code()).addValue("content", a.getContent());
	}

	/** 学生每天的最高分与平均分 */
	@Override
	public List<VUserGradeCurve> findStudentGradeCurve(Map<String, Object> map) {
		// Groups on year, month and day of created, ascending.
		return simpleDBIF.queryForList(VUserGradeCurve.class, "select " + CURVE + " from southanswer where uid = :uid and created between :beginTime and :endTime"
				+ " group by 1, 2, 3 order by 1, 2, 3", of(map, "uid", "beginTime", "endTime").getValues());
	}

	/** 同上, 每份试卷只算最好的一次 */
	@Override
	public List<VUserGradeCurve> findStudentMaxGradeCurve(Map<String, Object> map) {
		// BEST is the inner query, so its :uid and time range limit the rows before grouping.
		return simpleDBIF.queryForList(VUserGradeCurve.class, "select " + CURVE + " from (" + BEST + ") a group by 1, 2, 3 order by 1, 2, 3",
				of(map, "uid", "beginTime", "endTime").getValues());
	}

	@Override
	public List<_3EResStudentGrade> findSouthAnswerByUid(Map<String, Object> map) {
		MapSqlParameterSource p = of(map, "uid", "beginTime", "endTime");
		// page() runs before p.getValues() is evaluated, so the limit and offset it adds reach the
		// query; newest answers come first.
		return simpleDBIF.queryForList(_3EResStudentGrade.class, page(GRADE_SQL + " where a.uid = :uid and a.created between :beginTime and :endTime"
				+ " order by a.created desc", map.get("page"), p), p.getValues());
	}

	@Override
	public List<_3EResStudentGrade> findSouthMaxAnswerByUid(Map<String, Object> map) {
		MapSqlParameterSource p = of(map, "uid", "beginTime", "endTime");
		// The replace turns the from clause into BEST, which already filters by uid and time, so
		// no where clause is appended here.
		return simpleDBIF.queryForList(_3EResStudentGrade.class, page(GRADE_SQL.replace("from southanswer a", "from (" + BEST + ") a")
				+ " order by a.created desc", map.get("page"), p), p.getValues());
	}

	/** 班级学生每天的最高分与平均分 */
	@Override
	public List<VUserGradeCurve> findSouthClassGradeCurve(Map<String, Object> map) {
		// Every answer of every joined student counts toward the day's max and average.
		return simpleDBIF.queryForList(VUserGradeCurve.class, "select " + CURVE + " from (" + CLASS_ANSWERS + ") a group by 1, 2, 3 order by 1, 2, 3",
				of(map, "classesId", "beginTime", "endTime").getValues());
	}

	@Override
	public List<VUserGradeCurve> findSouthClassMaxGradeCurve(Map<String, Object> map) {
		// Uses CLASS_BEST, so each student's best answer per paper counts once, on the day that
		// best answer was created.
		return simpleDBIF.queryForList(VUserGradeCurve.class, "select " + CURVE + " from (" + CLASS_BEST + ") a group by 1, 2, 3 order by 1, 2, 3",
				of(map, "classesId", "beginTime", "endTime").getValues());
	}

	/** 班级答卷按等级的份数: allnum, anump ... enump */
	@SuppressWarnings("rawtypes")
	@Override
	public Map findSouthClassGradeNum(Map<String, Object> map) {
		// Returns one row: allnum and five band counts. The band conditions do not overlap, so the
		// bands sum to allnum.
		return simpleDBIF.queryForMap(String.format(NUMS, CLASS_ANSWERS), of(map, "classesId", "beginTime", "endTime").getValues());
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Map findSouthClassMaxGradeNum(Map<String, Object> map) {
		// Same counts over CLASS_BEST, one answer per student and paper.
		return simpleDBIF.queryForMap(String.format(NUMS, CLASS_BEST), of(map, "classesId", "beginTime", "endTime").getValues());
	}

	@Override
	public SouthActive getSouthActivateByUIdAndLessonId(Map<String, Object> map) {
		// The student's latest-expiring activation of the book, or null; expired rows are
		// included.
		List<SouthActive> list = simpleDBIF.queryForList(SouthActive.class, "select * from southactive where uid = :studentId and lessonid = :lessonId"
				+ " order by endtime desc limit 1", of(map, "studentId", "lessonId").getValues());
		return list.isEmpty() ? null : list.get(0);
	}

	/** 学生激活过的全部书 (含已到期) */
	@Override
	public List<_3EResSouthLesson> getAllBookByUId(long uid) {
		// Same base select as getSouthActivateBookByUId, but without the endtime filter.
		return simpleDBIF.queryForList(_3EResSouthLesson.class, BOOK_SQL + " where a.uid = :uid order by a.activetime desc",
				new MapSqlParameterSource("uid", uid).getValues());
	}

	/** 学生激活的书, 加上所在省份开放的书 (cLessonIds, 不限期) */
	@Override
	public List<_3EResSouthLesson> getAllBookByUIdAndCLessonId(Map<String, Object> map) {
		// union drops only identical rows, so a book that is both activated and opened appears
		// once with its endtime and once with null. The result is sorted by lessonid.
		return simpleDBIF.queryForList(_3EResSouthLesson.class, "select * from (" + BOOK_SQL + " where a.uid = :studentId"
				+ " union select l.lessonid, l.bigicon, cast(null as timestamp) from lesson l where l.lessonid in (:cLessonIds)) t order by lessonid",
				of(map, "studentId", "cLessonIds").getValues());
	}

	/** 学生某类型 (1 高考, 2 练习) 激活的书, 新到期的在前 */
	@Override
	public List<_3EResSouthLesson> getSouthActivateBookByUIdAndSource(Map<String, Object> map) {
		// type selects which activations are listed; expired ones are included.
		return simpleDBIF.queryForList(_3EResSouthLesson.class, BOOK_SQL + " where a.uid = :studentId and a.type = :type order by a.endtime desc",
				of(map, "studentId", "type").getValues());
	}
}
