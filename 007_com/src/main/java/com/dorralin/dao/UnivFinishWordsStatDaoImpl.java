/*
 * For each unit directly under a book, one query returns the unit's word count, how many distinct
 * words the user has records for in univwordachive, and the user's highest and average scores.
 * Words are tied to units through UnivFinishLessonStatDaoImpl.UNIT_LESSONS, so the words of a unit
 * without child lessons are counted too.
 */
package com.dorralin.dao;

import com._3e.http.achivement.dto._3EResFinishWordsStat;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 课本各单元的单词完成情况: 单元单词数、已读单词数、最高分与平均分
 */
@Repository
public class UnivFinishWordsStatDaoImpl implements UnivFinishWordsStatDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public List<_3EResFinishWordsStat> findFinishWordsStatByBookId(Map<String, Object> mapKey) throws SysException {
		// Shared from-and-where tail that selects all words of unit u.
		String words = " from words w join lesson l on l.lessonid = w.lessonid where " + UnivFinishLessonStatDaoImpl.UNIT_LESSONS;
		// The same unit filter limited to this user's records; three subqueries reuse it, so the
		// count and both scores cover the same rows.
		String done = " from univwordachive a join words w on w.wordsid = a.wordsid join lesson l on l.lessonid = w.lessonid where a.uid = :uid and "
				+ UnivFinishLessonStatDaoImpl.UNIT_LESSONS;
		// uid is cast and returned as a column, so every row carries it. maxscore and avgscore
		// fall back to 0 when the user has no records in the unit.
		return simpleDBIF.queryForList(_3EResFinishWordsStat.class, "select cast(:uid as bigint) as uid, u.lessonid as unitid, u.lessonname as content, u.orderid,"
				+ " (select count(*)" + words + ") as wordscount, (select count(distinct a.wordsid)" + done + ") as completecount,"
				+ " (select coalesce(max(a.score), 0)" + done + ") as maxscore,"
				+ " (select coalesce(round(cast(avg(a.score) as numeric), 2), 0)" + done + ") as avgscore"
				+ " from lesson u where u.parentid = :bookId order by u.orderid, u.lessonid",
				new MapSqlParameterSource("uid", Long.valueOf(String.valueOf(mapKey.get("uid")))).addValue("bookId", Integer.valueOf(String.valueOf(mapKey.get("bookId"))))
						.getValues());
	}
}
