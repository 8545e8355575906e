/*
 * Reads the system configuration from the sysconfig table and rewrites its license BLOB, using
 * Oracle rownum to pick a row. Reads go through a row mapper that copies each column, including
 * the inf_license bytes, onto a SysConfig, and the license write binds the byte array through the
 * injected LobHandler.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.SysConfigDAO;
import com.bravetor.opac.domain.SysConfig;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.stereotype.Repository;

@Repository
public class SysConfigDAOImpl implements SysConfigDAO{

	private final Logger log = LoggerFactory.getLogger(getClass());

    @Autowired
    public JdbcTemplate jdbcTemplate;

    /**
     * Supplies the LobCreator that binds the license bytes as a BLOB in updateLicense.
     */
    @Autowired
    public LobHandler lobHandler;

	private class SysConfigRowMapper implements RowMapper<SysConfig> {
        @Override
        public SysConfig mapRow(ResultSet rs, int rowNum) throws SQLException {
            SysConfig sysConfig = new SysConfig();
            sysConfig.setId(rs.getInt("id"));
            sysConfig.setBookcoverconfig(rs.getString("bookcoverconfig"));
            sysConfig.setIsprelend(rs.getString("isprelend"));
            sysConfig.setKeydes(rs.getString("keydes"));
            sysConfig.setKeyname(rs.getString("keyname"));
            sysConfig.setKeyvalue(rs.getString("keyvalue"));
            sysConfig.setPinyin(rs.getString("pinyin"));
            sysConfig.setPrelendlocal(rs.getString("prelendlocal"));
            sysConfig.setUsebarcoderule(rs.getString("usebarcoderule"));
            // The license column is read as raw bytes rather than as a string.
            sysConfig.setLicense(rs.getBytes("inf_license"));

            return sysConfig;
        }
    }

	@Override
	public SysConfig get(Integer id) {
		SysConfig sysConfig = null;
		try {
			// An id of 0 takes whichever row Oracle returns first, since the query has no
			// ordering; any other id selects that exact row.
			if (id == 0) {
				sysConfig = jdbcTemplate.queryForObject("select * from sysconfig where rownum=1", new SysConfigRowMapper());
			}else{
				sysConfig = jdbcTemplate.queryForObject("select * from sysconfig where id=?", new Object[]{id}, new SysConfigRowMapper());
			}
		} catch (Exception e) {
			// Any failure, including no matching row or more than one, is logged and leaves the
			// result null.
			log.error("Getting sysconfig by id("+id+"). error:"+e.getMessage());
		}
		return sysConfig;
	}

	@Override
	public void updateLicense(final byte[] bs){
		// rownum=1 limits the update to one row; exceptions from execute reach the caller.
		jdbcTemplate.execute("update sysconfig set inf_license=? where rownum=1",
								new AbstractLobCreatingPreparedStatementCallback(lobHandler){
							@Override
							protected void setValues(PreparedStatement ps, LobCreator lobCreator) throws SQLException, DataAccessException {
								// The bytes bind to placeholder 1; the callback base class creates
								// the LobCreator and closes it after the statement runs.
								lobCreator.setBlobAsBytes(ps, 1, bs);
							}
		});
	}
}
