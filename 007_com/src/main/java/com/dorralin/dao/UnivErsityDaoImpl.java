/*
 * Looks up a single university row by schoolid through SimpleDBIF.queryForEntity, using a
 * where-clause fragment with one bound parameter.
 */
package com.dorralin.dao;

import com.dorralin.entity.UnivErsity;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 大学dao
 */
@Repository
public class UnivErsityDaoImpl implements UnivErsityDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public UnivErsity findSchoolById(long eid) throws SysException {
		// The long id is bound as given.
		return simpleDBIF.queryForEntity(UnivErsity.class, "schoolid = :schoolid", new MapSqlParameterSource("schoolid", eid).getValues());
	}
}
