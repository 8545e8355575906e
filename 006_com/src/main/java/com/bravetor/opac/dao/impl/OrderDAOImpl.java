/*
 * Persists and queries express (postal) orders and the finance detail and parent finance rows tied
 * to them, using JdbcTemplate SQL. It also drives a remote express service over JSON POST for
 * book-return orders. Detail rows in m_finance_orderdeail link an express order (tranid) to a
 * parent payment row (order_id), and most update methods follow that link to act on every order
 * sharing one payment. The remote-calling methods read inputs from a caller-supplied map and write
 * status, message and data back into it. They also change order state inside a transaction, so any
 * thrown failure rolls those database writes back.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.common.HttpClientUtils;
import com.bravetor.opac.common.JsonUtil;
import com.bravetor.opac.common.encrypt.IsRdInfoEncryptUtil;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.dao.OrderDAO;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Order;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.mapper.OrderMapper;
import com.bravetor.opac.mapper.ReaderMapper;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.SystemOptionService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class OrderDAOImpl implements OrderDAO {
    private final Logger log = LoggerFactory.getLogger(this.getClass());
    @Autowired
    public JdbcTemplate jdbcTemplate;
    @Autowired
    public NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    
    @Autowired
    private OrderMapper orderMapper;
    @Autowired
    public SystemOptionService systemOptionService;
    @Autowired
    private LoanService loanService;
    @Autowired
    private LoanDAO loanDAO;
    @Autowired
    private ReaderMapper readerMapper;

    /**
     * Delegates with no end date and a limit of 10, so it returns at most 10 ids created on or
     * after the start day.
     */
    @Override
    public List<String> getFreeOrder(Integer type, Date date) {
    	List<String> list = getFreeOrder(type, date, null,10);
        return list;
    }

	/**
	 * Returns an empty list when the query fails, including a null starDate, because every
	 * exception is logged and swallowed.
	 */
	@Override
	public List<String> getFreeOrder(Integer type, Date starDate, Date endDate, int maxrange) {
		List<String> list = new ArrayList<String>();
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	try {
    		String dateStr = sdf.format(starDate);
    		StringBuffer sbSql = new StringBuffer("");
    		
    		// Only the day part of starDate is kept, so the lower bound is midnight at the start
    		// of that day.
    		sbSql.append("select id from express_order where createdate>=to_date('"+dateStr+" 00:00:00','yyyy-mm-dd hh24:mi:ss')");
			if (endDate != null) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(endDate);
				// Adding one day makes the end day inclusive: an endDate on day D gives the bound
				// D+1 00:00:00.
				calendar.add(Calendar.DATE, +1);
				String endDateStr = sdf.format(calendar.getTime());
				sbSql.append(" and createdate"+" <= to_date('"+endDateStr+" 00:00:00','yyyy-mm-dd hh24:mi:ss')");
			}
    		if (type != null)
    			sbSql.append(" and order_type="+type);
    		sbSql.append("  order by createdate");
			// Oracle assigns rownum before ORDER BY, so the ordered query is wrapped and the limit
			// then keeps the earliest maxrange orders.
			String sql = "select * from (" + sbSql.toString() + ")" + " where rownum<=" + maxrange;
    		list = jdbcTemplate.queryForList(sql,String.class);
    	} catch (Exception e) {
    		log.error("Getting free order error." + e.getMessage());
		}
        return list;
	}

	/**
	 * Uses the same date, type and row-limit rules as getFreeOrder, but also filters on the detail
	 * row's freetype through a left join.
	 */
	@Override
	public List<String> getIdListInFreeOrder(String rdid,Integer expressType, Integer freeType, Date starDate, Date endDate, int maxRange) {
		List<String> list = new ArrayList<String>();
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	try {
    		String dateStr = sdf.format(starDate);
    		
    		StringBuffer sbSql = new StringBuffer("");

    		sbSql.append("select e.id,e.create_man from express_order e "
					+ " left join m_finance_orderdeail f on e.id = f.tranid "
					+ "where e.createdate>=to_date('"+dateStr+" 00:00:00','yyyy-mm-dd hh24:mi:ss')");
			
			if (endDate != null) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(endDate);
				calendar.add(Calendar.DATE, +1);
				String endDateStr = sdf.format(calendar.getTime());
				sbSql.append(" and e.createdate"+" <= to_date('"+endDateStr+" 00:00:00','yyyy-mm-dd hh24:mi:ss')");
			}
			if (expressType != null)
				sbSql.append(" and e.order_type="+expressType);
			if (freeType != null)
				sbSql.append(" and f.freetype="+freeType);
			sbSql.append("  order by e.createdate");
			
			// The rdid filter runs after the row limit. Only the reader's orders found among the
			// first maxRange rows of all readers are returned, so fewer than maxRange may come
			// back.
			String sql = "select P.ID from (" + "select * from (" + sbSql.toString() + ")" + " where rownum<=" + maxRange + ") P  WHERE "
					+ "P.create_man = :rdid ";
			MapSqlParameterSource mapPara = new MapSqlParameterSource();
			mapPara.addValue("rdid", rdid);
			list = namedParameterJdbcTemplate.queryForList(sql, mapPara,String.class);
    	} catch (Exception e) {
    		log.error("Getting getIdListNotinFreeOrder order error." + e.getMessage());
		}
        return list;
	}

	/**
	 * Changes the parent finance row's fee by its id and returns true if any row changed.
	 */
	@Override
	public boolean updateOrderFeeById(String id, double fee) {
		String sql = "update M_FINANCE_ORDER set fee = ? where id = ?";
		return jdbcTemplate.update(sql, new Object[]{fee, id}) != 0;
	}

	/**
	 * Maps an express order id to its parent payment id; throws when no detail row matches, as
	 * queryForObject does on an empty result.
	 */
	@Override
	public String getFinanceIdByOrderID(String orderId) {
		String sql = "select order_id from M_FINANCE_ORDERDEAIL where tranid = ?";
		return jdbcTemplate.queryForObject(sql, String.class, new Object[] { orderId });
	}

	@Override
	public boolean updateOrderDetailFee(String orderId, double fee) {
		String sql = "update M_FINANCE_ORDERDEAIL set fee = ? where tranid = ?";
		return jdbcTemplate.update(sql, new Object[]{fee, orderId}) != 0;
	}

	/**
	 * Returns null when the lookup fails, which includes the case of no matching row, because
	 * queryForMap throws and the exception is caught here.
	 */
	@Override
	public Map<String, Object> getExpressFreeConfig(Integer express_id) {
		Map<String, Object> map = null;
		try {
			
			String sql = "select * from EXPRESS_FREE_CONFIG where express_type = ?";
			map = jdbcTemplate.queryForMap(sql, new Object[]{express_id});
		} catch (Exception e) {
			log.error("Couldn't get EXPRESS_FREE_CONFIG by express_type:" + express_id);
		}
		return map;
	}

	/**
	 * Returns true only if at least one detail row for the tranid was updated.
	 */
	@Override
	public boolean updateFinanceorderdeailFreetypeByTranid(Integer freetype, String tranid) {
		String sql = "update m_finance_orderdeail set freetype = " + freetype + " where tranid =?";
		return jdbcTemplate.update(sql, new Object[]{tranid}) > 0;
	}

	/**
	 * All orders are expected to share one parent payment row, because that row is found through
	 * the first order only. Example: itemfee 2.0 and reduceTotalFee 3.5 set each detail fee to 2.0
	 * and turn a parent fee of 10.0 into 6.5. Any exception rolls back every update.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public boolean updateExpressFinanceByTranids(List<Order> orders, Integer orderState,double itemfee, double reduceTotalFee) {
		if (orders == null || orders.size() == 0)
			return false;
		String itemSql = "update m_finance_orderdeail set fee = " + itemfee + " where tranid =?";
		String orderSql = "update express_order set state = " + orderState + " where id=?";
		for (Order order : orders) {
			jdbcTemplate.update(
					itemSql,
					new Object[]{order.getId()});
			if (orderState != null) {
				jdbcTemplate.update(
						orderSql,
						new Object[]{order.getId()});
			}
		}

		// Runs after the loop, so the parent fee is reduced once per call, not once per order.
		String getOrderidSql = "select order_id from m_finance_orderdeail where tranid = ?";
		String orderid = jdbcTemplate.queryForObject(getOrderidSql, String.class, new Object[] { orders.get(0).getId() });
		String totalSql = "update m_finance_order set fee = fee -" + reduceTotalFee + " where id=?";
		jdbcTemplate.update(
				totalSql,
				new Object[]{orderid});
		return true;
	}

	/**
	 * Counts without a row limit. The left join keeps orders that have no detail row unless a
	 * freeType filter is given.
	 */
	@Override
	public Integer getOrderCountByCondition(Integer expressType, Integer freeType, Date starDate, Date endDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = sdf.format(starDate);
		
		StringBuffer sbSql = new StringBuffer("");

		sbSql.append("select count(*) from express_order e "
				+ " left join m_finance_orderdeail f on e.id = f.tranid "
				+ "where e.createdate>=to_date('"+dateStr+" 00:00:00','yyyy-mm-dd hh24:mi:ss')");
		
		if (endDate != null) {
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(endDate);
			calendar.add(Calendar.DATE, +1);
			String endDateStr = sdf.format(calendar.getTime());
			sbSql.append(" and e.createdate"+" <= to_date('"+endDateStr+" 00:00:00','yyyy-mm-dd hh24:mi:ss')");
		}
		if (expressType != null)
			sbSql.append(" and e.order_type="+expressType);
		if (freeType != null)
			sbSql.append(" and f.freetype="+freeType);
		return jdbcTemplate.queryForObject(sbSql.toString(), Integer.class);
	}

	/**
	 * The inner joins drop orders that lack a detail row or a matching reader, so this count can
	 * be lower than getOrderCountByCondition for the same dates and types.
	 */
	@Override
	public Integer getOrderCountByMoreCondition(String rdtype, String rdid, Integer expressType, Integer freeType,
			Date starDate, Date endDate) {
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = sdf.format(starDate);
		
		StringBuffer sbSql = new StringBuffer("");

		sbSql.append("select count(1) from express_order e, m_finance_orderdeail f,reader r "
				+ " where e.id = f.tranid and  e.create_man = r.rdid and "
				+ " e.createdate>=to_date('"+dateStr+" 00:00:00','yyyy-mm-dd hh24:mi:ss')");
		
		if (endDate != null) {
			
			// The end date is advanced, so the bound is midnight after that day.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(endDate);
			calendar.add(Calendar.DATE, +1);
			String endDateStr = sdf.format(calendar.getTime());
			sbSql.append("and e.createdate <= to_date('"+endDateStr+" 00:00:00','yyyy-mm-dd hh24:mi:ss')");
		}
		if (expressType != null)
			sbSql.append(" and e.order_type="+expressType);
		if (freeType != null)
			sbSql.append(" and f.freetype="+freeType);
		// rdtype and rdid are bound as parameters in the order they are appended, which is the
		// order the placeholders appear in the SQL.
		List<Object> values = new ArrayList<Object>();
		if (rdtype != null){
			sbSql.append(" and r.rdtype" + "  = ?");
			values.add(rdtype);
		}
		if (rdid != null){
			sbSql.append(" and r.rdid" + "  = ?");
			values.add(rdid);
		}
		
		if (values.size() > 0)
			return jdbcTemplate.queryForObject(sbSql.toString(),values.toArray(),Integer.class);
		return jdbcTemplate.queryForObject(sbSql.toString(),Integer.class);
	}

	/**
	 * Updates every detail row under the same parent payment as the tranid, not just that tranid's
	 * row. With no originFreetype, only rows whose freetype is 1 or 2 change.
	 */
	@Override
	public boolean updateOrderFreetypeByTranid(String tranid, Integer originFreetype, Integer targetFreetype) {
		String sql = "update m_finance_orderdeail set freetype = " + targetFreetype + " where order_id in ("
				+ "  SELECT order_id from m_finance_orderdeail where tranid=?) ";
		if (originFreetype != null)		
			sql = sql + " and freetype = " + originFreetype;
		else
			sql = sql + " and (freetype = 1 or freetype = 2)";			
		return jdbcTemplate.update(sql, new Object[]{tranid}) > 0;
	}

	/**
	 * Same rule as updateOrderFreetypeByTranid, but the parent payment id is given directly.
	 */
	@Override
	public boolean updateOrderFreetypeByPayno(String payno, Integer originFreetype, Integer targetFreetype) {
		String sql = "update m_finance_orderdeail set freetype = " + targetFreetype + " where order_id = ? ";
		if (originFreetype != null)		
			sql = sql + " and freetype = " + originFreetype;
		else
			sql = sql + " and (freetype = 1 or freetype = 2)";			
		return jdbcTemplate.update(sql, new Object[]{payno}) > 0;
	}

	/**
	 * Returns the parent payment's fee, which covers all orders under it, not this order's own
	 * detail fee.
	 */
	@Override
	public Double getTotalFeeByTranid(String tranid) {
		// 订单总共的金额
		String sql = "SELECT m.fee from m_finance_order m,m_finance_orderdeail f  where f.order_id = m.id and f.tranid = ?";
		Double totalFee = jdbcTemplate.queryForObject(sql,Double.class,new Object[]{tranid});
		return totalFee;
	}

	/**
	 * Returns only this order's detail fee; getTotalFeeByTranid gives the parent total.
	 */
	@Override
	public Double getFeeByTranid(String tranid) {
		String sql = "SELECT f.fee from m_finance_orderdeail f  where f.tranid = ?";
		Double totalFee = jdbcTemplate.queryForObject(sql,Double.class,new Object[]{tranid});
		return totalFee;
	}
	
	

	/**
	 * Resolves tranid to its payment id(s), then to every tranid under those payments, and sets
	 * the state on all those express orders.
	 */
	@Override
	public boolean updateOrderStateTogetherByThanid(String tranid, Integer state) {
		// 更新与该tranid同一支付单下所有订单的状态
		String sql = "update express_order e set e.state = ? where e.id in ("
				+ " select f.tranid from m_finance_orderdeail f where f.order_id in ( "
				+ "select ff.order_id from m_finance_orderdeail ff where ff.tranid = ?))";
		return jdbcTemplate.update(sql, new Object[]{state, tranid}) > 0;

	}

	/**
	 * Uses the same two-step link as updateOrderStateTogetherByThanid, so every order paid
	 * together gets the same pay type and openid.
	 */
	@Override
	public boolean updateUsedPayTypeAndOpenidForTogetherByThanid(Integer usedPayType, String wechatopenid, String tranid) {
		String sql = "update express_order e set e.usedPayType=?,e.wechatopenid = ? where e.id in ("
				+ " select f.tranid from m_finance_orderdeail f where f.order_id in ( "
				+ "select ff.order_id from m_finance_orderdeail ff where ff.tranid = ?))";
		return jdbcTemplate.update(sql, new Object[]{usedPayType, wechatopenid, tranid}) > 0;

	}

	@Autowired
	private HttpClient httpClient;
	
	/**
	 * Base URL; every service path passed to expressManage is appended to it.
	 */
	@Value("${xmapp.post.postServiceUrl:https://express-service.example/libconsole}")
	public String postServiceUrl;
	/**
	 * Added to every request body in expressManage.
	 */
	@Value("${xmapp.post.serviceToken:SERVICE_TOKEN_PLACEHOLDER}")
	public String serviceToken;

	/**
	 * Reads paymentNo, money and payTime from map, and writes status, message and data back to it.
	 * Status values put before a throw stay visible to the caller even though the transaction
	 * rolls back.
	 */
	@Override
	@Transactional(rollbackFor=Exception.class,propagation=Propagation.REQUIRED)
	public Boolean doBookReturnOrder(Map<String, Object> map) {
		String paymentNo = (String) map.get("paymentNo");
		List<Order> orderList = loanDAO.getOrderListByPayno(paymentNo);
		Order order = null;
		// Exactly one order must match the payment number; zero or several give status 0 and a
		// throw.
		if (orderList != null && orderList.size() == 1) {
			order = orderList.get(0);
			// Only orders in state 10 can be sent for return.
			if (!order.getState().equals(10)) {
				map.put("status", 0);
				map.put("message", String.format("Order[%s] had status of %s", order.getExpress_no(), order.getState()));
				throw new RuntimeException("Bad Order");
			}
			List<Loan> list = loanDAO.getLoanListByOrderID(order.getId());
			Reader reader = readerMapper.getReaderByRdid(order.getRdid());
			IsRdInfoEncryptUtil.getReaderByRdEncryptType(reader);
			String bookTitle = "";
			// Builds one string of all loaned titles, each as 《title》(barcode), with no separator
			// between books.
			for(Loan loan : list){
				bookTitle += "《" + loan.getBiblios().getTitle()+"》(" +loan.getHolding().getBarcode()+")";
			}
			
			Map<String,Object> data = new HashMap<String,Object>();
			// The second comma-separated part of the send address is used as the mobile. "A,B,C"
			// gives "B", and an address with no comma gives "".
			String[] contact = order.getSend_address().split(",");
			String senderTel = contact.length > 1?contact[1]:"";
			data.put("paymentNo", paymentNo);
			data.put("name", reader.getRdName());
			data.put("mobile", senderTel);
			data.put("cardNo", order.getRdid());
			data.put("shippingAddress", order.getSend_address());
			data.put("senderAddress", order.getReceive_address());
			data.put("externalOrderNo", order.getExpress_no());
			data.put("shippingContent", bookTitle);
			data.put("money", map.get("money"));
			data.put("payTime", map.get("payTime"));
			
			Map<String, Object> resmap;
			try {
				// Any transport or parse failure becomes a RuntimeException, so the transaction
				// rolls back.
				resmap = expressManage("/api/express/external/return-book/create", data);
			} catch (Exception e) {
				log.error("Exception when creating experss order.", e);
				throw new RuntimeException("Express Creating Error");
			}
			if (resmap != null) {
				Integer code = (Integer) resmap.get("resultCode");
				String message = (String) resmap.get("resultMessage");
				map.put("data", resmap);
				// resultCode must be exactly 200. A missing code falls to the failure branch.
				if (code != null && code.equals(200)) {
					map.put("status", 1);
					map.put("message", "OK");

					// 保存订单邮寄单号
					String mailNo = mailNoQuery(order.getExpress_no());
					if (mailNo != null) {
						orderMapper.updateMailNo(order.getId(),mailNo);
					}
					return true;
				} else {
					// One specific result message counts as success and returns true without
					// setting status or message.
					if ("订单已存在".equals(message))
						return true;
					map.put("status", 2);
					map.put("message", "Order Ceateing Error");
					throw new RuntimeException("Could Not Creat Express");
				}
			}
			// A null response returns false with no status set and no rollback.
			return false;
		} else {
			map.put("status", 0);
			map.put("message", "Bad Order");
			throw new RuntimeException("Bad Order");
		}
	}
	


	@Override
	public Map<String, Object> expressTrack(String expressNo) throws Exception {
		String mailNo = mailNoQuery(expressNo);
		if(mailNo == null)
			return null;
		Map<String, Object> map = new HashMap<>();
		map.put("expressNo", mailNo);
		
		return expressManage("/api/express/external/track", map);
	}

	/**
	 * Sets status 0 or 2 and returns false when the order is missing or not in state 10. Status 5,
	 * 3 and 4 come with a throw, and 1 comes with true.
	 */
	@Override
	@Transactional(rollbackFor=Exception.class,propagation=Propagation.REQUIRED)
	public Boolean expressRefund(Map<String, Object> params) {
		String expressNo = (String)params.get("expressNo");
		Order order = loanDAO.getOrderById(expressNo);
		if (order == null){
			params.put("status", 0);
			params.put("message", "Order not found.");
		}
		else if (!order.getState().equals(10)){
			params.put("status", 2);
			params.put("message", "Bad Order Status:"+order.getState());
		}
		else{
			// Payment id used as paymentNo for the refund request.
			String payId = getFinanceIdByOrderID(expressNo);
			if(payId == null){
				params.put("status", 5);
				params.put("message", "No payid found.");
				throw new RuntimeException("No payid found for order:"+expressNo);
			}
			if (!"0".equals(order.getState())) {
				// 先更新状态
				loanDAO.updateOrderState(expressNo, 14);
				// The state-14 write above happens before the remote call, so a failed call that
				// throws rolls it back.
				Map<String, Object> map = new HashMap<>();
				map.put("paymentNo", payId);
				map.put("callbackUrl",systemOptionService.getOptionValue("GLOBAL_OPAC_BASEURL")+"/bookReturn/expressStatusNotify");
				Map<String, Object> resmap;
				try {
					resmap = expressManage("/api/express/external/refund", map);
				} catch (Exception e) {
					params.put("status", 3);
					params.put("message", e.getMessage());
					log.error("Error When Refunding Express:" + expressNo, e);
					throw new RuntimeException(e.getMessage());
				}
				// A response with no resultCode throws without setting any status in params.
				if (resmap != null && resmap.get("resultCode") != null) {
					Integer code = (Integer) resmap.get("resultCode");
					params.put("data", resmap);
					if (code != null && code.equals(200)) {
						params.put("status", 1);
						return true;
					} else {
						params.put("status", 4);
						params.put("message", "Express Refund Error");
						throw new RuntimeException("Express Refund Error");
					}
				} else
					throw new RuntimeException("Express Refund Query Error");
			}else{
				loanDAO.updateOrderState(expressNo, 14);
			}
							
		}
		return false;
	}

	/**
	 * Mirrors expressRefund but requires state 14 and calls the refund-query service. Status
	 * meanings match: 0 or 2 return false, 3, 4 and 5 throw, and 1 returns true.
	 */
	@Override
	@Transactional(rollbackFor=Exception.class,propagation=Propagation.REQUIRED)
	public Boolean expressRefundQuery(Map<String, Object> params) {
		String expressNo = (String)params.get("expressNo");
		Order order = loanDAO.getOrderById(expressNo);
		if (order == null){
			params.put("status", 0);
			params.put("message", "Order not found.");
		}
		else if (!order.getState().equals(14)){
			params.put("status", 2);
			params.put("message", "Bad Order Status:"+order.getState());
		}
		else{
			// Throws on no detail row before reaching the null check, because
			// getFinanceIdByOrderID uses queryForObject.
			String paymentNo = getFinanceIdByOrderID(expressNo);
			if(paymentNo == null){
				params.put("status", 5);
				params.put("message", "No paymentNo found.");
				throw new RuntimeException("No paymentNo found for order:"+expressNo);
			}
			// The state is set before the remote call, and any thrown failure rolls it back. A
			// response without resultCode also throws, so state 5 is not committed.
			loanDAO.updateOrderState(expressNo, 5);
			
			Map<String,Object> map = new HashMap<>();
			map.put("paymentNo", paymentNo);
			Map<String, Object> resmap;
			try {
				resmap = expressManage("/api/express/external/refund-query", map);
			} catch (Exception e) {
				params.put("status", 3);
				params.put("message", e.getMessage());
				log.error("Error When Query Refund For Express:"+expressNo,e);
				throw new RuntimeException(e.getMessage());
			}
			if(resmap != null && resmap.get("resultCode") != null ){
				Integer code = (Integer) resmap.get("resultCode");
				params.put("data", resmap);
				if (code != null && code.equals(200)) {
					params.put("status", 1);
					return true;
				} else{
					params.put("status", 4);
					throw new RuntimeException("Express Refund Query Error");
				}
			} else {
				params.put("status", 4);
				throw new RuntimeException("Express Refund Query Error");
			}
		}
		return false;
	}



	//根据本系统的订单号获取邮寄单号
	private String mailNoQuery(String orderNo) {
		// Returns null when the service call fails, the response is null, or it has no data field.
		// All exceptions, including a non-string data value, are logged and swallowed.
		Map<String, Object> param = new HashMap<>();
		param.put("orderNo", orderNo);
		String mailNo = null;
		try {
			Map<String, Object> result = expressManage("/api/express/external/express_no/query", param);
			if (result != null && result.get("data") != null)
				mailNo = (String)result.get("data");
		} catch (Exception e) {
			log.error("Order["+orderNo+"]'s delivery mailno not found.",e);
		}
		return mailNo;
	}
	
	/**
	 * Posts params as a UTF-8 JSON body to postServiceUrl plus service and parses the response
	 * text into a map. Returns null when the response body is null.
	 */
	private Map<String,Object> expressManage (String service, Map<String, Object> params) throws Exception {
		PostMethod method = new PostMethod(postServiceUrl + service);
		
		// 日志中不输出token
		log.info("Express manager service[{}] reqStr:\n{}", service, JsonUtil.toJSONString(params));
		// The request is logged before the token is added, so the logged JSON omits it. The token
		// is put into the caller's map, which therefore keeps it after the call.
		params.put("token", serviceToken);
		String reqStr = JsonUtil.toJSONString(params);
		method.setRequestEntity(new StringRequestEntity(reqStr, "application/json;charset=UTF-8", "UTF-8"));
		method.setRequestHeader("Content-Type", "application/json");
		// Exceptions from the HTTP call are not caught here; callers decide whether to swallow
		// them or turn them into rollbacks.
		String result = HttpClientUtils.getPageContent(httpClient, method, "UTF-8");
		log.info("Express manager service[{}] response:\n{}", service,result);
		Map<String,Object> resmap = null;
		if (result != null ) {
			resmap = JsonUtil.parseObject(result, Map.class);
		}
		return resmap;
	}
}
