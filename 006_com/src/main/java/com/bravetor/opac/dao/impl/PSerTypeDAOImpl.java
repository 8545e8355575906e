/*
 * Loads every row of p_sertype, mapping the type code and its description into PSerType objects.
 * The rows are offered either as a list or as a map keyed by that code, and each call runs a fresh
 * query.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.PSerTypeDAO;
import com.bravetor.opac.domain.PSerType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class PSerTypeDAOImpl implements PSerTypeDAO {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	private final static String QUERY_ALL_SQL = "select sertype, serdesc from p_sertype";

	private final static class PSerTypeRowMapper implements
			RowMapper<PSerType> {

		@Override
		public PSerType mapRow(ResultSet rs, int rowNum) throws SQLException {

			// Both columns are read as strings, so a SQL NULL arrives as null.
			PSerType pSerType = new PSerType();
			/*
			 * 数据类型
			 */
			pSerType.setSerType(rs.getString("sertype"));
			/*
			 * 数据类型描述
			 */
			pSerType.setSerDesc(rs.getString("serdesc"));

			return pSerType;

		}
	}

	/**
	 * 取数据类型表的全部内容
	 */
	@Override
	public List<PSerType> getPSerTypeList() {

		return jdbcTemplate.query(QUERY_ALL_SQL, new PSerTypeRowMapper());

	}

	/**
	 * Indexes the rows from getPSerTypeList by serType. A repeated type keeps the last row read,
	 * and an empty table yields an empty map.
	 */
	@Override
	public Map<String, PSerType> getPSerTypeMap() {
		Map<String, PSerType> resultMap = new HashMap<String, PSerType>();
		List<PSerType> list = getPSerTypeList();
		for (PSerType pSerType : list) {
			resultMap.put(pSerType.getSerType(),pSerType);
		}
		return resultMap;
	}

}
