/*
 * Loads the book classes linked to one hot label, one HotLabelCategory per HOT_LABEL_CATEGORY row
 * matching the given label id.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.HotLabelCategoryDAO;
import com.bravetor.opac.domain.HotLabelCategory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class HotLabelCategoryDAOImpl implements HotLabelCategoryDAO {

	@Autowired
	public JdbcTemplate jdbcTemplate;

	/**
	 * Maps only HOT_LABEL_ID and BOOK_CLASS, even though the query selects every column.
	 */
	private static final class HotLabelCategoryRowMapper implements RowMapper<HotLabelCategory> {
		@Override
		public HotLabelCategory mapRow(ResultSet rs, int rowNum) throws SQLException {
			HotLabelCategory hotLabelCategory = new HotLabelCategory();
			hotLabelCategory.setHotLabelId(rs.getInt("HOT_LABEL_ID"));
			hotLabelCategory.setBookClass(rs.getString("BOOK_CLASS"));
			return hotLabelCategory;
		}
	}

	@Override
	public List<HotLabelCategory> getHotLabelCategoryListByHotLabelId(Integer hotLabelId) {
		String sql = "select * from HOT_LABEL_CATEGORY where HOT_LABEL_ID=?";

		// Returns an empty list when the label has no rows.
		return jdbcTemplate.query(sql, new HotLabelCategoryRowMapper(), new Object[] { hotLabelId });
	}

}
