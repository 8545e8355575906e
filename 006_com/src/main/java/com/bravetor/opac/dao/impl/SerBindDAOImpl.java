/*
 * Fetches the bound-volume records for one book from `ser_bind`. Only rows with `bindstat=1` are
 * read, and each is mapped to a `SerBind` with barcode, library, location, circulation type, call
 * number and volume info.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.SerBindDAO;
import com.bravetor.opac.domain.SerBind;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class SerBindDAOImpl implements SerBindDAO {

	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * Results are ordered by `libcode` and then `local`. Only the six columns the mapper reads are
	 * selected.
	 */
	private static final String QUERY_BY_BOOKRECNO = "select barcode,libcode,local,cirtype,callno,volinfo from ser_bind where bindstat=1 and bookrecno=? order by libcode asc, local asc";

	private static final class SerBindRowMapper implements RowMapper<SerBind> {

		@Override
		public SerBind mapRow(ResultSet rs, int rowNum) throws SQLException {
			SerBind serBind = new SerBind();
			serBind.setBarcode(rs.getString("barcode"));
			serBind.setLibcode(rs.getString("libcode"));
			serBind.setLocal(rs.getString("local"));
			serBind.setCirtype(rs.getString("cirtype"));
			serBind.setCallno(rs.getString("callno"));
			serBind.setVolinfo(rs.getString("volinfo"));
			
			return serBind;
		}
	}
	
	@Override
	public List<SerBind> getSerBindListByBookrecno(Long bookrecno) {
		// Returns an empty list when the book has no bound volumes with `bindstat=1`.
		return jdbcTemplate.query(QUERY_BY_BOOKRECNO, new SerBindRowMapper(), bookrecno);
	}
}
