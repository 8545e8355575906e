/*
 * Loads small lookup tables (hold states, reader types, circulation log types, per-library barcode
 * URLs) with JdbcTemplate and turns them into lists or key-to-value maps. Spring caches the reader
 * type and circulation type maps, while the hold state and barcode maps are rebuilt from the
 * database on every call.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.CommonDataDAO;
import com.bravetor.opac.domain.HoldState;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class CommonDataDAOImpl implements CommonDataDAO {

	
	@Autowired
	public JdbcTemplate jdbcTemplate;
	
	private static final String QUERY_ALL_HOLDSTATE = "select statetype, statename from p_holdstate";
	
	private static final class HoldStateRowMapper implements RowMapper<HoldState> {

		public HoldState mapRow(ResultSet rs, int rowNum) throws SQLException {
			
			HoldState holdState = new HoldState();
			holdState.setStateType(rs.getInt("statetype"));
			holdState.setStateName(rs.getString("statename"));
			
			return holdState;
		}
		
	}
	
	public List<HoldState> getHoldStateList() {
		return this.jdbcTemplate.query(QUERY_ALL_HOLDSTATE, new HoldStateRowMapper());
	}

	/**
	 * Builds on getHoldStateList and keys each entry by statetype. If two rows share a state type,
	 * the later one in query order replaces the earlier one.
	 */
	public Map<Integer, HoldState> getHoldStateMap() {
		
		Map<Integer, HoldState> resultMap = new HashMap<Integer, HoldState>();
		
		List<HoldState> list = getHoldStateList();
		
		for (HoldState holdState : list) {
			resultMap.put(holdState.getStateType(), holdState);
		}
		
		return resultMap;
	}
	
	/**
	 * Keys and values are the column values turned into strings, so both columns must be non-null
	 * for toString to succeed. Repeat calls through the proxy get the cached map without querying.
	 */
	@Cacheable("rdtypeMap")
	public Map<String, String> getReaderTypeMap() {
		Map<String, String> readerTypeMap = new HashMap<String, String>();
		List<Map<String,Object>> readerTypeMapList = this.jdbcTemplate.queryForList("select readertype,descripe from p_rctype");
		for(Map<String,Object> tempMap : readerTypeMapList) {
			readerTypeMap.put(tempMap.get("readertype").toString(), tempMap.get("descripe").toString());
		}
		
		return readerTypeMap;
	}
	
	@Cacheable("cirtypeMap")
	public Map<String, String> getCirTypeMap() {
		Map<String, String> cirTypeMap = new HashMap<String, String>();
		List<Map<String,Object>> cirTypeMapList = this.jdbcTemplate.queryForList("select logtype,typename from log_cirtype");
		for(Map<String,Object> tempMap : cirTypeMapList) {
			cirTypeMap.put(tempMap.get("logtype").toString(), tempMap.get("typename").toString());
		}
		
		return cirTypeMap;
	}
	
	/**
	 * trimToEmpty turns a null column into "" and strips surrounding spaces, so a libcode of " 01
	 * " becomes key "01". Rows whose libcode is null or blank all land on key "", and the last one
	 * wins. Both columns are cast to String.
	 */
	public Map<String, String> getBarcodeLocationUrlMap() {
		Map<String, String> barcodeLocationUrlMap = new HashMap<String, String>();
		List<Map<String,Object>> listMap = this.jdbcTemplate.queryForList("select libcode, barcodeurl from p_libpara");
		for(Map<String,Object> tempMap : listMap) {
			String barcode = StringUtils.trimToEmpty((String) tempMap.get("libcode"));
			String barcodeUrl = StringUtils.trimToEmpty((String) tempMap.get("barcodeurl"));
			barcodeLocationUrlMap.put(barcode, barcodeUrl);
		}
		
		return barcodeLocationUrlMap;
	}
	
	
}
