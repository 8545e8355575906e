/*
 * Checks whether a migrant worker registration with the given name and ID number already exists.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.MigrantDAO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * @Description: (异地务工人员登记)
 */
@Repository
public class MigrantDAOImpl implements MigrantDAO {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public boolean isExitMigrant(String name, String idNumber) {
		String sql = "select count(*) from MIGRANT_WORKER where name=? and idnumber=?";
		int result = jdbcTemplate.queryForObject(sql, new Object[] { name, idNumber },Integer.class);
		// The count is never negative, so any non-zero count means at least one matching
		// registration.
		return result==0?false:true;
	}
}
