/*
 * Maps a partner platform's external ids to local target ids in the contrast table, keyed by
 * source and type. addContrast inserts one mapping and reports true when a row was written.
 * getContrast builds a condition from the required source and type plus an optional sourceId and
 * targetId, then returns the first match or null. getContrasts and getContrastList fetch all
 * mappings of a source and type whose targetid is in a given collection.
 */
package com._3e.dao;

import com._3e.entity.Contrast;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 外部平台对照dao: contrast 把对接方(source)的用户/学校/班级/地区编号(sourceId)对到本系统id(targetId), type 区分对象
 */
@Repository
public class ContrastDaoImpl implements ContrastDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public boolean addContrast(Contrast contrast) throws SysException {
		return simpleDBIF.update("insert into contrast (source, sourceid, targetid, type) values (:source, :sourceId, :targetId, :type)",
				new MapSqlParameterSource("source", contrast.getSource()).addValue("sourceId", contrast.getSourceId())
						.addValue("targetId", contrast.getTargetId()).addValue("type", contrast.getType()).getValues()) > 0;
	}

	@Override
	public Contrast getContrast(Map<String, Object> params) throws SysException {
		StringBuilder where = new StringBuilder("source = :source and type = :type");
		// source and type are required. They go through String.valueOf and then Integer.valueOf,
		// so 3 and "3" both bind as 3, while a missing key becomes the text "null" and throws
		// NumberFormatException.
		MapSqlParameterSource p = new MapSqlParameterSource("source", Integer.valueOf(String.valueOf(params.get("source"))))
				.addValue("type", Integer.valueOf(String.valueOf(params.get("type"))));
		// Each optional key adds its clause only when it is present. sourceId is bound as text and
		// targetId as a long, so a targetId of "42" binds 42L.
		if (params.get("sourceId") != null) {
			where.append(" and sourceid = :sourceId");
			p.addValue("sourceId", String.valueOf(params.get("sourceId")));
		}
		if (params.get("targetId") != null) {
			where.append(" and targetid = :targetId");
			p.addValue("targetId", Long.valueOf(String.valueOf(params.get("targetId"))));
		}
		// Here the condition is passed as a bare fragment, with "targetid" as a separate third
		// argument, rather than as a full select statement.
		List<Contrast> list = simpleDBIF.queryForList(Contrast.class, where.toString(), "targetid", p.getValues());
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<Contrast> getContrasts(HashMap<String, Object> params) {
		return getContrastList(params);
	}

	@Override
	public List<Contrast> getContrastList(Map<String, Object> params) {
		// source and type are parsed the same way as in getContrast, but targetIds is passed on as
		// given, with no conversion.
		return simpleDBIF.queryForList(Contrast.class, "source = :source and type = :type and targetid in (:targetIds)", "targetid",
				new MapSqlParameterSource("source", Integer.valueOf(String.valueOf(params.get("source"))))
						.addValue("type", Integer.valueOf(String.valueOf(params.get("type")))).addValue("targetIds", params.get("targetIds")).getValues());
	}
}
