/*
 * Reads and updates rows of the opac_navigator table through Spring's JdbcTemplate. Both read
 * methods turn each row into a Menu with the inner row mapper. Both update methods go through one
 * helper that sets the status column for every row whose id or parent_id is in a comma-separated
 * list, with each value bound as a parameter.
 */
package com.bravetor.opac.dao.impl.navigator;

import com.bravetor.opac.dao.navigator.OpacNavigatorDAO;
import com.bravetor.opac.domain.navigator.Menu;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class OpacNavigatorDAOImpl implements OpacNavigatorDAO {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public List<Menu> getNavigatorListByParentId(Integer parentId) {
		String sql = "select * from opac_navigator where parent_id=?";
		// Returns an empty list when no row has this parent id. A null parentId binds SQL NULL,
		// and parent_id=NULL matches no row.
		return jdbcTemplate.query(sql, new NavigatorMapper(), new Object[] { parentId });
	}

	@Override
	public void updateNavigatorById(String ids, int state) {
		updateStatusWhereIn("id", ids, state);
	}

	@Override
	public void updateNavigatorByParentId(String parentIds, int state) {
		updateStatusWhereIn("parent_id", parentIds, state);
	}

	// Binds each comma-separated value as its own parameter instead of splicing it into the SQL
	private void updateStatusWhereIn(String column, String values, int state) {
		// A null list updates nothing. An empty string still splits into one empty value and so
		// yields one placeholder.
		if (values == null) {
			return;
		}
		String[] parts = values.split(",");
		StringBuilder placeholders = new StringBuilder();
		// Slot 0 holds the new status for the SET placeholder, so the list values start at index
		// 1, in the same order as their placeholders. For example, ids "3, 7" give placeholders
		// "?,?" and args [state, "3", "7"] after trimming.
		Object[] args = new Object[parts.length + 1];
		args[0] = state;
		for (int i = 0; i < parts.length; i++) {
			placeholders.append(i == 0 ? "?" : ",?");
			args[i + 1] = parts[i].trim();
		}
		// Only the column name is spliced into the SQL text, and the callers here pass just the
		// fixed names id and parent_id.
		jdbcTemplate.update("update opac_navigator set status=? where " + column + " in(" + placeholders + ")",
				args);
	}

	@Override
	public List<Menu> getNavigatorList() {
		return jdbcTemplate.query("select * from opac_navigator", new NavigatorMapper());
	}

	private final class NavigatorMapper implements RowMapper<Menu> {
		@Override
		public Menu mapRow(ResultSet rs, int rowNum) throws SQLException {
			Menu menu = new Menu();
			menu.setId(rs.getInt("id"));
			menu.setParenetId(rs.getInt("parent_id"));
			menu.setKey(rs.getString("key"));
			menu.setName(rs.getString("name"));
			menu.setLink(rs.getString("link"));
			// A status of 1 maps to shown, and any other value, including a SQL NULL read as 0,
			// maps to hidden.
			menu.setShow(rs.getInt("status") == 1);
			menu.setShowOrder(rs.getInt("show_order"));
			menu.setCreateTime(rs.getTimestamp("create_time"));
			menu.setLastModifiedTime(rs.getTimestamp("last_modified_time"));
			return menu;
		}
	}
}
