/*
 * Loads a user's per-unit word completion rows for one book, adding each unit's orderid from the
 * lesson table.
 */
package com._3e.dao;

import com._3e.http.achivement.dto._3EResFinishWordsStat;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/** 用户各单元单词完成情况(finishwordsstat, 按单元一行), 带单元顺序号 */
@Repository
public class FinishWordsStatDaoImpl implements FinishWordsStatDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/** uid, bookid */
	@Override
	public List<_3EResFinishWordsStat> findFinishWordsStatByBookId(Map<String, Object> params) throws SysException {
		// A unit belongs to the book when its lesson row has parentid equal to bookid. Rows sort
		// by orderid, then by lessonid, and units with no finishwordsstat row for this uid are
		// absent.
		return simpleDBIF.queryForList(_3EResFinishWordsStat.class, "select f.*, u.orderid from finishwordsstat f join lesson u on u.lessonid = f.unitid"
				+ " where f.uid = :uid and u.parentid = :bookid order by u.orderid, u.lessonid",
				new MapSqlParameterSource("uid", params.get("uid")).addValue("bookid", params.get("bookid")).getValues());
	}
}
