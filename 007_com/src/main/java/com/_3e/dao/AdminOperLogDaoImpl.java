/*
 * Writes one row per admin operation into adminoperlog. A zero log id is replaced from the
 * seq_adminoperlogid sequence, and the id is written back onto the passed object before the
 * insert, so the caller can read the stored id afterwards.
 */
package com._3e.dao;

import com._3e.entity.AdminOperLog;
import com.mobile.common.db.service.SimpleDBIF;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/** 后台操作流水(adminoperlog), logid 取自 seq_adminoperlogid */
@Repository
public class AdminOperLogDaoImpl implements AdminOperLogDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public void doSave(AdminOperLog log) {
		// Zero stands for "not yet assigned"; any non-zero id the caller set is inserted
		// unchanged.
		if (log.getLogId() == 0) {
			log.setLogId(simpleDBIF.queryForLong("select nextval('seq_adminoperlogid')", new MapSqlParameterSource().getValues()));
		}
		// coalesce(:created, now()) makes a null created time fall back to the database's current
		// time instead of storing null.
		simpleDBIF.update("insert into adminoperlog (logid, type, adminid, created, description, orderno) values (:logid, :type, :adminid,"
				+ " coalesce(:created, now()), :description, :orderno)", new MapSqlParameterSource("logid", log.getLogId()).addValue("type", log.getType())
				.addValue("adminid", log.getAdminId()).addValue("created", log.getCreated()).addValue("description", log.getDescription())
				.addValue("orderno", log.getOrderNo()).getValues());
	}
}
