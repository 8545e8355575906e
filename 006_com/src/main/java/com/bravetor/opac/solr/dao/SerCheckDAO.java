/*
 * Reads distinct (bookrecno, regstate) pairs from ser_check, either for one record or for the
 * whole table. They are returned as SerCheck lists through SerCheckRowMapper, or grouped by
 * bookrecno into a map by SerCheckRowCallbackHandler.
 */
package com.bravetor.opac.solr.dao;

import com.bravetor.opac.solr.domain.SerCheck;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;

public class SerCheckDAO {
	private JdbcTemplate jdbcTemplate;

	/**
	 * DISTINCT applies to the pair, so a record yields one row per distinct regstate.
	 */
	private static final String QUERY_SER_CHECK_SQL = "select distinct bookrecno, regstate from ser_check where bookrecno=?";
	private static final String QUERY_ALL_SER_CHECK_SQL = "select distinct bookrecno, regstate from ser_check";

	public SerCheckDAO(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	private static final class SerCheckRowMapper implements RowMapper<SerCheck> {

		@Override
		public SerCheck mapRow(ResultSet rs, int rowNum) throws SQLException {
			SerCheck serCheck = new SerCheck();
			serCheck.setBookrecno(rs.getLong("bookrecno"));
			serCheck.setRegState(rs.getInt("regstate"));
			return serCheck;
		}
	}

	/**
	 * Fills the map supplied by the caller. Each list keeps regstates in row order. A NULL
	 * bookrecno reads as 0 and is grouped under key 0.
	 */
	private static final class SerCheckRowCallbackHandler implements RowCallbackHandler {
		private Map<Long, List<Integer>> result;

		public SerCheckRowCallbackHandler(Map<Long, List<Integer>> result) {
			this.result = result;
		}

		@Override
		public void processRow(ResultSet rs) throws SQLException {
			Long bookrecno = rs.getLong("bookrecno");
			Integer regState = rs.getInt("regstate");
			if (result.containsKey(bookrecno)) {
				result.get(bookrecno).add(regState);
			} else {
				List<Integer> regStateList = new ArrayList<Integer>();
				regStateList.add(regState);
				result.put(bookrecno, regStateList);
			}
		}

	}

	/**
	 * Unlike HoldingDAO, query failures propagate to the caller.
	 */
	public List<SerCheck> getSerChecks(Long bookrecno) {
		List<SerCheck> serChecks = new ArrayList<>();
		serChecks = jdbcTemplate.query(QUERY_SER_CHECK_SQL, new Object[] { bookrecno }, new SerCheckRowMapper());
		return serChecks;
	}

	/**
	 * 读取ser_check表中的所有（去重后）数据，属于全表查询
	 */
	public List<SerCheck> getAllSerCheckList() {
		List<SerCheck> serChecks = new ArrayList<>();
		serChecks = jdbcTemplate.query(QUERY_ALL_SER_CHECK_SQL, new SerCheckRowMapper());
		return serChecks;
	}

	/**
	 * Reads the whole table. For example, rows (5,1), (5,2) and (7,1) give {5=[1,2], 7=[1]}.
	 */
	public Map<Long, List<Integer>> getAllSerCheckMap(){
		Map<Long, List<Integer>> result = new HashMap<Long, List<Integer>>();
		jdbcTemplate.query(QUERY_ALL_SER_CHECK_SQL, new SerCheckRowCallbackHandler(result));
		return result;
	}
}
