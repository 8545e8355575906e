/*
 * Lists the words of a unit (words.lessonid), either all of them or only those a student has no
 * score for yet. The two unfinished finders differ only in which score table they check, and they
 * share one query through unfinished.
 */
package com._3e.dao;

import com._3e.entity.Words;
import com.mobile.common.db.service.SimpleDBIF;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

import java.util.List;
import java.util.Map;

/**
 * 单词 dao: words.lessonid 为单元; 未完成 = 该学生在 wordachive (大学版 univwordachive) 中没有成绩的单词
 */
@Repository
public class WordsDaoImpl implements WordsDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public List<Words> findwordsByUnitID(int unitid) {
		// Ordered by wordsid, the same order the unfinished lists use.
		return simpleDBIF.queryForList(Words.class, "select * from words where lessonid = :unitid order by wordsid",
				new MapSqlParameterSource("unitid", unitid).getValues());
	}

	@Override
	public List<Words> findUnFinishAssignWordsByUnitID(Map<String, Object> map) {
		return unfinished("wordachive", map);
	}

	@Override
	public List<Words> findUnivUnFinishAssignWordsByUnitID(Map<String, Object> map) {
		return unfinished("univwordachive", map);
	}

	private List<Words> unfinished(String achiveTable, Map<String, Object> map) {
		// A word drops out as soon as any score row exists for it and the student, whatever the
		// score. achiveTable is spliced into the SQL text and is only ever one of the two literal
		// names passed above.
		return simpleDBIF.queryForList(Words.class, "select w.* from words w where w.lessonid = :unitId and not exists (select 1 from "
				+ achiveTable + " a where a.uid = :uid and a.wordsid = w.wordsid) order by w.wordsid",
				new MapSqlParameterSource("unitId", map.get("unitId")).addValue("uid", map.get("uid")).getValues());
	}
}
