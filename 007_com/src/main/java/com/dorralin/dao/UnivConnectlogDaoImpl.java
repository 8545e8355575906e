/*
 * Records and reads online-duration log rows for university users. doRecordLog saves the entity
 * through SimpleDBIF, and findConnectLog loads one row by connectlogid through a where-clause
 * fragment.
 */
package com.dorralin.dao;

import com.dorralin.entity.UnivConnectlog;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 大学用户在线时长记录
 */
@Repository
public class UnivConnectlogDaoImpl implements UnivConnectlogDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public boolean doRecordLog(UnivConnectlog record) throws SysException {
		return simpleDBIF.doSave(record);
	}

	@Override
	public UnivConnectlog findConnectLog(int id) throws SysException {
		return simpleDBIF.queryForEntity(UnivConnectlog.class, "connectlogid = :id", new MapSqlParameterSource("id", id).getValues());
	}
}
