/*
 * Stores and queries directed follow links, one followship row per follower and followed pair.
 * Save and delete address a single pair, while the list and count methods look up either side of
 * the link for one uid.
 */
package com._3e.dao;

import com._3e.entity.Followship;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 关注关系dao: follower 关注 befollower
 */
@Repository
public class FollowshipDaoImpl implements FollowshipDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public boolean doSave(Followship f) throws SysException {
		// Returns true when the insert reports at least one affected row.
		return simpleDBIF.update("insert into followship (befollower, follower, isclassmate, areaid) values (:befollower, :follower, :isclassmate, :areaid)",
				new MapSqlParameterSource("befollower", f.getBefollower()).addValue("follower", f.getFollower()).addValue("isclassmate", f.getIsclassmate())
						.addValue("areaid", f.getAreaid()).getValues()) > 0;
	}

	@Override
	public void doDelete(Map<String, Object> param) throws SysException {
		// A pair with no link matches no rows, so nothing is removed.
		simpleDBIF.update("delete from followship where befollower = :befollower and follower = :follower",
				new MapSqlParameterSource("befollower", param.get("befollower")).addValue("follower", param.get("follower")).getValues());
	}

	@Override
	public Followship getFollowShipById(Map<String, Object> param) throws SysException {
		List<Followship> list = simpleDBIF.queryForList(Followship.class, "select * from followship where befollower = :befollower and follower = :follower",
				new MapSqlParameterSource("befollower", param.get("befollower")).addValue("follower", param.get("follower")).getValues());
		// Returns the first matching row, or null when the pair has no link.
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<Followship> getFollowers(long folloeduid) throws SysException {
		// Returns the rows of users who follow folloeduid, sorted by follower; getFansCount counts
		// these same rows.
		return simpleDBIF.queryForList(Followship.class, "select * from followship where befollower = :uid order by follower",
				new MapSqlParameterSource("uid", folloeduid).getValues());
	}

	@Override
	public List<Followship> getBefollowers(long folloeduid) throws SysException {
		// The reverse direction: the users that folloeduid follows, sorted by their id.
		return simpleDBIF.queryForList(Followship.class, "select * from followship where follower = :uid order by befollower",
				new MapSqlParameterSource("uid", folloeduid).getValues());
	}

	@Override
	public int getFansCount(long uid) throws SysException {
		return simpleDBIF.queryForInt("select count(*) from followship where befollower = :uid", new MapSqlParameterSource("uid", uid).getValues());
	}
}
