/*
 * Reads and updates library reservations and the parameter tables that govern them. Most queries
 * are JdbcTemplate SQL using sysdate, rownum and rowid, while inserts and status changes go
 * through the injected mappers. In most counts and lists an active reservation is one in state 1
 * or 2 whose canceldate hasn't passed sysdate. addReservation, cancelReservation and
 * ensureReservationToLoan run in transactions that roll back on exceptions, and each writes a
 * circulation log row on success. Cancelling a state-2 reservation can call distReservation, which
 * takes candidates from getReserveRdid, checks loan rules, sets a new deadline from
 * getResReturnDays and updates loan work state through LoanDAO, throwing to roll back if any write
 * fails.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.dao.ReservationDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.LogCir;
import com.bravetor.opac.domain.PBCtype;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.Reservation;
import com.bravetor.opac.domain.vo.ReservationVO;
import com.bravetor.opac.mapper.HoldingMapper;
import com.bravetor.opac.mapper.LogMapper;
import com.bravetor.opac.mapper.PBCTypeMapper;
import com.bravetor.opac.mapper.ReaderMapper;
import com.bravetor.opac.mapper.ReservationMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 预约处理类
 */
@Repository
public class ReservationDAOImpl implements ReservationDAO {
	
	/**
	 * Shared commons-logging logger; distReservation, cancelReservation and the lookup helpers
	 * report allocation results and swallowed failures through it.
	 */
	Log log = LogFactory.getLog(ReservationDAOImpl.class);
	 
	 
	/**
	 * Spring field-injects these collaborators. JdbcTemplate serves the positional-parameter
	 * queries and NamedParameterJdbcTemplate the ones that expand a collection into an IN list.
	 * The mappers carry the inserts and status updates, and LoanDAO sets loan work state during
	 * reallocation.
	 */
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	@Autowired
	private ReaderMapper readerMapper;
	@Autowired
	private ReservationMapper reservationMapper;
	@Autowired
	private LogMapper logMapper;
	@Autowired
	private HoldingMapper holdingMapper;
	@Autowired
	private PBCTypeMapper pbcTypeMapper;
	@Autowired
	private LoanDAO loanDAO;
	/**
	 * Inserts the reservation from one map that carries reservation, reader and holding under
	 * those keys, bumps a reservation counter and writes one circulation log row. It either
	 * returns true or throws, and any exception rolls the transaction back.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)//添加事务
	public Boolean addReservation(Reservation reservation, Reader reader,
			Holding holding) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("reservation", reservation);
		paramsMap.put("reader", reader);
		paramsMap.put("holding", holding);

		reservationMapper.addReservation(paramsMap);

		// The log type starts at the default and is replaced according to the reader's referer:
		// app and wx each pick their own code, and any other or null referer keeps the default.
		String logtype = "30404";
		String userid = reader.getRdid();
		if ("app".equals(reader.getReferer())) {
			logtype = "30411";
		} else if ("wx".equals(reader.getReferer())) {
			logtype = "30416";
		}else if ("gtinterface".equals(reader.getReferer())) {
			logtype = "30404";
			userid = "gzzwt";
		}
		 
		// The counter update is caught and only logged, so a failure here doesn't stop the
		// reservation insert and the log row from going ahead.
		try{
			readerMapper.updateTotalResNum(userid, 1);
			 
		}catch(Exception e) {
			log.error("预约次数更新失败！", e);
		}

		// data1 gets the record number as text, data2 the reader id and data3 the reader type; a
		// null bookrecno becomes the text null through string concatenation.
		LogCir logcir = new LogCir();
		logcir.setLogtype(logtype);
		logcir.setUserid(userid);
		logcir.setIpaddr(reader.getRdHostIp());
		logcir.setData1(holding.getBookrecno() + "");
		logcir.setData2(reader.getRdid());
		logcir.setData3(reader.getRdType());
		logcir.setLibcode(reader.getRdLib());
		logMapper.createLogCir(logcir);
			
		return true;
	}

	/**
	 * Reads resreturndate for the reader type from p_rctype. queryForObject throws when no row or
	 * more than one row matches, and a null column fails when unboxed to int, so callers such as
	 * distReservation must expect an exception.
	 */
	@Override
	public int getResReturnDays(String rdtype) {
		int resReturnDay = jdbcTemplate
				.queryForObject(
						"select resreturndate from p_rctype where readertype=?",
						new Object[] { rdtype }, Integer.class);
		return resReturnDay;
	}

	/**
	 * Passes a null rowid to the three-argument overload, which hands that null on to its mapper
	 * lookups.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)//添加事务
	public Boolean cancelReservation(Long bookrecno, Reader reader) {
		return cancelReservation(bookrecno, reader, null);
	}

	/**
	 * 获取读者当前有效的预约数量
	 */
	public int getReservationNum(String rdid) {
		// Counts the reader's active reservations, for example a state-2 row whose canceldate was
		// yesterday is not counted.
		int orderedNum = jdbcTemplate.queryForObject("select count(*) from reservation where rdid=? and (canceldate >= sysdate) and (state=? or state=?)", new Object[]{rdid,1,2},Integer.class);
		return orderedNum;
	}

	/**
	 * Checks whether the reader holds an active reservation on the record. With neither volinfo
	 * nor packageno it matches the whole record; otherwise it narrows by the value given. When
	 * both are given, the packageno query runs last and its count is the one returned.
	 */
	@Override
	public boolean isReaderReserveTheBook(Long bookrecno, String rdid,
			String volinfo, String packageno) {
		int count = 0;
		if(StringUtils.isEmpty(volinfo) && StringUtils.isEmpty(packageno)){
			count = jdbcTemplate
					.queryForObject(
							"select count(*) from reservation where rdid=? and bookrecno=? and (state=1 or state=2) and canceldate >= sysdate ",
							new Object[] { rdid, bookrecno }, Integer.class);
		}else {
			if (!StringUtils.isEmpty(volinfo)) {
				count = jdbcTemplate
						.queryForObject(
								"select count(*) from reservation where rdid=? and bookrecno=? and (state=1 or state=2) and volinfo=? and canceldate >= sysdate ",
								new Object[] { rdid, bookrecno, volinfo },
								Integer.class);
			}
			if (!StringUtils.isEmpty(packageno)) {
				count = jdbcTemplate
						.queryForObject(
								"select count(*) from reservation where rdid=? and bookrecno=? and (state=1 or state=2) and packageno=? and canceldate >= sysdate ",
								new Object[] { rdid, bookrecno, packageno },
								Integer.class);
			}
		}
		return count == 0 ? false : true;
	}

	/**
	 * Same check as the record-number overload, keyed on the copy barcode instead of bookrecno.
	 */
	@Override
	public boolean isReaderReserveTheBook(String barcode, String rdid,
			String volinfo, String packageno) {
		int count = 0;
		if(StringUtils.isEmpty(volinfo) && StringUtils.isEmpty(packageno)){
			count = jdbcTemplate
					.queryForObject(
							"select count(*) from reservation where rdid=? and barcode=? and (state=1 or state=2) and canceldate >= sysdate ",
							new Object[] { rdid, barcode }, Integer.class);
		}else {
			if (!StringUtils.isEmpty(volinfo)) {
				count = jdbcTemplate
						.queryForObject(
								"select count(*) from reservation where rdid=? and barcode=? and (state=1 or state=2) and volinfo=? and canceldate >= sysdate ",
								new Object[] { rdid, barcode, volinfo },
								Integer.class);
			}
			if (!StringUtils.isEmpty(packageno)) {
				count = jdbcTemplate
						.queryForObject(
								"select count(*) from reservation where rdid=? and barcode=? and (state=1 or state=2) and packageno=? and canceldate >= sysdate ",
								new Object[] { rdid, barcode, packageno },
								Integer.class);
			}
		}
		return count == 0 ? false : true;
	}

	/**
	 * Returns true only when ressign for the reader type is exactly 1. A missing row is caught as
	 * IncorrectResultSizeDataAccessException; any other failure, including a null column that
	 * fails unboxing, is printed. Either way i stays 0 and the result is false.
	 */
	@Override
	public boolean isReaderCanReserve(String rdtype) {
		int i = 0;
		try {
			i = jdbcTemplate.queryForObject(
					"select ressign from p_rctype where readertype=?",
					new Object[] { rdtype }, Integer.class);
		} catch (IncorrectResultSizeDataAccessException e) {
			// no result so just return 0
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i == 1 ? true : false;
	}

	/**
	 * Maps reservation rows from queries that select different column sets. The columns read
	 * outside any try block must be present, while optional ones are read inside try blocks so
	 * that a missing column just leaves that property unset.
	 */
	private static final class ReservationRowMapper implements
			RowMapper<Reservation> {
		@Override
		public Reservation mapRow(ResultSet rs, int rowNum) throws SQLException {

			Reservation reservation = new Reservation();
			reservation.setBarcode(rs.getString("barcode"));
			reservation.setBookrecno(rs.getLong("bookrecno"));
			reservation.setCancelDate(rs.getDate("canceldate"));
			reservation.setNotifyNum(rs.getInt("notifynum"));
			reservation.setRdid(rs.getString("rdid"));
			reservation.setRegMan(rs.getString("regman"));
			reservation.setResDate(rs.getTimestamp("resdate"));
			reservation.setReslib(rs.getString("reslib"));
			reservation.setRdlib(rs.getString("rdlib"));
			reservation.setState(rs.getInt("state"));
			reservation.setPickupLocal(rs.getString("pickuplocal"));

			// author, publisher and duetime share one try, so if author is absent the other two
			// are skipped even when they are selected.
			try {
				reservation.setAuthor(rs.getString("author"));
				reservation.setPublisher(rs.getString("publisher"));
				reservation.setDuetime(rs.getDate("duetime"));
			} catch (SQLException e) {
			}
			// The row id is expected under the alias id, as the current-list and pick-up queries
			// select r.rowid as id.
			try {
				reservation.setRowid(rs.getString("id"));
			} catch (SQLException e) {
			}
			try {
				reservation.setVolinfo(rs.getString("volinfo"));
			} catch (SQLException e) {
			}
			// 此处采用try catch 为多查询预约使用到微信的预约业务使用
			try {
				reservation.setWeixinid(rs.getString("weixin_id"));
			} catch (Exception e) {

			}

			// title is read without a try, so every query using this mapper must select it; isbn
			// and price are optional.
			Biblios biblios = new Biblios();
			biblios.setTitle(rs.getString("title"));
			try {
				biblios.setIsbn(rs.getString("isbn"));
			} catch (Exception e) {

			}
			try {
				biblios.setPrice(rs.getString("price"));
			} catch (Exception e) {

			}
			reservation.setBiblios(biblios);

			return reservation;
		}
	}

	/**
	 * Counts the matching rows first to initialise the paginator, then runs a nested rownum query.
	 * The inner select orders higher states first and later cancel dates before earlier ones, the
	 * middle select numbers the rows in that order, and the outer select cuts the page window.
	 */
	@Override
	public List<Reservation> getCurrentReservationList(String rdid,
			boolean doPage, Paginator paginator, boolean searching,
			String searchFilter) {
		String sqlFromAndFilter = "from biblios b,reservation r where r.bookrecno=b.bookrecno and r.rdid=? and (r.state " +
									"= ? or r.state = ?) " +
									"and r.canceldate >= sysdate";

		// The search filter is appended as it stands after the fixed filter, so it must start with
		// its own connective such as and. It must also add no placeholders, because only rdid, 1
		// and 2 are bound.
		if (searching && searchFilter != null) {
			sqlFromAndFilter += searchFilter;
		}

		int totalSize = jdbcTemplate.queryForObject("select count(*) "
				+ sqlFromAndFilter, new Object[] { rdid, 1,
				2 }, Integer.class);
		paginator.init(totalSize);

 

		String sqlQuery = "select * from (select rownum as rn,t.publisher,t.author,t.duetime,t.title,"
				+ "t.resdate,t.rdlib,t.state,t.volinfo,t.id,t.barcode,t.bookrecno,t.canceldate,t.notifynum,t.rdid,"
				+ "t.regman,t.reslib,t.pickuplocal,t.isbn from (select b.title,b.author,"
				+ "b.publisher,r.duetime,r.resdate,r.rdlib,"
				+ "r.state,r.volinfo,r.rowid as id,r.barcode,b.bookrecno,r.canceldate,"
				+ "r.notifynum,r.rdid,r.regman,r.reslib,r.pickuplocal,b.isbn "
				+ sqlFromAndFilter
				+ " order by r.state desc, r.canceldate desc) t) ";

		List<Reservation> reservationList = new ArrayList<Reservation>();
		if (doPage) {
			// startIndex is used zero-based and endIndex as an inclusive one-based rownum, so
			// startIndex 10 and endIndex 20 select rn 11 through 20. The three filter values must
			// stay ahead of the two window values to match placeholder order.
			sqlQuery += "where rn between ? and ?";
			reservationList = jdbcTemplate.query(sqlQuery, new Object[] {
					rdid, 1,
					2,
					paginator.getStartIndex() + 1, paginator.getEndIndex() },
					new ReservationRowMapper());
		} else {
			reservationList = jdbcTemplate.query(sqlQuery, new Object[] {
					rdid, 1,
					2 },
					new ReservationRowMapper());
		}
		System.out.println(sqlQuery);
		return reservationList;
	}

	/**
	 * Lists the reader's finished reservations: state 1 or 2 whose cancel date has passed, or any
	 * row in state 0, 3 or 4 whatever its date. The newest cancel date comes first, and the
	 * count-then-page scheme is the same as in the current list.
	 */
	@Override
	public List<Reservation> getHistoryReservationList(String rdid,
			boolean doPage, Paginator paginator, boolean searching,
			String searchFilter) {
		String sqlFromAndFilter = "from biblios b,reservation r where r.bookrecno=b.bookrecno and rdid=? and "
				+ "((state in (?,?) and r.canceldate < sysdate) or (state in (?,?,?)))";
		
		if (searching && searchFilter != null) {
			sqlFromAndFilter += searchFilter;
		}

		// Bound values follow placeholder order: rdid, then 1 and 2 for the expired pair, then 0,
		// 3 and 4.
		int totalSize = jdbcTemplate.queryForObject("select count(*) "
				+ sqlFromAndFilter, new Object[] { rdid, 1,
				2, 0,
				3, 4 },
				Integer.class);
		paginator.init(totalSize);

		String sqlQuery = "select * from (select rownum as rn,t.publisher,t.author,t.duetime,t.bookrecno,t.title,t.resdate,t.rdlib,t.state,t.barcode,t.canceldate,"
				+ "t.notifynum,t.rdid,t.regman,t.reslib,t.pickuplocal,t.isbn from (select"
				+ " b.bookrecno,b.title,b.author,b.publisher,r.duetime,r.resdate,r.rdlib,"
				+ "r.state,r.barcode,r.canceldate,"
				+ "r.notifynum,r.rdid,r.regman,r.reslib,r.pickuplocal,b.isbn "
				+ sqlFromAndFilter
				+ " order by r.canceldate desc) t) ";
		List<Reservation> reservationList = new ArrayList<Reservation>();
		if (doPage) {
			sqlQuery += "where rn between ? and ?";
			reservationList = jdbcTemplate.query(sqlQuery, new Object[] {
					rdid, 1,
					2,
					0, 3,
					4,
					paginator.getStartIndex() + 1, paginator.getEndIndex() },
					new ReservationRowMapper());
		} else {
			reservationList = jdbcTemplate.query(sqlQuery, new Object[] {
					rdid, 1,
					2,
					0, 3,
					4 },
					new ReservationRowMapper());
		}
		return reservationList;
	}

	/**
	 * Returns true when ispreviservice for the holding's circulation type is 1. Unlike the reader
	 * checks it catches nothing, so a missing type row or a null value propagates as an exception.
	 */
	@Override
	public boolean isBookCanReserve(Holding holding) {
		int i = jdbcTemplate.queryForObject(
				"select ispreviservice from p_bctype where cirtype=?",
				new Object[] { holding.getCirtype() }, Integer.class);
		return i == 1 ? true : false;

	}

	/**
	 * Same ressign test as isReaderCanReserve, looked up by the reader's cross-library type code.
	 */
	@Override
	public boolean isReaderCanGlobalReserve(String rdLibType) {
		int resSign = 0;
		try {
			resSign = jdbcTemplate.queryForObject(
					"select ressign from p_rctype where readertype=?",
					new Object[] { rdLibType }, Integer.class);
		} catch (IncorrectResultSizeDataAccessException e) {
			// no result so just return 0
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resSign == 1 ? true : false;

	}

	/**
	 * Returns true only when p_libcode.resservice for the library is 1; missing rows and other
	 * failures give false.
	 */
	@Override
	public boolean isLibCanGlobalReserve(String libcode) {

		int resService = 0;
		try {
			resService = jdbcTemplate
					.queryForObject(
							"select resservice from p_libcode where libcode=?",
							new Object[] { libcode }, Integer.class);
		} catch (IncorrectResultSizeDataAccessException e) {
			// no result so just return 0
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resService == 1 ? true : false;

	}

	/**
	 * 得到可以去馆取书的预约书
	 */
	@Override
	public List<Reservation> getReservationGetBookList(String rdid) {
		// Keeps state-2 rows whose days since duetime are within resdatenum for the reader's type.
		// limitTime is the number of days left, so resdatenum 7 with a duetime 3 days ago gives 4.
		// Through the holding join on barcode and the p_libcode join on curlib, a row only appears
		// if its copy and that copy's current library both exist.
		List<Reservation> reservationList = jdbcTemplate.query(
						"select b.title,r.resdate,rd.rdlib,r.state,r.rowid as id,"
						+"r.barcode,r.bookrecno,r.canceldate,r.notifynum,rd.rdid,r.regman,r.reslib,"
						+"r.pickuplocal,(p.resdatenum-(sysdate -r.duetime)) as limitTime "
						+" from " 
						+ "reservation r,reader rd,p_rctype p ,biblios b,holding h,p_libcode lib " 
						+ " where "
						+ "r.rdid = ? and r.state=2 and (sysdate -r.duetime)<=p.resdatenum "
						+ "and r.barcode=h.barcode and p.readertype=rd.rdtype and r.rdid=rd.rdid and b.bookrecno = r.bookrecno and h.curlib = lib.libcode"
						,new Object[] { rdid }, new ReservationRowMapper());
		return reservationList;
	}

	/**
	 * Counts the same rows as getCurrentReservationList without a search filter; the biblios join
	 * leaves out reservations whose record is missing.
	 */
	@Override
	public int getCurrentReservationCount(String rdid) {
		return jdbcTemplate
				.queryForObject(
						"select count(*) from biblios b,reservation r where "
								+ "r.bookrecno=b.bookrecno and r.rdid=? and "
								+ "(r.state = ? or r.state = ?) and r.canceldate >= sysdate",
						new Object[] { rdid, 1,
								2 },
						Integer.class);
	}

	/**
	 * Counterpart for the history filter, with the same bound-value order as
	 * getHistoryReservationList.
	 */
	@Override
	public int getHistoryReservationCount(String rdid) {
		return jdbcTemplate
		.queryForObject(
				"select count(*) from biblios b,reservation r where "
						+ "r.bookrecno=b.bookrecno and rdid=? and "
						+ "((state in (?,?) and r.canceldate < sysdate) or (state in (?,?,?)))",
				new Object[] { rdid, 1,
						2,
						0,
						3,
						4 },
				Integer.class);
	}

	/**
	 * Without packageno, this joins the barcode's holding to reservations by record number, so an
	 * active reservation on any copy of the same record counts. With packageno it matches
	 * reservations by packageno, and the holding join only requires that some holding shares the
	 * record.
	 */
	@Override
	public boolean isBookInReservation(String barcode, String packageno) {
		int count = 0;
		if (StringUtils.isEmpty(packageno)) {
			count = jdbcTemplate
					.queryForObject(
							"select "
									+ "count(*) from reservation r,holding h "
									+ "where h.bookrecno = r.bookrecno and h.barcode=? and "
									+ "r.canceldate >= sysdate and "
									+ "(r.state =? or r.state = ?)",
							new Object[] { barcode,
									1,
									2 },
							Integer.class);
		} else {
			count = jdbcTemplate
					.queryForObject(
							"select "
									+ "count(*) from reservation r,holding h "
									+ "where h.bookrecno = r.bookrecno and r.packageno=? and "
									+ "r.canceldate >= sysdate and "
									+ "(r.state =? or r.state = ?)",
							new Object[] { packageno,
									1,
									2 },
							Integer.class);
		}

		return count == 0 ? false : true;

	}

	/**
	 * Counts active reservations whose reserving library equals the reader's own library.
	 * getGlobalCurrentReservationCount counts the complement with !=, and rows with a null reslib
	 * fall in neither count.
	 */
	@Override
	public int getLocalCurrentReservationCount(Reader reader) {
		return jdbcTemplate
				.queryForObject(
						"select count(*) from reservation r,biblios b where rdid=? and reslib = ? and canceldate >= sysdate and "
								+ "(state =? or state = ?) and b.bookrecno=r.bookrecno",
						new Object[] { reader.getRdid(), reader.getRdLib(),
								1,
								2 },
						Integer.class);

	}

	@Override
	public int getGlobalCurrentReservationCount(Reader reader) {
		return jdbcTemplate
				.queryForObject(
						"select count(*) from reservation r,biblios b where rdid=? and reslib != ? and canceldate >= sysdate and "
								+ "(state =? or state = ?) and b.bookrecno=r.bookrecno",
						new Object[] { reader.getRdid(), reader.getRdLib(),
								1,
								2 },
						Integer.class);

	}

	/**
	 * Per-type limits read from p_rctype: maxresnum for local reservations here, and maxlibres by
	 * the cross-library type below. Both throw when the type has no row.
	 */
	@Override
	public int getLocalMaxReservationNum(String rdtype) {
		return jdbcTemplate.queryForObject(
				"select maxresnum from p_rctype where readertype=?",
				new Object[] { rdtype }, Integer.class);
	}

	@Override
	public int getGlobalMaxReservationNum(String rdLibType) {
		return jdbcTemplate.queryForObject(
				"select maxlibres from p_rctype where readertype=?",
				new Object[] { rdLibType }, Integer.class);
	}

	/**
	 * Looks up the state of the matching reservation and returns false when none is found. For
	 * state 2 it increases the reader's counter and, when automatic return is on, hands the copy
	 * on or marks its loan work state. It then writes status 0 and a log row. Any thrown exception
	 * rolls back the whole transaction, including the counter change.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)//添加事务
	public Boolean cancelReservation(Long bookrecno, Reader reader, String rowid) {
		
		Integer state = reservationMapper.reservationStatus(bookrecno, reader.getRdid(), StringUtils.trimToNull(rowid));
		if(state==null){
			return false;
		}else{
			if(state.equals(2)){
				readerMapper.increaseTimes(reader.getRdid());
			}
			String sql = "select isAutoBackLib from library_config";
			// queryForObject expects library_config to hold exactly one row; otherwise it throws
			// and the transaction rolls back.
			int isAutoBackLib = jdbcTemplate.queryForObject(sql, new Object[] {},Integer.class);
			
			// Reallocation happens only for an arrived (state 2) reservation with isAutoBackLib
			// set to 1. The record is reloaded by the rowid as passed to find the copy's barcode
			// and holding.
			if(state.equals(2)&& 1 ==isAutoBackLib) {
				//该预约记录
				Reservation reservation = reservationMapper.getReservationInfoById(rowid);
				if (Objects.isNull(reservation)) {
					log.info("预约记录不存在："+rowid);

					throw new RuntimeException("预约记录不存在");
				}
				
				Holding holding =  holdingMapper.getHoldingByBarcode(reservation.getBarcode());
				if (Objects.isNull(holding)) {
					log.info("该条形码对应的藏馆不存在："+reservation.getBarcode());

					throw new RuntimeException("该条形码对应的藏馆不存在");
				}
				
				//将已到馆的图书重新分配给其他预约者
				int i = distReservation(reader.getRdLib(), holding,rowid);
				
				// distReservation returns 0 when another reader took the copy and -1 when nobody
				// qualifies; any other failure inside it throws instead.
				log.info("图书分配的结果："+i);

				if(i==0) {
					log.info(reader.getRdLib()+":该图书分配成功");
				}else if (i==-1&&isAutoBackLib==1) {
					
					//更新为待转还的状态
					boolean result = loanDAO.updateLoanworkStateByBarcode(reservation.getBarcode(), 2);
					// A false result from LoanDAO throws, so the transaction rolls back instead of
					// cancelling with the copy's loan work state unchanged.
					if(!result) {
						throw new RuntimeException("更新藏馆状态失败");
					}
				}

			}
		}
		
		// The status update uses the same keys as the state lookup: trimmed row id, record number
		// and reader id. 0 is the status written on cancel.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", StringUtils.trimToNull(rowid));
		params.put("bookrecno", bookrecno);
		params.put("rdid", reader.getRdid());
		params.put("status", 0);
		int count = reservationMapper.updateStatus(params);

		// If no row was updated nothing was cancelled, so no log row is written.
		if (count < 1) {
			return false;
		} else {

			String logtype = "30405";
			if ("app".equals(reader.getReferer())) {
				logtype = "30412";
			} else if ("wx".equals(reader.getReferer())) {
				logtype = "30417";
			}


			LogCir logcir = new LogCir();
			logcir.setUserid(reader.getRdid());
			logcir.setIpaddr(reader.getRdHostIp());
			logcir.setData2(reader.getRdid());
			logcir.setLibcode(reader.getRdLib());
			// gtinterface calls keep the default log type and record the reader type in data3
			// instead of the record number in data1.
			if ("gtinterface".equals(reader.getReferer())) {
				logtype = "30405";
				logcir.setData3(reader.getRdType());
			} else {
				logcir.setData1(bookrecno + "");
			}
			logcir.setLogtype(logtype);
			logMapper.createLogCir(logcir);

			return true;
		}

	}
	
	/**
	 * 预约取消,重新分馆
	 * @param libcode 目标馆
	 * @param holding 待分配的藏书
	 * @param resRowId 取消预约rowId
	 * @return 0 分配成功，-1 没有可分配的预约
	 */
	public int distReservation(String libcode, Holding holding,String resRowId) {

		// 处理参数: 条码, 袋刊号, 文献流通类型, 馆藏馆, 馆藏地 //
		String barcode = holding.getBarcode();
		// The holding's circulation type, original library and original location drive the
		// loan-rule check below, and its current library and location become the return place
		// written to the reservation.
		String packageno = holding.getPackageno();
		String cirtype = holding.getCirtype();
		String orglib = holding.getOrglib();
		String orglocal = holding.getOrglocal();

		// 获取参考文献对应的预约信息列表 //
		List<Map<String, Object>> list = getReserveRdid(libcode, barcode, packageno,
				cirtype);
		if (list.isEmpty()) {
			return -1;// 没有预约记录
		}

		boolean ruleFound = false;// 分配标记
		String rdid = "";// 读者证号
		Reader reader = null;// 读者实例
		String id = "";// rowId
		String rdtype = "";// 读者类型
		ReservationVO reservation = new ReservationVO();
		// Walks the candidates in list order and stops at the first reader whose type has a loan
		// rule for this circulation type at the holding's original location. Readers from a
		// library other than orglib are checked by their global type. After the break, id and
		// rdtype hold the chosen candidate's values.
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = list.get(i);

			// 获取读者实例 //
			rdid = (String) map.get("RDID");
			// Map keys are the upper-case labels RDID and ROWID, as returned by the mapper query.
			id = String.valueOf(map.get("ROWID"));
			reader = readerMapper.getReaderByRdid(rdid);
			// 获取读者流通类型 //
			rdtype = reader.getRdType();
			if (!orglib.equals(reader.getRdLib())) {// 跨馆预约，获取外借规则里的跨馆规则编码
				rdtype = reader.getGlobalType();
			}

			// 判断读者类型在该馆藏地是否有对应的流通规则 //
			int count = jdbcTemplate
					.queryForObject(
							"select count(*) from p_loanrule l,p_cirrule c "
									+ "where c.readertype=? and c.cirtype=? and "
									+ "c.localcode=? and l.ruleno=c.ruleno",
							new Object[] { rdtype, cirtype, orglocal },
							Integer.class);

			if (count > 0) {// 大于0，说明有可用的流通规则,break
				ruleFound = true;// 预约分配标记为true
				break;
			}
		}

		if (!ruleFound) {// 为false，说明list中的读者均没有可用的流通规则，直接返回
			return -1;
		}

		// 获取预约到期时间 //
		Date cancelDate = null;
		// The new deadline is the current time plus resreturndate days for the chosen type, so 5
		// days gives the same clock time five days later. If the lookup throws, the trace is
		// printed and cancelDate stays null, but the update still runs.
		try {
			int resReturnDays = getResReturnDays(rdtype);
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, resReturnDays);
			cancelDate = cal.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 修改对应预约记录状态 //
		reservation.setState(2);// 预约到馆
		reservation.setCancelDate(cancelDate);// 预约到期时间
		reservation.setBarcode(barcode);// 条码号
		reservation.setId(id);// ROWID
		reservation.setReturnlibcode(holding.getCurlib());
		reservation.setReturnlocal(holding.getCurlocal());
		// Both the reservation update and the loan work state update must succeed. Either failure
		// throws, which rolls back the caller's transaction when this runs inside
		// cancelReservation.
		int updateResCount = reservationMapper.updateReservationExpressInfo(reservation);
		boolean result = loanDAO.updateLoanworkStateByBarcode(reservation.getBarcode(), 2);
		if (updateResCount < 1||!result) {
			log.error("预约分配出错，请联系管理员查服务器日志");
			throw new RuntimeException("预约分配出错");
		} else {
			log.info("预约分配成功");

		}

		return 0;
	}
	/**
	 * Builds the query map for the mapper that lists waiting reservations for a copy. It returns
	 * an empty list early when the package has a holding in state 9, the locked state, or when the
	 * circulation type doesn't allow reservation. It throws when the type has no PBCtype row.
	 */
	public List<Map<String, Object>> getReserveRdid(String libcode,
			String barcode, String packageno, String cirtype) {

		// 初始化回参: 预约者容器 //
		List<Map<String, Object>> validReserveList = new ArrayList<>();
		
		if (packageno != null && !packageno.trim().equals("")) {
			// 根据是否有锁定状态的藏书项判断是否允许预约
			int lockedHoldCount = holdingMapper.getCountByPackAgeNoAndState(packageno, 9);
			if (lockedHoldCount>0) {
				
				//存在锁定的藏书，不允许预约
				return validReserveList;
			}
		}
		PBCtype bcType = pbcTypeMapper.getPbcTypeListByCirType(cirtype);
		if(Objects.isNull(bcType)) {
			
			//数据错误，藏馆对应的文献流通类型为空
			log.info("该条形码对应的流通类型为空："+barcode);

			throw new RuntimeException("文献流通类型为空");
		}
		int isPreviService = bcType.getIsPreviService();
		// 如果文献流通类型不允许预约，直接返回空的预约者列表
		if (isPreviService == 0) {
			return validReserveList;
		}


		// 获取查询条件 //
		Map<String, Object> queryMap = new HashMap<>();
		queryMap.put("barcode", barcode);
		
		// bookrecno is added only when the barcode resolves to a holding.
		Holding currentHold = holdingMapper.getHoldingByBarcode(barcode);
		if (Objects.nonNull(currentHold)) {
			log.info(""+barcode);

			queryMap.put("bookrecno", currentHold.getBookrecno());
		}

		// When p_libpara.resDistByCallno is 1 for the target library, candidates are also limited
		// to the copy's call number. queryForObject throws if the library has no p_libpara row.
		String resDistByCallno = jdbcTemplate.queryForObject("select resDistByCallno from p_libpara where libcode=?", new Object[]{libcode}, String.class);
		if ("1".equals(resDistByCallno)) {
			queryMap.put("callno", currentHold.getCallno());
		}
		// Only state-1 reservations are taken as candidates.
		queryMap.put("state", 1);
		
		
		String sql = "select isallowlibresallot from library_config";
		int isAllowCrossLibAllot = jdbcTemplate.queryForObject(sql,new Object[] {},Integer.class);
		// A value of 0 in library_config.isallowlibresallot restricts candidates to the target
		// library; any other value leaves libcode out, so candidates from every library come back.
		if(isAllowCrossLibAllot==0) {
			queryMap.put("libcode", libcode);
		}
		if (packageno != null && !packageno.equals("")) {
			queryMap.put("packageno", packageno);
		}
		// 获取预约记录列表 //
		validReserveList = reservationMapper.getResRdidMap(queryMap);

		return validReserveList;
	}

	
	/**
	 * 预约到馆资源借出
	 */
	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)//添加事务
	public Boolean ensureReservationToLoan(Long bookrecno, Reader reader, String rowid) {
		
		// Uses the same lookup and keying as cancelReservation, but writes status 6 through
		// updateStatus0 and logs one fixed log type with the record number in data1. There is no
		// reallocation and no counter change.
		Integer state = reservationMapper.reservationStatus(bookrecno, reader.getRdid(), StringUtils.trimToNull(rowid));
		if(state==null){
			return false;
		}
		
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", StringUtils.trimToNull(rowid));
		params.put("bookrecno", bookrecno);
		params.put("rdid", reader.getRdid());
		params.put("status", 6);
		int count = reservationMapper.updateStatus0(params);

		if (count < 1) {
			return false;
		} else {

			String logtype = "30422";
			
			LogCir logcir = new LogCir();
			logcir.setUserid(reader.getRdid());
			logcir.setIpaddr(reader.getRdHostIp());
			logcir.setData2(reader.getRdid());
			logcir.setLibcode(reader.getRdLib());
			logcir.setData1(bookrecno + "");
			logcir.setLogtype(logtype);
			logMapper.createLogCir(logcir);

			return true;
		}

	}

	/**
	 * Returns the count of unexpired reservations for each given record number, with zero where
	 * none match. The named template expands each list into an IN list, and the state filter is
	 * added only when state isn't null.
	 */
	@Override
	public Map<String, Integer> getReservationCountByBookrecno(String[] bookrecno, int... state) {
		String sql = "select bookrecno,count(*) as count from reservation "+
		"where canceldate >= sysdate and bookrecno in (:bookrecno)";

		MapSqlParameterSource paramMap = new MapSqlParameterSource();
		paramMap.addValue("bookrecno", Arrays.asList(bookrecno));
		if (state != null) {
			sql += " and state in (:state)";
			// State numbers are bound as strings, so states 1 and 2 become "1" and "2".
			List<String> status = new ArrayList<String>();
			for (int n : state) {
				status.add(String.valueOf(n));
			}
			paramMap.addValue("state", status);
		}
		sql += " group by bookrecno";

		List<Map<String, Object>> list = null;
		try {
			list = namedParameterJdbcTemplate.queryForList(sql, paramMap);
		} catch (DataAccessException e) {
			log.error(e.getMessage());
		}
		return check(bookrecno, list);
	}

	/**
	 * Adds optional filters on volinfo and on reslib, the reserving library; a null value leaves
	 * its filter out.
	 */
	@Override
	public Map<String, Integer> getReservationCountByBookrecno(
			String[] bookrecno, String volinfo, String libcode, int... state) {
		String sql = "select bookrecno,count(*) as count from reservation "+
		"where canceldate >= sysdate and bookrecno in (:bookrecno)";
		MapSqlParameterSource paramMap = new MapSqlParameterSource();
		paramMap.addValue("bookrecno", Arrays.asList(bookrecno));
		if (state != null) {
			sql += " and state in (:state)";
			List<String> status = new ArrayList<String>();
			for (int n : state) {
				status.add(String.valueOf(n));
			}
			paramMap.addValue("state", status);
		}
		if (volinfo != null) {
			sql += " and volinfo=:volinfo";
			paramMap.addValue("volinfo", volinfo);
		}
		if (libcode != null) {
			sql += " and reslib=:libcode";
			paramMap.addValue("libcode", libcode);
		}
		sql += " group by bookrecno";
		List<Map<String, Object>> list = null;
		try {
			list = namedParameterJdbcTemplate.queryForList(sql, paramMap);
		} catch (DataAccessException e) {
			log.error(e.getMessage());
		}
		return check(bookrecno, list);
	}
	/**
	 * Seeds every requested record number with 0 under its upper-cased form, then overwrites the
	 * seeds with counts read from the BOOKRECNO and COUNT labels of the query rows. For example,
	 * inputs 12 and 34 with one row for 12 counting 3 give {12=3, 34=0}.
	 */
	private Map<String, Integer> check(String[] bookrecno,
			List<Map<String, Object>> list) {
		Map<String, Integer> reservationCounts = new HashMap<String, Integer>();
		for (String n : bookrecno) {
			n = StringUtils.upperCase(n);
			int count = 0;
			reservationCounts.put(n, count);
		}
		// list is null when the query failed
		if (list != null && !list.isEmpty()) {
			for (Map<String, Object> m : list) {
				String n = m.get("BOOKRECNO").toString();
				int count = Integer.parseInt(m.get("COUNT").toString());
				reservationCounts.put(n, count);
			}
		}
		return reservationCounts;
	}

	/**
	 * Returns pick-up location codes mapped to their names in ascending code order, which the
	 * LinkedHashMap keeps. Blank names become null, and on error whatever was read so far is
	 * returned.
	 */
	@Override
	public Map<String, String> getPickupLocals() {
		final Map<String, String> localMap = new LinkedHashMap<>();
		try {
			jdbcTemplate.query("select p.localcode,pl.name from pickuplocal p,"
					+ "p_local pl where p.localcode=pl.localcode  "
					+ "order by p.localcode asc", new RowCallbackHandler() {
				public void processRow(ResultSet rs) throws SQLException {
					String localcode = rs.getString("localcode");
					String name = StringUtils.trimToNull(rs.getString("name"));
					localMap.put(localcode, name);
				}
			});
		} catch (Exception e) {
			log.error("error when getting all the pickupLocals. " + e);
		}
		return localMap;
	}

	/**
	 * Lists the location codes in forbidreservelocal; any failure yields an empty list.
	 */
	@Override
	public List<String> getForbidenLocals() {
		List<String> localList = new ArrayList<String>();
		try {
			localList = jdbcTemplate.queryForList(
					"select localcode from forbidreservelocal", String.class);
		} catch (Exception e) {
			log.error("error when getting all the forbidenLocals. " + e);
		}
		return localList;
	}

	/**
	 * Finds state 1 or 2 reservations whose cancel date falls on the calendar day that is days
	 * minus 1 after today. Dates are compared as yyyyMMdd strings so the time of day is ignored:
	 * days 1 gives today and days 3 the day after tomorrow.
	 */
	@Override
	public List<Reservation> getAllOverDueReservationsInDays(Integer days) {
		Integer day = days - 1;
		StringBuffer sb = new StringBuffer(512);
		sb.append(" select b.bookrecno,b.title,r.resdate,r.rdlib, ");
		sb.append(" r.state,r.barcode,r.canceldate,r.notifynum,r.rdid,r.regman,r.reslib,r.pickuplocal ");
		sb.append(" from biblios b, reservation r where r.bookrecno=b.bookrecno ");
		sb.append(" and (r.state = 1 or r.state = 2) and to_char(r.canceldate,'yyyyMMdd') = to_char(sysdate + (?),'yyyyMMdd') ");
		List<Reservation> list = jdbcTemplate.query(sb.toString(), new Object[] {day }, new ReservationRowMapper());
		return list;
	}

	/**
	 * Lists state-2 reservations whose duetime fell on yesterday's calendar date.
	 */
	@Override
	public List<Reservation> getDailyWaitedReservations() {
		StringBuffer sb = new StringBuffer(512);
		sb.append(" select b.bookrecno,b.title,r.resdate,r.rdlib, ");
		sb.append(" r.state,r.barcode,r.canceldate,r.notifynum,r.rdid,r.regman,r.reslib,r.pickuplocal ");
		sb.append(" from biblios b, reservation r where r.bookrecno=b.bookrecno ");
		sb.append(" and r.state = 2 and to_char(r.duetime,'yyyyMMdd') = to_char(sysdate-1,'yyyyMMdd') ");
		List<Reservation> list = jdbcTemplate.query(sb.toString(), new ReservationRowMapper());
		return list;
	}

	/**
	 * Reads CANCELRESNUM for the reader type; throws if the type has no row.
	 */
	@Override
	public int getCancelResNum(String rdType) {
		String sql = "select CANCELRESNUM from p_rctype where readertype=?";
		return jdbcTemplate.queryForObject(sql, new Object[] { rdType }, Integer.class);
	}

	/**
	 * Returns true when any reservation on the barcode is in state 1, whatever its cancel date.
	 */
	@Override
	public boolean isOrdered(String barCode) {
		String sql="select count(*) from RESERVATION where barCode=? and state=?";
		int result=jdbcTemplate.queryForObject(sql, new Object[]{barCode,1}, Integer.class);
		if(result==0){
			return false;
		}
		return true;
	}

	/**
	 * Lists state-2 reservations whose duetime is within the last n minutes; n/(24*60) turns
	 * minutes into a fraction of a day, so n 30 subtracts about 0.0208 days. With flag set, a join
	 * on weixin_reader fills weixin_id and leaves out readers without such a row; otherwise
	 * weixin_id is selected as null.
	 */
	@Override
	public List<Reservation> getReservationListByMin(int n, boolean flag) {
		String sql = "select t.*,null weixin_id,b.title,b.price from reservation t,biblios b where  "
				+ "t.duetime >= sysdate-"
				+ n
				+ "/(24*60) "
				+ "and t.state=2 and b.bookrecno=t.bookrecno ";
		if(flag){
			sql = "select t.*,r.weixin_id,b.title,b.price from reservation t,weixin_reader r,biblios b where "
				+ "t.duetime >= sysdate-"
				+ n
				+ "/(24*60) "
				+ "and t.state=2 and r.rdid=t.rdid and b.bookrecno=t.bookrecno ";
		}
		
		return jdbcTemplate.query(sql,new ReservationRowMapper());
	}
	

	/**
	 * Works like isReaderReserveTheBook but for any reader: true when the record, or the given
	 * volume or package, has an active reservation. packageno wins when both are given.
	 */
	@Override
	public boolean isReservation(Long bookrecno, String volinfo, String packageno) { 
		int count = 0;
		if(StringUtils.isEmpty(volinfo) && StringUtils.isEmpty(packageno)){
			count = jdbcTemplate
					.queryForObject(
							"select count(*) from reservation where  bookrecno=? and (state=1 or state=2) and canceldate >= sysdate ",
							new Object[] {  bookrecno }, Integer.class);
		}else {
			if (!StringUtils.isEmpty(volinfo)) {
				count = jdbcTemplate
						.queryForObject(
								"select count(*) from reservation where  bookrecno=? and (state=1 or state=2) and volinfo=? and canceldate >= sysdate ",
								new Object[] { bookrecno, volinfo },
								Integer.class);
			}
			if (!StringUtils.isEmpty(packageno)) {
				count = jdbcTemplate
						.queryForObject(
								"select count(*) from reservation where  bookrecno=? and (state=1 or state=2) and packageno=? and canceldate >= sysdate ",
								new Object[] { bookrecno, packageno },
								Integer.class);
			}
		}
		return count == 0 ? false : true;
	}
	
	/**
	 * Reads one named column from p_libpara for a library. Names that aren't made only of word
	 * characters return null before any SQL is built, and query failures or a missing row are
	 * logged at info level and also give null.
	 */
	@Override
	public String getColumnValueFromPlibpara(String columnName, String libcode){
		String result = null;
		// only plain column names may be put into the statement
		if (columnName == null || !columnName.matches("\\w+")) {
			return result;
		}
		try{
			String sql = "select " + columnName + " from p_libpara  where libcode=?";
			result = jdbcTemplate.queryForObject(sql, new Object[] { libcode },String.class);
		}catch(Exception e){
			log.info("had exception from ReservationDAOImpl.getColumnValueFromPlibpara:"+e.getMessage()); 
		}
		return result;
		
	}

	/**
	 * Returns true when no holding of the record with this call number is in state 2 outside the
	 * excluded locations. excludeLocal is a semicolon list expanded into an IN list, so A;B
	 * excludes orglocal A and B. A query failure leaves result at 0 and so returns true.
	 */
	@Override
	public boolean canResByCallnoloanAll(Long bookrecno, String callno, String excludeLocal) {
		Integer result = 0;
		try{
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("bookrecno", bookrecno);
			paramMap.put("callno", callno);
			String sql = "select count(*) from holding where state = 2 and bookrecno=:bookrecno and callno=:callno ";
			if(excludeLocal != null && !excludeLocal.equals("")){
				sql += " and orglocal not in (:excludeLocal)";
				paramMap.put("excludeLocal", Arrays.asList(excludeLocal.split(";")));
			}
			result = namedParameterJdbcTemplate.queryForObject(sql, paramMap, Integer.class); 
		}catch(Exception e){
			log.info("had exception from ReservationDAOImpl.canResByCallnoloanAll:"+e.getMessage()); 
		}
		return result < 1 ? true : false;
	}
	/**
	 * Returns true only when prelendwholesign for the library is 1; missing rows and failures give
	 * false.
	 */
	@Override
	public boolean isLibCanGlobalPrelend(String libcode) {
		int resService = 0;
		try {
			resService = jdbcTemplate
					.queryForObject(
							"select prelendwholesign from p_libcode where libcode=?",
							new Object[] { libcode }, Integer.class);
		} catch (IncorrectResultSizeDataAccessException e) {
			// no result so just return 0
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resService == 1 ? true : false;
	}
	/**
	 * 判断馆是否允许全馆预约和参与联馆预借
	 */
	@Override
	public Libcode isLibCanGlobalReservePrelend(String libcode) {

		// Maps reslocalservice and prelendlocalsign with the row mapper nested in LibcodeDAOImpl.
		// No row, or any other failure, returns null, so callers must check for null.
		try {
		    return (Libcode) jdbcTemplate.queryForObject(
		            "select reslocalservice,prelendlocalsign from p_libcode where libcode=?",
		            new Object[] { libcode }, new LibcodeDAOImpl.isLibCanGlobalReservePrelend());
		} catch (IncorrectResultSizeDataAccessException e) {
			// no result so just return null
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
