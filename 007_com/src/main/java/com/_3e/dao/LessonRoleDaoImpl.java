/*
 * Lists the roles of one lesson from lessonrole through the shared SimpleDBIF bean. Only rows with
 * status 1 are kept, ordered by lessonroleid. This covers a single lesson and returns a flat list,
 * unlike the book-wide grouped loader in LessonDaoImpl.
 */
package com._3e.dao;

import com._3e.entity.LessonRole;
import com.mobile.common.db.service.SimpleDBIF;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/** 课文角色dao */
@Repository
public class LessonRoleDaoImpl implements LessonRoleDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public List<LessonRole> findLessonRolesByLessonID(int lessonID) {
		return simpleDBIF.queryForList(LessonRole.class, "select * from lessonrole where lessonid = :lessonid and status = 1 order by lessonroleid",
				new MapSqlParameterSource("lessonid", lessonID).getValues());
	}
}
