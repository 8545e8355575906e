/*
 * Handles library pre-lending ("prelend") and toy reservations through direct SQL, mostly by
 * positional JdbcTemplate queries. The add and cancel methods run as one Spring transaction each:
 * they write prelendbook, append a log_cir row, then change the holding state through HoldingDAO,
 * and they rethrow any failure as a RuntimeException so every step rolls back together. The
 * eligibility checks each read one flag or limit column from a configuration table and fall back
 * to 0 when no row is found. The list methods first count matching rows and pass the total to
 * Paginator.init, then use its start and end indexes in an Oracle rownum-paged query. Private row
 * mappers turn result rows into domain objects.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.dao.PrelendDAO;
import com.bravetor.opac.dao.ToysReservationDao;
import com.bravetor.opac.domain.ExpressCost;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.Local;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Prelend;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.ToysReservation;
import com.bravetor.opac.mapper.HoldingMapper;
import com.bravetor.opac.mapper.PrelendMapper;
import com.bravetor.opac.service.SystemOptionService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered as a Spring repository bean, so the autowired collaborators below are injected before
 * any method runs.
 */
@Repository
public class PrelendDAOImpl implements PrelendDAO {
	/**
	 * Used only for the success message in addPrelend; cancelToyReservation fetches its own
	 * logger.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(PrelendDAOImpl.class);
	/**
	 * Runs every query that uses positional ? parameters.
	 */
	@Autowired
	private JdbcTemplate jdbcTemplate;
	/**
	 * Used only where a list must be expanded into an IN (...) clause, in getPrelendLibList and
	 * getPrelendLocalList.
	 */
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	/**
	 * Changes the holding state after a prelend is added or cancelled, inside the same
	 * transaction.
	 */
	@Autowired
	private HoldingDAO holdingDao;
	/**
	 * Lets cancelToyReservation confirm that an active reservation exists before it updates
	 * anything.
	 */
	@Autowired
	private ToysReservationDao toysReservationDao;
	/**
	 * Supplies GLOBAL_LIBRARY_CODE, which switches a few queries to site-specific rules.
	 */
	@Autowired
	private SystemOptionService systemOptionService;
	
	/**
	 * Performs the prelendbook insert in addPrelend.
	 */
	@Autowired
	private PrelendMapper prelendMapper;
	
	/**
	 * Supplies the reader's prelended holdings for the duplicate-book check.
	 */
	@Autowired
	private HoldingMapper holdingMapper;
	
	/**
	 * Performs three writes in a fixed order: the prelendbook insert through the mapper, a log_cir
	 * row, then holding state 10. Returns true when all three complete. Any exception becomes a
	 * RuntimeException, which Spring turns into a rollback of all three writes.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public boolean addPrelend(Prelend prelend, Reader reader, Holding holding) {
		boolean added = true;
		// 事务内多次插入数据，任何一个插入不成功抛出异常以回滚
		try {
			//插入预借信息
			Integer result = this.prelendMapper.addPrelend(prelend, reader, holding);
			// A positive count only produces a log line. A null or zero result is not treated as a
			// failure, and the log and state writes still run.
			if( null != result && result > 0 ) {
				LOG.info("读者[{}]预借条码为：[{}],的图书成功", reader.getRdid(), holding.getBarcode());
			}
			// The type written to the log is "1" when locationFlag is "1", otherwise "2" when
			// expFlag is "1", otherwise "0". The location flag wins when both are set, so a
			// prelend with both flags set is logged as "1".
			String prelendType = "0";
			if ("1".equals(prelend.getLocationFlag())) {
				prelendType = "1";
			} else if ("1".equals(prelend.getExpFlag())) {
				prelendType = "2";
			}
			// 存储日志
			String logtype = "30406"; //PC
			if("app".equals(reader.getReferer())) { //APP
				logtype = "30413";
			}else if("wx".equals(reader.getReferer())) {//微信
				logtype = "30418";
			}
			// data1 to data5 hold the prelend type, the reader id again, the barcode, the location
			// code and the reader's library.
			jdbcTemplate.update(
					"insert into log_cir (logtype,libcode,userid,ipaddr,data1,data2,data3,data4,data5) values (?,?,?,?,?,?,?,?,?)",
					new Object[] { logtype, holding.getCurlib(), reader.getRdid(),
							reader.getRdHostIp(), prelendType, reader.getRdid(), holding.getBarcode(),
							prelend.getLocationCode(), reader.getRdLib() });
			//更新预借后的图书状态
			holdingDao.updateHoldingState(holding.getBarcode(), 10, false);
		}
		//内部捕获异常，事务不会回滚，故此处需要抛出异常
		catch (Exception e) {
			added = false;
			e.printStackTrace();
			// Only the message is rethrown. The original cause reaches standard error through
			// printStackTrace just above.
			throw new RuntimeException("Data update Failed!Roll back!");
		}
		return added;
	}

	/**
	 * Reads the active prelend first. The state change then depends on the current state: state 2
	 * becomes 7 and state 1 becomes 0. After that it writes a log row and returns the holding to
	 * state 2. When no row in state 1 or 2 exists, it returns false and throws nothing.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public boolean cancelPrelend(Reader reader, Holding holding,String ipaddr) {
		
		// Read outside the try. Its location flag, expiry flag, barcode and location code feed the
		// log row below.
		Prelend prelend = getPrelend(reader.getRdid(),holding.getBarcode());
		boolean cancelled = true;
		//多次执行数据库操作，存在任何一种操作失败，抛出异常回滚当前事务。
		try {
			// queryForObject needs exactly one row. If none is found, the
			// EmptyResultDataAccessException catch below handles it. If there are several, it
			// throws the parent IncorrectResultSizeDataAccessException, which reaches the general
			// catch and causes a rollback.
			int prelendDoneState= jdbcTemplate.queryForObject("select state from prelendbook where (state=1 or state=2) and barcode=? and rdid=?",new Object[]{holding.getBarcode(),reader.getRdid()}, Integer.class);
			if(prelendDoneState==2) {
				jdbcTemplate.update(
						"update prelendbook set state = 7 where state=2 and barcode =? and rdid=?",
						new Object[] { holding.getBarcode(), reader.getRdid() });
			}else {
				//更新字段 预借状态state(0删除 1预借中 2预借生效3已取书)
			//删除预借	
				jdbcTemplate.update(
						"update prelendbook set state = 0 where state=1 and barcode =? and rdid=?",
						new Object[] { holding.getBarcode(), reader.getRdid() });
		
			}
			// Uses the same precedence as addPrelend, but as an int: the location flag first, then
			// the expiry flag.
			int prelendType = 0;
			if ("1".equals(prelend.getLocationFlag())) {
				prelendType = 1;
			} else if ("1".equals(prelend.getExpFlag())) {
				prelendType = 2;
			}
			// 存储日志
			String logtype = "30407"; //PC
			if("app".equals(reader.getReferer())) { //APP
				logtype = "30414";
			}else if("wx".equals(reader.getReferer())) {//微信
				logtype = "30419";
			}
			// Unlike the row written by addPrelend, data1 is SQL null and the type goes into
			// data2, followed by the barcode, location code and reader library.
			jdbcTemplate.update(
					"insert into log_cir (logtype,libcode,userid,ipaddr,data1,data2,data3,data4,data5) values (?,?,?,?,null,?,?,?,?)",
					new Object[] { logtype, holding.getCurlib(), reader.getRdid(),
							reader.getRdHostIp(), prelendType,
							prelend.getBarcode(), prelend.getLocationCode(), reader.getRdLib() });
			//更新图书为可借状态
			holdingDao.updateHoldingState(holding.getBarcode(), 2, true);
		}catch(EmptyResultDataAccessException ex) {
			// No active prelend was found and nothing was written. Returning false without
			// throwing lets the transaction end normally.
			cancelled = false;
			//未找到记录；不做任何操作
		}		
		catch(Exception e) {
			cancelled = false;
			e.printStackTrace();
			// Any other failure, including multiple matching rows, is rethrown so that the state
			// update and log insert roll back.
			throw new RuntimeException("Database error!Roll back!");
		}
		
		return cancelled;
	}
	
	/**
	 * 获取预借
	 * @param rdid
	 * @param barcode
	 * @return
	 */
	@Override
	public Prelend getPrelend(String rdid, String barcode) {
		// Returns null when the reader has no prelend for this barcode in state 1 or 2. Only the
		// empty-result case is caught, so more than one matching row propagates as an exception.
		Prelend prelend = null;
		try {
			// Selects p.* plus bookrecno only. The mapper's guarded block deals with biblio
			// columns that may be missing from this result.
			prelend = jdbcTemplate.queryForObject(
					"select p.*,h.bookrecno from prelendbook p,holding h where p.rdid=? and p.barcode=h.barcode and  p.barcode=? and (p.state=? or p.state=?)",
					new Object[] { rdid, barcode, 1, 2 },
					new PrelendRowMapper());
		}catch(EmptyResultDataAccessException e) {
			//没有查找到记录说明不存在预借
		}
		return prelend;
	}

	/**
	 * 分页获取当前预借图书的所有信息
	 */
	@Override
	public List<Prelend> getCurrentPrelendList(String rdid, boolean doPage, Paginator paginator, boolean searching, String searchFilter) {
		// 特定图书馆还可查询状态为5的记录
		String state = "(1, 2)";
		// One configured site also lists state 5. The state list is built into the SQL as text
		// rather than bound.
		if(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE").equals("U1TJ022008")) {
			state = "(1, 2, 5)";
		}
		// 当前预借列表
		String sqlFromAndFilter = "from  prelendbook p,biblios b,holding h " + "where p.barcode=h.barcode and h.bookrecno=b.bookrecno and p.rdid=? " + "and (p.state in " + state + ")";
		// The filter is appended directly after the closing parenthesis. It must therefore start
		// with its own space and connective, and it must contain no ? placeholders, since only
		// rdid is bound.
		if (searching && searchFilter != null) {
			sqlFromAndFilter += searchFilter;
		}
		// 获取总数
		int totalSize = jdbcTemplate.queryForObject("select count(*) " + sqlFromAndFilter,
				new Object[] { rdid }, Integer.class);
		// 设置分页器参数
		paginator.init(totalSize);

		// Uses Oracle rownum paging. The innermost query sorts by state descending, then
		// handledate descending. The middle query numbers the sorted rows as rn, and the outer
		// WHERE filters on rn. With getStartIndex() 0 and getEndIndex() 10, rows rn 1 through 10
		// are kept.
		String sqlQuery = "select * from (select rownum as rn,t.barcode,t.rdid,t.bookrecno,t.title,t.author,t.publisher,t.bookname,t.deliveryflag,t.expfee,t.expfeecode," + "t.expflag,t.handledate,t.libcode,t.linkman,t.locationcode,locationflag,t.maturedate,t.notifynum,t.phonecode," + "t.registerdate,t.reglocal,t.remark,t.sendremark,t.sendsite,t.state,t.isbn  "
				+ " from (select b.bookrecno,b.title,b.author,b.publisher, p.barcode,p.rdid,p.bookname,p.deliveryflag,p.expfee,p.expfeecode,p.expflag,p.handledate,p.libcode," + "p.linkman,p.locationcode,p.locationflag,p.maturedate,p.notifynum,p.phonecode,p.registerdate,p.reglocal,p.remark,p.sendremark,p.sendsite,p.state,b.isbn " + sqlFromAndFilter
				+ " order by p.state desc, p.handledate desc) t) ";
		
		List<Prelend> prelendList = new ArrayList<Prelend>();
		// Without paging, every matching row is returned and the paginator is only initialised.
		if (doPage) {
			sqlQuery += "where rn between ? and ?";
			prelendList = jdbcTemplate.query(sqlQuery,
					new Object[] { rdid, paginator.getStartIndex() + 1, paginator.getEndIndex() },
					new PrelendRowMapper());
		} else {
			prelendList = jdbcTemplate.query(sqlQuery,
					new Object[] { rdid },
					new PrelendRowMapper());
		}
		return prelendList;
	}

	/**
	 * 预借RowMap
	 */
	private static final class PrelendRowMapper implements RowMapper<Prelend> {
		@Override
		public Prelend mapRow(ResultSet rs, int rowNum) throws SQLException {
			Prelend prelend = new Prelend();
			prelend.setBarcode(rs.getString("barcode"));
			prelend.setBookrecno(rs.getLong("bookrecno"));
			prelend.setRdid(rs.getString("rdid"));
			prelend.setBookname(rs.getString("bookname"));
			prelend.setDeliveryFlag(rs.getInt("deliveryflag"));
			prelend.setExpFee(rs.getInt("expfee"));
			prelend.setExpFeecode(rs.getString("expfeecode"));
			prelend.setExpFlag(rs.getInt("expflag"));
			prelend.setHandleDate(rs.getTimestamp("handledate"));
			prelend.setLibcode(rs.getString("libcode"));
			prelend.setLinkMan(rs.getString("linkman"));
			// A null or empty location code becomes "", so callers always receive a non-null
			// string.
			String locationCode = rs.getString("locationcode");
			if (locationCode != null && !"".equals(locationCode)) {
				prelend.setLocationCode(locationCode);
			} else {
				prelend.setLocationCode("");
			}
			prelend.setLocationFlag(rs.getInt("locationflag"));
			prelend.setMatureDate(rs.getTimestamp("maturedate"));
			prelend.setNotifyNum(rs.getInt("notifynum"));
			prelend.setPhoneCode(rs.getString("phonecode"));
			prelend.setRegisterDate(rs.getTimestamp("registerdate"));
			prelend.setRegLocal(rs.getString("reglocal"));
			prelend.setRemark(rs.getString("remark"));

			prelend.setSendRemark(rs.getString("sendremark"));
			prelend.setSendSite(rs.getString("sendsite"));
			prelend.setState(rs.getInt("state"));
			
			// The biblio columns are optional. If the result set lacks one, the SQLException stops
			// the block at that field, and the fields after it stay unset. For example, a missing
			// author column leaves title, publisher and isbn unset as well.
			try {
				prelend.setAuthor(rs.getString("author"));
				prelend.setTitle(rs.getString("title"));
				prelend.setPublisher(rs.getString("publisher"));
				prelend.setIsbn(rs.getString("isbn"));
			} catch (SQLException e) {
				//结果集中没有书目字段时忽略
			}
			
			return prelend;
		}
	}
	
	
	/**
	 * 判断该读者是否可以预借
	 * 
	 */
	@Override
	public boolean isReaderCanPrelend(String rdid) {
		// 未取书次数
		Integer notGetBookNum = 0;
		// If the reader lookup fails, the count stays 0 and the failure is only printed.
		try {
			notGetBookNum = jdbcTemplate.queryForObject("select notgetbooknum from reader where rdid=?",
					new Object[] { rdid }, Integer.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 不可以预借的数量
		Integer cancelPrelendNum = 0;
		try {
			// The limit comes from the reader's type. When no row or several rows come back, the
			// limit stays 0.
			cancelPrelendNum = jdbcTemplate.queryForObject(
					"select p.cancelprelendnum from reader r,p_rctype p where r.rdtype=p.readertype and r.rdid=?",
					new Object[] { rdid }, Integer.class);
		} catch (IncorrectResultSizeDataAccessException e) {
			// 查询结果为空，忽略不处理
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A NULL column makes queryForObject return null, which is treated as 0. The reader is
		// refused only when the not-collected count exceeds the limit: 3 against 2 returns false,
		// and 2 against 2 returns true.
		if (Optional.ofNullable(notGetBookNum).orElse(0) > Optional.ofNullable(cancelPrelendNum).orElse(0)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 确定该图书是否在预借中
	 */
	@Override
	public boolean isBookInPrelend(String barcode) {
		// Counts prelends for the barcode in state 1 or 2 using explicit SQL types. Any nonzero
		// count means the book is in prelend.
		int isBookInPrelend = jdbcTemplate.queryForObject("select count(*) from prelendbook where barcode=? and state in(?,?)",
				new Object[] { barcode, 1, 2 }, 
				new int[] { Types.VARCHAR, Types.INTEGER, Types.INTEGER }, 
				Integer.class);
		return isBookInPrelend != 0;
	}

	/**
	 * 
	 *是否允许本馆预借
	 */
	@Override
	public boolean isLibLocalPrelend(String libcode) {
		// Stays 0 when there is no row or more than one row. A NULL column fails unboxing into
		// int, lands in the general catch and also leaves 0.
		int prelendLocalSign = 0;
		try {
			prelendLocalSign = jdbcTemplate.queryForObject("select prelendlocalsign from p_libcode where libcode=?",
					new Object[] { libcode }, Integer.class);
		} catch (IncorrectResultSizeDataAccessException ex) {
			//无查询结果，忽略处理
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only exactly 1 enables local prelend; 0 and any other value disable it.
		if (prelendLocalSign == 1) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 
	 * 是否允许全馆预定
	 */
	@Override
	public boolean isLibGlobalPrelend(String libcode) {
		// Follows the same pattern as isLibLocalPrelend but reads the whole-library flag.
		int prelendGlobalSign = 0;
		try {
			prelendGlobalSign = jdbcTemplate.queryForObject("select prelendwholesign from p_libcode where libcode=?",
					new Object[] { libcode }, Integer.class);
		} catch (IncorrectResultSizeDataAccessException e) {
			//无查询结果，忽略处理
		} catch (Exception e) {
			e.printStackTrace();
		}
		// As in isLibLocalPrelend, only the value 1 counts as enabled.
		if (prelendGlobalSign == 1) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 本册图书是否可预约
	 */
	@Override
	public boolean isBookAllowPrelend(Holding holding) {
		
		// Looked up by the holding's circulation type.
		int isPreviService = 0 ;
		try {
			isPreviService = jdbcTemplate.queryForObject(
					"select ispreviservice from p_bctype where cirtype =?", new Object[]{
							holding.getCirtype()
					}, Integer.class);
		} catch (IncorrectResultSizeDataAccessException e) {
			//无查询结果，忽略处理
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Unlike the library flags, any nonzero value here allows prelend, not only 1.
		return isPreviService!=0;
 
	}
	/**
	 * 读者类型是否允许预约
	 */
	@Override
	public boolean isReaderAllowPrelend(String rdtype) {
		// Looked up by reader type. A missing row leaves 0, which refuses prelend.
		int prelendSign = 0;
		try {
			prelendSign = jdbcTemplate.queryForObject("select prelendsign from p_rctype where readertype=?",
					new Object[] { rdtype }, Integer.class);
		} catch (IncorrectResultSizeDataAccessException e) {
			//查询结果为空
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Any nonzero value allows prelend.
		return prelendSign != 0;
		
	}
	/**
	 * 进行阅读者历史预约记录
	 * @param rdid 阅读者
	 * @param doPage 是否分页
	 * @param paginator 分页
	 * @param searching 是否有查询条件
	 * @param searchFilter 查询条件
	 * @return List<Prelend>
	 */
	@Override
	public List<Prelend> getHistoryPrelendList(String rdid, boolean doPage, Paginator paginator, boolean searching, String searchFilter) {
		//预借历史列表
				String sqlFromAndFilter = "from  prelendbook p,biblios b,holding h " + "where p.barcode=h.barcode and h.bookrecno=b.bookrecno and p.rdid=? " + "and (p.state !=? or p.maturedate > sysdate)";
				// History covers every row whose state is not 1, plus state-1 rows whose
				// maturedate is still in the future. The 1 is bound as the second parameter.
				if (searching && searchFilter != null) {
					sqlFromAndFilter += searchFilter;
				}
				//获取总数
				int totalSize = jdbcTemplate.queryForObject("select count(*) " + sqlFromAndFilter,
						new Object[] { rdid, 1 }, Integer.class);
				//设置分页器参数
				paginator.init(totalSize);
				//Oracle分页查询
				String sqlQuery = "select * from (select rownum as rn,t.bookrecno,t.title,t.author,t.publisher,t.barcode,t.rdid,t.bookname,t.deliveryflag,t.expfee,t.libcode,"
						+ "t.expfeecode,t.expflag,t.handledate,t.linkman,t.locationcode,t.locationflag,t.maturedate,t.notifynum,t.phonecode,t.registerdate,t.reglocal,"
						+ "t.remark,t.sendremark,t.sendsite,t.state,t.isbn from("
						+ "select b.bookrecno,b.title,b.author,b.publisher,p.barcode,p.rdid,p.bookname,p.deliveryflag,p.expfee,p.expfeecode,p.expflag,p.handledate," 
						+ "p.libcode,p.linkman,p.locationcode,p.locationflag,p.maturedate,p.notifynum,p.phonecode," 
						+ "p.registerdate,p.reglocal,p.remark,p.sendremark,p.sendsite,p.state,b.isbn "
						+  sqlFromAndFilter + " order by p.handledate desc) t) ";
				// Uses the same rownum paging as getCurrentPrelendList, but sorts only by
				// handledate descending.
				List<Prelend> prelendList = new ArrayList<Prelend>();
				if(doPage) {
					sqlQuery += "where rn between ? and ?";
					// Parameters follow placeholder order: rdid, the state 1 from the filter, then
					// the rn bounds.
					prelendList = jdbcTemplate.query(sqlQuery, new Object[] {rdid, 1, paginator.getStartIndex()+1, paginator.getEndIndex()}, new PrelendRowMapper());
				}else {
					// Without paging, only rdid and the state value are bound, and every matching
					// row comes back.
					prelendList = jdbcTemplate.query(sqlQuery, new Object[] {rdid, 1}, new PrelendRowMapper());
				}
		return prelendList;
	}

	/**
	 * 是否允许异地取书
	 */
	@Override
	public boolean isPrelendGetBook(String libcode) {

		// Returns true only for the value 1. A missing row or a failed query leaves 0, which
		// returns false.
		int isPrelendGetBook = 0;
		try {
			isPrelendGetBook = jdbcTemplate.queryForObject("select prelendgetbook from p_libcode where libcode=?",
					new Object[] { libcode }, Integer.class);
		} catch (IncorrectResultSizeDataAccessException e) {
			//无查询结果，忽略处理
		}

		catch (Exception e) {
			e.printStackTrace();
		}
		
		return isPrelendGetBook==1;
	}

	/**
	 * 本馆是否在配置的不可预约图书范围内
	 * 
	 */
	@Override
	public boolean isLocalGroupNotPrelend(String libcode) {
		// Read from p_libpara, unlike the p_libcode flags; only the value 1 counts as true.
		int isLocalGroupNotPrelend = 0;
		try {
			isLocalGroupNotPrelend = jdbcTemplate.queryForObject("select isLocalGroupNotPrelend from p_libpara where libcode=?",
					new Object[] { libcode }, Integer.class);
		} catch (IncorrectResultSizeDataAccessException e) {
			//无查询结果，忽略处理
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return isLocalGroupNotPrelend==1;
	}

	/**
	 * 获取'不可预借范围'的ID列表
	 */
	@Override
	public List<String> getGroupIDList(String localcode) {
		// Starts as an empty list, so a failed query returns an empty list rather than null.
		List<String> groupIDList = new ArrayList<String>();
		try {
			// Matches localcode as a whole element of the comma-separated locals column: the only
			// element, the first, a middle one, or the last. For "A1", "A1", "A1,B2", "B2,A1,C3"
			// and "B2,A1" match, but "A12,B2" does not.
			groupIDList = jdbcTemplate.query("select groupid groupid from localgroup where locals = ? "
					+ "or locals like ? "
					+ "or locals like ? "
					+ "or locals like ?", 
					new Object[] {localcode, localcode + ",%", "%," + localcode + ",%", "%," + localcode}, new LocalGroupIDRowMapper());
			
		} catch (IncorrectResultSizeDataAccessException e) {
			//无查询结果，忽略处理
		}catch (Exception e) {
			e.printStackTrace();
		}
		return groupIDList;
	} 

	/**
	 * 返回本馆是否能够发送图书
	 */
	@Override
	public boolean isCanLibSendBook(String libcode) {
		// Returns true only for the value 1; a missing row or a failure gives false.
		int isSendBook = 0;
		try {
			isSendBook = jdbcTemplate.queryForObject("select sendbooksign from p_libcode where libcode=?",
					new Object[] { libcode }, Integer.class);
		} catch (IncorrectResultSizeDataAccessException e) {
			
			//忽略查询为空的异常
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return isSendBook==1;
	}

	/**
	 * 对方图馆是否可以送取该图书
	 */
	@Override
	public boolean isCanGlobalSendBook(String libcode) {
		// Reads libsendbooksign for the given library; only the value 1 returns true.
		int globalSendBook = 0;
		try {
			globalSendBook = jdbcTemplate.queryForObject("select libsendbooksign from p_libcode where libcode=?",
					new Object[] { libcode }, Integer.class);
		} catch (IncorrectResultSizeDataAccessException e) {
			//无查询结果，忽略处理
		}catch (Exception e) {
			e.printStackTrace();
		}
		return globalSendBook ==1;
	}

	/**
	 * 得到指定馆藏范围的地址列表
	 */
	@Override
	public List<String> getSpecBookLocation() {
		// Reads only the first sysconfig row. When no row is found or the query fails, the value
		// stays "".
		String prelendLocal = "";
		try {
			prelendLocal = jdbcTemplate.queryForObject("select prelendlocal from sysconfig where rownum = 1 ", String.class);
		}catch (IncorrectResultSizeDataAccessException e) {
			//无查询结果，忽略处理
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		List<String> specGetBookLocation = new ArrayList<String>();
		// A null or empty setting gives an empty list.
		if(prelendLocal!=null && !"".equals(prelendLocal)) {
			/* prelendLocal=000-000;BA2-BD4 */
			String[] locals = prelendLocal.split(";");
			for(String local : locals) {
				specGetBookLocation.add(local);
			}
		}
		return specGetBookLocation;
	}

	/**
	 * Returns the rows for this library together with those stored under "999", in no particular
	 * order and without removing overlaps.
	 */
	@Override
	public List<ExpressCost> getExpressCostList(String libcode) {
		//library等于本馆的或者等于'999'的，代表无区别快递费
		List<ExpressCost> expressCostList = jdbcTemplate.query("select * from p_expressage where libcode=? or libcode=?", 
				new Object[] {libcode, "999"}, new ExpressCostRowMapper());
		return expressCostList;
	}
	/**
	 * ExpressCost RowMapper
	 */
	private final class ExpressCostRowMapper implements RowMapper<ExpressCost> {

		/**
		 * Maps one p_expressage row. A NULL fee is read as 0.
		 */
		@Override
		public ExpressCost mapRow(ResultSet rs, int rowNum) throws SQLException {
			ExpressCost expressCost = new ExpressCost();
	        expressCost.setAddress(rs.getString("address"));
	        expressCost.setCompany(rs.getString("company"));	        
	        expressCost.setFee(rs.getInt("fee"));
	        expressCost.setFeeNo(rs.getString("feeno"));
	        expressCost.setLibcode(rs.getString("libcode"));
	        expressCost.setPhone(rs.getString("phone"));
	        expressCost.setRemark(rs.getString("remark"));
			return expressCost;
		}
		
	}

	/**
	 * Skipped for an empty list, since expanding it would leave an empty IN (). distinct applies
	 * to all three selected columns together, not only to libcode.
	 */
	@Override
	public List<Libcode> getPrelendLibList(List<String> localcodeList) {
		List<Libcode> libList = new ArrayList<Libcode>();
		if(localcodeList.size()>0) {
			MapSqlParameterSource paramMap = new MapSqlParameterSource();	 
			paramMap.addValue("localcodeList", localcodeList);	 
			libList = namedParameterJdbcTemplate.query("select distinct(p1.libcode),p1.name,p1.simplename from p_libcode p1,p_local p2 where p1.libcode=p2.libcode and p2.localcode in (:localcodeList)", paramMap, new LibcodeRowMapper());
		} 
		return libList;
	}
	/**
	 * Libcode RowMapper
	 */
	private final class LibcodeRowMapper implements RowMapper<Libcode>{

		/**
		 * Copies the three selected columns into a new Libcode.
		 */
		@Override
		public Libcode mapRow(ResultSet rs, int rowNum) throws SQLException {
			Libcode libcode = new Libcode();
			libcode.setLibcode(rs.getString("libcode"));
			libcode.setName(rs.getString("name"));
			libcode.setSimpleName(rs.getString("simplename"));
			return libcode;
		}	
	}
	
	/**
	 * Uses the same empty-list guard as getPrelendLibList and returns every p_local row whose code
	 * is in the list.
	 */
	@Override
	public List<Local> getPrelendLocalList( List<String> localcodeList) {
		List<Local> localList = new ArrayList<Local>();
		if(localcodeList.size()>0) {
			MapSqlParameterSource paramMap = new MapSqlParameterSource();	 
			paramMap.addValue("localcodeList", localcodeList);	 
			localList = namedParameterJdbcTemplate.query("select * from p_local where localcode in (:localcodeList)", paramMap, new LocalRowMapper());
		}
		return localList;
	}
	/**
	 * Local RowMapper
	 */
	private final class LocalRowMapper implements RowMapper<Local>{

		/**
		 * Reads only libcode, localcode and name, although the query selects every column.
		 */
		@Override
		public Local mapRow(ResultSet rs, int rowNum) throws SQLException {
			Local local = new Local();
			local.setLibcode(rs.getString("libcode"));
			local.setLocalcode(rs.getString("localcode"));
			local.setName(rs.getString("name"));
			return local;
		}	
	}
	
	/**
	 * LocalGroupID RowMapper
	 *
	 */
	private final class LocalGroupIDRowMapper implements RowMapper<String>{

		/**
		 * Reads the groupid alias from the query in getGroupIDList.
		 */
		@Override
		public String mapRow(ResultSet rs, int rowNum) throws SQLException {
			String localGroupID = rs.getString("groupid");
			return localGroupID;
		}

	}

	/**
	 * 是否已经预借了其他相同的图书
	 * @param reader
	 * @param holding
	 * @return
	 */
	@Override
	public boolean isReaderPrelendTheBook(Reader reader, Holding holding) {
		
		// 特定图书馆：同一条码处于预借状态/可借状态的，不能再预借
		if(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE").equals("P2HNX0731003")) {
			// For one configured site, only an active prelend on the same barcode by this reader
			// counts. The states are compared as quoted strings.
			String sql ="select count(*) from prelendbook where rdid = ? and barcode = ? and state in ('1', '2')";
			int resultCount = jdbcTemplate.queryForObject(sql, new Object[] {reader.getRdid(), holding.getBarcode()}, Integer.class);
			return resultCount > 0;
		}
		
		// Otherwise a book counts as already prelended when one of the reader's prelended holdings
		// is under the same bibliographic record and shares either a non-blank volume info or a
		// non-null call number.
		List<Holding> prelendBookHoldingList = this.holdingMapper.getPrelendBookHoldings(reader.getRdid());
		
		if(null != prelendBookHoldingList && prelendBookHoldingList.size() > 0) {
			for(Holding prelendHolidng : prelendBookHoldingList) {
				//同一书目下，卷期号相同或索书号相同即视为相同图书
				if(prelendHolidng.getBookrecno().equals(holding.getBookrecno())) {
					if(!StringUtils.isBlank(holding.getVolInfo())
							&& holding.getVolInfo().equals(prelendHolidng.getVolInfo())) {
						return true;
					}
					if(holding.getCallno() != null && holding.getCallno().equals(prelendHolidng.getCallno())) {
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * 根据id获取当前预借的数量
	 */
	@Override
	public int getCurrentPrelendCount(String rdid) {
		// Counts only state 1, whereas the local and global counts below also include state 2.
		return jdbcTemplate.queryForObject("select count(*) from prelendbook where rdid=? and state=?", new Object[] {rdid, 1}, Integer.class);
	}
	/**
	 * 根据id获取历史预借的数量
	 */
	@Override
	public int getHistoryPrelendCount(String rdid) {
		// Uses the same filter as getHistoryPrelendList, so it equals that list's total when no
		// search filter is applied.
		return jdbcTemplate.queryForObject("select count(*) from prelendbook where rdid=? and (state !=? or maturedate > sysdate)", new Object[] {rdid, 1}, Integer.class);
	}
	/**
	 * @param reader  预借读者
	 * @return 本馆被预借图书数量
	 */
	@Override
	public int getLocalCurrentPrelendCount(Reader reader) {

		// "Local" means the holding's current library (curlib) equals the reader's library; states
		// 1 and 2 are counted.
		return jdbcTemplate
				.queryForObject(
						"select count(*) "
								+ "from prelendbook p,holding h "
								+ "where h.barcode=p.barcode and p.rdid=? and h.curlib=? "
								+ "and (p.state = ? or p.state = ?)",
						new Object[] { reader.getRdid(), reader.getRdLib(), 1, 2 },
						Integer.class);
	}

	/**
	 * @param reader 预借读者
	 * @return 全馆被预借图书数量
	 */
	@Override
	public int getGlobalCurrentPrelendCount(Reader reader) {
		// "Global" compares the holding's originating library (orglib), not curlib, and counts
		// prelends whose library differs from the reader's.
		return jdbcTemplate
				.queryForObject(
						"select count(*) "
								+ "from prelendbook p,holding h "
								+ "where h.barcode=p.barcode and p.rdid=? and h.orglib!=? "
								+ " and (p.state = ? or p.state = ?)",
						new Object[] { reader.getRdid(), reader.getRdLib(), 1, 2 },
						Integer.class);
		
	}
    /**
     * 获取预借超期前N天的数据
     */
	@Override
	public List<Prelend> getAllOverDuePrelendsInDays(Integer days) {
		// The offset is days minus 1 from today. With days 3, the query selects state-1 prelends
		// that mature on sysdate+2.
		Integer day = days-1;
		StringBuffer sb = new StringBuffer(512);
		sb.append(" select b.bookrecno,b.title,b.author,b.isbn,b.publisher,p.barcode,p.rdid,p.bookname,p.deliveryflag,p.expfee, ");
		sb.append(" p.expfeecode,p.expflag,p.handledate,p.libcode,p.linkman,p.locationcode,p.locationflag, "); 
		sb.append(" p.maturedate,p.notifynum,p.phonecode,p.registerdate,p.reglocal,p.remark,p.sendremark,p.sendsite,p.state ");
		// Both sides are formatted as yyyyMMdd strings, so only the calendar day is compared and
		// the time of day is ignored.
		sb.append(" from prelendbook p,holding h,biblios b where b.bookrecno=h.bookrecno and p.barcode=h.barcode and p.state = 1 and to_char(p.maturedate,'yyyyMMdd') = to_char(sysdate+ (?) ,'yyyyMMdd') ");
		List<Prelend> list =jdbcTemplate.query(sb.toString(), new Object[]{day} , new PrelendRowMapper());
		return list;
	}
	/**
	 * 查询玩具当日预定信息
	 */
	@Override
	public List<Map<String, Object>> getCurrentPredetermination(Map<String, Object> params, boolean doPage,
			Paginator paginator) {
		// 预约列表
		StringBuffer sqlFromAndFilter = new StringBuffer("from toys_reservation t,biblios b,holding h " + "where t.barcode=h.barcode and b.bookrecno=h.bookrecno ");
		// Holds bind values in the same order as the placeholders appended below. The paging
		// bounds are added last.
		List<Object> data = new ArrayList<>();
		//设定条件等值匹配
		String [] keyAnd = {"rdid","state"};
		// Exact-match filters are added only for non-null, non-empty values. Column names come
		// from this fixed array, not from params.
		for(String key:keyAnd){
			if(null!=params.get(key) && !"".equals(params.get(key))) {
				sqlFromAndFilter.append(String.format(" and t.%s=?", key));
	            data.add(params.get(key));
			}
		}
		
		//设定条件模糊匹配
		String [] keyLike = {"b.title","t.barcode"};
		// The keys carry their table prefix and also serve as the SQL column. For title "java",
		// the code appends "and b.title like ?" and binds "%java%".
		for(String key :keyLike) {
			if(null!=params.get(key) && !"".equals(params.get(key))) {
				sqlFromAndFilter.append(String.format(" and %s like ? ", key));
				data.add("%" + params.get(key) + "%");
			}
		}

		// 获取总数
		int totalSize =Integer.valueOf(jdbcTemplate.queryForObject("select count(*) " + sqlFromAndFilter,
				 data.toArray(), Integer.class));
		 
		// 设置分页器参数
		paginator.init(totalSize);
		// The quoted aliases fix the map keys exactly as written, such as res_time returned under
		// resTime. The unquoted biblio and holding columns come back under Oracle's default
		// upper-case names.
		String sqlQuery = "select * from (select rownum as rn, x.* from (select"
		        + " t.bookrecno as \"bookrecno\",t.rdlib as \"rdlib\",t.notifynum as \"notifynum\",t.resdate as \"resdate\",t.canceldate as \"canceldate\",t.duetime as \"duetime\",t.reslib as \"reslib\","
				+ "t.rdid as \"rdid\",t.state as \"state\",t.resday as \"resday\",t.res_time as \"resTime\",t.barcode as \"barcode\" ,b.marcformat,b.finish,b.booktype,b.booksign,b.createman,b.createtime,b.catalogman,b.catalogtime," + 
		        "b.checkman,b.checktime,b.address,b.attachment,b.author,b.classno,b.controlno,b.pubdate,b.isbn,b.issn,b.language,b.orderno,b.orderfor,b.page," + 
		        "b.price,b.publisher,b.booksize,b.title as\"title\",b.type,b.unionno,b.edition,b.notes,b.subject,b.summary,b.frequency,b.libcode,b.bibstate ," + 
		        "h.recno,h.checkrecno,h.callno,h.orglib,h.orglocal,h.curlib,h.curlocal,h.cirtype,h.regdate,h.indate,h.singleprice,h.totalprice,h.vendorno," + 
		        "h.budgetno,h.booksource,h.mediatype,h.bindinfo,h.regno,h.volnum,h.volinfo,h.memoinfo,h.countsign,h.bindrecno,h.totalloannum,h.totalresnum," + 
		        "h.totalrenewnum,h.totallibnum,h.eliminate_sign,h.booklocation,h.isattachmentlost,h.datatypeid,h.ser_checkrecno,h.batchno,h.packageno,h.acqprice,h.discount"+
			    " "+ sqlFromAndFilter + " order by t.resday desc) x) where 1=1 " ;
		// The bounds are appended after the filter values to match their placeholders. Without
		// paging, every row is returned.
		if( doPage) {
			sqlQuery += "and rn between ? and ? order by \"resday\" desc";
			data.add(paginator.getStartIndex() + 1);
			data.add(paginator.getEndIndex());
		}
		return jdbcTemplate.queryForList(sqlQuery, data.toArray());
	}
	
	/**
	 * 取消玩具预约
	 */
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @Override
	public boolean cancelToyReservation(Reader reader, ToysReservation toysReservation) {

		// A reservation with a blank barcode, day or time is refused before any database access.
		if (StringUtils.isEmpty(toysReservation.getBarcode())) {
			return false;
		}
		if(StringUtils.isEmpty(toysReservation.getResday())) {
			return false;
		}
		if(StringUtils.isEmpty(toysReservation.getResTime())) {
			return false;
		}
		// Sets state 1 on the caller's object so the lookup finds only active reservations; the
		// object keeps that state afterwards.
		toysReservation.setState(1);
		List<ToysReservation> reservationlist = toysReservationDao.getReservation(toysReservation);
		// If no active reservation matches, the method returns false and writes nothing.
		if (reservationlist.size() == 0) {
			return false;
		}

		StringBuffer sql ;
		// The same 0 is written to toys_reservation.state and to log_cir.data5.
		int state = 0; //状态,0:取消预约；
		boolean cancelled = true;
		try {
			sql = new StringBuffer();
			// Limited to this reader and to state 1. An update count of 0, such as for another
			// reader's reservation, leads to false.
			sql.append("update toys_reservation set duetime=SYSDATE ,state=? where barcode=? and resday=? and res_time=? and rdid=? and  state=1 ");
			//取消预约
			int update = jdbcTemplate.update(sql.toString(), new Object[] { state, toysReservation.getBarcode(), toysReservation.getResday(),toysReservation.getResTime(),reader.getRdid() });
			if (update > 0) {
				// Finds the log rows by bookrecno, reader, barcode, and the reservation day and
				// time joined by a single space.
				sql = new StringBuffer("update log_cir set return_time=SYSDATE , data5=? where  data1=? and data2=? and data3=? and data4=? ");
				//更新日志
				int update2 = jdbcTemplate.update(sql.toString(), new Object[] {state,toysReservation.getBookrecno(), reader.getRdid(),toysReservation.getBarcode(), toysReservation.getResday()+" "+toysReservation.getResTime()});
				// The number of log rows updated is only printed and does not affect the result.
				System.out.println(update2);
			} else {
				cancelled = false;
			}
			return cancelled;
		} catch (Exception e) {
			cancelled = false;
			LoggerFactory.getLogger(this.getClass()).error("取消玩具预约失败", e);
			// Rethrowing rolls back the reservation update when the log update fails.
			throw new RuntimeException("Database error!Roll back!");
		}

		
	}
}
