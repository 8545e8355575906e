/*
 * Stores and reads Alipay reader bindings in the alipay_reader table, which ties a weixin_id
 * column to a reader id. The isbranch flag selects between two row shapes: branch rows also carry
 * libcode and wxaccount, while central rows omit them. The lookups follow the same split,
 * filtering on wxaccount=? for branches and wxaccount is null otherwise. Statements go through
 * JdbcTemplate with explicit SQL types.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.AlipayReaderDAO;
import com.bravetor.opac.domain.WeixinReader;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class AlipayReaderDAOImpl implements AlipayReaderDAO {

	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	private final class WeixinReaderRowMapper implements RowMapper<WeixinReader>{
		@Override
		public WeixinReader mapRow(ResultSet rs, int rowNum)
				throws SQLException {
			if(rs!=null){
				WeixinReader wxReader = new WeixinReader();
				wxReader.setWeixinId(rs.getString("weixin_id"));
				wxReader.setRdid(rs.getString("rdid"));
				// getDate yields a java.sql.Date, so regTime and lastModifyTime come back at date
				// precision, matching the DATE binding used on insert.
				wxReader.setRegTime(rs.getDate("reg_time"));
				wxReader.setLastModifyTime(rs.getDate("last_modify_time"));
				// Any flag other than 1, including 0 or a SQL NULL (which getInt reads as 0), maps
				// to false.
				wxReader.setFlag(rs.getInt("flag")==1);
				wxReader.setData1(rs.getString("data1"));
				wxReader.setData2(rs.getString("data2"));
				wxReader.setData3(rs.getString("data3"));
				wxReader.setData4(rs.getString("data4"));
				wxReader.setLibcode(rs.getString("libcode"));
				wxReader.setWxAccount(rs.getString("wxaccount"));
				return wxReader;
			}
			return null;
		}
	}
	/**
	 * The two inserts differ only in the trailing libcode and wxaccount columns. Each argument
	 * array below must match its statement's placeholders and the parallel types array position by
	 * position.
	 */
	private static final String insert_sql_center = "insert into alipay_reader (weixin_id , rdid , reg_time , last_modify_time , flag,data1,data2,data3,data4) values(?,?,?,?,?,?,?,?,?)";
	private static final String insert_sql_branch = "insert into alipay_reader (weixin_id, rdid, reg_time, last_modify_time, flag, data1, data2, data3, data4, libcode, wxaccount) values(?,?,?,?,?,?,?,?,?,?,?)";
	
	@Override
	public int insert(WeixinReader wxReader, boolean isbranch) {
		if(isbranch){
			// Branch insert binds eleven values to eleven SQL types, with the boolean flag bound
			// as BIT.
			return jdbcTemplate.update(insert_sql_branch, new Object[]{
					wxReader.getWeixinId(),wxReader.getRdid(),wxReader.getRegTime(),wxReader.getLastModifyTime(),wxReader.isFlag(),
					wxReader.getData1(),wxReader.getData2(),wxReader.getData3(),wxReader.getData4(),wxReader.getLibcode(),
					wxReader.getWxAccount()
					}, new int[]{
					Types.VARCHAR,Types.VARCHAR,Types.DATE,Types.DATE,Types.BIT,
					Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR
					});
		}else{
			return jdbcTemplate.update(insert_sql_center, new Object[]{
					wxReader.getWeixinId(),wxReader.getRdid(),wxReader.getRegTime(),wxReader.getLastModifyTime(),wxReader.isFlag(),
					wxReader.getData1(),wxReader.getData2(),wxReader.getData3(),wxReader.getData4()
					}, new int[]{
					Types.VARCHAR,Types.VARCHAR,Types.DATE,Types.DATE,Types.BIT,
					Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR
					});
		}}
	
	@Override
	public int delete(String rdid) {
		String sql = "delete from alipay_reader where rdid=? ";
		// Removes every binding of the reader id across all accounts and both modes, and returns
		// the number of rows deleted.
		return jdbcTemplate.update(sql, new Object[]{rdid}, new int[]{Types.VARCHAR});
	}
	
	@Override
	public WeixinReader find(String weixinId, boolean isbranch, String wxaccount ) {
	    String sql;
	    List<WeixinReader> list;
	    if (isbranch) {
	        sql = "select * from alipay_reader where weixin_id=? and wxaccount=? ";
	        list = jdbcTemplate.query(sql, new Object[]{weixinId, wxaccount}, new int[]{Types.VARCHAR, Types.VARCHAR}, new WeixinReaderRowMapper());
	    }else {
	        sql = "select * from alipay_reader where weixin_id=? and wxaccount is null ";
	        list = jdbcTemplate.query(sql, new Object[]{weixinId}, new int[]{Types.VARCHAR}, new WeixinReaderRowMapper());
	    }
		// If several rows match, the first row the database returns is used, and no ORDER BY fixes
		// which one that is.
		if(list!=null && list.size()>=1){
			return list.get(0);
		}
		return null;
	}


	@Override
	public List<String> getOpenIDsByRdid(String rdid, boolean isbranch, String wxAccount) {
	    String sql;
	    List<String> list;
	    if (isbranch) {
	        // distinct collapses repeated ids. With no match, queryForList gives an empty list
	        // rather than null.
	        sql = "select distinct weixin_id from alipay_reader where rdid=? and wxaccount=? ";
	        list = jdbcTemplate.queryForList(sql, String.class, new Object[]{rdid, wxAccount});
	    }else {
	        sql = "select distinct weixin_id from alipay_reader where rdid=? and wxaccount is null ";
	        list = jdbcTemplate.queryForList(sql, String.class, new Object[]{rdid});
	    }
		return list;
	}
	
	
	
}
