/*
 * Lists every university system message, newest first, through the shared SimpleDBIF.
 */
package com.dorralin.dao;

import com.dorralin.entity.UnivSystemMessage;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 大学系统消息
 */
@Repository
public class UnivSystemMessageDaoImpl implements UnivSystemMessageDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public List<UnivSystemMessage> findSystemmessage() throws SysException {
		// No condition is passed, so nothing is filtered, and the empty parameter source supplies
		// an empty named-parameter map.
		return simpleDBIF.queryForList(UnivSystemMessage.class, null, "created desc", new MapSqlParameterSource().getValues());
	}
}
