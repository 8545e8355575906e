/*
 * Loads a single activity row by id from INTEGRAL_ACT_SPECIAL through Spring's JdbcTemplate. It
 * maps name to the title and the start date to a yyyy-MM-dd string.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.ActionDAO;
import com.bravetor.opac.domain.Action;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class ActionDAOImpl implements ActionDAO {

	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	@Override
	public Action getAction(Long id) {
		Action action = null;
		String QUERY_SPECIAL="select id,name,act_start_time,action_site from INTEGRAL_ACT_SPECIAL where id=?";
		try {
			Object[] args={id};
			action=jdbcTemplate.queryForObject(QUERY_SPECIAL,args,new ActionRowMapper());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return action;
	}
	
	private final class ActionRowMapper implements RowMapper<Action>{
		@Override
		public Action mapRow(ResultSet rs, int rowNum) throws SQLException {
			Action action = new Action();
			action.setId(rs.getString("id"));
			action.setTitle(rs.getString("name"));
			java.sql.Date act_start_time = rs.getDate("act_start_time");
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			// A null start date yields a null string instead of reaching format, which would throw
			// on null.
			String act_time=act_start_time==null?null:sdf.format(act_start_time);
			action.setAct_start_time(act_time);
			action.setAction_site(rs.getString("action_site"));
			return action;
		}
	}

}
