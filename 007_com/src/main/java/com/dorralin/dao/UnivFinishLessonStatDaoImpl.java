/*
 * For each unit directly under a book, one query returns how many lessons the unit has, how many
 * distinct ones the user has records for in univachivement, and the user's average score on them,
 * rounded to two places. The rule for which lessons belong to a unit is kept in UNIT_LESSONS,
 * which the word statistics query also uses.
 */
package com.dorralin.dao;

import com.dorralin.entity.UnivFinishLessonStat;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 课本各单元的课文完成情况: 单元课文数、已读课文数与平均分 (单元下没有课文时单元本身算一篇)
 */
@Repository
public class UnivFinishLessonStatDaoImpl implements UnivFinishLessonStatDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * Lesson l belongs to unit u when u is its parent, or when l is u itself and u has no child
	 * lessons, so a unit without children counts as one lesson. The unit table must be aliased u
	 * and the lesson table l.
	 */
	static final String UNIT_LESSONS = "(l.parentid = u.lessonid or (l.lessonid = u.lessonid and not exists (select 1 from lesson c where c.parentid = u.lessonid)))";

	@Override
	public List<UnivFinishLessonStat> findFinishLessonStatByBookId(Map<String, Object> mapKey) throws SysException {
		// uid and bookId go through String.valueOf, so they may be strings or numbers, but a
		// missing key fails to parse. avgscore is null for a unit with no scored records, because
		// nothing here coalesces it.
		return simpleDBIF.queryForList(UnivFinishLessonStat.class, "select u.lessonid as unitid,"
				+ " (select count(*) from lesson l where " + UNIT_LESSONS + ") as lessoncount,"
				+ " (select count(distinct a.objectid) from univachivement a join lesson l on l.lessonid = a.objectid where a.uid = :uid and " + UNIT_LESSONS
				+ ") as completecount,"
				+ " (select round(cast(avg(a.score) as numeric), 2) from univachivement a join lesson l on l.lessonid = a.objectid where a.uid = :uid and "
				+ UNIT_LESSONS + ") as avgscore"
				+ " from lesson u where u.parentid = :bookId order by u.orderid, u.lessonid",
				new MapSqlParameterSource("uid", Long.valueOf(String.valueOf(mapKey.get("uid")))).addValue("bookId", Integer.valueOf(String.valueOf(mapKey.get("bookId"))))
						.getValues());
	}
}
