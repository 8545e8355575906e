/*
 * Reads the book_dw_category tree through JdbcTemplate and maps each row to BookDwCategory. Child
 * lookups, by parent id or by parent name, are limited to libcode 999 and sorted by name. Lookups
 * by parent id also attach each child's own child count, using one extra count query per row. The
 * full list, ordered by showorder, and a map from normalised name to description cover every
 * libcode.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.BookDwCategoryDAO;
import com.bravetor.opac.domain.BookDwCategory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class BookDwCategoryDAOImpl implements BookDwCategoryDAO{

	@Autowired
	public JdbcTemplate jdbcTemplate;
	
	private static final String QUERY_BY_PARENTID =
			"select * from book_dw_category where libcode='999' and parentid=? order by name";
	/**
	 * The subquery must return at most one id. If several categories with libcode 999 share the
	 * name, the database rejects the = comparison.
	 */
	private static final String QUERY_BY_NAME = 
	"select c1.* from book_dw_category c1 where c1.libcode='999' and c1.parentid=(select c2.id from book_dw_category c2 where c2.libcode='999' and c2.name=?) order by c1.name";
	
	/**
	 * Unlike the listing queries, this count is not limited to libcode 999.
	 */
	private static final String QUERY_COUNT_BY_PARENTID =
			"select count(*) as count from book_dw_category where parentid=?";
	
	private static final String QUERY_ALL_CATEGORY_SQL =
			"select * from book_dw_category order by showorder";
	
	private static final String QUERY_NAME_CATE_SQL =
			"select name, categorydesc from book_dw_category";

	private static final class BookDwCategoryRowMapper implements RowMapper<BookDwCategory> {

		@Override
		public BookDwCategory mapRow(ResultSet rs, int rowNum) throws SQLException {
			BookDwCategory bookDwCategory = new BookDwCategory();
			bookDwCategory.setId(rs.getLong("id"));
			bookDwCategory.setParentId(rs.getLong("parentid"));
			bookDwCategory.setName(rs.getString("name"));
			bookDwCategory.setCategoryDesc(rs.getString("categorydesc"));
			bookDwCategory.setShowOrder(rs.getInt("showorder"));
			bookDwCategory.setLibcode(rs.getString("libcode"));
			return bookDwCategory;
		}
		
	}
	
	private Integer getChildrenCountByParentId(Long parentId) {
		return jdbcTemplate.queryForObject(QUERY_COUNT_BY_PARENTID, Integer.class, parentId);
	}
	
	@Override
	public List<BookDwCategory> getBookDwCategoryList(Long parentId) {
		List<BookDwCategory> resultList = jdbcTemplate.query(
				QUERY_BY_PARENTID, 
				new BookDwCategoryRowMapper(),
				parentId);
		// One count query runs for each returned category, so a list of n children costs n+1
		// queries.
		if(resultList != null && resultList.size() > 0) {
			for(BookDwCategory bookDwCategory:resultList) {
				bookDwCategory.setChildrenCount(this.getChildrenCountByParentId(bookDwCategory.getId()));
			}
		}
		return resultList;
	}
	
	@Override
	public List<BookDwCategory> getBookDwCategoryListByParentName(String name) {
		List<BookDwCategory> resultList = jdbcTemplate.query(
				QUERY_BY_NAME, 
				new BookDwCategoryRowMapper(),
				name);
		return resultList;
	}
	
	@Override
	public List<BookDwCategory> getAllDwCategory() {
		List<BookDwCategory> resultList = jdbcTemplate.query(
				QUERY_ALL_CATEGORY_SQL, 
				new BookDwCategoryRowMapper()
				);
		return resultList;
	}
	private static final class NameCateRowCallbackHandler implements RowCallbackHandler {
		private Map<String, String> result;
		public NameCateRowCallbackHandler(Map<String, String> result) {
			this.result = result;
		}

		@Override
		public void processRow(ResultSet rs) throws SQLException {
			// Names are trimmed, lower-cased and stripped of dots, so " A.B " is stored under key
			// ab. A null name becomes the empty key. When two names normalise alike, the
			// description from the last row read is kept.
			String name = StringUtils.trimToEmpty(rs.getString("name")).toLowerCase().replaceAll("\\.", "");
			String desc = StringUtils.trimToEmpty(rs.getString("categorydesc"));
			result.put(name, desc);
		}
	}
	@Override
	public Map<String, String> getName2CategorydescMap() {
		Map<String, String> result = new HashMap<String, String>();

		jdbcTemplate.query(QUERY_NAME_CATE_SQL,new NameCateRowCallbackHandler(result));
		return result;
	}
}
