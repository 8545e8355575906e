/*
 * Reads holdings, e-book presence, express-order barcodes and serial-check library codes through
 * Spring JDBC, mapping holding rows with HoldingRowMapper. Both templates wrap the DataSource
 * passed to the constructor. getHoldings(Long) first reads the GLOBAL_LIBRARY_CODE option. For one
 * specific code it runs a joined query and keeps holdings whose curlib is "BHL" only when their
 * curlocal matches a configured location option. For any other code it runs the plain per-record
 * query. findSeriesLibcodes streams ser_check rows into LibcodeRowCallbackHandler, which parses
 * each liblocal value and collects distinct library codes.
 */
package com.bravetor.opac.solr.dao;

import com.google.common.collect.Lists;
import com.bravetor.opac.solr.domain.Holding;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class HoldingDAO {
	private static final Logger log = LoggerFactory.getLogger(HoldingDAO.class);
	private JdbcTemplate jdbcTemplate;
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	/**
	 * The single positional parameter is the bookrecno. The column list matches what
	 * HoldingRowMapper reads, so a column added to the mapper must also be added here and to the
	 * other holding queries.
	 */
	private static final String QUERY_HOLDING_SQL = "select "
			+ "recno, bookrecno, state, barcode, callno, orglib, orglocal, curlib, curlocal, cirtype, "
			+ "regno, regdate, indate, singleprice, totalprice, totalloannum, totalresnum, totalrenewnum, totallibnum "
			+ "from holding where bookrecno=?";

	/**
	 * jdbcTemplate serves the positional queries. namedParameterJdbcTemplate serves only
	 * findSeriesLibcodes.
	 */
	public HoldingDAO(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
		this.namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
	}

	/**
	 * Reads all nineteen columns by name, so every query used with it must select each one. SQL
	 * NULL in a numeric column becomes 0 through getLong, getInt or getDouble. Dates stay null.
	 */
	private final class HoldingRowMapper implements RowMapper<Holding> {

		@Override
		public Holding mapRow(ResultSet rs, int rowNum) throws SQLException {
			Holding holding = new Holding();
			holding.setRecno(rs.getLong("recno"));
			holding.setBookrecno(rs.getLong("bookrecno"));
			holding.setState(rs.getInt("state"));
			holding.setBarcode(rs.getString("barcode"));
			holding.setCallno(rs.getString("callno"));
			holding.setOrglib(rs.getString("orglib"));
			holding.setOrglocal(rs.getString("orglocal"));
			holding.setCurlib(rs.getString("curlib"));
			holding.setCurlocal(rs.getString("curlocal"));
			holding.setCirtype(rs.getString("cirtype"));
			holding.setRegno(rs.getString("regno"));
			holding.setRegdate(rs.getDate("regdate"));
			holding.setIndate(rs.getDate("indate"));
			holding.setSinglePrice(rs.getDouble("singleprice"));
			holding.setTotalPrice(rs.getDouble("totalprice"));
			holding.setTotalLoanNum(rs.getInt("totalloannum"));
			holding.setTotalResNum(rs.getInt("totalresnum"));
			holding.setTotalRenewNum(rs.getInt("totalrenewnum"));
			holding.setTotalLibNum(rs.getInt("totallibnum"));
			return holding;
		}

	}
/**
 * 特定全局馆代码的单本馆藏信息单独处理
 */
	public List<Holding> getHoldings(Long bookrecno) {
		// If a query throws, the empty catch below returns holdings as last assigned. When the
		// first query fails, that is this empty list.
		List<Holding> holdings = new ArrayList<Holding>();
		try {
			String glc = "";
		    // A missing option leaves glc empty, so the plain holding query runs. If the option is
		    // duplicated, the first value is used.
		    List<String> glcs = this.jdbcTemplate.queryForList("select OPTION_VALUE from OPAC_SYSTEM_OPTIONS where OPTION_NAME = 'GLOBAL_LIBRARY_CODE'",String.class);
		    glc = glcs.isEmpty() ? "" : glcs.get(0);
		    // Only this exact code takes the filtered path. Any other value, including the empty
		    // default, falls through to the plain query.
		    if ("P3TJ022004".equals(glc)) {
					// Holdings are kept only if a holding_cardinfo row with a nonzero uid matches
					// their barcode and the barcode starts with TJBH. barcode is qualified with h.
					// because both tables have that column.
					String sql = "select recno, bookrecno, state, h.barcode, callno, orglib, orglocal, curlib, curlocal, cirtype, regno, regdate, indate, singleprice, totalprice, totalloannum, totalresnum, totalrenewnum, totallibnum from holding h " + 
							"inner join holding_cardinfo hc on h.barcode = hc.barcode " + 
							"where bookrecno= ? and uid != 0 and h.barcode like 'TJBH%'";
					
					holdings = jdbcTemplate.query(sql, new HoldingRowMapper(), bookrecno);
					
					List<String> curlibs = new ArrayList<String>();
					// The three location options come back in first, second, tertiary order.
					curlibs = this.jdbcTemplate.queryForList("select OPTION_VALUE from OPAC_SYSTEM_OPTIONS where OPTION_NAME = 'firstClassCollectionLocation' or OPTION_NAME = 'secondarCollectionLocation' or OPTION_NAME = 'tertiaryCollectionLocation' order by case OPTION_NAME when 'firstClassCollectionLocation' then 1 when 'secondarCollectionLocation' then 2 else 3 end",String.class);

					List<Holding> bhlHoldings = new ArrayList<Holding>();
					
					// A holding with a null curlib is not counted here, so it lands in the non-BHL
					// part of the result.
					bhlHoldings = holdings.stream().filter(lib -> "BHL".equals(lib.getCurlib())).collect(Collectors.toList());
					List<Holding> holdingListNew = new ArrayList<Holding>();
					List<Holding> locatedBhlHoldings = new ArrayList<Holding>();
					// With no location options or no BHL holdings, locatedBhlHoldings stays empty, so
					// every BHL holding is dropped from the result.
					if(curlibs!=null && curlibs.size()>0){
						if(bhlHoldings.size()>0){
							// Joining and re-splitting lets one option hold several
							// comma-separated codes. For example, options "A,B" and "C" give
							// "A,B,C,", which splits into A, B and C, because split drops the
							// trailing empty string.
							String joinedLocations="";
							for (String curlib : curlibs) {
								joinedLocations += curlib + ",";
							}
							for(String s : joinedLocations.split(",")){
								// Locations are scanned in option order. A BHL holding is added
								// once for each code that equals its curlocal.
								locatedBhlHoldings.addAll(bhlHoldings.stream().filter(holding -> s.equals(holding.getCurlocal())).collect(Collectors.toList()));
							}
						}
					}
					
					// The result lists non-BHL holdings first in query order, then the located BHL
					// holdings grouped by location order.
					holdingListNew.addAll(holdings.stream().filter(lib -> (!"BHL".equals(lib.getCurlib()))).collect(Collectors.toList()));
					holdingListNew.addAll(locatedBhlHoldings);
					
					return holdingListNew;
				}
			
			holdings = jdbcTemplate.query(QUERY_HOLDING_SQL, new HoldingRowMapper(), bookrecno);
		}
		catch(Exception e) {
		}

		return holdings;
	}
	
	/**
	 * IDs are queried in IN-list batches of at most 1000. For example, 2500 IDs run three queries
	 * of 1000, 1000 and 500, and results are appended in batch order. If a batch fails, the error
	 * is logged and holdings from the earlier batches are still returned.
	 */
	public List<Holding> getHoldings(List<Long> bookrecnos) {
		List<Holding> holdings = new LinkedList<>();
		try {
			String sql = "select "
					+ "recno, bookrecno, state, barcode, callno, orglib, orglocal, curlib, curlocal, cirtype, "
					+ "regno, regdate, indate, singleprice, totalprice, totalloannum, totalresnum, totalrenewnum, totallibnum "
					+ "from holding where bookrecno IN (:bookrecnos)";
			Lists.partition(bookrecnos, 1000).forEach(batch -> {
				// A fresh named template wraps jdbcTemplate for each batch, so :bookrecnos expands
				// to one placeholder per ID in that batch.
				NamedParameterJdbcTemplate namedJdbc = new NamedParameterJdbcTemplate(jdbcTemplate);
				MapSqlParameterSource params = new MapSqlParameterSource();
				params.addValue("bookrecnos", batch);
				List<Holding> query = namedJdbc.query(sql, params, new HoldingRowMapper());
				holdings.addAll(query);
			});
		} catch (Exception e) {
			log.error("Batch query error for Holdings: " + bookrecnos + ", error: ", e);
		}
		return holdings;
	}

	/**
	 * Returns barcodes from detail rows whose order has order_type 1 and one of the listed states.
	 * Returns null, not an empty list, if the query throws.
	 */
	public List<String> orderingBarcodes() {
		try {
			return jdbcTemplate.queryForList("select barcode from express_order o,express_orderdetail d where o.id=d.express_id and o.order_type=1 and o.state in(0,1,2,4,10,11,14)",String.class);
		}catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Selects distinct libcode, liblocal and year for checks with regstate 1 to 3 and a non-null
	 * liblocal, whose order has a nonzero or null status.
	 */
	private static final String QUERY_ORDER_YEAR_SQL = "select distinct c.libcode,c.liblocal,c.year from ser_check c,ser_order o where c.bookrecno=:bookrecno and c.regstate in(1,2,3) and c.liblocal is not null and c.orderrecno=o.orderrecno and (o.status!=0 or o.status is null) ";
	/**
	 * A null localArray turns off location filtering. The result holds distinct libcodes in row
	 * order and is empty if the query fails.
	 */
	public List<String> findSeriesLibcodes(Long bookrecno, String[] localArray) {
		List<String> libcodes = null;
		MapSqlParameterSource params = new MapSqlParameterSource();
		params.addValue("bookrecno", bookrecno);
		List<String> filters = null;
		if (localArray != null) {
			filters = Arrays.asList(localArray);
		}
		libcodes = new ArrayList<>();
		try {
			namedParameterJdbcTemplate.query(QUERY_ORDER_YEAR_SQL, params, new LibcodeRowCallbackHandler(libcodes, filters));
		} catch (Exception e) {
		}
		return libcodes;
	}
	
	/**
	 * Returns true only when at least one book_meta row has this bookrecno. Returns false on a
	 * zero count or any failure.
	 */
	public boolean hasEbookHoldingByBookrecno(Long bookrecno) {
		String sql = "select count(1) from book_meta where bookrecno = ?";
		try {
			Integer count = jdbcTemplate.queryForObject(sql, new Object[]{bookrecno}, Integer.class);
			return count != null && count.intValue() > 0;
		}
		catch(Exception e) {
		}
		return false;
	}

	/**
	 * Appends into the list supplied by the caller. yearList is fixed when the handler is built:
	 * the current calendar year and the year before it, as strings.
	 */
	private class LibcodeRowCallbackHandler implements RowCallbackHandler {
		private List<String> list;
		private List<String> filters;
		private List<String> yearList = new ArrayList<>();
		public LibcodeRowCallbackHandler(List<String> libcodes, List<String> filters) {
			this.list = libcodes;
			this.filters = filters;
			Calendar cal = Calendar.getInstance();
			int thisYear = cal.get(Calendar.YEAR);
			int lastYear = thisYear - 1;
			this.yearList.add(String.valueOf(thisYear));
			this.yearList.add(String.valueOf(lastYear));
		}

		@Override
		public void processRow(ResultSet resultSet) throws SQLException {
			String libLocal = resultSet.getString("liblocal");
			String libcode = resultSet.getString("libcode");
			// Trimming to empty keeps a null year from matching yearList.
			String year = StringUtils.trimToEmpty(resultSet.getString("year"));
			if(StringUtils.isNotBlank(libLocal)) {
				// liblocal holds ';'-separated entries of ':'-separated parts. Only entries with
				// exactly three parts count, and the third part is the location. For example,
				// "a:b:c;d" yields one entry with location "c", and "d" is skipped.
				String[] allocateItems = libLocal.split(";");
				for(String allocateItem: allocateItems) {
					String[] allocateLocals = allocateItem.split(":");
					if(allocateLocals.length == 3) {
						String local = allocateLocals[2];
						// GT 馆只保留今年和去年的记录
						if((filters == null || !filters.contains(local)) && (!"GT".equals(libcode) || yearList.contains(year))) {
							// A libcode is added at most once, even if several entries or rows
							// qualify.
							if(!list.contains(libcode)) {
								list.add(libcode);
							}
						}
					}
				}
			}
		}
		
	}
}
