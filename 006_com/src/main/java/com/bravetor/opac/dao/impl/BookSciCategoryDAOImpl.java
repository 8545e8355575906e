/*
 * Reads a category tree from book_sci_category. It returns the children of a parent, each with a
 * count of its own children, and a cached map from normalised category name to description.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.BookSciCategoryDAO;
import com.bravetor.opac.domain.BookSciCategory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class BookSciCategoryDAOImpl implements BookSciCategoryDAO {


    @Autowired
    public JdbcTemplate jdbcTemplate;

    /**
     * Maps a category row to a BookSciCategory; getBookSciCategoryList fills in childrenCount
     * afterwards.
     */
    private static final class BookSciCategoryRowMapper implements RowMapper<BookSciCategory> {
        @Override
        public BookSciCategory mapRow(ResultSet rs, int rowNum)
                throws SQLException {
            BookSciCategory bookSciCategory = new BookSciCategory();
            bookSciCategory.setId(rs.getLong("id"));
            bookSciCategory.setParentId(rs.getLong("parentid"));
            bookSciCategory.setName(rs.getString("name"));
            bookSciCategory.setCategoryDesc(rs.getString("categorydesc"));
            bookSciCategory.setShowOrder(rs.getInt("showorder"));
            bookSciCategory.setLibcode(rs.getString("libcode"));
            return bookSciCategory;
        }
    }

    /**
     * Lists only categories of libcode '999', sorted by name.
     */
    private static final String QUERY_BY_PARENTID = "select * from book_sci_category where libcode='999' and parentid=? order by name";

    /**
     * The child count has no libcode filter, so it counts children of every libcode.
     */
    private static final String QUERY_COUNT_BY_PARENTID = "select count(*) as count from book_sci_category where parentid=?";

    private Integer getChildrenCountByParentId(Long parentId) {
        return jdbcTemplate.queryForObject(QUERY_COUNT_BY_PARENTID, Integer.class, new Object[]{parentId});
    }

    @Override
    public List<BookSciCategory> getBookSciCategoryList(Long parentId) {

        List<BookSciCategory> resultList = jdbcTemplate.query(QUERY_BY_PARENTID,
                new BookSciCategoryRowMapper(),
                new Object[]{parentId});
        // Runs one count query per returned category, so a parent with 20 children costs 21
        // queries in all.
        for (BookSciCategory bookSciCategory : resultList) {
            bookSciCategory.setChildrenCount(getChildrenCountByParentId(bookSciCategory.getId()));
        }
        return resultList;
    }

    private static final String QUERY_NAME_CATE_SQL = "select name, categorydesc from book_sci_category";

    private static final class NameCateRowCallbackHandler implements RowCallbackHandler {
        private Map<String, String> result;

        public NameCateRowCallbackHandler(Map<String, String> result) {
            this.result = result;
        }

        @Override
        public void processRow(ResultSet rs) throws SQLException {
            // Names are trimmed, lowercased and stripped of dots, so lookups ignore those
            // differences. For example, " TP3.1 " becomes "tp31", and a null name becomes the
            // empty key.
            String name = StringUtils.trimToEmpty(rs.getString("name")).toLowerCase().replaceAll("\\.", "");
            String desc = StringUtils.trimToEmpty(rs.getString("categorydesc"));
            // Names that normalise to the same key share one entry, and the last row read wins.
            // The query has no order by, so which row that is is not fixed.
            result.put(name, desc);
        }
    }

    /**
     * With no parameters, the cache keeps a single entry. The table is read on the first call, and
     * the cached map is returned for as long as that entry stays in bookSciName2DescMap.
     */
    @Override
    @Cacheable(value = "bookSciName2DescMap")
    public Map<String, String> getName2CategorydescMap() {
        Map<String, String> result = new HashMap<String, String>();
        jdbcTemplate.query(QUERY_NAME_CATE_SQL, new NameCateRowCallbackHandler(result));
        return result;
    }
}
