/*
 * Reads vendor log rows from log_vendor, optionally filtered by column equality conditions, and
 * returns them oldest first by registration time. getLogs builds the SQL and its bind values
 * together from the conditions map, runs them through JdbcTemplate, and hands each row to
 * LogVendorRowMapper. Query failures are logged and then rethrown to the caller.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.LogVendorDAO;
import com.bravetor.opac.domain.LogVendor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * @ClassName: LogVendorDAOImpl
 * @Description: 厂商日志表(log_vendor)查询
 */
@Repository
public class LogVendorDAOImpl implements LogVendorDAO {

	private final Logger log = LoggerFactory.getLogger(getClass());

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public List<LogVendor> getLogs(Map<String, Object> conditions) {
		String sql = "select * from log_vendor";
		// Bind values are appended in the same loop iteration as their placeholders, so the order
		// of the "?" marks always matches the order of values, whatever order the map iterates in.
		List<Object> values = new ArrayList<Object>();
		// 如果有查询条件，接着追加
		if (conditions != null && conditions.size() > 0) {
			String conditionStr = "";
			for (String key : conditions.keySet()) {
				// Every condition is AND-ed and uses equality only; each map key becomes a column
				// name in the SQL text and each value becomes a bound parameter.
				conditionStr += " and " + key + "=?";
				values.add(conditions.get(key));
			}
			// The built string always starts with " and ", so the first match is that leading
			// keyword; e.g. " and libcode=? and logtype=?" becomes "  libcode=? and logtype=?".
			conditionStr = conditionStr.replaceFirst("and", "");
			sql += " where " + conditionStr;
		}
		// With a null or empty map, no where clause is added and every row in the table is
		// returned.
		sql += " order by regtime";
		List<LogVendor> vendorLogs = new ArrayList<LogVendor>();
		try {
			vendorLogs = jdbcTemplate.query(sql, values.toArray(), new LogVendorRowMapper());
		} catch (Exception e) {
			// The error is logged with its message only and then rethrown, so callers still see
			// the failure instead of an empty list.
			log.error("Getting vendor logs error." + e.getMessage());
			throw e;
		}
		return vendorLogs;
	}

	/**
	 * Copies one log_vendor row into a LogVendor, column by column.
	 */
	private class LogVendorRowMapper implements RowMapper<LogVendor> {
		@Override
		public LogVendor mapRow(ResultSet rs, int rowNum) throws SQLException {
			LogVendor logVendor = new LogVendor();
			logVendor.setLogType(rs.getString("logtype"));
			logVendor.setLibcode(rs.getString("libcode"));
			logVendor.setIpAddr(rs.getString("ipaddr"));
			logVendor.setTableName(rs.getString("tablename"));
			logVendor.setVendorNo(rs.getString("vendorno"));
			logVendor.setRegTime(rs.getTimestamp("regtime"));
			// ResultSet.getLong returns 0 for a SQL NULL, so a null data1 shows up as 0 rather
			// than null.
			logVendor.setData1(rs.getLong("data1"));
			logVendor.setData2(rs.getString("data2"));
			logVendor.setData3(rs.getString("data3"));
			logVendor.setData4(rs.getString("data4"));
			return logVendor;
		}
	}
}
