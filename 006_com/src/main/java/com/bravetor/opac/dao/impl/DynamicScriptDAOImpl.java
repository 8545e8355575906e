/*
 * Stores named scripts in the dynamic_script table, with the source held in a CLOB that is written
 * and read through the injected LobHandler. Inserts draw the id from a sequence. Inserts and
 * updates stamp last_updated with the script's own date, or the current time when it has none.
 * Lookups, updates and deletes key on script_name. insert, updateByScriptName, findByScriptName
 * and getScriptSourceByScriptName log database errors and return a fallback (null id, 0, null).
 * getLastUpdatedByScriptName, deleteByScriptName and existByScriptName let Spring's exceptions
 * reach the caller.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.DynamicScriptDAO;
import com.bravetor.opac.domain.DynamicScript;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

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

/**
 * 动态脚本实体DAO操作实现
 */
@Repository
public class DynamicScriptDAOImpl implements DynamicScriptDAO {

    private static final Logger log = LoggerFactory.getLogger(DynamicScriptDAOImpl.class);

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private LobHandler lobHandler;

    private static final String SCRIPT_TABLE_NAME     = "dynamic_script";

    private static final String INSERT_SQL = "insert into " + SCRIPT_TABLE_NAME + " (id, script_name, script_source, last_updated) values (?, ?, ?, ?)";

    private static final String UPDATE_SQL = "update " + SCRIPT_TABLE_NAME + " set script_source=?, last_updated=? where script_name=?";

    /**
     * Non-static inner class so it can reach the outer lobHandler; it reads only the script_source
     * column as a string.
     */
    private final class ScriptSourceRowMapper implements RowMapper<String> {
        @Override
        public String mapRow(ResultSet rs, int rowNum) throws SQLException {
            String scriptSource = lobHandler.getClobAsString(rs, "script_source");
            return scriptSource;
        }
    }

    private final class DynamicScriptRowMapper implements RowMapper<DynamicScript> {
        @Override
        public DynamicScript mapRow(ResultSet rs, int rowNum) throws SQLException {
            DynamicScript dynamicScript = new DynamicScript();
            // getLong returns 0 for a NULL id, and the value is then boxed, so the id set here is
            // never null.
            Long id = rs.getLong("id");
            String scriptName = rs.getString("script_name");
            String scriptSource = lobHandler.getClobAsString(rs, "script_source");
            Date lastUpdated = rs.getTimestamp("last_updated");

            dynamicScript.setId(id);
            dynamicScript.setScriptName(scriptName);
            dynamicScript.setScriptSource(scriptSource);
            dynamicScript.setLastUpdated(lastUpdated);
            return dynamicScript;
        }
    }

    @Override
    public DynamicScript insert(final DynamicScript dynamicScript) {
        try {
            // take the next id from the sequence
            Long id = jdbcTemplate.queryForObject("select dynamic_script_seq.nextval from dual", Long.class);
            dynamicScript.setId(id);
            // The callback supplies a LobCreator for writing the CLOB, runs the update after
            // setValues, and releases the LobCreator afterwards.
            jdbcTemplate.execute(INSERT_SQL, new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
                @Override
                protected void setValues(PreparedStatement ps, LobCreator lobCreator) throws SQLException, DataAccessException {
                    ps.setLong(1, dynamicScript.getId());
                    ps.setString(2, dynamicScript.getScriptName());
                    lobCreator.setClobAsString(ps, 3, dynamicScript.getScriptSource());

                    // A null lastUpdated falls back to the current time, so the timestamp
                    // parameter is never bound as null.
                    long time = dynamicScript.getLastUpdated() == null ? new Date().getTime() : dynamicScript.getLastUpdated().getTime();
                    ps.setTimestamp(4, new Timestamp(time));
                }
            });
        } catch (DataAccessException e) {
            log.error("insert DynamicScript error, scriptName: " + dynamicScript.getScriptName(), e);
            // Clearing the id is how callers tell a failed insert from a successful one.
            dynamicScript.setId(null);
        }
        return dynamicScript;
    }

    @Override
    public int updateByScriptName(final DynamicScript dynamicScript) {
        int count = 0;
        try {
        // execute returns the callback's update count, the number of rows with this script_name. A
        // result of 0 means nothing matched, or the update failed and was logged.
        count = jdbcTemplate.execute(UPDATE_SQL, new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
                @Override
                protected void setValues(PreparedStatement ps, LobCreator lobCreator) throws SQLException, DataAccessException {
                    lobCreator.setClobAsString(ps, 1, dynamicScript.getScriptSource());

                    long time = dynamicScript.getLastUpdated() == null ? new Date().getTime() : dynamicScript.getLastUpdated().getTime();
                    ps.setTimestamp(2, new Timestamp(time));

                    ps.setString(3, dynamicScript.getScriptName());
                }
            });
        } catch (DataAccessException e) {
            log.error("update DynamicScript error, scriptName: " + dynamicScript.getScriptName(), e);
        }
        return count;
    }

    @Override
    public DynamicScript findByScriptName(String scriptName) {
        DynamicScript dynamicScript = null;
        try {
            // Zero rows or more than one make queryForObject throw. That exception is caught and
            // logged, so both cases return null.
            dynamicScript = jdbcTemplate.queryForObject("select * from " + SCRIPT_TABLE_NAME + " where script_name=?",new DynamicScriptRowMapper(), new Object[]{scriptName});
        } catch (DataAccessException e) {
            log.error("get DynamicScript by scriptName error, scriptName: " + scriptName, e);
        }
        return dynamicScript;
     }

    @Override
    public String getScriptSourceByScriptName(String scriptName) {
        String scriptSource = null;
        try {
            // Reads only the CLOB column, which avoids mapping the other fields when just the
            // source is needed.
            scriptSource = jdbcTemplate.queryForObject("select script_source from " + SCRIPT_TABLE_NAME + " where script_name=?",
                    new ScriptSourceRowMapper(), new Object[]{scriptName});
        } catch (DataAccessException e) {
            log.error("fetch script_source error, scriptName: " + scriptName, e);
        }
        return scriptSource;
    }

    @Override
    public Date getLastUpdatedByScriptName(String scriptName) {
        // Unlike the finders above, an unknown name throws here instead of returning null.
        Date lastUpdated = jdbcTemplate.queryForObject("select last_updated from " + SCRIPT_TABLE_NAME + " where script_name=?",
                Timestamp.class, new Object[]{scriptName});
        return lastUpdated;
    }

    @Override
    public int deleteByScriptName(String scriptName) {
        // Returns the number of rows removed, which is 0 when the name is unknown.
        int count = jdbcTemplate.update("delete from " + SCRIPT_TABLE_NAME + " where script_name=?", new Object[]{scriptName});
        return count;
    }

    @Override
    public boolean existByScriptName(String scriptName) {
        // count(*) always yields one row, so queryForObject does not fail for an unknown name.
        int count = jdbcTemplate.queryForObject("select count(*) from " + SCRIPT_TABLE_NAME + " where script_name=?", Integer.class, new Object[]{scriptName});
        return count > 0;
    }
}
