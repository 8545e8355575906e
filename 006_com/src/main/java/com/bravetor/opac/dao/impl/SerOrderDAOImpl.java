/*
 * Loads ser_order rows for one or more bookrecno values, keeping only order types 1, 2 and 0,
 * sorted by libcode, then by order year and order time descending. The STATUS column may be absent
 * from SER_ORDER, so judgeStatusIsExist counts matching rows in user_tab_columns, and the SQL and
 * row mappers come in variants with and without status. getSeriesOrderList runs that check on
 * every call and passes the result to SerOrderRowMapper. Each single-bookrecno method is fixed to
 * one variant.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.SerOrderDAO;
import com.bravetor.opac.domain.SerOrder;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * 期刊订单数据查询
 */
@Repository
public class SerOrderDAOImpl implements SerOrderDAO {

	private final Logger logger = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	/**
	 * Yields 1 when SER_ORDER has a STATUS column and 0 otherwise; the names are compared as
	 * upper-case literals, so the match is case-exact.
	 */
	private static final String Judge_STATUS_ISEXIST = "select count(*) from user_tab_columns where table_name='SER_ORDER' and column_name='STATUS'";

	/**
	 * Excludes rows with status 0 and keeps null status; this query requires the STATUS column.
	 */
	private static final String QUERY_BY_BOOKRECNO = "select orderrecno, ordertype, bookrecno, libcode, ordyear, vendorno, orderno, batchno, currency, "
			+ "curprice, singleprice, wholeprice, cyclecode, seriesnum, copies, local, memoinfo, finsource, booksource, seriestype, status, bindinfo, orderman, ordertime, mediatype "
			+ "from ser_order " + "where bookrecno=? and (status <> 0 or status is null) and ordertype in(1,2,0) " 
			+ "order by libcode asc, ordyear desc, ordertime desc";
	/**
	 * Same columns and ordering without status, and no status condition, for tables lacking the
	 * column.
	 */
	private static final String QUERY_BY_BOOKRECNO_STATUS_NOT_EXIST = "select orderrecno, ordertype, bookrecno, libcode, ordyear, vendorno, orderno, batchno, currency, "
			+ "curprice, singleprice, wholeprice, cyclecode, seriesnum, copies, local, memoinfo, finsource, booksource, seriestype, bindinfo, orderman, ordertime, mediatype "
			+ "from ser_order " + "where bookrecno=? and ordertype in(1,2,0) " 
			+ "order by libcode asc, ordyear desc, ordertime desc";

	private static final class SerOrderRowMapper implements RowMapper<SerOrder> {
		/**
		 * Decides whether mapRow reads status; reading a column the query did not select makes
		 * getInt throw SQLException.
		 */
		private boolean statusFlag; // true: 表示状态字段存在 反之 false表示状态字段不存在

		/**
		 * The default assumes the status column is selected.
		 */
		public SerOrderRowMapper() {
			super();
			this.statusFlag = true;
		}

		public SerOrderRowMapper(boolean hasStatus) {
			super();
			this.statusFlag = hasStatus;
		}

		@Override
		public SerOrder mapRow(ResultSet rs, int rowNum) throws SQLException {
			SerOrder serOrder = new SerOrder();
			serOrder.setOrderRecno(rs.getLong("orderrecno"));
			serOrder.setOrderType(rs.getInt("ordertype"));
			serOrder.setBookrecno(rs.getLong("bookrecno"));
			serOrder.setLibcode(rs.getString("libcode"));
			serOrder.setOrderYear(rs.getString("ordyear"));
			serOrder.setVendorNo(rs.getString("vendorno"));
			serOrder.setOrderNo(rs.getString("orderno"));
			serOrder.setBatchNo(rs.getString("batchno"));
			serOrder.setCurrency(rs.getString("currency"));
			serOrder.setCurPrice(rs.getDouble("curprice"));
			serOrder.setSinglePrice(rs.getDouble("singleprice"));
			serOrder.setWholePrice(rs.getDouble("wholeprice"));
			serOrder.setCycleCode(rs.getString("cyclecode"));
			serOrder.setSeriesNum(rs.getInt("seriesnum"));
			serOrder.setCopies(rs.getInt("copies"));
			serOrder.setLocal(rs.getString("local"));
			serOrder.setMemoinfo(rs.getString("memoinfo"));
			serOrder.setFinSource(rs.getString("finsource"));
			serOrder.setBookSource(rs.getString("booksource"));
			serOrder.setSeriesType(rs.getString("seriestype"));
			serOrder.setBindInfo(rs.getString("bindinfo"));
			serOrder.setOrderMan(rs.getString("orderman"));
			serOrder.setOrderTime(rs.getDate("ordertime"));
			serOrder.setMediaType(rs.getString("mediatype"));
			// getInt returns 0 for SQL NULL, so null-status rows, which the queries keep, map to
			// status 0.
			if (statusFlag)
				serOrder.setStatus(rs.getInt("status"));

			return serOrder;

		}
	}

	/**
	 * 无 status 字段时返回SerOrder实体记录
	 */
	private static final class SerOrderRowMapperStatusNotExist implements RowMapper<SerOrder> {

		@Override
		public SerOrder mapRow(ResultSet rs, int rowNum) throws SQLException {
			SerOrder serOrder = new SerOrder();

			serOrder.setOrderRecno(rs.getLong("orderrecno"));
			serOrder.setOrderType(rs.getInt("ordertype"));
			serOrder.setBookrecno(rs.getLong("bookrecno"));
			serOrder.setLibcode(rs.getString("libcode"));
			serOrder.setOrderYear(rs.getString("ordyear"));
			serOrder.setVendorNo(rs.getString("vendorno"));
			serOrder.setOrderNo(rs.getString("orderno"));
			serOrder.setBatchNo(rs.getString("batchno"));
			serOrder.setCurrency(rs.getString("currency"));
			serOrder.setCurPrice(rs.getDouble("curprice"));
			serOrder.setSinglePrice(rs.getDouble("singleprice"));
			serOrder.setWholePrice(rs.getDouble("wholeprice"));
			serOrder.setCycleCode(rs.getString("cyclecode"));
			serOrder.setSeriesNum(rs.getInt("seriesnum"));
			serOrder.setCopies(rs.getInt("copies"));
			serOrder.setLocal(rs.getString("local"));
			serOrder.setMemoinfo(rs.getString("memoinfo"));
			serOrder.setFinSource(rs.getString("finsource"));
			serOrder.setBookSource(rs.getString("booksource"));
			serOrder.setSeriesType(rs.getString("seriestype"));
			serOrder.setBindInfo(rs.getString("bindinfo"));
			serOrder.setOrderMan(rs.getString("orderman"));
			serOrder.setOrderTime(rs.getDate("ordertime"));
			serOrder.setMediaType(rs.getString("mediatype"));

			return serOrder;

		}
	}

	@Override
	public List<SerOrder> getSerOrderListByBookrecno(Long bookrecno) {
		// Uses the status-bearing query, so it needs the STATUS column to exist.
		return jdbcTemplate.query(QUERY_BY_BOOKRECNO, new SerOrderRowMapper(), bookrecno);
	}

	@Override
	public int judgeStatusIsExist() {
		// count(*) always yields exactly one row, so queryForObject never gets an empty result
		// here.
		return jdbcTemplate.queryForObject(Judge_STATUS_ISEXIST, Integer.class);
	}

	@Override
	public List<SerOrder> getSerOrderListByBookrecnoAndStatusNotExist(Long bookrecno) {
		return jdbcTemplate.query(QUERY_BY_BOOKRECNO_STATUS_NOT_EXIST, new SerOrderRowMapperStatusNotExist(),
				bookrecno);
	}

	@Override
	public List<SerOrder> getSeriesOrderList(final Long[] bookrecnos, final String[] libcodes) {

		// Checked on each call, costing one extra query every time.
		final boolean hasStatus = judgeStatusIsExist() > 0;
		MapSqlParameterSource parameters = new MapSqlParameterSource();
		// bookrecnos must be non-null: Arrays.asList runs before the try block, so a null array
		// throws instead of returning null.
		parameters.addValue("bookrecnos", Arrays.asList(bookrecnos));
		// 组装查询馆代码信息
		String libcodeCondition = "";
		// Null or empty libcodes means no libcode restriction.
		if (libcodes != null && libcodes.length > 0) {
			parameters.addValue("libcodes", Arrays.asList(libcodes));
			libcodeCondition = " and libcode in (:libcodes) ";
		}

		String querySql = "select orderrecno, ordertype, bookrecno, libcode, ordyear, vendorno, orderno, batchno, currency, "
				+ "curprice, singleprice, wholeprice, cyclecode, seriesnum, copies, local, memoinfo, finsource, booksource, seriestype, mediatype, bindinfo, orderman, ordertime, "
				+ (hasStatus ? " status " : "") + "from ser_order " + "where bookrecno in(:bookrecnos) "
				+ (hasStatus ? "and (status <> 0 or status is null)" : "") + " and ordertype in(1,2,0) "
				+ libcodeCondition + "order by libcode asc, ordyear desc, ordertime desc";

		try {
			// Any query failure is logged and null is returned, so callers must check for null as
			// well as for an empty list.
			return namedParameterJdbcTemplate.query(querySql, parameters, new SerOrderRowMapper(hasStatus));
		} catch (Exception e) {
			logger.error("Could not find series order records.", e);
		}

		return null;
	}

}
