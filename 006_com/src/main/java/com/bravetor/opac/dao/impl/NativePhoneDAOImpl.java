/*
 * Checks whether a phone number is listed in the native_phone table.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.NativePhoneDAO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class NativePhoneDAOImpl implements NativePhoneDAO {
	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public boolean isExist(String phone) {
		// Returns true for one or more matching rows, so duplicate entries make no difference.
		int count = jdbcTemplate.queryForObject("select count(*) from native_phone where phone=?", new Object[]{phone} ,Integer.class);
		return count > 0;
	}

	
}
