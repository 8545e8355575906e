/*
 * Reads opening-time rows from p_toys_opening_time and maps each row to a ToysOpeningTime.
 * getToysOpeningTimeByParams builds the where clause from a parameter map: exact matches on
 * column-named keys, a like filter on type_content, and an IN list of library codes. The libcode
 * convenience methods both pass through it, and the map variant keys the resulting rows by
 * libcode.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.ToysOpeningTimeDao;
import com.bravetor.opac.domain.ToysOpeningTime;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

@Repository
public class ToysOpeningTimeDaoImpl implements ToysOpeningTimeDao {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	private static final class ToysOpeningTimeRowMapper implements
			RowMapper<ToysOpeningTime> {

		@Override
		public ToysOpeningTime mapRow(ResultSet rs, int rowNum)
				throws SQLException {
			ToysOpeningTime toysOpeningTime = new ToysOpeningTime();
			toysOpeningTime.setTimeNo(rs.getString("time_no"));
			toysOpeningTime.setType(rs.getInt("type"));
			toysOpeningTime.setTypeContent(rs.getString("type_content"));
			toysOpeningTime.setLibcode(rs.getString("libcode"));
			toysOpeningTime.setTimeContent(rs.getString("time_content"));
			return toysOpeningTime;
		}

	}

	@Override
	public List<ToysOpeningTime> getAllList() {
		String sql = "select  time_no,type,type_content,libcode,time_content from p_toys_opening_time";
		return this.jdbcTemplate.query(sql, new ToysOpeningTimeRowMapper());

	}

	@Override
	public List<ToysOpeningTime> getToysOpeningTimeByParams(
			Map<String, Object> params) {
		StringBuilder sql = new StringBuilder();
		List<Object> list = new ArrayList<>();
		// "where 1=1" lets every optional condition be appended starting with "and".
		sql.append("select  time_no,type,type_content,libcode,time_content from p_toys_opening_time where 1=1 ");

		String[] andColumnName = { "time_no", "type", "type_content",
				"libcode", "time_content" };
		// Keys are the column names themselves, and null or "" values are skipped. For example,
		// {"type": 2, "libcode": ""} adds only " and type=?" with 2 bound.
		for (String columnName : andColumnName) {
			if (params.get(columnName) != null
					&& !"".equals(params.get(columnName))) {
				sql.append(String.format(" and %s=?", columnName));
				list.add(params.get(columnName));
			}
		}
		if (!StringUtils.isEmpty(params.get("typeContentLike"))) {
			sql.append("and type_content like ? ");
			list.add("%" + params.get("typeContentLike") + "%");
		}
		// libcodes is a comma-separated list for the IN clause
		if (!StringUtils.isEmpty(params.get("libcodes"))) {
			// If parsing leaves no codes (for example " , "), an empty list is returned without
			// querying, rather than running "in ()".
			List<String> codes = splitLibcodes(String.valueOf(params.get("libcodes")));
			if (codes.isEmpty()) {
				return new ArrayList<>();
			}
			// One placeholder per code, so three codes produce "?,?,?". The codes are bound as
			// parameters, not spliced into the SQL text.
			StringBuilder holders = new StringBuilder();
			for (int i = 0; i < codes.size(); i++) {
				holders.append(i == 0 ? "?" : ",?");
			}
			sql.append("and libcode in (" + holders + ")");
			list.addAll(codes);
		}

		List<ToysOpeningTime> query = this.jdbcTemplate.query(sql.toString(),
				list.toArray(), new ToysOpeningTimeRowMapper());
		return query;
	}

	/**
	 * Splits on commas, trims each part, removes one pair of surrounding single quotes and turns
	 * doubled quotes into single ones, then drops empty parts. For example, "'A01', B02,''" yields
	 * A01 and B02; "''" becomes empty and is dropped.
	 */
	private static List<String> splitLibcodes(String libcodes) {
		List<String> codes = new ArrayList<>();
		for (String code : libcodes.split(",")) {
			String value = code.trim();
			if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
				value = value.substring(1, value.length() - 1).replace("''", "'");
			}
			if (!value.isEmpty()) {
				codes.add(value);
			}
		}
		return codes;
	}

	@Override
	public List<ToysOpeningTime> getToysOpeningTimeByLibcodes(String libcodes) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("libcodes", libcodes);
		List<ToysOpeningTime> list = getToysOpeningTimeByParams(params);
		return list;
	}

	@Override
	public Map<String, ToysOpeningTime> getToysOpeningTimeMapByLibcodes(
			String libcodes) {
		List<ToysOpeningTime> toysOpeningTimeByLibcodes = getToysOpeningTimeByLibcodes(libcodes);
		Map<String, ToysOpeningTime> toysOpeningTimeMap = new HashMap<>();
		for (ToysOpeningTime toysOpeningTime : toysOpeningTimeByLibcodes) {
			// Keyed by libcode. If several rows share a libcode, the one returned last overwrites
			// the others.
			toysOpeningTimeMap.put(toysOpeningTime.getLibcode(),
					toysOpeningTime);
		}
		return toysOpeningTimeMap;
	}
}
