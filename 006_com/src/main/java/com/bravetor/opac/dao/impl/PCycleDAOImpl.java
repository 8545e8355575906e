/*
 * Reads every row of p_cycle through Spring's JdbcTemplate and turns each into a PCycle with a
 * static row mapper. getPCycleMap reuses getPCycleList and indexes the same rows by cycle code.
 * Nothing is cached, so each call queries the database again.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.PCycleDAO;
import com.bravetor.opac.domain.PCycle;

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
public class PCycleDAOImpl implements PCycleDAO {

	@Autowired
	public JdbcTemplate jdbcTemplate;

	private final static String QUERY_ALL_SQL = "select cyclecode, cyclenum, descripe, serchecksign"
			+ " from p_cycle";

	private final static class PCycleRowMapper implements
			RowMapper<PCycle> {

		@Override
		public PCycle mapRow(ResultSet rs, int rowNum) throws SQLException {
			// getInt returns 0 when cyclenum or serchecksign is SQL NULL, so a missing value and a
			// stored zero look the same.
			PCycle pCycle = new PCycle();
			/*
			 * 周期类型代码
			 */
			pCycle.setCycleCode(rs.getString("cyclecode"));
			/*
			 * 周期类型编号
			 */
			pCycle.setCycleNum(rs.getInt("cyclenum"));
			/*
			 * 周期类型描述
			 */
			pCycle.setDescripe(rs.getString("descripe"));
			/*
			 * 是否序刊签到
			 */
			pCycle.setSerCheckSign(rs.getInt("serchecksign"));
			return pCycle;
		}
	}

	/**
	 * 取周期类型表的全部内容
	 */
	@Override
	public List<PCycle> getPCycleList() {
		return jdbcTemplate.query(QUERY_ALL_SQL, new PCycleRowMapper());
	}

	/**
	 * 取周期类型表的全部内容，以周期类型代码为键
	 */
	@Override
	public Map<String, PCycle> getPCycleMap() {
		Map<String, PCycle> resultMap = new HashMap<String, PCycle>();
		List<PCycle> list = getPCycleList();
		for (PCycle pCycle : list) {
			// Keys are cycle codes. If two rows share a code, the later row in query order
			// replaces the earlier one, and an empty table gives an empty map.
			resultMap.put(pCycle.getCycleCode(), pCycle);
		}
		return resultMap;
	}

}
