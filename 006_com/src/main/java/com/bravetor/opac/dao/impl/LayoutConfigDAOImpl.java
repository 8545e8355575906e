/*
 * Stores one page-layout configuration per rdid in OPAC_CONFIG. The layout text is a CLOB written
 * and read through the injected LobHandler. Add, update, delete and existence checks are separate
 * calls, so the caller decides whether to add or update, for example after checkIfExist. Each
 * boolean result is true only when exactly one row was affected or found.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.LayoutConfigDAO;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.core.support.AbstractLobStreamingResultSetExtractor;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.stereotype.Repository;

@Repository
public class LayoutConfigDAOImpl implements LayoutConfigDAO {

	@Autowired
	private LobHandler lobHandler;

	@Autowired
	public JdbcTemplate jdbcTemplate;

	/**
	 * The id comes from opac_config_seq, and the layout string is bound as a CLOB by the
	 * LobCreator, not as a plain string.
	 */
	@Override
	public boolean addLayoutConfig(final String rdid, final String layoutConfigStr) {

		int count = jdbcTemplate.execute(
				"insert into OPAC_CONFIG(id,rdid,layout_config) values(opac_config_seq.NEXTVAL,?,?)",
				new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
					@Override
					protected void setValues(final PreparedStatement pstat, final LobCreator lobCreator)
							throws SQLException, DataAccessException {
						pstat.setString(1, rdid);
						lobCreator.setClobAsString(pstat, 2, layoutConfigStr);
					}
				});

		// The callback returns the update count of the insert, so true means one row was written.
		return count == 1;
	}

	/**
	 * Results go into the caller's list rather than a return value. The extractor streams only the
	 * first row: no row makes it throw EmptyResultDataAccessException, and a second row makes it
	 * throw IncorrectResultSizeDataAccessException after the first CLOB was already added. Both
	 * are swallowed, so an empty list means no configuration, and a duplicated rdid still yields
	 * one entry.
	 */
	@Override
	public void getLayoutConfig(final String rdid, final List<String> layouConfigList) {
		try {
			jdbcTemplate.query("select layout_config from OPAC_CONFIG where rdid=?",
					new AbstractLobStreamingResultSetExtractor() {

						@Override
						protected void streamData(ResultSet rs) throws SQLException, IOException, DataAccessException {
							layouConfigList.add(lobHandler.getClobAsString(rs, 1));
						}
					}, new Object[] { rdid });

		} catch (EmptyResultDataAccessException e) {
		} catch (IncorrectResultSizeDataAccessException e) {
		}

	}

	/**
	 * Only exactly one row counts as existing. Two rows for the same rdid return false.
	 */
	@Override
	public boolean checkIfExist(String rdid) {

		int count = jdbcTemplate.queryForObject("select count(*) from OPAC_CONFIG where rdid=?", new Object[] { rdid },
				Integer.class);
		return count == 1;
	}

	@Override
	public boolean deleteLayoutConfig(String rdid) {

		// Deletes every row for the rdid, but returns true only when exactly one was removed.
		int count = jdbcTemplate.update("delete from OPAC_CONFIG where rdid=?", new Object[] { rdid });

		return count == 1;
	}

	@Override
	public boolean updateLayoutConfig(final String rdid, final String layoutConfigStr) {

		// Parameter 1 is the CLOB and parameter 2 the rdid, matching the placeholder order in the
		// update. Swapping them would bind the wrong types.
		int count = jdbcTemplate.execute("update OPAC_CONFIG set layout_config=? where rdid=?",
				new AbstractLobCreatingPreparedStatementCallback(lobHandler) {

					@Override
					protected void setValues(final PreparedStatement pstat, final LobCreator lobCreator)
							throws SQLException, DataAccessException {

						lobCreator.setClobAsString(pstat, 1, layoutConfigStr);
						pstat.setString(2, rdid);
					}
				});

		// False means no row had this rdid, or more than one did. Nothing is inserted in that
		// case.
		return count == 1;
	}

}
