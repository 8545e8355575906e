/*
 * Loads every row of `resource_link` in ascending `show_order` and maps each to a `ResourceLink`.
 * The result is cached under "resourceLinkList". A query failure is logged and returns null, and
 * that null is kept out of the cache.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.ResourceLinkDAO;
import com.bravetor.opac.domain.ResourceLink;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class ResourceLinkDAOImpl implements ResourceLinkDAO {

	private final Logger log = LoggerFactory.getLogger(this.getClass());
	
	@Autowired
	public JdbcTemplate jdbcTemplate;
	
	private static final String GET_ALL_SQL = "select * from resource_link order by show_order asc";
	
	private static final class ResourceLinkRowMapper implements RowMapper<ResourceLink> {

		@Override
		public ResourceLink mapRow(ResultSet rs, int rowNum) throws SQLException {
			ResourceLink resourceLink = new ResourceLink();
			// The `charset` column is stored as the link's encode charset.
			resourceLink.setEncodeCharset(rs.getString("charset"));
			resourceLink.setIsEncode(rs.getInt("is_encode"));
			resourceLink.setIsRemoveXG(rs.getInt("is_remove_xg"));
			resourceLink.setLinkDesc(rs.getString("link_desc"));
			// No image is read from the row, so the link image is always null here.
			resourceLink.setLinkImage(null);
			resourceLink.setLinkName(rs.getString("link_name"));
			resourceLink.setLinkUrl(rs.getString("link_url"));
			resourceLink.setRecno(rs.getLong("recno"));
			resourceLink.setSearchMod(rs.getInt("search_mod"));
			resourceLink.setShowImage(rs.getInt("show_image"));
			resourceLink.setShowOrder(rs.getInt("show_order"));
			
			return resourceLink;
		}
	}
	
	@Override
	@Cacheable(value = "resourceLinkList", unless = "#result == null")
	public List<ResourceLink> getResourceLinkList() {
		try {
			return jdbcTemplate.query(GET_ALL_SQL, new ResourceLinkRowMapper());
		} catch(Exception e) {
			// Only the exception's string form is logged, with no stack trace.
			log.error("Getting resource link error!\n"+e);
		}
		// Callers must handle null, which only occurs after a failure.
		return null;
	}

}
