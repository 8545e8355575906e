/*
 * Reads every region row, sorted by platetype and then by type. It applies no filter, and it
 * passes an empty parameter map because the query binds nothing.
 */
package com._3e.dubdao;

import com.zaldenex.entity.DubRegion;
import com.mobile.common.db.service.SimpleDBIF;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

import java.util.List;

/**
 * 配音首页板块 dao: dubregion 按板块类型 platetype 排列
 */
@Repository
public class DubRegionDaoImpl implements DubRegionDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public List<DubRegion> findByType() {
		return simpleDBIF.queryForList(DubRegion.class, "select * from dubregion order by platetype, type", new MapSqlParameterSource().getValues());
	}
}
