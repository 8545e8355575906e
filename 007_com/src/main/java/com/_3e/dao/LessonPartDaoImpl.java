/*
 * Lists every part of one lesson from lessonpart through the shared SimpleDBIF bean. Parts are
 * ordered by orderid, with lessonpartid breaking ties so the order stays stable when two parts
 * share an orderid.
 */
package com._3e.dao;

import com._3e.entity.LessonPart;
import com.mobile.common.db.service.SimpleDBIF;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/** 课文段落dao */
@Repository
public class LessonPartDaoImpl implements LessonPartDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public List<LessonPart> findLessonPartsByLessonID(int lessonID) {
		return simpleDBIF.queryForList(LessonPart.class, "select * from lessonpart where lessonid = :lessonid order by orderid, lessonpartid",
				new MapSqlParameterSource("lessonid", lessonID).getValues());
	}
}
