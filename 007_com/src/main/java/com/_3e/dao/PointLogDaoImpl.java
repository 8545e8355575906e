/*
 * Writes point log entries and fetches the newest entry for a given user, source and source id,
 * all through the _3E SimpleDBIF handle.
 */
package com._3e.dao;

import com._3e.entity.PointLog;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * 积分记录dao
 */
@Repository
public class PointLogDaoImpl implements PointLogDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public boolean doRecordLog(PointLog log) throws DataAccessException, SysException {
		// Returns whatever doSave reports. DataAccessException and SysException propagate to the
		// caller unchanged.
		return simpleDBIF.doSave(log);
	}

	@Override
	public PointLog findPointLogBySourceId(Map<String, Object> conditions) {
		// The condition and the ordering are passed as separate strings, and newest-first by
		// created makes the first row the latest log. The map must hold uid, source and sourceId;
		// a missing key binds null, and an = comparison with null matches no row.
		List<PointLog> list = simpleDBIF.queryForList(PointLog.class, "uid = :uid and source = :source and sourceid = :sourceId", "created desc",
				new MapSqlParameterSource("uid", conditions.get("uid")).addValue("source", conditions.get("source")).addValue("sourceId", conditions.get("sourceId"))
						.getValues());
		// Returns null when nothing matches. When several rows match, only the most recent is
		// returned.
		return list.isEmpty() ? null : list.get(0);
	}
}
