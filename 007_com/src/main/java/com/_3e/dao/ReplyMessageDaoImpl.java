/*
 * Saves reply messages by passing the entity to the shared SimpleDBIF, with no SQL written in this
 * class.
 */
package com._3e.dao;

import com._3e.entity.ReplyMessage;
import com.mobile.exception.SysException;
import com.mobile.common.db.service.SimpleDBIF;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

import org.springframework.dao.DataAccessException;

/**
 * 留言回复 dao
 */
@Repository
public class ReplyMessageDaoImpl implements ReplyMessageDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public boolean doSave(ReplyMessage replymessage) throws DataAccessException, SysException {
		// The boolean result and any DataAccessException or SysException come straight from
		// SimpleDBIF.doSave.
		return simpleDBIF.doSave(replymessage);
	}
}
