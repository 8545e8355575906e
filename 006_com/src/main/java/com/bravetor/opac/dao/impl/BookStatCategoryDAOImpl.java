/*
 * Reads statistics categories from book_stat_category. It prefers descriptions translated through
 * language_key_value for the requested language, and falls back to the table's own categorydesc
 * when the translated query fails or finds nothing. getBookStatCategoryList returns one level of
 * the tree under a parent, each entry with its child count. getName2CategorydescMap returns a
 * lowercase-name to description map, cached per language.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.BookStatCategoryDAO;
import com.bravetor.opac.domain.BookStatCategory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class BookStatCategoryDAOImpl implements BookStatCategoryDAO {

	private final Logger log = LoggerFactory.getLogger(getClass());

	@Autowired
	public JdbcTemplate jdbcTemplate;

	/**
	 * Untranslated fallback for the list, limited to libcode '999' like the translated query. The
	 * count query below counts children in every libcode.
	 */
	private static final String QUERY_BY_PARENTID = "select * from book_stat_category where libcode='999' and parentid=? order by name";

	private static final String QUERY_COUNT_BY_PARENTID = "select count(*) as count from book_stat_category where parentid=?";
	private static final String QUERY_NAME_CATE_SQL = "select name, categorydesc from book_stat_category";

	private static final class BookStatCategoryRowMapper implements RowMapper<BookStatCategory> {
		@Override
		public BookStatCategory mapRow(ResultSet rs, int rowNum) throws SQLException {
			BookStatCategory bookStatCategory = new BookStatCategory();
			bookStatCategory.setId(rs.getLong("id"));
			bookStatCategory.setParentId(rs.getLong("parentid"));
			bookStatCategory.setName(rs.getString("name"));
			bookStatCategory.setCategoryDesc(rs.getString("categorydesc"));
			bookStatCategory.setShowOrder(rs.getInt("showorder"));
			bookStatCategory.setLibcode(rs.getString("libcode"));
			return bookStatCategory;
		}
	}

	private Integer getChildrenCountByParentId(Long parentId) {
		return (Integer) jdbcTemplate.queryForObject(QUERY_COUNT_BY_PARENTID, Integer.class, parentId);
	}

	@Override
	public List<BookStatCategory> getBookStatCategoryList(Long parentId, String language) {
		// Starting from an empty list means a failed translated query falls through to the
		// untranslated one instead of leaving null.
		List<BookStatCategory> resultList = new ArrayList<BookStatCategory>();
		try {
			resultList = jdbcTemplate
					.query("select c.id,c.parentid,c.name,l.value as categorydesc,c.showorder,c.libcode "
							+ "from book_stat_category c,language_key_value l "
							+ "where c.libcode='999' and c.parentid=? and c.categorydesc_language=l.key and "
							+ "l.language=?" + "order by c.name", new BookStatCategoryRowMapper(), parentId, language);

		} catch (Exception e) {
			log.error("Can't not get book stat categories." + e.getMessage());
		}

		// Also reached when the language has no translation rows for this parent; the plain
		// categorydesc values are then returned.
		if (resultList.size() == 0) {
			resultList = jdbcTemplate.query(QUERY_BY_PARENTID, new BookStatCategoryRowMapper(), parentId);
		}

		for (BookStatCategory bookStatCategory : resultList) {
			// Runs one count query per returned category.
			bookStatCategory.setChildrenCount(getChildrenCountByParentId(bookStatCategory.getId()));
		}

		return resultList;
	}

	/**
	 * Fills the caller's map. Keys are trimmed, lowercased names, so names that differ only in
	 * case or spacing collapse into one key, and the last row read wins.
	 */
	private static final class NameCateRowCallbackHandler implements RowCallbackHandler {
		private Map<String, String> result;

		public NameCateRowCallbackHandler(Map<String, String> result) {
			this.result = result;
		}

		@Override
		public void processRow(ResultSet rs) throws SQLException {
			String name = StringUtils.trimToEmpty(rs.getString("name")).toLowerCase();
			String desc = StringUtils.trimToEmpty(rs.getString("categorydesc"));
			result.put(name, desc);
		}
	}

	/**
	 * Cached per language; a fallback map built for a language without translations is cached as
	 * well.
	 */
	@Override
	@Cacheable(value = "bookStatName2DescMap", key = "'getName2CategorydescMap' + #language")
	public Map<String, String> getName2CategorydescMap(String language) {
		Map<String, String> result = new HashMap<String, String>();
		try {
			jdbcTemplate.query(
					"select c.name,l.value as categorydesc "
							+ "from book_stat_category c,language_key_value l "
							+ "where c.categorydesc_language=l.key and l.language=?",
					new NameCateRowCallbackHandler(result), language);
		} catch (Exception e) {
			log.error("Can't not get name-category maps." + e.getMessage());
		}

		// Fallback over every row with its own categorydesc, whatever the libcode or language.
		if (result.size() == 0) {
			jdbcTemplate.query(QUERY_NAME_CATE_SQL, new NameCateRowCallbackHandler(result));
		}

		return result;
	}

}
