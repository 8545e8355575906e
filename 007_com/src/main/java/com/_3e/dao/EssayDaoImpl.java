/*
 * Searches the essay topic bank and reads students' essay answers. A topic search builds one
 * statement from COLS, an optional per-student subselect, the status = 1 filter, one fixed
 * condition (grade and version, theme, or year), and optional keyword and class-level filters.
 * list then runs that statement paged when the map holds a Page under "page". Answer histories
 * reuse GRADES, either whole or reduced to the best answer per topic. The _1 and _2 methods and
 * getEssayBaseByIdAndUid only delegate to their base methods.
 */
package com._3e.dao;

import com._3e.entity.EssayBase;
import com._3e.entity.EssayBaseModel;
import com._3e.http.essay.dto.LevelWordDto;
import com._3e.http.essay.dto.ResEssayBase;
import com._3e.http.essay.dto.ResEssayBase_1;
import com._3e.http.essay.dto.ResMyEssayGrade;
import com._3e.http.essay.dto.ResPara;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.page.Page;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

/**
 * 作文题库(essaybase: 年级 grade, 教材版本 versionid, 主题 themeid, 年份 essayyear, 适用班级级别 classlevel; status 1 可用)
 * 与作文答卷(essayanswer)。年份列表为 parameter(paratype 38, paraint 为年份; 3 话题, 4 版本, 7 真题, 9 年级 不是年份); 分级词表为 levelword
 */
@Repository
public class EssayDaoImpl implements EssayDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * Shared column list that expects the topic table under alias b. Callers append the from
	 * clause and may insert userCols before it.
	 */
	private static final String COLS = "select b.essaybaseid, b.wordcount, b.essaytype, b.style, b.source, b.properties, b.classlevel, b.essayyear, b.grade,"
			+ " b.created, b.demand, b.difficulty, b.entitle, b.cntitle, b.description, b.demandpic, b.encontent, b.cncontent, b.status, b.setscore";

	/** uid 有值时带上该生对该题最近一次的答卷id和得分 */
	private static String userCols(Map<String, Object> m) {
		// Only the presence of uid is checked. Each subselect takes the newest answer by created,
		// and coalesce turns "no answer yet" into 0 for both the answer id and the score.
		if (m != null && m.get("uid") != null) {
			return ", coalesce((select a.essayanswerid from essayanswer a where a.uid = :uid and a.essaybaseid = b.essaybaseid order by a.created desc limit 1), 0)"
					+ " as essayanswerid, coalesce((select a.truescore from essayanswer a where a.uid = :uid and a.essaybaseid = b.essaybaseid"
					+ " order by a.created desc limit 1), 0) as userscore";
		}
		return "";
	}

	private <T> List<T> list(Class<T> clazz, String sql, Map<String, Object> m) {
		// The map is copied, so removing "page" never alters the caller's map and the Page object
		// is never bound as a parameter. A null map becomes an empty one.
		Map<String, Object> q = new HashMap<>(m == null ? new HashMap<>() : m);
		q.remove("page");
		Object page = m == null ? null : m.get("page");
		// A Page under "page" switches to the paged query. Any other value, or none, returns the
		// full list.
		return page instanceof Page ? simpleDBIF.queryForPage(clazz, sql, (Page) page, q) : simpleDBIF.queryForList(clazz, sql, q);
	}

	/** 题目检索: 某列 = 参数, keyWord(标题关键字), classLevels(班级级别) */
	private List<ResEssayBase> search(Map<String, Object> m, String where) {
		// where is appended right after status = 1, so each condition fragment must start with "
		// and". m must not be null here because of the m.get calls below.
		StringBuilder sql = new StringBuilder(COLS + userCols(m) + " from essaybase b where b.status = 1" + where);
		if (ExamDaoImpl.has(m.get("keyWord"))) {
			// The keyword is wrapped in % on the database side and is matched against either the
			// English or the Chinese title.
			sql.append(" and (b.entitle like '%' || :keyWord || '%' or b.cntitle like '%' || :keyWord || '%')");
		}
		Object levels = m.get("classLevels");
		// Only a non-empty Collection adds the filter. A single value or an empty list leaves
		// class level unfiltered.
		if (levels instanceof Collection && !((Collection<?>) levels).isEmpty()) {
			sql.append(" and b.classlevel in (:classLevels)");
		}
		return list(ResEssayBase.class, sql + " order by b.essaybaseid desc", m);
	}

	/**
	 * Casting each parameter lets the database type a null value, and a null gradeId or versionId
	 * switches its own condition off. Example: gradeId 7 with versionId null keeps grade 7 topics
	 * of every version.
	 */
	private static final String BY_GRADE = " and (cast(:gradeId as integer) is null or b.grade = cast(:gradeId as integer))"
			+ " and (cast(:versionId as integer) is null or b.versionid = cast(:versionId as integer))";
	/**
	 * Unlike BY_GRADE, a null themeId is not skipped: b.themeid = null is never true, so no rows
	 * match.
	 */
	private static final String BY_THEME = " and b.themeid = cast(:themeId as integer)";
	/**
	 * :year is the paraid of a year parameter row, not the year itself, and the subselect turns it
	 * into paraint. An unknown paraid makes the subselect null, which matches nothing.
	 */
	private static final String BY_YEAR = " and b.essayyear = (select p.paraint from parameter p where p.paraid = cast(:year as integer))";

	private static Map<String, Object> with(Map<String, Object> m, String... keys) {
		// putIfAbsent mutates the caller's map. Missing keys are added as null so their
		// placeholders can bind, and values already present are kept.
		for (String k : keys) {
			m.putIfAbsent(k, null);
		}
		return m;
	}

	@Override
	public List<ResPara> getEssayYear() {
		// Newest year first. paraid breaks ties, so the order is stable.
		return simpleDBIF.queryForList(ResPara.class, "select paraid, paralong, valuestr from parameter where paratype = 38 and status = 1"
				+ " and paraint not in (3, 4, 7, 9)"
				+ " order by paraint desc, paraid", new HashMap<>());
	}

	@Override
	public List<ResEssayBase> getEssayBaseByGradeIdAndVersionIdAndTitle(Map<String, Object> params) {
		// with() runs first so that both BY_GRADE placeholders always have keys.
		return search(with(params, "gradeId", "versionId"), BY_GRADE);
	}

	@Override
	public List<ResEssayBase> getEssayBaseByThemeIdAndTitle(Map<String, Object> params) {
		return search(params, BY_THEME);
	}

	@Override
	public List<ResEssayBase> getEssayBaseByYearAndTitle(Map<String, Object> params) {
		return search(params, BY_YEAR);
	}

	/** essayBaseId, uid(可选): 题目及其范文 */
	@Override
	public ResEssayBase_1 getEssayBaseById(Map<String, Object> params) {
		// q holds only these two keys, so a "page" entry never reaches list and this lookup is
		// never paged.
		Map<String, Object> q = ExamDaoImpl.p(params, "essayBaseId", "uid");
		// There is no status filter here, so a disabled topic is still returned by id. first gives
		// null when no row matches.
		ResEssayBase_1 base = ExamDaoImpl.first(list(ResEssayBase_1.class, COLS + userCols(params) + " from essaybase b where b.essaybaseid = :essayBaseId", q));
		if (base != null) {
			// Models are loaded only for a found topic, limited to status 1 and ordered by id.
			base.setEssayBaseModels(simpleDBIF.queryForList(EssayBaseModel.class, "select * from essaybasemodel where essaybaseid = :essayBaseId"
					+ " and status = 1 order by essaybasemodelid", q));
		}
		return base;
	}

	/**
	 * The left join keeps answers whose topic row is missing, with a null title and setscore.
	 * title prefers the Chinese title, and servertime carries the database's current time on every
	 * row.
	 */
	private static final String GRADES = "select a.essayanswerid, cast(a.uid as varchar) as uid, a.answertype, a.assignmentid, a.raceid, a.essaybaseid,"
			+ " coalesce(b.cntitle, b.entitle) as title, a.score, a.origiscore, a.humanscore, a.truescore, a.areaid, a.created, a.content, a.language,"
			+ " a.structure, a.overall, a.correct, a.picture, a.pictext, b.setscore, now() as servertime, a.userexpirationtime, a.answercreatedtime"
			+ " from essayanswer a left join essaybase b on b.essaybaseid = a.essaybaseid";

	/** uid: 该生全部作文得分 */
	@Override
	public List<ResMyEssayGrade> getMyEssayGrades(Map<String, Object> params) {
		// with() adds uid as null when it is absent, and a null uid matches no answers.
		return list(ResMyEssayGrade.class, GRADES + " where a.uid = :uid order by a.created desc", with(params, "uid"));
	}

	@Override
	public List<ResEssayBase> getEssayBaseByGradeIdAndVersionIdAndTitle_1(Map<String, Object> params) {
		return getEssayBaseByGradeIdAndVersionIdAndTitle(params);
	}

	@Override
	public List<ResEssayBase> getEssayBaseByThemeIdAndTitle_1(Map<String, Object> params) {
		return getEssayBaseByThemeIdAndTitle(params);
	}

	@Override
	public List<ResEssayBase> getEssayBaseByYearAndTitle_1(Map<String, Object> params) {
		return getEssayBaseByYearAndTitle(params);
	}

	@Override
	public List<ResEssayBase> getEssayBaseByGradeIdAndVersionIdAndTitle_2(Map<String, Object> params) {
		return getEssayBaseByGradeIdAndVersionIdAndTitle(params);
	}

	@Override
	public List<ResEssayBase> getEssayBaseByThemeIdAndTitle_2(Map<String, Object> params) {
		return getEssayBaseByThemeIdAndTitle(params);
	}

	@Override
	public List<ResEssayBase> getEssayBaseByYearAndTitle_2(Map<String, Object> params) {
		return getEssayBaseByYearAndTitle(params);
	}

	@Override
	public List<LevelWordDto> getAllLevelWordsV1() {
		// Returns every level word sorted by content, never paged.
		return simpleDBIF.queryForList(LevelWordDto.class, "select content from levelword order by content", new HashMap<>());
	}

	@Override
	public ResEssayBase_1 getEssayBaseByIdAndUid(Map<String, Object> params) {
		return getEssayBaseById(params);
	}

	private String myHistory(Map<String, Object> m) {
		// Mutates the caller's map so all three placeholders bind. A null begintime or endTime
		// drops that bound, and both bounds are inclusive.
		with(m, "userId", "begintime", "endTime");
		return " where a.uid = :userId and (cast(:begintime as varchar) is null or a.created >= cast(:begintime as timestamp))"
				+ " and (cast(:endTime as varchar) is null or a.created <= cast(:endTime as timestamp))";
	}

	/** userId, begintime, endTime: 每题最高的一次 */
	@Override
	public List<ResMyEssayGrade> findMyMAXEssayAnswerHistoryV1(Map<String, Object> params) {
		String where = myHistory(params);
		// myHistory must run first because it puts the keys that list then binds. distinct on
		// keeps the first row per topic in the inner order: highest truescore with nulls last,
		// then newest. Example: answers scoring 80, 92 and a later 92 leave the later 92, and the
		// outer query re-sorts by created.
		return list(ResMyEssayGrade.class, "select * from (select distinct on (x.essaybaseid) x.* from (" + GRADES + where + ") x"
				+ " order by x.essaybaseid, x.truescore desc nulls last, x.created desc) y order by y.created desc", params);
	}

	@Override
	public List<ResMyEssayGrade> findMyEssayAnswerHistoryV1(Map<String, Object> params) {
		return list(ResMyEssayGrade.class, GRADES + myHistory(params) + " order by a.created desc", params);
	}

	@Override
	public EssayBase getEssayBaseByEssayBaseId(Integer essayBaseId) {
		// Returns plain topic columns without userCols, and applies no status filter.
		return ExamDaoImpl.first(simpleDBIF.queryForList(EssayBase.class, COLS + " from essaybase b where b.essaybaseid = :id",
				ExamDaoImpl.id("id", essayBaseId)));
	}
}
