/*
 * Reads and updates reader fee records in cir_fin, the fee-type lookup, and online payment orders
 * in M_FINANCE_ORDER with their detail rows in M_FINANCE_ORDERDEAIL. It also writes matching
 * log_cir entries. A typical payment path gives unpaid rows a tranid and lists them. It then
 * records an order whose detail rows carry those tranids, and later marks the order and its fees
 * paid in syncFinanceState or payFinance. Unpaid fees have paysign 0 and paid ones paysign 1; both
 * cir_fin payment updates only flip rows still at 0, compare the row count with the tranid count,
 * and throw on a mismatch so the transaction rolls back. SQL runs through the two injected JDBC
 * templates and the Oracle pseudo-columns rownum, rowid and sysdate.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.FinanceDAO;
import com.bravetor.opac.dao.LocalDAO;
import com.bravetor.opac.domain.DebtOrder;
import com.bravetor.opac.domain.Finance;
import com.bravetor.opac.domain.Fintype;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Order;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.WxAccount;
import com.bravetor.opac.domain.extend.FinanceExtend;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.PhoneValidateService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WeixinAutoReplyRuleService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class FinanceDAOImpl implements FinanceDAO {

	/**
	 * Runs the positional-parameter queries; every insert into log_cir goes through it as well.
	 */
	@Autowired
	public JdbcTemplate jdbcTemplate;
	
	@Autowired
	public LocalDAO localDao;
	
	/**
	 * Supplies GLOBAL_LIBRARY_CODE, which syncFinanceState compares with fixed codes to choose the
	 * library recorded on paid fees.
	 */
	@Autowired
	private SystemOptionService systemOptionService;
	
	/**
	 * Sends the notices for each express order settled in syncFinanceState.
	 */
	@Autowired
	public PhoneValidateService phoneValidateService;

	/**
	 * Loads an express order with its loans so syncFinanceState can update prelendbook rows and
	 * notify the reader.
	 */
	@Autowired
	public LoanService loanService;

	private Logger logger = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * Looks up the account whose regman replaces the default operator on fees paid through
	 * syncFinanceState.
	 */
	@Autowired
	private WeixinAutoReplyRuleService weixinAutoReplyRuleService;

	/**
	 * Used wherever a whole list of tranids or express numbers is bound to one IN (:name)
	 * placeholder, which this template expands into one bind per element.
	 */
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	/**
	 * Counts the reader's fee rows first and hands the total to paginator.init. The paginator must
	 * therefore be non-null even when doPage is false, and it is initialised before its start and
	 * end indexes are read for the page bounds.
	 */
	@Override
	public List<Finance> getFinanceHistory(String rdid, String paysign,
			boolean doPage, Paginator paginator) {
		String sqlFromAndFilter = " from cir_fin where rdid=? ";
		if (null != paysign && !paysign.equals("")) {
			try {

				// A paysign that does not parse as an integer is dropped silently, so the query
				// then covers every paysign. The parsed number goes into the SQL text as a
				// literal, so rdid stays the only bind.
				sqlFromAndFilter += " and paysign=" + Integer.parseInt(paysign);
			} catch (Exception e) {

			}
		}
		int totalSize = jdbcTemplate.queryForObject(
				"select count(*) " + sqlFromAndFilter, new Object[] { rdid },
				Integer.class);
		paginator.init(totalSize);
		// The inner select sorts by regtime descending and the middle one numbers those sorted
		// rows with rownum as rn, so rn 1 is the newest fee; numbering outside the sort keeps rn
		// in time order.
		String sqlQuery = "select * from (select rownum as rn,t.* from "
				+ "(select feetype,fee,tranid,regtime,regman,paysign,barcode,bookrecno,localcode,reglib,orglib,paytype "
				+ sqlFromAndFilter + " order by regtime desc ) t) ";
		List<Finance> financeHistoryList = new ArrayList<Finance>();
		logger.info(sqlQuery);
		if (doPage) {
			// rn between is inclusive at both ends: with startIndex 10 and endIndex 20 the binds
			// are 11 and 20, giving the eleventh through twentieth newest rows.
			sqlQuery += "where rn between ? and ?";
			financeHistoryList = jdbcTemplate.query(sqlQuery, new Object[] {
					rdid, (paginator.getStartIndex() + 1),
					paginator.getEndIndex() }, new FinanceHistoryRowMapper());
		} else {
			// Without paging the same wrapped query returns all matching rows, binding only rdid
			// since the filter holds no other placeholder.
			financeHistoryList = jdbcTemplate.query(sqlQuery,
					new Object[] { rdid }, new FinanceHistoryRowMapper());
		}
		return financeHistoryList;
	}

	/**
	 * Same as the overload above, with an optional feetype bound as a second parameter; a null or
	 * empty feetype or paysign leaves that filter out.
	 */
	@Override
	public List<Finance> getFinanceHistory(String rdid, String feetype,
			String paysign, boolean doPage, Paginator paginator) {
		String sqlFromAndFilter = " from cir_fin where rdid=? ";
		// params keeps pace with the placeholders in sqlFromAndFilter: one for rdid alone, two
		// once feetype is added.
		Object[] params = { rdid };
		if (null != feetype && !feetype.equals("")) {
			sqlFromAndFilter = " from cir_fin where rdid=? and feetype=?";
			params = new Object[] { rdid, feetype };
		}
		if (null != paysign && !paysign.equals("")) {
			try {

				// As above, a non-numeric paysign is ignored and a numeric one is written into the
				// SQL text, so it never shifts the bind positions.
				sqlFromAndFilter += " and paysign=" + Integer.parseInt(paysign);
			} catch (Exception e) {

			}
		}
		int totalSize = jdbcTemplate.queryForObject(
				"select count(*) " + sqlFromAndFilter, params, Integer.class);
		paginator.init(totalSize);
		String sqlQuery = "select * from (select rownum as rn,t.* from "
				+ "(select feetype,fee,tranid,regtime,regman,paysign,barcode,bookrecno,localcode,reglib,orglib,paytype "
				+ sqlFromAndFilter + " order by regtime desc ) t) ";
		List<Finance> financeHistoryList = new ArrayList<Finance>();
		if (doPage) {
			sqlQuery += "where rn between ? and ?";
			// A length above one means feetype was bound, so the page bounds must follow it: the
			// binds become rdid, feetype, start+1, end, matching the placeholder order.
			if (params.length > 1) {
				params = new Object[] { rdid, feetype,
						(paginator.getStartIndex() + 1),
						paginator.getEndIndex() };
			} else {
				params = new Object[] { rdid, (paginator.getStartIndex() + 1),
						paginator.getEndIndex() };
			}
			financeHistoryList = jdbcTemplate.query(sqlQuery, params,
					new FinanceHistoryRowMapper());
		} else {
			financeHistoryList = jdbcTemplate.query(sqlQuery, params,
					new FinanceHistoryRowMapper());
		}
		return financeHistoryList;
	}

	/**
	 * JdbcTemplate.queryForObject throws when the feetype has no row or more than one, so callers
	 * must handle that case.
	 */
	@Override
	public String getFinanceTypeDescribe(String typeNo) {
		String financeType = jdbcTemplate.queryForObject(
				"select describe from fintype where feetype=?",
				new Object[] { typeNo }, String.class);
		return financeType;
	}

	/**
	 * Builds a feetype-to-describe map from every fintype row. With no arguments the cache holds a
	 * single entry, so later fintype changes are not seen until finInfoMap is evicted.
	 */
	@Override
	@Cacheable("finInfoMap")
	public Map<String, String> getFinanceInfoWithCache() {
		List<Fintype> finTypeList = jdbcTemplate.query(
				"select feetype,describe from fintype", new FinTypeRowMapper());
		Map<String, String> finInfoMap = new HashMap<String, String>();
		for (Fintype fintype : finTypeList) {
			// A feetype repeated in the table keeps the description of the last row read.
			finInfoMap.put(fintype.getFeetype(), fintype.getDescribe());
		}
		return finInfoMap;
	}

	private final class FinTypeRowMapper implements RowMapper<Fintype> {

		@Override
		public Fintype mapRow(ResultSet rs, int rowNum) throws SQLException {
			Fintype fintype = new Fintype();
			fintype.setDescribe(rs.getString("describe"));
			fintype.setFeetype(rs.getString("feetype"));
			return fintype;
		}
	}

	/**
	 * Maps a cir_fin history row. Any query using it must select every column it reads, including
	 * paytype and tranid, or getString throws.
	 */
	private final class FinanceHistoryRowMapper implements RowMapper<Finance> {

		@Override
		public Finance mapRow(ResultSet rs, int rowNum) throws SQLException {
			Finance finance = new Finance();
			finance.setFeetype(rs.getString("feetype"));
			// getDouble and getLong return 0 for SQL NULL, so a missing fee or bookrecno shows as
			// 0.
			finance.setCost(rs.getDouble("fee"));
			finance.setRegtime(rs.getTimestamp("regtime"));
			finance.setRegman(rs.getString("regman"));
			finance.setPaySign(rs.getInt("paysign"));
			finance.setBarcode(rs.getString("barcode"));
			finance.setBookrecno(rs.getLong("bookrecno"));
			finance.setTranid(rs.getString("tranid"));
			finance.setLocalcode(rs.getString("localcode"));
			finance.setReglib(rs.getString("regLib"));
			finance.setOrglib(rs.getString("orgLib"));
			// regtime is also kept as a yyyy-MM-dd string for display, alongside the full
			// timestamp.
			finance.setRegTimeInStr(DateFormatUtils.format(rs.getTimestamp("regtime"), "yyyy-MM-dd"));
			finance.setPaytype(rs.getString("paytype"));
			return finance;
		}
	}

	/**
	 * Counts all of the reader's fee rows, paid or not.
	 */
	@Override
	public int getFinanceHistoryCount(String rdid) {
		return jdbcTemplate.queryForObject(
				"select count(*) from cir_fin where rdid=? ",
				new Object[] { rdid }, Integer.class);
	}

	/**
	 * 将当前读者未付款且tranid为空的记录的tranid字段设为oracle中的"rowid"，作为唯一标志。
	 */
	@Override
	public void updateNonPayMentFinanceTranid(String rdid) {
		// Rows that already have a tranid are left alone, so repeated calls keep earlier ids
		// stable for the order detail rows that reference them.
		String sql = "update cir_fin t set t.tranid=rowid where t.tranid is null "
				+ "and t.rdid=? and t.paysign=0";
		jdbcTemplate.update(sql, new Object[] { rdid });
	}

	@Override
	public List<Finance> getNonPaymentFinance(String rdid) {
		// Lists the reader's unpaid fees, newest first, with the tranid that payFinance and
		// doOrder use to identify each row; no paging is applied.
		String sqlFromAndFilter = " from cir_fin where rdid=? and paysign=0";
		String sqlQuery = "select * from (select * from "
				+ "(select rownum as rn,feetype,fee,regtime,regman,paysign,tranid,barcode,bookrecno,localcode,reglib,orglib,paytype "
				+ sqlFromAndFilter + " order by regtime desc ) t) ";
		List<Finance> financeHistoryList = new ArrayList<Finance>();
		financeHistoryList = jdbcTemplate.query(sqlQuery,
				new Object[] { rdid }, new FinanceHistoryRowMapper());
		return financeHistoryList;
	}

	/**
	 * Marks the fee rows named by tranidList as paid under one order, logs each one, and returns a
	 * status code. The method is synchronized and transactional, so within this instance two
	 * payments cannot interleave their check and update. Any thrown exception rolls back the
	 * paysign update and the log rows together.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public synchronized String payFinance(String orderid, List<String> tranidList, String regman, String reglib,
			String paytype, Date duetime) {
		String result = "1";
		String logtype = "";
		MapSqlParameterSource paramMap = new MapSqlParameterSource();
		paramMap.addValue("serialno", orderid);
		paramMap.addValue("financeList", tranidList);
		paramMap.addValue("paytype", paytype);
		paramMap.addValue("regman", regman);
		paramMap.addValue("reglib", reglib);
		// duetime becomes regtime on the paid rows and on the log rows, so it must be non-null.
		paramMap.addValue("regtime", new Timestamp(duetime.getTime()));
		String countingSql = "select count(*) from cir_fin where paysign=1 and tranid in(:financeList)";
		// sucCount is how many of the listed tranids are already paid, by any order.
		int sucCount = namedParameterJdbcTemplate.queryForObject(countingSql,paramMap, Integer.class);
		// With an order id the already-paid state is split by whether this order paid it. Example:
		// three tranids all paid, two of them with this serialno, gives sucCount 3 and countOrder
		// 2, so the result is 12. All three under this serialno gives 11, and one paid of three
		// gives 5.
		if (orderid != null) {
			countingSql = "select count(*) from cir_fin where paysign=1 and tranid in(:financeList) and serialno=:serialno";
			int countOrder = namedParameterJdbcTemplate.queryForObject(countingSql, paramMap, Integer.class);
			if (sucCount == tranidList.size()) {
				if (sucCount == countOrder) {
					logtype = "30055";
					result = "11"; // 已由本订单全部支付
				} else {
					logtype = "30056";
					result = "12"; // 已全部支付，但不全是本订单
				}
			} else if (sucCount > 0 && sucCount < tranidList.size()) {
				result = "5"; // 部分支付费用
			}
		} else {
			// Without an order id only the fully-paid case is caught. If some but not all are
			// paid, result stays 1 and the update below touches fewer rows than listed, which
			// throws.
			if (sucCount == tranidList.size()) {
				logtype = "30056";
				result = "0";// 费用已经全部支付
			}
		}
		// This default is applied after paramMap was filled, so it reaches only the log rows'
		// data1 column, not the paytype written to cir_fin.
		if (paytype == null) {
			paytype = "1";
		}
		int count = 0;
		// Only a result of 1 pays anything; every other code skips the update and only writes log
		// rows.
		if(result.equals("1")) {
			count = namedParameterJdbcTemplate.update("update cir_fin set paysign=1,paytype=:paytype,regman=:regman,"
					+ "serialno=:serialno,reglib=:reglib,regtime=:regtime where paysign=0 and tranid in(:financeList)",
					paramMap);
			// The update matches unpaid rows only. A row paid meanwhile or a tranid missing from
			// cir_fin makes count smaller than the list and throws, rolling everything back.
			if (tranidList.size() != count) {
		    	throw new RuntimeException("Data process Error!Roll back!");
			}
		}
		try {
			// Log rows are written for every listed fee, whatever status was reached.
			List<Map<String,Object>> list = namedParameterJdbcTemplate.queryForList("select fee,rdid,feetype,barcode from cir_fin where tranid in(:financeList)",paramMap);
			String fee = "";
			String feetype = "";
			String rdid = "";
			String barcode = "";
			for(Map<String,Object> map:list) {
				fee = map.get("fee").toString();
				rdid = map.get("rdid").toString();
				feetype = map.get("feetype").toString();
				if(map.get("barcode") != null) {
					barcode = map.get("barcode").toString();
				}
				if(result.equals("1")) {
					// When the payment just happened, each row's feetype selects its log type,
					// with one fallback for all unlisted types. Otherwise the log type set by the
					// status checks above is kept for every row.
					if(feetype.equals("107")) {
						logtype = "30023";
					} else if(feetype.equals("201")) {
						logtype = "30020";
					} else if(feetype.equals("202")) {
						logtype = "30021";
					} else if(feetype.equals("203")) {
						logtype = "30022";
					} else if(feetype.equals("206")) {
						logtype = "30026";
					} else {
						logtype = "30024";
					}
				}
				String logSql = "insert into log_cir(logtype,libcode,userid,ipaddr,data1,data2,data3,data4,regtime) values(?,?,?,?,?,?,?,?,?)";
				// The operator goes in userid and the library in libcode; data1 to data4 hold
				// paytype, reader, barcode and fee, and ipaddr is left empty.
				jdbcTemplate.update(logSql,new Object[] {logtype,reglib,regman,"",paytype,rdid,barcode,fee,new Timestamp(duetime.getTime())});
			}
			return result;
		} catch(Exception e) {
			logger.error("Could not log for finance payment.", e);
			if (!result.equals("0")) {
				result = "3";
			}
			throw new RuntimeException("Data process Error!Roll back!");
		}
	}

	/**
	 * Finds unpaid fees for every reader whose rdcertify matches, newest first, so one certificate
	 * can return fees from several reader ids.
	 */
	@Override
	public List<FinanceExtend> getNonPaymentByCertify(String certify) {
		String sqlFromAndFilter = " from cir_fin f,reader r where f.rdid=r.rdid and r.rdcertify=? and f.paysign=0";
		String sqlQuery = "select f.rdid,f.feetype,f.fee,f.regtime,f.regman,f.paysign,f.tranid,f.barcode,f.bookrecno,f.localcode,f.reglib,f.orglib "
				+ sqlFromAndFilter + " order by f.regtime desc";
		return jdbcTemplate.query(sqlQuery, new Object[] { certify }, new FinanceRowMapper());
	}

	/**
	 * Unlike FinanceHistoryRowMapper it also maps rdid and skips paytype, matching the columns
	 * getNonPaymentByCertify selects. It reads regtime through getDate rather than getTimestamp.
	 */
	private final class FinanceRowMapper implements RowMapper<FinanceExtend> {

		@Override
		public FinanceExtend mapRow(ResultSet rs, int rowNum) throws SQLException {
			FinanceExtend finance = new FinanceExtend();
			finance.setRdid(rs.getString("rdid"));
			finance.setFeetype(rs.getString("feetype"));
			finance.setCost(rs.getDouble("fee"));
			finance.setRegtime(rs.getDate("regtime"));
			finance.setRegman(rs.getString("regman"));
			finance.setPaySign(rs.getInt("paysign"));
			finance.setBarcode(rs.getString("barcode"));
			finance.setBookrecno(rs.getLong("bookrecno"));
			finance.setTranid(rs.getString("tranid"));
			finance.setLocalcode(rs.getString("localcode"));
			finance.setReglib(rs.getString("regLib"));
			finance.setOrglib(rs.getString("orgLib"));
			finance.setRegTimeInStr(DateFormatUtils.format(rs.getDate("regtime"), "yyyy-MM-dd"));
			return finance;
		}
	}

	/**
	 * Inserts an order header with state 0 and one detail row per fee in a single transaction, so
	 * a failed detail insert removes the header too. The fee argument is stored as given and is
	 * not checked against the sum of the listed costs.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public boolean doOrder(List<Finance> financeList, String rdid, String ip, String id, double fee, String refer) {
		int update = jdbcTemplate.update(
				"insert into M_FINANCE_ORDER(id,create_man,state,createdate,fee,refer) values(?,?,0,sysdate,?,?) ",
				new Object[] { id, rdid, fee, refer });
		if (update != 0) {
			for (Finance finance : financeList) {
				// Detail ids come from M_FINANCE_ORDERDEAIL_SEQ. Each detail keeps the fee's
				// tranid, which syncFinanceState later uses to find the cir_fin rows to pay.
				jdbcTemplate.update(
						"insert into M_FINANCE_ORDERDEAIL( id,fee,feetype,order_id,createdate,tranid,regtime) "
								+ "values(M_FINANCE_ORDERDEAIL_SEQ.nextval,?,?,?,sysdate,?,?)",
						new Object[] { finance.getCost(), finance.getFeetype(), id, finance.getTranid(),
								finance.getRegtime() });
			}
			return true;
		}
		return false;
	}

	/**
	 * Same as the overload above but also stores type and libcode on the header. syncFinanceState
	 * branches on that type, and the shorter overload does not write it.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public boolean doOrder(List<Finance> financeList, String rdid, String ip, String id, double fee, String refer,
			String feetype, String libcode) {
		int update = jdbcTemplate.update(
				"insert into M_FINANCE_ORDER(id,create_man,state,createdate,fee,refer,type,libcode) values(?,?,0,sysdate,?,?,?,?) ",
				new Object[] { id, rdid, fee, refer, feetype, libcode });
		if (update != 0) {
			for (Finance finance : financeList) {
				jdbcTemplate.update(
						"insert into M_FINANCE_ORDERDEAIL( id,fee,feetype,order_id,createdate,tranid,regtime) "
								+ "values(M_FINANCE_ORDERDEAIL_SEQ.nextval,?,?,?,sysdate,?,?)",
						new Object[] { finance.getCost(), finance.getFeetype(), id, finance.getTranid(),
								finance.getRegtime() });
			}
			return true;
		}
		return false;
	}

	@Override
	public DebtOrder getDebtOrderById(String id, String rdid) {
		
		try {
			
			// A blank or whitespace-only rdid drops the owner check and looks the order up by id
			// only.
			if(!"".equals(StringUtils.trimToEmpty(rdid))) {
				return jdbcTemplate.queryForObject("select * from M_FINANCE_ORDER where id=? and create_man=?", new Object[] { id, rdid },
						new DebtOrderRowMapper());
			} else {
				return jdbcTemplate.queryForObject("select * from M_FINANCE_ORDER where id=?", new Object[] { id },
						new DebtOrderRowMapper());
			}
		
		} catch (Exception e) {
			// Any failure, including no matching order, is logged and turned into null.
			logger.error("finance dao getDebtOrderById error, ", e);
			return null;
		}
	}

	/**
	 * Marks a paid order as settled and applies it according to its type. Type 1 pays the listed
	 * cir_fin fees, types 2 and 3 settle express orders and add one paid fee row, and any other
	 * type throws. Returns false, changing nothing, when no header matches both id and reader. The
	 * whole method is one transaction, so any throw also undoes the header update.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public boolean syncFinanceState(DebtOrder order) {
		boolean orderUpdated = jdbcTemplate.update(
				"update M_FINANCE_ORDER set state=1,openid=?,duetime=?,refer=?,transaction_id=? where id=? and create_man=?", new Object[] {
						order.getOpenid(), order.getDuetime(), order.getRefer(), order.getTransaction_id(), order.getId(), order.getRdid() }) != 0;
		
		// Detail tranids are loaded before the header check. For type 1 they are cir_fin tranids;
		// for types 2 and 3 they are matched against express_no.
		List<String> trainIds = jdbcTemplate.queryForList(
				"select tranid from M_FINANCE_ORDERDEAIL where order_id=?", new Object[] { order.getId() },
				String.class);
		if (orderUpdated) {
			if ("1".equals(order.getType())) {
				String payType = "5";

				// refer wx switches the recorded paytype from 5 to 6.
				if ("wx".equals(order.getRefer())) {

					// 微信缴费
					payType = "6";
				}
				String regman = "interlibpay";
				String reglib = order.getLibcode();
				// GLOBAL_LIBRARY_CODE can override the order's libcode with a fixed library code;
				// the option is read again for each comparison.
				if("P2GD0769005".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {

					reglib = "0001";
				} else if("P1ZJ0571017".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
					reglib = "zjlib";
				}
				// 获取wxAccount的信息
				try {
					// A failed account lookup is only logged, so payment continues with the
					// default regman.
					WxAccount wxAccount = weixinAutoReplyRuleService.getWxAccountBylibcode(reglib);
					if (wxAccount != null && !"".equals(StringUtils.trimToEmpty(wxAccount.getRegman()))) {
						regman = StringUtils.trimToEmpty(wxAccount.getRegman());
					}
				} catch (Exception e) {
					logger.error("finance dao syncFinanceState get regman error,", e);
				}

				Date duetime = order.getDuetime();
				MapSqlParameterSource paramMap = new MapSqlParameterSource();
				paramMap.addValue("financeList", trainIds);
				paramMap.addValue("paytype", payType);
				paramMap.addValue("regman", regman);
				paramMap.addValue("reglib", reglib);
				paramMap.addValue("regtime", duetime);
				int sucCount = namedParameterJdbcTemplate.queryForObject(
						"select count(*) from cir_fin where paysign=1 and tranid in(:financeList)", paramMap,
						Integer.class);
				// If every tranid is already paid it returns true at once; the header update to
				// state 1 still commits, and no log rows are written.
				if (sucCount == trainIds.size()) {
					System.out.println("sucCount == trainIds.size()");
					return true;// 费用已经全部支付
				}
				// Unlike payFinance, serialno is not written here; the link to the order stays in
				// the detail table.
				int count = namedParameterJdbcTemplate.update(
						"update cir_fin set paysign=1,paytype=:paytype,regman=:regman,"
								+ "reglib=:reglib,regtime=:regtime where paysign=0 and tranid in(:financeList)",
						paramMap);
				// A shortfall means some listed fee was already paid or missing, and the throw
				// rolls back this update together with the header.
				if (trainIds.size() != count) {
					throw new RuntimeException("Data process Error!Roll back!");
				}
				try {
					// 记录日志
					List<Map<String, Object>> list = namedParameterJdbcTemplate.queryForList(
							"select fee,rdid,feetype,barcode from cir_fin where tranid in(:financeList)", paramMap);
					String logtype = "";
					String fee = "";
					String feetype = "";
					String rdid = "";
					String barcode = "";
					for (Map<String, Object> map : list) {
						fee = map.get("fee").toString();
						rdid = map.get("rdid").toString();
						feetype = map.get("feetype").toString();
						if (map.get("barcode") != null) {
							barcode = map.get("barcode").toString();
						}
						// Same feetype-to-logtype choice as payFinance, applied to every row here
						// since only fresh payments reach this point.
						if (feetype.equals("107")) {
							logtype = "30023";
						} else if (feetype.equals("201")) {
							logtype = "30020";
						} else if (feetype.equals("202")) {
							logtype = "30021";
						} else if (feetype.equals("203")) {
							logtype = "30022";
						} else if (feetype.equals("206")) {
							logtype = "30026";
						} else {
							logtype = "30024";
						}
						// 操作日志
						jdbcTemplate.update(
								"insert into log_cir(logtype,libcode,userid,ipaddr,data1,data2,data3,data4,regtime) values(?,?,?,?,?,?,?,?,?)",
								new Object[] { logtype, reglib, regman, "", payType, rdid, barcode, fee, duetime });
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException("Data process Error!Roll back!");
				}
			} else if ("2".equals(order.getType()) || "3".equals(order.getType())) {
				try {
					String fintype = "211";
					String logtype = "40i16";
					if("3".equals(order.getType())) {
						fintype = "212";
						logtype = "30204";
					}
					MapSqlParameterSource paramMap = new MapSqlParameterSource();
					paramMap.addValue("financeList", trainIds);
					// Express orders not at the listed state for their order_type are not updated,
					// and the resulting shortfall throws and rolls back.
					int count = namedParameterJdbcTemplate.update(
							"update express_order set state=10,printflag=0,duetime=sysdate where (order_type=1 and state=1 or order_type=0 and state=0) and express_no in(:financeList)",
							paramMap);
					if (trainIds.size() != count) {
						throw new RuntimeException("Data process Error!Roll back!");
					}
					for(String orderid : trainIds) {
						Order od = loanService.getOrderById(orderid);
						// For type 2 each loan's prelendbook row for this reader moves from state
						// 1 to 2; type 3 only sends the messages.
						for(Loan loan : od.getLoanlist()) {
							if("2".equals(order.getType())) {
								jdbcTemplate.update("update prelendbook set state = 2 where state=1 and barcode =? and rdid=?",
										new Object[] { loan.getHolding().getBarcode(), od.getRdid() });
							}
						}					
	
						// The notices go out inside the transaction, before the inserts below, so
						// a later rollback does not withdraw them.
						phoneValidateService.sendWXmessage(od,"fktz");
						phoneValidateService.sendAPPmessage(od,"fktz");
					}
					
					String reglib = "";
					String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
					if("P1ZJ0571017".equals(glc)) {
						reglib = "zjlib";
					}
					//fee表里加上数据
					
					String sumMoney = "(select fee from M_FINANCE_ORDER where id = ?)";
					jdbcTemplate.update(
							"INSERT INTO cir_fin (rdid,feetype,fee,regtime,regman,reglib,paysign,feememo,tranid) VALUES(?,?,"
									+ sumMoney + ",SYSDATE,?,?,?,?,?)",
									new Object[] {order.getRdid(),fintype,order.getId(),"",reglib,1,"",order.getId()});
					//log_cir加上数据
					jdbcTemplate.update("INSERT INTO log_cir(regtime,logtype,libcode,userid,data2,data3,data4) VALUES (?,?,?,?,?,?," + sumMoney + ")", new Object[] {  
	                        new Timestamp(System.currentTimeMillis()), logtype, reglib ,order.getRdid(), order.getRdid(), order.getId(), order.getId() });
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException("Data process Error!Roll back!");
				}
			} else {
				// An unknown type is logged with the order id and rolls back the header update.
				logger.error(order.getId() + ":" + order.getType());
				throw new RuntimeException("order type Error!Roll back!");
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Maps a full M_FINANCE_ORDER row, with create_man becoming rdid. Any query using it must
	 * select type and libcode as well.
	 */
	private final class DebtOrderRowMapper implements RowMapper<DebtOrder> {

		@Override
		public DebtOrder mapRow(ResultSet rs, int rowNum) throws SQLException {
			DebtOrder order = new DebtOrder();
			order.setId(rs.getString("id"));
			order.setTransaction_id(rs.getString("transaction_id"));
			order.setRdid(rs.getString("create_man"));
			order.setState(rs.getInt("state"));
			order.setCreatedate(rs.getTimestamp("createdate"));
			order.setDuetime(rs.getTimestamp("duetime"));
			order.setOpenid(rs.getString("openid"));
			order.setFee(rs.getDouble("fee"));
			order.setRefer(rs.getString("refer"));
			order.setType(rs.getString("type"));
			order.setLibcode(rs.getString("libcode"));
			return order;
		}
	}

	/**
	 * Returns the newest order still at state 0 for the reader, or null when there is none or the
	 * query fails.
	 */
	@Override
	public DebtOrder getLatestDebtOrder(String rdid) {
		try {
			List<DebtOrder> list = jdbcTemplate.query(
					"select * from M_FINANCE_ORDER where state=0 and create_man=? order by createdate desc",
					new Object[] { rdid }, new DebtOrderRowMapper());
			// 取第一条记录
			if (null != list && list.size() > 0) {
				return list.get(0);
			} else {
				return null;
			}
		} catch (Exception e) {
			logger.error("finance dao getDebtOrderById error, ", e);
			return null;
		}

	}

	@Override
	public List<DebtOrder> getLatestDebtOrderInMins(int min) {
		try {
			// sysdate minus ?/(24*60) is min minutes ago, and minus 30/(24*60*60) is 30 seconds
			// ago. Example: min 10 returns state-0 orders created between ten minutes and thirty
			// seconds ago. No match or an error gives null, not an empty list.
			List<DebtOrder> list = jdbcTemplate.query(
					"select * from  M_FINANCE_ORDER where state=0 and (createdate > sysdate-?/(24*60)) and (createdate < sysdate-30/(24*60*60))",
					new Object[] { min }, new DebtOrderRowMapper());
			if (null != list && list.size() > 0) {
				return list;
			} else {
				return null;
			}
		} catch (Exception e) {
			logger.error("finance dao getDebtOrderById error, ", e);
			return null;
		}

	}

	/**
	 * Maps each tranid to the order id of its detail row. A tranid found in several orders keeps
	 * the last row read, and a query failure yields an empty map.
	 */
	@Override
	public Map<String, String> getPayOrderno(List<String> tranid) {
		Map<String, String> renewMap = new HashMap<String, String>();
		List<Map<String, Object>> list = null;
		try {
			MapSqlParameterSource paramMap = new MapSqlParameterSource();
			paramMap.addValue("tranidList", tranid);
			list = namedParameterJdbcTemplate
					.queryForList("select tranid,order_id from M_FINANCE_ORDERDEAIL where tranid in(:tranidList)",
							paramMap);
		} catch (Exception e) {
			logger.error("Get pay order no error, ", e);
		}
		if (list != null && list.size() > 0) {
			for (Map<String, Object> map : list) {
				renewMap.put((String) map.get("tranid"), (String) map.get("order_id"));
			}
		}
		return renewMap;
	}

	@Override
	public boolean updatePayType(String id, String type) {
		// The payment channel is written to refer, the column syncFinanceState reads to choose
		// paytype 6.
		String sql = "update M_FINANCE_ORDER set refer=? where id=?";
		return jdbcTemplate.update(sql, new Object[] { type, id }) > 0;
	}

	@Override
	public void payOrder(String trade_no) {
		// Only the header state changes; cir_fin rows are left as they are.
		String sql = "update M_FINANCE_ORDER set state=1 where id=?";
		jdbcTemplate.update(sql, new Object[] { trade_no });
	}

	@Override
	public double getTotalPayFee(String day, String payType) {
		try {
			
			// day must match to_char(regtime,'yyyyMMdd'), an eight-digit year, month and day
			// string. With no matching rows sum returns NULL, and unboxing that null Double for
			// the return throws inside the try, so the method returns 0.
			return jdbcTemplate.queryForObject("select sum(fee)  from cir_fin where to_char(regtime,'yyyyMMdd')=? and paytype=? and  paysign=1", new Object[] { day,payType },
					Double.class);
			} catch (Exception e) {
				e.printStackTrace();
				logger.error("getTotalPayFee error,", e);
				return 0;
			}
	}

	/**
	 * Reads a detail row, not a header: the returned DebtOrder carries the tranid in id and the
	 * order id in transaction_id. No row or an error gives null.
	 */
	@Override
	public DebtOrder getDebtOrderByTranId(String tranid) {
		try {
			return jdbcTemplate.queryForObject("select * from M_FINANCE_ORDERDEAIL where tranid=?",
					new Object[] { tranid },
					new DebtOrderDetailRowMapper());
		} catch(Exception e) {
			logger.error("Get DebtOrder By TranId error, ", e);
			return null;
		}
	}

	private final class DebtOrderDetailRowMapper implements RowMapper<DebtOrder> {

		@Override
		public DebtOrder mapRow(ResultSet rs, int rowNum) throws SQLException {
			DebtOrder order = new DebtOrder();
			order.setId(rs.getString("tranid"));
			order.setFee(rs.getDouble("fee"));
			order.setTransaction_id(rs.getString("order_id"));
			order.setCreatedate(rs.getTimestamp("createdate"));
			return order;
		}
	}

	/**
	 * Renames an order in the header and in its detail rows in one transaction. If either update
	 * matches no row, the exception rolls both back, so an order without detail rows cannot be
	 * renamed.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public boolean updatePayNo(String orgno, String payno) {
		String sql = "update M_FINANCE_ORDER set id=? where id=?";
		boolean renamed = (jdbcTemplate.update(sql, new Object[] { payno, orgno }) > 0);
		if(renamed) {
			sql = "update M_FINANCE_ORDERDEAIL set order_id=? where order_id=?";
			renamed = (jdbcTemplate.update(sql, new Object[] { payno, orgno }) > 0);
		}
		if (!renamed) {
			throw new RuntimeException("Data rollback cause by updating payno from [" + orgno + "] to [" + payno + "].");
		}
		return renamed;
	}

	/**
	 * Sets the deposit amount for a reader type in p_rctype; true if any row changed.
	 */
	@Override
	public boolean updateDepositByRdtype(String rdtype, double deposit) {
		String updateSql = "update p_rctype set deposity = ? where readertype=?";
		int result = jdbcTemplate.update(updateSql, new Object[] { deposit, rdtype });
        return (result > 0);
	}

	@Override
	public boolean hasRdtypeInPRctype(String rdtype) {
		String countSql = "select count(*) as count from p_rctype where readertype=?";
		int result = jdbcTemplate.queryForObject(countSql, new Object[] { rdtype }, Integer.class);
		return (result > 0);
	}

	/**
	 * Changes the reader's type, adds addDeposit to the account deposit, and records a paid
	 * cir_fin fee plus a log_cir row, all keyed by orderno so a repeated orderno is applied only
	 * once.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public synchronized boolean updateReaderRdtypeAndAddDepositByRdid(String rdid, String rdtype, double addDeposit,
			String regman, String reglib, String ip, String memo, String orderno) {
		String countSql = "select count(1) from cir_fin where orderno = ?";
		// An orderno already in cir_fin means this deposit change was applied. The call then does
		// nothing and still returns true. The reader row lock, held until commit, stops two calls
		// from both passing the check.
		jdbcTemplate.queryForList("select rdid from reader where rdid=? for update", String.class, rdid);
		int count = jdbcTemplate.queryForObject(countSql, Integer.class, new Object[] {orderno});
		if (count < 1) {
			String rdtypeSql = "update reader set rdtype= ? where rdid= ? ";
			jdbcTemplate.update(rdtypeSql, new Object[] { rdtype, rdid });
	
			String depositSql = "update RdAccount set deposit=deposit + ? where rdid= ? ";
			jdbcTemplate.update(depositSql, new Object[] { addDeposit, rdid });
	
			// A negative amount, such as -50, gives feetype 110 and logtype 30210; zero and above,
			// such as 50, give 109 and 30209.
			String feetype = addDeposit >= 0 ? "109" : "110";
			String logtype = addDeposit >= 0 ? "30209" : "30210";
			jdbcTemplate.update(
					"INSERT INTO cir_fin (rdid,feetype,fee,regtime,regman,reglib,paytype,paysign,feememo,orderno) VALUES(?,?,?,SYSDATE,?,?,?,?,?,?)",
					new Object[] { rdid, feetype, addDeposit, regman, reglib, 6, 1, memo, orderno });
			// data4 is the amount in Java's double text form, so 50 is logged as 50.0.
			jdbcTemplate.update("insert into log_cir(logtype,libcode,userid,ipaddr,data2,data3,data4) values(?,?,?,?,?,?,?)",
					new Object[] { logtype, reglib, regman, ip, rdid, "", addDeposit + "" });
		}
		return true;
	}
}
