/*
 * Reads a tree of hot-label names stored with a parent id, one level at a time. Listing a parent's
 * children also fills each child's childrenCount with a second count query. Callers can then tell
 * which nodes can expand without fetching the deeper level.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.HotLabelNameDAO;
import com.bravetor.opac.domain.HotLabelName;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class HotLabelNameDAOImpl implements HotLabelNameDAO {

	@Autowired
	public JdbcTemplate jdbcTemplate;

	private static final class HotLabelNameRowMapper implements RowMapper<HotLabelName> {
		@Override
		public HotLabelName mapRow(ResultSet rs, int rowNum) throws SQLException {
			HotLabelName hotLabelName = new HotLabelName();
			hotLabelName.setId(rs.getInt("id"));
			hotLabelName.setpId(rs.getInt("p_id"));
			hotLabelName.setName(rs.getString("name"));
			hotLabelName.setContent(rs.getString("content"));
			hotLabelName.setShowOrder(rs.getInt("show_order"));
			return hotLabelName;
		}
	}

	/**
	 * Runs one count query per returned child, so a parent with n children costs n + 1 queries.
	 */
	@Override
	public List<HotLabelName> getHotLabelNameListByParentId(Integer parentId) {
		String sql = "select * from hot_lable_name where p_id=?";

		List<HotLabelName> hotLabelNameList = jdbcTemplate.query(sql, new HotLabelNameRowMapper(),
				new Object[] { parentId });

		for (HotLabelName hotLabelName : hotLabelNameList) {
			// Each child's own id is used as the parent id to count its children, which gives the
			// count one level down.
			hotLabelName.setChildrenCount(getChildrenCountByParentId(hotLabelName.getId()));
		}
		return hotLabelNameList;
	}

	/**
	 * count(*) always returns one row, so a parent with no children gives 0 rather than an empty
	 * result.
	 */
	@Override
	public Integer getChildrenCountByParentId(Integer parentId) {

		String sql = "select count(*) from hot_lable_name where p_id=?";

		return jdbcTemplate.queryForObject(sql, Integer.class, new Object[] { parentId });
	}

}
