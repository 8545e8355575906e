/*
 * Stores and reads saved search lists in `search_result_list`, each owned by a reader id and
 * optionally marked public. The list queries count matching rows first and call `paginator.init`
 * with that count. They then fetch one page by numbering the rows in newest-first order and
 * keeping the `rownum` range `startIndex+1` through `endIndex`. Insert, update and delete report
 * success as at least one affected row.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.SearchResultListDAO;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.SearchResultList;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class SearchResultListDAOImpl implements SearchResultListDAO {

	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * The `rownum` alias is taken after the inner sort, and `between` is inclusive and 1-based.
	 */
	private static final String QUERY_ALL_BY_RDID = "select * from (select s.*,rownum as rw from (select * from search_result_list where rdid=? order by create_time desc) s) where rw between ? and ?";
	private static final String QUERY_BY_ID = "select id, title, search_url, create_time, description, is_public, rdid from search_result_list where id=?";
	/**
	 * The id comes from `search_result_list_seq`, and `create_time` is not supplied by this
	 * insert.
	 */
	private static final String INSERT_SQL = "insert into search_result_list(id, title, search_url, description, is_public, rdid) values (search_result_list_seq.nextval, ?, ?, ?, ?, ?)";
	/**
	 * Only title, description and the public flag can change; `search_url` and `rdid` stay as
	 * stored.
	 */
	private static final String UPDATE_BY_ID_SQL = "update search_result_list set title=?, description=?, is_public=? where id=?";
	private static final String DELETE_BY_ID_SQL = "delete from search_result_list where id=?";
	
	private static final class SearchResultListRowMapper implements RowMapper<SearchResultList> {

		@Override
		public SearchResultList mapRow(ResultSet rs, int rowNum) throws SQLException {
			SearchResultList searchResultList = new SearchResultList();
			searchResultList.setId(rs.getLong("id"));
			searchResultList.setTitle(rs.getString("title"));
			searchResultList.setSearchURL(rs.getString("search_url"));
			searchResultList.setCreateTime(rs.getTimestamp("create_time"));
			searchResultList.setDescription(rs.getString("description"));
			searchResultList.setIsPublic(rs.getInt("is_public"));
			searchResultList.setRdid(rs.getString("rdid"));
			return searchResultList;
		}
	}
	
	@Override
	public List<SearchResultList> getSearchResultListListByRdid(String rdid, Paginator paginator) {
		// With no paginator, all of the reader's lists are returned unpaged.
		if(paginator == null) {
			return jdbcTemplate.query("select * from search_result_list where rdid=? order by create_time desc ", new SearchResultListRowMapper(), rdid);
		} else {
			int count = jdbcTemplate.queryForObject("select count(*) from search_result_list where rdid=?", Integer.class, rdid);
			paginator.init(count);
			// One is added to the start index because `rownum` starts at 1 and `between` is
			// inclusive. For example, start 10 and end 20 give rows 11 through 20.
			return jdbcTemplate.query(QUERY_ALL_BY_RDID, new SearchResultListRowMapper(), rdid, paginator.getStartIndex()+1, paginator.getEndIndex());
		}
	}

	@Override
	public SearchResultList getSearchResultListById(Long id) {
		// Spring's `queryForObject` throws `EmptyResultDataAccessException` when no row has this
		// id, rather than returning null.
		return jdbcTemplate.queryForObject(QUERY_BY_ID, new SearchResultListRowMapper(), id);
	}

	@Override
	public boolean saveSearchResultList(SearchResultList searchResultList) {
		int count = jdbcTemplate.update(INSERT_SQL, searchResultList.getTitle(), searchResultList.getSearchURL(), searchResultList.getDescription(), searchResultList.getIsPublic(), searchResultList.getRdid());
		return count > 0;
	}

	@Override
	public boolean updateSearchResultList(SearchResultList searchResultList) {
		int count = jdbcTemplate.update(UPDATE_BY_ID_SQL, searchResultList.getTitle(), searchResultList.getDescription(), searchResultList.getIsPublic(), searchResultList.getId());
		return count > 0;
	}

	@Override
	public boolean deleteSearchResultListById(Long id) {
		// Returns false when no row has this id.
		int count = jdbcTemplate.update(DELETE_BY_ID_SQL, id);
		return count > 0;
	}

	@Override
	public List<SearchResultList> getPublicResultList(Paginator paginator) {
		// Unlike the per-reader method, this one needs a non-null paginator, since it calls `init`
		// directly.
		int count = jdbcTemplate.queryForObject("select count(*) from search_result_list where is_public=1", Integer.class);
		paginator.init(count);
		String sql = "select * from (select s.*,rownum as rw from (select * from search_result_list where is_public=1 order by create_time desc) s) where rw between ? and ?";
		return jdbcTemplate.query(sql, new SearchResultListRowMapper(), paginator.getStartIndex()+1, paginator.getEndIndex());
	}
}
