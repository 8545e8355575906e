/*
 * Reads and writes univfollowship rows, each linking a follower to the user being followed
 * (befollower). Saving, deleting and looking up a single pair take both ids from a map. The list
 * and count methods take one user id and match it against one side of the link.
 */
package com.dorralin.dao;

import com.dorralin.entity.UnivFollowShip;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 大学用户关注关系: follower 关注 befollower
 */
@Repository
public class UnivFollowshipDaoImpl implements UnivFollowshipDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * Turns map values that are numbers or numeric strings into Long. null stays null and binds as
	 * SQL null, and an equality test against SQL null matches no row.
	 */
	private static Long id(Object v) {
		return v == null ? null : Long.valueOf(String.valueOf(v));
	}

	@Override
	public boolean doSave(UnivFollowShip record) throws SysException {
		return simpleDBIF.doSave(record);
	}

	@Override
	public boolean doDelete(Map<String, Object> map) throws SysException {
		// Returns true when at least one row for the pair was deleted.
		return simpleDBIF.update("delete from univfollowship where befollower = :befollower and follower = :follower",
				new MapSqlParameterSource("befollower", id(map.get("befollower"))).addValue("follower", id(map.get("follower"))).getValues()) > 0;
	}

	@Override
	public UnivFollowShip getFollowShipById(Map<String, Object> map) throws SysException {
		// Passes only a where condition. The result is the first matching row, or null when the
		// pair is not linked.
		List<UnivFollowShip> list = simpleDBIF.queryForList(UnivFollowShip.class, "befollower = :befollower and follower = :follower", null,
				new MapSqlParameterSource("befollower", id(map.get("befollower"))).addValue("follower", id(map.get("follower"))).getValues());
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<UnivFollowShip> getFollowers(long userId) throws SysException {
		// Rows in which userId is the one being followed, so each row names one follower.
		return simpleDBIF.queryForList(UnivFollowShip.class, "befollower = :uid", "follower", new MapSqlParameterSource("uid", userId).getValues());
	}

	@Override
	public List<UnivFollowShip> getBefollowers(long userId) throws SysException {
		// The reverse of getFollowers: rows in which userId is the follower, so each row names a
		// user they follow.
		return simpleDBIF.queryForList(UnivFollowShip.class, "follower = :uid", "befollower", new MapSqlParameterSource("uid", userId).getValues());
	}

	@Override
	public int getFansCount(long userId) throws SysException {
		// The fan count is the number of rows in which userId is the one being followed.
		return simpleDBIF.queryForInt("select count(*) from univfollowship where befollower = :uid", new MapSqlParameterSource("uid", userId).getValues());
	}
}
