/*
 * Reads book types from p_booktype through Spring's JdbcTemplate, turning each row into a Booktype
 * with one shared row mapper. It offers the full list ordered by type number, a single type by
 * number, and a number-to-name map that Spring caches under booktypeMap.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.BooktypeDAO;
import com.bravetor.opac.domain.Booktype;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class BooktypeDAOImpl implements BooktypeDAO {

	@Autowired
	public JdbcTemplate jdbcTemplate;
	
	private static final String QUERY_ALL_SQL = "select typeno, typename from p_booktype order by typeno asc";
	
	
	/**
	 * Maps only the typeno and typename columns, so every query that uses it must select both
	 * under these names.
	 */
	private static final class BooktypeRowMapper implements RowMapper<Booktype> {

		public Booktype mapRow(ResultSet rs, int rowNum) throws SQLException {
			Booktype booktype = new Booktype();
			booktype.setTypeNo(rs.getInt("typeno"));
			booktype.setTypeName(rs.getString("typename"));
			
			return booktype;
		}
		
	}
	
	public List<Booktype> getBooktypeList() {
		return this.jdbcTemplate.query(QUERY_ALL_SQL, new BooktypeRowMapper());
	}

	/**
	 * queryForObject needs exactly one row, so an unknown typeNo raises
	 * EmptyResultDataAccessException rather than returning null.
	 */
	public Booktype getBooktypeByTypeNo(Integer typeNo) {
		String sql = "select typeno,typename from p_booktype where typeno=?";
		return this.jdbcTemplate.queryForObject(sql,new Object[]{typeNo}, new BooktypeRowMapper());
	}
	
	/**
	 * After the first call through the Spring proxy the map comes from the cache, so later edits
	 * to p_booktype go unseen while the entry stays there. A repeated typeno keeps the name of the
	 * last row read.
	 */
	@Cacheable("booktypeMap")
	public Map<Integer, String> getBooktypeMapWithCache() {
		String getBooktypeListSql = "select typeno,typename from p_booktype";
		List<Booktype> booktypeList = this.jdbcTemplate.query(getBooktypeListSql, new BooktypeRowMapper());
		Map<Integer,String> booktypeMaps = new HashMap<Integer,String>();
		for (Booktype booktype : booktypeList) {
			booktypeMaps.put(booktype.getTypeNo(), booktype.getTypeName());
		}
		return booktypeMaps;
	}
	
}
