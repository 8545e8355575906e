/*
 * Maps a point total to its level, and lists all levels in ascending order of their minimum. min
 * and max are read as text and cast to integers in SQL, and a null or empty max marks the
 * open-ended top level.
 */
package com._3e.dao;

import com._3e.entity.Level;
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
 * 等级dao: level 行给出积分区间 [min, max]
 */
@Repository
public class LevelDaoImpl implements LevelDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public Level getLevelByPoint(int point) {
		// If ranges overlap, the level with the highest min wins. For 150 points with rows [0,
		// 200] and [100, open], both match, and the descending min picks [100, open]. Returns null
		// when the points are below the lowest min.
		List<Level> list = simpleDBIF.queryForList(Level.class,
				"cast(min as integer) <= :point and (max is null or max = '' or cast(max as integer) >= :point)", "cast(min as integer) desc",
				new MapSqlParameterSource("point", point).getValues());
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<Level> findAllLevels() {
		// The always-true where fragment returns every row, sorted by numeric min.
		return simpleDBIF.queryForList(Level.class, "1 = 1", "cast(min as integer)", new MapSqlParameterSource().getValues());
	}
}
