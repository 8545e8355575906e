package com.bravetor.opac.dao.impl;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.dao.ReaderDAO;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Order;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.OrderService;
import com.bravetor.opac.service.SystemOptionService;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Repository
public class LoanDAOImpl implements LoanDAO {
	@Autowired
	public JdbcTemplate jdbcTemplate;
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	@Autowired
	private SystemOptionService systemOptionService;
	@Autowired
	@Lazy
	public OrderService orderService;

	@Autowired
	public ReaderDAO readerDAO;

	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Maps only the eight loan_work columns that the queries in this class select; every one must
	 * be present.
	 */
	private static final class LoanSimpleInfoRowMapper implements RowMapper<Loan> {
		@Override
		public Loan mapRow(ResultSet rs, int rowNum) throws SQLException {
			Loan loan = new Loan();
			loan.setBarcode(rs.getString("barcode"));
			loan.setRdid(rs.getString("rdid"));
			loan.setRuleState(rs.getInt("rulestate"));
			loan.setLoanCount(rs.getInt("loancount"));
			loan.setLoanDate(rs.getTimestamp("loandate"));
			loan.setReturnDate(rs.getTimestamp("returndate"));
			loan.setDueTime(rs.getTimestamp("duetime"));
			loan.setAttachMent(rs.getInt("attachment"));
			return loan;
		}
	}

	@Override
	public Map<String, List<String>> getUnUpdateLoanworkOrdersMsgByTargetDatetime(Date targetbegindate,
			Date targetenddate) {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		// A detail row matches a loan when the barcode and reader agree and the order duetime
		// falls on the same calendar day as the loandate.
		String sql = "select e.id,ed.barcode from express_order e,express_orderDetail ed,loan_work l where e.id = ed.express_id and ed.barcode = l.barcode  and e.create_man = l.rdid  and e.state = 3 and e.order_type = 1  and to_char(e.duetime, 'yyyy-mm-dd') = to_char(l.loandate, 'yyyy-mm-dd') and e.createdate > :targetbegindate";

		// The upper bound is optional; without it every order created after the begin date is
		// returned.
		if (targetenddate != null) {
			sql = sql + " and e.createdate < :targetenddate";

			paramMap.put("targetenddate", targetenddate);
		}
		paramMap.put("targetbegindate", targetbegindate);

		// The TreeMap keeps order ids in string sort order. Each id maps to its barcodes in the
		// order the rows arrive.
		final Map<String, List<String>> resultMap = new TreeMap<String, List<String>>();

		namedParameterJdbcTemplate.query(sql, paramMap, new RowCallbackHandler() {
			public void processRow(ResultSet rs) throws SQLException {
				String id = rs.getString("id");

				if (resultMap.containsKey(id)) {
					List<String> rowIdList = resultMap.get(id);
					rowIdList.add(rs.getString("barcode"));
				} else {
					List<String> rowIdList = new ArrayList<String>();
					rowIdList.add(rs.getString("barcode"));
					resultMap.put(id, rowIdList);
				}
			}
		});
		return resultMap;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.bravetor.opac.dao.LoanDAO#updateLoanworkStateByBarcode(java.lang.String
	 * , int)
	 */
	@Override
	public boolean updateLoanworkStateByBarcode(String barcode, int state) {
		String holdingSql = "update holding set state = ? where barcode = ?";
		int result = jdbcTemplate.update(holdingSql, new Object[] { state, barcode });
		return result > 0;
	}

	@Override
	public List<Loan> getLoanFromLoanWorkByBookrecnos(Long[] bookrecnos) {
		String sql = "select barcode, rdid, rulestate, loancount, loandate, returndate, duetime, attachment from loan_work where barcode in (select barcode from holding where bookrecno in(:bookrecnos))";
		Map<String, Object> map = new HashMap<String, Object>();
		// The list is expanded into the IN clause. A null array throws before any query runs.
		map.put("bookrecnos", Arrays.asList(bookrecnos));
		List<Loan> query = namedParameterJdbcTemplate.query(sql, map, new LoanSimpleInfoRowMapper());
		return query;
	}

	/**
	 * Element 0 holds the barcode and element 1 the title.
	 */
	protected final class BarcodeAndTitleRowMapper implements RowMapper<String[]> { // 书刊信息（条码和题名）

		@Override
		public String[] mapRow(ResultSet rs, int rowNum) throws SQLException {
			String[] strs = new String[2];
			strs[0] = rs.getString("barcode");
			strs[1] = rs.getString("title");
			return strs;
		}
	};

	@Override
	public String getStartDateOfFreeOverdue() {	
		String sql="SELECT avoidOverAfterDate FROM LIBRARY_CONFIG";
		String result = "";
		try {
		// Any failure, including no row, returns an empty string rather than null.
		result=	(String) jdbcTemplate.queryForObject(sql, String.class);
		}catch(Exception e){
			log.error("获取interlib系统中免滞纳金开始日期配置参数失败:{}"+sql);
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.bravetor.opac.dao.LoanDAO#isAllowLibresallot()
	 */
	@Override
	public Boolean isAllowLibresallot() {
		String sql = "select isallowlibresallot from library_config";
		try {
			Integer allowLibresallot = (Integer) jdbcTemplate.queryForObject(sql, Integer.class);
			// A null column value fails on unboxing and, like any failure here, yields false.
			return allowLibresallot > 0;
		} catch (Exception e) {
			log.error("获取" + "allowLibresallot" + "配置参数失败:{}" + sql);
			return false;
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public boolean doSfExpressOrder(Order order, Map<String, String> msgMap) {
		try {
			if (order == null) {
				return false;
			}
			if (msgMap == null) {
				msgMap = new HashMap<String, String>();
			}
			final String libName = "示例书院";
			final String libTel = "000-00000000";
			// 备注格式：BASB0001/书名 BASB0002/书名
			String readerTag = "个人";
			String mark = "";
			String fullremark = "";
			for (Loan loan : order.getLoanlist()) {
				String barcodeAndTitle = loan.getHolding().getBarcode() + "/"
						+ StringUtils.trimToEmpty(loan.getBiblios().getTitle());
				mark += barcodeAndTitle + " ";
				fullremark += barcodeAndTitle + "/" + StringUtils.trimToEmpty(loan.getBiblios().getAuthor()) + " ";
			}
			mark = mark.trim();
			int length = mark.length();
			fullremark = fullremark.trim();
			// Pick the remark. Use the full barcode/title/author text if it fits in 30 characters.
			// Otherwise, if barcode/title exceeds 30, use bare barcodes, capped at 200. Otherwise
			// keep barcode/title. Example: "B1/T/A B2/U/C" is 13 characters, so the full text is
			// used.
			if (fullremark.length() <= 30) {
				mark = fullremark;
			} else if (length > 30) {
				mark = "";
				for (Loan loan : order.getLoanlist()) {
					mark += loan.getHolding().getBarcode() + " ";
				}
				if (mark.length() > 200) {
					mark = mark.substring(0, 200);
				}
			}
			String custid = systemOptionService.getOptionValue("sfExpresssCustid"); // 顺丰主账号
			if (StringUtils.isBlank(custid)) {
				msgMap.put("message", "custid param was null,must set in sfExpresssCustid");
				throw new RuntimeException("custid param was null,must set in sfExpresssCustid");
			}
			String orderData = "";
			if (order.getOrderType() == 1) { // 图书馆寄件，读者收件

				String receiverAddr = StringEscapeUtils.escapeXml(order.getReceive_address());
				// The limit counts the escaped text, so entities such as &amp; use more than one
				// character.
				if (receiverAddr.length() > 60) { // 收件人地址最多保留60个字符
					receiverAddr = receiverAddr.substring(0, 60);
				}
				// The receive address must contain a comma followed by the phone. Without one,
				// indexing throws and the catch turns it into rollback and false.
				String receiverTel = StringEscapeUtils.escapeXml(order.getReceive_address().split(",")[1]);
				if (receiverTel.length() > 50) { // 收件人电话最多保留50个字符
					receiverTel = receiverTel.substring(0, 50);
				}
				orderData = "<Order orderid='" + order.getId() + "' " + "is_gen_bill_no='1' " +
						"j_company='" + libName + "' j_tel='" + libTel + "' " +
						"j_address='" + StringEscapeUtils.escapeXml(order.getSend_address()) + "' " + "d_company='" + readerTag + "' "
						+ "d_contact='" + StringEscapeUtils.escapeXml(order.getRdname()) + "' " + "d_tel='" + receiverTel + "' " + "d_mobile='"
						+ receiverTel + "' " + "d_address='" + receiverAddr + "' " + "custid='" + custid + "' "
						+ "pay_method='1' " + "routelabelService='1' " + "is_unified_waybill_no='1' "
						+ "express_type='2' "
						+ "merchant_pay_order='" + order.getId() + "' remark='" + StringEscapeUtils.escapeXml(mark)
						+ "'>" + "<Cargo " + "name='图书' " + "count='" + order.getLoanlist().size() + "' "
						+ "></Cargo>" + "</Order>";

			} else {
				// A missing reader leaves j_contact empty rather than failing the order.
				Reader reader = readerDAO.getReaderByRdid(order.getRdid());
				// 读者寄件，图书馆收件；is_docall=1：需要上门取件
				String[] contact = order.getSend_address().split(",");
				String senderAdr = StringEscapeUtils.escapeXml(order.getSend_address());
				if (senderAdr.length() > 200) { // 寄件地址最多保留200个字符
					senderAdr = senderAdr.substring(0, 200);
				}
				// When the send address has no comma, the sender phone is sent empty.
				String senderTel = StringEscapeUtils.escapeXml((contact.length > 1) ? contact[1] : "");
				if (senderTel.length() > 50) { // 寄件人电话最多保留50个字符
					senderTel = senderTel.substring(0, 50);
				}
				orderData = "<Order orderid='" + order.getId() + "' " + "is_gen_bill_no='1' j_company='" + readerTag
						+ "' " + "j_contact='" + (reader == null ? "" : StringEscapeUtils.escapeXml(reader.getRdName())) + "' " +
						"j_tel='" + senderTel + "' j_address='" + senderAdr + "' d_company='" + libName + "' "
						+ "d_contact='" + libName + "' " + "d_tel='" + libTel + "' " + "d_mobile='" + libTel + "' "
						+ "d_address='" + StringEscapeUtils.escapeXml(order.getReceive_address()) + "' " + "pay_method='2' " + "is_docall='1' "
						+ "routelabelService='1' " + "is_unified_waybill_no='1' " + "express_type='2' "
						+ "merchant_pay_order='" + order.getId() + "' remark='" + StringEscapeUtils.escapeXml(mark)
						+ "'>" + "<Cargo " + "name='图书' " + "count='" + order.getLoanlist().size() + "' " + "></Cargo>"
						+ "</Order>";
			}
			Map<String, Object> stringObjectMap = sfExpressRequest("OrderService", orderData); // 调用顺丰的下单接口
			String resultXml = (String) stringObjectMap.get("resultXml");
			// A blank response returns false without marking rollback.
			if (!StringUtils.isNotBlank(resultXml)) {
				return false;
			} // 对应的顺丰的响应报文,报文类型为XML
			msgMap.put("resultXml", resultXml);
			org.dom4j.Document document = DocumentHelper.parseText(resultXml);
			Node headNode = document.selectSingleNode("/Response/Head");
			if (headNode == null) {
				return false;
			}
			String headValue = headNode.getText();
			if ("OK".equalsIgnoreCase(headValue)) {
				Attribute mailnoAttr = (Attribute) document.selectSingleNode("/Response/Body/OrderResponse/@mailno");
				Attribute orderidAttr = (Attribute) document.selectSingleNode("/Response/Body/OrderResponse/@orderid");
				// MAILNO is written only when the response carries a mailno. The row id comes from
				// the response orderid, not from the request order.
				if (mailnoAttr != null) {
					jdbcTemplate.update("UPDATE EXPRESS_ORDER SET MAILNO=? where id=?",
							new Object[] { mailnoAttr.getValue(), orderidAttr.getValue() });
				}
			} else {
				Element errorElement = (Element) document.selectSingleNode("/Response/ERROR");
				if (errorElement != null) {
					String errorCode = errorElement.attributeValue("code");
					String errorText = errorElement.getText();
					msgMap.put("message", errorCode + ":" + errorText);
				} else {
					msgMap.put("message", "do express order faild!");
				}
				return false;
			}
			return true;
		} catch (Exception e) {
			log.error("doSfExpressOrder(...) error:" + e.getMessage(), e);
			// The exception is swallowed here, so the transaction must be marked rollback-only by
			// hand; otherwise the declared rollbackFor never fires and partial writes would
			// commit.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			return false;
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public boolean cancelSfExpressOrderAndRefundPaid(String payno, String expressNo) {
		boolean flag = false;
		try {
			List<Order> orders = getOrderListByPayno(payno);
			// With no orders for the payno, get(0) throws and the method ends in the rollback
			// exception. If no order matches expressNo, order0 stays the first order, which still
			// drives the cancel and refund below.
			Order order0 = orders.get(0);
			for (Order order : orders) {
				if (StringUtils.isNotBlank(expressNo) && !expressNo.equals(order.getExpress_no())) {
					continue; // 不是我们要取消的订单就跳过去。
				}
				order0 = order;
				// getState() is compared as an object, so a null state throws and rolls everything
				// back.
				if (!order.getState().equals(4)) { // 只有状态为4的订单才能取消
					log.error("cancelSfExpressOrderAndRefundPaid(String payno,Reader reader) order.state is not matter:"
							+ order.getState());
					throw new RuntimeException("订单状态" + order.getState() + "不能取消下单与退款.");
				}
				int status = 14;
				String remark = "订单取消下单与退款";
				String sqlQuery = "update express_order set state=? where id=?"; // 订单状态改为取消下单(14)
				// flag reflects only the last order updated in the loop, not all of them.
				flag = jdbcTemplate.update(sqlQuery, new Object[] { status, order.getId() }) != 0;
				String logType = "40i03";
				if (order.getOrderType().equals(1)) {
					logType = "40i13";
				}
				String query = "select libcode from express_order where express_no=?";
				String libcode = jdbcTemplate.queryForObject(query, new Object[] { order.getId() }, String.class);
				// logType=40i13 (线上线下取消),40i03(送货上门取消)
				jdbcTemplate.update(
						"INSERT INTO log_cir(regtime,logtype,libcode,userid,ipaddr, data2,data3,data4,loan_time,return_time,data5)  VALUES (sysdate,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { logType, libcode, order.getRdid(), "" /* for ip */,
								order.getRdid(), order.getId(), "", null, null, remark });
			}

			// 取消下单操作
			if (order0.getUsedPayType() != 2) {
				return flag;
			}
			Map<String, String> msgMap = new HashMap<String, String>();
			boolean cancelResult = cancelSfExpressOrder(order0.getId(), msgMap);
			if (!cancelResult) {
				log.error("cancelSfExpressOrderAndRefundPaid(...) do cancelSfExpressOrder(...) error,the one of tranid:"
						+ order0.getId() + "  and the result:" + msgMap.get("message"));
				throw new RuntimeException("CancelOrder error and data rollback.sfExpress message:"
						+ msgMap.get("message"));
			} else {
				log.info(
						"cancelSfExpressOrderAndRefundPaid(...) do cancelSfExpressOrder(...) success,the one of tranid:"
								+ order0.getId());
			}
			// 退款操作
			msgMap.clear();
			// The refund runs only after the courier cancel has succeeded. If the refund fails,
			// the exception rolls back the local updates, but the cancel already sent to the
			// courier stays in effect.
			Map<String, Object> refundMap = orderService.paymentByWechatRefund(order0.getId());
			String errcode = (String) refundMap.get("errcode");
			String errmsg = (String) refundMap.get("errmsg");
			if (!"0".equals(errcode)) {
				throw new RuntimeException(
						"cancelSfExpressOrderAndRefundPaid(...) CancelOrder error and data rollback.wedchat pay refund message:"
								+ errmsg);
			}
			return true;
		} catch (Exception e) {
			log.error("cancelSfExpressOrderAndRefundPaid(...) error,msg:" + e.getMessage(), e);
			// Rethrowing is what makes @Transactional roll back the state updates and log rows.
			// The cause appears only in the log, not in this exception.
			throw new RuntimeException("cancelSfExpressOrderAndRefundPaid(...) error and data rollback.");
		}
	}

	@Override
	public boolean cancelSfExpressOrder(String orderId, Map<String, String> msgMap) throws Exception {
		String resultXml = cancelSfExpressOrderResult(orderId, msgMap);
		// Besides an OK head, error code 8037 in the response also counts as a successful cancel.
		if ((resultXml != null && resultXml.contains(">OK<")) || (resultXml != null && resultXml.contains("8037"))) {// 返回OK或错误码8037时视为成功
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean cancelSfExpressOrderWithNoOrder(String orderId, Map<String, String> msgMap) throws Exception {
		String resultXml = cancelSfExpressOrderResult(orderId, msgMap);
		// A null msgMap gets a local map, so the caller sees none of the entries put below.
		if (msgMap == null) {
			msgMap = new HashMap<String, String>();
		}
		msgMap.put("result", resultXml);

		Map<String, String> parseMap = parseCancelOrderErrorXml(resultXml);
		msgMap.putAll(parseMap);

		// Unlike cancelSfExpressOrder, code 8024 is accepted here too. The raw response and the
		// parsed fields are both returned through msgMap.
		if ((resultXml != null && resultXml.contains(">OK<")) || (resultXml != null && resultXml.contains("8037"))
				|| (resultXml != null && resultXml.contains("8024"))) {// 返回OK或错误码8037、8024时视为成功
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String cancelSfExpressOrderResult(String orderId, Map<String, String> msgMap) throws Exception {
		if (msgMap == null) {
			msgMap = new HashMap<String, String>();
		}
		// dealtype 2 in the confirm request asks the courier to cancel the order.
		String orderData = "<OrderConfirm orderid='" + orderId + "' " + "dealtype='2'>" + "</OrderConfirm>";
		// 调用顺丰的订单确认/取消接口
		Map<String, Object> stringObjectMap = sfExpressRequest("OrderConfirmService", orderData);
		String resultXml = (String) stringObjectMap.get("resultXml"); // 对应的顺丰的响应报文,报文类型为XML
		return resultXml;
	}

	@Override
	public List<Map<String, String>> searchSfExpressOrderRouteInfo(String orderId, Map<String, String> msgMap) throws Exception {
		if (msgMap == null) {
			msgMap = new HashMap<String, String>();
		}

		String orderData = "<RouteRequest tracking_type='2' " + "method_type='1' " + "tracking_number='" + orderId
				+ "' />";
		Map<String, Object> stringObjectMap = sfExpressRequest("RouteService", orderData); // 调用顺丰的路由查询接口
		String resultXml = (String) stringObjectMap.get("resultXml"); // 对应的顺丰的响应报文,报文类型为XML
		List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
		if (StringUtils.isNotBlank(resultXml)) {
			org.dom4j.Document document = DocumentHelper.parseText(resultXml);
			Node headNode = document.selectSingleNode("/Response/Head");
			if (headNode != null) {
				String headValue = headNode.getText();
				if ("OK".equalsIgnoreCase(headValue)) {
					Element routesElement = (Element) document.selectSingleNode("/Response/Body/RouteResponse");
					if (routesElement != null) {
						List<Element> routeList = routesElement.elements();
						for (int i = 0; i < routeList.size(); i++) {
							Map<String, String> tinyMap = new HashMap<String, String>();
							Element element = routeList.get(i);
							String accept_address = element.attribute("accept_address") == null ? "" : element
									.attribute("accept_address").getValue();
							// accept_time, remark and opcode are read without null checks, so a
							// route missing one of them throws out of the method. accept_address
							// alone may be absent.
							tinyMap.put("processTime", element.attribute("accept_time").getValue());
							tinyMap.put("processAddress", accept_address);
							tinyMap.put("processAction", element.attribute("remark").getValue());
							tinyMap.put("opcode", element.attribute("opcode").getValue());
							resultList.add(tinyMap);
						}
					}
				} else {
					Element errorElement = (Element) document.selectSingleNode("/Response/ERROR");
					if (errorElement != null) {
						String errorCode = errorElement.attributeValue("code");
						String errorText = errorElement.getText();
						msgMap.put("message", errorCode + ":" + errorText);
					} else {
						msgMap.put("message", "do express order faild!");
					}
					log.info("searchSfExpressOrderRouteInfo(...) error , msg:" + msgMap.get("message"));
				}
			}
		}

		return resultList;
	}

	public boolean searchSfExpressOrder(String orderId, Map<String, String> msgMap) throws Exception {
		if (msgMap == null) {
			msgMap = new HashMap<String, String>();
		}

		// The whole response is put in msgMap, and only an OK head counts as found.
		String orderData = "<OrderSearch orderid='" + orderId + "'/>";

		// 调用顺丰的订单查询接口
		Map<String, Object> stringObjectMap = sfExpressRequest("OrderSearchService", orderData);

		String resultXml = (String) stringObjectMap.get("resultXml"); // 对应的顺丰的响应报文,报文类型为XML
		msgMap.put("message", resultXml);
		if (resultXml != null && resultXml.contains(">OK<")) {
			return true;
		}
		return false;
	}

}
