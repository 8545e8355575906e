/*
 * Stores word-practice results and reports a user's progress on the words of given lessons within
 * a time window. getNextSeq draws ids from a PostgreSQL sequence, separately from doSave.
 */
package com.dorralin.dao;

import com.dorralin.entity.UnivWordAchive;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 大学生单词成绩
 */
@Repository
public class UnivWordAchiveDaoImpl implements UnivWordAchiveDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public long getNextSeq() {
		// Each call consumes a sequence value even if no row is saved with it.
		return simpleDBIF.queryForLong("select nextval('seq_univwordachiveid')", new MapSqlParameterSource().getValues());
	}

	@Override
	public boolean doSave(UnivWordAchive wordachive) throws DataAccessException, SysException {
		return simpleDBIF.doSave(wordachive);
	}

	/** 作业期内已读过的单词数(finishcount)与平均分, 单词属于 lessionidList 中的课文 */
	@Override
	public Map<String, Object> findMyWordAchiveGradesByLessionids(Map<String, Object> paramMap) throws SysException {
		// count distinct counts each word once however often it was tried, while avg covers every
		// attempt. Example: word A scored 80 and 90 and word B scored 70, giving finishcount "2"
		// and avgscore "80.00". Both values are cast to varchar, so the map holds strings, and no
		// matching rows give "0" for both. between includes both ends, and uid is parsed from a
		// number or a numeric string.
		return simpleDBIF.queryForMap("select cast(count(distinct a.wordsid) as varchar) as finishcount,"
				+ " cast(coalesce(round(cast(avg(a.score) as numeric), 2), 0) as varchar) as avgscore from univwordachive a"
				+ " join words w on w.wordsid = a.wordsid where a.uid = :uid and w.lessonid in (:lessons) and a.created between :startTime and :endTime",
				new MapSqlParameterSource("uid", Long.valueOf(String.valueOf(paramMap.get("uid")))).addValue("lessons", paramMap.get("lessionidList"))
						.addValue("startTime", paramMap.get("startTime")).addValue("endTime", paramMap.get("endTime")).getValues());
	}
}
