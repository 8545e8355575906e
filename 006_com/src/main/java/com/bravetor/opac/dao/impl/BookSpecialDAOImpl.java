/*
 * Writes and reads special-topic records in the bookspecial_new table through JdbcTemplate,
 * storing the detail text as a CLOB through the LobHandler. Records form a tree through pid: list
 * reads attach a count of each record's direct children, and a delete also removes the record's
 * direct children. Each write clears the whole thirtyMinutesCache, which getBookSpecialList fills
 * for front-end reads, so cached lists are dropped after any save, update or delete made here. The
 * write methods log and swallow errors and report success as a boolean.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.BookSpecialDAO;
import com.bravetor.opac.domain.BookSpecial;

import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.stereotype.Repository;

@Repository
public class BookSpecialDAOImpl implements BookSpecialDAO {

	private final Logger log = LoggerFactory.getLogger(getClass());

	@Autowired
	public JdbcTemplate jdbcTemplate;

	@Autowired
	public LobHandler lobHandler;

	/**
	 * Counts direct children only; it runs once for each record that getBookSpecialList returns.
	 */
	private static final String QUERY_COUNT_BY_PARENTID = "select count(*) as count from bookspecial_new where pid=?";

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.bravetor.opac.dao.BookSpecialDAO#saveBookSpecial(com.bravetor.opac
	 * .domain.BookSpecial)
	 */
	@Override
	@CacheEvict(value = "thirtyMinutesCache", allEntries = true)
	public boolean saveBookSpecial(final BookSpecial bookSpecial) {
		// recno comes from the BOOKSPECIAL_SQ sequence. regtime is not in the column list, so the
		// table decides its value. The setValues indexes follow the column list: pid, title,
		// detail as CLOB, introduction, showorder, hits, customsql.
		int res = 0;
		try {
			res = jdbcTemplate.execute("insert into bookspecial_new(recno,pid,title,detail,introduction,showorder,hits,customsql) " + "values(BOOKSPECIAL_SQ.nextval,?,?,?,?,?,?,?)",
					new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
						@Override
						protected void setValues(PreparedStatement ps, LobCreator lobCreator) throws SQLException,
								DataAccessException {
							ps.setInt(1, bookSpecial.getPid());
							ps.setString(2, bookSpecial.getTitle());
							lobCreator.setClobAsString(ps, 3, bookSpecial.getDetail());
							ps.setString(4, bookSpecial.getIntroduction());
							ps.setInt(5, bookSpecial.getShowOrder());
							ps.setLong(6, bookSpecial.getHits());
							ps.setString(7, bookSpecial.getCustomSQL());
						}
					});
		} catch (Exception e) {
			log.error("save bookSpecial error!", e);
		}
		// False both when no row was inserted and when an exception was logged above.
		return res > 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.bravetor.opac.dao.BookSpecialDAO#getBookSpecial(int)
	 */
	@Override
	public BookSpecial getBookSpecial(int recno) {
		// Maps the full row, including the detail CLOB. queryForObject throws
		// EmptyResultDataAccessException when no row has this recno, and unlike the write methods
		// this reader does not catch it.
		BookSpecial bookSpecial = jdbcTemplate
				.queryForObject(
						"select recno,pid,title,customsql,hits,introduction,detail,showorder,regtime from bookspecial_new where recno=?",
						new Object[] { recno }, new BookSpecialRowMapper());
		return bookSpecial;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.bravetor.opac.dao.BookSpecialDAO#updateBookSpecial(com.bravetor.opac
	 * .domain.BookSpecial)
	 */
	@Override
	@CacheEvict(value = "thirtyMinutesCache", allEntries = true)
	public boolean updateBookSpecial(final BookSpecial bookSpecial) {
		int res = 0;
		try {
			// pid, hits and regtime are not changed. The placeholders run title, customsql,
			// introduction, detail as CLOB, showorder, then recno in the where clause.
			res = jdbcTemplate.execute("update bookspecial_new set title=?,customsql=?,introduction=?,detail=?,showorder=? where recno=?",
					new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
						@Override
						protected void setValues(PreparedStatement ps, LobCreator lobCreator) throws SQLException,
								DataAccessException {
							ps.setString(1, bookSpecial.getTitle());
							ps.setString(2, bookSpecial.getCustomSQL());
							ps.setString(3, bookSpecial.getIntroduction());
							lobCreator.setClobAsString(ps, 4, bookSpecial.getDetail());
							ps.setInt(5, bookSpecial.getShowOrder());
							ps.setInt(6, bookSpecial.getRecno());
						}
					});
		} catch (Exception e) {
			log.error("update bookSpecial error!", e);
		}
		return res > 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.bravetor.opac.dao.BookSpecialDAO#deleteBookSpecial(int)
	 */
	@Override
	@CacheEvict(value = "thirtyMinutesCache", allEntries = true)
	public boolean deleteBookSpecial(int recno) {
		int res = 0;
		try {
			// Deletes the record and its direct children in one statement; grandchildren keep
			// their pid. res counts every deleted row, so a topic with two children gives 3.
			res = jdbcTemplate.update("delete from bookspecial_new where recno=? or pid=?", recno, recno);
		} catch (Exception e) {
			log.error("delete bookSpecial error!", e);
		}
		return res > 0;
	}

	/**
	 * Only front-end reads (orderSign 1) are cached, keyed by 'bookspecial' plus pid, and those
	 * reads skip negative showorder. A null pid lists every record, ordered by pid and then by
	 * showorder descending. The detail CLOB is not selected.
	 */
	@Override
	@Cacheable(value = "thirtyMinutesCache", condition = "#orderSign==1", key = "'bookspecial'+#pid")
	public List<BookSpecial> getBookSpecialList(Integer pid, int orderSign) {
		// With '1=1' in place, each optional condition can begin with ' and '.
		String filter = "where 1=1";
		if (pid != null) {
			filter += " and pid=" + pid;
		}

		// 前台查询专题信息的时候，排除 showorder<0的专题

		if (orderSign == 1) {
			filter += " and showorder>=0";
		}
		String order = " order by showorder desc";
		if (pid == null) {
			order = " order by pid,showorder desc";
		}
		List<BookSpecial> bookSpecialList = jdbcTemplate.query(
				"select recno,pid,title,customsql,introduction,hits,showorder,regtime from bookspecial_new " + filter
						+ order, new BookSpecialWithoutDetailRowMapper());
		if (bookSpecialList != null) {
			for (BookSpecial bookSpecial : bookSpecialList) {
				// Runs one count query per record, so a list of n records costs n+1 queries.
				bookSpecial.setChildrenCount(getChildrenCountByParentId(bookSpecial.getRecno()));
			}
		}

		return bookSpecialList;
	}

	/**
	 * Full mapper, used wherever detail is selected. The whole CLOB is read into a string, and
	 * detail stays null when the column is null.
	 */
	private static final class BookSpecialRowMapper implements RowMapper<BookSpecial> {
		@Override
		public BookSpecial mapRow(ResultSet rs, int rowNum) throws SQLException {
			BookSpecial bookSpecial = new BookSpecial();
			bookSpecial.setCustomSQL(rs.getString("customsql"));
			bookSpecial.setHits(rs.getLong("hits"));
			bookSpecial.setIntroduction(rs.getString("introduction"));
			Clob clob = rs.getClob("detail");
			if (clob != null) {
				String content = clob.getSubString(1, (int) clob.length()); // TODO:need
																			// to
																			// fix
																			// long
																			// to
																			// int
																			// convert
				bookSpecial.setDetail(content);
			}
			bookSpecial.setRecno(rs.getInt("recno"));
			bookSpecial.setShowOrder(rs.getInt("showorder"));
			bookSpecial.setTitle(rs.getString("title"));
			bookSpecial.setRegTime(rs.getTimestamp("regtime"));
			bookSpecial.setPid(rs.getInt("pid"));
			return bookSpecial;
		}
	}

	/**
	 * The same mapping without detail, for the list query that does not select that column; the
	 * caller fills childrenCount afterwards.
	 */
	private static final class BookSpecialWithoutDetailRowMapper implements RowMapper<BookSpecial> {
		@Override
		public BookSpecial mapRow(ResultSet rs, int rowNum) throws SQLException {
			BookSpecial bookSpecial = new BookSpecial();
			bookSpecial.setCustomSQL(rs.getString("customsql"));
			bookSpecial.setIntroduction(rs.getString("introduction"));
			bookSpecial.setHits(rs.getLong("hits"));
			bookSpecial.setRecno(rs.getInt("recno"));
			bookSpecial.setShowOrder(rs.getInt("showorder"));
			bookSpecial.setTitle(rs.getString("title"));
			bookSpecial.setRegTime(rs.getTimestamp("regtime"));
			bookSpecial.setPid(rs.getInt("pid"));
			return bookSpecial;
		}
	}

	/**
	 * A count(*) always returns one row, so a parent with no children gives 0.
	 */
	private Integer getChildrenCountByParentId(int pid) {
		return (Integer) jdbcTemplate.queryForObject(QUERY_COUNT_BY_PARENTID, Integer.class, pid);
	}

	// 根据下拉列表取出最新推荐的专题、排序最大的专题
	@Override
	public BookSpecial getBookSpecialLately(Integer pid, String orderType) {
		// orderType "1" picks the highest showorder, and any other value picks the newest regtime.
		// The ordering sits in the inner select because Oracle assigns rownum before order by, so
		// the outer rownum = 1 keeps the first sorted row. No row makes queryForObject throw.
		// Negative showorder is not excluded here.
		String filter = "";
		if (pid != null) {
			filter += " where pid=" + pid;
		}
		String order = " order by regtime desc";
		if (orderType.equals("1")) {
			order = " order by showorder desc";
		}
		BookSpecial bookSpecial = jdbcTemplate.queryForObject("select * from (select recno,pid,title,customsql,hits,"
				+ "introduction,detail,showorder,regtime from bookspecial_new " + filter + order + ") where rownum = 1",
				new BookSpecialRowMapper());
		return bookSpecial;
	}

}
