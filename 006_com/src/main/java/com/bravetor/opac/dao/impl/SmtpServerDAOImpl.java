/*
 * Loads SMTP server settings from a single row of the smtpserver table with JdbcTemplate and maps
 * its columns onto an SmtpServer.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.SmtpServerDAO;
import com.bravetor.opac.domain.SmtpServer;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class SmtpServerDAOImpl implements SmtpServerDAO {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public SmtpServer getSmtpServer() {
		SmtpServer smtpServer = null;
		try{
			// rownum < 2 limits the result to one row, so queryForObject cannot fail on several
			// rows.
			String sql = "select * from smtpserver where rownum < 2";
			smtpServer = jdbcTemplate.queryForObject(sql,new SmtpServerRowMapper());
		}catch (Exception e){
			e.printStackTrace();
		}
		return smtpServer;
	}

	private static final class SmtpServerRowMapper implements RowMapper<SmtpServer> {

		@Override
		public SmtpServer mapRow(ResultSet rs, int rowNum) throws SQLException {
			SmtpServer smtpServer = new SmtpServer();
			// getInt gives 0 when auth or defvalue is SQL NULL.
			smtpServer.setAuth(rs.getInt("auth"));
			smtpServer.setDefValue(rs.getInt("defvalue"));
			smtpServer.setDescription(rs.getString("description"));
			smtpServer.setPassword(rs.getString("password"));
			smtpServer.setPop3Server(rs.getString("pop3Server"));
			smtpServer.setSendPort(rs.getString("sendport"));
			smtpServer.setSmtpServer(rs.getString("smtpServer"));
			smtpServer.setUserid(rs.getString("userid"));
			return smtpServer;
		}

	}
}
