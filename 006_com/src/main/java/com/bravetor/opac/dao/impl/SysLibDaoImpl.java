/*
 * Manages opac_syslib rows, each tying an IP address to a library code and a local code, through
 * JdbcTemplate with Oracle sequence, sysdate and rownum syntax. Writes return whether a row
 * changed, the two paged reads count all rows and then fetch one window ordered by IP address, and
 * the IP lookups match either one exact address or an address prefix. Error handling differs per
 * method: some print or log and return false or null, while deleteSysLib and both paged reads let
 * database errors reach the caller.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.SysLibDao;
import com.bravetor.opac.domain.Pager;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.SysLib;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class SysLibDaoImpl implements SysLibDao {

	private final Logger log = LoggerFactory.getLogger(getClass());

	@Autowired
	private JdbcTemplate jdbcTemplate;


	@Override
	public boolean addSysLib(final String ipAddress,final String libCode,final String localCode) {
		String sql = "insert into opac_syslib(id,ipaddress,libcode,localcode,create_time,last_modified_time) values(opac_syslib_seq.nextval,?,?,?,sysdate,sysdate)";
		 // Stays 0 if the insert throws, so a failed insert prints its stack trace and returns
		 // false.
		 int count = 0;
		try {
			count = jdbcTemplate.update(sql, new Object[]{ipAddress,libCode,localCode});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count > 0;
	}

	@Override
	/**根据id删除**/
	public boolean deleteSysLib(int id) {
		String sql = "delete from opac_syslib where id=?";
		// Not wrapped in try, so a database error propagates instead of returning false.
		int res = jdbcTemplate.update(sql,new Object[]{id});
		return res>0;
	}

	@Override
	/**根据id更新**/
	public boolean updateSysLib(final SysLib sysLib) {
		// create_time stays untouched; only the three values and the modification time change,
		// matched by id.
		String sql = "update opac_syslib set ipaddress=?,libcode=?,localcode=?,last_modified_time=sysdate where id=?";
		int count = 0;
		try {
			count = jdbcTemplate.update(sql, new Object[]{sysLib.getIpAddress(),sysLib.getLibCode(),sysLib.getLocalCode(),sysLib.getId()});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count > 0;
	}

	@Override
	public Pager findByPager(Pager pager) {
		String sql = "select count(*) from opac_syslib";
		int count = jdbcTemplate.queryForObject(sql, Integer.class);
		pager.setTotalCount(count);
		// rownum is assigned in the middle query after sorting so the outer filter can pick any
		// window; filtering rownum directly from above 1 returns nothing in Oracle.
		sql = "select * from(select b.*,rownum as rw from(select * from opac_syslib order by ipAddress) b) where rw between ? and ?";
		// 获得开始行和结束行
		int startRow = (pager.getPageNumber() - 1) * pager.getPageSize() + 1;
		// Page numbers are 1-based: pageNumber 3 with pageSize 10 gives rows 21 through 30
		// inclusive.
		int endRow = pager.getPageNumber() * pager.getPageSize();
		List<SysLib> list = jdbcTemplate.query(sql,new Object[]{startRow,endRow}, new SysLibRowMapper());
		pager.setList(list);
		return pager;
	}

	@Override
	public List<SysLib> findByPaginator(Paginator paginator) {
		String sql = "select count(*) from opac_syslib";
		int count = jdbcTemplate.queryForObject(sql, Integer.class);
		// The paginator gets the total before its indexes are read; the start index is shifted by
		// one because rownum starts at 1, so indexes 10 and 20 fetch rows 11 to 20.
		paginator.init(count);
		sql = "select * from(select b.*,rownum as rw from(select * from opac_syslib order by ipaddress) b) where rw between ? and ?";
		int startRow = paginator.getStartIndex()+1;
		int endRow = paginator.getEndIndex();
		List<SysLib> list = jdbcTemplate.query(sql,new Object[]{startRow,endRow}, new SysLibRowMapper());
		return list;
	}

	@Override
	public SysLib findById(int id) {
		String sql = "select * from opac_syslib where id=?";
		try {
			// Returns null after printing the trace when no row or several rows match, or on any
			// other error.
			return jdbcTemplate.queryForObject(sql, new Object[]{id},new SysLibRowMapper());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private class SysLibRowMapper implements RowMapper<SysLib> {
		@Override
		public SysLib mapRow(ResultSet rs, int rowNum) throws SQLException {
			SysLib sysLib = new SysLib();
			sysLib.setId(rs.getInt("id"));
			sysLib.setIpAddress(rs.getString("ipaddress"));
			sysLib.setLibCode(rs.getString("libCode"));
			sysLib.setLocalCode(rs.getString("localcode"));
			sysLib.setCreateTime(rs.getTimestamp("create_time"));
			sysLib.setModifiedTime(rs.getTimestamp("last_modified_time"));
			return sysLib;
		}
	}

	@Override
	public String getLocalByIP(String ip) {
		// rownum=1 keeps one local code when an address appears in several rows; with no row,
		// queryForObject throws and the method logs at info level and returns null.
		String sql = "select * from (select localcode from opac_syslib where ipaddress=?) where rownum=1";
		try {
			return jdbcTemplate.queryForObject(sql, new Object[] { ip }, String.class);
		} catch (Exception e) {
			log.info("No config found for ip:[" + ip + "]. " + e.getMessage());
		}
		return null;
	}

	@Override
	public List<SysLib> getByIpVaguely(String ip) {
		String sql = "select * from opac_syslib where ipaddress like ?";
		try {
			return jdbcTemplate.query(sql, new Object[] { ip + "%" }, new SysLibRowMapper());
		} catch (Exception e) {
			log.info("No config found for ip:[" + ip + "%]. " + e.getMessage());
		}
		return null;
	}
}
