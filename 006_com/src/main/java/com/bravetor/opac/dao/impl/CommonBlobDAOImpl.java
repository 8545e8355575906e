/*
 * Fetches single binary columns (a cover, a book type icon, a resource link image) by key, reading
 * them through a LobHandler, and checks which record numbers have a cover row. Each fetch is
 * cached per key by Spring and returns the first matching row's bytes, or null when nothing
 * matches.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.CommonBlobDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.stereotype.Repository;

@Repository
public class CommonBlobDAOImpl implements CommonBlobDAO {

    @Autowired
    private LobHandler lobHandler;
    @Autowired
    public JdbcTemplate jdbcTemplate;

    private static final String QUERY_BSCOVER_BLOB_BY_BOOKRECNO = "select cover from b_s_cover where bookrecno=?";
    private static final String QUERY_BOOKTYPE_BLOB_BY_TYPENO = "select icon from p_booktype where typeno=?";
    private static final String QUERY_RESOURCE_BLOB_BY_RECNO = "select link_image from resource_link where recno=?";

    /**
     * Not static because it uses the outer lobHandler. It reads column 1, so it fits only queries
     * that select a single BLOB column.
     */
    private class ByteRowMapper implements RowMapper<byte[]> {

        public byte[] mapRow(ResultSet rs, int rownum) throws SQLException {
            return lobHandler.getBlobAsBytes(rs, 1);
        }
    }

    /**
     * query is used rather than queryForObject, so a missing row gives an empty list and thus null
     * instead of an exception; any rows past the first are ignored.
     */
    @Cacheable("bsCoverBlob")
    public byte[] getBSCoverByBookrecno(Long bookrecno) {
        List<byte[]> result = this.jdbcTemplate.query(QUERY_BSCOVER_BLOB_BY_BOOKRECNO, new ByteRowMapper(), new Object[]{bookrecno});
        return result.size() > 0 ? (byte[]) result.get(0) : null;
    }

    @Cacheable("booktypeIconBlob")
    public byte[] getBooktypeIconByTypeno(Integer typeNo) {
        List<byte[]> result = this.jdbcTemplate.query(QUERY_BOOKTYPE_BLOB_BY_TYPENO, new ByteRowMapper(), new Object[]{typeNo});
        return result.size() > 0 ? (byte[]) result.get(0) : null;
    }

    @Cacheable("resourceLinkIconBlob")
    public byte[] getResourceLinkIconByRecno(Long recno) {
        List<byte[]> result = this.jdbcTemplate.query(QUERY_RESOURCE_BLOB_BY_RECNO, new ByteRowMapper(), new Object[]{recno});
        return result.size() > 0 ? (byte[]) result.get(0) : null;
    }

	/**
	 * Takes a comma-separated list such as "bk12,34", strips every "bk" from each piece, and runs
	 * one count query per number. Here it checks 12 and 34, keeping each only if b_s_cover has a
	 * row for it. The output keeps input order and keeps duplicates. An empty or non-numeric piece
	 * makes Long.valueOf throw NumberFormatException.
	 */
	public List<Long> getExistsBookrecnoList(String bookrecnos) {
		String[] bookrecnoArray = bookrecnos.split(",");
		List<Long> bookrecnoList = new ArrayList<Long>();
		for (String bookrecno : bookrecnoArray) {
			if(bookrecno.contains("bk")) {
				bookrecno = bookrecno.replace("bk", "");
			}
			
			if(jdbcTemplate.queryForObject("select count(*) from b_s_cover where bookrecno=?", Integer.class, Long.valueOf(bookrecno)) >0) {
				bookrecnoList.add(Long.valueOf(bookrecno));
			}
		}
		
		return bookrecnoList;
	}
  
  
   
}
