/*
 * Reads one reading-plan book row and its unit rows from the readplanbook and readplanunit tables
 * through the shared SimpleDBIF, both looked up by bookid.
 */
package com._3e.dao;

import com._3e.http.exam.dto.ReadPlanUserBookDetailVO;
import com._3e.http.exam.dto.ReadPlanUserUnitDetailVO;
import com.mobile.common.db.service.SimpleDBIF;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

import java.util.List;

/**
 * 阅读计划书 dao: readplanbook 一本书一行, readplanunit 为书的单元
 */
@Repository
public class ReadPlanRaceDaoImpl implements ReadPlanRaceDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public ReadPlanUserBookDetailVO getReadPlanBookByBookId(int bookId) {
		List<ReadPlanUserBookDetailVO> list = simpleDBIF.queryForList(ReadPlanUserBookDetailVO.class,
				"select * from readplanbook where bookid = :bookId", new MapSqlParameterSource("bookId", bookId).getValues());
		// Returns null when no row has this bookid; if several rows match, only the first one
		// returned by the query is used.
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<ReadPlanUserUnitDetailVO> getReadPlanUnitByBookId(int bookId) {
		// Units come back sorted by orderid, and unitid breaks ties between units with the same
		// orderid so their order stays fixed.
		return simpleDBIF.queryForList(ReadPlanUserUnitDetailVO.class, "select * from readplanunit where bookid = :bookId order by orderid, unitid",
				new MapSqlParameterSource("bookId", bookId).getValues());
	}
}
