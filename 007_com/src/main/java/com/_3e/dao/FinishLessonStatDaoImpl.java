/*
 * Loads a user's per-unit lesson completion rows for one book, keeping units whose lesson row has
 * parentid equal to bookid.
 */
package com._3e.dao;

import com._3e.entity.FinishLessonStat;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/** 用户各单元课文完成情况(finishlessonstat, 按单元一行) */
@Repository
public class FinishLessonStatDaoImpl implements FinishLessonStatDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/** uid, bookid: 该书各单元的完成情况, 按单元顺序 */
	@Override
	public List<FinishLessonStat> findFinishLessonStatByBookId(Map<String, Object> params) throws SysException {
		// Units are ordered by orderid, with lessonid breaking ties so the order stays stable when
		// two units share an orderid.
		return simpleDBIF.queryForList(FinishLessonStat.class, "select f.* from finishlessonstat f join lesson u on u.lessonid = f.unitid"
				+ " where f.uid = :uid and u.parentid = :bookid order by u.orderid, u.lessonid",
				new MapSqlParameterSource("uid", params.get("uid")).addValue("bookid", params.get("bookid")).getValues());
	}
}
