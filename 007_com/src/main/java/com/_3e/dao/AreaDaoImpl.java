/*
 * Reads Area rows through SimpleDBIF. One method fetches a single area by its id. The other lists
 * the areas whose parentid is a given city area id, with areaid passed as an extra column
 * argument.
 */
package com._3e.dao;

import com._3e.entity.Area;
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
 * 地区dao
 */
@Repository
public class AreaDaoImpl implements AreaDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public Area findAreaByAreaid(long areaid) throws SysException {
		return simpleDBIF.queryForEntity(Area.class, "areaid = :areaid", new MapSqlParameterSource("areaid", areaid).getValues());
	}

	@Override
	public List<Area> findAllAreaByCityAreaId(int cityareaid) {
		// Child areas are matched on parentid. The city id is bound under the parameter name
		// cityareaid, not under parentid.
		return simpleDBIF.queryForList(Area.class, "parentid = :cityareaid", "areaid", new MapSqlParameterSource("cityareaid", cityareaid).getValues());
	}
}
