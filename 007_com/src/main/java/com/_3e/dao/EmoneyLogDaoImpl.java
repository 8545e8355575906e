/*
 * Records E-money income and spending rows and finds a user's newest record for a given source and
 * source id. The insert returns true when at least one row was affected. A lookup returns null
 * when nothing matches.
 */
package com._3e.dao;

import com._3e.entity.EmoneyLog;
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
 * E币收支记录dao
 */
@Repository
public class EmoneyLogDaoImpl implements EmoneyLogDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public boolean doRecordLog(EmoneyLog emoneylog) throws DataAccessException, SysException {
		// coalesce lets the database fill created with now() when the entity has no time, so
		// callers may leave it null.
		return simpleDBIF.update("insert into emoneylog (uid, howmuch, description, source, sourceid, created, areaid)"
				+ " values (:uid, :howmuch, :description, :source, :sourceId, coalesce(:created, now()), :areaid)",
				new MapSqlParameterSource("uid", emoneylog.getUid()).addValue("howmuch", emoneylog.getHowmuch())
						.addValue("description", emoneylog.getDescription()).addValue("source", emoneylog.getSource())
						.addValue("sourceId", emoneylog.getSourceId()).addValue("created", emoneylog.getCreated())
						.addValue("areaid", emoneylog.getAreaid()).getValues()) > 0;
	}

	@Override
	public EmoneyLog findEmoneyLogBySourceId(Map<String, Object> params) {
		// Ordering by created desc makes the first row the latest record for that uid, source and
		// sourceId. For example, with two matching rows on different days, the later one is
		// returned.
		List<EmoneyLog> list = simpleDBIF.queryForList(EmoneyLog.class, "uid = :uid and source = :source and sourceid = :sourceId", "created desc",
				new MapSqlParameterSource("uid", params.get("uid")).addValue("source", params.get("source")).addValue("sourceId", params.get("sourceId"))
						.getValues());
		return list.isEmpty() ? null : list.get(0);
	}
}
