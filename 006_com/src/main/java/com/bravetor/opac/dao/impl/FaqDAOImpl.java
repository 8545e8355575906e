/*
 * Stores FAQ entries in opac_faq and reads them back in pages through JdbcTemplate. Writes that
 * touch the content column go through an AbstractLobCreatingPreparedStatementCallback so the
 * LobHandler binds the text as a CLOB, and any exception there is printed and reported as false.
 * Each page query first counts matching rows to size the page object, then fetches one window of
 * rows numbered by Oracle rownum after ordering by show_order. The pager listing maps rows without
 * content, while the status = -1 paginator and the lookup by id also read the CLOB text.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.FaqDAO;
import com.bravetor.opac.domain.Faq;
import com.bravetor.opac.domain.Pager;
import com.bravetor.opac.domain.Paginator;

import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.stereotype.Repository;

@Repository
public class FaqDAOImpl implements FaqDAO {
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
    public LobHandler lobHandler;

	@Override
	public boolean addFaq(final String title, final String content) {
		// New entries get status -1 and show_order 1, the status findByPaginator filters on, so an
		// added entry appears there at once; both timestamps come from sysdate.
		String sql = "insert into opac_faq(id,title,content,create_time,last_modified_time,status,show_order) values(opac_faq_seq.nextval,?,?,sysdate,sysdate,-1,1)";
		int count = 0;
    	try {
    		// execute returns the update count produced by the callback.
    		count = jdbcTemplate.execute(sql,
        			new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
        				protected void setValues(PreparedStatement pstat, LobCreator lobCreator) throws SQLException, DataAccessException {
        					pstat.setString(1, title);
        					lobCreator.setClobAsString(pstat, 2, content);
        				}
        			});
		} catch (Exception e) {
			// Any failure is only printed; count stays 0, so the caller sees false with no
			// exception.
			e.printStackTrace();
		}
		return count > 0;
	}

	@Override
	public boolean deleteFaq(int id) {
		String sql = "delete from opac_faq where id = ?";
		int res = jdbcTemplate.update(sql, new Object[]{ id });
		// Returns false when no row has this id.
		return res > 0;
	}

	@Override
	public boolean updateFaq(final Faq faq) {
		// Every listed column is overwritten, including status and show_order, so the caller must
		// pass a fully filled Faq; create_time is left as stored.
		String sql = "update opac_faq set title=?,content=?,last_modified_time=sysdate,status=?,show_order=? where id=?";
		int count = 0;
    	try {
			count = jdbcTemplate.execute(sql,
					new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
						// Indexes follow the placeholders in the SQL, with the id last for the
						// where clause.
						protected void setValues(PreparedStatement pstat, LobCreator lobCreator) throws SQLException, DataAccessException {
							pstat.setString(1, faq.getTitle());
							lobCreator.setClobAsString(pstat, 2, faq.getContent());
							pstat.setInt(3, faq.getStatus());
							pstat.setInt(4, faq.getShowOrder());
							pstat.setInt(5, faq.getId());
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count > 0;
	}

	@Override
	public Pager findByPager(Pager pager) {
		String sql = "select count(*) from opac_faq";
		// Counts the whole table, matching the unfiltered page query below.
		int count = jdbcTemplate.queryForObject(sql, Integer.class);
		pager.setTotalCount(count);
		// rownum is assigned over the already sorted subquery b, and the filter sits one level out
		// because a plain rownum between 11 and 20 on the inner query would return no rows.
		sql = "select * from( " +
				"select b.*,rownum as rw from (select * from opac_faq order by show_order) b) " +
				"where rw between ? and ?";
		// Page numbers start at 1 and both bounds are inclusive: page 3 of size 10 gives rows 21
		// to 30.
		int startRow = (pager.getPageNumber()-1)*pager.getPageSize()+1;
		int endRow = pager.getPageNumber()*pager.getPageSize();
		// FaqRowMappers never sets content, so list entries from here carry no FAQ text.
		List<Faq> list = jdbcTemplate.query(sql,new Object[]{startRow,endRow},new FaqRowMappers());
		pager.setList(list);
		return pager;
	}

	@Override
	public List<Faq> findByPaginator(Paginator paginator) {
		String sql = "select count(*) from opac_faq where status = -1";
		int count = jdbcTemplate.queryForObject(sql, Integer.class);
		// The count is passed to the paginator before its start and end indexes are read below.
		paginator.init(count);
		sql = "select * from( " +
				"select b.*,rownum as rw from (select * from opac_faq where status = -1 order by show_order) b) " +
				"where rw between ? and ?";
		// Adding 1 turns the start index into the first rownum, and the end index is used
		// unchanged as the last inclusive one: start 10 and end 20 fetch rows 11 to 20.
		int startRow = paginator.getStartIndex()+1;
        int endRow = paginator.getEndIndex();
        List<Faq> list = jdbcTemplate.query(sql,new Object[]{startRow,endRow},new FaqRowMapper());
		return list;
	}

	@Override
	public Faq fingById(int id) {
		String sql = "select * from opac_faq where id=?";
		// queryForObject throws EmptyResultDataAccessException when no row has this id.
		Faq faq = jdbcTemplate.queryForObject(sql,new Object[] {id}, new FaqRowMapper());
		return faq;
	}

	private class FaqRowMapper implements RowMapper<Faq> {
		@Override
		public Faq mapRow(ResultSet rs, int rowNum) throws SQLException {
			Faq faq = new Faq();
			faq.setId(rs.getInt("id"));
			faq.setTitle(rs.getString("title"));
			Clob clob = rs.getClob("content");
			// getSubString counts from 1, so this reads the whole CLOB; a null column leaves
			// content null.
			String content = clob == null ? null : clob.getSubString(1, (int) clob.length());
			faq.setContent(content);
			faq.setCreateTime(rs.getTimestamp("create_time"));
			faq.setModifiedTime(rs.getTimestamp("last_modified_time"));
			faq.setStatus(rs.getInt("status"));
			faq.setShowOrder(rs.getInt("show_order"));
			return faq;
		}
	}

	/**
	 * Reads the same columns as FaqRowMapper except content.
	 */
	private class FaqRowMappers implements RowMapper<Faq> {
		@Override
		public Faq mapRow(ResultSet rs, int rowNum) throws SQLException {
			Faq faq = new Faq();
			faq.setId(rs.getInt("id"));
			faq.setTitle(rs.getString("title"));
			faq.setCreateTime(rs.getTimestamp("create_time"));
			faq.setModifiedTime(rs.getTimestamp("last_modified_time"));
			faq.setStatus(rs.getInt("status"));
			faq.setShowOrder(rs.getInt("show_order"));
			return faq;
		}
	}
}
