/*
 * Reads system announcements from the systemmessage table, either all of them or only those live
 * now, both sorted newest start time first.
 */
package com._3e.dao;

import com._3e.entity.Systemmessage;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 系统消息dao
 */
@Repository
public class SystemMessageDaoImpl implements SystemMessageDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public List<Systemmessage> findSystemmessage() throws SysException {
		// There is no filter here, so disabled, future and expired messages are all included.
		return simpleDBIF.queryForList(Systemmessage.class, "select * from systemmessage order by starttime desc", new MapSqlParameterSource().getValues());
	}

	@Override
	public List<Systemmessage> findSystemmessageByStatus() {
		// A message is live when status is 1, it has started, and its endtime is either null
		// (open-ended) or not yet past. For example, one that started yesterday with a null
		// endtime is returned.
		return simpleDBIF.queryForList(Systemmessage.class, "select * from systemmessage where status = 1 and starttime <= now()"
				+ " and (endtime is null or endtime >= now()) order by starttime desc", new MapSqlParameterSource().getValues());
	}
}
