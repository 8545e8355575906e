/*
 * Keeps named system options in opac_system_options, each with a value, an introduction, a display
 * order and two timestamps, through JdbcTemplate. Reads return one option by name, the full list
 * sorted by show_order, or maps keyed by option name built from that list. Writes insert, update
 * by id or by name, and delete by id. save picks insert or update by first counting rows with the
 * option's name, so it runs two statements in sequence.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.SystemOptionDAO;
import com.bravetor.opac.domain.SystemOption;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class SystemOptionDAOImpl implements SystemOptionDAO {

	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * Both timestamps are bound from the object rather than taken from sysdate, so they are stored
	 * exactly as given, null included.
	 */
	private final static String INSERT_SQL = "insert into opac_system_options (id, option_name, option_value," +
			" introduction, show_order, create_time, last_modified_time) values (opac_system_options_seq.nextval," +
			" ?, ?, ?, ?, ?, ?)";
	private final static String UPDATE_SQL = "update opac_system_options set option_name=?, option_value=?,"+
					" introduction=?, show_order=?, create_time=?, last_modified_time=? where id=?";
	/**
	 * Changes only the value, stamping last_modified_time from the database clock, and matches
	 * rows by name rather than id.
	 */
	private final static String UPDATE_BY_OPTIONNAME_SQL = "update opac_system_options set option_value=?,"+
					" last_modified_time=sysdate where option_name=?";
	private final static String QUERY_COUNT_SQL = "select count(*) from opac_system_options where option_name=?";
	
	public SystemOptionDAOImpl(JdbcTemplate jdbcTemplate){
		this.jdbcTemplate = jdbcTemplate;
	}
	
	public SystemOptionDAOImpl(){
	}
	
	private static final class SystemOptionRowMapper implements RowMapper<SystemOption> {

		@Override
		public SystemOption mapRow(ResultSet rs, int rowNum) throws SQLException {
			SystemOption systemOption = new SystemOption();
			systemOption.setId(rs.getInt("id"));
			systemOption.setOptionName(rs.getString("option_name"));
			systemOption.setOptionValue(rs.getString("option_value"));
			systemOption.setIntroduction(rs.getString("introduction"));
			systemOption.setShowOrder(rs.getInt("show_order"));
			systemOption.setCreateTime(rs.getTimestamp("create_time"));
			systemOption.setLastModifiedTime(rs.getTimestamp("last_modified_time"));
			return systemOption;
		}
		
	}
	@Override
	public SystemOption getByOptionName(String optionName) {
		try {
			// No row or several rows with this name raise IncorrectResultSizeDataAccessException,
			// which is printed and turned into null; other database errors still propagate.
			return jdbcTemplate.queryForObject("select * from opac_system_options where option_name=?", new SystemOptionRowMapper(),optionName);
		} catch (IncorrectResultSizeDataAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<SystemOption> getAllList() {
		// Highest show_order comes first, and both map builders below depend on this order.
		return jdbcTemplate.query("select * from opac_system_options order by show_order desc",new SystemOptionRowMapper());
	}

	@Override
	public Map<String, SystemOption> getSystemOptionMap() {
		List<SystemOption> systemOptionList = getAllList();
		Map<String, SystemOption> systemOptionMap = new HashMap<String, SystemOption>();
		// If two rows share a name, the later one in the list overwrites the earlier, so the lower
		// show_order wins: with orders 5 and 2, the entry with 2 stays.
		for(SystemOption systemOption : systemOptionList){
			systemOptionMap.put(systemOption.getOptionName(), systemOption);
		}
		return systemOptionMap;
	}
	
	@Override
	public Map<String, String> getOptionNameValueMap(){
		List<SystemOption> systemOptionList = getAllList();
		Map<String, String> optionNameValueMap = new HashMap<String, String>();
		for(SystemOption systemOption : systemOptionList){
			optionNameValueMap.put(systemOption.getOptionName(), systemOption.getOptionValue());
		}
		return optionNameValueMap;
	}

	@Override
	public void add(SystemOption systemOption) {
		// The type array gives each placeholder its SQL type, which also lets null values bind
		// with a known type.
		jdbcTemplate.update(INSERT_SQL, new Object[] {
				systemOption.getOptionName(),
				systemOption.getOptionValue(),
				systemOption.getIntroduction(),
				systemOption.getShowOrder(),
				systemOption.getCreateTime(),
				systemOption.getLastModifiedTime()
		}, new int[] {
				Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.INTEGER, Types.TIMESTAMP, Types.TIMESTAMP
				});
	}

	@Override
	public void update(SystemOption systemOption) {
		// Every column is overwritten, create_time included, so the object must carry current
		// values for all fields or they are replaced.
		jdbcTemplate.update(UPDATE_SQL, new Object[] {
				systemOption.getOptionName(),
				systemOption.getOptionValue(),
				systemOption.getIntroduction(),
				systemOption.getShowOrder(),
				systemOption.getCreateTime(),
				systemOption.getLastModifiedTime(),
				systemOption.getId()
		}, new int[] {
				Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.INTEGER, Types.TIMESTAMP, Types.TIMESTAMP,Types.INTEGER
				});
		
	}

	@Override
	public int updateOptionValueByOptionName(String optionName,String optionValue) {
		// Returns the number of rows changed: 0 when no option has that name, more than 1 when
		// names repeat.
		return jdbcTemplate.update(UPDATE_BY_OPTIONNAME_SQL,new Object[]{
				optionValue,
				optionName
		}, new int[]{Types.VARCHAR,Types.VARCHAR});
	}

	@Override
	public void save(SystemOption systemOption) {
		// An existing name leads to an update matched by id, so the object's id must belong to
		// that row; a new name inserts with a fresh sequence id and ignores the object's id.
		if(existByOptionName(systemOption.getOptionName())){
			update(systemOption);
		}else{
			add(systemOption);
		}
	}
	
	@Override
	public boolean existByOptionName(String optionName){
		// count(*) always returns exactly one row, so queryForObject does not throw here for a
		// missing name.
		int count  = jdbcTemplate.queryForObject(QUERY_COUNT_SQL, Integer.class, optionName);
		return count>0;
	}

	@Override
	public void deleteById(Integer id) {
		// Deleting an id that does not exist changes nothing and raises no error, since the row
		// count is discarded.
		jdbcTemplate.update("delete from opac_system_options where id=?", id);	
	}
}
