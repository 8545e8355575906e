/*
 * Stores medal and trophy log rows through the generic entity save of SimpleDBIF, and finds the
 * latest row a user received for a given source and source id.
 */
package com._3e.dao;

import com._3e.entity.BadgeLog;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 奖牌/奖杯记录dao
 */
@Repository
public class BadgeLogDaoImpl implements BadgeLogDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public boolean doRecordLog(BadgeLog badgelog) throws DataAccessException, SysException {
		return simpleDBIF.doSave(badgelog);
	}

	@Override
	public BadgeLog findBadgeLogBySourceId(Map<String, Object> params) {
		// Matches on user, source and source id, newest created first.
		List<BadgeLog> list = simpleDBIF.queryForList(BadgeLog.class, "userid = :uid and source = :source and sourceid = :sourceId", "created desc",
				new MapSqlParameterSource("uid", params.get("uid")).addValue("source", params.get("source")).addValue("sourceId", params.get("sourceId"))
						.getValues());
		// Only the most recent match is returned, or null when the user has none for that source
		// id.
		return list.isEmpty() ? null : list.get(0);
	}
}
