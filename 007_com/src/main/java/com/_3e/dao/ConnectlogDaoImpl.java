/*
 * Saves connect log rows and finds one by its connectlogid through the SimpleDBIF bean named
 * _3ESimpleDBIF. Both methods only delegate to that bean.
 */
package com._3e.dao;

import com._3e.entity.Connectlog;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/** 在线时长记录(connectlog), 会话id即 connectlogid */
@Repository
public class ConnectlogDaoImpl implements ConnectlogDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public boolean doSave(Connectlog connectlog) throws SysException {
		return simpleDBIF.doSave(connectlog);
	}

	@Override
	public Connectlog findConnectLog(long sesionid) throws SysException {
		List<Connectlog> list = simpleDBIF.queryForList(Connectlog.class, "select * from connectlog where connectlogid = :id",
				new MapSqlParameterSource("id", sesionid).getValues());
		// If more than one row has the id, only the first returned row is kept. An empty result
		// gives null, so callers must check for it.
		return list.isEmpty() ? null : list.get(0);
	}
}
