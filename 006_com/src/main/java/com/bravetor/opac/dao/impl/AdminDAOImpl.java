/*
 * Looks up an operator by login id among rows whose loginopac flag is 1, and maps that row to an
 * Admin.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.AdminDAO;
import com.bravetor.opac.domain.Admin;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class AdminDAOImpl implements AdminDAO {

	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * Reads only the loginid, name, passwd and libcode columns, so other columns from select * are
	 * ignored. passwd is copied as stored.
	 */
	private class OperatorRowMapper implements RowMapper<Admin> {

		@Override
		public Admin mapRow(ResultSet rs, int rownum) throws SQLException {
			Admin operator = new Admin();
			operator.setLoginId(rs.getString("loginid"));
			operator.setName(rs.getString("name"));
			operator.setPassword(rs.getString("passwd"));
			operator.setLibcode(rs.getString("libcode"));
			return operator;
		}
		
	}

	@Override
	public Admin getAdminById(String username) {
		// Returned as null when no row or more than one row matches; any other exception is
		// passed on to the caller.
		Admin operator = null;
		String sql = "select * from p_operator where loginid=? and loginopac=1";
		try {
			operator = jdbcTemplate.queryForObject(sql, new Object[]{username}, new OperatorRowMapper());
		} catch (IncorrectResultSizeDataAccessException e) {
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrowing keeps non-size failures visible to the caller. catch (Exception) may
			// rethrow here because only unchecked exceptions can reach it from queryForObject.
			throw e;
		}
		return operator;
	}
	
}
